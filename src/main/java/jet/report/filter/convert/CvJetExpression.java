/*
 * Translates a report filter tree built from JetFilterExpression nodes into the data engine's
 * IExpression tree. cvExpression is the entry point. On first use it fetches three factories from
 * ExpressionFactoryCreator and keeps them in fields. It then switches on the node's type code,
 * converts child nodes by calling itself, and asks the expression factory for the overload that
 * matches the kinds of the converted children. The private helpers build operators and rely on
 * those fields being set, which holds because only cvExpression calls them, after its lazy setup.
 */
package jet.report.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableListExpression;

/**
 * Holds no per-conversion state beyond the three cached factories, so one instance can convert
 * several trees one after another.
 */
public class CvJetExpression
{
	/**
	 * Builds every expression node and the references used inside sort information; stays null
	 * until the first cvExpression call fills it.
	 */
	private IExpressionFactory expressionFactory = null;
	/**
	 * Source of every operator object; createOperator, createTopNOperator and createSortOperator
	 * all dereference it, so it must be set before they run.
	 */
	private IOperatorFactory operatorFactory = null;
	/**
	 * Builds the info objects that top-N and sort operators wrap; set lazily together with the
	 * other two factories.
	 */
	private IOperatorInforFactory operatorInfoFactory = null;

	/**
	 * Maps an operator code to the matching factory method by grouping codes into families. Most
	 * families pass the code on so the factory can choose the variant, while a few build a fixed
	 * operator. A code in none of the groups returns null, and the caller then casts and passes
	 * that null on to the expression factory.
	 */
	private IOperator createOperator(int opType) throws ConditionException
	{
		switch (opType)
		{
			// operators for binary logic operation
			case -2125463550 :
			case -2125463548 :
				// Both codes in this group reach createMultiLogicOp, so callers cast the result to
				// IMultiLogicOperator even though the binary-logic case produced the code.
				return operatorFactory.createMultiLogicOp(opType);
				// operators for single logic operation
			case 290455553 :
				// The code is not forwarded here; the factory builds its single operator of this
				// kind from no arguments.
				return operatorFactory.createNotOp();
				// operators for binary condition operation
			case 556793860 :
			case 556793864 :
			case 556793872 :
			case 556793888 :
			case 556793920 :
			case 556793984 :
			case 556794112 :
			case 556794368 :
				// Eight codes share this branch, and the factory receives the code itself to tell
				// them apart.
				return operatorFactory.createBinaryConditionOp(opType);
				// operators for single condition operation
			case 288358401 :
			case 288358402 :
				// The factory method name is used exactly as spelled; the code is passed through
				// to pick the variant.
				return operatorFactory.createSingleConsitionOp(opType);
				// operators for triple condition operators
			case 1093664769 :
			case 1093664770 :
				return operatorFactory.createTripleConditionOp(opType);
				// operators for singel calculate operators
			case 603979904 :
				return operatorFactory.createSingleCalculateOp(opType);
				// operators for binary calculate operators
			case 603979777 :
			case 603979778 :
			case 603979780 :
			case 603979784 :
			case 603979792 :
			case 603979808 :
			case 603979840 :
				// Seven calculate codes share one factory call, and the factory receives the code
				// itself to tell them apart.
				return operatorFactory.createBinaryCalculateOp(opType);
			case 671089664 :
				// The last three codes each map to a dedicated factory method that takes no code.
				return operatorFactory.createCartesianOp();
			case 556793857 :
				return operatorFactory.createInOp();
			case 556793858 :
				return operatorFactory.createNotInOp();
		}
		return null;
	}

	/**
	 * Wraps the top-N type and value in an info object from the info factory, then hands that info
	 * to the operator factory.
	 */
	private IOperator createTopNOperator(int topNType, int topNValue)
			throws ConditionException
	{
		return operatorFactory.createTopNOp(operatorInfoFactory.createTopNInfo(
				topNType,
				topNValue));
	}

