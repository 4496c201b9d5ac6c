/*
 * Collects the string, numeric and time-date scalar function names that a JDBC connection's
 * metadata reports, each with () appended for display.
 */
package toolkit.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.dataengine.util.DSLog;

public class JdbcScalarFunctions
{
	/**
	 * Returns null when the metadata cannot be read or no functions are reported; a failure in one
	 * category is logged at debug level and the other categories are still collected.
	 */
	public static String[] getSupported( Connection conn )
	{
    Vector functionsVector = new Vector();

    DatabaseMetaData dbMetaData = null;
    try
    {
			dbMetaData = conn.getMetaData();
    }
    catch( SQLException e )
    {
    	return null;
    }
    
		try
		{
			String strTemp = dbMetaData.getStringFunctions();
			convertFuncsStringToVector( strTemp,
			                            functionsVector );
		}
		catch( SQLException e )
		{
			DSLog.getDSLog( JdbcScalarFunctions.class.getName() ).debug( e.getMessage() );
		}

		try
		{
			String strTemp = dbMetaData.getNumericFunctions();
			convertFuncsStringToVector( strTemp,
			                            functionsVector );
		}
		catch( SQLException e )
		{
			DSLog.getDSLog( JdbcScalarFunctions.class.getName() ).debug( e.getMessage() );
		}

		try
		{
			String strTemp = dbMetaData.getTimeDateFunctions();
			convertFuncsStringToVector( strTemp,
			                            functionsVector );
		}
		catch( SQLException e )
		{
			DSLog.getDSLog( JdbcScalarFunctions.class.getName() ).debug( e.getMessage() );
		}

		int size = functionsVector.size();
		if ( size != 0 )
		{
			String[] functionsArr = new String[size];
			functionsVector.copyInto( functionsArr );
			return functionsArr;
		}
		else
			return null;
	}

	/**
	 * Splits on commas without trimming, so "ABS, CEILING" yields ABS() and " CEILING()" with its
	 * leading space; null or blank input, or a null vector, adds nothing.
	 */
	public static void convertFuncsStringToVector( String strTemp, Vector vector )
	{
		if ( ( strTemp == null ) || ( strTemp.trim().length() == 0 ) || ( vector == null ) )
			return;

		String separator = ",";
		StringTokenizer tokenizer = new StringTokenizer( strTemp, separator, false );
		while ( tokenizer.hasMoreTokens() )
		{
			strTemp = tokenizer.nextToken();
			strTemp += "()";
			vector.addElement( strTemp );
		}
	}

	/**
	 * Returns null for null or blank input, otherwise an array in the order the names were listed.
	 */
	public static String[] convertFuncsStringToArray( String strTemp )
	{
		if ( ( strTemp == null ) || ( strTemp.trim().length() == 0 ) )
			return null;

		Vector vector = new Vector();
		convertFuncsStringToVector( strTemp, vector );
		String[] functionsArr = new String[vector.size()];
		vector.copyInto( functionsArr );
		return functionsArr;
	}
}
