/*
 * Converts between three forms of a filter: flat Element lists, IExpression trees and a
 * comma-separated string. getFilterExpression lexes and parses an element list and walks the parse
 * tree with FilterAnalysis, which calls back into buildOperand to turn each operand token into a
 * variable expression. getIExpressionList goes the other way through IExpParser. getStringValue
 * writes only operand elements as text, and parseStringValue reads that text back into operand
 * elements through ElementFactory.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.Start;
import jet.util.expression.node.TOperand;
import jet.util.expression.parser.Parser;
import jet.util.expression.parser.ParserException;

public class ExpressionUtil {
	/**
	 * Element type codes for tokens that are neither operands nor operators; ElementFactory and
	 * the walkers switch on these alongside the operand and operator codes.
	 */
	public static final int LeftPar = -2;
	public static final int RightPar = 3;
	public static final int Unkown = -4;
	public static final int EOF = -5;
	public static final int SPECIALFIELD = -6;

	
	 /**
	  * A null or empty list returns null without parsing. The expression factory and qualify flag
	  * must be set on the FilterAnalysis before the tree is applied, because buildOperand uses
	  * them during the walk; parser and lexer exceptions propagate.
	  */
	 public static IExpression getFilterExpression(List elements,IExpressionFactory factory, boolean isQualify)throws ConditionException, ParserException, LexerException{
	     IExpression exp = null;
	     if(elements!=null&&elements.size()>0){
	    Lexer lex = new ListLexer(elements);
		Parser parser = new Parser(lex);
		FilterAnalysis fAanalysis = new FilterAnalysis();
		fAanalysis.setExpFactory(factory);
		fAanalysis.setIsQualify(isQualify);
		Start start = parser.parse();
		start.apply(fAanalysis);
		exp = fAanalysis.getFilterExpression();
	    }
		return exp;	
	 }
	 
	 /**
	  * References default to qualified names unless the element's flag is 0.
	  */
	 public static IExpression getFilterExpression(List elements,IExpressionFactory factory)throws ConditionException, ParserException, LexerException{
	    return getFilterExpression(elements,factory,true);
	 }
	 
	
	
   /**
    * Maps an operand token's type to the matching factory call and returns null for a null operand
    * or any other type. For the reference code 32769, a flag of 0 forces an unqualified reference,
    * while any other flag, such as the default -1, keeps isQualify.
    */
   public static IVariableExpression buildOperand(TOperand operand, IExpressionFactory factory,boolean isQualify) throws ConditionException {
        IVariableExpression operand2 = null;
		if (operand != null) {
			switch (operand.getType()) {
			case SPECIALFIELD:
				operand2 = (IVariableExpression) factory.createConstant(operand
						.getTextValue(), true);
				break;
			case 32769:
				boolean isQualify2 = isQualify;
				if(operand.getFlag()==0)
				{
					isQualify2 = false;
				}
				operand2 = (IVariableExpression) factory.createReference(operand
						.getTextValue(),isQualify2);
				break;
			case 32770:
				operand2 = (IVariableExpression) factory.createConstant(operand
						.getTextValue());
				break;
			case 32772:
				operand2 = (IVariableExpression) factory.createFormula(operand
						.getTextValue());
				break;
			case 32776:
				operand2 = (IVariableExpression) factory.createParameter(operand
						.getTextValue(), false);
				break;
			case 32784:
				// A list operand must carry a non-null child list. A null text becomes an empty
				// name and is also written back onto the operand itself.
				List children = operand.getChildren();
				IVariableList v = null;
				if (operand.getTextValue() == null) {
					operand.setTextValue("");
				}
				operand2 = factory.createVariableList(operand
						.getTextValue());
				v = (IVariableList) operand2;
				IConstant constant = null;
				IParameter parameter = null;
				// Constants, formulas, parameters and special-field constants among the children
				// are added to the list in child order.
				for (int j = 0; j < children.size(); j++) {
					TOperand cop = (TOperand) children.get(j);
					if (cop.getType() == 32770) {
						constant = factory
								.createConstant(cop.getTextValue());
						v.addConstant(constant);
					} else if (cop.getType() == 32769) {
						factory.createReference(cop
								.getTextValue());
					} else if (cop.getType() == 32772) {
						v.addFormula(factory.createFormula(cop.getTextValue()));
					} else if (cop.getType() == 32776) {
						parameter = factory.createParameter(cop
								.getTextValue(), false);
						v.addParameter(parameter);		
					}
					else if (cop.getType() == SPECIALFIELD) 
					{
						constant = factory.createConstant(cop
								.getTextValue(),true);
						v.addConstant(constant);
					}
				}
				break;
			}
		}
		return operand2;
	 } 
   
    /**
     * A null expression gives an empty list instead of reaching IExpParser.
     */
    public static List getIExpressionList(IExpression exp) throws ConditionException {
    	if( exp == null ) {
    		return new ArrayList();
    	}
    	IExpParser iExpParser = new IExpParser();
    	return iExpParser.parser(exp);
    }

	public static String getStringValue(List elements,int language) {
		StringBuffer sb = new StringBuffer();
		Element e = null;
		String tmp = null;
		String tmp2;
		if(elements!=null){
			for(int i=0;i<elements.size();i++){
				e = (Element) elements.get(i);
				if( e == null )
				    continue;
				tmp = e.getTextValue();
				switch (e.getType()) {
			    case SPECIALFIELD:
			    case 32772:
				     sb.append("@'").append(tmp).append("',");
				     break;
			    case 32769:
				     sb.append(tmp).append(",");
				     break;
			    case 32770:
			    	tmp2 = "";
			    	for(int j=0;j<tmp.length();j++){			    		
			    		if(tmp.charAt(j)=='\''){
			    			tmp2 = tmp2+"\\'";
			    		}
			    		else
			    		{
			    			tmp2 = tmp2 + tmp.charAt(j);
			    		}
			    	}
			    	if (language !=1) {
			    		tmp2 = "'" + tmp2 + "'";
					}
			    	sb.append(tmp2).append(",");
				     break;
			    case 32776:
			    	sb.append("@").append(tmp).append(",");
				     break;
				}
			} 
			
		}
		// Drops the separator left after the last written element, so an empty or fully skipped
		// list returns an empty string.
		if (sb.toString().endsWith(",")) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
  /**
   * Reads text written by getStringValue back into elements, one per comma. It tracks whether it
   * is inside quotes, whether the next quoted character is escaped, and whether an @ began the
   * item. Example: "@'x',a1" gives a formula or special-field element x, then a reference a1,
   * because digits after letters keep the reference type. A last element is always added, so an
   * empty string yields one constant element with empty text.
   */
  public static List parseStringValue(String src) throws ExpParserException {
		  List l = new Vector();
		  char[] charArray = src.toCharArray();
		  boolean inString = false;
		  boolean escape =false;
		  boolean isFunction = false;
		  String value = "";
		  int type = 32770;
		  for(int i=0;i<charArray.length;i++){
			  char a = charArray[i];
			  if(inString)
			  {
				  if(escape)
				  {
					  value = value+String.valueOf(a);
					  escape = false;  
				  }
				  else
				  {
					  // A closing quote sets the quoted item's type by whether @ came before it;
					  // the quote characters themselves are not kept.
					  if(a=='\'')
					  {
						  inString = false;
						  if(isFunction)
						  {
							  type = 32772;
						  }
						  else
						  {
							  type = 32770;
						  }
					  }
					  else if(a=='\\')
					  {
						escape = true; 
					  }
					  else
					  {
						  value = value+String.valueOf(a); 
					  }
					  
				  }	 
			  }
			  else
			  {
				  if (escape)
					{
					  throw new ExpParserException("error escape!"); 
					}
				  else if((a>='0'&&a<='9')||a=='.'
						  ){
					  // A leading digit or dot starts a constant; digits that follow a name keep
					  // its reference or parameter type.
					  if(value.length()<=0)
					  {
						  type = 32770;
					  }
					  value = value+String.valueOf(a);
				  }
				 else
				 {
					 switch(a){
					 case '@':
						 // @ is accepted only before any text of the current item.
						 if(value.length()>0){
					     throw new ExpParserException("error char");	
						 }
						 isFunction = true;
						 break;
					 case '\'':
						 inString = true;
						 break;
					 // A comma outside quotes closes the current item and resets the type, text
					 // and @ state for the next one.
					 case ',':
						 Element e = ElementFactory.createElement(type,value);
						 l.add(e);
						 value ="";
						 isFunction = false;
						 type= 32770;
						 break;
					 case '\\':
					 case '\t':
						 break;
					 case ' ':
					{
						
						// Spaces outside quotes are dropped except inside reference and parameter
						// names, so " 12 " reads as the constant 12.
						if( type == 32776 || type == 32769 )
						    value = value + " ";
						
						break;
					}
					 default:
						 // Any other character makes the item a parameter after @ or a reference
						 // otherwise, even when digits came first: "1a" becomes reference 1a.
						 if(isFunction){
						   type = 32776;	 
						 }
						 else
						 {
						   type = 32769;
						 }
						 value = value+String.valueOf(a);
					 } //end inner switch 
				 } //end else 
			  } //end else 
		  }// for
		  if(value!=null)
		  {
			  Element e = ElementFactory.createElement(type, value);
			  l.add(e);
		  }
		  return l;
	  }// parseStringValue
 }
