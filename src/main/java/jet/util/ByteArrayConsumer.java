/*
 * Grabs a rectangle of an AWT Image as packed ARGB ints through PixelGrabber and flattens each
 * pixel into four bytes in alpha, red, green, blue order, so images that differ only in
 * transparency produce different byte arrays. If the grab is aborted the result is an empty array.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

class ByteArrayConsumer {

    byte[] bits;

    ByteArrayConsumer(Image img, int x, int y, int width, int height) {

        int[] pixels = new int[width * height];
        PixelGrabber grabber = new PixelGrabber(img, x, y, width, height, pixels, 0, width);
        try {
            // An interrupt is only logged; the status check below then decides whether the pixels
            // are used.
            grabber.grabPixels();
        } catch (InterruptedException interruptedexception) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "interrupted waiting for pixels!", interruptedexception);
            }
        }

        if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "image fetch aborted or errored");
            }
            this.bits = new byte[0];

        } else {
            // extract argb components from pixel array, so images differing only in alpha differ
            this.bits = new byte[pixels.length * 4];

            int j = 0;
            int r;
            int g;
            int b;

            // Each int unpacks to 4 bytes: 0x80FF0010 becomes 0x80, 0xFF, 0x00, 0x10, making the
            // array four times the pixel count.
            for (int pix = 0; pix < pixels.length; pix++) {
                r = (pixels[pix] >>> 16) & 0xFF;
                g = (pixels[pix] >>> 8) & 0xFF;
                b = (pixels[pix] >>> 0) & 0xFF;

                this.bits[j++] = (byte) (pixels[pix] >>> 24);
                this.bits[j++] = (byte) r;
                this.bits[j++] = (byte) g;
                this.bits[j++] = (byte) b;
            }
        }
    }

    public byte[] getPixels() {
        return this.bits;
    }

}
