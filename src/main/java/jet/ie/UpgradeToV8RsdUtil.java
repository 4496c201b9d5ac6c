/*
 * Answers the questions of a newer loader from data read out of an older result file. The report
 * sets come in an array indexed by report index. The report and data set answers are built from
 * those report sets. Result sets are delegated to the IV7ResultSetReader. getBindInfo reads one
 * result set only to take its column names, then closes it.
 */
package jet.ie;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Answers the questions a loader asks of a version 8 result file for a file older than version
 * 131073: the report sets read from its report panels, their report and data set information, and
 * the result sets, one per report, which every data set of that report set shares.
 */
public class UpgradeToV8RsdUtil {

    /**
     * The caller's array is kept, not copied; each index means the same report for every method
     * here.
     */
    private final JetRptReportSet[] reportSets;
    private final IV7ResultSetReader resultSetReader;

    public UpgradeToV8RsdUtil(String[] reportNames, JetRptReportSet[] reportSets,
            IV7ResultSetReader resultSetReader) {
        this.reportSets = reportSets;
        this.resultSetReader = resultSetReader;
    }

    /**
     * The report set read for the report with the given index.
     */
    public JetRptReportSet getReportSet(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return reportSets[index];
    }

    /**
     * The reports of the report set, each with the names of its views.
     */
    public Map getReportInfo(int index) {
        Map result = new HashMap();
        JetRptReportSet reportSet = reportSets[index];
        String[] names = reportSet.getAllReportsName();
        // A report set with no report names gives an empty map.
        for (int i = 0; names != null && i < names.length; i++) {
            JetRptReport report = reportSet.getReport(names[i]);
            Vector views = new Vector();
            // The view names are copied into a new Vector, so the map's values can be changed
            // without touching the report.
            views.addAll(Arrays.asList(report.getAllViewName()));
            result.put(names[i], views);
        }
        return result;
    }

    /**
     * The names of the data sets of the report set.
     */
    public Vector getDataSetInfo(int index) {
        Vector result = new Vector();
        DataSet[] dataSets = reportSets[index].getAllDataSet();
        // A null data set array gives an empty Vector.
        for (int i = 0; dataSets != null && i < dataSets.length; i++)
            result.addElement(dataSets[i].getName());
        return result;
    }

    /**
     * The result set of the report. The older files hold one result set per report, so every data
     * set name of the report gets the same data.
     */
    public ResultSet getResultSet(int index, String dataSetName) throws VersionException {
        // The data set name is ignored: every data set of a report receives the same result set.
        return resultSetReader.getResultSet(index);
    }

    /**
     * The bind information of a data set: row 0 the mapping names and row 1 the column names,
     * which for the older files are both the column names of the report's result set.
     */
    public String[][] getBindInfo(int index, String dataSetName) throws SQLException, VersionException {
        // The result set is opened only to read its metadata and is closed in finally, even when
        // reading the metadata fails.
        ResultSet rs = getResultSet(index, dataSetName);
        try {
            ResultSetMetaData metaData = rs.getMetaData();
            int count = metaData.getColumnCount();
            String[][] columnInfo = new String[2][count];
            for (int i = 0; i < count; i++)
                columnInfo[1][i] = columnInfo[0][i] = metaData.getColumnName(i + 1);
            return columnInfo;
        } finally {
            rs.close();
        }
    }
}
