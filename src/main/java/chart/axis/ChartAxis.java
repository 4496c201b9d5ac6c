package chart.axis;

import chart.ChartLabelBase;
import chart.ChartObject;
import chart.data.ChartDataFilter;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the common attributes and behavior for all axes. An axis is one of
 * the horizontal or vertical boundaries of a bounded graphic area. This class
 * also includes the subclass and intrinsic data structures for the chart axes.
 */
public class ChartAxis extends ChartObject
{
	/** No type of tick mark is drawn. */
	public static final int TICK_TYPE_NONE = 0;

	/** The tick mark is drawn on the outside of the plot area. */
	public static final int TICK_TYPE_OUTSIDE = 1;

	/** The tick mark is drawn on the inside of the plot area. */
	public static final int TICK_TYPE_INSIDE = 2;

	/** The tick mark crosses the axis. */
	public static final int TICK_TYPE_CROSS = 3;

	/** Do not show axis. */
	public final static int POSITION_NONE = 0;

	/** Displays the axis at the top of the plot area. */
	public final static int POSITION_TOP = 1;

	/** Displays the axis at the left of the plot area. */
	public final static int POSITION_LEFT = 2;

	/** Displays the axis at the bottom of the plot area. */
	public final static int POSITION_BOTTOM = 3;

	/** Displays the axis at the right of the plot area. */
	public final static int POSITION_RIGHT = 4;

	/** Adjust axis position automatically. For 3D chart specially. */
	public final static int POSITION_3D_AUTO = 5;

	/** Labels are positioned outside the plot area. */
	public static final int LABEL_TYPE_OUTSIDE = 0;

	/** Labels are positioned inside the plot area. */
	public static final int LABEL_TYPE_INSIDE = 1;

	/** The category axis value unit is date type. */
	public static final int AXIS_UNIT_DATE = 1;

	/** The category axis value unit is number type. */
	public static final int AXIS_UNIT_NUMBER = 2;

	/** The time unit. */
	public static final int AXIS_DATE_UNIT_YEAR = 0;

	public static final int AXIS_DATE_UNIT_QUARTER = 1;

	public static final int AXIS_DATE_UNIT_MONTH = 2;

	public static final int AXIS_DATE_UNIT_WEEK = 3;

	public static final int AXIS_DATE_UNIT_DAY = 4;

	public static final int AXIS_DATE_UNIT_HOUR = 5;

	public static final int AXIS_DATE_UNIT_MINUTE = 6;

	public static final int AXIS_DATE_UNIT_SECOND = 7;

	/** End points of the axis line. */
	protected float[][] axisPoint;

	/** Points of the tick mark. */
	protected float[][] majorTickMarkPoint;

	/** Points of the minor tick mark. */
	protected float[][] minorTickMarkPoint;

	/** The point of the label location. */
	protected float[][] labelPoint;

	/** The painting location of the labels. */
	private int[][] labelOrientation;

	/** Arrow style drawn at the end of the axis. */
	private int arrowStyle;

	/** Unit width. */
	private int unitWidth = -1;

	/** Angle of the axis when the labels were located. */
	private double currentAxisAngle;

	/** Axis position, such as POSITION_TOP. */
	protected int position;

	/** Axis line. */
	private Line2D.Float axisLine;

	/** Width difference of a label caused by text shearing. */
	private float shearOffset;

	/** The properties which are used for axis. */
	protected ChartAxisProperties properties;

	/** Perform filtering and group operates on the data at the appropriate stage. */
	protected ChartDataFilter filter;

	/** The labels to be painted are given a special container to be kept. */
	protected ChartLabelBase[] paintingLabels;

	/** The text style. */
	protected ChartTextStyle textStyle;

	/** Whether current axis is visible. */
	private boolean shown;

	/** The bounds of the labels. */
	private Point2D.Double[][] labelBounds;

	/** Label step count. */
	private int labelStep;

	/** Painting count of the labels. */
	protected int paintLabelLength;

	/** The number of the tick marks. */
	protected int numOfTicks;

	/** Painting length of the labels. */
	protected int paintingLabelsLength;

	/** Offset. */
	private int axisOffset;

	/** Label offset x. */
	private float labelOffsetX;

	/** Label offset y. */
	private float labelOffsetY;

	/** Whether the axis is a depth axis. */
	protected boolean isDepth = false;

	/** Text rotation before transforming. */
	protected double orignRotate = 0;

	/** Number of minor ticks between major ticks. */
	protected int minorTickNumber = 0;

	/** Major text style. */
	protected ChartTextStyle majorTextStyle;

	/** Minor text style. */
	protected ChartTextStyle minorTextStyle;

	/** Whether use major tick. */
	protected boolean correlatedMajorTickMark;

	/** Whether use minor tick. */
	protected boolean correlatedMinorTickMark;

	/** Whether use minor label. */
	protected boolean correlatedMinorLabel;
	
	protected boolean initedLabelStyle = false;
	
	public static final int POSITION_AXIS_BETWEEN_TICKMARKS = 1;
	public static final int POSITION_AXIS_ON_TICKMARKS = 0;
	
	/** Axis label auto orientation (rotate). */
	protected boolean labelAutoRotate = false;
	
	/** Rotation of the label. */
	protected double rotation = 0;
	
	protected double monirrotation = 0;
	
	public double[] tickmarkValue;
	
	public int scrollTickmarkIdx = 0;
	
	public boolean unScroll = true;
	
	boolean located = false;
	
	float layerL = (float)200;
	/**
	 * Constructor for ChartAxis.
	 * @param properties. 
	 */
	ChartAxis(ChartAxisProperties properties)
	{
		this.properties = properties;
	}

	/**
	 * Init the axis.
	 */
	@Override
	public void init()
	{
		// paintingLabels must be set before init, because its length fixes the sizes of
		// labelOrientation and labelBounds.
		paintingLabelsLength = paintingLabels.length;
		arrowStyle = 0;
		// A clone is used so that rotation changes here stay off the properties style. Word wrap
		// is the exception: it is turned off in both when the text is rotated.
		textStyle = (ChartTextStyle) properties.getLabelTextStyle().clone();
		// Init axis line and the points of the axis.
		axisLine = new Line2D.Float();
		this.axisPoint = new float[2][2];
		
		labelOffsetX = 0.0F;
		labelOffsetY = 0.0F;
		if (properties.isShowTickMarkLabels())
		{
			labelOrientation = new int[this.paintingLabelsLength][2];
			labelBounds = new Point2D.Double[this.paintingLabelsLength][4];
			labelStep = this.properties.getLabelEveryNTickMarks();
			// The step is kept at 1 or more, because the label loops advance by it.
			labelStep = labelStep > 1 ? labelStep : 1;
			// Rotation.
			orignRotate = textStyle.getRotation();
			double rotation = formatAngle(textStyle.getRotation());
			textStyle.setRotation(rotation);
			if (rotation != 0 && textStyle.getWordWrapper())
			{
				textStyle.setWordWrapper(false);
				properties.getLabelTextStyle().setWordWrapper(false);
			}
		}
	}
	
	/**
	 * Only compute the points for painting.
	 */
	@Override
	public void locate() {
		// The wrap width is set first, because label dimensions measured during location depend on
		// it.
		setWrapWidth();
		if (this.properties.isShowTickMarkLabels() && position != POSITION_NONE) {
			// For axis label orientation.
			if (labelAutoRotate && this.properties.IsLabelFontAutomaticOrientation() && textStyle != null)
				textStyle.setRotation(-Math.PI / 6);
			labelsLocate();
		}
		located = true;
	}
	
	/**
	 * Updates the wrap width according to the text style.
	 */
	public void setWrapWidth() {
		if( !custommerConstant() ) {
			if( textStyle.getWordWrapper() && unitWidth > 0 ) 
				textStyle.setWordWrap( labelStep>1?(float)(labelStep*unitWidth):unitWidth );
		} else {
			if( majorTextStyle != null && majorTextStyle.getWordWrapper() && unitWidth > 0)
				majorTextStyle.setWordWrap( unitWidth);
			if( minorTextStyle != null && minorTextStyle.getWordWrapper() && unitWidth > 0)
				minorTextStyle.setWordWrap( unitWidth);
				
			if( textStyle.getWordWrapper() && unitWidth > 0 )
				textStyle.setWordWrap( unitWidth );

			if (this.isScroll() && this instanceof ChartCategoryAxis) {
				int count = this.paintingLabelsLength;
				// A count of 0 is raised to 1 to avoid dividing by zero. The integer division
				// rounds down, so 100 over 3 gives 33.
				if (count==0) count = 1;
				if( majorTextStyle != null && majorTextStyle.getWordWrapper() && unitWidth > 0 )
					majorTextStyle.setWordWrap( unitWidth/count);
				if( textStyle.getWordWrapper() && unitWidth > 0 )
					textStyle.setWordWrap( unitWidth/count);
				if( minorTextStyle != null && minorTextStyle.getWordWrapper() && unitWidth > 0 )
					minorTextStyle.setWordWrap( unitWidth/count);
			}
		}
	}
	
	/**
	 * Returns the dimension of the maximum label for painting. This dimension
	 * is used to compute axis location.
	 * @return The max dimension of the labels.
	 */
	public Dimension getMaxDimensionOfLabelsFor3D() {
		// Set the property's text style for the painting labels.
		// And resets all of the width of the painting labels.
		resetTextStyle();
		if (!initedLabelStyle)
			setPaintingLabelTextStyle(textStyle);
		Dimension dm = new Dimension();
		if (paintingLabels != null) {
			if (textStyle.getWordWrapper() && unitWidth > 0) {
				textStyle.setWordWrap(unitWidth);
			}
			float[] labelArray = calculateLabelsDimension();
			dm.width = (int) labelArray[0];
			dm.height = (int) labelArray[1];
		}
		return dm;
	}
	/**
	 * Returns the dimension of the maximum label for painting. This dimension
	 * is used to compute axis location.
	 * @return The max dimension of the labels.
	 */
	public Dimension getMaxDimensionOfLabels() {
		// Set the property's text style for the painting labels.
		// And resets all of the width of the painting labels.
		resetTextStyle();
		if (!initedLabelStyle)
			setPaintingLabelTextStyle(textStyle);
		Dimension dm = new Dimension();
		if (paintingLabels != null)
		{
			if (textStyle.getWordWrapper() && unitWidth > 0)
				textStyle.setWordWrap(unitWidth);
			
			// Inside labels take no space outside the plot, so they report a zero size.
			if ( this.properties.getLabelPosition() == LABEL_TYPE_INSIDE) {
				dm.width = 0; dm.height=0;
				return dm;
			}		
			
			float[] labelArray = calculateLabelsDimension();
			dm.width = (int) labelArray[0];
			dm.height = (int) labelArray[1];
		}
		return dm;
	}
	public double getAxisFristLabelWidht() {
		if (paintingLabels == null)
			return 0;
		if (paintingLabels.length == 0)
			return 0;
		double labelWidth = 0;
		labelWidth = textStyle.getDimension(this.paintingLabels[0].getLabelText()).getWidth();
		return labelWidth;
	}	
	
