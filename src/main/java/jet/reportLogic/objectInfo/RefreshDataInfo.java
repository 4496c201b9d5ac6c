/*
 * Holds auto-refresh settings in a Hashtable keyed by fixed names, plus an optional
 * incremental-fetch condition kept in its own field. The copying constructor reads every setting
 * from an LCRefreshObj. If reading the condition throws ConditionException, the error is logged
 * and the remaining settings are still copied.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.lc.LCRefreshObj;

public class RefreshDataInfo {
	private Hashtable/*<String,Object>*/ settings = new Hashtable/*<String,Object>*/();

	
	/**
	 * 增量取数条件
	 * null,表示没有；
	 */
	private IExpression incrementalCondition = null;
	
	public RefreshDataInfo(){
		super();
	}
	public RefreshDataInfo(LCRefreshObj refreshObj){
		super();
		
		this.setEnable(refreshObj.isEnable());
		try {
			this.setIncrementalCondition(refreshObj.getIncrementalCondition());
		} catch (ConditionException e) {
			JRLog.error(2, e);
		}
		this.setIncrementalFetch(refreshObj.isIncrementalFetch());
		this.setInterval(refreshObj.getInterval());
		this.setUniqueKeys(refreshObj.getUniqueKeys());
		this.setValueNumber(refreshObj.getValueNumber());
	}	
	//---------------------------------------------------------------------------------------------
	
	/**
	 * 设置增量更新条件；
	 * @param incrementalCondition 可以为null,表示没有；
	 */
	public void setIncrementalCondition(IExpression incrementalCondition){
		this.incrementalCondition = incrementalCondition;
	}
	
	/**
	 * 返回增量更新条件；
	 * @return 增量更新的条件，null表式没有；
	 */
	public IExpression getIncrementalCondition() throws ConditionException{
		// Only returns the stored field; the declared ConditionException is never thrown here.
		return incrementalCondition;
	}
	public boolean isEnable(){
		// Unset entries read as false or 0, so a fresh instance reports refresh as disabled with
		// an interval of 0.
		Boolean result = (Boolean)settings.get("EnableAutoRefresh");
		return result!=null?result.booleanValue():false;
	}
	public void setEnable(boolean enable){
		settings.put("EnableAutoRefresh", Boolean.valueOf(enable));
	}
	public int getInterval(){
		Integer result = (Integer)settings.get("RefreshInterval");
		return result!=null?result.intValue():0;
	}
	public void setInterval(int interval){
		settings.put("RefreshInterval", Integer.valueOf(interval));
	}
	public boolean isIncrementalFetch(){
		Boolean result = (Boolean)settings.get("IsIncrementalFetch");
		return result!=null?result.booleanValue():false;
	}
	public void setIncrementalFetch(boolean isIncrementalFetch){
		settings.put("IsIncrementalFetch", Boolean.valueOf(isIncrementalFetch));
	}
	public List getUniqueKeys(){
		// Returns null until keys have been set.
		return (List)settings.get("UniqueKeys");
	}
	/**
	 * Hashtable rejects null values, so passing null throws NullPointerException, including from
	 * the copying constructor.
	 */
	public void setUniqueKeys(List uniqueKeys){
		settings.put("UniqueKeys", uniqueKeys);
	}
	public int getValueNumber(){
		Integer result = (Integer)settings.get("ValueNumber");
		return result!=null?result.intValue():0;
	}
	public void setValueNumber(int valueNumber){
		settings.put("ValueNumber", Integer.valueOf(valueNumber));
	}
	
}
