/*
 * Draws one dial of a gauge-dial chart, the one for category id, from geometry and values held by
 * the parent Graph2DGuageDials. paint works in a fixed order so later layers cover earlier ones:
 * stage fills, axis with ticks and labels, grid, curve, series pointers, centre cap, then category
 * label. The dial keeps only its three stage fill patterns, and it reads every shape, position and
 * value from the parent by id each time it paints.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.axis.ChartAxisArrowStyle;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

public class Graph2DGuageDial {

	/** 当前仪表盘对应的列编号 */
	int id = 0;
	/** 父仪表盘部件对象 */
	Graph2DGuageDials parent;
	/** 填充正常、预警和错误阶段范围值的填充形式。 */
	ChartFillPattern[] gaugePatterns = new ChartFillPattern[3];

	/**
	 * id is the category column shown by this dial and the index used in every parent lookup.
	 */
	Graph2DGuageDial(Graph2DGuageDials parent, int id) {
		this.parent = parent;
		this.id = id;
	}

	public void paint(Graphics2D g2d) {
		if (parent.objectProperties.isGaugeDialCurveIsFill()) {
			// 画正常、预警和错误阶段范围值
			fillAreas(g2d);
		}

		if (parent.paper.getProperties().isShowAxisY()) {
			// 画坐标轴线
			paintAxis(g2d);
		}

		if (parent.paper.getProperties().getAxisYProperties().isShowGrid()) {
			// 画网格线
			paintGrid(g2d);
		}

		// 画曲线
		paintCurve(g2d);

		// 画各个数据系列值对应的项
		paintSeriesItems(g2d);

		// 画仪表盘的中心点
		paintCenterCap(g2d);

		// 画标签
		paintCategoryLabel(g2d);
	}

	/**类别文本 */
	private void paintCategoryLabel(Graphics2D g2d) {
		// Nothing is drawn when X axis tick labels are hidden or this category has no label; the
		// position comes from the parent.
		if (!parent.paper.getProperties().getAxisXProperties()
				.isShowTickMarkLabels()) {
			return;
		}

		ChartLabelBase label = parent.getCategoryLabel(id);
		if (label == null) {
			return;
		}

		float x = parent.getCategoryLabelsX(id);
		float y = parent.getCategoryLabelsY(id);

		label.locate();
		label.paint(g2d, x, y);
	}

	/** 画各个数据系列值对应的项 */
	private void paintSeriesItems(Graphics2D g2d) {
		ChartFillPattern[] patterns = parent.seriesPattern;
		int row = parent.row;

		// A pointer is drawn only when the dataset cell is non-null and its value lies within the
		// Y axis range; values equal to min or max are still drawn.
		float max = (float) ( (ChartNumericAxis) parent.layer.getAxisY()).getMax();
		float min = (float) ( (ChartNumericAxis) parent.layer.getAxisY()).getMin();

		for (int i = 0; i < row; i++) {
			//只绘制值类型为Number型的值
			if (((Chart1DDataSet) parent.dataset).getValue(i, id) == null) {
				continue;
			}
			//对于超过了最大值时不进行绘制
			if (parent.value[i][id] > max) {
				continue;
			}
			//对于低于最小值时不进行绘制
			if (parent.value[i][id] < min) {
				continue;
			}

			paintItem(g2d, parent.getShapeByItem(i, id), i, patterns[i]);
		}
	}

	/**
	 * 按仪表盘指针风格渲染参数indexPath对应的图形对象。
	 */
	private void paintItem(Graphics2D g2d, Shape indexPath, int seriesIndex,
			ChartFillPattern pattern) {
		if (indexPath == null) {
			return;
		}

		// Styles 0 and 1 fill the pointer shape with the series pattern and may outline it; style
		// 2 draws a 3-pixel line with an arrowhead; other values draw nothing.
		switch (parent.objectProperties.getGaugeDialLineStyle()) {
			case 0:
			case 1:
				if (pattern != null) {
					pattern.fill(g2d, indexPath);
					if (parent.objectProperties.isContour()) {
						parent.objectProperties.getContourPen()
								.draw(g2d, indexPath);
					}
				}
				break;
			case 2:
				Color color = null;
				ChartColorPattern colorPattern = null;
				// The line colour comes from a solid colour, a gradient's start colour or a
				// texture's foreground; for other pattern types colour and colorPattern stay null.
				if (parent.seriesPattern[seriesIndex] != null) {
					if (parent.seriesPattern[seriesIndex] instanceof ChartColorPattern) {
						colorPattern = (ChartColorPattern) parent.seriesPattern[seriesIndex];
						color = ( (ChartColorPattern) parent.seriesPattern[seriesIndex])
								.getColor();
					} else if (parent.seriesPattern[seriesIndex] instanceof ChartGradientPattern) {
						colorPattern = ( (ChartGradientPattern) parent.seriesPattern[seriesIndex])
								.getStartColor();
						color = ( (ChartGradientPattern) parent.seriesPattern[seriesIndex])
								.getStartColor().getColor();
					} else if (parent.seriesPattern[seriesIndex] instanceof ChartTexturePattern) {
						colorPattern = ( (ChartTexturePattern) parent.seriesPattern[seriesIndex])
								.getForeground();
						color = ( (ChartTexturePattern) parent.seriesPattern[seriesIndex])
								.getForeground().getColor();
					}

					ChartPenStyle penStyle = new ChartPenStyle();
					penStyle.setPenWidth(3);
					penStyle.setPenColor(colorPattern);

					if (parent.getArrowLine(seriesIndex, id) != null) {
						penStyle.draw(g2d, parent.getArrowLine(seriesIndex, id));
					}

					ChartAxisArrowStyle axisArrowStyle = null;

					g2d.setColor(color);
					int x = (int) parent.getArrowPoint(seriesIndex, id)[0];
					int y = (int) parent.getArrowPoint(seriesIndex, id)[1];
					// Rotates around the arrow point by the value angle less a quarter turn, plus
					// a full turn, so the arrowhead points along the value; the later rotate is
					// the exact inverse and restores the transform.
					g2d.rotate(2 * Math.PI + parent.getValueAngle(seriesIndex, id)
							- Math.PI / 2, x, y);

					// Arrow styles 0 to 3 map to the ChartAxisArrowStyle of the same index; any
					// other value draws no arrowhead.
					switch (parent.objectProperties.getGaugeDialLineArrowStyle()) {
						case 0:
							axisArrowStyle = new ChartAxisArrowStyle(0);
							break;
						case 1:
							axisArrowStyle = new ChartAxisArrowStyle(1);
							break;
						case 2:
							axisArrowStyle = new ChartAxisArrowStyle(2);
							break;
						case 3:
							axisArrowStyle = new ChartAxisArrowStyle(3);
							break;
					}

					if (axisArrowStyle != null) {
						axisArrowStyle.draw(g2d, x, y);
					}

					g2d.rotate( -2 * Math.PI - parent.getValueAngle(seriesIndex, id)
							+ Math.PI / 2, x, y);
				}
		}
	}

	/**画仪表盘的中心 */
	private void paintCenterCap(Graphics2D g2d) {
		float x = parent.getCenterX(id);
		float y = parent.getCenterY(id);

		Arc2D.Float cap;
		switch (parent.objectProperties.getGaugeDialLineStyle()) {
			case 0:
			case 2:
				// The cap is a circle of radius outerRadius/10 on the dial centre, shaded from
				// white to grey; style 1 draws no cap.
				cap = new Arc2D.Float(x - parent.outerRadius / 10, y
						- parent.outerRadius / 10, parent.outerRadius / 5,
						parent.outerRadius / 5, 0, 360, Arc2D.OPEN);

				ChartGradientPattern gradient = new ChartGradientPattern(3);

				gradient.setStartColor(new ChartColorPattern(Color.white));
				gradient.setEndColor(new ChartColorPattern(Color.gray));

				Point2D.Float startPoint = new Point2D.Float(0.3f, 0.3f);
				Point2D.Float endPoint = new Point2D.Float(1.0f, 1.0f);

				gradient.setStartPoint(startPoint);
				gradient.setEndPoint(endPoint);

				gradient.fill(g2d, cap);
				break;
		}
	}

	/** 画曲线 */
	private void paintCurve(Graphics2D g2d) {
		Shape curvePath = parent.getCurvePath(id);
		
		// A dial without a curve path draws no curve.
		if (curvePath == null) {
			return;
		}

		parent.paper.getProperties().getAxisYProperties().getAxisPen()
				.draw(g2d, curvePath);
	}

	/**画坐标轴线 */
	private void paintAxis(Graphics2D g2d) {
		Shape axis = parent.getAxisPaths(id);
		parent.paper.getProperties().getAxisYProperties().getAxisPen()
				.draw(g2d, axis);
		drawTickMark(g2d);

		if (parent.paper.getProperties().getAxisYProperties()
				.isShowTickMarkLabels()) {
			paintLabels(g2d);
		}
	}

	/**画坐标轴线文本 */
	private void paintLabels(Graphics2D g2d) {
		ChartLabelBase[] labels = parent.getLabels();
		if (labels == null) {
			return;
		}

		// The labels are shared by all dials, but their positions are per dial; locations must
		// have an entry for every label.
		float[][] locations = parent.getAxisLabelsPos(id);
		int len = labels.length;
		for (int i = 0; i < len; i++) {
			labels[i].locate();
			labels[i].paint(g2d, locations[i][0], locations[i][1]);
		}
	}

	/** 画刻度 */
	public void drawTickMark(Graphics2D g2d) {
		// Ticks use the Y axis tick pen; a null path array draws nothing.
		Shape[] tickPath = parent.getTickPath(id);

		if (tickPath == null) {
			return;
		}

		int length = tickPath.length;
		for (int i = 0; i < length; i++) {
			parent.paper.getProperties().getAxisYProperties()
					.getTickMarkPen().draw(g2d, tickPath[i]);
		}
	}

	/**画网格线 */
	private void paintGrid(Graphics2D g2d) {
		// Grid lines use the Y axis grid pen; a null path array draws nothing.
		Shape[] gridPath = parent.getGridPath(id);

		if (gridPath == null) {
			return;
		}

		int length = gridPath.length;
		for (int i = 0; i < length; i++) {
			parent.paper.getProperties().getAxisYProperties()
					.getGridPen().draw(g2d, gridPath[i]);
		}
	}

	/**填充正常、预警和错误阶段范围值形状 */
	private void fillAreas(Graphics2D g2d) {
		// Each stage is filled only when its pattern is set, so null entries skip that area.
		if (gaugePatterns[0] != null) {
			gaugePatterns[0].fill(g2d, parent.getNormalArea(id));
		}
		if (gaugePatterns[1] != null) {
			gaugePatterns[1].fill(g2d, parent.getAlertArea(id));
		}
		if (gaugePatterns[2] != null) {
			gaugePatterns[2].fill(g2d, parent.getErrorArea(id));
		}
	}

	/** 设置正常、预警和错误阶段范围值的填充形式。 */
	public void setGaugePatterns(ChartFillPattern[] patterns) {
		// The array is stored as given and is read as normal, alert, error at indexes 0 to 2.
		gaugePatterns = patterns;
	}
}
