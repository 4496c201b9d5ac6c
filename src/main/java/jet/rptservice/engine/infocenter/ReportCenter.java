/*
 * Keeps, for one report, a table of per-view centers and two tables of subreport load failures,
 * and answers report-wide questions by asking the selected view centers and merging their answers.
 * Every query first turns its argument into an array of view names: through viewNamesOf for a
 * status, getViewNames for every view, or a conversion of the caller's list. It then walks that
 * array and skips names that have no registered center. Results are gathered in array order, so
 * for parameters the first view walked wins a name clash. The view table is filled through
 * setReportViewCenter and emptied by clearMem; the failure tables are filled while subreports load
 * and emptied by clearMissedSubReport or clearMem.
 */
package jet.rptservice.engine.infocenter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.util.Tools;

/**
 * Information center of one report of a report set: the centers of its views, keyed by view
 * name, and the subreports that could not be loaded for it. The queries about mapping fields,
 * data sets, formulas and parameters gather the answers of the view centers. Report statuses are
 * those of ReportSetCenter: CURRENT the current view, OPEN the opened views, ALL every view.
 */
public class ReportCenter implements IReportCenter {
    /**
     * The engine this center registers with in the constructor; the report and the report set
     * center are always fetched from it on demand, never cached here.
     */
    private JRSReportEngine rptEngine;
    private String rptName;
    /**
     * View name to ReportViewCenter. Being a Hashtable, it rejects null names and centers with a
     * NullPointerException, and its iteration order is not the order in which views were added.
     */
    private Hashtable viewCenters = new Hashtable();
    // <subreport set path, Exception> of shared subreports that failed to load
    private Hashtable missedSharedSubReports = new Hashtable();
    // <subreport instance name, Exception> of the other subreports that failed to load
    private Hashtable missedNoSharedSubReports = new Hashtable();

    public ReportCenter(JRSReportEngine rptEngine, String rptName) {
        this.rptEngine = rptEngine;
        this.rptName = rptName;
        // Registers itself with the engine during construction, so the engine holds this center
        // from the moment it exists.
        rptEngine.setReportCenter(this);
    }

    public String getRptName() {
        return rptName;
    }

    public JetRptReport getReport() {
        return rptEngine.getReport();
    }

    public ReportSetCenter getRptSetCenter() {
        return rptEngine.getRptSetEngine().getReportSetCenter();
    }

    public ReportViewCenter getReportViewCenter(String viewName) {
        // Returns null for a view with no center; every query relies on that to skip such views.
        return (ReportViewCenter) viewCenters.get(viewName);
    }

    public void setReportViewCenter(String viewName, ReportViewCenter viewCenter) {
        // A second center for the same name replaces the first; the replaced one is not freed
        // here.
        viewCenters.put(viewName, viewCenter);
    }

    public ReportViewCenter[] getReportViewCenters() {
        // The array follows the table's own order, so the per-view loops merge results in that
        // order, not in the order views were added.
        return (ReportViewCenter[]) viewCenters.values().toArray(new ReportViewCenter[viewCenters.size()]);
    }

    public String[] getViewNames() {
        return (String[]) viewCenters.keySet().toArray(new String[viewCenters.size()]);
    }

    /**
     * @return the names of the data sets bound in any view, each once
     */
    public Vector getBindedDataSet() {
        Vector result = new Vector();
        ReportViewCenter[] centers = getReportViewCenters();
        for (int i = 0; i < centers.length; i++)
            Tools.merge(result, centers[i].getBindedDataSet());
        return result;
    }

    /**
     * @return the names of the data sets used by the views of the status
     */
    public Vector getUsedDataSet(int rptStatus) {
        return getUsedDataSet(viewNamesOf(rptStatus));
    }

    /**
     * @return the names of the data sets used by the given views
     */
    public Vector getUsedDataSet(String[] viewNames) {
        Vector result = new Vector();
        // A null array counts as no views and gives an empty vector; names without a center are
        // skipped.
        for (int i = 0; viewNames != null && i < viewNames.length; i++) {
            ReportViewCenter center = getReportViewCenter(viewNames[i]);
            if (center != null)
                Tools.merge(result, center.getUsedDataSet());
        }
        return result;
    }

