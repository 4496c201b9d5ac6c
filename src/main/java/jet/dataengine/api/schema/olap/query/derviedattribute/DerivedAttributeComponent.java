package jet.dataengine.api.schema.olap.query.derviedattribute;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * One part of a derived attribute: an attribute reference, a literal or another derived
 * attribute.
 */
public interface DerivedAttributeComponent extends NamedObject
{
}
