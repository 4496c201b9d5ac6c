/*
 * Evaluates report formulas on one row at a time with a compiled JavaFormula. Both modes share
 * prepare, which hands the special fields, parameters and row record to the calculator before any
 * formula runs. They also share sortByReference, which orders the requested formulas so that each
 * follows those it refers to. In record mode, exec() runs the formulas in that order on the
 * record. In tuple mode, init() must run once with the input and target metadata before any
 * execute() call; execute() then fills the work tuple, computes the formula columns and copies the
 * row out.
 */
package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.SqlTypes;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.DSColDesc;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.DSTuple;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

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
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.HashVector;

/**
 * Runs report formulas through the compiled JavaFormula of the catalog.
 * <p>
 * Built over a record (the pre-aggregation, Where and constant executors), exec() computes the
 * named formulas on the record's current row and writes each result into the record. Built without
 * a record (for filters), init() lays out a work record for a target metadata, and execute() copies
 * an input tuple into it, computes the formula columns and puts the whole row into an addition
 * tuple.
 */
public class RptFormulaExecutor implements IFormulaExecutor {

    /**
     * Formulas by upper-cased name.
     */
    private final HashVector functions;
    /**
     * The compiled formula class; prepare points it at the current record, so its state belongs to
     * the row being computed.
     */
    private final JavaFormula calc;
    private final SpecialFields specialFields;
    private final Hashtable parameters;

    private Record rec = null;
    /**
     * The formulas exec() runs, each after the formulas of the list it refers to.
     */
    private String[] execOrder = null;
    /**
     * true: formulas of the row, each written to its own column of the record; false: constant
     * formulas, each written to the record cell of its name when the record has one.
     */
    private boolean rowFormulas = true;

    /*
     * Filled by init for execute.
     */
    private DSTuple workTuple = null;
    private JRelationMetaData targetMeta = null;
    /**
     * Per target column, the 1-based column of the same name in the input metadata, or -1 for a
     * formula column.
     */
    private int[] inputIndexes = null;
    /**
     * true for target columns that are formulas of this executor.
     */
    private boolean[] computed = null;
    /**
     * 0-based work tuple indexes of the formula columns, in reference order.
     */
    private int[] formulaColumns = null;

    /**
     * An executor of the formulas exec names over the record.
     *
     * @param functions the formulas by upper-cased name
     * @param parameters parameter values by upper-cased name
     * @param exec the upper-cased names of the formulas to run
     * @param dual user name, modification date and time for the formulas
     * @param rowFormulas true for formulas of the row, false for constant formulas
     */
    public RptFormulaExecutor(HashVector functions, JavaFormula calc, Record rec, Hashtable parameters, String[] exec, SpecialFields dual,
            boolean rowFormulas) {
        this.functions = functions;
        this.calc = calc;
        this.rec = rec;
        this.parameters = parameters;
        this.specialFields = dual;
        this.rowFormulas = rowFormulas;
        // Sorting at construction fixes the order for every later exec; names that are no formula
        // are dropped here.
        this.execOrder = this.sortByReference(exec);
    }

    /**
     * An executor for init and execute; it has no record, so exec() computes nothing.
     *
     * @param parameters parameter values by name
     */
    public RptFormulaExecutor(HashVector functions, JavaFormula calc, SpecialFields moved, Hashtable parameters) {
        this.functions = functions;
        this.calc = calc;
        this.specialFields = moved;
        // A null table becomes an empty one, so prepare always hands the calculator a table.
        this.parameters = parameters == null ? new Hashtable() : parameters;
        // With an empty order, exec has nothing to run.
        this.execOrder = new String[0];
    }

