/*
 * Implements JDbBufferDataFactory over a buffer given up front: getJDbBufferData returns that same
 * object on every call without throwing, and getInheritedPath has nothing to offer.
 */
package jet.dataengine.api.query;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;

public class SimpleDbBufferDataFactory
        implements JDbBufferDataFactory {
    private JDbBufferData data;

    public SimpleDbBufferDataFactory(JDbBufferData data) {
        this.data = data;
    }

    public JDbBufferData getJDbBufferData()
            throws DSException {
        return this.data;
    }

    /**
     * Always returns null, so callers must handle a missing path.
     */
    public DbValue[] getInheritedPath() {
        return null;
    }
}
