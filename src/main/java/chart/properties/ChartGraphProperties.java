/*
 * Holds every drawing setting for the graphs of a chart as plain fields. Getters and setters store
 * and return values as given, with no range checks. Most boolean flags also have a Boolean setter,
 * where null counts as false. A few members derive values. getLineStyles builds ChartLineStyle
 * objects from either int rows or a ";"-separated string, and the rows win whenever they are set.
 * setBulletDataSize parses three counts from text. The gauge color getters read the three-element
 * gauge fill array through colorOf, falling back to green, yellow and red. getGaugeBarStyle shares
 * the bar style field.
 */
package chart.properties;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartLineStyle;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The properties of the graphs of a paper: bars, lines, pies, gauges, bullets and the other
 * kinds of chart.
 */
public class ChartGraphProperties
{
	/** the line styles, "curve type,dash pattern,width" for each series, separated by ";" */
	private String lineStyleList;

	/** the line styles with the widths in pixels, one row for each series */
	private int[][] lineStyleRows;

	/** the numbers of qualitative ranges, comparative measures and feature measures of bullets */
	private int[] bulletData = new int[]{ 1, 1, 1 };

	/** the fills of the normal, alert and error ranges of gauges */
	private ChartFillPattern[] guagePatterns = new ChartFillPattern[]{
		new ChartColorPattern(Color.green), new ChartColorPattern(Color.yellow), new ChartColorPattern(Color.red) };

	/**
	 * The fields from here to the end of the list keep their Java defaults (null, 0, 0.0 or false)
	 * until a setter runs. Nothing in this class fills them in otherwise.
	 */
	private ChartFillPattern[] areaPatternList;
	private float barGap;
	private int barStyle;
	private float barWidth;
	/**
	 * A raw Map, stored by reference. This class neither reads its entries nor copies it.
	 */
	private Map bindedLineStyle;
	private ChartFillPattern[] comparativeMeasureColorList;
	private int comparativeMeasureWidth;
	private ChartPenStyle contourPen;
	private boolean cutBubble;
	private int depth;
	private int depthDirection;
	private int donutWidth;
	private Color featureMeasureColor;
	/**
	 * The gauge normal, alert and error bounds are six separate doubles. Nothing here checks a
	 * minimum against its maximum or keeps the three ranges from overlapping.
	 */
	private double gaugeAlertValueMax;
	private double gaugeAlertValueMin;
	private int gaugeBarLayout;
	private ChartPenStyle gaugeBarPen;
	private int gaugeDialCurveStyle;
	private int gaugeDialLineArrowStyle;
	private int gaugeDialLineStyle;
	private int gaugeDialOuterInnerGap;
	/**
	 * The dial angles are ints stored as given, and nothing here normalises them to any range.
	 */
	private int gaugeDialStartAngle;
	private int gaugeDialStopAngle;
	private double gaugeErrorValueMax;
	private double gaugeErrorValueMin;
	private double gaugeNormalValueMax;
	private double gaugeNormalValueMin;
	private int horizonalMargin;
	private ChartFillPattern[] indicatorColors;
	/**
	 * These raw Vectors are stored by reference. This class puts no rule on their element types or
	 * on their lengths matching one another.
	 */
	private Vector indicatorImages;
	private Vector indicatorMaxValues;
	private Vector indicatorMinValues;
	private ChartFillPattern indicatorOtherColor;
	private String indicatorOtherImage;
	private String indicatorOtherName;
	private Vector indicatorRangeNames;
	private String indictorImagePath;
	private boolean isHorizontal;
	private int ledStyle;
	private boolean ledUsedImage;
	private Color lineNodeColor;
	/**
	 * This and the other transparency and transparence floats are stored without clamping to any
	 * range.
	 */
	private float lineNodeFillTransparency;
	private int lineNodeHeight;
	/**
	 * Declared as List. Both setters below store the reference they are given, whether it is an
	 * ArrayList or any other List.
	 */
	private List lineNodeList;
	private ChartPenStyle lineNodePen;
	private int lineNodeStyle;
	private int lineNodeWidth;
	private int lineThickness;
	private Color meanLineColor;
	private int meanLineNodeStyle;
	private int meanLineType;
	private int motionControlSpeed;
	private int paintDirection;
	/**
	 * A double with an int setter as well, so callers passing an int get it widened exactly.
	 */
	private double pieExplodeDistance;
	private int pieGap;
	private Color pieSlimLegColor;
	private float pieXRotation;
	private float pieYRotation;
	private ChartFillPattern[] qualitativeRangesColorList;
	private int qualitativeRangesWidth;
	private int radarArrowStyle;
	private float radarFillTransparence;
	private float radiusRange;
	private boolean showMotionBubble;
	private boolean showMotionLine;
	private int specialFeatureMeasureType;
	private int specialFeatureMeasureWidth;
	private Color stockDownBarColor;
	private Color stockLineColor;
	private Color stockUpBarColor;
	private float thresholdFillTransparency;
	private Color thresholdLineColor;
	private Color thresholdLineColor2;
	private int thresholdLineStyle;
	private double thresholdValue;
	private double thresholdValue2;
	private boolean useNodeColor;
	private int valueLabelType;
	private int verticalMargin;
	private boolean contour;
	private boolean fillThreshold;
	private boolean fillThreshold2;
	private boolean gaugeDialCurveIsFill;
	private boolean radarIsFill;
	private boolean radarIsShowColumnName;
	private boolean showMeanLine;
	private boolean showPieName;
	private boolean showThresholdLine;
	private boolean showThresholdLine2;
	private boolean suppressZeroLabel;
	private boolean use3DEffect;
	private boolean useDepth;
	private boolean useDropline;
	private boolean varyColorbyValues;
	private boolean ignoreNullValue;

