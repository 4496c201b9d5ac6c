package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;

/**
 * Combines multiple <code>DimensionStep</code> instances together.
 * <p>
 * The sort order is the concatenation of multiple <code>DimensionSteps</code>s
 * that execute from beginning to end.
 *
 * @see jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep
 */
public interface CompoundDimensionStep extends DimensionStep
{

	/**
	 * The raw list holds the steps in execution order, first to last. The Before and After
	 * creators place a new step relative to an anchor step.
	 */
	public List getDimensionStep() throws DSException;

	public DimensionStep createDimensionStep(DimensionStepType dimensionStepType) throws DSException;

	public DimensionStep createDimensionStepBefore(DimensionStepType type, DimensionStep anchor) throws DSException;

	public DimensionStep createDimensionStepAfter(DimensionStepType type, DimensionStep anchor) throws DSException;
}
