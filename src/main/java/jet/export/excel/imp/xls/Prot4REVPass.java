/*
 * A write-only Biff record with opcode 444. Its two-byte body is wRevPass, and output returns
 * length 2 plus 4, which is 6.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Prot4REVPass extends Biff {
    short wRevPass; //哈希(Hash)值
    
    @Override
    public final int opcode() {
        return 444;
    }
    
    public Prot4REVPass() {
        length = 2;
    }
    
    @Override
    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, wRevPass);
        return length + 4;
    }
}
