/*
 * Grid behaviour for an editing surface: painting the grid, reporting its visibility and snap
 * flags, and snapping points, sizes, rectangles and children. Each align method comes in one form
 * that returns a new object and one that changes its argument.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public interface Grid {

	void paintGrid(Graphics g);

	boolean isVisibleGrid();

	boolean isSnapGrid();

	void alignChildrenBounds();

	Point alignPoint(int x, int y);

	void alignPoint(Point point);

	Dimension alignSize(int width, int height);

	void alignSize(Dimension size);

	Rectangle alignRect(int x, int y, int width, int height);

	void alignRect(Rectangle rect);

}
