/*
 * Sizes a chart legend, places it inside the platform's graph rectangle and arranges its labels in
 * a grid. calculateUsedLegendRate first runs calculateMaxLabelSize, which measures the labels and
 * gives them one common cell size. It then runs calculateBounds, which picks the legend rectangle
 * from the placement code: 0 keeps a recorded free position, 1 and 3 use a band across the top or
 * bottom quarter, and 2 and 4 use a band down the right or left quarter. doLayout then either
 * positions gradient-label children through locateGradientLegend or places ordinary labels row by
 * row through layoutLabels, hiding overflow behind an ellipsis. The methods pass results through
 * fields such as labels, maxWidth, maxHeight, xOffset, yOffset, legendWidth and legendHeight, so
 * the sizing calls must run before doLayout.
 */
package chart;

import chart.graphics.ChartBackground;
import chart.properties.ChartLegendColorByProperties;
import chart.properties.ChartLegendProperties;
import chart.util.ChartRenderTools;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class ChartLegendLM {
	/**
	 * Gap used only when deriving the word-wrap width; placement offsets use
	 * ChartEnv.GAP_BETWEEN_COMPNENT instead.
	 */
	private static final int GAP_BETWEEN_COMPNENT = 3;
	/**
	 * Text that replaces cut-off tails in truncateText and replaces the label just before a hidden
	 * overflow label in layoutLabels.
	 */
	private static final String ELLIPSIS = "...";
	private ChartLegend legend;
	private ChartLegendProperties properties;
	private ChartPlatform platform;
	/**
	 * Fetched from the legend by the sizing methods and read by every later layout step, so it
	 * stays null until calculateMaxLabelSize or computeLabelSizes has run.
	 */
	private ChartLabel[] labels;
	/**
	 * Common cell size applied to every label; set by the sizing methods and then read by
	 * calculateBounds, relayout and layoutLabels.
	 */
	private int maxHeight, maxWidth;
	private int labelX, labelY;
	private float iconHeight, bottomMargin;
	/**
	 * Legend position relative to the graph rectangle origin, chosen in calculateBounds or
	 * relayout and possibly pulled left by layoutLabels when auto-size is on.
	 */
	private int xOffset, yOffset;
	private int legendWidth, legendHeight;
	private List seriesLabels;
	private boolean wordWrap;
	/**
	 * Optional total row; when present it adds one row below the grid and is sized to the full
	 * legend width.
	 */
	private ChartLabel totalValueLabel;
	// 记录的图例位置大小，-1 表示尚未记录
	private int savedX = -1, savedY = -1, savedWidth = -1, savedHeight = -1;

	/**
	 * Only caches collaborators; labels and sizes stay unset until a sizing method runs.
	 */
	public ChartLegendLM(ChartLegend legend) {
		this.legend = legend;
		properties = legend.getProperties();
		platform = legend.getChartPlatform();
	}

	/**
	 * Measures the labels and gives each one the same cell size: the largest width and height
	 * found, plus a small font-based padding. It stops measuring once the grid that fits the
	 * available area is full, because later labels would never be shown. Also sizes the optional
	 * total label.
	 */
	protected void calculateMaxLabelSize() {
		// initialize for computing
		maxWidth = 0;
		maxHeight = 0;
		labels = legend.getLabels();
		seriesLabels = legend.getLegendSeriesLabels();
		properties = legend.getProperties();
		wordWrap = properties.getLabelStyle().getTextStyle().getWordWrapper();
		totalValueLabel = legend.getTotalValueLabel();

		// compute labels number in one dimension
		float wordWrapWitdh = 0;
		int icoHeightOffset = 0;
		/* availabe width , height of the legend */
		int[] availableSize = getAvailableSize();
		int j = 0, k = 0;
		/* row & col of labels */
		int tempRow = 1;
		int tempCol = 1;
		// With word wrap on, the text width is limited to the legend's share of the platform minus
		// borders, spacing, icon and icon gap, so wrapped heights are measured at the width the
		// label will actually get.
		if (wordWrap) {
			int bounderStyle = 0;
			float boundaryLength = 0;
			float lineWidth = legend.getProperties().getBackground().getPen().getPenWidth();
			if (platform.getProperties().getBackground() != null) {
				bounderStyle = platform.getProperties().getBackground().getBorderStyle();
				boundaryLength = platform.getProperties().getBackground().getPen().getPenWidth();
			}
			float tmpb = boundaryLength;
			// The platform border width is only subtracted when the platform border style is
			// non-zero.
			if (bounderStyle == 0) {
				tmpb = 0;
			}
			// 图例占据绘图区域的4/16的空间，同时两边各留出间隙
			wordWrapWitdh = (float) ((platform.getBounds().getWidth() - (2 * tmpb)) * (4 / 16.0) - 2 * GAP_BETWEEN_COMPNENT);
			// Placement 0 (free position) wraps to the legend's own current width instead of the
			// quarter share.
			if (legend.getProperties().getPlacement() == 0) {
				wordWrapWitdh = (float) legend.getBounds().getWidth();
			}
			wordWrapWitdh -= (2 * legend.getProperties().getLabelHSpacing());
			wordWrapWitdh -= 2 * lineWidth;
			wordWrapWitdh -= legend.getProperties().getLabelStyle().getIcon().getIconWidth();
			// 图标文字间隔
			wordWrapWitdh -= legend.getProperties().getLabelStyle().getIconTextGap();
			// Example: platform width 800 with border pen 2 gives (800-4)*0.25-6 = 193; minus 2*5
			// spacing, 2*1 pen, icon 10 and gap 4 leaves 167, and ceil turns it into 168.
			wordWrapWitdh = ceil(wordWrapWitdh);
		}
		int offset = -1;
		for (int i = 0; i < labels.length; i++) {
			int tempLabelHeight = 0, tempLabelWidth = 0;
			if (wordWrap) {
				// The wrap width must be set before getDimension, otherwise the measured height is
				// for a single unwrapped line.
				labels[i].getChartTextStyle().setWordWrap(wordWrapWitdh);
				Rectangle2D.Float textBounds = (Rectangle2D.Float) labels[i].getChartTextStyle().getDimension(labels[i].getText());
				tempLabelHeight = ceil(textBounds.getHeight());
				tempLabelWidth = ceil(textBounds.getWidth() + ceil(labels[i].getIconWidth()) + labels[i].getIconTextGap());
			} else {
				Rectangle2D.Float textBounds = (Rectangle2D.Float) labels[i].getChartTextStyle().getDimension(labels[i].getText());
				tempLabelHeight = ceil(textBounds.getHeight());
				tempLabelWidth = ceil(textBounds.getWidth()) + ceil(labels[i].getIconWidth()) + labels[i].getIconTextGap();
			}
			if (offset == -1) {
				// Padding is taken from the first label's font only; a 12-point font gives 12/4+2
				// = 5 pixels, later added to both the cell width and height.
				offset = labels[i].getChartTextStyle().getFontSize() / 4 + 2;
			}
			// 文本下划线
			if (labels[i].getChartTextStyle().getUnderline() != 0) {
				// Underlined text gets 80% extra height, e.g. 15 becomes 27.
				tempLabelHeight = (int) (tempLabelHeight * 1.8f);
			}
			// 文字和图标的位置
			if (labels[i].getIconAlignment() != 1 && labels[i].getIconAlignment() != 4) {
				tempLabelHeight += labels[i].getIconHeight() + labels[i].getIconTextGap();
			}
			// The icon plus its outline pen seeds the row height; because ceil bumps whole
			// numbers, an icon of 10 with pen 1 yields 12.
			float iconHeight = labels[i].getIconHeight() + (labels[i].getIcon().getPen() != null ? labels[i].getIcon().getPen().getPenWidth() : 0);
			if (maxHeight < iconHeight) {
				maxHeight = ceil(iconHeight);
			}

			// Spacing is included while measuring so the capacity estimate below counts the gaps
			// between cells; it is removed again after the loop.
			tempLabelWidth = tempLabelWidth + ceil(properties.getLabelHSpacing());
			tempLabelHeight = tempLabelHeight + ceil(properties.getLabelVSpacing());

			if (tempLabelWidth > maxWidth || tempLabelHeight > maxHeight) {
				// 初始化最大标签渲染尺寸
				if (tempLabelWidth > maxWidth) {
					maxWidth = tempLabelWidth;
				}
				if (tempLabelHeight > maxHeight) {
					maxHeight = tempLabelHeight;
				}
				// 按标签渲染尺寸与可用尺寸，计算渲染的最大的行列，超过行列的部分不需要计算
				int columns = availableSize[0] / maxWidth;
				int rows = availableSize[1] / maxHeight;

				// 判断结果值是否有效
				tempCol = columns > 0 ? columns : 1;
				tempRow = rows > 0 ? rows : 1;
			}
			// 可渲染的行列已满时停止计算
			if ((tempRow * tempCol) <= i) {
				break;
			}
		}
		// The spacing added per label is removed once, but only when the maximum exceeds it, so a
		// cell never drops to zero or below.
		if (maxWidth > ceil(1 * properties.getLabelHSpacing())) {
			maxWidth -= ceil(1 * properties.getLabelHSpacing());
		}
		if (maxHeight > ceil(1 * properties.getLabelVSpacing())) {
			maxHeight -= ceil(1 * properties.getLabelVSpacing());
		}
		maxWidth += offset == -1 ? 0 : offset;
		maxHeight += offset == -1 ? 0 : offset;
		// set legend's items size
		for (int i = 0; i < labels.length; i++) {
			// Every label gets the same cell size, which the grid placement in layoutLabels relies
			// on.
			labels[i].setSize(maxWidth, maxHeight);
		}

		if (totalValueLabel != null) {
			float legendWidth = (float) legend.getBounds().getWidth();
			float labelHeight = ceil(totalValueLabel.getChartTextStyle().getDimension(totalValueLabel.getText()).getHeight()) + 4;
			// 文本下划线
			if (totalValueLabel.getChartTextStyle().getUnderline() != 0) {
				labelHeight *= 1.8f;
			}
			// The total row is at least one cell tall so it lines up with the grid rows.
			labelHeight = maxHeight > labelHeight ? maxHeight : labelHeight;
			totalValueLabel.setSize((int) legendWidth, (int) labelHeight);
		}
	}

	/**
	 * Variant sizing pass that measures every label with no capacity cut-off and pads the common
	 * cell by a fixed 4 pixels on each axis.
	 */
	private void computeLabelSizes() {
		// initialize for computing
		maxWidth = 0;
		maxHeight = 0;
		labels = legend.getLabels();
		seriesLabels = legend.getLegendSeriesLabels();
		properties = legend.getProperties();
		wordWrap = properties.getLabelStyle().getTextStyle().getWordWrapper();
		totalValueLabel = legend.getTotalValueLabel();

		float wordWrapWitdh = 0;

		if (wordWrap) {
			int bounderStyle = 0;
			float boundaryLength = 0;
			float lineWidth = legend.getProperties().getBackground().getPen().getPenWidth();
			if (platform.getProperties().getBackground() != null) {
				bounderStyle = platform.getProperties().getBackground().getBorderStyle();
				boundaryLength = platform.getProperties().getBackground().getPen().getPenWidth();
			}
			float tmpb = boundaryLength;
			if (bounderStyle == 0) {
				tmpb = 0;
			}
			// 图例占据绘图区域的4/16的空间，同时两边各留出间隙
			wordWrapWitdh = (float) ((platform.getBounds().getWidth() - (2 * tmpb)) * (4 / 16.0) - 2 * GAP_BETWEEN_COMPNENT);
			if (legend.getProperties().getPlacement() == 0) {
				wordWrapWitdh = (float) legend.getBounds().getWidth();
			}
			wordWrapWitdh -= (2 * legend.getProperties().getLabelHSpacing());
			wordWrapWitdh -= 2 * lineWidth;
			wordWrapWitdh -= legend.getProperties().getLabelStyle().getIcon().getIconWidth();
			// 图标文字间隔
			wordWrapWitdh -= legend.getProperties().getLabelStyle().getIconTextGap();
			wordWrapWitdh = ceil(wordWrapWitdh);

		}

		// Each label's text is measured twice, once for the height and once for the width; with
		// wrap on, both use the wrap width set just before.
		for (int i = 0; i < labels.length; i++) {
			int tempLabelHeight = 0, tempLabelWidth = 0;
			if (wordWrap) {
				labels[i].getChartTextStyle().setWordWrap(wordWrapWitdh);
				tempLabelHeight = ceil(labels[i].getChartTextStyle().getDimension(labels[i].getText()).getHeight());
				tempLabelWidth = ceil(labels[i].getChartTextStyle().getDimension(labels[i].getText()).getWidth() + ceil(labels[i].getIconWidth()) + labels[i].getIconTextGap());

			} else {
				tempLabelHeight = ceil(labels[i].getChartTextStyle().getDimension(labels[i].getText()).getHeight());
				tempLabelWidth = ceil(labels[i].getChartTextStyle().getDimension(labels[i].getText()).getWidth()) + ceil(labels[i].getIconWidth()) + labels[i].getIconTextGap();
			}
			// 文本下划线
			if (labels[i].getChartTextStyle().getUnderline() != 0) {
				tempLabelHeight = (int) (tempLabelHeight * 1.8f);
			}

			if (maxHeight < tempLabelHeight) {
				maxHeight = tempLabelHeight;
			}
			iconHeight = labels[i].getIconHeight();
			if (labels[i].getIconAlignment() != 1 && labels[i].getIconAlignment() != 4) {
				// For stacked icon alignments the row height is replaced by this label's text plus
				// icon plus gap, rather than compared against the running maximum.
				maxHeight = (int) (tempLabelHeight + iconHeight + labels[i].getIconTextGap());
			} else if (maxHeight < iconHeight) {
				maxHeight = (int) iconHeight;
			}

			if (maxWidth < tempLabelWidth) {
				maxWidth = tempLabelWidth;
			}
		}

		maxWidth = maxWidth + 4 ;
		maxHeight = maxHeight + 4 ;
		// set legend's items size
		for (int i = 0; i < labels.length; i++) {
			labels[i].setSize(maxWidth, maxHeight);
		}

		if (totalValueLabel != null) {
			float legendWidth = (float) legend.getBounds().getWidth();
			float labelHeight = ceil(totalValueLabel.getChartTextStyle().getDimension(totalValueLabel.getText()).getHeight()) + 4;
			// 文本下划线
			if (totalValueLabel.getChartTextStyle().getUnderline() != 0) {
				labelHeight *= 1.8f;
			}
			// Unlike calculateMaxLabelSize, the total row here is not raised to the cell height.
			totalValueLabel.setSize((int) legendWidth, (int) labelHeight);
		}
	}

	/**
	 * Returns {width, height} of the area the legend may fill for its placement, with the border
	 * pen removed on both sides and negative results clamped to 0. Example for placement 1 or 3
	 * with a 800x600 graph rectangle and pen 1: width 800-2*gap-2, height 150-2*gap-2. Placement
	 * codes outside 0 to 4 give {0, 0}.
	 */
	private int[] getAvailableSize() {
		int[] availableSize = new int[2];
		// setting default bounds
		int width = 0, height = 0;
		float boundaryLength = properties.getBackground().getPen().getPenWidth();
		float cellSpace = properties.getLabelHSpacing();
		float lineSpace = properties.getLabelVSpacing();
		Rectangle graphisRect = legend.getChartPlatform().getGraphisRect();

		switch (properties.getPlacement()) {
		case 0: {
			// Once calculateBounds has recorded the free-position size, that recorded size is used
			// instead of the legend's current bounds.
			if (savedWidth != -1) {
				int tmpW = (int) (savedWidth - 2 * boundaryLength);
				int tmpH = (int) (savedHeight - 2 * boundaryLength);
				width = tmpW > 0 ? tmpW : 0;
				height = tmpH > 0 ? tmpH : 0;

			} else {
				int tmpW = (int) (legend.getBounds().getWidth() - 2 * boundaryLength);
				tmpW = tmpW > 0 ? tmpW : 0;
				width = tmpW;
				int tmpH = (int) (legend.getBounds().getHeight() - 2 * boundaryLength);
				tmpH = tmpH > 0 ? tmpH : 0;
				height = tmpH;

			}
			break;
		}
		case 1:
		case 3: {
			// Top and bottom bands span the full width but only a quarter of the height.
			int tmpW = (int) (graphisRect.getWidth() - 2 * ChartEnv.GAP_BETWEEN_COMPNENT - 2 * boundaryLength);
			tmpW = tmpW > 0 ? tmpW : 0;
			width = tmpW;
			// 图例占据绘图区域的4/16的空间，同时两边各留出间隙
			int tmpH = (int) (graphisRect.getHeight() * 4.0 / 16.0 - 2 * ChartEnv.GAP_BETWEEN_COMPNENT - 2 * boundaryLength);
			tmpH = tmpH > 0 ? tmpH : 0;
			height = tmpH;

			break;
		}
		case 2:
		case 4: {
			// Left and right bands span the full height but only a quarter of the width.
			int tmpW = (int) (graphisRect.getWidth() * 4.0 / 16.0 - 2 * ChartEnv.GAP_BETWEEN_COMPNENT - 2 * boundaryLength);
			tmpW = tmpW > 0 ? tmpW : 0;
			width = tmpW;
		
			int tmpH = (int) (graphisRect.getHeight() - 2 * ChartEnv.GAP_BETWEEN_COMPNENT - 2 * boundaryLength);
			tmpH = tmpH > 0 ? tmpH : 0;
			height = tmpH;

			break;
		}
		}

		availableSize[0] = width;
		availableSize[1] = height;

		return availableSize;
	}

	/**
	 * Trims a rectangle in place by the X-axis display percentage: in bench mode the left part of
	 * the width is cut off, otherwise the bottom part of the height. Example: 20% on width 500
	 * moves x right by 100 and leaves width 400; the result is clamped at 0.
	 */
	private void shrinkForDisplay(Rectangle bounds) {
		boolean isBench = platform.getSimplePaper().isBench();
		float titlePer = platform.getChartCoordinatePaper().getProperties().getAxisXProperties().getDisplayAreaPercent() / 100f;
		if (isBench) {
			int tempW = (int) (bounds.width * titlePer);
			bounds.x += tempW;
			bounds.width -= tempW;
			bounds.width = bounds.width < 0 ? 0 : bounds.width;
		} else {
			bounds.height = bounds.height - (int) (bounds.height * titlePer);
			bounds.height = bounds.height < 0 ? 0 : bounds.height;
		}
	}

	/**
	 * Chooses the legend rectangle from the common cell size and the placement, then writes it to
	 * the legend relative to the graph rectangle origin. Needs labels, maxWidth and maxHeight from
	 * a prior sizing pass.
	 */
	private void calculateBounds() {
		Rectangle graphisRect = legend.getChartPlatform().getGraphisRect();
		Rectangle bounds = (Rectangle) graphisRect.clone();
		float titleAreaHeight = 0;
		float boundaryLength = properties.getBackground().getPen().getPenWidth();
		float cellSpace = boundaryLength + properties.getLabelHSpacing();
		float lineSpace = boundaryLength + properties.getLabelVSpacing();
		float w = bounds.width;
		float h = bounds.height;
		float top = 0;

		int subPlacement = properties.getSubPlacement();
		// The total row counts as one more label for the vertical stacks.
		int labelCount = labels.length;
		if (totalValueLabel != null) {
			labelCount++;
		}
		switch (properties.getPlacement()) {
		case 0: {
			// 首次记录图例的位置大小，之后沿用记录的位置大小
			if(savedX == -1){
				savedX = legend.getBounds().x;
				savedY = legend.getBounds().y;
				savedWidth = legend.getBounds().width;
				savedHeight = legend.getBounds().height;
			}else{
				legendWidth = savedWidth;
				legendHeight = savedHeight;
				legend.setBounds(savedX, savedY, savedWidth, savedHeight);
			}

			// Free placement returns early, so neither the offset-based setBounds nor the
			// full-size adjustment below applies to it.
			return;
		}
		case 1:
		case 3: {

			// Width needed to put all labels in a single row: n cells, border-plus-spacing on both
			// ends, and n-1 inner gaps.
			int designLegendWidth = (int) (labels.length * maxWidth + cellSpace * 2 + (labels.length - 1) * properties.getLabelHSpacing());
			int maxWidthAllowed = (int) (w - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
			int maxHeightAllowed = (int) (h * 4.0f / 16.0f - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
			legendWidth = designLegendWidth >= maxWidthAllowed ? maxWidthAllowed : designLegendWidth;

			// If one row fits, the height is one cell (two with the total row) plus margins,
			// capped at the quarter-height band.
			if (designLegendWidth <= maxWidthAllowed) {
				if(totalValueLabel!=null){
					legendHeight = (int) Math.min(maxHeight *2 + (2*lineSpace),maxHeightAllowed);
				}else{
					legendHeight = (int) Math.min(maxHeight + (2 * lineSpace), maxHeightAllowed);				
				}
			} else {
				// Example: w 800, cellSpace 6, spacing 5 and cell width 95 give (800-12+5)/100 = 7
				// columns, so 20 labels need 3 rows.
				int columns = (int) ((w - cellSpace * 2 + properties.getLabelHSpacing()) / (maxWidth + properties.getLabelHSpacing()));
				columns = columns == 0 ? 1 : columns;
				int rows = labels.length % columns == 0 ? labels.length / columns : labels.length / columns + 1;
				if(totalValueLabel!=null){
					rows++;
				}
				legendHeight = (int) Math.min(rows * maxHeight + ((rows - 1) * properties.getLabelVSpacing()) + (2 * lineSpace), maxHeightAllowed);
			}
			// Slack inside the band, used to align the legend horizontally and to centre it
			// vertically.
			int deltaW = Math.max(maxWidthAllowed - legendWidth, 0);
			int deltaH = Math.max(maxHeightAllowed - legendHeight, 0);
			// Sub-placement 0 aligns left, 1 centres and 2 aligns right within the band.
			switch (subPlacement) {
			case 0: {
				xOffset = ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			case 1: {
				xOffset = deltaW / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			case 2: {
				xOffset = deltaW + ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			}
			// Placement 1 centres within the top quarter; placement 3 starts the band at 12/16 of
			// the height.
			if (properties.getPlacement() == 1) {
				yOffset = deltaH / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
			} else {
				// 图例占据绘图区域底部4/16的空间，同时两边各留出间隙
				yOffset = (int) (h * 12.0f / 16.0f + deltaH / 2 + ChartEnv.GAP_BETWEEN_COMPNENT);
			}
			break;
		}
		case 2:
		case 4: {
			// Height needed to stack every label, including the total row, in one column.
			float legendHeightRef = maxHeight * labelCount + (2 * lineSpace) + properties.getLabelVSpacing() * (labelCount - 1);
			int maxHeightAllowed = (int) (h - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
			int maxWidthAllowed = (int) (maxWidth + 2 * cellSpace);
			int maxWidthLimit = (int) (w * 4.0f / 16.0f - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
			// If the single column fits, the width is one cell plus margins, but never wider than
			// the quarter-width band.
			if (legendHeightRef <= maxHeightAllowed) {
				legendHeight = (int) legendHeightRef;
				legendWidth = Math.min(maxWidthLimit, maxWidthAllowed);
			} else {
				legendWidth = maxWidthLimit;
				// Otherwise the band takes its full quarter width and the labels wrap into as many
				// columns as fit, with the height capped at the available height.
				int columns = (int) ((legendWidth - (2 * cellSpace) + properties.getLabelHSpacing()) / (maxWidth + properties.getLabelHSpacing()));
				columns = columns == 0 ? 1 : columns;
				int rows = labelCount % columns == 0 ? labelCount / columns : labelCount / columns + 1;
				legendHeight = (int) Math.min(rows * maxHeight + ((rows - 1) * properties.getLabelVSpacing()) + (2 * lineSpace), maxHeightAllowed);
			}
			int deltaW = Math.max(maxWidthLimit - legendWidth, 0);
			int deltaH = Math.max(maxHeightAllowed - legendHeight, 0);
			// Placement 2 puts the band at 12/16 of the width (right side); placement 4 keeps it
			// at the left.
			if (properties.getPlacement() == 2) {
				xOffset = (int) (w * 12.0f / 16.0f + deltaW / 2 + ChartEnv.GAP_BETWEEN_COMPNENT);
			} else {
				xOffset = deltaW / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
			}
			switch (subPlacement) {
			case 0: {
				yOffset = ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			case 1: {
				yOffset = deltaH / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			case 2: {
				yOffset = deltaH + ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			}

			break;
		}
		}
		// Offsets are relative to the graph rectangle, so its origin is added here.
		legend.setBounds((xOffset + bounds.x), (yOffset + bounds.y), legendWidth, legendHeight);

		boolean isHeat = false;
		if (legend.getChartPlatform() != null && legend.getChartPlatform().getChartDefinition() != null) {
			isHeat = platform.getChartDefinition().isHeatMapChart();
		}
		// The legend's full size is computed lazily, once, when it is not a heat map.
		if (!isHeat && legend.getFullSize() == null) {
			legend.calculateMaxSize();
		}
		if(!isHeat&&legend.getFullSize()!=null){
			int fullSizeW = (int) (legend.getFullSize()[0]+0.5f);
			// For right-side placement the width is narrowed to the full-size width when that is
			// smaller.
			if(properties.getPlacement() == 2){
				fullSizeW = Math.min(legendWidth, fullSizeW);
				legend.setBounds((xOffset + bounds.x), (yOffset + bounds.y), fullSizeW, legendHeight);
			}
		}
	}

	/**
	 * Final placement of ordinary labels in a grid inside the legend bounds: truncates text when
	 * the legend is too narrow, grows the legend to hold at least one cell and one icon, then
	 * positions each label row-major. Labels that fall below the legend are hidden and the last
	 * visible one becomes an ellipsis.
	 */
	private void layoutLabels() {
		// also initialize some values
		properties = legend.getProperties();
		float boundaryLength = properties.getBackground().getPen().getPenWidth();
		// Edges here use the left and top margins plus the pen, whereas calculateBounds used the
		// label spacing plus the pen.
		float cellSpace = properties.getLeftMargin() + boundaryLength;
		float lineSpace = properties.getTopMargin() + boundaryLength;
		legendWidth = (int) legend.getBounds().getWidth();
		legendHeight = (int) legend.getBounds().getHeight();

		// 在非换行时，如果图例大小不够，将显示不全的标签显示...
		int labelWidth = 0;// 标签可宽度

		// Truncation applies only without word wrap and when the legend cannot hold one full cell
		// across.
		if (legendWidth < maxWidth + 2 * cellSpace && !wordWrap) {
			// 计算可显示的最大文本宽度
			int iconAlign = properties.getLabelStyle().getIconAlignment();
			// Icon alignments 3 and 5 give the text the full inner width; other alignments also
			// subtract the icon width and icon gap.
			if (iconAlign == 5 || iconAlign == 3) {
				labelWidth = (int) (legendWidth - (2 * cellSpace));
			} else {
				labelWidth = ceil(legendWidth - (2 * cellSpace) - ceil(properties.getLabelStyle().getIcon().getIconWidth()) - properties.getLabelStyle().getIconTextGap());
			}
			// 截取标签，大于可显示最大标签宽度的，...显示
			for (int i = 0; i < labels.length; i++) {
				String value = truncateText(legend.getLabels()[i].getText(), labelWidth);
				labels[i].setText(value);
			}
		} else {
			for (int i = 0; i < labels.length; i++) {
				String value = legend.getLabels()[i].getText();
				labels[i].setText(value);
			}
		}

		// If even one row does not fit, the legend is enlarged to one cell, and also widened to
		// one cell when it is too narrow.
		if (legendHeight < maxHeight + 2 * lineSpace) {
			legendHeight = (int) (maxHeight + 2 * lineSpace);
			if (legendWidth < maxWidth + 2 * cellSpace) {
				legendWidth = (int) (maxWidth + 2 * cellSpace);
			}
		}
		// 图例宽度至少容纳一个图标
		if(legendWidth < properties.getLabelStyle().getIcon().getIconWidth() + 2 * cellSpace){
			legendWidth = (int) (properties.getLabelStyle().getIcon().getIconWidth() + 2 * cellSpace);
		}
		// 在bounds的宽，高确定后设置bounds
		if (properties.isAutoSize()) {
			float width = (float) platform.getGraphisRect().getWidth();
			// 确定最终的位置和大小
			if (xOffset + legendWidth > width) {
				xOffset = (int) (width - legendWidth);
				legend.setBounds(xOffset + platform.getGraphisRect().x, yOffset + platform.getGraphisRect().y, legendWidth, legendHeight);
			} else {
				legend.setSize(legendWidth, legendHeight);
			}
		} else {
			// 确定最终的位置和大小
			legend.setSize(legendWidth, legendHeight);
		}
		
		int tempCol=0;
		 if (maxWidth != 0) {
				// Example: width 300, cellSpace 4, spacing 5 and cell 60 give (300-8+5)/65 = 4
				// columns; the count is then capped at the number of labels and raised to at least
				// 1.
				tempCol = (int) ((legendWidth - (2 * cellSpace) + properties.getLabelHSpacing()) / (maxWidth + properties.getLabelHSpacing()));
		}
		int topCount = 0;
		tempCol = Math.min(tempCol, labels.length);
		tempCol = (tempCol == 0 ) ? 1 : tempCol;

		float labelWidth1 = maxWidth + properties.getLabelHSpacing();
		float labelHeight1 = maxHeight + properties.getLabelVSpacing();
		// Left padding that centres the grid; with the numbers above, (300-260-8+5)/2 gives 18.
		int xBegin1 = (int) ((legendWidth - (labelWidth1 * tempCol) - 2 * cellSpace + properties.getLabelHSpacing()) / 2);

		xBegin1 = xBegin1 < 0 ? 0 : xBegin1;
	
		// Ceiling division of labels by columns, plus one row for the total label when it exists.
		int tempRow = (labels.length % tempCol == 0) ? labels.length / tempCol : labels.length / tempCol + 1;
		if(totalValueLabel != null ){
			tempRow++;
		}
		
		int yBegin1 = (int) ((legendHeight - (labelHeight1 * tempRow) - 2 * lineSpace + properties.getLabelVSpacing()) / 2);
		yBegin1 = yBegin1 < 0 ? 0 : yBegin1;
		int count  = 0;
		if (!properties.isReverseLabels()) {
			for (int i = 0; i < labels.length; i++) {
				labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
				if (properties.getLabelStyle().getIcon().getIconWidth()==0) {
					labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
				}
				labels[i].getChartTextStyle().setFontSize(properties.getLabelStyle().getTextStyle().getFontSize());
				labels[i].getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
				// A RECESS border uses half the margins.
				if (properties.getBackground().getBorderStyle() != ChartBackground.RECESS) {
					// Row-major placement: label i goes to column i % tempCol and row i / tempCol,
					// e.g. with 4 columns label 6 sits in row 1, column 2.
					labelX = (int) ((i % tempCol) * labelWidth1 + cellSpace + xBegin1);
					labelY = (int) ((i / tempCol) * labelHeight1 + lineSpace + yBegin1 );
				} else {
					labelX = (int) ((i % tempCol) * labelWidth1 + (cellSpace / 2) + xBegin1);
					labelY = (int) ((i / tempCol) * labelHeight1 + (lineSpace / 2) + yBegin1);
				}
				// 处理多余问题
				if (labelY + maxHeight + lineSpace > legendHeight && (i / tempCol) > 0) {
					labelY = legendHeight + 1000;
					if (i != 0) {
						labels[i-1].setText(ELLIPSIS);
						labels[i-1].setIconWidth(0);
						int i2 = properties.getLabelStyle().getTextStyle().getFontSize();
						labels[i-1].getChartTextStyle().setFontSize(i2);
						labels[i-1].getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
					}
				} else {
					count++;
				}

				labels[i].setLocation(labelX, labelY);
			}

		} else {
			// 倒排
			for (int i = 0; i < labels.length; i++) {
				labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
				if (properties.getLabelStyle().getIcon().getIconWidth() == 0) {
					labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
				}
				labels[i].getChartTextStyle().setFontSize(properties.getLabelStyle().getTextStyle().getFontSize());
				labels[i].getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
				if (properties.getBackground().getBorderStyle() != ChartBackground.RECESS) {
					labelX = (int) (((labels.length - i - 1) % tempCol) * labelWidth1 + cellSpace + xBegin1);
					labelY = (int) (((labels.length - i - 1) / tempCol) * labelHeight1 + lineSpace + yBegin1 );
				} else {
					labelX = (int) (((labels.length - i - 1) % tempCol) * labelWidth1 + (cellSpace / 2) + xBegin1);
					labelY = (int) (((labels.length - i - 1) / tempCol) * labelHeight1 + (lineSpace / 2) + yBegin1 );
				}

				// 处理多余问题
				if (labelY + maxHeight + lineSpace > legendHeight && ((labels.length - i) / tempCol) > 0) {
					labelY = legendHeight + 1000;
					if (i != labels.length - 1) {
						labels[i + 1].setText(ELLIPSIS);
						labels[i + 1].setIconWidth(0);
						int i2 = properties.getLabelStyle().getTextStyle().getFontSize();
						labels[i + 1].getChartTextStyle().setFontSize(i2);
						labels[i + 1].getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
					}
				} else {
					count++;
				}
				labels[i].setLocation(labelX, labelY);
			}
		}

		// 多余和合计的文本
		legend.setPaintLabelNum(count);
		for (int i = 0; i < labels.length; i++) {
			// locate runs after all positions are set, so each label lays out its icon and text
			// inside its final cell.
			labels[i].locate();
		}
		if (totalValueLabel != null) {
			if (properties.getLabelStyle().getIcon().getIconWidth() == 0) {
				totalValueLabel.setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
			}
			int i2 = properties.getLabelStyle().getTextStyle().getFontSize();
			totalValueLabel.getChartTextStyle().setFontSize(i2);
			totalValueLabel.getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
			// 合计文本位置
			labelX = 0;
			if (!properties.isReverseLabels()) {
				// The total row goes at x 0, just below the cell filled last: the last label in
				// normal order, or the first label when reversed.
				labelY = labels[labels.length - 1].y + labels[labels.length - 1].height + (int)cellSpace;
			} else {
				labelY = labels[0].y + labels[0].height + (int)cellSpace;
			}
			totalValueLabel.setLocation(labelX, labelY);
			totalValueLabel.setSize(legendWidth, totalValueLabel.height);
			totalValueLabel.locate();
		}

	}

	/**
	 * Shrinks the legend height to labelHeight, or to the room left between the legend top and the
	 * platform bottom minus its border pen when that is smaller.
	 */
	private void clampHeight(int labelHeight) {
		int availableHeight = Math.min(platform.height - legend.y - (platform.getProperties().getBackground().getBorderStyle() == ChartBackground.NONE ? 0 : (int) platform.getProperties().getBackground()
				.getPen().getPenWidth()) - 0, labelHeight);
		legend.height = availableHeight;
	}
	
	/**
	 * Requires a prior calculateUsedLegendRate or getMaxLabelSize call, because layoutLabels reads
	 * labels, maxWidth, maxHeight and the offsets those leave behind. relayout runs only when
	 * collapsed, and gradient legends take the separate layout path.
	 */
	public void doLayout() {
		if(!expanded){
			relayout();
		}
		if(isCustomizedLegend()){
			locateGradientLegend();
		}else{
			layoutLabels();	
		}
	}
	
	/**
	 * Shortens text so it plus "..." fits labelWidth, measured with the label font. Example: with
	 * labelWidth 50 and ellipsis width 9, characters are removed from the end until the remaining
	 * text is narrower than 41. Empty or null input gives "", and the isTruncate property returns
	 * the text unchanged.
	 */
	private String truncateText(String labelText, float labelWidth) {
		if (labelText == null || labelText.length() == 0) {
			return "";
		}
		if (properties.getIsTruncate()) {
			return labelText;
		}
		int length = labelText.length() - 1;
		// Calculate the text dimension for the label.
		Font f = properties.getLabelStyle().getTextStyle().getFont();
		FontRenderContext context = new FontRenderContext(f.getTransform(), false, false);
		// 获得该标签显示宽度
		float bottom = (float) f.getStringBounds(labelText, context).getWidth();
		float ellipsesWidth = (float) f.getStringBounds(ChartLegendLM.ELLIPSIS, context).getWidth();
		// 文本宽度大于可显示宽度，去掉文本后面的字符，前部显示文本，至后部加省略号
		if (bottom > labelWidth) {
			// Trims one more character on each pass; if nothing ever fits, the text ends up as the
			// empty substring.
			for (int i = length; i >= 0; i--) {
				labelText = labelText.substring(0, i);
				// 文本显示宽度
				bottom = (float) f.getStringBounds(labelText, context).getWidth();
				if (bottom < labelWidth - ellipsesWidth) {
					labelText += ChartLegendLM.ELLIPSIS;
					break;
				}
			}
		}
		// 可显示宽度小于省略号宽度时，只显示省略号
		if (labelWidth <= ellipsesWidth) {
			labelText = ELLIPSIS;
		}
		return labelText;
	}

	/**
	 * Rounds to nearest, except that a value whose rounding equals its truncation gets one more:
	 * 2.7 gives 3, 2.3 gives 3, 2.0 gives 3, and 2.5 gives 3. Negative values follow the same
	 * rule, so -2.3 gives -1.
	 */
	public static int ceil(double d) {
		if (Math.round(d) != (int) d) {
			return (int) Math.round(d);
		} else {
			return (int) d + 1;
		}
	}

	/**
	 * Estimates how many labels fit. Normally it divides the available area by the size of one "1"
	 * character plus an icon. For a customised colour-by legend it instead returns the larger of
	 * the fill-pattern count and the custom label count, at least 1.
	 */
	public int getMaxNumsOfLabels() {
		if (!legend.getProperties().getUseColorByLegend() || !legend.getProperties().getColorByProperty().isCutomized()) {
			double labelWidth = 0;
			double labelHeight = 0;
			double maxNums = 0;
			/* availabe width , height of the legend */
			int[] availableSize = getAvailableSize();
			labelWidth = ChartRenderTools.getStringBounds("1", legend.getProperties().getLabelStyle().getTextStyle().getFont()).getWidth()+legend.getProperties().getLabelStyle().getIcon().getIconWidth();
			labelHeight = ChartRenderTools.getStringBounds("1", legend.getProperties().getLabelStyle().getTextStyle().getFont()).getHeight()+legend.getProperties().getLabelStyle().getIcon().getIconHeight();
			labelWidth = labelWidth != 0 ? labelWidth : 1;
			labelHeight = labelHeight != 0 ? labelHeight : 1;
			// Example: an available area of 200x100 with a 20x10 label gives (200/20)*100/10 =
			// 100.
			maxNums = availableSize[0] / labelWidth * availableSize[1] / labelHeight;
			maxNums = maxNums < 0 ? 1 : maxNums;
			return (int) maxNums;
		}
		ChartLegendColorByProperties clbp = legend.getProperties().getColorByProperty();
		int numsOfLabel = 1;
		// 取填充样式个数与自定义标签个数中的较大值
		if(clbp.getIconFillPatterns() != null){
			numsOfLabel = numsOfLabel < clbp.getIconFillPatterns().size() ? clbp.getIconFillPatterns().size() : numsOfLabel;
		}
		if(clbp.getCustomizedLabels() != null){
			numsOfLabel = numsOfLabel < clbp.getCustomizedLabels().size() ? clbp.getCustomizedLabels().size() : numsOfLabel;
		}
		return numsOfLabel;
	}

	/**
	 * Collapsed legend size computed by calculateLegendSize and read by relayout and
	 * getUsedLegendWAndH.
	 */
	private int usedWidth, usedHeight;//计算出来的实际占用的宽，高

	private int rows, columns, dimension; //实际占用的行列数，及其最大尺寸

	/**
	 * expanded selects the fixed quarter-band layout; when false, the collapsed sizing and
	 * relayout paths run instead.
	 */
	private boolean expanded = true;//  图例展开折叠标志符 
	private float fullRate = 1;//  图例展开后占绘图区域宽度的比例 
	private float graphRate = 1;//  图例展开后占绘图区域高度的比例 

	/**
	 * 计算图例展开后占绘图区域的比例
	 */
	public void calculateUsedLegendRate() {
		// Runs the sizing and bounds pass, then records how much of the graph width (side
		// placements) or height (top/bottom placements) the legend uses. Free placement leaves
		// both rates unchanged.
		calculateMaxLabelSize();
		calculateBounds();
		// Collapsed: the rate is the computed used size over the graph size, e.g. a used height of
		// 60 in a 600-high graph gives 0.1.
		if (!expanded) {
			calculateLegendSize();
			Rectangle bounds = (Rectangle) legend.getChartPlatform().getGraphisRect().clone();
			float w = bounds.width;
			float h = bounds.height;
			float graphW = 0;
			float graphH = 0;
			switch (properties.getPlacement()) {
				case 0: {
					return;
				}
				case 1:
				case 3: {
					graphH = (usedHeight);
					graphRate = graphH / h;
					break;
				}
				case 2:
				case 4: {
					graphW = (usedWidth);
					fullRate = graphW / w;
					break;
				}
			}
		} else {
			// Expanded: the rate is fixed at 0.25, matching the 4/16 band used by calculateBounds.
			switch (properties.getPlacement()) {
				case 0: {
					return;
				}
				case 1:
				case 3: {
					graphRate = 0.25f;
					break;
				}
				case 2:
				case 4: {
					fullRate = 0.25f;
					break;
				}
			}
		}
	}
	
	/**
	 * 计算当前并排及封装图例的大小
	 */
	public void calculateLegendSize() {
		// Collapsed only: shrinks each cell to the icon size and derives the used legend size from
		// the rows and columns fields. Example: icon width 10, 3 columns, spacing 5 and cellSpace
		// 4 give 30+10+8 = 48.
		if (!expanded) {
			properties = legend.getProperties();
			float boundaryLength = properties.getBackground().getPen().getPenWidth();
			float cellSpace = properties.getLeftMargin() + boundaryLength;
			float lineSpace = properties.getTopMargin() + boundaryLength;
			int width = properties.getLabelStyle().getIcon().getIconWidth();
			int height = properties.getLabelStyle().getIcon().getIconHeight();
			maxWidth = width;
			maxHeight = height;
			for (int i = 0; i < labels.length; i++) {
				labels[i].setSize(maxWidth, maxHeight);
			}
			usedWidth = (int) (maxWidth * columns + (columns - 1) * properties.getLabelHSpacing() + 2 * cellSpace);
			usedHeight = (int) (maxHeight * rows + (rows - 1) * properties.getLabelVSpacing() + 2 * lineSpace);
			legendWidth = usedWidth;
			legendHeight = usedHeight;
		}
	
	}

	/**
	 * 获取实际的占用的数据
	 */
	public int[] getUsedLegendWAndH() {
		// Returns {usedWidth, usedHeight} as left by calculateLegendSize; both are 0 before it
		// runs in collapsed mode.
		int[] tempResult = new int[2];
		tempResult[0] = usedWidth;
		tempResult[1] = usedHeight;
		return tempResult;

	}

	/**
	 * 获取当前图例最适合的标签摆放形式
	 */
	public int[] getLabelSRowAndCol() {
		// Returns {rows, columns} from the fields.
		int[] tempResult = new int[2];
		tempResult[0] = rows;
		tempResult[1] = columns;
		return tempResult;
	}

	/**
	 * 获取计算后的图例的长宽占用率
	 */
	public float[] getLegendWHRate() {
		// Returns {width rate, height rate}; both start at 1 until calculateUsedLegendRate sets
		// them.
		float[] tempResult = new float[2];
		tempResult[0] = fullRate;
		tempResult[1] = graphRate;
		return tempResult;
	}

	public void setIsExpand(boolean flag) {
	}

	public boolean isExpand() {
		return expanded;
	}

	/**
	 * Places the collapsed legend using the used size from calculateLegendSize instead of the
	 * quarter bands, then writes the bounds relative to the graph rectangle origin.
	 */
	private void relayout() {
		Rectangle graphisRect = legend.getChartPlatform().getGraphisRect();
		Rectangle bounds = (Rectangle) graphisRect.clone();
		// Clearing the total label here keeps it out of the label count and out of the later
		// total-row placement in layoutLabels.
		totalValueLabel = null;
		float titleAreaHeight = 0;
		float boundaryLength = properties.getBackground().getPen().getPenWidth();
		float cellSpace = boundaryLength + properties.getLabelHSpacing();
		float lineSpace = boundaryLength + properties.getLabelVSpacing();
		float w = bounds.width;
		float h = bounds.height;
		float top = 0;

		int subPlacement = properties.getSubPlacement();
		int labelCount = labels.length;
		if (totalValueLabel != null) {
			labelCount++;
		}
		switch (properties.getPlacement()) {
		case 0: {
			// Free placement reuses the recorded position with the current legend size.
			legend.setBounds(savedX, savedY, legendWidth, legendHeight);
			return;
		}
		case 1:
		case 3: {
			int maxWidthAllowed = (int) (w - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
			// The band height here is the collapsed used height rather than a quarter of the
			// graph.
			int maxHeightAllowed = usedHeight - 2 * ChartEnv.GAP_BETWEEN_COMPNENT;
			int deltaW = Math.max(maxWidthAllowed - legendWidth, 0);
			int deltaH = Math.max(maxHeightAllowed - legendHeight, 0);
			switch (subPlacement) {
			case 0: {
				xOffset = ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			case 1: {
				xOffset = deltaW / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			case 2: {
				xOffset = deltaW + ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			}
			if (properties.getPlacement() == 1) {
				yOffset = deltaH / 2;
			} else {
				// Bottom placement puts the legend flush with the graph bottom, plus half the
				// slack.
				yOffset = (int) (h - legendHeight + deltaH / 2);
			}
			break;
		}
		case 2:
		case 4: {
			float legendHeightRef = maxHeight * labelCount + (2 * lineSpace) + properties.getLabelVSpacing() * (labelCount - 1);
			int maxHeightAllowed = (int) (h - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
			int maxWidthAllowed = (int) (maxWidth + 2 * cellSpace);
			// The width limit comes from the collapsed used width rather than the quarter band.
			int maxWidthLimit = usedWidth - 2 * ChartEnv.GAP_BETWEEN_COMPNENT;
			if (legendHeightRef <= maxHeightAllowed) {
				legendHeight = (int) legendHeightRef;
				legendWidth = Math.min(maxWidthLimit, maxWidthAllowed);
			} else {
				legendWidth = maxWidthLimit;
				legendHeight = Math.min(usedHeight, maxHeightAllowed);
			}
			int deltaW = Math.max(maxWidthLimit - legendWidth, 0);
			int deltaH = Math.max(maxHeightAllowed - legendHeight, 0);
			if (properties.getPlacement() == 2) {
				// Right placement aligns the legend's right edge with the graph edge.
				xOffset = (int) (w - legendWidth + deltaW / 2);
			} else {
				xOffset = deltaW / 2;
			}
			switch (subPlacement) {
			case 0: {
				yOffset = ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			case 1: {
				yOffset = deltaH / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			case 2: {
				yOffset = deltaH + ChartEnv.GAP_BETWEEN_COMPNENT;
				break;
			}
			}
			break;
		}
		}
		legend.setBounds(xOffset + bounds.x, yOffset + bounds.y, legendWidth, legendHeight);
	}

	/**
	 * A legend counts as a gradient legend when its first child component is a ChartGradientLabel.
	 */
	boolean isCustomizedLegend() {
		if (legend.getComponentCount() > 0) {
			if (legend.getComponent(0) != null) {
				ChartComponent tmpcc = legend.getComponent(0);
				if (tmpcc instanceof ChartGradientLabel) {
					Rectangle re = ((ChartGradientLabel) tmpcc).getBounds();
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Lays out gradient-label children. It finds the largest child, fits a grid of equal cells
	 * into the placement band, sizes and aligns the legend, then re-measures the children against
	 * the legend interior and positions them row-major. Every child component is cast to
	 * ChartGradientLabel.
	 */
	void locateGradientLegend() {
		Rectangle graphisRect = legend.getChartPlatform().getGraphisRect();
		Rectangle bounds = (Rectangle) graphisRect.clone();

		float underLineHeight = 0;
		float boundaryLength = properties.getBackground().getPen().getPenWidth();
		int subPlacement = properties.getSubPlacement();
		float hspace = properties.getLabelHSpacing();
		float vspace = properties.getLabelVSpacing();
		float leftMargin = properties.getLeftMargin();
		float rightMargin = properties.getRightMargin();
		float topMargin = properties.getTopMargin();
		float bottomMargin = properties.getBottomMargin();
		float compHeight = 0;
		int totalRow = 1;
		int totalCol = 1;
		float compWidth = 1;
		float compHeight1 = 1;
		int componentCount = legend.getComponentCount();
		int[] availableSize = getAvailableSize();
		// Children may use the available area minus the border and the margins.
		availableSize[0] -= boundaryLength + leftMargin + rightMargin;
		availableSize[1] -= boundaryLength + topMargin + bottomMargin;
		if (componentCount > 0) {
			// Each child is limited and located first, so the largest child bounds can define the
			// common cell; each cell then grows by the spacing and is at least 1.
			for (int i = 0; i < componentCount; i++) {
				((ChartGradientLabel) legend.getComponent(i)).setMaxWidth(availableSize[0]);
				((ChartGradientLabel) legend.getComponent(i)).setMaxHeight(availableSize[1]);
				((ChartGradientLabel) legend.getComponent(i)).setWrap(properties.getLabelStyle().getTextStyle().getWordWrapper());
				legend.getComponent(i).locate();
				Rectangle tempBounds = legend.getComponent(i).getBounds();
				if (tempBounds.width > compWidth) {
					compWidth = tempBounds.width;
				}
				if (tempBounds.height > compHeight1) {
					compHeight1 = tempBounds.height;
				}
			}

			compWidth += hspace;
			compHeight1 += vspace;

			compWidth = Math.max(compWidth, 1);
			compHeight1 = Math.max(compHeight1, 1);
		}
		if(properties.getPlacement() == 0){

		}
		// The graph rectangle is narrowed to the placement band: top quarter, right quarter,
		// bottom quarter or left quarter. Placement 0 keeps the whole rectangle.
		switch (properties.getPlacement()) {
			case 1: {
				bounds.height = (int) (bounds.height * 4.0f / 16.0f);
				break;
			}
			case 2: {
				float wdiff = bounds.width;
				bounds.x = (int) (bounds.x + wdiff * 12.0f / 16.0f);
				bounds.width = (int) (wdiff * 4.0f / 16.0f);
				break;
			}
			case 3: {
				float hdiff = bounds.height;
				bounds.height = (int) (hdiff * 4.0f / 16.0f);
				bounds.y += (int) (hdiff * 12.0f / 16.0f);
				break;
			}
			case 4: {
				bounds.width = (int) (bounds.width * 4.0f / 16.0f);
				break;
			}
			}
		
		// A gap is removed on every side; the clip size then keeps one more pixel of clearance on
		// each side.
		bounds.width -= 2*ChartEnv.GAP_BETWEEN_COMPNENT;
		bounds.height -= 2*ChartEnv.GAP_BETWEEN_COMPNENT;
		bounds.y += ChartEnv.GAP_BETWEEN_COMPNENT;
		bounds.x += ChartEnv.GAP_BETWEEN_COMPNENT;
		
		float graphWidth = bounds.width;
		float graphHeight = bounds.height;
		float clipWidth = Math.max(graphWidth - 2, 0);
		float clipHeight = Math.max(graphHeight - 2, 0);
		// Example: a clip width of 300 with a 70-wide cell gives 4 columns, and 10 components then
		// need 3 rows. Columns never exceed the component count and are at least 1.
		int nNum = (int) (clipWidth / compWidth);
		totalCol = nNum >= componentCount ? componentCount : nNum;
		totalCol = totalCol < 1 ? 1 : totalCol;
		nNum = ((componentCount % totalCol > 0) && componentCount > totalCol) ? componentCount / totalCol + 1 : componentCount / totalCol;
		totalRow = nNum < 1 ? 1 : nNum;
		Rectangle d = new Rectangle();
		// Legend size: margins and border on both sides, plus whole cells minus the trailing
		// spacing, capped at the clip size.
		float newCW = 2 * boundaryLength + leftMargin + rightMargin + totalCol * compWidth - hspace;
		d.width = (int) Math.max(0, newCW > clipWidth ? clipWidth : newCW);
		float newCH = 2 * boundaryLength + topMargin + bottomMargin + totalRow * compHeight1 - vspace;
		d.height = (int) Math.max(0, newCH > clipHeight ? clipHeight : newCH);
		// Sub-placement 0 aligns to the band start, 1 centres on both axes and 2 aligns to the
		// band end. Placement 1 is always centred vertically in its band.
		switch (subPlacement) {
		case 0: {
			d.y = bounds.y;
			d.x = bounds.x;
			if (properties.getPlacement() == 1) {
				float diff = bounds.height - d.height;// 纵向中间
				diff = diff < 0 ? 0 : diff;
				d.y = (int) (bounds.y + diff / 2.0f);
			}
			break;
		}
		case 1: {
			float diff = bounds.width - d.width;
			diff = diff < 0 ? 0 : diff;
			d.x = (int) (bounds.x + diff / 2.0f);
			diff = bounds.height - d.height;
			diff = diff < 0 ? 0 : diff;
			d.y = (int) (bounds.y + diff / 2.0f);
			break;
		}
		case 2: {
			d.x = bounds.x + bounds.width - d.width;
			d.y = bounds.y + bounds.height - d.height;
			if (properties.getPlacement() == 1) {
				float diff = bounds.height - d.height;
				diff = diff < 0 ? 0 : diff;
				d.y = (int) (bounds.y + diff / 2.0f);
			}
			break;
		}
		}
		// 定位
		if (properties.getPlacement() == 4 || properties.getPlacement() == 2 || properties.getPlacement() == 3 ||properties.getPlacement() == 1) {
			legend.setBounds(d);
		}

		if (componentCount > 0) {
			Rectangle realBounds = legend.getBounds();
			// Interior size after border and margins, used to re-limit and re-locate each child
			// within the actual legend.
			int newWidth = (int) (realBounds.width - 2 * boundaryLength - leftMargin - rightMargin);
			int newHeight = (int) (realBounds.height - 2 * boundaryLength - topMargin - bottomMargin);
			realBounds.setLocation(0, 0);
			int nShowIconNum = 0;

			for(int i = 0; i < componentCount; i++){
				Rectangle compBounds = legend.getComponent(i).getBounds();
				((ChartGradientLabel) legend.getComponent(i)).setMaxWidth(newWidth);
				((ChartGradientLabel) legend.getComponent(i)).setMaxHeight(newHeight);
				((ChartGradientLabel) legend.getComponent(i)).locate();
			}
			
			// 根据行列布局高来布局label的尺寸和位置。
			Rectangle csrect = new Rectangle();
			Rectangle rt = null;
			// The largest child after re-locating defines the cell used for positioning.
			for (int i = 0; i < componentCount; i++) {
				rt = legend.getComponent(i).getBounds();
				if (rt.width > csrect.width) {
					csrect.width = rt.width;
				}
				if (rt.height > csrect.height) {
					csrect.height = rt.height;
				}
			}
			Rectangle cellRect = (Rectangle) csrect.clone();

			for (int i = 0; i < componentCount; i++) {
				int nCol = i % totalCol;
				int xpos = (int) (nCol * csrect.width + leftMargin + nCol * hspace);
				xpos =(int) (xpos + boundaryLength);
				int nRow = i / totalCol;
				int ypos = (int) (nRow * csrect.height + topMargin + nRow * vspace);
				ypos = (int) (ypos + boundaryLength);
				cellRect.x = xpos;
				cellRect.y = ypos;

				// 居中
				if (realBounds.width > leftMargin + rightMargin + 2 * boundaryLength + totalCol * compWidth) {
					cellRect.x += (int) ((realBounds.width - (leftMargin + rightMargin + 2 * boundaryLength + totalCol * compWidth)) / 2);
				}
				if (realBounds.height > topMargin + bottomMargin + 2 * boundaryLength + totalRow * compHeight1) {
					cellRect.y += (int) ((realBounds.height - topMargin - bottomMargin - 2 * boundaryLength - totalRow * compHeight1) / 2);
				}

				// 超出可显示部分的标签只定位
				if ((cellRect.y + cellRect.height) > realBounds.height) {
					legend.getComponent(i).setLocation(cellRect.x, cellRect.y);
				}else{
					legend.getComponent(i).setBounds(cellRect);
				}
			}

			int paintNum = componentCount;
			// For a single cell the paint count becomes a percentage of the content height that
			// fits. Example: an interior height of 40 for an 80-high child gives 0.5, so 50 of 100
			// is painted.
			if (totalRow == 1 && totalCol == 1) {
				// 只有一个标签时按可显示高度的百分比绘制
				float paintRate = -1;
				float heightRate = (realBounds.height - topMargin - bottomMargin - 2 * boundaryLength) / (totalRow * (compHeight1 - vspace));
				if (heightRate >= 0 && heightRate < 1) {
					paintRate = heightRate;
				}
				if (paintRate > 0 && paintRate < 1) {
					legend.setPaintLabelNum((int) (paintRate * 100));
					legend.setLegendLabelNum(100);
				} else {
					legend.setPaintLabelNum(paintNum);
					legend.setLegendLabelNum(componentCount);
				}
			} else {
				legend.setPaintLabelNum(paintNum);
				legend.setLegendLabelNum(componentCount);
			}
		}
	}

	/**
	 * Runs the sizing pass and writes the common cell width and height into range[0] and range[1],
	 * so range must hold at least two elements.
	 */
	public void getMaxLabelSize(float[] range) {
		calculateMaxLabelSize();
		float iconWidth = properties.getLabelStyle().getIcon().getIconWidth();
		float iconHeight = properties.getLabelStyle().getIcon().getIconHeight();
		range[0] = maxWidth;
		range[1] = maxHeight;
	}
}
