package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

/**
 * A button with a label and/or an image, for which you can set
 * the layout manner between label and image
 * and the ImageLabelGap, that is, the distance between label and image.
 * This class implements the default Look and Feel for buttons.
 */
public class DefaultButton extends AbstractButton implements PainterConstants {

	/**
	 * Layout mode passed to the text layout
	 */
	private static final int LAYOUT_MODE    = 2;

	/**
	 * Flags for text layout
	 */
	private static final int LAYOUT_FLAGS  = 4;

	/**
	 * Padding around the button's content
	 */
	private static final int PADDING = 8;

	/**
	 * disabledImage is a cached greyed copy of image. It is built on the first disabled paint and
	 * dropped by setImage.
	 */
	private Image  image                = null;
	private Image  disabledImage        = null;
	private String label                = null;

	private int   imageLabelGap         = PADDING;
	/**
	 * Position 1 to 9 puts the label in a 3x3 grid around the image, row by row from top left. The
	 * image takes the opposite side, or the same centre for 5. The default 8 puts the label below
	 * the image.
	 */
	private int   labelPosition         = 8;
	private int   labelAlignment        = 5;

	/**
	 * Instantiates a new button with no label and no image.
	 */
	public DefaultButton() {
		this(null, null);
	}

	/**
	 * Instantiates a new button with a label.
	 *
	 * @param label the label of the button
	 */
	public DefaultButton(String label) {
		this(label, null);
	}

	/**
	 * Instantiates a new button with an image.
	 *
	 * @param image the image of the button
	 */
	public DefaultButton(Image image) {
		this(null, image);
	}

	/**
	 * Instantiates a new button with a label and an image.
	 *
	 * @param label the label of the button
	 * @param image the image of the button
	 */
	public DefaultButton(String label, Image image) {
		setLabel(label);
		setImage(image);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		Dimension dL = null;
		Dimension d  = null;

		if (image != null) {
			d = new Dimension(image.getWidth(this), image.getHeight(this));
		}

		if (label != null) {
			Font  f = getFont();
			// Without any font the label adds nothing to the preferred size.
			if (f == null) f = UIResource.getFont("Control Font");
			if (f != null) {
				// Measured with unbounded width, so the preferred size is the label's
				// unconstrained extent.
				dL = Painter.layoutText(null, label, LAYOUT_MODE, Integer.MAX_VALUE, f);
				if (d != null) {
					// Corners (1,3,7,9) add both extents plus the gap. 2 and 8 stack vertically, 4
					// and 6 sit side by side, and 5 overlaps. For an image of 16x16, a label of
					// 40x12, gap 8 and position 8 this gives 40x36.
					switch (labelPosition) {
					case 1:
						d.width  += (dL.width + imageLabelGap);
						d.height += (dL.height + imageLabelGap);
						break;
					case 2:
						d.width   = Math.max(dL.width, d.width);
						d.height += (dL.height + imageLabelGap);
						break;
					case 3:
						d.width  += (dL.width + imageLabelGap);
						d.height += (dL.height + imageLabelGap);
						break;
					case 4:
						d.width  += (dL.width + imageLabelGap);
						d.height = Math.max(dL.height, d.height);
						break;
					case 5:
						d.width   = Math.max(dL.width, d.width);
						d.height  = Math.max(dL.height, d.height);
						break;
					case 6:
						d.width  += (dL.width + imageLabelGap);
						d.height = Math.max(dL.height, d.height);
						break;
					case 7:
						d.width  += (dL.width + imageLabelGap);
						d.height += (dL.height + imageLabelGap);
						break;
					case 8:
						d.width   = Math.max(dL.width, d.width);
						d.height +=  (dL.height + imageLabelGap);
						break;
					case 9:
						d.width  += (dL.width + imageLabelGap);
						d.height += (dL.height + imageLabelGap);
						break;
						default:
					}
				} else {
					d = dL;
				}
			}
		}
		// PADDING is added once in total, not per side. The 40x36 above becomes 48x44.
		if (d != null) {
			d.width  += PADDING;
			d.height += PADDING;
		}
		// With neither image nor label, or no font for a lone label, the current size is reported.
		return (d == null) ? getSize() : d;
	}

