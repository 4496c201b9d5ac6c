/*
 * Header fields shared by the reader and writer subclasses, with the defaults used when writing:
 * tag, version numbers, build and fetch times taken at construction, display options, and
 * fixed-length locale, encoding and time-zone byte arrays.
 */
package jet.ie;

import jet.datastream.DSTOC;

public class PJFHeader
{

	byte[] PJFtag = PJFAux.PJF_TAG;

	int PJFVerNo = 264448;

	long UDTRevNo = 1311768467294899695L;
	int UDTVerNo = 4386;

	long timeOfBuilt = System.currentTimeMillis();
	long timeOfDataFetch = System.currentTimeMillis();

	boolean ie;

	boolean transparent = true;
	int background;

	int		excelBufSize;
	int		rowsPerSheet;
	String	rootLabel; 
	
	String	embFonts = "";
	String  colWidthList;
	
	boolean bPreDefineCo;
	
	DSTOC toc = new DSTOC();
	
	byte[] strLocaleLanguage = new byte[2];
	byte[] strLocaleCountry = new byte[2];
	byte[] strEncodingName = new byte[16];
	byte[] strTimeZone = new byte[25];
}
