/*
 * Supplies the record that expressions are tested against and the runtime context they resolve
 * references through; updateRecord swaps the record.
 */
package jet.rptengine.util.expressionManager;

import com.mirevo.dataservice.expression.context.IExpressionRuntimeContext;

import jet.dataengine.api.dbbuffer.JRecord;

public abstract interface ExpressionContext
{
	public abstract JRecord getRecord();

	public abstract IExpressionRuntimeContext getRefContext();

	public abstract void updateRecord(JRecord record);
}
