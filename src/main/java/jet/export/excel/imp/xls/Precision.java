package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * <p>
 * Title:精度
 * </p>
 */
class Precision extends Biff{
    short fFullPrec;	//非零表示全精度
    /**
     * <code>int opcode():</code> 获取Record对象类型
     * 返回值：int
     */
    @Override
    public final int opcode(){
        return 14;
    }
    
    /**
     * Construct an instance of <code>Precision.class</code>.
     */
    public Precision(){
        // The payload is the single two-byte fFullPrec flag.
        length = 2;
    }
    
    @Override
    public int output(RandomAccessStream out)throws IOException{
        super.output(out);
        writeShort(out, fFullPrec);
        // Payload plus four: 2 + 4 = 6 bytes for this record.
        return length+4;
    }
}
