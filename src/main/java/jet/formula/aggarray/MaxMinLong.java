/*
 * Keeps a running maximum or minimum whole number for each row, chosen by the inherited isMax
 * flag, in long[2048] blocks beside the inherited null flags. Input is any DbNumber, read through
 * longValue, or the matching slot of another MaxMinLong set by setSourceBaseAggArray. The matching
 * setter must run before the append or merge that uses it. getValue returns one reused DbBigInt,
 * and readData and writeData stream a row range as a flag and a long per row.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import jet.connect.DbBigInt;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class MaxMinLong extends MaxMinAggArray {
    private static final long serialVersionUID = 62019791166L;

    /**
     * For example, row 2048 is block 1, slot 0, and row 6143 is block 2, slot 2047.
     */
    private ArrayList valueBlocks; // long[2048] per block, row -> block (row >> 11), slot (row & 0x7ff)

    private DbNumber sourceValue;

    private MaxMinLong sourceArray;

    /**
     * Results are always handed back as this one DbBigInt, whatever numeric type the source was,
     * and each getValue call overwrites it.
     */
    private DbBigInt resultValue;
    
    public MaxMinLong() {
        this.valueBlocks = new ArrayList();

        this.resultValue = new DbBigInt();
    }

    public void setSourceValue(DbValue v) {
        // Any DbNumber is accepted; append and merge read it only through longValue.
        this.sourceValue = (DbNumber) v;
    }

    public void setSourceBaseAggArray(BaseAggArray bas) {
        this.sourceArray = (MaxMinLong) bas;
    }

    public void increaseCapacity() {
        super.increaseCapacity();

        // One call adds one block, room for 2048 rows, and rows must be covered before they are
        // written.
        valueBlocks.add(new long[2048]);
    }

    public void append(int rownum) {
        // When the source is null, the row's slot and null flag are left as they were.
        if (sourceValue.isNull()) return;

        setNullFlag(rownum, false);

        ((long[]) valueBlocks.get(rownum >> 11))[rownum & 0x7ff] = sourceValue.longValue();
    }

    public void merge(int rownum) {
        if (sourceValue.isNull()) return;

        // A row with no value yet simply takes the source; the comparison below then sees equal
        // values and does nothing.
        if (this.getNullFlag(rownum)) {
            append(rownum);
        }

        long oldv = ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff];
        long newv = sourceValue.longValue();

        // The comparisons are strict, so equal values leave the slot untouched.
        if (isMax) {
            if (newv > oldv) {
                ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
            }
        }
        else {
            if (newv < oldv) {
                ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
            }
        }
    }

    public void append(int source_rownum, int rownum) {
        // The check reads the source array's null flag; an empty source row adds nothing here.
        if (this.sourceArray.getNullFlag(source_rownum)) return;

        setNullFlag(rownum, false);

        ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] =
                ((long[]) this.sourceArray.valueBlocks.get((source_rownum >> 11)))[source_rownum & 0x7ff];
    }

    public void merge(int source_rownum, int rownum) {
        if (this.sourceArray.getNullFlag(source_rownum)) return;

        if (this.getNullFlag(rownum)) {
            append(source_rownum, rownum);
        }

        long oldv = ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff];
        long newv = ((long[]) this.sourceArray.valueBlocks.get((source_rownum >> 11)))[source_rownum & 0x7ff];

        if (isMax) {
            if (newv > oldv) {
                ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
            }
        }
        else {
            if (newv < oldv) {
                ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
            }
        }
    }

    public DbValue getValue(int rownum) {
        resultValue.set(((long[]) valueBlocks.get(rownum >> 11))[rownum & 0x7ff]);

        if (this.getNullFlag(rownum)) {
            resultValue.setNull();
        }

        return resultValue;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Only base state is written here; the per-row longs travel through writeData.
        super.writeExternal(out);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
    }

    public void readData(int startrow, int rows, ObjectInput in) throws IOException {
        int i;

        // Block preparation runs up to and including block (startrow + rows) >> 11. For example,
        // rows 2000 to 2099 prepare blocks 0 and 1; blocks cleared earlier get new arrays.
        for (i = (startrow >> 11);i <= ((startrow + rows) >> 11) ;i++) {
            if (i >= this.valueBlocks.size()) {
                increaseCapacity();
            }

            if (this.valueBlocks.get(i) == null) {
                super.nullFlags.set(i, new boolean[2048]);
                this.valueBlocks.set(i, new long[2048]);
            }
        }

        // Each row is read as a flag, then a long, mirroring writeData; both must change together.
        for (i = startrow;i < startrow + rows;i++) {
            ((boolean[]) super.nullFlags.get(i >> 11))[i & 0x7ff] = in.readBoolean();

            ((long[]) this.valueBlocks.get(i >> 11))[i & 0x7ff] = in.readLong();
        }
    }

    public void writeData(int startrow, int rows, ObjectOutput out) throws IOException {
        for (int i = startrow;i < startrow + rows;i++) {
            out.writeBoolean(((boolean[]) super.nullFlags.get(i >> 11))[i & 0x7ff]);

            out.writeLong(((long[]) this.valueBlocks.get(i >> 11))[i & 0x7ff]);
        }
    }

    public void clearValueBlock(int block_index) {
        // The block stays null until initValueBlock or readData rebuilds it, and reading its rows
        // before then fails on the null array.
        super.nullFlags.set(block_index, null);
        this.valueBlocks.set(block_index, null);
    }

    public void initValueBlock(int block_index) {
        super.nullFlags.set(block_index, new boolean[2048]);
        this.valueBlocks.set(block_index, new long[2048]);
    }
}
