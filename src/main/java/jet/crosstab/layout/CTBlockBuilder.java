/*
 * Turns a crosstab data result into a laid-out CTBlock of header, label and body fields.
 * buildBlocks first converts the cursors into an InputCrosstab when none is held. Walking the
 * second ordinate edge gives the y headers and one row of aggregate groups for each innermost
 * member or total. Each row is read by walking the first edge, whose header cells are filed once.
 * It then splits the aggregates into partitions, sizes rows and columns in the shared
 * CTSpaceManager with auto-fit, and creates the fields directly or through RepeatAggregate.
 * setRptObjects must be called before each build, since the template objects and the InputCrosstab
 * are cleared and dropped at its end.
 */
package jet.crosstab.layout;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.CTBlock;
import jet.crosstab.CrosstabLayoutEngine;
import jet.crosstab.JCrossTabCreater;
import jet.crosstab.layout.plogic.RepeatAggregate;
import jet.crosstab.layout.util.CTRuntimeTools;
import jet.crosstab.layoutinput.InputCTGroup;
import jet.crosstab.layoutinput.InputCTHdrCell;
import jet.crosstab.layoutinput.InputCrosstab;
import jet.dataengine.api.DSException;
import jet.dataengine.api.crosstabdata.CTDimensionCursor;
import jet.dataengine.api.crosstabdata.CTEdgeCursor;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.naming.PropertyNames;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.util.IntVector;

/**
 * CTBlockBuilder
 * Builds a <code>CTBlock</code> from the crosstab data result and the
 * <code>CTTemplateObjects</code> of the crosstab template.
 */
public class CTBlockBuilder {
	/**
	 * Result of the most recent buildBlocks; getBlock returns it.
	 */
	private CTBlock block = null;

	private int buildCount = 0;

	private CTBlockManager blockManager = null;

	private CTSpaceManager space = null;

	private CrosstabDataResult cursorResult = null;

	/**
	 * Built from cursorResult by the first buildBlocks that finds it null, and cleared and set
	 * back to null at the end of every build.
	 */
	private InputCrosstab inputCrosstab = null;

	private CrosstabVariables vars = null;

	private CTFieldsBuilder fieldsBuilder = null;

	/**
	 * Template fields looked up by a short code (0 title, 1 header data field, 2 header text
	 * field, 3 label, 4 body field), x layer, y layer and aggregate index. They are set by
	 * setRptObjects and released at the end of buildBlocks.
	 */
	private CTTemplateObjects templateObjects = null;

	private CTCCUtil util = null;

	/**
	 * Header levels on each side: at least 1, plus one level when aggregate labels exist.
	 */
	private int colDepth = 0;

	private int rowDepth = 0;

	private int currentX = 0;

	/**
	 * Aggregate indexes grouped into partition rows: aggPartitions[p][k] is the aggregate in slot
	 * k of row p. Row lengths never increase from first to last.
	 */
	private int[][] aggPartitions = null;

	/**
	 * -1 means not yet computed; initCounts fills it on the first build only. It holds the body
	 * array's first dimension plus the template's added count, multiplied by aggCount for repeated
	 * aggregates in horizontal layout.
	 */
	private int rowCount = -1;

	/**
	 * Also set by buildCrosstab when there are no body rows, which makes initCounts keep that
	 * value.
	 */
	private int colCount = -1;

	/**
	 * Number of aggregates; addGroup counts the aggregate cursor's members when this is below 1.
	 */
	private int aggCount = -1;
	
	/**
	 * Names of fields whose bound width could not be parsed, so each is logged only once.
	 */
	private Vector reportedNames = new Vector();

	public CTBlockBuilder(CrosstabLayoutEngine engine) {
		// Shares the engine's space manager, data result, variables and util, so widths and
		// heights set here land in the engine's objects.
		this.space = engine.getSpace();
		this.cursorResult = engine.getCursorResult();
		this.vars = engine.getCtps();
		this.util = engine.getPUtil();
		fieldsBuilder = new CTFieldsBuilder(vars, util);
	}

	private void initCounts() {
		// Runs only while rowCount is still -1, so later builds keep the counts from the first
		// one. rowCount comes from the body array's first dimension and colCount from its second,
		// each plus a count added by the template.
		if (rowCount == -1) {
			JCrossTabCreater crossTabCreater = (JCrossTabCreater) vars.getCtCrossTabDef();
			aggCount = crossTabCreater.getMaxAggDefsLength();
			InputCTGroup[][] body = inputCrosstab.getBody();
			rowCount = body.length + templateObjects.getAddedExpCol();
			// When buildCrosstab already fixed colCount, body[0] is not read; that array may then
			// be empty.
			if (colCount == -1) {
				colCount = body[0].length + templateObjects.getAddedExpRow();
			}
		}
	}

