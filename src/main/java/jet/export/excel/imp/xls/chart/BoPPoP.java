/*
 * Holds pie-of-pie or bar-of-pie settings: the secondary chart kind, how the split point is
 * chosen, the split position, percent or value, and a shadow flag. A new record starts as
 * pie-of-pie with automatic split on. Each public split setter stores its value and then, through
 * setSplitType, records the split type and clears the automatic flag. output writes a 22-byte body
 * (two bytes, five shorts, an eight-byte double, then shadow), and input reads the same order
 * back.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class BoPPoP extends Biff 
{
    private static final byte PST_PIE = 0x01;
    private static final byte PST_BAR = 0x02;
    private static final short SPLIT_POS = 0x0000;
    private static final short SPLIT_VALUE = 0x0001;
    private static final short SPLIT_PERCENT = 0x0002;
    private byte pst;
    private byte  autoSplitFlag; //Automatic split: 1 until a split type is set, then 0
    private short splitType; //分割点类型0.Position Value=0 1.Value Value=1 2.Percent Value=2
    private short reservedA;
    private short splitPos;
    private short splitPercent;
    private short reservedB;
    private short shadow; //是否带阴影,0 无阴影 1 有阴影
    private double splitValue;


    public BoPPoP(){
        pst=PST_PIE;
        setAutoSplit(true);
        length=22;
    }

    public void setIsBarOfPie(boolean value)
    {
      // Passing false switches the kind back to pie.
      if (value)
        pst=PST_BAR;
      else
        pst=PST_PIE;
    }

    public final int opcode() {
        return 4193;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        out.writeByte(pst);
        out.writeByte(autoSplitFlag);
        writeShort(out,splitType);
        writeShort(out,splitPos);
        writeShort(out,splitPercent);
        writeShort(out,reservedA);
        writeShort(out,reservedB);
        // The double is written as its raw IEEE 754 bit pattern, and input rebuilds it with
        // longBitsToDouble, so the value round-trips exactly.
        writeLong(out,Double.doubleToLongBits(splitValue));
        writeShort(out,shadow);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        pst=in.readByte();
        autoSplitFlag=in.readByte();
        splitType=readShort(in);
        splitPos=readShort(in);
        splitPercent=readShort(in);
        reservedA=readShort(in);
        reservedB=readShort(in);
        splitValue=Double.longBitsToDouble(readLong(in));
        shadow=readShort(in);
    }

    public boolean autoSplit()
     {
         return (autoSplitFlag==1);
     }

     private void setAutoSplit(boolean value)
     {
         autoSplitFlag = (byte)(value ?  1 : 0);
     }

     public boolean isShadow ()
     {
         return shadow==(short)0x1;
     }
   
     public byte getPst()
     {
         return pst;
     }
     
     /**
      * Returns the split type (position, value or percent), not a split position.
      */
     public short getSpit()
     {
         return splitType;
     }
     
     private void setSplitType(short value)
     {
         splitType=value;
         setAutoSplit(false);
     }
     
     /**
      * Example: setSplitPercent(30) stores 30, sets the split type to 2 and changes the automatic
      * flag from 1 to 0. The int is narrowed to short, so values outside the short range wrap.
      */
     public void setSplitPercent(int value)
     {
         splitPercent=(short)value;
         setSplitType(SPLIT_PERCENT);
     }
     
     public void setSplitPos(int value)
     {
         splitPos=(short)value;
         setSplitType(SPLIT_POS);
     }
     
     public void setSplitValue(double value)
     {
         splitValue=value;
         setSplitType(SPLIT_VALUE);
     }
}
