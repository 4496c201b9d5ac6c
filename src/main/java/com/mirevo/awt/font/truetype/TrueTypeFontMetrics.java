/*
 * Supplies AWT and PDF font metrics for a JMFont from the parsed tables held by its OpenTypeFont.
 * Screen metrics multiply font-unit values by a scale taken from the font's resolution and point
 * size. The PDF getters instead use the fixed getScale(1, 72.0f) times 1000, whatever the font's
 * size. Every call reads the tables again.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.JFontMetrics;
import com.mirevo.awt.font.JMFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class TrueTypeFontMetrics extends FontMetrics implements JFontMetrics
{

	private OpenTypeFont openFont;
	private JMFont jmFont;
        
    public TrueTypeFontMetrics(Font font)
    {
        super(font);
		jmFont = (JMFont) font;
		openFont = (OpenTypeFont) jmFont.getImplFont();
    }

	@Override
	public int getLeading()
	{
		// Adding .9999 and then truncating rounds positive values up: 12.3 becomes 13, while an
		// exact 12.0 stays 12.
		return (int) ( .9999 + (double) ( Math.abs(openFont.ohhea.LineGap) * getScale() ) );
	}
		
	@Override
	public int getAscent()
	{
		return (int) ( .9999 + (double) ( openFont.ohhea.Ascender * getScale() ) );
	}

	@Override
	public int getDescent()
	{
		return (int) ( .9999 + (double) ( Math.abs(openFont.ohhea.Descender) * getScale() ) );
	}
		
	@Override
	public int charsWidth( char[] chars, int offset, int length )
	{
		double	iwidth = 0D;
		int end = offset + length;

		for(int i = offset; i < end; i++)
			iwidth += advanceWidth(chars[i]);

		// Widths are summed as doubles and rounded once, so fractions per character are not lost,
		// and the italic offset is added once for the whole run. A sum of 10.2 gives round(10.7) =
		// 11.
		return (int)Math.round(iwidth + italicOffset() + 0.5);
	}

	private final double italicOffset() {
		double italicOffset = 0.0;

		// With no post table, or with an italic angle of zero, the offset is 0. Otherwise it is
		// half the line height times the tangent of |italicAngle| / 180.
		if ((openFont.opost != null) && (openFont.opost.italicAngle != 0)) {
			italicOffset = ((double)getHeight() / 2.0) *
			Math.tan( Math.abs( openFont.opost.italicAngle ) / 180.0 );
		}
		return italicOffset;
	}

	@Override
	public int getHeight() {
		return (int) ( .9999 + (double) (
				Math.abs(openFont.ohhea.LineGap) + 
				openFont.ohhea.Ascender +
				Math.abs(openFont.ohhea.Descender)) * getScale()
			);
	}

	private final double advanceWidth(char c) {

		int gindex = openFont.getGlyphIndex( c );
		double	iwidth = 0;

		// lsb and advanceWidth both have length numberOfHMetrics, so checking lsb also guards
		// advanceWidth. Glyphs past that count, and a missing hmtx table, fall back to
		// advanceWidthMax.
		if ( openFont.ohmtx != null &&
			 openFont.ohmtx.lsb.length > gindex ) {
			iwidth = openFont.ohmtx.advanceWidth[ gindex ] * getScale();
		}
		else {
			iwidth = openFont.ohhea.advanceWidthMax * getScale();
		}

		return iwidth;
	}

	@Override
	public int charWidth(char ch) {
		return (int) ( .9999 + ( advanceWidth(ch) + italicOffset() ) );
	}

	private float getScale()
	{
		return openFont.getScale( jmFont.getResolution(), jmFont.getPoints());
	}

	@Override
	public float getAvgWidth()
	{
		float S = getScale();
		return openFont.oos2.xAvgbyteWidth * S;
	}

	@Override
	public int getFlags()
	{
		// Flags use 1-based bit positions, where position n is 1 << (n - 1). Position 6 (value 32)
		// starts set and is cleared only when panose[0] is 5.
		int flags = 1	<< ( 6 - 1);

		if ( null != openFont.opost )
		{
			if ( openFont.opost.isMonospaced )
			{
				flags |= 1;
			}

			if ( 0 != openFont.opost.italicAngle )
			{
				flags |= 1 << (7 - 1);
			}
		}

		if ( null != openFont.oos2 )
		{
			// Position 2 (value 2) is set for any panose[1] other than 0, 1, 11, 12 or 13.
			if (    openFont.oos2.panose[1] != 0 &&
					openFont.oos2.panose[1] != 1 &&
					openFont.oos2.panose[1] != 11 &&
					openFont.oos2.panose[1] != 12 &&
					openFont.oos2.panose[1] != 13 )
			{
				flags |= 1 << ( 2 - 1);
			}

			if ( openFont.oos2.panose[0] == 3 )
			{
				flags |= 1 << ( 4 - 1 );
			}
			else if ( openFont.oos2.panose[0] == 5 )
			{
				flags |= 1 << ( 3 - 1 );
				flags &= ~( 1 << ( 6 - 1 ) );
			}
		}
		return flags;
	}

	@Override
	public int getCapHeight()
	{
		int capHeight = -1;

		int index = openFont.getGlyphIndex('H');
		if (index >= 0)
		{
			capHeight = (int) ( .9999 + (double) (
				openFont.getGlyphByIndex(index).yMax * openFont.getScale(1, 72.0f) * 1000.0f) );
		}
		
		return capHeight;
	}

	@Override
	public int getStemV()
	{
		int stemV = -1;

		int index = openFont.getGlyphIndex('E');
		if (index >= 0)
		{
		}
		return 100;
	}
	

	@Override
	public java.awt.Rectangle getFontBBox()
	{
		java.awt.Rectangle r = null;
		if (openFont.ohead != null)
		{
			r = new java.awt.Rectangle(
				(int) (.9999 + (double) (openFont.ohead.xMin * openFont.getScale(1, 72.0f) * 1000.0f)),
				(int) (.9999 + (double) (openFont.ohead.yMin * openFont.getScale(1, 72.0f) * 1000.0f)),
				(int) (.9999 + (double) (openFont.ohead.xMax * openFont.getScale(1, 72.0f) * 1000.0f)),
				(int) (.9999 + (double) (openFont.ohead.yMax * openFont.getScale(1, 72.0f) * 1000.0f)));
		}
		return r;
	}

	@Override
	public int getItalicAngle()
	{
		int angle = 0;
		if (openFont.opost != null)
		{
			angle = Math.round(openFont.opost.italicAngle);
		}
		return angle;
	}

	@Override
	public int getPDFAscent()
	{
		return (int) ( .9999 + (double) ( openFont.ohhea.Ascender * openFont.getScale(1, 72.0f) * 1000.0f));
	}

	@Override
	public int getPDFDescent()
	{
		// Descender keeps its sign here, unlike in getDescent, and the truncation moves negatives
		// toward zero: -200.5 becomes -199.
		return (int) ( .9999 + (double) ( openFont.ohhea.Descender * openFont.getScale(1, 72.0f) * 1000.0f));
	}

}
