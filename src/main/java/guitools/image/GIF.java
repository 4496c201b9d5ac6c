package guitools.image;

import com.mirevo.util.JRLog;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * ImageConsumer that writes one image as GIF87a with LZW data, split into whole-row segments of at
 * most 256 colors. Fields are never reset, so use one instance per image.
 */
public class GIF implements ImageConsumer {
	private static final String HEADER_87A = "GIF87a";
	private static final String HEADER_89A = "GIF89a";
	private static final int[] BIT_MASKS = { 0x00000000, 0x00000001, 0x00000003, 0x00000007, 0x0000000F, 0x0000001F,
			0x0000003F, 0x0000007F, 0x000000FF, 0x000001FF, 0x000003FF, 0x000007FF, 0x00000FFF, 0x00001FFF, 0x00003FFF,
			0x00007FFF, 0x0000FFFF };
	private static final int MAX_BITS = 12;
	private static final int MAX_CODES = (1 << MAX_BITS);
	private static final int HASH_SIZE = 5003;

	private DataOutputStream out;
	private ImageProducer source;
	private boolean complete = false;
	private Dimension dimensions;
	private Hashtable properties;
	private ColorModel colorModel;
	private Object pixels;
	int offset = 0;
	private Vector segments = new Vector();
	private boolean randomOrder = false;
	private byte blockBuffer[] = new byte[256];
	private int blockLength = 0;
	private int clearCode;
	private int endCode;
	private int nextCode;
	private boolean resetPending = false;
	private int bitBuffer = 0;
	private int bitCount = 0;
	private int bitsPerPixel;
	private int codeSize;
	private int codeLimit;
	private int prefixCode = -1;
	private int hashTable[][] = new int[HASH_SIZE][2];
	private boolean interlaced;
	private static JRLogger log = JRLogger.getLogger(GIF.class.getName());

	public GIF(boolean interlaced) {
		this.interlaced = interlaced;
	}

	/**
	 * Blocks until imageComplete has written the file. If the producer delivers inside
	 * startProduction, the reentrant lock lets it through and complete is already true, so wait is
	 * skipped.
	 */
	public void encode(Image image, DataOutputStream out) {
		// Grab the image source.
		source = image.getSource();
		this.out = out;

		// Block until the image is completely encoded.
		synchronized (this) {
			source.startProduction(this);
			if (!complete) {
				try {
					wait();
				} catch (Exception e) {
				}
			}
		}
	}

	// Called when an image's dimensions are known.
	public void setDimensions(int width, int height) {
		dimensions = new Dimension(width, height);
	}

	// Called when an image's properties are completely read.
	public void setProperties(Hashtable props) {
		properties = props;
	}

	// Called when an image's color model is fixed.
	public void setColorModel(ColorModel model) {
		colorModel = model;
	}

	public void setHints(int flags) {
		// Sized once size and model are known: byte[] for indexed models, int[] otherwise.
		if (dimensions != null && colorModel != null) {
			// Now we can build the pixel-array.
			if (colorModel instanceof IndexColorModel) {
				pixels = new byte[dimensions.width * dimensions.height];
			} else {
				pixels = new int[dimensions.width * dimensions.height];
			}
		}

		if ((flags & RANDOMPIXELORDER) != 0) {
			if ((flags & COMPLETESCANLINES) == 0) {
				if (log.isDebugEnabled())
					log.debug("Trace info\ncannot process RANDOMPIXELORDER!! processing stopped");
				// Random pixel order is only accepted with complete scanlines.
				source.removeConsumer(this);
				return;
			}
			randomOrder = true;
		} else {
			randomOrder = false;
		}
	}

