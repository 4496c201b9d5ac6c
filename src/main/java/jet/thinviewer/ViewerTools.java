/*
 * Maps report results of the data stream to the view classes that draw them, and builds shape
 * views with pixel bounds. createViewObject follows references and checks visibility before
 * viewClassOf picks a class; getShapeViewObject covers the shapes that mapping leaves out.
 * drawBorder and paintComponent are paint-time helpers that views call with their graphics. All
 * methods are static and share no state.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartORGNode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSPolyLine;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;

/**
 * Shared helpers of the thin viewer: the view class of each report result, shape views, border
 * drawing, z-order and error logging.
 */
public class ViewerTools {

	/** Object type codes of the shapes (see DSShape.paintShape). */
	static final int SHAPE_ARC = 18;
	static final int SHAPE_OVAL = 19;
	static final int SHAPE_ROUND_BOX = 20;
	static final int SHAPE_LINE = 22;
	static final int SHAPE_BOX = 23;
	/** Object type code of a media (database image) field; a plain picture is 128. */
	static final int MEDIA_FIELD = 129;

	protected ViewerTools() {
	}

	/**
	 * Logs an error of the viewer with its message number at error level 2.
	 */
	public static void writeErrorMessage(int messageNumber, Throwable e) {
		if (JRLog.isError(2))
			JRLog.error(2, messageNumber, e);
	}

	/**
	 * Logs an error of the viewer that has no exception, with its message number at error level
	 * 2.
	 */
	public static void writeErrorMessage(int messageNumber) {
		if (JRLog.isError(2))
			JRLog.error(2, messageNumber);
	}

	/**
	 * Returns the children in painting order. The result keeps the order of the data stream,
	 * which already is the z-order (later children paint over earlier ones), so the list is
	 * returned as it is, like the zOrder of the exporters.
	 */
	public static List zOrder(List children) {
		return children;
	}

	/**
	 * Converts a rectangle in report units to pixels at the resolution. The argument is not
	 * changed.
	 */
	public static Rectangle convertRectangle(Rectangle r, int res) {
		// Width and height are converted directly, not as differences of converted corners.
		return new Rectangle(Unit.convertUnitToPixel(r.x, res), Unit.convertUnitToPixel(r.y, res),
				Unit.convertUnitToPixel(r.width, res), Unit.convertUnitToPixel(r.height, res));
	}

	/**
	 * Paints a child component with a graphics translated to the child's top-left corner and
	 * clipped to its size. The child's location is relative to its parent; parents that are not
	 * report views themselves (such as the page client panel of JReportViewer) add their own
	 * location, so g is taken to belong to the nearest report view or viewer above the child.
	 */
	public static void paintComponent(Component comp, Graphics g) {
		if (comp == null || g == null || !comp.isVisible())
			return;
		// Bounds are relative to the direct parent, and the loop below adds the offsets of
		// non-view containers in between. For example, a child at (5, 5) in a panel at (100, 20)
		// inside the viewer paints at (105, 25) of g.
		Rectangle r = comp.getBounds();
		int x = r.x, y = r.y;
		Container p = comp.getParent();
		// Climbing stops at the first report view, container view or viewer, because g is taken to
		// belong to that component.
		while (p != null && !(p instanceof JReportObjectRender) && !(p instanceof JReportContainerable)
				&& !(p instanceof JReportViewer)) {
			x += p.getX();
			y += p.getY();
			p = p.getParent();
		}
		// create translates and clips at once, so the child draws from (0, 0) and cannot paint
		// outside its bounds; the copy is disposed even when paint throws.
		Graphics cg = g.create(x, y, r.width, r.height);
		try {
			comp.paint(cg);
		} finally {
			cg.dispose();
		}
	}

