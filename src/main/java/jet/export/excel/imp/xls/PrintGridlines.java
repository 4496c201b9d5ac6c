/*
 * A Biff record with opcode 43 and a fixed two-byte body holding fPrintGrid. output calls
 * super.output, writes that short and returns 6, which is length 2 plus 4. input reads the short
 * back.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * <p>
 * Title:打印网格线
 * </p>
 */
class PrintGridlines extends Biff{
    short fPrintGrid;	//0为不打印
    /**
     * <code>int opcode():获取Record对象类型</code>
     * 返回值：int
     */
    @Override
    public final int opcode(){
        return 43;
    }
    
    /**
     * Construct an instance of <code>PrintGridlines.class</code>.
     */
    public PrintGridlines(){
        length = 2;
    }
    
    @Override
    public int output(RandomAccessStream out)throws IOException{
        super.output(out);
        writeShort(out, fPrintGrid);
        return length+4;
    }
    
    @Override
    public void input(RandomAccessStream in)throws IOException{
        fPrintGrid = readShort(in);
    }

}
