/*
 * Wraps one inner chart record: output writes this record's header, a fixed int and then the inner
 * record; input skips that int and builds the inner record's class from the next short.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

public class Unknown6 extends Biff {
    
    int header = 0x851;
    
    Biff biff;

    private ColorTable colorTable;
    
    public Unknown6(ColorTable ct){
    	this.colorTable = ct;
    }

    public Unknown6(Biff biff) {
        this.biff = biff;
        // The extra 4 counts the header int written before the inner record, so an inner length of
        // 10 gives 14.
        this.length = biff.getLength() + 4;
    }
    
    public final int opcode() {
        return 0x0851;
    }

    public int output(RandomAccessStream writer) throws IOException {
        super.output(writer);
        writeInt(writer,header);
        biff.output(writer);
        // Equals length + 4 when built from a record, e.g. 18 for an inner length of 10.
        return biff.getLength() + 8;
    }
    
    public void input(RandomAccessStream reader) throws IOException {
       readInt(reader);
       int op = readShort(reader);
       switch(op){
            case 4133:
                biff = new Text(colorTable);
                break;
            case 4135:
                biff = new ObjectLink();
                break;
            case 4147:
                biff = new Begin();
                break;
            case 4148:
                biff = new End();
                break;
            case 4175:
                biff = new Pos();
                break;
            case 4177:
                biff = new Ai();
                break;
            default:
                break;        	
        }
        // The second short is read and dropped, so the stream is past both shorts when the inner
        // input runs.
        readShort(reader);
        biff.input(reader);
    }
}
