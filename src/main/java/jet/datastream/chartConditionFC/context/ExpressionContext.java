/*
 * Interface for what an expression evaluator needs about one row: the row as a tuple, a context
 * that turns variable names into column positions, the row's metadata, and a way to refill the
 * row's values.
 */
package jet.datastream.chartConditionFC.context;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import jet.connect.DbValue;

public interface ExpressionContext {

	public abstract ITuple getITuple();

	public abstract IExpressionContext getRefContext();

	public abstract JRelationMetaData getMetaData();

	//用新的字段值和派生字段值更新记录中的值。
	public void updateRecordVlaues(DbValue[] fieldsValues,
			DbValue[] fieldsValues2);

}
