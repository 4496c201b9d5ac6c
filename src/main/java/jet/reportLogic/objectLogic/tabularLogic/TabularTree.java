/*
 * Stores rows of tabular cell addresses as a list of IntVector, one per added row. It can report
 * whether an address appears in any row, or return all rows joined into one IntVector in row
 * order.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;

import jet.util.IntVector;

public class TabularTree{
    private ArrayList rows = null;
    public TabularTree(){
        rows = new ArrayList();
    }
    /**
     * Checks each row in turn and stops at the first row containing the address.
     */
    public boolean contain( int  address){
        for(int i = 0; i<rows.size();i++){
            if( ((IntVector) rows.get(i)).contains(address) )
                return true;
        }
        return false;
    }       
    public IntVector getFlowTabularCell(){
        IntVector tas = new IntVector();
        for(int i=0; i<rows.size(); i++)
            tas.addElements( (IntVector)rows.get(i) , false );          
        return tas;
    }
    public IntVector getRow(int index){
        return (IntVector)rows.get( index );
    }
    public int getRowSize(){
        return rows.size();
    }
    public void addTabularCells(IntVector ivs ){
        rows.add( ivs ); 
    }
    /**
     * Returns the internal list itself, so changes made by the caller change this tree.
     */
    public ArrayList getArrayList(){
        return this.rows;
    }

}
