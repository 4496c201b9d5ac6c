package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.util.Comparator;

/**
 * Sorts RdbDataField objects by field index, lowest first, and puts any object that is not an
 * RdbDataField after them.
 */
class RdbDataFieldComparator implements Comparator {

	public int compare(Object a, Object b) {
		if (a instanceof RdbDataField && b instanceof RdbDataField) {
			int indexA = ((RdbDataField) a).getFieldIndex();
			int indexB = ((RdbDataField) b).getFieldIndex();
			// Uses explicit comparisons, not subtraction, so very large or negative indexes cannot
			// overflow.
			return (indexA == indexB ? 0 : (indexA < indexB ? -1 : 1));
		} else if (a instanceof RdbDataField) {
			return -1;
		} else {
			return 1;
		}
	}
}
