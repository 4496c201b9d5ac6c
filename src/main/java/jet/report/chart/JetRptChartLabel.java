/*
 * Holds the settings of a chart label or title as named report properties and converts them to and
 * from a ChartLabelProperties value object. getChartLabelProperties reads every field into a new
 * value object, and setChartLabelProperties writes one back into the fields before handing the
 * label to JetRptChartPlatform.applyViewLogic. The fields must exist before anything touches them,
 * so the constructor calls initFields first, then initDefaults, then sets the enumeration values.
 * Two static caches are built on first use and then shared by every instance: a map from property
 * name to index, and the grouping of property names into Label, Background and Icon.
 */
package jet.report.chart;

import chart.graphics.ChartIcon;
import chart.properties.ChartLabelProperties;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;
import jet.util.HashVector;

public class JetRptChartLabel extends JetRptChartComponent
{
	public JetUnitNumber topMargin;
	public JetUnitNumber leftMargin;
	public JetUnitNumber rightMargin;
	public JetUnitNumber bottomMargin;
	public JetChartBackground background;
	public JetString text;
	public JetChartTextStyle textStyle;
	public JetEnumeration textAlignment;
	public JetEnumeration iconStyle;
	public JetUnitNumber iconWidth;
	public JetUnitNumber iconHeight;
	public JetEnumeration iconAlignment;
	public JetChartPenStyle iconBorderPen;
	public JetChartFillPattern iconFillPattern;
	public JetUnitNumber iconTextGap;
	public JetEnumeration titleType;
	/**
	 * Not created as a named property, so it has no entry in the index map or the groups. It
	 * starts null, is set only in setChartLabelProperties and is passed on to the icon in
	 * getChartLabelProperties.
	 */
	private String iconFileName;

    /**
     * Each property is created with this label as its owner and a name. Names such as IconWidth,
     * TopMargin and TitleType also appear as keys in getIndecialMap and in the group lists of
     * getPropGrpsDesc.
     */
    private void initFields(){
        topMargin = new JetUnitNumber(this, "TopMargin", 0);
        leftMargin = new JetUnitNumber(this, "LeftMargin", 0);
        rightMargin = new JetUnitNumber(this, "RightMargin", 0);
        bottomMargin = new JetUnitNumber(this, "BottomMargin", 0);
        background = new JetChartBackground(this, "Label");
        text = new JetString(this, "Text");
        textStyle = new JetChartTextStyle(this, "Label");
        textAlignment = new JetEnumeration(this, "TextAlignment");
        iconStyle = new JetEnumeration(this, "IconStyle", 47);
        // The icon size defaults to 10 passed through convertSize, while the margins and the icon
        // text gap use their raw numbers.
        iconWidth = new JetUnitNumber(this, "IconWidth", JRObjectTemplate.convertSize(10));
        iconHeight = new JetUnitNumber(this, "IconHeight", JRObjectTemplate.convertSize(10));
        iconAlignment = new JetEnumeration(this, "IconAlignment", 45);
        iconBorderPen = new JetChartPenStyle(this, "IconBorder");
        iconFillPattern = new JetChartFillPattern(this, "IconFill");
        iconTextGap = new JetUnitNumber(this, "IconTextGap", 3);
		titleType = new JetEnumeration(this, "TitleType",
				27);
    }

	public JetRptChartLabel()
	{
		// This call must come first, because initDefaults and the set calls below dereference
		// these fields.
		initFields();
		iconFileName = null;
		// Uses the same value, 69, that getObjectType returns.
		this.setTemplateIndex(69);
		initDefaults();
		// Only textAlignment is given its enumeration set here, and the set is assigned before the
		// value "CenterCenter". The other enumerations keep the sets that their constructors
		// chose.
		textAlignment.setEnumerationSet(JetChartPropertyValues.ALIGNMENT_9_POSITION_ENUMERATIONS);
		textAlignment.set("CenterCenter");
		iconAlignment.set("Left-Center");
		iconStyle.set("No Icon");
		titleType.set("Default");
	}

	/**
	 * Runs the full default chain, then setEditable, then setChartTitleDefaults. Because of that
	 * order, the position 15,15 and size 120 by 24 from setEditable are replaced by the zeros that
	 * setChartTitleDefaults writes to x, y, width and height.
	 */
	public JetRptChartLabel(int type)
	{
		this();
		setEditable();
		setChartTitleDefaults(type);
	}

