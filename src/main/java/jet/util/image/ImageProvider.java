/*
 * A contract for resolving images in three ways: from an object with image properties, as a list
 * of resources from an image-list holder, or for a report picture against a result record.
 */
package jet.util.image;

import java.util.List;

import jet.datastream.JRObjectResult;
import jet.report.JetRptPicture;
import jet.util.ImageListPropertiable;
import jet.util.ImagePropertiable;

public interface ImageProvider {
	public <T extends ImagePropertiable> ImageResource getImageResource(T propertyObj);
	public <T extends ImageListPropertiable> List<ImageResource> getImageResources(T propertyObj);
	public ImageResource getImageResource(JetRptPicture picture, JRObjectResult result);
}
