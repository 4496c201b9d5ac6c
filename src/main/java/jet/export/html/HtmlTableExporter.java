/*
 * Turns report pages into HTML in which each page, container, table object and cross tab becomes a
 * nested HTML table, with rows and columns taken from a CalculatedTableMaker grid laid over the
 * children's positions. Page markup is streamed into a temporary file through tempWriter.
 * writeHtmlFile later closes that writer, writes the header and CSS, copies the body into the
 * result file and reopens the temp file empty. exportTablePage lays out a page,
 * exportContainerTable and exportNewTableWith_2008horizontal recurse into containers, and
 * exportResult sends each leaf result to a writer that emits one td cell. CSS is written once per
 * style id through _idToStyleTable, and images once per key through _imgPool.
 */
package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderUtil;
import jet.export.ExpException;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.TableCellWrap;
import jet.export.util.CCUtil;
import jet.export.util.CalculatedTableMaker;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageInfo;
import jet.export.util.ParentInfo;
import jet.export.util.TableCell;
import jet.naming.PropertyNameConstant;
import jet.naming.PropertyNames;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;

public class HtmlTableExporter extends HtmlExporter
{
	// whether in tableObject export
	private boolean inTableObjectExport = false;
	
	public HtmlTableExporter(Communicator com, HtmlParameter params)
	{
		super(com, params);
	}

