package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class FtCmo extends Biff
{
    public static final short LINE = 0x0001;
    public static final short RECTANGLE = 0x0002;
    public static final short OVAL = 0x0003;
    public static final short ARC = 0x0004;
    public static final short CHART = 0x0005;
    public static final short PICTURE = 0x0008;
    public static final short MODRAWING = 0x001e;
    
    public static final short LOCKED = 0x0001;
    public static final short PRINT = 0x0010;
    public static final short AUTOFILL = 0x2000;
    public static final short AUTOLINE = 0x4000;

    short type;
    short id;
    short grbit;
    
    /**
     * type, id and grbit start at zero.
     */
    public FtCmo()
    {
        // 18 bytes: type, id and grbit as shorts, then three ints.
        length = 18;
    }

    public FtCmo( short type , short id , short grbit )
    {
        length = 18;
        this.type = type;
        this.id = id;
        this.grbit = grbit;
    }

    public final int opcode()
    {
        return 21;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );

        writeShort( stream , type );
        writeShort( stream , id );
        writeShort( stream , grbit );

        // The three trailing ints are always written as zero. input reads them and discards them.
        writeInt( stream , 0 );
        writeInt( stream , 0 );
        writeInt( stream , 0 );

        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        type = readShort( stream );
        id = readShort( stream );
        grbit = readShort( stream );

        readInt( stream );
        readInt( stream );
        readInt( stream );
    }

    public void setLocked( boolean locked )
    {
        // Each setter changes only its own bit. AUTOLINE at 0x4000 still fits in a signed short
        // after the cast.
        grbit = (short) ( locked ? ( grbit | LOCKED ) : ( grbit & ~LOCKED ) );
    }

    public boolean getLocked()
    {
        return ( grbit & LOCKED ) == LOCKED;
    }

    public void setPrintable( boolean print )
    {
        grbit = (short) ( print ? ( grbit | PRINT ) : ( grbit & ~PRINT ) );
    }

    public boolean getPrintable()
    {
        return ( grbit & PRINT ) == PRINT;
    }

    public void setAutofill( boolean autofill )
    {
        grbit = (short) ( autofill ? ( grbit | AUTOFILL ) : ( grbit & ~AUTOFILL ) );
    }

    public boolean getAutofill()
    {
        return ( grbit & AUTOFILL ) == AUTOFILL;
    }

    public void setAutoline( boolean autoline )
    {
        grbit = (short) ( autoline ? ( grbit | AUTOLINE ) : ( grbit & ~AUTOLINE ) );
    }

    public boolean getAutoline()
    {
        return ( grbit & AUTOLINE ) == AUTOLINE;
    }
}