	/**
	 * Draws the border of a view of the given size at (0, 0). Arrays hold the sides in the order
	 * top, bottom, left, right. The background (when not null) fills the area left by the shadow;
	 * the shadow flags are, in order, below, right of, at the bottom right corner of the box, and
	 * whether the right shadow starts shadowWidth below the top (as in Painter.drawBorder). Each
	 * side is drawn only with a style other than 0, a width above 0 and a color.
	 */
	public static void drawBorder(Graphics g, Dimension size, Color background, int[] style, int[] width,
			Color[] color, boolean bottomShadow, boolean rightShadow, boolean cornerShadow,
			boolean shadowFromTop, Color shadowColor, int shadowWidth) {
		if (g == null || size == null)
			return;
		// A shadow counts only when a flag is set, a color is given and the width is positive;
		// otherwise sw is 0 and the box keeps its full size.
		boolean anyShadow = (bottomShadow || rightShadow || cornerShadow) && shadowColor != null && shadowWidth > 0;
		int sw = anyShadow ? shadowWidth : 0;
		// Example: size 100 x 50, shadowWidth 4, right and bottom shadows. The box is then 96 x
		// 46, and the shadows fill the 4 pixel strips to its right and below it.
		int w = size.width - (rightShadow || cornerShadow ? sw : 0);
		int h = size.height - (bottomShadow || cornerShadow ? sw : 0);
		Color old = g.getColor();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, w, h);
		}
		if (anyShadow) {
			g.setColor(shadowColor);
			if (rightShadow) {
				int top = shadowFromTop ? sw : 0;
				// The right strip runs from top (0, or sw when shadowFromTop) down to the box's
				// bottom, h - top pixels tall.
				g.fillRect(w, top, sw, h - top);
			}
			if (bottomShadow)
				g.fillRect(sw, h, w - sw, sw);
			if (cornerShadow)
				g.fillRect(w, h, sw, sw);
		}
		// All three arrays are needed. side() also checks their lengths, so a short array only
		// skips the missing sides.
		if (style != null && width != null && color != null) {
			// top
			if (side(style, width, color, 0)) {
				int bw = width[0];
				// a double line (style 5) lies a width further inside, its outer line on the edge
				int yy = bw / 2 + (style[0] == 5 ? bw : 0);
				Painter.drawLine(g, 0, yy, w - 1, yy, color[0], bw, style[0]);
			}
			// bottom
			if (side(style, width, color, 1)) {
				int bw = width[1];
				// The bottom mirrors the top from h - 1: with h = 46 and width 3 the line is at y
				// = 44, or at 41 for a double line.
				int yy = h - 1 - (bw - 1) / 2 - (style[1] == 5 ? bw : 0);
				Painter.drawLine(g, 0, yy, w - 1, yy, color[1], bw, style[1]);
			}
			// left
			if (side(style, width, color, 2)) {
				int bw = width[2];
				int xx = bw / 2 + (style[2] == 5 ? bw : 0);
				Painter.drawLine(g, xx, 0, xx, h - 1, color[2], bw, style[2]);
			}
			// right
			if (side(style, width, color, 3)) {
				int bw = width[3];
				// The right side mirrors the left from w - 1: with w = 96 and width 2 the line is
				// at x = 95, or at 93 for a double line.
				int xx = w - 1 - (bw - 1) / 2 - (style[3] == 5 ? bw : 0);
				Painter.drawLine(g, xx, 0, xx, h - 1, color[3], bw, style[3]);
			}
		}
		g.setColor(old);
	}

	private static boolean side(int[] style, int[] width, Color[] color, int i) {
		return i < style.length && i < width.length && i < color.length && style[i] != 0 && width[i] > 0
				&& color[i] != null;
	}

	/**
	 * Returns a new, empty view for a report result, or null when the result has no view of its
	 * own (groups, shapes, chart parts placed by their platform, controls). References are
	 * followed to their target. Outside design mode an object whose Invisible property is set gets
	 * no view. The caller sets the properties and bounds and builds the children.
	 */
	public static JReportObjectRender createViewObject(JRObjectResult obj, boolean isForDesign) {
		// References can chain; the loop follows them until it reaches a result that is not a
		// reference, or null.
		while (obj instanceof DSReference)
			obj = ((DSReference) obj).getRefData();
		if (obj == null)
			return null;
		// Shapes and polylines are exempt from the Invisible test here; a shape gets no view from
		// this method at all.
		if (!isForDesign && !(obj instanceof DSShape) && !(obj instanceof DSPolyLine)
				&& CCUtil.getBooleanPropertyByName(obj, "Invisible"))
			return null;
		Class cls = viewClassOf(obj);
		if (cls == null)
			return null;
		// viewClassOf must return only JReportObjectRender classes, or this cast throws
		// ClassCastException.
		return (JReportObjectRender) ViewerRecycler.getObject(cls);
	}

	/**
	 * The view class of a result, or null. Subclasses are tested before their super classes.
	 */
	static Class viewClassOf(JRObjectResult obj) {
		// The first matching test wins, so a new result type must be placed above every one of its
		// super classes in this chain.
		if (obj instanceof DSShape)
			return null; // shapes need coordinates: getShapeViewObject
		if (obj instanceof DSPolyLine)
			return JReportAreaLine.class;
		// containers
		if (obj instanceof DSSection)
			return JReportSection.class;
		if (obj instanceof DSBody)
			return JReportBody.class;
		if (obj instanceof DSSubReport)
			return JReportSubReport.class;
		if (obj instanceof DSTable)
			return JReportTable.class;
		if (obj instanceof DSCrossTab)
			return JReportCTCrossTab.class;
		if (obj instanceof DSChartPlatform)
			return JReportChartPlatform.class;
		if (obj instanceof DSChartORGNode)
			return JReportChartORGNode.class;
		if (obj instanceof DSChartHeatMapGroupRect)
			return JReportChartHeatMapGroupRect.class;
		// A text box inside a heat-map group rectangle is a heat-map cell and gets that view; any
		// other text box gets the plain one.
		if (obj instanceof DSTextBox)
			return obj.getParent() instanceof DSChartHeatMapGroupRect ? JReportChartHeatMapRect.class
					: JReportTextBox.class;
		if (obj instanceof DSParagraph)
			return JReportParagraph.class;
		if (obj instanceof DSMap)
			return JReportMap.class;
		if (obj instanceof DSGeoMap)
			return JReportGoMap.class;
		if (obj instanceof DSGMap)
			return JReportGoogleMap.class;
		if (obj instanceof DSArea)
			return JReportArea.class;
		if (obj instanceof DSTableObject)
			return JReportTableObject.class;
		if (obj instanceof DSTableRow)
			return JReportTableRow.class;
		if (obj instanceof DSTableCell)
			return JReportTableObjectCell.class;
		if (obj instanceof DSMultiValueContainer)
			return JReportMultiValueContainer.class;
		// Generic containers get JReportNewContainer, except chart coordinate papers, which get no
		// view.
		if (obj instanceof DSContainer)
			return isChartPart(obj) ? null : JReportNewContainer.class;
		// leaves
		if (obj instanceof DSColumn)
			return JReportColumn.class;
		if (obj instanceof DSParagraphText)
			return JReportParagraphText.class;
		if (obj instanceof DSPicture)
			return obj.getObjectType() == MEDIA_FIELD ? JReportMediaField.class : JReportPicture.class;
		if (obj instanceof DSBarcode)
			return JReportBarcode.class;
		if (obj instanceof DSNavigateButton)
			return JReportNavigateButton.class;
		if (obj instanceof DSField)
			return JReportField.class;
		if (obj instanceof DSFilterControl)
			return JReportFilterControl.class;
		if (obj instanceof DSSlider)
			return JReportSlider.class;
		// Results of any type not listed get no view.
		return null;
	}

	/**
	 * The coordinate paper of a chart is drawn by its chart platform.
	 */
	private static boolean isChartPart(JRObjectResult obj) {
		return obj instanceof jet.datastream.DSChartCoordinatepaper;
	}

	/**
	 * Returns the view of a shape (arc 18, oval 19, round box 20, line 22, box 23) with its
	 * properties set and its bounds in pixels at the resolution, or null for other types or when
	 * the shape's attach objects are invisible. The shape's region runs from its top attach point
	 * to its bottom attach point, relative to the enclosing page or subreport. A line goes from
	 * one point to the other; the other shapes fill the rectangle between them.
	 */
	public static JReportObjectRender getShapeViewObject(DSShape shape, int res) {
		if (shape == null)
			return null;
		int type = shape.getObjectType();
		Rectangle r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		if (r == null)
			return null;
		int x = Unit.convertUnitToPixel(r.x, res);
		int y = Unit.convertUnitToPixel(r.y, res);
		// Width and height keep their sign here, because a line needs it to run in either
		// direction.
		int w = Unit.convertUnitToPixel(r.width, res);
		int h = Unit.convertUnitToPixel(r.height, res);
		if (type == SHAPE_LINE) {
			JReportLine line = (JReportLine) ViewerRecycler.getObject(JReportLine.class);
			line.setProperty(shape);
			// The line uses the signed size, so it can run up or left: from (10, 40) with w = 30
			// and h = -20 it ends at (40, 20).
			line.setCoordinates(x, y, x + w, y + h);
			return line;
		}
		Class cls;
		switch (type) {
		case SHAPE_ARC:
			cls = JReportArcShape.class;
			break;
		case SHAPE_OVAL:
			cls = JReportOvalShape.class;
			break;
		case SHAPE_ROUND_BOX:
			cls = JReportRoundBoxShape.class;
			break;
		case SHAPE_BOX:
			cls = JReportGTBox.class;
			break;
		default:
			return null;
		}
		// The box views need positive sizes: w = -30 at x = 50 becomes x = 20 and w = 30, which is
		// the same rectangle.
		if (w < 0) {
			x += w;
			w = -w;
		}
		if (h < 0) {
			y += h;
			h = -h;
		}
		// All four box-like shape views are cast to JReportGTBox, so each class must be
		// JReportGTBox or extend it.
		JReportGTBox box = (JReportGTBox) ViewerRecycler.getObject(cls);
		box.setProperty(shape);
		box.setBounds(x, y, w, h);
		return box;
	}
}
