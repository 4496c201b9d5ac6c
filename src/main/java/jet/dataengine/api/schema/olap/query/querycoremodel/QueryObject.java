/*
 * Marks query objects that are both named and tied to a query transaction.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.schema.olap.query.querytransaction.TransactionalObject;

public interface QueryObject extends TransactionalObject, NamedObject
{ }
