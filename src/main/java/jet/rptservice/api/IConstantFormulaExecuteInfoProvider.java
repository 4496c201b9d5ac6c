package jet.rptservice.api;

import java.util.List;
import java.util.Map;

/**
 * Supplies the formulas that contain fly parameters, and the maps used to replace them.
 */
public interface IConstantFormulaExecuteInfoProvider {
	public List getExecuteFormulas();   //the formula expressions witch contain flyParam, contain none fly globale no need to execute
        
	public Map getFlyFormulas();        //use to replace flyParam and flyVariable 
	public Map getJaveFormulas();       //the constant formula which flyParam means
}
