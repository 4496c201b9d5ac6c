/*
 * Describes where bursting recipients come from: a data source and query, and pairs linking
 * bursting key columns to recipient columns. It also gives mapping strings for mail, FTP, disk and
 * server version system delivery, and server information for users, groups and roles.
 */
package jet.reportLogic.objectInfo.bursting;

public abstract interface BurstingRecipientSchema
{
	public abstract String getDatasourceName();

	public abstract String getQueryName();

	public abstract RecipientMappingIdentifier[] getRecipientMappingIdentifiers();

	public abstract String getRecipientMappingMail();

	public abstract String getRecipientMappingFTP();

	public abstract String getRecipientMappingDisk();

	public abstract String getRecipientMappingServerVersionSystem();

	public abstract BurstingRecipientServerInformation getRecipientServerInformationUser();

	public abstract BurstingRecipientServerInformation getRecipientServerInformationGroup();

	public abstract BurstingRecipientServerInformation getRecipientServerInformationRole();
}
