/*
 * Small replacement for com.sun.media.jai.codec.ImageCodec, which no registry serves: it makes
 * a TIFF encoder that hands the work on to the JDK's javax.imageio TIFF writer, one page for the
 * image given and one for each extra image of the parameters.
 * Patched into java.desktop (see README, "stubs/").
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageOutputStream;

public class ImageCodec {

    private ImageCodec() {
    }

    /**
     * Unlike JAI's ImageCodec, no codec registry is consulted and the parameter must be a
     * TIFFEncodeParam; a name other than TIFF throws IllegalArgumentException instead of giving
     * null.
     */
    public static ImageEncoder createImageEncoder(String name, final OutputStream out, final TIFFEncodeParam param) {
        if (!"TIFF".equalsIgnoreCase(name)) {
            throw new IllegalArgumentException("no encoder for " + name);
        }
        return new ImageEncoder() {
            public void encode(RenderedImage image) throws IOException {
                writeTIFF(image, out, param);
            }
        };
    }

    private static String compressionName(int compression) {
        switch (compression) {
            case 2: return "CCITT RLE";
            case 3: return "CCITT T.4";
            case 4: return "CCITT T.6";
            case 5: return "LZW";
            case 7: return "JPEG";
            case 32773: return "PackBits";
            case 8:
            case 32946: return "Deflate";
            default: return null;
        }
    }

    private static void writeTIFF(RenderedImage first, OutputStream out, TIFFEncodeParam param) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("TIFF").next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            ImageWriteParam wp = writer.getDefaultWriteParam();
            String compression = param == null ? null : compressionName(param.getCompression());
            if (compression != null) {
                wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                wp.setCompressionType(compression);
            }
            writer.prepareWriteSequence(null);
            writePage(writer, first, wp, param);
            Iterator more = param == null ? null : param.getExtraImages();
            while (more != null && more.hasNext()) {
                writePage(writer, (RenderedImage) more.next(), wp, param);
            }
            writer.endWriteSequence();
        } finally {
            ios.flush();
            writer.dispose();
        }
    }

    private static void writePage(ImageWriter writer, RenderedImage image, ImageWriteParam wp, TIFFEncodeParam param)
            throws IOException {
        IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), wp);
        TIFFField[] extras = param == null ? null : param.getExtraFields();
        if (extras != null && extras.length > 0) {
            TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta);
            BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
            for (int i = 0; i < extras.length; i++) {
                TIFFField f = extras[i];
                // Fields whose tag is not in the baseline TIFF tag set are dropped silently here,
                // whereas JAI's encoder writes every extra field it is given.
                if (f != null && tags.getTag(f.getTag()) != null) {
                    dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(tags.getTag(f.getTag()), f.getType(),
                            f.getCount(), f.getData()));
                }
            }
            meta = dir.getAsMetadata();
        }
        writer.writeToSequence(new IIOImage(image, null, meta), wp);
    }
}
