package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

/**
 * This interface allows a user to provide multiple
 * <code>DimensionStepManager</code> instances so that they are executed one
 * after another, in succession.
 *
 * @see jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager
 * @see jet.dataengine.api.schema.olap.query.querycoremodel.CompoundDimensionStep
 */
public interface DimensionStep extends NamedObject
{

	/**
	 * A step links back to a DimensionStepManager and to an enclosing CompoundDimensionStep, which
	 * lets it reach its owners.
	 */
	DimensionStepManager getDimensionStepManager() throws DSException;

	void setDimensionStepManager(DimensionStepManager dimensionStepManager) throws DSException;

	CompoundDimensionStep getCompoundDimensionStep() throws DSException;

	void setCompoundDimensionStep(CompoundDimensionStep compoundDimensionStep) throws DSException;
}
