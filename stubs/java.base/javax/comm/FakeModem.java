/*
 * Device stand-in behind the javax.comm stand-in (see CommPortIdentifier and README, "stubs/"):
 * the serial port named by the system property javax.comm.fakemodem is this fax modem, with a
 * fax machine answering on the line. It answers the AT dialogue of fax class 1 (HDLC frames
 * CSI/DIS, then CFR or FTT after the training check, MCF or RTN after each page), class 2 (+FCON,
 * +FDIS, +FDCS, +FCFR, +FPTS, +FHNG) and class 2.0 (+FCO, +FIS, +FCS, +FPS, +FHS), takes the
 * T.4 page data the program sends (DLE escaped) and writes each page it receives as it came
 * (CCITT Group 3 one-dimensional) into a TIFF file of its own, fax<call>-<page>.tif, in the folder
 * the port was opened with. Each command is answered as it is written; a read with no answer
 * waiting returns -1, as a read does at the end of its receive timeout.
 */
package javax.comm;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

class FakeModem extends SerialPort {

    private static final int DLE = 0x10, ETX = 0x03, XON = 0x11;
    private static final int COMMAND = 0, FRAME = 1, DATA = 2;
    private static int calls;

    private final String name;
    private final File folder;
    private final LinkedList replies = new LinkedList();
    /** class 1 frames the fax machine sends next, each read by the program after +FRH=3 */
    private final LinkedList frames = new LinkedList();
    private final StringBuffer line = new StringBuffer();
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final ByteArrayOutputStream page = new ByteArrayOutputStream();
    private int mode = COMMAND;
    /** class 1: the next data is the training check that follows DCS */
    private boolean training;
    private boolean dle;
    private String faxClass = "0";
    /** the session of class 2 and 2.0: resolution, bit rate, then the other +FDCC values */
    private String session = "1,5,0,2,0,0,0,0";
    private boolean fine = true;
    private int width = 1728;
    private boolean lsbFirst = true;
    private int call, pages;

    FakeModem(String name, File folder) {
        this.name = name;
        this.folder = folder;
    }

    public InputStream getInputStream() {
        return new InputStream() {
            public int read() {
                return replies.isEmpty() ? -1 : ((Integer) replies.removeFirst()).intValue();
            }

            public int available() {
                return replies.size();
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            public void write(int b) throws IOException {
                take(b & 0xff);
            }
        };
    }

    /** Each command is answered as it is written, so no read waits. */
    public void enableReceiveTimeout(int rcvTimeout) {
    }

    /**
     * The arguments are ignored here, where javax.comm's SerialPort sets the line's speed, data
     * bits, stop bits and parity and can throw UnsupportedCommOperationException.
     */
    public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity) {
    }

    /**
     * The mode is ignored here, where javax.comm's SerialPort sets hardware or software flow
     * control on the line.
     */
    public void setFlowControlMode(int flowcontrol) {
    }

    /**
     * Only frees the name so CommPortIdentifier.open can give the port out again; streams already
     * handed out keep working.
     */
    public void close() {
        CommPortIdentifier.closed(name);
    }

    private void take(int b) throws IOException {
        if (mode == COMMAND) {
            if (b == '\r') {
                command(line.toString().trim().toUpperCase());
                line.setLength(0);
            } else if (b != '\n')
                line.append((char) b);
        } else if (dle) {
            dle = false;
            if (b == DLE)
                data.write(b);
            else if (b == ETX || b == ',' || b == '.')
                received(b);
        } else if (b == DLE)
            dle = true;
        else
            data.write(b);
    }

