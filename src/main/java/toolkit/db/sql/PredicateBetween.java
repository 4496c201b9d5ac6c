/*
 * Models a BETWEEN predicate over three row values. It renders the predicate as SQL or formula
 * text and collects mapping names from all three operands. Every method dereferences all three
 * operands, so each must be set before use.
 */
package toolkit.db.sql;

import java.util.Vector;

public class PredicateBetween {
  public boolean  bNot  = false ;
  
  public RowValueConstructor rowVal1 = null ;
  
  public RowValueConstructor rowVal2 = null ;
  
  public RowValueConstructor rowVal3 = null ;
  
  /**
   * Each operand is visited for its effect on the finder, but the results are discarded and false
   * is returned.
   */
  public boolean isLocal(NameFinder f) {
    rowVal1.isLocal(f) ;
    rowVal2.isLocal(f) ;
    rowVal3.isLocal(f) ;
    
    return false ;
  }
				  
  public String toString() {
    return rowVal1.toString() + (bNot ? " NOT " : "") + " BETWEEN " + rowVal2.toString() + " AND " + rowVal3.toString() ;
  }
  
  public String toFmlString() {
    return rowVal1.toFmlString() + (bNot ? " NOT " : "") + " BETWEEN " + rowVal2.toFmlString() + " AND " + rowVal3.toFmlString() ;
  }
  
  public void getMappingNames(Vector vct) {
    rowVal1.getMappingNames(vct) ;
    rowVal2.getMappingNames(vct) ;
    rowVal3.getMappingNames(vct) ;
  }
}
