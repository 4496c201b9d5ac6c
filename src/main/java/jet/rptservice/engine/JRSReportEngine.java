/*
 * Manages the report engines for the views of one report that belongs to a report set engine.
 * createViewEngine builds one JReportEngine per view name, wires it to a new ReportViewCenter, and
 * registers it in both htViewEngine and the ReportCenter under that view name. The preinit,
 * init-run, run, layout, stop, clear and data-closing methods later find their engines through
 * that table. Style and NLS handling swaps the report view held by a view center, and sub-report
 * engines are reached through their own report set engine. setReportCenter must be called before
 * createViewEngine because rptCenter is used without a null check there, and clearMem() empties
 * and nulls the table so later lookups find nothing.
 */
package jet.rptservice.engine;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.exception.EngingPreinitException;
import jet.ireport.IDataContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.util.EngineErrorListener;
import jet.util.nls.NLSApplyParam;

/**
 * Holds one report's view engines keyed by view name. Only clearMem() is synchronized; Hashtable
 * makes single get/put calls synchronized, but the check-then-create sequence in createViewEngine
 * is not atomic.
 */
public class JRSReportEngine {

    /**
     * Report template whose view names drive view selection (current, opened, all views); runView
     * never clears it when it swaps views.
     */
    protected JetRptReport report;
    /**
     * Set only by the two-argument constructor and nulled by clearMem(); it supplies the universe,
     * environment, security settings, listeners, alias numbers and NLS parameters used below.
     */
    private JRptSetEngine rptSetEngine;
    // storage all view engines of current report .
    // hashtable is like this : 	key=view Name
    //							 	value=view engine
    protected Hashtable htViewEngine = new Hashtable();

    // center of report data infomation
    // include report: data contain info, query info
    protected ReportCenter rptCenter;

    // flag of this rptViewEngine works on single thread
    protected boolean singleThread;

    /**
     * Leaves report, rptSetEngine and rptCenter unset, so getViewEngine(null) returns null and no
     * view engine can be built until they are provided.
     */
    public JRSReportEngine() {
    }

