/*
 * Width and height of a laid out cell, as the RTF writer reads them.
 */
package jet.export.rtf.reLayout;

/**
 * The size of a laid out table cell.
 */
public interface ObjectRect
{
	public int getWidth();

	public int getHeight();
}
