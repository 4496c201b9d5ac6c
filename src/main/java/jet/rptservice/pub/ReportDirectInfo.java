/*
 * Holds per-report data for one report inside a report set. This includes its subreports, a
 * DataContainerDirectInfo for each container, subreport parameter and return-value tables, browse
 * sort and filter tables, link info, and lists of the report's filter and parameter controls. Most
 * tables are returned by reference, so callers fill them through the getters. The control lists
 * are built on first request by walking the report's object tree; the report is looked up by name
 * through the owning RptSetDirectInfo. clone(RptSetDirectInfo) makes a copy bound to another set:
 * tables are copied one level deep, the inherited container structure tree is cloned, and the
 * collected controls are looked up again by instance name in that set's report.
 */
package jet.rptservice.pub;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptservice.api.RptSetDirectInfo;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * <p>Description: 这个类用于保存一些通过不太好处理的数据,一旦RPT有改动这些数据将失效，呼叫者需要从新的分析实例中获取.作为rpt的一个属性被rpt实例保存</p>
 */

public class ReportDirectInfo extends ReportStructureInfo {
    /**
     * Owning report-set info; collectControls uses it to fetch the JetRptReport named rptName, so
     * it must be set before any control getter runs.
     */
    private RptSetDirectInfo rptSetDirectInfo;
    private String rptName;
    /**
     * Package-private; only clone uses it, and clone then assigns the fields itself.
     */
    ReportDirectInfo() {
    }

    public ReportDirectInfo(RptSetDirectInfo rptSetDirectInfo, String rptName)
    {
        this.rptSetDirectInfo = rptSetDirectInfo;
        this.rptName = rptName;
    }

    /**
     * JetRptSubReport objects, in the order addRptSubReport received them.
     */
    private Vector rptSubReports = new Vector();
    private Hashtable cloneMap = new Hashtable();
    private Hashtable cloneItMap = new Hashtable();
    /**
     * Data container instance name to DataContainerDirectInfo; kept in step with the inherited
     * structure tree by removeDataContainerDirectInfo.
     */
    private Hashtable containerDirectInfos = new Hashtable();
    private Hashtable subRptParams = new Hashtable();
    private Vector subRptLinkParams = new Vector();
    private Vector subRptReturnValues = new Vector();
    private Hashtable subRptAvlGrp = new Hashtable();
    private Hashtable paramToSubRpt = new Hashtable();
    private Hashtable subRptImpParmVal = new Hashtable();
    private Hashtable subRptParmLAuto = new Hashtable();
    private Vector groupParams = new Vector();
    private Hashtable browseSortContainer = new Hashtable();
    private Hashtable browseFilter = new Hashtable();
    private Hashtable linkObjectLinkInfos = new Hashtable();

    public String getRptName()
    {
        return rptName;
    }

    /**
     * 根据呼叫者实例获取一个新的克隆实例
     * @param rptSetDirectInfo RptSetDirectInfo
     * @return ReportDirectInfo
     */
    public ReportDirectInfo cloneIt(RptSetDirectInfo rptSetDirectInfo)
    {
        // The cast always succeeds because clone constructs a ReportDirectInfo.
        return (ReportDirectInfo)clone(rptSetDirectInfo);
    }

