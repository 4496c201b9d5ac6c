package jet.dataengine.api.expression;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUFormula;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.psql.FileQuery;
import jet.universe.psql.PointEx;

import toolkit.db.DbTools;

public class ExpressionToolKit {
	private static final DSLog addConstant;

	//递归收集不受检查的表达式中的变量表达式
	private static void createSingleCalculateExp(IUnCheckedExpression exp, List list) {
		if (isVariableExp(exp.expressionType())) {
			list.add(exp);
		} else if (isSingleExp(exp.expressionType())) {
			createSingleCalculateExp(((IUnCheckedSingleExpression) exp).getExpression(), list);
		} else if (isBinaryExp(exp.expressionType())) {
			IUnCheckedBinaryExpression binExp = (IUnCheckedBinaryExpression) exp;
			createSingleCalculateExp(binExp.getExpression1(), list);
			createSingleCalculateExp(binExp.getExpression2(), list);
		} else if (isTripleExp(exp.expressionType())) {
			IUnCheckedTripleExpression triExp = (IUnCheckedTripleExpression) exp;
			createSingleCalculateExp(triExp.getExpression1(), list);
			createSingleCalculateExp(triExp.getExpression2(), list);
			createSingleCalculateExp(triExp.getExpression3(), list);
		} else if (isMultiExp(exp.expressionType())) {
			IUnCheckedExpression[] exps = ((IUnCheckedMultiExpression) exp).getExpressions();
			for (int index = 0; index < exps.length; index++) {
				createSingleCalculateExp(exps[index], list);
			}
		} else
			throw new UnsupportedOperationException("" + exp.expressionType());
	}
	
	/**
	 * Structural equality across three families: tuple, unchecked and set. The same reference,
	 * including two nulls, is equal, and a single null is not. Expressions from different families
	 * are never equal, even if they print the same text.
	 */
	public static boolean equals(IExpression exp1, IExpression exp2) {
		if (exp1 == exp2) 
			return true;
		if (exp1 == null || exp2 == null)
			return false;
		if (isTupleExp(exp1.expressionType()) && 
			isTupleExp(exp2.expressionType()))
			return	createSingleConditionExp((ITupleExpression) exp1,
				                          (ITupleExpression) exp2);
		//比较不受检查的表达式
		if (isUnCheckedExp(exp1.expressionType()) &&
			isUnCheckedExp(exp2.expressionType()))
			return createSingleConsitionOp((IUnCheckedExpression) exp1,
						                   (IUnCheckedExpression) exp2);
		//比较 Set 的表达式
		if (isSetExp(exp1.expressionType()) && 
			isSetExp(exp2.expressionType()))
			return createSingleLogicExp((ISetExpression) exp1,
								        (ISetExpression) exp2);
		//其他表达式不一致
		return false;
	}
	
	/**
	 * Both expressions must be the same arity kind. A single and a binary tuple expression are
	 * never equal, and each kind uses that subtype's own equals.
	 */
	private static boolean createSingleConditionExp(ITupleExpression exp1,
			                                        ITupleExpression exp2) {
		//如果是 singleTupleExp
		if (isSingleTupleExp(exp1.expressionType()) &&
			isSingleTupleExp(exp2.expressionType()))
			return ((ISingleTupleExpression)exp1).equals((ISingleTupleExpression)exp2);
		//如果是 binaryTupleExp
		if (isBinaryTupleExp(exp1.expressionType()) && 
			isBinaryTupleExp(exp2.expressionType()))
			return ((IBinaryTupleExpression)exp1).equals((IBinaryTupleExpression)exp2);
		//如果是 tripleTupleExp
		if (isTripleTupleExp(exp1.expressionType()) &&
			isTripleTupleExp(exp2.expressionType()))
			return ((ITripleTupleExpression)exp1).equals((ITripleTupleExpression)exp2);
		//如果是 multiLogicExpresssion
		if (isMultiLogicExp(exp1.expressionType()) && 
			isMultiLogicExp(exp2.expressionType()))
			return ((IMultiLogicExpression)exp1).equals((IMultiLogicExpression)exp2);
		//其他表达式不一致
		return false;	
	}
	
