/*
 * Captures one frame of an AWT Image by acting as its ImageConsumer. startGrab waits with a
 * MediaTracker until the image is loaded, starts the image producer with this object, then polls
 * until imageComplete sets complete. Meanwhile the producer's callbacks fill currentFrame: size
 * first, then colour model, then pixel rectangles copied into a row-major buffer. A finished frame
 * is appended to the caller's vector; an error or abort leaves it out and marks the grab as
 * failed. The consumer detaches after the first frame, so each grab adds at most one frame.
 */
package com.mirevo.image.encoder;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

public class ImageFrameGrabber implements ImageConsumer {
	
	/**
	 * The caller's vector; frames are appended to it, not to a copy.
	 */
	private Vector frames = null;
	private ImageFrame currentFrame = null;
	private boolean failed = false;
	private boolean complete = false;
	private ImageProducer producer = null;
	
	
	public ImageFrameGrabber()
	{
	}
	
	/**
	 * The method is synchronized so that wait(10) can be called; the loop polls the complete flag
	 * in 10 ms steps, whatever thread the producer calls back on.
	 */
	public synchronized boolean startGrab(Image in_Image, Vector out_Frames)
	{
		MediaTracker tracker = new MediaTracker(new Component() { });
		tracker.addImage(in_Image, 0);
		try 
		{
			tracker.waitForID(0);
			tracker.removeImage(in_Image);
		} 
		catch (Exception e) 
		{			
			in_Image = null;	
			failed = true;	
			tracker.removeImage(in_Image);
		}
		
		// If loading threw, production is never started and the method returns false.
		if(in_Image != null) 
		{
			frames = out_Frames;
			currentFrame = new ImageFrame();
			failed = false;
			complete = false;
			
			producer = in_Image.getSource();
			producer.startProduction(this);
			
			while (!complete) 
			{
				try 
				{
					wait(10);
				} 
				catch (InterruptedException e) { }
			}
		}
		
		// True only if neither loading nor production reported an error or abort.
		return !failed;
	}
	
	public void setDimensions(int width, int height)
	{
		currentFrame.width = width;
		currentFrame.height = height;
	}
	
	public void setProperties(Hashtable props)
	{
	}
	
	public void setHints(int hints)
	{
	}
	
	public void setColorModel(ColorModel model)
	{
		currentFrame.model = model;
	}
	
	/**
	 * The first call allocates a buffer for the whole frame (width * height, so setDimensions must
	 * come first) and records its corner. Later calls move the corner to the smallest x and y
	 * seen.
	 */
	public void setPixels(int startX, int startY, int width, int height, ColorModel model, byte[] pixels, int offset, int scansize)
	{
		if(currentFrame.pixels == null)
		{
			currentFrame.x = startX;
			currentFrame.y = startY;
			currentFrame.pixels = new byte[currentFrame.width * currentFrame.height];
		}
		else
		{
			currentFrame.x = Math.min(currentFrame.x, startX);
			currentFrame.y = Math.min(currentFrame.y, startY);
		}
		
		copyRows(pixels, offset, scansize, startX, startY, width, height);
	}
	
	public void setPixels(int startX, int startY, int width, int height, ColorModel model, int[] pixels, int offset, int scansize)
	{
		if(currentFrame.pixels == null)
		{
			currentFrame.x = startX;
			currentFrame.y = startY;
			// Same as the byte version, but with an int buffer for models that deliver int pixels.
			currentFrame.pixels = new int[currentFrame.width * currentFrame.height];
		}
		else
		{
			currentFrame.x = Math.min(currentFrame.x, startX);
			currentFrame.y = Math.min(currentFrame.y, startY);
		}
		
		try
		{
			copyRows(pixels, offset, scansize, startX, startY, width, height);
		}
		catch(ArrayIndexOutOfBoundsException aibe)
		{
			//The producer delivered more pixels than preallocated: double the buffer and retry
			int[] oldPixels = (int[])currentFrame.pixels;
			int len = oldPixels.length;
			// The buffer doubles, e.g. from 100 to 200 ints, and the whole rectangle is copied
			// again from its first row. Only one doubling is tried, so a second overflow leaves
			// this method as an exception.
			int[] newPixels = new int[2 * len];
			System.arraycopy(oldPixels, 0, newPixels, 0, len);
			currentFrame.pixels = newPixels;
			copyRows(pixels, offset, scansize, startX, startY, width, height);
		}
	}
	
	/**
	 * A static done, error or abort ends the grab, and only the done case keeps the frame.
	 * SINGLEFRAMEDONE also ends it after the first frame. Any other status is ignored, and the
	 * grab goes on.
	 */
	public void imageComplete(int status)
	{
		if(status == STATICIMAGEDONE || status == IMAGEERROR || status == IMAGEABORTED)
		{
			producer.removeConsumer(this);
			
			if(status == STATICIMAGEDONE)
			{
				frames.addElement(currentFrame);
			}
			else
			{
				currentFrame = null;
				failed = true;
			}
			
			complete = true;
		}
		else if(status == SINGLEFRAMEDONE)
		{
			frames.addElement(currentFrame);
			producer.removeConsumer(this);
			complete = true;
		}

		if(complete) 
		{
			try 
			{
				notify();
			} 
			catch (Exception e) { }
		}
	}
	
	/**
	 * Copies height rows of width pixels. Source row r starts at offset + r * scansize, and its
	 * target is (startY + r) * frame width + startX. For example, with width 10, startX 2 and
	 * startY 3, row 1 lands at index 42. src must be the same array type as the buffer.
	 */
	private void copyRows(Object src, int offset, int scansize, int startX, int startY, int width, int height)
	{
		for(int row = 0; row < height; row++)
		{
			System.arraycopy(src, offset + row * scansize, currentFrame.pixels, (startY + row) * currentFrame.width + startX, width);
		}
	}
}
