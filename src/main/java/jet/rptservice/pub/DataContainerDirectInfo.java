/*
 * Collects, for one report data container identified by its instance name, the settings and field
 * references that objects reading that container's data register on it. Scalar settings such as
 * data source, query and dataset names, dataset type and scope are held as plain fields. Mapping
 * names, group info, chart names, query-info tables, parameter names and crosstab formulas build
 * up in Vectors and Hashtables through add methods, several of which upper-case and de-duplicate
 * their input. mergeInfo folds another instance's collections into this one, getBasedInfo copies
 * its scalar settings, and clone builds a copy from the instance name plus mergeInfo. Most getters
 * hand out the live collections, so changes a caller makes show up here.
 */
package jet.rptservice.pub;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.rptengine.RptFilterInfoContainer;
import jet.universe.tools.QueryInfo;

public class DataContainerDirectInfo {

  private String instName = null;

  /**
   * Codes stored in dataSetType; a new instance starts at DATASET_UNKNOWN (-1) until
   * setDataSetType is called.
   */
  public static int DATASET_UNKNOWN = -1;
  public static int DATASET_QUERY = 1;
  public static int DATASET_ONDEMOND_QUERY = 4;
  public static int DATASET_HDS = 3;

  private int dataSetType = DATASET_UNKNOWN;

  private String dataSourceName = null;
  private String queryName = null;
  private String blName = null;
  private String dataSetName = null;

  /**
   * Has no initializer, so it reads 0 until setScopeType or getBasedInfo assigns it.
   */
  private int scopeType;

  /**
   * Left null until set or until mergeInfo meets a non-null source list, so callers of
   * getSubRptInstNames and getSubCols must handle null.
   */
  private Vector subRptInstNames = null;
  private Vector subCols = null;

  /**
   * Maps each mapping name to a Vector of MappingNamesourceDesc entries; addHtMappingNameDescs
   * creates the Vector on first use, so names added through it always have at least one desc.
   */
  private Hashtable mappingNameDescs = new Hashtable();

  private Vector pNameInParamLink = null;

  private Vector specialDealObjInstNames = new Vector();

  /**
   * Group name to Vector of objects, filled through addToVectorMap during mergeInfo and otherwise
   * reached through the live table from getBuildGroupInfoObjects.
   */
  private Hashtable buildGroupInfoObjects = new Hashtable();

  private boolean hasSpecFldsForTotal = false;

  private boolean isParallel = false;

  private RptFilterInfoContainer filterContainer = null;

  /**
   * Values are either a Vector or an Object array whose first two slots are used, as stored by
   * addHtKeyToSpecMappNameSourceDescs.
   */
  private Hashtable keyToSpecMappNameSourceDescs = new Hashtable();

  private boolean underDetailPanelSupressed = false;

  public static String strDelim = "&";
  public static String CHART_SERIES_NAME = "ChartSeriesName";
  public static String CHART_CATEGORY_NAME = "ChartCategoryName";
  public static String CHART_VALUE = "ChartValue";
  public static String CHART_UNIQUEKEY = "ChartUniqueKey";
  public static String CHART_CONDITION_SINGLE_COLOR_OTHERFIELD = "ChartConditionColorOtherField";
  public static String SORTBY_FIELDS = "SortByFlds";

  public static String HMCHART_SIZEBYSUMMARY = "HMChartSizeBySummary";
  public static String HMCHART_COLORBYSUMMARY = "HMChartColorBySummary";
  public static String HMChart_CUSSHOWFIELDS = "HMChartCusShowFields";

// motion chart 相关属性
  public static String CHART_MOTION_NAME = "ChartMotionName";
  public static String CHART_MOTION_SORTBY = "ChartMotionSortBy";
  public static String CHART_SERIES_SORTBY = "ChartSeriesSortBy";
  public static String CHART_CATEGORY_SORTBY = "ChartCategorySortBy";

  public static String CROSSTAB_COL_SORTBY = "CrosstabColSortBy";
  public static String CROSSTAB_ROW_SORTBY = "CrosstabRowSortBy";

  public static String LINKREPORT_LINKURL_MAIN_COLNAME = "LinkReport&URLMainColName";
  public static String LINKREPORT_SUB_COLNAME = "LinkReportSubColName";
  
  public static String CHART_ORG_PARENT_COLNAME = "ChartOrgParentColName";
  public static String CHART_ORG_CHILD_COLNAME = "ChartOrgChildColName";