	/**
	 * Compares unchecked trees node by node. Variable leaves compare by value with case-sensitive
	 * String.equals. Inner nodes must have the same operator string and equal children in the same
	 * order, so "a = b" and "b = a" are not equal.
	 */
	private static boolean createSingleConsitionOp(IUnCheckedExpression exp1,
			                                 IUnCheckedExpression exp2) {
		if (isVariableExp(exp1.expressionType()) && 
			isVariableExp(exp2.expressionType())) {
			IUnCheckedVariableExpression var1 = 
				(IUnCheckedVariableExpression)exp1;
			IUnCheckedVariableExpression var2 = 
				(IUnCheckedVariableExpression)exp2;
			return (var1.getValue()).equals(var2.getValue());
		}
		if (isSingleExp(exp1.expressionType()) &&
			isSingleExp(exp2.expressionType())) {
			IUnCheckedSingleExpression exp1_1 = 
				(IUnCheckedSingleExpression)exp1;
			IUnCheckedSingleExpression exp2_1 = 
				(IUnCheckedSingleExpression)exp2;
			String operator1 = exp1_1.getOperator().getOperationString();
			String operator2 = exp2_1.getOperator().getOperationString();
			// If the operators differ, control falls through to the final return false.
			if (operator1.equals(operator2))
			   return createSingleConsitionOp(exp1_1.getExpression(), 
					                     exp2_1.getExpression());
		} else if (isBinaryExp(exp1.expressionType()) && 
				   isBinaryExp(exp2.expressionType())) {
			IUnCheckedBinaryExpression exp1_2 = (IUnCheckedBinaryExpression)exp1;
			IUnCheckedBinaryExpression exp2_2 = (IUnCheckedBinaryExpression)exp2;
			String operator1 = exp1_2.getOperator().getOperationString();
			String operator2 = exp2_2.getOperator().getOperationString();
			if (operator1.equals(operator2))
				return createSingleConsitionOp(exp1_2.getExpression1(),
		    			                  exp2_2.getExpression1()) &&
		    	       createSingleConsitionOp(exp1_2.getExpression2(),
		    	    		                  exp2_2.getExpression2());
		} else if (isTripleExp(exp1.expressionType()) && 
				   isTripleExp(exp2.expressionType())) {
	     	 IUnCheckedTripleExpression exp1_3 = 
	     		 (IUnCheckedTripleExpression)exp1; 
		     IUnCheckedTripleExpression exp2_3 = 
		    	 (IUnCheckedTripleExpression)exp2;
		     String operator1 = exp1_3.getOperator().getOperationString();
		     String operator2 = exp2_3.getOperator().getOperationString();
		     if (operator1.equals(operator2))
		    	 return createSingleConsitionOp(exp1_3.getExpression1(),
		    			                  exp2_3.getExpression1()) &&
		    	        createSingleConsitionOp(exp1_3.getExpression2(),
	    	    			                  exp2_3.getExpression2()) &&
		    	        createSingleConsitionOp(exp1_3.getExpression3(),
		    	    			              exp2_3.getExpression3()); 
		} else if (isMultiExp(exp1.expressionType()) &&
				   isMultiExp(exp2.expressionType())) {
			IUnCheckedMultiExpression exp1_4 = 
				(IUnCheckedMultiExpression)exp1;
			IUnCheckedMultiExpression exp2_4 = 
				(IUnCheckedMultiExpression)exp2;
			String operator1 = exp1_4.getOperator().getOperationString();
			String operator2 = exp2_4.getOperator().getOperationString();
			if (operator1.equals(operator2)) {
				IUnCheckedExpression[] exps1 = exp1_4.getExpressions();
				IUnCheckedExpression[] exps2 = exp2_4.getExpressions();
				// Arrays of different lengths are unequal, which is settled before any child is
				// compared.
				if (exps1.length != exps2.length)
					return false;
				int index = 0;
				for(index = 0; index < exps1.length; index++) { 
					IUnCheckedExpression tempExp = exps1[index];
					IUnCheckedExpression objExp = (index < exps2.length)? 
							                              exps2[index] : null;
					if (!createSingleConsitionOp(tempExp, objExp)) 
						return false;						
				}
				return true;
			}
		}
		//其他表达式不一致
		return false;
	}
	
