/*
 * Callers write numbers and strings in record order and call close once at the end. Everything
 * goes into a buffer that holds one record's data, and flushRecord writes that buffer out with its
 * header whenever the next item would not fit. The first flush uses the opcode given to the
 * constructor and every later flush uses CONTINUE.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the data of one BIFF record that may be longer than a record can hold: the data is cut
 * into the record and CONTINUE records of at most 8224 bytes each. Numbers are little-endian. A
 * string header (character count, option flags, run count) is never cut, and where the
 * characters of a string go on in a CONTINUE record, that record starts with the option byte
 * again, as Excel requires.
 */
class ContinueWriteStream {
    static final int MAX_DATA = 8224;
    private static final int CONTINUE = 0x003C;

    private final OutputStream out;
    /**
     * Starts as the record's own opcode and becomes CONTINUE after the first flush.
     */
    private short opcode;
    private byte[] data = new byte[MAX_DATA];
    private int used = 0;
    /** bytes written out in finished records, headers included */
    private int written = 0;

    ContinueWriteStream(short opcode, OutputStream out) {
        this.opcode = opcode;
        this.out = out;
    }

    /**
     * The bytes of the data so far, with the headers of the records they fill, counted from the
     * header of the first record.
     */
    int getTotalSize() {
        // For example, after one full record (8224 data bytes plus a 4-byte header, so written is
        // 8228) and 10 buffered bytes, the size is 8228 + 4 + 10 = 8242.
        return written + 4 + used;
    }

    void writeShort(short s) throws IOException {
        // Flushing before a number, not partway through it, keeps all of its bytes in one record.
        ensure(2);
        data[used++] = (byte) s;
        data[used++] = (byte) (s >> 8);
    }

    void writeInt(int i) throws IOException {
        ensure(4);
        data[used++] = (byte) i;
        data[used++] = (byte) (i >> 8);
        data[used++] = (byte) (i >> 16);
        data[used++] = (byte) (i >> 24);
    }

    /**
     * Writes a string as two-byte characters: the character count, the option byte (0x01, plus
     * 0x08 with formatting runs), the run count when crun is above 0, then the characters. The
     * runs themselves follow through writeShort.
     */
    void writeString(String text, int crun) throws IOException {
        byte grbit = (byte) (crun > 0 ? 0x09 : 0x01);
        // The string header of 3 bytes, or 5 with a run count, is kept whole in one record.
        ensure(crun > 0 ? 5 : 3);
        data[used++] = (byte) text.length();
        data[used++] = (byte) (text.length() >> 8);
        data[used++] = grbit;
        if (crun > 0) {
            data[used++] = (byte) crun;
            data[used++] = (byte) (crun >> 8);
        }
        for (int i = 0; i < text.length(); i++) {
            // Checks before each character so that its two bytes always land in the same record.
            if (used + 2 > MAX_DATA) {
                flushRecord();
                // the continued characters start with their option byte
                data[used++] = 0x01;
            }
            char c = text.charAt(i);
            data[used++] = (byte) c;
            data[used++] = (byte) (c >> 8);
        }
    }

    /**
     * Writes the last record.
     */
    void close() throws IOException {
        flushRecord();
        out.flush();
    }

    private void ensure(int size) throws IOException {
        if (used + size > MAX_DATA)
            flushRecord();
    }

    private void flushRecord() throws IOException {
        out.write(opcode & 0xff);
        out.write((opcode >> 8) & 0xff);
        out.write(used & 0xff);
        out.write((used >> 8) & 0xff);
        out.write(data, 0, used);
        // Counts the 4 header bytes too, which getTotalSize relies on.
        written += used + 4;
        used = 0;
        opcode = CONTINUE;
    }
}
