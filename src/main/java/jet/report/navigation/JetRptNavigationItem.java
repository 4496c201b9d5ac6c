/*
 * Defines one navigation button in a report; its type, text and font styling, alignment, padding,
 * border, shadow and fill pattern are each held in a property object that the constructor creates
 * and defaults. The type can be given through the int constructor and is compared against the
 * NavigationConstant codes. Drawing uses the report mode's current renderer, or a shared button
 * renderer when no mode is set. The render type found this way decides which export options
 * getPropGrpsDesc offers. The name-to-index and group tables are built once in static fields and
 * shared by all items.
 */
package jet.report.navigation;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.report.Renderable;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class JetRptNavigationItem extends JRObjectTemplate implements
		NavigationConstant, Renderable {
	/**
	 * Every property object is created before any default is set on it; the int constructor relies
	 * on navItemType existing once this() returns.
	 */
	public JetRptNavigationItem() {
		super();
		setObjectType(65541);
		navItemType = new JetNumber(this, "NavItemType", 5);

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

		shadow = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.Shadow));
		shadowColor = new JetColor(this, PropertyNames
				.getDefinitionName(PropertyNames.ShadowColor), Color.black);

		// Per-side colors default to gray while the shared borderColor defaults to black. Both
		// per-side arrays use the IDX_ slots: 0 top, 1 right, 2 bottom, 3 left.
		borderSideColors[IDX_TOP] = new JetColor(this, "border-top-color",
				Color.GRAY);
		borderSideColors[IDX_RIGHT] = new JetColor(this, "border-right-color",
				Color.GRAY);
		borderSideColors[IDX_BOTTOM] = new JetColor(this,
				"border-bottom-color", Color.GRAY);
		borderSideColors[IDX_LEFT] = new JetColor(this, "border-left-color",
				Color.GRAY);

		borderSideWidths[IDX_TOP] = new JetRptLineWidth(this,
				"border-top-width");
		borderSideWidths[IDX_RIGHT] = new JetRptLineWidth(this,
				"border-right-width");
		borderSideWidths[IDX_BOTTOM] = new JetRptLineWidth(this,
				"border-bottom-width");
		borderSideWidths[IDX_LEFT] = new JetRptLineWidth(this,
				"border-left-width");

		text = new JetString(this, "Text");
		bold = new JetBoolean(this, "Bold");
		italic = new JetBoolean(this, "Italic");
		fontFace = new JetFont(this, "FontFace");
		fontSize = new JetUnitNumber(this, "FontSize");
		// Text color starts black; getPropGrpsDescDirectly adds it to the Color group.
		foreground = new JetColor(this, "Foreground", Color.BLACK);
		horizontalAlignment = new JetEnumeration(this, PropertyNames
				.getDefinitionName(PropertyNames.HorizontalAlignment), 2);
		verticalAlignment = new JetEnumeration(this, PropertyNames
				.getDefinitionName(PropertyNames.VerticalAlignment), 6);
		strikeOut = new JetBoolean(this, "StrikeOut");
		underline = new JetBoolean(this, "Underline");
		autoFit = new JetBoolean(this, "AutoFit");
		wordWrap = new JetBoolean(this, "WordWrap");
		paddingTop = new JetUnitNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.padding_top));
		paddingBottom = new JetUnitNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.padding_bottom));
		paddingLeft = new JetUnitNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.padding_left));
		paddingRight = new JetUnitNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.padding_right));
		patternStyle = new JetEnumeration(this, "PatternStyle", 78);
		patternColor = new JetColor(this, "PatternColor", Color.BLACK, false);

		// With changes by other objects and by formatting switched off, the int constructor's
		// setValue is the way shown here to choose a type.
		navItemType.setCanChangeByOthers(false);
		navItemType.setCanChangeByFmtt(false);
		navItemType.setCanChangeByFmtt(false);
		
		horizontalAlignment.set(new Integer(2));
		verticalAlignment.set(new Integer(0));
		topLineStyle.set(new Integer(0));
		bottomLineStyle.set(new Integer(0));
		leftLineStyle.set(new Integer(0));
		rightLineStyle.set(new Integer(0));
		patternStyle.set(new Integer(0));
		fontSize.setUnitValue(DEFAULT_FONTSIZE);

		// The default size is 0.8 by 0.2 inches converted to internal units; setEditable applies
		// the same figures to width and height.
		iNWidth = ValueToUnit.convertInchToUnit( 0.8 );
		iNHeight = ValueToUnit.convertInchToUnit( 0.2 );

		exportToPDF.enableAllChangeBys( false );
		
	}
	/**
	 * The size is set after super.setEditable() has run, so these figures replace any size the
	 * parent sets there.
	 */
	public void setEditable(){
		super.setEditable();
		//设缺省控件的大小
		width.setUnitValue(ValueToUnit.convertInchToUnit( 0.8 ));
		height.setUnitValue(ValueToUnit.convertInchToUnit( 0.2 ));
	}

	/**
	 * Runs the full default constructor first, then overwrites the default type with nType, for
	 * example NAVIGATION_FIRST (7).
	 */
	public JetRptNavigationItem(int nType) {
		this();
		navItemType.setValue(nType);
	}

	/**
	 * 返回导航按钮类型
	 * 
	 * @return int 导航按钮类型
	 */
	public int getNavigationItemType() {
		return navItemType.intValue();
	}

	/**
	 * 返回前景颜色属性
	 * 
	 * @return JetColor 前景颜色属性
	 */
	public JetColor getForegroundProperty() {
		return foreground;
	}

	/**
	 * 返回是否加粗属性
	 * 
	 * @return JetBoolean 是否加粗属性
	 */
	public JetBoolean getIsBoldProperty() {
		return bold;
	}

	/**
	 * 返回是否斜宋属性
	 * 
	 * @return JetBoolean 是否斜宋属性
	 */
	public JetBoolean getIsItalicProperty() {
		return italic;
	}

	/**
	 * 返回字符属性
	 * 
	 * @return JetString 字符属性
	 */
	public JetString getTextProperty() {
		return text;
	}

	/**
	 * 返回字体名属性
	 * 
	 * @return JetFont 字体名属性
	 */
	public JetFont getFontFaceProperty() {
		return fontFace;
	}

	/**
	 * 返回字体大小属性
	 * 
	 * @return JetUnitNumber 字体大小属性
	 */
	public JetUnitNumber getFontSizeProperty() {
		return fontSize;
	}

	/**
	 * 返回是否设置下划线属性
	 * 
	 * @return JetBoolean 是否设置下划线属性
	 */
	public JetBoolean getIsUnderLineProperty() {
		return underline;
	}

	/**
	 * 返回是否挂线属性
	 * 
	 * @return JetBoolean 是否挂线属性
	 */
	public JetBoolean getIsStrikeOutProperty() {
		return strikeOut;
	}

	/**
	 * 返回文本水平对齐方式属性
	 * 
	 * @return int 水平对齐方式属性
	 */
	public int getHorizontalAlignment() {
		// Returns the raw enumeration value rather than the property object, as the type and
		// pattern getters also do; a new item returns 2.
		return horizontalAlignment.intValue();
	}

	/**
	 * 返回文本垂直对齐方式属性
	 * 
	 * @return int 垂直对齐方式属性
	 */
	public int getVerticalAlignment() {
		return verticalAlignment.intValue();
	}

	/**
	 * 返回自动调整大小属性
	 * 
	 * @return JetBoolean 是否自动调整大小属性
	 */
	public JetBoolean getAutoFitProperty() {
		return autoFit;
	}

	/**
	 * 返回文本换行显示属性
	 * 
	 * @return JetBoolean 文本换行显示属性
	 */
	public JetBoolean getWordWrapProperty() {
		return wordWrap;
	}

	/**
	 * 返回四个边的边框线格式属性
	 * 
	 * @return JetRptBorderStyle[] 边框线格式属性
	 */
	public JetRptBorderStyle[] getBorderStyleProperties() {
		// The order is top, right, bottom, left, matching IDX_TOP through IDX_LEFT;
		// getPaddingProperties uses the same order.
		return new JetRptBorderStyle[] { topLineStyle, rightLineStyle,
				bottomLineStyle, leftLineStyle };
	}

	/**
	 * 返回四个边的边框颜色属性
	 * 
	 * @retrun JetColor[] 边框颜色属性
	 */
	public JetColor[] getBorderColorProperties() {
		// The one borderColor object fills every slot, so changing any slot's color changes all
		// four sides; getBorderWidthProperties does the same with borderWidth.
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
	 * 返回四个边的内边距属性
	 * 
	 * @return JetUnitNumber[] 内边距属性
	 */
	public JetUnitNumber[] getPaddingProperties() {
		return new JetUnitNumber[] { paddingTop, paddingRight, paddingBottom,
				paddingLeft };
	}

	/**
	 * 返回阴影颜色属性
	 * 
	 * @return JetColor 阴影颜色属性
	 */
	public JetColor getShadowColorProperty() {
		return shadowColor;
	}

	/**
	 * 返回是否阴影属性
	 * 
	 * @return JetBoolean 是否阴影属性
	 */
	public JetBoolean getIsDrawShadowProperty() {
		return shadow;
	}

	/**
	 * 返回填充图案颜色属性
	 * 
	 * @return JetColor 填充图案颜色属性
	 */
	public JetColor getPatternColorProperty() {
		return patternColor;
	}

	/**
	 * 返回图形填充类型
	 * 
	 * @return int 图形填充类型
	 */
	public int getPatternStyle() {
		return patternStyle.intValue();
	}

	/**
	 * 设置可以用于何种方式绘制
	 * 
	 * @return int[] 可以使用的绘制模式
	 */
	public int[] getCanUsedRenderTypes() {
		// Lists the two render types this item supports; 11 is also the type getPropGrpsDesc
		// assumes when it gets no renderer.
		return new int[] { 11, 10 };
	}

	/**
	 * One renderer shared by all items, created on the first call made while no report mode is
	 * set.
	 */
	private static RptRenderer renderer = null;

	/**
	 * 返回当前用于绘制的绘制器
	 */
	public RptRenderer getCurrentUsedRenderer() {
		// With a report mode, that mode's current renderer is returned; otherwise the shared
		// button renderer is created once under the lock and returned.
		JetRptMode jetRptMode = getJetRptMode();
		if (jetRptMode == null) {
			synchronized (this) {
				if (renderer == null)
					renderer = new JetRptButtonRender();

			}
			return renderer;
		}
		return jetRptMode.getCurrentRender();
	}

	/**
	 * 返回实例化前缀
	 */
	public String getInstancePrefix() {
		return "NavigationItem";
	}

	/**
	 * Shared name-to-index table, built on first use and reused by all instances.
	 */
	private static HashMap indexMap = null;

	/**
	 * 建立索引表
	 */
	public HashMap getIndecialMap() {
		// Double-checked build locked on the class object: the outer test avoids locking once
		// built, the inner one stops a waiting thread from rebuilding, and the field is assigned
		// only after the map is complete.
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap map = new HashMap();
					HashMap aMap = super.getIndecialMap();
					map.putAll(aMap);
					// Names are numbered on from the parent's size in insertion order, 35 in all;
					// with 40 parent entries, NavItemType gets 40, BorderColor 41, Text 57 and
					// PatternColor 74.
					int i = aMap.size();
					map.put("NavItemType", new Integer(i++));

					map.put(PropertyNames.getDefinitionName(PropertyNames.BorderColor), new Integer(i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.BorderWidth), new Integer(i++));

					map.put(PropertyNames.getDefinitionName(PropertyNames.TopLine), new Integer(i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.BottomLine), new Integer(i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.LeftLine), new Integer(i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.RightLine), new Integer(i++));

					map.put(PropertyNames.getDefinitionName(PropertyNames.Shadow), new Integer(i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.ShadowColor), new Integer(i++));

					map.put("border-top-width", new Integer(i++));
					map.put("border-bottom-width", new Integer(i++));
					map.put("border-left-width", new Integer(i++));
					map.put("border-right-width", new Integer(i++));

					map.put("border-top-color", new Integer(i++));
					map.put("border-bottom-color", new Integer(i++));
					map.put("border-left-color", new Integer(i++));
					map.put("border-right-color", new Integer(i++));

					map.put("Text", new Integer(i++));
					map.put("Bold", new Integer(i++));
					map.put("Italic", new Integer(i++));
					map.put("FontFace", new Integer(i++));
					map.put("FontSize", new Integer(i++));
					map.put("Foreground", new Integer(i++));

					map.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), new Integer(i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), new Integer(i++));

					map.put("StrikeOut", new Integer(i++));
					map.put("Underline", new Integer(i++));

					map.put("AutoFit", new Integer(i++));
					map.put("WordWrap", new Integer(i++));

					map.put(PropertyNames.getDefinitionName(PropertyNames.padding_top), new Integer(i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.padding_bottom), new Integer(i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.padding_left), new Integer(i++));
					map.put(PropertyNames.getDefinitionName(PropertyNames.padding_right), new Integer(i++));

					map.put("PatternStyle", new Integer(i++));
					map.put("PatternColor", new Integer(i++));

					indexMap = map;
				}
			}
		}
		return indexMap;
	}

	/**
	 * Shared group table, filled by getPropGrpsDescDirectly on its first editable call.
	 */
	private static HashVector propGroups = null;

	/**
	 * 建立属性分组表
	 */
	public HashVector getPropGrpsDesc() {

		// The render type defaults to 11 when no renderer comes back, which leaves the shared
		// groups untouched.
		int nCurrentRenderType = 11;
		RptRenderer render = getCurrentUsedRenderer();
		if (render != null) {
			nCurrentRenderType = render.getRenderType();
		}
		HashVector groups = getPropGrpsDescDirectly();
		// groups is null if is editable=false
		if (nCurrentRenderType == 11 || groups == null) {
			return groups;
		}
		/** Duplicate a new group object which will be return * */
		groups = duplicatePropGrpsDesc( groups );
		// For any other render type, the three export options are removed from the table returned
		// by duplicatePropGrpsDesc rather than from the cached one, so the next type-11 call still
		// sees them.
		List lstOthers = (List) groups.get("Others");
		lstOthers.remove("ExportToCSV");
		lstOthers.remove("ExportToText");
		lstOthers.remove("ExportToXML");

		return groups;
	}

	/**
	 * Builds the item's editor groups from the parent's. It returns null when not editable and
	 * otherwise the cached table, so the steps below run once for all instances.
	 */
	public HashVector getPropGrpsDescDirectly() {

		String sKey = null;
		List lsRefs = null;

		if (bEditable) {
			if (propGroups != null)
				return propGroups;
			propGroups = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGroups == null)
				propGroups = new HashVector();

			// Requires the parent's groups to include Color and Others lists; each is fetched and
			// changed in place.
			List lstColor = (List) propGroups.get("Color");
			lstColor.add("Foreground");



			sKey = "TextFormat";
			lsRefs = new Vector(11);
			lsRefs.add("AutoFit");
			lsRefs.add("Bold");
			lsRefs.add("Italic");
			lsRefs.add("FontFace");
			lsRefs.add("FontSize");
			lsRefs.add("Underline");
			lsRefs.add("Text");
			lsRefs.add("StrikeOut");
			lsRefs.add("WordWrap");
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));

			// TextFormat is added with putAt at position 0, unlike the later groups, which are
			// added with put.
			propGroups.putAt(sKey, lsRefs, 0);

			sKey = "Padding";
			lsRefs = new Vector(4);
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.padding_top));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.padding_bottom));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.padding_left));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.padding_right));
			propGroups.put(sKey, lsRefs);

			sKey = "Border";
			// Besides the shared border color, the width and the four side styles, the Border
			// group also carries the shadow toggle and shadow color.
			lsRefs = new Vector(6);
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.Shadow));
			lsRefs.add(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
			propGroups.put(sKey, lsRefs);

			sKey = "Pattern";
			lsRefs = new Vector(2);
			lsRefs.add("PatternStyle");
			lsRefs.add("PatternColor");
			propGroups.put(sKey, lsRefs);

			// The Geometry, Excel and CSS groups, and Accessibility further down, are dropped from
			// the copy.
			propGroups.remove("Geometry");
			propGroups.remove("Excel");
			propGroups.remove("CSS");


			sKey = "Others";
			lsRefs = (List)propGroups.get(sKey);
			// Others is emptied and refilled, so it holds only the ten export flags listed below,
			// whatever the parent put there.
			lsRefs.clear();
			//是否导出DHTML文件
			lsRefs.add("ExportToDHTML");
			//是否导出CSV文件
			lsRefs.add("ExportToCSV");
			//是否导出XLS文件
			lsRefs.add("ExportToXLS");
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

			propGroups.remove("Accessibility");

			return propGroups;

		}

		return null;
	}

	/**
	 * Holds the button's type code; set by the int constructor and read by getNavigationItemType.
	 */
	private JetNumber navItemType;

	private JetRptBorderStyle topLineStyle;

	private JetRptBorderStyle bottomLineStyle;

	private JetRptBorderStyle leftLineStyle;

	private JetRptBorderStyle rightLineStyle;

	private JetColor borderColor;

	private JetRptLineWidth borderWidth;

	private JetBoolean shadow;

	private JetColor shadowColor;

	/**
	 * Indexed by IDX_TOP through IDX_LEFT and filled by the constructor.
	 */
	private JetColor[] borderSideColors = new JetColor[4];

	private JetRptLineWidth[] borderSideWidths = new JetRptLineWidth[4];

	private JetString text;

	private JetColor foreground;

	private JetBoolean bold;

	private JetBoolean italic;

	private JetFont fontFace;

	private JetUnitNumber fontSize;

	private JetEnumeration horizontalAlignment;

	private JetEnumeration verticalAlignment;

	private JetBoolean strikeOut;

	private JetBoolean underline;

	private JetBoolean autoFit;

	private JetBoolean wordWrap;

	private JetUnitNumber paddingTop;

	private JetUnitNumber paddingBottom;

	private JetUnitNumber paddingLeft;

	private JetUnitNumber paddingRight;

	private JetEnumeration patternStyle;

	private JetColor patternColor;

	/**
	 * 获得边框样式属性的索引
	 */
	public static final int IDX_TOP = 0;

	public static final int IDX_RIGHT = 1;

	public static final int IDX_BOTTOM = 2;

	public static final int IDX_LEFT = 3;
}
