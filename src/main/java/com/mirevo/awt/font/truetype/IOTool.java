/*
 * Static readers that turn the big-endian values of a RandomInputable into the numeric types used
 * by TrueType tables, widening unsigned values so they stay non-negative.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class IOTool {
  public static long readULONG(RandomInputable his) throws IOException {
    long retValue = his.readInt();
    // Masks off sign extension so a stored 0xFFFFFFFF reads as 4294967295, not -1.
    retValue &= 0xFFFFFFFFL;
    return retValue;
  }

  public static short readSHORT(RandomInputable his) throws IOException {
    return his.readShort();
  }

  public static int readUSHORT(RandomInputable his) throws IOException {
    short ret = his.readShort();
    // Keeps the low 16 bits, e.g. a raw short of -1 becomes 65535.
    return (int)ret & 0xffff;
  }

  public static final int readFWORD(RandomInputable his) throws IOException {
    return readSHORT(his);
  }

  public static final int readUBYTE(RandomInputable his) throws IOException {
	return ((int)his.readByte())&0xFF;
  }

  /**
   * Font Unitのグリフのデータが16.16形式で格納されている。
   * 上位16bitはFont Unitでの整数部。
   * 下位16bitはFont Unitで小数部。
   * @param his RandomInputable
   * @throws IOException
   * @return float
   */
  public static final float readFIXED(RandomInputable his) throws IOException {
	int numerator = readSHORT(his);
	int denominator = readUSHORT(his);
	// Example: a high word of 0x0001 and a low word of 0x8000 give 1 + 32768 / 65536 = 1.5.
	return numerator + denominator/(65536.0f);
  }

  /**
   * @param his RandomInputable
   * @throws IOException
   * @return float
   */
  public static final float readF2DOT14(RandomInputable his) throws IOException{
	  short f = readSHORT(his);
	  // Bit 14 adds 1 and the sign bit subtracts 2, giving an integer part from -2 to 1, and the
	  // low 14 bits add the fraction; 0xC000 gives 1 - 2 + 0 = -1.
	  float retAns = ((f&0x4000)>>14) - ((f&0x8000)!=0?2:0);//making this a (-2~1) number
	  retAns += (f&0x3fff)/(16384.0f);
	  return retAns;
  }
}
