/*
 * TextHolder subclass whose getExpandWidth always returns zero width.
 */
package jet.textobj;


public class CharsHolder extends TextHolder {
	public int getExpandWidth() {
		return 0;
	}
}