	// Called when the pixel data of an area of the image is ready.
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte pix[], int off, int scansize) {
		// If setPixels has not been called before, initialize stuff.
		if (pixels == null) {
			colorModel = model;
			setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME);
		}

		// Grab the pixels delivered.
		System.arraycopy(pix, 0, (byte[]) pixels, offset, pix.length);
		// The whole pix array is appended; x, y, w, h, off and scansize are ignored, so rows must
		// arrive top-down without padding.
		offset += pix.length;

	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int pix[], int off, int scansize) {
		// If setPixels has not been called before, initialize stuff.
		if (pixels == null) {
			colorModel = model;
			setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME);
		}

		System.arraycopy(pix, 0, (int[]) pixels, offset, pix.length);
		offset += pix.length;

	}

	// Called when an image is completed.
	public void imageComplete(int status) {
		// Wake up the thread blocked in encode.
		synchronized (this) {
			// Runs on the producer's thread; removing the consumer first stops further deliveries.
			source.removeConsumer(this);
			complete = true;
			if (status != IMAGEERROR && status != IMAGEABORTED) {
				encodeImage();
			}
			try {
				notify();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The header needs bitsPerPixel; writeImageData reads segments built by buildColorTable.
	 */
	private void encodeImage() {
		computeCodeSizes();
		writeHeader();
		buildColorTable();
		writeImageData();
		finish();
	}

	// Compute the minimum number of bits to represent each pixel.
	private void computeCodeSizes() {
		bitsPerPixel = colorModel.getPixelSize();

		// Ensure that bpp is at least 2 (2 colors).
		bitsPerPixel = bitsPerPixel < 2 ? 2 : bitsPerPixel;

		// Ensure that bpp is at most 8 (256 colors).
		bitsPerPixel = bitsPerPixel > 8 ? 8 : bitsPerPixel;

		// For 8 bits: clear 256, end 257, first free 258, code size 9, limit 511.
		clearCode = (1 << bitsPerPixel);
		endCode = clearCode + 1;
		nextCode = clearCode + 2;
		codeSize = bitsPerPixel + 1;
		codeLimit = (1 << codeSize) - 1;
	}

	// Write the GIF header.
	private void writeHeader() {
		try {
			// Write the version.
			out.writeBytes(HEADER_87A);

			// Write the width.
			out.writeByte(dimensions.width);
			out.writeByte(dimensions.width >> 8);

			// Write the height.
			out.writeByte(dimensions.height);
			out.writeByte(dimensions.height >> 8);

			// Global table flag plus color resolution and table size of bitsPerPixel-1, e.g. 0xF7
			// for 8 bits.
			int i = 0xFF & (bitsPerPixel - 1);

			out.writeByte(0x80 | (i << 4) | i);
			out.writeByte(0);
			out.writeByte(0);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	/**
	 * Segments hold four entries each: red, green, blue tables and the exclusive end pixel index.
	 * The first segment's table is written here, as the global table; writeImageData writes the
	 * others as local tables.
	 */
	private void buildColorTable() {
		byte[] r = new byte[256];
		byte[] g = new byte[256];
		byte[] b = new byte[256];

		if (colorModel instanceof IndexColorModel) {
			((IndexColorModel) colorModel).getReds(r);
			((IndexColorModel) colorModel).getGreens(g);
			((IndexColorModel) colorModel).getBlues(b);
			segments.addElement(r);
			segments.addElement(g);
			segments.addElement(b);
			segments.addElement(new Integer(((byte[]) pixels).length));
		} else {
			int[] pix = (int[]) pixels;

			int c = 0;
			int r1 = 0;
			int g1 = 0;
			int b1 = 0;
			int[][] hTable = new int[HASH_SIZE][2];
			int next;
			int t = 0;

			for (int i = 0; i < HASH_SIZE; i++) {
				hTable[i][0] = -1;
				hTable[i][1] = -1;
			}

			int i = 0;
			int start = 0;
			hashLoop:
			while (i < pix.length) {
				// Max is 4080 ^ 1020 ^ 255, below 4096, so t stays within HASH_SIZE.
				t = (colorModel.getRed(pix[i]) << 4) ^ (colorModel.getGreen(pix[i]) << 2)
						^ (colorModel.getBlue(pix[i]));

				// If the color was found.
				if (hTable[t][1] >= 0 && hTable[t][0] == pix[i]) {
					// Set the pixel to the color value.
					pix[i++] = hTable[t][1];
					continue;
				}

				if (hTable[t][1] > 0) {
					// Compute the secondary hash.
					next = HASH_SIZE - t;
					// HASH_SIZE is prime, so this nonzero step reaches every slot before
					// repeating.
					if (t == 0) {
						next = 1;
					}

					// Subtract the secondary hash from the current hash
					// until the color is found or an empty slot is reached.
					do {
						if ((t -= next) < 0) {
							t += HASH_SIZE;
						}
						if (hTable[t][1] >= 0 && hTable[t][0] == pix[i]) {
							// Set the pixel value.
							pix[i++] = hTable[t][1];
							continue hashLoop;
						}
					} while (hTable[t][1] > 0);

				}

				// On the 257th color, back up to the row start: with width 100 and i = 250, pixels
				// 200..249 return to ARGB, the segment ends at 200 and the row is rescanned.
				if (c >= 256) {
					// Start a new segment at the beginning of the current row.
					int m = (i / dimensions.width) * dimensions.width;
					// A row that alone holds more than 256 colors gives its further new colors the
					// last entry.
					if (m == start) {
						if (c++ == 256 && log.isErrorEnabled()) {
							log.error("", new Exception("a line contains more than 256 kinds of color"));
						}
						pix[i++] = 255;
						continue;
					}
					for (int k = m; k < i; k++) {
						pix[k] = 0xFF000000 | ((r[pix[k]] & 0xFF) << 16) | ((g[pix[k]] & 0xFF) << 8)
								| (b[pix[k]] & 0xFF);
					}
					i = start = m;

					segments.addElement(r);
					segments.addElement(g);
					segments.addElement(b);
					segments.addElement(new Integer(i));
					r = new byte[256];
					g = new byte[256];
					b = new byte[256];
					// reset the hashtable
					for (int k = 0; k < HASH_SIZE; k++) {
						hTable[k][0] = -1;
						hTable[k][1] = -1;
					}

					c = 0;
					continue;
				}

				hTable[t][1] = c;
				hTable[t][0] = pix[i];
				r[c] = (byte) colorModel.getRed(pix[i]);
				g[c] = (byte) colorModel.getGreen(pix[i]);
				b[c] = (byte) colorModel.getBlue(pix[i]);
				pix[i] = c++;
				i++;
			}

			segments.addElement(r);
			segments.addElement(g);
			segments.addElement(b);
			segments.addElement(new Integer(i));
		}

		// Write out the color table.
		writeColorTable((byte[]) segments.elementAt(0), (byte[]) segments.elementAt(1),
				(byte[]) segments.elementAt(2));
	}

	// Write out the color table.
	private void writeColorTable(byte[] r, byte[] g, byte[] b) {
		try {
			int length = 1 << bitsPerPixel;
			for (int i = 0; i < length; i++) {
				out.writeByte(r[i]);
				out.writeByte(g[i]);
				out.writeByte(b[i]);
			}
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	// Write the image descriptor.
	private void writeImageDescriptor(int x, int y, int w, int h) {
		try {
			out.writeByte(0x2C);
			out.writeByte(x);
			out.writeByte(x >> 8);
			out.writeByte(y);
			out.writeByte(y >> 8);
			out.writeByte(w);
			out.writeByte(w >> 8);
			out.writeByte(h);
			out.writeByte(h >> 8);
			// Blocks after the first segment carry a local color table.
			out.writeByte(y > 0 ? 0x80 | (bitsPerPixel - 1) : 0);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	// Write the image data.
	private void writeImageData() {
		int hashCode;
		int nextPixel;
		int slotNumber;
		int disp;
		byte[] pix;

		if (pixels instanceof byte[]) {
			pix = new byte[((byte[]) pixels).length];
			System.arraycopy((byte[]) pixels, 0, pix, 0, pix.length);
		} else {
			pix = new byte[((int[]) pixels).length];

			for (int i = 0; i < pix.length; i++) {
				// The low 8 bits hold the color index set by buildColorTable.
				pix[i] = (byte) ((int[]) pixels)[i];
			}
		}

		int counter = 0;
		int j = 0;
		int k = 0;
		int l = 0;
		int m = 0;
		int w1 = dimensions.width;
		int h1 = segments.size() / 4;

		try {
			for (int i = 0; i < h1; i++) {
				int imColors = ((Integer) segments.elementAt(i * 4 + 3)).intValue();

				if (i > 0) {
					// Close the previous image block and restart the encoder state.
					writeBits(prefixCode);
					writeBits(endCode);
					out.writeByte(0);
					nextCode = clearCode + 2;
					codeSize = bitsPerPixel + 1;
					codeLimit = (1 << codeSize) - 1;
					resetPending = false;
					prefixCode = -1;
				}

				// Width 100, segment ends 200 then 500: blocks at y 0 height 2, then y 2 height 3.
				writeImageDescriptor(j, k, w1, imColors / dimensions.width - k);

				if (i > 0) {
					writeColorTable((byte[]) segments.elementAt(i * 4), (byte[]) segments.elementAt(i * 4 + 1),
							(byte[]) segments.elementAt(i * 4 + 2));
				}

				k = imColors / dimensions.width;

				out.writeByte(codeSize - 1);

				// Reset the encoder.
				writeBits(clearCode);
				clearHashTable();

				// Seeded from the first pixel of each segment.
				if (prefixCode == -1) {
					prefixCode = pix[counter++];
					prefixCode &= 0xFF;
				}
				hashLoop:

				while (counter < imColors) {
					// The key packs the pixel above the 12-bit prefix: pixel 5, prefix 300 gives
					// 20780, slot 380.
					nextPixel = pix[counter++] & 0xFF;

					// Compute the full hash code.
					hashCode = (nextPixel << 12) | prefixCode;

					// Compute the primary hash.
					slotNumber = (nextPixel << 4) ^ prefixCode;

					// If the hash code is found...
					if (hashTable[slotNumber][1] == hashCode) {
						// Set the previous code.
						prefixCode = hashTable[slotNumber][0];
						continue hashLoop;
					}

					if (hashTable[slotNumber][1] > 0) {
						// Secondary hash (after G. Knott).
						disp = HASH_SIZE - slotNumber;
						if (slotNumber == 0) {
							disp = 1;
						}

						// Subtract the secondary hash
						// from the current hash until the match is found or
						// until an empty slot is reached.
						while (true) {
							slotNumber -= disp;
							if (slotNumber < 0) {
								slotNumber += HASH_SIZE;
							}

							if (hashTable[slotNumber][1] == hashCode) {
								prefixCode = hashTable[slotNumber][0];
								continue hashLoop;
							}

							if (hashTable[slotNumber][1] <= 0) {
								break;
							}
						}
					}

					// Output the previous prefix.
					// Set the prefix to the current pixel.
					writeBits(prefixCode);
					prefixCode = nextPixel;

					// If there is an open slot...
					if (nextCode < MAX_CODES) {
						// Set the last code assigned to this entry.
						hashTable[slotNumber][0] = nextCode++;
						hashTable[slotNumber][1] = hashCode;

						// Otherwise, reset the table and code size.
					} else {
						// All 4096 codes used: emit a clear code and restart the table.
						resetCodes();
					}

				}
			}
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	private void finish() {
		try {
			// Write out the prefix and EOF markers.
			writeBits(prefixCode);
			writeBits(endCode);

			// Write the block terminator and the GIF trailer.
			out.writeByte(0);
			out.writeByte(0x3B);
			out.close();
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	// Write a code using the current code size.
	private void writeBits(int c) {
		// Codes are packed least significant bit first; BIT_MASKS[n] is 2^n - 1 and drops bits
		// already sent.
		bitBuffer &= BIT_MASKS[bitCount];
		bitBuffer |= (c << bitCount);
		bitCount += codeSize;

		while (bitCount >= 8) {
			addToBlock((byte) bitBuffer);
			bitBuffer >>= 8;
			bitCount -= 8;
		}

		// If the next entry is going to be too big for the next code size,
		// then increase it,
		// if possible.
		if (nextCode > codeLimit || resetPending) {
			// The clear code went out at the old size; only now does the size drop back.
			if (resetPending) {
				codeSize = bitsPerPixel + 1;
				codeLimit = (1 << codeSize) - 1;
				resetPending = false;
			} else {
				++codeSize;
				if (codeSize == MAX_BITS) {
					codeLimit = MAX_CODES;
				} else {
					codeLimit = (1 << codeSize) - 1;
				}
			}
		}

		if (c == endCode) {
			while (bitCount > 0) {
				addToBlock((byte) bitBuffer);
				bitBuffer >>= 8;
				bitCount -= 8;
				bitCount = bitCount < 0 ? 0 : bitCount;
			}

			flushBlock();
		}
	}

	private void addToBlock(byte value) {
		// Slot 0 is kept for the length byte; data fills 1..255, the largest GIF sub-block.
		blockBuffer[++blockLength] = (byte) bitBuffer;
		if (blockLength == 0xFF) {
			flushBlock();
		}
	}

	private void flushBlock() {
		if (blockLength > 0) {
			try {
				blockBuffer[0] = (byte) blockLength++;
				out.write(blockBuffer, 0, blockLength);
				blockLength = 0;
			} catch (IOException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
	}

	// Reset the code type and size (after an overflow).
	private void resetCodes() {
		clearHashTable();
		nextCode = (clearCode + 2);
		resetPending = true;
		writeBits(clearCode);
	}

	private void clearHashTable() {
		// Only keys are cleared; column 0 is read only after a key matches.
		for (int i = 0; i < HASH_SIZE; i++) {
			hashTable[i][1] = -1;
		}
	}

}
