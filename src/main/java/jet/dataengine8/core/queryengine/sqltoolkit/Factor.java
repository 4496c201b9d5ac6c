package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class Factor {
	public String sign = null;
	public NumericPrimary numPrim = null;
	public boolean isLocal(NameFinder nf)
	{
		return numPrim.isLocal(nf);
	}
	public boolean isRecordLevel(NameFinder nf){
		return numPrim.isRecordLevel(nf);
	}
/** Returns the column reference of the primary when the factor has no sign, otherwise null.
 */
	MappingName getCR(){
		// A signed factor is not a plain column reference, so -col gives null.
		if(sign==null)
			return numPrim.getCR();
		return null;
	}
	/** Returns the value of the primary with its sign, or null if the primary has no value.
	 */
	String getVal()
	{
		// For example, sign "-" and value "5" give "-5".
		String val =numPrim.getVal();
		if(val!=null)
			return sign==null?val:sign+val;
		return null;
	}
	
	public String toString(){
		String ss = "";
		if(sign!=null)
			ss = sign;
		return ss+numPrim.toString();
	}
	
	public String toFmlString(){
		String ss = "";
		if(sign!=null)
			ss = sign;
		return ss+numPrim.toFmlString();
	}
	
	public void getMappingNames(Vector vc)
	{
		numPrim.getMappingNames(vc);
	}

	public String toRealNameString() {
		String ss = "";
		if(sign!=null)
			ss = sign;
		return ss+numPrim.toRealNameString();
	}
	
	public String toMappingNameString(){
		String ss = "";
		if(sign!=null)
			ss = sign;
		return ss+numPrim.toMappingNameString();
	}
}
