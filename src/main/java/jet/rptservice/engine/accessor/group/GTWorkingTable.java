/*
 * Tracks, for each data container name, the data queries (called group queries in the error text)
 * and component queries scheduled for it, each in insertion order, plus a status code and one
 * index cursor shared by both lists. Callers register queries with addDataQueryItem, read the item
 * after the cursor through the getNext methods, advance with moveGTCursor and restart with
 * resetWTCursor. Lookups of an unregistered name throw JRScheduleException 220047, return false,
 * null or status 2, or do nothing, depending on the method. Each container's StatusQueue lives in
 * one HashVector keyed by name, and removing its last query drops the entry, so later calls treat
 * the name as unregistered.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ComponentQueryInfoImpl;
import jet.rptservice.impl.DataQueryInfoImpl;
import jet.util.HashVector;

class GTWorkingTable {

    /**
     * Per-container record: both query lists, a status code set from outside, and canMoveCursor,
     * which is the index of the current item in both lists rather than a flag; the next item is at
     * canMoveCursor + 1.
     */
    private class StatusQueue {
        String dcInsName;
        private int status;
        private List componentQueries;   // ordered!!
        private List dataQueries;     // ordered!!
        /**
         * -1 means before the first item. addDataQueryInfo advances it on every added data query,
         * so after three data queries it is 2, and the next index, 3, is past the end until
         * resetCursor sets it back to -1.
         */
        private int canMoveCursor = -1;


        StatusQueue(String dcInsName) {
            this.dcInsName = dcInsName;
            componentQueries = new ArrayList();
            dataQueries = new ArrayList();
            // Status starts at 0; within this class only submitWorkingTable, prepareReCreating and
            // setCursorFlag change it.
            status = 0;
        }

        void setStatus(int status) {
            this.status = status;
        }

        int getStatus() {
            return status;
        }

        DataQueryInfoImpl getNextDataQueryInfo() {
            // No bounds check: an index past the end raises IndexOutOfBoundsException, which the
            // outer getNext methods turn into JRScheduleException 220047.
            return (DataQueryInfoImpl) dataQueries.get(canMoveCursor + 1);
        }

        void addDataQueryInfo(int queryId, LayoutInfo layoutInfo, boolean isConsume)
                throws JRScheduleException {
            DataQueryInfoImpl dqInfo = new DataQueryInfoImpl(queryId, layoutInfo, isConsume);
            // Duplicates are found through List.contains, that is through the equals of
            // DataQueryInfoImpl on the newly built object; a duplicate raises error 220046 and
            // leaves both the list and the cursor unchanged.
            if (dataQueries.contains(dqInfo)) {
                throw new JRScheduleException(220046, new String[]{
                        "error : " + dcInsName + " : duplicate group query id in workingTable!!!"}, null);
            } else {
                dataQueries.add(dqInfo);
                // Keeps the cursor on the data query just added; adding component queries never
                // moves it.
                canMoveCursor++;
            }
        }


        void addComponentQueryInfo(int queryId, boolean isInvalidate)
                throws JRScheduleException {
            ComponentQueryInfoImpl cqInfo = new ComponentQueryInfoImpl(queryId, isInvalidate);
            // Same duplicate rule as for data queries, using the equals of ComponentQueryInfoImpl.
            if (componentQueries.contains(cqInfo)) {
                throw new JRScheduleException(220046, new String[]{
                        "error : " + dcInsName + " : duplicate component query id in workingTable!!!"}, null);
            } else {
                componentQueries.add(cqInfo);
            }

        }

        /**
         * Removal leaves the cursor untouched, so items after the removed one shift down one place
         * relative to it.
         */
        void removeDataQueryInfo(DataQueryInfoImpl dqInfo) {
            dataQueries.remove(dqInfo);
        }

        void removeComponentQueryInfo(ComponentQueryInfoImpl cqInfo) {
            componentQueries.remove(cqInfo);
        }

        boolean isEmpty() {
            return dataQueries.isEmpty() && componentQueries.isEmpty();
        }

        boolean hasMoreDataQuery() {
            // True while an index exists after the cursor: with three data queries and the cursor
            // at 1, 2 <= 2 holds; at cursor 2, 3 <= 2 fails.
            return (canMoveCursor + 1) <= (dataQueries.size() - 1);

        }

        boolean hasMoreCompQuery() {
            // Compared against the same cursor as the data list, so the two lists are walked in
            // step.
            return (canMoveCursor + 1) <= (componentQueries.size() - 1);
        }

        ComponentQueryInfoImpl getNextCompQueryInfo() {
            return (ComponentQueryInfoImpl) componentQueries.get(canMoveCursor + 1);
        }

        boolean canMoveCursor() {
            // The cursor may advance while either list still has an item after it, so it can pass
            // the end of the shorter list; the getNext call for that list then throws.
            return hasMoreDataQuery() || hasMoreCompQuery();
        }

        void moveCursor() {
            if (canMoveCursor())
                canMoveCursor++;
        }

        void resetCursor() {
            canMoveCursor = -1;
        }

        List getDataQueryInfos() {
            return dataQueries;
        }

        List getComponentQueryInfos() {
            return componentQueries;
        }
    }

    /**
     * Maps container name to StatusQueue; a name is registered by its first added query and
     * unregistered by removeDataContainer, clear, or removal of its last query.
     */
    private HashVector statusQueues = new HashVector();


    private StatusQueue getStatusQueue(String dcInsName) {
        return (StatusQueue) statusQueues.get(dcInsName);
    }

    /**
     * Returns the raw cursor, -1 when nothing is current; an unknown name is logged at error level
     * 2 when enabled and raised as 220047.
     */
    int getCursorPosition(String dcInsName)
            throws JRScheduleException {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            return sq.canMoveCursor;
        }

        if (JRLog.isError(2))
            JRLog.error(2, "GTWorkingTable error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!");

        throw new JRScheduleException(
                220047,
                new String[]{"error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!"},
                null
        );
    }

    /**
     * Unregistered names report status 2 instead of throwing, so callers cannot tell them apart
     * from a queue set to 2 through setCursorFlag.
     */
    int getStatus(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null)
            return sq.getStatus();

        return 2;
    }

    void addDataQueryItem(String dcInsName,
                          int queryId,
                          LayoutInfo layoutInfo,
                          boolean isConsume)
            throws JRScheduleException {
        // Checked before the map is touched, so a null name never creates an entry.
        if (dcInsName == null) {
            throw new NullPointerException("error : data container instance name is null");
        }

        // The first query for a name creates and registers its queue with status 0 and cursor -1;
        // the add below then raises the cursor to 0.
        StatusQueue sq = null;
        if (statusQueues.containsKey(dcInsName)) {
            sq = getStatusQueue(dcInsName);
        } else {
            sq = new StatusQueue(dcInsName);
            statusQueues.put(dcInsName, sq);
        }

        sq.addDataQueryInfo(queryId,  layoutInfo, isConsume);
    }

    /**
     * Registers a component query and a data query together, component first: a duplicate
     * component id throws before the data query is added, while a duplicate data id throws after
     * the component query is already stored.
     */
    void addDataQueryItem(String dcInsName,
                          int componentQueryId,
                          boolean validate,
                          int dataQueryId,
                          LayoutInfo layoutInfo,
                          boolean isConsume)
            throws JRScheduleException {

        if (dcInsName == null) {
            throw new NullPointerException("error : data container instance name is null");
        }
        StatusQueue sq = null;
        if (statusQueues.containsKey(dcInsName)) {
            sq = getStatusQueue(dcInsName);
        } else {
            sq = new StatusQueue(dcInsName);
            statusQueues.put(dcInsName, sq);
        }

        sq.addComponentQueryInfo(componentQueryId, validate);
        sq.addDataQueryInfo(dataQueryId, layoutInfo, isConsume);
    }

    /**
     * Drops the container's queue together with its status and cursor.
     */
    void removeDataContainer(String dcInsName) {
        statusQueues.remove(dcInsName);
    }

    /**
     * Reads the data query at cursor + 1 without moving the cursor, so repeated calls return the
     * same id until moveGTCursor, resetWTCursor or an add shifts it.
     */
    int getNextDataQueryId(String dcInsName)
            throws JRScheduleException {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            int nextQueryId = -1;
            try {

                DataQueryInfoImpl info = sq.getNextDataQueryInfo();
                nextQueryId = info.getQueryId();
            } catch (IndexOutOfBoundsException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, " getNextGroupQueryId... GTWorkingTable error: data container :" + dcInsName + " have no more group query to get!!!"
                            + "  cursor index = " + sq.canMoveCursor);

                throw new JRScheduleException(
                        220047,
                        new String[]{"error: data container :" + dcInsName + " have no more group query to get!!!"},
                        null
                );
            }
            return nextQueryId;
        } else {
            if (JRLog.isError(2))
                JRLog.error(2, " getNextGroupQueryId... GTWorkingTable error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!");

            throw new JRScheduleException(
                    220047,
                    new String[]{"error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!"},
                    null
            );
        }
    }

    /**
     * Same lookup and error handling as getNextDataQueryId, but returns the layout stored with
     * that data query instead of its id.
     */
    LayoutInfo getNextDataQueryLayoutInfo(String dcInsName)
            throws JRScheduleException {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            LayoutInfo layoutInfo = null;
            DataQueryInfoImpl info = null ;
            try {
                info =  sq.getNextDataQueryInfo() ;
                layoutInfo = info.getLayoutInfo();
            } catch (IndexOutOfBoundsException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, " getNextGroupQueryId... GTWorkingTable error: data container :" + dcInsName + " have no more group query to get!!!"
                            + "  cursor index = " + sq.canMoveCursor);

                throw new JRScheduleException(
                        220047,
                        new String[]{"error: data container :" + dcInsName + " have no more group query to get!!!"},
                        null
                );
            }
            return layoutInfo;
        } else {
            if (JRLog.isError(2))
                JRLog.error(2, " getNextGroupQueryId... GTWorkingTable error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!");

            throw new JRScheduleException(
                    220047,
                    new String[]{"error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!"},
                    null
            );
        }
    }


    /**
     * Indexed access that ignores the cursor; an index outside 0..size-1 escapes as an unchecked
     * IndexOutOfBoundsException rather than JRScheduleException.
     */
    DataQueryInfoImpl getDataQueryInfo(String dcInsName, int cursorIndex)
            throws JRScheduleException {
        StatusQueue sq = getStatusQueue(dcInsName);

        if (sq != null) {
            return (DataQueryInfoImpl) sq.dataQueries.get(cursorIndex);
        } else {
            if (JRLog.isError(2))
                JRLog.error(2, "GTWorkingTable error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!");

            throw new JRScheduleException(
                    220047,
                    new String[]{"error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!"},
                    null
            );
        }

    }

    /**
     * Like getDataQueryInfo, so an out-of-range index also escapes as IndexOutOfBoundsException.
     */
    LayoutInfo getDataQueryLayoutInfo(String dcInsName, int cursorIndex)
            throws JRScheduleException {
        StatusQueue sq = getStatusQueue(dcInsName);

        if (sq != null) {
            return ((DataQueryInfoImpl) sq.dataQueries.get(cursorIndex)).getLayoutInfo();
        } else {
            if (JRLog.isError(2))
                JRLog.error(2, "GTWorkingTable error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!");

            throw new JRScheduleException(
                    220047,
                    new String[]{"error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!"},
                    null
            );
        }

    }

    /**
     * Unknown names give false, and moveGTCursor does nothing for them, so a loop of
     * canMoveGTCursor then moveGTCursor ends at once.
     */
    boolean canMoveGTCursor(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null)
            return sq.canMoveCursor();
        else
            return false;
    }

    void moveGTCursor(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null)
            sq.moveCursor();
    }

    //change to updatable status (clear)
    void submitWorkingTable() {
        // Sets status 1 on every registered queue and leaves cursors and queries as they are.
        Enumeration keys = statusQueues.keys();
        StatusQueue sq = null;
        while (keys.hasMoreElements()) {
            sq = getStatusQueue((String) keys.nextElement());
            sq.setStatus(1);
        }
    }

    /**
     * Snapshot of the registered names; later registrations or removals do not change the returned
     * list.
     */
    List getAllDCInsName() {
        Enumeration keys = statusQueues.keys();
        List dcInsNames = new ArrayList();
        while (keys.hasMoreElements()) {
            dcInsNames.add(keys.nextElement());
        }

        return dcInsNames;
    }

    /**
     * Ids are boxed in list order; null means the name is not registered, while a registered queue
     * without data queries gives an empty list.
     */
    List getDataQueryIds(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            List dqInfos = sq.getDataQueryInfos();
            if (dqInfos != null) {
                List ids = new ArrayList();
                DataQueryInfoImpl dqInfo = null;
                int id = -1;
                for (int i = 0; i < dqInfos.size(); i++) {
                    dqInfo = (DataQueryInfoImpl) dqInfos.get(i);
                    id = dqInfo.getQueryId();
                    ids.add(new Integer(id));
                }

                return ids;
            } else
                return null;
        } else
            return null;
    }

    /**
     * Returns a new list holding the same DataQueryInfoImpl objects, so adding to or removing from
     * it leaves the queue intact, but changes made to an element are seen by the queue.
     */
    List getDataQueryInfos(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            List dqInfos = sq.getDataQueryInfos();
            if (dqInfos != null) {
                List clonedDQInfos = new ArrayList();
                DataQueryInfoImpl dqInfo = null;
                for (int i = 0; i < dqInfos.size(); i++) {
                    dqInfo = (DataQueryInfoImpl) dqInfos.get(i);
                    clonedDQInfos.add(dqInfo);
                }

                return clonedDQInfos;
            } else
                return null;
        } else
            return null;

    }

    /**
     * Component counterpart of getDataQueryIds, with the same null and empty results.
     */
    List getComponentQueryIds(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            List cqInfos = sq.getComponentQueryInfos();
            if (cqInfos != null) {
                List ids = new ArrayList();
                ComponentQueryInfoImpl cqInfo = null;
                int id = -1;
                for (int i = 0; i < cqInfos.size(); i++) {
                    cqInfo = (ComponentQueryInfoImpl) cqInfos.get(i);
                    id = cqInfo.getQueryId();
                    ids.add(new Integer(id));
                }

                return ids;
            } else
                return null;
        } else
            return null;
    }

    /**
     * New list over the same ComponentQueryInfoImpl objects, as in getDataQueryInfos.
     */
    List getCompQueryInfos(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            List cqInfos = sq.getComponentQueryInfos();
            if (cqInfos != null) {
                List nInfos = new ArrayList();
                ComponentQueryInfoImpl cqInfo = null;
                for (int i = 0; i < cqInfos.size(); i++) {
                    cqInfo = (ComponentQueryInfoImpl) cqInfos.get(i);
                    nInfos.add(cqInfo);
                }

                return nInfos;
            } else
                return null;
        } else
            return null;

    }

    /**
     * Back to -1, so the next getNext call reads index 0 of each list.
     */
    void resetWTCursor(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            sq.resetCursor();
        }
    }

    void clear() {
        statusQueues.clear();
    }

    /**
     * Removes by equals; when both lists end up empty the container is unregistered, after which
     * getStatus returns 2 and the cursor methods throw 220047.
     */
    void removeDataQueryItem(String dcInsName, DataQueryInfoImpl dqInfo) {
        if (statusQueues.containsKey(dcInsName)) {
            StatusQueue sq = getStatusQueue(dcInsName);
            sq.removeDataQueryInfo(dqInfo);

            if (sq.isEmpty())
                statusQueues.remove(dcInsName);
        }
    }

    void removeCompQueryItem(String dcInsName, ComponentQueryInfoImpl cqInfo) {
        if (statusQueues.containsKey(dcInsName)) {
            StatusQueue sq = getStatusQueue(dcInsName);
            sq.removeComponentQueryInfo(cqInfo);

            if (sq.isEmpty())
                statusQueues.remove(dcInsName);
        }

    }

    /**
     * Sets status 3 but keeps the cursor and queries, unlike resetWTCursor; unknown names are
     * passed over without logging.
     */
    void prepareReCreating(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            sq.setStatus(3);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "GTWorkingTable.prepareReCreating(..).. the Data Container: " + dcInsName + ", adjust status is RECREATING, and current index is " + sq.canMoveCursor);
            }
        }
    }

    /**
     * False both for an unknown name and for a list with no item after the cursor.
     */
    boolean hasMoreDataQuery(String dcInsName) {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null)
            return sq.hasMoreDataQuery();

        return false;
    }

    /**
     * Component counterpart of getNextDataQueryId, reading index cursor + 1 of the component list;
     * after two paired adds the cursor is 1, so index 2 is out of range and this throws 220047.
     */
    int getNextCompQueryId(String dcInsName)
            throws JRScheduleException {
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            int nextQueryId = -1;
            try {

                ComponentQueryInfoImpl info = sq.getNextCompQueryInfo();
                nextQueryId = info.getQueryId();
            } catch (IndexOutOfBoundsException e) {

                if (JRLog.isError(2))
                    JRLog.error(2, " getNextCompQueryId... GTWorkingTable error: data container :" + dcInsName + " have no more component query to get!!!"
                            + "  cursor index = " + sq.canMoveCursor);

                throw new JRScheduleException(
                        220047,
                        new String[]{"error: data container :" + dcInsName + " have no more component query to get!!!"},
                        null
                );
            }
            return nextQueryId;
        } else {
            if (JRLog.isError(2))
                JRLog.error(2, " getNextGroupQueryId... GTWorkingTable error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!");

            throw new JRScheduleException(
                    220047,
                    new String[]{"error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!"},
                    null
            );
        }


    }

    /**
     * Set cursor flag and status
     *
     * @param dcInsName
     * @param flag
     * @param status
     * @throws jet.rptservice.api.exception.JRScheduleException
     */
    void setCursorFlag(String dcInsName, int flag, int status)
            throws JRScheduleException {
        // Overwrites status and cursor together with no range check, so a flag at or beyond size -
        // 1 makes the next getNext call throw; a value read earlier from getCursorPosition
        // restores that position.
        StatusQueue sq = getStatusQueue(dcInsName);
        if (sq != null) {
            sq.setStatus(status);
            sq.canMoveCursor = flag;

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "setCursorFlag(..).. the Data Container: " + dcInsName + ", adjust status is " + status + " ; and current index is " + sq.canMoveCursor);
            }
        } else {
            if (JRLog.isError(2))
                JRLog.error(2, "GTWorkingTable error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!");

            throw new JRScheduleException(
                    220047,
                    new String[]{"error: data container :" + dcInsName + " does not exist in workingTable!!,you must register it first!!!"},
                    null
            );
        }
    }

}
