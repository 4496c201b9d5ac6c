package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * One-short flag record; it is only written, as no input method is defined.
 */
class RefreshAll extends Biff {

    short fRefreshAll;
    
    public RefreshAll() {
        length = 2;
    }

    public final int opcode() {
        return 439;    
    }
    
    /**
     * Writes fRefreshAll as given, 0 unless set by the caller.
     */
    public int output(RandomAccessStream stream) throws IOException {
        super.output(stream);
        
        writeShort(stream,fRefreshAll);
        
        return length+4;
    }

}
