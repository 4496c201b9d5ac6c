package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The MMS (Menu, Multiple Selection) record represents two data elements
 * indicating add/delete controls in the current file.
 */
class Mms extends Biff
{
    byte caitm;

    byte cditm;

    public Mms()
    {
        super();
        // Body is two single bytes, caitm then cditm.
        length = 2;
    }

    /**
     * @return identifier that identify this record type
     */
    public final int opcode()
    {
        return 193;
    }

    public int output(RandomAccessStream stream) throws IOException
    {
        super.output( stream );
        stream.writeByte( caitm );
        stream.writeByte( cditm );

        // Body plus the 4-byte header, 6 bytes in all.
        return length + 4;
    }
}
