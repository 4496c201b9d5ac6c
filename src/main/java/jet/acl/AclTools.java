/*
 * Static helpers that keep a JetVector of names free of repeats and nulls. The Vector is created
 * only on the first add.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetVector;

/**
 * Helpers for the name lists (users, roles, groups) that the principals keep in JetVector
 * properties. A list that holds no vector counts as empty. Names are compared exactly.
 */
public class AclTools {

	private AclTools() {
	}

	/**
	 * Adds the name unless the list already has it.
	 */
	public static void addString(JetVector v, String s) {
		// Null names and names already present are ignored, so adding the same name twice leaves
		// one entry.
		if (s == null || isHaveString(v, s))
			return;
		if (v.get() == null)
			v.set(new Vector(3));
		v.add(s);
	}

	public static void removeString(JetVector v, String s) {
		// A list with no vector has nothing to remove and is left without one.
		if (v.get() == null)
			return;
		v.remove(s);
	}

	public static boolean isHaveString(JetVector v, String s) {
		Vector names = v.get();
		return names != null && names.contains(s);
	}

	/**
	 * Makes the list hold the given names, in their order, without repeats; null empties it.
	 */
	public static void setStrings(JetVector v, Vector strings) {
		// Always sets a new vector, even for null, so afterwards the list is empty rather than
		// absent; getLength gives 0 either way.
		Vector names = new Vector(strings == null ? 3 : strings.size());
		for (int i = 0; strings != null && i < strings.size(); i++) {
			Object s = strings.elementAt(i);
			if (s != null && !names.contains(s))
				names.addElement(s);
		}
		v.set(names);
	}

	public static int getLength(JetVector v) {
		Vector names = v.get();
		return names == null ? 0 : names.size();
	}
}
