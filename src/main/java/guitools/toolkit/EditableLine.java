/*
 * A line figure that keeps its two end points in x1..y2. From them it derives component bounds of
 * a minimum thickness and a polygon hit area for mouse tests. setCoordinates and setLineWidth both
 * rebuild this geometry through updateGeometry. paintShape draws the line in local coordinates.
 * paintFigure and getLogBounds turn a given rectangle back into end points through the two
 * checkCoordinate overloads, which share the tx1..ty2 fields as scratch output. paintExterior
 * draws handles at two opposite corners, while inBlackBlock tests all four corners and the move
 * area.
 */
package guitools.toolkit;

import guitools.Painter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class EditableLine extends EditableFigure
{
	/**
	 * getEdCtrls returns one of these two codes, chosen by the slope test.
	 */
	public static final int POSITIVESLOPE = 292;
	public static final int NEGATIVESLOPE = 385;

	/**
	 * getSlope returns one of these four direction codes.
	 */
	public static final int RIGHTOBLIQUE = 0;
	public static final int HORIZONTAL = 1;
	public static final int LEFTOBLIQUE = 2;
	public static final int VERTICAL = 3;

	/**
	 * lineWidth stays 0 until setLineWidth; hit areas and snapping treat any width below 5 as 5.
	 */
	int lineStyle;
	int lineWidth;

	/**
	 * End points are in the same coordinates as getLocation, since paintShape subtracts the
	 * location to draw them.
	 */
	int x1, y1, x2, y2;
	/**
	 * Filled by checkCoordinate and read straight back by getLogBounds and paintFigure.
	 */
	int tx1, ty1, tx2, ty2;

	/**
	 * Hit polygon in the component's own coordinates; it is null until first built, and contains
	 * builds it on demand.
	 */
	private Polygon boundary;

	public EditableLine() 
	{
		eraser = false;
	}

	public boolean isHorizntal() { return y1==y2; }
	public boolean isVertical() { return x1==x2; }
	/**
	 * Here y falls as x grows, so the line rises to the right on screen; (0,10)-(10,0) qualifies,
	 * while horizontal and vertical lines are neither slope.
	 */
	public boolean isPositiveSlope(){ return x1>x2 && y1<y2 || x1<x2 && y1>y2; }
	public boolean isNegativeSlope(){ return x1>x2 && y1>y2 || x1<x2 && y1<y2; }
	public Point getPoint1() { return new Point(x1, y1); }
	public Point getPoint2() { return new Point(x2, y2); }

	/**
	 * Builds a hexagon around the diagonal between two corners of the bounds, with caps lw/2 long
	 * at each end, or a rectangle for an axis-aligned line.
	 */
	void resetBoundary()
	{
		// The product is positive when both coordinates grow together (top-left to bottom-right),
		// negative for the other diagonal, and zero for a horizontal or vertical line.
		int slope = (y1-y2)*(x1-x2);
		// At least 5, so a one-pixel line still has a band that can be clicked.
		int lw = Math.max(5, lineWidth);
		Rectangle r = getBounds();
		boundary = new Polygon();
		if(slope>0) {
			boundary.addPoint(lw/2, 0);
			boundary.addPoint(0, 0);
			boundary.addPoint(0, lw/2);
			boundary.addPoint(r.width-lw/2-1, r.height-1);
			boundary.addPoint(r.width-1, r.height-1);
			boundary.addPoint(r.width-1, r.height-lw/2-1);
		} else if(slope<0) {
			boundary.addPoint(0, r.height-lw/2-1);
			boundary.addPoint(0, r.height-1);
			boundary.addPoint(lw/2, r.height-1);
			boundary.addPoint(r.width-1, lw/2);
			boundary.addPoint(r.width-1, 0);
			boundary.addPoint(r.width-lw/2-1, 0);
		} else if(x1==x2) {
			// Widens the rectangle sideways by half the difference between bounds width and lw;
			// width 3 and lw 7 give |(3-7)/2| = 2 pixels on each side.
			int excess = Math.max(0, Math.abs((r.width-lw)/2));
			boundary.addPoint(-excess, 0);
			boundary.addPoint(-excess, Math.max(lw, r.height)-1);
			boundary.addPoint(r.width+excess, Math.max(lw, r.height)-1);
			boundary.addPoint(r.width+excess, 0);
		} else {		
			int excess = Math.max(0, Math.abs((r.height-lw)/2));
			boundary.addPoint(0, -excess);
			boundary.addPoint(0, r.height+excess);
			boundary.addPoint(Math.max(lw, r.width)-1, r.height+excess);
			boundary.addPoint(Math.max(lw, r.width)-1, -excess);
		}
	}

	public boolean contains(int x, int y)
	{
		// A hidden line never reports a hit.
		if(boundary==null)
			resetBoundary();

		if(!isVisible() || boundary==null)
			return false;
		return boundary.contains(x, y);
	}

	public void setLineStyle(int lineStyle) { this.lineStyle = lineStyle; }
	public void setCoordinates(int x1, int y1, int x2, int y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		updateGeometry();
	}

	// The end points are carried in the rectangle's x, y, width and height fields.
	public Rectangle getCoordinates()
	{
		return new Rectangle(x1, y1, x2, y2);
	}

	public void setLineWidth(int lineWidth)
	{
		// Non-positive or unchanged widths are ignored, so no geometry rebuild runs.
		if(lineWidth>0 && this.lineWidth!=lineWidth) {
			this.lineWidth = lineWidth;
			updateGeometry();
		}
	}

	/**
	 * Each axis delta is compared with twice the effective width, which is at least 10. A delta
	 * within that collapses the axis to the second point's coordinate, so a near-straight drag
	 * counts as VERTICAL or HORIZONTAL. With width 1, (0,0)-(8,30) gives dx 8 ≤ 10, so ox equals
	 * x2 and the result is VERTICAL.
	 */
	protected int getSlope(int x1, int y1, int x2, int y2)
	{
		int ox = (x2>x1?x2-x1:x1-x2)>(lineWidth<5?5:lineWidth)<<1?x1:x2;
		int oy = (y2>y1?y2-y1:y1-y2)>(lineWidth<5?5:lineWidth)<<1?y1:y2;

		return ox==x2? VERTICAL : oy==y2? HORIZONTAL : ox>x2? (oy>y2?RIGHTOBLIQUE:LEFTOBLIQUE) : oy>y2?LEFTOBLIQUE:RIGHTOBLIQUE;
	}

	private void updateGeometry()
	{
		// Bounds must be set first because resetBoundary reads getBounds.
		setBounds(adjustBounds(x1, y1, x2, y2));
		resetBoundary();
	}

	/**
	 * Inclusive box of the two points, so a single point is 1x1. Any axis shorter than lineWidth
	 * grows to lineWidth and shifts back by half. At width 6, (10,20)-(50,20) gives y 17 and
	 * height 6.
	 */
	public Rectangle adjustBounds(int x1, int y1, int x2, int y2)
	{
		Rectangle rc = new Rectangle(x2<x1?x2:x1, y2<y1?y2:y1, x2>x1?x2-x1+1:x1-x2+1, y2>y1?y2-y1+1:y1-y2+1);
		if(lineWidth>1) {
			if(Math.abs(x2-x1)<lineWidth) {
				rc.x -= lineWidth/2;
				rc.width = lineWidth;
			}
			if(Math.abs(y2-y1)<lineWidth) {
				rc.y -= lineWidth/2;
				rc.height = lineWidth;
			}
		}
		return rc;
	}

	/**
	 * Maps the bounds to board coordinates, then enlarges them to at least handle size before
	 * moving the editable peer.
	 */
	public void updateEditableBounds()
	{
		if(editable!=null) {
			Rectangle bbox = mapBoundsToBoard();
			adjustEditableBounds(bbox);
			editable.setBounds(bbox);
		}
	}

	/**
	 * Grows a box that is too small to BBWIDTH by BBHEIGHT around its centre; a height of 1
	 * becomes 5 with y moved up by 2.
	 */
	public void adjustEditableBounds(Rectangle bbox)
	{
		if(bbox.height<BBHEIGHT) {
			bbox.y -= (BBHEIGHT-bbox.height)/2;
			bbox.height = BBHEIGHT;
		}
		if(bbox.width<BBWIDTH) {
			bbox.x -= (BBWIDTH-bbox.width)/2;
			bbox.width = BBWIDTH;
		}
	}

	public void paintExterior(Graphics g, int width, int height, int block)
	{
		if(!canBeEdited() || editable==null)
			return;
		if(status==SELECTED || status==ACTIVATED) {
			getSize();
			Point loc = getLocation();
			loc.x -= isVertical()? 2 : 0;
			loc.y -= isHorizntal()? 2 : 0;
			g.setColor(status==ACTIVATED?Color.blue:Color.black);
			// Handles are drawn only when the code has a bit of ALLBLACKBLOCK set. The top-left
			// bit takes precedence and pairs with the bottom-right corner of the given area.
			if((block&0x01ff)!=0) {
				if((block&TOPLEFTBB)!=0) {
					g.fillRect(0, 0, BBWIDTH, BBHEIGHT);
					g.fillRect(width-BBWIDTH, height-BBHEIGHT, BBWIDTH, BBHEIGHT);
				} else if((block&TOPRIGHTBB)!=0) {
					g.fillRect(width-BBWIDTH, 0, BBWIDTH, BBHEIGHT);
					g.fillRect(0, height-BBHEIGHT, BBWIDTH, BBHEIGHT);
				}
			}
		}
	}

	/**
	 * Tests a local point against the handles in the order top-left, top-right, bottom-left,
	 * bottom-right, using only corners whose bit is set. If none matches, it returns MOVABLE when
	 * allowed and 0 otherwise. The bounds are first padded to handle size so right and bottom stay
	 * non-negative, and the edge tests are inclusive.
	 */
	public int inBlackBlock(int x, int y, int block)
	{
		Rectangle bb = getBounds();
		bb.setBounds(bb.width<BBWIDTH?bb.x-2:bb.x, bb.height<BBHEIGHT?bb.y-2:bb.y, bb.width<BBWIDTH?BBWIDTH:bb.width, bb.height<BBHEIGHT?BBHEIGHT:bb.height);
		int right = bb.width-BBWIDTH;
		int bottom = bb.height-BBHEIGHT;

		if((block&0x01ff)!=0) {
			if((block&TOPLEFTBB)!=0 && (x>=0 && x<=BBWIDTH) && (y>=0 && y<=BBHEIGHT))
				return TOPLEFTBB;

			else if((block&TOPRIGHTBB)!=0 && (x>=right && x<=right+BBWIDTH) && (y>=0 && y<=BBHEIGHT))
				return TOPRIGHTBB;

			else if((block&BOTTOMLEFTBB)!=0 && (x>=0 && x<=BBWIDTH) && (y>=bottom && y<=bottom+BBHEIGHT))
				return BOTTOMLEFTBB;

			else if((block&BOTTOMRIGHTBB)!=0 && (x>=right && x<=right+BBWIDTH) && (y>=bottom && y<=bottom+BBHEIGHT))
				return BOTTOMRIGHTBB;

			else if((block&MOVABLE)!=0)
				return MOVABLE;
		}
		return 0;
	}

	public Cursor getEditorCursor(int blcokCode)
	{
		switch(blcokCode) {
		case TOPLEFTBB:
		case TOPRIGHTBB:
		case BOTTOMLEFTBB:
		case BOTTOMRIGHTBB:
			return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		case MOVABLE:
			return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		default:
			return Cursor.getDefaultCursor();
		}
	}

	/**
	 * Except for type 12, shrinks a horizontal line's box to a one-pixel row at its vertical
	 * middle, and a vertical one to a middle column; y 17 and height 6 become y 20 and height 1.
	 */
	public void getRealBounds(Rectangle bounds, int figureType)
	{
		if(figureType!=12) {
			if(isHorizntal()) { 
				bounds.y += bounds.height/2;
				bounds.height = 1;
			} else if(isVertical()) {
				bounds.x += bounds.width/2;
				bounds.width = 1;
			}
		}
	}

	/**
	 * Order matters: the rectangle overload fills tx1..ty2, and the second overload reads them,
	 * snaps them and stores them again. bounds then holds end points rather than a size.
	 */
	public void getLogBounds(Rectangle bounds, int figureType)
	{
		checkCoordinate(bounds, figureType);
		checkCoordinate(tx1, ty1, tx2, ty2, figureType);
		bounds.setBounds(tx1, ty1, tx2, ty2);
	}

	public void paintFigure(Graphics g, Rectangle bounds, int figureType)
	{
		checkCoordinate(bounds, figureType);
		checkCoordinate(tx1, ty1, tx2, ty2, figureType);
		g.drawLine(tx1, ty1, tx2, ty2);
	}

	/**
	 * Picks two corners of the rectangle as end points, subtracting 1 from right and bottom unless
	 * the size is 0. Types 1 and 12 follow this line's own slope, and unlisted types leave
	 * tx1..ty2 unchanged. A negative-slope line with bounds (10,10,5,8) gives (10,10)-(14,17).
	 */
	protected void checkCoordinate(Rectangle bounds, int figureType)
	{
		switch(figureType) {
		case 1:
		case 12:
			if(isHorizntal()) {
				tx1 = bounds.x;
				ty1 = bounds.y;
				tx2 = tx1+bounds.width-(bounds.width>0?1:0);
				ty2 = ty1;
			} else if(isVertical()) {
				tx1 = bounds.x;
				ty1 = bounds.y;
				tx2 = tx1;
				ty2 = ty1+bounds.height-(bounds.height>0?1:0);
			} else if(isPositiveSlope()) {
				tx1 = bounds.x;
				ty1 = bounds.y+bounds.height-(bounds.height>0?1:0);
				tx2 = bounds.x+bounds.width-(bounds.width>0?1:0);
				ty2 = bounds.y;
			} else if(isNegativeSlope()) {
				tx1 = bounds.x;
				ty1 = bounds.y;
				tx2 = bounds.x+bounds.width-(bounds.width>0?1:0);
				ty2 = bounds.y+bounds.height-(bounds.height>0?1:0);
			}
			break;
		case 2:
		case 9:
		case 10:
			tx1 = bounds.x;
			ty1 = bounds.y;
			tx2 = bounds.x+bounds.width-(bounds.width>0?1:0);
			ty2 = bounds.y+bounds.height-(bounds.height>0?1:0);
			break;
		case 4:
		case 7:
			tx1 = bounds.x;
			ty1 = bounds.y+bounds.height-(bounds.height>0?1:0);
			tx2 = bounds.x+bounds.width-(bounds.width>0?1:0);
			ty2 = bounds.y;
			break;
		}
	}

	/**
	 * Makes the two x values equal when the span is below the effective width, and the two y
	 * values equal when it is at or below it. Types 4, 9 and 10 keep the first point and types 2
	 * and 7 keep the second. For type 2, (10,10)-(13,40) has dx 3 < 5, so both x become 13.
	 */
	protected void checkCoordinate(int x1, int y1, int x2, int y2, int figureType)
	{
		int w = x2>x1?x2-x1:x1-x2;
		if(w<(lineWidth>5?lineWidth:5))
			if(figureType==4 || figureType==9 || figureType==10)
				x2 = x1;
			else if(figureType==2 || figureType==7)
				x1 = x2;
		w = y2>y1?y2-y1:y1-y2;
		if(w<=(lineWidth>5?lineWidth:5))
			if(figureType==9 || figureType==10 || figureType==4)
				y2 = y1;
			else if(figureType==2 || figureType==7)
				y1 = y2;
		tx1 = x1;
		ty1 = y1;
		tx2 = x2;
		ty2 = y2;
	}

	public final void paintShape(Graphics g)
	{
		Point loc = getLocation();
		// Shifts the end points into local coordinates and draws them with this line's colour,
		// width and style.
		Painter.drawLine(g, x1-loc.x, y1-loc.y, x2-loc.x, y2-loc.y, getForeground(), lineWidth, lineStyle);
	}

	public final void paintInterior(Graphics g)
	{
	}

	/**
	 * Horizontal and vertical lines fail isNegativeSlope, so they get POSITIVESLOPE.
	 */
	public int getEdCtrls()
	{
		return isNegativeSlope() ? NEGATIVESLOPE : POSITIVESLOPE;
	}
}
