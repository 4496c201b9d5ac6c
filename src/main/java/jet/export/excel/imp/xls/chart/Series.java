/*
 * Builds and parses a series record of six shorts: category and value data types, category and
 * value counts, and the bSize and bVal values. The body is 12 bytes, written and read in that
 * order. The DATEINFO to TEXTINFO constants are the data-type codes. Only the six-argument
 * constructor sets length. catCount, valCount and bVal can be changed only through that
 * constructor or input.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Series extends Biff {

    public final static short DATEINFO = 0;
    public final static short NUMINFO = 1;
    public final static short SEQUINFO = 2;
    public final static short TEXTINFO = 3;

    /**
     * Field order here matches the write order in output.
     */
    short catDataType;
    short valDataType;
    short catCount;
    short valCount;
    short bSize;
    short bVal;

    public Series(){

    }

    public Series(short catDataType,short valDataType,short catCount,short valCount,short bSize,short bVal){
        this.catDataType = catDataType;
        this.valDataType = valDataType;
        this.catCount = catCount;
        this.valCount = valCount;
        this.bSize = bSize;
        this.bVal = bVal;
        length = 12;
    }

    public final int opcode(){
        return 0x1003;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);

        writeShort(out,catDataType);
        writeShort(out,valDataType);
        writeShort(out,catCount);
        writeShort(out,valCount);
        writeShort(out,bSize);
        writeShort(out,bVal);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        catDataType = readShort(in);
        valDataType = readShort(in);
        catCount = readShort(in);
        valCount = readShort(in);
        bSize = readShort(in);
        bVal = readShort(in);
    }

    /**
     * Stored unchecked. The value is expected to be one of the DATEINFO to TEXTINFO codes above.
     */
    public void setCatDataType(short catDataType){
        this.catDataType = catDataType;
    }

    public short getCatDataType(){
        return catDataType;
    }

    public void setValDataType(short valDataType){
        this.valDataType = valDataType;
    }

    public short getValDataType(){
        return valDataType;
    }

    public void setBSize(short bSize){
        this.bSize = bSize;
    }

    public short getBSize(){
        return bSize;
    }
}
