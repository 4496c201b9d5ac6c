package toolkit.db;

import java.util.Vector;

/**
 * A query whose joins a JoinsIntf writes out: it says how table names are qualified and which
 * tables it holds.
 */
public interface QueryIntf
{
	/**
	 * How table names are qualified (SQLMapInfo.PATTERN_1PART_NAME, 2PART or 3PART).
	 */
	public int getQlfOpt();

	/**
	 * The tables of the query (TableIntf).
	 */
	public Vector getTableLinksVector();
}
