/*
 * Keeps the settings of one chart category axis as named properties on an owner object, and copies
 * them to and from the chart library's ChartAxisProperties. The constructor creates each property
 * with its default value under a name built from this.prefix. addToGroup puts the properties in a
 * named group; the scroll settings are added only when the prefix starts with "AxisX", and the
 * Y-axis scaling flag only when it starts with "AxisY". toChartAxisProperties and
 * fromChartAxisProperties move the same values in opposite directions, through the axis object and
 * its major tick, minor tick and unit sub-objects. A new setting therefore has to be added to the
 * constructor and to both conversion methods.
 */
package jet.report.chart;

import chart.properties.ChartAxisProperties;
import chart.properties.ChartAxisTickProperties;
import chart.properties.ChartAxisUnitProperties;

import guitools.toolkit.Unit;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

/**
 * Each field is a property object registered on the owner, so its value lives in that property
 * rather than in a plain Java field; the grouped base class supplies owner and prefix.
 */
public class JetChartCategoryAxisProperties extends JetChartGroupedProperties
{
	// axis pen
	public JetChartPenStyle axisPen;

	// show grid
	public JetBoolean showGrid;

	// grid pen
	public JetChartPenStyle gridPen;

	// show tick mark labels
	public JetBoolean showTickMarkLabels;

	// tick mark pen
	public JetChartPenStyle tickMarkPen;

	// tick mark type
	public JetEnumeration tickMarkType;

	// tick mark length
	public JetUnitNumber tickMarkLength;
	
	// label text style
	public JetChartTextStyle labelTextStyle;

	// show a label on every n-th tick mark
	public JetNumber labelEveryNTickMarks;
	
	// the number of labels to be shown
	public JetNumber numOfLabels;
	
	/**
	 * Passed to ChartAxisProperties.setBestEffort and read back from isBestEffort; its default is
	 * true.
	 */
	public JetBoolean isBestEffort;

	// the gap between the label and the axis
	public JetUnitNumber labelAxisGap;
	
	// placement of the axis
	public JetEnumeration placement;
		
	// minor tick mark type
	public JetEnumeration minorTickMarkType;

	// minor tick mark length
	public JetUnitNumber minorTickMarkLength;

	// label font auto orientation
	public JetBoolean labelFontAutomaticOrientation;

	// show label tips
	public JetBoolean showLabelTips;

	/**
	 * Limited to the choices 0 and 1 in the constructor, with a default of 1; it is read through
	 * getObject rather than intValue when copied out.
	 */
	public JetNumber position;

	// the position the labels placed
	public JetEnumeration labelPosition;

	/**
	 * Defaults to false; addToGroup lists it only for prefixes that start with "AxisX".
	 */
	public JetBoolean scrollableChart;
	
	/**
	 * Defaults to 10 and, like the other scroll settings, is grouped only for X axes.
	 */
	public JetNumber scrollableVisibleValue;

	/**
	 * Stored under the property name "DisplayAreaPercentage" and defaults to 15.
	 */
	public JetNumber displayAreaPercent;
	
	/**
	 * Only the name of this reference is used here: a name that starts with "AxisX" marks the axis
	 * as an X axis when axis message settings are exchanged with a JetRptChartPaper owner.
	 */
	public JetQualifyReference axisMode;
	
	/**
	 * Stored as "AxisMaxValue", empty by default, and passed through unchanged as the axis maximum
	 * string value.
	 */
	public JetString maxLEDValue;

	/**
	 * Stored as "AxisMinValue", empty by default, and passed through unchanged as the axis minimum
	 * string value.
	 */
	public JetString minLEDValue;

	/**
	 * Becomes the major tick setCorrelateTickMark value; defaults to false.
	 */
	public JetBoolean correlateMajorTickMark;

	/**
	 * Becomes the minor tick setCorrelateTickMark value; defaults to false.
	 */
	public JetBoolean correlateMinorTickMark;

