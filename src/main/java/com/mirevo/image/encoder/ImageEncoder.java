/*
 * Turns an AWT Image into GIF or JPEG bytes on a stream. Both encode methods first let an
 * ImageFrameGrabber copy the image's pixels into ImageFrame objects. Compress then picks the
 * format itself, while compressSelected uses a format the caller names. GIF output goes to
 * GIFEncoder; JPEG output is made from the original Image by JpegEncoder. The result is a code: a
 * format bit, possibly OR'd with ENCODE_LOSTFRAMES, or ENCODE_ERR; main is a command-line
 * converter built on the first encode.
 */
package com.mirevo.image.encoder;

import com.mirevo.image.encoder.gif.GIFEncoder;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.util.JpegEncoder;

public class ImageEncoder {
	/**
	 * ENCODE_ERR is -1, and the other codes are separate bits so they can be combined, e.g. a GIF
	 * from an incomplete grab returns 0x01 | 0x04 = 0x05.
	 */
	public static final int ENCODE_ERR = -1;
	public static final int ENCODE_GIF = 0x01;
	public static final int ENCODE_JPEG = 0x02;
	public static final int ENCODE_LOSTFRAMES = 0x04;
	
	public int encode(Image in_Image, DataOutputStream out_Stream)
	{
		Vector vectFrames = new Vector();
		ImageFrameGrabber grabber = new ImageFrameGrabber();
		
		// startGrab returns false when loading or production failed; frames added before that stay
		// in the vector.
		boolean complete = grabber.startGrab(in_Image, vectFrames);
		
		// With no frame grabbed nothing is written and ENCODE_ERR is returned.
		if(vectFrames.size() > 0) {
			int rc = Compress(out_Stream, vectFrames, in_Image);
			// if no errors but the grab was incomplete, flag lost frames
			if(rc != ENCODE_ERR && complete == false) {
				return (rc | ENCODE_LOSTFRAMES);
			} else {
				return rc;
			}
		} else {
			return ENCODE_ERR;
		}
		
	}
	
	/**
	 * Takes the largest pixel size over all frames: exactly one frame above 8 bits (e.g. 24-bit
	 * colour) is written as JPEG from the Image itself, anything else as GIF from the grabbed
	 * frames. Any IOException yields ENCODE_ERR.
	 */
	private int Compress(DataOutputStream out_Stream, Vector in_Frames, Image image)
	{		
		int pixelSize = 0;  // keeps max pixel size of all frames
		int frameCount = in_Frames.size();
		int ret_Code = 0;
		
		for(int i = 0; i < frameCount; ++i)
		{
			pixelSize = Math.max(((ImageFrame)in_Frames.elementAt(i)).model.getPixelSize(), pixelSize);
		}
		
		try
		{
			if (pixelSize > 8 && frameCount == 1)
			{
                JpegEncoder encoder = new JpegEncoder(image, 100, out_Stream);
                encoder.Compress();
                // The JPEG path closes the stream itself, while the GIF path leaves it open for
                // the caller.
                out_Stream.close();
                ret_Code = ENCODE_JPEG;
			}
            else
			{
				GIFEncoder.encode(out_Stream, in_Frames);
				ret_Code = ENCODE_GIF;
			}
		}
		catch (IOException e)
		{
			ret_Code = ENCODE_ERR;
		}
		
		return ret_Code;
	}
	
	/**
	 * in_nType ENCODE_GIF or ENCODE_JPEG forces that format; any other value, e.g. 0x04, falls
	 * back to the automatic choice in Compress.
	 */
	public int encode(Image in_Image, DataOutputStream out_Stream, int in_nType)
	{
		Vector vectFrames = new Vector();
		ImageFrameGrabber grabber = new ImageFrameGrabber();
		
		boolean complete = grabber.startGrab(in_Image, vectFrames);
		
		 if(vectFrames.size() > 0) {
			int rc = -1;
			
			if(in_nType == ENCODE_GIF || in_nType == ENCODE_JPEG) {
				rc = compressSelected(out_Stream, vectFrames, in_nType, in_Image);
			} else {
				rc = Compress(out_Stream, vectFrames, in_Image);
			}
			
			// if no errors but the grab was incomplete, flag lost frames
			if(rc != ENCODE_ERR && complete == false) {
				return (rc | ENCODE_LOSTFRAMES);
			} else {
				return rc;
			}
		} else {
			// -1 is the same value as ENCODE_ERR.
			return -1;
		}
		
	}
	
	/**
	 * The JPEG branch ignores the grabbed frames and encodes the Image directly, while the GIF
	 * branch writes every frame in in_Frames.
	 */
	private int compressSelected(DataOutputStream out_Stream, Vector in_Frames, int in_nType, Image image)
	{
		int framesCount = in_Frames.size();
		int pixelSize = 0;  // keeps max pixel size of all frames
		
		for(int i = 0; i < framesCount; ++i)
		{
			pixelSize = Math.max(((ImageFrame)in_Frames.elementAt(i)).model.getPixelSize(), pixelSize);
		}
		
		try
		{
			if(in_nType == ENCODE_JPEG)
			{
				JpegEncoder encoder = new JpegEncoder(image, 100, out_Stream);
				encoder.Compress();
				out_Stream.close();
				return ENCODE_JPEG;
			}
			else if(in_nType == ENCODE_GIF)
			{
				GIFEncoder.encode(out_Stream, in_Frames);
				return ENCODE_GIF;
			}
			else
				return ENCODE_ERR;
		}
		catch(IOException e)
		{
			return ENCODE_ERR;
		}
	}
	
	/**
	 * Loads args[0] through the default Toolkit, waits until it is fully loaded, then writes it to
	 * args[1] using the automatic format choice. It exits with 0 after an attempt, even when an
	 * exception was printed. With any other argument count it prints usage and exits with 1.
	 */
	public static void main(String[] args)
	{
		if(args.length == 2)
		{
			Image image = Toolkit.getDefaultToolkit().getImage(args[0]);
			
			// MediaTracker needs a Component, so an empty anonymous one is supplied.
			MediaTracker tracker = new MediaTracker(new Component() { });
			
			tracker.addImage(image, 0);
			try
			{
				tracker.waitForID(0);
				tracker.removeImage(image);
			}
			catch(Exception ignored) { }
			
			ImageEncoder renderer = new ImageEncoder();
			try
			{
				DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(args[1])));
				renderer.encode(image, out);
				out.close();
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
			
			System.exit(0);
		}
		else
		{
			System.err.println("Usage: java com.mirevo.image.encoder.ImageEncoder <Source File> <Destination File>");
			System.exit(1);
		}
	}
}
