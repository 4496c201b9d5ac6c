package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * the class is to output the drawing selection information.
 */
class MsoDrawingSelection extends Biff
{
    byte[] msoDwSelec = new byte[24];

    public MsoDrawingSelection()
    {
        super();
    }

    /**
     * length is fixed at 24, so the array must hold exactly 24 bytes.
     */
    public MsoDrawingSelection(byte []msoDwSelec)
    {
        this.msoDwSelec=msoDwSelec;
        length = 24;
    }

    /**
     * @return identifier that identify this record type
     */
    public final int opcode()
    {
        return 237;
    }

    public int output(RandomAccessStream stream) throws IOException
    {
        super.output( stream );
        stream.writeByteArray(msoDwSelec);
        return length + 4;
    }	
 
    public void input(RandomAccessStream stream) throws IOException
    {
        // Always reads 24 bytes and replaces the array.
        msoDwSelec = stream.readByteArray(24);
    }

}
