package com.mirevo.awt.image;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * A class used internally by JWImage to fetch the width and height
 * information of an Image.
 */
class JWImageConsumer implements ImageConsumer {

    /**
     * Both values stay -1 until the producer calls setDimensions.
     */
    int   width = -1;
    int   height = -1;
    ImageProducer ip;

    /**
     * Constructs an ImageConsumer to get at information about a source image.
     */
    JWImageConsumer(ImageProducer ip) {
        this.ip = ip;
    }

    /**
     * Start pulling info from the source.
     */
    void startGrabbing() {
        ip.startProduction(this);
    }

    int getWidth() { 
        return width; 
    }

    int getHeight() { 
        return height; 
    }

    /**
     * Implementation of ImageConsumer interface
     */
    public void setDimensions(int wide, int high) {
        // This is the only callback that keeps any data. Properties, color model, hints and pixels
        // are all ignored, because the consumer exists only to learn the size.
        this.width  = wide;
        this.height = high;
    }

    /**
     * Implementation of ImageConsumer interface
     */
    public void setProperties(Hashtable props) {
    }
    /**
     * Implementation of ImageConsumer interface
     */
    public void setColorModel(ColorModel model) {
    }

    /**
     * Implementation of ImageConsumer interface
     */
    public void setHints(int flags) {
    }

    /**
     * Implementation of ImageConsumer interface
     */
    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          byte pixels[], int off, int scansize) {
    }

    /**
     * Implementation of ImageConsumer interface
     */
    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          int pixels[], int off, int scansize) {
    }

    /**
     * Implementation of ImageConsumer interface
     */
    public void imageComplete(int status) {
        ip.removeConsumer(this);
    }
}
