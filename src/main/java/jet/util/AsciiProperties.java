package jet.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/** 
 * A Java properties loader/saver that always uses ASCII encoding
 */
public class AsciiProperties extends Properties
{
	/**
	 * While true, load and store hand off to Properties; it starts out false.
	 */
	private static boolean delegateToSuper = false;
	
  /**
   * Copies each key of props, with its getProperty value, into a new instance; null props gives an
   * empty instance. Keys are cast to String.
   */
  public static AsciiProperties create(Properties props)
  {
    AsciiProperties ascii = new AsciiProperties();
    if (props != null)
      for( Enumeration e = props.keys(); e.hasMoreElements(); )
      {
        String k = (String)e.nextElement();
        ascii.put( k, props.getProperty(k) );
      }
    return ascii;
  }

  public AsciiProperties()
  {
    super();
  }

  /**
   * Always throws, so callers must use store to write.
   */
  public synchronized void save(OutputStream out, String header)
  {
  	throw new RuntimeException("Unsupported method");	
  }

  public synchronized void load(InputStream inStream) throws IOException
  {
  	if(delegateToSuper){
  		super.load(inStream);
  		return;
  	}
  	
    BufferedReader in = new BufferedReader( new InputStreamReader(inStream, "8859_1") );

    while( true )
    {
      // Get next line
      String line = in.readLine();
      // End of stream ends loading; entries read so far stay in the table.
      if (line == null)
        return;

      if(line.length() > 0)
      {
        // Continue lines that end in slashes if they are not comments
        char firstChar = line.charAt(0);
        // Only the first char is checked, so a line with whitespace before '#' is parsed as an
        // entry. Comment lines are never joined with the next line.
        if ((firstChar != '#') && (firstChar != '!'))
        {
          // Joining drops the trailing backslash and the next line's leading whitespace, so "a=1\"
          // followed by "   2" becomes "a=12". A backslash on the last line joins with an empty
          // string.
          while (endsWithEscape(line))
          {
            String nextLine = in.readLine();
            if (nextLine == null)
              nextLine = new String("");
            
            String loppedLine = line.substring(0, line.length()-1);

            // Advance beyond whitespace on new line
            int startIndex=0;
            for(startIndex=0; startIndex<nextLine.length(); startIndex++)
              if (WHITE_SPACE.indexOf(nextLine.charAt(startIndex)) == -1)
                break;
            nextLine = nextLine.substring(startIndex,nextLine.length());
            line = new String(loppedLine+nextLine);
          }

          // Find start of key
          int len = line.length();
          int keyStart = 0;
          for(keyStart=0; keyStart<len; keyStart++)
            if( WHITE_SPACE.indexOf(line.charAt(keyStart)) == -1 )
              break;

          // The key ends at the first unescaped terminator, and a backslash skips the char after
          // it. For example, "a\:b=1" gives the raw key "a\:b", which is later unescaped to "a:b".
          int separatorIndex = keyStart;
          for(; separatorIndex<len; separatorIndex++)
          {
            char currentChar = line.charAt(separatorIndex);
            if (currentChar == '\\')
              separatorIndex++;
            else if (KEY_TERMINATORS.indexOf(currentChar) != -1)
              break;
          }

          // Skip over whitespace after key if any
          int valueIndex=0;
          // After the key, whitespace, then at most one '=' or ':', then more whitespace are
          // skipped. So "k = v", "k:v" and "k v" all give "v", while "k==v" gives "=v".
          for(valueIndex=separatorIndex; valueIndex<len; valueIndex++)
            if (WHITE_SPACE.indexOf(line.charAt(valueIndex)) == -1)
              break;

          // Skip over one non whitespace key value separators if any
          if (valueIndex < len)
            if (KEY_VALUE_SEPARATORS.indexOf(line.charAt(valueIndex)) != -1)
            	valueIndex++;

          // Skip over white space after other separators if any
          while (valueIndex < len)
            if (WHITE_SPACE.indexOf(line.charAt(valueIndex)) == -1)
              break;
            else valueIndex++;

          String key = line.substring(keyStart, separatorIndex);
          // A line with no terminator is all key, with the value "".
          String value = (separatorIndex < len) ? line.substring(valueIndex, len) : "";

					// Unescaping happens after the split, so escaped separators stay inside the
					// key.
					key = unescape(key);
          value = unescape(value);          
          put(key, value);
        }
      }
    }
  }

