/*
 * Base box for drawable elements: integer x, y, width and height.
 */
package jet.va.layout.middleResult.cellContent.geom;

/**
 * 图形元素
 *
 */
public interface GeomElement {

	public int getX();
	public int getY();
	public int getWidth();
	public int getHeight();
}
