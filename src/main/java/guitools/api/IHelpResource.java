/*
 * Resolves a help reference string into its help ID.
 */
package guitools.api;

public interface IHelpResource
{
	public String getHelpID(String helpRef);
}
