/*
 * Writes a list of ImageFrames as a GIF89a stream. It writes a header, then a logical screen sized
 * to cover every frame, then an optional global colour table. Each piece of a frame follows with
 * an optional graphic control extension, an image descriptor, an optional local table and LZW data
 * in sub-blocks, and a trailer ends the stream. Frames sharing one indexed model of at most 8 bits
 * use one global table. Other frames are cut by splitFrame into runs of pixels whose colours fit a
 * 256-entry palette, each run with its own local table. buildPalette builds these palettes and
 * index bytes.
 */
package com.mirevo.image.encoder.gif;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.util.LZWTools;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class GIFEncoder {
	/**
	 * signature and version are written together as the six ASCII header bytes.
	 */
	private static final String signature = "GIF";
	private static final String version = "89a";

	private static final byte IMAGE_SEPARATOR = ',';
	private static final byte EXTENSION_INTRODUCER = '!';
	private static final byte GRAPHIC_CONTROL_LABEL = (byte)0xF9;
	private static final byte ONE = 1;
	/**
	 * As a byte, 0xFF is -1 when compared with an int, matching the -1 that buildPalette stores
	 * when there is no transparent entry.
	 */
	private static final byte NO_INDEX = (byte)0xFF;
	private static final byte MINUS_TWO = (byte)0xFE;
	private static final byte TRAILER = ';';

	private static final int ZERO = 0;
	private static final int ONE_INT = 1;
	private static final int TWO = 2;
	private static final int THREE = 3;
	private static final int EIGHT = 8;

	private GIFEncoder() 
	{
	}

	/**
	 * Every frame needs a non-null model and pixel buffer. The screen size is the largest right
	 * and bottom edge over all frames, e.g. frames at x 10 width 50 and x 0 width 40 give width
	 * 60.
	 */
	public static void encode(DataOutput out, Vector frames) throws IOException 
	{
		writeHeader(out);

		int maxWidth = 0;
		int maxHeight = 0;
		int maxBitsPerPixel = 0;
		boolean equalCM = true;
		ColorModel firstCM = null;

		for (int i = 0; i < frames.size(); ++i) 
		{
			ImageFrame frame = (ImageFrame)frames.elementAt(i);

			maxWidth = Math.max(frame.x + frame.width, maxWidth);
			maxHeight = Math.max(frame.y + frame.height, maxHeight);
			
			if(equalCM)
			{
				if(firstCM == null) 
				{
					firstCM = frame.model;
				}
				else
				{
					// Once a model differs, equalCM stays false for the remaining frames.
					equalCM = firstCM.equals(frame.model);
				}
			}
			
			maxBitsPerPixel = Math.max(frame.model.getPixelSize(), maxBitsPerPixel);
		}

		// A single global table is used only when all frames share one indexed color model of at
		// most 8 bits. Otherwise every sub-frame gets its own local table.
		boolean globalColors = equalCM & maxBitsPerPixel <= EIGHT & firstCM instanceof IndexColorModel;

		// Bit depth is clamped to 2..8, e.g. 1-bit becomes 2 and 24-bit becomes 8. The same value
		// serves as colour resolution and as global table size.
		int pixelNum = clampBits(maxBitsPerPixel);
		writeLogicalScreenDescriptor(out, maxWidth, maxHeight, pixelNum, globalColors ? pixelNum : ZERO,
			ZERO, ZERO, globalColors, false);
		
		for (int i = 0; i < frames.size(); ++i) 
		{
			ImageFrame frame = (ImageFrame)frames.elementAt(i);
			Vector subFrames = splitFrame(frame, globalColors);
			
			for(int j = 0; j < subFrames.size(); ++j)
			{
				SubFrame subFrame = (SubFrame)subFrames.elementAt(j);
				
				// The global table is written once, straight after the screen descriptor, from the
				// first piece's palette; this works because all frames share that model.
				if(i == 0 && j == 0 && globalColors)
				{
					writeColorTable(out, subFrame.bitsPerPixel, (byte[])subFrame.lctDescriptor[0], 
						(byte[])subFrame.lctDescriptor[1], (byte[])subFrame.lctDescriptor[2]);
				}
				
				// -1 here means the piece has no transparent index.
				int nTransparentIndex = ((Integer)subFrame.lctDescriptor[3]).intValue();
				
				// The extension is written only when there is a delay or transparency. The delay
				// is divided by 100 and rounded up, e.g. 150 becomes 2.
				if (subFrame.delay > 0 || nTransparentIndex != NO_INDEX) 
				{
					long delay = ((subFrame.delay + 99L) / 100L);
					writeGraphicControlExtension(out, ZERO, (int)delay, nTransparentIndex, false);
				}
				
				writeImageDescriptor(out, subFrame.x, subFrame.y, subFrame.width, subFrame.height,
					subFrame.bitsPerPixel, !globalColors, false, false);
				
				if (!globalColors) 
				{
					writeColorTable(out, subFrame.bitsPerPixel, (byte[])subFrame.lctDescriptor[0], 
						(byte[])subFrame.lctDescriptor[1], (byte[])subFrame.lctDescriptor[2]);
				}
				
				// The LZW minimum code size byte equals the piece's bits per pixel.
				out.write(subFrame.bitsPerPixel);
				
				byte[] data = LZWTools.compressDataForGIF89(subFrame.pixels, subFrame.bitsPerPixel);
				// Compressed data goes out in sub-blocks of at most 255 bytes, each preceded by
				// its length; e.g. 600 bytes give blocks of 255, 255 and 90. The zero written
				// below ends the data.
				for(int k = 0; k < data.length; k += 255)
				{
					int len = Math.min(255, data.length - k);
					out.write(len);
					out.write(data, k, len);
				}
				
				out.write(0);
			}
		}
		
		writeTrailer(out);
	}

	private static void writeHeader(DataOutput out) throws IOException 
	{
		out.writeBytes(signature + version);
	}

	/**
	 * Packed byte: bit 7 is the global table flag, bits 4-6 hold pixelNum - 1, bit 3 is the sort
	 * flag and bits 0-2 hold pP - 1. For example, 8 bits with a global table gives 0x80 | 0x70 |
	 * 0x07 = 0xF7.
	 */
	private static void writeLogicalScreenDescriptor(DataOutput out, int width, int height,
		int pixelNum, int pP, int background, int pAR, boolean gCTF, boolean cTS) throws IOException 
	{
		writeShort(out, width);
		writeShort(out, height);
		out.writeByte((gCTF ? 0x80 : 0x00) | (((pixelNum - 1) << 4)) | (cTS ? 0x08 : 0x00) |
			(gCTF ? pP - 1 : 0));
		out.writeByte(background);
		out.writeByte(pAR);
	}

	/**
	 * Writes exactly 2^pixelNum RGB triples. Missing entries are padded with black, e.g. 5 colours
	 * at 3 bits give 8 entries, the last 3 zero. Entries beyond that count are not written.
	 */
	private static void writeColorTable(DataOutput out, int pixelNum, byte[] R, byte[] G, byte[] B) 
		throws IOException 
	{
		int colorCount = 1 << pixelNum;
		for (int i = 0; i < colorCount; ++i) 
		{
			if (R.length > i) 
			{
				out.writeByte(R[i]);
				out.writeByte(G[i]);
				out.writeByte(B[i]);
			}
			else
			{
				out.writeByte(0x00);
				out.writeByte(0x00);
				out.writeByte(0x00);
			}
		}
	}

	/**
	 * The block is always four bytes. The packed byte holds disposal in bits 2-4, user input in
	 * bit 1 and the transparency flag in bit 0. The transparent index byte is 0 when there is
	 * none.
	 */
	private static void writeGraphicControlExtension(DataOutput out, int dispose, int delay,
		int transIndex, boolean userInput) throws IOException 
	{
		out.writeByte(EXTENSION_INTRODUCER);
		out.writeByte(GRAPHIC_CONTROL_LABEL);
		out.writeByte(4);		// this one is the length of bytes to follow
		out.writeByte((dispose << 2) | (userInput ? 0x02 : 0x00) |
			(transIndex != NO_INDEX ? 0x01 : 0x00));
		writeShort(out, delay);
		out.writeByte(0xFF & (transIndex != NO_INDEX ? transIndex : ZERO));
		out.writeByte(0);		// 0 - size of the block to end extension
	}

	/**
	 * The packed byte holds the local table flag in bit 7, interlace in bit 6, sort in bit 5 and
	 * local table size minus 1 in bits 0-2.
	 */
	private static void writeImageDescriptor(DataOutput out, int left, int top, int width,
		int height, int pixelNum, boolean lCTF, boolean iL, boolean cTS) throws IOException 
	{
		out.writeByte(IMAGE_SEPARATOR);
		writeShort(out, left);
		writeShort(out, top);
		writeShort(out, width);
		writeShort(out, height);
		out.writeByte((lCTF ? 0x80 : 0x00) | (iL ? 0x40 : 0x00) | (cTS ? 0x20 : 0x00) |
			(lCTF ? (pixelNum - 1) : 0));
	}

	private static void writeTrailer(DataOutput out) throws IOException 
	{
		out.writeByte(TRAILER);
	}

	/**
	 * Writes the low byte first, as GIF requires, e.g. 300 becomes 0x2C then 0x01; bits above 16
	 * are dropped.
	 */
	private static void writeShort(DataOutput out, int value) throws IOException 
	{
		out.writeByte(0xFF & value);
		out.writeByte(0xFF & (value >> 8));
	}

	private static int clampBits(int pixelNum)
	{
		return Math.min(Math.max(pixelNum, 2), 8);
	}

	/**
	 * In global mode the frame becomes one piece with the same bounds. Otherwise buildPalette is
	 * asked again and again for the longest run from offset that fits one palette. Each run
	 * becomes a piece placed at offset's column and row.
	 */
	private static Vector splitFrame(ImageFrame in_pFrame, boolean in_bGlobalColors)
	{
		ImageFrame frame = in_pFrame;
		ColorModel model = frame.model;
		
		Vector subFrames = new Vector();

		if(in_bGlobalColors)
		{
			SubFrame subFrame = new SubFrame();
			subFrame.x = frame.x;
			subFrame.y = frame.y;
			subFrame.width = frame.width;
			subFrame.height = frame.height;
			subFrame.delay = frame.delay;
			subFrame.bitsPerPixel = clampBits(model.getPixelSize());
			subFrame.lctDescriptor = new Object[4];
			subFrame.pixels = buildPalette(model, frame.pixels, frame.width, subFrame.lctDescriptor, 0);
			subFrames.addElement(subFrame);
		}
		else
		{
			int offset = 0;
			int length;
			
			if(frame.pixels instanceof byte[])
			{
				length = ((byte[])frame.pixels).length;
			}
			else
			{
				length = ((int[])frame.pixels).length;
			}
			
			while(offset < length)
			{
				SubFrame subFrame = new SubFrame();
				
				subFrame.x = frame.x + offset % frame.width;
				subFrame.y = frame.y + offset / frame.width;

				subFrame.lctDescriptor = new Object[4];
				subFrame.pixels = buildPalette(model, frame.pixels, frame.width, subFrame.lctDescriptor, offset);
				
				// Bits grow until 1 << bits covers the palette, e.g. 5 colours need 3 bits.
				while((1 << subFrame.bitsPerPixel) < ((byte[])subFrame.lctDescriptor[0]).length)
				{
				    subFrame.bitsPerPixel++;
				}
				
				offset += subFrame.pixels.length;
				
				// With frame width 100, a run of 250 pixels gets height 3 and width 250 - 200 =
				// 50.
				subFrame.height = (subFrame.pixels.length + frame.width - 1) / frame.width;
				subFrame.width = subFrame.pixels.length - (subFrame.height - 1) * frame.width;

				// Only the last piece of a frame carries the delay, so all earlier pieces show
				// without a pause.
				if(offset == length)
				{
					subFrame.delay = frame.delay;
				}
				
				subFrames.addElement(subFrame);
			}
		}
		
		return subFrames;
	}
	
	/**
	 * Indexed models of at most 8 bits keep their own map and pixel bytes. Other models are
	 * scanned from in_nStart, collecting distinct premultiplied RGB colours. secondTable holds the
	 * colours new in the current row; at each row end they move into firstTable. When a new colour
	 * no longer fits, the scan stops. Returns one index byte per pixel and fills R_G_B_Trans with
	 * r, g, b and the transparent index.
	 */
	private static byte[] buildPalette(ColorModel cm, Object pixels, int in_nRowOffset, Object[] R_G_B_Trans, int in_nStart)
	{
		byte[] r = null;
		byte[] g = null;
		byte[] b = null;
		byte[] e = null;
		int transIndex = -1;

		if(cm.getPixelSize() > 8 ||
			!(cm instanceof IndexColorModel))
		{
			// A run starting at a row's start may reach the end of the buffer; one starting
			// mid-row stops at that row's end. For example, width 100 and start 250 give xPos 50
			// and lineWidth 50.
			int xPos = in_nStart%in_nRowOffset;
			int yPos = in_nStart/in_nRowOffset;
			
			int countPixels = 0;
			int offset = 0;
			
			int lineWidth = 0;
			if(xPos == 0)
			{
				if(pixels instanceof byte[])
				{
					lineWidth = ((byte[])pixels).length - in_nStart;
				}
				else
				{
					lineWidth = ((int[])pixels).length - in_nStart;
				}
			}
			else
			{
				lineWidth = in_nRowOffset - xPos;
			}

			int transparentColor = -1;
			int maxColors = 256;
			
			
			IntKeyHashtable firstTable = new IntKeyHashtable(maxColors);
			IntKeyHashtable secondTable = new IntKeyHashtable(maxColors);
			IntVector stringTable = null;
			
			int availableColors = maxColors;

			while(countPixels < lineWidth)
			{
				int pixel;

				if(pixels instanceof byte[])
				{
					pixel = ((byte[])pixels)[in_nStart + countPixels];
				}
				else
				{
					pixel = ((int[])pixels)[in_nStart + countPixels];
				}

				int alpha = cm.getAlpha(pixel);
				
				if(alpha != 0)
				{
					// Each channel is scaled by alpha / 255, e.g. red 200 at alpha 128 becomes
					// 100.
					int rgb = pixel = ((0xFF & cm.getRed(pixel) * alpha / 255) << 16) | 
						((0xFF & cm.getGreen(pixel) * alpha / 255) << 8) | 
						(0xFF & cm.getBlue(pixel) * alpha / 255);

					// Only table keys are used; the stored values are never read.
					if(!firstTable.containsKey(rgb) && !secondTable.containsKey(rgb))
					{
						if(secondTable.size() >= availableColors)
						{
							//Second table is full and must be flushed
							if(firstTable.isEmpty())
							{
								//Nothing found so far - force expansion:
								//copy second table to first
								IntVector vect = secondTable.keys();
								for(int i = 0; i < vect.size(); ++i)
								{
									firstTable.put(vect.elementAt(i), firstTable);
								}
							}
							else
							{
								//Cut back to the start of the current row
								countPixels -= (in_nStart + countPixels) % in_nRowOffset;
							}
							
							secondTable.clear();
							break;
						}
						else
						{
							secondTable.put(rgb, firstTable);
						}
					}
				}
				else
				{
					// The first fully transparent pixel reserves one palette slot by lowering both
					// limits. Its premultiplied value is always 0, because alpha is 0.
					if(transparentColor == -1)
					{
						if(secondTable.size() >= availableColors)
						{
							//Second table is full and must be flushed
							if(firstTable.isEmpty())
							{
								IntVector vect = secondTable.keys();
								for(int i = 0; i < vect.size(); ++i)
								{
									firstTable.put(vect.elementAt(i), firstTable);
								}
							}
							else
							{
								//Cut back to the start of the current row
								countPixels -= (in_nStart + countPixels) % in_nRowOffset;
							}
							
							secondTable.clear();
							break;
						}
						else
						{
							transparentColor = pixel = ((0xFF & cm.getRed(pixel) * alpha / 255) << 16) | 
								((0xFF & cm.getGreen(pixel) * alpha / 255) << 8) | 
								(0xFF & cm.getBlue(pixel) * alpha / 255);
							
							availableColors--;
							maxColors--;
						}
					}
				}

				++countPixels;
								
				// At a row end the row's colours join firstTable and the room left is recomputed,
				// e.g. 256 - 200 = 56 for the next row.
				if((in_nStart + countPixels)%in_nRowOffset == 0)
				{
					//At the end of the row
					stringTable = secondTable.keys();
					if(stringTable != null) 
					{
						for(int i = 0; i < stringTable.size(); ++i)
						{
							firstTable.put(stringTable.elementAt(i), firstTable);
						}
						secondTable.clear();
						availableColors = maxColors - firstTable.size();
					}
				}
			} // while
			
			// Palette order is the key order of firstTable; only colours in it receive indices.
			stringTable = firstTable.keys();

			e = new byte[countPixels];

			for(int i = 0; i < countPixels; ++i)
			{
				int pixel;

				if(pixels instanceof byte[])
				{
					pixel = ((byte[])pixels)[in_nStart + i];
				}
				else
				{
					pixel = ((int[])pixels)[in_nStart + i];
				}
				
				int alpha = cm.getAlpha(pixel);
								
				if (alpha != 0)
				{
					// The cast keeps the low 8 bits, so indices above 127 are stored as negative
					// bytes but still read back as 0..255.
					e[i] = (byte)stringTable.indexOf(((0xFF & cm.getRed(pixel) * alpha / 255) << 16) | 
						((0xFF & cm.getGreen(pixel) * alpha / 255) << 8) | 
						(0xFF & cm.getBlue(pixel) * alpha / 255));
				}
				else
				{
					// Transparent pixels point at the slot that is appended after all colours
					// below.
					e[i] = (byte)stringTable.size();
				}
			}
			
			int tableLen = stringTable.size() + (transparentColor != -1 ? 1 : 0);
			r = new byte[tableLen];
			g = new byte[tableLen];
			b = new byte[tableLen];
			
			for(int i = 0; i < stringTable.size(); ++i)
			{
				pixels = stringTable.elementAt(i);
				
				r[i] = (byte)((((Integer)pixels).intValue() & 0xFF0000) >> 16);
				g[i] = (byte)((((Integer)pixels).intValue() & 0xFF00) >> 8);
				b[i] = (byte)(((Integer)pixels).intValue() & 0xFF);
			}
			
			if(transparentColor != -1)
			{
				transIndex = tableLen - 1;
				r[tableLen - 1] = (byte)((transparentColor & 0xFF0000) >> 16);
				g[tableLen - 1] = (byte)((transparentColor & 0xFF00) >> 8);
				b[tableLen - 1] = (byte)(transparentColor & 0xFF);
			}
		} // if
		else
		{
			IndexColorModel icm = (IndexColorModel)cm;
			int mapSize = icm.getMapSize();
			r = new byte[mapSize];
			g = new byte[mapSize];
			b = new byte[mapSize];
			icm.getReds(r);
			icm.getGreens(g);
			icm.getBlues(b);
			// getTransparentPixel returns -1 when the map has no transparent entry.
			transIndex = icm.getTransparentPixel();
			
			if(transIndex != -1 && icm.getAlpha(transIndex) != 0)
			{
				transIndex = -1;
			}
			
			// This path needs a byte[] buffer; the pixel values are used directly as palette
			// indices.
			e = (byte[])pixels;
		}
		
		R_G_B_Trans[0] = r;
		R_G_B_Trans[1] = g;
		R_G_B_Trans[2] = b;
		// Slot 3 holds the transparent index, or -1 when there is none.
		R_G_B_Trans[3] = new Integer(transIndex);
		
		return e;
	}
}
