/*
 * Keeps a map from group id to a queue that records expired down values. Queues are looked up by
 * id, and clear empties the whole map.
 */
package jet.rptservice.engine.accessor.group;

import java.util.HashMap;
import java.util.List;

class GTExpiredTable
{
    /**
     * 记录过期down值的队列
     */
    private class Queue
    {
        private List items;

        /**
         * Reads the items list directly, so it must be assigned before this is called.
         */
        boolean isEmpty()
        {
            return items.isEmpty();
        }
    }

    private HashMap queues;

    GTExpiredTable()
    {
        queues = new HashMap();
    }

    private Queue getQueue(String groupId)
    {
        // Returns null for a group id that has no queue.
        return (Queue)queues.get(groupId);
    }

    void clear()
    {
        queues.clear();
    }
}
