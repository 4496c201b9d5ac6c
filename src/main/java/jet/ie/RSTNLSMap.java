/*
 * Holds font substitutions keyed by a source font name and size, and reads or writes them in a
 * gzip-compressed binary form. loadFromRST checks a fixed header, inflates a length-prefixed
 * payload and fills the private table through readFontEntry. Because the constructor is private,
 * loading is the only way an instance is made. The instance saveToRST turns each table key back
 * into a name and size pair and passes them to the static saveToRST, which asks any INLSMap for
 * the values and writes the layout loadFromRST expects. Text lookups are not stored.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jet.util.nls.INLSMap;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSFontValueImpl;
import jet.util.nls.NLSValue;

public class RSTNLSMap implements INLSMap {
    // keys have the form "fontName@size"
    private Hashtable fontValues = new Hashtable();
    /**
     * Written first by saveToRST and compared first by loadFromRST; any other leading int is
     * rejected as invalid storage.
     */
    private static final int MAGIC = -566226943;
    private static final int VERSION = 2;
    private static final byte END_MARK = -17;
    /**
     * These two markers follow each key size and each font size; readFontEntry reads past them
     * without checking their values, and the end mark is likewise read but not compared.
     */
    private static final byte KEY_END = -32;
    private static final byte SIZE_END = -31;
    private static final String ENCODING = "Unicode";

    /**
     * Instances come only from loadFromRST.
     */
    private RSTNLSMap() {
    }

    @Override
    public NLSValue getTextValue(int category, String key) {
        // No text values are kept, so every text lookup yields null.
        return null;
    }

    @Override
    public NLSFontValue getFontValue(String font, double size) {
        // Builds the same key form the table uses, so a missing name or size pair yields null.
        return (NLSFontValue)this.fontValues.get(font + '@' + size);
    }

    @Override
    public void saveToRST(OutputStream out) throws IOException {
        List fonts = new Vector(this.fontValues.size());
        Iterator iter = this.fontValues.keySet().iterator();

        while(iter.hasNext()) {
            String key = (String)iter.next();
            int index = key.lastIndexOf(64);
            fonts.add(new Object[]{key.substring(0, index), new Double(key.substring(index + 1))});
        }

        try {
            // Each list element is an Object[] of {name, Double size}, the shape writeFontEntries
            // casts each element to.
            saveToRST(this, out, fonts);
        } finally {
            fonts.clear();
            fonts = null;
        }

    }

    /**
     * Reads the layout saveToRST writes: magic, a version of which only 2 is accepted, header
     * fields that are read and discarded, the payload length, a skipped int, the gzip payload, a
     * trailing flag that must be false and an end byte. A wrong magic or negative length throws
     * IOException. Any other version throws UnsupportedOperationException.
     */
    protected static RSTNLSMap loadFromRST(InputStream src) throws IOException {
        DataInputStream in = new DataInputStream(src);
        int magic = in.readInt();
        if (magic != MAGIC) {
            throw new IOException("Invalid NLSMap storage");
        } else {
            int version = in.readInt();
            if (version <= 1) {
                throw new UnsupportedOperationException("The NLSMap was saved in developing version!! please rescreate it.");
            } else if (version > 2) {
                throw new UnsupportedOperationException("The NLSMap was saved in higher version!");
            } else {
                // Skips the int, time zone ID, timestamp and two ints that saveToRST writes; none
                // of them is needed to rebuild the map.
                in.readInt();
                in.readUTF();
                in.readLong();
                in.readInt();
                in.readInt();
                int length = in.readInt();
                in.readInt();
                // The whole compressed payload is taken from the outer stream before inflating,
                // which leaves that stream positioned at the trailing flag read below.
                byte[] data = readBytes(in, length);
                RSTNLSMap map = new RSTNLSMap();
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                GZIPInputStream gin = null;
                DataInputStream din = null;

                try {
                    gin = new GZIPInputStream(bis);
                    din = new DataInputStream(gin);

                    // The payload opens with a count of font entry groups; the writer puts 1 for a
                    // non-empty font list and 0 otherwise.
                    for(int i = din.readInt(); i > 0; --i) {
                        readFontEntry(map, din);
                    }
                } finally {
                    if (din != null) {
                        try {
                            din.close();
                        } catch (Throwable ignored) {
                        } finally {
                            din = null;
                        }
                    }

                    if (gin != null) {
                        try {
                            gin.close();
                        } catch (Throwable ignored) {
                        } finally {
                            gin = null;
                        }
                    }

                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (Throwable ignored) {
                        } finally {
                            bis = null;
                        }
                    }

                }

                // A true flag would announce data this reader does not know, so only false is
                // accepted before the final byte.
                if (in.readBoolean()) {
                    throw new UnsupportedOperationException("The NLSMap was saved in higher version!");
                } else {
                    in.readByte();
                    return map;
                }
            }
        }
    }

    /**
     * Reads one group: a type count that must be 4, two ignored ints, then entries each led by a
     * true flag until a false flag ends the group. Each entry holds a length-prefixed key in the
     * "Unicode" charset, its size, a marker byte, the substitute font name in the same form, its
     * size and another marker. A repeated key replaces the earlier value.
     */
    private static void readFontEntry(RSTNLSMap map, DataInputStream in) throws IOException {
        int maxType = in.readInt();
        if (maxType != 4) {
            throw new UnsupportedOperationException("The NLSMap was saved in higher version!");
        } else {
            in.readInt();
            in.readInt();

            for(boolean b = in.readBoolean(); b; b = in.readBoolean()) {
                int length = in.readInt();
                byte[] key = readBytes(in, length);
                String text = new String(key, "Unicode");
                double size = in.readDouble();
                in.readByte();
                length = in.readInt();
                key = readBytes(in, length);
                String fn = new String(key, "Unicode");
                double fs = in.readDouble();
                map.fontValues.put(text + '@' + size, new NLSFontValueImpl(fn, fs, (Locale)null));
                in.readByte();
            }

        }
    }

    /**
     * Reads exactly length bytes in pieces of at most 8192, so the buffer grows only as data
     * actually arrives instead of allocating a large declared length up front. For length 20000 it
     * reads 8192, 8192 and 3616 bytes; length 0 gives an empty array, and a stream that ends early
     * makes readFully throw EOFException.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid NLSMap storage");
        }
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    /**
     * Writes the header straight to out, then builds the compressed payload in memory because its
     * byte length has to precede it; only fonts for which src returns a non-empty value are
     * written.
     */
    public static void saveToRST(INLSMap src, OutputStream out, Collection fonts) throws IOException {
        DataOutputStream dout = new DataOutputStream(out);
        dout.writeInt(MAGIC);
        dout.writeInt(2);
        // Fields that loadFromRST reads and discards: an int, the local time zone ID, the current
        // time in milliseconds and two zero ints.
        dout.writeInt(1);
        Calendar cal = Calendar.getInstance();
        dout.writeUTF(cal.getTimeZone().getID());
        dout.writeLong(cal.getTime().getTime());
        dout.writeInt(0);
        dout.writeInt(0);
        dout.flush();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
        GZIPOutputStream gout = null;
        DataOutputStream gdout = null;

        try {
            gout = new GZIPOutputStream(bos);
            gdout = new DataOutputStream(gout);
            // A null or empty list writes a zero group count, so loading yields an empty map.
            if (fonts != null && !fonts.isEmpty()) {
                gdout.writeInt(1);
                writeFontEntries(src, gdout, fonts);
            } else {
                gdout.writeInt(0);
            }
        } finally {
            // Closing the data stream finishes the gzip trailer, which has to happen before
            // bos.size() is taken below or the recorded length would miss the final bytes.
            if (gdout != null) {
                try {
                    gdout.close();
                } catch (Throwable ignored) {
                } finally {
                    gdout = null;
                }
            }

            if (gout != null) {
                try {
                    gout.close();
                } catch (Throwable ignored) {
                } finally {
                    gout = null;
                }
            }

        }

        // Length, an int the loader skips, the payload, then the false continuation flag and the
        // end byte, in the order loadFromRST reads them.
        dout.writeInt(bos.size());
        dout.writeInt(0);
        bos.writeTo(dout);
        dout.flush();
        bos = null;
        dout.writeBoolean(false);
        dout.writeByte(END_MARK);
        dout.flush();
    }

    /**
     * Writes one group in the form readFontEntry reads: type count 4, two zero ints, entries each
     * led by true, and a closing false.
     */
    private static void writeFontEntries(INLSMap src, DataOutputStream dout, Collection fonts) throws IOException {
        dout.writeInt(4);
        dout.writeInt(0);
        dout.writeInt(0);
        int count = 0;
        Iterator iter = fonts.iterator();

        while(iter.hasNext()) {
            Object[] o = (Object[])iter.next();
            String s = (String)o[0];
            double size = (Double)o[1];
            NLSFontValue fv = src.getFontValue(s, size);
            // Null or empty values write nothing, so those fonts are absent after loading.
            if (fv != null && !fv.isEmptyValue()) {
                String fn = fv.getFontName();
                double fs = fv.getFontSize();
                dout.writeBoolean(true);
                byte[] key = s.getBytes("Unicode");
                dout.writeInt(key.length);
                dout.write(key);
                dout.writeDouble(size);
                dout.writeByte(KEY_END);
                key = fn.getBytes("Unicode");
                dout.writeInt(key.length);
                dout.write(key);
                dout.writeDouble(fs);
                dout.writeByte(SIZE_END);
                // count advances for skipped items too, so a flush happens only when a written
                // entry sits at list position 0, 10, 20 and so on.
                if (count % 10 == 0) {
                    dout.flush();
                }
            }

            ++count;
        }

        dout.writeBoolean(false);
    }
}