	/**
	 * Becomes the minor tick setCorrelateLabel value, while the major tick label correlation is
	 * always sent as false.
	 */
	public JetBoolean correlateMinorLabelFont;

	// axis minor tick mark pen
	public JetChartPenStyle minorTickMarkPen;

	// show minor tick mark labels
	public JetBoolean showMinorTickMarkLabels;

	// the number of minor tick mark labels to be shown
	public JetNumber numOfMinorTickMarkLabels;

	// show a label on every n-th minor tick mark
	public JetNumber labelEveryNTMinorTickMarks;

	// minor tick mark label text style
	public JetChartTextStyle minorLabelTextStyle;
	
	// minor label font auto orientation
	public JetBoolean minorlabelFontAutomaticOrientation;

	// correlate minor data filter  
	public JetBoolean correlateMinorFilter;

	// minor data filter
	public JetVector dataMinorFilter;
	
	// axis value data type
	public JetNumber scaleValueDataType;
	
	// use constant interval
	public JetBoolean scaleIsUseConstantInterval;

	// if start value is auto
	public JetBoolean scaleIsMinValAuto;

	// if end value is auto
	public JetBoolean scaleIsMaxValAuto;

	// if major unit is auto
	public JetBoolean scaleIsMajorUnitAuto;

	// if minor unit is auto
	public JetBoolean scaleIsMinorUnitAuto;

	// the start string value
	public JetString scaleMinValue;

	// the end string value
	public JetString scaleMaxValue;

	// major tick interval
	public JetString scaleMajorInterval;
	
	// minor tick interval
	public JetString scaleMinorInterval;
	
	// major date time type
	public JetNumber scaleMajorUnit;
	
	// minor date time type
	public JetNumber scaleMinorUnit;
	
	/**
	 * Registered under "ShowChartInScroll", although the field name is spelled differently;
	 * defaults to true and is grouped only for X axes.
	 */
	public JetBoolean showChartInScoll;

	/**
	 * Defaults to true and is sent to the major tick setAutoLabelNumber, next to numOfLabels,
	 * which defaults to -1.
	 */
	public JetBoolean autoNumOfLabels;
	
	/**
	 * The minor tick counterpart of autoNumOfLabels, also defaulting to true.
	 */
	public JetBoolean autoNumOfMinorTickMarkLabels;
	
