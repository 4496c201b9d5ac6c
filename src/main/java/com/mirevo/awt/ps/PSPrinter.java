/*
 * Writes a multi-page PostScript document on top of PSGraphics, with all output going through the
 * inherited PrintStream out. startPage and dispose bracket each page with DSC page comments and a
 * gsave/grestore pair, so the y-flipping transform and the page clip never carry into the next
 * page. The inPage flag links setClip, startPage and dispose: between pages a clip is only stored,
 * and dispose ends a page at most once. The pages counter numbers each %%Page comment and gives
 * the total written in the trailer.
 */
package com.mirevo.awt.ps;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Writes a PostScript document page by page: startDoc writes the header, each page is set up by
 * setPageSize and startPage, painted on this graphics, and ended by dispose; reset prepares the
 * graphics for the next page, and close writes the trailer and closes the output.
 */
public class PSPrinter extends PSGraphics {
	private boolean noMargin;
	/**
	 * Page size in points, 72 to the inch; the defaults are 8.5 by 11 inches, e.g. 8.5 * 72 = 612.
	 */
	private double pageWidth = 612;
	private double pageHeight = 792;
	private int pages = 0;
	private boolean inPage = false;
	/**
	 * The raw output, kept so close can close it after the PrintStream.
	 */
	private OutputStream stream;

	/**
	 * @param file     the file written
	 * @param noMargin true to print the whole page, without the margins of the printer
	 */
	public PSPrinter(File file, boolean noMargin) throws IOException {
		this(new BufferedOutputStream(new FileOutputStream(file)), noMargin);
	}

	public PSPrinter(OutputStream output, boolean noMargin) {
		super(createStream(output));
		this.stream = output;
		this.noMargin = noMargin;
	}

	/**
	 * Static because it runs inside the super(...) call, before the instance exists; it falls back
	 * to the platform default encoding if ISO-8859-1 is not supported.
	 */
	private static PrintStream createStream(OutputStream output) {
		try {
			return new PrintStream(output, false, "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			return new PrintStream(output, false);
		}
	}

	/**
	 * Writes the document header.
	 */
	public void startDoc() {
		out.println("%!PS-Adobe-3.0");
		out.println("%%Creator: " + getClass().getName());
		out.println("%%Pages: (atend)");
		out.println("%%EndComments");
		// L1F re-encodes a standard font to ISO Latin-1, the encoding drawString writes
		out.println("%%BeginProlog");
		out.println("/L1F { dup findfont dup length dict begin { 1 index /FID ne { def } { pop pop } ifelse } forall"
				+ " /Encoding ISOLatin1Encoding def currentdict end definefont } bind def");
		out.println("%%EndProlog");
	}

	/**
	 * Sets the size of the following pages.
	 *
	 * @param width  the width in inches
	 * @param height the height in inches
	 */
	public void setPageSize(double width, double height) {
		pageWidth = width * 72;
		pageHeight = height * 72;
	}

	/**
	 * Starts a page of the page size, with the coordinates of AWT (points, y down) and the clip
	 * set by setClip before it.
	 */
	public void startPage() {
		pages++;
		inPage = true;
		String w = num(pageWidth);
		String h = num(pageHeight);
		out.println("%%Page: " + pages + " " + pages);
		// The bounding box takes integers, so fractional sizes round up: a width of 595.3 points
		// is written as 596.
		out.println("%%PageBoundingBox: 0 0 " + (int) Math.ceil(pageWidth) + " " + (int) Math.ceil(pageHeight));
		out.println("<< /PageSize [" + w + " " + h + "]" + (noMargin ? " /ImagingBBox null" : "")
				+ " >> setpagedevice");
		out.println("gsave");
		// Moves the origin to the top left and flips y, so a y of 10 lands 10 points below the top
		// edge, as in AWT.
		out.println("0 " + h + " translate 1 -1 scale");
		if (clip != null) {
			out.println("newpath " + clip.x + " " + clip.y + " moveto " + clip.width + " 0 rlineto 0 " + clip.height
					+ " rlineto " + (-clip.width) + " 0 rlineto closepath clip newpath");
		}
		// Each page starts in black, the color that reset sets.
		out.println("0 0 0 setrgbcolor");
	}

	/**
	 * Outside a page the clip is only kept, for the pages that follow.
	 */
	public void setClip(int x, int y, int width, int height) {
		if (inPage)
			super.setClip(x, y, width, height);
		else
			clip = new java.awt.Rectangle(x, y, width, height);
	}

	/**
	 * Ends the page that startPage began.
	 */
	public void dispose() {
		// The flag makes a second dispose write nothing, including the one inside close after the
		// page has already ended.
		if (inPage) {
			inPage = false;
			out.println("grestore");
			out.println("showpage");
		}
	}

	/**
	 * Takes back the state of a new page: black, the default font, no translation; the clip of the
	 * page stays.
	 */
	public void reset() {
		color = Color.black;
		background = Color.white;
		font = new Font("Dialog", Font.PLAIN, 12);
		// The clip is moved by the translation that is being cleared, so it covers the same page
		// area once transX and transY are zero.
		if (clip != null)
			clip.translate(transX, transY);
		transX = 0;
		transY = 0;
	}

	/**
	 * Ends an open page, writes the trailer and closes the output.
	 */
	public void close() {
		dispose();
		out.println("%%Trailer");
		out.println("%%Pages: " + pages);
		out.println("%%EOF");
		out.flush();
		out.close();
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
}
