package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class ExternSheet extends Biff{

    short xtiNum;
    Xti[] xtis;

    public ExternSheet(short xtiNum, Xti[] xti) {
        super();

        this.xtiNum = xtiNum;
        this.xtis = xti;
        // 2 bytes for the count plus 6 per Xti, so 3 entries give 20. The count written is xtiNum,
        // not xti.length, so the two must agree.
        length = 2 + xti.length* 6;
    }

    public final int opcode() { return 0x0017 ; }

    public int output( RandomAccessStream o) throws IOException
    {
        super.output(o);
		writeShort(o, xtiNum);
        for( int i=0; i< xtis.length;i++){
            xtis[i].output( o, this);
        }
        return length +4;
    }

    public void input( RandomAccessStream i) throws IOException
    {
    }
}
