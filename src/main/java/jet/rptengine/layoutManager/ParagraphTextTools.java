/*
 * Computes positions and sizes for the elements of a paragraph line, where texts, tab symbols and
 * other visible results each report their width and height through their own getters.
 * layoutLineElements shifts already-measured elements to honour the alignment and, when
 * justifying, widens the spaces of the texts. layoutMultiLineElements regroups a whole paragraph
 * into lines by y and runs each line through it again. The height helpers combine each text's
 * baseline and height with the heights of other objects to size a line, and the remaining helpers
 * find break points in text and read a picture's width.
 */
package jet.rptengine.layoutManager;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.connect.DbBinary;
import jet.datastream.DSControlSymbol;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.JRVisiableResult;
import jet.datastream.ParagraphTools;
import jet.util.image.ImageResource;

/**
 * Measures and places the elements of a paragraph line. Texts sit on a common baseline, and other
 * objects (pictures, fields) stand on it, so a line is as high as the tallest part above the
 * baseline plus the deepest text part below it. Heights and widths are in report units.
 */
public class ParagraphTextTools
{
	/**
	 * Paragraph alignments, in the order of the horizontal alignment names (Left, Right, Center,
	 * Justify).
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_JUSTIFY = 3;

	/**
	 * The width an element takes on its line.
	 */
	private static int getElementWidth(Object element)
	{
		// Texts and tabs are measured by their own text and tab widths rather than by getWidth;
		// every other element must be a JRVisiableResult.
		if (element instanceof DSParagraphText)
			return ((DSParagraphText) element).getTextWidth();
		if (element instanceof DSControlSymbol)
			return ((DSControlSymbol) element).getTabWidth();
		return ((JRVisiableResult) element).getWidth();
	}

	/**
	 * Places the elements of a line, whose x is already relative to the line start, at x within
	 * the line width: left, centered, right, or justified by widening the spaces of the texts.
	 *
	 * @return the elements, in order
	 */
	public static Vector layoutLineElements(Vector elements, int x, int width, int alignment)
	{
		Vector line = new Vector();
		int count = elements.size();
		if (count == 0)
			return line;
		// The last element's right edge is taken as the used width, so elements must come in
		// left-to-right order: a width of 200 with the last element at x 150 and 30 wide leaves 20
		// free, so centring shifts the line by 10 and right alignment by 20.
		JRVisiableResult last = (JRVisiableResult) elements.elementAt(count - 1);
		int free = width - (last.getX() + getElementWidth(last));
		if (free < 0)
			free = 0;
		int offset = 0;
		if (alignment == ALIGN_CENTER)
			offset = free / 2;
		else if (alignment == ALIGN_RIGHT)
			offset = free;

		int spaces = 0;
		// Only justify counts the spaces; for the other alignments spaces stays 0 and no text is
		// widened.
		if (alignment == ALIGN_JUSTIFY)
		{
			for (int i = 0; i < count; i++)
			{
				if (elements.elementAt(i) instanceof DSParagraphText)
					spaces += ((DSParagraphText) elements.elementAt(i)).getWhiteSpaceNum();
			}
		}

		int added = 0;
		int left = free;
		for (int i = 0; i < count; i++)
		{
			JRVisiableResult element = (JRVisiableResult) elements.elementAt(i);
			// added carries the space widths already given to earlier texts, so every element
			// after a widened text moves right by that much.
			element.setX(element.getX() + x + offset + added);
			if (spaces > 0 && element instanceof DSParagraphText)
			{
				DSParagraphText text = (DSParagraphText) element;
				int num = text.getWhiteSpaceNum();
				if (num > 0)
				{
					// the free width is shared by all the spaces of the line, the remainder going
					// to the first ones: 10 over 4 spaces gives 3, 3, 2, 2
					int[] widths = new int[num];
					for (int j = 0; j < num; j++)
					{
						// spaces and left are shared across all texts of the line, so this
						// rounding-up division continues from one text to the next instead of
						// restarting for each text.
						int share = (left + spaces - 1) / spaces;
						widths[j] = share;
						left -= share;
						spaces--;
						added += share;
					}
					text.setWhitSpaceWidth(widths);
					text.calculateJustifyWords();
				}
			}
			line.addElement(element);
		}
		return line;
	}