    /**
     * 创建一个克隆实例
     * @param rptSetDirectInfo RptSetDirectInfo
     * @return Object
     */
    public Object clone(RptSetDirectInfo rptSetDirectInfo)
    {
        // The copy starts from the no-arg constructor, so specPathIndexes and cfObjectSuppress get
        // fresh empty values instead of this instance's contents, and nameObjectTable stays null.
        ReportDirectInfo clonedObj = new ReportDirectInfo();

        clonedObj.rptSetDirectInfo = rptSetDirectInfo;

        clonedObj.rptName = this.rptName;
        if (rptSubReports != null) clonedObj.rptSubReports = (Vector)rptSubReports.clone();
        // Hashtable.clone copies only the table: a later put on one instance is not seen by the
        // other, but both still share the same key and value objects.
        clonedObj.cloneMap = (Hashtable)this.cloneMap.clone();
        clonedObj.cloneItMap = (Hashtable)this.cloneItMap.clone();

        //克隆dataContainer structure tree
        if (dcStruRootNode != null) clonedObj.dcStruRootNode = dcStruRootNode.cloneIt();

        // Same one-level copy for each table below: the copies are separate, but the values inside
        // are shared.
        clonedObj.containerDirectInfos = (Hashtable)this.containerDirectInfos.clone();
        clonedObj.subRptParams = (Hashtable)this.subRptParams.clone();
        clonedObj.subRptLinkParams = (Vector)this.subRptLinkParams.clone();
        clonedObj.subRptReturnValues = (Vector)this.subRptReturnValues.clone();
        clonedObj.subRptAvlGrp = (Hashtable)this.subRptAvlGrp.clone();
        clonedObj.paramToSubRpt = (Hashtable)this.paramToSubRpt.clone();

        clonedObj.subRptImpParmVal = (Hashtable)this.subRptImpParmVal.clone();

        clonedObj.subRptParmLAuto = (Hashtable)subRptParmLAuto.clone();
        clonedObj.groupParams = (Vector)groupParams.clone();
        clonedObj.browseSortContainer = (Hashtable)browseSortContainer.clone();
        clonedObj.browseFilter = (Hashtable)browseFilter.clone();

        // The report is taken from the rptSetDirectInfo argument, not from this instance's field,
        // so the remapped controls below belong to the target set's report.
        JetRptReport rpt = rptSetDirectInfo.getReportSet().getReport(rptName);

        //克隆rpt所有的控件数据
	if (allOnScreenFilters != null){
		// Each collected filter is replaced by the result of rpt.nameToObject for its instance
		// name, keeping the list's order and size; lists never collected stay null in the copy and
		// are gathered on first request.
		clonedObj.allOnScreenFilters = new Vector();
        for (Iterator it = allOnScreenFilters.iterator(); it.hasNext(); ) {
            OnScreenFilter curOnScreenFilter = (OnScreenFilter)it.next();
            OnScreenFilter newOnScreenFilter = (OnScreenFilter)rpt.nameToObject(((JetObject)curOnScreenFilter).getInstName());
            clonedObj.allOnScreenFilters.add(newOnScreenFilter);
        }
	}
	if (allParameterCtrls != null){
		// Same name-based remapping for parameter controls.
		clonedObj.allParameterCtrls = new Vector();
        for (Iterator it= allParameterCtrls.iterator(); it.hasNext(); ) {
            JetRptRefParameterField curRefParameter = (JetRptRefParameterField)it.next();
            JetRptRefParameterField newRefParameter = (JetRptRefParameterField)rpt.nameToObject(curRefParameter.getInstName());
            clonedObj.allParameterCtrls.add(newRefParameter);
        }
	}
	if (allParameterFields != null){
		// Same name-based remapping for parameter fields.
		clonedObj.allParameterFields = new Vector();
        for (Iterator it = allParameterFields.iterator(); it.hasNext(); ) {
            JetRptParameterField curParameterName = (JetRptParameterField)it.next();
            JetRptParameterField newParameterName = (JetRptParameterField)rpt.nameToObject(curParameterName.getInstName());
            clonedObj.allParameterFields.add(newParameterName);
        }
	}

        clonedObj.linkObjectLinkInfos = (Hashtable)this.linkObjectLinkInfos.clone();
        return clonedObj;
    }

    /**
     * Replaces any earlier entry for the name; Hashtable throws NullPointerException for a null
     * key or value.
     */
    public void setContainerDirectInfo(String containerInstName, DataContainerDirectInfo dcDirectInfo)
    {
        containerDirectInfos.put(containerInstName, dcDirectInfo);
    }

    public DataContainerDirectInfo getContainerDirectInfo(String containerInstName)
    {
        return (DataContainerDirectInfo)containerDirectInfos.get(containerInstName);
    }

    /**
     * Returns the live table, not a copy, and the same holds for the table and Vector getters that
     * follow; callers populate them directly.
     */
    public Hashtable getSubRptParams()
    {
        return subRptParams;
    }

    public Vector getSubRptLinkParams()
    {
        return subRptLinkParams;
    }

    public Vector getSubRptReturnValues()
    {
        return subRptReturnValues;
    }

    public Hashtable getSubRptAvlGrp()
    {
        return subRptAvlGrp;
    }

    public Hashtable getParamToSubRpt()
    {
        return paramToSubRpt;
    }

    public Hashtable getSubRptImpParmVal()
    {
        return subRptImpParmVal;
    }

    public Hashtable getSubRptParmLAuto()
    {
        return subRptParmLAuto;
    }

    public Vector getGroupParams()
    {
        return groupParams;
    }

    public Hashtable getBrowsSortContainer()
    {
        return browseSortContainer;
    }

    public Hashtable getBrowseFilter()
    {
        return browseFilter;
    }

    private Hashtable nameObjectTable = null;
    /**
     * The three control lists are null until collectControls first runs or clone sets them, and
     * once built they are not rebuilt.
     */
    private List allOnScreenFilters = null;
    private List allParameterCtrls = null;
    private List allParameterFields = null;

