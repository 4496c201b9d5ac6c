/*
 * Holds the content of one laid-out table cell. createChildren walks the cell's content cells,
 * placing fixed content relative to this cell and handing expanding content back through the
 * contentCells list, so the table object can place it on the row. createComponent sizes each view
 * by its kind, and setLRBorder can drop the left or right border colour.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.udo.JRObjectRender;

/**
 * This class for JReportTableObjectCell component,it is the container of data which exist in a block of layouted table
 */

public class JReportTableObjectCell extends JReportNewContainer {

  public JReportTableObjectCell() {
  }

  public void createChildren(RectCell rcParent, List rectentCells, List contentCells) {
    removeAll();

    // Expanding cells are only collected here; the caller creates their views later with
    // row-relative coordinates.
    while (rcParent.hasMoreChild()) {
      ContentCell cell = rcParent.nextChild();
      if (cell.isExpand()) {
        contentCells.add(cell);
        continue;
      }
      // Offsets of 0,0 place the content relative to this cell's own origin.
      JRObjectRender comp = createComponent(cell, 0, 0);

      if (comp != null) add((Component)comp);
    }
  }

  /**
   * Follows the table object's placement rules for content cells. Paragraphs get the cell origin
   * relative to the content as their actual size, plus their own result size at the content
   * origin. Fields sit at the cell origin and record the content offset on their DSField. Other
   * views use the content rectangle. Here, unlike there, each view also receives this cell's
   * export info.
   */
  public JRObjectRender createComponent(ContentCell cc, int parentX, int parentY) {
    int x = Unit.convertUnitToPixel(parentX + cc.getX(), resolution);
    int y = Unit.convertUnitToPixel(parentY + cc.getY(), resolution);
    int cx = Unit.convertUnitToPixel(parentX + cc.getX() + cc.getContentX(), resolution);
    int cy = Unit.convertUnitToPixel(parentY + cc.getY() + cc.getContentY(), resolution);
    int cw = Unit.convertUnitToPixel(cc.getWidth(), resolution);
    int ch = Unit.convertUnitToPixel(cc.getHeight(), resolution);

    JRVisiableResult result = (JRVisiableResult) cc.getSimpleObject();
    if (!info.isExport(result))
      return null;

    JReportObjectRender comp = JReportViewer.createViewObject(result);

    if (comp != null) {
      comp.setExportInfo(info);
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
      if (comp instanceof JReportChartPlatform)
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
   * Index 2 is cleared when left is false and index 3 when right is false; a true flag keeps the
   * existing colour.
   */
  public void setLRBorder(boolean left, boolean right) {
    if(!left) {
      this.borderColor[2] = null;
    }
    if(!right) {
      this.borderColor[3] = null;
    }
  }

}
