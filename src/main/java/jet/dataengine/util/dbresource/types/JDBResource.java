/*
 * Declares operations for saving, setting, removing and querying type-mapping entries by data name
 * and datatype, plus the isnull flag values: 1 forbids null, 0 allows it.
 */
package jet.dataengine.util.dbresource.types;

import jet.dataengine.api.DSException;

public interface JDBResource {

	void save() throws DSException;

	void remove(String dataname, int datatype) throws DSException;

	int[] get(String dataname, int datatype) throws DSException;

	void set(int datatype, String dataname, int jdbctype, int isnull,
			int precision, int scale, int length) throws DSException;

	Object[][] getAllMapping() throws DSException;

	final static int NULL_FORBIDNULL = 1;
	final static int NULL_ALLOWNULL = 0;

}
