/*
 * Sizes and places the parts of a cross-tab cell tree: a root VCTCellImpl whose column header, row
 * header, bottom column header and body each hold rows of child cells. The public sizing methods
 * measure header members, titles and body contents, and they grow or shrink the column widths, row
 * heights and axis sizes kept in the shared VALayoutSpaceInfo. layout() then reads those sizes and
 * fixes each child's x, y, width and height by adding up offsets row by row. Text is split into
 * lines and each line gets bounds, so drawing only replays the stored TextElements. Instance flags
 * set by the sizing calls steer later calls, so call order matters.
 */
package jet.va.layoutImpl;

import com.mirevo.resource.NodeShape;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.sql.Types;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.disp.JetRptVCTDispTypeBar;
import jet.report.vct.disp.JetRptVCTDispTypeLine;
import jet.report.vct.disp.JetRptVCTDispTypeShape;
import jet.report.vct.disp.JetRptVCTDispTypeText;
import jet.report.vct.legend.JetRptVCTDataLabelLegend;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.va.layout.CellLayout;
import jet.va.layout.middleResult.Cell;
import jet.va.layout.middleResult.cellContent.TextElement;
import jet.va.layout.middleResult.cellContent.TextObj;
import jet.va.layout.middleResult.cellContent.geom.TextSegment;
import jet.va.layout.middleResult.comCell.ColBottomHeader;
import jet.va.layout.middleResult.comCell.ColHeader;
import jet.va.layout.middleResult.comCell.VCTBody;
import jet.va.layout.tools.CoordinateAxis;
import jet.va.layout.tools.FlowLayout;
import jet.va.layoutImpl.middleResultImpl.CellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.AxisCellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.BodyCellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.DimensionCellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.TitleCellImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextElementImpl;
import jet.va.layoutImpl.middleResultImpl.cellContentImpl.TextObjImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.ColBottomHeaderImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.ColHeaderImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.CombineCellImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.RowHeaderImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.VCTBodyImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.VCTCellImpl;
import jet.va.layoutImpl.tools.CoordinateManagerImpl;
import jet.va.layoutImpl.tools.FlowLayoutImpl;
import jet.va.layoutImpl.tools.VATools;
import jet.va.legendLogic.ColorLegendHandle;
import jet.va.legendLogic.ShapeLegendHandle;
import jet.va.legendLogic.SizeLegendHandle;

/**
 * the main calculating and relayout logic in this class. the final position of all cells is calculated here.
 * and some text is splitted to lines here, the line content is build as TextElements. so the text output process ignores the size of current output region,just output all the
 * TextElement.
 */
public class CellLayoutImpl implements CellLayout {
	/**
	 * Root of the tree being laid out. layout() reads its header and body parts, and takes the
	 * first cell of its first child row as the corner cell.
	 */
	private VCTCellImpl vctCell = null;
	/**
	 * Shared sizing state. The sizing methods write column widths, row heights and axis sizes
	 * here, and layout() reads them back, so results depend on which calls ran before.
	 */
	private VALayoutSpaceInfo spaceInfo = null;
	private VA_EnvImpl envImpl = null;
	/**
	 * Cache of line height per Font, filled lazily by measureText the first time a font is
	 * measured and reused afterwards. It is keyed only by the Font.
	 */
	private Hashtable fontHeights = null;
	/**
	 * Width and height of the visible body blocks plus headers. They are written only by
	 * initCalculateVCTWH and read by layoutColMember, layoutRowMember and layoutRowTitle, and they
	 * stay 0 until that method runs.
	 */
	private int totalWidth = 0;
	private int totalHeight = 0;

	private RunTimeTemplate templates = null;
	private RunTimePropertyValue propertyValue = null;

	/**
	 * Dots per inch used by every pixel-to-unit conversion in this class. It stays 96 until the
	 * full constructor or setResolution replaces it.
	 */
	private int resolution = 96;
	private JetRptVCTDispTypeAuto autoDisplay = null;
	/**
	 * Legend handles fetched from the environment the first time a body cell needs them, then
	 * reused for every later body cell of this instance.
	 */
	ColorLegendHandle colorHandle = null;
	SizeLegendHandle sizeHandle = null;
	/**
	 * Starts true. layoutBodyCell clears it when there are no axes and a body cell has more than
	 * one value line; layoutBodyText then flows text objects left to right instead of stretching
	 * each over the whole cell. Nothing in this class sets it back to true.
	 */
	private boolean wholePixel = true;
	/**
	 * Rewritten by every layoutBodyCell call: true for a text display, or an auto display with no
	 * axes, and false otherwise. The last call wins. relayoutBodyText, adjustCellText and
	 * reduceAxisForTextDisplay read it afterwards.
	 */
	private boolean textWrap = false;
	/**
	 * Raised whenever a sizing step widens a body column or finds a column member that needs it.
	 * While it is false, reLayoutColumnHeader returns early for bottom header rows.
	 */
	private boolean needsRelayout = false;
	/**
	 * Passed as the last argument of the header and title font lookups and never changed from -1.
	 */
	private int availableSpan = -1;
	/**
	 * Set by resetLineAndBarDisplayBodyWidth when the bottom axis labels are turned.
	 * adjustCellText then uses alignment 4 for rotated header text.
	 */
	private boolean verticalText = false;
	/**
	 * Horizontal alignment of the first text line of the body text object laid out most recently,
	 * written by layoutBodyText. adjustCellText combines it with 2 for the deepest column header
	 * level when text wraps.
	 */
	private int autoHAlign = 2;
	/**
	 * True until buildTextObj first builds a text object from a non-empty value list. While it is
	 * true, the axis path of layoutBodyText and reduceAxisForTextDisplay count entries by the
	 * cell's coordinate values rather than by its existing text objects.
	 */
	private boolean freshLayout = true;

	/**
	 * An empty constructor.
	 */
	public CellLayoutImpl() {
	}

	/**
	 * creates the layout for the given cell, space info, environment and templates
	 */
	public CellLayoutImpl(VCTCellImpl vctCell, VALayoutSpaceInfo spaceInfo, VA_EnvImpl envImpl, RunTimeTemplate templates) {
		this.vctCell = vctCell;
		this.spaceInfo = spaceInfo;
		this.envImpl = envImpl;
		this.templates = templates;
		// Property values are read once here, so templates must not be null. The resolution is
		// then taken from the environment, replacing the default 96.
		propertyValue = templates.getRunTimePropertyValue();
		resolution = this.envImpl.getEnvInfo().getResolution();
		needsRelayout = false;
	}

	/**
	 * calculates the total width and height of the currently shown blocks, including the headers.
	 */
	public void initCalculateVCTWH() {
		// Sums the visible block widths from the current column position to the current end, both
		// included, then adds the row header total. Example: blocks 2 to 4 with widths 100, 120
		// and 80 and a 50-wide row header give totalWidth 350. Heights are summed the same way and
		// add the column header total.
		int totalBodyColWidth = 0;

		// for each body block width
		for (int bodyCol = spaceInfo.getCurrentColumnPosition(); bodyCol <= spaceInfo.getCurrentColumnEnd(); bodyCol++) {
			totalBodyColWidth += spaceInfo.getBodyBlockWidth(bodyCol);
		}

		// table width
		totalWidth = totalBodyColWidth + spaceInfo.getRowHeaderTotalWidth();

		int totalBodyRowHeight = 0;

		// for each body row block height
		for (int bodyRow = spaceInfo.getCurrentRowPosition(); bodyRow <= spaceInfo.getCurrentRowEnd(); bodyRow++) {
			totalBodyRowHeight += spaceInfo.getBodyBlockHeight(bodyRow);
		}

		// table height
		totalHeight = totalBodyRowHeight + spaceInfo.getColumnHeaderTotalHeight();
	}

	/**
	 * get the current cell
	 * 
	 * @return null
	 */
	@Override
	public Cell getResult() {
		return null;
	}

	/**
	 * initial methods
	 * 
	 */
	@Override
	public void init() {
	}

	/**
	 * returns if paint individually
	 * 
	 * @return false
	 */
	@Override
	public boolean isPaintSeperately() {
		return false;
	}

	/**
	 * lays out the body, the headers and the corner cell
	 * 
	 */
	@Override
	public void layout() {
		// adjust the axis cells that invisible
		adjustAxisVisibility();

		// if body cell don't have parent title cell and combination cell, just adjust
		// body cell size to body size min
		boolean singleCellYet = prepareSingleBodyCell();

		// layout body cells
		VCTBodyImpl vctBody = (VCTBodyImpl) vctCell.getVCTBody();
		// Before this, hidden header levels and axes were zeroed, and a lone body cell raised body
		// column 0 and row 0 to their minimums, so the body layout here already uses those sizes.
		// wh holds the body's content width and height.
		int[] wh = layoutCells(vctBody);

		// The body sits to the right of the row headers and below the column headers plus the
		// column title strip.
		vctBody.setX(spaceInfo.getRowHeaderTotalWidth());
		vctBody.setY(spaceInfo.getColumnHeaderTotalHeight() + spaceInfo.getColumnTitleHeight());

		// Only a lone body cell with one combination gets its text laid out a second time.
		// relayoutBodyText itself also does nothing unless textWrap was set by layoutBodyCell.
		if (singleCellYet) {
			relayoutBodyText(vctBody);
		}

		// A body with no children still has zero size after layoutCells, so it falls back to the
		// first body column width and body row height.
		if (vctBody.getWidth() == 0) {
			vctBody.setWidth(spaceInfo.getBodyColumnWidth(0));
		}
		if (vctBody.getHeight() == 0) {
			vctBody.setHeight(spaceInfo.getBodyRowHeight(0));
		}

		// column header
		ColHeaderImpl colHeader = (ColHeaderImpl) vctCell.getColHeader();
		RowHeaderImpl rowHeader = (RowHeaderImpl) vctCell.getRowHeader();
		ColBottomHeaderImpl colBottomHeader = (ColBottomHeaderImpl) vctCell.getColbotHeader();

		// These presets matter: layoutCells fills a combine cell's size only while it is still 0,
		// so the column headers keep the body's width rather than their own content width.
		colHeader.setWidth(wh[0]);
		colBottomHeader.setWidth(wh[0]);
		rowHeader.setHeight(wh[1]);
		this.layoutCells(colHeader);
		colHeader.setX(spaceInfo.getRowHeaderTotalWidth());
		colHeader.setY(0);
		// A column header without rows still reserves the header total plus the title height,
		// matching the y used for the body above.
		if (colHeader.getHeight() == 0) {
			colHeader.setHeight(spaceInfo.getColumnHeaderTotalHeight() + spaceInfo.getColumnTitleHeight());
		}

		// row header
		layoutRowHeaders(rowHeader);
		rowHeader.setX(0);
		rowHeader.setY(colHeader.getHeight());

		// layoutRowHeaders, called just above, writes the row header's width and height outright,
		// replacing the height preset from wh. These fallbacks cover a row header with no rows.
		if (rowHeader.getWidth() == 0) {
			rowHeader.setWidth(spaceInfo.getRowHeaderTotalWidth());
		}
		if (rowHeader.getHeight() == 0) {
			rowHeader.setHeight(spaceInfo.getBodyRowHeight(0));
		}

		if (colBottomHeader != null) {
			this.layoutCells(colBottomHeader);

			colBottomHeader.setX(spaceInfo.getRowHeaderTotalWidth());
			// The bottom header sits below the column header area and the body: y = column header
			// total + body height, for example 40 + 300 = 340.
			colBottomHeader.setY(spaceInfo.getColumnHeaderTotalHeight() + wh[1]);
		}

		// default row/column header header cell;
		CombineCellImpl dummy = (CombineCellImpl) ((Cell[]) vctCell.getChildrenCells().get(0))[0];
		// The corner cell above the row headers takes the row header width and the column header
		// height when its own size is unset.
		if (dummy.getWidth() == 0) {
			dummy.setWidth(rowHeader.getWidth());
		}
		if (dummy.getHeight() == 0) {
			dummy.setHeight(colHeader.getHeight());
		}
		// Positions the root's own child rows with the sizes fixed above by the same offset
		// accumulation, and fills the root's size if it is still 0.
		layoutCells(vctCell);
		// Runs last so that, when all four parts are empty, its placeholder grid replaces whatever
		// sizes were computed above.
		resetEmptyLayout();
	}

	/**
	 * relayout the text of the single body cell inside its text objects
	 */
	private void relayoutBodyText(VCTBodyImpl vctBody) {
		// Text is rebuilt only when textWrap was set by layoutBodyCell. A body row that is null or
		// holds other than exactly one cell ends the whole pass.
		if (textWrap) {
			List childrenCells = vctBody.getChildrenCells();
			if (childrenCells.size() == 0) {
				return;
			}
			for (int cellIndex = 0; cellIndex < childrenCells.size(); cellIndex++) {
				Cell[] cells = (Cell[]) childrenCells.get(cellIndex);
				if (cells == null || cells.length != 1) {
					return;
				}
				BodyCellImpl bodyCell = (BodyCellImpl) cells[0];
				List textObjs = bodyCell.getTextObjs();

				int textObjCount = textObjs.size();
				for (int i = 0; i < textObjCount; i++) {
					// Each text object gets a temporary box starting at 0,0, 10 pixels narrower
					// than the object after conversion to units, and as tall as the object.
					TextObjImpl textObj = (TextObjImpl) textObjs.get(i);
					// Set temp box inset to zero.
					Box box = new Box(0, 0, textObj.getWidth() - Unit.convertPixelToUnit(10, resolution), textObj
							.getHeight());

					// pintdown data value
					Vector values = (Vector) bodyCell.getValues().elementAt(i);

					// texts collects the rebuilt elements; adjustTexts collects the formatted line
					// strings that layoutLines measures. The values vector above holds one DbValue
					// per line, whose SQL type feeds the alignment lookup.
					Vector texts = new Vector();
					Vector adjustTexts = new Vector();

					List elements = textObj.getTextElements();

					int lineCount = elements.size();

					Font[] fonts = new Font[lineCount];
					String[] txts = new String[lineCount];

					Color fillColor = null;

					short transparency = 0;

					int[] lineAligns = new int[lineCount];

					// Legend template of the cell's display type; each line index then picks its
					// own pattern template under it.
					MiddleLevelTemplate root = templates.findLegend(bodyCell.getDisplayTypeTemplate(), (short) 16);

					for (int index = 0; index < lineCount; index++) {
						MiddleLevelTemplate lineTemplate = templates.findLegendPattern((JetRptVCTLegend) root
								.getBaseTemplate(), index);

						TextElement obj = (TextElement) elements.get(index);
						String text = obj.getFormattedText();
						adjustTexts.add(text);

						fonts[index] = obj.getFont();
						fillColor = obj.getColor();
						transparency = obj.getTransparency();
						txts[index] = text;
						// With a pattern template the stored line alignment ends as the
						// parseAlignment of that line's horizontal alignment.
						if (lineTemplate != null) {
							lineAligns[index] = RunTimePropertyValue.getLayoutAlign(envImpl, lineTemplate,
									(short) 16, ((DbValue) values.elementAt(index)).getSqlType());
							lineAligns[index] = RunTimePropertyValue.parseAlignment(RunTimePropertyValue
									.getHLayoutAlign(envImpl, lineTemplate, (short) 16,
											((DbValue) values.elementAt(index)).getSqlType()), 0);
						} else {
							// Without a pattern template the line gets alignment code 6.
							lineAligns[index] = 6;
						}
					}

					// layoutLines returns one [x, y, width, height] bound per line, stacked
					// downward in the box.
					int[][] bounds = layoutLines(box, adjustTexts, lineAligns, fonts);
					for (int index = 0; index < lineCount; index++) {
						// Each line becomes a new element with a single segment, keeping its own
						// font and taking the color and transparency of the last old line.
						TextElementImpl object = bodyCell.buildTextElement(txts[index], new String[] { txts[index] },
								new int[][] { bounds[index] });

						object.setFont(fonts[index]);
						object.setColor(fillColor);
						object.setTransparency(transparency);
						texts.add(object);
						textObj.setTextElements(texts);
					}
				}
			}
		}
	}

	/**
	 * collapse invisible column headers and hidden axes
	 */
	private void adjustAxisVisibility() {

		// collapse invisible column header levels
		for (int colDepth = 0; colDepth < spaceInfo.getColumnDepth(); colDepth++) {
			// Every column header depth whose template has Invisible set gets height 0, collapsing
			// that level.
			MiddleLevelTemplate hdTemplate = templates.findDBHeader((short) 0, colDepth);

			if (hdTemplate != null) {
				boolean Invisible = RunTimePropertyValue.getBooleanPropertyByName(hdTemplate
						.getBaseTemplate(), "Invisible");
				if (Invisible) {
					spaceInfo.setColumnHeaderHeightByDepth(colDepth, 0);
				}
			}
		}

		// deal bottom axis
		if (spaceInfo.isHasYAxis() && !spaceInfo.isHasXAxis() && spaceInfo.getBottomAxisHeight() > 0
				&& spaceInfo.getColumnDepth() > 0) {

			// With only a Y axis and a visible bottom axis, the bottom axis follows the deepest
			// column header level: if that level is invisible, the bottom axis height becomes 0.
			MiddleLevelTemplate hdTemplate = templates.findDBHeader((short) 0, spaceInfo
					.getColumnDepth()
					- 1);

			if (hdTemplate != null) {
				boolean Invisible = RunTimePropertyValue.getBooleanPropertyByName(hdTemplate
						.getBaseTemplate(), "Invisible");
				if (Invisible) {
					spaceInfo.setBottomAxisHeight(0);
				}
			}
		}

		// hide the bottom axis when all x axis cells are hidden
		if (spaceInfo.isHasXAxis()) {
			// Assumed hidden until a non-null X axis cell that is not hidden is found. A null
			// array, or one holding only null or hidden cells, therefore sets the bottom axis
			// height to 0.
			boolean isInvisible = true;
			AxisCellImpl[] xAxisCells = spaceInfo.getXAxisCells();
			if (xAxisCells != null) {
				for (int index = 0; index < xAxisCells.length; index++) {
					if (xAxisCells[index] != null) {
						if (!xAxisCells[index].isHide()) {
							isInvisible = false;
							break;
						}
					}
				}
			}
			if (isInvisible) {
				spaceInfo.setBottomAxisHeight(0);
			}
		}

		// hide the left axis when all y axis cells are hidden
		if (spaceInfo.isHasYAxis()) {
			// The same rule for the Y axis cells, collapsing the left axis width instead.
			boolean isInvisible = true;
			AxisCellImpl[] yAxisCells = spaceInfo.getYAxisCells();
			if (yAxisCells != null) {
				for (int index = 0; index < yAxisCells.length; index++) {
					if (yAxisCells[index] != null) {
						if (!yAxisCells[index].isHide()) {
							isInvisible = false;
							break;
						}
					}
				}
			}
			if (isInvisible) {
				spaceInfo.setLeftAxisWidth(0);
			}
		}
	}

