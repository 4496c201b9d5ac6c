package jet.util;

import jet.util.image.ImageResource;

/**
 * A property that holds an image: either the image itself (embedded) or the name or URL of the
 * image, which an image provider loads.
 */
public interface ImagePropertiable {

	/**
	 * @return the image name or URL
	 */
	public String get();

	/**
	 * @return true when the property holds the image itself
	 */
	public boolean isEmbed();

	/**
	 * @return the embedded image
	 */
	public ImageResource getEmbedImageResource();

	/**
	 * @return the image, loaded by the image provider registered under the id
	 */
	public ImageResource getImageResourceByID(String providerID);
}
