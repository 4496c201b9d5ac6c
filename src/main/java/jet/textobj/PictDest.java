/*
 * Holds a picture as an AWT image plus its placement rectangle, and keeps its size and scale
 * properties in the inherited property store. Images come in through parseWmf or parseJpegPng,
 * which both read the "data" chars value and then call setPictBounds to fill in any missing scale
 * and goal properties. The reverse path starts with imageToBitmap, which grabs the image's pixels
 * into a 24-bit BMP held one byte per char. bitmapToWmfAscCharBuf then wraps that BMP, or a BMP
 * file, in a metafile header and emits every byte as two lowercase hex chars. The writers share
 * the pos cursor and the readers share bmpPos, so these conversions must not run at the same time
 * on one instance.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import jet.util.CharBuf;

public class PictDest extends Dest {
    /**
     * Stays null until a parse or setImg supplies an image; parseJpegPng sets it back to null when
     * decoding fails.
     */
    Image   img = null;
    /**
     * Placement rectangle in pixels; imageToBitmap also uses width and height as the size of the
     * region it grabs.
     */
    int     x, y, width, height;

    public PictDest() {
    }
    public PictDest( Image img ) {
        super();
        this.img = img;
    }

    /**
     * Copies the rectangle and the four size and scale properties onto the clone; the clone shares
     * the same Image object rather than a copy of it.
     */
    public Obj deepClone(DLLBufable bufable, boolean owned) {
        PictDest pd = (PictDest)super.deepClone( bufable, owned );
        pd.x = x;
        pd.y = y;
        pd.width = width;
        pd.height = height;
        pd.img = img;

        copyPropsTo( pd );

        return pd;
    }

    /**
     * Decodes the "data" chars through WmfBuff and builds the image from its memory image source,
     * then uses the destination rectangle reported by WmfBuff as the bounds.
     */
    public void parseWmf() {
        CharBuf data = getCharsValue("data");
        ByteFromCharBufStream str = new ByteFromCharBufStream( data );
        WmfBuff wmf = new WmfBuff( str );

        img = Toolkit.getDefaultToolkit().createImage( wmf.getMemImgSrc() );
        setPictBounds( wmf.getDestX(), wmf.getDestY(), wmf.getDestWidth(),
                       wmf.getDestHeight() );
    }

    public void parseJpegPng() {
        // Each pair of hex chars becomes one byte, high digit first, so "4a" gives 0x4A. With an
        // odd count the last char is dropped. A non-hex char ends the method with the
        // IllegalArgumentException from hexValue, because only IOException and
        // NullPointerException are caught.
        char[] chars = getCharsValue("data").toCharArray();
        byte[] bytes = new byte[ chars.length/2 ];
        int j = 0;
        for ( int i = 0 ; i + 1 < chars.length ; i = i + 2 ) {
            bytes[j++] = (byte)(( hexValue( chars[i] ) << 4 ) & 0xff | hexValue( chars[i+1] ));
        }

        ImageInputStream in = null;
        try {
            in = ImageIO.createImageInputStream( new ByteArrayInputStream( bytes ) );
            // ImageIO.read returns null when no reader knows the format; the getWidth call below
            // then throws NullPointerException, which is caught, leaving img null and the bounds
            // unchanged.
            img = ImageIO.read( in );
            setPictBounds( 0, 0, img.getWidth( null ), img.getHeight( null ) );
        } catch ( IOException e ) {
            img = null;
        } catch ( NullPointerException e ) {
            img = null;
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if ( in != null ) {
                try {
                    in.close(); in = null;
                } catch ( Throwable e ) {
                }
            }
        }
    }

    /**
     * Accepts upper- and lower-case digits, so 'c' and 'C' both give 12.
     */
    private int hexValue( char c ) {
        if ( c <= '9' && c >= '0' ) return c - '0';
        if ( c <= 'F' && c >= 'A' ) return c - 'A' + 10;
        if ( c <= 'f' && c >= 'a' ) return c - 'a' + 10;
        throw new IllegalArgumentException
            ( c + " is not Hex-charactor('0' ~ 'F')" );
    }

    /**
     * Properties that already hold a value are kept and only missing ones get defaults. Scales
     * default to 100, and each goal is the pixel size times 1440/96, so a width of 96 gives a
     * picwgoal of 1440 and a width of 200 gives 3000.
     */
    public void setPictBounds( int x, int y, int width, int height ) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        if ( !hasValue( "picscalex" ) )
            setIntValue( "picscalex", 100 );
        if ( !hasValue( "picscaley" ) )
            setIntValue( "picscaley", 100 );
        if ( !hasValue( "picwgoal" ) )
            setIntValue( "picwgoal", width * (72*20) / 96 );
        if ( !hasValue( "pichgoal" ) )
            setIntValue( "pichgoal", height * (72*20) / 96 );
    }

    /**
     * Applies the same defaults as the int version, taking the values from the rectangle's fields.
     */
    public void setPictBounds( Rectangle rect ) {
        this.x = rect.x;
        this.y = rect.y;
        this.width = rect.width;
        this.height = rect.height;

        if ( !hasValue( "picscalex" ) )
            setIntValue( "picscalex", 100 );
        if ( !hasValue( "picscaley" ) )
            setIntValue( "picscaley", 100 );
        if ( !hasValue( "picwgoal" ) )
            setIntValue( "picwgoal", rect.width * (72*20) / 96 );
        if ( !hasValue( "pichgoal" ) )
            setIntValue( "pichgoal", rect.height * (72*20) / 96 );
    }

    public Image getImg() {
        return img;
    }

    public void setImg(Image img) {
        this.img = img;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns a fresh Rectangle on each call, so changing it does not move the picture.
     */
    public Rectangle getBounds() {
        return new Rectangle( x, y, width, height );
    }

    /**
     * Overwrites the target's four scale and goal properties with this object's values, whether or
     * not the target already had them.
     */
    public void copyPropsTo( PictDest pd ) {
        pd.setIntValue( "picwgoal", getIntValue("picwgoal") );
        pd.setIntValue( "pichgoal", getIntValue("pichgoal") );
        pd.setIntValue( "picscalex", getIntValue("picscalex") );
        pd.setIntValue( "picscaley", getIntValue("picscaley") );
    }

    /**
     * Stores the same number in both the width field and the picwgoal property, with none of the
     * 1440/96 scaling that setPictBounds applies.
     */
    public void setPicwgoal( int x ) {
        this.width = x;
        setIntValue( "picwgoal", x );
    }

    public void setPichgoal( int x ) {
        this.height = x;
        setIntValue( "pichgoal", x );
    }

    public void setX( int x ) {
        this.x = x;
    }

    public void setY( int x ) {
        this.y = x;
    }

    
    //---------------------------------- bitmap to WMF(asc char buf)------------------------------

    int bmpPos = 0;
    /**
     * Write cursor into whichever char buffer the raw or hex writers are filling; each producer
     * resets it to 0 before writing. bmpPos is the matching read cursor used by readChar.
     */
    int pos = 0;

    /**
     * Builds an uncompressed 24-bit BMP of the width by height region at the image's origin,
     * storing one byte per char in the form bitmapToWmfAscCharBuf reads.
     */
    public char[] imageToBitmap() {
        int width = this.width;
        int height = this.height;

        int buffWidth = width * 3;
        // BMP rows are padded to a multiple of 4 bytes: a width of 5 needs 15 bytes, which rounds
        // up to 16, so padding is 1.
        if (( buffWidth % 4 ) != 0 ) buffWidth = (( buffWidth + 3 )/ 4) * 4;
        int padding = buffWidth - width*3;

        int[] pixels = new int[ width * height ];
        // Pixels come back as packed ARGB ints, row after row, with width entries per row.
        PixelGrabber pg = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
        }
        if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
        }

        // 54 is the 14-byte file header plus the 40-byte info header; a width of 5 and a height of
        // 2 give 54 + 30 + 2 = 86 chars.
        int fileSize = 54 + width * height * 3 + padding * height;
        int bmpdat = 54;
        char[] buff = new char[ fileSize ];
        pos = 0;

        //header
        writeRawByte( (byte)'B', buff );
        // File header: the "BM" tag, the total size, two reserved zero shorts and the pixel-data
        // offset, all little-endian.
        writeRawByte( (byte)'M', buff );
        writeRawInt( fileSize, buff );
        writeRawShort( (short)0, buff );
        writeRawShort( (short)0, buff );
        writeRawInt( bmpdat, buff );

        //info
        int bmpinf = 40;
        int bmpw = width;
        int bmph = height;
        short bmppln = 1;
        short bmpbpx = 24;
        int bmpcmp = 0;
        // Counts the pixel bytes, padding included.
        int bmpimg = fileSize - bmpdat;
        // These two values go into the horizontal and vertical resolution fields of the info
        // header.
        int bmphre = ( 3780 );
        int bmpver = ( 3780 );
        int bmpnnc = 0;
        int bmpniv = 0;
        writeRawInt( bmpinf, buff );
        writeRawInt( bmpw, buff );
        writeRawInt( bmph, buff );
        writeRawShort( bmppln, buff );
        writeRawShort( bmpbpx, buff );
        writeRawInt( bmpcmp, buff );
        writeRawInt( bmpimg, buff );
        writeRawInt( bmphre, buff );
        writeRawInt( bmpver, buff );
        writeRawInt( bmpnnc, buff );
        writeRawInt( bmpniv, buff );

        //body
        int h = height-1;
        int g, r, b;
        // Rows go out bottom row first, as a positive height in the header implies. Each pixel is
        // written as blue, green, red, followed by the row's zero padding.
        for ( int i = h ; i >= 0 ; i-- ) {
            for ( int j = 0 ; j < width ; j++ ) {
                r = (pixels[i*width+j] >> 16) & 0xff;
                g = (pixels[i*width+j] >> 8) & 0xff;
                b = pixels[i*width+j] & 0xff;
                writeRawByte( (byte)b, buff );
                writeRawByte( (byte)g, buff );
                writeRawByte( (byte)r, buff );
            }
            for ( int p = 0 ; p < padding ; p++ )
                writeRawByte( (byte)0, buff );
        }
        return buff;
    }

    /**
     * Reads the BMP header fields from a buffer made by imageToBitmap, then writes hex chars for a
     * header, one record built from the bitmap size, the bitmap without its 14-byte file header,
     * and six trailing bytes.
     */
    public char[] bitmapToWmfAscCharBuf( char[] buff ) {
        bmpPos = 0;
        readShort( buff );
        int fileSize = readInt( buff );
        short reserved = (short)readShort( buff );
        reserved = (short)readShort( buff );
        int bmpdat = readInt( buff );
        //info
        int bmpinf = readInt( buff );
        int bmpw = readInt( buff );
        int bmph = readInt( buff );
        short bmppln = (short)readShort( buff );
        short bmpbpx = (short)readShort( buff );
        int bmpcmp = readInt( buff );
        int bmpimg = readInt( buff );
        int bmphre = readInt( buff );
        int bmpver = readInt( buff );
        int bmpnnc = readInt( buff );
        int bmpniv = readInt( buff );

        // Sized at two chars per byte with room to spare. The output is 46 + (buff.length - 14) +
        // 6 = buff.length + 38 bytes, so the last 44 chars stay '\0'.
        char[] hexbuff = new char[ (buff.length + 60) * 2 ];
        pos = 0;
        int constValue = 3907;
        int header = 1;
        int headerSize = 9;
        int version = 0x0300;
        // Both sizes are halved from the BMP size: a 1000-byte bitmap gives 530 for filesize and
        // 507 for maxrec.
        int filesize = (fileSize + 60) / 2;
        int numobj = 1;
        int maxrec = (fileSize + 14) / 2;
        int lenparam = 0;

        // give up when there is not enough free memory
        long lineSize = hexbuff.length;
        // When the output length exceeds the free memory the JVM reports, the method returns an
        // empty array instead of the hex text.
        long mem = Runtime.getRuntime().freeMemory();
        if ( lineSize > mem ) return new char[0];

        // Each value goes out low byte first and each byte as two hex chars, so a version of
        // 0x0300 is written as "0003".
        writeHexShort( (short)header, hexbuff );
        writeHexShort( (short)headerSize, hexbuff );
        writeHexShort( (short)version, hexbuff );
        writeHexInt( filesize, hexbuff );
        writeHexShort( (short)numobj, hexbuff );
        writeHexInt( maxrec, hexbuff );
        writeHexShort( (short)lenparam, hexbuff );
        writeHexInt( maxrec, hexbuff );
        writeHexShort( (short)constValue, hexbuff );

        int RasterOperation = 0x00CC0020;
        int ColorUsage = 0;
        // Width and height are cut to shorts, so only their low 16 bits reach the output.
        short wDestDeviceHeight = (short)bmph;
        short wDestDeviceWidth = (short)bmpw;
        int XSrc = 0;
        int YSrc = 0;
        short wSrcHeight = (short)bmph;
        short wSrcWidth = (short)bmpw;
        int YDest = 0;
        int XDest = 0;
        writeHexInt( RasterOperation, hexbuff );
        writeHexShort( (short)ColorUsage, hexbuff );
        writeHexShort( wDestDeviceHeight, hexbuff );
        writeHexShort( wDestDeviceWidth, hexbuff );
        writeHexShort( (short)XSrc, hexbuff );
        writeHexShort( (short)YSrc, hexbuff );
        writeHexShort( wSrcHeight, hexbuff );
        writeHexShort( wSrcWidth, hexbuff );
        writeHexShort( (short)YDest, hexbuff );
        writeHexShort( (short)XDest, hexbuff );

        // Rewinds the read cursor and skips the 14-byte file header, then copies the info header
        // and pixels byte by byte.
        bmpPos = 0;
        for ( int i = 0 ; i < 14 ; i++ ) readChar( buff );
        for ( int i = 14 ; i < buff.length ; i++ )
            writeHexByte( (byte)readChar( buff ), hexbuff );

        // The output ends with six trailing bytes: 3 followed by five zeros.
        writeHexByte( (byte)3, hexbuff );
        for ( int i = 0 ; i < 5 ; i++ )
            writeHexByte( (byte)0, hexbuff );

        return hexbuff;
    }

    /**
     * Produces the same output as the char[] version, but from a BMP file on disk. The header
     * values come from the file's fields, while the number of copied bytes comes from the file's
     * actual length.
     */
    public char[] bitmapToWmfAscCharBuf( String fileName ) throws IOException {
        RandomAccessFile in
                = new RandomAccessFile( fileName, "r" );
        long l = in.length();

        int two = readFileShort( in );
        int fileSize = readFileInt( in );
        short reserved = (short)readFileShort( in );
        reserved = (short)readFileShort( in );
        int bmpdat = readFileInt( in );
        //info
        int bmpinf = readFileInt( in );
        int bmpw = readFileInt( in );
        int bmph = readFileInt( in );
        short bmppln = (short)readFileShort( in );
        short bmpbpx = (short)readFileShort( in );
        int bmpcmp = readFileInt( in );
        int bmpimg = readFileInt( in );
        int bmphre = readFileInt( in );
        int bmpver = readFileInt( in );
        int bmpnnc = readFileInt( in );
        int bmpniv = readFileInt( in );

        int constValue = 3907;
        int header = 1;
        int headerSize = 9;
        int version = 0x0300;
        int filesize = (fileSize + 60) / 2;
        int numobj = 1;
        int maxrec = (fileSize + 14) / 2;
        int lenparam = 0;

        // The upper bound keeps (l + 60) * 2 within int range for the array size; the file is
        // closed before the exception is thrown.
        if ( l < 14 || l > ( Integer.MAX_VALUE / 2 ) - 60 ) {
            in.close(); in = null;
            throw new IOException( "invalid bitmap file length: " + l );
        }
        char[] hexbuff = new char[ (int)( ( l + 60 ) * 2 ) ];
        pos = 0;
        writeHexShort( (short)header, hexbuff );
        writeHexShort( (short)headerSize, hexbuff );
        writeHexShort( (short)version, hexbuff );
        writeHexInt( filesize, hexbuff );
        writeHexShort( (short)numobj, hexbuff );
        writeHexInt( maxrec, hexbuff );
        writeHexShort( (short)lenparam, hexbuff );
        writeHexInt( maxrec, hexbuff );
        writeHexShort( (short)constValue, hexbuff );

        int RasterOperation = 0x00CC0020;
        int ColorUsage = 0;
        short wDestDeviceHeight = (short)bmph;
        short wDestDeviceWidth = (short)bmpw;
        int XSrc = 0;
        int YSrc = 0;
        short wSrcHeight = (short)bmph;
        short wSrcWidth = (short)bmpw;
        int YDest = 0;
        int XDest = 0;
        writeHexInt( RasterOperation, hexbuff );
        writeHexShort( (short)ColorUsage, hexbuff );
        writeHexShort( wDestDeviceHeight, hexbuff );
        writeHexShort( wDestDeviceWidth, hexbuff );
        writeHexShort( (short)XSrc, hexbuff );
        writeHexShort( (short)YSrc, hexbuff );
        writeHexShort( wSrcHeight, hexbuff );
        writeHexShort( wSrcWidth, hexbuff );
        writeHexShort( (short)YDest, hexbuff );
        writeHexShort( (short)XDest, hexbuff );

        // The header has already been consumed, so the file is rewound and skips the same 14 bytes
        // as the char[] version.
        in.seek( 0 );
        for ( int i = 0 ; i < 14 ; i++ ) readFileByte( in );
        for ( int i = 14 ; i < l ; i++ ) {
            byte b = (byte)readFileByte( in );
            writeHexByte( b, hexbuff );
        }
        writeHexByte( (byte)3, hexbuff );
        for ( int i = 0 ; i < 5 ; i++ )
            writeHexByte( (byte)0, hexbuff );

        in.close(); in = null;
        return hexbuff;
    }

    /**
     * Stage 2 yields the high nibble and stage 1 the low nibble, each as a hex digit; any other
     * stage gives '0'.
     */
    private byte nibble(byte b, int stage) {
        int maked = 0;
        if (stage == 1) {
            // low nibble
            maked = b & 0x0F;
        } else if(stage == 2) {
            // high nibble
            maked = (b & 0xF0) >>> 4;
        }
        
        return toHexDigit((byte)maked);
    }

    /**
     * Maps 0 to 9 onto '0' to '9', and 10 to 15 onto lowercase 'a' to 'f'.
     */
    private byte toHexDigit(byte in) {
        if(in >= 0 && in <= 9) return (byte)(in + '0');
        return (byte)(in + 'a' - 10);
    }

    /**
     * Counts down from 2 so the high nibble is written first: 0xA5 becomes "a5".
     */
    private void writeHexByte( byte b, char[] buff ) {
    	for(int i = 2; i > 0; i--) {
    	    buff[pos++] = (char)nibble( b, i );
    	}
    }
    private void writeHexShort( short s, char[] buff ) {
    	byte first = (byte) (s & 0xFF);
    	writeHexByte( first, buff );
    	byte seconde = (byte) ((s & 0xFF00) >> 8);
    	writeHexByte( seconde, buff );
    }
    /**
     * Little-endian: 0x00CC0020 is written as "2000cc00".
     */
    private void writeHexInt( int i, char[] buff ) {
    	byte first = (byte) (i & 0x000000FF);
    	writeHexByte( first, buff );
    	byte seconde = (byte) ((i & 0x0000FF00) >> 8);
    	writeHexByte( seconde, buff );
    	byte third  = (byte) ((i & 0x00FF0000) >> 16);
    	writeHexByte( third, buff );
    	byte fourth = (byte) ((i & 0xFF000000) >> 24);
    	writeHexByte( fourth, buff );
    }

    /**
     * Returns the low byte of the char, 0 to 255. Chars written by writeRawByte from negative
     * bytes are sign-extended to 0xFF80-0xFFFF, and the mask recovers the original byte.
     */
    private int readChar( char[] buff ) {
        char c = buff[bmpPos++];
        return ((int)c) & 0xff;
    }
    /**
     * Little-endian: the bytes 0x36 then 0x00 give 54.
     */
    private int readShort( char[] buff ) {
        int first = readChar(buff);
        int seconde = readChar(buff);
        return ((seconde << 8) | first);
    }
    /**
     * Little-endian: the bytes 0x36, 0, 0, 0 give 54.
     */
    private int readInt( char[] buff ) {
        int first = readChar( buff );
        int seconde = readChar( buff );
        int third = readChar( buff );
        int fourth = readChar( buff );

        return (fourth << 24) + (third << 16) + (seconde << 8) + (first);
    }

    /**
     * Advances the shared pos cursor and does no bounds check; imageToBitmap sizes its buffer to
     * the exact file size, so every write lands inside it.
     */
    private void writeRawByte( byte b, char[] buff ) {
        buff[pos++] = (char)b;
    }

    /**
     * Writes the low byte first.
     */
    private void writeRawShort( short s, char[] buff ) {
        byte first = (byte) (s & 0xFF);
        writeRawByte( first, buff );
        byte seconde = (byte) ((s & 0xFF00) >> 8);
        writeRawByte( seconde, buff );
    }
    private void writeRawInt( int i, char[] buff ) {
        byte first = (byte) (i & 0x000000FF);
        writeRawByte( first, buff );
        byte seconde = (byte) ((i & 0x0000FF00) >> 8);
        writeRawByte( seconde, buff );
        byte third = (byte) ((i & 0x00FF0000) >> 16);
    	writeRawByte( third, buff );
        byte fourth = (byte) ((i & 0xFF000000) >> 24);
    	writeRawByte( fourth, buff );
    }

    /**
     * readUnsignedByte gives 0 to 255 and throws EOFException at end of file, so a file shorter
     * than the 54 header bytes fails while its header is read.
     */
    private int readFileByte( RandomAccessFile in ) throws IOException {
        return in.readUnsignedByte();
    }

    private int readFileShort( RandomAccessFile in ) throws IOException {
        int first = readFileByte(in);
        int seconde = readFileByte(in);
        return ((seconde << 8) | first);
    }
    private int readFileInt( RandomAccessFile in ) throws IOException {
        int first = readFileByte( in );
        int seconde = readFileByte( in );
        int third = readFileByte( in );
        int fourth = readFileByte( in );

        return (fourth << 24) + (third << 16) + (seconde << 8) + (first);
    }

    /**
     * Write counterparts of the readFile helpers, also low byte first.
     */
    private void writeFileByte( byte b, RandomAccessFile out )
            throws IOException {
        out.writeByte( b );
    }

    private void writeFileShort( short s, RandomAccessFile out )
                throws IOException {
        byte first = (byte) (s & 0xFF);
        out.writeByte( first );
        byte seconde = (byte) ((s & 0xFF00) >> 8);
        out.writeByte( seconde );
    }
    private void writeFileInt( int i, RandomAccessFile out )
                throws IOException {
        byte first = (byte) (i & 0x000000FF);
        out.writeByte( first );
        byte seconde = (byte) ((i & 0x0000FF00) >> 8);
        out.writeByte( seconde );
        byte third = (byte) ((i & 0x00FF0000) >> 16);
        out.writeByte( third );
        byte fourth = (byte) ((i & 0xFF000000) >> 24);
        out.writeByte( fourth );
    }
}
