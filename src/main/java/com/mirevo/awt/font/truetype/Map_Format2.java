/*
 * High-byte mapping cmap subtable for mixed one- and two-byte codes. readExt loads the 256
 * subheader keys, then the subheaders, then the glyph array, in that order. getGlyphIndex picks a
 * subheader by the high byte and indexes the glyph array by the low byte.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format2 extends cmap {
  int[] subHeaderKeys = new int[256];
  Map2_subheader[] subs;
  int[] glyphIndexArray;

  Map_Format2(int platform_ID, int encoding_ID, int offset, int length, int language) {
    super(platform_ID, encoding_ID, offset, length, language);
  }

  @Override
  public void readExt(RandomInputable ra) throws IOException {

    int maxIdx = 0;
    for (int i = 0; i < 256; i++) {
      subHeaderKeys[i] = IOTool.readUSHORT(ra);
      // Each key is a subheader index times 8, so the largest key fixes the subheader count.
      maxIdx = Math.max(maxIdx, subHeaderKeys[i] / 8);
    }
    subs = new Map2_subheader[maxIdx + 1];

    for (int i = 0; i <= maxIdx; i++) {
      subs[i] = new Map2_subheader();
      subs[i].firstCode = IOTool.readUSHORT(ra);
      subs[i].entryCount = IOTool.readUSHORT(ra);
      subs[i].idDelta = IOTool.readSHORT(ra);
      subs[i].idRangeOffset = IOTool.readUSHORT(ra);
    }
    // Words left after 512 bytes of keys and 8 bytes per subheader, e.g. length 1000 with three
    // subheaders gives (1000 - 512 - 24) / 2 = 232.
    int arrayLength = (length - 256 * 2 - (maxIdx+1)*8) / 2;
    glyphIndexArray = new int[Math.max(arrayLength, 0)];

    for (int i = 0; i < glyphIndexArray.length; i++) {
      glyphIndexArray[i] = IOTool.readUSHORT(ra);
    }

  }

  static int headerSize = 8;
  @Override
  public int getGlyphIndex(char unicode) {
    if (platID != name.curPlatID)
      return 0;
    int glyphIdx = 0;
    unicode = (char) (0xffff & unicode);
    int highByte = (unicode >> 8) & 0xff;
    int lowByte = unicode & 0xff;
    int shIdx = subHeaderKeys[highByte] / 8;

    Map2_subheader  sub = subs[shIdx];
    if(shIdx==0){// single-byte code
      // Subheader 0 uses the low byte directly as the array index, without checking firstCode or
      // entryCount.
      if(lowByte < glyphIndexArray.length)
        glyphIdx = glyphIndexArray[lowByte];
      if(glyphIdx>0)
        glyphIdx+=sub.idDelta;
    }
    else if (sub.firstCode<=lowByte && lowByte<(sub.firstCode+sub.entryCount)) {
      // Words from just past this subheader's idRangeOffset field to the start of the glyph array,
      // four for each later subheader.
      int countOfOffsets = (subs.length-shIdx-1)*4;
      int offset = (lowByte - sub.firstCode);
      // idRangeOffset counts bytes from its own field, one word before the end of its subheader,
      // hence the -1; e.g. three subheaders, shIdx 1 and idRangeOffset 10 give 5 - 4 + offset - 1
      // = offset - 0 - 0, i.e. offset itself.
      int arrayIdx = sub.idRangeOffset/2-countOfOffsets+offset-1;
      if(arrayIdx >= 0 && arrayIdx < glyphIndexArray.length)
        glyphIdx = glyphIndexArray[arrayIdx];

      // A zero entry stays glyph 0 instead of receiving idDelta.
      if(glyphIdx>0)
        glyphIdx+=sub.idDelta;
    }

    return glyphIdx;
  }

}
