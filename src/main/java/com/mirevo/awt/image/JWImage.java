package com.mirevo.awt.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

public class JWImage extends Image{

	ImageProducer source;

    public JWImage() {
    }

    public JWImage(ImageProducer source) {
        this.source = source;
    }

    public Graphics getGraphics() {
        // This image has no drawing surface, so every call throws.
        throw new IllegalAccessError(
            "getGraphics() only valid for images created with createImage(w, h)");
    }

    /**
     * Returns the object which produces the pixels for this image.
     */
    public ImageProducer getSource() {
        return source;
    }

    /**
     * The width of the image.
     */
    private int width = -1;

    /**
     * The height of the image.
     */
    private int height = -1;

    /** A property list which stores properties about this Image. */
    private Hashtable properties;

    /** The status of the image loading. */
    private int status;

    /**
     * Determines the width of the image, fetching the dimensions from the
     * source on first use. Returns <code>-1</code> if the width is unknown.
     */
    public int getWidth() {
        fetchDimensions();
		return width;
    }

    /**
     * The observer is ignored; the result comes from the one-time dimension fetch.
     */
    public synchronized int getWidth(ImageObserver observer) {
        return getWidth();
    }

    /**
     * Determines the height of the image, fetching the dimensions from the
     * source on first use. Returns <code>-1</code> if the height is unknown.
     */
    public int getHeight() {
		fetchDimensions();
		return height;
    }

    public synchronized int getHeight(ImageObserver observer) {
        return getHeight();
    }

    /**
     * Gets a property of this image by name.
     * @param name     the property name.
     * @param observer the image observer to notify of an error.
     * @return  the value of the property.
     * @see     java.awt.Image#getProperty
     * @see     java.awt.Image#UndefinedProperty
     */
    public Object getProperty(String name, ImageObserver observer) {
        // Without a property list this returns null, not Image.UndefinedProperty. Names missing
        // from an existing list give Image.UndefinedProperty.
        if (properties == null) {
            reportError(observer, true);
            if (properties == null) {
                return null;
            }
        }
        Object result = properties.get(name);
        if (result == null) {
            result = Image.UndefinedProperty;
        }
        return result;
    }

    /**
     * Returns true if the loading of the image has resulted in an error.
     */
    public boolean hasError() {
        return (status & ImageObserver.ERROR) != 0;
    }

    /**
     * Returns the image loading status as an ImageObserver flag.
     */
    public int check(ImageObserver observer) {
        // reportError is called only while no error is recorded and at least one of the
        // properties, height or width bits is still clear.
        if ((status & ImageObserver.ERROR) == 0
                && ((~status) & (ImageObserver.PROPERTIES
                         | ImageObserver.HEIGHT
                         | ImageObserver.WIDTH)) != 0) {
            reportError(observer, false);
        }
        return status;
    }

    /**
     * Prepares an image for rendering; reports an error to the observer
     * if the image is not fully loaded.
     */
    public void preload(ImageObserver observer) {
        if ((status & ImageObserver.ALLBITS) == 0) {
            reportError(observer, true);
        }
    }

    /** Reports an error status after checkImage or preload. */
    private synchronized void reportError(ImageObserver observer, boolean forceError) {
        // The observer is told of an error only when status already has the ERROR bit; a null
        // observer is skipped.
        if ((status & ImageObserver.ERROR) != 0) {
            if (observer != null) {
                observer.imageUpdate(this, ImageObserver.ERROR | ImageObserver.ABORT, -1, -1, -1, -1);
            }
        }
    }

    /**
     * Flush all the information about the image from the cache.
     */
    public void flush() {
    }


    /**
     * This flag is set after the first attempt whatever it produced, so the dimensions are never
     * fetched again, even if they are still -1.
     */
    boolean fetched = false;  // flag to indicate whether dimensions have been be fetched
    private void fetchDimensions() {
		if (!fetched) {
            // Production is started synchronously. Width and height keep whatever the consumer
            // held when startGrabbing returned, which is -1 if setDimensions was not called by
            // then.
            JWImageConsumer ic = new JWImageConsumer(source);
            ic.startGrabbing();
            width = ic.getWidth();
            height = ic.getHeight();
			fetched = true;
		}
	}

}
