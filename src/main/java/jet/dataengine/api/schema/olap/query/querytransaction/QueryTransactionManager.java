/*
 * Declares the named manager of query transactions, which keeps the connection it works over
 * through a setter and a getter.
 */
package jet.dataengine.api.schema.olap.query.querytransaction;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.resource.Connection;

/**
 * Begins, commits and rolls back the query transactions of a cube view.
 */
public interface QueryTransactionManager extends NamedObject {

	void setConnection(Connection connection) throws DSException;

	Connection getConnection() throws DSException;
}
