package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * This class maintains the information for report engine:
 * 
 * <PRE>
 *              engineID.
 *              
 *              threads   - The running threads used by report engine.
 *              
 *              streamEngineInfo  -  To maintain information for 
 *                      stream engine.
 *              
 *              exportEngineInfo  -  To maintain information for
 *                      export engine.
 * </PRE>
 * 
 */
 
public class ReportEngineInfo {
	/**
	 * Instances are only filled through the setters; every reference field may stay null, and
	 * toString skips null sections.
	 */
	int engineID;
	Thread[] allThreads = null;
	StreamEngineInfo streamEngineInfo = null;
	ExportEngineInfo exportEngineInfo = null;
	String engineName;

	/**
	 * Sets the id of engine used to execute the report.
	 *
	 * @param id   the id of used engine.
	 */
	public void setEngineID(int id) {
		this.engineID = id;
	}

	/**
	 * Get the id of used engine.
	 * 
	 * @return     the id of used engine.
	 */
	public int getEngineID() {
		return engineID;
	}

	/**
	 * Sets the name of engine used to execute the report.
	 *
	 * @param name   the name of used engine.
	 */
	public void setEngineName(String name) {
		this.engineName = name;
	}

	/**
	 * Get the name of used engine.
	 * 
	 * @return     the name of used engine.
	 */
	public String getEngineName() {
		return engineName;
	}

	/**
	 * Sets the threads used to execute the report.
	 *
	 * @param threads   the running threads used by report engine.
	 */
	public void setAllThreads(Thread[] threads) {
		this.allThreads = threads;
	}

	/**
	 * Get the running threads used by report engine
	 * 
	 * @return     the running threads used by report engine
	 */
	public Thread[] getAllThreads() {
		return allThreads;
	}

	/**
	 * Sets the stream engine information
	 * which is used to execute the report.
	 *
	 * @param info   the stream engine information.
	 */
	public void setStreamEngineInfo(StreamEngineInfo info) {
		this.streamEngineInfo = info;
	}

	/**
	 * Get stream engine information.
	 * 
	 * @return     the stream engine information.
	 */
	public StreamEngineInfo getStreamEngineInfo() {
		return streamEngineInfo;
	}

	/**
	 * Sets the export engine information
	 * which is used to export the report.
	 *
	 * @param info   the export engine information.
	 */
	public void setExportEngineInfo(ExportEngineInfo info) {
		this.exportEngineInfo = info;
	}

	/**
	 * Get export engine information.
	 * 
	 * @return     the export engine information.
	 */
	public ExportEngineInfo getExportEngineInfo() {
		return exportEngineInfo;
	}

	/**
	 * Nested info objects are inlined: the first line of their text follows the section label and
	 * each later line is indented by two tabs.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer("ReportEngine engineID=").append(engineID);
		buff.append(" egineName=" + engineName);
		if (allThreads != null) {
			buff.append("\n\tThreads: ");
			for (int i = 0; i < allThreads.length; i++) {
				if (i > 0)
					buff.append(", ");
				buff.append(allThreads[i]);
			}
		}

		if (streamEngineInfo != null) {
			buff.append("\n\tStream Engine: ");
			// A StringReader that is never closed does not raise IOException, so the empty catch
			// only satisfies the checked signature of readLine.
			BufferedReader lreader = new BufferedReader(
					new StringReader(streamEngineInfo.toString()));
			String line = null;
			try {
				// If the nested text is empty, readLine returns null and the word "null" is
				// appended after the label.
				buff.append(lreader.readLine());
				while ((line = lreader.readLine()) != null)
					buff.append("\n\t\t").append(line);
			} catch (IOException ex) {
			}
		}

		if (exportEngineInfo != null) {
			buff.append("\n\tExport Engine: ");
			BufferedReader lreader = new BufferedReader(
					new StringReader(exportEngineInfo.toString()));
			String line = null;
			try {
				buff.append(lreader.readLine());
				while ((line = lreader.readLine()) != null)
					buff.append("\n\t\t").append(line);
			} catch (IOException ex) {
			}
		}
		return buff.toString();
	}
}
