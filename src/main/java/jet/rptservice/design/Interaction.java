/*
 * Pairs a BreakPoint with a JRInteractionException, both fixed at construction and readable only
 * inside this package, since the getters have package access.
 */
package jet.rptservice.design;

import jet.rptservice.api.exception.JRInteractionException;

public class Interaction
{
	private BreakPoint breakPoint;
	private JRInteractionException interactionException;
	
	public Interaction(BreakPoint breakpoint, JRInteractionException interactionException)
	{
		this.breakPoint = breakpoint;
		this.interactionException = interactionException;
	}
	
	BreakPoint getBreakPoint()
	{
		return breakPoint;
	}
	
	JRInteractionException getInteractionException()
	{
		return interactionException;
	}
}
