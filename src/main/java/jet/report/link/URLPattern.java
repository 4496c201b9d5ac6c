/*
 * Holds one part of a link pattern: a kind code (constant, field name, system operation type or
 * parameter), a value and a second "BL" value. Every constructor goes through resetInstance. For
 * the field-name kind only, it trims both values, upper-cases the main value and turns nulls into
 * empty strings. isEmpty judges emptiness by kind, and cloneIt copies the three fields into a
 * fresh instance.
 */
package jet.report.link;

public class URLPattern
{
	public static final int CONSTANT = 1;
	public static final int FIELDNAME = 2;
	public static final int SYSOPTYPE = 3;
	public static final int PARAMETER = 4;	
	
	
	private int patternType = CONSTANT;		
	private String patternValue;
	private String blPatternValue;	
	
	
	public URLPattern()
	{
	}
	/**
	 * The varargs tail is optional: only its first element is used, and passing none gives null.
	 */
	public URLPattern(int patternType, String patternValue,String... blPatternValue)
	{
		resetInstance(patternType,patternValue,blPatternValue==null||blPatternValue.length==0?null:blPatternValue[0]);
	}	
	public URLPattern(String patternValue, String blPatternValue)
	{
		resetInstance(patternValue,blPatternValue);
	}	
	public URLPattern(int sysOpType)
	{
		resetInstance(sysOpType);
	}
	public void resetInstance(String patternValue,String blPatternValue)
	{
		resetInstance(FIELDNAME,patternValue,blPatternValue);
	}	
	
	/**
	 * Only FIELDNAME normalizes; every other kind stores patternValue unchanged in both value
	 * fields. For example, (FIELDNAME, " cust_id ", null) stores "CUST_ID" and "".
	 */
	public void resetInstance(int patternType,String patternValue,String blPatternValue)
	{
		if(patternType == FIELDNAME)
		{
			this.patternType = FIELDNAME;
			this.patternValue = patternValue == null ? "" : patternValue.trim().toUpperCase();
			this.blPatternValue = blPatternValue == null ? "" : blPatternValue.trim();
		}
		else
		{			
			this.patternType = patternType;
			this.patternValue = patternValue;
			this.blPatternValue = patternValue;
		}
	}
	
	/**
	 * The number is kept as its decimal text in both value fields, so 7 becomes "7".
	 */
	public void resetInstance(int sysOpType)
	{
		patternType = SYSOPTYPE;
		this.patternValue = String.valueOf(sysOpType);
		this.blPatternValue = patternValue;
	}
	public int getPatternType()
	{
		return this.patternType;
	}
	
	public String getPatternValue()
	{
		return this.patternValue;
	}
	
	public String getBLPatternValue()
	{
		return blPatternValue;
	}
	
	/**
	 * A system operation type never counts as empty, and a field name is empty only when both
	 * values are empty. Kinds outside the four constants return false.
	 */
	public boolean isEmpty()
	{
		switch(getPatternType())
		{
			case CONSTANT:
				return patternValue.isEmpty();
			case FIELDNAME:
				return patternValue.isEmpty() && blPatternValue.isEmpty();
 			case SYSOPTYPE:
 				return false;
			case PARAMETER:
				return patternValue.isEmpty();
		}
		return false;
 	}
	
	/**
	 * Assigns the fields directly and bypasses resetInstance, so values are not trimmed or
	 * re-cased again.
	 */
	public URLPattern cloneIt()
	{
		URLPattern dup = new URLPattern();
		dup.patternValue = this.patternValue;
		dup.blPatternValue= this.blPatternValue;
 		dup.patternType = this.patternType;
 		
 		return dup;
	}
}
