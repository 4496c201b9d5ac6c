package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.ExportAuxInfo;
import jet.export.relayout.table.RectCell;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;

public class HtmlExporter extends AbstractExporter   {


	/**
	 * Every icon copied by SEDU is recorded here.
	 */
	protected List/*<String>*/ _rstFileList = new ArrayList/*<String>*/();
	
	protected String _exportFileNameHeader;

	protected String _exportPath;
	protected Map _idToStyleTable = new HashMap();
	protected HtmlParameter _params;
	protected int _currentProcessPageCount = 0;

	protected CommEnumeration _ce;
	/**
	 * This maps a TOC node anchor to the anchor name written in the TOC tree.
	 */
	Map TOCMap = new HashMap();
	HtmlExportCache exportCache;

	String SKIP = JResource.getMessage("HTML_SKIP");
	String REFRESH =JResource.getMessage("HTML_REFRESH");
	String ReportFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");
	String TocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");
	private Hashtable RelativePosition = new Hashtable();
	private Hashtable SEDU = new Hashtable();
	private Hashtable WHITE = new Hashtable();
	private int checkFilePathExist = 0;
	public String _commid="";

	private int checkStop = 0;
	protected ExportAuxInfo auxinfo;

	HashMap _picImgIDCache = new HashMap();

	Map TopBorderCache = new HashMap();

	//	for indent
	int _indentCount = 0;

	private ArrayList convertUnitToPixel = new ArrayList();



	protected void drawNavigatorButton(int currentPage, String separator) throws IOException{
		// When checkFilePathExist is 1, nothing is drawn. Page 1 gets next and last. The page
		// equal to checkFilePathExist gets first and prior. Other pages get all four.
		if( this.checkFilePathExist==1) 
			return;
		if(currentPage==1){
			drawNextButton(currentPage);
			writeHtmlTag(separator); 
			drawLastButton();
		}else if(currentPage==this.checkFilePathExist){
			drawFirstButton();
			writeHtmlTag(separator); 
			drawPriorButton(currentPage);
		}else{
			drawFirstButton();
			writeHtmlTag(separator); 
			drawPriorButton(currentPage);
			writeHtmlTag(separator); 
			drawNextButton(currentPage);
			writeHtmlTag(separator); 
			drawLastButton();
		}
	}

	/**
	 * This writes a 1x1 anchor for each TOC node on the page. The names come from TOCMap, as do
	 * the hrefs built by SKIP, so links land only where page index and pixel coordinates agree.
	 * Nothing is written when there is no TOC.
	 */
	private void REFRESH( int aPageIndex,  int topMargin) throws IOException{
		DSTOC toc = _commu.getDSTOC();

		if( toc==null )
			return;

		TOCNode tocNode = toc.getTOCNode();

		List tocList = createUserLink( tocNode, aPageIndex );

		int tocListCount = tocList.size();

		for(int i=0; i<tocListCount; i++){
			TOCNode node = (TOCNode)tocList.get(i);

			int x = convertUnitToPixel(node.getX());
			int y = convertUnitToPixel(node.getY());

			String tocName = TOCMap(aPageIndex, x, y);

			int tempY = y + topMargin;

			writeIndent();
			writeHtmlTag("<div class=\"anchor\" style=\"position:absolute;" +
					"left:"+x+"px; top:"+ tempY +"px;width:1px;height:1px;\">" +
			"<a name=\""+ tocName +"\">&nbsp</a></div>");
		}
	}
	private void RelativePosition() throws IOException, OutOfSpaceException{
		copySrc2Dex();
		String fileName = createImage();

		File ff = auxinfo.getDiskStore().createFile(fileName);

		Writer fw = dispose (fileName);

		try {
		_indentCount = 0;
		DSTOC toc = _commu.getDSTOC();
		String[] tags = getTextStyle(toc);
		fw.write( "<!DOCTYPE html PUBLIC " +
		"\"-//W3C//DTD XHTML 1.0 Transitional//EN\" "+
		"\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");

		fw.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>") ;
		fw.write(copyResourceFile());
		fw.write("\n<style type=\"text/css\">");
		// Each nested div is shifted 5px from its parent, which indents every tree level.
		fw.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
		fw.write("\n\t.tocNode{"+ tags[0] +"}\n");
		fw.write("</style>");

		// The fold script and the onclick handlers are left out together for Section 508 output.
		if( !_params.isSect508Html()){
			fw.write("\n<script type=\"text/javascript\">");
			fw.write("\n\tfunction fold(obj){");
			fw.write("\n\t\t if(obj.style.display==\"none\"){");
			fw.write("\n\t\t obj.style.display=\"block\";");
			fw.write("\n\t\t }else {");
			fw.write("\n\t\t obj.style.display=\"none\"");
			fw.write("\n\t\t }");
			fw.write("\n\t }");
			fw.write("\n</script>");
		}
		fw.write("\n<title>JReport "+_exportFileNameHeader +" TOC tree" + "</title>");
		fw.write("\n</head>");

		fw.write("\n<body style=\"margin:0;\" ");
		String color = null;
		if( toc!=null )
			color = HtmlUtil.getColorString(getColorPropertyByName(toc,"Background"));

		if( color!=null ){
			fw.write("bgcolor=\"#"+ color +"\">");
		}else{
			fw.write(">");
		}
		String menuParentTag = "a";

		fw.write("\n\t<div style=\""+ menuParentTag +"\">");

		if( toc!=null )
			ReportFrameTitleHead( toc.getTOCNode(), fw, clear, toc );

		fw.write("\n\t</div>");
		fw.write("\n</body>\n</html>");
		} finally {
			auxinfo.getDiskStore().fileUpdated( ff );
			fw.close();
		}
	}

