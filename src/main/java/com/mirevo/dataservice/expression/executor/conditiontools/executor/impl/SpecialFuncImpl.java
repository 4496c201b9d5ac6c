/*
 * Turns the current row's value of a column reference into a group key using the engine's special
 * formula. The first interpret builds a one-cell record whose only column copies the reference's
 * descriptor, and a formula that writes its key back into that same cell. Each call then copies
 * the value in, runs the formula, and reads the cell back into a reused result node in the
 * column's own type. setFunctions may be called before or after that first interpret.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ASingleCalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.DSTuple;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.sql.Types;

import jet.connect.DbBigInt;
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
import jet.dataengine.api.expression.ConditionException;
import jet.formula.Functions;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaInfo;
import jet.formula.application.onscreenfilter.JavaFormulaForOnScreenFilter;

/**
 * A special function (grouping by string, number or date intervals, or by value change) over a
 * column reference of a filter. interpret() gives the group key of the column's value on the
 * current row, in the column's type, so the filter compares keys as the on-screen filter does.
 * <p>
 * A value-change key counts the changes seen so far, so the rows must reach the function in order.
 */
public class SpecialFuncImpl extends ASingleCalculateExpression {

    /**
     * Says which grouping to apply; it is handed unchanged to SpecFormula when the formula is
     * built.
     */
    private final SpecFormulaInfo specFmlInfo;
    /**
     * Kept so that functions set before the first interpret can reach the formula context once it
     * exists.
     */
    private Functions functions = null;

    /*
     * Built on the first interpret, when the column descriptor of the reference is known.
     */
    private SpecFormula formula = null;
    /**
     * Evaluation context of the formula; it reads from and writes to cellRecord.
     */
    private JavaFormulaForOnScreenFilter javaFormula = null;
    /**
     * Single-cell record at column index 0 that carries the input value in and the key out.
     */
    private DSTuple cellRecord = null;

    /**
     * One node reused for every call: interpret clears and refills it, so a caller that holds the
     * last result sees it change on the next call.
     */
    private final VarNodeImpl result = new VarNodeImpl();

    public SpecialFuncImpl(CalRefImpl reference, SpecFormulaInfo specFmlInfo) {
        super(reference);
        this.specFmlInfo = specFmlInfo;
    }

    public int FilterType() {
        return ExpTypes.SPECIAL_FUNC;
    }

    public SpecFormulaInfo getSpecFmlInfo() {
        return this.specFmlInfo;
    }

    /**
     * The formula functions that compute the keys; the functions of a filter share one instance.
     */
    public void setFunctions(Functions functions) {
        this.functions = functions;
        // If the formula context already exists, the new functions and the record are pushed into
        // it; otherwise init picks up the stored functions.
        if (this.javaFormula != null) {
            this.javaFormula.formulafunctions = functions;
            this.javaFormula.setRecord(this.cellRecord);
        }
    }

    public String toExpString() throws ConditionException {
        return "SPECIAL FUNCTION ( " + this.value.toExpString() + " )";
    }

    /**
     * @throws FilterException when the reference has no column descriptor yet (the filter has not
     *             registered it) or the column type has no key
     */
    public IVarNode interpret() throws FilterException {
        CalRefImpl reference = (CalRefImpl) this.value;
        // The descriptor is read only on the first call. If init throws, formula stays null and
        // the next call tries again.
        if (this.formula == null) {
            this.init(reference.getColDesc());
        }
        // The same cell serves every row; its previous key is overwritten here or cleared by
        // setNull.
        DbValue cell = this.cellRecord.getCell(0);
        if (reference.isNull()) {
            cell.setNull();
        } else {
            this.putCell(cell, reference);
        }

        // Source and target share one descriptor, so the key replaces the input value in cell 0.
        this.formula.exec(this.javaFormula);

        this.result.clear();
        // A null left in the cell after the formula runs gives a null result node.
        if (cell.bNull) {
            this.result.putNull();
        } else {
            this.putResult(cell);
        }
        return this.result;
    }

