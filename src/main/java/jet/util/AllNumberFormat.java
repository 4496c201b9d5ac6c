/*
 * Extends DecimalFormat to format and parse the driver's DbValue wrappers, choosing a primitive or
 * BigDecimal path from each value's SQL type. Single values go through format(DbValue), and arrays
 * go through the delimiter-joining format or formatArray. Both parse methods write their result
 * back into the DbValue they are given. A pattern that begins with bigDecimalMark, or a currency
 * value, sends DbDecimal values to formatBig. formatBig either lets DecimalFormat format the
 * BigDecimal or builds the text by hand in jrFormatBig, and in both cases strips the mark from the
 * output.
 */
package jet.util;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**
 * A number formatter for database values.
 *
 */
public class AllNumberFormat extends DecimalFormat implements DbValueFormat 
{
	/**
	 * A pattern starting with this text requests BigDecimal formatting. DecimalFormat keeps these
	 * letters as a literal prefix, so they show up in formatted text and are cut out afterwards.
	 */
	String bigDecimalMark = "JRD" ;
	public AllNumberFormat() 
	{
		super();
	}

	public AllNumberFormat(String pattern)
	{
		super(pattern);
	}

	public AllNumberFormat(String pattern, DecimalFormatSymbols symbols) 
	{
		super(pattern, symbols);
	}
	
	/**
	 * Formats a DbValue as a string.
	 */
	public synchronized String format(DbValue value)
	{ 
		// Only DbDecimal instances take the BigDecimal path. Other NUMERIC or DECIMAL values fall
		// through to the switch and are formatted through a double.
		int	sqlType = value.getSqlType();
		boolean useBig = getPattern().startsWith(bigDecimalMark) || value.isCurrency() ;
		boolean rounding = false ;
		String pattern = getPattern() ; 
		if(useBig && value instanceof DbDecimal)
		{
return formatBig(((DbDecimal)value).get());			
		}
		// Integer types are formatted through long, and floating and decimal types through double.
		// NaN gives the literal "NaN" rather than the symbol from the format symbols, and any
		// other SQL type returns null.
		switch(sqlType)
		{
			case Types.TINYINT:			
			case Types.SMALLINT :			
			case Types.INTEGER :			
			case Types.BIGINT:
				return format(((DbNumber)value).longValue()) ;
				
			case Types.FLOAT :			
			case Types.REAL :			
			case Types.DOUBLE :			
			case Types.DECIMAL :			
			case Types.NUMERIC :
				double d = ((DbNumber)value).doubleValue();
				if(Double.isNaN(d)) 
					return "NaN" ;
				return format(d) ;
				
			default :
				break;
		}
		return null ;
	}

	/**
	 * Formats an array DbValue as a string, joining the elements
	 * with the given delimiter.
	 */
	public synchronized String format(DbValue value, String delimiter)
	{ 
		// Elements are joined with no trailing delimiter; for example, an INTEGER array {1, 2000}
		// with pattern "#,##0" and ";" gives "1;2,000". NUMERIC and DECIMAL arrays always use
		// formatBig, whether or not the mark is present. An empty array or an unlisted SQL type
		// returns null, not an empty string.
		int	sqlType = value.getSqlType();
		String val = null ;
		switch(sqlType)
		{
			case Types.BIGINT :			
				long[] lvalue = (long[])((DbArray)value).getValue() ;
				for(int i = 0; i < lvalue.length; i ++)
				{
					if(i == 0)
						val = format(lvalue[i]) ;
					else
						val += delimiter + format(lvalue[i]) ;
				}
				break ;
			case Types.NUMERIC :			
			case Types.DECIMAL :			
				BigDecimal[] bvalue = (BigDecimal[])(((DbArray)value).getValue()) ;
				for(int i = 0; i < bvalue.length; i ++)
				{
					if(i == 0)
						val = formatBig(bvalue[i]) ;
					else
						val += delimiter + formatBig(bvalue[i]) ;
				}
				break ;
			case Types.TINYINT :
				byte[] tvalue = (byte[])((DbArray)value).getValue() ;
				for(int i = 0; i < tvalue.length; i ++)
				{
					if(i == 0)
						val = format(tvalue[i]) ;
					else
						val += delimiter + format(tvalue[i]) ;
				}
				break ;				
			case Types.SMALLINT :
				short[] svalue = (short[])((DbArray)value).getValue() ;
				for(int i = 0; i < svalue.length; i ++)
				{
					if(i == 0)
						val = format(svalue[i]) ;
					else
						val += delimiter + format(svalue[i]) ;
				}
				break ;				
			case Types.INTEGER :
				int[] intvalue = (int[])((DbArray)value).getValue() ;
				for(int i = 0; i < intvalue.length; i ++)
				{
					if(i == 0)
						val = format(intvalue[i]) ;
					else
						val += delimiter + format(intvalue[i]) ;
				}
				break ;				
			case Types.REAL :			
				float[] fvalue = (float[])((DbArray)value).getValue() ;
				for(int i = 0; i < fvalue.length; i ++)
				{
					if(i == 0)
						val = format(fvalue[i]) ;
					else
						val += delimiter + format(fvalue[i]) ;
				}
				break ;				
			case Types.FLOAT :			
			case Types.DOUBLE :			
				double[] dvalue = (double[])((DbArray)value).getValue() ;
				for(int i = 0; i < dvalue.length; i ++)
				{
					if(i == 0)
						val = format(dvalue[i]) ;
					else
						val += delimiter + format(dvalue[i]) ;
				}
				break ;				
			default :
				break;
		}
		return val ;
	}

