/*
 * Picks, for one record, the first condition item whose tuple condition matches that record, and
 * reports that item's instance name. Both the ConditionValueObject and the ExpressionContext must
 * be set before calculateCondition is called. The context is refreshed with the record so its
 * shared tuple holds the row. Each item's condition is then made into a TupleFilterTool and tested
 * against that tuple in list order.
 */
package jet.dataservice.impl.adapter.chart;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.ITuple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.chart.CalculatingManager;
import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.expression.ExpressionContext;

public class CalculatingManagerImpl implements CalculatingManager{

	private ConditionValueObject conditionValueObject = null;
	private ExpressionContext expressionContext = null;
	
	public void setConditionalContrObj(ConditionValueObject object) { 
		conditionValueObject = object;
	}

	public void setExpressionContext(ExpressionContext expressionContext) {
		this.expressionContext = expressionContext;
	}

	/**
	 * Returns a list of at most one instance name. It is empty when the item list is null or when
	 * no condition matches. Example: items A, B and C where B and C both match gives [B].
	 */
	public List calculateCondition(WDbValue[] record) throws DSException {

		List condresult = new ArrayList();

		// Must run before getITuple so the tuple holds this record rather than the previous one.
		expressionContext.refreshRecord(record);

		ITuple iTuple = expressionContext.getITuple();

		List conditionItems = conditionValueObject.getAllItems();

		if (conditionItems != null) {
			for (Iterator it = conditionItems.iterator(); it.hasNext();) {
				ConditionValueItem item = (ConditionValueItem) it.next();

				TupleFilterTool tft = TupleFilterTool.getInstance(
						(ITupleExpression) item.getCondition(), expressionContext.getMetaData(),
						expressionContext.getAttrContainer(), expressionContext.getRefIExpressionContext());

				if (tft.filteTuple(iTuple)) {
					String instance = item.getInstance();
					condresult.add(instance);
					break;// only one condition can be calculated
				}

			}
		}
		return condresult;
	}
}
