/*
 * Describes a named bursting setup whose name and default-selection flag can be changed, along
 * with its bursting and shared data set names and its recipient schema.
 */
package jet.reportLogic.objectInfo.bursting;

public abstract interface BurstingSchema
{
	public abstract String[] getBurstingDataSetNames();

	public abstract String[] getSharedDataSetNames();

	public abstract BurstingRecipientSchema getBurstingRecipientSchema();

	public abstract boolean isSelectedDefaultly();

	public abstract void setSelectedDefaultly(boolean selectedDefaultly);

	public abstract String getName();

	public abstract void setName(String name);
}
