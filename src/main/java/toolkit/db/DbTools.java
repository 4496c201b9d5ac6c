/*
 * Static helpers for building SQL text: quoting and checking identifiers against a shared quote
 * character, turning ints into four little-endian bytes and back, making table correlation names
 * from per-letter counters, and scanning raw SQL for parameter names marked with @ or a colon.
 * Operator helpers negate or mirror comparison operators, and turn SQL-style operators into
 * C-style ones. Other methods map integer setting codes to the label constants or to
 * java.sql.Connection isolation levels. sQuoteChar and correlationCounters are static state that
 * every caller in the process shares, so a change made by one caller is seen by all the others.
 */
package toolkit.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.dataengine.util.StringTools;
import jet.log.JRLogger;
import jet.universe.psql.PointEx;

/**
 * Every member is static, and the class holds no per-instance state; it implements
 * DbToolsConstants so the STR_ labels and SPECIAL_FIELDS can be used without qualifying them.
 */
public class DbTools implements DbToolsConstants
{
	/**
	 * Global quote character, double quote by default; when it is blank after trimming,
	 * makeQuotedString falls back to a single quote and canCastAsSQLIdentifier falls back to a
	 * double quote.
	 */
	public static String sQuoteChar = "\"";	

	/**
	 * Replaces the quote character for every later call in the process, not just for the caller.
	 */
	public static void setQuoteChar(String quote)
	{
		sQuoteChar = quote;
	}

	public static String getQuoteChar()
	{
		return sQuoteChar;
	}

	/**
	 * Compares with equals, so for a Vector holding "a" and "b", the string "b" gives true; a null
	 * string or a null Vector gives false.
	 */
	public static boolean hasTheStringInVector( String str, Vector v )
	{
		if( str != null && v != null )
		{
			int size = v.size();
			for( int i=0; i<size; i++ )
			{
				if( str.equals( v.elementAt(i) ) ) return true;
			}
		}
		return false;
	}
	
	/**
	 * Two nulls count as equal, while a null and any non-null string (even "") do not.
	 */
	public static boolean isStringSame(String s1,String s2)
	{
		if (s1 != null && s2 != null )
			if (s1.equals( s2 ) )
				return true;
			else 
				return false;
		else
			if (s1 == null && s2 == null ) return true;
		else
			return false;
	}
	/**
	 * Like isStringSame, but null and "" also match each other: ("", null) gives true, while (" ",
	 * null) gives false because nothing is trimmed.
	 */
	public static boolean isStringSameNull(String s1,String s2)
	{
		if (s1 != null && s2 != null )
			if (s1.equals( s2 ) )
				return true;
			else 
				return false;
		else
		{
			if (s1 == null && s2 == null ) return true;
			else
			{
				if (s1 == null )
				{
					if( s2.length() == 0 ) return true;
					else return false;
				}
				else
				{
					if( s1.length() == 0 ) return true;
					else return false;
				}
			}
		}
		
	}

	/**
	 * Null comes back as null; any other string is wrapped in sQuoteChar, or in single quotes when
	 * that is blank, with no escaping of quotes already inside.
	 */
	public static String makeQuotedString( String unquotedString )
	{
		String quotedString=unquotedString;
		if( unquotedString!=null )
		{
			String quoteChar="'"; // default is use single quote
			if( sQuoteChar.trim().length()!=0 ) // not a blank
			{
				quoteChar=sQuoteChar; // use the configured quote char
			}
			
			quotedString=(quoteChar+unquotedString+quoteChar);
		}
		
		return (quotedString);
	}
	
	/**
	 * can Cast As SQL Identifier or not
	 * A name already enclosed in the quote character is accepted.
	 * Otherwise it must begin with a letter (a-z, A-Z) or underscore, 
	 * subsequent characters may be letters, underscores or numbers (0-9).
	 * @param name
	 * @return boolean 
	 */
	public static boolean canCastAsSQLIdentifier( String name )
	{
		char c;
		String quote;
		// The fallback here is a double quote, not the single quote used by makeQuotedString, so a
		// blank setting makes the two methods disagree on the quote.
		if( sQuoteChar.trim().length()>0 )
			quote = sQuoteChar;
		else
			quote = "\"";
		
		// A name already wrapped in the quote is accepted without looking at its contents.
		if( name.startsWith(quote) && name.endsWith(quote))
			return true;
		
		// The name must be non-empty: charAt(0) throws for an empty string.
		c=name.charAt(0);
		if( ((c>='a')&&(c<='z'))||((c>='A')&&(c<='Z'))||(c=='_'))
		{
			for( int i=1; i<name.length(); i++ )
			{
				c=name.charAt( i );
				// Rejects any character outside a-z, A-Z, 0-9 and underscore, so "order_1" passes
				// while "order-1" and "1order" fail.
				if( ((c<'a')||(c>'z'))&&((c<'A')||(c>'Z'))&&(c!='_')&&((c<'0')||(c>'9')) )
					return ( false );
			}
		}
		else
			return ( false );
			
		return ( true );
	}
	
	/**
	 * Wraps the string in sQuoteChar only when it is not a valid plain identifier: "my col"
	 * becomes "\"my col\"" with the default quote, while "mycol" comes back as it is.
	 */
	public static String quotedWhenNeed( String unquotedString )
	{
		String quotedString = unquotedString;
		// Strings that StringTools reports as empty after trimming are returned unchanged; this
		// also keeps the empty-name exception in canCastAsSQLIdentifier from being reached.
		if( StringTools.isEmptyStringWithTrim(unquotedString) )
			return ( quotedString );
		if( canCastAsSQLIdentifier( unquotedString ) == false )
			quotedString = sQuoteChar + unquotedString  + sQuoteChar;
		return ( quotedString );
	}
	
