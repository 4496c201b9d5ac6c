package jet.rptservice.design;

import chart.ChartDefinition;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartPlatformProperties;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.ResizeChartBuilder;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.ChartOrgNodeInfo;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;

public abstract class AbstractActionExecutor {

    /**
     * Pairs the dataset a container started with and the one it uses now. Both start as the same
     * object, so "currentDataSet differs from originalDataSet" means the dataset was switched.
     * hasDataResourceType is false when there is no current dataset, and otherwise true only for a
     * non-zero resource type.
     */
    private class DataSetInfo {
        private DataSet originalDataSet = null;
        private DataSet currentDataSet = null;
        private Vector items = new Vector();
        
        private DataSetInfo(DataSet ds) {
            this.originalDataSet = ds;
            this.currentDataSet = ds;
        }
        
        private void setCurrentDataSet(DataSet ds) {
            this.currentDataSet = ds;
        }
        
        private boolean hasDataResourceType() {
            return currentDataSet == null ? false : currentDataSet.getDataResourceType() != 0;
        }
    }
    /**
     * With the defaults (isFlowAction false), the object is inserted at index. When isFlowAction
     * is true, offset and lineType are used instead, and the object takes its place through
     * replaceObjectsInDifferentParents.
     */
    private class InsertingInfo {
        boolean isFlowAction = false;
        int index;
        int offset;
        int lineType;
    }
    /**
     * isIncContainer starts as true, so callers grow the container unless the returned info says
     * otherwise.
     */
    private class IncreasingContainerInfo {
    	boolean isIncContainer = true;
    	boolean autoResetPage = false;
    }
    
    /**
     * These services are static, so every executor instance shares them.
     */
    private static CreateObjectService  createObjectService;
    protected static EditObjectService editService;
    private static InsertObjectService insertObjectService;
    protected static EditObjectPropertyService editPropService;

    /** each action must have Hashtable property, but they are possibly null */
    protected Hashtable props = null;
    /** each action must have JetRptReport property, but they are possibly null */
    protected JetRptReport report = null;
    /**
     * Object names from props are always looked up in view, not in report.
     */
    protected JetRptReport view = null;
    protected IActionEnvParameter actionEnvParam = null;
    
    /**
     * create tabula
     * @exception ActionException
     * @exception JRScheduleException
     */
    private Vector createTabula() throws ActionException, JRScheduleException {
    	String parentName = (String)props.get("parent_container");
        String colNum = (String)props.get("col_num");
        String rowNum = (String)props.get("row_num");
        String x = (String)props.get("x");
        String y = (String)props.get("y");
        String styleName = (String)props.get("style_name");
        String url = (String)props.get("is_url");
        String width = (String)props.get("width");
        String height = (String)props.get("height");

        JetObject temp = view.nameToObject(parentName);
        if (!(temp instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, 
                    new String[] {parentName}, null);
        }
        DataSetInfo dsInfo = getDataSetInfo(temp, true);
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.currentDataSet;
        // These values are required: a missing or non-numeric value throws NumberFormatException,
        // whereas width and height below default to 0.
        int iColNum = Integer.parseInt(colNum);
        int iRowNum = Integer.parseInt(rowNum);
        int xValue = Integer.parseInt(x);
        int yValue = Integer.parseInt(y);
    
        JetRptTabular tabula = (JetRptTabular)createObjectService.createTabula(
                iColNum, iRowNum, null);
        Vector al = new Vector();
        al.add(tabula);
        boolean isURL = Tools.parseBoolean(url, false);
        // Style is applied before insertion; after insertion a second, dataset-aware styling pass
        // runs.
        editPropService.applyCSS(actionEnvParam, al, styleName, isURL);
        
        int index = getContainerIndex(temp);
        int iWidth = width == null? 0 : Integer.parseInt(width);
        int iHeight = height == null ? 0 : Integer.parseInt(height);
        {
            TabularLogic logic = ObjectLogicFactory.getTabularLogic();
            // Both total sizes are set before insertion, converted from pixels to units.
            logic.setTotalWidth(tabula, Unit.convertPixelToUnit(iWidth));
            logic.setTotalHeight(tabula, Unit.convertPixelToUnit(iHeight));
        }
        Vector vecResult = insertObjectService.insertTabula(actionEnvParam, temp, tabula, index,
                Unit.convertPixelToUnit(xValue), Unit.convertPixelToUnit(yValue));
        
        // apply style
        applyCSS(tabula, dsInfo);
        return vecResult;
    }