	/* (non-Javadoc)
	 * @see guitools.AbstractButton#getActionCommand()
	 */
	public String getActionCommand() {
		var s = super.getActionCommand();
		// Without an explicit command the label is returned.
		return (s == null) ? label : s;
	}

	/**
	 * Sets the image.
	 *
	 * @param image the new image
	 */
	public void setImage(Image image) {
		this.image         = image;
		// The cached disabled copy belongs to the old image, so it is rebuilt on the next disabled
		// paint.
		this.disabledImage = null;
		repaint();
	}

	/**
	 * Gets the image.
	 *
	 * @return the image
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * Sets the label.
	 *
	 * @param label the new label
	 */
	public void setLabel(String label) {
		// A null label always repaints. An equal non-null label is a no-op.
		if ((label == null) || (!label.equals(this.label))) {
			this.label = label;
			repaint();
		}
	}

	/**
	 * Gets the label.
	 *
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the position of the label. Possible values are 1 to 9.
	 *
	 * @param position the new label position
	 */
	public void setLabelPosition(int position) {
		// Values outside 1..9 are silently ignored.
		if ((labelPosition != position) &&
			((position == 1) ||
			 (position == 2) ||
			 (position == 3) ||
			 (position == 4) ||
			 (position == 5) ||
			 (position == 6) ||
			 (position == 7) ||
			 (position == 8) ||
			 (position == 9))) {
			labelPosition = position;
			repaint();
		}
	}

	/**
	 * Gets the position of the label.
	 *
	 * @return the label position
	 */
	public int getLabelPosition() {
		return labelPosition;
	}

	/**
	 * Sets the alignment of the label. Possible values are 1 to 9.
	 *
	 * @param alignment the new label alignment
	 */
	public void setLabelAlignment(int alignment) {
		if ((labelAlignment != alignment) &&
			((alignment == 1) ||
			 (alignment == 2) ||
			 (alignment == 3) ||
			 (alignment == 4) ||
			 (alignment == 5) ||
			 (alignment == 6) ||
			 (alignment == 7) ||
			 (alignment == 8) ||
			 (alignment == 9))) {
			labelAlignment = alignment;
			repaint();
		}
	}

	/**
	 * Gets the alignment of the label.
	 *
	 * @return the label alignment
	 */
	public int getLabelAlignment() {
		return labelAlignment;
	}

	/**
	 * Sets the pixel gap between an image and its associated label.
	 *
	 * @param gap the new image label gap
	 */
	public void setImageLabelGap(int gap) {
		// Negative gaps are ignored.
		if ((gap >= 0) && (gap != imageLabelGap)) {
			imageLabelGap = gap;
			repaint();
		}
	}

	/**
	 * Gets the pixel gap between an image and its associated label.
	 *
	 * @return the pixel gap between an image and its associated label
	 */
	public int getImageLabelGap() {
		return imageLabelGap;
	}

