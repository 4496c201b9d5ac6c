/*
 * Holds one report in the report object tree: its own editable properties, plus lookups that scan
 * its direct children for the body, views, filter, mode, action, configuration and title-bar
 * objects and for export options. Several getters for conditional format, link, formula class and
 * user formula sets create and add the child when it is missing. getView writes a named view's
 * component and render properties into this same report only once, and records the view's name so
 * that later calls skip that work. The conditional formatting manager is built lazily from the
 * format sets and is dropped by several methods, so the next getter call rebuilds it.
 */
package jet.reportset;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.css.CSSHandler;
import jet.css.JCSSException;
import jet.exception.UserException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.jetc.ReadFailureException;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.JetRptViewComponent;
import jet.report.JetRptViews;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.exportoption.ExportOption;
import jet.reportset.exportoption.JetRptAppletExportOption;
import jet.reportset.exportoption.JetRptDHTMLExportOption;
import jet.reportset.exportoption.JetRptExcelExportOption;
import jet.reportset.exportoption.JetRptHTMLExportOption;
import jet.reportset.exportoption.JetRptPDFExportOption;
import jet.reportset.exportoption.JetRptPostScriptExportOption;
import jet.reportset.exportoption.JetRptRTFExportOption;
import jet.reportset.exportoption.JetRptStudioReportExportOption;
import jet.reportset.exportoption.JetRptTextExportOption;
import jet.reportset.exportoption.JetRptXMLExportOption;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.JStringToolKit;
import jet.util.TreeIterater;

/**
 * Nearly every child lookup here returns the first direct child of the wanted type. Keep at most
 * one child of each structural kind, or the later ones will never be found.
 */
public class JetRptReport extends JetRptReportPanel implements IReport {

	 /**
	  * Page-mode keys reuse the view's constants, so a report and its views share the same
	  * strings. initComponents passes the int form, PHYSICAL_PAGE_VALUE, to pageMode as the
	  * default.
	  */
	 public static final String LOGIC_PAGE = JetRptView.LOGIC_PAGE;
    public static final String PHYSICAL_PAGE = JetRptView.PHYSICAL_PAGE;
    public static final int LOGIC_PAGE_VALUE = 0;
    public static final int PHYSICAL_PAGE_VALUE = 1;

    /**
     * getView compares a view's status with STATUS_CLOSE; it refuses to apply a closed view and
     * returns null.
     */
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_CLOSE = 1;

    public static final int TYPE_EMBED = 0;
    public static final int TYPE_LINK = 1;


	/**
	 * Name of the view whose properties getView already wrote into this report. It stays null
	 * until the first successful application, and once set it blocks any other view from being
	 * applied. volatile makes a write by one thread visible to others.
	 */
	private volatile String appliedViewName = null;	


	/**
	 * Set to true by every call of getView(String, boolean) that reaches its end, even when no
	 * view properties were written. deepDup checks it to decide whether to merge render properties
	 * into the copy.
	 */
	private volatile boolean viewReport = false;
	/**
	 * Only stored and returned by its accessors; copyAttributes does not copy it.
	 */
	private String appliedStyle;
    /**
     * 当前运行时报表的别名（名字）
     */
    private String runtimeReportAlias = null;

    /**
     * Set by setResourcePath and carried over by copyAttributes; no other code in this class reads
     * it.
     */
    private String resourcePath = null;

    /**
     * 所属的存储集
     */
    private JetRptReportSet reportSet = null;

    public JetEnumeration pageMode;              //Report Display Mode // Logic page or Physical page
    private JetString description;                //Report Description

    private JetNumber status;
    private JetNumber type;
    public JetNumber currentPageIndex;
    public JetBoolean isColumned;
    public JetString sheetName;
	
    /**
     * Numeric export format used by getExportOption to pick an option child. The default of 0, set
     * in initComponents, means there is no export option.
     */
    public JetEnumeration exportFormat;
    public JetBoolean precisionSense;
    /*
     * 支持不同导出格式使用不同样式组
     * */
    public JetStringList stlGrpOfDHTML;
    public JetStringList stlGrpOfRST;
    public JetStringList stlGrpOfHTML;
    public JetStringList stlGrpOfExcel;
    public JetStringList stlGrpOfPDF;
    public JetStringList stlGrpOfText;
    public JetStringList stlGrpOfRTF;
    public JetStringList stlGrpOfXML;
    public JetStringList stlGrpOfPS;
    public JetStringList stlGrpOfFax;
    
    /**
     * Listed as InitReportCube in the Data group; initComponents switches off its change
     * recording.
     */
    public JetBoolean initRptCube;
    private JetBoolean portletReport;
    /**
     * Class-wide counter behind each report's id; only the synchronized nextId reads or changes
     * it.
     */
    private static long idCounter = 0;
    private long id;
    
    
    private JetBoolean noPageBreak;
    /**
     * Holds the click priority order as one string, with the entries separated by the BEL
     * character \007.
     */
    private JetString clickPriority;
    /**
     * This vector and the four after it appear in the index map under the OnParameterValueChange
     * prefix; initComponents turns off change recording on all five.
     */
    private JetVector onParameterValueChange;
    private JetVector onParameterValueChangeDSName;
    private JetVector onParameterValueChangeQueryName;
    private JetVector onParameterValueChangeBLName;
    private JetVector onParameterValueChangeDataResourceType;

    
    /**
     * Maps each property group name to the names of the properties listed under it. It is filled
     * once in the static block and handed out by getPropGrpsDesc only for editable reports.
     */
    private static final HashVector propGroupsDesc = new HashVector(5);

