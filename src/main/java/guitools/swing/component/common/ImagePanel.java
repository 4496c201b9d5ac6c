package guitools.swing.component.common;

import guitools.util.JDesgResource;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Paints a background band, a scaled image and two separator lines at heights derived from the
 * height passed to setImage.
 */
public class ImagePanel extends JPanel {
	private static final long serialVersionUID = -293073385667907609L;

	private Icon icon;

	private Image sourceImage;

	private Image scaledImage;

	private Image backgroundImage;

	private int bottomHeight;

	private int iconY = 0;
	private int imageY = 0;

	private int width;

	/**
	 * Anyway sets an image to display. The image is nice scaled to the specified
	 * dimension.
	 * 
	 * @param icon
	 *            The image to display.
	 * @param height
	 *            The desired height.
	 * @param width
	 *            The desired width.
	 * @param bitmap
	 *            For select background image
	 */
	public void setImage(Icon icon, int height, int width, String bitmap) {
		this.icon = icon;
		this.width = width;
		// Band edges as fractions of height; for height 200: imageY 168, iconY 32 (32.6
		// truncated), bottomHeight 138.
		this.imageY = (int) (height * 0.84);
		// The named bitmap is scaled to width by iconY and drawn at the top.
		this.sourceImage = JDesgResource.getIcon(bitmap).getImage();
		this.iconY = (int) (height * 0.163);
		ReplicateScaleFilter filter = new ReplicateScaleFilter(width, iconY);
		ImageProducer producer = new FilteredImageSource(sourceImage.getSource(), filter);
		backgroundImage = createImage(producer);

		// Both setImage variants require an ImageIcon; any other Icon implementation throws
		// ClassCastException.
		this.sourceImage = ((ImageIcon) this.icon).getImage();
		this.bottomHeight = (int) (height * 0.69);
		ReplicateScaleFilter filter1 = new ReplicateScaleFilter(width, bottomHeight);
		ImageProducer producer1 = new FilteredImageSource(sourceImage.getSource(), filter1);
		scaledImage = createImage(producer1);
	}

	/**
	 * Anyway sets an image to display. The image is nice scaled to the specified
	 * dimension.
	 * 
	 * @param i
	 *            The image to display.
	 * @param height
	 *            The desired height.
	 * @param width
	 *            The desired width.
	 */
	public void setImage(Icon i, int height, int width) {
		this.icon = i;
		sourceImage = ((ImageIcon) icon).getImage();
		// Sets neither backgroundImage, iconY, imageY nor width, so painting keeps whatever those
		// hold from an earlier call (zero initially).
		ReplicateScaleFilter filter = new ReplicateScaleFilter(width, (int) (height * 0.85));
		ImageProducer producer = new FilteredImageSource(sourceImage.getSource(), filter);
		this.scaledImage = createImage(producer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Nothing is painted until setImage has supplied an icon.
		if (icon != null) {
			if (backgroundImage != null)
				g.drawImage(backgroundImage, 0, 0, this);
			// The separator lines take the parent's background colour, so a parent must exist when
			// painting.
			g.setColor(this.getParent().getBackground());
			g.draw3DRect(0, iconY, width, 1, false);
			g.drawImage(scaledImage, 0, iconY, this);
			g.draw3DRect(0, imageY, width, 1, false);
		}
	}
}
