package toolkit.db.sql;

import java.util.Vector;

public class PredicateOverlaps {
  public RowValueConstructor rowVal1 = null ;
  
  public RowValueConstructor rowVal2 = null ;
  
  public boolean isLocal(NameFinder f) {
  	// Null operands are skipped here, though toString and getMappingNames need both to be set;
  	// false is returned.
  	if(rowVal1!=null)
    	rowVal1.isLocal(f) ;
  	if(rowVal2!=null)
    	rowVal2.isLocal(f) ;
    
    return false ;
  }
		    
  public String toString() {
    return rowVal1.toString() + " OVERLAPS " + rowVal2.toString() ;
  }
  
  public String toFmlString() {
    return null ;
  }
  
  public void getMappingNames(Vector vct) {
    rowVal1.getMappingNames(vct) ;
    rowVal2.getMappingNames(vct) ;
  }
}