	/**
	 * Is this a single body cell table
	 * 
	 * @return boolean
	 */
	private boolean prepareSingleBodyCell() {
		// Returns true only when all three headers have no rows, the body has at most one row,
		// that row holds at most one cell, and that cell reports onlyOneCombination. An empty body
		// returns false.
		boolean singleCellYet = false;
		// if the body cell is only one. there is no parent cell before
		// here is to lay out the text content of the textObj, compute the default bodycell size

		if (vctCell.getRowHeader().getChildrenCells().size() != 0) {
			return false;
		}
		if (vctCell.getColHeader().getChildrenCells().size() != 0) {
			return false;
		}
		if (vctCell.getColbotHeader().getChildrenCells().size() != 0) {
			return false;
		}

		VCTBody vctBody = vctCell.getVCTBody();
		if (vctBody.getChildrenCells().size() > 1) {
			return false;
		}

		int lineCount = vctBody.getChildrenCells().size();
		if (lineCount > 1) {
			return false;
		}

		for (int i = 0; i < lineCount; i++) {
			Cell[] row = (Cell[]) vctBody.getChildrenCells().get(i);
			if (row == null) {
				return false;
			}
			if (row.length > 1) {
				return false;
			}

			for (int j = 0; j < row.length; j++) {
				if (((BodyCellImpl) row[j]).onlyOneCombination()) {
					singleCellYet = true;
				}
				// For the lone cell, body column 0 width and row 0 height are raised to fixed
				// pixel minimums converted at the current resolution; they are never lowered here.
				// This happens even when the result is false.
				int width = Unit.convertPixelToUnit(142, resolution);
				int height = Unit.convertPixelToUnit(122, resolution);

				if (width > spaceInfo.getBodyColumnWidth(0)) {
					spaceInfo.setBodyColumnWidth(0, width);
				}
				if (height > spaceInfo.getBodyRowHeight(0)) {
					spaceInfo.setBodyRowHeight(0, height);
				}
			}
		}
		return singleCellYet;
	}

	/**
	 * adjust the default cells size when no header and no body setting
	 */
	private void resetEmptyLayout() {
		// Acts only when row header, column header, body and bottom header all have no rows.
		if (vctCell.getRowHeader().getChildrenCells().size() != 0) {
			return;
		}
		if (vctCell.getColHeader().getChildrenCells().size() != 0) {
			return;
		}
		if (vctCell.getVCTBody().getChildrenCells().size() != 0) {
			return;
		}
		if (vctCell.getColbotHeader().getChildrenCells().size() != 0) {
			return;
		}

		// Fixed default sizes in pixels, converted to units, for the placeholder grid built below.
		spaceInfo.setBodyColumnWidth(0, Unit.convertPixelToUnit(118, resolution));
		spaceInfo.setBodyRowHeight(0, Unit.convertPixelToUnit(99, resolution));
		spaceInfo.setColumnTitleHeight(Unit.convertPixelToUnit(19, resolution));

		int yOffset = 0;
		int maxWidth = 0;
		int maxHeight = 0;
		List rows = vctCell.getChildrenCells();
		// Builds the placeholder grid from the root's rows: the first column is narrow and the
		// others take the body width; row 0 takes the narrow title height, row 1 the body height
		// and later rows 0. Example with two rows of two cells: width = narrow + body width,
		// height = narrow + body height.
		for (int row = 0; row < rows.size(); row++) {
			Cell[] cells = (Cell[]) rows.get(row);
			int xOffset = 0;
			int height = 0;
			for (int i = 0; i < cells.length; i++) {
				CombineCellImpl cell = (CombineCellImpl) cells[i];

				cell.setX(xOffset);
				cell.setY(yOffset);
				if (i == 0) {
					cell.setWidth(Unit.convertPixelToUnit(19, resolution));
				} else {
					cell.setWidth(spaceInfo.getBodyColumnWidth(0));
				}

				if(row == 0) {
					cell.setHeight(Unit.convertPixelToUnit(19, resolution));
				} else if (row == 1) {
					cell.setHeight(spaceInfo.getBodyRowHeight(0));
				} else {
					cell.setHeight(0);
				}

				xOffset += cell.getWidth();
				height = cell.getHeight();
			}

			yOffset += height;
			// The total width comes from the first row only, while the height is the running sum
			// after the last row.
			if (maxWidth == 0) {
				maxWidth = xOffset;
			}
			maxHeight = yOffset;
		}

		vctCell.setEmpty(true);
		vctCell.setWidth(maxWidth);
		vctCell.setHeight(maxHeight);
	}

	/**
	 * layout a combine Cells
	 * 
	 * @param combineCell
	 *            CombineCellImpl the cell to layout
	 * @return int[] [0]=width,[1]=height
	 */
	private int[] layoutCells(CombineCellImpl combineCell) {
		// Places children row by row: x restarts at 0 for each row and adds each cell's width, and
		// y grows by the height of each row's last cell. Example: rows [a width 10, b width 20
		// height 5] and [c width 30 height 7] put b at (10,0) and c at (0,5), returning {30, 12}.
		// The width returned is the last row's total; no rows return {0,0}.
		int maxWidth = 0;
		int maxHeight = 0;
		int xOffset = 0;
		int yOffset = 0;
		List children = combineCell.getChildrenCells();
		int rowCount = children.size();

		for (int i = 0; i < rowCount; i++) {
			Cell[] row = (Cell[]) children.get(i);
			xOffset = 0;
			int columnCount = row.length;

			for (int j = 0; j < columnCount; j++) {
				CellImpl cell = (CellImpl) row[j];
				// Header text cells get their lines and bounds before being placed. Body cells get
				// text layout only for a text display, or an auto display when neither axis
				// exists, because && binds tighter than ||.
				if (cell instanceof DimensionCellImpl || cell instanceof TitleCellImpl) {
					adjustCellText(cell);
				} else if (cell instanceof BodyCellImpl) {
					JetRptVCTDisplayType type = ((BodyCellImpl) cell).getDisplayTypeTemplate();

					boolean bodySingleText = (type instanceof JetRptVCTDispTypeText)
							|| (type instanceof JetRptVCTDispTypeAuto) && !spaceInfo.isHasXAxis() && !spaceInfo.isHasYAxis();

					if (bodySingleText) {
						layoutBodyText((BodyCellImpl) cell);
					}
				}

				// set the cell position
				cell.setX(xOffset);
				cell.setY(yOffset);

				xOffset += cell.getWidth();
				if (j == columnCount - 1) {
					yOffset += cell.getHeight();
				}

				if (i == rowCount - 1 && j == columnCount - 1) {
					if (maxWidth == 0) {
						maxWidth = xOffset;
					}
					maxHeight = yOffset;
				}
			}
		}

		// The combine cell's own size is filled only while it is 0, so a size set by the caller
		// wins.
		if (combineCell.getWidth() == 0) {
			combineCell.setWidth(maxWidth);
		}
		if (combineCell.getHeight() == 0) {
			combineCell.setHeight(maxHeight);
		}

		return new int[] { maxWidth, maxHeight };
	}

	/**
	 * layout the text in body cell
	 * <p>
	 * 
	 * @param cell
	 *            BodyCellImpl
	 */
	private void layoutBodyText(BodyCellImpl cell) {
		// Default inner insets of 3, 3, 2 and 2 pixels. They are zeroed in the wholePixel case,
		// where each text object already spans the padded cell.
		int lineInset = Unit.convertPixelToUnit(3, resolution);
		int RINset = Unit.convertPixelToUnit(3, resolution);
		int topInset = Unit.convertPixelToUnit(2, resolution);
		int BOInset = Unit.convertPixelToUnit(2, resolution);

		if (wholePixel) {
			// just enlarge the box format to show all texts
			if (!spaceInfo.isFinalSetTextObj()) {
				// The enlargement runs once per spaceInfo: finalSetTextObj is set after the first
				// width or height step and blocks it for later cells.
				if (spaceInfo.isBodyWidthEnlargeByText()) {
					// Width is column 0 width minus the insets, but not below the template body
					// width, and it is stored only if larger than the current width and the fit
					// option is neither 1 nor 3. Example: width 200, insets 6, template 250 gives
					// 250, which is stored.
					int setWidth = spaceInfo.getBodyColumnWidth(0) - lineInset - RINset;
					if (setWidth < spaceInfo.getTemplateBodyWidth()) {
						setWidth = spaceInfo.getTemplateBodyWidth();
					}
					if (setWidth > spaceInfo.getBodyColumnWidth(0)
							&& spaceInfo.getFitOpition() != 1
							&& spaceInfo.getFitOpition() != 3) {
						spaceInfo.setBodyColumnWidth(0, setWidth);
					}
					spaceInfo.setFinalSetTextObj(true);
				}
				if (spaceInfo.isBodyHeightEnlargeByText()) {
					// Height is row 0 height minus the insets, raised to the template body height.
					// Unlike the width, it is stored even when smaller, unless the fit option is 2
					// or 3.
					int setHeight = spaceInfo.getBodyRowHeight(0) - topInset - BOInset;
					if (setHeight < spaceInfo.getTemplateBodyHeight()) {
						setHeight = spaceInfo.getTemplateBodyHeight();
					}

					if (spaceInfo.getFitOpition() != 2
							&& spaceInfo.getFitOpition() != 3) {
						spaceInfo.setBodyRowHeight(0, setHeight);
					}
					spaceInfo.setFinalSetTextObj(true);
				}
			}
			lineInset = 0;
			RINset = 0;
			topInset = 0;
			BOInset = 0;
		}

		List textObjs = cell.getTextObjs();
		MiddleLevelTemplate template = templates.findBody(cell.getXIndex(), cell.getYIndex());
		if (textObjs != null) {
			// Without axes, text objects are placed in the cell itself, either stretched over it
			// or flowed in lines. With an axis, each text object is instead centered on its data
			// point further down.
			if (!spaceInfo.isHasXAxis() && !spaceInfo.isHasYAxis()) {
				int topOuterPadding = 0;
				int bottomOuterPadding = 0;
				int topInnerPading = RunTimePropertyValue.getTopPadding(envImpl, template, (short) 13);
				int sumVerticalPadding = topOuterPadding + bottomOuterPadding + topInnerPading
						+ RunTimePropertyValue.getBottomPadding(envImpl, template, (short) 13);
				int leftOuterPadding = 0;
				int rightOuterPadding = 0;
				int leftInnerPading = RunTimePropertyValue.getLeftPadding(envImpl, template, (short) 13);
				int sumHorizontalPadding = leftOuterPadding + rightOuterPadding
						+ leftInnerPading
						+ RunTimePropertyValue.getRightPadding(envImpl, template, (short) 13);

				// The flow area is the cell size minus the body template's padding on each side.
				FlowLayout flowLayout = new FlowLayoutImpl(cell.getWidth() - sumHorizontalPadding, cell.getHeight()
						- sumVerticalPadding);

				// text objects of the current line
				Vector carryElement = new Vector();
				boolean isOverflow = false;
				// text objects already placed
				Vector addedElements = new Vector();
				int size = textObjs.size();

				for (int i = 0; i < size; i++) {
					TextObjImpl textObj = (TextObjImpl) textObjs.get(i);

					// Temporarily set textObj's box.
					textObj.setX(leftInnerPading);
					textObj.setY(topInnerPading);

					// In wholePixel mode every text object covers the whole padded area, so all
					// objects share the same origin.
					if (wholePixel) {
						textObj.setWidth(cell.getWidth() - sumHorizontalPadding);
						textObj.setHeight(cell.getHeight() - sumVerticalPadding);
					}

					Box box = new Box(lineInset, topInset, textObj.getWidth() - (lineInset + RINset), textObj.getHeight()
							- (topInset + BOInset));

					// pintdown data value
					Vector values = (Vector) cell.getValues().elementAt(i);
					Vector texts = new Vector();
					Vector textValues = new Vector();
					List elements = textObj.getTextElements();
					int lineCount = elements.size();
					Font[] fonts = new Font[lineCount];
					String[] txts = new String[lineCount];

					Color fillColor = null;
					short transparency = 0;
					int[] lineAligns = new int[lineCount];

					MiddleLevelTemplate root = templates.findLegend(cell.getDisplayTypeTemplate(), (short) 16);

					// For each line, gather the text, font and alignment. Color and transparency
					// are overwritten per line, so the last line's values are used for all.
					for (int j = 0; j < lineCount; j++) {
						MiddleLevelTemplate lineTemplate = templates.findLegendPattern((JetRptVCTLegend) root
								.getBaseTemplate(), j);

						TextElement textElem = (TextElement) elements.get(j);
						String text = textElem.getFormattedText();
						textValues.add(text);
						fonts[j] = textElem.getFont();
						fillColor = textElem.getColor();
						transparency = textElem.getTransparency();
						txts[j] = text;
						if (lineTemplate != null) {
							lineAligns[j] = RunTimePropertyValue.getLayoutAlign(envImpl,
									lineTemplate, (short) 16, ((DbValue) values.elementAt(j))
											.getSqlType());
						} else {
							lineAligns[j] = 6;
						}

						// The first line's auto horizontal alignment is stored in the shared
						// field, so adjustCellText sees the value from the last cell processed.
						// Without a pattern template it is 1.
						if (j == 0) {
							if (lineTemplate != null) {
								autoHAlign = RunTimePropertyValue.getAutoHorizontalAlign(envImpl, lineTemplate,
										(short) 16, ((DbValue) values.elementAt(j)).getSqlType());
							} else {
								autoHAlign = 1;
							}
						}

						// In wholePixel mode the stored alignment is recomputed from the line's
						// horizontal alignment and the body template's vertical alignment,
						// replacing the value chosen above.
						if (wholePixel) {
							// not wrapping text
							int innerAlign;
							if (lineTemplate != null) {
								innerAlign = RunTimePropertyValue.getHLayoutAlign(envImpl, lineTemplate,
										(short) 16, ((DbValue) values.elementAt(j)).getSqlType());
							} else {
								innerAlign = 1;
							}

							lineAligns[j] = RunTimePropertyValue
									.parseAlignment(innerAlign, RunTimePropertyValue
											.getVLayoutAlign(envImpl, template, (short) 13, -1));
						}
					}

					// Bounds for all lines of this object, placed in the inset box.
					int[][] bounds = layoutLines(box, textValues, lineAligns, fonts);
					for (int j = 0; j < lineCount; j++) {
						TextElementImpl obj = cell.buildTextElement(txts[j], new String[] { txts[j] },
								new int[][] { bounds[j] });

						obj.setFont(fonts[j]);
						obj.setColor(fillColor);
						obj.setTransparency(transparency);
						texts.add(obj);
						textObj.setTextElements(texts);
					}

					// simply copy it if it's wholePixel
					if (!wholePixel) {
						// Flow mode: objects are added left to right. carryElement holds the
						// objects on the line being filled, addedElements those already given
						// final positions.
						if (!flowLayout.canAdd(textObj)) {
							// When an object does not fit at all: the first object is kept at the
							// left padding and the loop ends; otherwise the finished line is
							// placed, overflow is flagged and the loop ends.
							if (i == 0) {
								textObj.setX(leftInnerPading);
								addedElements.add(textObj);
								if (size != 1) {
									addedElements.add(textObj);
								}
								break;
							}
							Vector carryPoints = flowLayout.getFinishedLine().getContentsXY();
							for (int index = 0; index < carryPoints.size(); index++) {
								// calculate the final xy of this carry element
								int xInCell = ((int[]) carryPoints.get(index))[0] + leftInnerPading;
								int yInCell = flowLayout.getCurrentY()
										+ ((int[]) carryPoints.get(index))[1]
										- ((TextObjImpl) carryElement.get(index)).getHeight() / 2 + topInnerPading;
								((TextObjImpl) carryElement.get(index)).setX(xInCell);
								((TextObjImpl) carryElement.get(index)).setY(yInCell);
								addedElements.add(carryElement.get(index));
							}
							carryElement.clear();
							isOverflow = true;
							break;
						}

						flowLayout.addElement(textObj);
						// A line break places the previous line's objects, then tries the current
						// object again on the new line; if it still does not fit, overflow ends
						// the loop.
						if (flowLayout.isLineBreak()) {
							Vector carryPoints = flowLayout.getFinishedLine().getContentsXY();
							for (int index = 0; index < carryPoints.size(); index++) {
								int xInCell = ((int[]) carryPoints.get(index))[0] + leftInnerPading;
								int yInCell = flowLayout.getCurrentY()
										+ ((int[]) carryPoints.get(index))[1]
										- ((TextObjImpl) carryElement.get(index)).getHeight() / 2 + topInnerPading;
								((TextObjImpl) carryElement.get(index)).setX(xInCell);
								((TextObjImpl) carryElement.get(index)).setY(yInCell);
								addedElements.add(carryElement.get(index));
							}
							carryElement.clear();
							if (!flowLayout.canAdd(textObj)) {
								isOverflow = true;
								break;
							}
							flowLayout.addElement(textObj);
							carryElement.add(textObj);
						} else {
							// not line break, add current text
							carryElement.add(textObj);
						}
					}
				}

				// add the rest
				if (carryElement.size() > 0) {
					// Objects left on the last, unfinished line are placed in the same way after
					// the loop.
					Vector carryPoints = flowLayout.getFinishedLine().getContentsXY();
					Font[] restFonts = new Font[carryPoints.size()];

					for (int index = 0; index < carryPoints.size(); index++) {
						List texts = ((TextObjImpl) carryElement.elementAt(index)).getTextElements();
						for (int line = 0; line < texts.size(); line++) {
							if (restFonts[index] == null) {
								restFonts[index] = ((TextElement) texts.get(line)).getFont();
							} else {
								Font cmpFont = ((TextElement) texts.get(line)).getFont();
								if (cmpFont.getSize() > restFonts[index].getSize()) {
									restFonts[index] = cmpFont;
								}
							}
						}
					}

					for (int index = 0; index < carryPoints.size(); index++) {
						int xInCell = ((int[]) carryPoints.get(index))[0] + leftInnerPading;
						int yInCell = flowLayout.getCurrentY()
								+ ((int[]) carryPoints.get(index))[1]
								- ((TextObjImpl) carryElement.get(index)).getHeight() / 2 + topInnerPading;

						((TextObjImpl) carryElement.get(index)).setX(xInCell);
						((TextObjImpl) carryElement.get(index)).setY(yInCell);
						addedElements.add(carryElement.get(index));
					}
				}

				// On overflow the last placed object's lines are replaced by a single ellipsis.
				if (isOverflow) {
					// Process the last text obj.
					addEllipsisText((TextObj) addedElements.get(addedElements.size() - 1), cell);
				}

				// set final text objs
				if (!addedElements.isEmpty()) {
					// In wholePixel mode nothing is added to addedElements, so the cell keeps its
					// original list, whose objects were updated in place.
					cell.setTextObjs(addedElements);
				}
				return;
			}

			// Axis mode: while freshLayout is set and coordinate values exist, the count comes
			// from the coordinate values rather than the text objects.
			int size = textObjs.size();
			if (freshLayout && cell.getCoordinateValues() != null) {
				size = cell.getCoordinateValues().size();
			}
			for (int i = 0; i < size; i++) {
				// get the x y value
				int coordinatex = 0;
				int coordinatey = 0;

				int xAxisIndex = cell.getXIndex();
				int yAxisIndex = cell.getYIndex();
				AxisCellImpl[] xAxis = spaceInfo.getXAxisCells();
				AxisCellImpl[] yAxis = spaceInfo.getYAxisCells();
				CoordinateManagerImpl coordinate = spaceInfo.getCoordManager();

				// Axis keys combine the axis kind (0 for X, 1 for Y), the cell's column or row
				// index and its x or y index; findAxis looks them up in the coordinate manager.
				String xAxisKey = coordinate.creatAxisKey(0, cell.getRCIndex()[1], cell
						.getXIndex(), 0);
				String yAxisKey = coordinate.creatAxisKey(1, cell.getRCIndex()[0], cell
						.getYIndex(), 0);

				Vector point = (Vector) cell.getCoordinateValues().elementAt(i);
				// has only x axis
				if (!spaceInfo.isHasYAxis()) {
					// Only an X axis: the object is centered vertically in the cell, and x comes
					// from the first value of the point. A value flagged null maps to 0 and is
					// logged.
					double[] range = axisRange(cell, xAxisIndex, yAxisIndex,
							xAxis, yAxis, true);
					coordinatey = cell.getHeight() / 2;
					CoordinateAxis xCoordinateAxis = findAxis(coordinate, xAxisKey, range[0], range[1], 0, cell.getWidth());

					DbValue value = (DbValue) point.elementAt(0);
					double xValue;
					if (value != null && value.isNull()) {
						if (JRLog.isError(3)) {
							JRLog.error(3, "Text value have NULL.");
						}
						xValue = 0.0;
					} else {
						xValue = Double.parseDouble(value.toString());
					}

					if (xCoordinateAxis != null) {
						coordinatex = xCoordinateAxis.getCoordinatePoint(xValue);
					}

				} else if (!spaceInfo.isHasXAxis()) {
					// has only y axis
					double[] range = this.axisRange(cell, xAxisIndex, yAxisIndex,
							xAxis, yAxis, false);

					// Only a Y axis: the object is centered horizontally, and y comes from the
					// first value of the point.
					coordinatex = cell.getWidth() / 2;
					CoordinateAxis yCoordinateAxis = findAxis(coordinate, yAxisKey, range[0], range[1], cell
							.getHeight(), 0);

					DbValue value = (DbValue) point.elementAt(0);
					double yValue;
					if (value != null && value.isNull()) {
						if (JRLog.isError(3)) {
							JRLog.error(3, "Text value have NULL.");
						}
						yValue = 0.0;
					} else {
						yValue = Double.parseDouble(value.toString());
					}
					if (yCoordinateAxis != null) {
						coordinatey = yCoordinateAxis.getCoordinatePoint(yValue);
					}

				} else {
					// has x&y axis
					double[] xrange = this.axisRange(cell, xAxisIndex, yAxisIndex,
							xAxis, yAxis, true);
					// Both axes: x comes from the first value of the point and y from the second.
					// A missing axis leaves its coordinate at 0.
					double[] yrange = this.axisRange(cell, xAxisIndex, yAxisIndex,
							xAxis, yAxis, false);

					CoordinateAxis xCoordinateAxis = findAxis(coordinate, xAxisKey, xrange[0], xrange[1], 0, cell.getWidth());
					CoordinateAxis yCoordinateAxis = findAxis(coordinate, yAxisKey, yrange[0], yrange[1], cell.getHeight(), 0);

					DbValue value = (DbValue) point.elementAt(0);
					double xValue;
					if (value != null && value.isNull()) {
						if (JRLog.isError(3)) {
							JRLog.error(3, "Text value have NULL.");
						}
						xValue = 0.0;
					} else {
						xValue = Double.parseDouble(value.toString());
					}

					if (xCoordinateAxis != null) {
						coordinatex = xCoordinateAxis.getCoordinatePoint(xValue);
					}

					DbValue value1 = (DbValue) point.elementAt(1);
					double yValue;
					if (value1 != null && value1.isNull()) {
						if (JRLog.isError(3)) {
							JRLog.error(3, "Text value have NULL.");
						}
						yValue = 0.0;
					} else {
						yValue = Double.parseDouble(value1.toString());
					}
					if (yCoordinateAxis != null) {
						coordinatey = yCoordinateAxis.getCoordinatePoint(yValue);
					}

				}

				int textCount = 0;
				List elements = null;
				Vector bodyValue = null;
				Vector texts = new Vector();
				Vector lines = new Vector();
				Box box = null;
				TextObjImpl textObj;
				// A reused object gets new line bounds from layoutLines. On a fresh layout a new
				// object receives only its value infos, so it has no lines and the bounds array is
				// empty.
				if (!freshLayout) {
					textObj = (TextObjImpl) textObjs.get(i);
					box = new Box(lineInset, topInset, textObj.getWidth() - (lineInset + RINset), textObj
							.getHeight()
							- (topInset + BOInset));

					bodyValue = (Vector) cell.getValues().elementAt(i);

					elements = textObj.getTextElements();
					textCount = elements.size();
				} else {
					textObj = new TextObjImpl();
					cell.hasCombination();

					List combination = cell.getABodyCellCombination();
					Vector qname = new Vector();

					List headerCombinations = cell.getHeaderCombinations();
					if (headerCombinations != null) {
						qname.addAll(headerCombinations);
					}

					if (combination != null) {
						qname.addAll(combination);
					}

					textObj.setValueInfos(cell.prepareValueInfo(qname, -1));
				}

				Font[] fonts = new Font[textCount];
				String[] txts = new String[textCount];

				Color fillColor = null;
				short transparency = 0;
				int[] lineAligns = new int[textCount];

				MiddleLevelTemplate root = templates.findLegend(cell.getDisplayTypeTemplate(), (short) 16);

				for (int j = 0; j < textCount; j++) {
					MiddleLevelTemplate lineTemplate = templates.findLegendPattern((JetRptVCTLegend) root
							.getBaseTemplate(), j);

					TextElement textElem = (TextElement) elements.get(j);
					String text = textElem.getFormattedText();

					texts.add(text);

					fonts[j] = textElem.getFont();
					fillColor = textElem.getColor();
					transparency = textElem.getTransparency();
					txts[j] = text;
					if (lineTemplate != null) {
						lineAligns[j] = RunTimePropertyValue.getLayoutAlign(envImpl, lineTemplate,
								(short) 16, ((DbValue) bodyValue.elementAt(j))
										.getSqlType());
					} else {
						// Without a pattern template the line alignment is 5.
						lineAligns[j] = 5;
					}

				}

				int[][] bounds = box == null ? new int[0][4] : layoutLines(box, texts, lineAligns, fonts);
				for (int j = 0; j < textCount; j++) {
					TextElementImpl obj = cell.buildTextElement(txts[j], new String[] { txts[j] },
							new int[][] { bounds[j] });
					obj.setFont(fonts[j]);
					obj.setColor(fillColor);
					obj.setTransparency(transparency);
					lines.add(obj);
					textObj.setTextElements(lines);

				}
				// The object's box is centered on the computed point and clamped at the cell's
				// top-left corner.
				centerText(textObj, coordinatex, coordinatey);
			}
		}
	}

