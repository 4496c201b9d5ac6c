/*
 * Converts strings, big numbers, dates, char arrays and int arrays to byte arrays and back, using
 * the inherited converters for single chars, ints and longs. Chars take two bytes each and ints
 * take four. Big numbers pass through their decimal string and dates through their millisecond
 * time. Every method is static synchronized, so calls serialize on the class; the revert methods
 * fill the inherited twoByteType and fourByteType buffers, which all calls share.
 */
package jet.dataengine8.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class DataObjectParser extends InnerDataParser{
	/**
	 * Copies length bytes from the start of newData into source at sourceOffSet, so source is the
	 * destination.
	 */
	private static void add(byte[] newData, byte[] source, int sourceOffSet, int length) {
		System.arraycopy(newData, 0, source, sourceOffSet, length);
	}

	/**
	 * Parser for the DataType: String
	 */
	public static synchronized byte[] parseString(String s){
		int length = s.length();
		// The output is exactly twice the char count, e.g. a 3-char string gives 6 bytes, with
		// char i at bytes 2i and 2i+1.
		byte[] newData = new byte[length*2];
		int offset = 0;
		char c;
		for(int i=0;i<length;i++){
			c = s.charAt(i);
			add(parseChar(c),newData,offset,2);
			offset += 2;
		}
		return newData;
	}

	public static synchronized String revertString(byte[] source){
		// Integer division drops an odd trailing byte, so it is ignored.
		int length = (source.length)/2;
		char[] newChars = new char[length];
		int offset = 0;
		for(int i=0;i<length;i++){
			twoByteType[0] = source[offset++];
			twoByteType[1] = source[offset++];
			newChars[i]=revertChar(twoByteType);
		}
		return new String(newChars);
	}

	/**
	 * Parser for the DataType: BigInteger 
	 */
	public static synchronized byte[] parseBigInteger(BigInteger b ){
		// The decimal text is what revertBigInteger parses back, e.g. 12345 becomes 5 chars and so
		// 10 bytes.
		return parseString(b.toString());
	}

	public static synchronized BigInteger revertBigInteger(byte[] source)
	{
		return new BigInteger(revertString(source));
	}

	/**
	 * Parser for the DataType: BigDecimal 
	 */
	public static synchronized byte[] parseBigDecimal(BigDecimal b ){
		return parseString(b.toString());
	}

	public static synchronized BigDecimal revertBigDecimal(byte[] source)
	{
		return new BigDecimal(revertString(source));
	}

	/**
	 * Parser for the DataType: Date 
	 */
	public static synchronized byte[] parseDate(Date d ){
		// Only the millisecond time is stored; revertDate builds a plain Date from it.
		return parseLong(d.getTime());
	}

	public static synchronized Date revertDate(byte[] source)
	{
		return new Date(revertLong(source));
	}
	
  /**
   *  Parser for CharArray
   */ 

public static synchronized byte[] parseCharArray(char[] cArray){
  int arrayLength=cArray.length;
      byte[] resultBuffer=new byte[2*arrayLength];
      int offset=0;
  char c;  
  for(int i=0;i<arrayLength;i++){
    c = cArray[i];
    add(parseChar(c),resultBuffer,offset,2);
    offset = offset+2;
    }

  return resultBuffer;
}


public static synchronized char[] revertCharArray(byte[] source)
{
  int length = (source.length)/2;
  char[] newChars = new char[length];
  int offset = 0;
  for(int i=0;i<length;i++){
    twoByteType[0] = source[offset++];
    twoByteType[1] = source[offset++];
    newChars[i]=revertChar(twoByteType);
  }
  return newChars;
}
/**
   *  Parser for IntArray
   */ 

public static synchronized byte[] parseIntArray(int[] intArray){
  int arrayLength=intArray.length;
  byte[] resultBuffer=new byte[4*arrayLength];
  int offset=0;
  int intValue;  
  for(int i=0;i<arrayLength;i++){
    intValue = intArray[i];
    add(parseInt(intValue),resultBuffer,offset,4);
    offset = offset+4;
  }
  return resultBuffer;
}


public static synchronized int[] revertIntArray(byte[] source)
{
  // Bytes beyond a multiple of four are dropped, e.g. 10 bytes give two ints.
  int length = (source.length)/4;
  int offset = 0;
  int[] newInts = new int[length];
  for(int i=0;i<length;i++){
    fourByteType[0] = source[offset++];
    fourByteType[1] = source[offset++];
    fourByteType[2] = source[offset++];
    fourByteType[3] = source[offset++];
     newInts[i]=revertInt(fourByteType);
  }
  return newInts;
}
}
