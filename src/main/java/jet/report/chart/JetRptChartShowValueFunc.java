/*
 * Describes one chart show value through five stored properties (axis type, chart type, name,
 * display name, value type) and owns the logic children attached to it. These are a behaviour
 * function, where the first one found is used, and fill color functions keyed by graph fill type.
 * The stored properties are turned into a ChartShowValueInfo for identity checks. Children are
 * translated in both directions to chart-side objects: ChartValProperty for fill colors and
 * ChartMessageProperties for event behaviour. The setters create a child on demand, reconfigure
 * it, or remove it when the incoming setting is empty.
 */
package jet.report.chart;

import chart.ChartShowValueInfo;
import chart.properties.ChartMessageProperties;
import chart.properties.control.ChartValProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 显示数值和相关配置的和事件相关的condition的解析类
 * */
public class JetRptChartShowValueFunc extends JetRptContainer
{

	private JetNumber axisTypeValue;// 轴类型

	private JetNumber chartTypeNumber;// 图形类型
	private JetString showValueName;// Show Value名字
	private JetString showValueDisp;// ShowValue的显示名字
	private JetNumber showValueTypeNumber; // ShowValue在对应图表类型中的分类

	/**
	 * 构造函数
	 * */
	public JetRptChartShowValueFunc()
	{
		// The parent's properties are cleared first so that the five below are the only ones; axis
		// and chart type start at -1 and value type at 0.
		super.removePropertiesAndGroups();
		// 轴类型
		axisTypeValue = new JetNumber(this, "ForAxisType", -1);
		axisTypeValue.enableAllChangeBys(false);
		// 图形类型
		chartTypeNumber = new JetNumber(this, "ForChartType", -1);
		chartTypeNumber.enableAllChangeBys(false);
		// showValue Name
		showValueName = new JetString(this, "ShowValueName");
		showValueName.enableAllChangeBys(false);
		// showValue Disp
		showValueDisp = new JetString(this, "ShowValueDisp");
		showValueDisp.enableAllChangeBys(false);
		// showValue type
		showValueTypeNumber = new JetNumber(this, "ShowValueType", 0);
		showValueTypeNumber.enableAllChangeBys(false);
	}

	public boolean canBeBrowse()
	{
		return false;
	}

	private static HashMap indecialMapCache = null;

