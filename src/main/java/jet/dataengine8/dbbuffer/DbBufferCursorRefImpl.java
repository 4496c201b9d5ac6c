/*
 * Implements a cursor over DbBufferDataRefImpl whose records are DbBufferRecordRef objects. The
 * ref cursor, the ref flags and the index maps all come from the data object, so every cursor on
 * the same data sees the same arrays.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

public class DbBufferCursorRefImpl extends DbBufferCursor{
    protected DbBufferDataRefImpl implBufferData;
    private int createdCount = 0;

    DbBufferCursorRefImpl(DbBufferDataRefImpl implBufferData) throws DSException{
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
        // Each record holds this cursor, which gives it access to the ref lookups exposed below.
        return new DbBufferRecordRef(t,this);
    }

    @Override
    public void close() throws DSException {
        // Frees one tuple per created record and then resets the count, so repeated close calls do
        // not remove extra tuples.
        for (int i=0; i< createdCount; i++) {
            implBufferData.getRd().removeTuple(null);
        }
        createdCount = 0;
        isClose = true;
    }
    /**
     * Returns the cursor held by the data object, shared rather than created per cursor.
     */
    public JDbBufferCursor getRefCursor() {
        return implBufferData.getRefCursor();
    }
    
    public boolean[] getIsRef() {
        return implBufferData.getIsRef();  
    } 
    
    public int[] getRefIndex() {
       return implBufferData.getRefIndex();
    }
    
    public int[] getRelation2All() {
        return implBufferData.getRelation2All();
    }    
    @Override
    public DataCacheInfo getDataCacheInfo() {
        return implBufferData.getDataCacheInfo();
    }
}
