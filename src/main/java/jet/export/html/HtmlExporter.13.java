package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.PainterConstants;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSField;
import jet.datastream.DSSlider;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.util.JRInterruptedException;

/**
 * Writes report tables to HTML, either as nested absolutely positioned divs or as <table> markup,
 * using helper table exporters that share this exporter's state.
 */
public class HtmlExporter extends AbstractExporter {
    protected StringBuffer _cssBuffer;
    protected List _rstFileList = new ArrayList();
    protected String _exportFileNameHeader;
    protected String _exportPath;
    protected Map _idToStyleTable = new HashMap();
    protected Map _styleTable = new HashMap();
    protected Map _imgPool = new HashMap();
    protected HtmlParameter _params;
    protected int _resolution = -1;
    protected int _currentProcessPageCount = 0;
    protected int _pageNum = 0;
    BufferedWriter tempWriter;
    ImageEngine imageEngine;
    HtmlExportCache exportCache;
    protected boolean needChartJar = false;
    private static final int abs = 133120;

    protected int idIndex = 0;
    HashMap _idCache = new HashMap();
    Map elementOrderCache = new HashMap();
    private boolean contains = false;
    Hashtable commPageNumber = new Hashtable();

    private void drawContainerHeader(DSTableObject dsTable) throws Exception{
		// True only while one of the branches below runs. There is no finally, so a thrown
		// exception leaves it true.
		contains = true;
    	// Without HTML-table or 508 output, the table is laid out as absolute divs. Otherwise
    	// inline panels, horizontal tables and expandable tables each get <table> markup.
    	if(!_params.isUseHtmlTable() && !_params.isSect508Html())
			drawFirstButton( dsTable);
		else if(dsTable.hasInlinePanel()){
			exportNewTalbeWith_VGH( dsTable);
		}
		else if(dsTable.isHorizontal())
			drawDSContainerHeader(dsTable);
		else
			drawExpandableDSContainerHeader( dsTable);
		contains = false;
	}

    private void drawDSContainerHeader( DSTableObject dsTable){
		HtmlTableExporter htmlTableExporter = new HtmlTableExporter(_commu, _params);
		iniTableExporter(htmlTableExporter);
		try{
			htmlTableExporter.exportNewTableWith_2008horizontal(dsTable);
		}catch(JRInterruptedException e){
			if(JRLog.isError(2))
				JRLog.error(2,"html JRInterruptedException",e);
			throw e;
		}catch(Exception e){
			if(JRLog.isError(2))
				JRLog.error(2,e);
		}
		finishTableExporter(htmlTableExporter);
	    	if(htmlTableExporter.needChartJar()) needChartJar = true;	
	}
    
    /**
     * Copies the helper's state back after it has written. The helper may replace the writer,
     * buffers and maps, and may advance idIndex and _currentProcessPageCount. Without this step,
     * later output would continue from this exporter's old references and counters.
     */
    void finishTableExporter(HtmlTableExporter htmlTableExporter){
    	tempWriter = htmlTableExporter.tempWriter;
		_cssBuffer = htmlTableExporter._cssBuffer;
		_rstFileList = htmlTableExporter._rstFileList;
		_imgPool = htmlTableExporter._imgPool;
		_cssBuffer = htmlTableExporter._cssBuffer;
		_styleTable = htmlTableExporter._styleTable;
		_idCache = htmlTableExporter._idCache;
		_idToStyleTable = htmlTableExporter._idToStyleTable;
		exportCache = htmlTableExporter.exportCache;
		_resolution = htmlTableExporter._resolution;
		imageEngine = htmlTableExporter.imageEngine;
		_exportPath = htmlTableExporter._exportPath;
		_currentProcessPageCount = htmlTableExporter._currentProcessPageCount;
		_exportFileNameHeader = htmlTableExporter._exportFileNameHeader;
		idIndex = htmlTableExporter.idIndex;
    }

