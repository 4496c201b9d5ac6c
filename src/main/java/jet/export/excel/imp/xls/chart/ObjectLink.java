/*
 * Writes and reads a three-short record whose first value picks a chart part from the ENTIRECHART
 * to ZAXIS constants. The other two shorts are stored and written exactly as given. The body is 6
 * bytes, in the order linkObj, linkVar1, linkVar2, and input reads them back the same way.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class ObjectLink extends Biff {

    public static final short ENTIRECHART = 1;
    public static final short YAXIS = 2;
    public static final short XAXIS = 3;
    public static final short DATA = 4;
    public static final short ZAXIS = 7;

    short linkObj;
    short linkVar1;
    short linkVar2;

    public ObjectLink(){
        length = 6;
    }

    public ObjectLink(short linkObj,short linkVar1,short linkVar2){
        this.linkObj = linkObj;
        this.linkVar1 = linkVar1;
        this.linkVar2 = linkVar2;
        length = 6;
    }

    public final int opcode(){
        return 0x1027;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);

        writeShort(out,linkObj);
        writeShort(out,linkVar1);
        writeShort(out,linkVar2);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        linkObj = readShort(in);
        linkVar1 = readShort(in);
        linkVar2 = readShort(in);
    }

    /**
     * linkObj is the only field with accessors. linkVar1 and linkVar2 are set only by the
     * constructor or by input.
     */
    public void setLinkObj(short linkObj){
        this.linkObj = linkObj;
    }

    public short getLinkObj(){
        return linkObj;
    }
}
