/*
 * A named object whose getOwner returns a dimension view.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

public interface SelectedObject extends NamedObject

{
  DimensionView getOwner() throws DSException;
}
