/*
 * Answers a query whose result is a single row of constant formula values. The constructor matches
 * the requested formula names to the attribute container's mappings by alias and builds metadata
 * from the matches. It then fills one record with the constant values in order, converts that
 * record into a tuple and wraps it in a relation holding only that tuple. The fetch message always
 * reports one record, and execute only marks the engine finished. Every call on the inner
 * relation, except getType and getIOTime, fails once the engine is canceled.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.ConstantFormulaQueryEngine;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ConstantformulaQueryInfo;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.dataservice.api.DataServiceConfig;
import jet.formula.JavaFormula;

public class ConstantformulaQueryEngineImpl extends ADynamicQueryEngine implements
  ConstantFormulaQueryEngine {

  /**
   * 
   * constructor
   */
  public ConstantformulaQueryEngineImpl(ConstantformulaQueryInfo queryinfo,
      DataServiceConfig dsconfig) throws DSException {
    super(queryinfo, dsconfig);

    String[] formulaNames = queryinfo.getFormulaNames(); //input formula names
    AttributeContainer attContainer = queryinfo.getAttributeContainer();
    FormulaMapping[] formulaMappings = attContainer.getAllFunctions();

    JavaFormula javaFormula = queryinfo.getJavaFormula();

    // assertionsOff reflects whether assertions are enabled for this class, so the null check
    // throws its AssertionError only when they are.
    if ((formulaNames == null || attContainer == null
        || javaFormula == null || formulaMappings == null) && !assertionsOff) {
      throw new AssertionError("input parameters have null");
    }

    logFormulaNames(formulaNames);
    logFormulaMappingNames(formulaMappings);

    // The matches come back in the order of formulaNames, so record cell i belongs to requested
    // name i.
    FormulaMapping[] actualFormulaMappings =
      matchFormulaMappings(formulaNames, formulaMappings);

    relationMetaData = new RelationMetaData("", actualFormulaMappings);

    RecordModel model = new RecordModel(MetaDataTool.getCols(relationMetaData));
    record = new RecordImpl(model);

    // set record
    DbValue[] formulaValues = queryinfo.getConstantFormulaValues();

    // Value i is written into cell i, so the constant values must follow the order of the matched
    // mappings; a null array leaves the cells unset.
    if (formulaValues != null) {
      int length = formulaValues.length;
      for (int i = 0; i < length; i++) {
        record.getCell(i).set(formulaValues[i]);
      } // end for i
    } // end if
    relationalToolkit = new RelationalToolkit();

    relationData = buildRelationData();
    updateFetchMessage(relationData);
  }

  /**
   * Compares each name with every mapping's alias, ignoring case, and adds every match. For
   * example, names {"A","b"} against aliases "a", "B", "c" yield two mappings and pass, while
   * names {"A","x"} yield one and throw DSException 2605. The check compares only the total count.
   */
  private FormulaMapping[] matchFormulaMappings(
      String[] formulaNames, FormulaMapping[] mappings) throws DSException {
    List mappingList = new ArrayList();

    for (int i = 0; i < formulaNames.length; i++) {
      for (int j = 0; j < mappings.length; j++) {
        if (formulaNames[i].equalsIgnoreCase(mappings[j].getAliasName())) {
          mappingList.add(mappings[j]);
        } // end if
      } // end for j
    } // end for i

    if (mappingList.size() != formulaNames.length) {
      throw new DSException(2605,
          new Object[] { "lost formula in att container" });
    } // end if

    return (FormulaMapping[]) mappingList
        .toArray(new FormulaMapping[0]);
  }

  /**
   * Joins the names with " | ", so {"f1","f2"} logs "f1 | f2"; an empty array logs "null".
   */
  private void logFormulaMappingNames(FormulaMapping[] mappings) {
    if (mappings == null) {
      if (!assertionsOff) {
        throw new AssertionError("formula mapping were null");
      }
    } // end if

    String allMappingNames = null;

    for (int i = 0; i < mappings.length; i++) {
      if (i == 0) {
        allMappingNames = mappings[i].getName();
      }
      else {
        allMappingNames += mappings[i].getName();
      } // end if

      if (i < mappings.length - 1) {
        allMappingNames += " | ";
      }
    } // end for i

    log.debug("all formula mapping names : " + allMappingNames);
  }

  /**
   * Joins the input names the same way, so {"x","y"} logs "x | y".
   */
  private void logFormulaNames(String[] formulaNames) {
    String allNames = null;

    for (int i = 0; i < formulaNames.length; i++) {
      if (i == 0) {
        allNames = formulaNames[i];
      }
      else {
        allNames += formulaNames[i];
      } // end if

      if (i < formulaNames.length - 1) {
        allNames += " | ";
      }
    } // end for i

    log.debug("input formula names : " + allNames);
  }

  /**
   * References are dropped only after the superclass has released its resources.
   */
  public void closeResource() throws DSException {
    super.closeResource();

    record = null;
    relationMetaData = null;
  }

  public int type() {
    return 262656;
  }

  /**
   * Nothing is fetched here, because the single-row relation already exists from the constructor.
   */
  public void execute() {
    isFinished = true;
  }

  private Record record;
  private RelationMetaData relationMetaData;
  private RelationalToolkit relationalToolkit;

  /**
   * The toolkit copies the record into a fresh tuple. The options combine the query options, the
   * attributes and the special fields, and the relation wraps that one tuple.
   */
  private IRelationData buildRelationData() throws DSException {

    SimpleTuple tuple = new SimpleTuple(relationMetaData);
    relationalToolkit.refreshRecord2Tuple(
        relationMetaData,
        record,
        tuple);

    JAttribute[] attributes = relationMetaData.getAttributes();

    RelationOption option = new RelationOption(
        queryInfo.getOptions(),
        attributes,
        specialFields);
    option.setDiskStore(dsConfig.getResourceStore().getDiskStore());

    SingleTupleRelationData relationData = new SingleTupleRelationData(
        relationMetaData,
        tuple,
        option);
    updateFetchMessage(relationData);
    return relationData;
  }

  /**
   * All timestamps are set to now, the IO time is read from the relation, and both the fetched and
   * total counts are fixed at 1.
   */
  private void updateFetchMessage(IRelationData relationData) {
    fetchMessage.setFetchDate(System.currentTimeMillis());
    fetchMessage.setFetchTime(System.currentTimeMillis());
    fetchMessage.setIoTime(relationData.getIOTime());
    fetchMessage.setFetchStartTime(System.currentTimeMillis());
    fetchMessage.setFetchEndTime(System.currentTimeMillis());
    fetchMessage.setTotalFetchedRecord(1);
    fetchMessage.setTotalRecord(1);
    fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
  }

  /**
   * Each createTupleReal returns the same tuple. The cancel checks read the outer engine's state,
   * with a distinct error code per method (2606, 2609, 2610, 2611).
   */
  private class SingleTupleRelationData extends ARelationData {

    SingleTupleRelationData(
        JRelationMetaData metaData, ITuple tuple, RelationOption option)
        throws DSException {
      super("",  option);
      this.metaData = metaData;
      this.tuple = tuple;
    }

    protected ITuple createTupleReal() throws DSException {

      if (ConstantformulaQueryEngineImpl.this.isCanceled()) {
        throw new DSException(2606,
            new Object[] { "action canceled, calling error" });
      }

      if (tuple == null) {
        throw new DSException(2607,
            new Object[] { "tuple is null, not init yet" });
      }

      return tuple;
    }

    protected void onClose() throws DSException {
      if (tuple != null) {
        tuple.close();
      }
    }

    public JRelationMetaData getMetaData() throws DSException {

      if (ConstantformulaQueryEngineImpl.this.isCanceled()) {
        throw new DSException(2609,
            new Object[] { "action canceled, calling error" });
      }

      return metaData;
    }

    public IRowID createRowID() throws DSException {

      if (ConstantformulaQueryEngineImpl.this.isCanceled()) {
        throw new DSException(2610,
            new Object[] { "action canceled, calling error" });
      }

      return BaseRowID.createRowID(-1, 1);
    }

    public int getType() throws DSException {
      return 0;
    }

    /**
     * The relation always holds exactly one tuple, so it is never empty unless the engine was
     * canceled first.
     */
    public boolean isEmpty() throws DSException {

      if (ConstantformulaQueryEngineImpl.this.isCanceled()) {
        throw new DSException(2611,
            new Object[] { "action canceled, calling error" });
      }
      return false;
    }

    public long getIOTime() {
    	return 0;
    }
    
    private JRelationMetaData metaData;
    private ITuple tuple;
  }

  /**
   * Computed once per class load from desiredAssertionStatus.
   */
  private static final boolean assertionsOff;
  static {
    assertionsOff = !ConstantformulaQueryEngineImpl.class.desiredAssertionStatus();
  }
}
