/*
 * Base component that shows one image and a greyed copy of it for the disabled state. Images live
 * in a two-slot array indexed by ENABLE and DISABLE. setGif loads the array from a file name or
 * reuses one cached in the static gifImgs table, while setImage and setImages take images that are
 * already built. After each of these the control is resized to its preferred size and repainted.
 * The DISABLE slot is filled lazily by drawImage the first time the control paints while disabled.
 * Subclasses implement pressed(boolean) and drive the pressed and current flags.
 */
package guitools.toolkit;

import guitools.DisableFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

import jet.log.JRLogger;

/**
 * <p>Description: 侧重于用图标显示,灰显是将原图片处理后形成.</p>
 */

public abstract class GifControl extends Component {
	public static final int ENABLE     = 0;	//普通态下显示
	public static final int DISABLE    = 1;	//灰化的图像
	public static final int IMAGECOUNT = 2;

	/**
	 * Shared by all controls. setGif looks names up here, and setImage stores the fallback array
	 * under "Default". Arrays taken from here are shared, so a greyed image that drawImage writes
	 * into slot 1 is seen by every control using that array.
	 */
	protected static Hashtable gifImgs = new Hashtable();

	String 		name;
	Image[]		imgs;
	/**
	 * pressed means the control is drawn sunken; current means the mouse went down on it and has
	 * not been released.
	 */
	boolean     pressed;
	boolean 	current;
	String      actionCommand;
	private static JRLogger log = JRLogger.getLogger(GifControl.class.getName());

	public GifControl() {
		this("");
	}

	public GifControl(String image) {
		setGif(image);
	}

	public GifControl(Image image) {
		setImage(image);
	}

	public Dimension getPreferredSize() {
		// Image size plus a 3-pixel border on each side, so a 16×16 image gives 22×22.
		return layoutControl(imgs, null, null, 0, 3);
    }

	/**
	 * Starts from the image size. When a font and non-empty text are given, it adds the gap dx
	 * (only if there is an image) plus the text width, and takes the taller of the image and the
	 * text. It then adds border on every side. A non-null image must have a non-null first
	 * element. Example: a 16×16 image, 40-px text, dx 4 and border 2 give width 64.
	 */
	static Dimension layoutControl(Image[] image, String text, Font f, int dx, int border) {
		Dimension size = new Dimension();

	    if (image != null) {
	    	// A throwaway observer so the image size can be read without a real component.
	    	Component c = new Component() {};
	    	size.width  = image[0].getWidth(c);
	    	size.height = image[0].getHeight(c);
	    }

		if (f != null && text != null && text.length() > 0) {
    		Toolkit toolkit = Toolkit.getDefaultToolkit();
	        FontMetrics fm = toolkit.getFontMetrics(f);
	        size.width += (image != null ? dx : 0) + fm.stringWidth(text);
	        size.height = Math.max(size.height, fm.getAscent() + fm.getDescent());
		}

        size.width += 2 * border;
        size.height += 2 * border;
        return size;
	}

    public void setEnabled(boolean enable) {
    	// Skips only enabling an already-enabled control; every other call updates the state and
    	// repaints.
    	if ( !isEnabled() || !enable )
    	{
    		super.setEnabled(enable);
    		repaint();
    	}
    }

	public void paint(Graphics g) {
        Dimension size = getSize();
        if (size.width <= 0 || size.height <= 0)
            return;
        g.setColor(SystemColor.control);
        g.fillRect(0, 0, size.width, size.height);
        if (imgs != null && imgs[0] != null) {
			this.drawImage(g, (size.width - imgs[0].getWidth(this)) / 2, (size.height - imgs[0].getHeight(this)) / 2);
        }
	}

