/*
 * Walks the objects of one rendered page and passes each exported chart, with the data fields it
 * can bind to, to an ExcelChart with sheet coordinates. registerDynamicChart builds an
 * object-to-id table and starts collectFields on exported top-level containers, which recurses and
 * hands tables, sub-reports and bound crosstabs to their own methods. Charts are placed from the
 * image location tables, fields from the column and row templates, and offset shifts every row.
 * Group rows push and pop groupStack, which switchTemplate swaps per template.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.LocInfo;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;

public class ExcelChartRegister {
    private ExcelChart chart;
    /**
     * Saved group stack per template; switchTemplate stores the outgoing stack here and reads the
     * incoming one.
     */
    private Hashtable stacksByTemplate = new Hashtable();
    /**
     * Open groups of the active template: trackGroup pushes on flag -1 and pops on flag 1, and the
     * top is the group passed with each registered field.
     */
    private Stack groupStack = new Stack();
    /**
     * Null until the first switchTemplate call, which adopts its template without saving anything.
     */
    private Object currentTemplate;
    private ExcelCache cache;

    public ExcelChartRegister(ExcelChart chart, ExcelCache cache) {
        this.chart = chart;
        this.cache = cache;
    }

    public void registerDynamicChart(DSPage page,
                                     Hashtable colTemplate,
                                     Hashtable rowTemplate,
                                     LongKeyHashtable colImageLocs,
                                     LongKeyHashtable rowImageLocs,
                                     ArrayList imgInfoList, int offset, short break_page,
                                     int sheetIndex, ExcelSheetMaker sheetMaker
    ) {
        // Maps each object (element 0 of an imgInfoList entry) to its long[] {rowID, colID} from
        // element 1, and a repeated object keeps the last pair. Every entry must be an Object[]
        // with a long[] second, or the cast fails.
        Hashtable iinfoTbl = new Hashtable();

        for (int i = 0, size = imgInfoList.size(); i < size; i++) {
            iinfoTbl.put(((Object[]) imgInfoList.get(i))[0], (long[]) ((Object[]) imgInfoList.get(i))[1]);
        }

        // Only exported containers start a walk; other page objects are skipped, and the field
        // list collectFields returns is not used at this level.
        for (int i = 0; i < page.size(); i++) {
            JRObjectResult obj = page.getObject(i);
            obj = ExportUtil.getRealObject(obj);
            if (isExported(obj) && (obj instanceof DSContainer)) {
                    collectFields((DSContainer) obj, colTemplate, rowTemplate, colImageLocs, rowImageLocs, iinfoTbl, offset, break_page, sheetIndex, sheetMaker);
            }
        }
    }

    private void trackGroup(JRObjectResult obj) {
        DSGroup group = (DSGroup) obj;
        int flag = group.getFlag();
        // Any flag other than -1 or 1 leaves the stack alone; a closing flag on an empty stack
        // throws EmptyStackException.
        if (flag == -1) {
            groupStack.push(group);
        } else if (flag == 1) {
            groupStack.pop();
        }
    }

    /**
     * Adds charts found below container straight to the ExcelChart. Returns the fields with a
     * start line from this container and its plain nested containers, so a caller can register
     * them under its own parent. Tables, sub-reports and crosstabs register their own fields and
     * add nothing to the result.
     */
    private Vector collectFields(DSContainer container,
                                 Hashtable colTemplate,
                                 Hashtable rowTemplate,
                                 LongKeyHashtable colImageLocs,
                                 LongKeyHashtable rowImageLocs,
                                 Hashtable iinfoTbl,
                                 int offset, short break_page, int sheetIndex, ExcelSheetMaker sheetMaker)
    {
        Vector chartFields = new Vector();

        // These container kinds are not searched, so nothing inside them is collected.
        if (container instanceof DSMultiValueContainer || container instanceof DSMap || container instanceof DSGMap || container instanceof DSGeoMap || container instanceof DSParameterForm) {
            return chartFields;
        }

        Vector children = container.getChildren();
        for (int i = 0, size = children.size(); i < size; i++) {
            JRObjectResult childElement = (JRObjectResult) children.elementAt(i);
            childElement = ExportUtil.getRealObject(childElement);

            int elementType = childElement.getObjectType();
            if (!isExported(childElement)) {
                continue;
            }
            // A start line of -1 excludes the field; collected fields are only returned here, not
            // registered.
            if (childElement instanceof DSField && ((DSField) childElement).getStartLine() != -1) {
                chartFields.add((DSField) childElement);
                continue;
            }
            // The chart must have an entry in iinfoTbl, since ret is read without a null check;
            // rowID picks the row location and colID the column location.
            if (childElement instanceof DSChartPlatform) {
                long[] ret =
                        (long[]) iinfoTbl.get(childElement);
                long rowID = ret[0];
                long colID = ret[1];
                ImageLocInfo info1 =
                        (ImageLocInfo) colImageLocs.get(colID);
                ImageLocInfo info2 =
                        (ImageLocInfo) rowImageLocs.get(rowID);
                if(info1 != null && info2 != null){
                    // Columns come from the column location and rows from the row location shifted
                    // by offset. A row start cell of 3 with offset 20 anchors at row 23, while the
                    // offsets within cells pass through unchanged.
                    ExcelImageCell imageCell = new ExcelImageCell(
                        info1.getStartCell(),
                        info1.getStartOffset(),
                        info1.getEndCell(),
                        info1.getEndOffset(),
                        info2.getStartCell() + offset,
                        info2.getStartOffset(),
                        info2.getEndCell() + offset,
                        info2.getEndOffset(),
                        childElement, null);
                    LocInfo locInfo = sheetMaker.genLocInfoByICell(imageCell, offset);
                    chart.addChart((DSChartPlatform)childElement, locInfo, break_page, sheetMaker.getCurrentSheetName(), sheetIndex, -1);
                }else{
                    // Without both locations the chart is dropped and only an error is logged,
                    // when that log level is on.
                    if (JRLog.isError(2)) {
                            JRLog.error(2, 2405110, childElement.toString());
                    }
                }
                continue;
            }
            if (childElement instanceof DSCrossTab) {
                // A crosstab is walked only when some chart is bound to it; its fields are then
                // registered with the crosstab as parent.
                if (chart.hasChartBindTo(childElement)) {
                    collectCrossTab((DSCrossTab) childElement, colTemplate, rowTemplate, iinfoTbl, offset, break_page, sheetIndex, sheetMaker);
                }
                continue;
            }
            if (childElement instanceof DSTableObject) {
                collectTable((DSTableObject) childElement, colTemplate, rowTemplate, colImageLocs, rowImageLocs, iinfoTbl, offset, break_page, sheetIndex, sheetMaker);
                continue;
            }
            // Sub-reports count only when their object type is 45; any other sub-report falls
            // through to the generic container case below.
            if (((childElement instanceof DSSubReport)) && elementType == 45) {
                collectSubReport((DSSubReport) childElement, colTemplate, rowTemplate, colImageLocs, rowImageLocs, iinfoTbl, offset, break_page, sheetIndex, sheetMaker);
                continue;
            }

            // Plain containers are searched recursively and their fields merged into this result.
            if (childElement instanceof DSContainer) {
                    chartFields.addAll(collectFields((DSContainer) childElement, colTemplate, rowTemplate, colImageLocs, rowImageLocs, iinfoTbl, offset, break_page, sheetIndex, sheetMaker));
            }
        }

        return chartFields;
    }

    /**
     * Passes null location tables to collectFields and registers each returned field under the
     * crosstab with no current group and subIdx -1.
     */
    private void collectCrossTab(DSCrossTab crosstab, Hashtable colTemplate, Hashtable rowTemplate, Hashtable iinfoTbl, int offset, short break_page, int sheetIndex, ExcelSheetMaker sheetMaker) {
        Vector fields = collectFields(crosstab, colTemplate, rowTemplate, null, null, iinfoTbl, offset, break_page, sheetIndex, sheetMaker);

        int subIdx = -1;
        DSGroup currentGroup = null;

        for (int i = 0, size = fields.size(); i < size; i++) {
            JRObjectResult field = (JRObjectResult) fields.elementAt(i);
            field = ExportUtil.getRealObject(field);
            registerField(field, crosstab, colTemplate, rowTemplate, iinfoTbl, sheetMaker, currentGroup, offset, subIdx);
        }
    }

    /**
     * Handles a table's rows in order. Group rows update the group stack and are passed to the
     * chart, while exported data rows are searched cell by cell for fields to register and charts
     * to add. switchTemplate runs first, so the groups land on the stack of this table's template.
     */
    private void collectTable(DSTableObject container,
                          Hashtable colTemplate,
                          Hashtable rowTemplate,
                          LongKeyHashtable colImageLocs,
                          LongKeyHashtable rowImageLocs,
                          Hashtable iinfoTbl,
                          int offset,
                          short break_page, int sheetIndex, ExcelSheetMaker sheetMaker) {
        DSGroup currentGroup = null;
        int subIdx = container.getSubIdx();

        switchTemplate(container);

        Vector rows = container.getChildren();
        for (int i = 0; i < rows.size(); i++) {
            // Read before the row is handled, so a group row's own push or pop affects only the
            // rows after it.
            currentGroup = null;
            if (!groupStack.isEmpty()) {
                currentGroup = (DSGroup) groupStack.peek();
            }
            JRObjectResult row = (JRObjectResult) rows.elementAt(i);
            row = ExportUtil.getRealObject(row);

            // Group rows are tracked before the export check, so an unexported group still opens
            // and closes on the stack.
            if (row instanceof DSGroup) {
                trackGroup(row);
                chart.handleGroup((DSGroup) row, container.getTemplate());
            } else {
                if (!isExported(row)) {
                    continue;
                }
                if (row instanceof DSTableRow) {
                    Vector cells = ((DSTableRow) row).getChildren();
                    for (int j = 0; j < cells.size(); j++) {
                        JRObjectResult cell = (JRObjectResult) cells.elementAt(j);
                        cell = ExportUtil.getRealObject(cell);
                        if (cell instanceof DSTableCell) {
                            Vector elements = ((DSTableCell) cell).getChildren();
                            for (int k = 0; k < elements.size(); k++) {
                                JRObjectResult element = (JRObjectResult) elements.elementAt(k);
                                element = ExportUtil.getRealObject(element);
                                if (!isExported(element)) {
                                    continue;
                                }
                                // Fields go straight to registerField with the table as parent,
                                // the current group and the table's subIdx.
                                if (element instanceof DSField && ((DSField) element).getStartLine() != -1) {
                                    registerField((DSField) element, container, colTemplate, rowTemplate, iinfoTbl, sheetMaker, currentGroup, offset, subIdx);
                                    continue;
                                }

                                if (element instanceof DSChartPlatform) {
                                    long[] ret =
                                            (long[]) iinfoTbl.get(element);
                                    // Here a chart without an iinfoTbl entry is skipped silently.
                                    if (ret == null) {
                                        continue;
                                    }
                                    long rowID = ret[0];
                                    long colID = ret[1];
                                    ImageLocInfo info1 =
                                            (ImageLocInfo) colImageLocs.get(colID);
                                    ImageLocInfo info2 =
                                            (ImageLocInfo) rowImageLocs.get(rowID);
                                    if(info1 !=null && info2 != null){
                                        chart.addChart((DSChartPlatform)element,
                                                   sheetMaker.genLocInfoByICell(new ExcelImageCell(
                                                           info1.getStartCell(),
                                                           info1.getStartOffset(),
                                                           info1.getEndCell(),
                                                           info1.getEndOffset(),
                                                           info2.getStartCell() + offset,
                                                           info2.getStartOffset(),
                                                           info2.getEndCell() + offset,
                                                           info2.getEndOffset(),
                                                           element, null), offset),
                                                break_page,
                                                sheetMaker.getCurrentSheetName(),
                                                sheetIndex, subIdx);
                                    }else{
                                        if (JRLog.isError(2)) {
                                                JRLog.error(2, 2405110, element.toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private Hashtable elementTable = new Hashtable();
    /**
     * Export decisions come from the shared ExcelCache.
     */
    private final boolean isExported(JRObjectResult id) {
         return cache.isExport(id);
    }

    /**
     * Converts a field's ids to sheet coordinates: colTemplate and rowTemplate map the ids to keys
     * whose first factor is the column or row index, and offset shifts the row. With offset 20 and
     * a row key factor of 5, the field lands on row 25. A missing column entry leaves column 0, a
     * missing row entry leaves row offset, and fields absent from iinfoTbl are ignored.
     */
    private void registerField(JRObjectResult element, DSContainer parent,
                           Hashtable colTemplate,
                           Hashtable rowTemplate,
                           Hashtable iinfoTbl,
                           ExcelSheetMaker sheetMaker,
                           DSGroup currentGroup, int offset, int subIdx) {
        String tabName = sheetMaker.getCurrentSheetName();
        long ret[] = (long[]) iinfoTbl.get(element);

        if (ret == null) {
            return;
        }

        long rowID = ret[0];
        long colID = ret[1];
        Integer imageID = null;
        int col = 0;
        int row = offset;

        Long cID = ExcelLayoutManager.getFromTemplate(colTemplate,
                colID);
        if (cID != null) {

            col = ExcelToolkit.getFactor1FromKey(cID.longValue());
        }

        Long rID = ExcelLayoutManager.getFromTemplate(rowTemplate,
                rowID);
        if (rID != null) {

            row += ExcelToolkit.getFactor1FromKey(rID.longValue());
        }
        // element must be a DSField, since it is cast here.
        chart.addField((DSField) element, tabName, row, col, parent, currentGroup, subIdx);

    }


    /**
     * Delegates to the chart's list for the current page.
     */
    public List getCurChart() {
        return this.chart.getCurPageChartInfo();
    }

    /**
     * Walks a sub-report's children much as collectFields does, but registers fields itself with
     * the sub-report as parent, the current group and its subIdx. Group rows are tracked on the
     * stack of the sub-report's template.
     */
    private void collectSubReport(DSSubReport subReport,
                          Hashtable colTemplate,
                          Hashtable rowTemplate,
                          LongKeyHashtable colImageLocs,
                          LongKeyHashtable rowImageLocs,
                          Hashtable iinfoTbl,
                          int offset,
                          short break_page,
                          int sheetIndex, ExcelSheetMaker sheetMaker){
        DSGroup currentGroup = null;
        int subIdx = subReport.getSubIdx();
        Vector elements = subReport.getChildren();

        switchTemplate(subReport);

        for (int i = 0, size = elements.size(); i < size; i++) {
            // Repeated on each pass because a nested table or sub-report handled in the previous
            // pass may have switched to its own template's stack; this brings back the
            // sub-report's stack before the group is read.
            switchTemplate(subReport);
            currentGroup = null;
            if (null != groupStack &&  (!groupStack.isEmpty())) {
                currentGroup = (DSGroup) groupStack.peek();
            }
            JRObjectResult element = (JRObjectResult) elements.elementAt(i);
            element = ExportUtil.getRealObject(element);

            int elementType = element.getObjectType();
            // Groups are tracked before the export check and are never searched further.
            if (element instanceof DSGroup) {
                    trackGroup(element);
                    chart.handleGroup((DSGroup) element, subReport.getTemplate());
                continue;
            }
            if (!isExported(element)) {
                continue;
            }
            if (element instanceof DSField && ((DSField) element).getStartLine() != -1) {
                registerField((DSField) element, subReport, colTemplate, rowTemplate, iinfoTbl,sheetMaker,currentGroup,offset,subIdx);
                continue;
            }
            if (element instanceof DSChartPlatform) {
                // As in collectFields, the chart must be in iinfoTbl, because ret is used without
                // a null check.
                long[] ret =
                        (long[]) iinfoTbl.get(element);

                long rowID = ret[0];
                long colID = ret[1];
                ImageLocInfo info1 =
                        (ImageLocInfo) colImageLocs.get(colID);
                ImageLocInfo info2 =
                        (ImageLocInfo) rowImageLocs.get(rowID);
                if(info1 != null && info2 != null){
                    ExcelImageCell imageCell = new ExcelImageCell(
                        info1.getStartCell(),
                        info1.getStartOffset(),
                        info1.getEndCell(),
                        info1.getEndOffset(),
                        info2.getStartCell() + offset,
                        info2.getStartOffset(),
                        info2.getEndCell() + offset,
                        info2.getEndOffset(),
                        element, null);
                    LocInfo locInfo = sheetMaker.genLocInfoByICell(imageCell, offset);
                    chart.addChart((DSChartPlatform)element, locInfo, break_page, sheetMaker.getCurrentSheetName(), sheetIndex, subIdx);

                }else{
                    if (JRLog.isError(2)) {
                            JRLog.error(2, 2405110, element.toString());
                    }
                }
                continue;
            }

            if (element instanceof DSCrossTab) {
                if (chart.hasChartBindTo(element)) {
                    collectCrossTab((DSCrossTab) element, colTemplate, rowTemplate, iinfoTbl, offset, break_page, sheetIndex, sheetMaker);
                }
                continue;
            }
            if (element instanceof DSTableObject) {
                collectTable((DSTableObject) element, colTemplate, rowTemplate, colImageLocs, rowImageLocs, iinfoTbl, offset, break_page, sheetIndex, sheetMaker);
                continue;
            }
            if (((element instanceof DSSubReport)) && elementType == 45) {
            collectSubReport((DSSubReport) element, colTemplate, rowTemplate, colImageLocs, rowImageLocs, iinfoTbl, offset, break_page, sheetIndex, sheetMaker);
                continue;
            }

            if (element instanceof DSContainer) {
                    // Charts inside this container are added by collectFields itself; only its
                    // returned fields are registered here.
                    Vector fields = collectFields((DSContainer)element, colTemplate, rowTemplate, colImageLocs, rowImageLocs, iinfoTbl, offset, break_page, sheetIndex, sheetMaker);

                    for (int j = 0, size2 = fields.size(); j < size2; j++) {
                        JRObjectResult field = (JRObjectResult) fields.elementAt(j);
                        field = ExportUtil.getRealObject(field);
                        registerField(field, subReport, colTemplate, rowTemplate, iinfoTbl,sheetMaker,currentGroup,offset,subIdx);
                    }
            }
        }
    }

    // Keeps one group stack per template, swapping stacks when the template changes.
    private void switchTemplate(DSContainer current) {
        // The first call only adopts the template. On a change, the outgoing stack is stored under
        // the old template, and the stack saved for the new one, or a fresh one, becomes active.
        // Table A, then sub-report B, then A again gives B a new stack and brings back A's stack
        // with its open groups.
        DSTemplatible template = current.getTemplate();
        if (this.currentTemplate == null) {
            this.currentTemplate = template;
        }
        if (this.currentTemplate != template) {
            stacksByTemplate.put(this.currentTemplate, groupStack);
            if (stacksByTemplate.containsKey(template)) {
                groupStack = (Stack) stacksByTemplate.get(template);
            } else {
                groupStack = new Stack();
            }
            this.currentTemplate = template;
        }
    }

}
