/*
 * Holds one drawing record for a chart, shape or picture. The record is laid out as a block of
 * shorts (msoDw1), a PicPath, an optional hyperlink body, a client anchor giving the cell
 * location, and trailing bytes (msoDw2). For writing, the full constructor takes a LocInfo and
 * fixes length up front. For reading, the three-argument constructor supplies pre-sized arrays
 * that input fills in place. For pictures, length-dependent entries of msoDw1 are patched whenever
 * length changes, and output refreshes PicPath color indexes from the shared ColorTable before
 * writing it.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import jet.export.excel.api.LocInfo;

import util.RandomAccessStream;

/**
 * the class is to output the drawing information
 * for chart, shape and picture.
 */
class MsoDrawing extends Biff
{
    public static final int CHARTOBJ = 1;
    public static final int SHAPEOBJ = 2;
    public static final int PICOBJ = 3;
    /**
     * Written first. input overwrites it entry by entry without resizing, so its size must already
     * match the record being read.
     */
    short[] msoDw1;

    PicPath picPath;

    byte[] msoDw2;

    short locType;
    short left;
    short leftOffset;
    short right;
    short rightOffset;
    short topOffset;
    short bottomOffset;
    int top;
    int bottom;
    int objType;       // chart=1 shape=2 picture=3;
    HLink link;	
    boolean hasLink;
    boolean isRBox = false;
    private ColorTable colorTable;

    /**
     * Used for reading: PicPath and HLink start empty, and both arrays must already have the sizes
     * that input will fill.
     */
    public MsoDrawing(ColorTable colorTable, short[] msoDw1, byte[] msoDw2)
    {
        super();
        this.colorTable = colorTable;
        this.msoDw1 = msoDw1;
        this.msoDw2 = msoDw2;
        picPath = new PicPath();
        link = new HLink();
    }

    private MsoDrawing(short[] msoDw1, byte[] msoDw2, LocInfo location)
    {
        super();
        this.msoDw1 = msoDw1;
        this.msoDw2 = msoDw2;
        setLocInfo( location );
        objType = CHARTOBJ;
        // The 4 + 12 here and the 10 added by the public constructor make the 26 bytes that output
        // writes between the link body and msoDw2: the zero short, three anchor header shorts,
        // locType and eight location shorts.
        length = msoDw1.length * 2 + msoDw2.length + 4 + 12;
    }

    public MsoDrawing(ColorTable colorTable, short[] msoDw1, byte[] msoDw2, LocInfo location, PicPath picPath, int objType)
    {
        this( msoDw1, msoDw2, location );
        this.colorTable = colorTable;
        this.picPath = picPath;
        this.objType = objType;
        this.length = msoDw1.length * 2 + msoDw2.length + 4 + 12 + picPath.getLength() + 10;

        if ( objType == PICOBJ )
        {
            this.locType=2;
            // Patches the caller's array in place. For example, length 300 gives msoDw1[2] = 292
            // and, for a 53-entry array, [14] = 268 and [42] = 212. setHLink repeats this after
            // the link grows length.
            msoDw1[2] = (short)(length-8);
            if ( msoDw1.length == 53 ) {
                msoDw1[14] = (short)(length-32);
                msoDw1[42] = (short)(length-88);
            }
        }
    }

    /**
     * @return identifier that identify this record type
     */
    public final int opcode()
    {
        return 236;
    }

    public int output(RandomAccessStream stream) throws IOException
    {
        super.output( stream );

        writeShortArray( stream, msoDw1 );
        // Color indexes in PicPath are remapped before writing when the shared ColorTable reports
        // a change, so colorTable must be non-null here.
        if ( colorTable.needUpdateIndex() )
            picPath.updateIndex( colorTable );
        picPath.output( stream, this );

        if ( hasLink )
        {
            link.outputBody( stream );
        }

        writeShort( stream, (short)0 );

        // client anchor record header
        writeShort( stream, (short)0xf010 );
        // 0x0012 is 18, the bytes that follow in the anchor: locType plus the eight location
        // shorts.
        writeShort( stream, (short)0x0012 );
        writeShort( stream, (short)0x0000 );

        writeShort( stream, locType );	// object location type

        writeShort( stream, left );
        writeShort( stream, leftOffset );

        writeShort( stream, top );
        writeShort( stream, topOffset );
	
        writeShort( stream, right );
        writeShort( stream, rightOffset );
	
        writeShort( stream, bottom );
        writeShort( stream, bottomOffset );

        stream.writeByteArray(msoDw2);
        // The 12 + 14 cover the zero short, anchor header, locType and location shorts, and 4 is
        // added on top of the content bytes written here.
        return msoDw1.length * 2 + msoDw2.length 
		+ 12 + 14 + picPath.getLength() + 4 + (link == null ? 0 : link.length);
    }	
 
