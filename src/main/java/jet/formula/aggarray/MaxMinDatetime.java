/*
 * Keeps a running maximum or minimum date-time for each row, chosen by the inherited isMax flag.
 * Each row's value is stored as a long in blocks of 2048, alongside the inherited null flags.
 * Values come either from one source DbDateTime (append and merge by row) or slot by slot from
 * another MaxMinDatetime. setSourceValue or setSourceBaseAggArray must therefore be called before
 * the matching append or merge. getValue rebuilds a row into one reused result object, and
 * readData and writeData stream a row range as a flag then a long per row.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class MaxMinDatetime extends MaxMinAggArray {
    private static final long serialVersionUID = 62019791164L;

    /**
     * For example, row 5000 maps to block 2 (5000 >> 11) and slot 904 (5000 - 4096).
     */
    private ArrayList valueBlocks; // long[2048] per block, row -> block (row >> 11), slot (row & 0x7ff)

    private DbDateTime sourceValue;

    private MaxMinDatetime sourceArray;

    private DbDateTime resultValue;

    public MaxMinDatetime() {
        this.valueBlocks = new ArrayList();

        // DbTime is only a default: both setters below replace it with a clone taken from the
        // source, so the result takes the source's concrete date-time type.
        this.resultValue = new DbTime();
    }

    public void setSourceValue(DbValue v) {
        this.sourceValue = (DbDateTime) v;
        this.resultValue = (DbDateTime) v.clone();
    }

    public void setSourceBaseAggArray(BaseAggArray bas) {
        this.sourceArray = (MaxMinDatetime) bas;
        this.resultValue = (DbDateTime) sourceArray.resultValue.clone();
    }

    public void increaseCapacity() {
        super.increaseCapacity();

        // Each call adds exactly one block, room for 2048 more rows, and a row's block must exist
        // before append or merge writes to it.
        valueBlocks.add(new long[2048]);
    }

    public void append(int rownum) {
        // A null source leaves the row untouched, so its null flag keeps whatever it already had.
        if (sourceValue.isNull()) return;

        setNullFlag(rownum, false);

        ((long[]) this.valueBlocks.get((rownum >> 11))
                )[rownum & 0x7ff] = sourceValue.get();
    }

    public void merge(int rownum) {
        if (sourceValue.isNull()) return;

        // A row still flagged null has nothing to compare against, so the source value is stored
        // first; the comparison below then sees equal values and changes nothing.
        if (this.getNullFlag(rownum)) {
            append(rownum);
        }

        long oldv = ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff];
        long newv = sourceValue.get();

        // The comparisons are strict, so on a tie the stored value stays.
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
        // The other array's flag is checked, not this one's, so a null source row is skipped
        // entirely.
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

    /**
     * Returns one shared DbDateTime that every call overwrites, so a caller keeping it must copy it.
     * The null flag is checked last so it wins over the slot value.
     */
    public DbValue getValue(int rownum) {
        resultValue.set(((long[]) valueBlocks.get(rownum >> 11))[rownum & 0x7ff]);

        if (this.getNullFlag(rownum)) {
            resultValue.setNull();
        }

        return resultValue;
    }

    /**
     * Only base state passes through here; row values are streamed separately by writeData and
     * readData.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
    }

    public void readData(int startrow, int rows, ObjectInput in) throws IOException {
        int i;

        // The upper bound is inclusive. Starting at row 2040 with 10 rows prepares blocks 0 and 1
        // (2050 >> 11 = 1), and a range ending exactly on a block edge also prepares the next
        // block. Missing blocks are appended, and blocks nulled by clearValueBlock are re-created,
        // before any slot is written.
        for (i = (startrow >> 11);i <= ((startrow + rows) >> 11);i++) {
            if (i >= this.valueBlocks.size()) {
                increaseCapacity();
            }

            if (this.valueBlocks.get(i) == null) {
                super.nullFlags.set(i, new boolean[2048]);
                this.valueBlocks.set(i, new long[2048]);
            }
        }

        // Each row is read as its null flag, then its long, matching writeData's order; a change
        // to one side must be made on both.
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
        // Until initValueBlock or readData supplies fresh arrays, any access to this block's rows
        // hits a null array.
        super.nullFlags.set(block_index, null);
        this.valueBlocks.set(block_index, null);
    }

    public void initValueBlock(int block_index) {
        super.nullFlags.set(block_index, new boolean[2048]);
        this.valueBlocks.set(block_index, new long[2048]);
    }
}