	public String getPattern()
	{
		return toPattern() ;
	}

	public String getLocalizedPattern()
	{
		return toLocalizedPattern() ;
	}

	public void applyPattern(String pattern)
	{
		super.applyPattern(pattern) ;
	}

	public void applyLocalizedPattern(String pattern)
	{
		super.applyLocalizedPattern(pattern) ;
	}

	/**
	 * Removes only the first occurrence; s comes back unchanged when substring is absent.
	 */
	private String remove(String s, String substring)
	{
		int loc = s.indexOf(substring) ;
		if(loc != -1)
			s = s.substring(0, loc) + s.substring(loc + substring.length()) ;
		return s ;
	}
	
	/**
	 * When Env.ifHighJVM5 is set, DecimalFormat formats the BigDecimal itself and the mark is
	 * stripped afterwards; otherwise the text is assembled by jrFormatBig.
	 */
	public String formatBig(BigDecimal _value)
	{
		if(Env.ifHighJVM5){
			String s = format(_value) ;
			return remove(s, bigDecimalMark) ;			
		}else{
			return jrFormatBig(_value) ;
		}
	}
	
	public String jrFormatBig(BigDecimal _value)
	{
		StringBuffer buf = new StringBuffer("") ; 
		applyLocalizedPattern(getLocalizedPattern()) ;
		boolean negative  = false ;
		DecimalFormatSymbols symbols = getDecimalFormatSymbols() ;
		int groupSize = 0  ;
		char cgroup = 0 ;
		String prefix = "" ;
		String fix = "";
		if(_value != null){
			// The sign is read before abs() strips it below; a null value is treated as positive.
			negative = _value.doubleValue() < 0;
		}
		groupSize = getGroupingSize() ;
		cgroup = symbols.getGroupingSeparator();
		String pPrefix = getPositivePrefix(); 
		fix = getPositiveSuffix();
		if(negative){
			fix = getNegativeSuffix();
			prefix = getNegativePrefix(); 
		}else{
			prefix = pPrefix; 
		}
		// The value is rounded half-up to exactly this many fraction digits, so trailing zeros
		// always show, e.g. 2.5 with ft 2 gives 2.50.
		int ft = getMaximumFractionDigits();
		char dc = symbols.getDecimalSeparator() ;
		// Scratch buffer: it starts as a point followed by zeros used for padding, then is reused
		// to copy digit chunks out of s. Every chunk copied through it must fit in its 50 chars.
		char[] zeros = new char[50] ;
		zeros[0] = '.';
		for(int i = 1; i < zeros.length; i ++)
			zeros[i] = '0' ;
		
		if(_value != null){
			_value = _value.abs().setScale(ft, BigDecimal.ROUND_HALF_UP);
		}
		String svalue = _value != null ? _value.toString() : ""; 
		StringBuffer val = new StringBuffer(svalue) ;
		int vLen = val.length();
		int loc = svalue.indexOf('.');
		// move fraction digit
		int movePos = ft - (svalue.length() - loc - 1);
		if(loc >= 0 || ft > 0){
			// no decimal point: append the point and the fraction zeros
			if(loc < 0 && ft > 0 ){
				append(val, zeros, 0, ft + 1);
			}else{
				if(movePos > 0)
					append(val, zeros, 1, movePos) ;
				else if(movePos < 0){
					// remove fraction digit
					val.setLength(val.length() -( -1) * movePos);
				}
			}
		}		
		String s = val.toString();
		vLen = s.length();
		// The suffix is added first because every digit chunk and the prefix are later inserted at
		// the front of buf.
		buf.append( negative ? fix : fix );
		// left fraction digit => append later
		if(ft > 0){
			s.getChars(vLen - ft, vLen, zeros, 0);
			insert(buf, 0, zeros, 0, ft);
			buf.insert(0,dc);
			vLen = vLen - ft -1 ;
		}
		// left integer digit
		if(groupSize > 0){
			while(vLen > groupSize){
				s.getChars(vLen - groupSize, vLen, zeros, 0);
				insert(buf, 0, zeros, 0, groupSize);
				buf.insert(0,cgroup);
				vLen = vLen - groupSize;				
			}
		}	
		s.getChars(0, vLen, zeros, 0);
		insert(buf, 0, zeros, 0, vLen);
		
		String pfix = (negative ?  prefix : pPrefix);		
		buf.insert(0, pfix);
		String  sreturn = buf.toString();
		// remove the big decimal mark if exists
		String smark = bigDecimalMark;
		// Only the first occurrence of the mark is removed.
		int p = sreturn.indexOf(smark);
		if(p != -1){
			sreturn = sreturn.substring(0, p) + sreturn.substring(p + smark.length() );
		}
		return sreturn;
	}

