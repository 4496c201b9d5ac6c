package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Used to contain the detailed information of a QBE table. The <i>key</i> for a
 * <code>Hashtable</code> in this class is a number which means the row
 * index, counting from top of the QBE table starting from 0.
 */
public class QBEInfo {

	/** info belonging to the QBE column */
	private ColumnInfo columnInfo;

	/** all the criteria in this QBE column */
	private Hashtable criteria;

	/**
	 * Constructor.
	 * 
	 * @param columnInfo
	 *            the info of the column
	 */
	QBEInfo(ColumnInfo columnInfo) {
		this.columnInfo = columnInfo;
		criteria = new Hashtable();
	}

	/** returns the info of the QBE column */
	public ColumnInfo getColumnInfo() {
		return columnInfo;
	}

	/** returns all the criteria of this QBEInfo */
	public Hashtable getCriteria() {
		// This returns the internal table itself, so changes made by the caller change this object
		// and its equality.
		return criteria;
	}

	/**
	 * Adds a criterion.
	 * 
	 * @param row
	 *            the row index of the criterion.
	 * @param criterion
	 *            the criterion.
	 */
	void addCriterion(int row, String criterion) {
		// Keys are row indexes starting at 0. Adding a second criterion for the same row replaces
		// the first one.
		criteria.put(new Integer(row), criterion);
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof QBEInfo) {
			QBEInfo info = (QBEInfo) obj;
			// The sizes are equal and every row here must be present there, so the row sets are
			// the same. A missing row gives get() null, and equalsIgnoreCase(null) returns false.
			if (!(columnInfo.equals(info.columnInfo))) {
				return false;
			}
			Hashtable otherCriteria = info.criteria;
			if (this.criteria.size() != otherCriteria.size()) {
				return false ;
			}
			for (Enumeration enumx = this.criteria.keys(); enumx.hasMoreElements();) {
				Integer row = (Integer) enumx.nextElement();
				// Criteria text is compared ignoring case, so "= 5" in either case form matches.
				if (!((String) this.criteria.get(row)).equalsIgnoreCase((String) otherCriteria.get(row))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return super.toString() + "[ " + columnInfo.getMappingName() + " | " + criteria + " ]";
	}

}
