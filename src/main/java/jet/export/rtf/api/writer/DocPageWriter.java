/*
 * Page that streams its finished contents into a buffered output stream.
 */
package jet.export.rtf.api.writer;

import java.io.BufferedOutputStream;
import java.io.IOException;

import jet.export.rtf.api.DocPage;

public interface DocPageWriter extends DocPage{
	public void output(BufferedOutputStream writer) throws IOException;
}
