/*
 * A write-only Biff record with opcode 431. Its two-byte body is fRevLock, and output returns
 * length 2 plus 4.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Prot4REV extends Biff {
    short fRevLock; //布尔型标志
    
    @Override
    final public int opcode() {
        return 431;
    }
    
    public Prot4REV() {
        length = 2;
    }
    
    @Override
    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, fRevLock);
        return length + 4;
    }
}