	/**
	 * for the overflow text, add ellipsis string in to show it.
	 * 
	 * @param txtObj
	 *            TextObj the overflow text obj
	 * @param cell
	 *            BodyCellImpl the body cell including the text obj
	 */
	private void addEllipsisText(TextObj txtObj, BodyCellImpl cell) {
		// The ellipsis takes its style from the object's last line; with no lines it falls back to
		// plain 9 point Arial, and no color is set.
		List addedObjs = txtObj.getTextElements();
		TextElement firstObj = null;
		if (addedObjs.size() > 0) {
			firstObj = (TextElement) addedObjs.get(addedObjs.size() - 1);
		}

		Vector lines = new Vector();
		String text = "...";
		String[] txts = new String[] { text };
		int[][] bounds = new int[1][4];
		Color fillColor = null;
		Font font = null;
		short transparency = 0;
		if (firstObj != null) {
			font = firstObj.getFont();
			fillColor = firstObj.getColor();
			transparency = firstObj.getTransparency();
		} else {
			font = new Font("Arial", Font.PLAIN, 9);
		}

		// Vertical position and size.
		bounds[0][1] = txtObj.getHeight() / 2;
		bounds[0][2] = RunTimePropertyValue.charsWidth(text, font, false);
		bounds[0][3] = RunTimePropertyValue.getFontMetrics(font).getHeight();

		// Horizontal center align.
		bounds[0][0] = (txtObj.getWidth() - bounds[0][2]) / 2;
		// The ellipsis sits at half the object's height and is centered horizontally, clamped at
		// 0. Example: object width 100 and ellipsis width 12 give x 44; an object width of 8 gives
		// 0.
		if (bounds[0][0] < 0) {
			bounds[0][0] = 0;
		}

		// This single element replaces all of the object's previous lines.
		TextElementImpl object = cell.buildTextElement(text, txts, bounds);
		lines.add(object);

		object.setFont(font);
		if (fillColor != null) {
			object.setColor(fillColor);
			object.setTransparency(transparency);
		}
		((TextObjImpl) txtObj).setTextElements(lines);
	}

	/**
	 * layout the row header Combination, adjust the cell size & position & text
	 * <p>
	 * 
	 * @param cell
	 *            CombineCellImpl
	 * @return int[]
	 */
	private int[] layoutRowHeaders(CombineCellImpl cell) {
		int maxWidth = 0;
		int maxHeight = 0;
		int xOffset = 0;
		int yOffset = 0;

		List children = cell.getChildrenCells();
		int rowCount = children.size();
		// A row can hold as many cells as there are row dimension levels, plus one for a Y axis
		// cell.
		int maxLineCount = spaceInfo.getRowDepth();
		if (spaceInfo.isHasYAxis()) {
			maxLineCount++;
		}

		for (int i = 0; i < rowCount; i++) {
			Cell[] row = (Cell[]) children.get(i);
			xOffset = 0;
			int columnCount = row.length;
			// Rows with fewer cells are right-aligned: the widths of the missing leading levels
			// are skipped first. Example: three levels of widths 60, 50 and 40 and a row with one
			// cell put that cell at x 110.
			for (int index = 0; index < maxLineCount - columnCount; index++) {
				xOffset += spaceInfo.getRowHeaderWidth()[index];
			}

			for (int j = 0; j < columnCount; j++) {
				CellImpl cellObj = (CellImpl) row[j];
				if (cellObj instanceof DimensionCellImpl || cellObj instanceof TitleCellImpl) {
					adjustCellText(cellObj);
				}
				cellObj.setX(xOffset);
				cellObj.setY(yOffset);

				xOffset += cellObj.getWidth();
				if (j == columnCount - 1) {
					yOffset += cellObj.getHeight();
				}

				// As in layoutCells, the width comes from the last row and the height is the
				// running total; here the row header's size is written even when already set.
				if (i == rowCount - 1 && j == columnCount - 1) {
					if (maxWidth == 0) {
						maxWidth = xOffset;
					}
					maxHeight = yOffset;
				}
			}
		}

		cell.setWidth(maxWidth);
		cell.setHeight(maxHeight);

		return new int[] { maxWidth, maxHeight };
	}

	/**
	 * reset the text and box positon in dimension and title cells, other cells are left as they are
	 */
	private synchronized void adjustCellText(CellImpl cell) {
		// Only dimension and title cells get text; any other cell, or one whose property template
		// is null, returns unchanged.
		boolean isNormalText = false;
		String text = null;
		Vector txts = new Vector();
		int alienValueScope = -1;
		boolean columnCell = false;
		int alienType = 12;
		int direct = 0;
		MiddleLevelTemplate propertyTemplate = null;
		if (cell instanceof DimensionCellImpl) {
			isNormalText = true;
			DimensionCellImpl dimension = (DimensionCellImpl) cell;

			columnCell = dimension.isColumnHeader();
			// Scope 11 is used for column cells and 12 for row cells in the template lookups
			// below.
			alienValueScope = columnCell ? 11 : 12;
			DbValue data = dimension.getCurrentMemberValue();

			if (columnCell) {
				propertyTemplate = templates.getVctColDBHeader()[dimension.getDepth()];
			} else {
				propertyTemplate = templates.getVctRowDBHeader()[dimension.getDepth()];
				// With more than one Y axis a row member spans that many more body rows, for
				// example span 2 and 3 axes give 6. The span is multiplied again on each call.
				if (spaceInfo.getMaxYAxis() > 1) {
					dimension.setRowSpan(dimension.getRowSpan() * spaceInfo.getMaxYAxis());
				}
			}

			direct = dimension.getDirect();
			alienType = dimension.getCurrentMemberValue().getSqlType();
			String cn = RunTimePropertyValue.getStringPropertyByName(propertyTemplate.getBaseTemplate(),
					"BLColumnName");

			// The member value is formatted with the header's pattern; buildFormat gives null for
			// an empty or unusable pattern.
			text = VATools.formatValueToString(data, buildFormat(data.getSqlType(), RunTimePropertyValue
					.getFormatPattern(envImpl, propertyTemplate, (short) alienValueScope, alienType)), envImpl, cn);

		} else if (cell instanceof TitleCellImpl) {
			isNormalText = true;
			TitleCellImpl title = (TitleCellImpl) cell;

			columnCell = title.isColumnHeader();
			alienType = 12;
			alienValueScope = title.isColumnHeader() ? 11 : 12;

			if (columnCell) {
				propertyTemplate = templates.getVctColHdTitle()[0];
			} else if (templates.getVctRowHdTitle().length > 0) {
				// Row title templates are looked up by depth only when the array is non-empty;
				// otherwise the template stays null and the title gets no text.
				propertyTemplate = templates.getVctRowHdTitle()[title.getDepth()];
			}

			text = title.getTitleText();
		}

		if (propertyTemplate == null || !isNormalText) {
			return;
		}

		int horInset = RunTimePropertyValue.getLeftPadding(envImpl, propertyTemplate, (short) alienValueScope);
		int RINset = RunTimePropertyValue.getRightPadding(envImpl, propertyTemplate, (short) alienValueScope);

		int topInset = RunTimePropertyValue.getTopPadding(envImpl, propertyTemplate, (short) alienValueScope);
		int BOInset = RunTimePropertyValue.getBottomPadding(envImpl, propertyTemplate, (short) alienValueScope);

		int horSum = horInset + RINset;
		int verSum = topInset + BOInset;
		int alignment = RunTimePropertyValue.getLayoutAlign(envImpl, propertyTemplate, (short) alienValueScope, alienType);

		Box innerBox = null;
		boolean singleColumn = true;
		// direct 0 is horizontal text, laid out in the cell minus padding. Column cells override
		// the alignment: 2 under the bottom header, 8 elsewhere.
		if (direct == 0) {
			if (columnCell) {
				if (cell.getParentCell() != null && (cell.getParentCell() instanceof ColBottomHeaderImpl)) {
					alignment = 2;
				} else {
					alignment = 8;
				}
			}

			innerBox = new Box(horInset, topInset, cell.getWidth() - horSum, cell.getHeight() - verSum);
		} else {
			// Other directions lay out rotated text: the box swaps width and height and its x is
			// the top padding plus one pixel. The bottom axis is marked vertical.
			innerBox = new Box(topInset + Unit.convertPixelToUnit(1, resolution), 0, cell.getHeight(), cell.getWidth());

			if (verticalText) {
				alignment = 4;
			}

			singleColumn = false;
			if (!spaceInfo.isBottomAxisVertical()) {
				spaceInfo.setBottomAxisVertical(true);
			}
		}

		Font font = propertyValue.getFont(envImpl, resolution, propertyTemplate, (short) alienValueScope, availableSpan);

		// The deepest column level, with wrapping text in wholePixel mode, takes its horizontal
		// alignment from the body's first line through autoHAlign.
		if (wholePixel && columnCell && textWrap && cell instanceof DimensionCellImpl
				&& ((DimensionCellImpl) cell).getDepth() == spaceInfo.getColumnDepth() - 1) {
			alignment = RunTimePropertyValue.parseAlignment(autoHAlign, 2);
		}

		// txts receives the text lines, and measuring and splitting happen only for horizontal
		// text. A null or empty text gives null bounds and no lines, so the loops below run zero
		// times.
		int[][] bounds = locate(text, txts, innerBox, font, alignment, true, singleColumn);
		if (cell instanceof DimensionCellImpl) {
			DimensionCellImpl dimension = (DimensionCellImpl) cell;

			int size = txts.size();
			String[] texts = new String[size];
			int[][] positionAry = new int[size][4];
			for (int seg = 0; seg < size; seg++) {
				texts[seg] = (String) txts.elementAt(seg);
				positionAry[seg][0] = bounds[seg][0];
				positionAry[seg][1] = bounds[seg][1];
				positionAry[seg][2] = bounds[seg][2];
				positionAry[seg][3] = bounds[seg][3];

				// For rotated text the x and y of each bound are swapped back into the cell's
				// frame.
				if (direct != 0) {
					positionAry[seg][0] = bounds[seg][1];
					positionAry[seg][1] = bounds[seg][0];
				}
			}

			dimension.setTexts(texts);
			dimension.setTextCoordinate(positionAry);
		} else if (cell instanceof TitleCellImpl) {
			TitleCellImpl title = (TitleCellImpl) cell;
			int size = txts.size();
			String[] texts = new String[size];
			int[][] positionAry = new int[size][4];
			for (int seg = 0; seg < size; seg++) {
				texts[seg] = (String) txts.elementAt(seg);
				// Title bounds are stored by reference, without copying.
				positionAry[seg] = bounds[seg];
			}
			title.setTexts(texts);
			title.setTextCoordinate(positionAry);
		}
	}

	/**
	 * build the correspond DbValueFormat for the sql type and pattern
	 * 
	 * @param type
	 *            int
	 * @param pattern
	 *            String
	 * @return DbValueFormat
	 */
	private DbValueFormat buildFormat(int type, String pattern) {
		DbValueFormat format = null;
		// Returns null for a null or empty pattern, and logs and returns null when the pattern
		// does not match the SQL type; callers pass that null on to the formatter.
		if (pattern == null || pattern.length() <= 0) {
			return format;
		}
		try {
			format = ReportFormat.getOneFormat(type, pattern, envImpl.getEnvInfo().getLocale(), envImpl.getEnvInfo()
					.getTimezone());
		} catch (IllegalArgumentException e) {
			if (JRLog.isError(3)) {
				JRLog.error(3, "Can not find matched format for sqlType:" + type + " with pattern:"
						+ pattern);
			}
			format = null;
		}

		return format;
	}