    /**
     * @return the names of the views of the status that use the data set, or null when none does
     */
    public Vector getUseRptView(int status, String dataSetName) {
        return viewsUsing(viewNamesOf(status), dataSetName);
    }

    /**
     * @return the names of the views that use the data set, or null when none does
     */
    public Vector getUseRptView(String dataSetName) {
        return viewsUsing(getViewNames(), dataSetName);
    }

    private Vector viewsUsing(String[] viewNames, String dataSetName) {
        Vector result = new Vector();
        for (int i = 0; viewNames != null && i < viewNames.length; i++) {
            ReportViewCenter center = getReportViewCenter(viewNames[i]);
            if (center != null && center.useDataSet(dataSetName))
                result.addElement(viewNames[i]);
        }
        // Returns null instead of an empty vector, so callers must test for null. For example, no
        // view using "orders" gives null, and a single view "v1" using it gives [v1].
        return result.isEmpty() ? null : result;
    }

    /**
     * @return the mapping names of the type used in any view
     */
    public Vector getMappingFields(int funType) {
        return mappingFields(getViewNames(), funType, null);
    }

    /**
     * @return the mapping names of the type used in the given views
     */
    public Vector getMappingFields(int funType, Vector viewNames) {
        // A null list means no views; a non-null list must hold only Strings, since toArray into a
        // String array throws ArrayStoreException otherwise.
        return mappingFields(viewNames == null ? null : (String[]) viewNames.toArray(new String[viewNames.size()]), funType, null);
    }

    /**
     * @return the mapping names of the type used by the data container in the views of the status
     */
    public Vector getMappingFields(int funType, String dataContainerName, int status) {
        return mappingFields(viewNamesOf(status), funType, dataContainerName);
    }

    /**
     * @return the mapping names of the type used by the data container in any view
     */
    public Vector getMappingFields(int funType, String dataContainerName) {
        return mappingFields(getViewNames(), funType, dataContainerName);
    }

    /**
     * @return the mapping names of the type used in the opened views
     */
    public Vector getOpenedMappingFields(int funType) {
        // The opened views come from the report's own list, so an opened view that has no center
        // here contributes nothing.
        return mappingFields(viewNamesOf(ReportSetCenter.OPEN), funType, null);
    }

    private Vector mappingFields(String[] viewNames, int funType, String dataContainerName) {
        Vector result = new Vector();
        for (int i = 0; viewNames != null && i < viewNames.length; i++) {
            ReportViewCenter center = getReportViewCenter(viewNames[i]);
            if (center == null)
                continue;
            // A null container name selects the view-wide query; any other name narrows each
            // view's answer to that container.
            Tools.merge(result, dataContainerName == null ? center.getMappingFields(funType)
                    : center.getMappingFields(funType, dataContainerName));
        }
        return result;
    }

    /**
     * Unlike the status-based queries, asks every registered view, whatever its status, and merges
     * their pass-1 formulas for the data set.
     */
    public Vector getPass1Formula(String dataSetName) {
        Vector result = new Vector();
        ReportViewCenter[] centers = getReportViewCenters();
        for (int i = 0; i < centers.length; i++)
            Tools.merge(result, centers[i].getPass1Formula(dataSetName));
        return result;
    }

    public Vector getConstantFormula(String dataSetName) {
        Vector result = new Vector();
        ReportViewCenter[] centers = getReportViewCenters();
        for (int i = 0; i < centers.length; i++)
            Tools.merge(result, centers[i].getConstantFormula(dataSetName));
        return result;
    }

    /**
     * @return the parameters of every view; of parameters with the same name the first is kept
     */
    public Hashtable getParameters() {
        return parameters(getViewNames());
    }

    /**
     * @return the parameters of the views of the status; of parameters with the same name the
     *         first is kept
     */
    public Hashtable getParameters(int rptStatus) {
        return parameters(viewNamesOf(rptStatus));
    }

