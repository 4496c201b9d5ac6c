/*
 * Mid-level group that matches records by the breaker's order value, stored when the group value
 * is set and compared in compare.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 *   MidGroup with specified group breaker.<p>
 */
class SpecMidGroup extends MidGroup implements SpecfiedGroup {

	DbValue specValue;

	public SpecMidGroup(GroupModel parent) {
		super(parent);
	}

	@Override
	int compare(Record record) {
		DbValue value =
			model.breaker.execOrderValue(record);
		return specValue.compareTo(value);
	}

	@Override
	public void setGroupValue(Record record) { // SpecMidGroup
		super.setGroupValue(record);
		groupName = (DbValue) model.breaker.execGroupName(record).clone();
		// Cloned like the name, since the breaker's result objects may be overwritten by later
		// calls.
		specValue = (DbValue) model.breaker.getLastOrderValue().clone();
	}

	@Override
	public DbValue getGroupName() {
		return groupName;
	}
}
