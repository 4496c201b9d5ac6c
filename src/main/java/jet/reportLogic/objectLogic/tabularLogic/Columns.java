/*
 * Keeps an ordered list of GridColumn widths plus one horizontal spacing value, and derives spans
 * and the total width from them. Columns are inserted or removed either plainly or through the
 * KeepTotalWidth variants. Those variants pass the size change to resizeWidthBetween, which grows
 * or shrinks every column to compensate. That method splits an amount evenly, hands out the
 * remainder one unit at a time starting from the first column, and never shrinks a column below
 * 600.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

public class Columns extends ArrayList{
    /**
     * Gap between adjacent columns; getTotalWidth also counts one gap at each outer edge.
     */
    public int hCellSpacing = 0;
    
    public Columns(){
        super();
    }
    /**
     * Fills the list with that many default columns, so size equals the given capacity.
     */
    public Columns(int initialCapacity){
        super(initialCapacity);
        for(int k = 0; k< initialCapacity; k++)
            this.add( new GridColumn() );
    }
    public GridColumn getGridColumn(int index){
        return (GridColumn)this.get(index);
    }
    public void setGridColumnWidthAt(int index, int width){
        getGridColumn( index ).setWidth( width );
    }
    public int getGridColumnWidthAt(int index){
        return getGridColumn(index).getWidth();
    }
    /**
     * Sums widths from index1 to index2 inclusive plus one spacing per gap. For example, widths
     * 100, 200, 300 with spacing 10 give 600 + 20 = 620. An invalid range returns 0.
     */
    public int getGridColumnWidthBetween(int index1, int index2){
        int v = 0;
        if(index2 >= index1 && index1 >= 0 && index2 < this.size()){
            for(int k = index1; k<= index2; k++){
                v += getGridColumnWidthAt( k );
            }
            v += hCellSpacing * (index2-index1);
        }
        return v;
    } 
    /**
     * With the example above this gives 620 + 20 = 640; an empty list gives 2 * hCellSpacing.
     */
    public int getTotalWidth(){
        return getGridColumnWidthBetween( 0, this.size() -1 ) + hCellSpacing * 2;
    }
    /**
     * The removed width plus one gap is shared out among the remaining columns; nothing is resized
     * if the list is now empty.
     */
    public void deleteKeepTotalWidth(int index){
        if(index < -1 || index >= this.size())
            return;
        GridColumn rtv = (GridColumn)this.remove( index );
        if(this.size() > 0)
            this.resizeTotalWidth( rtv.getWidth() + hCellSpacing);
    }
    public void delete(int index){
        if(index < -1 || index >= this.size())
            return;
        GridColumn rtv = (GridColumn)this.remove( index );
    }
    /**
     * Index -1 appends. The new column takes part in the shrink too, so its own width drops below
     * value.
     */
    public void addKeepTotalWidth(int index, int value){
        if(index < -1 || index > this.size())
            return;
        if(index == -1)
            this.add( new GridColumn( value ) );
        else this.add( index, new GridColumn( value ) );
        this.resizeTotalWidth( -(value + hCellSpacing) );
    }
    public void add(int index, int value){
        if(index < -1 || index > this.size())
            return;
        if(index == -1)
            this.add( new GridColumn(  value  ) );
        else this.add( index , new GridColumn( value ) );
    }
    public void resizeTotalWidth(int value){
        resizeWidthBetween( 0, this.size() -1, value);
    }
    /**
     * For value 10 over three columns, each gains 3 and the remainder 1 goes to the first column.
     * For value -10, each loses 3 and the first loses 1 more, each floored at 600, so the total
     * can shrink by less than asked.
     */
    public void resizeWidthBetween(int index1, int index2, int value){
        if(index2 < index1 || index1 < 0 || index2 >= this.size())
            return;
        int column = index2 - index1 + 1;
        int decGPerColumn = 0;
        if(value > 0){
            int gTotal = 1 * column;
            decGPerColumn = value / gTotal;
            for(int k = index1; k<= index2; k++)
                setGridColumnWidthAt( k,getGridColumnWidthAt( k )+ decGPerColumn * 1 );
            value -= decGPerColumn * gTotal;   
            while(value >= 1){
                for(int k = index1; k<= index2; k++){
                    setGridColumnWidthAt( k,getGridColumnWidthAt( k )+ 1);
                    value--;
                    if(value < 1) break;
                }               
            }
       }
        else if(value < 0){
            int gTotal = 1 * column;
            decGPerColumn = -(value / gTotal); 
            for(int k = index1; k<= index2; k++){
                int gv = getGridColumnWidthAt( k ) - decGPerColumn * 1;
                if(gv < 600) 
                	gv = 600;
                setGridColumnWidthAt( k, gv );
            }
            value += decGPerColumn * gTotal;
            while(value <= -1){
                for(int k = index1; k<= index2; k++){                  
                    int gv = getGridColumnWidthAt( k ) - 1;
                    if(gv < 600) 
                    	gv = 600;
                    setGridColumnWidthAt( k, gv );
                    value ++;
                    if(value > -1) break;
                }
            }
            
        }
        setGridColumnWidthAt( this.size()-1,getGridColumnWidthAt( this.size()-1 )+ value);  
    }
    
}
