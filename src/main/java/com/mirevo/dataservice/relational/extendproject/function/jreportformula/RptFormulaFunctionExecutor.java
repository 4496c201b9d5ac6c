/*
 * Runs compiled report formulas over each input row and appends their results to a result tuple.
 * The constructor reads formula definitions from an XML file through FunctionInfoXMLTransfer and
 * defines the compiled formula class from its .class bytes. setExecutableFunctions must run before
 * initMetaData, because buildTuple reads executableFunctions and putResultTuple reads metaData.
 * initMetaData then creates the formula instance and a DSTuple that holds the referenced input
 * columns followed by the formula cells. Each execute call copies input values into that shared
 * tuple, runs every formula through schedule, and writes the output columns in metadata order.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.SqlTypes;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.extendproject.function.IExtendFunctionExecutor;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.formula.DataType;
import jet.formula.FormulaClassLoader;
import jet.formula.JavaFormula;
import jet.formula.SymbolInfo;

/**
 * Implement IExtendFunctionExecutor, invoke JReportFormula interface to execute the function and get
 * the result.
 */
public class RptFormulaFunctionExecutor extends FunctionBase implements IExtendFunctionExecutor {


  /**
   * Defined by loadClass; initFormula instantiates it.
   */
  private Class formulaClass = null;
  private JavaFormula formula = null;
  /**
   * Shared working record, with database field cells first and formula cells after; execute reuses
   * it for every row.
   */
  private DSTuple tuple = null;

  private JRelationMetaData inputMetaData = null;
  private JRelationMetaData metaData = null;
  /**
   * Upper-cased input column names, where index i holds the name of input column i+1.
   */
  private String[] columnNames;
  private int[] valueIndexes;
  /**
   * 1-based input positions of the columns the formulas reference, in input order; for example,
   * referenced columns A and C of inputs A, B, C give {1, 3}.
   */
  private int[] tupleColumnIndexes = null;
  /**
   * Callee numbers passed to formula.schedule, parallel to formulaCellIndexes, with one entry per
   * sorted formula that has formulainfo.
   */
  private int[] formulaCallees = null;
  private int[] formulaCellIndexes = null;
  /**
   * Tuple cell index of each executable function, in output column order.
   */
  private int[] cellIndexes = null;
  /**
   * Upper-cased output column names; each must name a loaded formula.
   */
  protected String[] executableFunctions = null;

  public RptFormulaFunctionExecutor() {
  }