    /**
     * @return the parameters of the views that use one of the data sets; of parameters with the
     *         same name the first is kept
     */
    public Hashtable getParameters(String[] dataSetNames) {
        Vector views = new Vector();
        for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++)
            Tools.merge(views, getUseRptView(dataSetNames[i]));
        return parameters((String[]) views.toArray(new String[views.size()]));
    }

    private Hashtable parameters(String[] viewNames) {
        Hashtable result = new Hashtable();
        for (int i = 0; viewNames != null && i < viewNames.length; i++) {
            ReportViewCenter center = getReportViewCenter(viewNames[i]);
            if (center == null)
                continue;
            // A view with no parameter table adds nothing.
            Hashtable params = center.getParameters();
            if (params == null)
                continue;
            for (Enumeration e = params.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                // First wins. With views walked as A then B, where A holds p=1 and B holds p=2,
                // the result keeps p=1.
                if (!result.containsKey(key))
                    result.put(key, params.get(key));
            }
        }
        return result;
    }

    public void refreshDataContainer(String viewName, Vector usedDataContainer) {
        // An unknown view name is ignored.
        ReportViewCenter center = getReportViewCenter(viewName);
        if (center != null)
            center.refreshDataContainer(usedDataContainer);
    }

    /**
     * Drops the data container structure of the view, so it is built again on the next run.
     */
    public void reset(String viewName) {
        ReportViewCenter center = getReportViewCenter(viewName);
        if (center != null)
            center.clear();
    }

    /**
     * Drops the parameter values the view was run with.
     */
    public void resetParameter(String viewName) {
        ReportViewCenter center = getReportViewCenter(viewName);
        // Passing null clears the stored parameter values; an unknown view is ignored.
        if (center != null)
            center.setReportParameters(null);
    }

    public void addMissedSharedSubReportException(String subRptSetPath, Exception e) {
        // A second failure for the same path replaces the first. Hashtable rejects null, so both
        // the path and the exception must be non-null.
        missedSharedSubReports.put(subRptSetPath, e);
    }

    public void addMissedNoSharedSubReportException(String subRptInstName, Exception e) {
        // Same rules as the shared table, keyed by instance name instead of set path.
        missedNoSharedSubReports.put(subRptInstName, e);
    }

    public Exception getMissedSharedSubReportException(String subRptSetPath) {
        // Null means no failure was recorded for this path, or the record was cleared.
        return (Exception) missedSharedSubReports.get(subRptSetPath);
    }

    public Exception getMissedNoSharedSubReportException(String subRptInstName) {
        return (Exception) missedNoSharedSubReports.get(subRptInstName);
    }

    public void clearMissedSubReport() {
        missedSharedSubReports.clear();
        missedNoSharedSubReports.clear();
    }

    /**
     * Frees the view's center and forgets it.
     */
    public void clearMem(String viewName) {
        // Removing before freeing means the name is forgotten even if the center's clearMem
        // throws; an unknown name does nothing.
        ReportViewCenter center = (ReportViewCenter) viewCenters.remove(viewName);
        if (center != null)
            center.clearMem();
    }

    /**
     * Frees the centers of all views and forgets them.
     */
    public synchronized void clearMem() {
        // Takes a snapshot of the centers before freeing them, then empties the view table and
        // both failure tables; the engine and report name stay.
        ReportViewCenter[] centers = getReportViewCenters();
        for (int i = 0; i < centers.length; i++)
            centers[i].clearMem();
        viewCenters.clear();
        clearMissedSubReport();
    }

    /**
     * @return the names of the views of the status that have a center
     */
    private String[] viewNamesOf(int status) {
        String[] names;
        JetRptReport report = getReport();
        switch (status) {
        case ReportSetCenter.CURRENT:
            // The current view is a single name and may have no center, in which case callers find
            // null and skip it. A missing report gives no names.
            names = report == null ? null : new String[] {report.getCurViewName()};
            break;
        case ReportSetCenter.OPEN:
            names = report == null ? null : report.getOpenedViewNames();
            break;
        case ReportSetCenter.ALL:
            names = getViewNames();
            break;
        default:
            // An unknown status selects no views.
            names = null;
        }
        // Never returns null, so callers can loop without a check.
        return names == null ? new String[0] : names;
    }

    public String toString() {
        return "ReportCenter[" + rptName + "] views: " + viewCenters.keySet();
    }
}
