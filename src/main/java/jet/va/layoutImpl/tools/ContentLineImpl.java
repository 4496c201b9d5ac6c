package jet.va.layoutImpl.tools;

import java.util.Vector;

import jet.va.layout.middleResult.cellContent.geom.GeomElement;
import jet.va.layout.tools.ContentLine;

/*******************************************************************************
 * A line of geometric elements laid out side by side.
 *******************************************************************************/
public class ContentLineImpl implements ContentLine {
	/**
	 * Maximum width of the line; an element is accepted only while it fits in lineWidth -
	 * usedWidth.
	 */
	private int lineWidth = 0;

	private Vector contents = null;

	private int contentGap = 0;

	/**
	 * Includes one contentGap after every accepted element, including the last. With gap 5 and two
	 * elements of width 40, usedWidth is 90.
	 */
	private int usedWidth = 0;

	private GeomElement lastContent = null;

	private int maxHeight = 0;

	private boolean lineBreak = false;

	public ContentLineImpl(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Add GeomElement
	 *
	 * @param content
	 */
	@Override
	public void addContent(GeomElement content) {
		// The vector is created on the first addContent, so getContentsXY must not run before any
		// content has been added.
		if (contents == null)
			contents = new Vector();

		lastContent = content;

		//If the width of current line is enough to add to this geomelement.
		if (lineWidth - usedWidth >= lastContent.getWidth()) {
			usedWidth = usedWidth + content.getWidth() + contentGap;

			maxHeight = Math.max(maxHeight, content.getHeight());
			contents.add(content);

			lineBreak = false;
		} else {
			// A rejected element is not stored, but lastContent still holds it. The caller has to
			// add it again once the line has been emptied.
			lineBreak = true;
		}
	}

	@Override
	public Vector getContents() {
		return getContents((short) 2, (short) 0);
	}

	@Override
	public int getLineBreakWidth() {
		return lineWidth - this.contentsWidth();
	}

	/**
	 * Always returns null.
	 *
	 * @param cellContentAlignmentVertical
	 * @param cellContentAlignmentHorizontal
	 * @return null
	 */
	@Override
	public Vector getContents(short cellContentAlignmentVertical, short cellContentAlignmentHorizontal) {
		return null;
	}

	/**
	 * Return position of each content for drawing after being laid out .
	 *
	 * @return Contents.
	 */
	@Override
	public Vector getContentsXY(short cellContentAlignmentVertical, short cellContentAlignmentHorizontal) {
		int num = contents.size();
		Vector contentsXY = new Vector();
		int xOffset = 0;
		int yOffset = 0;
		float space = 0;

		int yTmp;
		int xTmp;

		// Vertical code 0 puts y at maxHeight, 2 at half of it, and 1 at 0. Any other code empties
		// the line and returns no positions.
		switch (cellContentAlignmentVertical) {
		case 0:
			yTmp = maxHeight;
			break;
		case 2:
			yTmp = (maxHeight) / 2;
			break;
		case 1:
			yTmp = 0;
			break;
		default:
			//Unknown vertical alignment: nothing is placed.
			clearContents();
			return contentsXY;
		}

		switch (cellContentAlignmentHorizontal) {
		case 0:
			for (int i = 0; i < num; i++) {
				int[] pos = new int[] { xOffset, yTmp };

				xOffset += (((GeomElement) contents.get(i)).getWidth() + contentGap);

				contentsXY.add(pos);
			}
			break;
		case 1:
			// Shifts every element right by the free width. With lineWidth 100 and usedWidth 90, x
			// starts at 10 and the last element ends 5 short of the edge because of the trailing
			// gap.
			xTmp = xOffset + lineWidth - usedWidth;
			for (int i = 0; i < num; i++) {
				int[] pos = new int[] { xTmp, yTmp };

				xTmp += (((GeomElement) contents.get(i)).getWidth() + contentGap);

				contentsXY.add(pos);
			}
			break;
		case 2:
			// Splits the free width evenly and uses it in place of contentGap. With lineWidth 100,
			// usedWidth 90 and 2 elements, space is 5.0.
			space = (lineWidth - usedWidth) * 1.0f / num;
			for (int i = 0; i < num; i++) {
				int[] pos = new int[] { xOffset, yTmp };

				xOffset = (int) (xOffset + ((GeomElement) contents.get(i)).getWidth() + space);

				contentsXY.add(pos);
			}
			break;
		}

		//After output, clear the contents! It can contain next group of element!
		clearContents();
		return contentsXY;
	}

	/**
	 * If the content break line? So leave the last element and put it in next
	 * line
	 *
	 * @return boolean lineBreak
	 */
	@Override
	public boolean isLineBreak() {
		return lineBreak;
	}

	/**
	 * Compute the total width of all gemellements in this line
	 *
	 * @return
	 */
	private int contentsWidth() {
		int width = 0;

		if (contents == null)
			return 0;

		int num = contents.size();
		for (int i = 0; i < num; i++) {
			width += contentGap + ((GeomElement) contents.get(i)).getWidth();
		}

		return width;
	}

	/**
	 * Compute the height
	 *
	 * @return
	 */
	private int contentsHeight() {
		int height = 0;
		int num = contents.size();
		for (int i = 0; i < num; i++) {
			height = Math.max(height,
					((GeomElement) contents.get(i)).getHeight());
		}
		return height;
	}

	/**
	 * Return position of each content for drawing after being laid out .
	 *
	 * @return Contents.
	 */
	@Override
	public Vector getContentsXY() {
		return getContentsXY((short) 2, (short) 0);
	}

	/**
	 * Return lineHeight
	 *
	 * @return
	 */
	@Override
	public int getLineHeight() {
		return maxHeight;
	}

	/**
	 * After getting value from contents,clear it.
	 * 
	 */
	private void clearContents() {
		contents.clear();

		maxHeight = 0;
		usedWidth = 0;

		lineBreak = false;
	}

	/**
	 * Set content gap
	 *
	 * @param gap
	 */
	public void setContentGap(int gap) {
		this.contentGap = gap;
	}
}