	/**
	 * Returns the stored array itself, so a caller's writes into it change this object.
	 */
	public ChartFillPattern[] getAreaPatternList()
	{
		return areaPatternList;
	}

	/**
	 * Keeps the caller's array by reference, with no copy and no null check.
	 */
	public void setAreaPatternList(ChartFillPattern[] areaPatternList)
	{
		this.areaPatternList = areaPatternList;
	}

	public float getBarGap()
	{
		return barGap;
	}

	public void setBarGap(float barGap)
	{
		this.barGap = barGap;
	}

	public int getBarStyle()
	{
		return barStyle;
	}

	public void setBarStyle(int barStyle)
	{
		this.barStyle = barStyle;
	}

	public float getBarWidth()
	{
		return barWidth;
	}

	public void setBarWidth(float barWidth)
	{
		this.barWidth = barWidth;
	}

	public Map getBindedLineStyle()
	{
		return bindedLineStyle;
	}

	public void setBindedLineStyle(Map bindedLineStyle)
	{
		this.bindedLineStyle = bindedLineStyle;
	}

	public ChartFillPattern[] getComparativeMeasureColorList()
	{
		return comparativeMeasureColorList;
	}

	public void setComparativeMeasureColorList(ChartFillPattern[] comparativeMeasureColorList)
	{
		this.comparativeMeasureColorList = comparativeMeasureColorList;
	}

	public int getComparativeMeasureWidth()
	{
		return comparativeMeasureWidth;
	}

	public void setComparativeMeasureWidth(int comparativeMeasureWidth)
	{
		this.comparativeMeasureWidth = comparativeMeasureWidth;
	}

	/**
	 * The pen is independent of the contour flag, and setting one never changes the other.
	 */
	public ChartPenStyle getContourPen()
	{
		return contourPen;
	}

	public void setContourPen(ChartPenStyle contourPen)
	{
		this.contourPen = contourPen;
	}

	public boolean getCutBubble()
	{
		return cutBubble;
	}

	public void setCutBubble(boolean cutBubble)
	{
		this.cutBubble = cutBubble;
	}

	/**
	 * Java picks this overload for a Boolean argument, including a null literal. Null is stored as
	 * false instead of failing on unboxing. For example, setCutBubble((Boolean)null) leaves
	 * cutBubble false.
	 */
	public void setCutBubble(Boolean cutBubble)
	{
		this.cutBubble = cutBubble != null && cutBubble.booleanValue();
	}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	public int getDepthDirection()
	{
		return depthDirection;
	}

	public void setDepthDirection(int depthDirection)
	{
		this.depthDirection = depthDirection;
	}

	public int getDonutWidth()
	{
		return donutWidth;
	}

	public void setDonutWidth(int donutWidth)
	{
		this.donutWidth = donutWidth;
	}

	public Color getFeatureMeasureColor()
	{
		return featureMeasureColor;
	}

	public void setFeatureMeasureColor(Color featureMeasureColor)
	{
		this.featureMeasureColor = featureMeasureColor;
	}

	public double getGaugeAlertValueMax()
	{
		return gaugeAlertValueMax;
	}

	public void setGaugeAlertValueMax(double gaugeAlertValueMax)
	{
		this.gaugeAlertValueMax = gaugeAlertValueMax;
	}

	public double getGaugeAlertValueMin()
	{
		return gaugeAlertValueMin;
	}

	public void setGaugeAlertValueMin(double gaugeAlertValueMin)
	{
		this.gaugeAlertValueMin = gaugeAlertValueMin;
	}

	public int getGaugeBarLayout()
	{
		return gaugeBarLayout;
	}

	public void setGaugeBarLayout(int gaugeBarLayout)
	{
		this.gaugeBarLayout = gaugeBarLayout;
	}