	/**
	 * Makes the text a solid black colour and the icon border invisible. It also sets the
	 * inherited iNX, iNY, iNWidth and iNHeight to the same converted 15, 15, 120 and 24 that
	 * setEditable uses.
	 */
	private void initDefaults() {
		textStyle.pattern.type.set("Color");
		textStyle.pattern.color.set(Color.black);
		iNX = convertSize(15);
		iNY = convertSize(15);
		iNWidth = convertSize(120);
		iNHeight = convertSize(24);
		iconBorderPen.style.set("Invisible");
	}

	/**
	 * Builds a new value object on each call, so changing the result does not change the fields.
	 * Alignments, margins and the title type are passed on as the integer values of their
	 * properties.
	 */
	public ChartLabelProperties getChartLabelProperties() {
		ChartLabelProperties chartTitleProperties = new ChartLabelProperties();
		chartTitleProperties.setTopMargin(topMargin.intValue());
		chartTitleProperties.setLeftMargin(leftMargin.intValue());
		chartTitleProperties.setRightMargin(rightMargin.intValue());
		chartTitleProperties.setBottomMargin(bottomMargin.intValue());
		chartTitleProperties.setBackground(background.getChartBackground());
		chartTitleProperties.setText(text.get());
		chartTitleProperties.setTextStyle(textStyle.getChartTextStyle());
		chartTitleProperties.setTextAlignment(textAlignment.intValue());
		chartTitleProperties.setIconAlignment(iconAlignment.intValue());
		chartTitleProperties.setIconTextGap(iconTextGap.intValue());
    // A new ChartIcon is built on each call. Its file name comes from iconFileName, the value kept
    // from the last setChartLabelProperties.
    ChartIcon ci = new ChartIcon();
		ci.setIconFileName(iconFileName);
		// The stored icon style is shifted down by one for the chart, so a stored 3 becomes chart
		// style 2. Stored 0 is the one exception and becomes chart style 9.
		if (iconStyle.intValue() == 0)
			ci.setIconStyle(9);
		else
			ci.setIconStyle(iconStyle.intValue() - 1);

		ci.setIconWidth(iconWidth.intValue());
		ci.setIconHeight(iconHeight.intValue());
		ci.setPen(iconBorderPen.getChartPenStyle());
		ci.setColor(iconFillPattern.getChartFillPattern());
		chartTitleProperties.setIcon(ci);
		chartTitleProperties.setTitleType(this.titleType.intValue());
		return chartTitleProperties;
	}

	/**
	 * Reverses getChartLabelProperties. Integer codes for alignment, icon style and title type are
	 * turned back into enumeration names through the lookup maps in JetChartPropertyValues.
	 */
	public void setChartLabelProperties(ChartLabelProperties chartLabelProperties) {
		// The (int) casts narrow the getter values before they are stored in the unit-number
		// properties.
		topMargin.set((int) chartLabelProperties.getTopMargin());
		leftMargin.set((int) chartLabelProperties.getLeftMargin());
		rightMargin.set((int) chartLabelProperties.getRightMargin());
		bottomMargin.set((int) chartLabelProperties.getBottomMargin());
		background.setChartBackground(chartLabelProperties.getBackground());
		text.set(chartLabelProperties.getText());
		textStyle.setChartTextStyle(chartLabelProperties.getTextStyle());
    iconFileName = chartLabelProperties.getIcon().getIconFileName();
		// Text alignment is looked up in the 9-position map and icon alignment in the 8-position
		// map, matching the enumeration set that the constructor installs for textAlignment.
		textAlignment.set((String) JetChartPropertyValues.ALIGNMENT_9_POSITION_INTEGERS
				.get(Integer.valueOf(chartLabelProperties.getTextAlignment())));
		iconAlignment.set((String) JetChartPropertyValues.ALIGNMENT_8_POSITION_INTEGERS
				.get(Integer.valueOf(chartLabelProperties.getIconAlignment())));
		iconTextGap.set((int) chartLabelProperties.getIconTextGap());
    ChartIcon ci = chartLabelProperties.getIcon();
		// A chart style equal to the length of ChartIcon.BUILTINICON becomes "No Icon". Any other
		// style is looked up one higher, so chart style 2 becomes key 3, which undoes the minus
		// one in getChartLabelProperties.
		if (ci == null || ci.getIconStyle() == ChartIcon.BUILTINICON.length)
			iconStyle.set("No Icon");
		else
			iconStyle.set((String) JetChartPropertyValues.ICON_STYLE_INTEGERS.get(Integer.valueOf(ci.getIconStyle() + 1)));
    iconWidth.set(ci.getIconWidth());
    iconHeight.set(ci.getIconHeight());
    iconBorderPen.setChartPenStyle(ci.getPen());
    iconFillPattern.setChartFillPattern(ci.getColor());
		titleType.set((String) JetChartPropertyValues.LABEL_TYPE_INTEGERS.get(Integer.valueOf(chartLabelProperties.getTitleType())));
		// Runs only after every property has been assigned, so it sees the final values.
		JetRptChartPlatform.applyViewLogic(this);
	}

