/*
 * Static helpers that read report and universe metadata for callers of the engine: data source
 * names, per-report summaries and JDBC login details. getReportInfo and getReportInformation each
 * build a ReportInfo from a report's properties, export styles, bursting schemas and link
 * components. When a universe is given, they also add the connection resource names and the CLS
 * and RLS flags of the data sets the report uses, filling the map through collectConnectionNames.
 * getReportsOfReportSet runs getReportInformation for every report name of a report set and marks
 * the current report. getUserInfo and getUserInfoByReport resolve a database and a connection and
 * read the user and password from a JDBC connection.
 */
package jet.bean;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetStringList;
import jet.ireport.IDataContainer;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

public class EngineToolkit {
    /**
     * Property names read in this order for export styles; the position of each name is the index
     * passed to ReportInfo.setExportStyle, so reordering changes which style slot gets which
     * group.
     */
    private static String[] styleGroupNames = {
            "StyleGroupOfRST",
            "StyleGroupOfHTML",
            "StyleGroupOfDHTML",
            "StyleGroupOfPDF",
            "StyleGroupOfFax",
            "StyleGroupOfText",
            "StyleGroupOfPS",
            "StyleGroupOfExcel",
            "StyleGroupOfRTF",
            "StyleGroupOfXML"
    };

    /**
     * Returns the universe's database names as an array, or an empty array when universe is null.
     */
    public static String[] getAllDataSource(jet.universe.JetUUniverse universe) {
        String names[] = new String[0];

        if (universe != null) {
            Vector tmp = universe.getAllDatabaseNames();
            names = new String[tmp.size()];
            tmp.copyInto(names);
        }
        return names;
    }

    /**
     * Collects distinct data source names from the data containers of report views. range picks
     * the reports: 0 the current report, 1 the opened reports, 2 all reports; any other value
     * returns null. A null rptSet gives an empty array.
     */
    public static String[] getAllDataSource(JetRptReportSet rptSet, int range) {
        String[] results = new String[0];
        String[] reportNames = null;
        String[][] viewNames = null;
        Vector dataSource = new Vector();

        if (rptSet != null) {
            switch (range) {
                case 0:
                    reportNames = new String[1];
                    reportNames[0] = rptSet.getCurReportId();
                    viewNames = new String[1][];
                    // For range 0 only the views of the current report are scanned.
                    viewNames[0] = rptSet.getReport(reportNames[0]).getViews().getAllViewNames();
                    break;
                case 1:
                    reportNames = rptSet.getOpenedRptNames();
                    viewNames = new String[reportNames.length][];
                    for (int i = 0; i < reportNames.length; i++) {
                        viewNames[i] = rptSet.getReport(reportNames[i]).getViews().getAllViewNames();
                    }
                    break;
                case 2:
                    reportNames = rptSet.getAllReportsName();
                    viewNames = new String[reportNames.length][];
                    for (int i = 0; i < reportNames.length; i++) {
                        viewNames[i] = rptSet.getReport(reportNames[i]).getViews().getAllViewNames();
                    }
                    break;
                default:
                    return null;
            }

            for (int i = 0; i < reportNames.length; i++) {
                for (int j = 0; j < viewNames[i].length; j++) {
                    JetRptReport report = rptSet.getReportView(reportNames[i], viewNames[i][j]);
                    Vector containers = ObjectLogicFactory.getReportSetLogic().getDataContainers(report);
                    for (int k = 0; k < containers.size(); k++) {
                        IDataContainer dsContainer = (IDataContainer) containers.elementAt(k);
                        String dataSourceName = ReportTools.getDataSourceName(dsContainer);
                        // Skips null names and names already added, so each appears once in
                        // first-seen order; e.g. views using A, B and then B, C give {A, B, C}.
                        if (dataSourceName != null && !(dataSource.contains(dataSourceName))) {
                            dataSource.add(dataSourceName);
                        }
                    }
                } // end j
            } // end i

            results = new String[dataSource.size()];
            dataSource.copyInto(results);
        }

        return results;
    }

