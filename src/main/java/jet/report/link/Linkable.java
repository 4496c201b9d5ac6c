/*
 * Extends SimpleLinkable with a conditional link: whether it is supported and enabled, its
 * ConditionalLinkValue, an emptiness test and a setter object.
 */
package jet.report.link;

public interface Linkable extends SimpleLinkable
{
	public boolean isSupportConditionalLink();
	
	public boolean isEnableConditionalLink();
	
	public ConditionalLinkValue getConditionalLinkValue();
	
	@Override
	public SimpleLinkValue getSimpleLinkValue();
	
	public boolean isLinkValueEmpty();
	
	public LinkableSetAPI getLinkableSetor();
}
