package com.mirevo.dataservice.enviroment;

import com.mirevo.dataservice.enviroment.util.TaskQueue;

import java.util.Iterator;
import java.util.LinkedList;

public class ThreadPool {

	private final int STATE_CREATED = 0;
	private final int STATE_RUNNING = 1;
	private final int STATE_STOPPING = 2;
	private final int STATE_STOPPED = 3;

	private int state = STATE_CREATED;
	private int maxThreads;
	private final TaskQueue taskQueue = new TaskQueue();
	private final LinkedList workers = new LinkedList();

	private int waitingCount = 0;
	private final Object resourceLock = new Object();

	/**
	 * Construct a thread pool with the specified max number of threads.
	 * 
	 * @param maxThreads the max number of threads
	 */
	public ThreadPool(int maxThreads) {
		if (maxThreads < 1) {
			throw new IllegalArgumentException();
		}
		this.maxThreads = maxThreads;

		taskQueue.addProducer();
		for (int i = 0; i < maxThreads; ++i) {
			addWorker();
		}

		this.state = STATE_RUNNING;
	}

	/**
	 * Set the max number of threads.
	 * 
	 * @param maxThreads the max number of threads to set.
	 */
	public synchronized void setMaxNumOfThreads(int maxThreads) {
		if (maxThreads < 1) {
			throw new IllegalArgumentException();
		}
		checkState(STATE_RUNNING);

		// Lowering the max stops no thread at once. Surplus workers leave one at a time through
		// retireWorker after their next task.
		this.maxThreads = maxThreads;
	}

	/**
	 * 
	 * @return the max number of threads.
	 */
	public synchronized int getMaxNumOfThreads() {
		checkState(STATE_RUNNING);

		return maxThreads;
	}

	/**
	 * 
	 * @return current number of threads.
	 */
	public synchronized int getCurrentNumOfThreads() {
		return workers.size();
	}

	/**
	 * Queue a task for execution by a worker thread, adding workers
	 * up to the max number of threads if needed.
	 * 
	 * @param task the task to execute
	 */
	public synchronized void execute(TaskWork task) {
		checkState(STATE_RUNNING);

		// Refills the pool up to the max, for example after workers retired or after
		// setMaxNumOfThreads raised the max from 2 to 4.
		if (workers.size() < maxThreads) {
			for (int i = workers.size(); i < maxThreads; ++i) {
				addWorker();
			}
		}

		taskQueue.produce(task);
	}

	public synchronized void interruptAll() {
		checkState(STATE_RUNNING);

		this.state = STATE_STOPPING;

		taskQueue.stopProduce();
		for (Iterator it = workers.iterator(); it.hasNext();) {
			Worker worker = (Worker) it.next();
			worker.running = false;
			// The interrupt frees a worker blocked in consume or on resourceLock, and with running
			// false it then leaves the loop.
			worker.interrupt();
		}
		// Tasks still queued are dropped without running.
		taskQueue.clear();
		this.state = STATE_STOPPED;
	}

	/**
	 * Wait for all workers to be retired and then go shutdown.
	 */
	public synchronized void shutdown() throws InterruptedException {
		checkState(STATE_RUNNING);

		this.state = STATE_STOPPING;
		// A max of zero makes retireWorker remove every worker, which is what lets the wait loop
		// below end.
		this.maxThreads = 0;

		for (Iterator it = workers.iterator(); it.hasNext();) {
			((Worker) it.next()).running = false;
		}
		synchronized (resourceLock) {
			resourceLock.notifyAll();
		}
		taskQueue.stopProduce();

		while (!workers.isEmpty()) {
			wait();
		}
		this.state = STATE_STOPPED;
	}

	/**
	 * Every public change requires RUNNING, so only one call to interruptAll or shutdown succeeds,
	 * and later calls throw IllegalStateException.
	 */
	private void checkState(int state) {
		if (this.state != state) {
			throw new IllegalStateException();
		}
	}

	private void addWorker() {
		Worker worker = new Worker();
		workers.add(worker);
		worker.start();
	}

	private synchronized boolean retireWorker(Worker worker) {
		boolean shouldRetire = workers.size() > maxThreads;
		if (shouldRetire) {
			workers.remove(worker);
		}
		// Notifies even when not retiring, so shutdown re-checks the worker list after every task.
		notify();
		return shouldRetire;
	}

	private class Worker extends Thread {
		volatile boolean running = false;

		public void run() {
			running = true;
			while (running) {
				try {
					final TaskWork taskWork = (TaskWork) taskQueue.consume();
					if (taskWork == null || !running) {
						break;
					}
					synchronized (resourceLock) {
						// Counts workers parked for resources, so the finally block notifies only
						// when one is waiting.
						++waitingCount;
						while (running && !taskWork.haveEnoughResource()) {
							resourceLock.wait();
						}
						--waitingCount;
					}
					if (!running) {
						break;
					}
					taskWork.run();
					taskWork.processException();
				} catch (InterruptedException ex) {// If this thread was
													// interrupted by
													// another thread, do
													// nothing and keep
													// working
												
				} catch (RuntimeException ex) { // If a task caused an exception,
												// ignore it and keep working
										
				} finally {
					// Wake a worker waiting for resources, then retire this
					// worker if the pool has more than the max number of threads.
					synchronized (resourceLock) {
						if (waitingCount > 0) {
							resourceLock.notify();
						}
					}
					if (retireWorker(this)) {
						break;
					}
				}
				
			}

		}
	}

}
