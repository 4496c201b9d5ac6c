/*
 * Holds one row as two parallel DbValue arrays built from the same column descriptors: cells is
 * the working copy that getters return, and snapshot is a saved copy. update copies cells into
 * snapshot and refresh copies snapshot back into cells, so edits can be kept or rolled back for
 * the whole record or for one column. Columns are found by position, by name through a
 * case-insensitive scan, or by a DbColDesc whose index is filled in on first use. The cursor
 * position lives in the single recordIndex field, which the position and record-index accessors
 * share.
 */
package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class RecordImpl implements JRecord {
    /**
     * Working values, one per column, in descriptor order. getCell and getValueArray hand these
     * objects out directly, so callers edit them in place.
     */
    protected final DbValue[] cells;

    /**
     * Saved values, with the same length and types as cells. Only update writes to it and only
     * refresh reads from it.
     */
    private final DbValue[] snapshot;

    private RecordModel model;

    /**
     * Stays -1 until a cursor sets a position.
     */
    protected int recordIndex = -1;

    static DSLog log = DSLog.getDSLog(RecordImpl.class.getName());

    /**
     * Each array slot gets its own DbValue from makeDbValue, so cells and snapshot share no
     * objects and set copies values between them.
     */
    public RecordImpl(DbColDesc[] dbColDesc) {
        model = new RecordModel(new RecordModelInfo(dbColDesc));
        cells = new DbValue[dbColDesc.length];

        for (int i = 0; i < dbColDesc.length; i++) {
            cells[i] = DbValue.makeDbValue(dbColDesc[i]);
        }

        snapshot = new DbValue[dbColDesc.length];

        for (int i = 0; i < dbColDesc.length; i++) {
            snapshot[i] = DbValue.makeDbValue(dbColDesc[i]);
        }
    }

    public RecordImpl(RecordModelInfo m) {
        model = new RecordModel(m);

        DbColDesc[] dbColDesc = m.getColDescs();

        cells = new DbValue[dbColDesc.length];

        for (int i = 0; i < dbColDesc.length; i++) {
            cells[i] = DbValue.makeDbValue(dbColDesc[i]);
        }

        snapshot = new DbValue[dbColDesc.length];

        for (int i = 0; i < dbColDesc.length; i++) {
            snapshot[i] = DbValue.makeDbValue(dbColDesc[i]);
        }
    }

    public RecordImpl(RecordModel m) {
        model = m;

        DbColDesc[] dbColDesc = m.getColDescs();

        cells = new DbValue[dbColDesc.length];

        for (int i = 0; i < dbColDesc.length; i++) {
            cells[i] = DbValue.makeDbValue(dbColDesc[i]);
        }

        snapshot = new DbValue[dbColDesc.length];

        for (int i = 0; i < dbColDesc.length; i++) {
            snapshot[i] = DbValue.makeDbValue(dbColDesc[i]);
        }
    }

    public void setPosition(int pos) {
        setRecordIndex(pos);
    }

    public void setRecordIndex(int pos) {
        this.recordIndex = pos;
    }

    public int getPosition() {
        return recordIndex;
    }

    public DbValue getCell(int number) {
        return cells[number];
    }

    /**
     * On the first call with an unresolved descriptor (index -1), the name is looked up through
     * the model and the result is written back into the caller's descriptor. Later calls with the
     * same descriptor then index directly.
     */
    public DbValue getCell(DbColDesc param) {
        if (param.getColIndex() == -1) {
            String colname = param.getColName();
            param.setColIndex(model.indexOfCell(colname));
        }

        return getCell(param.getColIndex());
    }

    public DbValue[] getValueArray() {
        return cells;
    }

    public DbValue getCell(String id) {
        return getCell(indexOfColumn(id));
    }

    /**
     * Does a case-insensitive match on the names held by the cells' own descriptors and returns
     * the first match. A null id meets a null-named column only by returning 0, whatever that
     * column's position. When nothing matches it logs a warning and returns -1.
     */
    private int indexOfColumn(String id) {
        for (int i = 0; i < cells.length; i++) {
            String colname = cells[i].getColDesc().getColName();

            if ((colname == null) && (id == null)) {
                return 0;
            }

            if ((colname != null) && colname.equalsIgnoreCase(id)) {
                return i;
            }
        }
        log.warn(6107, new Object[] {id });
        log.debug("Current RecordModel Column is:");
        return -1;
    }

    public int columnCount() {
        return cells.length;
    }

    public JRecordModel getRecordModel() {
        return model;
    }

    public JDbBufferCursor getDependCursor() {
        assert false;
        return null;
    }

    /**
     * Discards edits: every cell takes back the value last saved by update, or the initial value
     * from makeDbValue if update was never called.
     */
    public void refresh() {
        for (int i = 0; i < cells.length; i++) {
            cells[i].set(snapshot[i]);
        }
    }

    public void refresh(boolean needUpdate) {
        for (int i = 0; i < cells.length; i++) {
            cells[i].set(snapshot[i]);
        }
    }

    public void refresh(int index) {
        cells[index].set(snapshot[index]);
    }

    public void refresh(String id) {
        refresh(indexOfColumn(id));
    }

    /**
     * Unlike getCell(DbColDesc), an unresolved descriptor is looked up by name here and the index
     * is not stored back.
     */
    public void refresh(DbColDesc param) {
        if (param.getColIndex() == -1) {
            refresh(param.getColName());
        } else {
            refresh(param.getColIndex());
        }
    }

    /**
     * Saves the current cells so that a later refresh returns to this state.
     */
    public void update() {
        for (int i = 0; i < cells.length; i++) {
            snapshot[i].set(cells[i]);
        }
    }

    public void update(int index) {
        snapshot[index].set(cells[index]);
    }

    public void update(String id) {
        update(indexOfColumn(id));
    }

    public void update(DbColDesc param) {
        if (param.getColIndex() == -1) {
            update(param.getColName());
        } else {
            update(param.getColIndex());
        }
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public int size() {
        return columnCount();
    }

    public DbValueable getValue(int index) {
        return getCell(index);
    }

    public DbValueable getValue(String name) {
        return getCell(name);
    }

    public int indexOfCell(String id) {
        return model.indexOfCell(id);
    }

    public void setRowID(int id) throws DSException {
        assert false;
    }

    public int getRowID() throws DSException {
        assert false;
        return 0;
    }
}
