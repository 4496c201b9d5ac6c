/*
 * Parses a BMP image from a DataInput into an AWT MemoryImageSource of packed ARGB pixels.
 * loadFromBMP checks the signature and skips the rest of the fixed file header, then the
 * constructor calls readImage, which reads the info header, validates it and hands off by bit
 * depth to one of four raster readers. Palette depths (1, 4, 8) must fill colortbl before their
 * raster reader runs, because colorAt looks every index up in it. Rows are read bottom-up, each
 * padded to a multiple of 4 bytes. Any unsupported or invalid header yields null instead of an
 * image.
 */
package jet.util;

import java.awt.Color;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jet.log.JRLogger;

public class BitmapReader {

    /**
     * Set only for 1, 4 and 8 bit images; entries past a short read stay null, which colorAt
     * rejects.
     */
    Color[] colortbl;       /* expanded color table */
    /**
     * Null when the header was rejected or its format is not handled; loadFromBMP uses that to
     * return null.
     */
    MemoryImageSource imgsrc = null;
    DataInput bmpstream;

    private static final int BMP_SIGNATURE = 0x4d42;
    private static JRLogger LOG = JRLogger.getLogger ( BitmapReader.class.getName ( ) );


    /**
     * Reads the whole image eagerly, so the stream must already be positioned just past the
     * 14-byte file header.
     */
    public BitmapReader ( DataInput bmpstream ) {
        this.bmpstream = bmpstream;
        this.imgsrc = this.readImage ( );
    }

    /**
     * Returns null on a wrong signature, on an IOException while reading the file header, or when
     * readImage produced no image. The offbits value is skipped rather than used to seek, so pixel
     * data is expected to follow the colour table directly.
     */
    public static BitmapReader loadFromBMP ( DataInput bmpstream ) {

        try {
            // The first two bytes are read little-endian and compared with the constant.
            if ( readShortLE ( bmpstream ) != BMP_SIGNATURE ) {
                return null;
            }
            readIntLE ( bmpstream ); // totalsize
            readShortLE ( bmpstream ); // reserved1
            readShortLE ( bmpstream ); // reserved2
            readIntLE ( bmpstream ); // offbits

        } catch ( IOException ioe ) {
            return null;
        }
        BitmapReader bmpreader = new BitmapReader ( bmpstream );

        if ( bmpreader.imgsrc == null ) {
            return null;
        }
        return bmpreader;
    }

    /**
     * The stream can be closed in finally even though the reader is returned, because the
     * constructor has already consumed all pixel data.
     */
    public static BitmapReader loadFromBMP ( File bmpfile ) {

        if ( !bmpfile.exists ( ) ) return null;

        FileInputStream fis = null;
        DataInputStream dis = null;

        try {
            fis = new FileInputStream ( bmpfile );
            dis = new DataInputStream ( new BufferedInputStream ( fis ) );
            return ( loadFromBMP ( dis ) );
        } catch ( IOException ioe ) {
            return null;
        } finally {
            if ( fis != null ) {
                try {
                    fis.close ( );
                } catch ( IOException ioe2 ) {
                }
            }
        }
    }

    public MemoryImageSource getMemImgSrc ( ) {
        return this.imgsrc;
    }

    /**
     * The header fields are read in their fixed order; readIntLE returns a signed int, so a value
     * with its top byte set comes back negative and is caught by the range checks below.
     */
    private MemoryImageSource readImage ( ) {

        MemoryImageSource imgsrc = null;

        try {
            int bi_size = readIntLE ( this.bmpstream );
            int bi_width = readIntLE ( this.bmpstream );
            int bi_height = readIntLE ( this.bmpstream );
            int bi_planes = readShortLE ( this.bmpstream );
            int bi_bit_count = readShortLE ( this.bmpstream );
            int bi_compression = readIntLE ( this.bmpstream );
            int bi_image_size = readIntLE ( this.bmpstream );
            int bi_x_pels_per_meter = readIntLE ( this.bmpstream );
            int bi_y_pels_per_meter = readIntLE ( this.bmpstream );
            int bi_clr_used = readIntLE ( this.bmpstream );
            int bi_clr_important = readIntLE ( this.bmpstream );

            // Rejects zero or negative sizes (including top-down bitmaps with negative height) and
            // any width times height that would overflow the int pixel array size; for example
            // 70000 by 70000 is 4.9e9 and is refused.
            if ( bi_width <= 0 || bi_height <= 0 || ( long ) bi_width * bi_height > Integer.MAX_VALUE ) {
                return null;
            }
            // For palette depths the declared colour count must lie between 0 and 2^bit_count, so
            // an 8-bit image may declare at most 256 entries.
            if ( bi_bit_count <= 8 && ( bi_clr_used < 0 || bi_clr_used > ( 1 << bi_bit_count ) ) ) {
                return null;
            }


            // Only uncompressed data with the 40-byte info header is decoded; every other
            // combination, and bit depths other than 1, 4, 8 and 24, leave imgsrc null.
            if ( bi_compression == 0 ) {
                if ( bi_size == 40 ) {
                    switch ( bi_bit_count ) {
                        case 1:
                            this.colortbl = this.readColorTable ( bi_bit_count, bi_clr_used, this.bmpstream );
                            imgsrc = this.read1BitImage ( bi_width, bi_height, this.bmpstream );
                            break;

                        case 4:
                            this.colortbl = this.readColorTable ( bi_bit_count, bi_clr_used, this.bmpstream );
                            imgsrc = this.read4BitImage ( bi_width, bi_height, this.bmpstream );
                            break;

                        case 8:
                            this.colortbl = this.readColorTable ( bi_bit_count, bi_clr_used, this.bmpstream );
                            imgsrc = this.read8BitImage ( bi_width, bi_height, this.bmpstream );
                            break;

                        case 24:
                            imgsrc = this.read24BitImage ( bi_width, bi_height, this.bmpstream );
                            break;

                        default:
                            break;
                    }

                }

            }

        } catch ( IOException ioe ) {
            // An IOException while reading the header is logged and leaves imgsrc null.
            if ( LOG.isErrorEnabled ( ) ) {
                LOG.error ( "", ioe );
            }
        }

        return imgsrc;
    }

