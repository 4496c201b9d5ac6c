package jet.upgrade;

/**
 * Fixed bundle of the data cache, the resource cache and the overall use type for one upgrade run.
 * The two contexts it holds remain mutable.
 */
public final class UpgradeContext {
	
	private final UpgradeDataContext dataContext;
	private final UpgradeResContext resourceContext;
	private final int overallUseType;
	/**
	 * Try to create a upgrade contsxt, which will hold all the upgrade data-model cache and resource cache.
	 * @param overallUseType
	 * @param dataContext
	 * @param resourceContext
	 */
	public UpgradeContext(final int overallUseType, final UpgradeDataContext dataContext, final UpgradeResContext resourceContext) {
		this.overallUseType = overallUseType;
		this.dataContext = dataContext;
		this.resourceContext = resourceContext;
	}
	
	/**
	 * @return The upgrade data cache
	 */
	public UpgradeDataContext getDataContext() {
		return dataContext;
	}
	
	/**
	 * @return The upgrade resource cache.
	 */
	public UpgradeResContext getResourceContext() {
		return resourceContext;
	}
	
	/**
	 * @return the overallUseType
	 */
	public int getOverallUseType() {
		return overallUseType;
	}
	
	
}
