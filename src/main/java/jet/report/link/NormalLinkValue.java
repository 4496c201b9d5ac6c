/*
 * Abstract base of the normal link kinds; each reports an int type code and clones itself.
 */
package jet.report.link;

public abstract class NormalLinkValue
{
	public abstract int getNormalLinkType() ;
	
	public abstract NormalLinkValue cloneIt();
	
	/**
	 * Has an empty body, so subclasses copy all of their own state.
	 */
	protected void cloneTo( NormalLinkValue nlv )
	{
		// Nothing to do.
	}
}
