/*
 * Captures an action parameter's operation code and property table when it is built, so that
 * DHTMLActionOPValidator can inspect them; the table reference is kept exactly as getProperties
 * returned it.
 */
package jet.rptservice.design.validation.context;

import com.mirevo.validation.ValidationContext;

import java.util.Hashtable;

import jet.rptservice.design.ActionParameter;

public class DHTMLActionParameterValidationContext implements ValidationContext
{
    
    private int op;
    private Hashtable actParameters;
    

    public DHTMLActionParameterValidationContext(ActionParameter parameter)
    {
        super();
        op = parameter.getOp();
        actParameters = parameter.getProperties();
    }
    
    public int getOP()
    {
        return op;
    }
    
    public Hashtable getActParameters()
    {
        return actParameters;
    }
}