	public double getBottomAxisFristLabelWidht() {
		if (paintingLabels == null)
			return 0;
		if (paintingLabels.length == 0)
			return 0;
		double labelWidth = 0;
		if (!this.initedLabelStyle)
			labelWidth = textStyle.getDimension(this.paintingLabels[0].getLabelText()).getWidth();
		else
			labelWidth = paintingLabels[0].getChartTextStyle().getDimension(this.paintingLabels[0].getLabelText()).getWidth();
		// This returns how far the first label overhangs the axis start. It is 0 for rotations in
		// (0, π/2] or [π, 3π/2), and twice the width for other rotations.
		double axixRotation = formatAngle(textStyle.getRotation());
		if ( axixRotation != 0) {
			if (axixRotation > 0 && axixRotation <= Math.PI/2) {
				return 0;
			} else if (axixRotation >= Math.PI && axixRotation < Math.PI*1.5) {
				return 0;
			} else
				return labelWidth*2;
		} 
		this.getAxisLength();
		return labelWidth;
	}	
	
	public double getAxisLastLabelWidht() {
		if (paintingLabels == null)
			return 0;
		if ( paintingLabels.length == 0 || paintingLabels.length==1)
			return 0;
		double labelWidth = 0;
		labelWidth = textStyle.getDimension(this.paintingLabels[paintingLabels.length-1].getLabelText()).getWidth();
		return labelWidth;
	}	
	
	public double getBottomAxisLastLabelWidht() {
		if (paintingLabels == null)
			return 0;
		if ( paintingLabels.length == 0 || paintingLabels.length==1)
			return 0;
		double labelWidth=0;
		if (!this.initedLabelStyle)
			labelWidth = textStyle.getDimension(this.paintingLabels[paintingLabels.length-1].getLabelText()).getWidth();
		else
			labelWidth = paintingLabels[paintingLabels.length-1].getChartTextStyle().getDimension(this.paintingLabels[paintingLabels.length-1].getLabelText()).getWidth();
		double axixRotation = formatAngle(textStyle.getRotation());
		if ( axixRotation != 0) {
			// For the last label the overhang is 0 in [π/2, π) or [3π/2, 2π), and twice the width
			// otherwise.
			if ( (axixRotation >= Math.PI/2 && axixRotation < Math.PI) || 
				 (axixRotation >= Math.PI*1.5 && axixRotation < Math.PI*2) ) {
				return 0;
			} else
				return labelWidth*2;
		} 
		return labelWidth;
	}	
	
	/**
	 * Paints the axis.
	 * @param g2d
	 *            The 2D graphics context provided to the paint method.
	 */
	@Override
	public void paint(Graphics2D g2d) {
		if (position==this.POSITION_NONE)
			return;
		// Labels are located again on every paint. Tick marks are drawn after the labels, so they
		// are painted over them.
		locate();
		drawAxis(g2d, axisPoint);
		// Show tick mark labels.
		if (this.properties.isShowTickMarkLabels())
			drawLabels(g2d);
		// Draws the tick marks.

		if (this.properties.getTickMarkType() != this.TICK_TYPE_NONE)
			drawTickMark(g2d, this.properties.getTickMarkPen(),
					majorTickMarkPoint, this.properties.getTickMarkLength(),
					this.properties.getTickMarkType(), numOfTicks);
		// Draws the minor tick marks.
		if (this.properties.getMinorTickMarkType() != this.TICK_TYPE_NONE)
			drawTickMark(g2d,
					this.properties.getMinorTickMarkProperties()
							.getTickMarkPen(), minorTickMarkPoint,
					this.properties.getMinorTickMarkLength(),
					this.properties.getMinorTickMarkType(), numOfTicks - 1);
	}
	
	/**
	 * Paints the axis.
	 * @param g2d
	 *            The 2D graphics context provided to the paint method.
	 * @param axis
	 *            The coordinates of the axis.
	 */
	protected void drawAxis(Graphics2D g2d, float[][] axis) {
		GeneralPath axisPath = new GeneralPath();
		axisPath.reset();
		axisPath.moveTo(axis[0][0], axis[0][1]);
		axisPath.lineTo(axis[1][0], axis[1][1]);
		this.properties.getAxisPen().draw(g2d, axisPath);
		axisLine.setLine(axis[0][0], axis[0][1], axis[1][0], axis[1][1]);
		if (this instanceof ChartCategoryAxis)
			return;

		if (arrowStyle != 0) {
			// The arrow is turned a quarter turn clockwise from the axis direction and drawn at
			// the end point axis[1]. Category axes return before this and never get an arrow.
			double angle = atan(axis[1][1] - axis[0][1], axis[1][0]
					- axis[0][0])
					- Math.PI / 2;
			ChartAxisArrowStyle arrow = new ChartAxisArrowStyle(
					this.arrowStyle);
			arrow.draw(g2d, (int) axis[1][0], (int) axis[1][1], angle);
		}
	}

	/**
	 * Paints the tick marks.
	 * @param g2d
	 * @param style
	 *            Tick mark pen style.
	 * @param pt
	 *            The coordinates of the tick marks.
	 * @param tickLen
	 *            The length of the tick mark.
	 * @param type
	 *            The tick mark type, such as TICK_TYPE_CROSS.
	 * @param cout
	 *            Tick mark count.
	 */
	protected void drawTickMark(Graphics2D g2d, ChartPenStyle style,
			float[][] pt, float tickLen, int type, int cout) {
		if (pt == null || pt.length == 0)
			return;
		GeneralPath p = new GeneralPath();
		float ax = 0, ay = 0, bx = 0, by = 0;
		float[] point = new float[2];
		// Tick marks are perpendicular to the axis.
		float angle = (float) (getAxisAngle() + Math.PI / 2);

		angle = (float) (angle - (angle > 2 * Math.PI ? 2 * Math.PI : 0));
		
        float cos = (float)Math.cos(angle);float sin = (float)Math.sin(angle);
		ChartPenStyle penStyle = null;
		int i = 0;
		penStyle = (ChartPenStyle) style.clone();
		// Only the first cout points are drawn, so pt must hold at least cout rows. Minor ticks
		// are called with numOfTicks - 1.
		for (int j = 0; j < cout; j++) {
			// Tick mark length.
			float tickMarkLength = tickLen;
			point[0] = pt[j][0];
			point[1] = pt[j][1];

			p.reset();
			switch (type) {
			// Draw tick mark outside of the plot area.
			case ChartAxis.TICK_TYPE_OUTSIDE:
				// Sine is subtracted because screen y points down. On a BOTTOM axis the angle
				// becomes 3π/2 and sin is -1, so ay = y + length and the tick points down, away
				// from the plot. On a LEFT axis cos is -1, so the tick points left.
				ax = point[0] + Math.round(tickMarkLength * cos);
				ay = point[1] - Math.round(tickMarkLength * sin);
				p.moveTo(ax , ay);
				p.lineTo(point[0], point[1]);
				break;
			// Draw tick mark inside the plot area.
			case ChartAxis.TICK_TYPE_INSIDE:
				ax = point[0] - Math.round(tickMarkLength * cos);
				ay = point[1] + Math.round(tickMarkLength * sin);
				p.moveTo(ax , ay);
				p.lineTo(point[0], point[1]);
				break;
			// Draw tick mark across the axis.
			case ChartAxis.TICK_TYPE_CROSS:
				// A crossing tick puts (length + 1) / 2 on each side of the axis. Each side is
				// rounded to a whole pixel, so a length of 8 gives 5 pixels each way.
				ax = point[0] - Math.round(cos * (tickMarkLength + 1) / 2);
				ay = point[1] + Math.round(sin * (tickMarkLength + 1) / 2);
				bx = point[0] + Math.round(cos * (tickMarkLength + 1) / 2);
				by = point[1] - Math.round(sin * (tickMarkLength + 1) / 2);
				p.moveTo(ax, ay);
				p.lineTo(bx, by);
				break;
			default:
				break;
			}
			penStyle.draw(g2d, p);
			
		}
	}

