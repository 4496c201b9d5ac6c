/*
 * Reads a dimension member value straight from one column of a tuple, and serializes only the
 * column index and type.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.relational.ITuple;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jet.dataengine.api.DSException;

/**
 * Child of the DimensionMemberGenerator for dimensions of key type 0: the member value is the
 * column value itself, read in the Java form of the column type.
 */
public class NormalMemberGenerator extends DimensionMemberGenerator {

    /**
     * Externalizable needs a public no-arg constructor. readExternal then restores the column
     * index and type.
     */
    public NormalMemberGenerator() {
        super(0, 0);
    }

    public NormalMemberGenerator(int colIndex, int colType) {
        super(colIndex, colType);
    }

    /**
     * A null column gives null.
     */
    @Override
    public Object getDimensionValue(ITuple tuple) throws DSException {
        // Column index and type come from the base-class fields set by the constructor or by
        // readExternal.
        return readRecordValue.readObject(tuple, colIndex, colType);
    }

    @Override
    public boolean wasOther() {
        // Every value is a member of its own, so none is other.
        return false;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Must read in the order writeExternal writes, index then type, or the two values swap.
        colIndex = in.readInt();
        colType = in.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(colIndex);
        out.writeInt(colType);
    }

    private static final long serialVersionUID = 62019791035L;
}
