/*
 * Interface for building one paragraph: alignment, indents, spacing and line spacing, with content
 * added as text runs, images and hyperlinks.
 */
package jet.export.rtf.api;

import java.io.IOException;

/**
 * RTF paragraph
 */
public interface Paragraph extends BaseObj
{
	/**
	 * AL_LEFT to AL_DISTRIBUTE use the same codes 0 to 4 as the HOR_AL_ constants in TextField.
	 */
	byte AL_LEFT = 0;
	byte AL_RIGHT = 1;
	byte AL_CENTER = 2;
	byte AL_JUSTIFY = 3;
	byte AL_DISTRIBUTE = 4;

	public void setAlignment(byte alignment);

	public void addText(ParagraphText pt);

	public void addImage(ImageInfo imageInfo)throws IOException;

	public void setFirstLineIndentation(int firstIndent);

	public void setLeftIndentation(int leftIndent);

	public void setRightIndentation(int rightIndent);

	public void setBeforeSpace(int spaceBefore);

	public void setAfterSpace(int spaceAfter);


	public void addHyperLink(HyperLinkInfo hyperLink);

	/**
	 *设置段落行间距
	 *@param lineSpace
	 */

	public void setLineSpace(int lineSpace);

	public boolean canBeReuse();
}
