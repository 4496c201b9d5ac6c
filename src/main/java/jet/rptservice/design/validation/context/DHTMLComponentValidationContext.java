/*
 * Component validation context whose target is the report component that an action parameter
 * operates on. The constructor asks ParseDHTMLActionParameterTool for the component's name,
 * resolves that name to an object through the report and then initializes the inherited context
 * with it.
 */
package jet.rptservice.design.validation.context;

import jet.controls.JetObject;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.ComponentValidationContext;
import jet.reportset.JetRptReport;
import jet.rptservice.design.ActionParameter;
import jet.rptservice.design.validation.ParseDHTMLActionParameterTool;

public class DHTMLComponentValidationContext extends ComponentValidationContext
{
    public DHTMLComponentValidationContext(ActionParameter parameter,
            JetRptReport report)
    {
        // Java requires the superclass constructor to run first, so it gets null here and the
        // resolved object is set later through init.
        super(null);
        String componentName = new ParseDHTMLActionParameterTool().getOperatingCompName(parameter);
        JetObject operatingObj = null;
        // With no component name, no lookup is made and init receives null.
        if(componentName != null)
        {
            operatingObj = report.nameToObject(componentName);
        }
        init(operatingObj);
    }

    

}
