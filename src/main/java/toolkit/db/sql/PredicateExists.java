package toolkit.db.sql;

public class PredicateExists {
  boolean  bNot = false ;
  
  Subquery subqry = null ;
  
  /**
   * The subquery is visited when present, but this predicate always reports false.
   */
  public boolean isLocal(NameFinder f) {
    if (subqry != null) {
      subqry.isLocal(f) ;
    }
    
    return false ;
  }

  public String toString() {
    String s = (bNot ? " NOT " : "") + " EXISTS " ;
    s += subqry.toString() ;
    
    return s ;
  }
  
  /**
   * No formula form; returns null.
   */
  public String toFmlString() {
    return null ;
  }
}