  /**
   * The stream is closed on both paths. If loading fails, the stream is closed and the load error
   * rethrown; if that close fails, DSF5 is raised instead, carrying the load error's message
   * stack. The formula table, class name and class path are taken, and the class defined, only
   * after a successful load.
   */
  public RptFormulaFunctionExecutor(String functionFile) throws DSException, FileNotFoundException {
    FunctionInfoXMLTransfer xmlTransfer = new FunctionInfoXMLTransfer();
    FileInputStream in = null;

    in = new FileInputStream(new File(functionFile));

    try {
      xmlTransfer.loadFormulaInfo(in);
    } catch (DSException dse) {
      try {
        in.close();
      }
      catch (IOException ex) {
        throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF5",
                              "Close file failed: " + functionFile, true, dse.getMessageStack());
      }
      throw dse;
    }
    try {
      in.close();
    }
    catch (IOException ex) {
      throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF6",
                            "Close file failed: " + functionFile, true, null);
    }
    functions = xmlTransfer.getFormulas();
    sortAllFormulas();
    className = xmlTransfer.getClassName();
    classPath = xmlTransfer.getClassPath();
    loadClass();
  }

  /**
   * The path is a plain concatenation, so classPath needs its trailing separator: "/lib/" and
   * "Fml" give "/lib/Fml.class". The byte count comes from available(), and the bytes are read in
   * one call before FormulaClassLoader defines the class. Each failure becomes a fatal
   * DSException, DSF7 to DSF9.
   */
  public void loadClass() throws DSException {
    InputStream in = null;

    try {
      in = new FileInputStream(classPath + className + ".class");
    }
    catch (FileNotFoundException ex) {
      throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF7",
                            "file not found: " + classPath + className + ".class", true, null);
    }

    byte[] byteClassData = null;
    try {
      byteClassData = new byte[in.available()];
      in.read(byteClassData);
      in.close();
    }
    catch (IOException ex1) {
      throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF8",
                            "IOException encounted when read class file", true, null);
    }

    FormulaClassLoader fcl = new FormulaClassLoader();
    try {
      formulaClass = fcl.defineClass(className, byteClassData);
    }
    catch (ClassNotFoundException ex2) {
      throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF9",
                            "class not found: " + className, true, null);
    }
  }

  /**
   * Create Instance of the formula class.
   *
   * @throws DSException
   */
  @SuppressWarnings("deprecation")
  private void initFormula() throws DSException {
    try {
      // Needs loadClass to have run first; each call replaces formula with a fresh instance.
      formula = (JavaFormula) formulaClass.newInstance();

    }
    catch (IllegalAccessException ex) {
      throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                            "DSF10", "IllegalAccessException encountered during " +
                            "initialize class " + className, true, null);
    }
    catch (InstantiationException ex1) {
      throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                            "DSF11", "InstantiationException encountered during " +
                            "initialize class " + className, true, null);
    }
  }

  /**
   * Build DSTuple as the environment for the formula class
   *
   * @return DSTuple
   * @throws DSException
   */
  private DSTuple buildTuple() throws DSException {
    List tupleColumnList = new ArrayList();

    // formulaSorted, computed from the executable functions, fixes the order in which formula
    // cells are created and later scheduled.
    formulaSorted = sortFormulas(executableFunctions);
    List colDescList = new ArrayList();

    // Union of the input column names referenced by any executable function, with duplicates
    // collapsed; names are matched as returned against the upper-cased input names.
    Set columnNameSet = new HashSet();
    // Get reference columns.
    for (int i = 0; i < executableFunctions.length; i++) {
      String[] colNames = getDBFieldRef(executableFunctions[i]);

      for (int j = 0; j < colNames.length; j++) {
        columnNameSet.add(colNames[j]);
      }
    }
    int valueIndex = 0;
    DSColDesc colDesc;
    // Kept columns stay in input order. valueIndex counts from 1, so the first kept column gets
    // column index 1 and the next gets 2, whatever their input positions.
    for (int i = 1, n = inputMetaData.getColumnCount(); i <= n; i++) {

      if (columnNameSet.contains(columnNames[i - 1])) {
        int type = inputMetaData.getColumnType(i);
        int sqlType = SqlTypes.typeToSqlType(type);
        tupleColumnList.add(new Integer(i));
        // BLOB columns get precision 0; other types keep the input precision.
        colDesc = new DSColDesc(columnNames[i - 1], sqlType,
                                (sqlType == Types.BLOB ? 0 : inputMetaData.getPrecision(i)),
                                inputMetaData.getScale(i),
                                SqlTypes.typeIsNullableToSql(inputMetaData.isNullable(i)),
                                inputMetaData.isCurrency(i));
        valueIndex++;
        colDesc.setColIndex(valueIndex);
        colDesc.isDBField = true;
        colDescList.add(colDesc);
      }
    }

    tupleColumnIndexes = new int[tupleColumnList.size()];
    for (int i = 0; i < tupleColumnIndexes.length; i++) {
      tupleColumnIndexes[i] = ( (Integer) tupleColumnList.get(i)).intValue();
    }
    tupleColumnList.clear();
    columnNameSet.clear();

    // Formula cells follow the database fields and continue valueIndex; a formula without
    // formulainfo gets no cell.
    for (int i = 0, size = formulaSorted.size(); i < size; i++) {
      String function = (String) formulaSorted.get(i);
      DSFunction formula = (DSFunction) functions.get(function);
      if (formula.formulainfo != null) {
        SymbolInfo formulaType = formula.formulainfo.formulatype;
        colDesc = new DSColDesc(function, DataType.FmlToSql(formulaType.getDataType()),
                                formulaType.getPrecise(), formulaType.getScale(),
                                2);
        valueIndex++;
        colDesc.setColIndex(valueIndex);
        colDesc.isDBField = false;
        colDescList.add(colDesc);
      }
    }
    DSColDesc[] attrs = new DSColDesc[colDescList.size()];
    colDescList.toArray(attrs);
    // The model takes the descriptors in list order, so database fields precede formula cells, and
    // execute relies on this when it treats the first tupleColumnIndexes.length descriptors as
    // input fields.
    DSTuple tuple = new DSTuple(new DbRecordModel(attrs, (Groupable) null));
    DbRecordModel model = tuple.getRecordModel();
    // One slot per formula cell, found as total descriptors minus database fields; for example, 2
    // fields and 3 formula cells give 5 descriptors and 3 slots.
    formulaCallees = new int[colDescList.size() - tupleColumnIndexes.length];
    formulaCellIndexes = new int[formulaCallees.length];

    // k advances only for formulas with info, which keeps formulaCallees and formulaCellIndexes
    // aligned with the cells added above.
    for (int i = 0, k = 0, size = formulaSorted.size(); i < size; i++) {
      String function = (String) formulaSorted.get(i);
      DSFunction formula = (DSFunction) functions.get(function);
      if (formula.formulainfo != null) {
        formulaCallees[k] = formula.formulainfo.callee;
        formulaCellIndexes[k++] = model.indexOfCell(function);
      }
    }

    // Looked up by name in the model so that putResultTuple can read each output cell directly.
    cellIndexes = new int[executableFunctions.length];
    for (int i = 0; i < executableFunctions.length; i++) {
      cellIndexes[i] = model.indexOfCell(executableFunctions[i]);
    }
    return tuple;
  }


  /**
   * Names are upper-cased to match executableFunctions and the formula references. The formula
   * instance must exist before the tuple is bound as its environment and record, and
   * setExecutableFunctions must already have filled executableFunctions.
   */
  public void initMetaData(JRelationMetaData jrmd) throws DSException {
    inputMetaData = jrmd;
    columnNames = new String[jrmd.getColumnCount()];
    for (int i = 0; i < columnNames.length; i++) {
      columnNames[i] = jrmd.getColumnName(i + 1).toUpperCase();
    }
    initFormula();
    tuple = buildTuple();
    formula.setEnvironment(tuple);
    formula.setRecord(tuple);
    // The table holds the values present now; since Hashtable rejects null values, every parameter
    // needs a non-null value before this call.
    formula.setParameters(getParameters());
  }

  /**
   * Output columns are taken from the given metadata in order and upper-cased. Each must name a
   * loaded formula whose type, mapped by DataType.FmlToSql, equals the column type mapped by
   * SqlTypes.typeToSqlType, or a plain DSException is thrown. metaData is stored for
   * putResultTuple.
   */
  public void setExecutableFunctions(JRelationMetaData metaData) throws DSException {
    int fieldCount = metaData.getColumnCount();
    executableFunctions = new String[fieldCount];
    for (int i = 0; i < fieldCount; i++) {
      executableFunctions[i] = metaData.getColumnName(i + 1).toUpperCase();
    }
    this.metaData = metaData;
    for (int i = 0; i < fieldCount; i++) {
      DSFunction function = (DSFunction) functions.get(executableFunctions[ i]);
      SymbolInfo formulaType = function.formulainfo.formulatype;
      if (DataType.FmlToSql(formulaType.getDataType()) !=
          SqlTypes.typeToSqlType(metaData.getColumnType(i + 1))) {
        throw new DSException();
      }
    }
  }

  /**
   * The name must already be a key in parameters; the new DbValue reaches the formula only through
   * the table that initMetaData builds, so values set after it are not in that table.
   */
  public void setParameter(String name, DbValue value) {
    ((Parameter) parameters.get(name)).setValue(value);
  }

  /**
   * Transform data type and set the value to DbRecordModel
   *
   * @param dbTuple ITuple
   * @param colDesc DbColDesc
   * @param dbValue DbValue
   * @throws DSException
   */
  private void fillCell(ITuple dbTuple, DbColDesc colDesc, DbValue dbValue) throws DSException {
    try {
      // The cell's column index is mapped through tupleColumnIndexes to the input column position
      // that is read.
      int colIndex = tupleColumnIndexes[colDesc.getColIndex()];
      // Each case writes into the value field of the cell's existing DbValue, whose subclass must
      // match the SQL type; the cell object is reused, not replaced.
      switch (colDesc.sqlType) {
        case Types.BIT:
          ((DbBit) dbValue).value = dbTuple.getBoolean(colIndex);
          break;
        case Types.TINYINT:
          ((DbTinyInt) dbValue).value = dbTuple.getByte(colIndex);
          break;
        case Types.SMALLINT:
          ((DbSmallInt) dbValue).value = dbTuple.getShort(colIndex);
          break;
        case Types.INTEGER:
          ((DbInteger) dbValue).value = dbTuple.getInt(colIndex);
          break;
        case Types.BIGINT:
          ((DbBigInt) dbValue).value = dbTuple.getLong(colIndex);
          break;
        case Types.CHAR: // CHAR
        case Types.VARCHAR: // VARCHAR
          ((DbChar) dbValue).value = dbTuple.getString(colIndex);
          break;
        case Types.LONGVARCHAR: // LONGVARCHAR
          ((DbChar) dbValue).value = dbTuple.getString(colIndex);
          break;
        // For a null date, time or timestamp the cell's previous value stays, and the wasNull
        // check below marks it null.
        case Types.DATE:
          Date sqlDate = dbTuple.getDate(colIndex);
          if (sqlDate != null) {
            ((DbDate) dbValue).value = sqlDate.getTime();
          }
          break;
        case Types.TIME:
          Time time = dbTuple.getTime(colIndex);
          if (time != null) {
            ((DbTime) dbValue).value = time.getTime();
          }
          break;
        case Types.TIMESTAMP:
          Timestamp timestamp = dbTuple.getTimeStamp(colIndex);
          if (timestamp != null) {
            ((DbTimestamp) dbValue).value = timestamp.getTime();
          }
          break;
        case Types.DOUBLE:
        case Types.FLOAT:
          ((DbDouble) dbValue).value = dbTuple.getDouble(colIndex);
          break;
        case Types.REAL:
          // If getFloat fails with a DSException, the column's string form is parsed instead; a
          // non-numeric string then throws NumberFormatException.
          try {
            ((DbReal) dbValue).value = dbTuple.getFloat(colIndex);
          }
          catch (DSException ex1) {
            ((DbReal) dbValue).value = Float.parseFloat(dbTuple.getString(colIndex));
          }
          break;
        case Types.DECIMAL:
        case Types.NUMERIC:
          ((DbDecimal) dbValue).value = dbTuple.getBigDecimal(colIndex);
          break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
          ((DbBinary) dbValue).value = dbTuple.getBytes(colIndex);
          break;
        case Types.BLOB:
          // The blob is wrapped in MirevoSqlBlob, and its bytes are copied from position 1 for its
          // whole length, cast to int; a null blob leaves the previous bytes.
          if (dbTuple.getBlob(colIndex) != null) {
            Blob blob = new MirevoSqlBlob(dbTuple.getBlob(colIndex));
            ((DbBinary) dbValue).value = blob.getBytes(1, (int) blob.length());
          }
          break;
        // Any type without a case, CLOB for example, fails with DSF13.
        default:
          String message = "Unsupported sql type : " + colDesc.getSqlType() + " of the column " +
              colDesc.colName;
          throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal,
                                "DSF13", message, true, null);
      }

      // wasNull reflects the read made in the case above, so it must follow that read directly.
      if (dbTuple.wasNull()) {
        dbValue.bNull = true;
      }
      else {
        dbValue.bNull = false;
      }
    }
    catch (SQLException ex) {
      throw new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF14",
                            "SQLException encounted during retrieve data. column: " +
                            colDesc.colName + "\n" + ex.toString(), true, null);
    }
  }

  public void setSpicalFields(Object object) {
    // Needs initMetaData to have created formula; the user name is set to the literal text shown.
    formula.__sys__USERNAME().set("userName");
  }

  /**
   * Execute method implement IExtendFunctionExecutor.execute
   *
   * @param inputTuple ITuple
   * @param resultTuple AAdditionTuple
   * @throws DSException
   * @return ITuple
   */
  @Override
  public ITuple execute(ITuple inputTuple, AAdditionTuple resultTuple) throws DSException {
    // Descriptors come back in model order, so the first tupleColumnIndexes.length of them are the
    // database fields that fillCell loads.
    DSColDesc[] colDescs = (DSColDesc[]) tuple.getRecordModel().getColDescs();
    DbValue dbValue;
    for (int i = 0, length = tupleColumnIndexes.length; i < length; i++) {
      fillCell(inputTuple, colDescs[i], tuple.getCell(colDescs[i].getColIndex()));
    }
    // Formulas run in the order buildTuple stored them, and each result is stored in the shared
    // tuple before the next formula runs.
    for (int i = 0; i < formulaCallees.length; i++) {
      dbValue = formula.schedule(formulaCallees[i]);
      tuple.setCell(formulaCellIndexes[i], dbValue);
    }
    putResultTuple(resultTuple);
    // The given resultTuple is filled and returned; no new tuple is created.
    return resultTuple;
  }

  /**
   * Put values from DSTuple to DbTuple
   *
   * @throws DSException
   */
  private void putResultTuple(AAdditionTuple resultTuple) throws DSException {
    // Values are appended with put calls in output column order, so the i-th cell must match
    // column i+1 of metaData. A missing cell, or one flagged bNull, writes putNull with the column
    // type.
    for (int i = 0, length = cellIndexes.length; i < length; i++) {
      DbValue value;
      int sqlType = metaData.getColumnType(i + 1);
      switch (sqlType) {
        case Types.SMALLINT:
          value = (DbSmallInt) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putShort( ( (DbSmallInt) value).shortValue());
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        case Types.BIT:
          value = (DbBit) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putBoolean( ( (DbBit) value).value);
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        // TINYINT, BINARY, BLOB and CLOB outputs throw a plain DSException; types without a case
        // get a null.
        case Types.TINYINT:
          throw new DSException();
        case Types.BIGINT:
          value = (DbBigInt) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putLong( ( (DbBigInt) value).longValue());
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        case Types.INTEGER:
          value = (DbInteger) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putInt( ( (DbInteger) value).intValue());
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        case Types.DOUBLE:
        case Types.FLOAT:
          // DOUBLE and FLOAT cells are read through DbNumber and written as double.
          value = (DbNumber) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putDouble( ( (DbNumber) value).doubleValue());
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        case Types.DECIMAL:
          value = (DbDecimal) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putBigDecimal( ( (DbDecimal) value).value);
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        case Types.BINARY:
          throw new DSException();
        case Types.VARCHAR:
          value = (DbChar) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putString( ( (DbChar) value).value);
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        // The cell's value field is passed to the Mirevo date, time or timestamp constructor.
        case Types.DATE:
          value = (DbDate) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putDate(new MirevoDate(( (DbDate) value).value));
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        case Types.TIME:
          value = (DbTime) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putTime(new MirevoTime(( (DbTime) value).value));
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        case Types.TIMESTAMP:
          value = (DbTimestamp) tuple.getCell(cellIndexes[i]);
          if (value != null && !value.bNull) {
            resultTuple.putTimeStamp(new MirevoTimeStamp( ( (DbTimestamp) value).value));
          }
          else {
            resultTuple.putNull(sqlType);
          }
          break;
        case Types.BLOB:
          throw new DSException();
        case Types.CLOB:
          throw new DSException();
        default:
          resultTuple.putNull(sqlType);
          break;
      }
    }
  }

  /**
   * Get Hashtable formed by Hashtable(name, value) of parameters
   *
   * @return Hashtable
   */
  protected Hashtable getParameters() {
    // Builds a new name-to-value table from each Parameter in the inherited parameters collection.
    // A later Parameter with the same name overwrites an earlier one, and a null value makes
    // Hashtable.put throw NullPointerException.
    Hashtable parameters = new Hashtable();

    Enumeration enu = this.parameters.elements();
    while (enu.hasMoreElements()) {
      Parameter para = (Parameter) enu.nextElement();
      parameters.put(para.getName(), para.getValue());
    }
    return parameters;
  }


}
