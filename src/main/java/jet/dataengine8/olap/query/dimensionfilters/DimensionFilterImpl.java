/*
 * Supplies shared state for concrete dimension filters: an owning step manager, which is null
 * until set, and a set action that starts as INITIAL. Both are plain fields with getters and
 * setters. The insert-offset and compound-step accessors, including createDimensionInsertOffset,
 * always throw UnsupportedOperationException unless a subclass overrides them.
 */
package jet.dataengine8.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionInsertOffsetType;
import jet.dataengine.api.schema.olap.enumerations.SetActionType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.DimensionFilter;
import jet.dataengine.api.schema.olap.query.dimensionfilters.DimensionInsertOffset;
import jet.dataengine.api.schema.olap.query.querycoremodel.CompoundDimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 *
 * <p>Dimension filter object implementation.</p>
 * <p>This class is used as the base class of dimension filter
 * implementations such as MemberListFilterImpl.</p>
 * @see jet.dataengine.api.schema.olap.query.dimensionfilters.DimensionFilter
 *
 */

public abstract class DimensionFilterImpl extends NamedObjectSupport implements DimensionFilter {

    /**
     * Protected so subclasses can read the owner directly; setDimensionStepManager replaces it
     * without notifying either the old or the new manager.
     */
    protected DimensionStepManager owner = null;
    /**
     * Every new filter starts with INITIAL until setSetAction changes it.
     */
    protected SetActionType actionType = SetActionType.INITIAL;
    
    /**
     * Takes no arguments and sets nothing beyond the field initialisers, so the owner has to be
     * attached afterwards through setDimensionStepManager.
     */
    public DimensionFilterImpl(){    
    }
    
    public SetActionType getSetAction() throws DSException {
        return actionType;
    }

    public void setSetAction(SetActionType newValue) throws DSException {
        actionType = newValue;
    }

    public DimensionInsertOffset getDimensionInsertOffset() throws DSException {
      throw new UnsupportedOperationException();
    }

    public void setDimensionInsertOffset(DimensionInsertOffset insertOffset) throws DSException {
      throw new UnsupportedOperationException();
    }

    public DimensionInsertOffset createDimensionInsertOffset(DimensionInsertOffsetType dios) throws DSException {
      throw new UnsupportedOperationException();
    }

    public DimensionStepManager getDimensionStepManager() throws DSException {
        return owner;
    }

    public void setDimensionStepManager( DimensionStepManager owner ) throws DSException {
        this.owner = owner;
    }

    public CompoundDimensionStep getCompoundDimensionStep() throws DSException {
      throw new UnsupportedOperationException();
    }

    public void setCompoundDimensionStep(CompoundDimensionStep compoundDimensionStep) throws DSException {
      throw new UnsupportedOperationException();
    }
}
