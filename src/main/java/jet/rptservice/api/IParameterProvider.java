/*
 * Exposes the parameter buffer as a Map.
 */
package jet.rptservice.api;

import java.util.Map;

public interface IParameterProvider {

    public Map getParamBuf();
}
