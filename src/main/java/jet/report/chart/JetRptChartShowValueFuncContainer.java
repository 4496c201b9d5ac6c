/*
 * Holds the JetRptChartShowValueFunc children of a chart platform and keeps them in step with the
 * chart-side settings. Both setters index the children by their ChartShowValueInfo and route each
 * incoming property to the matching child, creating one when the property has content. They then
 * strip the behaviour or fill color children from functions the input did not mention. Whole
 * functions are removed only when they duplicate another's info. The getters collect the same data
 * back from every child.
 */
package jet.report.chart;

import chart.ChartShowValueInfo;
import chart.properties.ChartMessageProperties;
import chart.properties.control.ChartValProperties;
import chart.properties.control.ChartValProperty;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 显示数值和相关事件（包括颜色控制）控制的容器对象
 * */
public class JetRptChartShowValueFuncContainer extends JetRptContainer
{

	@Override
	public String getInstancePrefix()
	{
		return "ChartShowValueFuncContainer";
	}

	@Override
	public boolean canBeBrowse()
	{
		return false;
	}

	@Override
	public JetRptChartPlatform getParent()
	{
		return (JetRptChartPlatform) super.getParent();
	}

	/**
	 * 获取对应ShowValueInfo的对应JetRptChartShowValueFunc对象
	 * @param valueInfo ShowValueInfo
	 * @see JetRptChartShowValueFunc
	 * */
	protected JetRptChartShowValueFunc getShowValueFunction(ChartShowValueInfo valueInfo)
	{
		// Scans the children in order and returns the first whose info equals valueInfo, or null.
		Vector children = this.getChildren();
		JetRptChartShowValueFunc svFunc;
		for (JetObject child : (Vector<JetObject>) children)
		{
			if (child instanceof JetRptChartShowValueFunc)
			{
				svFunc = (JetRptChartShowValueFunc) child;
				if (svFunc.isForShowValue(valueInfo))
					return svFunc;
			}
		}
		return null;
	}

	/**
	 * 获取所有的JetRptChartShowValueFunc对象
	 * */
	protected List getAllRptShowValueFunctionInsts()
	{
		// Casts every child, so the container must hold only JetRptChartShowValueFunc children.
		Vector children = this.getChildren();
		Vector rptShvlist = new Vector();
		for (JetObject child : (Vector<JetObject>) children)
			rptShvlist.add((JetRptChartShowValueFunc) child);
		return rptShvlist;
	}

	/**
	 * 获取所有的事件响应对应的ChartMessageProperties对象
	 * @see ChartMessageProperties
	 * */
	protected Vector getAllBehaviourFunctionsAsChartMessageProperties()
	{
		Vector children = this.getChildren();
		Vector props = new Vector();
		ChartMessageProperties temp;
		// Children without behaviour data return null and are left out, so the result may be
		// shorter than the child count.
		for (JetObject object : (Vector<JetObject>) children)
		{
			temp = ((JetRptChartShowValueFunc) object).getBehaviourFuncAsChartMessageProperties();
			if (temp != null)
				props.add(temp);
		}
		return props;
	}

	/**
	 * 根据List(ChartMessageProperties)设置对应的JetRptChartShowValueFunc的行为
	 * @param cmProps List(ChartMessageProperties)
	 * @param valueAixsTypes List(Integer)
	 * @see JetRptChartShowValueFunc
	 * @see ChartMessageProperties
	 * */
	protected void setBehaviourFunctionsAsChartMessageProperties(List cmProps, List valueAixsTypes)
	{
		Vector removeList = new Vector();
		Map functionMap = new Hashtable();
		JetRptChartShowValueFunc svFunc;
		// A child whose info equals one already mapped is queued for removal, so the first child
		// is kept and later duplicates are dropped. All removals are collected and carried out at
		// the end.
		for (JetObject object : (Vector<JetObject>) this.getChildren())
		{
			svFunc = (JetRptChartShowValueFunc) object;
			ChartShowValueInfo tmpInfo = svFunc.getChartShowValueInfo();
			if (functionMap.containsKey(tmpInfo))
			{
				removeList.add(svFunc);
			}
			else
				functionMap.put(tmpInfo, svFunc);
		}
		// A null list counts as empty, which leaves every function unmentioned and so removes all
		// behaviour children below.
		int size = cmProps == null ? 0 : cmProps.size();
		Vector valueInfos = new Vector(size);
		ChartMessageProperties cmProp;
		ChartShowValueInfo valueInfo;
		Vector propMessage;

		// 遍历所有的MessageProperties
		for (int ix = 0; ix < size; ix++)
		{
			cmProp = (ChartMessageProperties) cmProps.get(ix);
			// 按照valueInfo标准设定
			valueInfo =
				new ChartShowValueInfo(Integer.parseInt(cmProp.getOrignValueNames()[0]), cmProp.getChartType(),
						((Integer) valueAixsTypes.get(ix)).intValue(), cmProp.getOrignValueNames()[2],
						cmProp.getOrignValueNames()[1]);
			valueInfos.add(valueInfo);
			propMessage = cmProp.getMessage();
			// 查找对应的JetRptChartShowValueFunc
			svFunc = (JetRptChartShowValueFunc) functionMap.get(valueInfo);
			if (svFunc == null)
			{
				// A new function is created only when the message has content; an empty message
				// for an unknown info does nothing.
				if (propMessage != null && propMessage.size() > 0)
				{
					// 根据当前的NeedInfo设定对应的JetRptChartShowValueFunc
					svFunc = new JetRptChartShowValueFunc(valueInfo);
					ObjectLogicFactory.getBasicComponentLogic().add(this, svFunc);
					functionMap.put(valueInfo, svFunc);
					svFunc.setBehaviourFuncAsChartMessageProperties(cmProp);
				}
			}
			else
			{
				svFunc.setBehaviourFuncAsChartMessageProperties(cmProp);
			}
		}

		// Dropping every info named in the input leaves only the functions the input did not
		// mention.
		for (int ix = 0; ix < size; ix++)
			functionMap.remove(valueInfos.get(ix));

		valueInfos.clear();
		valueInfos = null;

		JetRptChartShValBehaviourFunction behaFunc;
		JetRptChartShValBehaviourFunction tmpFunc = null;

		// Those functions keep their node but lose their behaviour child.
		for (JetRptChartShowValueFunc tSvFunc : (Collection<JetRptChartShowValueFunc>) functionMap.values())
		{
			behaFunc = tSvFunc.getRptShowValueBehaviourFunctionInst();
			if (behaFunc != null)
				removeList.add(behaFunc);
		}

		for (JetObject object : (Vector<JetObject>) removeList)
		{
			ObjectLogicFactory.getBasicComponentLogic().remove(object);
		}
	}

