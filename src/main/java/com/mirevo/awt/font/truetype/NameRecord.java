/*
 * One entry of a font's name table: read takes the record's IDs, then seeks to its string and
 * decodes it into name by rules chosen from platform and encoding.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.util.UnicodeConverter;

import java.io.IOException;

import jet.util.RandomInputable;

class NameRecord {
  int Platform_ID;
  int encoding_ID;
  int Language_ID;
  int Name_ID;
  String name;

    @Override
    public String toString(){
      return "Name:"+name +" ,Platform_ID:"+Platform_ID+" ,encoding_ID:"+encoding_ID+" ,Language_ID:"+Language_ID+" ,Name_ID:"+Name_ID;
    }

  final void read(RandomInputable ra,long nameOffsetR, long stringStorage)throws IOException {
    Platform_ID = IOTool.readUSHORT(ra);
    encoding_ID = IOTool.readUSHORT(ra);
    Language_ID = IOTool.readUSHORT(ra);
    Name_ID = IOTool.readUSHORT(ra);
    int length = IOTool.readUSHORT(ra);
    int offset = IOTool.readUSHORT(ra);
    byte[] bts = new byte[length];
    // The string lies at table offset plus storage offset plus the record's own offset; after this
    // seek the stream no longer points at the next record, so callers must reposition before
    // reading it.
    ra.seek(nameOffsetR+stringStorage+offset);

    ra.read(bts);

    name=ConvertUTF16toUTF8(Platform_ID,encoding_ID,Language_ID,bts);
  }

  private static final String ConvertUTF16toUTF8(int Platform_ID,int encoding_ID,int Language_ID,byte[] bts) {
    String name = null;
    // Platform 2 with encoding 2 is read as ISO 8859-1, while platform 3 and Mac names with a
    // nonzero encoding go through UTF-16 conversion and are decoded as UTF-8.
    if(Platform_ID==2 && encoding_ID==2){
      try {
        name = new String(bts,"8859_1");
      } catch (Exception ex) {
        name = null;
      }
    }else if(Platform_ID==3 || (Platform_ID==1&&encoding_ID!=0)){
      try {
        name = new String(UnicodeConverter.ConvertUTF16toUTF8(bts), "UTF8");
      } catch (Exception ex) {
        name = null;
      }
    }
    // Any other platform, or a failed decode, falls back to ASCII; if that also fails the result
    // is null.
    if(name==null){
      try{
        name = new String(bts,"ASCII");
      }catch(Exception e){
      }
    }

    return name;
  }

}
