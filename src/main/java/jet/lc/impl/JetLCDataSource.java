/*
 * Gives access to the data sets among this container's children, skipping any other child; the
 * data resource type comes from the first data set found.
 */
package jet.lc.impl;

import java.util.Iterator;

import jet.lc.LCDataSource;
import jet.reportset.DataSet;

public class JetLCDataSource extends JetLCAbsContainer implements LCDataSource {

	public int getDataResourceType() {
		if (getDataSetsCount() == 0) {
			// Integer.MIN_VALUE signals that there is no data set.
			return Integer.MIN_VALUE;
		}
		return getDataSetAt(0).getDataResourceType();
	}

	public JetLCDataSource deepDup() {
		return (JetLCDataSource) super.deepDup();
	}

	public JetLCDataSource deepDupWithName() {
		return (JetLCDataSource) super.deepDupWithName();
	}

	public int getDataSetsCount() {
		Iterator iter = getChildren().iterator();
		int count = 0;
		while (iter.hasNext())
			if (iter.next() instanceof DataSet)
				count++;
		return count;
	}

	public DataSet getDataSetAt(int index) {
		for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if (obj instanceof DataSet) {
				// The index counts only DataSet children; for example, index 1 passes the first
				// data set and returns the second, and an index past the end yields null.
				if (index == 0) {
					return (DataSet) obj;
				}
				index--;
			}
		}
		return null;
	}

	public String getInstancePrefix() {
		return "LCDataSource";
	}

}
