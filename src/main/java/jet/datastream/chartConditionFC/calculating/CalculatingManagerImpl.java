/*
 * Evaluates a conditional control object's items in order against the current tuple and keeps the
 * first match. setConditionalContrObj must run before each pass, because it resets the result to
 * the object's default properties and index -1. dealFormattingCalculation then tests items through
 * cached TupleFilterTools until one passes, storing its index and properties for getExpressionIdx
 * and getApplyControlledProperties.
 */
package jet.datastream.chartConditionFC.calculating;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.datastream.chartConditionFC.context.ExpressionContext;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;

public class CalculatingManagerImpl implements CalculatingManager {

	private ConditionalControlObject controlObject;
	private ExpressionContext expressionContext;
	private List controlledProperties;

	private int matchedIndex;
	private Hashtable filterTools = new Hashtable();

	public List getApplyControlledProperties() {
		return this.controlledProperties;
	}

	public void setConditionalContrObj(ConditionalControlObject contrObj) {
		this.controlObject = contrObj;
		this.controlledProperties = contrObj.getDefaultControlledProperties();
		this.matchedIndex = -1;
	}

	public void setExpressionContext(ExpressionContext context) {
		this.expressionContext = context;
	}

	public void dealFormattingCalculation() throws DSException {
		boolean result = false;
		List conditionList = controlObject.getConditionalControlItems();
		int conditionNum = conditionList.size();
		ConditionalControlItem conditionControlItem = null;
		// Example: with items A, B, C where A fails and B passes, the result is index 1 and B's
		// properties, and C is never evaluated. If none pass, the values from the last reset
		// remain.
		for (int i = 0; i < conditionNum; i++) {
			conditionControlItem = (ConditionalControlItem) conditionList.get(i);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "The " + i + " piece of condition will be calculated!");
			}
			result = matches(conditionControlItem);
			if (!result) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "The " + i + " piece of condition  is calculated! result is:" + result);
				}
				continue;
			}else {
				this.matchedIndex = i;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "The " + i + " piece of condition  is calculated! result is:" + result);
				}
				break;
			}
		}
	}

	private boolean matches(ConditionalControlItem conditionControlItem) throws DSException {
		IExpression exp = conditionControlItem.getCondition();
		TupleFilterTool filterTool = null;

		// A failure to render the expression text is only logged; evaluation still proceeds.
		try {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "The  condition expression is : " + exp.toExpString());
			}
		} catch (ConditionException ex) {
			if (JRLog.isError(3)) {
				JRLog.error(3, "Throw exception when invoke IExpression.toExpString(), exp is " + exp, ex);
			}
		}

		filterTool = getTupleFilterTool(exp);

		// Only the tuple is read from the context on each test; the metadata and reference context
		// were fixed when the tool was first built.
		if (filterTool.filteTuple(expressionContext.getITuple())) {
			this.controlledProperties = conditionControlItem.getControlledProperties();
			return true;
		} else {
			return false;
		}
	}

	private TupleFilterTool getTupleFilterTool(IExpression exp) throws DSException {
		// Tools are cached per expression object for the life of this manager and are reused
		// across passes and contexts.
		TupleFilterTool filterTool = (TupleFilterTool) filterTools.get(exp);
		if (null == filterTool) {
			filterTool = createTupleFilterTool(exp);
			filterTools.put(exp, filterTool);
		}
		return filterTool;
	}

	private TupleFilterTool createTupleFilterTool(IExpression exp) throws DSException {
		// The condition must be an ITupleExpression, or the cast throws ClassCastException.
		return TupleFilterTool.getInstance((ITupleExpression) exp, expressionContext.getMetaData(), new AttributeContainer(), expressionContext.getRefContext());
	}


	public int getExpressionIdx() {
		return this.matchedIndex;
	}

	/**
	 * Implements the interface method whose parameter is the rptengine context type; its body is
	 * empty, so expressionContext changes only through the chartConditionFC overload.
	 */
	@Override
	public void setExpressionContext(jet.rptengine.util.expressionManager.ExpressionContext context) {}

}
