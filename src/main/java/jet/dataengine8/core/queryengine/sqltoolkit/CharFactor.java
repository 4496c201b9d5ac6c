/*
 * Holds a character primary with an optional suffix string cc. A present suffix makes the factor
 * non-local and makes the column-reference and value lookups return null, while name collection
 * always goes to the primary.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class CharFactor {
	public CharPrimary cp=null;
	public String cc=null;

	public boolean isLocal(NameFinder SEDU) {
		boolean ret=cp.isLocal(SEDU);
		if(cc!=null){
			return false;
		}
		return ret;
	}

	MappingName getCR() {
		if(cc==null){
			return cp.getCR();
		}
		return null;
	}

	String getVal(){
		if(cc==null){
			return cp.getVal();
		}
		return null;
	}

	public String toString(){
		String str="";
		if(cc==null)
			str+=cp.toString();
		else
			str+=cp.toString()+cc.toString();
		return str;
	}

	public String toFmlString(){
		if(cc==null)
			return cp.toFmlString();
		else
			return cp.toFmlString();
	}

	public void getMappingNames(Vector colNames) {
		cp.getMappingNames(colNames);
	}

}
