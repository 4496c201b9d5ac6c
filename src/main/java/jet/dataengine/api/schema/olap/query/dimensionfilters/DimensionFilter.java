package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;

/**
 * A dimension step that keeps only some members of a dimension view.
 */
public interface DimensionFilter extends DimensionStep {
}
