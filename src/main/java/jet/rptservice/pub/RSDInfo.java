package jet.rptservice.pub;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.ie.CLSInfo;
import jet.ie.RSDLoadControler;
import jet.ie.RSDRptInfo;
import jet.ie.VersionException;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.NLSApplyParam;

/**
 * <p>Title: RSDInfo</p>
 * <p>Description: saves all documents for a rsd. </p>
 */

public class RSDInfo {

  /**
   * Neither constant is referenced within this class.
   */
  public static final int PERMISSION_VISIBLE = 1;
	public static final int PERMISSION_ACCESS = 2;

  private RSDLoadControler loader=null; // rsd loader.

  private String[] rptSetNames; // saves fileNames of main rptSet and subrpts.
  private JetRptReportSet[] rptSets;
  private JetUUniverse universe; // uuniverse
  private Map[] reportInfos; // all report info.
  private Vector[] dataSetInfos; // all dataSet info.
  private Map parameter; // Map-- saves global param, value is set of view names.
  private Map[] resultSets; // result set.
  private Map[] bindInfos; // saves all bind info of all report data set

  private String mainRptSetName; // main rpt set name;
  private JetRptReportSet mainReportSet;
  private Map mainRptInfo; // main report info;

  private Vector indexOfParentIndexes = null;

	private HashMap pictureNames = null; // used to save pictures names of reports

	private HashMap parameterFormNames; // HashMap<KeyReport, String[]>, the key of this map is the index and the name of this report,
																			// the value of the map is names of all parameter forms of this report.
	private HashMap parameterFormValues; // HashMap<KeyParamFormParameter, String[]>, the key of this map is the index, the name of the report,
																			//the name of the parameter form, the name of the parameter of this parameter form,
																			//the value of this map is the values of the parameter.
	private HashMap filterControlNames; // HashMap<KeyReport, String[]>, the key of this map is the index and the name of this report,
																			// the value of the map is names of all filter controls of this report.
	private HashMap filterControlValues; // HashMap<KeyFilterControl, IOnScreenFilterValue>, the key of this map is the index, the name of the report,
																			//the name of the filter control of this report, the value is the IOnScreenFilterValue.

  // real language of present user, used for getting translated messages.
  private Locale locale;

	private String imgResourceId;
	private NLSApplyParam nlsApplyParam;
	private Hashtable imgMappingTable;

	private String userId;
	private HashMap highPrecisions; // HashMap<report, HashMap<view, boolean>>

  public RSDInfo() {
  }

	/**
	 * 用来构建初始Info的.
	 * @param loader
	 */
  public RSDInfo(RSDLoadControler loader){
  	this.loader = loader;
  }

  /**
   * init all arrays.
   * @param size
   */
  public void setRptSetSize(int size) {
  	// Replaces every per-set array, clsInfos included, with empty arrays of this length. It must
  	// run before the index-based setters, which write straight into these arrays.
  	rptSetNames = new String[size];
  	rptSets = new JetRptReportSet[size];
  	reportInfos = new Map[size];
  	dataSetInfos = new Vector[size];
  	resultSets = new Map[size];
  	bindInfos = new Map[size];
    clsInfos = new Map[size];
  }

  /**
   * 设置主repset name
   *
   * @param rptSetName String
   */
  public void setMainRptSetName(String rptSetName) {
    mainRptSetName = rptSetName;
  }

  /**
   * 获得主repset name
   *
   * @return String
   */
  public String getMainRptSetName() {
    return mainRptSetName;
  }

  /**
   * 设置主reportSet.
   *
   * @param set JetRptReportSet
   */
  public void setMainReportSet(JetRptReportSet set) {
    mainReportSet = set;
  }

  /**
   * return main reportSet.
   *
   * @return JetRptReportSet
   */
  public JetRptReportSet getMainReportset() {
    // Index 0 is answered from the mainReportSet field, not from rptSets[0], so setMainReportSet
    // is what fixes the result.
    return getRptSet(0);
  }

  /**
   * 设置主report info
   *
   * @param info Map
   */
  public void setMainRptInfo(Map info) {
    mainRptInfo = info;
  }

  /**
   * 获得主repset info
   *
   * @return Map
   */
  public Map getMainRptInfo() {
    return mainRptInfo;
  }

