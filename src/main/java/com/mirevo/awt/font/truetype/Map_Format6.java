/*
 * Trimmed-table cmap subtable: one run of consecutive codes starting at firstCode, each with a
 * 16-bit glyph index read into glyphIdArray.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format6 extends cmap {
  int firstCode;
  int entryCount;
  int [] glyphIdArray;
  
  Map_Format6(int platform_ID,int encoding_ID, int offset, int length, int language) {
    super(platform_ID,encoding_ID, offset, length,language);
  }

  @Override
  public int getGlyphIndex(char unicode){
  if(platID !=name.curPlatID )
    return 0;
  unicode = (char) (0xffff&unicode);
  int ret = 0;
  // Codes outside the run give 0; e.g. with firstCode 32, 'A' (65) maps to glyphIdArray[33].
  if(unicode>=firstCode && unicode-firstCode<entryCount)
	ret = glyphIdArray[unicode-firstCode];
  return ret;
  }

  @Override
  public void readExt(RandomInputable ra) throws IOException {
    firstCode = IOTool.readUSHORT(ra);
    entryCount = IOTool.readUSHORT(ra);
    glyphIdArray = new int[entryCount];
    for (int i = 0; i < entryCount; i++) {
      glyphIdArray[i] = IOTool.readUSHORT(ra);
    }
  }
}
