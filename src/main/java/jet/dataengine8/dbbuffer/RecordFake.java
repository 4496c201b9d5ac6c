/*
 * Gives empty data sets a single record, which remembers the cursor that hands it out so callers
 * can reach that cursor through getDependCursor.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
 * The one record that stands in for a data set without rows, so that summaries and constant
 * formulas still have a row to work on. It is its own storage and belongs to the cursor that
 * gives it out.
 */
public class RecordFake extends RecordImpl {
    /**
     * Null until setDependCursor is called.
     */
    private JDbBufferCursor dependCursor;

    public RecordFake(RecordModelInfo info) {
        super(info);
    }

    public RecordFake(RecordModel model) {
        super(model);
    }

    /**
     * Sets the cursor that gives this record out.
     */
    public void setDependCursor(JDbBufferCursor cursor) {
        this.dependCursor = cursor;
    }

    @Override
    public JDbBufferCursor getDependCursor() {
        return dependCursor;
    }
}
