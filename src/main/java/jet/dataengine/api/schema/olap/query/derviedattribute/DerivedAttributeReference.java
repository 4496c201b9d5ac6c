/*
 * Declares a named reference to a derived attribute; its only added query gives the dimension view
 * that owns it.
 */
package jet.dataengine.api.schema.olap.query.derviedattribute;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;

/**
 * A reference to a derived attribute.
 */
public interface DerivedAttributeReference extends NamedObject {

	DimensionView getOwner() throws DSException;
}