	/**
	 * Checks whether the label at end overlaps the label at start.
	 */
	protected boolean bestLabelPostion(int start, int end, Point2D.Double[] startP, Point2D.Double[] endP) {
		// Each label is tested by its four corners plus the midpoint of the 0–2 diagonal, in both
		// directions. Crossing diagonals catch overlaps where no tested point falls inside the
		// other label.
		Point2D.Double[] startPoint = new Point2D.Double[5];
		Point2D.Double[] endPoint = new Point2D.Double[5];
		
		startPoint[0] = new Point2D.Double(startP[0].x,startP[0].y);
		startPoint[1] = new Point2D.Double(startP[1].x,startP[1].y);
		startPoint[2] = new Point2D.Double(startP[2].x,startP[2].y);
		startPoint[3] = new Point2D.Double(startP[3].x,startP[3].y);
		startPoint[4] = new Point2D.Double((startP[0].x+startP[2].x)/2 , (startP[0].y+startP[2].y)/2);
		
		endPoint[0] = new Point2D.Double(endP[0].x,endP[0].y);
		endPoint[1] = new Point2D.Double(endP[1].x,endP[1].y);
		endPoint[2] = new Point2D.Double(endP[2].x,endP[2].y);
		endPoint[3] = new Point2D.Double(endP[3].x,endP[3].y);
		endPoint[4] = new Point2D.Double((endP[0].x+endP[2].x)/2 , (endP[0].y+endP[2].y)/2);
		// 判断开始的几个点是否在终点的区域内.
		GeneralPath currentPoint = new GeneralPath();
		// The quads are rebuilt from labelBounds at start and end. The callers pass those same
		// rows as startP and endP.
		currentPoint.moveTo((float) this.labelBounds[end][0].x, (float) labelBounds[end][0].y);
		currentPoint.lineTo((float) this.labelBounds[end][1].x, (float) labelBounds[end][1].y);
		currentPoint.lineTo((float) this.labelBounds[end][2].x, (float) labelBounds[end][2].y);
		currentPoint.lineTo((float) this.labelBounds[end][3].x, (float) labelBounds[end][3].y);
		currentPoint.closePath();
		
		boolean found = false;
		for(int i=0;i<startPoint.length;i++) {
			if( currentPoint.contains(startPoint[i]) ) {
				found = true;
				break;
			}
		}
		if( found )
			return true;
		
		currentPoint.reset();
		currentPoint.moveTo((float) this.labelBounds[start][0].x, (float) labelBounds[start][0].y);
		currentPoint.lineTo((float) this.labelBounds[start][1].x, (float) labelBounds[start][1].y);
		currentPoint.lineTo((float) this.labelBounds[start][2].x, (float) labelBounds[start][2].y);
		currentPoint.lineTo((float) this.labelBounds[start][3].x, (float) labelBounds[start][3].y);
		currentPoint.closePath();
		
		found = false;
		for(int i=0;i<endPoint.length;i++) {
			if( currentPoint.contains(endPoint[i]) ) {
				found = true;
				break;
			}
		}
		if( found )
			return true;
		
		Line2D.Double startLine = new Line2D.Double(startPoint[0], startPoint[2]);
		Line2D.Double endLine = new Line2D.Double(endPoint[0], endPoint[2]);
		if( startLine.intersectsLine(endLine) )
			return true;
		
		return false;
	}
	
	/**
	 * Draws tick mark labels. The tick mark label can be any type of
	 * ChartLabelBase to expand the property types.
	 * @param g2d
	 *            The graphics context.
	 */
	protected void drawLabels(Graphics2D g2d) {
		// If tick mark labels is shown, locate and draw the
		// labels of the axis.
		if( this.isScroll() && custommerConstant() && minorTickNumber>0 ) {
			int val = 0;
			int tx = (labelStep>0?labelStep:1);

			int tz = properties.getMinorTickMarkProperties().getLabelEveryTickMark();
			tz = (tz > 0 ? tz : 1);

			int skip = 0; 
			for (int i = 0; i < paintLabelLength; i++) {
				if (paintingLabels[i] == null)
					continue;	
				// Scrolling case: major labels fall at every (minorTickNumber + 1)th overall
				// index. With 3 minor ticks, indices 0, 4 and 8 are major, and with tx = 2 the
				// odd-numbered majors are skipped while major 0 is always kept.
				if ( (i+this.scrollTickmarkIdx)%(minorTickNumber+1)==0 ) {
					val = (i+this.scrollTickmarkIdx)/(minorTickNumber+1);
					if ( tx>1 && val>0 && val%tx!=0 )
						continue;
				} else {
					if ( !properties.getMinorTickMarkProperties().getShowMarkLabels() )
						continue;
					
					// val is the position of a minor label inside its group, from 1 to
					// minorTickNumber. With tz = 2, positions 1 and 3 are drawn and positions 2
					// and 4 are skipped.
					val = (i+this.scrollTickmarkIdx)%(minorTickNumber+1);
					if ( tz>1 && (val-1)%tz!=0 && val>1 )
						continue;
				}
				
				if( properties.isBestEffort() ) {

					boolean skipLabel = false;
					// Each candidate is compared with the last label actually drawn, not with its
					// neighbour. Index 0 is always drawn.
					if( i>0 )
						skipLabel = bestLabelPostion(skip, i, this.labelBounds[skip], this.labelBounds[i] );
					if( !skipLabel ) {		
						skip = i;
						drawLabel(g2d, paintingLabels[i], labelOrientation[i]);
					}
				} else { 
					drawLabel(g2d, paintingLabels[i], labelOrientation[i]);
				}
			}
			return;
		} else if( custommerConstant()&& minorTickNumber>0) {
			int val = 0;
			int skip = 0;
			int tx = (labelStep>0?labelStep:1);
			int tz = properties.getMinorTickMarkProperties().getLabelEveryTickMark();
			tz = (tz > 0 ? tz : 1);
			for (int i = 0; i < paintLabelLength; i++) {
				if (paintingLabels[i] == null)
					continue;	
				
				if ( i%(minorTickNumber+1)==0 ) {
					val = i/(minorTickNumber+1);
					if ( tx>1 && val>0 && val%tx!=0 )
						continue;
				} else {
					if ( !properties.getMinorTickMarkProperties().getShowMarkLabels() )
						continue;
					
					val = i%(minorTickNumber+1);
					if ( tz>1 && (val-1)%tz!=0 && val>1 )
						continue;
				}
				
				if( properties.isBestEffort() ) {

					boolean skipLabel = false;
					if( i>0 )
						skipLabel = bestLabelPostion(skip, i, this.labelBounds[skip], this.labelBounds[i] );
					if( !skipLabel ) {		
						skip = i;
						drawLabel(g2d, i);
					}
				} else { 
					drawLabel(g2d, i );
				}
			}
			return;
		}
		
		int skip = 0;
		List list = new ArrayList();
		// labelStep must be at least 1, as set in init, or this loop never advances.
		for (int i = 0; i < paintLabelLength; i+=labelStep ) {
			if( paintingLabels[i] == null ) 
				continue;
			if( properties.isBestEffort() ) {

				boolean skipLabel = false;
				if( i>0 )
					skipLabel = bestLabelPostion(skip, i, this.labelBounds[skip], this.labelBounds[i] );
				if( !skipLabel ) {		
					skip = i;
					drawLabel(g2d, i );
					list.add(new Integer(i));
				}
			} else { 
				drawLabel(g2d, i );
			}
		}
		// The drawn indexes are recorded only in best-effort mode and only while the array is
		// still null. Later paints keep the first result.
		if( list!=null && list.size()>0 && paintLabelsIndexs == null ) {
			paintLabelsIndexs = new int[list.size()];
			for(int i=0;i<list.size();i++) {
				paintLabelsIndexs[i] = ((Integer)list.get(i)).intValue();
			}
		}
		
	}
	/**
	 * Draws a label.
	 * @param g2d
	 *            The 2D graphics context.
	 * @param label
	 *            The label which will be painted.
	 * @param point
	 *            The location of the label.
	 */
	protected void drawLabel(Graphics2D g2d, ChartLabelBase label, int[] point) {
		if( label.getChartTextStyle() == null || point == null )
			return;
		label.locate();
			// Only exact multiples of π take the unrotated path. A quarter turn, or any
			// word-wrapped label, goes through paint().
			if ((label.getChartTextStyle().getRotation() % Math.PI) * 2 == 0
					&& !properties.getLabelTextStyle().getWordWrapper()) {
				label.paintTextNoRotation(g2d, point[0], point[1]);
			} else
				label.paint(g2d, point[0], point[1]);
		// Releases the rectangle created by dimension.
		label.clearLabelBaseDimension();
	}

	/**
	 * Draws a label.
	 * @param g2d
	 *            The graphics context.
	 * @param i
	 *            The label index.
	 */
	protected void drawLabel(Graphics2D g2d, int i) {
		paintingLabels[i].locate();
		// Use no rotation method to paint the labels if it is the 0, 90 based
		// rotations.
		double rotation = properties.getLabelTextStyle().getRotation();
		if (properties.IsLabelFontAutomaticOrientation() && this.textStyle != null)
			rotation = this.textStyle.getRotation();

		if( this.minorTextStyle != null && initedLabelStyle && minorTickNumber>0 ) {
			// In this index test, labels off the major positions use the minor style's rotation.
			// Here the scroll index is not added.
			if( i%(minorTickNumber+1)!=0) {
				rotation = this.minorTextStyle.getRotation();
			}
		}
		if ((rotation % Math.PI) * 2 == 0 && !properties.getLabelTextStyle().getWordWrapper()) {
			paintingLabels[i].paintTextNoRotation(g2d, labelOrientation[i][0],
					labelOrientation[i][1]);
		} else
			paintingLabels[i].paint(g2d, labelOrientation[i][0],
					labelOrientation[i][1]);
		// Releases the rectangle created by dimension.
		paintingLabels[i].clearLabelBaseDimension();
	}

