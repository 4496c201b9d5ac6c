/*
 * Holds one '.dmt' line as start and end times, a row count and a report name, and parses such a
 * line from its slash-separated text.
 */
package toolkit.db;

import java.util.StringTokenizer;

import jet.log.JRLogger;

/**
 * Represent a line of information in '.dmt' file.
 * <p>
 */
public class DMTRecord
  {
	private long start;
	private long end;
	private int rows;
	private String reportName;

	private static JRLogger logger = JRLogger.getLogger(DMTRecord.class.getName());

	public DMTRecord(long start, long end, int rows, String report)
		 {
			this.start = start;
			this.end = end;
			this.rows = rows;
			this.reportName = report;
		 }

	public long getStart() { return start;}
	public long getEnd() { return end;}
	public int getRows() { return rows;}
	public String getReportName() { return reportName;}

	public static DMTRecord parse(String record)
		{
			DMTRecord dmtRecord = null;

			try
				 {
					String line = record.trim();

					int minLineLen = 20;
					// Lines of 20 characters or fewer after trimming give null.
					if (line.length() <= minLineLen) return null;

					StringTokenizer st = new StringTokenizer(line, "/");
					String[] vec = {null, null, null, null};
					int i = 0;
					int len = vec.length;

					while (i < len && st.hasMoreElements())
						vec[i++] = (String)st.nextElement();
					// With two tokens, vec[2] is null, so parseInt throws and the catch returns
					// null. With three tokens, the record gets a null report name. A name
					// containing "/" is cut at its first slash, e.g. "1/2/3/a/b" gives "a".
					if (i < 2) return null; // no start/end

					dmtRecord = new DMTRecord( Long.parseLong(vec[0]), Long.parseLong(vec[1]), Integer.parseInt(vec[2]), vec[3]);

				}
			catch (Throwable e)
				 {
					if( logger.isErrorEnabled() )
					  {
						logger.error("", e);
					  }
				}
			return dmtRecord;
		}
  }