	/**
	 * Matches the template index set in the no-argument constructor.
	 */
	@Override
	public int getObjectType() {
		return 69;
	}

	@Override
	public String getInstancePrefix() {
		return "ChartLabelObject";
	}

	/**
	 * Every type gets position and size 0 and no icon. Types 3 and 4 also rotate the text by -90
	 * and make it bold, type 2 makes it bold, and type 1 makes it bold at size 18. Any other type
	 * gets only the shared reset.
	 */
	protected void setChartTitleDefaults(int type) {
		//override default values
		x.set(0);
		y.set(0);
		width.set(0);
		height.set(0);
		iconStyle.set("No Icon");

		if (type == 4 || type == 3) {
			textStyle.rotation.set(-90);
			textStyle.fontStyle.set(Integer.valueOf(Font.BOLD));
		} else if (type == 2) {
			textStyle.fontStyle.set(Integer.valueOf(Font.BOLD));
		} else if (type == 1) {
			textStyle.fontStyle.set(Integer.valueOf(Font.BOLD));
			textStyle.fontSize.set(18);
		}
	}

	/**
	 * After the inherited setup, it places the label at converted 15,15 with size 120 by 24, the
	 * same numbers initDefaults uses for the iN fields.
	 */
	@Override
	public void setEditable() {
		super.setEditable();
		this.x.setUnitValue(convertSize(15));
		this.y.setUnitValue(convertSize(15));
		this.width.setUnitValue(convertSize(120));
		this.height.setUnitValue(convertSize(24));
	}

	/**
	 * Static, so it is built once and then shared by every instance.
	 */
	private static HashMap indecialMapCache = null;

