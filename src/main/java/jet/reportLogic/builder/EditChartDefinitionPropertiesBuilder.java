/*
 * Validates chart definition edits at construction and builds an Action that applies them to a
 * chart platform. The constructor rejects a null platform, an empty property table or a table from
 * which check extracts nothing. check accepts only real-time charts and copies the refresh
 * interval, display value count and unique keys into a fresh ChartDefinition. build hands that
 * definition to a single ChartAction.
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ChartAction;

public class EditChartDefinitionPropertiesBuilder extends EditingActionBuilder
{
	public final static String CHART_DEF_REFRESH_INTERVAL = "refresh_interval";
	public final static String CHART_DEF_DISPLAY_VALUE_NUMBER = "display_value_number";
	public final static String CHART_DEF_UNIQUE_KEY = "unique_key";

	private IReport report;
	private JetRptChartPlatform chartPlatform;
	private Hashtable properties;
	/**
	 * Filled only by check, and only for real-time charts, so it is non-null whenever construction
	 * succeeds.
	 */
	private ChartDefinition filteredDefinition = null;

	public EditChartDefinitionPropertiesBuilder(Object report, JetRptChartPlatform chartPlatform, Hashtable properties) throws ActionBuilderException
	{
		this.report = (report == null) ? null : (IReport) report;
		this.chartPlatform = chartPlatform;
		this.properties = properties;
		if (chartPlatform == null || properties.size() <= 0 || !check())
		{
			throw new ActionBuilderException("Please check properties.");
		}
	}

	/**
	 * Keys must be Strings, since a non-String key throws ClassCastException, which the catch does
	 * not handle. Unrecognized keys are ignored. A value that fails conversion is logged at trace
	 * level 6 and skipped without affecting the result. For example, refresh_interval "abc" with
	 * display_value_number 5 skips the interval, sets the count and returns true.
	 */
	private boolean check()
	{
		ChartDefinition chartDef = chartPlatform.getChartDefinition();
		Iterator iterator = properties.entrySet().iterator();
		boolean toChange = false;

		if (chartDef.getIsRealTimeChart())
		{
			filteredDefinition = new ChartDefinition();
			filteredDefinition.setIsRealTimeChart(chartDef.getIsRealTimeChart());
			while (iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				try
				{
					if (((String) entry.getKey()).equals(CHART_DEF_REFRESH_INTERVAL))
					{
						filteredDefinition.setRefreshInterval(toInt(entry.getValue()));
						toChange = true;
					}
					else if (((String) entry.getKey()).equals(CHART_DEF_DISPLAY_VALUE_NUMBER))
					{
						filteredDefinition.setDisplayValueNumber(toInt(entry.getValue()));
						toChange = true;
					}
					else if (((String) entry.getKey()).equals(CHART_DEF_UNIQUE_KEY))
					{
						// The list is copied into a new Vector, so the definition does not hold
						// the caller's list.
						filteredDefinition.setUniqueKeys(new Vector(toList(entry.getValue())));
						toChange = true;
					}
				}
				catch (ActionException e)
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, 250004);
					}
				}
			}
		}
		else
		{
			return false;
		}
		return toChange;

	}

	@Override
	public Action build()
	{
		ChartAction action = new ChartAction();
		action.prepareToEditChartDefinition(report, chartPlatform, filteredDefinition);
		getAction().addAtomicAction(action);
		return getAction();
	}

	/**
	 * A PropValueInfo is unwrapped first. An Integer is returned as is and a String is parsed, so
	 * "12" gives 12, while "1.5", a Long or null throw ActionException 250004.
	 */
	private int toInt(Object value) throws ActionException
	{
		Object result = value;
		if (value instanceof PropValueInfo)
		{
			PropValueInfo vinfo = (PropValueInfo) value;
			result = vinfo.getValueObj();
		}
		if (result instanceof Integer)
		{
			return ((Integer) result).intValue();
		}
		else if (result instanceof String)
		{
			try
			{
				return Integer.parseInt((String) result);
			}
			catch (Exception e)
			{
				throw new ActionException(250004);
			}
		}
		else
		{
			throw new ActionException(250004);
		}
	}

	/**
	 * Accepts a List, directly or inside a PropValueInfo. Anything else, null included, throws
	 * ActionException 250004.
	 */
	private List toList(Object value) throws ActionException
	{
		Object result = value;
		if (value instanceof PropValueInfo)
		{
			PropValueInfo vinfo = (PropValueInfo) value;
			result = vinfo.getValueObj();
		}
		if (result instanceof List)
		{
			return (List) result;
		}
		else
		{
			throw new ActionException(250004);
		}
	}

}
