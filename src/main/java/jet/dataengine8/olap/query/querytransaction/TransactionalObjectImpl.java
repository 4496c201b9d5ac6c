/*
 * Defines the object that records which query transaction it is active in. Both the setter and the
 * getter throw UnsupportedOperationException, and no field holds the transaction. So a value
 * passed to setActiveIn can never be read back through getActiveIn.
 */
package jet.dataengine8.olap.query.querytransaction;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.dataengine.api.schema.olap.query.querytransaction.TransactionalObject;

public class TransactionalObjectImpl implements TransactionalObject {

	public TransactionalObjectImpl() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.TransactionalObject
	 * #setActiveIn(jet.dataengine.api.schema.olap.query.querytransaction.
	 * QueryTransaction)
	 */
	public void setActiveIn(QueryTransaction activeQueryTransaction) throws DSException {
		// The argument is ignored, so null and real transactions give the same unchecked
		// exception.
		throw new UnsupportedOperationException();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.TransactionalObject
	 * #getActiveIn()
	 */
	public QueryTransaction getActiveIn() throws DSException {
		throw new UnsupportedOperationException();
	}

}