    static {

        Object desc;
        String desc_name;
        Vector desc_detail_vector;

        desc = null;
        desc_name = null;
        desc_detail_vector = null;

        // The DataBuffer group is registered with an empty property list.
        desc_name = "DataBuffer";
        desc_detail_vector = new Vector(0);
        propGroupsDesc.put(desc_name, desc_detail_vector);

        desc_name = "ResultBuffer";
        desc_detail_vector = new Vector(1);
        desc_detail_vector.add("ResultBufferSize");
        propGroupsDesc.put(desc_name, desc_detail_vector);


        desc_name = "Data";
        desc_detail_vector = new Vector(1);
        desc_detail_vector.add("InitReportCube");
        propGroupsDesc.put(desc_name, desc_detail_vector);

        // Vector capacities are only starting sizes: Others receives fourteen names and Excel
        // seven, and the vectors grow as needed.
        desc_name = "Others";
        desc_detail_vector = new Vector(12);
		 desc_detail_vector.add("AppletWidth");
        desc_detail_vector.add("AppletHeight");
        desc_detail_vector.add("PageBackground");
        desc_detail_vector.add("BeforeRun");
        desc_detail_vector.add("AfterRun");
        desc_detail_vector.add("AfterInitParameter");
        desc_detail_vector.add("ShowSubHeaderFooter");
        desc_detail_vector.add("EmbeddedFonts");
        desc_detail_vector.add("StyleGroup");
        desc_detail_vector.add("NoTempFile");
        desc_detail_vector.add("ImportJavaScript");
        desc_detail_vector.add("PrecisionSensitive");
        desc_detail_vector.add("ClickPriority");
        
        desc_detail_vector.add("OnParameterValueChange");
        propGroupsDesc.put(desc_name, desc_detail_vector);

        desc_name = "Excel";
        desc_detail_vector = new Vector(6);
		  desc_detail_vector.add("ExcelBufferSize");
        desc_detail_vector.add("RowsPerSheet");
        desc_detail_vector.add("ColumnWidthList");
        desc_detail_vector.add("FastPass");
        desc_detail_vector.add("Columned");
        desc_detail_vector.add("SheetName");
        desc_detail_vector.add("NoPageBreak");
        propGroupsDesc.put(desc_name, desc_detail_vector);

        desc_name = "StyleGroupOnExport";
        desc_detail_vector = new Vector(10);        
          desc_detail_vector.add("StyleGroupOfDHTML");
          desc_detail_vector.add("StyleGroupOfRST");
          desc_detail_vector.add("StyleGroupOfHTML");
          desc_detail_vector.add("StyleGroupOfExcel");
          desc_detail_vector.add("StyleGroupOfPDF");
          desc_detail_vector.add("StyleGroupOfText");
          desc_detail_vector.add("StyleGroupOfRTF");
          desc_detail_vector.add("StyleGroupOfXML");
          desc_detail_vector.add("StyleGroupOfPS");
          desc_detail_vector.add("StyleGroupOfFax");
        propGroupsDesc.put(desc_name, desc_detail_vector);

        desc_name = "General";
        desc_detail_vector = new Vector(1);
        // The General vector is put into the table before ExportFormat is added. The table holds
        // the same Vector object, so ExportFormat still ends up in the group.
        propGroupsDesc.put(desc_name, desc_detail_vector);
        desc_detail_vector.add("ExportFormat");

    }
    
    /**
     * Splits the stored string at each \007 separator, reversing setClickPriorityOrder: "A\007B"
     * comes back as the names A and B.
     */
    public String[] getClickPriorityOrder() {
        return JStringToolKit.splitString(clickPriority.get(), "\007");
    }

    /**
     * Appends \007 after each name, then trim() removes the final separator, because \007 is below
     * the space character. Example: {"A","B"} builds "A\007B\007" and stores "A\007B". An empty
     * array stores the empty string; a null array throws NullPointerException in the loop.
     */
    public void setClickPriorityOrder(String[] v) {
        String s = "";
        for (String s0 : v) {
            s = s.concat(s0).concat("\007");
        }
        s = s.trim();
        clickPriority.set(s);
    }
    
    
    /**
     * initComponents must run before the lines below, because it creates precisionSense, which
     * would otherwise still be null. Each new report takes the next id from the shared counter.
     */
    public JetRptReport() {
        initComponents();
        id = nextId();
        background.enableAllChangeBys(false); // default never store
        precisionSense.enableAllChangeBys(false); // default never store
    }
    /**
     * After the panel's own editable setup, also turns off change recording on the inherited
     * excelBufferSize and rowsPerSheet properties.
     */
    public void setEditable() {
        super.setEditable();
        excelBufferSize.enableAllChangeBys(false); // default never store
        rowsPerSheet.enableAllChangeBys(false); // default never store
    }

    /**
     * The default-view merge runs only while bAfterInited is still false after super.afterInit().
     * The flag is set afterwards, so repeated calls leave the merged values alone.
     */
    public void afterInit() {
        super.afterInit();
        if (!bAfterInited) {
            mergeViewComponents();
        }
        bAfterInited = true;

    }

    /**
     * Copies the stored values of the first view (index 0) into the live objects its components
     * refer to, so the default view's settings become the report's own. In each component's
     * mapping, a property name maps to a list whose first entry is the value. Properties the
     * target lacks, reference properties and data-relative properties are skipped, with only a
     * level-7 trace. Index 0 is read without a check, so at least one view is expected.
     */
    private void mergeViewComponents() {

        JetRptViews views = getViews();
        if (views == null) {
            return;
        }
        Vector vectorViews = views.getChildren();
        JetRptView view = (JetRptView) vectorViews.get(0); // default view

        Vector defaultViesComps = view.getChildren();
        Iterator it = defaultViesComps.iterator();
        while (it.hasNext()) {
            JetRptViewComponent viewComp = (JetRptViewComponent) (JetObject)it.next();

            JetObject refObject = (JetObject) viewComp.refObject.getObject();
            if (refObject == null) {
                continue;// sometimes the referenced object is null
            }

            Map hash = viewComp.propComp.getMappingHash();
            // Iterates over a copy of the key set rather than the map's live key view.
            Vector keyset = new Vector(hash.keySet());
            Iterator it2 = keyset.iterator();
            while (it2.hasNext()) {
                String key = (String) it2.next();

                JetProperty prop = refObject.nameToProperty(key);

                if (prop == null) {
                	if (JRLog.isTrace(7)) {
                		JRLog.trace(7, "defaultViewMerge#why this property in viewcomponent?"+key);                		
					}
                	
                    continue;
                }

                //	viewProperty 只应用普通属性，跳过引用和数据依赖属性
                List vecTmp = (List) hash.get(key);
                String defaultValue = (String) vecTmp.get(0);
                
                if((prop instanceof JetReference) || (prop instanceof JetReferences) ){
                	if (JRLog.isTrace(7)) {
                		JRLog.trace(7, "defaultViewMerge#why refrence property in viewcomponent?"+key);                		
					}
                    continue;// 排除引用属性
                }
                else if (ObjectLogicFactory.getViewLogic().isDataRelative(prop)) {
                	if (JRLog.isTrace(7)) {
                		JRLog.trace(7, "defaultViewMerge#this property is ingored because dataRelatve:"+key);                		
					}
                    continue;
                }
                // The first list entry is written as a unit value; for example, a key mapped to
                // ["120"] sets that property from "120".
                prop.setUnitValue(defaultValue);
            }
        }
    }

