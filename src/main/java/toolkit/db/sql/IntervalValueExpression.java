/*
 * Placeholder interval expression that never reports local and renders a fixed name.
 */
package toolkit.db.sql;

public class IntervalValueExpression {
	public boolean isLocal(NameFinder sqf) {
		return false;
	}

	public String toString() {
		return "IntervalValueExpression";
	}
}
