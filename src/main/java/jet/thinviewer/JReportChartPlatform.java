/*
 * Shows a chart, built from a data-stream chart description, as an AWT container and turns mouse
 * input into chart actions. These actions are hover hints and line-node highlighting, rotation of
 * 3D and pie charts, scrolling, drag-to-zoom with a zoom-out button, page jumps and drilldown.
 * setProperty must run first: it builds chartPlatform, picks the rotation mode and reads the link
 * templates and angles from the first coordinate-paper child. paint renders through an off-screen
 * image, with the chart body first, then hints, child views, zoom button and selection. The mouse
 * handlers share pressPoint, mousePosition, hitInfo, hint and the zoom fields. Scroll and zoom
 * ranges are saved per chart ID in the communicator's export-time info.
 */
package jet.thinviewer;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.ChartLegend;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart2d.Graph2DLine;
import chart.chart2d.Graph2DLineNode;
import chart.chart3d.ChartMatrix;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.properties.ChartNodeProperties;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartRenderTools;

import com.mirevo.awt.ps.PSGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartORGNode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.exportInfo.ChartExportInfoImpl;
import jet.datastream.exportInfo.ChartExportTimeInfo;
import jet.datastream.exportInfo.ChartExportTimeInfoImpl;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.export.util.ViewerExportingInfo;
import jet.util.PropertySetable;

public class JReportChartPlatform extends TContainer implements JReportObjectRender, JReportContainerable, MouseListener, MouseMotionListener, ActionListener {
    /**
     * Rotation modes chosen in setProperty and dispatched in mouseDragged; in CORDINATE_NORMAL a
     * drag scrolls or zooms instead of rotating.
     */
    public static final int CORDINATE_NORMAL = 0;
    public static final int CORDINATE_3D = 1;
    public static final int CORDINATE_3D_BENCH = 2;
    public static final int CORDINATE_PIE = 3;
    private ChartPlatform chartPlatform;
    private DSChartPlatform dsPlatform;
    private ChartCoordinatePaper coordinatePaper;
    /**
     * One of the CORDINATE_* values. It starts at CORDINATE_NORMAL and setProperty only changes it
     * for 3D-effect or pie charts.
     */
    private int rotationMode;
    /**
     * Last press or drag point. The rotate and scroll handlers measure their deltas from it, and
     * mouseDragged moves it after each applied step, so every step is incremental.
     */
    private Point pressPoint;
    /**
     * Slot 0 holds the horizontal pie rotation, wrapped into 0..360, and slot 1 holds the tilt,
     * clamped to 0..90. rotatePie reads and writes only these two slots.
     */
    private float[] pieAngles;
    private Point hintPosition;
    /**
     * Labels for the current tooltip, one per hint text line, rebuilt on every mouse move; null
     * means no hint is drawn.
     */
    ChartLabelBase[] hint;
    protected ExportingInfo info;
    /**
     * Accumulated 3D rotation. Each drag step builds deltaMatrix from the unit matrix and
     * multiplies it into m, so rotations compose over the whole drag history.
     */
    private ChartMatrix m;
    private ChartMatrix deltaMatrix;
    String hyperlink;
    String xHyperlink;
    String zHyperlink;
    /**
     * Copied from the coordinate paper's Interactive property; every mouse handler returns at once
     * when it is false.
     */
    boolean interactive;
    ChartLegend legend;
    /**
     * Region code that chartPlatform reports at press time; scrollDrag maps 0, 1 and 2 to x, y and
     * both axes, and any other value, such as the initial -1, blocks scrolling.
     */
    int mousePosition;
    /**
     * Set by zoomInPress when a left press lands in the graph area of a scroll-capable chart;
     * zoomInRelease always clears it at its end.
     */
    boolean zoomInDragFlag;
    /**
     * Selection band drawn while dragging; it always spans the whole graph area across the axis
     * that is not being selected.
     */
    Rectangle zoomInSelectArea;
    Point zoomInPrePoint;
    /**
     * Bounds of the zoom-out button, created lazily by the first drawZoomOutBut call and given
     * zero size while no zoom is applied, so Rectangle.contains then never matches it.
     */
    Rectangle zoomOutButArea;
    /**
     * Selected part of the graph area as fractions [start, end], later mapped onto the current
     * scroll range.
     */
    float[] zoomInStatus;
    boolean mouseOnzoomOutButArea;
    boolean zoomOutButAreaPress;
    Line2D.Float zomLine;
    /**
     * Centre of the hovered line-node shape, relative to the coordinate paper; (-1,-1) means
     * nothing is hovered.
     */
    Point highLightNode;
    /**
     * Count of item-shape rows across all line graphs up to the hovered row; paintHighLight uses
     * it modulo the node-property list size.
     */
    int nodePatternId;
    /**
     * setCursor ignores every change while this is false; the constructor sets it to true.
     */
    private boolean autoScrollEnabled;
    /**
     * Link info found under the pointer on the last move; a link exists when any of the first
     * three entries is not -1. mouseClicked takes entry 0 as the page and entry 2 as the index.
     */
    private int[] hitInfo;

    /**
     * Registers itself as its own mouse and motion listener. It starts with rotationMode 0, so
     * dragging scrolls until setProperty picks a rotation.
     */
    public JReportChartPlatform() {
        autoScrollEnabled = true;
        pieAngles = new float[3];
        info = new ViewerExportingInfo();
        m = new ChartMatrix();
        deltaMatrix = new ChartMatrix();
        interactive = true;
        mousePosition = -1;
        zoomInDragFlag = false;
        zoomInSelectArea = null;
        zoomOutButArea = null;
        zoomInStatus = null;
        mouseOnzoomOutButArea = false;
        zoomOutButAreaPress = false;
        zomLine = new Line2D.Float();
        highLightNode = null;
        nodePatternId = -1;
        hitInfo = null;

        addMouseListener(this);
        addMouseMotionListener(this);
        rotationMode = 0;
    }

    public void relocate() {
    }

    public void boundsChanged() {
    }

