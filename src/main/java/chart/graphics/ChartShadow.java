/*
 * Draws an image through a shared box-blur filter, so the image is drawn blurred, for use as a
 * soft shadow.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;


public class ChartShadow {

	public static float kernel[];
	public static int sqrtK = 5;
	static BufferedImageOp shadowOp;

	public ChartShadow() {
	}

	public static void drawShadow(Graphics2D graphics2d, BufferedImage bufferedimage, int i, int j) {
		graphics2d.drawImage(bufferedimage, shadowOp, i, j);
	}

	static {
		int i = sqrtK * sqrtK;
		kernel = new float[i];
		for (int j = 0; j < i; j++) {
			kernel[j] = 1.0F / (float) i;
		}

		shadowOp = new ConvolveOp(new Kernel(sqrtK, sqrtK, kernel));
	}
}