	/**
	 * Same letter, digit and underscore rule, except that any character found in extraChar is also
	 * allowed, including in the first place: with extraChar "#$", "#tmp" passes.
	 */
	public static boolean canCastAsSQLIdentifier( String name, String extraChar )
	{
		char c;
		c=name.charAt(0);
		if( ((c>='a')&&(c<='z'))||((c>='A')&&(c<='Z'))||(c=='_')||(extraChar.indexOf(c)!=-1) )
		{
			for( int i=1; i<name.length(); i++ )
			{
				c=name.charAt( i );
				if( ((c<'a')||(c>'z'))&&((c<'A')||(c>'Z'))&&(c!='_')&&((c<'0')||(c>'9'))&&(extraChar.indexOf(c)==-1) )
					return ( false );
			}
		}
		else
			return ( false );
			
		return ( true );		
	}
	
	
	/**
	 * Unlike the one-argument form, the quote character comes from the caller, and a string
	 * already wrapped in it is returned as it is before any character checks.
	 */
	public static String quotedWhenNeed( String unquotedString, String extraChar, String oriQuoteChar )
	{
		String newQuotedString = unquotedString; // return value

		if( StringTools.isEmptyStringWithTrim(unquotedString) )
		{
			return( unquotedString );
		}
		if( unquotedString.startsWith(oriQuoteChar) && unquotedString.endsWith(oriQuoteChar) )
		{	
			return ( unquotedString );
		}
		
		if( canCastAsSQLIdentifier( unquotedString, extraChar ) == false )
			newQuotedString = oriQuoteChar + unquotedString + oriQuoteChar;

		return ( newQuotedString );
	}
	
	/**
	 * Adds a keyword check to the quoting decision, so a name that is a valid plain identifier
	 * still gets quoted when it is a keyword for the database named by SQLKeywords.
	 */
	public static String quotedWhenNeed( String unquotedString, String extraChar, String oriQuoteChar, String SQLKeywords)
	{
		String newQuotedString = unquotedString; // return value

		if( StringTools.isEmptyStringWithTrim(unquotedString) )
		{
			return( unquotedString );
		}
		if( unquotedString.startsWith(oriQuoteChar) && unquotedString.endsWith(oriQuoteChar) )
		{	
			return ( unquotedString );
		}
		
		/* with backtick quoting no extra identifier characters are allowed */
		if( oriQuoteChar.equals("`") )
			extraChar = "";
		
		if( canCastAsSQLIdentifier( unquotedString, extraChar, SQLKeywords) == false )
			newQuotedString = oriQuoteChar + unquotedString + oriQuoteChar;

		return ( newQuotedString );
	}
	/**
	 * Returns false first for bad characters; only a name whose characters pass is then passed to
	 * SQLKeywords.isKeywords with the KeywordDB argument, and it is rejected when that reports a
	 * keyword.
	 */
	public static boolean canCastAsSQLIdentifier( String name, String extraChar, String KeywordDB)
	{
		char c;
		c=name.charAt(0);
		if( ((c>='a')&&(c<='z'))||((c>='A')&&(c<='Z'))||(c=='_')||(extraChar.indexOf(c)!=-1) )
		{
			for( int i=1; i<name.length(); i++ )
			{
				c=name.charAt( i );
				if( ((c<'a')||(c>'z'))&&((c<'A')||(c>'Z'))&&(c!='_')&&((c<'0')||(c>'9'))&&(extraChar.indexOf(c)==-1) )
					return ( false );
			}
		}
		else
			return ( false );
		if(SQLKeywords.isKeywords( KeywordDB, name))
			return (false);
		else	
		return ( true );		
	}
	
	
	/**
	 * Little-endian: the least significant byte comes first, so 0x01020304 becomes {0x04, 0x03,
	 * 0x02, 0x01}.
	 */
	public static byte[] intToBytes(int a)
	{
		byte [] value = new byte[4];
		value[0]= (byte)(a & 0xFF);
		value[1]= (byte)((a >> 8) & 0xFF);
		value[2]= (byte)((a >> 16) & 0xFF);
		value[3]= (byte)((a >> 24) & 0xFF);
		return value;
	}
	
	/**
	 * Reverses intToBytes; a null array or one shorter than four bytes gives 0, and bytes past
	 * index 3 are ignored.
	 */
	public static int bytesToInt(byte []value)
	{
		int result;
		result = 0;
		if(value == null) return 0;
		if (value.length<4) return 0;
		result = 0;
		// Masking with 0xFF stops sign extension: without it, the byte -1 would widen to
		// 0xFFFFFFFF and overwrite the higher bytes in the OR.
		result |= value[0] & 0xFF;
		result |= (value[1] & 0xFF) << 8;
		result |= (value[2] & 0xFF) << 16;
		result |= (value[3] & 0xFF) << 24;
		return result ;				
	}
	
	
	/**
	 * The per-letter counters are reduced modulo this value, so generated suffixes stay between 0
	 * and 99.
	 */
	private static final int maxCorrelationNumber=100;
	/**
	 * One counter per letter a to z, shared by all callers and never reset, so correlation names
	 * keep advancing across separate uses.
	 */
	private static int []correlationCounters = new int[ 'z'-'a'+1 ];

	/**
	 * get Associated Int of "a", "b"... or "A", "B"...
	 * @param letter, a one-character string
	 * @return int, the alphabet index of the letter, or -1
	 */
	private static int letterIndex( String letter )
	{
		int result = -1;
		
		if( letter!=null && letter.length()==1 )
		{
			char c=letter.charAt( 0 );

			if( c>='a' && c<='z' )
			{
				result = c-'a';
			}
			else if( c>='A' && c<='Z' )
			{
				result = c-'A';
			}
		}

		return (result);
	}
	
