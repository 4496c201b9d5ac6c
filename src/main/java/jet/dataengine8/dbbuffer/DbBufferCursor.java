/*
 * Provides the shared navigation and lookup logic for buffer cursors by delegating to an
 * IDbBufferRecordID that each subclass assigns in its constructor. Every positioning call first
 * rejects a closed cursor, then moves the index, then calls the onChangePosition hook. Record
 * reads copy the index's current row number into a JRecord and refresh it. Column metadata comes
 * from the record model of the owning buffer data. Subclasses supply getCurrentEnd, createRecord
 * and close, and they own the closed flag.
 */
package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;

public abstract class DbBufferCursor implements JDbBufferCursor {
    DSLog log = DSLog.getDSLog(DbBufferCursor.class.getName());
    private JDbBufferData data;
    /**
     * Set by subclass close methods. While true, every method that calls checkClose throws error
     * 6001.
     */
    protected boolean isClose = false;
    /**
     * Stays null until the subclass constructor assigns it, so base methods must not run before
     * that assignment.
     */
    protected IDbBufferRecordID recordIndex;
    /**
     * Used only to tag toString output.
     */
    private int id;

    DbBufferCursor(JDbBufferData data) {
        this.data = data;
    }

    void checkClose() throws DSException {
        if (isClose)
            throw new DSException(6001);
    }

    @Override
    public int size() throws DSException {
        checkClose();
        return recordIndex.size();
    }

    @Override
    public boolean previous() throws DSException {
        checkClose();
        boolean r = recordIndex.previous();
        // The hook runs even when the move fails, so overrides see every attempted reposition.
        onChangePosition();
        return r;
    }

    @Override
    public boolean next() throws DSException {
        checkClose();
        boolean r = recordIndex.next();
        onChangePosition();
        return r;
    }

    @Override
    public void beforeFirst() throws DSException {
        checkClose();
        recordIndex.beforeFirst();
        onChangePosition();
    }

    @Override
    public boolean isBeforeFirst() throws DSException {
        checkClose();
        return recordIndex.isBeforeFirst();
    }

    @Override
    public void afterLast() throws DSException {
        checkClose();
        recordIndex.afterLast();
        onChangePosition();
    }

    @Override
    public boolean isAfterLast() throws DSException {
        checkClose();
        return recordIndex.isAfterLast();
    }

    @Override
    public boolean first() throws DSException {
        checkClose();
        boolean r = recordIndex.first();
        onChangePosition();
        return r;
    }

    @Override
    public boolean isFirst() throws DSException {
        checkClose();
        return recordIndex.isFirst();
    }

    @Override
    public boolean last() throws DSException {
        checkClose();
        boolean r = recordIndex.last();
        onChangePosition();
        return r;
    }

    @Override
    public boolean isLast() throws DSException {
        checkClose();
        return recordIndex.isLast();
    }

    /**
     * Fails with 6002 when the index is not on a row, for example before the first or after the
     * last one. Otherwise it points the record at the current row and reloads its cells.
     */
    private void readCurrentRecord(JRecord record) throws DSException {
        assert record instanceof DbBufferRecord;
        checkClose();
        if (!recordIndex.currentIndexIsAvailable()) {
            throw new DSException(6002);
        }
        record.setPosition(recordIndex.getCurrentIndex());
        record.refresh();
    }

    @Override
    public void setPosition(int position) throws DSException {
        checkClose();
        recordIndex.setPosition(position);
        onChangePosition();
    }

    @Override
    public int getPosition() throws DSException {
        checkClose();
        return (int) recordIndex.getPosition();
    }

    /**
     * only called after position changed
     */
    protected void onChangePosition() {

    }

    @Override
    public void nextRecord(JRecord record) throws DSException {
        // Advances first and only then reads, so a call at the last row throws 6003 and leaves the
        // cursor past the end.
        if (next()) {
            readCurrentRecord(record);
        } else {
            throw new DSException(6003);
        }
    }

    @Override
    public void setID(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return super.toString() + '@' + id;
    }

    @Override
    public int isNoRecord() throws DSException {
        checkClose();
        // Returns one of three codes. A positive current end gives 3. A finished cursor gives 2
        // when the end is 0 and 3 when the end is negative. An unfinished cursor with an end of 0
        // or below gives 1.
        if (getCurrentEnd() > 0)
            return 3;

        if (finished()) {
            if (getCurrentEnd() == 0)
                return 2;
            else
                return 3;
        } else {
            return 1;
        }
    }

    @Override
    public boolean isFastPass() {
        return false;
    }

    public DbColDesc[] getColDescs() {
        return getRecordModel().getColDescs();
    }


    public int indexOfCell(String name) {
        return getRecordModel().indexOfCell(name);
    }

    public int countColumns() {
        return getRecordModel().getColDescs().length;
    }

    /**
     * Unlike the other index calls, this does not check whether the cursor is closed.
     */
    @Override
    public boolean finished() {
        return recordIndex.finished();
    }

    public DbColDesc getColDesc(int index) {
        return getColDescs()[index];
    }

    /**
     * Returns 0 when getPosition throws, for instance on a closed cursor, so 0 can mean either the
     * position or a failure.
     */
    public int getReadCursor() {
        int i = 0;
        try {
            i = getPosition();
        } catch (DSException e) {
        }
        return i;
    }

    public void setReadCursor(int cursor) {
        try {
            setPosition(cursor);
        } catch (DSException e) {
            log.warn(0, e);
        }
    }

    @Override
    public Object clone() {
        JDbBufferCursor cursor = null;
        try {
            cursor = data.createCursor();
        } catch (DSException e) {
            log.error(0, e);
        }
        try {
            cursor.setPosition(this.getPosition());
        } catch (DSException e) {
            log.error(0, e);
        }
        return cursor;
    }

    public int getCurrentRecordIndex() throws DSException {
        checkClose();
        return recordIndex.getCurrentIndex();
    }

    @Override
    public JRecordModel getRecordModel() {
        return data.getRecordModel();
    }

    /**
     * Maps a row number through the record index into its row id.
     */
    int getRowID(int currentEnd) throws DSException {
        checkClose();
        return recordIndex.getRowID(currentEnd);
    }

    @Override
    public int getPosition(int currentEnd) throws DSException {
        checkClose();
        return recordIndex.getPosition(currentEnd);
    }
}
