package jet.export.excel.imp.xls;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The <code>MessageKey</code> class builds MD5 based keys
 * for byte data and images.
 */
class MessageKey
{

    /**
     * MessageDigest used to calculate the key
     */
    private MessageDigest messageDigest;

    /**
     * Initialize the instance
     */
    public MessageKey()
    {
        // If MD5 is unavailable the field stays null, and getDigest needs it set.
        try
        {
            messageDigest = MessageDigest.getInstance( "MD5" );
        }
        catch( NoSuchAlgorithmException ex )
        {}
    }

    /**
     * <p class="body">
     * Update the digest with the input data and return the resulting digest.
     * </p>
     * @param prologue The input data for this digest step
     * @return The MD5 digest for the input
     */
    byte[] getDigest( byte[] prologue )
    {
        messageDigest.update( prologue );

        // digest() finishes and resets the digest, so each key starts from fresh state and earlier
        // inputs do not leak into it.
        return messageDigest.digest();
    }

    /**
     * <p class="body">
     * Retrieve the key, built from the message digest of the input.
     * </p>
     * @param prologue The input data
     * @return the MD5 message digest for the input, as a string of byte values
     */
    String getKey( byte[] prologue )
    {
        byte[] md = getDigest( prologue );
        StringBuffer sb = new StringBuffer();

        // Each signed byte is appended in decimal with no separator, e.g. bytes {-1, 2} give
        // "-12". The key is only for comparison.
        for( int i = 0; i < md.length; i++ )
            sb.append( md[ i ] );

        return sb.toString();
    }

    /**
     * <p class="body">
     * Retrieve the key for the pixels of the image provided
     * </p>
     */
    String getKey(Image img)
    {
        int width = img.getWidth( null );
        int height = img.getHeight( null );
        int pixels[] = new int[width * height];
        PixelGrabber pg = new PixelGrabber( img, 0, 0, width, height, pixels, 0, width );

        try
        {
        // An interrupt is only logged; the grab status below decides what gets digested.
        pg.grabPixels();
        }
        catch( InterruptedException ie )
        {
            if ( JRLog.isError(2) )
                JRLog.error(2, "interrupted waiting for pixels!", ie);
        }
        // When the fetch aborted, the empty array is digested, so every failed image gets the same
        // key.
        boolean done = ( pg.getStatus() & ImageObserver.ABORT ) != 0;

        byte[] pixelData;

        if( done )
        {
            if ( JRLog.isError(2) )
                JRLog.error(2,
                        "image fetch aborted or errored" );
            pixelData = new byte[0];
        }
        else
        {
            pixelData = new byte[pixels.length * 4];

            int position = 0;
            for(int i = 0; i < pixels.length; i++)
            {
                // Each ARGB pixel is split big-endian into alpha, red, green and blue bytes;
                // 0xFF102030 gives FF 10 20 30.
                pixelData[position++] = (byte)(( pixels[i]  >>> 24 ) & 0xFF);
                pixelData[position++] = (byte)(( pixels[i]  >>> 16 ) & 0xFF);
                pixelData[position++] = (byte)(( pixels[i]  >>> 8 ) & 0xFF);
                pixelData[position++] = (byte)(( pixels[i]  >>> 0 ) & 0xFF);
            }
        }

        return getKey( pixelData );
    }
}
