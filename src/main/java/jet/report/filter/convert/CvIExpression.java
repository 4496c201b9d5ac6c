/*
 * Walks a data-engine expression tree depth first and builds a matching report filter node for
 * each IExpression. cvIExpresstion chooses the node kind from the expression's type code and
 * recurses into the operands, while cvVariable, cvSort and cvTopN handle the leaves and the set
 * nodes. Each operand must be of a kind its parent accepts, checked through isBoolean,
 * isCalculate, variable and setSetInput; any other kind throws ConditionException 8216, so a bad
 * child fails the whole conversion. The instance keeps no state, so one object can convert any
 * number of trees.
 */
package jet.report.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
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

/**
 * Converts a tree of data-engine IExpression objects into JetFilterExpression nodes, the form a
 * report stores. It is the reverse of CvJetExpression: each node keeps the type code and the
 * operator code of its IExpression, so CvJetExpression gives the same tree back.
 */
public class CvIExpression
{
	/**
	 * Returns null for a null argument. An expression kind that has no report node throws
	 * ConditionException 8216.
	 */
	public JetFilterExpression cvIExpresstion(IExpression expression)
			throws ConditionException
	{
		// A null root gives null, but a null operand below a logic, condition or calculate node
		// reaches variable and throws 8216.
		if (expression == null)
			return null;

		// The type code is read once, and it alone chooses the branch; the casts that follow
		// assume that the object matches its code.
		int itemType = expression.expressionType();
		// The variable kinds are tested first, the specific ones before their plain forms; the
		// sort and top-N tests come before the other set and single shapes they also match.
		if (ExpressionToolKit.isVariableExp(itemType))
		{
			return cvVariable((IVariableExpression) expression, itemType);
		}
		else if (ExpressionToolKit.isSortExp(itemType))
		{
			return cvSort((ISetExpression) expression);
		}
		else if (ExpressionToolKit.isTopNExp(itemType))
		{
			return cvTopN((ISetExpression) expression);
		}
		else if (ExpressionToolKit.isMultiLogicExp(itemType))
		{
			// Each child of a multi-logic node must come back as a boolean or a variable node; for
			// example an AND of three conditions gives three boolean children in their original
			// order.
			JetMultiLogicExpression multiLogic = new JetMultiLogicExpression();
			// Logic and condition nodes take their operator from ITupleExpression, while calculate
			// nodes use ICalculateExpression; both go through operatorType, which throws 8400 on a
			// null operator.
			multiLogic.setOperator(operatorType(((ITupleExpression) expression).getOperator()));
			IExpression[] subExps = ((IMulti) expression).getExpressions();
			// A null array of children leaves the node with no children instead of failing.
			for (int i = 0; subExps != null && i < subExps.length; i++)
			{
				JetFilterExpression sub = this.cvIExpresstion(subExps[i]);
				if (ExpressionToolKit.isBooleanExp(sub.getType()))
					multiLogic.addExpression((JetBooleanExpression) sub);
				else if (ExpressionToolKit.isVariableExp(sub.getType()))
					multiLogic.addExpression((JetVariableExpression) sub);
				else
					throw new ConditionException(8216);
			}
			return multiLogic;
		}
		else if (ExpressionToolKit.isBinaryLogicExp(itemType))
		{
			JetBinaryLogicExpression binaryLogic = new JetBinaryLogicExpression();
			binaryLogic.setOperator(operatorType(((ITupleExpression) expression).getOperator()));
			// Both operands are converted before either is checked, so an error deep in the second
			// operand is still raised even when the first is valid.
			JetFilterExpression exp1 = this.cvIExpresstion(((IBinary) expression).getExpression1());
			JetFilterExpression exp2 = this.cvIExpresstion(((IBinary) expression).getExpression2());
			// A logic operand is either a boolean node or, failing that, it must be a variable
			// node.
			if (isBoolean(exp1))
				binaryLogic.setExpression1((JetBooleanExpression) exp1);
			else
				binaryLogic.setExpression1(variable(exp1));
			if (isBoolean(exp2))
				binaryLogic.setExpression2((JetBooleanExpression) exp2);
			else
				binaryLogic.setExpression2(variable(exp2));
			return binaryLogic;
		}
		else if (ExpressionToolKit.isSingleLogicExp(itemType))
		{
			JetSingleLogicExpression singleLogic = new JetSingleLogicExpression();
			singleLogic.setOperator(operatorType(((ITupleExpression) expression).getOperator()));
			JetFilterExpression exp = this.cvIExpresstion(((ISingle) expression).getExpression());
			if (isBoolean(exp))
				singleLogic.setExpression((JetBooleanExpression) exp);
			else
				singleLogic.setExpression(variable(exp));
			return singleLogic;
		}
		else if (ExpressionToolKit.isBinaryConditionExp(itemType))
		{
			JetBinaryConditionExpression binaryCondition = new JetBinaryConditionExpression();
			binaryCondition.setOperator(operatorType(((ITupleExpression) expression).getOperator()));
			JetFilterExpression exp1 = this.cvIExpresstion(((IBinary) expression).getExpression1());
			JetFilterExpression exp2 = this.cvIExpresstion(((IBinary) expression).getExpression2());
			// Condition and calculate operands accept a calculate node or a variable node; a
			// boolean operand here ends in 8216.
			if (isCalculate(exp1))
				binaryCondition.setExpression1((JetCaculateExpression) exp1);
			else
				binaryCondition.setExpression1(variable(exp1));
			if (isCalculate(exp2))
				binaryCondition.setExpression2((JetCaculateExpression) exp2);
			else
				binaryCondition.setExpression2(variable(exp2));
			return binaryCondition;
		}
		else if (ExpressionToolKit.isSingleConditionExp(itemType))
		{
			JetSingleConditionExpression singleCondition = new JetSingleConditionExpression();
			singleCondition.setOperator(operatorType(((ITupleExpression) expression).getOperator()));
			JetFilterExpression exp = this.cvIExpresstion(((ISingle) expression).getExpression());
			if (isCalculate(exp))
				singleCondition.setExpression((JetCaculateExpression) exp);
			else
				singleCondition.setExpression(variable(exp));
			return singleCondition;
		}
		else if (ExpressionToolKit.isTripleConditonExp(itemType))
		{
			JetTripleConditionExpression tripleCondition = new JetTripleConditionExpression();
			tripleCondition.setOperator(operatorType(((ITupleExpression) expression).getOperator()));
			// The three operands keep their positions 1, 2 and 3, which matters for operators that
			// read them in order.
			ITriple triple = (ITriple) expression;
			JetFilterExpression exp1 = this.cvIExpresstion(triple.getExpression1());
			JetFilterExpression exp2 = this.cvIExpresstion(triple.getExpression2());
			JetFilterExpression exp3 = this.cvIExpresstion(triple.getExpression3());
			if (isCalculate(exp1))
				tripleCondition.setExpression1((JetCaculateExpression) exp1);
			else
				tripleCondition.setExpression1(variable(exp1));
			if (isCalculate(exp2))
				tripleCondition.setExpression2((JetCaculateExpression) exp2);
			else
				tripleCondition.setExpression2(variable(exp2));
			if (isCalculate(exp3))
				tripleCondition.setExpression3((JetCaculateExpression) exp3);
			else
				tripleCondition.setExpression3(variable(exp3));
			return tripleCondition;
		}
		else if (ExpressionToolKit.isSingleCalculateExp(itemType))
		{
			JetSingleCaculateExpression singleCalculate = new JetSingleCaculateExpression();
			// The operator code is copied as it is, so CvJetExpression can map it back to the same
			// operator.
			singleCalculate.setOperator(operatorType(((ICalculateExpression) expression).getOperator()));
			JetFilterExpression exp = this.cvIExpresstion(((ISingle) expression).getExpression());
			if (isCalculate(exp))
				singleCalculate.setExpression((JetCaculateExpression) exp);
			else
				singleCalculate.setExpression(variable(exp));
			return singleCalculate;
		}
		else if (ExpressionToolKit.isBinaryCalculateExp(itemType))
		{
			JetBinaryCaculateExpression binaryCalculate = new JetBinaryCaculateExpression();
			binaryCalculate.setOperator(operatorType(((ICalculateExpression) expression).getOperator()));
			JetFilterExpression exp1 = this.cvIExpresstion(((IBinary) expression).getExpression1());
			JetFilterExpression exp2 = this.cvIExpresstion(((IBinary) expression).getExpression2());
			if (isCalculate(exp1))
				binaryCalculate.setExpression1((JetCaculateExpression) exp1);
			else
				binaryCalculate.setExpression1(variable(exp1));
			if (isCalculate(exp2))
				binaryCalculate.setExpression2((JetCaculateExpression) exp2);
			else
				binaryCalculate.setExpression2(variable(exp2));
			return binaryCalculate;
		}
		else if (ExpressionToolKit.isTripleCalculateExp(itemType))
		{
			JetTripleCaculateExpression tripleCalculate = new JetTripleCaculateExpression();
			tripleCalculate.setOperator(operatorType(((ICalculateExpression) expression).getOperator()));
			ITriple triple = (ITriple) expression;
			JetFilterExpression exp1 = this.cvIExpresstion(triple.getExpression1());
			JetFilterExpression exp2 = this.cvIExpresstion(triple.getExpression2());
			JetFilterExpression exp3 = this.cvIExpresstion(triple.getExpression3());
			if (isCalculate(exp1))
				tripleCalculate.setExpression1((JetCaculateExpression) exp1);
			else
				tripleCalculate.setExpression1(variable(exp1));
			if (isCalculate(exp2))
				tripleCalculate.setExpression2((JetCaculateExpression) exp2);
			else
				tripleCalculate.setExpression2(variable(exp2));
			if (isCalculate(exp3))
				tripleCalculate.setExpression3((JetCaculateExpression) exp3);
			else
				tripleCalculate.setExpression3(variable(exp3));
			return tripleCalculate;
		}
		// Reached by any code that no test above claims, for example a set expression that is
		// neither sort nor top-N.
		throw new ConditionException(8216);
	}

