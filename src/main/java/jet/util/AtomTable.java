/*
 * Keeps two Hashtables in step: byAtom maps each Integer atom to its object, and byName maps each
 * object back to its first atom. maxAtom tracks the highest atom ever added so that
 * getNextAvailableAtom can hand out a fresh number. Hashtable rejects a null object.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Numbers ("atoms") paired with objects, looked up either way: the font and color tables of rich
 * text, where a font or color is referred to by its number.
 */
public class AtomTable {
	private Hashtable byAtom = new Hashtable();
	private Hashtable byName = new Hashtable();
	private int maxAtom = -1;

	/**
	 * Pairs the atom with the object; an atom added again gets the new object.
	 */
	public void addAtom(int atom, Object name) {
		Object old = byAtom.put(new Integer(atom), name);
		// The old object's reverse entry is dropped only if it points at this atom. If atoms 1 and
		// 2 both hold "Arial", replacing atom 2 keeps "Arial" mapped to 1.
		if (old != null && new Integer(atom).equals(byName.get(old)))
			byName.remove(old);
		// An object that is already mapped keeps its earlier atom.
		if (!byName.containsKey(name))
			byName.put(name, new Integer(atom));
		// maxAtom never goes down, because atoms are never removed.
		if (atom > maxAtom)
			maxAtom = atom;
	}

	/**
	 * @return the object of the atom, or null
	 */
	public Object getName(int atom) {
		return byAtom.get(new Integer(atom));
	}

	/**
	 * @return the (first added) atom of an equal object, or -1
	 */
	public int getAtom(Object name) {
		Integer atom = (Integer) byName.get(name);
		return atom == null ? -1 : atom.intValue();
	}

	/**
	 * @return one more than the highest atom, 0 for an empty table
	 */
	public int getNextAvailableAtom() {
		return maxAtom + 1;
	}

	/**
	 * @return the objects of the table
	 */
	public Enumeration names() {
		return byAtom.elements();
	}

	public int size() {
		return byAtom.size();
	}
}