  /**
   * Entries are written in hashtable order, not insertion order. The writer is flushed but not
   * closed, leaving the stream open for the caller.
   */
  public synchronized void store(OutputStream out, String header) throws IOException
  {
  	if(delegateToSuper){
  		super.store(out, header);
  		return;
  	}
  	
    BufferedWriter awriter;
    awriter = new BufferedWriter( new OutputStreamWriter(out, "8859_1") );

    if (header != null)
      writeLine( awriter, "#"+header );
    // The timestamp is written as a comment line, so load skips it just like the header.
    writeLine( awriter, "#"+(new Date()).toString() );

    for( Enumeration e = keys(); e.hasMoreElements() ; )
    {
      String key = (String)e.nextElement();
      String val = (String)get(key);
			key = escape(key);
			val = escape(val);
      
      writeLine( awriter, key+"="+val );
    }

    awriter.flush();
  }

  private static void writeLine(BufferedWriter awriter, String line) throws IOException
  {
    awriter.write(line);
    awriter.newLine();
  }

	/*
	 * Converts unicodes to encoded &#92;uxxxx
	 * and writes out any of the characters in ESCAPE_CHARS
	 * with a preceding slash
	 */
	private String escape(String theString)
	{
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer(len*2);
		
		for(int x=0; x<len; )
		{
			char aChar = theString.charAt(x++);
			switch(aChar)
			{
				case '\\': outBuffer.append('\\'); outBuffer.append('\\'); break;
				case '\t': outBuffer.append('\\'); outBuffer.append('t'); break;
				case '\n': outBuffer.append('\\'); outBuffer.append('n'); break;
				case '\r': outBuffer.append('\\'); outBuffer.append('r'); break;
				case '\f': outBuffer.append('\\'); outBuffer.append('f'); break;
				default:
					if ((aChar < 20) || (aChar > 127))
					{
						outBuffer.append('\\');
						outBuffer.append('u');
						outBuffer.append(hexDigit((aChar >> 12) & 0xF));
						outBuffer.append(hexDigit((aChar >>  8) & 0xF));
						outBuffer.append(hexDigit((aChar >>  4) & 0xF));
						outBuffer.append(hexDigit((aChar >>  0) & 0xF));
					}
					else
					{
						if (ESCAPE_CHARS.indexOf(aChar) != -1)
							outBuffer.append('\\');
						outBuffer.append(aChar);
					}
			}
		}
		return outBuffer.toString();
	}	

	/*
   * unescape converts encoded &#92;uxxxx to unicode chars
	 * and changes special saved chars to their original forms
	 */
	private String unescape(String theString)
	{
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer(len);
		
		for(int x=0; x<len; )
		{
			char aChar = theString.charAt(x++);
			if (aChar == '\\')
			{
				// After a backslash, 'u' must be followed by four hex digits in either case, or
				// IllegalArgumentException is thrown. t, r, n and f map to control chars, and any
				// other char is kept as itself, so "\=" gives "=".
				aChar = theString.charAt(x++);
				if(aChar == 'u')
        {
					// Read the xxxx
					int value=0;
					for(int i=0; i<4; i++)
					{
						aChar = theString.charAt(x++);
						switch(aChar)
						{
						case '0': case '1': case '2': case '3': case '4':
						case '5': case '6': case '7': case '8': case '9':
							value = (value << 4) + aChar - '0';
							break;
						case 'a': case 'b': case 'c':
						case 'd': case 'e': case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
						case 'A': case 'B': case 'C':
						case 'D': case 'E': case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
						default:
							throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
						}
					}
					outBuffer.append((char)value);
				}
				else
				{
					if (aChar == 't') aChar = '\t';
					else if (aChar == 'r') aChar = '\r';
					else if (aChar == 'n') aChar = '\n';
					else if (aChar == 'f') aChar = '\f';
					outBuffer.append(aChar);
				}
			}
			else
				outBuffer.append(aChar);
		}
		return outBuffer.toString();
	}	

  private boolean endsWithEscape(String s)
  {
    int nEscapes = 0;
    // Counts trailing backslashes, and an odd count means the last one escapes the line end. Two
    // trailing backslashes are an escaped backslash and do not continue the line.
    for( int i=s.length()-1; (i>=0) && (s.charAt(i--)=='\\'); nEscapes++ );
    return (nEscapes%2) == 1;
  }

  /**
  * Convert a nibble to a hex character
  */
  private static char hexDigit(int i)
  {
    // Masking to the low four bits keeps any int inside the table.
    return HEX_DIGITS[i & 0x0F];
  }

  private static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
  /**
   * A key ends at '=', ':' or any whitespace char.
   */
  private static final String KEY_TERMINATORS = "=: \t\r\n\f";
  private static final String KEY_VALUE_SEPARATORS = "=:";
  /**
   * Chars that escape() prefixes with a backslash when they are not already written as a named
   * escape.
   */
  private static final String ESCAPE_CHARS = "=: \t\r\n\f#!";
  private static final String WHITE_SPACE = " \t\r\n\f";
}
