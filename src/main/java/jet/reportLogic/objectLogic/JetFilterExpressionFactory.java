/*
 * Builds report filter-expression trees through static factory methods. The leaf builders create
 * constant, formula, parameter and reference expressions, and the set builders wrap them into
 * variable lists, sort expressions and top-N expressions. The condition, logic and calculation
 * builders then join expressions already built into nodes with one, two or three operands. Callers
 * therefore build leaves first and pass them upward; each joining builder reads getType on its
 * operands and uses ExpressionToolKit to cast each one to the setter overload of its kind. The
 * list, sort and joining builders return null when a required operand or list is missing, and
 * createFromIExression converts an engine IExpression through one converter kept in a static
 * field.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.filter.variable.JetVariableListExpression;
import jet.universe.tools.QueryInfo;

/**
 * Being final, with every builder but createFromIExression protected, its builders can be reached
 * only from this package; its only state is the converter field.
 */
public final class JetFilterExpressionFactory 
{

	/*for variable*/
	
	protected static JetConstantExpression createConstantExpression(String pstName,String pstItem)
	{
		// The value is kept only as a string and no data type is set, unlike the overload that
		// also takes piType.
		JetConstantExpression lcaConstant = new JetConstantExpression();
		lcaConstant.setEditable();
		lcaConstant.setName(pstName);
		lcaConstant.setValueString(pstItem);
		return lcaConstant;
	}
	
	protected static JetFormulaExpression createFormulaExpression(String pstName)
	{
		// The same string serves as both name and formula name, and no type code or data type is
		// set, so both stay as a new JetFormulaExpression leaves them.
		JetFormulaExpression lcaFormula = new JetFormulaExpression();
		lcaFormula.setEditable();
		lcaFormula.setName(pstName);
		lcaFormula.setFormulaName(pstName);
		return lcaFormula;
	}

	/**
	 * Unlike the one-argument overload, this goes through createFormula, so the type code and
	 * piType as data type are both set.
	 */
	protected static JetFormulaExpression createFormulaExpression(String pstName,int piType)
	{
		// 32772: formula expression type
		return createFormula( 32772,pstName,piType);
	}
	
	protected static JetFormulaExpression createDataContainerFormulaExpression(String pstName,int piType)
	{
		// 33024: data container formula expression type
		return createFormula( 33024,pstName, piType);
	}
	
	protected static JetFormulaExpression createQueryInfoFormulaExpression(String pstName,int piType,QueryInfo queryInfo)
	{
		// 32896: query info formula expression type
		JetFormulaExpression lcaFormula = createFormula( 32896,pstName,piType);
		// The query-info property is loaded only after createFormula has set the type code and
		// names.
		lcaFormula.getQueryInfoProperty().setFromQueryInfo(queryInfo);
		return lcaFormula;
	}
	
	/**
	 * Shared body of the three typed formula builders, which differ only in the code passed as
	 * piFormulaType; pstName becomes both name and formula name, and piType the data type.
	 */
	private static JetFormulaExpression createFormula(int piFormulaType,String pstName,int piType)
	{
		JetFormulaExpression lcaFormula = new JetFormulaExpression();
		lcaFormula.setEditable();
		lcaFormula.setType(piFormulaType);
		lcaFormula.setName(pstName);
		lcaFormula.setFormulaName(pstName);
		lcaFormula.setDataType(piType);
		return lcaFormula;
	}
	
	/**
	 * pstName is never set as the name here; it is used only as a fallback value. For example,
	 * name P with items {a, b} gives the value list [a, b], while name P with null or no items
	 * gives [P].
	 */
	protected static JetParameterExpression createParameterExpression(String pstName,String[] paItem,boolean pbDirectRef)
	{
		JetParameterExpression lcaParameter = new JetParameterExpression();
		lcaParameter.setEditable();
		Vector temp = new Vector();
		if(paItem == null || paItem.length == 0)
		{
			temp.add(pstName);
		}
		else
		{
			for(int i = 0; i < paItem.length; i++)
			{
				temp.add(paItem[i]);
			}
		}
		lcaParameter.setParaValue(temp);
		lcaParameter.setDirectRef(pbDirectRef);
		return lcaParameter;
	}
	