  /**
   * does nothing.
   *
   * @param rptSetName String
   */
  public void addRptSetName(String rptSetName) {
  }

  /**
   * 设置rptSetNames.
   *
   * @param rptSetNames String[]
   */
  public void setRptSetNames(String[] rptSetNames) {
    this.rptSetNames = rptSetNames;
  }

  /**
   * 返回rptSetNames
   *
   * @return String[]
   */
  public String[] getRptSetNames() {
    return rptSetNames;
  }

  /**
   * 设置rptSets
   *
   * @param rptSets JetRptReportSet[]
   */
  public void setRptSets(JetRptReportSet[] rptSets) {
    this.rptSets = rptSets;
  }

  /**
   * 返回rptSets
   *
   * @return JetRptReportSet[]
   */
  public JetRptReportSet[] getRptSets() {
    return rptSets;
  }

	/**
	 * 获取指定索引的reportset,如果索引为0,则返回mainReportSet
	 * @param index 第几个reportset
	 * @return JetRptReportSet
	 */
	public JetRptReportSet getRptSet(int index) {
    JetRptReportSet rptSet = null;
    try {
      // For index 0 this returns mainReportSet even when it is null. Other indexes use the rptSets
      // entry when one is present and otherwise ask the loader.
      rptSet = (index == 0) ? mainReportSet : ((rptSets != null && rptSets[index] != null) ? rptSets[index] : loader.getReportSet(index));
    } catch (VersionException ex) {
			if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }

    return rptSet;
  }

  /**
   * 设置universe
   *
   * @param universe JetUUniverse
   */
  public void setUniverse(JetUUniverse universe) {
    this.universe = universe;
  }

  /**
   * 返回universe
   *
   * @return JetUUniverse
   */
  public JetUUniverse getUniverse() {
    return universe;
  }

  /**
   * 设置所有rpt info.
   *
   * @param rptInfo Map[]
   */
  public void setReportInfos(Map[] rptInfo) {
    reportInfos = rptInfo;
  }

  /**
   * 返回所有rpt info
   *
   * @return Map[]
   */
  public Map[] getReportInfos() {
    return reportInfos;
  }

	public Map getReportInfos(int rptSetIndex) {
    Map ret = null;
    try {
      // Both branches call the loader, so the reportInfos array filled through setReportInfo is
      // not read here. Returns null on VersionException.
      ret = (rptSetIndex == 0)?loader.getRptInfo(rptSetIndex):loader.getRptInfo(rptSetIndex);
    } catch (VersionException ex) {
			if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }

    return ret;
  }

  /**
   * 返回main rpt info.
   *
   * @return Map
   */
  public Map getMainReportInfos() {
    return mainRptInfo;
  }

  /**
   * 设置dataSetInfo
   *
   * @param dsInfo Vector[]
   */
  public void setDataSetInfos(Vector[] dsInfo) {
    dataSetInfos = dsInfo;
  }

  /**
   * 返回所有dataSet info.
   *
   * @return Vector[]
   */
  public Vector[] getDataSetInfos() {
    return dataSetInfos;
  }

	public Vector getDataSetInfos(int rptSetIndex) {
    Vector ret = null;
    try {
      // Both branches call the loader; the dataSetInfos array is not read. Returns null on
      // VersionException.
      ret = (rptSetIndex == 0)?loader.getDataSetInfo(rptSetIndex):loader.getDataSetInfo(rptSetIndex);
    } catch (VersionException ex) {
			if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }

    return ret;
  }

  /**
   * 设置params.
   *
   * @param map Map
   */
  public void setParameter(Map map) {
    parameter = map;
  }

  /**
   * 返回params.
   *
   * @return Map
   */
  public Map getParameter() {
    return parameter;
  }

  /**
   * 设置resultSet.
   *
   * @param rs Map[]
   */
  public void setResultSets(Map[] rs) {
    resultSets = rs;
  }

  /**
   * 返回所有result set.
   *
   * @return Map[]
   */
  public Map[] getResultSet() {
    return resultSets;
  }

