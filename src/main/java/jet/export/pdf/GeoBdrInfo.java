/*
 * Holds the position, size, type, border colour, width and style, plus the corner, starta and arca
 * values of one shape's border, all set once by the constructor.
 */
package jet.export.pdf;

import java.awt.Color;

class GeoBdrInfo {
	float _x, _y, _width, _height;

	int _type, _bdrstyle, corner, starta, arca;

	Color _bdcolor;

	float _bdrwidth;

	GeoBdrInfo(float x, float y, float width, float height, int type,
			Color color, float bdrwidth, int bdrstyle, int corner, int starta,
			int arca) {
		this._type = type;
		this._x = x;
		this._y = y;
		this._width = width;
		this._height = height;
		this._bdcolor = color;
		this._bdrwidth = bdrwidth;
		this._bdrstyle = bdrstyle;
		this.corner = corner;
		this.starta = starta;
		this.arca = arca;
	}
}
