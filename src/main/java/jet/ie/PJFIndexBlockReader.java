/*
 * Reads the index block's section positions in a fixed order. The fonts, link-report and
 * link-ancestor/target groups are added only when the stream version reaches their thresholds.
 * Counts of zero leave their arrays null.
 */
package jet.ie;

import java.io.IOException;
import java.util.Arrays;

import jet.ie.io.PJFDataInput;

public class PJFIndexBlockReader extends PJFIndexBlock{

  	public void read(PJFDataInput in) throws IOException
	{
		declEntry = in.readLong();
		tmplEntry = in.readLong();
		dataDeclEntry = in.readLong();
		pagesetEntry = in.readLong();
		datasetEntry = in.readLong();

		subReportCount = in.readInt();
		if (subReportCount > 0)
		{
			subReportsEntry = readLongs(in, subReportCount);
		}

		if (in.getVersion() >= 131072)
		{
			fontsEntry = in.readLong();
		}
			
		if (in.getVersion() >= 131073) {
			linkReportCount = in.readInt();
			if (linkReportCount > 0) {
				linkReportsEntry = readLongs(in, linkReportCount);
			}
		}
		
		if (in.getVersion() >= 131084) {
			linkAncestorCount = in.readInt();
			if (linkAncestorCount > 0) {
				linkAncestorsEntry = readLongs(in, linkAncestorCount);
			}
			linkTargetCount	= in.readInt();
			linkTargetsEntry = in.readLong();
		}
	}

	/**
	 * The array starts at min(count, 4096) and doubles when full, capped at count, so a large
	 * count read from the file is not allocated up front. For example, count 10000 grows 4096 to
	 * 8192 to 10000. The result is always exactly count long, and a stream that ends early fails
	 * before a large allocation.
	 */
	private static long[] readLongs(PJFDataInput in, int count) throws IOException
	{
		long[] values = new long[Math.min(count, PJFAux.BufferSize)];
		for (int i = 0; i < count; i++) {
			if (i == values.length) {
				values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
			}
			values[i] = in.readLong();
		}
		return values;
	}

	
}
