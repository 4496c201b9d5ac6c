/*
 * Uses message id 1, which BLException shifts to 100001, with the clashing name as its only
 * parameter.
 */
package jet.universe.businesslogic;

public class BLDupleNameException extends BLException {

	public BLDupleNameException(String name) {
		super(1, new String[] {name});
	}

}