    private void command(String c) throws IOException {
        if (c.length() == 0)
            return;
        if (!c.startsWith("AT")) {
            reply("ERROR");
            return;
        }
        c = c.substring(2);
        if (c.startsWith("+FCLASS=")) {
            faxClass = c.substring(8);
            reply("OK");
        } else if (c.startsWith("D"))
            dial(c.substring(c.startsWith("DT") || c.startsWith("DP") ? 2 : 1));
        else if (c.startsWith("+FRH=3"))
            nextFrame();
        else if (c.startsWith("+FTH=3"))
            connect(FRAME);
        else if (c.startsWith("+FTM="))
            connect(DATA);
        else if (c.startsWith("+FDCC=") || c.startsWith("+FCC=")) {
            String[] ours = c.substring(c.indexOf('=') + 1).split(",");
            session = Math.min(Integer.parseInt(ours[0]), 1) + "," + Math.min(Integer.parseInt(ours[1]), 5) + ",0,2,0,0,0,0";
            reply("OK");
        } else if (c.startsWith("+FBOR=") || c.startsWith("+FBO=")) {
            lsbFirst = c.endsWith("=0");
            reply("OK");
        } else if (c.startsWith("+FDT")) {
            fine = session.startsWith("1");
            reply(class20() ? "+FCS:" + session : "+FDCS:" + session);
            if (!class20())
                reply("+FCFR");
            reply("CONNECT");
            if (!class20())
                replies.add(Integer.valueOf(XON));
            mode = DATA;
        } else if (c.startsWith("+FET="))
            pageDone(c.endsWith("=2"));
        else
            reply("OK"); // Z, H, E, &F, +FLID, +FTS ...
    }

    private boolean class20() {
        return faxClass.equals("2.0");
    }

    /** The fax machine on the number answers: its identification and capabilities. */
    private void dial(String number) {
        call = ++calls;
        pages = 0;
        String csi = (number + "                    ").substring(0, 20);
        if (faxClass.equals("1")) {
            byte[] f = new byte[23];
            f[2] = 0x40; // CSI, the station id in reverse order
            for (int i = 0; i < 20; i++)
                f[3 + i] = (byte) csi.charAt(19 - i);
            frames.add(frame(f, false));
            frames.add(frame(new byte[] { 0, 0, (byte) 0x80, 0, 0x76, 0x1e }, true)); // DIS: T.4, V.17, fine, 1728
            nextFrame();
        } else {
            reply(class20() ? "+FCO" : "+FCON");
            reply((class20() ? "+FCI:\"" : "+FCSI:\"") + csi.trim() + "\"");
            reply((class20() ? "+FIS:" : "+FDIS:") + "1,5,0,2,0,0,0,0");
            reply("OK");
        }
    }

    /** A frame as a class 1 modem hands it on: address, control, FCF, info, FCS (CRC-16 of HDLC). */
    private static byte[] frame(byte[] f, boolean last) {
        f[0] = (byte) 0xff;
        f[1] = (byte) (last ? 0x13 : 0x03);
        int crc = 0xffff;
        for (int i = 0; i < f.length; i++)
            for (int k = 0, b = f[i]; k < 8; k++, b >>= 1)
                crc = ((crc ^ b) & 1) != 0 ? (crc >> 1) ^ 0x8408 : crc >> 1;
        byte[] out = new byte[f.length + 2];
        System.arraycopy(f, 0, out, 0, f.length);
        out[f.length] = (byte) ~crc;
        out[f.length + 1] = (byte) (~crc >> 8);
        return out;
    }

    private void nextFrame() {
        if (frames.isEmpty()) {
            reply("NO CARRIER");
            return;
        }
        reply("CONNECT");
        byte[] f = (byte[]) frames.removeFirst();
        for (int i = 0; i < f.length; i++) {
            if (f[i] == DLE)
                replies.add(Integer.valueOf(DLE));
            replies.add(Integer.valueOf(f[i] & 0xff));
        }
        replies.add(Integer.valueOf(DLE));
        replies.add(Integer.valueOf(ETX));
        reply("OK");
    }

    private void connect(int next) {
        mode = next;
        data.reset();
        reply("CONNECT");
    }