	/**
	 * Places the lines of a laid-out paragraph again in a new width: the elements of each line
	 * (those at one y) start at x and are aligned within the width. A justified paragraph keeps
	 * the spaces it was justified with and starts its lines at x.
	 */
	public static void layoutMultiLineElements(Vector elements, int x, int width, int alignment)
	{
		Vector line = new Vector();
		for (int i = 0; i < elements.size(); i++)
		{
			JRVisiableResult element = (JRVisiableResult) elements.elementAt(i);
			// A line is a run of consecutive elements whose y equals that of its first element;
			// elements of one line that are split by another y are treated as two lines.
			if (!line.isEmpty() && ((JRVisiableResult) line.elementAt(0)).getY() != element.getY())
			{
				layoutLine(line, x, width, alignment);
				line = new Vector();
			}
			line.addElement(element);
		}
		if (!line.isEmpty())
			layoutLine(line, x, width, alignment);
	}

	private static void layoutLine(Vector line, int x, int width, int alignment)
	{
		// The elements are first moved so the leftmost sits at 0, since layoutLineElements expects
		// x relative to the line start: a line running from x 40 to 120 becomes 0 to 80.
		int left = Integer.MAX_VALUE;
		for (int i = 0; i < line.size(); i++)
			left = Math.min(left, ((JRVisiableResult) line.elementAt(i)).getX());
		for (int i = 0; i < line.size(); i++)
		{
			JRVisiableResult element = (JRVisiableResult) line.elementAt(i);
			element.setX(element.getX() - left);
		}
		// Justify is replaced by left alignment, so spaces that are already widened are not
		// widened again and the line is only shifted to x.
		layoutLineElements(line, x, width, alignment == ALIGN_JUSTIFY ? ALIGN_LEFT : alignment);
	}

	/**
	 * @return {the highest part above the baseline, the deepest text baseline, the highest text}
	 */
	public static int[] getMaxObjectsHeight(Vector elements)
	{
		int[] heights = new int[3];
		for (int i = 0; i < elements.size(); i++)
		{
			Object element = elements.elementAt(i);
			int above;
			if (element instanceof DSParagraphText)
			{
				DSParagraphText text = (DSParagraphText) element;
				// For a text, the part above the baseline is its baseline offset from its top;
				// tabs and other objects stand wholly above the baseline.
				above = text.getTextBaseLineY();
				heights[1] = Math.max(heights[1], above);
				heights[2] = Math.max(heights[2], text.getTextHeight());
			}
			else if (element instanceof DSControlSymbol)
			{
				above = ((DSControlSymbol) element).getTabHeight();
			}
			else
			{
				above = ((JRVisiableResult) element).getHeight();
			}
			heights[0] = Math.max(heights[0], above);
		}
		return heights;
	}

	/**
	 * @return the height of a line holding the elements
	 */
	public static int getMaxHeight(Vector elements)
	{
		int[] heights = getMaxObjectsHeight(elements);
		// The deepest text adds its height minus its baseline below heights[0]: a 40 high picture
		// with a text of baseline 12 and height 16 gives max(40, 40 - 12 + 16) = 44; the baseline
		// and height maxima may come from different texts.
		return Math.max(heights[0], heights[0] - heights[1] + heights[2]);
	}

	/**
	 * @return the height of the highest text, 0 for none
	 */
	public static int getMaxTextHeight(Vector elements)
	{
		int height = 0;
		for (int i = 0; i < elements.size(); i++)
		{
			if (elements.elementAt(i) instanceof DSParagraphText)
				height = Math.max(height, ((DSParagraphText) elements.elementAt(i)).getTextHeight());
		}
		return height;
	}