    /**
     * Hands this exporter's shared state to a helper. It must run before the helper exports, so
     * both write into the same writer, CSS buffer and style tables.
     */
    void iniTableExporter(HtmlTableExporter htmlTableExporter){
		htmlTableExporter.tempWriter = tempWriter;
		htmlTableExporter._cssBuffer = _cssBuffer;
		htmlTableExporter._rstFileList = _rstFileList;
		htmlTableExporter._imgPool = _imgPool;
		htmlTableExporter._cssBuffer = _cssBuffer;
		htmlTableExporter._styleTable = _styleTable;
		htmlTableExporter._idCache = _idCache;
		htmlTableExporter._idToStyleTable = _idToStyleTable;
		htmlTableExporter.exportCache = exportCache;
		htmlTableExporter._resolution = _resolution;
		htmlTableExporter.imageEngine = imageEngine;
		htmlTableExporter._exportPath = _exportPath;
		htmlTableExporter._currentProcessPageCount = _currentProcessPageCount;
		htmlTableExporter._exportFileNameHeader = _exportFileNameHeader;
		htmlTableExporter.idIndex = idIndex;
    }
    

    
	void exportNewTalbeWith_VGH(DSTableObject dsTable) throws IOException{
		// Objects the cache does not export write nothing, and no helper is created.
		if(!exportCache.isExport(dsTable))return;
		ExpRect rect = new ExpRect();
		String obstr = setRect(dsTable, rect,true,true);
		String ObjStyID = getStyleID(dsTable);
		writeRectCSS(ObjStyID, rect, null);
		writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + ObjStyID + "\"");
		_pageNum(rect);
		if(obstr != null)writeHtmlTag(obstr);
		// The quote closes the attribute value left open before obstr, so position:absolute is its
		// last declaration.
		writeHtmlTag("position:absolute;\" ");
		writeHtmlTag(getElementBaseAttributes(dsTable));
		if(_params.isSect508Html()){
			String attribute = getAttributeString(dsTable,"Summary");
			writeHtmlTag(attribute);
		}		
		writeHtmlTag(">");
		HtmlTableExporter htmlTableExporter = new HtmlTableExporter(_commu, _params);
		int tableWidth = convertUnitToPixel(dsTable.getWidth());
		int tableHeight = convertUnitToPixel(dsTable.getHeight());
		iniTableExporter(htmlTableExporter);
		try {
			writeIndent();
			htmlTableExporter.writeVGHTable(dsTable, tableWidth,tableHeight);
			deIndent();
		} catch (InstantiationException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		} catch (IllegalAccessException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		} catch (ClassNotFoundException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		} catch (JRStopEngineException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		} catch (IOException e) {
			if(JRLog.isError(2))
				JRLog.error(2,e);
		}catch(JRInterruptedException e){
			if(JRLog.isError(2))
				JRLog.error(2,"html JRInterruptedException",e);
			throw e;
		}catch(Exception e){
			if(JRLog.isError(2))
				JRLog.error(2,e);	
		}
		finishTableExporter(htmlTableExporter);
		if(htmlTableExporter.needChartJar())
			needChartJar = true;
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
	}
	
	private ArrayList convertUnitToPixel = new ArrayList();
	private ArrayList copyJar = new ArrayList();
    /**
     * Writes the table as <table> and <tr> rows from a VisibleRowTable, exporting each wrapped
     * cell in row order.
     */
    private void drawExpandableDSContainerHeader( DSTableObject dsTable)  throws Exception{
        if(!exportCache.isExport(dsTable))return;
        ExpRect rect = new ExpRect();
        String obstr = setRect(dsTable, rect,true,true);
        String ObjStyID = getStyleID(dsTable);
        writeRectCSS(ObjStyID, rect, null);
        writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + ObjStyID + "\"");
        _pageNum(rect);
        if(obstr != null)writeHtmlTag(obstr);
        writeHtmlTag("position:absolute;\" ");
        writeHtmlTag(getElementBaseAttributes(dsTable));
		if(_params.isSect508Html()){
			String attribute = getAttributeString(dsTable,"Summary");
			writeHtmlTag(attribute);
		}	
        writeHtmlTag(">");
		
		elementAt( dsTable);
		VisibleRowTable visibleRowTable = VisibleRowTable.getInstance(dsTable, null, (byte) 5);
		List parents = new ArrayList();
		List widths = new ArrayList();
		int offsetX = dsTable.getX();
		int offsetY = dsTable.getY();
		// Only type 0 opens a <tr>. Type 1 skips the closing tag through continue.
		while(visibleRowTable.hasMoreChild()){
			LogicObj nextLogicObj = visibleRowTable.nextChild();
			if(nextLogicObj.getType() == 0){
				LogicRow nextLogicRow = (LogicRow) nextLogicObj;
				DSTableRow row = (DSTableRow)nextLogicRow.getRow();
				ExpRect rect1 = new ExpRect();
				String obstr2 = setRect(row, rect1,true,true);
				String ObjStyID1 = getStyleID(row);
				writeRectCSS(ObjStyID1, rect1, null);
				indent();
				writeHtmlTag("<tr class=\"" + ObjStyID1 + "\"");
				if(obstr2 != null){
					writeHtmlTag(" style=\"");
					writeHtmlTag(obstr2);
					writeHtmlTag("\"");
				}
				writeHtmlTag(getElementBaseAttributes(row));
				writeHtmlTag(" >");				
				elementOrderCache(rect1, row);
				boolean isHeader = row.isTableHeader();				
				while(nextLogicRow.hasMoreChild()){
					
					TableCellWrap tableCellWrap =  nextLogicRow.nextChild();
					this.exportNewTableCell(tableCellWrap.getDSCell(), row.isTableHeader(), tableCellWrap);	
				}
			}
			else if(nextLogicObj.getType() == 1){
				continue;
			}
			writeIndent();
			writeHtmlTag("</tr>");
			deIndent();
		}
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
    }
    
	/**
	 * Writes one <th> or <td> with its spans, followed by a relative div holding the cell's
	 * children in order. An empty child list yields an empty div.
	 */
	public void exportNewTableCell(DSTableCell cell, boolean isTableHeader,
			TableCellWrap tableCellWrap) throws IOException,
			JRStopEngineException, OutOfSpaceException {
		ExpRect rect = new ExpRect();
		String obstr = setRect(cell, rect,true,true);
		String ObjStyID = getStyleID(cell);
		// CSS is written only for exported cells, but the tag and children are always written.
		if (exportCache.isExport(cell))
			writeRectCSS(ObjStyID, rect, null);
		indent();
		if (isTableHeader)
			writeHtmlTag("<th ");
		else
			writeHtmlTag("<td ");
		writeHtmlTag("colspan=\"" + cell.getColSpan() + "\" ");
		writeHtmlTag("rowspan=\"" + cell.getRowSpan() + "\" ");
		writeHtmlTag(" class=\"" + ObjStyID + "\"");
		_params(rect);
		if (obstr != null)
			writeHtmlTag(obstr);
		writeHtmlTag("\" ");
		writeTableCellAttributes(cell);
		writeHtmlTag(">");
		indent();
		writeHtmlTag("<div ");
		_params(rect);
		// position:relative makes this div the positioning context, so absolutely positioned
		// content is placed within the cell, not the page.
		writeHtmlTag("position:relative;left:0px;top:0px; \" >");
		List chidren = tableCellWrap.getChildren();		
		for (int i = 0; i < chidren.size(); i++) {
			JRObjectResult dsobj = (JRObjectResult) chidren.get(i);
			exportElement(dsobj);
		}

		writeIndent();
		deIndent();
		writeHtmlTag("</div>");
		writeIndent();
		if (isTableHeader)
			writeHtmlTag("</th>");
		else
			writeHtmlTag("</td>");
		deIndent();
	}
	
	/**
	 * For each side, a missing border becomes width 0, null color and style 0. A present border
	 * has its width converted to pixels.
	 */
	protected void reSetBorderStyle(RectCell rectCell, ExpRect rect) {

		if (!rectCell.hasBottomBorder())
			rect.setBottomBorder(0, null, 0);
		else
			rect.setBottomBorder(convertUnitToPixel(rectCell.getBottomBorderWidth()), rectCell.getBottomBorderColor(), rectCell.getBottomBorderStyle());

		if (!rectCell.hasTopBorder())
			rect.setTopBorder(0, null, 0);
		else
			rect.setTopBorder(convertUnitToPixel(rectCell.getTopBorderWidth()), rectCell.getTopBorderColor(), rectCell.getTopBorderStyle());

		if (!rectCell.hasLeftBorder())
			rect.setLeftBorder(0, null, 0);
		else
			rect.setLeftBorder(convertUnitToPixel(rectCell.getLeftBorderWidth()), rectCell.getLeftBorderColor(), rectCell.getLeftBorderStyle());

		if (!rectCell.hasRightBorder())
			rect.setRightBorder(0, null, 0);
		else
			rect.setRightBorder(convertUnitToPixel(rectCell.getRightBorderWidth()), rectCell.getRightBorderColor(), rectCell.getRightBorderStyle());

	}
    private void drawFirstButton(DSTableObject tableobj) throws IOException, JRStopEngineException, OutOfSpaceException{
        if(!exportCache.isExport(tableobj))return;
        ExpRect rect = new ExpRect();
        String str = setRect(tableobj, rect,true,true);
        String ObjStyID = getStyleID(tableobj);
        writeRectCSS(ObjStyID, rect, null);
        writeHtmlTag("<div class=\"" + ObjStyID + "\"");
        _pageNum(rect);
        if(str != null)
            writeHtmlTag(str);
        // Layering in this layout: table div 1, row divs 2, cell divs from drawNavigationHrefTag.
        writeHtmlTag("position:absolute;z-index:1;\" ");
        writeHtmlTag(getElementBaseAttributes(tableobj));
		if(_params.isSect508Html()){
			String attribute = getAttributeString(tableobj,"Summary");
			writeHtmlTag(attribute);
		}	
        writeHtmlTag(">");
		DrawingTable drawingTable = DrawingTable.getInstance(tableobj, null, (byte) 2);
        List lastRectCells = new ArrayList();
        List mergeCells = new ArrayList();
        
		int offsetX = 0;
		int offsetY = 0;
		while (drawingTable.hasMoreChild()) {
			jet.export.relayout.table.Row tableRow = drawingTable.nextChild();
			DSTableRow row = tableRow.getDSRow();
			int rowX = tableRow.getX() + offsetX;
			int rowY = tableRow.getY() + offsetY;
			ExpRect rowRect = new ExpRect();
			String rowStr = setRect(row, rowRect,true,true);
			int leftBoarder = 0, topBoarder = 0;										
			// Absolute children are placed from inside the parent's border. When the table's left
			// border is drawn, the row moves left by that width. For example, a row at 10 px under
			// a 2 px border is written at 8.
			if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) && rect.getLeftBorder().getLineWidth() != 0 && rect.getLeftBorder().getColor() != null)
				leftBoarder = convertUnitToPixel(rowX) - rect.getLeftBorder().getLineWidth();
			else
				leftBoarder = convertUnitToPixel(rowX);
			if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) && rect.getTopBorder().getLineWidth() != 0 && rect.getTopBorder().getColor() != null)
				topBoarder = convertUnitToPixel(rowY) - rect.getTopBorder().getLineWidth();
			else
				topBoarder = convertUnitToPixel(rowY);
			rowRect.setRect(leftBoarder, topBoarder, convertUnitToPixel(tableRow.getWidth()), convertUnitToPixel(tableRow.getHeight()));
			String rowObjStyID = getStyleID(row);
			writeRectCSS(rowObjStyID, rowRect, null);
			writeHtmlTag("<div class=\"" + rowObjStyID + "\"");
			_pageNum(rowRect);
			if (rowStr != null)writeHtmlTag(rowStr);
			writeHtmlTag("position:absolute;z-index:2;\"");
			writeHtmlTag(">\n");
			elementOrderCache(rowRect, row);

			while (tableRow.hasMoreChild()) {
				RectCell lastRectCell = (RectCell)tableRow.nextChild();
				if(lastRectCell.isMerged()){
					mergeCells.add(lastRectCell);
				}else{
					drawLastButton( lastRectCell, 0, 0, lastRectCell.getBackground());
					while(lastRectCell.hasMoreChild()){
						ContentCell contentCell = lastRectCell.nextChild();
						if(contentCell.isExpand()){
							lastRectCells.add(contentCell);
						}else{
							drawNavigatorButton(0,0, contentCell);
						}
					}
					// Closes the div drawLastButton opened, after the cell's non-expandable
					// contents.
					writeHtmlTag("</div>\n");
				}
			}

			writeHtmlTag("</div>\n");
        }
		// Merged cells are drawn after all rows and outside any row div. So each one is placed
		// from its row's coordinates plus the same table-border adjustment as the rows.
		for (int i = 0; i < mergeCells.size(); i++) {
			RectCell firstRectCell = (RectCell) mergeCells.get(i);
			Row tempRow = (Row) firstRectCell.getParent();
			int tempRowX = tempRow.getX();
			int tempRowY = tempRow.getY();
			int leftBoarder = 0, topBoarder = 0;										
			if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) && rect.getLeftBorder().getLineWidth() != 0 && rect.getLeftBorder().getColor() != null)
				leftBoarder = convertUnitToPixel(tempRowX) - rect.getLeftBorder().getLineWidth();
			else
				leftBoarder = convertUnitToPixel(tempRowX);
			if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) && rect.getTopBorder().getLineWidth() != 0 && rect.getTopBorder().getColor() != null)
				topBoarder = convertUnitToPixel(tempRowY) - rect.getTopBorder().getLineWidth();
			else
				topBoarder = convertUnitToPixel(tempRowY);
			drawLastButton(firstRectCell, leftBoarder, topBoarder, firstRectCell.getBackground());
			while(firstRectCell.hasMoreChild()){
				drawNavigatorButton(0, 0, (ContentCell)firstRectCell.nextChild());
			}
			writeHtmlTag("</div>\n");
		}
		// Expandable content is drawn last, outside its row and cell divs, so its offset is row X
		// plus cell X. These values stay in report units: exportExpandableDSField adds them to the
		// content position before converting to pixels.
		for (int i = 0; i < lastRectCells.size(); i++) {
			ContentCell contentCell = (ContentCell) lastRectCells.get(i);
			drawNavigatorButton(contentCell.getParent().getParent().getX() + contentCell.getParent().getX(), contentCell.getParent().getParent().getY() + contentCell.getParent().getY(), contentCell);
		}
		writeHtmlTag("</div>\n");
    }
	/**
	 * Opens a cell div and leaves it open. The caller writes "</div>" after the cell's contents.
	 */
	private void drawLastButton( RectCell dsTableCell, int leftBoarder, int topBoarder,Color background)
			throws IOException {

		ExpRect rect = new ExpRect();
		JRVisiableResult jrRes = dsTableCell.getDSTableCell();

		int oLineWidth = 0;
		int tlineWidth = 0;
		if (jrRes.getParent() instanceof JRVisiableResult) {
			JRVisiableResult tableobj = (JRVisiableResult) jrRes.getParent();
			oLineWidth = this.getLeftBorderWidth(tableobj);
			tlineWidth = this.getTopBorderWidth(tableobj);

		}
		int x = 0, y = 0, w = 0, h = 0;
		x = convertUnitToPixel(dsTableCell.getX());
		y = convertUnitToPixel(dsTableCell.getY());
		w = dsTableCell.getWidth();
		h = dsTableCell.getHeight();

		x = leftBoarder + x;
		y = topBoarder + y;
		// Border widths are subtracted in report units, before pixel conversion. A style of 0
		// subtracts nothing. For example, width 100 with a 1-wide left and right border becomes
		// 98.
		if (dsTableCell.getLeftBorderStyle() != 0)
			w -= dsTableCell.getLeftBorderWidth();
		if (dsTableCell.getRightBorderStyle() != 0)
			w -= dsTableCell.getRightBorderWidth();
		if (dsTableCell.getTopBorderStyle() != 0)
			h -= dsTableCell.getTopBorderWidth();
		if (dsTableCell.getBottomBorderStyle() != 0)
			h -= dsTableCell.getBottomBorderWidth();

		String str = null;
		// Moved up and left by the parent's left and top border widths. Both stay 0 when the
		// parent is not a JRVisiableResult.
		rect.setRect(x - oLineWidth, y - tlineWidth, convertUnitToPixel(w), convertUnitToPixel(h));
		str = setRect(dsTableCell.getDSTableCell(), rect);

		String ObjStyID = getStyleID(dsTableCell);
		// Runs after setRect, so the cell's own border flags replace whatever borders setRect put
		// on the rect. It must come before writeRectCSS.
		reSetBorderStyle(dsTableCell, rect);
		writeRectCSS(ObjStyID, rect, null);

		writeHtmlTag("<div class=\"" + ObjStyID + "\"");
		_pageNum(rect);

		if (str != null)
			writeHtmlTag(str);
		int z_index = drawNavigationHrefTag(dsTableCell);
		writeHtmlTag("position:absolute;z-index:" + z_index + ";\"");
		writeHtmlTag(">\n");
	}
	
	/**
	 * Merged cells get a z-index one above the unmerged cell value.
	 */
	private int drawNavigationHrefTag(RectCell dsTableCell){
		if(dsTableCell.isMerged()){
			return  abs(dsTableCell.getDSTableCell()) + 1;
		}else{
			return  abs(dsTableCell.getDSTableCell());
		}
	}
	 
	private void drawNavigatorButton(int leftBoarder, int topBoarder,
			ContentCell contentCell) throws JRStopEngineException, IOException, OutOfSpaceException {
		this.exportExpandableTableElements(contentCell.getSimpleObject(), leftBoarder, topBoarder, contentCell);
	}
	
	void exportExpandableDSField(DSField dsField,int leftBoarder, int topBoarder,ContentCell contentCell) throws IOException, JRStopEngineException,OutOfSpaceException {
		ExpRect rect = new ExpRect();
		rect.setRect(convertUnitToPixel(leftBoarder + contentCell.getX()), convertUnitToPixel(topBoarder + contentCell.getY()), convertUnitToPixel(contentCell.getWidth()), convertUnitToPixel(contentCell.getHeight()));
		String str  = setRect(dsField, rect);
		Render render = exportCache.getRender(dsField);
		this.exportObjWithRender(dsField, render, rect, str, convertUnitToPixel(contentCell.getContentX()), convertUnitToPixel(contentCell.getContentY()));
	}
    
    private void drawNextButton(DSSlider dslider) throws JRStopEngineException, IOException, OutOfSpaceException{
    	Render render = dslider.getRender();
    	// The render is fetched before the checks. Invisible or non-exported sliders write
    	// nothing.
    	if(isInvisibleObj(dslider)) return;
    	if(!exportCache.isExport(dslider)) return;
        ExpRect rect = new ExpRect();
        String str = setRect(dslider, rect,true,true);
        exportObjWithRender(dslider, render, rect, str, 0, 0);
    }
    
    protected void drawObjectShadow(JRVisiableResult vr, int x, int y, int w, int h) throws IOException {
    	if (!hasShadow(vr))
		return;
	int shadowWidth =  convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);	
	getPixelBounds(vr);
	 // The shadow is shifted by its width and shrunk by the same amount. For example, x=10, w=100
	 // with shadow 3 gives x=13, w=97. Right and bottom borders of that width are then drawn in
	 // ShadowColor.
	 x += shadowWidth;
	 y += shadowWidth;
	 w -=shadowWidth;
	 h -=shadowWidth;
	    
	ExpRect rect = new ExpRect(x, y, w, h);

	// When the shrunken rectangle counts as invisible, no shadow is written.
	if(isInvisibleRectSize(rect)){
	    return;
	}
	
	String str = null;
	Color color = getColorPropertyByName(vr, "ShadowColor");
	rect.setRightBorder(shadowWidth, color, 1);
	rect.setBottomBorder(shadowWidth, color, 1);
	String drawRectHeaderStyID = getStyleID(vr);
	// The "s" prefix keeps the shadow's style id apart from the object's own.
	drawRectHeader("s" + drawRectHeaderStyID, rect, str, null, null,false);
	commPageNumber();
	writeIndent();
    }
}
