/*
 * Maps a date, time or timestamp column value to a dimension key by running a special formula over
 * it. The constructor builds a two-cell record whose cells share the column's SQL type, points the
 * formula's target and column description at those cells, and keeps both cells and a record-bound
 * formula runner in fields. Each getDimensionValue call writes the tuple's value into the first
 * cell, runs the formula, and wraps the second cell's value. Only the column index and type are
 * externalized.
 */
package jet.dataengine8.olap.core;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaInfo;
import jet.formula.application.onscreenfilter.JavaFormulaForOnScreenFilter;

/**
 * Child of the DimensionMemberGenerator that produces members for date, time and timestamp columns.
 */
public class SpecialMemberGenerator extends DimensionMemberGenerator {
    private DbDateTime	dTime1 = null;
    private DbDateTime	dTime2 = null;
    private SpecFormula	formul = null;
    private JavaFormulaForOnScreenFilter	jformula = null;

    public final SpecFormulaInfo specFormulaInfo;

    /**
     * Externalizable needs a public no-arg constructor; this one leaves specFormulaInfo, the
     * formula, the cells and jformula null, and readExternal then fills only colIndex and colType.
     */
    public SpecialMemberGenerator() {
    	super(0, 0);
        specFormulaInfo = null;
    }

    public SpecialMemberGenerator(int colindex, int coltype, SpecFormulaInfo specFormula) {
        super(colindex, coltype);
        this.specFormulaInfo = specFormula;
        DbColDesc cols[] = new DbColDesc[2];
        // Both cells get the same SQL type, converted from colType, and their position as column
        // index, so record cells 0 and 1 line up with cols[0] and cols[1].
        for (int i = 0, len = cols.length; i < len; i++) {
            cols[i] = new DbColDesc("", Types.typeToSQLType(colType), 0, 0, 2);
            cols[i].setColIndex(i);
        }
        formul = new SpecFormula(this.specFormulaInfo);
        formul.setTarget(cols[0]);
        formul.setColDesc(cols[1]);
        // dTime1 is the target cell the column value goes into, dTime2 the cell the key is written to.
        Record record = new DbRecordModel(cols, (Groupable) null).createRecord();
        dTime1 = (DbDateTime) record.getCell(0);
        dTime2 = (DbDateTime) record.getCell(1);
        jformula = new JavaFormulaForOnScreenFilter();
        jformula.setRecord(record);
    }

    @Override
    public Object getDimensionValue(ITuple tuple) throws DSException {
        // 91, 92 and 93 are the SQL date, time and timestamp type codes
        switch (colType) {
            case 91 :
                dTime1.set(tuple.getDate(colIndex).getTime());
                break;
            case 92 :
                dTime1.set(tuple.getTime(colIndex).getTime());
                break;
            case 93 :
                dTime1.set(tuple.getTimeStamp(colIndex).getTime());
                break;
            default :
                // Unsupported column types fail here, before the formula runs, with the index and
                // type as message arguments.
                throw new DSException(3014,
                                      new String[] {String.valueOf(colIndex), String.valueOf(colType)});
        }
        // The formula runs against the record bound to jformula; the same cells are reused on
        // every call, so dTime2 is read straight after this step.
        formul.exec(jformula);
        // The key is returned in the wrapper that matches the column type.
        switch (colType) {
            case 91 :
                return new MirevoDate(dTime2.get());
            case 92 :
                return new MirevoTime(dTime2.get());
            case 93 :
                return new MirevoTimeStamp(dTime2.get());
        }
        throw new DSException(3015,
                              new String[] {String.valueOf(colIndex), String.valueOf(colType)});
    }

    @Override
    public boolean wasOther() {
        // Always false for this generator, whatever value was produced.
        return false;
    }

    @Override
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {
        // Reads in the same order writeExternal writes, index then type; the formula and cells are
        // not restored.
        colIndex = in.readInt();
        colType = in.readInt();
    }

    @Override
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        out.writeInt(colIndex);
        out.writeInt(colType);
    }

	private static final long serialVersionUID = 62019791037L;
}
