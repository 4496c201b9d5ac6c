package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Two-byte body holding var. input reads only the value, with no header.
 */
class FtPioGrbit extends Biff
{
    short var;

    public FtPioGrbit()
    {
        length = 2;
    }

    public FtPioGrbit( short c )
    {
        length = 2;
        var = c;
    }

    public final int opcode()
    {
        return 8;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {

        super.output( stream );

        writeShort( stream , var );

        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {

        var = readShort( stream );
    }
}
