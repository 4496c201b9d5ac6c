/*
 * Table that renders itself as one string and may throw IOException.
 */
package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.Table;

public interface TableWriter extends Table{
	public String getContents() throws IOException;
}