	private static boolean createSingleLogicExp(ISetExpression exp1,
			                                    ISetExpression exp2) {
		 // Sort and TopN expressions compare by their rendered strings. A ConditionException while
		 // rendering is logged at debug level only and counts as not equal.
		 if (isSortExp(exp1.expressionType()) && 
			 isSortExp(exp2.expressionType())) {
			 try {
				return ((ISortExpression)exp1).toExpString().equals(((ISortExpression)exp2).toExpString());
			} catch (ConditionException e) {
				if (addConstant.isDebugEnabled())
					addConstant.debug("Expression equal compare error.", e);
				return false;
			}
		 } else if (isTopNExp(exp1.expressionType()) && 
					isTopNExp(exp2.expressionType())) {
			 try {
				return ((ITopNExpression)exp1).toExpString().equals(((ITopNExpression)exp2).toExpString());
			} catch (ConditionException e) {
				if (addConstant.isDebugEnabled())
					addConstant.debug("Expression equal compare error.", e);
				return false;
			}
		 }
		//其他表达式不一致
		 return false;
	}

	/**
	 * 
	* 此方法的功能描述简述为：将字符串转换成IExpression对象 .
	* @param sExpression
	* @param jUniverse
	* @param sDataSource
	* @param sResourceName
	* @param formulas
	* @return
	 */
	public static IExpression parseStringToIExpression(
			String sExpression, JetUUniverse jUniverse, String sDataSource,String sResourceName,JetUFormula[] formulas) {
		// Returns null if sResourceName has no query in sDataSource, or if a DSException occurs.
		// Such errors are only logged at debug level, so callers must handle a null result.
		// Parsing uses a fresh ParameterValueList.
		IExpression toReturn = null;
		ResourceContainer resCon = null;
		JetUQuery jQuery = null;
		ParameterValueList params = new ParameterValueList();

		try {
			resCon = new ResourceContainer(jUniverse, sDataSource, params, formulas);
			jQuery = jUniverse.getDatabase(sDataSource).GetQueryByResourceName(sResourceName);
			if (jQuery != null)
				toReturn = RawDataQueryTools.getExpresion(sExpression, jQuery.getPsqlQuery(), resCon);
		} catch (DSException e) {
			if (addConstant.isDebugEnabled())
				addConstant.debug("parse string to iexpression error.", e);
		}
		
		return toReturn;
	}
	

	/**
	 * 
	* 此方法的功能描述简述为：对Expression的字符串格式进行统一操作 .
	* @param exp
	* @param bTranslateMonkeyAces
	* @return
	 */
	public static String unifyStringFormatOfExp(IExpression exp, boolean bTranslateMonkeyAces) throws ConditionException {
		// Null input gives null output.
		if (exp == null)
			return null;
		String toReturn = exp.getStringValue(bTranslateMonkeyAces);
		//如果是复合的表达式,则去除首尾的"()"
		if (isMultiExp(exp.expressionType())) {
			toReturn = StringTools.removeBeginAndEndParentheses(toReturn);
		}
		return toReturn;
	}