    public void input(RandomAccessStream stream) throws IOException
    {

        for ( int i = 0; i < msoDw1.length; i++ )
        {
            msoDw1[i] = readShort( stream );
        }

        int p = msoDw1.length;
	int shapeFlag = msoDw1[p-1];

	// The last msoDw1 entry decides the layout. A value of 147 means no link. Otherwise
	// msoDw1[p-9] equal to 34 marks isRBox with no link, and any other value means a link body
	// follows the PicPath.
	if ( shapeFlag == 147 )
           hasLink = false; 	
	else
	{
           int x = msoDw1[p-9]; 
        
	   if ( x == 34 )
	   {
           	hasLink = false;
           	isRBox = true;
	   }
	   else
	   	hasLink = true;
	}
        picPath.input( stream, this, hasLink, isRBox );
	
	if (hasLink)
	  link.inputBody( stream );


        // This read takes the place of the zero short and anchor header that output writes before
        // locType.
        readLong( stream );
        locType = readShort( stream );

        left = readShort( stream );

	leftOffset = readShort( stream );

        // top and bottom stay int, although each is read here with readIntWithShortFormat and
        // written by output with writeShort.
        top = readIntWithShortFormat( stream );
	topOffset = readShort( stream );
	
        right = readShort( stream );
	rightOffset = readShort( stream );

        bottom = readIntWithShortFormat( stream );
	bottomOffset = readShort( stream );

        // msoDw2 is re-read with the length it was constructed with.
        msoDw2 = stream.readByteArray(msoDw2.length);
    }

    /**
     * @param msoDw1 The msoDw1 to set.
     */
    public void setMsoDw1( short[] msoDw1 )
    {
        this.msoDw1 = msoDw1;
    }

    public short[] getMsoDw1()
    {
        return msoDw1;
    }

    void setLocInfo( LocInfo loc )
    {
        // Any LocInfo other than LocInfoImp fails this cast with ClassCastException. left and
        // right are narrowed to short, while top and bottom stay int.
        LocInfoImp locInfoImp = (LocInfoImp) loc;
        left = (short)locInfoImp.getLeft();
        leftOffset = locInfoImp.getLeftOffsetValue();
        right = (short)locInfoImp.getRight();
        rightOffset = locInfoImp.getRightOffsetValue();
        top = locInfoImp.getTop();
        topOffset = locInfoImp.getTopOffsetValue();
        bottom = locInfoImp.getBottom();
        bottomOffset = locInfoImp.getBottomOffsetValue();
    }

    public void setLeft(short left)
    {
        this.left = left;
    }
    public short getLeft()
    {
        return left;
    }

    public void setLeftOffset(short leftOffset)
    {
        this.leftOffset = leftOffset;
    }
    public short getLeftOffset()
    {
        return leftOffset;
    }

    public void setRight(short right)
    {
        this.right = right;
    }
    public short getRight()
    {
        return right;
    }

    public void setRightOffset(short rightOffset)
    {
        this.rightOffset = rightOffset;
    }
    public short getRightOffset()
    {
        return rightOffset;
    }

    public void setTop(int top)
    {
        this.top = top;
    }
    public int getTop()
    {
        return top;
    }

    public void setTopOffset(short topOffset)
    {
        this.topOffset = topOffset;
    }
    public short getTopOffset()
    {
        return topOffset;
    }

    public void setBottom(int bottom)
    {
        this.bottom = bottom;
    }
    public int getBottom()
    {
        return bottom;
    }

    public void setBottomOffset(short bottomOffset)
    {
        this.bottomOffset = bottomOffset;
    }
    public short getBottomOffset()
    {
        return bottomOffset;
    }

    public void setHLink(HLink link)
    {
	this.link = link;
        // Both this record's length and the PicPath length grow by link.length on every call.
        // hasLink makes output write the link body right after the PicPath.
        length += link.length;
        picPath.len += link.length;
	hasLink = true;

        if ( objType == PICOBJ )
        {
            msoDw1[2] = (short)(length-8);
            if ( msoDw1.length == 53 ) {
                msoDw1[14] = (short)(length-32);
                msoDw1[42] = (short)(length-88);
            }
        }
    }
}
