/*
 * Resolves an expression variable to a column position in the record built by
 * ExpressionContextImpl. A data-container reference is looked up by its exact name in the
 * derived-column table. Any other variable's name is upper-cased and mapped through
 * expressionTypes to a key, which is then looked up in the plain-column table. Found positions
 * come back one-based, and -1 means the variable could not be resolved.
 */
package jet.datastream.chartConditionFC.context;

import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.variable.IVariableExpression;

public class IExpressionContextImpl implements IExpressionContext {

	private Hashtable tupleIndexes;

	private Hashtable dataContainerIndexes;

	private Hashtable expressionTypes;

	public IExpressionContextImpl(Hashtable columnsIndex,
			Hashtable derivedColumnsIndex, Hashtable expressionTypes) {
		this.tupleIndexes = columnsIndex;
		this.dataContainerIndexes = derivedColumnsIndex;
		this.expressionTypes = expressionTypes;
	}

	public int getTupleColumnIndex(IVariableExpression expression) {
		int result = -1;
		if (ExpressionToolKit.isDataContainerReference(expression
				.expressionType())) {
			try {
				result = indexOfDataContainerColumn(expression);
			} catch (ConditionException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		} else {
			try {
				result = indexOfTupleColumn(expression);
			} catch (ConditionException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
		return result;
	}

	private int indexOfTupleColumn(IVariableExpression expression)
			throws ConditionException {
		Object key = expressionTypes.get(expression.getName().toUpperCase());
		Integer index = null == key ? null : (Integer) tupleIndexes.get(key);

		if (null == index)
			return -1;

		// Example: a column stored at position 0 of the record is reported as 1.
		return index.intValue() + 1;
	}

	private int indexOfDataContainerColumn(IVariableExpression expression)
			throws ConditionException {
		Integer index = (Integer) dataContainerIndexes
				.get(expression.getName());

		if (null == index)
			return -1;

		return index.intValue() + 1;
	}

}
