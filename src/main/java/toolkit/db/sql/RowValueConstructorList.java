package toolkit.db.sql;

import java.util.Vector;

public class RowValueConstructorList {
  public Vector vct = null ;
  
  public RowValueConstructorList() {
    vct = new Vector() ;
  }
  
  public void  addElement(RowValueConstructorElement rowValEl) {
    vct.addElement(rowValEl) ;
  }

  /**
   * The non-short-circuit |= visits every element even after one is found local; an empty list
   * gives false.
   */
  public boolean isLocal(NameFinder f) {
    boolean b = false ;
    
    for(int i=0, numOfEl=vct.size(); i < numOfEl; i++) {
      b |= ((RowValueConstructorElement)vct.elementAt(i)).isLocal(f) ;
    }
    
    return b ;
  }
  
  public boolean isRecordLevel(NameFinder f) {
      boolean b = false ;
      
      for(int i=0, numOfEl=vct.size(); i < numOfEl; i++) {
        b |= ((RowValueConstructorElement)vct.elementAt(i)).isRecordLevel(f) ;
      }
      
      return b ;
    }
    
    public String toString() {
    String s = "" ;
    
    for(int i=0, numOfEl=vct.size(); i < numOfEl; i++) {
      RowValueConstructorElement rowValEl = 
                      (RowValueConstructorElement)vct.elementAt(i) ;
      
      // The first element replaces the empty start, so no leading comma appears: a, b and c give
      // "a,b,c". An empty list gives "".
      if (i == 0) s = rowValEl.toString() ;
      else        s += "," + rowValEl.toString() ;
    }
    
    return s ;
  }
       
  public String toFmlString() {
    String s = "" ;
    
    for(int i=0, numOfEl=vct.size(); i < numOfEl; i++) {
      RowValueConstructorElement rowValEl = 
                      (RowValueConstructorElement)vct.elementAt(i) ;
      
      if (i == 0) s = rowValEl.toFmlString() ;
      else        s += "," + rowValEl.toFmlString() ;
    }
    
    return s ;
  }
  
  /**
   * Names go into the caller's vector, not into this list's own field of the same name.
   */
  public void getMappingNames(Vector vct) {
    String s = "" ;
    
    for(int i=0, numOfEl=this.vct.size(); i < numOfEl; i++) {
      ((RowValueConstructorElement)this.vct.elementAt(i)).getMappingNames(vct) ;
    }
  }
  
  public String toRealNameString() {
    String s = "" ;
    
    for(int i=0, numOfEl=vct.size(); i < numOfEl; i++) {
      RowValueConstructorElement rowValEl = 
                      (RowValueConstructorElement)vct.elementAt(i) ;
      
      if (i == 0) s = rowValEl.toRealNameString() ;
      else        s += "," + rowValEl.toRealNameString() ;
    }
    
    return s ;
  }

  /**
   * Same join as toString, using each element's mapping-name form.
   */
  public String toMappingNameString() {
    String s = "" ;
    
    for(int i=0, numOfEl=vct.size(); i < numOfEl; i++) {
      RowValueConstructorElement rowValEl = 
              (RowValueConstructorElement)vct.elementAt(i) ;

      if (i == 0) s = rowValEl.toMappingNameString() ;
      else        s += "," + rowValEl.toMappingNameString() ;
    }

    return s ;
  }
}
