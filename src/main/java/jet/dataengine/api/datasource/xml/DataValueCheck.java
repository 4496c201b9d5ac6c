/*
 * Validates a text value against a numeric XML schema type code. checkValue maps each code to one
 * private check, and every check either returns true or throws, so false is never returned. Most
 * checks pass the text to the matching DataConverterImpl parser and ignore the parsed value, which
 * makes the parser's failure the only way a value is rejected. Date-time codes instead parse with
 * an XML calendar or with a SimpleDateFormat pattern.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.dataservice.relational.datasource.xml.DataConverterImpl;
import com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jet.dataengine.api.DSException;

public class DataValueCheck {
	/**
	 * Several codes share one check: 5, 6, 7, 8, 13 and 16 all go to checkDecimal, and 17 plus 32
	 * to 44 accept any non-null string. datePattern, patternType and locale are read only for
	 * codes 18 to 20. A code with no case, such as 22 to 27, 29 to 31, a negative number or
	 * anything above 44, throws DSException 11625 instead of returning false.
	 */
	public static boolean checkValue(int xsdType, String dataValue, String datePattern, int patternType, Locale locale) throws DSException {
		switch(xsdType) {
			case 0 :
				return checkBoolean(dataValue);
			case 1 :
			case 11 :
				return checkInt(dataValue);
			case 2 :
			case 12 :
				return checkShort(dataValue);
			case 3 :
				return checkByte(dataValue);
			case 4 :
				return checkInteger(dataValue);
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 13 :
			case 16 :
				return checkDecimal(dataValue);
			case 9 :
			case 10 :
				return checkLong(dataValue);
			case 14 :
				return checkFloat(dataValue);
			case 15 :
				return checkDouble(dataValue);
			case 17 :
			case 32 :
			case 33 :
			case 34 :
			case 35 :
			case 36 :
			case 37 :
			case 38 :
			case 39 :
			case 40 :
			case 41 :
			case 42 :
			case 43 :
			case 44 :
				return checkString(dataValue);
			case 18 :
			case 19 :
			case 20 :
				return checkDateTime(dataValue, datePattern, patternType, locale);
			case 21 :
				return checkHexBinaryValue(dataValue);
			case 28 :
				return checkBase64Value(dataValue);
			default :
				throw new DSException(11625, new String[]{"Unsupport xsd Type. xsd type:" + xsdType}); 
		}
	}
	
	/**
	 * patternType 0 parses the value in XML schema lexical form, and 1 parses it with the given
	 * SimpleDateFormat pattern, using the default locale when locale is null. Every exception
	 * inside the try is caught and replaced by DSException 11623, which carries the value, pattern
	 * and type. That includes the DSException 11635 thrown for any other patternType, so callers
	 * only ever see 11623 from this method.
	 */
	private static boolean checkDateTime(String dateValue, String pattern, int patternType, Locale locale) throws DSException{
		try{
			if (patternType == 0) {
				javax.xml.datatype.XMLGregorianCalendar xmlGreCal = XMLGregorianCalendarImpl.parse(dateValue);
				// The resulting Date is discarded; the conversion only has to complete without
				// throwing.
				xmlGreCal.toGregorianCalendar().getTime();
			} 
			else if (patternType == 1) {
				SimpleDateFormat java_dateFormat = null;
				if (locale == null)
					java_dateFormat = new SimpleDateFormat(pattern);
				else
					java_dateFormat = new SimpleDateFormat(pattern, locale);
				// DateFormat.parse(String) only needs a match at the start of the text, and
				// SimpleDateFormat is lenient by default, so trailing text or an out-of-range
				// field such as month 13 does not make this fail.
				java_dateFormat.parse(dateValue);
			}
			else
				throw new DSException(11635,
						new String[] {" unsupport date time pattern. pattern type :" + patternType});
		}catch (Exception e) {
			throw new DSException(
					11623,
					new String[] { "The date time value and pattern are invalid. value :" + dateValue,
							"pattern :" +pattern + ".", " pattern type :" + patternType + "."});
		}
		
		return true;
	}
	
	/**
	 * This check and the similar ones below pass the text to the DataConverterImpl parser of the
	 * same type and ignore what it returns; reaching the return means the parser accepted the
	 * text.
	 */
	private static boolean checkHexBinaryValue(String src) throws DSException {
		DataConverterImpl.parseHexBinary(src);
		return true;
	}
	
	private static boolean checkBase64Value(String src) throws DSException {
		DataConverterImpl.parseBase64Binary(src);
		return true;
	}
	
	/**
	 * Any non-null String passes. A null value makes the String constructor throw
	 * NullPointerException, which is wrapped in DSException 11624 with that exception's message.
	 */
	private static boolean checkString(String src) throws DSException {
		try{
			new String(src);
			return true;
		}catch(Exception e){
			throw new DSException(11624, new String[]{e.getMessage()});
		}
	}
	
	private static boolean checkByte(String src) throws DSException {
		DataConverterImpl.parseByte(src);
		return true;
	}

	private static boolean checkDecimal(String src) throws DSException {
		DataConverterImpl.parseDecimal(src);
		return true;
	}
	
	private static boolean checkDouble(String src) throws DSException {
		DataConverterImpl.parseDouble(src);
		return true;
	}
	
	private static boolean checkFloat(String src) throws DSException {
		DataConverterImpl.parseFloat(src);
		return true;
	}

	private static boolean checkInt(String src) throws DSException {
		DataConverterImpl.parseInt(src);
		return true;
	}
	
	private static boolean checkLong(String src) throws DSException {
		DataConverterImpl.parseLong(src);
		return true;
	}
	
	private static boolean checkShort(String src) throws DSException {
		DataConverterImpl.parseShort(src);
		return true;
	}
	
	private static boolean checkInteger(String src) throws DSException {
		DataConverterImpl.parseInteger(src);
		return true;
	}
	
	private static boolean checkBoolean(String src) throws DSException {
		DataConverterImpl.parseBoolean(src);
		return true;
	}

	
}
