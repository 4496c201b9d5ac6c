/*
 * Passes end-of-fetch row counts to a JCommunicator under the slot number given at construction:
 * when fetching ends it stores the current row with flag true, then the total count with flag
 * false.
 */
package jet.rptservice.engine.accessor.group;

import jet.dataengine.listener.JGroupListener;
import jet.rptengine.JCommunicator;

public class JGroupListenerImpl implements JGroupListener {
    private JCommunicator communicator;
    private int storeTotalRecords;

    public JGroupListenerImpl(int storeTotalRecords, JCommunicator communicator) {
        this.storeTotalRecords = storeTotalRecords;
        this.communicator = communicator;
    }

    public void endFectchingRecords(int currentRow, int totalCount) {
        communicator.storeTotalRecords(this.storeTotalRecords, true, currentRow);
        communicator.storeTotalRecords(this.storeTotalRecords, false, totalCount);
    }
}
