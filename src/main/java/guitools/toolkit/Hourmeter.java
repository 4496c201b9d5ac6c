/*
 * A thread that sleeps interval milliseconds and then calls alarmClock.clock(), once or repeatedly
 * when repeat is true. endLoop stops further rounds, and a sleep already under way ends without
 * firing; an interruption is logged and ends the thread.
 */
package guitools.toolkit;

import jet.log.JRLogger;

public class Hourmeter extends Thread {
	
	boolean loop;
	boolean stop;
	long interval;
	AlarmClock alarmClock;

	private static JRLogger LOG = JRLogger.getLogger(Hourmeter.class
			.getName());

	public Hourmeter(long interval, AlarmClock alarmClock) {
		this.interval = interval;
		this.alarmClock = alarmClock;
	}

	public Hourmeter(long interval, AlarmClock alarmClock, boolean repeat) {
		this.interval = interval;
		this.alarmClock = alarmClock;
		this.loop = repeat;
	}

	public boolean isAlived() {
		// False after endLoop even while the thread is still asleep.
		return !stop && super.isAlive();
	}

	public void run() {
		do {
			try {
				sleep(interval);
			} catch (InterruptedException e) {
				if (LOG.isErrorEnabled())
					LOG.error("", e);
				break;
			}
			if (!stop) {
				alarmClock.clock();
			}
		} while (loop);
	}

	public void endLoop() {
		stop = true;
		loop = false;
	}
}
