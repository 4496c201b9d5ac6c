/*
 * Collects the charts found in a page's data stream before Excel export and later returns
 * placement records for them. register follows references, filters through isExportable and walks
 * sections, bodies, subreports, tables and containers. It stores each chart platform's error image
 * in notSupportChart, or its ChartInfo in supportChart, under a key from getKey. addChart rebuilds
 * that key, wraps the stored entry in an XlsChart and queues it in readyWriter, which
 * getCurPageChartInfo drains. Keys carry a per-key counter in keyIndexes, so readyWrite must run
 * between registration and placement. The empty hooks such as getDyInfo and putToGroups act only
 * when a subclass overrides them.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.Chart;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.VisibleRowTable;

public class NmChart implements Chart
{
    /**
     * Sub index from the latest register call; every chart key built during registration uses it,
     * even for charts nested in bodies or tables that carry their own sub index.
     */
    private int registerSubIdx;

    //每个图表key已使用的序号
    private Hashtable keyIndexes = new Hashtable();
    //处理不支持的cahrtinfo的hashtable
    protected Hashtable notSupportChart = new Hashtable();
    //处理支持的，且待处理的chartinfo
    protected Hashtable supportChart = new Hashtable();

    protected Communicator commu;

    /**
     * Passed as the parent group for ordinary rows and sections; this class never assigns it, so
     * it holds whatever a subclass puts there.
     */
    protected GroupInfo curGroup;
    /**
     * Passed instead of curGroup for table rows of types 16777220 and 16777221 and for sections of
     * types 2561 to 2564; this class never assigns it either.
     */
    protected GroupInfo nullGroup;


    protected static int logError = 2;
    /**
     * Evaluated once when the class loads, so it does not follow later changes to the log level.
     */
    protected static boolean isError = JRLog.isError(logError);

    /**
     * Set to true once any subreport or generic container reports isSplit, and never reset, so
     * beSplit stays true for the rest of this instance's life.
     */
    private boolean split = false;

    protected ExcelCache excelCache;

    /**
     * Handed to every ExcelChartWriter this class creates, so setChartFactory has to be called
     * before register.
     */
    private ChartFactory chartFactory;

    /**
     * Created lazily on the first queued chart; null means nothing is waiting, and
     * getCurPageChartInfo sets it back to null after copying it out.
     */
    protected List readyWriter;


    public NmChart(ExcelCache parameters)
    {
        // The cache decides isExport and isSplit for every object visited and is also passed to
        // each chart writer and VisibleRowTable.
        this.excelCache = parameters;
    }

    @Override
    public void setCommunicator(Communicator commu)
    {
        this.commu = commu;
    }

    @Override
    public Object getChartInfo(DSChartPlatform chartPlat, int subIdx)
    {
        // getKey advances the per-key counter, so this lookup also consumes one occurrence of the
        // key, just like addChart does.
        String key = getKey(chartPlat, subIdx);
        if (notSupportChart.containsKey(key))
        {
            // The not-supported table is checked first, so the caller gets an Image here, a
            // ChartInfo from supportChart, or null when the key was never registered.
            return notSupportChart.get(key);
        }
        return supportChart.get(key);
    }

    @Override
    public void readyWrite()
    {
        // Restarts every key counter at _0 so that keys rebuilt by addChart line up with those
        // made during register, provided charts are placed in the same order they were registered.
        keyIndexes.clear();
    }

    @Override
    public void register(DSPage page, int subIdx) throws DocumentException
    {
        this.registerSubIdx = subIdx;
        for (int i = 0; i < page.size(); i++)
        {
            // References are followed first, so a reference to a section or body is handled like
            // the object it points to.
            JRObjectResult result = resolveReference(page.getObject(i));

            if (isExportable(result))
            {
                int type = result.getObjectType();
                if (result instanceof DSSection)
                {
                    // Top-level sections are searched with sub index -1; only type 262177 objects,
                    // cast to DSBody, pass their own data stream's sub index down.
                    searchContainer((DSSection)result, -1);
                }
                else
                {
                    if (type == 262177)
                    {
                        DSBody body = (DSBody)result;
                        searchContainer(body, body.getDataStream().getSubIndex());
                    }
                }
            }
        }
    }

    //遍历容器中的所有子对象
    private void searchContainer(DSContainer container, int subIdx) throws DocumentException
    {
        List children = container.getChildren();
        List list = arrangeChildren(children);
        int len = list.size();
        for (int i = 0; i < len; i++)
        {
            JRObjectResult result = (JRObjectResult)list.get(i);
            result = resolveReference(result);

            if (isExportable(result))
            {
                int type = result.getObjectType();
                searchObject(result, type, subIdx);
            }
        }
    }


    //子对象保持原有顺序
    private List arrangeChildren(final List children)
    {
        return children;
    }


    //按对象类型分别处理容器
    private void searchObject(JRObjectResult result, int type, int subIdx) throws DocumentException
    {
        // Only containers are handled here; fields and other leaf objects reaching this point are
        // ignored.
        if (result instanceof DSContainer)
        {
            switch (type)
            {
                case 34:
                    // Crosstabs go to the searchCrossTab hook, which does nothing in this class.
                    searchCrossTab((DSCrossTab)result);
                    break;
                case 36:
                case 40:
                // Types 40 and 33554465 are already rejected by isExportable, so in practice only
                // type 36 stops here.
                case 33554465:
                    //这些容器不处理
                    break;
                case 45:
                    searchSectionObj((DSSubReport)result);
                    // The split check comes after the subreport has been searched, so nested
                    // containers may already have set the flag.
                    if (excelCache.isSplit(result)) split = true;
                    break;
                case 71:
                    // Unlike the subIdx argument, the key uses registerSubIdx, which is what lets
                    // addChart find the entry when it is called with that same sub index.
                    String templateIdx = getKey((DSChartPlatform)result, registerSubIdx);
                    ExcelChartWriter writer = new ExcelChartWriter(chartFactory, excelCache);
                    writer.createChartInfo((DSChartPlatform)result);
                    if (writer.isError())
                    {
                        notSupportChart.put(templateIdx, writer.getErrorImage());
                    }
                    else
                    {
                        // Here getDyInfo is always consulted, and a non-null result goes to
                        // addToNeedHandleTable; registerChart instead consults it only when
                        // needCommu is true.
                        DynamicChartInfo info = getDyInfo((DSChartPlatform)result, subIdx,
                                ((DSChartPlatform)result).getTemplateIndex());
                        supportChart.put(templateIdx, writer.getChartInfo());
                        if (info != null)
                        {
                            addToNeedHandleTable(templateIdx, writer.getChartInfo(), info, getChartData((DSChartPlatform)result));
                        }
                    }
                    break;
                case 262179:
                    searchNewTable((DSTableObject)result);
                    break;
                default:
                    // Any other container is searched recursively with the same sub index.
                    searchContainer((DSContainer)result, subIdx);
                    if (excelCache.isSplit((DSContainer)result)) split  = true;
                    break;
            }
        }
    }

    //由子类重写
    protected void addToNeedHandleTable(String key, ChartInfo chartInfo, DynamicChartInfo info, ChartDataInfo chartData)
    {

    }


    //CrossTab，由子类重写
    protected void searchCrossTab(DSCrossTab crossTab)
    {
    }

    protected String getKey(DSChartPlatform chartPlat, int subIdx)
    {
        // For example, template index 3 at x 10, y 20 with sub index 0 gives the base "3*10*20*0";
        // the first call returns "3*10*20*0_0", and the second returns "3*10*20*0_1" until
        // readyWrite clears the counters.
        String key = chartPlat.getTemplateIndex() + "*" + chartPlat.getX() + "*" + chartPlat.getY() + "*" + subIdx;

        //同一key重复出现时序号累加
        if (keyIndexes.get(key) != null)
        {
            int index =  ((Integer)keyIndexes.get(key)).intValue();
            index++;
            keyIndexes.put(key, index);
            return key + '_' + index;
        }
        else
        {
            keyIndexes.put(key, 0);
            return key + '_' + 0;
        }
    }

    protected DynamicChartInfo getDyInfo(DSChartPlatform chartPlat, int subIdx, int chartTemplateIdx)
    {
        return null;
    }

    protected ChartDataInfo getChartData(DSChartPlatform chartPlat)
    {
        return null;
    }


    /**
     * 按逻辑行读取表格中的对象
     * @param tab
     */
    protected void searchNewTable(DSTableObject tab) throws DocumentException
    {
        int subIdx = tab.getSubIdx();
        List list = tab.getChildren();

        // Empty tables are skipped before the template hook runs.
        if (list.size() == 0) return;
        handleTableTemplate(tab);

        VisibleRowTable visibleRowTable = VisibleRowTable.getInstance(tab, excelCache, (byte)1);

        while (visibleRowTable.hasMoreChild())
        {
            // Logic objects of type 1 are cast to LogicGroup; every other logic object is cast to
            // LogicRow.
            LogicObj lobj = visibleRowTable.nextChild();
            int type = lobj.getType();

            if (type == 1)
            {
                DSGroup group = ((LogicGroup)lobj).getGroup();
                type = group.getObjectType();
                // Both isGpBegin and isGpEnd default to "type is 44", so a group object is always
                // treated as a begin unless a subclass overrides isGpBegin.
                if (isGpBegin(type, group))
                {
                    putToGroups(group);
                }
                else
                {
                    if (isGpEnd(type, group)) popGroups();
                }
            }
            else
            {
                LogicRow row = (LogicRow)lobj;

                int objectType = row.getDSObjectType();
                switch (objectType)
                {
                    // Rows of this type are searched with curGroup but without needCommu, so
                    // charts in them are registered without asking getDyInfo.
                    case 16777217:
                        addToNeedHandleTable(row, subIdx);
                        break;
                    case 16777220:
                    case 16777221:
                        // Rows of these two types are searched against nullGroup with needCommu
                        // set.
                        addToReadyWriter(row, subIdx);
                        break;
                    default:
                        addToCurGroup(row, subIdx);
                        break;
                }
            }
        }
    }

    /**
     * Overloaded with the field and chart versions of addToCurGroup; this one only routes a whole
     * logic row into searchLogicRow with curGroup and needCommu set.
     */
    private void addToCurGroup(LogicRow row, int subIdx) throws DocumentException
    {
        searchLogicRow(row, curGroup, true, subIdx);
    }

    /**
     *
     * @param row
     * @param subIdx
     */
    private void addToNeedHandleTable(LogicRow row, int subIdx) throws DocumentException
    {
        searchLogicRow(row, curGroup, false, subIdx);
    }

    private void addToReadyWriter(LogicRow row, int subIdx) throws DocumentException
    {
        searchLogicRow(row, nullGroup, true, subIdx);
    }

    /**
     * Walks every cell of the logic row. Fields go to the field hook, charts go to registerChart
     * with the given group, and any other object goes back to searchObject, so containers nested
     * in a cell are searched too.
     */
    private void searchLogicRow(LogicRow row, GroupInfo gp, boolean needCommu, int subIdx) throws DocumentException
    {
        while (row.hasMoreChild())
        {
            List children = row.nextChild().getChildren();

            int len = children.size();
            for (int j = 0; j < len; j++)
            {
                JRObjectResult child = (JRObjectResult)children.get(j);
                if (isExportable(child))
                {
                    int type = child.getObjectType();
                    if (child instanceof DSField)
                    {
                        addToCurGroup((DSField)child, gp, subIdx);
                    }
                    else
                    {
                        if (type == 71)
                        {
                            registerChart((DSChartPlatform)child, needCommu, gp, subIdx);
                        }
                        else
                        {
                            searchObject(child, type, subIdx);
                        }
                    }
                }
            }
        }
    }

    /**
     * This and the next two mirror the three logic-row routes for plain DSTableRow objects:
     * curGroup with needCommu, curGroup without, and nullGroup with.
     */
    private void addTableRowToCurGroup(DSTableRow row, int subIdx) throws DocumentException
    {
        searchTableRow(row, curGroup, true, subIdx);
    }

    private void addTableRowToNeedHandle(DSTableRow row, int subIdx) throws DocumentException
    {
        searchTableRow(row, curGroup, false, subIdx);
    }

    private void addTableRowToReadyWriter(DSTableRow row, int subIdx) throws DocumentException
    {
        searchTableRow(row, nullGroup, true, subIdx);
    }

    /**
     * 解析表格元素
     * @param row
     * @param gp
     * @param needCommu
     * @param subIdx
     * @throws DocumentException
     */
    private void searchTableRow(DSTableRow row, GroupInfo gp, boolean needCommu, int subIdx) throws DocumentException
    {
        List children = row.getChildren();
        if (children.size() == 0) return;
        int len = children.size();
        for (int i = 0; i < len; i++)
        {
            DSTableCell cell = (DSTableCell)children.get(i);

            // A cell that is not exportable hides all of its children, whatever their own export
            // setting.
            if (isExportable(cell))
            {
                List list = cell.getChildren();

                int len2 = list.size();
                for (int j = 0; j < len2; j++)
                {
                    JRObjectResult obj = (JRObjectResult)list.get(j);
                    if (isExportable(obj))
                    {
                        int type = obj.getObjectType();
                        if (obj instanceof DSField)
                        {
                            addToCurGroup((DSField)obj, gp, subIdx);
                        }
                        else
                        {
                            if (type == 71)
                            {
                                registerChart((DSChartPlatform)obj, needCommu, gp, subIdx);
                            }
                            else
                            {
                                searchObject(obj, type, subIdx);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 不为表格中的对象需要单独处理
     */
    protected void searchSectionObj(DSSubReport sect) throws DocumentException
    {
        // getChildren resolves references and moves type 2564 children into reverse order; it
        // returns null for an empty list, which the length check below turns into an early return.
        JRObjectResult[] arr = getChildren(sect.getChildren());

        int len = 0;
        if (arr != null)
        {
            len = arr.length;
        }
        if (len == 0) return;

        int subIndex = sect.getSubIdx();

        for (int i = 0; i < len; i++)
        {
            // This runs once per child, so handleSceneOb receives the same subreport template as
            // many times as there are children.
            handleSubReportTemplate(sect);
            JRObjectResult child = arr[i];

            int type = child.getObjectType();
            // Group markers are checked before isExportable, so groups begin and end even when the
            // group object itself is not exported.
            if (isGroup(type))
            {
                if (isGpBegin(type, child))
                    putToGroups((DSGroup)child);
                else if (isGpEnd(type, child))
                    popGroups();

            }
            else if (isExportable(child) && child instanceof DSSection)
            {
                switch (type)
                {
                    case 519:
                        // Type 519 sections register charts without needCommu; types 2561 to 2564
                        // use nullGroup, and all others use curGroup with needCommu.
                        searchChartDataSection((DSSection)child, subIndex);
                        break;
                    case 2561:
                    case 2562:
                    case 2563:
                    case 2564:
                        searchRelativeSection((DSSection)child, subIndex);
                        break;
                    default:
                        searchSection((DSSection)child, subIndex);
                }
            }
        }
    }

    private void searchSectionChildren(DSSection sect, GroupInfo gp, boolean commu, int subIdx) throws DocumentException
    {
        // order lists fields and charts before other children, so they are recorded before any
        // nested container under the same section is searched.
        List children = order(sect.getChildren());
        int len = children.size();
        for (int j = 0; j < len; j++)
        {
            JRObjectResult child = (JRObjectResult)children.get(j);
            // order has already resolved these; resolving again returns a non-reference unchanged.
            child = resolveReference(child);

            if (isExportable(child))
            {
                int type = child.getObjectType();
                if (child instanceof DSField)
                {
                    addToCurGroup((DSField)child, gp, subIdx);
                }
                else
                {
                    if (type == 71)
                    {
                        registerChart((DSChartPlatform)child, commu, gp, subIdx);
                    }
                    else
                    {
                        searchObject(child, type, subIdx);
                    }
                }
            }
        }
    }

    //字段与图表排在其他对象之前
    private List order(final List children)
    {
        // Stable partition: for children [A, F, B, C] where F is a field and C is type 71, the
        // result is [F, C, A, B]; the returned list holds the resolved objects, not the originals.
        List ret = new Vector(children.size());
        List ret2 = new Vector();
        int len = children.size();

        for (int i = 0; i < len; i++)
        {
            JRObjectResult result = (JRObjectResult)children.get(i);
            result = resolveReference(result);

            int type = result.getObjectType();
            if (result instanceof DSField || type == 71)
            {
                ret.add(result);
            }
            else
            {
                ret2.add(result);
            }
        }

        ret.addAll(ret2);
        return ret;
    }


    private void registerChart(DSChartPlatform region, boolean needCommu, GroupInfo parent, int subIdx) throws DocumentException
    {
        // The key uses registerSubIdx, while getDyInfo receives the local subIdx.
        String templateIdx = getKey(region, registerSubIdx);
        ExcelChartWriter writer = createChartWriter(region);
        if (writer.isError())
        {
            notSupportChart.put(templateIdx, writer.getErrorImage());
        }
        else
        {
            supportChart.put(templateIdx, writer.getChartInfo());
            // Without needCommu the chart is still stored for placement, but no dynamic
            // information is requested or passed on.
            if (needCommu)
            {
                DynamicChartInfo info = getDyInfo(region, subIdx, region.getTemplateIndex());
                if (info != null)
                {
                    addToCurGroup(templateIdx, writer.getChartInfo(), info, parent, getChartData(region));
                }
            }
        }
    }

    private void searchRelativeSection(DSSection child, int subIdx) throws DocumentException
    {
        searchSectionChildren(child, nullGroup, true, subIdx);
    }

    protected void addToCurGroup(String obImg, ChartInfo writer, DynamicChartInfo info, GroupInfo parent, ChartDataInfo data)
    {
    }

    private ExcelChartWriter createChartWriter(DSChartPlatform region) throws DocumentException
    {
        // Each chart gets a fresh writer; createChartInfo may throw DocumentException, which ends
        // the whole registration.
        ExcelChartWriter writer = new ExcelChartWriter(chartFactory, excelCache);

        writer.createChartInfo(region);

        return writer;
    }



    //记录Field
    protected void addToCurGroup(DSField obje, GroupInfo gp, int subIdx)
    {
    }

    private void searchChartDataSection(DSSection child, int subIdx) throws DocumentException
    {
        searchSectionChildren(child, curGroup, false, subIdx);
    }

    private void searchSection(DSSection child, int subIdx) throws DocumentException
    {
        searchSectionChildren(child, curGroup, true, subIdx);
    }

    protected void popGroups()
    {
    }

    protected void putToGroups(DSGroup gp)
    {
    }

    //返回可用的子控件，类型为2564的对象按逆序放到其第一次出现的位置
    private JRObjectResult[] getChildren(List list)
    {
        // Worked example: types [A, X, B, Y, C], with X and Y of type 2564, fill ret as [A, null,
        // B, null, C], with j = 1 and vec = [X, Y]; the reverse loop writes Y into slot 1, skips
        // B, and writes X into slot 3, giving [A, Y, B, X, C].
        int len = list.size();
        if (len == 0) return null;
        JRObjectResult[] ret = new JRObjectResult[len];
        if (false)
        {
            for (int i = 0; i < len; i++) ret[i] = resolveReference((JRObjectResult)list.get(i));
            return ret;
        }

        Vector vec = new Vector();
        int j = -1;
        for (int i = 0; i < len; i++)
        {
            JRObjectResult result = resolveReference((JRObjectResult)list.get(i));
            if (result.getObjectType() == 2564)
            {
                if (j == -1) j = i;
                vec.add(result);
            }
            else
            {
                ret[i] = result;
            }
        }

        // The gaps left in ret equal vec's size and all lie at or after j, so filling them in
        // reverse never runs past the array.
        for (int i = vec.size() - 1; i >= 0; i--)
        {
            while (ret[j] != null) j++;
            ret[j] = (JRObjectResult)vec.get(i);
            j++;
        }
        return ret;
    }

    private void handleSubReportTemplate(DSSubReport subIns)
    {
        handleSceneOb(getReportTemplate(subIns));
    }

    private void handleTableTemplate(DSTableObject form)
    {
        handleSceneOb(getTableTemplate(form));
    }

    /**
     * Receives the template of each subreport child and of each non-empty table before it is
     * searched; a no-op here.
     */
    protected void handleSceneOb(DSTemplatible data)
    {
    }

    private DSTemplatible getReportTemplate(DSSubReport ob)
    {
        return ob.getTemplate();
    }

    private DSTemplatible getTableTemplate(DSTableObject ob)
    {
        return ob.getTemplate();
    }

    @Override
    public boolean hasDynamicChart()
    {
        return false;
    }

    @Override
    public boolean hasChartBindTo(JRObjectResult result)
    {
        return false;
    }

    //跟随引用返回真实对象，指向图表的引用不再展开
    private JRObjectResult resolveReference(JRObjectResult obj)
    {
        // A chain such as reference → reference → section returns the section. A reference whose
        // target is a DSChartPlatform is returned as the reference itself, and the loop ends at
        // the first object whose type is not 8192.
        int type;
        JRObjectResult ret = obj;
        type = ret.getObjectType();
        while (type == 8192)
        {
            if (((DSReference)ret).getRefData() instanceof DSChartPlatform)
                break;
            ret = ((DSReference)ret).getRefData();
            type = ret.getObjectType();
        }
        return ret;
    }

    //需要导出，且不属于以下被忽略的类型
    private final boolean isExportable(JRObjectResult obj)
    {
        // Objects must pass the cache's export check; the type list below can only narrow that
        // result, never widen it.
        boolean ret = excelCache.isExport(obj);

        if (ret)
        {
            switch (obj.getObjectType())
            {
                case 18:
                case 19:
                case 20:
                case 22:
                case 23:
                case 40:
                case 128:
                case 129:
                case 65540:
                case 65541:
                case 65542:
                case 262184:
                case 262185:
                case 33554465:
                    ret = false;
            }
        }
        return ret;
    }



    /**
     * The default treats every type 44 object as a group begin, whatever the info object contains.
     */
    protected boolean isGpBegin(int type, JRObjectResult info)
    {
        return isGroup(type);
    }

    private boolean isGroup(int type)
    {
        return type == 44;
    }

    protected boolean isGpEnd(int type, JRObjectResult info)
    {
        return isGroup(type);
    }


    /**
     * Per-chart description of series, category, binding and Y values that subclasses can return
     * from getDyInfo; it stays a detail chart until setY1 or setY2 is called.
     */
    class DynamicChartInfo
    {
        String seriesCols;
        String catCols;
        String bindObj;
        boolean isDetail = true;
        String[] y1;
        String[] y2;
        List y1Sum;
        List y2Sum;
        DSTemplatible chartTemplatible;

        @Override
        public String toString()
        {
            return "Ser(" + seriesCols + ")Cat(" + catCols + ")bind(" + bindObj + ")"
                    + "isDetail(" + isDetail + ")" + "templatible(" + chartTemplatible + ")";
        }

        public boolean needDynamic()
        {
            return true;
        }

        /**
         * Each flag becomes true only when a non-empty function string is given, and a later call
         * without one does not reset it.
         */
        private boolean catSpFun, serSpFun;

        public boolean hasCatSpFun() {
            return catSpFun;
        }

        public boolean hasSerSpFun() {
            return serSpFun;
        }

        public void setChartTemplatible(DSTemplatible chartTemplatible)
        {
            this.chartTemplatible = chartTemplatible;
        }

        public void setBindKey(String bind)
        {
            this.bindObj = bind;
        }

        public void setSeriesName(String seriesName, String fun)
        {
            // Example: setSeriesName("region", "sum") gives "REGION SUM" and sets serSpFun; a null
            // name with function "sum" gives "null SUM", because Java string concatenation turns
            // null into "null".
            if (seriesName != null)
            {
                this.seriesCols = seriesName.toUpperCase();
            }
            else
            {
                this.seriesCols = null;
            }

            if (fun!=null && fun.length()!=0)
            {
                this.seriesCols = seriesCols + " " + fun.toUpperCase();
                serSpFun = true;
            }
        }

        public void setCategory(String catName, String fun)
        {
            // Same rules as setSeriesName: the name is upper-cased, and a non-empty function is
            // appended after a space and sets catSpFun.
            if (catName != null)
            {
                catCols = catName.toUpperCase();
            }
            else
            {
                catCols = null;
            }

            if (fun!=null && fun.length()!=0)
            {
                this.catCols = catCols + " " + fun.toUpperCase();
                catSpFun = true;
            }
        }

        public void setY1(List sum)
        {
            // Supplying summary values for either axis switches the chart out of detail mode for
            // good.
            this.isDetail = false;
            this.y1Sum = sum;
        }

        public void setY2(List sum)
        {
            this.isDetail = false;
            this.y2Sum = sum;
        }

        public void setY1SeriesValue(String[] ys)
        {
            this.y1 = ys;
        }

        public void setY2SeriesValue(String[] ys)
        {
            this.y2 = ys;
        }
    }


    @Override
    public void addField(DSField obfld, String key, int area, int type, DSTemplatible data, DSGroup group, int index)
    {
    }

    @Override
    public void handleGroup(DSGroup group, DSTemplatible sc)
    {
    }

    /**
     * 将已登记的图表加入待写列表
     */
    @Override
    public void addChart(DSChartPlatform region, LocInfo loc, short s, String sheet, int subIdx, int pageIdx)
    {
        // The key rebuilt here matches a registered one only if subIdx equals the registerSubIdx
        // used then and the calls come in the same per-key order after readyWrite.
        String idx = getKey(region, subIdx);
        if (notSupportChart.containsKey(idx))
        {
            // Unsupported charts are placed as their error image; supported ones are placed with
            // their ChartInfo.
            addToReadyWriter(new XlsChart(s, (Image)notSupportChart.get(idx), loc));
        }
        else if (supportChart.containsKey(idx))
        {
            addToReadyWriter(new XlsChart(s, (ChartInfo)supportChart.get(idx), loc));
        }
        else
        {
            // A key that was never registered is logged and no placement record is queued.
            JRLog.error(logError, "This is chart(" + region + ") is missing");
        }
    }

    protected void addToReadyWriter(ExcelChartInfo info)
    {
        // Null records are ignored, so the list is never created for them.
        if (info != null)
        {
            if (readyWriter == null)
            {
                readyWriter = new ArrayList();
            }

            readyWriter.add(info);
        }
    }

    @Override
    public List getCurPageChartInfo()
    {
        // Copies the queue and clears it, so a second call with nothing newly queued returns null
        // rather than an empty list.
        List arr = null;
        if (readyWriter != null)
        {
            int len = readyWriter.size();
            arr = new ArrayList(len);
            for (int i = 0; i < len; i++) arr.add(readyWriter.get(i));
            readyWriter = null;
        }


        return arr;
    }

    @Override
    public List getAllChartInfo()
    {
        // Drains the same queue, so charts already returned by getCurPageChartInfo are not
        // included.
        return getCurPageChartInfo();
    }

    /**
     * Placement record holding either an image or a ChartInfo; imageFlag is set only by the image
     * constructor, so isImage tells the writer which getter is filled.
     */
    private class XlsChart implements ExcelChartInfo
    {
        private short sheetNum;
        private ChartInfo chartInfo;
        private boolean imageFlag = false;

        private Image image;

        private LocInfo locInfo;

        XlsChart(short s, ChartInfo chartInfo, LocInfo loc)
        {
            this.sheetNum = s;
            this.locInfo = loc;
            this.chartInfo = chartInfo;
        }

        XlsChart(short s, Image image, LocInfo loc)
        {
            this.sheetNum = s;
            this.locInfo = loc;
            this.image = image;
            this.imageFlag = true;
        }

        @Override
        public short getSheetNum()
        {
            return sheetNum;
        }

        @Override
        public boolean isImage()
        {
            return imageFlag;
        }

        @Override
        public ChartInfo getChartInfo(){
            return chartInfo;
        }

        @Override
        public Image getImage()
        {
            return image;
        }

        @Override
        public LocInfo getLocInfo()
        {
            return locInfo;
        }
    }


    @Override
    public boolean beSplit() {
        return split;
    }

    class GroupInfo
    {
        private String name;
        private String sp;

        /**
         * Null name or sp stay null; other values are stored upper-cased so later comparisons
         * ignore case.
         */
        GroupInfo(String name, String sp)
        {
            if (name!=null)
                this.name = name.toUpperCase();
            if (sp!=null)
                this.sp = sp.toUpperCase();
        }

        public String getName() {
            return name;
        }

        public String getSp() {
            return sp;
        }
    }


    @Override
    public void setChartFactory(ChartFactory chartFactory)
    {
        this.chartFactory = chartFactory;
    }
}