	/**
	 * Computes the orientation of the labels.
	 */
	protected void labelsLocate() {
		// Start angle and end angle of the axis.

		float ang = getAxisAngle();
		currentAxisAngle = ang;
		float cos = (float) Math.cos(ang);
		float sin = (float) Math.sin(ang);
		// Computes label length of painting.
		
		int n = this.properties.getNumOfLabels();

		// With a fixed label number, n is raised to cover labels times spacing times group size.
		// For example, 5 labels every 2 marks with 3 minor ticks gives 40. It is then capped at
		// paintingLabelsLength.
		if ( custommerConstant() && minorTickNumber>0 ) {
			if( !this.properties.getMajorTickMarkProperties().getAutoLabelNumber() ) {
				int m = this.properties.getMajorTickMarkProperties().getLabelEveryTickMark();
				int test = this.properties.getMajorTickMarkProperties().getLabelNumber()*m*(minorTickNumber+1);
				if( test > n)
					n =test;
			}
		}
		
		
		paintLabelLength = this.paintingLabelsLength;
		n = n > paintLabelLength ? paintLabelLength : n;
        if ( !(this instanceof ChartNumericAxis) ) {
        	if( this.properties.getMajorTickMarkProperties().getAutoLabelNumber() )
        		paintLabelLength = this.paintingLabelsLength;
        	else
        		paintLabelLength = n < 0 ? 0 : n;	
        } else { // 对于数值轴.
			if( this.properties.getMajorTickMarkProperties().getAutoLabelNumber() )
				paintLabelLength = this.paintingLabelsLength;
        	else
        		paintLabelLength = n < 0 ? 0 : n;	
        }
		// Computes the number of tick marks.
		if (this instanceof ChartNumericAxis) {
			ChartNumericAxisProperties pr = (ChartNumericAxisProperties) properties;
			if (pr.getNumOfTickMarks() > 0) {
				// N tick intervals need N + 1 tick marks, so 4 intervals give 5 ticks. The label
				// count is then capped at the tick count.
				numOfTicks = pr.getNumOfTickMarks() + 1;
				numOfTicks = numOfTicks > paintingLabelsLength ? paintingLabelsLength
						: numOfTicks;
				paintLabelLength = paintLabelLength > numOfTicks ? numOfTicks
						: paintLabelLength;
			}
		}
		paintLabelLength = paintLabelLength > this.paintingLabelsLength ? this.paintingLabelsLength: paintLabelLength;
		
		float labelHeight = 0; float labelWidth = 0;
		int length = 0,temp = 0;
		int index = 0;
		
		if (this.paintingLabels != null && paintingLabels.length > 0) {
			for( int i=0;i<this.paintingLabelsLength;i+=this.labelStep) {
				if (this.paintingLabels[i]==null) continue;
				// The tallest label is found by character count, not pixel size. On equal counts
				// the later label wins, and its height is used for every label.
				length = this.paintingLabels[i].getLabelText().length();
				index = temp > length? index:i;
				temp = length > temp ?length: temp;
			}
			labelHeight = (float) this.textStyle.getDimension(
					this.paintingLabels[index].getLabelText()).getHeight();
		}
		
		
		// Label properties.
		float prehiht = labelHeight;
		int hop = this.labelStep;
		// In custom mode every label is located, because drawLabels does its own major and minor
		// filtering.
		if (custommerConstant()&& minorTickNumber>0) hop = 1;
		for (int i = 0; i < paintLabelLength; i+=hop) {
			if (this.paintingLabels[i] == null)
				continue;
			if (custommerConstant()&& this.paintingLabels[i].getChartTextStyle()!=null) {
				labelHeight = (float) paintingLabels[i].getChartTextStyle().getDimension(paintingLabels[index].getLabelText()).getHeight();
			}
			labelLocate(this.paintingLabels[i], this.labelPoint[i], cos, sin, i, labelHeight );
		}
	}

	/**
	 * Calculate matrix of a label.
	 * @param label
	 *            The tick mark label which will be calculated.
	 * @param point
	 *            The coordinate of the tick mark label.
	 * @param cos
	 * @param sin
	 * @param i
	 *            The label index.
	 * @param hi
	 *            The label height.
	 */
	
	protected void labelLocate(ChartLabelBase label, float[] point, float cos, float sin, int i, float hi ) {
		// Offset of the label.
		float offset = 0F;
		float offset_x = 0F;
		float offset_y = 0F;
		float[] p = new float[2];
		// Tick mark length.
		float tickMarkLength = 0;
		
		// Tick mark length on the label side.
		float tickMarkExtraLength = 0;
		// An index is a major position when it is a multiple of minorTickNumber + 1. With no minor
		// ticks every index is major, so the correlated-minor branch cannot run.
		if( correlatedMajorTickMark && (i%(this.minorTickNumber+1))==0 ) {
			switch (getProperties().getMajorTickMarkProperties()
					.getTickMarkType()) 
			{
				// Only the part of the tick on the label side pushes the label away. Outside ticks
				// count in full, inside ticks count 0 and crossing ticks count half their length.
				case ChartAxis.TICK_TYPE_OUTSIDE :
					tickMarkLength = getProperties().getMajorTickMarkProperties().getTickMarkLength();
					
					break;
				case ChartAxis.TICK_TYPE_INSIDE :
					tickMarkLength = 0;
					
					break;
				case ChartAxis.TICK_TYPE_CROSS :
					tickMarkLength = getProperties().getMajorTickMarkProperties().getTickMarkLength()/2;
					
					break;
				default :
					break;
			}
			tickMarkExtraLength = tickMarkExtraLength < tickMarkLength ? tickMarkLength: tickMarkExtraLength;

		} else if( correlatedMinorTickMark && ( i%(this.minorTickNumber+1))!=0 ) {
			switch (getProperties().getMinorTickMarkProperties()
					.getTickMarkType()) 
			{
				case ChartAxis.TICK_TYPE_OUTSIDE :
					tickMarkLength = getProperties().getMinorTickMarkProperties().getTickMarkLength();
					break;
				case ChartAxis.TICK_TYPE_INSIDE :
					tickMarkLength = 0;
					
					break;
				case ChartAxis.TICK_TYPE_CROSS :
					tickMarkLength = getProperties().getMinorTickMarkProperties().getTickMarkLength()/2;
					
					break;
				default :
					break;
			}
			tickMarkExtraLength = tickMarkExtraLength < tickMarkLength ? tickMarkLength: tickMarkExtraLength;
			
		} else {
		switch (properties.getTickMarkType()) {
		case ChartAxis.TICK_TYPE_OUTSIDE :
			tickMarkExtraLength = properties.getTickMarkLength();
			break;
		case ChartAxis.TICK_TYPE_INSIDE :
			tickMarkExtraLength = 0;
			break;
		case ChartAxis.TICK_TYPE_CROSS :
			tickMarkExtraLength = properties.getTickMarkLength() / 2;
			break;
		default :
			break;
		}
		}
		
		// Gap between the axis and labels.
		float gap = properties.getLabelAxisGap();		
		double rotationAngle = textStyle.getRotation();
		
		
		// The scroll index is added so that the major and minor pattern stays aligned with the
		// whole axis while it is scrolled. drawLabels uses the same rule.
		if (initedLabelStyle && minorTickNumber > 0 && (i+this.scrollTickmarkIdx)%(minorTickNumber+1)!=0) {
			rotationAngle = label.getChartTextStyle().getRotation();
		}

		rotationAngle = formatAngle(rotationAngle);

		Rectangle2D.Float dim = null;
		if (!this.initedLabelStyle) 
			dim = (Rectangle2D.Float) textStyle
				.getDimension(label.getLabelText());
		else
			dim = (Rectangle2D.Float) label.getChartTextStyle()
			.getDimension(label.getLabelText());
		
		float shear = textStyle.getShearing();
		// The label is measured once without shear, so shearOffset holds only the extra width that
		// shearing adds. Shear and rotation are then put back on the shared style.
		if (shear != 0) {
			textStyle.setRotation(0);
			float shearWidth = dim.width;
			textStyle.setShearing(0);
			if( label.getChartTextStyle() == null ) 
				label.setChartTextStyle(textStyle);
			shearOffset = shearWidth
					- (float) textStyle.getDimension(label.getLabelText())
							.getWidth();
			textStyle.setShearing(shear);
			// Keep sheared labels off the exact right angles.
			if (rotationAngle != 0 && rotationAngle % (Math.PI / 2) == 0)
				rotationAngle -= Math.PI / 360;
			textStyle.setRotation(rotationAngle);
			if( label.getChartTextStyle() == null ) 
				label.setChartTextStyle(textStyle);
		}
		switch (properties.getLabelPosition()) {
			// Label inside.
		case LABEL_TYPE_INSIDE :
			if (!this.isDepth) {
				if( this.majorTickMarkPoint != null ) {
					// 正常标注.
					if( this.majorTickMarkPoint.length == paintLabelLength )
						calculateAxisOffset(label);
				}
			}
			break;
		// Label outside.
		default :
			break;
		}

		if (rotationAngle != 0 && this.majorTickMarkPoint!=null ) {
			// label of the category axis
			if ( this.majorTickMarkPoint.length != paintLabelLength && this.position!=ChartAxis.POSITION_3D_AUTO) { 
				float tickLength =  this.properties.getTickMarkType() != ChartAxis.TICK_TYPE_CROSS ? this.properties.getTickMarkLength() :this.properties.getTickMarkLength()/2; 
				float[] result = calculateCategoryRotateLabelOffset(this.majorTickMarkPoint[i ],dim.width, dim.height,tickLength,gap,this.orignRotate,this.properties.getLabelPosition(),Math.sin(rotationAngle));
				float x = result[0];
				float y = result[1];
				x += labelOffsetX; 
				y -= labelOffsetY;
				setLabelsPath(i, x, y, label, dim);
				labelOrientation[i][0] = (int) x;				
				labelOrientation[i][1] = (int) y;
				return;
			} else {
				float[] rotate = rotateLabel(point, offset_x, offset_y, offset, rotationAngle, sin, cos, tickMarkExtraLength, label.getLabelText(), dim);
				p[0] = rotate[0] + labelOffsetX;
				p[1] = rotate[1] - labelOffsetY;
			}
		} else {
			
			// Unrotated placement. Take a LEFT axis (sin 1, cos 0) with a label 40 wide, a tick of
			// 4 and a gap of 5. Then off = 40 + 4, and p[0] = x - 5 - 44, which puts the right
			// edge of the label 9 pixels left of the tick. On a BOTTOM axis (sin 0) off is 20, so
			// the label is centred under the tick.
			float off =   ((sin + 1) / 2f * dim.width + sin * (tickMarkExtraLength));				
						
			p[0] = point[0] - Math.round(sin * gap) - off + labelOffsetX;
			float maxHi = hi;
			float y = point[1] - cos * gap - cos * tickMarkExtraLength - labelOffsetY;
			if (!this.properties.getLabelTextStyle().getWordWrapper())
				p[1] = y - (cos - 1) / 2f * maxHi;
			else {
				p[1] = y - (cos + 1) / 2f * dim.height;
			}
			
			if( this.majorTickMarkPoint!=null && this.majorTickMarkPoint.length != this.paintLabelLength 
				&& this.properties.getLabelPosition()!= LABEL_TYPE_OUTSIDE ) { 
				float tickLength = this.properties.getTickMarkType() != ChartAxis.TICK_TYPE_CROSS ? this.properties.getTickMarkLength() :this.properties.getTickMarkLength()/2; 
				float[] result = getLabelInSideOffset(dim.width, dim.height, gap,  tickLength);
				p[0] = p[0]+result[0];
				p[1] = p[1]+result[1];
			}
		}
		// After formatAngle any non-zero rotation is positive, so every rotated label that reaches
		// this point is moved by the quadrant rule.
		if( rotationAngle > 0) {
			float[] result = labelPositionTransform(rotationAngle,p[0], p[1], dim.width, dim.height);
			p[0] = result[0]; p[1] = result[1];
		}
		
		// Save the path of current label.
		setLabelsPath(i, p[0], p[1], label, dim);

		// Location.
		labelOrientation[i][0] = (int) p[0];
		labelOrientation[i][1] = (int) p[1];

	}
		