    /**
     * 获取rpt里面所有的控件(FitlerCtrl,parameter ctrl .etc)
     */
    private void collectControls()
    {
        // If any list is missing, all three are rebuilt together; otherwise the cached lists are
        // reused, so only the first getter call walks the tree.
        if (allOnScreenFilters == null || allParameterCtrls == null || allParameterFields == null) {
            allOnScreenFilters = new Vector(0);
            allParameterCtrls = new Vector(0);
            allParameterFields = new Vector(0);
            JetRptReport report=rptSetDirectInfo.getReportSet().getReport(rptName);

            TreeIterater it = new TreeIterater(report, false);
            JetObject obj = null;
            // The walk ends when the iterator returns null.
            while ((obj = (JetObject)it.next()) != null) {
                // The type checks run in a fixed order and each object goes into at most one list,
                // so an object that matches more than one type lands only in the first matching
                // list.
                if (obj instanceof OnScreenFilter) {
                    allOnScreenFilters.add((OnScreenFilter)obj);
                    continue;
                }
                if (obj instanceof JetRptParameterField) {
                    allParameterFields.add((JetRptParameterField)obj);
                    continue;
                }
                if (obj instanceof JetRptRefParameterField) {
                    allParameterCtrls.add((JetRptRefParameterField)obj);
                    continue;
                }
            }
        }
    }

    /**
     * 获取所有的 parameter ctrls
     * @return List
     */
    public List getAllParameterCtrls()
    {
        // Ensures collection, then returns the cached list itself, so changes a caller makes to it
        // persist.
        collectControls();
        return allParameterCtrls;
    }

    /**
     * 获取所有的 FIeld Parameters
     * @return List
     */
    public List getAllParameterFields()
    {
        collectControls();
        return allParameterFields;
    }

    /**
     * 获取所有的 onscreen filters
     * @return List
     */
    public List getAllOnScreenFilter()
    {
        collectControls();
        return allOnScreenFilters;
    }

    /**
     * 获取rpt中所有的FilterControl(control parameter 除外)
     * @return List
     */
    public List getAllFilterControl()
    {
        // Builds a new Vector holding only the JetRptFilterControl entries of the on-screen filter
        // list; after collectControls that list is never null, so the result is never null either,
        // though it may be empty.
        List objList = getAllOnScreenFilter();
        List filterControlList = null;
        if(objList != null)
        {
            filterControlList = new Vector();
            for(Iterator it = objList.iterator(); it.hasNext();)
            {
                Object obj = it.next();
                if(obj instanceof JetRptFilterControl)
                    filterControlList.add(obj);
            }
        }
        return filterControlList;
    }

    private JetRptDataContainer createDataContainer(String dcInstName)
    {
        return null;
    }

    public Collection getContainerDirectInfos()
    {
        // A live view of the table's values, so removing from it also removes the entry from
        // containerDirectInfos.
        return containerDirectInfos.values();
    }

    public DataContainerDirectInfo getContainerParentDirectInfos(String containerInstName){
        // Finds the named node in the inherited structure tree and returns the direct info
        // registered under its parent's container name; null when there is no tree, no such node,
        // no parent, or nothing is stored for the parent.
        if(this.dcStruRootNode == null)
        	return null;
        DataConatinerStructureNode dcNode = this.dcStruRootNode.findSubNodeByName(containerInstName);
        DataConatinerStructureNode parentdcNode = null;
        if(dcNode != null){
        	parentdcNode = (DataConatinerStructureNode)dcNode.getParent();
        }

        if(parentdcNode != null){
        	return this.getContainerDirectInfo(parentdcNode.getDataContainerInstName());
        }
        else return null;
    }

    public Vector getRptSubReports()
    {
        return rptSubReports;
    }

    public void addRptSubReport(JetRptSubReport subRpt)
    {
        rptSubReports.addElement(subRpt);
    }

    public Hashtable getLinkObjectLinkInfos()
    {
        return linkObjectLinkInfos;
    }

    public void removeDataContainerDirectInfo(String containerInstName)
    {
        // Calls the inherited removeDataContainerStruNode with the same name before dropping the
        // table entry, so the tree and containerDirectInfos keep the same container names.
        this.removeDataContainerStruNode(containerInstName);
        containerDirectInfos.remove(containerInstName);

    }

    public RptSetDirectInfo getRptSetDirectInfo() {
        return rptSetDirectInfo;
    }

    /**
     * Integer set that callers fill through getVecHasSpecPath; hasSpecPahInTemplate only reads it.
     */
    private IntVector specPathIndexes = new IntVector();

	public boolean hasSpecPahInTemplate(int tempType) {
		// Returns true only when tempType is in specPathIndexes; a null set gives false.
		boolean res = false;
	    if(specPathIndexes == null) ;
	    else if(specPathIndexes.contains(tempType)) res = true;
		return res;
	}

	public IntVector getVecHasSpecPath()
	{
	    return this.specPathIndexes;

	}

	/**
	 * Name to Boolean suppress flag; adding the same name again overwrites the earlier flag.
	 */
	private Hashtable cfObjectSuppress = new Hashtable();

	public void addcfObjectToSupress(String cfName, boolean blnSup)
	{
        this.cfObjectSuppress.put(cfName, new Boolean(blnSup));
    }

	public Hashtable getcfObjectToSupresss()
	{
	   return this.cfObjectSuppress;
    }

}
