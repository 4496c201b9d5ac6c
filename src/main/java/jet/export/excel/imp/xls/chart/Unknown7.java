/*
 * Carries a 12-byte chart record as an opaque byte array, written and read back unchanged.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown7 extends Biff {
    
    byte data[] = new byte[12];//表示数据全在Unknown7里面
    
    public Unknown7() {
        
    }
    
    public Unknown7(byte[] b) {
        data = b;
        // Length is fixed at 12 whatever the size of b, while output writes all of b.
        length = 12;
    }

    public final int opcode() {
        return 0x000854;
    }
    
    public int output(RandomAccessStream ws) throws IOException{
        super.output(ws);
        ws.writeByteArray(data);
        return length + 4;
    }
    
    public void input(RandomAccessStream rs) throws IOException {
        data = rs.readByteArray(12);
    }

}