	/**
	 * Created with no explicit default and added to a group only for prefixes that start with
	 * "AxisY".
	 */
	public JetBoolean autoScaleYAxis;
	
	
	/**
	 * The superclass receives "Axis" plus the given prefix, and every property name below is built
	 * from this.prefix. addToGroup relies on the same prefix to tell an X axis from a Y axis.
	 */
	JetChartCategoryAxisProperties(JetObject owner, String prefix)
	{
		// Must run first, because each following line reads this.prefix and owner as set by the
		// superclass.
		super(owner, "Axis" + prefix);

		//axis pen
		axisPen = new JetChartPenStyle(owner, this.prefix);

		//show grid
		showGrid = new JetBoolean(owner, this.prefix + "ShowGrid", false);

		//grid pen
		gridPen = new JetChartPenStyle(owner, this.prefix + "Grid");

		//show tick mark labels
		showTickMarkLabels = new JetBoolean(owner, this.prefix + "ShowTickMarkLabels", true);

		//tick mark pen
		tickMarkPen = new JetChartPenStyle(owner, this.prefix + "TickMark");

		//tick mark type
		tickMarkType = new JetEnumeration(owner, this.prefix + "TickMarkType", 97);

		//tick mark length
		tickMarkLength = new JetUnitNumber(owner, this.prefix + "TickMarkLength", JRObjectTemplate.convertSize(5));

		//minor tick mark type
		minorTickMarkType = new JetEnumeration(owner, this.prefix + "MinorTickMarkType", 97);

		//minor tick mark length
		minorTickMarkLength = new JetUnitNumber(owner, this.prefix + "MinorTickMarkLength", JRObjectTemplate.convertSize(3));

		//label text style
		labelTextStyle = new JetChartTextStyle(owner, this.prefix + "Label");

		//show a label on every n-th tick mark
		labelEveryNTickMarks = new JetNumber(owner, this.prefix + "LabelEveryNTickMarks", 1);

		// Defaults to -1 and goes to the major tick setLabelNumber; autoNumOfLabels is set up
		// separately further down.
		numOfLabels = new JetNumber(owner, this.prefix + "NumOfLabels", -1);

		// Defaults to true; it is sent to setBestEffort and read back from isBestEffort.
		isBestEffort = new JetBoolean(owner, this.prefix + "IsBestEffort", true);

		//the gap between the label and the axis
		labelAxisGap = new JetUnitNumber(owner, this.prefix + "LabelAxisGap", JRObjectTemplate.convertSize(5));

		//placement of the axis
		placement = new JetEnumeration(owner, this.prefix + "Placement", 19);

		// The three enumerations are set by name after they are built, so these names, not the
		// constructor arguments, decide the starting selections.
		tickMarkType.set("Outside");
		minorTickMarkType.set("None");
		placement.set("Bottom");

		// label font auto orientation
		labelFontAutomaticOrientation = new JetBoolean(owner, this.prefix + "LabelFontAutomaticOrientation", true);

		// show label tips
		showLabelTips = new JetBoolean(owner, this.prefix + "ShowLabelTips", true);

		// Built with no preset list and given two entries, "outside" = 0 and "inside" = 1. As a
		// result intValue yields 0 or 1 for setLabelPosition, and fromChartAxisProperties can
		// select an entry by its Integer value.
		labelPosition = new JetEnumeration(owner, this.prefix + "LabelPosition");
		labelPosition.add("outside", 0);
		labelPosition.add("inside", 1);
		labelPosition.set("outside");

		// Scroll defaults: scrolling is off, the visible value is 10 and the display area is 15.
		scrollableChart = new JetBoolean(owner, this.prefix + "ScrollableChart", false);
		
		scrollableVisibleValue = new JetNumber(owner, this.prefix + "ScrollableVisibleValue", 10);
		
		displayAreaPercent = new JetNumber(owner, this.prefix + "DisplayAreaPercentage", 15);

		// axis position, chosen from 0 or 1
		position = new JetNumber(owner, this.prefix + "Position", 1);
		// Position accepts only the strings "0" and "1" through a choice editor, and
		// enableAllChangeBys(false) is applied to it as it is to the scale properties.
		position.enableAllChangeBys(false);
		Vector choices = new Vector(2);
		choices.add(String.valueOf(0));
		choices.add(String.valueOf(1));
		position.setPropertyChoice(choices);
		position.setEditorType(JetNumber.CHOICE_EDITOR);
		
		// Registered as prefix + "Mode"; toChartAxisProperties and fromChartAxisProperties test
		// this name for "AxisX".
		axisMode = new JetQualifyReference(owner, this.prefix + "Mode");
		
		// The min and max strings both start empty and get enableAllChangeBys(false).
		minLEDValue = new JetString(owner, this.prefix + "AxisMinValue", "");
		minLEDValue.enableAllChangeBys(false);
		maxLEDValue = new JetString(owner, this.prefix + "AxisMaxValue", "");
		maxLEDValue.enableAllChangeBys(false);

		// All three correlation flags start as false.
		correlateMajorTickMark = new JetBoolean(owner, this.prefix + "CorrelateAxisInMajorTickMark", false);

		correlateMinorTickMark = new JetBoolean(owner, this.prefix + "CorrelateAxisInMinorTickMark", false);

		correlateMinorLabelFont = new JetBoolean(owner, this.prefix + "CorrelateFontInMinorTickMark", false);

		//axis minor tick mark pen
		minorTickMarkPen = new JetChartPenStyle(owner, this.prefix + "MinorTickMark");

		//show minor tick mark labels
		showMinorTickMarkLabels = new JetBoolean(owner, this.prefix + "ShowMinorTickMarkLabels", false);

		//the number of minor tick mark labels to be shown
		numOfMinorTickMarkLabels = new JetNumber(owner, this.prefix + "NumOfMinorTickMarkLabels", -1);

		//show a label on every n-th minor tick mark
		labelEveryNTMinorTickMarks = new JetNumber(owner, this.prefix + "LabelEveryNMinorTickMarks", 1);

		//minor tick mark label text style
		minorLabelTextStyle = new JetChartTextStyle(owner, this.prefix + "MinorLabel");
		// Sets the minor label font to 8 points. 8/72 inch (about 0.111 inch) is turned into the
		// toolkit unit before it is stored as the size.
		minorLabelTextStyle.fontSize.setUnitValue(Unit.convertInchToUnit(8.0 / 72)); // set 8 pt to font

		minorlabelFontAutomaticOrientation = new JetBoolean(owner, this.prefix + "MinorLabelFontAutomaticOrientation", true);

		correlateMinorFilter = new JetBoolean(owner, this.prefix + "CorrelateDataFilterInMinorTickMark", false);

		//minor data filter  
		dataMinorFilter = new JetVector(owner, this.prefix + "DataFilterInMinorTickMark");
		// The minor data filter uses the chart filter editor. Its vector value is mapped by
		// JetChartPropertyValues in both directions when converting.
		dataMinorFilter.setEditorType(JetVector.CHART_FILTER_EDITOR);

		// SCALE PROPERTIES
		scaleIsUseConstantInterval = new JetBoolean(owner, this.prefix + "ScaleUseConstant", false);
		// Every scale property from here on gets enableAllChangeBys(false) right after it is
		// created.
		scaleIsUseConstantInterval.enableAllChangeBys(false);
		
		scaleIsMinValAuto = new JetBoolean(owner, this.prefix + "ScaleMinValueAuto", true);
		scaleIsMinValAuto.enableAllChangeBys(false);

		scaleIsMaxValAuto = new JetBoolean(owner, this.prefix + "ScaleMaxValueAuto", true);
		scaleIsMaxValAuto.enableAllChangeBys(false);

			// set the minor and major unit
		scaleIsMajorUnitAuto = new JetBoolean(owner, this.prefix + "ScaleMajorUnitAuto", true);
		scaleIsMajorUnitAuto.enableAllChangeBys(false);

		scaleIsMinorUnitAuto = new JetBoolean(owner, this.prefix + "ScaleMinorUnitAuto", true);
		scaleIsMinorUnitAuto.enableAllChangeBys(false);

		// scale property
		scaleValueDataType = new JetNumber(owner, this.prefix + "ScaleValueSQLType", 0);
		// Registered as "ScaleValueSQLType" with a default of 0, and passed to the unit properties
		// as their data type.
		scaleValueDataType.enableAllChangeBys(false);
		
		scaleMinValue = new JetString(owner, this.prefix + "ScaleMinValue", "");
		scaleMinValue.enableAllChangeBys(false);
		scaleMaxValue = new JetString(owner, this.prefix + "ScaleMaxValue", "");
		scaleMaxValue.enableAllChangeBys(false);
		
		scaleMajorInterval = new JetString(owner, this.prefix + "ScaleMajorInterval", "");
		scaleMajorInterval.enableAllChangeBys(false);
		scaleMinorInterval = new JetString(owner, this.prefix + "ScaleMinorInterval", "");
		scaleMinorInterval.enableAllChangeBys(false);
		// Both interval units default to -1, and the two scale interval strings default to empty.
		scaleMajorUnit = new JetNumber(owner, this.prefix + "ScaleMajorIntervalUnit", -1);
		scaleMajorUnit.enableAllChangeBys(false);
		scaleMinorUnit = new JetNumber(owner, this.prefix + "ScaleMinorIntervalUnit", -1);
		scaleMinorUnit.enableAllChangeBys(false);

		// show data points in scroll
		showChartInScoll = new JetBoolean(owner, this.prefix + "ShowChartInScroll", true);
		// Like the scale properties, showChartInScoll gets enableAllChangeBys(false).
		showChartInScoll.enableAllChangeBys(false);

		// Both automatic label-count flags start as true; they override the -1 label counts as set
		// through setAutoLabelNumber.
		autoNumOfLabels = new JetBoolean(owner, this.prefix + "AutoNumOfLabels", true);
		autoNumOfMinorTickMarkLabels = new JetBoolean(owner, this.prefix + "AutoNumOfMinorTickMarkLabels", true);

		// No default is given here, so the starting value is whatever this JetBoolean constructor
		// sets.
		autoScaleYAxis = new JetBoolean(owner, this.prefix + "AutoScaleYAxis");
	}

