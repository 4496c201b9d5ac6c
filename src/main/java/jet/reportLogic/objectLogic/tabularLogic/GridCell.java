/*
 * A mutable coordinate pair whose public fields callers change in place. toString prints it as
 * "(x,y)".
 */
package jet.reportLogic.objectLogic.tabularLogic;

/**
 * One position of the grid of a tabular: column x and row y, both counted from 0. A tabular cell
 * covers a set of grid cells; the positions move when columns or rows are inserted or removed, so
 * two grid cells are the same only when they are the same object.
 */
public class GridCell{
    public int x;
    public int y;

    public GridCell(int x, int y){
        this.x = x;
        this.y = y;
    }

    public String toString(){
        return "(" + x + "," + y + ")";
    }
}
