/*
 * Computes an order-sensitive int hash over an array of database values. Starting from the
 * inherited multiplierNonZeroOddNumber, each key multiplies the running hash by
 * initialNonZeroOddNumber. Unless the key is null, a term chosen by its SQL type code is then
 * added.
 */
package com.mirevo.dataservice.util;

import com.mirevo.api.datatypes.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

public class DbValueHasher extends BaseHasher {

	public DbValueHasher(int initialValue, int hashMultiplier) {
		super(initialValue, hashMultiplier);
	}

	public int hash(DbValue[] keys) {
		// An empty keys array returns this starting value unchanged.
		int h = this.multiplierNonZeroOddNumber;
		for (DbValue key : keys) {
			h = h * initialNonZeroOddNumber;
			if (key.desc.isArray()) {
			}
			// A null key adds no term, but the multiplication above still applies, so it shifts
			// the weight of every earlier key.
			if (!key.isNull()) {
				// SQL type codes as defined by java.sql.Types
				switch (key.getSqlType()) {
					case 1: // CHAR
					case 12: // VARCHAR
					case -1: // LONGVARCHAR
					case 2005: // CLOB
						h += ((DbChar) key).value.hashCode();
						break;
					case -7: // BIT
						h += ((DbBit) key).value ? 1 : 0;
						break;
					case -6: // TINYINT
						h += ((DbTinyInt) key).byteValue();
						break;
					case 5: // SMALLINT
						h += ((DbSmallInt) key).value;
						break;
					case 4: // INTEGER
						h += ((DbInteger) key).value;
						break;
					case -5: // BIGINT
						h += hashLong(((DbBigInt) key).value);
						break;
					case 3: // DECIMAL
					case 2: // NUMERIC
						h += ((DbDecimal) key).value.hashCode();
						break;
					case 7: // REAL
						h += Float.floatToIntBits(((DbReal) key).value);
						break;
					case 6: // FLOAT
					case 8: // DOUBLE
						h += hashLong(Double.doubleToLongBits(((DbDouble) key).value));
						break;
					case 91: // DATE
						h += hashLong(((DbDate) key).value);
						break;
					case 92: // TIME
						h += hashLong(((DbTime) key).value);
						break;
					case 93: // TIMESTAMP
						h += hashLong(((DbTimestamp) key).value);
						// Adding nanos makes two timestamps with equal value but different nanos
						// hash differently.
						h += ((DbTimestamp) key).nanos;
						break;
					default:
						throw new IllegalArgumentException("unsupported data type: " + Types.getDataTypeName(key.getSqlType()));
				}
			}
		}
		return h;
	}
}