	/* (non-Javadoc)
	 * @see guitools.AbstractButton#paintInterior(java.awt.Graphics)
	 */
	public void paintInterior(Graphics g) {

		Image img = image;
		if (!isEnabled()) {
			if ((disabledImage == null) && (image != null)) {
				int width  = image.getWidth(this);
				int height = image.getHeight(this);
				// The image is cropped to its own size, then passed through DisableFilter with the
				// background colour to produce the greyed copy.
				FilteredImageSource cropSource = new FilteredImageSource(image.getSource(),
						new CropImageFilter(0, 0, width, height));
				disabledImage =
					createImage(
							new FilteredImageSource(cropSource, new DisableFilter(width, height, getBackground())));

				//wait for completion
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(disabledImage, 0);
				try {
					tracker.waitForID(0);
				} catch (InterruptedException e) { }
				if (tracker.isErrorID(0)) {
					disabledImage = null;
				}
				tracker.removeImage(disabledImage);
			}
			img = disabledImage;
		}

		if ((img != null) || (label != null)) {
			Rectangle rects[] = layoutImageAndLabel(getSize(), img, label, getFont(), imageLabelGap, labelPosition);
			// A slot is null when there is no image, or when the label is empty or has no room.
			if (rects[0] != null) {
				paintImage(g, img, rects[0]);
			}
			if (rects[1]  != null) {
				paintLabel(g, label, rects[1]);
			}
		}
	}

	/**
	 * Paints the image, shifted by one pixel while toggled.
	 *
	 * @param g the Graphics context
	 * @param image the image
	 * @param r the coordinates of the image
	 */
	public void paintImage(Graphics g, Image image, Rectangle r) {
		// This mutates the caller's rectangle. The 1-pixel shift down and right while toggled
		// matches the sunken border.
		int press = (isToggled()) ? 1 : 0;
		r.x += press;
		r.y += press;
		g.drawImage(image, r.x, r.y, r.width, r.height, this);
	}

	/**
	 * Paints the label, shifted by one pixel while toggled.
	 *
	 * @param g the Graphics context
	 * @param label the label
	 * @param r  the coordinates of the label
	 */
	public void paintLabel(Graphics g, String label, Rectangle r) {
		int press = (isToggled()) ? 1 : 0;
		r.x += press;
		r.y += press;
		Painter.drawText(g, r, label, getFont(), getForeground(), true, false, false, labelAlignment);
	}

