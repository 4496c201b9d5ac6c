/*
 * Describes an image to embed, from an in-memory Image or from a file. getBytes renders an
 * in-memory image to PNG and returns it as lowercase hex text, but returns a file image as raw
 * bytes. Callers therefore get a different encoding depending on the constructor used. The
 * optional show area, clip rectangle and hyperlink are stored for the writer. x and y are set only
 * by the file constructor and stay 0 otherwise.
 */
package jet.export.rtf.api;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jet.export.util.ImageEncoder;

public final class ImageInfo {

    private Image image;
    private int[] showArea;
    private int[] clipSize;
    private File imageFile;
    private int imageWidth;
    private int height;
    private boolean fromImage = false;
    /**
     * Lowercase hex digits indexed by a 4-bit value.
     */
    private static byte[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private HyperLinkInfo hyperLink;
    private int x;
    private int y;

    public ImageInfo(Image image, int imgWidth, int imgHeight) {
        this.image = image;
        this.imageWidth = imgWidth;
        this.height = imgHeight;
        fromImage = true;
    }

    public ImageInfo(File file, int offx, int offy, int imgWidth, int imgHeight) {
        this.imageFile = file;
        this.imageWidth = imgWidth;
        this.height = imgHeight;
        this.x = offx;
        this.y = offy;
    }

    public void setHyperLink(HyperLinkInfo hyperLink) {
        this.hyperLink = hyperLink;
    }

    public HyperLinkInfo getHyperLink() {
        return hyperLink;
    }

    public byte[] getBytes() throws IOException {
        byte[] buffer;
        if (fromImage) {
            buffer = new ImageEncoder().renderImageToPNG(image);
            // Each PNG byte becomes two hex characters, so the output is twice as long as the PNG.
            byte[] converted = new byte[buffer.length * 2];
            int convertCount = 0;
            for (int i = 0; i < buffer.length; i++) {
                // Masking with 0x0F after the shift undoes sign extension. The byte 0xA3 (-93)
                // shifts to -6, masks to 10 and yields 'a', and its low nibble then yields '3'.
                converted[convertCount++] = hexChars[(buffer[i] >> 4) & 0x0F];
                converted[convertCount++] = hexChars[buffer[i] & 0x0F];
            }
            buffer = converted;
        } else {
            // File images are returned as read, with no hex conversion.
            FileInputStream fis = new FileInputStream(imageFile);
            try {
                buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                fis = null;
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }
        return buffer;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setShowArea(int width, int height) {
        // Non-positive sizes are ignored and any earlier area stays. getShowWH returns null until
        // a valid area is set.
        if (width > 0 && height > 0) {
            showArea = new int[]{width, height};
        }
    }

    public int[] getShowWH() {
        return showArea;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return height;
    }

    /**
     * @param xoffset 裁剪位置x偏移量
     * @param yoffset 裁剪位置y偏移量
     * @param width   裁剪宽
     * @param height  裁剪高
     */
    public void setClipSize(int xoffset, int yoffset, int width, int height) {
        // Each negative value is clamped to 0, so (-5, 10, 20, -1) gives {0, 10, 20, 0}.
        // getClipSize returns null until this method has been called.
        clipSize = new int[4];
        if (xoffset >= 0) {
            clipSize[0] = xoffset;
        } else {
            clipSize[0] = 0;
        }

        if (yoffset >= 0) {
            clipSize[1] = yoffset;
        } else {
            clipSize[1] = 0;
        }

        if (width >= 0) {
            clipSize[2] = width;
        } else {
            clipSize[2] = 0;
        }

        if (height >= 0) {
            clipSize[3] = height;
        } else {
            clipSize[3] = 0;
        }
    }

    public int[] getClipSize() {
        return clipSize;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
