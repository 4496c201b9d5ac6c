package jet.ireport.conditional;

import java.util.List;
import java.util.Vector;

/**
 * Holds copies of its control items and default properties; isEquals compares the items in order
 * and the defaults in any order.
 */
class DefaultConditionalControlObject implements ConditionalControlObject {
	private List controlItems;
	private List defaultProperties;

	DefaultConditionalControlObject(List conditionalControlItems,List defaultControlledProperties) {
		// Both lists are copied, so a null argument throws NullPointerException.
		this.controlItems = new Vector(conditionalControlItems);
		this.defaultProperties = new Vector(defaultControlledProperties);
	}

	public List getConditionalControlItems() {
		return controlItems;
	}

	public List getDefaultControlledProperties() {
		return defaultProperties;
	}
	
	public boolean isEquals(ConditionalControlObject dst) {
		List dstControlledItem = dst.getConditionalControlItems();
		boolean isControlItemEuqals = false;

		// An empty item list matches a null or empty list on the other side. Otherwise
		// Vector.equals compares the items in order, element by element, which for default items
		// calls isEquals.
		if ( this.controlItems.size() == 0){
			isControlItemEuqals = (dstControlledItem == null || dstControlledItem.size() == 0 ) ? true : false;
		} else {
			isControlItemEuqals = controlItems.equals(dstControlledItem);
		}
		
		if ( !isControlItemEuqals)
			return false;
		List dstProperty = dst.getDefaultControlledProperties();
		return ConditionalInstanceFactory.isEqualsList(defaultProperties, dstProperty);
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof ConditionalControlObject ){
			return isEquals((ConditionalControlObject) obj);
		}
		return false;
	}
}
