/*
 * Builds the viewer component tree for a report body from a data-stream container, then paints
 * through the inherited container. createChildren walks the children in z-order and dispatches on
 * each object's type. Sections become JReportSection views built recursively, and the five shape
 * types become shape renderers. Type 16385 becomes a table holding one column view per child,
 * types 33, 37 and 45 become subreports, and everything else goes through createComponent.
 * Sections, tables and subreports are filtered by the shared export info. The walk is bracketed by
 * info's container begin and end calls.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportBody extends JReportNewContainer {
    public JReportBody() {
    }

    public void setProperty(PropertySetable obj) {
        super.setProperty(obj);
    }//end setProperty

    public void createChildren(DSContainer ds) {
        int mostBottom = 0;
        // mostTop starts at the body's last pixel row and can only move up.
        int mostTop = getSize().height - 1;

        // Collects each section whose view was built without error.
        Vector overViews = new Vector();
        JReportSection overView = null;

        info.handleContainerBegin(ds);
        // Children are added in this sorted order, so the order decides their stacking in the
        // container.
        List sorted = ViewerTools.zOrder(ds.getChildren());

        for (int i = 0; i < sorted.size(); i++) {
            JRObjectResult obj = (JRObjectResult) sorted.get(i);

            //divide different kind of complex objects to invoke correctly
            int type = obj.getObjectType();
            // Any type with bit 0x200 set is treated as a section; for example, 514 (0x202) and
            // 517 (0x205) both match.
            if ((type & 0x200) == 512) {
                DSSection section = (DSSection) obj;
                if (!info.isExport(section)) continue;
                Rectangle newBounds = section.getBounds();
                boolean isUnderlay = getBooleanPropertyByName(section, "Underlay");
                // Only non-underlay sections of type 514 push mostBottom down to their bottom
                // edge, y plus height.
                if (!isUnderlay && (type == 514)) {
                    int h = newBounds.y + newBounds.height;
                    mostBottom = Math.max(mostBottom, h);
                }
                if (type == 517) {
                    mostTop = Math.min(mostTop, newBounds.y);
                }

                // Properties, bounds and export info are set before createChildren, so the
                // recursive build sees them. Adding at index 0 puts each new section first in the
                // child list, ahead of everything added earlier.
                try {
                    JReportSection newView = (JReportSection) JReportViewer.createViewObject(section);
                    newView.setProperty(section);
                    newView.setBounds(newBounds);
                    newView.setExportInfo(info);
                    newView.createChildren(section);
                    overViews.addElement(section);
                    add(newView, 0);
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, "JRInterruptedException", e);
                    }
                    throw e;
                } catch (Exception ex) {
                    ViewerTools.writeErrorMessage(2401502, ex);
                }
            } else {
                if ((type == ViewerTools.SHAPE_ARC)
                        || (type == ViewerTools.SHAPE_BOX)
                        || (type == ViewerTools.SHAPE_LINE)
                        || (type == ViewerTools.SHAPE_OVAL)
                        || (type == ViewerTools.SHAPE_ROUND_BOX)) {
                    JRObjectRender shapeObj = null;
                    // A null renderer means nothing is added for the shape.
                    shapeObj = ViewerTools.getShapeViewObject((DSShape) obj, resolution);
                    if (shapeObj != null) add((Component) shapeObj);
                } else if (type == 16385) {
                    // The table is built only when exported. removeAll empties the new table
                    // before its columns are added in data order, and a column with no view is
                    // skipped.
                    if (info.isExport(obj)) {
                        DSTable datatable = (DSTable) obj;
                        JReportTable newTable = (JReportTable) JReportViewer.createViewObject(datatable);
                        newTable.setProperty(datatable);
                        newTable.setBounds(datatable.getBounds());
                        newTable.setExportInfo(info);
                        newTable.removeAll();
                        Vector columns = datatable.getChildren();
                        DSColumn column = null;
                        JReportColumn newColumn = null;
                        for (int j = 0; j < columns.size(); j++) {
                            column = (DSColumn) columns.elementAt(j);
                            newColumn = (JReportColumn) JReportViewer.createViewObject(column);
                            if (newColumn != null) {
                                newColumn.setProperty(column);
                                newColumn.setBounds(column.getBounds());
                                newTable.add(newColumn);
                            }
                        }
                        add(newTable);
                    }
                } else if ((type == 33) ||
                        (type == 37) || (type == 45)) {
                    // The view is created before the export check, and it is discarded when the
                    // object is not exported.
                    JReportSubReport subreport = (JReportSubReport) JReportViewer.createViewObject(obj);
                    if (!info.isExport(obj)) subreport = null;
                    if (subreport != null) {
                        subreport.setProperty(obj);
                        subreport.setBounds(((DSContainer) obj).getBounds());
                        subreport.setExportInfo(info);
                        subreport.createChildren((DSContainer) obj);
                        add(subreport);
                    }
                } else {
                    JRObjectRender newObject = createComponent(obj);
                    if (newObject != null) {
                        add((Component) newObject);
                    }
                }
            }
        }
        // Reached only when the loop completes; a rethrown interruption skips this closing call.
        info.handleContainerEnd(ds);
    }

    public void paint(Graphics g) {
        super.paint(g);
    }

}
