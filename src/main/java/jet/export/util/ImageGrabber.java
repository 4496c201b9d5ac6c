package jet.export.util;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

/**
 * Provides functionality for a standalone and easy way to obtain pixel value and
 * alpha component of the source image.
 */

public class ImageGrabber {
    //
    // Private members
    //
    private int width;      // image width
    private int height;     // image height
    private boolean alpha = false; // image alpha
    private Image source;  // source image
    /**
     * Stays null until processImage grabs a source that is not a BufferedImage.
     * convertToBufferedImage needs it for such sources.
     */
    private int[] pixels = null;  // the array of image pixel values
    /**
     * Set once in the constructor. BufferedImage sources skip pixel grabbing.
     */
    boolean _isBufferedImage = false; // source is BufferedImage?
    //
    // Methods
    //

    /**
     * Setup a GrabImage based on a source <code>Image</code>
     * @param[in] image the source image
     */
    public ImageGrabber(Image image) {
        source = image;

        ImageTool.waitImage(source);
        width = source.getWidth(null);
        height = source.getHeight(null);
        if (source instanceof BufferedImage)
            _isBufferedImage = true;
    }

    /**
     * Process the image and obtain pixels data. It uses
     * java.awt.PixelGrabber to grab image pixel values.
     * @return boolean whether the image was grabbed successfully.
     */
    public boolean processImage() {
        // For a BufferedImage only alpha is read and pixels stay null, since
        // convertToBufferedImage draws BufferedImages directly.
        if (_isBufferedImage) { //Unnecessary to grab image, since we have BufferedImage.
            alpha =
                    ((BufferedImage)source).getColorModel().hasAlpha();
            return true;
        }

        // wait for the image to be loaded
        ExportUtil.waitImage(source);

        // One int per pixel in default ARGB form; for example, 1000 by 1000 takes 4 MB.
        pixels = new int[width * height];
        PixelGrabber pixelGrabber =
                new PixelGrabber(source, 0, 0, width, height, pixels, 0,
                                 width);

        boolean bGrabbed;
        try {
            bGrabbed = pixelGrabber.grabPixels();
        } catch (InterruptedException e) {
            bGrabbed = false;
            if ( JRLog.isError(2) ) {
                JRLog.error(2, "Interrupted when grab image pixel. ", e);
            }
        }
        // With an explicit pixel array the grabber reports the default RGB model, which has alpha,
        // so any grabbed image counts as having alpha. A null model counts as opaque.
        ColorModel colorModel = pixelGrabber.getColorModel();
        if (colorModel == null) {
            alpha = false;
        } else {
            alpha = colorModel.hasAlpha();
        }

        return bGrabbed;
    }

    /**
     * Returns the source itself when its type already fits. Otherwise a BufferedImage source is
     * drawn into a new image of width by height, filled white first when alpha is off, and the
     * source is flushed. Other sources are built from the grabbed pixels, so processImage must run
     * first.
     */
    public BufferedImage convertToBufferedImage(boolean alpha) {
        if (source instanceof BufferedImage) {
            BufferedImage i = (BufferedImage)source;
            int type = i.getType();
            if(alpha){
    		if (type == BufferedImage.TYPE_INT_ARGB ||
                    type == BufferedImage.TYPE_INT_ARGB_PRE) {
                    return i;
    		         }
    		type = BufferedImage.TYPE_INT_ARGB;
            }else{  		if (type == BufferedImage.TYPE_INT_RGB ||
                       type == BufferedImage.TYPE_INT_BGR ||
                       type == BufferedImage.TYPE_3BYTE_BGR ||
                       type == BufferedImage.TYPE_USHORT_555_RGB ||
                       type == BufferedImage.TYPE_USHORT_565_RGB ||
                       type == BufferedImage.TYPE_USHORT_555_RGB
                ) {
                return i;
           }
           	type = BufferedImage.TYPE_INT_RGB;
            }
           
                BufferedImage bimage = new BufferedImage(width, height, type);
                Graphics2D g = bimage.createGraphics();
    		if(!alpha){
        		g.setColor(Color.WHITE);
        		g.fillRect(0,0,width, height);
    		}  
                g.drawImage(source, 0, 0, null);
                source.flush();
                g.dispose();
                return bimage;
         }
        int type = BufferedImage.TYPE_INT_RGB;
        if(alpha){
            type = BufferedImage.TYPE_INT_ARGB;
        }
        BufferedImage bimage1 = new BufferedImage(width, height, type);
        bimage1.setRGB(0, 0, width, height, pixels, 0, width);
        return bimage1;
    }

    /**
     * Access the image alpha property.
     * @return whether the image has alpha property
     */
    public boolean hasAlpha(){
        return alpha;
    }

    /**
     * Access the height.
     * @return the height of the Image
     */
    public int getHeight() {
        return height;
    }

    /**
     * Access the width.
     * @return the width of the Image
     */
    public int getWidth() {
        return width;
    }

    public Image getImage() {
        return source;
    }

    public boolean isBufferedImage() {
        return _isBufferedImage;
    }

}
