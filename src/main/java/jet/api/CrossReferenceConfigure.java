/*
 * Holds the settings for a cross-reference lookup: a list of type codes to look up and a list of
 * data source names to search. The public add and remove methods check their input and skip
 * duplicates, and the public getters return arrays copied out of the vectors. The package-private
 * getters return the vectors themselves. A null vector means no list has been set; for data
 * sources the docs say this means all sources are searched.
 */
package jet.api;

import java.util.Vector;

public class CrossReferenceConfigure {
	public static final int FIELD_TYPE = 0;
	public static final int TABLE_TYPE = 1;
	public static final int VIEW_TYPE = 2;
	public static final int SYNONYM_TYPE = 21;
	public static final int PROCEDURE_TYPE = 3;
	public static final int SQLFILE_TYPE = 4;
	public static final int UDS_TYPE = 5;
	public static final int HDS_TYPE = 6;
	public static final int QUERY_TYPE = 7;
	public static final int FORMULA_TYPE = 8;
	public static final int SUMMARY_TYPE = 9;
	public static final int PARAMETER_TYPE = 10;
	public static final int REPORT_TYPE = 11;
	public static final int DIMENSION_TYPE = 12;
	public static final int MEASURE_TYPE = 13;
	public static final int DETAILINFO_TYPE = 14;
	public static final int DEMANDQUERY_TYPE = 15;
	public static final int CATEGORY_TYPE = 16;
	public static final int BUSINESSLOGIC_TYPE = 17;
	public static final int BUSINESSLOGIC_BCFILTER_TYPE = 18;
	public static final int BUSINESSLOGIC_PREFILTER_TYPE = 19;

	/**
	 * Each vector stays null until it is set through the constructor or the first add call.
	 */
	Vector datasource;
	Vector types;
	
	/**
	 * The vectors are stored as given, not copied, so later add and remove calls also change the
	 * Vectors the caller passed in.
	 */
	CrossReferenceConfigure(Vector vdatasource, Vector vtypes) {
		datasource = vdatasource;
		types = vtypes;
	}
	
	/**
	 * Returns a new Vector on each call, so callers may change it. FIELD, TABLE, VIEW and SYNONYM
	 * are not in the default set.
	 */
	static Vector getDefaultTypes() {
		Vector vt = new Vector();
		vt.add(new Integer(PROCEDURE_TYPE));
		vt.add(new Integer(SQLFILE_TYPE));
		vt.add(new Integer(UDS_TYPE));
		vt.add(new Integer(HDS_TYPE));
		vt.add(new Integer(QUERY_TYPE));
		vt.add(new Integer(BUSINESSLOGIC_TYPE));
		vt.add(new Integer(BUSINESSLOGIC_PREFILTER_TYPE));
		vt.add(new Integer(BUSINESSLOGIC_BCFILTER_TYPE));
		vt.add(new Integer(DEMANDQUERY_TYPE));
		vt.add(new Integer(CATEGORY_TYPE));
		vt.add(new Integer(DIMENSION_TYPE));//維度
		vt.add(new Integer(MEASURE_TYPE));//量值
		vt.add(new Integer(DETAILINFO_TYPE));
		vt.add(new Integer(FORMULA_TYPE));
		vt.add(new Integer(SUMMARY_TYPE));
		vt.add(new Integer(PARAMETER_TYPE));
		vt.add(new Integer(REPORT_TYPE));
		
		return vt;
	}
	
	/**
	 * 加入一種要反查的類型
	 * @param type 一種要反查的類型
	 */
	public void addType(int type) {
		// Only codes 0 to 19 and SYNONYM_TYPE are accepted. Any other value is ignored without error.
		if ((type < 0 || type > 19) && type != SYNONYM_TYPE) {
			return;
		}
		// A null list is created with the type already in it; the contains check below then finds
		// that entry and does not add it twice.
		if (types == null) {
			types = new Vector();
			types.add(new Integer(type));
		}
		
		// The int is autoboxed to Integer, and Integer compares by value, so a type code already
		// present is not added again.
		if (!types.contains(type)) {
			types.add(new Integer(type));
		}
	}
	
	/**
	 * 將一種類型從要反查的類型中移除
	 * @param type 要移除的反查類型
	 */
	public void removeType(int type) {
		// This is the same range check as in addType, so a code that could never have been added
		// returns at once.
		if ((type < 0 || type > 19) && type != SYNONYM_TYPE) {
			return;
		}
		if (types != null) {
			// Only the first equal element is removed; addType never adds duplicates, but a vector
			// passed to the constructor could hold some.
			int i = types.indexOf(new Integer(type));
			if (i != -1) {
				types.removeElementAt(i);
			}
		}
	}
	
	/**
	 * 獲取要反查的全部類型內碼.
	 * @return 全部類型內碼陣列<br>
	 * 		如果檢測沒有需要反查的類型，則返回null
	 */
	public int[] getReferedTypes() {
		// The result is null when no list was ever set, but an empty array when the list exists
		// and every type was removed from it.
		int[] is = null;
		if (types != null) {
			is = new int[types.size()];
			for (int i = 0; i < is.length; i ++) {
				is[i] = ((Integer)types.get(i)).intValue();
			}
		}
		return is;
	}

	//  for inner conversion	
	Vector getTypes() {
		// This returns the live vector, so changes made through it change this configuration.
		return types;
	}

	/**
	 * 加入一個要搜索的資料來源名稱. 如果沒有加入名稱，則表示搜索全部資料來源
	 * @param name 資料來源名稱
	 */
	public void addDatasourceName(String name) {
		// This follows the same pattern as addType: a null list is created with the name in it,
		// and the contains check skips duplicates.
		if (datasource == null) {
			datasource = new Vector();
			datasource.add(name);
		}
		if (!datasource.contains(name)) {
			datasource.add(name);
		}
	}
	
	/**
	 * 將一個資料來源名稱從要搜索的資料來源列表當中移除
	 * @param name 資料來源名稱
	 */
	public void removeDatasourceName(String name) {
		if (datasource != null) {
			int i = datasource.indexOf(name);
			if (i != -1) {
				datasource.removeElementAt(i);
			}
		}
	}
	
	/**
	 * 獲取要搜索的全部資料來源名稱列表
	 * @return 資料來源名稱列表.<br>
	 * 		如果沒有設置要搜索的資料來源列表，則表示搜索全部資料來源，此時返回null
	 */
	public String[] getReferedDatasourceNames() {
		// As with the types, the result is null when no list was set and an empty array after
		// every name has been removed.
		String[] s = null;
		if (datasource != null) {
			s = new String[datasource.size()];
			datasource.copyInto(s);
		}
		return s;
	}
	
	//  for inner conversion
	Vector getDatasourceNames() {
		// This returns the live vector, not a copy.
		return datasource;
	}
}
