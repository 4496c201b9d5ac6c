/*
 * Reads the five version numbers (major, minor, dot3, build number, service pack) from a
 * report-set file, choosing a parser by file suffix. getVersionInfo opens the file and
 * readVersionInfo dispatches it to one of three readers. readRptVersion and readXmlVersion scan
 * text lines, first for a line marking the report set and then for name/value pairs.
 * readClsVersion decodes a binary string table to learn which string indexes hold the five names,
 * and readClsVersions then reads their values from the location section that follows in the
 * stream. Each reader returns an int array indexed by MAJOR through SERVICEPACK, or null when no
 * report set is found.
 */
package jet.jetc;

import guitools.Encoding;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jet.util.IntSet;

public class VersionParser
{
	// File types
	public static final int FILE_TYPE_CLS = 0, FILE_TYPE_CLX = 1, FILE_TYPE_XML = 2, FILE_TYPE_RPT = 3,FILE_TYPE_WLS = 4;

	/**
	 * Suffixes are compared with the upper-cased file name. .CLS.XML ends in .XML, so it can never
	 * match the .CLS test.
	 */
	public static final String FILE_TYPE_NAME_CLS = ".CLS", FILE_TYPE_NAME_CLX = ".CLX", FILE_TYPE_NAME_XML = ".CLS.XML", FILE_TYPE_NAME_RPT = ".RPT",FILE_TYPE_NAME_WLS = ".WLS";

	// Version numbers
	public final static int MAJOR = 0, MINOR = 1, DOT3 = 2, BUILDNUMBER = 3, SERVICEPACK = 4;

	// Version strings
	public static final String NAME_MAJOR = "major", NAME_MINOR = "minor",
			NAME_DOT3 = "dot3", NAME_BUILDNUMBER = "BuildNumber",
			NAME_SERVICEPACK = "ServicePack";

	// XML string information
	private static final String XML_REPORT_SET_TAG = "<ReportSet";

	// CLS string information
	private static final String REPORT_SET_CLASS_NAME = "jet.reportset.JetRptReportSet";
	private static final String REPORT_SET_CLASS_NAME_ALT = "jet.reportset.JetRptReportSet";

	/**
	 * Returns an array of the version numbers from the cls, clx, wls, xml or
	 * rpt file. The array indexes correspond to the define values 0-4:
	 * MAJOR = 0, MINOR = 1, DOT3 = 2, BUILDNUMBER = 3, SERVICEPACK = 4
	 * 
	 * @param fileName
	 *            file name to parse
	 * @return int[] array of the version numbers
	 * @exception JetRptReportIOException
	 */
	public final int[] getVersionInfo(String fileName) throws JetRptReportIOException
	{
		// The file is opened before any suffix is checked, so a missing file throws
		// ReadFailureException even when the suffix is unknown. A suffix matching none of the
		// tests returns null after the stream is closed.
		String upperName = fileName.toUpperCase();

		InputStream in = null;

		try
		{
			in = new FileInputStream(new File(fileName));
			if (upperName.endsWith(FILE_TYPE_NAME_XML))
			{
				return readVersionInfo(in, FILE_TYPE_XML);
			}
			else if (upperName.endsWith(FILE_TYPE_NAME_RPT))
			{
				return readVersionInfo(in, FILE_TYPE_RPT);
			}
			else if (upperName.endsWith(FILE_TYPE_NAME_CLS)|| upperName.endsWith(FILE_TYPE_NAME_CLX)||upperName.endsWith(FILE_TYPE_NAME_WLS))
			{
				// .CLX and .WLS files go through the same binary reader as .CLS.
				return readVersionInfo(in, FILE_TYPE_CLS);
			}
		}
		catch (FileNotFoundException e)
		{
			throw new ReadFailureException(200078,
					new String[] { fileName }, e);
		}
		finally
		{
			// The text readers close the stream through their BufferedReader before returning, so
			// this close may be a second one, and any error it raises is ignored.
			if (in != null)
			{
				try
				{
					in.close();
					in = null;
				}
				catch (Throwable e)
				{
				}
			}
		}

		return null;
	}

