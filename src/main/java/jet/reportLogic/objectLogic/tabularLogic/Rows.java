/*
 * Vertical counterpart of Columns: an ordered list of GridRow heights with one vertical spacing
 * value, from which spans and the total height are computed. Rows are added or removed either
 * plainly or through the KeepTotalHeight variants. Those variants hand the height change to
 * resizeHeightBetween so that the other rows absorb it. That method splits the amount evenly,
 * gives out the remainder one unit at a time from the first row, and floors shrunk rows at 600.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

public class Rows extends ArrayList{     
    /**
     * Gap between adjacent rows; getTotalHeight adds one more at the top and one at the bottom.
     */
    public int vCellSpacing = 0;
    
    public Rows(){
        super();
    } 
    /**
     * Creates that many default rows up front, so size equals the given capacity.
     */
    public Rows(int initialCapacity){
        super(initialCapacity);
        for(int k = 0; k< initialCapacity; k++)
            this.add( new GridRow() );
    }
    public GridRow getGridRow(int index){
        return (GridRow)this.get(index);
    }
    public int getGridRowHeightAt(int index){
        return getGridRow(index).getHeight();
    } 
    /**
     * Inclusive sum of heights plus one spacing per gap. For example, heights 500, 700 with
     * spacing 20 give 1200 + 20 = 1220. An invalid range returns 0.
     */
    public int getGridRowHeightBetween(int index1, int index2){
        int v = 0;
        if(index2 >= index1 && index1 >= 0 && index2 < this.size()){
            for(int k = index1; k<= index2; k++){
                v += getGridRowHeightAt( k );
            }
            v += vCellSpacing * (index2-index1);
        }
        return v;
    } 
    public int getTotalHeight(){
        return getGridRowHeightBetween( 0, this.size() -1 ) + vCellSpacing * 2;
    } 
    public void addGridRow(GridRow gridRow){
        this.add( gridRow );
    }
    public void setGridRowHeightAt(int index, int height){
        getGridRow( index ).setHeight( height );
    }
    /**
     * The removed height plus one gap is spread over the remaining rows; nothing is resized once
     * the list is empty.
     */
    public void deleteKeepTotalHeight(int index){
        if(index < -1 || index >= this.size())
            return;
        GridRow rtv = (GridRow)this.remove( index );
        if(this.size() > 0)
            this.resizeTotalHeight( rtv.getHeight() + vCellSpacing);
    }
    public void delete(int index){
        if(index < -1 || index >= this.size())
            return;
        GridRow rtv = (GridRow)this.remove( index );
        
    }
    /**
     * Index -1 appends. All rows, including the new one, shrink by value plus one gap in total.
     */
    public void addKeepTotalHeight(int index, int value){
        if(index < -1 || index > this.size())
            return;
        if(index == -1)
            this.add(new GridRow(value));
        else this.add( index, new GridRow( value ) );
        this.resizeTotalHeight( -(value + vCellSpacing) );
    }
    public void add(int index, int value){
        if(index < -1 || index > this.size()) 
            return;
        if(index == -1)          
        this.add(new GridRow(value));
        else this.add( index , new GridRow( value ) );
    }
    public void resizeTotalHeight(int value){
        resizeHeightBetween( 0, this.size() -1, value);
    }
    /**
     * For value -7 over two rows, each loses 3 and the first loses 1 more. Results are floored at
     * 600, so rows already near 600 absorb less than their share.
     */
    public void resizeHeightBetween(int index1, int index2, int value){
        if(index2 < index1 || index1 < 0 || index2 >= this.size())
            return;
        int row = index2 - index1 + 1;
        int decGPerRow = 0;
        if(value > 0){
            int gTotal = 1 * row;
            decGPerRow = value / gTotal;
            for(int k = index1; k<= index2; k++)
                setGridRowHeightAt( k,getGridRowHeightAt( k )+ decGPerRow * 1 );
            value -= decGPerRow * gTotal;   
            while(value >= 1){
                for(int k = index1; k<= index2; k++){
                    setGridRowHeightAt( k,getGridRowHeightAt( k )+ 1);
                    value--;
                    if(value < 1) break;
                }               
            }
       }
        else if(value < 0){
            int gTotal = 1 * row;
            decGPerRow = -(value / gTotal); 
            for(int k = index1; k<= index2; k++){
                int gv = getGridRowHeightAt( k ) - decGPerRow * 1;
                if(gv < 600) gv = 600;
                setGridRowHeightAt( k, gv );
            }
            value += decGPerRow * gTotal;
            while(value <= -1){
                for(int k = index1; k<= index2; k++){
                    int gv = getGridRowHeightAt( k ) - 1;
                    if(gv < 600) gv = 600;
                    setGridRowHeightAt( k, gv );
                    value += 1;
                    if(value > -1) break;
                }
            }
        }
        setGridRowHeightAt( this.size()-1,getGridRowHeightAt( this.size()-1 )+ value);    
    }
    
}