	public HtmlTableExporter(Communicator[] coms, HtmlParameter params)
	{
		super(coms, params);
	}
	/**
	 * Exports the pages of every communicator in _commus into one temp-file stream and returns
	 * _rstFileList. Page numbering runs on through all communicators, because
	 * _currentProcessPageCount is only incremented here and never reset between them. Errors are
	 * logged, only when trace level 4 is on, and are not rethrown, so the caller gets whatever
	 * files were listed before the failure. The finally block always registers, closes and deletes
	 * the temp file.
	 */
	public List exportComsToFile(String filename) throws ExpException {
		try {
			_filename = filename;
			// Parameters must be initialised before the temp file is created, because
			// _exportFileNameHeader and _encoding are read on the next two lines.
			this.initParameters(true);
			this.tempFile = this.auxinfo.getDiskStore().createTempFile(this._exportFileNameHeader + "_html", null);
			this.tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile),this._encoding));
			// A fresh CSS buffer per export, so styles gathered for an earlier export do not leak
			// into this one.
			this._cssBuffer = getNewCSSBuffer();
			
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "tempFile = : " + tempFile.getPath());
				JRLog.trace(6, "start export comms to email body");
			}
			
			for(int i= 0;i<_commus.length; i++)
			{
				_commu = this._commus[i];
				// Switches the per-communicator state to communicator i before its pages are
				// enumerated; _commu is read throughout the page writers, for example for the
				// total page count used by the navigator.
				this.initCommunicator(true,i);
			
				_ce = new CommEnumeration(_commu);
				while (_ce.hasMoreElements())
				{
					DSPage page = (DSPage) _ce.nextElement();
					// The counter is incremented before the null check, so a null page still uses
					// up a page number and the next real page's anchors and navigator follow that
					// numbering.
					_currentProcessPageCount ++ ;
					if (page == null)
					{
						continue;
					}
				
					// On a stop request the temp file is registered with the disk store, its
					// writer is closed and the file is deleted; the stop exception itself is not
					// passed on from here.
					try
					{
						ExportUtil.checkStop(_commu);
					}
					catch(JRStopEngineException e)
					{
						this.auxinfo.getDiskStore().fileUpdated(tempFile);
						try
						{
							tempWriter.close();
						}
						catch(IOException ie)
						{
							JRLog.error(2, "pipe line tempWriter",ie);
						}
						this.auxinfo.getDiskStore().delete(tempFile);
					}
					exportTablePage(page, 0);
				}
			}
			// In single-file mode the whole body collected from every communicator goes into one
			// HTML file once the loops end, with the running page count as the page number.
			if(!this._params.IsExportToMultiFiles())
				writeHtmlFile(false,_currentProcessPageCount, 0);
			
		}catch(OutOfSpaceException eos){
			// The three catch blocks behave the same: each logs at error level 2 only when trace
			// level 4 is enabled, so with tracing off a failed export ends silently.
			if(JRLog.isTrace(4))
			{
				JRLog.error(2,eos);
			}
		}
		catch(IOException ep)
		{
			if(JRLog.isTrace(4))
			{
				JRLog.error(2,ep);
			}
		}catch(Exception pe){
			if(JRLog.isTrace(4))
			{
				JRLog.error(2,pe);
			}
		}finally{
			// Cleanup order matters: the disk store is told the file changed, then the writer is
			// closed, then the file is deleted; each step catches its own IO errors so a failure
			// in one does not skip the rest.
			try{
				this.auxinfo.getDiskStore().fileUpdated(tempFile);
			}catch(OutOfSpaceException f)
			{
				f.printStackTrace();			
			}catch(IOException f)
			{
				f.printStackTrace();				
			}

			try
			{
				this.tempWriter.close();
			}
			catch(IOException e){
				e.printStackTrace();
			}
			this.auxinfo.getDiskStore().delete(tempFile);
			
		}
		return _rstFileList;
	}
	
	/**
	 * Exports the single communicator set up by init. IO errors go to treatIOException,
	 * interruption is logged and rethrown, and any other exception is only logged. The base class
	 * is always cleared, and checkResultFileList then runs with its OutOfSpaceException or
	 * IOException wrapped in ExpException. The start and end times are traced at level 5, with the
	 * elapsed milliseconds, for example start 1000 and end 1750 giving "750".
	 */
	@Override
	public List exportToFile(String filename) throws ExpException {
		JRLog.indent("HTML table exporter");
		
		long startTime = System.currentTimeMillis();
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, 5400201,new Long(startTime));
		}

		this._filename = filename;
		// init(true) must run before exportPages, which reads _commu, the disk store and the
		// encoding that it sets up.
		init(true);
		
		try {
			this.exportPages();
		} catch (IOException e) {
			treatIOException(e, this._filename, true);
		}
		catch (JRInterruptedException e) {
	    	if (JRLog.isError(2))	
				JRLog.error(2, "htmTablet JRInterruptedException", e);
			// Interruption is the only failure passed on to the caller here, so that a cancelled
			// export stops the caller too instead of returning a partial file list.
			throw e; //re-throw JRInterruptedException out
		}
		catch(Exception pe) {
			if(JRLog.isError(1))
				JRLog.error(1, 131087, pe);
		} finally {
			super.clear(); 
		}
		
		try {
			// Runs after clear() so the result list is checked even when the export itself failed
			// and was only logged.
			checkResultFileList();
		} catch (OutOfSpaceException os){
			throw new ExpException ( os);			
		} catch (IOException io){
			throw new ExpException ( io);		
		}
		
		long endTime = System.currentTimeMillis();
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, 5400202,new Object[] {new Long(endTime), Long.toString(endTime - startTime)});
		}		
		
		return _rstFileList;
	}
	
	/**
	 * Builds the starting CSS, with 5 KB of initial capacity, that every page shares: the
	 * hyperlink navigator class with thin solid borders, black on top and bottom and white left
	 * and right, and the ctable class whose zero font size keeps empty cells from growing to a
	 * line height. In Section 508 mode it also adds a hover highlight for links and resets heading
	 * and TH sizes and weights to plain text.
	 */
	protected StringBuffer getNewCSSBuffer()
	{
		StringBuffer cssbuff = new StringBuffer(5 * 1024);
		cssbuff.append("\t ." + HtmlConstant.hyperlinkID
			+ "{" + "font-family: Arial, Helvetica, sans-serif;" + "font-size: 12px;"
			+ "border-top-width: thin;" + "border-right-width: thin;" + "border-bottom-width: thin;"
			+ "border-left-width: thin;" + "border-top-style: solid;" + "border-right-style: solid;"
			+ "border-bottom-style: solid;" + "border-left-style: solid;"
			+ "border-top-color: #000000;" + "border-right-color: #FFFFFF;"
			+ "border-bottom-color: #000000;" + "border-left-color: #FFFFFF;"
			+ "}\n");
		cssbuff.append("\t .ctable{font-family:Arial;font-size:0px;}\n");
		// The accessibility rules are only added when Section 508 output is requested, since they
		// change how links and headings look.
		if (this._params.isSect508Html())
		{
			cssbuff.append("\t a:hover{background:highlight;color:highlighttext;}\n");
			cssbuff.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}
		return cssbuff;
	}

	/**
	 * Single-communicator version of the page loop in exportComsToFile. Unlike that method it lets
	 * every exception propagate to exportToFile, and its finally block always registers, closes
	 * and deletes the temp file, even after a failure.
	 */
	private void exportPages() throws Exception
	{
		this.tempFile = this.auxinfo.getDiskStore().createTempFile(this._exportFileNameHeader + "_html", null);
		try
		{	
			this.tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile),this._encoding));
			// The enumeration is kept in _ce, a field, so page order comes from the communicator
			// and the loop reads it page by page.
			_ce = new CommEnumeration(_commu);
		
			while (_ce.hasMoreElements())
			{
				DSPage page = (DSPage) _ce.nextElement();
			
				_currentProcessPageCount ++ ;
				
				if (page == null)
				{
					continue;
				}
			
				// A stop request closes and deletes the temp file as in exportComsToFile; the
				// close error is logged only at trace level 4.
				try
				{
					ExportUtil.checkStop(_commu);
				}
				catch(JRStopEngineException e)
				{
					this.auxinfo.getDiskStore().fileUpdated(tempFile);
					try
					{
						tempWriter.close();
					}
					catch(IOException ie)
					{
						if(JRLog.isTrace(4))
						{
							JRLog.error(2, "pipe line tempWriter",ie);
						}
					}
					this.auxinfo.getDiskStore().delete(tempFile);
				}
				exportTablePage(page, 0);
			}
			// In multi-file mode the final writeHtmlFile call is skipped here; in single-file mode
			// the whole temp body becomes one file with the last page count.
			if(!this._params.IsExportToMultiFiles())
				writeHtmlFile(false,_currentProcessPageCount, 0);
		}
		finally
		{	
			// The temp file must be registered before it is deleted so the disk store's accounting
			// stays consistent, even when exporting failed.
			this.auxinfo.getDiskStore().fileUpdated(tempFile);
			this.tempWriter.close();
			this.auxinfo.getDiskStore().delete(tempFile);
		}
	}

	/**
	 * Writes a container as a nested table whose grid comes from its children's positions. Table
	 * objects are handed to exportNewTableWith_2008horizontal. For other containers each grid cell
	 * either recurses, when it holds a container with children, or becomes a leaf cell through
	 * exportResult. Cell sizes are in report units until convertUnitToPixel turns the summed span
	 * sizes into pixels.
	 */
	private void exportContainerTable(DSContainer dsRC, int width, int height)
		throws Exception
	{
		// Table objects are laid out from their own rows and cells by calculateObjectTable, not
		// from child positions, so they take a separate path before any grid is built here.
		if(dsRC instanceof DSTableObject)
		{
			exportNewTableWith_2008horizontal((DSTableObject)dsRC);
			return;
		}	

		int rowNum, colNum;
		int tempSpanRow, tempSpanColum, tempHeight = 0, tempWidth = 0;
		Vector children = dsRC.getChildren();
		
		int startx = 0;
		int starty = dsRC.getStartYPos();
		int pageMarginX = 0;

		int pageMarginY = 0;
		int pageWidth = dsRC.getWidth();
		int pageHeight = dsRC.getHeight();
	
		// The grid is computed relative to the container: x starts at 0 and the container's start
		// y is passed, so children are placed inside its own bounds rather than on the page.
		ParentInfo pi =	new ParentInfo(startx + pageMarginX, pageMarginY,
											pageWidth, pageHeight, starty);
		CalculatedTableMaker ctable = calculateChildTable(children, pi);
		int rowheight[] = ctable.getRowHeights();
		int colwidth[] = ctable.getColumnWidths();		
		rowNum = rowheight.length;
		colNum = colwidth.length;

		// Writes the opening table tag and a first row of empty cells whose widths fix the column
		// widths; the caller's width and height size the table.
		writeTableStart(dsRC, colwidth, rowheight, width, height);

		int starti = 0;

		//if the container is a parameterform
		int objtype = dsRC.getObjectType();
		// The branch for object type 262184 treats the container as a DSParameterForm and, when
		// IsShowTitle is set, writes the title as one cell spanning all columns and the first ti+1
		// rows.
		if (objtype == 262184)
		{
			int formTitleHeight = 0;
			if (getBooleanPropertyByName(dsRC, "IsShowTitle"))
			{
				DSParameterForm pform = (DSParameterForm) dsRC;
				int pheight = convertUnitToPixel(pform.getWidth());
				int titleheight = convertUnitToPixel(pform.getTitleHeight());
				// tpheight adds up row heights in pixels until it passes the title height. With
				// rows of 10, 15 and 20 pixels and a 20-pixel title, the sum reaches 25 at index
				// 1, so ti is 1. If the title is never passed, ti ends equal to the row count.
				int tpheight = 0;
				int ti = 0;

				//calculate the title height of the titleForm
				for (; ti < rowheight.length; ti++)
				{
					tpheight += convertUnitToPixel(rowheight[ti]);
					if (titleheight < tpheight)
						break;
				}

				formTitleHeight = ti;
				writeHtmlTag("<tr>\n");
				writeHtmlTag("<td width=\"" + pheight + "\" height=\"" + titleheight
					+ "\"");
				// The title cell spans every column and ti+1 rows; with ti 1 it covers rows 0 and
				// 1, and the row loop then starts at starti 2.
				writeSpanAttributes(colNum, ti + 1);
				writeHtmlTag(">\n");
				writeFormTitle(pform, pheight, titleheight);

				writeHtmlTag("</td>\n");
				writeHtmlTag("</tr>\n");
			}
			// starti is set even when no title is shown, so a parameter form always skips its
			// first row here; with formTitleHeight 0 the loop starts at row 1.
			starti = formTitleHeight + 1;
		}
		for (int i = starti; i < rowNum; i++)
		{
			writeHtmlTag("<tr>\n");
			for (int j = 0; j < colNum; j++)
			{
				// Cells are looked up by a long key built from row and column. Grid positions with
				// no entry write no td at all, so nothing is written where an earlier cell's
				// colspan or rowspan already reaches.
				long num = ExcelToolkit.createKey(i, j);
				TableCell tc = (TableCell) ctable.getTableCells().get(new Long(num));

				if (tc != null)
				{
					Object o = null;
					// Spans are stored zero-based, so 0 means a single cell. A cell with rowSpan 1
					// and rows of 20 and 30 units gets tempSpanRow 2 and tempHeight 50 units
					// before conversion to pixels.
					tempSpanRow = tc.getRowSpan() + 1;
					tempSpanColum = tc.getColumnSpan() + 1;
					tempHeight = rowheight[i];
					tempWidth = colwidth[j];
					if (tempSpanRow > 1)
					{
						for (int k = 1; k < tempSpanRow; k++)
						{
							tempHeight += rowheight[i + k];
						}
					}
					if (tempSpanColum > 1)
					{
						for (int k = 1; k < tempSpanColum; k++)
						{
							tempWidth += colwidth[j + k];
						}
					}

					o = tc.getObject();
					int w = convertUnitToPixel(tempWidth);
					int h = convertUnitToPixel(tempHeight);
					if (o != null)
					{
						// By Java precedence this reads as "a container with children that is not
						// a chart, map or cross tab" or "any DSTableCell", so a table cell
						// recurses even when it has no children.
						if (o instanceof DSContainer
							&& ((DSContainer) o).getChildren().size() > 0
							&& !(o instanceof DSChartPlatform) 
							&& !(o instanceof DSMap)
							&& !(o instanceof DSCrossTab)
							|| o instanceof DSTableCell)
						{
							DSContainer dc = (DSContainer) o;
							writeHtmlTag("<td width=\"" + w + "\" height=\"" + h
								+ "\"");
							writeSpanAttributes(tempSpanColum, tempSpanRow);
							writeHtmlTag(">\n");

							// Recursion writes the child table inside this td using the summed
							// pixel size of the spanned rows and columns.
							exportContainerTable(dc, w, h);
							writeHtmlTag("</td>\n");
						}
						else
						{
							// Everything else, including empty containers, charts, maps and cross
							// tabs, is written by exportResult as a single sized cell.
							exportResult(
								(JRObjectResult) o, 
								tempSpanColum,
								tempSpanRow,
								w,
								h);
						}
					}
					else
					{
						// A grid entry without an object is written as an empty cell of its own
						// row and column size, not the spanned size, while still carrying its span
						// attributes.
						writeHtmlTag(
							"<td width=\""
								+ convertUnitToPixel(colwidth[j])
								+ "\" height=\""
								+ convertUnitToPixel(rowheight[i])
								+ "\"");
						writeSpanAttributes(tempSpanColum, tempSpanRow);
						writeHtmlTag(">\n");
						writeHtmlTag("</td>\n");
					}
				}
			}
			writeHtmlTag("</tr>\n");
		}

		//If the layout does't have rows even though it has been inited, make a blank row
		//to keep a container's size.
		if (rowheight.length == 0)
		{
			writeHtmlTag("<tr ");
			writeHtmlTag(">\n");
			writeHtmlTag("<td ");
			writeSizeAttributes(width, height);
			writeSpanAttributes(1, 1);
			writeHtmlTag(">\n");
			writeHtmlTag("</td>\n");
			writeHtmlTag("</tr>\n");
		}

		// The table is closed here because writeTableStart only opened it; ctable is dropped
		// afterwards.
		writeHtmlTag("</table>\n");
		ctable = null;
	}
	/**
	 * Writes the parameter form title as a one-cell nested table sized by the given pixel width
	 * and title height. The cell's class is the form's style id plus "title", and its CSS holds
	 * the rectangle from setRect plus the text's first style string.
	 */
	private void writeFormTitle(DSParameterForm pform, int pheight, int titleheight)
		throws IOException, JRStopEngineException
	{

		writeHtmlTag(
			"\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + pheight + "\" height=\"" + titleheight
				+ "\">");
		writeHtmlTag("<tr>\n");

		//export the form title
		String[] styles = getTextStyle(pform);
		String frontStyle = styles[0];
		String fontStyle = styles[1];
		ExpRect rect = new ExpRect();
		// setRect fills rect with the form's bounds, background and borders; its returned
		// attribute string is added to fontStyle.
		String cida = setRect(pform, rect, true, true);
		fontStyle = fontStyle + cida;

		//set the css for the title
		String titleClassId = getStyleID(pform) + "title";
		if (titleClassId != null)
		{
			this.writeRectCSS(titleClassId, rect, frontStyle);
			writeHtmlTag("<td class=\"" + titleClassId + "\" >\n");
		}
		else
		{
			writeHtmlTag("<td>\n");
		}

		// The text itself is written by writeFormTitleText inside the styled cell.
		writeFormTitleText(pform);
		writeHtmlTag("</td>\n");
		writeHtmlTag("</tr>\n");
		writeHtmlTag("</table>\n");
	}

	/**
	 * Writes the title text in a div whose inline style carries bold and italic from the TitleBold
	 * and TitleItalic properties and margins taken from the title's x and y offset, converted to
	 * pixels. When TitleUnderline is set the text is wrapped in a U element.
	 */
	private void writeFormTitleText(DSParameterForm pform)
		throws IOException, JRStopEngineException
	{
		String titleText;
		int fontSize = 0;
		int objectType = 0;
		int bticalic = 0;

		//Get the underLine value
		boolean underLine = getBooleanPropertyByName(pform, "TitleUnderline");

		//Get the bold value
		boolean bold = getBooleanPropertyByName(pform, "TitleBold");

		//Get the italic value
		boolean italic = getBooleanPropertyByName(pform, "TitleItalic");

		//Get the title text
		titleText = getStringPropertyByName(pform, "TitleText");

		//indentation of the title
		int xx = convertUnitToPixel(pform.getTitleXY()[0]);
		int yy = convertUnitToPixel(pform.getTitleXY()[1]);

		// The style attribute is opened here and closed at the margin line, so bold and italic
		// must be written between the two calls.
		writeHtmlTag("<div style=\"");

		//Bold the title
		if (bold)
		{
			writeHtmlTag("font-weight:bold;");
		}
		//Italic the title
		if (italic)
		{
			writeHtmlTag("font-style:italic;");
		}
		writeHtmlTag("margin-left:" + xx + "px;margin-top:" + yy + "px;\">");

		if (underLine)
		{
			writeHtmlTag("<U>");
		}
		writeHtmlTag(titleText);
		if (underLine)
		{
			writeHtmlTag("</U>");
		}

		writeHtmlTag("</div>");
	}

	/**
	 * Writes only the tr rows of a container's grid, with no table or /table tag, so the caller
	 * must supply the enclosing table element. The cell handling matches exportContainerTable,
	 * except that there is no table-object or parameter-form special case and DSTableCell does not
	 * get a clause of its own.
	 */
	public void writeVGHTable(DSContainer dr, int width, int height)
		throws Exception
	{
		Vector children = dr.getChildren();
		int startx = 0;
		int starty = dr.getStartYPos();
		int pageMarginX = 0;

		int pageMarginY = 0;
		int pageWidth = dr.getWidth();
		int pageHeight = dr.getHeight();
		ParentInfo pi =
			new ParentInfo(
				startx + pageMarginX,
				pageMarginY,
				pageWidth,
				pageHeight,
				starty);
		CalculatedTableMaker ctable = calculateChildTable(children, pi);
		int rowHeight[] = ctable.getRowHeights();
		int colWidth[] = ctable.getColumnWidths();
		int rowNum = rowHeight.length;
		int colNum = colWidth.length;
		int tempSpanRow, tempSpanColum, tempHeight = 0, tempWidth = 0;

		for (int i = 0; i < rowNum; i++)
		{
			writeHtmlTag("<tr>\n");
			for (int j = 0; j < colNum; j++)
			{
				long num = ExcelToolkit.createKey(i, j);
				TableCell tc = (TableCell) ctable.getTableCells().get(new Long(num));

				if (tc != null)
				{
					Object o = null;
					tempSpanRow = tc.getRowSpan() + 1;
					tempSpanColum = tc.getColumnSpan() + 1;
					tempHeight = rowHeight[i];
					tempWidth = colWidth[j];
					if (tempSpanRow > 1)
					{
						for (int k = 1; k < tempSpanRow; k++)
						{
							tempHeight += rowHeight[i + k];
						}
					}
					if (tempSpanColum > 1)
					{
						for (int k = 1; k < tempSpanColum; k++)
						{
							tempWidth += colWidth[j + k];
						}
					}

					o = tc.getObject();
					int w = convertUnitToPixel(tempWidth);
					int h = convertUnitToPixel(tempHeight);
					if (o != null)
					{
						// Only non-empty containers that are not charts, maps or cross tabs
						// recurse into a nested table; an empty container goes to exportResult as
						// a single cell.
						if (o instanceof DSContainer
							&& ((DSContainer) o).getChildren().size() > 0
							&& !(o instanceof DSChartPlatform) 
							&& !(o instanceof DSMap)
							&& !(o instanceof DSCrossTab))
						{
							DSContainer dc = (DSContainer) o;
							writeHtmlTag("<td width=\"" + w + "\" height=\"" + h
								+ "\"");
							writeSpanAttributes(tempSpanColum, tempSpanRow);
							writeHtmlTag(">\n");

							exportContainerTable(dc, w, h);
							writeHtmlTag("</td>\n");
						}
						else
						{
							exportResult(
								(JRObjectResult) o,
								tempSpanColum,
								tempSpanRow,
								w,
								h);
						}
					}
					else
					{
						writeHtmlTag(
							"<td width=\""
								+ convertUnitToPixel(colWidth[j])
								+ "\" height=\""
								+ convertUnitToPixel(rowHeight[i])
								+ "\"");
						writeSpanAttributes(tempSpanColum, tempSpanRow);
						writeHtmlTag(">\n");
						writeHtmlTag("</td>\n");
					}
				}
			}
			writeHtmlTag("</tr>\n");
		}
		ctable = null;
	}

	//export the main table block
	public void exportNewTableWith_2008horizontal(DSTableObject dstableobj) throws Exception
	{
		// The flag stays true until the last line of this method; while it is set, writeRectCSS
		// fills a missing background from the result's parents through resolveBgColor.
		inTableObjectExport = true;
		int rowNum = 0, colNum = 0;
		int tempSpanRow = 0, tempSpanCol = 0, tempHeight = 0, tempWidth = 0;
		int tableTopMargin = 0;
		int starty = dstableobj.getStartYPos();
		int tableLeftMargin = 0;
		int tableWidth = 0;
		int tableHeight = 0;
		
		tableWidth = dstableobj.getWidth();
		tableHeight = dstableobj.getHeight();
		// The grid is built from the table object's own structure and cached export data, with
		// starty as its vertical start, instead of from child positions.
		CalculatedTableMaker ctable = calculateObjectTable(dstableobj, starty);
		int[] colwidth = ctable.getColumnWidths();
		int[] rowheight = ctable.getRowHeights();
		rowNum = rowheight.length;
		colNum = colwidth.length;

		// table base width adds one pixel per column
		int tableBaseWidth = colNum + Unit.convertUnitToPixel(dstableobj.getWidth(), _resolution);
		int tableBaseHeight = Unit.convertUnitToPixel(dstableobj.getHeight(), _resolution);
		// The table width adds one pixel per column to the object's pixel width; a 400-pixel table
		// with 5 columns is opened 405 pixels wide.
		writeTableStart(dstableobj, colwidth, rowheight, tableBaseWidth, tableBaseHeight);

		for (int i = 0; i < rowNum; i++)
		{
			writeHtmlTag("<tr>\n");
			for (int j = 0; j < colNum; j++)
			{
				Object o = null;
				long num = ExcelToolkit.createKey(i, j);
				TableCell tc = (TableCell) ctable.getTableCells().get(new Long(num));

				if (tc != null)
				{
					tempSpanRow = tc.getRowSpan()+1;
					tempSpanCol = tc.getColumnSpan()+1;
					
					tempHeight = rowheight[i];
					tempWidth = colwidth[j];
					
					if (tempSpanRow > 1)
					{
						for (int k = 1; k < tempSpanRow; k++)
						{
							tempHeight += rowheight[i + k];
						}
					}
					if (tempSpanCol > 1)
					{
						for (int k = 1; k < tempSpanCol; k++)
						{
							tempWidth += colwidth[j + k];
						}
					}
					o = tc.getObject();
					int w = convertUnitToPixel(tempWidth);
					int h = convertUnitToPixel(tempHeight);
					if (o != null)
					{
						// Table cells come wrapped in TableCellWrap; the wrapped DSTableCell is
						// laid out as a nested container table in a td of the spanned size.
						if( o instanceof TableCellWrap)
						{
							DSTableCell cell = ((TableCellWrap)o).getDSCell();
							writeHtmlTag("<td width=\"" + w + "\" height=\"" + h + "\"");
							writeSpanAttributes(tempSpanCol, tempSpanRow);
							writeHtmlTag(">\n");

							exportContainerTable(cell, w, h);						
							writeHtmlTag("</td>\n");
						}
						else
						{
							// write the object content
							exportResult((JRObjectResult)o, tempSpanCol, tempSpanRow, w, h);
						}	 
					}
					else
					{
						writeHtmlTag("<td width=\"" + convertUnitToPixel(colwidth[j]) + "\" height=\"" + convertUnitToPixel(rowheight[i]) + "\"");
						writeSpanAttributes(tempSpanCol, tempSpanRow);
						writeHtmlTag(">\n");
						writeHtmlTag("</td>\n");
					}
				}
			}
			writeHtmlTag("</tr>\n");
		}		
		writeHtmlTag("</table>\n");
		ctable = null;
		// The flag is cleared only when the table is finished, so objects in nested cell tables
		// are also styled with the parent background lookup.
		inTableObjectExport = false;
	}

	/**
	 * Writes one navigator bar as its own table with the hyperlink class. The page area is
	 * converted to pixels for the bar width, and 80 pixels are added unless margins are turned
	 * off. It also stores the page's number in _pageNum.
	 */
	private void writePageNavigator(DSPage dspage) throws IOException
	{
		this._pageNum = dspage.getPageNum();

		Rectangle pageArea = dspage.getPageArea();
		Rectangle afterCutRec =
			new Rectangle(
			convertUnitToPixel((int) pageArea.getX()),
			convertUnitToPixel((int) pageArea.getY()),
				convertUnitToPixel((int) pageArea.getWidth()),
				convertUnitToPixel((int) pageArea.getHeight()));

		int bookWidth = (int) afterCutRec.getWidth();
		int height = NAVIGATOR_BAR_HEIGHT;

		int width = convertUnitToPixel((int) dspage.getPageArea().getWidth());
		// The extra width makes the bar cover the page margin as well when margins are shown,
		// since the page table itself is only as wide as the page area.
		if(!this._params.isNoMargin())	
			width += 80;	
		writeHtmlTag("\n<table class=\""+HtmlConstant.hyperlinkID+"\" " + "height=\"" + height
			+"\" width=\"" + width + "\">\n");
		writeHtmlTag(
			"<tr height=\"" + height + "\" width=\""
			+ convertUnitToPixel((int) dspage.getPageArea().getWidth()) + "\">\n");
			// The bar is numbered with the running export count, not with the DSPage number stored
			// just above.
			drawPageNavigator(bookWidth, _currentProcessPageCount, 0);
        writeHtmlTag("</tr>\n");
		writeHtmlTag("</table>");
	}
	/**
	 * Fills the navigator row: in Section 508 mode a skip link to this page's mainContent anchor
	 * with access key s, then the navigation buttons when hyperlinks are enabled, then the page
	 * number text when page numbers are enabled.
	 */
	@Override
	protected void drawPageNavigator(int bookWidth, int pageNum, int totalPages) throws IOException{
		if(_params.isSect508Html())
		{
			writeHtmlTag("<td height=\""+NAVIGATOR_BAR_HEIGHT+"\" width=\"" + 90 + "\" >\n");
			// The link target "mainContent" plus the page number matches the id written before
			// each page table in exportTablePage, so the skip link jumps past the navigator to the
			// content.
			writeHtmlTag("<a href=\"" + "#mainContent" + pageNum + "\" accesskey=\"s\" title=\""+SKIP+"\">"+SKIP+"</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			writeHtmlTag("</td>\n");
		}

		if(this._params.hasHyperlink())
			drawNavigatorButton(pageNum);
				  	
		if(this._params.hasPageNumber())
			drawPageNumber(pageNum);
	}
							
	/**
	 * Chooses which buttons to show from the communicator's physical page total. A one-page report
	 * shows none; page 1 shows next and last; the last page shows first and prior; any page
	 * between shows all four. In a 5-page report, page 3 gets first, prior, next and last.
	 */
	protected void drawNavigatorButton(int pageNum) throws IOException
	{
		if(this._commu.getPhysicalTotalPageNum()== 1)//only one page,not draw buttons.
			return;
		

		if (pageNum == 1)   //first page,could not goto first page and prior page.
		{
			drawNextButton(pageNum);
			drawLastButton();
		}
		else if(pageNum == this._commu.getPhysicalTotalPageNum())  //last page,could not goto next page and last page.
		{
			drawFirstButton();
			drawPriorButton(pageNum);
		}
		else
		{
			drawFirstButton();
			drawPriorButton(pageNum);
			drawNextButton(pageNum);
			drawLastButton();
		}
	}

	/**
	 * Writes a right-aligned cell with the message built from the given page number and the
	 * communicator's physical total.
	 */
	protected void drawPageNumber(int totalPages) throws IOException
	{
		writeHtmlTag("<td align=\"right\" height=\"" + NAVIGATOR_BAR_HEIGHT + "\">\n");
		writeHtmlTag(getPageNumberMessage(totalPages, this._commu.getPhysicalTotalPageNum()));
		writeHtmlTag("</td>\n");	
	}
	/**
	 * Writes one navigation button as a fixed 90-pixel cell holding a link; the action name is
	 * used as both the title and the link text, and only the next button gets access key n.
	 */
	@Override
	protected void drawNavigationHrefTag(String actionName, String action, boolean isNext)throws IOException{
			
		writeHtmlTag("<td height=\""+NAVIGATOR_BAR_HEIGHT+"\" width=\"" + 90 + "\" >\n");
		writeHtmlTag("<a href=\"" + action + "\" title=\""+actionName+"\"");	
		if(isNext)
			writeHtmlTag(" accesskey=\"n\" ");
		writeHtmlTag(">"+actionName+"</a>");
		writeHtmlTag("</td>\n");
	}
	
	/**
	 * Turns the body collected so far into a finished HTML file. The temp writer is closed first
	 * so all buffered markup reaches the disk. The header is written unless only the body is
	 * wanted, the temp file is copied after it, and the body and html tags are closed.
	 */
	@Override
	protected void writeHtmlFile(String filename, String cssname,StringBuffer cssBuff, String afterAllFileName, int currentPageNum) throws IOException
	{
		this.tempWriter.close();
		BufferedOutputStream output = getOutputStream(filename);
		//the temp input stream
		BufferedInputStream tin = new BufferedInputStream(new FileInputStream(tempFile));
		// In body-only mode nothing is written before the copied body, but the closing body and
		// html tags are still appended.
		if(!this._params.isOnlyExportHtmlBody())
		{
			StringBuffer headerMessage = generatorHtmlHeader(afterAllFileName, _encoding, cssname, cssBuff);
			output.write(headerMessage.toString().getBytes(_encoding));
			output.flush();
		}
		//copy the temp file to the output
		HtmlUtil.copySrc2Dex(tin,output);
		output.write("\n</body>\n</html>".getBytes(_encoding));
		tin.close();
		output.close();
		// Opening a FileOutputStream on the same file truncates it, so the next file starts with
		// an empty body; callers keep writing through the new tempWriter.
		this.tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile),this._encoding));
	}

	/**
	 * Writes one page as a table laid out from the page's children. An anchor and a navigator bar
	 * come first when hyperlinks or page numbers are enabled, and a second navigator follows the
	 * table only on the last physical page. The currentPageNum argument is not read; numbering
	 * comes from _currentProcessPageCount.
	 */
	private void exportTablePage(DSPage dspage,int currentPageNum) throws Exception
	{		
		// The anchor name and id come from the running page count, which the navigator buttons are
		// expected to link to.
		if (this._params.hasHyperlink() || this._params.hasPageNumber()) 
		{
			writeHtmlTag("<div>\n");
			writeHtmlTag("<a name=\"" + getAnchorNameOfPage(this._currentProcessPageCount) + "\"" 
						+" id= \"" + getAnchorNameOfPage(this._currentProcessPageCount) +"\">"+ "</a>\n");		
			writeHtmlTag("</div>\n");
			
			writePageNavigator(dspage);
		}
		Vector children = dspage.getChildren();
		Rectangle pagearea = dspage.getPageArea(); // the rectangle of the page paper
		Rectangle printarea = dspage.getPrintableArea(); // the printed area in the page in the paper
		int widthpt = (int) pagearea.getWidth();
		int heightpt = (int) pagearea.getHeight();
		int startx = (int) pagearea.getX();
		int starty = (int) pagearea.getY();
		int pstartx = (int) printarea.getX();
		int pstarty = (int) printarea.getY();
		// The margin is the offset of the page area from the printable area; a page area at x 0
		// with a printable area at x 36 gives pageMarginX -36, shifting children for the grid
		// calculation.
		int pageMarginX = 0 + (startx - pstartx);
		int pageMarginY = 0 + (starty - pstarty);

		int colNum, rowNum;

		ParentInfo pi =	new ParentInfo(pageMarginX, pageMarginY,widthpt, heightpt, 0);

		CalculatedTableMaker ctable = calculateChildTable(children, pi);

		int rowHeight[] = ctable.getRowHeights();
		int colWidth[] = ctable.getColumnWidths();

		rowNum = rowHeight.length;
		colNum = colWidth.length;

		int tempSpanRow;
		int tempSpanColum;
		int tempHeight = 0;
		int tempWidth = 0;
		int width = convertUnitToPixel((int) dspage.getPageArea().getWidth());// the Pixel width of the page
		int height = convertUnitToPixel((int) dspage.getPageArea().getHeight());

		// The mainContent anchor is only needed when a Section 508 skip link is written, that is
		// in Section 508 mode with hyperlinks on.
		if (this._params.isSect508Html() && this._params.hasHyperlink()){
			indent();
			writeHtmlTag("<a id=\"" + "mainContent" + _currentProcessPageCount +"\" name=\"" + "mainContent" +"\" ></a>");
			deIndent();
		}

		writeHtmlTag(
			"\n<table class=\"ctable\" border=0 cellpadding=0 cellspacing=0 width=\""
			+ width
			+ "\" height=\""
			+ height
			+ "\"");
		// Registers the ctable rule through writeCSS for this page as well.
		this.writeCSS("\t.ctable{font-family:Arial;font-size:0px;}\n");
		//set the main table bgcolor
		Color headBack = _commu.getHeaderInfo(0).background;
		// The page background is the header's background for report 0; with no color the bgcolor
		// attribute is left out.
		if (headBack != null)
		{
			writeHtmlTag(" bgcolor=\"#" + HtmlUtil.getColorString(headBack) + "\"");
		}
		writeHtmlTag(">\n");
		
		for (int i = 0; i < rowNum; i++)
		{
			// Each row gets its own pixel height and the full page width so the browser keeps the
			// page's row heights.
			writeHtmlTag("<tr height=\""+convertUnitToPixel(rowHeight[i])+"\" width=\"" + convertUnitToPixel((int) dspage.getPageArea().getWidth()) + "\">\n");
			for (int j = 0; j < colNum; j++)
			{
				long num = ExcelToolkit.createKey(i, j);
				
                TableCell cell = (TableCell)ctable.getTableCells().get(new Long(num));
                if (cell != null) 
                {
                    tempSpanRow = cell.getRowSpan() + 1;
                    tempSpanColum = cell.getColumnSpan() + 1;
                    tempHeight = rowHeight[i];
                    tempWidth = colWidth[j];
                    if (tempSpanRow != 1) {
						for (int k = 1; k < tempSpanRow; k++)
							tempHeight += rowHeight[i + k];
					}
					if (tempSpanColum != 1) {
						for (int k = 1; k < tempSpanColum; k++)
							tempWidth += colWidth[j + k];
					}

					int w = convertUnitToPixel(tempWidth);
					int h = convertUnitToPixel(tempHeight);
					

                    Object o = cell.getObject();
                    if (o != null) 
                    {
                        // Unlike containers nested in exportContainerTable, a cross tab with
                        // children recurses here, and writeTableStart then opens it through
                        // writeCrossTabStart.
                        if (o instanceof DSContainer
                            && ((DSContainer) o).getChildren().size() > 0
                            && !(o instanceof DSChartPlatform) && !(o instanceof DSMap)) 
											 
                        {
                            DSContainer dc = (DSContainer) o;
                            writeHtmlTag("<td ");
							writeSizeAttributes(w, h);
							writeSpanAttributes(tempSpanColum, tempSpanRow);					
                            writeHtmlTag(">\n");
                            exportContainerTable(dc, w, h); //export the DSContainer
							writeHtmlTag("</td>\n");
                        }
                        else 
                        { 								
							exportResult((JRObjectResult)o, tempSpanColum, tempSpanRow, w, h);
                        }
                        
                        
                    } else {
						writeHtmlTag("<td ");
						writeSizeAttributes(w, h);
						writeSpanAttributes(tempSpanColum, tempSpanRow);
                        writeHtmlTag(">\n");
						writeHtmlTag("</td>\n");
                    }
                }
            }
            writeHtmlTag("</tr>\n");
        }
        writeHtmlTag("</table>\n");
		// The bottom navigator is written only after the last physical page, so the final page
		// carries bars above and below while other pages have one above.
		if (this._currentProcessPageCount == this._commu.getPhysicalTotalPageNum() && (this._params.hasHyperlink() || this._params.hasPageNumber())){
			writePageNavigator(dspage);
		}
		}

	/**
	 * Nesting depth of groups, raised by a DSGroup with flag -1 and lowered by one with flag 1 in
	 * exportResult.
	 */
	private int groupDepth = 0;
	

	/**
	 * Writes the opening of a container's table and a row fixing the column widths.
	 */
	private void writeTableStart(DSContainer dstableRC, int[] colwidth, int[] rowheight, int width, int height) throws IOException {
		//write a cross table with DSRegularCell
		if(dstableRC instanceof DSCrossTab)
		{
			// Cross tabs get a table start carrying their own border and background attributes
			// instead of the class-based start used for other containers.
			writeCrossTabStart((DSCrossTab)dstableRC, width, height);
		}
		else
		{
			String classid = this.getStyleID(dstableRC);
			if(colwidth.length == 0 && rowheight.length == 0)
			{
				writeHtmlTag("\n<tr border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + width + 
					"\" height=\"" + height + "\" class=\""+ classid + "\"");
				writeHtmlTag("<td width=\""	+ convertUnitToPixel(colwidth[0]) + "\">\n");
				writeHtmlTag("</td>\n");
				writeHtmlTag("</tr>\n");					
			}
			else
			{
				// The table carries the container's style class; Section 508 output adds the
				// Summary attribute.
				writeHtmlTag("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" + width + 
					"\" height=\"" + height + "\" class=\""+ classid + "\"");
				if(_params.isSect508Html())
					writeHtmlTag(getAttributeString(dstableRC, "Summary"));
				

				// writeCellStyle writes the container's CSS under classid and returns extra style
				// text, which goes inline when it is not empty.
				String borderStyle = writeCellStyle(dstableRC, classid);
				if(borderStyle != null && borderStyle.length() > 0)
					writeHtmlTag( " style=\"" + borderStyle + "\"");					
				writeHtmlTag(">\n");
				
				// The first row holds one empty cell per column with the column's pixel width, so
				// the widths hold even when later rows only have spanning cells.
				writeHtmlTag("<tr>\n");	
				for(int i = 0; i < colwidth.length; i++)
				{
					writeHtmlTag("<td width=\""	+ convertUnitToPixel(colwidth[i]) + "\">\n");
					writeHtmlTag("</td>\n");
				}
				writeHtmlTag("</tr>\n");	
			}			
		}

	}
	

	/**
	 * Writes the table cell of a single result according to its type.
	 */
	private void exportResult(JRObjectResult result, int colSpan, int rowSpan, int width, int height)
		throws IOException, JRStopEngineException, InstantiationException, IllegalAccessException, ClassNotFoundException, OutOfSpaceException
	{
		// groups only track the nesting depth
		if (result instanceof DSGroup)
		{
			// Groups write no cell; only the flag is read, -1 raising and 1 lowering groupDepth,
			// with other values changing nothing.
			int i = ((DSGroup)result).getFlag();

			if (i == -1)
				groupDepth++;
			else if (i == 1)
				groupDepth--;	
					
			return;
		}
		
		// Results that the export cache excludes write nothing, so their grid position has no td.
		if (!exportCache.isExport(result))
			return;
		
		//For container. the processing function is different from the other objects.
		if(result instanceof DSField || result instanceof DSNavigateButton || result instanceof DSFilterControl || result instanceof DSSlider)
		{

			// The chain is tested in order and the first match wins, so fields, navigate buttons,
			// filter controls and sliders go to exportVisibleResult before any container branch.
			exportVisibleResult((JRVisiableResult)result, colSpan, rowSpan, width, height, null);
		}else if (result instanceof DSParameterForm || result instanceof DSNavigateControl ){
			// Parameter forms and navigate controls go to the one-argument exportDSContainer, not
			// to the sized-cell version used by the other container types below.
			exportDSContainer((DSContainer)result);
		}else if(result instanceof DSSection)
		{
			exportSection((DSSection)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSPicture)
		{
			// Pictures are split by object type: 128 goes to exportPictureImage, 129 to
			// exportPicture, and any other type writes nothing.
			int objectType = ((DSPicture)result).getObjectType();

			if(objectType == 128)
				exportPictureImage((DSPicture)result, colSpan, rowSpan, width, height);
			else if(objectType == 129)
				exportPicture((DSPicture)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSColumn)
		{
			exportColumn((DSColumn)result, colSpan, rowSpan, width, height);
		}
		else if(result.getObjectType() == 4096)
		{
			// Object type 4096 is tested before the instanceof checks below, so such a result is
			// written as an HTML object even if it is also one of those types.
			exportHtmlObject((JRVisiableResult)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSBarcode)
		{
			exportBarcode((DSBarcode)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSTableCell)
		{
			exportTableCell((DSTableCell)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSTableRow)
		{
			exportTableRow((DSTableRow)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSTextBox)
		{
			exportTextBox((DSTextBox)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSMultiValueContainer)
		{
			exportMultiValueContainer((DSMultiValueContainer)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSChartPlatform)
		{
			exportChartPlatform((DSChartPlatform)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSTabularCell)
		{
			exportTabularCell((DSTabularCell)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSParagraphText)
		{
			exportParagraphText((DSParagraphText)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSTextObj)
		{
			exportTextObj((DSTextObj)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSMap)
		{
			exportMap((DSMap)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSCrossTab)
		{
			exportCrossTab((DSCrossTab)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSTable)
		{
			exportTable((DSTable)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSBody)
		{
			exportBody((DSBody)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSTabular)
		{
			exportTabular((DSTabular)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSParagraph)
		{
			exportParagraph((DSParagraph)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSTableObject)
		{
			exportTableObject((DSTableObject)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSSubReport)
		{
			exportSubReport((DSSubReport)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSGMap)
		{
			exportGoogleMap((DSGMap)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSGeoMap)
		{
			exportGoMap((DSGeoMap)result, colSpan, rowSpan, width, height);
		}
		else if(result instanceof DSShape)
		{
			// shapes are not exported
		}
	}
	/**
	 * Writes a map image from JReportGoogleMap into a sized cell, using the map's style class and
	 * cell CSS, and passes the image to exportImageInfo. When no image is returned the error is
	 * logged at trace level 2.
	 */
	private void exportGoogleMap(DSGMap map, int colSpan, int rowSpan, int width, int height) throws JRStopEngineException, IOException, OutOfSpaceException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);

		//Get the thumbnail of the google map as an object
		boolean imgTransparent = true;
		JReportGoogleMap gmBean = new JReportGoogleMap();
		Image img = gmBean.getMapImage(map);

		//Export the google map
		if (img != null)
		{
			//Create a new ImageInfo object, without any parameter
			ImageInfo imginfo = new ImageInfo();
			imginfo.setImage(img);

			//Write the css
			String id = getStyleID(map);
			String classDef = " class=\"" + id + "\"";
			writeHtmlTag(classDef);
			// The cell CSS is written under the same id as the class attribute written just
			// before, so the class has a matching rule.
			writeCellStyle(map, id);

			writeHtmlTag(">\n");
			// exportImageInfo writes the img tag, using the map's pixel bounds as its size.
			exportImageInfo(map, img, imginfo);
		}
		else if (JRLog.isTrace(2))
			JRLog.error(2, 2400103, map);

		writeHtmlTag("</td>\n");
	}
	
	/**
	 * Same as exportGoogleMap, using JReportGoMap to draw the DSGeoMap.
	 */
	private void exportGoMap(DSGeoMap map, int colSpan, int rowSpan, int width, int height) throws JRStopEngineException, IOException, OutOfSpaceException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);

		//Get the object
		boolean imgTransparent = true;
		JReportGoMap gmBean = new JReportGoMap();
		Image img = gmBean.getMapImage(map);

		//Export the map
		if (img != null)
		{
			//Create a new ImageInfo object, without any parameter
			ImageInfo imginfo = new ImageInfo();
			imginfo.setImage(img);

			//Write the css
			String id = getStyleID(map);
			String classDef = " class=\"" + id + "\"";
			writeHtmlTag(classDef);
			writeCellStyle(map, id);

			writeHtmlTag(">\n");
			exportImageInfo(map, img, imginfo);
		}
		else if (JRLog.isTrace(2))
			JRLog.error(2, 2400103, map);

		writeHtmlTag("</td>\n");
	}

	/**
	 * Writes nothing for a single cell. If either span is larger, both attributes are written: (2,
	 * 1) gives colspan 2 and rowspan 1.
	 */
	private void writeSpanAttributes(int colSpan, int rowSpan) throws IOException {
		if(colSpan != 1 || rowSpan != 1 )
		{
			writeHtmlTag(" colspan =\"" + colSpan + "\" rowspan=\"" + rowSpan+ "\"");			
		}
	}

	/**
	 * Writes the size with no leading space, so callers must write "<td " or a similar prefix
	 * first.
	 */
	private void writeSizeAttributes(int width, int height) throws IOException {
		writeHtmlTag("width=\""	+ width	+ "\" height=\""	+ height+ "\"");			
	}

	/**
	 * An invisible subreport becomes an empty cell of the given size; a visible one is written
	 * like any other container.
	 */
	private void exportSubReport(DSSubReport subreport, int colSpan, int rowSpan, int width, int height)
		throws IOException, JRStopEngineException, OutOfSpaceException
	{
		if(this.isInvisibleSubReport(subreport))
		{
			writeHtmlTag("<td ");
			writeSizeAttributes(width, height);
			writeSpanAttributes(colSpan, rowSpan);
			writeHtmlTag(">\n");
			writeHtmlTag("</td>\n");						
			return;
		}
		
		exportDSContainer(subreport, colSpan, rowSpan, width, height);
	}
	/**
	 * Writes a container as a single sized cell. A zero or negative width or height gives an empty
	 * cell. A DSParagraph gets its style class and cell CSS, then either its render output, when
	 * it is also a DSMultiValueContainer, or a section anchor, when it is a DSSection. Other
	 * containers give an empty cell.
	 */
	void exportDSContainer(DSContainer ds, int colSpan, int rowSpan, int width, int height)
		throws IOException, JRStopEngineException, OutOfSpaceException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);
			
		//Sometimes the invalid container maybe existed, and if it is regarded as the parent element,
		//the error will occur in the exporting procedure.
		if(ds.getWidth() <= 0 || ds.getHeight() <= 0)
		{
			writeHtmlTag(">\n");
			writeHtmlTag("</td>\n");
			return;
		}
		
		// Only paragraph-type containers write content here; tables, bodies and other types are
		// left as empty cells of their size.
		if (ds instanceof DSParagraph)
		{
			String classid = this.getStyleID(ds);
			writeHtmlTag(" class= \"" + classid+ "\"");			
			writeCellStyle(ds, classid);
			writeHtmlTag(">\n");
			if (ds instanceof DSMultiValueContainer){
				//render
				exportRender(classid, ((DSMultiValueContainer) ds).getRender(), ds);			
			}
			else if(ds instanceof DSSection) {
				addSectionAnchor((DSSection)ds);
			}
			writeHtmlTag("</td>\n");			
			return;
		}

		writeHtmlTag(">\n");
		writeHtmlTag("</td>\n");		
	}
	/**
	 * This and the wrappers below only narrow the type and call exportDSContainer, so every type
	 * is written by the same rules there.
	 */
	private void exportTableObject(DSTableObject dstableObject, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dstableObject, colSpan, rowSpan, width, height);
	}
	

	private void exportParagraph(DSParagraph dsparagraph, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dsparagraph, colSpan, rowSpan, width, height);
	}

	private void exportTabular(DSTabular dstabular, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dstabular, colSpan, rowSpan, width, height);
	}
	
	private void exportBody(DSBody dsbody, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dsbody, colSpan, rowSpan, width, height);
	}

	private void exportTable(DSTable dstable, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dstable, colSpan, rowSpan, width, height);
	}	
	/**
	 * A cross tab reached through exportResult goes into its own cell as an HTML table built from
	 * its grid infos.
	 */
	private void exportCrossTab(DSCrossTab dsCrossTab, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException, OutOfSpaceException			
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);
		writeHtmlTag(">\n");
		exportDSCrossTabWithHtmlTable(dsCrossTab, colSpan, rowSpan);
		writeHtmlTag("</td>\n");		
	}
	
	private void exportTextObj(DSTextObj dstextobj, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dstextobj, colSpan, rowSpan, width, height);
	}
	
	private void exportTabularCell(DSTabularCell dstabularCell, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dstabularCell, colSpan, rowSpan, width, height);
	}
	
	/**
	 * export Multi Value Container
	 */
	private void exportMultiValueContainer(DSMultiValueContainer dsmultiValueContainer, int colSpan, int rowSpan, int width, int height) throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dsmultiValueContainer, colSpan, rowSpan, width, height);
	}
	
	private void exportTextBox(DSTextBox dstextbox, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dstextbox, colSpan, rowSpan, width, height);
	}
	
	private void exportTableRow(DSTableRow dstablerow, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dstablerow, colSpan, rowSpan, width, height);
	}

	private void exportTableCell(DSTableCell dstablecell, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dstablecell, colSpan, rowSpan, width, height);
	}
	private void exportSection(DSSection dssection, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		exportDSContainer(dssection, colSpan, rowSpan, width, height);	
	}
	
	/**
	 * Maps the alignment code from RenderUtil.parseAlignment to valign and align attributes. Codes
	 * not listed keep the defaults, justify and middle, as codes 2, 5, 8 and 11 also do. For
	 * example, code 7 gives valign bottom and align left.
	 */
	private String getAlignAttributes(int horiAlign, int vertAlign)
	{
		String align = "justify", valign = "middle";
		switch(RenderUtil.parseAlignment(horiAlign,vertAlign))
		{
		case 2:
		case 5:
		case 8:
		case 11:
			valign = "middle";
			align = "justify";
			break;
		case 12:
			valign = "bottom";
			align = "justify";
			break;
		case 7:
			valign = "bottom";
			align = "left";
			break;
		case 9:
			valign = "bottom";
			align = "right";
			break;
		case 4:
			valign = "middle";
			align = "left";
			break;
		case 6:
			valign = "middle";
			align = "right";
			break;
		case 1:
			valign = "top";
			align = "left";
			break;
		case 3:
			valign = "top";
			align = "right";
			break;
		case 10:
			valign = "top";
			align = "justify";
			break;
		}
		return (new StringBuffer(256)).append(" valign=\"").append(valign).append("\" align=\"").append(align).append("\"").toString();	
	}

	/**
	 * Writes a user-defined object into a cell. When the object implements HtmlGeneratable its
	 * toHTML markup is written directly. Otherwise the object's render class, named by the
	 * UDORenderName property, is created, painted into an image of its bounds and written as an
	 * img with an optional image map of links. Render errors other than interruption are logged
	 * and sent to the listeners, and the cell is then finished without the image.
	 */
	private void exportHtmlObject(JRVisiableResult vreObject, int colSpan, int rowSpan, int width, int height)
		throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);

		String ids = getStyleID(vreObject); //get the style ID of this object
		String classDef = " class=\"" + ids + "\"";
		writeHtmlTag(classDef);
   		// Alignment comes from the object's horizontal and vertical alignment properties, which
   		// are cast to Integer, so both must be set.
   		writeHtmlTag(getAlignAttributes(((Integer)vreObject.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)).getObject()).intValue(),
    			((Integer)vreObject.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)).getObject()).intValue()));		
		writeHtmlTag(">\n");

		//get the cooperative class name
		boolean htmlTranslate = (vreObject instanceof HtmlGeneratable);
		String htmlContent = null;
		// toHTML is called before any CSS is written; a null result sends the object to the image
		// path below even when it implements HtmlGeneratable.
		if (htmlTranslate)
		{
			htmlContent = ((HtmlGeneratable) vreObject).toHTML();
		}

		//Set the background color of the HTMLObject
		Rectangle rect = getPixelBounds(vreObject);
		ExpRect expBounds =
			new ExpRect(
			(int) rect.getX(),
				getY(vreObject),
			(int) rect.getWidth(),
			(int) rect.getHeight());
		// An invisible bounds size ends the method here, after the opening td has been written.
		if(isInvisibleRectSize(expBounds))
			return;
		
		//Get tooltip
		String tooltip = getStringPropertyByName(vreObject, "toolTipText");
		String imageTip = "";
		if (tooltip != null && !tooltip.equals(""))
			imageTip = " title=\"" + HtmlUtil.HTMLEncode(tooltip) + "\" ";

		// With generated HTML the style rule combines the object's own style with its font size;
		// without it only the tooltip text is passed as the style text.
		if (htmlTranslate)
		{
			if (htmlContent != null)
			{
				String fontstyle = "font-size:" + exportCache.getFontInfo(vreObject).getFontSize();
				this.writeRectCSS(this.getStyleID(vreObject), expBounds, ((HtmlGeneratable) vreObject).getStyle() + fontstyle);
				writeHtmlTag(htmlContent);
			}
			else
			{
				this.writeRectCSS(this.getStyleID(vreObject), expBounds, imageTip);
			}
		}
		else
		{
			// Non-generating objects are styled from the ExternalStyle property, empty when not
			// set, plus the element base attributes.
			String baseAttributes = getElementBaseAttributes(vreObject);
			String externalCss = "" + getNoNullString(CCUtil.getStringPropertyByName(vreObject, "ExternalStyle"));
			this.writeRectCSS(this.getStyleID(vreObject), expBounds, externalCss + baseAttributes);
		}
		
			
		if (htmlContent == null)
		{
			Rectangle[] areas = null;
			String[] hyperLinks = null;
			String[] lang = null;
			String[] acc = null;

			String imgAlt = getAttributeString(vreObject, "Alt");
			try
			{
				//get the UDO render
				String udoRenderClsName =
					(String) vreObject.getPropertyByName("UDORenderName").getObject();
				// The render class is loaded by name through DynamicClassManager and created with
				// its no-argument constructor; it must also be a Component, because it is cast to
				// one for sizing and painting.
				JRObjectRender tempRender =
					(JRObjectRender) DynamicClassManager
						.getInstance()
						.getClass(udoRenderClsName)
						.newInstance();

				if (tempRender != null)
				{
					tempRender.setProperty(vreObject);					
					((Component) tempRender).setBounds(rect);

					// A zero-sized bounds ends the method before the buffered image, which needs a
					// positive width and height, is created.
					if (rect.width < 1 || rect.height < 1){
						return;
					}
					//set a image buffer
					Image memoryImage =
						new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
					Graphics graphics = memoryImage.getGraphics();

					((Component) tempRender).paint(graphics);
					graphics.dispose();

					//export this udo image to  html stream
					String ud = getElementBaseAttributes(vreObject);
					// The usemap name is the style id, an underscore and the object's hash code,
					// matching the map name written below for the same object.
					ud = ud + " usemap=\"#" + this.getStyleID(vreObject) + "_" + vreObject.hashCode() + "\"";						
					String externalStyle = "";					
					ud += imgAlt;
					if(_params.isSect508Html())
						ud += getAttributeString(vreObject, "Longdesc");
					externalStyle += getNoNullString(CCUtil.getStringPropertyByName(vreObject, "ExternalStyle"));
					writeImageTag(memoryImage, rect.width, rect.height, 3, null, ud + externalStyle);

					//get the HTML links if has
					if (htmlTranslate)
					{
						areas = ((HtmlGeneratable) vreObject).getHyperLinkAreas();
						boolean enableHyperLink = true;
						// Hyperlinks default to enabled; only an EnableHyperlinkOnHTML property
						// set to false turns them off, leaving the areas without links.
						if(vreObject.getPropertyByName("EnableHyperlinkOnHTML") != null)		
							enableHyperLink = ((Boolean)vreObject.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
						if(enableHyperLink){
							hyperLinks = ((HtmlGeneratable) vreObject).getHyperLinks();
							if(vreObject instanceof JHyperLinkRslt){
								lang =  ((JHyperLinkRslt) vreObject).getHreflangs();
								acc =  ((JHyperLinkRslt) vreObject).getAccesskeys();
							}
						}						
					}
				}
			}
			catch (JRInterruptedException e)
			{
		    	if (JRLog.isError(2))				
				    JRLog.error(2, "htmTablet JRInterruptedException", e);
				throw e; //re-throw JRInterruptedException out
			}
			catch (Exception ex)
			{
				// Other render failures are logged and reported to every listener as error level
				// 1, and export continues with the next steps.
				if(JRLog.isError(2))
					JRLog.error(
						2,
						2400104,
						vreObject,
						ex);
				//report the error
				if (listeners != null)
				{
					for (int i = 0; i < listeners.length; i++)
					{
						listeners[i].noteError(Thread.currentThread(), ex, 1, "");
					}
				}
			}

			//if this HTMLObject can support linking
			StringBuffer sb = new StringBuffer();
			if (areas != null && hyperLinks != null)
			{
				//write the map buffer
				this.writeIndent();
				// The map is written only when both areas and links exist; pairs are taken up to
				// the shorter array, so 3 areas with 2 links give 2 area tags.
				sb.append("<map name=\"").append(this.getStyleID(vreObject) + "_" + vreObject.hashCode()).append("\">");
				writeHtmlTag(sb);
				for (int j = 0; j < areas.length && j < hyperLinks.length; j++)
				{
					sb = new StringBuffer();
					indent();
					sb.append("<area ");
					if (hyperLinks[j] != null && hyperLinks[j].length() > 0)
					{
						sb.append("href=\"").append(hyperLinks[j]).append("\"");
					}
					//set the hreflang of hyperlink
					String hreflang = lang != null ? lang[j] : null;
					if(hreflang != null && !hreflang.equals(""))
					{
						sb.append(" hreflang=\"").append(hreflang).append("\" ");
					}
					//set the accesskey
					String accesskey = acc != null ? acc[j] : null;
					if(accesskey != null && !accesskey.equals(""))
					{
						sb.append(" accesskey=\"").append(accesskey).append("\" ");
					}
					//if tooltip is null, then use the alt attribute
					sb.append(" title=\"").append(hyperLinks[j] != null ? HtmlUtil.HTMLEncode(hyperLinks[j]) : null);
					// The tooltip, when present, becomes the alt text of each area; otherwise the
					// object's Alt attribute string is written instead.
					if(tooltip != null && tooltip.length() != 0)
						sb.append("\" alt=\"").append(HtmlUtil.HTMLEncode(tooltip) + "\" ");
					else
						sb.append("\"" + imgAlt + " ");
					// Coordinates use inclusive corners: an area at x 10, y 20, width 30, height
					// 15 gives coords "10,20,39,34". The target property's value follows an
					// underscore.
					sb.append(" shape=\"rect\" coords=\"").append(areas[j].x).append(',').append(areas[j].y).append(',').append(areas[j].x + areas[j].width - 1).append(',').append(areas[j].y + areas[j].height - 1).append("\" target=\"_").append(vreObject.getPropertyByName("target").getObject()).append("\">");
					writeHtmlTag(sb);
					this.deIndent();
					this.writeIndent();
				}
				writeHtmlTag("</map>\n");
			}
		}

		writeHtmlTag("</td>\n");
	}

	/**
	 * Write out the html for a column object
	 */
	private void exportColumn(DSColumn dscolumn, int colSpan, int rowSpan, int width, int height)
		throws IOException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);
		String id = getStyleID(dscolumn);
		ExpRect rect = new ExpRect();

		// setRect fills the column's bounds; a column of invisible size ends as an empty cell with
		// no CSS.
		setRect(dscolumn, rect, true, true);
		if(isInvisibleRectSize(rect))
		{
			writeHtmlTag(">\n");
			writeHtmlTag("</td>\n");
			return;
		}
		
		// The column is styled under "rect" plus its id and has no content, so only its background
		// and borders show.
		writeCellStyle(dscolumn, "rect" + id);	//the column's bg color is same as rect

		writeHtmlTag(">\n");
		writeHtmlTag("</td>\n");
	}

	/**
	 * Writes paragraph text as a cell styled under "rect" plus the id for background and borders,
	 * holding a div with the plain id class for the text.
	 */
	private void exportParagraphText(DSParagraphText dsparagraphtext, int colSpan, int rowSpan, int width, int height)
		throws IOException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);
		String id = getStyleID(dsparagraphtext);

		writeCellStyle(dsparagraphtext, "rect" + id);
		writeHtmlTag(">\n");
		writeHtmlTag("<div class =\"" + id + "\"");
		writeHtmlTag(">\n");
			
		writeTextContent(dsparagraphtext);
		writeHtmlTag("</div>\n");
		writeHtmlTag("</td>\n");
		
		
	}

	/**
	 * Writes the text of a paragraph text result, HTML-encoded, and then its text CSS under the
	 * result's style id. Fields write their encoded toString value only, with no CSS.
	 */
	private void writeTextContent(JRVisiableResult vreObj) throws IOException
	{

		String myid = "";
		String id = this.getStyleID(vreObj); // get the style ID of this field
			
		String front_style = "";
		front_style += getTextStyle(vreObj)[0];

		if (vreObj instanceof DSParagraphText)
		{
			String text = ((DSParagraphText) vreObj).getText();
			int textwidth = convertUnitToPixel(((DSParagraphText) vreObj).getTextX());
			int textheight = convertUnitToPixel(((DSParagraphText) vreObj).getTextY());

			int socubs = CCUtil.getIntPropertyByName(vreObj, "SupersubScript");				
			String superSubStyle = "";
			if (socubs == 1 || socubs == 2)
			{
				superSubStyle = "font-size:" + exportCache.getFontInfo(vreObj).getFontSize();
			}

			// The alignment is read from the parent, which is cast to DSParagraph, so paragraph
			// text must sit inside a paragraph.
			int tempAlign = CCUtil.getIntPropertyByName((DSParagraph)vreObj.getParent(), PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT));
			int sizes = ((DSParagraphText) vreObj).getWords().size();
			
			// justified paragraphs are written word by word
			if (tempAlign == 3 && sizes > 0)
			{
				for(int i = 0; i < sizes; i++)
				{
					String str = (String)((DSParagraphText) vreObj).getWords().elementAt(i);
					float left = convertUnitToPixel(((DSParagraphText) vreObj).getWordsPosition()[i] + ((DSParagraphText) vreObj).getTextX());
					float top = convertUnitToPixel(((DSParagraphText) vreObj).getTextY());
					ExpRect expRect = new ExpRect();
					expRect.setRect(0, 0, (int)left, (int)top);
					writeHtmlTag(HtmlUtil.HTMLEncode(str));
				}
			}
			else
			{
				ExpRect expRect = new ExpRect();
				expRect.setRect(0, 0, textheight, textwidth);
				// In every other case the whole text is written as one encoded string.
				writeHtmlTag(HtmlUtil.HTMLEncode(text));
			}
			
			this.writeTextInternalCSS(id, front_style);
		}
		else if (vreObj instanceof DSField)
		{
			// Fields reaching this method are written through their toString form, encoded.
			writeHtmlTag(HtmlUtil.HTMLEncode(((DSField)vreObj).toString()));
		}
	}
	
	/**
	 * Reports whether a result needs its own cell style: true when it has a shadow, when
	 * setBorderStyle produces any border text, or when its Background property is set.
	 * exportVisibleResult uses the answer to choose between the result's own rect class and a
	 * shared class passed in by the caller.
	 */
	private boolean hasBorderStyle(JRVisiableResult vreObj)
	{
		if(hasShadow(vreObj))
			return true;

		ExpRect rect = new ExpRect();
		String cssText = "";
		String fontStyle = "";
		fontStyle += getTextStyle(vreObj)[0];
		cssText += getTextStyle(vreObj)[1];

		Color backcolor= getColorPropertyByName(vreObj, "Background");
		rect.setBgColor(backcolor);
		String borderStyle = setBorderStyle(vreObj, rect).toString();
		if(borderStyle.length() > 0 || backcolor != null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Write the css of HTML text, it can be the internal css also if needed.
	 */
	protected String writeTextInternalCSS(String id, String cssText)
	{
		String retstr = null;
		// The first call for an id writes the rule and caches the text; later calls return the
		// cached text and ignore the new cssText, so the first style given for an id wins.
		if (!_idToStyleTable.containsKey(id))
		{
			StringBuffer buff = new StringBuffer();
		
			if (cssText != null)
			{
				buff.append(cssText);
			}
			// An empty style is cached without writing a rule, so later calls for that id still
			// write nothing.
			if(buff.length() > 0)
				this.writeCSS("\t." + id	+ "{" + buff.toString() + "}\n");				

			retstr = buff.toString();
			_idToStyleTable.put(id, retstr);			
		}
		else
		{
			retstr = (String)_idToStyleTable.get(id);
		}		
		return retstr;
	}
	

	/**
	 * Writes a render as text lines or as an image.
	 */
	protected void exportRender(String id, Render rnder, JRVisiableResult vreObj)
		throws IOException, JRStopEngineException, OutOfSpaceException
	{
		// Text renders are written as positioned divs; every other render, such as images, bars or
		// ranks, is drawn to an image.
		if (rnder instanceof RenderText){
			writeTextLines(id, (RenderText) rnder, vreObj);
		}    	
		else{
			exportRenderImage(rnder, vreObj);
		}
	}
	
	/**
	 * Writes each line of a text render as a positioned div.
	 */
	private void writeTextLines(String id, RenderText rndertext, JRObjectResult vreObj)
		throws IOException, JRStopEngineException
	{
		boolean isLink = false;
		
		// clipString must run before the lines and positions are read, since they are taken from
		// the render after clipping.
		rndertext.clipString();
		
		if (vreObj instanceof DSField){
		}
		String cssText = getTextStyle((JRVisiableResult)vreObj)[1];
		Vector lines = rndertext.getVLines();
		int[][] linePosition = rndertext.getEveryLinePos();
		// Without lines or positions a single div with a non-breaking space is written so the cell
		// keeps content.
		if (lines == null || linePosition == null)
		{
			if (isLink)
				writeHtmlTag("<div style=\"cursor:hand;");
			else
				writeHtmlTag("<div style=\"" + id);

			writeHtmlTag("\">&nbsp</div>");
		}
		else
		{
			for (int i = 0; i < lines.size(); i++)
			{
				String word = (String) lines.get(i);
				word = HtmlUtil.HTMLEncode(word);
				StringBuffer buffer = new StringBuffer(100);
				buffer.append("<div class=\""+ id +"\" style=\"");

				if (isLink)
					buffer.append("cursor:hand;");

				// Line offsets are relative to the result, so the border width is subtracted and
				// negative results are clamped to 0; a line at 12 pixels with a 2-pixel left
				// border gets margin-left 10.
				int tempLeft = convertUnitToPixel(linePosition[i][0]) - getLeftBorderWidth((JRVisiableResult)vreObj);
				int tempTop = convertUnitToPixel(linePosition[i][1]) - getTopBorderWidth((JRVisiableResult)vreObj);
				
				if (tempLeft < 0)
					tempLeft = 0;
				if(tempTop < 0)
					tempTop = 0;

				// Only the first line gets a top margin; later divs stack under it in normal flow.
				if (i == 0)
				{
					buffer.append(
						" margin-left:" + tempLeft + "px;" + "margin-top:" + tempTop + "px;");
				}
				else
				{
					buffer.append(
						" margin-left:" + tempLeft + "px;");
				}
				
				//content
				if(cssText != null)
					buffer.append(cssText);
				buffer.append("\">");
				// The TransWhileToHtml property chooses the content: when false every line's div
				// holds the result's toString value, when true it holds the encoded line.
				boolean translate = CCUtil.getBooleanPropertyByName(vreObj, "TransWhileToHtml");
				if (!translate)
					buffer.append(vreObj.toString());
				else
					buffer.append(word);

				buffer.append("</div>\n");
				writeHtmlTag(buffer);
			}
		}
		if (isLink == true)
			writeHtmlTag("</a>");
	}
	
	/**
	 * Draws a non-text render through the image engine and writes it as an img tag. An empty or
	 * zero-sized image writes nothing. A field may first open a link through exportFieldLink,
	 * which is closed with </a> after the image.
	 */
	private void exportRenderImage(Render render, JRVisiableResult vreObj)
		throws IOException, JRStopEngineException, OutOfSpaceException
	{
		ImageInfo imgInfo =imageEngine.getImage(true,true,render);
		Image img = imgInfo.getImage();
		// This check comes before exportFieldLink, so no link is opened for an image that will not
		// be written.
		if(img == null || img.getWidth(null) <=0 || img.getHeight(null) <= 0)
			return;
		
		boolean isLink = false;
		if (vreObj instanceof DSField)
		{
			isLink = this.exportFieldLink((DSField) vreObj);
		}

		if (img == null)
			return;

		String ud = "";

		//rank image ,alt is always be blank,so add its own alt;
		ud = this.getElementBaseAttributes(vreObj);
		
		// Rank renders carry their own alt and title; every other render uses the result's Alt
		// attribute string.
		if((render instanceof RenderRank) )
		{
			String alt = ((RenderRank) render).getAlt();
			if (alt != null && !alt.equalsIgnoreCase(""))
				ud = ud + " alt=\"" + alt + "\"";
			
			String title = ((RenderRank) render).getImageRankTitle();
			if (title != null && !title.equalsIgnoreCase(""))
				ud = ud + " title=\"" + title+ "\"";
		}
		else
		{
			ud += getAttributeString(vreObj, "Alt");
		}
		 
		String externalStyle = "";
		
		externalStyle = externalStyle + getNoNullString(CCUtil.getStringPropertyByName(vreObj, "ExternalStyle"));
		
		int width=0,height=0;
		// Image, barcode and rank renders report their size in report units and are converted to
		// pixels; the sizes of other renders are used as they are.
		if (render instanceof RenderImage || render instanceof RenderBarCode |render instanceof RenderRank)
		{
			width = convertUnitToPixel(imgInfo.getWidth());
			height = convertUnitToPixel(imgInfo.getHeight());			
		}
		else
		{
			width = imgInfo.getWidth();
			height = imgInfo.getHeight();
		}
		writeImageTag(img, width, height, imgInfo.getType(), null, ud);
		
		if (isLink)
		{
			writeHtmlTag("</a>");
		}
	}

	/**
	 * Paints a barcode into a sized cell. The bean is given the barcode's pixel bounds and
	 * properties, draws onto an RGB image the size of the cell over a white fill covering the
	 * bounds, and the image is written through exportImageInfo. The last parameter is the cell
	 * height.
	 */
	private void exportBarcode(DSBarcode dsbarcode, int colSpan, int rowSpan, int width, int width2)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, width2);
		writeSpanAttributes(colSpan, rowSpan);
		String id = getStyleID(dsbarcode);
		String classDef = " class=\"" + id + "\"";
		writeHtmlTag(classDef);
		writeHtmlTag(">\n");

		//get the bound of barcode
		Rectangle rect = getPixelBounds(dsbarcode);

		//initialize the barcode bean
		JReportBarcode jrbcBean = new JReportBarcode();
		// The bounds must be set before setProperty and painting, since the bean draws within
		// them.
		jrbcBean.setBounds(rect);
		jrbcBean.setProperty(dsbarcode);

		//if the cell width or height is not large than zero,skip
		if (width < 1 || width2 < 1)
			return;

		//Create the bufferimage
		BufferedImage buffImg =	new BufferedImage(width, width2, BufferedImage.TYPE_INT_RGB);

		//get the Graphics
		Graphics graph = buffImg.getGraphics();
		graph.setColor(Color.WHITE);
		graph.fillRect(0, 0, rect.width, rect.height);
		jrbcBean.paint(graph);

		//create the new imageinfo for the buffered image
		ImageInfo imginfo = new ImageInfo();
		// The image info takes its size from the barcode bounds while the image buffer has the
		// cell size; type 0 is passed on as the media type.
		imginfo.setWidth(rect.width);
		imginfo.setHeight(rect.height);
		imginfo.setType(0);
		this.exportImageInfo(dsbarcode, buffImg, imginfo);

		writeHtmlTag("</td>\n");
	}
	
	/**
	 * Writes a picture stored in a database column as an img tag. The column is named by the
	 * ColumnName property and read from the picture's record as a DbBinary, and the image is built
	 * according to the MediaType property. A null value, an empty array or a media type with no
	 * branch writes the cell with no image.
	 */
	private void exportPicture(DSPicture dspicture, int colSpan, int rowSpan, int width, int height)
		throws IOException, OutOfSpaceException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);
		ExpRect rect = new ExpRect();
		if (isInvisibleRectSize(rect))
		{
			writeHtmlTag(">\n");
			return;
		}		
		
		String id = getStyleID(dspicture);
		String classDef = " class=\"" + id + "\"";
		
		writeHtmlTag(classDef);
		writeCellStyle(dspicture, id);
		writeHtmlTag(">\n");
		indent();
		//get the blob object and get the binary value
		String columnName = CCUtil.getStringPropertyByName(dspicture, "ColumnName");
		// The cell is cast to DbBinary, so the named column must hold binary data.
		DbBinary blobObject = (DbBinary) dspicture.getRecord().getCell(columnName);
		Image image = null;
		Toolkit kit = Toolkit.getDefaultToolkit();
		if (!blobObject.isNull())
		{

			//get the media type,if the media type is auto detect, judge it first
			byte[] binaryValue = blobObject.get();
			// Media type 2 asks for detection: PictureFileFormatDetector inspects the bytes and
			// returns the type used by the branches below.
			int mediaType = (Integer) dspicture.getPropertyByName("MediaType").getObject();

			if (binaryValue != null && binaryValue.length >  0)
			{
				if (mediaType ==2)  //auto detect
				{
					mediaType = PictureFileFormatDetector.getPictureFileType(binaryValue);
				}

				// Types 4 and 0 are decoded by the AWT toolkit, and type 1 through BitmapReader;
				// BitmapReader may return null, leaving no image.
				if (mediaType == 4 || mediaType == 0)
				{
					image = kit.createImage(binaryValue);
				}
				else if(mediaType == 1)
				{
					DataInputStream inputStream= new DataInputStream(new ByteArrayInputStream(binaryValue));
					BitmapReader reader = BitmapReader.loadFromBMP(inputStream);
					if(reader !=null)
						image = kit.createImage(reader.getMemImgSrc());
				}

			}
			String ud = getElementBaseAttributes(dspicture);
			// The size is taken from rect, and the detected media type is passed on, so the
			// written file matches what was decoded.
			if (image != null)
			{				
				//write the image to this html page
				writeImageTag(image, rect.getWidth(), rect.getHeight(), mediaType, null, ud);	
			}
		}
		
		writeHtmlTag("</td>\n");
	}

	//export the chart as an image with its drill down map
	private void exportChartPlatform(DSChartPlatform dschartPlatform, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		// Writes a chart as an image with an image map. The chart is painted at its pixel bounds
		// over white and written through exportImageInfo. Each drill-down entry then becomes an
		// area whose link is the entry's own hyperLink or, when enabled, a generated drill-down
		// file name. Bounds under one pixel end the method after the opening td.
		dschartPlatform.init();
        List considTitlemaps = new ArrayList();
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);
		writeHtmlTag(">\n");

		//Get the bounds
		Rectangle rect = getPixelBounds(dschartPlatform);
		
		//if picture width or height is not large than zero,skip
		if (rect.width < 1 || rect.height < 1)
			return;
		
		// The white fill comes before painting so areas the chart leaves empty are white in the
		// RGB image.
		Image img = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);

		Graphics graphics = img.getGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, rect.width, rect.height);
			
		//paint the chart on a white background
		dschartPlatform.paint(graphics);
		ImageInfo imginfo = new ImageInfo();
		imginfo.setImage(img);
		this.exportImageInfo(dschartPlatform, img, imginfo);
			
		indent();
		// The map name comes from getChartMapName on the same image, so it matches the usemap that
		// exportImageInfo writes for this chart.
		writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">\n");
			
		List aList = dschartPlatform.getHtmlDrilldownMap();
		for (int i = 0; i < aList.size(); i++)
		{
			String areadetailhref = "";
			Map map = (HashMap) aList.get(i);
			String areatitle = (String) map.get("title");

			//get the hyperlink
			String areaHref = (String) map.get("hyperLink");

			if (areatitle == null)
				areatitle = "";

			// An explicit hyperLink wins; the generated drill-down link is used only when
			// drill-down files are included, the chart can drill down and its GotoDetail property
			// is true.
			if (areaHref != null && !areaHref.equals(""))
			{
				areadetailhref = HtmlUtil.HTMLEncode(areaHref);
			}
			else if(_params.isIncludeDrillDownFile() && canBeDrillDown(dschartPlatform) && CCUtil.getBooleanPropertyByName(dschartPlatform, "GotoDetail"))
			{					
				// The file name suffix is built from the z value then the x value: z "East" and x
				// "Q1" give "_East_Q1", and with an empty z it is "_Q1".
				String zValue = (String) map.get("zValue");
				if (zValue != null && !zValue.equals(""))
				{
					areadetailhref = "_" + zValue;
				}

				String xValue = (String) map.get("xValue");
				if (xValue != null && !xValue.equals(""))
				{
					areadetailhref = areadetailhref + "_" + xValue;
				}
				
                if(considTitlemaps.contains(xValue+"_"+zValue))
                    areadetailhref =null;
                
				// The prefix and suffix become a file name ending in .html, passed through
				// escapeFileName, for example prefix plus "_East_Q1.html".
				String chartDrilldownPrefix = getChartDrilldownPrefix(dschartPlatform);									
				if(areadetailhref != null) 
				{
					areadetailhref = HtmlUtil.escapeFileName(chartDrilldownPrefix + areadetailhref + ".html") ;
				}	
			}

			
			indent();
			writeHtmlTag("<area ");
			// An area with no link is still written, with title, alt, shape and coords, so its
			// tooltip shows.
			if (areadetailhref != null && !areadetailhref.equals(""))
				writeHtmlTag(" href=\"" + areadetailhref + "\"");
			
			writeHtmlTag(" title=\"" + HtmlUtil.HTMLEncode(areatitle) + "\"");
			writeHtmlTag(" alt=\"" + HtmlUtil.HTMLEncode(areatitle) + "\"");
			writeHtmlTag(" shape=\"" + (String) map.get("shape") + "\"");
			writeHtmlTag(" coords=\"" + (String) map.get("coords") + "\"");
			writeHtmlTag("/>");
			deIndent();
		}
		deIndent();
		indent();

		writeHtmlTag("</map>\n");
		deIndent();
		writeHtmlTag("</td>\n");
	}
	

	/**
	 * Writes a map image from JReportMap and an image map built from its area children. When no
	 * image is returned the method ends after the opening td.
	 */
	private void exportMap(DSMap dsmap, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);
		writeHtmlTag(">\n");

		JReportMap jrMap = new JReportMap();

		// The image is requested before the children are read.
		Image img = jrMap.getMapImage(dsmap);

		Vector mapArea = dsmap.getChildren();
		if (img == null)
			return;
		else
		{
			//Create new ImageInfo
			ImageInfo imginfo = new ImageInfo();
			imginfo.setImage(img);
			this.exportImageInfo(dsmap, img, imginfo);
						
			StringBuffer areaBuff = new StringBuffer();				
			JRObjectResult obj;
			DSArea area;
			// The map name and id are "map" plus the map's hash code, so each map object gets its
			// own name.
			areaBuff.append("<map name=\"").append("map" + dsmap.hashCode());
			areaBuff.append("\" id=\"").append("map" + dsmap.hashCode()).append("\">");
			
			for (int i = 0; i < mapArea.size(); i++)
			{
				obj = (JRObjectResult) mapArea.elementAt(i);
				// Only children with object type 41 are treated as areas and cast to DSArea; other
				// children are skipped.
				if (obj.getObjectType() == 41) //get 'Area'
				{
					area = (DSArea) obj;
					
					boolean invisible = getBooleanPropertyByName(area, "Invisible");
					if(invisible == false)					
						exportMapArea(area, areaBuff);
						
					// Labels inside an area are exported even when the area itself is invisible,
					// each checked by its own Invisible property.
					List subArea = area.getChildren();
					for (int j = 0; j < subArea.size(); j++)
					{
						JRVisiableResult vrsobj = (JRVisiableResult) subArea.get(j);
						invisible = getBooleanPropertyByName(vrsobj, "Invisible");
						if(invisible == false)
							exportMapAreaLabel(vrsobj, areaBuff, area);
					}
				}
			}
			areaBuff.append("</map>");
			writeHtmlTag(areaBuff);
			writeHtmlTag("</td>\n");
		}

	}

	/**
	 * Writes a picture taken from the image engine cache into a styled cell. A missing image is
	 * logged at trace level 2, and the cell and exportImageInfo call are still written, with the
	 * image size falling back to the bounds.
	 */
	private void exportPictureImage(DSPicture dspictureImage, int colSpan, int rowSpan, int width, int height)
		throws JRStopEngineException, IOException, OutOfSpaceException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);
		//get the picture from cache
		ImageInfo imgInfo = imageEngine.getImage(true,true,dspictureImage);
		Image img = imgInfo.getImage();
		if (img == null && JRLog.isTrace(2))
			JRLog.error(2, 2400103, dspictureImage);
		String id = this.getStyleID(dspictureImage);
		String classDef = " class=\"" + id + "\"";
		
		writeHtmlTag(classDef);
		writeCellStyle(dspictureImage, id);
		writeHtmlTag(">\n");

		this.exportImageInfo(dspictureImage, img, imgInfo);
		writeHtmlTag("</td>\n");
	}
	
	/**
	 * Builds border CSS for the four sides, leaving out any side whose border is changed by a
	 * formula, so that side keeps whatever style applies to it elsewhere.
	 */
	@Override
	protected StringBuffer getBorderStyle(ExpRect rect)
	{
		StringBuffer style = new StringBuffer();
		
		if(!rect.isChangeby_topBorder())
			style.append(getBorderStyle("border-top", rect.getTopBorder()));
		if(!rect.isChangeby_bottomBorder())
			style.append(getBorderStyle("border-bottom", rect.getBottomBorder()));
		if(!rect.isChangeby_leftBorder())
			style.append(getBorderStyle("border-left", rect.getLeftBorder()));
		if(!rect.isChangeby_rightBorder())
			style.append(getBorderStyle("border-right", rect.getRightBorder()));

		return style;
	}

	 /**
	  * Writes the CSS rule for an id once and caches it in _idToStyleTable, as
	  * writeTextInternalCSS does. The rule holds the given text style, then the background unless
	  * Background is formula-driven, then the borders unless BorderStyle is formula-driven. Later
	  * calls for the same id return the cached text without writing.
	  */
	 protected String writeRectCSS( JRVisiableResult vre, String id, ExpRect expRect, String front_style )
	 {
		 String css = null;
	
		 if (!_idToStyleTable.containsKey(id))
		 {
		     StringBuffer cssText = new StringBuffer();

		     if (front_style != null)
		     {
		         cssText.append(front_style);
		     }
		    
				Color bg_color = expRect.getBgColor();
				convertUnitToPixel(getIntPropertyByName(vre, "BorderWidth"));
				getColorPropertyByName(vre, "BorderColor");
			 
         	// A formula-driven background is left out of the shared class so one evaluated value
         	// is not applied to every result using this id.
         	if(!CCUtil.isChangeByFormularProperty(vre, "Background"))
         		cssText.append(HtmlUtil.getHtmlBgColorTags(bg_color));
         	
         	if(!CCUtil.isChangeByFormularProperty(vre, "BorderStyle"))
         		cssText.append(getBorderStyle(expRect));

         	
			 // resolve the Background from the parents when it is not set inside a table object
			 if(bg_color == null && inTableObjectExport){
					 // Inside a table object a result with no background takes the nearest parent
					 // background through resolveBgColor, and that color is appended.
					 this.resolveBgColor(expRect,vre);
				 cssText.append(HtmlUtil.getHtmlBgColorTags(expRect.getBgColor()));
			 }
			 if(cssText.length() > 0)
			 	writeCSS("\t." + id + "{" + cssText.toString() + "}\n");
			 css = cssText.toString();
			 _idToStyleTable.put(id, css);			
		 }
		 else{
			 css = (String)_idToStyleTable.get(id);
		 }
		 return css;
	 }

	/**
	 * Fills an ExpRect from the result and writes its CSS under id, then returns setRect's
	 * attribute string with the text style text in front. writeTableStart uses the returned text
	 * as an inline style. With a shadow, an invisible size returns null without writing CSS.
	 */
	private String writeCellStyle(JRVisiableResult vre, String id) throws IOException
	{
		ExpRect expRect = new ExpRect();
		String result = "";
		String cssText1 = "";

		String front_style = "";

		result = setRect(vre, expRect, true, true);
		//contain bg color, but background of the page is as same as that of DSBody, not set
		if(vre instanceof DSSection || vre instanceof DSBody || vre instanceof DSSubReport)
		{
			// Sections, bodies and subreports get only rectangle CSS, with no text style; their
			// returned value is setRect's string alone.
			writeRectCSS(vre, id, expRect, front_style);
			return result;
		}
		// a picture has no font: the text style is only for objects that show text
		if(!(vre instanceof DSPicture))
		{
			// Pictures show no text, so only non-picture results add the font style and the text
			// CSS.
			front_style += getTextStyle(vre)[0];
			cssText1 += getTextStyle(vre)[1];
		}
		result = cssText1 + result;
		
		//shadow
		if(hasShadow(vre))
		{
			// The shadow width is a painter constant converted to pixels and applied to the right
			// and bottom borders in the shadow color.
			int int_leftTop = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
			if(isInvisibleRectSize(expRect))
				return null;
			//draw the shadow
			String shadowColorName = "ShadowColor";
			Color shadowColor = getColorPropertyByName(vre, shadowColorName);
			
			boolean isChangeShadowColor = CCUtil.isChangeByFormularProperty(vre, shadowColorName);
			// A formula-driven shadow color replaces the returned string with inline right and
			// bottom border colors, so the evaluated color is written on the element instead of in
			// the shared class.
			if(isChangeShadowColor)
				result = "border-right-color:#" + HtmlUtil.getColorString(shadowColor)+";border-bottom-color:#"+HtmlUtil.getColorString(shadowColor)+";"; 
				
			expRect.setRightBorder(int_leftTop, shadowColor, 1);
			expRect.setBottomBorder(int_leftTop, shadowColor, 1);
		}
		
		
		writeRectCSS(vre, id, expRect, front_style);
		return result;
	}
	/**
	 * Writes the width and height of the rectangle without its borders.
	 */
	private void writeRectSize(ExpRect rect)throws IOException{
		// Subtracts each visible border from the size. A side whose line style equals
		// ExpLineStyle.borderStyle[0] is not subtracted. A 100 by 50 rectangle with 2-pixel left
		// and right borders and a 1-pixel top border gives width 96 and height 49.
		int width = rect.getLeftBorder().getLineWidth();
		int rectWidth = rect.getWidth();
		if(!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
			rectWidth -= width;
		
		width = rect.getRightBorder().getLineWidth();
		
		if(!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
		{
			rectWidth = rectWidth - width;  //the horizontal right border is also not contain
		}
		
		int height = rect.getHeight();
		int rectHeight=0;
		width = rect.getTopBorder().getLineWidth();
		if(!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
		{
			rectHeight = height - width; //the width of top border is not contained
		}
		else
		{
			rectHeight = height; //the width of top border is 0 , so do nothing
		}

		width = rect.getBottomBorder().getLineWidth();
		if(!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
		{
			rectHeight = rectHeight - width; //the width of bottom border is not contained
		}
		// Negative results are clamped to 0 so borders wider than the rectangle do not give a
		// negative size.
		width = (rectWidth > 0) ? rectWidth : 0;
		height = (rectHeight > 0) ? rectHeight : 0;
		
		writeHtmlTag(" width = \"" + width + "\" height=\"" + height + "\"");
		return;
	}
	
	
	/**
	 * Writes a cross tab grid cell that holds several children as a nested table. Its grid is laid
	 * out from the children inside the cell's background rectangle, and the cell fill color, when
	 * set, becomes bgcolor. Grid positions without an object write nothing.
	 */
	private void writeGridTable(CTGridInfo info) throws IOException, JRStopEngineException, InstantiationException, IllegalAccessException, ClassNotFoundException, OutOfSpaceException
	{		
		int rowNum, colNum;
		
		int tempSpanRow, tempSpanColum, tempHeight = 0, tempWidth = 0;
		Vector children = info.getChildren();
		int startx = 0;
		int starty = (int)info.bgRect.getY();
			
		int pageMarginX = 0;
		int pageMarginY = 0;
		int pageWidth = (int)info.bgRect.getWidth();
		int pageHeight = (int)info.bgRect.getHeight();
	
		ParentInfo pi =	new ParentInfo(startx + pageMarginX, pageMarginY,
											pageWidth, pageHeight, starty);
		CalculatedTableMaker ctable = calculateChildTable(children, pi);
		int rowheight[] = ctable.getRowHeights();
		int colwidth[] = ctable.getColumnWidths();		
		rowNum = rowheight.length;
		colNum = colwidth.length;

		int width = convertUnitToPixel((int)info.bgRect.getWidth());
		int height = convertUnitToPixel((int)info.bgRect.getHeight());
		
		// The table is sized by the grid cell's background rectangle converted to pixels.
		writeHtmlTag(
			"\n<table border=0 cellpadding=0 cellspacing=0 width=\""
			+ width
			+ "\" height=\""
			+ height
			+ "\"");	
		Color color = info.fillColor;		

		if (color != null)
		{
			writeHtmlTag(" bgcolor=\"#" + HtmlUtil.getColorString(color) + "\"");
		}		
		writeHtmlTag(">\n");
		
		for (int i = 0; i < rowNum; i++)
		{
			writeHtmlTag("<tr>\n");
			for (int j = 0; j < colNum; j++)
			{
				long num = ExcelToolkit.createKey(i, j);
				
                TableCell cell = (TableCell)ctable.getTableCells().get(new Long(num));
                if (cell != null) 
                {
                    tempSpanRow = cell.getRowSpan() + 1;
                    tempSpanColum = cell.getColumnSpan() + 1;
                    tempHeight = rowheight[i];
                    tempWidth = colwidth[j];
                    if (tempSpanRow != 1) {
						for (int k = 1; k < tempSpanRow; k++)
							tempHeight += rowheight[i + k];
					}
					if (tempSpanColum != 1) {
						for (int k = 1; k < tempSpanColum; k++)
							tempWidth += colwidth[j + k];
					}

					int w = convertUnitToPixel(tempWidth);
					int h = convertUnitToPixel(tempHeight);
					

                    Object o = cell.getObject();
                    // Every object in the nested grid goes through exportResult, so containers are
                    // not recursed into as nested tables here.
                    if (o != null) 
                    {
                    	exportResult((JRObjectResult)o, tempSpanColum, tempSpanRow, w, h);                      
                    }    
                }
            }
            writeHtmlTag("</tr>\n");
        }
        writeHtmlTag("</table>\n");
		ctable = null;
	}
	
	/**
	 * Writes a cross tab as an HTML table with one tr per list in its grid infos. A grid cell with
	 * several children becomes a nested grid table, one with a single child becomes a field cell,
	 * and an empty one is written only at the top left. Invisible cells are skipped, and the
	 * export cache can exclude the whole cross tab.
	 */
	void exportDSCrossTabWithHtmlTable(DSCrossTab dscrossTab, int 
					colSpan, int rowSpan)
		throws IOException, JRStopEngineException, InstantiationException, IllegalAccessException,
						ClassNotFoundException, OutOfSpaceException
	{
		if(!exportCache.isExport(dscrossTab))
			return;
		
		ExpRect rect = new ExpRect();
		String cida = setRect(dscrossTab, rect, true, true);
		// set the css

		String id = this.getStyleID(dscrossTab);
		// The table's own class has a zero font size so empty cells do not grow to a text line
		// height.
		writeRectCSS(id, rect, "font-family:Arial;font-size:0px;");

		writeHtmlTag("\n<table cellpadding=\"0\" cellspacing=\"0\" class=\""+ id + "\"");
		// set span attributes
		writeSpanAttributes(colSpan, rowSpan);
		// set the width, height boder attribute for table
		writeRectSize(rect);
		if (cida != null)
		{
			writeHtmlTag(cida);
		}
		if (_params.isSect508Html())
			writeHtmlTag(getAttributeString(dscrossTab, "Summary"));

		writeHtmlTag(getElementBaseAttributes(dscrossTab));
		writeHtmlTag(">\n");

		// Each inner list is one row; the row index i and column index j are used to find the
		// top-left position.
		List grid = dscrossTab.getGridInfos();
		for (int i = 0; i < grid.size(); i++)
		{
			this.indent();
			writeHtmlTag("<tr>\n");

			List gridList = (List) grid.get(i);
			for (int j = 0; j < gridList.size(); j++)
			{
				CTGridInfo gridinfo = (CTGridInfo) gridList.get(j);
				int removeRight = 1;
				ExpRect gridRect =
					new ExpRect(
						convertUnitToPixel(gridinfo.bgRect.x),
						convertUnitToPixel(gridinfo.bgRect.y),
						convertUnitToPixel(gridinfo.bgRect.width),
						convertUnitToPixel(gridinfo.bgRect.height));
				// Cells of invisible size write no td.
				if(isInvisibleRectSize(gridRect))
					continue;
						
				
				//Border of row head's child blocks are not fixed, so calculate it on the fly
				boolean hasBorder = getBooleanPropertyByName(dscrossTab, "Hasborder");
				Color borderColor = getColorPropertyByName(dscrossTab, "BorderColor");
				if (hasBorder)
				{
					int leftTopWidthBorder = 1;
					gridRect.setBorderStyle(leftTopWidthBorder, borderColor, 1);
				}
				if(gridinfo.fillColor != null)
					gridRect.setBgColor(gridinfo.fillColor);
			
				// Cells with the same pixel size and background color share a style id, such as
				// "c80X20" followed by the color string; writeRectCSS writes it once, so the first
				// such cell's borders apply to all of them.
				String styleid = "c"+gridRect.getWidth()+"X"+gridRect.getHeight()+HtmlUtil.getColorString(gridRect.getBgColor());
				this.writeRectCSS(styleid, gridRect, null);
	
				// Only cells with more than one child get a nested table; the inner size check
				// therefore always passes and the first child supplies the cell attributes.
				if (gridinfo != null && gridinfo.getChildren().size() > 1)
				{
					writeHtmlTag("<td ");
					if (gridinfo.getChildren().size() > 0)
					{
						// The first child's table cell attributes are written on the outer td
						// before its span and size.
						this.writeTableCellAttributes(
							(JRObjectResult) gridinfo.getChildren().get(0));
					}
					int w = convertUnitToPixel((int) gridinfo.bgRect.getWidth());
					int h = convertUnitToPixel((int) gridinfo.bgRect.getHeight());
					int cs = gridinfo.getColSpan();
					int rs = gridinfo.getRowSpan();
					if (cs > 1)
						writeHtmlTag(" colspan=\"" + cs + "\" ");
					if (rs > 1)
						writeHtmlTag(" rowspan=\"" + rs + "\" ");	
						
					writeHtmlTag(" width=\"" + w + "\"");
					writeHtmlTag(" height=\"" + h + "\"");
					writeHtmlTag(" class=\"" + styleid+ "\">");
						
					indent();
					writeGridTable(gridinfo);
					writeIndent();
					deIndent();
					writeIndent();

					writeHtmlTag("</td>");
				}
				else
				{
					Vector children = gridinfo.getChildren();
					if (children.size() != 0)
					{
						// The single child is cast to DSField and written with its own pixel size
						// and the shared grid style id as the fallback class.
						DSField singleField = (DSField) children.elementAt(0);
						int w = convertUnitToPixel(singleField.getWidth());
						int h = convertUnitToPixel(singleField.getHeight());
						exportVisibleResult(
							singleField,
							gridinfo.getColSpan(),
							gridinfo.getRowSpan(),
							w,
							h,
							styleid);
					}								
					else if(i == 0 && j == 0){
						//a Cross-Tab missing the horizontal or vertical direction
						//gets an empty cell at its top left
						indent();//keep format identification
						writeHtmlTag("<td colspan=\"" + gridinfo.getColSpan() + "\" rowspan=\"" + gridinfo.getRowSpan() + "\"></td>");
						deIndent();
					}
				}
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
	 * Writes a field, navigate button, filter control or slider as a cell holding its render
	 * output. Results the cache excludes and hidden renders give empty cells. A result with
	 * borders, shadow or background, or with no classId passed, is styled under "rect" plus its
	 * id; otherwise the shared classId is used. The render's cache is cleared once it is written.
	 */
	private void exportVisibleResult(JRVisiableResult vreObj, int colSpan, int rowSpan, int width, int height, String classId)
		throws IOException, JRStopEngineException, OutOfSpaceException
	{
		writeHtmlTag("<td ");
		writeSizeAttributes(width, height);
		writeSpanAttributes(colSpan, rowSpan);

		if (!exportCache.isExport(vreObj))
		{
			writeHtmlTag(">\n");
			writeHtmlTag("</td>\n");
			return;
		}
		
		//Get the render of the result.
		Render rnder= null;
		// Controls carry their own render, while a field's render comes from the export cache.
		if(vreObj instanceof DSNavigateButton){
			rnder = ((DSNavigateButton)vreObj).getRender();
		}else if(vreObj instanceof DSFilterControl){
			rnder = ((DSFilterControl)vreObj).getRender();
		}else if(vreObj instanceof DSSlider){			
			rnder = ((DSSlider)vreObj).getRender();
		}else if(vreObj instanceof DSField){
			rnder = exportCache.getRender((DSField)vreObj);
		}

		// A hidden render keeps the cell's size and spans but writes no content.
		if (rnder instanceof RenderHidden){
			writeHtmlTag(">\n");
			writeHtmlTag("</td>\n");		
			return;
		}
		
		String id = this.getStyleID(vreObj);
		// hasBorderStyle runs first, so a cross tab field with its own borders or background gets
		// its own class instead of the shared grid style id.
		if(hasBorderStyle(vreObj) || classId==null){
			String classDef = " class=\"rect" + id + "\"";			
			writeHtmlTag(classDef);
			writeCellStyle(vreObj, "rect" + id);
			writeHtmlTag(">\n");
		}else{
			writeHtmlTag(" class=\"" + classId + "\"");
			writeHtmlTag(">\n");
		}
		
		String front_style = "";
		front_style += getTextStyle(vreObj)[0];


		ExpRect rect = new ExpRect();		
		if(isInvisibleRectSize(rect))
		{
			writeHtmlTag(">\n");
			writeHtmlTag("</td>\n");
			return;
		}
		setRect(vreObj, rect, false, false);
		// The text CSS goes under the plain id, which writeTextLines uses as the class of each
		// line div.
		this.writeTextInternalCSS(id, front_style);

		
		//Real rendering per se.
		exportRender(id, rnder, vreObj);
		// The render's cached data is cleared once it has been written.
		rnder.clearCacheRender();		
		rnder = null;
		vreObj = null;

		this.deIndent();
		this.writeIndent();
		writeHtmlTag("</td>\n");
	}
	
	/**
	 * Takes the background color from the nearest visible parent that has one.
	 */
	private void resolveBgColor(ExpRect rect, JRVisiableResult vreObj)
	{
		//set the background.	
		Color color = null;
		JRVisiableResult tempvreObj = vreObj,tempvre;
				
		// Reads Background starting at the result itself and moves up one parent per pass,
		// stopping at the first non-null color. The loop only runs while the current object has a
		// visible parent, so the topmost visible ancestor is never read. A table object stops
		// after its own color, even when that color is null.
		while(tempvreObj.getParent() != null && tempvreObj.getParent() instanceof JRVisiableResult)
		{
			color = getColorPropertyByName(tempvreObj, "Background");			
			tempvre = (JRVisiableResult)tempvreObj.getParent();
			tempvreObj = tempvre;	
			if(color != null || vreObj instanceof DSTableObject)
				break;
		}
		
		// The color found, or null when none was found, always replaces the rectangle's
		// background.
		rect.setBgColor(color);
	}
	
	/**
	 * Writes the image tag of a map, chart, picture or other image result.
	 */
	private void exportImageInfo(JRVisiableResult result, Image img, ImageInfo imgInfo) throws IOException, JRStopEngineException, OutOfSpaceException
	{
		//get the bound of result
		Rectangle r = getPixelBounds(result);
		// The result's pixel bounds are the fallback size for pictures without an image and the
		// size used for maps, charts and geo maps.
		int udWidth = (int) r.getWidth();
		int udHeight = (int) r.getHeight();

		int mediaType = 0;
		String key = null;
		String name = null;
		int mapHash = 0;

		//Get the proper width and proper height for each object
		if (result instanceof DSMap)
		{
			// Maps and charts get a name, and with it a usemap attribute; maps use "#Map" plus
			// their hash code while charts use getChartMapName on the image.
			name = ((DSMap) result).getName(); // image name
			mediaType = imgInfo.getType();
			mapHash = ((DSMap) result).hashCode();

		}
		else if (result instanceof DSChartPlatform)
		{
			//the chart map name is derived from the image
			name = getChartMapName(img);
			mediaType = this._params.getExportImageType();
		}
		else if (result instanceof DSGeoMap)
		{
			name = "NotSpDStype"; 
			mediaType = imgInfo.getType();
		}
		// Only pictures may open a user link, and only then is a closing </a> written after the
		// image.
		boolean hasUserLink = false;
        if(result instanceof DSPicture)
            hasUserLink = createUserLink(result);
        
		//get the width and height of the serverimage,
		int width = 0;
		int height = 0;
		
		// A picture is sized from its image info in report units converted to pixels, and its key
		// comes from getDSPictureImgID, so the same picture reuses one file.
		if(result instanceof DSPicture)
		{
			img = imgInfo.getImage();		
			mediaType = imgInfo.getType();
			width = convertUnitToPixel(imgInfo.getWidth());
			height = convertUnitToPixel(imgInfo.getHeight());
			if(img == null){
				width = udWidth;
				height = udHeight;
			}
			key = getDSPictureImgID(result, img);
		}else if(result instanceof DSMap || result instanceof DSChartPlatform || result instanceof DSGeoMap){
			width = udWidth;
			height = udHeight;
		}else{
			Dimension dim = new Dimension(imgInfo.getWidth(), imgInfo.getHeight());			
			width = (int)dim.getWidth();
			height = (int)dim.getHeight();
		}

		// set the usemap
		String userMap = "";
						
		// Results with no name, such as pictures and barcodes, get no usemap attribute.
		if (name != null)
		{
			if (result instanceof DSChartPlatform )
			{
				userMap = userMap + " usemap=\"#" + name + "\"";
			}
			else
			{
						
				userMap = userMap + " usemap=\"#Map" + mapHash + "\"";
			}
		}

		String ud = userMap;		
		String imageTip = getAttributeString(result, "Alt");
		ud += imageTip;
		String elementBaseAttributes = this.getElementBaseAttributes(result);
		ud += elementBaseAttributes;
		
		indent();
		writeImageTag(img, width, height, mediaType, key, ud);
		
		//close the link only when the picture has a user link
		if(hasUserLink){
			// The closing anchor is written one indent level out, matching the level where
			// createUserLink opened it.
			deIndent();
			writeIndent();
			writeHtmlTag("</a>");
		}
		deIndent();
		writeIndent();

	}
	
	/**
	 * Opens a cross tab table with class c0 and the given pixel size. With the Hasborder property
	 * set it adds border 1 and the BorderColor color. A Background color becomes bgcolor, and
	 * Section 508 output adds the Summary attribute.
	 */
	private void writeCrossTabStart(DSCrossTab dsCrossTab, int width, int height)
		throws IOException
	{
		writeHtmlTag("\n<table class=\"c0\" cellpadding=\"0\" cellspacing=\"0\" width=\"" 
					+ width + "\" "+ "height=\""+ height+ "\"");
		//get the information about border of crosstab
		boolean hasBorder = getBooleanPropertyByName(dsCrossTab, "Hasborder");
		Color borderColor = getColorPropertyByName(dsCrossTab, "BorderColor");
				
		//Check whether has the border 
		if (hasBorder)
		{
			// The border width is always 1 here, whatever border width the cross tab may define.
			int leftTopWidthBorder = 1 ;
			writeHtmlTag(" border=\"" + leftTopWidthBorder + "\"");
			writeHtmlTag(" bordercolor=\"#" + HtmlUtil.getColorString(borderColor) + "\"");
		}

		Color bgcolor = getColorPropertyByName(dsCrossTab, "Background");
		if (bgcolor != null)
		{
			writeHtmlTag(" bgcolor=\"#" + HtmlUtil.getColorString(bgcolor) + "\"");
		}
		
		if(_params.isSect508Html())
			writeHtmlTag(getAttributeString(dsCrossTab, "Summary"));

		writeHtmlTag(">\n");
	}

	
	/**
	 * Saves an image once per key and writes its img tag. The key is generated from the image
	 * unless one is given. A new key makes HtmlUtil.outputImage write the file, which is
	 * registered with the disk store, added to the result list and named in _imgPool. If key
	 * generation fails, the error goes to the log and the listeners and no tag is written.
	 */
	private void writeImageTag(Image img, int width, int height, int mediaType,
		String key, String ud)
		throws IOException, OutOfSpaceException
	{
		try{
			// A null image leaves key null, so no file is written and the tag's src uses
			// "nullimagename".
			if(img == null)
				key = null;
			else if(key == null)
				key = imgKeyMaker.generateString(img);
		}catch(JRInterruptedException e){
	    	if (JRLog.isError(2))				
				JRLog.error(2, "htmTablet JRInterruptedException", e);			
			throw e; //re-throw JRInterruptedException out
		}catch(Exception e){
			if(JRLog.isTrace(2))
			{
				JRLog.error(2, 2400105, img);				
			}
			
			if (listeners != null)
			{
				for (int i = 0; i < listeners.length; i++)
				{
					listeners[i].noteError(Thread.currentThread(), e, 1, "");
				}
			}
			
			return;
		}
				
		// _imgPool makes identical images share one file: an image whose key was already seen is
		// not written again and reuses its stored file name.
		if(key != null && !this._imgPool.containsKey(key))
		{
			String imgFullFileName = HtmlUtil.outputImage(getFilenameHead(this._currentProcessPageCount)+"_"+key,img,mediaType);
			File imgFile = this.auxinfo.getDiskStore().createFile(imgFullFileName);
			this.auxinfo.getDiskStore().fileUpdated(imgFile);			
			if(null != imgFullFileName){
					_rstFileList.add(imgFullFileName);
					this._imgPool.put(key,HtmlUtil.getFilename(imgFullFileName));					
			}
		}
	
		writeHtmlTag("<img border=\"0\" ");
		writeHtmlTag("width=\"" + width + "\" height=\"" + height + "\" ");

		img = null;
		String imgname = "";
		if(key == null)
			imgname =  "nullimagename";
		else
			imgname = (String)this._imgPool.get(key);
		
		writeHtmlTag(" src=\"");
		// Mail output refers to the image with a cid: content id built from the file name;
		// otherwise the optional URI prefix is written before the file name.
		if(this._params.isForHtmlMail()){
			writeHtmlTag("cid:"+imgname+".mail@company.example\"");
		}else{
			String uri =_params.getURI();
			if (uri != null && uri.length() != 0)
			{
				writeHtmlTag(uri);
			}
				writeHtmlTag(imgname+ "\" ");
		}
		if(ud != null){
			writeHtmlTag(ud);
		}
		writeHtmlTag(" />");
	}

	/**
	 * Creates a new grid for each call, built from the children's positions relative to the parent
	 * info, so no layout state is shared between tables.
	 */
	private CalculatedTableMaker calculateChildTable(Vector children, ParentInfo pi)
	{	
		CalculatedTableMaker ctable = new CalculatedTableMaker(0);		
		ctable.calculateTable( children, pi);			
		return (ctable);
	}
	/**
	 * Creates a new grid from the table object's own rows and cells, starting at the given y and
	 * using the export cache.
	 */
	private CalculatedTableMaker calculateObjectTable(DSTableObject tableobj, int yHeightForTableObj)
	{	
		CalculatedTableMaker ctable = new CalculatedTableMaker(0);
		ctable.calculateTable(tableobj, yHeightForTableObj, this.exportCache);
		return (ctable);
	}
}