  /**
   * Builds a new map on each call, keyed by data set name. The values are RSDResultSet handles
   * that load lazily through the loader, not java.sql.ResultSet objects. An empty map comes back
   * when the set has no data set info.
   */
  public Map getResultSet(int rptSetIndex) {
    Vector dsInfo = getDataSetInfos(rptSetIndex);
    Map ret = new HashMap();
    String name;

    //-- always return a new resultSet.
    for (int i = 0; dsInfo != null && i < dsInfo.size(); i++) {
      name = (String)dsInfo.elementAt(i);
      ret.put(name, new RSDResultSet(loader, rptSetIndex, name));
    }

    return ret;
  }

  /**
   * 设置bind info
   *
   * @param bindInfos Map[]
   */
  public void setBindInfos(Map[] bindInfos) {
    this.bindInfos = bindInfos;
  }

  /**
   * 返回bind infos.
   *
   * @return Map[]
   */
  public Map[] getBindInfos() {
    return bindInfos;
  }

  /***********************************************************************
   * 以下函数用来区分rpset的顺着为property的，在解析rsd的时候用   *
   ***********************************************************************/

  /**
   * 设置第index个的rptSet name
   *
   * @param rptSetName String
   * @param index int
   */
  public void setRptSetName(String rptSetName, int index) {
    rptSetNames[index] = rptSetName;
  }

  public void setRptSet(JetRptReportSet set, int index) {
    rptSets[index] = set;
  }

  /**
   * 设置第index个rpt info
   *
   * @param info Map
   * @param index int
   */
  public void setReportInfo(Map info, int index) {
    reportInfos[index] = info;
  }

  /**
   * 设置第index个的dataSet info.
   *
   * @param info Vector
   * @param index int
   */
  public void setDataSetInfo(Vector info, int index) {
    dataSetInfos[index] = info;
  }

  /**
   * 设置第index个的resultSet
   *
   * @param rs Map
   * @param index int
   */
  public void setResultSet(Map rs, int index) {
    resultSets[index] = rs;
  }

  /**
   * 设置第index个的bind info
   *
   * @param info Map
   * @param index int
   */
  public void setBindInfo(Map info, int index) {
    bindInfos[index] = info;
  }

  /**
   * 获得指定rptSet下面每个dataSet的bind info
   *
   * @param rptSetIndex int
	 * @return Map
   */
  public Map getBindInfos(int rptSetIndex) {
  	// The data set names come from the loader.
  	Vector dsInfo = getDataSetInfos(rptSetIndex);
  	Map ret = new HashMap();
  	String name;

  	// When a VersionException occurs partway through, the map built so far is returned, so some
  	// data sets may be missing.
  	try {
  		for (int i = 0; dsInfo != null && i < dsInfo.size(); i++) {
  			name = (String)dsInfo.elementAt(i);
  			ret.put(name, (rptSetIndex == 0)?loader.getBindInfo(rptSetIndex, name):loader.getBindInfo(rptSetIndex, name));
      }
    } catch (VersionException ex) {
			if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }

    return ret;
  }

  /**
   * 获得index索引下的rptset,rptinfo,dsInfo,bind信息
   *
   * @param rptSetIndex int
   * @return RSDInfoForSingleRptSet
   */
  public RSDInfoForSingleRptSet getRSDInfoForRptSet(int rptSetIndex) {
  	// Everything here comes from the loader, not from the arrays kept on this object.
  	if(JRLog.isTrace(6)) JRLog.trace(6, "RSDInfo.getRSDInfoForRptSet..., index: "+rptSetIndex);
		JetRptReportSet reportSet = null;
  	Map rptInfo = null;
  	Vector dsInfo = null;
    Map bindInfo = null;
  	Map rs = null;
  	String name;

  	try {
  		reportSet = loader.getReportSet(rptSetIndex);
  		rptInfo = loader.getRptInfo(rptSetIndex);
  		dsInfo = loader.getDataSetInfo(rptSetIndex);
      // rs and bindInfo stay null when the set has no data sets. On a VersionException, values
      // already loaded are kept and the rest stay null.
      if (dsInfo != null && !dsInfo.isEmpty()) {
        rs = new HashMap();
        bindInfo = new HashMap();
        for (int i = 0; i < dsInfo.size(); i++) {
          name = (String)dsInfo.elementAt(i);
          rs.put(name, new RSDResultSet(loader, rptSetIndex, name));
          bindInfo.put(name, loader.getBindInfo(rptSetIndex, name));
        }
      }
    } catch (VersionException ex) {
			if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
    }

    // Apart from dsInfo, this trace prints the fields of this object, not the values just loaded.
    if(JRLog.isTrace(6)){
    	JRLog.trace(6, "rptSetNames: "+Tools.toString(rptSetNames)+" rptSets: "+Tools.toString(rptSets)+" rptInfos: "+Tools.toString(reportInfos)
    			+" dataSetInfo: "+Tools.toString(dsInfo)+" resultSets: "+Tools.toString(resultSets)+" bindInfo: "+Tools.toString(bindInfos));
    }

    // The set name is passed as null, so getRptSetName on the result returns null.
    return new RSDInfoForSingleRptSet(null, reportSet, rptInfo, dsInfo, rs, bindInfo);
  }

