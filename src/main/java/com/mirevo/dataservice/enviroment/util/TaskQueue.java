/*
 * Hands tasks from producer threads to consumer threads through one object monitor. A count of
 * producers decides when a waiting consumer gives up.
 */
package com.mirevo.dataservice.enviroment.util;

import java.util.LinkedList;

/**
 * A blocking first-in first-out queue between producers and consumers. A
 * producer registers with addProducer and leaves with stopProduce; once no
 * producer is left and the queue is empty, consume returns null instead of
 * waiting.
 */
public class TaskQueue {
	private final LinkedList tasks = new LinkedList();
	/**
	 * A consumer that starts before any addProducer call gets null at once, so producers must
	 * register before consumers begin.
	 */
	private int producers = 0;

	public synchronized void addProducer() {
		++producers;
	}

	/**
	 * Wakes the consumers, which end once the queue is empty and no producer is
	 * left.
	 */
	public synchronized void stopProduce() {
		if (producers > 0) {
			--producers;
		}
		notifyAll();
	}

	public synchronized void produce(Object task) {
		tasks.addLast(task);
		// notify wakes a single waiting consumer, which is enough for the one task just added.
		notify();
	}

	/**
	 * Takes the oldest task, waiting for one while a producer is left.
	 * 
	 * @return the task, or null when none will come
	 */
	public synchronized Object consume() throws InterruptedException {
		// This is a loop, not an if, because a woken consumer may find that another consumer has
		// already taken the task.
		while (tasks.isEmpty()) {
			if (producers == 0) {
				return null;
			}
			wait();
		}
		return tasks.removeFirst();
	}

	/**
	 * Drops the tasks not taken yet.
	 */
	public synchronized void clear() {
		tasks.clear();
	}

	public synchronized int size() {
		return tasks.size();
	}
}