	/**
	 * Read the version numbers from the file
	 * 
	 * @param in
	 *            input stream
	 * @param fileType
	 *            file format type
	 * @return int[] array containing version numbers
	 */
	private final int[] readVersionInfo(InputStream in, int fileType)
			throws JetRptReportIOException
	{
		if (in == null)
		{
			throw new ReadFailureException(65537);
		}

		int[] versionInfo = null;

		// Each reader's IOException is wrapped with its own message id. FILE_TYPE_CLX shares the
		// CLS branch, and a type with no case returns null.
		switch (fileType)
		{
		case FILE_TYPE_CLS:
		case FILE_TYPE_CLX:
			try{versionInfo = readClsVersion(in);}
			catch(IOException e){
				throw new ReadFailureException(200079, e);
			}
			return versionInfo;
		case FILE_TYPE_XML:
			try{versionInfo = readXmlVersion(in);}
			catch(IOException e){
				throw new ReadFailureException(200081, e);
			}
			return versionInfo;
		case FILE_TYPE_RPT:
			try{versionInfo = readRptVersion(in);}
			catch(IOException e){
				throw new ReadFailureException(200080, e);
			}
			return versionInfo;
		}
		return null;
	}

	
	 	/**
	 	 * Scans for the line holding the report-set class name; the value search starts on that
	 	 * same line. Each line is then tested for every name still missing, and rptValue reads the
	 	 * text between the following = and ;, so major = 8; gives 8. The first match for a name
	 	 * wins and removes it from indexSet. Scanning stops after five matches, and names never
	 	 * found stay 0. A non-numeric value makes Integer.parseInt throw NumberFormatException,
	 	 * which is not caught here.
	 	 */
	 	private int[] readRptVersion(InputStream in) throws IOException {
	        int[] dotValues = null;
	        InputStreamReader isReader = new InputStreamReader(in);
	        BufferedReader reader = new BufferedReader(isReader);
	        String line = reader.readLine();
	        
	        while (line != null) {
	            if (line.indexOf(REPORT_SET_CLASS_NAME) != -1) {
	                dotValues = new int[5];
	                break;
	            }
	
	            line = reader.readLine();
	        }
	
	        if (dotValues != null) // if report element found
	        {
	            String dotValue = null;
	            int count = 0;
	
	            IntSet indexSet = new IntSet();
	            indexSet.add(MAJOR);
	            indexSet.add(MINOR);
	            indexSet.add(DOT3);
	            indexSet.add(BUILDNUMBER);
	            indexSet.add(SERVICEPACK);
	
	            while (line != null) {
	                if (indexSet.contains(MAJOR)) {
	                    dotValue = rptValue(line, NAME_MAJOR);
	                    if (dotValue != null) {
	                        dotValues[MAJOR] = Integer.parseInt(dotValue);
	                        indexSet.remove(MAJOR);
	                        count++;
	                    }
	                }
	                if (indexSet.contains(MINOR)) {
	                    dotValue = rptValue(line, NAME_MINOR);
	                    if (dotValue != null) {
	                        dotValues[MINOR] = Integer.parseInt(dotValue);
	                        indexSet.remove(MINOR);
	                        count++;
	                    }
	                }
	                if (indexSet.contains(DOT3)) {
	                    dotValue = rptValue(line, NAME_DOT3);
	                    if (dotValue != null) {
	                        dotValues[DOT3] = Integer.parseInt(dotValue);
	                        indexSet.remove(DOT3);
	                        count++;
	                    }
	                }
	                if (indexSet.contains(BUILDNUMBER)) {
	                    dotValue = rptValue(line, NAME_BUILDNUMBER);
	                    if (dotValue != null) {
	                        dotValues[BUILDNUMBER] = Integer.parseInt(dotValue);
	                        indexSet.remove(BUILDNUMBER);
	                        count++;
	                    }
	                }
	                if (indexSet.contains(SERVICEPACK)) {
	                    dotValue = rptValue(line, NAME_SERVICEPACK);
	                    if (dotValue != null) {
	                        dotValues[SERVICEPACK] = Integer.parseInt(dotValue);
	                        indexSet.remove(SERVICEPACK);
	                        count++;
	                    }
	                }
	
	                if (count >= 5) {
	                    break;
	                }
	                line = reader.readLine();
	            }
	        }
	
	        // Closing the BufferedReader also closes the InputStreamReader and the stream beneath
	        // it.
	        reader.close();
	
	        return dotValues;
	    }

