/*
 * Builds the drawing group record: an 8-byte container header followed by nested sub-records.
 * These are the drawing group info, an optional store of images, fixed options and a color
 * container, each a DrawingBase with its own 8-byte header. addImage and addOneRef fill the image
 * store, and getLength then computes and caches all sizes, deciding how many continuation chunks
 * the content needs. output serializes everything into a temporary stream and splits it into
 * 8224-byte chunks, giving every chunk after the first its own 4-byte header.
 */
package jet.export.excel.imp.xls;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.ArrayList;

import util.RandomAccessStream;

/**
 * The MSODRAWINGGROUP record, split into CONTINUE records when too long.
 */
class MsoDrawingGroup extends Biff
{
	private short version = 0xf;
	private short fbHeader =(short) 0xf000;
	private int dataSize;
	private DrawingGroupInfo groupInfo;
	private BlipStore blipStore;
	private DrawingOption drawingOption;
	private ColorContainer colorContainer;
	/**
	 * Starts true and is cleared by computeLengths, and nothing shown sets it again. The cached
	 * sizes therefore reflect only images added before the first getLength or output call.
	 */
	private boolean lengthDirty = true;
	private int continueCount = 0;
	private int contentLength = 0;
	/**
	 * Set by computeLengths when the first image would push content past two chunks. output then
	 * heads the first continuation chunk with opcode 235 instead of 60 and clears the flag.
	 */
	private boolean continueAsDrawing = false;

	/**
     * Construct the MsoDrawingGroup Record - Biff8
     */
	MsoDrawingGroup()
	{
		super();
		groupInfo = new DrawingGroupInfo();
		drawingOption = new DrawingOption();
		colorContainer = new ColorContainer();
	}

	/**
	 * @return the opcode
	 */
	public int opcode()
    {
        return( 235 );
    }

	/**
	 * Delegates to the image store, so at least one addImage must come first. idx is the position
	 * in the order the images were added.
	 */
	public void addOneRef(int idx)
	{
		blipStore.addOneRef(idx);
	}
	
    /**
     * Get the Length.
     *
     * @return int The length of the record including continue headers
     */
    public int getLength()
    {
        try
		{
        	computeLengths();
        }
        catch( IOException ex )
        {
            if( JRLog.isError( 2 ) )
                JRLog.error( 2, ex );
        }

        // Example: contentLength 20000 gives continueCount 2, so this returns 20000 + 4 + 2 * 4 =
        // 20012. An IOException from computeLengths is only logged, leaving the earlier values in
        // place.
        return contentLength + 4 + continueCount * 4;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        // getLength must run before anything is written, because it sets dataSize, length and
        // continueAsDrawing, which are used below.
        int ret = getLength();
        super.output( stream );

        RandomAccessStream ras = new RandomAccessStream();

        ras.seek( 0 );

        writeShort( ras, version );
        writeShort( ras, fbHeader );
        writeInt( ras, dataSize );

        groupInfo.output(ras);
        if (blipStore != null)
        	blipStore.output( ras );
        drawingOption.output( ras );
        
        colorContainer.output( ras );

        byte[] temp = ras.close();
		
		// set after the first chunk; later chunks get their own record header
		boolean firstPart = false;
		do
		{
			// Content longer than 8224 bytes is cut. For example, 20000 bytes go out as 8224, 8224
			// and 3552, with the last two each preceded by an opcode and their length.
			if (temp.length > 8224)
			{
				int pos = 8224;
				byte[] content = new byte[pos];
				System.arraycopy(temp, 0, content, 0, pos) ;

                if (firstPart)
                {
                    if (continueAsDrawing) 
                    {
                        writeShort(stream, 235);
						continueAsDrawing = false;
                    }
					else
                    	writeShort(stream, 60);
                   writeShort(stream, content.length);
                }

				stream.writeByteArray(content);

				// The unwritten rest is copied into a new array for the next pass of the loop.
				pos = temp.length - 8224;
                byte[] temp1 = new byte[pos];
                System.arraycopy(temp, 8224, temp1, 0, pos) ;
                temp = temp1;
			}
			else
			{
                if (firstPart)
                {
                    if (continueAsDrawing)
					{
                        writeShort(stream, 235);
						continueAsDrawing = false;
					}
					else
                    	writeShort(stream, 60);
                    writeShort(stream, temp.length);					
                }
				stream.writeByteArray(temp);

				temp = null;
			}
            firstPart = true;
		}while(temp != null);
        return ret;
    }

