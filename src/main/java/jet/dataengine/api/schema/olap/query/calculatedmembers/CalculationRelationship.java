package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The precedence of one calculated member over another.
 */
public interface CalculationRelationship extends NamedObject
{
}
