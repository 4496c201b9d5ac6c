/*
 * Contract for a parameter environment: check for parameters, collect them, apply changed values
 * to a report view, validate, sort and clear.
 */
package jet.rptservice.api;

import java.util.Hashtable;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ParameterValueDesc;
import jet.util.nls.NLSApplyParam;

public interface ParameterEnv {
    public boolean haveParameters() throws JRScheduleException;
    
    /**
     * The flag is passed straight to the implementation; this interface does not define what it
     * changes.
     */
    public Hashtable getAllParameters(boolean changeTravelChk) throws JRScheduleException;
    
    /**
     * The three paramValueChanged overloads differ only in how new values arrive: as one list
     * string, as a string array, or as a ParameterValueDesc. Each returns parameter descriptors
     * and may throw InvalidParameterException.
     */
    public ParamDesc[] paramValueChanged(String rptViewName, String paramsList) throws InvalidParameterException;
    
    public ParamDesc[] paramValueChanged(String rptViewName, String[] values) throws InvalidParameterException;
    
    public ParamDesc[] paramValueChanged(String rptViewName, ParameterValueDesc pvd) throws InvalidParameterException;
    
    public void clear();
    
    /**
     * 如果需要应用NLS信息
     * @param nlsParam NLSApplyParam
     */
    public void changeParameterPromptNLS(NLSApplyParam nlsParam);
    
    public Vector validateParameterValues();
    
    public Vector sortParams(Vector args);
}
