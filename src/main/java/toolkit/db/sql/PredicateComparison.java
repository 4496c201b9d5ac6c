package toolkit.db.sql;

import java.util.ArrayList;
import java.util.Vector;

public class PredicateComparison {  
  public CompOprt           operator  = null ;
  public RowValueConstructor rowVal1 = null ;
  public RowValueConstructor rowVal2 = null ;

  public boolean isLocal(NameFinder f) {
    boolean b=false ;
    
    ArrayList vlist = new ArrayList();
    
    if(rowVal1!=null){
    	b = rowVal1.isLocal(f) ;
    	vlist.add(rowVal1);
    }
    
    if(rowVal2!=null){
    	b |= rowVal2.isLocal(f) ;
    	vlist.add(rowVal2);
    }

    // When no operand is local, the predicate still counts as local if isBigDSBesidesHive accepts
    // the collected operands and both operands are record-level. Both are dereferenced here, so
    // this path needs both to be non-null.
    if(!b && f.isBigDSBesidesHive(vlist)){
    	if(rowVal1.isRecordLevel(f) && rowVal2.isRecordLevel(f))
    	b=true;
    }

    
    return b ;
  }

  /**
   * Adds an entry such as {name, operator text, "10"} only when the left side resolves to a
   * mapping name and the right side to a value; otherwise the vector is untouched.
   */
  public void getSTW (Vector vct) {
    MappingName mappingName = rowVal1.getCR() ;
    
    if (mappingName == null) return ;
    String value = rowVal2.getVal() ;
    if (value != null) {
      vct.addElement(new Object[] {mappingName, operator.toSTWString(), value}) ;
    }
  }
  
  public String toString() {
    return rowVal1.toString() + operator.toString() + rowVal2.toString() ;
  }

  public String toFmlString() {
    return rowVal1.toFmlString() + operator.toFmlString() + rowVal2.toFmlString() ;
  }
  
  public void getMappingNames(Vector vct) {
    rowVal1.getMappingNames(vct) ;
    rowVal2.getMappingNames(vct) ;
  }
}
