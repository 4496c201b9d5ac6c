/*
 * Turns a grouped data-engine Group into a tree of WGroupImpl nodes held by a GMap data model.
 * extract casts the container to Group, waits for it, creates a scratch JRecord in detailRecord
 * and calls buildGroup. buildGroup recurses through sub-groups, moving one step along the
 * WGroupModel chain through getNext at each level. Each group gets a header from add and, where
 * its model lists group metadata, a group record read from its first available record. Leaf groups
 * get one WRecordImpl per fetched record, and the column metadata objects are updated in place
 * with their index and SQL type as values are read.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroupModel;

public class GMapAdapter extends AbstractAdapter {
	/**
	 * Scratch record that every addDetailRecord call of one extract reuses; each extract replaces
	 * it, so extract calls on one instance must not overlap.
	 */
	private JRecord detailRecord = null;

	@Override
	public DataFragment buildDummyData(AdapterInfo info) {
		// No placeholder data is built; callers get null.
		return null;
	}

	@Override
	public DataFragment extract(Object objectContainer, AdapterInfo adapterInfo)
			throws DSException {
		super.beforeExtract(adapterInfo);
		Group group = (Group) objectContainer;
		group.waitWholeReady();
		detailRecord = group.getDbBuffer().createRecord();
		GMapDataModelImpl dataModel = new GMapDataModelImpl();
		GMapInfoImpl info = (GMapInfoImpl) adapterInfo.getDataContainerInfo();
		WGroupModel WGroupModel = info.getGroupModel();
		// The same detail metadata list is passed to every level and is used only for the records
		// of leaf groups.
		dataModel.setGroup(buildGroup(group, WGroupModel,
				WGroupModel.getDetailMetaDatas()));
		dataModel.setgMapinfo(info);
		super.afterExtract(adapterInfo);
		return dataModel;
	}

	private WGroupImpl buildGroup(Group group, WGroupModel wGroupMeta,
			List detailMetaData) throws DSException {
		int groupType = group.getGroupType();
		WGroupImpl wGroup = add(group, wGroupMeta);
		addDetailRecord(group, wGroupMeta, wGroup);
		// The cursor is reset to 0 so the walk over records or sub-groups starts from the first
		// child.
		group.setCursor(0);
		// type 1: leaf group holding records, type 0: group holding sub-groups
		if (groupType == 1) {
			int count = group.size();
			do {
				addDetailRecord2WGroup(wGroup, group.fetchRecord(),
						detailMetaData, group.getCursor() - 1);
			} while (group.getCursor() < count);
		} else if (groupType == 0) {
			WGroupModel childGroupMeta = wGroupMeta.getNext();
			Group subGroup = null;
			WGroupImpl subWGroup = null;
			int count = group.size();
			do {
				subGroup = group.fetchGroup();
				// Each child level uses the next model in the chain, so the chain must be at least
				// as deep as the group tree.
				subWGroup = buildGroup(subGroup, childGroupMeta, detailMetaData);
				wGroup.addSubGroup(subWGroup);
			} while (group.getCursor() < count);
		} else {
			throw new RuntimeException("Unsupport group type");
		}
		return wGroup;
	}

	private WGroupImpl add(Group group, WGroupModel wGroupMeta) {
		WGroupImpl wGroup = new WGroupImpl();
		wGroup.setGroupIndex(group.groupNumber());
		wGroup.setChildrenNumber(group.size());
		WDbValue groupNameValue = DataKit.createWDbValue(group.getGroupName());
		WMetaDataImpl groupMeta = (WMetaDataImpl)wGroupMeta.getGroupMetaData();
		// createWDbValue never returns null, so only a missing group metadata skips copying the
		// group name's SQL type.
		if (groupMeta != null && groupNameValue != null) {
			groupMeta.setSqlType(group.getGroupName().getSqlType());
		}
		
		wGroup.setGroupName(groupNameValue);
		wGroup.setGroupPath(group.getGroupPath(false));
		if (group.getGroupType() == 1) {
			wGroup.setLeafGroup(true);
		}

		return wGroup;
	}

	void addDetailRecord2WGroup(WGroupImpl wGroup, JRecord record,
			List groupMetaData, int i) {
		wGroup.addDetailRecord(createWRecord(record, groupMetaData, i));
	}

	private void addDetailRecord(Group group, WGroupModel wGroupMeta,
			WGroupImpl wGroup) {
		WRecordImpl wRecord = null;
		if (wGroupMeta == null) {
			return;
		}

		List groupDetailMetaData = wGroupMeta.getGroupMetaDatas();
		if (null == groupDetailMetaData) {
			return;
		}

		// Copies the first available record into the shared scratch record, which is refreshed
		// before its cells are read.
		group.peekFirstAvailRecord(detailRecord);

		detailRecord.refresh(false);

		if (groupDetailMetaData.size() > 0) {
			// -1 marks a group record that has no position among its parent's detail records.
			wRecord = createWRecord(detailRecord, groupDetailMetaData, -1);
			wGroup.setGroupRecord(wRecord);
		}
	}

	WRecordImpl createWRecord(JRecord record, List groupDetailMetaData,
			int posInParentGroup) {
		if (groupDetailMetaData == null) {
			return null;
		}

		WRecordImpl wRecord = new WRecordImpl();
		List values = new ArrayList();
		WMetaDataImpl gainedGroupMeta = null;
		for (int i = 0; i < groupDetailMetaData.size(); i++) {
			gainedGroupMeta = (WMetaDataImpl) groupDetailMetaData.get(i);
			// The metadata objects are changed in place: each gets its list position as column
			// index, and reading the cell sets its SQL type.
			gainedGroupMeta.setColumnIndex(i);
			values.add(addDetailRecord2WGroup(record, gainedGroupMeta));
		}

		wRecord.setRecordIndex(record.getRecordIndex());
		wRecord.setPosInParentGroup(posInParentGroup);
		wRecord.setValues(values);
		return wRecord;
	}

	private WDbValue addDetailRecord2WGroup(JRecord detailRecord,
			WMetaDataImpl gainedGroupMeta) {
		WDbValue wValue = null;
		try {
			DbValue value = detailRecord.getCell(gainedGroupMeta.getColumnName());
			gainedGroupMeta.setSqlType(value.getSqlType());
			wValue = DataKit.createWDbValue(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return wValue;
	}
}
