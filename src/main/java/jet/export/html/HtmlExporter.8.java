package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.JRInterruptedException;

/**
 * Export report to html format
 */
public class HtmlExporter extends AbstractExporter {
	protected HtmlParameter _params;
	protected int _pageNum = 0;
	
	ImageEngine imageEngine;
	HtmlExportCache exportCache;
	private Hashtable addAll = new Hashtable();
	private long addSectionAnchor = 0;
	private int anchor = 1;
	private String append = ".tmp";
	
	private int checkStop = 0;
	protected ExportAuxInfo auxinfo;
	
    private int close = -1;
	
    String[] shapeType={"default","rect","circle","poly"};
    int maxOrder=0;
	
	 Hashtable commPageNumber = new Hashtable();
	
	 private ArrayList convertUnitToPixel = new ArrayList();
	
    private void addAll(DSChartPlatform chartPlt,StringBuffer buf) throws JRStopEngineException, IOException {       
        Vector childrens = chartPlt.getChildren();
        int x = getPixelBounds(chartPlt).x;
        int y = getPixelBounds(chartPlt).y ;
        for (int i = 0; i < childrens.size(); i++) {
            JRObjectResult chartPltobj = (JRObjectResult) childrens.get(i);
            if (chartPltobj instanceof DSChartCoordinatepaper) {
                DSChartCoordinatepaper coordinatepaper = (DSChartCoordinatepaper) chartPltobj;
                int xc = getPixelBounds(coordinatepaper).x ;
                int yc = getPixelBounds(coordinatepaper).y ;

                List childrens2 = coordinatepaper.getChildren();
                    for(int i2 = 0;i2 < childrens2.size();i2++){
                        JRObjectResult chartCoordinatepaperobj = (JRObjectResult) childrens2.get(i2);
                        if (chartCoordinatepaperobj instanceof DSChartHeatMapGroupRect){
                            DSChartHeatMapGroupRect gropr = (DSChartHeatMapGroupRect) chartCoordinatepaperobj;
                            // The group rect's field areas are written before the rect's own area.
                            // Where they overlap, a field's link therefore takes precedence over
                            // the rect's.
                            addSectionAnchor(gropr,buf,xc,yc);
                            anchor(buf,chartCoordinatepaperobj, xc, yc);
                        }                                          
                    } 
            }
        }
    }
       		 
	private void addSectionAnchor(DSContainer pobj,StringBuffer buf, int offx, int offy)
			throws JRStopEngineException, IOException {
		Vector innerList = pobj.getChildren();
		Rectangle rect = getPixelBounds(pobj);
		int new_offx = rect.x + offx;
		int new_offy = rect.y + offy;

		JRObjectResult obj;

		// Children are walked last to first. When image map areas overlap, the browser uses the
		// first matching area, so the last child's area wins over earlier siblings.
		for (int i = innerList.size(); i > 0; i--) {

			obj = (JRObjectResult) innerList.get(i - 1);
			if (obj instanceof DSField) {
				anchor(buf,obj,new_offx,new_offy);
			}
		}
		return;
	}
	    
    private void anchor(StringBuffer buf,JRObjectResult obj, int offx, int offy)throws JRStopEngineException, IOException { 
   	    buf.append("<area ");
    	JRVisiableResult vobj = null; 
    	String hrefStr = "";
        
    	if ((obj instanceof DSField)) {
    		vobj = (DSField) obj;              	            		
    	} else if ((obj instanceof DSChartHeatMapGroupRect)) {
    		vobj = (DSChartHeatMapGroupRect) obj;
    		Vector hintValueList=((DSChartHeatMapGroupRect )vobj).getHintValueList();
    		if(hintValueList!=null&&hintValueList.size()!=0){
        		for(int i=0;i<hintValueList.size();i++){
        			// Hint values are joined with no separator. The result is used only as title
        			// and alt, and only when non-empty. A DSField never gets one here.
        			hrefStr +=hintValueList.get(i);
        		}  
    		}    		  		
    	}    	
    	
    	createMapLink(vobj,buf);
    	
    	if(hrefStr!=null&&!hrefStr.equalsIgnoreCase("")){
    		String hintText = encodeAttributeValue(hrefStr);
    		buf.append(" title=\"").append(hintText).append("\"");
	        buf.append(" alt=\"").append(hintText).append("\"");            
    	}
    	buf.append(checkStop(vobj));
    	    	
    	buf.append(" shape=\"").append(shapeType[1]);
    	
    	Rectangle rect=this.getPixelBounds(vobj);
    	int x1 = rect.x;
        int y1 = rect.y;
    	int w1 = rect.width;
        int h1 = rect.height;
    	// Child coordinates are relative to their container, so the offset is added. With offx=10,
    	// x=5 and width=20, the area runs from 15 to 35.
    	int x2 = offx + x1;
        int y2 = offy + y1;
        int x3 = x2 + w1;
        int y3 = y2 + h1;
    	
    	String coord=x2+","+y2+","+x3+","+y3;
    	buf.append("\" coords=\"").append(coord).append("\"/>\n");
	}    
    