    /**
     * Maps each data source name to a list of distinct connection resource names. Data sets whose
     * queriable is not found or has no connections array are skipped without adding an entry. A
     * null list does nothing.
     */
    private static void collectConnectionNames(JetUUniverse jetUniverse, List dataSetList, Hashtable dataSourceNameMap) {
        if (dataSetList == null) {
            return;
        }
        for (int j = 0; j < dataSetList.size(); j++) {
            DataSet dataSet = (DataSet) dataSetList.get(j);
            String dsName = dataSet.getDataSourceName();

            JetUQueriable queriable = jetUniverse.getQueriableByResourceName(dsName, dataSet.getQueryName());
            if (queriable == null) {
                continue;
            }
            JetUConnection[] connections = queriable.getConnections();
            if (connections == null) {
                continue;
            }
            // Lists are created lazily, so data sets on the same data source share and extend one
            // list.
            List connectionNames = (List) dataSourceNameMap.get(dsName);
            if (connectionNames == null) {
                connectionNames = new Vector();
                dataSourceNameMap.put(dsName, connectionNames);
            }
            for (int k = 0; k < connections.length; k++) {
                JetUConnection connection = connections[k];
                String resourceName = connection.getResourceName();
                if (!connectionNames.contains(resourceName)) {
                    connectionNames.add(resourceName);
                }
            }
        }
    }

