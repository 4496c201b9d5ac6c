/*
 * Holds a condition expression together with the link value to use for it. The expression is set
 * at construction and can be replaced later. The link value starts unset (null) until
 * setLinkValueInfo is called.
 */
package jet.reportLogic.objectInfo.link;

import jet.dataengine.api.expression.IExpression;

public class ConditionLinkInfo {

	private IExpression expression;
	private SimpleLinkInfo linkValueInfo;
	
	public ConditionLinkInfo(IExpression expression){
		this.expression = expression;
	}
	
	public IExpression getExpression(){
		return expression;
	}
	
	public void setExpression(IExpression expression){
		this.expression = expression;
	}
	
	public void setLinkValueInfo(SimpleLinkInfo info){
		this.linkValueInfo = info;
	}
	
	public SimpleLinkInfo getLinkValueInfo(){
		return linkValueInfo;
	}
	
}