	/**
	 * 设置所有res的图片mapping, 不是整个rc的.
	 *
	 * @param table Hashtable
	 */
	public void setImgMappingTable(Hashtable table) {
		imgMappingTable = table;
	}

	/**
	 * 获得所有res的图片mapping, 不是整个rc的.
	 *
	 * @return Hashtable
	 */
	public Hashtable getImgMappingTable() {
		return imgMappingTable;
	}

  /**
   * Arguments go to IndexOfParentIndex by position: viewName lands in its dataSetName slot and
   * dataSetName in its bindName slot. getIndexInfo hands them on in that same order.
   */
  public void addIndexOfParentIndex(int rptSetIndex, String rptUUID, String viewName, String dataSetName, int parentIndex) {
    if(indexOfParentIndexes == null){
      indexOfParentIndexes = new Vector();
    }
    indexOfParentIndexes.addElement(new IndexOfParentIndex(rptSetIndex, rptUUID, viewName, dataSetName, parentIndex));
  }

  /**
   * Returns -1 when the loader throws VersionException.
   */
  public int getIndex(int rptSetIndex, String rptUUID, String viewName, String dataSetName, String parentViewName){
  	try{
  		return loader.getIndex(rptSetIndex, rptUUID, viewName, dataSetName, parentViewName);
    }catch(VersionException ex){
			if (JRLog.isError(2)){
        JRLog.error(2, ex);
      }

    	return -1;
    }
  }

  /**
   * Returns null if nothing was added. Otherwise it returns a new Vector of RSDRptInfo in
   * insertion order.
   */
  public Vector getIndexInfo(){
    if(indexOfParentIndexes == null) return null;
    Vector ret = new Vector(indexOfParentIndexes.size());
    for(int i = 0; i < indexOfParentIndexes.size(); i++){
    	IndexOfParentIndex iopi = (IndexOfParentIndex)indexOfParentIndexes.elementAt(i);
    	ret.addElement(new RSDRptInfo(iopi.getRptSetIndex(), iopi.getRptName(), iopi.getDataSetName(), iopi.getBindName(), iopi.getParentIndex()));
    }

    return ret;
  }

  /**
   * Holds the values of one addIndexOfParentIndex call; they are set only in the constructor.
   */
  private class IndexOfParentIndex {
  	private int rptSetIndex = -1;
    private String rptName = null;
    private String dataSetName = null;
    private String bindName = null;
  	private int parentIndex = -1;

    private IndexOfParentIndex(int rptSetIndex, String rptName, String dataSetName, String bindName, int parentIndex){
    	this.rptSetIndex = rptSetIndex;
      this.rptName = rptName;
      this.dataSetName = dataSetName;
      this.bindName = bindName;
      this.parentIndex = parentIndex;
    }

    private int getRptSetIndex(){
    	return rptSetIndex;
    }

    private String getRptName(){
      return rptName;
    }

    private String getDataSetName(){
      return dataSetName;
    }

    private String getBindName(){
      return bindName;
    }

  	private int getParentIndex(){
  		return parentIndex;
  	}
  }

  private JFieldValueNLSManager nlsManager = null;

	private Map[] clsInfos; // all CLSInfo

  public void setUserId(String userId){
    this.userId = userId;
  }

  public String getUserId(){
    return userId;
  }

