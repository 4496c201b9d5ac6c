package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Format extends Biff {
    short ifmt;
    BUnicode rgch;
    
    public Format(short f,String s){
        ifmt = f;
        rgch = new BUnicode(s);
        rgch.setHighByte(true);
        // Two extra bytes for ifmt, which is written before the string.
        length = rgch.getLength() + 2;
    }
    
    public final int opcode() { return 0x41e; }
    
    public int output(RandomAccessStream stream)
        throws IOException {
        super.output(stream);
        writeShort(stream,ifmt);
        rgch.output(stream,this);
        
        return length + 4; 
    }
    
    public void input(RandomAccessStream stream) 
        throws IOException {
    }
    
}