    /**
     * Synchronized on the class, so concurrent constructors never get the same id. Ids start at 0
     * and go up by one per report created.
     */
    private static final synchronized long nextId() {
        return idCounter++;
    }

    public long getId() {
        return id;
    }

    /**
     * Non-editable reports get null instead of the grouping table.
     */
    public HashVector getPropGrpsDesc() {
        if (bEditable) {
            return propGroupsDesc;
        } else {
            return null;
        }
    }

    public void setDisplayName(String name) {
        displayName.set(name);
    }

    /**
     * A display name that is blank after trimming is replaced by the instance name and stored, so
     * this getter can change the property. Later calls return the stored name.
     */
    public String getDisplayName() {
        if (displayName.get().trim().length() == 0) {
            displayName.set(getInstName());
        }
        return displayName.get();
    }

    public void setDescription(String value) {
        description.set(value);
    }

    public String getDescription() {
        return description.get();
    }

    public void setStatus(int value) {
        status.set(value);
    }

    public int getStatus() {
        return status.get();
    }

    /**
     * Returns the enumeration's current key; getView copies this key from a view through
     * setPageMode.
     */
    public String getPageMode() {
        return pageMode.getCurKey();
    }

    public void setPageMode(String value) {
        pageMode.set(value);
    }

    /**
     * Null when the report has no JetRptViews child; otherwise the views object decides the list.
     */
    public String[] getOpenedViewNames() {
        JetRptViews views = getViews();
        if (views == null) {
            return null;
        }
        return views.getOpenedViewNames();
    }

    public void setType(int value) {
        type.set(value);
    }

    public int getType() {
        return type.get();
    }

    /**
     * Scans only the direct children and returns the first report body, or null. Each child is
     * cast to JetRptObject during the scan.
     */
    public JetRptReportBody getRptBody() {
        Vector v = getChildren();
        JetRptReportBody ret = null;
        for (int i = 0; i < v.size(); i++) {
            JetRptObject obj = (JetRptObject) v.elementAt(i);
            if (obj instanceof JetRptReportBody) {
                ret = (JetRptReportBody) obj;
                break;
            }
        }
        return ret;
    }

    /**
     * Same first-match scan of the direct children, for the mode container.
     */
    public JetRptModeContainer getModeContainer() {
        Vector v = getChildren();
        JetRptModeContainer ret = null;
        for (int i = 0; i < v.size(); i++) {
            JetRptObject obj = (JetRptObject) v.elementAt(i);
            if (obj instanceof JetRptModeContainer) {
                ret = (JetRptModeContainer) obj;
                break;
            }
        }
        return ret;
    }

