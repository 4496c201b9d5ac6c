/*
 * Loads tuples lazily from an IRecordReader into the relation pool, up to the record count the
 * reader reports at construction. Outside appendRecord calls are refused. Only readRecord adds
 * tuples, through the superclass, and it marks the pool finished once the count is reached.
 */
package jet.ie;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.io.IOException;

import jet.dataengine.api.DSException;

public class SelfIncreaseRelationPool extends RelationPool {

	protected IRecordReader reader;
	protected long recordCount;
	protected long recordsAdded;
	
	public SelfIncreaseRelationPool(String name, JRelationMetaData metaData, IRecordReader reader) throws DSException {
		super(name, metaData);
		this.reader = reader;
		recordCount = reader.getRecordCount();
	}

	@Override
	public ARelation createRelation() throws DSException {
		return new SelfIncreaseRelation(getName(), this);
	}
	
	@Override
	public boolean appendRecord(ITuple recordValues) throws DSException {
		return false;
	}
	
	public long getRecordsRead() {
		return recordsAdded;
	}
	
	/**
	 * Makes count read attempts. A null tuple uses an attempt but is not counted, so count 3 with
	 * one null adds 2. Once the total is reached, appendFinished runs and all later calls return
	 * at once.
	 */
	public void readRecord(long count) throws IOException, DSException {
		if (recordsAdded >= recordCount) {
			return;
		}
		
		for (int i = 0; i < count; i++) {
			ITuple tuple = reader.readRecord();
			if (tuple != null) {
				super.appendRecord(tuple);
				recordsAdded++;
				if (recordsAdded >= recordCount) {
					super.appendFinished();
					break;
				}
			}
		}
		
	}

}