	/**
	 * The group name is fixed to "Axis", whatever the prefix is.
	 */
	@Override
	public String getGroupName()
	{
		return "Axis";
	}

	@Override
	public void addToGroup(String group)
	{
		// A null group is ignored, and nothing gets added.
		if(group == null)
			return;

		//axis pen
		axisPen.addToGroup(group);

		//show grid
		owner.addPropertyToGroup(prefix + "ShowGrid", group);

		//grid pen
		gridPen.addToGroup(group);

		//show tick mark labels
		owner.addPropertyToGroup(prefix + "ShowTickMarkLabels", group);

		//tick mark pen
		tickMarkPen.addToGroup(group);
		
		//tick mark type
		owner.addPropertyToGroup(prefix + "TickMarkType", group);

		//tick mark length
		owner.addPropertyToGroup(prefix + "TickMarkLength", group);
		
		//minor tick mark type
		owner.addPropertyToGroup(prefix + "MinorTickMarkType", group);

		//minor tick mark length
		owner.addPropertyToGroup(prefix + "MinorTickMarkLength", group);
		
		// The label text style adds its own sub-properties to the group, in the same way the pen
		// styles above do.
		labelTextStyle.addToGroup(group);

		// The items from here to ShowLabelTips are added for every axis, whatever its prefix.
		owner.addPropertyToGroup(prefix + "LabelEveryNTickMarks", group);

		owner.addPropertyToGroup(prefix + "NumOfLabels", group);

		owner.addPropertyToGroup(prefix + "IsBestEffort", group);

		owner.addPropertyToGroup(prefix + "LabelAxisGap", group);

		owner.addPropertyToGroup(prefix + "Placement", group);

		owner.addPropertyToGroup(prefix + "LabelPosition", group);

		owner.addPropertyToGroup(prefix + "LabelFontAutomaticOrientation", group);

		owner.addPropertyToGroup(prefix + "ShowLabelTips", group);

		// For example, a prefix of "AxisX" gets the position and the four scroll properties,
		// "AxisY" gets only AutoScaleYAxis, and any other prefix gets neither set.
		if(this.prefix.startsWith("AxisX"))
		{
			owner.addPropertyToGroup(prefix + "Position", group);
			owner.addPropertyToGroup(prefix + "ScrollableChart", group);
			owner.addPropertyToGroup(prefix + "ScrollableVisibleValue", group);
			owner.addPropertyToGroup(prefix + "DisplayAreaPercentage", group);
			owner.addPropertyToGroup(prefix + "ShowChartInScroll", group);
		}
		else if(this.prefix.startsWith("AxisY"))
		{
			owner.addPropertyToGroup(prefix + "AutoScaleYAxis", group);
		}
	}

