package jet.export.html;

import chart.data.ChartDataSetModel;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.export.util.URLEncoder;

public class HtmlExporter extends AbstractExporter {

    protected Map _idToStyleTable = new HashMap();
    protected HtmlParameter _params;
    protected String _exportFileNameHeader;
    protected String _exportPath;
    protected List _drillDownPagesOfCurrentPage = new ArrayList();
    protected int _pageNum = 0;
    protected boolean needChartJar = false;
    private static final int abs = 133120;
    private static boolean add = false;
    private Hashtable addAll = new Hashtable();
    private long canBeDrillDown = 0L;

    DSPage getDrillDetailPage(String s, String s1, DSSection dssection) throws JRStopEngineException {
        if (_pageNum == -1) {
            return null;
        }

        return _commu.getDrillDownPage(dssection.getDataStream().getSubIndex(), _pageNum, dssection.getRecordIndex(),
                dssection.getTemplateIndex(),
                ((Integer) dssection.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),
                dssection.getObjectType(), s, s1, dssection);
    }

    DrillDownPage getChartDrillDownPage(String s, String s1, DSChartPlatform dschartplatform) throws JRStopEngineException {


        DSSection dssection = dschartplatform.getSection();
        DSPage dspage = getDrillDetailPage(s1, s, dssection);
        if (dspage == null) {
            return null;
        }


        String name;
        if (s1 == null)
            name = s;
        else
            name = s1 + "_" + s;

        String chartDrilldownPrefix = getChartDrilldownPrefix(dschartplatform);
        String lastName = HtmlUtil.escapeFileName(chartDrilldownPrefix + "_" + name);

        return new DrillDownPage(dspage, deIndent(lastName), _pageNum, lastName);

    }

    protected ExportAuxInfo auxinfo;

    protected int comPageCount = 0;

    boolean isDrawSectionShape = false;
    private int clearCacheRender = 0;

    Map chartStartYCache = new HashMap();

    Map elementOrderCache = new HashMap();
    private boolean contains = false;
    int maxOrder = 0;

    boolean interactive = true;

    Hashtable commPageNumber = new Hashtable();

    class DrillDownPage {
        DSPage drillDownPage;
        String drillDownName;
        int parentPageNumber;
        String anchor;

        DrillDownPage(DSPage dspage, String s, int parentpagenumber, String anchor) {
            drillDownPage = dspage;
            drillDownName = s;
            parentPageNumber = parentpagenumber;
            this.anchor = anchor;
        }
    }

    private ArrayList convertUnitToPixel = new ArrayList();

    private int abs(JRVisiableResult renderobject) {
        int order = 0;

        DSTemplatible template = renderobject.getTemplate();

        Object objOrder = elementOrderCache.get(template);

        if (objOrder == null) {
            // not cached yet: the order is counted from the end of the parent's children
            if (renderobject.getParent() != null && renderobject.getParent().getChildren() != null) {
                List children = renderobject.getParent().getChildren();

                for (int i = 0; i < children.size(); i++) {
                    if (children.get(i).equals(renderobject)) {
                        order = children.size() - i;
                        elementOrderCache.put(template, new Integer(order));
                        break;
                    }
                }

                if (maxOrder < order) {
                    maxOrder = order;
                }

                if (contains) {
                    return maxOrder + order;
                }
                return order;
            }

        } else {
            if (contains) {
                return maxOrder + ((Integer) objOrder).intValue();
            }
            return ((Integer) objOrder).intValue();
        }

        return order;
    }

