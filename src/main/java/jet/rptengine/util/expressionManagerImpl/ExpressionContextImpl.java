/*
 * Holds the record used for expression evaluation. At construction it builds an
 * IExpressionContextImpl over that record and the data tables, which serves as the reference
 * context.
 */
package jet.rptengine.util.expressionManagerImpl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionRuntimeContext;

import java.util.Hashtable;

import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.util.expressionManager.ExpressionContext;

public class ExpressionContextImpl
		implements ExpressionContext
{
	private JRecord record;
	private JRelationMetaData relationMetaData;
	private IExpressionContextImpl runtimeContext;

	public ExpressionContextImpl(JRecord rec, Hashtable dataTables)
	{
		this.record = rec;
		createRuntimeContext(dataTables);
	}

	private void createRuntimeContext(Hashtable dataTables)
	{
		this.runtimeContext = new IExpressionContextImpl(this.record, dataTables);
	}

	public void setSpecialFields(SpecialFields sf)
	{
		// Forwards the special fields to the runtime context.
		if (null != this.runtimeContext)
			this.runtimeContext.setSpecialFields(sf);
	}

	public IExpressionRuntimeContext getRefContext()
	{
		return this.runtimeContext;
	}

	public JRecord getRecord()
	{
		return this.record;
	}

	public void updateRecord(JRecord rec)
	{
		// Only this object's record changes; the runtime context keeps the record passed to the
		// constructor.
		this.record = rec;
	}
}
