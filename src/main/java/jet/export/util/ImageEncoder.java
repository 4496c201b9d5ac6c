/*
 * Turns an AWT image into JPEG, PNG or GIF bytes in memory. Each path first draws the image into a
 * BufferedImage through ImageGrabber, then writes it with an ImageIO writer. JPEG writing falls
 * back to JpegEncoder when the ImageIO writer throws or produces no bytes, and GIF writing falls
 * back from the frame-based encoder to ImageIO. encoderImage selects the format by compression
 * rate and by whether the image has alpha.
 */
package jet.export.util;

import com.mirevo.image.encoder.ImageFrameGrabber;
import com.mirevo.image.encoder.gif.GIFEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import jet.util.JpegEncoder;

/**
 * ImageEncoder
 * <p/>
 * <p/>
 * Encodes the image
 * <p/>
 */
public class ImageEncoder
{

	
	/**
	 * Quality used by the JpegEncoder fallback when the requested rate is outside 0 to 1; 0.75
	 * becomes encoder quality 75.
	 */
	public static final float DEFAULTQUALITY = 0.75f;
	
	public ImageEncoder(){
		
	}

  /**
   * Supports automatic data type check.
   * @param image
   * @param compressRate, if compressRate is not within [0, 1], will use the default quality. 
   * @return
   * @throws IOException 
   */
	public byte[] encoderImage(Image image, float compressRate) throws IOException {
		byte[] bytes = null;
		ImageGrabber ig = new ImageGrabber(image);
		// A rate of 0.5 gives JPEG at quality 0.5 and drops any alpha; a rate such as -1 or 2
		// gives PNG when the image has alpha and JPEG otherwise.
		if(0.0F <= compressRate && compressRate <= 1.0F){//encode to JPEG
        bytes = Compress(ig, compressRate);
		} else {
			// Must run before hasAlpha so the alpha check reflects the grabbed pixels.
			ig.processImage();
			if (ig.hasAlpha()) { //encode to PNG
				bytes = convertToBufferedImage(ig);
			} else {  //encode to JPEG
				bytes = Compress(ig, -1.0f);
			}
		}
		return bytes;
	}
	
  /**
   * @see #encoderImage(Image,float)
   */
	public byte[] renderImageToGif(Image image) throws IOException {	
		try {
			// Tries the frame-grabbing GIF encoder first; any exception switches to the ImageIO
			// GIF writer with a new, empty buffer.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			Vector images = new Vector();
			ImageFrameGrabber m_oFrameGrabber = new ImageFrameGrabber();
			m_oFrameGrabber.startGrab(image, images);
			GIFEncoder.encode(dos, images);
			return baos.toByteArray();
		} catch (Exception e) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageGrabber ig = new ImageGrabber(image);
			ig.processImage();
			BufferedImage dst = ig.convertToBufferedImage(ig.hasAlpha());
			ImageIO.write(dst, "GIF", baos);
			return baos.toByteArray();
		}
	}
	
	/**
	 * Flattens the image without alpha before JPEG encoding, because JPEG output here carries no
	 * transparency.
	 */
	private byte[] Compress(ImageGrabber ig, float compressRate) throws IOException {
		ig.processImage();
		BufferedImage bufferedImage = ig.convertToBufferedImage(false);
		return encodeJpeg(bufferedImage, compressRate);
	}
	
  /**
   * @see #encoderImage(Image,float)
   */
	public byte[] renderImageToJpeg(Image image) throws IOException {
		ImageGrabber ig = new ImageGrabber(image);
		return Compress(ig, -1.0f);
	}
	
  /**
   * @see #encoderImage(Image,float)
   */
	public byte[] renderImageToJpeg(Image image, float compressRate) throws IOException {
		ImageGrabber ig = new ImageGrabber(image);
		return Compress(ig, compressRate);
	}
	
  /**
   * @see #encoderImage(Image,float)
   */ 
	private byte[] encodeJpeg(BufferedImage bufferedImage, float compressRate)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageOutputStream ios = ImageIO.createImageOutputStream(baos);
			ImageWriter writer = null;
			// If no JPG writer is registered, writer stays null and the resulting exception is
			// caught below, so the JpegEncoder fallback runs.
			Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("JPG");
			if (iter.hasNext()) {
			    writer = iter.next();
			}
			writer.setOutput(ios);
	    ImageWriteParam p = new JPEGImageWriteParam(Locale.getDefault());
	    p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
	    // Quality is set only for a rate within 0 to 1; otherwise the JPEG write parameter keeps
	    // its default quality.
	    if (compressRate >= 0.0f && compressRate <= 1.0f) {
	    	p.setCompressionQuality(compressRate);
	    }
	    IIOImage oimage = new IIOImage(bufferedImage, null, null);
	    writer.write(null, oimage, p);
		  writer.dispose();
		  ios.close();
		  
		  byte[] bytes = baos.toByteArray();
			baos.close();
			// An empty result is treated like a failure and re-encoded with JpegEncoder.
			if ((null == bytes) || (0 == bytes.length)) {
				return close(bufferedImage, compressRate, baos);
			}
			return bytes;
		} catch (Exception ex) {
			return close(bufferedImage, compressRate, baos);
		}

	}

  /**
   * @see #encoderImage(Image,float)
   */ 
	private byte[] close(BufferedImage bufferedImage, float compressRate, ByteArrayOutputStream baos) {
    // Maps the rate to the 0 to 100 scale JpegEncoder takes: 0.9 becomes 90, and an out-of-range
    // rate such as -1 becomes 75.
    float rate = (compressRate >= 0.0f && compressRate <= 1.0f) ? compressRate : DEFAULTQUALITY;
    new JpegEncoder(bufferedImage,(int)(rate * 100f), baos).Compress();
    return baos.toByteArray();
	}

  /**
   * @see #encoderImage(Image,float)
   */ 
	private byte[] convertToBufferedImage(ImageGrabber ig) throws IOException {
		// Encodes as PNG, keeping the alpha channel when the grabbed image has one.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ig.processImage();
		BufferedImage bufferedImage = ig.convertToBufferedImage(ig.hasAlpha());
		ImageIO.write(bufferedImage, "PNG", baos);
		byte[] bytes = baos.toByteArray();
		baos.close();
		return bytes;
	}

  /**
   * @see #encoderImage(Image,float)
   */ 
	public byte[] renderImageToPNG(Image image) throws IOException {
		// Always produces PNG, with alpha if the image has any.
		ImageGrabber ig = new ImageGrabber(image);
		return convertToBufferedImage(ig);
	}


	public static final int ENCODE_ERR = -1;
	
	public static final int ENCODE_GIF = 1;
	public static final int ENCODE_JPEG = 2;
	public static final int ENCODE_LOSTFRAMES = 4;
}
