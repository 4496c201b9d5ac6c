/*
 * Makes its backing pool read records on demand as the cursor advances. Before moving to a
 * position beyond the records read so far, it asks the pool for the difference: position 10 with 7
 * records read pulls 3 more.
 */
package jet.ie;

import com.mirevo.dataservice.relational.GeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;

import java.io.IOException;

import jet.dataengine.api.DSException;

public class SelfIncreaseRelation extends GeneralRelation {
    protected SelfIncreaseRelationPool relationPool;

    public SelfIncreaseRelation(String name, IRelationData data) throws DSException {
        super(name, data);
        // data must be a SelfIncreaseRelationPool, otherwise this cast throws ClassCastException.
        relationPool = (SelfIncreaseRelationPool) data;
    }

    @Override
    protected void beforeChangePosition(long position) throws DSException {
        long recordsRead = relationPool.getRecordsRead();
        if (position <= recordsRead) {
            return;
        }
        long count = position - recordsRead;
        try {
            relationPool.readRecord(count);
        } catch (IOException e) {
            // Only the IOException's message is carried into the DSException.
            throw new DSException(e.getMessage());
        }
    }
}
