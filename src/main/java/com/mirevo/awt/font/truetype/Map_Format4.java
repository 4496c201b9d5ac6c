/*
 * Segment-mapping cmap subtable. readExt checks the binary-search header, then reads the four
 * segment arrays and the trailing glyph array. getGlyphIndex finds the first segment whose range
 * holds the character and maps it either by delta alone or through the glyph array.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class Map_Format4 extends cmap {
  int segCount;
  int[] startCode;
  int[] endCode;
  int[] idDelta;
  int[] idRangeOffset;
  int[] glyphIndexes;

  @Override
  public int getGlyphIndex(char unicode){
    if(platID !=name.curPlatID )
      return 0;
    unicode = (char) (0xffff&unicode);
    int ret = 0;
    int seg = -1;
    // The arrays stay null when readExt rejected the header, so every lookup then returns 0.
    if(startCode==null || endCode==null)
      return ret;
    // Linear scan: the first segment with startCode <= code <= endCode wins.
    for(int i=0; i<this.segCount; i++){
      if(unicode<startCode[i] || unicode>endCode[i])
        continue;
      seg = i;
      break;
    }
    if(seg >= 0){
      if(idRangeOffset[seg]!=0){
        // idRangeOffset counts bytes from its own slot, and segCount - seg slots lie between that
        // slot and the glyph array, e.g. segCount 4, seg 1 and offset 10 give 5 - 3 = 2.
        int moveIdx = idRangeOffset[seg]/2- (this.segCount -seg);
        int arrayIdx = moveIdx + unicode-startCode[seg];
        if(arrayIdx >= 0 && arrayIdx < glyphIndexes.length)
          ret = idDelta[seg]+ glyphIndexes[arrayIdx];
      }else{
        // Without a range offset the glyph is the code plus the delta.
        ret = idDelta[seg]+unicode;
      }
    }

    // Delta arithmetic is modulo 65536, e.g. 65 + 65500 becomes 29.
    ret = ret%65536;

    return ret;
  }

  Map_Format4(int platform_ID,int encoding_ID, int offset, int length, int language) {
    super(platform_ID,encoding_ID, offset, length,language);
  }


  @Override
  public void readExt(RandomInputable ra) throws IOException {
      segCount = IOTool.readUSHORT(ra);
      // The stored field is twice the segment count.
      segCount /= 2;
      int r1 = IOTool.readUSHORT(ra);
      int r2 = IOTool.readUSHORT(ra);
      int r3 = IOTool.readUSHORT(ra);
      // reject the subtable when searchRange, entrySelector and rangeShift are inconsistent with segCount
      if(1<<(r2+1)!=r1 || (2*segCount-r1!=r3) ||
          (segCount>r1) || (segCount<(1<<r2)) ){
          return;
      }

      startCode = new int[segCount];
      endCode = new int[segCount];
      idDelta = new int[segCount];
      idRangeOffset = new int[segCount];

      for (int i = 0; i < segCount; i++) {
        int hogeAux = IOTool.readUSHORT(ra);
        endCode[i] = hogeAux;
      }
      // Skips the reserved pad word between the endCode and startCode arrays.
      ra.skipBytes(2);

      for (int i = 0; i < segCount; i++) {
          int hogeAux = IOTool.readUSHORT(ra);
          startCode[i] = hogeAux;
        }

        for (int i = 0; i < segCount; i++) {
          int hogeAux = IOTool.readSHORT(ra);
          idDelta[i] = hogeAux;
        }
        for (int i = 0; i < segCount; i++) {
          int hogeAux = IOTool.readUSHORT(ra);
          idRangeOffset[i] = hogeAux;
        }

        // Sixteen bytes of fixed fields and pad plus four 2-byte-per-segment arrays precede the
        // glyph array, e.g. length 100 and 4 segments leave (100 - 16 - 32) / 2 = 26 entries.
        int arrayLength = (length - 16 - 8*segCount) / 2;
        this.glyphIndexes = new int[Math.max(arrayLength, 0)];

        for (int i = 0; i < glyphIndexes.length; i++) {
          glyphIndexes[i] = IOTool.readUSHORT(ra);
        }
  }


}