	/**
	 * 根据ChartValProperties设置对应的JetRptChartShowValueFunc的填充颜色逻辑配置
	 * @param valProps ChartValProperties
	 * @see ChartValProperties
	 * @see ChartValProperty
	 * @see JetRptChartShowValueFunc
	 * */
	protected void setFillColorFunctionsAsChartValProperties(ChartValProperties valProps)
	{
		Vector removeList = new Vector();
		Map functionMap = new Hashtable();
		JetRptChartShowValueFunc svFunc;
		for (JetObject object : (Vector<JetObject>) this.getChildren())
		{
			svFunc = (JetRptChartShowValueFunc) object;
			ChartShowValueInfo tmpInfo = svFunc.getChartShowValueInfo();
			// Duplicates are handled as for behaviour functions: the first child with a given info
			// is kept and later ones are queued for removal.
			if (functionMap.containsKey(tmpInfo))
			{
				removeList.add(svFunc);
			}
			else
				functionMap.put(tmpInfo, svFunc);
		}
		List cvProps = valProps == null ? null : valProps.getChartValProperties();
		int size = cvProps == null ? 0 : cvProps.size();
		Vector valueInfos = new Vector(size);
		ChartValProperty cvProp;
		ChartShowValueInfo showInfo;
		for (int ix = 0; ix < size; ix++)// 遍历所有的FillColorProperties
		{
			cvProp = (ChartValProperty) cvProps.get(ix);
			showInfo = new ChartShowValueInfo(cvProp.getChartValInfo());
			valueInfos.add(showInfo);
			svFunc = (JetRptChartShowValueFunc) functionMap.get(showInfo);
			if (svFunc == null)// 不包含对应的Info的JetRptChartShowValueFunc对象
			{
				// A new function is created only when the condition fill type is non-zero.
				if (cvProp.getConditionFillType() != 0)
				{
					// 根据当前的NeedInfo设定对应的JetRptChartShowValueFunc,然后加入逻辑树
					svFunc = new JetRptChartShowValueFunc(showInfo);
					ObjectLogicFactory.getBasicComponentLogic().add(this, svFunc);
					functionMap.put(showInfo, svFunc);
					svFunc.setFillColorFuncAsChartValProperty(cvProp);
				}
			}
			else
			{
				svFunc.setFillColorFuncAsChartValProperty(cvProp);
			}
		}
		for (int ix = 0; ix < size; ix++)
			functionMap.remove(valueInfos.get(ix));
		valueInfos.clear();
		valueInfos = null;
		// Unmentioned functions lose every fill color child, so a null valProps removes them all.
		for (JetRptChartShowValueFunc tSvFunc : (Collection<JetRptChartShowValueFunc>) functionMap.values())
			removeList.addAll(tSvFunc.getRptShowValueFillColorFunctionInsts());
		for (JetObject object : (Vector<JetObject>) removeList)
		{
			ObjectLogicFactory.getBasicComponentLogic().remove(object);
		}
	}

	/**
	 * 将所有的JetRptChartShowValueFunc的填充颜色逻辑转化为ChartValProperties对象
	 * @see ChartValProperties
	 * @see ChartValProperty
	 * @return ChartValProperties
	 * */
	protected ChartValProperties getFillColorFunctionsAsChartValProperties()
	{
		List list = new Vector();
		Vector children = this.getChildren();
		for (JetObject object : (Vector<JetObject>) children)
		{
			list.addAll(((JetRptChartShowValueFunc) object).getChartValPropertiesForFillColorFunction());
		}
		// When no child has fill color data the result is null rather than an empty
		// ChartValProperties.
		if (list.isEmpty())
			return null;

		ChartValProperties props = new ChartValProperties();
		props.setChartValProperties(list);
		return props;
	}
}
