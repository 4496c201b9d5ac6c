/*
 * Report set level parameter environment. It adds report parameter tables and an update step,
 * which either reuses the current settings or takes a new ReportSetParameterEnvInfo, and returns a
 * HashMap.
 */
package jet.rptservice.api;

import java.util.HashMap;
import java.util.Hashtable;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ReportSetParameterEnvInfo;

/**
 *       报表集参数环境
 *              
 */
public interface ReportSetParameterEnv extends ParameterInteractiveModeEnv {
    public Hashtable getInteractiveModeReportParameters() throws JRScheduleException;
    
    public HashMap update() throws JRScheduleException;
    
    /**
     * Takes the same info type that ParameterEnvFactory builds for the implementations it creates.
     */
    public HashMap update(ReportSetParameterEnvInfo psInfo) throws JRScheduleException;

    public Hashtable getReportParameters() throws JRScheduleException;
}