	/**
	 * Form A Correlation Name For One Table.<br>
	 * The name is the first letter of the table name followed by 1 for a single table,
	 * otherwise by a per-letter counter modulo maxCorrelationNumber.
	 * @param tableCount	TABLE counter.
	 * @param left			table name
	 * @return String		return a correlation name
	 */
	public static String getCorrelationNameOfTable( int tableCount, String left )
	{
		String charVal="";
		String strint = "";
		int tn = 0;
		
		if( left.length()>0 )
		{
			charVal = left.substring( 0, 1 );
			// A first character that is not a letter gives -1, which is raised to 0, so such
			// tables share the counter of 'a' but keep their own first character in the name.
			tn = Math.max( 0, letterIndex( charVal ) );
		}
		
		if( tableCount>1 )
		{
			// Post-increment: the current count is used before it moves on, so each letter starts
			// at 0.
			tn = (correlationCounters[ tn ]++)%maxCorrelationNumber;
		}
		else
		{
			tn = 1;
		}

		return(charVal.concat(String.valueOf(tn)));
	}

	/**
	 * Returns the trimmed text before the first '(': "  sum(x)" gives "sum", and text with no '('
	 * comes back whole after trimming.
	 */
	public static String getFirstName(String callString)
	{
		String retString = null;

		int j = 0;
		String callStr1 = callString.trim( );

		// the name ends before the first '('
		while( j < callStr1.length() && callStr1.charAt( j ) != '(' )
		{
			j++;
		}
		retString = callStr1.substring( 0, j );

		return retString;
	}

	/**
	 * Get Columns Table Name.
	 * @return, the correlation name of the column's table, or the column's table name
	 * when there is none; an empty string when the column has no table
	 */
	public static String getColumnsTableName( PsqlSelColumn col )
	{
		String cn = "";
		PsqlTable obj = col.getPsqlTable();
		if( obj != null )
		{
			cn = obj.getCorrelationName();

			if( cn == null )
			{
				cn = col.getTableName();
			}
		}

		return ( cn );
	}

	/**
	 * Returns the first column whose table name from getColumnsTableName and whose column name
	 * both match case-sensitively; columns for which isCompCol() is true are never matched.
	 */
	public static PsqlSelColumn getPsqlSelColumnByTableAndName(
		String fullTablename, String colname, Vector cols)
	{
		PsqlSelColumn ret=null;
		String tn,cn;
		int size=cols.size();

		for(int i=0;i<size;i++)
		{
			ret = (PsqlSelColumn)cols.elementAt(i);
			
			if (ret.isCompCol())
			{
				continue;
			}
			
			tn = getColumnsTableName(ret);
			cn = ret.getName();
			if(tn.equals(fullTablename) && cn.equals(colname))
			{
				return ret;
			}
		}

		return null;
	}


	/** Copy all elements of one Vector to another.
	 */
	public static void copyVector(Vector dest, Vector src)
	{
		int size;

		if( !dest.isEmpty() )
		{
			dest.removeAllElements();
		}

		if( !src.isEmpty( ) )
		{
			size = src.size();

			for( int i = 0; i < size; i++ )
			{
				dest.addElement( src.elementAt(i) );
			}
		}
	}

	/** Parses a correlation name made of a letter followed by a number.
	 * before coming in, the correlation name must be in correct form, else a
	 * NumberFormatException is thrown. The parsed values are not used.
	 * @param com, string, a table name with correlation name
	 */
	public static void setCertainTableByCorrelationName(String com)
	{
		String cn = "";
		int tn = 0;

		if( com.length() > 0 )
		{
			cn = com.substring( 0, 1 );
			tn = letterIndex( cn );
			cn = com.substring( 1 );
			tn = Integer.valueOf( cn ).intValue();
		}
	}

	/**
	 * Builds "table.column" strings for each column; isCompCol() columns give only their name, and
	 * a column without a table gives ".name" because getColumnsTableName returns "".
	 */
	public static Vector getNamesByColumns( Vector cols )
	{
		Vector v_groupbyfields = new Vector();
		PsqlSelColumn ps_f;
		String name;
		String tablename;
		int size=cols.size();

		for( int i = 0; i < size; i++ )
		{
			ps_f = ( PsqlSelColumn ) cols.elementAt( i );

			if (ps_f.isCompCol())
			{
				v_groupbyfields.addElement(ps_f.getName());
				continue;
			}
			
			tablename = getColumnsTableName( ps_f );
			name = tablename.concat( "." ).concat( ps_f.getName() );
			v_groupbyfields.addElement( name );
		}

		return( v_groupbyfields );
	}
	
	/**
	 * Logs the whole exception, stack included, when error logging is enabled, and returns only
	 * its message; null gives "".
	 */
	public static String printSQLExceptionMessage( SQLException ex )
	{
		if (ex == null)
		{
			return "";
		}
		
		if( logger.isErrorEnabled() )
		{
			logger.error("", ex);
		}
		
		return ex.getMessage();
	}

