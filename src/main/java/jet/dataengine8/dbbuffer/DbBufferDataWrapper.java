/*
 * Holds an IRelationData and exposes it only through getRd. Every other JDbBufferData method here
 * is empty or returns null, and the type code is 0.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class DbBufferDataWrapper implements JDbBufferData {
	/**
	 * Package-visible and set only by the constructor.
	 */
	IRelationData rd;

	public DbBufferDataWrapper(IRelationData rd) {
		this.rd = rd;
	}

	public IRelationData getRd() {
		return rd;
	}

	public JRecordModel getRecordModel() {
		return null;
	}

	public JDbBufferCursor createCursor() throws DSException {
		// No cursor is produced here; data is reachable only through getRd.
		return null;
	}

	public void close() throws DSException {

	}

	public void addRecord(JRecord record) throws DSException {

	}

	public void addRecord(JRecord record, int refPosition) throws DSException {

	}

	public void finish() {

	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
		return null;
	}

	public int getType() {
		return 0;
	}

	public DataCacheInfo getDataCacheInfo() {
		return null;
	}

}
