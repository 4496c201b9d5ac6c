/*
 * Callback receiving a thread and the error raised in it.
 */
package jet.util;

public interface ThreadErrorListener {
	public void ThreadException(Thread th, Throwable error);
}
