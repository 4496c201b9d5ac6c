/*
 * Cross-tab container that paints cell fills and grid borders from the data stream's grid info,
 * then paints its children over them. setProperty reads the border colour, the border flag and the
 * rows of cell lists. paint converts each cell rectangle to pixels and shifts it up by startY.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportCTCrossTab extends JReportContainer {
    Color clrBorder = null;
    boolean hasborder;
    List gridInfos = null;

    public JReportCTCrossTab() {
        setLayout(null);
        setEraser(false);
    }

    public void setProperty(PropertySetable obj) {
        super.setProperty(obj);
        JRObjectResult objResult = (JRObjectResult) obj;
        clrBorder = getColorPropertyByName(objResult, "BorderColor");
        // Borders are drawn only when a BorderColor exists and Hasborder is true.
        hasborder = (clrBorder != null) && getBooleanPropertyByName(objResult, "Hasborder");
        gridInfos = ((DSCrossTab) obj).getGridInfos();
    }

    private void paintGridCells(Graphics g) {
        Dimension size = getSize();
        if (this.hasEraser()) {
            g.setColor(getBackground());
            // The fill stops one pixel short of the full width and height.
            g.fillRect(0, 0, size.width - 1, size.height - 1);
        }
        if (null == gridInfos) {
            return;
        }

        int rows = gridInfos.size();
        for (int i = 0; i < rows; i++) {
            List lstRow = (List) gridInfos.get(i);
            int cols = lstRow.size();
            for (int j = 0; j < cols; j++) {
                CTGridInfo cell = (CTGridInfo) lstRow.get(j);
                // the top-left corner cell is not painted when it has no children
                if ((i == 0) && (j == 0) && (cell.getChildren().size() == 0)) {
                    continue;
                }
                Rectangle rect = new Rectangle();
                rect.x = Unit.convertUnitToPixel(cell.bgRect.x, resolution);
                rect.y = Unit.convertUnitToPixel(cell.bgRect.y, resolution);
                // Width and height are the converted far edge minus the converted near edge, so
                // neighbouring cells meet exactly after rounding.
                rect.width = Unit.convertUnitToPixel(cell.bgRect.x + cell.bgRect.width,
                                                     resolution) - rect.x;
                rect.height = Unit.convertUnitToPixel(cell.bgRect.y + cell.bgRect.height,
                                                      resolution) - rect.y;
                rect.y -= startY;
                if (cell.fillColor != null) {
                    g.setColor(cell.fillColor);
                    g.fillRect(rect.x, rect.y, rect.width, rect.height);
                }
                if (hasborder) {
                    g.setColor(clrBorder);
                    // The border is capped at the component edge; for example, a cell at x=90 with
                    // width 20 in a 100-wide component is drawn 9 wide.
                    g.drawRect(rect.x, rect.y,
                               Math.min(rect.width, size.width - rect.x - 1),
                               Math.min(rect.height, size.height - rect.y - 1));
                }
            }
        }

    }

    public void paint(Graphics g) {
        this.paintGridCells(g);
        // The grid is painted first so the children draw on top of it.
        super.paint(g);
    }
}
