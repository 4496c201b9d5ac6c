/*
 * Lets a column spill variable-length cell bytes to a random-access temp file or keep them in
 * memory, and lets it set whole rows.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.util.RAFile;

public interface DbLongVariable {
    RAFile createTempFile() throws IOException;
    File getFile();
    void setBufFile(RAFile raClearMem);
    void setCacheToFile(boolean b);

    void setByteRow(byte[] row, int rowNum);


}
