/*
 * Keeps the raw bytes of long character cells either in a random-access temp file or in memory,
 * switched by setCacheToFile. In file mode each slot of the inherited long array is the offset of
 * a record holding a four-byte length and the bytes; memory mode keeps each row's array in error.
 * The TempFile helper is built together with the object, and createTempFile or setBufFile must
 * provide the open file before any file-mode access.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.Env;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * Column with buffers
 */
public class DbLongVarCharColumnBuffer extends DbLongColumnBuffer implements DbLongVariable {
    private static JRLogger SEDU = JRLogger.getLogger(DbLongVarCharColumnBuffer.class.getName());
    private RAFile clearMem;
    private File createTempFile;
    private boolean delete = true;
    private byte[][] error;
    TempFile tempFile = new TempFile(Env.getTemporaryPath(), "lonvarchar");

    public DbLongVarCharColumnBuffer(DbColDesc desc, int size) {
	super(desc, size);
    }

    @Override
    public RAFile createTempFile() throws IOException {
	createTempFile = tempFile.createTempFile();
	clearMem = new RAFile(createTempFile, "rw");
	return clearMem;
    }

    @Override
    public File getFile() {
	return createTempFile;
    }

    @Override
    public void setBufFile(RAFile clearMem) {
	this.clearMem = clearMem;
    }

    @Override
    public void setCacheToFile(boolean delete) {
	this.delete = delete;
	// Allocates one slot per row; until this runs, memory mode and setByteRow have no array to
	// use.
	error = new byte[buffer.length][];
    }

    public void updateCell(int rowNum, DbValue val) {
        try {
            byte[] bytes = ((DbChar) val).getRaw();
            if (delete) {
                if (!isReady(rowNum)) {
                    // The first write for a row appends at the end of the file and records that
                    // offset.
                    buffer[rowNum] = clearMem.length();
                } else {
                    clearMem.seek(buffer[rowNum]);
                    int size = 0;
                    try {
                        clearMem.readInt();
                    } catch (Exception ex) {
                        SEDU.error("", ex);
                    }

                    if (size < bytes.length) {
                        buffer[rowNum] = clearMem.length();
                    }
                }
                clearMem.seek(buffer[rowNum]);
                clearMem.writeInt(bytes.length);
                clearMem.write(bytes);
            } else {
                error[rowNum] = bytes;
            }
        } catch (IOException e) {
            SEDU.error("", e);
        }
    }

    public void refreshFromCell(int rowNum, DbValue val) {
	try {
	    byte[] bytes;
	    if (delete) {
		clearMem.seek(buffer[rowNum]);
		// Reads the length prefix that updateCell wrote, then fills a buffer of that size from the
		// stored offset.
		int size = clearMem.readInt();
		bytes = new byte[size];
		clearMem.read(bytes);
	    } else {
		bytes = error[rowNum];
	    }
	    ((DbChar) val).setRaw(bytes);
	} catch (IOException e) {
	    SEDU.error("", e);
	}
    }

    public void setByteRow(byte[] row, int rowNum) {
	// Row numbers wrap modulo the block size, so with 64 slots row 130 goes to slot 2.
	int idx = rowNum % buffer.length;
	error[idx] = row;
    }

    @Override
    protected void finalize() {
	// Removes only a file that this object created through createTempFile.
	if (createTempFile != null) createTempFile.delete();
    }

    public void clearMem() {
	super.clearMem();
	error = null;
    }
}
