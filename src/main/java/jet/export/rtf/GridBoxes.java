/*
 * Indexes grid boxes twice: by y, into rows ordered by x, and by x, into columns ordered by y, so
 * each box appears in one row list and one column list.
 */
package jet.export.rtf;

import java.util.Hashtable;
import java.util.Vector;

class GridBoxes
{
    /**
     * The key is y as an Integer, and the value is a Vector of the boxes with that y in ascending
     * x; vboxes mirrors this keyed by x.
     */
    Hashtable hboxes = new Hashtable();
    Hashtable vboxes = new Hashtable();
     
    void add(GridBox box){
        // rows
        Integer yKey = Integer.valueOf(box.y);
        Vector vect = (Vector)hboxes.get(yKey);
        if (vect == null){
            vect = new Vector();
            hboxes.put(yKey, vect);
        }
		// binary search for the insertion position, ordered by x
		int w = 0;
		int i = 0, j = vect.size();
		// When the loop ends, w is the insertion point. An equal x stops the search at that box,
		// so the new box goes just before it and duplicates are kept. Example: for xs 10, 30 and a
		// new 20, w=1 hits 30 and sets j=1; w=0 hits 10, and w and i become 1; the box is inserted
		// at 1.
		while (i < j) {
			w = (i + j) / 2;
			GridBox fw = (GridBox) vect.elementAt(w);
			if (box.x < fw.x) {
				j = w;
			} else if (box.x > fw.x) {
				w++;
				i = w;
			} else {
				break;
			}
		}
		vect.insertElementAt(box, w);
            
        //columns
        Integer XKey = Integer.valueOf(box.x);
        vect = (Vector)vboxes.get(XKey);
        if (vect == null){
            vect = new Vector();
            vboxes.put(XKey, vect);
        }
		// binary search for the insertion position, ordered by y
		w = 0;
		i = 0;
		j = vect.size();
		while (i < j) {
			w = (i + j) / 2;
			GridBox fw = (GridBox) vect.elementAt(w);
			if (box.y < fw.y) {
				j = w;
			} else if (box.y > fw.y) {
				w++;
				i = w;
			} else {
				break;
			}
		}
		vect.insertElementAt(box, w);
    }
}
