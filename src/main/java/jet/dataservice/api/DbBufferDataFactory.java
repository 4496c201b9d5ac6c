/*
 * Builds buffer data and the group-value path for one group of a grouped result. getJDbBufferData
 * waits for the whole group, then either makes an empty finished buffer when the group has no
 * records, or wraps the group's original record numbers in a lazily read relation that uses the
 * resource store's disk store. getInheritedPath walks parent groups upward and returns their group
 * values root first.
 */
package jet.dataservice.api;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.LazyRelationData;
import com.mirevo.resstore.ResourceStore;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.JDbBufferDataFactory;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.DbBufferDataWrapper;
import jet.dataengine8.dbbuffer.DbBufferRecordRef;
import jet.dataengine8.dbbuffer.MetaDataTool;

/**
 * A dbbufferdatafactory impl
 * 
 */
public class DbBufferDataFactory implements JDbBufferDataFactory {

	Group currentGroup;
	RecordModelInfo rmi;
	ResourceStore rs;
	public DbBufferDataFactory(Group currentGroup, RecordModelInfo rmi, ResourceStore rs){
		this.currentGroup = currentGroup;
		this.rmi = rmi;
		this.rs = rs;
	}
	
	@Override
	public JDbBufferData getJDbBufferData() throws DSException {
		// Waits for the whole group before its original row numbers are read.
		currentGroup.waitWholeReady();
		int[] rownos = ((GroupImpl)currentGroup).allOriRecords();
		// A fresh record from the group's buffer is passed to LazyRelationData as a
		// DbBufferRecordRef, so the buffer must return that type.
		JRecord r0 = currentGroup.getDbBuffer().createRecord();
		IRelationData rd = null;
		if (currentGroup.isNoRecord()) {
			// Zero-sized buffer on the same record model, finished at once so its relation data
			// can be taken.
			DbBufferDataImpl temp = new DbBufferDataImpl(rmi, 0L, 0L, new DbBufferConfigImpl(rs));
			temp.finish();
			rd = temp.getRd();
		} else {
			RelationMetaData rmd = (RelationMetaData)MetaDataTool.convert2RelationMetaData(rmi);
			RelationOption ro = new RelationOption(new QueryOption(), rmd.getAttributes(), new SpecialFields());
			ro.setDiskStore(rs.getDiskStore());
			rd = new LazyRelationData(rmi, rownos, (DbBufferRecordRef)r0, ro);
		}
		return new DbBufferDataWrapper(rd);
	}
	
	@Override
	public DbValue[] getInheritedPath() {
		ArrayList dbvs = new ArrayList();
		Group temp = currentGroup;
		// Stops at the first group whose value is null; a current group with a null value gives an
		// empty array. For a group with value B under a parent with value A, the list is [B, A]
		// and the result [A, B].
		while(temp.getGroupValue() != null) {
			dbvs.add(temp.getGroupValue());
			temp = temp.getParent();
		}
		DbValue[] result = new DbValue[dbvs.size()];
		int index = 0;
		// values were collected from the current group up to the root, so reverse them
		for (int n = dbvs.size() - 1; n >= 0; n --) {
			result[index ++] = (DbValue)dbvs.get(n);
		}
		return result;
	}
}