	 /**
	 * Read the version numbers from the xml file
	 * 
	 * @param in
	 *            input stream
	 * @return int[] array containing version numbers
	 */
	private int[] readXmlVersion(InputStream in) throws IOException
	{
		int[] dotValues = null;
		InputStreamReader isReader = new InputStreamReader(in);
		BufferedReader reader = new BufferedReader(isReader);
		String line = reader.readLine();

		while (line != null)
		{
			// The scan for values begins on the line holding the tag, so values on that same line
			// are found as well.
			int index = line.indexOf(XML_REPORT_SET_TAG);
			if (index != -1)
			{
				dotValues = new int[5];
				break;
			}
			line = reader.readLine();
		}

		if (dotValues != null) // if report element found
		{
			String dotValue = null;
			int count = 0;

			IntSet indexSet = new IntSet();
			indexSet.add(MAJOR);
			indexSet.add(MINOR);
			indexSet.add(DOT3);
			indexSet.add(BUILDNUMBER);
			indexSet.add(SERVICEPACK);

			// Same per-name search as readRptVersion, with xmlValue extracting each value.
			while (line != null)
			{
				if (indexSet.contains(MAJOR))
				{
					dotValue = xmlValue(line, NAME_MAJOR);
					if (dotValue != null)
					{
						dotValues[MAJOR] = Integer.parseInt(dotValue);
						indexSet.remove(MAJOR);
						count++;
					}
				}
				if (indexSet.contains(MINOR))
				{
					dotValue = xmlValue(line, NAME_MINOR);
					if (dotValue != null)
					{
						dotValues[MINOR] = Integer.parseInt(dotValue);
						indexSet.remove(MINOR);
						count++;
					}
				}
				if (indexSet.contains(DOT3))
				{
					dotValue = xmlValue(line, NAME_DOT3);
					if (dotValue != null)
					{
						dotValues[DOT3] = Integer.parseInt(dotValue);
						indexSet.remove(DOT3);
						count++;
					}
				}
				if (indexSet.contains(BUILDNUMBER))
				{
					dotValue = xmlValue(line, NAME_BUILDNUMBER);
					if (dotValue != null)
					{
						dotValues[BUILDNUMBER] = Integer.parseInt(dotValue);
						indexSet.remove(BUILDNUMBER);
						count++;
					}
				}
				if (indexSet.contains(SERVICEPACK))
				{
					dotValue = xmlValue(line, NAME_SERVICEPACK);
					if (dotValue != null)
					{
						dotValues[SERVICEPACK] = Integer.parseInt(dotValue);
						indexSet.remove(SERVICEPACK);
						count++;
					}
				}

				if (count >= 5)
					break;

				line = reader.readLine();
			}
		}

		reader.close();

		return dotValues;
	}

