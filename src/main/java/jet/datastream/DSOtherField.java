/*
 * A data field holding one DbValue, which it formats for display and writes to and reads from the
 * data stream. getText with a record uses the template's null text or format, then applies NLS
 * mapping and encoding conversion. writeDbValue always writes the newest layout and valueLength
 * counts the same bytes for propLength. readDbValue reads older layouts by checking the stream's
 * version.
 */
package jet.datastream;

import com.mirevo.api.datatypes.Array;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;
import java.text.DecimalFormat;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine8.util.dataswap.ArrayTool;
import jet.datastream.util.DSTool;
import jet.ie.ArrayBaseDbArray;
import jet.util.DbValueFormat;
import jet.util.JRInterruptedException;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

public class DSOtherField extends DSDBField {

	public DSOtherField() {
	}

	public DSOtherField(DbValue value) {
		super();
		// The constructor and setValue store a clone, so later changes to the caller's DbValue
		// don't reach this field; getValue returns the stored instance itself.
		this.value = (DbValue) value.clone();
	}

	@Override
	public DbValue getValue() {
		return value;
	}

	@Override
	public void setValue(DbValue value) {
		this.value = value == null ? value : (DbValue) value.clone();
	}

	@Override
	public String getText(JRecord record) {
		DbValue value = getValue();
		String text = null;
		if (value == null || value.isNull()) {
			try {
				// For a null value the template's display-null text is used. If that text is null,
				// or the lookup throws anything but JRInterruptedException, the text becomes
				// "NULL"; interruptions are logged and rethrown.
				text = getTemplate().getDisplayNull(this, record);
				if (text == null) {
					text = "NULL";
				} else {
					text = getTemplate().getDisplayNull(this, record);
				}
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 3300024, e);
				}
			}
			if (text == null) {
				text = "NULL";
			}
		} else {
			String format = getTemplate().getFormat(this, record);
			// A missing or empty format falls back to the default for the value's SQL type; a
			// format that is still empty, or equals "null" in any case, prints value.toString().
			if (format == null || format.equals("")) {
				format = DataTypeUtils.getDefaultFormat(value.getSqlType());
			}
			if (format == null || format.equals("") || format.equalsIgnoreCase("null")) {
				text = value.toString();
			} else {
				DbValueFormat dvf = null;
				try {
					// If building the formatter fails, dvf stays null and the value is printed
					// with toString().
					dvf = ReportFormat.getOneFormat(value.getSqlType(), format, getLocale(), getTimeZone());
				} catch (JRInterruptedException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300027, e);
					}
					throw e;
				} catch (Exception e) {
					dvf = null;
				}
				// Numeric values formatted by a DecimalFormat get the rounding mode chosen for
				// this field.
				if (DSTool.isNumericSqlData(value.getSqlType())) {
					if (dvf instanceof DecimalFormat) {
						((DecimalFormat) dvf).setRoundingMode(DSTool.getRoundingMode(this));
					}
				}

				if (value instanceof DbArray) {
					// Array elements are joined with the ValueDelimiter property after it passes
					// through UpdLFString.
					String delimiter = UpdLFString.getUpdString((String) getPropertyByName("ValueDelimiter").getObject());
					text = dvf != null ? dvf.format(value, delimiter) : value.toString();
				} else {
					text = dvf != null ? dvf.format(value) : value.toString();
				}
			}
		}
		// Both branches end here, so the null text also goes through NLS mapping and encoding
		// conversion.
		text = doNLSMapping(text);
		text = doEncodingConvert(text);
		return text;
	}

	@Override
	public String getText() {
		// This variant has no record, formats through formatValueToString, and turns a null result
		// into an empty string.
		String text = doEncodingConvert(doNLSMapping(formatValueToString(getValue())));

		if (text == null)
			text = "";
		return text;
	}

	@Override
	protected void readPorpertiesForV8ParameterField(DataInput stream, DSDataStreamable ds) throws JRStopEngineException, IOException {
		super.readPorpertiesForV8ParameterField(stream, ds);
	}

	// *************************************************************************
	// datastream stuff
	// *************************************************************************

	@Override
	protected void readProperties(DataInput stream, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(stream, ds);
		// The DbValue is the last item after the superclass properties in both read and write.
		value = readDbValue(stream);
	}

	@Override
	protected void writeProperties(DataOutput stream) throws IOException {
		super.writeProperties(stream);
		writeDbValue(stream, value);
	}

	@Override
	protected int propLength() {
		int length = super.propLength();
		return length + valueLength(value);
	}

	// get length of the DbValue [null, hasArray, value, hasDbBinary]
	static int valueLength(DbValue value) {
		// Must match writeDbValue byte for byte. A non-null scalar "abc" without a column name
		// counts 1 null flag, 4 sqlType, 1 column flag, 1 array flag and 2+3 for the string, which
		// is 12.
		int length = 0;
		boolean isNull = false;
		boolean hasArray = false;
		boolean hasColDesc = false;
		String colName = null;

		if (value == null) {
			isNull = true;
		} else {
			isNull = value.isNull();
			// value.desc is read without a null check, so a non-null value must carry a
			// descriptor.
			hasArray = value.desc.isArray();
			colName = value.desc.colName;
			hasColDesc = (colName != null);
		}

		// null
		length += 1;
		// sqlType
		length += 4;
		// hasColDesc
		length += 1;
		// colName
		if (hasColDesc) {
			length += 2 + UTFLength(colName);
		}

		if (!isNull) {
			// hasArray
			length += 1;
			byte[] arrayBytes;
			if (hasArray) {
				// array
				arrayBytes = new byte[0];
				ArrayBaseDbArray abdba = new ArrayBaseDbArray((DbArray) value);
				try {
					arrayBytes = ArrayTool.array2Bytes(abdba);
				} catch (DSException dse) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300046, dse);
					}
				}
				length += 4;
				length += (arrayBytes.length) * 1;
			} else {
				// scala
				// value
				String outstr = value.toString();
				if (outstr == null) {
					outstr = "";
				}
				length += 2 + UTFLength(outstr);
				// if DbBinary
				if (value instanceof DbBinary) {
					// A DbBinary is counted twice: once as its toString text and once as a 4-byte
					// length plus its raw bytes.
					byte[] bs = ((DbBinary) value).get();
					length += 4;
					length += (bs.length) * 1;
				}
			}
		}
		return length;
	}

	// read DbValue
	static DbValue readDbValue(DataInput stream) throws IOException {
		int curVersion = 0;
		boolean isNull = false;
		boolean hasArray = false;
		int sqlType = -1;
		boolean hasColDesc = false;
		String colName = null;
		DbValue value = null;
		DbColDesc desc = null;

		isNull = stream.readBoolean();

		// The cast requires the stream to implement VersionControlable; version 0 is treated as
		// the newest layout in every check below.
		curVersion = ((VersionControlable) stream).getVersion();

		// prior version doesn't support null.
		if (curVersion >= 131084 || curVersion == 0 || !isNull) {
			sqlType = stream.readInt();
			// prior version doesn't support hasColDesc.
			if (curVersion >= 262656 || curVersion == 0) {
				// hasColName
				hasColDesc = stream.readBoolean();
				if (hasColDesc) {
					colName = stream.readUTF();
					desc = new DbColDesc(colName, sqlType, 0, 0, 2);
				} else {
					desc = new DbColDesc(null, sqlType, 0, 0, 2);
				}
			} else if (!isNull && (curVersion >= 262145 || curVersion == 0)) {
				// hasColName
				hasColDesc = stream.readBoolean();
				if (hasColDesc) {
					colName = stream.readUTF();
					desc = new DbColDesc(colName, sqlType, 0, 0, 2);
				} else {
					desc = new DbColDesc(null, sqlType, 0, 0, 2);
				}
			} else {
				desc = new DbColDesc(null, sqlType, 0, 0, 2);
			}
			value = DbValue.makeDbValue(desc);
		}
		if (!isNull) {
			String outstr = null;
			byte[] bytes = null;
			// prior version doesn't support hasArray.
			if (curVersion < 263424 && curVersion != 0) {
				hasArray = false;
			} else { // if (curVersion >= 263424 || curVersion == 0)
				hasArray = stream.readBoolean();
			}
			// An array is read as an int length and that many bytes; the descriptor is marked as
			// an array and a new value is built to hold it.
			if (hasArray) {
				Array array = null;
				int bytesLength = stream.readInt();
				bytes = new byte[bytesLength];
				stream.readFully(bytes, 0, bytesLength);
				array = ArrayTool.bytes2Array(bytes);
				if (desc != null) {
					desc.setArray(true);
					value = DbValue.makeDbValue(desc);
					try {
						((DbArray) value).set(array);
					} catch (DSException dse) {
						if (JRLog.isError(2)) {
							JRLog.error(2, 2300047, dse);
						}
					}
				}
			} else {
				// prior version stores the value as encoded bytes.
				if (curVersion < 262400 && curVersion != 0) {
					if (curVersion >= 131094) {
						String charSetName = stream.readUTF();
						if (charSetName != null && !charSetName.equals("") && !charSetName.startsWith("X")) {
							desc.setEncodingName(charSetName);
						}
						int bytesLength = stream.readInt();
						bytes = new byte[bytesLength];
						stream.readFully(bytes, 0, bytesLength);
						charSetName = desc.getEncodingName();
						if (charSetName == null || charSetName.equals("")) {
							outstr = new String(bytes);
						} else {
							try {
								outstr = new String(bytes, charSetName);
							} catch (JRInterruptedException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, 2300027, e);
								}
								throw e;
							} catch (Exception e) {
								outstr = "";
							}
						}
					}
				} else {
					outstr = stream.readUTF();
				}
				// For DECIMAL columns a leading '$' is dropped before the value is set.
				if (desc.getSqlType() == Types.DECIMAL && outstr != null && outstr.length() > 0 && outstr.charAt(0) == '$') {
					outstr = outstr.substring(1);
				}

				// From 263936 on, a DbBinary's raw bytes follow its text and are what gets stored;
				// other values are set from the text.
				if (value != null) {
					if (curVersion < 263936 && curVersion != 0) {
						value.setValue(outstr);
					} else if (value instanceof DbBinary) {
						byte[] bs = new byte[stream.readInt()];
						stream.readFully(bs);
						((DbBinary) value).set(bs);
					} else {
						value.setValue(outstr);
					}
				}
			}
		} else {
			// A null entry gives a value set to null when a descriptor was built, and null itself
			// otherwise.
			if (value != null) {
				value.setNull();
			}
		}
		return value;

	}

	// write DbValue
	static void writeDbValue(DataOutput stream, DbValue value) throws IOException {
		boolean isNull = false;
		boolean hasArray = false;
		// A null DbValue is written as a true null flag, sqlType -7 and a false column flag, with
		// nothing after.
		int sqlType = -7; // default
		boolean hasColDesc = false;
		String colName = null;

		if (value == null) {
			isNull = true;
		} else {
			isNull = value.isNull();
			hasArray = value.desc.isArray();
			sqlType = value.getSqlType();
			colName = value.desc.colName;
			hasColDesc = (colName != null);
		}

		// Order is null flag, sqlType, column flag with optional name, then for non-null values
		// the array flag and payload; readDbValue at version 0 expects exactly this order.
		stream.writeBoolean(isNull);
		// sqlType
		stream.writeInt(sqlType);
		// hasColName
		stream.writeBoolean(hasColDesc);
		if (hasColDesc) {
			stream.writeUTF(colName);
		}

		if (!isNull) {
			stream.writeBoolean(hasArray);
			if (hasArray) {
				byte[] bytes = new byte[0];
				ArrayBaseDbArray abdba = new ArrayBaseDbArray((DbArray) value);
				try {
					bytes = ArrayTool.array2Bytes(abdba);
				} catch (DSException dse) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300048, dse);
					}
				}
				stream.writeInt(bytes.length);
				stream.write(bytes);
			} else {
				// scala
				// value
				String drop_value = value.toString();
				if (drop_value == null) {
					drop_value = "";
				}
				stream.writeUTF(drop_value);

				// if DbBinary
				if (value instanceof DbBinary) {
					byte[] bytes = ((DbBinary) value).get();
					stream.writeInt(bytes.length);
					stream.write(bytes);
				}
			}
		}
	}

	@Override
	public Object copyObject() {
		return dup(new DSOtherField());
	}

	public DSOtherField dup(DSOtherField obj) {
		super.dup(obj);
		obj.value = value;
		// no need clone since it is a reference copy
		return obj;
	}
}
