/*
 * Extracts a bitmap from a Windows metafile read through a ByteFromCharBufStream. The constructor
 * reads the header, then walks the records. A StretchDIB record has its rectangle fields read and
 * its pixels passed to BitmapReader; any other record is skipped by its size. If several such
 * records occur, the last one read wins. If none occurs, getMemImgSrc returns null and the
 * destination getters return 0.
 */
package jet.textobj;

import java.awt.image.MemoryImageSource;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.BitmapReader;

public class WmfBuff 
{
    short metaType;
    short headSize;
    short versionNo;
    int fileSize;
    short handleNo;
    int maxRecLen;
    short reserved;
    MemoryImageSource memImgSrc = null;
    ByteFromCharBufStream wmfstream;

    private static JRLogger logger = JRLogger.getLogger(WmfBuff.class.getName());
    public WmfBuff(ByteFromCharBufStream wmfstream) {
        this.wmfstream = wmfstream;
        initMemImgSrc();
    }
    // Reads the metafile header.
    private void readHeader(){
        try {
            // The field order and widths must match the header layout, because the record walk
            // starts wherever this leaves the stream. On an IOException the error is logged and
            // the fields not yet read keep their previous values.
            metaType = wmfstream.readShort();
            headSize = wmfstream.readShort();
            versionNo = wmfstream.readShort();
            fileSize = wmfstream.readInt();
            handleNo = wmfstream.readShort();
            maxRecLen = wmfstream.readInt();
            reserved = wmfstream.readShort();
            return;
        } catch (IOException e) {
        	if (logger.isErrorEnabled())
        	{
        		logger.error("", e);	
        	}
        }
    }
    int operation;
    short usage;
    short sourceHeight;
    short sourceWidth;
    short sourceY;
    short sourceX;
    short destHeight;
    short destWidth;
    short destY;
    short destX;
    public short getDestY() {
        return destY;
    }
    public short getDestX() {
        return destX;
    }
    public short getDestHeight() {
        return destHeight;
    }
    public short getDestWidth() {
        return destWidth;
    }
  
    public MemoryImageSource getMemImgSrc() {
        return memImgSrc;
    }
    // Walks the records until the stream ends; each StretchDIB record (0xf43) yields the bitmap.
    void initMemImgSrc() {
        readHeader();
        while(true){
            int recordSize;
            try {
                recordSize = wmfstream.readInt();
                short recordFunction = wmfstream.readShort();
                if(recordFunction == 0xf43){
                    operation = wmfstream.readInt();
                        usage = wmfstream.readShort();
                        sourceHeight = wmfstream.readShort();
                        sourceWidth = wmfstream.readShort();
                        sourceY = wmfstream.readShort();
                        sourceX = wmfstream.readShort();
                        destHeight = wmfstream.readShort();
                        destWidth = wmfstream.readShort();
                        destY = wmfstream.readShort();
                        destX = wmfstream.readShort();
                        BitmapReader bmp = new BitmapReader(wmfstream);
                        memImgSrc = bmp.getMemImgSrc();
                        // Jumps to the next record without the size-based skip. This relies on
                        // these reads plus BitmapReader having consumed exactly the rest of the
                        // record.
                        continue;
                       
                }
                // record size is in 16-bit words and includes the 6 bytes already read
                if (recordSize < 3 || recordSize > Integer.MAX_VALUE / 2) {
                    break;
                }
                // Example: a recordSize of 5 words is 10 bytes, and subtracting the 6 bytes
                // already read leaves 4 to skip. At the minimum of 3 words, 0 bytes are skipped.
                recordSize *= 2;
                recordSize -= 6;
                wmfstream.skipBytes(recordSize);
            } catch (IOException e) {
                // Any read failure, including reaching the end of the data, just stops the walk
                // without logging and keeps whatever was already read.
                break;
            }
        }
    }
 
}
