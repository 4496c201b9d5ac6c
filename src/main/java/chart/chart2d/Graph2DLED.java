/*
 * Lays out and draws one indicator cell for each data item (series by category) on a 2D chart, and
 * fills each cell with a colour or image chosen by the configured value range its value falls in.
 * init reads the settings, turns dataset values into value, stringV and hint labels, and computes
 * a grid of cell centres sized to the paper. locate then turns those centres into shapes, or in
 * image mode packs image-sized boxes through a ChartSpaceManger and records the last placed cell
 * in lastPlaced. paint, search, searchSeries and searchLinkInfo all read those shapes, so init and
 * locate must run first. getPattern and groupIndex together map a cell to its fill, and the path
 * helpers resolve indicator image names against the configured image path.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.ChartShowValueCondition;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartTextStyle;
import chart.util.ChartHintLabel;
import chart.util.ChartMath;
import chart.util.ChartSpaceManger;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;
import java.util.Vector;

public class Graph2DLED extends Chart2DObject {

	/**
	 * row is the series count and col the category count; allNumber = row * col is the number of
	 * cells laid out.
	 */
	int row = 0;
	int col = 0;
	int allNumber = 0;

	/**
	 * Each series gets one GeneralPath that gathers the shapes of all its cells, so searchSeries
	 * hits on any cell of that series.
	 */
	private Shape[] seriesShapes;
	private Shape[][] itemShapes;

	private float cellSize;

	boolean[][] isNullValue;
	String[][][] hintLabel;
	float[][] value;
	String[][] stringV;

	/**
	 * point holds each cell's centre in paper coordinates, indexed by series * col + category;
	 * tpoint receives the layer-transformed copy in locate.
	 */
	protected float[][] point;
	protected float[][] tpoint;

	public static final Color DEFAULT_COLOR = Color.black;

	public int showValueSqlType = 0;

	/**
	 * margin is taken off cellSize before radiusR scales the cell shape, which leaves space
	 * between neighbouring cells.
	 */
	int margin = 2;
	int rownum = 0;
	int colnum = 0;

	float scaleX;
	float scaleY;
	float radiusR;

	int graphStyle = 6;

	boolean usedImageFill = false;
	float horizonalMargin;
	float verticalMargin;

	private ChartFillPattern[] indicatorColors;
	private Vector indicatorImages;
	private Vector indicatorMinValues;
	private Vector indicatorMaxValues;
	private Vector indicatorRangeNames;
	private ChartFillPattern indicatorOtherColor;
	private String indicatorOtherImage;
	private String indicatorOtherName;

	private ChartSpaceManger spaceManager = null;
	/**
	 * The [series, category] of the last cell given a shape in image mode; cells after it in
	 * row-major order have no shape, so search, paint and searchLinkInfo skip them.
	 */
	private int[] lastPlaced = null;
	private float gap = 2;
	private float gapY = 2;
	private String imagePath = "";

	/*
	 * 显示标签
	 */
	private ChartLabelBase[][] itemLabels;
	private ChartLabelBase[] seriesLabels;
	private ChartTextStyle labelStyle;
	/**
	 * The x, y passed to each item label's paint; x is already shifted left by half the label
	 * width so the text is centred.
	 */
	protected float[][][] labelsPoint;
	private boolean showLabels = false;

	private float cellHeight;

	Graph2DLED(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	public void init() {
		super.init();
		row = dataset.getSeriesSize();
		col = dataset.getCategorySize();
		allNumber = row * col;
		// With no series or categories nothing else is set up, and the value, shape and point
		// arrays stay null.
		if (row == 0 || col == 0) {
			return;
		}
		// Chooses how groupIndex classifies a cell: 0 by numeric ranges, 1 by a case-insensitive
		// match with the first minimum, 2 by string ranges.
		showValueSqlType = dataset.getChartDataSetModel().getValueSqlType();

		showLabels = paper.getProperties().getGraphProperties().isShowPieName();

		readProperties();

		if (showLabels) {
			initLabels();
			labelsPoint = new float[row][col][2];
		}// 是否需要显示标签

		prepareSeriesShapes();
		buildValues();

		seriesShapes = new Shape[row];
		itemShapes = new Shape[row][col];

		float W = paper.getBounds().width;
		float H = paper.getBounds().height;

		// The layout area is the paper scaled by scaleX and scaleY, less the configured margins.
		float currentWidth = paper.getBounds().width * scaleX - this.horizonalMargin;
		float currentHeight = paper.getBounds().height * scaleY - this.verticalMargin;

		float minValue = Math.min(currentWidth, currentHeight);
		float maxValue = Math.max(currentWidth, currentHeight);

		// The loop finds the smallest count a of cells along the shorter side such that, with
		// square cells of side minValue / a, some c of them along the longer side gives a * c >=
		// allNumber; b is that smallest c. Example: 300 wide, 100 high, 10 cells: a = 1 allows c
		// up to 3, too few; a = 2 allows c up to 6 and c = 5 reaches 10, so a = 2, b = 5. A match
		// is always found by a = allNumber, c = 1.
		int a = 1;
		int b = 1;
		boolean maked = false;

		if (currentWidth == 0 || currentHeight == 0) {
			return;
		}

		for (int i = 1; i <= allNumber; i++) {
			a = i;
			for (int c = 1; c <= (int) (maxValue / (minValue / (a))); c++) {
				if (a * c >= allNumber) {
					b = c;
					maked = true;
					break;
				}
			}
			if (maked) {
				break;
			}
		}

		// a lies along the shorter side: rows when the area is wider than tall, columns otherwise.
		// In the example this gives 2 rows and 5 columns.
		if (currentWidth >= currentHeight) {
			rownum = a;
			colnum = b;
		} else {
			rownum = b;
			colnum = a;
		}

		float startX = 0f;
		float startY = 0f;

		// Example continued: dy = 100 / 2 = 50 and dx = 300 / 5 = 60, so cellSize = 50 and every
		// cell shape stays equal-sided.
		float dy = currentHeight / rownum + startY;
		cellHeight = dy;
		// A vertical margin larger than the scaled height makes the row height negative; clamping
		// keeps cellSize and the label offsets in locate from going below zero.
		cellHeight = cellHeight < 0 ? 0 : cellHeight;
		float dx = currentWidth / colnum + startX;

		cellSize = Math.min(cellHeight, dx);

		float radius = cellSize / 2;

		point = new float[allNumber][2];
		tpoint = new float[allNumber][2];

		// This works out to W * (1 - scaleX) / 2 + horizonalMargin, so with scaleX = 1 the grid
		// starts horizonalMargin from the left edge and ends at the paper's right edge; dh does
		// the same vertically.
		float dw = (W - currentWidth) / 2 + horizonalMargin / 2;
		float dh = (H - currentHeight) / 2 + verticalMargin / 2;
		// Cells fill the grid row by row: cell j sits in grid row j / colnum and column j %
		// colnum. Example: j = 7 with colnum 5 gives row 1, column 2, centre (2.5 * 60 + dw, 1.5 *
		// 50 + dh). Grid slots beyond allNumber stay empty.
		for (int j = 0; j < allNumber; j++) {
			int i = j / colnum;
			float rx = startX + (j - i * colnum + 0.5f) * dx;
			float ry = startY + (i + 0.5f) * dy;
			point[j][0] = rx + dw;
			point[j][1] = ry + dh;
		}

	}

	/**
	 * Fills value (numeric mode) or stringV (string modes) and hintLabel for each non-null cell.
	 * The one-group, single-series branch does the same work as the general branch with row fixed
	 * at 1.
	 */
	private void buildValues() {
		boolean isOneGroup = dataset.getChartDataSetModel().isOneGroup();// 一个组

		isNullValue = ((Chart1DDataSet) dataset).isNullValue();

		if (isOneGroup && row == 1) {
			value = new float[1][col];
			stringV = new String[1][col];
			hintLabel = new String[1][col][3];
			for (int j = 0; j < col; j++) {
				if (!isNullValue[0][j]) {
					if (showValueSqlType == 0) {
						Number v = ((Chart1DDataSet) dataset).getValue(0, j);
						value[0][j] = v.floatValue();
						// The formatted value fills the first hint slot; when the layer shows
						// category and series, the whole three-slot array is replaced by the one
						// ChartHintLabel builds.
						hintLabel[0][j][0] = dataset.getFormatedHintValue(v);
						if (this.layer.isShowCategoryAndSeries()) {
							ChartHintLabel chl = new ChartHintLabel(this, dataset, this.paper,
									3);
							hintLabel[0][j] = chl.hintLabelShowCategoryAndSeriesFor2d(0, j);
						} else {
							hintLabel[0][j][0] = dataset.getFormatedHintValue(v);
						}
					} else {
						String v = ((Chart1DDataSet) dataset).getStringValues(0, j);
						String formatStringV = dataset.getFormatedHintStringValue(v);
						stringV[0][j] = formatStringV;
						hintLabel[0][j][0] = formatStringV;
						if (this.layer.isShowCategoryAndSeries()) {
							ChartHintLabel chl = new ChartHintLabel(this, dataset, this.paper,
									3);
							hintLabel[0][j] = chl.hintLabelShowCategoryAndSeriesFor2dForString(0, j);
						} else {
							hintLabel[0][j][0] = formatStringV;
						}
					}
				}
			}
		} else {
			value = new float[row][col];
			stringV = new String[row][col];
			hintLabel = new String[row][col][3];

			for (int i = 0; i < row; i++) {
				for (int j = 0; j < col; j++) {
					// Null cells keep value 0 and a null stringV, so in numeric mode groupIndex
					// classes them like a value of 0.
					if (!isNullValue[i][j]) {
						if (showValueSqlType == 0) {
							Number v = ((Chart1DDataSet) dataset).getValue(i, j);
							value[i][j] = v.floatValue();
							hintLabel[i][j][0] = dataset.getFormatedHintValue(v);
							if (this.layer.isShowCategoryAndSeries()) {
								ChartHintLabel chl = new ChartHintLabel(this, dataset, this.paper,
										3);
								hintLabel[i][j] = chl.hintLabelShowCategoryAndSeriesFor2d(i, j);
							} else {
								hintLabel[i][j][0] = dataset.getFormatedHintValue(v);
							}

						} else {
							String v = ((Chart1DDataSet) dataset).getStringValues(i, j);
							String formatStringV = dataset.getFormatedHintStringValue(v);
							stringV[i][j] = formatStringV;
							hintLabel[i][j][0] = formatStringV;
							if (this.layer.isShowCategoryAndSeries()) {
								ChartHintLabel chl = new ChartHintLabel(this, dataset, this.paper,
										3);
								hintLabel[i][j] = chl.hintLabelShowCategoryAndSeriesFor2dForString(i, j);
							} else {
								hintLabel[i][j][0] = formatStringV;
							}
						}
					}
				}
			}
		}
	}

	private void prepareSeriesShapes() {

	}

	/**
	 * 初始化标签内容
	 */
	private void initLabels() {
		// Item labels carry only the category name, so every series shows the same text in a given
		// category.
		String[] dataCategorys = dataset.getChartDataSetModel().getFilteredCategoryNames();
		String[] dataSeries = dataset.getChartDataSetModel().getFilteredSeriesNames();
		labelStyle = paper.getProperties().getAxisXProperties().getLabelTextStyle();
		// Rotation and shearing are zeroed on the style object returned by the X-axis properties,
		// and that one style is shared by every label built here.
		labelStyle.setRotation(0);
		labelStyle.setShearing(0);
		if (dataCategorys != null) {
			int numbers = dataCategorys.length;
			itemLabels = new ChartLabelBase[row][col];
			for (int i = 0; i < col; i++) {
				for (int j = 0; j < row; j++) {
					itemLabels[j][i] = new ChartLabelBase(dataCategorys[i]);
					itemLabels[j][i].setChartTextStyle(labelStyle);
				}
			}
		}// 标签内容

		if (dataSeries != null) {
			int numbers = dataSeries.length;
			// Series labels are sized by the filtered series name count, which may differ from
			// row.
			seriesLabels = new ChartLabelBase[numbers];
			for (int i = 0; i < numbers; i++) {
				seriesLabels[i] = new ChartLabelBase(dataSeries[i]);
				seriesLabels[i].setChartTextStyle(labelStyle);
			}
		}

	}

	private void readProperties() {

		// Copies layout, range and fill settings into fields; the scale and margins feed the grid
		// in init, and the indicator vectors feed groupIndex and getPattern.
		graphStyle = objectProperties.getLEDStyle();

		scaleX = paper.getProperties().getScaleX() == 1 ? 1 : paper.getProperties().getScaleX();
		scaleY = paper.getProperties().getScaleY() == 1 ? 1 : paper.getProperties().getScaleY();

		radiusR = paper.getProperties().getGraphProperties().getRadiusRange();

		this.horizonalMargin = objectProperties.getHorizonalMargin();

		this.verticalMargin = objectProperties.getVerticalMargin();

		// indicatorColors and indicatorImages are indexed by the result of groupIndex; the min and
		// max vectors hold strings that groupIndex parses or compares.
		indicatorColors = objectProperties.getIndicatorColors();

		indicatorImages = objectProperties.getIndicatorImages();

		indicatorMinValues = objectProperties.getIndicatorMinValues();

		indicatorMaxValues = objectProperties.getIndicatorMaxValues();

		indicatorRangeNames = objectProperties.getIndicatorRangeNames();

		indicatorOtherColor = objectProperties.getIndicatorOtherColor();
		indicatorOtherImage = objectProperties.getIndicatorOtherImage();
		indicatorOtherName = objectProperties.getIndicatorOtherName();

		usedImageFill = objectProperties.getLEDUsedImage();
		imagePath = objectProperties.getIndictorImagePath();
	}

	/**
	 * Returns the array itself, so callers see the shapes locate writes into it.
	 */
	Shape[][] getItemShapes() {
		return itemShapes;
	}

	float[][] getStaticHintLocation() {
		return null;
	}

	public Shape getShapeByItem(int i, int j) {
		return itemShapes[i][j];
	}

	public Shape getShapeBySeries(int i) {
		return seriesShapes[i];
	}

	/**
	 * Scans series, then categories, and returns the hint label array of the first cell containing
	 * the point, recording [series, category] in drilldown; returns null with drilldown null when
	 * nothing is hit.
	 */
	public String[] search(int x, int y) {
		drilldown = null;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				if (!usedImageFill) {
					if (itemShapes[i][j].contains(x, y)) {
						drilldown = new int[2];
						drilldown[0] = i;
						drilldown[1] = j;
						return hintLabel[i][j];
					}
				} else {
					// In image mode a cell is tested only if it comes at or before lastPlaced in
					// row-major order, since later cells got no shape.
					if (i < lastPlaced[0]) {
						if (itemShapes[i][j].contains(x, y)) {
							drilldown = new int[2];
							drilldown[0] = i;
							drilldown[1] = j;
							return hintLabel[i][j];
						}
					} else if (i == lastPlaced[0] && j <= lastPlaced[1]) {
						if (itemShapes[i][j].contains(x, y)) {
							drilldown = new int[2];
							drilldown[0] = i;
							drilldown[1] = j;
							return hintLabel[i][j];
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first series whose combined path contains the point, or -1.
	 */
	public int searchSeries(int x, int y) {
		for (int i = 0; i < seriesShapes.length; i++) {
			if (seriesShapes[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	public void locate() {

		if (!usedImageFill) {

			// Shapes are built from point in paper coordinates; tpoint only receives the
			// transformed copy.
			layer.transform(point, tpoint);

			// Example: cellSize 50, margin 2 and radiusR 0.8 give a 38.4 by 38.4 shape.
			float sw = (cellSize - margin) * radiusR;
			float sh = (cellSize - margin) * radiusR;

			Graph2DBasicGraph cell = new Graph2DBasicGraph(graphStyle);

			for (int i = 0; i < row; i++) {
				seriesShapes[i] = new GeneralPath();
				for (int j = 0; j < col; j++) {

					// point is indexed by series * col + category, so the cells of one series take
					// consecutive grid slots.
					cell.setXYWH(point[i * col + j][0], point[i * col + j][1], sw, sh);
					itemShapes[i][j] = cell.getShape();
					((GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
					if (showLabels) {
						float lw = (float) labelStyle.getDimension(itemLabels[i][j].getLabelText()).getWidth();
						float lh = (float) labelStyle.getDimension(itemLabels[i][j].getLabelText()).getHeight();
						// The label is centred on the cell's x and placed lh + 3 above the bottom
						// of its grid row (centre + cellHeight / 2).
						labelsPoint[i][j][0] = point[i * col + j][0] - lw / 2;
						labelsPoint[i][j][1] = point[i * col + j][1] + cellHeight / 2 - lh - 3;
					}
				}
			}
		} else {// 使用图片绘制
			// The space manager covers the whole paper, and each box is sized by its own image
			// rather than by the grid.
			spaceManager = new ChartSpaceManger(paper.getBounds().width, paper.getBounds().height);

			lastPlaced = new int[2];
			Graph2DBasicGraph cell = new Graph2DBasicGraph(0);
			boolean done = false;

			// lw and lh stay 0 when labels are off, so boxes are then sized by the image alone.
			float lw = 0, lh = 0;

			for (int i = 0; i < row; i++) {
				seriesShapes[i] = new GeneralPath();
				// Once done is set, this condition also stops the inner loop of every later
				// series.
				for (int j = 0; j < col && !done; j++) {

					// In image mode getPattern always builds a ChartCustomizedPattern, so this
					// cast holds for every index, including -1.
					int[] ss = ((ChartCustomizedPattern) getPattern(groupIndex(i, j))).getImageWidthAndHeight();

					if (showLabels) {
						lw = (float) labelStyle.getDimension(itemLabels[i][j].getLabelText()).getWidth();
						lh = (float) labelStyle.getDimension(itemLabels[i][j].getLabelText()).getHeight();
					}

					// Box width is the wider of label and image plus gap; height stacks image,
					// gapY and label. Example: image 40 x 30, label 50 x 12, gaps 2 give a 52 x 44
					// box.
					float sw = ((lw > ss[0]) ? lw : ss[0]) + gap;
					float sh = ss[1] + gapY + lh;

					// When addComponent returns true the item is placed and done ends the layout
					// for all remaining cells; when false the item is still placed at the reported
					// position and the layout goes on.
					if (spaceManager.addComponent(sw, sh)) {
						// The shape gets the component x plus half the box width and the component
						// y minus half the box height.
						cell.setXYWH(spaceManager.getComponentXY()[0] + sw / 2,
								spaceManager.getComponentXY()[1] - sh / 2, sw, sh);
						itemShapes[i][j] = cell.getShape();
						((GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
						lastPlaced[0] = i;
						lastPlaced[1] = j;
						if (showLabels) {
							// The label is centred across the box, with its y set lh - 3 above the
							// component y.
							labelsPoint[i][j][0] = spaceManager.getComponentXY()[0] + sw / 2 - lw / 2;
							labelsPoint[i][j][1] = spaceManager.getComponentXY()[1] - lh + 3;
						}
						done = true;
						break;
					} else {
						cell.setXYWH(spaceManager.getComponentXY()[0] + sw / 2, spaceManager.getComponentXY()[1] - sh
								/ 2, sw, sh);
						itemShapes[i][j] = cell.getShape();
						((GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
						lastPlaced[0] = i;
						lastPlaced[1] = j;
						if (showLabels) {
							labelsPoint[i][j][0] = spaceManager.getComponentXY()[0] + sw / 2 - lw / 2;
							labelsPoint[i][j][1] = spaceManager.getComponentXY()[1] - lh + 3;
						}
						if (done) {
							break;
						}
					}
				}
			}

		}
	}

	/**
	 * Fills every cell with the pattern its range selects; contours are drawn only in colour mode,
	 * and image mode paints only cells up to lastPlaced.
	 */
	public void paint(Graphics2D g2) {
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				// In image mode this builds a new image pattern for every cell on every paint.
				ChartFillPattern cfp = getPattern(groupIndex(i, j));
				if (!usedImageFill) {
					cfp.fill(g2, itemShapes[i][j]);
					if (objectProperties.isContour()) {
						objectProperties.getContourPen().draw(g2, itemShapes[i][j]);
					}
					if (showLabels) {
						itemLabels[i][j].locate();
						itemLabels[i][j].paint(g2, labelsPoint[i][j][0], labelsPoint[i][j][1]);
					}
				} else {

					if (i < lastPlaced[0]) {
						cfp.fill(g2, itemShapes[i][j]);
						if (showLabels) {
							itemLabels[i][j].locate();
							itemLabels[i][j].paint(g2, labelsPoint[i][j][0], labelsPoint[i][j][1]);
						}
					} else if (i == lastPlaced[0] && j <= lastPlaced[1]) {
						cfp.fill(g2, itemShapes[i][j]);
						if (showLabels) {
							itemLabels[i][j].locate();
							itemLabels[i][j].paint(g2, labelsPoint[i][j][0], labelsPoint[i][j][1]);
						}
					}
				}
			}
		}
	}

	/**
	 * Index -1 selects the "other" colour or image; any other index selects the entry at that
	 * position in indicatorColors or indicatorImages.
	 */
	private ChartFillPattern getPattern(int index) {
		ChartFillPattern cp = null;
		if (!usedImageFill) {
			if (index == -1) {
				cp = indicatorOtherColor;
			} else {
				cp = indicatorColors[index];
			}
		} else {
			if (index == -1) {
				float x = (float) 0.0;
				float y = (float) 0.0;
				float w = (float) 1.0;
				float h = (float) 1.0;
				// With x and y at 0 the clamp leaves w and h at 1, so the image box covers the
				// whole unit square.
				w = x + w > 1f ? 1f - x : w;
				h = y + h > 1f ? 1f - y : h;
				Rectangle2D.Float boxRectangle = new java.awt.geom.Rectangle2D.Float(x, y, w, h);
				int stretchModel = 1;
				float shearing = 0;
				// Image names are resolved against imagePath, which normalizePath reduces to its
				// directory when it names an existing file.
				String normalizeImagePath = this.normalizePath(imagePath);
				String otherImagePath = this.resolvePath(normalizeImagePath, indicatorOtherImage);
				cp = new ChartCustomizedPattern(otherImagePath, boxRectangle, stretchModel, shearing);
			} else {
				float x = (float) 0.0;
				float y = (float) 0.0;
				float w = (float) 1.0;
				float h = (float) 1.0;
				w = x + w > 1f ? 1f - x : w;
				h = y + h > 1f ? 1f - y : h;
				Rectangle2D.Float boxRectangle = new java.awt.geom.Rectangle2D.Float(x, y, w, h);
				int stretchModel = 1;
				float shearing = 0;
				String normalizeImagePath = this.normalizePath(imagePath);
				String otherImagePath = this.resolvePath(normalizeImagePath, (String) indicatorImages.get(index));
				cp = new ChartCustomizedPattern(otherImagePath, boxRectangle, stretchModel, shearing);
			}
		}
		return cp;
	}

	/**
	 * Returns the position of the range a cell falls in, or -1 for the "other" fill; that position
	 * indexes the colour and image lists.
	 */
	private int groupIndex(int i, int j) {

		int index = -1;
		Vector min = this.indicatorMinValues;
		Vector max = this.indicatorMaxValues;

		switch (showValueSqlType) {
			case 0:
				Float temp = value[i][j];
				// Numeric ranges start at position 2, need more than two entries and equal-length
				// min and max lists, and are half-open [min, max). Example: mins "0", "50" and
				// maxes "50", "100" at positions 2 and 3; value 50 fails position 2 (50 > 50 is
				// false) and matches position 3.
				if (min.size() > 2 && min.size() == max.size()) {
					for (int index1 = 2; index1 < min.size(); index1++) {
						try {
							float value1 = new Float(((String) min.get(index1)).toString()).floatValue();
							float value2 = new Float(((String) max.get(index1)).toString()).floatValue();
							float temp1 = new Float(temp.toString()).floatValue();
							if (value1 <= temp1 && value2 > temp1) {
								return index1;
							}
						} catch (Exception e) {

							// Any entry that cannot be parsed ends the search at once with -1, so
							// the cell gets the "other" fill.
							return -1;
						}
					}
				}

				break;
			case 1:
				// A null string stays at -1; otherwise an exact case-insensitive match with the
				// first minimum gives 0 and anything else gives 1.
				if (stringV[i][j] == null) {
					break;
				}
				String value1 = stringV[i][j].toString();
				if (value1.equalsIgnoreCase(((String) min.get(0)))) {
					index = 0;
				} else {
					index = 1;
				}
				break;
			case 2:
				String temp1 = stringV[i][j];
				// String ranges also start at position 2 and use lexicographic compareTo, so "10"
				// sorts before "9". With no match control falls into default and -1 is returned.
				if (temp1 != null && min.size() > 2 && min.size() == max.size()) {
					for (int i1 = 2; i1 < min.size(); i1++) {

						if (((String) min.get(i1)).compareTo(temp1.toString()) <= 0
								&& ((String) max.get(i1)).compareTo(temp1.toString()) > 0) {
							index = i1;
							return index;
						}
					}
				}
			default:

				break;
		}
		return index;

	}

	@Override
	public int[] searchLinkInfo(int x, int y) {
		int[] ss = null;
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < col; c++) {
				if (!usedImageFill) {
					if (itemShapes[r][c].contains(x, y)) {
						ChartShowValueCondition _condition = (ChartShowValueCondition) paper.platform
								.getShowValueConditions().getConditions().get(r);
						if (_condition != null && _condition.getChartLink() != null) {
							ss = ((ChartDataUsedInfo) ((List) _condition.getChartLink().get(0)).get(c)).getChartLinkInfo();
						}
						return ss;
					}
				} else {
					if (r < lastPlaced[0]) {
						if (itemShapes[r][c].contains(x, y)) {

							ChartShowValueCondition _condition = (ChartShowValueCondition) paper.platform
									.getShowValueConditions().getConditions().get(r);
							if (_condition != null && _condition.getChartLink() != null) {
								ss = ((ChartDataUsedInfo) ((List) _condition.getChartLink().get(0)).get(c)).getChartLinkInfo();
							}
							return ss;
						}
					} else if (r == lastPlaced[0] && c <= lastPlaced[1]) {
						if (itemShapes[r][c].contains(x, y)) {

							ChartShowValueCondition _condition = (ChartShowValueCondition) paper.platform
									.getShowValueConditions().getConditions().get(r);
							if (_condition != null && _condition.getChartLink() != null) {
								ss = ((ChartDataUsedInfo) ((List) _condition.getChartLink().get(0)).get(c)).getChartLinkInfo();
							}
							return ss;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * relPath is the base directory and absPath the image reference. Example: base "/data/charts"
	 * and "../img/a.png" give "/data/img/a.png"; a plain "a.png" gives "/data/charts/a.png".
	 */
	private String resolvePath(String relPath, String absPath) {
		if (!isPathLike(absPath)) {
			return absPath;
		}
		// References holding a colon are returned unchanged.
		if (absPath.indexOf(":") != -1) {
			return absPath;
		}
		File pf = new File(relPath == null ? "" : relPath);
		String pp = "";
		String cp = "";
		if (absPath.indexOf("../") == 0) {
			cp = absPath.substring("../".length(), absPath.length());
			pp = pf.getParent() + File.separator + cp;
		} else if (absPath.indexOf(ChartMath.FILE_PARENT) == 0) {
			cp = absPath.substring((ChartMath.FILE_PARENT).length(), absPath.length());
			pp = pf.getParent() + File.separator + cp;
		} else if (absPath.indexOf(ChartMath.FILE_ROOT) == 0) {
			cp = absPath.substring((ChartMath.FILE_ROOT).length(), absPath.length());
			// The rest is appended straight onto the top existing ancestor, with no separator
			// added.
			pp = topExistingAncestor(relPath) + cp;
		} else {
			pp = relPath + File.separator + absPath;
		}
		File temp1 = new File(pp);
		return temp1.getAbsolutePath();
	}

	/**
	 * Climbs parents while they exist: an existing absolute path ends at the filesystem root,
	 * while a relative path such as "charts/x" ends at "charts"; a path that does not exist gives
	 * null.
	 */
	private String topExistingAncestor(String path) {
		File file = new File(path);
		while (file.exists() && file.getParentFile() != null && file.getParentFile().exists()) {
			file = file.getParentFile();
		}
		return file.exists() ? file.getAbsolutePath() : null;
	}

	/**
	 * An existing file is replaced by its parent directory's absolute path; anything else is
	 * returned as given.
	 */
	private String normalizePath(String pathContext) {
		File file = new File(pathContext);
		if (file.isFile()) {
			file = new File(pathContext);
			if (file.exists()) {
				if (file.getParentFile() != null) {
					file = file.getParentFile();
				}
			}
			return file.exists() ? file.getAbsolutePath() : null;
		}
		return pathContext;
	}

	/**
	 * Null or blank is false; a string with no colon, a colon at position 1, or a "root" or "ROOT"
	 * prefix is true; otherwise it is true only if it names an existing file.
	 */
	private boolean isPathLike(String path) {
		if (path == null || path.trim().length() == 0) {
			return false;
		}
		boolean b = new File(path).isFile();
		if (path.indexOf(":") == -1) {
			b = true;
		} else if (path.indexOf(":") == 1) {
			b = true;
		} else if (path.indexOf("root") == 0) {
			b = true;
		} else if (path.indexOf("ROOT") == 0) {
			b = true;
		}
		return b;
	}

	/**
	 * These return the values read in readProperties and stay null when init returned before
	 * reading them.
	 */
	public Vector getIndicatorRangeNames() {
		return this.indicatorRangeNames;
	}

	public String getIndicatorOtherName() {
		return this.indicatorOtherName;
	}
}
