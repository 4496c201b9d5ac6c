package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Footer extends Biff {
    private BUnicode text;
    
    public Footer(String s){
        setFooter(s);
    }
    
    /**
     * A null string is written as an empty one. length is recomputed from the text on every call,
     * keeping it equal to what output writes.
     */
    void setFooter(String s){
        if(s == null)
            text = new BUnicode("");
        else
            text = new BUnicode(s);
        text.setHighByte(true);    
        length = text.getLength();
    }
    
    public final int opcode() { return 0x15; }
    
    public int output(RandomAccessStream stream)
        throws IOException {
        
        super.output(stream);
        
        text.output(stream,this);
        
        return length + 4;
    }
    
    public void input(RandomAccessStream stream) 
        throws IOException {
        text.input(stream,this);
    }
    
}