    /**
     * create text field for cross table
     * @exception ActionException
     */
    private Vector createTextField() throws ActionException, JRScheduleException {
        String parentName = (String)this.props.get("parent_container");
        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        CrosstableInfo info = (CrosstableInfo)this.props.get("crosstab_infomation");
        DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
        String securityName = (String)this.props.get("security_name");
        
        JetObject temp = view.nameToObject(parentName);
        if (!(temp instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004,
                    new String[] {parentName}, null);
        }
        
        DataSetInfo dsInfo = getDataSetInfo(temp, true);
        
        // here, dsFrom records the original dataset
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.currentDataSet;
        
        InsertingInfo insertingInfo = getInsertingInfo(temp);
        
        // When parameter control applies, the crosstab binds to the current dataset and stops
        // inheriting one. Page headers, footers and detail panels may not hold a crosstab
        // otherwise, so they are rejected with 250035. All other containers bind to the original
        // dataset.
        if (this.appliedParamCtrlDefAction(getDataContainer(temp), dsTo, dsFrom)) {
            info.setDataSet((JetRptDataSet)dsTo);
            info.setInheritDataSet(false);
            ((JetRptDataSet)dsTo).secuName.set(securityName);
        } else if (temp instanceof JetRptPageHeaderPanel
                || temp instanceof JetRptPageFooterPanel
                || temp instanceof JetRptSectionPageHeader
                || temp instanceof JetRptSectionPageFooter
                || temp instanceof JetRptDetailPanel) {
            throw new JRSInvalidParameterException(250035,
                    new String[] {parentName}, null);
        } else {
            info.setDataSet((JetRptDataSet)dsFrom);
        }
        // A universe already set on the info is kept. createSectionObject, by contrast, always
        // overwrites it.
        if (info.getUniverse() == null) {
            info.setUniverse(getUniverse());
        }
        int x2 = Integer.parseInt(x);
        int y2 = Integer.parseInt(y);

        Vector vecCrosstable = new CreateCrossTabActionBuilder(info, infoDisplay).build().doAction();
        // The builder's first result element is the created crosstab.
        JetRptCTCrossTab crosstable = (JetRptCTCrossTab)vecCrosstable.elementAt(0);
        
        IncreasingContainerInfo incContainerInfo = getIncreasingContainerInfo();
        
        Vector al = null;
        
        // Same placement rule as for charts: positional insert or flow replacement, with one entry
        // per vector.
        if (!insertingInfo.isFlowAction) {
        al = insertObjectService.insertCrosstable(actionEnvParam, temp, crosstable, insertingInfo.index, 
        		Unit.convertPixelToUnit(x2), Unit.convertPixelToUnit(y2),incContainerInfo.isIncContainer);
        }else{
        Vector objFormers = new Vector();
        objFormers.add(temp);
        
        Vector objLatters = new Vector();
        objLatters.add(crosstable);
        
        Vector iOffsets = new Vector();
        Vector iLineTypes = new Vector();
        iOffsets.add(Integer.valueOf(insertingInfo.offset));
        iLineTypes.add(Integer.valueOf(insertingInfo.lineType));
        
        al = insertObjectService.replaceObjectsInDifferentParents(actionEnvParam, objFormers, objLatters, iOffsets, iLineTypes, false,incContainerInfo.isIncContainer);
        }

        return al;
    }
    
