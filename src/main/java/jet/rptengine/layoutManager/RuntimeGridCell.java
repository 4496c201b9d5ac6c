/*
 * Holds a column and row as public mutable fields, with equality on both coordinates and a hash
 * built from both.
 */
package jet.rptengine.layoutManager;

/**
 * One grid position of a tabular: column x, row y. Two grid cells at the same position are equal.
 */
public class RuntimeGridCell {
    public int x;

    public int y;

    public RuntimeGridCell(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RuntimeGridCell))
            return false;
        RuntimeGridCell cell = (RuntimeGridCell) obj;
        return cell.x == x && cell.y == y;
    }

    @Override
    public int hashCode() {
        // Example: (1,2) hashes to 33, and so does (0,33), so equal hashes do not imply equal
        // cells.
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
