/*
 * Carries a 6-byte chart record as an opaque byte array, written and read back unchanged.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown8 extends Biff {
    
    byte data[] = new byte[6];//表示数据全在data里面
    
    public Unknown8() {
        
    }
    
    public Unknown8(byte[] b) {
        data = b;
        // Length is fixed at 6 whatever the size of b, and input always reads exactly 6 bytes.
        length = 6;
    }

    public final int opcode() {
        return 0x000855;
    }
    
    public int output(RandomAccessStream ws) throws IOException{
        super.output(ws);
        ws.writeByteArray(data);
        return length + 4;
    }
    
    public void input(RandomAccessStream rs) throws IOException {
        data = rs.readByteArray(6);
    }

}
