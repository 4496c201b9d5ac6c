/*
 * Holds a list of resource names and a scope, given at construction, so resource validators can
 * read them back through the IResourceValidationContext getters.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.context;

import java.util.List;

import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;

public class CommonResourceValidationContext implements IResourceValidationContext{
	private List resourceNames;
	private ScopeInfo scopeInfo;
	public CommonResourceValidationContext(List resourceNames,ScopeInfo scopeInfo)
	{
		init(resourceNames,scopeInfo);
	}
	/**
	 * Called from the constructor, so a subclass override runs before that subclass's own field
	 * initializers. The list reference is stored as given.
	 */
	protected void init(List resourceNames,ScopeInfo scopeInfo)
	{
		this.resourceNames = resourceNames;
		this.scopeInfo = scopeInfo;
	}
	public List getResourceNames()
	{
		return resourceNames;
	}
	public ScopeInfo getScopeInfo()
	{
		return scopeInfo;
	}

}
