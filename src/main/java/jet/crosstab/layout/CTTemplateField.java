/*
 * Identifies a crosstab template field by a kind code (one of the six constants), an x depth, a y
 * depth and an index. Equality needs all four to match, but hashCode leaves out the kind.
 */
package jet.crosstab.layout;

/**
 * <b>文件名:</b>CTTemplateField.java<br>
 * <b>类描述: </b><br>
 * 模板字段元素描述类<br>
 */
public class CTTemplateField implements Comparable{

	public static final short HD_TITLE_FIELD = 0;
	public static final short HD_DB_FIELD = 1;
	public static final short HD_TOTAL_FIELD = 2;
	public static final short AGG_LABEL_FIELD = 3;
	public static final short AGG_DB_FIELD = 4;
	public static final short AGG_SPECIAL_FIELD = 5;

	private short key = -1;
	private short xDepth = -1;
	private short yDepth = -1;
	private short index = -1;

	/**
	 * 构造函数
	 * @param key
	 * @param xDepth
	 * @param yDepth
	 * @param index
	 */
	public CTTemplateField(short key, int xDepth, int yDepth, int index) {
		super();

		this.key = key;
		// The int arguments are cast to short, so values outside the short range wrap.
		this.xDepth = (short) xDepth;
		this.yDepth = (short) yDepth;
		this.index = (short) index;
	}

	/**
	 * Returns 0 only when all four parts match and -1 otherwise, including for non-instances. It
	 * tests equality rather than ordering and never returns a positive value.
	 */
	public int compareTo(Object o) {
		int result = -1;

		if (o instanceof CTTemplateField) {
			CTTemplateField key = (CTTemplateField) o;

			if (key.key == this.key && key.xDepth == this.xDepth && key.yDepth == this.yDepth &&
				key.index == this.index) {
				result = 0;
			}
		}

		return result;
	}

	public boolean equals(Object o) {
		return this.compareTo(o) == 0;
	}

	public short getKey() {
		return key;
	}

	public int getXDepth() {
		return xDepth;
	}

	public int getYDepth() {
		return yDepth;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = (short) index;
	}

	public Object clone() {
		return new CTTemplateField(this.key, this.xDepth, this.yDepth, this.index);
	}

	/**
	 * For example, xDepth 2, yDepth 3 and index 4 give 20304. Keys that differ only in kind share
	 * a hash but are still unequal.
	 */
	public int hashCode() {
		return this.xDepth * 10000 + this.yDepth * 100 + this.index;
	}
}
