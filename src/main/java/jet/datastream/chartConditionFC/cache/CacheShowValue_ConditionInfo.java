package jet.datastream.chartConditionFC.cache;

import jet.ireport.conditional.ConditionalControlObject;
import jet.rptengine.util.expressionManager.ExpressionContext;

/**
 * Holds the expression context and control object for one condition key. Both stay null until set.
 */
public class CacheShowValue_ConditionInfo {

	private ExpressionContext expContext;
	private ConditionalControlObject controlObj;
	private String conditionKey;

	public CacheShowValue_ConditionInfo(String conditonKey) {
		super();
		this.conditionKey = conditonKey;
	}
	/**
	 * @return Returns the expContext.
	 */
	public ExpressionContext getExpContext() {
		return expContext;
	}
	/**
	 * @param expContext The expContext to set.
	 */
	public void setExpContext(ExpressionContext expContext) {
		this.expContext = expContext;
	}
	/**
	 * @return Returns the controlObj.
	 */
	public ConditionalControlObject getControlObj() {
		return controlObj;
	}
	/**
	 * @param controlObj The controlObj to set.
	 */
	public void setControlObj(ConditionalControlObject controlObj) {
		this.controlObj = controlObj;
	}

	/**
	 * Drops every reference, the key included, so all getters return null afterwards.
	 */
	public void clear() {
		this.conditionKey = null;
		this.expContext = null;
		this.controlObj = null;
	}
}
