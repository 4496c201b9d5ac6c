/*
 * Declares a link made of a default SimpleLinkValue plus a list of items, each pairing a condition
 * expression with its own link value.
 */
package jet.report.link;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

public interface ConditionalLinkValue
{
	public SimpleLinkValue getDefaultLinkValue();
	
	public List getAllConditionalLinkItems();
	
	public boolean isEmpty();
	
	public interface CLinkItem extends SimpleLinkable
	{
		public IExpression getConditionExpression();
		
		public SimpleLinkValue getLinkValue();
	}
}