	public ChartPenStyle getGaugeBarPen()
	{
		return gaugeBarPen;
	}

	public void setGaugeBarPen(ChartPenStyle gaugeBarPen)
	{
		this.gaugeBarPen = gaugeBarPen;
	}

	public int getGaugeDialCurveStyle()
	{
		return gaugeDialCurveStyle;
	}

	public void setGaugeDialCurveStyle(int gaugeDialCurveStyle)
	{
		this.gaugeDialCurveStyle = gaugeDialCurveStyle;
	}

	public int getGaugeDialLineArrowStyle()
	{
		return gaugeDialLineArrowStyle;
	}

	public void setGaugeDialLineArrowStyle(int gaugeDialLineArrowStyle)
	{
		this.gaugeDialLineArrowStyle = gaugeDialLineArrowStyle;
	}

	public int getGaugeDialLineStyle()
	{
		return gaugeDialLineStyle;
	}

	public void setGaugeDialLineStyle(int gaugeDialLineStyle)
	{
		this.gaugeDialLineStyle = gaugeDialLineStyle;
	}

	public int getGaugeDialOuterInnerGap()
	{
		return gaugeDialOuterInnerGap;
	}

	public void setGaugeDialOuterInnerGap(int gaugeDialOuterInnerGap)
	{
		this.gaugeDialOuterInnerGap = gaugeDialOuterInnerGap;
	}

	public int getGaugeDialStartAngle()
	{
		return gaugeDialStartAngle;
	}

	public void setGaugeDialStartAngle(int gaugeDialStartAngle)
	{
		this.gaugeDialStartAngle = gaugeDialStartAngle;
	}

	public int getGaugeDialStopAngle()
	{
		return gaugeDialStopAngle;
	}

	public void setGaugeDialStopAngle(int gaugeDialStopAngle)
	{
		this.gaugeDialStopAngle = gaugeDialStopAngle;
	}

	public double getGaugeErrorValueMax()
	{
		return gaugeErrorValueMax;
	}

	public void setGaugeErrorValueMax(double gaugeErrorValueMax)
	{
		this.gaugeErrorValueMax = gaugeErrorValueMax;
	}

	public double getGaugeErrorValueMin()
	{
		return gaugeErrorValueMin;
	}

	public void setGaugeErrorValueMin(double gaugeErrorValueMin)
	{
		this.gaugeErrorValueMin = gaugeErrorValueMin;
	}

	public double getGaugeNormalValueMax()
	{
		return gaugeNormalValueMax;
	}

	public void setGaugeNormalValueMax(double gaugeNormalValueMax)
	{
		this.gaugeNormalValueMax = gaugeNormalValueMax;
	}

	public double getGaugeNormalValueMin()
	{
		return gaugeNormalValueMin;
	}

	public void setGaugeNormalValueMin(double gaugeNormalValueMin)
	{
		this.gaugeNormalValueMin = gaugeNormalValueMin;
	}

	public int getHorizonalMargin()
	{
		return horizonalMargin;
	}

	public void setHorizonalMargin(int horizonalMargin)
	{
		this.horizonalMargin = horizonalMargin;
	}

	public ChartFillPattern[] getIndicatorColors()
	{
		return indicatorColors;
	}

	public void setIndicatorColors(ChartFillPattern[] indicatorColors)
	{
		this.indicatorColors = indicatorColors;
	}

	public Vector getIndicatorImages()
	{
		return indicatorImages;
	}

	public void setIndicatorImages(Vector indicatorImages)
	{
		this.indicatorImages = indicatorImages;
	}

	public Vector getIndicatorMaxValues()
	{
		return indicatorMaxValues;
	}

	public void setIndicatorMaxValues(Vector indicatorMaxValues)
	{
		this.indicatorMaxValues = indicatorMaxValues;
	}

	public Vector getIndicatorMinValues()
	{
		return indicatorMinValues;
	}

	public void setIndicatorMinValues(Vector indicatorMinValues)
	{
		this.indicatorMinValues = indicatorMinValues;
	}

	public ChartFillPattern getIndicatorOtherColor()
	{
		return indicatorOtherColor;
	}

	public void setIndicatorOtherColor(ChartFillPattern indicatorOtherColor)
	{
		this.indicatorOtherColor = indicatorOtherColor;
	}

	public String getIndicatorOtherImage()
	{
		return indicatorOtherImage;
	}

	public void setIndicatorOtherImage(String indicatorOtherImage)
	{
		this.indicatorOtherImage = indicatorOtherImage;
	}

	public String getIndicatorOtherName()
	{
		return indicatorOtherName;
	}

	public void setIndicatorOtherName(String indicatorOtherName)
	{
		this.indicatorOtherName = indicatorOtherName;
	}