    /**
     * Escapes the five characters that could end a single- or double-quoted attribute or start
     * markup. Each character is mapped once, so existing entities are not double escaped: a&"b
     * becomes a&amp;&quot;b. Null input gives null.
     */
    private static String encodeAttributeValue(String s) {
    	if (s == null)
    		return null;
    	StringBuilder sb = new StringBuilder(s.length());
    	for (int i = 0; i < s.length(); i++) {
    		char c = s.charAt(i);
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
    
    String getChartDrilldownPrefix(DSChartPlatform platform){
    	int objectType = platform.getSection().getObjectType();
    	// For these section types the prefix is the footer alone. Other sections pass it through
    	// getFullGroupValue.
    	if(objectType == 2561 || objectType == 2562 || objectType == 513 || objectType == 516){
    		return drawContainerFooter(0);
    	}
    	else{
    		return getFullGroupValue(platform.getSection(), drawContainerFooter(0));
    	}
    }

	void exportDSCrossTab(DSCrossTab pobj)throws IOException, JRStopEngineException, OutOfSpaceException {
		// A real table is used for HTML-table and Section 508 output. Otherwise the crosstab is
		// built from positioned divs.
		if(_params.isUseHtmlTable() || _params.isSect508Html()) {
			exportDSCrossTabWithHtmlTable(pobj);
		}else {
			exportDSCrossTabWithDiv(pobj);
		}

	}
	
	void exportDSCrossTabWithHtmlTable(DSCrossTab pobj)throws IOException, JRStopEngineException, OutOfSpaceException { 
		if( !exportCache.isExport(pobj))return;
		ExpRect er = new ExpRect();
		String str0 = setRect(pobj, er, true, true);
		String str1 = getStyleID(pobj);
		writeRectCSS(str1, er, null);
		writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + str1 + "\"");
		_pageNum(er);
		if(str0 != null)
			writeHtmlTag(str0);
		// The quote here closes the attribute left open by the writes above it. Keep their order,
		// or the table tag's markup breaks.
		writeHtmlTag("position:absolute;\" ");
		
		writeHtmlTag(getAttributeString(pobj, "Summary"));
		writeHtmlTag(getElementBaseAttributes(pobj));
		writeHtmlTag(">");
		
		List l = pobj.getGridInfos();
		for(int i=0;i<l.size();i++){
			indent();
			writeHtmlTag("<tr>");
			List t = (List)l.get(i);			
			for(int j=0;j<t.size();j++){
				CTGridInfo g = (CTGridInfo)t.get(j);
				
				// The top-left corner cell is always written as an empty header cell with its
				// spans, and its children are ignored.
				if(i == 0 && j == 0){
					indent();
					writeHtmlTag("<th colspan=\"" + g.getColSpan() + "\" rowspan=\"" + g.getRowSpan() + "\"></th>");					
					deIndent();
					continue;
				}
				
				ExpRect r = new ExpRect(convertUnitToPixel(g.bgRect.x), convertUnitToPixel(g.bgRect.y), convertUnitToPixel(g.bgRect.width), convertUnitToPixel(g.bgRect.height));
				if(isInvisibleRectSize(r))
					continue;
				
				boolean hasBorder = getBooleanPropertyByName(pobj, "Hasborder");
				Color borderColor = getColorPropertyByName(pobj, "BorderColor");
				
				if(hasBorder)
					r.setBorderStyle(1, borderColor, 1);
				if(g.fillColor != null)
					r.setBgColor(g.fillColor);
				
				// The class name is built from size and colour, so cells with the same width,
				// height and fill share one CSS rule, for example c80X20 followed by the colour
				// string.
				String str2 = "c" + r.getWidth() + "X" + r.getHeight() + HtmlUtil.getColorString(r.getBgColor());
				writeRectCSS(str2, r, null);
				
				indent();
				boolean isHeader = false;
				// grid types 1 and 2 are header cells
				if(g.type == 1 || g.type == 2)
					{isHeader = true;writeHtmlTag("<th ");}
				else
					writeHtmlTag("<td ");
				if(g.getChildren().size()>0)
					{
						// Accessibility attributes for the cell come from its first child only.
						JRObjectResult obj = (JRObjectResult)g.getChildren().get(0);
						writeTableCellAttributes(obj);
					}
				
				int colSpan = g.getColSpan();
				int rowSpan = g.getRowSpan();
				
				// Spans of 1 are the HTML default, so they are written only when larger.
				if(colSpan > 1)
					writeHtmlTag(" colspan=\"" + colSpan + "\" ");
				if(rowSpan > 1)
					writeHtmlTag(" rowspan=\"" + rowSpan + "\" ");
				
				writeHtmlTag(" class=\"" + str2 + "\">");
				indent();
				writeHtmlTag("<div ");
				_params(r);
				// The relative position makes this div the containing block for absolutely
				// positioned output inside the cell.
				writeHtmlTag("position:relative;left:0px;top:0px;\" >");
				
				Vector vChildren = g.getChildren();
				for(int k=0;k<vChildren.size();k++){
					JRObjectResult child = (JRObjectResult) vChildren.elementAt(k);
					// Every grid child must be a DSField, or this cast throws.
					exportDSField((DSField)child);
				}
				writeIndent();
				deIndent();
				writeHtmlTag("</div>");
				writeIndent();
				if(isHeader)
					writeHtmlTag("</th>");
				else
					writeHtmlTag("</td>");
				deIndent();
				
			}
			writeIndent();
			writeHtmlTag("</tr>");
			deIndent();
		}
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
	}
	
	protected void writeTableCellAttributes(JRObjectResult obj) throws IOException{
		writeHtmlTag(getElementBaseAttributes(obj));
		
		writeHtmlTag(getAttributeString(obj, "Scope"));	
		writeHtmlTag(getAttributeString(obj, "Abbr"));
		writeHtmlTag(getAttributeString(obj, "Axis"));
		writeHtmlTag(getAttributeString(obj, "Headers"));
	}
		
	void exportDSCrossTabWithDiv(DSCrossTab pobj)throws IOException, JRStopEngineException, OutOfSpaceException {
		drawDSContainerHeader(pobj);
		boolean hasBorder = getBooleanPropertyByName(pobj, "Hasborder");
		Color borderColor = getColorPropertyByName(pobj, "BorderColor");
		List l = pobj.getGridInfos();
		for(int i=0;i<l.size();i++){
			indent();
			List t = (List)l.get(i);
			for(int j=0,len=t.size();j<len;j++){
				CTGridInfo g = (CTGridInfo)t.get(j);
				
				// Unlike the table layout, the corner is skipped only when it has no children.
				if(i == 0 && j == 0 && g.getChildren().size() == 0)
					continue;
				
				// Backgrounds are emitted only when a border or fill is needed. Each one is an
				// empty box, opened and closed at once.
				if(hasBorder || g.fillColor != null){
					ExpRect r = new ExpRect(convertUnitToPixel(g.bgRect.x), convertUnitToPixel(g.bgRect.y), convertUnitToPixel(g.bgRect.width), convertUnitToPixel(g.bgRect.height));
					if(isInvisibleRectSize(r))
						continue;
					
					if(hasBorder && borderColor != null)
						r.setBorderStyle(1, borderColor, 1);
					if(g.fillColor != null)
						r.setBgColor(g.fillColor);
					String pos = null;
					String zIndex = null;
					String str2 = "c" + r.getWidth() + "X" + r.getHeight() + HtmlUtil.getColorString(r.getBgColor());
					drawContainerHeader(str2, r, pos, zIndex, null, false);
					drawContainerFooter();
				}
			}
			deIndent();
		}
		
		// Fields come from the crosstab's own children, not its grid cells. They are written after
		// all backgrounds, so they follow them in document order. Every child must be a DSField.
		Vector v = (Vector)pobj.getChildren();
		for(int i=0;i<v.size();i++){
			JRObjectResult obj = (JRObjectResult)v.elementAt(i);
            exportDSField((DSField)obj);
		}
		
		drawContainerFooter();
	}
	
	protected void drawCrosDSContainerHeader(DSContainer pobj) throws IOException, JRStopEngineException { 
		String zIndex = "";
		ExpRect er = new ExpRect();
		String str0 = setRect(pobj, er, true, true);
		String str1 = getElementBaseAttributes(pobj);
		// One above maxOrder, so the container stacks above anything whose order is at most
		// maxOrder.
		String str41="z-index:"+(maxOrder+1)+";";
		drawContainerHeader(getStyleID(pobj), er, str0+str41, null, str1, false);
	}
	
	int _oldTableWidth = -1;
	private JRVisiableResult containsKey;
	
	public static final int IMAGETYPE_ERROR = -1;
	
	public static final int IMAGETYPE_JPG = 0;
    public static final int IMAGETYPE_PNG = 3;	
    public static final int IMAGETYPE_GIF = 4;
    
	void exportDSTable(DSTable table) throws IOException, JRStopEngineException, OutOfSpaceException{
		exportDSContainer(table);
	}
	
	void exportDSTextObj(DSTextObj textObj) throws IOException, JRStopEngineException, OutOfSpaceException{
		exportDSContainer(textObj);
	}
	
	void exportDSSubReport(DSSubReport pobj) throws IOException, JRStopEngineException, OutOfSpaceException{
		// An invisible subreport produces no output.
		if(isInvisibleSubReport(pobj))
			return;
		exportDSContainer(pobj);
	}
	
	void exportDSPicture(DSPicture pobj)throws IOException,JRStopEngineException, OutOfSpaceException {
        ImageInfo ii = imageEngine.getImage(true,true, pobj);
        Image image = ii.getImage();
        // A missing image is only traced. It is still passed on with its ImageInfo.
        if(image==null && JRLog.isTrace(3))
        	JRLog.trace(3, 2400103, pobj);
        auxinfo(pobj,image,ii);
	}
	
	private void append(DSColumn col) throws IOException {
		ExpRect er = new ExpRect();
		String str0 = setRect(col, er, true, true);
		if(isInvisibleRectSize(er))
			return;
		drawRectHeader(getStyleID(col), er, str0, null, null, false);
		commPageNumber();
	}
	
	void exportUDO(JRVisiableResult o) throws IOException {
		boolean isHtml = o instanceof HtmlGeneratable;
		String html = null;
		if(isHtml)
			html = ((HtmlGeneratable)o).toHTML();
		Rectangle pb = getPixelBounds(o);
		ExpRect er = new ExpRect((int)pb.getX(), getY(o), (int)pb.getWidth(), (int)pb.getHeight());
		if(isInvisibleRectSize(er))
			return;
		String toolTip = getStringPropertyByName(o, "toolTipText");
		String titleAttr = "";
		if(toolTip != null && !toolTip.equals(""))
			titleAttr = " title=\"" + encodeAttributeValue(toolTip) + "\" ";
		
		if(isHtml){
			// A null result from toHTML falls through to rendering the UDO as an image below.
			if(html != null){
				int fontSize = exportCache.getUdoFontInfo(o).getFontSize();
				String fontStyle = "font-size:" + getFontSize(fontSize);
				drawContainerHeader(getStyleID(o), er, fontStyle + ((HtmlGeneratable)o).getStyle(), null, titleAttr, false);
				indent();
				writeHtmlTag(html);
			}else{
				drawContainerHeader(getStyleID(o), er, null, null, titleAttr, false);
				indent();
			}
		}else{
			String str1 = getElementBaseAttributes(o);
			String style = "" + getNoNullString(CCUtil.getStringPropertyByName(o, "ExternalStyle"));
			drawContainerHeader(getStyleID(o), er, style, null, str1, false);
			indent();
		}
		
		if(html == null){
			String[] links = null;
			String[] hreflangs = null;
			String[] accesskeys = null;
			Rectangle[] areas = null;
			String alt = getAttributeString(o, "Alt");
			try{
				// The renderer class is named by the UDORenderName property and is created anew on
				// each call. It must be both a JRObjectRender and a Component.
				JRObjectRender render = (JRObjectRender)DynamicClassManager.getInstance()
						.getClass((String)o.getPropertyByName("UDORenderName").getObject()).newInstance();
				if(render != null){
					render.setProperty(o);
					((Component)render).setBounds(pb);
					if(pb.width < 1 || pb.height < 1)
						return;
					// paint the render into an image and write it with an image map
					Image image = new BufferedImage(pb.width, pb.height, 2);
					Graphics g = image.getGraphics();
					((Component)render).paint(g);
					g.dispose();
					String str1 = getElementBaseAttributes(o);
					// This map name must match the name written on the map element below, or the
					// image loses its clickable areas.
					String mapAttr = str1 + " usemap=\"#" + getStyleID(o) + "_" + o.hashCode() + "\"";
					String str3 = "";
					String imgAttr = mapAttr + alt;
					if(_params.isSect508Html())
						imgAttr = imgAttr + getAttributeString(o, "Longdesc");
					String style = str3 + getNoNullString(CCUtil.getStringPropertyByName(o, "ExternalStyle"));
					close(image, 0, 0, pb.width, pb.height, 3, null, style, null, imgAttr);
					if(isHtml){
						areas = ((HtmlGeneratable)o).getHyperLinkAreas();
						boolean enableLink = true;
						// Links are enabled when the property is absent.
						if(o.getPropertyByName("EnableHyperlinkOnHTML") != null)
							enableLink = (Boolean)o.getPropertyByName("EnableHyperlinkOnHTML").getObject();
						if(enableLink){
							links = ((HtmlGeneratable)o).getHyperLinks();
							if(o instanceof JHyperLinkRslt){
								hreflangs = ((JHyperLinkRslt)o).getHreflangs();
								accesskeys = ((JHyperLinkRslt)o).getAccesskeys();
							}
						}
					}
				}
			}catch(JRInterruptedException e){
				if(JRLog.isError(2))
					JRLog.error(2, "html JRInterruptedException", e);
				// Interruption is rethrown so a stopped export ends. Any other failure is logged
				// and reported to listeners, and export continues without the image or map.
				throw e;
			}catch(Exception e){
				if(JRLog.isError(2))
					JRLog.error(2, 2400104, o, e);
				if(listeners != null){
					for(int i=0;i<listeners.length;i++)
						listeners[i].noteError(Thread.currentThread(), e, 1, "");
				}
			}
			
			StringBuffer buf = new StringBuffer();
			if(areas != null && links != null){
				writeIndent();
				writeHtmlTag(buf.append("<map name=\"").append(getStyleID(o) + "_" + o.hashCode()).append("\">"));
				// The loop stops at the shorter of areas and links. The hreflangs and accesskeys
				// arrays, when present, must be at least that long.
				for(int i=0;i<areas.length && i<links.length;i++){
					StringBuffer area = new StringBuffer();
					indent();
					area.append("<area ");
					if(links[i] != null && links[i].length() > 0)
						area.append("href=\"").append(encodeAttributeValue(links[i])).append("\"");
					String hreflang = hreflangs != null ? hreflangs[i] : null;
					if(hreflang != null && !hreflang.equals(""))
						area.append(" hreflang=\"").append(encodeAttributeValue(hreflang)).append("\" ");
					String accesskey = accesskeys != null ? accesskeys[i] : null;
					if(accesskey != null && !accesskey.equals(""))
						area.append(" accesskey=\"").append(encodeAttributeValue(accesskey)).append("\" ");
					area.append(" title=\"").append(encodeAttributeValue(links[i]));
					if(toolTip != null && toolTip.length() != 0)
						area.append("\" alt=\"").append(encodeAttributeValue(toolTip) + "\" ");
					else
						area.append("\"" + alt + " ");
					// Area coordinates are inclusive pixels, hence the minus one. An area at x=10
					// with width 20 spans 10..29.
					area.append(" shape=\"rect\" coords=\"").append(areas[i].x).append(',')
						.append(areas[i].y).append(',').append(areas[i].x + areas[i].width - 1)
						.append(',').append(areas[i].y + areas[i].height - 1).append("\" target=\"_")
						.append(o.getPropertyByName("target").getObject()).append("\">");
					writeHtmlTag(area);
					deIndent();
					writeIndent();
				}
				writeHtmlTag("</map>");
			}
		}
		deIndent();
		writeIndent();
		drawContainerFooter();
	}
	
	public boolean isRotation(Object o) {
		double rotation = 0.0;
		if(o instanceof DSPicture)
			rotation = CCUtil.getIntPropertyByName((DSPicture)o, "Rotation");
		else if(o instanceof RenderImage)
			rotation = ((RenderImage)o).getRotation();
		else if(o instanceof RenderRank)
			rotation = ((RenderRank)o).getRotation();
		// Any non-zero rotation counts. Objects of other types always give false.
		if(rotation != 0.0)
			return true;
		return false;
	}
	
	boolean interactive = true;
	
}
