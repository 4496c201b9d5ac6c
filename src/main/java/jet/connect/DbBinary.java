/*
 * Holds a nullable byte-array column value. LONGVARBINARY and BLOB columns are read as streams in
 * 4096-byte chunks, and other binary types with getBytes. Binary values cannot be compared: equals
 * and compareTo always throw Error.
 */
package jet.connect;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.exception.UnsupportedFunctionException;

/**
 * Holds a binary column value.
 */
public class DbBinary extends DbValue {

	public byte[] value;
	
	private static final int BUFFER_SIZE = 4096;

	public DbBinary () {}

	public DbBinary (DbColDesc coldesc) {
		super (coldesc);
	}

	public byte[] get () {
		return value;
	}

	/**
	 * ByteArrayInputStream rejects a null array, so this requires a non-null value.
	 */
	public InputStream getStream() {
		return new ByteArrayInputStream(value);
	}

	public void set (byte[] value) {
		this.value = value;
		bNull = value == null;
	}

	/**
	 * Only an SQLException reaches the caller. Any other failure, such as an IOException from the
	 * stream, is logged and marks the value null.
	 */
	public void set(ResultSet results, int index) throws SQLException {
		try {
			if (desc.sqlType == Types.LONGVARBINARY || desc.sqlType == Types.BLOB) {
				value = null;
				InputStream inputStream = null;
				if (desc.sqlType == Types.BLOB) {
					Blob blob = results.getBlob(index);
					// A SQL NULL leaves inputStream null. If the column is not null but getBlob
					// returned null, the code falls back to getBinaryStream.
					if (!results.wasNull()) {
						if (blob != null) {
							inputStream = blob.getBinaryStream();
						} else {
							inputStream = results.getBinaryStream(index);
						}
					}
				} else {
					inputStream = results.getBinaryStream(index);
				}
			    if (inputStream != null) {
			    	byte[] buffer = new byte[BUFFER_SIZE];
			    	int offset = 0;
			    	int readedMount = -1;
			    	// value grows to exactly the number of bytes read so far, copying the earlier
			    	// bytes each time. For example, 10000 bytes read as 4096, 4096 and 1808 give
			    	// arrays of 4096, 8192 and 10000. A stream that ends at once leaves value
			    	// null, so empty content counts as null.
			    	do {
			    		readedMount = inputStream.read(buffer);
			    		if (readedMount != -1) {
			    			if (value == null || value.length < offset + readedMount) {
			    				byte[] valueTmp = new byte[offset + readedMount];
			    				if (value != null && value.length > 0) {
			    					System.arraycopy(value, 0, valueTmp, 0, value.length);
			    				}
			    				value = valueTmp;
			    			}
			    			System.arraycopy(buffer, 0, value, offset, readedMount);
			    			offset += readedMount;
			    		}
			    	} while (readedMount != -1);
			    	inputStream.close();
			    }
				bNull = value == null;
			} else {
				value = results.getBytes(index);
				bNull = results.wasNull();
			}
		}
		catch (SQLException e) {
			throw e;
		}
		catch (Exception e) {
			if (JRLog.isError(3))
				JRLog.error(3, e);
			bNull = true;
		}
	}

	public void set(JRHierarchicalDataset ds, int index) throws SQLException {
		try {
			// Only LONGVARBINARY is streamed here; BLOB goes through getBytes. Any exception,
			// SQLException included, is swallowed and the null flag is taken from ds.wasNull.
			if (desc.sqlType == Types.LONGVARBINARY) {
				value = null;
				InputStream inputStream = ds.getBinaryStream(index);
			    if (inputStream != null) {
			    	byte[] buffer = new byte[BUFFER_SIZE];
			    	int offset = 0;
			    	int readedMount = -1;
			    	do {
			    		readedMount = inputStream.read(buffer);
			    		if (readedMount != -1) {
			    			if (value == null || value.length < offset + readedMount) {
			    				byte[] valueTmp = new byte[offset + readedMount];
			    				if (value != null && value.length > 0) {
			    					System.arraycopy(value, 0, valueTmp, 0, value.length);
			    				}
			    				value = valueTmp;
			    			}
			    			System.arraycopy(buffer, 0, value, offset, readedMount);
			    			offset += readedMount;
			    		}
			    	} while (readedMount != -1);
			    	inputStream.close();
			    }
				bNull = value == null;
			} else {
				value = ds.getBytes(index);
				bNull = ds.wasNull();
			}
		}
		catch (Exception e) {
			bNull = ds.wasNull();
		}
	}

	public String toString() {
		if (bNull) {
            return "NULL";
		} else {
			// String.valueOf on an array gives its type and identity hash, not its bytes.
			return String.valueOf(value);
		}
	}

	/**
	 * The clone shares this object's array, unlike set(DbValue), which copies it.
	 */
	public Object clone () {
		DbBinary newObj = new DbBinary(desc);
		newObj.bNull = bNull;
		newObj.value = value;
		return newObj;
	}

	public boolean equals (DbValue value) {
		throw new Error("Can not compare binary.");
	}

	public int compareTo (DbValue value) {
		throw new Error("Can not compare binary.");
	}

	/**
	 * A null argument only sets the null flag. A source flagged null leaves the old bytes in place
	 * but marks this value null.
	 */
	public void set (DbValue value) {
		if (value == null) {
			bNull = true;
		} else {
			if (!value.bNull) {
				byte[] a = ((DbBinary) value).value;
				this.value = new byte[a.length];
				System.arraycopy(a, 0, this.value, 0, a.length);
			}
			bNull = value.bNull;
		}
	}

	public void setValue(String value) {
		if (value == null) {
			bNull = true;
		} else {
			// getBytes encodes with the platform default charset.
			this.value = value.getBytes();
			bNull = false;
		}
	}

	public String toStringValue() {
		throw new UnsupportedFunctionException();
	}
}
