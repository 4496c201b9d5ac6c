/*
 * Shared helpers for builders that swap one report object for another: copying the source's
 * position and coordinates onto the replacement, and finding a child's index among its siblings.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public abstract class ConvertingActionBuilder extends EditingActionBuilder {

	protected void fillProperties(JRObjectTemplate source, JRObjectTemplate target){
		target.position.setUnitValue( source.position.toUnitString() );
		target.x.set( source.x.get() );
		target.y.set( source.y.get() );
	}
	
	protected int getIndexInChildren(JetObject child){
		return ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(child);
	}
}
