/*
 * Token data shared by expression nodes: an int type code, an optional text, a child list and an
 * int flag.
 */
package jet.util.expression;

import java.util.List;

public interface Element {
	public int getType();
	public void setType(int type);
	
	public String getTextValue();
	public void setTextValue(String textValue);
	
	public List getChildren();
	public void setChildren(List l);
	
	public int getFlag();
	public void setFlag(int flag);
}