	/**
	 * The operator code of a node, as CvJetExpression reads it back; a missing operator is an
	 * error, as in the tuple expressions of the data engine.
	 */
	private int operatorType(IOperator op) throws ConditionException
	{
		// The null check comes first so the message names the cause rather than failing on the
		// call below.
		if (op == null)
			throw new ConditionException(8400, new Object[] { "operator was null" });
		return op.operatorType();
	}

	private boolean isBoolean(JetFilterExpression exp)
	{
		// A null node counts as not boolean, which routes it to variable and so to error 8216.
		return exp != null && ExpressionToolKit.isBooleanExp(exp.getType());
	}

	private boolean isCalculate(JetFilterExpression exp)
	{
		return exp != null && ExpressionToolKit.isCalculateExp(exp.getType());
	}

	/**
	 * An operand that is neither of the kinds its node takes must be a variable expression.
	 */
	private JetVariableExpression variable(JetFilterExpression exp) throws ConditionException
	{
		// Both a null and a node of the wrong kind throw the same 8216.
		if (exp == null || !ExpressionToolKit.isVariableExp(exp.getType()))
			throw new ConditionException(8216);
		return (JetVariableExpression) exp;
	}

	/**
	 * Puts the converted inner expression of a sort or top-N node into it. A null inner expression
	 * leaves the node without one.
	 */
	private void setSetInput(JetSetExpression setExp, IExpression inner) throws ConditionException
	{
		// The inner expression is converted recursively and must turn out to be a set or a tuple
		// node; a null inner expression leaves the outer node empty.
		JetFilterExpression exp = this.cvIExpresstion(inner);
		if (exp == null)
			return;
		if (ExpressionToolKit.isSetExp(exp.getType()))
			setExp.setExpression((JetSetExpression) exp);
		else if (ExpressionToolKit.isTupleExp(exp.getType()))
			setExp.setExpression((JetTupleExpression) exp);
		else
			throw new ConditionException(8216);
	}

