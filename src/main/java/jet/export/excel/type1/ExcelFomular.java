/*
 * Turns report summary fields into Excel formulas that reference the cells holding the summarized
 * values. A first pass (searchFormula and the process methods) walks the page objects and tracks
 * open groups on a per-template stack. It registers which columns are summarized over which area
 * and records the position key of every detail and summary cell, keeping one set of these tables
 * per report key chosen by setCurrentKey. While cells are written, makeFormularArea turns recorded
 * positions into sheet row references and queues summary cells. makeFormularRecord then builds
 * each formula from merged row ranges and writes it, or writes the plain value when no formula can
 * be built.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.BlankCell;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.FormulaCell;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.NumberCell;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;
import jet.util.ReportFormat;

public class ExcelFomular {

    private Communicator communicator;
    private SplitManager splitManager;
    private String encoding = "UTF-8";

    /**
     * Keys of the Hashtable returned by communicator.getFldSummaryInfo; getSummaryInfo reads the
     * name, function, area and format entries with them.
     */
    private Integer indexName = new Integer(0);
    private Integer indexFunction = new Integer(1);
    private Integer indexArea = new Integer(2);
    private Integer indexFormat = new Integer(3);

    /**
     * Supplies the export and split checks, the report keys, the sheet-name and column text used
     * in references, and the Excel name of each summary function.
     */
    private ExcelCache cache;

    /**
     * Column name to the area keys whose summaries currently take values from that column.
     * registerGroup adds a group's key when the group opens and removes it when it closes, so
     * fillAreas only feeds open areas and the empty, report-wide area.
     */
    private Hashtable columnKeys;
    /**
     * Area key to a table of column name to the distinct function names summarized outside group
     * mode, filled by getSumInfo.
     */
    private Hashtable columnSummaries;
    /**
     * Sheet name to a table of position key to FormulaInfo for summary cells handed over by
     * addTotalSums; makeFormularArea matches written cells against it.
     */
    private Hashtable sheetAreas;
    /**
     * Group-mode counterpart of columnSummaries: area key to column name to function names.
     */
    private Hashtable groupSummaries;
    /**
     * Column name to a table of area key to the FormulaInfo objects used in group mode.
     * processDBField hands these same objects to sheetInfos, so the areas that fillBlankAreas
     * records reach the summary cells.
     */
    private Hashtable blankSummaries;
    /**
     * Keyed by column name, area and function joined with '*', for example "SALES*GRP1_A*Sum".
     * Each value gathers the positions of that column's detail cells for that summary.
     */
    private Hashtable formulaInfos;
    /**
     * Holds the group and blank summary tables under the empty key after a subreport is scanned.
     */
    private Hashtable reportSubTables;
    /**
     * Parameter values from the communicator; an area name that is a key here is replaced by its
     * value in getSummaryInfo.
     */
    private Hashtable paramValues;
    /**
     * Every report key passed to setCurrentKey since the last searchFormula call, without
     * duplicates.
     */
    private Vector keysSeen;

    /**
     * Template to an Object[5] of has-summary flag, function, name, area and format, so the
     * communicator is asked once per template.
     */
    private Hashtable summaryCache;
    /**
     * Notified, each with the current thread, when makeCellStyle fails to derive a format.
     */
    private EngineErrorListener[] errorListeners;

    private final Locale locale;

    private int pageNum;

    /**
     * Upper bound on the number of ranges a single formula may list; buildFormula returns null
     * above it, and the plain value is written instead.
     */
    private int maxCells;

    /**
     * Saved and restored with the other per-key tables; newSumsPerPg swaps in an empty one.
     */
    private Hashtable sumsPerPage;

    /**
     * All tables start empty here; once setCurrentKey picks a first key, initPageState replaces
     * them with a fresh set stored under that key.
     */
    public ExcelFomular(SplitManager splitManager, ExcelCache cache, Locale locale, int maxCells) {
        this.cache = cache;
        formulaInfos = new Hashtable();
        columnKeys = new Hashtable();
        sheetAreas = new Hashtable();
        columnSummaries = new Hashtable();
        groupSummaries = new Hashtable();
        reportSubTables = new Hashtable();
        sumsPerPage = new Hashtable();
        blankSummaries = new Hashtable();
        columnOwners = new Hashtable();
        keysSeen = new Vector();
        this.splitManager = splitManager;
        this.locale = locale;
        this.maxCells = maxCells;
        summaryCache = new Hashtable();
    }

    public void setErrorListeners(EngineErrorListener[] errorListeners) {
        this.errorListeners = errorListeners;
    }

    /**
     * Page number that setCurrentKey passes to cache.getKey.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * True once any column or group summary is registered in the current key's state; group
     * registration and all area collection are skipped while it is false.
     */
    public boolean getHasSum() {
        if (columnSummaries.size() == 0 && groupSummaries.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * True once addTotalSums has handed at least one sheet's summary cells over; makeFormularArea
     * does nothing before that.
     */
    boolean needMatchSum() {
        if (sheetAreas.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Gives the current state a new empty per-page table; a table saved earlier under keyStates
     * keeps the old one.
     */
    public void newSumsPerPg() {
        sumsPerPage = new Hashtable();
    }

    /**
     * The parameter map is rebuilt from the new communicator here, so this must run before
     * getSummaryInfo, which reads both the communicator and paramValues.
     */
    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
        paramValues = buildParamMap();
    }

    /**
     * Scans the top-level objects of one page, resetting keysSeen so it lists only the keys met on
     * this page. Group markers are registered before the export check, so the group stack follows
     * every start and end even when the group itself is not exported.
     */
    public void searchFormula(DSPage report, Hashtable sheets, Hashtable initRows, ArrayList subReports, int typeSubVal, Hashtable objectResults) throws
            JRStopEngineException, IOException, DocumentException {
        int prtnbr = -1;
        keysSeen = new Vector();
        for (int i = 0; i < report.size(); i++) {
            JRObjectResult result = ExportUtil.getRealObject(report.getObject(i));
            if (getHasSum()) registerGroup(result);
            if (cache.isExport(result)) {
                if (result instanceof DSContainer) {
                    // A split subreport goes to splitManager with the ParentInfo recorded for it
                    // in subReports, or null when it is not listed, and its children are not
                    // scanned here.
                    if (cache.isSplit((DSContainer) result)) {
                        splitManager.processSplit((DSSubReport) result, 0, findParentInfo((DSContainer) result, subReports), objectResults);
                    } else {
                        // Tables and subreports are scanned in group mode; other containers at
                        // page level start outside group mode with no subreport index (-1).
                        if (result instanceof DSTableObject) {
                            processTable((DSTableObject) result, 0, sheets, initRows, subReports, typeSubVal, true, objectResults);
                        } else if (result instanceof DSSubReport) {
                            processSubReport((DSSubReport) result, 0, sheets, initRows, subReports, typeSubVal, true, objectResults);
                        } else {
                            searchContainer((DSContainer) result, 0, sheets, initRows, subReports, typeSubVal, false, prtnbr, objectResults);
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the summary a template field carries, found by getSummaryInfo for subreport index
     * idx. Outside group mode it creates a placeholder FormulaInfo per name, area and function,
     * files an empty area under the column at once, and adds the function to columnSummaries. In
     * group mode it fills blankSummaries for an empty area and adds the function to
     * groupSummaries. Function lists never hold duplicates; the FormulaInfo vectors rely on
     * Vector.contains, that is on FormulaInfo.equals.
     */
    public void getSumInfo(DSField templateVal, boolean isGrp, int idx) {
        if (templateVal instanceof DSDBField) {
            String[] summInfo = getSummaryInfo(templateVal, idx);
            if (summInfo != null) {
                String function = summInfo[0];
                String name = summInfo[1];
                String area = summInfo[2];
                String format = summInfo[3];
                if (!isGrp) {
                    // For example name SALES, area GRP1_A and function Sum give key
                    // "SALES*GRP1_A*Sum". An existing entry is kept, so the areas it has already
                    // collected survive.
                    String key = name + '*' + area + '*' + function;
                    if (formulaInfos.get(key) == null) formulaInfos.put(key, new FormulaInfo(-1, -1, -1, 0, 15, function));
                    // An empty area is never opened by a group marker, so it is added to
                    // columnKeys right away; named areas are added by registerGroup when their
                    // group starts.
                    if (area.length() == 0) {
                        if (columnKeys.get(name) == null) {
                            Vector v = new Vector();
                            v.addElement(area);
                            columnKeys.put(name, v);
                        } else {
                            Vector v = (Vector) columnKeys.get(name);
                            if (!v.contains(area)) {
                                v.addElement(area);
                                columnKeys.put(name, v);
                            }
                        }
                    }
                    if (columnSummaries.get(area) == null) {
                        Hashtable table = new Hashtable();
                        Vector v = new Vector();
                        v.addElement(function);
                        table.put(name, v);
                        columnSummaries.put(area, table);
                    } else {
                        Hashtable table = (Hashtable) columnSummaries.get(area);
                        if (table.get(name) == null) {
                            Vector v = new Vector();
                            v.addElement(function);
                            table.put(name, v);
                            columnSummaries.put(area, table);
                        } else {
                            Vector v = (Vector) table.get(name);
                            if (!v.contains(function)) {
                                v.addElement(function);
                                table.put(name, v);
                                columnSummaries.put(area, table);
                            }
                        }
                    }
                } else {
                    // Only empty-area summaries are entered here; blank entries for named areas
                    // are created by registerBlankGroup when their group starts.
                    if (area.length() == 0) {
                        if (blankSummaries.get(name) == null) {
                            Hashtable table = new Hashtable();
                            Vector v = new Vector();
                            v.addElement(new FormulaInfo(-1, -1, -1, 0, 15, function));
                            table.put(area, v);
                            blankSummaries.put(name, table);
                        } else {
                            Hashtable table = (Hashtable) blankSummaries.get(name);
                            FormulaInfo fi = new FormulaInfo(-1, -1, -1, 0, 15, function);
                            if (table.get(area) == null) {
                                Vector v = new Vector();
                                v.addElement(fi);
                                table.put(area, v);
                                blankSummaries.put(name, table);
                            } else {
                                Vector v = (Vector) table.get(area);
                                if (!v.contains(fi)) {
                                    v.addElement(fi);
                                    table.put(area, v);
                                    blankSummaries.put(name, table);
                                }
                            }
                        }
                    }
                    if (groupSummaries.get(area) == null) {
                        Hashtable table = new Hashtable();
                        Vector v = new Vector();
                        v.addElement(function);
                        table.put(name, v);
                        groupSummaries.put(area, table);
                    } else {
                        Hashtable table = (Hashtable) groupSummaries.get(area);
                        if (table.get(name) == null) {
                            Vector v = new Vector();
                            v.addElement(function);
                            table.put(name, v);
                            groupSummaries.put(area, table);
                        } else {
                            Vector v = (Vector) table.get(name);
                            if (!v.contains(function)) {
                                v.addElement(function);
                                table.put(name, v);
                                groupSummaries.put(area, table);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans a container's children in the order given by ExportToXlsType1.sort, passing the
     * container's start Y position as containerX. Map, geo map, crosstab, parameter form and
     * multi-value containers return at once, so nothing inside them gets summary areas.
     */
    protected void searchContainer(DSContainer cont, int absX, Hashtable sheets, Hashtable initRows, ArrayList subReports, int typeSubVal, boolean is_group_flg, int prtnbr, Hashtable objectResults) throws
            JRStopEngineException, IOException, DocumentException {
        if (cont instanceof DSMultiValueContainer ||
                cont instanceof DSMap || cont instanceof DSGMap || cont instanceof DSGeoMap || cont instanceof DSParameterForm || cont instanceof DSCrossTab)
            return;
        int containerX = cont.getStartYPos();
        Vector keySet = cont.getChildren();
        boolean hasoff = false;
        // For these object types the container's own key is set before each child and again after
        // it. A child subreport or table switches to its own key, and setting it back makes the
        // next child and the caller work on this container's tables.
        switch (cont.getObjectType()) {
            case 33:
            case 37:
            case 45:
            case 262179:
                hasoff = true;
        }
        Vector sortList = ExportToXlsType1.sort(keySet, false, cache, containerX);
        for (int objIdx = 0; objIdx < sortList.size(); objIdx++) {
            JRObjectResult key = ExportUtil.getRealObject((JRObjectResult) sortList.elementAt(objIdx));
            if (hasoff) setCurrentKey(cont);
            processResult(sheets, initRows, subReports, typeSubVal, is_group_flg, prtnbr, containerX, key, objectResults);
            if (hasoff) setCurrentKey(cont);
        }
    }

    /**
     * subReports holds Object arrays whose element 0 is the object, element 1 a long[] of two
     * segment keys and element 3 its ParentInfo; returns null when the container is not listed.
     */
    private ParentInfo findParentInfo(DSContainer sub, ArrayList subReports) {
        int size = subReports.size();
        for (int i = 0; i < size; i++) {
            Object[] info = (Object[]) subReports.get(i);
            if (sub.equals(info[0])) {
                return (ParentInfo) info[3];
            }
        }
        return null;
    }

    /**
     * Computes the packed position key of a field listed in subReports. The column is the first
     * factor of the sheets entry for segment key 1, and the row is typeSubVal plus the first
     * factor of the initRows entry for segment key 0; a missing entry counts as 0. For example
     * typeSubVal 10, an initRows factor of 3 and a sheets factor of 2 give createKey(13, 2). This
     * is the same createKey(row, column) packing makeFormularArea uses, so a recorded field and
     * the cell later written for it give equal keys.
     */
    private Long findKey(DSField field, Hashtable sheets, Hashtable initRows, ArrayList subReports, int typeSubVal) {
        int size = subReports.size();
        for (int i = 0; i < size; i++) {
            if (field.equals(((Object[]) subReports.get(i))[0])) {
                long[] segmentInfo = (long[]) ((Object[]) subReports.get(i))[1];
                long tmpLong = segmentInfo[0];
                long tmpLong1 = segmentInfo[1];
                Object[] tmpObj = null;
                int tableX = 0;
                int containerX = typeSubVal;
                Long table_pos_obj = ExcelLayoutManager.getFromTemplate(sheets, tmpLong1);
                if (table_pos_obj != null) {
                    tableX = ExcelToolkit.getFactor1FromKey(table_pos_obj.longValue());
                }
                table_pos_obj = ExcelLayoutManager.getFromTemplate(initRows, tmpLong);
                if (table_pos_obj != null) {
                    containerX += ExcelToolkit.getFactor1FromKey(table_pos_obj.longValue());
                }
                return new Long(ExcelToolkit.createKey(containerX, tableX));
            }
        }
        // Fields not listed in subReports have no position, and every caller then skips them.
        return null;
    }

    /**
     * Dispatches one child. Group markers update the group tables first, the blank tables in group
     * mode. DB fields with a start line and non-blank text go to processDBField. Containers are
     * handled as in searchFormula, but with the caller's containerX and group mode. prtnbr is
     * passed on as the subreport index for the summary lookup.
     */
    private void processResult(Hashtable sheets, Hashtable initRows, ArrayList subReports, int typeSubVal, boolean is_group_flg, int prtnbr, int containerX, JRObjectResult result, Hashtable objectResults) throws
            IOException, JRStopEngineException, DocumentException {
        result.getObjectType();
        if (getHasSum()) {
            if (!is_group_flg) registerGroup(result); else registerBlankGroup(result);
        }
        if (cache.isExport(result)) {
            if ((result instanceof DSField) && ((DSField) result).getStartLine() != -1) {
                DSField field = (DSField) result;
                if (field instanceof DSDBField && !field.toString().trim().equals("")) {
                    processDBField(field, is_group_flg, sheets, initRows, subReports, typeSubVal, prtnbr);
                }
            } else if (result instanceof DSContainer) {
                if (cache.isSplit((DSContainer) result)) {
                    splitManager.processSplit((DSSubReport) result, containerX, findParentInfo((DSContainer) result, subReports), objectResults);
                } else if (result instanceof DSTableObject) {
                    processTable((DSTableObject) result, containerX, sheets, initRows, subReports, typeSubVal, true, objectResults);
                } else if (result instanceof DSSubReport) {
                    processSubReport((DSSubReport) result, containerX, sheets, initRows, subReports, typeSubVal, true, objectResults);
                } else {
                    searchContainer((DSContainer) result, containerX, sheets, initRows, subReports, typeSubVal, is_group_flg, prtnbr, objectResults);
                }
            }
        }
    }

    /**
     * Scans a subreport's children with the subreport index as prtnbr, setting the subreport's own
     * key around each child because a nested container can switch it. The incoming containerX is
     * replaced by the subreport's start Y position.
     */
    private void processSubReport(DSSubReport obj, int containerX, Hashtable sheets, Hashtable initRows, ArrayList subReports, int typeSubVal, boolean is_group_flg, Hashtable objectResults) throws
            JRStopEngineException, IOException, DocumentException {
        int subY = obj.getSubIdx();
        containerX = obj.getStartYPos();
        Vector objChildren = obj.getChildren();
        for (int j2 = 0; j2 < objChildren.size(); ++j2) {
            setCurrentKey(obj);
            JRObjectResult objMember = (JRObjectResult) objChildren.elementAt(j2);
            processResult(sheets, initRows, subReports, typeSubVal, is_group_flg, subY, containerX, ExportUtil.getRealObject(objMember), objectResults);
            setCurrentKey(obj);
        }
        // Afterwards the current group and blank tables are kept under the empty key, which each
        // later subreport overwrites.
        reportSubTables.put("", new Hashtable[]{groupSummaries, blankSummaries});
    }

    /**
     * Works like processSubReport, but sets the table's key only once before and once after its
     * children, and records nothing in reportSubTables.
     */
    private void processTable(DSTableObject obj, int containerX, Hashtable sheets, Hashtable initRows, ArrayList subReports, int typeSubVal, boolean is_group_flg, Hashtable objectResults) throws
            JRStopEngineException, IOException, DocumentException {
        int subY = obj.getSubIdx();
        containerX = obj.getStartYPos();
        setCurrentKey(obj);
        Vector objChildren = obj.getChildren();
        for (int j2 = 0; j2 < objChildren.size(); ++j2) {
            JRObjectResult objMember = (JRObjectResult) objChildren.elementAt(j2);
            processResult(sheets, initRows, subReports, typeSubVal, is_group_flg, subY, containerX, ExportUtil.getRealObject(objMember), objectResults);
        }
        setCurrentKey(obj);
    }

    /**
     * Sheet name to a table of position key to FormulaInfo for summary cells found during the
     * scan; addTotalSums moves a sheet's table into sheetAreas. Unlike the tables above, it is not
     * part of the per-key state.
     */
    private Hashtable sheetInfos = new Hashtable();

    /**
     * Returns the function, name, area and format of a field's summary, or null when the
     * communicator reports none. Results are cached per template. The area resolved on the first
     * call can depend on the group stack at that moment, and it is reused for every later field of
     * that template.
     */
    private String[] getSummaryInfo(DSField templateVal, int subIdx) {
        boolean hasSumm = false;
        String function = null;
        String name = null;
        String area = null;
        String format = null;
        DSTemplatible tmpl = templateVal.getTemplate();
        Object[] summValues = (Object[]) summaryCache.get(tmpl);
        if (summValues == null) {
            summValues = new Object[5];
            Hashtable summInfo = communicator.getFldSummaryInfo(subIdx, templateVal.getTemplateIndex());
            if (summInfo != null && !summInfo.isEmpty()) {
                function = (String) summInfo.get(indexFunction);
                name = ((String) summInfo.get(indexName)).toUpperCase();
                area = ((String) summInfo.get(indexArea)).toUpperCase();
                format = (String) summInfo.get(indexFormat);
                // An area equal to the function name stands for the innermost open group. The top
                // of areaStack gives its name plus '_' and the uppercased special info, so group
                // G1 with info a gives "G1_A". With no open group the summary is report-wide
                // (empty area).
                if (function.equalsIgnoreCase(area)) {
                    if (!areaStack.empty()) {
                        String[] values = (String[]) areaStack.peek();
                        area = values[0];
                        if (values[1] != null && values[1].length() > 0) area += '_' + values[1].toUpperCase();
                    } else {
                        area = "";
                    }
                } else {
                    // Otherwise the format is appended the same way, and an area of one to three
                    // characters may be a relative group index, which resolveFormat resolves.
                    if (format != null && format.length() > 0) area += '_' + format.toUpperCase();
                    if (area.length() >= 1 && area.length() <= 3) area = resolveFormat(area);
                }
                // A parameter of that name replaces the area, after all other resolution.
                if (paramValues != null && paramValues.get(area) != null) area = (String) paramValues.get(area);
                summValues[0] = new Boolean(true);
                summValues[1] = function;
                summValues[2] = name;
                summValues[3] = area;
                summValues[4] = format;
                hasSumm = true;
            } else {
                summValues[0] = new Boolean(false);
            }
            summaryCache.put(tmpl, summValues);
        } else {
            hasSumm = ((Boolean) summValues[0]).booleanValue();
            if (hasSumm) {
                function = (String) summValues[1];
                name = (String) summValues[2];
                area = (String) summValues[3];
                format = (String) summValues[4];
            }
        }
        if (hasSumm) {
            return new String[]{function, name, area, format};
        } else {
            return null;
        }
    }

    /**
     * Handles a DB field met during the scan. A summary field is recorded in sheetInfos under its
     * position key for the current sheet. A plain field inside a section adds its position to the
     * areas of the summaries over its column. Nothing happens when no summary is registered or the
     * field has no position.
     */
    private void processDBField(DSField templateVal, boolean is_group_flg, Hashtable sheets, Hashtable initRows, ArrayList subReports, int typeSubVal, int prtnbr) {
        if (getHasSum() && templateVal instanceof DSDBField) {
            String[] summInfo = getSummaryInfo(templateVal, prtnbr);
            if (summInfo != null) {
                String function = summInfo[0];
                String name = summInfo[1];
                String area = summInfo[2];
                String format = summInfo[3];
                Long key = findKey(templateVal, sheets, initRows, subReports, typeSubVal);
                if (key == null) return;
                // In group mode the FormulaInfo objects from blankSummaries are stored as they
                // are, so areas that fillBlankAreas adds later are seen through the summary cell.
                if (is_group_flg) {
                    Hashtable summData = (Hashtable) blankSummaries.get(name);
                    if (summData == null) {
                    } else {
                        Vector vector = (Vector) summData.get(area);
                        if (vector == null) {
                        } else {
                            for (int j = 0; j < vector.size(); j++) {
                                FormulaInfo fi = (FormulaInfo) vector.elementAt(j);
                                if (function.equalsIgnoreCase(fi.getFunction())) {
                                    Hashtable table = (Hashtable) sheetInfos.get(currentSheetName);
                                    if (table == null) table = new Hashtable();
                                    table.put(key, fi);
                                    sheetInfos.put(currentSheetName, table);
                                }
                            }
                        }
                    }
                } else {
                    // Outside group mode each summary cell gets a new FormulaInfo, so its value
                    // and supported flag are its own. It starts from the areas table the shared
                    // formulaInfos entry holds at this point; getSumInfo or registerGroup is
                    // expected to have created that entry.
                    String flKey = name + '*' + area + '*' + function;
                    FormulaInfo newFi = new FormulaInfo(-1, -1, -1, 0, 15, function);
                    FormulaInfo oldFi = (FormulaInfo) formulaInfos.get(flKey);
                    newFi.setAreas(oldFi.getAreas());
                    if (newFi != null) {
                        Hashtable table = (Hashtable) sheetInfos.get(currentSheetName);
                        if (table == null) table = new Hashtable();
                        table.put(key, newFi);
                        sheetInfos.put(currentSheetName, table);
                    } else {
                    }
                }
            } else if (isInSection(templateVal)) {
                if (is_group_flg) {
                    fillBlankAreas(templateVal, sheets, initRows, subReports, typeSubVal);
                } else {
                    fillAreas(templateVal, sheets, initRows, subReports, typeSubVal);
                }
            }
        }
    }

    /**
     * Reads a numeric area as a position in the group stack: 0 or any positive number means the
     * top entry, and -n means n entries below it. With three open groups "-1" ends at index 1, the
     * middle group, while "-3" runs past the bottom and gives "". Text that is not a number, such
     * as "G1", makes parseInt throw and is returned unchanged.
     */
    private String resolveFormat(String format) {
        try {
            int index = Integer.parseInt(format);
            int idx = areaStack.size() - 1;
            while (index < 0 && idx >= 0) {
                ++index;
                --idx;
            }
            if (idx < 0) {
                return "";
            }
            String[] values = (String[]) areaStack.get(idx);
            String area = values[0];
            if (values[1] != null && values[1].length() > 0) area += '_' + values[1].toUpperCase();
            return area;
        } catch (Throwable ex) {
            return format;
        }
    }

    /**
     * Only the two parent shapes tested here count as a section; a field under any other parent
     * has its position ignored.
     */
    private boolean isInSection(JRObjectResult obj) {
        int type = ((JRObjectResult) obj.getParent()).getObjectType();
        if (type == 519)
            return true;
        if (type == 262180 && ((JRObjectResult) ((JRObjectResult) obj.getParent()).getParent()).getObjectType() == 16777217) {
            return true;
        }
        return false;
    }

    /**
     * Template instance name, which fillAreas and fillBlankAreas use to tell apart fields that
     * share a column name.
     */
    private String getColumnName(DSField obj) {
        return obj.getTemplate().getInstName();
    }

    /**
     * Column name to the template instance name of the first field seen with it. The null
     * initializer runs before the constructor body, which then assigns a table.
     */
    private Hashtable columnOwners = null;

    /**
     * Group-mode version of fillAreas. It adds the current sheet name under the field's position
     * key to every FormulaInfo stored for the field's column in blankSummaries, across all areas.
     * Returns false when the field is not of type 258, belongs to a template instance other than
     * the column's first owner, has no blank summary, or has no position.
     */
    private boolean fillBlankAreas(DSField field, Hashtable sheets, Hashtable initRows, ArrayList subReports, int typeSubVal) {
        if (field.getObjectType() != 258) return false;
        // Only the first template instance seen with a column name feeds that column's summaries;
        // fields with the same column name from other instances are ignored.
        String cname = CCUtil.getStringPropertyByName(field, "ColumnName").toUpperCase();
        String ownerIdx = (String) columnOwners.get(cname);
        if (ownerIdx == null) {
            String ctname = getColumnName(field);
            columnOwners.put(cname, ctname);
        } else {
            if (!getColumnName(field).equalsIgnoreCase(ownerIdx)) return false;
        }
        if (blankSummaries.get(cname) == null) return false;
        Long key = findKey(field, sheets, initRows, subReports, typeSubVal);
        if (key == null) return false;
        Hashtable blankTable = (Hashtable) blankSummaries.get(cname);
        Enumeration e2 = blankTable.keys();
        while (e2.hasMoreElements()) {
            String blankKey = (String) e2.nextElement();
            Vector vector = (Vector) blankTable.get(blankKey);
            for (int j = 0; j < vector.size(); j++) {
                FormulaInfo fi = (FormulaInfo) vector.elementAt(j);
                // Each position maps to a list of sheet names, so the same position on several
                // sheets is tracked separately; the sheet is appended on every visit, repeats
                // included.
                if (fi.getAreas() == null) {
                    Hashtable aTable = new Hashtable();
                    ArrayList list = new ArrayList();
                    list.add(currentSheetName);
                    aTable.put(key, list);
                    fi.setAreas(aTable);
                } else {
                    Hashtable aTable = fi.getAreas();
                    ArrayList list = (ArrayList) aTable.get(key);
                    if (list == null) list = new ArrayList();
                    list.add(currentSheetName);
                    aTable.put(key, list);
                    fi.setAreas(aTable);
                }
                blankTable.put(blankKey, vector);
                blankSummaries.put(cname, blankTable);
            }
        }
        return true;
    }

    /**
     * Adds the field's position, tagged with the current sheet name, to the FormulaInfo of each
     * summary over its column. For each area in columnKeys and each function in columnSummaries
     * for that area, the entry "COLUMN*AREA*FUNCTION" gains the position. Since columnKeys holds
     * only the empty area and areas of open groups, a detail row counts only toward the summaries
     * of groups it falls inside.
     */
    private void fillAreas(DSField field, Hashtable sheets, Hashtable initRows, ArrayList subReports, int typeSubVal) {
        if (field.getObjectType() != 258) return;
        String cname = CCUtil.getStringPropertyByName(field, "ColumnName").toUpperCase();
        String ownerIdx = (String) columnOwners.get(cname);
        if (ownerIdx == null) {
            String ctname = getColumnName(field);
            columnOwners.put(cname, ctname);
        } else {
            if (!getColumnName(field).equalsIgnoreCase(ownerIdx)) return;
        }
        if (columnKeys.get(cname) == null) return;
        Long key = findKey(field, sheets, initRows, subReports, typeSubVal);
        if (key == null) return;
        Vector vector = (Vector) columnKeys.get(cname);
        for (int j = 0; j < vector.size(); j++) {
            String key0 = (String) vector.elementAt(j);
            Hashtable summTable = (Hashtable) columnSummaries.get(key0);
            Vector smTable = (Vector) summTable.get(cname);
            for (int i = 0; i < smTable.size(); i++) {
                String key1 = (String) smTable.elementAt(i);
                String formulaKey = cname + '*' + key0 + '*' + key1;
                FormulaInfo fi = (FormulaInfo) formulaInfos.get(formulaKey);
                if (fi != null) {
                    Hashtable areas = fi.getAreas();
                    if (areas == null) areas = new Hashtable();
                    Long newKey = key;
                    ArrayList keys = (ArrayList) areas.get(newKey);
                    if (keys == null) keys = new ArrayList();
                    keys.add(currentSheetName);
                    areas.put(newKey, keys);
                    fi.setAreas(areas);
                    formulaInfos.put(formulaKey, fi);
                }
            }
        }
    }

    /**
     * Handles a group marker outside group mode. At a group start (flag -1) the key is the group
     * name plus '_' and the uppercased special info. Every column summarized over that key gets
     * the key in columnKeys and a fresh FormulaInfo per function, replacing the previous
     * instance's, so each group instance collects its own rows.
     */
    private void registerGroup(JRObjectResult obj) {
        if (obj instanceof DSGroup) {
            String key = ((DSGroup) obj).getName();
            if (((DSGroup) obj).getFlag() == -1) {
                String specialInfo = ((DSGroup) obj).getBeginSpecialFInfo();
                if (specialInfo != null && specialInfo.length() > 0) {
                    key += '_' + specialInfo.toUpperCase();
                }
                if (columnSummaries.get(key) != null) {
                    Hashtable t = (Hashtable) columnSummaries.get(key);
                    Enumeration enu = t.keys();
                    while (enu.hasMoreElements()) {
                        String columnName = (String) enu.nextElement();
                        if (columnKeys.get(columnName) == null) {
                            Vector v = new Vector();
                            v.addElement(key);
                            columnKeys.put(columnName, v);
                            //collect all calculate columns, if group start,add group to columns
                        } else {
                            Vector v = (Vector) columnKeys.get(columnName);
                            if (!v.contains(key)) {
                                v.addElement(key);
                                columnKeys.put(columnName, v);
                            }
                        }
                        Vector funcs = (Vector) t.get(columnName);
                        for (int j = 0; j < funcs.size(); j++) {
                            String str = (String) funcs.elementAt(j);
                            String flKey = columnName + '*' + key + '*' + str;
                            FormulaInfo fi = new FormulaInfo(-1, -1, -1, 0, 15, str);
                            formulaInfos.put(flKey, fi);
                        }
                    }
                }
            } else if (((DSGroup) obj).getFlag() == 1) {
                String specialInfo = null;
                if (!areaStack.isEmpty()) specialInfo = ((String[]) areaStack.peek())[1];
                if (specialInfo != null && specialInfo.length() > 0) {
                    key += '_' + specialInfo.toUpperCase();
                }
                if (columnSummaries.get(key) != null) {
                    Hashtable tmpTable = (Hashtable) columnSummaries.get(key);
                    Enumeration enum1 = tmpTable.keys();
                    while (enum1.hasMoreElements()) {
                        String table = (String) enum1.nextElement();
                        Vector v = (Vector) columnKeys.get(table);
                        if (v != null && v.contains(key)) {
                            v.remove(key);
                            if (v.size() == 0) columnKeys.remove(table);
                            else columnKeys.put(table, v);
                        }
                    }
                }
            }
            // The stack is updated last, so an end marker still finds its own group on top when
            // building its key.
            updateGroupStack((DSGroup) obj);
        }
    }

    /**
     * Group-mode counterpart of registerGroup that works on blankSummaries. At a group start, each
     * column summarized over the key gets a Vector of new FormulaInfo, one per function listed in
     * groupSummaries. At a group end, the key is removed from each column's table and emptied
     * columns are dropped. Unlike registerGroup, a start only adds missing FormulaInfo objects and
     * keeps existing ones with their areas.
     */
    private void registerBlankGroup(JRObjectResult obj) {
        if (obj instanceof DSGroup) {
            String key = ((DSGroup) obj).getName();
            if (((DSGroup) obj).getFlag() == -1) {
                String specialInfo = ((DSGroup) obj).getBeginSpecialFInfo();
                if (specialInfo != null && specialInfo.length() > 0) {
                    key += '_' + specialInfo.toUpperCase();
                }
                if (key != null && groupSummaries != null && groupSummaries.get(key) != null) {
                    Hashtable tmpTable = (Hashtable) groupSummaries.get(key);
                    Enumeration enum1 = tmpTable.keys();
                    while (enum1.hasMoreElements()) {
                        String existKey = (String) enum1.nextElement();
                        // The Vector holds function names, and each becomes the function of a new
                        // FormulaInfo.
                        Vector fieldNames = (Vector) tmpTable.get(existKey);
                        if (blankSummaries.get(existKey) == null) {
                            Hashtable summTable = new Hashtable();
                            Vector v = new Vector();
                            for (int i = 0; i < fieldNames.size(); i++) {
                                String fName = (String) fieldNames.elementAt(i);
                                v.addElement(new FormulaInfo(-1, -1, -1, 0, 15, fName));
                            }
                            summTable.put(key, v);
                            blankSummaries.put(existKey, summTable);
                        } else {
                            Hashtable summTable = (Hashtable) blankSummaries.get(existKey);
                            if (!summTable.containsKey(key)) {
                                Vector v = new Vector();
                                for (int i = 0; i < fieldNames.size(); i++) {
                                    String fName = (String) fieldNames.elementAt(i);
                                    v.addElement(new FormulaInfo(-1, -1, -1, 0, 15, fName));
                                }
                                summTable.put(key, v);
                                blankSummaries.put(existKey, summTable);
                            } else {
                                Vector v = (Vector) summTable.get(key);
                                for (int i = 0; i < fieldNames.size(); i++) {
                                    String fName = (String) fieldNames.elementAt(i);
                                    FormulaInfo fi = new FormulaInfo(-1, -1, -1, 0, 15, fName);
                                    if (!v.contains(fi)) {
                                        v.addElement(fi);
                                        summTable.put(key, v);
                                        blankSummaries.put(existKey, summTable);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (((DSGroup) obj).getFlag() == 1) {
                String specialInfo = null;
                if (!areaStack.isEmpty()) specialInfo = ((String[]) areaStack.peek())[1];
                if (specialInfo != null && specialInfo.length() > 0) {
                    key += '_' + specialInfo.toUpperCase();
                }
                if (key != null && groupSummaries != null && groupSummaries.get(key) != null) {
                    Hashtable tmpTable = (Hashtable) groupSummaries.get(key);
                    Enumeration enum1 = tmpTable.keys();
                    while (enum1.hasMoreElements()) {
                        String summdTblKey = (String) enum1.nextElement();
                        Hashtable summTable = (Hashtable) blankSummaries.get(summdTblKey);
                        if (summTable != null && summTable.containsKey(key)) {
                            summTable.remove(key);
                            if (summTable.size() == 0) blankSummaries.remove(summdTblKey);
                            else blankSummaries.put(summdTblKey, summTable);
                        }
                    }
                }
            }
            updateGroupStack((DSGroup) obj);
        }
    }

    /**
     * Writes every queued summary cell, sheet by sheet. Each FormulaInfo's areas must already hold
     * all source rows, because buildFormula consumes them. The queue is cleared and set to null at
     * the end, so this runs once, after every cell has gone through makeFormularArea.
     */
    public void makeFormularRecord(ExcelSheetMaker sheetMaker, ExcelFactory factory, Hashtable reportIndices) throws IOException, DocumentException {
        ExcelWorkBook wb = sheetMaker.getWorkBook();
        Enumeration e = pendingCells.keys();
        while (e.hasMoreElements()) {
            String sheetName = (String) e.nextElement();
            ExcelWorkSheet sheet = wb.getSheet(sheetName);
            Vector cells = (Vector) pendingCells.get(sheetName);
            for (int i = 0; i < cells.size(); i++) {
                Object[] cont = (Object[]) cells.get(i);
                ExcelCell excelCell = (ExcelCell) cont[0];
                HyperLink h = (HyperLink) cont[1];
                int rowIndex = excelCell.row;
                int colIndex = excelCell.col;
                FormulaInfo info = (FormulaInfo) excelCell.object;
                String formula = buildFormula(info, sheetMaker);
                if (!info.getIsSupoortedByExcel()) continue;//invalid values for excel formula
                // Hyperlinks of type 8 point at a linked report; when reportIndices gives its
                // sheet and row, the link is rebuilt to that position.
                if (h != null && h.getType() == 8) {
                    Object[] loc = ExportToXlsType1.getLinkedReportPosition(reportIndices, h.getLinkString());
                    if (loc != null) {
                        String currentSheet = (String) loc[0];
                        int posY = ((Integer) loc[1]).intValue();
                        h = factory.createHyperLink(cache.getLinkString(currentSheet, posY), null, 8);
                    }
                }
                CellStyle style = excelCell.getCellStyle();
                // The cell gets the formula plus, as its stored result, the value parsed in
                // makeFormularArea.
                if (formula != null) {
                    try {
                        // Cells covered by the span are filled with styled blanks first; span
                        // values count the extra cells, hence the +1.
                        writeSpanCells(rowIndex, colIndex, excelCell.rowSpan, excelCell.colSpan, factory, style, sheet);
                        FormulaCell formulaCell = factory.createFormulaCell(rowIndex, colIndex, formula);
                        formulaCell.setColSpan(excelCell.colSpan + 1);
                        formulaCell.setRowSpan(excelCell.rowSpan + 1);
                        formulaCell.setCellStyle(style);
                        formulaCell.setValue(info.getVale());
                        formulaCell.setHyperLink(h);
                        sheet.addCell(formulaCell);
                    } catch (Error e0) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, 5405101, e0);
                        }
                    }
                } else {
                    // no usable formula, write the computed value instead
                    writeSpanCells(rowIndex, colIndex, excelCell.rowSpan, excelCell.colSpan, factory, style, sheet);
                    NumberCell number = factory.createNumberCell(rowIndex, colIndex);
                    number.setRowSpan(excelCell.rowSpan + 1);
                    number.setColSpan(excelCell.colSpan + 1);
                    number.setCellStyle(style);
                    number.setValue(info.getVale());
                    number.setHyperLink(h);
                    sheet.addCell(number);
                }
            }
        }
        pendingCells.clear();
        pendingCells = null;
    }

    /**
     * Fills a block of rowSpan+1 by colSpan+1 cells with blanks in the given style, skipping the
     * top-left cell that holds the value. For example rowSpan 1 and colSpan 2 give a 2 by 3 block
     * and five blanks; with both at 0 nothing is written.
     */
    private void writeSpanCells(int rowIndex, int colIndex, int rowSpan, int colSpan, ExcelFactory factory, CellStyle style, ExcelWorkSheet sheet) throws DocumentException {
        if ((colSpan > 0) || (rowSpan > 0)) {
            for (int i = 0; i < rowSpan + 1; i++)
                for (int j = 0; j < colSpan + 1; j++) {
                    if (i != 0 || j != 0) {
                        BlankCell blank = factory.createBlankCell(rowIndex + i, colIndex + j);
                        blank.setCellStyle(style);
                        sheet.addCell(blank);
                    }
                }
        }
    }

    /**
     * Builds the formula text from fi's areas. Returns null when there are no areas, when more
     * than maxCells ranges would be listed, or when the function has no Excel name. It consumes
     * the table: each remaining Long position key is replaced by entries keyed "Sheet!COL" that
     * hold row numbers, the same form updateAreaKey produces.
     */
    private String buildFormula(FormulaInfo fi, ExcelSheetMaker sheetMaker) {
        Hashtable areas = fi.getAreas();
        String formula = "(";
        int areaCount = 0;
        if (areas == null) {
            return null;
        }
        Enumeration enu = areas.keys();
        while (enu.hasMoreElements()) {
            Object key = enu.nextElement();
            // The row number is factor1 plus one, and the column text comes from factor2 through
            // cache.numToStr. For example factor1 4 and factor2 2 on sheet S add row 5 under "S!"
            // followed by that column text.
            if (key instanceof Long) {
                long k = Long.parseLong(key.toString());
                int factor1 = ExcelToolkit.getFactor1FromKey(k) + 1;
                int factor2 = ExcelToolkit.getFactor2FromKey(k);
                ArrayList list = (ArrayList) areas.get(key);
                for (int i = 0; i < list.size(); i++) {
                    String sheetName = (String) list.get(i);
                    sheetName = cache.readySheetNameForFormulaAndLink(sheetName);
                    String str = sheetName + '!' + cache.numToStr(factor2);
                    Hashtable table = null;
                    if (areas.get(str) == null) {
                        table = new Hashtable();
                        table.put(new Integer(factor1), boolTrue);
                    } else {
                        table = (Hashtable) areas.get(str);
                        table.put(new Integer(factor1), boolTrue);
                    }
                    areas.put(str, table);
                }
                areas.remove(key);
            }
        }
        enu = areas.keys();
        while (enu.hasMoreElements()) {
            Object ok = enu.nextElement();
            if (ok instanceof String) {
                String key = (String) ok;
                // The key already ends with the column text, so a range end only repeats that
                // text. Rows 3, 4, 5 and 8 in column text C on sheet S give "S!C3:C5,S!C8,".
                String area = key.substring(key.lastIndexOf('!') + 1);
                Enumeration enu2 = ((Hashtable) areas.get(key)).keys();
                Vector vector = new Vector();
                while (enu2.hasMoreElements()) {
                    vector.add(enu2.nextElement());
                }
                Vector results = mergeRanges(vector);
                int rangeCount = results.size();
                areaCount += rangeCount;
                // The limit counts ranges over all columns, not cells.
                if (areaCount > maxCells) {
                    return null;
                }
                for (int i = 0; i <= rangeCount - 1; i++) {
                    int[] ranges = (int[]) results.elementAt(i);
                    if (ranges[0] != ranges[1]) {
                        formula += key + ranges[0] + ':' + area + ranges[1] + ',';
                    } else {
                        formula += key + ranges[0] + ',';
                    }
                }
            } else {
                return null;
            }
        }
        // Drops the trailing comma and closes the list, giving for example "(S!C3:C5,S!C8)".
        formula = formula.substring(0, formula.length() - 1);
        formula += ')';
        String myformula = cache.getExcelFunction(fi.getFunction());
        if (myformula != null && myformula.length() > 0) {
            myformula = myformula.toUpperCase();
            String excelFormula = null;
            // DEVSQ1 to DEVSQ4 build standard deviation and variance from DEVSQ divided by the
            // count (population) or by the count minus one (sample), and the first two also take
            // the square root. COUNT maps to COUNTA, which counts every non-empty cell, not only
            // numbers.
            if (myformula.equalsIgnoreCase("DEVSQ1")) {
                excelFormula = "SQRT(DEVSQ" + formula + '/' + "Count" + formula + ')';
            } else if (myformula.equalsIgnoreCase("DEVSQ2")) {
                excelFormula = "SQRT(DEVSQ" + formula + '/' + "(Count" + formula + "-1))";
            } else if (myformula.equalsIgnoreCase("DEVSQ3")) {
                excelFormula = "DEVSQ" + formula + '/' + "Count" + formula;
            } else if (myformula.equalsIgnoreCase("DEVSQ4")) {
                excelFormula = "DEVSQ" + formula + '/' + "(Count" + formula + "-1)";
            } else if (myformula.equalsIgnoreCase("COUNT")) {
                excelFormula = "COUNTA" + formula;
            } else {
                excelFormula = myformula + formula;
            }
            return excelFormula;
        }
        return null;
    }

    /**
     * Shared value for the row sets, where only the Integer keys matter.
     */
    Boolean boolTrue = new Boolean(true);

    /**
     * Handles a cell at position key just written on sheetName. If fi recorded that position for
     * that sheet, it adds the row (factor1 plus one) under the "Sheet!COL" entry and removes one
     * occurrence of the sheet name from the list. The Long entry is dropped once its list is
     * empty. Positions whose sheet never matches stay as Long keys, and buildFormula converts them
     * later.
     */
    private void updateAreaKey(FormulaInfo fi, long key, String sheetName) {
        Hashtable areas = fi.getAreas();
        if (areas != null) {
            Object res = areas.get(new Long(key));
            if (res != null) {
                ArrayList list = (ArrayList) res;
                if (list.contains(sheetName)) {
                    int factor1 = ExcelToolkit.getFactor1FromKey(key);
                    int factor2 = ExcelToolkit.getFactor2FromKey(key);
                    String str = cache.readySheetNameForFormulaAndLink(sheetName) + '!' + cache.numToStr(factor2);
                    Hashtable table = null;
                    if (areas.get(str) == null) {
                        table = new Hashtable();
                        table.put(new Integer(factor1 + 1), boolTrue);
                    } else {
                        table = (Hashtable) areas.get(str);
                        table.put(new Integer(factor1 + 1), boolTrue);
                    }
                    areas.put(str, table);
                    fi.setAreas(areas);
                    list.remove(sheetName);
                }
                if (list.size() == 0) {
                    areas.remove(new Long(key));
                }
            }
        }
    }

    /**
     * Starts from the style sheetMaker.makeXf gives the field and, for numeric and date/time
     * values with a Format property, sets an Excel number format. Null, array and blank values
     * keep the base style. Errors are logged and passed to the listeners, and the base style is
     * still returned.
     */
    private CellStyle makeCellStyle(DSDBField field, ExcelFactory factory, ExcelSheetMaker sheetMaker) throws IOException {
        String valStr = field.toString().trim();
        CellStyle style = sheetMaker.makeXf(field);
        int sqlType = 0;
        if (!valStr.equalsIgnoreCase("")) {
            DbValue value = field.getValue();
            if (value == null || value.isNull() || (value instanceof DbArray)) {
            } else {
                try {
                    String format = CCUtil.getStringPropertyByName(field, "Format");
                    sqlType = value.getColDesc().getSqlType();
                    switch (sqlType) {
                        case Types.TINYINT:
                        case Types.BIGINT:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.INTEGER:
                        case Types.SMALLINT:
                        case Types.FLOAT:
                        case Types.REAL:
                        case Types.DOUBLE:
                            if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
                                break;
                            ExcelToolkit.trimSpace(valStr);
                            // A "JRD" prefix is stripped before the format becomes a
                            // DecimalFormat, whose positive prefix and suffix are passed to
                            // cache.checkFormat.
                            if (format.startsWith("JRD"))
                                format = format.substring(3);
                            DecimalFormat dFormat = new DecimalFormat(ReportFormat.getOneFormat(sqlType, ExcelToolkit.trimSpace(format), locale).getPattern(), new DecimalFormatSymbols(locale));
                            style.setFormat(cache.checkFormat(format, dFormat.getPositivePrefix(), dFormat.getPositiveSuffix()));
                            break;
                        case Types.DATE:
                        case Types.TIME:
                        case Types.TIMESTAMP:
                            if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
                                break;
                            String formatTmp = "";
                            String formatTmp2 = "";
                            int df = format.length();
                            // Five Ms are cut to four: the text before them, then "MMMM", then the
                            // text after the last M of the whole format, so "d MMMMM yyyy" becomes
                            // "d MMMM yyyy".
                            int indexMMMMM = format.indexOf("MMMMM");
                            if (indexMMMMM >= 0) {
                                if (indexMMMMM == 0) {
                                } else {
                                    formatTmp = format.substring(0, indexMMMMM);
                                }
                                formatTmp += "MMMM";
                                indexMMMMM = format.lastIndexOf('M');
                                formatTmp += format.substring(indexMMMMM + 1, df);
                            } else {
                                formatTmp = format;
                            }
                            // A trailing " a" becomes an escaped space and AM/PM, so "hh:mm a"
                            // becomes "hh:mm\ AM/PM". Formats with a time zone letter z or Z get
                            // no format and keep the base style.
                            if (formatTmp.substring(formatTmp.length() - 2).equals(" a")) {
                                style.setFormat(formatTmp.substring(0, formatTmp.length() - 2) + "\\ AM/PM");
                            } else if (formatTmp.indexOf('z') == -1 && formatTmp.indexOf('Z') == -1) {
                                style.setFormat(formatTmp);
                            }
                            break;
                    }
                } catch (JRInterruptedException e) {
                    throw e;
                } catch (Exception e) {
                    if (JRLog.isError(3)) {
                        JRLog.error(3, 5405101, (Throwable) e);
                    }
                    if (errorListeners != null) {
                        for (int i = 0; i < errorListeners.length; i++) {
                            errorListeners[i].noteError(Thread.currentThread(), e, 0, "");
                        }
                    }
                }
            }
        }
        return style;
    }

    /**
     * Called for each written cell. For a DB field, every FormulaInfo in formulaInfos and
     * sheetAreas first turns this position on the current sheet into a row reference. Then, if the
     * position is a summary cell of the current sheet, its text is parsed with its numeric format
     * and the cell is queued in pendingCells with a style from makeCellStyle. Queueing, and so a
     * true result, needs a numeric SQL type, a non-empty Format and text that parses.
     */
    protected boolean makeFormularArea(ExcelCell excelCell, ExcelSheetMaker sheetMaker, ExcelFactory factory, HyperLink hLink) throws IOException {
        boolean canDo = false;
        if (needMatchSum()) {
            Object object = excelCell.object;
            if (object instanceof DSDBField) {
                long key = ExcelToolkit.createKey(excelCell.row, excelCell.col);
                Enumeration e = formulaInfos.elements();
                while (e.hasMoreElements())
                    updateAreaKey((FormulaInfo) e.nextElement(), key, sheetMaker.getCurrentSheetName());
                Enumeration e2 = sheetAreas.keys();
                while (e2.hasMoreElements()) {
                    String sheetName = (String) e2.nextElement();
                    Hashtable forits = (Hashtable) sheetAreas.get(sheetName);
                    Enumeration steps = forits.keys();
                    while (steps.hasMoreElements()) {
                        updateAreaKey((FormulaInfo) forits.get((Long) steps.nextElement()), key, sheetMaker.getCurrentSheetName());
                    }
                    sheetAreas.put(sheetName, forits);
                }
                String currentSheetName = sheetMaker.getCurrentSheetName();
                Hashtable table = (Hashtable) sheetAreas.get(currentSheetName);
                Long newKey = new Long(key);
                if (table != null && table.containsKey(newKey)) {
                    FormulaInfo formula = (FormulaInfo) table.get(newKey);
                    double value = 15;
                    DSDBField field = (DSDBField) object;
                    String existingFormat = CCUtil.getStringPropertyByName(field, "Format");
                    String strValue = object.toString();
                    DbValue value0 = field.getValue();
                    if (value0 == null || value0.isNull() || (value0 instanceof DbArray)) {
                    } else {
                        int sqlType = value0.getColDesc().getSqlType();
                        if (!strValue.equalsIgnoreCase("")) {
                            switch (sqlType) {
                                case Types.TINYINT:
                                case Types.BIGINT:
                                case Types.NUMERIC:
                                case Types.DECIMAL:
                                case Types.INTEGER:
                                case Types.SMALLINT:
                                case Types.FLOAT:
                                case Types.REAL:
                                case Types.DOUBLE:
                                    if (existingFormat == null || existingFormat.length() == 0 || existingFormat.equalsIgnoreCase("null"))
                                        break;
                                    try {
                                        strValue = ExcelToolkit.trimSpace(strValue);
                                        if (existingFormat.startsWith("JRD"))
                                            existingFormat = existingFormat.substring(3);
                                        DecimalFormat dFormat = new DecimalFormat(ReportFormat.getOneFormat(sqlType, ExcelToolkit.trimSpace(existingFormat), locale).getPattern(), new DecimalFormatSymbols(locale));
                                        // The displayed text is parsed back with the field's own
                                        // format, so "1,234.50" with a matching pattern gives
                                        // 1234.5, and this value is stored with the formula.
                                        value = dFormat.parse(strValue).doubleValue();
                                        canDo = true;
                                        formula.setIsSupportedByExcel(canDo);
                                        formula.setValue(value);
                                    } catch (JRInterruptedException e0) {
                                        throw e0;
                                    } catch (Exception ex) {
                                        if (JRLog.isError(3)) {
                                            JRLog.error(3, 2405101, ex);
                                        }
                                        canDo = false;
                                    }
                                    break;
                            }
                        }
                    }
                    if (canDo) {
                        CellStyle xf = makeCellStyle((DSDBField) object, factory, sheetMaker);
                        // The queued cell carries the summary's FormulaInfo in place of the field,
                        // and makeFormularRecord reads it back from there.
                        ExcelCell cell = new ExcelCell(excelCell.row, excelCell.col, excelCell.rowSpan, excelCell.colSpan, xf, formula);
                        Vector v = (Vector) pendingCells.get(currentSheetName);
                        if (v == null) v = new Vector();
                        v.add(new Object[]{cell, hLink});
                        pendingCells.put(currentSheetName, v);
                    }
                }
            }
        }
        return canDo;
    }

    /**
     * Sorts the row numbers and joins consecutive ones into [start, end] pairs, so 8, 3, 5, 4 give
     * [3,5] and [8,8]. A pair of zeros marks that no range is open, so the rows are expected to be
     * 1 or more, as buildFormula makes them.
     */
    private Vector mergeRanges(Vector source) {
        Collections.sort(source);
        int size = source.size();
        int[] orignRange = new int[]{0, 0};
        int start = 0;
        int end = 0;
        Vector rangeList = new Vector();
        for (int i = 0; i < size; i++) {
            int idx = ((Integer) source.get(i)).intValue();
            if (orignRange[0] == 0 && orignRange[1] == 0) {
                orignRange[0] = idx;
                orignRange[1] = idx;
            } else if (orignRange[1] == idx - 1) {
                orignRange[1] = idx;
            } else {
                start = orignRange[0];
                end = orignRange[1];
                rangeList.add(new int[]{start, end});
                orignRange[0] = idx;
                orignRange[1] = idx;
            }
        }
        if (orignRange[0] == 0 && orignRange[1] == 0) {
        } else {
            rangeList.add(orignRange);
        }
        return rangeList;
    }

    /**
     * Moves the summary cells recorded for sheetName from sheetInfos to sheetAreas, which turns on
     * needMatchSum; makeFormularArea matches a sheet's summary cells only after this call.
     */
    void addTotalSums(String sheetName) {
        if (sheetInfos.containsKey(sheetName)) {
            if (sheetAreas == null) sheetAreas = new Hashtable();
            sheetAreas.put(sheetName, sheetInfos.remove(sheetName));
        }
    }

    /**
     * Forgets the group stacks of all templates; the summary tables are kept.
     */
    public void reset() {
        stateByTemplate.clear();
        areaStack.clear();
        currentTemplate = null;
    }

    /**
     * Releases the summary cache; getSummaryInfo must not run after this.
     */
    public void clear() {
        summaryCache.clear();
        summaryCache = null;
    }

    /**
     * Group stacks of templates other than the current one; areaStack holds the open groups of
     * currentTemplate as pairs of name and special info.
     */
    private Hashtable stateByTemplate = new Hashtable();
    private Stack areaStack = new Stack();
    private Object currentTemplate;

    /**
     * Parks the current stack under its template and takes up the new template's stack, or an
     * empty one, so groups of different templates never mix. The first call only records the
     * template.
     */
    private void switchTemplate(DSContainer obj) {
        Object template = obj.getTemplate();
        if (currentTemplate == null) currentTemplate = template;
        if (currentTemplate != template) {
            stateByTemplate.put(currentTemplate, areaStack);
            if (stateByTemplate.containsKey(template)) {
                areaStack = (Stack) stateByTemplate.get(template);
            } else {
                areaStack = new Stack();
            }
            currentTemplate = template;
        }
    }

    /**
     * Sheet name to queued pairs of ExcelCell and HyperLink, filled by makeFormularArea and
     * written by makeFormularRecord.
     */
    private Hashtable pendingCells = new Hashtable();

    /**
     * Updates only the group stack, so area names can be resolved without registering summaries.
     */
    public void registerGroupInfos(JRObjectResult obj) {
        if (obj instanceof DSGroup) {
            updateGroupStack((DSGroup) obj);
        }
    }

    /**
     * A start marker pushes the group name with its special info, and an end marker pops; an end
     * that arrives with an empty stack is ignored.
     */
    private void updateGroupStack(DSGroup obj) {
        DSGroup group = obj;
        switchTemplate((DSContainer) group.getParent());
        if (group.getFlag() == -1) {
            String name = group.getName();
            String specialInfo = group.getBeginSpecialFInfo();
            areaStack.push(new String[]{name, specialInfo});
        } else if (group.getFlag() == 1 && !areaStack.isEmpty()) {
            areaStack.pop();
        }
    }

    /**
     * Report key whose tables are in use; keyStates maps each key seen to its saved tables.
     */
    private Object currentKey = null;
    private Hashtable keyStates;
    private String currentSheetName;

    /**
     * Switches the summary tables to those of the report key the cache gives for result on the
     * current page. The first key gets fresh tables. On a change, the current tables are saved
     * under the old key, then the new key's saved tables are restored or fresh ones are made. Only
     * references are saved, so later changes to the live tables stay visible under their key.
     */
    public void setCurrentKey(JRObjectResult result) {
        Object reportKey = cache.getKey(result, pageNum);
        if (!keysSeen.contains(reportKey)) {
            keysSeen.add(reportKey);
        }
        if (currentKey == null) {
            currentKey = reportKey;
            initPageState();
        } else if (!currentKey.equals(reportKey)) {
            if (keyStates == null) {
                keyStates = new Hashtable();
            }
            saveState();
            currentKey = reportKey;
            Vector info = (Vector) keyStates.get(reportKey);
            if (info == null) {
                initPageState();
            } else {
                restoreState(info);
            }
        }
    }

    /**
     * Replaces all nine tables with empty ones and saves them under currentKey right away.
     */
    private void initPageState() {
        if (keyStates == null) {
            keyStates = new Hashtable();
        }
        formulaInfos = new Hashtable();
        columnKeys = new Hashtable();
        sheetAreas = new Hashtable();
        columnSummaries = new Hashtable();
        groupSummaries = new Hashtable();
        reportSubTables = new Hashtable();
        sumsPerPage = new Hashtable();
        blankSummaries = new Hashtable();
        columnOwners = new Hashtable();
        saveState();
    }

    /**
     * The order of the tables here must match the indices restoreState reads.
     */
    private void saveState() {
        Vector obj = new Vector();
        obj.add(formulaInfos);
        obj.add(columnKeys);
        obj.add(sheetAreas);
        obj.add(columnSummaries);
        obj.add(groupSummaries);
        obj.add(reportSubTables);
        obj.add(sumsPerPage);
        obj.add(blankSummaries);
        obj.add(columnOwners);
        keyStates.put(currentKey, obj);
    }

    private void restoreState(Vector obj) {
        formulaInfos = (Hashtable) obj.get(0);
        columnKeys = (Hashtable) obj.get(1);
        sheetAreas = (Hashtable) obj.get(2);
        columnSummaries = (Hashtable) obj.get(3);
        groupSummaries = (Hashtable) obj.get(4);
        reportSubTables = (Hashtable) obj.get(5);
        sumsPerPage = (Hashtable) obj.get(6);
        blankSummaries = (Hashtable) obj.get(7);
        columnOwners = (Hashtable) obj.get(8);
    }

    /**
     * Sheet name that fillAreas, fillBlankAreas and processDBField tag positions with; set it
     * before scanning that sheet's objects.
     */
    public void setCurrentSheetName(String sheetName) {
        this.currentSheetName = sheetName;
    }

    String getCurrentSheetName() {
        return currentSheetName;
    }

    /**
     * Copies the communicator's parameter table; an absent or empty table gives an empty map,
     * never null.
     */
    private Hashtable buildParamMap() {
        Hashtable map = new Hashtable();
        Hashtable params = communicator.getparamsSting();
        if (params == null || params.size() == 0) {
        } else {
            map.putAll(params);
        }
        return map;
    }
}