    /**
     * Only stores the report and set engine; no view engines exist yet and rptCenter is still
     * null, so setReportCenter and createViewEngine must follow.
     */
    public JRSReportEngine(JetRptReport rpt, JRptSetEngine rptSetEngine) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine()..., rpt = " + rpt + " rptSetEngine = " + rptSetEngine);
        }
        this.report = rpt;
        this.rptSetEngine = rptSetEngine;
        Tools.logTrace(6, "End of JRSReportEngine()...");
    }

    /**
     * Builds and registers an engine for each listed view name that has none yet; names that
     * already have an engine are skipped, so calling this twice, or passing duplicate names,
     * creates each engine only once.
     */
    public void createViewEngine(JetRptReport rpt, String[] rptViews) {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "createViewEngine()..., rpt = " + rpt + " rptSetEngine = " + rptSetEngine + " viewNames = " + rptViews);
        }


        // A null array returns before rptCenter is touched; an empty array just runs an empty
        // loop.
        if (rptViews == null) {
            return;
        }

        // rptCenter must already be set by setReportCenter, otherwise this dereference fails.
        String rptName = rptCenter.getRptName();

        for (int l = 0; l < rptViews.length; l++) {

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "JRSReportEngine()..., rpt=" + rpt + " rptView=" + rptViews[l]);
            }

            JetRptReportSet rptSet = rptCenter.getRptSetCenter().getRptSet();


            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "rptName: " + rptCenter.getRptName() + " viewName: " + rptViews[l]);
                JRLog.trace(6, "universe= " + rptSetEngine.getUniverse());
            }

            // An existing engine for this view name is reused as is and none of the setup below
            // runs again.
            JReportEngine runningReport = (JReportEngine) htViewEngine.get(rptViews[l]);
            if (runningReport == null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "new report engine, view name = " + rptViews[l]);
                }

                // rptHlp is the view as stored in the report set; it is also handed to
                // ReportViewCenter below as the original view.
                JetRptReport rptHlp = rptSet.getReportView(rptCenter.getRptName(), rptViews[l]);
                // report view used by view engine
                JetRptReport usedRptView = null;
                // the runtime report alias of report view and report template must be same
                String runTimeReportAlias = String.valueOf(rptSetEngine.genAliasNo());
                // The first engine to use a given view object registers it and uses it directly;
                // any later engine gets a deep duplicate with its own naming system, so the two
                // engines do not share one view instance. Both paths then take the same fresh
                // alias.
                if (!rptSetEngine.hasRegisted(rptHlp)) {
                    // check not registed report view, can use it directly
                    rptSetEngine.registReportView(rptHlp);
                    usedRptView = rptHlp;
                    usedRptView.setRuntimeReportAlias(runTimeReportAlias);
                } else {
                    // registed, must clone it, recreate naming system, init
                    usedRptView = (JetRptReport) rptHlp.deepDupWithName();
                    usedRptView.createNamingSystem();
                    usedRptView.afterInit();
                    usedRptView.setRuntimeReportAlias(runTimeReportAlias);
                }

                // The style group is resolved per report name, so every view of this report gets
                // the same group.
                EngineEnv engineEnv = rptSetEngine.getEngineEnv();
                String styleGroup = engineEnv.getStyleGroup(rptName);

                // The center receives rptHlp at construction and usedRptView as its current view;
                // the style and NLS methods later compare against the original view.
                ReportViewCenter rptViewCenter = new ReportViewCenter(rptCenter, rptViews[l], rptHlp);
                rptViewCenter.setReportView(usedRptView);
                JReportEngine rptEngine = new JReportEngine(rptViewCenter, usedRptView, null, rptSetEngine.getDataService());
                rptViewCenter.setViewEngine(rptEngine);
                // The engine is put into the table before setup ends because applyStyle below
                // finds it through getViewEngine; moving this put after that call would make
                // applyStyle return without doing anything.
                htViewEngine.put(rptViews[l], rptEngine);
                // set security context
                rptEngine.setSecurityContext(rptSetEngine.getSecurityContext());
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "$$$$$$$$$$$isDhtml: " + rptSetEngine.isDHTML());
                }
                rptEngine.setDHTML(rptSetEngine.isDHTML());
                // set global security data to report engine
                rptEngine.setSecurityData(engineEnv.getSecurityData());
                ServerInfo info = rptSetEngine.getServerInfo();
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "set server info to JReportEngine, info: " + info);
                }
                rptEngine.setServerInfo(info);
                rptEngine.setAllowFFP(rptSetEngine.isAllowFFP());
                rptEngine.setToken(rptSetEngine.getCPUToken());
                rptEngine.setClientName(rptSetEngine.getClientName());

                // Copies the modified date from the set engine's system variable so every view
                // engine reports the same value.
                rptEngine.getSystemVariable().setModifiedDate(rptSetEngine.getSysVariable().getModifiedDate());

                // set listeners
                if (rptSetEngine.getListeners() != null &&
                    !rptSetEngine.getListeners().isEmpty()) {
                    // Each set-level listener is added to the view center's listener, which is
                    // attached to the engine next, so set-level listeners are reached through the
                    // center.
                    for (int i = 0; i < rptSetEngine.getListeners().size(); i++) {
                        rptViewCenter.getListener().addListener((EngineErrorListener) rptSetEngine.getListeners().elementAt(i));
                    }
                }
                rptEngine.addListener(rptViewCenter.getListener());
                rptViewCenter.setEngineKeyWord(String.valueOf(0));
                // Registers the center in the report center; runView, applyStyleNls and
                // layoutReportView look it up there by the same view name.
                rptCenter.setReportViewCenter(rptViews[l], rptViewCenter);

                // Must come before applyStyle, which reads the style group from this center.
                rptViewCenter.setStyleGroup(styleGroup);

                // apply styles
                if (rptSetEngine.isDHTML()) {
                    applyStyle(rptViews[l], false);
                }

                rptEngine.setThreadPriority(rptSetEngine.getPriority());
            }

        }

        Tools.logTrace(6, "End of createViewEngine()...");

    }


    /**
     * Replaces the view engine's template with the NLS/style variant of the original view. If the
     * variant is a new object it is marked with the style; if it differs from the engine's current
     * report it takes that report's alias and becomes both the engine template and the center's
     * view. With includeSub, each sub-report view is handled one level deep through its own
     * report's JSubRSReportEngine; an unknown view name does nothing.
     */
    void applyStyleNls(String viewName, boolean includeSub) {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRSReportEngine.applyStyleNls()..., viewName: " + viewName + " includeSubRpts: " +includeSub);
        JReportEngine viewEngine = getViewEngine(viewName);
        if(viewEngine == null)
            return;
        ReportViewCenter viewCenter = viewEngine.getReportViewCenter();
        JetRptReport reportview = viewEngine.getReportViewCenter().getOriReportView();
        String style =  viewCenter.getStyleGroup();
        if(JRLog.isTrace(6))
                    JRLog.trace(6, "apply style: " + style);
        reportview = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(
               getRptSetEngine().getUniverse(), reportview,
               style,
               getRptSetEngine().getNLSParam(),
               true);
        // Only a newly built variant is marked with the applied style, so the original view keeps
        // its own marker.
        if(reportview != viewEngine.getReportViewCenter().getOriReportView())
            reportview.setAppliedStyle(style);

        JetRptReport tr = viewEngine.getReport();
        // The alias is copied from the engine's current report so that runtime names stay the same
        // after the swap.
        if(reportview != tr) {
            reportview.setRuntimeReportAlias(String.valueOf(tr.getRuntimeReportAlias()));
            viewEngine.updateRptTemplate(reportview);
             viewCenter.setReportView(reportview);
        }

        if (includeSub) {
            JSubReportEngine[] subEngines = viewCenter.getAllSubReportEngine();
            if ((subEngines != null) && (subEngines.length > 0)) {
                for (int i = 0; i < subEngines.length; i++) {
                    ReportViewCenter vc = subEngines[i].getReportViewCenter();
                    ReportCenter rc = vc.getRptCenter();
                    // Assumes the sub report set's report engine for that name is a
                    // JSubRSReportEngine; any other type throws ClassCastException here.
                    JSubRSReportEngine srp = (JSubRSReportEngine)rc.getRptSetCenter().getRptSetEngine()
                        .getReportEngine(rc.getRptName());
                    // includeSub is false here, so only sub-reports directly below this view are
                    // handled.
                    srp.applyStyleNls(vc.getViewName(), false);
                }
            }
        }
        Tools.logTrace(6, "End of JRSReportEngine.applyStyleNls().");
    }


    /**
     * Applies the dynamic style to the original view and marks whatever object comes back with the
     * style name, whether or not it is the same object. It neither swaps the engine template nor
     * the center's current view. Sub-reports are handled one level deep as in applyStyleNls, and
     * an unknown view name does nothing.
     */
    protected void applyStyle(String viewName, boolean includeSub) {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "JRSReportEngine.applyStyle()..., viewName: " + viewName + " includeSubRpts: " +includeSub);
        JReportEngine viewEngine = getViewEngine(viewName);
        if(viewEngine == null)
            return;
        ReportViewCenter viewCenter = viewEngine.getReportViewCenter();
        JetRptReport reportview = viewEngine.getReportViewCenter().getOriReportView();
        String style =  viewCenter.getStyleGroup();
        if(JRLog.isTrace(6))
            JRLog.trace(6, "apply style: " + style);
        reportview = ObjectLogicFactory.getViewLogic().applyDynamicStyle(reportview,
               style,
               false);
        reportview.setAppliedStyle(style);
        if (includeSub) {
            JSubReportEngine[] subEngines = viewCenter.getAllSubReportEngine();
            if ((subEngines != null) && (subEngines.length > 0)) {
                for (int i = 0; i < subEngines.length; i++) {
                    ReportViewCenter vc = subEngines[i].getReportViewCenter();
                    ReportCenter rc = vc.getRptCenter();
                    JSubRSReportEngine srp = (JSubRSReportEngine)rc.getRptSetCenter().getRptSetEngine()
                        .getReportEngine(rc.getRptName());
                    srp.applyStyle(vc.getViewName(), false);
                }
            }
        }
        Tools.logTrace(6, "End of JRSReportEngine.applyStyle().");

    }

    /**
     * Picks the view names from this.report by flag and forwards to the array overload: 0 gives
     * the current view only, 1 the opened views, 2 all views, and anything else logs an error and
     * returns. For example, flag 1 with opened views A and B builds engines for A and B. rpt is
     * only passed on and traced.
     */
    public void createViewEngine(JetRptReport rpt, int viewFlag) {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "createViewEngine()..., rpt = " + rpt + " rptStatus = " + viewFlag);
        }


        String[] rptViews = null;

        switch (viewFlag) {
        case 0:

            rptViews = new String[1];
            // Needs report to be non-null; a null current view name reaches the table lookup in
            // the overload.
            rptViews[0] = report.getCurViewName();
            break;

        case 1:

            rptViews = report.getOpenedViewNames();
            break;

        case 2:

            rptViews = report.getAllViewName();
            break;

        default:

            if (JRLog.isError(1)) {
                JRLog.error(1, "JRSReportEngine()...,invalid rpt status: " + viewFlag);
            }

            return;
        }

        createViewEngine(rpt, rptViews);

        Tools.logTrace(6, "End of createViewEngine()...");
    }

    /**
     * get opened view name list
     */
    Vector getRptViewNames() {

        // Result follows the order of report.getAllViewName and keeps only names with an engine.
        // For example, views A, B, C with engines for C and A give [A, C]. An empty vector comes
        // back when the table or report is null.
        Vector result = new Vector();

        if(htViewEngine != null) {
          if(report != null) {
            String[] viewNames = report.getAllViewName();
            if(viewNames == null)
                viewNames = new String[0];
            for(int i = 0 ; i < viewNames.length ; i++)
                if(htViewEngine.containsKey(viewNames[i]))
                    result.addElement(viewNames[i]);
            }
        }

        return result;
    }

    /**
     * get view engine by view name of current report
     *
     * @param viewName - the view name
     *
     * @return the view engine
     */
    public JReportEngine getViewEngine(String viewName) {

        // The table is null only after clearMem(), so a cleared engine returns null here.
        if (htViewEngine == null) {
        return null;
    }

        String name = viewName;
        // A null name means the report's current view; without a report there is nothing to fall
        // back to, so the result is null.
        if (name == null) {
            if(report == null)
                return null;
        name = report.getCurViewName();
        }
        return (JReportEngine) htViewEngine.get(name);
    }

    /**
     * get current view engine of current report
     *
     * @return the view engine
     */
    public JReportEngine getViewEngine() {
        return getViewEngine(null);
    }

    /**
     * set ReportCenter Object
     *
     * @param rptMInfo - the ReportCenter Object
     */
    public void setReportCenter(ReportCenter rptMInfo) {
        // Must be called before createViewEngine, which dereferences rptCenter.
        rptCenter = rptMInfo;
    }

    /**
     * get ReportSetEngine
     *
     * @return the ReportSetEngine
     */
    public JRptSetEngine getRptSetEngine() {
        return rptSetEngine;
    }

    /**
     * get Report object of this JRSReportEngine
     *
     * @return Report Object
     */
    public JetRptReport getReport() {
      return report;
    }

    /**
     * get ReportCenter from this JRSReportEngine
     *
     * @return ReportCenter
     */
    public ReportCenter getReportCenter() {
        return rptCenter;
  }

    /**
     * get  singleThread flag of this JRSReportEngine
     */
    public boolean isSingleThread() {
        return singleThread;
    }

    /**
     * get all view name of this report engine
     *
     * @return all view names
     */
    public String[] getViewNames() {
      // Order follows Hashtable key iteration, so it is not the report's view order; a null table
      // gives an empty array.
      Vector ret = new Vector();
      if(htViewEngine != null)
        for(Iterator iter = htViewEngine.keySet().iterator() ; iter.hasNext() ; )
          ret.addElement(iter.next());
      // Safe to type as String[] because createViewEngine only ever puts String view names as
      // keys.
      return (String[])ret.toArray(new String[0]);
    }

    /**
     * For each name: a missing engine ends the whole call, so later names are not handled; a view
     * already preinitialised is skipped unless forceInit is set. Otherwise link or master-detail
     * info is passed by set engine type 1 or 2, the template is reset to the original view, and
     * the engine preinitialises. Any EngingPreinitException from the engine propagates and skips
     * the remaining names.
     */
    public void preinitEngine(String[] viewNames, boolean forceInit) throws EngingPreinitException {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.preinitEngine()..., viewNames = " + Tools.toString(viewNames) + " forceInit: " + forceInit);
        }
        if(viewNames == null) {
            return;
        }

        if (htViewEngine == null) {
            return;
        }

        for (int l = 0; l < viewNames.length; l++) {

            JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewNames[l]);
            if (viewEngine == null) {

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "view engine is not exists! viewName = " + viewNames[l]);
                }
                return;
            }

            ReportViewCenter vc = viewEngine.getReportViewCenter();
            if(!forceInit && vc.hasPreinit())
                continue;

            // The flag is set before preinitEngine runs, so it stays set even if that call throws.
            vc.setPreinit();
            if (rptSetEngine.getType() == 1) {
                // link report
                viewEngine.setLinkInfo(rptSetEngine.getAllLinkInfos());
            } else if(rptSetEngine.getType() == 2) {
            	 viewEngine.setDetailInfo(rptSetEngine.getMasterDetailInfo());
            }
            // Resetting to the original view drops any style or NLS variant installed by an
            // earlier run before preinitialising.
            viewEngine.updateRptTemplate(vc.getOriReportView());

            long start = System.currentTimeMillis();
            viewEngine.preinitEngine();
            long end = System.currentTimeMillis();


            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "pre init report view:" + viewEngine.getReportViewCenter().getViewName());
            }
        }
        Tools.logTrace(6, "End of JRSReportEngine.preinitEngine()...");
    }

    /**
     * Like preinitEngine with forceInit, but sets no link or detail info and leaves the current
     * template as it is; a missing engine also ends the whole call.
     */
    public void preinitEngineAbsolute(String[] viewNames) throws EngingPreinitException {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.preinitEngineAbsolute()..., viewNames = " + Tools.toString(viewNames));
        }
        if(viewNames == null) {
            return;
        }

        if (htViewEngine == null) {
            return;
        }

        for (int l = 0; l < viewNames.length; l++) {

            JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewNames[l]);
            if (viewEngine == null) {

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "view engine is not exists! viewName = " + viewNames[l]);
                }
                return;
            }

            viewEngine.getReportViewCenter().setPreinit();

            long start = System.currentTimeMillis();
            viewEngine.preinitEngine();
            long end = System.currentTimeMillis();


            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "pre init report view:" + viewEngine.getReportViewCenter().getViewName());
            }
        }

        Tools.logTrace(6, "End of JRSReportEngine.preinitEngineAbsolute()...");
    }

    /**
     * Runs initRun for each view not yet init-run, or for all listed views when forceInit is set,
     * then refreshes the center's data set. A missing engine ends the call, so later names are not
     * processed.
     */
    public void initRunEngine(String[] viewNames, boolean forceInit) {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.initRunEngine()..., viewNames = " + Tools.toString(viewNames));
        }
        if(viewNames == null) {
            return;
        }

        if (htViewEngine == null) {
            return;
          }

        // init run for the each view engine of current report
        for (int count = 0; count < viewNames.length; count++) {
          JReportEngine rptViewEngine = (JReportEngine) htViewEngine.get(viewNames[count]);
          if (rptViewEngine == null) {
            // the view name is not exist
            // report view is not set in report engine
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "view engine is not exists! viewName = " + viewNames[count]);
            }
            return;
          }

          ReportViewCenter vc = rptViewEngine.getReportViewCenter();
          if(forceInit || !vc.hasInitRun()) {
              // The init-run flag is set before initRun, so it stays set even if initRun throws.
              vc.setInitRun();
              long start = System.currentTimeMillis();
              rptViewEngine.initRun();
              long end = System.currentTimeMillis();


              if (JRLog.isTrace(6)) {
                JRLog.trace(6, "init run report view: " + rptViewEngine.getReportViewCenter().getViewName());
              }
              rptViewEngine.getReportViewCenter().refreshDataSet();
          }
        }
        Tools.logTrace(6, "End of JRSReportEngine.initRunEngine()...");
    }

    /**
     * Always runs initRun for every listed view, but unlike initRunEngine it does not refresh the
     * data set afterwards; a missing engine ends the call.
     */
    public void initRunEngineAbsolute(String[] viewNames) {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.initRunEngineAbsolute()..., viewNames = " + Tools.toString(viewNames));
        }
        if(viewNames == null) {
            return;
        }

        if (htViewEngine == null) {
            return;
          }

        // init run for the each view engine of current report
        for (int count = 0; count < viewNames.length; count++) {
          JReportEngine rptViewEngine = (JReportEngine) htViewEngine.get(viewNames[count]);
          if (rptViewEngine == null) {
            // the view name is not exist
            // report view is not set in report engine
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "view engine is not exists! viewName = " + viewNames[count]);
            }
            return;
          }

          ReportViewCenter vc = rptViewEngine.getReportViewCenter();

          vc.setInitRun();
          long start = System.currentTimeMillis();
          rptViewEngine.initRun();
          long end = System.currentTimeMillis();
          if (JRLog.isTrace(6)) {
                JRLog.trace(6, "init run report view: " + rptViewEngine.getReportViewCenter().getViewName());
          }
        }
        Tools.logTrace(6, "End of JRSReportEngine.initRunEngineAbsolute()...");
    }


    /**
     * Prepares and starts one view: unless the set is RSD and when checkNLS is set, builds the
     * NLS/style view, frees the previous one, updates the engine template and prepares every
     * sub-report view. It then resets the listener, sets the engine flags and starts the engine.
     * An unknown view or a cleared table returns silently.
     */
    private void runView(String viewName, boolean checkNLS) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRSReportEngine.runReportView()..., viewName: " + viewName);
        }

        if (htViewEngine == null) {
          return;
        }

        JReportEngine rptViewEngine = (JReportEngine) htViewEngine.get(viewName);
        if (rptViewEngine == null) {
            return;
        }

        long viewRunningStart = System.currentTimeMillis();

            // The center comes from the report center, where createViewEngine registered it under
            // the same name as the engine.
            ReportViewCenter rptViewCenter = getReportCenter().getReportViewCenter(viewName);
            JetRptReport oRpt = rptViewCenter.getOriReportView();
            String styleName = rptViewCenter.getStyleGroup();
            try {
            // if rsd, don't need createNamingSystem
            if (!getRptSetEngine().isRsd()) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "get nls view...");
                }
                JetRptReport runningRpt = null;
                //get reportview
                if(checkNLS) {
                     JetRptReport tmpRunningRpt = null;
                     String  psnStyle = oRpt.getAppliedStyle();
                     // When the center's style group differs from the style last applied to the
                     // original, a combined NLS and style view is built and marked; otherwise only
                     // NLS is applied. For example, style group "S" on an original marked with no
                     // style takes the first branch.
                     if (!Tools.equals(styleName, psnStyle)) {
                         tmpRunningRpt = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(
                                getRptSetEngine().getUniverse(), oRpt,
                                styleName,
                                rptSetEngine.getNLSParam(),
                                true);

                         tmpRunningRpt.setAppliedStyle(styleName);

                     } else {
                         tmpRunningRpt = ObjectLogicFactory.getViewLogic().applyNLSNeedCheck(
                                 oRpt,
                                rptSetEngine.getNLSParam());
                     }
                     // A new view object takes the alias of the engine's current report so names
                     // keep resolving after the swap.
                     if(tmpRunningRpt != oRpt)
                         tmpRunningRpt.setRuntimeReportAlias(rptViewEngine.getReport().getRuntimeReportAlias());
                     //free the previous view
                     if (JRLog.isTrace(6)) {
                         JRLog.trace(6, "free previous view...");
                     }
                     JetRptReport oldView = rptViewCenter.getReportView();
                     if (oldView != null && oldView != tmpRunningRpt) {
                         // The previous view is cleared only when it is neither the new view, the
                         // original view nor this report, so shared templates are never cleared.
                         if (oldView != oRpt && oldView != report) {
                             oldView.clearReport();
                         }
                     }

                     rptViewCenter.setReportView(tmpRunningRpt);
                     if (JRLog.isTrace(6)) {
                         JRLog.trace(6, "update report template...");
                     }
                     rptViewEngine.updateRptTemplate(tmpRunningRpt);

                     // Every sub-report engine of this view gets the same NLS and style treatment
                     // through prepareSubReportView.
                     JSubReportEngine[] subRptEngines= rptViewCenter.getAllSubReportEngine();
                     if(subRptEngines != null && subRptEngines.length > 0)
                         for(int i=0; i<subRptEngines.length; i++) {
                             prepareSubReportView(viewName, subRptEngines[i]);
                         }
                 }
            }
            // The listener is reset before every run, including RSD runs and runs with checkNLS
            // false.
            rptViewCenter.getListener().reset();

            } catch (RuntimeException e) {
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, e);
                }
                // clear mem
                rptSetEngine.clearRunningReports(rptCenter.getRptName(), viewName);
                throw e;
            }



            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "start report view engine, view name: " + viewName + " viewEngine: " + rptViewEngine);
            }
            // Engine flags are reset before each start; the trace-4 timings show preparation time,
            // engine start time and their total.
            rptViewEngine.initEngineFlag();
            if(JRLog.isTrace(4)) {
                long viewRunningEnd = System.currentTimeMillis();
                JRLog.trace(4, "SCHEDULE_BEFORE_START, [ELAPSED]: "
                    + (viewRunningEnd - viewRunningStart) + " [ms]");
            }
            long startReportEngineStart = System.currentTimeMillis();
            rptViewEngine.start();           // start report engine
            if(JRLog.isTrace(4)) {
                long startReportEngineEnd = System.currentTimeMillis();
                JRLog.trace(4, "SCHEDULE_STARTRPTENGINE, [ELAPSED]: "
                    + (startReportEngineEnd - startReportEngineStart) + " [ms]");
                JRLog.trace(4, "SCHEDULE_RUNRPTVIEW, [ELAPSED]: "
                    + (startReportEngineEnd - viewRunningStart) + " [ms]");

            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of JRSReportEngine.runReportView().");
            }
    }

    /**
     * apply style and NLS to the report view of the giving sub report engine
     * and update its report template.
     */
    private void prepareSubReportView(String viewName, JSubReportEngine subEngine){
        // Does for a sub-report engine what runView does for a main view: style or NLS variant,
        // alias copy, release of the old view, listener reset and template update. The NLS
        // parameters come from the sub engine's report set, while the universe comes from this
        // engine's report set.
        ReportViewCenter vc =subEngine.getReportViewCenter();
        JetRptReport oRpt = vc.getOriReportView();
        String styleName = vc.getStyleGroup();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "get nls view...");
        }
        //get reportview
        JetRptReport runningRpt = null;
        String psnStyle = oRpt.getAppliedStyle();
        NLSApplyParam nlsParam1 = subEngine.getRptSetEngine().getNLSParam();
        // Same choice as in runView: a style group different from the last applied style builds a
        // combined NLS and style view, otherwise only NLS is applied.
        if (!Tools.equals(styleName, psnStyle)) {
            runningRpt = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(
                   getRptSetEngine().getUniverse(), oRpt,
                   styleName,
                   nlsParam1,
                   true);

            runningRpt.setAppliedStyle(styleName);

        } else {
            runningRpt = ObjectLogicFactory.getViewLogic().applyNLSNeedCheck(
                    oRpt, nlsParam1);
        }
        // verify if reportview is replaced
        if(runningRpt != oRpt)
            runningRpt.setRuntimeReportAlias(subEngine.getReport().getRuntimeReportAlias());

        //free reportview
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "free previous view...");
        }
        JetRptReport oldView = vc.getReportView();
        if (oldView != null && oldView != runningRpt) {
            // Besides the new and original views, the sub-report's own report is also kept from
            // being cleared.
            if (oldView != oRpt && oldView != subEngine.getReportCenter().getReport()) {
                oldView.clearReport();
            }
        }
        vc.setReportView(runningRpt);

        vc.getListener().reset();
        //update report template
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "update report template...");
        }
        subEngine.updateRptTemplate(runningRpt);
    }


    /**
     * Swaps the center's current view for the NLS/style variant of the original and returns true
     * only when a new view object came back. It does not update the engine template. It returns
     * false for RSD sets and for unknown view names.
     */
    public boolean applyStyleNls(String viewName) {

       if (JRLog.isTrace(6)) {
                           JRLog.trace(6, "JRSReportEngine.applyStyleNls()..., viewName: " + viewName);
                       }
       if(getRptSetEngine().isRsd())
           return false;
       ReportViewCenter vc = rptCenter.getReportViewCenter(viewName);
       if (vc == null) {
           return false;
       }
       boolean applied = false;
        JetRptReport oRpt = vc.getOriReportView();
        String styleName = vc.getStyleGroup();
        JetRptReport runningRpt = null;
        String psnStyle = oRpt.getAppliedStyle();
        if (!Tools.equals(styleName, psnStyle)) {
            runningRpt = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(
                   getRptSetEngine().getUniverse(), oRpt,
                   styleName,
                   rptSetEngine.getNLSParam(),
                   true);

            runningRpt.setAppliedStyle(styleName);

        } else {
            runningRpt = ObjectLogicFactory.getViewLogic().applyNLSNeedCheck(
                    oRpt,
                   rptSetEngine.getNLSParam());
        }
        if (runningRpt != oRpt) {
            // The alias comes from the report of the center's view engine, so the new view keeps
            // that engine's runtime names.
            runningRpt.setRuntimeReportAlias(vc.getReportViewEngine().getReport().getRuntimeReportAlias());
            applied = true;
        }
        //free the previous view
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "free previous view...");
        }
        JetRptReport oldView =vc.getReportView();
        if (oldView != null && oldView != runningRpt) {
            // The previous view is kept when it is the original view or the report center's
            // report, the same rule as in runView.
            if (oldView != oRpt && oldView != rptCenter.getReport()) {
                oldView.clearReport();
            }
        }
        vc.setReportView(runningRpt);
        if (JRLog.isTrace(6)) {
                                      JRLog.trace(6, "End of JRSReportEngine.applyStyleNls(), return: " + applied);
                              }
       return applied;
    }


    /**
     * Lays out an existing view again by resetting the listener and engine flags and calling
     * restart instead of start; no NLS or style work happens. Returns false when the table is
     * cleared or the view has no engine, otherwise true.
     */
    boolean layoutReportView(String viewName) {

        final boolean isTraceRun = JRLog.isTrace(6);
        if (isTraceRun) {
            JRLog.trace(6, "JRSReportEngine.layoutReportView()..., viewName: " + viewName);
        }


        if (htViewEngine == null) {

            if (isTraceRun) {
                JRLog.trace(6, "End of JRSReportEngine.layoutReportView(), no any report view engines, return false.");
            }

            return false;
        }

        JReportEngine rptViewEngine = (JReportEngine) htViewEngine.get(viewName);
        if (rptViewEngine == null) {
            if (isTraceRun) {
                JRLog.trace(6, "End of JRSReportEngine.layoutReportView(), report view engine don't exist, return false.");
            }
            return false;
        }

        long viewRunningStart = System.currentTimeMillis();

        // update ScheduleMsg node
        getReportCenter().getReportViewCenter(viewName).getListener().reset();

        long startReportEngineStart = System.currentTimeMillis();

        if(isTraceRun)
            JRLog.trace(6, "layout report view , view name...");
        // Flags are reset before restart, in the same order runView uses before start.
        rptViewEngine.initEngineFlag();
        rptViewEngine.restart();           // restart report engine
        if(JRLog.isTrace(4)) {
            long startReportEngineEnd = System.currentTimeMillis();
            JRLog.trace(4, "SCHEDULE_STARTRPTENGINE, [ELAPSED]: "
                + (startReportEngineEnd - startReportEngineStart) + " [ms]");
                long viewRunningEnd = System.currentTimeMillis();
                JRLog.trace(4, "SCHEDULE_RUNRPTVIEW, [ELAPSED]: "
                    + (viewRunningEnd - viewRunningStart) + " [ms]");
        }
        if(isTraceRun) {
            JRLog.trace(6, "End of layoutReportView(), return true.");
        }

        return true;
    }


    /**
     * run the giving view
     *
     * @param rptViews
     */
    public void runReportView(String[] rptViews) {
    // Runs with NLS checking on.
    runReportView(rptViews, true);
    }

    /**
     * run the giving view
     *
     * @param rptViews
     */
    public void runReportView(String[] rptViews, boolean checkNls) {

        // run
        for (int i = 0; i < rptViews.length; i++) {
            // Views run one after another; because runView rethrows runtime failures, one failing
            // view stops the remaining ones, and a null array throws.
            runView(rptViews[i], checkNls);
        }
    }

    public void runReportViewWithRefreshData(String[] rptViews, boolean needRefreshData) {
    }

    /**
     * get all opened view engines
     *
     * @return Vector of view engines
     */
    public Vector getViewEngines() {

        // Collects engines in the report's view-name order; when the table exists report must be
        // non-null.
        Vector rptViewEngines = new Vector();

        if (htViewEngine == null) {
            return rptViewEngines;
        }

        String[] rptViews = report.getAllViewName();
        for (int i = 0; i < rptViews.length; i++) {

            if (htViewEngine.containsKey(rptViews[i])) {
                rptViewEngines.addElement(htViewEngine.get(rptViews[i]));
            }
        }

        return rptViewEngines;
    }

    /**
     * clear mem
     */
    public void clearMem(String viewName) {
        // Clears the engine's memory and drops it from the table; an unknown name does nothing.
        // The view center stays registered in the report center.
        if (htViewEngine != null) {
            if (htViewEngine.containsKey(viewName)) {

                JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewName);
                viewEngine.clearMem();
                htViewEngine.remove(viewName);
            }
        }
    }

    /**
     * clear mem
     */
    public synchronized void clearMem() {

      // Clears every view engine, empties and nulls the table, nulls report and rptSetEngine, and
      // clears and drops the report center. Afterwards table-based lookups return null or empty
      // results.
      Tools.logTrace(6, "JRSReportEngine.clearMem()...");

      JReportEngine reportViewEngine = null;

      if (htViewEngine != null) {
          // clear all opened view
          Enumeration keys = htViewEngine.keys();
          while (keys.hasMoreElements()) {
            Object rptViewKey = keys.nextElement();
            reportViewEngine = (JReportEngine) htViewEngine.get(rptViewKey);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, " clear memory of report view engine: " + reportViewEngine);
            }

            reportViewEngine.clearMem();
            reportViewEngine = null;
          }
          if (htViewEngine != null) {
            htViewEngine.clear();
          }
          htViewEngine = null;
      }

      report = null;
      rptSetEngine = null;

      if (rptCenter != null) {

          rptCenter.clearMem();
          rptCenter = null;
      }
      Tools.logTrace(6, "End of JRSReportEngine.clearMem().");
    }

  /**
   * Stops the engine, then cancels every sub-report query of its view center; an unknown name is
   * logged as an error at level 3 and the table being null does nothing.
   */
  public void stop(String viewName) {

      if (JRLog.isTrace(6)) {
          JRLog.trace(6, "JRSReportEngine.stop()..., viewName: " + viewName);
      }
      if (htViewEngine != null) {
          JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewName);
          if (viewEngine != null) {
              viewEngine.stop();
              viewEngine.getReportViewCenter().cancelAllSubReportQueries();
          } else if (JRLog.isError(3)) {
              JRLog.error(3, "can't stop view engine, no such view engine, view name: " + viewName);
          }
      }
      Tools.logTrace(6, "End of JRSReportEngine.stop().");
    }

  public void clear(String viewName) {

      if(JRLog.isTrace(6)) {
          JRLog.trace(6, "JRSReportEngine.clear()..., viewName: " + viewName);
      }
      // Delegates to the engine's clear; an unknown name is only traced at level 5.
      JReportEngine viewEngine = (JReportEngine) htViewEngine.get(viewName);
      if (viewEngine != null) {
          if (JRLog.isTrace(5)) {
              JRLog.trace(5, "clear view engine, view name: " + viewName);
          }
          viewEngine.clear();
      } else if (JRLog.isTrace(5)) {
          JRLog.trace(5, "can't clear view engine, no such view engine, view name: " + viewName);
      }
      Tools.logTrace(6, "End of JRSReportEngine.clear().");
  }

  /**
   * get all threads
   *
   * @return the Thread[] object
   */
  Thread[] getAllThreads() {

      // Gathers the threads of every view engine in table iteration order, skipping engines that
      // report none; no engines give an empty array.
      Tools.logTrace(6, "JRSReportEngine.getAllThreads()...");
      Vector result = new Vector();
      if (htViewEngine == null || htViewEngine.isEmpty()) {
          // no any view engine
      } else {
          Enumeration keys = htViewEngine.keys();
          while (keys.hasMoreElements()) {

              Object objKey = keys.nextElement();
              JReportEngine viewEngine = (JReportEngine) htViewEngine.get(objKey);

              if (JRLog.isTrace(6)) {
                  JRLog.trace(6, "get threads from JReportEngine, viewEngine: " + viewEngine);
              }

              // get threads of this report engine
              Thread[] viewEngineThreads = viewEngine.getAllThreads();
              if (viewEngineThreads == null || viewEngineThreads.length == 0) {
                  continue;
              }

              for (int i = 0; i < viewEngineThreads.length; i++) {

                  if (JRLog.isTrace(6)) {
                      JRLog.trace(6, "get threads from JReportEngine, thread: " + viewEngineThreads[i]);
                  }

                  result.addElement(viewEngineThreads[i]);
              }

              Tools.logTrace(6, "end of get threads from JReportEngine.");
          }
      }

      Tools.logTrace(6, "End of JRSReportEngine.getAllThreads().");
      return (Thread[]) result.toArray(new Thread[result.size()]);
  }

  /**
  * close the runtime instance of giving data container names and their
  * descendant data containers.
  * @param viewName - the view name
  * @param dcNames - the data container names
  */
  protected void closeRelatedDataInstance(String viewName, String[] dcNames) {

    // Closes the queries of the named containers and all their descendants, and first recurses
    // into every sub-report engine tied to those descendants. When dcNames is empty or the view
    // has no engine the checks only trace, but getDescendantDataContainerNames then returns null,
    // so nothing is closed.
    if (JRLog.isTrace(6)) {
        JRLog.trace(6, "JRSReportEngine.closeRelatedDataInstance()..., viewName: " + viewName + " dcNames: "
            + Tools.toString(dcNames));
    }

    if(dcNames == null || dcNames.length == 0) {
        Tools.logTrace(6, "End of JRSReportEngine.closeRelatedDataInstance(), no data container names.");
    }

    JReportEngine viewEngine = getViewEngine(viewName);
    if(viewEngine == null) {
        Tools.logTrace(6, "End of JRSReportEngine.closeRelatedDataInstance(), no view engine.");
    }

    // retrieve all descendant names of the passed containers.
    String[] descendants = getDescendantDataContainerNames(viewName, dcNames, true);

    if((descendants != null) && (descendants.length > 0)) {

        // get the sub report engines which are related the descendants.
        JSubReportEngine[] subEngines = getSubViewEngines(viewName, descendants, false);

        if((subEngines != null) && (subEngines.length > 0))
            for (int i = 0; i < subEngines.length; i++) {
                ReportViewCenter vc =subEngines[i].getReportViewCenter();
                String rn = vc.getRptCenter().getRptName();
                String vn = subEngines[i].getReportViewCenter().getViewName();
                String rcn = vc.getRootDataContainerName();
                // Recurses through the sub-report's own report engine, passing the sub view's root
                // container, so that sub view's descendants are closed as well.
                subEngines[i].getRptSetEngine().getReportEngine(rn).closeRelatedDataInstance(vn, new String[]{rcn});
            }

        for(int i=0; i<descendants.length; i++) {

            // Names are resolved in the view engine's current report; a name that does not resolve
            // to a container is skipped.
            IDataContainer dc = (IDataContainer)viewEngine.getReport().nameToObject(descendants[i]);
            if(dc == null)
              continue;

            String dcInstName = dc.getInstName();

            try {
                // Closes the instance for both flag values; a JRScheduleException is only traced
                // so the remaining containers are still processed.
                viewEngine.closeQuerysForSelf(dcInstName, false);
                viewEngine.closeQuerysForSelf(dcInstName, true);
            } catch (JRScheduleException jre) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, jre);
                }
            }
        }
    }

    Tools.logTrace(6, "End of JRSReportEngine.closeRelatedDataInstance().");
  }

  /**
   * get all descendant data container names of the giving data container names.
   *
   * @param dcNames -- the data container names.
   * @param doSelf -- whether the giving names are included in the result.
   */
  private String[] getDescendantDataContainerNames(String viewName, String[] dcNames, boolean doSelf) {

      // Merges the given names (when doSelf) and their descendants without duplicates, in
      // first-seen order. For example, [A, B] with A having [C, D] and B having [D] gives [A, C,
      // D, B]. An empty result is returned as null, not as an empty array.
      if (JRLog.isTrace(6)) {
          JRLog.trace(6, "JRSReportEngine.getDescendantDataContainerNames()..., viewName: " + viewName
              + " dcNames: " + Tools.toString(dcNames) + " includeSelf: " + doSelf);
      }

      if(dcNames == null || dcNames.length == 0) {
          Tools.logTrace(6, "End of JRSReportEngine.getDescendantDataContainerNames(), no data container names, return null.");
          return null;
      }

      JReportEngine viewEngine = getViewEngine(viewName);
      if(viewEngine == null) {
          Tools.logTrace(6, "End of JRSReportEngine.getDescendantDataContainerNames(), no view engine, return null.");
          return null;
      }

      ArrayList result = new ArrayList();

      ReportViewCenter vc = viewEngine.getReportViewCenter();

      for(int i=0; i<dcNames.length; i++) {

          // Each name is added before its descendants, which gives the parent-first order shown
          // above.
          if(doSelf && !result.contains(dcNames[i]))
            result.add(dcNames[i]);
          String[] descendants = vc.getDescendant(dcNames[i]);
          if((descendants == null) || (descendants.length <= 0))
            continue;

          for(int k=0; k<descendants.length; k++)
            if(!result.contains(descendants[k]))
                result.add(descendants[k]);
      }

      String[] names = result.isEmpty() ? null : (String[])result.toArray(new String[result.size()]);

      if(JRLog.isTrace(6)) {
          JRLog.trace(6, "End of JRSReportEngine.getDescendantDataContainerNames(), return: " + Tools.toString(names));
      }

      return names;
  }

  /**
  * get all sub report engines related to the giving data container names.
  *
  * @param dcNames - the data container names.
  * @param addDescendant - whether the descendant data containers are included.
  */
  private JSubReportEngine[] getSubViewEngines(String viewName, String[] dcNames, boolean addDescendant) {

      // Maps each container to the sub-report instances it holds and resolves their engines,
      // skipping containers without info, unresolvable sub-reports and duplicates. Unlike the
      // descendant helper, passing these checks with nothing found gives an empty array, not null.
      if(JRLog.isTrace(6)) {
          JRLog.trace(6, "JRSReportEngine.getSubViewEngines()..., viewName: " + viewName
              + " dcNames: " + Tools.toString(dcNames) + " includeDescendant: " + addDescendant);
      }

      if(dcNames == null || dcNames.length == 0) {
          Tools.logTrace(6, "End of JRSReportEngine.getSubViewEngines(), no data container names, return null.");
          return null;
      }

      JReportEngine viewEngine = getViewEngine(viewName);
      if(viewEngine == null) {
          Tools.logTrace(6, "End of JRSReportEngine.getSubViewEngines(), no view engine, return null.");
          return null;
      }

      ReportViewCenter vc = viewEngine.getReportViewCenter();
      JReportEngine mainViewEngine = viewEngine;
      // Inside a sub-report set, engines are looked up through the set's main view engine, not
      // this view engine.
      if(this.rptSetEngine instanceof JSubRptSetEngine)
        mainViewEngine = ((JSubRptSetEngine)rptSetEngine).getMainViewEngine();

      // With addDescendant the given names and all their descendants are used.
      String[] names = addDescendant ? getDescendantDataContainerNames(viewName, dcNames, true) : dcNames;

      ArrayList tmp = new ArrayList();

      for(int i=0; i<names.length; i++) {
          ContainerInfo ci = vc.getContainerInfo(names[i]);
          if(ci == null)
            continue;
          Vector siris = ci.getSubRptInstNames();
          if((siris == null) || siris.isEmpty())
            continue;

          for(int r=0; r<siris.size(); r++) {

              String sr = (String)siris.elementAt(r);
              // The sub-report object is resolved in this view engine's report while its engine
              // comes from the main view engine.
              JetRptSubReport subrpt = (JetRptSubReport)viewEngine.getReport().nameToObject(sr);
              JSubReportEngine sre = null;
              try {
                  sre = mainViewEngine.getSubReportEngine(subrpt);
              } catch (JRSubReportMissedException jre) {
                  // A sub-report whose engine is missing is skipped rather than failing the whole
                  // lookup.
                  continue;
              }

              // The same engine reached through several containers is added only once.
              if((sre != null) && !tmp.contains(sre))
                tmp.add(sre);
          }
      }

      JSubReportEngine[] subEngines = (JSubReportEngine[])tmp.toArray(new JSubReportEngine[tmp.size()]);

      if(JRLog.isTrace(6)) {
          JRLog.trace(6, "End of JRSReportEngine.getSubViewEngines(), return: " + Tools.toString(subEngines));
      }

      return subEngines;
  }
}
