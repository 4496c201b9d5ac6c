/*
 * Page footer that exposes its position and rendered contents for page output.
 */
package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.PageFooter;

public interface PageFooterWriter extends PageFooter{
	public int getPosition();
	public String getContents() throws IOException;
}