    /**
     * Without a chart platform, such as before setProperty or after it failed to build one, only a
     * trace is written and nothing is drawn.
     */
    public void paint(Graphics g) {
        if (chartPlatform == null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6401501);
            return;
        }
        BufferedImage img = null;
        Graphics2D g2D = null;
        try {
            if (!(g instanceof PSGraphics)) {
                ;
            }
            // The off-screen image takes the size of the chart platform's bounds and is copied at
            // the origin; a zero width or height makes the BufferedImage constructor throw.
            Rectangle rect = chartPlatform.getBounds();
            img = new BufferedImage(rect.width, rect.height, 2);
            g2D = (Graphics2D) img.getGraphics();
        } catch (ClassCastException cce) {
            Rectangle rect = chartPlatform.getBounds();
            img = new BufferedImage(rect.width, rect.height, 6);
            g2D = (Graphics2D) img.getGraphics();
        }
        paintChart(g2D);
        if (img != null)
            g.drawImage(img, 0, 0, this);
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6401502);
    }

    /**
     * The painting order matters. The chart body comes first, then the highlight and hints over
     * it, then the child views, optionally clipped. Then come the heat-map legend and labels so
     * cells cannot cover them, and finally the zoom button and selection band on top.
     */
    private void paintChart(Graphics2D g) {
        Object hint = null;
        // The previous antialiasing hint is kept so it can be put back before the child views are
        // painted.
        if (chartPlatform.getProperties().isAntiAliasing()) {
            hint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        //heat map should paint label and legend specially
        if(!chartPlatform.getChartDefinition().isHeatMapChart())
            chartPlatform.paint(g);
        else
            chartPlatform.paintNoLegendAndLabel(g);

        // The highlight and hints follow the paper's Interactive setting; the mouse handlers fill
        // highLightNode and hint for them.
        if(coordinatePaper.getProperties().isInteractive()){
            paintHighLight(g);
            paintHints(g);
        }

        if (hint != null)
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);

        //Should clip org or heat map to the border of coordinate paper
        if(chartPlatform.getChartDefinition() != null
                && chartPlatform.getChartCoordinatePaper() != null
                && (chartPlatform.getChartDefinition().isORGChart() || chartPlatform.getChartDefinition().isHeatMapChart())){

            // The clip starts at the coordinate paper's bounds and shrinks by the border width of
            // each coordinate-paper child. For example, a border converting to 2 pixels moves x
            // and y by 2 and cuts width and height by 4.
            Rectangle rect = chartPlatform.getChartCoordinatePaper().getBounds();
            int x = rect.x;
            int y = rect.y;
            int width = rect.width;
            int height = rect.height;

            Vector list = dsPlatform.getChildren();
            for(int j = 0;j < list.size();j++)
            {
                JRObjectResult obj = (JRObjectResult)list.elementAt(j);
                if(obj.getObjectType() != 72)
                    continue;

                // A border style of 0 or a pen style of 9 counts as no border, so the inset is
                // zero and the clip keeps the full paper bounds.
                if(obj.getTemplate().getPropertyByName("PaperBackgroundBorderPenThickness") != null){
                    int thick = ((Number)obj.getTemplate().getPropertyByName("PaperBackgroundBorderPenThickness").getObject()).intValue();
                    int borderStyle =((Number) obj.getTemplate().getPropertyByName("PaperBackgroundBorderStyle").getObject()).intValue();
                    int lineStyle =((Number)obj.getTemplate().getPropertyByName("PaperBackgroundBorderPenStyle").getObject()).intValue();
                    if(borderStyle == 0){
                        thick = 0;
                    }else if(lineStyle == 9){
                        thick = 0;
                    }
                    int inset = Unit.convertUnitToPixel(thick, dsPlatform.getResolution());
                    x += inset;
                    y += inset;
                    width -= inset * 2;
                    height -= inset * 2;
                }
            }

            // The clip goes on a copy so the later legend, label and zoom-button painting on g are
            // not cut off at the paper border.
            Graphics2D gg = (Graphics2D)g.create();
            gg.clipRect(x, y, width, height);
            // The inherited painting gets the clipped copy.
            super.paint(gg);
        }
        else
            super.paint(g);

        //heat map should paint label and legend specially
        if(chartPlatform.getChartDefinition().isHeatMapChart())
            chartPlatform.paintLegendAndLabel(g);

        drawZoomOutBut(g);
        drawSelectArea(g);
        drawZomLine(g);
    }

    /**
     * Needs setProperty to have run, since it reads dsPlatform and, for heat maps, chartPlatform.
     * Org nodes (type 77) become views only for org charts and are offset by the paper's position
     * converted from report units to pixels. Each view gets the shared export info and builds its
     * own children.
     */
    public void createChildren(DSContainer obj) {
        int size = obj.getChildren().size();
        for (int i = 0; i < size; i++)
        {
            JRObjectResult child = (JRObjectResult) obj.getChildren().get(i);
            if (child.getObjectType() == 72)
            {
                DSChartCoordinatepaper paper = (DSChartCoordinatepaper) child;
                int offsetx = Unit.convertUnitToPixel(paper.getX(), obj.getResolution());
                int offsety = Unit.convertUnitToPixel(paper.getY(), obj.getResolution());
                int childSize = ((DSContainer) child).getChildren().size();
                for(int j = 0; j < childSize; j++)
                {
                    JRObjectResult temp = (JRObjectResult) ((DSContainer) child).getChildren().get(j);
                    if(dsPlatform.isORGChart() && temp.getObjectType() == 77)
                    {
                        JReportContainer view = (JReportContainer)ViewerTools.createViewObject(temp, false);
                        view.setProperty(temp);
                        Rectangle rect = ((DSChartORGNode)temp).getBounds();
                        view.setExportInfo(info);
                        view.setBounds(rect.x + offsetx, rect.y + offsety, rect.width, rect.height);
                        view.createChildren((DSContainer)temp);
                        if(view != null)
                            add(view);
                    }
                    else if(temp instanceof DSChartHeatMapGroupRect)
                    {
                        // Heat-map cells are handled for any chart that has them. Their offset is
                        // the coordinate paper's pixel position, and each is one pixel wider and
                        // taller, so neighbouring cells overlap by a pixel.
                        JReportContainer view = (JReportContainer)ViewerTools.createViewObject(temp, false);
                        view.setProperty(temp);
                        Rectangle rect = ((DSChartHeatMapGroupRect)temp).getBounds();
                        
                        //heat map cells are placed relative to the coordinate paper's bounds
                        offsetx = chartPlatform.getChartCoordinatePaper().getBounds().x;
                        offsety = chartPlatform.getChartCoordinatePaper().getBounds().y;
                        view.setBounds(rect.x + offsetx, rect.y + offsety, rect.width+1, rect.height+1);
                        view.setExportInfo(info);
                        view.createChildren((DSContainer)temp);
                        if (view != null)
                            add(view);
                    }
                }
            }
        }
    }

    public void setStatus(int status) {
    }

    public void setSelected(boolean selected) {
    }

    public void deselectAll() {
    }

    public void updateProperties(int key, Component obj) {
    }

    public void setProperty(PropertySetable odr, Record record) {
    }

    /**
     * @param odr DSChartPlatform
     */
    public void setProperty(PropertySetable odr) {
        // Runs init and resetBounds on the data-stream object before a chart platform is made from
        // it. The platform is created only on the first call and kept afterwards; if none can be
        // built, the fields below stay unset and paint does nothing.
        this.dsPlatform = (DSChartPlatform) odr;
        dsPlatform.init();
        dsPlatform.resetBounds();
        if (chartPlatform == null)
            chartPlatform = dsPlatform.createChartPlatform();
        if (chartPlatform == null)
            return;

        coordinatePaper    = chartPlatform.getChartCoordinatePaper();
        ChartDefinition cd  = chartPlatform.getChartDefinition();
        // The primary type of the first data set decides the mode. A 3D chart of type 1 rotates as
        // a bench, which the zoom code also treats as a vertical chart. Other 3D charts rotate
        // freely, and a flat type 4 chart rotates as a pie.
        int               type  = ChartTypeInfo.getPrimType(cd.getChartDataSetInfos()[0].getChartType());
        if (cd.is3DEffect())
        {
            if(type == 1)
            this.rotationMode = CORDINATE_3D_BENCH;
            else
                this.rotationMode = CORDINATE_3D;
        }
        else if (type == 4)
            this.rotationMode = CORDINATE_PIE;

        hyperlink  = (String)dsPlatform.getPropertyByName("HyperLink").getObject();
        xHyperlink = (String)dsPlatform.getPropertyByName("XHyperLink").getObject();
        zHyperlink = (String)dsPlatform.getPropertyByName("ZHyperLink").getObject();


        // Only the first coordinate-paper child supplies the Interactive flag and the rotation
        // angles; the loop breaks after it.
        Vector list = dsPlatform.getChildren();
        for(int j = 0;j < list.size();j++)
        {
            JRObjectResult obj = (JRObjectResult)list.get(j);
            if(obj.getObjectType() != 72)
                continue;

            interactive  = ((Boolean)obj.getPropertyByName("Interactive").getObject()).booleanValue();
            // The stored angles are applied to m in x, y, z order, so drags start from the saved
            // orientation.
            this.m._xrot(((Number)obj.getPropertyByName("AngleX").getObject()).intValue());
            this.m.yrot(((Number)obj.getPropertyByName("AngleY").getObject()).intValue());
            this.coordinatePaper.properties.getGraphProperties().setPieXRotation(((Number)obj.getPropertyByName("PieAngleX").getObject()).floatValue());
            this.coordinatePaper.properties.getGraphProperties().setPieYRotation(((Number)obj.getPropertyByName("PieAngleY").getObject()).floatValue());
            // A missing AngleZ property surfaces as a NullPointerException here and falls back to
            // no z rotation.
            try
            {
                this.m.zrot(((Number)obj.getPropertyByName("AngleZ").getObject()).intValue());
            } catch(NullPointerException npe) {
                this.m.zrot(0.0D);
            }

            break;
        }

        // pieAngles is seeded from the paper's stored pie rotation, so the first pie drag
        // continues from it instead of from zero.
        pieAngles[0] = coordinatePaper.properties.getGraphProperties().getPieXRotation();
        pieAngles[1] = coordinatePaper.properties.getGraphProperties().getPieYRotation();

        legend= chartPlatform.getChartLegend();

        ChartExportTimeInfo timeInfo = null;
        if((timeInfo!=null )&&(timeInfo.getScrollBarInfo()!=null)){
            float scrollBarInfo[]=timeInfo.getScrollBarInfo();
            if(scrollBarInfo!=null&&scrollBarInfo[0]>=0&&scrollBarInfo[1]>=0){
                chartPlatform.setScrollbarInfo(scrollBarInfo);
                if(chartPlatform.getSimplePaper()!=null){
                    chartPlatform.getSimplePaper().getScrollbar().setLocate(false);
                    chartPlatform.getSimplePaper().locate();
                }
                chartPlatform.getChartCoordinatePaper().init();
                chartPlatform.getChartCoordinatePaper().locate();
            }
        }
    }

    /**
     * The map comes from a ChartHtmlMapExport of the current chart platform; the same export backs
     * both toDHtml variants.
     */
    public String[] toHtml(String imgURL) {
        ChartHtmlMapExport export = new ChartHtmlMapExport(chartPlatform);
        return export.getResult();
    }

    public String[] toDHtml(String str) {
        String html = null;
        if (chartPlatform.getChartDefinition().getCategory() == null) {
        }
        ChartHtmlMapExport export = new ChartHtmlMapExport(chartPlatform);
        return export.getResult();
    }

    public String[] toDHtml() {
        String html = null;
        if (chartPlatform.getChartDefinition().getCategory() == null) {
        }
        ChartHtmlMapExport export = new ChartHtmlMapExport(chartPlatform);
        return export.getResult();
    }

    /**
     * Hover processing runs in a fixed order: zoom-button hover flag, link cursor, legend hint,
     * paper hint and link, line-node highlight, then scrollbar cursor. A repaint follows so hints
     * and highlight track the pointer.
     */
    public void mouseMoved(MouseEvent e) {
        if (chartPlatform == null || !interactive)
            return;

        isMouseOnzoomOutButton(e);
        hitInfo = null;

        // A crosshair shows whenever the paper has an X or Z dimension with a non-blank template,
        // which means a double click can drill down; a link or scrollbar further down may replace
        // it.
        if((coordinatePaper.getZDim() != null && zHyperlink != null && !zHyperlink.trim().equalsIgnoreCase(""))
                || (coordinatePaper.getXDim() != null && xHyperlink != null && !xHyperlink.trim().equalsIgnoreCase("")))
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }
        else
        {
            setCursor(Cursor.getDefaultCursor());
        }

        if(legend != null)
        {
            if(legend.getBounds().contains(e.getX(), e.getY()))
            {
                // The legend's hint and link lookups take coordinates relative to the legend's own
                // bounds.
                int x = e.getX() - legend.getBounds().x;
                int y = e.getY() - legend.getBounds().y;
                legend.hintText = legend.getHintValue(x, y);

                hitInfo = legend.getLinkInfo(x, y);
                if(hitInfo != null && (hitInfo[0] != -1 || hitInfo[1] != -1  || hitInfo[2] != -1))
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                if(legend.hintText != null)
                {
                    Point pt = e.getPoint();
                    hintPosition = e.getPoint();
                    String[] hintText = legend.hintText;
                    // Each hint line becomes its own label, all in the paper's hint text style;
                    // paintHints stacks them upward.
                    hint = new ChartLabelBase[hintText.length];
                    for(int i = 0; i < hintText.length; i++)
                    {
                        hint[i] = new ChartLabelBase(hintText[i]);
                        hint[i].setChartTextStyle(coordinatePaper.getProperties().getHintTextStyle());
                    }
                }
                else
                {
                    hint = null;
                }
            }
            else
            {
                hint = null;
            }
        }

        // The paper is consulted only when the legend produced no hint. A paper link found here
        // replaces any link info taken from the legend.
        if(hint == null && coordinatePaper != null)
        {
            if(coordinatePaper.getBounds().contains(e.getX(), e.getY()))
            {
                int x = e.getX() - coordinatePaper.getBounds().x;
                int y = e.getY() - coordinatePaper.getBounds().y;
                coordinatePaper.hintText = coordinatePaper.getHintValue(x, y);

                hitInfo = coordinatePaper.getLinkInfo(x, y);
                if(hitInfo != null && (hitInfo[0] != -1 || hitInfo[1] != -1  || hitInfo[2] != -1))
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                if(coordinatePaper.hintText != null)
                {
                    Point pt = e.getPoint();
                    hintPosition = e.getPoint();
                    String[] hintText = coordinatePaper.hintText;
                    hint = new ChartLabelBase[hintText.length];
                    for(int i = 0; i < hintText.length; i++)
                    {
                        hint[i] = new ChartLabelBase(hintText[i]);
                        hint[i].setChartTextStyle(coordinatePaper.getProperties().getHintTextStyle());
                    }
                }
                else
                {
                    hint = null;
                }

                // Hit test for the line-node highlight; only 2D papers and Graph2DLine graphs take
                // part.
                boolean findVal  = false;
                nodePatternId = -1;

                int frontCountIndex = 0;
                int colorCount = 0;
                if (coordinatePaper instanceof Chart2DPaper)
                {
                    Vector charts = ((Chart2DPaper)coordinatePaper).getCharts();
                    int charCount = 0;
                    frontCountIndex =0;
                    colorCount = 0;
                    for(int i = 0; i < charts.size(); i++)
                    {
                        Object chart = charts.get(i);
                        if(!(chart instanceof Graph2DLine))
                            continue;
                        ChartObject chartObj = (ChartObject)charts.get(i);
                        if (chartObj == null) {
                            continue;
                        }
                        if (!(chartObj instanceof Graph2DLine)) {
                            continue;
                        }
                        if(highLightNode == null)
                        {
                            highLightNode = new Point(-1, -1);
                        }
                        // itemShapes is indexed by row and then by item. nodePatternId counts rows
                        // across graphs: if the first line graph has 3 rows and row 1 of the
                        // second is hit, the id is 3 + 1 = 4.
                        Shape itemShapes[][] = ((Graph2DLine)chartObj).getItemShapes();
                        if (itemShapes != null) {
                            for (int m = 0; m < itemShapes.length ; m++) {
                                // The search stops only at the next row boundary, so when shapes
                                // overlap the last hit within the hit row decides the centre.
                                if (findVal) {
                                    break;
                                }
                                Shape line[] = itemShapes[m];
                                for (int n = 0; n < line.length; n++) {
                                    if (line[n] != null) {
                                        Shape shape = line[n];
                                        if (shape.contains(x, y)) {
                                            Rectangle rect = shape.getBounds();
                                            highLightNode.x = rect.x + rect.width/2;
                                            highLightNode.y = rect.y + rect.height/2;
                                            findVal = true;
                                            nodePatternId = frontCountIndex + m;
                                        }
                                    }
                                }
                            }
                            // Later graphs continue the row numbering after this graph's rows.
                            frontCountIndex += itemShapes.length;
                        }
                    }
                }

                // With no hit the node goes back to (-1,-1), which paintHighLight treats as
                // nothing to draw.
                if(!findVal)
                {
                    if(highLightNode == null)
                    {
                        highLightNode = new Point(-1, -1);
                    }
                    else
                    {
                        highLightNode.x = -1;
                        highLightNode.y = -1;
                    }
                }
            }
            // With a simple paper, this step decides the cursor last and replaces the crosshair or
            // hand chosen above. Button bounds are tested in coordinates relative to the simple
            // paper.
            if (chartPlatform.getSimplePaper() != null) {
                chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(e.getX(), e.getY());
                Rectangle2D rect = chartPlatform.getSimplePaper().getScrollbar().getBounds();
                int offsetx = e.getX() - chartPlatform.getSimplePaper().getBounds().x;
                int offsety = e.getY() - chartPlatform.getSimplePaper().getBounds().y;
                boolean onButton = (chartPlatform.getSimplePaper().getScrollbar().getLeftButtonBounds() != null
                                    && chartPlatform.getSimplePaper().getScrollbar().getLeftButtonBounds().contains(offsetx, offsety))
                                    || (chartPlatform.getSimplePaper().getScrollbar().getRightButtonBounds() != null
                                    && chartPlatform.getSimplePaper().getScrollbar().getRightButtonBounds().contains(offsetx, offsety));
                if (onButton) {
                    // Bench charts scroll vertically, so their scroll buttons show a vertical
                    // resize cursor; other charts show a horizontal one.
                    if (chartPlatform.getSimplePaper().isBench()) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                    } else {
                        setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                    }
                } else if (rect.contains(offsetx, offsety)) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                } else {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
        // Repaints on every move, even outside the chart, so stale hints and highlights are
        // cleared.
        repaint();
    }

    /**
     * Draws one extra node at the hovered point, with the properties and highlight colour of the
     * series' node style.
     */
    private void paintHighLight(Graphics2D g)
    {
        int maxNumber;
        // highLightNode starts as (-1,-1); without the x check the highlight
        // would first appear at the top-left corner
        if((coordinatePaper == null) || 
            (highLightNode == null || highLightNode.x <= 0 || nodePatternId < 0 )
            || (coordinatePaper.getProperties().getGraphProperties().getLineNodeList() == null)
                || (coordinatePaper.getProperties().getGraphProperties().getLineNodeList().size() <= 0))
                return;
        maxNumber = coordinatePaper.getProperties().getGraphProperties().getLineNodeList().size();
        // Node styles repeat in a cycle: with 3 styles, id 4 uses style 4 % 3 = 1.
        ChartNodeProperties prop = (ChartNodeProperties)coordinatePaper.getProperties().getGraphProperties().getLineNodeList().get(nodePatternId % maxNumber);
        if(!prop.getShowHighLightNode())
            return;
        Graph2DLineNode lineNode = new Graph2DLineNode();
        lineNode.setProperties(prop);
        lineNode.setFillPattern(new ChartColorPattern(prop.getHighLightNodeClr()));
        // highLightNode is relative to the paper, so the paper's origin is added back here.
        lineNode.setLoc(coordinatePaper.getBounds().x + highLightNode.x, coordinatePaper.getBounds().y + highLightNode.y);
        lineNode.drawNode(g);
    }

    /**
     * Lines are drawn from the last one upward, each above the pointer. After each line tempY
     * grows by its height plus the wrapper gap, so two 12-pixel lines sit 12 and 24 + gap pixels
     * above hintPosition.
     */
    private void paintHints(Graphics2D g)
    {
        float tempY = 0;
        if(hint == null)
            return;
        for(int i = hint.length-1; i >= 0; i--)
        {
            if(hint[i] == null || hint[i].getLabelText() == null)
                continue;
            Rectangle2D b = hint[i].getChartTextStyle().getDimension(g, hint[i].getLabelText());
            // A label that would run past the platform's right edge is moved to the left of the
            // pointer.
            if(hintPosition.x + b.getWidth() < chartPlatform.getBounds().x+ chartPlatform.getBounds().width)
            {
                hint[i].paint(g, hintPosition.x + ChartEnv.WORDWRAPPER_GAP, (float)(hintPosition.y-b.getHeight()) - tempY);
            }
            else
            {
                hint[i].paint(g, (float)(hintPosition.x + ChartEnv.WORDWRAPPER_GAP - b.getWidth()), (float)(hintPosition.y-b.getHeight()) - tempY);
            }
            tempY += (b.getHeight() + ChartEnv.WORDWRAPPER_GAP);
        }
    }

    /**
     * The link templates are read fresh from the data-stream properties, so local variables shadow
     * the fields. Null comes back when no chart platform exists.
     */
    public List getHtmlDrilldownMap() {
        if (chartPlatform == null)
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6, 6401501);
            }
            return null;
        }

        String hyperlink = (String)dsPlatform.getPropertyByName("HyperLink").getObject();
        String xHyperlink = (String)dsPlatform.getPropertyByName("XHyperLink").getObject();
        String zHyperlink = (String)dsPlatform.getPropertyByName("ZHyperLink").getObject();

        ChartHtmlMapExport export = new ChartHtmlMapExport(chartPlatform);
        export.exportHTML(hyperlink, xHyperlink, zHyperlink);
        return export.getResultMap();
    }

    public List getDHtmlDrilldownMap() {
        if (chartPlatform == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6401501);
            }
            return null;
        }
        // Org charts and heat maps give no DHTML drilldown map.
        if (chartPlatform.getChartDefinition().isORGChart()) {
            return null;
        }
        if (chartPlatform.getChartDefinition().isHeatMapChart())
            return null;

        String hyperlink = (String)dsPlatform.getPropertyByName("HyperLink").getObject();
        String xHyperlink = (String)dsPlatform.getPropertyByName("XHyperLink").getObject();
        String zHyperlink = (String)dsPlatform.getPropertyByName("ZHyperLink").getObject();
        ChartHtmlMapExport export = new ChartHtmlMapExport(chartPlatform);
        export.exportHTML(hyperlink, xHyperlink, zHyperlink);
        return export.getResultMap();
    }

    public void changeType(int type, int secondType, int subType)
    {
    }

    public void refreshDSChart()
    {
    }

    /**
     * Drags are measured against the smaller side of the platform. With a side of 300, a 50-pixel
     * horizontal step adds round(50*360/300/π) = round(19.1) = 19 degrees. A 1-pixel step, about
     * 0.38 degrees, rounds to zero.
     */
    private void rotatePie(MouseEvent e) {
        float width = chartPlatform.getHeight() < chartPlatform.getWidth() ? chartPlatform.getHeight() : chartPlatform.getWidth();

        pieAngles[0] += (float) Math.round((float) ((e.getX() - pressPoint.x) * 360.0F / width / Math.PI));
        // A single wrap correction keeps the horizontal angle within 0..360 as long as one step
        // stays under 360 degrees.
        pieAngles[0] = pieAngles[0] < 0.0F ? pieAngles[0] + 360.0F : pieAngles[0];
        pieAngles[0] = pieAngles[0] > 360.0F ? pieAngles[0] - 360.0F : pieAngles[0];
        // Dragging upward raises the tilt, which is clamped to 0..90 degrees.
        pieAngles[1] += (float) Math.round((float) ((pressPoint.y - e.getY()) * 180.0F / width / Math.PI));
        pieAngles[1] = pieAngles[1] > 90.0F? 90: pieAngles[1];
        pieAngles[1] = pieAngles[1]<0?0:pieAngles[1];
        // Only the paper properties change here; mouseDragged runs locate and the repaint
        // afterwards.
        coordinatePaper.properties.getGraphProperties().setPieYRotation(pieAngles[1]);
        coordinatePaper.properties.getGraphProperties().setPieXRotation(pieAngles[0]);
    }

    /**
     * A vertical drag turns about x, scaled by the platform width, and a horizontal drag turns
     * about y, scaled by the height. The angle array starts at zero, so += acts as a plain
     * assignment.
     */
    private void rotateDrag1(MouseEvent e) {
        float angle[] = new float[2];
        angle[0] += (float) (e.getY() - pressPoint.y) * 360F / (float) chartPlatform.getWidth() / Math.PI;
        angle[1] += (float) (pressPoint.x - e.getX()) * 360F / (float) chartPlatform.getHeight() / Math.PI;
        // deltaMatrix is reset to the unit matrix so only this step's rotation goes into m.
        deltaMatrix.unit();
        deltaMatrix.xrot(angle[0]);
        deltaMatrix.yrot(angle[1]);
        m.mul(deltaMatrix);
        coordinatePaper.properties.setRotationMatrix(m.getMatrix());
    }

    /**
     * Bench variant with the axes swapped: horizontal motion drives the x rotation, scaled by
     * height, and vertical motion drives the y rotation, scaled by width.
     */
    private void rotateDrag2(MouseEvent e) {
        float angle[] = new float[2];
        angle[0] += (float) (pressPoint.x - e.getX()) * 360F / (float) chartPlatform.getHeight() / Math.PI;
        angle[1] += (float) (e.getY() - pressPoint.y) * 360F / (float) chartPlatform.getWidth() / Math.PI;
        deltaMatrix.unit();
        deltaMatrix.xrot(angle[0]);
        deltaMatrix.yrot(angle[1]);
        m.mul(deltaMatrix);
        coordinatePaper.properties.setRotationMatrix(m.getMatrix());
    }

    /**
     * Returns true only when a scroll was applied; mouseDragged then re-inits the paper because
     * the visible data changed.
     */
    private boolean scrollDrag(MouseEvent e) {
        if (chartPlatform.getSimplePaper() == null)
            return false;
        int x = 0;
        int GRID = 5;
        int y = 0;
        int dir = 0;

        // distance moved along the scroll direction
        int delta = e.getX() - pressPoint.x;
        if (chartPlatform.getSimplePaper().isBench()) {
            delta = e.getY() - pressPoint.y;
        }

        //only scroll the direction mouse clicked
        int moveX;
        int moveY;
        // The axes follow the region pressed: for example, mousePosition 0 gives moveX = delta and
        // moveY = 0.
        switch(mousePosition)
        {
        case 0: moveX = delta; moveY = 0; //x direction clicked
             break;
        case 1: moveX = 0; moveY = delta; //y direction clicked
            break;
        case 2: moveX = delta; moveY = delta; // both directions clicked
            break;
        default: return false;      //invalid click
        }

        if (pressPoint == null)
            return false;

        // Scrolling needs the press to have started inside the simple paper; a drag begun
        // elsewhere returns false and leaves the zoom drag to mouseDragged.
        if (pressPoint != null && !chartPlatform.getSimplePaper().getBounds().contains(pressPoint))
            return false;

        // Moves past the scrollbar's range are refused as a whole rather than clamped.
        if (!chartPlatform.getSimplePaper().getScrollbar().isOutBounds(moveX, moveY)) {
            chartPlatform.setMoveLenght(moveX, moveY);
            chartPlatform.getSimplePaper().setShowIndex();
            chartPlatform.getSimplePaper().locate();

            chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(e.getX(), e.getY());

            // Updates the saved scroll range only when this chart already has an export-time
            // entry; creating one is left to mouseReleased and zoomInRelease. The scrollbar's own
            // start and end win over the platform's values.
            ChartExportTimeInfo timeInfo = ((ChartExportInfoImpl)dsPlatform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(dsPlatform.getChartID());
            if(timeInfo !=null){
                if(chartPlatform.getSimplePaper().getScrollbar().getStartAndEndP()!=null)
                    timeInfo.setScrollBarInfo(chartPlatform.getSimplePaper().getScrollbar().getStartAndEndP());
                else
                    timeInfo.setScrollBarInfo(chartPlatform.getScrollbarInfo());
            }
            return true;
        }
        return false;
    }

    /**
     * The press point and region must be recorded before zoomInPress and the later drag handlers,
     * which measure from them.
     */
    public void mousePressed(MouseEvent e)
    {
        if(chartPlatform == null || !interactive)
            return;
        pressPoint = e.getPoint();
        mousePosition = chartPlatform.getMousePosition(e.getX(), e.getY());

        zoomInPress(e);
    }

    /**
     * zoomInRelease runs first so a finished zoom is applied before the scroll range is saved.
     */
    public void mouseReleased(MouseEvent e)
    {
        if(chartPlatform == null || !interactive)
            return;

        zoomInRelease(e);

        if(chartPlatform.getSimplePaper() != null)
        {
            //1. get the chart id
            String chartID = dsPlatform.getChartID();

            float startAndEndP[] = chartPlatform.getSimplePaper().getStartAndEndP();

            //2. get the chart export time info of this chart
            ChartExportTimeInfo timeInfo = ((ChartExportInfoImpl)dsPlatform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(chartID);

            //3. if not defined then create a new chart export time info
            if(timeInfo == null)
            {
                timeInfo = new ChartExportTimeInfoImpl();
                timeInfo.setScrollBarInfo(startAndEndP);
                ((ChartExportInfoImpl)dsPlatform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo().put(chartID, timeInfo);
            }
            //4. otherwise only modify the scroll bar info.
            else
            {
                // An existing entry is overwritten only when the release falls outside the simple
                // paper.
                boolean focusMove = false;
                if(chartPlatform.getSimplePaper() != null && chartPlatform.getSimplePaper().getBounds().contains(e.getPoint()))
                {
                    focusMove = true;
                }
                if(!focusMove)
                {
                    timeInfo.setScrollBarInfo(startAndEndP);
                }
            }
        }
    }

    /**
     * Rotation steps only re-run layout; an applied scroll also re-inits the paper. If neither
     * applies, an active zoom drag updates the selection while pressPoint stays put, because zoom
     * is measured from zoomInPrePoint. Otherwise pressPoint just follows the pointer.
     */
    public void mouseDragged(MouseEvent e)
    {
        if(chartPlatform == null || !interactive)
            return;
        boolean repainData = false;
        boolean shouldRepaint = false;
        switch (rotationMode) {
            case CORDINATE_3D:
                rotateDrag1(e);
                shouldRepaint = true;
                break;

            case CORDINATE_3D_BENCH:
                rotateDrag2(e);
                shouldRepaint = true;
                break;

            case CORDINATE_PIE:
                rotatePie(e);
                shouldRepaint = true;
                break;

            default:
                repainData = scrollDrag(e);
                break;
        }
        if(repainData)
        {
            coordinatePaper.init();
            coordinatePaper.locate();
            pressPoint = e.getPoint();
            repaint();
        }
        else if(shouldRepaint)
        {
            coordinatePaper.locate();
            pressPoint = e.getPoint();
            repaint();
        }
        else if(zoomInDragFlag)
        {
            zoomDrag(e);
            repaint();
        }else {
              pressPoint = e.getPoint();
        }
    }

    /**
     * zoomOut runs first on every click. A single click on a link jumps pages. A double click away
     * from a link can drill down by group, X dimension and Z dimension, up to three calls, and any
     * double click also auto-scrolls toward the point.
     */
    public void mouseClicked(MouseEvent e)
    {
        if(chartPlatform == null || !interactive)
            return;

        zoomOut(e);

        boolean moveXDirection = true;
        
        if(hitInfo != null && (hitInfo[0] != -1 || hitInfo[1] != -1 || hitInfo[2] != -1))
        {
            if(e.getClickCount() == 1)
            {
                // jump to the linked page through the enclosing viewer
                JReportViewer jrv = findViewer();

                // hitInfo comes from the last mouseMoved, so a click acts on what was under the
                // pointer at that move.
                int page = hitInfo[0];
                int index = hitInfo[2];

                // we don't care about hitInfo if we are in Lightly Connected View
                if(page != -1 && jrv.isLCView())
                    moveXDirection = false;

                if(moveXDirection)
                {
                    try {
                        jrv.gotoPage(page, index);
                    } catch (JRStopEngineException ex) {
                        ViewerTools.writeErrorMessage(131600, ex);
                    }
                }
            }
        }
        else if (e.getClickCount() == 2) {
            int dim[] = coordinatePaper.getDrilldown();
            String xDim = coordinatePaper.getXDim();
            String zDim = coordinatePaper.getZDim();

            //in case legend
            if(legend != null && legend.getBounds().contains(e.getX(), e.getY()))
            {
                dim = null;
            }

            if(dim != null) {
                String temp[] = coordinatePaper.getDrilldownGroup();
                Container temp1 = getParent();
                // Walks up the parents to the nearest ChartDrillDownImplementor, which carries out
                // the drilldown.
                for(; !(temp1 instanceof ChartDrillDownImplementor); temp1 = temp1.getParent());
                if(temp1 != null)
                {
                    // The two group values fill the main template. When that yields no link,
                    // drilldown by group values happens only with a section present and GotoDetail
                    // set to true.
                    String newLink = getHyperLink(temp[0], temp[1]);
                    if(newLink != null && !newLink.equals(""))
                    {
                        ((ChartDrillDownImplementor)temp1).drilldownInChart(newLink, dsPlatform.getSection());
                    }
                    else
                    {
                        DSSection section = dsPlatform.getSection();
                        if(section != null
                                && ((Boolean)dsPlatform.getPropertyByName("GotoDetail").getObject()).booleanValue() == true)
                        {
                            try
                            {
                                ((ChartDrillDownImplementor)temp1).drilldownInChart(temp[0], temp[1], section);
                            }
                            catch (JRStopEngineException ex)
                            {
                                JRLog.error(131600, ex);
                            }
                        }
                    }
                }
            }
            // X and Z drilldowns each take their own template with the dimension value
            // substituted; an empty result means no drilldown for that dimension.
            if(xDim != null)
            {
                Container temp1 = getParent();
                for(; !(temp1 instanceof ChartDrillDownImplementor); temp1 = temp1.getParent());
                if(temp1 != null)
                {
                    String newLink = getXHyperLink(xDim);
                    if(newLink != null && !newLink.equals(""))
                    {
                        ((ChartDrillDownImplementor)temp1).drilldownInChart(newLink, dsPlatform.getSection());
                    }
                }
            }
            if(zDim != null)
            {
                Container temp1 = getParent();
                for(; !(temp1 instanceof ChartDrillDownImplementor); temp1 = temp1.getParent());
                if(temp1 != null)
                {
                    String newLink = getZHyperLink(zDim);
                    if(newLink != null && !newLink.equals(""))
                    {
                        ((ChartDrillDownImplementor)temp1).drilldownInChart(newLink, dsPlatform.getSection());
                    }
                }
            }

        }

        // Runs after any drilldown, on every double click.
        if (e.getClickCount() == 2)
        {
            Point point = e.getPoint();
            autoScrollMove(point.x, point.y);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * A null or empty template gives null, which the click handler treats as no link.
     */
    public String getHyperLink(String first, String second)
    {
        String temp = hyperlink;
        if(temp != null && !temp.equals(""))
            temp = parseHyperLink(temp, first, second);
        else
            temp = null;
        return temp;
    }

    /**
     * Unlike getHyperLink, an empty template passes through as an empty string, which callers also
     * treat as no link.
     */
    public String getXHyperLink(String first)
    {
        String temp = xHyperlink;
        if(temp != null)
            temp = parseXHyperLink(temp, first);
        return temp;
    }

    public String getZHyperLink(String first)
    {
        String temp = zHyperlink;
        if(temp != null)
            temp = parseZHyperLink(temp, first);
        return temp;
    }

    public static String parseZHyperLink(String link, String dimValue)
    {
        StringBuffer newLink = new StringBuffer(link);
        int expIndex = -1;
        if((expIndex = newLink.toString().indexOf("@ZDIM")) != -1)
        {
            newLink.replace(expIndex, expIndex+5, dimValue);
        }
        return newLink.toString();
    }

    public static String parseXHyperLink(String link, String dimValue)
    {
        StringBuffer newLink = new StringBuffer(link);
        int expIndex = -1;
        if((expIndex = newLink.toString().indexOf("@XDIM")) != -1)
        {
            newLink.replace(expIndex, expIndex+5, dimValue);
        }
        return newLink.toString();
    }

    public static String parseHyperLink(String link, String columnValue, String drilldownValue)
    {
        return ChartHtmlMapExport.parseHyperLink(link, columnValue, drilldownValue);
    }

    public List getCompInfoForDHTML() {
        if(chartPlatform == null)
            return null;
        ChartHtmlMapExport htmlStat = new ChartHtmlMapExport(chartPlatform);
        return htmlStat.getCompInfoForDHTML();
    }

    public void update(Graphics g) {
        repaint();
    }

    /*
      Auto scroll move for this point
     */
    void autoScrollMove(int x, int y) {
        if (chartPlatform.getSimplePaper() == null) {
            return;
        }

        int offsetx = x;
        int offsety = y;

        if (chartPlatform.getSimplePaper().getBounds().contains(offsetx, offsety) && !chartPlatform.getSimplePaper().getScrollbar().getBounds().contains(offsetx, offsety)) {
            Rectangle2D rec = chartPlatform.getSimplePaper().getScrollbar().getBounds();
            float moveLength = 0.0F;
            if (!chartPlatform.getSimplePaper().isBench()) {
                if (offsetx < rec.getX()) {
                    moveLength = (float) (offsetx - rec.getX());
                } else if (offsetx > (rec.getX() + rec.getWidth())) {
                    moveLength = (float) (offsetx - (rec.getX() + rec.getWidth()));
                } else {
                    return;
                }
            } else {
                if (offsety < rec.getY()) {
                    moveLength = (float) (offsety - rec.getY());
                } else if (offsety > (rec.getY() + rec.getHeight())) {
                    moveLength = (float) (offsety - (rec.getY() + rec.getHeight()));
                } else {
                    return;
                }
            }

            // The same length goes to both axes; setMoveLenght and isOutBounds receive it as x and
            // y.
            float x1 = moveLength;
            float y1 = moveLength;
            if (!chartPlatform.getSimplePaper().getScrollbar().isOutBounds(x1, y1)) {
                chartPlatform.setMoveLenght(x1, y1);
                chartPlatform.getSimplePaper().locate();
                chartPlatform.getSimplePaper().setShowIndex();
                chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(offsetx, offsety);
                // The paper is re-initialised and laid out so the newly visible categories are
                // shown.
                coordinatePaper.init();
                coordinatePaper.locate();
                repaint();
            }
        }
    }

    /**
     * Only left presses count. A press on the zoom-out button only marks it pressed for drawing.
     * Zoom selection starts only on scroll-capable charts when the press lands in the graph area,
     * and that point becomes the fixed anchor.
     */
    void zoomInPress(MouseEvent e)
    {
        if(chartPlatform == null || !interactive)
            return;
        if(e.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }
        boolean isZoomInPressed = false;
        int x = e.getPoint().x;
        int y = e.getPoint().y;
        if (zoomOutButArea != null) {
            if (zoomOutButArea.contains(e.getPoint())) {
                zoomOutButAreaPress = true;
                repaint();
                return;
            }
        }
        if (!chartPlatform.isSupportScrollChart()) {
            return;
        }
        isZoomInPressed = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(), chartPlatform.getChartCoordinatePaper()).contains(x, y);
        if (isZoomInPressed) {
            zoomInDragFlag = true;
            zoomInPrePoint = new Point();
            zoomInPrePoint.x = x;
            zoomInPrePoint.y = y;
        } else {
            zoomInDragFlag = false;
        }
    }

    /**
     * Points outside the graph area are ignored, so the band keeps its last valid shape. Type 1
     * charts select vertically across the full width; others select horizontally across the full
     * height.
     */
    void zoomDrag(MouseEvent e)
    {
        if(chartPlatform == null || !interactive)
            return;
        if(zoomInDragFlag && zoomInPrePoint != null )
        {
            boolean verticalchart = false;
            Rectangle rect = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(), chartPlatform.getChartCoordinatePaper());
            Point temppoint = e.getPoint();
            if (!rect.contains(temppoint))
            {
                return;
            }
            if (ChartTypeInfo.getPrimType(chartPlatform.getChartDefinition().getChartDataSetInfos()[0].getChartType()) == 1)
            {
                verticalchart = true;
            }
            zoomInSelectArea = new Rectangle();
            if (verticalchart)
            {
                zoomInSelectArea.x = rect.x;
                zoomInSelectArea.width = rect.width;
                zoomInSelectArea.y = (zoomInPrePoint.y < temppoint.y) ? zoomInPrePoint.y : temppoint.y;
                zoomInSelectArea.height = Math.abs(zoomInPrePoint.y-temppoint.y);
            }
            else
            {
                zoomInSelectArea.y = rect.y;
                zoomInSelectArea.height = rect.height;
                zoomInSelectArea.x = (zoomInPrePoint.x < temppoint.x) ? zoomInPrePoint.x : temppoint.x;
                zoomInSelectArea.width = Math.abs(zoomInPrePoint.x-temppoint.x);
            }
            if(zoomInStatus == null)
            {
                zoomInStatus = new float[2];
            }
            if (verticalchart)
            {
                zoomInStatus[0] = (((float)((rect.y)+rect.height-zoomInSelectArea.y-zoomInSelectArea.height))*1.0f)/rect.height;
                zoomInStatus[1] = (((float)((rect.y)+rect.height-zoomInSelectArea.y))*1.0f)/rect.height;
            }
            else
            {
                // Fractions here are measured from the far edge. With rect.x 100, width 400 and a
                // band over 200..300: (500-200-100)/400 = 0.5 and (500-200)/400 = 0.75.
                // zoomInRelease later recomputes zoomInStatus.
                zoomInStatus[0] = (((float)((rect.x)+rect.width-zoomInSelectArea.x-zoomInSelectArea.width))*1.0f)/rect.width;
                zoomInStatus[1] = (((float)((rect.x)+rect.width-zoomInSelectArea.x))*1.0f)/rect.width;
            }
            repaint();
        }
    }

    void zoomInRelease(MouseEvent e)
    {
        if(chartPlatform == null || !interactive)
            return;
        if(chartPlatform.isSupportScrollChart() && zoomInDragFlag && zoomInStatus != null)
        {
            float currStartEnd[] = chartPlatform.getScrollbarInfo();
            Point temppoint = e.getPoint();
            // The release point must differ from the anchor on both axes; a drag that keeps x or y
            // unchanged is treated as no selection and only the button state and flag are reset.
            boolean pricesOut = ((zoomInPrePoint.x != temppoint.x) && (zoomInPrePoint.y != temppoint.y));
            if (currStartEnd != null && pricesOut)
            {
                Rectangle rect = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(), chartPlatform.getChartCoordinatePaper());
                boolean verticalchart = false;
                boolean needIntegerIndex = false;
                boolean custBounds = true;
                int categoryCount = 0;
                // Snapping to whole categories applies when a series field is named or any data
                // set shows a span of more than one index; the category count comes from the data
                // set model.
                if (chartPlatform.getDataSetModel() != null && chartPlatform.getDataSetModel().getSeriesN() != null)
                {
                    needIntegerIndex = !chartPlatform.getDataSetModel().getSeriesN().equals("");
                    categoryCount = chartPlatform.getDataSetModel().getCategoryCount();
                }
                if (chartPlatform.getDataSetModel() != null)
                {
                    categoryCount = chartPlatform.getDataSetModel().getCategoryCount();
                    List myChartDataSets = chartPlatform.getDataSetModel().getChartDataSets();
                    if (myChartDataSets != null)
                    {
                        for (int i = 0; i < myChartDataSets.size(); i++)
                        {
                            if (chartPlatform.getDataSetModel().getChartDataSet(i).getShowValueEndIndex() - chartPlatform.getDataSetModel().getChartDataSet(i).getShowValueBeginIndex() > 1)
                            {
                                needIntegerIndex = true;
                            }
                        }
                    }
                }

                int type = ChartTypeInfo.getPrimType(chartPlatform.getChartDefinition().getChartDataSetInfos()[0].getChartType());
                if (type == 1)
                {
                    verticalchart = true;
                }
                int bencType = ChartTypeInfo.getSubType(chartPlatform.getChartDefinition().getChartDataSetInfos()[0].getChartType());
                // A chart whose primary and sub type are both 0 never snaps to categories.
                if (   (type == 0 && bencType == 0) )
                {
                    needIntegerIndex = false;
                }
                if(zoomInStatus == null)
                {
                    zoomInStatus = new float[2];
                }
                // Vertical case, measured from the bottom of the graph area. With rect.y 50 and
                // height 200 (bottom 250), a drag from 200 up to 150 gives start |200-250|/200 =
                // 0.25 and end 0.25 + 50/200 = 0.5.
                if (verticalchart)
                {
                    zoomInStatus[0] = zoomInPrePoint.y > temppoint.y ? zoomInPrePoint.y : temppoint.y;
                    zoomInStatus[0] = zoomInStatus[0] - rect.y-rect.height;
                    zoomInStatus[0] = (zoomInStatus[0])/(rect.height);
                    zoomInStatus[0] = Math.abs(zoomInStatus[0]);
                    zoomInStatus[1] = zoomInPrePoint.y - temppoint.y;
                    zoomInStatus[1] = zoomInStatus[1]/(rect.height);
                    zoomInStatus[1] = Math.abs(zoomInStatus[1]);
                    zoomInStatus[1] += zoomInStatus[0];
                    // Arithmetic swap that keeps start below end without a temporary.
                    if (zoomInStatus[0] > zoomInStatus[1])
                    {
                        zoomInStatus[1] += zoomInStatus[0];
                        zoomInStatus[0]  = zoomInStatus[1] - zoomInStatus[0];
                        zoomInStatus[1] -= zoomInStatus[0];
                    }
                    if (coordinatePaper instanceof Chart2DPaper)
                    {
                        Chart2DPaper coordinate = (Chart2DPaper)coordinatePaper;
                        // Snapping applies only when an X axis is not fixed by the user;
                        // custBounds then turns false, which later floors the scrollbar's bounds
                        // to categories.
                        if ((coordinate.getAxisX1() != null && !coordinate.getAxisX1().custommerConstant()) ||
                                (coordinate.getAxisX2() != null && !coordinate.getAxisX2().custommerConstant()))
                        {
                            float snapX[] = null;
                            custBounds = false;
                            if(needIntegerIndex == false)
                                snapX = ChartRenderTools.getScrollInfo(zoomInSelectArea, coordinatePaper, chartPlatform.getDataSetModel());
                            else
                            {
                                // With snapping, the fractions come from the band, clamped to 0..1
                                // with end not below start. The current range is floored to whole
                                // categories: with 10 categories, 0.37 becomes 0.3.
                                snapX = new float[2];
                                snapX[0] = (float)(rect.y+rect.height-(zoomInSelectArea.y+zoomInSelectArea.height));
                                snapX[0] = snapX[0]/(float)(rect.height);
                                snapX[1] = (float)(rect.y+rect.height-zoomInSelectArea.y);
                                snapX[1] = snapX[1]/(float)(rect.height);
                                snapX[0] = snapX[0] > 1 ? 1 : snapX[0] < 0 ? 0 : snapX[0];
                                snapX[1] = snapX[1] > 1 ? 1 : snapX[1] < 0 ? 0 : snapX[1];
                                snapX[1] = snapX[1] < snapX[0] ? snapX[0] : snapX[1];
                                if(categoryCount != 0)
                                {
                                    currStartEnd[0] = (int)(currStartEnd[0]*categoryCount);
                                    currStartEnd[1] = (int)(currStartEnd[1]*categoryCount);
                                    currStartEnd[0] = currStartEnd[0]/((float)categoryCount);
                                    currStartEnd[1] = currStartEnd[1]/((float)categoryCount);
                                }
                            }
                            if(snapX == null)
                            {
                                zoomInStatus[0] = 0.0f;
                                zoomInStatus[1] = 1.0f;
                            }
                            else
                            {
                                zoomInStatus[0] = snapX[0];
                                zoomInStatus[1] = snapX[1];
                            }
                        }
                    }
                }
                else
                {
                    // Horizontal case. With rect.x 100 and width 400, a drag from 200 to 300 gives
                    // start 100/400 = 0.25 and end 0.25 + 100/400 = 0.5.
                    zoomInStatus[0] = zoomInPrePoint.x < temppoint.x ? zoomInPrePoint.x : temppoint.x;
                    zoomInStatus[0] = zoomInStatus[0] - rect.x;
                    zoomInStatus[0] = (zoomInStatus[0])/(rect.width);
                    zoomInStatus[1] = (Math.abs(zoomInPrePoint.x  - temppoint.x));
                    zoomInStatus[1] = zoomInStatus[1]/(rect.width);
                    zoomInStatus[1] += zoomInStatus[0];
                    if (coordinatePaper instanceof Chart2DPaper)
                    {
                        Chart2DPaper coordinate = (Chart2DPaper)coordinatePaper;
                        if ((coordinate.getAxisX1() != null && !coordinate.getAxisX1().custommerConstant()) ||
                                (coordinate.getAxisX2() != null && !coordinate.getAxisX2().custommerConstant()))
                        {
                            float snapX[] = null;
                            custBounds = false;
                            if(needIntegerIndex == false)
                                snapX = ChartRenderTools.getScrollInfo(zoomInSelectArea, coordinatePaper, chartPlatform.getDataSetModel());
                            else
                            {
                                snapX = new float[2];
                                snapX[0] = (float)(zoomInSelectArea.x-rect.x);
                                snapX[0] = snapX[0]/(float)(rect.width);
                                snapX[1] = (float)(zoomInSelectArea.x+zoomInSelectArea.width-rect.x);
                                snapX[1] = snapX[1]/(float)(rect.width);
                                snapX[0] = snapX[0] > 1 ? 1 : snapX[0] < 0 ? 0 : snapX[0];
                                snapX[1] = snapX[1] > 1 ? 1 : snapX[1] < 0 ? 0 : snapX[1];
                                snapX[1] = snapX[1] < snapX[0] ? snapX[0] : snapX[1];
                                if(categoryCount != 0)
                                {
                                    currStartEnd[0] = (int)(currStartEnd[0]*categoryCount);
                                    currStartEnd[1] = (int)(currStartEnd[1]*categoryCount);
                                    currStartEnd[0] = currStartEnd[0]/((float)categoryCount);
                                    currStartEnd[1] = currStartEnd[1]/((float)categoryCount);
                                }
                            }
                            if(snapX == null)
                            {
                                zoomInStatus[0] = 0.0f;
                                zoomInStatus[1] = 1.0f;
                            }
                            else
                            {
                                zoomInStatus[0] = snapX[0];
                                zoomInStatus[1] = snapX[1];
                            }
                        }
                    }
                }
                if (zoomInStatus[1] > 1)
                {
                    zoomInStatus[1] = 1;
                }
                if (zoomInStatus[0] < 0)
                {
                    zoomInStatus[0] = 0;
                }
                // The selection is nested inside the range shown now. For a current range [0.2,
                // 0.6] and selection [0.25, 0.5], diff is 0.4, so the new range is [0.3, 0.4], and
                // repeated zooms narrow further.
                float diff = currStartEnd[1] - currStartEnd[0];
                float start = currStartEnd[0] + diff * zoomInStatus[0];
                float end = currStartEnd[0] + diff * zoomInStatus[1];
                if (needIntegerIndex)
                {
                    // snap the end to the next whole category
                    float snapped = end + ((categoryCount<=0) ? 0 : 1f/(float)categoryCount - (end % (1f/(float)categoryCount)));
                    end = snapped > 1 ? 1 : snapped < start ? start : snapped;
                }
                currStartEnd[0] = start;
                currStartEnd[1] = end;
                // The platform takes the new range first, and the paper is then re-initialised and
                // laid out to show only that slice.
                chartPlatform.setScrollbarInfo(currStartEnd);
                coordinatePaper.init();
                coordinatePaper.locate();
                if(chartPlatform.getSimplePaper() != null)
                {
                    // When snapping applied and the category count is known, the scrollbar shows
                    // the range floored to categories: with 10 categories, [0.35, 0.57] is shown
                    // as [0.3, 0.5].
                    if(categoryCount != 0 && custBounds == false)
                    {
                        float curBounds[] = new float[2];
                        curBounds[0] = (int)(currStartEnd[0]*categoryCount);
                        curBounds[1] = (int)(currStartEnd[1]*categoryCount);
                        curBounds[0] = curBounds[0]/((float)categoryCount);
                        curBounds[1] = curBounds[1]/((float)categoryCount);
                        chartPlatform.getSimplePaper().getScrollbar().setScrollInfo(curBounds);
                    }
                    else
                        chartPlatform.getSimplePaper().getScrollbar().setScrollInfo(currStartEnd);
                    chartPlatform.getSimplePaper().getScrollbar().locate();
                }

                // The applied range is saved under this chart's ID, creating the entry if it is
                // missing, so the zoom persists like a scroll.
                String chartID = dsPlatform.getChartID();
                float scrollBarInfo[]=chartPlatform.getScrollbarInfo();
                ChartExportTimeInfo timeInfo = ((ChartExportInfoImpl)dsPlatform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(chartID);
                if(timeInfo == null)
                {
                    timeInfo = new ChartExportTimeInfoImpl();
                    timeInfo.setScrollBarInfo(scrollBarInfo);
                    ((ChartExportInfoImpl)dsPlatform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo().put(chartID, timeInfo);
                }
                else{
                    timeInfo.setScrollBarInfo(scrollBarInfo);
                }
                repaint();
            }
        }
        // A release over the zoom-out button clears its pressed look; the button is then placed
        // again exactly as drawZoomOutBut does.
        if(zoomOutButArea != null && zoomOutButArea.contains(e.getPoint()))
            zoomOutButAreaPress = false;
        if(zoomOutButArea != null)
        {
            Rectangle rect;
            rect = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(), chartPlatform.getChartCoordinatePaper());
            zoomOutButArea.x = rect.x + rect.width - 25;
            zoomOutButArea.y = rect.y;
            Rectangle viewRect = chartPlatform.getChartCoordinatePaper().getBounds();
            if((rect.x + rect.width) > (viewRect.x + viewRect.width))
            {
                zoomOutButArea.x = (viewRect.x + viewRect.width - 25);
            }
            if(rect.y < viewRect.y)
            {
                zoomOutButArea.y = (viewRect.y);
            }
        }
        repaint();
        // Cleared last, so the selection band stops being drawn from the repaint on.
        zoomInDragFlag = false;
    }

    /**
     * A left click on the visible zoom-out button resets the platform and scrollbar to the full
     * range [0, 1]. The next drawZoomOutBut then gives the button zero size, hiding it.
     */
    void zoomOut(MouseEvent e)
    {
        if(chartPlatform == null || !interactive)
            return;

        if(e.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }
        Point point = e.getPoint();
        if(!chartPlatform.isSupportScrollChart())
            return;

        boolean clickedZoomOut = false;
        if(zoomOutButArea != null)
        {
            clickedZoomOut = zoomOutButArea.contains(point);
        }

        if (clickedZoomOut)
        {
            float statusInfo[]  = new float[2];
            statusInfo[0] = 0.0f;
            statusInfo[1]   = 1.0f;

            chartPlatform.setScrollbarInfo(statusInfo);
            coordinatePaper.init();
            coordinatePaper.locate();

            if (chartPlatform.getSimplePaper() != null)
            {
                chartPlatform.getSimplePaper().getScrollbar().setScrollInfo(statusInfo);
                chartPlatform.getSimplePaper().getScrollbar().locate();
            }
            if(zoomOutButArea != null)
            {
                Rectangle rect;
                rect = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(), chartPlatform.getChartCoordinatePaper());
                zoomOutButArea.x = rect.x + rect.width - 25;
                zoomOutButArea.y = rect.y;
                Rectangle viewRect = chartPlatform.getChartCoordinatePaper().getBounds();
                if((rect.x + rect.width) > (viewRect.x + viewRect.width))
                {
                    zoomOutButArea.x = (viewRect.x + viewRect.width - 25);
                }
                if(rect.y < viewRect.y)
                {
                    zoomOutButArea.y = (viewRect.y);
                }
            }
            repaint();
        }
    }

    void drawZomLine(Graphics2D g)
    {
        if(zoomInDragFlag == false)
        {
            return;
        }
    }

    /**
     * Charts with primary type 10 never show the selection band; it is drawn only while a zoom
     * drag is active.
     */
    void drawSelectArea(Graphics2D g)
    {
        ChartDefinition cd  = chartPlatform.getChartDefinition();
        if(cd != null)
        {
            int type    = ChartTypeInfo.getPrimType(cd.getChartDataSetInfos()[0].getChartType());
            if(type == 10)
                return;
        }

        if(zoomInSelectArea != null && zoomInDragFlag)
        {
            ChartRenderTools.getSelectAreaFillColor().fill(g, zoomInSelectArea);
            ChartRenderTools.getSelectAreaPen().draw(g, zoomInSelectArea);
        }
    }

    /**
     * Keeps the hover flag that drawZoomOutBut uses for the button's look.
     */
    void isMouseOnzoomOutButton(MouseEvent e)
    {
        if(zoomOutButArea != null && (zoomOutButArea.contains(e.getPoint())))
        {
            mouseOnzoomOutButArea = true;
        }
        else
            mouseOnzoomOutButArea = false;
    }

    /**
     * Runs on every paint, so the button follows layout changes. The button is a 25-pixel square
     * at the graph area's top-right, pulled back inside the paper bounds when the graph area
     * reaches past the right or top edge. Before the first paint the button does not exist, so
     * presses cannot hit it.
     */
    void drawZoomOutBut(Graphics2D g2d)
    {
        if(!chartPlatform.isSupportScrollChart())
            return;
        Rectangle rect;
        rect = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(), chartPlatform.getChartCoordinatePaper());
        Rectangle viewRect = chartPlatform.getChartCoordinatePaper().getBounds();

        if(zoomOutButArea == null)
        {
            zoomOutButArea = new Rectangle();
            zoomOutButArea.x = rect.x + rect.width - 25;
            zoomOutButArea.y = rect.y;
            zoomOutButArea.width = 25;
            zoomOutButArea.height = 25;
        }
        else
        {
            zoomOutButArea.x = rect.x + rect.width - 25;
            zoomOutButArea.y = rect.y;
            zoomOutButArea.width = 25;
            zoomOutButArea.height = 25;
        }
        if((rect.x + rect.width) > (viewRect.x + viewRect.width))
        {
            zoomOutButArea.x = (viewRect.x + viewRect.width - 25);
        }
        if(rect.y < viewRect.y)
        {
            zoomOutButArea.y = (viewRect.y);
        }

        // The button gets zero size when there is no scroll range or the range is exactly [0, 1],
        // so it appears only while zoomed in.
        boolean disabled = false;
        if (chartPlatform != null)
        {
            if(chartPlatform.getScrollbarInfo() == null)
            {
                disabled = true;
            }
            float statusInfo[]  = null;
            if((statusInfo = chartPlatform.getScrollbarInfo()) != null)
            {
                if(statusInfo[0] == 0 && statusInfo[1] == 1)
                {
                    disabled = true;
                }
            }
        }
        if(disabled)
        {
            zoomOutButArea.width = 0;
            zoomOutButArea.height = 0;
        }
        else
        {
            zoomOutButArea.width = 25;
            zoomOutButArea.height = 25;
        }
        ChartRenderTools.drawZomBut(g2d, zoomOutButArea, zoomOutButAreaPress, mouseOnzoomOutButArea);
    }

    /**
     * Every cursor change in this class passes through here, so autoScrollEnabled gates all of
     * them.
     */
    public void setCursor(Cursor cursor)
    {
        if(!autoScrollEnabled)
            return;
        super.setCursor(cursor);
    }

    /**
     * On a right click with a shown legend, offers one item that toggles the legend labels. Its
     * command string goes to actionPerformed through this component as listener.
     */
    private void showLegendMenu(MouseEvent e)
    {
        boolean buttonRight = e.getButton() == MouseEvent.BUTTON3;
        if (buttonRight && chartPlatform.getChartLegend() != null)
        {
            if(chartPlatform.getProperties().isShowLegend() != true)
                return;
            int x = e.getX();
            int y = e.getY();

            PopupMenu menu = new PopupMenu();
            if (chartPlatform.isExpandLegend() == true)
            {
                MenuItem popupMenu1 = new MenuItem("Hide Legend Label");
                popupMenu1.setActionCommand("HideLegendLabels");
                popupMenu1.addActionListener(this);
                menu.add(popupMenu1);

            }
            else
            {
                MenuItem popupMenu2 = new MenuItem("Show Legend label");
                popupMenu2.setActionCommand("ShowLegendLabels");
                popupMenu2.addActionListener(this);
                menu.add(popupMenu2);
            }
            add(menu);
            menu.show(this, x, y);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        handleLegendAction(e);
    }

    /**
     * Both commands flip the legend's expanded state, rebuild the legend and lay out the whole
     * platform again, since the legend's size affects the other parts.
     */
    private void handleLegendAction(ActionEvent e)
    {
        if (chartPlatform.getChartLegend() == null || !chartPlatform.getProperties().isShowLegend())
            return;

        if(chartPlatform.getProperties().isShowLegend() != true)
            return;
        String cmd = e.getActionCommand();
        if (cmd != null && cmd.equals("HideLegendLabels"))
        {
            chartPlatform.setIsExpandLegend(false);
            chartPlatform.getChartLegend().init();
            chartPlatform.locate();
            repaint();
        }
        else if (cmd != null && cmd.equals("ShowLegendLabels"))
        {
            chartPlatform.setIsExpandLegend(true);
            chartPlatform.getChartLegend().init();
            chartPlatform.locate();
            repaint();
        }
    }

    public void getAuxinfo() {
    }


    public void setauxinfo(ExportAuxInfo aux) {
    }

    public void setLcView(boolean b) {
    }

    /**
     * The stored info is passed to every child view in createChildren, so it must be set before
     * that call to reach them.
     */
    public void setExportInfo(ExportingInfo info) {
        this.info=info;
    }//to save the export info.

    // Walks up the parents to the enclosing JReportViewer.
    private JReportViewer findViewer()
    {
        // mouseClicked depends on this to reach the viewer's gotoPage.
        Container temp = getParent();
        while (!(temp instanceof JReportViewer))
            temp = temp.getParent();

        return  (JReportViewer) temp;
    }
}
