package jet.export.excel.imp.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * The MERGECELLS record lists all merged ranges on this sheet.
 */
class MergeCells extends Biff
{
    Vector regions = new Vector();

    public MergeCells()
    {
        super();
    }

    /**
     * @return identifier that identify this record type
     */
    public int opcode()
    {
        return 229;
    }

    public int output(RandomAccessStream stream) throws IOException
    {
        int cnt   = regions.size();

        super.output( stream );
        writeShort( stream, (short) cnt );

        for( int i = 0; i < cnt; i++ )
        {
            ( (Region) regions.elementAt( i ) ).output( stream, this );
        }

        // Bytes written: 2 for the count, 8 per region and 4 for the record header; three regions
        // give 2 + 24 + 4 = 30.
        return 2 + ( 8 * cnt ) + 4;
    }

    public void input(RandomAccessStream stream) throws IOException
    {
        int cnt = readShort( stream );

        for( int i = 0; i < cnt; i++ )
            regions.add( new Region().input( stream, this ) );
    }


    /**
     * Get the Length.
     *
     * @return int The length of the merge cells
     */
    public int getLength()
    {
        // The length field holds the body size alone; the returned value adds the 4-byte record
        // header.
        length = 2;
        int cnt = regions.size();
        length += ( 8 * cnt );
        return length + 4;
    }
}
