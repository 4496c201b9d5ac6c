package com.mirevo.awt.font.truetype;

/**
 * One format 2 cmap subheader: the low-byte range it maps and its glyph array offset.
 */
class Map2_subheader {
  int firstCode;
  int entryCount;
  short idDelta;
  int idRangeOffset;

  public void dump(){
	  System.out.println("firstCode:"+ firstCode+" entryCount:"+entryCount+" idDelta:"+idDelta+" idRangeOffset:"+idRangeOffset);
  }
}
