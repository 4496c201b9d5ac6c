/*
 * Defines a report container whose border is held in editable property objects bound to it by
 * name: one shared color, one shared width and a line style for each side. getIndecialMap appends
 * these names to the parent's name-to-index table. getPropGrpsDesc reshapes the parent's editor
 * groups. Both tables are built on first use and kept in static fields, so every instance shares
 * them afterwards.
 */
package jet.report.navigation;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColor;
import jet.naming.PropertyNames;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.report.JetRptTemplateContainer;
import jet.util.HashVector;

public class JetRptNavigation extends JetRptTemplateContainer {
	/**
	 * Every property object is created before any default is set on it; the four side styles are
	 * then all set to 0 so each side starts from the same value.
	 */
	public JetRptNavigation() {
		setObjectType(262185);

		borderColor = new JetColor(this, PropertyNames
				.getDefinitionName(PropertyNames.BorderColor), Color.black);
		borderWidth = new JetRptLineWidth(this, PropertyNames
				.getDefinitionName(PropertyNames.BorderWidth));

		topLineStyle = new JetRptBorderStyle(this, PropertyNames
				.getDefinitionName(PropertyNames.TopLine));
		bottomLineStyle = new JetRptBorderStyle(this, PropertyNames
				.getDefinitionName(PropertyNames.BottomLine));
		leftLineStyle = new JetRptBorderStyle(this, PropertyNames
				.getDefinitionName(PropertyNames.LeftLine));
		rightLineStyle = new JetRptBorderStyle(this, PropertyNames
				.getDefinitionName(PropertyNames.RightLine));

		// Per-side colors and widths use the same keys that getIndecialMap appends. They sit at
		// the IDX_ slots: 0 top, 1 right, 2 bottom, 3 left.
		borderSideColors[IDX_TOP] = new JetColor(this, "border-top-color",
				Color.black);
		borderSideColors[IDX_RIGHT] = new JetColor(this, "border-right-color",
				Color.black);
		borderSideColors[IDX_BOTTOM] = new JetColor(this,
				"border-bottom-color", Color.black);
		borderSideColors[IDX_LEFT] = new JetColor(this, "border-left-color",
				Color.black);

		lineWidths[IDX_TOP] = new JetRptLineWidth(this, "border-top-width");
		lineWidths[IDX_RIGHT] = new JetRptLineWidth(this,
				"border-right-width");
		lineWidths[IDX_BOTTOM] = new JetRptLineWidth(this,
				"border-bottom-width");
		lineWidths[IDX_LEFT] = new JetRptLineWidth(this, "border-left-width");

		topLineStyle.set(new Integer(0));
		bottomLineStyle.set(new Integer(0));
		leftLineStyle.set(new Integer(0));
		rightLineStyle.set(new Integer(0));
	}

	/**
	 * 返回四个边的边框线格式属性
	 * 
	 * @return JetRptBorderStyle[] 边框线格式属性
	 */
	public JetRptBorderStyle[] getBorderStyleProperties() {
		// The order is top, right, bottom, left, matching IDX_TOP through IDX_LEFT, so a caller
		// can index the result with those constants.
		return new JetRptBorderStyle[] { topLineStyle, rightLineStyle,
				bottomLineStyle, leftLineStyle };
	}

	/**
	 * 返回四个边的边框颜色属性
	 * 
	 * @retrun JetColor[] 边框颜色属性
	 */
	public JetColor[] getBorderColorProperties() {
		// The one borderColor object fills all four slots, so a change made through any slot
		// applies to every side; getBorderWidthProperties does the same with borderWidth.
		return new JetColor[] { borderColor, borderColor, borderColor,
				borderColor };
	}

	/**
	 * 返回边框线宽属性
	 * 
	 * @retrun JetRptLineWidth 边框线宽属性
	 */
	public JetRptLineWidth[] getBorderWidthProperties() {
		return new JetRptLineWidth[] { borderWidth, borderWidth, borderWidth,
				borderWidth };
	}

	/**
	 * 返回实例化前缀
	 */
	public String getInstancePrefix() {
		return "NavigationCtrl";
	}

	/**
	 * Shared by all instances and null until the first getIndecialMap call fills it.
	 */
	private static HashMap indexMap = null;

	/**
	 * 创建属性索引表
	 */
	public HashMap getIndecialMap() {
		// Double-checked build: the outer test skips locking once the map exists, and the inner
		// test stops a thread that waited on the lock from rebuilding it. The field is assigned
		// only after the map is complete.
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap map = new HashMap();
					HashMap aMap = super.getIndecialMap();
					map.putAll(aMap);
					// New names are numbered on from the parent's size in insertion order, 14 in
					// all; with 40 parent entries, BorderColor gets 40, BorderWidth 41 and
					// border-right-color 53.
					int i = aMap.size();
					map.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), new Integer(
							i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), new Integer(
							i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), new Integer(
							i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine), new Integer(
							i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), new Integer(
							i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), new Integer(
							i++));
					map.put("border-top-width", new Integer(
							i++));
					map.put("border-bottom-width", new Integer(
							i++));
					map.put("border-left-width", new Integer(
							i++));
					map.put("border-right-width", new Integer(
							i++));
					map.put("border-top-color", new Integer(
							i++));
					map.put("border-bottom-color", new Integer(
							i++));
					map.put("border-left-color", new Integer(
							i++));
					map.put("border-right-color", new Integer(
							i++));
					indexMap = map;
				}
			}
		}
		return indexMap;
	}

	/**
	 * Shared group table, built on the first call made while editable.
	 */
	private static HashVector propGroups = null;

	/**
	 * 创建属性分组表
	 */
	public HashVector getPropGrpsDesc() {
		// When not editable nothing is built and null is returned.
		if (bEditable) {
			if (propGroups != null)
				return propGroups;
			propGroups = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGroups == null)
				propGroups = new HashVector();

			String sKey = null;
			List lsRefs = null;
			
			// 移除不用的 Suppressed 等属性

			lsRefs = (List) propGroups.get("Others");
			lsRefs.remove("Suppressed");
			lsRefs.remove("SuppressedIfNoRecords");
			lsRefs.remove("RecordLocation");
			
			//是否导出HTML
			lsRefs.add("ExportToHTML");
			//是否导出PDF
			lsRefs.add("ExportToPDF");
			//是否导出文本文件
			lsRefs.add("ExportToText");
			//是否导出RTF
			lsRefs.add("ExportToRTF");
			//是否导出XML
			lsRefs.add("ExportToXML");
			//是否导出公共脚本文件
			lsRefs.add("ExportToPostScript");
			//是否导出Applet文件
			lsRefs.add("ExportToApplet");
			//有关边框线的
			sKey = "Border";
			lsRefs = new Vector(6);
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
			propGroups.put(sKey, lsRefs);

			propGroups.remove("Accessibility");

			return propGroups;

		}

		return null;
	}

	private JetRptBorderStyle topLineStyle;

	private JetRptBorderStyle bottomLineStyle;

	private JetRptBorderStyle leftLineStyle;

	private JetRptBorderStyle rightLineStyle;

	private JetColor borderColor;

	private JetRptLineWidth borderWidth;

	private JetColor[] borderSideColors = new JetColor[4];

	private JetRptLineWidth[] lineWidths = new JetRptLineWidth[4];

	/*
	 * 获得边框样式属性的索引
	 */
	public static final int IDX_TOP = 0;

	public static final int IDX_RIGHT = 1;

	public static final int IDX_BOTTOM = 2;

	public static final int IDX_LEFT = 3;
}
