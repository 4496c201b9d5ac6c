/*
 * Runnable subclass of Crack whose run method does nothing.
 */
package jet.textobj;


class Caret extends Crack implements Runnable {

	public void run() {
	}
}
