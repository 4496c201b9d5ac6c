/*
 * Holds the runtime state built up for one data container instance: formula and summary tables,
 * mapping fields, runtime column names, crosstab settings, sort-by fields, used qualified names
 * and compiled formula classes. Callers fill most collections by writing into the live Hashtables
 * and Vectors the getters return, while the add methods upper-case names and skip duplicates.
 * getParamBuff and getDbFields read from the MappingFldsParseTool set through setParseEngine and
 * fall back to empty results when none is set.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.formula.FormulaQueue;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.rptengine.MappingFldsParseTool;
import jet.universe.JetUFormula;
import jet.util.IntKeyHashtable;

public class DataContainerFullInfo {

  private String instName = null;

  private Vector groupParams = new Vector();
  private Hashtable rptUFmls = new Hashtable();

  private Hashtable dynamicSummarys = new Hashtable();

  private Hashtable fmlWithoutSecInstName = new Hashtable();
  private Hashtable formulaToSecInstName = new Hashtable();

  private Vector mappingFlds = new Vector();
  private Hashtable sourceDescToRuntimeColName = new Hashtable();

  private Vector addMappFlds = new Vector();
  /**
   * Stays null until setFlyUFmls is called, unlike the other tables, which start empty.
   */
  private Hashtable flyUFmls = null;

  private Vector otherFlds = new Vector();

  private boolean traceEnabled = false;

  private boolean keysChecked = false;

  private MappingFldsParseTool parseEngine = null;

  private FormulaQueue formulaQueue = null;

  private Hashtable speKeyToRuntimeColNames = new Hashtable();

  public Hashtable getFldToBranch() {
    return fldToBranch;
  }

  private Hashtable fldToBranch;

  private Hashtable ctFldFmlQueue;
  private IntKeyHashtable usedBVElements = new IntKeyHashtable();

  /**
   * Groups qualified names by type and keeps each name once per type list. A trace line naming the
   * container, type and name is written when level-6 tracing is on.
   */
  public void addUsedBVQualifiedName(int type,String bvQualifiedName){
    if(!usedBVElements.contains(type)){
      usedBVElements.put(type,new Vector());
    }

    Vector qualifiedNames = (Vector)usedBVElements.get(type);
    if(!qualifiedNames.contains(bvQualifiedName))
      qualifiedNames.add(bvQualifiedName);
     if(JRLog.isTrace(6))JRLog.trace(6,"[CollectDataContainerUsedBVQualifiedNames] : for:"+instName+"; key="+type+"; qualifiedName="+bvQualifiedName);
  }

  public Vector getUsedBVElements(int type){
    return (Vector)usedBVElements.get(type);
  }

  public DataContainerFullInfo(String instName) {
    this.instName = instName;
  }

  public String getInstName() {
    return instName;
  }

  public Vector getGroupParams() {
    return groupParams;
  }

  public Hashtable getRptUFmls() {
    return rptUFmls;
  }

  public Hashtable getDynamicSummarys() {
    return dynamicSummarys;
  }

  public Hashtable getFmlWithoutSecInstName() {
    return fmlWithoutSecInstName;
  }

  public Hashtable getFormulaToSecInstName() {
    return formulaToSecInstName;
  }

  public Vector getMappingFlds() {
    return mappingFlds;
  }

  public Hashtable getSourceDescToRuntimeColName() {
    return sourceDescToRuntimeColName;
  }

  public Vector getAddMappFlds() {
    return addMappFlds;
  }
  
  public Hashtable getFlyUFmls() {
    return flyUFmls;
  }
  
  public void setFlyUFmls(Hashtable hashtable) {
    this.flyUFmls = hashtable; 
  }

  public MappingFldsParseTool getParseEngine() {
    return parseEngine;
  }

  public void setParseEngine(MappingFldsParseTool parseEngine) {
    this.parseEngine = parseEngine;
  }

  /**
   * Without a parse engine, each call returns a new empty Hashtable, so entries written into it
   * are not kept.
   */
  public Hashtable getParamBuff() {
    if (parseEngine != null) {
      return parseEngine.getParamsBuff();
    }
    else {
      return new Hashtable();
    }
  }

