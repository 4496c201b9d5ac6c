package jet.util;

import java.util.List;

/**
 * A property that holds a list of images: either the images themselves (embedded) or their names,
 * which an image provider loads; the name "\t" stands for a blank image.
 */
public interface ImageListPropertiable {

	/**
	 * @return the image names
	 */
	public List get();

	/**
	 * @return true when the property holds the images themselves
	 */
	public boolean isEmbed();

	/**
	 * @return the embedded images (ImageResource)
	 */
	public List getEmbedImageResources();

	/**
	 * @return the images, loaded by the image provider registered under the id
	 */
	public List getImageResourcesByID(String providerID);
}