  public static String BOUNDFIELDNAMES = "BoundFieldNames";

  public DataContainerDirectInfo() {}
  
  /**
   * 根据自身创建一个拷贝，内部实现为调用DataContainerDirectInfo.clone()；
   * @return 返回创建的实例，该实例为DataContainerDirectInfo类型；
   */
  public DataContainerDirectInfo cloneIt(){        
      return (DataContainerDirectInfo)clone();
  }

  /**
   * 根据自身创建一个拷贝，等同于DataContainerDirectInfo.cloneIt()；
   * 新对象使用相同的实例名创建，并通过mergeInfo(DataContainerDirectInfo)合并原对象的集合信息；
   * @return 新创建的对象；
   */
  @Override
  public Object clone(){
    // Only instName is passed on here. mergeInfo then copies the collections and ORs in
    // hasSpecFldsForTotal and isParallel. dataSetType, the name fields, scopeType, filterContainer
    // and underDetailPanelSupressed keep their defaults in the copy unless getBasedInfo is also
    // called on it.
    DataContainerDirectInfo dataContainerDirectInfo = new DataContainerDirectInfo(this.instName);
    dataContainerDirectInfo.mergeInfo(this);
    return dataContainerDirectInfo;
  }
  
  /**
   * Copies the scalar settings of the given instance over this one's and leaves every collection
   * untouched; together with mergeInfo it carries over both kinds of data.
   */
  protected void getBasedInfo(DataContainerDirectInfo dataContainerDirectInfo){
    this.instName = dataContainerDirectInfo.instName;
    this.dataSetType = dataContainerDirectInfo.dataSetType;    
    this.dataSourceName = dataContainerDirectInfo.dataSourceName;
    this.queryName = dataContainerDirectInfo.queryName;
    this.blName = dataContainerDirectInfo.blName;
    this.dataSetName = dataContainerDirectInfo.dataSetName;    
    
    this.scopeType = dataContainerDirectInfo.scopeType;
    
    this.isParallel = dataContainerDirectInfo.isParallel;

    this.hasSpecFldsForTotal = dataContainerDirectInfo.hasSpecFldsForTotal;

    // When the source has no filter container, this instance keeps the filter container it already
    // had instead of being reset to null; otherwise it receives the source's cloneIt() result
    // rather than the same object.
    if (dataContainerDirectInfo.filterContainer != null) {
      this.filterContainer = dataContainerDirectInfo.filterContainer.cloneIt();
    }

    underDetailPanelSupressed = dataContainerDirectInfo.underDetailPanelSupressed;
  }

