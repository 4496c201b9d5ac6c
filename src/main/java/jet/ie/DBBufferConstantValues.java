/*
 * Builds one DbValue per column descriptor through DbValue.makeDbValue, kept in the same order as
 * the descriptors.
 */
package jet.ie;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class DBBufferConstantValues {
	DbValue[] values;
	public DBBufferConstantValues(DbColDesc[] colDesc){
		values = new DbValue[colDesc.length];
		for (int i = 0, len = colDesc.length; i < len; i++){
			values[i] = DbValue.makeDbValue(colDesc[i]);
		}
	}
}