	public static String unifyStringFormatOfExp(IExpression exp, JUnifiedBusinessView view, boolean bTranslateMonkeyAces) throws ConditionException {
		String toReturn = exp.getStringValue(view, bTranslateMonkeyAces);
		//如果是复合的表达式,则去除首尾的"()"
		if (isMultiExp(exp.expressionType())) {
			toReturn = StringTools.removeBeginAndEndParentheses(toReturn);
		}
		return toReturn;
	}

	/**
	 * check whether the unchecked exp contains the "@UserName" field
	 * @param exp
	 * @return
	 */
	public static boolean checkSPFieldInExp(IExpression exp) {
		// Only unchecked expressions are searched; any checked expression returns false. A leaf
		// matches only if its whole value equals "@UserName" exactly and case-sensitively, so a
		// longer string that contains it does not match. The search stops at the first hit.
		if (exp instanceof IUnCheckedVariableExpression) {
			IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression) exp;
			if (varExp.getValue().equals("@UserName"))
				return true;
			else
				return false;
		} else if (exp instanceof IUnCheckedSingleExpression) {
			IUnCheckedSingleExpression siExp = (IUnCheckedSingleExpression) exp;
			return checkSPFieldInExp(siExp.getExpression());
		} else if (exp instanceof IUnCheckedBinaryExpression) {
			IUnCheckedBinaryExpression binExp = (IUnCheckedBinaryExpression) exp;
			if (checkSPFieldInExp(binExp.getExpression1())) {
				return true;
			} else if (checkSPFieldInExp(binExp.getExpression2())) {
				return true;
			}
		} else if (exp instanceof IUnCheckedTripleExpression) {
			IUnCheckedTripleExpression triExp = (IUnCheckedTripleExpression) exp;
			IUnCheckedExpression[] exps = new IUnCheckedExpression[3];
			exps[0] = triExp.getExpression1();
			exps[1] = triExp.getExpression2();
			exps[2] = triExp.getExpression3();
			for (int i = 0; i < exps.length; i++) {
				if (checkSPFieldInExp(exps[i]))
					return true;
			}
		} else if (exp instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression mlExp = (IUnCheckedMultiExpression) exp;
			IUnCheckedExpression[] exps = mlExp.getExpressions();
			for (int i = 0; i < exps.length; i++) {
				if (checkSPFieldInExp(exps[i]))
					return true;
			}
		}
		return false;
	}

    /**
     * create a exp with an operator and two expressionds
     * @param operator
     * @param expression1
     * @param expression2
     * @return
     * @throws jet.dataengine.api.expression.ConditionException
     */
	public static IBooleanExpression createBinaryExpression(
			IOperator operator, IExpression expression1,
			IExpression expression2) throws ConditionException {
		// Accepted operand types: a binary condition operator needs a variable first operand. A
		// binary logic operator takes a binary boolean or a variable expression on each side. Any
		// other operator throws IllegalArgumentException naming the operator class. A supported
		// operator with unsupported operands throws naming both operand classes.
		IBooleanExpression retExp = null;
		if (OperatorToolKit.isConditionOperator(operator.operatorType()) &&
			OperatorToolKit.isBinaryOperator(operator.operatorType())) {
			if (isVariableExp(expression1.expressionType())) {
				retExp = new BinaryConditionExpressionImpl(
						(IBinaryConditionOperator) operator, 
						(IVariableExpression)expression1,
						(IVariableExpression)expression2);				
			}
		} else if (OperatorToolKit.isLogicOperator(operator.operatorType()) &&
				   OperatorToolKit.isBinaryOperator(operator.operatorType())) {
			if (isBinaryBooleanExp(expression1.expressionType())) {
				if (isBinaryBooleanExp(expression2.expressionType())) {
					retExp = new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) operator,
							(IBooleanExpression)expression1,
							(IBooleanExpression)expression2);					
				} else if (isVariableExp(expression2.expressionType())) {
					retExp = new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) operator,
							(IBooleanExpression)expression1,
							(IVariableExpression)expression2);	
				}
			} else if (isVariableExp(expression1.expressionType())) {
				if (isBinaryBooleanExp(expression2.expressionType())) {
					retExp = new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) operator,
							(IVariableExpression)expression1,
							(IBooleanExpression)expression2);	
				} else if (isVariableExp(expression2.expressionType())) {
					retExp = new BinaryLogicExpressionImpl(
							(IBinaryLogicOperator) operator,
							(IVariableExpression)expression1,
							(IVariableExpression)expression2);	
				}
			}
		} else {
			throw new IllegalArgumentException("Unknow op " + operator.getClass().getName());
		}
		if (retExp != null)
			return retExp;
		else
			throw new IllegalArgumentException("Unknow exp1 " + expression1.getClass().getName()+ 
					               "   exp2 " + expression2.getClass().getName());
	}

	
	 /**
     * create a exp with an operator and three expressionds
     * @param operator
     * @param expression1
     * @param expression2
     * @param expression3
     * @return
     * @throws jet.dataengine.api.expression.ConditionException
     */
	public static IExpression createTripleExpression(
			IOperator operator, IExpression expression1,
			IExpression expression2, IExpression expression3) throws ConditionException {
		// Only a ternary condition operator with three variable operands is built. Every other
		// case throws IllegalArgumentException naming the three operand classes, even when the
		// operator is what did not match.
		IExpression retExp = null;
		if (OperatorToolKit.isConditionOperator(operator.operatorType()) &&
			OperatorToolKit.isTernaryOperator(operator.operatorType())) {
			if (isVariableExp(expression1.expressionType()) &&
				isVariableExp(expression1.expressionType()) &&
				isVariableExp(expression2.expressionType()) &&
				isVariableExp(expression3.expressionType())) {
				retExp = new TripleConditionExpressionImpl(
						(ITripleConditionOperator) operator,
						(IVariableExpression) expression1,
						(IVariableExpression) expression2,
						(IVariableExpression) expression3);
			} 
		}
		if (retExp != null)
			return retExp;
		else
			throw new IllegalArgumentException("Unknow exp1 " + expression1.getClass().getName()+ 
		               "   exp2 " + expression2.getClass().getName() + 
		               "   exp3 " + expression3.getClass().getName());

	}


   public static IExpression newExpWithQualifyNameExp(
                                  JetUUniverse juniverse,
                                  String rootName,
                                  String db,
                                  IExpression exp) {
       // Any null argument gives null instead of an exception. This overload and the itemSet
       // overload always pass checkGroup as true.
       if (juniverse == null || rootName == null || db == null || exp == null)
           return null;
       return newExpWithQualifyNameExp(new Scope(null,juniverse,rootName,null,db,2),exp, true, null);
   }

   public static IExpression newExpWithQualifyNameExp(
                                  Scope filterScope,
                                  IExpression exp,
                                  HashSet itemSet){
       return newExpWithQualifyNameExp(filterScope,exp, true, itemSet);
   }
    
	public static IExpression newExpWithQualifyNameExp(
			Scope filterScope, IExpression exp, boolean checkGroup) {
		return newExpWithQualifyNameExp(filterScope, exp, checkGroup, null);
	}

	/**
	 * A failure while cloning is logged at debug level and gives null, just like null input.
	 * Callers cannot tell the two cases apart.
	 */
	public static IExpression newExpWithQualifyNameExp(
                                  Scope filterScope,
                                  IExpression exp, boolean checkGroup,HashSet itemSet) {
		IExpression toReturn = null;

		if (filterScope == null || exp == null) {
			return null;
		}
		
		try {
			toReturn = cloneExpression(exp,filterScope, checkGroup, null, itemSet);
		} catch (ConditionException e) {
			if (addConstant.isDebugEnabled())
				addConstant.debug("Expression clone error.", e);
		}
		

		return toReturn;
	}

	
    /**
	 * 展开多重表达式，返回其中所有非多重的子表达式
	 * @param mltExp
	 * @return
	 */
	public static IExpression[] getSubExpsofMultiExp(
			IUnCheckedMultiExpression mltExp) {
		// A null argument gives an empty array, not null.
		if (mltExp == null) {
			return new IExpression[0];
		}
		Vector temp = new Vector();
		createSingleSpecFuncCalculateOp(mltExp, temp);
		IExpression[] retExps = new IExpression[temp.size()];
		for (int index = 0; index < temp.size(); index++) {
			retExps[index] = (IExpression) temp.get(index);
		}
		return retExps;
	}
	
	/**
	 * Flattens nested multi expressions depth-first, keeping leaf order. For example, (a AND (b OR
	 * c)) yields [a, b, c]; the nested operator itself is not kept.
	 */
	private static void createSingleSpecFuncCalculateOp(IExpression exp,
			                                            Vector set) {
		if (exp instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression multiExp = 
				(IUnCheckedMultiExpression)exp;
			IUnCheckedExpression[] exps = multiExp.getExpressions();
			for (int index = 0; index < exps.length; index++) {
				createSingleSpecFuncCalculateOp(exps[index], set);
			}
		} else {
			set.add(exp);
		}
	}	
	
	/**
	 * 表达式内部包含的字段名进行替换
	 * @param originExp 原表达式
	 * @param oldName   原名称
	 * @param newName   新名称
	 */
	public static void replaceAllName(IUnCheckedExpression originExp,
		                              String oldName, String newName) {
		
		if (originExp == null)
			return;
		// Quoting is decided once per call, with double quotes, and the result is reused for every
		// match.
		String newS = DbTools.quotedWhenNeed(newName, "", "\"", "");
		
		// Only variable leaves are rewritten, and their values are changed on the original
		// objects.
		IUnCheckedVariableExpression[] vars = getUnCheckedVariableExpressions(originExp);
		for (int index = 0; index < vars.length; index++) {
			IUnCheckedVariableExpression varExpression = vars[index];
			String value = varExpression.getValue();
			List<PointEx> listIndexPairs = DbTools.getMappingNamesInRawSql(value, oldName);
			StringBuffer buffer = new StringBuffer();
			int posBefore = 0;
			int listIndexPairsSize = listIndexPairs.size();
			PointEx pt;
			for (int i = 0; i < listIndexPairsSize; i++) {
				pt = listIndexPairs.get(i);
				FileQuery.appendStringToBuffer(buffer, value, posBefore, pt.x);
				buffer.append(newS);
				posBefore = pt.y;
			}
			// A value is replaced only when at least one match was reported, so variables without
			// oldName keep their exact original string.
			if (listIndexPairsSize > 0) {
				FileQuery.appendStringToBuffer(buffer, value, posBefore, value.length() - 1);
				varExpression.setValue(buffer.toString());
			}
		}

	}	

	/**
	 * 递规检查表达式，得到所有子表达式的Reference和Formula名字
	 * @param exp 要递规检查的表达式
	 * @return 返回子表达式的Reference和Formula名字的数组，
	 *         如果没有子表达式的IReference或IFormula对象，
	 *         返回的数组的长度为0
	 * @throws DSException
	 */
	public static String[] getMNames(IExpression exp) throws DSException{
		// Null input gives null, but an expression with no named children gives an empty array.
		// Names are collected as references first, then formulas, then parameters. They are
		// trimmed, blank names are dropped, and duplicates are kept.
		if (exp == null)
			return null;
		String name = null;
		java.util.Vector allNames = new java.util.Vector();
		Vector vFormuls = getFormulaChildren(exp);
		Vector vRefs = getRefChildren(exp);
		Vector vParams = getParameterChildren(exp);
		Vector vAll = new Vector();
		if (vRefs != null)
			vAll.addAll(vRefs);
		if (vFormuls != null)
			vAll.addAll(vFormuls);
		if (vParams != null)
			vAll.addAll(vParams);
		try {
			for (int index = 0; index < vAll.size(); index++) {
				name = null;
				Object obj = vAll.get(index);
				// Only IReference or IFormula objects yield a name; anything else leaves name null
				// and is skipped by the blank check.
				if (obj instanceof IReference) {
					name = ((IReference)obj).getName().trim();
				} else if (obj instanceof IFormula) {
					name = ((IFormula)obj).getName().trim();
				}
				if (!StringTools.isEmptyStringWithTrim(name))
					allNames.addElement(name);
			}
			return (String[])allNames.toArray(new String[0]);
		} catch (Exception e) {
			throw new DSException(4185, e);
		}
			

	}
	
	/**对变量表达式中名称与oldName相同的参数、引用和公式进行重命名*/
	private static void createSortExp(IVariableExpression sortExp, 
                                      String oldName, String newName)
	                       throws ConditionException, DSException {
		// Names are matched case-insensitively, so "Amount" also renames "AMOUNT". Variable lists
		// are searched element by element; any other variable kind is left untouched.
		if (isParameter(sortExp.expressionType())){
			IParameter vExp = (IParameter)sortExp;
			if (vExp.getName().equalsIgnoreCase(oldName))
				rename(vExp,newName);
		}
		else if (isReference(sortExp.expressionType())) {
			IReference vExp = (IReference)sortExp;
			if (vExp.getName().equalsIgnoreCase(oldName)) 
				rename(vExp,newName);
		} else if (isFormula(sortExp.expressionType())) {
			IFormula vExp = (IFormula)sortExp;
			//直接调用对象的方法更改名称
			if (vExp.getName().equalsIgnoreCase(oldName)){
				rename(vExp,newName);
			}
		} else if (isVariableList(sortExp.expressionType())) {
			IVariableList vExp = (IVariableList)sortExp;
			for (int index = 0; index < vExp.size(); index ++) {
				createSortExp(vExp.getVariableExp(index), 
						      oldName, newName);
			}
		}
	}

  	/**
  	 * Renames oldName to newName everywhere in the tree and changes the expressions in place. Null
  	 * is ignored, so null children are skipped safely, and types that match no branch are left
  	 * unchanged.
  	 */
  	public static void rename(IExpression exp, String oldName, String newName)
		                                       throws ConditionException, DSException {
		if (exp == null)
			return;
		// This instanceof test must stay ahead of the expressionType() checks. It sends every
		// unchecked tree to text replacement, so an unchecked single or binary node never reaches
		// the ISingle or IBinary casts below.
		if (exp instanceof IUnCheckedExpression){
			//统一的置换某个变量名称
			replaceAllName((IUnCheckedExpression) exp, oldName, newName);
		} else if (isSetExp(exp.expressionType())) {
			rename(((ISetExpression)exp).getExpression(), oldName, newName);
		} else if (isVariableExp(exp.expressionType())) {
			createSortExp((IVariableExpression) exp, oldName, newName);
		} else if (isSingleExp(exp.expressionType())){
			rename(((ISingle)exp).getExpression(), oldName, newName);
		} else if (isBinaryExp(exp.expressionType())){
			rename(((IBinary)exp).getExpression1(), oldName, newName);
			rename(((IBinary)exp).getExpression2(), oldName, newName);
		} else if (isTripleExp(exp.expressionType())){
			rename(((ITriple)exp).getExpression1(), oldName, newName);
			rename(((ITriple)exp).getExpression2(), oldName, newName);
			rename(((ITriple)exp).getExpression3(), oldName, newName);
		} else if (isMultiExp(exp.expressionType())){
			IExpression[] exps = ((IMultiLogicExpression)exp).getExpressions();
			for (int index = 0; index < exps.length; index++){
				rename(exps[index], oldName, newName);
			}
		}
	}
	
}
