/*
 * Holds one column, operator and value triple as a SimpleTableWhere; the constructor sets all
 * three, and toString prints them in brackets, e.g. [id = 5].
 */
package jet.universe.psql;

import com.mirevo.interfaces.query.SimpleTableWhere;

/**
 * A simple impl of SimpleTableWhere
 */
public class SimpleTableWhereImpl implements SimpleTableWhere {

	private String col;
	private String op;
	private String val;

	SimpleTableWhereImpl( String col, String op, String val ) {
		this.col = col;
		this.op = op;
		this.val = val;
	}

	@Override
	public String getColumn() {
		return col;
	}

	@Override
	public String getOperator() {
		return op;
	}

	@Override
	public String getValue() {
		return val;
	}

	@Override
	public String toString() {
		return "["+col+" "+op+" "+val+"]";
	}

}