/**
* 获取数据容器中映射字段所有对应的字段。
* @return Vector
*/
  public Vector getDbFields(){

    // Built fresh from the keys of the parse engine's db-field table, upper-cased; for example,
    // key 'orders.id' yields 'ORDERS.ID'. Keys that differ only in case appear twice, and the
    // result is empty when no parse engine is set.
    Vector dbFields = new Vector();
    if( parseEngine != null ){
        Hashtable dbFldsHt = parseEngine.getHtDbFields();
        String key = null;
        for( Enumeration enu = dbFldsHt.keys(); enu.hasMoreElements(); ) {
           key = (String)(enu.nextElement());
           dbFields.addElement(key.toUpperCase());
        }
    }
    return dbFields;
  }

  public FormulaQueue getFormulaQueue() {
    return formulaQueue;
  }

  public void setFormulaQueue(FormulaQueue formulaQueue) {
    this.formulaQueue = formulaQueue;
  }

  public Hashtable getSpeKeyToRuntimeColNames() {
    return speKeyToRuntimeColNames;
  }

  /**
   * 保存数据容器级公式所引用的聚合公式对应的映射名；
   * {聚合公式的源名称(大写)->JetUFormula对象}
   */
  private Hashtable refDymSumFormulaMappingNameWithEntity = new Hashtable();

  public void addRefDymSumFormulaMappingNameWithEntity(String mappingName, JetUFormula jetUFormula){
    // The name is upper-cased and the first registration wins: after adding 'sumAmt', a later
    // 'SUMAMT' is ignored and the first JetUFormula stays.
    if(!refDymSumFormulaMappingNameWithEntity.containsKey(mappingName.toUpperCase())){
      refDymSumFormulaMappingNameWithEntity.put(mappingName.toUpperCase(), jetUFormula);
    }
  }

  public Hashtable getRefDymSumFormulaMappingNameWithEntity(){
    return refDymSumFormulaMappingNameWithEntity;
  }

  /**
   * 保存数据容器级公式所引用的聚合公式对应的Runtime列名；
   * {聚合公式的Runtime列名(大写)->JetUFormula对象}
   */
  private Hashtable refDymSumFormulaRuntimeNameWithEntity = new Hashtable();

  public void addRefDymSumFormulaRuntimeNameWithEntity(String mappingName, JetUFormula jetUFormula){
    // Follows the same first-wins, upper-cased rule as the mapping-name table, keyed by runtime
    // column name.
    if(!refDymSumFormulaRuntimeNameWithEntity.containsKey(mappingName.toUpperCase())){
      refDymSumFormulaRuntimeNameWithEntity.put(mappingName.toUpperCase(), jetUFormula);
    }
  }

  public Hashtable getRefDymSumFormulaRuntimeNameWithEntity(){
    return refDymSumFormulaRuntimeNameWithEntity;
  }

  /**
   * 记录数据容器级引用了分组聚合汇总的公式的Runtime列名（大写）
   */
  private Vector allRefDymSumFormulaRuntimeColumnNames = null;

  /**
   * Returns null until the first addAllRefDymSumFormulaRuntimeColumnName call creates the list.
   */
  public Vector getAllRefDymSumFormulaRuntimeColumnNames() {
    return allRefDymSumFormulaRuntimeColumnNames;
  }

  public void addAllRefDymSumFormulaRuntimeColumnName(String runtimeName) {
    if (allRefDymSumFormulaRuntimeColumnNames == null) {
      allRefDymSumFormulaRuntimeColumnNames = new Vector();
    }
    // Upper-cased before the contains check, so names that differ only in case are stored once.
    if (!allRefDymSumFormulaRuntimeColumnNames.contains(runtimeName.toUpperCase())) {
      allRefDymSumFormulaRuntimeColumnNames.add(runtimeName.toUpperCase());
    }
  }

  /**
   * a formula fields' mapping name to its related break report data container instance name<br>
   */
  private Hashtable formulaToBreakContainerInstName = new Hashtable();

  public Hashtable getFormulaToBreakContainerInstName() {
    return formulaToBreakContainerInstName;
  }

  private Hashtable htMappingNameDescsAddFormulaRefDynamicSummary =
      new Hashtable();

  public Hashtable getHtMappingNameDescs_addFormulaRefDynamicSummary() {
    return htMappingNameDescsAddFormulaRefDynamicSummary;
  }

  private Vector enhanceMeasure = null;
  /**
   * Lazily creates the list and stores each field name once, upper-cased; getEnhanceMeasure
   * returns null until the first add.
   */
  public void addEnhanceMeasure(String fieldsName){
      if(enhanceMeasure == null){
          enhanceMeasure = new Vector();
      }

      if(!enhanceMeasure.contains(fieldsName.toUpperCase())){
          enhanceMeasure.add(fieldsName.toUpperCase());
      }
  }

  public Vector getEnhanceMeasure(){
      return enhanceMeasure;
  }

  /**
   * 可向上层容器传递聚合处理的映射名.
   */
  private Vector mappingNamesForCanPushAgg = new Vector();
  public Vector getMappingNamesForCanPushAgg(){
      return mappingNamesForCanPushAgg;
  }

  public void setCTFldFmlQueue(Hashtable ctFldFmlQueue) {
    this.ctFldFmlQueue = ctFldFmlQueue;
  }

  public Hashtable getCTFldFmlQueue() {
    return ctFldFmlQueue;
  }
  
  /**
   * Slot 0 holds column sort-bys and slot 1 row sort-bys; both stay null until their setters run.
   */
  private Vector[] crossTabSortBys = new Vector[2];
  public Vector getCrossTablColSortBys() {
    return crossTabSortBys[0];
  }
  
  public void setCrossTablColSortBys(Vector vector) {
    crossTabSortBys[0] = vector;
  }

  public Vector getCrossTablRowSortBys() {
    return crossTabSortBys[1];
  }
  
  public void setCrossTablRowSortBys(Vector vector) {
	crossTabSortBys[1] = vector;
  }
  
  private CrosstableInfo crosstabInfo = null;

  public CrosstableInfo getCrosstabInfo() {
    return crosstabInfo;
  }
  
  public void setCrosstabInfo(CrosstableInfo info) {
	this.crosstabInfo = info;
  }
  
  private Vector allCrosstabFormulas = new Vector();
  public Vector getAllCrosstabFormulas(){
	  return allCrosstabFormulas;
  }
  
  private Hashtable ctAggInfos = new Hashtable();
  /**
   * Stores the member name and base aggregation as a two-element array under the virtual name,
   * replacing any earlier pair for that name.
   */
  public void addCTAggInfos(String virtualQualifiedName, String memberQualifiedName, String baseAggInfo){
	  ctAggInfos.put(virtualQualifiedName, new String[]{memberQualifiedName, baseAggInfo});
  }
  
  public Hashtable getCTAggInfos(){
	  return ctAggInfos;
  }

  Hashtable htCTFMapDisplayNameWithRuntimeColName = new Hashtable();  public Hashtable getCTFMapDisplayNameWithRuntimeColName() {
      return htCTFMapDisplayNameWithRuntimeColName;
  }
  
  private Hashtable runTimeSortByFields = new Hashtable();
  public Hashtable getRunTimeSortByFields() {
    return runTimeSortByFields;
  }
  
  public void setRunTimeSotByFields (String instName, String qualifiedName, String sortbyName) {
    // The per-instance table is created before the null check, so a call with a null qualifiedName
    // or sortbyName still registers an empty table under instName.
    Hashtable htBuildSortBys = (Hashtable)runTimeSortByFields.get(instName);
    if(htBuildSortBys == null){
      htBuildSortBys = new Hashtable();
      runTimeSortByFields.put(instName,htBuildSortBys);
    }
    
    if(qualifiedName==null || sortbyName==null){
      return;
    }

    // Only the key is upper-cased; sortbyName is stored as given and replaces an earlier value for
    // the same field.
    htBuildSortBys.put(qualifiedName.toUpperCase(),sortbyName);
  }
  
  private ArrayList dataContainerJavaFormulaClasses = new ArrayList();
  /**
   * getDataContainerJavaFormulaClass returns this same list, so clearing it also empties the list
   * any caller holds.
   */
  public void clearDataContainerJavaFormulaClasses(){
      dataContainerJavaFormulaClasses.clear();
  }
  
  public void addDataContainerJavaFormulaClass(Class clazz){
      dataContainerJavaFormulaClasses.add(clazz);
  }
  
  public List getDataContainerJavaFormulaClass(){
      return dataContainerJavaFormulaClasses;
  }


  /**
   * 保存该数据容器用到的常规公式
   */  private Hashtable mappingNameDescsCF = new Hashtable();



  public Hashtable getMappingNameDescs_CF(){
	  return mappingNameDescsCF;  }


  private Hashtable ctFldToFml = new Hashtable();

  public Hashtable getCtFldToFml() {
    return ctFldToFml;
  }
}
