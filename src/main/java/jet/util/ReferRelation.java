/*
 * Holds one reference from a named object to another within a data source, each with a type code
 * from the inherited constants.
 */
package jet.util;

public class ReferRelation extends ReferRelationConstants{
	String dataSource = null;
	String fromObj = null;
	String toObj = null;
	int fromObjType = -1;
	int toObjType = -1;
	
	public ReferRelation(String dataSource, String fromObj, int fromObjType, String toObj, int toObjType) {
		this.dataSource = dataSource;
		this.fromObj = fromObj;
		this.fromObjType = fromObjType;
		this.toObj = toObj;
		this.toObjType = toObjType;
	}

	/**
	 * Formats the data source, then the from and to objects with type names from refTypeDesc,
	 * separated by tabs and an arrow and ending in a newline; an unknown type prints as null.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(dataSource).append(" \t ");
		sb.append(fromObj).append("[").append(refTypeDesc(fromObjType)).append("]");
		sb.append(" \t\t=>\t\t");
		sb.append(toObj).append("[").append(refTypeDesc(toObjType)).append("] ");
		sb.append("\n");
		return sb.toString();
	}
}