	/**
	 * measure the text height and break the lines.
	 * 
	 * @param valueTxts
	 *            Vector
	 * @param text
	 *            String
	 * @param maxWidth
	 *            int
	 * @param font
	 *            Font
	 * @return int
	 */
	private int measureText(Vector valueTxts, String text, int maxWidth, Font font, char segStart, boolean propagate,
			boolean wordWrap) {
		int val = 0;
		int height = 0;
		// Text is split at segStart first. A printable separator stays at the end of its piece
		// while a control separator is dropped: with '|', "a|b" gives "a|" and "b"; with a newline
		// it gives "a" and "b". An empty tail adds no piece.
		boolean replaceSeg = !Character.isISOControl(segStart);
		if (text != null) {
			String newText = Painter.adjustString(text);
			Vector segments = new Vector();
			if (valueTxts == null) {
				valueTxts = new Vector();
			}
			int segPos = -1;
			do {
				int start = segPos + 1;
				segPos = newText.indexOf(segStart, start);

				if (segPos >= 0) {
					if (replaceSeg) {
						segments.addElement(newText.substring(start, segPos + 1));
					} else {
						segments.addElement(newText.substring(start, segPos));
					}
				} else if (start != newText.length()) {
					segments.addElement(newText.substring(start));
				}
			} while (segPos >= 0);
			String segStr = null;

			// Word wrap: pieces are cut after each space, keeping the space, and the words are
			// regrouped greedily; a line closes when the next word would carry it past maxWidth.
			if (wordWrap) {
				// split individually.
				Vector wordSegs = new Vector();
				for (int i = 0; i < segments.size(); i++) {
					int spaceIndex = -1;
					String segment = (String) segments.elementAt(i);
					do {
						int start = spaceIndex + 1;
						spaceIndex = segment.indexOf(' ', start);
						if (spaceIndex >= 0) {
							wordSegs.addElement(segment.substring(start, spaceIndex + 1));
						} else if (start != segment.length()) {
							wordSegs.addElement(segment.substring(start));
						}
					} while (spaceIndex >= 0);
				}
				segments.clear();
				StringBuffer lineSeg = new StringBuffer();
				int segSize = wordSegs.size();
				for (int i = 0; i < segSize; i++) {
					lineSeg.append((String) wordSegs.elementAt(i));
					if (i + 1 < segSize) {
						RunTimePropertyValue.charsWidth(lineSeg.toString(), font, false);

						if (RunTimePropertyValue.charsWidth((String) wordSegs.elementAt(i + 1) + lineSeg.toString(), font, false) > maxWidth) {
							segments.add(lineSeg.toString());
							lineSeg = new StringBuffer();
						}
					} else {
						segments.add(lineSeg.toString());
					}
				}
			}

			FontMetrics metrics = null;
			float newHeight = 0;
			boolean isSetBefore = false;
			// The line height for this font is reused from fontHeights when present, otherwise
			// measured and stored there.
			if (fontHeights != null) {
				Object ret = fontHeights.get(font);
				if (ret != null) {
					isSetBefore = true;
					newHeight = ((Float) ret).floatValue();
				} else {
					isSetBefore = false;
				}
			}

			if (!isSetBefore) {
				metrics = RunTimePropertyValue.getFontMetrics(font);
				newHeight = metrics.getHeight() + (val > 0 ? val : 0);
				if (fontHeights == null) {
					fontHeights = new Hashtable();
					fontHeights.put(font, new Float(newHeight));
				} else {
					fontHeights.put(font, new Float(newHeight));
				}
			}

			// Without word wrap each piece is broken to maxWidth by Painter.lineBreaker; with it
			// the regrouped lines are used as they are.
			if (!wordWrap) {
				for (int i = 0, size = segments.size(); i < size; i++) {
					segStr = (String) segments.elementAt(i);
					Vector brokenLines = Painter.lineBreaker(segStr, maxWidth, font, propagate);
					for (int index = 0; index < brokenLines.size(); index++) {
						valueTxts.addElement((String) brokenLines.elementAt(index));
					}
				}
			} else {
				valueTxts.addAll(segments);
			}

			// The line count includes anything already in valueTxts. Height is in pixels:
			// propagate rounds the line height up before multiplying, so 15.0 gives 16 per line,
			// otherwise 15. Null text returns 0.
			int lineCount = valueTxts.size();

			if (propagate) {
				height = Math.round(newHeight + 0.5f) * lineCount;
			} else {
				if (metrics == null) {
					metrics = RunTimePropertyValue.getFontMetrics(font);
				}
				height = (int) newHeight * lineCount;
			}
		}

		return height;
	}

	/**
	 * spilt texts by segStart and by spaces, joining the words after maxLineCount - 1 into the last entry
	 * 
	 * @param text
	 *            String
	 * @param segStart
	 *            char
	 * @return Vector
	 */
	private Vector splitText(String text, char segStart, int maxLineCount) {
		Vector retVal = new Vector();
		Vector segs = new Vector();
		// Splits at segStart as measureText does, then cuts each piece after every space. If
		// maxLineCount is positive and exceeded, the first maxLineCount - 1 words stay and the
		// rest join into the last entry: "a b c d" with 2 gives "a " and "b c d".
		if (text != null) {
			boolean replaceSeg = !Character.isISOControl(segStart);
			String newText = Painter.adjustString(text);
			int segPos = -1;
			do {
				int start = segPos + 1;
				segPos = newText.indexOf(segStart, start);
				if (segPos >= 0) {
					if (replaceSeg) {
						retVal.addElement(newText.substring(start, segPos + 1));
					} else {
						retVal.addElement(newText.substring(start, segPos));
					}
				} else if (start != newText.length()) {
					retVal.addElement(newText.substring(start));
				}
			} while (segPos >= 0);

			// split individually.
			for (int index = 0; index < retVal.size(); index++) {
				segPos = -1;
				String segment = (String) retVal.elementAt(index);
				do {
					int start = segPos + 1;
					segPos = segment.indexOf(' ', start);

					if (segPos >= 0) {
						segs.addElement(segment.substring(start, segPos + 1));
					} else if (start != segment.length()) {
						segs.addElement(segment.substring(start));
					}
				} while (segPos >= 0);
			}
		}
		int segCount = segs.size();
		if (maxLineCount > 0 && segCount > maxLineCount) {
			Vector newTexts = new Vector(maxLineCount);
			StringBuffer lastText = new StringBuffer();
			for (int i = 0; i < segCount; i++) {
				if (i >= maxLineCount - 1) {
					lastText.append((String) segs.elementAt(i));
				} else {
					newTexts.add(segs.elementAt(i));
				}
			}
			newTexts.add(lastText.toString());
			segs = newTexts;
		}
		return segs;
	}

	/**
	 * measure the text width
	 * 
	 * @param valueTxts
	 *            Vector
	 * @param text
	 *            String
	 * @param font
	 *            Font
	 * @return int
	 */
	private int measureWidth(Vector valueTxts, String text, Font font, char segStart, boolean propagate) {
		int width = 0;
		// Returns the widest line in valueTxts in pixels; text is only checked for null, and a
		// null text returns the width of one "W".
		if (text != null) {
			for (int index = 0; index < valueTxts.size(); index++) {
				width = Math.max(width, RunTimePropertyValue.charsWidth((String) valueTxts.elementAt(index), font, false));
			}
			return width;
		}
		return RunTimePropertyValue.charsWidth("W", font, false);
	}

	/**
	 * layout the column title cell
	 * 
	 * @param title
	 *            TitleCellImpl
	 */
	public void layoutColTitle(TitleCellImpl title, String[] names, int startXOffset) {
		// if an invisible title axis template, don't draw it
		boolean isInvisible = true;
		// The column title is skipped when every column title template is invisible, or the array
		// is null; the title height is then left untouched.
		MiddleLevelTemplate[] templateArray = templates.getVctColHdTitle();
		if (templateArray != null) {
			for (int index = 0; index < templateArray.length; index++) {
				if (!RunTimePropertyValue.getBooleanPropertyByName(templateArray[index]
						.getBaseTemplate(), "Invisible")) {
					isInvisible = false;
					break;
				}
			}
		}

		if (isInvisible) {
			return;
		}

		String text = null;
		Vector vector = new Vector();

		MiddleLevelTemplate template = templates.getVctColHdTitle()[0];

		int colWidth = startXOffset;

		// The text is generated from names when the Text property is auto, otherwise taken from
		// the title cell's template.
		if (RunTimePropertyValue.isAutoProperty(title.getTemplate(), "Text")) {
			text = RunTimePropertyValue.getAutoTitleText(envImpl, template, (short) 11,
					names);
		} else {
			text = RunTimePropertyValue.getStringPropertyByName(title.getTemplate(),
					"Text");
		}
		title.setTitleText(text);

		int height = 0;
		int topInset = 0;
		int BOInset = 0;

		// Auto size uses the fixed auto height unless it is -1, which means measure: wrapped text
		// within the given width less padding, converted to pixels, or else one font line. Padding
		// is added only when the measured height is positive.
		if (RunTimePropertyValue.isAutoProperty(title.getTemplate(), "SizeUsed")) {
			height = RunTimePropertyValue.getAutoHeight(envImpl, template, (short) 11);

			if (height == -1) {
				int innerWidth = colWidth;
				Font font = propertyValue.getFont(envImpl, resolution, template, (short) 11, availableSpan);
				height = 0;
				int topPadding;
				int bottomPadding;

				boolean wrapChar = false;
				if (RunTimePropertyValue.isAutoProperty(title.getTemplate(), "WordWrap")) {
					wrapChar = RunTimePropertyValue.getAutoWordwrap(envImpl, template, (short) 11);
				} else {
					wrapChar = RunTimePropertyValue.getBooleanPropertyByName(title.getTemplate(),
							"WordWrap");
				}
				if (wrapChar) {
					int leftInset = 0;
					int rightInset = 0;

					int txtHeight = measureText(vector, text, Unit
							.convertUnitToPixel(innerWidth -
									(leftInset + rightInset
									+ RunTimePropertyValue.getLeftPadding(envImpl, template, (short) 11)
									+ RunTimePropertyValue.getRightPadding(envImpl, template, (short) 11)), resolution)
									, font, Painter.WRAPCHAR, false, false);

					height = Unit.convertPixelToUnit(txtHeight, resolution);

				} else {
					int txtHeight = RunTimePropertyValue.getFontMetrics(font).getHeight();
					height = Unit.convertPixelToUnit(txtHeight, resolution);
				}

				topPadding = RunTimePropertyValue.getTopPadding(envImpl, template, (short) 11);
				bottomPadding = RunTimePropertyValue.getBottomPadding(envImpl, template, (short) 11);
				int verInset = topInset + BOInset + topPadding + bottomPadding;

				// No text to draw here.
				if (height > 0) {
					height += verInset;
				}
			}
		} else {
			// A fixed size comes straight from the SizeUsed property.
			height = RunTimePropertyValue.getIntPropertyByName(title.getTemplate(), "SizeUsed");
		}

		// Only a positive height replaces the column title height.
		if (height > 0) {
			spaceInfo.setColumnTitleHeight(height);
		}
	}

	/**
	 * layout the row title cell
	 * 
	 * @param title
	 *            TitleCellImpl
	 */
	public void layoutRowTitle(TitleCellImpl title, String[] names, int[] alignArray) {

		// Invisible column levels collapse to height 0, as in adjustAxisVisibility.
		for (int i = 0; i < spaceInfo.getColumnDepth(); i++) {
			MiddleLevelTemplate template = this.templates.findDBHeader((short) 0, i);
			if (template != null) {
				boolean Invisible = RunTimePropertyValue.getBooleanPropertyByName(template
						.getBaseTemplate(), "Invisible");
				if (Invisible) {
					spaceInfo.setColumnHeaderHeightByDepth(i, 0);
				}
			}
		}

		// set the width and names which row's names is invisible
		// because row cell has column span=1,so this name's width can be set to 0
		for (int i = 0; i < spaceInfo.getRowDepth(); i++) {
			// Invisible row levels get width 0 and a blank name, so they take no space in the
			// title.
			MiddleLevelTemplate template = this.templates.findDBHeader((short) 1, i);
			if (template != null) {
				boolean Invisible = RunTimePropertyValue.getBooleanPropertyByName(template
						.getBaseTemplate(), "Invisible");
				if (Invisible) {
					spaceInfo.setRowHeaderWidthByDepth(i, 0);
					if (names.length > i) {
						names[i] = "";
					}
				}
			}
		}

		int lineCount = names.length;
		MiddleLevelTemplate template = templates.getVctRowHdTitle()[0];
		int bodyWidth = this.totalWidth - spaceInfo.getRowHeaderTotalWidth();

		boolean isInvisible = true;
		MiddleLevelTemplate[] templateArray = templates.getVctRowHdTitle();
		boolean[] isInvisibleArray = null;
		// The title counts as visible when any row title template is not invisible; a null array
		// keeps it invisible.
		if (templateArray != null) {
			isInvisibleArray = new boolean[templateArray.length];
			for (int index = 0; index < templateArray.length; index++) {
				// don't draw invisible row title and don't set invisible row title height
				boolean tmpInvisible = RunTimePropertyValue
						.getBooleanPropertyByName(templateArray[index].getBaseTemplate(),
								"Invisible");
				isInvisibleArray[index] = tmpInvisible;
				if (!tmpInvisible) {
					isInvisible = false;
				}
			}
		}

		// The title text joins the names of visible levels, and names of invisible levels are
		// blanked. With no templates the title text is empty.
		StringBuffer titleText = new StringBuffer();
		for (int index = 0;index < lineCount; index++) {
			if (isInvisibleArray == null) {
				continue;
			} else {
				if (isInvisibleArray.length > index) {
					if (isInvisibleArray[index]) {
						names[index] = "";
					} else {
						titleText.append(names[index]);
					}
				}
			}
		}
		title.setTitleText(titleText.toString());
		title.setTexts(names);

		int[] txtWidth = new int[lineCount];
		int[][] txtBounds = new int[lineCount][4];
		int location = 0;
		Font font = propertyValue.getFont(envImpl, resolution, template, (short) 12, availableSpan);
		FontMetrics metrics = RunTimePropertyValue.getFontMetrics(font);
		// Text height is the font line height plus its descent, each converted to units.
		int textHeight = Unit.convertPixelToUnit(metrics.getHeight(), resolution)
				+ Unit.convertPixelToUnit(metrics.getDescent(), resolution);

		// The title strip takes that height only when the title is visible and no column header or
		// title space is reserved yet.
		if (!isInvisible && spaceInfo.getColumnTitleHeight() == 0 && spaceInfo.getColumnHeaderTotalHeight() == 0) {
			spaceInfo.setColumnTitleHeight(textHeight);
		}

		// Names are laid left to right, each starting at its level, and bottom-aligned to the
		// column header area: y = header total + title height - text height. Example: 40 + 20 - 15
		// gives 45.
		for (int index = 0; index < lineCount; index++) {
			txtBounds[index][0] = location;
			txtBounds[index][1] = spaceInfo.getColumnHeaderTotalHeight() + spaceInfo.getColumnTitleHeight()
					- textHeight;
			txtWidth[index] = Unit.convertPixelToUnit(RunTimePropertyValue.charsWidth(names[index], font, false), resolution);
			txtBounds[index][2] = txtWidth[index];
			txtBounds[index][3] = textHeight;

			title.setTextCoordinate(txtBounds);
			int childLeftInset = RunTimePropertyValue.getLeftPadding(envImpl, template, (short) 12);
			int childRightInset = RunTimePropertyValue.getRightPadding(envImpl, template, (short) 12);

			int horSum = childLeftInset + childRightInset;

			int parentLeftInset = RunTimePropertyValue.getLeftPadding(envImpl, template, (short) 12);
			int parentRightInset = RunTimePropertyValue.getRightPadding(envImpl, template, (short) 12);
			int parentHorSum = parentLeftInset + parentRightInset;

			// A level with non-zero width that is narrower than its name plus padding is widened
			// to fit; collapsed levels stay at 0.
			if (spaceInfo.getRowHeaderWidth()[index] != 0 && spaceInfo.getRowHeaderWidth()[index] < txtWidth[index] + horSum) {
				spaceInfo.setRowHeaderWidthByDepth(index, txtWidth[index] + horSum);
			}
			Vector sizes = new Vector();
			sizes.add(names[index]);

			Box innerBox = new Box(txtBounds[index][0] + childLeftInset, txtBounds[index][1] + parentLeftInset,
					spaceInfo.getRowHeaderWidth()[index] - horSum, textHeight - parentHorSum);
			// Only the aligned x from layoutLines is kept. alignArray must hold an entry for each
			// name.
			txtBounds[index][0] = layoutLines(innerBox, sizes, new int[] { alignArray[index] }, new Font[] { font })[0][0];
			location += spaceInfo.getRowHeaderWidth()[index];
		}
	}

