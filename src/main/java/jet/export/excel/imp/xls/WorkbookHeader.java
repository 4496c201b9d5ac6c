/*
 * Prepares the 512-byte header block in a buffer. The constructor writes the fixed identification
 * and layout fields, zero placeholder counts and -2 start markers, then sets every byte left over
 * to 0xFF. WorkbookFooter.check patches counts and BAT addresses through putNumber before output
 * writes the buffer. free drops the buffer, after which output and putNumber have nothing to write
 * to.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;

class WorkbookHeader implements DataConstants {
    public static final int HEADERLENGTH = 512;

    public static final long SIGNATURE = 0xE11AB1A1E011CFD0l;   //不可随便更改,否则导致Excel无法侦测
    private static final int CLSID_WORDS = 0x04;
    private static final int SIGNATURE_OFFSET = 0x00000000;
    private static final int MINOR_VERSION = 0x003E;    //次,子
    private static final int MAJOR_VERSION = 0x0003;  //.>>版本,用于区片不同版本的SIZE.
    private static final int BYTE_ORDER = 0xFFFE;   //用于分析是 大端 还是 小端
    private static final int SECTOR_SHIFT = 0x0009; //记录Document的Block 的大小的
    //小于 4k 保存在mini stream中.一个Mini SECTOR 的大小为 64 Byte.
    private static final int MINI_SECTOR_SHIFT = 0x0006;
    private static final int RESERVED_1 = 0x00000000;   //无用
    private static final int RESERVED_2 = 0x00000000;   //无用
    public static final int BATCOUNTOFFSET = 0x2C;
    public static final int PROPERTYSTARTOFFSET = 0x30;  //文档属性的目录索引.

    public static final int SBATSTARTOFFSET = 0x3C; //SBAT的开始的Index
    public static final int XBATSTARTOFFSET = 0x44;

    public static final int XBATCOUNTOFFSET = 0x48; //Extra BAT Block Count

    public static final int BATARRAYOFFSET = 0x4C;  //BAT的地址数组.

    public static final int MAXBATSINHEADER = 109;  //Header中最多可存放的BAT地址数

    //buffer 主要存放一个不足512(1个BBlock)大小的
    private byte[] buffer = new byte[512];

    WorkbookHeader() {
        // k is the next write position; each absolute offset used below equals k at that point, so
        // the fields stay contiguous and k ends at 76.
        int k = 0;
        //此处初始化buffer,存储信息固定.
        k += putNumber(SIGNATURE_OFFSET, SIGNATURE);
        for (int i = 0; i < CLSID_WORDS; i++)
            k += putNumber(k, 0, 4);
        k += putNumber(k, MINOR_VERSION, 2);
        k += putNumber(k, MAJOR_VERSION, 2);
        k += putNumber(k, BYTE_ORDER, 2);

        k += putNumber(k, SECTOR_SHIFT, 2);
        k += putNumber(k, MINI_SECTOR_SHIFT, 4);
        k += putNumber(k, RESERVED_1, 4);
        k += putNumber(k, 0, 4);
        //此处初始化为0,在FooterWorkBook 中使用int值来更新
        k += putNumber(BATCOUNTOFFSET, 0, 4);
        //此Block是Property信息开始存放的索引,0表示WorkBook,1表示容量对象.
        //此处的值要和WorkBookFooter处理后再得到.
        k += putNumber(PROPERTYSTARTOFFSET, -2, 4);

        k += putNumber(k, 0, 4);

        k += putNumber(k, 0x1000, 4);
        k += putNumber(SBATSTARTOFFSET, -2, 4);

        k += putNumber(k, 0, 4);
        k += putNumber(XBATSTARTOFFSET, -2, 4);
        //此处初始化为0,在FooterWorkBook 中使用int值来更新
        k += putNumber(XBATCOUNTOFFSET, 0, 4);
        // The remaining 436 bytes are the 109 four-byte BAT slots, each reading -1 until check
        // fills the used ones.
        for (int i = k; i < 512; i++)
            buffer[i] = (byte) 0xFF;
    }

    //从前面段输出到end段
    void output(OutputStream out) throws IOException {
        out.write(buffer);
    }
    //Long 型的值必然小于 FFFFFFFF.,并且此值必然用来存储一个Block的索引号.

    int putNumber(int offset, long number) {
        // Always writes 8 bytes, low byte first, and returns 8.
        int key = 8 + offset;
        long mask = number;
        for (int i = offset; i < key; i++) {
            buffer[i] = (byte) (mask & 0xFF);
            mask >>= 8;
        }
        return 8;
    }

    /**
     * Writes the low length bytes of number, low byte first, and returns length so k or an offset
     * can advance.
     */
    int putNumber(int offset, int number, int length) {
        int key = length + offset;
        long mask = number;
        for (int i = offset; i < key; i++) {
            buffer[i] = (byte) (mask & 0xFF);
            mask >>= 8;
        }
        return length;
    }

    private long readLong(int offset) {
        return readValue(offset, 8);
    }

    private int readInt(int offset) {
        return (int) readValue(offset, 4);
    }

    //按照 little endian 读出.
    private long readValue(int offset, int length) {
        // Reverses the bytes into r and builds the value from the high end, so bytes 02 01 00 00
        // read back as 258; masking with 0xFF keeps bytes above 0x7F from turning negative.
        long f = 0x00;
        byte[] r = new byte[length];
        //此处应为得到的数据进行倒置
        int index = offset + length;
        //得到 正序的字符
        for (int i = 0; i < length; i++)
            r[i] = buffer[--index];
        //知道 正数的 字节个数,开始转换
        f = r[0] & 0xFF; //对于补码 若r[0] |0xF0,则其变为负数
        for (int i = 1; i < length; i++) {
            f = (f << 8) + (r[i] & 0xFF);
        }
        return f;
    }

    void free() {
        buffer = null;
    }

}