	/**
	 * Read the version numbers from the cls file
	 * 
	 * @param in
	 *            input stream
	 * @return int[] array containing version numbers
	 */
	private int[] readClsVersion(InputStream in) throws InvalidJetCFileFormatException,IOException 
	{
		// The header is eight big-endian ints; only the version, string-size, string-count and
		// location-size fields are kept.
		DataInputStream din = new DataInputStream(in);

		din.readInt(); // magic number
		int version = din.readInt();
		int strSize = din.readInt();
		int strCount = din.readInt();
		// The size field includes a 4-byte length per string, so subtracting strCount * 4 leaves
		// just the text bytes: 140 with 10 strings leaves 100.
		strSize -= strCount * 4; // text array size
		int numLoc = din.readInt(); // location size
		// remaining header fields are not needed
		din.readInt();
		din.readInt();
		din.readInt();

		// Rejects negative sizes, and counts whose length table would overflow an int, before any
		// buffer is allocated.
		if (strCount < 0 || strCount > Integer.MAX_VALUE / 4 || strSize < 0 || numLoc < 1)
		{
			throw new InvalidJetCFileFormatException(200082);
		}
		// For a file stream, available() gives the bytes left in the file, so the length table,
		// the text and the location section must all fit there. Long arithmetic keeps the sum from
		// overflowing.
		if (in instanceof FileInputStream
				&& (long) strCount * 4 + (long) strSize + (long) numLoc > din.available())
		{
			throw new InvalidJetCFileFormatException(200082);
		}

		byte[] strbuf = new byte[strCount * 4]; // offset array
		byte[] datbuf = new byte[strSize]; // text array
		
		// Reading both tables fully leaves the stream at the start of the location section, which
		// readClsVersions reads next.
		din.readFully(strbuf);
		din.readFully(datbuf);

		// Initialize internal vector map
		int dotValuePos = 0; // counter of names found
		int pos = 0; // counter for strbuf array
		byte[] temp = new byte[256];
		int dotValueOffset = 0; // counter for datbuf array
		// set all array values to -1
		int[] vectorMap =
		{ -1, -1, -1, -1, -1 };
		int strPos = -1;

		String charset = null;

		int repReportPos = -1;
		// Fill vector map with location
		for (int strIndex = 0; strIndex < strCount; strIndex++)
		{
			// Each strbuf entry is a 4-byte big-endian length. The strings lie back to back in
			// datbuf, and dotValueOffset marks where the current one starts.
			int llen = (((((strbuf[pos++] << 8) | (strbuf[pos++] & 0xff)) << 8) | (strbuf[pos++] & 0xff)) << 8)
					| (strbuf[pos++] & 0xff);
			// A length that runs past the end of the text bytes is reported as a format error.
			if (llen < 0 || llen > datbuf.length - dotValueOffset)
			{
				throw new InvalidJetCFileFormatException(200082);
			}
			if (temp.length < llen)
			{
				temp = new byte[llen];
			}
			System.arraycopy(datbuf, dotValueOffset, temp, 0, llen);
			strPos++;

			String sTemp = null;
			// Below 65536 every string is decoded with the platform default charset. Otherwise
			// entry 0 picks the charset used for all later entries. At 65540 and above it is the
			// name Unicode, without decoding entry 0. Between the two, entry 0 is decoded with the
			// default charset and Encoding.getEncoding() is used.
			if(version < 65536)
			{				
				sTemp = new String(temp, 0, llen);
			}
			else if(strIndex > 0)
			{
				sTemp = new String(temp, 0, llen, charset);
			}
			else if(version >= 65540)
			{
				sTemp = charset = "Unicode";
			}
			else
			{
				// version >= 65536 and version < 65540
				sTemp = new String(temp, 0, llen);
				charset = Encoding.getEncoding();
			}

			// The report-set class name counts toward the six hits that end the scan early,
			// together with the five version names.
			if (sTemp.equals(REPORT_SET_CLASS_NAME)
					|| sTemp.equals(REPORT_SET_CLASS_NAME_ALT)) {
				repReportPos = strPos;
				dotValuePos++;
			}

			if (sTemp.equals(NAME_MAJOR))
			{
				vectorMap[MAJOR] = strPos;
				dotValuePos++;
			}
			else if (sTemp.equals(NAME_MINOR))
			{
				vectorMap[MINOR] = strPos;
				dotValuePos++;
			}
			else if (sTemp.equals(NAME_DOT3))
			{
				vectorMap[DOT3] = strPos;
				dotValuePos++;
			}
			else if (sTemp.equals(NAME_BUILDNUMBER))
			{
				vectorMap[BUILDNUMBER] = strPos;
				dotValuePos++;
			}
			else if (sTemp.equals(NAME_SERVICEPACK))
			{
				vectorMap[SERVICEPACK] = strPos;
				dotValuePos++;
			}
			
			// Breaking here skips only the offset update; the stream position does not change,
			// because both tables were already read.
			if (dotValuePos >= 6)
				break;

			dotValueOffset += llen;
		}

		// end of initialization

		if (repReportPos == -1) // if report elements Not found
		{
			return null; // indicate error
		}

		// retrieve version strings

		return readClsVersions(din, vectorMap, numLoc);
	}