	/**
	 * Passes isQualifyName as false and uses the same type code as the three-argument form.
	 */
	protected static JetReferenceExpression createReferenceExpression(String keyName,String attributeName)
	{
		// 32769: reference expression type
		return createReference( 32769, keyName, attributeName,false);
	}
	
	protected static JetReferenceExpression createReferenceExpression(String keyName,String attributeName,boolean isQualifyName)
	{
		return createReference( 32769, keyName, attributeName,isQualifyName);
	}
	
	protected static JetReferenceExpression createDataContainerReferenceExpression(String keyName,String attributeName)
	{
		// 32832: data container reference expression type
		return createReference( 32832, keyName, attributeName,false);
	}
	
	protected static JetReferenceExpression createQueryInfoReferenceExpression(String keyName,String attributeName,boolean isQualifyName,QueryInfo queryInfo)
	{
		// 32800: query info reference expression type
		JetReferenceExpression lcaReference = createReference( 32800, keyName, attributeName,isQualifyName);
		// As in the query-info formula builder, the type code and names are set before the
		// query-info property is loaded from queryInfo.
		lcaReference.getQueryInfoProperty().setFromQueryInfo(queryInfo);
		return lcaReference;
	}
	
	/**
	 * Shared body of the typed reference builders: keyName becomes the expression name,
	 * attributeName the attribute, and piFormulaType the type code.
	 */
	private static JetReferenceExpression createReference(int piFormulaType,String keyName,String attributeName,boolean isQualifyName)
	{
		JetReferenceExpression lcaReference = new JetReferenceExpression();
		lcaReference.setEditable();
		lcaReference.setType(piFormulaType);
		lcaReference.setName(keyName);
		lcaReference.setAttributeName(attributeName);
		lcaReference.setIsQualifyName(isQualifyName);
		return lcaReference;
	}
	
	
	/**
	 * Same as the two-argument constant builder, plus a data type that is set before the value
	 * string.
	 */
	protected static JetConstantExpression createConstantExpression(String pstName,int piType,String pstItem)
	{
		JetConstantExpression lcaConstant = new JetConstantExpression();
		lcaConstant.setEditable();
		lcaConstant.setName(pstName);
		lcaConstant.setDataType(piType);
		lcaConstant.setValueString(pstItem);
		return lcaConstant;
	}
	
	/**
	 * Builds the value list exactly as the three-argument parameter builder does, with pstName
	 * used only when paItem is null or empty, and then also records piType as the data type.
	 */
	protected static JetParameterExpression createParameterExpression(String pstName,String[] paItem,int piType,boolean pbDirectRef)
	{
		JetParameterExpression lcaParameter = new JetParameterExpression();
		lcaParameter.setEditable();
		Vector temp = new Vector();
		if(paItem == null || paItem.length == 0)
		{
			temp.add(pstName);
		}
		else
		{
			for(int i = 0; i < paItem.length; i++)
			{
				temp.add(paItem[i]);
			}
		}
		lcaParameter.setParaValue(temp);
		lcaParameter.setDirectRef(pbDirectRef);
		lcaParameter.setDataType(piType);
		return lcaParameter;
	}
	
	/**
	 * Delegates with isQualifyName false and passes every column attribute through unchanged.
	 */
	protected static JetReferenceExpression createReferenceExpression(String keyName,
																String attributeName,
																int dataType,
																int length,
																int precision, 
																int scale,
																boolean caseSensitive, 
																boolean isCurrency,
																int nullable)
	{
		return createReferenceExpression(keyName, attributeName,false,
										dataType, length, precision, scale,
										caseSensitive, isCurrency,nullable);
	}
	
	/**
	 * Unlike createReference, this sets no type code, so the reference keeps the type that a new
	 * JetReferenceExpression starts with. Instead it records the column metadata: data type,
	 * length, precision, scale, case sensitivity, currency flag and nullable code.
	 */
	protected static JetReferenceExpression createReferenceExpression(String keyName,
																String attributeName,
																boolean isQualifyName,
																int dataType,
														int length, int precision, 
														int scale,boolean caseSensitive, 
														boolean isCurrency,int nullable)
	{
		JetReferenceExpression lcaReference = new JetReferenceExpression();
		lcaReference.setEditable();
		lcaReference.setName(keyName);
		lcaReference.setAttributeName(attributeName);
		lcaReference.setIsQualifyName(isQualifyName);
		lcaReference.setDataType(dataType);
		lcaReference.setLength(length);
		lcaReference.setPrecision(precision);
		lcaReference.setScale(scale);
		lcaReference.setCaseSensitive(caseSensitive);
		lcaReference.setCurrency(isCurrency);
		lcaReference.setNullable(nullable);
		return lcaReference;
	}
	