  /**
   * Appends the other instance's collected data to this one without removing anything already
   * here. List-valued collections are extended with addAll, so an element present on both sides
   * ends up twice. Maps whose values are Vectors are rebuilt entry by entry through the add
   * helpers, so this instance gets its own Vectors while the elements inside them are shared.
   * Scalar settings are not touched apart from the two flags, which are ORed.
   */
  public void mergeInfo(DataContainerDirectInfo dataContainerDirectInfo){
    if(dataContainerDirectInfo.subRptInstNames != null){
      // Lazy creation keeps a null list null when the source has nothing to contribute.
      if(this.subRptInstNames == null){
        this.subRptInstNames = new Vector();
      }
      this.subRptInstNames.addAll(dataContainerDirectInfo.subRptInstNames);
    }

    if(dataContainerDirectInfo.subCols != null){
      if(this.subCols == null){
        this.subCols = new Vector();
      }
      this.subCols.addAll(dataContainerDirectInfo.subCols);
    }

    // Re-adding each desc through addHtMappingNameDescs gives this instance its own per-name
    // Vector; a name present on both sides gets the source's descs appended after its own.
    Enumeration enu = dataContainerDirectInfo.mappingNameDescs.keys();
    while(enu.hasMoreElements()){
      String mappingName = (String)enu.nextElement();
      Vector mappingNamesourceDescs = (Vector)dataContainerDirectInfo.mappingNameDescs.get(mappingName);
      Iterator iter = mappingNamesourceDescs.iterator();
      while(iter.hasNext()){
        MappingNamesourceDesc mnsd = (MappingNamesourceDesc)iter.next();
        this.addHtMappingNameDescs(mappingName, mnsd);
      }
    }

    if(dataContainerDirectInfo.pNameInParamLink != null){
      if(this.pNameInParamLink == null){
        this.pNameInParamLink = new Vector();
      }
      this.pNameInParamLink.addAll(dataContainerDirectInfo.pNameInParamLink);
    }

    if(dataContainerDirectInfo.specialDealObjInstNames != null){
      if(this.specialDealObjInstNames == null){
        this.specialDealObjInstNames = new Vector();
      }
      this.specialDealObjInstNames.addAll(dataContainerDirectInfo.specialDealObjInstNames);
    }

    if(dataContainerDirectInfo.buildGroupInfoObjects != null){
      if(this.buildGroupInfoObjects == null){
        this.buildGroupInfoObjects = new Hashtable();
      }
      Enumeration enu1 = dataContainerDirectInfo.buildGroupInfoObjects.keys();
      while(enu1.hasMoreElements()){
        String groupName = (String)enu1.nextElement();
        Vector vector = (Vector)dataContainerDirectInfo.buildGroupInfoObjects.get(groupName);
        for(int i = 0; i < vector.size(); i++){
          addToVectorMap(this.buildGroupInfoObjects, groupName, vector.elementAt(i));
        }

      }
    }

    // ORed so a flag set on either side stays set; merging never clears it.
    this.hasSpecFldsForTotal = this.hasSpecFldsForTotal || dataContainerDirectInfo.hasSpecFldsForTotal;

    this.isParallel = this.isParallel || dataContainerDirectInfo.isParallel;

    if(dataContainerDirectInfo.keyToSpecMappNameSourceDescs != null){
      if(this.keyToSpecMappNameSourceDescs == null){
        this.keyToSpecMappNameSourceDescs = new Hashtable();
      }
      Enumeration enu1 = dataContainerDirectInfo.keyToSpecMappNameSourceDescs.keys();
      while(enu1.hasMoreElements()){
        String key = (String)enu1.nextElement();
        // The helper copies each value (a Vector clone or a new two-slot array), so later edits to
        // the source's values don't reach this table.
        this.addHtKeyToSpecMappNameSourceDescs(key,
            dataContainerDirectInfo.keyToSpecMappNameSourceDescs.get(key));
      }
    }

    if(dataContainerDirectInfo.mappingNamesInChart != null){
      if(this.mappingNamesInChart == null){
        this.mappingNamesInChart = new Vector();
      }
      this.mappingNamesInChart.addAll(dataContainerDirectInfo.mappingNamesInChart);
    }

    if(dataContainerDirectInfo.queryInfoWithMappingName != null){
      if(this.queryInfoWithMappingName == null){
        this.queryInfoWithMappingName = new Hashtable();
      }

      // Each value is a two-slot Hashtable array, and the slot index j is passed as fieldsType;
      // this lines up with TYPE_DBFIELD (0) and TYPE_FORMULA (1), so database fields and formulas
      // land back in the same slots.
      Enumeration enu1 = dataContainerDirectInfo.queryInfoWithMappingName.keys();
      while(enu1.hasMoreElements()){
        QueryInfo queryInfo = (QueryInfo)enu1.nextElement();
        Hashtable[] htArr = (Hashtable[])dataContainerDirectInfo.queryInfoWithMappingName.get(queryInfo);
        for(int j = 0; j < htArr.length; j++){
          Hashtable ht = htArr[j];
          Enumeration enu2 = ht.keys();
          while(enu2.hasMoreElements()){
            String mappingName = (String)enu2.nextElement();
            Vector vector = (Vector)ht.get(mappingName);
            Iterator iter = vector.iterator();
            while(iter.hasNext()){
              MappingNamesourceDesc mnsd = (MappingNamesourceDesc)iter.next();
              this.addMappingNameWithQueryInfo(mappingName, mnsd, queryInfo, j);
            }
          }
        }
      }
    }

    if(dataContainerDirectInfo.paramsHasDataProvider != null){
      if(this.paramsHasDataProvider == null){
        this.paramsHasDataProvider = new Vector();
      }
      this.paramsHasDataProvider.addAll(dataContainerDirectInfo.paramsHasDataProvider);
    }

    if(dataContainerDirectInfo.mappingNameDescsCrosstabFmls != null){
      if(this.mappingNameDescsCrosstabFmls == null){
        this.mappingNameDescsCrosstabFmls = new Hashtable();
      }
      // putAll replaces any entry this instance already has under the same key with the source's
      // value.
      this.mappingNameDescsCrosstabFmls.putAll(dataContainerDirectInfo.mappingNameDescsCrosstabFmls);
    }

    if(dataContainerDirectInfo.fieldToCrosstabFormula != null){
      if(this.fieldToCrosstabFormula == null){
        this.fieldToCrosstabFormula = new Hashtable();
      }

      Enumeration enu1 = dataContainerDirectInfo.fieldToCrosstabFormula.keys();
      while(enu1.hasMoreElements()){
        String mappingName = (String)enu1.nextElement();
        Vector[] vectors = (Vector[])dataContainerDirectInfo.fieldToCrosstabFormula.get(mappingName);

        // vectors.clone() copies only the two-slot array, so the Vectors inside it are shared with
        // the source, and the source's array replaces any array already stored here for that
        // field.
        this.fieldToCrosstabFormula.put(mappingName,vectors.clone());
      }
    }

    if(dataContainerDirectInfo.otherQueryInfos != null){
      if(this.otherQueryInfos == null){
        this.otherQueryInfos = new Vector();
      }

      this.otherQueryInfos.addAll(dataContainerDirectInfo.otherQueryInfos);
    }

  }


