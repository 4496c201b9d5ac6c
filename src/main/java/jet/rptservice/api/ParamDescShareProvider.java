/*
 * Looks up a parameter descriptor by catalog key and parameter name.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.formula.ParamDesc;

public interface ParamDescShareProvider {
	ParamDesc getParamDesc(CatalogKey ck, String paramName);
}
