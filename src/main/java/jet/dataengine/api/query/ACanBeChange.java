/*
 * Objects start mutable and can be locked once. setCannotBeChange clears the volatile flag and
 * records a stack trace. Subclasses call checkCanBeChange before each mutation, so a change after
 * locking throws DSException 1004 with that trace as its cause.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public abstract class ACanBeChange implements JCanBeChange {
	protected final DSLog log = DSLog.getDSLog(getClass().getName());
	protected volatile boolean canBeChange = true;
	/**
	 * Null until setCannotBeChange runs; after that it is passed to the rejection exception so it
	 * points at the locking call.
	 */
	Throwable cannotChangeTrace;
	@Override
	public boolean canBeChange() {
		return canBeChange;
	}

	@Override
	public void setCannotBeChange() {
		// remember where the object was locked, reported when a later change is rejected
		cannotChangeTrace = new Throwable();
		log.debug("set ACanBeChange.setCannotBeChange() = " + this.toString() + " ----ACanBeChange hashCode:" + this.hashCode());
		canBeChange = false;
	}

	protected void checkCanBeChange() throws DSException {
		if (canBeChange == false) {
			log.debug("check fail ACanBeChange.checkCanBeChange() = " + this.toString() + " ----ACanBeChange hashCode:" + this.hashCode());
			throw new DSException(
					1004, cannotChangeTrace);
		}
	}
}