	public Vector getIndicatorRangeNames()
	{
		return indicatorRangeNames;
	}

	public void setIndicatorRangeNames(Vector indicatorRangeNames)
	{
		this.indicatorRangeNames = indicatorRangeNames;
	}

	public String getIndictorImagePath()
	{
		return indictorImagePath;
	}

	public void setIndictorImagePath(String indictorImagePath)
	{
		this.indictorImagePath = indictorImagePath;
	}

	public boolean getIsHorizontal()
	{
		return isHorizontal;
	}

	public void setIsHorizontal(boolean isHorizontal)
	{
		this.isHorizontal = isHorizontal;
	}

	/**
	 * Same null-to-false rule as the other Boolean setters.
	 */
	public void setIsHorizontal(Boolean isHorizontal)
	{
		this.isHorizontal = isHorizontal != null && isHorizontal.booleanValue();
	}

	public int getLEDStyle()
	{
		return ledStyle;
	}

	public void setLEDStyle(int ledStyle)
	{
		this.ledStyle = ledStyle;
	}

	public boolean getLEDUsedImage()
	{
		return ledUsedImage;
	}

	public void setLEDUsedImage(boolean ledUsedImage)
	{
		this.ledUsedImage = ledUsedImage;
	}

	/**
	 * A null Boolean stores false here too.
	 */
	public void setLEDUsedImage(Boolean ledUsedImage)
	{
		this.ledUsedImage = ledUsedImage != null && ledUsedImage.booleanValue();
	}

	public Color getLineNodeColor()
	{
		return lineNodeColor;
	}

	public void setLineNodeColor(Color lineNodeColor)
	{
		this.lineNodeColor = lineNodeColor;
	}

	public float getLineNodeFillTransparency()
	{
		return lineNodeFillTransparency;
	}

	public void setLineNodeFillTransparency(float lineNodeFillTransparency)
	{
		this.lineNodeFillTransparency = lineNodeFillTransparency;
	}

	public int getLineNodeHeight()
	{
		return lineNodeHeight;
	}

	public void setLineNodeHeight(int lineNodeHeight)
	{
		this.lineNodeHeight = lineNodeHeight;
	}

	public List getLineNodeList()
	{
		return lineNodeList;
	}

	/**
	 * Java picks this overload for an ArrayList argument because it is more specific. The effect
	 * is the same as the List setter below.
	 */
	public void setLineNodeList(ArrayList lineNodeList)
	{
		this.lineNodeList = lineNodeList;
	}

	public void setLineNodeList(List lineNodeList)
	{
		this.lineNodeList = lineNodeList;
	}

	public ChartPenStyle getLineNodePen()
	{
		return lineNodePen;
	}

	public void setLineNodePen(ChartPenStyle lineNodePen)
	{
		this.lineNodePen = lineNodePen;
	}

	public int getLineNodeStyle()
	{
		return lineNodeStyle;
	}

	public void setLineNodeStyle(int lineNodeStyle)
	{
		this.lineNodeStyle = lineNodeStyle;
	}

	public int getLineNodeWidth()
	{
		return lineNodeWidth;
	}

	public void setLineNodeWidth(int lineNodeWidth)
	{
		this.lineNodeWidth = lineNodeWidth;
	}

	public int getLineThickness()
	{
		return lineThickness;
	}

	public void setLineThickness(int lineThickness)
	{
		this.lineThickness = lineThickness;
	}

	public Color getMeanLineColor()
	{
		return meanLineColor;
	}

	public void setMeanLineColor(Color meanLineColor)
	{
		this.meanLineColor = meanLineColor;
	}

	public int getMeanLineNodeStyle()
	{
		return meanLineNodeStyle;
	}

	public void setMeanLineNodeStyle(int meanLineNodeStyle)
	{
		this.meanLineNodeStyle = meanLineNodeStyle;
	}

	public int getMeanLineType()
	{
		return meanLineType;
	}

	public void setMeanLineType(int meanLineType)
	{
		this.meanLineType = meanLineType;
	}

	public int getMotionControlSpeed()
	{
		return motionControlSpeed;
	}

	public void setMotionControlSpeed(int motionControlSpeed)
	{
		this.motionControlSpeed = motionControlSpeed;
	}

	public int getPaintDirection()
	{
		return paintDirection;
	}

	public void setPaintDirection(int paintDirection)
	{
		this.paintDirection = paintDirection;
	}

	public double getPieExplodeDistance()
	{
		return pieExplodeDistance;
	}

	public void setPieExplodeDistance(double pieExplodeDistance)
	{
		this.pieExplodeDistance = pieExplodeDistance;
	}

	/**
	 * The int widens to double with no loss, so 5 is stored as 5.0.
	 */
	public void setPieExplodeDistance(int pieExplodeDistance)
	{
		this.pieExplodeDistance = pieExplodeDistance;
	}

