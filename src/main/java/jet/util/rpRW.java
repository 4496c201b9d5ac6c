/*
 * Stores a table of string keys and values in a small binary file and reads it back. The file
 * starts with a 4-byte magic number, a 4-byte version and a 4-byte entry count, all big-endian.
 * Each key and then its value follow as a 4-byte length and that many bytes XORed with one fixed
 * byte. write merges the new entries into any existing file before rewriting the whole file, and
 * read rejects data whose magic number or version differ.
 */
package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class rpRW
{
    /**
     * Written byte by byte at the start of every file and compared by read.
     */
    public static final int    magic        = 0xac0facc0;
    public static final int    version      = 1;
    /**
     * Key names used in the stored table.
     */
    public static final String UID          = "uid";
    private static final String PASSWORD     = "password";
    public static final String REC_VER      = "regVer";
    public static final String REG_CODE     = "regCode";
    public static final String INSTALL_TIME = "instTime";
    public static final String FIRST_TRY    = "firstTry";
    public static final String MAC_NUM      = "macNum";
    public static final String APP_NAME     = "appname";
    public static final String FIRST_CAT    = "firstCat";
    /**
     * Default file location, resolved against the working directory because the path is relative.
     */
    public static String    FILE_PATH            = "bin" + File.separator + "jslc.dat";
    
    
    /**
     * Entries from writeMe replace stored ones with the same key, and other stored keys are kept.
     * Keys and values must be Strings, or the casts below throw ClassCastException.
     */
    public static void write( String filename, Hashtable writeMe )
            throws IOException
    {
        Hashtable big = null;
        if ( new File( filename ).exists( ) )
        {
            big = read( new FileInputStream( filename ) );
            Enumeration keys = writeMe.keys( );
            while ( keys.hasMoreElements( ) )
            {
                Object key = keys.nextElement( );
                big.put( key, writeMe.get( key ) );
            }
        }
        else
        {
            big = writeMe;
        }
        int length = 0;
        int lengthh = big.size( );
        // Flat array alternating key and value; the header count is the number of pairs, so a
        // table of 3 entries writes 6 strings.
        String[] booger = new String[lengthh * 2];
        Enumeration keys = big.keys( );
        while ( keys.hasMoreElements( ) )
        {
            String key = (String) keys.nextElement( );
            booger[length++] = key;
            booger[length++] = (String) big.get( key );
        }
        FileOutputStream fs = new FileOutputStream( filename );
        fs.write( (byte) 0xac );
        fs.write( (byte) 0x0f );
        fs.write( (byte) 0xac );
        fs.write( (byte) 0xc0 );
        fs.write( (byte) ( version >> 24 ) );
        fs.write( (byte) ( version >> 16 ) );
        fs.write( (byte) ( version >> 8 ) );
        fs.write( (byte) version );
        fs.write( (byte) ( lengthh >> 24 ) );
        fs.write( (byte) ( lengthh >> 16 ) );
        fs.write( (byte) ( lengthh >> 8 ) );
        fs.write( (byte) lengthh );
        for ( int index = 0 ; index < booger.length ; index++ )
        {
            // Uses the platform default charset, matching the String constructor in read, so data
            // read back on the same platform matches what was written.
            byte[] key = booger[index].getBytes( );
            int len = key.length;
            fs.write( (byte) ( len >> 24 ) );
            fs.write( (byte) ( len >> 16 ) );
            fs.write( (byte) ( len >> 8 ) );
            fs.write( (byte) ( len ) );
            // obfuscate each byte with the low byte of the magic number
            for ( int kIndex = 0 ; kIndex < key.length ; kIndex++ )
            {
                key[kIndex] ^= magic;
            }
            fs.write( key );
        }
        fs.close( );
    }
    
    /**
     * Returns null when the magic number or version does not match; otherwise reads the stated
     * number of key-value pairs and closes the stream.
     */
    public static Hashtable read( InputStream inputStream ) throws IOException
    {
        byte[] buffer = new byte[4];
        inputStream.read( buffer );
        // The first byte is sign-extended, but three 8-bit shifts push the extra bits out, so the
        // int is rebuilt exactly; the later bytes are masked so their sign bits cannot overwrite
        // the higher ones.
        int inmagic = buffer[0];
        inmagic = ( inmagic << 8 ) | ( buffer[1] & 0xff );
        inmagic = ( inmagic << 8 ) | ( buffer[2] & 0xff );
        inmagic = ( inmagic << 8 ) | ( buffer[3] & 0xff );
        if ( inmagic != magic ) return null;
        inputStream.read( buffer );
        int inversion = buffer[0];
        inversion = ( inversion << 8 ) | ( buffer[1] & 0xff );
        inversion = ( inversion << 8 ) | ( buffer[2] & 0xff );
        inversion = ( inversion << 8 ) | ( buffer[3] & 0xff );
        if ( inversion != version ) return null;
        inputStream.read( buffer );
        int readMe = buffer[0];
        readMe = ( readMe << 8 ) | ( buffer[1] & 0xff );
        readMe = ( readMe << 8 ) | ( buffer[2] & 0xff );
        readMe = ( readMe << 8 ) | ( buffer[3] & 0xff );
        int bip = readMe;
        Hashtable table = new Hashtable( );
        while ( bip-- > 0 )
        {
            byte[][] bytes = new byte[2][];
            for ( int index = 0 ; index < 2 ; index++ )
            {
                inputStream.read( buffer );
                int len = buffer[0];
                len = ( len << 8 ) | ( buffer[1] & 0xff );
                len = ( len << 8 ) | ( buffer[2] & 0xff );
                len = ( len << 8 ) | ( buffer[3] & 0xff );
                byte[] key = new byte[len];
                inputStream.read( key );
                for ( int kIndex = 0 ; kIndex < key.length ; kIndex++ )
                {
                    // XOR with the same byte that write used restores the original bytes.
                    key[kIndex] ^= magic;
                }
                bytes[index] = key;
            }
            table.put( new String( bytes[0] ), new String( bytes[1] ) );
        }
        inputStream.close( );
        return table;
    }

    /**
     * Exposes the private PASSWORD key name to callers.
     */
    public static String getPaJrKey() {
        return PASSWORD;
    }
}
