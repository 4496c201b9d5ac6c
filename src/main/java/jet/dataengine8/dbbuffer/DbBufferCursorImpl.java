/*
 * Implements the plain buffer cursor over DbBufferDataImpl. It creates DbBufferRecord objects on
 * tuples from the data's relation and frees them on close. The current end is read from the data
 * each time.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JRecord;

public class DbBufferCursorImpl extends DbBufferCursor{
    protected DbBufferDataImpl implBufferData;
    private int createdCount = 0;
    DbBufferCursorImpl(DbBufferDataImpl implBufferData) throws DSException{
        super(implBufferData);
        this.implBufferData = implBufferData;
        this.recordIndex = this.implBufferData.createRecordIndex();
    }

    @Override
    public int getCurrentEnd() {
        return implBufferData.getcurrentEnd();
    }

    @Override
    public JRecord createRecord() throws DSException {
        ITuple t = implBufferData.getRd().createTuple();
        createdCount++;
        return new DbBufferRecord(t,this);
    }

    @Override
    public void close() throws DSException {
        // Frees one relation tuple per record this cursor created. The count is then reset, so a
        // second close frees nothing.
        for (int i=0; i< createdCount; i++) {
            implBufferData.getRd().removeTuple(null);
        }
        createdCount = 0;
        isClose = true;
    }


    @Override
    public DataCacheInfo getDataCacheInfo() {
        return implBufferData.getDataCacheInfo();
    }
}
