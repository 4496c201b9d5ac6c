/*
 * Turns bytes, or the pixels of an AWT image, into a hash by running them through a MessageDigest
 * (SHA-1 unless another algorithm is named) and folding the digest into an int. generateString
 * splits large images into bands of rows, hashes each band separately and joins the results with
 * '_', so no single buffer has to hold the whole image.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestMaker {

	public static String DEFAULT_ALG = "SHA-1";
	private static final int MAX_IMAGE_SIZE = 1024 * 1024 * 25;
	
	MessageDigest maker;

	public MessageDigestMaker() {
		this(DEFAULT_ALG);
	}

	public MessageDigestMaker(String alg) {
		try {
			maker = MessageDigest.getInstance(alg);
		} catch (NoSuchAlgorithmException exc) {
		}
	}

	/**
	 * update then digest runs one complete hash; digest resets maker, so each call starts from
	 * empty input.
	 */
	public int gen(byte[] key) {
		byte[] digest = null;
		maker.update(key);
		digest = maker.digest();

        int hash = 0;
        for (int i = 0; i < digest.length; i++) {
        	hash = hash * 31 + digest[i++];
        }
        return hash;
	}

	public Integer generate(byte[] key) {
		return new Integer(gen(key));
	}

	private int genFromImage(java.awt.Image image) {
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		byte[] pixels = new ByteArrayConsumer(image, 0, 0, w, h).getPixels();
		return gen(pixels);
	}

	private Integer generateFromImage(java.awt.Image image) {
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		byte[] pixels = new ByteArrayConsumer(image, 0, 0, w, h).getPixels();
		return generate(pixels);
	}

	/**
	 *  The image may be large. JVM may run out of heap if the byte[] for the pixels is big.
	 *  Don't get the byte[] for pixels at one step in that case.
	 *  Get them in bands of rows, get hash from each band then combine those hashes.
	 */
	public String generateString(java.awt.Image image) {
	    StringBuffer sb = new StringBuffer();
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		int lowerBoundNumberOfPixels = w * h;
		if (lowerBoundNumberOfPixels > MAX_IMAGE_SIZE) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "MessageDigestMaker.getnerateString(Image): The image size exceeds the threadhold (" +
                                              MAX_IMAGE_SIZE + "). w: " + w + ", h: " + h + ".");
            }
			// Example: w = 10000, h = 5000 is 50,000,000 pixels, over the 26,214,400 limit, so
			// bands are 2621 rows; the last band is cut to 5000 - 2621 = 2379 rows, giving two
			// hashes joined as "a_b".
			int rowCount = MAX_IMAGE_SIZE / w;
			// An image wider than the limit would give 0 rows; one row per band keeps the loop
			// advancing.
			if (rowCount == 0) {
				rowCount = 1;
			}
			int x = 0;
			int y = 0;
			while (y < h) {
		        long start = System.currentTimeMillis();
				if (y + rowCount > h) {
					rowCount = h - y;
				}
				byte[] pixels = new ByteArrayConsumer(image, x, y, w, rowCount).getPixels();
				if (sb.length() > 0) {
	                sb.append('_');
				}
	            sb.append(String.valueOf(gen(pixels)));
				y += rowCount;
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Getting pixels from the image. Time cost: " + (System.currentTimeMillis() - start));
                }
			}
		} else {
			sb.append(String.valueOf(gen(new ByteArrayConsumer(image, 0, 0, w, h).getPixels())));
		}
		return sb.toString();
	}

}
