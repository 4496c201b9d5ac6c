/*
 * Declares the named holder of a dimension view's steps; it creates a new step of a given step
 * type.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;

/**
 * Keeps the steps of a dimension view, which are executed one after another.
 */
public interface DimensionStepManager extends NamedObject
{
	public DimensionStep createDimensionStep(DimensionStepType type) throws DSException;
}