	/*for sets*/
	
	protected static JetVariableListExpression createVariableListExpression(String pstName,JetFilterExpression[] laExps)
	{
		// A null or empty array gives null rather than an empty list, so callers must check the
		// result.
		int liCount = laExps == null ? 0 : laExps.length;
		if(liCount <= 0)
			return null;

		JetVariableListExpression lcaVariableList = new JetVariableListExpression();
		lcaVariableList.setEditable();
		lcaVariableList.setName(pstName);		
		// Items are added in array order, and each element must be non-null because getType is
		// called on it. An element that is neither a calculation nor a variable expression is
		// skipped without notice, so three inputs with one of another kind give a two-item list.
		for(int i = 0 ; i < liCount ; i++)
		{
			JetFilterExpression lcaTempExp = laExps[i];
			// The calculation test runs first, so an element that both tests accept is added
			// through the calculation overload.
			if(ExpressionToolKit.isCalculateExp(lcaTempExp.getType()))
			{
				lcaVariableList.addVariableListItem((JetCaculateExpression)lcaTempExp);
			}
			else if(ExpressionToolKit.isVariableExp(lcaTempExp.getType()))
			{
				lcaVariableList.addVariableListItem((JetVariableExpression)lcaTempExp);
			}

		}
		return lcaVariableList;
	}
	
	protected static JetSortInfo createSortInfo(JetReferenceExpression expression,int piSortType,boolean pbIgnoreCase)
	{
		// The reference, sort type code and case flag are handed to the setters as given, with no
		// checks.
		JetSortInfo lcaSortInfo = new JetSortInfo();
		lcaSortInfo.setEditable();
		lcaSortInfo.setReference(expression);
		lcaSortInfo.setSortType(piSortType);
		lcaSortInfo.setIgnoreCase(pbIgnoreCase);
		return lcaSortInfo;
	}
	
	protected static JetSortExpression createSortExpression(JetFilterExpression expression,JetSortInfo[] laSortInfo)
	{
		// Without at least one sort entry, null is returned even when a source expression is
		// supplied.
		if(laSortInfo == null || laSortInfo.length == 0)
			return null;
		
		JetSortExpression lcaSortExp = new JetSortExpression();
		lcaSortExp.setEditable();
		// The source is optional. A null source, or one that is neither a set nor a tuple, leaves
		// the sort without a source, but the sort is still returned with its entries.
		if(expression != null)
		{
			if(ExpressionToolKit.isSetExp(expression.getType()))
			{
				lcaSortExp.setExpression((JetSetExpression)expression);
			}
			else if(ExpressionToolKit.isTupleExp(expression.getType()))
			{
				lcaSortExp.setExpression((JetTupleExpression)expression);
			}
		}
		int liCount = laSortInfo.length;
		// Entries are added in array order, and null entries are passed to addSortInfo as they
		// are.
		for(int i = 0 ; i < liCount ; i ++)
		{
			lcaSortExp.addSortInfo(laSortInfo[i]);
		}
		
		return lcaSortExp;
	}
	
	protected static JetTopNSortExpression createTopNExpression(JetFilterExpression expression,int piNType,int piNValue)
	{
		// Unlike createSortExpression, this always returns a new object, and it uses the same
		// optional-source rule.
		JetTopNSortExpression 	lcaTopNSort = new JetTopNSortExpression();
		lcaTopNSort.setEditable();
		if(expression != null)
		{
			if(ExpressionToolKit.isSetExp(expression.getType()))
			{
				lcaTopNSort.setExpression((JetSetExpression)expression);
			}
			else if(ExpressionToolKit.isTupleExp(expression.getType()))
			{
				lcaTopNSort.setExpression((JetTupleExpression)expression);
			}
		}
		// piNType and piNValue are stored without range checks.
		lcaTopNSort.setTopNInfo(piNType);
		lcaTopNSort.setValue(piNValue);
		
		return lcaTopNSort;
	}