    /**
     * A used-colour count of 0 means the full 2^bit_count table. Each entry is four bytes in blue,
     * green, red order plus one ignored byte. If the stream ends early the error is logged and the
     * partly filled table is returned.
     */
    private Color[] readColorTable ( int bi_bit_count, int bi_clr_used, DataInput bmpstream ) {

        int entrysize = 1 << bi_bit_count;
        int tblsize;

        if ( bi_clr_used == 0 ) {
            tblsize = 1 << bi_bit_count;
        } else {
            tblsize = bi_clr_used;
        }

        Color[] colortbl = new Color[tblsize];

        int red;
        int green;
        int blue;

        try {
            for ( int i = 0; i < tblsize; ++i ) {
                blue = bmpstream.readUnsignedByte ( );
                green = bmpstream.readUnsignedByte ( );
                red = bmpstream.readUnsignedByte ( );
                bmpstream.readUnsignedByte ( );

                colortbl[i] = new Color ( red, green, blue );
            }

        } catch ( IOException ioe ) {
            if ( LOG.isErrorEnabled ( ) ) {
                LOG.error ( "", ioe );
            }
        }

        return colortbl;
    }

    /**
     * One byte per pixel indexes the colour table. Each row holds width bytes padded to a multiple
     * of 4: a width of 5 gives 5 bytes plus 3 padding bytes.
     */
    private MemoryImageSource read8BitImage ( int width, int height, DataInput bmpstream ) {

        int[] pixels = new int[width * height];
        int x;
        int y;
        int index;
        int bytesperscan = width;
        int paddingbytes = ( bytesperscan % 4 == 0 ) ?
                0 : ( ( ( bytesperscan + 3 ) / 4 ) * 4 ) - bytesperscan;
        try {
            // Rows are stored bottom-up, so the first row read fills the last image row.
            for ( y = height - 1; y >= 0; --y ) {
                for ( x = 0; x < width; ++x ) {
                    index = bmpstream.readUnsignedByte ( );
                    pixels[y * width + x] = this.colorAt ( index );

                }
                bmpstream.skipBytes ( paddingbytes );
            }

        } catch ( IOException ioe ) {
            // A read error or a bad colour index stops decoding; the image is still returned, with
            // unfilled pixels left as 0.
            if ( LOG.isErrorEnabled ( ) ) {
                LOG.error ( "", ioe );
            }
        }


        return new MemoryImageSource ( width, height, pixels, 0, width );
    }

    /**
     * Each pixel is three bytes in blue, green, red order and is packed as opaque ARGB, skipping
     * the colour table.
     */
    private MemoryImageSource read24BitImage ( int width, int height, DataInput bmpstream ) {

        int[] pixels = new int[width * height];

        int x;
        int y;
        int blue;
        int green;
        int red;

        // 1 pixel = 3 bytes
        // raster scan line width must be a multiple of 4 bytes
        int bytesperscan = width * 3;
        // Rounds the row size up to the next multiple of 4: a width of 5 gives 15 bytes, rounded
        // to 16, so 1 padding byte is skipped.
        int paddingbytes = ( bytesperscan % 4 == 0 ) ?
                0 : ( ( ( bytesperscan + 3 ) / 4 ) * 4 ) - bytesperscan;

        try {
            for ( y = height - 1; y >= 0; --y ) {
                for ( x = 0; x < width; ++x ) {
                    blue = bmpstream.readUnsignedByte ( );
                    green = bmpstream.readUnsignedByte ( );
                    red = bmpstream.readUnsignedByte ( );
                    pixels[y * width + x] = 0xff000000 |
                            ( red & 0xff ) << 16 |
                            ( green & 0xff ) << 8 |
                            ( blue & 0xff ) << 0;
                }

                bmpstream.skipBytes ( paddingbytes );
            }

        } catch ( IOException ioe ) {
            if ( LOG.isErrorEnabled ( ) ) {
                LOG.error ( "", ioe );
            }
        }

        return new MemoryImageSource ( width, height, pixels, 0, width );
    }

