/*
 * Collects, in the order they are appended, the columns the engine selects from one table. Each
 * append builds a new UFakeColumn, so a name appended twice is held twice.
 */
package jet.universe.engine;

import java.util.Vector;

/**
 * A table the engine selects from while it builds the statement of a query, with the columns
 * (UFakeColumn) it selects of it.
 */
public class UFakeTable {
	String name;

	Vector cols = new Vector();

	public UFakeTable(String name) {
		this.name = name;
	}

	/**
	 * Adds a column named name; isFldInWhere marks a column selected only for a local where
	 * condition.
	 */
	public void appendColumn(String name, boolean isFldInWhere) {
		cols.addElement(new UFakeColumn(name, isFldInWhere));
	}

	public String getTableName() {
		return name;
	}

	/**
	 * Returns the live vector, so a change by the caller changes this table's columns.
	 */
	public Vector getCols() {
		return cols;
	}

	public String toString() {
		return name;
	}
}
