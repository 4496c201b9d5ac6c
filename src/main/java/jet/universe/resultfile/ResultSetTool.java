/*
 * Serializes a JDBC ResultSet into a binary layout and rebuilds it as a disk-backed relation that
 * can be read back through the ResultSet interface. writeResultSet writes the column header
 * straight to the output and spools every row into a temporary file as a size-prefixed
 * VersionRecord. It then appends the row count and copies the file's bytes across with
 * writeStream. loadIRelationData and loadResultSet4bug112293 read the same layout field by field
 * and push each record into a RelationPool backed by the caller's DiskStore. The one-argument
 * loadResultSet always throws. Rows are spooled first because the row count comes before the row
 * data and is only known once the cursor is exhausted.
 */
package jet.universe.resultfile;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.datatypes.MirevoArray;
import com.mirevo.datatypes.MirevoBlob;
import com.mirevo.datatypes.MirevoClob;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;
import com.mirevo.resstore.DiskStore;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.JEnvironmentProperties;
import jet.ie.VersionRecord;
import jet.util.TempFile;

public class ResultSetTool {
	/**
	 * Reads resultSet to its end; the caller keeps ownership of resultSet and out. A column type
	 * not handled by the switch throws UnsupportedOperationException at the first row, after the
	 * header is already on out.
	 */
	public static void writeResultSet(DataOutputStream out, ResultSet resultSet)
			throws IOException, DSException, SQLException {
		ResultSetMetaData md = resultSet.getMetaData();
		JEnvironmentProperties env = EnvironmentPropertiesFactory.getEnviromentProperties();
		String path = env.getTemporaryPath();
		// Rows are buffered in a file under the configured temporary path, because their total
		// count must be written before them.
		TempFile tempFileCreator = new TempFile(path, "ResultSet", "tem");
		File tempFile = tempFileCreator.createTempFile();
		RandomAccessFile outFile = new RandomAccessFile(tempFile, "rw");
		int columnCount = md.getColumnCount();
		long recordCount = 0;

		// Written as a short and read back with readShort, so the count survives the round trip
		// only up to 32767 columns.
		out.writeShort(columnCount);
		JAttribute[] attributeSet = new JAttribute[columnCount];
		// Per-column field order must match the reads in loadIRelationData: type, name, precision,
		// scale, nullability, index, currency.
		for (int i = 0; i < columnCount; i++) {
			int colType = md.getColumnType(i + 1);
			out.writeInt(colType);

			String colName = md.getColumnName(i + 1);
			// A null name is written as an empty string, and the readers turn any empty name into
			// "NULL", so a name that really is empty comes back as "NULL" too.
			if (colName == null)
				colName = "";
			out.writeUTF(colName);

			int precision = md.getPrecision(i + 1);
			out.writeInt(precision);

			short scale = (short) md.getScale(i + 1);
			out.writeShort(scale);

			short nullAble = (short) md.isNullable(i + 1);
			out.writeShort(nullAble);

			// The 1-based index is written but the readers skip it.
			short colIndex = (short) (i + 1);
			out.writeShort(colIndex);

			boolean currency = md.isCurrency(i + 1);
			out.writeBoolean(currency);

			// The readers rebuild the same Attribute from the header values with the same
			// sqlTypeToType mapping, which is what lets the record bytes written below line up
			// with their columns on load.
			attributeSet[i] = new Attribute(colName, Types.sqlTypeToType(colType), precision, scale, precision,
					nullAble, currency);
		}
		JRelationMetaData relationMedata = new RelationMetaData(attributeSet);
		// A single VersionRecord is refilled for every row and reset after each one is written.
		VersionRecord rsdRecord = new VersionRecord(relationMedata);
		while (resultSet.next()) {
			int recordSize = 0;
			recordCount++;
			for (int i = 1; i <= columnCount; i++) {
				// Every branch calls the typed getter before wasNull, because wasNull reports on
				// the last value read and primitive getters return 0 or false for SQL NULL.
				switch (md.getColumnType(i)) {
					case java.sql.Types.NULL: {
						rsdRecord.putNull(java.sql.Types.NULL);
						break;
					}
					case java.sql.Types.CHAR:
					case java.sql.Types.VARCHAR:
					case java.sql.Types.LONGVARCHAR:
					{

						String str = resultSet.getString(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.VARCHAR);
						} else {
							rsdRecord.putString(str);
						}
						break;
					}
					case java.sql.Types.SMALLINT: {
						short smallint = resultSet.getShort(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.SMALLINT);
						} else {
							// The short value is widened and stored with putLong.
							rsdRecord.putLong(smallint);
						}
						break;
					}
					case java.sql.Types.INTEGER: {
						int integer = resultSet.getInt(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.INTEGER);
						} else {
							rsdRecord.putInt(integer);
						}
						break;
					}
					case java.sql.Types.BIGINT: {
						long l = resultSet.getLong(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.BIGINT);
						} else {
							rsdRecord.putLong(l);
						}
						break;
					}
					case java.sql.Types.DECIMAL:
					case java.sql.Types.NUMERIC: {
						BigDecimal bigDecimal = resultSet.getBigDecimal(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.DECIMAL);
						} else {
							rsdRecord.putBigDecimal(bigDecimal);
						}
						break;
					}
					case java.sql.Types.FLOAT:
					case java.sql.Types.DOUBLE: {
						// FLOAT and DOUBLE are both read as double; REAL below is read as float.
						double db = resultSet.getDouble(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.DOUBLE);
						} else {
							rsdRecord.putDouble(db);
						}
						break;
					}
					case java.sql.Types.REAL: {
						float f = resultSet.getFloat(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.FLOAT);
						} else {
							rsdRecord.putFloat(f);
						}
						break;
					}
					case java.sql.Types.BINARY:
					case java.sql.Types.VARBINARY:
					case java.sql.Types.LONGVARBINARY: {
						byte[] bytes = resultSet.getBytes(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.BINARY);
						} else {
							rsdRecord.putBytes(bytes);
						}
						break;
					}
					case java.sql.Types.BIT:
					case java.sql.Types.BOOLEAN: {
						boolean bool = resultSet.getBoolean(i);
						if (resultSet.wasNull())
							rsdRecord.putNull(java.sql.Types.BIT);
						else
							rsdRecord.putBoolean(bool);
						break;
					}
					case java.sql.Types.TINYINT: {
						byte b = resultSet.getByte(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.TINYINT);
						} else {
							rsdRecord.putByte(b);
						}
						break;
					}
					case java.sql.Types.DATE: {
						Date date = resultSet.getDate(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.DATE);
						} else {
							// The date, time and timestamp branches carry the value across as
							// epoch milliseconds from getTime.
							rsdRecord.putDate(new MirevoDate(date.getTime()));
						}
						break;
					}
					case java.sql.Types.TIME: {
						Time time = resultSet.getTime(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.TIME);
						} else {
							rsdRecord.putTime(new MirevoTime(time.getTime()));
						}
						break;
					}
					case java.sql.Types.TIMESTAMP: {
						Timestamp timeStamp = resultSet.getTimestamp(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.TIMESTAMP);
						} else {
							rsdRecord.putTimeStamp(new MirevoTimeStamp(timeStamp.getTime()));
						}
						break;
					}
					case java.sql.Types.ARRAY: {
						Array array = resultSet.getArray(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.ARRAY);
						} else {
							rsdRecord.putArray(new MirevoArray(array));
						}
						break;
					}
					case java.sql.Types.BLOB: {
						Blob blob = resultSet.getBlob(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.BLOB);
						} else {
							rsdRecord.putBlob(new MirevoBlob(blob));
						}
						break;
					}
					case java.sql.Types.CLOB: {
						Clob clob = resultSet.getClob(i);
						if (resultSet.wasNull()) {
							rsdRecord.putNull(java.sql.Types.CLOB);
						} else {
							rsdRecord.putClob(new MirevoClob(clob));
						}
						break;
					}
					default:
						throw new UnsupportedOperationException();
				}
			}
			// Each row is framed as an int length followed by that many bytes; the record buffer
			// can be longer than the record, so only recordSize bytes are written.
			recordSize = rsdRecord.getRecordSize();
			outFile.writeInt(recordSize);
			outFile.write(rsdRecord.getRecordData(), 0, recordSize);
			rsdRecord.reset();
		}
		// Closed before copying so the file's contents and length are complete.
		outFile.close();

		// Example: with 2 columns and 3 rows, out holds the short 2, two column headers, the long
		// 3, the int file length, and then three framed records.
		out.writeLong(recordCount);
		writeStream(out, tempFile);
		// The spool file is removed once its bytes have been copied to out.
		tempFile.delete();
	}

	/**
	 * Writes the file length as an int prefix and then copies the file one byte at a time through
	 * a buffered stream. The length covers the 4-byte size prefixes too, and the readers skip it
	 * and rely on the record count instead.
	 */
	private static void writeStream(DataOutputStream out, File tempFile) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(tempFile));
		long length = tempFile.length();
		out.writeInt((int) length);
		int c;
		while ((c = in.read()) != -1) {
			out.write(c);
		}
		in.close();
	}

	/**
	 * Always throws, because rebuilding needs a DiskStore to back the relation.
	 */
	public static ResultSet loadResultSet(DataInput in) throws IOException, DSException {
		throw new UnsupportedOperationException(
				"When load ResultSet,need DiskStore. Please use loadResultSet(DataInput in,DiskStore diskStore) instead");
	}

	/**
	 * Wraps the loaded relation so that closing the returned ResultSet also closes the relation's
	 * storage.
	 */
	public static ResultSet loadResultSet(DataInput in, DiskStore diskStore) throws IOException, DSException {
		IRelationData relationData = loadIRelationData(in, diskStore);
		// The adapter is a non-static inner class, so an enclosing ResultSetTool instance is
		// created just to construct it.
		return new ResultSetTool().new ResultSetAdapterRelationDataCanClose(relationData);
	}

	/**
	 * ResultSet adapter whose close first closes itself and then the wrapped relation data,
	 * turning a DSException into an SQLException that carries only the message.
	 */
	class ResultSetAdapterRelationDataCanClose extends ResultSetAdapterRelationData {
		IRelationData relationData;

		public ResultSetAdapterRelationDataCanClose(IRelationData relationData) throws DSException {
			super(relationData);
			this.relationData = relationData;
		}

		@Override
		public void close() throws SQLException {
			super.close();
			try {
				relationData.close();
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		}

	}

	/**
	 * Expects in to be positioned at the start of a layout written by writeResultSet. It returns a
	 * finished RelationPool that the caller must close.
	 */
	public static IRelationData loadIRelationData(DataInput in, DiskStore diskStore)
			throws IOException, DSException {
		int columnCount = in.readShort();
		JAttribute[] attributeSet = new JAttribute[columnCount];
		for (int i = 0; i < columnCount; i++) {
			int sqlType = in.readInt();
			int colType = Types.sqlTypeToType(sqlType);

			String colName = in.readUTF();
			if ("".equals(colName))
				colName = "NULL";
			int precision = in.readInt();
			short scale = in.readShort();
			short nullAble = in.readShort();
			// column index, not needed here
			in.readShort();
			boolean currency = in.readBoolean();
			attributeSet[i] = new Attribute(colName, colType, precision, scale, precision, nullAble, currency);
		}
		// Metadata is rebuilt from the header alone, so record bytes read below are interpreted
		// with the column types stored in the stream.
		JRelationMetaData relationMedata = new RelationMetaData(attributeSet);

		RelationOption ro = new RelationOption();
		ro.setDiskStore(diskStore);
		// The DiskStore reaches the pool only through the RelationOption.
		IRelationData relationData = new RelationPool(null, relationMedata, ro);
		VersionRecord rsdRecord = new VersionRecord(relationMedata);

		long recordCount = in.readLong();

		// stream length, not needed here
		in.readInt();

		// The record buffer is replaced only when a record is larger than it. For example, with a
		// 64-byte buffer and a 100-byte record, resetRecordSize(100) runs and data must be fetched
		// again because the old array is no longer the record's.
		byte[] data = rsdRecord.getRecordData();
		for (int i = 0; i < recordCount; i++) {
			int recordSize = in.readInt();
			// The record's data length is set for every row, including rows that fit the current
			// buffer.
			rsdRecord.setDataLength(recordSize);
			if (data.length < recordSize) {
				rsdRecord.resetRecordSize(recordSize);
				data = rsdRecord.getRecordData();
			}
			// readFully reads exactly recordSize bytes, or throws EOFException if the input ends
			// early.
			in.readFully(data, 0, recordSize);
			((RelationPool)relationData).appendRecord(rsdRecord);
		}
		((RelationPool)relationData).appendFinished();
		// Returned only after appendFinished has marked the pool complete.
		return relationData;
	}

	/**
	 * Reads the same layout in the same steps as loadIRelationData, except for the FLOAT type
	 * override below, and returns the relation wrapped in the closing adapter.
	 */
	public static ResultSet loadResultSet4bug112293(DataInput in, DiskStore diskStore)
			throws IOException, DSException {
		int columnCount = in.readShort();
		JAttribute[] attributeSet = new JAttribute[columnCount];
		for (int i = 0; i < columnCount; i++) {
			int sqlType = in.readInt();
			int colType = Types.sqlTypeToType(sqlType);
			// SQL FLOAT columns keep a float column type
			if( sqlType == java.sql.Types.FLOAT ){
				colType = 6;
			}

			String colName = in.readUTF();
			if ("".equals(colName))
				colName = "NULL";
			int precision = in.readInt();
			short scale = in.readShort();
			short nullAble = in.readShort();
			// column index, not needed here
			in.readShort();
			boolean currency = in.readBoolean();
			attributeSet[i] = new Attribute(colName, colType, precision, scale, precision, nullAble, currency);
		}
		JRelationMetaData relationMedata = new RelationMetaData(attributeSet);

		RelationOption ro = new RelationOption();
		ro.setDiskStore(diskStore);
		IRelationData relationData = new RelationPool(null, relationMedata, ro);
		VersionRecord rsdRecord = new VersionRecord(relationMedata);

		long recordCount = in.readLong();

		// stream length, not needed here
		in.readInt();

		byte[] data = rsdRecord.getRecordData();
		for (int i = 0; i < recordCount; i++) {
			int recordSize = in.readInt();
			rsdRecord.setDataLength(recordSize);
			if (data.length < recordSize) {
				rsdRecord.resetRecordSize(recordSize);
				data = rsdRecord.getRecordData();
			}
			in.readFully(data, 0, recordSize);
			((RelationPool)relationData).appendRecord(rsdRecord);
		}
		((RelationPool)relationData).appendFinished();
		// Closing the returned ResultSet also closes the RelationPool built here.
		return new ResultSetTool().new ResultSetAdapterRelationDataCanClose(relationData);
	}
}
