/*
 * Pairs an AWT Image with a numeric image type code; there are no setters.
 */
package jet.util.image;

import java.awt.Image;

public class ImageResource {
	/**
	 * A shared placeholder with no image. ImageResourceLoader returns it for empty or unreadable
	 * pictures and recognises it by identity.
	 */
	public static final ImageResource BLANK_IMAGERES = new ImageResource(null, -100);
	private Image image = null;
	private int imageType = -100;

	/**
	 * @param image <code>Image</code>
	 * @param type 参考 <code>ImageTable</code>
	 */
	public ImageResource(Image image, int type) {
		this.image = image;
		this.imageType = type;
	}

	public Image getImage() {		return image;	}

	/** 参考 <code>ImageTable</code> */
	public int getImageType() {		return imageType;	}

}
