/*
 * Parameter environment worked in steps: start interactive mode, fetch the parameter descriptors,
 * then apply the collected values to forms or reports.
 */
package jet.rptservice.api;

import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ParameterValueDesc;

/**
 *      交互模式参数环境
 *         
 */
public interface ParameterInteractiveModeEnv extends ParameterEnv {
    /**
     * Declares JRScheduleException, as do the two other interactive-mode methods. The
     * paramValueChanged overloads below throw only InvalidParameterException.
     */
    public void startInteractiveMode() throws JRScheduleException;
    
    /**
     * 获得属于本报表的参数描述符列表
     * @param recursive boolean
     * @return ParamDesc[]
     * @throws JRScheduleException
     */
    public ParamDesc[] getInteractiveModeParameters(boolean recursive) throws JRScheduleException;
    
    /**
     * 将参数值分别应加到各参数窗体或报表
     */
    public Vector processInteractiveModeParameterValues() throws JRScheduleException;
    
    /**
     * The three overloads are redeclared with the same signatures and exceptions as in
     * ParameterEnv, so implementations see no new contract.
     */
    @Override
    public ParamDesc[] paramValueChanged(String rptViewName, String paramsList) throws InvalidParameterException;
    
    @Override
    public ParamDesc[] paramValueChanged(String rptViewName, String[] values) throws InvalidParameterException;
    
    @Override
    public ParamDesc[] paramValueChanged(String rptViewName, ParameterValueDesc pvd) throws InvalidParameterException;
}