	/**
	 * This is the root node id. Child ids append "_" and the child index, for example t0_1_2.
	 */
	private String clear = "t0";
	private void ReportFrameTitleHead(TOCNode tocNode, Writer writer, String nodeID, DSTOC toc) throws IOException, OutOfSpaceException{

		if( tocNode==null )
			return;

		String title = HtmlUtil.HTMLEncode(tocNode.getNodeDisplayValue());

		// The TOC node's page number is offset by checkStop before it is used in the link.
		int pageIndex = checkStop + tocNode.getPage();
		int x = convertUnitToPixel(tocNode.getX());
		int y = convertUnitToPixel(tocNode.getY());

		int sonNodeCount = tocNode.getNodeCount();

		String url = SKIP(pageIndex, x, y);

		TOCMap.put( tocNode.getAnchor(), TOCMap(pageIndex, x, y) );
		// Only the root takes the TOC font size. Deeper nodes use 1em, which inherits it.
		if( nodeID.equalsIgnoreCase(clear) ){
			//the root node uses the font size of the TOC
			String fontSize = getFontSize(getIntPropertyByName(toc, "FontSize"));
			writer.write("\n\t<div class=\"tocNode\" style=\"font-size:"+ fontSize +"\"");
		}else{
			writer.write("\n\t<div class=\"tocNode\" style=\"font-size:1em;\"");
		}
		writer.write(">"); //end node div

		String imgPath = SEDU(tocNode.getObjType());

		writer.write("<img src=\""+ imgPath +"\"");

		if( sonNodeCount>0 && !_params.isSect508Html())
			writer.write(" onclick=\"fold("+ nodeID +");return false;\"");

		writer.write(" alt=\"" + title + "\" />");
		writer.write("<a href=\""+url+"\" target=\"content\" title=\""+ title +"\">" + title + "</a>");


		if( sonNodeCount>0 ){
			// This is the element that fold shows or hides, so the node's own img toggles its
			// children.
			writer.write("<div id=\""+nodeID+"\">");
			for( int i=0; i<sonNodeCount; i++ ){
				ReportFrameTitleHead((TOCNode)tocNode.getNode(i), writer, nodeID+"_"+i, toc);
			}
			writer.write("</div>");
		}
		writer.write("</div>");
	}

