/*
 * Lays out a table object as rows and cells. createChildren asks DrawingTable for the laid-out
 * rows and, for each row, creates the row component, which fills two lists with the row's fixed
 * rectangular cells and its expanding content cells. Fixed cells are placed at the row position
 * plus the cell offset, and expanding content cells at the row position plus their parent cell's
 * offset; the row component is added after them. Any child whose data object info.isExport rejects
 * is skipped, and positions are converted from report units to pixels with the inherited
 * resolution.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;

/**
 * This class is used to layout a container with relayout algorithm
 */

public class JReportTableObject extends JReportNewContainer {

  public JReportTableObject() {
  }

  /**
   * Creates the components of a table object.
   * @param seu The table objects which need to relayout
   *
   */
  public void createChildren(DSTableObject seu) {
    // Existing children are removed, so each call rebuilds the table from scratch.
    removeAll();

    DrawingTable dt = DrawingTable.getInstance(seu, null, (byte) 3);
    int x = seu.getX();
    int y = seu.getY();

    //Add row component to JReportTableObject
    while (dt.hasMoreChild()) {
      // Fresh lists are made for each row and filled through the row component's createChildren,
      // which createRowObject calls.
      List rectCells = new ArrayList();
      List contentCells = new ArrayList();

      Row seuRow = dt.nextChild();
      JRObjectRender comp = createRowObject(seuRow, rectCells, contentCells);

      for (int i = 0; i < rectCells.size(); i++) {
        RectCell rc = (RectCell) rectCells.get(i);
        // Cell offsets are relative to the row, so the row origin is added before converting. For
        // example, a row at y=100 with a cell at y=20 gives a cell top of 120 units, which is then
        // converted to pixels.
        int rx = Unit.convertUnitToPixel(seuRow.getX() + rc.getX(), resolution);
        int ry = Unit.convertUnitToPixel(seuRow.getY() + rc.getY(), resolution);
        int rw = Unit.convertUnitToPixel(rc.getWidth(), resolution);
        int rh = Unit.convertUnitToPixel(rc.getHeight(), resolution);

        // The cell view takes this pixel rectangle as its bounds and, being a table cell, builds
        // its own children.
        JReportObjectRender cellComp = createComponent(rc.getDSTableCell(), rx, ry, rw, rh);
        if (cellComp != null) {
          add((Component)cellComp);
        }
      }

      //Add expanding content cells as components to JReportTableObject
      for (int i = 0; i < contentCells.size(); i++) {
        ContentCell cc = (ContentCell) contentCells.get(i);
        // Expanding content is placed here rather than inside its cell component. The origin is
        // the row position plus the parent cell's offset, and createContentCellObject adds the
        // cell and content offsets.
        JRObjectRender ccComp = createContentCellObject(cc, cc.getParent().getX() + seuRow.getX(),
                                               cc.getParent().getY() + seuRow.getY());

        if (ccComp != null) {
          add((Component)ccComp);
        }
      }

      // Add row component to JReportTableObject
      if (comp != null) add((Component)comp);
    }
  }

  /**
   * Follows any chain of DSReference wrappers to the real data and returns null when info.isExport
   * rejects it. Otherwise it creates the view with the given pixel rectangle as bounds; chart
   * platform views are not given these bounds here. Table cells also get their child components
   * built. A missing view for a non-group object is only traced.
   */
  protected JReportObjectRender createComponent(JRObjectResult obj, int x, int y, int w, int h) {
    while (obj instanceof DSReference) {
      obj = ((DSReference) obj).getRefData();
    }

    if (!info.isExport(obj))
      return null;

    JReportObjectRender comp = JReportViewer.createViewObject(obj);
    if (comp != null) {
      comp.setExportInfo(info);
      JRVisiableResult result = (JRVisiableResult) obj;

      comp.setProperty(result);
      Rectangle rc = result.getBounds();
      rc = new Rectangle(x, y, w, h);

      if (!(comp instanceof JReportChartPlatform ))
        ((Component) comp).setBounds(rc);


      // create children for container
      if (obj instanceof DSTableCell) {
        ((JReportTableObjectCell)comp).createChildren((DSContainer)result);
      }
    } else if (!(obj instanceof DSGroup)) {
      if (JRLog.isTrace(5))
        JRLog.trace(5, 2401518, obj);
    }

    return comp;
  }

