package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.BUnicode;
import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * Holds a series text record: an id short followed by the text in a BUnicode. The text constructor
 * turns null into an empty string. It sets length to the BUnicode's length plus 2 for the id.
 * output writes the id and then lets the BUnicode write itself, and input reads them back in the
 * same order.
 */
public class SeriesText extends Biff  {

    short id;
    BUnicode rgch;

    public SeriesText(){
        rgch = new BUnicode(true);
    }

    public SeriesText(short idx,String txt){
        id = idx;

        if(txt == null)
            txt = "";

        rgch = new BUnicode(txt,true);
        rgch.setHighByte(true);

        // The 2 added bytes cover the id short that precedes the text.
        length = rgch.getLength() + 2;
    }

    public final int opcode(){
        return 0x100D;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);

        writeShort(out,id);
        rgch.output(out,this);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        id = readShort(in);
        rgch.input(in,this);
    }
}