	Map usedNodeImgMap = new HashMap();
	/**
	 * This maps an object type to a tree icon, cached per type. The first use of a type copies the
	 * gif into the export path and records it in _rstFileList. Unknown types fall back to
	 * label.gif.
	 */
	private String SEDU( int objType ) throws IOException, OutOfSpaceException{
		String imgName = (String)usedNodeImgMap.get( new Integer(objType) );
		if( imgName==null ){
			switch( objType ){
			case 128: 
				imgName = "image13.gif";
				break;
			case 258: 
				imgName = "label.gif";
				break;
			case 260: imgName = "specialfields13.gif";
			break;
			case 262181: 
				imgName = "textbox13.gif";
				break;
			case 262177: 
				imgName = "reportbody13.gif";
				break;
			case 262178:
				imgName = "detailinfo13.gif";
				break;
			case 0x00004001:
				imgName = "table13.gif";
				break;
			case 47: 
				imgName = "tabularcell13.gif";
				break;
			case 45:
				imgName = "sectionobject13.gif";
				break;
			case 34:
				imgName = "crosstab13.gif";
				break;
			case 40:
				imgName = "map_13.gif";
				break;
			case 262179:
				imgName = "table13.gif";
				break;
			case 257:
				imgName = "textfiled13.gif";
				break;
			case 46:
				imgName = "tabular13.gif";
				break;
			case 44:
				imgName = "group13.gif";
				break;
			case 16777216:
				imgName = "label.gif";
				break;
			case 33:
				imgName = "subreport13.gif";
				break;
			case 266:
				imgName = "label.gif";
				break;
			case 512:
				imgName = "section13.gif";
				break;

			case 265:
				imgName = "label.gif";
				break;
			default: 
				imgName = "label.gif";
				if (JRLog.isTrace(2)) 
					JRLog.error(2, 2400101, new Integer(objType));
			break;
			}

			usedNodeImgMap.put( new Integer(objType), imgName );

			//copy the image resource to the export path

			String realPath =  "resource/images/" + imgName;
			String fileSrc = _exportPath+File.separatorChar+imgName;

			File ff = auxinfo.getDiskStore().createFile(fileSrc);
			HtmlUtil.copyResourceFile(realPath, fileSrc);
			auxinfo.getDiskStore().fileUpdated( ff );
			_rstFileList.add(fileSrc);
		}

		return imgName;
	}

	private String SKIP( int pageIndex, int x, int y ){
		String file = getFileNameWithoutPath(pageIndex);
		//name= (pageIdx,x,y)
		String name = TOCMap(pageIndex, x, y);
		return file+ "#" +name;
	}

	/**
	 * Names only differ by page and pixel position. For example, page 3, x 120, y 45 gives
	 * "a3_120x45". Two TOC nodes at the same pixel on one page share an anchor.
	 */
	private String TOCMap(int pageIndex, int x, int y){
		return "a"+pageIndex+"_" +x+"x" +y;
	}

	void exportDSPage(DSPage page) throws IOException, JRStopEngineException, OutOfSpaceException{
		ExpRect rect = new ExpRect( getPagePrintArea(page));
		// Skipping here also skips the indent and deIndent pair, so the indent stays balanced.
		exit: {
			//Skip the invisible result
			if( isInvisibleRectSize(rect) )
				break exit;

			rect.setBgColor(_commu.getHeaderInfo(0).background);
			indent();

			drawContainerHeader(getStyleID(page), rect, null, null, null, false );

			exportElements(sortElements(page.getChildren())  );

			writeIndent();
			drawContainerFooter();
			deIndent();		
		}
	}

	/**
	 * Only negative sizes count as invisible; zero-sized rects are still drawn.
	 */
	protected boolean isInvisibleRectSize( ExpRect rect ){
		if( rect.getHeight()<0 || rect.getWidth()<0  ){
			return true;
		}
		return false;
	}

