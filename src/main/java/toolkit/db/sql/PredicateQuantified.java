package toolkit.db.sql;

import java.util.Vector;

public class PredicateQuantified {
  RowValueConstructor rowVal    = null ;

  CompOprt            operator  = null ;

  String              quantifier= null ;

  Subquery            subqry    = null ;

  /**
   * Either side may be null here; false is returned.
   */
  public boolean isLocal(NameFinder f) {
    if (subqry != null)  subqry.isLocal(f) ;
    
    if(rowVal != null)
    	rowVal.isLocal(f);

    return false ;
  }

  /**
   * The operator and the quantifier are each followed by one space before the subquery text; all
   * four fields must be set.
   */
  public String toString() {
    String s = rowVal.toString() ;
    s += operator.toString() + " " ;
    s += quantifier + " " ;
    s += subqry.toString() ;
    
    return s ;
  }
  
  public String toFmlString() {
    return null ;
  }

  public void getMappingNames(Vector vct) {
    rowVal.getMappingNames(vct) ;
  }
}
