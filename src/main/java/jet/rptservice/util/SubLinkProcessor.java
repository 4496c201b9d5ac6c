/*
 * Builds a restriction expression from a sub-link container's comparisons for its data set. A
 * comparison whose upper-cased column name is a key of the parameter buffer is skipped. Every
 * other comparison is turned into an expression against the data set's data source and query and
 * ANDed onto the result. The query name is replaced by that of a key data-source query when
 * ScheduleTools finds one for the universe.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.DataSet;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;
import jet.util.ScheduleTools;

public class SubLinkProcessor
{
	private Hashtable parameterBuffer;
	
	/**
	*	@param parameterBuffer : the key of the HashTable is the upper case parameter's name
	*/
	public SubLinkProcessor(Hashtable parameterBuffer)
	{
		this.parameterBuffer = parameterBuffer;
	}
	
	/** the 'universe' parameter is used to build the expressions of the SubLinks.
	*
	*/
	public IBooleanExpression getExpression(JSubLinkContainer subLinkContainer, JetUUniverse universe)
											throws JRScheduleException, ConditionException
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "SubLinkProcessor.getExpression()..., processor: " + this.toString());
		List list = subLinkContainer.getSubLinks();
		
		// Without a sub-link list there is no restriction, so null is returned.
		if(list == null )
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "list get from subLinkContainer is null, return null");
			return null;
		}
		IBooleanExpression restrictExp = null;
		DbValueComparer judge;
		DataSet curDataSet = subLinkContainer.getDataSet();
		String curDataSourceName = curDataSet.getDataSourceName();
		
		String tempQueryName = curDataSet.getQueryName();
		// When present, the key data-source query's name replaces the data set's own query name
		// for every expression.
		KeyDataSourceQuery keyDataSourceQuery = ScheduleTools.getAvailableKeyDataSourceQuery(curDataSet.getQueryInfo(), universe);
		if(keyDataSourceQuery != null)
		{
			tempQueryName = keyDataSourceQuery.getQueryName();
		}
		
		String upperCaseMappingName;
		boolean isParameter;
		// restrictExp starts at null, so if every comparison is a parameter the method returns
		// null. Example: with comparisons on REGION and P_YEAR and P_YEAR in the buffer, only the
		// REGION comparison reaches ReportTools.
		for(int i=0; i<list.size(); i++)
		{
			judge = (DbValueComparer)list.get(i);
			upperCaseMappingName = judge.getColumnName().toUpperCase();
			// The buffer keys are upper case, so the column name is upper-cased before the lookup.
			// With a null buffer no comparison counts as a parameter.
			isParameter = parameterBuffer != null && parameterBuffer.containsKey(upperCaseMappingName);
			if(!isParameter)// parameter must have been processed!!!
				restrictExp = ReportTools.getAndExpression(restrictExp, ReportTools.getExpression(judge, universe,
											curDataSourceName, tempQueryName));
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of SubLinkProcessor.getExpression()... return: " + restrictExp);
		return restrictExp;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getName());
		sb.append("@"+hashCode());
		sb.append(", parameterBuffer: ");
		sb.append(parameterBuffer == null ? "null" : parameterBuffer.toString());
		return sb.toString();
	}
}