	/**
	 * Creates a new ChartAxisProperties and fills it by calling the protected converter, which
	 * subclasses may override.
	 */
	public ChartAxisProperties getChartAxisProperties()
	{
		ChartAxisProperties axisProperties = new ChartAxisProperties();
		toChartAxisProperties(axisProperties);
		return axisProperties;
	}

	/**
	 * Writes the axis-level values first and then the major tick, minor tick and unit sub-objects.
	 * Those are fetched from axisProperties, and their setters are called on the fetched objects.
	 */
	protected void toChartAxisProperties(ChartAxisProperties axisProperties)
	{
		axisProperties.setAxisPen(this.axisPen.getChartPenStyle());
		axisProperties.setShowGrid(this.showGrid.booleanValue());
		axisProperties.setGridPen(this.gridPen.getChartPenStyle());
		axisProperties.setBestEffort(this.isBestEffort.booleanValue());
		axisProperties.setLabelAxisGap(labelAxisGap.intValue());
		axisProperties.setPlacement(placement.intValue());
		axisProperties.setShowLabelTips(showLabelTips.booleanValue());
		axisProperties.setLabelPosition(labelPosition.intValue());
		// Position is unboxed from getObject as a Number, giving 0 or 1 under the choices set in
		// the constructor.
		axisProperties.setPositionAxis(((Number)position.getObject()).intValue());
		axisProperties.setScrollableChart(scrollableChart.booleanValue());
		axisProperties.setScrollableVisibleValue(scrollableVisibleValue.intValue());
		axisProperties.setDisplayAreaPercent(displayAreaPercent.intValue());

		//AxisMessageProperties
		if(owner instanceof JetRptChartPaper )
		{
			// For example, an axisMode named "AxisXMode" gives true, and a name starting with
			// "AxisY" gives false; the owner then supplies the message settings for that axis.
			boolean isXAxis = axisMode.getName().startsWith("AxisX");
			axisProperties.setAxisMessage( ((JetRptChartPaper)owner).getAxisBehaviourFuncAsChartMessageProperties(isXAxis));
		}

		ChartAxisTickProperties majorTickProperties = axisProperties.getMajorTickMarkProperties();
		majorTickProperties.setTickMarkPen(this.tickMarkPen.getChartPenStyle());
		majorTickProperties.setTickMarkType(this.tickMarkType.intValue());
		majorTickProperties.setTickMarkLength(this.tickMarkLength.intValue());
		majorTickProperties.setShowTickMarkLabels(this.showTickMarkLabels.booleanValue());
		majorTickProperties.setTickMarkLabel(this.labelTextStyle.getChartTextStyle());
		majorTickProperties.setLabelEveryTickMark(this.labelEveryNTickMarks.intValue());
		majorTickProperties.setLabelNumber(this.numOfLabels.intValue());
		majorTickProperties.setAutoRotate(this.labelFontAutomaticOrientation.booleanValue());
		
		ChartAxisTickProperties minorTickProperties = axisProperties.getMinorTickMarkProperties();
		minorTickProperties.setTickMarkType(this.minorTickMarkType.intValue());
		minorTickProperties.setTickMarkLength(this.minorTickMarkLength.intValue());

		// set the min and max values
		axisProperties.setMinStringValue( this.minLEDValue.get() );
		axisProperties.setMaxStringValue( this.maxLEDValue.get() );

		majorTickProperties.setCorrelateTickMark( this.correlateMajorTickMark.booleanValue() );
		// The major label correlation is always sent as false, whatever this object holds.
		majorTickProperties.setCorrelateLabel( false );
		
		minorTickProperties.setCorrelateTickMark( this.correlateMinorTickMark.booleanValue() );
		minorTickProperties.setCorrelateLabel( this.correlateMinorLabelFont.booleanValue() );
		
		minorTickProperties.setTickMarkPen(this.minorTickMarkPen.getChartPenStyle());
		minorTickProperties.setShowTickMarkLabels(this.showMinorTickMarkLabels.booleanValue());
		minorTickProperties.setTickMarkLabel(this.minorLabelTextStyle.getChartTextStyle());
		minorTickProperties.setLabelEveryTickMark(this.labelEveryNTMinorTickMarks.intValue());
		minorTickProperties.setLabelNumber(this.numOfMinorTickMarkLabels.intValue());
		minorTickProperties.setAutoRotate(this.minorlabelFontAutomaticOrientation.booleanValue());
		minorTickProperties.setCorelateLabelFormat(this.correlateMinorFilter.booleanValue());
		// The filter vector is mapped by mapChartDataFilter here, and fromChartAxisProperties
		// reverses it with mapFilterString.
		axisProperties.setMinorDataFilter(JetChartPropertyValues.mapChartDataFilter(this.dataMinorFilter.get()));

		ChartAxisUnitProperties unitProperties = axisProperties.getUnitProperties();
		unitProperties.setDataType(this.scaleValueDataType.intValue());
		unitProperties.setUseConstantInterval(this.scaleIsUseConstantInterval.booleanValue());
		
		// Each scale bound pairs its auto flag with its string value. The major and minor units
		// also pass their unit number, which defaults to -1.
		unitProperties.setStart(this.scaleIsMinValAuto.booleanValue(), this.scaleMinValue.get());
		unitProperties.setEnd(this.scaleIsMaxValAuto.booleanValue(), this.scaleMaxValue.get());
		unitProperties.setMajorUnit(this.scaleIsMajorUnitAuto.booleanValue(), this.scaleMajorInterval.get(), this.scaleMajorUnit.intValue());
		unitProperties.setMinorUnit(this.scaleIsMinorUnitAuto.booleanValue(), this.scaleMinorInterval.get(), this.scaleMinorUnit.intValue());
		
		axisProperties.setIsShowChartInScroll(this.showChartInScoll.booleanValue());
		
		majorTickProperties.setAutoLabelNumber( this.autoNumOfLabels.booleanValue() );
		minorTickProperties.setAutoLabelNumber( this.autoNumOfMinorTickMarkLabels.booleanValue() );

		axisProperties.setAutoScaleYAxis( this.autoScaleYAxis.booleanValue() );
	}

