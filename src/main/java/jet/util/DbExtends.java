/*
 * Extra SQL type codes alongside those inherited from Db.
 */
package jet.util;

import jet.connect.Db;

public class DbExtends extends Db
{
	public static final int SQL_EXTENDS = -1000;
	
	public static final int SQL_CURRENCY = 3;
	
	public static final int RPT_BOOLEAN = -7;
}