    private void init(DbColDesc colDesc) throws FilterException {
        if (colDesc == null) {
            throw new FilterException(5823, new Object[] { "The special function's column is not known: " + this.value });
        }
        // The clone can be forced to index 0 for the one-cell record without changing the index
        // stored on the reference's descriptor.
        DbColDesc cellDesc = (DbColDesc) colDesc.clone();
        cellDesc.setColIndex(0);
        // Rejects a column type that has no cell before any state is built, so a failed init
        // leaves formula null.
        if (DSTuple.makeDbValue(cellDesc) == null) {
            throw new FilterException(5823, new Object[] { "Unsupported special function column type " + cellDesc.getSqlType() });
        }
        this.cellRecord = new DSTuple(new DbRecordModel(new DbColDesc[] { cellDesc }, (Groupable) null));
        this.javaFormula = new JavaFormulaForOnScreenFilter();
        // Functions set before init are applied here; a later setFunctions updates this same
        // context.
        if (this.functions != null) {
            this.javaFormula.formulafunctions = this.functions;
        }
        this.javaFormula.setRecord(this.cellRecord);
        // the key replaces the value in the same cell, as in the on-screen filter
        this.formula = new SpecFormula(this.specFmlInfo);
        this.formula.setColDesc(cellDesc);
        this.formula.setTarget(cellDesc);
    }

    private void putCell(DbValue cell, CalRefImpl reference) throws FilterException {
        // Each SQL type maps to one DbValue subclass, and the reference is read through the getter
        // of matching width; any other type is rejected.
        switch (cell.getSqlType()) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                ((DbChar) cell).value = reference.getString();
                break;
            case Types.BIT:
            case Types.BOOLEAN:
                ((DbBit) cell).value = reference.getBoolean().booleanValue();
                break;
            case Types.TINYINT:
                ((DbTinyInt) cell).value = (byte) reference.getLong();
                break;
            case Types.SMALLINT:
                ((DbSmallInt) cell).value = (short) reference.getLong();
                break;
            case Types.INTEGER:
                ((DbInteger) cell).value = (int) reference.getLong();
                break;
            case Types.BIGINT:
                ((DbBigInt) cell).value = reference.getLong();
                break;
            case Types.REAL:
                ((DbReal) cell).value = (float) reference.getDouble();
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                ((DbDouble) cell).value = reference.getDouble();
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                ((DbDecimal) cell).value = reference.getBigDecimal();
                break;
            case Types.DATE:
                ((DbDate) cell).value = reference.getDate().getTime();
                break;
            case Types.TIME:
                ((DbTime) cell).value = reference.getTime().getTime();
                break;
            case Types.TIMESTAMP:
                ((DbTimestamp) cell).value = reference.getTimestamp().getTime();
                break;
            default:
                throw new FilterException(5823, new Object[] { "Unsupported special function column type " + cell.getSqlType() });
        }
        // The null flag is cleared only after a successful copy; a rejected type leaves it as it
        // was.
        cell.bNull = false;
    }

    private void putResult(DbValue cell) throws FilterException {
        // Reads the key back by the cell's type. Every integer width comes out as a long, and
        // REAL, FLOAT and DOUBLE come out as a double, so each numeric family yields one value
        // type.
        switch (cell.getSqlType()) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                this.result.putValue(((DbChar) cell).value);
                break;
            case Types.BIT:
            case Types.BOOLEAN:
                this.result.putValue(((DbBit) cell).value);
                break;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                this.result.putValue(((DbNumber) cell).longValue());
                break;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                this.result.putValue(((DbNumber) cell).doubleValue());
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                this.result.putValue(((DbDecimal) cell).value);
                break;
            case Types.DATE:
                // Date-like keys are wrapped in the matching Mirevo date, time or timestamp type.
                this.result.putValue(new MirevoDate(((DbDate) cell).value));
                break;
            case Types.TIME:
                this.result.putValue(new MirevoTime(((DbTime) cell).value));
                break;
            case Types.TIMESTAMP:
                this.result.putValue(new MirevoTimeStamp(((DbTimestamp) cell).value));
                break;
            default:
                throw new FilterException(5823, new Object[] { "Unsupported special function key type " + cell.getSqlType() });
        }
    }
}
