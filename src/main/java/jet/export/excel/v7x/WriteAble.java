/*
 * Lets an object be written to and read back from buffered streams, and carries the reuse flag
 * that RowColInfoCache pools by.
 */
package jet.export.excel.v7x;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

interface WriteAble {
	public void writeToFile(BufferedOutputStream out) throws IOException;

	public boolean canReuse();

	public void setCanReuse(boolean b);

	public void read(BufferedInputStream in) throws IOException;
}
