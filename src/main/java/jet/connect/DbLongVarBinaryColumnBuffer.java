/*
 * Stores variable-length byte cells either in a random-access temp file or in an in-memory array,
 * chosen through setCacheToFile. In file mode the inherited long array holds, for each row, the
 * offset of a length-prefixed record that refreshFromCell reads back; in memory mode the rows sit
 * in the error array. createTempFile or setBufFile must supply the file before any file-mode cell
 * access, and finalize deletes a file this object created.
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
public class DbLongVarBinaryColumnBuffer extends DbLongColumnBuffer implements DbLongVariable {
    private static JRLogger SEDU = JRLogger.getLogger(DbLongVarBinaryColumnBuffer.class.getName());
    private RAFile clearMem;
    private File createTempFile;
    private boolean delete = true;
    private byte[][] error;
    TempFile tempFile;

    public DbLongVarBinaryColumnBuffer(DbColDesc desc, int size) {
	super(desc, size);
    }

    @Override
    public RAFile createTempFile() throws IOException {
	tempFile = new TempFile(Env.getTemporaryPath(), "lonvarbin");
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
	// The in-memory array exists only after this call, so memory mode and setByteRow depend on it
	// running first.
	error = new byte[buffer.length][];
    }

    public void updateCell(int rowNum, DbValue val) {
        try {
            byte[] bytes = ((DbBinary) val).get();
            if (delete) {
                if (!isReady(rowNum)) {
                    // A row that is not yet filled gets its record appended at the current end of
                    // the file, and that offset is kept in its slot.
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
                // Each record is a four-byte length followed by the bytes, the same layout
                // refreshFromCell reads.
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
		int size = clearMem.readInt();
		bytes = new byte[size];
		clearMem.read(bytes);
	    } else {
		bytes = error[rowNum];
	    }
	    ((DbBinary) val).set(bytes);
	} catch (IOException e) {
            SEDU.error("", e);
	}

    }

    @Override
    protected void finalize() {
	if (createTempFile != null) createTempFile.delete();
    }

    public void setByteRow(byte[] row, int rowNum) {
	// Rows wrap around the block: with 100 slots, row 250 lands in slot 50.
	int idx = rowNum % buffer.length;
	error[idx] = row;
    }

    public void clearMem() {
	super.clearMem();
	error = null;
    }
}
