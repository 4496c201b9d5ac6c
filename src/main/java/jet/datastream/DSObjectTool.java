/*
 * Looks up the group values or group names that apply to a data field. It reads the field's record
 * and asks the record model's groupable at the group level of the field's parent. The row key is
 * the integer in the record's first cell, which must be a DbInteger, and the level comes from the
 * parent's object type.
 */
package jet.datastream;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

public class DSObjectTool {
	public static DbValue[] getGroupValuesFromSectionOrTable(DSDBField f) throws DSException {
		JRecord record = f.getRecord();
		// With no record or record model there is nothing to look up, so null is returned.
		if (record == null || record.getRecordModel() == null) {
			return null;
		}
		return record.getRecordModel().getGroupable().peekGroupValues(((DbInteger) record.getCell(0)).value, getGroupIndex(f));
	}

	public static String[] getGroupNamesFromSectionOrTable(DSDBField f) throws DSException {
		JRecord record = f.getRecord();
		if (record == null || record.getRecordModel() == null) {
			return null;
		}
		return record.getRecordModel().getGroupable().peekGroupNames(((DbInteger) record.getCell(0)).value, getGroupIndex(f));
	}

	// group level of the field's parent section or table row, -1 if none
	private static int getGroupIndex(DSDBField f) {
		DSContainer parent = (DSContainer) f.getParent();
		// The first listed types are cast to DSSection and use its groupLevel. Type 519 uses one
		// less. Type 262180 reads the enclosing DSTableRow and subtracts one when that row's type
		// is 16777217. Any other type gives -1.
		switch (parent.getObjectType()) {
			case 513 :
			case 514 :
			case 515 :
			case 516 :
			case 517 :
			case 518 :
			case 2561 :
			case 2562 :
			case 2563 :
			case 2564 :
				return ((DSSection) parent).groupLevel;

			case 519 :
				return ((DSSection) parent).groupLevel - 1;

			case 262180 :
				int groupLevel = ((DSTableRow) parent.getParent()).getGroupLevel();
				if (((DSTableRow) parent.getParent()).getObjectType() == 16777217) {
					return groupLevel - 1;
				}
				return groupLevel;
		}
		return -1;

	}
}
