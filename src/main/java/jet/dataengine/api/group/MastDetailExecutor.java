/*
 * Cursor over records in both directions: hasNext and hasPrev test for more, next and prev return
 * a JRecord, and close ends it.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * 对Query的 Next, Prev, Close等操作进行封装
 *
 */
public interface MastDetailExecutor
{
    boolean hasNext() throws DSException;
    boolean hasPrev() throws DSException;
    JRecord next() throws DSException;
    JRecord prev() throws DSException;

    void close() throws DSException;
}