    /**
     * Eight pixels per byte, most significant bit first; each bit is a 0 or 1 index into the
     * colour table.
     */
    private MemoryImageSource read1BitImage ( int width, int height, DataInput bmpstream ) {

        int[] pixels = new int[width * height];
        int x;
        int y;
        int ctr;
        int count = 0;
        int upperctr;
        int mask;
        int value;
        int index;

        // 1 pixel = 1 bit; 8 pixels per byte
        // raster scan line width must be a multiple of 4 bytes

        int bytesperscan = ( width % 8 == 0 ) ? ( width / 8 ) : ( width / 8 ) + 1;

        // The full padded row is read byte by byte instead of skipping the padding: a width of 10
        // needs 2 bytes, rounded to 4, and bits beyond x = width are discarded by the x < width
        // test.
        int scanbytes = ( bytesperscan % 4 == 0 ) ?
                bytesperscan : ( ( bytesperscan + 3 ) / 4 ) * 4;

        try {
            for ( y = height - 1; y >= 0; --y ) {
                x = 0;
                for ( ctr = 0; ctr < scanbytes; ++ctr ) {
                    value = bmpstream.readUnsignedByte ( );

                    for ( upperctr = 7; upperctr >= 0; --upperctr ) {
                        mask = 1 << upperctr;
                        index = ( value & mask ) >> upperctr;

                        if ( x < width )
                            pixels[y * width + x++] = this.colorAt ( index );
                    }
                }
            }

        } catch ( IOException ioe ) {
            if ( LOG.isErrorEnabled ( ) ) {
                LOG.error ( "", ioe );
            }
        }

        return new MemoryImageSource ( width, height, pixels, 0, width );
    }

    /**
     * Two pixels per byte, high nibble first, each nibble indexing the colour table.
     */
    private MemoryImageSource read4BitImage ( int width, int height, DataInput bmpstream ) {

        int[] pixels = new int[width * height];

        int x;
        int y;
        int ctr;
        int count = 0;
        int upperctr;
        int mask;
        int value;
        int index;

        // 1 pixel = 4 bits; 2 pixels per byte
        // raster scan line width must be a multiple of 4 bytes

        int bytesperscan = ( width % 2 == 0 ) ? ( width / 2 ) : ( width / 2 ) + 1;

        // A width of 3 needs 2 bytes, rounded to 4; the nibbles in the padding bytes are discarded
        // by the x < width test.
        int scanbytes = ( bytesperscan % 4 == 0 ) ?
                bytesperscan : ( ( bytesperscan + 3 ) / 4 ) * 4;


        try {
            for ( y = height - 1; y >= 0; --y ) {
                x = 0;
                for ( ctr = 0; ctr < scanbytes; ++ctr ) {

                    value = bmpstream.readUnsignedByte ( );

                    for ( upperctr = 1; upperctr >= 0; --upperctr ) {
                        mask = 0xf << ( upperctr * 4 );
                        index = ( value & mask ) >> ( upperctr * 4 );

                        if ( x < width )
                            pixels[y * width + x++] =
                                    this.colorAt ( index );
                    }
                }
            }

        } catch ( IOException ioe ) {
            if ( LOG.isErrorEnabled ( ) ) {
                LOG.error ( "", ioe );
            }
        }

        return new MemoryImageSource ( width, height, pixels, 0, width );
    }


    /**
     * Throws IOException for an index past the table end or one whose entry was never read, so a
     * short or declared-small palette ends decoding through the caller's catch.
     */
    private int colorAt ( int index ) throws IOException {
        if ( index >= this.colortbl.length || this.colortbl[index] == null ) {
            throw new IOException ( "Color index " + index + " outside color table" );
        }
        return this.colortbl[index].getRGB ( );
    }

    /**
     * Assembles a little-endian unsigned 16-bit value: bytes 0x34, 0x12 give 0x1234.
     */
    private static final int readShortLE ( DataInput di )
            throws IOException {

        int byte1, byte2;

        byte1 = di.readUnsignedByte ( );
        byte2 = di.readUnsignedByte ( );

        return ( byte2 << 8 ) + ( byte1 << 0 );
    }

    /**
     * Assembles a little-endian 32-bit value; the top byte shifted by 24 sets the sign, so bytes
     * FF FF FF FF give -1.
     */
    private static final int readIntLE ( DataInput di )
            throws IOException {

        int byte1, byte2, byte3, byte4;

        byte1 = di.readUnsignedByte ( );
        byte2 = di.readUnsignedByte ( );
        byte3 = di.readUnsignedByte ( );
        byte4 = di.readUnsignedByte ( );

        return ( byte4 << 24 ) + ( byte3 << 16 ) + ( byte2 << 8 ) + ( byte1 << 0 );
    }

}
