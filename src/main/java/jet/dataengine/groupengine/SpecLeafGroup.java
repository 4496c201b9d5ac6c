/*
 * Keeps the breaker's order value and group name from a record, then compares other records' order
 * values against that stored value to tell whether they fall in this group.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
* support specified rows of group's group breaker.
*/
class SpecLeafGroup extends LeafGroup implements SpecfiedGroup {

	DbValue specValue;
	DbValue groupName;

	public SpecLeafGroup(GroupModel parent) {
		super(parent);
	}

	@Override
	int compare(Record record) {
		DbValue value = model.breaker.execOrderValue(record); // get orderValue
		return specValue.compareTo(value);
	}

	@Override
	public void setGroupValue(Record record) { // SpecLeafGroup
		super.setGroupValue(record);
		// Cloned because the breaker may reuse its result objects and overwrite them on later
		// calls.
		groupName = (DbValue) model.breaker.execGroupName(record).clone();
		specValue = (DbValue) model.breaker.execOrderValue(record).clone();
	}

	@Override
	public DbValue getGroupName() {
		return groupName;
	}

}
