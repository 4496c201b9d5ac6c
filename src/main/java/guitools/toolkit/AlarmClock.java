/*
 * A callback with one method, clock, run when an interval passes.
 */
package guitools.toolkit;

/**
 * Told by an Hourmeter when its interval has passed.
 */
public interface AlarmClock {

	void clock();
}
