/*
 * Defines the manager that would own a connection, a collection of query transactions and a
 * current transaction, and drive begin, prepare, commit and rollback on it. Every one of those
 * operations throws UnsupportedOperationException here, and the class declares no fields. So a
 * call sequence such as beginRootTransaction, then prepareCurrentTransaction, then
 * commitCurrentTransaction fails at its first step. Naming support comes from NamedObjectSupport.
 */
package jet.dataengine8.olap.query.querytransaction;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;
import jet.dataengine.api.schema.olap.resource.Connection;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Implements QueryTransactionManager on top of NamedObjectSupport, with no state beyond what that
 * base class holds.
 */
public class QueryTransactionManagerImpl extends NamedObjectSupport implements QueryTransactionManager {

	/**
	 * Only runs the base constructor, so no connection or transaction is set up when the object is
	 * created.
	 */
	public QueryTransactionManagerImpl() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #setConnection(jet.dataengine.api.schema.olap.resource.Connection)
	 */
	public void setConnection(Connection connection) throws DSException {
		// The connection is never stored, so getConnection can't return it later; the exception is
		// unchecked and is not a DSException.
		throw new UnsupportedOperationException();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #getConnection()
	 */
	public Connection getConnection() throws DSException {
		// Has no connection to hand back, not even null.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #setQueryTransaction(java.util.Collection)
	 */
	public void setQueryTransaction(Collection queryTransaction) throws DSException {
		// The given collection is neither copied nor kept.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #getQueryTransaction()
	 */
	public Collection getQueryTransaction() throws DSException {
		// Returns nothing, so code that looks for registered transactions gets the exception
		// instead of an empty collection.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #removeQueryTransaction(jet.dataengine.api.schema.olap.query.querytransaction
	 * .QueryTransaction)
	 */
	public void removeQueryTransaction(QueryTransaction queryTransaction) throws DSException {
		// Removing throws whether or not the transaction was ever added, because no collection is
		// kept.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #setCurrentTransaction(jet.dataengine.api.schema.olap.query.
	 * querytransaction.QueryTransaction)
	 */
	public void setCurrentTransaction(QueryTransaction currentTransaction) throws DSException {
		// There is no current-transaction field, so the prepare, commit and rollback calls below
		// have nothing to act on.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #getCurrentTransaction()
	 */
	public QueryTransaction getCurrentTransaction() throws DSException {
		// Gives no current transaction back, not even null.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #beginRootTransaction()
	 */
	public QueryTransaction beginRootTransaction() throws DSException {
		// No root transaction is created, so no QueryTransaction instance ever comes from this
		// manager.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #beginChildSubTransaction()
	 */
	public QueryTransaction beginChildSubTransaction() throws DSException {
		// A child needs a current transaction to hang from; this throws before any such check.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #prepareCurrentTransaction()
	 */
	public void prepareCurrentTransaction() throws DSException {
		// The first step of the two-phase end of a transaction; it throws before doing any work.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #commitCurrentTransaction()
	 */
	public void commitCurrentTransaction() throws DSException {
		// Nothing is committed; the caller gets the unchecked exception, not a DSException.
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager
	 * #rollbackCurrentTransaction()
	 */
	public void rollbackCurrentTransaction() throws DSException {
		// Nothing is rolled back, so a caller that runs this in an error path gets a second
		// exception.
		throw new UnsupportedOperationException();
	}

}