    /**
     * create chart
     * @exception ActionException
     * @exception JRScheduleException
     */
    private Vector createChart() throws ActionException, JRScheduleException {
        String parentName = (String)this.props.get("parent_container");

        JetObject tempParent = view.nameToObject(parentName);
        if (!(tempParent instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, 
                    new String[] {parentName}, null);
        }
        
        Object info = props.get("chart_infomation");
        CreateChartObjectInfo createInfo = null;
        DataSetInfo dsInfo = getDataSetInfo(tempParent, true);
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.currentDataSet;
    
        String securityName = (String)this.props.get("security_name");
        // The security name is stored only when the container's dataset was switched. With no
        // switch, the original dataset is left untouched.
        if (dsTo != null && !dsTo.equals(dsFrom)) {
            ((JetRptDataSet)dsTo).secuName.set(securityName);
        }

        // These three forms build a fresh chart definition. A ready CreateChartObjectInfo is used
        // as given, and any other value is rejected with 250004 and the parent name.
        if (info instanceof ChartDefinition 
            || info instanceof ChartOrgNodeInfo
            || info instanceof ChartGroupRectInfo) {
            if(info instanceof ChartDefinition){
            	ChartDefinition chartDef = (ChartDefinition)info;
                TransferChartDefinitionInfo chartDefInfo = new TransferChartDefinitionInfo(chartDef);

                GroupInfo chartComboCategoryDataItems = (GroupInfo) props.get("chart_category_group_info");
                GroupInfo chartComboSeriesDataItems = (GroupInfo) props.get("chart_series_group_info");
                GroupInfo chartMonitionDataItems = (GroupInfo) props.get("chart_motion_group_info");
                // Group infos are applied only when present. formatChart sets them even when null.
                if (chartComboCategoryDataItems != null) {
                	chartDefInfo.setCategoryGroupInfo(chartComboCategoryDataItems);
                }
                if (chartComboSeriesDataItems != null) {
                	chartDefInfo.setSeriesGroupInfo(chartComboSeriesDataItems);
                }
                if (chartMonitionDataItems != null) {
                	chartDefInfo.setMotionGroupInfo(chartMonitionDataItems);
                }
                createInfo = new CreateChartObjectInfo(chartDefInfo);
            }else if(info instanceof ChartOrgNodeInfo){
            	// Org and heat-map charts start from an empty category list bound to the current
            	// dataset. A UserException from addType is rethrown as an invalid-parameter error.
            	ChartDefinition chartDef = new ChartDefinition();
            	chartDef.setBVData(dsTo.fromBl());
            	ArrayList vecCategory = new ArrayList();
            	
                try {
                	chartDef.addType("ORG 2-D", vecCategory, false, -1);
                } catch (UserException e){
                	throw new JRSInvalidParameterException(e);
                }
                TransferChartDefinitionInfo chartDefInfo = new TransferChartDefinitionInfo(chartDef);
            	
            	ChartOrgNodeInfo orgNodeInfo = (ChartOrgNodeInfo)info;
            	createInfo = new CreateChartObjectInfo(chartDefInfo);
            	createInfo.setOrgChartNodeInfo(orgNodeInfo);
            	// The paper of an org chart always starts at position and size 0.
            	createInfo.setAdditionalPropertyToPaper("X", "0");
            	createInfo.setAdditionalPropertyToPaper("Y", "0");
            	createInfo.setAdditionalPropertyToPaper("Width", "0");
            	createInfo.setAdditionalPropertyToPaper("Height", "0");
            }else{
            	ChartDefinition chartDef = new ChartDefinition();
            	chartDef.setBVData(dsTo.fromBl());
            	ArrayList vecCategory = new ArrayList();
            	
                try {
                	chartDef.addType("HeatMap 2-D", vecCategory, false, -1);
                } catch (UserException e){
                	throw new JRSInvalidParameterException(e);
                }
                TransferChartDefinitionInfo chartDefInfo = new TransferChartDefinitionInfo(chartDef);
            	
            	ChartGroupRectInfo groupRectInfo = (ChartGroupRectInfo)info;
            	createInfo = new CreateChartObjectInfo(chartDefInfo);
            	createInfo.setHeatMapGroupRectangleInfo(groupRectInfo);
            }

            String css = (String)this.props.get("style_name");
            String url = (String)this.props.get("is_url");
            String style_inherit = (String)this.props.get("style_inherit");
            boolean styleInherit = Tools.parseBoolean(style_inherit, false);
            DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
            Hashtable hmProp = (Hashtable)props.get("properties");
            
            // Every entry of "properties" is copied onto the platform. The values must be Strings
            // or the cast fails.
            if (hmProp != null) {
            	Enumeration keys = hmProp.keys();
            	while (keys.hasMoreElements()) {
            		String key = (String)keys.nextElement();
            	    createInfo.setAdditionalPropertyToPlatform(key, (String)hmProp.get(key));
            	}
            }
            createInfo.setCSSName(Tools.parseBoolean(url, false), css);
            createInfo.setInheritStyle(styleInherit);
            createInfo.setTitleObjInfo(infoDisplay);
        } else if (info instanceof CreateChartObjectInfo) {
        	createInfo = (CreateChartObjectInfo)info;
            
            // For a prebuilt info, style and title are overridden only when given; otherwise the
            // info's own values stay.
            String css = (String)this.props.get("style_name");
            if (css != null) {
                String url = (String)this.props.get("is_url");
                String style_inherit = (String)this.props.get("style_inherit");
                boolean styleInherit = Tools.parseBoolean(style_inherit, false);
                createInfo.setCSSName(Tools.parseBoolean(url, false), css);
                createInfo.setInheritStyle(styleInherit);
            }
            DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
            if (infoDisplay != null) {
                createInfo.setTitleObjInfo(infoDisplay);
            }
        } else {
            throw new JRSInvalidParameterException(250004, 
                    new String[] {parentName}, null);
        }

        boolean applied = appliedParamCtrlDefAction(getDataContainer(tempParent), 
                dsTo, dsFrom);

        // Page headers and footers of a section are always treated as parameter-controlled, so a
        // chart placed there is unbound and tied to dsTo.
        if(tempParent instanceof JetRptSectionPageHeader
                || tempParent instanceof JetRptSectionPageFooter)
            applied = true;

        if (applied) {
            // if applied paramcontrol, this COMPONENT is unbinded
        	createInfo.setBindedDataSet(false, dsTo);
        } else {
            createInfo.setBindedDataSet(true, null);
        }
        Vector vecChart = new CreateChartActionBuilder(createInfo).build().doAction();
        JetRptChartPlatform chartPlatform = (JetRptChartPlatform)vecChart.elementAt(0);
        // Defaults are reset before resizing, so the scale factors are computed from the default
        // size.
        chartPlatform.getPaper().resetDefault(chartPlatform);
        String sWidth = (String)this.props.get("width");
        String sHeight = (String)this.props.get("height");
        // The chart is resized only when both width and height are given. With one or neither
        // given, it keeps the size from resetDefault.
        if (sWidth != null && sHeight != null) {
            int width = -1;
            if (sWidth != null) {
                width = Integer.parseInt(sWidth);
            }
            int height = -1;
            if (sHeight != null) {
                height = Integer.parseInt(sHeight);
            }
            // In environment 1 the sizes are passed as given; in every other environment they are
            // converted from pixels to units first.
            if (actionEnvParam.getActionEnv() == 1) {
                this.resizeChart(chartPlatform, width, height);
            } else {
                this.resizeChart(chartPlatform, Unit.convertPixelToUnit(width), Unit.convertPixelToUnit(height));
            }
        }
        // The level is set before insertion, relative to the parent container.
        ObjectLogicFactory.getChartComponentLogic().setSameLevel(chartPlatform, tempParent);
        
        IncreasingContainerInfo incContainerInfo = getIncreasingContainerInfo();
        
        Vector al = null;
        
        InsertingInfo insertingInfo = getInsertingInfo(tempParent);
        
        // Flow containers get the chart by replacement. The four vectors each hold one entry, and
        // entries at the same position belong together.
        if (!insertingInfo.isFlowAction) {
        	String x = (String)this.props.get("x");
            String y = (String)this.props.get("y");
            // Here a missing x or y means 0. The crosstab, tabular and section paths throw
            // instead.
            int xValue = x == null ? 0 : Integer.parseInt(x);
            int yValue = y == null ? 0 : Integer.parseInt(y);
            al = insertObjectService.insertChart(
            	   actionEnvParam, tempParent, chartPlatform, insertingInfo.index,
                Unit.convertPixelToUnit(xValue), Unit.convertPixelToUnit(yValue),incContainerInfo.isIncContainer);
            
        }else{
        
        al = new Vector();
        Vector objFormers = new Vector();
        
        objFormers.add(tempParent);
        
        Vector objLatters = new Vector();
        objLatters.add(chartPlatform);
        
        Vector iOffsets = new Vector();
        Vector iLineTypes = new Vector();
        iOffsets.add(Integer.valueOf(insertingInfo.offset));
        iLineTypes.add(Integer.valueOf(insertingInfo.lineType));
        
        al = insertObjectService.replaceObjectsInDifferentParents(actionEnvParam, objFormers, objLatters, iOffsets, iLineTypes, false,incContainerInfo.isIncContainer);
        }
        return al;
    }

