package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Two-byte body holding cFnGroup. input reads nothing.
 */
class FngroupCount extends Biff {
    short cFnGroup;
    
    public FngroupCount(short c){
        length = 2;
        cFnGroup = c;
    }
    
    public final int opcode() { return 0x9c; }
    
    public int output(RandomAccessStream stream)
        throws IOException {
        
        super.output(stream);
        writeShort(stream,cFnGroup);
        
        // The four-byte record header plus the body.
        return length + 4;
    }
    
    public void input(RandomAccessStream stream) 
        throws IOException {
        
    }
    
}
