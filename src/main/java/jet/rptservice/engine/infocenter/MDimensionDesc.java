/*
 * Describes a measure over a base field: the aggregate function code and a calculation type.
 * FunTypeMap maps function names to the FTYPE codes, so "Average" maps to 5. Hashing uses only the
 * base field name, while equality also needs the same function and calculation types. Descriptors
 * on one field therefore share a hash bucket yet stay distinct.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;

public class MDimensionDesc
{
	public static final int FTYPE_COUNT		= 0;
	public static final int FTYPE_SUMMARY	= 1;
	public static final int FTYPE_MIN		= 2;
	public static final int FTYPE_MAX		= 3;
	public static final int FTYPE_DCNT		= 4;
	public static final int FTYPE_AVG		= 5;
	public static final int FTYPE_POPSTDDEV	= 6;
	public static final int FTYPE_POPVRNCE	= 7;
	public static final int FTYPE_STDDV		= 8;
	public static final int FTYPE_VRNCE		= 9;
	/**
	 * Filled once in the static block below. Its Integer values match the FTYPE constants by
	 * number only; they are written as literals rather than taken from the constants.
	 */
	public static HashMap FunTypeMap		= new HashMap();

	static
	{
		FunTypeMap.put("Count",              	new Integer(0));
		FunTypeMap.put("Sum",                	new Integer(1));
		FunTypeMap.put("Minimum",            	new Integer(2));
		FunTypeMap.put("Maximum",            	new Integer(3));
		FunTypeMap.put("DistinctCount",      	new Integer(4));
		FunTypeMap.put("Average",            	new Integer(5));
		FunTypeMap.put("PopulationStdDev",   	new Integer(6));
		FunTypeMap.put("PopulationVariance", 	new Integer(7));
		FunTypeMap.put("StdDev",             	new Integer(8));
		FunTypeMap.put("Variance",           	new Integer(9));
	}

	private String mdimensionName;	//维度名
	private String basedFieldName;
	private int functionType;
	private int caculateType;


	public MDimensionDesc(String mDimName, String baseFName, int funType, int calcType)
	{
		this.mdimensionName = mDimName;
		// The name is upper-cased here, so a null base field name throws NullPointerException.
		this.basedFieldName = baseFName.toUpperCase();
		this.functionType = funType;
		this.caculateType = calcType;
	}

	public int hashCode()
	{
		if (basedFieldName != null)
			return basedFieldName.hashCode();
		else
			return super.hashCode();
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		final MDimensionDesc cmpObj = (MDimensionDesc) obj;

		// For example, Sum and Average over the same field hash alike but are unequal here,
		// because their function types are 1 and 5.
		return functionType == cmpObj.functionType &&
				caculateType == cmpObj.caculateType && 
				basedFieldName.equalsIgnoreCase(cmpObj.basedFieldName);
	}

	public String getMdimensionName() {	return mdimensionName; }
	public String getBasedFieldName() {	return basedFieldName; }
	public int getFunctionType() { return functionType; }
	public int getCaculateType() { return caculateType; }
}