	public int getPieGap()
	{
		return pieGap;
	}

	public void setPieGap(int pieGap)
	{
		this.pieGap = pieGap;
	}

	public Color getPieSlimLegColor()
	{
		return pieSlimLegColor;
	}

	public void setPieSlimLegColor(Color pieSlimLegColor)
	{
		this.pieSlimLegColor = pieSlimLegColor;
	}

	public float getPieXRotation()
	{
		return pieXRotation;
	}

	public void setPieXRotation(float pieXRotation)
	{
		this.pieXRotation = pieXRotation;
	}

	public float getPieYRotation()
	{
		return pieYRotation;
	}

	public void setPieYRotation(float pieYRotation)
	{
		this.pieYRotation = pieYRotation;
	}

	public ChartFillPattern[] getQualitativeRangesColorList()
	{
		return qualitativeRangesColorList;
	}

	public void setQualitativeRangesColorList(ChartFillPattern[] qualitativeRangesColorList)
	{
		this.qualitativeRangesColorList = qualitativeRangesColorList;
	}

	public int getQualitativeRangesWidth()
	{
		return qualitativeRangesWidth;
	}

	public void setQualitativeRangesWidth(int qualitativeRangesWidth)
	{
		this.qualitativeRangesWidth = qualitativeRangesWidth;
	}

	public int getRadarArrowStyle()
	{
		return radarArrowStyle;
	}

	public void setRadarArrowStyle(int radarArrowStyle)
	{
		this.radarArrowStyle = radarArrowStyle;
	}

	public float getRadarFillTransparence()
	{
		return radarFillTransparence;
	}

	public void setRadarFillTransparence(float radarFillTransparence)
	{
		this.radarFillTransparence = radarFillTransparence;
	}

	public float getRadiusRange()
	{
		return radiusRange;
	}

	public void setRadiusRange(float radiusRange)
	{
		this.radiusRange = radiusRange;
	}

	/**
	 * showMotionBubble and showMotionLine have only primitive setters. Passing a null Boolean to
	 * them unboxes and throws NullPointerException.
	 */
	public boolean getShowMotionBubble()
	{
		return showMotionBubble;
	}

	public void setShowMotionBubble(boolean showMotionBubble)
	{
		this.showMotionBubble = showMotionBubble;
	}

	public boolean getShowMotionLine()
	{
		return showMotionLine;
	}

	public void setShowMotionLine(boolean showMotionLine)
	{
		this.showMotionLine = showMotionLine;
	}

	public int getSpecialFeatureMeasureType()
	{
		return specialFeatureMeasureType;
	}

	public void setSpecialFeatureMeasureType(int specialFeatureMeasureType)
	{
		this.specialFeatureMeasureType = specialFeatureMeasureType;
	}

	public int getSpecialFeatureMeasureWidth()
	{
		return specialFeatureMeasureWidth;
	}

	public void setSpecialFeatureMeasureWidth(int specialFeatureMeasureWidth)
	{
		this.specialFeatureMeasureWidth = specialFeatureMeasureWidth;
	}

	public Color getStockDownBarColor()
	{
		return stockDownBarColor;
	}

	public void setStockDownBarColor(Color stockDownBarColor)
	{
		this.stockDownBarColor = stockDownBarColor;
	}

	public Color getStockLineColor()
	{
		return stockLineColor;
	}

	public void setStockLineColor(Color stockLineColor)
	{
		this.stockLineColor = stockLineColor;
	}

	public Color getStockUpBarColor()
	{
		return stockUpBarColor;
	}

	public void setStockUpBarColor(Color stockUpBarColor)
	{
		this.stockUpBarColor = stockUpBarColor;
	}

	public float getThresholdFillTransparency()
	{
		return thresholdFillTransparency;
	}

	public void setThresholdFillTransparency(float thresholdFillTransparency)
	{
		this.thresholdFillTransparency = thresholdFillTransparency;
	}

	public Color getThresholdLineColor()
	{
		return thresholdLineColor;
	}

	public void setThresholdLineColor(Color thresholdLineColor)
	{
		this.thresholdLineColor = thresholdLineColor;
	}

	public Color getThresholdLineColor2()
	{
		return thresholdLineColor2;
	}

	public void setThresholdLineColor2(Color thresholdLineColor2)
	{
		this.thresholdLineColor2 = thresholdLineColor2;
	}

	public int getThresholdLineStyle()
	{
		return thresholdLineStyle;
	}

	public void setThresholdLineStyle(int thresholdLineStyle)
	{
		this.thresholdLineStyle = thresholdLineStyle;
	}

	/**
	 * The two threshold values, colors and flags form independent pairs. Nothing here orders
	 * thresholdValue against thresholdValue2.
	 */
	public double getThresholdValue()
	{
		return thresholdValue;
	}