	/**
	 * Inserts the chars one after another so they keep their order, e.g. "50" inserted at 0 of
	 * ".x" gives "50.x".
	 */
	public void insert(StringBuffer dst, int position, char[] src, int start, int length)
	{
		for(int i = 0; i < length; i ++)
			dst.insert(position + i, src[i + start]) ;
	}

	public void append(StringBuffer buf, char vlaues[], int start, int length)
	{
		for(int i = 0; i < length; i ++)
			buf.append(vlaues[i + start]) ;
	}

 /**
	 * Parses text from a string to produce a number(DbValue).
	 */
	public void parse(DbValue value, String text) throws ParseException
	{
		// parseObject throws ParseException when the text does not start with a number. It yields
		// a Long or Double, or a BigDecimal when parseBigDecimal is on.
		Number num = (Number)parseObject(text) ;			
		switch(value.getSqlType())
		{
			// DECIMAL values are rebuilt from the number's text. Narrower integer types use Java
			// narrowing, so 300 stored into TINYINT becomes 44. FLOAT is stored as a DbDouble, and
			// unlisted types leave the value unchanged.
			case Types.NUMERIC :
			case Types.DECIMAL :
				((DbDecimal)value).set(new BigDecimal(num.toString())) ;
				break ;
			case Types.BIGINT :
				((DbBigInt)value).set(num.longValue()) ;
				break ;
			case Types.INTEGER :
				((DbInteger)value).set(num.intValue()) ;
				break ;
			case Types.SMALLINT :
				((DbSmallInt)value).set(num.shortValue()) ;
				break ;
			case Types.TINYINT :
				((DbTinyInt)value).set(num.byteValue()) ;
				break ;
			case Types.REAL :
				((DbReal)value).set(num.floatValue()) ;
				break ;
			case Types.DOUBLE :
				((DbDouble)value).set(num.doubleValue()) ;
				break ;
			case Types.FLOAT :
				((DbDouble)value).set(num.doubleValue()) ;
				break ;
			default :
				break ;
		}
	}

	/**
	 * Parses the text from a string to produce a number(DbValue)[].
	 */
	public void parse(DbValue value, String istr, String delim) throws java.text.ParseException, SQLException
	{
		// StringTokenizer drops empty tokens, so "1,,2" split on "," gives two elements. The raw
		// tokens go to an ArrayImpl built with the value's SQL type and this formatter.
		StringTokenizer st = new StringTokenizer(istr, delim) ;
		Vector v = new Vector() ;
		while(st.hasMoreTokens()) 
			v.addElement(st.nextToken()) ;

		ArrayImpl impl = new ArrayImpl(value.getSqlType(), this) ;
		impl.setValue(v) ;
		((DbArray)value).set(impl) ;
	}
	
	/**
	 * formats a number array in the form of String array
	 */
	public String[] formatArray(DbArray value)
	{
		// Uses the same type dispatch as the delimiter form but returns one string per element. An
		// empty array gives an empty String[], and an unlisted type gives null.
		String[] val = null ;
		switch(value.getSqlType()){
			case Types.NUMERIC :
			case Types.DECIMAL : 
				BigDecimal[] bvalue = (BigDecimal[])(value.getValue()) ;
				val = new String[bvalue.length] ;
				for(int i = 0; i < bvalue.length; i ++)
					val[i] = formatBig(bvalue[i]) ;
				break ;
			case Types.INTEGER : 
				int[] intvalue = (int[])value.getValue() ;
				val = new String[intvalue.length] ;
				for(int i = 0; i < intvalue.length; i ++)
					val[i] = format(intvalue[i]) ;
				break ;				
	    	case Types.TINYINT : 
				byte[] tvalue = (byte[])value.getValue() ;
				val = new String[tvalue.length] ;
				for(int i = 0; i < tvalue.length; i ++)
					val[i] = format(tvalue[i]) ;
				break ;				
	  		case Types.SMALLINT : 
				short[] svalue = (short[])value.getValue() ;
				val = new String[svalue.length] ;
				for(int i = 0; i < svalue.length; i ++)
					val[i] = format(svalue[i]) ;
				break ;				
	  		case Types.BIGINT : 
				long[] lvalue = (long[])value.getValue() ;
				val = new String[lvalue.length] ;
				for(int i = 0; i < lvalue.length; i ++)
					val[i] = format(lvalue[i]) ;
				break ;				
			case Types.REAL :
				float[] fvalue = (float[])value.getValue() ;
				val = new String[fvalue.length] ;
				for(int i = 0; i < fvalue.length; i ++)
					val[i] = format(fvalue[i]) ;
				break ;				
			case Types.FLOAT :			
			case Types.DOUBLE :
				double[] dvalue = (double[])value.getValue() ;
				val = new String[dvalue.length] ;
				for(int i = 0; i < dvalue.length; i ++)
					val[i] = format(dvalue[i]) ;
				break ;				
			default :
				break;
		}
		return val ;
	}
}
