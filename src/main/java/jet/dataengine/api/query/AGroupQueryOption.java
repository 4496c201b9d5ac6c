/*
 * Extends the base query options with a flag that asks for a total record count and with a list of
 * group listeners. copy passes the base fields on through super.copy and then sets both of these
 * on the target. The listener Vector is handed over by reference, so a listener added to either
 * option is seen by both.
 */
package jet.dataengine.api.query;

import java.util.Vector;

import jet.dataengine.listener.JGroupListener;
import jet.dataengine.util.DSLog;

public abstract class AGroupQueryOption extends AQueryOption
{
	private boolean needCountTotalRecord = false;
	public void setNeedCountTotalRecord(boolean needCountTotalRecord) {
		this.needCountTotalRecord = needCountTotalRecord;
	}

	public boolean getNeedCountTotalRecord() {
		return needCountTotalRecord;
	}

	private Vector groupListeners = new Vector();

	public void addGroupListener(JGroupListener listener) {
		groupListeners.add(listener);
	}

	public void removeGroupListener(JGroupListener listener) {
		groupListeners.remove(listener);
	}

	public JGroupListener[] getGroupListeners() {
		// Returns null rather than an empty array when no listener is registered, so callers must
		// check for null.
		if (groupListeners.size() == 0)
			return null;

		JGroupListener[] rets = new JGroupListener[groupListeners.size()];
		for (int i = 0; i < groupListeners.size(); i++) {
			rets[i] = (JGroupListener) groupListeners.elementAt(i);
		}
		return rets;
	
	}
	
	public void copy(AGroupQueryOption dest) {
		super.copy(dest);
		dest.needCountTotalRecord = needCountTotalRecord;
		dest.groupListeners = groupListeners;
	}
	
	@Override
	public void dump() {
		// Logs only in adhoc mode with debug enabled; the base fields come first through
		// super.dump.
		if (DSLog.isAdhoc() && log.isDebugEnabled()) {
			super.dump();
			log.debug("needCountTotalRecord: " + needCountTotalRecord);
		}
	}
	
	@Override
	public String logInfo() {

		return super.logInfo();
	}
}
