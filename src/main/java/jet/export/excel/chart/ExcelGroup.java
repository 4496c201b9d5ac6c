/*
 * Links groups into a chain in insertion order and routes chart and field events along it to the
 * group whose name and suffix match a GroupInfo. Templates are registered per group through
 * addFiled, and dynamic chart definitions are queued with the five-argument addChart. checkDy then
 * resolves each queued chart against the templates of its own group or of the one or two groups
 * after it. Each resolved chart yields a prototype chart info keyed by its chart template, plus a
 * reverse map from each data template to the charts it feeds. addField fills working copies of
 * those prototypes with values; refreshChartToReady turns the matching group's pending Excel
 * charts (queued by the two-argument addChart) into writable chart info, and getReadyWriteChart
 * and getNotDyChart collect results from the whole tail of the chain.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.util.Propertiable;

final class ExcelGroup
{
    private String groupName, suffix;
    /**
     * Next node of the chain. add appends new groups at the tail, and checkDy treats the next one
     * or two nodes as the levels below this group.
     */
    private ExcelGroup nextGroup;
    /**
     * Upper-cased name compared by matchesGroup; built once in the constructor.
     */
    private String fullName;

    // 需要等待被处理的Excel表，在填充数据之前可被改变为从此初始ready状态
    // 即转换为 readyCharts续表
    private List pendingCharts;
    /**
     * Dynamic chart definitions queued by addDynamic for this group and walked by checkDy; set to
     * null by clear.
     */
    private List dynamicCharts;

    /**
     * Filled by flushPending and emptied each time getReadyWriteChart collects it, so a chart is
     * handed out once.
     */
    private ArrayList readyCharts = new ArrayList();

    // 注册到本组的所有模板
    private List templates;

    // 不能被解析的chart名称列表
    private ArrayList notDyCharts;

    // 被依赖的模板，值为依赖该模板的图表模板列表
    private Hashtable dependentTemplates = new Hashtable();

    // summary信息被缓存起来，免于重复获取
    private Hashtable summaryCache = new Hashtable();

    // 记录已解析的列表，键为原始列表，值为对应的模板列表
    private Hashtable clearedLists = new Hashtable();

    /**
     * Maps each registered template to the Index (subIndex, tempIndex) that resolveTemplates
     * passes to the communicator; filled together with templates in registerTemplate.
     */
    private Hashtable indexes = new Hashtable();
    private Communicator communicator;

    private static int logModule = 2;
    /**
     * Read once when the class loads, so later changes to the error level of this module are not
     * seen.
     */
    private static boolean logEnabled = JRLog.isError(logModule);

    /**
     * Example: ("Region", "east") gives fullName "REGION EAST". A null or empty suffix leaves
     * "REGION", and a null groupName leaves fullName null.
     */
    public ExcelGroup(String groupName, String suffix, Communicator coor)
    {
        communicator = coor;
        this.groupName = groupName;
        this.suffix = suffix;

        templates = new ArrayList();

        // sp的长度为0，真的表示group只有groupname
        if (this.groupName != null) {
            fullName = groupName.toUpperCase();
            if (this.suffix != null && this.suffix.length() != 0) {
                fullName += " " + this.suffix.toUpperCase();
            }
        }
    }

    /**
     * A GroupInfo matches when its name, plus a space and its sp if sp is non-null, equals
     * fullName ignoring case; a group without a name matches only a GroupInfo without one.
     * Example: name "region", sp "east" matches "REGION EAST".
     */
    private boolean matchesGroup(NmChart.GroupInfo gi)
    {
        String name = gi.getName();
        String sp = gi.getSp();

        if (groupName == null) {
            return name == null;
        }

        if (sp != null) {
            name += " " + sp;
        }

        return fullName.equalsIgnoreCase(name);
    }

    // 通过组信息的描述，添加模板相应到自己的处理周期中
    // True表示该组需要处理该模板
    public boolean addChart(DyChart.XlsChartInfo info, NmChart.GroupInfo descInfo)
    {
        // Only the first matching node queues the chart; false means no node from here to the tail
        // matched.
        if (matchesGroup(descInfo)) {
            addPending(info);
            return true;
        } else {
            if (nextGroup != null) {
                return nextGroup.addChart(info, descInfo);
            } else {
                return false;
            }
        }
    }

    private void addPending(DyChart.XlsChartInfo info)
    {
        // Created lazily here and set back to null by flushPending.
        if (pendingCharts == null) {
            pendingCharts = new ArrayList();
        }

        pendingCharts.add(info);
    }

    /**
     * For each pending Excel chart: if addField has built a working chart info for its template,
     * that info gets the chart's sheet and cell box and becomes an ExcelChartInfo. Otherwise the
     * chart is passed on with null data and an error is logged. The consumed working copies are
     * then removed, so the next addField for that chart starts again from a fresh copy of the
     * prototype.
     */
    private void flushPending()
    {
        if (pendingCharts != null) {
            List removedTemplates = new ArrayList();
            for (int i = 0; i < pendingCharts.size(); i++) {
                DyChart.XlsChartInfo chart = (DyChart.XlsChartInfo)pendingCharts.get(i);
                DSTemplatible template = chart.getChartTemp();
                removedTemplates.add(template);
                SumChartInfo dc = (SumChartInfo)dynamicInfos.get(template);
                LocInfo loc = chart.getLocInfo();

                // 1. 不含有动态内容, 或者不能成功的动态图
                if (dc == null) {
                    chart.setChartData(null);
                    readyCharts.add(chart);
                    if (logEnabled) {
                        JRLog.error(logModule, 2402327);
                    }
                } else {    // 完成安全动态图
                    dc.setChartLoc(chart.getSheetName(),
                                   loc.getLeft(),
                                   loc.getTop(),
                                   loc.getRight(),
                                   loc.getBottom());

                    readyCharts.add(toChartInfo(dc, chart));
                }
            }

            // 已被消费了
            for (int i = 0; i < removedTemplates.size(); i++) {
                Object temp = removedTemplates.get(i);
                dynamicInfos.remove(temp);
            }

            pendingCharts.clear();
            pendingCharts = null;
        }
    }

    private ExcelChartInfo toChartInfo(BindFieldInfo dc, BindChartInfo chart)
    {
        // A new BindFieldToChart is made for each call to merge the field data with the chart's
        // own info.
        return new BindFieldToChart().getChartInfo(dc, chart);
    }

    // 获得可写出的Excel表，并防止被重复生成
    public List getReadyWriteChart()
    {
        // Collects the tail's charts first, then this group's. Returns null when nothing is ready
        // anywhere down the chain. Each node clears its own list, so a second call with no flush
        // in between returns null.
        List chartData = null;
        if (nextGroup != null) {
            List list = nextGroup.getReadyWriteChart();
            if (list != null) {
                chartData = new ArrayList();
                chartData.addAll(list);
            }
        }
        if (readyCharts.size() != 0) {
            if (chartData == null) {
                chartData = new ArrayList(readyCharts.size());
            }
            chartData.addAll(readyCharts);
        }

        readyCharts.clear();

        return chartData;
    }

    public void refreshChartToReady(NmChart.GroupInfo gi)
    {
        // Only the first matching node flushes; the nodes after it are not visited.
        if (matchesGroup(gi)) {
            flushPending();
        } else {
            if (nextGroup != null) {
                nextGroup.refreshChartToReady(gi);
            }
        }
    }

    // 动态数据信息列表。
    // 即将等待被添加的模板，都被组织成可被表示的形式
    private Hashtable dynamicInfos = new Hashtable();

    /**
     * Feeds one value into every chart that depends on the field's template, in this node and in
     * each later node up to and including the one matching gi; the walk stops there. The first
     * value for a chart starts a copy of its prototype from chartInfos, and later values go into
     * that copy in dynamicInfos until flushPending consumes it.
     */
    public void addField(DSDBField field, String value,
                         int row, int col, NmChart.GroupInfo gi, int subIndex)
    {
        if (dependentTemplates.containsKey(field.getTemplate())) {
            List list = (List)dependentTemplates.get(field.getTemplate());

            List addedCharts = new ArrayList();

            // A dependency list can hold the same chart twice, for example when one template is
            // both a detail category and a Y value, hence the addedCharts check.
            for (int i = 0; i < list.size(); i++) {
                Object chartTemp = list.get(i);

                // 保证同一个图随一个字段只变化一次
                boolean added = false;
                for (int j = 0; j < addedCharts.size(); j++) {
                    if (chartTemp.equals(addedCharts.get(j))) {
                        added = true;
                        break;
                    }
                }

                if (!added) {
                    // 应当存在已渐添加的信息
                    ChartFieldInfo cfi;
                    if (dynamicInfos.containsKey(chartTemp)) {
                        cfi = (ChartFieldInfo)dynamicInfos
                                .get(chartTemp);
                    } else {
                        // A chart appears in this group's dependency lists only after addToY1 or
                        // addToY2 has stored its prototype in this group's chartInfos, so the
                        // lookup finds it.
                        cfi = ((ChartFieldInfo)chartInfos.get(chartTemp))
                                .copy();
                    }

                    cfi.addField(field, value, row, col);

                    dynamicInfos.put(chartTemp, cfi);

                    addedCharts.add(chartTemp);
                }
            }
        }

        // The matching node is the last one to see the field; nodes after it are skipped.
        if (matchesGroup(gi)) {
            return;
        } else {
            if (nextGroup != null) {
                nextGroup.addField(field, value, row, col, gi, subIndex);
            }
        }
    }

    /**
     * Same order as getReadyWriteChart, tail first, but nothing is cleared, so repeated calls
     * return the same keys; null when no node has an unresolved chart.
     */
    public List getNotDyChart()
    {
        List chartData = null;

        if (nextGroup != null) {
            List list = nextGroup.getNotDyChart();
            if (list != null) {
                chartData = new ArrayList(list.size());
                chartData.addAll(list);
            }
        }

        if (notDyCharts != null) {
            if (chartData == null) {
                chartData = new ArrayList(notDyCharts.size());
            }
            chartData.addAll(notDyCharts);
        }

        return chartData;
    }

    /**
     * Nulls templates, summaryCache, clearedLists, notDyCharts, dynamicCharts and
     * unresolvedTemplates on every node. After this, addFiled, checkDy and resolveTemplates cannot
     * run, because they read those fields; chartInfos, dynamicInfos and readyCharts are left as
     * they are.
     */
    public void clear()
    {
        if (summaryCache != null) {
            summaryCache.clear();
            summaryCache = null;
        }

        if (clearedLists != null) {
            clearedLists.clear();
            clearedLists = null;
        }

        if (templates != null) {
            templates.clear();
            templates = null;
        }

        if (notDyCharts != null) {
            notDyCharts.clear();
            notDyCharts = null;
        }

        if (nextGroup != null) {
            nextGroup.clear();
        }

        if (dynamicCharts != null) {
            dynamicCharts = null;
        }

        if (unresolvedTemplates != null) {
            unresolvedTemplates = null;
        }
    }

    // ////////////////
    // 动态关系调整段
    //

    // 动态图表及其关系组织 hashtable<template, chartinfo>
    private Hashtable chartInfos = new Hashtable();
    // 无法识别的图表
    private List unresolvedTemplates = new ArrayList();
    // detail类型图表解析出的模板
    private DSTemplatible[] detailY1, detailY2;
    /**
     * Set by hasDetail only when every column resolves, and read by addToY1 straight after, so the
     * two calls must stay paired.
     */
    private DSTemplatible detailCat;

    /**
     * Both branches compare ignoring case, so spNull does not change the result; a null second
     * name gives false.
     */
    private boolean sameName(String template1, String template2,
                             boolean spNull)
    {
        if (spNull) {
            return template1.equalsIgnoreCase(template2);
        } else {
            return template1.equalsIgnoreCase(template2);
        }
    }

    /**
     * Resolves every chart queued on this node, then recurses down the chain. A chart without
     * series columns uses this node's templates when it is a detail chart; otherwise its
     * categories must name the next node. A chart with series columns needs the next two nodes,
     * named by the categories and by the series in either order. Charts already in chartInfos are
     * skipped, and failures go to notDyCharts with an error log.
     */
    public void checkDy()
    {
        if (dynamicCharts != null) {
            for (int i = 0; i < dynamicCharts.size(); i++) {
                NeedDynamicChart ndc = (NeedDynamicChart)dynamicCharts
                        .get(i);

                NmChart.DynamicChartInfo dci = ndc.dyInfo;
                DSTemplatible icTemp = dci.chartTemplatible;
                if (chartInfos.containsKey(icTemp)) {
                    continue;
                }

                String chartKey = ndc.chartKey;
                if (unresolvedTemplates.contains(icTemp)) {
                    addUnresolved(chartKey, icTemp);
                }

                // 无系列字段时按detail或下一级分组分析；
                // 有系列字段时需要两级下属组

                String sers = dci.seriesCols;
                String cats = dci.catCols;
                boolean catSp = dci.hasCatSpFun();
                boolean serSp = dci.hasSerSpFun();

                if (sers == null || sers.length() == 0) {
                    if (dci.isDetail) {    // detail类型
                        if (hasDetail(cats,
                                      dci.y1, dci.y2)) {
                            addToY1(detailCat, detailY1, detailY2, icTemp);
                        } else {
                            addUnresolved(chartKey, icTemp);
                            if (logEnabled) {
                                JRLog.error(logModule, 2402331);
                            }
                        }
                    } else {
                        if (nextGroup != null
                            && sameName(nextGroup.fullName, cats, catSp)) {
                            // Summary lists are resolved and cached on the next node and read back
                            // from it at once; the pair (0, -1) marks that node as the category
                            // level with no series level.
                            if (nextGroup.checkLists(dci.y1Sum, dci.y2Sum)) {
                                addToY2(nextGroup.cachedList(dci.y1Sum),
                                        nextGroup.cachedList(dci.y2Sum),
                                        icTemp,
                                        (short)0, (short)-1);
                            } else {
                                addUnresolved(chartKey, icTemp);
                                if (logEnabled) {
                                    JRLog.error(logModule,
                                                2402332,
                                                nextGroup.fullName);
                                }
                            }
                        } else {
                            addUnresolved(chartKey, icTemp);
                            if (logEnabled) {
                                if (nextGroup == null) {
                                    JRLog.error(logModule,
                                                2402344,
                                                cats);
                                } else {
                                    JRLog.error(logModule,
                                                2402333,
                                                new Object[] {cats, nextGroup.fullName},
                                                null);
                                }
                            }
                        }
                    }
                } else {    // 级联的形式或对等的形式
                    if (nextGroup == null
                        || nextGroup.nextGroup == null) {
                        addUnresolved(chartKey, icTemp);
                        if (logEnabled) {
                            JRLog.error(logModule, 2402328);
                        }
                        continue;
                    }

                    if (catSp && serSp && cats.equalsIgnoreCase(sers)) {
                        addUnresolved(chartKey, icTemp);
                        if (logEnabled) {
                            JRLog.error(logModule, 2402334);
                        }
                        continue;
                    }

                    // Categories on the next node and series on the one after give (1, 0), and the
                    // reverse order below gives (0, 1), so the farther node gets 0 in each case.
                    // The summary lists are resolved against that farther node.
                    if (sameName(nextGroup.fullName, cats, catSp)
                        && sameName(nextGroup.nextGroup.fullName, sers, serSp)) {
                        if (nextGroup.nextGroup.checkLists(dci.y1Sum, dci.y2Sum)) {
                            addToY2(nextGroup.nextGroup.cachedList(dci.y1Sum),
                                    nextGroup.nextGroup.cachedList(dci.y2Sum),
                                    icTemp, (short)1, (short)0);
                        } else {
                            addUnresolved(chartKey, icTemp);
                            if (logEnabled) {
                                JRLog.error(logModule,
                                            2402329,
                                            nextGroup.nextGroup.fullName);
                            }
                        }
                    } else if (sameName(nextGroup.fullName, sers, serSp)
                               && sameName(nextGroup.nextGroup.fullName,
                                           cats, catSp)) {
                        if (nextGroup.nextGroup.checkLists(dci.y1Sum, dci.y2Sum)) {
                            addToY2(nextGroup.nextGroup.cachedList(dci.y1Sum),
                                    nextGroup.nextGroup.cachedList(dci.y2Sum),
                                    icTemp, (short)0, (short)1);
                        } else {
                            addUnresolved(chartKey, icTemp);
                            if (logEnabled) {
                                JRLog.error(logModule,
                                            2402329,
                                            nextGroup.nextGroup.fullName);
                            }
                        }
                    } else {
                        addUnresolved(chartKey, icTemp);
                        if (logEnabled) {
                            JRLog.error(logModule,
                                        2402330,
                                        new Object[] {nextGroup.fullName,
                                                      nextGroup.nextGroup.fullName},
                                        null);
                        }

                        continue;
                    }
                }
            }
        }

        if (nextGroup != null) {
            nextGroup.checkDy();
        }
    }

    /**
     * Builds a DetailChartInfo prototype from the templates that hasDetail found. The category and
     * each y1 template go in as Y1 values and each y2 template as a Y2 value, and each one is
     * recorded as a dependency of the chart before the prototype is stored under the chart
     * template.
     */
    private void addToY1(DSTemplatible cat,
                         DSTemplatible[] y1,
                         DSTemplatible[] y2,
                         DSTemplatible temp)
    {
        DetailChartInfo sci = new DetailChartInfo();

        sci.setCat(cat);
        addDependent(cat, temp);

        List chartY = null;
        if (y1 != null) {
            chartY = new ArrayList(y1.length);
            for (int i = 0; i < y1.length; i++) {
                chartY.add(y1[i]);
            }
        }
        append(chartY, sci, true, temp);

        List chartX = null;
        if (y2 != null) {
            chartX = new ArrayList();
            for (int i = 0; i < y2.length; i++) {
                chartX.add(y2[i]);
            }
        }
        append(chartX, sci, false, temp);

        chartInfos.put(temp, sci);
    }

    /**
     * Builds a SumChartInfo from the resolved summary lists. A null list adds nothing; cachedList
     * returns null for a description list that was null or empty.
     */
    private void addToY2(List y1Sum, List y2Sum,
                         DSTemplatible temp,
                         short one, short two)
    {
        SumChartInfo sci = new SumChartInfo();
        sci.setCatSerIndex(one, two);

        append(y1Sum, sci, true, temp);

        append(y2Sum, sci, false, temp);

        chartInfos.put(temp, sci);
    }

    /**
     * Each template goes into Y1 or Y2 by the flag and is recorded as feeding keyTemp, so addField
     * later routes its values to that chart.
     */
    private void append(List y1Sum,
                        SumChartInfo sci,
                        boolean y1,
                        DSTemplatible keyTemp)
    {
        if (y1Sum != null) {
            for (int i = 0; i < y1Sum.size(); i++) {
                DSTemplatible temp = (DSTemplatible)y1Sum.get(i);
                if (y1) {
                    sci.addToY1(temp);
                } else {
                    sci.addToY2(temp);
                }

                addDependent(temp, keyTemp);
            }
        }
    }

    // 建立关联的模板与图表的联系
    // 列表可能包含重复的图表，使用时去重
    private void addDependent(DSTemplatible temp,
                              DSTemplatible keyTemp)
    {
        // Appends without a duplicate check. The put is repeated so that a newly made list is
        // stored.
        List list;
        if (dependentTemplates.containsKey(temp)) {
            list = (List)dependentTemplates.get(temp);
        } else {
            list = new ArrayList();
        }

        list.add(keyTemp);
        dependentTemplates.put(temp, list);
    }

    /**
     * Resolves the category and every y1 and y2 column name against this node's templates by
     * ColumnName. Any miss returns false and leaves the detail fields unchanged; a null y1 or y2
     * array stays null.
     */
    private boolean hasDetail(String cat, String[] y1, String[] y2)
    {
        DSTemplatible catt = findTemplate(cat);
        if (catt == null) {
            return false;
        }

        DSTemplatible[] y1a = null;
        if (y1 != null) {
            y1a = new DSTemplatible[y1.length];
            for (int i = 0; i < y1.length; i++) {
                y1a[i] = findTemplate(y1[i]);
                if (y1a[i] == null) {
                    return false;
                }
            }
        }

        DSTemplatible[] y2a = null;
        if (y2 != null) {
            y2a = new DSTemplatible[y2.length];
            for (int i = 0; i < y2.length; i++) {
                y2a[i] = findTemplate(y2[i]);
                if (y2a[i] == null) {
                    return false;
                }
            }
        }

        detailCat = catt;
        detailY1 = y1a;
        detailY2 = y2a;

        return true;
    }

    /**
     * Returns the first template, in registration order, whose ColumnName matches ignoring case;
     * templates without that property never match.
     */
    private DSTemplatible findTemplate(String templateName)
    {
        for (int i = 0; i < templates.size(); i++) {
            DSTemplatible temp = (DSTemplatible)templates.get(i);
            if (templateName.equalsIgnoreCase(columnName(temp))) {
                return temp;
            }
        }
        return null;
    }

    private String columnName(DSTemplatible temp)
    {
        // Null when the template has no ColumnName property.
        Propertiable column = temp.getPropertyByName("ColumnName");
        if (column != null) {
            return column.getObject().toString();
        }
        return null;
    }

    /**
     * A null or empty list counts as resolved but is not cached, so cachedList returns null for
     * it. y2Sum is checked only when y1Sum resolved, and it is cached as soon as it resolves,
     * while y1Sum is cached only when both do.
     */
    private boolean checkLists(List y1Sum, List y2Sum)
    {
        boolean y1Ok = true,
                y2Ok = true;

        List ta = null;
        if (y1Sum != null && y1Sum.size() != 0) {
            ta = resolveTemplates(y1Sum);
            if (ta != null) {
                y1Ok = true;
            } else {
                y1Ok = false;
            }
        }

        if (y1Ok) {
            if (y2Sum != null && y2Sum.size() != 0) {
                List tb = resolveTemplates(y2Sum);
                if (tb != null) {
                    clearedLists.put(y2Sum, tb);
                    y2Ok = true;
                } else {
                    y2Ok = false;
                }
            }
        }

        if (ta != null && y1Ok && y2Ok) {    // 存入缓冲
            clearedLists.put(y1Sum, ta);
        }

        return y1Ok && y2Ok;
    }

    // summary信息表中的键
    private Integer infoKey = new Integer(0),
            tempKey = new Integer(1),
            summaryKey = new Integer(2),
            leftKey = new Integer(3);

    // 按summary信息把描述解析为本组的模板，有一项找不到则返回null
    private List resolveTemplates(List list)
    {
        // Matches each description to the first template, in registration order, whose summary
        // info equals it under infoKey and tempKey ignoring case and under leftKey as well. An
        // empty leftKey value on either side counts as absent, and absent matches only absent. The
        // result holds one template per description in input order, or is null at the first miss.
        List tempList = new ArrayList();

        int k;
        for (int i = 0; i < list.size(); i++) {
            Hashtable info = (Hashtable)list.get(i);
            String outField = (String)info.get(infoKey);
            String outFunct = (String)info.get(tempKey);
            String outSupField = (String)info.get(summaryKey);
            String left = (String)info.get(leftKey);
            if (left != null && left.length() == 0) {
                left = null;
            }

            for (k = 0; k < templates.size(); k++) {
                DSTemplatible temp = (DSTemplatible)templates.get(k);
                Index index = (Index)indexes.get(temp);
                String presetTemp = null,
                        presetFiled = null;
                String keyFiled;
                // One triple is cached per template, so the communicator is asked at most once per
                // template on this node. A template with no summary info is cached as all nulls
                // and never matches.
                if (summaryCache.containsKey(temp)) {
                    String[] obtains = (String[])summaryCache.get(temp);

                    presetTemp = obtains[0];
                    presetFiled = obtains[1];
                    keyFiled = obtains[2];
                } else {
                    Hashtable fldSum = null;
                    fldSum = communicator
                            .getFldSummaryInfo(index.subIndex,
                                               index.tempIndex);
                    if (fldSum != null) {
                        presetTemp = (String)fldSum.get(infoKey);
                        presetFiled = (String)fldSum.get(tempKey);
                        keyFiled = (String)fldSum.get(leftKey);
                        if (keyFiled != null && keyFiled.length() == 0) {
                            keyFiled = null;
                        }
                    } else {
                        keyFiled = null;
                    }

                    summaryCache.put(temp, new String[] {
                                     presetTemp, presetFiled, keyFiled});
                }

                // 有一个匹配不上的字段
                if (presetTemp == null
                    || !outField.equalsIgnoreCase(presetTemp)
                    || !outFunct.equalsIgnoreCase(presetFiled)) {
                    continue;
                }
                if (left != null && keyFiled != null) {
                    if (!left.equalsIgnoreCase(keyFiled)) {
                        continue;
                    }
                } else {
                    // Reached when at least one side is null. Empty strings were turned into null
                    // above, so this reference check passes only when both are absent.
                    if (left != keyFiled) {
                        continue;
                    }
                }

                // 最终检查
                tempList.add(temp);
                break;
            }

            // k equals templates.size() only when the loop ended without a break, meaning no
            // template matched this description.
            if (k == templates.size()) {
                return null;
            }
        }

        return tempList;
    }

    // 如果有这样的图，不应该在清理以后被调用
    private List cachedList(List key)
    {
        // Reads the list that checkLists cached on this same node, which is why checkDy calls both
        // on the same later node. Keys follow List equality, so an equal description list finds
        // the same entry.
        if (key != null) {
            return (List)clearedLists.get(key);
        }
        return null;
    }

    private void addUnresolved(String chartKey, DSTemplatible icTemp)
    {
        // Neither list removes duplicates.
        if (notDyCharts == null) {
            notDyCharts = new ArrayList();
        }
        notDyCharts.add(chartKey);

        unresolvedTemplates.add(icTemp);
    }

    // 组间加入组别
    public void add(ExcelGroup group)
    {
        // Appends group at the tail unless the walk meets a node with the same name
        // (case-sensitive). A new group without a suffix is dropped on any such node; one with a
        // suffix is dropped only if that node's suffix also matches, ignoring case. Example: with
        // "Region" (no suffix) in the chain, ("Region", null) is dropped and ("Region", "q") is
        // appended.
        if (group.suffix == null) {
            if (group.groupName.equals(groupName)) {
                ;    // 已经存在了
            } else {
                if (nextGroup == null) {
                    nextGroup = group;
                } else {
                    nextGroup.add(group);
                }
            }
        } else {
            if (group.groupName.equals(groupName)
                && group.suffix.equalsIgnoreCase(suffix)) {
                ;
            } else {
                if (nextGroup == null) {
                    nextGroup = group;
                } else {
                    nextGroup.add(group);
                }
            }
        }
    }

    // 添加格式化字段，由外部保证字段被成功格式化
    public void addFiled(DSField field, NmChart.GroupInfo gi, int subIndex)
    {
        // 为下次比较全范围内summary做准备
        if (field instanceof DSDBField) {
            // Only DSDBField instances are registered; other fields are ignored.
            copyTemplate(field.getTemplate(), gi, subIndex,
                         field.getTemplateIndex());
        }
    }

    private List copiedTemplates = new ArrayList();

    /**
     * The first call for a template decides where it is registered, and later calls with another
     * gi are ignored. A template counts as basic when the communicator returns summary info for
     * it.
     */
    private void copyTemplate(DSTemplatible temp, NmChart.GroupInfo gi, int subIndex,
                              short tempIndex)
    {
        // 避免字段被多组使用，共通性组应该先添加为佳
        if (copiedTemplates.contains(temp)) {
            return;
        }

        copiedTemplates.add(temp);

        Hashtable fldSum = communicator.getFldSummaryInfo(subIndex, tempIndex);
        registerTemplate(temp, gi, subIndex, tempIndex, fldSum != null);
    }

    // 注册模板属于自个儿组
    private void registerTemplate(DSTemplatible temp, NmChart.GroupInfo gi,
                                  int subIndex, short tempIndex,
                                  boolean isBasic)
    {
        // A basic template goes only into the node matching gi. A non-basic one goes into this
        // node and each later node up to and including the match, or into every node to the tail
        // if none matches. A node that already holds the template ends the walk.
        if (templates.contains(temp)) {
            return;
        }

        if (isBasic) {    // 基础字段只会加入自己所在且单独组中
            if (matchesGroup(gi)) {
                templates.add(temp);
                indexes.put(temp, new Index(subIndex, tempIndex));
            } else {
                if (nextGroup != null) {
                    nextGroup.registerTemplate(temp, gi, subIndex, tempIndex,
                                               isBasic);
                }
            }
        } else {
            templates.add(temp);
            indexes.put(temp, new Index(subIndex, tempIndex));

            if (matchesGroup(gi)) {
                return;
            }

            if (nextGroup != null) {
                nextGroup.registerTemplate(temp, gi, subIndex, tempIndex, isBasic);
            }
        }
    }

    // 收集需要调查的动态图表
    public void addChart(String chartKey, ChartInfo chart,
                         NmChart.DynamicChartInfo dci,
                         NmChart.GroupInfo gi, ChartDataInfo cdi)
    {
        // If no node matches gi, the chart is dropped here and never shows up in getNotDyChart.
        addDynamic(new NeedDynamicChart(chartKey, chart, dci, cdi), gi);
    }

    private void addDynamic(NeedDynamicChart icd, NmChart.GroupInfo gi)
    {
        if (matchesGroup(gi)) {
            if (dynamicCharts == null) {
                dynamicCharts = new ArrayList();
            }
            dynamicCharts.add(icd);
        } else {
            if (nextGroup != null) {
                nextGroup.addDynamic(icd, gi);
            }
        }
    }

    // 待调查的图表
    class NeedDynamicChart
    {
        /**
         * chartKey is what addUnresolved reports; dyInfo holds the column and summary descriptions
         * that checkDy inspects.
         */
        String chartKey;
        NmChart.DynamicChartInfo dyInfo;

        NeedDynamicChart(String chartKey, ChartInfo chart,
                         NmChart.DynamicChartInfo dynamicChartDefInfo,
                         ChartDataInfo cdi)
        {
            this.chartKey = chartKey;
            dyInfo = dynamicChartDefInfo;
        }
    }
}
