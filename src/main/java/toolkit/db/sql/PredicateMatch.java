package toolkit.db.sql;

import java.util.Vector;

public class PredicateMatch {
  boolean          unique = false ;
  
  Subquery         subqry = null ;
  
  String           range  = null ;
  
  public RowValueConstructor rowVal = null ;
  
  /**
   * Both operands must be set; they are visited, but false is returned.
   */
  public boolean isLocal(NameFinder f) {
    rowVal.isLocal(f) ;
    subqry.isLocal(f);
    
    return false ;
  }

  public String toString() {
    return rowVal.toString() + " MATCH "
           + (unique ? "UNIQUE " : "") + (range == null ? "" : range+" ") 
           + subqry.toString() ;
  }
  
  public String toFmlString() {
    return null ;
  }

  /**
   * Only the row value contributes names; the subquery adds none.
   */
  public void getMappingNames(Vector vct) {
    rowVal.getMappingNames(vct) ;
  }
}
