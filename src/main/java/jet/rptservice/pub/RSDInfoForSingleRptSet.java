package jet.rptservice.pub;

import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;

/**
 * <p>Title: RSDInfoForSingleRptSet</p>
 * <p>Description: saves rsd data for one rptSet. </p>
 *
 */

public class RSDInfoForSingleRptSet {
  private String rptSetName; // label of the rptSet.
  private JetRptReportSet reportSet; // rptSet.
  private Map reportInfo; // all rpt info.
  private Vector dataSetInfo; // all dataSet info.
  private Map resultSet; // result set - ResultSet.
  private Map bindInfo; // all bind info of all report data set

  /**
   * Stores the given references as they are; any of them may be null, as getRSDInfoForRptSet
   * passes for empty or failed loads.
   */
  public RSDInfoForSingleRptSet(String rptSetName, JetRptReportSet reportSet, Map reportInfo, Vector dataSetInfo, Map resultSet, Map bindInfo) {
    this.rptSetName = rptSetName;
    this.reportSet = reportSet;
    this.reportInfo = reportInfo;
    this.dataSetInfo = dataSetInfo;
    this.resultSet = resultSet;
    this.bindInfo = bindInfo;
  }

  //返回rptSet Name
  public String getRptSetName() {
    return rptSetName;
  }

  //返回reportSet对象
  public JetRptReportSet getReportSet() {
    return reportSet;
  }

  //返回reportInfo
  public Map getReportInfo() {
    return reportInfo;
  }

  //返回dataSetInfo
  public Vector getDataSetInfo() {
    return dataSetInfo;
  }

  //返回resultSet.
  public Map getResultSet() {
    return resultSet;
  }

  //返回bindInfo
  public Map getBindInfo() {
    return bindInfo;
  }

	/**
	 * Frees the report set and clears the maps and vector passed in, so a caller still holding
	 * those same objects finds them emptied.
	 */
	public void clearMem() {
		rptSetName = null;

		if (reportSet != null) {
			reportSet.free();
			reportSet = null;
		}

		if (reportInfo != null) {
			reportInfo.clear();
			reportInfo = null;
		}

		if (dataSetInfo != null) {
			dataSetInfo.clear();
			dataSetInfo = null;
		}

		if (resultSet != null) {
			resultSet.clear();
			resultSet = null;
		}

		if (bindInfo != null) {
			bindInfo.clear();
			bindInfo = null;
		}
	}

}
