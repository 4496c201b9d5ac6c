/*
 * Declares the setters for a linkable's simple link, conditional link and enable flag; each call
 * also takes a list of property names.
 */
package jet.report.link;

import java.util.List;

public interface LinkableSetAPI
{
	public void setSimpleLinkValue( SimpleLinkValue normalLv, boolean emptyToNull, List propNameList );
	
	public void setConditionalLinkValue( ConditionalLinkValue clv, List propNameList );
	
	public void setEnableConditionLink( boolean enableCLink, List propNameList );
}
