/*
 * Declares named query transactions linked into a chain: each can hold one child and one parent,
 * set and read through matching accessors.
 */
package jet.dataengine.api.schema.olap.query.querytransaction;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import jet.dataengine.api.DSException;

/**
 * A transaction over the query objects of a cube view: the changes made in it are kept or undone together.
 */
public interface QueryTransaction extends NamedObject {

	void setChild(QueryTransaction childQueryTransaction) throws DSException;

	QueryTransaction getChild() throws DSException;

	void setParent(QueryTransaction parentQueryTransaction) throws DSException;

	QueryTransaction getParent() throws DSException;
}
