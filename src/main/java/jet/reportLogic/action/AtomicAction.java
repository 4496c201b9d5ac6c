/*
 * Base class for one editing step on a report or LC object tree. A subclass does its work in
 * doAtomicAction and records each change as an ActionResultInfo in rstInfo. The helpers here cover
 * several jobs: building index paths between objects and resolving them again (checkPos /
 * getObjAtPos), applying CSS style properties, and finding the filter controls tied to a data
 * container's dataset. They also keep the root's dataset container in step with the datasets
 * actually bound after an add, remove or dataset change. The refreshSettings map links the remove
 * and add paths: refresh settings cleared when a query stops being used are stored there and put
 * back when that query is added again.
 */
package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.css.JCSSException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.lc.LCContent;
import jet.lc.LCObject;
import jet.lc.LCRefreshObj;
import jet.lc.logic.LCLogicFactory;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.RefreshDataInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.FileUtil;
import jet.util.IntVector;
import jet.util.JStringToolKit;
import jet.util.TreeIterater;

public abstract class AtomicAction {

	/**
	 * Action type codes; the constructor takes one, and result records are tagged with them
	 * (REMOVEOBJECT is also used for dataset additions, told apart by the operation code).
	 */
	public static final int CREATEOBJECT = 1;

	public static final int INSERTOBJECT = 2;

	public static final int REMOVEOBJECT = 3;

	public static final int EDITOBJECT = 4;

	public static final int EDITPROPERTIES = 5;

	/**
	 * One of the action type codes above, fixed at construction.
	 */
	protected int actionType;

	/**
	 * Created empty by the constructor; this class itself adds nothing to it.
	 */
	protected Vector exportInfo;

	/**
	 * ActionResultInfo records gathered during the action, for example by addFCActionResultInfos;
	 * getActionResultInfo returns this same vector.
	 */
	protected java.util.Vector rstInfo = new java.util.Vector();

	/**
	 * Maps a QueryInfo to the RefreshDataInfo that checkRMRefreshBVSetting cleared from an LC
	 * object, so that checkAddRefreshBVSetting can restore it; each entry is consumed once by
	 * removeRefreshSetting.
	 */
	private Map refreshSettings = new Hashtable();

	/**
	 * Set to true by setDone; nothing in this class resets it.
	 */
	private boolean done = false;

	protected AtomicAction(int actionType) {
		this.actionType = actionType;
		exportInfo = new Vector();
	}

    /**
     * True only when the concrete subclass implements UndoRedoable.
     */
    protected boolean isUndoRedoImplement() {
		if (this instanceof UndoRedoable)
			return true;
		return false;
	}

    protected abstract Object doAtomicAction();

    protected Vector getActionResultInfo() {
		return rstInfo;
	}

    protected Vector getActionResult() {
		return null;
	}

    /**
     * Returns -1 for a null argument or a non-containable parent; if the child is not found, the
     * loop runs out and the result is children.size(), for example 3 for a parent with three
     * children.
     */
    protected int getChildrenIndex(JetObject parent, JetObject child) {
		if (parent == null || child == null)
			return -1;

		if (!(parent instanceof JetContainable))
			return -1;
		else {
			Vector children = parent.getChildren();
			int index = 0;
			for (; index < children.size(); index++) {
				if (children.get(index) == child)
					break;
			}
			return index;
		}
	}

    /**
     * Walks upward and returns the ancestor directly below the first JetRootable parent; returns
     * null when the top is reached without one. obj must not be null.
     */
    protected JetObject getRoot(JetObject obj) {
		JetObject rst = obj;
		while (rst.getParent() != null) {
			if (rst.getParent() instanceof JetRootable)
				return rst;
			else
				rst = (JetObject) rst.getParent();
		}
		if (rst.getParent() == null)
			return null;
		return rst;
	}

