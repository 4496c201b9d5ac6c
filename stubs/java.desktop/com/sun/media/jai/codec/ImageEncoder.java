/*
 * Small replacement for the image encoder of com.sun.media.jai.codec, which no registry serves.
 * Patched into java.desktop (see README, "stubs/").
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Declares only encode of a RenderedImage; JAI's ImageEncoder also has parameter, stream and
 * Raster methods.
 */
public interface ImageEncoder {

    void encode(RenderedImage image) throws IOException;
}
