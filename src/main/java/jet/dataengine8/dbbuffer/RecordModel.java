/*
 * Describes a record's layout: the ordered column descriptors plus an optional Groupable taken
 * from a RecordModelInfo. Records use it to resolve column names to positions. getRecordSize asks
 * RecordTool for the byte length of one stored record. Both constructors log the column list
 * through dump at debug level.
 */
package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;

public class RecordModel implements JRecordModel {
    private static String TAG = "RecordModel";

    static DSLog log = DSLog.getDSLog(RecordModel.class.getName());

    private DbColDesc[] colDescs;

    private Groupable groupable;

    /**
     * Keeps the caller's array itself, and groupable stays null.
     */
    public RecordModel(DbColDesc[] colDescs) throws DSException {
        super();

        log.debug("begin create a RecordModel from a JRelationMetaData");
        log.debug("the JRelationMetaData is:");

        this.colDescs = colDescs;

        log.debug("the dbColumns description is :");
        dump();
        log.debug("end create a RecordModel from a JRelationMetaData");
    }

    public RecordModel(RecordModelInfo rms) {
        super();
        log.debug("begin create a RecordModel from a RecordModelInfo");
        this.colDescs = rms.getColDescs();
        setGroupable(rms.getGroupable());
        log.debug("the dbColumns description is :");
        dump();
        log.debug("end create a RecordModel from a RecordModelInfo");
    }

    public DbColDesc getColDesc(int colNumber) {
        return colDescs[colNumber];
    }

    public DbColDesc[] getColDescs() {
        return colDescs;
    }

    /**
     * Case-insensitive, and the first match wins. A null id meets the first null-named column by
     * returning 0, regardless of that column's position. On no match it logs a warning, dumps all
     * columns and returns -1.
     */
    public int indexOfCell(String id) {
        for (int i = 0; i < colDescs.length; i++) {
            String colname = colDescs[i].getColName();

            if ((colname == null) && (id == null)) {
                return 0;
            }

            if ((colname != null) && colname.equalsIgnoreCase(id)) {
                return i;
            }
        }

        log.warn(6102, new Object[] { id });
        log.debug("Current RecordModel Column is:");
        this.dump();

        return -1;
    }

    public Groupable getGroupable() {
        return groupable;
    }

    public void setGroupable(Groupable g) {
        groupable = g;
    }

    /**
     * Returns the fetchtime.
     *
     * @return int
     */
    public int getFetchTime() {
        return 0;
    }

    public int getRecordSize() {
        // During this call RecordTool also fills in bigDecimalLength on DECIMAL and NUMERIC
        // descriptors.
        return RecordTool.getRecordLen(colDescs);
    }

    public int countColumns() {
        return colDescs.length;
    }

    public void dump() {
        // indent and deIndent, both keyed by TAG, bracket the per-column lines.
        log.indent(TAG);
        log.debug("Begin RecordModel");
        log.debug("the Column count = " + countColumns());

        int length = this.countColumns();

        for (int i = 0; i < length; i++) {
            log.debug(colDescs[i].toString());
        }

        log.deIndent(TAG);
        log.debug("End RecordModel");
    }

    public void dump(int printSub) {
        dump();
    }
}