    /**
     * Converts the target size into scale factors relative to the platform's current size. For
     * example, a width of 400 against a current width of 200 gives sizeX 2.0. width and height
     * must be in the same unit as platform.width and platform.height. A current size of 0 yields
     * an infinite factor rather than an exception, because the division is done in double.
     */
    private void resizeChart(JetRptChartPlatform platform, 
            int width, int height) {
        {
            double sizeX = (double)width
                / (double)platform.width.getUnit();
            double sizeY = (double)height
                / (double)platform.height.getUnit();
            new ResizeChartBuilder(report, platform, 1, sizeX, sizeY, false).build().doAction(true);
        }
    }
    
    /**
     * create section object
     * @exception ActionException
     */
    private Vector createSectionObject() throws ActionException, JRScheduleException {
        
        String parentName = (String)this.props.get("parent_container");
        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        SectionObjectInfo info = (SectionObjectInfo)this.props.get("sectionobject_infomation");
        String securityName = (String)this.props.get("security_name");
        
        JetObject temp = view.nameToObject(parentName);
        if (!(temp instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004,
                    new String[] {parentName}, null);
        }
        
        DataSetInfo dsInfo = getDataSetInfo(temp, true);
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.currentDataSet;
        int x2 = Integer.parseInt(x);
        int y2 = Integer.parseInt(y);
    
		// Same binding rule as for crosstabs, but no container type is rejected here.
		if (appliedParamCtrlDefAction(getDataContainer(temp), dsTo, dsFrom)) {
            info.setDataSet((JetRptDataSet)dsTo);
            info.setInheritDataSet(false);
            ((JetRptDataSet)dsTo).secuName.set(securityName);
        } else {
            info.setDataSet((JetRptDataSet)dsFrom);
        }
        info.setUniverse(getUniverse());

        Vector vecSectionObj = new CreateSectionObjActionBuilder(info).build().doAction();
        JetRptSectionObject sectionObj = (JetRptSectionObject)vecSectionObj.elementAt(0);
        int index = getContainerIndex(temp);
        return insertObjectService.insertSectionObject(actionEnvParam, temp, sectionObj, index, Unit.convertPixelToUnit(x2), Unit.convertPixelToUnit(y2));
    }

