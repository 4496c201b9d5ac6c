/*
 * Declares what an export cache adds to ExportingInfo: temporary directory and files, notice of
 * file updates and deletions, and two paragraph and header/footer queries.
 */
package jet.export.util;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.IOException;

import jet.datastream.DSParagraph;

public interface Cache extends ExportingInfo
{
	File getTemporaryPath() throws OutOfSpaceException, IOException;
	File getNextTemporaryFile() throws OutOfSpaceException, IOException;
	void fileUpdated(File f) throws OutOfSpaceException, IOException;
	void delete(File f);	
	boolean hasContainer(DSParagraph s);
	boolean isOneHeaderFooter();
}
