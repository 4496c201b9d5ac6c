/*
 * Stores one array value per row of a page in one of two modes. In file mode it appends a
 * serialized record to a random-access file and keeps the record's byte offset in the row's slot
 * of the inherited buffer. In memory mode it holds the array object itself in memCache. Both
 * updateCell and refreshFromCell read cacheToFile, so it must be set before any row is written and
 * left unchanged until those rows are read back. In file mode, createTempFile or setBufFile must
 * run first to supply raFile. Each file record is an int element count followed by the elements,
 * encoded according to the column's SQL type, and refreshFromCell decodes exactly what updateCell
 * encoded.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;

import jet.Env;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * Buffer that holds array column data, either in a temp file or in memory.
 */
public class DbArrayColumnBuffer extends DbLongColumnBuffer implements DbLongVariable {

    /**
     * Shared by every instance and used only to log the IOExceptions that updateCell and
     * refreshFromCell swallow.
     */
    private static JRLogger logger = JRLogger.getLogger(DbArrayColumnBuffer.class.getName());

    /**
     * All reads and writes in file mode go through this; it is null until createTempFile or
     * setBufFile supplies it.
     */
    private RAFile raFile;
    /**
     * Set only by createTempFile; getFile returns it and finalize deletes it.
     */
    private File cacheFile;
    /**
     * True by default, so a buffer writes to raFile unless setCacheToFile(false) is called before
     * its first updateCell.
     */
    private boolean cacheToFile = true;
    /**
     * Allocated on the first memory-mode updateCell, sized to the inherited buffer's length so its
     * indices match the row slots.
     */
    private Object[] memCache;
    /**
     * Created with the buffer under the configured temporary path with prefix "array";
     * createTempFile asks it for each new file.
     */
    TempFile tempFile = new TempFile(Env.getTemporaryPath(), "array");

    public DbArrayColumnBuffer(DbColDesc coldesc, int pageSize) {
        super(coldesc, pageSize);
    }

    /**
     * Each call opens a fresh file in read-write mode and replaces both raFile and cacheFile, so
     * offsets recorded for rows in an earlier file now point into the new one.
     */
    public RAFile createTempFile() throws IOException {
        cacheFile = tempFile.createTempFile();
        raFile = new RAFile(cacheFile, "rw");
        return raFile;
    }

    public File getFile() {
        return cacheFile;
    }

    /**
     * Swaps in a caller-supplied file without touching cacheFile, so getFile and finalize still
     * refer to the file made by createTempFile, or to null.
     */
    public void setBufFile(RAFile raf) {
        raFile = raf;
    }

    public void setCacheToFile(boolean cacheToFile) {
        this.cacheToFile = cacheToFile;
    }

