/*
 * Placeholder interval term that never reports local and renders a fixed name.
 */
package toolkit.db.sql;

public class IntervalTerm {
	public boolean isLocal(NameFinder sqf) {
		return false;
	}

	public String toString() {
		return "IntervalTerm";
	}
}
