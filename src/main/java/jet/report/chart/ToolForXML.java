/*
 * Supports XML conversion of chart settings by looking up enumeration properties on four prototype
 * chart components, created once when the class loads. It translates between an enumeration's
 * names and its integer values in either direction, and a component code selects the prototype.
 */
package jet.report.chart;

import java.util.Hashtable;
import java.util.Iterator;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

/**
 * 图表转换xml时所使用的工具类
 * */
public class ToolForXML
{
	private static JetRptChartPlatform platform = new JetRptChartPlatform();
	private static JetRptChartPaper paper = new JetRptChartPaper();
	private static JetRptChartLegend legend = new JetRptChartLegend();
	private static JetRptChartLabel label = new JetRptChartLabel();

	/**
	 * 判断该属性是否属于图形的枚举属性
	 * @param component 目标组件的编号
	 * @param key 属性键值
	 * @return boolean
	 * */
	public static boolean isChartEnumerationProperty(int component, String key)
	{
		// True only when the named property exists and is a JetEnumeration.
		return getComponent(component).getProperties().get(key) instanceof JetEnumeration;
	}

	/**
	 * 获取相应组件中特定属性的枚举集合中特定key所对应的值
	 * @param component 目标组件的编号
	 * @param propKey 目标组件特定属性的键值
	 * @param enuKey 目标属性的枚举集合中特定key键值
	 * @return Integer
	 * */
	public static Integer getChartEnumerationValue(int component, String propKey, String enuKey)
	{
		return (Integer) ((JetEnumeration) getComponent(component).getProperties().get(propKey)).getEnumerationSet()
				.get(enuKey);
	}

	/**
	 * 获取相应组件中特定属性的枚举集合中特定value所对应的key
	 * @param component 目标组件的编号
	 * @param proKey 目标组件特定属性的键值
	 * @param enuValue 目标属性的枚举集合中特定的value
	 * @return String
	 * */
	public static String getChartEnumerationKey(int component, String proKey, Integer enuValue)
	{
		// Builds a reversed copy of the enumeration set on every call. Example: A to 1 and B to 2
		// becomes 1 to A and 2 to B, so value 2 gives B; an unknown value gives null.
		Hashtable enu = ((JetEnumeration) getComponent(component).getProperties().get(proKey)).getEnumerationSet();
		Hashtable reverse = new Hashtable();
		reverseInto(enu, reverse);
		return (String) reverse.get(enuValue);
	}

	/**
	 * 获取组件对象信息
	 * */
	private static JetObject getComponent(int component)
	{
		JetRptChartComponent chartComponent = null;
		// Codes 69, 70, 71 and 72 pick label, legend, platform and paper in that order; any other
		// code returns null.
		switch (component)
		{
			case 69:
				chartComponent = label;
				break;
			case 70:
				chartComponent = legend;
				break;
			case 71:
				chartComponent = platform;
				break;
			case 72:
				chartComponent = paper;
				break;
		}
		return chartComponent;
	}

	/**
	 * 将tagSet的键值对翻转后放入reSet
	 * */
	private static void reverseInto(Hashtable tagSet, Hashtable reSet)
	{
		Object key = null;
		Object temp = null;
		for (Iterator keys = tagSet.keySet().iterator(); keys.hasNext();)
		{
			key = keys.next();
			temp = tagSet.get(key);
			// If two keys share a value, the key iterated last overwrites the earlier one.
			reSet.put(temp, key);
		}
	}
}
