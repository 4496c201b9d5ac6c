/*
 * Holds the record layout header shared by the reader and writer subclasses: column descriptors,
 * records per block, block size, record size and record count.
 */
package jet.ie;

import jet.connect.DbColDesc;

public class RecordDecl {
    protected DbColDesc[] colDescs;
    protected int recordsPerBlock = 0;
    protected int recCount = 0;  // number of records in buffer
    protected int blockSize = 0, recSize = 0;    // the size of record in the buffer

    /**
     * colDescs must be set first. Labels and numbers run together, as in
     * RecordDecl=count:3,blockSize6000,recordsPerBlock50.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("RecordDecl=");

        sb.append("count:").append(colDescs.length).
                append(",blockSize").append(blockSize).
                append(",recordsPerBlock").append(recordsPerBlock).
                append(",recSize").append(recSize).
                append(",recCount").append(recCount);

        return sb.toString();
    }
}
