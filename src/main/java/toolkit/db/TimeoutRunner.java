package toolkit.db;

import jet.dataengine.util.DSLog;

/**
 * This class wraps a runnable and runs it with a time out specified
 */
public class TimeoutRunner
{
	private int timeout;
	private Runnable task = null;
	
	public TimeoutRunner(Runnable task, int timeout)
	{
		this.task = task;
		this.timeout = timeout;
	}
	
	/**
	 * With a positive timeout the task runs on a new thread. The caller waits up to timeout
	 * milliseconds or until doNotify is called. With a timeout of zero or less, the task runs on
	 * the calling thread.
	 */
	public synchronized void go() 
	{
		if(task != null)
		{
			if(timeout > 0)
			{
				Thread workerThread = new Thread(task);
				workerThread.start();
				try
				{
					wait(timeout);
				}
				catch (InterruptedException e)
				{
					 DSLog.getDSLog(getClass().getName()).debug( e.getMessage());
				}
				try
				{				
					if (workerThread.isAlive()) 
					{
						// the task still holds its resources after the timeout, so force it to end
						workerThread.stop();
					}
				}		  	
				catch(Throwable e)
				{
					 DSLog.getDSLog(getClass().getName()).debug( e.getMessage());
				}
			}
			else
			{
				task.run();
			}
		}
	}
   
	/**
	 * This wakes a waiting go() early. With no timeout nothing waits, so nothing is notified.
	 */
	public synchronized void doNotify()
	{
		if (timeout > 0)
			notifyAll();
	}

}
