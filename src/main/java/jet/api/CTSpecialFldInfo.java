/*
 * Describes a field of type Percentage, Permillage or Difference, built on CTAggFieldInfo with a
 * null first argument; label and mapping are fields inherited from that superclass. Both
 * constructors choose type once from their inputs: breakBy -1 gives PERCENTAGE, and otherwise
 * isRowDirection picks PERMILLAGE or DIFFERENCE. One constructor keeps a referIndex and the other
 * a CTAggFieldInfo reference. The setters then change single values without touching type.
 */
package jet.api;

public class CTSpecialFldInfo extends CTAggFieldInfo {
	public static final int PERCENTAGE = 0;
	
	public static final int PERMILLAGE = 1;
	
	public static final int DIFFERENCE = 2;
	
	int breakBy;
	int refer;
	boolean isRowDirection;
	int type;
	int func;
	int referIndex;
	CTAggFieldInfo ctAgg;
	
	/**
	 * Names in the order of the type constants 0 to 2; toString prints the numeric type instead.
	 */
	static final String[] typeName = {"Percentage", "Permillage", "Difference"};
	
	public CTSpecialFldInfo(String fieldName, int func, String label, int breakBy, int refer,
			boolean isRowDirection, int referIndex) {
		super(null, fieldName, func);
		this.func = func;
		this.label = label;
		this.breakBy = breakBy;
		this.refer = refer;
		this.isRowDirection = isRowDirection;
		this.referIndex = referIndex;
		// Example: breakBy -1 gives PERCENTAGE whatever the direction; breakBy 2 gives PERMILLAGE
		// with isRowDirection true and DIFFERENCE with false.
		if (breakBy == -1)
			type = PERCENTAGE;
		else if (isRowDirection)
			type = PERMILLAGE;
		else
			type = DIFFERENCE;
	}
	
	public CTSpecialFldInfo(String fieldName, int func, String label, int breakBy, int refer,
			boolean isRowDirection, CTAggFieldInfo ctAgg) {
		super(null, fieldName, func);
		this.label = label;
		this.func = func;
		this.breakBy = breakBy;
		this.refer = refer;
		this.isRowDirection = isRowDirection;
		this.ctAgg = ctAgg;
		if (breakBy == -1)
			type = PERCENTAGE;
		else if (isRowDirection)
			type = PERMILLAGE;
		else
			type = DIFFERENCE;
	}
	
	public void setMappingName(String mapping){
		this.mapping = mapping;
	}
	
	public String getMappingName(){
		return this.mapping;
	}
	
	/**
	 * Values outside 0..2 fall back to 0, so both 5 and -1 store 0.
	 */
	public void setAggFunction(int aggFunction){
		this.func = (aggFunction >= 0 && aggFunction <= 2) ?
				aggFunction : 0;
	}
	
	public int getAggFunction(){
		return this.func;
	}
	
	/**
	 * The type chosen by the constructor is not recomputed here or in setIsRowDirection.
	 */
	public void setBreakPosition(int breakBy){
		this.breakBy = breakBy;
	}
	
	public int getBreakPosition(){
		return this.breakBy;
	}
	
	public void setReferPosition(int refer){
		this.refer = refer;
	}
	
	public int getReferPosition(){
		return this.refer;
	}
	
	public void setIsRowDirection(boolean isRowDirection){
		this.isRowDirection = isRowDirection;
	}
	
	public boolean getIsRowDirection(){
		return this.isRowDirection;
	}
	
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("CTSpecialFldInfo[");
		s.append(func);
		s.append(", ");
		s.append(mapping);
		s.append(',');
		s.append(label);
		s.append(',');
		s.append(type);
		s.append(", ");
		s.append(breakBy);
		s.append(',');
		s.append(refer);
		s.append(',');
		s.append(isRowDirection);
		s.append(',');
		s.append(referIndex);
		s.append(']');
		return s.toString();
	}
}
