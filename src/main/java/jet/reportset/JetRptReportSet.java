/*
 * Holds a report set as a container node whose children include a reports container, a data-set
 * container and optionally a bound universe; most accessors find those children by scanning
 * getChildren() by type and then delegate to them. Report and view lookups go through the current
 * report id, which setCurReportId only changes to a name that exists. Memory is reference counted:
 * refer() increments, free() decrements, and the whole tree is destroyed once no reference, cache
 * flag or keepMemory flag holds it. Before saving, version numbers and key values are stamped,
 * then each report and the bound universe get their own save hook.
 */
package jet.reportset;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.report.JReportUtil;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetTemplateProperty;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetRptReportSet extends JetRptContainer implements JetRootable {
	//used for naminng mechanism
	private Hashtable namingTable = new Hashtable();
	/**
	 * Per-set naming counters; destory() empties it, and getNamingCount() recreates it if it was
	 * set to null.
	 */
	private Hashtable namingCount = new Hashtable();

	private boolean cached = false;
	private boolean keepMemory = false;
	private int refCount = 0;
	/**
	 * Only read and written through getVersion/setVersion; nothing else in this class uses it.
	 */
	private int version = 0x00010070;
	private String defaultResourcesPath = null;
	/**
	 * Three states: null means not yet computed, and isBoundled() fills it in lazily from the
	 * children.
	 */
	private Boolean bound = null;
	/**
	 * Separate from the inherited bEditable that getPropGrpsDesc checks; copied across in
	 * copyAttributes.
	 */
	private boolean editable = false;
	private String fullFileName = null;
	private Hashtable	mappingNameToDMNameTable  = new Hashtable();

	public JetRptReportSet() {
		initProperties();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Constructing reportset, no catalog: ");
	}

	/**
	 * Scans the children once and caches the answer in bound. Later child changes are only
	 * reflected if they go through setBoundUniverse, which updates the flag itself.
	 */
	public boolean isBoundled() {
		if (bound == null) {
			Vector v = this.getChildren();
			boolean isBoundled = false;
			if (v != null)
				for (int i = 0; i < v.size(); i++) {
					JetObject obj = (JetObject) v.elementAt(i);
					if (obj instanceof JetUUniverse) {
						isBoundled = true;
						break;
					}
				}
			setBound(isBoundled);
		}
		return bound.booleanValue();
	}

	public void afterInit() {
		super.afterInit();
		// reports saved before 8.2 keep their single style file as the style list
		if ((major.get() == 8 && minor.get() < 2) || major.get() < 8) {
			// Walks the whole object tree, not only direct children, so nested tables, sections,
			// charts and crosstabs are all migrated.
			TreeIterater tIter = new TreeIterater(this, false);
			Object obj = null;
			String fullStyleName = null;

			while ((obj = tIter.next()) != null) {
				if (obj instanceof JetRptNewTable) {
					( (JetRptNewTable) obj).styleInherit.set(false);
					// Null or empty style names are skipped so no blank entry is added to the
					// style list.
					fullStyleName = ( (JetRptNewTable) obj).styleFile.get();
					if (fullStyleName != null && fullStyleName.length() != 0)
						( (JetRptNewTable) obj).styleList.add(fullStyleName);
				}
				else if (obj instanceof JetRptSectionObject) {
					( (JetRptSectionObject) obj).styleInherit.set(false);
					fullStyleName = ( (JetRptSectionObject) obj).styleFile.get();
					if (fullStyleName != null && fullStyleName.length() != 0)
						( (JetRptSectionObject) obj).styleList.add(fullStyleName);
				}
				else if (obj instanceof JetRptChartPlatform) {
					( (JetRptChartPlatform) obj).styleInherit.set(false);					
					// Charts keep their single style in styleName rather than styleFile.
					fullStyleName = ((JetRptChartPlatform) obj).styleName.get();
					if (fullStyleName != null && fullStyleName.length() != 0)
						( (JetRptChartPlatform) obj).styleList.add(fullStyleName);
				}
				else if (obj instanceof JetRptCTCrossTab) {
					( (JetRptCTCrossTab) obj).styleInherit.set(false);
					fullStyleName = ((JetRptCTCrossTab) obj).styleFile.get();
					if (fullStyleName != null && fullStyleName.length() != 0)
						( (JetRptCTCrossTab) obj).styleList.add(fullStyleName);
				}
			}
		}
	}

	
	private void setBound(boolean value) {
		bound = value ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * The old universe is removed first, so the set keeps one bound universe; passing null just
	 * unbinds and clears the flag.
	 */
	public void setBoundUniverse(JetUUniverse universe) {
		JetUUniverse bindUniverse = getBindUniverse();
		if (bindUniverse != null)
			this.remove(bindUniverse);
		if (universe != null) {
			this.setBound(true);
			this.add(universe);
		}
		else
			this.setBound(false);
	}

	public String getPath() {
		return getDefaultReportLevelResourcesPath();
	}

	/**
	 * An explicit path wins and gets a trailing separator, which is stored back so it is appended
	 * only once. Otherwise the parent directory of fullFileName is used, for example "a/b/r.cls"
	 * gives "a/b/" on a system using "/". Null if neither is available.
	 */
	public String getDefaultReportLevelResourcesPath() {
		if (defaultResourcesPath != null) {
			if (!defaultResourcesPath.endsWith(File.separator)) {
				defaultResourcesPath += File.separator;
			}
			return defaultResourcesPath;
		}
		if (fullFileName != null) {
			File file = new File(fullFileName);
			String p = file.getParent();
			// A bare file name has no parent directory, so no path can be derived.
			if (p == null) {
				return null;
			}
			if (!p.endsWith(File.separator)) {
				p += File.separator;
			}
			return p;
		}
		return null;
	}

	public void setPath(String resPath) {
		setDefaultReportLevelResourcesPath(resPath);
	}

	public void setDefaultReportLevelResourcesPath(String resPath) {
		defaultResourcesPath = resPath;
	}

	public JetUUniverse getBindUniverse() {
		Vector v = this.getChildren();
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				JetObject obj = (JetObject) v.elementAt(i);
				if (obj instanceof JetUUniverse)
					return (JetUUniverse) obj;
			}
		}
		return null;
	}

	public Vector getSortParameter() {
		return this.sortParameter.get();
	}

	public void setSortParameter(Vector sortParamter) {
		this.sortParameter.set(sortParamter);
	}

	public String getTplName() {
		return this.tplName.get();
	}

	public void setTplName(String s) {
		tplName.set(s);
	}

	public void setDispName(String displayName) {
		this.displayName.set(displayName);
	}

	public String getDispName() {
		return this.displayName.get();
	}

	public void setDescription(String description) {
		this.description.set(description);
	}

	public String getDescription() {
		return this.description.get();
	}

	public boolean isEditable() {
		return editable;
	}
	
	public void setEditableFlag(boolean b){
		editable = b;
	}

	/**
	 * Null, or a set with no reports, clears the id to an empty string. Otherwise the id is set
	 * only when it equals an existing report name; an unknown id leaves the previous value in
	 * place.
	 */
	public void setCurReportId(String repId) {
		if (repId == null) {
			curReportId.set("");
			return;
		}
		String reportsId[] = this.getAllReportsName();
		if (reportsId.length == 0) {
			curReportId.set("");
			return;
		}

		for (int i = 0; i < reportsId.length; i++) {
			if (reportsId[i].compareTo(repId) == 0)
				curReportId.set(repId);
		}

	}

	public String getCurReportId() {
		return this.curReportId.get();
	}

	/**
	 * Returns the first JetRptReports child, or null when the set has none.
	 */
	public JetRptReports getReports() {
		Vector v = getChildren();
		Object obj;
		for (int i = 0; i < v.size(); i++) {
			obj = v.elementAt(i);
			if (obj instanceof JetRptReports)
				return (JetRptReports) obj;
		}
		return null;
	}

	public JetRptDataSets getDataSets() {
		Vector v = getChildren();
		Object obj;
		for (int i = 0; i < v.size(); i++) {
			obj = v.elementAt(i);
			if (obj instanceof JetRptDataSets)
				return (JetRptDataSets) obj;
		}
		return null;
	}

	/**
	 * Returns null when there is no data-set container, and an empty array when the container
	 * holds no DataSet children.
	 */
	public DataSet[] getAllDataSet() {
		JetRptDataSets dataSets = getDataSets();
		if (dataSets == null)
			return null;
		Vector v = dataSets.getChildren();
		Vector ds = new Vector();
		Object obj;
		for (int i = 0; v != null && i < v.size(); i++) {
			obj = v.elementAt(i);
			if (obj instanceof DataSet)
				ds.add(obj);
		}
		return (DataSet[]) ds.toArray(new DataSet[ds.size()]);
	}

	/**
	 * Keeps only data sets for which the data-set logic reports at least one data container, i.e.
	 * sets that something actually uses.
	 */
	public DataSet[] getUsedDataSet() {
		if (getDataSets() == null)
			return null;
		Vector v = getDataSets().getChildren();
		Vector ds = new Vector();
		Object obj;
		for (int i = 0; v != null && i < v.size(); i++) {
			obj = v.elementAt(i);
			if (obj instanceof DataSet) {
				DataSet set = (DataSet) obj;
				if (ObjectLogicFactory.getDataSetLogic().getDataContainers( (JetRptDataSet) set).size() > 0)
					ds.add(obj);
			}
		}
		return (DataSet[]) ds.toArray(new DataSet[ds.size()]);
	}

	public String[] getAllReportsName() {
		JetRptReports reports = this.getReports();
		if (reports == null)
			return null;
		return reports.getAllReportsName();
	}

	public String[] getAllReportsDisplayName() {
		JetRptReports reports = this.getReports();
		if (reports == null)
			return null;
		return reports.getAllReportsDisplayName();
	}

	public String[] getOpenedRptNames() {
		JetRptReports reports = this.getReports();
		if (reports == null)
			return null;
		return reports.getOpenedRptNames();
	}

	public String[] getOpenedRptDisplayNames() {
		JetRptReports reports = this.getReports();
		if (reports == null)
			return null;
		return reports.getOpenedRptDisplayNames();
	}

	public String[] getAllRptViewNames(String reportId) {
		JetRptReport report = this.getReport(reportId);
		if (report == null)
			return null;
		return report.getAllViewName();
	}

	/*
	 *  get current active report in the Reports.
	 */
	public JetRptReport getCurReport() {
		// If the stored id names no report, getReport returns null.
		String curReportId = getCurReportId();
		return getReport(curReportId);
	}

	public JetRptDataSet addDataSet(JetRptDataSet ds) {
		JetRptDataSets dataSets = getDataSets();
		if (dataSets == null)
			return null;
		return dataSets.addDataSet(ds);
	}

	public JetRptDataSet remomeDataSet(JetRptDataSet ds) {
		JetRptDataSets dataSets = getDataSets();
		if (dataSets == null)
			return null;
		return dataSets.remomveDataSet(ds);
	}

	public JetRptDataSet getDataSet(String instName) {
		JetRptDataSets dataSets = getDataSets();
		if (dataSets == null)
			return null;
		return dataSets.getDataSet(instName);
	}

	public String[] getDataSetIds() {
		JetRptDataSets dataSets = getDataSets();
		if (dataSets == null)
			return null;
		return dataSets.getDataSetIds();
	}

	/**
	 * Adds through the shared component logic and then makes the passed report current by its
	 * instance name.
	 */
	public JetRptReport addReport(JetRptReport reprt) {
		JetRptReports reports = this.getReports();
		if (reports == null)
			return null;
		JetRptReport report = (JetRptReport) ObjectLogicFactory.getBasicComponentLogic().add(reports, reprt);
		this.setCurReportId(reprt.getInstName());
		return report;
	}

	public JetRptReport getReport(String instName) {
		JetRptReports reports = this.getReports();
		if (reports == null)
			return null;
		return reports.getReport(instName);
	}
	
	/**
	 * Walks the reports from last to first. Once the match is removed, the next earlier report's
	 * name becomes current; if the match was first, the name of the report after it is used.
	 * Example with A,B,C: removing B makes A current, removing A makes B current, and removing an
	 * only report clears the id to an empty string.
	 */
	public JetRptReport removeReport(String instName) {
		JetRptReport report = null;
		Vector reports = this.getReports().getChildren();
		String preName = "";
		String curName = "";
		boolean isfound = false;
		for (int i = reports.size() - 1; i >= 0; --i) {
			preName = curName;
			JetRptReport current = (JetRptReport) reports.elementAt(i);
			curName = current.getInstName();
			if (isfound == false) {
				if (curName.compareTo(instName) == 0) {
					isfound = true;
					report = (JetRptReport) ObjectLogicFactory.getBasicComponentLogic().remove(current);
				}
			}
			else {
				preName = curName;
				break;
			}
		}
		setCurReportId(preName);
		return report;
	}

	private String currentViewName(String reportId) {
		JetRptReport report = this.getReport(reportId);
		return report == null ? null : report.getCurViewName();
	}

	public void addBoundleUniverse(JetUUniverse universe) {

	}

	public String getFullFileName() {
		return fullFileName;
	}

	public void setFullFileName(String string) {
		fullFileName = string;
	}

	public JetRptReport getReportView(String reportId, String viewName, String type) {
		return findReportView(reportId, viewName, type, true);
	}

	/**
	 * A blank report id falls back to the current report, and a blank view name falls back to that
	 * report's current view. The view found is linked back to this set before it is returned.
	 */
	private JetRptReport findReportView(String reportId, String viewName, String type, boolean checkRight) {
		JetRptReport report = null;
		String rptId = null;
		if (reportId == null || reportId.trim().length() == 0)
			rptId = this.getCurReportId();
		else
			rptId = reportId;

		String v = null;
		if (viewName == null || viewName.trim().length() == 0)
			v = this.currentViewName(rptId);
		else
			v = viewName;

		report = this.getReport(rptId);
		if (report == null)
			return null;
		report = report.getView(v, type, checkRight);
		if (report != null) {
			report.setReportset(this);
		}

		return report;
	}

	/**
	 * Always asks getView to check rights.
	 */
	public JetRptReport getReportView(String rptId, String viewName) {
		return getReportView(rptId, viewName, true);
	}

	/**
	 * loadMe is passed on as the checkRight argument of findReportView.
	 */
	public JetRptReport getReportView(String rptId, String viewName, boolean loadMe) {
		return findReportView(rptId, viewName, null, loadMe);
	}

	/**
	 * Stored values set in beforeSave from loadKeys and compared against freshly computed values
	 * in ie, ir and ieir.
	 */
	public JetNumber key;
	public JetNumber restrict;

	/**
	 * True when ReportEnv.ie() is true. Under a virtual licence it is true unless this set is a
	 * demo sample. Otherwise it is false only when the stored key equals element 0 of
	 * loadKeys(false).
	 */
	public boolean ie() {
		if (ReportEnv.ie())
			return true;
		if (ReportEnv.isVirtualLicence())
			return !isDemoSample();
		int[] verReturned = loadKeys(false);
		if (verReturned[0] == this.key.get())
			return false;
		else
			return true;
	}

	/**
	 * False only when the stored restrict equals element 1 of loadKeys(false).
	 */
	public boolean ir() {
		int[] verReturned = loadKeys(false);
		if (verReturned[1] == this.restrict.get())
			return false;
		else
			return true;
	}

	/**
	 * True only when the stored key equals element 0 and the stored restrict equals neither
	 * element 1 nor element 2.
	 */
	public boolean ieir() {
		int[] verReturned = loadKeys(false);
		if (verReturned[0] != this.key.get() || verReturned[1] == this.restrict.get()||verReturned[2] == this.restrict.get())
			return false;
		return true;
	}

	private final static int DEFAULT = 0;
	private final static int DEMO = 1;

	/**
	 * DEMO marks a demo sample, which changes ie() under a virtual licence; copyAttributes copies
	 * this value to copies.
	 */
	private int innerType = DEFAULT;

	public boolean isDemoSample() {
		return innerType == DEMO;
	}

	public void setInnerType(int type) {
		innerType = type;
	}

	public void beforeSave() {
		beforeSave(null, null);
	}

	/**
	 * Stamps the current environment version so the next afterInit sees the version this set was
	 * saved with. key and restrict are recomputed with the evaluation flag from ReportEnv.ie().
	 * Without a reports container it returns early, so the universe save hook is skipped too.
	 */
	public void beforeSave(JetUUniverse universe, ResourceStore repStore) {
		major.set(ReportEnv.major);
		minor.set(ReportEnv.minor);
		dot3.set(ReportEnv.dot3);
		BuildNumber.set(ReportEnv.BuildNumber);
		ServicePack.set(ReportEnv.servicepack);
		JetRptReport report = null;
		int[] verReturned = loadKeys(ReportEnv.ie());
		this.key.set(verReturned[0]);
		this.restrict.set(verReturned[1]);
		JetRptReports reports = this.getReports();
		if (reports == null)
			return;
		Vector v = this.getReports().getChildren();
		for (Iterator it = v.iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof JetRptReport) {
				( (JetRptReport) child).beforeSave(universe, repStore);
			}
		}
		//save universe
		JetUUniverse bindUniverse = getBindUniverse();
		if (bindUniverse != null)
			bindUniverse.BeforeSave();
	}

	/**
	 * Inputs are this set's instance name, the evaluation flag and the environment uid; callers
	 * read elements 0, 1 and 2 of the result.
	 */
	private final int[] loadKeys(boolean evaluation) {
		return JReportUtil.buildKeyRect(getInstName(), evaluation, ReportEnv.getuid());
	}

	public synchronized int getRefCount() {

		return refCount;
	}

	/**
	 * The count never drops below zero. The tree is cleared only when the count reaches zero and
	 * neither cached nor keepMemory is set. Example: refer twice, free once gives 1 and no clear;
	 * a second free gives 0 and clears unless cached.
	 */
	public synchronized void free() {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "free......" + this + ", referCout (now) is " + this.refCount + ",isCached (now) is" + this.cached);
		if (refCount > 0) {
			refCount -= 1;
		}
		if ((keepMemory == false) && (cached == false) && refCount == 0) {
			clearMem();
			if (JRLog.isTrace(6))
				JRLog.trace(6, "free......" + this + "  clear memory.");
		}
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setNamingCount(Hashtable tab) {
		this.namingCount = tab;
	}

	public Hashtable getNamingCount() {
		if (null == this.namingCount) {
			this.namingCount = new Hashtable();
		}
		return this.namingCount;
	}

	/**
	 * A cached set survives free() at zero references; clearing the flag does not free memory
	 * itself, only a later free() does.
	 */
	public void setCached(boolean cached) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "setCached......" + this + " " + cached);
		this.cached = cached;
	}

	/**
	 * Each call must be matched by one free() call, or the tree is never cleared.
	 */
	public synchronized void refer() {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "refer......" + this + ", refCount will " + (this.refCount + 1));

		this.refCount++;
	}

	public boolean isCached() {
		return cached;
	}

	public void clearMem() {
		if (JRLog.isTrace(4))
			JRLog.trace(4, "Clear memory for report set " + this + ".");

		fullDestory(); //child可能引用其它的对象，破除应该从底向上，从叶子到根
	}

	/**
	 * Runs the inherited teardown first, then empties both naming tables.
	 */
	public void destory() {
		super.destory();
		this.namingTable.clear();
		this.namingCount.clear();
	}

	public void setNamingTable(Hashtable namingTab) {
		namingTable = namingTab;
	}

	public Hashtable getNamingTable() {
		return namingTable;
	}

	public String getInstancePrefix() {
		return "ReportSet";
	}
	/**
	 * @return Returns the mappingNameToDMNameTable.
	 */
	public Hashtable getMappingNameToDMNameTable() {
		return mappingNameToDMNameTable;
	}
	/**
	 * @param mappingNameToDMNameTable The mappingNameToDMNameTable to set.
	 */
	public void setMappingNameToDMNameTable(Hashtable mappingNameToDMNameTable) {
		this.mappingNameToDMNameTable = mappingNameToDMNameTable;
	}

	/**
	 * The copy gets its own naming system, and every copied report is pointed at the new set
	 * instead of the source set.
	 */
	public JetObject deepDupWithoutCopyProperties(Hashtable fullAttributes, Hashtable allNewChildren, boolean copymode, boolean treeRelated) {
		JetRptReportSet newObj = (JetRptReportSet) super.deepDupWithoutCopyProperties(fullAttributes, allNewChildren, copymode, treeRelated);
		newObj.createNamingSystem();

		for (Iterator iter = allNewChildren.keySet().iterator(); iter.hasNext();) {
			JetObject jobj = (JetObject) iter.next();
			if (jobj instanceof JetRptReport) {
				( (JetRptReport) jobj).setReportset(newObj);
			}
		}
		return newObj;
	}

	/**
	 * In the copy, each view report has its render properties merged through the view logic.
	 */
	public JetRptReportSet deepDup(boolean shallow, boolean treeRelated) {
		JetRptReportSet rs = (JetRptReportSet) super.deepDup(shallow, treeRelated);
		JetRptReports reps = rs.getReports();
		Vector children = reps.getChildren();
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			JetRptReport rp = (JetRptReport) iter.next();
			if (rp.isViewReport()) {
				ObjectLogicFactory.getViewLogic().mergeRenderProperty(rp);

			}
		}
		return rs;
	}

	/**
	 * The resource path is copied through its getter, so a path derived from the source's file
	 * name becomes an explicit path on the copy.
	 */
	public void copyAttributes(JetObject jb) {
		super.copyAttributes(jb);
		JetRptReportSet rps = (JetRptReportSet) jb;
		this.setEditableFlag(rps.isEditable());
		this.setInnerType(rps.innerType);
		this.setDefaultReportLevelResourcesPath(rps.getDefaultReportLevelResourcesPath());
	}