	float[] getLabelInSideOffset(float width, float height, float labelDistance,  float tickMarkLength) {
		float[] offset = new float[2];
		offset[0] = 0; offset[1] = 0;
		switch (this.position) {
		case POSITION_TOP:
			 // Outside placement already moved the label one gap plus tick beyond the axis on the
			 // far side. Moving it by its own size plus twice that distance lands it the same
			 // distance inside. For example, height 12, tick 4 and gap 5 shift a TOP label down by
			 // 30.
			 offset[1] = offset[1] + height + 2*tickMarkLength + 2*labelDistance;
		     break;
		case POSITION_BOTTOM:
			 offset[1] = offset[1] - height - 2*tickMarkLength - 2*labelDistance;
		    break;
		case POSITION_LEFT:
			offset[0]= offset[0]+ width + 2*tickMarkLength + 2*labelDistance;
			break;
		case POSITION_RIGHT:
			offset[0] = offset[0] - width - 2*tickMarkLength - 2*labelDistance;
			break;
		}
		
		return offset;
	}

	
	/**
	 * Position transform.
	 * @param angle
	 *            The angle definition of the label.
	 * @param x
	 *            X coordinate of the label.
	 * @param y
	 *            Y coordinate of the label.
	 * @param width
	 *            Width of the label.
	 * @param height
	 *            Height of the label.
	 */
	protected float[] labelPositionTransform(double angle, float x, float y,
			float width, float height) {
		double pi = Math.PI;
		// Rotated text is anchored at a corner. Between π/2 and π it shifts left by the width, up
		// to 3π/2 it also shifts up by the height, and below 2π it shifts only up. Up to π/2 it is
		// not moved.
		if (angle > pi / 2 && angle <= pi) {
			x = x - width;
		} else if (angle > pi && angle <= pi * 1.5) {
			x = x - width;
			y = y - height;
		} else if (angle > pi * 1.5 && angle < pi * 2) {
			y = y - height;
		}
		float[] result = new float[2];
		result[0] = x; result[1] = y;
		return result;
	}

	/**
	 * Rotates a rotation label.
	 * @param pt
	 *            Coordinate of the label.
	 * @param z
	 *            The angle which axiss label in a graph will turn to clock
	 *            wise direction centered by x axis.
	 * @param sin
	 *            Sine of the axis angle.
	 * @param cos
	 *            Cosine of the axis angle.
	 * @param offset
	 *            The tick mark length on the label side.
	 * @param dim
	 *            The label dimension.
	 */
	protected float[] rotateLabel(float[] pt,float rsum, float bsum, float offset_x,double z, float sin, float cos, float offset, String text, Rectangle2D.Float dim) {
		float gap = properties.getLabelAxisGap();
		float[] p = new float[2];
		float ax = 0, ay = 0;
		double pi = Math.PI;
		
		// cosi and sini are only the signs (-1, 0 or 1) of cos z and sin z. The label dimension
		// supplies the size.
		float cosi = (float) (Math.cos(z) == 0 ? 0 : Math.cos(z)
				/ Math.abs(Math.cos(z)));
		float sini = (float) (Math.sin(z) == 0 ? 0 : Math.sin(z)
				/ Math.abs(Math.sin(z)));

		// These tests are exact. An angle that equals a multiple of π or π/2 only up to rounding
		// falls into the general branch.
		boolean x0B = (z % pi == 0 );
		boolean x90 = !x0B  && z % (pi / 2) == 0;

		if (x0B ) {
			offset_x = (sin - 1.0f) * (dim.width / 2.0f) + sin * offset;
			ay = pt[1] - Math.round(cos * (gap + offset)) + dim.height * (cos - 1) / 2;
		} else if ( x90) {
			offset_x = sin * offset + sini * (sin * sini + 1) / 4f * dim.width;
			ay = pt[1] - Math.round(cos * (gap + offset)) + sini * dim.height * (cos - 1) / 2
					- cos * (sini + 1) / 2 * dim.height;
		} else {
			offset_x = sin * offset;
			ay = pt[1] - Math.round(cos * (gap + offset));
		}

		// The angle of the text on screen is its own rotation plus the axis angle. Corner
		// correction and shearing apply only while that sum is below π.
		double a = formatAngle(z + this.currentAxisAngle);
		ax = pt[0] - Math.round(sin * gap) - offset_x;
		// for angles less then 180 degree
		if (a < pi) {
			if (!x0B && !x90) {
				ax = ax - cosi * dim.width;
				ay = ay - sini * dim.height;
			}
			// Skewing. for angles less then 180 degree.
			if (textStyle.getShearing() != 0) {
				float[] r = shearing(ax, ay, dim.width, dim.height, a, this.currentAxisAngle);
				ax = r[0]; ay = r[1];
			}
		}
		p[0] = ax;
		p[1] = ay;
		return p;
	}

	/**
	 * check is bottom to top
	 * @return
	 */
	protected boolean bottomToTop() {
		if ( this.axisPoint!=null && this.axisPoint.length==2) {
			// Screen y decreases upward, so a smaller end y means the axis runs bottom to top.
			return this.axisPoint[1][1]<this.axisPoint[0][1];
		}
		return false;
	}
	
	protected boolean rightToLeft() {
		if ( this.axisPoint!=null && this.axisPoint.length==2) {
			return this.axisPoint[1][0]<this.axisPoint[0][0];
		}
		return false;
	}
	
	private float unitDistance = -1;
	protected float calBaseUnit() {
		float length = 0;
		if(this.majorTickMarkPoint!=null && majorTickMarkPoint.length>1) {
			// The unit is the distance between the first two major ticks. For example, (10,50) and
			// (40,50) give 30.
			length = (float)Math.sqrt(((majorTickMarkPoint[0][0]-majorTickMarkPoint[1][0])*(majorTickMarkPoint[0][0]-majorTickMarkPoint[1][0]))+
			 			   ((majorTickMarkPoint[0][1]-majorTickMarkPoint[1][1])*(majorTickMarkPoint[0][1]-majorTickMarkPoint[1][1])));
			unitDistance = length;
		} else if( this.axisPoint!=null ) {
			// Without ticks, the axis extent is used instead. This is the x extent unless it is
			// zero, so only horizontal or vertical axes are measured correctly.
			if ( (axisPoint[0][0]-axisPoint[1][0]) != 0 )
				length = Math.abs(axisPoint[0][0]-axisPoint[1][0]);
			else
				length = Math.abs(axisPoint[0][1]-axisPoint[1][1]);
			unitDistance = length;
		}
		
		return length;
	} 
	
	protected float[] calculateCategoryRotateLabelOffset(float[] point, float width, float height, float tickLength, float gap, double rotation, int labelPosition, double sin) {
		float[] labelPoint = new float[2];
		labelPoint[0] = point[0]; labelPoint[1] = point[1];
		// The unit is measured once and then reused, because only calBaseUnit assigns
		// unitDistance.
		float baseUnit = this.unitDistance < 0? calBaseUnit() : this.unitDistance;
		float targetUnit = baseUnit;
		// When ticks are skipped, each label gets a share of the unit. For example, a unit of 60
		// with skipTickN 2 gives 20.
		if( this.skipTickN>0 )
			targetUnit = baseUnit/(1+skipTickN);
		switch (this.position) {
		case POSITION_TOP:
			labelPoint[0] = 	labelPoint[0] + (targetUnit-width)/2f;
			
			if(labelPosition==0)
				labelPoint[1] = 	labelPoint[1] - (height + tickLength + gap);
			else
				labelPoint[1] = 	labelPoint[1] + (tickLength + gap);
		     break;
		case POSITION_BOTTOM:
			// On a right-to-left axis the tick point is at the far end of the category, so the
			// label starts one unit back.
			if( this.rightToLeft()) {
				labelPoint[0] = labelPoint[0] - targetUnit;
			}
			
			if(labelPosition==0) {
				labelPoint[1] = 	labelPoint[1] + (tickLength + gap);
				labelPoint[0] = 	labelPoint[0] + targetUnit/2F;
				// With a negative rotation the right edge of the label is put at the unit centre.
				if( sin<0 )
				   labelPoint[0] =  labelPoint[0] - width ;
			}
			else {
				labelPoint[1] = 	labelPoint[1] - (height + tickLength + gap);
				labelPoint[0] = 	labelPoint[0] + targetUnit/2F;
			}
		    break;
		case POSITION_LEFT:
			if(labelPosition==0) {
				labelPoint[0] = 	labelPoint[0] - (width + tickLength + gap);
				if( sin<0 ) {
					labelPoint[1] = 	labelPoint[1] - targetUnit ;	
				} else {
					labelPoint[1] = 	labelPoint[1] - height;
				}
				if( !bottomToTop() ) 
					labelPoint[1] = 	labelPoint[1] + targetUnit ;	
			} else {
				labelPoint[0] = 	labelPoint[0] + (tickLength + gap);
				if( sin<0 ) {
					labelPoint[1] = 	labelPoint[1] - height;	
				} else {
					labelPoint[1] = 	labelPoint[1] - targetUnit;
				}
				if( !bottomToTop() ) 
					labelPoint[1] = 	labelPoint[1] + targetUnit ;	
			}
			
			break;
		case POSITION_RIGHT:
			if(labelPosition==0) {	
				if( this.bottomToTop() ) {
					labelPoint[1] =labelPoint[1] - height;
				}
				labelPoint[0] = 	labelPoint[0] + (tickLength + gap);
			} else {
				labelPoint[0] = 	labelPoint[0] - (width + tickLength + gap);	
				if( this.bottomToTop() ) {
					labelPoint[1] = labelPoint[1]-targetUnit;
				}
			}
			break;
		default :
			break;
		}
		return labelPoint;
	}
	
	
	/**
	 * Rotates a rotation label.
	 * @param pt
	 *            Coordinate of the label.
	 * @param z
	 *            The angle which axiss label in a graph will turn to clock
	 *            wise direction centered by x axis.
	 * @param sin
	 *            Sine of the axis angle.
	 * @param cos
	 *            Cosine of the axis angle.
	 * @param offset
	 *            The tick mark length on the label side.
	 * @param text
	 *            The label text.
	 */
	protected float[] rotateLabel(float[] pt, float bsum, float bsum2, float offset_x,double z, float sin, float cos, float offset, String text) {
		float gap = properties.getLabelAxisGap();
		float[] p = new float[2];
		float ax = 0, ay = 0;
		double pi = Math.PI;
		Rectangle2D.Float dim = (Rectangle2D.Float) textStyle
				.getDimension(text);
		float cosi = (float) (Math.cos(z) == 0 ? 0 : Math.cos(z)
				/ Math.abs(Math.cos(z)));
		float sini = (float) (Math.sin(z) == 0 ? 0 : Math.sin(z)
				/ Math.abs(Math.sin(z)));

		boolean x0B = (z % pi == 0 );
		boolean x90 = !x0B  && z % (pi / 2) == 0;

		if (x0B ) {
			offset_x = (sin - 1.0f) * (dim.width / 2.0f) + sin * offset;
			ay = pt[1] - Math.round(cos * (gap + offset)) + dim.height * (cos - 1) / 2;
		} else if ( x90) {
			offset_x = sin * offset + sini * (sin * sini + 1) / 4f * dim.width;
			ay = pt[1] - Math.round(cos * (gap + offset)) + sini * dim.height * (cos - 1) / 2
					- cos * (sini + 1) / 2 * dim.height;
		} else {
			offset_x = sin * offset;
			ay = pt[1] - Math.round(cos * (gap + offset));
		}

		double a = formatAngle(z + this.currentAxisAngle);
		ax = pt[0] - Math.round(sin * gap) - offset_x;
		// for angles less then 180 degree
		if (a < pi) {
			if (!x0B && !x90) {
				ax = ax - cosi * dim.width;
				ay = ay - sini * dim.height;
			}
			// Skewing. for angles less then 180 degree.
			if (textStyle.getShearing() != 0) {
				float[] r = shearing(ax, ay, dim.width, dim.height,a, this.currentAxisAngle);
				ax = r[0]; ay = r[1];
			}
		}

		p[0] = ax;
		p[1] = ay;
		return p;


	}