	/**
	 * Reads size bytes of location data, which must begin with a 0 byte, and parses entries from
	 * offset 1. Each entry has a 4-byte offset, a 4-byte size and a type byte. Type 1 adds a
	 * 4-byte byte length, followed by 9-byte elements of a 4-byte string index, one skipped byte
	 * and a 4-byte value; a length of 45 gives 5 elements. Values whose index matches vectorMap
	 * are stored as version numbers, and other slots stay 0.
	 */
	private int[] readClsVersions(DataInputStream in, int vectorMap[], int size)
			throws IOException, InvalidJetCFileFormatException
	{
		int[] dotValues = new int[5];

		int totalSize = 0, startWrite = 0;
		byte[] tmpbuf = new byte[size];
		int pos = 1;
		
		// read vector element strings
		in.readFully(tmpbuf);

		if (tmpbuf[0] != 0)
		{
			throw new InvalidJetCFileFormatException(200082);
		}

		try
		{
			// Only the first entry is examined. A vector entry ends the loop after its elements,
			// and any other type returns null, since totalSize is 0 here.
			while (true)
			{
				int temp = 0;

				// read offset
				temp = (tmpbuf[pos++] & 0xff) | temp;
				temp <<= 8;
				temp = (tmpbuf[pos++] & 0xff) | temp;
				temp <<= 8;
				temp = (tmpbuf[pos++] & 0xff) | temp;
				temp <<= 8;
				temp = (tmpbuf[pos++] & 0xff) | temp;

				// read vector size
				int vectorSize = (tmpbuf[pos++] & 0xff) << 8; // big-endian
				vectorSize |= tmpbuf[pos++] & 0xff;
				vectorSize <<= 8;
				vectorSize |= tmpbuf[pos++] & 0xff;
				vectorSize <<= 8;
				vectorSize |= tmpbuf[pos++] & 0xff;

				// read if this is a vector or a bytearray
				byte type = tmpbuf[pos++];

				if (type == 1) // vector
				{
					startWrite = (int) ((tmpbuf[pos++] & 0xffL) << 8);
					startWrite |= tmpbuf[pos++] & 0xffL;
					startWrite <<= 8;
					startWrite |= tmpbuf[pos++] & 0xffL;
					startWrite <<= 8;
					startWrite |= tmpbuf[pos++] & 0xffL;

					startWrite = startWrite / 9; // number of elements (9 bytes each)

					while (startWrite > 0)
					{

						startWrite--;
						int indx = (int) ((tmpbuf[pos++] & 0xffL) << 8);
						indx |= tmpbuf[pos++] & 0xffL;
						indx <<= 8;
						indx |= tmpbuf[pos++] & 0xffL;
						indx <<= 8;
						indx |= tmpbuf[pos++] & 0xffL;

						// The value starts one byte past the index, at pos + 1; pos += 5 then
						// steps over that byte and the value.
						int valuelocation = (int) ((tmpbuf[pos + 1] & 0xffL) << 8);
						valuelocation |= tmpbuf[pos + 2] & 0xffL;
						valuelocation <<= 8;
						valuelocation |= tmpbuf[pos + 3] & 0xffL;
						valuelocation <<= 8;
						valuelocation |= tmpbuf[pos + 4] & 0xffL;

						if (indx == vectorMap[MAJOR])
						{
							dotValues[MAJOR] = valuelocation; 
						}
						else if (indx == vectorMap[MINOR])
						{
							dotValues[MINOR] = valuelocation;
						}
						else if (indx == vectorMap[DOT3])
						{
							dotValues[DOT3] = valuelocation;
						}
						else if (indx == vectorMap[BUILDNUMBER])
						{
							dotValues[BUILDNUMBER] = valuelocation;
						}
						else if (indx == vectorMap[SERVICEPACK])
						{
							dotValues[SERVICEPACK] = valuelocation;
						}
						pos += 5;
					}
					break;
				}
				else
				{
					if (totalSize <= 0)
					{
						return null;
					}
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException aioobe)
		{
			throw new InvalidJetCFileFormatException(200083, aioobe);
		}

		in.close();
		return dotValues;
	}

	/**
	 * Parses the element value from the report element line. The name is the
	 * vector location name
	 * 
	 * @param line
	 *            vector line
	 * @param name
	 *            vector location name
	 * @return the element value for the given name
	 */
	private String xmlValue(String line, String name)
	{
		// Takes the text from one character past the name up to the next <, so <major>8</major>
		// gives 8. The name is matched as a substring anywhere in the line, and if no < follows
		// it, substring throws.
		int index = line.indexOf(name);
		if (index != -1)
		{
			int start = index + name.length() + 1;
			int end = line.indexOf("<", index + name.length());
			return line.substring(start, end);
		}
		return null;
	}

	/**
	 * Parses the element value from the report element line. The name is the
	 * vector location name
	 * 
	 * @param line
	 *            vector line
	 * @param name
	 *            vector location name
	 * @return the element value for the given name
	 */
	private String rptValue(String line, String name)
	{
		// Returns the trimmed text between the first = after the name and the next ;, so
		// BuildNumber = 512; gives 512. If no ; follows the =, substring throws.
		int index = line.indexOf(name);
		if (index != -1)
		{	
			int start = line.indexOf("=", index + name.length());
			int end = line.indexOf(";", start);
			return line.substring(start + 1, end).trim();
		}
		return null;
	}
}