  // --------------------------------------------------- locale -------------------------
  public void setLocale(Locale locale){
    this.locale = locale;
  }

  public Locale getLocale(){
    return locale;
  }

  /**
   * Entries are kept per report, then per view. A repeated call for the same pair overwrites the
   * earlier flag.
   */
  public void setHighPrecision(String rptName, String viewName, boolean highPrecision){
    if(JRLog.isTrace(6)){
      JRLog.trace(6, "RSDInfo.setHighPrecision()..., rptName: "+rptName+" viewName: "+viewName+" precision: "+highPrecision);
    }
    if(highPrecisions == null) highPrecisions = new HashMap();
    Map viewHighPrecisions = (Map)highPrecisions.get(rptName);
    if(viewHighPrecisions == null){
      viewHighPrecisions = new HashMap();
      highPrecisions.put(rptName, viewHighPrecisions);
    }
    viewHighPrecisions.put(viewName, highPrecision);
  }

  public boolean isHighPrecision(String rptName, String viewName) throws JRScheduleException{
    if(JRLog.isTrace(6)){
      JRLog.trace(6, "RSDInfo.isHighPrecision()..., rptName: "+rptName+" viewName: "+viewName);
    }
    boolean isHighPrecision = false;
    // A missing entry at any level throws instead of defaulting to false, so setHighPrecision must
    // come first for each report and view.
    if(highPrecisions == null) throw new JRScheduleException();
    Map viewHighPrecisions = (Map)highPrecisions.get(rptName);
    if(viewHighPrecisions == null) throw new JRScheduleException();

    Boolean v = (Boolean)viewHighPrecisions.get(viewName);
    if(v == null) throw new JRScheduleException();
    else isHighPrecision = v.booleanValue();

    return isHighPrecision;
  }

  // --------------------------------------------------- nls manager -------------------------
	public void setNLSManager(JFieldValueNLSManager manager){
		nlsManager = manager;
	}

	public JFieldValueNLSManager getNLSManager(){
		// When no manager has been set, this asks the universe for one in the current locale, so
		// the universe must already be set.
		return (nlsManager == null)?getUniverse().getNLSManager(getLocale()):nlsManager;
	}

	// --------------------------------------------- cls -------------------------
	/**
	 * set CLSInfo of all reports.
	 *
	 * @param map Map[]
	 */
	public void setCLSInfos(Map[] map) {
		clsInfos = map;
	}

	/**
	 * get CLSInfo(s) of all report sets.
	 *
	 * @return Map[]
	 */
	public Map[] getCLSInfo() {
		return clsInfos;
	}

	/**
	 * set CLSInfo of all reports in a report set.
	 *
	 * @param map Map
	 * @param index int
	 */
	public void setCLSInfo(Map map, int index) {
		clsInfos[index] = map;
	}

	/**
	 * get CLSInfo of report.
	 *
	 * @param index int
	 * @param reportId String
	 * @return CLSInfo
	 */
	public CLSInfo getCLSInfo(int index, String reportId) {
		// clsInfos must have been allocated by setRptSetSize or setCLSInfos. Returns null when the
		// set has no CLS map.
		Map map = clsInfos[index];
		if (map == null) {
			return null;
		}
		return (CLSInfo)map.get(reportId);
	}

  private HashMap deniedBlNames; // HashMap<Integer, HashMap<KeyBusinessLogic, ArrayList<String>>>

	/**
	 * 设置view拒绝显示的business logic.
	 *
	 * @param rptSetIndex int
	 * @param rptName String
	 * @param viewName String
	 * @param blNames String[]
	 */
	public void setDeniedBLNames(int rptSetIndex, String rptName, String viewName, String[] blNames) {
    // Stored as rptSetIndex, then (report, view) key, then a list of names.
    if (deniedBlNames == null) deniedBlNames = new HashMap();

    // get denied bl with report set index as the key.
    Integer key0 = new Integer(rptSetIndex);
    HashMap deniedBusinessLogics = (HashMap)deniedBlNames.get(key0);
    if(deniedBusinessLogics == null){
      deniedBusinessLogics = new HashMap();
      deniedBlNames.put(key0, deniedBusinessLogics);
    }

    // get list of denied blNames with key1.
    KeyBusinessLogic key1 = new KeyBusinessLogic(rptName, viewName);
    ArrayList al = (ArrayList)deniedBusinessLogics.get(key1);
    // The list entry is created even when blNames is null or empty, so getExistBLKeys reports the
    // key. getDeniedBLNames still returns null for it.
    if(al == null){
      al = new ArrayList();
      deniedBusinessLogics.put(key1, al);
    }

		if (blNames != null && blNames.length > 0) {
      // add names to arrayList, skipping names already present.
			for (int i = 0; i < blNames.length; i++) if(!al.contains(blNames[i])) al.add(blNames[i]);
		}
	}