	/*conditions*/
	
	protected static JetBinaryConditionExpression createBinaryConditionExpression(int pi_operation, JetFilterExpression pca_exp1, JetFilterExpression pca_exp2)
	{
		JetBinaryConditionExpression result = null; //If there is no input item, return a null object

		//the input must be two objects If there is only one or zero items, then return a null object
		if(pca_exp1 != null && pca_exp2 != null)
		{
			// The operator code is stored unchecked. An operand that is neither a calculation nor
			// a variable expression leaves its slot empty, and the half-filled condition is still
			// returned; if the first operand matches neither kind, the second is never examined.
			result = new JetBinaryConditionExpression();
			result.setOperator(pi_operation);
			if(ExpressionToolKit.isCalculateExp(pca_exp1.getType()))
			{
				result.setExpression1((JetCaculateExpression)pca_exp1);
				if(ExpressionToolKit.isCalculateExp(pca_exp2.getType()))
				{
					result.setExpression2((JetCaculateExpression)pca_exp2);
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
				}
			}
			else if(ExpressionToolKit.isVariableExp(pca_exp1.getType()))
			{
				result.setExpression1((JetVariableExpression)pca_exp1);
				if(ExpressionToolKit.isCalculateExp(pca_exp2.getType()))
				{
					result.setExpression2((JetCaculateExpression)pca_exp2);
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
				}
			}
		}
		return result;
		
	}
	
	protected static JetSingleConditionExpression createSingleConditionExpression(int pi_operation, JetFilterExpression pca_exp)
	{
		JetSingleConditionExpression result = null; //If there is no input item, return a null object

		if(pca_exp != null)
		{
			result = new JetSingleConditionExpression();
			result.setOperator(pi_operation);
			// An operand of another kind gives a condition that has its operator but no operand,
			// not null.
			if(ExpressionToolKit.isCalculateExp(pca_exp.getType()))
			{
				result.setExpression((JetCaculateExpression)pca_exp);
			}
			else if(ExpressionToolKit.isVariableExp(pca_exp.getType()))
			{
				result.setExpression((JetVariableExpression)pca_exp);
			}
		}
		return result;
	}
	