    /**
     * 得到内置过滤器控件的集合
     *
     * @return List - Container of FilterControl
     */
    public List getBuildInFilterControls() {
        // Returns an empty list, never null, when there is no built-in filter container. The
        // children vector is locked only while the container is being found. The container's own
        // children are then copied without that lock, each cast to JetRptFilterControl.
        List vRet = new Vector();

        Vector v = getChildren();
        JetRptBnFilterCtrlContainer container = null;
        synchronized(v)
		{
			Iterator it = v.listIterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof JetRptBnFilterCtrlContainer) {
					container = (JetRptBnFilterCtrlContainer) obj;
					break;
				}
			}
		}

        if(container == null)
            return vRet;

        Iterator it = container.getChildren().listIterator();
        while (it.hasNext()) {
            Object obj = it.next();
            vRet.add((JetRptFilterControl)obj);
        }

        return vRet;
    }

    /**
     * Same locked search as getBuildInFilterControls, but returns the container itself, or null
     * when it is absent.
     */
    public JetRptBnFilterCtrlContainer getBuildInFilterCtrlContainer()
    {
        Vector v = getChildren();
        JetRptBnFilterCtrlContainer container = null;
		synchronized(v)
		{
			Iterator it = v.listIterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof JetRptBnFilterCtrlContainer) {
					container = (JetRptBnFilterCtrlContainer) obj;
					break;
				}
			}
		}

        return container;
    }

    /**
     * First direct child that is an action container, or null.
     */
    public JetRptActionContainer getActionContainer() {
        Vector v = getChildren();
        JetRptActionContainer ret = null;
        for (int i = 0; i < v.size(); i++) {
            JetRptObject obj = (JetRptObject) v.elementAt(i);
            if (obj instanceof JetRptActionContainer) {
                ret = (JetRptActionContainer) obj;
                break;
            }
        }
        return ret;
    }

    /**
     * Like the other view methods, this delegates to the JetRptViews child and returns null, or
     * does nothing, when that child is missing.
     */
    public JetRptView addView(JetRptView view) {
        JetRptViews views = getViews();
        if (views == null) {
            return null;
        }

        return views.addRptView(view);
    }

    public JetRptView removeView(String viewName) {
        JetRptViews views = getViews();
        if (views == null) {
            return null;
        }
        return views.removeView(viewName);
    }

    /**
     * First direct JetRptViews child, or null; every view method in this class starts from this
     * lookup.
     */
    public JetRptViews getViews() {
        Vector v = getChildren();
        JetRptViews ret = null;
        for (int i = 0; i < v.size(); i++) {
            JetRptObject obj = (JetRptObject) v.elementAt(i);
            if (obj instanceof JetRptViews) {
                ret = (JetRptViews) obj;
                break;
            }
        }
        return ret;
    }

    public String getCurViewName() {
        JetRptViews views = getViews();
        if (views == null) {
            return null;
        }

        return views.getCurViewName();
    }

    /**
     * Does nothing when the report has no views child.
     */
    public void setCurViewName(String sViewName) {
        JetRptViews views = getViews();
        if (views == null) {
            return;
        }

        views.setCurrentViewName(sViewName);
    }

    public String[] getAllViewName() {
        JetRptViews views = getViews();
        if (views == null) {
            return null;
        }

        return views.getAllViewNames();
    }

    public JetRptView getCurrentViewObject() {
        JetRptViews views = getViews();
        if (views == null) {
            return null;
        }

        return views.getCurRptView();
    }

    public JetRptView getViewObject(String viewName) {
        JetRptViews views = getViews();
        if (views == null) {
            return null;
        }

        return views.getRptView(viewName);
    }

    /**
     * Looks up the current view's name and applies that view with view properties enabled, through
     * getView(String, boolean).
     */
    protected JetRptReport getCurrentView() {
        return getView(this.getCurViewName());
    }

    /**
     * Applies the named view first. When cssHint is not blank, it is then parsed as CSS and
     * applied to the result. If parsing fails, an error is logged with the hint and the view is
     * returned without CSS.
     */
    protected JetRptReport getView(String viewName, String cssHint, boolean bField) {
        JetRptReport newReport = getView(viewName, bField);

        if (cssHint == null || cssHint.trim().length() == 0) {
            return newReport;
        }

        CSSHandler cssHandler = null;
        try {
            cssHandler = new CSSHandler(cssHint);
        } catch (JCSSException ex) {
            if (JRLog.isError(3)) {
            	JRLog.error(3,3215000,new String[]{cssHint});
            }
        }

        if (cssHandler != null) {
            cssHandler.applyCSS(newReport, true);
        }

        return newReport;
    }

    protected JetRptReport getView(String viewName) {
        return getView(viewName, true);
    }

    /**
     * Works on this report itself, not a copy: the object returned is this, changed in place. When
     * bField is true and no view has been applied yet, it copies the view's page mode and page
     * index, applies its component properties, merges render properties and records the view name.
     * A missing or closed view yields null. Since appliedViewName is set only once, a later call
     * for another view returns this unchanged apart from viewReport.
     */
    protected JetRptReport getView(String viewName, boolean bField) {
    	

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getView begin....viewName: " + viewName + "applyViewProperties: " + bField+" applyedViewName:"+appliedViewName);
        }

        JetRptReport ret = this;

        JetObject root = JetObject.getRoot(ret);

        // If the tree's root reports that it has not finished afterInit, afterNewTree is run on
        // the root before any view values are written.
        if (root != null && !root.isAfterInit()) {
            JetObject.afterNewTree(root);
        }

        if (bField && appliedViewName == null) {

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Apply view property begin....");
            }

            // views is used without a null check, so this branch expects the report to have a
            // JetRptViews child.
            JetRptViews views = ret.getViews();

            JetRptView view = views.getRptView(viewName);
            if (view == null) {
                return null;                
            } else if (view.getStatus() == STATUS_CLOSE) {
                return null;
            } else {

                //set report display mode
                ret.setPageMode(view.getPageMode());

                // Assigns the view's JetNumber object, not its value, so afterwards the report and
                // the view share one currentPageIndex property.
                ret.currentPageIndex = view.currentPageIndex;
                
                ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

                // Collects the view's component values for this report and writes them;
                // mergeRenderProperty runs only after those values are in place.
                Hashtable map = viewLogic.getViewCompProps(ret, viewName);

                viewLogic.applyViewCompProps(map);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Apply view property end.");
                }


                //merge render property for stylegroup
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Merge render property begin....");
                }


                viewLogic.mergeRenderProperty(ret);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Merge render property end.");
                }
                
                // Recorded last, so a missing or closed view leaves appliedViewName null and a
                // later call can still apply a view.
                ret.appliedViewName = viewName;

            }

        }

        // Set even when bField is false or a view had already been applied.
        ret.viewReport = true;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getView end.");
        }

        return ret;
    }



    /**
     * Both alias accessors synchronize on this report, so a value set in one thread is seen by a
     * get in another.
     */
    public synchronized String getRuntimeReportAlias() {
        return runtimeReportAlias;
    }

    public synchronized void setRuntimeReportAlias(String reportAlias) {
        this.runtimeReportAlias = reportAlias;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    /**
     * Walks up the parents from objBegin, itself included, and returns the first JetRptReport.
     * Returns null for null input or when no ancestor is a report.
     */
    public static JetRptReport getReport(JetObject objBegin) {
        JetObject obj = objBegin;
        while (obj != null) {
            if (obj instanceof JetRptReport) {
                objBegin = obj;
                break;
            }
            obj = (JetObject) obj.getParent();
        }
        if (!(objBegin instanceof JetRptReport)) {
            return null;
        }

        return (JetRptReport) objBegin;
    }

    /**
     * An explicitly set report set takes precedence; otherwise the tree root is used if it is a
     * JetRptReportSet, and null is returned if not. After destory clears the field, only the root
     * fallback remains.
     */
    public JetRptReportSet getReportset() {
        if (reportSet != null) {
            return reportSet;
        }
        JetObject root = JetObject.getRoot(this);
        if (root instanceof JetRptReportSet) {
            return (JetRptReportSet) root;
        } else {
            return null;
        }
    }

    public boolean isDemoSample() {
        JetRptReportSet rptSet = getReportset();
        return rptSet != null && rptSet.isDemoSample();
    }

    /**
     * Evaluation environments always give true. With a virtual licence the result is true unless
     * the owning report set is a demo sample; a missing report set counts as not a demo. Otherwise
     * the panel's ie() decides.
     */
    public boolean isKeyChanged() {
        if (ReportEnv.isEvaluation()) {
            return true;
        } else if (ReportEnv.isVirtualLicence()) {
            return !isDemoSample();
        } else {
            return super.ie();
        }
    }

    public void setReportset(JetRptReportSet reportSet) {
        this.reportSet = reportSet;
    }

    /**
     * Dropping the manager reference lets getConditionalFormattingManager rebuild it on its next
     * call. clearMem runs whether or not a manager existed.
     */
    public void clearReport() {
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, "Clear memory for the report .");
        }
        if (conditionalFormattingManager != null) { // If it has been initialized
            // will be clear
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Clear memory for the report's condition formatting manager....");
            }
            conditionalFormattingManager = null;
        } else if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Clear memory for the report without condition formatting manager");
        }

        // Perform interface clear memory for report object
        clearMem();
    }

    
    /**
     * Runs the panel's teardown first, then clears the report-set link; getReportset then falls
     * back to the tree root.
     */
    public void destory() {
    	super.destory();
    	
    	reportSet = null;
    	
    }
    
    public String getAppliedStyle() {
        return appliedStyle;
    }

    public void setAppliedStyle(String appliedStyle) {
        this.appliedStyle = appliedStyle;
    }

    /**
     * Walks the whole subtree and skips containers that inherit their data set. Each distinct
     * bound data set is collected once, in the order first met, with List.contains (equals)
     * deciding duplicates. Example: two containers bound to D1 and one bound to D2 give [D1, D2].
     */
    public List getUsedDataSet() {
        List usedDataSet = new Vector();
        TreeIterater iterater = new TreeIterater(this, false);
        JetObject obj = null;
        while ((obj = (JetObject) iterater.next()) != null) {
            if (obj instanceof IDataContainer) {
                IDataContainer dataContainer = (IDataContainer) obj;
                if (dataContainer.isInheritDataSet()) {
                    continue;
                }
                DataSet dataSet = dataContainer.getBindedDataSet(); 
                if (dataSet != null) {
                    if (!usedDataSet.contains(dataSet)) {
                        usedDataSet.add(dataSet);
                    }
                }
            }
        }
        return usedDataSet;
    }
    
   
    
    /**
     * Shared by all reports: built on the first getIndecialMap call and reused after that, so the
     * panel's map is read only once.
     */
    private static HashMap indecialMapCache = null;
    /**
     * Numbers this class's property names after the inherited ones. If the panel's map has N
     * entries, StyleGroupOfPS gets N, PrecisionSensitive gets N+1, and so on up to
     * OnParameterValueChangeDataResourceType at N+26. The order of the put calls fixes the
     * numbers, so inserting or reordering a name shifts every later index. The second null check
     * inside the lock keeps two threads from both building the map.
     */
    public HashMap getIndecialMap() {
    	if (indecialMapCache == null) {
    		synchronized(getClass()) {
		    	if (indecialMapCache == null) {
		        int index = 0;
		        HashMap indecialMap = new HashMap();
		        HashMap reportPanelIndecialMap = super.getIndecialMap();
		        indecialMap.putAll(reportPanelIndecialMap);
		        index = reportPanelIndecialMap.size();
		        indecialMap.put("StyleGroupOfPS",          index++);
		        indecialMap.put("PrecisionSensitive",      index++);
		        indecialMap.put("PortletReport",           index++);
		        indecialMap.put("StyleGroupOfRTF",         index++);
		        indecialMap.put("type",                    index++);
		        indecialMap.put("StyleGroupOfExcel",       index++);
		        indecialMap.put("currentPageIndex",        index++);
		        indecialMap.put("IsColumned",              index++);
		        indecialMap.put("status",                  index++);
		        indecialMap.put("pageMode",                index++);
		        indecialMap.put("StyleGroupOfHTML",        index++);
		        indecialMap.put("StyleGroupOfText",        index++);
		        indecialMap.put("StyleGroupOfPDF",         index++);
		        indecialMap.put("StyleGroupOfRST",         index++);
		        indecialMap.put("description",             index++);
		        indecialMap.put("StyleGroupOfXML",         index++);
		        indecialMap.put("InitReportCube",          index++);
		        indecialMap.put("StyleGroupOfFax",         index++);
		        indecialMap.put("StyleGroupOfDHTML",       index++);
		        indecialMap.put("SheetName",               index++);
		        indecialMap.put("ExportFormat",            index++);
		        indecialMap.put("ClickPriority",			index++);
		        indecialMap.put("OnParameterValueChange",	index++);
		        indecialMap.put("OnParameterValueChangeDSName",	index++);
		        indecialMap.put("OnParameterValueChangeQueryName",	index++);
		        indecialMap.put("OnParameterValueChangeBLName",	index++);
		        indecialMap.put("OnParameterValueChangeDataResourceType",	index++);
		        indecialMapCache = indecialMap;
		    	}//if (indecialMapCache == null) {
    		}//synchronized(getClass())
    	} //if (indecialMapCache == null) {
        return indecialMapCache;
    }

    /**
     * Creates the report-level properties, each bound to this report under the name used by the
     * group table and the index map. pageMode, description, status, type, currentPageIndex and
     * isColumned keep change recording on. precisionSense is switched off by the constructor, and
     * every other property is switched off here.
     */
    private void initComponents() {
        pageMode = new JetEnumeration(this, "pageMode", 73);
        description = new JetString(this, "description");
        status = new JetNumber(this, "status", 0);
        type = new JetNumber(this, "type", 0);
        currentPageIndex = new JetNumber(this, "currentPageIndex");
        isColumned = new JetBoolean(this, "IsColumned");
        sheetName = new JetString(this, "SheetName");
        precisionSense = new JetBoolean(this, "PrecisionSensitive",false);        
        stlGrpOfDHTML = new JetStringList(this, "StyleGroupOfDHTML");
        stlGrpOfRST = new JetStringList(this, "StyleGroupOfRST");
        stlGrpOfHTML = new JetStringList(this, "StyleGroupOfHTML");
        stlGrpOfExcel = new JetStringList(this, "StyleGroupOfExcel");
        stlGrpOfPDF = new JetStringList(this, "StyleGroupOfPDF");
        stlGrpOfText = new JetStringList(this, "StyleGroupOfText");
        stlGrpOfRTF = new JetStringList(this, "StyleGroupOfRTF");
        stlGrpOfXML = new JetStringList(this, "StyleGroupOfXML");
        stlGrpOfPS = new JetStringList(this, "StyleGroupOfPS");
        stlGrpOfFax = new JetStringList(this, "StyleGroupOfFax");
        initRptCube = new JetBoolean(this, "InitReportCube");
        portletReport = new JetBoolean(this, "PortletReport",false);

        // Default display mode is physical page, value 1.
        pageMode.set(Integer.valueOf(PHYSICAL_PAGE_VALUE));

        stlGrpOfDHTML.enableAllChangeBys(false);
        stlGrpOfRST.enableAllChangeBys(false);
        stlGrpOfHTML.enableAllChangeBys(false);
        stlGrpOfExcel.enableAllChangeBys(false);
        stlGrpOfPDF.enableAllChangeBys(false);
        stlGrpOfText.enableAllChangeBys(false);
        stlGrpOfRTF.enableAllChangeBys(false);
        stlGrpOfXML.enableAllChangeBys(false);
        stlGrpOfPS.enableAllChangeBys(false);
        stlGrpOfFax.enableAllChangeBys(false);
        
        initRptCube.enableAllChangeBys(false);
        portletReport.enableAllChangeBys(false);
        
        sheetName.enableAllChangeBys(false); // default never store
        

        //for out export
        exportFormat = new JetEnumeration(this, "ExportFormat", 105);
        exportFormat.enableAllChangeBys(false); // default never store
        // 0 means no export format, so getExportOption returns null until this value changes.
        exportFormat.set(Integer.valueOf(0));
        
        noPageBreak = new JetBoolean(this, "NoPageBreak", false); // default never store
        noPageBreak.enableAllChangeBys(false);

        clickPriority = new JetString(this, "ClickPriority");
        clickPriority.enableAllChangeBys(false);
        
        // The first parameter-change vector is a JetColumnVector; its four companions are plain
        // JetVectors.
        onParameterValueChange = new JetColumnVector(this, "OnParameterValueChange");
        onParameterValueChange.enableAllChangeBys(false);
        onParameterValueChangeDSName = new JetVector(this, "OnParameterValueChangeDSName");
        onParameterValueChangeDSName.enableAllChangeBys(false);
        onParameterValueChangeQueryName = new JetVector(this, "OnParameterValueChangeQueryName");
        onParameterValueChangeQueryName.enableAllChangeBys(false);
        onParameterValueChangeBLName = new JetVector(this, "OnParameterValueChangeBLName");
        onParameterValueChangeBLName.enableAllChangeBys(false);
        onParameterValueChangeDataResourceType = new JetVector(this, "OnParameterValueChangeDataResourceType");
        onParameterValueChangeDataResourceType.enableAllChangeBys(false);
    }

	/**
	 * Built lazily by getConditionalFormattingManager. clearReport,
	 * clearConditionalFormattingManager and removeAllJetUFormulaAndClass reset it to null so it is
	 * rebuilt.
	 */
	private ConditionalFormattingManager conditionalFormattingManager = null;

	/**
	 * Calling this can add empty conditional format and formula class sets as children, because
	 * their getters create them when absent. For each format list, only the first referenced
	 * object is registered, keyed by its data set's data source name. Lists with no references are
	 * skipped, and lists whose object has no data set are logged and skipped. A non-empty formula
	 * class set triggers forceRecompile(false).
	 */
	public synchronized ConditionalFormattingManager getConditionalFormattingManager() {
	    	if (conditionalFormattingManager == null) {
	    	    conditionalFormattingManager = new ConditionalFormattingManager(this);
	    	    JetRptConditionalFormatSet cfs = getConditionalFormatSet();
	    
	    	    Vector vCfs = cfs.getChildren();
	    	    for (int i = 0; i < vCfs.size(); i++) {
	    	        JetRptConditionalFormatList cfl = (JetRptConditionalFormatList) vCfs.get(i);
	    	        List refObjects = cfl.getRefObjects();
	    	        if ((refObjects == null) || (refObjects.size() == 0)) {
	    	            continue;
	    	        }
	    
	    	        ConditionalFormatable cf = (ConditionalFormatable) cfl.getRefObjects().get(0);
	    	        JetRptDataSet dataSet = cf.getDataSet();
	    	        if (dataSet != null) {
	    	            conditionalFormattingManager.addCompileUnit(cf, dataSet.getDataSourceName(), cfl);
	    	        } else {
	    	        	if(JRLog.isError(3))
	    	        		JRLog.error(3, "[ConditionalFormat]" + cf + " do not has dataset, so skip conditional formatting defined on it.");
	    	        }
	    	    }
	    
	    	    // compile conditionalFormattingClassSet and conditionalFormattingClass
	    	    if (getConditionalFormatClassSet().getChildren().size() > 0) {
	    	        conditionalFormattingManager.forceRecompile(false);
	    	    }
	    	}
    
		    return conditionalFormattingManager;
	}

    public final synchronized void clearConditionalFormattingManager()
    {
    	if (conditionalFormattingManager != null)
  			conditionalFormattingManager = null;  //Just clear the manager.
    }
    
    /**
     * 功能：编译报表对象的条件格式算式
     */
    public final synchronized void compileConditionalFormatFormula( JetUUniverse unv, ResourceStore store ) throws IOException {
    	// Builds the manager first if needed, then compiles with the given universe and store; any
    	// IOException reaches the caller.
    	ConditionalFormattingManager cfManager = getConditionalFormattingManager( );
    	cfManager.compileCfFormula( unv, store );
    }

    /**
     * 功能:得到ConditionFormatSet
     *
     * @return JetRptConditionalFormatSet
     */
    public final synchronized JetRptConditionalFormatSet getConditionalFormatSet( ) {
    	Vector children = getChildren( );

    	for ( int i = 0; i < children.size( ); i++ ) {
        	Object el = children.get( i );
        	if ( el instanceof JetRptConditionalFormatSet ) {
          		return (JetRptConditionalFormatSet) el;
        	}
    	}

    	// No set was found among the direct children, so a new one is added through the component
    	// logic; later calls find and return this same object.
    	JetRptConditionalFormatSet cfs = new JetRptConditionalFormatSet( );
    	ObjectLogicFactory.getBasicComponentLogic().add( this, cfs );
    	return cfs;
  }
    
    /**
     * 功能:得到ConditionLinkSet
     *
     * @return JetRptConditionalLinkSet
     */
     public JetRptConditionalLinkSet getConditionalLinkSet( ) {
    	Vector children = getChildren( );

    	for ( int i = 0; i < children.size( ); i++ ) {
        	Object el = children.get( i );
        	if ( el instanceof JetRptConditionalLinkSet ) {
          		return (JetRptConditionalLinkSet) el;
        	}
    	}

    	// Same find-or-create rule for the conditional link set.
    	JetRptConditionalLinkSet cfs = new JetRptConditionalLinkSet( );
    	ObjectLogicFactory.getBasicComponentLogic().add( this, cfs );
    	return cfs;
  }

    /**
     * 功能：得到全局条件格式算式类
     */
    public final synchronized JetRptReportFormulaClassSet getConditionalFormatClassSet( ) {
    	Vector children = getChildren( );

    	for ( int i = 0; i < children.size( ); i++ ) {
        	Object el = children.get( i );
        	if ( el instanceof JetRptReportFormulaClassSet ) {
          		return (JetRptReportFormulaClassSet) el;
        	}
    	}

    	// Same find-or-create rule for the formula class set; this is the set whose children
    	// decide whether the manager recompiles.
    	JetRptReportFormulaClassSet certified = new JetRptReportFormulaClassSet( );
    	ObjectLogicFactory.getBasicComponentLogic().add( this, certified );
    	return certified;
    }
    
    /**
     * 功能：得到报表的用户算式集合
     *
     * @param dataSourceName
     *            数据源名
     * @return 用户算式集合
     */
    public final synchronized JetRptReportUFormulaSet getUFormulaSet(
    			String dataSourceName) {
			// One user formula set per data source name: returns the child whose name equals
			// dataSourceName, or else creates and adds one for that name. Example: with a set for
			// "A" only, asking for "B" adds a second set, and asking for "B" again returns it.
			Vector children = getChildren( );
			
			for ( int i = 0; i < children.size( ); i++ ) {
			   		Object el = children.get( i );
			    	if ( el instanceof JetRptReportUFormulaSet ) {
			    		JetRptReportUFormulaSet temp = (JetRptReportUFormulaSet)el;
			    		if (temp.getDataSourceName().equals(dataSourceName)) {
			        	   return temp;
			    		}
			    	}
			}
			
			JetRptReportUFormulaSet certified = new JetRptReportUFormulaSet( dataSourceName );
			ObjectLogicFactory.getBasicComponentLogic().add( this, certified );
			return certified;
	}
    
	/**
     * {@inheritDoc}
     */
    public void beforeSave( JetUUniverse unv, ResourceStore store ) {
        // The panel's own pre-save work runs first, then conditional format formulas are compiled.
        // An IOException from compiling is logged at level 2 and not rethrown, so saving
        // continues.
        super.beforeSave( unv, store );
        
        try {
        		compileConditionalFormatFormula( unv , store);
        } catch ( IOException ex ) {
        	if(JRLog.isError(2))
        		JRLog.error(2, ex);
        }
    }

	/**
	 * @return Returns the viewReport.
	 */
	public boolean isViewReport() {
		return viewReport;
	}

	public int getExportFormat() {
		// The enumeration's int value; getExportOption compares it with exportOptionFormatCode to
		// pick an option child.
		return this.exportFormat.intValue();
	}
    
    /**
     * Null when no export format is set or no child option matches; otherwise the matching
     * option's properties.
     */
    public java.util.Hashtable getExportOptionProperties(){
        if (getExportFormat() == 0){
            return null;
        }
        ExportOption exportOption = getExportOption();
        if (exportOption != null){
            return exportOption.getExportOptionProperties();
        }
        return null;
    }

    public ExportOption getExportOption(){
        if (getExportFormat() == 0){
            return null;
        }
        // Returns the first direct ExportOption child whose code matches; for example,
        // exportFormat 3 selects a JetRptPDFExportOption child.
        Vector chidren = getChildren();
        ExportOption exportOption = null;
        for(int i = 0 ; i < chidren.size() ; i ++ ){
            Object sub = chidren.get(i);
            if (! (sub instanceof ExportOption) ){
                continue;
            }
            if (getExportFormat() == exportOptionFormatCode((ExportOption)sub)){
                return (ExportOption)sub;
            }
        }
        return null;        
    }

    /**
     * Maps an option's class to its format code. Unknown types give 0, which never matches,
     * because getExportOption returns before scanning when the format is 0. The checks run in this
     * order, and the first matching type decides the code.
     */
    private int exportOptionFormatCode(ExportOption option){
        if (option instanceof JetRptDHTMLExportOption){
            return 1;
        }else if (option instanceof JetRptHTMLExportOption){
            return 2;
        }else if (option instanceof JetRptAppletExportOption){
            return 9;
        }else if (option instanceof JetRptExcelExportOption){
            return 4;
        }else if (option instanceof JetRptPDFExportOption){
            return 3;
        }else if (option instanceof JetRptPostScriptExportOption){
            return 8;
        }else if (option instanceof JetRptRTFExportOption){
            return 6;
        }else if (option instanceof JetRptTextExportOption){
            return 5;
        }else if (option instanceof JetRptXMLExportOption){
            return 7;
        }else if (option instanceof JetRptStudioReportExportOption){
            return 10;
        }else{
            return 0;
        }
    }
 
    /**
     * Duplicates through the panel. If this report has been through getView, render properties are
     * also merged into the copy.
     */
    public JetRptReport deepDup(boolean deepChild,boolean deepAtri){
    	JetRptReport iRpt=(JetRptReport)super.deepDup(deepChild,deepAtri);
    	if(viewReport){
    		/*
    		 * 如果是视图的情况下copy
    		 * 
    		 */
    		ObjectLogicFactory.getViewLogic().mergeRenderProperty(iRpt);
    		
    	}
    	return iRpt;
    }
    
	/**
	 * Besides the panel's attributes, copies the plain fields that are not properties: applied
	 * view name, view flag, report-set link, alias and resource path. The copy therefore counts as
	 * already having its view applied. id and appliedStyle are not copied. orgnObj must be a
	 * JetRptReport, or the cast throws.
	 */
	public void copyAttributes(JetObject orgnObj) {
		super.copyAttributes(orgnObj);
		JetRptReport orgnRpt=(JetRptReport)orgnObj;		
		appliedViewName = orgnRpt.appliedViewName; 		
		viewReport = orgnRpt.viewReport;
		reportSet = orgnRpt.reportSet;
		 runtimeReportAlias = orgnRpt.runtimeReportAlias;
		 resourcePath = orgnRpt.resourcePath;
	}

	public IRptBody getIRptBody() {
		return getRptBody();
	}

	/**
	 * Removes every user formula set and formula class set among the direct children, in place.
	 * The index moves only past kept children, and size drops per removal; this relies on remove
	 * deleting from this same vector. Example: [U, X, C] removes U (size 2, i stays 0), keeps X
	 * (i=1), removes C (size 1) and stops. The manager is then dropped.
	 */
	public void removeAllJetUFormulaAndClass() {
		Vector children = getChildren();
		int size = children.size();
        for (int i = 0; i < size;) {
            Object child = children.get(i);
            if (child instanceof JetRptReportUFormulaSet) {
				ObjectLogicFactory.getBasicComponentLogic().remove((JetRptReportUFormulaSet)child);
				size--;
            } else if (child instanceof JetRptReportFormulaClassSet) {
				ObjectLogicFactory.getBasicComponentLogic().remove((JetRptReportFormulaClassSet)child);
				size--;
            } else {
            	i++;
            }
        }
        if (conditionalFormattingManager != null) conditionalFormattingManager = null;
	}

	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(
			String dataSourceName, String dataSetName,String dataSource, String dataSourecName,
			int dataResourceType) 
	{
		// Wraps the arguments in a QueryInfoImpl and delegates to the QueryInfo lookup.
		return getFlyFormulaMeasureSet(new QueryInfoImpl(dataSourceName, dataSetName, dataSourecName,
						dataSource, dataResourceType));
	}

	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(
			QueryInfo queryInfo) 
	{
        // First direct measure-set child whose query info isEquals the given one, or null; nothing
        // is created here.
        List list = (List) getChildren();
        for (int i=0; i < list.size(); i++) 
		{
            Object obj = list.get(i);
            if (obj instanceof JetRptFlyFormulaMeasureSet) 
			{
            	JetRptFlyFormulaMeasureSet measureSet = (JetRptFlyFormulaMeasureSet) obj;
            	if(measureSet.getQueryInfo().isEquals(queryInfo))
            		return measureSet;
            }
        }
		return null;
	}

	/**
	 * First fly parameter set among the direct children, or null; addFlyParameterSet adds one
	 * through the component logic.
	 */
	public JetRptFlyParameterSet getFlyParameterSet() {
		List list = (List) getChildren();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            if (obj instanceof JetRptFlyParameterSet) {
                return (JetRptFlyParameterSet) obj;
            }
        }
        return null;
	}

	public void addFlyParameterSet(JetRptFlyParameterSet parameterSet) {
		ObjectLogicFactory.getBasicComponentLogic().add(this, parameterSet);
		
	}

	public void addFlyFormulaMeasureSet(
			JetRptFlyFormulaMeasureSet formulaMeasureSet) 
	{
		ObjectLogicFactory.getBasicComponentLogic().add(this, formulaMeasureSet);
		
	}

	public void removeFlyFormulaMeasureSet(
			JetRptFlyFormulaMeasureSet formulaMeasureSet2) 
	{
		ObjectLogicFactory.getBasicComponentLogic().remove(formulaMeasureSet2);		
	}
	/**
	 * First direct JetRptConfig child, or null.
	 */
	public JetRptConfig getConfiguration()
	{
        Vector v = getChildren();
        JetRptConfig ret = null;
        for (int i = 0; i < v.size(); i++) {
            JetRptObject obj = (JetRptObject) v.elementAt(i);
            if (obj instanceof JetRptConfig) {
                ret = (JetRptConfig) obj;
                break;
            }
        }
        return ret;
	}
	
	/**
	 * First direct JetRptTitleBar child, or null.
	 */
	public JetRptTitleBar getTitleBar()
	{
        Vector v = getChildren();
        JetRptTitleBar ret = null;
        for (int i = 0; i < v.size(); i++) {
            JetRptObject obj = (JetRptObject) v.elementAt(i);
            if (obj instanceof JetRptTitleBar) {
                ret = (JetRptTitleBar) obj;
                break;
            }
        }
        return ret;

	}

	public boolean hasComplexObject() {
		throw new UnsupportedOperationException();
	}

	public void show(boolean flag) {
		throw new UnsupportedOperationException();
	}

	/**
	 * True when any group panel in the tree reports security. The scan runs from the last panel
	 * backward and stops at the first match; getGroupPanels walks the subtree again on each call.
	 */
	public boolean isSecurity() {
        Vector groupPanels = getGroupPanels();
        int i = groupPanels.size();
        while (--i >= 0) {
            JetRptGroupPanel panel = (JetRptGroupPanel)groupPanels.elementAt(i);
            if (panel.isSecurity()) return true;
            
        }		
        return false;
	}
	
	/**
     * 得到报表中所包含的分组多属性容器的集合。
     *
     * @return Vector 报表中所包含的分组多属性容器的集合。
     */
	public Vector getGroupSecsVec() {
        // When a section object is reached, its branch is skipped and its own getGroupSecsVec
        // result is added. Objects inside a section are therefore not visited again by this walk.
        Vector vGrpSecs = new Vector();

        TreeIterater iter = new TreeIterater(this, false);
        Object rptObj = null;
        while ((rptObj = iter.next()) != null) {
            if (rptObj instanceof JetRptSectionObject) {
                iter.skipBranch(); //skip this branch
                vGrpSecs.addAll(((JetRptSectionObject) rptObj).getGroupSecsVec());
            }
        }
        return vGrpSecs;
	}

	public boolean saveParamDesc(String s) throws IOException, UserException {
		throw new UnsupportedOperationException();
	}

	public void setParamOuter(Hashtable hashtable) {
		throw new UnsupportedOperationException();		
	}

	/**
	 * Every group panel below this report in a whole-subtree walk, in walk order, excluding any
	 * JetRptReport object, this report included.
	 */
	public Vector getGroupPanels() {
		Vector v = new Vector();
        TreeIterater iter = new TreeIterater(this, false);
        JetObject rptObj = null;
        while ((rptObj = (JetObject) iter.next()) != null) {
            if (rptObj instanceof JetRptGroupPanel && !(rptObj instanceof JetRptReport))
                v.add((JetRptGroupPanel) rptObj);
        }		
        return v;
	}

	/**
	 * Collects the same panels, by the same walk, as getGroupPanels.
	 */
	public Vector getParallelGroupPanels() {
		Vector v = new Vector();
        TreeIterater iter = new TreeIterater(this, false);
        JetObject rptObj = null;
        while ((rptObj = (JetObject) iter.next()) != null) {
            if (rptObj instanceof JetRptGroupPanel && !(rptObj instanceof JetRptReport))
                v.add((JetRptGroupPanel) rptObj);
        }		
        return v;
	}

	public void getDetailsFields(Vector vec) throws ReadFailureException {
        throw new UnsupportedOperationException();		
	}

	public void getDetails(Vector vec, JetContainable jetcontainable) {
        throw new UnsupportedOperationException();		
	}

	public Hashtable getDBFields() {
        throw new UnsupportedOperationException();		
	}

	public void getAllDBFields(Vector vec) throws ReadFailureException {
        throw new UnsupportedOperationException();		
	}

	public Vector getGroupbys() {
        throw new UnsupportedOperationException();		
	}

	public Hashtable getAllGroups() {
        throw new UnsupportedOperationException();		
	}
}
