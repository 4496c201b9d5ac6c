/*
 * Links one bursting key column name to one recipient column name.
 */
package jet.reportLogic.objectInfo.bursting;

public abstract interface RecipientMappingIdentifier
{
	public abstract String getBurstingKeyColumn();

	public abstract String getRecipientColumn();
}
