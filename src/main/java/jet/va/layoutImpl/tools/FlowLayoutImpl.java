package jet.va.layoutImpl.tools;

import java.util.Vector;

import jet.va.layout.middleResult.cellContent.geom.GeomElement;
import jet.va.layout.tools.ContentLine;
import jet.va.layout.tools.FlowLayout;

/*******************************************************************************
 * tools for compute
 *******************************************************************************/
public class FlowLayoutImpl implements FlowLayout {
	//The width of each line,injection variable
	private int lineWidth;

	// The height level of the layout for kind elemements,injection variable
	private int heightLimit;

	// The height of all the element met and stored in the line.
	private int accumulatedHeight = 0;

	// The height of all the element stored in the line.
	private int currentY = 0;

	/**
	 * A single line is reused for every row. It empties itself when getContentsXY is called.
	 */
	private ContentLine line = null;

	private ContentLine pendingLine;

	/**
	 * Constructor for flow layout. Requires a line width and a limit on how
	 * high the layout can be.
	 * 
	 * @param lineWidth
	 * @param heightLimit
	 */
	public FlowLayoutImpl(int lineWidth, int heightLimit) {
		this.lineWidth = lineWidth;
		this.heightLimit = heightLimit;

		line = new ContentLineImpl(this.lineWidth);
	}

	/**
	 * return a finished line of contents
	 * 
	 * @return
	 */
	@Override
	public ContentLine getFinishedLine() {
		// Adds the line height on every call, so call it once per row and before
		// getLineContentsXY. Clearing resets the height to 0.
		accumulatedHeight += line.getLineHeight();
		return line;
	}

	@Override
	public int getLineBreakWidth() {
		return line.getLineBreakWidth();
	}

	/**
	 * Return the contents of the current line.
	 */
	@Override
	public Vector getLineContents() {
		return line.getContents();
	}

	/**
	 * Determine the size and placement of a GeomElement.
	 *
	 * @param content
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isBreak(GeomElement content) {
		//See whether the height is enough?
		if (accumulatedHeight + content.getHeight() > heightLimit)
			return true;

		//put the element into the line first,in case of change to next line.
		line.addContent(content);

		if (line.isLineBreak()) {
		}

		return false;
	}

	@Override
	public boolean isLineBreak() {
		return line.isLineBreak();
	}

	/**
	 * Get current line contents with position of each content for drawing..
	 * 
	 * @return Contents.
	 */
	@Override
	public Vector getLineContentsXY() {
		return line.getContentsXY();
	}

	@Override
	public Vector getLineContentsXY(short cellContentAlignmentVertical,
			short cellContentAlignmentHorizontal) {
		return line.getContentsXY(cellContentAlignmentVertical,
				cellContentAlignmentHorizontal);
	}

	/**
	 * @return Returns the currentY.
	 */
	@Override
	public int getCurrentY() {
		return currentY;
	}

	@Override
	public boolean canAdd(GeomElement content) {
		// Same height test as isBreak, but nothing is added to the line.
		if (accumulatedHeight + content.getHeight() > heightLimit)
			return false;
		else
			return true;
	}

	@Override
	public void addElement(GeomElement content) {
		// Records the height of all finished rows, which is the y at which the current row starts.
		currentY = accumulatedHeight;

		line.addContent(content);
	}

	/**
	 * Set contentgap
	 *
	 * @param contentGap
	 */
	public void setContentGap(int contentGap) {
		((ContentLineImpl) line).setContentGap(contentGap);
	}
}