    /**
     * Builds a ReportInfo for the report's current view, passing the raw report status as the view
     * status; getReportInformation maps the status instead.
     */
    public static ReportInfo getReportInfo(JetRptReport report,
                                           jet.universe.JetUUniverse jetUniverse) {
        String viewName = report.getCurViewName();
        String desc = report.getDescription();
        String rptDisplayName = report.getDisplayName();
        String viewDisplayName = report.getCurrentViewObject().getDisplayName();

        Hashtable dataSourceNameMap = new Hashtable();
        int viewStatus = report.getStatus();
        ReportInfo info = new ReportInfo(report.getInstName(), viewName, desc, viewStatus);

        info.setHasLinkedReport(hasLinkedReport(report));
        info.setRptDisplayName(rptDisplayName);
        info.setViewDisplayName(viewDisplayName);

        // The cast requires the PrecisionSensitive property to be a JetBoolean; any other type
        // throws ClassCastException.
        info.setPrecisionSensitive(((JetBoolean) report.nameToProperty("PrecisionSensitive")).get());

        info.setExportFormat(report.getExportFormat());
        info.setExportOptionProperties(report.getExportOptionProperties());

        // Slot j receives the string list stored under styleGroupNames[j].
        for (int j = 0; j < styleGroupNames.length; j++) {
            info.setExportStyle(
                    j,
                    ((JetStringList) report.nameToProperty(styleGroupNames[j])).get());
        }

        ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
        info.setBurstingSchemas(reportLogic.getBurstingSchemas(report));

        // Without a universe, the used connection names and the CLS and RLS flags are not set
        // here, but the PLS flag below still is.
        if (jetUniverse != null) {
            List dataSetList = reportLogic.getUsedDataSet(report);
            List dataSetLogicList = new Vector(dataSetList);
            //save resource name associated with all 
            //the data set in the report.
            collectConnectionNames(jetUniverse, dataSetList, dataSourceNameMap);
            info.setUsedConnectionNames(dataSourceNameMap);
            DataSetLogic logic = ObjectLogicFactory.getDataSetLogic();
            // Each loop stops at the first data set for which hasColSec or hasRecSec is true, so
            // these flags are only ever set to true here.
            if (!dataSetLogicList.isEmpty()) {
                for (int i = 0; i < dataSetLogicList.size(); i++) {
                    if (logic.hasColSec(jetUniverse, (DataSet) dataSetLogicList.get(i))) {
                        info.setHasCLS(true);
                        break;
                    }
                }
                for (int i = 0; i < dataSetLogicList.size(); i++) {
                    if (logic.hasRecSec((DataSet) dataSetLogicList.get(i))) {
                        info.setHasRLS(true);
                        break;
                    }
                }
            }
        }
        //has PLS?
        info.setHasPLS(ObjectLogicFactory.getReportLogic().hasPageLevelSecurity(report));

        // The message, including info's string form, is built only when trace level 6 is enabled.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "EngineToolkit getReportInfo:" + info);
        }
        return info;
    }

    /**
     * Same steps as getReportInfo, except the view status is mapped: report status 0 becomes 1 and
     * any other status becomes 2, so a status of 3 yields 2.
     */
    public static ReportInfo getReportInformation(JetRptReport report,
                                                  jet.universe.JetUUniverse jetUniverse) {
        String viewName = report.getCurViewName();
        String desc = report.getDescription();
        String rptDisplayName = report.getDisplayName();
        String viewDisplayName = report.getCurrentViewObject().getDisplayName();

        int viewStatus;
        if (report.getStatus() == 0) {
            viewStatus = 1;
        } else {
            viewStatus = 2;
        }
        Hashtable dataSourceNameMap = new Hashtable();
        ReportInfo info = new ReportInfo(report.getInstName(), viewName, desc, viewStatus);

        info.setHasLinkedReport(hasLinkedReport(report));
        info.setRptDisplayName(rptDisplayName);
        info.setViewDisplayName(viewDisplayName);

        info.setPrecisionSensitive(((JetBoolean) report.nameToProperty("PrecisionSensitive")).get());

        info.setExportFormat(report.getExportFormat());
        info.setExportOptionProperties(report.getExportOptionProperties());

        for (int j = 0; j < styleGroupNames.length; j++) {
            info.setExportStyle(
                    j,
                    ((JetStringList) report.nameToProperty(styleGroupNames[j])).get());
        }

        ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
        info.setBurstingSchemas(reportLogic.getBurstingSchemas(report));

        if (jetUniverse != null) {
            List dataSetList = reportLogic.getUsedDataSet(report);
            List dataSetLogicList = new Vector(dataSetList);
            //save resource name associated with all 
            //the data set in the report.
            collectConnectionNames(jetUniverse, dataSetList, dataSourceNameMap);
            info.setUsedConnectionNames(dataSourceNameMap);
            DataSetLogic logic = ObjectLogicFactory.getDataSetLogic();
            if (!dataSetLogicList.isEmpty()) {
                for (int i = 0; i < dataSetLogicList.size(); i++) {
                    if (logic.hasColSec(jetUniverse, (DataSet) dataSetLogicList.get(i))) {
                        info.setHasCLS(true);
                        break;
                    }
                }
                for (int i = 0; i < dataSetLogicList.size(); i++) {
                    if (logic.hasRecSec((DataSet) dataSetLogicList.get(i))) {
                        info.setHasRLS(true);
                        break;
                    }
                }
            }
        }
        //has PLS?
        info.setHasPLS(ObjectLogicFactory.getReportLogic().hasPageLevelSecurity(report));

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "EngineToolkit getReportInformation():" + info);
        }
        return info;
    }

    /**
     * Same lookup as getUserInfo, through the universe bound to rptSet. Returns {user, password};
     * both stay null when rptSet or its bound universe is null, the database is not found, or the
     * connection is not a JDBC connection.
     */
    public static String[] getUserInfoByReport(JetRptReportSet rptSet,
                                               String dataSourceName,
                                               String uniResourceName) {
        JetUDatabase database = null;
        String results[] = new String[2];
        results[0] = null;
        results[1] = null;

        JetUUniverse universe = null;
        if (rptSet != null && rptSet.getBindUniverse() != null) {
            universe = rptSet.getBindUniverse();
            if (universe != null) {
                // A null or empty name uses the no-argument getDatabase().
                if (dataSourceName == null || dataSourceName.length() == 0) {
                    database = universe.getDatabase();
                } else {
                    database = universe.getDatabase(dataSourceName);
                }

                if (database != null) {
                    JetUConnection connection = null;

                    // Only null takes the no-argument connection; an empty string is passed on to
                    // the resource name lookup.
                    if (uniResourceName == null) {
                        connection = database.getConnection();
                    } else {
                        connection = database.getConnectionByResourceName(uniResourceName);
                    }

                    // instanceof is false for a null connection, so a missing connection leaves
                    // both entries null.
                    if (connection instanceof JetUJDBCConnection) {
                        results = new String[2];
                        results[0] = ((JetUJDBCConnection) connection).user.get();
                        results[1] = ((JetUJDBCConnection) connection).password.get();
                    }
                }
            }
        }

        return results;
    }

    /**
     * Returns a Vector of ReportInfo in the order of getAllReportsName. Each entry is built with
     * the set's bound universe when there is one, else with jetUniverse. rptSet must not be null.
     */
    public static Vector getReportsOfReportSet(jet.universe.JetUUniverse jetUniverse, JetRptReportSet rptSet) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "EngineToolkit getReportsOfReportSet:" + rptSet + "," + jetUniverse);
        }
        String names[] = rptSet.getAllReportsName();
        Vector info = new Vector();

        if (names != null) {
            ObjectLogicFactory.getReportLogic();
            for (int i = 0; i < names.length; i++) {
                ReportInfo tmp = getReportInformation(rptSet.getReport(names[i]),
                        (rptSet.getBindUniverse() == null)
                                ? jetUniverse
                                : rptSet.getBindUniverse());

                // The current report's entry is given rptStatus 0 after it is built; the other
                // entries keep whatever getReportInformation set.
                if (rptSet.getCurReportId().equals(names[i])) {
                    tmp.setRptStatus(0);
                }
                info.addElement(tmp);
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of EngineToolkit getReportsOfReportSet");
        }
        return info;
    }

    /**
     * Returns {user, password} from a JDBC connection of the chosen database. A null or empty
     * dataSourceName uses getDatabase() with no argument, and a null uniResourceName uses
     * getConnection(). The entries stay null when the universe, the database or a JDBC connection
     * is missing.
     */
    public static String[] getUserInfo(jet.universe.JetUUniverse universe,
                                       String dataSourceName,
                                       String uniResourceName) {
        jet.universe.JetUDatabase database = null;
        String results[] = new String[2];
        results[0] = null;
        results[1] = null;

        if (universe != null) {

            if (dataSourceName == null || dataSourceName.length() == 0) {
                database = universe.getDatabase();
            } else {
                database = universe.getDatabase(dataSourceName);
            }

            if (database != null) {
                jet.universe.JetUConnection connection = null;

                if (uniResourceName == null) {
                    connection = database.getConnection();
                } else {
                    connection = database.getConnectionByResourceName(uniResourceName);
                }

                if (connection instanceof JetUJDBCConnection) {
                    results = new String[2];
                    results[0] = ((JetUJDBCConnection) connection).user.get();
                    results[1] = ((JetUJDBCConnection) connection).password.get();
                }
            } else {
                // Only a failed database lookup is traced; a missing or non-JDBC connection
                // returns nulls without a trace.
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "EngineToolkit getUserInfo: void datasource name " +
                            dataSourceName);
                }
            }

        }

        return results;
    }

    /**
     * has linked report or not
     */
    public static boolean hasLinkedReport(JetRptReport rpt) {
        boolean hasLinked = false;
        ArrayList links = new ArrayList();
        // Gathers every descendant component of rpt that implements Linkable into links.
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, Linkable.class, links);
        for (Linkable l : (ArrayList<Linkable>)links) {
            SimpleLinkValue value = l.getSimpleLinkValue();
            // Matches only a non-empty link whose own normal link type and whose link-to-report
            // value's normal link type are both 0; the first match ends the scan.
            if (value != null && !value.isNormalLinkEmpty() && value.getNormalLinkType() == 0 && value.getLinkToRptValue().getNormalLinkType() == 0)
            {
                hasLinked = true;
                break;
            }
        }
        return hasLinked;
    }

}
