/*
 * Extends the parameter environment with per-report parameter lists and a check for bind-column
 * parameters.
 */
package jet.rptservice.api;

import java.util.List;

import jet.rptservice.api.exception.JRScheduleException;

public interface ParameterEnvAdapter extends ParameterEnv {
    public List getReportParameters(String[] overrideRptNames) throws JRScheduleException;
    
    public boolean hasBindColumnParam();
}
