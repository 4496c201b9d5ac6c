package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * An operator that calculates a member of an ordinate from its inputs.
 */
public interface OrdinateOperator extends NamedObject
{
}
