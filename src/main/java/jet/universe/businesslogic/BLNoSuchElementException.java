/*
 * Uses message id 6 after offset? no, id 5 (100005), with the missing name as its only parameter.
 */
package jet.universe.businesslogic;

public class BLNoSuchElementException extends BLException {

	public BLNoSuchElementException(String name) {
		super(5, new String[] {name});
	}

}
