/*
 * Declares text conversion for database values: format turns a DbValue or DbArray into strings,
 * parse fills a DbValue from a string, and a plain or localized pattern can be read or applied.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;

import jet.connect.DbArray;
import jet.connect.DbValue;

public interface DbValueFormat {
	public String format(DbValue value) ;

	public String format(DbValue value, String type) ;

	public String[] formatArray(DbArray array) ;

	public String getPattern() ;
	public String getLocalizedPattern() ;

	public void  applyPattern(String pattern) ;
 	public void  applyLocalizedPattern(String pattern);

	public void parse(DbValue value, String s) throws ParseException  ;

	public void parse(DbValue value, String s, String type)
			throws ParseException, SQLException ;
}