    /**
     * Looks up an object with the child's instance name in the root of parent's tree and returns
     * it; falls back to child itself when parent is null or no object has that name.
     */
    protected Object getOriginalObject(Object parent, Object child) {
		if (parent == null)
			return child;
		JetObject rst = (JetObject) (JetRootable) JetObject.getRoot((JetObject) parent);
		JetObject originalChild = rst.nameToObject(((JetObject) child)
				.getInstName());
		if (originalChild == null)
			return child;
		return originalChild;
	}

	/**
	 * Styles parent first and then, when recursive, each JetRptObject child depth-first; a null
	 * child list is treated as empty.
	 */
	protected void applyStyle(Object parent, String styleName, boolean fromFile,boolean recursively)
	{
		applyStyle(parent, styleName, fromFile);
		if(!recursively)return;
		if(parent instanceof JetRptObject)
		{
			Vector ch = ((JetRptObject)parent).getChildren();
			if(ch == null)ch = new Vector();
			for(int i=0; i<ch.size(); i++)
			{
				if(ch.elementAt(i) instanceof JetRptObject)
				{
					applyStyle((JetRptObject)ch.elementAt(i), styleName, fromFile,recursively);
				}
			}
		}
	}

    /**
     * Asks the view logic which properties the CSS changes, converts each value to the property's
     * own text form and sets it; a JCSSException leaves the object untouched.
     */
    protected void applyStyle(Object obj, String cssContent, boolean fromFile) {

		Hashtable props;
		try {
			props = ObjectLogicFactory.getViewLogic().getModifingProperty((JetRptObject) obj,
					cssContent, fromFile,true);
		} catch (JCSSException e) {
			return;
		}
		Enumeration enume = props.keys();
		while (enume.hasMoreElements()) {
			JetProperty prop = (JetProperty) enume.nextElement();
			String name = prop.getName();
			String value = (String) props.get(prop);
			// Vector values drop everything up to the first quote found from index 1, and
			// remaining single quotes become char 7, the same separator joinElements uses.
			if (prop instanceof JetVector && value.length() > 1)
			{
				value = JStringToolKit.replaceAll(value.substring(value
						.indexOf('\'', 1) + 1), "'", String.valueOf((char) 7));
			}
			// CSS hex colors become hex literals, e.g. "#FF0000" becomes "0xFF0000".
			if (prop instanceof JetColor && value.startsWith("#")) {
				value = "0x" + value.substring(1);
			}
			// A value wrapped in @ (e.g. "@x@", ref "x") links the property to another object
			// through setChangeByObject instead of setting a literal value; the length check keeps
			// "@" and "@@" as plain values.
			if (value.length() > 2 && value.startsWith("@")
					&& value.endsWith("@"))
			{
				String ref = value.substring(1, value.length() - 1);
				JetProperty jp = prop.getParent().nameToProperty(
						name);
				jp.setChangeByObject(ref);
				continue;
			}
			// For rectangles the general border width or color is also copied to the top, bottom,
			// left and right border properties.
			if (obj instanceof JetRptRectangle)
			{
				if (name.equals(((JetRptRectangle) obj).borderWidth.getName()))
				{
					JetObject parent = prop.getParent();
					setPropertyValue(parent.nameToProperty(name), value);
					setPropertyValue(parent.nameToProperty(((JetRptRectangle)obj).topBorderWidth.getName()), value);
					setPropertyValue(parent.nameToProperty(((JetRptRectangle)obj).bottomBorderWidth.getName()), value);
					setPropertyValue(parent.nameToProperty(((JetRptRectangle)obj).leftBorderWidth.getName()), value);
					setPropertyValue(parent.nameToProperty(((JetRptRectangle)obj).rightBorderWidth.getName()), value);
				}
				else if (name.equals(((JetRptRectangle) obj).borderColor.getName()))
				{
					JetObject parent = prop.getParent();
					setPropertyValue(parent.nameToProperty(name), value);
					setPropertyValue(parent.nameToProperty(((JetRptRectangle)obj).topBorderColor.getName()), value);
					setPropertyValue(parent.nameToProperty(((JetRptRectangle)obj).bottomBorderColor.getName()), value);
					setPropertyValue(parent.nameToProperty(((JetRptRectangle)obj).leftBorderColor.getName()), value);
					setPropertyValue(parent.nameToProperty(((JetRptRectangle)obj).rightBorderColor.getName()), value);
				}
				else setPropertyValue(prop.getParent().
						nameToProperty(name), value);
			}
			else setPropertyValue(prop.getParent().
					nameToProperty(name), value);
		}
	}

