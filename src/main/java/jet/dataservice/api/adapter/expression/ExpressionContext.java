/*
 * Interface wrapping an expression evaluation context. refreshRecord loads a new array of
 * WDbValue, and the getters expose the underlying IExpressionContext, tuple, relational metadata
 * and attribute container; getMetaData may throw DSException.
 */
package jet.dataservice.api.adapter.expression;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataservice.api.adapter.WDbValue;

public interface ExpressionContext {
	public IExpressionContext getRefIExpressionContext();
	public void refreshRecord(WDbValue[] newRecords);
	public JRelationMetaData getMetaData() throws DSException;
	public ITuple getITuple();
	public AttributeContainer getAttrContainer();
}
