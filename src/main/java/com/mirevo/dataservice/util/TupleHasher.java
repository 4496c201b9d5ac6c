/*
 * Hashes a tuple over a fixed set of columns. The constructor resolves each column's index, type
 * code and case sensitivity once, up front. hash then folds the columns in order: the running
 * value is multiplied before each column, and a type-specific int is added for a non-null value.
 * Date, time, long and double values are first reduced through hashLong from the base class.
 */
package com.mirevo.dataservice.util;

import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

public class TupleHasher extends BaseHasher {

	private ColumnInfo[] columnInfos;

	public TupleHasher(JRelationMetaData metaData, String[] columnNames, int initialValue, int multiplierValue) throws DSException {
		super(initialValue, multiplierValue);

		// With no column names given, every column of the metadata is hashed, named by its alias;
		// attributes are numbered from 1.
		if (columnNames == null || columnNames.length == 0) {
			int columnCount = metaData.getColumnCount();
			columnNames = new String[columnCount];
			for (int i = 0; i < columnCount; ++i) {
				columnNames[i] = metaData.getAttribute(i + 1).getAliasName();
			}
		}

		columnInfos = new ColumnInfo[columnNames.length];
		for (int i = 0; i < columnNames.length; ++i) {
			// The index returned by findColumn is the one later passed to the tuple getters.
			int columnIndex = metaData.findColumn(columnNames[i]);
			int type = metaData.getColumnType(columnIndex);
			boolean caseSensitive = metaData.isCaseSensitive(columnIndex);
			columnInfos[i] = new ColumnInfo(columnIndex, type, caseSensitive);
		}
	}

	public int hash(ITuple tuple) throws DSException {
		// The seed is multiplierNonZeroOddNumber and each step multiplies by
		// initialNonZeroOddNumber; int arithmetic wraps on overflow. With seed s, factor m and two
		// columns, the result is (s*m + v1)*m + v2.
		int hashValue = multiplierNonZeroOddNumber;
		for (ColumnInfo columnInfo : columnInfos) {
			int index = columnInfo.index;
			hashValue *= initialNonZeroOddNumber;

			// A null column adds nothing, but its multiply step still runs, so column position
			// still affects the result. Here (null, x) gives s*m*m + x, while (x, null) gives (s*m
			// + x)*m.
			if (!tuple.isNull(index)) {
				switch (columnInfo.type) {

					case -7: // boolean
						hashValue += tuple.getBoolean(index) ? 1 : 0;
						break;

					case -6: // byte
						hashValue += tuple.getByte(index);
						break;

					case 5: // short
						hashValue += tuple.getShort(index);
						break;

					case 4: // int
						hashValue += tuple.getInt(index);
						break;

					case -5: // long
						hashValue += hashLong(tuple.getLong(index));
						break;

					case 6: // float
						hashValue += Float.floatToIntBits(tuple.getFloat(index));
						break;

					case 8: // double
						hashValue += hashLong(Double.doubleToLongBits(tuple.getDouble(index)));
						break;

					case 12:
					case 2005: // string types
						String stringValue = tuple.getString(index);
						// Case-sensitive columns use String.hashCode; other columns use a
						// case-folded hash, so strings differing only in letter case hash alike.
						hashValue += columnInfo.isCaseSensitive ? stringValue.hashCode() : hashIgnoreCase(stringValue);
						break;

					case 91: // date
						hashValue += hashLong(tuple.getDate(index).getTime());
						break;

					case 92: // time
						hashValue += hashLong(tuple.getTime(index).getTime());
						break;

					case 93: // timestamp
						Timestamp timestamp = tuple.getTimeStamp(index);
						// The timestamp's nanoseconds are added on top of the hash of its
						// millisecond value.
						hashValue += hashLong(timestamp.getTime()) + timestamp.getNanos();
						break;

                     case 3: // big decimal
                         hashValue +=tuple.getBigDecimal(index).hashCode();
                         break;
					case 2003: // array
						hashValue += hashArray(tuple.getArray(index));
						break;

					default:
						// Columns are not type-checked in the constructor, so a column of any type
						// code not listed here makes hash throw when its value is not null.
						throw new IllegalArgumentException("unsupported data type: " + Types.getDataTypeName(columnInfo.type));
				}
			}
		}
		return hashValue;
	}

	private static int hashIgnoreCase(String value) {
		int h = 0;
		for (int i = 0; i < value.length(); ++i) {
			// The same 31-based polynomial as String.hashCode, but over each character mapped to
			// upper case and then to lower case. For example, "Ab" and "aB" both give 31*97 + 98 =
			// 3105.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
		}
		return h;
	}

	
}
