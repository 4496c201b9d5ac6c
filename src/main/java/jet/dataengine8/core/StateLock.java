/*
 * Coordinates a producer and consumers of a shared result through a state field guarded by a
 * private monitor. A producer calls tryLock4procduce, builds or merges the result, then produced;
 * consumers call trylock4consume or trylock4getValueList, read, then consumed. Each transition
 * calls notifyAll so waiters re-check the state in their loops.
 */
package jet.dataengine8.core;

import java.util.HashSet;

import jet.dataengine.api.DSException;

/**
 *  Coordinates the producing and consuming threads of a shared result.
 */
public class StateLock
{
	public static final int INITIAL = 1;
	public static final int CONSUMED = 2;
	public static final int CONSUMING = 3;
	public static final int PRODUCED = 4;
	public static final int PRODUCING = 5;
	public static final int CLOSED = 6;
	
	public static final int ERROR = 0;
	
	public static final int STARTNEW = 21;
	public static final int MERGELASTRESULT = 22;
	public static final int ABANDON = 23;
	public static final int CANCELANDREEXECUTE = 24;
	
	private Object lock = new Object();
	public int state = INITIAL;
	//consumer threads waiting for a result; once there are threadLimit of them while producing, the producer is cancelled and re-executed
	private HashSet consumerThreads = new HashSet();
	private int threadLimit = 3;
	Thread forceBreakThread;
	private Throwable error;
	public void setError(Throwable error)
	{
		synchronized(lock)
		{
			this.state = ERROR;
			this.error = error;
			lock.notifyAll();
		}
	}
	
	public void close()
	{
		synchronized(lock)
		{
			this.state = CLOSED;
			lock.notifyAll();
		}
	}
	/**
	 * Readers currently active; the state becomes CONSUMED only when this drops to zero.
	 */
	int consumerCount = 0;
	/**
	 * Waits through INITIAL, PRODUCING, ERROR and CLOSED, joining readers once a result exists;
	 * unlike trylock4consume it never throws on ERROR or CLOSED.
	 */
	public void trylock4getValueList() throws DSException
	{
		while(true){
			synchronized(lock)
			{
				switch(state)
				{
					case PRODUCED:
						state = CONSUMING;
						consumerCount ++;
						lock.notifyAll();
						return;
					case CONSUMED:
					case CONSUMING:
						state = CONSUMING;
						consumerCount ++;
						return;
					default:
						try
						{
							lock.wait();
						}
						catch (InterruptedException e)
						{
							throw new DSException(0, new Object[]{"Waiting thread bigger than  " + threadLimit});
						}
						break;
				}
			}
		}
	}
	
	public void trylock4consume() throws DSException
	{
		while(true){
			synchronized(lock)
			{
				switch(state)
				{
					// Carries the last recorded error, which is null if the lock was closed
					// without setError.
					case ERROR:
					case CLOSED:
						consumerThreads.remove(Thread.currentThread());
						throw new DSException(0, error);
					case INITIAL:
						state = CONSUMING;
						consumerCount ++;
						return;
					case CONSUMED:
					case PRODUCED:
						consumerThreads.remove(Thread.currentThread());
						state = CONSUMING;
						consumerCount ++;
						lock.notifyAll();
						return;
					case PRODUCING:
					case CONSUMING:
						// These registered waiters are what tryLock4procduce counts against
						// threadLimit.
						consumerThreads.add(Thread.currentThread());
						try
						{
							lock.wait();
						}
						catch (InterruptedException e)
						{
							throw new DSException(0, new Object[]{"Waiting thread bigger than  " + threadLimit});
						}
						break;
				}
			}
		}
	}
	
	public int tryLock4procduce()
	{
		synchronized(lock)
		{
			while(true)
			{
				switch(state)
				{
					case PRODUCED:
						state = PRODUCING;
						return MERGELASTRESULT;
					// The monitor is held throughout the loop except while waiting, so the
					// producer waits until the last reader calls consumed.
					case CONSUMING:
						try
						{
							lock.wait();
						}
						catch (InterruptedException e)
						{
							return ABANDON;
						}
						break;
					case ERROR:
					case CONSUMED:
						state = PRODUCING;
						return STARTNEW;
					case INITIAL:
					case CLOSED:
						return ABANDON;
					// With 3 waiting consumers and a limit of 3, the caller takes over: ERROR
					// makes the waiting consumers throw, and forceBreakThread makes produced
					// ignore the cancelled producer. With 2 waiting, the caller abandons.
					case PRODUCING:
						//too many consumers are waiting: cancel the running producer and re-execute
						if(consumerThreads.size() < threadLimit) return ABANDON;
						else
						{
							state = ERROR;
							forceBreakThread = Thread.currentThread();
							lock.notifyAll();
							return CANCELANDREEXECUTE;
						}
				}
			}
		}
	}
	
	public void consumed()
	{
		synchronized(lock)
		{
			consumerCount --;
			if(state == CONSUMING && consumerCount == 0)
			{
				state = CONSUMED;
				lock.notifyAll();
			}
		}
	}
	
	public void produced()
	{
		synchronized(lock)
		{
			// While a forced break is pending, only the thread that forced it may publish.
			if(forceBreakThread == null || Thread.currentThread() == forceBreakThread)
			{
				forceBreakThread = null;
				state = PRODUCED;
				lock.notifyAll();
			}
		}
	}
}
