/*
 * Adds a component to the common resource context. It stores the data container that the component
 * is bound to, not the component itself.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.context;

import java.util.List;

import jet.controls.JetObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;

public class ComponentResourceValidationContext extends CommonResourceValidationContext{
	private JetObject component;
	private ComponentResourceValidationContext(JetObject component, List resourceNames,ScopeInfo scopeInfo)
	{
		super(resourceNames, scopeInfo);
		// getComponent therefore returns the bound container, cast to JetObject.
		this.component = (JetObject)ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(component);
	}

	public JetObject getComponent()
	{
		return component;
	}	
	
}