	public void setThresholdValue(double thresholdValue)
	{
		this.thresholdValue = thresholdValue;
	}

	public double getThresholdValue2()
	{
		return thresholdValue2;
	}

	public void setThresholdValue2(double thresholdValue2)
	{
		this.thresholdValue2 = thresholdValue2;
	}

	public boolean getUseNodeColor()
	{
		return useNodeColor;
	}

	public void setUseNodeColor(boolean useNodeColor)
	{
		this.useNodeColor = useNodeColor;
	}

	/**
	 * A null Boolean stores false.
	 */
	public void setUseNodeColor(Boolean useNodeColor)
	{
		this.useNodeColor = useNodeColor != null && useNodeColor.booleanValue();
	}

	public int getValueLabelType()
	{
		return valueLabelType;
	}

	public void setValueLabelType(int valueLabelType)
	{
		this.valueLabelType = valueLabelType;
	}

	public int getVerticalMargin()
	{
		return verticalMargin;
	}

	public void setVerticalMargin(int verticalMargin)
	{
		this.verticalMargin = verticalMargin;
	}

	/**
	 * This flag is separate from contourPen, and changing one leaves the other as it is.
	 */
	public boolean isContour()
	{
		return contour;
	}

	public void setContour(boolean contour)
	{
		this.contour = contour;
	}

	/**
	 * A null Boolean stores false.
	 */
	public void setContour(Boolean contour)
	{
		this.contour = contour != null && contour.booleanValue();
	}

	public boolean isFillThreshold()
	{
		return fillThreshold;
	}

	public void setFillThreshold(boolean fillThreshold)
	{
		this.fillThreshold = fillThreshold;
	}

	/**
	 * A null Boolean stores false. The second threshold's fill flag below follows the same rule.
	 */
	public void setFillThreshold(Boolean fillThreshold)
	{
		this.fillThreshold = fillThreshold != null && fillThreshold.booleanValue();
	}

	public boolean isFillThreshold2()
	{
		return fillThreshold2;
	}

	public void setFillThreshold2(boolean fillThreshold2)
	{
		this.fillThreshold2 = fillThreshold2;
	}

	public void setFillThreshold2(Boolean fillThreshold2)
	{
		this.fillThreshold2 = fillThreshold2 != null && fillThreshold2.booleanValue();
	}

	public boolean isGaugeDialCurveIsFill()
	{
		return gaugeDialCurveIsFill;
	}

	public void setGaugeDialCurveIsFill(boolean gaugeDialCurveIsFill)
	{
		this.gaugeDialCurveIsFill = gaugeDialCurveIsFill;
	}

	/**
	 * A null Boolean stores false.
	 */
	public void setGaugeDialCurveIsFill(Boolean gaugeDialCurveIsFill)
	{
		this.gaugeDialCurveIsFill = gaugeDialCurveIsFill != null && gaugeDialCurveIsFill.booleanValue();
	}

	public boolean isRadarIsFill()
	{
		return radarIsFill;
	}

	public void setRadarIsFill(boolean radarIsFill)
	{
		this.radarIsFill = radarIsFill;
	}

	public void setRadarIsFill(Boolean radarIsFill)
	{
		this.radarIsFill = radarIsFill != null && radarIsFill.booleanValue();
	}

	public boolean isRadarIsShowColumnName()
	{
		return radarIsShowColumnName;
	}

	public void setRadarIsShowColumnName(boolean radarIsShowColumnName)
	{
		this.radarIsShowColumnName = radarIsShowColumnName;
	}

	public void setRadarIsShowColumnName(Boolean radarIsShowColumnName)
	{
		this.radarIsShowColumnName = radarIsShowColumnName != null && radarIsShowColumnName.booleanValue();
	}

	public boolean isShowMeanLine()
	{
		return showMeanLine;
	}

	public void setShowMeanLine(boolean showMeanLine)
	{
		this.showMeanLine = showMeanLine;
	}

	/**
	 * A null Boolean stores false.
	 */
	public void setShowMeanLine(Boolean showMeanLine)
	{
		this.showMeanLine = showMeanLine != null && showMeanLine.booleanValue();
	}

	public boolean isShowPieName()
	{
		return showPieName;
	}

	public void setShowPieName(boolean showPieName)
	{
		this.showPieName = showPieName;
	}

	public void setShowPieName(Boolean showPieName)
	{
		this.showPieName = showPieName != null && showPieName.booleanValue();
	}

	public boolean isShowThresholdLine()
	{
		return showThresholdLine;
	}

	public void setShowThresholdLine(boolean showThresholdLine)
	{
		this.showThresholdLine = showThresholdLine;
	}