	/**
	 * Skewing.
	 * @param x
	 *            The x coordinate of the label.
	 * @param y
	 *            The y coordinate of the label.
	 * @param length
	 *            The label length.
	 * @param hight
	 *            The label height.
	 * @param z
	 *            The angle which axis label in a graph willturn to
	 *            clockwisecentered by x axis.
	 * @param ai
	 *            The axis angle.
	 */
	protected float[] shearing(float x, float y, float length, float hight,double z,double ai) {
		float[] p = new float[2];
		float ax = x, ay = y;
		double pi = Math.PI;

		float cos = (float) Math.cos(ai);
		float sin  = (float)Math.sin(ai) ;
		// for angles less then 90 degree
		float shearing = textStyle.getShearing();
		if (z <= 0.5 * pi) {
			if (shearing > 0) {
				ax = x - ((cos +1 - 2*sin)* length - cos*this.shearOffset/2);
			} else {
				ax = x + ((cos - 1 + sin)  * length - cos*this.shearOffset/2);  
			}
		} else {
			// for angles more than 90 degree.
			if (shearing > 0) {
				ax = x - ((cos -1 + sin)  * length - cos*this.shearOffset/2); 
				ay = y + sin * hight;
			} else {
				ax = x - ((cos +1 - 2*sin)* length - cos*this.shearOffset/2); 
				ay = y + sin * hight;
			}
		}

		p[0] =ax; p[1] = ay;
		return p;
	}

	/**
	 * Transforms the angle to the range between 0 and 2*pi.
	 * @param value
	 *            The origin angle.
	 * @return The changed angle.
	 */
	public double formatAngle(double value) {
		double a = 0;
		// Maps any angle into [0, 2π). A negative value is taken modulo 2π and then 2π is added,
		// so -π/2 gives 3π/2, and 5π/2 gives π/2.
		a = value < 0 ? Math.PI * 2 + value % (Math.PI * 2) : value
				% (Math.PI * 2);
		return a;
	}

	/**
	 * Calculates arctangent of it.
	 * @param y - Opposite over
	 * @param x - Adjacent
	 * @return Arctangent result.
	 */
	protected float atan(double y, double x) {
		float ag = 0;
		float pi = (float) Math.PI;
		// Screen y grows downward, so y is negated to get a counter-clockwise angle in [0, 2π).
		// For example, an axis from (0,100) to (100,0) has dy = -100 and dx = 100, which gives
		// π/4.
		y *= -1;
		// A vertical axis cannot use the y/x quotient. Pointing up gives π/2, and pointing down or
		// having coincident end points gives 3π/2.
		if (x == 0) {
			ag = y > 0 ? pi / 2 : 3 * pi / 2;
		} else {
			float angle = (float) Math.atan(y / x);
			if (x > 0) {
				ag = y >= 0 ? angle : pi * 2 + angle;
			} else {
				// For any negative x, adding π moves the result into the left half-plane. For
				// example, y = 0 and x = -1 gives π.
				ag = angle + pi;
			}
		}
		return ag;
	}

	/**
	 * Calculates the dimension of the label with the longest text and
	 * returns its width, its height and its index.
	 */
	protected float[] calculateLabelsDimension() {
		if (paintingLabels == null)
			return new float[]{0,0};
		// An empty or null label set returns only two elements, so index [2] exists only when
		// there are labels.
		if( paintingLabels.length == 0 )
			return new float[]{0,0};
		float[] dimension = new float[3];
		// The index of the max length.
		int maxLength = 0;
		int offset = 0;
		int index = 0;
		// Retrieves the maximum length.
		for (int i = 0; i < paintingLabelsLength; i++) {
			// Every entry up to paintingLabelsLength must be non-null here, unlike in
			// labelsLocate, which skips nulls. On equal lengths the earliest label is kept.
			offset = paintingLabels[i].getLabelText().length();
			if (offset > maxLength) {
				index = i;
				maxLength = offset;
			}
		}
		
		// Label properties.
		ChartTextStyle tstyle = null;
		if (!this.initedLabelStyle ) {
			tstyle = (ChartTextStyle) textStyle.clone();
			if (tstyle.getWordWrapper()) {
				tstyle.setWordWrap(textStyle.getWordWrapWidth());
			}
		}
		
	    Rectangle2D.Float rect = null; 
		if (!this.initedLabelStyle ) {
			// Only a non-zero rotation field overrides the style's own rotation when measuring.
			if( rotation != 0 )
				tstyle.setRotation(rotation);
			rect = (Rectangle2D.Float) tstyle.getDimension(paintingLabels[index].getLabelText());
		} else {
			ChartTextStyle ts = (ChartTextStyle) this.paintingLabels[index].getChartTextStyle().clone();
			if (ts.getWordWrapper()) 
				ts.setWordWrapWidth(this.paintingLabels[index].getChartTextStyle().getWordWrapWidth());
			
			if( rotation != 0 )
				ts.setRotation(rotation);
			
			rect = (Rectangle2D.Float) ts.getDimension(paintingLabels[index].getLabelText());
			// The minor style can enlarge the result, so the space reserved fits both major and
			// minor labels.
			if( minorTickNumber > 0 && this.minorTextStyle!=null ) {
				Rectangle2D.Float r = (Rectangle2D.Float) this.minorTextStyle.getDimension(paintingLabels[index].getLabelText());
				rect.width = (r.width>rect.width)?r.width:rect.width;
				rect.height = (r.height>rect.height)?r.height:rect.height;
			}
		}		
		
	    dimension[0] = rect.width;
	    dimension[1] = rect.height;
		dimension[2] = index;
		return dimension;
	}

	/**
	 * Set label text style for the painting labels of axis.
	 * @param t
	 *            The text style of the labels.
	 */
	protected void setPaintingLabelTextStyle(ChartTextStyle t) {
		for (int i = 0; i < paintingLabelsLength; i++) {
			// All labels receive the same style object, so a change made through one label reaches
			// them all.
			paintingLabels[i].setChartTextStyle(t);
		}
	}

	/**
	 * Return angle of the axis.
	 * @return Axis angle.
	 */
	protected float getAxisAngle() {
		float angle = atan(axisPoint[1][1] - axisPoint[0][1], axisPoint[1][0]
				- axisPoint[0][0]);

		// The four fixed positions replace the computed angle: TOP is 0, LEFT is π/2, BOTTOM is π
		// and RIGHT is 3π/2. All label and tick geometry is built on these values, so changing one
		// moves everything on that side.
		if (position != ChartAxis.POSITION_NONE) {
			// Fixed positions use a fixed angle.
			switch (position) {
			// Displays the axis at the top.
			case POSITION_TOP :
				angle = 0f;
				break;
			// Displays the axis at the left.
			case POSITION_LEFT :
				angle = (float) (Math.PI / 2);
				break;
			// Displays the axis at the bottom.
			case POSITION_BOTTOM :
				angle = (float) (Math.PI);
				break;
			// Displays the axis at the right.
			case POSITION_RIGHT :
				angle = (float) (Math.PI * 3 / 2);
				break;
			default :
				break;
			}
		}
		return angle;
	}

	/**
	 * Returns the texts of the painting labels.
	 */
	public String[] getLabels() {
		if (this.paintingLabels == null)
			return null;
		String[] t = new String[this.paintingLabelsLength];
		for (int i = 0; i < paintingLabelsLength; i++) {
			t[i] = paintingLabels[i].getLabelText();
		}
		return t;
	}

	/**
	 * Set new text style to the painting labels.
	 */
	protected void resetTextStyle() {
		textStyle = properties.getLabelTextStyle();
		if (this.paintingLabels != null) {
			for (int i = 0; i < paintingLabelsLength; i++) {
				paintingLabels[i].setChartTextStyle(textStyle);
			}
		}
	}

