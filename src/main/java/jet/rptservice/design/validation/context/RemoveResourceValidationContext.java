/*
 * Supplies the resource names affected by a remove action to resource validation. The constructor
 * derives them once from the action's operation code and properties, the scope's data resource
 * type and the scope's report, using ParseDHTMLActionParameterTool. getResourceNames wraps them in
 * a ResourceNamesInfo whose type flag depends on whether the scope is query based. setResourceEnv
 * switches the context between normal and DHTML mode.
 */
package jet.rptservice.design.validation.context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.ireport.IReport;
import jet.reportLogic.objectLogic.resourceLogic.validation.ResourceNamesInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.IResourceValidationContext;
import jet.rptservice.design.ActionParameter;
import jet.rptservice.design.validation.ParseDHTMLActionParameterTool;

public class RemoveResourceValidationContext implements IResourceValidationContext
{

    private List resourceNames;
    private ScopeInfo scopeInfo;
    /**
     * Starts as NORMAL_RESOURCE, so isDHTMLEnv is false until setResourceEnv is called with
     * DHTML_RESOURCE.
     */
    private int resourceEnv = 0;
    public static final int NORMAL_RESOURCE = 0;
    public static final int DHTML_RESOURCE = 1;

    /**
     * 
     * @param actionParams ActionParameter
     * @param scope ScopeInfo
     */
    public RemoveResourceValidationContext(ActionParameter actionParams, ScopeInfo scope)
    {
        // Reads the scope before scopeInfo is assigned, so the scope and its query info must both
        // be non-null at this point.
        resourceNames = fetchResourceNames(actionParams.getOp(), actionParams.getProperties(), 
                scope.getQueryInfo().getDataResoureType(), scope.getReport());
        scopeInfo = scope;
    }

    /**
     * 
     * @param op int
     * @param params Hashtable
     * @return List 
     */
    private List fetchResourceNames(int op, Hashtable params, int resourceType, IReport report)
    {
        ParseDHTMLActionParameterTool tool = new ParseDHTMLActionParameterTool();
        return tool.getActionRscNamesForRM(op, params, resourceType, report);
    }

    /**
     * @return List
     */
    public List getResourceNames()
    {
        ResourceNamesInfo rnsi = null;
        // ResourceNamesInfo gets the flag 0 for a query-based scope and 1 otherwise; the same name
        // list goes into either one.
        if (this.scopeInfo.isBasedQuery())
        {
            rnsi = new ResourceNamesInfo(0);
            rnsi.setResourceNames(this.resourceNames);
        }
        else
        {
            rnsi = new ResourceNamesInfo(1);
            rnsi.setResourceNames(this.resourceNames);
        }

        // Each call builds a new one-element list, so a caller that changes it does not affect
        // later calls.
        List l = new ArrayList();
        l.add(rnsi);
        return l;
    }

    /**
     * 
     * @return boolean
     */
    public boolean isDHTMLEnv()
    {
        return resourceEnv == DHTML_RESOURCE ? true : false;
    }

    /**
     * @param resourceEnv int
     */
    public void setResourceEnv(int resourceEnv)
    {
        // Any int is accepted; only a value equal to DHTML_RESOURCE makes isDHTMLEnv return true.
        this.resourceEnv = resourceEnv;
    }

    /**
     * @return ScopeInfo
     */
    public ScopeInfo getScopeInfo()
    {
        return scopeInfo;
    }
}
