/*
 * Writes a record whose 112-byte body holds the user name as a BUnicode string, space-padded when
 * shorter.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class WriteAccess extends Biff {

    BUnicode stName;

    public WriteAccess(String userName) {
        length = 112;
        stName = new BUnicode(userName);
    }

    public final int opcode() {
        return 92;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        // A name of 112 bytes or more is written as is; either way output returns 116.
        if (stName.getLength() < 112) {
            stName.setHighByte(false);//按照Excel的作法,用空格来填充为 112位
            stName.output(out, this);
            byte[] data = new byte[112 - stName.getLength()];
            for (int i = 0; i < data.length; i++)
                data[i] = 0x20;
            out.writeByteArray(data);
        } else if (stName.getLength() >= 112) {
            stName.output(out, this);
        }
        return length + 4;
    }
}
