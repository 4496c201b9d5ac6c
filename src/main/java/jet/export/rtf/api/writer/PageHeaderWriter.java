/*
 * Page header that exposes its position and rendered contents for page output.
 */
package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.PageHeader;

public interface PageHeaderWriter extends PageHeader{
	public int getPosition();
	public String getContents() throws IOException;
}