    protected int getY(JRVisiableResult renderobject) {
        Rectangle pixelBounds = getPixelBounds(renderobject);
        int order = (int) pixelBounds.getY();
        if (renderobject.getStartYPos() != 0) {
            int offset = 0;
            if (renderobject instanceof DSSection) {
                JRObjectResult p = (JRObjectResult) ((DSSection) renderobject).getParent();
                if (p.getObjectType() == 45 || (p.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(renderobject, "Embedded"))) {
                    offset = ((DSSection) renderobject).getY() - ((DSSubReport) p).getStartYPos();
                    offset = offset > 0 ? offset : 0;
                }
            }
            int value = (int) convertUnitToPixel(offset);
            if (value > 0)
                order = value;
            else
                order = 0;
        }
        else {
            if (renderobject instanceof DSTable) {
                order = order > 0 ? order : 0;

            } else {

                if (renderobject instanceof DSChartPlatform) {
                    String exportFileNameHeader = _exportFileNameHeader(renderobject);
                    String sy = (String) chartStartYCache.get(exportFileNameHeader);
                    if (sy != null && !sy.equals("")) {
                        int yPos = Integer.valueOf(sy).intValue();
                        order = order - convertUnitToPixel(yPos);
                    } else {
                        if (renderobject.getParent() instanceof JRVisiableResult) {
                            order = order - convertUnitToPixel(((JRVisiableResult) renderobject.getParent()).getStartYPos());

                        }
                    }
                } else {
                    if (renderobject.getParent() instanceof JRVisiableResult) {
                        order = order - convertUnitToPixel(((JRVisiableResult) renderobject.getParent()).getStartYPos());
                    }
                }
            }
        }

        return order;
    }

    void exportDSSection(DSSection dssection) throws IOException, JRStopEngineException, OutOfSpaceException {
        if (_params.isSect508Html()) {
            if (dssection.getObjectType() == 519)
                writeHtmlTag("\t<p>");
            else if (clearCacheRender > 0 && dssection.getObjectType() == 515) {
                writeHtmlTag("\t<h" + clearCacheRender + ">");
            }
        }
        exportDSContainer(dssection);
        if (_params.isSect508Html()) {
            if (dssection.getObjectType() == 519)
                writeHtmlTag("\t</p>");
            else if (clearCacheRender > 0 && dssection.getObjectType() == 515) {
                writeHtmlTag("\t</h" + clearCacheRender + ">");
            }
        }
        if (!isDrawSectionShape) {
            getFullGroupValue(dssection, _exportFileNameHeader + "_group");
        }
    }

    void exportDSShape(DSShape dsshape) throws IOException {
        int type = dsshape.getObjectType();
        // only lines (22) and rectangles (23) are exported
        if (type != 22 && type != 23) {
            return;
        }

        String prefix = "";

        boolean isNewStyle = false;

        // position and size of the element
        DSShapeRegion region = new DSShapeRegion(dsshape, DSShapeRegion.RelativePosition);
        Rectangle r = region.getShapeRegion();

        if (r == null) {
            return;
        }

        // style name
        String styleName = getStyleID(dsshape);

        int left = (int) r.getX();
        int top = (int) r.getY();

        int width = (int) r.getWidth();
        int height = (int) r.getHeight();

        top = convertUnitToPixel(top);
        left = convertUnitToPixel(left);
        width = convertUnitToPixel(width);
        height = convertUnitToPixel(height);

        if (width < 0) {
            left += width;
            width = Math.abs(width);
        }
        if (height < 0) {
            top += height;
            height = Math.abs(height);
        }

        String elementBaseAttributes = getElementBaseAttributes(dsshape);


        // custom style of the element
        String buff2 = prefix + getNoNullString(CCUtil.getStringPropertyByName(dsshape, "ExternalStyle"));

        ExpRect exprect = new ExpRect(left, top, width, height);
        if (!_idToStyleTable.containsKey(styleName)) {
            isNewStyle = true;
        }

        if (type == 22) {
            int lineWidth = convertUnitToPixel(getIntPropertyByName(dsshape, "LineWidth"));
            Color lineColor = getColorPropertyByName(dsshape, "LineColor");
            int lineStyle = getIntPropertyByName(dsshape, "LineStyle");

            ExpLineStyle expliinestyle = new ExpLineStyle(lineWidth, lineColor, lineStyle);

            if (CCUtil.isChangeByFormularProperty(dsshape, "LineWidth")) {
                buff2 = "border-width:" + convertUnitToPixel(getIntPropertyByName(dsshape, "LineWidth")) + "px;";
            }
            if (CCUtil.isChangeByFormularProperty(dsshape, "LineColor")) {
                Color color = getColorPropertyByName(dsshape, "LineColor");
                buff2 = "border-color:#" + (color == null ? null : String.format("%06x", color.getRGB() & 0xFFFFFF)) + ";";
            }
            if (CCUtil.isChangeByFormularProperty(dsshape, "LineStyle")) {
                buff2 = "border-style:" + ExpLineStyle.borderStyle[getIntPropertyByName(dsshape, "LineStyle")] + ";";
            }


            int x1 = (int) exprect.getX();
            int y1 = (int) exprect.getY();
            int x2 = (int) (x1 + exprect.getWidth());
            int y2 = (int) (y1 + exprect.getHeight());
            ExpLine exline = new ExpLine(x1, y1, x2, y2);
            exline.setLineStyle(expliinestyle);

            comPageCount(styleName, buff2, null, elementBaseAttributes, exline);

        } else if (type == 23) {
            if (isInvisibleRectSize(exprect)) {
                return;
            }
            if (isNewStyle) {
                Color bordercolor = getColorPropertyByName(dsshape, "BorderColor");
                Color borderbg = getColorPropertyByName(dsshape, "Background");
                int borderStyle = getIntPropertyByName(dsshape, "BorderStyle");
                exprect.setBorderStyle(convertUnitToPixel(getIntPropertyByName(dsshape, "BorderWidth")), bordercolor, borderStyle);
                exprect.setBgColor(borderbg);
            } else {
                if (CCUtil.isChangeByFormularProperty(dsshape, "BorderWidth")) {
                    buff2 = "border-width:" + convertUnitToPixel(getIntPropertyByName(dsshape, "BorderWidth")) + "px;";
                }
                if (CCUtil.isChangeByFormularProperty(dsshape, "BorderColor")) {
                    Color color = getColorPropertyByName(dsshape, "BorderColor");
                    buff2 = "border-color:#" + (color == null ? null : String.format("%06x", color.getRGB() & 0xFFFFFF)) + ";";
                }
                if (CCUtil.isChangeByFormularProperty(dsshape, "BorderStyle")) {
                    buff2 = "border-style:" + ExpLineStyle.borderStyle[getIntPropertyByName(dsshape, "BorderStyle")] + ";";
                }
                if (CCUtil.isChangeByFormularProperty(dsshape, "Background")) {
                    buff2 = HtmlUtil.getHtmlBgColorTags(getColorPropertyByName(dsshape, "Background"));
                }
            }

            drawRectHeader(styleName, exprect, buff2, null, elementBaseAttributes, false);

            commPageNumber();
        }

    }

