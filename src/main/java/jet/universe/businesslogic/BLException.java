/*
 * Base for business-logic errors; every message id is shifted by 100000 before reaching
 * JRException, so id 5 becomes 100005.
 */
package jet.universe.businesslogic;

import jet.JRException;

public class BLException extends JRException {

	private static final long serialVersionUID = 8619276736921183561L;

	public BLException(int msgid, Object[] params) {
		super(100000 + msgid, params, null);		
	}

	public BLException(int msgid) {
		this(msgid, null);
	}

}
