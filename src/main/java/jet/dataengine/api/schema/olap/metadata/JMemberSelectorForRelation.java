package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

/**
 * This interface represents a relation and it belongs to a cube AxisAspect.
 *
 */
public interface JMemberSelectorForRelation extends JMemberSelector {
	
	/** 
	 * Set the SelectorCondition for this RelationBasedSelector.
	 * @param aCondition a SelectorConditionImpl object
	 * @exception DSException  runtime exception
	 *
	 * @see #getSelectorCondition()
	 */
    void setSelectorCondition( Object aCondition ) throws DSException;

	/** 
	 * Get the SelectorCondition for this RelationBasedSelector.
	 * @return  a SelectorConditionImpl object for this RelationBasedSelector
	 * @exception DSException  runtime exception
	 *
	 * @see #setSelectorCondition(Object)
	 */
    Object getSelectorCondition() throws DSException;
}
