/*
 * Paragraph that renders with or without its ending and can be marked as inside a table.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.Paragraph;

public interface ParagraphWriter extends Paragraph{
	public String getContents();
	public String getNoEndContents();

	public void setIsInTable(boolean isInTable);
}
