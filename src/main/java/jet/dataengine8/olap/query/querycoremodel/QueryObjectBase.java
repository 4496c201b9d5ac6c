/*
 * Adds to a named query object a reference to the transaction it is active in, kept as set and
 * null until then.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.QueryObject;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Base of the query objects of a cube view: a named object that remembers the transaction it is
 * active in.
 */
public abstract class QueryObjectBase extends NamedObjectSupport implements QueryObject {
	private QueryTransaction activeIn;

	protected QueryObjectBase(String qualifyName, String name) {
		super(qualifyName, name);
	}

	public void setActiveIn(QueryTransaction value) throws DSException {
		this.activeIn = value;
	}

	public QueryTransaction getActiveIn() throws DSException {
		return activeIn;
	}
}
