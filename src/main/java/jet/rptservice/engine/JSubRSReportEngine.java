/*
 * Runs one report of a sub report set. For each sub report it builds a view engine on the named
 * report view. The view itself is used the first time it is registered, and a renamed deep copy is
 * used after that. createViewEngine resolves the report and view names, wires a ReportViewCenter
 * to a JSubReportEngine, caches the engine by view name, copies run settings from the parent's
 * report set engine and stamps a key word built by createEngineKeyWord. The owning
 * JSubRptSetEngine supplies the report set, view registration and data service until cleanup drops
 * it.
 */
package jet.rptservice.engine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.Tools;

public class JSubRSReportEngine extends JRSReportEngine
{
    /**
     * Owning sub report set engine, also returned by getRptSetEngine so callers reach the run
     * state it forwards to.
     */
    private JSubRptSetEngine  subRptSetEngine;

    public JSubRSReportEngine(JetRptReport report, JSubRptSetEngine subRptSetEngine)
    {
        this.report = report;
        this.subRptSetEngine = subRptSetEngine;
    }


    JSubReportEngine createViewEngine(JetRptSubReport subReport, JReportEngine parentEngine, ReportViewCenter parentViewCenter)
    {
        Tools.logTrace(6, "JSubRSReportEngine.createViewEngine()...");
        String rptName = rptCenter.getRptName();
        String viewName = subReport.view.get();

        // A blank report name falls back to the set's current report, and a blank view name falls
        // back to that report's current view, so a sub report without explicit names runs whatever
        // is current.
        if (rptName == null || rptName.trim().length() == 0)
            rptName = subRptSetEngine.getReportSet().getCurReportId();
        if (viewName == null || viewName.trim().length() == 0)
            viewName = subRptSetEngine.getReportSet().getReport(rptName).getCurViewName();

        if(JRLog.isTrace(6))
            JRLog.trace(6, "rptName: " + rptName + " viewName: "+viewName);

        final JetRptReport reportView = subRptSetEngine.getReportSet().getReportView(rptName, viewName);

        JetRptReport newReportView = null;
        // The alias is drawn before branching, so both the registered view and a copy receive one.
        String alias = String.valueOf(parentEngine.getRptSetEngine().genAliasNo());
        // Registration is checked through JSubRptSetEngine, which forwards to the main report set
        // engine, so a view already used anywhere in the run is copied rather than shared.
        if (!subRptSetEngine.hasRegisted(reportView))
        {
            subRptSetEngine.registReportView(reportView);
            reportView.setRuntimeReportAlias(alias);
            newReportView = reportView;
        }
        else
        {
            // the view is already in use, so run on a renamed copy
            newReportView = (JetRptReport)reportView.deepDupWithName();
            // The copy gets its own naming system and finishes initialization before an engine is
            // built on it.
            newReportView.createNamingSystem();
            newReportView.afterInit();
            newReportView.setRuntimeReportAlias(alias);
        }
        // The center is created on the original view, then pointed at the view actually run; the
        // two differ only in the copy branch.
        ReportViewCenter viewCenter = new ReportViewCenter(rptCenter, viewName, reportView);
        viewCenter.setReportView(newReportView);
        JSubReportEngine viewEngine = new JSubReportEngine(viewCenter,  newReportView, null, subRptSetEngine.getDataService());
        // Lazily created; a later call for the same view name replaces the cached engine.
        if (htViewEngine == null)
            htViewEngine = new Hashtable();
        htViewEngine.put(viewName, viewEngine);
        viewCenter.setViewEngine(viewEngine);

        // Display mode, security, server, user and thread priority all come from the parent's
        // report set engine, so the sub report runs in the same context.
        viewEngine.setDHTML(rptSetEngineOf(parentEngine).isDHTML());
        viewEngine.setSecurityContext(rptSetEngineOf(parentEngine).getSecurityContext());
        viewEngine.setSecurityData(rptSetEngineOf(parentEngine).getEngineEnv().getSecurityData());
        viewEngine.setServerInfo(rptSetEngineOf(parentEngine).getServerInfo());
        viewEngine.setUserName(rptSetEngineOf(parentEngine).getUserName());
        viewEngine.setThreadPriority(rptSetEngineOf(parentEngine).getPriority());
        rptCenter.setReportViewCenter(viewName, viewCenter);
        // Set last because it reads the parent view center's key word and this engine's shared
        // flag.
        viewCenter.setEngineKeyWord(createEngineKeyWord(subReport, parentViewCenter));

        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of JSubRSReportEngine.createViewEngine(), return: " + viewEngine);
        return viewEngine;
    }


    private JRptSetEngine rptSetEngineOf(JReportEngine parentEngine)
    {
        return parentEngine.getRptSetEngine();
    }


    // Builds the engine key word: "1" + set/report/view names for shared report sets,
    // otherwise the parent key word followed by "2" and the sub report instance name.
    // Parts are separated by the character with code 7.
    private String createEngineKeyWord(JetRptSubReport subReport, ReportViewCenter viewCenter)
    {
        String rptName = null, viewName = null;
        String result = null;
        // Shared sets are keyed by set, report and view names alone, so equal names give equal
        // keys under any parent; non-shared keys chain from the parent's key.
        if (subRptSetEngine.isShared())
        {
            rptName = rptCenter.getRptName();
            viewName = subReport.view.get();

            if (rptName == null || rptName.trim().length() == 0)
                rptName = subRptSetEngine.getReportSet().getCurReportId();
            if (viewName == null || viewName.trim().length() == 0)
                viewName = subRptSetEngine.getReportSet().getReport(rptName).getCurViewName();

            result = "1" + (char)7 +
                    subRptSetEngine.getReportSetCenter().getRptSetName() +
                    (char)7 +
                    rptName +
                    (char)7 +
                    viewName;
        }
        else
        {
            String OKey = viewCenter.getEngineKeyWord() + (char)7;
            // A parent key starting with 0 is not chained: with instance name S1, parent key 0...
            // yields "2", separator, "S1", while parent key 1... yields that key, separator, "2",
            // separator, "S1".
            if (OKey.startsWith(String.valueOf(0)))
                OKey = "";
            result = OKey + 2  + (char)7 + subReport.getInstName();
        }
        return result;
    }


    public JRptSetEngine getRptSetEngine()
    {
        return subRptSetEngine;
    }

    /**
     * Frees memory through the inherited clearMem; afterwards getRptSetEngine returns null.
     */
    public void cleanup()
    {
        super.clearMem();
        subRptSetEngine = null;
    }



}