	public void setShowThresholdLine(Boolean showThresholdLine)
	{
		this.showThresholdLine = showThresholdLine != null && showThresholdLine.booleanValue();
	}

	public boolean isShowThresholdLine2()
	{
		return showThresholdLine2;
	}

	public void setShowThresholdLine2(boolean showThresholdLine2)
	{
		this.showThresholdLine2 = showThresholdLine2;
	}

	public void setShowThresholdLine2(Boolean showThresholdLine2)
	{
		this.showThresholdLine2 = showThresholdLine2 != null && showThresholdLine2.booleanValue();
	}

	public boolean isSuppressZeroLabel()
	{
		return suppressZeroLabel;
	}

	public void setSuppressZeroLabel(boolean suppressZeroLabel)
	{
		this.suppressZeroLabel = suppressZeroLabel;
	}

	public void setSuppressZeroLabel(Boolean suppressZeroLabel)
	{
		this.suppressZeroLabel = suppressZeroLabel != null && suppressZeroLabel.booleanValue();
	}

	public boolean isUse3DEffect()
	{
		return use3DEffect;
	}

	public void setUse3DEffect(boolean use3DEffect)
	{
		this.use3DEffect = use3DEffect;
	}

	/**
	 * A null Boolean stores false, so a missing setting turns the 3D effect off.
	 */
	public void setUse3DEffect(Boolean use3DEffect)
	{
		this.use3DEffect = use3DEffect != null && use3DEffect.booleanValue();
	}

	public boolean isUseDepth()
	{
		return useDepth;
	}

	public void setUseDepth(boolean useDepth)
	{
		this.useDepth = useDepth;
	}

	public void setUseDepth(Boolean useDepth)
	{
		this.useDepth = useDepth != null && useDepth.booleanValue();
	}

	public boolean isUseDropline()
	{
		return useDropline;
	}

	public void setUseDropline(boolean useDropline)
	{
		this.useDropline = useDropline;
	}

	public void setUseDropline(Boolean useDropline)
	{
		this.useDropline = useDropline != null && useDropline.booleanValue();
	}

	public boolean isVaryColorbyValues()
	{
		return varyColorbyValues;
	}

	public void setVaryColorbyValues(boolean varyColorbyValues)
	{
		this.varyColorbyValues = varyColorbyValues;
	}

	public void setVaryColorbyValues(Boolean varyColorbyValues)
	{
		this.varyColorbyValues = varyColorbyValues != null && varyColorbyValues.booleanValue();
	}

	/**
	 * A null Boolean stores false, as with the other Boolean setters.
	 */
	public void setIgnoreNullValue(Boolean ignoreNullValue)
	{
		this.ignoreNullValue = ignoreNullValue != null && ignoreNullValue.booleanValue();
	}

	/**
	 * Returns the string as last set, even while int rows are set and getLineStyles is ignoring
	 * it.
	 */
	public String getLineStyleList()
	{
		return lineStyleList;
	}

	/**
	 * Setting the string does not clear rows set through the int[][] overload. getLineStyles keeps
	 * using those rows until they are set back to null.
	 */
	public void setLineStyleList(String lineStyleList)
	{
		this.lineStyleList = lineStyleList;
	}

	/**
	 * Sets the line styles as rows of curve type, dash pattern and width in pixels; they take
	 * the place of the string form in getLineStyles.
	 */
	public void setLineStyleList(int[][] rows)
	{
		// The array is kept by reference, so later changes to it show up in getLineStyles. Passing
		// null makes the string form count again.
		this.lineStyleRows = rows;
	}

	/**
	 * Returns the line style of each series, from the rows when they are set, else from the
	 * string form. A series whose entry can't be read gets the default line style.
	 */
	public ChartLineStyle[] getLineStyles()
	{
		// The rows win whenever they are non-null. An empty rows array yields zero styles even if
		// a string is set.
		if (lineStyleRows != null)
		{
			ChartLineStyle[] styles = new ChartLineStyle[lineStyleRows.length];
			for (int i = 0; i < styles.length; i++)
			{
				int[] row = lineStyleRows[i];
				// A row needs at least the curve type and the dash pattern, and a null or shorter
				// row gets the no-argument ChartLineStyle. For example, {2, 1, 3} becomes "2,1,3",
				// {2, 1} becomes "2,1", and elements past index 2 are dropped. Unlike the string
				// path, this path has no catch around the constructor.
				styles[i] = row == null || row.length < 2 ? new ChartLineStyle()
						: new ChartLineStyle(row[0] + "," + row[1] + (row.length > 2 ? "," + row[2] : ""));
			}
			return styles;
		}
		// A null or empty string gives an empty array, never null, so callers can loop without a
		// check.
		if (lineStyleList == null || lineStyleList.length() == 0)
		{
			return new ChartLineStyle[0];
		}
		// StringTokenizer skips empty pieces, so "0,1,2;;1,0,3" counts two entries. countTokens
		// runs before any nextToken so that the array size matches the entries still to read.
		StringTokenizer st = new StringTokenizer(lineStyleList, ";");
		ChartLineStyle[] styles = new ChartLineStyle[st.countTokens()];
		for (int i = 0; i < styles.length; i++)
		{
			String entry = st.nextToken();
			try
			{
				// Spaces around an entry are trimmed, so " 1,0,3" is passed on as "1,0,3".
				styles[i] = new ChartLineStyle(entry.trim());
			}
			catch (RuntimeException e)
			{
				// Each entry has its own catch, so an entry that throws a RuntimeException gets
				// the default style in its slot and the entries after it still load.
				styles[i] = new ChartLineStyle();
			}
		}
		return styles;
	}