    private ArrayList copyJar = new ArrayList();

    void copyJar() throws IOException {
        needChartJar = true;

        // copy chart.jar into the export directory
        String jarNeeded = Env.libPath + "chart.jar";
        File jarf = new File(jarNeeded);
        File newJar = new File(_exportPath, "chart.jar");
        if (jarf.exists() && (!newJar.exists())) {
            int bufferLength = 1024 * 100;
            FileInputStream in = new FileInputStream(jarf);
            FileOutputStream out = new FileOutputStream(newJar);
            try {
                byte[] buff = new byte[bufferLength];
                int numReads = 0;
                while ((numReads = in.read(buff)) != -1) {
                    out.write(buff, 0, numReads);
                }
            } catch (IOException ioe) {
                throw ioe;
            } finally {
                in.close();
                out.close();
            }

        }
    }

    void exportDSChart(DSChartPlatform chartPlatform)
            throws IOException, JRStopEngineException, OutOfSpaceException {
        chartPlatform.init();

        ChartDataSetModel model = null;
        if (chartPlatform.isORGChart() || chartPlatform.isHeatMapChart()) {
            model = new ChartDataSetModel();
        } else {
            model = chartPlatform.createChartDataSetModel();
        }
        List cateValues = model.getCategoryNames();
        List serValues = model.getSeriesNames();

        List failPartDrillDownName = new ArrayList();
        Rectangle pixelBounds = getPixelBounds(chartPlatform);
        if (_params.isIncludeDrillDownFile() && canBeDrillDown(chartPlatform) && CCUtil.getBooleanPropertyByName(chartPlatform, "GotoDetail")) {
            if (model.isOneGroup()) {
                final int size = cateValues.size();
                for (int i = 0; i < size; i++) {
                    String cValue = cateValues.get(i).toString();
                    DrillDownPage page = getChartDrillDownPage(cValue, null, chartPlatform);
                    if (page != null) {
                        _drillDownPagesOfCurrentPage.add(page);
                    } else {
                        failPartDrillDownName.add(cValue + "_null");
                    }
                }
            } else {
                final int size = cateValues.size();
                for (int i = 0; i < size; i++){
                    int serSize = serValues.size();
                    for(int j = 0; j < serSize; j++){
                        String sValue = serValues.get(j) == null ? null : serValues.get(j).toString();
                        String cValue = cateValues.get(i) == null ? null : cateValues.get(i).toString();
                        DrillDownPage page = getChartDrillDownPage(cValue, sValue, chartPlatform);
                        if (page != null) {
                            _drillDownPagesOfCurrentPage.add(page);
                        } else {
                            failPartDrillDownName.add(cValue + "_" + sValue);
                        }
                    }
                }

            }
        }


        if (_params.isExportAppletChart() && !chartPlatform.isIndicate() && !chartPlatform
                .isORGChart() && !chartPlatform.isHeatMapChart()) {
            String drillDownPagePrefix = null;
            if (_params.isIncludeDrillDownFile() && canBeDrillDown(chartPlatform) && CCUtil.getBooleanPropertyByName(chartPlatform, "GotoDetail")) {
                drillDownPagePrefix = getChartDrilldownPrefix(chartPlatform);
            }

            StringBuffer strbuffer = new StringBuffer();

            String elementBaseAttributes = getElementBaseAttributes(chartPlatform);

            String chats_desc_style_body = "";
            chats_desc_style_body += getNoNullString(CCUtil.getStringPropertyByName(chartPlatform, "ExternalStyle"));
            String class_style = getStyleID(chartPlatform);
            strbuffer.append("<div" + elementBaseAttributes + " class=\"" + class_style + "\" style=\"" + chats_desc_style_body + "position:absolute;left:" + (int) pixelBounds.getX() + "px;top:" + getY(chartPlatform) + "px;width:" + (int) pixelBounds.getWidth() + "px;height:" + (int) pixelBounds.getHeight() + "px\">");
            String chartAlt = getStringPropertyByName(chartPlatform, "alt");
            strbuffer.append(HtmlUtil.getAppletChartHtmlCodes(chartPlatform.getAppletProperties(), 0, 0, (int) pixelBounds.getWidth(), (int) pixelBounds.getHeight(), drillDownPagePrefix, chartAlt));

            strbuffer.append("</div>");
            writeHtmlTag(strbuffer);
            copyJar();
        } else {
            if (chartPlatform.isIndicate() && JRLog.isTrace(3))
                JRLog.trace(3, "this is Indicate chart," +
                        "it forced to export chart as an Image");

            int width = pixelBounds.width;
            int height = pixelBounds.height;
            if (width < 1 || height < 1)
                return;

            Image img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics gs = img.getGraphics();
            gs.setColor(Color.WHITE);
            gs.fillRect(0, 0, width, height);

            if (chartPlatform.isORGChart())
                chartPlatform.paintForORG(gs);
            else
                chartPlatform.paint(gs);

            ImageInfo imgInfo = new ImageInfo();
            imgInfo.setImage(img);
            auxinfo(chartPlatform, img, imgInfo);

            indent();
            if (chartPlatform.isHeatMapChart()) {
                writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">");
                StringBuffer buff = new StringBuffer();
                addAll(chartPlatform, buff);
                deIndent();
                indent();
                writeHtmlTag(buff);
                writeHtmlTag("</map>");
                deIndent();
                return;
            }

            if (!chartPlatform.isORGChart() && this.interactive) {
                List htmlBuff = chartPlatform.getHtmlDrilldownMap();

                writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">");

                for (int i = 0; i < htmlBuff.size(); i++) {
                    String hyperLink = null;

                    Map drilldownInfo = (HashMap) htmlBuff.get(i);
                    int zPageIndex[] = null;
                    int xPageIndex[] = (int[]) (int[]) drilldownInfo.get("xLinkInfo");
                    int graphIndex[] = (int[]) (int[]) drilldownInfo.get("graphLinkInfo");
                    zPageIndex = (int[]) (int[]) drilldownInfo.get("zLinkInfo");
                    int legendPageIndex[] = (int[]) (int[]) drilldownInfo.get("legendLinkInfo");
                    hyperLink = "";

                    // the first link info that points anywhere decides the link target
                    if (xPageIndex != null && (xPageIndex[0] != -1 || xPageIndex[1] != -1 || xPageIndex[2] != -1)) {
                        hyperLink = add(xPageIndex[0], xPageIndex[2]);
                    } else if (zPageIndex != null && (zPageIndex[0] != -1 || zPageIndex[1] != -1 || zPageIndex[2] != -1)) {
                        hyperLink = add(zPageIndex[0], zPageIndex[2]);
                    } else if (graphIndex != null && (graphIndex[0] != -1 || graphIndex[1] != -1 || graphIndex[2] != -1)) {
                        hyperLink = add(graphIndex[0], graphIndex[2]);
                    } else if (legendPageIndex != null && (legendPageIndex[0] != -1 || legendPageIndex[1] != -1 || legendPageIndex[2] != -1)) {
                        hyperLink = add(legendPageIndex[0], legendPageIndex[2]);
                    }
                    if (hyperLink == null)
                        hyperLink = "";

                    String title = (String) drilldownInfo.get("title");
                    String hyperLinkI = (String) drilldownInfo.get("hyperLink");

                    if (title == null)
                        title = "";
                    if (hyperLinkI != null && !hyperLinkI.equals("")) {
                        hyperLink = hyperLinkI;
                    } else if (_params.isIncludeDrillDownFile() && canBeDrillDown(chartPlatform) && CCUtil.getBooleanPropertyByName(chartPlatform, "GotoDetail")) {

                        String zValue = (String) drilldownInfo.get("zValue");
                        if (zValue != null && !zValue.equals(""))
                            hyperLink = "_" + zValue;

                        String xValue = (String) drilldownInfo.get("xValue");
                        if (xValue != null && !xValue.equals(""))
                            hyperLink = hyperLink + "_" + xValue;
                        if (failPartDrillDownName.contains(xValue + "_" + zValue))
                            hyperLink = null;

                        String drillDownPagePrefix = getChartDrilldownPrefix(chartPlatform);

                        if (hyperLink != null)
                            hyperLink = HtmlUtil.escapeFileName(drillDownPagePrefix + hyperLink + ".html");
                    }

                    indent();
                    writeHtmlTag("<area ");
                    if (hyperLink != null && !hyperLink.equals("")) {
                        writeHtmlTag(" href=\"" + hyperLink + "\"");
                    }
                    String attrTitle = escapeAttribute(title);
                    writeHtmlTag(" title=\"" + attrTitle + "\"");
                    writeHtmlTag(" alt=\"" + attrTitle + "\"");
                    writeHtmlTag(" shape=\"" + (String) drilldownInfo.get("shape")
                            + "\"");
                    writeHtmlTag(" coords=\"" + (String) drilldownInfo.get("coords")
                            + "\"");
                    writeHtmlTag("/>");

                    deIndent();
                }
                deIndent();
                indent();
                writeHtmlTag("</map>");
                deIndent();

            }
        }
    }

    private static String escapeAttribute(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String add(int commID, int pageIndex) throws
            JRStopEngineException {
        String linkTarget = null;
        int current = 0;
        if (commID != -1) {
            Communicator linkedCommunicator = _commu.getLinkedComm(commID);
            if (linkedCommunicator != null) {
                int linkedPage = linkedCommunicator.getLinkedPage(pageIndex);

                if (linkedPage > 0)
                    current = currentTimeMillis(_commu, commID, linkedPage);
                if (!_params.IsExportToMultiFiles())
                    linkTarget = "#" + getAnchorNameOfPage(current + comPageCount);
                else
                    linkTarget = createTempFile(current + comPageCount);
            }

        } else {
            linkTarget = _commu == null ? null : _commu.getLinkedInfo(pageIndex);
            if (linkTarget != null) {
                try {
                    linkTarget = URLEncoder.encode(linkTarget, URLEncoder.getSystemURLEncoding());
                } catch (UnsupportedEncodingException ue) {
                    if (listeners != null) {
                        for (int i = 0; i < listeners.length; i++)
                            listeners[i].noteError(Thread.currentThread(), ue, 1, "");
                    }
                }
            }
        }

        return linkTarget;
    }
}