  	@Override
	public HashMap getIndecialMap() {
		// The field is checked once without the lock and again while holding the class monitor, so
		// only one thread builds the map. The map is filled in a local variable and stored in the
		// field only when it is complete.
		if(indecialMapCache==null){
			synchronized(getClass()){
				if(indecialMapCache==null){
					HashMap map = new HashMap();
			HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);

					// The new indices continue after the inherited ones. With an inherited map of
					// n entries, IconBorderPenEndCaps gets n, the next name gets n+1, and so on.
					// The order of the put calls therefore fixes every index, and inserting a line
					// changes the index of every later name.
					int nIndex = superMap.size();
					map.put("IconBorderPenEndCaps", nIndex++);
					map.put("LabelBackgroundFillPatternImageWidth", nIndex++);
					map.put("LabelTextPatternTextureForeColor", nIndex++);
					map.put("LabelTextPatternGradientStyle", nIndex++);
					map.put("LabelBackgroundFillPatternTextureStyle", nIndex++);
					map.put("IconWidth", nIndex++);
					map.put("IconFillPatternColor", nIndex++);
					map.put("LabelTextPatternGradientEndY", nIndex++);
					map.put("IconBorderPenColor", nIndex++);
					map.put("LabelBackgroundFillPatternImageY", nIndex++);
					map.put("IconFillPatternTextureStyle", nIndex++);
					map.put("LabelTextPatternGradientStartColor", nIndex++);
					map.put("IconFillPatternTransparency", nIndex++);
					map.put("LabelTextPenThickness", nIndex++);
					map.put("LabelTextSpecialEffect2", nIndex++);
					map.put("LabelTextPenTransparency", nIndex++);
					map.put("LabelBackgroundBorderPenEndCaps", nIndex++);
					map.put("LabelTextPenOutlined", nIndex++);
					map.put("IconFillPatternGradientStyle", nIndex++);
					map.put("LabelBackgroundBottom", nIndex++);
					map.put("LabelTextRotation", nIndex++);
					map.put("LabelTextPatternGradientEndX", nIndex++);
					map.put("TitleType", nIndex++);
					map.put("LabelBackgroundFillPatternColor", nIndex++);
					map.put("LabelBackgroundFillPatternTextureBackColor", nIndex++);
					map.put("IconBorderPenLineJoint", nIndex++);
					map.put("LabelTextPenEndCaps", nIndex++);
					map.put("IconFillPatternTextureBackColor", nIndex++);
					map.put("LabelTextFontStyle", nIndex++);
					map.put("IconFillPatternGradientStartColor", nIndex++);
					map.put("LabelTextPenStyle", nIndex++);
					map.put("IconFillPatternGradientStartX", nIndex++);
					map.put("LabelTextSpecialEffect1", nIndex++);
					map.put("LabelBackgroundLeft", nIndex++);
					map.put("LabelBackgroundFillPatternImageFile", nIndex++);
					map.put("LabelBackgroundFillPatternType", nIndex++);
					map.put("LabelBackgroundFillPatternGradientStartColor", nIndex++);
					map.put("LabelBackgroundFillPatternGradientEndY", nIndex++);
					map.put("IconFillPatternGradientEndColor", nIndex++);
					map.put("IconBorderPenThickness", nIndex++);
					map.put("IconFillPatternGradientEndX", nIndex++);
					map.put("IconFillPatternImageWidth", nIndex++);
					map.put("LabelTextPatternType", nIndex++);
					map.put("IconFillPatternGradientStartY", nIndex++);
					map.put("IconTextGap", nIndex++);
					map.put("LabelBackgroundBorderPenTransparency", nIndex++);
					map.put("LeftMargin", nIndex++);
					map.put("LabelBackgroundFillPatternImageX", nIndex++);
					map.put("LabelBackgroundBorderPenStyle", nIndex++);
					map.put("IconFillPatternTextureForeColor", nIndex++);
					map.put("LabelTextFontName", nIndex++);
					map.put("TopMargin", nIndex++);
					map.put("LabelTextPatternGradientStartY", nIndex++);
					map.put("Text", nIndex++);
					map.put("LabelBackgroundFillPatternTextureForeColor", nIndex++);
					map.put("IconFillPatternImageHeight", nIndex++);
					map.put("IconBorderPenVariabledDash", nIndex++);
					map.put("IconHeight", nIndex++);
					map.put("LabelTextPatternColor", nIndex++);
					map.put("IconAlignment", nIndex++);
					map.put("LabelBackgroundFillPatternImageHeight", nIndex++);
					map.put("IconBorderPenOutlined", nIndex++);
					map.put("LabelTextPenLineJoint", nIndex++);
					map.put("LabelTextPatternGradientEndColor", nIndex++);
					map.put("IconFillPatternGradientEndY", nIndex++);
					map.put("LabelTextPenVariabledDash", nIndex++);
					map.put("RightMargin", nIndex++);
					map.put("LabelTextWordWrap", nIndex++);
					map.put("IconBorderPenStyle", nIndex++);
					map.put("IconFillPatternType", nIndex++);
					map.put("LabelTextStrikethrough", nIndex++);
					map.put("IconStyle", nIndex++);
					map.put("LabelBackgroundFillPatternGradientEndColor", nIndex++);
					map.put("LabelTextPatternTextureStyle", nIndex++);
					map.put("LabelTextFontSize", nIndex++);
					map.put("LabelBackgroundFillPatternTransparency", nIndex++);
					map.put("LabelBackgroundFillPatternImageLayout", nIndex++);
					map.put("IconFillPatternImageX", nIndex++);
					map.put("LabelBackgroundFillPatternGradientStyle", nIndex++);
					map.put("IconBorderPenTransparency", nIndex++);
					map.put("LabelBackgroundBorderPenThickness", nIndex++);
					map.put("LabelBackgroundBorderPenVariabledDash", nIndex++);
					map.put("IconFillPatternImageY", nIndex++);
					map.put("LabelBackgroundBorderPenLineJoint", nIndex++);
					map.put("BottomMargin", nIndex++);
					map.put("LabelBackgroundBorderPenOutlined", nIndex++);
					map.put("LabelBackgroundFillPatternGradientEndX", nIndex++);
					map.put("LabelBackgroundBorderPenColor", nIndex++);
					map.put("LabelTextPenColor", nIndex++);
					map.put("LabelTextPatternTransparency", nIndex++);
					map.put("LabelTextShearing", nIndex++);
					map.put("LabelTextPatternGradientStartX", nIndex++);
					map.put("IconFillPatternImageLayout", nIndex++);
					map.put("LabelBackgroundFillPatternGradientStartX", nIndex++);
					map.put("LabelBackgroundRight", nIndex++);
					map.put("LabelBackgroundTop", nIndex++);
					map.put("LabelTextUnderline", nIndex++);
					map.put("LabelTextPatternTextureBackColor", nIndex++);
					map.put("IconFillPatternImageFile", nIndex++);
					map.put("LabelBackgroundBorderStyle", nIndex++);
					map.put("TextAlignment", nIndex++);
					map.put("LabelBackgroundFillPatternGradientStartY", nIndex++);
					// It is stored only after all names are added, so no reader sees a partly
					// filled map through the field.
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * Static and shared. Whatever the first editable instance builds is returned to every later
	 * caller.
	 */
	private static HashVector propGrpsDescCache = null;
	@Override
	public HashVector getPropGrpsDesc() {
		// A label that is not editable gets null and never builds or reads the cache.
		if(!this.bEditable)
			return null;

		if(propGrpsDescCache!=null)
			return propGrpsDescCache;

		// The inherited description goes through duplicatePropGrpsDesc before groups are removed.
		// If that yields null, an empty HashVector is used, so the removals and puts below always
		// have a target.
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if(propGrpsDescCache==null)
			propGrpsDescCache = new HashVector();

		// The inherited groups Color, Others, Border and Excel are dropped, and the three groups
		// below are added in their place.
		propGrpsDescCache.remove("Color");
		propGrpsDescCache.remove("Others");
		propGrpsDescCache.remove("Border");
		propGrpsDescCache.remove("Excel");

		String sGroupName = "Label";
		// The capacity of 37 equals the number of names added for this group: 11 text names, 8 pen
		// names, 13 pattern names, TextAlignment and 4 margins.
		List v = new Vector(37);
		v.add("Text");
		v.add("LabelTextFontName");
		v.add("LabelTextFontSize");
		v.add("LabelTextFontStyle");
		v.add("LabelTextRotation");
		v.add("LabelTextShearing");
		v.add("LabelTextUnderline");
		v.add("LabelTextStrikethrough");
		v.add("LabelTextSpecialEffect1");
		v.add("LabelTextSpecialEffect2");
		v.add("LabelTextWordWrap");

		//文本边框
		v.add("LabelTextPenStyle");
		v.add("LabelTextPenColor");
		v.add("LabelTextPenTransparency");
		v.add("LabelTextPenThickness");
		v.add("LabelTextPenEndCaps");
		v.add("LabelTextPenLineJoint");
		v.add("LabelTextPenOutlined");
		v.add("LabelTextPenVariabledDash");

		//文本填充
		v.add("LabelTextPatternType");
		v.add("LabelTextPatternTransparency");
		v.add("LabelTextPatternColor");
		v.add("LabelTextPatternTextureStyle");
		v.add("LabelTextPatternTextureForeColor");
		v.add("LabelTextPatternTextureBackColor");
		v.add("LabelTextPatternGradientStyle");
		v.add("LabelTextPatternGradientStartColor");
		v.add("LabelTextPatternGradientEndColor");
		v.add("LabelTextPatternGradientStartX");
		v.add("LabelTextPatternGradientStartY");
		v.add("LabelTextPatternGradientEndX");
		v.add("LabelTextPatternGradientEndY");

		//对齐方式
		v.add("TextAlignment");

		v.add("TopMargin");
		v.add("LeftMargin");
		v.add("RightMargin");
		v.add("BottomMargin");
		// Stores the finished Label list under its group name.
		propGrpsDescCache.put(sGroupName, v);

		sGroupName = "Background";
		// The capacity of 32 matches the count added below: 9 border names, 13 fill names, 6 image
		// names and 4 margins.
		v = new Vector(32);
		propGrpsDescCache.put(sGroupName, v);
		//背景边框
		v.add("LabelBackgroundBorderStyle");
		v.add("LabelBackgroundBorderPenStyle");
		v.add("LabelBackgroundBorderPenColor");
		v.add("LabelBackgroundBorderPenTransparency");
		v.add("LabelBackgroundBorderPenThickness");
		v.add("LabelBackgroundBorderPenEndCaps");
		v.add("LabelBackgroundBorderPenLineJoint");
		v.add("LabelBackgroundBorderPenOutlined");
		v.add("LabelBackgroundBorderPenVariabledDash");
		//背景填充
		v.add("LabelBackgroundFillPatternType");
		v.add("LabelBackgroundFillPatternTransparency");
		v.add("LabelBackgroundFillPatternColor");
		v.add("LabelBackgroundFillPatternTextureStyle");
		v.add("LabelBackgroundFillPatternTextureForeColor");
		v.add("LabelBackgroundFillPatternTextureBackColor");
		v.add("LabelBackgroundFillPatternGradientStyle");
		v.add("LabelBackgroundFillPatternGradientStartColor");
		v.add("LabelBackgroundFillPatternGradientEndColor");
		v.add("LabelBackgroundFillPatternGradientStartX");
		v.add("LabelBackgroundFillPatternGradientStartY");
		v.add("LabelBackgroundFillPatternGradientEndX");
		v.add("LabelBackgroundFillPatternGradientEndY");
		//背景图像
		v.add("LabelBackgroundFillPatternImageFile");
		v.add("LabelBackgroundFillPatternImageLayout");
		v.add("LabelBackgroundFillPatternImageX");
		v.add("LabelBackgroundFillPatternImageY");
		v.add("LabelBackgroundFillPatternImageWidth");
		v.add("LabelBackgroundFillPatternImageHeight");
		//背景边距
		v.add("LabelBackgroundTop");
		v.add("LabelBackgroundLeft");
		v.add("LabelBackgroundRight");
		v.add("LabelBackgroundBottom");

		sGroupName = "Icon";
		// The capacity of 32 matches the count added below: 4 icon names, 8 border names, 13 fill
		// names, 6 image names and IconTextGap.
		v = new Vector(32);
		propGrpsDescCache.put(sGroupName, v);
		v.add("IconStyle");
		v.add("IconWidth");
		v.add("IconHeight");
		v.add("IconAlignment");
		//图标边框
		v.add("IconBorderPenStyle");
		v.add("IconBorderPenColor");
		v.add("IconBorderPenTransparency");
		v.add("IconBorderPenThickness");
		v.add("IconBorderPenEndCaps");
		v.add("IconBorderPenLineJoint");
		v.add("IconBorderPenOutlined");
		v.add("IconBorderPenVariabledDash");
		//图标填充
		v.add("IconFillPatternType");
		v.add("IconFillPatternTransparency");
		v.add("IconFillPatternColor");
		v.add("IconFillPatternTextureStyle");
		v.add("IconFillPatternTextureForeColor");
		v.add("IconFillPatternTextureBackColor");
		v.add("IconFillPatternGradientStyle");
		v.add("IconFillPatternGradientStartColor");
		v.add("IconFillPatternGradientEndColor");
		v.add("IconFillPatternGradientStartX");
		v.add("IconFillPatternGradientStartY");
		v.add("IconFillPatternGradientEndX");
		v.add("IconFillPatternGradientEndY");
		//图标图像
		v.add("IconFillPatternImageFile");
		v.add("IconFillPatternImageLayout");
		v.add("IconFillPatternImageX");
		v.add("IconFillPatternImageY");
		v.add("IconFillPatternImageWidth");
		v.add("IconFillPatternImageHeight");
		// IconTextGap is listed last in the Icon group, although its place in the index map is set
		// by getIndecialMap.
		v.add("IconTextGap");
		return propGrpsDescCache;
	}

}
