/*
 * Gives the family and style of a font, and lets the bold and italic flags be changed after
 * creation.
 */
package jet.export.excel;

/**
 * The font family and style an Excel cell font is made from.
 */
public interface ExcelFontInfo
{
	public String getFontFamily();

	public boolean isBold();

	public void setIsBold(boolean bold);

	public boolean isItalic();

	public void setIsItalic(boolean italic);
}
