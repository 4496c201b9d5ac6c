/*
 * Draws a bubble chart from a three-value dataset, where each series/category item has an X, a Y
 * and a Z value, and Z sets the bubble size. init reads every item's values, builds its hint
 * strings, and computes graph positions and diameters, with diameters scaled so the largest Z
 * fills one X tick. locate converts those positions to screen coordinates and rebuilds one circle
 * per item, plus a combined path per series. paint fills and outlines those shapes, and the search
 * methods hit-test them, so init must run before locate, and locate before painting or searching.
 * Per-item arrays are flat and indexed by sri * categoryCount + ci.
 */
package chart.chart2d;

import chart.ChartShowValueCondition;
import chart.axis.ChartNumericAxis;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class Graph2DBubble extends Chart2DObject {
	/**
	 * One path per series holding all of its bubbles appended together, used for the contour
	 * outline and for searchSeries.
	 */
	private Shape[] seriesShapes;
	private Shape[][] itemShapes;// bubble can overlap, the shapes need
	// to be recorded.
	private ChartPenStyle contourPen;
	private float maxX, minX;
	private int seriesCount;
	private int categoryCount;
	private int bubbleCount;
	private int fillCount;
	private float xUnit, yUnit;
	/**
	 * Rows are [x, y] pairs in the flat item order; for example, with 4 categories, series 1
	 * category 2 is row 6.
	 */
	private float[][] positions, screenPositions;
	private float[] zValues, diameters;
	/**
	 * Raw X and Y values per item, kept at 0 when a value is null.
	 */
	private float[][] dataValues;

	/**
	 * Largest Z value among all items, used as the denominator when sizing bubbles.
	 */
	private float maxZ;
	/**
	 * Tick pace of a numeric X axis, or pixels per category on a category axis.
	 */
	private double tickPace;
	/**
	 * Three strings per item (X, Y, Z), or five when the layer shows category and series.
	 */
	private String[][][] hintLabels;

	private boolean cutBubble = true;

	private boolean highlighted = false;

	/**
	 * Package-private constructor; init must be called before locate or paint.
	 */
	Graph2DBubble(final ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);
	}

	public void init() {
		super.init();
		contourPen = objectProperties.getContourPen();
		seriesCount = dataset.getSeriesSize();
		categoryCount = dataset.getCategorySize();
		xUnit = layer.getXUnit(); // considering layer.
		yUnit = layer.getYUnit(); // considering layer.
		// Items whose Z is null keep 0 here, so they still take part in the maxZ search.
		zValues = new float[seriesCount * categoryCount];
		diameters = new float[seriesCount * categoryCount];
		positions = new float[seriesCount * categoryCount][2];
		screenPositions = new float[seriesCount * categoryCount][2];
		dataValues = new float[seriesCount * categoryCount][2];
		itemShapes = new Shape[seriesCount][categoryCount];
		seriesShapes = new Shape[seriesCount];

		// Every item starts with an empty path, so search and paint never meet a null shape before
		// locate runs.
		hintLabels = new String[seriesCount][categoryCount][3];
		for (int sri = 0; sri < seriesCount; sri++) {
			for (int ci = 0; ci < categoryCount; ci++) {
				itemShapes[sri][ci] = new GeneralPath();
			}
			seriesShapes[sri] = new GeneralPath();
		}

		// One buffer is reused for every label and is cleared with setLength(0) after each one.
		final StringBuffer buff = new StringBuffer();
		for (int sri = 0; sri < seriesCount; sri++) {
			for (int ci = 0; ci < categoryCount; ci++) {
				Number value = ((Chart3DDataSet) dataset).getX(sri, ci);

				// The five-label builder also fills dataValues and zValues itself, so the else
				// branch does not have to.
				if (layer.isShowCategoryAndSeries()) {
					hintLabels[sri][ci] = hintLabelShowCategoryAndSeries(5, sri, ci,
							value);
				} else {
					String[] paramsNames = ((Chart3DDataSet) dataset)
							.getValueNames();

					if (value != null) {
						dataValues[sri * categoryCount + ci][0] = value
								.floatValue();

						// With an even number of value names, X is labelled with the category
						// heading; with an odd number, the first value name labels X.
						if (paramsNames.length % 2 == 0) {
							buff.append(paper.model.getCategoryNmae()).append(
									" : ");
							if (((Chart3DDataSet) dataset).isUseCategoryAsX()) {
								Object obj = paper.model.getCategoryNames()
										.get(ci);
								if (obj != null)
									buff.append(obj.toString());
							} else {
								buff.append(dataset.getFormatedHintValue(value));
							}
						} else {
							buff.append(paramsNames[0]).append(" : ");
							buff.append(dataset.getFormatedHintValue(value));
						}
						hintLabels[sri][ci][0] = buff.toString();
						buff.setLength(0);
					}

					value = ((Chart3DDataSet) dataset).getY(sri, ci);
					if (value != null) {
						dataValues[sri * categoryCount + ci][1] = value.floatValue();
						int indx = 0;
						// pCount is which block of model series this series falls in, and it picks
						// the name pair; for example, with 3 model series, sri 4 gives pCount 1,
						// so Y uses name 2 (even count) or 3 (odd count), clamped to the last
						// name.
						int pCount = sri / paper.model.getSeriesCount();
						if (paramsNames.length % 2 == 0) {
							indx = pCount * 2;
						} else {
							indx = pCount * 2 + 1;
						}
						if (indx < 0) {
							indx = 0;
						}
						if (indx >= paramsNames.length) {
							indx = paramsNames.length - 1;
						}
						buff.append(paramsNames[indx]).append(" : ").append(
								dataset.getFormatedHintValue(value));
						hintLabels[sri][ci][1] = buff.toString();
						buff.setLength(0);
					}
					// The Z name index is always one past the matching Y name index.
					value = ((Chart3DDataSet) dataset).getZ(sri, ci);
					if (value != null) {
						zValues[sri * categoryCount + ci] = value.floatValue();
						int indx = 0;
						int pCount = sri / paper.model.getSeriesCount();
						if (paramsNames.length % 2 == 0) {
							indx = pCount * 2 + 1;
						} else {
							indx = pCount * 2 + 2;
						}
						if (indx < 0) {
							indx = 0;
						}
						if (indx >= paramsNames.length) {
							indx = paramsNames.length - 1;
						}
						buff.append(paramsNames[indx]).append(" : ").append(
								dataset.getFormatedHintValue(value));
						hintLabels[sri][ci][2] = buff.toString();
						buff.setLength(0);
					}
				}

				maxZ = (maxZ < zValues[sri * categoryCount + ci]) ? zValues[sri
						* categoryCount + ci]
						: maxZ;
			}
		}
		// maxZ never drops below the render info's zMax.
		maxZ = maxZ >= (float) paper.getRenderInfo().zMax ? maxZ
				: (float) paper.getRenderInfo().zMax;
		boolean isCategoryAxis = false;
		// A numeric X axis gives real value bounds and tick pace; any other axis is treated as a
		// category axis.
		if (layer.getAxisX() instanceof ChartNumericAxis) {
			maxX = (float) (((ChartNumericAxis) layer.getAxisX()).getMax());
			minX = (float) (((ChartNumericAxis) layer.getAxisX()).getMin());
			tickPace = ((ChartNumericAxis) layer.getAxisX()).getTickPace();
		} else {
			// Here tickPace becomes the axis unit for the graph width, meaning pixels per
			// category.
			tickPace = (layer.getAxisX().getUnit(paper.getGraphArea().width));
			isCategoryAxis = true;
		}

		cutBubble = paper.getProperties().getGraphProperties().getCutBubble();

		for (int sri = 0; sri < seriesCount; sri++) {
			for (int ci = 0; ci < categoryCount; ci++) {
				// On a numeric axis X comes from the value; on a category axis each category sits
				// one xUnit further along.
				if (isCategoryAxis == false) {
					positions[sri * categoryCount + ci][0] = xUnit
							* (layer.availableValueX(dataValues[sri
									* categoryCount + ci][0]));
				} else {
					positions[sri * categoryCount + ci][0] = xUnit * ci;
				}
				positions[sri * categoryCount + ci][1] = yUnit
						* (layer.availableValue(dataValues[sri * categoryCount
								+ ci][1]));

				// Guards the division below when every Z is 0, and those bubbles end up at the 6
				// px minimum.
				if (maxZ == 0)
					maxZ = 1;

				// Numeric axis example: z 5, maxZ 10, tickPace 20 and axis unit 2 px give 5 / 10 *
				// 20 * 2 = 20 px. Category axis example: z 5, maxZ 10 and tickPace 40 px give 20
				// px.
				if (isCategoryAxis == false) {
					diameters[sri * categoryCount + ci] = ((float) (zValues[sri
							* categoryCount + ci]
							/ maxZ * tickPace * layer.getAxisX().getUnit(paper.getGraphArea().width)));
				} else {
					diameters[sri * categoryCount + ci] = ((float) (zValues[sri
							* categoryCount + ci]
							/ maxZ * tickPace));
				}

				// A floor of 6 px keeps tiny or zero-Z bubbles visible and clickable.
				if (diameters[sri * categoryCount + ci] < 6)// 最小径的調整
					diameters[sri * categoryCount + ci] = 6F;
			}
		}
	}

	/**
	 * Resets every path before rebuilding, so calling locate again after a resize does not stack
	 * old bubbles.
	 */
	public void locate() {
		for (int sri = 0; sri < seriesCount; sri++) {
			for (int ci = 0; ci < categoryCount; ci++) {
				((GeneralPath) itemShapes[sri][ci]).reset();
			}
			((GeneralPath) seriesShapes[sri]).reset();
		}

		// transform form Graph Coordinate to Screen Coordinate.
		layer.transform(positions, screenPositions);
		// screenPositions was filled by layer.transform just above, and this loop reads from it.
		for (int sri = 0; sri < seriesCount; sri++) {
			{
				for (int ci = 0; ci < categoryCount; ci++) {
					// Items missing any of X, Y or Z keep the empty path from the reset, so they
					// are neither drawn nor found by search.
					if(((Chart3DDataSet) dataset).getX(sri, ci) == null || ((Chart3DDataSet) dataset).getY(sri, ci) == null || ((Chart3DDataSet) dataset).getZ(sri, ci) == null){
						continue;
					}
					if (diameters[sri * categoryCount + ci] < 0)
						continue;
					// A full 360° arc inside a square of side diameter, centred on the screen
					// point. The X offset truncates the diameter first; for example, 21.6 gives
					// 10.5 on X but 10.8 on Y.
					itemShapes[sri][ci] = new GeneralPath(
                            new Arc2D.Double(
                                    screenPositions[sri * categoryCount + ci][0]
                                            - ((int) diameters[sri
                                            * categoryCount + ci]) / 2f,
                                    screenPositions[(categoryCount * sri) + ci][1]
                                            - diameters[sri * categoryCount
                                            + ci] / 2f,
                                    diameters[sri * categoryCount + ci],
                                    diameters[sri * categoryCount + ci], 0, 360,
                                    Arc2D.OPEN));
					((GeneralPath) seriesShapes[sri]).append(
							itemShapes[sri][ci], false);
				}
			}
		}
	}

	/**
	 * Series are painted in index order, so later series cover earlier ones where bubbles overlap.
	 */
	public void paint(Graphics2D g) {
		for (int sri = 0; sri < seriesCount; sri++) {
			drawBubble(g, sri);
		}
	}

	public void drawBubble(Graphics2D g, int sri) {
		boolean paintContour = true;
		// A series with no pattern gets no fill, but its contour can still be drawn below.
		if (seriesPattern[sri] != null) {
			for (int ci = 0; ci < categoryCount; ci++) {
				// Highlighting adjusts the pattern by -30 for 3D fills and -20 for flat fills. A
				// 3D fill turns off the contour for this series.
				if (highlighted) {
					if (objectProperties.isUse3DEffect()) {
						ChartGraphicsUtil.get3DEffectFill(
                                ChartRenderTools.highLight(seriesPattern[sri], -30))
                                .fill(
										g,
										(cutBubble == false) ? itemShapes[sri][ci]
												: getCutShapeXY(itemShapes[sri][ci]));
						paintContour = false;
					} else
						ChartRenderTools.highLight(seriesPattern[sri], -20).fill(
								g,
								(cutBubble == false) ? itemShapes[sri][ci]
										: getCutShapeXY(itemShapes[sri][ci]));
				} else {
					if (objectProperties.isUse3DEffect()) {
						ChartGraphicsUtil.get3DEffectFill(seriesPattern[sri]).fill(
								g,
								(cutBubble == false) ? itemShapes[sri][ci]
										: getCutShapeXY(itemShapes[sri][ci]));
						paintContour = false;
					} else
						seriesPattern[sri].fill(g,
								(cutBubble == false) ? itemShapes[sri][ci]
										: getCutShapeXY(itemShapes[sri][ci]));
				}
			}
		}

		// The contour is drawn once over the whole series path, and only when no 3D fill was used.
		if (objectProperties.isContour() && paintContour == true)
			contourPen.draw(g,
					(cutBubble == false) ? seriesShapes[sri]
							: getCutShapeXY(seriesShapes[sri]));
	}

	/**
	 * Clips a shape to the graph area so bubbles near the axes do not spill past them; null passes
	 * straight through.
	 */
	Area getCutShapeXY(Shape shape) {
		if (shape == null)
			return null;
		Area a = new Area(shape);
		a.intersect(new Area(paper.getGraphArea()));
		// return cut Shape XY.
		return a;
	}

	/**
	 * Bubbles have no fixed hint positions.
	 */
	float[][] getStaticHintLocation() {
		return null;
	}

	public Shape getShapeBySeries(int sri) {
		return seriesShapes[sri];
	}

	public Shape getShapeByItem(int sri, int ci) {
		return itemShapes[sri][ci];
	}

	public Shape[][] getItemShapes() {
		return itemShapes;
	}

	/**
	 * Walks items from last to first, the reverse of paint order. Each bounding box is shrunk by 1
	 * px per side (20x20 becomes 18x18 at +1,+1) and kept only if it is not wholly inside the
	 * union of boxes already kept. Hidden items stay null. With one category or none, the original
	 * array is returned.
	 */
	public Shape[][] getLimitedItemShapes() {
		if (itemShapes != null && itemShapes.length > 0
				&& itemShapes[0] != null && itemShapes[0].length > 1
				&& zValues != null) {
			int dcounter = 0;
			GeneralPath[][] limited = new GeneralPath[itemShapes.length][itemShapes[0].length];
			Area occupied = new Area();
			for (int series = itemShapes.length - 1; series >= 0; series--) {
				// descending order of series and category.
				for (int category = itemShapes[0].length - 1; category >= 0; category--) {
					if (itemShapes[series][category] != null) {
						Rectangle2D bound = itemShapes[series][category]
								.getBounds2D();
						bound.setRect(bound.getX() + 1, bound.getY() + 1,
								bound.getWidth() - 2, bound.getHeight() - 2);
						if (occupied.contains(bound) == false) {
							limited[series][category] = (GeneralPath) itemShapes[series][category];
							occupied.add(new Area(bound));
							dcounter++;
						}
					}
				}
			}
			return limited;
		} else
			return itemShapes;
	}

	/**
	 * Reverse order finds the topmost painted bubble first. drilldown is left as [series,
	 * category] on a hit and null otherwise.
	 */
	public String[] search(int x, int y) {
		drilldown = null;
		for (int sri = seriesCount - 1; sri >= 0; sri--) {
			for (int ci = categoryCount - 1; ci >= 0; ci--) {
				if (itemShapes[sri][ci].contains(x, y)) {
					drilldown = new int[2];
					drilldown[0] = sri;
					drilldown[1] = ci;
					return hintLabels[sri][ci];
				}
			}
		}
		return null;
	}

	/**
	 * Always false; hits are found through search and searchSeries.
	 */
	public boolean contains(final int x, final int y) {
		return false;
	}

	/**
	 * Unlike search, this checks series in ascending order and returns -1 when none contains the
	 * point.
	 */
	public int searchSeries(int x, int y) {
		for (int i = 0; i < seriesShapes.length; i++) {
			if (seriesShapes[i].contains(x, y))
				return i;
		}
		return -1;
	}

	/**
	 * Fills five slots (series, category, X, Y, Z); any slot whose source is null stays null. The
	 * series name wraps, so sIdx 5 with 3 names uses name 2. It also writes dataValues and
	 * zValues, which init's layout then uses.
	 */
	public String[] hintLabelShowCategoryAndSeries(int count, int sIdx, int cIdx,
			Number value) {
		StringBuffer buff = new StringBuffer();
		String[] hintLabels = new String[count];
		if (paper.model.getSeriesN() != null) {
			buff.append(paper.model.getSeriesN()).append(": ");
			buff.append(dataset.getFormatedHintSeriesValue(paper.model
					.getSeriesNames().get(
							sIdx % paper.model.getSeriesNames().size()), sIdx
					% paper.model.getSeriesNames().size()));
			hintLabels[0] = buff.toString();
			buff.setLength(0);
		} else {
			hintLabels[0] = "";
			buff.setLength(0);
		}

		if (paper.model.getCategoryNmae() != null) {
			buff.append(paper.model.getCategoryNmae());
			if (paper.model.getCategoryName(cIdx) != null) {
				buff.append(" : ");
				buff.append(dataset.getFormatedHintCategoryValue(paper.model
						.getCategoryName(cIdx), cIdx));
			}
			hintLabels[1] = buff.toString();
			buff.setLength(0);
		}
		String[] paramsNames = ((Chart3DDataSet) dataset).getValueNames();
		// When categories act as X, the X label is the category heading (or "X") and the category
		// name.
		if (((Chart3DDataSet) dataset).isUseCategoryAsX()) {
			Object obj = paper.model.getCategoryNames().get(cIdx);
			if (obj != null) {
				buff.append(paper.model.getCategoryNmae() == null ? "X" : paper
						.model.getCategoryNmae());
				buff.append(" : ").append(obj.toString());
				hintLabels[2] = buff.toString();
				buff.setLength(0);
			}

			if (value != null)
				dataValues[sIdx * categoryCount + cIdx][0] = value.floatValue();
		} else {
			if (value != null) {
				dataValues[sIdx * categoryCount + cIdx][0] = value.floatValue();
				// An even value-name count labels X with the category, while an odd count uses the
				// first value name and the raw value.
				if (paramsNames.length % 2 == 0) {
					Object obj = paper.model.getCategoryNames().get(cIdx);
					if (obj != null) {
						buff.append(paper.model.getCategoryNmae() == null ? "X"
								: paper.model.getCategoryNmae());
						buff.append(" : ").append(obj.toString());
					}
				} else {
					buff.append(paramsNames[0]).append(" : ");
					buff.append(value.toString());
				}

				hintLabels[2] = buff.toString();
				buff.setLength(0);
			}

		}

		Number vY = ((Chart3DDataSet) dataset).getY(sIdx, cIdx);
		if (vY != null) {
			dataValues[sIdx * categoryCount + cIdx][1] = vY.floatValue();
			int indx = 0;
			// Uses the same name-index rule as init, clamped only at the top.
			if (paramsNames.length % 2 == 0) {
				indx = (sIdx / paper.model.getSeriesCount()) * 2;
			} else {
				indx = (sIdx / paper.model.getSeriesCount()) * 2 + 1;
			}
			if (indx >= paramsNames.length)
				indx = paramsNames.length - 1;
			buff.append(paramsNames[indx]);
			buff.append(" : ").append(vY.toString());
			hintLabels[3] = buff.toString();
			buff.setLength(0);
		}

		Number zValue = ((Chart3DDataSet) dataset).getZ(sIdx, cIdx);
		if (zValue != null) { // data point is not deleted.
			zValues[sIdx * categoryCount + cIdx] = zValue.floatValue();
			int indx = 0;
			if (paramsNames.length % 2 == 0) {
				indx = (sIdx / paper.model.getSeriesCount()) * 2 + 1;
			} else {
				indx = (sIdx / paper.model.getSeriesCount()) * 2 + 2;
			}
			if (indx >= paramsNames.length)
				indx = paramsNames.length - 1;
			buff.append(paramsNames[indx]);
			buff.append(" : ").append(zValue.toString());
			hintLabels[4] = buff.toString();
			buff.setLength(0);
		}

		return hintLabels;
	}

	public boolean getIsCutByXYArea() {
		return cutBubble;
	}

	public void setIsCutByXYArea(boolean fl) {
		cutBubble = fl;
	}

	public void setIsDarkFill(boolean fl) {
	}

	/**
	 * Uses the same reverse hit test as search. It returns the link info stored for that series
	 * and category, or null when the item has no condition or link.
	 */
	public int[] searchLinkInfo(int x, int y) {
		int[] linkInfo = null;
		for (int sri = seriesCount - 1; sri >= 0; sri--) {
			for (int ci = categoryCount - 1; ci >= 0; ci--) {
				if (itemShapes[sri][ci].contains(x, y)) {
					ChartShowValueCondition cond = dataset.getCondition(sri, ci);
					if (cond != null && cond.getChartLink() != null) {
						linkInfo = ((ChartDataUsedInfo) ((List<?>) cond
								.getChartLink().get(sri)).get(ci)).getChartLinkInfo();
					}
					return linkInfo;
				}
			}
		}
		return null;
	}
}