	/**
	 * 获得view拒绝显示的business logic
	 *
	 * @param rptSetIndex int
	 * @param rptName String
	 * @param viewName String
	 * @return String[]
	 */
	public String[] getDeniedBLNames(int rptSetIndex, String rptName, String viewName) {
    // When a loader is present, only the loader answers. Names stored through setDeniedBLNames are
    // ignored, and a VersionException yields null.
    if (loader != null) {
      try {
        return loader.getBLPermissions(rptSetIndex, rptName, viewName);
      } catch (VersionException ex) {
        if (JRLog.isTrace(4)) {
          JRLog.trace(4, ex);
        }

        return null;
      }
    } else {
	    if(deniedBlNames == null) return null;

	    // process index.
	    Integer key0 = new Integer(rptSetIndex);
	    if(!deniedBlNames.containsKey(key0)) return null;

	    HashMap deniedBusinessLogics = (HashMap)deniedBlNames.get(key0);
	    if(deniedBusinessLogics == null || deniedBusinessLogics.isEmpty()) return null;

	    // process report name and the view name.
	    KeyBusinessLogic key1 = new KeyBusinessLogic(rptName, viewName);
	    if(!deniedBusinessLogics.containsKey(key1)) return null;

	    ArrayList denieds = (ArrayList)deniedBusinessLogics.get(key1);

	    // An empty list is reported as null, not as an empty array.
	    return (denieds == null || denieds.isEmpty())?null:(String[])denieds.toArray(new String[0]);
    }
	}

  /**
   * Reads only the local map, even when a loader is present. Returns a copied list of
   * KeyBusinessLogic keys, or null when there are none.
   */
  public List getExistBLKeys(int index){
  	if(deniedBlNames == null) return null;
    Integer key0 = new Integer(index);
    if(!deniedBlNames.containsKey(key0)) return null;
    HashMap deniedBusinessLogics = (HashMap)deniedBlNames.get(key0);
    return (deniedBusinessLogics == null || deniedBusinessLogics.isEmpty())?null:new ArrayList(deniedBusinessLogics.keySet());
  }

	/**
	 * @param reportId
	 * @param viewName
	 * @param pictureNames
	 */
	public void setPictureNames(String reportId, String viewName, List pictureNames) {
    // A null list is ignored, so passing null does not remove an earlier entry.
    if(pictureNames == null) return;
    if(this.pictureNames == null){
      this.pictureNames = new HashMap();
    }

    Map viewPics = (Map)this.pictureNames.get(reportId);
    if(viewPics == null){
      viewPics = new HashMap();
      this.pictureNames.put(reportId, viewPics);
    }

    viewPics.put(viewName, pictureNames);
  }

  /**
   *
   * @param reportId
   * @param viewName
   * @return
   */
  public List getPictureNames(String reportId, String viewName) {
    if(pictureNames == null) return null;
    Map viewPics = (Map)pictureNames.get(reportId);
    if(viewPics == null) return null;
    return (List)viewPics.get(viewName);
  }

	public void setParameterFormNames(int rptSetIndex, String rptName, String[] parameterFormNames){
		if(this.parameterFormNames == null) this.parameterFormNames = new HashMap();
		// Lookups build a fresh KeyReport, so they depend on its value-based equals and hashCode.
		this.parameterFormNames.put(new KeyReport(rptSetIndex, rptName), parameterFormNames);
	}

	public String[] getParameterFormNames(int rptSetIndex, String rptName){
		return (parameterFormNames == null)?null:(String[])parameterFormNames.get(new KeyReport(rptSetIndex, rptName));
	}