	private JetFilterExpression cvSort(ISetExpression expression) throws ConditionException
	{
		JetSortExpression sort = new JetSortExpression();
		sort.setEditable();
		setSetInput(sort, expression.getExpression());
		// The sort keys come from the set operator's information; a null collector gives a sort
		// node without keys.
		ISortInformationCollector col = (ISortInformationCollector) ((ISetOperator) expression.getOperator()).getOperatorInformation();
		for (int i = 0; col != null && i < col.size(); i++)
		{
			ISortInformation info = col.getSortInformation(i);
			JetSortInfo sortInfo = new JetSortInfo();
			sortInfo.setEditable();
			// Each key's reference is converted by cvVariable with its own type code and is then
			// taken as a reference node.
			sortInfo.setReference((JetReferenceExpression) cvVariable(info.getReference(), info.getReference().expressionType()));
			// Keys are added in the collector's order, so the first key stays the primary sort.
			sortInfo.setSortType(info.getSortType());
			sortInfo.setIgnoreCase(info.isIgnoreCase());
			sort.addSortInfo(sortInfo);
		}
		return sort;
	}

	private JetFilterExpression cvTopN(ISetExpression expression) throws ConditionException
	{
		JetTopNSortExpression topN = new JetTopNSortExpression();
		topN.setEditable();
		setSetInput(topN, expression.getExpression());
		// Unlike cvSort, there is no null check here: the top-N node takes the type and N straight
		// from the operator information.
		ITopNInformation info = (ITopNInformation) ((ISetOperator) expression.getOperator()).getOperatorInformation();
		topN.setTopNInfo(info.getTopNType());
		topN.setValue(info.getN());
		return topN;
	}

