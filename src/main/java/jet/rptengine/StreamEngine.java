/*
 * Runs the layout of one report, either on the calling thread or on a new paging thread, and lets
 * other threads wait for, steer and stop that run. toStream starts the work, run marks the engine
 * started, and runNewWorkFlow builds a ReportCreator over the shared ReportExecuteEnv and lays the
 * report out. In its finally block runNewWorkFlow releases the CPU token, marks the engine
 * finished and, unless DHTML on demand is on, drops the env. Two monitors carry state across
 * threads: waitRunLock guards started and failed, waitRunFinishLock guards finished, and
 * waitFinished waits on them in that order. clearLock keeps stop and removeRptListener from using
 * the env while clearMem discards it.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.log.JRLoggingUtil;
import jet.report.JetRptFilterControl;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.ReportCreator;
import jet.rptengine.creator.ReportExecuteEnv;
import jet.rptengine.util.PauseTool;
import jet.util.CPUToken;
import jet.util.ComponentEngineInfo;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;
import jet.util.StreamEngineInfo;
import jet.util.tokenChecker;

import timer.Clocker;

public class StreamEngine implements Runnable, tokenChecker
{
	ReportCreator reportCreator;
	JCommunicator communicator;
	JReportEngine rptEngine;

	JetRptReport report;
	Thread engine;

	/**
	 * Page listeners given to setListeners; runNewWorkFlow hands them back to the communicator
	 * when layout ends.
	 */
	private Vector pageListeners;

	boolean bSortByServer = false;

	private boolean stopped;
	int id;
	long start;
	long startRun;
	CPUToken token;
	// true while no CPU token is registered
	private boolean noToken = true;
	private long elapsedTime = 0;
	// logging context captured at construction
	private String ndc;
	/**
	 * Shared run settings and state for the layout; clearMem sets it to null, so stop and
	 * removeRptListener check it for null under clearLock.
	 */
	ReportExecuteEnv env = new ReportExecuteEnv();	
	
	private volatile boolean memClearRequested = false;

	/**
	 * Polling interval in milliseconds used by runToPage while it waits for pages.
	 */
	private static final long WAIT_MILLIS = 300;
	/**
	 * Slot 0 holds the paging thread started by toStream and is reported first by getAllThreads.
	 */
	Thread[] mainStreamThreads = new Thread[3];
	private EngineErrorListener rptListener = null;
	private boolean running;
	/**
	 * Counts the threads started by toStream, giving each one a distinct name suffix.
	 */
	private int threadSeq = 0;
	private boolean paused;

	/**
	 * Monitor for started and failed, notified by markStarted and markFailed.
	 */
	protected final Object waitRunLock = new Object();
	/**
	 * Monitor for finished, notified at the end of runNewWorkFlow.
	 */
	protected final Object waitRunFinishLock = new Object();
	
	private boolean started = false;
	private boolean failed;
	private boolean finished;
	JReportEngineListener rptEngineListener;

	/**
	 * Takes the id and report from rptEngine, records the start time and logging context, and
	 * registers itself with the communicator, so communicator must not be null.
	 */
	StreamEngine(JCommunicator communicator, JReportEngine rptEngine, JReportEngineListener rptEngineListener)
	{
		stopped = false;
		running = false;
		paused = false;
		failed = false;
		finished = false;

		JRLog.indent("Stream engine");
		reportCreator = null;
	
		ndc = JRLoggingUtil.getNDC();
		start = System.currentTimeMillis();
		id = rptEngine.id;

		this.communicator = communicator;
		if (null == this.communicator)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2300116, new Object[] { this });
			}
		}

		this.rptEngine = rptEngine;
		this.rptEngineListener = rptEngineListener;
		report = rptEngine.getReport();

		this.communicator.setStreamEngine(this);
		if (JRLog.isTrace(4))
		{
			Timestamp timestamp = new Timestamp(start);
			String s = toString() + '@';
			JRLog.trace(
					4,
					4300004,
					new Object[] { s, timestamp,
							String.valueOf(System.currentTimeMillis() - start) });
		}
	}

	/**
	 * Stores the listeners and shares the same vector with the communicator; if several
	 * EngineErrorListener entries exist, the last one wins. A null vector clears only
	 * pageListeners and leaves the communicator's listeners as they were.
	 */
	void setListeners(Vector vector)
	{
		pageListeners = vector;
		if (vector == null)
		{
			return;
		}
		communicator.listeners = vector;
		for (int i = 0; i < vector.size(); i++)
		{
			if (vector.elementAt(i) instanceof EngineErrorListener)
			{
				rptListener = (EngineErrorListener) vector.elementAt(i);
			}
		}
	}

	public void setLayoutRunTimeInfo(LayoutRunTimeInfo layoutRunTimeInfo)
	{
		communicator.setLayoutRunTimeInfo(layoutRunTimeInfo);
		if (null != env)
		{
			env.setRuntimeInfo(layoutRunTimeInfo);
			if (JRLog.isTrace(4))
			{
				JRLog.trace(4, 4300008, new Object[] { this,
						env.dumpLayoutInfo() });
			}
		}
	}

	/**
	 * Empties and drops both listener vectors; because setListeners shares one vector, the second
	 * removeAllElements may act on a vector that is already empty.
	 */
	public void removeAllListeners()
	{
		if (pageListeners != null)
		{
			pageListeners.removeAllElements();
			pageListeners = null;
		}
		if (communicator.listeners != null)
		{
			communicator.listeners.removeAllElements();
			communicator.listeners = null;
		}
	}

	/**
	 * In single-thread mode run executes on the caller's thread and returns only when layout is
	 * done; otherwise a named paging thread is started and this method returns at once.
	 */
	void toStream()
	{
		try
		{
			if (JRLog.isTrace(4))
			{
				startRun = System.currentTimeMillis();
				String s = toString() + '@';
				Timestamp timestamp = new Timestamp(startRun);
				JRLog.trace(4, 4300005, new Object[] { s, timestamp });
			}
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, 6300121, new Object[] { this });
			}

			running = true;
			if (env.isSingleThread())
			{
				run();
			}
			else
			{
				// A destroyed thread group cannot take new threads, so a fresh group replaces it
				// first.
				if (rptEngine.getThreadGroup().isDestroyed())
				{
					rptEngine
							.setThreadGroup(new ThreadGroup("report thread group"));
				}

				threadSeq++;
				// The name is the caller's thread name, then paging and the sequence, e.g. main
				// paging(1) for the first run started from a thread named main.
				engine = new Thread(
					rptEngine.getThreadGroup(),
					this,
					new StringBuilder().append(
							Thread.currentThread().getName()).append(" ")
							.append("paging").append("(").append(threadSeq)
							.append(")").toString());
				// A priority that cannot be set is logged and ignored, except for an interruption,
				// which is passed on.
				try
				{
					engine.setPriority(threadPriority);
				}
				catch(JRInterruptedException e)
				{
					if(JRLog.isError(2))
					{
						JRLog.error(2 , e);
					}
					throw e;
				}
				catch(Throwable e)
				{
					if(JRLog.isError(3))
					{
						JRLog.error(3 , e);
					}
				}
				mainStreamThreads[0] = engine;
				engine.start();
			}
		}
		catch(JRInterruptedException e)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2 , e);
			}
			throw e;
		}
		catch(Throwable ue)
		{
			if(JRLog.isError(3))
			{
				JRLog.error(3 , ue);
			}
			// Marking failure wakes waitFinished, which would otherwise keep waiting for a start
			// that will not come.
			markFailed();
		}
	}
	
	private void markFailed()
	{
		synchronized(waitRunLock)
		{
			failed = true;
			waitRunLock.notifyAll();
		}
	}

	private boolean isSecurityReport()
	{
		return ObjectLogicFactory.getReportLogic().isSecurity(report);
	}
	/**
	 * Does nothing once layout has finished; otherwise sets stopped and raises the env stop flag
	 * for the running layout.
	 */
	void stop()
	{
		synchronized(waitRunFinishLock )
		{
			if(finished)
			{
				if(JRLog.isTrace(5))
				{
					JRLog.trace(5, 5300071 , new Object[]{this});
				}
				return;
			}
		}
		stopped = true;
		// clearLock is held so clearMem cannot null env between the check and the call.
		synchronized(clearLock)
		{
			if(null != env)
			{
				env.setStopFlag(true);
				if(JRLog.isTrace(5))
				{
					long l = System.currentTimeMillis();
					Timestamp timestamp = new Timestamp(l);
					JRLog.trace(5, 5300059, 
						new Object[]{toString(), timestamp, String.valueOf(l - startRun)});
				}
			}
			else if(JRLog.isTrace(5))
			{
				JRLog.trace(5, 5300070 , new Object[]{this});
			}
		}
	}

	/**
	 * Entry point of the paging thread, or called directly in single-thread mode; started is set
	 * before any layout work, so waitFinished can move on to waiting for the finish.
	 */
	public void run()
	{
		markStarted();
		runNewWorkFlow();
	}
	
	private void markStarted()
	{
		synchronized(waitRunLock)
		{
			started = true;
			waitRunLock.notifyAll();
		}
	}


	private static void addSortTable(Group group, Vector vector)
	{
	}

	private static void collectSortTables(Group group, Vector vector, int[] levels,
			boolean deep, int from)
	{
	}

	public void setSortByServer(boolean bSortByServer)
	{
		this.bSortByServer = bSortByServer;
	}

	public boolean isSortByServer()
	{
		return bSortByServer;
	}

	public String toString()
	{
		return super.toString() + '@' + id;
	}

	/**
	 * Registering with a token makes runNewWorkFlow release it when layout ends; a null token
	 * leaves noToken as it was.
	 */
	public void setToken(CPUToken token)
	{
		this.token = token;
		if (token != null)
		{
			noToken = false;
			token.register(this);
		}
	}

	/**
	 * Performs one complete layout pass, and refresh calls it again to repeat the pass.
	 */
	public void runNewWorkFlow()
	{
		Clocker clockerTest = null;
		try
		{
			PauseTool.pause("BeforeLayout", "begin layout");
			

			if (JRLog.isTrace(4))
			{
				JRLog.trace(4, 6300122, new Object[]{this, communicator});
			}

			// restore the logging context when running on another thread
			if (ndc != null && !ndc.equals(JRLoggingUtil.getNDC()))
			{
				JRLoggingUtil.setNDC(ndc);
			}
			
			clockerTest = new Clocker();
			clockerTest.reset();
			
			env.setRptEngine(rptEngine);
			env.setRptListener(rptListener);

			// Security reports turn off DHTML on-demand and pipeline modes, which also means the
			// env is cleared after layout.
			if (isSecurityReport())
			{
				env.setDhtmlOnDemand(false);
				env.setDhtmlPipeLine(false);
			}

			communicator.preDealFilterControl(rptEngine, 0);

			reportCreator = new ReportCreator(report);
			env.setReportCreator(reportCreator);

			// Logic-page mode is chosen by a case-insensitive match on the report's page mode.
			env.setIsLogicPage(report.getPageMode().equalsIgnoreCase(
					JetRptView.LOGIC_PAGE));

			reportCreator.setEnv(env);
			reportCreator.setStreamEngine(this);
			reportCreator.setToken(token);
			
			reportCreator.doLayout(false);
			
			// Reached only if layout completes without throwing.
			communicator.finish();
			
			PauseTool.pause("AfterLayout", "end layout");
		}
		catch (Throwable  e)			
		{
			// A JRStopEngineException means the run was stopped and is only traced. Any other
			// failure is logged and passed to the error listener, and in both cases the
			// communicator is told of the fault.
			if(!(e instanceof JRStopEngineException))
			{
				if (JRLog.isError(1))
				{
					JRLog.error(1 ,  e);
				}
				if(rptListener != null)
				{
					rptListener.noteError(Thread.currentThread(), e, 1, e.getMessage());
				}
			}
			else if(JRLog.isTrace(4))
			{
				JRLog.trace(4 , 6300123 , new Object[]{this});
			}
			
			if (null == communicator)
			{
				if (JRLog.isError(2))
				{
					JRLog.error(2 , 2300117 , new Object[]{this} );
				}
			}else
			{
				communicator.fault();
			}
		}
		finally
		{
			if (null == communicator)
			{
				if (JRLog.isError(2))
				{
					JRLog.error(2 , 2300115 , new Object[]{this} );
				}
			}
			clockerTest.output("Mem Paging");
			EngineListenerTool.sendMsgOut(pageListeners, "Mem Paging");
			if (null != communicator)
			{
				communicator.listeners = pageListeners;
			}
			// The token is released only if one was registered through setToken.
			if (!noToken)
			{
				token.release(this);
			}
			if (null != communicator)
			{
				// Waits for linked report engines before marking this one finished, so
				// waitFinished returns only after they are done too.
				communicator.waitLinkedRptEnginesFinished();
			}
			clockerTest.output("Paging");

			if (JRLog.isTrace(4))
			{
				long l = System.currentTimeMillis();
				Timestamp timestamp = new Timestamp(l);
				JRLog.trace(4, 4300006, new Object[] { toString(), timestamp,
						new Long(l - startRun) });
			}

			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, 6300124, new Object[]{this , communicator, communicator == null? null:communicator.getBuffersFromDataEngine()});
			}
			if(null != communicator)
			{
				communicator.clearViewCenter();
			}
			// mark finished and wake up waiters before the memory is cleared
			synchronized(this.waitRunFinishLock )
			{
				finished = true;
				if (null != communicator)
				{
					communicator.setFinish(true);
				}
				waitRunFinishLock.notifyAll();				
			}
			
			// With DHTML on demand the env and report creator stay in memory after layout;
			// otherwise clearMem drops them, and getExecuteEnv returns null from then on.
			if(null != env)
			{
				if (!env.isDhtmlOnDemand())
				{
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6300125);
					}
					clearMem();
				}
			}
			
			// The engine listener hears of completion only after finished is set and memory is
			// cleared.
			if(rptEngineListener != null)
			{
				rptEngineListener.informStreamEngineFinished();
			}
			
		}
	}
	
	/**
	 * Reports true after toStream failed or after layout ended, and false before the engine has
	 * started.
	 */
	public boolean isEngineFinished()
	{
		if(!failed && !started)
		{
			return false;
		}
		if(failed)
		{
			return true;
		}
		else
		{
			return finished;
		}
	}
	
	/**
	 * Blocks in two steps: first until run has started or toStream has failed, then until
	 * runNewWorkFlow sets finished. An interrupt in the first step ends the wait without the
	 * second step, an interrupt in the second step is logged and ends the wait, and after a
	 * failure the method returns without the second step.
	 */
	public void waitFinished()
	{
		boolean interrupted = false;
		synchronized(waitRunLock)
		{
			while(!failed && !started)
			{
				if(interrupted)
				{
					break;
				}
				try
				{
					waitRunLock.wait();
				}
				catch(InterruptedException ie)
				{
					if(JRLog.isError(2))
					{
						JRLog.error(2, ie);
					}
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6300126);
					}
					interrupted = true;
				}
			}
		}
		if(started && !interrupted)
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, 6300127, new Object[]{this});
			}
			synchronized(waitRunFinishLock)
			{
				// The second wait is skipped when finished is already true, so a late caller
				// returns at once.
				if(!finished)
				{
					try
					{
						waitRunFinishLock.wait();
					}
					catch(InterruptedException ie)
					{
						if(JRLog.isError(2))
						{
							JRLog.error(2, 2300080, ie);
						}
						if(JRLog.isTrace(6))
						{
							JRLog.trace(6, 6300128);
						}
					}
				}
			}
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, 6300129, new Object[]{this});
			}
		}
		else if(failed)
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, 6300129, new Object[]{this});
			}
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, 6300130);
			}
		}
	}
	
	/**
	 * Runs the whole layout again on the caller's thread with the current env, which must not have
	 * been cleared by clearMem.
	 */
	public void refresh()
	{
		runNewWorkFlow();
	}

	/**
	 * Blocks until the communicator has at least demandPageNum pages, layout finishes or the run
	 * is stopping; -1 waits for the end. For example, with demandPageNum 5 and 3 pages laid out,
	 * it polls every 300 ms until the count reaches 5. In single-thread mode it returns at once.
	 */
	public void runToPage(int demandPageNum) throws JRStopEngineException
	{
		if(env.isSingleThread())
		{
			if(JRLog.isError(3))
			{
				
			}
			return;
		}
		// Clears any filter-control request left by continueRunForFilterControl before setting the
		// new target page.
		env.setInspectContainerList(null);
		env.setFilterSubIdx(-1);
		env.setDemandPageNum(demandPageNum);
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6300131, new Object[]{new Integer(demandPageNum), this, env});
		}
		
		while(!communicator.isFinish() && !env.beSotpping() && 
				(communicator.getPageNum() < demandPageNum || demandPageNum == -1)) 
		{
			try
			{
				 synchronized(this)
				 {
					wait(WAIT_MILLIS);
				 }
			}
			catch(InterruptedException ie)
			{
				if(JRLog.isError(2))
				{
					JRLog.error(2, ie);
				}
				if(env.beSotpping())
				{
					throw new JRStopEngineException();
				}
			}
		}
		// A stop, whether seen in the loop or after it, surfaces as JRStopEngineException rather
		// than as a normal return.
		if(env.beSotpping())
		{
			throw new JRStopEngineException();
		}
	}
	
	/**
	 * Acts only on a paused, unfinished multi-threaded run in DHTML on-demand mode, and only when
	 * the named filter control exists and applies to at least one on-screen item. It then points
	 * the env at page 1 of jReportEngine's sub-report index, with the affected containers to
	 * inspect. It only changes the env and does not resume the run itself.
	 */
	public void continueRunForFilterControl(JReportEngine jReportEngine,
			String control)
			throws JRStopEngineException
	{
		if(env.isSingleThread() || !env.isDhtmlOnDemand() || !isPaused() || communicator.isFinish())
		{
			if(JRLog.isTrace(6))
			{
				
			}
			return;
		}
		JetRptFilterControl filterControl = (JetRptFilterControl)jReportEngine.getReport().nameToObject(control);
		if(null == filterControl)
		{
			if(JRLog.isTrace(6))
			{
				
			}
			return;
		}
		final List list = rptEngine.getOnScreenFilterAppliedTo(filterControl);

		if(null == list || 0 == list.size())
		{
			if(JRLog.isTrace(6))
			{
				
			}
			return;
		}
		int subIdx = communicator.subIndex(jReportEngine);

		env.setFilterSubIdx(subIdx);
		env.setDemandPageNum(1);
		env.setInspectContainerList(list);
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6300132 ,
				new Object[]{filterControl, new Integer(subIdx), list,
						this, env});
		}
	}

	
	protected final Object clearLock = new Object();
	/**
	 * Drops the report creator and env under clearLock; afterwards getExecuteEnv returns null, and
	 * stop and removeRptListener skip the env.
	 */
	public void clearMem()
	{
		synchronized(clearLock)
		{
			reportCreator = null;
			// The creator is detached from the env before env is dropped, so the env no longer
			// refers to it even if something else still holds the env.
			if(null != env)
			{
				env.setReportCreator(null);
			}
			env = null;
		}
	}

	/**
	 * Returns the paging thread first, followed by the threads of linked engines; slot 0 is null
	 * if toStream ran in single-thread mode or has not been called.
	 */
	public Thread[] getAllThreads()
	{
		Vector vector = communicator.getAllThreadsInLinkEngines();
		int size = vector.size();
		Thread[] threads = new Thread[size + 1];
		threads[0] = mainStreamThreads[0];
		for(int i = 0; i < size; ++i)
		{
			threads[i + 1] = (Thread)vector.elementAt(i);
		}
		return threads;
	}

	public void setRptListener(EngineErrorListener rptListener)
	{
		this.rptListener = rptListener;
	}

	public EngineErrorListener getRptListener()
	{
		return rptListener;
	}
	
	/**
	 * Removes the listener here and also from the env, if the env still exists.
	 */
	public void removeRptListener()
	{
		rptListener = null;
		synchronized(clearLock)
		{
			if(null != env)
			{
				env.removeRptListener();
			}
		}
	}
	
	public ExecuteEnv getExecuteEnv()
	{
		return env;
	}
	
	/**
	 * Becomes true when toStream is called, before layout starts.
	 */
	public boolean isRun()
	{
		return running;
	}

	/**
	 * Gets information about the engine running the stream.
	 *
	 * @param engineInfo The information object
	 */
	public void getStreamEngineInfo(StreamEngineInfo engineInfo)
	{
		// Leaves engineInfo untouched when there is no communicator.
		if (communicator == null) return;
		
		engineInfo.setLayoutPageNumber(communicator.getCurPageNum());
		engineInfo.setFinished(communicator.isFinish());
		engineInfo.setThread(engine);
		
		Vector engines = new Vector();
		Vector subEngines = communicator.getSubEngines();
		int		count = subEngines == null ? 0 : subEngines.size();
		
		// Starts at index 1, so the first sub-engine is never reported; with three sub-engines
		// only entries 1 and 2 are checked, and only JCompEngine entries that return info are
		// kept.
		for (int i = 1; i < count; ++i)
		{
			Object engine = subEngines.elementAt(i);
			
			if (engine instanceof JCompEngine)
			{
				ComponentEngineInfo compEngineInfo = ((JCompEngine)engine).getEngineInfo();
				if(null != compEngineInfo)
				{
					engines.addElement(compEngineInfo);
				}
			}
		}
		
		engineInfo.setAllComponentEngineInfo(
			(ComponentEngineInfo[])engines.toArray(new ComponentEngineInfo[0]));
	}
	
	/**
	 * Priority given to paging threads started by toStream; volatile because it can be set from
	 * another thread.
	 */
	private volatile int threadPriority = Thread.NORM_PRIORITY;
	/**
	 * Stores the priority for later threads and also applies it to a live paging thread; failures
	 * other than an interruption are logged and ignored.
	 */
	public void setThreadPriority(int threadPriority)
	{
		this.threadPriority = threadPriority;
		if(engine != null && engine.isAlive())
		{
			try
			{
				engine.setPriority(threadPriority);
			}
			catch(JRInterruptedException e)
			{
				if(JRLog.isError(2))
				{
					JRLog.error(2 , e);
				}
				throw e;
			}
			catch(Throwable e)
			{
				if(JRLog.isError(3))
				{
					JRLog.error(3 , e);
				}
			}
		}
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, 6300133, new Object[]{new Integer(this.threadPriority)});
		}
	}
	
	public boolean isPaused()
	{
		return paused;
	}

	/**
	 * continueRunForFilterControl acts only while this flag is true.
	 */
	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}
}
