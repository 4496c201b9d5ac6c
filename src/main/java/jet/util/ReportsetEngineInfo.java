package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Class ReportsetEngineInfo maintains the information
 * for reportset engine:
 *     
 * <PRE>                
 *              reportsetEngineID - The ID of a reportset engine
 *                                  object.
 *	             allReportEngines  - An array of ReportEngineInfo
 *                                  which maintians the information
 *                                  for all report engine.
 *              dataEngineInfo    - To maintain the information
 *                                  for data engine.
 *              runningReportName - The names for the reports which 
 *                                  are executed by the reportset
 *                                  engine.
 *              userName          - The user who use the engine 
 *                                  running the script.
 * </PRE>
 * 
*/
public class ReportsetEngineInfo {
	/**
	 * All fields may stay null; toString prints "null" for a missing user name and for null
	 * entries in the engine array.
	 */
	int reportsetEngineID;
	ReportEngineInfo[] allReportEngines = null;
	DataEngineInfo dataEngineInfo = null;
	String[] reportNames = null;
	String userName;

	/**
	 * Sets the ID of reportset engine.
	 *
	 * @param id   the ID of reportset engine
	 */
	public void setReportsetEngineID(int id) {
		this.reportsetEngineID = id;
	}

	/**
	 * Gets the ID of reportset engine.
	 * 
	 * @return     the ID of reportset engine
	 */
	public int getReportsetEngineID() {
		return reportsetEngineID;
	}

	/**
	 * Sets the information for all report engine.
	 *
	 * @param info   the information for all report engines.
	 */
	public void setReportEngineInfo(ReportEngineInfo[] info) {
		this.allReportEngines = info;
	}

	/**
	 * Get report engine information.
	 * 
	 * @return     the report engine information.
	 */
	public ReportEngineInfo[] getReportEngineInfo() {
		return allReportEngines;
	}

	/**
	 * Sets the information for data engine.
	 *
	 * @param info   the information for data engines.
	 */
	public void setDataEngineInfo(DataEngineInfo info) {
		this.dataEngineInfo = info;
	}

	/**
	 * Get data engine information.
	 * 
	 * @return     the data engine information.
	 */
	public DataEngineInfo getDataEngineInfo() {
		return dataEngineInfo;
	}

	/**
	 * Sets the names of reports run by the reportset engines.
	 *
	 * @param name   the names of a report run by 
	 * reportset engine.
	 */
	public void setRunningReportName(String[] name) {
		this.reportNames = name;
	}

	/**
	 * Get the names of reports executed by reportset engine.
	 * 
	 * @return     the names of reports executed by reportset engine.
	 */
	public String[] getRunningReportName() {
		return reportNames;
	}

	/**
	 * Sets the user who uses the engine running the script.
	 *
	 * @param user  the user who uses the engine running the script.
	 */
	public void setUser(String user) {
		this.userName = user;
	}

	/**
	 * Get the user who uses the engine running the script.
	 * 
	 * @return     the user who uses the engine running the script.
	 */
	public String getUser() {
		return userName;
	}

	/**
	 * Unlike ReportEngineInfo, every line of each nested engine's text, including its first, goes
	 * on its own line indented by two tabs, so the nested blocks stay aligned under their
	 * headings.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer("Reportset Engine Information:");

		buff.append("\n\treportsetEngineID=").append(reportsetEngineID);

		if (reportNames != null) {
			buff.append("\n\tReport Names: ");
			for (int i = 0; i < reportNames.length; i++) {
				if (i > 0)
					buff.append(", ");
				buff.append(reportNames[i]);
			}
		}
		buff.append("\n\tuserName=").append(userName);
		if (allReportEngines != null) {
			buff.append("\n\tReport Engines:");
			String line = null;
			for (int i = 0; i < allReportEngines.length; i++) {
				if (allReportEngines[i] == null)
					buff.append("\n\t\tnull");
				else {
					BufferedReader lreader = new BufferedReader(
							new StringReader(allReportEngines[i].toString()));
					try {
						// Reading from an unclosed StringReader does not raise IOException; the
						// catch exists only for the checked signature.
						while ((line = lreader.readLine()) != null)
							buff.append("\n\t\t").append(line);
					} catch (IOException ex) {
					}
				}
			}
		}

		if (dataEngineInfo != null) {
			buff.append("\n\tData Engine:");
			BufferedReader lreader = new BufferedReader(new StringReader(
					dataEngineInfo.toString()));
			String line = null;
			try {
				while ((line = lreader.readLine()) != null)
					buff.append("\n\t\t").append(line);
			} catch (IOException ex) {
			}
		}
		return buff.toString();
	}
}
