/*
 * Reads a serialized result set from a DataInput. The constructor reads a header of column
 * descriptions and a record count, then builds the relation metadata, a SelfIncreaseRelationPool
 * that is handed this object, and a single reusable VersionRecord. readRecord then pulls each
 * length-prefixed record through Buffered4ReadRsd into that record's byte buffer. It returns the
 * same tuple object every time, so a caller must copy a row before reading the next one.
 */
package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.DataInput;
import java.io.IOException;

import jet.dataengine.api.DSException;

public class FileBasedResultSet extends ResultSetAdapterRelationData
		implements IRecordReader {
	protected long recordCount;
	protected IRelationData relationData;
	protected VersionRecord rsdRecord;
	protected Buffered4ReadRsd readBuff;
	protected byte[] data;

	public FileBasedResultSet(DataInput input, boolean varFixedEnabled,	int prnt_buf_sz) throws DSException, IOException {
		short attrNum = input.readShort();
		if (attrNum < 0)
			throw new IOException("Invalid attribute count: " + attrNum);
		// Column types are stored from index 1 and entry 0 is never set here; for example, three
		// columns give an array of four.
		int[] sqlTypes = new int[attrNum + 1];
		JAttribute[] metadata = new JAttribute[attrNum];
		// read attribute descriptions
		for (int i = 0; i < attrNum; i++) {
			sqlTypes[i + 1] = input.readInt();
			int type = Types.sqlTypeToType(sqlTypes[i + 1]);
			String name = input.readUTF();
			if (name.equals(""))
				name = "NULL";
			int srcSize = input.readInt();
			short precision = input.readShort();
			short scale = input.readShort();
			// This field is read only to keep the stream aligned with the header layout.
			input.readShort();
			boolean isCoded = input.readBoolean();
			metadata[i] = new Attribute(name,type,srcSize,precision,srcSize,scale,isCoded);
		}
		recordCount = input.readLong();
		relationMetaData = new RelationMetaData(metadata);
		relationData = new SelfIncreaseRelationPool(
				null,
				relationMetaData,
				this);
		rsdRecord = new VersionRecord(
				relationMetaData,
				prnt_buf_sz,
				sqlTypes);
		data = rsdRecord.getRecordData();
		readBuff = new Buffered4ReadRsd(input, varFixedEnabled);
		super.init(relationData);
	}

	public long getRecordCount() {
		return recordCount;
	}

	protected long recordsRead =0;
	
	public long getRecordsRead() {
		return recordsRead;
	}
	
	public ITuple readRecord() throws IOException {
		// Once recordCount rows have been read, null is returned without touching the stream.
		if (recordsRead >= recordCount)
			return null;

		// read record length
		int size = readBuff.readInt();
		if (size < 0)
			throw new IOException("Invalid record length: " + size);

		rsdRecord.setDataLength(size);
		// The buffer only grows, so a 300-byte record in a 256-byte buffer forces a resize, while
		// shorter records reuse it and setDataLength marks how much is valid.
		if (data.length < size) {
			rsdRecord.resetRecordSize(size);
			data = rsdRecord.getRecordData();
		}
		readBuff.stuffData(data, size);
		recordsRead++;
		return rsdRecord;
	}
}