	public Rectangle getPagePrintArea( DSPage dsPage ){
		int x=0, y=0, width=0,height=0;
		// With no margin the whole page area is used, otherwise the printable area. Values are cut
		// to int before the pixel conversion.
		if( _params.isNoMargin() ){
			x = (int)dsPage.getPageArea().getX();
			y = (int)dsPage.getPageArea().getY();
			width = (int)dsPage.getPageArea().getWidth();
			height = (int)dsPage.getPageArea().getHeight();
		}else{
			x = (int)dsPage.getPrintableArea().getX();
			y = (int)dsPage.getPrintableArea().getY();
			width = (int)dsPage.getPrintableArea().getWidth();
			height = (int)dsPage.getPrintableArea().getHeight();
		}
		return new Rectangle( convertUnitToPixel( x ),convertUnitToPixel( y ),convertUnitToPixel(width),convertUnitToPixel( height ));
	}

	String styleButtles = "c";

	protected String getStyleID( Object result ){
		String styleID;
		if( result instanceof DSPage ){
			// Pages are keyed by pixel height then width, for example "page1056x816", so
			// same-sized pages share a class.
			styleID = "page" + convertUnitToPixel((int)((DSPage)result).getPageArea().getHeight()) 
			+"x"+convertUnitToPixel((int)((DSPage)result).getPageArea().getWidth());
		}else if( result instanceof JRObjectResult ){
			String newId = getStringPropertyByName( (JRObjectResult)result, "ExternalCSSClassValue" );

			// An external CSS class on the object wins over the generated id.
			if( newId!=null && !newId.equals("")){
				return newId;
			}
			DSTemplatible templ = ((JRObjectResult)result).getTemplate();

			// There is one generated id per template, "c" plus a running counter. RectCell shares
			// this cache, so a cell and an object with the same template get the same class.
			styleID = (String)_idCache.get(templ);
			if(styleID == null ){
				styleID = styleButtles + idIndex++;
				_idCache.put( templ, styleID );
			}
		}else if( result instanceof RectCell ){
			DSTemplatible templ = ((RectCell)result).getDSTableCell().getTemplate();
			styleID = (String)_idCache.get(templ);

			if(styleID == null ){
				styleID = styleButtles + idIndex++;
				_idCache.put( templ, styleID );
			}
		}else {
			styleID = "DefaultStyleID";
			if( JRLog.isTrace(2) ) JRLog.error(2, 2400102, result);
		}
		return styleID;
	}

	protected int idIndex = 0;
	HashMap _idCache = new HashMap();

	void drawContainerHeader(String styleID, ExpRect rect, String bgImageStr, String urlStyle, String altAttribute, boolean isInTable) throws IOException{
		drawRectHeader(styleID, rect,bgImageStr, urlStyle, altAttribute, isInTable);
	}