	/**
	 * Method buildBlocks
	 * 
	 * 
	 * @return CTBlock
	 * 
	 * @throws DSException
	 */
	public CTBlock buildBlocks() throws DSException {
		// The template objects must be set before this call; they are read at once and released at
		// the end.
		boolean isVertical = vars.isVerticalLayout();
		colDepth = vars.getCtCrossTabDef().getMaxColDefsLength();
		rowDepth = vars.getCtCrossTabDef().getMaxRowDefsLength();
		// A side without dimension definitions still gets one header level, so neither depth is 0.
		if (rowDepth == 0) {
			rowDepth = 1;
		}
		if (colDepth == 0) {
			colDepth = 1;
		}
		// Labels take an extra level: a row level in vertical layout, where fillYHeaderAndBody
		// puts them beside the y headers, and otherwise a column level, where fillXHeaderFields
		// puts them under the x headers.
		if (templateObjects.isHasAggLabel()) {
			if (isVertical) {
				rowDepth++;
			} else {
				colDepth++;
			}
		}
		vars.setRowDepth(rowDepth);
		aggCount = vars.getCtCrossTabDef().getMaxAggDefsLength();
		if (cursorResult != null) {
			Hashtable normalFormulaValues = cursorResult.getNormalFormulaValues();
			if (normalFormulaValues != null && normalFormulaValues.size() > 0) {
				// util receives its own table rather than the one held by cursorResult, which may
				// be cleared below.
				Hashtable result = new Hashtable();
				result.putAll(normalFormulaValues);
				util.setComponentValues(result);
			}
		}
		if (inputCrosstab == null) {
			inputCrosstab = buildInputCrosstab(cursorResult);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Layout CT Info: CTBlockBuilder finish convert cursor to InputCrosstab, template is: " + vars.getRptCrosstab().getInstName());
		// Cursor data is cleared once converted, except for DHTML output and for dashboard export
		// layouts.
		if (!vars.getEnv().isDHTML() && (vars.getLayoutInfo() == null || !vars.getLayoutInfo().isForDashBoardExport())) {
			if (cursorResult != null) {
				cursorResult.clear();
			}
		}
		// Order matters here. initCounts needs the InputCrosstab, the partitions need aggCount,
		// and space needs both before applyAutoFit reads and widens its widths. The fields are
		// then created with the fitted sizes.
		initCounts();
		computeAggPartitions();
		space.initBodyInfo(this.rowCount, this.colCount, aggPartitions);
		applyAutoFit();
		Object result = null;
		boolean verticalLayout = vars.isVerticalLayout();
		// With repeated aggregates and more than one aggregate, the column count is multiplied by
		// aggCount in vertical layout and the row count otherwise; e.g. 4 rows with 3 aggregates
		// become 12. space still gets the counts from before, through row and column.
		if ((vars.isRepeatAggregate() && aggCount > 1)) {
			int row = this.rowCount;
			int column = this.colCount;
			if (verticalLayout) {
				this.colCount = this.colCount * aggCount;
			} else {
				this.rowCount = this.rowCount * aggCount;
			}
			block = new CTBlock(colDepth, rowDepth, this.rowCount + rowDepth, this.colCount, aggCount, vars.isVerticalLayout(), true);
			block.setFormulaValues(inputCrosstab.getFormulaValues());
			block.setExpCol(this.rowCount);
			RepeatAggregate repeatAggregate = new RepeatAggregate();
			repeatAggregate.setBlock(block);
			space.initRepeatAggBodyInfo(row, column, this.aggCount, vars.isVerticalLayout());
			repeatAggregate.setSpace(this.space);
			repeatAggregate.setCtps(this.vars);
			repeatAggregate.setDataCrosstab(inputCrosstab);
			repeatAggregate.setRowDepth(this.rowDepth);
			repeatAggregate.setColDepth(this.colDepth);
			repeatAggregate.setAggCount(aggCount);
			repeatAggregate.setCurrentX(this.currentX);
			repeatAggregate.setAggps(this.aggPartitions);
			repeatAggregate.setRptObjects(templateObjects);
			repeatAggregate.setFieldsBuilder(fieldsBuilder);
			repeatAggregate.setPUtil(util);
			// The x header is built first, then the aggregate widths are reset, then the y header
			// and body. RepeatAggregate works on the same block, space and partitions as this
			// builder.
			repeatAggregate.buildXHeader(verticalLayout);
			repeatAggregate.resetAggFieldWidths(verticalLayout);
			repeatAggregate.buildYHeaderAndBody(verticalLayout);
		} else {
			block = new CTBlock(colDepth, rowDepth, this.rowCount + rowDepth, this.colCount, aggCount, vars.isVerticalLayout(), true);
			block.setExpCol(this.rowCount);
			block.setFormulaValues(inputCrosstab.getFormulaValues());
			fillXHeaderFields();
			fillYHeaderAndBody();
		}
		adjustSpace();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Crosstab layout engine end build block " + block);
		buildCount++;
		// Release happens after every build, so getRptObjects returns null until setRptObjects is
		// called again.
		releaseInputCrosstab();
		releaseTemplateObjects();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Layout CT Info: CTBlockBuilder finish build block, template is: " + vars.getRptCrosstab().getInstName());
		return block;
	}

	private void releaseTemplateObjects() {
		templateObjects.clear();
		templateObjects = null;
	}

	private void releaseInputCrosstab() {
		inputCrosstab.clear();
		inputCrosstab = null;
	}

	private void adjustSpace() {
	}

	private int computeHeaderHeight(int totalHeight) {
		int height = 0;
		int rows = vars.isVerticalLayout() ? (rowDepth - 1) : rowDepth;
		for (int i = 0; i < rows; i++) {
			JetRptField rptField = templateObjects.getMatchedRptField((short) 0, -1, i, -1);
			if (rptField != null) {
				height = Math.max(height, util.getIntPropertyByName("Height", rptField));
			}
		}
		if (!vars.isVerticalLayout()) {
			for (int i = 0; i < colDepth - 1; i++) {
				int total = 0;
				for (int j = 0; j < aggPartitions.length; j++) {
					int[] aggps = aggPartitions[j];
					int max = 0;
					for (int k = 0; k < aggps.length; k++) {
						int temp = aggps[k];
						JetRptField rptField = templateObjects.getMatchedRptField((short) 3, i, -1, temp);
						if (rptField != null) {
							max = CTRuntimeTools.adjustWH(Math.max(max, util.getIntPropertyByName("Height", rptField)));
						}
					}
					total += max;
				}
				height = Math.max(height, total);
			}
		}
		height = CTRuntimeTools.adjustWH(height);
		return height;
	}

	/**
	 * Splits the aggregate indexes into partitions by the boundary value of
	 * the crosstab and stores them in the crosstab variables.
	 */
	private void computeAggPartitions() {
		// The direction is read from the crosstab's VerticalLayout property here, not from vars.
		boolean isVerticalLayout = util.getBooleanPropertyByName("VerticalLayout", vars.getRptCrosstab());
		int boundaryValue = util.getIntPropertyByName("BoundaryValue", vars.getRptCrosstab());
		if (aggCount > 1) {
			// Without a boundary, each aggregate is its own partition row in vertical layout and
			// all share one row otherwise: 3 aggregates give [[0],[1],[2]] or [[0,1,2]].
			if (boundaryValue <= 0) {
				if (isVerticalLayout) {
					aggPartitions = new int[aggCount][1];
					for (int i = 0; i < aggCount; i++) {
						aggPartitions[i][0] = i;
					}
				} else {
					aggPartitions = new int[1][aggCount];
					for (int i = 0; i < aggCount; i++) {
						aggPartitions[0][i] = i;
					}
				}
			} else {
				// temp is the size of the last incomplete chunk, longLen the number of chunks and
				// shortLen the chunk size, capped at aggCount. With 5 aggregates and boundary 2:
				// temp 1, longLen 3, shortLen 2.
				int temp = aggCount % boundaryValue;
				int longLen = temp == 0 ? aggCount / boundaryValue : (aggCount - temp) / boundaryValue + 1;
				int shortLen = aggCount <= boundaryValue ? aggCount : boundaryValue;
				// Vertical layout transposes the chunks into shortLen rows, of which the first
				// temp are one longer; for 5 and 2 the row lengths are 3 and 2.
				if (isVerticalLayout) {
					aggPartitions = new int[shortLen][];
					if (temp == 0) {
						for (int i = 0; i < shortLen; i++) {
							aggPartitions[i] = new int[longLen];
						}
					} else {
						for (int i = 0; i < temp; i++) {
							aggPartitions[i] = new int[longLen];
						}
						for (int i = temp; i < shortLen; i++) {
							aggPartitions[i] = new int[longLen - 1];
						}
					}
				} else {
					// Horizontal layout has longLen rows of shortLen, and the last holds only temp
					// when the count does not divide evenly; for 5 and 2 the lengths are 2, 2 and
					// 1.
					aggPartitions = new int[longLen][];
					if (temp == 0) {
						for (int i = 0; i < longLen; i++) {
							aggPartitions[i] = new int[shortLen];
						}
					} else {
						for (int i = 0; i < longLen - 1; i++) {
							aggPartitions[i] = new int[shortLen];
						}
						aggPartitions[longLen - 1] = new int[temp];
					}
				}
				// Indexes run across rows in horizontal layout and down slots in vertical layout.
				// For 5 aggregates with boundary 2 this gives [[0,1],[2,3],[4]] or
				// [[0,2,4],[1,3]].
				for (int i = 0; i < aggPartitions.length; i++) {
					for (int j = 0; j < aggPartitions[i].length; j++) {
						if (isVerticalLayout) {
							aggPartitions[i][j] = j * shortLen + i;
						} else {
							aggPartitions[i][j] = i * shortLen + j;
						}
					}
				}
			}
		} else {
			// One aggregate, or none, gives a single partition holding index 0.
			aggPartitions = new int[1][1];
		}
		vars.setAggps(aggPartitions);
	}

	/**
	 * Widens row header widths, per-slot aggregate widths and body column widths in space; widths
	 * only grow here. Header text wider than its template width is measured again at the other
	 * precision, and the larger result is kept.
	 */
	private void applyAutoFit() {
		// auto fit for row header
		boolean compatibleBoolean = templateObjects.getAutoFitRowHeaders() == null ? false : true;
		// Only data header cells whose template field is listed for auto-fit are measured. Each is
		// compared with the width of row level i minus both horizontal gaps.
		if (compatibleBoolean) {
			InputCTHdrCell[][] yHdrs = inputCrosstab.getyHdr();
			for (int i = yHdrs.length - 1; i >= 0; i--) {
				for (int j = 0, cnt = yHdrs[i].length; j < cnt; j++) {
					InputCTHdrCell hdrCell = yHdrs[i][j];
					if (hdrCell != null && hdrCell.getType()) {
						CTTemplateField templateField = new CTTemplateField((short) 1, -1, i, 0);
						JetRptField rptField = templateObjects.getMatchedRptField(templateField);
						if (templateObjects.getAutoFitRowHeaders().contains(templateField)) {
							int paddingWidth = CTRuntimeTools.adjustWH(util.getIntPropertyByName("padding-left", rptField));
							paddingWidth += CTRuntimeTools.adjustWH(util.getIntPropertyByName("padding-right", rptField));
							int oldWidth = space.getRowWidthByIndex(i) - (vars.getHorizontalGap() * 2);
							int newWidth = CTRuntimeTools.autoFitWidth(CTRuntimeTools.getFont(rptField, hdrCell.getFormulaValues(), vars), CTRuntimeTools.getText(rptField, (DbValue) hdrCell.getValue(), null, vars.getLocale(), vars
									.getTimeZone(), vars.getNlsBundle(), vars.getNlsManager()), space.getContainerWidth(), oldWidth, paddingWidth, vars.isHighPrecision());
							newWidth = CTRuntimeTools.adjustWH(newWidth);
							if (newWidth > oldWidth) {
								// measure again with the other precision and keep the wider result
								int temp = CTRuntimeTools.autoFitWidth(CTRuntimeTools.getFont(rptField, hdrCell.getFormulaValues(), vars), CTRuntimeTools.getText(rptField, (DbValue) hdrCell.getValue(), null, vars.getLocale(), vars
										.getTimeZone(), vars.getNlsBundle(), vars.getNlsManager()), space.getContainerWidth(), oldWidth, paddingWidth, !vars.isHighPrecision());
								temp = CTRuntimeTools.adjustWH(temp);
								if (temp > newWidth) newWidth = temp;
								space.setRowWidth(i, CTRuntimeTools.adjustWH(newWidth + vars.getHorizontalGap() * 2));
							}
						}
					}
				}
			}
		}
		// aggPartLen counts every index across all partition rows: aggCount when there is more
		// than one aggregate, otherwise 1.
		int aggPartLen = 0;
		if (aggPartitions != null) {
			for (int i = 0; i < aggPartitions.length; i++) {
				if (aggPartitions[i] != null) {
					aggPartLen += aggPartitions[i].length;
				}
			}
		}
		boolean compatibleBodyColumns = templateObjects.getAutoFitBodyColumns() == null ? false : true;
		InputCTGroup[][] body = inputCrosstab.getBody();
		for (int i = 0, len = body.length; i < len; i++) {
			InputCTGroup[] inputCTGroups = body[i];
			// partitionWidths holds one width per partition slot for column i, and its entries are
			// written directly.
			int[] partitionWidths = this.space.getAggFieldsWidth()[i];
			for (int gIndex = (inputCTGroups.length - 1); gIndex >= 0; gIndex--) {
				InputCTGroup inputCTGroup = inputCTGroups[gIndex];
				if (inputCTGroup == null) {
					continue;
				}
				int colWidth = 0;
				int compatibleWidth = 0;
				// aggWidths keeps the widest aggregate per slot for this group. Slot k covers
				// every aggregate at position k of any partition row; with [[0,1],[2,3],[4]], slot
				// 0 takes aggregates 0, 2 and 4.
				int[] aggWidths = new int[aggPartitions[0].length];
				for (int j = 0; j < aggPartLen; j++) {
					JetRptField rptField = templateObjects.getMatchedRptField((short) 4, inputCTGroup.getXLayer(), inputCTGroup.getYLayer(), j);
					int partLen = aggPartitions[0].length;
					// Only the first slot holding aggregate j is used; the loop breaks after it.
					for (int k = 0; k < partLen; k++) {
						boolean found = false;
						for (int p = 0; p < aggPartitions.length; p++) {
							if (aggPartitions[p].length > k && aggPartitions[p][k] == j) {
								found = true;
								break;
							}
						}
						if (found && rptField != null) {
							int aggWidth = util.getIntPropertyByName("Width", rptField);
							// the width may be bound to an expression
							boolean isBindedWidth = util.propertyIsChangeBy("Width", rptField);
							// An expression-driven Width uses the column's bound value when space
							// has one. Otherwise it uses the value named by that expression, read
							// as inches, from the crosstab formula values first and then the
							// group's first formula values. A result that is not positive keeps
							// the template width.
							if (isBindedWidth) {
								int bindedWidth = 0;
								if (this.space.getColBindValues() != null) {
									bindedWidth = this.space.getColBindValues().elementAt(i);
								} else {
									String propName = upperProperty(rptField, "Width");
									DbValue value = null;
									Hashtable funcValues = inputCTGroup.getAllFormulaValuesByIndex(0);
									if (inputCrosstab.getFormulaValues() != null && !inputCrosstab.getFormulaValues().isEmpty()) {
										value = (DbValue) inputCrosstab.getFormulaValues().get(propName);
									}
									if (value == null && funcValues != null && !funcValues.isEmpty()) {
										value = (DbValue) funcValues.get(propName);
									}
									if (value != null) {
										try {
											bindedWidth = Unit.convertInchToUnit(Double.parseDouble(value.toString()));
										} catch (NumberFormatException e1) {
											bindedWidth = 0;
											String name = rptField.getInstName();
											if (!this.reportedNames.contains(name)) {
												this.reportedNames.add(name);
												if (JRLog.isError(2)) {
													JRLog.error(2, "Crosstab meet a non-number value control aggregate field's width, it will return 0. Field is :" + name, e1);
												}
											}
										}
									}
								}
								if (bindedWidth > 0) {
									aggWidth = bindedWidth;
								}
							}
							compatibleWidth = Math.max(aggWidths[k], aggWidth);
							compatibleWidth = CTRuntimeTools.adjustWH(compatibleWidth);
							partitionWidths[k] = Math.max(compatibleWidth, partitionWidths[k]);
							partitionWidths[k] = CTRuntimeTools.adjustWH(partitionWidths[k]);
							aggWidths[k] = compatibleWidth;
							break;
						}
					}
					// After the last aggregate, the group's slot widths plus both horizontal gaps
					// become the column width. Each group overwrites it, and the partition total
					// below can only raise it.
					if (j == aggPartLen - 1) {
						for (int k = 0, length = aggWidths.length; k < length; k++) {
							colWidth += aggWidths[k];
						}
						colWidth += (2 * vars.getHorizontalGap());
						colWidth = CTRuntimeTools.adjustWH(colWidth);
						this.space.setBodyColWidth(i, colWidth);
					}
					// A body field listed for auto-fit is measured with the value at its slot in
					// every partition row. The slot grows only when the text needs more than the
					// template width and more than the slot already has.
					if (rptField != null && compatibleBodyColumns) {
						CTTemplateField templateField = new CTTemplateField((short) 4, inputCTGroup.getXLayer(), inputCTGroup.getYLayer(), j);
						if (templateObjects.getAutoFitBodyColumns().contains(templateField)) {
							int oldWidth = util.getIntPropertyByName("Width", rptField);
							if (this.space.getColBindValues() != null && util.propertyIsChangeBy("Width", rptField)) {
								int bindedWidth = this.space.getColBindValues().elementAt(i);
								if (bindedWidth > 0) {
									oldWidth = bindedWidth;
								}
							}
							int indexOfPartition = indexOfPartition(j);
							// A slot whose width is still 0 leaves this aggregate unmeasured.
							if (partitionWidths[indexOfPartition] == 0) {
								continue;
							}
							InputCTGroup tempGroup = inputCTGroup;
							for (int m = 0, count = aggPartitions.length; m < count; m++) {
								int[] aggps = aggPartitions[m];
								// Row lengths never increase, so the first row too short for the
								// slot ends the scan.
								if (indexOfPartition >= aggps.length) {
									break;
								}
								int valueIndex = aggps[indexOfPartition];
								DbValue value = tempGroup.valAt(valueIndex);
								rptField = templateObjects.getMatchedRptField(templateField);
								int paddingWidth = CTRuntimeTools.adjustWH(util.getIntPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_left), rptField));
								paddingWidth += CTRuntimeTools.adjustWH(util.getIntPropertyByName(PropertyNames.getDefinitionName(PropertyNames.padding_right), rptField));
								String text = CTRuntimeTools.getText(rptField, value, null, vars.getLocale(), vars.getTimeZone(), vars.getNlsBundle(), vars.getNlsManager());
								// Line breaks are replaced by spaces, so the text is measured as a
								// single line.
								int newWidth = CTRuntimeTools.autoFitWidth(CTRuntimeTools.getFont(rptField, tempGroup.getAllFormulaValuesByIndex(j), vars), text.replace('\n', ' '), space.getContainerWidth(), oldWidth, paddingWidth, vars.isHighPrecision());
								newWidth = CTRuntimeTools.adjustWH(newWidth);
								if (newWidth > oldWidth && partitionWidths[indexOfPartition] < newWidth) {
									partitionWidths[indexOfPartition] = Math.max(newWidth, partitionWidths[indexOfPartition]);
								}
							}
						}
					}
				}
			}
			// The column is at least the sum of all slot widths plus both gaps; e.g. slots 40 and
			// 30 with gap 2 give 74 before adjustWH.
			int partitionTotal = 0;
			for (int j = 0, length = partitionWidths.length; j < length; j++) {
				partitionTotal += partitionWidths[j];
			}
			int partitionTotalWidth = partitionTotal + (2 * vars.getHorizontalGap());
			partitionTotalWidth = CTRuntimeTools.adjustWH(partitionTotalWidth);
			partitionTotal = Math.max(this.space.getBodyColWidthByIndex(i), partitionTotalWidth);
			this.space.setBodyColWidth(i, partitionTotal);
		}
		// autofit for column header
		boolean compatibleColHeaders = templateObjects.getAutoFitColumnHeaders() == null ? false : true;
		InputCTHdrCell[][] xHrds = inputCrosstab.getxHdr();
		// Rows are scanned from the last, and existLabels marks a column as done after its first
		// non-null cell, even a total. So only the bottom-most cell of each column is fitted.
		IntVector existLabels = new IntVector();
		for (int i = xHrds.length - 1; i >= 0; i--) {
			for (int j = 0, cnt = xHrds[i].length; j < cnt; j++) {
				InputCTHdrCell hdrCell = xHrds[i][j];
				if (hdrCell == null || existLabels.contains(j)) {
					continue;
				}
				existLabels.addElement(j);
				if (hdrCell.getType() && compatibleColHeaders) {
					CTTemplateField templateField = new CTTemplateField((short) 1, i, -1, 0);
					JetRptField rptField = templateObjects.getMatchedRptField(templateField);
					int oldWidth = this.space.getBodyColWidthByIndex(j) - (vars.getHorizontalGap() * 2);
					if (templateObjects.getAutoFitColumnHeaders().contains(templateField)) {
						int paddingWidth = CTRuntimeTools.adjustWH(util.getIntPropertyByName("padding-left", rptField));
						paddingWidth += CTRuntimeTools.adjustWH(util.getIntPropertyByName("padding-right", rptField));
						int newWidth = CTRuntimeTools.adjustWH(CTRuntimeTools.autoFitWidth(CTRuntimeTools.getFont(rptField, hdrCell.getFormulaValues(), vars), CTRuntimeTools.getText(rptField, (DbValue) hdrCell.getValue(), null, vars
								.getLocale(), vars.getTimeZone(), vars.getNlsBundle(), vars.getNlsManager()), space.getContainerWidth(), oldWidth, paddingWidth, vars.isHighPrecision()));
						if (newWidth > oldWidth) {
							// measure again with the other precision and keep the wider result
							int temp = CTRuntimeTools.adjustWH(CTRuntimeTools.autoFitWidth(CTRuntimeTools.getFont(rptField, hdrCell.getFormulaValues(), vars), CTRuntimeTools.getText(rptField, (DbValue) hdrCell.getValue(), null, vars
									.getLocale(), vars.getTimeZone(), vars.getNlsBundle(), vars.getNlsManager()), space.getContainerWidth(), oldWidth, paddingWidth, !vars.isHighPrecision()));
							if (temp > newWidth) newWidth = temp;
							// The extra width also goes to the first aggregate slot of that
							// column, keeping the slots in step with the column.
							int diffWidth = newWidth - oldWidth;
							this.space.setBodyColWidth(j, CTRuntimeTools.adjustWH(newWidth + 2 * vars.getHorizontalGap()));
							addToFirstAggWidth(diffWidth, j);
						}
					}
				}
			}
		}
		// without body data, columns that have no width take the width of the x header field
		if (body.length == 0 || body[0].length == 0) {
			// Scanning starts at the bottom row; once a row gives a column a positive width, upper
			// rows skip that column.
			for (int i = xHrds.length - 1; i >= 0; i--) {
				for (int j = 0, cnt = xHrds[i].length; j < cnt; j++) {
					InputCTHdrCell hdrCell = xHrds[i][j];
					CTTemplateField templateField = new CTTemplateField((short) 1, i, -1, 0);
					JetRptField rptField = templateObjects.getMatchedRptField(templateField);
					int totalWidth = this.space.getBodyColWidthByIndex(j);
					if (totalWidth > 0) {
						continue;
					} else {
						int fix = util.getIntPropertyByName("Width", rptField);
						this.space.setBodyColWidth(j, fix);
					}
				}
			}
		}
	}

	private String upperProperty(JetRptField field, String prop) {
		// Upper-cased text of the expression bound to the property, used as a key into the formula
		// value tables.
		return field.getPropertyByName(prop).getRuntimeChangeBy().toString().toUpperCase();
	}

	private void addToFirstAggWidth(int width, int xHdrCellIndex) {
		// Adds the width to slot 0 of the column's aggregate widths; a column without a width
		// array is skipped.
		int[] labelWidths = space.getAggFieldsWidth()[xHdrCellIndex];
		if (labelWidths != null) {
			labelWidths[0] += width;
		}
	}

	private int firstLabelWidth(int i, int j) {
		if (!templateObjects.isHasAggLabel()) {
			return 0;
		}
		int maxRowDefCount = vars.getCtCrossTabDef().getMaxRowDefsLength();
		for (int p = 0, len = aggPartitions.length; p < len; p++) {
			if (aggPartitions[p].length < j) {
				break;
			}
			int aggPosition = aggPartitions[p][j];
			for (int index = 0; index < maxRowDefCount; index++) {
				JetRptField rptField = templateObjects.getMatchedRptField((short) 3, -1, index, aggPosition);
				if (rptField != null) {
					return util.getIntPropertyByName("Width", rptField);
				}
			}
		}
		return 0;
	}

	private int indexOfPartition(int valueIndex) {
		// Returns the slot, meaning the position inside a partition row, not the row itself: with
		// [[0,2,4],[1,3]], index 3 gives 1. Returns -1 when the index is absent.
		for (int i = 0, length = aggPartitions.length; i < length; i++) {
			int[] aggps = aggPartitions[i];
			for (int j = 0, size = aggps.length; j < size; j++) {
				if (aggps[j] == valueIndex) {
					return j;
				}
			}
		}
		return -1;
	}

	private void fillXHeaderFields() {
		// Header column i goes to column i + rowDepth of xhdFlds, after the row header columns,
		// and header row j to row j. In horizontal layout with labels, one label field per
		// aggregate is created as well.
		DSCTField[][] xhdFlds = block.getXhdFlds();
		DSCTField[][] labFlds = block.getLabFlds();
		boolean isVertical = vars.isVerticalLayout();
		InputCTHdrCell[][] xhdrs = inputCrosstab.getxHdr();
		fillDataTitleFields(isVertical, xhdFlds);
		// create x headers
		int x = rowDepth;
		int xCount = xhdrs[0].length; // number of header columns
		int yCount = xhdrs.length; // number of header rows
		Vector blanks = null;
		// blanks exists only when totals are on the left. It keeps data cells of zero-width
		// columns so that a later column can use them where its own cell is null, and it is reset
		// whenever a cell is placed.
		if (vars.isColumnTotalOnLeft()) {
			blanks = new Vector();
		}
		// With totals on the right and a zero-width first column, cells are shifted right before
		// placing.
		if (xCount > 0 && !vars.isColumnTotalOnLeft() && this.space.getBodyColWidthByIndex(0) == 0) {
			xhdrs = fillBlankHeaderCells(xhdrs, xCount);
		}
		for (int i = 0; i < xCount; i++) {
			for (int j = 0; j < yCount; j++) {
				InputCTHdrCell hdrCell = xhdrs[j][i];
				if (hdrCell == null) {
					// if blank cell, and total is on left
					if (vars.isColumnTotalOnLeft() && blanks.size() > j) {
						hdrCell = (InputCTHdrCell) blanks.elementAt(j);
					} else {
						continue;
					}
				}
				// A zero-width column gets no fields, and scanning stops at its first cell.
				if (this.space.getBodyColWidthByIndex(i) == 0) {
					if (hdrCell.getType() && blanks != null) {
						blanks.add(hdrCell);
					}
					break;
				}
				if (vars.isColumnTotalOnLeft()) {
					blanks = new Vector();
				}
				DSCTField dsField = null;
				if (hdrCell.getType()) {
					JetRptField rptField = templateObjects.getMatchedRptField((short) 1, j, -1, 0);
					dsField = fieldsBuilder.createDbDSField(vars.getEnv(), (JetRptDBField) rptField, (DbValue) hdrCell.getValue(), i, j);
					dsField.setAllCompLevelValues(hdrCell.getFormulaValues());
					xhdFlds[j][i + x] = dsField;
				} else {
					JetRptCTHdTextField textField = (JetRptCTHdTextField) templateObjects.getMatchedRptField((short) 2, j, -1, 1);
					dsField = fieldsBuilder.createStrDSField(vars.getEnv(), textField, i, j);
					xhdFlds[j][i + x] = dsField;
				}
				// The label index i + x - rowDepth equals i. Every placed cell of column i
				// rewrites the labels there, so the last filled row decides the layer used.
				if (!isVertical && templateObjects.isHasAggLabel()) { // create aggregate labels
					int layer = hdrCell.getLayer();
					int maxAggDefCount = vars.getCtCrossTabDef().getMaxAggDefsLength();
					for (int p = 0; p < maxAggDefCount; p++) {
						JetRptCTHdLabelField hdLabelField = (JetRptCTHdLabelField) templateObjects.getMatchedRptField((short) 3, layer, -1, p);
						if (hdLabelField != null) {
							dsField = fieldsBuilder.createStrDSField(vars.getEnv(), hdLabelField, i, -1);
							labFlds[i + x - rowDepth][p] = dsField;
							if (!block.isNeedHdLabel()) {
								block.setNeedHdLabel(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Moves a header cell of a zero-width column to the next column that has a width.
	 */
	private InputCTHdrCell[][] fillBlankHeaderCells(InputCTHdrCell[][] xhdrs, int xCount) {
		if (xhdrs == null) {
			return xhdrs;
		}
		int yCount = xhdrs.length;
		InputCTHdrCell hdrCell = null;
		// The last header row is left alone. In each other row, a cell from a zero-width column is
		// carried right and replaces whatever sits in the next column with a width; e.g. a cell in
		// zero-width column 0 moves into column 1.
		for (int j = 0; j < yCount - 1; j++) {
			for (int i = 0; i < xCount; i++) {
				InputCTHdrCell cell = xhdrs[j][i];
				if (this.space.getBodyColWidthByIndex(i) == 0) {
					if (cell != null) {
						hdrCell = cell;
					}
				} else {
					if (hdrCell != null) {
						xhdrs[j][i] = hdrCell;
						hdrCell = null;
					}
				}
			}
		}
		return xhdrs;
	}

	/**
	 * Creates the data title fields of the top left corner.
	 */
	private void fillDataTitleFields(boolean isVerticalLayout, DSCTField[][] xhdFlds2) {
		// Places title fields (code 0) in the corner. In vertical layout, y-level titles fill row
		// 0 up to rowDepth - 1 and x-level titles fill column rowDepth - 1. In horizontal layout,
		// y-level titles fill row colDepth - 1 and x-level titles fill column 0 above it. Each
		// field gets its template's width and height.
		boolean flag = true;
		if (isVerticalLayout) {
			for (int i = 0; i < rowDepth - 1; i++) {
				DSCTField dsField = null;
				JetRptCTHdDBTitleField rptField = (JetRptCTHdDBTitleField) templateObjects.getMatchedRptField((short) 0, -1, i, -1);
				if (rptField != null) {
					flag = false;
					dsField = fieldsBuilder.createStrDSField(vars.getEnv(), rptField, 0, -1);
					dsField.setWidth(CTRuntimeTools.adjustWH(util.getIntPropertyByName("Width", rptField)));
					dsField.setHeight(CTRuntimeTools.adjustWH(util.getIntPropertyByName("Height", rptField)));
					xhdFlds2[0][i] = dsField;
				}
			}
			for (int i = 0; i < colDepth; i++) {
				DSCTField dsField = null;
				JetRptCTHdDBTitleField rptField = (JetRptCTHdDBTitleField) templateObjects.getMatchedRptField((short) 0, i, -1, -1);
				if (rptField != null) {
					flag = false;
					dsField = fieldsBuilder.createStrDSField(vars.getEnv(), rptField, 0, -1);
					dsField.setWidth(CTRuntimeTools.adjustWH(util.getIntPropertyByName("Width", rptField)));
					dsField.setHeight(CTRuntimeTools.adjustWH(util.getIntPropertyByName("Height", rptField)));
					xhdFlds2[i][rowDepth - 1] = dsField;
				}
			}
		} else {
			for (int i = 0; i < rowDepth; i++) {
				DSCTField dsField = null;
				JetRptCTHdDBTitleField rptField = (JetRptCTHdDBTitleField) templateObjects.getMatchedRptField((short) 0, -1, i, -1);
				if (rptField != null) {
					flag = false;
					dsField = fieldsBuilder.createStrDSField(vars.getEnv(), rptField, 0, -1);
					dsField.setWidth(CTRuntimeTools.adjustWH(util.getIntPropertyByName("Width", rptField)));
					dsField.setHeight(CTRuntimeTools.adjustWH(util.getIntPropertyByName("Height", rptField)));
					xhdFlds2[colDepth - 1][i] = dsField;
				}
			}
			for (int i = 0; i < colDepth - 1; i++) {
				DSCTField dsField = null;
				JetRptCTHdDBTitleField rptField = (JetRptCTHdDBTitleField) templateObjects.getMatchedRptField((short) 0, i, -1, -1);
				if (rptField != null) {
					flag = false;
					dsField = fieldsBuilder.createStrDSField(vars.getEnv(), rptField, 0, -1);
					dsField.setWidth(CTRuntimeTools.adjustWH(util.getIntPropertyByName("Width", rptField)));
					dsField.setHeight(CTRuntimeTools.adjustWH(util.getIntPropertyByName("Height", rptField)));
					xhdFlds2[i][0] = dsField;
				}
			}
		}
		if (flag) {
			CTGridInfo gridInfo = new CTGridInfo();
			gridInfo.setColSpan(colDepth);
			gridInfo.setRowSpan(rowDepth);
		}
	}

	private void fillYHeaderAndBody() {
		// Creates the y header fields, sizes unset body rows, adds row labels in vertical layout,
		// then creates one field per aggregate for every body cell.
		DSCTField[][] yhdFlds = block.getYhdFlds();
		DSCTField[][][] bodyFlds = block.getBodyFlds();
		block.getYhdGrds();
		block.getBodyGrds();
		DSCTField[][] labFlds = block.getLabFlds();
		boolean isVertical = vars.isVerticalLayout();
		boolean hasAggLabel = templateObjects.isHasAggLabel();
		int bodyRowAtCol = 0;
		int bodyColAtRow = 0;
		int bodyColSpanAtRow = 0;
		int bodyRowSpanAtCol = 0;
		InputCTHdrCell[][] yhdrs = inputCrosstab.getyHdr();
		if (vars.isSuppressRowHeader()) {
			currentX = 0;
		}
		// fill y header
		int xhc = yhdrs.length;
		int yhc = yhdrs[0].length;
		int lastCurrentX = 0;
		int y = 0;
		for (int i = 0; i < yhc; i++) {
			InputCTHdrCell lastYhdrCell = null;
			// Levels are scanned from the innermost, so lastYhdrCell is the innermost cell at
			// position i.
			for (int j = xhc - 1; j >= 0; j--) {
				InputCTHdrCell hdrCell = yhdrs[j][i];
				if (hdrCell == null) {
					continue;
				}
				if (lastYhdrCell == null) {
					lastYhdrCell = hdrCell;
				}
				DSCTField dsField = null;
				if (hdrCell.getType()) {
					dsField = fieldsBuilder.createDbDSField(vars.getEnv(), (JetRptDBField) templateObjects.getMatchedRptField((short) 1, -1, j, 0),
							(DbValue) hdrCell.getValue(), j, i + y);
					dsField.setAllCompLevelValues(hdrCell.getFormulaValues());
				} else {
					JetRptCTHdTextField textField = (JetRptCTHdTextField) templateObjects.getMatchedRptField((short) 2, -1, j, 1);
					dsField = fieldsBuilder.createStrDSField(vars.getEnv(), textField, j, i + y);
				}
				yhdFlds[i + y][j] = dsField;
			}
			// Height -1 means unset. With body data only unset rows are sized here; without body
			// data, every row that has a header is sized.
			if (lastYhdrCell == null || (this.space.getBodyRowHeightByIndex(i) != -1 && inputCrosstab.getBody().length != 0)) {
				continue;
			}
			boolean isData = lastYhdrCell.getType();
			Object result = null;
			JetRptField rptField;
			// A data cell's layer is its level + 1 (see newHeaderCell), so layer - 1 is its
			// template level; a total cell's layer already equals its level.
			if (isData) {
				rptField = templateObjects.getMatchedRptField((short) 1, -1, lastYhdrCell.getLayer() - 1, 0);
			} else {
				rptField = templateObjects.getMatchedRptField((short) 2, -1, lastYhdrCell.getLayer(), 1);
			}
			int height = util.getIntPropertyByName("Height", rptField);
			height = CTRuntimeTools.adjustWH(height);
			height += CTRuntimeTools.adjustWH(vars.getVerticalGap() * 2);
			this.space.setBodyRowHeight(i, height);
		}
		int rowCount = 0;
		if (isVertical && hasAggLabel) {
			// create row labels
			for (int i = 0; i < yhc; i++) {
				InputCTHdrCell lastCell = lastYHeaderCell(i);
				int layer = lastCell.getLayer();
				for (int j = 0; j < this.aggCount; j++) {
					JetRptField rptField = templateObjects.getMatchedRptField((short) 3, -1, layer, j);
					if (rptField != null) {
						DSCTField dsField = fieldsBuilder.createStrDSField(vars.getEnv(), (JetRptCTHdTextField) rptField, xhc, i + rowCount);
						labFlds[i + rowCount][j] = dsField;
						if (!block.isNeedHdLabel()) {
							block.setNeedHdLabel(true);
						}
					}
				}
			}
		}
		// create body column
		InputCTGroup[][] bodys = inputCrosstab.getBody();
		int bodyCols = bodys.length;
		int col = 0;
		int row = 0;
		Hashtable fakeValues = new Hashtable();
		for (int i = 0; i < bodyCols; i++) {
			int rowOffset = 0;
			for (int j = 0; j < yhc; j++) {
				InputCTGroup inputGroup = bodys[i][j];
				if (inputGroup != null) {
					JetRptField rptField = null;
					for (int m = 0; m < this.aggCount; m++) {
						rptField = templateObjects.getMatchedRptField((short) 4, inputGroup.getXLayer(), inputGroup.getYLayer(), m);
						if (rptField != null) {
							DbValue val = inputGroup.valAt(m);
							DSCTField dsField = fieldsBuilder.createDbDSField(vars.getEnv(), (JetRptDBField) rptField, val, i, j);
							Hashtable allCompLevelValues = inputGroup.getAllFormulaValuesByIndex(m);
							// Fields without their own formula values share one empty table.
							if (allCompLevelValues != null) {
								dsField.setAllCompLevelValues(allCompLevelValues);
							} else {
								dsField.setAllCompLevelValues(fakeValues);
							}
							bodyFlds[j + rowOffset][i + col][m] = dsField;
						}
					}
					// A row exactly two vertical gaps high has no content height yet, so its
					// height is recomputed from the group's layers.
					if (this.space.getBodyRowHeightByIndex(j) == this.vars.getVerticalGap() * 2) {
						setBodyRowHeightFor(j, inputGroup.getXPIndex(), inputGroup.getYPIndex(), inputGroup.getXLayer(), inputGroup.getYLayer());
					}
				} else {
					// no group here: create empty fields from the layers of the headers
					InputCTHdrCell xHdrCell = lastXHeaderCell(i);
					// Without a group, the layers come from the innermost x header of column i and
					// the innermost y header of row j, and each field gets a null value.
					InputCTHdrCell yHdrCell = lastYHeaderCell(j);
					for (int m = 0; m < this.aggCount; m++) {
						JetRptField rptField = templateObjects.getMatchedRptField((short) 4, xHdrCell.getLayer(), yHdrCell.getLayer(), m);
						if (rptField != null) {
							DSCTField dsField = fieldsBuilder.createDbDSField(vars.getEnv(), (JetRptDBField) rptField, null, i, j);
							bodyFlds[j + rowOffset][i + col][m] = dsField;
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the height of a body row from the heights of the first aggregate
	 * field of each partition plus the vertical gaps.
	 */
	private void setBodyRowHeightFor(int i, int x, int y, int xLayer, int yLayer) {
		// Partition rows are stacked, so the height sums the first aggregate of each row:
		// [[0,1],[2,3],[4]] adds the heights of aggregates 0, 2 and 4, then both vertical gaps.
		int height = 0;
		for (int j = 0; j < this.aggPartitions.length; j++) {
			int[] aggps = aggPartitions[j];
			int aggPosition = aggps[0];
			JetRptField rptField = templateObjects.getMatchedRptField((short) 4, xLayer, yLayer, aggPosition);
			if (rptField != null) {
				height += CTRuntimeTools.adjustWH(util.getIntPropertyByName("Height", rptField));
			}
		}
		height += this.vars.getVerticalGap() * 2;
		this.space.setBodyRowHeight(i, height);
	}

	private InputCTHdrCell lastYHeaderCell(int i) {
		// Innermost non-null cell at position i, scanning levels from the last; null when the
		// position has none.
		InputCTHdrCell last = null;
		InputCTHdrCell[][] yhds = inputCrosstab.getyHdr();
		for (int j = yhds.length - 1; j >= 0; j--) {
			if (yhds[j][i] != null) {
				last = yhds[j][i];
				break;
			}
		}
		return last;
	}

	private InputCTHdrCell lastXHeaderCell(int i) {
		// Same as lastYHeaderCell, for the x headers of column i.
		InputCTHdrCell last = null;
		InputCTHdrCell[][] xhds = inputCrosstab.getxHdr();
		for (int j = xhds.length - 1; j >= 0; j--) {
			if (xhds[j][i] != null) {
				last = xhds[j][i];
				break;
			}
		}
		return last;
	}

	public CTSpaceManager getSpace() {
		return space;
	}

	public void setSpace(CTSpaceManager space) {
		this.space = space;
	}

	public int getColDepth() {
		return colDepth;
	}

	public void setColDepth(int colDepth) {
		this.colDepth = colDepth;
	}

	public int getRowDepth() {
		return rowDepth;
	}

	public void setRowDepth(int rowDepth) {
		this.rowDepth = rowDepth;
	}

	public CTTemplateObjects getRptObjects() {
		return templateObjects;
	}

	public void setRptObjects(CTTemplateObjects templateObjects) {
		// Must be called before every buildBlocks, which reads these objects and then releases
		// them.
		this.templateObjects = templateObjects;
	}

	public CTBlock getBlock() {
		return block;
	}

	private int toUnits(int twips) {
		return CTRuntimeTools.adjustWH(twips);
	}

	/**
	 * Converts the cursors of the data result into an <code>InputCrosstab</code>.
	 */
	private InputCrosstab buildInputCrosstab(CrosstabDataResult cursorResult) throws DSException {
		// With no data result, a 1×1 placeholder crosstab is laid out instead.
		if (cursorResult == null) {
			return emptyCrosstab();
		}
		List orgList = cursorResult.getOrdinateEdge();
		CTEdgeCursor xEdge = (CTEdgeCursor) orgList.get(0);
		CTEdgeCursor yEdge = (CTEdgeCursor) orgList.get(1);
		List xDimension = xEdge.getDimensionCursor(); // EdgeCursor[0]
		List yDimension = yEdge.getDimensionCursor(); // EdgeCursor[1]
		boolean columnTotalOnLeft = vars.isColumnTotalOnLeft();
		boolean rowTotalOnTop = vars.isRowTotalOnTop();
		int xCursorCount = xDimension.size();
		int yCursorCount = yDimension.size();
		int xhdrTier = 0;
		int yhdrTier = xCursorCount - 1;
		int numOfDimensions = yCursorCount;
		// initial estimate
		Vector yhdrs = new Vector(yhdrTier);
		Vector xhdrs = new Vector(numOfDimensions);
		Vector body = new Vector();
		int bodyCols = 0;
		// The walk goes depth-first over the second edge's cursors, with xhdrTier as the current
		// depth and hdrRow as that tier's header row.
		Vector hdrRow = headerRow(xhdrs, xhdrTier);
		boolean columnTotalFlag[] = new boolean[numOfDimensions];
		for (int i = 0; i < numOfDimensions; i++) {
			columnTotalFlag[i] = false;
		}
		// Without y dimensions there is one total row, and the first edge is walked once with its
		// header cells filed.
		if (yDimension.size() == 0) {
			boolean suppressed = isAggSuppressed(-1, 0, -1, xhdrTier);
			if (!suppressed) {
				InputCTHdrCell totalCell = newTotalCell(null, xhdrTier, bodyCols);
				hdrRow.add(totalCell);
			}
			collectHeaders(xhdrTier - 1, yhdrs, xDimension, cursorResult, true, !suppressed, body, true);
		} else {
			while (true) {
				boolean totalFlag = false;
				CTDimensionCursor curCursor = (CTDimensionCursor) yDimension.get(xhdrTier);
				if (curCursor.next()) {
					// With totals on top, a member found before this tier's total was emitted
					// sends the cursor to its total and restarts the loop.
					// columnTotalFlag[xhdrTier] turns true once the total branch below has run.
					if (rowTotalOnTop && !columnTotalFlag[xhdrTier]) {
						curCursor.toTotal();
						continue;
					}
					int headerTier = xhdrTier;
					// Outer tiers add a parent cell at position bodyCols, the index its first body
					// row will get, and go one tier down.
					if (numOfDimensions - 1 != xhdrTier && totalFlag == false) {
						// add the member as a parent header and go one level down
						InputCTHdrCell hdrCell = newHeaderCell(curCursor, headerTier, bodyCols, false);
						hdrRow.add(hdrCell);
						xhdrTier++;
						hdrRow = headerRow(xhdrs, xhdrTier);
						continue;
					}
					// it must be a member
					InputCTHdrCell hdrCell = newHeaderCell(curCursor, headerTier, bodyCols, false);
					hdrRow.add(hdrCell);
					bodyCols++;
					collectHeaders(xhdrTier, yhdrs, xDimension, cursorResult, false, true, body, false);
				} else {
					// When tier 0 runs out, the grand total is emitted once. Its collectHeaders
					// pass files the first edge's header cells even when the total is suppressed,
					// while the group row is filled only when it is not.
					if (xhdrTier == 0) {
						if (columnTotalFlag[xhdrTier]) {
							break;
						} else {
							curCursor.toTotal();
							boolean suppressed = isAggSuppressed(-1, 0, -1, xhdrTier);
							if (rowTotalOnTop) {
								columnTotalFlag[xhdrTier] = true;
							}
							if (!suppressed) {
								InputCTHdrCell totalCell = newTotalCell(curCursor, xhdrTier, bodyCols);
								hdrRow.add(totalCell);
								bodyCols++;
							}
							collectHeaders(xhdrTier - 1, yhdrs, xDimension, cursorResult, true, !suppressed, body, true);
							curCursor.beforeFirst();
							// With totals at the bottom the walk ends here. With totals on top,
							// the members are iterated next, and the flag ends the walk when they
							// run out.
							if (!columnTotalFlag[xhdrTier]) {
								if (!rowTotalOnTop) {
									break;
								}
							}
						}
					} else {
						// xhdrTier > 0
						if (columnTotalFlag[xhdrTier]) {
							// The total was already emitted before the members: the flag is
							// cleared for the next parent and the walk returns to the outer tier.
							columnTotalFlag[xhdrTier] = false;
							xhdrTier--;
							hdrRow = headerRow(xhdrs, xhdrTier);
							curCursor.beforeFirst();
						} else {
							// The total cell gets layer xhdrTier, and its row is gathered at
							// xhdrTier - 1, to which fillGroup adds 1, so both carry the same
							// layer. With totals on top the tier is kept so its members follow.
							curCursor.toTotal();
							boolean suppressed = isAggSuppressed(-1, 0, -1, xhdrTier);
							if (rowTotalOnTop) {
								columnTotalFlag[xhdrTier] = true;
							}
							if (!suppressed) {
								InputCTHdrCell totalCell = newTotalCell(curCursor, xhdrTier, bodyCols);
								hdrRow.add(totalCell);
								bodyCols++;
							}
							int gatherLevel = xhdrTier - 1;
							if (!rowTotalOnTop) {
								xhdrTier--;
							}
							hdrRow = headerRow(xhdrs, xhdrTier);
							if (!suppressed) {
								collectHeaders(gatherLevel, yhdrs, xDimension, cursorResult, false, true, body, true);
							}
							curCursor.beforeFirst();
						}
					}
				}
			}
		}
		resetDimensionCursors(xDimension, yDimension);
		// yhdrs, from the first edge, become the x headers, and xhdrs, from the second edge,
		// become the y headers.
		return buildCrosstab(yhdrs, xhdrs, body, util.getComponentValues());
	}

	/**
	 * Moves the cursors back before their first member after scanning.
	 */
	private void resetDimensionCursors(List xCursor, List yCursor) throws DSException {
		int x = xCursor.size();
		for (int i = 0; i < x; i++)
			((CTDimensionCursor) xCursor.get(i)).beforeFirst();
		int y = yCursor.size();
		for (int i = 0; i < y; i++)
			((CTDimensionCursor) yCursor.get(i)).beforeFirst();
	}

	private boolean isAggSuppressed(int layerIndex, int deftypeindex, int layerIndex2, int i) {
		// Only the last two arguments pick the text template field (code 2, index 1); its
		// SuppressAggreate property decides whether a total is dropped.
		JetRptCTHdTextField textField = (JetRptCTHdTextField) templateObjects.getMatchedRptField((short) 2, layerIndex2, i, 1);
		return util.getBooleanPropertyByName("SuppressAggreate", textField);
	}

	private InputCrosstab emptyCrosstab() {
		// One total header cell on each side at layer 0 and one fake group with a single slot, so
		// later steps have a 1×1 body to lay out.
		InputCrosstab crosstab = new InputCrosstab();
		InputCTHdrCell[][] xhdrs = new InputCTHdrCell[1][1];
		InputCTHdrCell[][] yhdrs = new InputCTHdrCell[1][1];
		InputCTGroup[][] body = new InputCTGroup[1][1];
		xhdrs[0][0] = new InputCTHdrCell(false, 0);
		xhdrs[0][0].setLayer(0);
		yhdrs[0][0] = new InputCTHdrCell(false, 0);
		yhdrs[0][0].setLayer(0);
		body[0][0] = new InputCTGroup(1);
		body[0][0].setXLayer(0);
		body[0][0].setYLayer(0);
		body[0][0].setFake(true);
		crosstab.setXhdr(xhdrs);
		crosstab.setYhdr(yhdrs);
		crosstab.setBody(body);
		return crosstab;
	}

	/**
	 * Puts the collected header cells and groups into the arrays of an
	 * <code>InputCrosstab</code>.
	 */
	private InputCrosstab buildCrosstab(Vector yheaders, Vector xheaders, Vector bodyvector, Hashtable componentValues) {
		InputCrosstab crosstab = new InputCrosstab();
		// yLayers starts as the number of body rows and m as the size of the first row. The body
		// array is transposed to barr[column][row], so 3 rows of 4 groups give a 4×3 array.
		int yLayers = bodyvector.size();
		int yCount = yheaders.size();
		int xLayers = xheaders.size();
		int m;
		if (bodyvector.size() > 0) {
			m = ((Vector) bodyvector.elementAt(0)).size();
		} else {
			// Without body rows, both sizes come from counting all header cells on each side, and
			// colCount is fixed here so that initCounts keeps it.
			int n = 0;
			for (int i = 0; i < yheaders.size(); i++) {
				Vector hdrRow = (Vector) yheaders.elementAt(i);
				for (int j = 0; j < hdrRow.size(); j++) {
					n++;
				}
			}
			m = n;
			int p = 0;
			for (int i = 0; i < xheaders.size(); i++) {
				Vector hdrRow = (Vector) xheaders.elementAt(i);
				for (int j = 0; j < hdrRow.size(); j++) {
					p++;
				}
			}
			yLayers = p;
			colCount = yLayers;
		}
		// Header arrays have at least one row. Each cell lands at its header position, and
		// positions that a parent cell spans are left null.
		InputCTHdrCell[][] xarr = new InputCTHdrCell[Math.max(1, yCount)][m];
		InputCTHdrCell[][] yarr = new InputCTHdrCell[Math.max(1, xLayers)][yLayers];
		InputCTGroup[][] barr = new InputCTGroup[m][yLayers];
		int s = yheaders.size();
		for (int i = 0; i < s; i++) {
			Vector hdrRow = (Vector) yheaders.elementAt(i);
			int t = hdrRow.size();
			for (int j = 0; j < t; j++) {
				InputCTHdrCell obj = (InputCTHdrCell) hdrRow.elementAt(j);
				int pos = obj.getHeaderPosition();
				xarr[i][pos] = obj;
			}
		}
		int u = xheaders.size();
		for (int i = 0; i < u; i++) {
			Vector hdrRow = (Vector) xheaders.elementAt(i);
			int z = hdrRow.size();
			for (int j = 0; j < z; j++) {
				InputCTHdrCell obj = (InputCTHdrCell) hdrRow.elementAt(j);
				int pos = obj.getHeaderPosition();
				yarr[i][pos] = obj;
			}
		}
		int bodyRows = bodyvector.size();
		for (int i = 0; i < bodyRows; i++) {
			Vector groupRow = (Vector) bodyvector.elementAt(i);
			int xCount = groupRow.size();
			for (int j = 0; j < xCount; j++) {
				InputCTGroup obj = (InputCTGroup) groupRow.elementAt(j);
				barr[j][i] = obj;
			}
		}
		crosstab.setXhdr(xarr);
		crosstab.setYhdr(yarr);
		crosstab.setBody(barr);
		crosstab.setFormulaValues(componentValues);
		return crosstab;
	}

	/**
	 * Returns the header row at index <code>i</code>, creating it if needed.
	 */
	private Vector headerRow(Vector vHeader, int i) {
		Vector v = null;
		// An index past the end grows vHeader with null slots; a null slot is filled on demand.
		if (vHeader.size() > i) {
			v = (Vector) vHeader.elementAt(i);
			if (v == null) {
				vHeader.setElementAt(new Vector(), i);
				v = (Vector) vHeader.elementAt(i);
			}
		} else {
			vHeader.setSize(i + 1);
			v = new Vector();
			vHeader.setElementAt(v, i);
		}
		return v;
	}

	/**
	 * Walks the dimension cursors of the other edge. Header cells are added to
	 * <code>vHeaderKeys</code> when <code>firstFile</code> is set, groups of
	 * aggregate values are collected into one row when <code>filing</code> is
	 * set; a non-empty row is added to <code>currentGrid</code>.
	 */
	private void collectHeaders(int layerx, Vector vHeaderKeys, List DimCursors, CrosstabDataResult cursorResult, boolean firstFile, boolean filing, Vector currentGrid, boolean skipMode) throws DSException {
		int count = 0; // header position of the next cell
		int x = 0; // current dimension level
		int m = DimCursors.size();
		Vector hdrRow = headerRow(vHeaderKeys, x);
		// the last cursor iterates the aggregates
		CTDimensionCursor aggCursor = (CTDimensionCursor) DimCursors.get(m - 1);
		Vector row = new Vector();
		// totalOnTop[x] marks that level x emitted its total before its members; there is one flag
		// per dimension, excluding the aggregate cursor.
		boolean totalOnTop[] = new boolean[m - 1];
		for (int i = 0; i < m - 1; i++) {
			totalOnTop[i] = false;
		}
		if (DimCursors.size() != 1) {
			while (true) {
				CTDimensionCursor dimensionCursor = (CTDimensionCursor) DimCursors.get(x);
				if (dimensionCursor.next()) {
					// With column totals on the left, a member seen before the total sends the
					// cursor to the total first.
					if (vars.isColumnTotalOnLeft() && !totalOnTop[x]) {
						dimensionCursor.toTotal();
						continue;
					}
					int level = x;
					// m - 2 is the innermost dimension, because index m - 1 is the aggregate
					// cursor.
					if (x != m - 2) {
						// not the innermost dimension: go one level down
						x++;
						if (firstFile) {
							hdrRow.add(newHeaderCell(dimensionCursor, level, count, true));
							hdrRow = headerRow(vHeaderKeys, x);
						}
						continue;
					}
					// An innermost member is one leaf. Its header cell takes position count, and
					// fillGroup gives its group layer x + 1, matching the cell's layer.
					if (firstFile) {
						hdrRow.add(newHeaderCell(dimensionCursor, level, count, true));
						count++;
					}
					if (filing) {
						addGroup(row, aggCursor, cursorResult, layerx, x, false);
					}
					continue;
				}
				// When level 0 runs out, the grand total is emitted at layer 0, and its group is
				// gathered at -1 so fillGroup also gives it layer 0. Without totals on the left
				// the walk ends here.
				if (x == 0) {
					if (totalOnTop[x]) {
						break;
					}
					dimensionCursor.toTotal();
					boolean aggSuppress = isAggSuppressed(0, -1, x, -1);
					if (vars.isColumnTotalOnLeft()) {
						totalOnTop[x] = true;
					}
					if (firstFile && !aggSuppress) {
						hdrRow.add(newTotalCell(dimensionCursor, x, count));
					}
					if (!aggSuppress) {
						count++;
					}
					if (!aggSuppress && filing) {
						addGroup(row, aggCursor, cursorResult, layerx, x - 1, true);
					}
					dimensionCursor.beforeFirst();
					if (!totalOnTop[x] && !vars.isColumnTotalOnLeft()) {
						break;
					}
				} else {
					// At a deeper level, a total already emitted before the members sends the walk
					// back up. Otherwise the total is emitted now, and the walk moves up at once
					// unless totals go on the left.
					if (totalOnTop[x]) {
						totalOnTop[x] = false;
						x--;
						hdrRow = headerRow(vHeaderKeys, x);
						dimensionCursor.beforeFirst();
						continue;
					}
					dimensionCursor.toTotal();
					boolean aggSuppress = isAggSuppressed(0, -1, x, -1);
					if (vars.isColumnTotalOnLeft()) {
						totalOnTop[x] = true;
					}
					if (firstFile && !aggSuppress) {
						hdrRow.add(newTotalCell(dimensionCursor, x, count));
						count++;
					}
					int t = x - 1;
					if (!vars.isColumnTotalOnLeft()) {
						x--;
					}
					if (!aggSuppress && filing) {
						addGroup(row, aggCursor, cursorResult, layerx, t, true);
					}
					hdrRow = headerRow(vHeaderKeys, x);
					dimensionCursor.beforeFirst();
				}
			}
		} else { // only the aggregate cursor
			// With only the aggregate cursor there is a single total column at layer 0, and x
			// becomes -1 so its group also gets layer 0.
			boolean aggSuppress = isAggSuppressed(0, -1, x, -1);
			if (firstFile && !aggSuppress) {
				hdrRow.add(newTotalCell(null, x, count));
			}
			x--;
			if (!aggSuppress && filing) {
				addGroup(row, aggCursor, cursorResult, layerx, x, true);
			}
		}
		// A walk that filed no group adds no row, and buildCrosstab then sizes its arrays from the
		// header counts.
		if (row.size() > 0) {
			currentGrid.add(row);
		}
	}

	/**
	 * Method addGroup
	 * 
	 * 
	 * @param row
	 * @param aggcursor
	 * @param x
	 * @param count
	 * @param col_counter
	 * @param fake
	 * 
	 * @throws DSException
	 */
	private void addGroup(Vector row, CTDimensionCursor aggcursor, CrosstabDataResult x, int count, int col_counter, boolean fake) throws DSException {
		// When no aggregate count is known, it is taken by counting the cursor's members; every
		// group gets aggCount value slots.
		if (aggCount < 1) {
			int i = 0;
			aggcursor.beforeFirst();
			while (aggcursor.next()) {
				i++;
			}
			aggCount = i;
		}
		InputCTGroup group = new InputCTGroup(aggCount);
		fillGroup(group, col_counter, count, aggcursor, x);
		row.add(group);
	}

	/**
	 * Method fillGroup
	 * 
	 * 
	 * @param group
	 * @param col_counter
	 * @param count
	 * @param aggcursor
	 * @param cursorResult
	 * 
	 * @throws DSException
	 */
	private void fillGroup(InputCTGroup group, int col_counter, int count, CTDimensionCursor aggcursor, CrosstabDataResult cursorResult) throws DSException {
		// Layers are the given levels plus one, so a member group lines up with its header cell
		// (layer level + 1), and a total gathered one level up lines up with its total cell.
		group.setXLayer(col_counter + 1);
		group.setYLayer(count + 1);
		aggcursor.beforeFirst();
		int x = 0;
		boolean allNull = true;
		while (aggcursor.next()) {
			x++;
			// leading empty values are skipped, once a value is found all are set
			if (cursorResult.getObject(1) == null && allNull) {
				continue;
			}
			// Slot x - 1 is the 0-based aggregate position; leading null values stay unset, and
			// any later nulls are stored.
			allNull = false;
			group.setValAt((DbValue) cursorResult.getObject(1), x - 1);
			// The aggregate id is overwritten with each stored value, so the last one stays.
			group.setAggId(aggcursor.getAggId());
			group.setAllFormulaValuesByIndex(x - 1, cursorResult.getAggFormulaValues());
		}
		// A group whose values were all null is marked fake.
		if (allNull) {
			group.setFake(true);
		} else {
			group.setFake(false);
		}
	}

	/**
	 * Method newHeaderCell
	 * 
	 * 
	 * @param cursor
	 * @param i
	 * @param bodyCount
	 * @param b
	 * 
	 * @return InputCTHdrCell
	 */
	private InputCTHdrCell newHeaderCell(CTDimensionCursor cursor, int i, int bodyCount, boolean b) {
		int header = bodyCount;
		// Creates a data cell (type true) keyed by the cursor's current member, with layer i + 1,
		// at the given header position.
		InputCTHdrCell key = new InputCTHdrCell(true, 0);
		key.setKey((DbValue) cursor.getObject());
		key.setLayer(i + 1);
		key.setFormulaValues(cursor.getFormulaValues());
		key.setHeaderPosition(header);
		return key;
	}

	/**
	 * Method newTotalCell
	 * 
	 * 
	 * @param totalCursor
	 * @param i
	 * @param bodyCount
	 * 
	 * @return InputCTHdrCell
	 */
	private InputCTHdrCell newTotalCell(CTDimensionCursor totalCursor, int i, int bodyCount) {
		// Creates a total cell (type false) with layer i, without the +1 that member cells get; a
		// null cursor leaves it without formula values.
		InputCTHdrCell k = new InputCTHdrCell(false, 0);
		k.setLayer(i);
		if (totalCursor != null) {
			k.setFormulaValues(totalCursor.getFormulaValues());
		}
		k.setHeaderPosition(bodyCount);
		return k;
	}
}