	public static boolean hasCompCols( Vector v_cols )
	{
		boolean result = false;
		if (v_cols != null)
		{
			PsqlSelColumn c;
			// Scans from the end and stops at the first match; for a null Vector the result is
			// false.
			for (int i=v_cols.size()-1 ; i>=0 ; i--)
			{
				c = (PsqlSelColumn)v_cols.elementAt(i);
				if (c.isCompCol())
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Compares the upper-cased name's prefix against a fixed list and returns codes 1 to 6; a null
	 * name or one matching none of the prefixes gives 0.
	 */
	public static int isWhichDB( String productName )
	{
		int result = 0;		//a unknown database type is 0.
		String p = null;
		
		if( productName != null )
		{
			p = productName.toUpperCase();
			if( p.startsWith( "ACCESS" ) )
			{
				result = 2;
			}
			else if( p.startsWith( "MICROSOFT SQL SERVER" ) )
			{
				result = 1;
			}
			else if( p.startsWith( "TEXT" ) )
			{
				result = 4;
			}
			else if( p.startsWith( "XDB" ) )
			{
				result = 3;
			}
			else if( p.startsWith( "ORACLE" ) )
			{
				result = 5;
			}
			else if( p.startsWith( "MONGODB" ) )
			{
				result = 6;
			}
		}
		return result;
	}

	/**
	 * This is an equality test, not a prefix test, so "JDBC:ODBC:" matches while "jdbc:odbc:mydsn"
	 * does not.
	 */
	public static boolean hasJdbcOdbcBridge( String protocol )
	{
		boolean result = false;
		
		if( protocol != null )
		{
			result = protocol.equalsIgnoreCase( "jdbc:odbc:" );
		}
		return result;
	}


	/**
	 * Always returns a new Vector holding f_v1's elements followed by f_v2's; a null argument adds
	 * nothing, and two nulls give an empty Vector.
	 */
	public static Vector concatVectors( Vector f_v1, Vector f_v2 )
	{
		Vector result = new Vector();
		int size;

		if( f_v1 != null )
		{
			size = f_v1.size();

			for( int i = 0; i < size; i++ )
			{
				result.addElement( f_v1.elementAt( i ) );
			}
		}

		if( f_v2 != null )
		{
			size = f_v2.size();

			for( int i = 0; i < size; i++ )
			{
				result.addElement( f_v2.elementAt( i ) );
			}
		}

		return result;
	}
	/**
	 * Reads the Vector four strings at a time (left value, operator, right value, connector):
	 * ["a", "=", "1", "AND"] gives " a = 1 AND". The loop advances j itself, so the size is
	 * expected to be a multiple of four.
	 */
	public static String convertToAndExpressionString(Vector v_expre){
		String result = "";
		if(v_expre == null)return null;
		int columnSize = v_expre.size();
		String tmpExpr = "", lval = "", operator = "", rval = "", connect = "";
		for(int j=0;j<columnSize;j++){
			tmpExpr ="";
			
			lval = (String)v_expre.elementAt(j);	
			
			if(j>=columnSize)break;
			
			j++;
			operator = (String)v_expre.elementAt(j);
			if(j>=columnSize)break;
			
			j++;
			rval= (String)v_expre.elementAt(j);
			if(j>=columnSize)break;
			
			j++;
			connect = (String)v_expre.elementAt(j);
			
			lval = lval.trim();
			operator = operator.trim();
			rval = rval.trim();
			connect = connect.trim();
			
			// A blank left value is left out along with its padding spaces, so ["", "exists",
			// "(sub)", ""] gives "exists (sub) ".
			if(!(lval.length()>0))
				lval = "";
			else
				lval = " " + lval + " ";
			rval = " " + rval + " ";
			tmpExpr = lval + operator + rval + connect;
			result = result + tmpExpr;
		}
		return result;
	}
	
	/**
	 * Gives the operator to use when the two operands swap sides: a > b is the same as b < a; "=",
	 * "<>" and unknown operators come back unchanged.
	 */
	public static String getReversedOperator( String operator )
	{
		String result = operator;

		if( operator != null )
		{
			if( operator.equals( ">" ) )
			{
				result = "<";
			}
			else if( operator.equals( "<" ) )
			{
				result = ">";
			}
			else if( operator.equals( ">=" ) )
			{
				result = "<=";
			}
			else if( operator.equals( "<=" ) )
			{
				result = ">=";
			}
		}
		return result;
	}

	/**
	 * Gives the logical negation, so "a > b" negated is "a <= b". The outer-join markers stay on
	 * the same side of the operator. Matching is case-sensitive, so "LIKE" and any unlisted
	 * operator, or null, come back unchanged.
	 */
	public static String getNotOperator( String operator )
	{
		String result = operator;

		if( operator != null )
		{
			if( operator.equals( "=" ) )
			{
				result = "<>";
			}
			else if( operator.equals( ">" ) )
			{
				result = "<=";
			}
			else if( operator.equals( "<" ) )
			{
				result = ">=";
			}
			else if( operator.equals( ">=" ) )
			{
				result = "<";
			}
			else if( operator.equals( "<=" ) )
			{
				result = ">";
			}
			else if( operator.equals( "<>" ) )
			{
				result = "=";
			}
			else if( operator.equals( "between" ) )
			{
				result = "not between";
			}
			else if( operator.equals( "like" ) )
			{
				result = "not like";
			}
			else if( operator.equals( "in" ) )
			{
				result = "not in";
			}
			else if( operator.equals( "exists" ) )
			{
				result = "not exists";
			}
			else if( operator.equals( "is null" ) )
			{
				result = "is not null";
			}
			else if( operator.equals( "not between" ) )
			{
				result = "between";
			}
			else if( operator.equals( "not like" ) )
			{
				result = "like";
			}
			else if( operator.equals( "not in" ) )
			{
				result = "in";
			}
			else if( operator.equals( "not exists" ) )
			{
				result = "exists";
			}
			else if( operator.equals( "is not null" ) )
			{
				result = "is null";
			}
			//// outer join
			else if( operator.equals( "(+)=" ) )
			{
				result = "(+)<>";
			}
			else if( operator.equals( "(+)>" ) )
			{
				result = "(+)<=";
			}
			else if( operator.equals( "(+)<" ) )
			{
				result = "(+)>=";
			}
			else if( operator.equals( "(+)>=" ) )
			{
				result = "(+)<";
			}
			else if( operator.equals( "(+)<=" ) )
			{
				result = "(+)>";
			}
			else if( operator.equals( "(+)<>" ) )
			{
				result = "(+)=";
			}
			else if( operator.equals( "=(+)" ) )
			{
				result = "<>(+)";
			}
			else if( operator.equals( ">(+)" ) )
			{
				result = "<=(+)";
			}
			else if( operator.equals( "<(+)" ) )
			{
				result = ">=(+)";
			}
			else if( operator.equals( ">=(+)" ) )
			{
				result = "<(+)";
			}
			else if( operator.equals( "<=(+)" ) )
			{
				result = ">(+)";
			}
			else if( operator.equals( "<>(+)" ) )
			{
				result = "=(+)";
			}
			/// sybase
			else if( operator.equals( "*=" ) )
			{
				result = "*<>";
			}
			else if( operator.equals( "*>" ) )
			{
				result = "*<=";
			}
			else if( operator.equals( "*<" ) )
			{
				result = "*>=";
			}
			else if( operator.equals( "*>=" ) )
			{
				result = "*<";
			}
			else if( operator.equals( "*<=" ) )
			{
				result = "*>";
			}
			else if( operator.equals( "*<>" ) )
			{
				result = "*=";
			}
			else if( operator.equals( "=*" ) )
			{
				result = "<>*";
			}
			else if( operator.equals( ">*" ) )
			{
				result = "<=*";
			}
			else if( operator.equals( "<*" ) )
			{
				result = ">=*";
			}
			else if( operator.equals( ">=*" ) )
			{
				result = "<*";
			}
			else if( operator.equals( "<=*" ) )
			{
				result = ">*";
			}
			else if( operator.equals( "<>*" ) )
			{
				result = "=*";
			}

		}
		return result;
	}
	/******************************************
	* enclose in single quotes, and replace unpaired
	* single quote characters with two
	******************************************
	*/
	public static String makeSqlString(String str)
	{
		String s;
		if( str != null )
		{
			s = "'" + replaceQuotes(str) + "'";
		}
		else
		{
			s="''";	
		}
		return s;
	}
	
	/**
	 * Same as makeSqlString but wraps the text in double quotes; the doubling done inside still
	 * applies to single quotes only.
	 */
	public static String makeDqString(String str)
	{
		String s;
		if( str != null )
		{
			s = "\"" + replaceQuotes(str) + "\"";
		}
		else
		{
			s="\"\"";
		}
		return s;
	}
	
	/**
	 * Scans from the right and doubles each single quote, stepping past pairs that are already
	 * doubled: "it's" becomes "it''s", "it''s" stays as it is, and "'''" becomes "''''".
	 */
	public static String replaceQuotes( String s )
	{
		if( s == null ) return s;
		StringBuffer b=new StringBuffer(s);
		for( int i=b.length()-1;i>=0;i-- )
		{
			if( b.charAt(i)=='\'' )
			{
				if( i>0 )
				{
					if( b.charAt(i-1)!='\'' )
					{
						b.insert(i, '\'');
					}
					else
					{
					    // Skips the left half of an existing pair so it is not doubled again on
					    // the next step.
					    i--;
					}
				}
				else
				{
					b.insert(i, '\'');
				}
			}
		}
		// When no quote was added, the original string object is returned instead of an equal
		// copy.
		if( b.length()>s.length() )
		{
			return b.toString();
		}
		else
		{
		    return s;
		}
	}	
	
	public static int unx = 10;
	
	/**
	 * Reads the os.name system property on each call; a missing property gives false.
	 */
	public static boolean isWindows()
	{
		boolean r = false;
		String osName = System.getProperty( "os.name" );
		if (osName == null)
			return r;
		
		if (osName.startsWith( "Windows" ))
			r = true;
		else
			r = false;
		return r;
	}
	
	public static String getStackTraceString( Exception e )
	{
		// always an empty string
		return "";
	}
	
	/**
	 * States of the small scanners below: plain text, a marker-prefixed name, a name inside double
	 * quotes, and a quoted literal.
	 */
	private static final int PARSE_PLAIN             = 0;
	private static final int PARSE_IDENTIFIER        = 1;
	private static final int PARSE_QUOTED_IDENTIFIER = 2;
	private static final int PARSE_STRING            = 3;
	
	
	/**
	 * Parse an SQL statment, and get names which marks with @ (or :) before it. 
	 * Like @parameter, @"parameter name" which is between quotes. 
	 * @param sql
	 * @return the names found
	 */
	public static Vector getMappingNamesInRawSql( String sql )
	{
		return getMappingNamesInRawSql( sql, true );
	}
	
	public static Vector getMappingNamesInRawSql( String sql, boolean colonAllowed )
	{
		Vector r = new Vector( 10 );
		
		if( sql == null || sql.trim().length() == 0 )
		{
			return r;
		}
		
		int state = PARSE_PLAIN;
		StringBuffer sb = new StringBuffer();
		char ch;
		
		int len = sql.length();
		for( int i = 0; i < len; i++ )
		{
			ch = sql.charAt( i );
			
			switch( state )
			{
				case PARSE_PLAIN:
					if( ch == '@' || (colonAllowed && ch == ':') )
					{
						state = PARSE_IDENTIFIER;
						sb.setLength( 0 );
					}
					else if( ch == '"' || ch == '\'' )
					{
						// Either quote opens a literal and either one closes it, so the two kinds
						// are not told apart.
						state = PARSE_STRING;
					}
					break;
				case PARSE_IDENTIFIER:
					// A double quote met inside a name switches to quoted mode but keeps what was
					// read before it: @ab"c d" gives "abc d".
					if( ch == '"' ) 
					{
						state = PARSE_QUOTED_IDENTIFIER;
					}
					else if( !Character.isLetterOrDigit( ch ) && ch != '_' )
					{
						state = PARSE_PLAIN;
						r.addElement( sb.toString() );
						// Steps back so the character that ended the name is scanned again as
						// plain text; without this, "@a@b" would lose the second marker.
						i--;
					}
					else
					{
						sb.append( ch );
					}
					break;
				case PARSE_QUOTED_IDENTIFIER:
					if( ch == '"' ) 
					{
						state = PARSE_PLAIN;
						r.addElement( sb.toString() );
					}
					else
					{
						sb.append( ch );
					}
					break;
				case PARSE_STRING:
					if( ch == '\'' || ch == '"' )
					{
						state = PARSE_PLAIN;
					}
					break;
			}
			
		}
		
		// A name still being read at the end of input is kept: "x=@id" gives ["id"], and a
		// trailing "@" alone gives an empty name.
		if( state != PARSE_PLAIN && state != PARSE_STRING )
		{
			r.addElement( sb.toString() );
		}
		
		return r;
	}
	
	/**
	 * Same scan with ':' always allowed, but it returns PointEx ranges instead of names: x is the
	 * marker's index and y is the index just past the name. Only names equal to nameToShow,
	 * ignoring case, are kept, or all names when it is null.
	 */
	public static ArrayList getMappingNamesInRawSql( String sql, String nameToShow )
	{
		ArrayList r = new ArrayList();
		
		if( sql == null || sql.trim().length() == 0 )
		{
			return r;
		}
		
		int state = PARSE_PLAIN;
		StringBuffer sb = new StringBuffer();
		char ch;
		
		PointEx p = new PointEx();
		
		int len = sql.length();
		for( int i = 0; i < len; i++ )
		{
			ch = sql.charAt( i );
			
			switch( state )
			{
				case PARSE_PLAIN:
					if( ch == '@' || ch == ':' )
					{
						state = PARSE_IDENTIFIER;
						sb.setLength( 0 );
						p.x = i;
					}
					else if( ch == '"' || ch == '\'' )
					{
						state = PARSE_STRING;
					}
					break;
				case PARSE_IDENTIFIER:
					if( ch == '"' ) 
					{
						state = PARSE_QUOTED_IDENTIFIER;
					}
					else if( !Character.isLetterOrDigit( ch ) && ch != '_' )
					{
						state = PARSE_PLAIN;
						
						// we arrive at the position after the identifier name.
						p.y = i;
						
						if( nameToShow == null || 
							nameToShow.equalsIgnoreCase( sb.toString() ) )
						{
							// p is reused for the next name, so each hit is stored as a new
							// PointEx built from it.
							r.add( new PointEx( p ) );
						}
						
						i--;
					}
					else
					{
						sb.append( ch );
					}
					break;
				case PARSE_QUOTED_IDENTIFIER:
					if( ch == '"' ) 
					{
						state = PARSE_PLAIN;
						
						// as the point is returned here, it should be 
						// pointing to the position after the quote.
						p.y = i + 1;
						
						if( nameToShow == null || 
							nameToShow.equalsIgnoreCase( sb.toString() ) )
						{
							r.add( new PointEx( p ) );
						}
					}
					else
					{
						sb.append( ch );
					}
					break;
				case PARSE_STRING:
					if( ch == '\'' || ch == '"' )
					{
						state = PARSE_PLAIN;
					}
					break;
			}
			
		}
		
		if( state != PARSE_PLAIN && state != PARSE_STRING )
		{
			p.y = sql.length();
			if( nameToShow == null || 
				nameToShow.equalsIgnoreCase( sb.toString() ) )
			{
				r.add( new PointEx( p ) );
			}
		}
		
		return r;
	}
	
	public static String getFirstParameterNameInString( StringBuffer sb, StringBuffer newSb )
	{
		return getFirstParameterNameInString( sb, newSb, true );
	}

	public static String getFirstParameterNameInString( StringBuffer sb, StringBuffer newSb, boolean colonAllowed )
	{
		if( sb == null )
		{
			return null;
		}
		
		int state = PARSE_PLAIN;
		char ch;
		
		int len = sb.length();
		StringBuffer nameSb = new StringBuffer();
		
		// newSb is cleared on every call, so a caller that loops must read its contents before
		// calling again.
		newSb.setLength( 0 );
		int markPosition = 0;
		
		int i;
		for( i = 0; i < len; i++ )
		{
			ch = sb.charAt( i );
			
			switch( state )
			{
				case PARSE_PLAIN:
					if( ch == '@' || (colonAllowed && ch == ':') )
					{
						state = PARSE_IDENTIFIER;
						nameSb.setLength( 0 );
					}
					else if( ch == '"' )
					{
						markPosition = newSb.length();
						state = PARSE_STRING;
					}
					else
					{
						newSb.append( ch );
					}
					break;
				case PARSE_IDENTIFIER:
					// Only a double quote straight after the marker starts a quoted name; a quote
					// later on ends the name like any other symbol.
					if( ch == '"' && nameSb.length() == 0 ) 
					{
						state = PARSE_QUOTED_IDENTIFIER;
					}
					else if( !Character.isLetterOrDigit( ch ) && ch != '_' )
					{
						delete( sb, i );
						return nameSb.toString();
					}
					else
					{
						nameSb.append( ch );
					}
					break;
				case PARSE_QUOTED_IDENTIFIER:
					if( ch == '"' ) 
					{
						delete( sb, i + 1 );
						return nameSb.toString();
					}
					else
					{
						nameSb.append( ch );
					}
					break;
				case PARSE_STRING:
					if( ch == '"' )
					{
						// An empty pair "" is written out as one double quote.
						if( markPosition == newSb.length() )
						{
							newSb.append( '"' );
						}
						state = PARSE_PLAIN;
					}
					else
					{
						newSb.append( ch );
					}
					break;
			}
		}
		
		// When the input ends inside a name, sb is emptied; a bare trailing marker gives null
		// instead of an empty name.
		if( state == PARSE_IDENTIFIER || state == PARSE_QUOTED_IDENTIFIER )
		{
			delete( sb, len );
			if( nameSb.length() == 0 )
			{
				return null;
			}
			return nameSb.toString();
		}
		
		if( state == PARSE_STRING )
		{
			// When a literal is never closed, its opening quote is put back at the place it was
			// dropped.
			newSb.insert( markPosition, '"' );
		}
		
		return null;
	}

	/**
	 * Works like getFirstParameterNameInString, except that ':' is always a marker, quotes around
	 * literals are kept in newSb, and any double quote inside a name switches to quoted mode. When
	 * input ends inside a quoted name, it returns null and leaves sb as it was.
	 */
	public static String getFirstParameterNameInString2( StringBuffer sb, StringBuffer newSb )
	{
		if( sb == null )
		{
			return null;
		}
		
		int state = PARSE_PLAIN;
		char ch;
		
		int len = sb.length();
		StringBuffer nameSb = new StringBuffer();
		
		newSb.setLength( 0 );
		int markPosition = 0;
		
		int i;
		for( i = 0; i < len; i++ )
		{
			ch = sb.charAt( i );
			
			switch( state )
			{
				case PARSE_PLAIN:
					if( ch == '@' || ch == ':' )
					{
						state = PARSE_IDENTIFIER;
						nameSb.setLength( 0 );
					}
					else if( ch == '"' )
					{
						newSb.append( ch );
						state = PARSE_STRING;
					}
					else
					{
						newSb.append( ch );
					}
					break;
				case PARSE_IDENTIFIER:
					if( ch == '"' ) 
					{
						state = PARSE_QUOTED_IDENTIFIER;
					}
					else if( !Character.isLetterOrDigit( ch ) && ch != '_' )
					{
						delete( sb, i );
						return nameSb.toString();
					}
					else
					{
						nameSb.append( ch );
					}
					break;
				case PARSE_QUOTED_IDENTIFIER:
					if( ch == '"' ) 
					{
						delete( sb, i + 1 );
						return nameSb.toString();
					}
					else
					{
						nameSb.append( ch );
					}
					break;
				case PARSE_STRING:
					if( ch == '"' )
					{
						newSb.append( ch );
						state = PARSE_PLAIN;
					}
					else
					{
						newSb.append( ch );
					}
					break;
			}
		}
		
		if( state == PARSE_IDENTIFIER )
		{
			delete( sb, len );
			return nameSb.toString();
		}
		
		if( state == PARSE_STRING )
		{
			newSb.insert( markPosition, '"' );
		}
		
		return null;
	}
	
	/**
	 * Splits on commas with StringTokenizer, which drops empty tokens and does no trimming: "a,,b
	 * c" gives ["a", "b c"].
	 */
	public static String[] toArray( String str )
	{
		final String separator = ",";
		StringTokenizer stringTokenizer = new StringTokenizer( str, separator );
		Vector tmpVec = new Vector();
		while( stringTokenizer.hasMoreElements() )
		{
			tmpVec.addElement( stringTokenizer.nextElement() );	
		}
		int size = tmpVec.size();
		String [] strArr = new String [size];
		for( int i = 0; i < size; i++ )
		{
			strArr[i] = (String)tmpVec.elementAt(i);	
		}	
		return strArr;
	}
	
	/**
	 * Keeps only the characters from startPosition on: a position equal to the length empties sb,
	 * and a larger one throws.
	 */
	public static void delete( StringBuffer sb, int startPosition )
	{
		String s = sb.toString();
		s = s.substring( startPosition );
		sb.setLength( 0 );
		int len = s.length();
		for( int i = 0; i < len; i++ )
		{
			sb.append( s.charAt( i ) );
		}
	}
	
	/**
	 * An rdriver of 1, the code getReadOnlyStringFromInt labels as default, keeps cdriver; any
	 * other value wins. Example: (2, 1) gives 2 and (2, 0) gives 0.
	 */
	public static int mergeReadOnly( int cdriver, int rdriver )
	{
		int result = cdriver;
		
		if( rdriver != 1 )
		{
			result = rdriver;
		}
		
		return result;
	}
	
	/**
	 * An rdriver of 0, labelled default by getTransactionStringFromInt, keeps cdriver. The chosen
	 * code is then converted to a JDBC level: (3, 0) gives TRANSACTION_READ_COMMITTED. Codes 0 and
	 * 1, and any code outside 2 to 5, become TRANSACTION_NONE.
	 */
	public static int mergeTransactionIsolation( int cdriver, int rdriver )
	{
		int result = cdriver;
		if( rdriver != 0 )
		{
			result = rdriver;
		}
		// map the setting level to the java.sql.Connection level
		switch( result )
		{
			case 2:
				result = Connection.TRANSACTION_READ_UNCOMMITTED;
				break;
			case 3:
				result = Connection.TRANSACTION_READ_COMMITTED;
				break;
			case 4:
				result = Connection.TRANSACTION_REPEATABLE_READ;
				break;
			case 5:
				result = Connection.TRANSACTION_SERIALIZABLE;
				break;
			default:
				result = Connection.TRANSACTION_NONE;
				break;
		}
		return result;
	}
	
	/**
	 * Lower-cases the URL and checks it against one fixed prefix; null gives false.
	 */
	public static boolean isMirevoObjProtocal(String url)
	{
		boolean retvalue = false;
		if(url != null)
		{
			String lower = url.toLowerCase();
			String protocal = "jdbc:mirevo:object";
			if(lower.startsWith(protocal))
				retvalue = true;
			else
				retvalue = false;
		}	
		return retvalue;
	}
	
	/**
	 * Turns SQL-style operators into C-style ones, for example "<>" to "!=" and "and not" to
	 * "&&!". Symbol matches are exact, while the word connectors ignore case. Unknown operators
	 * come back trimmed, and null or blank gives "".
	 */
	public static String toFmlOperator( String jfaOperator )
	{
		String result = "";
		
		if( jfaOperator != null && jfaOperator.trim().length() > 0 )
		{
			result = jfaOperator.trim();
			
			if( result.equals( "=" ) )
			{
				result = "==";
			}
			else if( result.equals( "<>" ) )
			{
				result = "!=";
			}
			else if( result.equals( ">" ) )
			{
				result = ">";
			}
			else if( result.equals( "<" ) )
			{
				result = "<";
			}
			else if( result.equals( ">=" ) )
			{
				result = ">=";
			}
			else if( result.equals( "<=" ) )
			{
				result = "<=";
			}
			else if( result.equalsIgnoreCase("AND") )
			{
				result = "&&";
			}
			else if( result.equalsIgnoreCase("OR") )
			{
				result = "||";
			}
			else if( result.equalsIgnoreCase("And Not") )
			{
				result = "&&!";
			}
			else if( result.equalsIgnoreCase("Or Not") )
			{
				result = "||!";
			}
		}
		
		return result;
	}

	/**
	 * Only adds keys that target lacks, so entries already in target are never overwritten.
	 */
	public static void copyHT(Hashtable source,Hashtable target)
	{
		for(Enumeration e=source.keys();e.hasMoreElements();)
		{
			Object key=e.nextElement();
			Object value=source.get(key);
			if(value==null) continue;
			if(!target.containsKey(key)) target.put(key,value);
		}
	}
	
	/**
	 * The reverse of copyHT: only keys already in target are updated from source, and keys found
	 * only in source are ignored.
	 */
	public static void updateHT(Hashtable source,Hashtable target)
	{
		for(Enumeration e=target.keys();e.hasMoreElements();)
		{
			Object key=e.nextElement();
			Object value=source.get(key);
			if(value!=null) target.put(key,value);
		}	
	}
	/**
	 * Codes 0 to 5 map to labels, with 0 as the default; the same codes are used by
	 * mergeTransactionIsolation. Other codes give a fixed message string, not a constant.
	 */
	public static String getTransactionStringFromInt(int transaction)
	{
		String ret =STR_TRANSACTION_NONE;
		switch(transaction)
		{
			case 0 :
				ret = DbToolsConstants.STR_TRANSACTION_DEFAULT;
				break;
			case 1 :
				ret = DbToolsConstants.STR_TRANSACTION_NONE;
				break;
			case 2 :
				ret = DbToolsConstants.STR_TRANSACTION_READ_UNCOMMITTED;
				break;
			case 3 :
				ret = DbToolsConstants.STR_TRANSACTION_READ_COMMITTED;
				break;
			case 4 :
				ret = DbToolsConstants.STR_TRANSACTION_REPEATABLE_READ;
				break;
			case 5 :
				ret = DbToolsConstants.STR_TRANSACTION_SERIALIZABLE;
				break;
			default :
				ret = "Unsupported Transaction Level";
		}
		return ret;
	}
	/**
	 * Codes are 0 false, 1 default, 2 true; mergeReadOnly uses the same coding.
	 */
	public static String getReadOnlyStringFromInt(int legRead_Only)
	{
		String ret =STR_READ_ONLY_FALSE;
		switch(legRead_Only)
		{
			case 0 :
				ret = DbToolsConstants.STR_READ_ONLY_FALSE;
				break;
			case 1 :
				ret = DbToolsConstants.STR_READ_ONLY_DEFAULT;
				break;
			case 2 :
				ret = DbToolsConstants.STR_READ_ONLY_TRUE;
				break;
			default :
				ret = "Unsupported Read Only Level";
		}
		
		return ret;
	}
	/**
	 * Codes 0, 1 and 2 map to the auto, yes and no labels; other codes give a fixed message
	 * string.
	 */
	public static String getQualifyOptionStringFromInt(int n)
	{
		String ret =STR_ENCODING_AUTO;
		switch(n)
		{
			case 0 :
				ret = DbToolsConstants.STR_ENCODING_AUTO;
				break;
			case 1 :
				ret = DbToolsConstants.STR_ENCODING_YES;
				break;
			case 2 :
				ret = DbToolsConstants.STR_ENCODING_NO;
				break;
			default :
				ret = "Unsupported Qualify Option";
		}
		
		return ret;
	}
	
	public static String getExtraNamePatternFromInt(int extraName)
	{
		String ret =STR_EXTRA_NAME_USERDEFINED;
		switch(extraName)
		{
			case 0 :
				ret = DbToolsConstants.STR_EXTRA_NAME_USERDEFINED;
				break;
			case 1 :
				ret = DbToolsConstants.STR_EXTRA_NAME_USERDEFINED;
				break;
			default :
				ret = "Unsupported extra name pattern";
		}
		
		return ret;
	}
	/**
	 * Uses the same 0 auto, 1 yes, 2 no coding as getQualifyOptionStringFromInt.
	 */
	public static String getEncodingPatternFromInt(int encoding)
	{
		String ret =STR_ENCODING_NO;
		switch(encoding)
		{
			case 0 :
				ret = DbToolsConstants.STR_ENCODING_AUTO;
				break;
			case 1 :
				ret = DbToolsConstants.STR_ENCODING_YES;
				break;
			case 2 :
				ret = DbToolsConstants.STR_ENCODING_NO;
				break;
			default :
				ret = "Unsupported extra name pattern";
		}
		
		return ret;
	}
	
	/**
	 * Returns the index of the first SPECIAL_FIELDS entry equal to fieldName, ignoring case, or -1
	 * when none matches.
	 */
	public static int isSpecialField(String fieldName)
	{
		int sz = SPECIAL_FIELDS.length;
		for(int i=0; i<sz; i++)
		{
			if(fieldName.equalsIgnoreCase(SPECIAL_FIELDS[i]))
				return i;
		}
		
		return -1;
		
	}
	
	/**
	 * Only printSQLExceptionMessage reads this logger, and it runs after class initialization, so
	 * declaring the field last does no harm.
	 */
	private static JRLogger logger = JRLogger.getLogger( DbTools.class.getName() );
}