	/**
	 * Appends mnsd to the Vector kept under key and creates and registers that Vector on first
	 * use. The key is used as given, not upper-cased, and duplicate descs are not filtered.
	 */
	public void addHtMappingNameDescs(String key, MappingNamesourceDesc mnsd) {
		Vector vector = (Vector)this.mappingNameDescs.get(key);
		if (vector == null) {
			vector = new Vector();
			this.mappingNameDescs.put(key, vector);
		}
		vector.addElement(mnsd);
	}
	
	/**
	 * Same get-or-create-then-append pattern as addHtMappingNameDescs, applied to any Hashtable of
	 * Vectors.
	 */
	private void addToVectorMap(Hashtable vectorMap, String key, Object obj){
	    Vector vector = (Vector)vectorMap.get(key);
	    if(vector == null){
	      vector = new Vector();
	      vectorMap.put(key, vector);
	    }

	    vector.addElement(obj);
	}
	
/**
 * A Vector value is stored as its clone. Any other value is cast to Object[] and only its first
 * two elements are copied into a fresh array, so a value that is neither kind throws
 * ClassCastException and an array shorter than two throws ArrayIndexOutOfBoundsException. An
 * existing entry under key is replaced.
 */
public void addHtKeyToSpecMappNameSourceDescs(String key, Object obj){
    if( obj instanceof Vector ){
        keyToSpecMappNameSourceDescs.put(key,((Vector)obj).clone());
    }else{
        Object[] objArray = (Object[])obj;
        Object[] newObjArray = new Object[2];
        newObjArray[0] = objArray[0];
        newObjArray[1] = objArray[1];
        keyToSpecMappNameSourceDescs.put(key,newObjArray);
    }
}
  public DataContainerDirectInfo(String instName) {
    this.instName = instName;
  }

  public String getInstName() {
    return instName;
  }

  public void setDataSourceName(String name) {
    dataSourceName = name;
  }

  public String getDataSourceName() {
    return dataSourceName;
  }

  public void setQueryName(String name) {
    queryName = name;
  }

  public String getQueryName() {
    return queryName;
  }

  public void setBLName(String name) {
    blName = name;
  }

  public String getBLName() {
    return blName;
  }

  public void setDataSetType(int type) {
    dataSetType = type;
  }

  public int getDataSetType() {
    return dataSetType;
  }

  public void setDataSetName(String name) {
    dataSetName = name;
  }

  public String getDataSetName() {
    return dataSetName;
  }

/**
 * 设置数据容器对应的类型
 * @param type int 具体的数据容器类型
 */
  public void setScopeType(int type) {
    scopeType = type;
  }

/**
 * 获取数据容器对应的类型
 * @return int 具体的数据容器类型
 */
  public int getScopeType() {
    return scopeType;
  }

  public Vector getSubRptInstNames() {
    return subRptInstNames;
  }

  public void setSubRptInstNames(Vector subRptInstNames) {
    this.subRptInstNames = subRptInstNames;
  }

  public Vector getSubCols() {
    return subCols;
  }

  public void setSubCols(Vector subCols) {
    this.subCols = subCols;
  }

/**
 * 由所有字段映射名组成的字段与对应的跟该数据容器相关的多个（>=1）的字段描述类的映射表
 * @return Hashtable：key String所有的映射名， vector至少一个MappingNameSourceDesc对象
 */
  public Hashtable getMappingNameDescs() {
    return mappingNameDescs;
  }

