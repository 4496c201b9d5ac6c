/*
 * Query that applies a component filter expression over a base query id. It carries parameter
 * values, a RawDataQueryOption, a display value count, realtime and incremental flags, unique
 * keys, a value count, an aggregate query id and a JDbBufferDataFactory. The parameter, base id,
 * option, pushdown, realtime, incremental, value-number and unique-key methods may throw
 * DSException. The filter, display count, aggregate id and factory accessors declare no exception.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

public interface JComponentFilterQuery extends JQuery {

	public ParameterValueList getParameterValues() throws DSException;

	public void setParameterValues(ParameterValueList parameterValues)
			throws DSException;

	public int getBaseId() throws DSException;

	public void setBaseId(int baseId) throws DSException;

	public void setQueryOption(RawDataQueryOption queryOption)
			throws DSException;

	public RawDataQueryOption getQueryOption() throws DSException;

	public IExpression getComponentFilter();

	public void setComponentFilter(IExpression filter);

	public boolean supportPushdown()throws DSException;

	public void setDisplayValueNumber(int displayValueNumber);
	
	public void resetDisplayValueNumber(int displayValueNumber);

	public int getDisplayValueNumber();
	
	public boolean isRealtimeQuery() throws DSException;
	
	public int getValueNumber() throws DSException;
	
	public String[] getUniqueKeys() throws DSException;
	
	public boolean isIncrementalQuery()throws DSException;
	
	public int getAggQueryId();

	public void setAggQueryId(int aggQueryId);
	
	public JDbBufferDataFactory getDbBufferDataFactory();

	public void setDbBufferDataFactory(JDbBufferDataFactory dbBufferDataFactory);
}