	/**
	 * layout the column members
	 * 
	 * @param cell
	 *            DimensionCellImpl
	 */
	public int layoutColMember(DimensionCellImpl cell, boolean reportNull, boolean baseOnLastRowChild,
			boolean justGetContentSpace, int availableContentSpace) {
		// the compute method may need the column span info
		int fitWidth = 0;

		for (int indexX = 0; indexX < cell.getColSpan(); indexX++) {
			fitWidth += spaceInfo.getBodyBlockWidth(cell.getPosition() + indexX);
		}
		MiddleLevelTemplate template = templates.getVctColDBHeader()[cell.getDepth()];

		int parentRequiredWidth = 0;
		int height = 0;
		// Auto size uses the fixed auto height unless it is -1, which means the member text is
		// measured.
		if (RunTimePropertyValue.isAutoProperty(cell.getTemplate(), "SizeUsed")) {

			height = RunTimePropertyValue.getAutoHeight(envImpl, template, (short) 11);

			if (height == -1) {
				Font font = propertyValue.getFont(envImpl, resolution, template, (short) 11, availableSpan);

				height = 0;

				int leftInset = 0;
				int RINset = 0;
				boolean wrapChar = false;
				if (RunTimePropertyValue.isAutoProperty(cell.getTemplate(), "WordWrap")) {
					wrapChar = RunTimePropertyValue.getAutoWordwrap(envImpl, template, (short) 11);
				} else {
					wrapChar = RunTimePropertyValue.getBooleanPropertyByName(cell.getTemplate(),
							"WordWrap");
				}
				// Wrapped text: the widest line after splitting at the wrap character and spaces,
				// plus padding, becomes the minimum body column width.
				if (wrapChar) {
					String cn = RunTimePropertyValue.getStringPropertyByName(template.getBaseTemplate(),
							"BLColumnName");

					String text = VATools.formatValueToString(cell.getCurrentMemberValue(), buildFormat(cell
							.getCurrentMemberValue().getSqlType(), RunTimePropertyValue.getFormatPattern(
							envImpl, template, (short) 11, cell.getCurrentMemberValue().getSqlType())), envImpl, cn);

					Vector textVector = splitText(text, Painter.WRAPCHAR, Integer.MAX_VALUE);
					int size = 0;
					for (int index = 0; index < textVector.size(); index++) {
						size = Math.max(size, RunTimePropertyValue.charsWidth((String) textVector.elementAt(index), font, false));
					}
					int txtWidth = Unit.convertPixelToUnit(size, resolution);

					int innerSumWidth = leftInset + RINset
							+ RunTimePropertyValue.getLeftPadding(envImpl, template, (short) 11)
							+ RunTimePropertyValue.getRightPadding(envImpl, template, (short) 11);

					txtWidth += innerSumWidth;

					// Every axis arrangement except a Y axis alone flags a relayout here.
					if ((!spaceInfo.isHasYAxis() || spaceInfo.isHasXAxis())) {
						needsRelayout = true;
					}
					if (txtWidth > spaceInfo.getBodyColumnWidth(0)) {
						spaceInfo.setBodyColumnWidth(0, txtWidth);
					}

					textVector = new Vector();
					// The wrap width is the body column width less padding, or the available
					// content space less padding when that is larger.
					int spanWidth = spaceInfo.getBodyColumnWidth(0) - innerSumWidth;
					if (availableContentSpace - innerSumWidth > 0) {
						spanWidth = Math.max(availableContentSpace - innerSumWidth, spanWidth);
					}
					int txtHeight = measureText(textVector, text, Unit.convertUnitToPixel(spanWidth, resolution), font,
							Painter.WRAPCHAR, false, true);
					height = Unit.convertPixelToUnit(txtHeight, resolution);

					// reset the bottom min width & height
					if (baseOnLastRowChild) {
						// For bottom members the rotated size is recorded: the full text width
						// plus top and bottom padding raises the minimum member width, and the
						// widest wrapped line raises the maximum word width. The minimum bottom
						// height is set once, from horizontal padding plus one font line.
						txtHeight = Unit.convertPixelToUnit(RunTimePropertyValue.charsWidth(text, font, false),
								resolution)
								+ (RunTimePropertyValue.getTopPadding(envImpl, template, (short) 11)
										+ RunTimePropertyValue.getBottomPadding(envImpl, template, (short) 11)
										+ leftInset + RINset);
						if (spaceInfo.getColDMemberMinWidth() < txtHeight) {
							spaceInfo.setColDMemberMinWidth(txtHeight);
						}
						if (txtWidth > spaceInfo.getColDMaxWordWidth()) {
							spaceInfo.setColDMaxWordWidth(txtWidth);
						}

						if (spaceInfo.getMinBottomHeight() == 0) {
							int hei = RunTimePropertyValue.getFontMetrics(font).getHeight();
							spaceInfo.setMinBottomHeight(innerSumWidth + Unit.convertPixelToUnit(hei, resolution));
						}
					}
				} else {
					// Unwrapped text: the full text width plus padding raises the body column
					// width, and the height is one font line; the bottom member sizes are recorded
					// as above.
					String cn = RunTimePropertyValue.getStringPropertyByName(template.getBaseTemplate(),
							"BLColumnName");

					String text = VATools.formatValueToString(cell.getCurrentMemberValue(), buildFormat(cell
							.getCurrentMemberValue().getSqlType(), RunTimePropertyValue.getFormatPattern(
							envImpl, template, (short) 11, cell.getCurrentMemberValue().getSqlType())), envImpl, cn);

					int txtWidth = Unit.convertPixelToUnit(RunTimePropertyValue.charsWidth(text, font, false), resolution);
					int innerSumWidth = leftInset + RINset
							+ RunTimePropertyValue.getLeftPadding(envImpl, template, (short) 11)
							+ RunTimePropertyValue.getRightPadding(envImpl, template, (short) 11);

					txtWidth = txtWidth + innerSumWidth;
					if (txtWidth > spaceInfo.getBodyColumnWidth(0)) {
						spaceInfo.setBodyColumnWidth(0, txtWidth);
					}

					height = Unit.convertPixelToUnit(RunTimePropertyValue.getFontMetrics(font).getHeight(), resolution);

					if (baseOnLastRowChild) {
						int txtHeight = Unit.convertPixelToUnit(RunTimePropertyValue.charsWidth(text, font, false),
								resolution)
								+ (RunTimePropertyValue.getTopPadding(envImpl, template, (short) 11)
										+ RunTimePropertyValue.getBottomPadding(envImpl, template, (short) 11)
										+ leftInset + RINset);

						if (spaceInfo.getColDMemberMinWidth() < txtHeight) {
							spaceInfo.setColDMemberMinWidth(txtHeight);
						}
						if (txtWidth > spaceInfo.getColDMaxWordWidth()) {
							spaceInfo.setColDMaxWordWidth(txtWidth);
						}

						if (spaceInfo.getMinBottomHeight() == 0) {
							int hei = RunTimePropertyValue.getFontMetrics(font).getHeight();
							spaceInfo.setMinBottomHeight(innerSumWidth + Unit.convertPixelToUnit(hei, resolution));
						}
					}
				}
			}
		} else {
			height = RunTimePropertyValue.getIntPropertyByName(cell.getTemplate(), "SizeUsed");
		}

		int topInset = 0;

		int BOInset = 0;
		// Content height plus the header template's top and bottom padding.
		int sumRowHeight = height
				+ (topInset + BOInset
						+ RunTimePropertyValue.getTopPadding(envImpl, template, (short) 11) + RunTimePropertyValue
						.getBottomPadding(envImpl, template, (short) 11));

		// With justGetContentSpace the height is returned before any header or axis height is
		// touched; reLayoutColumnHeader relies on this.
		if (justGetContentSpace) {
			return sumRowHeight;
		}

		int size = 0;

		// Otherwise the header level height, or for bottom members the bottom axis height, is
		// raised to the content height and never lowered here.
		if (!baseOnLastRowChild) {
			if (spaceInfo.getColumnHeaderHeight()[cell.getDepth()] < sumRowHeight) {
				int addHeight = sumRowHeight - spaceInfo.getColumnHeaderHeight()[cell.getDepth()];
				spaceInfo.setColumnHeaderHeightByDepth(cell.getDepth(), sumRowHeight);
				int viewHeight = totalHeight + addHeight;
				if (viewHeight > spaceInfo.getDataWidowSize()[1]) {
					int rowCount = spaceInfo.getCurrentRowEnd();

					for (int row = rowCount; row >= spaceInfo.getCurrentRowPosition(); row--) {

						size += spaceInfo.getBodyBlockHeight(row);
						if (size >= addHeight) {
							break;
						}
					}
				}
			}
		} else {
			if (spaceInfo.getBottomAxisHeight() < sumRowHeight) {
				int addHeight = sumRowHeight - spaceInfo.getBottomAxisHeight();
				spaceInfo.setBottomAxisHeight(sumRowHeight);
				int viewHeight = totalHeight + addHeight;
				if (viewHeight > spaceInfo.getDataWidowSize()[1]) {

					int rowCount = spaceInfo.getCurrentRowEnd();
					for (int row = rowCount; row >= spaceInfo.getCurrentRowPosition(); row--) {
						size += spaceInfo.getBodyBlockHeight(row);
						if (size >= addHeight) {
							break;
						}
					}
				}
			}
		}
		if (!reportNull) {
			parentRequiredWidth = 0;
		}
		return parentRequiredWidth;
	}

