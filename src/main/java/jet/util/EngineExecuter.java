/*
 * Declares exports to HTML, PDF or text files by path, each returning a boolean, with extra layout
 * flags for HTML.
 */
package jet.util;

public interface EngineExecuter {

	public boolean exportToHtml(String filepath, boolean hasFrames, boolean openAfterCreate, boolean hasNavBar, boolean imageAsFile, boolean imageAsFileButton, boolean hasScroll, int firstPage);
	public boolean exportToPdf(String filepath);

	public boolean exportToText(String filepath,boolean binarydata,boolean metadata,char seprator);
}
