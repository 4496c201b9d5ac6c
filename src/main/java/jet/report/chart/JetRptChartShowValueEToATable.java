/*
 * Keeps a chart type and a set of child entries, each tying one show value to its event-to-action
 * list, and converts between those children and ChartMessageProperties objects. The getters walk
 * the children and build one message for each entry that has a list. The setter reconciles the
 * children with an incoming list: it updates matching entries, removes entries with no match, and
 * adds entries for the rest. The chart type property decides which incoming messages belong to
 * this table.
 */
package jet.report.chart;

import chart.properties.ChartMessageProperties;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 图形值触发或响应事件控制的数据集合
 * */
public class JetRptChartShowValueEToATable extends JetRptContainer
{

	private JetNumber chartTypeValue;// 对应图形类型

	public JetRptChartShowValueEToATable()
	{
		super.removePropertiesAndGroups();
		// The no-argument form starts the chart type at -1. removePropertiesAndGroups runs first,
		// so this is the only property the node carries.
		chartTypeValue = 
			new JetNumber(this,"ForChartType",-1);
		chartTypeValue.enableAllChangeBys(false);
	}

	public JetRptChartShowValueEToATable(int chartType)
	{
		super.removePropertiesAndGroups();
		chartTypeValue = 
			new JetNumber(this,"ForChartType",chartType);
		chartTypeValue.enableAllChangeBys(false);
	}

	/**
	 * 设置对应图形类型
	 * @param chartType 图形类型
	 * */
	public void setForChartType(int chartType)
	{
		chartTypeValue.set(chartType);
	}

	/**
	 * 获取对应图形类型
	 * @return 图形类型
	 * */
	public int getForChartType()
	{
		return chartTypeValue.intValue();
	}

	/**
	 * Entries whose event-to-action list is null are skipped, so the result can be shorter than
	 * the child count. The original names are packed as value type text, display name, then value
	 * name, the order the container side reads back by index 0, 1 and 2.
	 */
	protected Vector getValuesEventToActionAsList()
	{
		Vector list = this.getChildren();
		Vector tmpList = new Vector(list.size());
		for (JetRptChartShowValueEToAEntry entry : (Vector<JetRptChartShowValueEToAEntry>) list)
		{
			String valueName = entry.getShowValueName();
			Vector eventToAction = entry.getEventToActionList();
			if (eventToAction == null)
				continue;
			ChartMessageProperties cmProp =
				new ChartMessageProperties(ChartMessageProperties.MESSAGE_TYPE_VALUE, this.chartTypeValue.intValue(),
						valueName, eventToAction);
			cmProp.setOrignValueNames(new String[] { String.valueOf(entry.getShowValueType()), entry.getShowValueDisp(),
					valueName });
			tmpList.add(cmProp);
		}
		return tmpList;
	}

	/**
	 * Matches the name case-insensitively and the type exactly. The built messages carry the
	 * caller's spelling of the name, not the entry's.
	 */
	public Vector getValuesEventToActionAsList(String valueName, int valueType)
	{
		Vector list = this.getChildren();
		Vector tmpList = new Vector(list.size());
		for (JetRptChartShowValueEToAEntry entry : (Vector<JetRptChartShowValueEToAEntry>) list)
		{
			String entryValueName = entry.getShowValueName();
			int entryValueType = entry.getShowValueType();
			if (entryValueName.equalsIgnoreCase(valueName) && entryValueType == valueType)
			{
				Vector eventToAction = entry.getEventToActionList();
				if (eventToAction == null)
					continue;
				ChartMessageProperties cmProp =
					new ChartMessageProperties(ChartMessageProperties.MESSAGE_TYPE_VALUE, this.chartTypeValue.intValue(),
							valueName, eventToAction);
				cmProp.setOrignValueNames(new String[] { String.valueOf(entry.getShowValueType()), entry.getShowValueDisp(),
						valueName });
				tmpList.add(cmProp);
			}
		}
		return tmpList;
	}

	/**
	 * Messages for a different chart type are ignored, and of several messages with the same key
	 * only the first is kept. Example: incoming keys k1 and k2, children with keys k1 and k3. The
	 * k1 entry takes the k1 message, the k3 entry is removed, and a new entry is added for k2.
	 */
	protected void setValuesEventToActionAsList(Vector messagePropertiesList)
	{
		Hashtable catchPropMap = new Hashtable();
		for (ChartMessageProperties cprop : (Vector<ChartMessageProperties>) messagePropertiesList)
		{
			if (cprop.getChartType() != chartTypeValue.intValue())
				continue;
			String key = JetRptChartShowValueEToAEntry.buildChartMessagePropertiesKey(cprop);
			if (catchPropMap.containsKey(key))
				continue;
			catchPropMap.put(key, cprop);
		}
		// Walks a separate copy of the children, so removals made inside the loop leave the walk
		// intact.
		Vector entries = new Vector();
		for (JetRptChartShowValueEToAEntry entry : (Vector<JetRptChartShowValueEToAEntry>) this.getChildren())
			entries.add(entry);

		JetRptChartShowValueEToAEntry entry;
		ChartMessageProperties prop;

		while (!entries.isEmpty())
		{
			entry = (JetRptChartShowValueEToAEntry) entries.remove(0);
			prop =
				(ChartMessageProperties) catchPropMap
						.remove(entry.buildChartShowValueEToAEntryKey());
			if (prop == null)
			{
				// 清除无用的记录
				ObjectLogicFactory.getBasicComponentLogic().remove(entry);
				continue;
			}
			// 设置对应属性
			entry.setMessageProperties(prop);
		}

		// Leftovers come out in Hashtable order, so new entries need not follow the order of the
		// incoming list.
		for (Map.Entry en : (Set<Map.Entry>) catchPropMap.entrySet())
		{
			prop = (ChartMessageProperties) en.getValue();
			entry = new JetRptChartShowValueEToAEntry();
			entry.setShowValueName(prop.getOrignValueNames());
			entry.setMessageProperties(prop);
			ObjectLogicFactory.getBasicComponentLogic().add(this, entry);
		}

	}

	public boolean canBeBrowse()
	{
		return false;
	}

	private static HashMap indecialMapCache = null;

	@Override
	public HashMap getIndecialMap()
	{
		// Built once and shared by all instances; it maps the single property name to index 0.
		if (indecialMapCache == null)
		{
			synchronized (this.getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap indeMap = new HashMap();
					indeMap.put("ForChartType", 0);
					indecialMapCache = indeMap;
				}
			}
		}
		return indecialMapCache;
	}

	@Override
	public String getInstancePrefix()
	{
		return "ChartShowValueE2ATable";
	}

}
