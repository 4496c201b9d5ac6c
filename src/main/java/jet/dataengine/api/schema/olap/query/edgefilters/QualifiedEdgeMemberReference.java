/*
 * Declares a named reference to an edge member that is tied to a suppress-ordinate member filter
 * as its owner, set and read back through a pair of accessors.
 */
package jet.dataengine.api.schema.olap.query.edgefilters;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import jet.dataengine.api.DSException;

/**
 * A reference to one member of an edge, qualified by the members of its dimension views.
 */
public interface QualifiedEdgeMemberReference extends NamedObject {

	void setOwner(SuppressOrdinateMemberFilter owner) throws DSException;

	SuppressOrdinateMemberFilter getOwner() throws DSException;
}
