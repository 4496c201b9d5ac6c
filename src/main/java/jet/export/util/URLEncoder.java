/*
 * Percent-encodes a path string for a URL, keeping letters, digits and a fixed set of punctuation
 * such as '/', '?', '&', '#' and '%'. encode first turns the platform file separator into '/'. It
 * then writes each other character through a writer in the chosen charset and emits every
 * resulting byte as '%' plus two uppercase hex digits. The one-argument form uses UTF-8 and falls
 * back to the file.encoding property.
 */
package jet.export.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class URLEncoder {
    /**
     * Characters of 256 or above are never set, so all of them are escaped.
     */
    static BitSet dontNeedEncoding;
    static String dfltEncName = "UTF-8"; 
    static String systemEncName = null;

    static
    {
        dontNeedEncoding = new BitSet(256);
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            dontNeedEncoding.set(i);
        }
        for (i = '0'; i <= '9'; i++) {
            dontNeedEncoding.set(i);
        }
        dontNeedEncoding.set('-');
        dontNeedEncoding.set('_');
        dontNeedEncoding.set('.');
        dontNeedEncoding.set('*');
        dontNeedEncoding.set(':');
        dontNeedEncoding.set('/');
        dontNeedEncoding.set('!');
        dontNeedEncoding.set('~');
        dontNeedEncoding.set('\'');
        dontNeedEncoding.set('(');
        dontNeedEncoding.set(')');
        dontNeedEncoding.set(';');
        dontNeedEncoding.set('?');
        dontNeedEncoding.set('@');
        dontNeedEncoding.set('&');
        dontNeedEncoding.set('=');
        dontNeedEncoding.set('+');
        dontNeedEncoding.set('$');
        dontNeedEncoding.set(',');
        dontNeedEncoding.set('#');
        dontNeedEncoding.set('[');
        dontNeedEncoding.set(']');
        // Keeping '%' lets an already escaped sequence such as %20 pass through unchanged.
        dontNeedEncoding.set('%');

        systemEncName = System.getProperty("file.encoding");
    }
    
    private static String systemUrlEncoding;
    
    /**
     * The property is read on the first call only, and an unset or empty value becomes "UTF-8".
     * Later changes to the property are not seen.
     */
    public static String getSystemURLEncoding()
    {
    	if(systemUrlEncoding != null)
    		return systemUrlEncoding;
    	systemUrlEncoding = System.getProperty("jreport.url.encoding");
    	if(systemUrlEncoding == null || systemUrlEncoding.equals(""))
    		systemUrlEncoding = "UTF-8";
    	return systemUrlEncoding;
    }
    
    public static String encode(String path)
    {
        // Stays null when the platform charset fails as well.
        String retStr = null;
        try
        {
            retStr = encode(path, dfltEncName);
        }
        catch (UnsupportedEncodingException ex)
        {
            // fall back to the platform encoding
            try
            {
                retStr = encode(path, systemEncName);
            }
            catch (UnsupportedEncodingException ee)
            {
            }
        }
        return retStr;
    }

    public static String encode(String path, String enc)
            throws UnsupportedEncodingException
    {
        boolean needToChange = false;
        StringBuffer out = new StringBuffer(path.length());

        int i = 0;
        int j = 10;
        // Separators are swapped first, so even a result with nothing escaped uses '/'.
        String normalizedPath = path.replace(File.separatorChar, '/');
        ByteArrayOutputStream baos = new ByteArrayOutputStream(j);
        OutputStreamWriter writer = new OutputStreamWriter(baos, enc);

        boolean isOpened = false;
        while (i < normalizedPath.length())
        {
            char c = normalizedPath.charAt(i);
            if (dontNeedEncoding.get(c))
            {
                out.append(c);
                isOpened = true;
            }
            else
            {
            	try
            	{
	                // convert to external encoding before hex conversion
	                if(isOpened)
	                {
	            		writer = new OutputStreamWriter(baos, enc);
	            		isOpened = false;
	                }
	        		writer.write(c);
	                /*
	                 * If this character starts a Unicode surrogate pair,
	                 * write both characters. A lone surrogate is treated
	                 * like any other character.
	                 */
	                if (c >= 0xD800 && c <= 0xDBFF)
	                {
	                    if (i + 1 < normalizedPath.length())
	                    {
	                        char d = normalizedPath.charAt(i + 1);
	
	                        if (d >= 0xDC00 && d <= 0xDFFF)
	                        {
	                            writer.write(d);
	                            i++;
	                        }
	                    }
	                }
	                writer.flush();
            	}
            	catch(IOException e)
            	{
            		// A character that fails to encode is left out of the output. Its partial
            		// bytes are cleared so they do not join the next character.
            		baos.reset();
            		i++;
            		continue;
            	}

                // A space is the single UTF-8 byte 0x20 and becomes "%20". "é" gives 0xC3 0xA9 and
                // becomes "%C3%A9".
                byte[] ba = baos.toByteArray();
                for (int k = 0; k < ba.length; k++)
                {
                    out.append('%');
                    char ch = Character.forDigit((ba[k] >> 4) & 0xF, 16);
                    // converting to use uppercase letter as part of
                    // the hex value if ch is a letter.
                    if (Character.isLetter(ch))
                    {
                        ch -= caseDiff;
                    }
                    out.append(ch);
                    ch = Character.forDigit(ba[k] & 0xF, 16);
                    if (Character.isLetter(ch))
                    {
                        ch -= caseDiff;
                    }
                    out.append(ch);
                }
                // Clearing the buffer keeps each character's bytes separate.
                baos.reset();
                needToChange = true;
            }
            i++;
        }
        // With nothing escaped, the builder holds the same characters as normalizedPath, which is
        // returned directly.
        return (needToChange ? out.toString() : normalizedPath);
    }

    /** The offset from lower case to upper case letters */
    private final static int caseDiff = ('a' - 'A');
}
