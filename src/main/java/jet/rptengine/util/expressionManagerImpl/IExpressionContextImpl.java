/*
 * Resolves expression variables to column positions in a record for the expression runtime.
 * getTupleColumnIndex routes data-container references and query variables to separate helpers.
 * Both helpers look up the variable's name among the record's cells and shift the result to a
 * 1-based index. A ConditionException from either helper is logged at error level 2, and the
 * method then returns -1. The record and data tables are fixed at construction; special fields are
 * a settable holder, and the parameter value list is always null.
 */
package jet.rptengine.util.expressionManagerImpl;

import com.mirevo.dataservice.expression.context.IExpressionRuntimeContext;
import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.ParameterValueList;

public class IExpressionContextImpl
		implements IExpressionRuntimeContext
{
	private JRecord record;
	private Hashtable variables;
	private SpecialFields specialFields;

	public IExpressionContextImpl(JRecord rec, Hashtable dataTables)
	{
		this.record = rec;
		this.variables = dataTables;
	}

	public int getTupleColumnIndex(IVariableExpression expressionVar)
	{
		// Stays -1 if the helper throws.
		int result = -1;
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "++++++++++++++++++++++++++++++++++++++++++++++++");
			JRLog.trace(6, "The expressionVar is:" + expressionVar);
		}
		// Only the log text differs between the two branches; both helpers compute the index the
		// same way.
		if (ExpressionToolKit.isDataContainerReference(expressionVar.expressionType()))
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "The expressionVar is the type of DataContainer reference.");
			try
			{
				result = containerColumnIndex(expressionVar);
			}
			catch (ConditionException e)
			{
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
		else
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "The expressionVar is the type of Query involved.");
			try
			{
				result = queryColumnIndex(expressionVar);
			}
			catch (ConditionException e)
			{
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}

		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "The TupleColumnIndex is:" + result);
			JRLog.trace(6, "++++++++++++++++++++++++++++++++++++++++++++++++");
		}

		return result;
	}

	// Returns the 1-based tuple column index, or -1 when the cell is not found.
	private int queryColumnIndex(IVariableExpression expressionVar) throws ConditionException
	{
		int idx = -1;
		String exName = expressionVar.getName();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "The name of runtime expressionVar is:" + exName);
		int exIdx = this.record.indexOfCell(exName);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "The index of expressionVar name in calRecord is:" + exIdx);
		if (-1 == exIdx)
		{
			idx = -1;
		}
		else
		{
			idx = exIdx + 1;
		}
		return idx;
	}

	private int containerColumnIndex(IVariableExpression expressionVar) throws ConditionException
	{
		int idx = -1;
		String exName = expressionVar.getName();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "The name of expressionVar is:" + exName);
		int exIdx = this.record.indexOfCell(expressionVar.getName());
		if (JRLog.isTrace(6))
			JRLog.trace(6, "The index of expressionVar name in calRecord is:" + exIdx);
		// A cell at record position 0 yields 1 and position 4 yields 5; a missing name stays -1.
		if (-1 == exIdx)
		{
			idx = -1;
		}
		else
		{
			idx = exIdx + 1;
		}
		return idx;
	}

	public SpecialFields getSpecialFields()
	{
		return this.specialFields;
	}

	public void setSpecialFields(SpecialFields sf)
	{
		this.specialFields = sf;
	}

	public ParameterValueList getParameterValueList()
	{
		// This context supplies no parameter values.
		return null;
	}
}