	private void setPropertyValue(JetProperty property,String value)
	{
		if(property == null || value == null) return;
		property.setChangeByObject(null);
		property.setUnitValue(value);
	}

    /**
     * Builds the index path from the report down to the given object (the parameter is the object
     * itself, not its parent). Each level adds the cellId for a tabular cell or the index among
     * siblings otherwise. Example: report > section at index 1 > field at index 4 collects [4, 1],
     * which is reversed to [1, 4].
     */
    protected int[] checkPos(JetRptObject parent) {
		JetRptObject child = parent;
		parent = (JetRptObject) child.getParent();
		IntVector posV = new IntVector();
		while (parent != null && !(child instanceof JetRptReport)) {
			if (child instanceof JetRptTabularCell) {
				posV.addElement(((JetRptTabularCell) child).cellId.get());
			}
			else
			{
				posV.addElement(child.getIndexInChildren());
			}
			child = parent;
			parent = (JetRptObject) parent.getParent();
		}
		// positions were collected from the object upwards; reverse them
		int[] pos = new int[posV.size()];
		// Swaps from both ends toward the middle; with an odd length the middle element is written
		// twice with the same value.
		int k = pos.length - 1;
		for (int j = 0; j <= k; j++, k--) {
			pos[j] = posV.elementAt(k);
			pos[k] = posV.elementAt(j);
		}
		return pos;
	}

    /**
     * Builds the path from parent down to child, excluding parent's own position: the walk stops
     * when the current object's parent equals parent's parent. A direct child at index 2 gives
     * [2]. The result suits getObjAtPos(parent, pos).
     */
    protected int[] checkPos(JetObject parent, JetObject child) {
		JetObject childParent = (JetObject) child.getParent();
		JetObject srcParent = (JetObject) parent.getParent();
		IntVector posV = new IntVector();
		while (childParent != null && childParent != srcParent &&
		  !(child instanceof JetRptReport)) {
			if (child instanceof JetRptTabularCell) {
				posV.addElement(((JetRptTabularCell) child).cellId.get());
			}
			else  posV.addElement(this.getIndexOfChildInParent(child));
			child = childParent;
			childParent = (JetObject) child.getParent();
		}
		int[] pos = new int[posV.size()];
		int k = pos.length - 1;
		for (int j = 0; j <= k; j++, k--) {
			pos[j] = posV.elementAt(k);
			pos[k] = posV.elementAt(j);
		}
		return pos;
	}

	/**
	 * Returns -1 when obj has no parent or the parent has no child list, otherwise Vector.indexOf,
	 * which is also -1 when obj is missing.
	 */
	protected int getIndexOfChildInParent(JetObject obj)
	{
		int idx=-1;
		JetContainable p=obj.getParent();
		if(p == null)return idx;
		Vector children=p.getChildren();
		if(children==null)return idx;
		idx=children.indexOf(obj);
		return idx;
	}

	/**
	 * Reverses checkPos: follows each index downward, reading the number as a cell id via
	 * getTabularCell inside a JetRptTabular. An empty path returns obj, and an index out of range
	 * throws from Vector.get.
	 */
	protected JetObject getObjAtPos(JetObject obj, int[] pos)
	{
		JetObject target = obj;
		int c = pos.length;
		for (int j = 0; j < c; j++)
		{
			if(target instanceof JetRptTabular)
			{
				target = (JetObject) ((JetRptTabular)target).getTabularCell(pos[j]);
			}
			else
			{
				target = (JetObject) target.getChildren().get(pos[j]);
			}
		}
		return target;
	}

