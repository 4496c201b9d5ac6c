/*
 * Picks the first of an ordered list of conditional expressions that holds for the context's
 * current record. dealExpressionCalculation tests them from index 0, stops at the first true one
 * and stores its index, or -1 if none holds. Each expression is tested through a TupleFilterTool
 * that is built on first use and cached by position. setIexpressionList and setExpressionContext
 * must therefore be called before the first calculation. setConditionalContrObj loads the default
 * controlled properties that getApplyControlledProperties returns, and it clears the index.
 */
package jet.rptengine.util.expressionManagerImpl;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptengine.util.expressionManager.CalculatingManager;
import jet.rptengine.util.expressionManager.ExpressionContext;

public class CalculatingManagerImpl
		implements CalculatingManager
{
	private List expressions = null;

	private ExpressionContext expressionContext = null;

	/**
	 * Index of the matched expression; -1 until a calculation finds one.
	 */
	private int expressionIdx;
	/**
	 * Cache of filter tools, where entry i serves expression i.
	 */
	private List filterTools = new ArrayList();

	private List controlledProperties;
	private ConditionalControlObject conditionalControlObj;

	public void setIexpressionList(List expressions)
	{
		this.expressions = expressions;
	}

	public void setExpressionContext(ExpressionContext context)
	{
		this.expressionContext = context;
	}

	public void dealExpressionCalculation()
			throws DSException
	{
		// Reset first so a run with no true expression, or with an empty list, reports -1.
		this.expressionIdx = -1;
		int len = this.expressions.size();
		for (int i = 0; i < len; i++)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "The " + i + " piece of condition will be calculated!");
			// With three expressions where 0 is false and 1 is true, the index becomes 1 and
			// expression 2 is never tested, so its tool is not created yet.
			if (evaluate((IExpression)this.expressions.get(i), i))
			{
				this.expressionIdx = i;
				if (JRLog.isTrace(6))
					JRLog.trace(6, "The " + i + " piece of condition  is calculated! result is:" + true);
				break;
			}
			if (JRLog.isTrace(6))
				JRLog.trace(6, "The " + i + " piece of condition  is calculated! result is:" + false);
		}
	}

	private boolean evaluate(IExpression exp, int idx) throws DSException {
		// The expression text is needed only for tracing; a ConditionException from toExpString is
		// logged and the test still goes ahead.
		try {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "The  condition expression is : " + exp.toExpString());
		} catch (ConditionException e) {
			if (JRLog.isError(3))
				JRLog.error(3, "Throw exception when invoke IExpression.toExpString(), exp is " + exp, e);
		}
		TupleFilterTool filterTool = getFilterTool(exp, idx);
		boolean result = filterTool.filteTuple(this.expressionContext.getRecord());

		if (result) {
			return true;
		}

		return false;
	}


	// Filter tools are cached per expression index and created in order.
	private TupleFilterTool getFilterTool(IExpression exp, int idx)
			throws DSException
	{
		TupleFilterTool filterTool = null;
		int size = this.filterTools.size();
		// The loop walks indexes upward from 0 and reaches each one only after all lower ones, so
		// idx is never above size: it is either cached or the next one to add.
		if (idx < size) {
			filterTool = (TupleFilterTool)this.filterTools.get(idx);
		} else if (idx == size) {
			filterTool = createFilterTool(exp);
			this.filterTools.add(filterTool);
		} else if (JRLog.isError(2)) {
			JRLog.error(2, "We add new TupleFilterTool with order, so should not go such switch way, logic error, will get TupleFilterTool as null. Please check more! exp is " + exp);
		}
		return filterTool;
	}

	private TupleFilterTool createFilterTool(IExpression exp) throws DSException
	{
		// The tool is built against the record model of the record that is current at creation
		// time, together with the context's reference context.
		return TupleFilterTool.getInstance((ITupleExpression)exp,
				this.expressionContext.getRecord().getRecordModel(), new AttributeContainer(),
				this.expressionContext.getRefContext());
	}

	public int getExpressionIdx()
	{
		return this.expressionIdx;
	}

	public List getApplyControlledProperties()
	{
		return this.controlledProperties;
	}

	public void setConditionalContrObj(ConditionalControlObject conditionalControlObj)
	{
		this.conditionalControlObj = conditionalControlObj;

		// Needs a non-null control object; its default properties become the applied ones.
		this.controlledProperties = this.conditionalControlObj.getDefaultControlledProperties();

		this.expressionIdx = -1;
	}
}
