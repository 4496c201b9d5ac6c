/*
 * Extends AutoParam with display type, position, type, SQL data type, display texts, qualify name,
 * title type and a header flag; the last five can also be set.
 */
package jet.va.layout.autoDealing;

public interface VAAutoParam extends AutoParam {
	public static final short COMMON_TYPE=0;
	public static final short CELLSIZE_TYPE=1;
	public short getDisplayType();
	public short getPosition();
	public short getType();
	public int getSqlDataType();
	public void setSqlDataType(int dataType);
	public String[] getDisplayTexts();
	public void setDisplayTexts(String[] DisplayTexts);
	public String getQualifyName();
	public void setQualifyName(String QualifyName);
	public short getTitleType();
	public void setTitleType(short titleType);
	public void setHasHeader(boolean hasHeader);
	public boolean hasHeader();
}
