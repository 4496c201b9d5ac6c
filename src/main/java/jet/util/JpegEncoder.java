/*
 * Holds the image, quality and stream from the constructor. Compress converts the image to opaque
 * RGB, takes an ImageIO JPEG writer and writes one image through an ImageOutputStream over the
 * given stream. The writer and the stream wrapper are released in finally, whatever happens.
 */
package jet.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.mirevo.util.JRLog;

/**
 * Writes an image as JPEG to a stream, through the JPEG writer of javax.imageio.
 */
public class JpegEncoder {
	private Image image;
	private int quality;
	private OutputStream out;

	/**
	 * @param image   the image; transparent pixels become white
	 * @param quality the quality from 0 (smallest) to 100 (best); a value outside that range
	 *                leaves the writer's default quality
	 * @param out     the stream written to; it is not closed
	 */
	public JpegEncoder(Image image, int quality, OutputStream out) {
		this.image = image;
		this.quality = quality;
		this.out = out;
	}

	/**
	 * Encodes the image to the stream. A failure is logged, and the stream then holds no complete
	 * image.
	 */
	public void Compress() {
		ImageOutputStream ios = null;
		ImageWriter writer = null;
		try {
			BufferedImage rgb = toRGB(image);
			Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
			// Takes the first JPEG writer that ImageIO lists.
			writer = (ImageWriter) writers.next();
			ImageWriteParam param = writer.getDefaultWriteParam();
			if (quality >= 0 && quality <= 100) {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				// The percentage becomes the 0 to 1 scale of ImageIO: quality 75 gives 0.75.
				param.setCompressionQuality(quality / 100f);
			}
			ios = ImageIO.createImageOutputStream(out);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(rgb, null, null), param);
			// Flushed so the encoded bytes reach out before the wrapper is closed.
			ios.flush();
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		} finally {
			if (writer != null)
				writer.dispose();
			if (ios != null) {
				try {
					ios.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * JPEG holds no alpha: the image is drawn on white into an RGB image.
	 */
	private static BufferedImage toRGB(Image img) {
		// An image already of TYPE_INT_RGB is returned as it is, with no copy.
		if (img instanceof BufferedImage && ((BufferedImage) img).getType() == BufferedImage.TYPE_INT_RGB)
			return (BufferedImage) img;
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		// getWidth(null) and getHeight(null) give -1 while the size is unknown, and the max keeps
		// the image at least 1 by 1 so the constructor accepts it.
		BufferedImage rgb = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.setColor(Color.white);
		// The white fill comes first so that transparent areas show white after the image is drawn
		// over it.
		g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return rgb;
	}
}
