/*
 * Defines the query transaction type for the OLAP query layer: elements, parent and child links,
 * and the owning manager. Every operation here throws UnsupportedOperationException right away,
 * and the class declares no fields of its own. Any name or identity it has comes from
 * NamedObjectSupport. No call order is needed, since no call changes state.
 */
package jet.dataengine8.olap.query.querytransaction;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;
import jet.dataengine.api.schema.olap.query.querytransaction.TransactionalObject;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Gets its naming support from NamedObjectSupport. None of its QueryTransaction methods reads or
 * writes any state.
 */
public class QueryTransactionImpl extends NamedObjectSupport implements QueryTransaction {

	/**
	 * Only runs the NamedObjectSupport no-argument constructor, so a new instance holds no
	 * elements, no links and no manager.
	 */
	public QueryTransactionImpl() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction
	 * #setTransactionElements(java.util.Collection)
	 */
	public void setTransactionElements(Collection transactionElements) throws DSException {
		// UnsupportedOperationException is unchecked, so it passes through callers that catch only
		// the declared DSException. The given collection is never read or kept.
		throw new UnsupportedOperationException();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction
	 * #getTransactionElements()
	 */
	public Collection getTransactionElements() throws DSException {
		// Returns no collection at all, not even an empty one; callers that iterate the result get
		// the exception first.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction
	 * #addTransactionElements
	 * (jet.dataengine.api.schema.olap.query.querytransaction
	 * .TransactionalObject)
	 */
	public void addTransactionElements(TransactionalObject transactionElement) throws DSException {
		// The element argument is ignored, so a null or a duplicate gives the same exception as
		// any other value.
		throw new UnsupportedOperationException();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction
	 * #removeTransactionElements
	 * (jet.dataengine.api.schema.olap.query.querytransaction
	 * .TransactionalObject)
	 */
	public void removeTransactionElements(TransactionalObject transactionElement) throws DSException {
		// Since adding always throws, there is never an element here to remove.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction
	 * #setChild(jet.dataengine.api.schema.olap.query.querytransaction.
	 * QueryTransaction)
	 */
	public void setChild(QueryTransaction childQueryTransaction) throws DSException {
		// Parent and child links are never stored, so no chain of nested transactions can be built
		// from this class.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction
	 * #getChild()
	 */
	public QueryTransaction getChild() throws DSException {
		// Gives no link back, not even null, so walking down a transaction chain stops here with
		// the exception.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction
	 * #setParent(jet.dataengine.api.schema.olap.query.querytransaction.
	 * QueryTransaction)
	 */
	public void setParent(QueryTransaction parentQueryTransaction) throws DSException {
		// The parent argument is dropped before any use, so a null parent and a real one behave
		// the same.
		throw new UnsupportedOperationException();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction
	 * #getParent()
	 */
	public QueryTransaction getParent() throws DSException {
		// Has no parent to return, for the same reason that setParent keeps nothing.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction
	 * #getTransactionManager()
	 */
	public QueryTransactionManager getTransactionManager() throws DSException {
		// No manager is ever linked to this transaction, so callers can't reach the manager from
		// here.
		throw new UnsupportedOperationException();
	}

}
