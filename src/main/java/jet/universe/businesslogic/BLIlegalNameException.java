/*
 * Passes the caller's message id and parameters unchanged to BLException, which applies the
 * offset.
 */
package jet.universe.businesslogic;

public class BLIlegalNameException extends BLException {

	public BLIlegalNameException(int msgid, Object[] params) {
		super(msgid, params);
	}

}
