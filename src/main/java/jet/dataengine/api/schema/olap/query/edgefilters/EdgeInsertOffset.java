package jet.dataengine.api.schema.olap.query.edgefilters;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * An edge insert ordinate filter is a filter on the columns on the ordinate.
 * <p>
 * The <code>EdgeInsertOffset</code> represents the number of columns you can
 * insert. An offset cannot be specified.
 */

public interface EdgeInsertOffset extends NamedObject
{

}