	/**
	 * Computes length of the axis.
	 * @return Axis length.
	 */
	public float getAxisLength() {
		float length = 0;
		if (axisPoint != null)
			length = (float) Math.sqrt(Math.abs((axisPoint[0][0] - axisPoint[1][0])
					* (axisPoint[0][0] - axisPoint[1][0]))
					+ Math.abs((axisPoint[0][1] - axisPoint[1][1])
							* (axisPoint[0][1] - axisPoint[1][1])));
		else if ( rect!=null )
			return (float)rect.width;
		return length;
	}

	/**
	 * Returns the label step used for the label shapes.
	 */
	public int getAixsLabelStep() {
		int label = 1;
		float length = getAxisLength();
		if( length<=1)
			return label;
		// The step spaces labels at least about one pixel apart. For example, a length of 50 with
		// 200 labels gives 0.25 per label and a step of 4. With zero labels the quotient is
		// infinite and the step stays 1.
		float bnf = length/this.paintingLabelsLength;
		if (bnf < 1)
			label = (int)(1/bnf);
		return label;
	}

	/**
	 * Getter method: get properties of the axis.
	 * @return properties of the axis.
	 */
	public ChartAxisProperties getProperties() {
		return properties;
	}

	/**
	 * Setter method: set axis properties.
	 */
	public void setProperties(ChartAxisProperties properties) {
		this.properties = properties;
	}

	/**
	 * Getter method: get the data filter for axis.
	 * @return The filter which is used on axis.
	 */
	public ChartDataFilter getFilter() {
		return filter;
	}

	/**
	 * Setter method: set the data filter for axis.
	 */
	public void setFilter(ChartDataFilter filter) {
		this.filter = filter;
	}
	
	/**
	 * Getter method: get the major filter for axis.
	 * @return The filter which is used on axis.
	 */
	public ChartDataFilter getMajorFilter() 
	{
		return null;
	}
	
	/**
	 * Setter method: set the major filter for axis.
	 */
	public void setMajorFilter(ChartDataFilter filter)
	{
		return ;
	}
	
	/**
	 * Getter method: get the minor filter for axis.
	 * @return The filter which is used on axis.
	 */
	public ChartDataFilter getMinorFilter() 
	{
		return null;
	}
	
	/**
	 * Setter method: set the minor filter for axis.
	 */
	public void setMinorFilter(ChartDataFilter filter)
	{
		return ;
	}

	/**
	 * Defines the location of the axis.
	 * @param axis
	 */
	public void setAxisPoint(float[][] axis) {
		this.axisPoint = axis;
	}
	/**
	 * Sets major tick mark location.
	 * @param pt Major tick mark points.
	 */
	public void setMajorTickMarkPoint(float[][] pt)
	{
		this.majorTickMarkPoint = pt;
		if (pt != null)
			this.numOfTicks = this.majorTickMarkPoint.length;
	}

	/**
	 * Sets minor tick mark location.
	 * @param pt Minor tick mark points.
	 */
	public void setMinorTickMarkPoint(float[][] pt)
	{
		this.minorTickMarkPoint = pt;
	}
	
	/**
	 * Sets the location of labels.
	 * @param pt The location of labels. 
	 */
	public void setLabelPoint(float[][] pt)
	{
		this.labelPoint = pt;
	}
	
	/**
	 * Sets position of the axis.
	 * @param pos
	 */
	public void setAxisPosition(int pos)
	{
		this.position = pos;
	}
	
	/**
	 * Finds axis position, return ChartAxis.POSITION_TOP .... POSITION_RIGHT.
	 * @return
	 */
	public int getAxisPosition()
	{
		return this.position;
	}	
	
	/**
	 * Return axis labels bounds for each label.
	 */
	public Shape[] getAxisShapes() {
		GeneralPath[] labelPath = new GeneralPath[this.paintingLabelsLength];
		int step = getAixsLabelStep();
		step = step<1?1:step;
		// Entries skipped by the step stay null in the returned array. It returns null only once
		// the loop has started, so zero labels give an empty array.
		for( int i=0;i < this.paintingLabelsLength; i+= step) {
			if( labelBounds == null )
				return null;
			if( labelBounds[i] == null ) {
				labelPath[i] = new GeneralPath();
			} else if (labelBounds[i][0] == null ) {
				labelPath[i] = new GeneralPath();
			} else { 
				labelPath[i] = new GeneralPath();
				labelPath[i].reset();
				labelPath[i].moveTo((float)this.labelBounds[i][0].x,(float)this.labelBounds[i][0].y);
				labelPath[i].lineTo((float) this.labelBounds[i][1].x, (float)this.labelBounds[i][1].y);
				labelPath[i].lineTo((float) this.labelBounds[i][2].x, (float)this.labelBounds[i][2].y);
				labelPath[i].lineTo((float)this.labelBounds[i][3].x,(float)this.labelBounds[i][3].y);
				labelPath[i].closePath();
			}
		} 
		return labelPath;
	}
	
	/**
	 * Search the axis label for the x,y.
	 */
	public String searchAxisLabel(int x, int y) {
		GeneralPath gp = new GeneralPath();
		if( this.labelBounds != null )	{
			for( int i=0;i<this.labelBounds.length;i++) {
				gp.reset();
				if( this.labelBounds[i] == null || this.labelBounds[i][0]==null )
					continue;
				gp.moveTo((float)this.labelBounds[i][0].x, (float)this.labelBounds[i][0].y );
				gp.lineTo((float)this.labelBounds[i][1].x, (float)this.labelBounds[i][1].y );
				gp.lineTo((float)this.labelBounds[i][2].x, (float)this.labelBounds[i][2].y );
				gp.lineTo((float)this.labelBounds[i][3].x, (float)this.labelBounds[i][3].y );
				gp.lineTo((float)this.labelBounds[i][0].x, (float)this.labelBounds[i][0].y );
				gp.closePath();
				
				boolean bool = gp.contains(x,y);
				if( bool && this.paintingLabels[i]!=null ) {
					return this.paintingLabels[i].getLabelText();
				}
			}
		}
		return null;
	}
	
	/**
	 * Sets arrow style.
	 * @param style
	 */
	public void setRadarArrowStyle(int style) {
		arrowStyle = style;
	}
	
	/**
	 * Sets the unit width used for word wrapping.
	 * @param width
	 */
	public void setUnitWidth(int width) {
		// Two pixels are kept as a margin, so 50 becomes 48. Values of 2 or less are kept, and the
		// initial -1 means no width, which the wrap checks skip.
		unitWidth = width > 2 ? width - 2 : width;
	}

	/**
	 * Returns a shape according to the series index.
	 */
	public Shape getShapeBySeries(int series) {
		return null;
	}
	
	/**
	 * Retrieves the shape which contains the x and y coordinates.
	 */
	public int [] search(int x, int y) {
		return null;
	}
	/**
	 * Retrieves the shape according the series index and item index.
	 */
	public Shape getShapeByItem(int series, int item) {
		return null;
	}

	/**
	 * Returns the label gap plus the longest tick mark length.
	 * @return
	 */
	public int getAxisWithTickLength() {
		float major = this.properties.getTickMarkType()!=ChartAxis.TICK_TYPE_NONE?this.properties.getTickMarkLength():0;
		float minor = this.properties.getMinorTickMarkType()!=ChartAxis.TICK_TYPE_NONE?this.properties.getMinorTickMarkLength():0;
		// The longer of the visible major and minor ticks is used. The sum is truncated, so a gap
		// of 5.5 plus 6 gives 11.
		float length = major>minor?major:minor;
		length = length>0?length:0;
		return (int)(this.properties.getLabelAxisGap()+length);
			
	}
	
	public float[][] getLabelsPosition() {
		return (float[][])null;
	}
	
	/**
	 *  Returns the first tick's start point.
	 */
	public float getZeroPosition(float zeroValue) {
		return 0;
	}
	
	/**
	 *  Returns units of each tick mark, regarding to axis range and zero base line.
	 */
	public float getUnit(float axisLength) {
		return 0;
	}
	
	/**
	 * Returns the path of the axis.
	 */
	public Line2D getAxisAreaPath() {
		return axisLine;
	}
	
	/**
	 * Returns whether the axis contains the point.
	 */
	public boolean contains(int x, int y) {
		return false;
	}
	
	/**
	 * Searches whether the line selected contains x and y or not.
	 */
	public boolean searchSelectedAxis(int x, int y) {
		if (this.axisLine != null )
			return axisLine.intersects(x-5, y-5, 10, 10);
		else 
			return false;
	}
	
	/**
	 * Returns whether axis is shown or not.
	 */
	public boolean isShow() {
		return shown;
	}
	
	public void setShow(boolean value) {
		shown = value;
	}

	/**
	 * Returns the text style of the labels.
	 */
	public ChartTextStyle getLabelsTextStyle() {
		return this.textStyle;
	}
	
