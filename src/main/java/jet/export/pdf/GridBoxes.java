/*
 * Indexes GridBox objects twice: by exact y value into rows kept sorted by x, and by exact x value
 * into columns kept sorted by y.
 */
package jet.export.pdf;

import java.util.Hashtable;
import java.util.Vector;

class GridBoxes {
	Hashtable hboxes = new Hashtable();

	Hashtable vboxes = new Hashtable();

	void add(GridBox box) {
		// add to horizontal vector
		Float key = new Float(box._y);
		Vector v = (Vector) hboxes.get(key);
		if (v == null) {
			v = new Vector();
			hboxes.put(key, v);
		}
		// box sorted by box._x
		int low = 0, high = v.size(), i = 0;
		// Binary search for the insert index. With x values 10 and 30, adding 20 ends with i=1; an
		// equal x stops at the match, so the new box goes before it.
		while (low < high) {
			i = (low + high) / 2;
			GridBox bx = (GridBox) v.elementAt(i);
			if (box._x < bx._x)
				high = i;
			else if (box._x > bx._x)
				low = ++i;
			else
				// equals
				break;
		}
		v.insertElementAt(box, i);
		// add to vertical vector
		key = new Float(box._x);
		v = (Vector) vboxes.get(key);
		if (v == null) {
			v = new Vector();
			vboxes.put(key, v);
		}
		// box sorted by box._y
		low = 0;
		high = v.size();
		i = 0;
		while (low < high) {
			i = (low + high) / 2;
			GridBox bx = (GridBox) v.elementAt(i);
			if (box._y < bx._y)
				high = i;
			else if (box._y > bx._y)
				low = ++i;
			else
				// equals
				break;
		}
		v.insertElementAt(box, i);
	}
}
