/*
 * Lets MergerSort sort on any chosen list of columns, every one in ascending order, without giving
 * a direction for each column.
 */
package jet.dataengine.util.externalsort;

import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
 * A MergerSort on any columns of the records, all ascending.
 */
public class MergerSort2 extends MergerSort {

	/**
	 * @param info the columns of the records
	 * @param memorySize the memory for one run, in megabytes
	 * @param columnsIndex the indexes of the columns sorted by, the first deciding first
	 * @param config where the runs and the result page to
	 */
	public MergerSort2(RecordModelInfo info, int memorySize, int[] columnsIndex, DbBufferConfig config) {
		// Every column gets direction 1, so the parent comparator never reverses a comparison.
		super(info, memorySize, columnsIndex, ascending(columnsIndex.length), config);
	}

	/**
	 * Returns an array of count ones, one direction for each column index.
	 */
	private static int[] ascending(int count) {
		int[] ret = new int[count];
		for (int i = 0; i < count; i++)
			ret[i] = 1;
		return ret;
	}
}
