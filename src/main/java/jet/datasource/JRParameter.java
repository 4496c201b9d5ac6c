/*
 * Carries one named, typed value, holding both the typed object and its text form. The ParamDesc
 * constructor matches the descriptor's type name, ignoring case, against the TYPE_NAME_ strings.
 * It sets the matching TYPE_ code and unwraps the jet.connect value wrapper into a standard Java
 * object. dataTypeToHVDataType maps a code back to its name.
 */
package jet.datasource;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * <p>Description: This class is used to tansfer parameters values from a client program to a Wizard RealServerEngine</p>
 */

public class JRParameter
{
	/**
	 * These match the classes the ParamDesc constructor produces: Integer values become Long,
	 * Number becomes Double and Currency becomes BigDecimal.
	 */
	public static final Class VALUE_CLASS_INTEGER = Long.class;
	public static final Class VALUE_CLASS_NUMBER = Double.class;
	public static final Class VALUE_CLASS_STRING = String.class;
	public static final Class VALUE_CLASS_CURRENCY = java.math.BigDecimal.class;
	public static final Class VALUE_CLASS_BOOLEAN = Boolean.class;
	public static final Class VALUE_CLASS_DATE = java.sql.Date.class;
	public static final Class VALUE_CLASS_TIME = java.sql.Time.class;
	public static final Class VALUE_CLASS_DATETIME = java.sql.Timestamp.class;

	/**
	 * Codes stored in iType; 0, the int default, matches none of them.
	 */
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_NUMBER = 2;
	public static final int TYPE_CURRENCY = 3;
	public static final int TYPE_BOOLEAN = 4;
	public static final int TYPE_STRING = 5;
	public static final int TYPE_DATE = 6;
	public static final int TYPE_TIME = 7;
	public static final int TYPE_DATETIME = 8;

	/**
	 * Matched against ParamDesc.getType() ignoring case, and returned by dataTypeToHVDataType.
	 */
	protected static final String TYPE_NAME_INTEGER = "Integer";
	protected static final String TYPE_NAME_NUMBER = "Number";
	protected static final String TYPE_NAME_STRING = "String";
	protected static final String TYPE_NAME_CURRENCY = "Currency";
	protected static final String TYPE_NAME_BOOLEAN = "Boolean";
	protected static final String TYPE_NAME_DATE = "Date";
	protected static final String TYPE_NAME_TIME = "Time";
	protected static final String TYPE_NAME_DATETIME = "DateTime";

	public String strName;
	public int iType;
	public Object oValue;
	public String sValue;

	/**
	 * oValue must not be null, because its toString() fills sValue right away.
	 */
	public JRParameter(String strName, int iType, Object oValue)
	{
		this.strName = strName;
		this.iType = iType;
		this.oValue = oValue;
		this.sValue = oValue.toString();
	}

	public JRParameter(ParamDesc param)
	{
		// The name is upper-cased, so a parameter named id is stored as ID.
		strName = param.getName().toUpperCase();
		String type = param.getType();
		DbValue val = param.getValue();
		// sValue is taken before any branch, so it is set even when the type name matches nothing;
		// in that case oValue stays null and iType stays 0.
		sValue = val.toString();
		// A multiple-value parameter keeps its text as oValue and leaves iType at 0.
		if(param.isMultipleValue())
			oValue = sValue;
		else if(type.equalsIgnoreCase(TYPE_NAME_INTEGER))
		{
			iType = TYPE_INTEGER;
			// Each cast assumes the wrapper class fits the type name; a mismatch throws
			// ClassCastException.
			oValue = new Long( ((jet.connect.DbBigInt)val).get() );
		}
		else if(type.equalsIgnoreCase(TYPE_NAME_NUMBER))
		{
			iType = TYPE_NUMBER;
			oValue = new Double( ((jet.connect.DbDouble)val).get() );
		}
		else if(type.equalsIgnoreCase(TYPE_NAME_STRING))
		{
			iType = TYPE_STRING;
			oValue = ((DbChar)val).get();
		}
		else if(type.equalsIgnoreCase(TYPE_NAME_CURRENCY))
		{
			iType = TYPE_CURRENCY;
			oValue = ((DbDecimal)val).get();
			// A missing currency value becomes BigDecimal zero rather than null.
			if(oValue == null)
				oValue = new java.math.BigDecimal("0");
		}
		else if(type.equalsIgnoreCase(TYPE_NAME_BOOLEAN))
		{
			iType = TYPE_BOOLEAN;
			oValue = new Boolean( ((jet.connect.DbBit)val).get() );
		}
		else if(type.equalsIgnoreCase(TYPE_NAME_DATE))
		{
			iType = TYPE_DATE;
			oValue = ((jet.connect.DbDate)val).getDate();
		}
		else if(type.equalsIgnoreCase(TYPE_NAME_TIME))
		{
			iType = TYPE_TIME;
			oValue = ((jet.connect.DbTime)val).getTime();
		}
		else if(type.equalsIgnoreCase(TYPE_NAME_DATETIME))
		{
			iType = TYPE_DATETIME;
			oValue = ((jet.connect.DbTimestamp)val).getTimestamp();
		}
	}

	public String getName()
	{
		return strName;
	}

	public void setName(String sName)
	{
		this.strName = sName;
	}

	public int getType()
	{
		return iType;
	}

	public void setType(int iType)
	{
		this.iType = iType;
	}

	public Object getValue()
	{
		return oValue;
	}

	public String getStringValue()
	{
		return sValue;
	}

	/**
	 * sValue is not updated here, so getStringValue keeps the text from construction.
	 */
	public void setValue(Object oValue)
	{
		this.oValue = oValue;
	}

	/**
	 * Example: 6 returns Date; any code outside 1 to 8, such as 0, falls back to String.
	 */
	public static String dataTypeToHVDataType(int type)
	{
		switch(type)
		{
			case  JRParameter.TYPE_BOOLEAN:
				return TYPE_NAME_BOOLEAN;
			
			case JRParameter.TYPE_CURRENCY:
				return TYPE_NAME_CURRENCY;

			case JRParameter.TYPE_DATE:
				return TYPE_NAME_DATE;

			case JRParameter.TYPE_DATETIME:
				return TYPE_NAME_DATETIME;

			case JRParameter.TYPE_INTEGER:
				return TYPE_NAME_INTEGER;

			case JRParameter.TYPE_NUMBER:
				return TYPE_NAME_NUMBER;

			case JRParameter.TYPE_STRING:
				return TYPE_NAME_STRING;

			case JRParameter.TYPE_TIME:
				return TYPE_NAME_TIME;
		}
		return TYPE_NAME_STRING;
	}
}
