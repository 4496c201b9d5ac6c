package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBuffer;
import jet.dataengine.api.Group;
import jet.ireport.IDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.SubLinkProcessor;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {
	private JCommunicator initialCommunicator;
	private JCommunicator pendingCommunicator;
	private int commStatus = -1;
	protected JCommunicator communicator;
	private StreamEngine streamEngine;
	protected java.util.Vector listeners;
	protected Thread groupEngine;
	private java.util.ArrayList threadList;
	private boolean javaFormulaFlag = false;
	protected SubLinkProcessor subLinkProcessor = null;
	protected final Object lock = new Object();
	protected boolean canUsed = true;
	/**
	 * Fair mode, so once restart is waiting for the write lock, later readers queue behind it
	 * instead of delaying the swap.
	 */
	private java.util.concurrent.locks.ReadWriteLock commRWLock = new java.util.concurrent.locks.ReentrantReadWriteLock(true);
	volatile int threadPri = Thread.NORM_PRIORITY;
	protected final Object commLock = new Object();

	protected boolean bRestart = false;
	boolean hasRunSuccess = false;

	public void restart() {
		Vector parvecAllocatedComms = null;
		LinkReportKey parkey = null;

		long start = 0;
		try {
			if (JRLog.isTrace(4)) {
				start = System.currentTimeMillis();
				JRLog.trace(4, name() + " restart In JReportEngine!!! Begin at:" + new Timestamp(start));
			}

			try {
				if (JRLog.isTrace(5)) {
					JRLog.trace(7, name() + "\tREQ on commRWLock.write in JReportEngine.restart(). commRWLock = " + commRWLock);
				}
				// The write lock is taken before the lock monitor and is interruptible; an
				// interrupt becomes JRInterruptedException, which the outer catch reports to the
				// listeners as a failed run.
				commRWLock.writeLock().lockInterruptibly();
			} catch (InterruptedException e) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.restart(). commRWLock = " + commRWLock);
				}
				throw new JRInterruptedException();
			}
			synchronized (lock) {
				try {
					// These flags are set before the usability and stop checks, so they hold even
					// when restart returns early.
					hasRunSuccess = false;
					bRestart = true;
					if (!canUsed) {
						return;
					}
					if (isStopping()) {
						if (JRLog.isError(2)) {
							JRLog.error(2, new JRStopEngineException());
						}
						return;
					}
					// Environments are stored only while the engine is still on its initial
					// communicator with commStatus 0; this method sets commStatus to 1 below, so a
					// later restart skips this unless commStatus is set back to 0.
					if (communicator == initialCommunicator && commStatus == 0) {
						storeEnv();

						JSubReportEngine[] aEngines = getReportViewCenter().getAllSubReportEngine();
						int len = (aEngines == null) ? 0 : aEngines.length;
						for (int i = 0; i < len; i++) {
							if (aEngines[i] != null) {
								aEngines[i].storeEnv();
							}
						}
					}

					// For type 2 environments, the outgoing communicator's allocated comms and
					// link key must be read before communicator is replaced below.
					if (communicator != null && rptEngineEnv.getType() == 2) {
						parvecAllocatedComms = communicator.vAllocatedComms;
						parkey = communicator.getLinkReportKey();
					}

					if (pendingCommunicator != null) {
						// The stream engine is fetched before clearMem so it can still be cleared
						// once the communicator has been cleared.
						StreamEngine streamEng1 = pendingCommunicator.getStreamEngine();
						if (JRLog.isTrace(5)) {
							long now = System.currentTimeMillis();
							JRLog.trace(5, name() + " restart()...for comm1, call communicator.clearMem()!!!  Begin at:" + new Timestamp(now) + ", comm1 is: " + pendingCommunicator);
						}
						pendingCommunicator.clearMem();
						pendingCommunicator = null;

						if (JRLog.isTrace(5)) {
							long now = System.currentTimeMillis();
							JRLog.trace(5, name() + " restart()...for streamEng1, call streamEngine.clearMem()!!!  Begin at:" + new Timestamp(now) + ", streamEng1 is: " + streamEng1);
						}
						streamEng1.clearMem();
						streamEng1 = null;
					}

					synchronized (commLock) {
						// Stopping is checked again under commLock, because stop may have begun
						// while the previous communicator was being cleared.
						if (isStopping()) {
							if (JRLog.isError(2)) {
								JRLog.error(2, new JRStopEngineException());
							}
							return;
						}
						pendingCommunicator = new JCommunicator();
						if (JRLog.isTrace(5)) {
							long now = System.currentTimeMillis();
							JRLog.trace(5, name() + " restart()... new communicator()!!! at:" + new Timestamp(now) + ", comm1 is: " + pendingCommunicator);
						}
						// The new communicator is both current and pending, so the next restart
						// clears this one before replacing it.
						communicator = pendingCommunicator;
						commStatus = 1;
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, name() + " restart()... current communicator is same with comm1: " + communicator);
						}

					}
					// hand the previous communicator's allocated comms and link key over to the new one
					reuseAllocatedComms(parvecAllocatedComms, parkey);

					JReportEngineListener listener = new JReportEngineListener(this);
					streamEngine = new StreamEngine(communicator, this, listener);
					streamEngine.setLayoutRunTimeInfo(createLayoutRunTimeInfo());
					if (JRLog.isTrace(5)) {
						long now = System.currentTimeMillis();
						JRLog.trace(5, name() + " restart()... new streamEngine()!!! at:" + new Timestamp(now) + ", streamEngine is: " + streamEngine);
					}
					streamEngine.setThreadPriority(threadPri);
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, name() + "\trestart()... JReportEngine set thread priority to streamEngine: " + threadPri);
					}
					streamEngine.setListeners(listeners);

				} finally {
					// Released here, after the new communicator and stream engine are in place, so
					// readers blocked in getCommunicator or getStreamEngine resume before the
					// report runs; the early returns above pass through this too.
					commRWLock.writeLock().unlock();
					if (JRLog.isTrace(5)) {
						JRLog.trace(7, name() + " RELEASE on commRWLock.write in JReportEngine.restart()");
					}
				}
				// Runs while still holding the lock monitor but not the write lock, so its error
				// path can read the communicator.
				runReport(true);
			}
		} catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			if (listeners != null) {
				int n = listeners.size();
				for (int i = 0; i < n; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e, 1, "Failed to run report!");
				}
			}
		} finally {
			if (JRLog.isTrace(4)) {
				long end = System.currentTimeMillis();
				String name = name();
				JRLog.trace(4, name + ", restart [ELAPSED]: " + new java.lang.Long(end - start).toString() + " ms");
			}
		}
	}

	public void restart(DbBuffer parameters, JetRptReportPanel reportEntry) {
		// reportEntry must be a JetRptReport, or this cast throws.
		rptReport = (JetRptReport) reportEntry;
		restart(parameters, 16);
	}

	public void restart(DbBuffer parameters, Group group, JetRptReportPanel reportEntry) {
	}

	public void restart(DbBuffer parameters, int option) {
	}

	/**
	 * Blocks while restart holds the write lock, so callers never see a communicator mid-swap.
	 */
	@Override
	public JCommunicator getCommunicator() {
		try {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " REQ on commRWLock.read in JReportEngine.getCommunicator(). current communicator = " + communicator + ", commRWLock = " + commRWLock);
			}
			commRWLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " InterruptedException on commRWLock.read in JReportEngine.getCommunicator(). commRWLock = " + commRWLock);
			}
			throw new JRInterruptedException();
		}
		try {
			return communicator;
		} finally {
			commRWLock.readLock().unlock();
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " RELEASE on commRWLock.read in JReportEngine.getCommunicator(). return communicator = " + communicator + ", comeStatus is " + commStatus);
			}
		}
	}

	public StreamEngine getStreamEngine() {
		try {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " REQ on commRWLock.read in JReportEngine.getStreamEngine(). StreamEngine = " + streamEngine + ", commRWLock = " + commRWLock);
			}
			commRWLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " InterruptedException on commRWLock.read in JReportEngine.getStreamEngine(). commRWLock = " + commRWLock);
			}
			throw new JRInterruptedException();
		}
		try {
			return streamEngine;
		} finally {
			commRWLock.readLock().unlock();
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, " RELEASE on commRWLock.read in JReportEngine.getStreamEngine()");
			}
		}
	}
	private JetRptReport addReportEngine = null;

	/**
	 * Stopping is checked before setup, after engineProcess, and before the run starts; each check
	 * logs and returns without starting anything.
	 */
	protected void runReport(boolean isNewCommAdded) {
		try {
			if (JRLog.isTrace(4)) {
				long now = System.currentTimeMillis();
				JRLog.trace(4, name() + " runReport In JReportEngine!!! Begin at:" + new Timestamp(now) + " , singleThread is " + rptEngineEnv.isSingleThread());
			}
			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			addReportEngine = rptReport;
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + " *** the current report template in report enigne when runReport is: " + " rptReport =" + EngineTools.printObject(rptReport) + ", rptReport_Run =" + EngineTools.printObject(addReportEngine));
			}

			// Cleared so a single-thread run leaves no thread from an earlier run here.
			groupEngine = null;

			JetRptSystemVariable sysVar = getSystemVariable();
			sysVar.setUserName(getUserName());
			sysVar.setModifiedDate(getModifiedDate());

			engineProcess();

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + "\t***deal paramBuffer***" + "after refreshParamValuesUsingRptFilter() ..." + "parambuffer is: " + rptEngineEnv.getParameters());
			}
			subLinkProcessor = new SubLinkProcessor(rptEngineEnv.getParameters());
			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}

			String[] aNames = getReportViewCenter().getAllDataContainerNames();
			for (int i = 0; i < aNames.length; i++) {
				prepareQuery(aNames[i], false);
			}

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name() + ", before run... ");
			}
			if (isStopping()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new JRStopEngineException());
				}
				return;
			}
			// Single-thread mode runs on the caller's thread; otherwise a new thread named after
			// the caller and the report info runs it and is kept in threadList.
			if (rptEngineEnv.isSingleThread()) {
				run();
			} else {
				groupEngine = new Thread(this, Thread.currentThread().getName() + " " + getRptInfo());

				try {
					groupEngine.setPriority(threadPri);
				} catch (Throwable th) {
					if (JRLog.isError(3)) {
						JRLog.error(3, th);
					}
				}
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, name() + "\tJReportEngine set thread priority to self thread: " + threadPri);
				}
				groupEngine.start();
				if (threadList == null) {
					threadList = new java.util.ArrayList();
				}
				threadList.add(groupEngine);
			}
		}
		catch (Throwable e) {
			setErrorFlag();
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
			// The communicator is faulted so waiting consumers see the failure as well as the
			// listeners.
			if (getCommunicator() != null) {
				getCommunicator().fault(e);
			}
			if (listeners != null) {
				int n = listeners.size();
				for (int i = 0; i < n; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e, 1, "Failed to run report!");
				}
			}
		}
	}

	public void stopGroupQueryByRawDataQueryID(int iQueryID) {

	}
	public void prepareGroupQuery(IDataContainer rawGroup) throws JRScheduleException {

	}
}