    /** The end of the data after CONNECT: a class 1 frame, the training check or page data. */
    private void received(int end) throws IOException {
        byte[] d = data.toByteArray();
        data.reset();
        if (mode == FRAME) {
            int fcf = d.length > 2 ? d[2] & 0xfe : 0;
            if (fcf == 0x82) { // DCS: the next data is the training check
                fine = (d[4] & 2) != 0;
                width = (d[5] & 0xc0) == 0x40 ? 2432 : (d[5] & 0xc0) == 0x80 ? 2048 : 1728;
                training = true;
            } else if (fcf == 0x4e || fcf == 0x2e || fcf == 0x8e) // MPS, EOP, EOM
                frames.add(frame(new byte[] { 0, 0, (byte) (savePage() ? 0x8c : 0x4c) }, true));
            if (d.length > 1 && d[1] == 0x13) {
                mode = COMMAND;
                reply("OK");
            } else
                reply("CONNECT");
            return;
        }
        mode = COMMAND;
        if (training) {
            boolean zeros = d.length > 0;
            for (int i = 0; i < d.length; i++)
                zeros &= d[i] == 0;
            frames.add(frame(new byte[] { 0, 0, (byte) (zeros ? 0x84 : 0x44) }, true)); // CFR or FTT
            training = !zeros;
        } else
            page.write(d);
        if (end == ETX)
            reply("OK");
        else
            pageDone(end == '.');
    }

    /** Class 2 and 2.0: the page is over; the fax machine reports it and hangs up after the last. */
    private void pageDone(boolean last) throws IOException {
        reply((class20() ? "+FPS:" : "+FPTS:") + (savePage() ? "1" : "2"));
        if (last)
            reply(class20() ? "+FHS:00" : "+FHNG:0");
        reply("OK");
    }

    /**
     * Writes the page received as a TIFF file; false when it holds no line. Its lines are counted
     * by their EOL codes (at least eleven 0 bits, then a 1), less the six of the closing RTC.
     */
    private boolean savePage() throws IOException {
        byte[] t4 = page.toByteArray();
        page.reset();
        int eols = 0, zeros = 0;
        for (int i = 0; i < t4.length * 8; i++) {
            int bit = (t4[i >> 3] >> (lsbFirst ? i & 7 : 7 - (i & 7))) & 1;
            if (bit == 1 && zeros >= 11)
                eols++;
            zeros = bit == 0 ? zeros + 1 : 0;
        }
        int lines = eols - 6;
        if (lines <= 0)
            return false;
        pages++;
        DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(folder, "fax" + call + "-" + pages + ".tif")));
        try {
            o.writeBytes("MM");
            o.writeShort(42);
            o.writeInt(8);
            o.writeShort(14);
            entry(o, 256, 4, width);
            entry(o, 257, 4, lines);
            entry(o, 258, 3, 1); // bits per sample
            entry(o, 259, 3, 3); // compression: CCITT Group 3
            entry(o, 262, 3, 0); // white is zero
            entry(o, 266, 3, lsbFirst ? 2 : 1); // fill order
            entry(o, 273, 4, 8 + 2 + 14 * 12 + 4 + 16); // strip offset: after the IFD and the resolutions
            entry(o, 277, 3, 1);
            entry(o, 278, 4, lines);
            entry(o, 279, 4, t4.length);
            entry(o, 282, 5, 8 + 2 + 14 * 12 + 4);
            entry(o, 283, 5, 8 + 2 + 14 * 12 + 4 + 8);
            entry(o, 292, 4, 0); // T4Options: one-dimensional
            entry(o, 296, 3, 2); // inch
            o.writeInt(0);
            o.writeInt(204);
            o.writeInt(1);
            o.writeInt(fine ? 196 : 98);
            o.writeInt(1);
            o.write(t4);
        } finally {
            o.close();
        }
        return true;
    }

    private static void entry(DataOutputStream o, int tag, int type, int value) throws IOException {
        o.writeShort(tag);
        o.writeShort(type);
        o.writeInt(1);
        if (type == 3) {
            o.writeShort(value);
            o.writeShort(0);
        } else
            o.writeInt(value);
    }

    private void reply(String text) {
        String s = "\r\n" + text + "\r\n";
        for (int i = 0; i < s.length(); i++)
            replies.add(Integer.valueOf(s.charAt(i)));
    }
}
