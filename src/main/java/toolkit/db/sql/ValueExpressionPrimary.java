/*
 * Wraps one primary operand of a parsed SQL value expression. The integer type code decides what
 * class obj holds, and every method switches on that code. Functions, nested expressions, column
 * references and mapping names pass the request on to their payload, while literals, subqueries
 * and casts answer directly. Parameters are resolved only as a side effect of isLocal, so
 * renderings that show the resolved value should run after isLocal.
 */
package toolkit.db.sql;

import java.util.Vector;

public class ValueExpressionPrimary
{
  /**
   * Type codes for the type field; each one fixes what obj must hold, for example a
   * ColumnReference for ColRef and the parameter's name as a String for Parameter.
   */
  public static final int Lit = 0;
  public static final int SetFunc = 1;
  public static final int OtherFunc = 2;
  public static final int ColRef = 3;
  public static final int ValExp = 4;
  public static final int SubQry = 5;
  public static final int Cast = 6;
  public static final int Parameter = 7;
  public static final int MapName = 8;


  /**
   * Defaults to Lit, so an instance whose type is never set is treated as a literal and obj must
   * then be a Literal for the casts to succeed.
   */
  public int type = Lit;
  public Object obj = null;
  /**
   * Stays null until isLocal runs on a Parameter operand; toString, getVal and toRealNameString
   * return it unchanged, so before that they yield null.
   */
  public String paramValue = null;
  public boolean isLocal(NameFinder nameFinder) {
    switch(type) {
      case Lit: return false;
      case SetFunc: return false;
      case OtherFunc: return ((OtherFunction)obj).isLocal(nameFinder);
      case ColRef: return ((ColumnReference)obj).isLocal(nameFinder);
      case ValExp: return ((ValueExpression)obj).isLocal(nameFinder);
      case SubQry: return false;
      case Cast: return false;
      case Parameter:
        // Looks up the parameter's value by name and caches it for later rendering, yet a
        // parameter itself never counts as local.
        paramValue = nameFinder.getParameterValue((String)obj);
        return false;
      case MapName: return ((MappingName)obj).isLocal(nameFinder);
      default: return false;
    }
  }

  public boolean isRecordLevel(NameFinder nameFinder) {
    switch(type) {
      case Lit: return false;
      case SetFunc: return false;
      case OtherFunc: return ((OtherFunction)obj).isRecordLevel(nameFinder);
      // A column reference counts as record level without asking the name finder.
      case ColRef: return true;
      case ValExp: return ((ValueExpression)obj).isRecordLevel(nameFinder);
      case SubQry: return false;
      case Cast: return false;
      case Parameter: return false;
      case MapName: return ((MappingName)obj).isRecordLevel(nameFinder);
      default: return false;
    }
  }

  MappingName getCR() {
    switch(type) {
      // The ColRef payload is cast to MappingName here, so it must be one as well; it is returned
      // only when its tab is non-null.
      case ColRef: return ((ColumnReference)obj).tab != null ? ((MappingName)obj) : null;
      // A mapping name qualifies only when its own type is 0.
      case MapName: return (((MappingName)obj).type == 0) ? ((MappingName)obj) : null;
      default: return null;
    }
  }
  String getVal()
  {
    switch (type) {
      case Lit:return(((Literal)obj).toString());
      case Parameter:return(paramValue);
      // A mapping name supplies a value only when its type is 2, returning its paramVal; every
      // other operand kind yields null.
      case MapName:return(((MappingName)obj).type == 2)
           ? ((MappingName)obj).paramVal: null;
      default: return null;
    }
  }
  public String toString() {
    switch(type) {
      case Lit: return ((Literal)obj).toString();
      case SetFunc: return ((SetFunction)obj).toString();
      case OtherFunc: return ((OtherFunction)obj).toString();
      case ColRef: return ((ColumnReference)obj).toString();
      case ValExp: return "(" + ((ValueExpression)obj).toString() + ")";
      case SubQry: return "SubQuery";
      case Cast: return "Cast";
      case Parameter: return paramValue;
      case MapName: return ((MappingName)obj).toString();
      default: return "Error in ValueExpressionPrimary!!";
    }
  }
  public String toFmlString() {
    switch(type) {
      case Lit: return ((Literal)obj).toFmlString();
      case SetFunc: return ((SetFunction)obj).toString();
      case OtherFunc: return ((OtherFunction)obj).toFmlString();
      case ColRef: return ((ColumnReference)obj).toFmlString();
      case ValExp: return "(" + ((ValueExpression)obj).toFmlString() + ")";
      case SubQry: return "SubQuery";
      case Cast: return "Cast";
      // Unlike toString, this prints the parameter name held in obj rather than the resolved
      // value, so it works before isLocal has run.
      case Parameter: return (String)obj;
      case MapName: return ((MappingName)obj).toFmlString();
      default: return "Error in ValueExpressionPrimary!!";
    }
  }

  public void getMappingNames(Vector mappingnames)
  {
    switch (type) {
      case ColRef:
      // ColRef falls through to this case, so both kinds add their payload itself; literals,
      // subqueries, casts and parameters add nothing.
      case MapName:mappingnames.add(((MappingName)obj));break;
      case SetFunc:((SetFunction)obj).getMappingNames(mappingnames);break;
      case OtherFunc:((OtherFunction)obj).getMappingNames(mappingnames);break;
      case ValExp:((ValueExpression)obj).getMappingNames(mappingnames);break;
    }
  }
  
  public String toRealNameString()
  {
	  switch (type) {
	      case Lit:return(((Literal)obj).toString());
	      case SetFunc:return(((SetFunction)obj).toRealNameString());
	      case OtherFunc:return(((OtherFunction)obj).toRealNameString());
	      case ColRef:return(((ColumnReference)obj).toRealNameString());
	      case ValExp:return("(" + ((ValueExpression)obj).toRealNameString() + ")");
	      case SubQry:return("SubQuery");
	      case Cast:return("Cast");
	      case Parameter:return(paramValue);
	      case MapName:return(((MappingName)obj).toRealNameString());
	      default:return("Error in ValueExpressionPrimary!!");
	    }
  }
  
  public String toMappingNameString()
  {
	  switch (type) {
	      case Lit:return(((Literal)obj).toString());
	      case SetFunc:return(((SetFunction)obj).toMappingNameString());
	      case OtherFunc:return(((OtherFunction)obj).toMappingNameString());
	      case ColRef:return(((ColumnReference)obj).toMappingNameString());
	      case ValExp:return("(" + ((ValueExpression)obj).toMappingNameString() + ")");
	      case SubQry:return("SubQuery");
	      case Cast:return("Cast");
	      case Parameter:return((String)obj);
	      case MapName:return(((MappingName)obj).toMappingNameString());
	      default:return("Error in ValueExpressionPrimary!!");
	    }
  }
}
