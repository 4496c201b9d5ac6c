/*
 * Holds one tabular cell index together with a set of RuntimeGridCell objects and an IntVector of
 * son indices; grid cells can be added, removed as objects or by matching x or y, and searched by
 * coordinates.
 */
package jet.rptengine.layoutManager;

import java.util.HashSet;
import java.util.Iterator;

import jet.util.IntVector;

public class RuntimeTabularCell {
    private int cellIndex = -1;

    /**
     * A HashSet, so adding a cell equal to one already held returns false and changes nothing, and
     * iteration order is unspecified.
     */
    private HashSet cells = new HashSet();

    private IntVector sons = new IntVector();

    public RuntimeTabularCell(int cellIndex) {
        this.cellIndex = cellIndex;
    }

    public RuntimeTabularCell(int cellIndex, RuntimeGridCell rCell) {
        this.cellIndex = cellIndex;
        cells.add(rCell);
    }

    public void setSons(IntVector sons) {
        // Keeps the result of clone() instead of the caller's vector.
        this.sons = (IntVector) sons.clone();
    }

    public IntVector getSons() {
        return sons;
    }

    public void setCellIndex(int idx) {
        cellIndex = idx;
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public boolean addCell(RuntimeGridCell cell) {
        return cells.add(cell);
    }

    public boolean removeCell(RuntimeGridCell cell) {
        return cells.remove(cell);
    }

    public boolean containCell(int va, int vb) {
        // Linear scan over a snapshot of the set comparing both coordinates; an empty set returns
        // false.
        RuntimeGridCell[] rcs = getGridCellArray();
        for (int i = 0; i < rcs.length; i++) {
            if (rcs[i].x == va && rcs[i].y == vb)
                return true;
        }
        return false;
    }

    public void removeCellX(int cx) {
        // Iterates over an array snapshot, so removing from the HashSet inside the loop does not
        // trigger a ConcurrentModificationException.
        RuntimeGridCell[] rcs = getGridCellArray();
        for (int i = 0; i < rcs.length; i++) {
            if (rcs[i].x == cx) {
                removeCell(rcs[i]);
            }
        }
    }

    public void removeCellY(int cy) {
        RuntimeGridCell[] rcs = getGridCellArray();
        for (int i = 0; i < rcs.length; i++) {
            if (rcs[i].y == cy) {
                removeCell(rcs[i]);
            }
        }
    }

    public int geGridCellAmount() {
        return cells.size();
    }

    public RuntimeGridCell[] getGridCellArray() {
        // Array order follows the HashSet iterator and is not stable across changes.
        int i = 0;
        RuntimeGridCell[] cs = new RuntimeGridCell[cells.size()];
        Iterator it = cells.iterator();
        while (it.hasNext()) {
            RuntimeGridCell cell = (RuntimeGridCell) it.next();
            cs[i++] = cell;
        }
        return cs;
    }

    @Override
    public String toString() {
        // Prints the index directly followed by the set, for example 3 then the bracketed cell
        // list.
        return cellIndex + cells.toString();
    }
}
