package jet.datastream.render;

import java.awt.Graphics;

import jet.datastream.DSField;
import jet.util.image.ImageResource;

/**
 * RenderField for hidden image.
 *
 */
public class RenderHidden extends Render {
	/**
	 * Construct a RenderHidden from a DSField.
	 * @param dsField The DSField object.
	 */
	public RenderHidden(DSField dsField) {
		super.dsField= dsField;
		// The field's own size is set to zero. Nothing is painted, and the image resource is
		// always the shared blank one.
		dsField.setWidth(0);
		dsField.setHeight(0);
		resolution= dsField.getResolution();
	}

	/**
	 * Paint the hidden image, do nothing.
	 */
	protected void paintConcreteRender(Graphics g, int x, int y, int width,
			int height) {
	}

	public ImageResource getImageResource() {
		return ImageResource.BLANK_IMAGERES;
	}

}
