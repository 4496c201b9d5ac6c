/*
 * Drives PSPrinter as a Graphics that writes PostScript to a byte stream over two pages, each
 * drawn through a child graphics. It then checks the text of the whole document.
 */
package com.mirevo.awt.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class PSPrinterTest {

	@Test
	public void pagesPaintedOnThePrinterMakeOneDocument() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PSPrinter printer = new PSPrinter(bytes, false);
		printer.startDoc();
		printer.setPageSize(8.5, 11);
		// 612 by 792 points is the 8.5 by 11 inch page at 72 points an inch.
		printer.setClip(0, 0, 612, 792);
		for (int page = 0; page < 2; page++) {
			printer.startPage();
			Graphics child = printer.create();
			child.translate(10, 20);
			child.setColor(Color.red);
			child.fillRect(0, 0, 50, 30);
			child.drawString("Total (net) \u00e9", 5, 15);
			child.dispose();
			printer.dispose();
			// After each page the printer itself is disposed and reset before the next startPage.
			printer.reset();
		}
		printer.close();

		String ps = bytes.toString("ISO-8859-1");
		assertTrue(ps.startsWith("%!PS-Adobe-3.0"));
		// Parentheses in the string are escaped with backslashes, and é becomes the octal escape
		// \351.
		assertTrue(ps.contains("(Total \\(net\\) \\351) show"));
		assertTrue(ps.contains("1 0 0 setrgbcolor"));
		assertTrue(ps.contains("%%Pages: 2"));
		assertEquals(2, count(ps, "showpage"));
		// every saved state is restored
		assertEquals(count(ps, "gsave"), count(ps, "grestore"));
	}

	private static int count(String s, String part) {
		int n = 0;
		// The search continues from i + 1, so overlapping matches are counted too.
		for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1))
			n++;
		return n;
	}
}