  public Vector getPNameInParamLink() {
    return pNameInParamLink;
  }

  public void setPNameInParamLink(Vector pNameInParamLink) {
    this.pNameInParamLink = pNameInParamLink;
  }

  public Vector getSpecialDealObjInstNames() {
    return specialDealObjInstNames;
  }

  public Hashtable getBuildGroupInfoObjects() {
    return buildGroupInfoObjects;
  }

  public boolean hasSpecFldsForTotal() {
    return hasSpecFldsForTotal;
  }

  public void setHasSpecFldsForTotal(boolean hasSpecFldsForTotal) {
    this.hasSpecFldsForTotal = hasSpecFldsForTotal;
  }

  public boolean isParallel() {
    return isParallel;
  }

  public void setBParallel(boolean isParallel) {
    this.isParallel = isParallel;
  }

  public RptFilterInfoContainer getFilterContainer() {
    return filterContainer;
  }

  public void setFilterContainer(RptFilterInfoContainer filterContainer) {
    this.filterContainer = filterContainer;
  }

  /**
   * Delegates to the filter container for the given filter type and returns null when no filter
   * container is set.
   */
  public ColumnNameDataResourceTypeInfo[] getColNameTypeInfosInFilter(int filterType) {
    ColumnNameDataResourceTypeInfo[] retVal = null;
    if (filterContainer != null) {
      retVal = filterContainer.getColNameTypeInfos(filterType);
    }

    return retVal;
  }

  /**
   * Returns null rather than an empty Vector when no filter container is set.
   */
  public Vector getAllColNameTypeInfosInFilter() {
    Vector retVal = null;
    if (filterContainer != null) {
      retVal = filterContainer.getAllColNameTypeInfos();
    }

    return retVal;
  }

/**
 * 由所有特殊字段映射名组成的字段与对应的该数据容器相关的字段描述的映射表
 * @return Hashtable：key：String特殊字段对应的映射名， value：Vector，或包含两个对象的数组
 */
  public Hashtable getKeyToSpecMappNameSourceDescs() {
    return keyToSpecMappNameSourceDescs;
  }


  /**
   * Mapping names referenced by charts, kept apart from mappingNameDescs and de-duplicated on add
   * with a case-sensitive comparison.
   */
  private Vector mappingNamesInChart = new Vector();

/**
 * 加入一个字段映射名
 * @param mappingName String
 */
  public void addMappingNamesInChart(String mappingName) {
    if (!mappingNamesInChart.contains(mappingName)) {
      mappingNamesInChart.add(mappingName);
    }
  }

/**
 * 获取该数据容器中所有的字段映射名
 * @return Vector String
 */
  public Vector getAllMappingNames() {
    // Lists the keys of mappingNameDescs first, in Hashtable enumeration order, then appends the
    // chart names. A name found in both is listed twice, and the result is a new Vector, so
    // editing it changes neither source.
    Vector mappingNames = new Vector();
    Enumeration enu = mappingNameDescs.keys();
    while (enu.hasMoreElements()) {
      mappingNames.add((String)enu.nextElement());
    }

    mappingNames.addAll(mappingNamesInChart);

    return mappingNames;
  }