private JetString description;
	private JetString curReportId;
	public JetVector sortParameter;
	private JetString tplName;
	public JetBoolean paraListAuto;
	public JetURLCommand importParamValues;
	public JetTemplateProperty templateName;
	public JetNumber major;
	public JetNumber minor;
	public JetNumber dot3;
	public JetNumber BuildNumber;
	public JetNumber ServicePack;

	/**
	 * Restricted to the choices 0, 1 and 2, with 0 as the default.
	 */
	private JetNumber pushDownGroupQuery; 
	/**
	 * @return Returns the push down option
	 */
	public int getPushDownAllGroupQueryOption(){
		return this.pushDownGroupQuery.intValue();
	}
	
	/**
	 * @param option whether the option push down the group query
	 */
	public void setPushDownAllGroupQueryOption(int option){
		// Values outside the choice list are ignored; for example 3 leaves the current option
		// unchanged.
		String sOption = String.valueOf(option);
		if (this.pushDownGroupQuery.getPropertyChoice().contains(sOption))
		    this.pushDownGroupQuery.setInt(option);
	}

	/**
	 * Static, so it is built once and shared by every instance of this class.
	 */
	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			// Double-checked on the class object, so only the first caller builds the map.
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap hm = new HashMap();
					HashMap superMap = super.getIndecialMap();
					hm.putAll(superMap);
					// Own entries are numbered after the inherited ones: with n inherited entries,
					// minor gets n, restrict n+1, and so on up to PushDownGroupQuery at n+15.
					// Reordering these lines changes every later index.
					int baseIndex = superMap.size();
					hm.put("minor", new Integer(baseIndex++));
					hm.put("restrict", new Integer(baseIndex++));
					hm.put("major", new Integer(baseIndex++));					
					hm.put("CatalogName", new Integer(baseIndex++));					
					hm.put("Template", new Integer(baseIndex++));
					hm.put("tplName", new Integer(baseIndex++));					
					hm.put("BuildNumber", new Integer(baseIndex++));
					hm.put("ImportParamValues", new Integer(baseIndex++));
					hm.put("key", new Integer(baseIndex++));
					hm.put("curReportId", new Integer(baseIndex++));
					hm.put("description", new Integer(baseIndex++));
					hm.put("ParaListAuto", new Integer(baseIndex++));
					hm.put("SortParameter", new Integer(baseIndex++));
					hm.put("dot3", new Integer(baseIndex++));
					hm.put("ServicePack", new Integer(baseIndex++));
					
					hm.put("PushDownGroupQuery", new Integer(baseIndex++));
					indecialMapCache = hm;
				}
			}
		}

		return indecialMapCache;
	}

	/**
	 * Called from the constructor, so every property exists before any other method runs; the
	 * names given here are the keys used in the index map.
	 */
	private void initProperties() {
		this.major = new JetNumber(this,"major");
		this.minor = new JetNumber(this,"minor");
		this.dot3 = new JetNumber(this,"dot3");
		BuildNumber = new JetNumber(this, "BuildNumber");
		this.ServicePack = new JetNumber(this, "ServicePack");
		description = new JetString(this, "description");
		curReportId = new JetString(this, "curReportId");
		sortParameter = new JetVector(this, "SortParameter");
		tplName = new JetString(this, "tplName");
		paraListAuto = new JetBoolean(this, "ParaListAuto", true);
		importParamValues = new JetURLCommand(this, "ImportParamValues");
		templateName = new JetTemplateProperty(this, "Template");
		key = new JetNumber(this, "key");
		restrict = new JetNumber(this, "restrict");
		this.pushDownGroupQuery = new JetNumber(this,"PushDownGroupQuery",0);
        // Shown as a choice editor limited to the three values listed below, which
        // setPushDownAllGroupQueryOption also enforces.
        this.pushDownGroupQuery.setEditorType(JetNumber.CHOICE_EDITOR);        
        Vector v = new Vector();
        v.add(String.valueOf(0));
        v.add(String.valueOf(1));
        v.add(String.valueOf(2));
        pushDownGroupQuery.setPropertyChoice(v);
        pushDownGroupQuery.enableAllChangeBys(false);
	}

	/**
	 * One group, "Others", listing three properties to show; getPropGrpsDesc returns it only when
	 * the inherited bEditable flag is set, and null otherwise.
	 */
	private final static HashVector propGrpsDesc;

	static {
		propGrpsDesc = new HashVector(1);
		String grpName = "Others";
		Vector filter = new Vector(3);
		filter.add("ImportParamValues");
		filter.add("ParaListAuto");
		filter.add("PushDownGroupQuery");
		propGrpsDesc.put(grpName, filter);
	}

	public HashVector getPropGrpsDesc() {
		if (this.bEditable)
			return propGrpsDesc;
		else
			return null;
	}
}
