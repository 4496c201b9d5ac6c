/*
 * Holds a column name and a flag that says whether the column is selected only for a local where
 * condition. toString gives the bare name.
 */
package jet.universe.engine;

/**
 * A column the engine selects while it builds the statement of a query: its name, and whether it
 * is selected only because a local (formula) where condition needs it.
 */
public class UFakeColumn {
	String name;

	boolean isFldInWhere;

	public UFakeColumn(String name, boolean isFldInWhere) {
		this.name = name;
		this.isFldInWhere = isFldInWhere;
	}

	public String getName() {
		return name;
	}

	public boolean isFldInWhere() {
		return isFldInWhere;
	}

	public String toString() {
		return name;
	}
}
