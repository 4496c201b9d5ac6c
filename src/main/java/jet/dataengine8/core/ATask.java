package jet.dataengine8.core;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JListenerContainer;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.dataservice.api.DataServiceConfig;
import jet.util.EngineErrorListener;

/**
 * Runs one engine task through a lifecycle: execute moves it from Created to Processing and runs
 * doTask on the calling thread or a new named thread. The outcome moves it to Success, Error or
 * Cancelled under a private lock and wakes waiters. addListener replays a finished state, so late
 * listeners still learn the outcome. getResult turns error, cancel or close into exceptions and
 * otherwise asks the subclass for the result; close stops a running task, clears listeners and
 * calls onClose.
 */
public abstract class ATask implements JListenerContainer, JCancelListener{
    
    /**
     * State numbers: 0 Created, 1 Ready, 2 Processing, 3 Success, 4 Cancelled, 5 Error, 6 Closed;
     * stateName is indexed by them, so an index outside 0..6 makes toString throw.
     */
    protected class TaskState{
		private volatile int stateIndex = 0;
    	final String [] stateName = new String[]{"Created", "Ready", "Processing", "Success", "Cancelled", "Error","Closed" };
    	
		public String toString(){
			return taskName + " |" + stateIndex + "|" + stateName[stateIndex];
		}
    	boolean isCreated(){
    		return stateIndex == 0;	
    	}

    	boolean isReady(){
    		return stateIndex == 1;
    	}

    	boolean isProcessing(){
    		return stateIndex == 2;
    	}

    	boolean isCanceled(){
    		return stateIndex == 4;
    	}

    	boolean isSuccess(){
    		return stateIndex == 3;
    	}

    	boolean isError(){
    		return stateIndex == 5;
    	}
    	
    	boolean isClosed(){
    		return stateIndex == 6;
    	}
    	
    	/**
    	 * stateIndex is volatile so checks made without the lock, such as the group-task branch of
    	 * getResult, see the latest value.
    	 */
    	void chageState(int stateIndex){
    		if(this.stateIndex != stateIndex){
        		this.stateIndex = stateIndex;
        	}
    	}
    }
	
	protected final DSLog log = DSLog.getDSLog(this.getClass().getName());
	
	protected final String taskName;
	
	protected volatile TaskState state = new TaskState();
	
	protected boolean isSingleThread;
	
    protected Thread thread = null;
    
    protected Vector errorListenerContainer;
    
	private final List listeners = new LinkedList();
	
	protected Throwable exception;

	/**
     * Private lock object used for synchronizing the task state instead of
     * <code>this</code>.
     */
	private Object lock = new Object();

	protected QueryEvent queryEvent;

	protected CancelEvent cancelEvent;

	protected ATask(String taskName, DataServiceConfig dataServiceConfig) {
		this.taskName = taskName;
		this.dataServiceConfig = dataServiceConfig;
	}
	
