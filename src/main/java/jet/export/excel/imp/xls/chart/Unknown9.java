/*
 * Carries a 16-byte chart record as an opaque byte array, written and read back unchanged.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown9 extends Biff {
    
    byte data[] = new byte[16];//表示数据全在Unknown9里面
    
    public Unknown9() {
        
    }
    
    public Unknown9(byte[] b) {
        data = b;
        // Length is fixed at 16 whatever the size of b, so output then returns 20.
        length = 16;
    }

    public final int opcode() {
        return 0x000857;
    }
    
    public int output(RandomAccessStream ws) throws IOException{
        super.output(ws);
        ws.writeByteArray(data);
        return length + 4;
    }
    
    public void input(RandomAccessStream rs) throws IOException {
        data = rs.readByteArray(16);
    }

}