	public void setParameterFormValue(int rptSetIndex, String rptName, String parameterFormName, String parameterName, String[] values){
		if(parameterFormValues == null) parameterFormValues = new HashMap();
		KeyParamFormParameter key = new KeyParamFormParameter(rptSetIndex, rptName, parameterFormName, parameterName);
		// A later call with the same four names replaces the earlier values.
		parameterFormValues.put(key, values);
	}

	public String[] getParameterFormValue(int rptSetIndex, String rptName, String parameterFormName, String parameterName){
		return (parameterFormValues == null)?null:(String[])parameterFormValues.get(new KeyParamFormParameter(rptSetIndex, rptName, parameterFormName, parameterName));
	}

	public void setFilterControlNames(int rptSetIndex, String rptName, String[] filterControlNames){
		if(this.filterControlNames == null) this.filterControlNames = new HashMap();
		this.filterControlNames.put(new KeyReport(rptSetIndex, rptName), filterControlNames);
	}

	public String[] getFilterControlNames(int rptSetIndex, String rptName){
		return (filterControlNames == null)?null:(String[])filterControlNames.get(new KeyReport(rptSetIndex, rptName));
	}

	public void setFilterControlValue(int rptSetIndex, String rptName, String filterControlName, IOnScreenFilterValue value){
		if(filterControlValues == null) filterControlValues = new HashMap();
		KeyFilterControl key = new KeyFilterControl(rptSetIndex, rptName, filterControlName);
		filterControlValues.put(key, value);
	}

	public IOnScreenFilterValue getFilterControlValue(int rptSetIndex, String rptName, String filterControlName){
		return (filterControlValues == null)?null:(IOnScreenFilterValue)filterControlValues.get(new KeyFilterControl(rptSetIndex, rptName, filterControlName));
	}

	/**
	 *
	 * @param imgResId String
	 */
	public void setImgResourceId(String imgResId) {
		imgResourceId = imgResId;
	}

	/**
	 *
	 * @return String
	 */
	public String getImgResourceId() {
		return imgResourceId;
	}

	/**
	 * @param param NLSApplyParam
	 */
	public void setNLSApplyParam(NLSApplyParam param) {
		nlsApplyParam = param;
	}

	/**
	 *
	 * @return NLSApplyParam
	 */
	public NLSApplyParam getNLSApplyParam() {
		return nlsApplyParam;
	}