    /**
     * format chart
     * @exception JRScheduleException
     * @exception ActionException
     */
    private Vector formatChart() throws JRScheduleException, ActionException {
        // Only an existing chart platform can be formatted; any other name is rejected with
        // 250004.
        String compName = (String)this.props.get("comp_name");
        JetObject temp = view.nameToObject(compName);
        if (!(temp instanceof JetRptChartPlatform)) {
            throw new JRSInvalidParameterException(250004, 
                    new String[] {compName}, null);
        }
        Object obj = props.get("chart_infomation");
        TransferChartObjectInfo transChartObj = null;

        if (obj instanceof ChartDefinition 
        		|| obj instanceof ChartCoordinatePaperProperties
        		|| obj instanceof ChartOrgNodeInfo
        		|| obj instanceof ChartGroupRectInfo) {
        	// start from the current settings of the component being re-formatted
        	transChartObj = ObjectLogicFactory.getChartComponentLogic().getTransferChartObjectInfo(getUniverse(), (JetRptChartPlatform)temp, false);
        	
        	if (obj instanceof ChartDefinition) {
        		ChartDefinition chartDef = (ChartDefinition)obj;
        		GroupInfo chartComboCategoryDataItems = (GroupInfo) props.get("chart_category_group_info");
                GroupInfo chartComboSeriesDataItems = (GroupInfo) props.get("chart_series_group_info");
                GroupInfo chartMonitionDataItems = (GroupInfo) props.get("chart_motion_group_info");
                
                TransferChartDefinitionInfo chartDefInfo = new TransferChartDefinitionInfo(chartDef);
                // Group infos are set even when null, so absent ones replace the current groups.
                chartDefInfo.setCategoryGroupInfo(chartComboCategoryDataItems);
                chartDefInfo.setSeriesGroupInfo(chartComboSeriesDataItems);
                chartDefInfo.setMotionGroupInfo(chartMonitionDataItems);
                transChartObj.setTransferChartDefintionInfo(chartDefInfo);
            } else if (obj instanceof ChartOrgNodeInfo) {
            	ChartCoordinatePaperProperties orgNodeProperties = transChartObj.getChildPaperProperties();
            	orgNodeProperties.setOrgNodeProperties((ChartOrgNodeInfo)obj);
            	
            	transChartObj.setChildPaperProperties(orgNodeProperties);
            } else if (obj instanceof ChartGroupRectInfo) {
            	ChartCoordinatePaperProperties groupRectProperties = transChartObj.getChildPaperProperties();
            	groupRectProperties.setRectangleProperties((ChartGroupRectInfo)obj);
            	
            	transChartObj.setChildPaperProperties(groupRectProperties);
            } else {
                // Only ChartCoordinatePaperProperties reach this branch, and it replaces the child
                // paper properties as a whole.
                transChartObj.setChildPaperProperties((ChartCoordinatePaperProperties)obj);
            }

            // Without "properties", the component's own properties are reused. Show-value
            // conditions are cleared unless "clear_chart_showvalue_condition" is "false". A
            // Hashtable is merged into the component's current properties, and any other type
            // leaves the properties unset.
            Object prop = props.get("properties");
            if (prop == null) {
                prop = ((JetRptChartPlatform)temp).getChartPlatformProperties();
            }
            boolean clear = Tools.parseBoolean((String)props.get("clear_chart_showvalue_condition"), true);

            if (prop instanceof ChartPlatformProperties) {
                if (clear) {
                    ((ChartPlatformProperties)prop).setChartValProperties(null);
                }
                transChartObj.setChartObjectProps((ChartPlatformProperties)prop);
            } else if (prop instanceof Hashtable) {
                ChartPlatformProperties p = ((JetRptChartPlatform)temp).getChartPlatformProperties();
                if (clear) {
                    p.setChartValProperties(null);
                }
                this.applyPlatformProperties(p, (Hashtable)prop);
                transChartObj.setChartObjectProps(p);
            }

            String css = (String)this.props.get("style_name");
            String url = (String)this.props.get("is_url");
            transChartObj.setCSSName(Tools.parseBoolean(url, false), css);
            DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
            String modifyTitle = (String)this.props.get("modify_component_title");
            transChartObj.setTitleObjInfo(infoDisplay);
            // The title counts as changed unless "modify_component_title" says otherwise.
            transChartObj.setTitleObjInfoUpdated(Tools.parseBoolean(modifyTitle, true));
        } else if (obj instanceof TransferChartObjectInfo) {
            transChartObj = (TransferChartObjectInfo)obj;

            String css = (String)this.props.get("style_name");
            if (css != null) {
                String url = (String)this.props.get("is_url");
                transChartObj.setCSSName(Tools.parseBoolean(url, false), css);
            }
            DisplayFieldInfo infoDisplay = (DisplayFieldInfo)this.props.get("component_title_information");
            String modifyTitle = (String)this.props.get("modify_component_title");
            // For a prebuilt info the title is touched only when a title or the flag is given.
            if (infoDisplay != null || modifyTitle != null) {
            transChartObj.setTitleObjInfo(infoDisplay);
            transChartObj.setTitleObjInfoUpdated(Tools.parseBoolean(modifyTitle, true));                
            }
        } else {
            throw new JRSInvalidParameterException(250004, 
                    new Object[] {obj}, null);
        }
        
        // The flag is false here, for an existing component; the create methods pass true for new
        // ones.
        DataSetInfo dsInfo = getDataSetInfo(temp, false);
        DataSet dsFrom = dsInfo.originalDataSet;
        DataSet dsTo = dsInfo.currentDataSet;

        // Parameter control is checked against the data container of the chart's parent, not of
        // the chart itself.
        if (this.appliedParamCtrlDefAction(getDataContainer((JetObject)temp.getParent()), dsTo, dsFrom)) {
            transChartObj.setBindedDataSet(false, dsTo);
            transChartObj.setBinedDataSetChanged(true);
        } else {
            transChartObj.setBinedDataSetChanged(false);
        }
        Vector v = editService.formatChart(
                actionEnvParam, temp, transChartObj);
        // The result lists the format changes first, then the extra-property changes, then items
        // collected while resolving the dataset.
        v = mergeVectors(v, applyExtraProperties(actionEnvParam, temp, props));
        v = mergeVectors(v, dsInfo.items);
        return v;
    }
}
