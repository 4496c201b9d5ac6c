/*
 * Holds a chart legend's settings as named, editable report properties and converts them to and
 * from a ChartLegendProperties object. The constructor creates every property, applies defaults
 * and picks enumeration values by name. getChartLegendProperties reads each property into a fresh
 * ChartLegendProperties. setChartLegendProperties does the reverse, turning integer codes back
 * into enumeration names through lookup tables, and then runs the platform view logic. The link
 * methods delegate to linkProps. getIndecialMap and getPropGrpsDesc build static caches shared by
 * every instance: one gives each property name an index, the other groups the names for the
 * editor.
 */
package jet.report.chart;

import chart.graphics.ChartIcon;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartMessageProperties;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;
import jet.report.mode.common.RptMode;
import jet.util.HashVector;

/**
 * Implements Linkable by forwarding every link query to the linkProps helper created in
 * initProperties.
 */
public class JetRptChartLegend extends JetRptChartComponent implements
		Linkable {

	/**
	 * Default geometry in unconverted units. initDefaults and setEditable both pass these through
	 * convertSize, so a new legend and an editable legend start with the same bounds.
	 */
	public static final int WIDTH_DEF = 90;
	public static final int HEIGHT_DEF = 100;
	public static final int X_DEF = 405;
	public static final int Y_DEF = 125;

	/**
	 * The four margins default to convertSize(5) and are read with intValue when exported.
	 */
	public JetUnitNumber topMargin;
	public JetUnitNumber leftMargin;
	public JetUnitNumber rightMargin;
	public JetUnitNumber bottomMargin;
	public JetChartBackground background;
	public JetBoolean autoSize;
	/**
	 * The integer given to each enumeration's constructor is passed through unchanged. The
	 * constructor then selects the starting value by name, for example "Right" for placement.
	 */
	public JetEnumeration placement;
	public JetEnumeration labelFilterSource;
	/**
	 * Vector-valued filter. It is exported through mapChartDataFilter and restored through
	 * mapFilterString, so the two mappings must stay inverse.
	 */
	public JetVector legendFilter;
	public JetUnitNumber labelVSpacing;
	public JetUnitNumber labelHSpacing;
	public JetString iconStyleList;
	public JetBoolean reverseLabels;

	public JetChartTextStyle textStyle;
	public JetEnumeration textAlignment;
	public JetUnitNumber iconWidth;
	public JetUnitNumber iconHeight;
	public JetEnumeration iconAlignment;
	public JetChartPenStyle iconBorderPen;
	public JetChartFillPattern iconFillPattern;
	public JetUnitNumber iconTextGap;

	public JetEnumeration subPlacement;
	public JetBoolean showValues;
	public JetVector valueFormat;
	public JetBoolean showPercent;
	public JetVector percentFormat;
	public JetBoolean showTips;

	/**
	 * Encodes two legend flags in one number: 0 sets neither, 1 shows the line for line charts, 2
	 * inherits the shape from the node. getChartLegendProperties and setChartLegendProperties
	 * decode and encode it.
	 */
	public JetNumber markNodeUsage;

	public JetBoolean labelTruncate;
	public JetBoolean useScroll;
	/**
	 * Literal total label, defaulting to "TotalValue". A formula can be attached as its change-by
	 * object and is exported separately.
	 */
	public JetString cusTotalValueText;
	public JetString dataMappingFile;
	
	/**
	 * Link settings. The constructor flags passed here must match the flags given to
	 * fillIndecialMap in getIndecialMap.
	 */
	protected JetLinkProperties linkProps;
	/**
	 * Each property is registered with this object as owner under a string name. Those names are
	 * the keys used in getIndecialMap and getPropGrpsDesc, so renaming one means updating both
	 * lists.
	 */
	private void initProperties(){
		
		topMargin = new JetUnitNumber(this, "TopMargin", JRObjectTemplate.convertSize(5));
		leftMargin = new JetUnitNumber(this, "LeftMargin", JRObjectTemplate.convertSize(5));
		rightMargin = new JetUnitNumber(this, "RightMargin", JRObjectTemplate.convertSize(5));
		bottomMargin = new JetUnitNumber(this, "BottomMargin", JRObjectTemplate.convertSize(5));
		background = new JetChartBackground(this, "Legend");
		autoSize = new JetBoolean(this, "AutoSize", false);
		placement = new JetEnumeration(this, "Placement", 55);
		labelFilterSource = new JetEnumeration(this, "LabelFilterSource", 51);
		legendFilter = new JetVector(this, "LegendFilter");
		labelVSpacing = new JetUnitNumber(this, "LabelVSpacing", JRObjectTemplate.convertSize(5));
		labelHSpacing = new JetUnitNumber(this, "LabelHSpacing", JRObjectTemplate.convertSize(5));
		iconStyleList = new JetString(this,"IconStyleList");
		reverseLabels = new JetBoolean(this, "ReverseLabels");

		textStyle = new JetChartTextStyle(this, "Label");
		textAlignment = new JetEnumeration(this, "TextAlignment", 1);
		iconWidth = new JetUnitNumber(this, "IconWidth", JRObjectTemplate.convertSize(10));
		iconHeight = new JetUnitNumber(this, "IconHeight", JRObjectTemplate.convertSize(10));
		iconAlignment = new JetEnumeration(this, "IconAlignment", 45);
		iconBorderPen = new JetChartPenStyle(this, "IconBorder");
		iconFillPattern = new JetChartFillPattern(this, "IconFill");
		iconTextGap = new JetUnitNumber(this, "IconTextGap", JRObjectTemplate.convertSize(3));

		subPlacement = new JetEnumeration(this, "SubPlacement", 26);
		showValues = new JetBoolean(this, "ShowValues", false);
		valueFormat = new JetVector(this, "ValueFormat");
		showPercent = new JetBoolean(this, "ShowPercent", false);
		percentFormat = new JetVector(this, "PercentFormat");
		showTips = new JetBoolean(this, "ShowTips", false);

		markNodeUsage = new JetNumber(this, "MarkNodeUsage", 0);
		// All three change-by sources are turned off, so MarkNodeUsage can only be changed
		// directly.
		markNodeUsage.setCanChangeByBL(false);
		markNodeUsage.setCanChangeByOthers(false);
		markNodeUsage.setCanChangeByFmtt(false);
		
		// Restricts the editor to the strings "0", "1" and "2", the same values the switch in
		// getChartLegendProperties handles.
		markNodeUsage.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector vec = new Vector();
		vec.add(String.valueOf(0));
		vec.add(String.valueOf(1));		
		vec.add(String.valueOf(2));
		markNodeUsage.setPropertyChoice(vec);
		
		labelTruncate = new JetBoolean(this, "Truncate", false);
		// Truncate, ShowScrollbar and DataMappingFile have all change-by sources disabled.
		labelTruncate.enableAllChangeBys(false);
		useScroll = new JetBoolean(this, "ShowScrollbar", false);
		useScroll.enableAllChangeBys(false);
		
		cusTotalValueText = new JetString(this, "TotalValueText", "TotalValue");
		dataMappingFile = new JetString(this, "DataMappingFile");
		dataMappingFile.enableAllChangeBys(false);
		dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
		linkProps = new JetLinkProperties(this, true, false, true); // support simple hyperlink and conditional link
	
	}

	/**
	 * initProperties must run first, because initDefaults and the set calls below dereference the
	 * fields it creates. Template index 70 matches the value returned by getObjectType.
	 */
	public JetRptChartLegend() {

		initProperties();
		
		setTemplateIndex(70);
		initDefaults();
		// Enumeration defaults are chosen by their string names after the properties exist.
		placement.set("Right");
		labelFilterSource.set("AxisDataFilter");
		textAlignment.set("CenterCenter");
		iconAlignment.set("Left-Center");
		subPlacement.set("Center");

		// Filter-style vectors and the icon style list get specialised chart editors.
		iconStyleList.setEditorType(JetProperty.CHART_ICON_STYLE);
		legendFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
		valueFormat.setEditorType(JetProperty.CHART_FILTER_EDITOR);
		percentFormat.setEditorType(JetProperty.CHART_FILTER_EDITOR);
	}

	/**
	 * Sets the text fill to solid black, the inherited position and size fields to the converted
	 * default geometry, a solid legend border and an invisible icon border.
	 */
	private void initDefaults() {
		textStyle.pattern.type.set("Color");
		textStyle.pattern.color.set(Color.black);
		iNX = convertSize(X_DEF);
		iNY = convertSize(Y_DEF);
		iNWidth = convertSize(WIDTH_DEF);
		iNHeight = convertSize(HEIGHT_DEF);

		background.borderStyle.set("Solid");
		iconBorderPen.style.set("Invisible");
		
		// The percent format starts as a one-entry vector. It is exported through
		// mapChartDataFilter like the other format vectors.
		Vector vec = new Vector();
		vec.add("10.00%");
		percentFormat.set(vec);
	}

	/**
	 * Builds a new ChartLegendProperties on every call from the current property values; nothing
	 * is cached. Unit properties are passed as intValue, and filters and icon styles go through
	 * JetChartPropertyValues mappings.
	 */
	public ChartLegendProperties getChartLegendProperties() {
		ChartLegendProperties prop = new ChartLegendProperties();
		prop.setTopMargin(topMargin.intValue());
		prop.setLeftMargin(leftMargin.intValue());
		prop.setRightMargin(rightMargin.intValue());
		prop.setBottomMargin(bottomMargin.intValue());
		prop.setBackground(background.getChartBackground());
		prop.setAutoSize(autoSize.booleanValue());
		prop.setPlacement(placement.intValue());
		prop.setLabelFilterSource(labelFilterSource.intValue());
		prop.setLegendFilter(JetChartPropertyValues.mapChartDataFilter(legendFilter.get()));
		prop.setLabelVSpacing(labelVSpacing.intValue());
		prop.setLabelHSpacing(labelHSpacing.intValue());
		prop.setIconStyleList(JetChartPropertyValues.mapIconStyles(iconStyleList.get()));
		prop.setReverseLabels(reverseLabels.booleanValue());

		// Text and icon settings are written into the label style object that prop returns, rather
		// than into a separately built object.
		ChartLabelProperties label = prop.getLabelStyle();
		label.setTextStyle(textStyle.getChartTextStyle());
		label.setTextAlignment(textAlignment.intValue());
		label.setIconAlignment(iconAlignment.intValue());
		label.setIconTextGap(iconTextGap.intValue());

		// A new icon carries only the configured width, height and border pen before it is
		// attached to the label style.
		ChartIcon icon = new ChartIcon();
		icon.setIconWidth(iconWidth.intValue());
		icon.setIconHeight(iconHeight.intValue());
		icon.setPen(iconBorderPen.getChartPenStyle());
		label.setIcon(icon);

		prop.setSubPlacement(subPlacement.intValue());
		
		prop.setIsScroll(useScroll.booleanValue());
		prop.setIsTruncate(labelTruncate.booleanValue());
		
		prop.setShowValues(showValues.booleanValue());
		prop.setValueFormat(JetChartPropertyValues.mapChartDataFilter(valueFormat.get()));
		prop.setShowPercent(showPercent.booleanValue());
		prop.setPercentFormat(JetChartPropertyValues.mapChartDataFilter(percentFormat.get()));
		prop.setShowTips(showTips.get());
		
		// Decodes markNodeUsage into two booleans. A value outside 0 to 2 matches no case, so
		// neither setter is called and prop keeps whatever the new object holds.
		switch (markNodeUsage.intValue()) {
			case 0:
				prop.setShowLineForLineChart(false);
				prop.setInheritShapeFromNode(false);
				break;
			case 1:
				prop.setShowLineForLineChart(true);
				prop.setInheritShapeFromNode(false);
				break;
			case 2:
				prop.setShowLineForLineChart(false);
				prop.setInheritShapeFromNode(true);
				break;
		}
		
		// This may be null when there is no report mode or the current render supports no events.
		ChartMessageProperties msgProp = getLegendEventToAction();
		prop.setLegendMessage(msgProp); 
		// A formula is exported only when the total text was changed by another source. The
		// literal label is exported in every case.
		if(cusTotalValueText.isChangeByOther())
			prop.setCustomerTotalLabelFormula((String)cusTotalValueText.getChangeByObject()); 
		prop.setCustomerTotalLabel(cusTotalValueText.get());
		prop.setDataMappingFile(dataMappingFile.get());
		
		return prop;
	}

	/**
	 * Inverse of getChartLegendProperties. Integer codes are looked up in JetChartPropertyValues
	 * tables and the resulting names are set on the enumerations. A code missing from a table
	 * yields null from get, and that null is passed to set.
	 */
	public void setChartLegendProperties(ChartLegendProperties prop) {
		// The getters' values are cast to int, so any fractional part is dropped.
		topMargin.set((int) prop.getTopMargin());
		leftMargin.set((int) prop.getLeftMargin());
		rightMargin.set((int) prop.getRightMargin());
		bottomMargin.set((int) prop.getBottomMargin());
		background.setChartBackground(prop.getBackground());
		autoSize.set(prop.isAutoSize());
		placement.set((String) JetChartPropertyValues.LEGEND_PLACEMENT_INTEGERS.get(new Integer(prop.getPlacement())));
		labelFilterSource.set((String) JetChartPropertyValues.LEGEND_FILTERSOURCE_INTEGERS.get(new Integer(prop.getLabelFilterSource())));

		legendFilter.set(JetChartPropertyValues.mapFilterString(prop.getLegendFilter()));
		labelVSpacing.set(prop.getLabelVSpacing());
		labelHSpacing.set(prop.getLabelHSpacing());
		iconStyleList.set(JetChartPropertyValues.mapIconStyleList(prop.getIconStyleList()));
		reverseLabels.set(prop.isReverseLabels());

		ChartLabelProperties label = prop.getLabelStyle();
		textStyle.setChartTextStyle(label.getTextStyle());
		// Text alignment uses the nine-position table and icon alignment the eight-position table,
		// matching the two different enumerations.
		textAlignment.set((String) JetChartPropertyValues.ALIGNMENT_9_POSITION_INTEGERS.get(new Integer(label.getTextAlignment())));
		iconAlignment.set((String) JetChartPropertyValues.ALIGNMENT_8_POSITION_INTEGERS.get(new Integer(label.getIconAlignment())));
		iconTextGap.set((int) label.getIconTextGap());

		ChartIcon icon = label.getIcon();
		iconWidth.set(icon.getIconWidth());
		iconHeight.set(icon.getIconHeight());
		iconBorderPen.setChartPenStyle(icon.getPen());

		subPlacement.set((String) JetChartPropertyValues.LEGEND_SUBPLACEMENT_INTEGERS.get(new Integer(prop.getSubPlacement())));

		showValues.set(prop.isShowValues());
		valueFormat.set(JetChartPropertyValues.mapFilterString(prop.getValueFormat()));
		showPercent.set(prop.isShowPercent());
		percentFormat.set(JetChartPropertyValues.mapFilterString(prop.getPercentFormat()));
		showTips.set(prop.isShowTips());
		
		useScroll.set(prop.getIsScroll());
		labelTruncate.set(prop.getIsTruncate());

		// Inverts the switch in getChartLegendProperties, with inherit-shape taking precedence.
		// For example, line=true and inherit=false gives 1, inherit=true gives 2 whatever line is,
		// and both false gives 0.
		int markValue = 0;
		if (prop.isShowLineForLineChart() || prop.getInheritShapeFromNode()){
			markValue = prop.getInheritShapeFromNode() ? 2 : 1;
		}
		markNodeUsage.set(markValue);
				
		// Messages are applied before the total text so the formula and then the literal label are
		// restored last, ahead of the view logic.
		applyLegendMessage(prop.getLegendMessage());
		cusTotalValueText.setChangeByObject(prop.getCustomerTotalLabelFormula());
		cusTotalValueText.set(prop.getCustomerTotalLabel());
		dataMappingFile.set(prop.getDataMappingFile());
		// Runs after every property is assigned, so it sees the final restored values.
		JetRptChartPlatform.applyViewLogic(this);
	}


	/**
	 * Returns null when no report mode is available or the current render supports no events.
	 * Otherwise it wraps the whole supported-event vector as a legend message.
	 */
	public ChartMessageProperties getLegendEventToAction() {
		RptMode mode = getJetRptMode();
		if (mode == null) {
			return null;
		}
		Vector msgCollection = mode.getCurrentRender().getSupportEvents();
		if (msgCollection.size() == 0) {
			return null;
		}
		return new ChartMessageProperties(ChartMessageProperties.MESSAGE_TYPE_LEGNEND, msgCollection);
	}
	
	/**
	 * A null message is forwarded as a null message value. Otherwise its inner message is handed
	 * to the platform together with refMode.
	 */
	private void applyLegendMessage(ChartMessageProperties msg) {
		JetRptChartPlatform.setMessageProperties(refMode, this, msg == null ? null : msg.getMessage());		
	}
	
	/**
	 * Matches the template index set in the constructor.
	 */
	public int getObjectType() {
		return 70;
	}

	public String getInstancePrefix() {
		return "ChartLegendObject";
	}

	/**
	 * After the superclass setup, the position and size are reset to the converted default
	 * geometry, overwriting what the superclass left there.
	 */
	public void setEditable(){
		super.setEditable();
		
		x.setUnitValue(convertSize(X_DEF));
		y.setUnitValue(convertSize(Y_DEF));
		width.setUnitValue(convertSize(WIDTH_DEF));
		height.setUnitValue(convertSize(HEIGHT_DEF));

	}
	

		/**
		 * A legend counts as linkable as soon as its link property is non-empty.
		 */
		public boolean isLinkable() {
			return !linkProps.link.isEmpty(); 
		}

		public boolean isSupportNormalLink(){
			return linkProps.isSupportNormalLink();
		}
		
		public boolean isSupportMasterDetailLink(){
			return linkProps.isSupportMasterDetailLink();
		}
		
		public boolean isSupportConditionalLink(){
			return linkProps.isSupportConditionalLink();
		}
		
		public boolean isEnableConditionalLink(){
			return linkProps.isEnableConditionalLink();
		}
		
		public ConditionalLinkValue getConditionalLinkValue() {
			return linkProps.toConditionalLinkValue();
		}

		public SimpleLinkValue getSimpleLinkValue() {
			return linkProps.toSimpleLinkValue();
		}
		
		public boolean isLinkValueEmpty() {
			return linkProps.isLinkValueEmpty();
		}
		
		/**
		 * Returns linkProps itself, so callers that edit through this interface change this
		 * legend's link settings directly.
		 */
		public LinkableSetAPI getLinkableSetor() {
			return linkProps;
		}
		
	/**
	 * Static, so one map is built once and shared by all instances.
	 */
	private static HashMap indecialMapCache = null;

	/**
	 * Lazily builds the name-to-index map with double-checked locking. It copies the superclass
	 * map, then numbers the legend names consecutively from the superclass size. For example, with
	 * 40 inherited entries, LegendBackgroundFillPatternType gets 40 and
	 * LegendBackgroundBorderStyle 41. Insertion order fixes the indices, so putting a name in the
	 * middle shifts every later index.
	 */
	public HashMap getIndecialMap() {
		if( indecialMapCache == null )
		{
			synchronized( getClass() )
			{
				if( indecialMapCache == null )
				{
		 			HashMap triMap = new HashMap();
					// The superclass map is copied, not modified, and its size is the first free
					// index.
					HashMap superMap = super.getIndecialMap();
					triMap.putAll( superMap );
					int count = superMap.size();
					triMap.put("LegendBackgroundFillPatternType", count ++);
					triMap.put("LegendBackgroundBorderStyle", count ++);
					triMap.put("LegendBackgroundFillPatternGradientEndY", count ++);
					triMap.put("IconBorderPenEndCaps", count ++);
					triMap.put("LabelVSpacing", count ++);
					triMap.put("LabelTextPatternTextureForeColor", count ++);
					triMap.put("LabelTextPatternGradientStyle", count ++);
					triMap.put("IconWidth", count ++);
					triMap.put("LegendBackgroundFillPatternGradientEndX", count ++);
					triMap.put("LegendFilter", count ++);
					triMap.put("IconFillPatternColor", count ++);
					triMap.put("LegendBackgroundFillPatternImageHeight", count ++);
					triMap.put("LegendBackgroundRight", count ++);
					triMap.put("IconBorderPenColor", count ++);
					triMap.put("LabelTextPatternGradientEndY", count ++);
					triMap.put("Placement", count ++);
					triMap.put("LegendBackgroundBorderPenVariabledDash", count ++);
					triMap.put("LegendBackgroundFillPatternGradientEndColor", count ++);
					triMap.put("IconFillPatternTextureStyle", count ++);
					triMap.put("LabelTextPatternGradientStartColor", count ++);
					triMap.put("LabelTextPenThickness", count ++);
					triMap.put("IconFillPatternTransparency", count ++);
					triMap.put("LegendBackgroundBorderPenColor", count ++);
					triMap.put("LabelTextSpecialEffect2", count ++);
					triMap.put("LabelTextPenTransparency", count ++);
					triMap.put("LegendBackgroundFillPatternImageX", count ++);
					triMap.put("LabelTextPenOutlined", count ++);
					triMap.put("LegendBackgroundFillPatternTextureBackColor", count ++);
					triMap.put("IconFillPatternGradientStyle", count ++);
					triMap.put("LabelTextRotation", count ++);
					triMap.put("LabelTextPatternGradientEndX", count ++);
					triMap.put("IconBorderPenLineJoint", count ++);
					triMap.put("LabelTextPenEndCaps", count ++);
					triMap.put("LegendBackgroundFillPatternColor", count ++);
					triMap.put("IconFillPatternTextureBackColor", count ++);
					triMap.put("LegendBackgroundFillPatternImageFile", count ++);
					triMap.put("LegendBackgroundTop", count ++);
					triMap.put("LabelTextFontStyle", count ++);
					triMap.put("IconFillPatternGradientStartColor", count ++);
					triMap.put("LabelTextPenStyle", count ++);				
					triMap.put("IconFillPatternGradientStartX", count ++);
					triMap.put("LabelTextSpecialEffect1", count ++);
					triMap.put("LegendBackgroundLeft", count ++);
					triMap.put("LegendBackgroundFillPatternGradientStyle", count ++);
					triMap.put("IconFillPatternGradientEndColor", count ++);
					triMap.put("IconBorderPenThickness", count ++);
					triMap.put("IconFillPatternGradientEndX", count ++);
					triMap.put("IconFillPatternImageWidth", count ++);
					triMap.put("IconFillPatternGradientStartY", count ++);
					triMap.put("LabelTextPatternType", count ++);
					triMap.put("IconTextGap", count ++);
					triMap.put("LeftMargin", count ++);				
					triMap.put("ShowTips", count ++);
					triMap.put("PercentFormat", count ++);
					triMap.put("IconFillPatternTextureForeColor", count ++);
					triMap.put("LegendBackgroundFillPatternTextureForeColor", count ++);
					triMap.put("LabelTextFontName", count ++);
					triMap.put("LabelFilterSource", count ++);
					triMap.put("LabelTextPatternGradientStartY", count ++);
					triMap.put("TopMargin", count ++);
					triMap.put("LegendBackgroundFillPatternImageWidth", count ++);
					triMap.put("LegendBackgroundBorderPenEndCaps", count ++);
					triMap.put("IconFillPatternImageHeight", count ++);
					triMap.put("LegendBackgroundBorderPenLineJoint", count ++);
					triMap.put("ShowPercent", count ++);
					triMap.put("IconBorderPenVariabledDash", count ++);
					triMap.put("LabelTextPatternColor", count ++);
					triMap.put("IconAlignment", count ++);				
					triMap.put("IconHeight", count ++);
					triMap.put("LegendBackgroundFillPatternImageLayout", count ++);
					triMap.put("IconStyleList",count ++ );
					triMap.put("LegendBackgroundFillPatternTransparency", count ++);
					triMap.put("LabelTextPenLineJoint", count ++);
					triMap.put("IconBorderPenOutlined", count ++);
					triMap.put("LabelTextPatternGradientEndColor", count ++);
					triMap.put("LegendBackgroundFillPatternGradientStartX", count ++);			
					triMap.put("AutoSize", count ++);
					triMap.put("IconFillPatternGradientEndY", count ++);
					triMap.put("LegendBackgroundFillPatternTextureStyle", count ++);
					triMap.put("LabelTextPenVariabledDash", count ++);
					triMap.put("RightMargin", count ++);			
					triMap.put("LabelTextWordWrap", count ++);
					triMap.put("LegendBackgroundBorderPenTransparency", count ++);
					triMap.put("LabelHSpacing", count ++);												
					triMap.put("IconBorderPenStyle", count ++);				
					triMap.put("ShowValues", count ++);
					triMap.put("IconFillPatternType", count ++);
					triMap.put("LabelTextStrikethrough", count ++);
					triMap.put("ValueFormat", count ++);
					triMap.put("LegendBackgroundBottom", count ++);				
					triMap.put("LegendBackgroundFillPatternGradientStartColor", count ++);							
					triMap.put("LabelTextPatternTextureStyle", count ++);
					triMap.put("LabelTextFontSize", count ++);
					triMap.put("LegendBackgroundBorderPenThickness", count ++);				
					triMap.put("LegendBackgroundFillPatternImageY", count ++);
					triMap.put("LegendBackgroundBorderPenOutlined", count ++);
					triMap.put("IconFillPatternImageX", count ++);
					triMap.put("IconBorderPenTransparency", count ++);				
					triMap.put("IconFillPatternImageY", count ++);
					triMap.put("BottomMargin", count ++);				
					triMap.put("LabelTextPenColor", count ++);
					triMap.put("LabelTextPatternTransparency", count ++);
					triMap.put("LabelTextShearing", count ++);
					triMap.put("LabelTextPatternGradientStartX", count ++);			
					triMap.put("IconFillPatternImageLayout", count ++);				
					triMap.put("LegendBackgroundBorderPenStyle", count ++);					
					triMap.put("LabelTextUnderline", count ++);
					triMap.put("LabelTextPatternTextureBackColor", count ++);
					triMap.put("IconFillPatternImageFile", count ++);				
					triMap.put("SubPlacement", count ++);
					triMap.put("TextAlignment", count ++);
					triMap.put("ReverseLabels", count ++);
					triMap.put("LegendBackgroundFillPatternGradientStartY", count ++);				
					triMap.put("MarkNodeUsage", count ++);
					triMap.put("ShowScrollbar", count ++);
					triMap.put("Truncate", count ++);	
					triMap.put("TotalValueText", count ++);	
					triMap.put("DataMappingFile", count ++);	
					// Appends the link property names with the same true, false, true flags used
					// to build linkProps.
					JetLinkProperties.fillIndecialMap( true, false, true, triMap);
					// The shared field is assigned only after the map is completely filled.
					indecialMapCache = triMap;
		 		}
			}
		}
		return indecialMapCache;
	}
	/**
	 * Static cache of editor property groups, shared by all instances once built.
	 */
	private static HashVector propGrpsDescCache = null;
	  /**
	   * Returns null unless bEditable is set. The first editable call builds the group table: a
	   * copy of the superclass groups minus Color, Others, Border and Excel, plus Legend,
	   * Background, Label and Icon groups of property names. Later editable calls return the same
	   * cached table.
	   */
	  public HashVector getPropGrpsDesc(){
				
			if(bEditable)
				{
			if( propGrpsDescCache != null )
				return propGrpsDescCache;
			// Works on a duplicate so the removals below leave the superclass's group table
			// untouched. A null duplicate is replaced by an empty HashVector.
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc() );
			if( propGrpsDescCache == null)
				propGrpsDescCache = new HashVector();
			
			propGrpsDescCache.remove("Color");
			propGrpsDescCache.remove("Others");
			propGrpsDescCache.remove("Border");
			propGrpsDescCache.remove("Excel");

			// Each caption maps to a list of property names. The names must match those registered
			// in initProperties and indexed in getIndecialMap.
			String caption = "Legend";
			// The initial capacity is only a hint: fifteen names are added, and the Vector grows
			// to fit.
			List captionV = new Vector(14);
			captionV.add("AutoSize");
			captionV.add("Placement");
			captionV.add("SubPlacement");
			captionV.add("LabelFilterSource");
			captionV.add("LegendFilter");
			captionV.add("LabelVSpacing");
			captionV.add("LabelHSpacing");
			captionV.add("TopMargin");
			captionV.add("LeftMargin");
			captionV.add("RightMargin");
			captionV.add("BottomMargin");
			captionV.add("ShowTips");
			captionV.add("ShowScrollbar");
			captionV.add("Truncate");
			captionV.add("DataMappingFile");
			propGrpsDescCache.put(caption, captionV);
				
			caption = "Background";
			captionV = new Vector(32);
		    // The list is stored before it is filled. The table holds the same list object, so the
		    // later adds still appear in the group.
		    propGrpsDescCache.put(caption, captionV);
			captionV.add("LegendBackgroundBorderStyle");
			captionV.add("LegendBackgroundBorderPenStyle");
			captionV.add("LegendBackgroundBorderPenColor");
			captionV.add("LegendBackgroundBorderPenTransparency");
			captionV.add("LegendBackgroundBorderPenThickness");
			captionV.add("LegendBackgroundBorderPenEndCaps");
			captionV.add("LegendBackgroundBorderPenLineJoint");
			captionV.add("LegendBackgroundBorderPenOutlined");
			captionV.add("LegendBackgroundBorderPenVariabledDash");
			captionV.add("LegendBackgroundFillPatternType");
			captionV.add("LegendBackgroundFillPatternTransparency");
			captionV.add("LegendBackgroundFillPatternColor");
			captionV.add("LegendBackgroundFillPatternTextureStyle");
			captionV.add("LegendBackgroundFillPatternTextureForeColor");
			captionV.add("LegendBackgroundFillPatternTextureBackColor");
			captionV.add("LegendBackgroundFillPatternGradientStyle");
			captionV.add("LegendBackgroundFillPatternGradientStartColor");
			captionV.add("LegendBackgroundFillPatternGradientEndColor");
			captionV.add("LegendBackgroundFillPatternGradientStartX");
			captionV.add("LegendBackgroundFillPatternGradientStartY");
			captionV.add("LegendBackgroundFillPatternGradientEndX");
			captionV.add("LegendBackgroundFillPatternGradientEndY");
			captionV.add("LegendBackgroundFillPatternImageFile");
			captionV.add("LegendBackgroundFillPatternImageLayout");
			captionV.add("LegendBackgroundFillPatternImageX");
			captionV.add("LegendBackgroundFillPatternImageY");
			captionV.add("LegendBackgroundFillPatternImageWidth");
			captionV.add("LegendBackgroundFillPatternImageHeight");
			captionV.add("LegendBackgroundTop");
			captionV.add("LegendBackgroundLeft");
			captionV.add("LegendBackgroundRight");
			captionV.add("LegendBackgroundBottom");
	
			caption = "Label";
			captionV = new Vector(37);
			propGrpsDescCache.put(caption, captionV);
			captionV.add("ReverseLabels");
			captionV.add("LabelTextFontName");
			captionV.add("LabelTextFontSize");
			captionV.add("LabelTextFontStyle");
			captionV.add("LabelTextRotation");
			captionV.add("LabelTextShearing");
			captionV.add("LabelTextUnderline");
			captionV.add("LabelTextStrikethrough");
			captionV.add("LabelTextSpecialEffect1");
			captionV.add("LabelTextSpecialEffect2");
			captionV.add("LabelTextWordWrap");
			captionV.add("LabelTextPenStyle");
			captionV.add("LabelTextPenColor");
			captionV.add("LabelTextPenTransparency");
			captionV.add("LabelTextPenThickness");
			captionV.add("LabelTextPenEndCaps");
			captionV.add("LabelTextPenLineJoint");
			captionV.add("LabelTextPenOutlined");
			captionV.add("LabelTextPenVariabledDash");
			captionV.add("LabelTextPatternType");
			captionV.add("LabelTextPatternTransparency");
			captionV.add("LabelTextPatternColor");
			captionV.add("LabelTextPatternTextureStyle");
			captionV.add("LabelTextPatternTextureForeColor");
			captionV.add("LabelTextPatternTextureBackColor");
			captionV.add("LabelTextPatternGradientStyle");
			captionV.add("LabelTextPatternGradientStartColor");
			captionV.add("LabelTextPatternGradientEndColor");
			captionV.add("LabelTextPatternGradientStartX");
			captionV.add("LabelTextPatternGradientStartY");
			captionV.add("LabelTextPatternGradientEndX");
			captionV.add("LabelTextPatternGradientEndY");
			// The value, percent and total-text settings are grouped with the label settings.
			captionV.add("ShowValues");
			captionV.add("ValueFormat");
			captionV.add("ShowPercent");
			captionV.add("PercentFormat");
			captionV.add("TotalValueText");

			caption = "Icon";
			captionV = new Vector(13);
			propGrpsDescCache.put(caption, captionV);
			captionV.add("IconWidth");
			captionV.add("IconHeight");
			captionV.add("IconAlignment");
			captionV.add("IconBorderPenStyle");
			captionV.add("IconBorderPenColor");
			captionV.add("IconBorderPenTransparency");
			captionV.add("IconBorderPenThickness");
			captionV.add("IconBorderPenEndCaps");
			captionV.add("IconBorderPenLineJoint");
			captionV.add("IconBorderPenOutlined");
			captionV.add("IconBorderPenVariabledDash");
			captionV.add("IconTextGap");
			// The Icon group lists icon size, alignment, border pen and gap. The icon fill
			// properties are indexed in getIndecialMap but not listed in any group here.
			return propGrpsDescCache;
		}
			else return null;
		}

}
