/*
 * Holds one grabbed frame: position, size, delay, colour model and a byte[] or int[] pixel buffer.
 */
package com.mirevo.image.encoder;

import java.awt.image.ColorModel;

public class ImageFrame {
	public int x, y, width, height;
	public long delay = 0;
	public ColorModel model;
	public Object pixels;
	
	public String toString()
	{
		return "ImageFrame[(" + x + ", " + y + ", "+ width + 
			", " + height + "), " + delay + ", " + model + "]";
	}
}
