/*
 * Declares a dimension view as an ordinate that can create the step manager holding its steps.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

/**
 * The view of one dimension on an edge of a cube view; the steps of its step manager select and
 * order its members.
 */
public interface DimensionView extends Ordinate
{
	public DimensionStepManager createDimensionStepManager() throws DSException;
}