	/**
	 * Does the layout of the label and/or the image in the button's
	 * interior.
	 *
	 * @param d the editable interior bounds
	 * @param image the image, can be null
	 * @param label the label, can be null
	 * @param font the font
	 * @param gap the gap
	 * @param position the label position
	 * @return An array of rectangles for image, label and the union
	 * of the rectangles.
	 */
	private static Rectangle[] layoutImageAndLabel(Dimension d, Image image, String label, Font font, int gap, int position) {
		Dimension   ld, id;
		Rectangle   ir = null, lr = null, cr = null;

		if (image != null) {
			// A static method has no this. A throwaway Component serves as the ImageObserver.
			Component c = new Component() {};
			id = new Dimension(image.getWidth(c), image.getHeight(c));
			ir = new Rectangle(id);
		}
		// An empty label gets no rectangle, as if it were absent.
		if ((label != null) && (label.length() > 0)) {
			int width = d.width - PADDING;
			// For side-by-side positions the image and gap also take width from the label. With a
			// width of 100, an image 16 wide and gap 8, this leaves 100-8-24=68. A label is
			// dropped when nothing remains.
			if ((image != null) &&
				(position != 5) &&
				(position != 2) &&
				(position != 8)) {
				width -= (ir.width + gap);
			}
			if (width > 0) {
				ld = Painter.layoutText(null, label, LAYOUT_MODE, width, font);
				lr = new Rectangle(ld);
			}
		}

		// Combined extent uses the same rules as getPreferredSize, without padding.
		if ((ir != null) && (lr != null)) {
			cr = new Rectangle();
			switch (position) {
			case 1:
				cr.width  = ir.width + lr.width + gap;
				cr.height = ir.height + lr.height + gap;
				break;
			case 2:
				cr.width  = Math.max(ir.width, lr.width);
				cr.height = ir.height + lr.height + gap;
				break;
			case 3:
				cr.width  = ir.width + lr.width + gap;
				cr.height = ir.height + lr.height + gap;
				break;
			case 4:
				cr.width  = ir.width + lr.width + gap;
				cr.height = Math.max(ir.height,lr.height);
				break;
			case 5:
				cr.width  = Math.max(ir.width, lr.width);
				cr.height = Math.max(ir.height,lr.height);
				break;
			case 6:
				cr.width  = ir.width + lr.width + gap;
				cr.height = Math.max(ir.height, lr.height);
				break;
			case 7:
				cr.width  = ir.width + lr.width + gap;
				cr.height = ir.height + lr.height + gap;
				break;
			case 8:
				cr.width  = Math.max(ir.width, lr.width);
				cr.height = ir.height + lr.height + gap;
				break;
			case 9:
				cr.width  = ir.width + lr.width + gap;
				cr.height = ir.height + lr.height + gap;
				break;
			default:
			}
		} else if (ir != null) {
			cr = new Rectangle(ir);
		} else if (lr != null) {
			cr = new Rectangle(lr);
		}

		if (cr != null) {
			// This centres the block and goes negative when the content is wider or taller than d.
			cr.x = (d.width - cr.width) / 2;
			cr.y = (d.height - cr.height) / 2;
			switch (position) {
			case 1:
				if (lr != null) {
					lr.x = cr.x;
					lr.y = cr.y;
				}
			if (ir != null) {
				ir.x = cr.x + cr.width - ir.width;
				ir.y = cr.y + cr.height - ir.height;
			}
			break;
			case 2:
				if (lr != null) {
					lr.x = cr.x + (cr.width - lr.width) / 2;
					lr.y = cr.y;
				}
			if (ir != null) {
				ir.x = cr.x + (cr.width - ir.width) / 2;
				ir.y = cr.y + cr.height - ir.height;
			}
			break;
			case 3:
				if (lr != null) {
					lr.x = cr.x + cr.width - lr.width;
					lr.y = cr.y;
				}
			if (ir != null) {
				ir.x = cr.x;
				ir.y = cr.y + cr.height - ir.height;
			}
			break;
			case 4:
				if (lr != null) {
					lr.x = cr.x;
					lr.y = cr.y + (cr.height - lr.height) / 2;
				}
			if (ir != null) {
				ir.x = cr.x + cr.width - ir.width;
				ir.y = cr.y + (cr.height - ir.height) / 2;
			}
			break;
			case 5:
				if (lr != null) {
					lr.x = cr.x + (cr.width - lr.width) / 2;
					lr.y = cr.y + (cr.height - lr.height) / 2;
				}
			if (ir != null) {
				ir.x = cr.x + (cr.width - ir.width) / 2;
				ir.y = cr.y + (cr.height - ir.height) / 2;
			}
			break;
			case 6:
				if (lr != null) {
					lr.x = cr.x + cr.width - lr.width;
					lr.y = cr.y + (cr.height - lr.height) / 2;
				}
			if (ir != null) {
				ir.x = cr.x;
				ir.y = cr.y  + (cr.height - ir.height) / 2;
			}
			break;
			case 7:
				if (lr != null) {
					lr.x = cr.x;
					lr.y = cr.y + cr.height - lr.height;
				}
			if (ir != null) {
				ir.x = cr.x + cr.width - ir.width;
				ir.y = cr.y;
			}
			break;
			case 8:
				if (lr != null) {
					lr.x = cr.x + (cr.width - lr.width) / 2;
					lr.y = cr.y + cr.height - lr.height;
				}
			if (ir != null) {
				ir.x = cr.x + (cr.width - ir.width) / 2;
				ir.y = cr.y;
			}
			break;
			case 9:
				if (lr != null) {
					lr.x = cr.x  + cr.width - lr.width;
					lr.y = cr.y + cr.height - lr.height;
				}
			if (ir != null) {
				ir.x = cr.x;
				ir.y = cr.y;
			}
			break;
			default:
			}
		}
		// Order is image, label, union. Any entry may be null.
		Rectangle[] rects  = {ir, lr, cr};
		return rects;
	}
}
