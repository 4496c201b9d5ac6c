/*
 * Lets an object record and report the query transaction it is active in.
 */
package jet.dataengine.api.schema.olap.query.querytransaction;

import jet.dataengine.api.DSException;

public interface TransactionalObject {
	void setActiveIn(QueryTransaction value) throws DSException;
	QueryTransaction getActiveIn() throws DSException;
}
