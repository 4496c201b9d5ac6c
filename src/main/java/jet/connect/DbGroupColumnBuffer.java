/*
 * Acts as a column that stores nothing: cell and value transfers, file reads and writes, and reset
 * all do nothing, and asking whether a row is null throws an Error.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbGroupColumnBuffer extends DbColumn {

    public DbGroupColumnBuffer(DbColDesc desc) {
	super(desc);
    }

    public void updateCell(int rowNum, DbValue val) {
    }

    public void refreshFromCell(int rowNum, DbValue val) {
    }

    public void updateValue(int rowNum, DbValue val) {
    }

    public void refreshValue(int rowNum, DbValue val) {
    }

    public boolean isNull(int rowNum) {
	throw new Error("This function can not be call");
    }

    public void writeToFile(DataOutput output) throws IOException {
    }

    public void readFromFile(DataInput input) throws IOException {
    }

    public void reset() {
    }
}
