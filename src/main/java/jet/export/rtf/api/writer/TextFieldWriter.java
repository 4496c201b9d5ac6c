/*
 * Text field whose getContents renders its text and may throw IOException.
 */
package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.TextField;

public interface TextFieldWriter extends TextField{
	public String getContents() throws IOException;
}
