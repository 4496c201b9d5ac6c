/*
 * Byte-encoding cmap subtable: a fixed table of 256 glyph indexes, filled by readExt and looked up
 * directly by character code.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format0 extends cmap {
  byte[] glyphIndexes = null;

  Map_Format0(int platform_ID,int encoding_ID, int offset, int length, int language) {
    super(platform_ID,encoding_ID, offset, length,language);
  }


  @Override
  public int getGlyphIndex(char unicode){
    // A subtable for any platform other than the current one maps every character to glyph 0.
    if(platID !=name.curPlatID )
      return 0;
	unicode = (char) (0xffff&unicode);
    int index = 0;
	int glyphIdx = 0;
	int utfIdx = (int)unicode;
	if(glyphIndexes.length > utfIdx)
	  glyphIdx = (int)glyphIndexes[utfIdx];
	// Stored bytes are signed, so the mask restores 0 to 255; codes 256 and up stay at 0.
	index = 0xff&glyphIdx;
	return index;
  }

  @Override
  public void readExt(RandomInputable ra) throws IOException {
	glyphIndexes = new byte[256];
	ra.read(glyphIndexes);

  }

}