	/**
	 * The public entry point, which hands the work to the protected converter.
	 */
	public void setChartAxisProperties(ChartAxisProperties axisProperties)
	{
		fromChartAxisProperties(axisProperties);
	}

	/**
	 * Reads back, in the same grouping, the values that toChartAxisProperties writes, so a field
	 * added to one method needs a match in the other.
	 */
	protected void fromChartAxisProperties(ChartAxisProperties axisProperties)
	{
		this.axisPen.setChartPenStyle(axisProperties.getAxisPen());
		this.showGrid.set(axisProperties.isShowGrid());
		this.gridPen.setChartPenStyle(axisProperties.getGridPen());
		this.isBestEffort.set(axisProperties.isBestEffort());
		// The library value is cast to int before it is stored, as the tick mark lengths are
		// further down.
		this.labelAxisGap.set((int)axisProperties.getLabelAxisGap());
		// The placement integer is turned into its name through AXIS_PLACEMENT_INTEGERS, because
		// this enumeration is selected by name, as with set("Bottom") in the constructor.
		this.placement.set(
			(String)JetChartPropertyValues.AXIS_PLACEMENT_INTEGERS.get(
			Integer.valueOf(axisProperties.getPlacement())));
		this.showLabelTips.set(axisProperties.IsShowLabelTips());
		// Selected by its Integer value, which matches the 0 and 1 entries added in the
		// constructor.
		this.labelPosition.set(Integer.valueOf(axisProperties.getLabelPosition()));
		this.position.set(axisProperties.getPositionAxis());
		this.scrollableChart.set(axisProperties.getScrollableChart());
		this.scrollableVisibleValue.set(axisProperties.getScrollableVisibleValue());
		this.displayAreaPercent.set(axisProperties.getDisplayAreaPercent());
		
		//AxisMessageProperties
		if(owner instanceof JetRptChartPaper )
		{
			boolean isXAxis = axisMode.getName().startsWith("AxisX");
			((JetRptChartPaper)owner).setAxisBehaviourFuncAsChartMessageProperties(isXAxis, axisProperties.getAxisMessage());
		}

		ChartAxisTickProperties majorTickProperties = axisProperties.getMajorTickMarkProperties();
		this.tickMarkPen.setChartPenStyle(majorTickProperties.getTickMarkPen());
		// Tick mark types are selected by their Integer value, while placement is selected by
		// name.
		this.tickMarkType.set(Integer.valueOf(majorTickProperties.getTickMarkType()));
		this.tickMarkLength.set((int)majorTickProperties.getTickMarkLength());
		this.showTickMarkLabels.set(majorTickProperties.getShowMarkLabels());
		this.labelTextStyle.setChartTextStyle(majorTickProperties.getTickMarkLabel());
		this.labelEveryNTickMarks.set(majorTickProperties.getLabelEveryTickMark());
		this.numOfLabels.set(majorTickProperties.getLabelNumber());
		this.labelFontAutomaticOrientation.set(majorTickProperties.getAutoRotate());

		ChartAxisTickProperties minorTickProperties = axisProperties.getMinorTickMarkProperties();
		this.minorTickMarkType.set(Integer.valueOf(minorTickProperties.getTickMarkType()));
		this.minorTickMarkLength.set((int)minorTickProperties.getTickMarkLength());
		
		this.minLEDValue.set( axisProperties.getMinStringValue() );
		this.maxLEDValue.set( axisProperties.getMaxStringValue() );

		this.correlateMajorTickMark.set( majorTickProperties.getCorrelateTickMark() );

		this.correlateMinorTickMark.set( minorTickProperties.getCorrelateTickMark() );
		this.correlateMinorLabelFont.set( minorTickProperties.getCorrelateLabel() );

		this.minorTickMarkPen.setChartPenStyle(minorTickProperties.getTickMarkPen());
		this.showMinorTickMarkLabels.set(minorTickProperties.getShowMarkLabels());
		this.minorLabelTextStyle.setChartTextStyle(minorTickProperties.getTickMarkLabel());
		this.labelEveryNTMinorTickMarks.set(minorTickProperties.getLabelEveryTickMark());
		this.numOfMinorTickMarkLabels.set(minorTickProperties.getLabelNumber());
		this.minorlabelFontAutomaticOrientation.set(minorTickProperties.getAutoRotate());
		this.correlateMinorFilter.set(minorTickProperties.getCorrelateLabelFormat());
		// The library filter is turned back into the vector's form with mapFilterString.
		this.dataMinorFilter.set(JetChartPropertyValues.mapFilterString(axisProperties.getMinorDataFilter()));

		ChartAxisUnitProperties unitProperties = axisProperties.getUnitProperties();
		this.scaleValueDataType.set(unitProperties.getDataType());
		// Restores each scale setting from the unit sub-object: the data type, the
		// constant-interval flag, and each auto flag together with its value and unit number.
		this.scaleIsUseConstantInterval.set(unitProperties.getUseConstantInterva());
		
		this.scaleIsMinValAuto.set(unitProperties.getAutoStart());
		this.scaleMinValue.set(unitProperties.getStart());
		this.scaleIsMaxValAuto.set(unitProperties.getAutoEnd());
		this.scaleMaxValue.set(unitProperties.getEnd());
		this.scaleIsMajorUnitAuto.set(unitProperties.getAutoMajorUnit());
		this.scaleMajorInterval.set(unitProperties.getMajorUnit());
		this.scaleMajorUnit.set(unitProperties.getMajorUnitDateType());
		this.scaleIsMinorUnitAuto.set(unitProperties.getAutoMinorUnit());
		this.scaleMinorInterval.set(unitProperties.getMinorUnit());
		this.scaleMinorUnit.set(unitProperties.getMinorUnitDateType());
		
		this.showChartInScoll.set(axisProperties.getIsShowChartInScroll());
		
		this.autoNumOfLabels.set( majorTickProperties.getAutoLabelNumber() );
		this.autoNumOfMinorTickMarkLabels.set( minorTickProperties.getAutoLabelNumber() );
		
		// Restored for every axis, even though addToGroup shows it only for Y axes.
		this.autoScaleYAxis.set( axisProperties.isAutoScaleYAxis() );
	}
}
