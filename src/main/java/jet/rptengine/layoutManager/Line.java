/*
 * Places result elements left to right on one horizontal line of fixed width, tracking the
 * remaining width and the tallest element. Once the line is marked over, dealWithLine assigns Y
 * positions: inline content is bottom-aligned, and for block content only the first element is
 * placed. init reuses the instance for the next line.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class Line {
	protected int maxHeight = 0;
	private int lineHeight;
	protected int width, availableWidth;
	protected boolean lineover = false;
	protected boolean breaking = false;
	protected Vector elements = new Vector();
	protected int curX = 0;
	protected int X, Y, endY;
	private JRObjectResult lastElement;

	public Line(int x, int y, int width, int max) {
		Y = y;
		X = x;
		this.width = width;
		this.availableWidth = width;
		this.maxHeight = max;
	}

	public boolean isOver() {
		return lineover;
	}

	public boolean isEmpty() {
		return elements.size() == 0;
	}

	public void clear() {
		elements.clear();
	}

	public void setLineOver(boolean isOver) {
		lineover = isOver;
	}

	public Vector getElements() {
		return elements;
	}

	public boolean addElement(JRObjectResult ele, boolean compareWidth) {
		int w = ((JRVisiableResult) ele).getWidth();
		int h = ((JRVisiableResult) ele).getHeight();
		// With compareWidth, an element wider than the remaining space is refused. Without
		// it, the element is always added and availableWidth can go negative.
		if (w > availableWidth && compareWidth) {
			return false;
		}
		((JRVisiableResult) ele).setX(this.X + curX);
		curX += w;
		availableWidth -= w;
		this.elements.addElement(ele);
		// lineHeight keeps the tallest element so far. breaking latches true once that exceeds
		// maxHeight.
		if (lineHeight < h) {
			lineHeight = h;
		}
		if(lineHeight > maxHeight){
			breaking = true;
		}
		return true;
	}

	public void dealWithLine(boolean isInline) {
		int val = lineHeight;
		// Acts only after setLineOver(true) on a non-empty line. Inline example: Y 100, line
		// height 40 and an element 25 high give that element y 115 and endY 140.
		if (lineover && !this.elements.isEmpty()) {
			if (isInline == true) { //行内居底
				for (int i = 0; i < this.elements.size(); i++) {
					JRObjectResult result = (JRObjectResult) elements.get(i);
					((JRVisiableResult) result).setY(Y +
						(val -
						 ((JRVisiableResult) result).
						 getHeight()));
				}
				endY = Y + val;
			}
			else {
				JRObjectResult result = (JRObjectResult) elements.get(0);
				((JRVisiableResult) result).setY(Y);
				endY = Y + ((JRVisiableResult) result).getHeight();
			}
		}
	}

	public int getEndY() {
		return this.endY;
	}

	/**
	 * Width consumed so far, for example 300 - 120 = 180.
	 */
	public int getLineEndX() {
		return width - availableWidth;
	}

	public int getLineHeight() {
		return this.lineHeight;
	}

	/**
	 * 返回该Line的起始Y
	 * @return int
	 */
	public int getLineY() {
		return this.Y;
	}

	public boolean isBreaking() {
		return breaking;
	}

	/**
	 * Resets position, width, offset and elements only. lineHeight, breaking, lineover and endY
	 * keep their values.
	 */
	public void init(int x, int y, int width) {
		Y = y;
		X = x;
		this.width = width;
		this.availableWidth = width;
		curX = 0;
		elements.clear();
	}
}
