/*
 * Builds and paints a container of report objects. createChildren turns each child of a
 * DSContainer into a view component chosen by its object type, and recurses into nested containers
 * and tables. paint draws in layers: background, plain children, one table, container and shape
 * interiors, shape outlines, the table's interior, and finally this container's own border and
 * shadow. The width of a table created in createChildren is kept in botLineWidth and handed to
 * section children during paint, so createChildren has to run before paint for it to apply.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.export.util.BorderProperties;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.udo.JRObjectRender;

/**
 * This class is used to layout a container with relayout algorithm
 */

public class JReportSubReport extends JReportNewContainer {

  /**
   * Width of the latest table child created, or -1 while there is none; paint passes it to every
   * section child as its line width.
   */
  int botLineWidth = -1;

  @Override
  public void createChildren(DSContainer container) {
    // Stored first because shape views created below and the shadow offset in paint both use this
    // resolution.
    resolution = container.getResolution();
    // Clears earlier children so that a repeated call rebuilds the container instead of appending
    // to it.
    removeAll();

    // info is notified before any child is created and again after the last one, so every isExport
    // check made for the children falls between the two calls.
    info.handleContainerBegin(container);

    List children = ExportUtil.getContainerChildren(container);
    int count = children.size();
    for (int index = 0; index < count; index++) {
      JRObjectResult obj = (JRObjectResult) children.get(index);
      JRObjectRender comp = null;
      int type = obj.getObjectType();
      if (type == 262182) {
        comp = (JReportBody) createComponent(obj);
      } else if ((type & 0x200) == 512) {
        if (info.isExport(obj))
          comp = createComponent(obj);
      } else if (type == ViewerTools.SHAPE_ARC ||
          type == ViewerTools.SHAPE_BOX ||
          type == ViewerTools.SHAPE_LINE ||
          type == ViewerTools.SHAPE_OVAL ||
          type == ViewerTools.SHAPE_ROUND_BOX) {
        // shape objects
        comp = ViewerTools.getShapeViewObject((DSShape) obj, resolution);
      } else if (type == 33 ||
          type == 37 ||
          type == 45) {
        // nested containers are laid out recursively
        comp = (JReportSubReport) JReportViewer.createViewObject(obj);
        // Properties and bounds are set on the nested view before its children are built from the
        // same object.
        if (comp != null) {
          comp.setProperty(obj);
          Rectangle rc = ((DSContainer) obj).getBounds();
          ((JReportSubReport) comp).setBounds(rc);
          ((JReportSubReport) comp).createChildren((DSContainer) obj);
        }
      } else if (type == 16385) {
        // Type 16385 is handled as a table; its bounds width is recorded in botLineWidth before
        // the table builds its children.
        DSTable table = (DSTable) obj;
        comp = JReportViewer.createViewObject(obj);
        if (comp != null) {
          comp.setProperty(table);
          Rectangle rc = table.getBounds();
          ((JReportTable) comp).setBounds(rc);
          botLineWidth = rc.width;
          ((JReportTable) comp).createChildren(table);
        }
      } else {
        // Every other type goes through the inherited createComponent.
        comp = createComponent(obj);
      }
      // Null results from rejected exports or failed view creation are skipped.
      if (comp != null) add((Component)comp);
    }
    info.handleContainerEnd(container);
  }

