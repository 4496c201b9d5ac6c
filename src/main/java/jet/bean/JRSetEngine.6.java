package jet.bean;

import com.mirevo.util.JRLog;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.query.SpecialFields;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.exception.JREngineErrorException;
import jet.exception.JRExitFunctionException;
import jet.export.ExportAuxInfo;
import jet.formula.ParamDesc;
import jet.ie.RSDSaveControler;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.pub.RuntimeQueryInfoContainer;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.Tools;
import jet.security.PageACL;
import jet.util.EngineExecuter;
import jet.util.JRInterruptedException;

public class JRSetEngine
  implements ReportSetEngineAPI
{
  private JREngine engine;
  private JetRptReportSet reportSet = null;
  private JRptSetEngine setEngine = null;
  private int runType = 0;

  /**
   * Starts at 2 until setRunLevel changes it.
   */
  private int runLevel = 2;
  private Map runLevelComms;
  private Object lock = new Object();

  private RuntimeQueryInfoContainer queryInfo;

  private ExternalEnv externalEnv = null;
  private HashMap cache;
  private HashMap listenerStatus;
  private ISecurityProvider securityProvider = null;
  Hashtable reportEngines;
  String[] rptNames;
  Vector[] viewNames;
  String[] rstFilenames;
  String[] rsdFilenames;
  RSTExporter[] rstSaver;
  RSDSaveControler[] rsdSaver;
  boolean[] isZip;
  String burstingRptName;
  String PLSFilename;
  boolean isZipPLSFile;
  ExportAuxInfo exportAuxInfo;

  public void stopReportSet()
  {
    if (this.setEngine == null) {
      return;
    }
    if (this.setEngine.getReportSet() == null) {
      return;
    }
    JetRptReportSet reportSet = this.setEngine.getReportSet();

    // The isStopping check makes a second call while a stop is in progress do nothing.
    // Communicators are looked up with a null view for every report in the set.
    if ((!this.setEngine.isStopping()) && (reportSet != null) && (reportSet.getAllReportsName() != null))
    {
      String[] allReports = reportSet.getAllReportsName();
      boolean status = this.setEngine.stop();
      Communicator c = null;
      for (int i = 0; i < allReports.length; ++i)
      {
        c = getCommunicator(allReports[i], null);
        if (c == null)
        {
          continue;
        }
        c.setBeStopping(true);
      }
      // The set engine is cleared only when stop() reports success.
      if (status)
        this.setEngine.clear();
    }
  }

  /**
   * views must be parallel to reportNames, with one Vector of view names per report. A null views
   * is built from each report's current view.
   */
  public void stopReport(String[] reportNames, Vector[] views)
  {
    if (this.setEngine == null)
      return;
    if (this.setEngine.isStopping()) {
      return;
    }
    if (views == null)
      try {
        views = getViewNames(reportNames);
      } catch (JRScheduleException e) {
        JRLog.error(5, e);
      }
    // The engine is stopped first, then each report/view communicator is flagged, and a missing
    // communicator is skipped.
    boolean status = this.setEngine.stop(reportNames, views);
    Communicator c = null;
    for (int i = 0; i < reportNames.length; ++i) {
      Vector vec = views[i];
      for (int j = 0; j < vec.size(); ++j)
      {
        c = getCommunicator(reportNames[i], (String)vec.get(j));
        if (c == null)
        {
          continue;
        }
        c.setBeStopping(true);
      }
    }

    if (status)
      this.setEngine.clear();
  }

  /**
   * Returns null when no report set is loaded or the name is not in it.
   */
  String getView(String reportName)
  {
    if (this.reportSet == null)
      return null;
    JetRptReport rpt = this.reportSet.getReport(reportName);
    if (rpt != null) {
      return rpt.getCurViewName();
    }
    return null;
  }

  public void stopReport(String reportName, String viewName)
  {
    if (this.setEngine == null)
      return;
    if (this.setEngine.isStopping()) {
      return;
    }
    // A null view means the report's current view.
    if (viewName == null) {
      viewName = getView(reportName);
    }
    boolean status = this.setEngine.stop(reportName, viewName);
    Communicator c = getCommunicator(reportName, viewName);
    if (c != null) {
      c.setBeStopping(true);
    }
    if (status)
      this.setEngine.clear();
  }

  // true while any engine thread other than the current one is still alive
  private boolean hasAliveThreads()
  {
    if (this.setEngine != null) {
      Thread[] t = this.setEngine.getAllThreads();
      if ((t != null) && (t.length > 0))
        for (int i = 0; i < t.length; ++i)
          if ((t[i] != null) && (t[i] != Thread.currentThread()) && (t[i].isAlive()))
            return true;
    }
    return false;
  }

  public void stopAllThreads(int timeInterval)
  {
    if (this.setEngine == null) {
      return;
    }

    // Poll budget in 500 ms steps. For example, 2000 gives 4 waits (at most about 2 s), and
    // anything below 500 gives no wait, so surviving threads are stopped at once.
    int maxTimes = timeInterval / 500;
    int i = 0;

    Thread[] threads = this.setEngine.getAllThreads();

    JRInterruptedException error = null;
    if ((threads != null) && (threads.length > 0))
      for (int j = 0; j < threads.length; ++j)
        if (threads[j] != null)
          try
          {
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, toString() + "interrupt thread: " + threads[j].toString());
            }

            threads[j].interrupt();
          } catch (JRInterruptedException e) {
            error = e;
          }
          catch (Throwable localThrowable)
          {
          }
    synchronized (this) {
      // Waits on this object's monitor until no other engine thread is alive or the budget is
      // spent. An InterruptedException does not count as a step, so the loop goes on until it has
      // waited the full number of steps.
      while ((i < maxTimes) && (hasAliveThreads())) {
        try {
          wait(500L);
          ++i;
        } catch (InterruptedException ex) {
        }
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, toString() + "wait stop threads in : " + 500 * i + "ms");
    }

    // Re-reads the thread list, so threads the engine started during the wait are also forcibly
    // stopped.
    Thread[] threads1 = this.setEngine.getAllThreads();

    if ((threads1 != null) && (threads1.length > 0))
      for (int j = 0; j < threads1.length; ++j) {
        if ((threads1[j] != null) && (threads1[j].isAlive()))
          try {
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, toString() + "stop thread: " + threads1[j].toString());
            }

            threads1[j].stop();
          } catch (JRInterruptedException e) {
            error = e;
          }
          catch (Throwable localThrowable1)
          {
          }
      }
    // Rethrows the last JRInterruptedException seen, and only after every thread has been
    // interrupted and stopped.
    if (error != null)
      throw error;
  }

  public void stopAllThreads(Thread userThread, int timeInterval)
  {
    if (this.setEngine == null) {
      return;
    }

    Thread[] threads = this.setEngine.getAllThreads();
    // Same budget rule as the single-argument form: timeInterval / 500 waits of 500 ms each.
    int maxTimes = timeInterval / 500;
    int i = 0;

    JRInterruptedException error = null;
    if ((threads != null) && (threads.length > 0))
      for (int j = 0; j < threads.length; ++j)
        if (threads[j] != null)
          try
          {
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, toString() + "interrupt thread: " + threads[j].toString());
            }

            threads[j].interrupt();
          } catch (JRInterruptedException e) {
            error = e;
          }
          catch (Throwable localThrowable)
          {
          }
    synchronized (this) {
      while ((i < maxTimes) && (hasAliveThreads())) {
        try {
          wait(500L);
          ++i;
        } catch (InterruptedException ex) {
        }
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, toString() + "wait stop threads in : " + 500 * i + "ms");
    }
    // Unlike the single-argument form, this reuses the snapshot taken before the interrupts, so
    // threads started during the wait are not stopped here. Errors from stop() are all ignored.
    if ((threads != null) && (threads.length > 0))
      for (int j = 0; j < threads.length; ++j)
        if ((threads[j] != null) && (threads[j].isAlive()))
        {
          try {
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, toString() + "stop thread: " + threads[j].toString());
            }

            threads[j].stop();
          }
          catch (Throwable localThrowable1) {
          }
        }
    // The caller's own thread is never stopped, so this method can still return or rethrow.
    if ((userThread != null) && (userThread != Thread.currentThread()))
    {
      try {
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, toString() + "stop user thread: " + userThread.toString());
        }

        userThread.stop();
      }
      catch (Throwable localThrowable2) {
      }
    }
    if (error != null)
      throw error;
  }

  public void clearMem() {
    if (this.cache != null) {
      this.cache.clear();
      this.cache = null;
    }
    if (this.listenerStatus != null) {
      this.listenerStatus.clear();
      this.listenerStatus = null;
    }

    // The saver arrays are released under the same lock initReportSetEngine holds, so a clear
    // cannot interleave with their creation.
    synchronized (this.lock) {
      if (this.rstSaver != null) {
        for (int i = 0; i < this.rstSaver.length; ++i) {
          if (this.rstSaver[i] == null)
            continue;
          this.rstSaver[i].clear();
        }
        this.rstSaver = null;
      }
      if (this.rsdSaver != null) {
        for (int i = 0; i < this.rsdSaver.length; ++i) {
          // A failing RSD clear is logged, and the remaining entries are still cleared.
          try {
            if (this.rsdSaver[i] == null)
              continue;
            this.rsdSaver[i].clear();
          }
          catch (IOException e) {
            JRLog.error(1, e);
          } catch (VersionException ex) {
            JRLog.error(1, ex);
          }
        }
        this.rsdSaver = null;
      }
    }
    if (this.setEngine != null) {
      this.setEngine.clearMem();
    }
    // After this, the stop and query methods return early or throw, because they all check
    // setEngine first.
    this.setEngine = null;
  }

  boolean beforeRun(String[] rptNames, Vector[] viewNames, EngineExecuter engine)
    throws Exception
  {
    boolean result = false;
    if (this.setEngine != null) {
      result = this.setEngine.beforeRun(rptNames, viewNames, engine);
    }

    return result;
  }

  /**
   * Loads the report set on demand and returns null if it cannot be loaded. Each returned Vector
   * holds exactly one name, the report's current view. An unknown report is reported to the
   * listener and then thrown.
   */
  private Vector[] getViewNames(String[] rptNames) throws JRScheduleException {
    if ((this.reportSet == null) && (!(loadReportSet()))) {
      return null;
    }
    if (this.reportSet != null) {
      Vector[] views = new Vector[rptNames.length];
      JetRptReport rpt = null;
      for (int i = 0; i < rptNames.length; ++i) {
        rpt = this.reportSet.getReport(rptNames[i]);
        if (rpt == null) {
          this.engine.setErrorToListener(new JREngineErrorException(), "void report name " + rptNames[i]);

          throw new JRScheduleException();
        }
        Vector vec = new Vector();
        vec.add(rpt.getCurViewName());
        views[i] = vec;
      }
      return views;
    }
    return null;
  }

  SpecialFields getSpecialFields(String reportName) {
    if (this.setEngine != null) {
      if (reportName == null) {
        return this.setEngine.getSpecialFields();
      }
      return this.setEngine.getSpecialFields(reportName);
    }
    return null;
  }

  /**
   * Needs reportSet to be loaded whenever setEngine exists, and its current report id must name a
   * report in it.
   */
  public PageACL getPageACL() {
    PageACL pageACL = null;
    if (this.setEngine != null) {
      String reportName = this.reportSet.getCurReportId();
      String viewName = this.reportSet.getReport(reportName).getCurViewName();

      pageACL = this.setEngine.getPageACL(reportName, viewName);
    }
    return pageACL;
  }

  public PageACL getPageACL(String reportName, String viewName)
  {
    PageACL res = null;
    if (this.setEngine != null) {
      res = this.setEngine.getPageACL(reportName, viewName);
    }
    return res;
  }

  public boolean hasSecurity()
    throws JRScheduleException
  {
    boolean hasSecurity = false;
    if (this.setEngine != null) {
      String reportName = this.reportSet.getCurReportId();
      String viewName = this.reportSet.getReport(reportName).getCurViewName();

      hasSecurity = this.setEngine.hasSecurity(reportName, viewName);
    }

    return hasSecurity;
  }

  public boolean hasSecurity(String reportName, String viewName)
    throws JRScheduleException
  {
    boolean hasSecurity = false;
    if (this.setEngine != null) {
      hasSecurity = this.setEngine.hasSecurity(reportName, viewName);
    }

    return hasSecurity;
  }

  /**
   * The map is stored as given, not copied.
   */
  public void setRunLevel(int level, Map ht)
  {
    this.runLevel = level;
    this.runLevelComms = ht;
  }

  public int getRunLevel() {
    return this.runLevel;
  }

  public void notifyChangedParameter(String[] paramNames)
  {
    if (this.setEngine != null)
      this.setEngine.notifyChangedParameter(paramNames);
  }

  /**
   * Error codes: 2230042 when the report/view has no engine, 2230043 when it has not run
   * successfully or there is no set engine, and 2230045 for other failures. An interruption is
   * wrapped without a code.
   */
  public ReportViewRuntimeInfo getReportViewRuntimeInfo(String reportName, String viewName)
    throws JRScheduleException
  {
    if (this.setEngine != null) {
      JReportEngine engine = getReportViewEngine(reportName, viewName);
      if (engine == null)
      {
        throw new JRScheduleException(2230042, new String[] { reportName, viewName }, null);
      }

      if (engine.hasRunSuccess()) {
        try {
          return engine.getDataBufferRuntimeInfo();
        } catch (JRInterruptedException e) {
          throw new JRScheduleException(e);
        } catch (Exception ex) {
          throw new JRScheduleException(2230045, ex);
        }
      }

      throw new JRScheduleException(2230043);
    }

    throw new JRScheduleException(2230043);
  }

  @Override
  public void initReportSetEngine(String[] rptNames, String[] rsaks, boolean[] zips, String[] rsdks, boolean[] rsdzips, String plsk, boolean plszips)
    throws EngingPreinitException, JRScheduleException
  {
    if (JRLog.isTrace(4)) {
      JRLog.trace(4, toString() + " " + "SCHEDULE_INIT_REPORTSETENGINEAPI" + ", rptNames= " + Tools.toString(rptNames) + ", rstFilenames=" + Tools.toString(rsaks) + ", rsdFilenames=" + Tools.toString(rsdks));
    }

    // Holds the lock for the whole init, so clearMem cannot drop the savers while they are being
    // built or used.
    synchronized (this.lock) {
      // A null or empty report list returns without touching any state.
      if ((rptNames == null) || (rptNames.length == 0)) {
        return;
      }

      this.rptNames = rptNames;
      this.rstFilenames = rsaks;
      this.rsdFilenames = rsdks;
      this.isZip = zips;
      this.PLSFilename = plsk;
      this.isZipPLSFile = plszips;
      this.exportAuxInfo = this.engine.getExportAuxInfo();

      if (rsaks != null)
        try {
          // One exporter per RST file. If creation fails part way, the remaining slots stay null.
          // An interruption is still propagated.
          this.rstSaver = new RSTExporter[rsaks.length];

          for (int i = 0; i < rsaks.length; ++i)
            this.rstSaver[i] = RSTExporterFactory.createRSTExporter(1, rsaks[i], this.exportAuxInfo);
        }
        catch (VersionException ex) {
          JRLog.error(5, ex);
        } catch (JRInterruptedException ex) {
          throw ex;
        } catch (Throwable ex) {
          JRLog.error(5, ex);
        }
      if (rsdks != null) {
        this.rsdSaver = new RSDSaveControler[rsdks.length];
        for (int i = 0; i < rsdks.length; ++i) {
          this.rsdSaver[i] = new RSDSaveControler(rsdks[i], this.exportAuxInfo);
          // rsdzips may be shorter than rsdks, and entries past its end keep the controller's
          // default zip setting.
          if ((rsdzips != null) && (i < rsdzips.length)) {
            this.rsdSaver[i].hasToZip(rsdzips[i]);
          }
        }
      }
      if (this.engine.getCurUniverse() == null) {
        // The universe must load unless an external environment is present; otherwise the run
        // fails with 134853.
        if ((!this.engine.loadCurUnv()) && (this.externalEnv == null)) {
          throw new JRScheduleException(134853, new String[] { this.engine.getCatName() }, null);
        }

      }

      this.viewNames = getViewNames(rptNames);

      // A set engine that is still running or stopping is left alone. The error is recorded on the
      // engine and init returns without rebuilding anything.
      if ((this.setEngine != null) && (
        (this.setEngine.isRunning()) || (this.setEngine.isStopping())))
      {
        this.engine.setThreadError(new JRStopEngineException());
        return;
      }

      if (!prepareSetEngine(rptNames, this.viewNames)) {
        return;
      }
      this.setEngine.setType(this.runType);

      if (JRLog.isTrace(4)) {
        JRLog.trace(4, toString() + "end of " + "SCHEDULE_PREINIT_REPORTSETENGINE");
      }
      try
      {
        if (!(beforeRun(rptNames, this.viewNames, this.engine))) {
          JRExitFunctionException exception = new JRExitFunctionException(2230050);
          this.engine.setThreadError(exception);
          throw new JRScheduleException(exception);
        }
      } catch (JRInterruptedException ex) {
        this.engine.setErrorToListener(ex, "Before Run engine failed.");
        throw new JRScheduleException(ex);
      } catch (Exception ex) {
        this.engine.setErrorToListener(ex, "Before Run engine failed . ");
        return;
      }

      boolean isScheduler = isSchedulerRun(rptNames, this.viewNames);

      // Runtime info agents must be attached before preinitEngine runs.
      if (this.setEngine != null) {
        RuntimeInfoAgent runtimeInfo = null;
        for (int i = 0; i < rptNames.length; ++i) {
          runtimeInfo = this.engine.getRuntimeInfoAgent(rptNames[i]);
          if (runtimeInfo == null)
            continue;
          ((EngineEnvImpl)this.setEngine.getEngineEnv()).setRuntimeInfo(rptNames[i], runtimeInfo);
        }

        // The bursting report name is applied before preinit, and only for DHTML interaction or
        // bursting runs.
        if ((this.engine.isDhtmlInteract()) || (needsBursting())) {
          applyBurstingRptName(this.setEngine.getReportSet(), this.rptNames);
        }
        this.setEngine.preinitEngine(rptNames, this.viewNames, isScheduler);

      }

      // Parameters go into the running environment before afterInitParameter is called, which
      // checks them.
      if (this.setEngine != null) {
        Vector param = this.engine.retrieveParamDescs();
        if (param != null) {
          this.setEngine.prepareRunningEnv((ParamDesc[])(ParamDesc[])param.toArray(new ParamDesc[0]), rptNames, this.viewNames);
        }
        else {
          this.setEngine.prepareRunningEnv(rptNames, this.viewNames);
        }
      }

      if (JRLog.isTrace(4)) {
        JRLog.trace(4, toString() + "end of " + "SCHEDULE_PREINIT_REPORTSETENGINE");
      }
      try
      {
        if ((this.setEngine != null) && (!(this.setEngine.afterInitParameter(rptNames, this.viewNames, this.engine))))
        {
          JRExitFunctionException exception = new JRExitFunctionException(2230051);
          this.engine.setThreadError(exception);
          throw new JRScheduleException(exception);
        }
      } catch (JRInterruptedException ex) {
        this.engine.setErrorToListener(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error.");

        throw new JRScheduleException(ex);
      }
      catch (Exception ex) {
        this.engine.setErrorToListener(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");

        return;
      }

      if (this.setEngine != null) {
        this.setEngine.initRunEngine(rptNames, this.viewNames, isScheduler);
      }

      // A missing set engine or a refused run request both end in 2230048.
      if ((this.setEngine == null) || (!(this.setEngine.requestRunReport(rptNames, this.viewNames)))) {
        throw new JRScheduleException(2230048);
      }
      // A fresh engine table for each run.
      this.reportEngines = new Hashtable();

      if (this.rstSaver != null)
      {
        prepareRstSaving();
      }
    }
    if (JRLog.isTrace(4))
      JRLog.trace(4, toString() + "end of " + "SCHEDULE_INIT_REPORTSETENGINEAPI");
  }

  @Override
  public boolean savePLSReportsetResult()
  {
    return savePLSResult(this.PLSFilename, this.isZipPLSFile, this.exportAuxInfo);
  }

  /**
   * This single-report variant throws in every case where initReportSetEngine returns quietly: a
   * report set that cannot be loaded (134854), a busy engine, and beforeRun or afterInitParameter
   * failures.
   */
  public void initBurstingReportSetEngine(String rptName) throws EngingPreinitException, JRScheduleException, JRStopEngineException
  {
    if (JRLog.isTrace(4)) {
      JRLog.trace(4, toString() + "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName);
    }

    synchronized (this.lock) {
      if (this.engine.getCurUniverse() == null) {
        if ((!this.engine.loadCurUnv()) && (this.externalEnv == null)) {
          throw new JRScheduleException(134853, new String[] { this.engine.getCatName() }, null);
        }

      }

      if ((this.reportSet == null) && (!(loadReportSet()))) {
        throw new JRScheduleException(134854, new String[] { this.engine.getReportName() }, null);
      }

      // The view is taken before the names are replaced, and rptNames becomes a one-element array.
      String viewName = getView(rptName);
      this.rptNames = new String[] { rptName };
      this.viewNames = getViewNames(this.rptNames);

      if ((this.setEngine != null) && (
        (this.setEngine.isRunning()) || (this.setEngine.isStopping())))
      {
        this.engine.setThreadError(new JRStopEngineException());
        throw new JRStopEngineException();
      }

      if (!prepareBurstingSetEngine(rptName, viewName, true)) {
        return;
      }
      this.setEngine.setType(this.runType);
      try
      {
        if (!(beforeRun(this.rptNames, this.viewNames, this.engine))) {
          JRExitFunctionException exception = new JRExitFunctionException(2230050);
          this.engine.setThreadError(exception);
          throw new JRScheduleException(exception);
        }
      } catch (JRInterruptedException ex) {
        throw new JRScheduleException(ex);
      } catch (Exception ex) {
        this.engine.setErrorToListener(ex, "Before Run engine failed . ");

        throw new JRScheduleException(ex);
      }
      long fromt = System.currentTimeMillis();

      boolean isScheduler = isSchedulerRun(this.rptNames, this.viewNames);

      if (this.setEngine != null) {
        RuntimeInfoAgent runtimeInfo = null;
        for (int i = 0; i < this.rptNames.length; ++i) {
          runtimeInfo = this.engine.getRuntimeInfoAgent(this.rptNames[i]);
          if (runtimeInfo == null)
            continue;
          ((EngineEnvImpl)this.setEngine.getEngineEnv()).setRuntimeInfo(this.rptNames[i], runtimeInfo);
        }

        this.setEngine.preinitEngine(this.rptNames, this.viewNames, isScheduler);
      }
      if (this.setEngine != null) {
        Vector param = this.engine.retrieveParamDescs();
        if (param != null) {
          this.setEngine.prepareRunningEnv((ParamDesc[])(ParamDesc[])param.toArray(new ParamDesc[0]), this.rptNames, this.viewNames);
        }
        else {
          this.setEngine.prepareRunningEnv(this.rptNames, this.viewNames);
        }
      }

      long endt = System.currentTimeMillis();
      if (JRLog.isTrace(4)) {
        JRLog.trace(4, toString() + "SCHEDULE_PREININGINE, [ELAPSED]: " + (endt - fromt) + " [ms]");
      }

      // The start time is refreshed only when tracing, since it is used only in trace output.
      if (JRLog.isTrace(4)) {
        fromt = System.currentTimeMillis();
      }
      try {
        if ((this.setEngine != null) && (!(this.setEngine.afterInitParameter(this.rptNames, this.viewNames, this.engine))))
        {
          JRExitFunctionException exception = new JRExitFunctionException(2230051);
          this.engine.setThreadError(exception);

          throw new JRScheduleException(exception);
        }
      } catch (JRInterruptedException ex) {
        this.engine.setErrorToListener(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error.");

        throw new JRScheduleException(ex);
      }
      catch (Exception ex) {
        this.engine.setErrorToListener(ex, "init LEVEL_RUN_REPORT engine failed caused by afterInitParameter funtion error. ");

        throw new JRScheduleException(ex);
      }

      if (this.setEngine != null) {
        this.setEngine.initRunEngine(this.rptNames, this.viewNames, isScheduler);
      }

      if (JRLog.isTrace(4)) {
        endt = System.currentTimeMillis();
        JRLog.trace(4, toString() + "END OF SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName);
      }
    }
  }
}
