/*
 * Draws the image of a slider object. setProperty takes the image from the render's image
 * resource, and paint draws it stretched to the component size on a Graphics2D and at its natural
 * size otherwise.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import jet.datastream.DSSlider;
import jet.export.util.ExportUtil;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportSlider extends JReportBox
{
	Image picture = null;
	public JReportSlider()
	{
		super();
	}

	public void setProperty(PropertySetable dsObj)
	{
		super.setProperty(dsObj);
		DSSlider ds = (DSSlider) dsObj;
		ImageResource ir = ds.getRender().getImageResource();
		// With no image resource, picture stays null and paint draws nothing.
		picture = (ir == null) ? null : ir.getImage();
	}

	public void paint(Graphics g)
	{
		if (g instanceof Graphics2D) {
			if (picture != null) {
				Dimension size = this.getSize();
				ExportUtil.waitImage(picture);
				g.drawImage(picture, 0, 0, size.width, size.height, this);
			}
		} else {
			if (picture != null) {
				g.drawImage(picture, 0, 0, this);
			}
		}
	}
}