	protected void drawImage(Graphics g, int x, int y) {
		if (imgs == null)
			return;

        if (!isEnabled()) {
        	if (imgs[1] == null) {
        		if (imgs[0] != null) {
        			int w = imgs[0].getWidth(this);
        			int h = imgs[0].getHeight(this);
        			// Crops the full image, then greys it with DisableFilter against the
        			// background colour.
        			ImageFilter filter = new CropImageFilter(0, 0, w, h);
        			ImageProducer producer = new FilteredImageSource(imgs[0].getSource(), filter);
        	        filter = new DisableFilter(w, h , getBackground());
        			imgs[1] = this.createImage(new FilteredImageSource(producer, filter));

        			// Waits until the greyed image is complete so this paint can draw it; on a
        			// load error the slot is reset, so the next paint tries again.
        			MediaTracker mt = new MediaTracker(this);
        		    mt.addImage(imgs[1], 1);
        		    try {
        		    	mt.waitForID(1);
        		    } catch (InterruptedException e) {
        	            if ( log.isErrorEnabled() ) {
        	                 log.error("", e);
        	            }
        		    }
        		    if (mt.isErrorID(1))
        		    	imgs[1] = null;
        		}
        	}
        }
        // Slot 0 is drawn when enabled and slot 1 when disabled; nothing is drawn if that slot is
        // null.
        if (imgs[isEnabled() ? ENABLE : DISABLE] != null)
        	g.drawImage(imgs[isEnabled() ? ENABLE : DISABLE], x, y, this);
	}

	public synchronized void setGif(String gif) {
		// A null or empty name maps to the "Default" entry, which is never loaded from a file.
		if (gif == null || gif.equals(""))
			gif = "Default";
		name = gif;
		// A cached array for the name is reused as is; only an uncached, non-default name is
		// loaded.
		imgs = (Image[])gifImgs.get(name);
		if (imgs == null && !gif.equals("Default")) {
			imgs = new Image[IMAGECOUNT];
			imgs[ENABLE] = getToolkit().getImage(name);

			MediaTracker mt = new MediaTracker(this);
		    mt.addImage(imgs[ENABLE], 0);
		    try {
		    	// Blocks until the file has loaded, so the size is known before layout.
		    	mt.waitForID(0);
		    } catch (InterruptedException e) {
	            if ( log.isErrorEnabled() ) {
	                 log.error("", e);
	            }
		    }

			int w = imgs[ENABLE].getWidth(this), h = imgs[ENABLE].getHeight(this);
			// Width and height are -1 while unknown, so a known size means the load worked; this
			// new array is not put into gifImgs.
			if (w != -1 && h != -1)  {
		        finished();
		        repaint();
		        return ;
			}
		}
		// Cache hits, "Default" and failed loads all end here; setImage(null) leaves imgs as it is
		// and only resizes and repaints.
		setImage(null);
	}

	public void setImage(Image image) {
		if (image != null) {
			imgs = new Image[IMAGECOUNT];
			imgs[ENABLE] = image;
			int w = imgs[ENABLE].getWidth(this), h = imgs[ENABLE].getHeight(this);
			// An image whose size is not yet known is replaced by the shared default array, which
			// is created and cached on first use.
			if (w == -1 || h == -1) {
				imgs = (Image[])gifImgs.get("Default");
				if (imgs == null) {
				    imgs = new Image[IMAGECOUNT];
				    imgs[ENABLE] = getDefaultImage();
					gifImgs.put("Default", imgs);
				}
			}
		}
        finished();
        repaint();
	}

	public Image getImage() {
		// Falls back to a fresh placeholder image when no array is set.
		return imgs == null ? getDefaultImage() : imgs[ENABLE];
	}

	public void setImages(Image[] img) {
		// Arrays of any other length are ignored, but the control is still resized and repainted.
		if (img != null && img.length == IMAGECOUNT)
			imgs = img;
        finished();
        repaint();
	}

	public String getGif() {
		return name;
	}

	public boolean isImageOk() {
		// Only checks that an array is set, not that its images loaded.
		return imgs != null;
	}

    /**
     * 设置操作命令
     *
     * @param actionCommand 命令
     */
    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }

    /**
     * 获取操作命令
     *
     * @return 命令
     */
    public String getActionCommand() {
        return actionCommand;
    }

	protected void finished() {
		// Resizes to the preferred size after each image change.
		setSize(getPreferredSize());
	}

	protected abstract void pressed(boolean p);

	protected Image getDefaultImage() {
		// A blank 16×16 image built from a zero-filled pixel array; each call makes a new one.
		int[] pixels = new int[16 * 16];
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
	}
}
