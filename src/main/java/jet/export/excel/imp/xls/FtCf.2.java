package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Two-byte body. input reads only the value, with no header.
 */
class FtCf extends Biff {
    short var;
    
    public FtCf(){
        length = 2;
    }
    
    public FtCf(short v){
        length = 2;
        var = v;
    }

    public final int opcode() { return 7; }
    
    public int output(RandomAccessStream stream)
        throws IOException {
        
        super.output(stream);
        
        writeShort(stream,var);
        
        return length + 4;
    }
    
    public void input(RandomAccessStream stream) 
        throws IOException {
        
        var  = readShort(stream);
        
    }

    
}
