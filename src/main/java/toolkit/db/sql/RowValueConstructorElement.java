package toolkit.db.sql;

import java.util.Vector;

public class RowValueConstructorElement {
  public  static final int ValExp  =  0 ;
  
  public  static final int Null    =  1 ;
  
  public  static final int Default =  2 ;
  
  public  int type  =  ValExp ;
   
  public ValueExpression  valExp = null ;
    
  public RowValueConstructorElement() {}
  
  /**
   * Keywords report false; valExp must be non-null when type is ValExp.
   */
  public boolean isLocal(NameFinder f) {
    switch(type) {
      case ValExp:  return valExp.isLocal(f) ;
    case Null:
    case Default:
                  return false ;
    }
    
    return false ;
  }
  
  public boolean isRecordLevel(NameFinder f) {
      switch(type) {
        case ValExp:  return valExp.isRecordLevel(f) ;
      case Null:
      case Default:
                    return false ;
      }
      
      return false ;
    }
  
  /**
   * Keywords name no column, so only a value expression can give a mapping name.
   */
  MappingName getCR() {
    switch(type) {
    case ValExp:
      return valExp.getCR() ;
    
    default:
      return null ;
    }
  }

  /**
   * Unlike getCR, this gives keywords their literal text, so a comparison with NULL on the right
   * still supplies getSTW with the value "NULL".
   */
  String getVal() {
    switch(type) {
    case ValExp:
      return valExp.getVal() ;
    case Null:
      return "NULL" ;
    case Default:
      return "DEFAULT" ;
    default:
      return null ;
    }
  }

  public String toString() {
    switch(type) {
      case ValExp:   return valExp.toString() ;
      case Null:     return "NULL" ;
      case Default:  return "DEFAULT" ;
    }
    
    // Reached only when type is none of the three constants.
    return "Error in RowValueConstructorElement!!" ;
  }
  
  /**
   * Keywords contribute no names.
   */
  public void getMappingNames(Vector vct) {
    switch (type) {
      case ValExp:    valExp.getMappingNames(vct) ;
    }
  }
  
  public String toFmlString() {
    switch(type) {
      case ValExp:   return valExp.toFmlString() ;
      case Null:     return "NULL" ;
      case Default:  return "DEFAULT" ;
    }
    
    return "Error in RowValueConstructorElement!!" ;
  }

  public String toRealNameString() {
    switch(type) {
      case ValExp:   return valExp.toRealNameString() ;
      case Null:     return "NULL" ;
      case Default:  return "DEFAULT" ;
    }
    
    return "Error in RowValueConstructorElement!!" ;
  }

  public String toMappingNameString() {
    switch(type) {
      case ValExp:   return valExp.toMappingNameString() ;
      case Null:     return "NULL" ;
      case Default:  return "DEFAULT" ;
    }
    
    return "Error in RowValueConstructorElement!!" ;
  }
}