    /**
     * Climbs to the nearest JetRptReport at or above self, or to the topmost object when there is
     * none; a report passed in is returned at once.
     */
    protected JetObject getCheckPosRoot(JetObject self) {
		JetObject parent = self;
		JetObject child;
		while (parent != null && !(self instanceof JetRptReport)) {
			child = parent;
			self = child;
			parent = (JetObject) child.getParent();
		}
		return self;
	}

    /**
     * Returns an empty table when fileSigh is null or contains "nullStyle*.css"; otherwise the
     * source is read as a URL unless FileUtil recognizes it as a file path.
     */
    protected Hashtable getStyleProps(Object parent, JetRptObject obj,String fileSigh,
			boolean fromFile,boolean useParent) throws JCSSException {
		if (fileSigh != null && fileSigh.indexOf("nullStyle*.css") == -1) {
			boolean isURL = checkIsURL(fileSigh);

			return ObjectLogicFactory.getViewLogic().getStyleProps(
					obj, fileSigh, isURL,useParent);
		}
		else
			return new Hashtable(0);
	}

    protected boolean checkIsURL(String filePath) {
		return !FileUtil.isFileFormat(filePath);
	}

	/**
	 * Joins the elements' string forms with char 7 between them, e.g. ["a","b"] gives "a" + char 7
	 * + "b"; an empty vector gives "".
	 */
	private String joinElements(Vector cos)
	{
		String res = "";
		Vector v = cos;
		int size = v.size();
		for (int j = 0; j < size; j++) {
			res += v.elementAt(j);
			if (j != size - 1) {
				res += (char) 7;
			}
		}
		return res;
	}

    /**
     * Defaults to false.
     */
    public boolean formulaCompile() {
		return false;
	}

	/**
	 * Union of the data containers that each on-screen filter applies to, kept in first-seen order
	 * without duplicates (by equals); a null list gives an empty result and null filters are
	 * skipped.
	 */
	List getAppliedDCs(JetUUniverse universe, IReport report, List filterControls) {
		List appliedDC = new ArrayList();
		if (filterControls != null) {
			for (Iterator ite = filterControls.iterator(); ite.hasNext(); ) {
				OnScreenFilter raw = (OnScreenFilter) ite.next();
				if(raw==null) continue;
				java.util.List dcs = ObjectLogicFactory.getOnScreenFilterLogic().
					getOnScreenFilterAppliedTo(universe, raw, report, true);
				for (Iterator itt = dcs.iterator(); itt.hasNext(); ) {
					IDataContainer dc = (IDataContainer) itt.next();
					if (!appliedDC.contains(dc)) {
						appliedDC.add(dc);
					}
				}
			}
		}
		return appliedDC;
	}