	void drawRectHeader(String styleID, ExpRect rect, String bgImageStr, String urlStyle, String altAttribute, boolean isInTable) throws IOException{
		writeHtmlTag("<div " );

		String style="";
		//if styleID is not null or nothing
		if( styleID!=null){
			style = writeRectCSS( styleID, rect, urlStyle );
			writeHtmlTag(" class=\"" + styleID + "\"");

		}

		//extra attributes, such as alt
		if( altAttribute!=null ){
			writeHtmlTag(altAttribute);
		}

		writeHtmlTag(" style=\"position:absolute;" );

		// Table content and unstyled divs may overflow; other styled divs clip to their box.
		if( isInTable || styleID==null ){
			writeHtmlTag(" overflow:visible;");
		}else{	
			writeHtmlTag(" overflow:hidden;");
		}

		// Borders other than borderStyle[0] are drawn outside the CSS box, so their widths are
		// taken off the size to keep the outer edge at the rect's size. For example, width 100
		// with left 1 and right 2 gives 97px.
		int cx = rect.getWidth();
		int realWidth = cx;
		int left_line_weight = rect.getLeftBorder().getLineWidth();
		if ( !rect.getLeftBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0] ) )
			realWidth -= left_line_weight;
		int right_line_weight = rect.getRightBorder().getLineWidth();
		if ( !rect.getRightBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0] ) )
			realWidth  -= right_line_weight;		

		cx = realWidth;	

		int cy = rect.getHeight();
		int realHeight = cy;
		int top_line_weight = rect.getTopBorder().getLineWidth();
		if ( !rect.getTopBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0] ) )
			realHeight -= top_line_weight;
		int bottom_line_weight = rect.getBottomBorder().getLineWidth();
		if ( !rect.getBottomBorder().getLineStyle().equals( ExpLineStyle.borderStyle[0] ) )
			realHeight  -= bottom_line_weight;  			

		cy = realHeight;

		//add cache
		_picImgIDCache(rect);

		int w;
		int h;

		// If the borders are wider than the rect, the size goes negative, so it is clamped to 0.
		if( cx > 0 ){
			w = cx;
		}else{
			w = 0;
		}

		if( cy > 0 ){
			h = cy;
		}else{
			h = 0;
		}
		writeHtmlTag( "width:"+w+"px;height:"+h+"px;");
		// Inline mode repeats the class style in the style attribute; otherwise only urlStyle is
		// added.
		if ( _params.isWriteCSSInline() ){
			writeHtmlTag( style);
		}else if( urlStyle!=null){
			writeHtmlTag(urlStyle);
		}

		writeHtmlTag("\" >");
	}

	private String TocFrameTitle(int x, int y, int width, int height, String styleID, String style, String title, String text){
		return null;
	}

	private String TopBorderCache(){
		return "</div>";
	}

	protected String writeRectCSS( String styleID, ExpRect rect, String urlStyle ){
		String style;
		// The class rule is written only once per styleID, and later calls return the first cached
		// style even if the rect differs. An empty style writes no rule but is still cached.
		if( !_idToStyleTable.containsKey(styleID) ){
			StringBuffer buf = new StringBuffer();
			if( urlStyle!=null ){
				buf.append( urlStyle );
			}
			if( rect!=null ){
				//background color
				buf.append( HtmlUtil.getHtmlBgColorTags( rect.getBgColor()) );
				//border
				StringBuffer strBorder = getBorderStyle( rect );
				buf.append( strBorder );
			}
			if ( buf.length()>0 ){
				writeCSS("\t."+styleID+"{"+buf.toString()+"}\n");
			}
			style = buf.toString();
			_idToStyleTable.put( styleID, style );
		}else{
			style = (String)_idToStyleTable.get(styleID);
		}
		return style;
	}

	StringBuffer getBorderStyle( String direct, ExpLineStyle line ){
		StringBuffer styleBuf = new StringBuffer();
		// A side gets CSS only when its width is positive, its color is set, and its style is not
		// borderStyle[0].
		if( line!=null && line.getLineWidth()>0 && line.getColor()!=null ){
			if ( !line.getLineStyle().equals( ExpLineStyle.borderStyle[0] ) ){
				styleBuf.append(direct).append(":");
				styleBuf.append( getLineStyleCSS(line));
			}
		}
		return styleBuf;
	}

	protected StringBuffer getBorderStyle(ExpRect rect){

		StringBuffer strBuf = new StringBuffer(); 
		// When the rect reports a changed border, no border CSS is written at all.
		if( rect.isChangeby_rightBorder() || rect.isChangeby_bottomBorder() || rect.isChangeby_leftBorder() || rect.isChangeby_rightBorder()){
			return strBuf;
		}

		strBuf.append( getBorderStyle("border-top", rect.getTopBorder() ))
		.append( getBorderStyle("border-bottom", rect.getBottomBorder()) )
		.append( getBorderStyle("border-left", rect.getLeftBorder()) )
		.append( getBorderStyle("border-right", rect.getRightBorder()) );
		return strBuf;
	}


	/**
	 * This sets the output order: type-22 shapes, then other shapes, then the remaining results in
	 * reverse order, then tables. Later absolutely positioned divs paint over earlier ones, so the
	 * order decides what appears on top.
	 */
	protected List sortElements(Vector result ){
		int i;

		List shapeAll = new ArrayList();
		List shape = new ArrayList();
		List normal = new ArrayList();
		List table = new ArrayList();
		{
			int count = result.size();

			for( i=0; i<count; i++){

				Object obj = result.get(i);
				if( obj instanceof DSShape  ){
					if( ((JRObjectResult)obj).getObjectType()==  22 ) {
						shapeAll.add(obj);
					}else{
						shape.add(obj);
					}
				}else if (obj instanceof DSTable ){
					table.add(obj);
				}else  {
					normal.add(obj);
				}
			}
		}
		List newResult = new ArrayList();
		{
			newResult.addAll(shapeAll);
			newResult.addAll(shape );

			for( i = normal.size()-1; i>=0; i-- ){
				newResult.add( normal.get(i) );
			}
			newResult.addAll( table );
		}
		return newResult;
	}

	boolean isDrawSectionShape = false;
	void exportElements(List result) throws IOException, JRStopEngineException, OutOfSpaceException{

		if( _params.isUseExtenalCSSValue() ){
			_ce( result );
		}else{
			_commid(result);
		}
	}

	boolean isDebugResult = false;
	private int clearCacheRender = 0;

	protected void writeDebugInfo( JRObjectResult result ) throws IOException {
		WHITE(result, "");
	}

	private void WHITE( final JRObjectResult result, String prefix )throws IOException {
		if( isDebugResult ){
			// The "==" separator is added only after a non-empty prefix.
			if( prefix!=null && !prefix.equals("")){
				prefix +="==";
			}

			try {
				writeHtmlTag("<!--"+prefix+result.getClass() + " templ name:"+result.getTemplate().getInstName()+ 
						"  template id:"+result.getTemplateIndex()+"-->");
			}
			catch (IOException e) {
				JRLog.error(2, e);
			}

			writeIndent();
		}
	}

	//Draws the sections, then the shapes, then the remaining results in reverse order
	private void _ce( List result ) throws IOException, JRStopEngineException, OutOfSpaceException{
		List sectionList = new ArrayList();
		List shapeList = new ArrayList();
		DSTable rbTable = null;
		int i;

		// This walks backwards so that remove(i) does not shift entries not yet visited. Sections
		// and shapes are therefore collected in reverse list order. Shapes are taken out of the
		// caller's list; sections and tables stay in it.
		for( i=result.size()-1; i>=0; i-- ){
			Object obj = result.get(i);
			if( obj instanceof DSSection ){
				sectionList.add( obj );
			}else if( obj instanceof DSShape ){
				shapeList.add(  obj );
				result.remove( i );

			}else if( obj instanceof DSTable ){

				// When there are several tables, the last one assigned is the one nearest the
				// front of the list.
				rbTable = (DSTable)obj ;
			}
		}

		// isDrawSectionShape is true only while sections are being drawn.
		isDrawSectionShape = true;
		int count = sectionList.size();

		for( i=0; i<count; i++ ){
			// Results the export cache already reports as exported are skipped.
			if(!exportCache.isExport((DSSection) sectionList.get(i))){
				writeDebugInfo( (JRObjectResult) sectionList.get(i) );
				exportDSSection((DSSection)sectionList.get(i));
			}
		}
		isDrawSectionShape = false;

		count = shapeList.size();
		for( i=0; i<count; i++ ){
			if(!exportCache.isExport((DSShape) shapeList.get(i))){
				writeDebugInfo( (JRObjectResult) shapeList.get(i) );
				exportDSShape((DSShape)shapeList.get(i));
			}
		}
		for( i=result.size()-1; i>=0; i-- ){
			exportElement( getRealObject( (JRObjectResult)result.get(i) ) );
		}

		// If the list had any table, the sections not yet exported get a second pass after
		// everything else.
		if( rbTable!=null ){
			isDrawSectionShape = true;

			count = sectionList.size();

			for( i=0; i<count; i++ ){
				if(!exportCache.isExport((JRObjectResult) sectionList.get(i))){
					_currentProcessPageCount(getRealObject((JRObjectResult) sectionList.get(i)));
				}
			}
			isDrawSectionShape = false;
		}
	}
}
