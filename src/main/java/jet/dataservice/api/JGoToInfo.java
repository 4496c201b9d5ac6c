package jet.dataservice.api;

import jet.formula.JavaFormula;
import jet.rptservice.engine.infocenter.GoToInfo;

/**
 * processed data. such as goto or go detail
 * 
 */
public interface JGoToInfo extends JDataInfo {

	/**
	 * Get attribute infomation of go to and mutli go to.
	 * 
	 */
	public GoToInfo getGoToInfo();
	
	/**
	 * Returns the formula that goes with the GoToInfo from getGoToInfo.
	 */
	public JavaFormula getJavaFormula();
	
	public boolean isNeedReset();
	
}
