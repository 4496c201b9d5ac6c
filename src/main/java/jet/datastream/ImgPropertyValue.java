/*
 * Image property value with type code 7 that holds either a loaded image resource, marked as
 * embedded, or the blank resource. set loads an image from a path string through the AWT toolkit.
 * setObject takes an image or a resource directly.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import jet.util.ImagePropertiable;

class ImgPropertyValue extends PropertyValue implements ImagePropertiable
{
	protected String strValue = null;
	private boolean embed = false;

	protected ImgPropertyValue()
	{
		super(7);
	}

	/**
	 * strValue keeps the input text ("null" for null). Any failure falls back to BLANK_IMAGERES
	 * with embed false.
	 */
	public void set(java.lang.String propertyValue)
	{
		strValue = String.valueOf(propertyValue);

		try
		{
			java.awt.Image img = java.awt.Toolkit.getDefaultToolkit().getImage(strValue);
			java.awt.MediaTracker tracker = new java.awt.MediaTracker(new java.awt.Canvas());
			try
			{
				tracker.addImage(img, 0);
				// waitForAll blocks until the image loads or fails; negative dimensions afterwards
				// mean it did not load.
				tracker.waitForAll();
			}
			catch (Throwable e)
			{
				tracker.removeImage(img);
			}

			if (img != null && img.getWidth(null) >= 0 && img.getHeight(null) >= 0)
			{
			    value = new jet.util.image.ImageResource(img, -100);
                embed = true;
            }
			else
			{
				value = jet.util.image.ImageResource.BLANK_IMAGERES;
                 embed = false;
			}

        }
		catch (Throwable ex)
		{
			value = jet.util.image.ImageResource.BLANK_IMAGERES;
             embed = false;
		}
	}

	public String get()
	{
		return strValue;
	}

	public void setObject(Object propertyValue)
	{
		if (propertyValue instanceof java.awt.Image)
		{
			value = new jet.util.image.ImageResource((java.awt.Image)propertyValue, -100);
            embed = true;
		}
		else if (propertyValue instanceof jet.util.image.ImageResource)
		{
			value = (jet.util.image.ImageResource)propertyValue;
            embed = true;
		}
		else
		{
			// Other objects are kept only as text, with the blank image.
			strValue = String.valueOf(propertyValue);
			value = jet.util.image.ImageResource.BLANK_IMAGERES;
            embed = false;

            if(JRLog.isError(2))
            {
                JRLog.error(2, "Unkown Object set to Image");
            }
		}
	}

	public boolean isEmbed() { return embed; }
	/**
	 * The resource for a catalog is resolved by the provider registered for that catalogID.
	 */
	public jet.util.image.ImageResource getImageResourceByID(java.lang.String catalogID) { return jet.util.image.ImageProviderFactory.createRegisteredImageProvider(catalogID).getImageResource(this); }
	public jet.util.image.ImageResource getEmbedImageResource() { return (jet.util.image.ImageResource)value; }
}