	/**
	 * after the col content is well set, reset the col header size
	 * 
	 * @param cell
	 *            CombineCellImpl
	 * @param bottomVal
	 *            boolean
	 */
	public void reLayoutColumnHeader(CombineCellImpl cell, boolean bottomVal, String[] names) {
		// Bottom header rows are skipped unless a relayout was flagged; column header rows are
		// always processed.
		if (!needsRelayout) {
			if (bottomVal) {
				return;
			}
		}
		List rowList = cell.getChildrenCells();
		int rows = rowList.size();

		boolean isTitle = false;
		int increasement = 0;
		for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
			Cell[] row = (Cell[]) rowList.get(rowIndex);
			if (row == null) {
				continue;
			}
			int maxInnerHeight = 0;
			// Finds the tallest content height among the row's dimension cells without changing
			// header heights. A title cell ends the row scan and shifts the depth index of later
			// rows down by one.
			for (int colIndex = 0; colIndex < row.length; colIndex++) {
				if (row[colIndex] instanceof TitleCellImpl) {
					// avoid the title cell affect the dimension
					isTitle = true;
					increasement = 1;
					break;
				} else {
					isTitle = false;
				}
				if (row[colIndex] instanceof DimensionCellImpl) {
					int width = ((DimensionCellImpl) row[colIndex]).getWidth();
					int sumRowHeight = layoutColMember((DimensionCellImpl) row[colIndex], false, bottomVal, true,
							width);
					if (sumRowHeight > maxInnerHeight) {
						maxInnerHeight = sumRowHeight;
					}
				}
			}

			// Bottom rows: the bottom axis height becomes the content height when the header
			// height at this row index is larger.
			if (bottomVal) {
				if (maxInnerHeight > 0 && spaceInfo.getColumnHeaderHeight()[rowIndex] > maxInnerHeight) {
					spaceInfo.setBottomAxisHeight(maxInnerHeight);
				}
			} else {
				// Title rows and header levels only shrink here to the content height.
				if (isTitle) {
					if (maxInnerHeight > 0 && spaceInfo.getColumnTitleHeight() > maxInnerHeight) {
						spaceInfo.setColumnTitleHeight(maxInnerHeight);
					}
				} else if (maxInnerHeight > 0 && spaceInfo.getColumnHeaderHeight()[rowIndex - increasement] > maxInnerHeight) {
					spaceInfo.setColumnHeaderHeightByDepth(rowIndex - increasement, maxInnerHeight);
				} else {
					// With only a Y axis, a header level that is too small grows instead, and its
					// new height divided by the number of body rows is taken off body row 0.
					// Example: height 30 and 3 body rows subtract 10; no body rows count as 1.
					if (spaceInfo.isHasYAxis() && !spaceInfo.isHasXAxis()) {
						if (spaceInfo.getColumnHeaderHeight()[rowIndex - increasement] < maxInnerHeight) {

							spaceInfo.setColumnHeaderHeightByDepth(rowIndex - increasement, maxInnerHeight);

							int bodyRows = vctCell.getVCTBody().getChildrenCells().size();

							if (bodyRows == 0) {
								bodyRows = 1;
							}

							int newHeight = spaceInfo.getColumnHeaderHeight()[rowIndex - increasement] / bodyRows;
							spaceInfo.setBodyRowHeight(0, spaceInfo.getBodyRowHeight(0) - newHeight);
						}
					}
				}
			}
		}
	}

	/**
	 * return the content height&setter row height when display in bottomAxis
	 * @param cell
	 * @return int
	 */
	public int layoutColBottomMemeber(AxisCellImpl cell) {
		int viewHeight=0;
		if (viewHeight>spaceInfo.getCurrentRowEnd()-spaceInfo.getCurrentRowPosition()) {
			viewHeight=0;
		} 
		
		return viewHeight;
	}
	
	/**
	 * layout the row members
	 * 
	 * @param cell
	 *            DimensionCellImpl
	 */
	public int layoutRowMember(DimensionCellImpl cell, boolean baseOnLeftChild) {
		// the compute method may need the row span info
		int rowHeight = 0;
		for (int i = 0; i < cell.getRowSpan(); i++) {
			rowHeight += spaceInfo.getBodyBlockHeight(cell.getPosition() + i);
		}

		MiddleLevelTemplate template = templates.getVctRowDBHeader()[cell.getDepth()];
		int rowHeaderWidth = 0;

		// Auto size uses the fixed auto width unless it is -1, which means the member text is
		// measured.
		if (RunTimePropertyValue.isAutoProperty(cell.getTemplate(), "SizeUsed")) {
			int width = RunTimePropertyValue.getAutoWidth(envImpl, template, (short) 12);

			if (width == -1) {
				int availableHeightContributions = availableHeight(cell);
				Font font = propertyValue.getFont(envImpl, resolution, template, (short) 12, availableSpan);

				boolean wrapChar = false;
				if (RunTimePropertyValue.isAutoProperty(cell.getTemplate(), "WordWrap")) {
					wrapChar = RunTimePropertyValue.getAutoWordwrap(envImpl, template, (short) 12);
				} else {
					wrapChar = RunTimePropertyValue.getBooleanPropertyByName(cell.getTemplate(),
							"WordWrap");
				}
				// Wrapped text: the line limit is the available height divided by one line height,
				// rounded down, so words past the limit join the last line; 100 units at 14 per
				// line allow 7 lines. The widest resulting line gives the width. A zero line
				// height leaves the limit at 0, which means no limit.
				if (wrapChar) {
					int height = Unit.convertPixelToUnit(RunTimePropertyValue.getFontMetrics(font).getHeight(), resolution);
					int maxLineCount = 0;
					if (height != 0) {
						// round down
						maxLineCount = availableHeightContributions / height;
					} else {
						int defaultLineCount = 660;
					}
					String cn = RunTimePropertyValue.getStringPropertyByName(template.getBaseTemplate(),
							"BLColumnName");
					String text = VATools.formatValueToString(cell.getCurrentMemberValue(), buildFormat(cell
							.getCurrentMemberValue().getSqlType(), RunTimePropertyValue.getFormatPattern(
							envImpl, template, (short) 12, cell.getCurrentMemberValue().getSqlType())), envImpl, cn);

					int length = text.length();
					Vector textVector = splitText(text, Painter.WRAPCHAR, maxLineCount);
					int txtWidth = measureWidth(textVector, text, font, Painter.WRAPCHAR, false);
					width = Unit.convertPixelToUnit(txtWidth, resolution);
				} else {
					String stringPropertyByName = RunTimePropertyValue.getStringPropertyByName(template
							.getBaseTemplate(), "BLColumnName");
					String txt = VATools.formatValueToString(cell.getCurrentMemberValue(), buildFormat(cell
							.getCurrentMemberValue().getSqlType(), RunTimePropertyValue.getFormatPattern(
							envImpl, template, (short) 12, cell.getCurrentMemberValue().getSqlType())), envImpl, stringPropertyByName);

					int txtWidth = RunTimePropertyValue.charsWidth(txt, font, false);
					width = Unit.convertPixelToUnit(txtWidth, resolution);
				}
			}

			// Left and right padding are added to the measured or auto width.
			int leftInset = 0;
			int RINset = 0;
			rowHeaderWidth = width + (leftInset + RINset
					+ RunTimePropertyValue.getLeftPadding(envImpl, template, (short) 12)
					+ RunTimePropertyValue.getRightPadding(envImpl, template, (short) 12));
		} else {
			rowHeaderWidth = RunTimePropertyValue.getIntPropertyByName(cell.getTemplate(), "SizeUsed");
		}

		int bdWidth = 0;
		// The row header level is widened to this width and never narrowed here; the method
		// returns 0.
		if (spaceInfo.getRowHeaderWidth()[cell.getDepth()] < rowHeaderWidth) {
			int addWidth = rowHeaderWidth - spaceInfo.getRowHeaderWidth()[cell.getDepth()];
			spaceInfo.setRowHeaderWidthByDepth(cell.getDepth(), rowHeaderWidth);
			int viewWidth = totalWidth + addWidth;
			if (viewWidth > spaceInfo.getDataWidowSize()[0]) {
				int columnCount = spaceInfo.getCurrentColumnEnd();
				for (int col = columnCount; col >= spaceInfo.getCurrentColumnPosition(); col--) {
					bdWidth += spaceInfo.getBodyBlockWidth(col);
					if (bdWidth >= addWidth) {
						break;
					}
				}

			}
		}
		return 0;
	}

	/**
	 * calculate the height avail for row members in this dimension
	 * 
	 * @param cell
	 *            DimensionCellImpl
	 * @return int
	 */
	private int availableHeight(DimensionCellImpl cell) {
		// Adds the body row height of each spanned row once per Y axis. Example: rows 4 and 5 with
		// heights 20 and 30 and 2 axes give 100.
		int sum = 0;
		int lineCount = spaceInfo.getMaxYAxis();

		for (int i = 0; i < cell.getRowSpan(); i++) {
			for (int j = 0; j < lineCount; j++) {
				sum += spaceInfo.getBodyRowHeight(cell.getPosition() + i);
			}
		}

		return sum;
	}

	/**
	 * all the displayobjects can be set here, just distribute the positions
	 * <p>
	 * 
	 * @param bodyCell
	 *            BodyCellImpl
	 * @param axisAliasValueLists
	 *            List
	 * @param page
	 *            int
	 * @param displayObjects
	 *            List
	 * @param sizeUsed
	 *            boolean
	 * @return int[]
	 */
	public int[] layoutBodyCell(BodyCellImpl bodyCell, List axisAliasValueLists, int page,
			List displayObjects, AxisCellImpl[] xAxis, AxisCellImpl[] yAxis, boolean sizeUsed) {
		int[] requireSize = new int[] { 0, 0 };
		boolean isNormalText = false;
		boolean isNormalBody = false;
		boolean isLineText = false;
		int row = bodyCell.getXIndex();
		int col = bodyCell.getYIndex();
		// The display type for this page and cell decides the branch below; the branch also sets
		// textWrap for later calls.
		JetRptVCTDisplayType type = RunTimePropertyValue.findBodyDisplayObject(page, row, col, displayObjects);
		bodyCell.setEnv(envImpl);

		// Text mode covers a text display, or an auto display with no axes. Line and bar displays,
		// and auto with only a Y axis, go to the label-size branch.
		if ((type instanceof JetRptVCTDispTypeAuto) && !spaceInfo.isHasXAxis() && !spaceInfo.isHasYAxis()
				|| type instanceof JetRptVCTDispTypeText) {
			isNormalText = true;
			textWrap = true;
		} else if (type instanceof JetRptVCTDispTypeShape) {
			// just for shape display
			isNormalBody = true;
			textWrap = false;
		} else if (type instanceof JetRptVCTDispTypeLine || type instanceof JetRptVCTDispTypeBar
				|| (type instanceof JetRptVCTDispTypeAuto) && !spaceInfo.isHasXAxis() && spaceInfo.isHasYAxis()) {
			isLineText = true;
			textWrap = false;
		} else {
			textWrap = false;
		}

		bodyCell.setDisplayTypeTemplate(type);
		MiddleLevelTemplate template = templates.getVctBody()[row][col];

		if (isNormalText) {
			// Get this function as the text in coordinate value may be generated.
			spaceInfo.getCoordManager();
			Vector values = bodyCell.getValues();
			Vector valueCollector = new Vector();

			List coordinateValue = bodyCell.getCoordinateValues();

			boolean isGeneratedText = false;
			// Without values, placeholder VARCHAR values "123" are made, one per alias value list,
			// and added to the cell's body values; the text objects then show that placeholder.
			if (values == null) {
				values = new Vector();
				for (int index = 0; index < axisAliasValueLists.size(); index++) {
					Vector value = new Vector();
					DbColDesc colDesc = new DbColDesc(null, Types.VARCHAR, 32, 0, 0, false);
					DbValue dbValue = DbValue.makeDbValue(colDesc);
					dbValue.setValue("123");
					value.add(dbValue);

					values.add(value);

					// add body value into the values vector
					bodyCell.addBodyValues(index, dbValue);
				}
				isGeneratedText = true;
			}

			if (values == null) {
				return requireSize;
			}
			if (type != null) {
				Vector textObjs = new Vector();
				MiddleLevelTemplate bodyTemplate = templates.findBody(bodyCell.getXIndex(), bodyCell
						.getYIndex());

				int topOuterInset = 0;
				int verSum = topOuterInset + topOuterInset
						+ RunTimePropertyValue.getTopPadding(envImpl, bodyTemplate, (short) 13)
						+ RunTimePropertyValue.getBottomPadding(envImpl, bodyTemplate, (short) 13);

				int horSum = topOuterInset + topOuterInset
						+ RunTimePropertyValue.getLeftPadding(envImpl, bodyTemplate, (short) 13)
						+ RunTimePropertyValue.getRightPadding(envImpl, bodyTemplate, (short) 13);

				// The visible column count is end - position + 1, or 1 when the range is empty.
				// Example: positions 2 to 5 give 4.
				int bodyColCount = spaceInfo.getCurrentColumnEnd() - spaceInfo.getCurrentColumnPosition();
				if (bodyColCount <= 0) {
					bodyColCount = 1;
				} else {
					bodyColCount += 1;
				}

				int bodyRowCount = spaceInfo.getCurrentRowEnd() - spaceInfo.getCurrentRowPosition();
				if (bodyRowCount <= 0) {
					bodyRowCount = 1;
				} else {
					bodyRowCount += 1;
				}

				spaceInfo.getMaxBodyViewWidth();

				// A column's share of the view width, less body padding, but not below body column
				// 0. maxBodyViewWidth keeps the smallest positive share seen across calls.
				int colBodyWidth = (spaceInfo.getViewSize()[0] - spaceInfo.getRowHeaderTotalWidth()) / bodyColCount;
				colBodyWidth -= horSum;

				if (colBodyWidth < spaceInfo.getBodyColumnWidth(0)) {
					colBodyWidth = spaceInfo.getBodyColumnWidth(0);
				}

				if (spaceInfo.getMaxBodyViewWidth() <= 0 || colBodyWidth > 0 && colBodyWidth < spaceInfo.getMaxBodyViewWidth()) {
					spaceInfo.setMaxBodyViewWidth(colBodyWidth);
				}

				int startY = 0;

				// A row's share of the view height after the column headers and bottom axis, less
				// vertical padding.
				int rowBodyHeight = (spaceInfo.getViewSize()[1] - spaceInfo.getColumnHeaderTotalHeight() - spaceInfo
						.getBottomAxisHeight())
						/ bodyRowCount;
				rowBodyHeight -= verSum;

				int lineCount = values.size();

				int lineWidth = 0;

				int lineHeight = 0;

				// Several value lines with no axes switch every later cell to flowed layout.
				if (wholePixel) {
					if (!spaceInfo.isHasXAxis() && !spaceInfo.isHasYAxis() && lineCount > 1) {
						// layout body text from left to right
						wholePixel = false;
					}
				}

				// One text object per value line, sized by buildTextObj.
				for (int i = 0; i < lineCount; i++) {
					TextObj textObj = buildTextObj((Vector) values.elementAt(i), valueCollector, bodyCell,
							(List) axisAliasValueLists.get(i), sizeUsed, isGeneratedText);
					textObjs.add(textObj);
				}
				int outterContentHeight = lineHeight + startY;
				if (lineWidth >= spaceInfo.getBodyColumnWidth(0)) {
					outterContentHeight = Math.min(outterContentHeight, rowBodyHeight);
				}

				bodyCell.setTextObjs(textObjs);
			} else if (JRLog.isError(2)) {
				JRLog.error(2, "Body get no display type info." + " x index is:" + row + ". y index is:" + col);
			}
		} else if (isNormalBody) {
			// just for shape display
			if (sizeUsed && !spaceInfo.isHasXAxis() && !spaceInfo.isHasYAxis()) {

				// Shape display resizes only when sizeUsed is set and there are no axes. The
				// shapes are flowed in lines no wider than a column's share of the view.
				spaceInfo.getMaxBodyViewWidth();

				int bodyColCount = spaceInfo.getCurrentColumnEnd() - spaceInfo.getCurrentColumnPosition();
				if (bodyColCount <= 0) {
					bodyColCount = 1;
				} else {
					bodyColCount += 1;
				}

				int bodyRowCount = spaceInfo.getCurrentRowEnd() - spaceInfo.getCurrentRowPosition();
				if (bodyRowCount <= 0) {
					bodyRowCount = 1;
				} else {
					bodyRowCount += 1;
				}

				int shapeGap = Unit.convertInchToUnit(0.07);

				boolean isPercent = bodyCell.isBindFieldOnSizeLegend();
				int stand = Unit.convertInchToUnit(0.04);

				int width = Unit.convertPixelToUnit(32, resolution);
				int lineWidth = 0;
				int lineHeight = 0;

				int concernWidth = 0;
				int currentHeight = 0;

				templates.findBody(bodyCell.getXIndex(), bodyCell.getYIndex());

				int topInset = 0;
				int leftPadding = 0;

				int colBodyWidth = (spaceInfo.getViewSize()[0] - spaceInfo.getRowHeaderTotalWidth()) / bodyColCount;
				colBodyWidth -= leftPadding;

				if (colBodyWidth < spaceInfo.getBodyColumnWidth(0)) {
					colBodyWidth = spaceInfo.getBodyColumnWidth(0);
				}

				if (spaceInfo.getMaxBodyViewWidth() <= 0 || colBodyWidth > 0 && colBodyWidth < spaceInfo.getMaxBodyViewWidth()) {
					spaceInfo.setMaxBodyViewWidth(colBodyWidth);
				}

				int rowBodyHeight = (spaceInfo.getViewSize()[1] - spaceInfo.getColumnHeaderTotalHeight() - spaceInfo
						.getBottomAxisHeight())
						/ bodyRowCount;
				rowBodyHeight -= topInset;

				if (sizeHandle == null) {
					// The "Show shapes based on" is only available for body.
					sizeHandle = envImpl.getEnvInfo().getLegendEnv().getSizeLegendManager().getSizeLegendHandle(
							(short) 0, bodyCell.getDisplayTypeTemplate(), (short) 6);
				}

				ShapeLegendHandle shapeHandle = envImpl.getEnvInfo().getLegendEnv().getShapeLegendManager()
						.getShapeLegendHandle((short) 0, bodyCell
								.getDisplayTypeTemplate());

				for (int i = 0; i < axisAliasValueLists.size(); i++) {
					List bodyValue = (List) axisAliasValueLists.get(i);
					double percentage = sizeHandle.getSizePercentage(bodyValue);

					int valueCount = bodyValue.size();
					DbValue[] values = new DbValue[valueCount];

					for (int valueIndex = 0; valueIndex < valueCount; valueIndex++) {
						values[valueIndex] = (DbValue) bodyValue.get(valueIndex);
					}

					NodeShape shapeNode = shapeHandle.getShapeElement(values);

					int imgWidth = 0;
					int eachHeight = 0;
					// With a size legend bound, each shape is the 32 pixel base less a small
					// margin, scaled by the size percentage, plus a gap; otherwise the shape's own
					// pixel size is scaled the same way.
					if (isPercent) {
						imgWidth = (int) ((width - stand) * percentage) + shapeGap;
						eachHeight = (int) ((width - stand) * percentage) + shapeGap;
					} else {
						int itemHeight = Unit.convertPixelToUnit(shapeNode.getHeight(), resolution);
						imgWidth = (int) ((Unit.convertPixelToUnit(shapeNode.getWidth(), resolution) - shapeGap)
								* percentage) + shapeGap;
						eachHeight = (int) ((itemHeight - shapeGap) * percentage) + shapeGap;
					}

					// Running line width: when it passes the column share, the line breaks, its
					// height is added and the new line starts with this shape. concernWidth keeps
					// the widest closed line. Example: share 100 and shapes 40 wide: the third
					// shape reaches 120, so the line of 80 closes and the next starts at 40.
					lineWidth += imgWidth;

					if (eachHeight > lineHeight) {
						lineHeight = eachHeight;
					}

					if (lineWidth + leftPadding > colBodyWidth) {
						// line break
						currentHeight += lineHeight;
						lineHeight = eachHeight;

						if (lineWidth - imgWidth > concernWidth) {
							concernWidth = lineWidth - imgWidth;
						}

						lineWidth = imgWidth;
					} else {
						if (lineWidth > concernWidth) {
							concernWidth = lineWidth;
						}
					}
				}
				// Total height is the closed lines plus the open one, capped at a row share when
				// the content is at least the body width. Body width and height then only grow.
				int outterContentHeight = currentHeight + lineHeight;
				if (concernWidth + leftPadding >= spaceInfo.getBodyColumnWidth(0)) {
					outterContentHeight = Math.min(outterContentHeight, rowBodyHeight);
				}

				if (sizeUsed && !spaceInfo.isHasXAxis() && !spaceInfo.isHasYAxis()) {
					if (concernWidth + leftPadding > spaceInfo.getBodyColumnWidth(0)) {
						spaceInfo.setBodyColumnWidth(0, concernWidth + leftPadding);
						needsRelayout = true;
					}
					if (outterContentHeight + topInset > spaceInfo.getBodyRowHeight(0)) {
						spaceInfo.setBodyRowHeight(0, outterContentHeight + topInset);
					}
				}
			}
		} else if (isLineText) {
			// Label branch, only with a Y axis and no X axis: measures the data labels of each
			// series.
			if (spaceInfo.isHasYAxis() && !spaceInfo.isHasXAxis()) {
				Vector values = bodyCell.getValues();
				MiddleLevelTemplate legendTemplate = templates.findLegend(bodyCell.getDisplayTypeTemplate(),
						(short) 19);

				int seriesRealCount = 0;
				if (values != null) {
					seriesRealCount = values.size();
				}
				int valueCount = 0;
				if (legendTemplate.getBaseTemplate() instanceof JetRptVCTDataLabelLegend) {
					valueCount = ((JetRptVCTDataLabelLegend) (legendTemplate.getBaseTemplate()))
							.getBLBoundFields().size();
				}

				MiddleLevelTemplate bodyTemplate = templates.findBody(bodyCell.getXIndex(), bodyCell.getYIndex());
				int outerInset = 0;
				int horSum = outerInset + outerInset
						+ RunTimePropertyValue.getLeftPadding(envImpl, bodyTemplate, (short) 13)
						+ RunTimePropertyValue.getRightPadding(envImpl, bodyTemplate, (short) 13);

				int maxWidth = 0;
				int colHeight = 0;
				// For each series up to the bound field count of a data label legend (0 for other
				// legends), width is the widest formatted value and height one font line per
				// value. A pattern that fails falls back to the raw value string.
				for (int i = 0; i < valueCount; i++) {
					if (seriesRealCount > i) {
						Vector values2 = (Vector) values.elementAt(i);
						int labelWidth = 0;
						int labelHeight = 0;
						if (values2 != null) {
							List qnames = templates.getDataLabelQNames(bodyCell.getDisplayTypeTemplate());
							for (int j = 0; j < values2.size(); j++) {
								DbValue value = (DbValue) values2.elementAt(j);
								Font font = propertyValue.getFont(envImpl, resolution, legendTemplate,
										(short) 13, j);
								String qname = null;
								if (qnames != null && qnames.size() > j) {
									qname = (String) qnames.get(j);
								}
								String text = null;
								try {
									text = VATools.formatValueToString(value, buildFormat(value.getSqlType(),
											RunTimePropertyValue.getFormatPattern(envImpl, legendTemplate,
													(short) 13, value.getSqlType(), qname)), envImpl, qname);
								} catch (IllegalArgumentException e) {
									text = value.toString();
								}
								int size = RunTimePropertyValue.charsWidth(text, font, false);
								labelHeight += Unit.convertPixelToUnit(
										RunTimePropertyValue.getFontMetrics(font).getHeight(), resolution);
								labelWidth = Math.max(labelWidth, Unit.convertPixelToUnit(size, resolution));
							}

						}
						maxWidth = Math.max(maxWidth, labelWidth);
						colHeight = Math.max(colHeight, labelHeight);
					}
				}

				// Horizontal padding is added to both width and height, and the largest values
				// over all calls are kept in spaceInfo.
				maxWidth += horSum;
				colHeight += horSum;

				if (maxWidth > spaceInfo.getDataLabelObjMaxWidth()) {
					spaceInfo.setDataLabelObjMaxWidth(maxWidth);
				}
				if (colHeight > spaceInfo.getDataLabelObjMaxHeight()) {
					spaceInfo.setDataLabelObjMaxHeight(colHeight);
				}
			}
		}

		return requireSize;
	}

	/**
	 * do final body width/height adjust before display to user
	 * 
	 * @param bodyCell
	 *            VCTBodyImpl
	 * @param sizeUsed
	 *            boolean
	 */
	public void finalSettleBodyWH(VCTBodyImpl bodyCell, boolean sizeUsed) {
		// Only without axes, and only for text display cells: replays the left-to-right flow of
		// the text objects within the tolerance width, which is the view column share but at least
		// body column 0.
		if (!spaceInfo.isHasXAxis() && !spaceInfo.isHasYAxis()) {
			List list = bodyCell.getChildrenCells();

			for (int row = 0; row < list.size(); row++) {
				Cell[] cells = (Cell[]) list.get(row);
				if (cells == null) {
					continue;
				}
				for (int col = 0; col < cells.length; col++) {
					BodyCellImpl cell = (BodyCellImpl) cells[col];
					if (cell.getDisplayTypeTemplate() instanceof JetRptVCTDispTypeText) {
						List textObjs = cell.getTextObjs();
						MiddleLevelTemplate bodyTemplate = templates.findBody(cell.getXIndex(), cell.getYIndex());

						int outerPadding = 0;
						int verSum = outerPadding + outerPadding
								+ RunTimePropertyValue.getTopPadding(envImpl, bodyTemplate, (short) 13)
								+ RunTimePropertyValue.getBottomPadding(envImpl, bodyTemplate, (short) 13);
						int horSum = outerPadding + outerPadding
								+ RunTimePropertyValue.getLeftPadding(envImpl, bodyTemplate, (short) 13)
								+ RunTimePropertyValue.getRightPadding(envImpl, bodyTemplate, (short) 13);
						int textWidth = 0;
						int textHeight = 0;
						int maxTextHeight = 0;
						int maxTextWidth = 0;
						int toleranceWidth = spaceInfo.getMaxBodyViewWidth();

						if (toleranceWidth < spaceInfo.getBodyColumnWidth(0)) {
							toleranceWidth = spaceInfo.getBodyColumnWidth(0);
						}
						for (int index = 0; index < textObjs.size(); index++) {
							TextObjImpl obj = (TextObjImpl) textObjs.get(index);
							// Same line breaking as the shape flow: a line closes when the running
							// width plus padding exceeds the tolerance, and each line takes the
							// height of its tallest object.
							textWidth += obj.getWidth();
							if (obj.getHeight() > textHeight) {
								textHeight = obj.getHeight();
							}
							if (textWidth + horSum > toleranceWidth) {
								// break line
								maxTextHeight += textHeight;
								textHeight = obj.getHeight();

								if (textWidth - obj.getWidth() > maxTextWidth) {
									maxTextWidth = textWidth - obj.getWidth();
								}

								textWidth = obj.getWidth();
							} else {
								if (textWidth > maxTextWidth) {
									maxTextWidth = textWidth;
								}
							}
						}
						int outterContentHeight = maxTextHeight + textHeight;

						// With sizeUsed the body column and row only grow to fit, flagging a
						// relayout, or a text-driven height enlargement that layoutBodyText later
						// applies.
						if (sizeUsed && !spaceInfo.isHasXAxis() && !spaceInfo.isHasYAxis()) {
							if (maxTextWidth + horSum > spaceInfo.getBodyColumnWidth(0)) {
								spaceInfo.setBodyColumnWidth(0, maxTextWidth + horSum);
								this.needsRelayout = true;
							}
							if (outterContentHeight + verSum > spaceInfo.getBodyRowHeight(0)) {
								spaceInfo.setBodyRowHeight(0, outterContentHeight + verSum);
								spaceInfo.setBodyHeightEnlargeByText(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * builds the text object for one set of body values
	 * 
	 * @param values
	 *            Vector
	 * @param valueCollector
	 *            Vector
	 * @param bodyCell
	 *            BodyCellImpl
	 * @param segments
	 *            List
	 * @return TextObjImpl
	 */
	private TextObjImpl buildTextObj(Vector values, Vector valueCollector, BodyCellImpl bodyCell,
			List segments, boolean sizeUsed, boolean isGeneratedText) {
		TextObjImpl textObj = new TextObjImpl();

		// Value infos are built from the cell's header combination followed by this line's alias
		// values.
		Vector combination = new Vector();
		List bodyCombCells = bodyCell.getHeaderCombinations();
		if (bodyCombCells != null) {
			for (int i = 0; i < bodyCombCells.size(); i++) {
				combination.add(bodyCombCells.get(i));
			}
		}
		for (int i = 0; i < segments.size(); i++) {
			combination.add(segments.get(i));
		}

		textObj.setValueInfos(bodyCell.prepareValueInfo(combination, -1));

		Vector texts = new Vector();
		if (sizeHandle == null) {
			// The "Show shapes based on" is only available for body.
			sizeHandle = envImpl.getEnvInfo().getLegendEnv().getSizeLegendManager().getSizeLegendHandle(
					(short) 0, bodyCell.getDisplayTypeTemplate(), (short) 6);
		}
		// The size legend percentage for these values scales each font; with a legend template the
		// scaled size is held at or above MinFontSize converted to pixels.
		double percentage = sizeHandle.getSizePercentage(segments);

		int lineWidth = 0;
		int lineHeight = 0;
		int len = values == null ? 0 : values.size();
		int[][] bounds = new int[len][4];
		Vector lines = new Vector(len);
		Font[] fonts = new Font[len];
		String[] txts = new String[len];
		if (len != 0) {
			// The first non-empty value list ends fresh layout for the whole instance.
			if (freshLayout) {
				freshLayout = false;
			}
			for (int index = 0; index < len; index++) {
				DbValue value = (DbValue) values.elementAt(index);
				MiddleLevelTemplate legendTemplate = templates.findLegend(bodyCell.getDisplayTypeTemplate(),
						(short) 16);
				MiddleLevelTemplate lineTemplate = null;

				if (!isGeneratedText) {
					lineTemplate = templates.findLegendPattern((JetRptVCTLegend) legendTemplate
							.getBaseTemplate(), index);
				}
				Font font = propertyValue.getFont(envImpl, resolution, legendTemplate, (short) 13, index);

				// Apply size legend here.
				if (percentage != 1.0) {
					double newFontSize = font.getSize() * percentage;
					if (legendTemplate != null) {
						// Minimum font size.
						newFontSize = Math.max(newFontSize, Unit.convertUnitToPixel(RunTimePropertyValue
								.getIntPropertyByName(legendTemplate.getBaseTemplate(), "MinFontSize"), resolution));
					}
					font = font.deriveFont((float) newFontSize);
				}
				FontMetrics metrics = RunTimePropertyValue.getFontMetrics(font);

				String text = null;
				// Generated placeholders skip the pattern lookup and show "123".
				if (isGeneratedText) {
					text = "123";
				} else {
					String cn = RunTimePropertyValue.getStringPropertyByName(lineTemplate.getBaseTemplate(),
							"BLColumnName");
					text = VATools.formatValueToString(value, buildFormat(value.getSqlType(), RunTimePropertyValue
							.getFormatPattern(envImpl, lineTemplate, (short) 13, value.getSqlType())), envImpl, cn);
				}

				// The line width is the widest text and the line height the sum of font heights,
				// both in pixels.
				int textWidth = RunTimePropertyValue.charsWidth(text, font, false);
				int textHeight = metrics.getHeight();
				lineWidth = Math.max(lineWidth, textWidth);
				lineHeight += textHeight;
				txts[index] = text;
				fonts[index] = font;
				lines.add(text);
			}
		}

		MiddleLevelTemplate bodyTemplate = templates.findBody(bodyCell.getXIndex(), bodyCell.getYIndex());

		int leftInset = 0;
		int horSum = leftInset + leftInset
				+ RunTimePropertyValue.getLeftPadding(envImpl, bodyTemplate, (short) 13)
				+ RunTimePropertyValue.getRightPadding(envImpl, bodyTemplate, (short) 13);

		// Width in units is the widest text plus 6 pixels plus padding. Example: text converting
		// to 80 units, 6 pixels to 6 and padding 4 give 90, and the object width is 86.
		int width = Unit.convertPixelToUnit(lineWidth, resolution) + Unit.convertPixelToUnit(6, resolution)
				+ horSum;

		// dynamic resize the bodycell
		if (width > spaceInfo.getBodyBlockWidth(0)) {
			// A width beyond body block 0 widens the column only when sizeUsed is set, but flags a
			// relayout either way; the object's own width never includes padding.
			if (sizeUsed) {
				spaceInfo.setBodyColumnWidth(0, width);
				spaceInfo.setBodyWidthEnlargeByText(true);
			}
			needsRelayout = true;
			textObj.setWidth(width - horSum);
		} else {
			textObj.setWidth(width - horSum);
		}

		// Height is the sum of line heights plus 4 pixels, converted to units.
		textObj.setHeight(Unit.convertPixelToUnit(lineHeight, resolution)
				+ Unit.convertPixelToUnit(4, resolution));

		if (colorHandle == null) {
			colorHandle = envImpl.getEnvInfo().getLegendEnv().getColorLegendManager().getColorLegendHandle(
					(short) 0, bodyCell.getDisplayTypeTemplate());
		}
		Color fillColor = colorHandle.getColorValueWithCombination(segments);
		short transparency = (short) colorHandle.getTransparency();
		// Line bounds are all zero at this stage; layoutBodyText computes them later when it
		// reuses the objects.
		for (int index = 0; index < len; index++) {
			TextElementImpl obj = bodyCell.buildTextElement(txts[index], new String[] { txts[index] },
					new int[][] { bounds[index] });
			obj.setFont(fonts[index]);
			obj.setTransparency(transparency);
			obj.setColor(fillColor);
			texts.add(obj);
			textObj.setTextElements(texts);
		}
		return textObj;
	}

	/**
	 * find the axis to locate the 2d coordinate
	 * 
	 * @param coordinate
	 *            CoordinateManagerImpl
	 * @param xAxisKey
	 *            String
	 * @param minValue
	 *            double
	 * @param maxValue
	 *            double
	 * @param min
	 *            int
	 * @param max
	 *            int
	 * @return CoordinateAxis
	 */
	private CoordinateAxis findAxis(CoordinateManagerImpl coordinate, String xAxisKey, double minValue, double maxValue, int min, int max) {
		// Looks the axis up by key; a missing axis is logged and null returned, which leaves the
		// caller's coordinate at 0.
		CoordinateAxis axis = coordinate.getCoordinateAxis(xAxisKey);
		if (axis == null) {
			if (JRLog.isError(3)) {
				JRLog.error(3, "There are not axis of key:" + xAxisKey);
			}
		}
		return axis;
	}

	/**
	 * get the axis from coordinate manager
	 * <p>
	 * 
	 * @param coordinate
	 *            CoordinateManagerImpl
	 * @param type
	 *            int
	 * @param row
	 *            int
	 * @param col
	 *            int
	 * @param AxisIndex
	 *            int
	 * @param minValue
	 *            double
	 * @param maxValue
	 *            double
	 * @param min
	 *            int
	 * @param max
	 *            int
	 * @return CoordinateAxis
	 */
	private CoordinateAxis findAxisByKey(CoordinateManagerImpl coordinate, int type, int row, int col, int AxisIndex,
			double minValue, double maxValue, int min, int max) {
		// Builds the key from kind, row, column and index, then looks it up as findAxis does.
		String xAxisKey = coordinate.creatAxisKey(type, row, col, AxisIndex);

		CoordinateAxis axis = coordinate.getCoordinateAxis(xAxisKey);
		if (axis == null) {
			if (JRLog.isError(3)) {
				JRLog.error(3, "There are not axis of key:" + xAxisKey);
			}
		}
		return axis;
	}

	/**
	 * compute the bounds of a text centered at the given point
	 * <p>
	 * 
	 * @param cell
	 *            BodyCellImpl
	 * @param values
	 *            String
	 * @param centerX
	 *            int
	 * @param y
	 *            int
	 * @return int[]
	 */
	private int[] textBounds(BodyCellImpl cell, String values, int centerX, int y, Font font) {
		// Returns [x, y, width, height] in units for text centered horizontally on centerX and
		// vertically on y. Example: width 40 and height 12 at (100, 50) give [80, 44, 40, 12].
		int width = RunTimePropertyValue.charsWidth(values, font, false);
		width = Unit.convertPixelToUnit(width, resolution);

		int height = RunTimePropertyValue.getFontMetrics(font).getHeight();
		height = Unit.convertPixelToUnit(height, resolution);

		int x = centerX - width / 2;
		int yy = y - height / 2;

		return new int[] { x, yy, width, height };
	}

	private void centerText(TextObjImpl textObj, int centerX, int centerY) {
		// Example: center (10, 30) and size 40 x 20 give x -10, clamped to 0, and y 20.
		int x = centerX - textObj.getWidth() / 2;
		int y = centerY - textObj.getHeight() / 2;
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		textObj.setX(x);
		textObj.setY(y);
	}

	/**
	 * get the range of the axis
	 * 
	 * @param cell
	 *            BodyCellImpl
	 * @param xAxisIndex
	 *            int
	 * @param yAxisIndex
	 *            int
	 * @param xAxis
	 *            AxisCellImpl[]
	 * @param yAxis
	 *            AxisCellImpl[]
	 * @return double[]
	 */
	private double[] axisRange(BodyCellImpl cell, int xAxisIndex, int yAxisIndex, AxisCellImpl[] xAxis, AxisCellImpl[] yAxis, boolean isXAxis) {
		// Returns {min, max} of the chosen axis cell, read as numbers through toString; both stay
		// 0 when the axis array or its entry is null.
		double[] ret = new double[2];
		AxisCellImpl tmpAxis = null;

		if (isXAxis && xAxis != null) {
			tmpAxis = xAxis[xAxisIndex];
		}

		if (!isXAxis && yAxis != null) {
			tmpAxis = yAxis[yAxisIndex];
		}

		if (tmpAxis != null) {
			if (isXAxis) {
				// calculate the x axis coordinate
				ret[0] = Double.parseDouble(tmpAxis.getMinValue((short) 5).toString());
				ret[1] = Double.parseDouble(tmpAxis.getMaxValue((short) 5).toString());
			} else {
				// calculate the y axis coordinate
				ret[0] = Double.parseDouble(tmpAxis.getMinValue((short) 5).toString());
				ret[1] = Double.parseDouble(tmpAxis.getMaxValue((short) 5).toString());
			}
		}
		return ret;
	}

	/**
	 * split the text into lines and locate them in the box according to the alignment
	 */
	public int[][] locate(String text, Vector lines, Box box, Font font, int alignment, boolean wordWrap,
			boolean measure) {
		// Null or empty text returns null and adds no lines.
		if (text == null || text.length() == 0) {
			return null;
		}

		// With measure the text is split to the box width converted to pixels; without it the
		// whole text is one line. All lines share one font and alignment.
		if (measure) {
			measureText(lines, text, Unit.convertUnitToPixel(box.width, resolution), font, Painter.WRAPCHAR,
					false, wordWrap);
		} else {
			lines.add(text);
		}

		return layoutLines(box, lines, new int[] { alignment }, new Font[] { font });
	}

	/**
	 * calculate the bounds of each line in a box, used by layout method
	 * <p>
	 * 
	 * @param box
	 *            Box
	 * @param lines
	 *            Vector
	 * @param alignment
	 *            int[]
	 * @param font
	 *            Font[]
	 * @return int[][]
	 */
	private int[][] layoutLines(Box box, Vector lines, int[] alignment, Font[] font) {
		// Returns one [x, y, width, height] per line in units. Heights are summed first so the
		// whole block can be placed vertically, then the lines stack downward.
		int indentFlag = 0;
		int width = box.width;
		Font currentFont = null;
		boolean singleFont = font.length == 1;
		int left = box.x;
		int top = box.y;
		int heightSum = 0;
		int count = lines.size();
		int[] fontWidths = new int[count];
		int[] fontHeights = new int[count];
		double[] lineHeights = new double[count];
		int indent = 0;
		for (int index = 0; index < count; index++) {
			String text = (String) lines.get(index);
			if (singleFont) {
				currentFont = font[0];
			} else {
				currentFont = font[index];
			}
			FontMetrics metrics = RunTimePropertyValue.getFontMetrics(currentFont);
			fontWidths[index] = RunTimePropertyValue.charsWidth(text, currentFont, false);

			fontHeights[index] = metrics.getHeight();
			lineHeights[index] = Unit.convertPixelToUnit(fontHeights[index], resolution);
			heightSum = (int) (heightSum + lineHeights[index]);
		}

		int[][] lineBounds = new int[count][4];

		// Free vertical space, never negative.
		int freeHeightSpace = box.height - heightSum - indent;

		if (freeHeightSpace < 0) {
			freeHeightSpace = 0;
		}

		// The last alignment code places the block: 4, 5, 6 and 11 center it, 7, 8, 9 and 12 push
		// it to the bottom, and others keep it at the top. Example: box height 100 and three lines
		// of 20 leave 40, so centering starts 20 below the box top.
		switch (alignment[alignment.length - 1]) {
		case 4:
		case 5:
		case 6:
		case 11:
			top = box.y + freeHeightSpace / 2;
			break;
		case 7:
		case 8:
		case 9:
		case 12:
			top = box.y + freeHeightSpace;
			break;
		default:
			break;
		}

		int offsetX = left;
		int offsetY = top;

		for (int index = 0; index < count; index++) {
			String text = (String) lines.elementAt(index);
			int height = (int) lineHeights[index];
			int indentValue = 0;
			if (indentFlag == 0) {
				indentValue = Unit.convertPixelToUnit(fontWidths[index], resolution);
			}
			// Free width for this line, never negative.
			int freeWidthSpace = box.width - indentValue;
			if (freeWidthSpace < 0) {
				freeWidthSpace = 0;
			}

			// With one font the first alignment applies to every line; otherwise each line uses
			// its own.
			int currentAlignment;
			if (singleFont) {
				currentAlignment = alignment[0];
			} else {
				currentAlignment = alignment[index];
			}

			int currentX;
			// Codes 2, 5 and 8 center the line, 3, 6 and 9 right-align it one pixel in from the
			// edge, and others left-align. Example: box width 200 and line width 80 give a
			// centered x of left + 60 and a right x of left + 120 minus one pixel.
			switch (currentAlignment) {
			case 2:
			case 5:
			case 8:
				currentX = offsetX + freeWidthSpace / 2;
				break;

			case 3:
			case 6:
			case 9:
				currentX = offsetX + freeWidthSpace - Unit.convertPixelToUnit(1, resolution);
				break;

			default:
				currentX = offsetX;
				break;
			}

			// justify the lines that are not the last one of a paragraph
			if (count > 1 && currentAlignment > 9) {
				// Codes above 9 justify: a line that is not the last, not only spaces and
				// newlines, and has an inner space loses its trailing spaces and is widened
				// through Painter.adjustJustifyString until it is within one space of the box
				// width. The justified text is written back into lines.
				boolean lastLine = true;
				char[] chars = text.toCharArray();
				for (int checkIndex = 0, checkLen = chars.length; lastLine && checkIndex < checkLen; checkIndex++) {
					lastLine &= chars[checkIndex] == ' ' || chars[checkIndex] == '\n';
				}
				if (index == count - 1) {
					lastLine = true;
				}
				if (!lastLine) {
					int length;
					while ((length = text.length()) > 0 && text.charAt(length - 1) == ' ') {
						text = text.substring(0, text.length() - 1);
					}

					int textWidth = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(text, currentFont,
							false).getWidth(), resolution);
					int spaceIndex = text.indexOf(' ');
					if (spaceIndex > 0 && spaceIndex < length - 1) {
						int spaceWidth = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(" ",
								currentFont, false).getWidth(), resolution);
						int currentWidth;
						while ((currentWidth = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit
								.getBounds(text, currentFont, false).getBounds().getWidth(), resolution)) < width - spaceWidth
								&& spaceWidth != 0) {
							text = Painter.adjustJustifyString(text, (width - currentWidth) / spaceWidth);
						}
					}
				}
				lines.set(index, text);
			}

			// The stored width and height are the measured pixel sizes converted to units, not the
			// justified width.
			lineBounds[index][0] = currentX;
			lineBounds[index][1] = offsetY;
			lineBounds[index][2] = Unit.convertPixelToUnit(fontWidths[index], resolution);
			lineBounds[index][3] = Unit.convertPixelToUnit(fontHeights[index], resolution);

			offsetY += height;
		}
		return lineBounds;
	}

	/**
	 * get the dpi
	 * <p>
	 * 
	 * @return int
	 */
	public int getResolution() {
		return resolution;
	}

	/**
	 * update the dpi of the env
	 * <p>
	 * 
	 * @param resolution
	 *            int
	 */
	public void setResolution(int resolution) {
		// Affects only conversions made after the call.
		this.resolution = resolution;
	}

	/**
	 * get the auto display logic
	 * <p>
	 * 
	 * @return JetRptVCTDispTypeAuto
	 */
	public JetRptVCTDispTypeAuto getAutoDisplay() {
		return autoDisplay;
	}

	/**
	 * update the auto display logic
	 * <p>
	 * 
	 * @param autoDisplay
	 *            JetRptVCTDispTypeAuto
	 */
	public void setAutoDisplay(JetRptVCTDispTypeAuto autoDisplay) {
		this.autoDisplay = autoDisplay;
	}

	/**
	 * enlarge the axis
	 * <p>
	 * 
	 */
	public void enLargeAxisWidthHeight() {
		// Visible columns and rows are counted as in layoutBodyCell: end - position + 1, or 1.
		int xIndex = spaceInfo.getCurrentColumnEnd() - spaceInfo.getCurrentColumnPosition();
		if (xIndex <= 0) {
			xIndex = 1;
		} else {
			xIndex += 1;
		}

		int yIndex = spaceInfo.getCurrentRowEnd() - spaceInfo.getCurrentRowPosition();
		if (yIndex <= 0) {
			yIndex = 1;
		} else {
			yIndex += 1;
		}

		// Without a stored share, the column share of the view is computed, cut to whole pixels,
		// kept at least body column 0, and stored.
		int colWidth = spaceInfo.getMaxBodyViewWidth();
		if (colWidth == 0) {
			colWidth = (spaceInfo.getViewSize()[0] - spaceInfo.getRowHeaderTotalWidth()) / xIndex;
			colWidth = Unit.convertPixelToUnit(VATools.reduceToWholePixel(colWidth, resolution), resolution);
			if (colWidth < spaceInfo.getBodyColumnWidth(0)) {
				colWidth = spaceInfo.getBodyColumnWidth(0);
			}
			spaceInfo.setMaxBodyViewWidth(colWidth);
		}
		// The row share also removes the bottom axis and title strip heights before dividing.
		int rowHeight = (spaceInfo.getViewSize()[1] - 
				spaceInfo.getColumnHeaderTotalHeight() - spaceInfo.getBottomAxisHeight() - spaceInfo.getColumnTitleHeight())
				/ yIndex;
		rowHeight = Unit.convertPixelToUnit(VATools.reduceToWholePixel(rowHeight, resolution), resolution);
		if (rowHeight < spaceInfo.getBodyRowHeight(0)) {
			rowHeight = spaceInfo.getBodyRowHeight(0);
		}
		
		// Axis charts get at least 1.5 inches per body column and row: an X axis widens the
		// column, a Y axis heightens the row, and neither is lowered.
		int bdColWidth = Math.max(Unit.convertInchToUnit(1.5), colWidth);
		int bdRowHeight = Math.max(Unit.convertInchToUnit(1.5), rowHeight);

		if (spaceInfo.isHasXAxis() && spaceInfo.getBodyColumnWidth(0) < bdColWidth) {
			spaceInfo.setBodyColumnWidth(0, bdColWidth);
		}
		if (spaceInfo.isHasYAxis() && spaceInfo.getBodyRowHeight(0) < bdRowHeight) {
			spaceInfo.setBodyRowHeight(0, bdRowHeight);
		}
	}

	/**
	 * for line/bar/auto display, adjust the body width so that the bottom axis labels fit,
	 * switching the labels to vertical when the width is not enough
	 */
	public void resetLineAndBarDisplayBodyWidth(List displayGroup, ColBottomHeader cell) {
		// Only the first display type of the group is checked; anything other than line, bar or
		// auto returns at once.
		JetRptVCTDisplayType type = (JetRptVCTDisplayType) displayGroup.get(0);

		if (!(type instanceof JetRptVCTDispTypeLine) && !(type instanceof JetRptVCTDispTypeBar)
				&& !(type instanceof JetRptVCTDispTypeAuto)) {
			return;
		}

		int colDMemberMinWidth = spaceInfo.getColDMemberMinWidth();
		int minBottomHeight = spaceInfo.getMinBottomHeight();

		List columns = cell.getChildrenCells();
		if (columns == null || columns.isEmpty()) {
			return;
		}

		int xIndex = spaceInfo.getCurrentColumnEnd() - spaceInfo.getCurrentColumnPosition();
		if (xIndex <= 0) {
			xIndex = 1;
		} else {
			xIndex += 1;
		}

		templates.findDBHeader((short) 0, spaceInfo.getColumnDepth() - 1);
		// the body width is there maxViewWidth
		int colWidth = spaceInfo.getMaxBodyViewWidth();

		// Without a stored share, the column share of the view is computed and cut to whole
		// pixels.
		if (colWidth == 0) {
			colWidth = 
				Unit.convertPixelToUnit(VATools.reduceToWholePixel((spaceInfo.getViewSize()[0]
						- spaceInfo.getRowHeaderTotalWidth()) / xIndex, resolution)
				, resolution);
		}

		// adjust the bottom axis display height property. vertical or hotizonal
		boolean heightInRange = true;
		int dataLabelSize = colDMemberMinWidth;
		// When data labels are taller than wide and the minimum member width does not exceed the
		// label height, the body width is driven by the label height; otherwise by the larger of
		// the member minimum and the label width.
		if (spaceInfo.getDataLabelObjMaxWidth() < spaceInfo.getDataLabelObjMaxHeight()
				&& (spaceInfo.getDataLabelObjMaxWidth() > spaceInfo.getDataLabelObjMaxHeight()
						|| spaceInfo.getColDMemberMinWidth() <= spaceInfo.getDataLabelObjMaxHeight())) {
			heightInRange = false;
			dataLabelSize = Math.max(colWidth, spaceInfo.getDataLabelObjMaxHeight());
		} else {
			dataLabelSize = Math.max(colDMemberMinWidth, spaceInfo.getDataLabelObjMaxWidth());
		}

		if (heightInRange) {
			// Members wider than the column share are turned vertical: direct 2 on each bottom
			// member and a body width of at least the minimum bottom height, raised to each
			// member's wrapped text height and then to the smaller label dimension. The bottom
			// axis height becomes the minimum member width plus 2 pixels.
			if (colWidth < spaceInfo.getColDMaxWordWidth()) {
				int bodyWidth = spaceInfo.getBodyColumnWidth(0);
				if (colWidth < minBottomHeight) {
					spaceInfo.setBodyColumnWidth(0, minBottomHeight);
				} else {
					spaceInfo.setBodyColumnWidth(0, colWidth);
				}

				for (int row = 0; row < columns.size(); row++) {
					Cell[] members = (Cell[]) columns.get(row);
					if (members == null) {
						continue;
					}
					for (int colIndex = 0; colIndex < members.length; colIndex++) {
						DimensionCellImpl column = (DimensionCellImpl) members[colIndex];
						column.setDirect(2);
						Vector texts = new Vector();
						DbValue data = column.getCurrentMemberValue();
						MiddleLevelTemplate hTemplate = templates.findDBHeader((short) 0,
								spaceInfo.getColumnDepth() - 1);
						String cn = RunTimePropertyValue.getStringPropertyByName(hTemplate.getBaseTemplate(),
								"BLColumnName");

						String text = VATools.formatValueToString(data, buildFormat(data.getSqlType(),
								RunTimePropertyValue.getFormatPattern(envImpl, hTemplate, (short) 11,
										data.getSqlType())), envImpl, cn);
						Font font = propertyValue.getFont(envImpl, resolution, hTemplate,
								(short) 11, availableSpan);

						// measureText returns the wrapped height in pixels; for turned text that
						// height is what the column must hold across.
						int ldWidth = Unit.convertPixelToUnit(measureText(texts, text,
								Unit.convertUnitToPixel(spaceInfo.getColDMemberMinWidth(), resolution), font,
								Painter.WRAPCHAR, false, true), resolution);

						if (ldWidth > spaceInfo.getBodyColumnWidth(0)) {
							spaceInfo.setBodyColumnWidth(0, ldWidth);
						}
					}
				}
				int min = Math.min(spaceInfo.getDataLabelObjMaxHeight(), spaceInfo.getDataLabelObjMaxWidth());

				if (spaceInfo.getBodyColumnWidth(0) < min) {
					spaceInfo.setBodyColumnWidth(0, min);
				}

				spaceInfo.setBottomAxisHeight(colDMemberMinWidth + Unit.convertPixelToUnit(2, resolution));
				verticalText = true;
			} else {
				// When the members fit, the body width is capped at the column share.
				if (spaceInfo.getBodyColumnWidth(0) > colWidth) {
					spaceInfo.setBodyColumnWidth(0, colWidth);
				}
			}
		} else {
			if (spaceInfo.getBodyColumnWidth(0) < spaceInfo.getDataLabelObjMaxHeight()) {
				spaceInfo.setBodyColumnWidth(0, spaceInfo.getDataLabelObjMaxHeight());
			} else {
				spaceInfo.setBodyColumnWidth(0, dataLabelSize);
			}
		}
		// not last column

		int addspace = 0;
		// addspace is set when columns remain past the visible end, or when the view starts after
		// the first column.
		if (spaceInfo.getCurrentColumnEnd() + 1 < spaceInfo.getTotalColumnNum()
				|| spaceInfo.getCurrentColumnEnd() + 1 >= spaceInfo.getTotalColumnNum()
				&& spaceInfo.getCurrentColumnPosition() > 0) {
			addspace = 1;
		}
		// If the columns fit in the view, the leftover is spread over them plus one pixel.
		// Example: view 1000, width 300 and 3 columns leave 100, so each gets 33 plus one pixel.
		// If the share is under one pixel, the whole leftover plus one pixel is added.
		if (spaceInfo.getBodyColumnWidth(0) * xIndex <= spaceInfo.getViewSize()[0]
				&& addspace != 0) {
			// add the space to this column to prevent repaint
			int orginWidth = spaceInfo.getBodyColumnWidth(0);
			int delta = spaceInfo.getViewSize()[0] - spaceInfo.getBodyColumnWidth(0) * xIndex;
			xIndex = (xIndex > 1 ? xIndex : 1);
			int add = Unit.convertPixelToUnit(1, resolution);

			if (delta / xIndex < add) {
				delta += add;
			} else {
				delta = delta / xIndex + add;
			}
			spaceInfo.setBodyColumnWidth(0, orginWidth + delta);
		}
	}

	/**
	 * reduce the left axis width if possible
	 * 
	 * @param axisCell
	 *            AxisCellImpl[]
	 */
	public void reduceLeftAxisWidth(AxisCellImpl[] axisCell) {
		if (!spaceInfo.isLeftAxisReduced()) {
			// Finds the smallest x of any text segment in the axis cells; the large start value
			// stands for no segment found.
			int txtX = 10000000;
			if (axisCell != null) {
				for (int i = 0; i < axisCell.length; i++) {
					AxisCellImpl cell = axisCell[i];
					if (cell != null) {
						List txtObjs = cell.getTextElement();
						if (txtObjs != null) {
							for (int j = 0; j < txtObjs.size(); j++) {
								TextElement obj = (TextElement) txtObjs.get(j);
								if (obj != null) {
									List segs = obj.getSegments();
									for (int k = 0; k < segs.size(); k++) {
										TextSegment seg = (TextSegment) segs.get(k);
										if (txtX > seg.getX()) {
											txtX = seg.getX();
										}
									}
								}
							}
						}
					}
				}
			}

			int adjust = 0;
			if (txtX < 10000000) {
				adjust = txtX;
			}

			// The left axis shrinks by that empty margin only when it is at least 2 pixels, and
			// only once, since leftAxisReduced then blocks later calls.
			if (adjust < Unit.convertPixelToUnit(2, resolution)) {
				return;
			} else {
				spaceInfo.setLeftAxisWidth(spaceInfo.getLeftAxisWidth() - adjust);
				spaceInfo.setLeftAxisReduced(true);
			}
		}
	}

	/**
	 * reduce the bottom axis height if possible
	 * 
	 * @param axisCell
	 *            AxisCellImpl[]
	 */
	public void reduceBottomAxisHeight(AxisCellImpl[] axisCell) {
		if (!spaceInfo.isBottomAxisReduced()) {
			// Finds the lowest segment bottom plus 0.02 inch; the bottom axis shrinks to it once,
			// when that is positive and smaller than the current height.
			int txtY = 0;
			if (axisCell != null) {
				for (int i = 0; i < axisCell.length; i++) {
					AxisCellImpl cell = axisCell[i];
					if (cell != null) {
						List txtObjs = cell.getTextElement();
						if (txtObjs != null) {
							for (int j = 0; j < txtObjs.size(); j++) {
								TextElement obj = (TextElement) txtObjs.get(j);
								if (obj != null) {
									List segs = obj.getSegments();
									for (int k = 0; k < segs.size(); k++) {
										TextSegment seg = (TextSegment) segs.get(k);

										if (txtY < seg.getY() + seg.getHeight() + Unit.convertInchToUnit(0.02)) {
											txtY = seg.getY() + seg.getHeight() + Unit.convertInchToUnit(0.02);
										}
									}
								}
							}
						}
					}
				}
			}

			if (txtY > 0 && txtY < spaceInfo.getBottomAxisHeight()) {
				spaceInfo.setBottomAxisHeight(txtY);
				spaceInfo.setBottomAxisReduced(true);
			}
		}
	}

	/**
	 * reduce axis space for text display of scatter chart.
	 * 
	 * @param cell
	 *            BodyCellImpl
	 */
	public double[] reduceAxisForTextDisplay(BodyCellImpl cell) {
		double[] ret = new double[2];
		// Returns {x, y} fractions of the cell by which centered text objects stick out past its
		// sides; both stay 0 unless textWrap is set and an axis exists.
		if (this.textWrap && (spaceInfo.isHasXAxis() || spaceInfo.isHasYAxis())) {
			int correctX = 0;
			int correctY = 0;
			List textObjs = cell.getTextObjs();
			
			int leftInset = Unit.convertPixelToUnit(3, resolution);
			int topInset = Unit.convertPixelToUnit(2, resolution);
			if (textObjs != null) {
				if (spaceInfo.isHasXAxis() || spaceInfo.isHasYAxis()) {
					// Coordinate values are counted while fresh layout applies, existing text
					// objects otherwise; both lists are indexed by i.
					boolean preLayout = !(this.freshLayout && cell.getCoordinateValues() != null);
					
					for (int i = 0, size = preLayout ? textObjs.size() : cell.getCoordinateValues().size(); i < size; i++) {
						// get the x y value
						int coordinatex = 0;
						int coordinatey = 0;

						int xAxisIndex = cell.getXIndex();
						int yAxisIndex = cell.getYIndex();

						AxisCellImpl[] xAxis = spaceInfo.getXAxisCells();
						AxisCellImpl[] yAxis = spaceInfo.getYAxisCells();
						CoordinateManagerImpl coordinate = spaceInfo.getCoordManager();

						String xAxisKey = coordinate.creatAxisKey(0, cell.getRCIndex()[1], cell
								.getXIndex(), 0);
						String yAxisKey = coordinate.creatAxisKey(1, cell.getRCIndex()[0], cell
								.getYIndex(), 0);

						CoordinateAxis xCoordinateAxis = null;
						CoordinateAxis yCoordinateAxis = null;

						Vector point = (Vector) cell.getCoordinateValues().elementAt(i);
						DbValue value = null;
						// has only x axis
						if (!spaceInfo.isHasYAxis()) {
							double[] range = axisRange(cell, xAxisIndex, yAxisIndex,
									xAxis, yAxis, true);
							coordinatey = cell.getHeight() / 2;
							xCoordinateAxis = findAxis(coordinate, xAxisKey, range[0], range[1], 0, cell.getWidth());

							double xValue = 0;
							
							value = (DbValue) point.elementAt(0);
							if (value != null && value.isNull()) {
								if (JRLog.isError(3)) {
									JRLog.error(3, "Text value have NULL.");
								}
							} else {
								xValue = Double.parseDouble(value.toString());
							}
							
							if (xCoordinateAxis != null) {
								coordinatex = xCoordinateAxis.getCoordinatePoint(xValue);
							}
							
						} else if (!spaceInfo.isHasXAxis()) {
							// has only y axis
							double[] range = axisRange(cell, xAxisIndex, yAxisIndex, xAxis, yAxis, false);

							coordinatex = cell.getWidth() / 2;
							yCoordinateAxis = findAxis(coordinate, yAxisKey, range[0], range[1], cell.getHeight(), 0);

							double yValue = 0;
							
							value = (DbValue) point.elementAt(0);
							if (value != null && value.isNull()) {
								if (JRLog.isError(3)) {
									JRLog.error(3, "Text value have NULL.");
								}
							} else {
								yValue = Double.parseDouble(value.toString());
							}
							
							if (yCoordinateAxis != null) {
								coordinatey = yCoordinateAxis.getCoordinatePoint(yValue);
							}
						} else {
							// has x&y axis
							double[] xrange = axisRange(cell, xAxisIndex, yAxisIndex, xAxis, yAxis, true);

							double[] yrange = axisRange(cell, xAxisIndex, yAxisIndex, xAxis, yAxis, false);

							xCoordinateAxis = findAxis(coordinate, xAxisKey, xrange[0], xrange[1], 0, cell.getWidth());

							yCoordinateAxis = findAxis(coordinate, yAxisKey, yrange[0], yrange[1], cell.getHeight(), 0);
							
							double xValue = 0;
							value = (DbValue) point.elementAt(0);
							if (value != null && value.isNull()) {
								if (JRLog.isError(3)) {
									JRLog.error(3, "Text value have NULL.");
								}
							} else {
								xValue = Double.parseDouble(value.toString());
							}
							
							if (xCoordinateAxis != null) {
								coordinatex = xCoordinateAxis.getCoordinatePoint(xValue);
							}
							
							double yValue = 0;
							value = (DbValue) point.elementAt(1);
							if (value != null && value.isNull()) {
								if (JRLog.isError(3)) {
									JRLog.error(3, "Text value have NULL.");
								}
							} else {
								yValue = Double.parseDouble(value.toString());
							}
							if (yCoordinateAxis != null) {
								coordinatey = yCoordinateAxis.getCoordinatePoint(yValue);
							}

						}

						TextObjImpl textObj = (TextObjImpl) textObjs.get(i);
						if (textObj != null) {
							int xSize = cell.getWidth();
							int ySize = cell.getHeight();
							
							// Overflow is the largest amount any object sticks out past either
							// edge. Example: cell width 200, x 10 and object width 40 put the left
							// edge at -10, so correctX is 10.
							int left = coordinatex - (textObj.getWidth() / 2);
							if (left < 0) {
								correctX = Math.max(correctX, Math.abs(left));
							}
							
							int right = coordinatex + (textObj.getWidth() / 2);
							if (right > xSize) {
								correctX = Math.max(correctX, right - xSize);
							}
							
							
							int top = coordinatey - (textObj.getHeight() / 2);
							if (top < 0) {
								correctY = Math.max(correctY, Math.abs(top));
							}
							
							int bottom = coordinatey + (textObj.getHeight() / 2);
							if (bottom > ySize) {
								correctY = Math.max(correctY, bottom - ySize);
							}
						}
					}
				}
			}
			// Each fraction adds a small inset: in that example (10 + 3 pixels) / 200; the y
			// fraction uses a 2 pixel inset.
			if (correctX > 0) {
				ret[0] = (double) (correctX + leftInset) / cell.getWidth();
			}

			if (correctY > 0) {
				ret[1] = (double) (correctY + topInset) / cell.getHeight();
			}
		}
		return ret;
	}

	/**
	 * raise the minimal column member width to fit the column header texts
	 * and return the max adaption width of the header cells
	 */
	public int resetBodyWidthByColumnHeader(ColHeader cell) {
		// For each column member: the text width, taken as the widest word line when WordWrap
		// resolves true, plus left and right padding.
		int maxAdaptionWidth = 0;
		List children = cell.getChildrenCells();

		for (int r = 0; r < children.size(); r++) {
			Cell[] cols = (Cell[]) children.get(r);
			for (int j = 0; j < cols.length; j++) {
				Cell cellObj = cols[j];
				if (cellObj instanceof DimensionCellImpl) {
					int colSpan = ((DimensionCellImpl) cellObj).getColSpan();
					if (colSpan < 1) {
						colSpan = 1;
					}
					DimensionCellImpl dimension = (DimensionCellImpl) cellObj;
					DbValue data = dimension.getCurrentMemberValue();
					MiddleLevelTemplate hTemplate = templates.getVctColDBHeader()[dimension.getDepth()];

					Font font = propertyValue.getFont(envImpl, resolution, hTemplate, (short) 11, availableSpan);
					String cn = RunTimePropertyValue.getStringPropertyByName(hTemplate.getBaseTemplate(),
							"BLColumnName");
					
					String text = VATools.formatValueToString(data, buildFormat(data.getSqlType(), RunTimePropertyValue
							.getFormatPattern(envImpl, hTemplate, (short) 11, data.getSqlType())), envImpl, cn);
					int leftRightSumset = 0;
					
					leftRightSumset =
							RunTimePropertyValue.getLeftPadding(envImpl, hTemplate, (short) 11)
							+ RunTimePropertyValue.getRightPadding(envImpl, hTemplate, (short) 11);

					boolean propagation = false;
					
					propagation = 
						RunTimePropertyValue.isAutoProperty(cellObj.getTemplate(),
									"WordWrap");
					if (propagation) {
						propagation = 
							RunTimePropertyValue.getAutoWordwrap(envImpl, hTemplate, (short) 11);
					} else {
						propagation = 
								RunTimePropertyValue.getBooleanPropertyByName(cellObj
										.getTemplate(), "WordWrap");
					}
					int prodWidth = 0;
					int consumedWidth = 0;
					if (propagation) {
						Vector vector = splitText(text, Painter.WRAPCHAR, Integer.MAX_VALUE);

						consumedWidth = 0;
						for (int index = 0; index < vector.size(); index++) {
							consumedWidth = Math.max(consumedWidth, 
									RunTimePropertyValue.charsWidth((String) vector.elementAt(index), font, false));
						}
						prodWidth = Unit.convertPixelToUnit(consumedWidth, resolution)
								+ leftRightSumset;
					} else {
						prodWidth = Unit.convertPixelToUnit(RunTimePropertyValue.charsWidth(text, font, false), resolution)
								+ leftRightSumset;
					}

					// The text part alone is divided by the member's bottom span and adjusted to
					// whole pixels. Example: 90 units of text with bottom span 3 give 30.
					int extraWidth = prodWidth - leftRightSumset;
					if (extraWidth < 0) {
						extraWidth = 0;
					}
					int setWidth = prodWidth / colSpan;
					int baseOnBottomSpan = ((DimensionCellImpl) cellObj).getBaseOnBottomSpan();
					if (colSpan < 1) {
						colSpan = 1;
					}
					setWidth = VATools.adjustWholePixel(extraWidth / baseOnBottomSpan, resolution);

					// If that plus padding reaches the current minimum member width, it becomes
					// the new minimum and vertical display is turned off.
					if (setWidth + leftRightSumset >= spaceInfo.getColDMemberMinWidth()) {
						spaceInfo.setCanVerticalShow(false);
						spaceInfo.setColDMemberMinWidth(setWidth + leftRightSumset);
					}
					
					// Returns the largest per-span width over all members.
					maxAdaptionWidth = Math.max(maxAdaptionWidth, setWidth);
				}
			}
		}

		return maxAdaptionWidth;
	}
}
