/*
 * Positions, hit-tests and paints a range-selection thumb that slides along a rectangular track.
 * The track is horizontal by default and vertical when isbench is set. Callers set the
 * orientation, call init() to allocate the arrays, labels and fills, then call setBounds() to size
 * the track and place the thumb from the platform's start/end fractions. A new position comes
 * either from setScrollInfo() fractions or from setMoveLength() pixel deltas. locate() or
 * relocate() then rebuild the thumb outline, edge buttons, arrow icons and start/end labels from
 * that position. paint() draws the result, getPosition() hit-tests it, and getStartAndEndP()
 * converts the thumb back into fractions of the track.
 */
package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartLabelBase;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class Chart2DScrollbar extends Chart2DObject {

	/**
	 * Track corners in local coordinates, set by setBounds: 0 is (0,0), 1 is (width,0), 2 is
	 * (width,height) and 3 is (0,height). Every thumb clamp and fraction below is measured against
	 * these.
	 */
	protected float[][] /* 4x2 */vertex;
	/**
	 * Receives layer.transform(vertex, ...) at the start of every locate() call.
	 */
	protected float[][] /* 4x2 */tVertex;
	protected float unitX;
	protected float unitY;
	//通过setBounds方法设定。
	protected Rectangle rec = null;

	/**
	 * Thumb corners. In horizontal mode they run 0 top-left, 1 top-right, 2 bottom-right, 3
	 * bottom-left. In vertical mode 0 is top and 1 is bottom at x=0, while 2 is bottom and 3 is
	 * top at x=width. In both modes vertices 0 and 3 form the edge moved by leftLength, and
	 * vertices 1 and 2 form the edge moved by rightLength.
	 */
	protected float[][] scrollVertex;
	/**
	 * Closed outline of the thumb, rebuilt from scrollVertex by locate() and relocate().
	 * getPosition() hit-tests against it, so it only reflects the thumb as of the last such call.
	 */
	protected GeneralPath scrollPath = new GeneralPath();

	protected float[][] lScrollVertex;
	protected float[][] rScrollVertex;
	/**
	 * Hit rectangles for the two edge buttons, copied from lRect/rRect by locateButtonPaths. In
	 * vertical mode the copies are swapped, so lScrollPath covers the top button.
	 */
	protected Rectangle lScrollPath = null;
	protected Rectangle rScrollPath = null;
	/**
	 * Pixel deltas stored by setMoveLength. locate() adds them to the thumb edges on every call
	 * that has no pending scrollInfo, until they are replaced.
	 */
	float leftLength;
	float rightLength;

	/**
	 * init guards one-time allocation in init(). locate makes setBounds a no-op once the thumb has
	 * been placed, until setLocate(false) clears it.
	 */
	boolean init = false;
	boolean locate = false;

	/**
	 * Gradient-filled fallbacks that paintButtons uses when the Swing arrow buttons fail to paint.
	 */
	ChartBackground leftIcon;
	ChartBackground rightIcon;
	ChartBackground scrollbar;
	boolean isbench;

	/**
	 * Button thickness across the thumb edge, and the upper limit on button length along it, in
	 * pixels.
	 */
	int iconWidth = 7;
	int iconHeight = 20;
	//icon移动提示图标。
	protected float[][] leftMoveIcon;
	protected float[][] rightMoveIcon;
	protected GeneralPath leftMoveIconP = new GeneralPath();
	protected GeneralPath rightMoveIconP = new GeneralPath();
	/**
	 * Shape selectors for createMoveIcon: a 3-point triangle or a 4-point rectangle.
	 */
	protected static final int MOVEICONTYPE_TRIANGLE = 0;
	protected static final int MOVEICONTYPE_RECTANGLE = 1;

	protected ChartLabelBase startLbl;
	protected ChartLabelBase endLbl;
	//标签锚点坐标。
	protected float[] startLblPos;
	protected float[] endLblPos;

	//鼠标所在坐标
	protected int mouseX = -1;
	protected int mouseY = -1;
	/**
	 * Button rectangles allocated once in init() and then mutated in place by locateButtons. The
	 * getters return these same objects, so callers see later layout changes.
	 */
	protected Rectangle lRect;
	protected Rectangle rRect;
	protected ChartGradientPattern iconFill;
	//时间轴标签格式化。
	protected ChartDataFilter labelFilter = null;
	protected ChartColorPattern spareLineC = null;
	protected ChartTextStyle textSty = null;
	// set by setScrollInfo, consumed by the next locate()
	private boolean scrollInfoPending = false;
	/**
	 * Last clamped, ordered [start, end] pair from setScrollInfo, with both values in 0..1.
	 */
	float[] scrollInfo = null;

	/**
	 * Allocates nothing itself; init() must run before setBounds, setScrollInfo or locate, because
	 * those read the arrays it creates.
	 */
	public Chart2DScrollbar(ChartDataSet model, Chart2DPaper paper, Chart2DLayer layer) {
		super(model, paper, layer);
	}

	/**
	 * 初始化滚动条。
	 */
	public void init() {
		// Repeated calls are no-ops, so arrays, labels and fills are created only once per
		// instance.
		if (!init) {
			this.vertex = new float[4][2];
			this.tVertex = new float[4][2];
			this.scrollVertex = new float[4][2];

			this.lScrollVertex = new float[4][2];
			this.rScrollVertex = new float[4][2];
			// The fill depends on isbench at this moment, so setIsBench must be called before
			// init() to get the matching gradient.
			initIconFillColor();

			this.leftIcon = new ChartBackground();
			this.rightIcon = new ChartBackground();
			this.leftIcon.setPattern(iconFill);
			this.rightIcon.setPattern(iconFill);

			ChartColorPattern sparePattern1 = new ChartColorPattern(new Color(90, 90, 90));
			sparePattern1.setAlpha(0.3f);
			this.leftIcon.setBorderColor(sparePattern1);
			this.leftIcon.setBorderStyle(ChartBackground.LINED);
			this.rightIcon.setBorderStyle(ChartBackground.LINED);
			this.scrollbar = new ChartBackground(null);
			this.rightIcon.setBorderColor(sparePattern1);
			this.scrollbar.setBorderStyle(ChartBackground.RAISED);

			this.leftMoveIcon = new float[3][2];
			this.rightMoveIcon = new float[3][2];

			this.init = true;
			initLabels();
			startLblPos = new float[2];
			endLblPos = new float[2];
			lRect = new Rectangle();
			rRect = new Rectangle();
			lScrollPath = new Rectangle();
			rScrollPath = new Rectangle();
			spareLineC = new ChartColorPattern(new Color(186, 186, 186));
		}
	}

	/**
	 * Builds the button gradient once; a non-null iconFill is kept. Horizontal mode runs light to
	 * dark between (0.14,0.05) and (0.86,0.95). Vertical mode swaps the two colours and uses the
	 * symmetric points (0.14,0.14) to (0.86,0.86).
	 */
	void initIconFillColor() {
		if (iconFill != null) {
			return;
		}
		if (!isbench) {
			ChartColorPattern mn = new ChartColorPattern(new Color(241, 241, 241));
			ChartColorPattern mx = new ChartColorPattern(new Color(182, 182, 182));
			Point2D.Float mnPoint = new Point2D.Float(0.14f, 0.05f);
			Point2D.Float mxPoint = new Point2D.Float(0.86f, 0.95f);
			iconFill = new ChartGradientPattern(1, true, mn, mnPoint, mx, mxPoint);

		} else {
			ChartColorPattern mn = new ChartColorPattern(new Color(241, 241, 241));
			ChartColorPattern mx = new ChartColorPattern(new Color(182, 182, 182));
			Point2D.Float mnPoint = new Point2D.Float(0.14f, 0.14f);
			Point2D.Float mxPoint = new Point2D.Float(0.86f, 0.86f);

			iconFill = new ChartGradientPattern(1, true, mx, mnPoint, mn, mxPoint);
		}
	}

	/**
	 * Creates the start and end labels with their default text style.
	 */
	private void initLabels() {
		ChartLabelProperties lblStartProp = new ChartLabelProperties();
		ChartLabelProperties lblEndProp = new ChartLabelProperties();
		ChartTextStyle sty00 = new ChartTextStyle();
		ChartTextStyle sty01 = new ChartTextStyle();
		sty00.setFontSize(10);
		sty00.setFontColor(new ChartColorPattern(new Color(0, 0, 0)));
		sty01.setFontSize(10);
		sty01.setFontColor(new ChartColorPattern(new Color(0, 0, 0)));
		lblStartProp.setTextStyle(sty00);
		lblEndProp.setTextStyle(sty01);
		// Both labels start with empty text at font size 10 in black; locateLabel fills in their
		// text.
		startLbl = new ChartLabelBase("", lblStartProp);
		endLbl = new ChartLabelBase("", lblEndProp);
	}

	/**
	 * Copies only the font name and font colour from textSty onto both labels, skipping whichever
	 * is null; font size stays at the label default. It does nothing until init() has created the
	 * labels, and init() does not call it again.
	 */
	protected void resetLabelTextStyle() {
		if (textSty != null && startLbl != null && endLbl != null) {
			ChartTextStyle newTextSty = (ChartTextStyle) textSty.clone();
			if (newTextSty.getFontName() != null) {
				startLbl.getChartTextStyle().setFontName(newTextSty.getFontName());
				endLbl.getChartTextStyle().setFontName(newTextSty.getFontName());
			}
			if (newTextSty.getFontColor() != null) {
				startLbl.getChartTextStyle().setFontColor(newTextSty.getFontColor());
				endLbl.getChartTextStyle().setFontColor(newTextSty.getFontColor());
			}
		}
	}

	/**
	 * Clamps both fractions into 0..1 and orders them, but only takes effect after init() and when
	 * exactly two values are given. The pair is applied by the next locate(), not immediately.
	 */
	public void setScrollInfo(float[] temp) {
		if (temp == null || vertex == null) {
			return;
		}
		if (temp.length == 2) {
			float mn = temp[0], mx = temp[1];
			mn = mn < 0 ? 0 : mn;
			mn = mn > 1 ? 1 : mn;
			mx = mx > 1 ? 1 : mx;
			mx = mx < 0 ? 0 : mx;
			// swap so that start <= end
			if (mn > mx) {
				// Swaps without a temporary. For [0.8, 0.3], temps is 1.1, mx becomes 1.1 - 0.3 =
				// 0.8 and mn becomes 1.1 - 0.8 = 0.3.
				float temps = mn + mx;
				mx = temps - mx;
				mn = temps - mx;
			}
			if (scrollInfo == null) {
				scrollInfo = new float[2];
			}
			scrollInfo[0] = mn;
			scrollInfo[1] = mx;
			// locate() checks this flag and clears it after using scrollInfo, so the pair is
			// applied exactly once.
			scrollInfoPending = true;
		}
	}

	/**
	 * Sets the track to rec's size and places the thumb from the platform's start/end fractions,
	 * clamping their difference into 0..1. This happens only once; later calls return early until
	 * setLocate(false).
	 */
	public void setBounds(Rectangle rec) {

		if (this.locate) {
			return;
		}

		this.rec = rec;
		this.vertex[0][0] = 0;
		this.vertex[0][1] = 0;
		this.vertex[1][0] = rec.width;
		this.vertex[1][1] = 0;
		this.vertex[2][0] = rec.width;
		this.vertex[2][1] = rec.height;
		this.vertex[3][0] = 0;
		this.vertex[3][1] = rec.height;
		float[] temp = paper.platform.getScrollbarInfo();
		float length = 0;
		if (temp != null) {
			length = temp[1] - temp[0];
		}
		length = length < 0 ? 0 : length;
		length = length > 1 ? 1 : length;
		float temp2 = 0;
		float max = 1;
		// Horizontal example: width 200 with info [0.25, 0.75] gives temp2 = 50 and valLength =
		// 100. The thumb then spans x 50..150 and y 2..height-2.
		if (!isbench) {
			int valLength = (int) (rec.width * length);
			if (paper.getChartPlatform().getScrollbarInfo() != null) {
				temp2 = temp[0] * rec.width;
				valLength = (int) (length * rec.width);
			}
			this.scrollVertex[0][0] = 0 + temp2;
			this.scrollVertex[0][1] = 2;
			this.scrollVertex[1][0] = this.scrollVertex[0][0] + valLength;
			this.scrollVertex[1][1] = 2;
			this.scrollVertex[2][0] = this.scrollVertex[0][0] + valLength;
			this.scrollVertex[2][1] = vertex[2][1] - 2;
			this.scrollVertex[3][0] = this.scrollVertex[0][0];
			this.scrollVertex[3][1] = vertex[2][1] - 2;
		} else {
			// Vertical fractions grow upward from the bottom. With height 100 and info [0.2, 0.5],
			// temp2 = 80 and valLength = 30, so the bottom edge (vertices 1 and 2) sits at y=80
			// and the top edge (vertices 0 and 3) at y=50.
			int valLength = (int) (rec.height * length);
			if (temp != null) {
				temp2 = (1 - temp[0]) * rec.height;
				valLength = (int) (length * rec.height);
			}
			this.scrollVertex[1][1] = temp2;
			this.scrollVertex[1][0] = 0;
			this.scrollVertex[0][1] = this.scrollVertex[1][1] - valLength;
			this.scrollVertex[0][0] = 0;
			this.scrollVertex[2][1] = temp2;
			this.scrollVertex[2][0] = rec.width;
			this.scrollVertex[3][1] = this.scrollVertex[2][1] - valLength;
			this.scrollVertex[3][0] = rec.width;
		}
		// Blocks further setBounds calls so a later layout pass cannot overwrite a thumb the user
		// has moved.
		this.locate = true;
	}

	/**
	 * 获得滚动条的外接矩形。
	 */
	public Rectangle2D getBounds() {
		// Axis-aligned box spanning diagonal corners 0 and 2 of the thumb, so it works in either
		// orientation. It is an empty box at (0,0) if init() has not run.
		Rectangle2D.Float bounds = new Rectangle2D.Float();
		if (scrollVertex != null) {
			if (!isbench) {
				bounds.x = scrollVertex[0][0] < scrollVertex[2][0] ? scrollVertex[0][0] : scrollVertex[2][0];
				bounds.y = scrollVertex[0][1] < scrollVertex[2][1] ? scrollVertex[0][1] : scrollVertex[2][1];
				bounds.width = Math.abs(scrollVertex[0][0] - scrollVertex[2][0]);
				bounds.height = Math.abs(scrollVertex[0][1] - scrollVertex[2][1]);
			} else {
				bounds.x = (scrollVertex[0][0] < scrollVertex[2][0] ? scrollVertex[0][0] : scrollVertex[2][0]);
				bounds.y = scrollVertex[0][1] < scrollVertex[2][1] ? scrollVertex[0][1] : scrollVertex[2][1];
				bounds.width = Math.abs(scrollVertex[0][0] - scrollVertex[2][0]);
				bounds.height = Math.abs(scrollVertex[0][1] - scrollVertex[2][1]);
			}
		}
		return bounds;
	}

	Shape[][] getItemShapes() {
		return null;
	}

	float[][] getStaticHintLocation() {
		return null;
	}

	/**
	 * These lookups return null or 0 for any arguments.
	 */
	public Shape getShapeByItem(int itemNo, int seriesNo) {
		return null;
	}

	public Shape getShapeBySeries(int categoryNo) {
		return null;
	}

	public String[] search(int locationX, int locationY) {
		return null;
	}

	public int searchSeries(int locationX, int locationY) {
		return 0;
	}

	/**
	 * Recomputes the thumb from one of three sources: pending scrollInfo fractions, or otherwise
	 * the stored move deltas for the current orientation. It then rebuilds scrollPath and re-lays
	 * out the buttons, arrow icons and labels from the new thumb.
	 */
	public void locate() {
		layer.transform(vertex, tVertex);

		scrollPath.reset();

		if (scrollInfoPending && scrollInfo != null) {
			if (!isbench) {
				// Each x is the track's left x plus track width times a fraction. With a 0..200
				// track and [0.25, 0.75], the edges land at 50 and 150; the y values are kept.
				this.scrollVertex[0][0] = vertex[0][0] + Math.abs(vertex[2][0] - vertex[0][0]) * scrollInfo[0];
				this.scrollVertex[0][1] = this.scrollVertex[0][1];
				this.scrollVertex[1][0] = vertex[0][0] + Math.abs(vertex[2][0] - vertex[0][0]) * scrollInfo[1];
				this.scrollVertex[1][1] = this.scrollVertex[1][1];
				this.scrollVertex[2][0] = vertex[0][0] + Math.abs(vertex[2][0] - vertex[0][0]) * scrollInfo[1];
				this.scrollVertex[2][1] = this.scrollVertex[2][1];
				this.scrollVertex[3][0] = vertex[0][0] + Math.abs(vertex[2][0] - vertex[0][0]) * scrollInfo[0];
				this.scrollVertex[3][1] = this.scrollVertex[3][1];

				scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
				scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
				scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
				scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
				scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
				scrollPath.closePath();
			} else {
				// The end fraction sets the top edge and the start fraction the bottom edge,
				// measured up from vertex[2][1]. On a 0..100 track, [0.2, 0.5] gives a top at 50
				// and a bottom at 80.
				this.scrollVertex[0][1] = vertex[2][1] - Math.abs(vertex[2][1] - vertex[0][1]) * scrollInfo[1];
				this.scrollVertex[1][1] = vertex[2][1] - Math.abs(vertex[2][1] - vertex[0][1]) * scrollInfo[0];
				this.scrollVertex[2][1] = vertex[2][1] - Math.abs(vertex[2][1] - vertex[0][1]) * scrollInfo[0];
				this.scrollVertex[3][1] = vertex[2][1] - Math.abs(vertex[2][1] - vertex[0][1]) * scrollInfo[1];
				// Keeps both edges inside the track's vertical range, moving each vertex pair
				// together so the thumb stays rectangular.
				if (scrollVertex[0][1] > vertex[2][1]) {
					scrollVertex[0][1] = vertex[2][1];
					scrollVertex[3][1] = scrollVertex[0][1];
				}
				if (scrollVertex[0][1] < vertex[0][1]) {
					scrollVertex[0][1] = vertex[0][1];
					scrollVertex[3][1] = scrollVertex[0][1];
				}
				if (scrollVertex[1][1] > vertex[2][1]) {
					scrollVertex[1][1] = vertex[2][1];
					scrollVertex[2][1] = scrollVertex[1][1];
				}
				if (scrollVertex[1][1] < vertex[0][1]) {
					scrollVertex[1][1] = vertex[0][1];
					scrollVertex[2][1] = scrollVertex[1][1];
				}

				scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
				scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
				scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
				scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
				scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
				scrollPath.closePath();
			}
			scrollInfoPending = false;
		} else if (!isbench) {
			// Left edge moves by leftLength but never left of the track start; the right edge
			// moves by rightLength but never past the track end. Nothing stops the edges from
			// crossing; isOutBounds is the check for that.
			this.scrollVertex[0][0] = scrollVertex[0][0] + leftLength < vertex[0][0] ? vertex[0][0]
					: scrollVertex[0][0] + leftLength;
			this.scrollVertex[0][1] = this.scrollVertex[0][1];
			this.scrollVertex[1][0] = scrollVertex[1][0] + rightLength;
			this.scrollVertex[1][0] = scrollVertex[1][0] > vertex[2][0] ? vertex[2][0] : scrollVertex[1][0];
			this.scrollVertex[1][1] = this.scrollVertex[1][1];
			this.scrollVertex[2][0] = scrollVertex[2][0] + rightLength;
			this.scrollVertex[2][0] = scrollVertex[2][0] > vertex[2][0] ? vertex[2][0] : scrollVertex[2][0];
			this.scrollVertex[2][1] = this.scrollVertex[2][1];
			this.scrollVertex[3][0] = scrollVertex[3][0] + leftLength < vertex[0][0] ? vertex[0][0]
					: scrollVertex[3][0] + leftLength;
			this.scrollVertex[3][1] = this.scrollVertex[3][1];

			scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
			scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
			scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
			scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.closePath();
		} else {
			// Vertical counterpart: leftLength moves the top edge, which is not allowed above the
			// track top. rightLength moves the bottom edge, which is not allowed below the track
			// bottom.
			this.scrollVertex[0][1] = scrollVertex[0][1] + leftLength < vertex[0][1] ? vertex[0][1]
					: scrollVertex[0][1] + leftLength;
			this.scrollVertex[0][0] = this.scrollVertex[0][0];
			this.scrollVertex[1][1] = scrollVertex[1][1] + rightLength;
			this.scrollVertex[1][1] = scrollVertex[1][1] > vertex[2][1] ? vertex[2][1] : scrollVertex[1][1];
			this.scrollVertex[1][0] = this.scrollVertex[1][0];
			this.scrollVertex[2][1] = scrollVertex[2][1] + rightLength;
			this.scrollVertex[2][1] = scrollVertex[2][1] > vertex[2][1] ? vertex[2][1] : scrollVertex[2][1];
			this.scrollVertex[2][0] = this.scrollVertex[2][0];
			this.scrollVertex[3][1] = scrollVertex[3][1] + leftLength < vertex[0][1] ? vertex[0][1]
					: scrollVertex[3][1] + leftLength;
			this.scrollVertex[3][0] = this.scrollVertex[3][0];

			scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
			scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
			scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
			scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.closePath();
		}
		// Buttons must be placed before the arrow icons, because locateMoveIcons draws inside
		// lRect and rRect.
		locateButtons();
		locateMoveIcons();
		locateLabel();
	}

	/**
	 * Builds a small triangle inside each button rectangle, inset 2 px from its ends. Horizontally
	 * the left one points left and the right one points right; vertically the left one's tip is at
	 * the bottom and the right one's tip is at the top.
	 */
	private void locateMoveIcons() {
		if (lRect != null && rRect != null) {
			leftMoveIconP.reset();
			rightMoveIconP.reset();

			if (!isbench) {
				// Integer division: for a 20 px tall rectangle, the tip sits at y+10 and the base
				// spans ±4 (20/5) around it.
				leftMoveIconP.moveTo(lRect.x + 2, lRect.y + lRect.height / 2);
				leftMoveIconP.lineTo(lRect.x + lRect.width - 2, lRect.y + lRect.height / 2 + lRect.height / 5);
				leftMoveIconP.lineTo(lRect.x + lRect.width - 2, lRect.y + lRect.height / 2 - lRect.height / 5);
				leftMoveIconP.closePath();

				rightMoveIconP.moveTo(rRect.x + rRect.width - 2, rRect.y + rRect.height / 2);
				rightMoveIconP.lineTo(rRect.x + 2, rRect.y + rRect.height / 2 - rRect.height / 5);
				rightMoveIconP.lineTo(rRect.x + 2, rRect.y + rRect.height / 2 + rRect.height / 5);
				rightMoveIconP.closePath();
			} else {
				leftMoveIconP.moveTo(lRect.x + lRect.width / 2, lRect.y + lRect.height - 2);
				leftMoveIconP.lineTo(lRect.x + lRect.width / 2 - lRect.width / 5, lRect.y + 2);
				leftMoveIconP.lineTo(lRect.x + lRect.width / 2 + lRect.width / 5, lRect.y + 2);
				leftMoveIconP.closePath();

				rightMoveIconP.moveTo(rRect.x + rRect.width / 2, rRect.y + 2);
				rightMoveIconP.lineTo(rRect.x + lRect.width / 2 - lRect.width / 5, rRect.y + rRect.height - 2);
				rightMoveIconP.lineTo(rRect.x + lRect.width / 2 + lRect.width / 5, rRect.y + rRect.height - 2);
				rightMoveIconP.closePath();
			}
		}
	}

	/**
	 * Returns corner points centred on (x,y): a triangle whose tip points left, or down in bench
	 * mode, when isdirection is true and the opposite way otherwise. It can also return a
	 * iconWidth×iconHeight rectangle. Any other type gives null.
	 */
	private float[][] createMoveIcon(float x, float y, int moveIconType, int iconWidth, int iconHeight,
			boolean isdirection, boolean isbench) {
		float[][] result = (float[][]) null;
		switch (moveIconType) {
			case MOVEICONTYPE_TRIANGLE:
				result = new float[3][2];
				if (isdirection) {
					if (!isbench) {
						// iconWidth / 2 is integer division, so a width of 7 offsets by 3, while
						// iconWidth / sqrt(3) stays fractional (about 4.04).
						result[0][0] = x + iconWidth / 2;
						result[0][1] = y - (float) (iconWidth / Math.sqrt(3));
						result[1][0] = x + iconWidth / 2;
						result[1][1] = y + (float) (iconWidth / Math.sqrt(3));
						result[2][0] = x - iconWidth / 2;
						result[2][1] = y;
					} else {
						result[0][0] = x;
						result[0][1] = y - iconWidth / 2;
						result[1][0] = x + (float) (iconWidth / Math.sqrt(3));
						result[1][1] = y + iconWidth / 2;
						result[2][0] = x - (float) (iconWidth / Math.sqrt(3));
						result[2][1] = y + iconWidth / 2;
					}
				} else {
					if (!isbench) {
						result[0][0] = x - iconWidth / 2;
						result[0][1] = y - (float) (iconWidth / Math.sqrt(3));
						result[1][0] = x - iconWidth / 2;
						result[1][1] = y + (float) (iconWidth / Math.sqrt(3));
						result[2][0] = x + iconWidth / 2;
						result[2][1] = y;
					} else {
						result[0][0] = x;
						result[0][1] = y + iconWidth / 2;
						result[1][0] = x + (float) (iconWidth / Math.sqrt(3));
						result[1][1] = y - iconWidth / 2;
						result[2][0] = x - (float) (iconWidth / Math.sqrt(3));
						result[2][1] = y - iconWidth / 2;
					}
				}
				break;
			case MOVEICONTYPE_RECTANGLE:
				result = new float[4][2];
				result[0][0] = x - iconWidth / 2;
				result[0][1] = y - iconHeight / 2;
				result[1][0] = x + iconWidth / 2;
				result[1][1] = y - iconHeight / 2;
				result[2][0] = x + iconWidth / 2;
				result[2][1] = y + iconHeight / 2;
				result[3][0] = x - iconWidth / 2;
				result[3][1] = y + iconHeight / 2;
				break;
		}
		return result;
	}

	/**
	 * Side lines first, then buttons over them, then labels on top. locate() or relocate() must
	 * have run first so the positions exist.
	 */
	public void paint(Graphics2D graphics2d) {
		paintSideLines(graphics2d);
		paintButtons(graphics2d);
		paintLabel(graphics2d);
	}

	/**
	 * Paints fresh Swing arrow buttons at each button rectangle. They point west/east horizontally
	 * and south/north vertically.
	 */
	private void paintButtons(Graphics2D g) {
		if (lRect != null && rRect != null) {
			BasicArrowButton l = null;
			BasicArrowButton r = null;
			if (!isbench) {
				l = new BasicArrowButton(SwingConstants.WEST);
				r = new BasicArrowButton(SwingConstants.EAST);
			} else {
				l = new BasicArrowButton(SwingConstants.SOUTH);
				r = new BasicArrowButton(SwingConstants.NORTH);
			}
			// The buttons are laid out at the origin and painted into a child graphics translated
			// to the rectangle, with a 2 px larger clip.
			l.setBounds(0, 0, lRect.width, lRect.height);
			r.setBounds(0, 0, rRect.width, rRect.height);
			l.updateUI();
			r.updateUI();
			try {
				l.paint((Graphics2D) g.create(lRect.x, lRect.y, lRect.width + 2, lRect.height + 2));
				r.paint((Graphics2D) g.create(rRect.x, rRect.y, rRect.width + 2, rRect.height + 2));
			} catch (Exception e) {
				this.leftIcon.paintBackground(g, lRect);
				this.rightIcon.paintBackground(g, rRect);
			}
		}

	}

	/**
	 * Fills both arrow triangles from locateMoveIcons in dark grey.
	 */
	private void paintMoveIcons(Graphics2D g) {
		g.setColor(new Color(64, 64, 64));
		g.fill(leftMoveIconP);
		g.fill(rightMoveIconP);
	}

	/**
	 * Centres a button across each thumb edge and sizes it along that edge from the thumb's
	 * thickness minus a 15 px strip. paintSideLines also leaves that strip clear. Button
	 * rectangles are updated in place, then the hit rectangles are copied.
	 */
	private void locateButtons() {
		if (scrollVertex == null) {
			return;
		}
		if (!isbench) {
			// Example: with a thumb 56 px tall, length = (56-15)*0.5 = 20 (capped at 20) and span
			// = (56-15-20)/2 = 10. lRect becomes (x0-3, y0+10, 7, 20).
			int length = (int) (((int) (Math.abs(scrollVertex[3][1] - scrollVertex[0][1])) - 15) * 0.5f);
			length = length > iconHeight ? iconHeight : length;
			int span = (int) ((Math.abs(scrollVertex[3][1] - scrollVertex[0][1]) - 15 - length) / 2f);
			lRect.x = (int) scrollVertex[0][0] - iconWidth / 2;
			lRect.y = (int) scrollVertex[0][1] + span;
			lRect.width = iconWidth;
			lRect.height = length;
			rRect.x = (int) scrollVertex[1][0] - iconWidth / 2;
			rRect.y = (int) scrollVertex[1][1] + span;
			rRect.width = iconWidth;
			rRect.height = length;
		} else {
			// Vertical mode uses the thumb's width instead. The strip is the first 15 px from the
			// left, lRect sits on the bottom edge (vertex 1) and rRect on the top edge (vertex 0).
			int length = (int) (((int) (Math.abs(scrollVertex[3][0] - scrollVertex[0][0])) - 15) * 0.5f);
			length = length > iconHeight ? iconHeight : length;
			int span = (int) ((Math.abs(scrollVertex[3][0] - scrollVertex[0][0]) - 15 - length) / 2f);
			lRect.x = (int) scrollVertex[0][0] + 15 + span;
			lRect.y = (int) scrollVertex[1][1] - iconWidth / 2;
			lRect.width = length;
			lRect.height = iconWidth;
			rRect.x = (int) scrollVertex[0][0] + 15 + span;
			rRect.y = (int) scrollVertex[0][1] - iconWidth / 2;
			rRect.width = length;
			rRect.height = iconWidth;
		}
		locateButtonPaths();
	}

	/**
	 * Copies the button rectangles into the hit rectangles. It must follow locateButtons, or the
	 * hit areas lag one layout behind.
	 */
	private void locateButtonPaths() {
		if (!isbench) {
			lScrollPath.x = lRect.x;
			lScrollPath.y = lRect.y;
			lScrollPath.width = lRect.width;
			lScrollPath.height = lRect.height;

			rScrollPath.x = rRect.x;
			rScrollPath.y = rRect.y;
			rScrollPath.width = rRect.width;
			rScrollPath.height = rRect.height;
		} else {
			// Swapped so that hit code 0 means the top button in vertical mode, matching
			// leftLength moving the top edge in locate().
			lScrollPath.x = rRect.x;
			lScrollPath.y = rRect.y;
			lScrollPath.width = rRect.width;
			lScrollPath.height = rRect.height;

			rScrollPath.x = lRect.x;
			rScrollPath.y = lRect.y;
			rScrollPath.width = lRect.width;
			rScrollPath.height = lRect.height;
		}
	}

	/**
	 * Draws the two edge lines of the scroll thumb.
	 * @param g
	 */
	private void paintSideLines(Graphics2D g) {
		// Draws 1 px, half-transparent black lines along the two thumb edges. They stop 15 px
		// short of the bottom horizontally, or start 15 px in from the left vertically.
		if (scrollVertex != null) {
			ChartColorPattern colorPatt = new ChartColorPattern(Color.black);
			colorPatt.setAlpha(0.5f);
			ChartPenStyle usPen = new ChartPenStyle(colorPatt);
			usPen.setPenWidth(1.0f);
			if (!isbench) {
				usPen.draw(g, new Line2D.Float((int) scrollVertex[1][0], (int) scrollVertex[1][1],
						(int) scrollVertex[2][0], (int) scrollVertex[2][1] - 15));
				usPen.draw(g, new Line2D.Float((int) scrollVertex[0][0], (int) scrollVertex[0][1],
						(int) scrollVertex[3][0], (int) scrollVertex[3][1] - 15));
			} else {
				usPen.draw(g, new Line2D.Float((int) scrollVertex[1][0] + 15, (int) scrollVertex[1][1],
						(int) scrollVertex[2][0], (int) scrollVertex[2][1]));
				usPen.draw(g, new Line2D.Float((int) scrollVertex[0][0] + 15, (int) scrollVertex[0][1],
						(int) scrollVertex[3][0], (int) scrollVertex[3][1]));
			}
		}
	}

	/**
	 * Returns 0 or 1 for the buttons, 2 for the thumb body and -1 for a miss, in paper-local
	 * coordinates.
	 */
	public int getPosition(int clickX, int clickY) {
		if (!isbench) {
			return getPositionOfBar(clickX, clickY);
		} else {
			return getPositionOfBench(clickX, clickY);
		}
	}

	// 0 = left button, 1 = right button, 2 = scroll thumb, -1 = none
	int getPositionOfBar(int clickX, int clickY) {
		// The buttons straddle the thumb edges, so they are tested before the thumb body so that a
		// click on a button's inner half counts as the button.
		if (rScrollPath.contains(clickX, clickY)) {
			return 1;
		} else if (lScrollPath.contains(clickX, clickY)) {
			return 0;
		} else if (scrollPath.contains(clickX, clickY)) {
			return 2;
		}
		return -1;
	}

	int getPositionOfBench(int clickX, int clickY) {
		// Same codes as getPositionOfBar, but when the two button rectangles overlap, code 0 wins
		// here instead of 1.
		if (lScrollPath.contains(clickX, clickY)) {
			return 0;
		} else if (rScrollPath.contains(clickX, clickY)) {
			return 1;
		} else if (scrollPath.contains(clickX, clickY)) {
			return 2;
		}
		return -1;
	}

	/**
	 * @param leftLength
	 * @param rightLength
	 */
	public void setMoveLength(float leftLength, float rightLength) {
		// Deltas are in pixels along the track; negative values move an edge left, or up in
		// vertical mode. They take effect on the next locate().
		this.leftLength = leftLength;
		this.rightLength = rightLength;
	}

	/**
	 * Converts the thumb edges back to fractions of rec, so setBounds must have run first.
	 * Horizontally it divides x by width; a zero width yields NaN or infinity under float
	 * division.
	 */
	public float[] getStartAndEndP() {

		float[] result = new float[2];

		if (!isbench) {
			result[0] = scrollVertex[0][0] / rec.width;
			result[1] = scrollVertex[1][0] / rec.width;
		} else {
			// Inverse of setBounds: with height 100, a bottom at y=80 and a top at y=50 give [0.2,
			// 0.5].
			result[1] = (rec.height - scrollVertex[0][1]) / rec.height;
			result[0] = (rec.height - scrollVertex[1][1]) / rec.height;
		}
		return result;
	}

	/**
	 * Must precede init(), whose fill gradient reads it, and setBounds, which picks the layout
	 * from it.
	 */
	public void setIsBench(boolean isbench) {
		this.isbench = isbench;
	}

	/**
	 * Passing false lets the next setBounds re-place the thumb from the platform fractions.
	 */
	public void setLocate(boolean locate) {
		this.locate = locate;
	}

	/**
	 * 滚动条标签锚点定位算法。
	 */
	void locateLabel() {
		// Sets the label texts, then computes anchors that keep the two labels from overlapping
		// and inside the track. The x axis comes from the coordinate paper, falling back to its
		// second x axis when the first is null.
		Object start = null;
		Object end = null;
		ChartCoordinatePaper tPaper = paper.platform.getChartCoordinatePaper();
		ChartAxis xAxis = tPaper.getAxisX1();
		if (xAxis == null) {
			if (tPaper instanceof Chart2DPaper) {
				xAxis = ((Chart2DPaper) tPaper).getAxisX2();
			}
		}
		// A category axis with constant bounds supplies the start and end objects directly.
		if (xAxis != null && xAxis instanceof ChartCategoryAxis && xAxis.custommerConstant()) {
			Object[] temp = null;
			if (xAxis != null && xAxis instanceof ChartCategoryAxis && xAxis.custommerConstant()) {
				temp = ((ChartCategoryAxis) xAxis).getConstantStartEnd();
			}
			start = temp != null ? temp[0] : null;
			end = temp != null ? temp[1] : null;
			if (start != null) {
				String lStr = null;
				// A custom filter wins over everything. Otherwise Timestamp, SQL Date and SQL Time
				// values use fixed date patterns, numbers use two decimals (3 becomes "3.00"), and
				// anything else uses toString().
				if (labelFilter != null) {
					lStr = labelFilter.filter(start);
				} else if (start instanceof java.sql.Timestamp && labelFilter == null) {
					lStr = new SimpleDateFormat("yyyy-MM-dd HH:mm" + ":ss" + " a").format(start);
				} else if (start instanceof java.sql.Date && labelFilter == null) {
					lStr = new SimpleDateFormat("yyyy-MM-dd").format(start);
				} else if (start instanceof java.sql.Time && labelFilter == null) {
					lStr = new SimpleDateFormat("HH:mm" + ":ss" + " a").format(start);
				} else if (start instanceof java.lang.Number && labelFilter == null) {
					lStr = new DecimalFormat("0.00").format(start);
				} else {
					lStr = start.toString();
				}
				startLbl.setLabelText(lStr);
			}
			if (end != null) {
				String lStr = null;
				if (labelFilter != null) {
					lStr = labelFilter.filter(end);
				} else if (end instanceof java.sql.Timestamp && labelFilter == null) {
					lStr = new SimpleDateFormat("yyyy-MM-dd HH:mm" + ":ss" + " a").format(end);
				} else if (end instanceof java.sql.Date && labelFilter == null) {
					lStr = new SimpleDateFormat("yyyy-MM-dd").format(end);
				} else if (end instanceof java.sql.Time && labelFilter == null) {
					lStr = new SimpleDateFormat("HH:mm" + ":ss" + " a").format(end);
				} else if (end instanceof java.lang.Number && labelFilter == null) {
					lStr = new DecimalFormat("0.00").format(end);
				} else {
					lStr = end.toString();
				}
				endLbl.setLabelText(lStr);
			}
		} else {
			// Otherwise the labels show the category names at the platform's start and end
			// indices.
			int[] startAndEnd = new int[2];
			startAndEnd[0] = paper.getChartPlatform().showScrollLabelStart();
			// The platform end is treated as exclusive, so 1 is subtracted before clamping.
			startAndEnd[1] = paper.getChartPlatform().showScrollLabelEnd() - 1;

			int count = paper.model.getCategoryCount();
			// Both indices are clamped into [0, count-1]. With 10 categories, a start of 12
			// becomes 9 and an end of -3 becomes 0.
			startAndEnd[0] = startAndEnd[0] < 0 ? 0 : startAndEnd[0];
			startAndEnd[1] = startAndEnd[1] < 0 ? 0 : startAndEnd[1];
			startAndEnd[0] = startAndEnd[0] >= count ? count - 1 : startAndEnd[0];
			startAndEnd[1] = startAndEnd[1] >= count ? count - 1 : startAndEnd[1];
			start = paper.model.getCategoryName(startAndEnd[0]);
			end = paper.model.getCategoryName(startAndEnd[1]);
			if (start != null) {
				String lStr = null;
				// Here the filter also receives the paper's date positions, with the end position
				// reduced by 1 but not below 0.
				if (labelFilter != null) {
					lStr = labelFilter.filter(start, ((Chart2DSimplePaper) paper).getDatePosition()[0]);
				} else {
					lStr = start.toString();
				}
				startLbl.setLabelText(lStr);
			}
			if (end != null) {
				String lStr = null;
				if (labelFilter != null) {
					lStr = labelFilter.filter(end,
							((Chart2DSimplePaper) paper).getDatePosition()[1] > 0 ? ((Chart2DSimplePaper) paper)
									.getDatePosition()[1] - 1 : 0);
				} else {
					lStr = end.toString();
				}
				endLbl.setLabelText(lStr);
			}
		}
		//标签是否 重叠。
		ChartTextStyle sty = null;
		// A single style measures both labels: the start label's when horizontal and the end
		// label's when vertical.
		if (!isbench) {
			sty = startLbl.getChartTextStyle();
		} else {
			sty = endLbl.getChartTextStyle();
		}
		if (!isbench) {
			// Labels sit 6 px above the paper's bottom. The start label is centred on the left
			// edge and the end label on the right edge, with at least two space-widths (SPACE)
			// between them.
			float scrollLength = Math.abs(scrollVertex[0][0] - scrollVertex[2][0]);
			float lpw = (float) sty.getDimension(startLbl.getLabelText()).getWidth();
			float rpw = (float) (sty.getDimension(endLbl.getLabelText()).getWidth()) + sty.getFontSize() / 3;
			float labelY = (float) (paper.getHeight()
					- sty.getDimension(startLbl.getLabelText()).getHeight()) - 6;
			float width = Math.abs(vertex[0][0] - vertex[2][0]);
			float SPACE = (float) sty.getDimension("  ").getWidth();
			float temp0 = 0f;
			// Example: left edge 50, thumb width 20, lpw 40, SPACE 6 give 50-20 = 30. Since 20 >
			// 10-6, it shifts left by 16 to 14 and is then clamped at 0.
			temp0 = scrollVertex[0][0] - lpw / 2;
			if (lpw / 2 > scrollLength / 2 - SPACE) {
				temp0 = temp0 - (lpw / 2 - (scrollLength / 2 - SPACE));
			}
			temp0 = temp0 < 0 ? 0 : temp0;
			startLblPos[0] = temp0;
			float temp1 = 0f;
			temp1 = scrollVertex[2][0] - rpw / 2;
			// Pushes the end label right until it starts SPACE past the start label: from the
			// example, 14+40+6 = 60.
			if (temp1 < startLblPos[0] + lpw + SPACE) {
				temp1 = temp1 + (startLblPos[0] + lpw + SPACE - temp1);
			}
			// If that pushes the end label past the track, it is pulled back to end at the track
			// width and the start label is pushed left to keep the gap. Only the first clamp stops
			// it going below 0.
			if (temp1 + rpw > width) {
				temp1 = temp1 - (temp1 + rpw - width);
				if (startLblPos[0] + lpw + SPACE > temp1) {
					startLblPos[0] = startLblPos[0] - (startLblPos[0] + lpw + SPACE - temp1);
				}
			}
			endLblPos[0] = temp1;
			startLblPos[1] = labelY;
			endLblPos[1] = labelY;
		} else {
			// Labels are rotated a quarter turn and placed at x=6, so text heights serve as
			// lengths along the track. The start label is centred on the bottom edge and the end
			// label on the top edge.
			startLbl.getChartTextStyle().setRotation(Math.PI / 2);
			endLbl.getChartTextStyle().setRotation(Math.PI / 2);
			float scrollLength = Math.abs(scrollVertex[0][1] - scrollVertex[2][1]);
			float labelX = 6f;
			float lpw = (float) sty.getDimension(startLbl.getLabelText()).getHeight() + sty.getFontSize() / 3;
			float rpw = (float) sty.getDimension(endLbl.getLabelText()).getHeight();
			float height = Math.abs(vertex[0][1] - vertex[2][1]);
			float SPACE = (float) sty.getDimension("  ").getWidth();
			float temp0 = 0f;
			// When the thumb is too short, the start label moves down by the excess, then is
			// pulled up so it ends within the track height.
			temp0 = scrollVertex[1][1] - lpw / 2;
			if (lpw / 2 > scrollLength / 2 - SPACE) {
				temp0 = temp0 + (lpw / 2 - (scrollLength / 2 - SPACE));
			}
			temp0 = (temp0 + lpw) > height ? (temp0 - (temp0 + lpw - height)) : temp0;
			startLblPos[1] = temp0;
			float temp1 = 0f;
			temp1 = scrollVertex[0][1] - rpw / 2;
			// The end label moves up until it ends SPACE above the start label.
			if ((temp1 + rpw + SPACE) > startLblPos[1]) {
				temp1 = temp1 - (temp1 + rpw + SPACE - startLblPos[1]);
			}
			// If that goes above 0, it is pinned at 0 and the start label is pushed below it to
			// keep the gap.
			if (temp1 < 0) {
				temp1 = temp1 + (0 - temp1);
				if (startLblPos[1] < temp1 + rpw) {
					startLblPos[1] = temp1 + rpw + SPACE;
				}
			}
			endLblPos[1] = temp1;
			startLblPos[0] = labelX;
			endLblPos[0] = labelX;
		}
	}

	/**
	 * Draws at the anchors from locateLabel; calling it before init() and locate() fails on null
	 * labels or positions.
	 */
	void paintLabel(Graphics2D g) {
		startLbl.paint(g, startLblPos[0], startLblPos[1]);
		endLbl.paint(g, endLblPos[0], endLblPos[1]);
	}

	/**
	 * Stores the mouse position relative to the paper's origin.
	 */
	public void setMouseLoc(int mouseX, int mouseY) {
		this.mouseX = mouseX - paper.getBounds().x;
		this.mouseY = mouseY - paper.getBounds().y;
	}

	/**
	 * 计算是否越界
	 */
	public boolean isOutBounds(float lMove, float rMove) {
		// Reports whether moving the two edges by lMove and rMove would leave the track or make
		// the thumb shorter than 7 px. The thumb itself is not changed.
		if (!isbench) {
			// Example: a thumb at 50..150 on a 0..200 track with lMove -60 gives -10 < 0, so the
			// result is true. With moves of 0 and -95, the length 5 is below 7, so it is also
			// true.
			if (this.scrollVertex[0][0] + lMove < vertex[0][0] || this.scrollVertex[1][0] + rMove > vertex[1][0]
					|| (this.scrollVertex[1][0] + rMove - (this.scrollVertex[0][0] + lMove)) < 7.0f) {
				return true;
			}
		} else {
			if (this.scrollVertex[0][1] + lMove < vertex[0][1] || this.scrollVertex[1][1] + rMove > vertex[2][1]
					|| (this.scrollVertex[1][1] + rMove - (this.scrollVertex[0][1] + lMove)) < 7.0f) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 自定义标签过滤器 。
	 * @param labelFilter
	 */
	public void setLabelFilter(ChartDataFilter labelFilter) {
		// Once set, every label text is produced by this filter instead of the built-in formats.
		this.labelFilter = labelFilter;
	}

	public Rectangle getLeftButtonBounds() {
		// Returns the live rectangle that locateButtons rewrites, not a copy.
		return lRect;
	}

	public Rectangle getRightButtonBounds() {
		return rRect;
	}

	public void setLabelTextStyle(ChartTextStyle textSty) {
		// The font name and colour are applied to the existing labels immediately; before init()
		// there are none to apply them to.
		this.textSty = textSty;
		resetLabelTextStyle();
	}

	/**
	 * Re-reads the platform's start/end fractions and moves the thumb edges to them without
	 * clamping. It works only after setBounds has placed the thumb, and needs a two-element array.
	 */
	public void relocate() {
		if (!locate) {
			return;
		}
		float[] arr = paper.platform.getScrollbarInfo();
		float sLength = !isbench ? Math.abs(vertex[0][0] - vertex[2][0]) : Math.abs(vertex[0][1] - vertex[2][1]);
		if (!isbench) {
			this.scrollVertex[0][0] = vertex[0][0] + arr[0] * sLength;
			this.scrollVertex[1][0] = vertex[0][0] + arr[1] * sLength;
			this.scrollVertex[2][0] = vertex[0][0] + arr[1] * sLength;
			this.scrollVertex[3][0] = vertex[0][0] + arr[0] * sLength;
			if (scrollPath == null) {
				scrollPath = new GeneralPath();
			}
			scrollPath.reset();
			scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
			scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
			scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
			scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.closePath();
		} else {
			// Vertical mode measures up from the track bottom (vertex 3): the end fraction sets
			// the top edge and the start fraction the bottom edge.
			this.scrollVertex[0][1] = vertex[3][1] - arr[1] * sLength;
			this.scrollVertex[1][1] = vertex[3][1] - arr[0] * sLength;
			this.scrollVertex[2][1] = vertex[3][1] - arr[0] * sLength;
			this.scrollVertex[3][1] = vertex[3][1] - arr[1] * sLength;
			if (scrollPath == null) {
				scrollPath = new GeneralPath();
			}
			scrollPath.reset();
			scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
			scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
			scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
			scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.closePath();
		}
		// The hit rectangles copied first come from the previous layout; locateButtons copies them
		// again once the new button positions are set.
		locateButtonPaths();
		locateButtons();
		locateLabel();
		locateMoveIcons();
	}

	/**
	 * Returns null for any location.
	 */
	public int[] searchLinkInfo(int locationX, int locationY) {
		return null;
	}
}
