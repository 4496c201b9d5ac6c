/*
 * Immutable record of one aggregation field: x and y depths, show and refer indexes, an x-header
 * flag, and function, refer and type codes, all fixed by the constructor. debugInfo writes them on
 * one comma-separated debug line.
 */
package jet.dataengine.api.query;

import jet.dataengine.util.DSLog;

public class AggSpecFldInfo {
	private DSLog log = DSLog.getDSLog(getClass().getName());

	private final int xDepth;
	
	private final int yDepth;
	
	private final int referIndex;
	
	private final boolean xHeader;
	
	private final int function;
	
	private final int refer;
	
	private final int type;
	
	private final int showIndex;

	
	/**
	 * The argument order differs from the field order: showIndex comes before referIndex, and
	 * xHeader follows them.
	 */
	public AggSpecFldInfo(int xDepth, int yDepth, int showIndex, int referIndex, boolean xHeader, int function, int refer, int type) {
		this.xDepth = xDepth;
		this.yDepth = yDepth;
		
		this.showIndex = showIndex;
		this.referIndex = referIndex;
		
		this.xHeader = xHeader;
		this.function = function;
		this.refer = refer;
		this.type = type;
	}


	public int getxDepth() {
		return xDepth;
	}


	public int getyDepth() {
		return yDepth;
	}


	public int getShowIndex() {
		return showIndex;
	}


	public int getReferIndex() {
		return referIndex;
	}


	public boolean isXheader() {
		return xHeader;
	}


	public int getFunction() {
		return function;
	}


	public int getRefer() {
		return refer;
	}


	public int getType() {
		return type;
	}	
	
	public void debugInfo() {
			// Produces, for example, "AggSpecFldInfo, X: 1, Y: 0, Index: 2, ReferIndex: 0,
			// isXheader: true, refer: …, type: …, Function: …".
			String info = "AggSpecFldInfo, " ;
			info += "X: " + String.valueOf(this.xDepth)+ ", ";
			info += "Y: " + String.valueOf(this.yDepth)+ ", ";
			info += "Index: " + String.valueOf(this.showIndex)+ ", ";
			info += "ReferIndex: " + String.valueOf(this.referIndex)+ ", ";
			info += "isXheader: " + String.valueOf(this.xHeader)+ ", ";
			info += "refer: " + String.valueOf(this.refer)+ ", " ;
			info += "type: " + String.valueOf(this.type)+ ", " ;
			info += "Function: " + String.valueOf(this.function);
		
			log.debug(info);
	}	
}
