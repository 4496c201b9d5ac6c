package toolkit.db.sql;

import java.util.Vector;

public class PredicateIn {
  Vector       vct = null ;
  
  boolean      bNot = false ;
  
  Subquery     subqry = null ;
  
  MappingName  mappingName = new MappingName() ;
  
  public RowValueConstructor rowVal = null ;
                         
  public PredicateIn() {
    vct = new Vector() ;
  }
  
  public void addElement(ValueExpression valExp) {
    vct.addElement(valExp) ;
  }
  
  public Vector getVct() {
    return vct ;
  }
  
  public MappingName getMappingName() {
    return mappingName ;
  }
  
  public boolean isNot() {
    return bNot ;
  }

  public boolean isLocal(NameFinder f) {
    boolean b=false ;

    // With a subquery, the left operand's locality is returned only when the mapping name ends up
    // as type 2; otherwise the subquery is visited and false is returned.
    if (subqry != null) {
      String preLetters = null ;

      b = rowVal.isLocal(f) ;
      mappingName.name = subqry.name ;
      
        if (mappingName.type != 2) { 
        	f.isLocalName(mappingName) ;
        }
  
      if (mappingName.type == 2) {//in (select.....)
    	  return b;
      }
      
      // preLetters is still null here, so the subquery is visited whenever this line is reached.
      if (preLetters == null || preLetters.trim().equals(""))
        subqry.isLocal(f) ;
      
      return false;
    }
       
    b = rowVal.isLocal(f) ;
    for(int i=0, numOfVal=vct.size(); i < numOfVal; i++) {
      b |= ((ValueExpression)vct.elementAt(i)).isLocal(f) ;
    }
    
    return b ;
  }
  
  
  public String toString() {
    String s = rowVal.toString() + (bNot ? " NOT " : "") + " IN ";
    // Types 1 and 2 print the mapping name as a parenthesised list: name p gives " ( p ) ", a null
    // name gives " ( ) ", and text already starting with "(" is kept as is.
    if (mappingName.type == 2 || mappingName.type == 1) {
      // An ALL-derived parameter replaces the whole predicate, including the left operand, with a
      // constant condition: true for IN, false for NOT IN.
      if(mappingName.isAll4Parm){//由ALL转来的
      if(bNot)
        return " 1<>1 ";
      else
        return " 1=1 ";
      }
      
      String parmName = mappingName.toString() ;
      if (parmName == null) {
        parmName = " ( ) " ;
      }
      else if (!parmName.trim().startsWith("(")) {
          parmName = " ( " + parmName + " ) " ;
      }
      
      s += parmName ;
    }
    else if (subqry != null) {
      s += subqry.toString() ;
    }
    else {
      for(int i=0, numOfVal=vct.size(); i < numOfVal; i++) {
        ValueExpression valExp = (ValueExpression)vct.elementAt(i) ;
        
        if (i == 0) s += "(" + valExp.toString() ;
        else        s += ","+valExp.toString() ;
      }
      
      s += ")" ;
    }
    
    return s ;
  }
  
  public String toFmlString() {
    String s = rowVal.toFmlString() + (bNot ? " NOT " : "") + " IN " ;
    // Type 2 discards the prefix built above and wraps the test with an ISALL check on the named
    // parameter, OR-ed for IN and negated and AND-ed for NOT IN.
    if (mappingName.type == 2) {
      if(bNot)
        s=" !ISALL(@\""+mappingName.name+"\") && "+rowVal.toFmlString()+" NOT IN @\"" + mappingName.name + "\"";
      else
        s=" ISALL(@\""+mappingName.name+"\") || "+rowVal.toFmlString()+" IN @\"" + mappingName.name + "\"";
      return s;
    }
    else if (subqry != null) {
      s += subqry.toFmlString() ;
    }
    else {
      // Values go in square brackets, so a and b give "[a,b]"; an empty list leaves only a closing
      // "]".
      for(int i=0, numOfVal=vct.size(); i < numOfVal; i++) {
        ValueExpression valExp = (ValueExpression)vct.elementAt(i) ;
        
        if (i == 0) s += "[" + valExp.toFmlString() ;
        else        s += ","+valExp.toFmlString() ;
      }
      
      s += "]" ;
    }
    
    return s ;
  }
  
  public void getMappingNames(Vector vct) {
    rowVal.getMappingNames(vct) ;
    for(int i=0, numOfVal=this.vct.size(); i < numOfVal; i++) {
      ((ValueExpression)this.vct.elementAt(i)).getMappingNames(vct) ;
    }
  }
}
