/*
 * Draws a sunken ruler strip along one axis, in inches or centimeters, with its numbering starting
 * at the top or left margin and counting outward both ways, and lets the user edit it with the
 * mouse. mouseMoved sets a resize pointer near a margin line. mousePressed reads that pointer type
 * to start a margin drag, or else grabs an existing RulerCursor child or creates a new one.
 * mouseDragged then moves the margin or the cursor, and mouseReleased finishes or removes it.
 * editorState, lastxy, lastPos and catchIn carry one gesture across these calls, and the two
 * listeners may veto or take over each step.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A Ruler
 */
public class Ruler extends TContainer implements MouseListener,
	MouseMotionListener {

    /**
     * Orientation values; the axis coordinate used throughout is x when HORIZONTAL and y
     * otherwise.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Unit values; unitType(int) accepts only these two, but the constructor stores any value it
     * is given.
     */
    public static final int INCH = 0;
    public static final int CENTIMETER = 1;

    /**
     * editorState is NORMAL when idle.
     */
    public static final int NORMAL = 0;

    /**
     * Margin states name the edge being dragged; CURSOR means a RulerCursor is held.
     */
    public static final int TOPMGN = 1;
    public static final int LEFTMGN = 2;
    public static final int BOTMMGN = 3;
    public static final int RITMGN = 4;
    public static final int CURSOR = 5;

    protected int orientation = HORIZONTAL;
    int unitType = INCH;
    /**
     * Pixel position of the top or left margin line, measured from the near edge; it is also the
     * zero point of the scale.
     */
    int tlMargin;
    /**
     * Distance in pixels of the bottom or right margin line from the far edge, so dragging toward
     * the far edge makes it smaller.
     */
    int brMargin;
    /**
     * When false, mouseMoved never sets a resize pointer, so no margin drag can start.
     */
    boolean enableMargin = false;

    protected RulerActionListener actionListener;
    protected RulerMarginListener marginListener;

    protected int editorState = NORMAL;

    /**
     * Axis coordinate of the mouse at the last accepted drag step; a vetoed step leaves it
     * unchanged, so the next delta includes the refused motion.
     */
    int lastxy;
    /**
     * Axis position of the held RulerCursor at the last accepted step.
     */
    int lastPos;

    // ruler resolution (dpi)
    int resolution = Unit.getResolution();

    /**
     * RulerCursor created or grabbed in the current gesture, or null.
     */
    RulerCursor catchIn;

    /**
     * create a "HORIZONTAL" Ruler
     */
    public Ruler() {
	this(HORIZONTAL);
    }

    /**
     * create a special direction Ruler
     * @param direction Ruler orientation
     */
    public Ruler(int direction) {
	this(direction, INCH);
    }

    /**
     * create a special type Ruler
     * @param direction Ruler orientation
     * @param unitType Ruler unit type
     */
    public Ruler(int direction, int unitType) {
	// paint draws tick labels with getFont, so this font sizes the numbers.
	setFont(UIResource.getFont("Tip Font"));
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	
	orientation = direction;
	this.unitType = unitType;

	setLayout(new RulerLayout());

	addMouseListener(this);
	addMouseMotionListener(this);
    }

    /**
     * set Ruler resolution (dpi)
     * dpi means dot per inch
     * @param dpi resolution
     */
    public void setResolution(int dpi) {
	resolution = dpi;
    }

    /**
     * get Ruler resolution
     * @return resolution dpi
     */
    public int getResolution() {
	return resolution;
    }

    // paint
    public void paint(Graphics g) {
	Dimension d = getSize();

	// After subtracting one, d.width and d.height are the last pixel coordinates, so lines can be
	// drawn right up to them.
	d.width -= 1;
	d.height -= 1;

	// paint border & background
	g.setColor(Color.gray);
	// Gray on the top and left, with light gray and white on the bottom and right, gives a sunken
	// edge two pixels deep.
	g.drawLine(0, 0, d.width, 0);
	g.drawLine(0, 1, d.width - 1, 1);
	g.drawLine(0, 2, 0, d.height);
	g.drawLine(1, 2, 1, d.height - 1);

	g.setColor(Color.lightGray);
	g.drawLine(2, d.height - 1, d.width - 1, d.height - 1);
	g.drawLine(d.width - 1, 2, d.width - 1, d.height - 1);

	g.setColor(Color.white);
	g.drawLine(1, d.height, d.width, d.height);
	g.drawLine(d.width, 1, d.width, d.height);

	if (orientation == HORIZONTAL) {
	    // Margins of 2 pixels or less are clamped to the border width so the background never
	    // overwrites the border.
	    int offset = (tlMargin > 2) ? tlMargin : 2;
	    int offset2 = (brMargin > 2) ? brMargin : 2;

	    int length1 = d.height - 3;

	    // paint the background
	    g.setColor(UIResource.getColor("Window Background"));
	    // Only the page between the margins gets the window background; e.g. width 401 (d.width
	    // 400), tlMargin 50 and brMargin 30 fill x from 50 to 370.
	    g.fillRect(offset, 2, d.width - offset - offset2, length1);

	    // 3D border
	    if (offset > 2 || offset2 > 2) {
		// top margin
		if (offset > 2) {
		    g.setColor(Color.gray);
		    // Margin areas are filled gray, with a light gray highlight along their inner edges.
		    g.fillRect(2, 2, offset - 2, length1);

		    g.setColor(Color.lightGray);
		    g.drawLine(2, 2, offset - 1, 2);

		    g.drawLine(2, 2, 2, d.height - 2);
		}

		// bottom margin
		if (offset2 > 2) {
		    g.setColor(Color.gray);
		    g.fillRect(d.width - offset2, 2, offset2 - 1, length1);

		    g.setColor(Color.lightGray);
		    g.drawLine(d.width - offset2, 2, d.width - 2, 2);
		}
	    }
	} else {
	    // Same drawing as the horizontal branch with x and y swapped.
	    int offset = (tlMargin > 2) ? tlMargin : 2;
	    int offset2 = (brMargin > 2) ? brMargin : 2;

	    int length1 = d.width - 3;

	    // paint the background
	    g.setColor(UIResource.getColor("Window Background"));
	    g.fillRect(2, offset, length1, d.height - offset - offset2);

	    // 3D border
	    if (offset > 2 || offset2 > 2) {
		// top margin
		if (offset > 2) {
		    g.setColor(Color.gray);
		    g.fillRect(2, 2, length1, offset - 2);

		    g.setColor(Color.lightGray);
		    g.drawLine(2, 2, d.width - 2, 2);

		    g.drawLine(2, 2, 2, offset - 1);
		}

		// bottom margin
		if (offset2 > 2) {
		    g.setColor(Color.gray);
		    g.fillRect(2, d.height - offset2, length1, offset2 - 2);

		    g.setColor(Color.lightGray);

		    g.drawLine(2, d.height - offset2, 2, d.height - 2);
		}
	    }
	}

	// paint tick and number
	g.setColor(Color.black);
	g.setFont(getFont());
	FontMetrics metric = g.getFontMetrics();
	int axis, numTick, a, e0;
	// Added to a center coordinate, this offset gives a baseline that roughly centers a label's
	// glyphs on that point.
	int y = metric.getMaxAscent() - (metric.getHeight() / 2);
	int lnum = 0;
	int i = 0;
	int quaterTick = 0;
	int rnum = 0;
	// In inches a step is 1/8 inch, every 4th step (half inch) gets a long tick, every 8th a
	// number, and numbers rise by 1. In centimeters a step is 0.5 cm, every 2nd step (1 cm) is
	// long, every 4th (2 cm) is numbered, and numbers rise by 2.
	if (unitType == INCH) {
	    quaterTick = 4;
	    numTick = 8;
	    a = 1;
	    e0 = 1;
	} else {
	    quaterTick = 2;
	    numTick = 4;
	    a = 2;
	    e0 = 2;
	}

	if (orientation == HORIZONTAL) {
	    // Middle of the strip: a height of 20 gives d.height 19 and axis 10, so short ticks span 9
	    // to 10 and long ticks 8 to 12.
	    axis = (d.height + 1) >> 1;
	    y += axis;
	    // ticks left of the top margin
	    for (int pos = ((tlMargin > 2) ? tlMargin : 0), i0 = 2; pos > i0; i++, pos = (((tlMargin > 2) ? tlMargin
		    : 0)
		    - ((unitType == Ruler.INCH) ? Unit.convertInchToPixel(
			    (i) / 8.0, resolution) :
			    Unit.convertCentimeterToPixel(i / 2.0, resolution)))) {
		// Each pass is one step left of the margin, starting at the margin itself with step 0 and
		// stopping at the border. The loop runs only when tlMargin is above 2. A continue still
		// runs the loop update, so a label that would cross the border is skipped without stopping
		// the ticks.
		int strlen;
		int num;
		String number;

		// The label is centered on its tick by subtracting half its width.
		if (i % numTick == 0) {
		    number = Integer.toString(lnum);
		    num = metric.stringWidth(number) >> 1;
		    if ((pos - num) < i0) {
			continue;
		    }
		    strlen = pos - num;
		    g.drawString(number, strlen, y);
		    lnum += e0;
		} else if (i % quaterTick == 0) {
		    g.drawLine(pos, axis - 2, pos, axis + 2);
		} else {
		    g.drawLine(pos, axis - 1, pos, axis);
		}
	    }
	    // The next loop's initializer reads i, so it must be reset here; the right side begins one
	    // step past the margin, and rnum starts at one label step.
	    i = 1;
	    rnum = a;
	    // ticks right of the top margin
	    for (int pos = ((tlMargin > 2) ? tlMargin : 0)
		    + ((unitType == Ruler.INCH) ? Unit.convertInchToPixel((i) / 8.0,
			    resolution) :
			    Unit.convertCentimeterToPixel(i / 2.0, resolution)), i0 = d.width - 2; pos < i0; i++, pos = (((tlMargin > 2) ? tlMargin
		    : 0)
		    + ((unitType == Ruler.INCH) ? Unit.convertInchToPixel((i) / 8.0, resolution) :
			Unit.convertCentimeterToPixel(i / 2.0, resolution)))) {
		// Steps right of the margin run until the border at d.width - 2; a label whose right half
		// would pass it is skipped.
		int xstrlen, num;

		if (i % numTick == 0) {
		    String xnumber = Integer.toString(rnum);
		    num = metric.stringWidth(xnumber) >> 1;

		    if ((pos + num) > i0) {
			continue;
		    }
		    xstrlen = pos - num;
		    g.drawString(xnumber, xstrlen, y);
		    rnum += e0;
		} else if (i % quaterTick == 0) {
		    g.drawLine(pos, axis - 2, pos, axis + 2);
		} else {
		    g.drawLine(pos, axis - 1, pos, axis);
		}
	    }
	} else if (orientation == VERTICAL) {
	    // Labels here are centered horizontally on the middle of the width, and their fit is
	    // tested along y using the font height.
	    axis = (d.width + 1) >> 1;
	    int hh = metric.getHeight();
	    // ticks above the top margin
	    for (int pos = ((tlMargin > 2) ? tlMargin : 0), i0 = 2; pos > i0; i++, pos = (((tlMargin > 2) ? tlMargin
		    : 0)
		    - ((unitType == Ruler.INCH) ? Unit.convertInchToPixel((i) / 8.0,
			    resolution) : Unit.convertCentimeterToPixel(i / 2.0,
				    resolution)))) {
		if (i % numTick == 0) {
		    String number = Integer.toString(lnum);
		    int strlen = metric.stringWidth(number) >> 1;
		    if ((pos + hh - y) < i0) {
			continue;
		    }
		    g.drawString(number, (axis - strlen), pos + y);
		    lnum += e0;
		} else if (i % quaterTick == 0) {
		    g.drawLine(axis - 2, pos, axis + 2, pos);
		} else {
		    g.drawLine(axis - 1, pos, axis, pos);
		}
	    }
	    // Reset for the same reason as in the horizontal branch: the loop initializer reads i.
	    i = 1;
	    rnum = a;
	    // ticks below the top margin
	    for (int pos = ((tlMargin > 2) ? tlMargin : 0)
		    + ((unitType == Ruler.INCH) ? Unit.convertInchToPixel((i) / 8.0,
			    resolution) :
			    Unit.convertCentimeterToPixel(i / 2.0, resolution)), i0 = d.height - 2; pos < i0; i++, pos = (((tlMargin > 2) ? tlMargin
		    : 0)
		    + ((unitType == Ruler.INCH) ? Unit.convertInchToPixel((i) / 8.0,
			    resolution) : Unit.convertCentimeterToPixel(i / 2.0,
				    resolution)))) {
		if (i % numTick == 0) {
		    String xnumber = Integer.toString(rnum);
		    int xstrlen = metric.stringWidth(xnumber) >> 1;
		    if ((pos + hh - y) > i0) {
			continue;
		    }
		    g.drawString(xnumber, (axis - xstrlen), pos + y);
		    rnum += e0;
		} else if (i % quaterTick == 0) {
		    g.drawLine(axis - 2, pos, axis + 2, pos);
		} else {
		    g.drawLine(axis - 1, pos, axis, pos);
		}
	    }
	}

	// The superclass paints last, so its drawing lies over the scale.
	super.paint(g);
    }

    /**
     * get the component at (x,y) back
     * @param x The x position to be queried
     * @param y The y position to be queried
     * @return the component at the given x, y position
     */
    public Component getComponentAt(int x, int y) {
	// Children are tested in index order, with the point translated into each child's coordinates.
	// The first visible child whose getComponentAt is non-null wins; otherwise the ruler itself is
	// returned, even for points outside it.
	int count = getComponentCount();
	if (count <= 0) {
	    return this;
	}
	Point p;
	Component cp;
	Component cps[] = getComponents();

	for (int i = 0; i < count; i++) {
	    cp = cps[i];
	    if (cp == null) {
		continue;
	    }
	    if (!cp.isVisible()) {
		continue;
	    }
	    p = cp.getLocation();
	    cp = cp.getComponentAt(x - p.x, y - p.y);
	    if (cp != null) {
		return cp;
	    }
	}
	return this;
    }

    /**
     * get ruler orientation
     * @return orientation
     */
    public int getOrientation() {
	return orientation;
    }

    /**
     * get ruler type
     * @return type
     */
    public int unitType() {
	return unitType;
    }

    /**
     * set ruler type
     * @param unit_Type The wanted ruler type
     */
    public void unitType(int unit_Type) {
	// Any value other than INCH or CENTIMETER, or the current value, is ignored without a repaint.
	if (unit_Type != unitType) {
	    if (unit_Type == CENTIMETER || unit_Type == INCH) {
		unitType = unit_Type;
		repaint();
	    }
	}
    }

    /**
     * get a unit tick interval 
     * @return the pixel tick number
     */
    public int unit() {
	// 8 is returned only for an unknown unit type. At 96 dpi this gives round(96/8.0) = 12 for
	// inches and round(480/25.4) = round(18.9) = 19 for centimeters.
	int ud = 8;

	if (unitType == INCH) {
	    ud = (int) Math.round(resolution / 8.0);
	    //pixel length of 1/8 inch
	} else if (unitType == CENTIMETER) {
	    ud = (int) Math.round((resolution * 5.0) / 25.4);
	    //pixel length of 0.5 cm
	}
	return ud;
    }

    /**
     * set margin enable
     * @param enable true to enable the margin
     * show margin editing
     */
    public void setMarginEnable(boolean enable) {
	enableMargin = enable;
    }

    /**
     * return whether or not the margin is enabled
     * @return true if the margin is enable
     */
    public boolean isMarginEnable() {
	return enableMargin;
    }

    public int getTLMargin() {
	return tlMargin;
    }

    public int getBRMargin() {
	return brMargin;
    }

    public int getTopMargin() {
	return getTLMargin();
    }

    public int getBottomMargin() {
	return getBRMargin();
    }

    public void setMargins(int tlpos, int brpos) {
	// Repaints only when a value changes; values are stored as given, with no range check.
	if (tlpos != tlMargin || brpos != brMargin) {
	    tlMargin = tlpos;
	    brMargin = brpos;
	    repaint();
	}
    }

    /**
     * Also serves as the left margin, since tlMargin holds both.
     */
    public void setTopMargin(int pos) {
	setMargins(pos, brMargin);
    }

    /**
     * Also serves as the right margin, since brMargin holds both.
     */
    public void setBottomMargin(int pos) {
	setMargins(tlMargin, pos);
    }

    public void setActionListener(RulerActionListener rac) {
	actionListener = rac;
    }

    public void setMarginListener(RulerMarginListener rmc) {
	marginListener = rmc;
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * called when the mouse button is pressed
     * @param e The related event
     */
    public void mousePressed(MouseEvent e) {
	// In AWT a middle-button press sets the Alt modifier and a right press sets Meta, so only the
	// left button drives editing.
	if (e.isAltDown() || e.isMetaDown()) {
	    return; // ignore middle and right mouse button
	}

	Component cp;

	int x = e.getX(); // cursor current position
	int y = e.getY();

	// Only the coordinate along the ruler axis matters for drags.
	lastxy = (orientation == HORIZONTAL) ? x : y;

	// The pointer type set by mouseMoved tells which margin is under the mouse. A margin drag
	// notifies the listener of the starting margin and skips all cursor handling.
	switch (getCursor().getType()) {
	case Cursor.N_RESIZE_CURSOR:
	    if (marginListener != null) {
		marginListener.prepareDragTopMargin(tlMargin);
	    }
	    editorState = TOPMGN;
	    return;
	case Cursor.S_RESIZE_CURSOR:
	    if (marginListener != null) {
		marginListener.prepareDragBottomMargin(brMargin);
	    }
	    editorState = BOTMMGN;
	    return;
	case Cursor.W_RESIZE_CURSOR:
	    if (marginListener != null) {
		marginListener.prepareDragLeftMargin(tlMargin);
	    }
	    editorState = LEFTMGN;
	    return;
	case Cursor.E_RESIZE_CURSOR:
	    if (marginListener != null) {
		marginListener.prepareDragRightMargin(brMargin);
	    }
	    editorState = RITMGN;
	    return;
	}

	// A press on bare ruler creates a new cursor; a press on a child grabs that cursor.
	cp = getComponentAt(x, y);
	if (cp == this) {
	    // The new cursor is dropped if it would overlap an existing cursor in the same half, or if
	    // the listener refuses it. Otherwise it is placed with its hot point at the press position
	    // and added as a child.
	    catchIn = catchInCursor(x, y);
	    if (catchIn != null) {
		RulerCursor curs = searchUnionCursor(catchIn, lastxy);
		if (curs != null) {
		    catchIn = null;
		} else if (actionListener != null) {
		    if (actionListener.catchInRulerCursor(this, catchIn, lastxy)) {
			updatePosition(catchIn, lastxy);
			add(catchIn);
			catchIn.repaint();
			lastPos = catchIn.getPosition();
		    } else {
			catchIn = null;
		    }
		} else {
		    updatePosition(catchIn, lastxy);
		    add(catchIn);
		    catchIn.repaint();
		    lastPos = catchIn.getPosition();
		}
	    }

	    if (catchIn != null) {
		editorState = CURSOR;
	    }
	} else if (cp instanceof RulerCursor) {
	    catchIn = (RulerCursor) cp;
	    lastPos = catchIn.getPosition();
	    // Without an action listener this returns false, so existing cursors can be dragged only
	    // when a listener agrees.
	    if (prepareDragRulerCursor(catchIn, lastPos)) {
		editorState = CURSOR;
	    } else {
		updatePosition(catchIn, lastPos); // restore cursor real position
		editorState = NORMAL;
	    }
	}
    }

    public void mouseReleased(MouseEvent e) {
	if (e.isAltDown() || e.isMetaDown()) {
	    return; // ignore middle and right mouse button
	}

	// A final drag step applies the release position before the gesture ends.
	mouseDragged(e); // update drag

	switch (editorState) {
	case CURSOR:
	    if (catchIn != null) {
		// Releasing outside the ruler removes the cursor unless the listener returns true from
		// throwOutRulerCursor; the old bounds are repainted to clear it.
		if (!contains(e.getX(), e.getY())) { // throw out
		    if (actionListener != null) {
			if (!actionListener.throwOutRulerCursor(this, catchIn, lastPos)) {
			    remove(catchIn);
			    Rectangle r = catchIn.getBounds();
			    repaint(r.x, r.y, r.width, r.height);
			}
		    } else {
			remove(catchIn);
			Rectangle r = catchIn.getBounds();
			repaint(r.x, r.y, r.width, r.height);
		    }
		} else if (!overDragRulerCursor(catchIn, lastPos)) {
		    updatePosition(catchIn, lastPos);
		}
	    }
	    break;
	case TOPMGN:
	    if (marginListener != null) {
		marginListener.overDragTopMargin(tlMargin);
	    }
	    break;
	case LEFTMGN:
	    if (marginListener != null) {
		marginListener.overDragLeftMargin(tlMargin);
	    }
	    break;
	case BOTMMGN:
	    if (marginListener != null) {
		marginListener.overDragBottomMargin(brMargin);
	    }
	    break;
	case RITMGN:
	    if (marginListener != null) {
		marginListener.overDragRightMargin(brMargin);
	    }
	    break;
	}

	// Every release that is not a middle or right press ends the gesture.
	editorState = NORMAL;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
	if (e.isAltDown() || e.isMetaDown()) {
	    return; // ignore middle and right mouse button
	}

	int x = e.getX(); // cursor current position
	int y = e.getY();

	int xy = (orientation == HORIZONTAL) ? x : y;

	// lockUpdate comes after the button check, so the early return never leaves it locked; every
	// switch branch reaches unlockUpdate.
	tpb.lockUpdate(); // speed up

	switch (editorState) {
	case TOPMGN:
	    // The proposed margin is checked first. Only if it is accepted are the margin, every
	    // cursor and lastxy moved by the same delta. E.g. tlMargin 40, lastxy 50 and xy 57 propose
	    // 47 and shift each cursor 7 pixels, keeping cursors fixed relative to the zero point.
	    if (marginListener == null
		    || marginListener.dragTopMargin(tlMargin + xy - lastxy)) {
		tlMargin += xy - lastxy;
		updateCursorsPos(xy - lastxy);
		lastxy = xy;
		repaint();
	    }
	    break;
	case LEFTMGN:
	    if (marginListener == null
		    || marginListener.dragLeftMargin(tlMargin + xy - lastxy)) {
		tlMargin += xy - lastxy;
		updateCursorsPos(xy - lastxy);
		lastxy = xy;
		repaint();
	    }
	    break;
	case BOTMMGN:
	    if (marginListener == null
		    || marginListener.dragBottomMargin(brMargin - xy
			    + lastxy)) {
		// brMargin counts from the far edge, so moving toward that edge shrinks it: brMargin 30
		// dragged from 500 to 490 becomes 40. Cursors are not moved here.
		brMargin -= xy - lastxy;
		lastxy = xy;
		repaint();
	    }
	    break;
	case RITMGN:
	    if (marginListener == null
		    || marginListener.dragRightMargin(brMargin - xy
			    + lastxy)) {
		brMargin -= xy - lastxy;
		lastxy = xy;
		repaint();
	    }
	    break;
	case CURSOR:
	    if (catchIn != null) {
		int pcursor = lastPos + (xy - lastxy); // real position of RulerCursor
		// A same-half cursor overlapping the new spot goes to unionRulerCursor when a listener
		// exists; otherwise dragRulerCursor decides. A false result from either moves the cursor
		// to pcursor directly.
		RulerCursor union = searchUnionCursor(catchIn, pcursor);
		if (union != null && actionListener != null) {
		    if (!actionListener.unionRulerCursor(this, union, catchIn, pcursor)) {
			updatePosition(catchIn, pcursor); // return to real position
		    }
		} else if (!dragRulerCursor(catchIn, pcursor)) { // drag RulerCursor
		    updatePosition(catchIn, pcursor); // return to real position
		}
		// The cursor's actual position is read back because the listener may have placed it
		// elsewhere. lastxy becomes that same value, so the next delta is measured from where the
		// cursor ended up.
		pcursor = catchIn.getPosition();
		lastxy += (pcursor - lastxy);
		lastPos = pcursor; // update internal real position
	    }
	// CURSOR falls through into the empty NORMAL case.
	case NORMAL:
	}

	tpb.unlockUpdate();
    }

    /**
     * mouse moved
     *
     */
    public void mouseMoved(MouseEvent e) {
	int x = e.getX();
	int y = e.getY();

	// Pointer changes happen only over bare ruler, not over a cursor child.
	Component cp = getComponentAt(x, y);
	if (cp != this) {
	    return;
	}

	int pos = 0;

	if (enableMargin) {
	    Dimension d = getSize();
	    // Axis coordinate of the far margin line; e.g. a width of 600 with brMargin 50 gives 549.
	    int bottom = ((orientation == HORIZONTAL) ? (d.width - 1)
		    : (d.height - 1)) - brMargin;

	    int xy = (orientation == HORIZONTAL) ? x : y;

	    Cursor cur = getCursor();
	    int ct = (cur == null) ? Cursor.DEFAULT_CURSOR : cur.getType();

	    // The strict comparisons give a zone 2 pixels either side: with tlMargin 40, xy from 38 to
	    // 42 shows the resize pointer that mousePressed later reads.
	    if (xy > (tlMargin - 3) && xy < (tlMargin + 3)) {
		pos = (orientation == HORIZONTAL) ? Cursor.W_RESIZE_CURSOR
			: Cursor.N_RESIZE_CURSOR;
		if (ct != pos) {
		    setCursor(Cursor.getPredefinedCursor(pos));
		}
	    } else if (xy > (bottom - 3) && xy < (bottom + 3)) {
		pos = (orientation == HORIZONTAL) ? Cursor.E_RESIZE_CURSOR
			: Cursor.S_RESIZE_CURSOR;
		if (ct != pos) {
		    setCursor(Cursor.getPredefinedCursor(pos));
		}
	    } else if (ct != Cursor.DEFAULT_CURSOR) {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    }
	}
    }

    // support function for dragging
    public void updatePosition(RulerCursor cursor, int newPos) {
	Point p = cursor.getLocation();
	Dimension d = cursor.getSize();
	// A negative hot point means the middle of the cursor along the axis.
	int hotPoint = cursor.getHotPoint();

	if (orientation == HORIZONTAL) {
	    if (hotPoint < 0) {
		hotPoint = d.width / 2;
	    }
	    // Puts the hot point at newPos; e.g. width 11 with hot point -1 gives 5, so newPos 100
	    // places x at 95. The other coordinate is kept.
	    p.x = newPos - hotPoint;
	} else if (orientation == VERTICAL) {
	    if (hotPoint < 0) {
		hotPoint = d.height / 2;
	    }
	    p.y = newPos - hotPoint;
	}
	Rectangle rec = cursor.getBounds();
	cursor.setBounds(p.x, p.y, d.width, d.height);
	// The old bounds are repainted so the spot the cursor left is redrawn.
	repaint(rec.x, rec.y, rec.width, rec.height);
	return;
    }

    public RulerCursor catchInCursor(int x, int y) {
	Rectangle rec;

	int row = x;
	int pos = 0;

	// The new cursor is also stored in the catchIn field, so callers see it there as well as in
	// the result.
	catchIn = new RulerCursor(); // new RulerCursor

	Dimension d = getSize();
	rec = new Rectangle(0, 0, 0, 0);
	if (orientation == HORIZONTAL) {
	    // The half of the strip, across the axis, that holds the press picks the attachment. E.g.
	    // height 20 gives pos 10; a press at y 14 gives attachment 1, bounds y 10, width 12 and
	    // height 10. Its x stays 0 until updatePosition sets it.
	    pos = d.height / 2;
	    row = y;
	    // attachment 0: top half, 1: bottom half
	    if (row <= pos) {
		catchIn.setAttachment(0);
	    } else if ((row > pos)) {
		catchIn.setAttachment(1);
	    }

	    if (catchIn.getAttachment() == 0) {
		rec.y = 0;
	    } else if (catchIn.getAttachment() == 1) {
		rec.y = pos;
	    }

	    rec.width = pos + 2;
	    rec.height = pos;
	} else if (orientation == VERTICAL) {
	    pos = d.width / 2;
	    row = x;
	    // attachment 0: left half, 1: right half
	    if (row <= pos) {
		catchIn.setAttachment(0);
	    } else if ((row > pos)) {
		catchIn.setAttachment(1);
	    }

	    if (catchIn.getAttachment() == 0) {
		rec.x = 0;
	    } else if (catchIn.getAttachment() == 1) {
		rec.x = pos;
	    }
	    rec.width = pos;
	    rec.height = pos + 2;
	}
	catchIn.setBounds(rec.x, rec.y, rec.width, rec.height);

	return catchIn;
    }

    RulerCursor searchUnionCursor(RulerCursor curs, int pos) {
	RulerCursor result = null;
	if (curs != null) {
	    Rectangle r = curs.getBounds();
	    int att = curs.getAttachment();
	    int hot = curs.getHotPoint();
	    // update r for comparing with others.
	    if (orientation == HORIZONTAL) {
		// Moves r to the candidate position along the axis, using the hot point as stored.
		r.x = pos - hot;
	    } else {
		r.y = pos - hot;
	    }
	    // search the other cursors
	    int count = getComponentCount();
	    if (count > 0) {
		Component c;
		Component cps[] = getComponents();
		// Searching from the highest index finds the most recently added overlapping cursor, since
		// add appends. Only cursors in the same half, other than curs itself, count; null means
		// there is no overlap.
		for (int i = count - 1; i >= 0; i--) { // last has best hit
		    c = cps[i];
		    if (c == null) {
			continue;
		    }
		    if (!(c instanceof RulerCursor)) {
			continue;
		    }
		    RulerCursor cc = (RulerCursor) c;
		    Rectangle rr = cc.getBounds();
		    if (cc.getAttachment() == att && cc != curs
			    && rr.intersects(r)) {
			result = cc;
			break;
		    }
		}
	    }
	}
	return result;
    }

    boolean prepareDragRulerCursor(RulerCursor curs, int pos) {
	// These helpers forward to the action listener and return false without one; each caller
	// treats false as a refusal or as leaving the positioning to the ruler.
	if (actionListener != null) {
	    return actionListener.prepareDragRulerCursor(this, curs, pos);
	}
	return false;
    }

    boolean dragRulerCursor(RulerCursor curs, int pos) {
	if (actionListener != null) {
	    return actionListener.dragRulerCursor(this, curs, pos);
	}
	return false;
    }

    boolean overDragRulerCursor(RulerCursor curs, int pos) {
	if (actionListener != null) {
	    return actionListener.overDragRulerCursor(this, curs, pos);
	}
	return false;
    }

    protected void updateCursorsPos(int offset) {
	int n = getComponentCount();
	if (n > 0) {
	    Component[] comps = getComponents();

	    // Every child is cast to RulerCursor, so the ruler must hold no other children. Each
	    // cursor moves by offset, keeping its place relative to the moved margin.
	    for (int i = n - 1; i >= 0; i--) {
		Component c = comps[i];
		updatePosition((RulerCursor) c, ((RulerCursor) c).getPosition()
			+ offset);
	    }
	}
    }
}
