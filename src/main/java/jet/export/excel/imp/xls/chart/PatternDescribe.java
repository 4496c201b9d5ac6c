/*
 * A GelFrame that carries a fixed-layout block. The block holds two constant ints, a 17-byte
 * header, the twelve shared describe1 ints, eight extra ints, and a text stored as two bytes per
 * character followed by two zero bytes. The public constructor encodes the text and derives len
 * and length from all of these parts. _output writes the block in that order. _input reads it back
 * in the same order, skips the describe1 slots, and sizes the text from len. updateColorIndx
 * rewrites colour indexes held in the inherited data array.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

public class PatternDescribe extends GelFrame {

    /**
     * Shared by every instance and written verbatim. Its 12 entries match the 12 ints that _input
     * skips.
     */
    static int[] describe1 = new int[]{40,8,8,65537,0,32,2953,2953,2,2,16777215,0};
    private byte[] header = new byte[17];
    private int[] extra = new int[8];
    private byte[] text;
    private int[] initial = new int[]{414,-1,415,-1,416,0x20000000,-15967,0,418,-1,419,-1,420,0x20000000,-15963,0,422,-1,423,-1,447,6291456};

    PatternDescribe(int[] data,ColorTable addColor){
        super(addColor);
        this.data = data;
    }

    public PatternDescribe(int[] data,byte[] header,int[] extra,String text,ColorTable addColor){
        super(addColor);

        this.data = data;
        this.header = header;
        this.extra = extra;
        // Each char is stored low byte first, then high byte. The two extra bytes at the end stay
        // zero, so "AB" becomes 41 00 42 00 00 00.
        int cha_len = text.length();
        char[] buf = new char[cha_len];
        text.getChars(0,cha_len,buf,0);
        this.text = new byte[cha_len * 2 + 2];
        int idx = 0;
        for(int i = 0;i < cha_len;i++){
            this.text[idx++] = (byte)buf[i];
            this.text[idx++] = (byte)(buf[i]>>8);
        }

        // For example, 3 data entries, a 17-byte header, 8 extra ints and the text "AB" (6 bytes)
        // give 18 + 14 + 17 + 4 * 20 + 6 = 135 for len and 143 for length.
        len = 6*data.length + 6 + 8  + header.length
              + 4*(describe1.length + extra.length) + this.text.length;

        length = len + 8;
    }

    void updateColorIndx(){
        // data[1] and data[3] carry a colour index offset by 134217728. Only a positive remainder,
        // cut to 16 bits, is remapped, and the new index is stored with the offset.
        short idx = (short)(data[1] - 134217728);
        if(idx > 0){
            short newIdx = colorTable.updateColorIndex(idx);
            data[1] = newIdx + 134217728;
        }
        idx = (short)(data[3] - 134217728);
        if(idx > 0){
            short newIdx = colorTable.updateColorIndex(idx);
            data[3] = newIdx + 134217728;
        }
    }

    int _output(RandomAccessStream out) throws IOException{
        writeInt(out,0xf01f7a80);
        writeInt(out,0x61);
        out.writeByteArray(header);
        for(int i =0 ;i < describe1.length;i++){
            writeInt(out,describe1[i]);
        }
        for(int i = 0;i < extra.length;i++){
            writeInt(out,extra[i]);
        }
        // The encoded text goes last, so its size can vary without moving the fixed fields before
        // it.
        out.writeByteArray(text);
        return 0;
    }


    void _input(RandomAccessStream in) throws IOException{
        readInt(in);
        readInt(in);
        header = in.readByteArray(17);

        for(int i = 0;i < 12;i++){
            readInt(in);        //将被丢弃
        }

        for(int i = 0;i < 8;i++){
            extra[i] = readInt(in);
        }

        // The text takes whatever part of len remains after the fixed amount is subtracted. For
        // that reason it must be read after all the fixed-size parts.
        text = in.readByteArray((len - 285));
    }
}
