/*
 * Image field whose getContents renders its text and may throw IOException.
 */
package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.ImageField;

public interface ImageFieldWriter extends ImageField{
	public abstract String getContents() throws IOException;
}
