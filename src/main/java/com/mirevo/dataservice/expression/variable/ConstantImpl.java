/*
 * Represents a constant in a condition, held either as a raw string or as an object, with
 * needParse telling which form counts. setObjectValue switches to the object form; setDataType,
 * for time types still in string form, parses the string into a date with SimpleDateFormat, trying
 * three patterns in turn. The null flag hides both forms, and a special field renders as "@" plus
 * its name with an empty string value. equals and hashCode agree: both use the name ignoring case,
 * the value in its counting form, and the data type.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;

public final class ConstantImpl extends AVariableExpression implements IConstant {
	/**
	 * the string value of the constant
	 */
	protected String strValue;
	
	/**
	 * The object form, filled by setObjectValue or by date parsing in setDataType.
	 */
	protected Object obValue;
	
	/**
	 * Stays true until setObjectValue; while true, equals and hashCode use strValue. Date parsing
	 * does not clear it.
	 */
	protected boolean needParse = true;
	
	protected boolean isNull = false;
	
	protected boolean isSpecialField = false;
	
	private boolean all=false;
	
	public ConstantImpl(String value) throws ConditionException {
		super(value);
	}

	public ConstantImpl(String value, boolean isSpecialField) throws ConditionException {
		super(value);
		this.isSpecialField = isSpecialField;
		
		// A special field's string value becomes "", so setDataType's blank check skips date
		// parsing for it.
		if (isSpecialField) {
			this.setValue("");
		}
	}
	
	public boolean isSpecialField() {
		return isSpecialField;
	}
	
	/**
	 * From here on the object form counts: setDataType no longer parses, and equals compares
	 * obValue.
	 */
	public void setObjectValue(Object _obValue) throws ConditionException{
		this.obValue = _obValue;
		needParse = false;
	}
	
	public boolean needParse() {
		return needParse;
	}
	
	public Object getObjectValue() throws ConditionException {
		// The null flag overrides any stored value.
		if(isNull) return null;
		return this.obValue;
	}
	
	public String getValue() throws ConditionException {
		if(isNull) return null;
		return strValue;
	}

	public void check() throws ConditionException {
	}
	
	public int expressionType() {
		return 0X00008002;
	}
	
	public String toExpString() throws ConditionException {
		StringBuffer buf = new StringBuffer();
		
		buf.append("constant (");
		
		// When only the object is held, its toString text is cached into strValue, which changes
		// what getStringValue and toString return afterwards.
		if(this.strValue == null && this.obValue != null){
			this.strValue = this.obValue.toString();
		}
		
		try {
	        // A data type of 0, or a code for which Types.getDataTypeName throws
	        // IllegalArgumentException, prints as unknown, e.g. "constant (UNKNOWN DATATYPE) -
	        // <42>".
	        if (this.dataType == 0) {
	        	buf.append("UNKNOWN DATATYPE");
	        } else {
	        	buf.append(Types.getDataTypeName(this.dataType));
	        }
        } catch (IllegalArgumentException e) {
        	buf.append("UNKNOWN DATATYPE");
        }
        buf.append(") -");
		buf.append(" <" + strValue + ">");
		
		return buf.toString();
	}

	public void setValue(String value) throws ConditionException {		
		// Null is rejected with error 8263; a null constant is expressed through setNull instead.
		if (value == null) {
			throw new ConditionException(8263, new Object[]{"constant value is null" } );
		}
		
		this.strValue = value;
	}
	
	/**
	 * set the data type; for time types the string value is parsed into a date object
	 */
	public void setDataType(int dataType) throws ConditionException{
		// Parsing runs only for time types, while the string form still counts and the constant is
		// not null; a special field is parsed only when its string is non-blank. Each branch tries
		// three patterns, from most to least detailed, keeps the first that succeeds, and throws
		// its own error code (8264, 8272 or 8273) when all three fail.
		if (Types.isTimeType(dataType) && this.needParse() && !this.isNull()) {
			if(!isSpecialField || (strValue != null && strValue.trim().length() > 0)) {
				SimpleDateFormat sdf = new SimpleDateFormat();
				if(dataType == Types.TIME){ // time
					// For example, "12:30:00" fails the zone pattern and "HH:mm:ss.SSS" because it
					// has no '.', and is then parsed with "HH:mm:ss".
					sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS z");
					try {
		                this.obValue = sdf.parse(this.strValue);
	                } catch (ParseException e) {
	                	// try next format
		                sdf.applyPattern("HH:mm:ss.SSS");
		                try {
			                this.obValue = sdf.parse(this.strValue);
		                } catch (ParseException e1) {
		                	sdf.applyPattern("HH:mm:ss");
		                	try {
		                		this.obValue = sdf.parse(this.strValue);
		                	} catch (ParseException e2) {
		                		throw new ConditionException(8264, 
		        						new Object[]{"Error occurs when formatting strings of date type. " + "Detail: " + e2.getMessage() 
		        						+ ". The data type: " + Types.getDataTypeName(dataType)});
		                	}
		                }
	                }
				}else if(dataType == Types.TIMESTAMP){ // timestamp
					sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS z");
					try {
						this.obValue = sdf.parse(this.strValue);
					} catch (ParseException e) {
						sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
						try {
							this.obValue = sdf.parse(this.strValue);
						} catch (ParseException e1) {
							sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
							try {
								this.obValue = sdf.parse(this.strValue);
							} catch (ParseException e2) {
								throw new ConditionException(8272, new Object[]{"Error occurs when formatting strings of date type. " + "Detail: " + e1.getMessage() 
										+ ". The data type: " + Types.getDataTypeName(dataType)});
							}
						}
					}
				}else if(dataType == Types.DATE){ // date
					sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS z");
					try {
					this.obValue = sdf.parse(this.strValue);
					} catch (ParseException e) {
					    sdf.applyPattern("yyyy-MM-dd z");
					    try {
					         this.obValue = sdf.parse(this.strValue);
						} catch (ParseException e1) {
						    sdf.applyPattern("yyyy-MM-dd");
						    try {
						    	this.obValue = sdf.parse(this.strValue);
						    } catch (ParseException e2) {
								throw new ConditionException(8273, 
										new Object[]{"Error occurs when formatting strings of date type. " + "Detail: " + e2.getMessage() 
										+ ". The data type: " + Types.getDataTypeName(dataType)});
						    }
						}
					}
				}
			}
		}
		// Runs after parsing, so a failed parse leaves the stored data type unchanged.
		super.setDataType(dataType);
	}
	
	public String toString() {
		if (isNull) {
			// Prints "NULL" here, while getStringValue prints "Null".
			return "NULL";
		}
		
		if(strValue == null){
			return "<" + obValue.toString() + ">";
		}
		
		return "<" + strValue + ">";
	}
	
	public boolean equals(Object obj) {
		// Checked in order: the special-field flag, the name ignoring case, the value in the form
		// this instance's needParse chooses, then the data type.
		if (obj instanceof IConstant) {
			if(((IConstant)obj).isSpecialField() != isSpecialField){
				return false;
			}
			try {
                if (!this.name.equalsIgnoreCase(((IConstant) obj).getName()))
                    return false;
                if(this.needParse()){
                    if (!this.strValue.equals(((IConstant) obj).getValue()))
                        return false;
                }else{
                    if (!this.obValue.equals(((IConstant)obj).getObjectValue())){
                        return false;	//test on the original value
                    }
                }
            } catch (ConditionException e) { //should not happen
                assert false : "can't get constant value";
                return false;
            }	
           
            return this.dataType == ((IConstant) obj).getDataType();
			
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		// Uses the counting form, falling back to the other form when that one is null; the name
		// is upper-cased to match the case-insensitive name test in equals. The result is stored
		// in the inherited hashCode field.
		Object tempValue = this.needParse() ? this.strValue : this.obValue;
		if (tempValue == null) tempValue = this.strValue == null ? this.obValue : this.strValue;
		
		hashCode = 17;
		hashCode = 37 * hashCode + this.name.toUpperCase().hashCode();
		hashCode = 37 * hashCode + tempValue.hashCode();
		hashCode = 37 * hashCode + this.dataType;
		
		return hashCode;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public boolean isNull() {
		return this.isNull;
	}
	
	/**
	 * Checked in order: special field, then null, then string, then object. When no string is
	 * held, obValue must be an IExpression, which then renders itself.
	 */
	public String getStringValue(boolean isParenthesized) throws ConditionException {
		if(isSpecialField) 
			return "@" + name;
		if(this.isNull)
			return "Null";
		if(this.strValue == null)
			return ((IExpression) obValue).getStringValue(isParenthesized);
		return this.strValue;
	}

	public boolean isAll() {
		return all;
	}

	public void setIsAll(boolean isAll) {
		this.all = isAll;
	}
	
	/**
	 * deductType has no effect; the result is the same as the one-argument form.
	 */
	public String getStringValue(boolean isParenthesized, int deductType) throws ConditionException {
		return getStringValue(isParenthesized);
	}
}