	/**
	 * @return the deepest baseline of the texts, from their top
	 */
	public static int getBaseLineY(Vector elements)
	{
		int baseLine = 0;
		for (int i = 0; i < elements.size(); i++)
		{
			if (elements.elementAt(i) instanceof DSParagraphText)
				baseLine = Math.max(baseLine, ((DSParagraphText) elements.elementAt(i)).getTextBaseLineY());
		}
		return baseLine;
	}

	/**
	 * @return the largest leading of the texts
	 */
	public static int getLeading(Vector elements)
	{
		int leading = 0;
		for (int i = 0; i < elements.size(); i++)
		{
			if (elements.elementAt(i) instanceof DSParagraphText)
				leading = Math.max(leading, ((DSParagraphText) elements.elementAt(i)).getTextLeading());
		}
		return leading;
	}

	/**
	 * @return true when the elements hold something other than texts and tabs
	 */
	public static boolean haveOtherObject(Vector elements)
	{
		for (int i = 0; i < elements.size(); i++)
		{
			Object element = elements.elementAt(i);
			if (!(element instanceof DSParagraphText) && !(element instanceof DSControlSymbol))
				return true;
		}
		return false;
	}

	/**
	 * A line may break after a blank or a punctuation mark, and anywhere in East Asian text.
	 */
	public static boolean isBreakChar(char c)
	{
		return Character.isWhitespace(c) || "-,.;:!?)]}".indexOf(c) >= 0 || c >= '\u2e80';
	}

	/**
	 * @return the position of the first word after the first blanks of the text, the last
	 * position when the text ends in blanks, or -1 when it has no blank
	 */
	public static int getNextWordPosition(String text)
	{
		// Only the space character counts as a blank here: for "ab  cd" the search starts at 2 and
		// returns 4, and "ab  " returns 3.
		int blank = text.indexOf(' ');
		if (blank == -1)
			return -1;
		for (int i = blank; i < text.length(); i++)
		{
			if (text.charAt(i) != ' ')
				return i;
		}
		return text.length() - 1;
	}

	/**
	 * @return the height of a line of the font, in pixels
	 */
	public static int textHeight(Font font)
	{
		return ParagraphTools.textHeight(font);
	}

	/**
	 * @return the width of the picture's own image in units, or the picture's width when it has
	 * no image to read
	 */
	public static int getPictureW(DSPicture picture)
	{
		Image image = null;
		// Pictures of this object type read the image kept under the PictureName resource; any
		// other picture reads the bytes of its bound column in the current record.
		if (picture.getObjectType() == 128)
		{
			ImageResource resource = picture.getImgResourceByPropertyName("PictureName");
			if (resource != null)
				image = resource.getImage();
		}
		else if (picture.getRecord() != null)
		{
			String column = picture.getTemplate().getColumnName(picture);
			Object cell = picture.getRecord().getCell(column);
			if (cell instanceof DbBinary && !((DbBinary) cell).isNull())
			{
				byte[] stream = ((DbBinary) cell).get();
				try
				{
					// A null byte array leaves image null, and ImageIO.read also returns null for
					// bytes in a format it does not know, so both cases fall back to the picture's
					// width.
					BufferedImage read = stream == null ? null : ImageIO.read(new ByteArrayInputStream(stream));
					image = read;
				}
				catch (IOException e)
				{
					image = null;
				}
			}
		}
		// Image.getWidth(null) gives -1 while the width is not yet known, so that case also falls
		// back to the picture's own width.
		if (image == null || image.getWidth(null) < 0)
			return picture.getWidth();
		// Only the image width is converted from pixels to report units; the fallback width is
		// returned unchanged.
		return Unit.convertPixelToUnit(image.getWidth(null));
	}
}
