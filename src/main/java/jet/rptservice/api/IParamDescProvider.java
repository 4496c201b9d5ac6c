/*
 * Looks up a ParamDesc by report id and fEngName.
 */
package jet.rptservice.api;

import jet.formula.ParamDesc;

public interface IParamDescProvider {

    public ParamDesc getParamDesc(String rptID, String fEngName);
}
