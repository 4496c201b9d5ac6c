package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * Where a dimension filter puts the members it selects.
 */
public interface DimensionInsertOffset extends NamedObject
{
}