	/**
	 * Returns the stored array itself, which starts as {1, 1, 1}. A caller's writes into it change
	 * the counts.
	 */
	public int[] getBulletData()
	{
		return bulletData;
	}

	/**
	 * Sets the numbers of the bullet data from "ranges;comparative;feature". Missing or
	 * unreadable numbers count 0.
	 */
	public void setBulletDataSize(String size)
	{
		// A fresh array on every call, so a null or short input resets each missing count to 0
		// instead of keeping the old one.
		int[] data = new int[3];
		// Null leaves all three counts at 0, replacing the {1, 1, 1} default.
		if (size != null)
		{
			// split drops trailing empty strings, so "4;2;" gives two parts and a third count of
			// 0. "4;;2" keeps the middle empty part, which then fails to parse and stores 0.
			String[] parts = size.split(";");
			// Parts after the third are ignored, so "1;2;3;4" gives {1, 2, 3}.
			for (int i = 0; i < parts.length && i < 3; i++)
			{
				try
				{
					// trim lets " 3 " read as 3, and negative numbers are kept as they are.
					data[i] = Integer.parseInt(parts[i].trim());
				}
				catch (NumberFormatException e)
				{
					data[i] = 0;
				}
			}
		}
		bulletData = data;
	}

	/**
	 * Returns the stored three-element array. Writing into it changes the fills that the gauge
	 * color getters read.
	 */
	public ChartFillPattern[] getGuagePatterns()
	{
		return guagePatterns;
	}

	/**
	 * Always builds a new array of exactly three, which keeps indexes 0 to 2 valid for the color
	 * getters. Null fills are accepted, and colorOf turns them into its default.
	 */
	public void setGuagePatterns(ChartFillPattern normal, ChartFillPattern alert, ChartFillPattern error)
	{
		guagePatterns = new ChartFillPattern[]{ normal, alert, error };
	}

	/**
	 * Returns the main color of a fill, or the default when the fill has none.
	 */
	private static Color colorOf(ChartFillPattern pattern, Color defaultColor)
	{
		// instanceof is false for null, so a null pattern falls through every branch to the
		// default.
		Color c = null;
		if (pattern instanceof ChartColorPattern)
		{
			c = ((ChartColorPattern)pattern).getColor();
		}
		else if (pattern instanceof ChartGradientPattern)
		{
			// A gradient contributes only its start color.
			c = ((ChartGradientPattern)pattern).getStartColor().getColor();
		}
		else if (pattern instanceof ChartTexturePattern && ((ChartTexturePattern)pattern).getForeground() != null)
		{
			// A texture counts only when its foreground is set. A texture without one, and any
			// fill type not listed, gets the default.
			c = ((ChartTexturePattern)pattern).getForeground().getColor();
		}
		// A pattern whose own color comes back null also falls back to the default.
		return c == null ? defaultColor : c;
	}

	/** the color of the normal range of gauges */
	public Color getGaugeNormalColor()
	{
		// With the default fills this returns green from the ChartColorPattern. After
		// setGuagePatterns(null, alert, error) it still returns Color.green, through the fallback.
		return colorOf(guagePatterns[0], Color.green);
	}

	/** the color of the alert range of gauges */
	public Color getGaugeAlertColor()
	{
		// Reads index 1 of the gauge fills, with yellow as the fallback.
		return colorOf(guagePatterns[1], Color.yellow);
	}

	/** the color of the error range of gauges */
	public Color getGaugeErrorColor()
	{
		// Reads index 2 of the gauge fills, with red as the fallback.
		return colorOf(guagePatterns[2], Color.red);
	}

	/**
	 * Returns the style of the bars of gauges, which is the bar style of the graphs.
	 */
	public int getGaugeBarStyle()
	{
		// Shares the barStyle field, so setBarStyle also changes what gauges report. There is no
		// separate gauge bar style to set.
		return barStyle;
	}
}