	/**
	 * Builds a sort operator from an ordered list of JetSortInfo entries, and the entries keep the
	 * list's order inside the collector. An empty vector yields an operator whose collector holds
	 * no entries.
	 */
	private IOperator createSortOperator(int itemType, Vector sortInfoList)
			throws ConditionException
	{
		ISortInformationCollector col = operatorInfoFactory.createSortInfoCollector();
		for (int i = 0; i < sortInfoList.size(); i++)
		{
			// Every element must be a JetSortInfo, otherwise this cast throws ClassCastException.
			JetSortInfo info = (JetSortInfo) sortInfoList.elementAt(i);
			// Only the referenced column's name is carried over, through a fresh reference from
			// the expression factory, together with the sort type and the ignore-case flag.
			col.addSortInformation(operatorInfoFactory.createSortInfo(expressionFactory.createReference(info.getReference().getName()),
					info.getSortType(),
					info.isIgnoreCase()));
		}

		return operatorFactory.createSortOp(col);
	}

	/**
	 * Recursively converts one node. A null node returns null, which lets callers such as the
	 * multi-logic loop pass null children straight through. In the cases that inspect a child's
	 * kind, the converted child must be non-null, because expressionType() is called on it.
	 */
	public IExpression cvExpression(JetFilterExpression expression)
			throws ConditionException
	{
		if (expression == null)
			return null;

		// All three factories are fetched here, before the switch, because the operator helpers
		// called inside the cases dereference them.
		if (expressionFactory == null)
		{
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();

		}
		if (operatorFactory == null)
		{
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		}

		if (operatorInfoFactory == null)
		{
			operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		}

		// The type code decides which Jet subclass the node is cast to, so a code that disagrees
		// with the node's real class throws ClassCastException at that cast.
		int itemType = expression.getType();
		// unmatched operand kinds fall through to the next case
		switch (itemType)
		{
			// Binary logic node. Its operator code is first converted by OperatorTypes, while
			// every other case passes its node's operator code to createOperator unchanged.
			case 1314817 :
			{
				JetBinaryLogicExpression binaryLogic = (JetBinaryLogicExpression) expression;
				int opType = OperatorTypes.convertOpType(binaryLogic.getOperator());
				IOperator op = this.createOperator(opType);
				// Both children are converted before any dispatch, so a failure deep in either
				// subtree surfaces before any expression is built here.
				IExpression exp1 = this.cvExpression(binaryLogic.getExpression1());
				IExpression exp2 = this.cvExpression(binaryLogic.getExpression2());
				// multi logic operators
				if (opType == -2125463550 || opType == -2125463548)
				{
					// The two children are packed into a two-element array, so a binary node whose
					// operator belongs to the multi-logic family becomes a multi-logic expression.
					return expressionFactory.createMultiLogicExp((IMultiLogicOperator) op,
							new IExpression[]{exp1, exp2});
				}

				// Picks one of four overloads from each child's kind. For example, a variable on
				// the left and a boolean on the right goes to the variable/boolean form.
				if (ExpressionToolKit.isVariableExp(exp1.expressionType()))
				{
					if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
					{
						return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator) op,
								(IVariableExpression) exp1,
								(IVariableExpression) exp2);
					}
					else if (ExpressionToolKit.isBooleanExp(exp2.expressionType()))
					{
						return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator) op,
								(IVariableExpression) exp1,
								(IBooleanExpression) exp2);
					}
				}
				else
				{
					if (ExpressionToolKit.isBooleanExp(exp1.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
						{
							return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator) op,
									(IBooleanExpression) exp1,
									(IVariableExpression) exp2);
						}
						else if (ExpressionToolKit.isBooleanExp(exp2.expressionType()))
						{
							return expressionFactory.createBinaryLogicExp((IBinaryLogicOperator) op,
									(IBooleanExpression) exp1,
									(IBooleanExpression) exp2);
						}
					}
				}

			}
			// Binary condition node. Each side may be a variable or a calculation, giving four
			// overloads.
			case 1314818 :
			{
				JetBinaryConditionExpression binaryCondition = (JetBinaryConditionExpression) expression;

				IExpression exp1 = this.cvExpression(binaryCondition.getExpression1());
				IExpression exp2 = this.cvExpression(binaryCondition.getExpression2());
				// Unlike the binary-logic case, the raw operator code goes straight to
				// createOperator.
				IOperator op = this.createOperator(binaryCondition.getOperator());
				if (ExpressionToolKit.isVariableExp(exp1.expressionType()))
				{
					if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
					{
						return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator) op,
								(IVariableExpression) exp1,
								(IVariableExpression) exp2);
					}
					else if (ExpressionToolKit.isCalculateExp(exp2.expressionType()))
					{
						return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator) op,
								(IVariableExpression) exp1,
								(ICalculateExpression) exp2);
					}
				}
				else if (ExpressionToolKit.isCalculateExp(exp1.expressionType()))
				{
					if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
					{
						return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator) op,
								(ICalculateExpression) exp1,
								(IVariableExpression) exp2);
					}
					else if (ExpressionToolKit.isCalculateExp(exp2.expressionType()))
					{
						return expressionFactory.createBinaryConditionExp((IBinaryConditionOperator) op,
								(ICalculateExpression) exp1,
								(ICalculateExpression) exp2);
					}
				}
			}
			// Single logic node. The single child is checked for boolean before variable, and a
			// match chooses the overload.
			case 1183745 :
			{
				JetSingleLogicExpression singleLogic = (JetSingleLogicExpression) expression;

				IExpression exp = this.cvExpression(singleLogic.getExpression());
				IOperator op = this.createOperator(singleLogic.getOperator());
				if (ExpressionToolKit.isBooleanExp(exp.expressionType()))
				{
					return expressionFactory.createSingleLogicExp((ISingleLogicOperator) op,
							(IBooleanExpression) exp);
				}
				else if (ExpressionToolKit.isVariableExp(exp.expressionType()))
				{
					return expressionFactory.createSingleLogicExp((ISingleLogicOperator) op,
							(IVariableExpression) exp);
				}
			}
			// Single condition node. The one child must be a calculation or a variable for a
			// return here.
			case 1183746 :
			{
				JetSingleConditionExpression singleCondition = (JetSingleConditionExpression) expression;
				IExpression exp = this.cvExpression(singleCondition.getExpression());
				IOperator op = this.createOperator(singleCondition.getOperator());
				if (ExpressionToolKit.isCalculateExp(exp.expressionType()))
				{
					return expressionFactory.createSingleConditionExp((ISingleConditionOperator) op,
							(ICalculateExpression) exp);
				}
				else if (ExpressionToolKit.isVariableExp(exp.expressionType()))
				{
					return expressionFactory.createSingleConditionExp((ISingleConditionOperator) op,
							(IVariableExpression) exp);
				}
			}
			// Triple condition node. All three children are converted before the operator is
			// created.
			case 1576962 :
			{
				JetTripleConditionExpression tripleCondition = (JetTripleConditionExpression) expression;
				IExpression exp1 = this.cvExpression(tripleCondition.getExpression1());
				IExpression exp2 = this.cvExpression(tripleCondition.getExpression2());
				IExpression exp3 = this.cvExpression(tripleCondition.getExpression3());
				IOperator op = this.createOperator(tripleCondition.getOperator());
				// Nested checks cover all eight variable/calculation combinations. For example, a
				// calculation, then a variable, then a calculation resolves to the
				// calculate/variable/calculate overload.
				if (ExpressionToolKit.isVariableExp(exp1.expressionType()))
				{
					if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleConditionExp((ITripleConditionOperator) op,
									(IVariableExpression) exp1,
									(IVariableExpression) exp2,
									(IVariableExpression) exp3);
						}
						else if (ExpressionToolKit.isCalculateExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleConditionExp((ITripleConditionOperator) op,
									(IVariableExpression) exp1,
									(IVariableExpression) exp2,
									(ICalculateExpression) exp3);
						}
					}
					else if (ExpressionToolKit.isCalculateExp(exp2.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleConditionExp((ITripleConditionOperator) op,
									(IVariableExpression) exp1,
									(ICalculateExpression) exp2,
									(IVariableExpression) exp3);
						}
						else if (ExpressionToolKit.isCalculateExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleConditionExp((ITripleConditionOperator) op,
									(IVariableExpression) exp1,
									(ICalculateExpression) exp2,
									(ICalculateExpression) exp3);
						}
					}
				}
				else if (ExpressionToolKit.isCalculateExp(exp1.expressionType()))
				{
					if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleConditionExp((ITripleConditionOperator) op,
									(ICalculateExpression) exp1,
									(IVariableExpression) exp2,
									(IVariableExpression) exp3);
						}
						else if (ExpressionToolKit.isCalculateExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleConditionExp((ITripleConditionOperator) op,
									(ICalculateExpression) exp1,
									(IVariableExpression) exp2,
									(ICalculateExpression) exp3);
						}
					}
					else if (ExpressionToolKit.isCalculateExp(exp2.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleConditionExp((ITripleConditionOperator) op,
									(ICalculateExpression) exp1,
									(ICalculateExpression) exp2,
									(IVariableExpression) exp3);
						}
						else if (ExpressionToolKit.isCalculateExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleConditionExp((ITripleConditionOperator) op,
									(ICalculateExpression) exp1,
									(ICalculateExpression) exp2,
									(ICalculateExpression) exp3);
						}
					}
				}
			}
			// The three formula codes share one block, and the type code picks the factory method.
			case 32772 :
			case 32896 :
			case 33024 :
			{
				JetFormulaExpression c = (JetFormulaExpression) expression;
				IFormula formulaExp = null;
				// Only this code builds a query-info formula, converting the node's query-info
				// property into the form the factory expects; the other two codes build a plain
				// formula from the name and the qualify flag.
				if (expression.getType() == 32896)
				{
					formulaExp = expressionFactory.createQueryInfoFormula(c.getFormulaName(),
							c.getQueryInfoProperty().convertToQueryInfo());
				}
				else
				{
					formulaExp = expressionFactory.createFormula(c.getFormulaName(),
							c.isQualifyName());
				}
				// The data type is copied after construction in both branches, so every formula
				// result carries the node's type.
				formulaExp.setDataType(c.getDataType());
				return formulaExp;
			}
			// Multi-logic node with any number of children. The result array matches the source
			// length, and a null child stays a null entry.
			case 3149825 :
			{
				JetMultiLogicExpression multiLogic = (JetMultiLogicExpression) expression;
				IOperator op = this.createOperator(multiLogic.getOperator());
				JetFilterExpression[] subExp = multiLogic.getExpressions();
				IExpression[] exps = new IExpression[subExp.length];
				for (int i = 0; i < subExp.length; i++)
				{
					// Children are converted in index order, so the operand order of the built
					// expression follows the node's array.
					exps[i] = this.cvExpression(subExp[i]);
				}

				return expressionFactory.createMultiLogicExp((IMultiLogicOperator) op,
						exps);
			}
			// Single calculate node. A variable child is checked first, then a calculation child.
			case 147456 :
			{
				JetSingleCaculateExpression singleCalculate = (JetSingleCaculateExpression) expression;
				IExpression exp = this.cvExpression(singleCalculate.getExpression());
				IOperator op = this.createOperator(singleCalculate.getOperator());
				if (ExpressionToolKit.isVariableExp(exp.expressionType()))
				{
					return expressionFactory.createSingleCalculateExp((ISingleCalculateOperator) op,
							(IVariableExpression) exp);
				}
				else if (ExpressionToolKit.isCalculateExp(exp.expressionType()))
				{
					return expressionFactory.createSingleCalculateExp((ISingleCalculateOperator) op,
							(ICalculateExpression) exp);
				}
			}
			// Binary calculate node. Its variable/calculation dispatch follows the same four-way
			// pattern as binary condition.
			case 278528 :
			{
				JetBinaryCaculateExpression binaryCalculate = (JetBinaryCaculateExpression) expression;

				IExpression exp1 = this.cvExpression(binaryCalculate.getExpression1());
				IExpression exp2 = this.cvExpression(binaryCalculate.getExpression2());
				IOperator op = this.createOperator(binaryCalculate.getOperator());
				if (ExpressionToolKit.isVariableExp(exp1.expressionType()))
				{
					if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
					{
						return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator) op,
								(IVariableExpression) exp1,
								(IVariableExpression) exp2);
					}
					else if (ExpressionToolKit.isCalculateExp(exp2.expressionType()))
					{
						return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator) op,
								(IVariableExpression) exp1,
								(ICalculateExpression) exp2);
					}
				}
				else
				{
					if (ExpressionToolKit.isCalculateExp(exp1.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
						{
							return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator) op,
									(ICalculateExpression) exp1,
									(IVariableExpression) exp2);
						}
						else if (ExpressionToolKit.isCalculateExp(exp2.expressionType()))
						{
							return expressionFactory.createBinaryCalculateExp((IBinaryCalculateOperator) op,
									(ICalculateExpression) exp1,
									(ICalculateExpression) exp2);
						}
					}
				}

			}
			// Triple calculate node. Its eight-way dispatch mirrors the triple condition case, but
			// it targets createTripleCalculateExp.
			case 540672 :
			{
				JetTripleCaculateExpression tripleCaculate = (JetTripleCaculateExpression) expression;
				IExpression exp1 = this.cvExpression(tripleCaculate.getExpression1());
				IExpression exp2 = this.cvExpression(tripleCaculate.getExpression2());
				IExpression exp3 = this.cvExpression(tripleCaculate.getExpression3());
				IOperator op = this.createOperator(tripleCaculate.getOperator());
				if (ExpressionToolKit.isVariableExp(exp1.expressionType()))
				{
					if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator) op,
									(IVariableExpression) exp1,
									(IVariableExpression) exp2,
									(IVariableExpression) exp3);
						}
						else if (ExpressionToolKit.isCalculateExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator) op,
									(IVariableExpression) exp1,
									(IVariableExpression) exp2,
									(ICalculateExpression) exp3);
						}
					}
					else if (ExpressionToolKit.isCalculateExp(exp2.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator) op,
									(IVariableExpression) exp1,
									(ICalculateExpression) exp2,
									(IVariableExpression) exp3);
						}
						else if (ExpressionToolKit.isCalculateExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator) op,
									(IVariableExpression) exp1,
									(ICalculateExpression) exp2,
									(ICalculateExpression) exp3);
						}
					}
				}
				else if (ExpressionToolKit.isCalculateExp(exp1.expressionType()))
				{
					if (ExpressionToolKit.isVariableExp(exp2.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator) op,
									(ICalculateExpression) exp1,
									(IVariableExpression) exp2,
									(IVariableExpression) exp3);
						}
						else if (ExpressionToolKit.isCalculateExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator) op,
									(ICalculateExpression) exp1,
									(IVariableExpression) exp2,
									(ICalculateExpression) exp3);
						}
					}
					else if (ExpressionToolKit.isCalculateExp(exp2.expressionType()))
					{
						if (ExpressionToolKit.isVariableExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator) op,
									(ICalculateExpression) exp1,
									(ICalculateExpression) exp2,
									(IVariableExpression) exp3);
						}
						else if (ExpressionToolKit.isCalculateExp(exp3.expressionType()))
						{
							return expressionFactory.createTripleCalculateExp((ITripleCalculateOperator) op,
									(ICalculateExpression) exp1,
									(ICalculateExpression) exp2,
									(ICalculateExpression) exp3);
						}
					}
				}
			}
			case 139266 :
			{
				JetTopNSortExpression topNSort = (JetTopNSortExpression) expression;
				JetFilterExpression sortExp = topNSort.getExpression();
				// The top-N operator is built from the node's info and value before the child is
				// inspected, so the operator exists even when there is no child.
				IOperator op = this.createTopNOperator(topNSort.getTopNInfo(),
						topNSort.getValue());
				// With no child expression, the factory builds a top-N expression from the
				// operator alone.
				if (sortExp == null)
				{
					return expressionFactory.createTopNExp((ITopNOperator) op);
				}

				IExpression tmpExp = this.cvExpression(sortExp);
				// A converted child that is a tuple is checked before the set form; the two kinds
				// select different overloads.
				if (ExpressionToolKit.isTupleExp(tmpExp.expressionType()))
				{
					return expressionFactory.createTopNExp((ITupleExpression) tmpExp,
							(ITopNOperator) op);
				}
				else if (ExpressionToolKit.isSetExp(tmpExp.expressionType()))
				{
					return expressionFactory.createTopNExp((ISetExpression) tmpExp,
							(ITopNOperator) op);
				}
			}
			// Sort node. It follows the same shape as top-N: build the operator, handle a missing
			// child, then wrap a tuple or a set child.
			case 139265 :
			{
				JetSortExpression sort = (JetSortExpression) expression;
				JetFilterExpression exp = sort.getExpression();
				// The sort operator is assembled from the node's sort info list, with each entry
				// turned into sort information by createSortOperator.
				IOperator op = this.createSortOperator(sort.getOperator(),
						sort.getSortInfoList());
				if (exp == null)
				{
					return expressionFactory.createSortExp((ISortOperator) op);
				}

				IExpression tmpExp = this.cvExpression(exp);
				if (ExpressionToolKit.isTupleExp(tmpExp.expressionType()))
				{
					return expressionFactory.createSortExp((ITupleExpression) tmpExp,
							(ISortOperator) op);
				}
				else if (ExpressionToolKit.isSetExp(tmpExp.expressionType()))
				{
					return expressionFactory.createSortExp((ISetExpression) tmpExp,
							(ISortOperator) op);
				}
			}
			// Variable-list node. A named list is created first, and then each item is converted
			// and added according to its kind.
			case 32784 :
			{
				JetVariableListExpression vl = (JetVariableListExpression) expression;

				int size = vl.variableListSize();

				IVariableList varList = expressionFactory.createVariableList(vl.getName());
				for (int i = 0; i < size; i++)
				{
					// Items are converted one at a time through this same method, so each item
					// must convert to a non-null result before its kind is read.
					IExpression variableExp = this.cvExpression(vl.getVariableListItem(i));
					int expType = variableExp.expressionType();
					// Constants, formulas and parameters each go to their own add method. Items
					// that match none of the checks are not added either.
					if (ExpressionToolKit.isConstant(expType))
					{
						varList.addConstant((IConstant) variableExp);
					}
					else if (ExpressionToolKit.isFormula(expType))
					{
						varList.addFormula((IFormula) variableExp);
					}
					else if (ExpressionToolKit.isParameter(expType))
					{
						varList.addParameter((IParameter) variableExp);
					}
					else if (ExpressionToolKit.isCalculateExp(expType))
					{
						// calculate items are not added to the list
					}
				}
				return varList;
			}
			// Constant node. It is created from the name and the special-field flag, and then the
			// remaining properties are copied onto it.
			case 32770 :
			{
				JetConstantExpression c = (JetConstantExpression) expression;
				IConstant constantExp = null;
				constantExp = expressionFactory.createConstant(c.getName(),
						c.isSpecialField());
				// The null flag, the value string and the data type are set in that order on the
				// new constant.
				constantExp.setNull(c.isNullValue());
				constantExp.setValue(c.getValueString());
				constantExp.setDataType(c.getDataType());
				return constantExp;
			}
			// The three reference codes share one block, and the code selects a plain, query-info
			// or data-container reference.
			case 32769 :
			case 32800 :
			case 32832 :
			{
				JetReferenceExpression attr = (JetReferenceExpression) expression;
				IReference attribute = null;
				if (itemType == 32769)
				{
					attribute = expressionFactory.createReference(attr.getAtrributeName(),
							attr.isQualifyName());
				}
				else if (itemType == 32800)
				{
					// The query-info form also takes the qualify flag, plus the node's query-info
					// property converted for the factory.
					attribute = expressionFactory.createQueryInfoReference(attr.getAtrributeName(),
							attr.isQualifyName(),
							attr.getQueryInfoProperty().convertToQueryInfo());
				}
				else
				{
					// The data-container form receives only the attribute name; it gets no qualify
					// flag and no query info.
					attribute = expressionFactory.createDataContainerReference(attr.getAtrributeName());
				}

				// These seven column properties are copied onto every reference, whichever factory
				// method created it.
				attribute.setCaseSensitive(attr.isCaseSensitive());
				attribute.setCurrency(attr.isCurrency());
				attribute.setDataType(attr.getDataType());
				attribute.setLength(attr.getLength());
				attribute.setNullable(attr.isNullable());
				attribute.setPrecision(attr.getPrecision());
				attribute.setScale(attr.getScale());

				return attribute;
			}
			// Parameter node. The parameter's name is the first element of the node's value list.
			case 32776 :
			{
				JetParameterExpression p = (JetParameterExpression) expression;
				IParameter param = null;
				// The value list must hold at least one element, and that element must be a
				// String, or this call throws.
				param = expressionFactory.createParameter((String) p.getParaValue()
						.get(0), p.isDirectRef());
				param.setDataType(p.getDataType());
				return param;
			}
		}
		// Reached for an unknown type code; the caller receives null rather than an exception.
		return null;
	}

}