    private void computeLengths() throws IOException 
    {
    	if (lengthDirty)
        {
        	// Counts the 8 bytes of version, fbHeader and dataSize that output writes first.
        	contentLength = 8;
	        contentLength += groupInfo.getLength();
	        if (blipStore != null)
			{
				// Tested before the store's own length is added, so the check is the first image's
				// size on top of the header and group info.
				continueAsDrawing = blipStore.wouldOverflow(contentLength);
	        	contentLength += blipStore.getLength();
			}
        	contentLength += drawingOption.getLength();
        	contentLength += colorContainer.getLength();

	        if(contentLength > 8224)
    	    {
        	    length = 8224;
            	// The ceiling of contentLength / 8224 gives the chunk count, and every chunk but
            	// the first needs a continuation header. Exactly 16448 bytes gives 2 chunks and
            	// continueCount 1.
            	int continues = contentLength / 8224;
	            if ((contentLength - continues * 8224) != 0)
    	        {
        	        continues++;
            	}
	            continueCount = continues - 1;
        	}
	        else
    	    {
        	    length = contentLength;
        	}

	        // dataSize excludes the 8-byte container header.
	        dataSize = contentLength - 8;
			lengthDirty = false;
		}
    }

	/**
	 * Reading is not supported, and nothing is consumed from the stream.
	 */
	public void input(RandomAccessStream stream) throws IOException
	{
	}

    public void addImage(byte[] png, byte[] md5)
    {
    	ImageObjInfo imageObjInfo = new ImageObjInfo(md5, png);
		// The store is created lazily, so with no images output writes no store and computeLengths
		// skips it.
		if (blipStore == null)
			blipStore = new BlipStore();
    	blipStore.addImage(imageObjInfo);
    }

    //class DrawingGroupInfo
	class DrawingGroupInfo extends DrawingBase
	{
		private int spidMax;	//The maximum shape identifier currently used in any drawing in the file
		private int idClusterCount;		//One more than the number of drawing identifier clusters
		private int savedCount;		//Total number of SPIDs saved (over all drawings)
		private int drawingCount;		//Total number of drawings saved
		private ArrayList clusters;

		DrawingGroupInfo()
		{
			super((short) 0, (short)-4090);
			spidMax = 1026;
			idClusterCount = 2;
			savedCount = 2;
			drawingCount = 1;
			clusters = new ArrayList();
			clusters.add(new int[]{1, 2});
		}

		protected int getContentLength()
		{
			// idClusterCount is refreshed here, and DrawingBase.output calls getLength before
			// writeContent, so the written count matches. One cluster gives 2, and 16 + 8 = 24
			// content bytes: four ints plus two ints per cluster.
			idClusterCount = clusters.size() + 1;
			return 16 + (idClusterCount  - 1) * 8;
		}

		protected void writeContent(RandomAccessStream stream)  throws IOException
		{
			writeInt(stream, spidMax);
			writeInt(stream, idClusterCount);
			writeInt(stream, savedCount);
			writeInt(stream, drawingCount);
			for (int i=0; i<clusters.size(); i++)
			{
				int[] cls = (int[]) clusters.get(i);
				writeInt(stream, cls[0]);
				writeInt(stream, cls[1]);
			}
		}
	}

	// class BlipStore
	class BlipStore extends DrawingBase
	{
		private ArrayList imageInfos = new ArrayList();

		BlipStore()
		{
			super((short) 0x1f,(short)-4095);
		}

		boolean wouldOverflow(int incomming)
		{
			// Only the first image's size is tested against 16448, which is two chunks of 8224. An
			// empty store never overflows.
			if (imageInfos.size() > 0) {
                ImageObjInfo imageObjInfo = (ImageObjInfo) imageInfos.get(0);
                return incomming+imageObjInfo.getLength() > 16448;
            }
            return false;
		}

		public void addOneRef(int idx)
		{
			ImageObjInfo imageObjInfo = (ImageObjInfo) imageInfos.get(idx);
			imageObjInfo.addOneRef();
		}

		void addImage(ImageObjInfo info)
		{
			imageInfos.add(info);	
		}

		protected int getContentLength()
		{
			// The header's instance bits carry the image count.
			setInstance((short) imageInfos.size());

			int len = 0;
			for (int i=0; i<imageInfos.size(); i++)
			{
				ImageObjInfo imageObjInfo = (ImageObjInfo) imageInfos.get(i);
				// Each image's getLength includes its own 8-byte header.
				len += imageObjInfo.getLength();
			}

			return len;
		}

		protected void writeContent(RandomAccessStream stream)  throws IOException
		{
			for (int i=0; i<imageInfos.size(); i++)
			{
				ImageObjInfo imageInfo = (ImageObjInfo) imageInfos.get(i);
				imageInfo.output(stream);
			}
		}
	}

	class DrawingOption extends DrawingBase
	{
		DrawingOption()
		{
			super((short)0x33, (short)-4085);
		}

		protected int getContentLength()
		{
			return 18;
		}