	/**
	 * True for bound data containers other than paragraphs, and for DB and parameter fields.
	 */
	boolean isDataRelative(JetObject jo) {
		if (jo instanceof IDataContainer) {
			if (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer(jo)) {
				if (jo instanceof JetRptParagraph) {
					return false;
				}
				return true;
			} else {
				return false;
			}
		}else if(jo instanceof JetRptDBField || jo instanceof JetRptParameterField){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Filter controls acting on a data container, including apply-to-all and built-in ones; this
	 * can be null, passed on from getFilterControls.
	 */
	List getRelatedFCs(JetObject dc) {
		if (dc instanceof IDataContainer) {
			IReport rpt = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(dc);
			return getFilterControls(rpt, (IDataContainer) dc, true, true);
		}
		return new ArrayList();
	}

	/**
	 * Only sections, new tables, charts and crosstabs can have filter controls; other containers
	 * get an empty list. Null is returned when the report body, instance name or used dataset is
	 * missing, so callers must handle both results.
	 */
	private static List getFilterControls(IReport report, IDataContainer dc,
										  boolean andToAll, boolean buildIn) {
		if (!(dc instanceof JetRptSectionObject) &&
			!(dc instanceof JetRptNewTable) &&
			!(dc instanceof JetRptChartPlatform) &&
			!(dc instanceof JetRptCTCrossTab)) {
			return new ArrayList();
		}

		IRptBody psd = report == null ? null : report.getIRptBody();
		if (psd == null) {
			return null;
		}
		String instName = dc.getInstNameDirectly();
		if (instName == null) {
			return null;
		}
		DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
		if (ds == null) {
			return null;
		}
		// Datasets are matched by a "source+query" key, e.g. "ds1+q1".
		String dsKey = dataSetKey(ds.getDataSourceName(), ds.getQueryName());

		List filterControlList = new Vector();
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		List fcList = new Vector();
		// Collects every JetRptFilterControl anywhere under the report body.
		logic.getAllPosterityComponentByClass( (JetObject) psd,
											 JetRptFilterControl.class, fcList);
		for (Iterator it = fcList.listIterator(); it.hasNext(); ) {
			JetRptFilterControl fc = (JetRptFilterControl) it.next();
			List dsKeyList = getFilterDataSetKeys(fc);

			if (!dsKeyList.contains(dsKey)) {
				continue;
			}

			// A control using this dataset is kept when it applies to all containers (only if
			// andToAll) or when its target names include this container's instance name.
			if (andToAll && fc.isApplyToAllDataContainer("~@IDCURRENT@~")) {
				filterControlList.add(fc);
			} else if (fc.getApplyToInstNames(
				"~@IDCURRENT@~").contains(instName)) {
				filterControlList.add(fc);
			}
		}

		// Built-in controls of a JetRptReport are added whenever their dataset key matches,
		// without checking apply-to targets or duplicates.
		if (report instanceof JetRptReport && andToAll && buildIn) {
			for (Iterator ite = ( (JetRptReport) report).
				 getBuildInFilterControls().listIterator();
				 ite.hasNext(); ) {
				JetRptFilterControl fc = (JetRptFilterControl) ite.next();
				List dsKeyList = getFilterDataSetKeys(fc);
				if (dsKeyList.contains(dsKey)) {
					filterControlList.add(fc);
				}
			}
		}
		return filterControlList;
	}

	private static String dataSetKey(String dataSourceName, String queryName) {
		return dataSourceName + "+" + queryName;
	}
	/**
	 * Distinct dataset keys of every field in every entry of the filter.
	 */
	private static List getFilterDataSetKeys(OnScreenFilter filter) {
		List dsKeyList = new ArrayList();
		for (Iterator ite = filter.getFilterEntries().iterator(); ite.hasNext(); ) {
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) ite.next();
			List list = entry.getFieldsList();
			for (Iterator it = list.iterator(); it.hasNext(); ) {
				OSFField field = (OSFField) it.next();
				String dsKey = dataSetKey(
					field.getQueryInfo().getDatasourceName(),
					field.getQueryInfo().getQueryName());
				if (!dsKeyList.contains(dsKey)) {
					dsKeyList.add(dsKey);
				}
			}
		}
		return dsKeyList;
	}

	/**
	 * Records a REMOVEOBJECT result for each filter control with the parent it has at call time;
	 * null entries are skipped.
	 */
	void addFCActionResultInfos(List fControls) {
		ActionResultInfo r = null;
		if(fControls != null)
		{
			Iterator itor = fControls.iterator();
			while( itor.hasNext() )
			{
				JetRptFilterControl dc = (JetRptFilterControl)itor.next();
				if( dc == null )
					continue;
				JetObject fc = (JetObject) dc;
				r = new ActionResultInfo( fc );
				r.setActionType( REMOVEOBJECT );
				r.setParentcomponent( (JetObject)fc.getParent() );
				rstInfo.add( r );
			}
		}
	}


	/**
	 * For each dataset bound inside parent, detaches it from the root's dataset container if no
	 * data container uses it any more. The root is taken from removedObject, and the datasets
	 * holder is the report set's datasets or the LC content's data source.
	 */
	protected List processUsedDataSetAfterRemove(JetObject removedObject,JetObject parent)
	{
		List dataSetActionResults = new ArrayList();
		Vector usedDatasets = getBindedDataSets(parent);
		if(usedDatasets.size() == 0)
			return dataSetActionResults;
		JetObject container = JetObject.getRoot(removedObject);
		JetObject datasets = null;
		if(container instanceof JetRptReportSet)
			datasets = (JetObject)((JetRptReportSet)container).getDataSets();
		else if(container instanceof LCObject)
			datasets = (JetObject)((LCObject)container).getContent().getDataSource();
		for(DataSet set : (Vector<DataSet>) usedDatasets ){
			dataSetActionResults.addAll( removeIfUnused(container, datasets, set) );
		}
		return dataSetActionResults;
	}


	/**
	 * Acts only when no data container uses the dataset and it is still attached. It detaches the
	 * dataset, records REMOVEOBJECT with operation 2, and stores any refresh setting of its query
	 * so that a later add can restore it. Otherwise it returns an empty list.
	 */
	private List removeIfUnused(JetObject container, JetObject datasets, DataSet object) {
		List rst = new ArrayList();
		Vector dataControls = ObjectLogicFactory.getDataSetLogic().getDataContainers(object);
		if(dataControls == null || dataControls.size() <= 0){
			if(((JetObject)object).getParent() == null) return rst;
			ObjectLogicFactory.getBasicComponentLogic().remove((JetRptDataSet)object);
			ActionResultInfo rstInfo = new ActionResultInfo((JetRptDataSet)object);
			rstInfo.setActionType(REMOVEOBJECT);
			rstInfo.setOperation(2);
			rstInfo.setParentcomponent(datasets);
			rst.add(rstInfo);
			List removeQueryInfos = new ArrayList();
			removeQueryInfos.add(new QueryInfoImpl(object.getCatalogName(), object.getDataSourceName(), object.getQueryName(), object.getBlName(), object.getDataResourceType()));
			checkRMRefreshBVSetting(container, removeQueryInfos);
		}
		return rst;
	}

	/**
	 * First restores stored refresh settings for every query used under container, then appends
	 * each bound dataset not already held by the root.
	 */
	protected List processUsedDataSetAfterAdd(JetObject container)
	{
		List dataSetActionResults = new ArrayList();
		Vector usedDatasets = getBindedDataSets(container);
		JetObject root = JetObject.getRoot(container);
		JetObject dataSets = null;
		if(root instanceof JetRptReportSet)
			dataSets = (JetObject)((JetRptReportSet)root).getDataSets();
		else if(root instanceof LCObject)
			dataSets = (JetObject)((LCObject)root).getContent().getDataSource();

				List queryInfos = getUsedQueryInfos(dataSets, container);
				checkAddRefreshBVSetting(root, queryInfos);

		if(usedDatasets.size() == 0)
			return dataSetActionResults;
		for(DataSet set : (Vector<DataSet>)usedDatasets){
			dataSetActionResults
				.addAll(appendDataSet(root, dataSets, set));
		}
		return dataSetActionResults;
	}

	/**
	 * Skips a dataset already in this root's datasets, found either as the child of a
	 * JetRptDataSets whose parent is container or as a child of dataSets. Otherwise it adds the
	 * dataset, records it with operation 1 (removals use 2) and restores its query's stored
	 * refresh setting.
	 */
	private List appendDataSet(JetObject container, JetObject dataSets, DataSet object) {
		List rst = new ArrayList();
		JetContainable parent = ((JetObject)object).getParent();
		if(parent != null){
			if(parent instanceof JetRptDataSets){
				if(((JetRptDataSets)parent).getParent() == container)
				return rst;
			} else if(parent == dataSets) return rst;
		}
		if(container instanceof JetRptReportSet)
			ObjectLogicFactory.getReportSetLogic().addDataSet((JetRptReportSet)container, (JetRptDataSet)object);
		else if(container instanceof LCObject){
			LCObject object_lc = (LCObject)container;
			ObjectLogicFactory.getBasicComponentLogic().add(object_lc.getContent().getDataSource(), (JetRptDataSet)object);
		}
		ActionResultInfo rstInfo = new ActionResultInfo((JetRptDataSet)object);
		rstInfo.setActionType(REMOVEOBJECT);
		rstInfo.setOperation(1);
		rstInfo.setParentcomponent(dataSets);
		rst.add(rstInfo);
		List boundQueryInfos = new ArrayList();
		boundQueryInfos.add(new QueryInfoImpl(object.getCatalogName(), object.getDataSourceName(), object.getQueryName(),object.getBlName(), object.getDataResourceType()));
		checkAddRefreshBVSetting(container, boundQueryInfos);
		return rst;
	}

	/**
	 * Does nothing when both datasets are null or equal. Otherwise it appends the new dataset,
	 * removes the old one if unused, and then fires the resource type change with each side's
	 * query info (null for a missing side).
	 */
	protected List processUsedDataSetAfterChangeDataset(JetObject container, DataSet oldDataset, DataSet newDataset) {
		List dataSetActionResults = new ArrayList();
		if (oldDataset == null && newDataset == null) {
			return dataSetActionResults;
		} else if (oldDataset != null && newDataset != null && oldDataset.equals(newDataset)) {
			return dataSetActionResults;
		}
		if(newDataset != null) {
			JetObject newContainer = JetObject.getRoot(container);
			JetObject newDatasets = null;
			if(newContainer instanceof JetRptReportSet)
				newDatasets = (JetObject)((JetRptReportSet)newContainer).getDataSets();
			else if(newContainer instanceof LCObject)
				newDatasets = (JetObject)((LCObject)newContainer).getContent().getDataSource();
			dataSetActionResults.addAll(appendDataSet(newContainer, newDatasets, newDataset));
		}
		if(oldDataset != null) {
			JetObject oldContainer = JetObject.getRoot(container);
			JetObject oldDatasets = null;
			if(oldContainer instanceof JetRptReportSet)
				oldDatasets = (JetObject)((JetRptReportSet)oldContainer).getDataSets();
			else if(oldContainer instanceof LCObject)
				oldDatasets = (JetObject)((LCObject)oldContainer).getContent().getDataSource();
			dataSetActionResults.addAll(removeIfUnused(oldContainer, oldDatasets, oldDataset));

		}
		if(container instanceof IDataContainer) ObjectLogicFactory.getDataContainerLogic().fireDataResourceTypeChanged((IDataContainer)container, oldDataset == null ? null : oldDataset.getQueryInfo(), newDataset == null ? null : newDataset.getQueryInfo());
		return dataSetActionResults;
	}

	/**
	 * Walks the tree from jo and collects, in first-seen order without duplicates, the datasets of
	 * bound data containers that do not inherit their dataset.
	 */
	private Vector getBindedDataSets(JetObject jo) {
		Vector vec = new Vector();
		TreeIterater ite = new TreeIterater(jo,false);
		Object obj = null;
		while ( (obj = ite.next()) != null) {
			if(!(obj instanceof JetRptObject))
				continue;
			if (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer((JetRptObject)obj)) {
				if(((IDataContainer)obj).isInheritDataSet()) continue;
				DataSet ds = ( (IDataContainer) obj).getBindedDataSet();
				if (ds != null && !vec.contains(ds))
					vec.add(ds);
			}
		}
		return vec;
	}

    /**
     * Merges son into all, creating a new Vector when all is null. An empty all takes son's items
     * directly; otherwise each item goes through ActionTool.mergeResultInfo. The caller must use
     * the returned list.
     */
    protected List mergeActionResult(List all,List son)
	{
		if(all==null)all=new Vector();
		if(son==null||son.size()==0)return all;
		if(all.size()==0)
		{
			all.addAll(son);
		}
		else
		{
			for(int i=0; i<son.size(); i++)
			{
				ActionTool.mergeResultInfo(all,(ActionResultInfo)son.get(i));
			}
		}
		return all;
	}

	private boolean containsQueryInfoUsage(LCObject container, QueryInfo usingQueryInfo){
		return LCLogicFactory.getLCObjectLogic().isContainsQueryInfoUsage(container, usingQueryInfo);
	}

	/**
	 * The container argument is not passed on; only parent is searched.
	 */
	private List getUsedQueryInfos(Object container, JetObject parent){
		return LCLogicFactory.getLCObjectLogic().getUsedQueryInfos(parent);
	}

	/**
	 * Only for LC objects. For each query no longer used that still has a refresh object, the
	 * object is cleared by editing with null. When that edit returns 1, the old settings are kept
	 * in refreshSettings.
	 */
	protected void checkRMRefreshBVSetting(Object container, List checkQueryInfos){
		if(!(container instanceof LCObject))return;
		for(QueryInfo qi : (List<QueryInfo>)checkQueryInfos){
			if(containsQueryInfoUsage((LCObject)container, qi)) continue;
			RefreshDataInfo rdi = getRefreshSetting((LCObject)container, qi);
			if(rdi == null) continue;
			if(LCLogicFactory.getLCObjectLogic().editRefreshObject((LCObject)container, qi, (RefreshDataInfo)null) == 1)
				refreshSettings.put(qi, rdi);
		}
	}

	/**
	 * Returns settings from the first LCRefreshObj in the content's data source whose query
	 * matches by isEquals; null for a null query, no content or no match.
	 */
	protected RefreshDataInfo getRefreshSetting(LCObject container, QueryInfo theQueryInfo){
		if(theQueryInfo == null) return null;
		LCContent content = container.getContent();
		if(content != null) {
			Object[] arrObjs = content.getDataSource().getChildren().toArray();
			for(Object item : arrObjs){
				if(item instanceof LCRefreshObj && ((LCRefreshObj)item).getQueryInfo().isEquals(theQueryInfo)){
					return new RefreshDataInfo((LCRefreshObj)item);
				}
			}
		}
		return null;
	}
	/**
	 * Only for LC objects; puts back each query's stored refresh setting, and queries with nothing
	 * stored are skipped.
	 */
	protected void checkAddRefreshBVSetting(Object container, List checkQueryInfos){
		if(!(container instanceof LCObject)){
			return;
		}
		for(QueryInfo qi : (List<QueryInfo>)checkQueryInfos){
			RefreshDataInfo rdi = removeRefreshSetting(qi);
			if(rdi == null)continue;
			LCLogicFactory.getLCObjectLogic().editRefreshObject((LCObject)container, qi, rdi);
		}
	}

	/**
	 * Scans keys with isEquals instead of a Hashtable lookup, because query infos are matched by
	 * isEquals; it returns right after the remove, so iteration never continues over the changed
	 * key set.
	 */
	private RefreshDataInfo removeRefreshSetting(QueryInfo theQueryInfo){
		RefreshDataInfo rdi = null;
		Set keys = refreshSettings.keySet();
		for(QueryInfo item : (Set<QueryInfo>)keys){
			if(item.isEquals(theQueryInfo)){
				return (RefreshDataInfo)refreshSettings.remove(item);
			}
		}
		return rdi;
	}

	/**
	 * Hook with no work here.
	 */
	protected void destroy(){}

	/**
	 * Fully destroys each JetObject that is not under an IReport root and has no referring
	 * objects; other entries are skipped, and the list is cleared in every case.
	 */
	protected void destroy(List jos){
		Object jo = null;
		for(Iterator it = jos.iterator(); it.hasNext();){
			jo = it.next();
			if(!(jo instanceof JetObject)) continue;
			if(JetObject.getRoot((JetObject)jo) instanceof IReport) continue;
			if(((JetObject)jo).getRefObjects() == null || ((JetObject)jo).getRefObjects().size() == 0){
				((JetObject)jo).fullDestory();
			}
		}
		jos.clear();
	}

	/**
	 * True once setDone has been called.
	 */
	protected boolean isDone(){
		return done;
	}
	protected void setDone(){
		this.done = true;
	}



}
