package jet.lc.impl;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnVector;
import jet.controls.JetContextList;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.lc.LCContent;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;
import jet.util.JStringToolKit;

public class JetLCContent extends JetLCAbsContainer implements LCContent {

	private JetUnitNumber width;

	private JetUnitNumber height;

	private JetUnitNumber minWidth;

	private JetUnitNumber minHeight;

	private JetBoolean verticalAutoFit;

	private JetBoolean horizontalAutoFit;

	private JetBoolean scrollBar;

	private JetString eleClass;

	private JetRptBorderStyle[] borderStyles = new JetRptBorderStyle[4];

	private JetColor[] borderColors = new JetColor[4];

	private JetRptLineWidth[] borderWidths = new JetRptLineWidth[4];

	private JetUnitNumber[] margins = new JetUnitNumber[4];

	private JetUnitNumber[] paddings = new JetUnitNumber[4];

	private JetString clickPriority;

	private JetVector onParameterValueChange, onParameterValueChangeDsName, onParameterValueChangeQueryName, onParameterValueChangeBlName, onParameterValueChangeDataResourceType;

	private JetLCPrintPage printPageSetting;

	private JetLCDataSource dataSource;

	private JetLCBody body;

	public JetLCPrintPage getPrintPageSetting() {
		return printPageSetting;
	}

	public JetLCDataSource getDataSource() {
		return this.dataSource;
	}

	public JetLCBody getBody() {
		return body;
	}

	public JetLCContent() {
		width = new JetUnitNumber(this, "Width", Unit.convertInchToUnit(5.5));
		height = new JetUnitNumber(this, "Height", Unit.convertInchToUnit(4.0));

		minWidth = new JetUnitNumber(this, "MinWidth", Unit.convertInchToUnit(1.0));
		minHeight = new JetUnitNumber(this, "MinHeight", Unit.convertInchToUnit(1.0));
		width.enableAllChangeBys(false);
		height.enableAllChangeBys(false);
		minWidth.enableAllChangeBys(false);
		minHeight.enableAllChangeBys(false);

		verticalAutoFit = new JetBoolean(this, "VerticalAutoFit", true);
		horizontalAutoFit = new JetBoolean(this, "HorizontalAutoFit", true);
		scrollBar = new JetBoolean(this, "ScrollBar");
		verticalAutoFit.enableAllChangeBys(false);
		horizontalAutoFit.enableAllChangeBys(false);
		scrollBar.enableAllChangeBys(false);

		eleClass = new JetContextList(this, "class");
		eleClass.set("contents-panel");
		eleClass.enableAllChangeBys(false);
		eleClass.setEditFlag(0);

		borderStyles[0] = new JetRptBorderStyle(this, "TopLine");
		borderStyles[1] = new JetRptBorderStyle(this, "RightLine");
		borderStyles[2] = new JetRptBorderStyle(this, "BottomLine");
		borderStyles[3] = new JetRptBorderStyle(this, "LeftLine");

		borderColors[0] = new JetColor(this, "border-top-color", new java.awt.Color(15658734));
		borderColors[1] = new JetColor(this, "border-right-color", new java.awt.Color(15658734));
		borderColors[2] = new JetColor(this, "border-bottom-color", new java.awt.Color(15658734));
		borderColors[3] = new JetColor(this, "border-left-color", new java.awt.Color(15658734));

		borderWidths[0] = new JetRptLineWidth(this, "border-top-width", 0);
		borderWidths[1] = new JetRptLineWidth(this, "border-right-width", Unit.convertInchToUnit(0.01));
		borderWidths[2] = new JetRptLineWidth(this, "border-bottom-width", Unit.convertInchToUnit(0.01));
		borderWidths[3] = new JetRptLineWidth(this, "border-left-width", Unit.convertInchToUnit(0.01));

		borderStyles[0].set(Integer.valueOf(1));
		borderStyles[1].set(Integer.valueOf(1));
		borderStyles[2].set(Integer.valueOf(1));
		borderStyles[3].set(Integer.valueOf(1));

		margins[0] = new JetUnitNumber(this, "margin-top");
		margins[1] = new JetUnitNumber(this, "margin-right");
		margins[2] = new JetUnitNumber(this, "margin-bottom");
		margins[3] = new JetUnitNumber(this, "margin-left");

		paddings[0] = new JetUnitNumber(this, "padding-top");
		paddings[1] = new JetUnitNumber(this, "padding-right");
		paddings[2] = new JetUnitNumber(this, "padding-bottom");
		paddings[3] = new JetUnitNumber(this, "padding-left");

		for (int i = 0; i < 4; i++) {
			borderColors[i].enableAllChangeBys(false);
			borderWidths[i].enableAllChangeBys(false);
			margins[i].enableAllChangeBys(false);
			paddings[i].enableAllChangeBys(false);
		}

		clickPriority = new JetString(this, "ClickPriority");
		clickPriority.enableAllChangeBys(false);
		clickPriority.set("link".concat("\u0007").concat("go_down"));

		onParameterValueChange = new JetColumnVector(this, "OnParameterValueChange");
		onParameterValueChange.enableAllChangeBys(false);
		onParameterValueChangeDsName = new JetVector(this, "OnParameterValueChangeDSName");
		onParameterValueChangeDsName.enableAllChangeBys(false);
		onParameterValueChangeQueryName = new JetVector(this, "OnParameterValueChangeQueryName");
		onParameterValueChangeQueryName.enableAllChangeBys(false);
		onParameterValueChangeBlName = new JetVector(this, "OnParameterValueChangeBLName");
		onParameterValueChangeBlName.enableAllChangeBys(false);
		onParameterValueChangeDataResourceType = new JetVector(this, "OnParameterValueChangeDataResourceType");
		onParameterValueChangeDataResourceType.enableAllChangeBys(false);
	}

