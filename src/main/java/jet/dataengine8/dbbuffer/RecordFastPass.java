/*
 * A record whose cells are reloaded from the fast-pass buffer's current row on refresh, and whose
 * cursor is that buffer.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;

/**
 * A record read from a DbBufferDataFastPast. The ring buffer is its own cursor and only holds the
 * current row, so the record stands on that row: refresh loads it again from the buffer.
 */
public class RecordFastPass extends RecordImpl {
    private DbBufferDataFastPast data;

    public RecordFastPass(DbBufferDataFastPast data, RecordModel model) {
        super(model);
        this.data = data;
    }

    @Override
    public JDbBufferCursor getDependCursor() {
        return data;
    }

    /**
     * Loads the current row of the buffer into the cells again.
     */
    @Override
    public void refresh() {
        data.fillRecord(this);
    }

    @Override
    public void refresh(boolean needUpdate) {
        // The flag is ignored: the cells are always reloaded from the buffer.
        refresh();
    }
}
