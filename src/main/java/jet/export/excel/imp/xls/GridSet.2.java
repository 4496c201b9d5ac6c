package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Two-byte body holding fGridSet, which starts at zero. input reads only the body value.
 */
class GridSet extends Biff {
    short fGridSet;
    
    public GridSet(){
        length = 2;
    }

    public final int opcode() { return 0x82; }
    
    public int output(RandomAccessStream stream)
        throws IOException {
        
        super.output(stream);
        
        writeShort(stream,fGridSet);

        return length + 4;
    }
    
    public void input(RandomAccessStream stream) 
        throws IOException {
        
        fGridSet = readShort(stream);
        
    }
    
    
    
}
