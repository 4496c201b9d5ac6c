/*
 * Lays out and paints a grid of 2D pies, one pie per series with one slice per category, and
 * supports hit testing, dragging slices outward and placing value labels. init reads each value,
 * sums each series' absolute values, picks a row and column grid that fits every series into the
 * paper, and builds a Graph2DPieArc per slice with its start angle, extent and label settings.
 * locate then applies the start and tilt rotations, chains the slice angles, snapshots base
 * geometry for exploding, and rebuilds the hit-test outlines through refresh. paint relocates the
 * arcs, places labels and draws the arcs in layered passes. drag, search and the shift methods
 * rely on the snapshot and outlines that locate builds, so init and locate must run first.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.ChartShowValueCondition;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class Graph2DPie extends Chart2DObject
{
	/**
	 * Value-label modes compared with getValueLabelType(); in init only the percent and
	 * value-plus-percent modes change the number handed to each slice.
	 */
	public static final int LABELTYPE_VLAUE = 0;
	public static final int LABELTYPE_CATEGORYNAME = 1;
	public static final int LABELTYPE_PERCENT = 2;
	public static final int LABELTYPE_VLAUE_PERCENT = 3;

	private Chart2DPaper paper;
	/**
	 * 数据集
	 */
	private ChartDataSet dataSet;
	/**
	 * One slice per [series][category]; the array is allocated in init but filled only when the
	 * paper has nonzero width and height, so its entries stay null otherwise.
	 */
	private Graph2DPieArc[][] arcs;

	/**
	 * 扇区的数量 = dataSet.getCategorySize()
	 */
	private int categoryCount;

	/**
	 * 系列的数量 = dataSet.getSeriesSize()
	 */
	private int seriesCount;

	/**
	 * 绘制面的层次，逐层叠加
	 */
	private int drawPass;

	/**
	 * 填充样式
	 */
	private ChartFillPattern[] fillPatterns;

	/**
	 * rotation[0] - 饼的X旋转角度（起始角） rotation[1] - 饼的Y旋转角度（倾斜角）
	 */
	private float[] rotation;

	/**
	 * -1 means no selection, which is what hasSelection reports.
	 */
	private int selectedIndex = -1;

	/**
	 * 半径
	 */
	private float radius;

	/**
	 * 第一个饼的中心，在locate中被赋值
	 */
	private Point2D.Double center;

	/**
	 * 各饼的中心数组
	 */
	private Point2D.Double[] arcCenters;

	/**
	 * 最大半径
	 */
	private float maxRadius;

	/**
	 * 扇偏移量 explode--分裂
	 */
	private double explodeOffset;

	/**
	 * Per-category baseline of the single pie, taken in locate: vertex[0][0], vertex[0][1],
	 * vertex[3][1], vertex[8][0], vertex[8][1]; shiftArcs always offsets from this baseline, so
	 * repeated drags do not accumulate.
	 */
	private double[][] initialGeometry;

	/**
	 * Same five-value baseline as initialGeometry but per [series][category], used by shiftAllArcs
	 * when there are several pies.
	 */
	private double[][][] seriesGeometry;

	/**
	 * Polygon outline of each slice, rebuilt by refresh; search and searchLinkInfo hit-test
	 * against it.
	 */
	private Shape[][] itemShapes;

	/**
	 * Indexed by category, not series: each entry joins that category's slice from every pie, so
	 * searchSeries returns a category index.
	 */
	private Shape[] seriesShapes;

	/**
	 * -1 means none; drag prefers this index over selectedObject, and either one is used as a
	 * category index into arcs[0].
	 */
	private int selectedSeries = -1;

	private int selectedObject = -1;

	/**
	 * [series][category] hint lines returned by search; a null value leaves its entry null, and in
	 * the plain case only slot 0 is set.
	 */
	private String[][][] hintTexts;

	private ChartTextStyle hintStyle;

	private boolean contour = false;

	private boolean showPieName;

	/**
	 * Top-left drawing point of each pie's name label, filled only when pie names are shown.
	 */
	private Point2D.Float[] labelPositions;

	private ChartLabelBase[] pieNameLabels;

	private ChartTextStyle pieNameStyle;

	private Rectangle2D[] pieNameBounds;

	/**
	 * Tallest pie-name height; init subtracts it from the radius so names fit below the pies.
	 */
	private float maxNameHeight;

	private int labelLimit = 2;

	/**
	 * Grid size chosen in init; layoutPieLabels and cellBounds derive cell rectangles from
	 * columns, rows and pieGap.
	 */
	private int columns = 1;

	private int rows = 1;

	/**
	 * Stays 0 unless there is more than one series.
	 */
	private int pieGap;

	/**
	 * Read only in init, so setIsDonut must be called before init to affect the slices.
	 */
	private boolean donut;

	/**
	 * Keeps typed references to the data set and paper; all geometry waits for init.
	 */
	public Graph2DPie(ChartDataSet chart1dset, Chart2DPaper chartPaper, Chart2DLayer layer2d)
	{
		super(chart1dset, chartPaper, layer2d);

		dataSet = chart1dset;
		paper = chartPaper;
	}

	@Override
	public void init()
	{
		super.init();

		categoryCount = this.dataSet.getCategorySize();

		seriesCount = this.dataSet.getSeriesSize();

		// Sized from the current data set; calling init again replaces every per-slice array.
		initialGeometry = new double[categoryCount][5];

		seriesGeometry = new double[seriesCount][categoryCount][5];

		arcCenters = new Point2D.Double[seriesCount];

		hintTexts = new String[seriesCount][categoryCount][3];

		this.hintStyle = paper.getProperties().getHintTextStyle();

		// 提示文本字体样式不自动换行
		this.hintStyle.setWordWrapper(false);

		this.fillPatterns = this.paper.getChartPlatform().getFillPatternByArarry(0);

		explodeOffset = paper.getProperties().getGraphProperties().getPieExplodeDistance();

		rotation = new float[2];

		contour = paper.properties.getGraphProperties().isContour();
		rotation[1] = paper.properties.getGraphProperties().getPieYRotation();
		rotation[0] = paper.properties.getGraphProperties().getPieXRotation();

		itemShapes = new Shape[seriesCount][categoryCount];

		seriesShapes = new Shape[categoryCount];

		arcs = new Graph2DPieArc[seriesCount][categoryCount];

		// Raw values and per-series absolute sums; these are locals and only feed the slice angles
		// built below.
		float[][] values = new float[seriesCount][categoryCount];

		double[] sumOfSeries = new double[seriesCount];

		for (int i = 0; i < seriesCount; i++)
		{
			// 读取各扇区数值并生成提示文本
			for (int j = 0; j < categoryCount; j++)
			{
				float value;

				// init assumes the data set is a Chart1DDataSet; the cast fails for any other
				// kind.
				Number number = ((Chart1DDataSet) dataSet).getValue(i, j);

				if (number == null)
				{
					// A null value counts as zero for the angle and leaves this slice's hint text
					// null.
					value = 0.0F;
				}
				else
				{

					value = number.floatValue();

					if (layer.isShowCategoryAndSeries())
					{
						ChartHintLabel chl = new ChartHintLabel(this, dataSet, this.paper, 3);

						hintTexts[i][j] = chl.hintLabelShowCategoryAndSeriesFor2d(i, j);
					}
					else
					{
						hintTexts[i][j][0] = this.dataSet.getFormatedHintValue(number);
					}
				}

				values[i][j] = value;

				// Absolute values are summed so a negative value still gets a positive slice; for
				// example values 1 and -3 give a sum of 4.
				sumOfSeries[i] = sumOfSeries[i] + Math.abs(value);
			}
			// 避免除以零
			if (sumOfSeries[i] == 0.0D)
			{
				// A series whose values are all zero or null would divide 0 by 0; a sum of 1
				// instead gives every slice a zero extent.
				sumOfSeries[i] = 1.0D;
			}
		}

		float width = (float) paper.getBounds().getWidth();
		float height = (float) paper.getBounds().getHeight();

		// f5 becomes the short side and f6 the long side; the grid search below packs square cells
		// along them.
		float f5 = Math.min(width, height);
		float f6 = Math.max(width, height);

		int row = 1;
		int column = 1;

		boolean findColumnLayout = false;

		int unfindColumnLayout = 0;

		int unfindRow = 0;

		int recordColumn = 1;

		if ((width != 0) && (height != 0))
		{
			// Tries 1, 2, … rows along the short side, with cell side short/r, and takes the first
			// count of columns along the long side where rows*columns covers every series. Example
			// 800x400 with 3 series: r=1 gives cell 400 and at most 2 columns, too few; r=2 gives
			// cell 200, and 2 columns cover 3, so the grid is 2 by 2.
			for (int r = 1; r <= seriesCount; r++)
			{
				row = r;

				f5 = Math.min(width, height) / row;

				int m = (int) (f6 / f5);
				for (column = 1; column <= m; column++)
				{
					if (row * column >= seriesCount)
					{
						recordColumn = column;
						findColumnLayout = true;
						break;
					}
				}
				if (findColumnLayout)
				{
					break;
				}
			}

			// The row count found above runs along the short side, so it becomes the vertical
			// count (unfindColumnLayout) for a wide paper and the horizontal count (unfindRow) for
			// a tall one.
			if (width >= height)
			{
				unfindColumnLayout = row;
				unfindRow = recordColumn;
			}
			else
			{
				unfindRow = row;
				unfindColumnLayout = recordColumn;
			}
			showPieName = paper.getProperties().getGraphProperties().isShowPieName();

			if (showPieName)
			{
				this.pieNameStyle = this.paper.getProperties().getAxisXProperties().getLabelTextStyle();

				// Pie names are drawn level, without rotation or shear.
				this.pieNameStyle.setRotation(0.0D);

				this.pieNameStyle.setShearing(0.0F);

				// 是否显示系列名还是分类名--begin
				ArrayList<Object> list = null;
				// A one-group model labels pies with its value names; otherwise the series names
				// are used, passed through a filter when one exists.
				if (this.dataSet.getChartDataSetModel().isOneGroup())
				{
					List<String> categoryNames = new ArrayList<String>();
					String[] categories = this.dataSet.getChartDataSetModel().getValuesName();

					for (String categoryName : categories)
					{
						categoryNames.add(categoryName);
					}
					list = new ArrayList<Object>(categoryNames);
				}
				else
				{
					List<?> seriesNames = this.dataSet.getChartDataSetModel().getSeriesNames();

					int size = seriesNames.size();

					ChartDataFilter filter = null;

					// With swapped groups the category filter maps the names; otherwise the series
					// filter is used and given the category filter's mapping file when it has a
					// nonempty one.
					if (this.dataSet.getChartDataSetModel().isSwapGroup())
					{
						filter = this.dataSet.getChartDataSetModel().getCategoryFilter();
					}
					else
					{
						ChartDataFilter categoryFilter = this.dataSet.getChartDataSetModel().getCategoryFilter();
						String filePath = null;
						if (categoryFilter != null)
						{
							filePath = categoryFilter.getDataMappingFile();
						}
						filter = this.dataSet.getChartDataSetModel().getSeriesFilter();
						if (filter != null && filePath != null && !filePath.equals(""))
						{
							filter.setDataMappingFile(filePath);
						}
					}
					list = new ArrayList<Object>();

					for (int i = 0; i < size; i++)
					{
						if (filter != null)
						{
							list.add(filter.filter(seriesNames.get(i)));
						}
						else
						{
							list.add(seriesNames.get(i));
						}
					}
				}
				// -- end --
				int i3 = seriesCount;

				this.labelPositions = new Point2D.Float[i3];

				this.pieNameLabels = new ChartLabelBase[i3];

				this.pieNameBounds = new Rectangle2D[i3];

				int i4 = list.size();

				this.maxNameHeight = 0.0F;

				for (int i5 = 0; i5 < i3; i5++)
				{
					// i5 % i4 reuses names cyclically when there are fewer names than series.
					this.pieNameLabels[i5] = createLabel(String.valueOf(list.get(i5 % i4)), this.pieNameStyle);

					this.labelPositions[i5] = new Point2D.Float();

					this.pieNameBounds[i5] = this.pieNameStyle.getDimension(String.valueOf(list.get(i5 % i4)));

					this.maxNameHeight = ((float) (this.maxNameHeight > this.pieNameBounds[i5].getHeight() ? this.maxNameHeight : this.pieNameBounds[i5].getHeight()));
				}
			}
			// The gap between pies applies only when there are several of them.
			float pg = 0.0F;
			if (seriesCount > 1)
			{
				pg = paper.properties.getGraphProperties().getPieGap();
				pieGap = (int) pg;
			}
			columns = unfindRow;

			rows = unfindColumnLayout;

			// Radius is half a cell's height less the gap and the name height, clamped at zero,
			// then capped at half a cell's width. Example: height 400, 2 rows, gap 10, names 20
			// high gives 100-10-20 = 70; with width 800 in 2 columns the cap is 200, so the radius
			// is 70.
			float f7 = height / unfindColumnLayout / 2.0F - pg - maxNameHeight;

			f7 = f7 < 0.0F ? 0.0F : f7;

			f7 = Math.min(f7, width / unfindRow / 2.0F);

			radius = f7;

			// f9 is half the radius; it sets the pie's width (3·f9) and depth (f9/3), and lozenge,
			// a quarter of f9, sets the offset of the lower face.
			float f9 = radius / 2.0F;

			float lozenge = f9 / 4.0F;

			float acrHeight = 0.0F;

			String netValue = null;

			int valueLabelPosition = 8;

			// Legend labels indexed by category; each slice takes list.get(a) as its name.
			List<?> list = this.dataSet.getFilterLegendSeriesLabels();

			int labelType = 0;

			labelType = paper.getProperties().getGraphProperties().getValueLabelType();

			ChartDataSetModel dataSetModel = this.paper.model;

			boolean shadowContents = paper.getProperties().isShadowContents();

			ChartPenStyle arcBorder = paper.getProperties().getGraphProperties().getContourPen();

			int donutWidth = paper.getProperties().getGraphProperties().getDonutWidth();

			for (int s = 0; s < seriesCount; s++)
			{
				// 1-based grid row p and column n of pie s. Example with 2 columns: s=3 gives p=2,
				// n=2.
				int p = s / unfindRow + 1;

				int n = s - (p - 1) * unfindRow + 1;

				double arcAngle = 0.0D;

				double arcExtendAngle = 0.0D;

				// f16 is the cell's horizontal centre less 1.5·f9, half the pie width, so the
				// ellipse is centred in its column; f17 is the cell's vertical centre. Example:
				// width 800, 2 columns, n=2 gives 600 - 1.5·f9.
				float f16 = (2 * n - 1) * width / (2 * unfindRow) - 3.0F * f9 / 2.0F;

				float f17 = (2 * p - 1) * height / (2 * unfindColumnLayout);

				if (this.showPieName) // 显示饼名称时为名称留出位置
				{
					// Raises the pie by half the name height and centres the name horizontally in
					// the cell, one radius below the pie centre, less the bottom margin.
					f17 -= this.maxNameHeight / 2.0F;

					this.labelPositions[s].x = ((float) (width / unfindRow * n - width / unfindRow / 2.0F - this.pieNameBounds[s].getWidth() / 2.0D));

					this.labelPositions[s].y = (f17 + f7 - this.paper.getProperties().getBottomMargin());
				}
				for (int a = 0; a < categoryCount; a++)
				{
					this.arcs[s][a] = new Graph2DPieArc();

					this.arcs[s][a].setPattern(this.fillPatterns[0]);
					this.arcs[s][a].setIsDonut(donut);
					this.arcs[s][a].setDonutWidth(donutWidth / 100.0F);
					// Start angles accumulate and each extent is the value's share of 360. Example
					// values 1 and 3 (sum 4): slice 0 starts at 0 with extent 90, slice 1 starts
					// at 90 with extent 270.
					if (a != 0)
					{
						arcAngle = arcAngle + arcExtendAngle;
					}
					arcExtendAngle = Math.abs(values[s][a] * 360.0F / (float) sumOfSeries[s]);
					// 设置组件宽度 高度和cinched 的厚度
					for (int k = 0; k < 2; k++)
					{
						// The two passes add four vertices each, filling slots 0 to 7; slot 0
						// holds the pie's left x, centre y and depth, slot 3 the lower face, and
						// locate recomputes both y values from these.
						this.arcs[s][a].addVertex(f16, f17, f9 / 3.0F);
						this.arcs[s][a].addVertex(0, 0.0F, 0.0F);
						this.arcs[s][a].addVertex(0, 0.0F, 0.0F);
						this.arcs[s][a].addVertex(f16, f17 + 2.0F * lozenge / 1.0F, f9 / 3.0F);
					}

					// 用以判别扇厚度
					double arcHeight = 0.0D;
					// A null value gets a tiny positive height instead of zero; otherwise the
					// height is the value itself.
					if (((Chart1DDataSet) this.dataSet).getValue(s, a) == null)
					{
						arcHeight = 1.401298464324817E-045D;
					}
					else
					{
						arcHeight = ((Chart1DDataSet) this.dataSet).getValue(s, a).floatValue();
					}

					Number number = ((Chart1DDataSet) this.dataSet).getOriginValue(s, a);
					switch (this.paper.getProperties().getGraphProperties().getValueLabelType())
					{
					// Percent modes divide the original value by the series' absolute sum, so 3
					// out of 4 becomes 0.75 before formatting.
					case LABELTYPE_PERCENT:
					{							
						if (number != null)
						{
							number = new Double(number.doubleValue() / sumOfSeries[s]);
						}
					}
						break;
					case LABELTYPE_VLAUE_PERCENT:
					{

						if (number != null)
						{
							// Value-plus-percent keeps the formatted raw value in netValue beside
							// the formatted fraction.
							netValue = this.dataSet.getFormatedHintValue(number);
							number = new Double(number.doubleValue() / sumOfSeries[s]);
						}
						break;
					}
					}
					String valueString = this.dataSet.getFormatedHintValue(number);
					
					// Slots 8 and 9 follow: slot 8 holds width and height, both 3·f9, and slot 9
					// holds start angle, extent and the value height; later code reads the
					// geometry from these slot numbers.
					this.arcs[s][a].addVertex(f9 * 3.0F, f9 * 3.0F, acrHeight);

					this.arcs[s][a].addVertex((float) arcAngle, (float) arcExtendAngle, (float) arcHeight);

					this.arcs[s][a].setAcrProperties(dataSetModel, arcBorder, number, String.valueOf(list.get(a)), this.valueLabelPosition, labelType, shadowContents, rotation[1], this.radius, this.contour, valueString, netValue, this.hintStyle, this.paper.getProperties().getGraphProperties().isSuppressZeroLabel());

					this.arcs[s][a].graphProp = this.paper.getProperties().getGraphProperties();
					
				}
			}
		}
	}

	@Override
	public void locate()
	{
		// Tilt is capped at 85 degrees, keeping cos(tilt), which sets the ellipse height, well
		// above zero.
		if (rotation[1] >= 85.0F)
		{
			rotation[1] = 85.0F;
		}
		float f1 = rotation[0];
		int i = 0;
		for (i = 0; i < seriesCount; i++)
		{
			if (arcs[i][0] != null)
			{
				// The first slice starts at the X rotation; its height is the width times
				// cos(tilt), and its lower face sits depth·sin(tilt) below the centre. Example:
				// tilt 60 makes the height half the width.
				arcs[i][0].vertex[9][0] = f1;

				arcs[i][0].vertex[8][1] = (arcs[i][0].vertex[8][0] * (float) Math.cos((rotation[1] * 3.141592653589793D / 180.0D)));

				arcs[i][0].vertex[3][1] = (arcs[i][0].vertex[0][1] + arcs[i][0].vertex[0][2] * (float) Math.sin(rotation[1] * 3.141592653589793D / 180.0D));
			}
			float f2 = 0.0F;

			for (int j = 1; j < categoryCount; j++)
			{
				if (arcs[i][j] != null)
				{
					// Every later slice starts where the previous one ended, so the chain depends
					// on slot 9 of slice j-1 already being set in this pass.
					arcs[i][j].vertex[9][0] = (arcs[i][(j - 1)].vertex[9][0] + arcs[i][(j - 1)].vertex[9][1]);

					arcs[i][j].vertex[8][1] = (arcs[i][j].vertex[8][0] * (float) Math.cos((rotation[1] * 3.141592653589793D / 180.0D)));

					arcs[i][j].vertex[3][1] = (arcs[i][j].vertex[0][1] + arcs[i][j].vertex[0][2] * (float) Math.sin(rotation[1] * 3.141592653589793D / 180.0D));
					f2 = arcs[i][j].vertex[9][0];
					// A start past 360 is reduced by whole turns, for example 370 becomes 10.
					if (f2 > 360.0F)
					{
						f2 -= Math.round(f2 / 360.0F) * 360;
					}
					arcs[i][j].vertex[9][0] = f2;
				}
			}
		}
		// Takes the radius of the first non-null slice found, scanning series in order.
		maxRadius = 0.0F;
		for (i = 0; i < seriesCount; i++)
		{
			int j = 0;
			while (j < categoryCount)
			{
				if (arcs[i][j] != null)
				{
					maxRadius = (float) arcs[i][j].getArcRadius();

					arcCenters[i] = arcs[i][j].getArcCenter();
					break;
				}
				j++;
			}
			if (maxRadius > 0.0F)
			{
				break;
			}
		}
		// Records each pie's centre from its first non-null slice; shiftAllArcs measures slice
		// directions from these.
		for (i = 0; i < seriesCount; i++)
		{
			int j = 0;
			while (j < categoryCount)
			{
				if (arcs[i][j] != null)
				{
					arcCenters[i] = arcs[i][j].getArcCenter();
					break;
				}
				j++;
			}
		}
		// Without a first slice there is nothing to lay out; this happens when init skipped layout
		// on a zero-size paper.
		if (arcs[0][0] == null)
		{
			return;
		}
		// The first pie's centre and radius are the reference for explode offsets and drag
		// projections.
		center = arcs[0][0].getArcCenter();//饼的中心
		maxRadius = (float) arcs[0][0].getArcRadius();//半径赋值
		int j;
		if (seriesCount == 1)
		{
			// Saves the unexploded geometry before any offset is applied, so shifts can always
			// restart from it.
			for (j = 0; j < categoryCount; j++)
			{
				initialGeometry[j][0] = arcs[0][j].vertex[0][0];

				initialGeometry[j][1] = arcs[0][j].vertex[0][1];

				initialGeometry[j][2] = arcs[0][j].vertex[3][1];

				initialGeometry[j][3] = arcs[0][j].vertex[8][0];

				initialGeometry[j][4] = arcs[0][j].vertex[8][1];
			}
			if (explodeOffset > 0.0D)
			{
				// The configured explode distance is applied with initial set, which doubles the
				// radius shrink step in shiftArcs.
				shiftArcs(explodeOffset, true);
			}
		}
		else
		{
			for (j = 0; j < seriesCount; j++)
			{
				for (i = 0; i < categoryCount; i++)
				{
					seriesGeometry[j][i][0] = arcs[j][i].vertex[0][0];

					seriesGeometry[j][i][1] = arcs[j][i].vertex[0][1];

					seriesGeometry[j][i][2] = arcs[j][i].vertex[3][1];

					seriesGeometry[j][i][3] = arcs[j][i].vertex[8][0];

					seriesGeometry[j][i][4] = arcs[j][i].vertex[8][1];
				}
			}
			if (explodeOffset > 0.0D)
			{
				shiftAllArcs(explodeOffset, true);
			}
		}
		for (j = 0; j < seriesCount; j++)
		{
			for (i = 0; i < categoryCount; i++)
			{
				// Fill patterns are chosen by category, so a category has the same fill in every
				// pie.
				arcs[j][i].setPattern(fillPatterns[i]);

				arcs[j][i].locate(0);
			}
		}
		layoutPieLabels();

		hideOverlappingLabels();
		refresh();
	}

	@Override
	public void paint(Graphics2D g)
	{
		// With no categories or no series there is nothing to draw.
		if ((categoryCount <= 0) || (seriesCount <= 0))
		{
			return;
		}
		int i = 0;
		while (i < seriesCount)
		{
			boolean useConditionalFill = false;

			// The condition of each series' first category decides whether the whole series uses
			// conditional fill; condition types 0 and 2 leave it off.
			ChartShowValueCondition condition = dataSet.getCondition(i, 0);

			if ((condition != null) && (condition.getConditionType() != 2) && (condition.getConditionType() != 0))
			{
				useConditionalFill = true;
			}
			for (int j = 0; j < categoryCount; j++)
			{
				if (arcs[i][j] != null)
				{
					arcs[i][j].setPattern(fillPatterns[j]);

					// Arcs are relocated and labels re-placed on every paint, so changes from
					// dragging show up without another locate call.
					arcs[i][j].locate(0);

					if (useConditionalFill)
					{
						arcs[i][j].setIsUseConditionalFill(true);

						arcs[i][j].setSubCondition(dataSet.getSubCondition(i, j));

						arcs[i][j].setCondition(dataSet.getCondition(i, j));
					}
				}
			}
			i++;
		}
		layoutPieLabels();

		hideOverlappingLabels();
		// A flat pie needs only pass 0; a tilted one first draws passes 1, 2, … while below
		// depth·sin(tilt), then pass 0. Example: depth 10 at tilt 30 gives a limit of 5, so passes
		// 1 to 4 precede pass 0.
		if (rotation[1] == 0.0F)
		{
			drawPass = 0;

			drawArcs(g);
		}
		else if (arcs[0][0] != null)
		{
			drawPass = 1;
			while (drawPass < arcs[0][0].vertex[0][2] * (float) Math.sin(rotation[1] * 3.141592653589793D / 180.0D))
			{
				drawArcs(g);

				drawPass += 1;
			}
			drawPass = 0;

			drawArcs(g);
		}
		// Pass -1 always runs last, after the faces, followed by the pie names.
		drawPass = -1;
		drawArcs(g);
		if (this.showPieName) // 绘制饼名称
		{
			for (int i1 = 0; i1 < this.pieNameLabels.length; i1++)
			{
				this.pieNameLabels[i1].locate();

				this.pieNameLabels[i1].paint(g, this.labelPositions[i1].x, this.labelPositions[i1].y);
			}
		}
	}

	/**
	 * Hands the current drawPass to every non-null arc, series by series.
	 */
	private void drawArcs(Graphics2D g)
	{
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				if (arcs[i][j] != null)
				{
					arcs[i][j].draw(g, drawPass);
				}
			}
		}
	}

	/**
	 * With one pie only that pie's slices move; with several every pie is shifted. The result is
	 * the explode offset, clamped at zero and floored; in the several-pie case it changes only
	 * when a series is selected.
	 */
	public double drag(double dragX1, double dragY1, double dragX2, double dragY2)
	{
		if (arcs.length == 1)
		{
			if ((selectedObject != -1) || (selectedSeries != -1))
			{
				moveSelected(dragX1, dragY1, dragX2, dragY2);
			}
		}
		else if ((selectedObject != -1) || (selectedSeries != -1))
		{
			// Half of the drag length, measured along the selected slice's direction, becomes the
			// shift.
			double d3 = Math.floor(signedDistance(arcs[0][selectedSeries != -1 ? selectedSeries : selectedObject], dragX1, dragY1, dragX2, dragY2));
			shiftAllArcs(d3 / 2.0D, false);
			refresh();
		}
		explodeOffset = (explodeOffset < 0.0D ? 0.0D : explodeOffset);
		explodeOffset = Math.floor(explodeOffset);
		return explodeOffset;
	}

	/**
	 * Projects the drag onto the selected slice's direction in the first pie and explodes the
	 * single pie by half that distance, then rebuilds the outlines.
	 */
	private void moveSelected(double dragX1, double dragY1, double dragX2, double dragY2)
	{
		double d5 = Math.floor(signedDistance(arcs[0][selectedSeries != -1 ? selectedSeries : selectedObject], dragX1, dragY1, dragX2, dragY2));
		shiftArcs(d5 / 2.0D, false);
		refresh();
	}

	/**
	 * Moves each slice of the first pie outward along its own mid-angle direction by offset,
	 * shrinking it so it stays within the original radius. The shrink comes from slice 0: radius R
	 * and offset o give a new radius R·R/(R+o), never above R. Example R=100, o=25: new radius 80,
	 * so d4=20 and each slice moves 45 along its direction. Shifting x by d4·i while width and
	 * height shrink by 2·d4·i keeps the ellipse centre before the move; initial doubles i. When
	 * half the base width less d4 is still at least maxRadius the baseline is restored unchanged.
	 */
	private void shiftArcs(double offset, boolean initial)
	{
		double d1 = 0.0D;

		double d2 = 0.0D;

		double d3 = maxRadius;

		int i = initial ? 2 : 1;
		for (int j = 0; j < arcs[0].length; j++)
		{
			if (j == 0)
			{
				if (offset > arcs[0][j].getArcRadius() - maxRadius)
				{
					d3 = arcs[0][j].getArcRadius() * maxRadius / (maxRadius + offset);
				}
				else
				{
					d3 = maxRadius;
				}
				if (d3 >= maxRadius)
				{
					d3 = maxRadius;
				}
			}
			double[] direction = unitVector(arcs[0][j]);

			double d4 = maxRadius - d3;

			double d5 = (offset + d4) * direction[1] + d4 * i;

			double d6 = (offset + d4) * direction[0];

			if ((initialGeometry[j][3] - 2.0D * d4) / 2.0D >= maxRadius)
			{
				arcs[0][j].vertex[0][0] = ((float) initialGeometry[j][0]);

				arcs[0][j].vertex[0][1] = ((float) initialGeometry[j][1]);

				arcs[0][j].vertex[3][1] = ((float) initialGeometry[j][2]);

				arcs[0][j].vertex[8][0] = ((float) initialGeometry[j][3]);

				arcs[0][j].vertex[8][1] = ((float) initialGeometry[j][4]);
			}
			else
			{
				arcs[0][j].vertex[0][0] = ((float) (initialGeometry[j][0] + d5));

				arcs[0][j].vertex[0][1] = ((float) (initialGeometry[j][1] + d6));

				arcs[0][j].vertex[3][1] = ((float) (initialGeometry[j][2] + d6));

				arcs[0][j].vertex[8][0] = ((float) (initialGeometry[j][3] - 2.0D * d4 * i));

				arcs[0][j].vertex[8][1] = ((float) (initialGeometry[j][4] - 2.0D * d4 * i));
			}
		}
		// The explode offset becomes half the distance between the stored pie centre and slice 0's
		// current centre.
		explodeOffset = (center.distance(arcs[0][0].getArcCenter()) / 2.0D);
	}

	/**
	 * Same shrink-and-move rule as shiftArcs, applied to every pie from seriesGeometry, with
	 * directions measured from each pie's centre in arcCenters. The shrink is recomputed from each
	 * pie's first slice, and slices of a pie without a recorded centre are left as they are.
	 */
	private void shiftAllArcs(double offset, boolean initial)
	{
		double d1 = 0.0D;

		double d2 = 0.0D;

		double d3 = maxRadius;

		int i = initial ? 2 : 1;

		double d4 = 0.0D;
		for (int j = 0; j < arcs.length; j++)
		{
			for (int k = 0; k < arcs[0].length; k++)
			{
				if (arcs[j][k] == null)
				{
				}
				if (k == 0)
				{
					if (offset > arcs[j][k].getArcRadius() - maxRadius)
					{
						d3 = arcs[j][k].getArcRadius() * maxRadius / (maxRadius + offset);
					}
					else
					{
						d3 = maxRadius;
					}
					if (d3 >= maxRadius)
					{
						d3 = maxRadius;
					}
				}
				if (arcCenters[j] != null)
				{
					double[] direction = arcCenters[j] != null ? unitVectorTo(arcs[j][k], arcCenters[j]) : new double[] { 0.0D, 0.0D };

					double d5 = maxRadius - d3;

					double d6 = (offset + d5) * direction[1] + d5 * i;

					double d7 = (offset + d5) * direction[0];

					if ((seriesGeometry[j][k][3] - 2.0D * d5) / 2.0D >= maxRadius)
					{
						arcs[j][k].vertex[0][0] = ((float) seriesGeometry[j][k][0]);

						arcs[j][k].vertex[0][1] = ((float) seriesGeometry[j][k][1]);

						arcs[j][k].vertex[3][1] = ((float) seriesGeometry[j][k][2]);

						arcs[j][k].vertex[8][0] = ((float) seriesGeometry[j][k][3]);

						arcs[j][k].vertex[8][1] = ((float) seriesGeometry[j][k][4]);
					}
					else
					{
						arcs[j][k].vertex[0][0] = ((float) (seriesGeometry[j][k][0] + d6));

						arcs[j][k].vertex[0][1] = ((float) (seriesGeometry[j][k][1] + d7));

						arcs[j][k].vertex[3][1] = ((float) (seriesGeometry[j][k][2] + d7));

						arcs[j][k].vertex[8][0] = ((float) (seriesGeometry[j][k][3] - 2.0D * d5 * i));

						arcs[j][k].vertex[8][1] = ((float) (seriesGeometry[j][k][4] - 2.0D * d5 * i));
					}
				}
			}
		}
		if (selectedSeries >= 0)
		{
			explodeOffset = (center.distance(arcs[0][0].getArcCenter()) / 2.0D);
		}
	}

	/**
	 * Projects both drag points onto the line from the pie centre through the slice's rim midpoint
	 * and returns the distance between the projections. In the general case each point's
	 * perpendicular line has slope d1 = -dx/dy, and its meeting point with the radial line is
	 * solved directly; a vertical radial line uses y2-y1, a horizontal one x2-x1.
	 */
	private double signedDistance(Graph2DPieArc arc, double x1, double y1, double x2, double y2)
	{
		Point2D arcCenter = arcMidpoint(arc);

		double d3 = y1;

		double d4 = y2;

		double d5 = y1;

		double d6 = y2;

		double d7 = x2 - y2;
		if (Math.round(center.x - arcCenter.getX()) == 0L)
		{
			d3 = center.x;

			d4 = y1;

			d5 = center.x;

			d6 = y2;

			d7 = y2 - y1;
		}
		else if (Math.round(center.y - arcCenter.getY()) == 0L)
		{
			d3 = x1;

			d4 = center.y;

			d5 = x2;

			d6 = center.y;

			d7 = x2 - x1;
		}
		else
		{
			double d1 = -(arcCenter.getX() - center.x) / (arcCenter.getY() - center.y);

			double d2 = y1 - d1 * x1;

			d3 = (center.x - d1 * d2 + d1 * center.y) / (d1 * d1 + 1.0D);

			d4 = d1 * d3 + d2;

			d2 = y2 - d1 * x2;

			d5 = (center.x - d1 * d2 + d1 * center.y) / (d1 * d1 + 1.0D);

			d6 = d1 * d5 + d2;

			d7 = Point2D.distance(d3, d4, d5, d6);
		}
		// The sign is flipped when the second projection moves toward the centre's y or stays
		// level with it.
		if ((d6 - d4) * (center.y - d4) >= 0.0D)
		{
			d7 = -d7;
		}
		return d7;
	}

	/**
	 * Rim point at the slice's middle angle, start + extent/2: x = centre x + cos(mid)·width/2 and
	 * y = centre y - sin(mid)·height/2, written as sin and cos of mid+90. Example: start 0, extent
	 * 90 gives the rim point at 45 degrees, upper right.
	 */
	private Point2D.Double arcMidpoint(Graph2DPieArc arc)
	{
		double d1 = (float) (Math.sin((arc.vertex[9][0] + arc.vertex[9][1] / 2.0F + 90.0F) * 3.141592653589793D / 180.0D) * arc.vertex[8][0] / 2.0D + arc.vertex[0][0] + arc.vertex[8][0] / 2.0F);

		double d2 = (float) (arc.vertex[0][1] + Math.cos((arc.vertex[9][0] + arc.vertex[9][1] / 2.0F + 90.0F) * 3.141592653589793D / 180.0D) * arc.vertex[8][1] / 2.0D);

		return new Point2D.Double(d1, d2);
	}

	/**
	 * Approximates the slice by a polygon with about one vertex per degree: centre, start point,
	 * i-1 rim points, end point, back to centre. i is the whole number of degrees, at least 1, and
	 * the step is extent/i; for example extent 90.5 gives 90 steps of about 1.006 degrees.
	 */
	private GeneralPath toPath(Graph2DPieArc arc)
	{
		float f = 1.0F;

		double d1 = arc.getArcExtendAngle();

		int i = (int) (d1 / f);
		if (i == 0)
		{
			i = 1;
		}
		double d2 = d1 / i;

		GeneralPath path = new GeneralPath();

		Point2D.Double[] points = new Point2D.Double[i + 2];
		for (int j = 0; j < i + 2; j++)
		{
			points[j] = new Point2D.Double();
		}
		points[0] = arc.getArcCenter();

		points[1] = arc.getStartPoint();

		points[(i + 1)] = arc.getEndPoint();
		for (int j = 0; j < i - 1; j++)
		{
			points[(j + 2)].x = ((float) (Math.sin((arc.vertex[9][0] + d2 * (j + 1) + 90.0D) * 3.141592653589793D / 180.0D) * arc.vertex[8][0] / 2.0D + arc.vertex[0][0] + arc.vertex[8][0] / 2.0F));

			points[(j + 2)].y = ((float) (arc.vertex[0][1] + Math.cos((arc.vertex[9][0] + d2 * (j + 1) + 90.0D) * 3.141592653589793D / 180.0D) * arc.vertex[8][1] / 2.0D));
		}

		path.moveTo((float) points[0].x, (float) points[0].y);

		for (int j = 1; j < points.length; j++)
		{
			path.lineTo((float) points[j].x, (float) points[j].y);
		}
		path.lineTo((float) points[0].x, (float) points[0].y);

		return path;
	}

	/**
	 * Unit vector from the pie centre to the slice's rim midpoint, returned as {y, x}; shiftArcs
	 * reads index 1 for x and index 0 for y.
	 */
	private double[] unitVector(Graph2DPieArc arc)
	{
		double[] result = new double[2];

		Point2D.Double midpoint = arcMidpoint(arc);

		double d1 = Math.sqrt(Math.pow(midpoint.getX() - center.x, 2.0D) + Math.pow(midpoint.getY() - center.y, 2.0D));

		double d2 = (midpoint.getY() - center.y) / d1;

		double d3 = (midpoint.getX() - center.x) / d1;

		result[0] = d2;

		result[1] = d3;

		return result;
	}

	/**
	 * Same as unitVector, but measured from the given origin, so each pie in shiftAllArcs explodes
	 * about its own centre.
	 */
	private double[] unitVectorTo(Graph2DPieArc arc, Point2D.Double origin)
	{
		double[] result = new double[2];

		Point2D.Double midpoint = arcMidpoint(arc);

		double d1 = Math.sqrt(Math.pow(midpoint.getX() - origin.x, 2.0D) + Math.pow(midpoint.getY() - origin.y, 2.0D));

		double d2 = (midpoint.getY() - origin.y) / d1;

		double d3 = (midpoint.getX() - origin.x) / d1;

		result[0] = d2;

		result[1] = d3;

		return result;
	}

	@Override
	public String[] search(int x, int y)
	{
		// drilldown is cleared first, so a miss leaves it null; a hit records {series, category}
		// of the first matching slice in series order.
		drilldown = null;

		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				if (itemShapes[i][j].contains(x, y))
				{
					this.drilldown = new int[2];

					this.drilldown[0] = i;

					this.drilldown[1] = j;

					return hintTexts[i][j];
				}
			}
		}
		return null;
	}

	/**
	 * Item outlines must be rebuilt before the per-category unions, which are made from them.
	 */
	private void refresh()
	{
		updateShapes();
		updateSeriesShapes();
	}

	private void updateShapes()
	{
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				itemShapes[i][j] = toPath(arcs[i][j]);
			}
		}
	}

	@Override
	public Shape getShapeBySeries(int series)
	{
		// The index selects a category union, matching what searchSeries returns.
		return seriesShapes[series];
	}

	@Override
	public Shape getShapeByItem(int series, int category)
	{
		return itemShapes[series][category];
	}

	public Shape[][] getItemShapes(int series)
	{
		return itemShapes;
	}

	public boolean hasSelection(int x, int y)
	{
		return selectedIndex != -1;
	}

	@Override
	public int searchSeries(int x, int y)
	{
		// Returns the first category whose union of slices across all pies contains the point, or
		// -1.
		for (int i = 0; i < categoryCount; i++)
		{
			if (seriesShapes[i].contains(x, y))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public float[][] getStaticHintLocation()
	{
		return null;
	}

	@Override
	Shape[][] getItemShapes()
	{
		return itemShapes;
	}

	/**
	 * Builds Arc2D shapes straight from the slot values, with the top edge at centre y less half
	 * the height. A full turn (extent 360 or more) uses Arc2D.OPEN and any other slice Arc2D.PIE,
	 * so partial slices are closed to the centre.
	 */
	Shape[][] getItemShapesForDesigner()
	{
		Shape[][] shapes = new Shape[seriesCount][categoryCount];
		for (int k = 0; k < seriesCount; k++)
		{
			for (int i = 0; i < categoryCount; i++)
			{
				if (arcs[k][i].vertex[9][1] >= 360.0F)
				{
					shapes[k][i] = new Arc2D.Double(arcs[k][i].vertex[0][0], arcs[k][i].vertex[0][1] - arcs[k][i].vertex[8][1] / 2.0F, arcs[k][i].vertex[8][0], arcs[k][i].vertex[8][1], arcs[k][i].vertex[9][0], arcs[k][i].vertex[9][1], 0);
				}
				else
				{
					shapes[k][i] = new Arc2D.Double(arcs[k][i].vertex[0][0], arcs[k][i].vertex[0][1] - arcs[k][i].vertex[8][1] / 2.0F, arcs[k][i].vertex[8][0], arcs[k][i].vertex[8][1], arcs[k][i].vertex[9][0], arcs[k][i].vertex[9][1], 2);
				}
			}
		}
		return shapes;
	}

	public void setSelectedSeriesIndex(int seriesIndex)
	{
		selectedSeries = seriesIndex;
	}

	public void setSelectedObjectIndex(int categoryIndex)
	{
		selectedObject = categoryIndex;
	}

	private void updateSeriesShapes()
	{
		// Starts every category from an empty path; appending with connect set to false keeps each
		// pie's slice a separate subpath.
		for (int j = 0; j < categoryCount; j++)
		{
			seriesShapes[j] = new GeneralPath();
		}
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				((GeneralPath) seriesShapes[j]).append(itemShapes[i][j], false);
			}
		}
	}

	public Point2D.Double getPieCenter()
	{
		return this.center;
	}

	/**
	 * Returns null for null text; otherwise a label carrying the given style.
	 */
	private ChartLabelBase createLabel(String labelText, ChartTextStyle labelStyle)
	{
		ChartLabelBase labelBase = null;

		if (labelText != null)
		{
			labelBase = new ChartLabelBase(labelText);

			labelBase.setChartTextStyle(labelStyle);
		}
		return labelBase;
	}

	public void hideOverlappingLabels()
	{
		// Runs only in best-fit mode, where layoutPieLabels does nothing. Walking slices in order,
		// the first labelled slice becomes the reference; each later label whose bound lines meet
		// the last kept label's is hidden by clearing its position, otherwise it becomes the new
		// reference.
		if (valueLabelPosition == Graph2DStaticHint.POSITION_PIE_BESTFIT)
		{
			int lastindex = -1;

			int nearindex = -1;

			for (int i = 0; i < seriesCount; i++)
			{
				for (int j = 0; j < categoryCount; j++)
				{
					if ((arcs[i][j] != null) && (arcs[i][j].getValueLabel() != null) && (arcs[i][j].getLabelPosition() != null))
					{
						if (lastindex == -1)
						{
							lastindex = j;

							nearindex = j;
						}
						else
						{
							Line2D.Double[] lastBounds = null;

							// Both bounds are sized from the current slice's label width plus 2
							// and its height.
							lastBounds = arcs[i][lastindex].getBefLabelBounds(arcs[i][j].labelWidth + 2.0D, arcs[i][j].labelHeight);

							Line2D.Double[] currentBounds = null;

							currentBounds = arcs[i][j].getBefLabelBounds(arcs[i][j].labelWidth + 2.0D, arcs[i][j].labelHeight);
							if (currentBounds != null)
							{
								if (lastBounds == null)
								{
									lastindex = j;
								}
								else
								{
									if (lastBounds == null)
									{
										lastBounds = arcs[i][lastindex].getBefLabelBounds(arcs[i][j].labelWidth + 2.0D, arcs[i][j].labelHeight);
									}
									boolean overlaps = false;
									for (int i5 = 0; i5 < lastBounds.length; i5++)
									{
										for (int i6 = 0; i6 < currentBounds.length; i6++)
										{
											if (lastBounds[i5].intersectsLine(currentBounds[i6]))
											{
												overlaps = true;
											}
										}
									}
									if (!overlaps)
									{
										lastindex = j;
									}
									else
									{
										arcs[i][j].setLabelPosition(null);
									}
								}
							}
						}
					}
				}
				// After a series, the last kept label is also tested against the first, since the
				// two meet where the circle closes; on an intersection the last one is hidden.
				if (nearindex != -1 && lastindex != nearindex)
				{
					Line2D.Double[] firstBounds = arcs[i][nearindex].getBefLabelBounds(arcs[i][nearindex].labelWidth + 2.0D, arcs[i][nearindex].labelHeight);

					Line2D.Double[] lastBounds = arcs[i][lastindex].getBefLabelBounds(arcs[i][lastindex].labelWidth + 2.0D, arcs[i][lastindex].labelHeight);

					int k = 0;
					int m = 0;
					if (firstBounds != null)
					{
						k = firstBounds.length;
					}
					if (lastBounds != null)
					{
						m = lastBounds.length;
					}
					for (int i7 = 0; i7 < k; i7++)
					{
						for (int i8 = 0; i8 < m; i8++)
						{
							if (firstBounds[i7].intersectsLine(lastBounds[i8]))
							{
								arcs[i][lastindex].setLabelPosition(null);
								break;
							}
						}
					}
				}
			}
		}
	}

	public void layoutPieLabels()
	{
		// Best-fit labels are handled by hideOverlappingLabels instead.
		if (valueLabelPosition == Graph2DStaticHint.POSITION_PIE_BESTFIT)
		{
			return;
		}

		boolean flag = true;
		ArrayList<Graph2DPieArc> list = new ArrayList<Graph2DPieArc>();
		Rectangle paperBounds = new Rectangle(paper.getBounds());
		int k = 0;
		double d1 = -1.0D;
		double d2 = -1.0D;
		double d3 = 0.0D;
		double d4 = 0.0D;
		int n = 0;
		Point2D.Double labelPoint = new Point2D.Double();
		// Cell size after removing the gaps between cells; for example width 800, 2 columns, gap
		// 10 gives (800-10)/2 = 395. If either size is zero nothing is placed.
		int i1 = paperBounds.width - pieGap > 0 ? (paperBounds.width - (columns - 1) * pieGap) / columns : 0;

		int i2 = paperBounds.height - pieGap > 0 ? (paperBounds.height - (rows - 1) * pieGap) / rows : 0;
		if (i1 == 0 || i2 == 0)
		{
			return;
		}
		// Uses the first pie's first non-null slice centre as reference; the loop ends by setting
		// n to categoryCount. With no such slice, half a cell is used.
		for (n = 0; n < categoryCount; n++)
		{
			if (arcs[0][n] != null)
			{
				d1 = arcs[0][n].getArcCenter().x;

				d2 = arcs[0][n].getArcCenter().y;

				n = categoryCount;
			}
		}
		if ((d1 < 0.0D) && (d2 < 0.0D))
		{
			d1 = i1 / 2;

			d2 = i2 / 2;
		}
		for (k = 0; k < seriesCount; k++)
		{
			boolean labelOutankulo = true;
			for (int i4 = 0; i4 < categoryCount; i4++)
			{
				if (arcs[k][i4] != null)
				{
					// Collects this pie's non-null slices for PieLabelModification; the list is
					// cleared after each pie.
					list.add(arcs[k][i4]);

					labelOutankulo = false;
				}
			}
			if (labelOutankulo)
			{
			}
			else
			{
				Point2D.Double pieCenter = new Point2D.Double();
				for (int i4 = 0; i4 < categoryCount; i4++)
				{
					if (arcs[k][i4] != null)
					{
						d3 = arcs[k][i4].getArcCenter().x;

						d4 = arcs[k][i4].getArcCenter().y;

						pieCenter = arcs[k][i4].getArcCenter();

						i4 = categoryCount;
					}
				}
				// cellRect starts at this pie's centre offset from the first pie's centre and
				// spans one cell.
				d3 -= d1;

				d4 -= d2;

				Rectangle cellRect = new Rectangle((int) d3, (int) d4, i1, i2);

				PieLabelModification modification = new PieLabelModification(list, labelLimit, cellRect, maxRadius, pieCenter, k, rows, columns);
				// In slim leg mode, overlapping labels get new y positions from the modification,
				// and a null position hides the label. Positions are indexed by category.
				if (valueLabelPosition == Graph2DStaticHint.POSITION_PIE_SLIMLEG)
				{
					// When overlap is found and resolved, moveSlimLegLabel gets an extra true
					// flag; otherwise the plain call is used.
					labelOutankulo = modification.islabelovrlap();
					if (labelOutankulo)
					{
						ArrayList<Point2D.Double> positions = modification.setLabelsLocation();
						for (int i6 = 0; i6 < categoryCount; i6++)
						{
							if (positions.get(i6) != null)
							{
								Point2D.Double position = positions.get(i6);

								arcs[k][i6].getLabelPosition().y = position.y;

								arcs[k][i6].setOverlaped();
							}
							else
							{
								arcs[k][i6].setLabelPosition(null);
							}
						}
					}
					for (int i5 = 0; i5 < categoryCount; i5++)
					{
						if ((arcs[k][i5] != null) && (arcs[k][i5].getLabelPosition() != null) && (arcs[k][i5].getStartPoint() != null) && (arcs[k][i5].getValueLabel() != null))
						{
							if (!labelOutankulo)
							{
								modification.moveSlimLegLabel(cellRect, arcs[k][i5], arcs[k][i5].getLabelPosition(), arcs[k][i5].getValueLabel().getLabelBaseDimension().width, arcs[k][i5].labelSide());
							}
							else
							{
								modification.moveSlimLegLabel(cellRect, arcs[k][i5], arcs[k][i5].getLabelPosition(), arcs[k][i5].getValueLabel().getLabelBaseDimension().width, arcs[k][i5].labelSide(), true);
							}
						}
					}
				}
				else
				{
					// Other modes take the adjusted positions, indexed by category, for each slice
					// whose label does not sit inside the slice.
					ArrayList<Point2D.Double> positions = modification.adjustLabelLocation();
					for (int i7 = 0; i7 < categoryCount; i7++)
					{
						labelPoint = positions.get(i7);
						if ((arcs[k][i7] != null) && (!arcs[k][i7].isLabelInSlice()))
						{
							arcs[k][i7].setLabelPosition(labelPoint);
						}
					}
				}
			}
			list.clear();
		}
	}

	/**
	 * Returns 0 for a null line or point; otherwise the perpendicular distance to the line
	 * extended without end.
	 */
	private double pointLineDistance(Line2D line, Point2D.Double point)
	{
		if ((line == null) || (point == null))
		{
			return 0.0D;
		}
		return line.ptLineDist(point);
	}

	/**
	 * Returns from if it is already minDistance away from the line; otherwise walks from toward to
	 * by the fraction |(minDistance-d1)/(d2-d1)|. Example d1=2, d2=10, minDistance 6 gives 0.5,
	 * the midpoint. A null input or minDistance at or below zero returns to.
	 */
	private Point2D.Double pointAlongLine(Line2D line, Point2D.Double from, Point2D.Double to, double minDistance)
	{
		if ((from == null) || (to == null) || (minDistance <= 0.0D) || (line == null))
		{
			return to;
		}
		double d1 = line.ptLineDist(from);
		double d2 = line.ptLineDist(to);
		if (d1 >= minDistance)
		{
			return from;
		}
		double d3 = Math.abs((minDistance - d1) / (d2 - d1));

		double d4 = d3 * (to.x - from.x) + from.x;

		double d5 = d3 * (to.y - from.y) + from.y;

		return new Point2D.Double(d4, d5);
	}

	private boolean isOutside(double x, double y, Rectangle bounds)
	{
		// One pixel of tolerance on each side: for bounds x=0, width 100, x=100.5 is inside and
		// 101.5 outside.
		if ((x < bounds.x - 1) || (y < bounds.y - 1) || (x > bounds.x + bounds.width + 1) || (y > bounds.y + bounds.height + 1))
		{
			return true;
		}
		return false;
	}

	/**
	 * Cell at row index/columns and column index%columns. f1 and f2 are integer quotients, since
	 * Rectangle sizes are ints, and each step left or down subtracts one gap. Example width 800, 2
	 * columns, gap 10, index 3: row 1, column 1, x = 400-10 = 390, width 395.
	 */
	private Rectangle cellBounds(int index)
	{
		int i = paper.getBounds().width - this.pieGap > 0 ? (paper.getBounds().width - (this.columns - 1) * this.pieGap) / this.columns : 0;

		int j = paper.getBounds().height - this.pieGap > 0 ? (paper.getBounds().height - (this.rows - 1) * this.pieGap) / this.rows : 0;

		float f1 = paper.getBounds().width / this.columns;

		float f2 = paper.getBounds().height / this.rows;

		int k = index / this.columns;

		int m = index % this.columns;

		int n = (int) (f1 * m - m * this.pieGap);

		int i1 = (int) (f2 * k - k * this.pieGap);

		return new Rectangle(n, i1, i, j);
	}

	public void setIsDonut(boolean isDonut)
	{
		this.donut = isDonut;
	}

	public boolean isDonut()
	{
		return donut;
	}

	@Override
	public int[] searchLinkInfo(int x, int y)
	{
		int[] result = null;
		int beginIndex = dataSet.getShowValueBeginIndex();
		int endIndex = dataSet.getShowValueEndIndex();
		// Each group holds endIndex-beginIndex series, so groupLong is the number of groups; z is
		// the series index modulo groupLong. Example 6 series with 2 per group: groupLong 3, and
		// series 4 gives z=1.
		int countSeriesOfGroup = (endIndex - beginIndex);
		int groupLong=seriesCount/countSeriesOfGroup;
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				if (itemShapes[i][j].contains(x, y))
				{
					ChartShowValueCondition condition = dataSet.getCondition(i, j);
					int z;// 系列在所属组内的索引
					if (i + 1 > groupLong)
					{
						z = i - i / groupLong * groupLong;
					}
					else
					{
						z = i;
					}
					
					// The link list is chosen by z and then by category j; a hit without a
					// condition or link returns null.
					if (condition != null
							&& condition.getChartLink() != null)
					{
						List<?> links = (List<?>) condition.getChartLink().get(
								z);
						result = ((ChartDataUsedInfo) links.get(j))
								.getChartLinkInfo();
					}
					return result;
				}
				
				
			}
		}
		return null;
	}

}
