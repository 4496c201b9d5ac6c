/*
 * Lazily creates and caches one shared ActionTypeForObjectProperty and one ActionType. Both
 * getters synchronize on the class, so concurrent first calls still yield a single instance of
 * each.
 */
package jet.reportLogic.service;

public class ServiceFactory
{  
    private static ActionTypeForObjectProperty propertyActionType;
    private static ActionType actionType;
    
    public synchronized static ActionTypeForObjectProperty getPropertyActionType()
    {
    	if(propertyActionType == null)
    	{
    		propertyActionType = new ActionTypeForObjectProperty();
    	}
    	
    	return propertyActionType;
    }
    
    public synchronized static ActionType getActionType()
    {
    	if(actionType == null)
    	{
    		actionType = new ActionType();
    	}
    	
    	return actionType;
    }
	

}
