package toolkit.db.sql;

import java.util.Vector;

public class PredicateLike {
  public boolean          bNot     = false ; 
  
  public CharValueExpression charVal1 = null ;

  public CharValueExpression charVal2 = null ;

  public CharValueExpression charVal3 = null ;
  
  /**
   * Only the subject and the pattern are visited, and the result is false regardless of them.
   */
  public boolean isLocal(NameFinder f) {
    charVal1.isLocal(f) ;
    charVal2.isLocal(f) ;

    return false ;
  }

    
  
  
  public void getSTW(Vector vct) {
    // A predicate with an ESCAPE operand adds nothing. Otherwise an entry such as {name, "NOT
    // LIKE", "a%"} is added when the subject resolves to a mapping name and the pattern to a
    // value.
    if (charVal3 != null) return ;
    
    MappingName mappingName = charVal1.getCR() ;
    
    if (mappingName == null) return ;
    
    String value = charVal2.getVal() ;
    if (value != null) {
      vct.addElement(new Object[] {mappingName, (bNot ? "NOT " : "")+"LIKE", value}) ;
    }
  }
  
  public String toString() {
    return charVal1.toString() + (bNot ? " NOT " : "") + " LIKE " 
           +charVal2.toString() + (charVal3 == null ? "" : " ESCAPE " + charVal3.toString());
  }
  
  public String toFmlString() {
    return charVal1.toFmlString() + (bNot ? " NOT " : "") + " LIKE " 
           +charVal2.toFmlString() + (charVal3 == null ? "" : " ESCAPE " + charVal3.toFmlString());
  }
  
  public void getMappingNames(Vector vct) {
    if (charVal1 != null) charVal1.getMappingNames(vct) ;
    if (charVal2 != null) charVal2.getMappingNames(vct) ;
    if (charVal3 != null) charVal3.getMappingNames(vct) ;
  }
}