	protected static JetTripleConditionExpression createTripleConditionExpression(int pi_operation, JetFilterExpression pca_exp1, JetFilterExpression pca_exp2, JetFilterExpression pca_exp3)
	{
		JetTripleConditionExpression result = null; //If there is no input item, return a null object

		//the input must be three objects, otherwise return a null object
		if(pca_exp1 != null && pca_exp2 != null && pca_exp3 != null)
		{
			// The checks nest in operand order, so once an operand matches neither kind, the later
			// ones are not set either. For example, a calculation, then an operand of another
			// kind, then a variable gives a condition with only its first operand.
			result = new JetTripleConditionExpression();
			result.setOperator(pi_operation);
			if(ExpressionToolKit.isCalculateExp(pca_exp1.getType()))
			{
				result.setExpression1((JetCaculateExpression)pca_exp1);
				if(ExpressionToolKit.isCalculateExp(pca_exp2.getType()))
				{
					result.setExpression2((JetCaculateExpression)pca_exp2);
					if(ExpressionToolKit.isCalculateExp(pca_exp3.getType()))
					{
						result.setExpression3((JetCaculateExpression)pca_exp3);
					}
					else if(ExpressionToolKit.isVariableExp(pca_exp3.getType()))
					{
						result.setExpression3((JetVariableExpression)pca_exp3);
					} 
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
					if(ExpressionToolKit.isCalculateExp(pca_exp3.getType()))
					{
						result.setExpression3((JetCaculateExpression)pca_exp3);
					}
					else if(ExpressionToolKit.isVariableExp(pca_exp3.getType()))
					{
						result.setExpression3((JetVariableExpression)pca_exp3);
					} 
				} 
			}
			else if(ExpressionToolKit.isVariableExp(pca_exp1.getType()))
			{
				result.setExpression1((JetVariableExpression)pca_exp1);
				if(ExpressionToolKit.isCalculateExp(pca_exp2.getType()))
				{
					result.setExpression2((JetCaculateExpression)pca_exp2);
					if(ExpressionToolKit.isCalculateExp(pca_exp3.getType()))
					{
						result.setExpression3((JetCaculateExpression)pca_exp3);
					}
					else if(ExpressionToolKit.isVariableExp(pca_exp3.getType()))
					{
						result.setExpression3((JetVariableExpression)pca_exp3);
					} 
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
					if(ExpressionToolKit.isCalculateExp(pca_exp3.getType()))
					{
						result.setExpression3((JetCaculateExpression)pca_exp3);
					}
					else if(ExpressionToolKit.isVariableExp(pca_exp3.getType()))
					{
						result.setExpression3((JetVariableExpression)pca_exp3);
					} 
				} 
			}
		}
		return result;
	}

	
	protected static JetBinaryLogicExpression createBinaryLogicExpression(int pi_operation, JetFilterExpression pca_exp1, JetFilterExpression pca_exp2)
	{
		JetBinaryLogicExpression result = null; //If there is no input item, return a null object

		//the input must be two objects If there is only one or zero items, then return a null object
		if(pca_exp1 != null && pca_exp2 != null)
		{
			result = new JetBinaryLogicExpression();
			result.setOperator(pi_operation);
			// Logic operands accept boolean or variable expressions rather than calculations. When
			// the first operand is boolean and the second is neither kind, the method returns null
			// and drops the new object. When the first is a variable, an unmatched second operand
			// just leaves its slot empty, and a first operand of neither kind gives an object with
			// only the operator set.
			if(ExpressionToolKit.isBooleanExp(pca_exp1.getType()))
			{
				result.setExpression1((JetBooleanExpression)pca_exp1);
				if(ExpressionToolKit.isBooleanExp(pca_exp2.getType()))
				{
					result.setExpression2((JetBooleanExpression)pca_exp2);
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
				}
				else return null;
			}
			else if(ExpressionToolKit.isVariableExp(pca_exp1.getType()))
			{
				result.setExpression1((JetVariableExpression)pca_exp1);
				if(ExpressionToolKit.isBooleanExp(pca_exp2.getType()))
				{
					result.setExpression2((JetBooleanExpression)pca_exp2);
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
				}
				
			}
		}
		return result;
	}
	
	protected static JetSingleLogicExpression createSingleLogicExpression(int pi_operation, JetFilterExpression pca_exp)
	{
		JetSingleLogicExpression result = null; //If there is no input item, return a null object

		if(pca_exp != null)
		{
			result = new JetSingleLogicExpression();
			result.setOperator(pi_operation);
			// An operand that is neither boolean nor a variable gives an object with only the
			// operator set, not null.
			if(ExpressionToolKit.isBooleanExp(pca_exp.getType()))
			{
				result.setExpression((JetBooleanExpression)pca_exp);
			}
			else if(ExpressionToolKit.isVariableExp(pca_exp.getType()))
			{
				result.setExpression((JetVariableExpression)pca_exp);
			}
		}
		return result;
	}

	
	protected static JetBinaryCaculateExpression createBinaryCaculateExpression(int pi_operation, JetFilterExpression pca_exp1, JetFilterExpression pca_exp2)
	{
		JetBinaryCaculateExpression result = null; //If there is no input item, return a null object

		//the input must be two objects If there is only one or zero items, then return a null object
		if(pca_exp1 != null && pca_exp2 != null)
		{
			// Operands are placed by the same calculation-or-variable dispatch as the binary
			// condition builder, with the same half-filled result when an operand matches neither
			// kind.
			result = new JetBinaryCaculateExpression();
			if(ExpressionToolKit.isCalculateExp(pca_exp1.getType()))
			{
				result.setExpression1((JetCaculateExpression)pca_exp1);
				if(ExpressionToolKit.isCalculateExp(pca_exp2.getType()))
				{
					result.setExpression2((JetCaculateExpression)pca_exp2);
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
				}
			}
			else if(ExpressionToolKit.isVariableExp(pca_exp1.getType()))
			{
				result.setExpression1((JetVariableExpression)pca_exp1);
				if(ExpressionToolKit.isCalculateExp(pca_exp2.getType()))
				{
					result.setExpression2((JetCaculateExpression)pca_exp2);
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
				}
				
			}
		}
		return result;
	}
	
