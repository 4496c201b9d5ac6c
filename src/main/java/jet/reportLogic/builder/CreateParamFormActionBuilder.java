package jet.reportLogic.builder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ControlObjAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;

/**
 * Creates parameter form
 * 
 */
public class CreateParamFormActionBuilder  extends CreatingActionBuilder
{
    private ParamFormInfo paramFormInfo;
    
    /**
     * Construct a builder with specified reportList, parameters, values, descriptions and submit button.
     * 
     * @param reportList   report to which all criteria apply
     * @param parameters  parameter
     * @param paramValues  value array of parameter
     * @param descriptions descriptions
     * @param defaultValue submit button information
     */
    public CreateParamFormActionBuilder( List reportList,Map parameters,Map paramValues, Map descriptions, DisplayFieldInfo defaultValue)
    {
        // The report list goes into the info directly with the true flag; parameters, values and
        // descriptions are then set together.
        paramFormInfo = new ParamFormInfo(true,reportList);
        paramFormInfo .setParameters(parameters,paramValues,descriptions);
        paramFormInfo.setSubmitButton(defaultValue);
    }
    
    /**
     * Construct a builder with specified report list, parameters, descriptions and submit button.
     * @param reportList   report list
     * @param parameters   parameters
     * @param descriptions descriptions
     * @param defaultValue submit button information
     */
    public CreateParamFormActionBuilder( List reportList, Map parameters,Map descriptions, DisplayFieldInfo defaultValue)
    {
        // The report list is wrapped in a one-entry map under CURREPORT and also passed on as the
        // last argument, while the info itself is built with false and no list.
        Map parammap = new HashMap(1);
        parammap.put( "CURREPORT",reportList);
        
        paramFormInfo = new ParamFormInfo(false,null);
        paramFormInfo .setParameters(parammap,parameters,descriptions,reportList);
        paramFormInfo.setSubmitButton(defaultValue);
    }
    
    /**
     * @param formInfo
     *            parameter form information
     */
    public CreateParamFormActionBuilder(ParamFormInfo formInfo)
    {
        // Used as given, with no checks.
        paramFormInfo = formInfo;
    }

    /**
     * Build a Action to enter the parameters
     */
    public Action build()
    {
        ControlObjAction controlObjAction = new ControlObjAction();
        // object type 1: parameter form
        controlObjAction.prepareToCreate(1,paramFormInfo);
        getAction().addAtomicAction(controlObjAction);
        return getAction();
    }
}
