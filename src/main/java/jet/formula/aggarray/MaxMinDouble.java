/*
 * Keeps a running maximum or minimum double for each row, chosen by the inherited isMax flag, in
 * double[2048] blocks kept beside the inherited null flags. Values come from one source DbDouble
 * for row-wise append and merge. After setSourceBaseAggArray they can instead come from the
 * matching slots of another MaxMinDouble, and the chosen source must be set before those calls.
 * getValue fills one shared DbDouble per call, and readData and writeData stream a row range as a
 * flag plus a double per row.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import jet.connect.DbDouble;
import jet.connect.DbValue;

public class MaxMinDouble extends MaxMinAggArray {
    private static final long serialVersionUID = 62019791165L;

    /**
     * For example, row 2049 maps to block 1, slot 1; row 2047 is the last slot of block 0.
     */
    private ArrayList valueBlocks; // double[2048] per block, row -> block (row >> 11), slot (row & 0x7ff)

    private DbDouble sourceValue;

    private MaxMinDouble sourceArray;

    private DbDouble resultValue;
    
    public MaxMinDouble() {
        this.valueBlocks = new ArrayList();

        // This one instance is returned by every getValue call, so each call overwrites what the
        // previous call handed out.
        this.resultValue = new DbDouble();
    }

    public void setSourceValue(DbValue v) {
        this.sourceValue = (DbDouble) v;
    }

    public void setSourceBaseAggArray(BaseAggArray bas) {
        this.sourceArray = (MaxMinDouble) bas;
    }

    public void increaseCapacity() {
        super.increaseCapacity();

        // Adds one block of 2048 zeroed slots; rows past the last block cannot be written until
        // this runs.
        valueBlocks.add(new double[2048]);
    }

    public void append(int rownum) {
        // A null source changes neither the slot nor the row's null flag.
        if (this.sourceValue.isNull()) return;

        setNullFlag(rownum, false);

        ((double[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = this.sourceValue.get();
    }

    public void merge(int rownum) {
        if (this.sourceValue.isNull()) return;

        // An empty row takes the source value outright; the comparison that follows then finds
        // equal values and keeps it.
        if (this.getNullFlag(rownum)) {
            append(rownum);
        }

        double oldv = ((double[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff];
        double newv = sourceValue.get();

        // Both comparisons are false when either side is NaN. A NaN source never replaces a stored
        // value, and a stored NaN is never replaced.
        if (isMax) {
            if (newv > oldv) {
                ((double[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
            }
        }
        else {
            if (newv < oldv) {
                ((double[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
            }
        }
    }

    public void append(int source_rownum, int rownum) {
        if (this.sourceArray.getNullFlag(source_rownum)) return;

        setNullFlag(rownum, false);

        ((double[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] =
                ((double[]) this.sourceArray.valueBlocks.get((source_rownum >> 11)))[source_rownum & 0x7ff];
    }

    public void merge(int source_rownum, int rownum) {
        // The source array's own null flag decides the skip, so an empty source row contributes
        // nothing.
        if (this.sourceArray.getNullFlag(source_rownum)) return;

        if (this.getNullFlag(rownum)) {
            append(source_rownum, rownum);
        }

        double oldv = ((double[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff];
        double newv = ((double[]) this.sourceArray.valueBlocks.get((source_rownum >> 11)))[source_rownum & 0x7ff];

        if (isMax) {
            if (newv > oldv) {
                ((double[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
            }
        }
        else {
            if (newv < oldv) {
                ((double[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
            }
        }
    }

    public DbValue getValue(int rownum) {
        resultValue.set(((double[]) valueBlocks.get(rownum >> 11))[rownum & 0x7ff]);

        // The slot is copied first and the flag checked afterwards, so a null row reports null
        // whatever number its slot still holds.
        if (this.getNullFlag(rownum)) {
            resultValue.setNull();
        }

        return resultValue;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
    }

    public void readData(int startrow, int rows, ObjectInput in) throws IOException {
        int i;

        // The upper block is inclusive. Starting at row 4096 with 2048 rows prepares blocks 2 and
        // 3, even though only block 2 is filled. Blocks nulled by clearValueBlock are rebuilt
        // here.
        for (i = (startrow >> 11);i <= ((startrow + rows) >> 11) ;i++) {
            if (i >= this.valueBlocks.size()) {
                increaseCapacity();
            }

            if (this.valueBlocks.get(i) == null) {
                super.nullFlags.set(i, new boolean[2048]);
                this.valueBlocks.set(i, new double[2048]);
            }
        }

        // Each row is read as a flag, then a double, in the same order writeData writes them.
        for (i = startrow;i < startrow + rows;i++) {
            ((boolean[]) super.nullFlags.get(i >> 11))[i & 0x7ff] = in.readBoolean();

            ((double[]) this.valueBlocks.get(i >> 11))[i & 0x7ff] = in.readDouble();
        }
    }

    public void writeData(int startrow, int rows, ObjectOutput out) throws IOException {
        for (int i = startrow;i<startrow + rows;i++) {
            out.writeBoolean(((boolean[]) super.nullFlags.get(i >> 11))[i & 0x7ff]);

            out.writeDouble(((double[]) this.valueBlocks.get(i >> 11))[i & 0x7ff]);
        }
    }

    public void clearValueBlock(int block_index) {
        // Both lists are nulled at the same index so flags and values stay aligned block for
        // block.
        super.nullFlags.set(block_index, null);
        this.valueBlocks.set(block_index, null);
    }

    public void initValueBlock(int block_index) {
        // Fresh arrays start as all false and all 0.0, so every earlier value in this block is
        // lost.
        super.nullFlags.set(block_index, new boolean[2048]);
        this.valueBlocks.set(block_index, new double[2048]);
    }
}