    /**
     * The formulas of names in an order where each comes after those of names it refers to; names
     * that are no formula of this executor are left out. Referred formulas that are not in names
     * are not added: the formula class computes them where they are used.
     */
    private String[] sortByReference(String[] names) {
        // Example: names {total, net, X}, where TOTAL refers to NET and X is no formula, give
        // wanted [TOTAL, NET] and then sorted [NET, TOTAL].
        List wanted = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            if (this.getFormula(names[i]) != null) {
                wanted.add(names[i].toUpperCase());
            }
        }
        List sorted = new ArrayList();
        for (int i = 0; i < wanted.size(); i++) {
            // Each top-level walk gets a fresh visiting list; a name already in sorted is skipped
            // by the check in addSorted.
            this.addSorted((String) wanted.get(i), wanted, sorted, new ArrayList());
        }
        return (String[]) sorted.toArray(new String[sorted.size()]);
    }

    private void addSorted(String name, List wanted, List sorted, List visiting) {
        // visiting breaks reference cycles: if A refers to B and B to A, the walk from A reaches
        // B, finds A in visiting and returns, so sorted becomes [B, A] and the recursion ends.
        if (sorted.contains(name) || visiting.contains(name)) {
            return;
        }
        visiting.add(name);
        // Only names of wanted reach here, and wanted holds only known formulas, so formula is
        // never null.
        JetRptFormula formula = this.getFormula(name);
        if (formula.formulainfo != null) {
            Vector refs = formula.formulainfo.refFormula;
            for (int i = 0; i < refs.size(); i++) {
                String ref = ((String) refs.get(i)).toUpperCase();
                if (wanted.contains(ref)) {
                    this.addSorted(ref, wanted, sorted, visiting);
                }
            }
        }
        sorted.add(name);
    }

    private JetRptFormula getFormula(String name) {
        if (name == null) {
            return null;
        }
        // Keys are upper-cased names, so lookups ignore the case of the argument.
        return (JetRptFormula) this.functions.get(name.toUpperCase());
    }

    private void prepare(Record record) {
        if (this.specialFields != null) {
            // The special fields are pushed on every call, before the parameters and the record.
            this.calc.__sys__USERNAME(this.specialFields.getUserName());
            this.calc.__sys__MODIFIEDDATE(this.specialFields.getModifiedDate());
            this.calc.__sys__MODIFIEDTIME(this.specialFields.getModifiedTime());
        }
        this.calc.setParameters(this.parameters);
        // The calculator reads fields from the record given here: exec passes the caller's record,
        // and execute passes the work tuple.
        this.calc.setRecord(record);
        this.calc.setEnvironment(record);
    }

    /**
     * Computes the formulas on the current row of the record and writes the results into it.
     */
    public void exec() {
        if (this.rec == null) {
            return;
        }
        this.prepare(this.rec);
        for (int i = 0; i < this.execOrder.length; i++) {
            JetRptFormula formula = this.getFormula(this.execOrder[i]);
            if (this.rowFormulas) {
                // Row formulas run through formula.exec with the prepared calculator; unlike the
                // constant branch, nothing is written to the record here.
                formula.exec(this.calc);
            } else {
                // Constants are matched to record cells by name.
                int index = this.rec.indexOfCell(this.execOrder[i]);
                if (index < 0) {
                    // the constant has its value already
                    continue;
                }
                DbValue value = formula.execConstFML(this.calc);
                DbValue cell = this.rec.getCell(index);
                // A null or null-flagged result clears the cell rather than leaving the value of
                // an earlier run.
                if (value == null || value.bNull) {
                    cell.setNull();
                } else {
                    cell.set(value);
                }
            }
        }
    }

    /**
     * The columns of meta that the formulas of this executor read, directly or through the
     * formulas they refer to, in the order of meta. Formula columns are left out.
     */
    public String[] getDependentAllAttribute(JRelationMetaData meta) throws DSException {
        // fields may hold duplicates and mixed case; the walk over meta below keeps each matching
        // column once, in the order of meta.
        List fields = new ArrayList();
        for (int i = 0; i < this.functions.size(); i++) {
            // Every formula of the table is walked, not only those of execOrder, each with its own
            // visited list.
            this.collectFields((String) this.functions.get(i), fields, new ArrayList());
        }
        List result = new ArrayList();
        // Metadata columns are 1-based. Example: meta [ID, PRICE, TOTAL], with TOTAL a formula
        // reading PRICE, gives [PRICE].
        for (int i = 1, n = meta.getColumnCount(); i <= n; i++) {
            String name = meta.getColumnName(i);
            if (this.getFormula(name) == null && containsIgnoreCase(fields, name)) {
                result.add(name);
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    private void collectFields(String name, List fields, List visited) {
        JetRptFormula formula = this.getFormula(name);
        // visited stops cycles and repeats within one walk; a name that is no formula, or a
        // formula without info, adds nothing.
        if (formula == null || formula.formulainfo == null || visited.contains(name.toUpperCase())) {
            return;
        }
        visited.add(name.toUpperCase());
        Vector refFields = formula.formulainfo.refDBfield;
        for (int i = 0; i < refFields.size(); i++) {
            fields.add(refFields.get(i));
        }
        Vector refs = formula.formulainfo.refFormula;
        for (int i = 0; i < refs.size(); i++) {
            this.collectFields((String) refs.get(i), fields, visited);
        }
    }

    private static boolean containsIgnoreCase(List names, String name) {
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase((String) names.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lays out the work record for targetMeta: a column that is a formula of this executor is
     * computed, any other is copied from the input column of the same name.
     */
    public void init(JRelationMetaData originInputMeta, JRelationMetaData targetMeta) throws DSException {
        // Target columns are 1-based in the metadata and 0-based in the arrays and the work tuple,
        // hence i - 1 throughout.
        int count = targetMeta.getColumnCount();
        this.targetMeta = targetMeta;
        this.inputIndexes = new int[count];
        this.computed = new boolean[count];
        DSColDesc[] colDescs = new DSColDesc[count];
        List formulaNames = new ArrayList();
        for (int i = 1; i <= count; i++) {
            String name = targetMeta.getColumnName(i).toUpperCase();
            // The SQL type chosen here is the one fillCell later switches on to cast the cell;
            // BLOB columns get precision 0.
            int sqlType = SqlTypes.typeToSqlType(targetMeta.getColumnType(i));
            colDescs[i - 1] = new DSColDesc(name, sqlType, (sqlType == Types.BLOB ? 0 : targetMeta.getPrecision(i)), targetMeta.getScale(i),
                    SqlTypes.typeIsNullableToSql(targetMeta.isNullable(i)), targetMeta.isCurrency(i));
            colDescs[i - 1].setColIndex(i - 1);
            if (this.getFormula(name) != null) {
                this.computed[i - 1] = true;
                this.inputIndexes[i - 1] = -1;
                formulaNames.add(name);
            } else {
                colDescs[i - 1].isDBField = true;
                // execute copies from the input only when this index is above 0; otherwise it sets
                // the cell null.
                this.inputIndexes[i - 1] = originInputMeta.findColumn(name);
            }
        }
        // The cells of this one tuple are reused for every row, so execute overwrites or nulls
        // every input column each time.
        this.workTuple = new DSTuple(new DbRecordModel(colDescs, (Groupable) null));

        // Formula columns are ordered so that the referenced formulas that are also columns are
        // computed first.
        String[] sorted = this.sortByReference((String[]) formulaNames.toArray(new String[formulaNames.size()]));
        List columns = new ArrayList();
        for (int i = 0; i < sorted.length; i++) {
            // a referred formula that is no column of the target is not computed here
            int index = this.workTuple.getRecordModel().indexOfCell(sorted[i]);
            if (index >= 0) {
                columns.add(Integer.valueOf(index));
            }
        }
        this.formulaColumns = new int[columns.size()];
        for (int i = 0; i < this.formulaColumns.length; i++) {
            this.formulaColumns[i] = ((Integer) columns.get(i)).intValue();
        }
    }

    /**
     * Copies the input tuple into the work record, computes the formula columns in the order of
     * their references and puts every target column into additionTuple, which is reset first.
     *
     * @return additionTuple
     */
    public ITuple execute(ITuple input, AAdditionTuple additionTuple) throws DSException {
        // execute before init is rejected, since the work tuple and index arrays do not exist yet.
        if (this.workTuple == null) {
            throw new DSException("The formula executor is not initialized.");
        }
        DbColDesc[] colDescs = this.workTuple.getRecordModel().getColDescs();
        for (int i = 0; i < this.inputIndexes.length; i++) {
            DbValue cell = this.workTuple.getCell(i);
            // Only positive indexes are copied; formula columns hold -1 and are filled further
            // down.
            if (this.inputIndexes[i] > 0) {
                fillCell(input, this.inputIndexes[i], colDescs[i].getSqlType(), cell);
            } else if (!this.computed[i]) {
                // no input column of that name
                cell.setNull();
            }
        }

        // The calculator is pointed at the work tuple after the input cells of this row are
        // filled.
        this.prepare(this.workTuple);
        for (int i = 0; i < this.formulaColumns.length; i++) {
            int index = this.formulaColumns[i];
            JetRptFormula formula = this.getFormula(colDescs[index].getColName());
            this.calc.setCurrentExecutingFormula(formula);
            // schedule runs the compiled method numbered by the callee read from the formula
            // description.
            DbValue value = this.calc.schedule(formula.formulainfo.callee);
            DbValue cell = this.workTuple.getCell(index);
            if (value == null || value.bNull) {
                cell.setNull();
            } else {
                cell.set(value);
            }
        }

        // The puts carry no column index, so after reset they fill the tuple in call order, which
        // must follow targetMeta.
        additionTuple.reset();
        for (int i = 0; i < colDescs.length; i++) {
            // The data service type of the target column picks the put, while the class of the
            // cell followed its SQL type in init.
            putValue(additionTuple, this.targetMeta.getColumnType(i + 1), this.workTuple.getCell(i));
        }
        return additionTuple;
    }

    /**
     * Reads column index (1-based) of the tuple into the cell.
     */
    private static void fillCell(ITuple tuple, int index, int sqlType, DbValue cell) throws DSException {
        // Each cast relies on the cell class matching the SQL type that init gave to DSColDesc.
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                ((DbBit) cell).value = tuple.getBoolean(index);
                break;
            case Types.TINYINT:
                ((DbTinyInt) cell).value = tuple.getByte(index);
                break;
            case Types.SMALLINT:
                ((DbSmallInt) cell).value = tuple.getShort(index);
                break;
            case Types.INTEGER:
                ((DbInteger) cell).value = tuple.getInt(index);
                break;
            case Types.BIGINT:
                ((DbBigInt) cell).value = tuple.getLong(index);
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                ((DbChar) cell).value = tuple.getString(index);
                break;
            case Types.DATE: {
                // A null date leaves the old value in the cell; bNull, set from wasNull below,
                // marks it null.
                Date date = tuple.getDate(index);
                if (date != null) {
                    ((DbDate) cell).value = date.getTime();
                }
                break;
            }
            case Types.TIME: {
                Time time = tuple.getTime(index);
                if (time != null) {
                    ((DbTime) cell).value = time.getTime();
                }
                break;
            }
            case Types.TIMESTAMP: {
                Timestamp timestamp = tuple.getTimeStamp(index);
                if (timestamp != null) {
                    ((DbTimestamp) cell).value = timestamp.getTime();
                }
                break;
            }
            // FLOAT is read as a double, like DOUBLE.
            case Types.DOUBLE:
            case Types.FLOAT:
                ((DbDouble) cell).value = tuple.getDouble(index);
                break;
            case Types.REAL:
                ((DbReal) cell).value = tuple.getFloat(index);
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                ((DbDecimal) cell).value = tuple.getBigDecimal(index);
                break;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                ((DbBinary) cell).value = tuple.getBytes(index);
                break;
            default:
                // Any other SQL type, BLOB among them, stops the row with an exception.
                throw new DSException("Unsupported sql type " + sqlType + " of the column " + cell.getColDesc().getColName());
        }
        // wasNull tells about the getter called last
        cell.bNull = tuple.wasNull();
    }

    /**
     * Puts the cell into the tuple as a value of the data service type.
     */
    private static void putValue(AAdditionTuple tuple, int type, DbValue cell) throws DSException {
        // A null cell still puts a typed null, so the column keeps its place in the tuple.
        if (cell == null || cell.bNull) {
            tuple.putNull(type);
            return;
        }
        switch (type) {
            case com.mirevo.api.datatypes.Types.BOOLEAN:
                tuple.putBoolean(((DbBit) cell).value);
                break;
            case com.mirevo.api.datatypes.Types.BYTE:
                // BYTE goes through longValue and a narrowing cast, so out-of-range numbers wrap:
                // 300 gives 44.
                tuple.putByte((byte) ((DbNumber) cell).longValue());
                break;
            case com.mirevo.api.datatypes.Types.SHORT:
                tuple.putShort(((DbNumber) cell).shortValue());
                break;
            case com.mirevo.api.datatypes.Types.INTEGER:
                tuple.putInt(((DbNumber) cell).intValue());
                break;
            case com.mirevo.api.datatypes.Types.LONG:
                tuple.putLong(((DbNumber) cell).longValue());
                break;
            case com.mirevo.api.datatypes.Types.FLOAT:
                // FLOAT is narrowed from the double value of the cell.
                tuple.putFloat((float) ((DbNumber) cell).doubleValue());
                break;
            case com.mirevo.api.datatypes.Types.DOUBLE:
                tuple.putDouble(((DbNumber) cell).doubleValue());
                break;
            case com.mirevo.api.datatypes.Types.BIGDECIMAL:
                tuple.putBigDecimal(((DbDecimal) cell).value);
                break;
            case com.mirevo.api.datatypes.Types.STRING:
                tuple.putString(((DbChar) cell).value);
                break;
            case com.mirevo.api.datatypes.Types.DATE:
                tuple.putDate(new MirevoDate(((DbDate) cell).value));
                break;
            case com.mirevo.api.datatypes.Types.TIME:
                tuple.putTime(new MirevoTime(((DbTime) cell).value));
                break;
            case com.mirevo.api.datatypes.Types.TIMESTAMP:
                tuple.putTimeStamp(new MirevoTimeStamp(((DbTimestamp) cell).value));
                break;
            case com.mirevo.api.datatypes.Types.BYTES:
                tuple.putBytes(((DbBinary) cell).value);
                break;
            default:
                // Types without a branch, such as a type the target metadata adds later, stop the
                // row with an exception.
                throw new DSException("Unsupported data type " + type + " of the column " + cell.getColDesc().getColName());
        }
    }
}
