/*
 * Holds one chart record that links a chart element to its data source, with an optional formula
 * stored as parsed token bytes; the id constants name text, value and category links. The formula
 * constructor parses a reference string into rgce and sizes the record from the token count.
 * output writes the fixed 8-byte head and then the tokens, and input reads them back in the same
 * order.
 */
package jet.export.excel.imp.xls.chart;

import com.mirevo.util.JRLog;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.ChartRefParse;

import util.RandomAccessStream;

public class Ai extends Biff 
{
    public static final byte LINKTEXT = 0;
    public static final byte LINKVALUE = 1;
    public static final byte LINKCAT = 2;
    public static final byte DEFAULTCAT = 0;
    public static final byte TEXTVALUE = 1;
    public static final byte WORKSHEET = 2;
    public static final byte NOUSED = 3;
    public static final byte ERRORREPORT = 4;
    public static final short CUSTOMFORMAT = 1;

    byte id; //LINKTEXT,LINKVALUE,LINKCAT
    byte recordType;
    short grbit;
    short ifmt;
    short cce;
    /**
     * Parsed formula tokens. cce always holds their count, and length is 8 plus that count.
     */
    byte[] rgce;

    public Ai() {
        length=8;
    }

    public Ai(byte id,byte recordType,short grbit,short ifmt,String formula) throws IOException {
        this.id=id;this.recordType=recordType;this.grbit=grbit;this.ifmt=ifmt;
        if(formula!=null&&formula.length()>0)
        {
            ChartRefParse crp=new ChartRefParse();
            // If parsing throws, the error is logged only when level 2 is enabled and rgce stays
            // null, so construction carries on with a count of zero.
            try
            {
                this.rgce=crp.parse(formula);
            } catch (Exception ex)
            {
                if(JRLog.isError(2))JRLog.error(2,ex);
            }
        }
        // Example: a formula that parses to 11 token bytes gives cce 11 and length 19; a null or
        // empty formula gives 0 and 8.
        this.cce=(this.rgce==null)?0:(short)rgce.length;
        length=8+this.cce;
    }

    public final int opcode() {
        return 4177;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        out.writeByte(id);
        out.writeByte(recordType);
        writeShort(out, grbit);
        writeShort(out, ifmt);
        writeShort(out, cce);
        out.writeByteArray(rgce);
        return length + 4;

    }

    public void input(RandomAccessStream in) throws IOException {
        id=in.readByte();
        recordType=in.readByte();
        grbit=readShort(in);
        ifmt=readShort(in);
        // cce must be read before rgce because it tells readByteArray how many formula bytes
        // follow.
        cce=readShort(in);
        rgce=in.readByteArray(cce);
    }
    
    public boolean isCustom()
    {
        return (grbit&CUSTOMFORMAT)==CUSTOMFORMAT;
    }
}
