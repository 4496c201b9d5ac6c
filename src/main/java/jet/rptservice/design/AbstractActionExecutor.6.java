package jet.rptservice.design;

import chart.ChartDefinition;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.exception.UserException;
import jet.ireport.IDataContainer;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.navigation.JetRptNavigation;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.ChartOrgNodeInfo;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

/**
 * Base for design-time action executors. Each action reads its arguments from props by string key,
 * looks components up by name in view, and applies the edits through editService against report.
 * Subclasses supply the sort container conversion, detail linking and style change.
 */
public abstract class AbstractActionExecutor {
    protected static EditObjectService editService;
    private static InsertObjectService ALIGNMENT_VER_STR_NAMES;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    protected IActionEnvParameter actionEnvParam = null;



    /**
     * Resizes each component named in the "comp_name" array, choosing the edit call by its type:
     * crosstab header, aggregate or label fields, tabular cells, or whole objects scaled by ratio.
     * Components that match no branch are left untouched.
     */
    private Vector createNormalValueInfo() throws ActionException, JRScheduleException{
        String [] comp_name = (String[]) (String[])props.get("comp_name");
        String reference_point = (String)props.get("reference_point");
        String horizontal_size = (String)props.get("horizontal_size");
        String vertical_size = (String)props.get("vertical_size");
        String resize_tabular = (String)props.get("resize_tabular");
        JetObject temp_obj = view.nameToObject(comp_name[0]);
        // All three sizes must be numeric strings. Integer.parseInt throws NumberFormatException
        // on null or bad text before any component is edited, even when a component uses only one
        // of the sizes.
        int ref_point = Integer.parseInt(reference_point);
        int hot_size = Integer.parseInt(horizontal_size);
        int ver_size = Integer.parseInt(vertical_size);
        Vector resultInfo =  null;
        Vector objs = new Vector();
        IncreasingContainerInfo tempInfo = editChartShowValueLinkToReportProperties();
        for(int i=0;i<comp_name.length;i++){
            JetObject cur_obj = view.nameToObject(comp_name[i]);
            if(cur_obj instanceof JetRptCTHdDBField){
                // the cross table is looked up from the first named component
                if(((JetRptCTHdDBField)cur_obj).isXheader.get())
                    resultInfo = editService.setCTClmHeaderDBFieldHeight(
                            am,report,
                            HorizontalAlignment(temp_obj),
                            ((JetRptCTHdDBField) cur_obj).depth.get(),
                            Unit.convertPixelToUnit(ver_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
                else
                    resultInfo = editService.setCTRowHeaderDBFieldWidth(
                            am,report,
                            HorizontalAlignment(temp_obj),
                            ((JetRptCTHdDBField) cur_obj).depth.get(),
                            Unit.convertPixelToUnit(hot_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
            }else if(cur_obj instanceof JetRptCTAggField){
                JetRptCTAggField aggField = (JetRptCTAggField) cur_obj;
                JetRptCTCrossTab ct = HorizontalAlignment(aggField);
                if(ver_size != aggField.height.get()){
                    resultInfo = editService.setCTAggFieldHeight(
                            am,report,
                            ct, aggField.ydepth.get(), aggField.index.get(), Unit.convertPixelToUnit(ver_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
                }

                if(hot_size != aggField.width.get()){
                    // hot_size is declared outside the loop, so once it is clamped to 0 it stays 0
                    // for the components that follow.
                    if(hot_size < 0)
                        hot_size = 0;
                    resultInfo =ALIGNMENT_VER_STR_NAMES( resultInfo, editService.setCTAggFieldWidth(
                            am,report,
                            ct, aggField.xdepth.get(), aggField.index.get(), Unit.convertPixelToUnit(hot_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter));
                }
            }else if(cur_obj instanceof JetRptCTHdLabelField){
                JetRptCTHdLabelField labelField = (JetRptCTHdLabelField) cur_obj;
                JetRptCTCrossTab ct = HorizontalAlignment(labelField);
                if(ver_size != labelField.height.get()){
                    resultInfo = editService.setCTAggTitleHeight(
                            am,report,
                            ct, labelField.index.get(),Unit.convertPixelToUnit(ver_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
                }

                if(hot_size != labelField.width.get()){
                    resultInfo =ALIGNMENT_VER_STR_NAMES( resultInfo, editService.setCTAggTitleWidth(
                            am,report,
                            ct, labelField.index.get(), Unit.convertPixelToUnit(hot_size),
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter));
                }
            }else if(cur_obj instanceof JRObjectTemplate ){
                JRObjectTemplate jroTem = (JRObjectTemplate)cur_obj;
                String tempStr = (String)props.get("horizontal_old_size");
                String tempStr2 = (String)props.get("vertical_old_size");
                // The old sizes fall back to the object's current height and width when the
                // request does not supply them.
                int old_ver_size = tempStr2 == null ? jroTem.height.get() : Integer.parseInt(tempStr2);
                int old_hot_size = tempStr == null ? jroTem.width.get() : Integer.parseInt(tempStr);
                // Ratios are new size over old size in pixels. For example, 150 over 100 gives 1.5
                // horizontally. An old size of 0 makes the double division yield Infinity or NaN
                // instead of throwing.
                double hortizontal_ratio = (double)hot_size/((double)old_hot_size);
                double vertical_ratio = (double)ver_size/((double)old_ver_size);
                if(jroTem instanceof JetRptTabular){
                    resultInfo = editService.resizeTabula(am,
                            report,
                            (JetRptTabular)jroTem,
                            ref_point,
                            hortizontal_ratio,
                            vertical_ratio,
                            tempInfo.isIncContainer,
                            tempInfo.autoResetPage,
                            rptViewCenter);
                }else if(cur_obj instanceof JetRptTabularCell){
                    JetRptTabularCell temp_tab_cell = (JetRptTabularCell) cur_obj;
                    JetRptTabular tabular = HAlignment(temp_tab_cell);
                    Boolean change_whole_row_or_column = (Boolean) props.get("change_whole_row_or_column");
                    if(vertical_size != null) {
                        // The resize_tabular fallback is true for height but false for width
                        // below.
                        boolean resizetab = Tools.parseBoolean(resize_tabular,true);
                        // The cell height change is a pixel delta that is converted to units only
                        // when it is non-zero. For example, 40 new against 30 old gives +10
                        // pixels, while an unchanged size makes no call.
                        int newHeight = ver_size - old_ver_size;
                        if (newHeight != 0) {
                            newHeight = Unit.convertPixelToUnit(newHeight);
                            // Only an explicit Boolean.FALSE selects the overload that takes
                            // ref_point. Null or true selects the overload that can also resize
                            // the tabular.
                            if (change_whole_row_or_column != null && change_whole_row_or_column == false)
                                resultInfo = editService.changeTabulaCellHeight(am, report, tabular, temp_tab_cell.cellId.get(), newHeight, ref_point, rptViewCenter);
                            else
                                resultInfo = editService.changeTabulaCellHeight(
                                        am, report, tabular, temp_tab_cell.cellId.get(), newHeight,
                                        resizetab,
                                        tempInfo.isIncContainer ,
                                        tempInfo.autoResetPage,
                                        rptViewCenter);
                        }
                    }
                    if(horizontal_size != null) {
                        boolean resizetab = Tools.parseBoolean(resize_tabular, false);
                        int newWidth = hot_size - old_hot_size;
                        if(newWidth != 0){
                            newWidth = Unit.convertPixelToUnit(newWidth);
                            Vector tempResultInfo;
                            if(change_whole_row_or_column != null && change_whole_row_or_column == false)
                                tempResultInfo = editService.changeTabulaCellWidth(am,report,tabular,  temp_tab_cell.cellId.get(), newWidth, ref_point, rptViewCenter);
                            else
                                tempResultInfo = editService.changeTabulaCellWidth(am,report,tabular,  temp_tab_cell.cellId.get(), newWidth,
                                     resizetab,
                                     tempInfo.isIncContainer,
                                     tempInfo.autoResetPage,
                                     rptViewCenter);
                            resultInfo = ALIGNMENT_VER_STR_NAMES( resultInfo, tempResultInfo);
                        }
                    }
                }else if(jroTem instanceof JetRptNewTable){
                    resultInfo = editService.resizeTable(am,report,(JRObjectTemplate) jroTem,ref_point,hortizontal_ratio,vertical_ratio,tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter );
                }else if(jroTem instanceof JetRptCTCrossTab){
                    resultInfo = editService.resizeCrossTable(am,report,(JRObjectTemplate) jroTem,ref_point,hortizontal_ratio,vertical_ratio,tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                } else if(jroTem instanceof JetRptSectionObject){
                    resultInfo = editService.resizeSectionObject(am,report,(JRObjectTemplate) jroTem,ref_point,hortizontal_ratio,vertical_ratio,tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                }else if(jroTem instanceof JetRptChartPlatform){
                    resultInfo = editService.resizeChart(am,report,cur_obj,ref_point,hortizontal_ratio,vertical_ratio,tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                } else if(jroTem instanceof JetRptNavigation){
                    resultInfo = editService.resizeNavigation(am,report,cur_obj, ref_point, hortizontal_ratio,vertical_ratio, tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                }
                else{
                    // objs is reused as a one-element vector and cleared after each call, so the
                    // next component starts with it empty.
                    objs.addElement(jroTem);
                    resultInfo = editService.resizeObjects(am,report,objs,null, ref_point,hortizontal_ratio,vertical_ratio, tempInfo.isIncContainer,tempInfo.autoResetPage,rptViewCenter);
                    objs.clear();
                }
            }
        }
        return resultInfo;
    }

    private Vector createOLEObject()throws JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        String row_index = (String) props.get("row_index");
        String column_index = (String) props.get("column_index");
        String item_value = (String) props.get("size");
        Boolean isIncreaseTable = (Boolean)props.get("is_increase_table");
        Boolean is_auto_resize_children = (Boolean) props.get("auto_resize_children");
        // If the named object exists but is not a JetRptNewTable, this cast throws
        // ClassCastException before the null check runs.
        JetRptNewTable table_object = (JetRptNewTable) view.nameToObject(comp_name);
        if(table_object == null)
            throw new JRSInvalidParameterException(250004,
                    new String[]{" comp name:" + comp_name},null);
        // The single "size" value is the new column width when column_index is given, and the new
        // row height otherwise.
        int newHeight = Integer.parseInt(item_value);
        // Child auto-resizing defaults to true when the flag is absent.
        boolean autoResizeChild = is_auto_resize_children==null ? true : is_auto_resize_children;
        IncreasingContainerInfo tempInfo = editChartShowValueLinkToReportProperties();
        // column_index takes priority over row_index. With neither present, nothing is changed and
        // null is returned.
        if(column_index != null){
            int column_index_values = Integer.parseInt(column_index);
            // An index outside the table is rejected with 250004 before any edit.
            if(table_object.getTableColumn(column_index_values) == null)
                throw new JRSInvalidParameterException(250004,
                        new String[]{" column index:" + column_index_values},null);
            return editService.resizeTableColumnWidth(am, report, table_object,column_index_values,
                    Unit.convertPixelToUnit(newHeight), isIncreaseTable,
                    tempInfo.isIncContainer,
                    tempInfo.autoResetPage,
                    autoResizeChild,
                    rptViewCenter);
        }else if(row_index!=null){
            int row_index_value = Integer.parseInt(row_index);
            if(table_object.getTableRowObj(row_index_value) == null)
                throw new JRSInvalidParameterException(250004,
                        new String[]{" row index:"+row_index_value},null);
            return editService.resizeTableRowHeight(am, report, table_object,row_index_value,Unit.convertPixelToUnit(newHeight), isIncreaseTable,
                    tempInfo.isIncContainer,
                    autoResizeChild,
                    rptViewCenter);
        }
        return null;
    }

    private Vector createRefParameterField() throws ActionException{
        String new_formula = (String)props.get("new_name");
        Hashtable pros = new Hashtable();
        Hashtable bools = new Hashtable();
        pros.put(view.displayName.getName(),new_formula);
        // The display-name property is changed to new_name, with its flag set to false.
        bools.put(view.displayName.getName(),false);
        return VerticalAlignment(actionEnvParam, view,pros,bools,false);
    }

    private Vector createReference() throws JRScheduleException, ActionException{
        String comp_name = (String)props.get("comp_name");
        JetObject temp_obj = view.nameToObject(comp_name);
        if(! (temp_obj instanceof JetRptNewTable))
            throw new JRSInvalidParameterException(250004,
                    new String[]{comp_name},null);
        Vector resultInfo = null;
        // Passes the opposite of the table's current horizontal flag, so each call toggles the
        // orientation.
        if(((JetRptNewTable)temp_obj).horizontal.get())
            resultInfo = editService.setTableHorizontal(am, report,temp_obj,false,rptViewCenter);
        else
            resultInfo = editService.setTableHorizontal(am, report,temp_obj,true,rptViewCenter);
        return resultInfo;
    }

    /**
     * Converts the named crosstab into a chart. The chart may be given as a ChartDefinition, an
     * org-chart node info, a heat-map group rectangle info or a ready CreateChartObjectInfo. Any
     * other value is rejected as CHART_INFORMATION.
     */
    private Vector createSimpleField()throws ActionException, JRScheduleException{
        String name = (String)props.get("comp_name");
        Object obj = props.get("chart_infomation");
        String reportTitle = (String) props.get("modify_component_title");
        DisplayFieldInfo titlefield = (DisplayFieldInfo)props.get("component_title_information");
        Hashtable prometies = (Hashtable) props.get("properties");
        JetObject temp = view.nameToObject(name);
        if(!(temp instanceof JetRptCTCrossTab)){
            throw new JRSInvalidParameterException(250004,
                new String[]{name},null);
        }

        CreateChartObjectInfo chObjInfo;
        if(obj instanceof ChartDefinition || obj instanceof ChartOrgNodeInfo || obj instanceof ChartGroupRectInfo){
            if(obj instanceof ChartDefinition){
                GroupInfo category = (GroupInfo) props.get("chart_category_group_info");
                GroupInfo series = (GroupInfo) props.get("chart_series_group_info");
                GroupInfo motionSer = (GroupInfo) props.get("chart_motion_group_info");
                String styleName = (String)props.get("style_name");
                // is_url is read as text and falls back to false.
                boolean isUrl = Tools.parseBoolean((String)props.get("is_url"),false);
                ChartDefinition chart = (ChartDefinition) obj;
                TransferChartDefinitionInfo chartInfo = new TransferChartDefinitionInfo(chart);
                if(category != null)
                    chartInfo.setCategoryGroupInfo(category);
                if(series != null)
                    chartInfo.setSeriesGroupInfo(series);
                if(motionSer != null)
                    chartInfo.setSeriesGroupInfo(motionSer);
                chObjInfo = new CreateChartObjectInfo(chartInfo);
                // The CSS name and the inherit-style flag are applied only when a category group
                // was supplied.
                if(category != null)
                    chObjInfo.setCSSName(isUrl,styleName);
                if(category != null)
                chObjInfo.setInheritStyle(false);
            }else if(obj instanceof ChartOrgNodeInfo){
                ChartDefinition chart = new ChartDefinition();
                DataSet ds = ReportTools.getDataSet(temp);
                // The BV data flag follows the component's data set and is false when it has none.
                chart.setBVData(ds==null?false:ds.fromBl());
                ArrayList list = new ArrayList();
                try {
                    chart.addType("ORG 2-D",list,false,-1);
                } catch (UserException e) {
                    // A UserException from addType is rethrown wrapped as an invalid-parameter
                    // error.
                    throw new JRSInvalidParameterException(e);
                }
                TransferChartDefinitionInfo chartInfo = new TransferChartDefinitionInfo(chart);
                ChartOrgNodeInfo chartOrgNodeInfo = (ChartOrgNodeInfo) obj;
                chObjInfo = new CreateChartObjectInfo(chartInfo);
                chObjInfo.setOrgChartNodeInfo(chartOrgNodeInfo);
            }else{
                ChartDefinition chart = new ChartDefinition();
                DataSet ds = ReportTools.getDataSet(temp);
                chart.setBVData(ds==null?false:ds.fromBl());
                ArrayList list = new ArrayList();
                try {
                    chart.addType("HeatMap 2-D",list,false,-1);
                } catch (UserException e) {
                    throw new JRSInvalidParameterException(e);
                }
                TransferChartDefinitionInfo chartInfo = new TransferChartDefinitionInfo(chart);
                ChartGroupRectInfo chartGroupRectInfo = (ChartGroupRectInfo)obj;
                chObjInfo = new CreateChartObjectInfo(chartInfo);
                chObjInfo.setHeatMapGroupRectangleInfo(chartGroupRectInfo);
            }
        }else if(obj instanceof CreateChartObjectInfo)
            chObjInfo = (CreateChartObjectInfo)obj;
        else
            throw new JRSInvalidParameterException(250004,
                    new String[]{"CHART_INFORMATION"},null);
        // The title-change flag falls back to true when "modify_component_title" is absent.
        Vector resultInfo = editService.convertToChart(actionEnvParam,(JetRptCTCrossTab)temp,chObjInfo,titlefield,Tools.parseBoolean(reportTitle,true));
        // find the chart created by the conversion
        JetObject lastedObj = null;
        // lastedObj is reset at the end of each pass, so it is non-null only when some result is a
        // chart platform with operation 1. The first such match stops the search.
        for (int i = 0; i < resultInfo.size(); i++) {
            ActionResultInfo infos = (ActionResultInfo) resultInfo.elementAt(i);
            lastedObj = infos.getOperatingComponent();
            if(lastedObj instanceof JetRptChartPlatform ){
                if(infos.getOperation() == 1)
                    break;
            }
            lastedObj=null;
        }
        if(lastedObj != null){
            //if did not set properties, set a empty value
            if(prometies == null)
                prometies = new Hashtable();
            // Properties are applied only to the chart found above, using the container-increase
            // default from the helper.
            IncreasingContainerInfo tempInfo = editChartShowValueLinkToReportProperties();
            resultInfo =ALIGNMENT_VER_STR_NAMES( resultInfo, VerticalAlignment(actionEnvParam, lastedObj,prometies,new Hashtable(),
                    tempInfo.isIncContainer));
        }
        // The sort conversion runs whether or not a chart was found, so lastedObj may be null
        // here.
        return ALIGNMENT_VER_STR_NAMES( resultInfo, cvSortContainer(actionEnvParam, lastedObj, props));
    }

    /**
     * Converts the named chart platform into a crosstab. "crosstab_infomation" must be present,
     * because it is dereferenced without a null check.
     */
    private Vector createSimplePicture() throws ActionException, JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        CrosstableInfo crt = (CrosstableInfo)props.get("crosstab_infomation");
        DisplayFieldInfo comTitle = (DisplayFieldInfo)props.get("component_title_information");
        String reportTitle = (String) props.get("modify_component_title");
        JetObject obj = view.nameToObject(comp_name);
        if(!(obj instanceof JetRptChartPlatform)){
            throw new JRSInvalidParameterException(250004,
                    new String[]{comp_name},null);
        }

        // The crosstab takes its data set and inherit flag from the chart before the conversion.
        // The universe is filled in only when the caller left it unset.
        crt.setDataSet((JetRptDataSet)ReportTools.getDataSet(obj));
        crt.setInheritDataSet(((JetRptChartPlatform)obj).dataInherit.get());
        if(crt.getUniverse() == null){
            crt.setUniverse(getUniverse());
        }
        Vector resultInfo = editService.convertToCorsstable(actionEnvParam,obj,crt,comTitle,Tools.parseBoolean(reportTitle,true));
        JetObject crt_obj = null;
        for (int i = 0; i < resultInfo.size(); i++) {
            ActionResultInfo infos = (ActionResultInfo) resultInfo.elementAt(i);
            crt_obj = infos.getOperatingComponent();
            if(crt_obj instanceof JetRptChartPlatform ){
                if(infos.getOperation() == 1 )
                    break;
            }
            crt_obj=null;
        }
        // Sorts are applied only when the result search found a matching component.
        if(crt_obj != null)
            resultInfo =ALIGNMENT_VER_STR_NAMES( resultInfo, cvSortContainer(actionEnvParam, crt_obj, props));
        return resultInfo;
    }

    private Vector createSingleConditionExp()
            throws ActionException, JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        Object obj = props.get("sort_container");
        JetObject temp = view.nameToObject(comp_name);
        // The container is resolved through the component's instance name. An unknown comp_name
        // fails here with a null dereference before the browse-sort check.
        IDataContainer container = ReportTools.getDataContainer(view.nameToObject(temp.getInstName()),true);
        if (!(ReportTools.supportBrowseSort(temp)))
            throw new JRSInvalidParameterException();

        JetRptSortContainer sort = null;
        if (obj == null) {
            // no sort given: clear the current browse sorts
            JetRptSortContainer con = rptViewCenter.getBrowseSortContainer(container.getInstNameDirectly());
            if (con != null)
            {
                // The loop walks the array returned before any removal, so removing sorts from con
                // does not change its length. Non-sort children are kept.
                Object[] list = con.getChildren();
                for(Object o:list)
                    if(o instanceof JetRptSort)
                        con.remove((JetRptSort)o);
            }
        } else {
            if (obj instanceof JetRptSortContainer) {
                sort = cvSortContainer((JetRptSortContainer) obj);
            } else if (obj instanceof SortInfo) {
                sort = createSingleConsitionOp(rptViewCenter,container.getInstNameDirectly(), (SortInfo) obj);
            } else
                throw new JRSInvalidParameterException(250004,
                        new String[]{"SORT_CONTAINER"},null);
        }
        // With no sort object given, sort is still null here after the existing sorts have been
        // removed.
        Vector resultInfo = editService.setBrowserSort(am, report, temp, rptViewCenter, sort);
        return resultInfo;
    }

    protected abstract JetRptSortContainer cvSortContainer(
            JetRptSortContainer obj);

    /**
     * Sort type 3 only removes: with no current browse sort it returns an empty container,
     * otherwise it drops the field's existing entry and adds nothing. The last JetRptSort argument
     * is true only for sort type 0.
     */
    private JetRptSortContainer createSingleConsitionOp(IReportViewCenter viewCenter, String contName, SortInfo sortInfo) {
        int sortTp = sortInfo.getSortType();
        JetRptSortContainer sort = viewCenter.getBrowseSortContainer(contName);
        JetRptSortContainer con = new JetRptSortContainer();
        if(sort == null){
            if (sortTp == 3)
                return con;
            con.add(new JetRptSort(sortInfo.getFieldName(),sortInfo.sortByBLQualifyName(),sortInfo.getSortType()==0));
            return con;
        }
        Object[] list = sort.getChildren();
        for(Object o:list){
            if(o instanceof JetRptSort){
                JetRptSort temp = (JetRptSort) o;
                // Sorts on other fields are copied in their current order, with the column matched
                // case-insensitively. For example, current sorts [A, B] plus a new sort on "b"
                // give [new b, A] after the insert below.
                if (!temp.getColumn().equalsIgnoreCase(sortInfo.getFieldName()))
                    con.add(new JetRptSort(temp));
            }
        }

        if(sortTp != 3)
            // add in first location of the sort container.
            con.insertElementAt(new JetRptSort(sortInfo.getFieldName(),sortInfo.sortByBLQualifyName(),sortInfo.getSortType() == 0),0);
        return con;
    }

    private Vector createSystemField()
            throws ConditionException, ActionException, JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        IExpression filterExp = (IExpression)props.get("filter_expression");
        JetObject temp = view.nameToObject(comp_name);
        if (!(ReportTools.supportBrowseAction(temp)))
            throw new JRSInvalidParameterException();

        Vector resultInfo = editService.setBrowserFilter(am, report, temp, rptViewCenter, filterExp);
        // The trace check keeps the filter list from being turned into a string unless level 6
        // tracing is on.
        if(JRLog.isTrace(6))
            JRLog.trace(6,"after browse filter, filter: "+rptViewCenter.getBrowseFilters());
        return resultInfo;
    }

    private Vector createTable()throws ActionException{
        String comp_name = (String)props.get("comp_name");
        JetObject temp = view.nameToObject(comp_name);
       return editService.goTo(am,report,temp,null,rptViewCenter,new int[]{-1},new DbValue[]{null});
    }

    private Vector reset()throws ActionException, JRScheduleException{
        String comp_name = (String)props.get("comp_name");
        JetObject temp = view.nameToObject(comp_name);
        // This check uses code 250010, unlike the 250004 used by the other lookups.
        if (!(temp instanceof IDataContainer))
            throw new JRSInvalidParameterException(250010,
                    new String[]{comp_name},null);

        Vector resultInfo = editService.resetGoTo(am, report, (IDataContainer) temp, rptViewCenter);
        return resultInfo;
    }

    protected abstract Vector LinkToDetail()
            throws ActionException;

    protected abstract Vector changeRptStyle()throws ActionException, JRScheduleException;

    /**
     * Defaults used by every resize call: containers grow with their content, and the page is not
     * reset automatically.
     */
    private class IncreasingContainerInfo{
        boolean isIncContainer = true;
        boolean autoResetPage = false;
    }
}