    /**
     * In file mode each call appends at the current end of the file, so writing the same row twice
     * leaves the old record in place and the slot points only at the new one. An IOException is
     * logged and swallowed, and the slot keeps the offset recorded before the failure. A null
     * raFile is not an IOException and propagates to the caller.
     */
    public void updateCell(int row, DbValue value) {
        try {
            if (cacheToFile) {
                // The offset is the file length before writing; for example, with a 120-byte file
                // this row's record starts at byte 120 and the file grows past it.
                buffer[row] = raFile.length();
                raFile.seek(buffer[row]);
                switch (value.desc.sqlType) {
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.CHAR: {
                        // Null elements are written as empty strings, so they read back as ""
                        // rather than null.
                        String[] d = (String[]) ((DbArray) value).getValue();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            if (d[i] == null) {
                                raFile.writeUTF("");
                            } else {
                                raFile.writeUTF(d[i]);
                            }
                        }
                        break;
                    }
                    case Types.BIT: {
                        boolean[] d = (boolean[]) ((DbArray) value).getValue();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            raFile.writeBoolean(d[i]);
                        }
                        break;
                    }
                    case Types.NUMERIC:
                    case Types.DECIMAL: {
                        BigDecimal[] d = (BigDecimal[]) ((DbArray) value).getValue();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            // An empty string stands for a null element, and refreshFromCell turns
                            // it back into null.
                            raFile.writeUTF(d[i] == null ? "" : d[i].toString());
                        }
                        break;
                    }
                    case Types.REAL: {
                        float[] d = (float[]) ((DbArray) value).getValue();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            raFile.writeFloat(d[i]);
                        }
                        break;
                    }
                    case Types.DOUBLE:
                    case Types.FLOAT: {
                        double[] d = (double[]) ((DbArray) value).getValue();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            raFile.writeDouble(d[i]);
                        }
                        break;
                    }
                    case Types.TINYINT: {
                        byte[] d = (byte[]) ((DbArray) value).getValue();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            raFile.writeByte(d[i]);
                        }
                        break;
                    }
                    // DATE and TIME share the BIGINT layout, so their arrays must already hold
                    // long values.
                    case Types.BIGINT:
                    case Types.DATE:
                    case Types.TIME: {
                        long[] d = (long[]) ((DbArray) value).getValue();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            raFile.writeLong(d[i]);
                        }
                        break;
                    }
                    case Types.INTEGER: {
                        int[] d = (int[]) ((DbArray) value).getValue();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            raFile.writeInt(d[i]);
                        }
                        break;
                    }
                    // Each element is written as a long followed by its int nanos, interleaved
                    // rather than as two blocks. getNanos must return at least as many entries as
                    // the value array.
                    case Types.TIMESTAMP: {
                        long[] d = (long[]) ((DbArray) value).getValue();
                        int[] n = ((DbArray) value).getNanos();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            raFile.writeLong(d[i]);
                            raFile.writeInt(n[i]);
                        }
                        break;
                    }
                    case Types.SMALLINT: {
                        short[] d = (short[]) ((DbArray) value).getValue();
                        raFile.writeInt(d.length);
                        for (int i = 0; i < d.length; i++) {
                            raFile.writeShort(d[i]);
                        }
                        break;
                    }
                }
            } else {
                if (memCache == null) {
                    memCache = new Object[buffer.length];
                }
                // The element count is not stored here; refreshFromCell recomputes it from the
                // array with lengthOf.
                memCache[row] = ((DbArray) value).getValue();
            }
        } catch (IOException e) {
            logger.error("", e);
        }
    }

    /**
     * Reads back what updateCell stored for the row and hands it to setValue along with its
     * element count. On an IOException the error is logged and setValue is skipped, so value keeps
     * its previous contents.
     */
    public void refreshFromCell(int row, DbValue value) {
        Object array = null;
        Object na = null;
        int length = 0;

        try {
            if (cacheToFile) {
                raFile.seek(buffer[row]);
                // The leading count sizes the typed array. A type outside the switch leaves array
                // null but still passes this count to setValue.
                length = raFile.readInt();
                switch (value.desc.sqlType) {
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.CHAR: {
                        array = new String[length];
                        for (int i = 0; i < length; i++) {
                            ((String[]) array)[i] = raFile.readUTF();
                        }
                        break;
                    }
                    case Types.BIT: {
                        array = new boolean[length];
                        for (int i = 0; i < length; i++) {
                            ((boolean[]) array)[i] = raFile.readBoolean();
                        }
                        break;
                    }
                    case Types.NUMERIC:
                    case Types.DECIMAL: {
                        array = new BigDecimal[length];
                        for (int i = 0; i < length; i++) {
                            // An empty string is read as a null element, matching how updateCell
                            // wrote nulls.
                            String s = raFile.readUTF();
                            ((BigDecimal[]) array)[i] = s.length() == 0 ? null : new BigDecimal(s);
                        }
                        break;
                    }
                    case Types.REAL: {
                        array = new float[length];
                        for (int i = 0; i < length; i++) {
                            ((float[]) array)[i] = raFile.readFloat();
                        }
                        break;
                    }
                    case Types.DOUBLE:
                    case Types.FLOAT: {
                        array = new double[length];
                        for (int i = 0; i < length; i++) {
                            ((double[]) array)[i] = raFile.readDouble();
                        }
                        break;
                    }
                    case Types.TINYINT: {
                        array = new byte[length];
                        for (int i = 0; i < length; i++) {
                            ((byte[]) array)[i] = raFile.readByte();
                        }
                        break;
                    }
                    case Types.BIGINT:
                    case Types.DATE:
                    case Types.TIME: {
                        array = new long[length];
                        for (int i = 0; i < length; i++) {
                            ((long[]) array)[i] = raFile.readLong();
                        }
                        break;
                    }
                    case Types.INTEGER: {
                        array = new int[length];
                        for (int i = 0; i < length; i++) {
                            ((int[]) array)[i] = raFile.readInt();
                        }
                        break;
                    }
                    case Types.TIMESTAMP: {
                        array = new long[length];
                        // Nanos go into a parallel array and are passed to setNanos before
                        // setValue, mirroring the interleaved write.
                        na = new int[length];
                        for (int i = 0; i < length; i++) {
                            ((long[]) array)[i] = raFile.readLong();
                            ((int[]) na)[i] = raFile.readInt();
                        }
                        ((DbArray) value).setNanos((int[]) na);
                        break;
                    }
                    case Types.SMALLINT: {
                        array = new short[length];
                        for (int i = 0; i < length; i++) {
                            ((short[]) array)[i] = raFile.readShort();
                        }
                        break;
                    }
                }
            } else {
                // memCache exists here only if at least one memory-mode updateCell ran earlier;
                // otherwise this throws NullPointerException.
                array = memCache[row];
                length = lengthOf(array);
            }

            ((DbArray) value).setValue(array, length);
        } catch (IOException e) {
            logger.error("", e);
        }
    }

    /**
     * Checks which of the nine array kinds updateCell can store this is and returns its length. A
     * null or any other object gives 0.
     */
    private int lengthOf(Object array) {
        int length = 0;
        if (array instanceof boolean[]) {
            length = ((boolean[]) array).length;
        } else if (array instanceof byte[]) {
            length = ((byte[]) array).length;
        } else if (array instanceof short[]) {
            length = ((short[]) array).length;
        } else if (array instanceof int[]) {
            length = ((int[]) array).length;
        } else if (array instanceof long[]) {
            length = ((long[]) array).length;
        } else if (array instanceof float[]) {
            length = ((float[]) array).length;
        } else if (array instanceof double[]) {
            length = ((double[]) array).length;
        } else if (array instanceof BigDecimal[]) {
            length = ((BigDecimal[]) array).length;
        } else if (array instanceof String[]) {
            length = ((String[]) array).length;
        }
        return length;
    }

    /**
     * index is reduced modulo the page size to a slot; for example, with 100 slots, index 250
     * lands in slot 50. memCache must already have been allocated by a memory-mode updateCell. In
     * memory mode, refreshFromCell later reads the byte array back and lengthOf reports its byte
     * count.
     */
    public void setByteRow(byte[] row, int index) {
        index = index % buffer.length;
        memCache[index] = row;
    }

    /**
     * Removes the temp file once the buffer is garbage collected. Nothing is deleted when
     * setBufFile alone supplied the file.
     */
    protected void finalize() {
        if (cacheFile != null) {
            cacheFile.delete();
        }
    }

    /**
     * Drops the memory-mode arrays after the superclass clears its state; a later memory-mode
     * updateCell allocates memCache again.
     */
    public void clearMem() {
        super.clearMem();
        memCache = null;
    }
}
