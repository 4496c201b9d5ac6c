/*
 * An edge insert offset expressed as a tuple, which is stored with setTuple and read with
 * getTuple.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.edgefilters.EdgeInsertOffset;

public interface TupleInsertOffset extends EdgeInsertOffset {

	void setTuple(Tuple value) throws DSException;
	Tuple getTuple() throws DSException;
}
