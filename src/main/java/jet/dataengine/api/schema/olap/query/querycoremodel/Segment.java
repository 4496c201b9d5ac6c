/*
 * A named object that exposes an edge view through getEdgeView.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

public interface Segment extends NamedObject
{
  EdgeView getEdgeView() throws DSException;
}
