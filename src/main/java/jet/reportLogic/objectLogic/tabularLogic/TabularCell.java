/*
 * Ties an integer address to a set of GridCell objects and a Vector of child entries, and answers
 * questions about the x and y coordinates of those cells. The bounds methods scan the set, the
 * remove methods drop every cell in a given column or row, and the shift methods move all cells by
 * a delta in place.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class TabularCell{
    private int address = -1;
    /**
     * As a HashSet, it ignores a second add of the same GridCell, and addGridCell then returns
     * false.
     */
    private HashSet gridCells = new HashSet();
    /**
     * setSons replaces this Vector wholesale, and getSons returns the same instance, so callers
     * share it.
     */
    private Vector sons = new Vector();
    
    public TabularCell(int address){
        this.address = address;
    }
    public TabularCell(int address, GridCell gc){
        this.address = address;
        gridCells.add(gc);
    }
    public void setSons(Vector sons){
        this.sons = sons;
    }
    public Vector getSons(){
        return this.sons;
    }
    public void setAddress(int address){
        this.address = address;
    }
    public int getAddress(){
        return address;
    }
    public boolean addGridCell(GridCell gc){
        return gridCells.add(gc);
    }
    public boolean removeGridCell(GridCell gc){
        return gridCells.remove( gc );
    }
    /**
     * Compares coordinates rather than identity, so any cell at (x, y) matches.
     */
    public boolean containGridCell(int x, int y){
        GridCell[] gcs = getGridCellArray();
        for(int i = 0; i<gcs.length; i++)
            if(gcs[i].x == x && gcs[i].y == y )
                return true;
        return false;
    }
    protected int getMaxX(){
        // Returns Integer.MIN_VALUE on an empty set; getMinX returns Integer.MAX_VALUE in that
        // case, and the y versions behave the same way.
        int x,max = Integer.MIN_VALUE;
        x = 0;
        for(Iterator i=gridCells.iterator(); i.hasNext();)
            if( (x=((GridCell)i.next()).x) > max)
                max = x;
        return max;
    }
    protected int getMinX(){
        int x,min = Integer.MAX_VALUE;
        x = 0;
        for(Iterator i=gridCells.iterator(); i.hasNext();)
            if( (x=((GridCell)i.next()).x) < min)
                min = x;
        return min;
    }
    protected int getMaxY(){
        int y,max = Integer.MIN_VALUE;
        y = 0;
        for(Iterator i=gridCells.iterator(); i.hasNext();)
            if( (y=((GridCell)i.next()).y) > max)
                max = y;
        return max;
    }
    protected int getMinY(){
        int y,min = Integer.MAX_VALUE;
        y=0;
        for(Iterator i=gridCells.iterator(); i.hasNext();)
            if( (y=((GridCell)i.next()).y) < min)
                min = y;
        return min;
    }
    protected void removeGridCellX(int x){
        // Loops over an array copy, so removing from the set during the loop does not disturb
        // iteration.
        GridCell[] gcs = getGridCellArray();
        for(int i = 0; i<gcs.length; i++){
            if(gcs[i].x == x )
                removeGridCell(gcs[i]);
        }
    }
    protected void removeGridCellY(int y){
        GridCell[] gcs = getGridCellArray();
        for(int i = 0; i<gcs.length; i++){
            if(gcs[i].y == y )
                removeGridCell(gcs[i]);
        }
    }
    
    
    public int getGridCellAmount(){
        return gridCells.size();
    }
    /**
     * The array order follows HashSet iteration, not coordinate order.
     */
    public GridCell[] getGridCellArray(){
        GridCell[] gcs = new GridCell[gridCells.size()];
        int i = 0;
        for(Iterator it = gridCells.iterator(); it.hasNext();)
            gcs[i++] = (GridCell) it.next();    
        return gcs;
    }
    /**
     * Subtracts delta from every cell's x in place; a negative delta shifts cells the other way.
     */
    protected void decreaseAllGridOnX(int delta){
        for(Iterator i=gridCells.iterator(); i.hasNext();)
            ((GridCell)i.next()).x -= delta;
    }
    protected void decreaseAllGridOnY(int delta){
        for(Iterator i=gridCells.iterator(); i.hasNext();)
            ((GridCell)i.next()).y -= delta;
    }
    
    protected void increaseAllGridOnX(int delta){
        for(Iterator i=gridCells.iterator(); i.hasNext();)
            ((GridCell)i.next()).x += delta;
    }
    protected void increaseAllGridOnY(int delta){
        for(Iterator i=gridCells.iterator(); i.hasNext();)
            ((GridCell)i.next()).y += delta;
    }
    public String toString(){
        return address+gridCells.toString();    
    }
}
