package toolkit.db.sql;

import java.util.ArrayList;
import java.util.Vector;

public class PredicateNull {  
  public boolean             bNot   = false ;  
  
  public RowValueConstructor rowVal = null ;
  
  public boolean isLocal(NameFinder f) {
	ArrayList vlist = new ArrayList();
	vlist.add(rowVal);
    boolean b=false ;
    
    // The operand's own locality is discarded; only the finder's isBigDSBesidesHive check on the
    // one-element list decides the result.
    rowVal.isLocal(f) ;
    
    if(f.isBigDSBesidesHive(vlist)){
    	b=true;
    }
    
    return b;
  }
  
  public void getSTW(Vector vct) {
    MappingName mappingName = rowVal.getCR() ;
    
    if (mappingName == null) return ;
    
    // The entry carries an empty value, because the operator text, such as "IS NOT NULL", holds
    // the whole test.
    vct.addElement(new Object[] {mappingName, "IS " + (bNot ? "NOT NULL" : "NULL"), ""}) ;
  }
  
  public String toString() {
    return rowVal.toString() + " IS " + (bNot ? " NOT " : "") + "NULL " ;
  }
  
  public String toFmlString() {
    // Negation is a leading "!", giving for example " !IsNull(x)".
    return (bNot ? " !" : "") + "IsNull("+ rowVal.toFmlString()+")";
  }
  
  public void getMappingNames(Vector vct) {
    rowVal.getMappingNames(vct) ;
  }
}
