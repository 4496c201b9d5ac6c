/*
 * A Biff record with opcode 42 and a fixed two-byte body holding fPrintRwCol. output calls
 * super.output, writes the short and returns length plus 4, which is 6. input reads the short back
 * into the field.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * <p>
 * Title:打印标题
 * </p>
 */
class PrintHeaders extends Biff{
    /**
     * 非零表示包括行列标题一起打印
     */
    short fPrintRwCol;
    /**
     * <code>int opcode():获取Record对象类型</code>
     * 返回值：int
     */
    @Override
    public final int opcode(){
        return 42;
    }
    
    /**
     * Construct an instance of <code>PrintHeaders.class</code>.
     */
    public PrintHeaders(){
        length = 2;
    }
    
    @Override
    public int output(RandomAccessStream out)throws IOException{
        super.output(out);
        writeShort(out, fPrintRwCol);
        return length+4;
    }
    
    @Override
    public void input(RandomAccessStream in)throws IOException{
        fPrintRwCol = readShort(in);
    }

}