  /**
   * Positions one expanding content cell. x,y is the cell origin and cx,cy the content origin,
   * both in pixels after adding the parent offset. Paragraphs get an actual-size rectangle holding
   * the cell origin relative to the content (e.g. x=100 and cx=110 give -10), and are sized to
   * their own result bounds at the content origin. Fields sit at the cell origin and record the
   * content offset on their DSField as the auto-expanded rectangle. Other views, charts included,
   * take the content rectangle, and container results build their children.
   */
  private JRObjectRender createContentCellObject(ContentCell cc, int parentX, int parentY) {
    int x = Unit.convertUnitToPixel(parentX + cc.getX(), resolution);
    int y = Unit.convertUnitToPixel(parentY + cc.getY(), resolution);
    int cx = Unit.convertUnitToPixel(parentX + cc.getX() + cc.getContentX(), resolution);
    int cy = Unit.convertUnitToPixel(parentY + cc.getY() + cc.getContentY(), resolution);
    int cw = Unit.convertUnitToPixel(cc.getWidth(), resolution);
    int ch = Unit.convertUnitToPixel(cc.getHeight(), resolution);

    JRVisiableResult result = (JRVisiableResult) cc.getSimpleObject();
    if (!info.isExport(result))
      return null;

    JRObjectRender comp = JReportViewer.createViewObject(result);

    if (comp != null) {
      JRVisiableResult contentCellResult = result;

      if (comp instanceof JReportParagraph) {
        ((JReportParagraph) comp).resetXY(true);
      }

      comp.setProperty(contentCellResult);

      Rectangle rc = new Rectangle(cx, cy, cw, ch); 
      if (comp instanceof JReportParagraph) {
        rc = new Rectangle(x - cx, y - cy, cw, ch);
        ((JReportParagraph) comp).setActualSize(rc);

        rc = new Rectangle(cx, cy, contentCellResult.getBounds().width,
                           contentCellResult.getBounds().height);
        ((Component)comp).setBounds(rc);
      } else if (comp instanceof JReportParagraphText) {
        ((Component)comp).setBounds(rc);
      } else if (comp instanceof JReportField) {
        x = Unit.convertUnitToPixel(parentX + cc.getX(), resolution);
        y = Unit.convertUnitToPixel(parentY + cc.getY(), resolution);
        rc = new Rectangle(x, y, cw, ch);
        ((Component)comp).setBounds(rc);
        rc = new Rectangle(Unit.convertUnitToPixel(cc.getContentX(), resolution),
                           Unit.convertUnitToPixel(cc.getContentY(), resolution), cw, ch);
        ((DSField) contentCellResult).setAutoExpandedRec(rc);
      } else if (!(comp instanceof JReportChartPlatform )) {
        ((Component)comp).setBounds(rc);
      }
      if (comp instanceof JReportChartPlatform )
        ((Component)comp).setBounds(rc); 

      if (result instanceof DSContainer) {
        ((JReportContainerable)comp).createChildren((DSContainer)contentCellResult);
      }

    } else {
      if (JRLog.isTrace(5))
        JRLog.trace(5, 2401518, result);
    }

    return comp;
  }

  /**
   * Creates the view for one row. A row reached through a DSReference is unwrapped and is then not
   * height-clamped. A row with children builds them into the caller's rectCells and contentCells
   * lists.
   */
  private JRObjectRender createRowObject(Row seuRow, List rectCells, List contentCells) {
    JRObjectResult obj = seuRow.getDSRow();
    boolean needExpand = true;
    while (obj instanceof DSReference) {
      needExpand = false;
      obj = ((DSReference) obj).getRefData();
    }

    if (!info.isExport(obj))
      return null;

    JRObjectRender comp = JReportViewer.createViewObject(obj);
    if (comp != null) {
      JRVisiableResult result = (JRVisiableResult) obj;

      comp.setProperty(result);
      Rectangle rc = result.getBounds();
      int offsetY = 0;

      // Rows of sections and sub-reports inside certain parents are placed relative to the parent's start position
      if (result.getStartYPos() != 0) {
        // Worked case: a row at y=500 whose parent starts at 300 gets offsetY 200, which is
        // converted to pixels below; a row above its parent's start is floored to 0.
        if(result instanceof DSSection || result instanceof DSSubReport) {
          Object parent = result.getParent();
          if (((JRObjectResult)parent).getObjectType() == 45 ||
              (((JRObjectResult)parent).getObjectType() == 33 &&
               CCUtil.getBooleanPropertyByName((JRObjectResult)parent, "Embedded")) ||
              (((JRObjectResult)parent).getObjectType() & 0x200) == 512) {
            offsetY = Math.max(0, result.getY() - ((JRVisiableResult) parent).getStartYPos());
          }
        }

        // A zero offset, whether from a non-matching row or a floored one, places the row at the
        // top.
        if (offsetY > 0) {
          rc.y = Unit.convertUnitToPixel(offsetY, resolution);
        } else {
          rc.y = 0;
        }
      } else {
        // Rows without a start position are shifted up by this container's startY.
        rc.y -= startY;
      }

      // Non-referenced rows are clipped to fit. An offset row is limited only to this container's
      // full height; others are limited to the room below their top. For example, a height of 300,
      // a top of 250 and a row height of 100 give 50.
      if (needExpand && offsetY > 0) {
        rc.height = Math.min(getBounds().height, rc.height);
      } else if(needExpand)
        rc.height = Math.min(getBounds().height - rc.y, rc.height);

      ((Component)comp).setBounds(rc);
      // Only rows that have children create cell components, and this is what fills rectCells and
      // contentCells for createChildren.
      if (seuRow instanceof Row && seuRow.hasMoreChild()) {
        JReportTableRow rowComp = (JReportTableRow) comp;
        rowComp.setExportInfo(info);
        rowComp.createChildren(seuRow, rectCells, contentCells);
      }

    } else if (!(obj instanceof DSGroup)) {
      if (JRLog.isTrace(5))
        JRLog.trace(5, 2401518, obj);
    }

    return comp;
  }


}
