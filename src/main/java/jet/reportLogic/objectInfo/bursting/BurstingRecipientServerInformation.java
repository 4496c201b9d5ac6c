/*
 * Exposes a recipient mapping plus mail and private folder options for server delivery.
 */
package jet.reportLogic.objectInfo.bursting;

public abstract interface BurstingRecipientServerInformation
{
	public abstract String getRecipientMapping();

	public abstract boolean isUserMail();

	public abstract String getPrivateFolder();

	public abstract boolean isUsePrivateFolder();
}
