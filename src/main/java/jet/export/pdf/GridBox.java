/*
 * Holds one rectangle's position, size and background colour, set by its constructor.
 */
package jet.export.pdf;

import java.awt.Color;

class GridBox {
	float _x, _y, _width, _height;

	Color _bgcolor;

	GridBox(float x, float y, float width, float height, Color color) {
		this._x = x;
		this._y = y;
		this._width = width;
		this._height = height;
		this._bgcolor = color;
	}
}
