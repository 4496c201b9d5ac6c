package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Get the i value of groupOrder one by one as the basis for dividing groups
 */
public class NormalGroupBreaker implements GroupBreaker {

	GroupModel model;
	
	/**
	 * the order value of the last record, used to divide groups
	 */
	DbValue groupOrder;

	/**
	 * constructor.
	 */
	public NormalGroupBreaker(GroupModel model) {
		this.model = model;
	}

	/**
	 * Get the value of the Order of the order of grouping.
	 */
	public DbValue execOrderValue(Record record) {
		// specfunc takes precedence over the preprocess columns.
		if (model.specfunc != null) {
			// The value is kept in groupOrder, so getLastOrderValue returns null until this method
			// has run.
			groupOrder = record.getCell(model.specfunc);
		} else {
			groupOrder = record.getCell(model.preprocess);
		}

		if (model.isGroupByDeny()) {
			// When grouping is denied, every record gives a null order value.
			groupOrder.setNull();
		}

		return groupOrder;
	}

	/**
	 * get the group name
	 * @param record
	 * @return the group name value
	 */
	public DbValue execGroupName(Record record) {
		// This uses the same source as execOrderValue but does not update groupOrder.
		DbValue v = null;
		if (model.specfunc != null) {
			v = record.getCell(model.specfunc);
		} else {
			v = record.getCell(model.preprocess);
		}

		if (model.isGroupByDeny()) {
			v.setNull();
		}

		return v;
	}

	/**
	 * Get last record of groupOrder
	 */
	public DbValue getLastOrderValue() {
		return groupOrder;
	}

	/**
	 * Gets the value of the groupOrder comparison consistent with the value of the group
	 * If not, you need to compare the value of other records in the group
	 */
	public String otherName() {
		return null;
	}

	public boolean isDiscard(Record record) {
		// No record is ever discarded.
		return false;
	}
}
