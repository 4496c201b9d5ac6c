/*
 * Uses message id 6 (100006), reporting the type number as a string parameter.
 */
package jet.universe.businesslogic;

public class BLNoSuchElementTypeException extends BLException {

	public BLNoSuchElementTypeException(int type) {
		super(6, new String[] {"" + type});
	}

}
