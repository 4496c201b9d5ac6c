/*
 * Keeps a running maximum or minimum timestamp for each row, chosen by the inherited isMax flag. A
 * row's timestamp is split into a long value and an int nanosecond part, kept in two parallel
 * block lists. Comparisons order by the long first and use the nanoseconds only to break ties.
 * Both lists share block index and slot, so every path that adds, clears, re-creates, reads or
 * writes a block touches both. Input comes from one DbTimestamp or from another MaxMinTimestamp's
 * slots, and the matching setter must be called before append or merge.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import jet.connect.DbTimestamp;
import jet.connect.DbValue;

public class MaxMinTimestamp extends MaxMinAggArray {
    private static final long serialVersionUID = 62019791167L;

    private ArrayList valueBlocks; // long[2048] per block, row -> block (row >> 11), slot (row & 0x7ff)

    /**
     * The nanosecond part of a row sits at the same block index and slot as its long value in
     * valueBlocks.
     */
    private ArrayList nanosBlocks; //int[]

    private DbTimestamp sourceValue;

    private MaxMinTimestamp sourceArray;

    /**
     * One instance is filled and returned by every getValue call, so each call overwrites the
     * previous result.
     */
    private DbTimestamp resultValue;

    public MaxMinTimestamp() {
        this.valueBlocks = new ArrayList();
        this.nanosBlocks = new ArrayList();

        this.resultValue = new DbTimestamp();
    }
    
    public void setSourceValue(DbValue v) {
        this.sourceValue = (DbTimestamp) v;
    }

    public void setSourceBaseAggArray(BaseAggArray bas) {
        this.sourceArray = (MaxMinTimestamp) bas;
    }

    public void increaseCapacity() {
        super.increaseCapacity();

        valueBlocks.add(new long[2048]);
        // Both lists grow in the same call so their block counts never differ.
        nanosBlocks.add(new int[2048]);
    }

    public void append(int rownum) {
        if (sourceValue.isNull()) return;

        setNullFlag(rownum, false);

        ((long[]) this.valueBlocks.get((rownum >> 11))
                )[rownum & 0x7ff] = sourceValue.get();

        ((int[]) this.nanosBlocks.get((rownum >> 11))
                )[rownum & 0x7ff] = sourceValue.getNanos();
    }

    public void merge(int rownum) {
        if (sourceValue.isNull()) return;

        // An empty row takes the source as is; the comparison below then sees an exact tie and
        // keeps it.
        if (this.getNullFlag(rownum)) {
            append(rownum);
        }

        long oldv = ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff];
        int oldn = ((int[]) this.nanosBlocks.get((rownum >> 11)))[rownum & 0x7ff];

        long newv = sourceValue.get();
        int newn = sourceValue.getNanos();
        
        if (isMax) {
            // For example, with a stored value of 1000 and nanos 500, a new 1000 with nanos 700
            // replaces it. A min array would keep 500.
            if ( newv > oldv || (newv == oldv && newn > oldn)) {
                ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
                ((int[]) this.nanosBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newn;
            }
        }
        else {
            // Value and nanos are replaced together, never one without the other, so a row always
            // holds one source's full timestamp.
            if ( newv < oldv || (newv == oldv && newn < oldn)) {
                ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
                ((int[]) this.nanosBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newn;
            }
        }
    }

    public void append(int source_rownum, int rownum) {
        // The source array's flag decides the skip; both parts are then copied from the same
        // source slot.
        if (this.sourceArray.getNullFlag(source_rownum)) return;

        setNullFlag(rownum, false);

        ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] =
                ((long[]) this.sourceArray.valueBlocks.get((source_rownum >> 11)))[source_rownum & 0x7ff];

        ((int[]) this.nanosBlocks.get((rownum >> 11)))[rownum & 0x7ff] =
                ((int[]) this.sourceArray.nanosBlocks.get((source_rownum >> 11)))[source_rownum & 0x7ff];
    }

    public void merge(int source_rownum, int rownum) {
        if (this.sourceArray.getNullFlag(source_rownum)) return;

        if (this.getNullFlag(rownum)) {
            // A row with no value takes the source's pair first; the tie check that follows leaves
            // it as is.
            append(source_rownum, rownum);
        }

        long oldv = ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff];
        int oldn = ((int[]) this.nanosBlocks.get((rownum >> 11)))[rownum & 0x7ff];

        long newv = ((long[]) this.sourceArray.valueBlocks.get((source_rownum >> 11)))[source_rownum & 0x7ff];
        int newn = ((int[]) this.sourceArray.nanosBlocks.get((source_rownum >> 11)))[source_rownum & 0x7ff];
        
        if (isMax) {
            if ( newv > oldv || (newv == oldv && newn > oldn)) {
                ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
                ((int[]) this.nanosBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newn;
            }
        }
        else {
            if ( newv < oldv || (newv == oldv && newn < oldn)) {
                ((long[]) this.valueBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newv;
                ((int[]) this.nanosBlocks.get((rownum >> 11)))[rownum & 0x7ff] = newn;
            }
        }
    }

    public DbValue getValue(int rownum) {
        resultValue.set(((long[]) valueBlocks.get(rownum >> 11))[rownum & 0x7ff]);

        // Both parts are loaded before the null flag is checked, so a null row still reports null
        // whatever its slots hold.
        resultValue.setNanos(((int[]) nanosBlocks.get(rownum >> 11))[rownum & 0x7ff]);

        if (this.getNullFlag(rownum)) {
            resultValue.setNull();
        }

        return resultValue;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Only base state goes through here; the value and nanos of each row are streamed by
        // writeData.
        super.writeExternal(out);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
    }

    public void readData(int startrow, int rows, ObjectInput in) throws IOException {
        int i;

        // The block range is inclusive of (startrow + rows) >> 11. Blocks missing or nulled by
        // clearValueBlock are rebuilt in all three lists at the same index.
        for (i = (startrow >> 11);i <= ((startrow + rows) >> 11) ;i++) {
            if (i >= this.valueBlocks.size())
                increaseCapacity();

            if (this.valueBlocks.get(i) == null) {
                super.nullFlags.set(i, new boolean[2048]);
                this.valueBlocks.set(i, new long[2048]);
                this.nanosBlocks.set(i, new int[2048]);
            }
        }

        // Each row is read as a flag, a long, then an int, the exact order writeData uses;
        // changing one requires changing the other.
        for (i = startrow;i < startrow + rows;i++) {
            ((boolean[]) super.nullFlags.get(i >> 11))[i & 0x7ff] = in.readBoolean();

            ((long[]) this.valueBlocks.get(i >> 11))[i & 0x7ff] = in.readLong();
            ((int[]) this.nanosBlocks.get(i >> 11))[i & 0x7ff] = in.readInt();
        }
    }

    public void writeData(int startrow, int rows, ObjectOutput out) throws IOException {
        for (int i = startrow;i < startrow + rows;i++) {
            out.writeBoolean(((boolean[]) super.nullFlags.get(i >> 11))[i & 0x7ff]);

            out.writeLong(((long[]) this.valueBlocks.get(i >> 11))[i & 0x7ff]);
            out.writeInt(((int[]) this.nanosBlocks.get(i >> 11))[i & 0x7ff]);
        }
    }

    public void clearValueBlock(int block_index) {
        // All three lists are nulled at the same index so they stay aligned; the block is unusable
        // until re-created.
        super.nullFlags.set(block_index, null);
        this.valueBlocks.set(block_index, null);
        this.nanosBlocks.set(block_index, null);
    }

    public void initValueBlock(int block_index) {
        // Fresh arrays start as false, 0 and 0, discarding everything stored earlier in this
        // block.
        super.nullFlags.set(block_index, new boolean[2048]);
        this.valueBlocks.set(block_index, new long[2048]);
        this.nanosBlocks.set(block_index, new int[2048]);
    }
}
