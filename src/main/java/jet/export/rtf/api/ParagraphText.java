/*
 * Interface for one run of text, with its colours, font, border and shading, handed to
 * Paragraph.addText.
 */
package jet.export.rtf.api;

import java.awt.Color;

public interface ParagraphText extends BaseObj
{
	public void setBackColor(Color backColor);

	public void setForeColor(Color foreColor);

	public void setValue(String value);

	public void setFont(FontInfo fontInfo);

	public void setBoder(BorderInfo border);

	public void setShading(ShadeInfo shaderInfo);

	public boolean canBeReuse();
}
