package jet.api;

import java.util.Vector;

/**
 * Lists which datasource names and object types may be referenced. Either vector may be null until
 * its first add.
 */
public class CrossReferenceConfigure {

	public final static int FIELD_TYPE = 0;
	public final static int TABLE_TYPE = 1;
	public final static int VIEW_TYPE = 2;
	/**
	 * SYNONYM_TYPE (21) is outside the 0..19 range that addType and removeType accept, so neither
	 * method can add or remove it.
	 */
	public final static int SYNONYM_TYPE = 21;

	public final static int PROCEDURE_TYPE = 3;
	public final static int SQLFILE_TYPE = 4;
	public final static int UDS_TYPE = 5;
	public final static int HDS_TYPE = 6;
	public final static int QUERY_TYPE = 7;

	public final static int FORMULA_TYPE = 8;
	public final static int SUMMARY_TYPE = 9;
	public final static int PARAMETER_TYPE = 10;

	public final static int REPORT_TYPE = 11;

	public final static int DIMENSION_TYPE = 12;
	public final static int MEASURE_TYPE = 13;
	public final static int DETAILINFO_TYPE = 14;
	public final static int DEMANDQUERY_TYPE = 15;
	public final static int CATEGORY_TYPE = 16;

	public final static int BUSINESSLOGIC_TYPE = 17;
	public final static int BUSINESSLOGIC_BCFILTER_TYPE = 18;
	public final static int BUSINESSLOGIC_PREFILTER_TYPE = 19;

	Vector datasource, types;

	/*
	 * CrossReferenceConfigureのコンストラクタ
	 *
	 * @param datasource
	 *            参照すべきデータソースの名前配列
	 * @param types
	 *            CrossReferenceConfigureの種類配列
	 *
	 */
	CrossReferenceConfigure(Vector datasource, Vector types) {
		// Both vectors are stored by reference, so the add and remove methods change the caller's
		// vectors.
		this.datasource = datasource;
		this.types = types;
	}

	/**
	 * Returns a new vector each call, covering types 3 to 19. FIELD, TABLE, VIEW, SYNONYM and
	 * REPORT types are left out.
	 */
	static Vector getDefaultTypes() {
		Vector v = new Vector();
		v.add(new Integer(PROCEDURE_TYPE));
		v.add(new Integer(SQLFILE_TYPE));
		v.add(new Integer(UDS_TYPE));
		v.add(new Integer(HDS_TYPE));
		v.add(new Integer(QUERY_TYPE));
		v.add(new Integer(BUSINESSLOGIC_TYPE));
		v.add(new Integer(BUSINESSLOGIC_PREFILTER_TYPE));
		v.add(new Integer(BUSINESSLOGIC_BCFILTER_TYPE));
		v.add(new Integer(DEMANDQUERY_TYPE));
		v.add(new Integer(CATEGORY_TYPE));
		v.add(new Integer(DIMENSION_TYPE));
		v.add(new Integer(MEASURE_TYPE));
		v.add(new Integer(DETAILINFO_TYPE));
		v.add(new Integer(FORMULA_TYPE));
		v.add(new Integer(SUMMARY_TYPE));
		v.add(new Integer(PARAMETER_TYPE));

		return v;
	}

	/**
	 * 参照定義の種類を追加
	 *
	 * 参照定義の種類を追加します。 このCrossReferenceConfigureを使用時に、追加した種類のCrossReferenceConfigureを参照可とします
	 *
	 * @param type
	 *            CrossReferenceConfigureの種類
	 *
	 * @see #addDatasourceName
	 */
	public void addType(int type) {
		// Out-of-range types are ignored without notice.
		if (type < 0 || type > 19) return;
		if (types == null) {
			types = new Vector();
			types.add(new Integer(type));
		}

		// contains autoboxes the int to Integer, so the value just added when the vector was
		// created is found and not added twice.
		if (!types.contains(type)) {
			types.add(new Integer(type));
		}
	}

	/**
	 * 参照定義の種類を削除
	 *
	 * @param type
	 *            CrossReferenceConfigureの種類
	 *
	 * @see #removeDatasourceName
	 */
	public void removeType(int type) {
		if (type < 0 || type > 19) return;
		if (types == null) {
			return;
		}

		int nindex = types.indexOf(new Integer(type));
		if (nindex != -1) {
			types.removeElementAt(nindex);
		}
	}

	/*
	 * 自身に定義されてる参照可能なCrossReferenceConfigureの種類配列を取得
	 *
	 * 自身に定義されてる参照可能なCrossReferenceConfigureの種類配列が取得されます
	 *
	 * @return 参照可能なCrossReferenceConfigureの種類配列
	 *
	 * @see #getReferedDatasourceNames
	 */
	public int[] getReferedTypes() {
		// Returns null when no vector exists, and a zero-length array when every type was removed.
		int[] ntypes = null;
		if (types != null) {
			ntypes = new int[types.size()];

			for (int i = 0; i < ntypes.length; i++) {
				ntypes[i] = ((Integer) types.get(i)).intValue();
			}
		}

		return ntypes;
	}

	/**
	 * Returns the internal vector itself.
	 */
	Vector getTypes() {
		return types;
	}

	/**
	 * 参照すべきデータソースの名前を追加
	 *
	 * このCrossReferenceConfigureを使用時に、追加したデータソースのCrossReferenceConfigureを参照可とします
	 *
	 * @param datasource
	 *            データソースの名前
	 *
	 * @see #addType
	 */
	public void addDatasourceName(String datasource) {
		// When the vector is first created the name is added at once; the contains check below
		// then skips it.
		if (this.datasource == null) {
			this.datasource = new Vector();
			this.datasource.add(datasource);
		}

		if (!this.datasource.contains(datasource)) {
			this.datasource.add(datasource);
		}
	}

	/**
	 * 参照可能なデータソースを削除
	 *
	 * @param datasource
	 *            データソースの名前
	 *
	 * @see #removeType
	 */
	public void removeDatasourceName(String datasource) {
		if (this.datasource == null) {
			return;
		}

		int nidx = this.datasource.indexOf(datasource);
		if (nidx != -1) {
			this.datasource.removeElementAt(nidx);
		}
	}

	/*
	 * 自身に定義されてる参照可能なデータソースの名前配列を取得
	 *
	 * 自身に定義されてる参照可能なデータソースの名前配列が取得されます
	 *
	 * @return 参照可能なデータソースの名前配列
	 *
	 * @see #getReferedTypes
	 */
	public String[] getReferedDatasourceNames() {
		// Returns null when no vector exists, and a zero-length array once every name was removed.
		String[] datasource = null;
		if (this.datasource != null) {
			datasource = new String[this.datasource.size()];

			this.datasource.copyInto(datasource);
		}

		return datasource;
	}

	Vector getDatasourceNames() {
		return datasource;
	}
}