	/**
	 * Builds the variable node. Each keeps the type code of the IExpression, so a query-info or
	 * data-container reference or formula reads back as the same kind.
	 */
	private JetFilterExpression cvVariable(IVariableExpression expression, int itemType)
			throws ConditionException
	{
		// The three reference kinds share one node class, and the stored type code tells them
		// apart on the way back.
		if (ExpressionToolKit.isReference(itemType)
				|| ExpressionToolKit.isQueryInfoReference(itemType)
				|| ExpressionToolKit.isDataContainerReference(itemType))
		{
			IReference ref = (IReference) expression;
			JetReferenceExpression attr = new JetReferenceExpression();
			attr.setEditable();
			attr.setType(itemType);
			attr.setName(ref.getName());
			attr.setAttributeName(ref.getAttributeName());
			attr.setIsQualifyName(ref.isQualifyName());
			attr.setDataType(ref.getDataType());
			attr.setLength(ref.getLength());
			attr.setPrecision(ref.getPrecision());
			attr.setScale(ref.getScale());
			attr.setCaseSensitive(ref.isCaseSensitive());
			attr.setCurrency(ref.isCurrency());
			attr.setNullable(ref.isNullable());
			// Only a query-info reference carries query info; the other two kinds leave that
			// property unset.
			if (ExpressionToolKit.isQueryInfoReference(itemType))
				attr.getQueryInfoProperty().setFromQueryInfo(((IQueryInfoReference) ref).getQueryInfo());
			return attr;
		}
		else if (ExpressionToolKit.isFormula(itemType)
				|| ExpressionToolKit.isQueryInfoFormula(itemType)
				|| ExpressionToolKit.isDataContainerFormula(itemType))
		{
			JetFormulaExpression formula = new JetFormulaExpression();
			formula.setEditable();
			formula.setType(itemType);
			formula.setName(expression.getName());
			// The expression name fills both the node name and the formula name.
			formula.setFormulaName(expression.getName());
			formula.setDataType(expression.getDataType());
			// A query-info formula carries its query info, while the plain and data-container
			// formulas are cast to IFormula for their qualify flag.
			if (ExpressionToolKit.isQueryInfoFormula(itemType))
				formula.getQueryInfoProperty().setFromQueryInfo(((IQueryInfoFormula) expression).getQueryInfo());
			else
				formula.setIsQualifyName(((IFormula) expression).isQualifyName());
			return formula;
		}
		else if (ExpressionToolKit.isConstant(itemType))
		{
			IConstant c = (IConstant) expression;
			// The name and the special-field flag go into the constructor; the value follows as a
			// string.
			JetConstantExpression constant = new JetConstantExpression(c.getName(), c.isSpecialField());
			constant.setEditable();
			constant.setValueString(c.getValue());
			// setValueString sets the null flag from the value; the constant's own flag decides.
			constant.setNullValue(c.isNull());
			constant.setDataType(c.getDataType());
			return constant;
		}
		else if (ExpressionToolKit.isParameter(itemType))
		{
			IParameter p = (IParameter) expression;
			JetParameterExpression param = new JetParameterExpression();
			param.setEditable();
			// CvJetExpression reads the parameter name from the first value.
			Vector values = new Vector();
			values.add(p.getName());
			param.setParaValue(values);
			// Whether the parameter is referenced directly is copied from isRefParameter, next to
			// its data type.
			param.setDirectRef(p.isRefParameter());
			param.setDataType(p.getDataType());
			return param;
		}
		else if (ExpressionToolKit.isVariableList(itemType))
		{
			IVariableList list = (IVariableList) expression;
			JetVariableListExpression varList = new JetVariableListExpression();
			varList.setEditable();
			varList.setName(list.getName());
			varList.setDataType(list.getDataType());
			int size = list.size();
			for (int i = 0; i < size; i++)
			{
				// Items are converted in index order; each must be a calculate node or a variable
				// node, otherwise 8216 is thrown.
				JetFilterExpression item = this.cvIExpresstion(list.getVariableExp(i));
				if (isCalculate(item))
					varList.addVariableListItem((JetCaculateExpression) item);
				else
					varList.addVariableListItem(variable(item));
			}
			return varList;
		}
		// A variable type code that none of the cases above matches ends here with 8216.
		throw new ConditionException(8216);
	}
}
