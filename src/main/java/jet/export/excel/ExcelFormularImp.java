/*
 * Scans rendered report pages for summary database fields and turns them into Excel formula cells,
 * or into plain cells when no formula text can be built, collected per sheet. registerFormular
 * walks each page object, recursing into containers, tables and subreports, and records for every
 * summary field its column, function and grouped field. Main-report entries go into
 * pendingFormulas and groupAreas; entries inside subreports and tables go into per-object maps
 * that enterObject, hasSubSummary, saveState and restoreState swap in and out under a key that
 * includes the page number. Group begin and end events (getSummary, getSubReportSum) open and
 * close formula targets, while treatSubSummary and recordDetailSum attach output cells and row
 * ranges. storeInfo and resumeInfo park and bring back the whole working set by subreport index,
 * and getFormulars flushes everything still pending and returns the per-sheet cell lists.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.api.BlankCell;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.FormulaCell;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.NumberCell;
import jet.export.excel.v7x.ColumnFormatCache;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.Containable;

public class ExcelFormularImp implements ExcelFormular {
	/**
	 * Positions inside the three-element String array cached in templateSummaryInfo: the column,
	 * the function and the grouped field.
	 */
	private static int IDX_COLUMN = 0;
	private static int IDX_FUNCTION = 1;
	private static int IDX_FIELD = 2;
	/**
	 * Checked before cells are written at main-report group ends and in treatSubSummary; when
	 * false, those paths produce no formula or image output.
	 */
	private boolean exportFormulas = true;
	private boolean subSummaryFound;
	/**
	 * Nesting level of group begin and end objects met inside the current subreport or table;
	 * updateGroupDepth raises it on a begin and lowers it on an end.
	 */
	private int groupDepth;
	/**
	 * Key of the subreport or table whose state is loaded in the working maps; null until the
	 * first object is entered.
	 */
	private Object currentKey = null;
	/**
	 * Upper-cased field names mapped to replacement names, read from the communicator in
	 * resetCommunicator and applied in hasSummaryInfo.
	 */
	private Hashtable paramAliases;
	/**
	 * Main-report FormulaInformation entries keyed by a "column*field*function" string; group ends
	 * remove what they write, and flushAll writes whatever is left.
	 */
	private Hashtable pendingFormulas = new Hashtable();
	/**
	 * Column name mapped to a Vector of open group names (group name plus suffix), or to the empty
	 * name for summaries with no grouped field; recordBlankSum reads it to find which formulas a
	 * cell feeds.
	 */
	private Hashtable blankCellNames = new Hashtable();
	/**
	 * Per-object map of column to (grouped field to Vector of FormulaInformation); it is part of
	 * the state saved under each object key.
	 */
	private Hashtable formulaInfoByColumn = new Hashtable();
	/**
	 * Cache of template to Boolean, filled once per template by hasSummaryInfo, telling whether
	 * fields of that template are summaries.
	 */
	private Map fieldTemplateFlags = new HashMap(15);
	/**
	 * Per-object map of grouped field to (column to Vector of function names) for subreports and
	 * tables; groupAreas has the same shape for the main report.
	 */
	private Hashtable childAreas = new Hashtable();
	private Hashtable groupAreas = new Hashtable();
	/**
	 * Object key mapped to the six-entry list built by saveState.
	 */
	private Hashtable savedStates = new Hashtable();
	/**
	 * Read by flushAll as summary tag mapped to (Integer sheet to Vector of cells); it is set here
	 * only through restoreStore.
	 */
	private Hashtable subReportCells;
	/**
	 * Cell mapped to FormulaInformation; flushPageSums copies pageSums into it and flushAll writes
	 * its entries.
	 */
	private Hashtable detailSums;
	private Hashtable pageSums = new Hashtable();
	/**
	 * Object key mapped to "false" on first entry; its presence tells enterObject to restore
	 * rather than reset, and "true" marks an object whose last child brought group depth back to
	 * zero.
	 */
	private Hashtable summaryFlags;
	private Locale locale;
	/**
	 * Integer sheet number mapped to the List of CellInfo that getFormulars returns.
	 */
	private Hashtable sheetCellInfos = new Hashtable(1);

	private boolean freed;

	private boolean hasFormulas;

	private ImageEngine imageEngine;
	private Communicator communicator;
	private Stack groupStack;

	/**
	 * Entry with a null suffix that sits at the bottom of each fresh group stack and is pushed for
	 * groups without a suffix.
	 */
	private GroupInfo rootGroupInfo = new GroupInfo(null);
	private ColumnFormatCache columnFormatCache;

	private int pageNumber = 0;
	private ExcelFactory excelFactory;
	private boolean ignoreBackground;
	/**
	 * Upper bound on the number of row ranges one formula may list; buildFormulaText returns null
	 * beyond it so the cell keeps its value instead.
	 */
	private int maxCoordinates = 30;
	/**
	 * Innermost open group in a parent-linked chain; its groupby names are used when summary
	 * fields are resolved to groups.
	 */
	private GroupStructure currentGroup;

	public ExcelFormularImp(Locale locale, ImageEngine imageEngine, ColumnFormatCache columnFormatCache,
			ExcelFactory excelFactory, boolean ignoreBackground, int maxCoordinates) {
		this.imageEngine = imageEngine;
		this.columnFormatCache = columnFormatCache;
		initLocale(locale);
		this.excelFactory = excelFactory;
		this.ignoreBackground = ignoreBackground;
		this.maxCoordinates = maxCoordinates;
	}

	@Override
	public Hashtable getFormulars() {
		flushAll();
		return this.sheetCellInfos;
	}

	private void initLocale(Locale src) {
		if (src == null) {
			locale = Locale.getDefault();
		} else {
			locale = src;
		}
	}

	@Override
	public void setCurrentPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
		this.fieldSummaryKeys.clear();
	}

	@Override
	public void registerFormular(DSPage page) {
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult jrObject = unwrapReference(page.getObject(i));
			if (isExportable(jrObject)) {
				collectObject(jrObject, false, -1, null);
			}
		}
	}

	/**
	 * Makes this table's state current, walks its direct children while tracking group nesting,
	 * collects the exportable ones into the table's own maps using the table's subIdx, then
	 * returns to the parent's state.
	 */
	private void addTableObject(DSTableObject jrObject, JRObjectResult parent) {
		enterObject(jrObject);

		Object key = keyOf(jrObject);
		List tablecells = jrObject.getChildren();
		boolean groupPopedfFirst = false;
		int subIdx = jrObject.getSubIdx();
		for (int i = 0; i < tablecells.size(); i++) {
			JRObjectResult jrsubObject = unwrapReference((JRObjectResult) tablecells.get(i));
			// Every child, exportable or not, passes through updateGroupDepth so group begins and
			// ends keep the nesting and currentGroup chain correct.
			groupPopedfFirst = this.updateGroupDepth(jrsubObject);
			if (isExportable(jrsubObject)) {
				collectObject(jrsubObject, true, subIdx, jrObject);
			}
		}
		// Only the last child's result survives the loop, so the flag becomes "true" when the
		// final child closed the outermost group.
		if (groupPopedfFirst) {
			this.summaryFlags.put(key, "true");
		}

		// Switching back lets the parent's remaining children be collected into its own maps; a
		// null parent leaves this table's state loaded.
		enterObject(parent);
	}

	/**
	 * Loads the working state for an object when its key differs from currentKey: the current
	 * state is first saved under the old key, then either the object's saved state is restored or,
	 * on first visit, every per-object map is reset.
	 */
	private void enterObject(JRObjectResult jrObject) {
		if (jrObject == null) {
			return;
		}
		if (summaryFlags == null) {
			summaryFlags = new Hashtable(2);
		}

		Object key = keyOf(jrObject);
		if (currentKey == null || !currentKey.equals(key)) {
			if (currentKey != null) {
				saveState();
			}

			if (summaryFlags.containsKey(key)) {
				restoreState((List) this.savedStates.get(key));
			} else {
				// first visit of this object: start with a fresh state
				childAreas = new Hashtable();
				formulaInfoByColumn = new Hashtable();
				groupDepth = 0;
				summaryFlags.put(key, "false");
				groupStack = new Stack();
				// Each fresh stack starts with the shared root entry, matching what getSummary and
				// getSubReportSum push for groups without a suffix.
				groupStack.push(rootGroupInfo);
				fieldInstNames = new Hashtable();
				this.currentGroup = new GroupStructure();
			}

			currentKey = key;
		}
	}

	/**
	 * Key built by the cache from the object and the current page number; every per-object map is
	 * keyed by it.
	 */
	private Object keyOf(JRObjectResult jrObject) {
		return columnFormatCache.getKey(jrObject, pageNumber);
	}

	/**
	 * Plain containers pass add, subIdx and parent through unchanged, so their children are
	 * collected into whichever state is loaded.
	 */
	private void collectChildren(DSContainer jrObject, boolean add, int subIdx, JRObjectResult parent) {
		List objs = jrObject.getChildren();
		int size = objs.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult child = unwrapReference((JRObjectResult) objs.get(i));
			if (isExportable(child)) {
				collectObject(child, add, subIdx, parent);
			}
		}
	}

	private String excelColumnName(int i) {
		return columnFormatCache.getExcelColumn(i);
	}

	/**
	 * Handles subreport objects exactly as addTableObject handles tables: enter its state, track
	 * groups per child, collect children with add=true and its subIdx, then return to the parent's
	 * state.
	 */
	private void addSubReport(DSSubReport jrObject, JRObjectResult parent) {
		enterObject(jrObject);

		Object key = keyOf(jrObject);
		List tablecells = jrObject.getChildren();
		boolean groupPopedfFirst = false;
		int subIdx = jrObject.getSubIdx();
		for (int i = 0; i < tablecells.size(); i++) {
			JRObjectResult jrsubObject = unwrapReference((JRObjectResult) tablecells.get(i));
			groupPopedfFirst = this.updateGroupDepth(jrsubObject);
			if (isExportable(jrsubObject)) {
				collectObject(jrsubObject, true, subIdx, jrObject);
			}
		}
		if (groupPopedfFirst) {
			this.summaryFlags.put(key, "true");
		}

		enterObject(parent);
	}

	/**
	 * Dispatches on object type: the codes cast to DSSubReport and DSTableObject get their own
	 * state, table cells are filtered, other containers are walked, and only DSDBField leaves
	 * reach the summary maps; anything else is only logged.
	 */
	private void collectObject(JRObjectResult jrObject, boolean add, int subIdx, JRObjectResult parent) {
		int objectType = jrObject.getObjectType();
		if (jrObject instanceof DSContainer) {
			switch (objectType) {
			case 33:
			case 37:
			case 45: {
				addSubReport((DSSubReport) jrObject, parent);
				break;
			}
			case 262179: {
				addTableObject((DSTableObject) jrObject, parent);
				break;
			}
			case 262180: {
				collectTableCell((DSTableCell) jrObject, add, subIdx, parent);
				break;
			}
			default: {
				collectChildren((DSContainer) jrObject, add, subIdx, parent);
				break;
			}
			}
		} else if (jrObject instanceof DSField) {
			// A field split over several lines is counted once, through its first line.
			if (((DSField) jrObject).getStartLine() != 0)
				return;
			if (jrObject instanceof DSDBField) {
				collectDBField((DSDBField) jrObject, add, subIdx);
			}
		} else if (JRLog.isAd() && !(jrObject instanceof DSField)) {
			JRLog.print("Now, Can not treat this object : " + jrObject + " type is : " + objectType
					+ " When export to excel for formular");
		}
	}

	/**
	 * Cells spanning more than one row are skipped together with everything inside them.
	 */
	private void collectTableCell(DSTableCell c, boolean add, int subIdx, JRObjectResult parent) {
		if (c.getRowSpan() > 1) {
			return;
		}
		collectChildren((DSContainer) c, add, subIdx, parent);
	}

	/**
	 * Records one summary field: only object type 258 whose template hasSummaryInfo accepts. With
	 * add set, a FormulaInformation per function is kept under column and the empty field name,
	 * and only for summaries with no grouped field; otherwise the main-report tag and
	 * blankCellNames are updated. addArea then records the area in either case.
	 */
	private void collectDBField(DSDBField field, boolean add, int subIdx) {
		if ((field.getObjectType() != 258) || !hasSummaryInfo(field, subIdx)) {
			return;
		}

		this.hasFormulas = true;

		String[] info = getFieldTemplateInfo(field);
		String function = info[IDX_FUNCTION];
		String column = info[IDX_COLUMN];
		String fld = info[IDX_FIELD];
		Hashtable a = null;
		if (add) {
			if (fld.length() == 0) {
				if (formulaInfoByColumn.get(column) == null) {
					a = new Hashtable();
					Vector v = new Vector();
					v.addElement(new FormulaInformation(function));
					a.put(fld, v);
					formulaInfoByColumn.put(column, a);
				} else {
					a = (Hashtable) formulaInfoByColumn.get(column);
					FormulaInformation fmi = new FormulaInformation(function);
					if (a.get(fld) == null) {
						Vector v = new Vector();
						v.addElement(fmi);
						a.put(fld, v);
						formulaInfoByColumn.put(column, a);
					} else {
						Vector v = (Vector) a.get(fld);
						if (!v.contains(fmi)) {
							v.addElement(fmi);
							a.put(fld, v);
							formulaInfoByColumn.put(column, a);
						}
					}
				}
			}
		} else {
			// Same format as summaryKey, so column "B", empty field and function "SUM" give
			// "B**SUM", the key recordBlankSum looks up later.
			String tag = column + '*' + fld + '*' + function;
			if (pendingFormulas.get(tag) == null) {
				pendingFormulas.put(tag, new FormulaInformation(function));
			}
			if (fld.length() == 0) {
				if (blankCellNames.get(column) == null) {
					Vector v = new Vector();
					v.addElement(fld);
					blankCellNames.put(column, v);
				} else {
					Vector v = (Vector) blankCellNames.get(column);
					if (!v.contains(fld)) {
						v.addElement(fld);
						blankCellNames.put(column, v);
					}
				}
			}
		}
		// Area goes into childAreas when add is set and into groupAreas otherwise, keyed by the
		// grouped field name.
		addArea(fld, function, column, add);
	}

	/**
	 * Returns the {column, function, field} array cached by hasSummaryInfo; it is null for
	 * templates that were never accepted as summaries.
	 */
	private String[] getFieldTemplateInfo(DSDBField field) {
		return (String[]) templateSummaryInfo.get(field.getTemplate());
	}

	private Hashtable templateSummaryInfo = new Hashtable();

	/**
	 * Reads only the cache, so a template that hasSummaryInfo has not seen yet counts as not a
	 * summary.
	 */
	private boolean isSummaryField(DSDBField field) {
		DSTemplatible template = field.getTemplate();
		Object val = fieldTemplateFlags.get(template);
		if (val == null)
			return false;
		return ((Boolean) val).booleanValue();
	}

	/**
	 * Keys of the Hashtable returned by communicator.getFldSummaryInfo: column, function, field,
	 * and a suffix appended to the field name.
	 */
	private Integer excelColumnKey = 0;
	private Integer excelFunctionKey = 1;
	private Integer fieldKey = 2;
	private Integer fieldColorKey = 3;

	/**
	 * Decided once per template and cached. Fields that the cache reports as detail parents are
	 * never summaries; otherwise the communicator's info for subIdx and the template index
	 * decides. The cached array holds the upper-cased column, the function, and the upper-cased
	 * field after alias lookup and group resolution.
	 */
	private boolean hasSummaryInfo(DSDBField field, int subIdx) {
		DSTemplatible template = field.getTemplate();
		Boolean flag = (Boolean) fieldTemplateFlags.get(template);

		boolean isSummaryField;
		if (flag == null) {
			if (columnFormatCache.isDetailParent(field)) {
				isSummaryField = false;
			} else {
				Hashtable fldSummary = communicator.getFldSummaryInfo(subIdx, field.getTemplateIndex());
				if (fldSummary == null) {
					isSummaryField = false;
				} else {
					isSummaryField = true;
					String[] formular = new String[3];
					formular[IDX_FUNCTION] = (String) fldSummary.get(excelFunctionKey);
					formular[IDX_COLUMN] = ((String) fldSummary.get(excelColumnKey)).toUpperCase();
					// fetch field.
					String fld = ((String) fldSummary.get(fieldKey)).toUpperCase();
					if (paramAliases != null && paramAliases.get(fld) != null) {
						fld = (String) paramAliases.get(fld);
					}

					// Group field
					if (formular[IDX_FUNCTION].equalsIgnoreCase(fld)) {
						fld = this.currentGroup.groupby;
					}
					// not group
					else {
						String groupflag = (String) fldSummary.get(fieldColorKey);
						if (groupflag != null && groupflag.length() != 0) {
							fld = fld + groupflag;
						}

						// Names of one to three characters are tried as relative group references;
						// non-numeric ones come back from resolveGroupName unchanged.
						if (fld.length() >= 1 && fld.length() <= 3) {
							fld = resolveGroupName(field, fld);
						}
					}
					formular[IDX_FIELD] = fld;
					templateSummaryInfo.put(template, formular);

				}
			}
			fieldTemplateFlags.put(template, isSummaryField);
		} else {
			isSummaryField = flag.booleanValue();
		}

		return isSummaryField;
	}

	/**
	 * "0" names the current group. Another number n moves up one parent per step while
	 * incrementing n until n reaches zero: "-1" gives the parent's name and "-2" the
	 * grandparent's. When the chain ends first, or the text is not a number, ref is returned as it
	 * is.
	 */
	private String resolveGroupName(DSDBField field, String ref) {
		if (ref.equalsIgnoreCase("0")) {
			return this.currentGroup.groupby;
		}

		try {
			int parentOrder = Integer.parseInt(ref);
			GroupStructure parentGroup = this.currentGroup;
			do {
				parentOrder++;
				parentGroup = parentGroup.parent;
			} while (parentOrder != 0 && parentGroup != null);
			if (parentGroup != null) {
				return parentGroup.groupby;
			}
		} catch (Throwable t) {

		}
		return ref;
	}

	@Override
	public void getSummary(DSGroup group, int sheetNum) {
		String groupstring = group.getName();
		String suffix = null;
		if (group.getFlag() == -1) {
			suffix = group.getBeginSpecialFInfo();
			GroupInfo info = null;
			if (suffix == null || suffix.length() == 0) {
				info = rootGroupInfo;
			} else {
				info = new GroupInfo(suffix);
			}
			groupStack.push(info);
			// With no suffix the root entry is pushed, so the matching end pops an entry whose sp
			// is null and rebuilds the same group string.
			groupstring = (suffix != null) ? groupstring + suffix : groupstring;

			if (groupAreas.get(groupstring) != null) {
				Hashtable a = (Hashtable) groupAreas.get(groupstring);
				Enumeration m = a.keys();
				while (m.hasMoreElements()) {
					String column = (String) m.nextElement();
					if (blankCellNames.get(column) == null) {
						Vector v = new Vector();
						v.addElement(groupstring);
						blankCellNames.put(column, v);
					} else {
						Vector v = (Vector) blankCellNames.get(column);
						if (!v.contains(groupstring)) {
							v.addElement(groupstring);
							blankCellNames.put(column, v);
						}
					}
					Vector fields = (Vector) a.get(column);
					for (int i = 0; i < fields.size(); i++) {
						String function = (String) fields.elementAt(i);
						String summarykey = summaryKey(column, groupstring, function);
						pendingFormulas.put(summarykey, new FormulaInformation(function));
					}
				}
			}
		} else if (group.getFlag() == 1) {
			// Begins and ends must be balanced, because the suffix for this end comes from
			// whichever entry is on top of the stack.
			GroupInfo info = (GroupInfo) groupStack.pop();
			suffix = info.sp;

			groupstring = (suffix != null) ? groupstring + suffix : groupstring;

			if (groupAreas.get(groupstring) != null) {
				Hashtable a = (Hashtable) groupAreas.get(groupstring);
				Enumeration m = a.keys();
				while (m.hasMoreElements()) {
					String column = (String) m.nextElement();

					Vector v = (Vector) blankCellNames.get(column);
					if (v.contains(groupstring)) {
						v.remove(groupstring);
						if (v.size() == 0) {
							blankCellNames.remove(column);
						}

						Vector fields = (Vector) a.get(column);
						for (int i = 0; i < fields.size(); i++) {
							String function = (String) fields.elementAt(i);
							String summarykey = summaryKey(column, groupstring, function);
							// Removing the entry here keeps flushAll from writing the same formula
							// a second time.
							FormulaInformation formulaInfo = (FormulaInformation) pendingFormulas.remove(summarykey);
							if (formulaInfo == null || !exportFormulas) {
								continue;
							}
							String formulaString = buildFormulaText(formulaInfo);
							int coorsize = formulaInfo.getCoorSize();
							// Without formula text, the stored value is written as a number at
							// each coordinate; either way the unset {-1, -1} placeholder is skipped.
							if (formulaString == null) {
								ExcelCell numberCell;
								for (int j = 0; j < coorsize; j++) {
									int rowIndex = formulaInfo.getCoordinate()[j][0];
									int colIndex = formulaInfo.getCoordinate()[j][1];
									if (rowIndex == -1 || colIndex == -1) {
										continue;
									}
									numberCell = excelFactory.createNumberCell(rowIndex, colIndex);
									numberCell.setCellStyle(formulaInfo.getCellStyle());
									((NumberCell) numberCell).setValue(formulaInfo.getValue());
									addCellInfo(numberCell, sheetNum);
								}
							} else {
								ExcelCell cell;
								for (int j = 0; j < coorsize; j++) {
									if (formulaInfo.getCoordinate()[j][0] == -1 || formulaInfo.getCoordinate()[j][1] == -1) {
										continue;
									}
									cell = excelFactory.createFormulaCell(formulaInfo.getCoordinate()[j][0],
											formulaInfo.getCoordinate()[j][1], formulaString);
									cell.setCellStyle(formulaInfo.getCellStyle());
									((FormulaCell) cell).setValue(formulaInfo.getValue());
									addCellInfo(cell, sheetNum);
								}
							}

						}
					}
				}
			}
		}

	}

	/**
	 * Appends to the sheet's list, creating it on first use; entries keep the order in which they
	 * were added.
	 */
	private void addCellInfo(ExcelCell cell, int sheetNum) {
		List cellOrImg;
		if (!sheetCellInfos.containsKey(Integer.valueOf(sheetNum))) {
			cellOrImg = new ArrayList(5);
			sheetCellInfos.put(Integer.valueOf(sheetNum), cellOrImg);
		} else {
			cellOrImg = (List) sheetCellInfos.get(Integer.valueOf(sheetNum));
		}
		cellOrImg.add(new CellInfo(cell));
	}

	private void addImageInfo(ImageLink link, int sheetNum) {
		List cellOrImg;
		if (!sheetCellInfos.containsKey(Integer.valueOf(sheetNum))) {
			cellOrImg = new ArrayList(5);
			sheetCellInfos.put(Integer.valueOf(sheetNum), cellOrImg);
		} else {
			cellOrImg = (List) sheetCellInfos.get(Integer.valueOf(sheetNum));
		}
		cellOrImg.add(new CellInfo(link));
	}

	/**
	 * Holds either a cell or an image link; isImage tells callers which of the two getters is
	 * filled.
	 */
	class CellInfo implements ExcelFormularInfo {
		private ExcelCell cell;
		private boolean image = false;
		private ImageLink imageLink;

		CellInfo(ExcelCell cell) {
			this.cell = cell;
		}

		CellInfo(ImageLink link) {
			this.imageLink = link;
			image = true;
		}

		@Override
		public ExcelCell getCell() {
			return this.cell;
		}

		@Override
		public boolean isImage() {
			return this.image;
		}

		@Override
		public ImageLink getImage() {
			return this.imageLink;
		}
	}

	// follows reference objects to their data, but stops at chart platforms
	private JRObjectResult unwrapReference(JRObjectResult jrObject) {
		JRObjectResult child = jrObject;
		int objectType = child.getObjectType();
		// Follows chains of references; a reference pointing at a chart platform is itself
		// returned rather than its target.
		while (objectType == 8192) {
			JRObjectResult ref = ((DSReference) child).getRefData();
			if (ref instanceof DSChartPlatform) {
				break;
			}
			child = ref;
			objectType = child.getObjectType();
		}
		return child;
	}

	/**
	 * The cache decides first; the listed type codes are then always excluded, and the type cast
	 * to DSParagraph passes only when it has exactly one child.
	 */
	private boolean isExportable(JRObjectResult object) {
		boolean exportable = columnFormatCache.isExport(object);
		if (exportable) {
			switch (object.getObjectType()) {
			case 34:
			case 36:
			case 40:
			case 71:
			case 65542:
			case 262181:
			case 33554465:
				exportable = false;
				break;
			case 262178:
				if (((DSParagraph) object).getChildren().size() == 1) {
					exportable = true;
				} else {
					exportable = false;
				}
				break;
			}
		}
		return exportable;
	}

	/**
	 * Type 44 objects are groups: flag -1 opens a new GroupStructure named after the group under
	 * currentGroup, and flag 1 returns to its parent. Returns true when depth is zero after the
	 * step; for example a begin at depth 0 gives 1 and false, and the matching end gives 0 and
	 * true.
	 */
	private boolean updateGroupDepth(JRObjectResult object) {
		if (object.getObjectType() == 44) {
			int groupFlag = ((DSGroup) object).getFlag();
			if (groupFlag == -1) {
				this.groupDepth++;
				GroupStructure pg = new GroupStructure();
				pg.parent = this.currentGroup;
				this.currentGroup = pg;
				this.currentGroup.groupby = ((DSGroup) object).getName();
			} else if (groupFlag == 1) {
				this.groupDepth--;
				this.currentGroup = this.currentGroup.parent;
			}
			if (groupDepth == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the field belongs to the current object: for a section parent the section's
	 * parent key is compared, for a table-cell parent the object two levels above the cell.
	 */
	private boolean hasParentSummary(DSDBField field) {
		JRObjectResult parent = (JRObjectResult) field.getParent();
		int type = parent.getObjectType();
		if (parent instanceof DSSection) {
			return this.isCurrentKey((JRObjectResult) parent.getParent());
		} else if (type == 262180) {
			return this.isCurrentKey((JRObjectResult) ((JRObjectResult) parent.getParent()).getParent());
		}
		return false;
	}

	private boolean isCurrentKey(JRObjectResult object) {
		// With no object entered yet, every object counts as current.
		if (this.currentKey == null) {
			return true;
		}
		if (this.currentKey.equals(this.keyOf(object))) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isDetailParent(JRObjectResult parent) {
		return this.columnFormatCache.isDetailParent(parent);
	}

	private Hashtable fieldInstNames = new Hashtable();

	/**
	 * Adds the field's row to the ranges of every formula under its column in the loaded state.
	 * The first field met in a column fixes the instance name, and fields of other instances in
	 * that column are ignored until fieldInstNames is reset. The subIdx argument acts as the
	 * zero-based row and ranges are stored one-based.
	 */
	private void recordDetailSum(DSDBField field, int subIdx, int colIndex, String subRptName) {
		if (field.getObjectType() != 258) {
			return;
		}

		String column = this.getColumnName(field);
		String instName = (String) this.fieldInstNames.get(column);
		if (instName == null) {
			instName = this.instanceName(field);
			this.fieldInstNames.put(column, instName);
		} else if (!this.instanceName(field).equalsIgnoreCase(instName)) {
			return;
		}

		if (this.formulaInfoByColumn.get(column) == null) {
			return;
		}
		Hashtable targets = (Hashtable) this.formulaInfoByColumn.get(column);
		Enumeration fieldKeys = targets.keys();
		while (fieldKeys.hasMoreElements()) {
			String fld = (String) fieldKeys.nextElement();
			Vector vector = (Vector) targets.get(fld);
			for (int i = 0; i < vector.size(); i++) {
				FormulaInformation fmi = (FormulaInformation) vector.elementAt(i);
				// Sheet-qualified column such as "S!C"; buildFormulaText appends the row numbers
				// to it.
				String ck = this.columnFormatCache.readySheetNameForFormulaAndLink(subRptName) + "!"
						+ this.excelColumnName(colIndex);

				Hashtable trueArea = fmi.getTrueArea();
				if (trueArea.get(ck) != null) {
					// each entry is a {first, last} row range
					Vector index = (Vector) trueArea.get(ck);
					int j = 0;
					// Extends a range that ends on the previous row: rows 4, 5 and 6 give {5,5},
					// then {5,6}, then {5,7}, and row 9 starts a new {10,10}.
					for (j = 0; j < index.size(); j++) {
						int[] ind = (int[]) index.elementAt(j);
						if (ind[1] == subIdx) {
							ind[1] = subIdx + 1;
							index.setElementAt(ind, j);
							trueArea.put(ck, index);
							break;
						}
					}
					if (j >= index.size()) {
						index.addElement(new int[] { subIdx + 1, subIdx + 1 });
						trueArea.put(ck, index);
					}
				} else {
					Vector v = new Vector();
					v.add(new int[] { subIdx + 1, subIdx + 1 });
					trueArea.put(ck, v);
				}
				targets.put(fld, vector);
				formulaInfoByColumn.put(column, targets);

			}
		}
	}

	private String instanceName(DSDBField field) {
		DSTemplatible tmp = field.getTemplate();
		return tmp.getInstName();
	}

	/**
	 * Same range building as recordDetailSum, but for main-report formulas: each group open on the
	 * column in blankCellNames supplies the function list from groupAreas and the
	 * FormulaInformation under summaryKey(column, group, function). Every open group must have
	 * both entries, since neither lookup is checked for null.
	 */
	private void recordBlankSum(DSDBField field, int subIdx, int colIndex, int row, String subRptName) {
		if (field.getObjectType() != 258) {
			return;
		}
		String column = this.getColumnName(field);
		String instName = (String) this.fieldInstNames.get(column);
		if (instName == null) {
			instName = this.instanceName(field);
			fieldInstNames.put(column, instName);
		} else if (!this.instanceName(field).equalsIgnoreCase(instName)) {
			return;
		}

		if (this.blankCellNames.get(column) != null) {
			Vector groups = (Vector) this.blankCellNames.get(column);
			for (int i = 0; i < groups.size(); i++) {
				String groupName = (String) groups.get(i);
				Vector fields = (Vector) ((Hashtable) this.groupAreas.get(groupName)).get(column);
				for (int j = 0; j < fields.size(); j++) {
					String fName = (String) fields.elementAt(j);
					String summaryKey = column + '*' + groupName + '*' + fName;
					FormulaInformation formulaInfo = (FormulaInformation) pendingFormulas.get(summaryKey);
					String ck = this.columnFormatCache.readySheetNameForFormulaAndLink(subRptName) + "!"
							+ this.excelColumnName(colIndex);
					Hashtable trueArea = formulaInfo.getTrueArea();
					if (trueArea.get(ck) != null) {
						Vector index = (Vector) trueArea.get(ck);
						int k = 0;
						for (k = 0; k < index.size(); k++) {
							int[] ind = (int[]) (index.get(k));
							if (ind[1] == subIdx) {
								ind[1] = subIdx + 1;
								index.setElementAt(ind, k);
								break;
							}

						}

						if (k >= index.size()) {
							index.addElement(new int[] { subIdx + 1, subIdx + 1 });
							trueArea.put(ck, index);
						}
					} else {
						Vector v = new Vector();
						v.add(new int[] { subIdx + 1, subIdx + 1 });
						trueArea.put(ck, v);
					}

				}
			}
		}
	}

	public long treadTimes = 0;
	public long timeCounter1 = 0;
	public long timeCounter2 = 0;
	public long timeCounter3 = 0;
	public long timeCounter4 = 0;
	/**
	 * Keys passed to hasSubSummary during the current page; setCurrentPageNumber clears it.
	 */
	private List fieldSummaryKeys = new ArrayList();

	/**
	 * Index 1 of a saved state is that object's formulaInfoByColumn; returns null when the key was
	 * never saved.
	 */
	private Hashtable savedFormulaInfos(Object key) {
		Hashtable areas = null;
		List saveState = (List) this.savedStates.get(key);
		if (saveState != null) {
			areas = (Hashtable) saveState.get(1);
		}
		return areas;
	}

	/**
	 * Keeps each cell with its FormulaInformation per sheet so flushPendingCells can turn it into
	 * a formula once all ranges are known.
	 */
	private void addPendingCell(ExcelCell cell, int sheetNum, FormulaInformation info) {
		Hashtable cells;
		Integer sheetIndex = Integer.valueOf(sheetNum);
		if (this.pendingCells.containsKey(sheetIndex)) {
			cells = (Hashtable) this.pendingCells.get(sheetIndex);
		} else {
			cells = new Hashtable();
		}
		cells.put(cell, info);
		this.pendingCells.put(sheetIndex, cells);
	}

	private Hashtable pendingCells = new Hashtable();

	/**
	 * Each pending cell becomes a formula cell at the same row and column, keeping its style and
	 * hyperlink, and its value for number cells (type 1); when no formula text can be built, the
	 * original cell is written instead.
	 */
	private void flushPendingCells() {
		Enumeration sheetNums = this.pendingCells.keys();
		while (sheetNums.hasMoreElements()) {
			Integer sheetIndex = (Integer) sheetNums.nextElement();
			Hashtable cells = (Hashtable) this.pendingCells.get(sheetIndex);
			Enumeration pendingCells = cells.keys();
			while (pendingCells.hasMoreElements()) {
				ExcelCell pendingCell = (ExcelCell) pendingCells.nextElement();
				FormulaInformation info = (FormulaInformation) cells.get(pendingCell);
				String formulaString = this.buildFormulaText(info);
				if (formulaString != null) {
					FormulaCell cell = this.excelFactory.createFormulaCell(pendingCell.getRow(), pendingCell.getCol(),
							formulaString);
					cell.setCellStyle(pendingCell.getCellStyle());
					cell.setHyperLink(pendingCell.getHyperLink());
					if (pendingCell.getCellType() == 1) {
						cell.setValue(((NumberCell) pendingCell).getValue());
					}
					this.addCellInfo(cell, sheetIndex.intValue());
				} else {
					this.addCellInfo(pendingCell, sheetIndex.intValue());
				}
			}
		}
	}

	/**
	 * Moves the page's sums into detailSums, clears instance names so the next page's first field
	 * fixes them anew, and applies the queued removals.
	 */
	private void flushPageSums() {
		if (detailSums == null) {
			detailSums = new Hashtable();
		}
		if (pageSums.size() != 0) {
			detailSums.putAll(this.pageSums);
			pageSums.clear();
		}
		this.fieldInstNames = new Hashtable();
		this.applyRemovals();
	}

	/**
	 * Each queued array uses the IDX positions. Subreport removals drop FormulaInformation entries
	 * with a matching function, ignoring case, from formulaInfoByColumn and prune maps left empty;
	 * main-report removals delete the matching summaryKey from pendingFormulas. Both queues are
	 * cleared afterwards.
	 */
	private void applyRemovals() {
		int removalsSize = subRptRemovals.size();
		String[] formulas;
		String column, fld, function;
		Vector targets;
		FormulaInformation target;
		if (removalsSize > 0) {
			for (int i = 0; i < removalsSize; i++) {
				formulas = (String[]) subRptRemovals.get(i);
				column = formulas[IDX_COLUMN];
				fld = formulas[IDX_FIELD];
				function = formulas[IDX_FUNCTION];
				Hashtable a = (Hashtable) this.formulaInfoByColumn.get(column);
				if (a == null) {
					continue;
				}
				targets = (Vector) a.get(fld);
				if (targets == null) {
					continue;
				}
				for (int j = 0; j < targets.size(); j++) {
					target = (FormulaInformation) targets.elementAt(j);
					if (target.getFunction().equalsIgnoreCase(function)) {
						targets.remove(j);
						// Steps back after removing so the element shifted into slot j is checked
						// too.
						j--;
					}
				}
				if (targets.size() == 0) {
					a.remove(fld);
				}
				if (a.size() == 0) {
					this.formulaInfoByColumn.remove(column);
				}
			}
			subRptRemovals.clear();
		}
		removalsSize = mainRptRemovals.size();
		if (removalsSize > 0) {
			String sk;
			for (int i = 0; i < removalsSize; i++) {
				formulas = (String[]) mainRptRemovals.get(i);
				sk = summaryKey(formulas[IDX_COLUMN], formulas[IDX_FIELD], formulas[IDX_FUNCTION]);
				if (pendingFormulas.containsKey(sk)) {
					pendingFormulas.remove(sk);
				}
			}
			mainRptRemovals.clear();
		}
		formulas = null;
	}

	public long transTimes = 0;
	public long transTimes1 = 0;
	public long transTimes2 = 0;

	private ArrayList subRptRemovals = new ArrayList(2);
	private ArrayList mainRptRemovals = new ArrayList(2);

	/**
	 * recordDetailSum and recordBlankSum look up formulaInfoByColumn and blankCellNames with this
	 * property, so it has to match the upper-cased column taken from the summary info.
	 */
	private String getColumnName(DSDBField field) {
		return CCUtil.getStringPropertyByName(field, "ColumnName");
	}

	/**
	 * Adds the function under fld and column in childAreas or groupAreas, creating missing maps; a
	 * function name already listed for that column is not added twice.
	 */
	private void addArea(String fld, String function, String column, boolean add) {
		Hashtable a = null;
		if (add) {
			a = (Hashtable) this.childAreas.get(fld);
		} else {
			a = (Hashtable) groupAreas.get(fld);
		}
		if (a == null) {
			a = new Hashtable();
			Vector v = new Vector();
			v.addElement(function);
			a.put(column, v);
			if (add) {
				childAreas.put(fld, a);
			} else {
				groupAreas.put(fld, a);
			}
		} else if (a.get(column) == null) {
			Vector v = new Vector();
			v.addElement(function);
			a.put(column, v);
			if (add) {
				childAreas.put(fld, a);
			} else {
				groupAreas.put(fld, a);
			}
		} else {
			Vector v = (Vector) a.get(column);
			if (!v.contains(function)) {
				v.addElement(function);
				a.put(column, v);
				if (add) {
					childAreas.put(fld, a);
				} else {
					groupAreas.put(fld, a);
				}
			}
		}
	}

	@Override
	public void getSubReportSum(DSGroup inner) {
		String fld = inner.getName();
		if (inner.getFlag() == -1) {
			String suffix = inner.getBeginSpecialFInfo();
			GroupInfo info = null;
			if (suffix == null || suffix.length() == 0) {
				info = rootGroupInfo;
			} else {
				info = new GroupInfo(suffix);
			}
			groupStack.push(info);
			fld = (suffix != null) ? fld + suffix : fld;

			if (fld != null && this.childAreas != null && childAreas.get(fld) != null) {
				Hashtable temp = (Hashtable) childAreas.get(fld);
				Enumeration en = temp.keys();
				while (en.hasMoreElements()) {
					String column = (String) en.nextElement();
					Vector groupFunctions = (Vector) temp.get(column);
					if (this.formulaInfoByColumn.get(column) == null) {
						Hashtable a = new Hashtable();
						Vector v1 = new Vector();
						for (int i = 0; i < groupFunctions.size(); i++) {
							String function2 = (String) groupFunctions.elementAt(i);
							v1.addElement(new FormulaInformation(function2));
						}
						a.put(fld, v1);
						formulaInfoByColumn.put(column, a);
					} else {
						Hashtable a = (Hashtable) formulaInfoByColumn.get(column);
						if (!a.containsKey(fld)) {
							Vector v1 = new Vector();
							for (int i = 0; i < groupFunctions.size(); i++) {
								String function2 = (String) groupFunctions.elementAt(i);
								v1.addElement(new FormulaInformation(function2));
							}
							a.put(fld, v1);
							formulaInfoByColumn.put(column, a);
						} else {
							Vector v1 = (Vector) a.get(fld);
							for (int i = 0; i < groupFunctions.size(); i++) {
								String function2 = (String) groupFunctions.elementAt(i);
								FormulaInformation fi = new FormulaInformation(function2);
								if (!v1.contains(fi)) {
									v1.addElement(fi);
									a.put(fld, v1);
									formulaInfoByColumn.put(column, a);
								}
							}
						}
					}
				}
			}
		} else if (inner.getFlag() == 1) {
			GroupInfo info = (GroupInfo) groupStack.pop();
			String suffix = info.sp;
			fld = (suffix != null) ? fld + suffix : fld;

			if (fld != null && childAreas.get(fld) != null) {
				Hashtable temp = (Hashtable) childAreas.get(fld);
				Enumeration en = temp.keys();
				while (en.hasMoreElements()) {
					String column = (String) en.nextElement();
					Hashtable a = (Hashtable) this.formulaInfoByColumn.get(column);
					if (a == null || !a.containsKey(fld)) {
						continue;
					}

					Vector vector = (Vector) a.remove(fld);
					for (int i = 0; i < vector.size(); i++) {
						FormulaInformation info2 = (FormulaInformation) vector.get(i);
						// Walks the stored cells through the info's internal cursor, clearing each
						// slot after it is written.
						Object curObj = info2.nextObject();
						while (curObj != null) {
							// Sheet number stored beside the object by addObject.
							int sheetnum = info2.getCurSheetNum();
							if (curObj instanceof ExcelCell) {
								String formulaString2 = this.buildFormulaText(info2);
								ExcelCell cell = (ExcelCell) curObj;
								if (formulaString2 != null) {
									FormulaCell fc = excelFactory.createFormulaCell(cell.getRow(), cell.getCol(),
											formulaString2);
									fc.setCellStyle(cell.getCellStyle());
									fc.setHyperLink(cell.getHyperLink());
									if (cell.getCellType() == 1) {
										fc.setValue(((NumberCell) cell).getValue());
									}
									this.addCellInfo(fc, sheetnum);
								} else {
									this.addCellInfo(cell, sheetnum);
								}
							}
							info2.setCurObjAsNull();
							curObj = info2.nextObject();
						}
					}
					if (a.size() == 0) {
						this.formulaInfoByColumn.remove(column);
					}
				}
			}
		}
	}

	protected int getIntPropertyByName(JRObjectResult object, String propertyName) {
		return CCUtil.getIntPropertyByName(object, propertyName);
	}

	/**
	 * Returns null, leaving callers to write the plain cell, when areas is set, no ranges exist, a
	 * key is not a String, more than maxCoordinates ranges are listed, or the cache has no Excel
	 * function for this summary. Otherwise ranges are joined, for example {5,7} and {10,10} under
	 * "S!C" give "(S!C5:C7,S!C10)" and then "SUM(S!C5:C7,S!C10)"; range order follows Hashtable
	 * enumeration.
	 */
	private String buildFormulaText(FormulaInformation formulaObj) {
		Hashtable areaMap = formulaObj.getTrueArea();
		if (formulaObj.getAreas() != null || areaMap.size() == 0) {
			return null;
		}

		StringBuffer buf = new StringBuffer(32);
		buf.append("(");
		int count = 0;
		Enumeration keys = areaMap.keys();
		String key1;
		while (keys.hasMoreElements()) {
			Object coordinateKeyObj = keys.nextElement();
			if (!(coordinateKeyObj instanceof String)) {
				return null;
			}

			key1 = (String) coordinateKeyObj;
			key1 = key1.substring(key1.indexOf('!') + 1);

			Vector vector = (Vector) areaMap.get(coordinateKeyObj);
			int sz = vector.size();
			count += sz;
			if (count > maxCoordinates) {
				return null;
			}
			for (int i = 0; i < sz; i++) {
				int[] coordinate = (int[]) vector.elementAt(i);
				if (coordinate[0] != coordinate[1]) {// only different rows could produce a ":".
					buf.append(coordinateKeyObj).append(coordinate[0]).append(":").append(key1).append(coordinate[1])
							.append(",");
				} else {
					buf.append(coordinateKeyObj).append(coordinate[0]).append(",");
				}
			}
		}

		// Drops the trailing comma left by the loop.
		String re = buf.substring(0, buf.length() - 1);
		re = re + ")";
		key1 = null;
		String function = this.columnFormatCache.getExcelFunction(formulaObj.getFunction());
		if (function == null)
			return null;
		// DEVSQ divided by COUNT is the population variance and DEVSQ divided by COUNT-1 the
		// sample variance; the SQRT forms give the matching standard deviations.
		if ("DEVSQ1".equalsIgnoreCase(function)) {
			function = "SQRT(DEVSQ" + re + '/' + "Count" + re + ')';
		} else if ("DEVSQ2".equalsIgnoreCase(function)) {
			function = "SQRT(DEVSQ" + re + '/' + "(Count" + re + "-1))";
		} else if ("DEVSQ3".equalsIgnoreCase(function)) {
			function = "DEVSQ" + re + '/' + "Count" + re;
		} else if ("DEVSQ4".equalsIgnoreCase(function)) {
			function = "DEVSQ" + re + '/' + "(Count" + re + "-1)";
		} else if ("COUNT".equalsIgnoreCase(function)) {
			// COUNTA also counts non-numeric cells in the ranges.
			function = "COUNTA" + re;
		} else {
			function = function + re;
		}
		return function;
	}

	/**
	 * For example "B", "Region" and "SUM" give "B*Region*SUM"; the same format is built inline in
	 * collectDBField and recordBlankSum.
	 */
	private String summaryKey(String column, String fld, String function) {
		return column + '*' + fld + '*' + function;
	}

	@Override
	public void free() {
		if (this.freed) {
			return;
		}
		this.freed = false;
		if (this.pendingFormulas != null) {
			this.pendingFormulas.clear();
			this.pendingFormulas = null;
		}
		if (this.blankCellNames != null) {
			this.blankCellNames.clear();
			this.blankCellNames = null;
		}
		if (this.groupAreas != null) {
			this.groupAreas.clear();
			this.groupAreas = null;
		}
		if (this.paramAliases != null) {
			this.paramAliases.clear();
			this.paramAliases = null;
		}

		if (this.savedStates != null) {
			this.savedStates.clear();
			this.savedStates = null;
		}
		if (this.subReportCells != null) {
			this.subReportCells.clear();
			this.subReportCells = null;
		}
		this.rootGroupInfo = null;
		this.groupStack = null;
	}

	@Override
	public boolean hasSummary() {
		return this.hasFormulas;
	}

	/**
	 * The entry order is what restoreState reads, and flushAll and savedFormulaInfos rely on index
	 * 1; all of them must change together.
	 */
	private void saveState() {
		List infos = new ArrayList(4);
		infos.add(childAreas);
		infos.add(formulaInfoByColumn);
		infos.add(Integer.valueOf(groupDepth));
		infos.add(groupStack);
		infos.add(fieldInstNames);
		infos.add(currentGroup);
		this.savedStates.put(currentKey, infos);
	}

	private void restoreState(List infos) {
		this.childAreas = (Hashtable) infos.get(0);
		this.formulaInfoByColumn = (Hashtable) infos.get(1);
		this.groupDepth = ((Integer) infos.get(2)).intValue();
		this.groupStack = (Stack) infos.get(3);
		this.fieldInstNames = (Hashtable) infos.get(4);
		this.currentGroup = (GroupStructure) infos.get(5);
	}

	@Override
	public boolean hasSubSummary(JRObjectResult object) {
		if (object == null) {
			return false;
		}

		Object key = this.keyOf(object);
		if (!this.fieldSummaryKeys.contains(key)) {
			this.fieldSummaryKeys.add(key);
		}

		if (currentKey != null) {
			if (currentKey.equals(key)) {
				return (childAreas.size() != 0);
			}

			saveState();

			List infos = (List) this.savedStates.get(key);
			if (infos != null) {
				this.restoreState(infos);
				if (childAreas.size() != 0) {
					subSummaryFound = true;
				} else {
					subSummaryFound = false;
				}
			} else {
				subSummaryFound = false;
			}
			currentKey = key;
			return subSummaryFound;
		} else {
			List infos = (List) this.savedStates.get(key);
			if (infos != null) {
				this.restoreState(infos);
				if (childAreas.size() != 0) {
					subSummaryFound = true;
				} else {
					subSummaryFound = false;
				}
			} else {
				subSummaryFound = false;
			}
			currentKey = key;
			return subSummaryFound;
		}
	}

	private Color[] getFieldColors(DSField field) {
		return this.columnFormatCache.getFieldColor(field);
	}

	private int colorToRgb(Color color) {
		// Keeps the 24 RGB bits; opaque red 0xFFFF0000 becomes 0xFF0000.
		return color.getRGB() & 0x00FFFFFF;
	}

	/**
	 * Returns null when backgrounds are ignored; otherwise takes the parent container's
	 * "Background" and, if that is null, the grandparent's. A section, table row or body whose
	 * BackgroundType is non-zero is not consulted at either level.
	 */
	private Color getBackgroundColor(JRVisiableResult jrVisible) {
		if (ignoreBackground) {
			return null;
		}
		Color color = null;
		if (jrVisible.getParent() != null) {
			Containable parent = jrVisible.getParent();
			if (parent instanceof DSContainer) {
				if (!(((parent instanceof DSSection) || (parent instanceof DSTableRow) || (parent instanceof DSBody))
						&& CCUtil.getIntPropertyByName((JRObjectResult) parent, "BackgroundType") != 0)) {
					color = getColorProperty((DSContainer) parent, "Background");
					if (color == null && ((DSContainer) parent).getParent() != null) {
						parent = ((DSContainer) parent).getParent();
						if (parent instanceof DSContainer) {
							if (!(((parent instanceof DSSection) || (parent instanceof DSTableRow)
									|| (parent instanceof DSBody))
									&& CCUtil.getIntPropertyByName((JRObjectResult) parent, "BackgroundType") != 0)) {
								color = getColorProperty((JRObjectResult) parent, "Background");
							}
						}
					}
				}
			}
		}
		return color;
	}

	private Color getColorProperty(JRObjectResult object, String propertyName) {
		return CCUtil.getColorPropertyByName(object, propertyName);
	}

	/**
	 * Writes everything still pending, in order: pending cells, leftover main-report formulas
	 * together with any subreport cells stored under the same tag, then the loaded and every saved
	 * subreport formula map, then detailSums.
	 */
	private void flushAll() {
		flushPendingCells();

		ExcelCell cell;
		FormulaCell fc;
		FormulaInformation info;
		int coorsize;
		int sheetnum;
		if (pendingFormulas.size() != 0) {
			Enumeration keys = pendingFormulas.keys();
			while (keys.hasMoreElements()) {
				String ktag = (String) keys.nextElement();
				info = (FormulaInformation) pendingFormulas.get(ktag);
				String formulaString = this.buildFormulaText(info);
				if (subReportCells != null) {
					Hashtable subCells = (Hashtable) subReportCells.get(ktag);
					if (subCells != null) {
						Enumeration ketK = subCells.keys();
						while (ketK.hasMoreElements()) {
							int subIndex = ((Integer) ketK.nextElement()).intValue();
							Vector subref = (Vector) subCells.get(Integer.valueOf(subIndex));
							if (subref == null) {
								continue;
							}
							ExcelCell tc;
							for (int i = 0; i < subref.size(); i++) {
								tc = (ExcelCell) subref.elementAt(i);
								if (formulaString == null) {
									addCellInfo(tc, subIndex);
								} else {
									fc = excelFactory.createFormulaCell(tc.getRow(), tc.getCol(), formulaString);
									fc.setCellStyle(tc.getCellStyle());
									fc.setHyperLink(tc.getHyperLink());
									if (tc.getCellType() == 1) {
										fc.setValue(((NumberCell) tc).getValue());
									}
									addCellInfo(fc, subIndex);
								}
							}
						}
					}
				}
				coorsize = info.getCoorSize();
				for (int i = 0; i < coorsize; i++) {
					int[] coordinate = info.getCoordinate()[i];
					if (coordinate[0] == -1 || coordinate[1] == -1) {
						continue;
					}
					// Index 2 of a coordinate triple is the sheet number, as replace and addCoor
					// store it.
					sheetnum = coordinate[info.SHNUM];
					if (formulaString == null) {
						cell = excelFactory.createNumberCell(coordinate[0], coordinate[1]);
						cell.setCellStyle(info.getCellStyle());
						((NumberCell) cell).setValue(info.getValue());
						addCellInfo(cell, sheetnum);
					} else {
						cell = excelFactory.createFormulaCell(coordinate[0], coordinate[1], formulaString);
						cell.setCellStyle(info.getCellStyle());
						((FormulaCell) cell).setValue(info.getValue());
						addCellInfo(cell, sheetnum);
					}

				}
			}
		}

		if (savedStates != null) {
			if (formulaInfoByColumn != null) {
				flushFormulaMap(formulaInfoByColumn);
			}

			if (this.currentKey != null) {
				// The loaded state was just flushed, so its saved copy is removed and not walked
				// again.
				this.savedStates.remove(currentKey);
			}
			Hashtable a;
			Enumeration ks = savedStates.keys();
			while (ks.hasMoreElements()) {
				Object k = ks.nextElement();
				a = (Hashtable) ((List) savedStates.get(k)).get(1);
				flushFormulaMap(a);
			}
			// Later calls skip this block once savedStates is null.
			savedStates = null;
		}
		if (detailSums != null && detailSums.size() != 0) {
			Enumeration gr = this.detailSums.keys();
			while (gr.hasMoreElements()) {
				Object keyobj = gr.nextElement();
				if (keyobj instanceof ExcelCell) {
					cell = (ExcelCell) keyobj;
					info = (FormulaInformation) detailSums.get(cell);
					// A cell that was never added through addObject has no sheet; it is logged and
					// skipped.
					sheetnum = info.getSheetNum(cell);
					if (sheetnum == -1) {
						JRLog.error(2, "Produce formula error, can not find the sheet number, for cell (" + cell + ")");
						continue;
					}
					String formulaString = this.buildFormulaText(info);
					if (formulaString == null) {
						addCellInfo(cell, sheetnum);
					} else {
						fc = excelFactory.createFormulaCell(cell.getRow(), cell.getCol(), formulaString);
						fc.setCellStyle(cell.getCellStyle());
						fc.setHyperLink(cell.getHyperLink());
						if (cell.getCellType() == 1) {
							fc.setValue(((NumberCell) cell).getValue());
						}
						addCellInfo(fc, sheetnum);
					}
				} else {
					JRLog.error(2, "Produce formula error, this object can not be export to excel (" + keyobj + ")");
				}
			}
		}
	}

	/**
	 * Walks column, then field, then each FormulaInformation, writing every stored cell as a
	 * formula cell or unchanged; stored objects that are not cells are only logged.
	 */
	private void flushFormulaMap(Hashtable a) {
		Enumeration ks = a.keys();
		Hashtable fv;
		FormulaInformation fi;
		Vector v;
		while (ks.hasMoreElements()) {
			fv = (Hashtable) a.get(ks.nextElement());
			if (fv != null) {
				Enumeration e1 = fv.keys();
				while (e1.hasMoreElements()) {
					v = (Vector) fv.get(e1.nextElement());
					if (v != null) {
						ExcelCell cell;
						for (int i = 0; i < v.size(); i++) {
							fi = (FormulaInformation) v.elementAt(i);
							Object curObj = fi.nextObject();
							String formulaString;
							while (curObj != null) {
								formulaString = this.buildFormulaText(fi);
								int sn = fi.getCurSheetNum();

								if (curObj instanceof ExcelCell) {
									cell = (ExcelCell) curObj;
									if (formulaString == null) {
										addCellInfo(cell, sn);
									} else {
										FormulaCell fc = excelFactory.createFormulaCell(cell.getRow(), cell.getCol(),
												formulaString);
										fc.setCellStyle(cell.getCellStyle());
										fc.setHyperLink(cell.getHyperLink());
										if (cell.getCellType() == 1) {
											fc.setValue(((NumberCell) cell).getValue());
										}
										addCellInfo(fc, sn);
									}
								} else if (JRLog.isAd()) {
									JRLog.print("Now, this summary can not be exported as a formular");
								}
								fi.setCurObjAsNull();
								curObj = fi.nextObject();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * One summary function's data: trueArea maps a sheet-qualified column to a Vector of one-based
	 * {first, last} row ranges, parallel arrays hold the output objects and their sheet numbers,
	 * and coordinates, value and style serve as the fallback for main-report cells.
	 */
	class FormulaInformation {
		public static final int X = 1;
		public static final int Y = 0;
		public static final int SHNUM = 2;
		private Hashtable trueArea = new Hashtable();
		private Object[] cellObjects;
		private int[] cellSheetNums;
		private String function;
		private Hashtable areas;
		private int[][] coordinates;
		private double value;
		private CellStyle cellStyle;

		public String getFunction() {
			return function;
		}

		public void setValue(double value) {
			this.value = value;
		}

		double getValue() {
			return value;
		}

		public FormulaInformation(String fun) {
			// Starts with one {-1, -1, -1} placeholder, so getCoorSize is at least 1; every writer
			// skips coordinates equal to -1.
			coordinates = new int[1][3];
			coordinates[0][0] = -1;
			coordinates[0][1] = -1;
			coordinates[0][2] = -1;
			this.setValue(15);
			this.function = fun;
		}

		public Hashtable getTrueArea() {
			return this.trueArea;
		}

		public int getCoorSize() {
			return coordinates.length;
		}

		/**
		 * Indexes past the end are ignored; the style is shared by all coordinates, so the last
		 * one set wins.
		 */
		public void replace(int sheetNum, int rowIndex, int colIndex, CellStyle cellStyle, int index) {
			if (index < coordinates.length) {
				coordinates[index][0] = rowIndex;
				coordinates[index][1] = colIndex;
				coordinates[index][2] = sheetNum;
				this.cellStyle = cellStyle;
			}
		}

		/**
		 * Grows the array by one; existing rows are carried over as the same int arrays.
		 */
		public void addCoor(int sheetNum, int rowIndex, int colIndex, CellStyle cellStyle) {
			int tmp = coordinates.length;
			int[][] copy = new int[tmp + 1][3];
			for (int i = 0; i < tmp; i++) {
				copy[i] = coordinates[i];
			}
			copy[tmp][0] = rowIndex;
			copy[tmp][1] = colIndex;
			copy[tmp][2] = sheetNum;
			coordinates = copy;
			this.cellStyle = cellStyle;
		}

		CellStyle getCellStyle() {
			return cellStyle;
		}

		public int[][] getCoordinate() {
			return coordinates;
		}

		public Hashtable getAreas() {
			return this.areas;
		}

		public void setAreas(Hashtable areas) {
			this.areas = areas;
		}

		/**
		 * Matches with equals against the stored objects; returns -1 when nothing is stored or
		 * nothing matches.
		 */
		public int getSheetNum(ExcelCell cell) {
			if (cellObjects == null || cellObjects.length == 0) {
				return -1;
			}

			for (int i = 0; i < cellObjects.length; i++) {
				if (cell.equals(cellObjects[i])) {
					return cellSheetNums[i];
				}
			}
			return -1;
		}

		/**
		 * Needs pos to be an existing index, since neither array is grown here.
		 */
		public void replaceObject(int pos, Object objCompent, int sheetnum) {
			cellObjects[pos] = objCompent;
			cellSheetNums[pos] = sheetnum;
		}

		/**
		 * Grows both parallel arrays by one so each object keeps its sheet number at the same
		 * index.
		 */
		public void addObject(Object objCompent, int sheetnum) {
			if (cellObjects != null) {
				int tmp = cellObjects.length;
				Object[] objcopy = new Object[tmp + 1];
				int[] snum = new int[tmp + 1];
				for (int i = 0; i < tmp; i++) {
					objcopy[i] = cellObjects[i];
					snum[i] = cellSheetNums[i];
				}
				objcopy[tmp] = objCompent;
				snum[tmp] = sheetnum;
				cellObjects = objcopy;
				cellSheetNums = snum;
			} else {
				cellObjects = new Object[1];
				cellObjects[0] = objCompent;
				cellSheetNums = new int[1];
				cellSheetNums[0] = sheetnum;
			}
		}

		/**
		 * Clears the slot under the cursor; once the cursor is past the end, the array itself is
		 * dropped so later nextObject calls return null at once.
		 */
		public void setCurObjAsNull() {
			if (cellObjects == null) {
				return;
			}
			if (cursor >= 0 && cursor < cellObjects.length) {
				cellObjects[cursor] = null;
			} else if (cursor >= cellObjects.length) {
				cellObjects = null;
			}
		}

		private int cursor = -1;

		/**
		 * The cursor starts at -1 and is never reset, so the first call returns slot 0 and the
		 * stored objects can be walked once.
		 */
		public Object nextObject() {
			if (cellObjects == null) {
				return null;
			}

			++cursor;
			if (cursor < cellObjects.length) {
				return cellObjects[cursor];
			}
			return null;
		}

		/**
		 * Valid only after nextObject has returned a non-null object.
		 */
		public int getCurSheetNum() {
			return cellSheetNums[cursor];
		}
	}

	/**
	 * Carries a group's suffix from its begin to its end through groupStack.
	 */
	private class GroupInfo {
		String sp;

		GroupInfo(String sp) {
			this.sp = sp;
		}
	}

	/**
	 * Node of the chain of open groups; the root has an empty groupby.
	 */
	class GroupStructure {
		GroupStructure parent;
		String groupby = "";
	}

	@Override
	public void resetCommunicator(Communicator cm) {
		// The alias table is read once here for each new communicator.
		this.communicator = cm;
		this.paramAliases = this.communicator.getparamsSting();
	}

	/**
	 * Subreport index mapped to the TempStore parked by storeInfo.
	 */
	private Hashtable savedStores = new Hashtable();

	/**
	 * Every working field is replaced by the store's values. Note the crossed names:
	 * store.detailSums goes to subReportCells and store.sums to detailSums. currentGroup and
	 * pageNumber are not part of the store.
	 */
	private void restoreStore(TempStore store) {
		fieldTemplateFlags = store.beSummary;
		groupStack = store.curGroupInfo;
		subSummaryFound = store.curHasSummary;
		fieldSummaryKeys = store.curPageObjectKeys;
		currentKey = store.curSubRptKey;
		subReportCells = store.detailSums;
		fieldInstNames = store.fieldInstanceTable;
		blankCellNames = store.fldsOnsum;
		sheetCellInfos = store.formulars;
		groupAreas = store.groups;
		freed = store.hasFree;
		hasFormulas = store.hasSummary;
		pendingCells = store.notReadySummary;
		childAreas = store.subGps;
		summaryFlags = store.subReportFlag;
		savedStates = store.subReports;
		groupDepth = store.subRptDSGroupIndex;
		formulaInfoByColumn = store.subSumOns;
		pendingFormulas = store.summaries;
		detailSums = store.sums;
		pageSums = store.sumsPerPg;
		templateSummaryInfo = store.sumFunGroupBy;
		mainRptRemovals = store.waitMoveMainRptKey;
		subRptRemovals = store.waitMoveSubRptKey;
	}

	/**
	 * A fresh store has a null group stack and null detail maps, so after a reset the group stack
	 * exists again only once enterObject creates one.
	 */
	class TempStore {
		Stack curGroupInfo;
		Map beSummary = new HashMap(15);
		Hashtable formulars = new Hashtable(1);
		boolean hasFree;
		boolean hasSummary = false;
		Hashtable summaries = new Hashtable();
		Hashtable fldsOnsum = new Hashtable();
		Hashtable groups = new Hashtable();
		Hashtable subSumOns = new Hashtable();
		Hashtable subGps = new Hashtable();
		Hashtable subReports = new Hashtable();
		Hashtable detailSums;
		Hashtable sums;
		Hashtable sumsPerPg = new Hashtable();
		boolean curHasSummary;
		int subRptDSGroupIndex;
		Object curSubRptKey = null;
		List curPageObjectKeys = new ArrayList();
		Hashtable fieldInstanceTable = new Hashtable();
		Hashtable notReadySummary = new Hashtable();
		Hashtable sumFunGroupBy = new Hashtable();
		ArrayList waitMoveSubRptKey = new ArrayList(2);
		ArrayList waitMoveMainRptKey = new ArrayList(2);
		Hashtable subReportFlag = new Hashtable();
	}

	@Override
	public void resumeInfo(int subRptIndex) {
		TempStore temp = (TempStore) savedStores.remove(Integer.valueOf(subRptIndex));
		if (temp == null) {
			temp = new TempStore();
		}
		restoreStore(temp);
	}

	@Override
	public void storeInfo(int subRptIndex) {
		TempStore store = new TempStore();
		store.beSummary = fieldTemplateFlags;
		store.curGroupInfo = groupStack;
		store.curHasSummary = subSummaryFound;
		store.curPageObjectKeys = fieldSummaryKeys;
		store.curSubRptKey = currentKey;
		store.sums = detailSums;
		store.fieldInstanceTable = fieldInstNames;
		store.fldsOnsum = blankCellNames;
		store.formulars = sheetCellInfos;
		store.groups = groupAreas;
		store.hasFree = freed;
		store.hasSummary = hasFormulas;
		store.subGps = childAreas;
		store.subReportFlag = summaryFlags;
		store.subReports = savedStates;
		store.subRptDSGroupIndex = groupDepth;
		store.subSumOns = formulaInfoByColumn;
		store.summaries = pendingFormulas;
		store.sumsPerPg = pageSums;
		store.notReadySummary = pendingCells;
		store.sumFunGroupBy = templateSummaryInfo;
		store.waitMoveMainRptKey = mainRptRemovals;
		store.waitMoveSubRptKey = subRptRemovals;
		store.detailSums = subReportCells;
		// A later store under the same index replaces the earlier one.
		savedStores.put(Integer.valueOf(subRptIndex), store);
		restoreStore(new TempStore());
	}

	@Override
	public boolean treatSubSummary(DSDBField field, int sheetNum, int colIndex, int row, String subRptName)
			throws JRStopEngineException {
		if (this.isSummaryField(field)) {
			String[] formulars = this.getFieldTemplateInfo(field);
			String function = formulars[IDX_FUNCTION];
			String column = formulars[IDX_COLUMN];
			String fld = formulars[IDX_FIELD];

			Hashtable a = (Hashtable) formulaInfoByColumn.get(column);
			if (a != null) {
				Vector v = (Vector) a.get(fld);
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
						FormulaInformation formulaInfo = (FormulaInformation) v.elementAt(i);
						if (!function.equalsIgnoreCase(formulaInfo.getFunction())) {
							continue;
						}

						String text = field.toString();

						Color[] fldColors = getFieldColors(field);
						Column column2 = new Column(colIndex, text, fldColors, field, locale, imageEngine,
								ignoreBackground, this.columnFormatCache);
						Object cellOrImage = column2.getField(sheetNum, this.excelFactory);
						if (exportFormulas) {
							if (cellOrImage instanceof ExcelCell) {
								// The row argument is stored as the number under which the cell is
								// later written.
								formulaInfo.addObject(cellOrImage, row);
								return true;
							}
							// Anchors the image from the column index to the next column and from
							// sheetNum to sheetNum + 1.
							LocInfo loc = excelFactory.createLocInfo(column2.index, sheetNum,
									(column2.index + 1), (sheetNum + 1));
							ImageLink link = (ImageLink) cellOrImage;
							// A styled image link also gets a blank cell carrying that style at
							// the same position.
							if (link.getStyle() != null) {
								BlankCell eb = excelFactory.createBlankCell(sheetNum, column2.index);
								eb.setCellStyle(link.getStyle());
								addCellInfo(eb, row);
							}
							link.setLoc(loc);
							addImageInfo(link, row);
							return true;
						}
					}
				}
			}
			return false;
		}
		if (this.isDetailParent(field) && this.hasParentSummary(field)) {
			this.recordDetailSum(field, sheetNum, colIndex, subRptName);
		}

		return false;
	}
}
