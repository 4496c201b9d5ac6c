package toolkit.db.sql;

import java.util.Vector;

public class RowValueConstructor {
  public static final int Element = 0 ;

  public static final int List    = 1 ;

  public static final int SubQry  = 2 ;
  
  /**
   * Defaults to Element, so obj must hold a RowValueConstructorElement unless type is changed.
   */
  public int               type = Element ;
  
  public Object            obj  = null ;
  
  public boolean           strResolved = false ;
  
  public RowValueConstructor(){}

  /**
   * Subqueries and unknown types count as non-local.
   */
  public boolean isLocal(NameFinder f) {
    switch(type) {
      case Element: return ((RowValueConstructorElement)obj).isLocal(f) ;
      case List:    return((RowValueConstructorList)obj).isLocal(f) ;
    }
    
    return false ;
  }
  
  public boolean isRecordLevel(NameFinder f) {
      switch(type) {
        case Element: return ((RowValueConstructorElement)obj).isRecordLevel(f) ;
        case List:    return((RowValueConstructorList)obj).isRecordLevel(f) ;
      }
      
      return false ;
    }
  
  /**
   * Only a single element can resolve to a mapping name; lists and subqueries give null, so getSTW
   * callers add nothing for them.
   */
  MappingName getCR() {
    switch(type) {
    case Element:
      return ((RowValueConstructorElement)obj).getCR() ;
    
    default:
      return null ;
    }
  }
  
  /**
   * In the same way, only a single element can yield a value.
   */
  String getVal() {
    switch(type) {
    case Element:
      return ((RowValueConstructorElement)obj).getVal() ;
    
    default:
      return null ;
    }
  }
  
  public String toString() {
    String s = null ;
    switch(type) {
      case Element: 
        s = ((RowValueConstructorElement)obj).toString() ; 
        return s ;
      case List:    
        s = ((RowValueConstructorList)obj).toString() ;
        // Lists are wrapped in spaced parentheses, so elements a and b give " ( a,b ) ".
        return " ( " + s + " ) " ;
      // A subquery prints the fixed word "SubQuery", not its text.
      case SubQry:     return "SubQuery" ;
    }
    
    return "Error in RowValueConstructor!!" ;
  }  
  
  public String toFmlString() {
    String s = null ;
    switch(type) {
      case Element: 
        s = ((RowValueConstructorElement)obj).toFmlString() ; 
        return s ;
      case List:    
        s = ((RowValueConstructorList)obj).toFmlString() ;
        return " ( " + s + " ) " ;
      case SubQry:     return "SubQuery" ;
    }
    
    return "Error in RowValueConstructor!!" ;
  }
  
  /**
   * Subqueries and unknown types add no names.
   */
  public void getMappingNames(Vector vct) {
    switch (type) {
      case Element : ((RowValueConstructorElement)obj).getMappingNames(vct) ;
                                                                       break ;
      case List    : ((RowValueConstructorList)obj).getMappingNames(vct) ;
                                                                       break ;
    }
  } 
  
  public String toMappingNameString() {
    String s = null ;
    switch(type) {
      case Element: 
        return ((RowValueConstructorElement)obj).toMappingNameString() ; 
      case List:    
        s = ((RowValueConstructorList)obj).toMappingNameString() ;
        return " ( " + s + " ) " ;
      case SubQry:     return "SubQuery" ;
    }
    
    return "Error in RowValueConstructor!!" ;
  }
  
  public String toRealNameString() {
    String s = null ;
    switch(type) {
      case Element: 
        return ((RowValueConstructorElement)obj).toRealNameString() ; 
      case List:    
        s = ((RowValueConstructorList)obj).toRealNameString() ;
        return " ( " + s + " ) " ;
      case SubQry:     return "SubQuery" ;
    }
    
    return "Error in RowValueConstructor!!" ;
  }  
}
