/*
 * Implements JRecordModel over a fixed array of column descriptors. It answers column lookups,
 * computes the record length from the descriptors, and logs the column list at debug level each
 * time a model is built. A Groupable can be attached to it. After a base DbBuffer is set, each
 * later setGroupable call also pushes the value into that buffer's record model.
 */
package jet.ie;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.RecordTool;

public class RstRecordModel implements JRecordModel {
    private static String logTag = "RecordModel";
    static DSLog log = DSLog.getDSLog(RstRecordModel.class.getName());

    private DbColDesc[] colDescs;

    private Groupable g;

    private DbBuffer baseBuffer;

    /**
     * The groupable is set before any base buffer exists, so it is not propagated from this
     * constructor.
     */
    public RstRecordModel(RecordModelInfo model) {
        this.colDescs = model.getColDescs();
        setGroupable(model.getGroupable());
        dump();
    }

    public RstRecordModel(DbColDesc[] colDescs) {
        this.colDescs = colDescs;
        dump();
    }

    void setBaseBuffer(DbBuffer baseBuffer) {
        this.baseBuffer = baseBuffer;
    }

    @Override
    public DbColDesc getColDesc(int index) {
        return colDescs[index];
    }

    @Override
    public DbColDesc[] getColDescs() {
        return colDescs;
    }

    /**
     * Names are matched case-insensitively and the first match wins. When nothing matches, the
     * descriptors are dumped to the debug log before -1 is returned.
     */
    @Override
    public int indexOfCell(String colName) {
        for (int i = 0; i < colDescs.length; i++) {
            String cName = colDescs[i].getColName();
            if (cName == null && colName == null) {
                return 0;
            } else if (cName != null && cName.equalsIgnoreCase(colName)) {
                return i;
            }
        }
        dump();
        return -1;
    }

    @Override
    public Groupable getGroupable() {
        return g;
    }


    @Override
    public void setGroupable(Groupable g) {
        this.g = g;
        if (baseBuffer != null) {
            baseBuffer.getRecordModel().setGroupable(g);
        }
    }

    @Override
    public int getFetchTime() {
        return 0;
    }

    /**
     * The length is recomputed from the descriptors on every call; nothing is cached.
     */
    @Override
    public int getRecordSize() {
        return RecordTool.getRecordLen(colDescs);
    }

    @Override
    public int countColumns() {
        return colDescs.length;
    }

    public void dump() {
        log.indent(logTag);
        log.debug("Begin RecordModel");
        log.debug("the Column count = " + countColumns());
        for (int i = 0, n = countColumns(); i < n; i++) {
            log.debug(colDescs[i].toString());
        }
        // deIndent runs before the closing message, so End RecordModel logs at the same indent as
        // Begin.
        log.deIndent(logTag);
        log.debug("End RecordModel");

    }

    @Override
    public void dump(int level) {
        // The level argument is ignored.
        dump();
    }

}