  /**
   * Maps a QueryInfo to a two-element Hashtable array. Slot TYPE_DBFIELD (0) holds database fields
   * and slot TYPE_FORMULA (1) holds formulas, each mapping an upper-cased mapping name to its
   * Vector of descs.
   */
  private Hashtable queryInfoWithMappingName = new Hashtable();
  public static int TYPE_DBFIELD = 0; //普通数据库字段
  public static int TYPE_FORMULA = 1; //公式字段

/**
 * 添加查询语法类和对应的字段映射名
 * @param mappingName String
 * @param queryInfo QueryInfo
 */
  public void addMappingNameWithQueryInfo(String mappingName, MappingNamesourceDesc msd,
                                          QueryInfo queryInfo, int fieldsType) {
    //对数据库字段和formula字段分开存放
    if (!queryInfoWithMappingName.containsKey(queryInfo)) {
      // A first call for a QueryInfo always registers both slots, even when fieldsType is neither
      // 0 nor 1 and msd is then dropped. Example: ('amount', d, q, 1) on a new q stores {{},
      // {AMOUNT=[d]}}.
      Hashtable[] htArray = new Hashtable[] {new Hashtable(), new Hashtable()};
      if(fieldsType == TYPE_DBFIELD || fieldsType == TYPE_FORMULA){
        Vector vec = new Vector();
        htArray[fieldsType].put(mappingName.toUpperCase(),vec);
        vec.addElement(msd);
      }

      queryInfoWithMappingName.put(queryInfo, htArray);
    }
    else {
      Hashtable[] htArray = (Hashtable[])queryInfoWithMappingName.get(queryInfo);
      if(fieldsType == TYPE_DBFIELD || fieldsType == TYPE_FORMULA){
        Vector vec = null;
        // Names are upper-cased before lookup, so 'Amount' and 'AMOUNT' share one Vector; descs
        // are appended without a duplicate check.
        if(!htArray[fieldsType].containsKey(mappingName.toUpperCase())){
          vec = new Vector();
          htArray[fieldsType].put(mappingName.toUpperCase(),vec);
        }else{
          vec = (Vector)htArray[fieldsType].get(mappingName.toUpperCase());
        }
        vec.addElement(msd);
      }
    }
  }

/**
 * 获取查询语法类和对应的字段映射名的映射表
 * @return Hashtable
 */
  public Hashtable getQueryInfoWithMappingName() {
    return queryInfoWithMappingName;
  }

  public void setBUnderDetailPanelSupressedTrue(boolean bUnderDetailPanelSupressed) {
    this.underDetailPanelSupressed = bUnderDetailPanelSupressed;
  }

  public boolean isUnderDetailPanelSupressedTrue() {
    return underDetailPanelSupressed;
  }

/**
 * 含有数据提供者的参数名（大写）
 */
  private Vector paramsHasDataProvider = new Vector();

  /**
   * Returns a copy, so callers can't change the stored list; additions go through
   * addparamsHasDataProvider.
   */
  public Vector getParamsHasDataProvider() {
    return new Vector(paramsHasDataProvider);
  }

  public void addparamsHasDataProvider(String paramName) {
    // Upper-casing before the contains check makes the list case-insensitive: 'region' and
    // 'Region' are stored once as 'REGION'.
    paramName = paramName.toUpperCase();
    if (!paramsHasDataProvider.contains(paramName)) {
      paramsHasDataProvider.add(paramName);
    }
  }

/**
 * 返回当前数据容器名称.
 * @return 返回当前列表容纳的主数据容器名称.
 */
  public String getProcessDCInstName() {
    // Returns the same value as getInstName.
    return instName;
  }


  private Hashtable mappingNameDescsCrosstabFmls = new Hashtable();

  public Hashtable getMappingNameDescs_crosstabFmls() {
    return mappingNameDescsCrosstabFmls;
  }

  private Hashtable fieldToCrosstabFormula = new Hashtable();

  public void addCrosstabFormula(String fieldName, String fml, int fmlType) {
    // Each field maps to a two-slot Vector array whose slots are created lazily. fmlType is used
    // directly as the slot index, and any other type leaves the field registered with no formula
    // added.
    Vector[] fmls = (Vector[])fieldToCrosstabFormula.get(fieldName);
    if (fmls == null) {
      fmls = new Vector[2];
      fieldToCrosstabFormula.put(fieldName, fmls);
    }
    // Upper-casing before the contains check keeps each formula once per slot regardless of case.
    fml = fml.toUpperCase();
    if (fmlType == EngineConstantDef.TYPE_CONTROL ||
        fmlType == EngineConstantDef.TYPE_DISPLAY) {
      if (fmls[fmlType] == null) {
        fmls[fmlType] = new Vector();
      }

      if (!fmls[fmlType].contains(fml)) {
        fmls[fmlType].addElement(fml);
      }
    }
  }

  public Hashtable getFieldToCrosstabFormula() {
    return fieldToCrosstabFormula;
  }

  private Vector otherQueryInfos = null;

  public Vector getOtherQueryInfos() {
    return otherQueryInfos;
  }

  public void setOtherQueryInfos(Vector otherQueryInfos) {
    this.otherQueryInfos = otherQueryInfos;
  }

/**
 * 按报表对象任务创建顺序获得数据容器名称列表.
 * @return 返回数据容器名称列表.
 */
  public java.util.List getAllDataContainerInstNames(){
      // The list holds only this container's own instance name.
      java.util.List allDataContainerInstName = new java.util.ArrayList();
      allDataContainerInstName.add(getInstName());
      
      return allDataContainerInstName;
  }

}