	protected static JetSingleCaculateExpression createSingleCaculateExpression(int pi_operation, JetFilterExpression pca_exp)
	{
		JetSingleCaculateExpression result = null; //If there is no input item, return a null object

		if(pca_exp != null)
		{
			result = new JetSingleCaculateExpression();
			// An operand of another kind gives an object without an operand rather than null.
			if(ExpressionToolKit.isCalculateExp(pca_exp.getType()))
			{
				result.setExpression((JetCaculateExpression)pca_exp);
			}
			else if(ExpressionToolKit.isVariableExp(pca_exp.getType()))
			{
				result.setExpression((JetVariableExpression)pca_exp);
			}
		}
		return result;
	}
	
	protected static JetTripleCaculateExpression createTripleCaculateExpression(int pi_operation, JetFilterExpression pca_exp1, JetFilterExpression pca_exp2, JetFilterExpression pca_exp3)
	{
		JetTripleCaculateExpression result = null; //If there is no input item, return a null object

		//the input must be three objects, otherwise return a null object
		if(pca_exp1 != null && pca_exp2 != null && pca_exp3 != null)
		{
			// Uses the same nested order as the triple condition builder, so an unmatched operand
			// also leaves every later slot unset.
			result = new JetTripleCaculateExpression();
			if(ExpressionToolKit.isCalculateExp(pca_exp1.getType()))
			{
				result.setExpression1((JetCaculateExpression)pca_exp1);
				if(ExpressionToolKit.isCalculateExp(pca_exp2.getType()))
				{
					result.setExpression2((JetCaculateExpression)pca_exp2);
					if(ExpressionToolKit.isCalculateExp(pca_exp3.getType()))
					{
						result.setExpression3((JetCaculateExpression)pca_exp3);
					}
					else if(ExpressionToolKit.isVariableExp(pca_exp3.getType()))
					{
						result.setExpression3((JetVariableExpression)pca_exp3);
					} 
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
					if(ExpressionToolKit.isCalculateExp(pca_exp3.getType()))
					{
						result.setExpression3((JetCaculateExpression)pca_exp3);
					}
					else if(ExpressionToolKit.isVariableExp(pca_exp3.getType()))
					{
						result.setExpression3((JetVariableExpression)pca_exp3);
					} 
				} 
			}
			else if(ExpressionToolKit.isVariableExp(pca_exp1.getType()))
			{
				result.setExpression1((JetVariableExpression)pca_exp1);
				if(ExpressionToolKit.isCalculateExp(pca_exp2.getType()))
				{
					result.setExpression2((JetCaculateExpression)pca_exp2);
					if(ExpressionToolKit.isCalculateExp(pca_exp3.getType()))
					{
						result.setExpression3((JetCaculateExpression)pca_exp3);
					}
					else if(ExpressionToolKit.isVariableExp(pca_exp3.getType()))
					{
						result.setExpression3((JetVariableExpression)pca_exp3);
					} 
				}
				else if(ExpressionToolKit.isVariableExp(pca_exp2.getType()))
				{
					result.setExpression2((JetVariableExpression)pca_exp2);
					if(ExpressionToolKit.isCalculateExp(pca_exp3.getType()))
					{
						result.setExpression3((JetCaculateExpression)pca_exp3);
					}
					else if(ExpressionToolKit.isVariableExp(pca_exp3.getType()))
					{
						result.setExpression3((JetVariableExpression)pca_exp3);
					} 
				} 
			}
		}
		return result;
	}
	
	
	protected static JetRptTypedFilterExpression createTypedFilterExpression(int piUsedType)
	{
		JetRptTypedFilterExpression lcaTypedFilterExpression = new JetRptTypedFilterExpression();
		// Only the used-type code is set on the new object.
		lcaTypedFilterExpression.setUsedType(piUsedType); 
		return lcaTypedFilterExpression;
	}

	/**
	 * Created on the first non-null call to createFromIExression and reused by every later call.
	 */
	private static CvIExpression coverter = null;
	public static JetFilterExpression createFromIExression(IExpression pca_IExpression ) throws ConditionException
	{
		// Null input returns null before the converter is created; otherwise any
		// ConditionException from cvIExpresstion reaches the caller.
		if(pca_IExpression == null) return null;
		if(coverter == null) coverter = new CvIExpression();
		return coverter.cvIExpresstion(pca_IExpression);
	}
}
