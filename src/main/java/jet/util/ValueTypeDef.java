/*
 * Extends Db with type codes 9000 to 9004 for color, boolean, string, font and unit-number values.
 */
package jet.util;

import jet.connect.Db;

public class ValueTypeDef
	extends Db
{
	public static final int SQL_COLOR 		= 9000;
	public static final int 				SQL_BOOLEAN 	= 9001;
	public static final int 				SQL_STRING 		= 9002;
	public static final int 				SQL_FONT		= 9003;
	public static final int 				SQL_UNITNUMBER	= 9004;
}