	public void afterInit() {
		for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
			JetObject obj = (JetObject) iter.next();
			if (obj instanceof JetLCPrintPage) {
				printPageSetting = (JetLCPrintPage) obj;
			} else if (obj instanceof JetLCDataSource) {
				this.dataSource = (JetLCDataSource) obj;
			} else if (obj instanceof JetLCBody) {
				this.body = (JetLCBody) obj;
			}
		}
	}

	public JetLCContent deepDup() {
		JetLCContent newObj = (JetLCContent) super.deepDup();
		newObj.afterInit();
		return newObj;
	}

	public JetLCContent deepDupWithName() {
		JetLCContent newObj = (JetLCContent) super.deepDupWithName();
		newObj.afterInit();
		return newObj;
	}

	public int getWidthInUnit() {
		return width.getUnit();
	}

	public int getHeightInUnit() {
		return height.getUnit();
	}

	public int getMinHeightInUnit() {
		return minHeight.getUnit();
	}

	public int getMinWidthInUnit() {
		return minWidth.getUnit();
	}

	public void setWidthInUnit(int s) {
		width.setUnitValue(s);
	}

	public void setHeightInUnit(int s) {
		height.setUnitValue(s);
	}

	public void setMinHeightInUnit(int s) {
		minHeight.setUnitValue(s);
	}

	public void setMinWidthInUnit(int s) {
		minWidth.setUnitValue(s);
	}

	public boolean isVerticalAutoFit() {

		return verticalAutoFit.booleanValue();
	}

	public boolean isHorizontalAutoFit() {

		return horizontalAutoFit.booleanValue();
	}

	public boolean isForbiddenScrollbar() {
		return scrollBar.booleanValue();
	}

	public void setVerticalAutoFit(boolean s) {
		verticalAutoFit.set(s);
	}

	public void setHorizontalAutoFit(boolean s) {
		horizontalAutoFit.set(s);
	}

	public void forbiddenScrollbar(boolean b) {
		scrollBar.set(b);
	}

	public String getEleClass() {
		return eleClass.get();
	}

	public void setEleClass(String s) {
		eleClass.set(s);
	}

	public void setClickPriorityOrder(String[] s) {
		// entries are joined by \u0007; trim() also drops the trailing separator
		String res = "";
		for (String str : s) {
			res = res.concat(str).concat("\u0007");
		}
		String value = res.trim();
		clickPriority.set(value);
	}

	public int[] getBorderStyles() {
		return new int[] { borderStyles[0].intValue(), borderStyles[1].intValue(), borderStyles[2].intValue(), borderStyles[3].intValue() };
	}

	public void setBorderStyles(int[] s) {
		int len = s.length;
		if (len == 0) {
			throw new IllegalAccessError();
		}
		for (int i = 0; i < 4; i++) {
			borderStyles[i].set(Integer.valueOf(s[i % len]));
		}
	}

	public int[] getBorderWidthsInUnit() {
		return new int[] { borderWidths[0].getUnit(), borderWidths[1].getUnit(), borderWidths[2].getUnit(), borderWidths[3].getUnit() };
	}

	public void setBorderWidthInUnit(int[] s) {
		int len = s.length;
		if (len == 0) {
			throw new IllegalAccessError();
		}
		for (int i = 0; i < 4; i++) {
			borderWidths[i].setUnitValue(s[i % len]);
		}
	}

	public Color[] getBorderColors() {
		return new Color[] { borderColors[0].get(), borderColors[1].get(), borderColors[2].get(), borderColors[3].get() };
	}

	public void setBorderColors(Color[] c) {
		int len = c.length;
		if (len == 0) {
			throw new IllegalAccessError();
		}
		for (int i = 0; i < 4; i++) {
			borderColors[i].set(c[i % len]);
		}
	}

	public int[] getMarginsInUnit() {
		return new int[] { margins[0].getUnit(), margins[1].getUnit(), margins[2].getUnit(), margins[3].getUnit() };
	}

	public void setMarginsInUnit(int[] s) {
		int len = s.length;
		if (len == 0) {
			throw new IllegalAccessError();
		}
		for (int i = 0; i < 4; i++) {
			margins[i].setUnitValue(s[i % len]);
		}
	}

	public int[] getPaddingsInUnit() {
		return new int[] { paddings[0].getUnit(), paddings[1].getUnit(), paddings[2].getUnit(), paddings[3].getUnit() };
	}

	public void setPaddingsInUnit(int[] s) {
		int len = s.length;
		if (len == 0) {
			throw new IllegalAccessError();
		}
		for (int i = 0; i < 4; i++) {
			paddings[i].setUnitValue(s[i % len]);
		}
	}

	public String[] getClickPriorityOrder() {
		return JStringToolKit.splitString(clickPriority.get(), "\u0007");
	}

	private static HashVector propGroupsDesc = null;

	public HashVector getPropGrpsDesc() {
		if (propGroupsDesc != null) {
			return propGroupsDesc;
		}
		propGroupsDesc = new HashVector();

		String groupName = "CSS";
		List list = new Vector(1);
		list.add("class");
		propGroupsDesc.put(groupName, list);

		groupName = "General";
		list = new Vector(8);
		list.add("Width");
		list.add("Height");
		list.add("MinWidth");
		list.add("MinHeight");
		list.add("HorizontalAutoFit");
		list.add("VerticalAutoFit");
		list.add("ScrollBar");
		list.add("ClickPriority");
		propGroupsDesc.putAt(groupName, list, 0);

		groupName = "Other";
		list = new Vector(1);
		list.add("OnParameterValueChange");
		propGroupsDesc.put(groupName, list);

		return propGroupsDesc;
	}

	public String getInstancePrefix() {
		return "LCContent";
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int index = superMap.size();
					map.put("Width", index++);
					map.put("Height", index++);
					map.put("MinWidth", index++);
					map.put("MinHeight", index++);
					map.put("VerticalAutoFit", index++);
					map.put("HorizontalAutoFit", index++);
					map.put("ScrollBar", index++);
					map.put("class", index++);
					map.put("TopLine", index++);
					map.put("RightLine", index++);
					map.put("BottomLine", index++);
					map.put("LeftLine", index++);
					map.put("border-top-color", index++);
					map.put("border-right-color", index++);
					map.put("border-bottom-color", index++);
					map.put("border-left-color", index++);
					map.put("border-top-width", index++);
					map.put("border-right-width", index++);
					map.put("border-bottom-width", index++);
					map.put("border-left-width", index++);
					map.put("margin-top", index++);
					map.put("margin-right", index++);
					map.put("margin-bottom", index++);
					map.put("margin-left", index++);
					map.put("padding-top", index++);
					map.put("padding-right", index++);
					map.put("padding-bottom", index++);
					map.put("padding-left", index++);
					map.put("ClickPriority", index++);
					map.put("OnParameterValueChange", index++);
					map.put("OnParameterValueChangeDSName", index++);
					map.put("OnParameterValueChangeQueryName", index++);
					map.put("OnParameterValueChangeBLName", index++);
					map.put("OnParameterValueChangeDataResourceType", index++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

}
