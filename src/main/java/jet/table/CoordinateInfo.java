/*
 * Holds the position, size and grid placement of one table-template object as a plain mutable
 * bean. Each field has a getter and a setter that store and return the value unchanged, with no
 * checks or derived values.
 */
package jet.table;

/**
 * The place and size of a report object in a table template, in report units, with the row and
 * column it starts in (gridY, gridX) and the number of rows and columns it spans. A new info
 * spans one row and one column and starts in the first of each.
 */
public class CoordinateInfo {
	/**
	 * x, y, width and height have no initializer, so a new info sits at 0,0 with zero size.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * The setters accept any int, so nothing here keeps a span at least 1 or a grid index
	 * non-negative.
	 */
	private int rowSpan = 1;
	private int colSpan = 1;
	private int gridX = 0;
	private int gridY = 0;

	public int getX() { return x; }
	public void setX(int x) { this.x = x; }
	public int getY() { return y; }
	public void setY(int y) { this.y = y; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public int getRowSpan() { return rowSpan; }
	public void setRowSpan(int rowSpan) { this.rowSpan = rowSpan; }
	public int getColSpan() { return colSpan; }
	public void setColSpan(int colSpan) { this.colSpan = colSpan; }
	public int getGridX() { return gridX; }
	public void setGridX(int gridX) { this.gridX = gridX; }
	public int getGridY() { return gridY; }
	public void setGridY(int gridY) { this.gridY = gridY; }
}