	@Override
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
		{
			synchronized (this.getClass())
			{
				if (indecialMapCache == null)
				{
					// Indexes follow the order in which the constructor creates the properties, 0
					// through 4; the map is computed once and shared by all instances.
					HashMap indeMap = new HashMap();
					indeMap.put("ForAxisType", 0);
					indeMap.put("ForChartType", 1);
					indeMap.put("ShowValueName", 2);
					indeMap.put("ShowValueDisp", 3);
					indeMap.put("ShowValueType", 4);

					indecialMapCache = indeMap;
				}
			}
		}
		return indecialMapCache;
	}

	@Override
	public String getInstancePrefix()
	{
		return "ChartShowValueFunction";
	}

	public final int getForAxisType()
	{
		return axisTypeValue.intValue();
	}

	public final int getForChartType()
	{
		return chartTypeNumber.intValue();
	}

	public final int getShowValueType()
	{
		return showValueTypeNumber.intValue();
	}

	public final String getShowValueName()
	{
		return showValueName.get();
	}

	public final String getShowValueDisp()
	{
		return showValueDisp.get();
	}

	/**
	 * 判断当前对象是否是为对应的图表valueinfo的逻辑对象
	 * @param valueInfo ChartShowValueInfo
	 * @return boolean
	 * @see ChartShowValueInfo
	 * */
	public boolean isForShowValue(ChartShowValueInfo valueInfo)
	{
		// A null info never matches. Otherwise a fresh info is rebuilt from the stored properties
		// and compared with isEqual, so chart type 19 comparisons see the values forced by
		// getChartShowValueInfo.
		if (valueInfo == null)
			return false;
		ChartShowValueInfo chvinfo = this.getChartShowValueInfo();
		return chvinfo.isEqual(valueInfo);
	}

	/**
	 * 通过ShowValueInfo创建对应的JetRptChartShowValueFunc对象
	 * @param valueInfo ChartShowValueInfo
	 * @see ChartShowValueInfo
	 * */
	public JetRptChartShowValueFunc(ChartShowValueInfo valueInfo)
	{
		// Calls the no-argument constructor first so the properties exist before they are set.
		// Null display or original names are stored as empty strings.
		this();
		axisTypeValue.set(valueInfo.getAixsType());
		chartTypeNumber.set(valueInfo.getChartType());
		showValueTypeNumber.set(valueInfo.getValueType());
		String temp = valueInfo.getValueDisplayName();
		showValueDisp.set(temp != null ? temp : "");
		temp = valueInfo.getValueOrignName();
		showValueName.set(temp != null ? temp : "");
	}

	/**
	 * 获取当前对应的ChartShowValueInfo的值
	 * @see ChartShowValueInfo
	 * */
	public ChartShowValueInfo getChartShowValueInfo()
	{
		ChartShowValueInfo info = new ChartShowValueInfo();
		int chartType = getForChartType();
		info.setChartType(chartType);

		// For chart type 19 the info carries axis type 0, value type 0 and no names, whatever the
		// properties hold. Every other chart type copies all four stored values.
		if (chartType != 19)
		{
			info.setAxisType(getForAxisType());
			info.setValueType(getShowValueType());
			info.setValueOrignName(getShowValueName());
			info.setValueDisplayName(getShowValueDisp());
		}
		else
		{
			// 对于该图形类型，轴类型保持为0，ValueType也为0
			info.setAxisType(0);
			info.setValueType(0);
		}
		return info;
	}

	/**
	 * 获取JetRptChartShValBehaviourFunction逻辑对象
	 * */
	public JetRptChartShValBehaviourFunction getRptShowValueBehaviourFunctionInst()
	{
		// Returns the first behaviour child in child order, or null when none exists.
		Vector children = getChildren();
		for (JetObject object : (Vector<JetObject>) children)
		{
			if (object instanceof JetRptChartShValBehaviourFunction)
				return (JetRptChartShValBehaviourFunction) object;
		}
		return null;
	}

	/**
	 * 判断是否存在填充颜色配置逻辑对象
	 * */
	public boolean isHaveFillColorFunctionInLogical()
	{
		// Counts only fill color children whose fill color type is non-zero; a child with type 0
		// does not make this true.
		Vector children = getChildren();
		boolean isHave = false;
		JetRptChartShValFillColorFunction fcInst;
		for (JetObject child : (Vector<JetObject>) children)
		{
			if (child instanceof JetRptChartShValFillColorFunction)
			{
				fcInst = (JetRptChartShValFillColorFunction) child;
				if (fcInst.getFillColorType() != 0)
				{
					isHave = true;
					break;
				}
			}
		}
		return isHave;
	}

	/**
	 * 查找对应FillType的JetRptChartShValFillColorFunction逻辑对象
	 * @param fillType int
	 * */
	private JetRptChartShValFillColorFunction findFillColorFunction(int fillType)
	{
		// Returns the first fill color child whose graph fill type equals fillType, or null; the
		// setter below keeps at most one child for each fill type it handles.
		Vector children = getChildren();
		for (JetObject child : (Vector<JetObject>) children)
		{
			if (child instanceof JetRptChartShValFillColorFunction)
			{
				if (((JetRptChartShValFillColorFunction) child).getGraphFillType() == fillType)
					return (JetRptChartShValFillColorFunction) child;
			}
		}
		return null;
	}

	/**
	 * 获取所有JetRptChartShValFillColorFunction逻辑对象
	 * */
	protected List getRptShowValueFillColorFunctionInsts()
	{
		// Collects all fill color children in child order; the list is empty when there are none.
		List fcInsts = new Vector(3);
		Vector children = getChildren();
		for (JetObject child : (Vector<JetObject>) children)
		{
			if (child instanceof JetRptChartShValFillColorFunction)
				fcInsts.add((JetRptChartShValFillColorFunction) child);
		}
		return fcInsts;
	}

	/**
	 * 获取JetRptChartShValLinkFunction逻辑对象
	 * */
	public JetRptChartShValLinkFunction getRptShowValueLinkFunctionInst()
	{
		Vector children = this.getChildren();
		for (JetObject object : (Vector<JetObject>) children)
		{
			if (object instanceof JetRptChartShValLinkFunction)
				return (JetRptChartShValLinkFunction) object;
		}
		return null;
	}

	/**
	 * 根据传递的ChartValProperty设置响应的逻辑
	 * @param valProp ChartValProperty
	 * */
	protected void setFillColorFuncAsChartValProperty(ChartValProperty valProp)
	{
		// 判断属于哪种FillType情况
		int fillType = valProp.getGraphFillType();
		int conditionType = valProp.getConditionFillType();
		JetRptChartShValFillColorFunction fcInst = findFillColorFunction(fillType);

		// Condition 0 removes the child for this fill type. Conditions 1 and 2 configure it from
		// range properties, and 5 from expression properties; these three cases create and attach
		// the child first if it is missing. Any other condition value leaves the child untouched.
		// Example: fill type 3 with condition 1 and no child yet adds a new editable child, then
		// sets it with (3, 1, range).
		switch (conditionType)
		{
			case 0:
				if (fcInst != null)// 原有有记录，删除对应的逻辑
					ObjectLogicFactory.getBasicComponentLogic().remove(fcInst);
				break;
			case 1:// 使用Range的方式设置
				if (fcInst == null)
				{
					fcInst = new JetRptChartShValFillColorFunction();
					fcInst.setEditable();
					ObjectLogicFactory.getBasicComponentLogic().add(this, fcInst);
				}

				fcInst.setFillColorFunction(fillType, conditionType, valProp.getChartValRangeProp());
				break;
			case 2:
				if (fcInst == null)
				{
					fcInst = new JetRptChartShValFillColorFunction();
					fcInst.setEditable();
					ObjectLogicFactory.getBasicComponentLogic().add(this, fcInst);
				}
				fcInst.setFillColorFunction(fillType, conditionType, valProp.getChartValRangeProp());
				break;
			case 5:// 使用IExperssion判断的方法
				if (fcInst == null)
				{
					fcInst = new JetRptChartShValFillColorFunction();
					fcInst.setEditable();
					ObjectLogicFactory.getBasicComponentLogic().add(this, fcInst);
				}
				fcInst.setFillColorFunction(fillType, conditionType, valProp.getChartValIExpressionProp());
				break;
			default:
				break;
		}
	}

	/**
	 * 将逻辑都转化为List(ChartValProperty)
	 * @see ChartValProperty
	 * @return List(ChartValProperty)
	 * */
	protected List getChartValPropertiesForFillColorFunction()
	{
		List fillInsts = this.getRptShowValueFillColorFunctionInsts();
		List props = new Vector(fillInsts.size());
		ChartValProperty prop;

		JetRptChartShValConditionalCtrl ctrl;
		for (JetRptChartShValFillColorFunction fcInst : (List<JetRptChartShValFillColorFunction>) fillInsts)
		{
			prop = new ChartValProperty();

			// Each property gets its own info, converted from the current stored values.
			prop.setChartValInfo(getChartShowValueInfo().convertToChartValInfo());

			prop.setGraphFillType(fcInst.getGraphFillType());
			// 判断所对应的SettingCtrl是属于哪中类型的
			ctrl = fcInst.getFillColorFunctionSetting();
			// A child without a setting control reports condition 0 and carries neither range nor
			// expression data.
			if (ctrl == null)
			{
				prop.setConditionFillType(0);
			}
			else
			{
				prop.setConditionFillType(fcInst.getFillColorType());
				prop.setGraphFillType(fcInst.getGraphFillType());
				// Any control that is not a range control is treated as an expression control.
				if (ctrl instanceof JetRptChartShValRangeCtrlItems)
				{
					JetRptChartShValRangeCtrlItems rangeCtrl = (JetRptChartShValRangeCtrlItems) ctrl;
					prop.setChartValRangeProp(rangeCtrl.getChartValueFillRangeProperties(fcInst.getGraphFillType()));
				}
				else
				{
					JetRptChartShValExpCtrlItems expCtrl = (JetRptChartShValExpCtrlItems) ctrl;
					prop.setChartValIExpressionProp(expCtrl.getChartValFillIExpressionProperties(fcInst
							.getGraphFillType()));
				}
			}
			props.add(prop);
		}
		return props;
	}

	/**
	 * 根据ChartMessageProperties设置对应的事件响应逻辑
	 * 
	 * @param cmProp ChartMessageProperties 为空时删除
	 * @see ChartMessageProperties
	 */
	protected void setBehaviourFuncAsChartMessageProperties(ChartMessageProperties cmProp)
	{
		JetRptChartShValBehaviourFunction behaFunc = getRptShowValueBehaviourFunctionInst();
		// A null cmProp and an empty message list both mean no behaviour: the existing child is
		// removed and nothing is created.
		Vector messageTmp = cmProp == null ? null : cmProp.getMessage();
		if (messageTmp == null || messageTmp.isEmpty())
		{
			if (behaFunc != null)
				// remove when exists tmp logic component
				ObjectLogicFactory.getBasicComponentLogic().remove(behaFunc);
			return;
		}

		if (behaFunc == null)
		{
			behaFunc = new JetRptChartShValBehaviourFunction();
			behaFunc.setEditable();
			ObjectLogicFactory.getBasicComponentLogic().add(this, behaFunc);
		}
		// The message list is written through the platform's static helper together with the
		// child's mode property.
		JetRptChartPlatform.setMessageProperties(behaFunc.getModeProperty(), behaFunc, messageTmp);
	}

	/**
	 * 返回对应的事件响应逻辑对应的ChartMessageProperties对象
	 * @see ChartMessageProperties
	 * */
	protected ChartMessageProperties getBehaviourFuncAsChartMessageProperties()
	{
		JetRptChartShValBehaviourFunction behaFunc = getRptShowValueBehaviourFunctionInst();
		if (behaFunc == null)
			return null;
		// No child or an empty event list gives null, which the container skips when collecting.
		Vector propsList = behaFunc.getEventToActionItemAsList();
		if (propsList == null || propsList.isEmpty())
			return null;
		ChartMessageProperties cmProp =
			new ChartMessageProperties(ChartMessageProperties.MESSAGE_TYPE_VALUE, getForChartType(),
					getShowValueName(), propsList);
		// Original names use the same order as the table class: value type text, display name,
		// value name.
		cmProp
				.setOrignValueNames(new String[] { String.valueOf(getShowValueType()), getShowValueDisp(),
						getShowValueName() });
		return cmProp;
	}
}
