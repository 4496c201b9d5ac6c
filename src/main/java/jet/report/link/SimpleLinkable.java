/*
 * Declares which simple link kinds an object supports and returns its SimpleLinkValue.
 */
package jet.report.link;

public interface SimpleLinkable
{
	public boolean isSupportNormalLink();
	
	public boolean isSupportMasterDetailLink();
	
	public SimpleLinkValue getSimpleLinkValue();
}