	public final void execute() throws DSException{
		// Only a Created task starts; a second call, or a call after cancel, returns quietly,
		// while a closed task throws from checkClose.
		synchronized (lock) {
			checkClose();
			if (!isCreated()) {
				return;
			}
			state.chageState(2); // Processing
			lock.notifyAll();
		}

		// In single-thread mode doTask runs before execute returns, so the outcome is already set
		// when it returns.
		if (isSingleThread) {
			runTask();
		} else {
			this.thread = new Thread(new Runnable() {
				public void run() {
					runTask();
				}
			});
			this.thread.setName(this.taskName);
			// -1 means no priority was set; a failure to set one is only logged, and the thread
			// still starts.
			if(this.threadPriority != -1){
				try {
					this.thread.setPriority(this.threadPriority);
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "Thread name in data engine:" +
							this.thread.getName() + " set prioriy as: " + this.threadPriority);
					}
				} catch (Throwable t) {
					if (log.isWarnEnabled()) {
						log.warn(1147, new Object[]{this.thread.getName()}, t);
					}
				}
			}
			this.thread.start();			
		}
	}
	
	private int threadPriority = -1;
	
	public void setThreadPriority(int priority) {
		this.threadPriority = priority;
	}
	
	private final void runTask() {
		try {
			try {
				doTask();
			}catch(JRStopEngineException t){}
			complete(new QueryEvent(this));
		} catch (Throwable t) {
			error(new QueryEvent(this, t));
		}
	}
	
	/**
	 * Completes only from Processing, so a task that was cancelled or closed while doTask ran
	 * keeps that state and sends no complete event.
	 */
	private final void complete(QueryEvent event) {
		synchronized (lock) {
			if (!this.isProcessing()) {
				return;
			}
			onComplete();
			state.chageState(3); // Success
			lock.notifyAll();
		}

		this.queryEvent = event;

		sendCompleteEvent();
	}
	
	protected final void dependTaskError(QueryEvent event) {
		try {
			// The current task stops its own work through onCancel, with the depended task's error
			// as the cancel source, but its state ends as Error, not Cancelled.
			this.onCancel(this.cancelEvent = new CancelEvent(event == null ? this : event.getError()));
		} catch (DSException e) {
			this.log.debug("when the depend task fail, cancel current task fail.", e);
		}
		
		error(event);
	}
	
	/**
	 * Unlike complete, this sets the Error state from any state, even after cancel or close.
	 */
	private final void error(QueryEvent event) {
		synchronized (lock) {
			this.exception = event.getError();
			onError(this.exception);
			state.chageState(5); // Error
			lock.notifyAll();
		}
		this.queryEvent = event;
		sendErrorEvent();
	}
	
	public final void cancel(CancelEvent event) throws DSException{

		synchronized (lock) {
			log.info("cancelQueryTask: taskState = " + this.state);
        	// A Created task goes straight to Cancelled without onCancel; a Processing task gets
        	// onCancel first; any other state is left alone and no event is sent.
        	if(!isCreated()) {
        		// What if the task is processing
        		if(!isProcessing()) {
        			return;
        		} else {
        			log.info("cancelQueryTask: onCancel begin");
        			onCancel(event);
        			log.info("cancelQueryTask: onCancel end");
        		}
        	}

        	state.chageState(4); // Cancelled
        	log.info("cancelQueryTask: taskState = " + this.state);
        		
			lock.notifyAll();
		}
                
		this.cancelEvent = event;
		this.queryEvent = new QueryEvent(this);
		sendCancelEvent();
	}
	
	protected abstract void doTask() throws DSException, JRStopEngineException; 
	
	protected void onComplete() {
		
	}
	
	protected void onError(Throwable t) {

	}
	
	protected void onCancel(CancelEvent event) throws DSException{
	}
    
    protected abstract void onClose() throws DSException;
	
	/**
	 * If the task has already ended, the listener is called at once, inside the listeners lock,
	 * with the stored event.
	 */
	public final void addListener(JQueryListener listener){
		synchronized (this.listeners) {
			
			this.listeners.add(listener);
			
			if (isError()) {
				listener.error(this.queryEvent);
			} else if (isSuccess()) {
				listener.complete(this.queryEvent);
			} else if(this.isCanceled()){
				listener.cancel(this.queryEvent);
			}
			
		}

	}
	
	public final void removeListener(JQueryListener listener){

		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}
    
	protected void sendErrorEvent() {
		synchronized (this.listeners) {

			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				JQueryListener listener = (JQueryListener) it.next();
				listener.error(this.queryEvent);
			}

			// Engine error listeners from the query options are told too, with the worker thread,
			// or the calling thread in single-thread mode.
			if (this.errorListenerContainer != null) {
				Thread currThread = this.thread == null ? Thread
						.currentThread() : this.thread;

				Throwable e = queryEvent.getError();
				for (Iterator it = this.errorListenerContainer.iterator(); it
						.hasNext();) {
					EngineErrorListener listener = (EngineErrorListener) it.next();
					listener.noteError(currThread, e, 1, "0");
				}

			}
		}
	}
	
	private int safeQueryId() {
		
		try {
			return this.getQueryId();
			
		} catch (DSException e) {
			assert(false):"not expect the exception " + e;
			
			return -1;
		}
	}
	
    protected abstract int getQueryId() throws DSException;
    
    protected abstract JQuery getQuery() throws DSException;
	
	protected void sendCompleteEvent() {
		synchronized (this.listeners) {

			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				JQueryListener listener = (JQueryListener) it.next();
				listener.complete(this.queryEvent);
			}
		}
	}
	
	protected void sendCancelEvent() {
		synchronized (this.listeners) {
			
			for (Iterator it = this.listeners.iterator(); it.hasNext();) {
				JQueryListener listener = (JQueryListener) it.next();
				listener.cancel(this.queryEvent);
			}
		}
	}
	
	public final Object getResult() throws DSException, JRStopEngineException{
				
	    /**
		 * Group query tasks return their result without holding the lock.
		 */
		if (!(this instanceof GroupQueryTask)) {
			// An error is wrapped as DSException 1085 with the cause's message, a cancel becomes
			// JRStopEngineException, and a closed task gives 1087.
			synchronized(this.lock){
				if (this.isError()) {
					throw this.exception == null ? new DSException(1085)
							: new DSException(1085, new Object[]{exception.getMessage()}, exception);
				} else if (this.isCanceled()) {
					throw new JRStopEngineException();
				} else if(this.isClosed()){
					throw new DSException(1087);// query已关闭，不可再取数
				}
				return this.getCrroectResult();
			}
		} else {
			if (this.isError()) {
				// A DSException with error key 38401 is rethrown unchanged instead of being
				// wrapped.
				if (this.exception instanceof DSException
						&& ((DSException) this.exception).getErrorKey() == 38401) {
					throw (DSException) this.exception;
				} else {
					throw this.exception == null ? new DSException(1085)
							: new DSException(1085, new Object[]{exception.getMessage()},
									exception);
				}
			} else if (this.isCanceled()) {
				throw new JRStopEngineException();
			} else if(this.isClosed()){
				throw new DSException(1087);// query已关闭，不可再取数
			}
			return this.getCrroectResult();
		}
	}
	
	protected abstract Object getCrroectResult() throws DSException, JRStopEngineException;
	
	public final boolean isCreated(){
    	return this.state.isCreated();
    }

	public final boolean isReady(){
    	return this.state.isReady();
    }

    public final boolean isProcessing(){
    	return this.state.isProcessing();
    }

    public final boolean isEnd(){
    	return isSuccess() || isCanceled() || isError();
    }
  
	public final boolean isSuccess(){
    	return this.state.isSuccess();
    }

	public final boolean isCanceled(){
		return this.state.isCanceled();
	}

    public final boolean isError(){
    	return this.state.isError();
    }
    
    public final boolean isClosed(){
    	return this.state.isClosed();
    }
        
    public final void close() throws DSException{
    	if(JRLog.isTrace(6)){
    		log.externalDebug(1021, new Object[]{this.taskName, "["+this.hashCode()+"]"});
    	}
		// A running task is stopped through onCancel but marked Closed, not Cancelled; listeners
		// are cleared without a cancel event, and onClose runs outside the lock.
		synchronized (lock) {
			if (this.isClosed()) {
				return;
			}
			if (this.isProcessing()) {
				this.onCancel(new CancelEvent(this));
			}
			state.chageState(6); // Closed
			lock.notifyAll();

		}
		synchronized (listeners) {
			listeners.clear();
		}
    	onClose();
    }

    protected void checkClose() throws DSException{
		if (this.isClosed()) {
			throw new DSException(1090);// query已关闭，不可再取数
		}
	}
	
	public Thread[] getThreadList() {
		if (this.thread == null) {
			return new Thread[0];
		}
		return new Thread[]{this.thread};
	}
	
	public Throwable getError(){
		synchronized(lock){
			// Blocks while Processing; complete, error, cancel and close each call notifyAll after
			// changing state. Returns null if interrupted, and returns at once for a task still
			// Created.
			while(isProcessing()){
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return null; 	
				}
			}			
			return exception;
		}
	}


	protected DataServiceConfig dataServiceConfig;
}
