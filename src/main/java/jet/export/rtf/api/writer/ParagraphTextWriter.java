/*
 * Run of paragraph text that renders its contents as a string.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.ParagraphText;

public interface ParagraphTextWriter extends ParagraphText{
	public String getContents();
}
