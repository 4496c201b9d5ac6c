/*
 * Reads little-endian values from a buffer of hex digit pairs, one byte per pair, and checks
 * skipping and reading at the end.
 */
package jet.textobj;

import static org.junit.Assert.assertEquals;

import java.io.EOFException;

import jet.util.CharBuf;

import org.junit.Test;

public class ByteFromCharBufStreamTest {

    @Test
    public void readsHexPairsLowByteFirst() throws Exception {
        // a metafile record header: size 0x00000005 words, function 0x0f43
        ByteFromCharBufStream in = new ByteFromCharBufStream(new CharBuf("05000000430fff"));
        // 05 00 00 00 read low byte first is 5; then 43 0f gives 0x0f43 and ff gives 255.
        assertEquals(5, in.readInt());
        assertEquals(0x0f43, in.readShort());
        assertEquals(0xff, in.readUnsignedByte());
    }

    @Test
    public void skipStopsAtTheEnd() throws Exception {
        ByteFromCharBufStream in = new ByteFromCharBufStream(new CharBuf("0102"));
        // Four hex digits hold two bytes, so asking to skip 10 skips 2.
        assertEquals(2, in.skipBytes(10));
    }

    @Test(expected = EOFException.class)
    public void readPastTheEndFails() throws Exception {
        // One byte is left, short of the two a short needs.
        new ByteFromCharBufStream(new CharBuf("01")).readShort();
    }
}