	/**
	 * Clears the maps in place before dropping them, so anyone else holding one sees it emptied.
	 */
	public void clearMem(){
		Tools.logTrace(6, "RSDInfo.clearMem()...");
		if(parameter != null){
			parameter.clear();
			parameter = null;
		}

		mainReportSet = null;

		if(mainRptInfo != null){
			mainRptInfo.clear();
			mainRptInfo = null;
		}

		if(indexOfParentIndexes != null){
			indexOfParentIndexes.clear();
			indexOfParentIndexes = null;
		}

		if(pictureNames != null){
			pictureNames.clear();
			pictureNames = null;
		}

		if(parameterFormNames != null){
			parameterFormNames.clear();
			parameterFormNames = null;
		}

		if(parameterFormValues != null){
			parameterFormValues.clear();
			parameterFormValues = null;
		}

		if(deniedBlNames != null){
			// The inner lists are cleared before their maps, so lists still referenced elsewhere
			// are emptied too.
			if(!deniedBlNames.isEmpty()){
				Collection values = deniedBlNames.values();
				if(!values.isEmpty()){
					HashMap denieds;
					for(Iterator iter = values.iterator(); iter.hasNext();){
						denieds = (HashMap)iter.next();
						if(!denieds.isEmpty()){
							ArrayList al;
							for(Iterator iter1 = denieds.values().iterator(); iter1.hasNext();){
								al = (ArrayList)iter1.next();
								if(al != null && !al.isEmpty()) al.clear();
							}
							denieds.clear();
						}
					}
				}
				deniedBlNames.clear();
			}
			deniedBlNames = null;
		}

		// With a loader, releasing data is left to loader.clear(). The resultSets array is only
		// walked when there is no loader.
		if(loader != null){
			if(JRLog.isTrace(6)) JRLog.trace(6, "clear rsd loader: "+loader);
			try{
				loader.clear();
      }catch(IOException ex){
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, ex);
				}
      }catch(OutOfSpaceException ex){
        if (JRLog.isTrace(5)) {
					JRLog.trace(5, ex);
				}
			}
		}else{
	  	Tools.logTrace(6, "for save, free resultSet");
			if(resultSets != null){
				for(int i = 0; i < resultSets.length; i++){
					if(resultSets[i] != null){
						for(Iterator iter = resultSets[i].values().iterator(); iter.hasNext();){
							// Without a loader, every value in resultSets must be a
							// java.sql.ResultSet; any other type fails this cast.
							ResultSet resultSet = (ResultSet)iter.next();

							// for saving using, we have to close the resultSets.
							try{
								// A failed close is logged at trace level, and the loop goes on to
								// the remaining result sets.
								resultSet.close();
              }catch(SQLException ex){
                if (JRLog.isTrace(5)) {
									JRLog.trace(5, ex);
								}
              }
						}
					}
				}
			}
		}

		Tools.logTrace(6, "End of RSDInfo.clearMem().");
	}

	/**
	 * Each key type lives in its own map (KeyReport in the name maps, the subclasses in the value
	 * maps), so base and subclass keys are never compared with each other.
	 */
	private class KeyReport{
		protected int rptSetIndex;
		protected String reportId;

		private KeyReport(int rptSetIndex, String reportId){
			this.rptSetIndex = rptSetIndex;
			this.reportId = reportId;
		}

		public boolean equals(Object obj){
		    if (obj == this) return true;

		    if (!(obj instanceof KeyReport)) return false;

		    KeyReport key = (KeyReport)obj;

		    boolean eq = (rptSetIndex == key.rptSetIndex);
		    // reportId is compared by value, and two null ids are equal.
		    eq &= (reportId == null)? (key.reportId == null):(reportId.equals(key.reportId));

		    return eq;
		}

	    public int hashCode(){
	    	int hc = rptSetIndex;
	    	// Example: rptSetIndex 2 with a null reportId gives 2*31+0 = 62.
	    	hc = hc * 31 + ((reportId == null)?0:reportId.hashCode());

	    	return hc;
		}
	}

	private class KeyParamFormParameter extends KeyReport{
		private String parameterFormName;
		private String parameterName;

		private KeyParamFormParameter(int rptSetIndex, String reportId, String parameterFormName, String parameterName){
			super(rptSetIndex, reportId);
			this.parameterFormName = parameterFormName;
			this.parameterName = parameterName;
		}

		public boolean equals(Object obj){
			if (obj == this) return true;

		    // Requires the same subclass, so a plain KeyReport never equals one of these keys.
		    if (!(obj instanceof KeyParamFormParameter)) return false;

		    KeyParamFormParameter key = (KeyParamFormParameter)obj;
		    boolean eq = super.equals(key);
		    eq &= (parameterFormName == null)? (key.parameterFormName == null):(parameterFormName.equals(key.parameterFormName));
		    eq &= (parameterName == null)? (key.parameterName == null):(parameterName.equals(key.parameterName));
		    return eq;
		}

		public int hashCode(){
			int hc = super.hashCode();
			hc = hc * 31 + ((parameterFormName == null)?0:parameterFormName.hashCode());
			// Example: the base hash 62 with both names null gives 62*31*31 = 59582.
			hc = hc * 31 + ((parameterName == null)?0:parameterName.hashCode());

			return hc;
		}
	}

	private class KeyFilterControl extends KeyReport{
		private String filterName;

		private KeyFilterControl(int rptSetIndex, String reportId, String filterName){
			super(rptSetIndex, reportId);
			this.filterName = filterName;
		}

		public boolean equals(Object obj){
			if (obj == this) return true;

		    // Requires the same subclass; the filter name is compared by value, and null equals
		    // null.
		    if (!(obj instanceof KeyFilterControl)) return false;

		    KeyFilterControl key = (KeyFilterControl)obj;
		    boolean eq = super.equals(key);
		    eq &= (filterName == null)? (key.filterName == null):(filterName.equals(key.filterName));

		    return eq;
		}

		public int hashCode(){
			int hc = super.hashCode();
			hc = hc * 31 + ((filterName == null)?0:filterName.hashCode());

			return hc;
		}
	}
}