	/**
	 * Returns labels auto orientation.
	 * @return
	 */
	public boolean getAutoOritention(float widthOrHeight) {
		boolean result = false;
		if (this.properties.IsLabelFontAutomaticOrientation()) {
			//caculate axis label's width.
			float[] width = new float[paintingLabelsLength];
			for (int i = 0; i < paintingLabelsLength; i++) {
				Rectangle2D.Float dimension = null;
				if (!this.initedLabelStyle)
					dimension = (Rectangle2D.Float) textStyle.getZeroRotationDimension(paintingLabels[i].getLabelText());
				else
					dimension = (Rectangle2D.Float) paintingLabels[i].getChartTextStyle().getZeroRotationDimension(paintingLabels[i].getLabelText());
				width[i] = dimension.width;
				// This returns true as soon as one label's unrotated width exceeds the space, and
				// false when automatic orientation is off.
				if (width[i] > widthOrHeight) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public boolean getYAutoOritention(float h) {
		boolean result = false;
		if (this.properties.IsLabelFontAutomaticOrientation()) {
			//caculate axis label's height.
			float[] height = new float[paintingLabelsLength]; 
			for (int i = 0; i < paintingLabelsLength; i++) {
				Rectangle2D.Float dimension = (Rectangle2D.Float) textStyle.getZeroRotationDimension(paintingLabels[i].getLabelText());
				height[i] = dimension.height;
				if (height[i] > h) {
					result = true;
					break;
				}
			}		
		}
		return result;
	}
	
	/**
	 * Returns whether label tips are shown.
	 * @return
	 */
	public boolean isShowLabelTips() {
		return this.properties.IsShowLabelTips();
	}
	
	/**
	 * Keeps the corners of the label's box, which starts at (x, y) and is turned with the text
	 * around that point, for finding labels at a point and for testing them for overlaps.
	 */
	protected void setLabelsPath(int i, float x, float y, ChartLabelBase label, Rectangle2D.Float dim) {
		if (labelBounds == null || i < 0 || i >= labelBounds.length || dim == null)
			return;
		double angle = label.getChartTextStyle() == null ? 0 : label.getChartTextStyle().getRotation();
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double[][] corners = { { 0, 0 }, { dim.width, 0 }, { dim.width, dim.height }, { 0, dim.height } };
		for (int k = 0; k < 4; k++) {
			labelBounds[i][k] = new Point2D.Double(x + corners[k][0] * cos - corners[k][1] * sin,
					y + corners[k][0] * sin + corners[k][1] * cos);
		}
	}

	/**
	 * Calculates the label offsets for rotated labels placed inside the axis.
	 */
	public void calculateAxisOffset(ChartLabelBase label) {
		  int prefix = 0;
		  // The sign of the original rotation decides the direction of the half-size shift along
		  // the axis. A rotation of 0 leaves that offset unchanged.
		  if (this.orignRotate > 0)
			  prefix = 1;
		  else if (this.orignRotate < 0)
			  prefix = -1;
		  float labelAxisGap = properties.getLabelAxisGap();
		  float tickMarkLength = properties.getTickMarkLength();
		  Rectangle2D.Float dimension = (Rectangle2D.Float )textStyle.getDimension(label.getLabelText());
		  boolean isLine = false;
		  if( this instanceof  ChartCategoryAxis ) {
			  isLine = ((ChartCategoryAxis)this).isLineUnit();
		  }
		  switch( this.position ) {
			   case ChartAxis.POSITION_TOP:
				   // These offsets stay in fields and are added to every later label by
				   // labelLocate.
				   this.labelOffsetY = -dimension.height - tickMarkLength - labelAxisGap;
				   if( prefix < 0 ) {
					   this.labelOffsetX = -dimension.width/2;
				   } else if( prefix > 0 ) {
					   this.labelOffsetX = dimension.width/2;
				   }
				   break;
			   case ChartAxis.POSITION_LEFT:
				   this.labelOffsetX = dimension.width + tickMarkLength + labelAxisGap;
				   if( prefix < 0 ) {
					   this.labelOffsetY = dimension.height / 2 ;
				   } else if( prefix > 0 ) {
					   this.labelOffsetY = -dimension.height/2;
				   }
				   break;
			   case ChartAxis.POSITION_BOTTOM:
				   this.labelOffsetY = dimension.height + tickMarkLength + labelAxisGap;
				   if( prefix < 0 ) {
					   // Line units on a bottom axis shift by the full width rather than half.
					   this.labelOffsetX = !isLine ? dimension.width / 2: dimension.width;
				   } else if( prefix > 0 ) {
					   this.labelOffsetX = !isLine ? -dimension.width/2:-dimension.width;
				   }
				   break;
			   case ChartAxis.POSITION_RIGHT:
				   this.labelOffsetX = -dimension.width - tickMarkLength -labelAxisGap;
				   if( prefix < 0 ) {
					   this.labelOffsetY = -dimension.height / 2 ;
				   } else if( prefix > 0 ) {
					   this.labelOffsetY = dimension.height/2;
				   } 
				   break;
			   default:
				   break;
		  }
	}
	
	/**
	 * Getter method, Return whether the axis is a depth axis.
	 * @return
	 */
	public boolean isDepth() {
		return this.isDepth;
	}
	
	
	/**
	 * Setter method, Set whether the axis is a depth axis.
	 * @param depth
	 */
	public void setDepth(boolean depth) {
		this.isDepth = depth;
	}
	
	/**
	 * Return labels for html.
	 */
	public String[] getLabelsForHtml( ) {
		return null;
	}
	
	/**
	 * Return unit for drop or zoom.
	 */
	public float getLabelUnit( float orginalBaseUnit) {
		return orginalBaseUnit;
	}
	
	/**
	 * set sub data filter.
	 */
	public void setSubFilter( ChartDataFilter filter ) {
		return;
	}
	
	/**
	 * Return the sub data filter.
	 */
	public  ChartDataFilter getSubFilter() {
		return null;
	}
	
	/** 
	 * Return if custommer constant.
	 */
	public boolean custommerConstant() {
		return false;
	}
	
	/*
	 * Set use custommer constant
	 */
	public void setUseCustommerConstant (boolean useCC) {
		
	}
	/**
	 * Return the minimum unit.
	 */
	public float getMinUnit(float originalUnit) {
		return 1;
	}
	
	/*
	 * Caculate x for current data.
	 * */
	public float getX(Object value, float tempX) {
		return 0;
	}
	
	/*
	 * Caculate x for Line Chart data. 
	 */
	public float getLineX( Object value, float width ) {
		return 0;
	}
	
	/* 
	 * Set rotaion for tick mark.
	 */
	public void setRotation( double rotation ) {
		if( this.textStyle!=null )
			this.textStyle.setRotation(rotation);
	}
	
	/*
	 * Check whether the value is less than the range min.
	 */
	public boolean lessMin(Object value) {
		return false;
	}
	
	/*
	 * Check whether the value is larger than the range max.
	 */
	public boolean largeMax(Object value) {
		return false;
	}
	
	/**
	 * Return base time unit.
	 * @return
	 */
	public int getTimeBaseUnit() {
		return 0;
	}

	/**
	 * Return time unit.
	 * @return
	 */
	public int getTimeUnit(){
		return 1;
	}
	/**
	 * Sets whether the labels are rotated automatically.
	 */
	public void setLabelAutoRotate(boolean labelAutoRotate) {
		this.labelAutoRotate = labelAutoRotate;
		if (!labelAutoRotate ) {
			// Turning auto rotation off restores the major tick label rotation, or 0 when
			// automatic font orientation is on.
			double value = this.formatAngle(this.getProperties().getMajorTickMarkProperties().getTickMarkLabel().getRotation());
			if (this.majorTextStyle != null) {
				if (!this.getProperties().IsLabelFontAutomaticOrientation())
					this.majorTextStyle.setRotation(value);
				else
					this.majorTextStyle.setRotation(0);
			}
			if (this.textStyle != null) {
				if (!this.getProperties().IsLabelFontAutomaticOrientation())
					this.textStyle.setRotation(value);
				else
					this.textStyle.setRotation(0);
			}
			if (!this.getProperties().IsLabelFontAutomaticOrientation())
				this.rotation = value;
			else
				this.rotation = 0;
		} else if (this.labelAutoRotate && this.properties.IsLabelFontAutomaticOrientation() && this.textStyle != null) {
				// Turning auto rotation on with automatic orientation sets -π/6 on both the axis
				// style and the properties style.
				this.textStyle.setRotation(-Math.PI / 6);
				this.properties.getLabelTextStyle().setRotation(-Math.PI / 6);
		}
	}
	/*
	 * Return constant start/end value for component
	 */
	public Object[] getConstantStartEnd() {
		return null;
	}
	
	/*
	 * Whether set line use or bar USE for X axis. 
	 */
	public void setIsLineUnit( boolean isLine) {
		
	}
	
	/*
	 * Set customer defined value.
	 */
	public void setScrollInfo( float[] info ) {
		
	}
	
	
	public float[] getScrollInfo() {
		return null; 
	}
	
	/*
	 * Whether axis is scroll or not.
	 */  
	public boolean isScroll(){
		return false;
	}
	
	int skipTickN = -1; 
	float length = (float)0;
	float minTickDis = (float)60;
	public boolean isLocated() {
		return this.located;
	}
	/*
	 * Set the layer length.
	 */
	public void setLayerLength( float lay ) {
		layerL = lay;
	}
	/**
	 * set the path length .
	 */
	public void setLength(float value) {
		length = value;
	}
	
	/**
	 * return length of the path.
	 * @return
	 */
	public float getLength( ) {
		return length;
	}
	
    public void setTickSkipNum( ) {
	}
    
    public float getTickmarkUnit(float value) {
    	return getUnit(value);
    }
    
	public int getTickSkipNum( ) {
		return 0;
	}
	
	public void setMinTickmarkDis( int dis) {
		minTickDis = dis;
	}
	
	public void setLabelN( int n ) {
		this.labelStep = n;
	}
	
	public int getLabelN( ) {
		int step = this.properties.getLabelEveryNTickMarks();
		// This is kept at 1 or more, the same rule that init applies.
		return step>1?step:1;
	}

	public float getAxisTopMargin() {
		return 0;
	}
	
	public float getAxisBottomMargin() {
		return 0;
	}
	
	protected Dimension rect;
	
	public void setMaxRange( Rectangle realRect ) {
		if (realRect != null) 
			rect = new Dimension(realRect.width, realRect.height);
	}
	
	protected boolean firstIni = true;
	
	public int searchAxisLabelIndex(int x, int y) {
		GeneralPath gp = new GeneralPath();
		if( this.labelBounds != null )	{
			for( int i=0;i<this.labelBounds.length;i++) {
				gp.reset();
				if( this.labelBounds[i] == null || this.labelBounds[i][0]==null )
					continue;
				gp.moveTo((float)this.labelBounds[i][0].x, (float)this.labelBounds[i][0].y );
				gp.lineTo((float)this.labelBounds[i][1].x, (float)this.labelBounds[i][1].y );
				gp.lineTo((float)this.labelBounds[i][2].x, (float)this.labelBounds[i][2].y );
				gp.lineTo((float)this.labelBounds[i][3].x, (float)this.labelBounds[i][3].y );
				gp.lineTo((float)this.labelBounds[i][0].x, (float)this.labelBounds[i][0].y );
				gp.closePath();
				
				boolean bool = gp.contains(x,y);
				if( bool ) {
					return i;
				}
			}
		}
		return -1;
	}
	
	protected int firstSkip = -1;
	/** Indexes of the labels painted with best effort. */
	int[] paintLabelsIndexs = null;
	public int labN = -1;
	boolean drawMinorTick = true;
}
