package jet.upgrade;

import com.mirevo.resstore.ResourceStore;

import jet.util.image.ImageProvider;

/**
 * Mutable holder for the image provider and resource store of the report being upgraded. Both are
 * null until their setters run.
 */
public final class UpgradeResContext {

	private ImageProvider imageProvider;
	private ResourceStore resourceStore;
	
	/**
	 * Set the currently used image provider.
	 * @param imageProvider
	 */
	public void setCurrentImageProvider(final ImageProvider imageProvider) {
		this.imageProvider = imageProvider;
	}
	
	
	public void setCurrentResourceStore(final ResourceStore resStore) {
		resourceStore = resStore;
	}
	
	/**
	 * @return The image provider, which will be cache all the image resource from old report.
	 */
	public ImageProvider getCurrentImageProvider() {
		return imageProvider;
	}
	
	/**
	 * @return The resource store of current report, which can get the binary content of old resources.
	 */
	public ResourceStore getResourceStore() {
		return resourceStore;
	}
}
