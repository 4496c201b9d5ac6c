/*
 * Pairs a raw data query with the description of one parameter.
 */
package jet.dataservice.api;

import jet.dataengine.api.query.JRawDataQuery;
import jet.formula.ParamDesc;

public class ParameterInfo {
    private JRawDataQuery rawQuery;
    private ParamDesc paramDesc;

    public ParameterInfo(JRawDataQuery rawQuery, ParamDesc desc) {
        this.rawQuery = rawQuery;
        this.paramDesc = desc;
    }

    /**
     * Reads the name from paramDesc, so a null description given to the constructor surfaces here
     * as a NullPointerException.
     */
    public String getParaName() {
        return paramDesc.getName();
    }

    public JRawDataQuery getRawQuery() {
        return rawQuery;
    }

    public ParamDesc getParamDesc() {
        return paramDesc;
    }
}