		protected void writeContent(RandomAccessStream stream)  throws IOException
		{
			// Nine shorts, the 18 bytes that getContentLength reports.
			short[] optBuffer = {
								 (short)0xbf, (short)0x08, (short)0x08,
								 (short)0x0181, (short)0x0009, (short)0x0800,
								 (short)0x01c0, (short)0x0040, (short)0x0800
							};

			writeShortArray(stream, optBuffer);
		}

	}

	class ColorContainer extends DrawingBase
	{
		ColorContainer()
		{
			super((short)0x40, (short)-3810 );
		}

		protected int getContentLength()
		{
			return 0x10;
		}
		protected void writeContent(RandomAccessStream stream)  throws IOException
		{
			// Eight shorts, matching the 0x10 bytes that getContentLength reports.
			short[] coloBuffer = {
								(short)0x0d, (short)0x0800, (short)0x0c, (short)0x0800,
								(short)0x17, (short)0x0800, (short)0xf7, (short)0x1000
			};

			writeShortArray(stream, coloBuffer);
		}
	}

	/**
	 * Base for the nested sub-records. Each has an 8-byte header of verInstance, recType and
	 * content length, followed by its content. opcode returns -1 because these are written inside
	 * the group record's content rather than as records of their own.
	 */
	abstract class DrawingBase extends Biff
	{
		private short verInstance;
		private short recType;
		private int contentLen;

		DrawingBase(short verInstance, short recType)
		{
			super();
			this.verInstance = verInstance;
			this.recType = recType;
		}
		void setInstance(short instance)
		{
        	// Keeps the low 4 bits and stores the instance in the upper 12. For example, 0x1f with
        	// 3 images becomes 0x3f, and instances above 4095 are cut by the mask.
        	verInstance = (short) ((verInstance & 0xf) | ((instance << 4) & 0xfff0));
		}

		public int getLength()
		{
			// Caches contentLen for the header. output calls getLength first, so the header always
			// carries a freshly computed size.
			contentLen = getContentLength();
			return contentLen + 8;
		}

		protected abstract int getContentLength();
		public int output(RandomAccessStream stream) throws IOException
		{
			int len = 0;
			len = getLength();
			writeShort(stream, verInstance);
			writeShort(stream, recType);
			writeInt(stream, contentLen);
			writeContent(stream);
			
			return len;
		}
		protected abstract void writeContent(RandomAccessStream stream)  throws IOException;

		public int opcode()
        {
			return -1;
		}	

	}

	class ImageObjInfo extends DrawingBase
	{
		private short recVersion;
		private byte[] uid;
		private short tag;
		private int blipLength;
		private int refCount;
		private int offset;
		private byte usage ; // 0
		private byte extraFlags;
		private short reservedShort;
		private BLIPPng blipPng;

		ImageObjInfo(byte[] uid,byte[] png)
		{
			// uid is the digest passed to addImage and is shared with the BLIPPng.
			super((short) 0x62, (short)0xf007);
			recVersion = (short) 0x606;
			tag = (short)0xff;
			// refCount starts at 0 and grows by one with each addOneRef.
			refCount = 0;
			offset = 0;
            usage = 0;
			blipPng = new BLIPPng(uid, png);

			this.uid = uid;
		}

		void addOneRef()
		{
			refCount++;
		}

		public void input(RandomAccessStream stream) throws IOException
        {
		}

		protected int getContentLength()
		{
			int len = 0;
			blipLength = blipPng.getLength();
		
			// Matches the fields that writeContent writes. With a 16-byte uid, extraFlags zero and
			// a 1000-byte PNG, the BLIPPng is 16 + 1 + 1000 + 8 = 1025, so this returns 36 + 1025
			// = 1061. blipLength is set here, before writeContent writes it.
			len = 2 + uid.length + 2 + 4 + 4 + 4 + 1 + 1 + 2 + extraFlags + blipLength;
			return len;
		}

		protected void writeContent(RandomAccessStream stream) throws IOException
		{
			writeShort(stream, recVersion);
			stream.writeByteArray(uid);
			writeShort(stream, tag);
			writeInt(stream, blipLength);
			writeInt(stream, refCount);
			writeInt(stream, offset);
			stream.writeByte(usage);
			stream.writeByte(extraFlags);
			writeShort(stream, reservedShort);
			blipPng.output(stream);
		}
	}

	class BLIPPng extends DrawingBase
	{
		private byte[] uid;
		private byte tag;
		private byte[] pixels;

		public BLIPPng(byte[] id , byte[] bytes)
        {
            super((short)0x6e00, (short)-4066);
            this.tag = (byte) 0xff;
            this.uid = id;
			this.pixels = bytes;
        }

		protected int getContentLength()
		{
			return uid.length + 1 + pixels.length;
		}
	
		protected void writeContent(RandomAccessStream stream)  throws IOException
		{
			stream.writeByteArray(uid);
			stream.writeByte(tag);
			stream.writeByteArray(pixels);
		}
	
	}
}