  @Override
  public void paint(Graphics g) {
    Rectangle clip = g.getClipBounds();
    RectangularShape clipRect = null;

    Dimension dim = this.getSize();
    if (borderProp != null) {
      // With round border joints, the shape becomes a rounded rectangle with the joint radius. The
      // clip is applied only on a Graphics2D, but the same shape is still used for the background
      // fill and the border.
      if (borderProp.getBorderJoint() == BorderProperties.BORDERJOINT_ROUND) {
        float r = borderProp.getRoundJointRadius();
        clipRect = new RoundRectangle2D.Float(0, 0, dim.width, dim.height, r, r);
        if (g instanceof Graphics2D) {
          ((Graphics2D) g).clip(clipRect);
        }
      }
    }
    // Otherwise the full component rectangle serves as the shape for the background and the
    // border.
    if (clipRect == null)
      clipRect = new Rectangle(0, 0, dim.width, dim.height);
    fillBackground(g, clipRect);

    int len = getComponentCount();
    // Shapes and containers are collected here and drawn in later passes, so their interiors and
    // outlines land on top of the plain children.
    Vector shapes = new Vector();
    Vector containers = new Vector();
    //Table should be painted after other components
    JReportTable table = null;

    // Children are walked from the last index to the first, so components added later are painted
    // earlier in this pass.
    for (int i = len - 1; i >= 0; i--) {
      Component comp = getComponent(i);
      Rectangle compBounds = comp.getBounds();
      // Hidden children and children that do not intersect the clip bounds are left out of every
      // pass; when g has no clip, nothing is handled.
      if (comp.isVisible() == false) continue;
      if (clip == null || !clip.intersects(compBounds)) continue;
      if (comp instanceof JReportTable) {
        table = (JReportTable) comp;
        // A table body is painted after the loop. If the table has an eraser, its visible part is
        // first filled here with its background colour. When several tables pass the checks, the
        // variable ends up holding the one with the lowest index.
        if (((TransparentPeer) comp).hasEraser()) {
          Rectangle clipBounds = clip.intersection(compBounds);
          g.setColor(comp.getBackground());
          g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        }
      } else if (comp instanceof JReportContainer) {
        if (comp instanceof JReportSection) {
          // A section's fill pattern is drawn over its bounds in this container's coordinates,
          // before the section itself paints in the interior pass.
          FillPatternProperties fillProp = ((JReportSection) comp).getFillProp();
          if (fillProp != null) {
            FillPatternAdapter adapter = new FillPatternAdapter(fillProp);
            adapter.fillPattern(g, comp.getBounds());
          }
          // This applies only after createChildren has recorded a table width.
          if (botLineWidth != -1)
            ((JReportSection) comp).setLineWidth(botLineWidth);
        }

        containers.addElement(comp);
      } else if (comp instanceof JReportGTBox ||
          comp instanceof JReportLine) {
        shapes.addElement(comp);
      } else {
        // All remaining children are painted straight away.
        ViewerTools.paintComponent(comp, g);
      }
    }
    // The table body is painted after all plain children, so it covers them.
    if (table != null) {
      ViewerTools.paintComponent(table, g);
    }

    int shapeCount = shapes.size();
    int containerCount = containers.size();
    //Paints interior of shapes and containers
    for (int i = 0; i < shapeCount + containerCount; i++) {
      FigurePeer figure;
      Component comp;
      if (i < shapeCount) {
        comp = (Component) shapes.elementAt(i);
        if (!((TComponent) comp).hasEraser()) continue;
        figure = (FigurePeer) comp;
      } else {
        figure = null;
        comp = (Component) containers.elementAt(i - shapeCount);
      }
      Rectangle r = comp.getBounds();
      // Each child paints into a graphics translated to its origin and clipped to its bounds.
      // Disposing it in finally releases the copy even if painting throws.
      Graphics alterG = g.create(r.x, r.y, r.width, r.height);
      try {
        if (figure != null)
          figure.paintInterior(alterG);
        else
          comp.paint(alterG);
      } finally {
        alterG.dispose();
      }
    }

    //Paints shaped borders
    for (int i = 0; i < shapeCount; i++) {
      // Outlines are drawn for every collected shape, including those whose interior was skipped,
      // and after all interiors, so no container interior covers them.
      TComponent comp = (TComponent) shapes.elementAt(i);
      Rectangle r = comp.getBounds();
      Graphics alterG = g.create(r.x, r.y, r.width, r.height);
      try {
        ((FigurePeer) comp).paintShape(alterG);
      } finally {
        alterG.dispose();
      }
    }
    //Paint table
    if (table != null && table.isVisible()) {
      Rectangle r = table.getBounds();
      Graphics alterG = g.create(r.x, r.y, r.width, r.height);
      try {
        // The table's border is drawn after shapes and containers, on top of them.
        table.paintInterior(alterG);
      } finally {
        alterG.dispose();
      }
    }

    //Paints border and shadow of this container
    if (isSuccess) {
      // With border properties, a Graphics2D draws the border along clipRect, so round joints
      // follow the same rounded shape used for the clip and background.
      if (borderProp != null) {
        if (g instanceof Graphics2D) {
          DrawBorderAdapter adapter = new DrawBorderAdapter(borderProp);
          adapter.drawBorder(g, clipRect);
        } else {
          // Other Graphics fall back to ViewerTools.drawBorder, with the single border width and
          // colour repeated for all four sides and a shadow on every side when hasShadow is set.
          Color bgColor = hasEraser()? this.getBackground() : null;
          // The shadow offset is the default shadow width converted to pixels at the stored
          // resolution.
          int shadowOffset = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
          int borderWidth[] = {borderProp.getBorderWidth(), borderProp.getBorderWidth(),
              borderProp.getBorderWidth(), borderProp.getBorderWidth()};
          Color borderColor[] = {borderProp.getBorderColor(), borderProp.getBorderColor(),
              borderProp.getBorderColor(), borderProp.getBorderColor()};
          ViewerTools.drawBorder(g, dim, bgColor, borderProp.getBorderStyle(),
              borderWidth, borderColor, hasShadow, hasShadow, hasShadow, hasShadow,
              shadowColor , shadowOffset);
        }
      } else {
        // Without border properties, the inherited borderStyle, borderWidth and borderColor fields
        // drive the same fallback drawing.
        Color bgColor = hasEraser()? this.getBackground() : null;
        int shadowOffset = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
        ViewerTools.drawBorder(g, dim, bgColor, borderStyle, borderWidth, borderColor, hasShadow, hasShadow, hasShadow, hasShadow, shadowColor , shadowOffset);
      }
    }
  }

  /**
   * Fills the background only when a colour is set and hasEraser is true. A Graphics2D fills the
   * given shape, so rounded corners stay unfilled; other Graphics fill the whole component
   * rectangle.
   */
  private void fillBackground(Graphics g, Shape clip) {
    Dimension dim = this.getSize();
    Color bgColor = this.getBackground();

    if (bgColor != null && hasEraser()) {
      g.setColor(bgColor);
      if (g instanceof Graphics2D) {
        ((Graphics2D) g).fill(clip);
      } else {
        g.fillRect(0, 0, dim.width, dim.height);
      }
    }
  }

}
