/*
 * Builds and parses a hyperlink record that covers rows rwF..rwL and columns colF..colL. type
 * picks FILE, URL or BOOKMARK, and the constructors copy the target text into name and compute len
 * and length for that kind. output writes the range, and outputBody then writes the id bytes, the
 * table for the kind, len and the encoded text. input reads the range and calls inputBody, which
 * recognises the kind from the first byte of that table.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class HLink
        extends Biff {

    /**
     * These values equal the first bytes of fileId, urlId and bmId, which is what lets inputBody
     * identify the kind.
     */
    private static final byte URL = 0x03;
    private static final byte BOOKMARK = 0x08;
    private static final byte FILE = 0x01;

    static final byte[] id = {
        (byte) 0xd0, (byte) 0xc9, (byte) 0xea, (byte) 0x79, (byte) 0xf9, (byte) 0xba, (byte) 0xce, (byte) 0x11,
        (byte) 0x8c, (byte) 0x82, (byte) 0x00, (byte) 0xaa, (byte) 0x00, (byte) 0x4b, (byte) 0xa9, (byte) 0x0b,
        (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    byte[] urlId = {
        (byte) 0x03, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xe0, (byte) 0xc9, (byte) 0xea, (byte) 0x79,
        (byte) 0xf9, (byte) 0xba, (byte) 0xce, (byte) 0x11, (byte) 0x8c, (byte) 0x82, (byte) 0x00, (byte) 0xaa,
        (byte) 0x00, (byte) 0x4b, (byte) 0xa9, (byte) 0x0b
    };
    byte[] bmId = {
        (byte) 0x08, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    byte[] fileId = {
        (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x03, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xc0, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x46, (byte) 0x01, (byte) 0x00
    };

    byte[] fileId1 = {
        (byte) 0xff, (byte) 0xff, (byte) 0xad, (byte) 0xde, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
    };
    int rwF;
    int rwL;
    short colF;
    short colL;
    int len;

    char[] name;
    private String value;
    int type;
    private Tip tip;

    public HLink(int rwF, int rwL, short colF, short colL, String value, int type,
                 String toolTip) {
        this(rwF, rwL, colF, colL, value, type);

        // A null or empty tool tip creates no Tip, so getTip can return null.
        if (toolTip != null && toolTip.length() != 0)
            tip = new Tip(rwF, rwL, colF, colL, toolTip);
    }

    Tip getTip() {
        return tip;
    }

    public HLink() {
    }

    private HLink(int rwF,
                  int rwL,
                  short colF,
                  short colL,
                  String value,
                  int type) {

        this.rwF = rwF;
        this.rwL = rwL;
        this.colF = colF;
        this.colL = colL;

        // Bookmark targets pass through quoteSheetName first, so any quotes it adds count toward
        // name and both lengths.
        if (type == BOOKMARK)
            this.value = quoteSheetName(value);
        else
            this.value = value;

        name = new char[this.value.length()];
        this.value.getChars(0, name.length, name, 0);

        this.type = type;

        switch (type) {
            case FILE:
                // File text takes one byte per char plus a zero terminator; for example, "a.xls"
                // gives len 6.
                len = name.length + 1;
                // The 12 covers the four range shorts plus the four-byte len field.
                length = len + 12 + id.length + fileId.length + fileId1.length;
                break;
            case URL:
                // URL text takes two bytes per char plus a two-byte terminator, so len counts
                // bytes; for example, "ab" gives (2 + 1) * 2 = 6.
                len = (name.length + 1) * 2;
                length = len + 12 + id.length + urlId.length;
                break;
            case BOOKMARK:
                // For bookmarks, len counts characters including the terminator, while twice as
                // many bytes are written; for example, "A1" gives len 3 and 6 bytes.
                len = name.length + 1;
                length = len * 2 + 12 + id.length + bmId.length;
                break;
        }
    }

    public HLink(String value, int type) {
        if (type == BOOKMARK)
            this.value = quoteSheetName(value);
        else
            this.value = value;

        name = new char[this.value.length()];
        this.value.getChars(0, name.length, name, 0);

        this.type = type;

        switch (type) {
            case FILE:
                len = name.length + 1;
                // No range shorts are counted here, so 4 covers only the len field;
                // ImgInfo.getLink builds links with this constructor.
                length = len + 4 + id.length + fileId.length + fileId1.length;
                break;
            case URL:
                len = (name.length + 1) * 2;
                length = len + 4 + id.length + urlId.length;
                break;
            case BOOKMARK:
                len = name.length + 1;
                length = len * 2 + 4 + id.length + bmId.length;
                break;
        }
    }

    public int opcode() {
        return 0x01b8;
    }

    public int output(RandomAccessStream os) throws IOException {

        super.output(os);
        writeShort(os, rwF);
        writeShort(os, rwL);
        writeShort(os, colF);
        writeShort(os, colL);

        outputBody(os);

        return length + 4;
    }

    int outputBody(RandomAccessStream os) throws IOException {
        os.writeByteArray(id);

        // data is sized by len, which already fits the FILE bytes and the URL byte count; BOOKMARK
        // reallocates it at len * 2.
        byte[] data = new byte[len];

        switch (type) {
            case FILE:
                os.writeByteArray(fileId);
                break;
            case URL:
                os.writeByteArray(urlId);
                break;
            case BOOKMARK:
                os.writeByteArray(bmId);
                data = new byte[len * 2];
                break;
        }
        writeInt(os, len);

        if (type == FILE) {
            // Each char keeps only its low byte.
            for (int i = 0; i < name.length; i++)
                data[i] = (byte) name[i];
            data[len - 1] = 0;
            os.writeByteArray(data);
            os.writeByteArray(fileId1);
        } else {
            int start = 0;
            // Writes the other kinds little-endian, low byte first, so 'A' becomes 0x41 0x00, and
            // ends them with a zero char.
            for (int i = 0; i < name.length; i++) {
                data[start++] = (byte) name[i];
                data[start++] = (byte) (name[i] >> 8);
            }
            data[start++] = 0;
            data[start++] = 0;
            os.writeByteArray(data);
        }


        return length + 4;
    }

    public void input(RandomAccessStream is) throws IOException {

        rwF = readIntWithShortFormat(is);
        rwL = readIntWithShortFormat(is);

        colF = readShort(is);
        colL = readShort(is);

        inputBody(is);
    }

    void inputBody(RandomAccessStream is) throws IOException {

        is.skip(id.length);

        // Reads only the first byte of the kind table and skips the rest as its length minus one.
        type = is.readByte();

        switch (type) {
            case FILE:
                is.skip(fileId.length - 1);
                break;
            case URL:
                is.skip(urlId.length - 1);
                break;
            case BOOKMARK:
                is.skip(bmId.length - 1);
                break;
        }

        len = readInt(is);

        // Rejects lengths too short for the terminator, with URL needing at least 2 bytes. It also
        // rejects bookmark counts whose doubled byte size would overflow, such as len 0x40000000.
        if (len < 1 || (type == URL && len < 2) || (type == BOOKMARK && len > Integer.MAX_VALUE / 2))
            throw new IOException("Invalid hyperlink length: " + len);

        byte[] data = new byte[len];

        if (type == FILE) {
            byte[] b = is.readByteArray(len);
            // The trailing zero is dropped, and & 0xff keeps bytes above 127 positive.
            name = new char[len - 1];
            for (int i = 0; i < name.length; i++)
                name[i] = (char) (b[i] & 0xff);

            is.skip(fileId1.length);
        } else {
            if (type == URL) {
                data = is.readByteArray(len);
                // A URL with len 6 bytes yields 6 / 2 - 1 = 2 chars once the terminator is
                // removed.
                name = new char[len / 2 - 1];
            } else if (type == BOOKMARK) {
                data = is.readByteArray(len * 2);
                name = new char[len - 1];
            }

            for (int i = 0; i < name.length; i++) {
                // Rebuilds each char from its low and high bytes, with masks that stop sign
                // extension; for example, 0xE9 0x00 gives 0x00E9.
                short value = (short) ((short) (data[2 * i] & 0xff) + (data[2 * i + 1] << 8 & 0xff00));
                name[i] = (char) value;
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String str) {
        value = str;
    }

    public short getColF() {
        return colF;
    }

    public short getColL() {
        return colL;
    }

    public int getRowF() {
        return rwF;
    }

    public int getRowL() {
        return rwL;
    }

    /**
     * Quotes the part before '!' when the text contains '-' and does not already start with a
     * quote, so my-sheet!A1 becomes 'my-sheet'!A1. A null input returns null.
     */
    private String quoteSheetName(String t) {
        if (t == null) {
            return null;
        }

        if (t.startsWith("'")) {
            return t;
        }

        int i = t.indexOf('-');

        if (i >= 0) {
            String left = t.substring(0, t.indexOf('!'));
            String right = t.substring(t.indexOf('!'));

            String s = "'" + left + "'";
            return s + right;
        }

        return t;
    }

}
