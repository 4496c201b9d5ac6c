package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * A table of a TrueType/OpenType font, named after its four-letter tag ('head', 'cmap', ...). It
 * reads itself from the font file at the offset that the font's table directory gives for it.
 */
interface tag {

	/**
	 * Reads the table.
	 *
	 * @param f  the font, whose tableEntries map a tag to {offset, length, checksum}
	 * @param ra the font file
	 */
	public void read(OpenTypeFont f, RandomInputable ra) throws IOException;
}
