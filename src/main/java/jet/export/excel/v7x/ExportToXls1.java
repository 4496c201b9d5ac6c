/*
 * Writes report output into Excel worksheets through an ExcelFactory and ExcelWorkBook, using a
 * ColumnFormatCache for sheet names, export filters and colours. The factory, workbook and cache
 * must be set before initial(), which reads sheet limits and the locale and builds the formula
 * collector. Cells and images whose hyperlink is type 8 are not written at once: they are kept in
 * links or imageLinks with their sheet number. addReportLink later turns each one into a
 * sheet!row:column target from the bookmarks table and writes it. Formulas gathered per sheet by
 * excelFormular are written by writeFormulars, and free empties every lookup table.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.connect.DbBinary;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.ExcelFormularInfo;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.export.util.URLEncoder;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.image.ImageResource;

/**
 * Holds the state shared across one export: the live worksheet and its sheet number, row and
 * column limits, and the tables of deferred links, bookmarks and crosstabs. Concrete subclasses
 * supply getIsNotGetColor.
 */
abstract class ExportToXls1 implements ExcelExporter {

    /**
     * Fixed to false, so showingWaitMessage returns without blocking unless this is changed.
     */
    private boolean waitOnMessage=false;

	protected int debugBreakV = Integer.MAX_VALUE;
	protected int debugContinueV = -1;

	protected static final byte ANOTHER = -1;
	protected static final byte HEADER = 0;
	protected static final byte FOOTER = 1;
	
	protected boolean hasSum = false;
	protected boolean isErrorLog;
	
	protected boolean isFirstOutPage = true;
	protected boolean isInfoLine;

	protected boolean isOneHeaderFooter = true;

	
	/**
	 * Set by getSomeInfo to 30 for the xls format and 255 otherwise, then passed to
	 * ExcelFormularImp.
	 */
	protected int argumentsLimit;
	protected int comNum;
	protected int crossTabNum = 0;
	protected int currentSheetRow = 0;
	/**
	 * Rows allowed per sheet, taken from the report header and clamped by getSomeInfo; maxRowNum
	 * and maxColNum hold the last row and column index the chosen format allows.
	 */
	protected int maxRows;
	protected int maxRowNum;
	protected int maxColNum;
	protected int pageNum = 1;
	protected int pageHeight;
	protected int pageWidth;
	
	protected long getDB = 0;
	protected long layoutTime = 0;
	protected long toString = 0;
	
	protected String sheetName;
	
	//The Bookmarks info
	protected Hashtable bookmarks;
	
	/**
	 * Created on first use by putToTable. Keys are built from a crosstab's template index and
	 * bounds, and poll removes the entries again.
	 */
	protected Hashtable crossTabInfo;

	//to store some images which have hyperlink
	protected Hashtable imageLinks; 
	
	//The Hyperlink info
	protected Hashtable links;
	
	protected List pageFooter = new ArrayList();
	protected Locale locale;
	protected Vector pageShapes = new Vector();
	/**
	 * Communicator given to the constructor; initial reads its locale and getSomeInfo reads its
	 * first header info.
	 */
	protected Communicator commu;
	
	/**
	 * Communicator being exported at the moment; while it is null, getLinkInfo produces no link.
	 */
	protected Communicator curCom;
	
	protected ColumnFormatCache excelCache;
	
	protected ExcelFactory factory;
	
	//the formula info for summary and Percent to Total
	protected ExcelFormular excelFormular;
	
	//extend parameter
	protected ExcelParameter excelParameter;
	
	protected ExcelWorkBook workbook;
	
	protected ExcelWorkSheet worksheet;
	
	protected ImageEngine imageEngine;

	//to store communicator informations which is under calculating 
	protected Stack commuInfos;
	
	/*windows options of excel formate*/
	protected WindowsOptions windowsOptions;
	
	/**
	 * Index the cache reports after initialNewSheet adds a sheet. Stored sheet numbers are
	 * compared with it so the live worksheet is reused instead of being fetched from the workbook.
	 */
	private int currentSheetNum;

	private Toolkit toolkit;
	
	/**
	 * Only stores the arguments. setFactory, setWorkBook and setExcelCache must all run before
	 * initial(), because it reads the cache, the parameter and the factory.
	 */
	public ExportToXls1(Communicator commu, ExcelParameter excelParameter) {
		this.commu = commu;
		this.excelParameter = excelParameter;
	}
	
	/**
	 * set ExcelFactory for implementing other method
	 * @param factory ExcelFactory
	 */
	public void setFactory(ExcelFactory factory) {
		this.factory = factory;
	}

	/**
	 * set ExcelWorkBook for implementing other method
	 * @param workbook
	 */
	public void setWorkBook(ExcelWorkBook workbook){
		this.workbook = workbook;
	}
	
	/**
	 * creating sources in <code>ExcelCache<code> which are 
	 * identified by keys in this exporter.
	 * @param excelCache ExcelCache
	 */
	public void setExcelCache(ColumnFormatCache excelCache){
		this.excelCache = excelCache;
		excelCache.reInitial();
	}
	
	/**
	 * clean up sources
	 * @throws IOException
	 * @throws DocumentException
	 */
	protected void free() throws IOException, DocumentException{
		// Afterwards bookmarks, links and imageLinks are null, so initial must run again before
		// addReportLink or any add method that may defer a link.
		imageEngine = null;

		if (commuInfos != null) {
			commuInfos.removeAllElements();
			commuInfos = null;
		}
		if (bookmarks != null) {
			bookmarks.clear();
			bookmarks = null;
		}
		if (links != null) {
			links.clear();
			links = null;
		}
		if (imageLinks != null) {
			imageLinks.clear();
			imageLinks = null;
		}
		if (crossTabInfo != null){
			crossTabInfo.clear();
			crossTabInfo = null;
		}
	}

	/**
	 * initialization of some virables
	 * @throws ExpException
	 */
	protected void initial() throws ExpException, DocumentException {
		// Order matters: getSomeInfo needs excelCache and excelParameter, and createExcelFormular
		// must come after argumentsLimit and the locale are set, because it passes both to the
		// formula builder.
		isErrorLog = JRLog.isError(2);
		isInfoLine = JRLog.isTrace(5);
		imageEngine = new ImageEngine();
        imageEngine.setResolusion(Unit.getResolution());
		getSomeInfo();
		bookmarks = new Hashtable();
		links = new Hashtable();
		imageLinks = new Hashtable();
		locale = commu.getLocale();
		// Falls back to the JVM default locale when the communicator has none.
		if (locale == null){
			locale = Locale.getDefault();
		}
		createExcelFormular();
	}
	
	private void createExcelFormular() {
		excelFormular = new ExcelFormularImp(locale, imageEngine,
				excelCache, factory, getIsNotGetColor(), argumentsLimit);		
	}

	/**
	 * The subclass decides the colour flag handed to the formula builder.
	 */
	protected abstract boolean getIsNotGetColor();

	/**
	 * handle all the formulA's for summary and Percent to Total columns
	 * @throws IOException
	 * @throws DocumentException
	 */
	protected void writeFormulars() throws IOException, DocumentException{
		// Formulas are grouped by sheet number. A group goes into the live worksheet when it is
		// the current sheet; otherwise it goes into the sheet looked up by the name the cache
		// stored for that number.
		Hashtable formulars = excelFormular.getFormulars();
		Enumeration enumeration = formulars.keys();
		ExcelWorkSheet worksheet;
		long start = System.currentTimeMillis();
		while (enumeration.hasMoreElements()) {
			Integer key = (Integer) enumeration.nextElement();
			int sheetNum = key.intValue();
			if (getCurrentSheetNum() == sheetNum && this.worksheet != null) {
				worksheet = this.worksheet;
			} else {
				String sheetName = excelCache.getSheetName(sheetNum);
				worksheet = workbook.getSheet(sheetName);
			}
			List infos = (List) formulars.get(key);
			for (int i = 0; i < infos.size(); i++) {
				ExcelFormularInfo info = (ExcelFormularInfo) infos.get(i);
				// Image entries are ImageLink objects placed with their own location and link, and
				// anything else is a plain cell. Both go through the normal helpers, so a cell
				// with a type 8 link is deferred into links rather than written.
				if(info.isImage()){
					ImageLink link = (ImageLink)info;
					LocInfo loc = link.getLoc();
					addImageToSheet(worksheet, link.img,loc, link.getLink());
				}else
					addCellToSheet(worksheet, info.getCell());
			}
		}
		long end = System.currentTimeMillis();
		if(JRLog.isTrace(5)){
			JRLog.trace(5,"Excel handle the formular times(" + (end - start) + ")");
		}
	}
	
	//storing the page link to the link cell
	protected final void addReportLink() throws IOException, DocumentException {
		ExcelWorkSheet worksheet;
		if (links.size() != 0) {
			Enumeration enumeration = links.keys();
			while (enumeration.hasMoreElements()) {
				ExcelCell cell = (ExcelCell)enumeration.nextElement();
				int sheetNum = ((Integer)links.get(cell)).intValue();
				if (getCurrentSheetNum() == sheetNum && this.worksheet != null) {
					worksheet = this.worksheet;
				} else {
					// A stored sheet number becomes a workbook position by subtracting one.
					worksheet = workbook.getSheet(sheetNum - 1);
				}
				HyperLink hyperLink = cell.getHyperLink(); 
				Integer bookmarkId = Integer.valueOf(hyperLink.getLinkString());
				int[] is = (int[]) bookmarks.get(bookmarkId);
				//find the book mark in specified page/sheet
				//get the sheet info of the bookmark
				int sheetIndex = is[0];
				String sheetName = excelCache.getSheetName(sheetIndex);
				int row = is[1];
				// Only cell links raise row 0 to 1; the image links below use the stored row as it
				// is.
				if(row == 0){
					row = 1;
				}
				String target = sheetName + "!" + row + ':' + is[2];
				// The rebuilt link keeps the original type but points inside the workbook. The
				// cell is written straight to the sheet, not through addCellToSheet, so it is not
				// deferred again.
				cell.setHyperLink(factory.createHyperLink(target, null, hyperLink.getType()));
				worksheet.addCell(cell);
			}
			links.clear();
		}
		//Image link
		if (imageLinks.size() != 0) {
			Enumeration enumeration = imageLinks.keys();
			while (enumeration.hasMoreElements()) {
				PictureInfo info = (PictureInfo) enumeration.nextElement();
				HyperLink link = info.getLink();
				int sheetNum = ((Integer)imageLinks.get(info)).intValue();
				Integer bookmarkId = Integer.valueOf(link.getLinkString());
				int[] is = (int[]) bookmarks.get(bookmarkId);
				int sheetIndex = is[0];
				String sheetName = excelCache.getSheetName(sheetIndex);
				String target = sheetName + "!" + is[1] + ':' + is[2];
				HyperLink link1 = factory.createHyperLink(target, null, link.getType());
				// Images go through the private addCell, which attaches the resolved link and
				// places the picture.
				if(getCurrentSheetNum() == sheetNum)
					worksheet = this.worksheet;
				else
					worksheet = workbook.getSheet(sheetNum - 1);
				addCell(worksheet,info.getImage(), info.getLoc(), link1);
			}
			imageLinks.clear();
		}
	}
	
	/**
	 * Places each exportable crosstab field at the grid position CrossTabExpCellInfo computed for
	 * it, shifted by rowIndex and colIndex. For example, dimension row 2, column 1 with rowIndex
	 * 10 and colIndex 3 lands at column 4, row 12. Column yields either a cell, which gets the
	 * spans, or an ImageLink, placed over a box of that span.
	 */
	protected void writePartCrosstab(ExcelWorkSheet sheet, DSCrossTab crosstab, Offset off, CrossTabExpCellInfo excelCrossTab, int rowIndex, int colIndex) 
		throws JRStopEngineException, DocumentException, IOException {
		int left,top;
		List children = crosstab.getChildren();
		if(children == null || children.size() == 0)
			return;
		// The crosstab's own position is added to the parent offset and handed to the cell info
		// before any dimension lookup.
		Offset offset = new Offset(off, crosstab.getX(), crosstab.getY());
		excelCrossTab.setCurOffset(offset);
		SizeInfo dimension;
		for (int index = 0; index < children.size(); index++) {
			DSCTField field = (DSCTField) children.get(index);
			if(!isExport(field))
				continue;
			// Failures are logged per field, so one bad field does not stop the rest of the
			// crosstab.
			try {
				dimension = excelCrossTab.getDimension(field);
				if (dimension != null) {
					int row_indx = dimension.getRowIndx();
					int col_index = dimension.getColIndex();
					int row_span = dimension.getRowSpan();
					int col_span = dimension.getColSpan();
					left = col_index + colIndex;
					top = row_indx + rowIndex;
					Color[] fieldColor = excelCache.getFieldColor(field);
					Object obj = new Column(left, field.toString(), fieldColor,
							field, commu, curCom, imageEngine, false, excelCache)
					.getField(top, factory);
					if (obj instanceof ExcelCell){
						ExcelCell excelCell = ((ExcelCell)obj);
						excelCell.setColSpan(col_span);
						excelCell.setRowSpan(row_span);
						addCellToSheet(sheet,excelCell);
					}else{
						ImageLink info = (ImageLink)obj;
						if(info != null){
							// The image box runs from (left, top) to (left + colSpan, top +
							// rowSpan).
							LocInfo locInfo = factory.createLocInfo(left, top, left + col_span, top + row_span);
							HyperLink link = info.getLink();
							addImageToSheet(sheet,info.img,locInfo, link);
						}
					}
				}
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
	
	}

	/**
	 * Builds an image from the binary column named by the picture's ColumnName property. It
	 * returns null when the value is null, has no bytes, or yields no image. MediaType 2 is
	 * resolved by inspecting the bytes, 0 and 4 go straight to the AWT toolkit, and 1 is read as a
	 * bitmap; any other type gives null.
	 */
	protected ExcelImageInfo getMediaField(DSPicture picture){
		Color color;
	    LineStyle pictureLineStyle;
	    int borderWidth_XPt;
	    int[] borderWidthGroup;
	    int borderWidthSum;
	    Image image;
	    int lineStyle;
	    int mediaType;
	    int styleNo = 0;
        DataInputStream datainputstream;
	    DbBinary dbbinary;

	    image = null;
	    borderWidthSum = 0;
	    // BorderWidth is converted from report units to points, as inches times 72.
	    borderWidth_XPt = (int)(Unit.convertUnitToInch(getIntPropertyByName(picture, "BorderWidth")) * 72D);
	    borderWidthGroup = new int[ExcelCache.BORDERLINENAME.length];
	    // Reads the value for each name in ExcelCache.BORDERLINENAME and sums them; a zero sum
	    // leaves the border colour null.
	    for(int i = borderWidthGroup.length; --i >= 0;){
	    	borderWidthGroup[i] = getIntPropertyByName(picture, ExcelCache.BORDERLINENAME[i]);
	    	borderWidthSum += borderWidthGroup[i];
	    }
	    
	    ExcelImageInfo excelImageInfo;
	    dbbinary = (DbBinary)picture.getRecord().getCell(getStringPropertyByName(picture, "ColumnName"));
	    if (dbbinary.isNull()) {
	    	excelImageInfo = null;
	    	return excelImageInfo;
	    }
	    byte dbpicByteArray[] = dbbinary.get();
	    mediaType = ((Integer)picture.getPropertyByName("MediaType").getObject()).intValue();
	    if (dbpicByteArray == null) {
	    	excelImageInfo = null;
	    	return excelImageInfo;
	    }
	    if (mediaType == 2)
            mediaType = PictureFileFormatDetector.getPictureFileType(dbpicByteArray);
	    // The default toolkit is fetched once and kept in the field.
	    if (toolkit == null)
            toolkit = Toolkit.getDefaultToolkit();
	    if (mediaType == 4 || mediaType == 0) {
	    image = toolkit.createImage(dbpicByteArray);
	    } else if(mediaType == 1) {
	        datainputstream = new DataInputStream(new ByteArrayInputStream(dbpicByteArray));
	        BitmapReader bitmapJrx = null;
	        try {
	        	bitmapJrx = BitmapReader.loadFromBMP(datainputstream);
	        	if (bitmapJrx != null) {
	                image = toolkit.createImage(bitmapJrx.getMemImgSrc());
	            }
	        } finally {
	            try {
	                datainputstream.close();
	            } catch(IOException e) {
	            	//skip 
	            }
	        }
	    }

	    if (image == null) {
	    	excelImageInfo = null;
	    	return excelImageInfo;
	    }
	    
	    color = null;
	    if(borderWidthSum > 0){
	    	color = getColorPropertyByName(picture, "BorderColor");
	    }
	    // The first non-zero value, checked at indexes 2, 1, 0 and then 3, gives the line style
	    // code. For example, values {0, 3, 0, 0} give 3, which maps to styleNo 2.
	    lineStyle = 0;
	    if (borderWidthGroup[2] != 0)
	        lineStyle = borderWidthGroup[2];
	    else
	    if (borderWidthGroup[1] != 0)
	        lineStyle = borderWidthGroup[1];
	    else
	    if (borderWidthGroup[0] != 0)
	        lineStyle = borderWidthGroup[0];
	    else
	    if (borderWidthGroup[3] != 0)
	        lineStyle = borderWidthGroup[3];
	    // Code 0 also clears the colour; codes not listed keep styleNo 0 and the colour.
	    switch(lineStyle) {
	    case 0:
	    	color = null;
	        styleNo = 0;
	        break;

	    case 4:
	        styleNo = 9;
	        break;

	    case 3:
	        styleNo = 2;
	        break;

	    case 1:
	    	styleNo = 0;
	        break;

	    case 2:
	        styleNo = 7;
	        break;
	    }
	    pictureLineStyle = factory.createLineStyle(styleNo);
        pictureLineStyle.setColor(color);
        pictureLineStyle.setWidth(borderWidth_XPt);
	        
	    excelImageInfo = factory.createImageInfo(image);
	    //use for draw border as a shape
	    excelImageInfo.setBorderStyle(pictureLineStyle);
	    return excelImageInfo;
	}

	/**
	 * Get the <code>HyperLink<code> information from the 
	 * <code>JRObjectResult<code>
	 * @param object JRObjectResult
	 * @return HyperLink
	 * @throws JRStopEngineException
	 */
	protected HyperLink getLinkInfo(JRObjectResult object) throws JRStopEngineException{
		// Tries a page link into a linked communicator first. Only when the object names no linked
		// communicator (getLinkComm is -1) does it ask the current communicator for an address,
		// encode it with the system URL encoding and create a type 3 link. It returns null when
		// neither applies or the encoding is unsupported.
		int linkPage = -1;
		HyperLink hyperLink = null;	
		if (curCom != null)
		    linkPage = resolveCommLink(curCom, object);
		// A resolved page gives a type 8 link whose text is the page number; addCellToSheet and
		// addImageToSheet defer links of that type.
		if (linkPage != -1)
            hyperLink = factory.createHyperLink(Integer.toString(linkPage), null, 8);
		else
		if (object.getLinkComm() == -1) {
		    String hyperlinkAddr = null;
		    if (curCom != null)
		        hyperlinkAddr = curCom.getLinkedInfo(object.getLinkCondition());
		    if (hyperlinkAddr != null && hyperlinkAddr.trim().length() > 0)
		        try {
		        	String encodingType = URLEncoder.getSystemURLEncoding();
			        hyperlinkAddr = URLEncoder.encode(hyperlinkAddr,encodingType);
			        hyperLink = factory.createHyperLink(hyperlinkAddr, null, 3);			        
		        } catch (UnsupportedEncodingException e) {
					if(JRLog.isError(2)){
						JRLog.error(2, e);
					}					
				}
		}
		return hyperLink;
	}
	
	/**
	 * Returns -1 unless the object names a linked communicator that exists and reports a page of 0
	 * or more for the link condition. In that case addLink supplies the value.
	 */
	private int resolveCommLink(Communicator communicator, JRObjectResult result) throws JRStopEngineException {
	    int i = -1;
	    int linkComm = result.getLinkComm();
	    if (linkComm != -1) {
	    	Communicator linkedComm = communicator.getLinkedComm(linkComm);
	    	if (linkedComm != null) {
	    		int linkedPage = linkedComm.getLinkedPage(result.getLinkCondition());
	    		if (linkedPage >= 0) 
	    			i = addLink(communicator, linkComm, linkedPage);
	    	}
	    }
	    return i;
    }
	
	// no link target is produced for a page of a linked report
	private int addLink(Communicator communicator, int linkComm, int linkedPage) {
	    return -1;
	}
	
	protected void getPageSize(DSPage page){
			pageHeight = page.getPrintableArea().height;
			pageWidth = page.getPrintableArea().width;
	}

	/**
	 * Names the sheet from the base sheetName plus the cache's next index, then registers it in
	 * the cache. The new index is stored with its name so writeFormulars and addReportLink can
	 * find the sheet later. Print setup and fresh window options are attached as well.
	 */
	protected void initialNewSheet() throws DocumentException{
        int nextSheetIndex = excelCache.getNextSheetIndex(this.sheetName);
        String sheetName = excelCache.getSheetName(this.sheetName, nextSheetIndex);
		worksheet = factory.createSheet(sheetName);
		excelCache.addSheet(this.sheetName);
		currentSheetNum = excelCache.getCurrentSheetIndex();
		excelCache.storeSheetInfo(currentSheetNum, sheetName);
		PageInfoSetup info = createPaperInfo();
		worksheet.setPageInfo(info);
		windowsOptions = factory.createWindowsOptions();
	}

	protected String getCurSheetName() {
		return worksheet.getSheetName(); 
	}
	/**
	 * Copies the gridline and printed header and footer settings from the export parameter.
	 */
	protected PageInfoSetup createPaperInfo(){
		PageInfoSetup info;
        info = factory.creatPageInfoSetup();
        info.setIsPrintGridlines(excelParameter.isPrintGridlines());
        info.setPrinterHeader(excelParameter.getPrintPageHeader());
        info.setPrinterFooter(excelParameter.getPrintPageFooter());
        return info;
	}
	
	/**
	 * Object type 22 reads the Line properties and keeps a null background; other shapes read the
	 * Border properties and Background. The object type picks the shape type, defaulting to 1, and
	 * the border style picks the line style, defaulting to 0.
	 */
	protected ExcelShapeInfo getShapeProp(DSShape shape,LocInfo locInfo){
        int id = shape.getObjectType();
        int type = 1;
        int style = 0;
        ExcelShapeInfo excelShapeInfo = null;
        
        Color borderColor = null;
        Color backgroundColor = null;
        double borderWidth = 0;
        int intborderStyle = 0;
        double radio = 0.0D;
        if (id != 22) {
            //use for draw border as a shape
            borderColor = getColorPropertyByName(shape, "BorderColor");
            backgroundColor = getColorPropertyByName(shape, "Background");
            // unitToPoint turns the report-unit width into points.
            borderWidth = unitToPoint(getIntPropertyByName(shape, "BorderWidth"));
            intborderStyle = getIntPropertyByName(shape, "BorderStyle");
        } else {
            borderColor = getColorPropertyByName(shape, "LineColor");
            borderWidth = unitToPoint(getIntPropertyByName(shape, "LineWidth"));
            intborderStyle = getIntPropertyByName(shape, "LineStyle");
        }
        switch (id) {
        case 18: 
        	type = 4;
		break;
		case 20: 
       	type = 30;
		break;

		case 19: 
       	type = 3;
		break;

		case 23: 
       	type = 2;
		break;

	}
    switch(intborderStyle) {
    case 2: 
    	style = 6;
        break;

    case 3: 
    	style = 2;
        break;

    case 0: 
    	style = 0;
    	borderColor = null;
        break;

    case 4: 
    	style = 8;
        break;

    case 1: 
    	style = 0;
        break;
    }
	   // Shapes other than type 22 get at least one column and one row, and the caller's LocInfo
	   // is changed in place. For example, left 4 and right 4 become left 4 and right 5.
	   if(id != 22){
	        if (locInfo.getLeft() == locInfo.getRight()) {
	        	locInfo.setRight((short)(locInfo.getRight() + 1));
	        }
	        if (locInfo.getTop() == locInfo.getBottom()) {
	        	locInfo.setBottom((short)(locInfo.getBottom() + 1));
	        }
	    }
       
        LineStyle excelPen = factory.createLineStyle(style);
        excelPen.setColor(borderColor);
        excelPen.setWidth(borderWidth);
        excelShapeInfo = factory.createShapeInfo(type,excelPen);
        //fill color
        excelShapeInfo.setFill(factory.createColorFill(backgroundColor));        
        
//      add convert unit for the paint round rect shape
        if(id == 20){		
    	    int ul = getIntPropertyByName(shape, "CornerFactor");					
	        radio = Unit.convertUnitToInch(ul);
        	excelShapeInfo.setRoundBoxCorner(radio);			
        }else if(id == 18){
        	if(JRLog.isError(2))
        		JRLog.error(2, 2405112);
        }
	    return excelShapeInfo;
    }
	protected int getCurrentSheetNum() {
		return currentSheetNum;
	}

    
    // waits for an 'O' key press on the console when enabled
    protected void showingWaitMessage(String message){
    	// Reads stdin until the expected key byte arrives; any exception ends the wait silently.
    	if(waitOnMessage){
			try{
			System.out.println(message + ", please press OK to continue.....");
			int i = System.in.read();
			while(i != 79){
				i = System.in.read();
			}
			}catch(Exception e){
			}
    	}
    }

	/**
	 * set the sheet name property and 65535 row limited property
	 */
	protected void getSomeInfo() {
		// Reads only the first header info. For xls, maxRows is clamped to at most 65000, and 0 or
		// a negative value also means 65000; otherwise the ceiling is 1048000. For example, a
		// header asking 70000 rows per sheet in xls gets 65000.
		ReportHeaderInfo info = commu.getHeaderInfo(0);
		maxRows = info.getRowsPerSheet();
		//no page break 
		isOneHeaderFooter = info.isNoPageBreakForExcel();
		// Writes into excelCache, so setExcelCache must already have been called.
		excelCache.setIsOneHeaderFooter(isOneHeaderFooter);
		excelCache.setWordWrap(excelParameter.getWordWrapType());
		sheetName = info.getExcelSheetName();
		/*limit the excel sheet 65535 rows*/
		if(excelParameter.isXlsFormat()) {
		    if (maxRows <= 0 || maxRows > 65000)
		        maxRows = 65000;
		    maxRowNum = 65535;
		    maxColNum = 255;
		    argumentsLimit = 30;
		}else{
			if (maxRows <= 0 || maxRows > 1048000)
				maxRows = 1048000;
			maxRowNum = 1048575;
			maxColNum = 16383;
			argumentsLimit = 255;
		}
	}
    
	/**
 	 * The grouping performs the summary calculation
	 * @param group 
	 * @throws IOException
	 */
	protected void getSummary(DSGroup group) throws IOException {
		excelFormular.getSummary(group, getCurrentSheetNum());
	}

	/**
	 * First pass over a crosstab: registers each exportable field with the cell info so
	 * writePartCrosstab can later ask for its dimension. Both passes set the offset the same way.
	 */
	protected void registerPartCrosstab(DSCrossTab crosstab, Offset off, CrossTabExpCellInfo excelCrossTab) throws IOException {
		int x, y;
		Offset offset;
		List children = crosstab.getChildren();
		if(children == null || children.size() == 0)
			return;
		offset = new Offset(off, crosstab.getX(), crosstab.getY());
		excelCrossTab.setCurOffset(offset);
		for (int index = 0; index < children.size(); index++) {
			DSCTField field = (DSCTField) children.get(index);
			if(!isExport(field))
				continue;
			x = offset.dx + field.getX();
			y = offset.dy + field.getY();
			excelCrossTab.register(field);
		}
	}
	
	//stores the crosstab under a key built from its template index and bounds
	protected void putToTable(DSCrossTab crosstab,NormalCrossTab normal){
		StringBuffer strbuff = new StringBuffer();
		strbuff.append(crosstab.getTemplateIndex()).append("_")
				.append(crosstab.getX()).append("_")
				.append(crosstab.getY()).append("_")
				.append(crosstab.getWidth()).append("_")
				.append(crosstab.getHeight());
		String name = strbuff.toString();
		if(crossTabInfo == null)
			crossTabInfo = new Hashtable();
		while(crossTabInfo.containsKey(name)){
			name += "_" + "O"; 
		}
		crossTabInfo.put(name, normal);
	}

	/**
	 * Rebuilds the same key and removes the first entry found, trying key, then key_O and so on,
	 * so equal crosstabs come back in put order. An entry must already have been put for this
	 * crosstab.
	 */
	protected NormalCrossTab poll(DSCrossTab crosstab){
		StringBuffer strbuff = new StringBuffer();
		strbuff.append(crosstab.getTemplateIndex()).append("_")
				.append(crosstab.getX()).append("_")
				.append(crosstab.getY()).append("_")
				.append(crosstab.getWidth()).append("_")
				.append(crosstab.getHeight());
		String name = strbuff.toString();
		NormalCrossTab crosstabContainer = (NormalCrossTab) crossTabInfo.remove(name);
		while(crosstabContainer == null){
			name += "_" + "O"; 
			crosstabContainer = (NormalCrossTab) crossTabInfo.remove(name);
		}
		return crosstabContainer;
	}
	
	protected void addImageToSheet(ExcelWorkSheet sheet, ExcelImageInfo image,
			LocInfo loc,
			HyperLink link) throws DocumentException {
		// A null image is ignored. An image with a type 8 link is held in imageLinks with the
		// current sheet number until addReportLink resolves its bookmark; any other image is
		// placed at once.
		if(image != null) {
            boolean newCell = true; 
            if(link != null && link.getType() == 8){
            	newCell = false;
            }
			if (newCell) {
				addCell(sheet, image, loc, link);
			} else {
				PictureInfo info = new PictureInfo(image); 				
				info.setLink(link);
	            info.setLoc(loc);
				imageLinks.put(info, Integer.valueOf(getCurrentSheetNum()));
			}
		}
	}

	protected void addImageToSheet(ExcelWorkSheet sheet, Image image, LocInfo loc,
			HyperLink link) throws DocumentException {
		if (image != null) {
			// Wraps the AWT image through the factory and delegates to the ExcelImageInfo
			// overload.
			addImageToSheet(sheet, factory.createImageInfo(image), loc, link);
		}
	}

	//	 add the image to one cell 
	private void addCell(ExcelWorkSheet sheet, ExcelImageInfo info,
			LocInfo loc,
			HyperLink link) throws DocumentException {
        info.setLink(link);
		sheet.addImage(info,loc);
	}
	/**
	 * add the ExcelCell field to the sheet
	 * @param sheet  ExcelWorkSheet
	 * @param field  ExcelCell
	 * @throws DocumentException
	 */
	protected void addCellToSheet(ExcelWorkSheet sheet, ExcelCell field) throws DocumentException {
        // Same deferral as for images: a cell whose link is type 8 is stored in links, keyed by
        // itself, with the current sheet number, and addReportLink writes it later.
        boolean newCell = true;
        if(field.getHyperLink() != null && field.getHyperLink().getType() == 8){
        	newCell = false;
        }
		if (newCell) { 
			sheet.addCell(field); 
		} else {
			links.put(field,  Integer.valueOf(getCurrentSheetNum()));
		}
	}	

	//Get the render's string value
	protected String getRenderValue(Render render,Object object){
		// A list joins, with newlines, the selected texts that are also among all texts. It falls
		// back to all texts when nothing is selected or no selection matches; for example,
		// selected [B, X] over [A, B] gives "B". A drop-down returns its selection if listed, else
		// the first text. A text render returns the field's string; anything else gives null.
		StringBuffer strbuff;
		String name = null;		
		if(render instanceof RenderList){			
			RenderList renList = (RenderList)render;
			List sList = renList.getSelectedText(); 
			List alList = renList.getTexts();
			List tempList = null;
			if(sList == null || sList.size() == 0)
				tempList = alList;
			else{
				tempList = new ArrayList(sList.size());
			    boolean flag = false;
				for(int index = 0;index < sList.size();index++){
				    if(alList.contains(sList.get(index))){
				        flag = true;				        	
				        tempList.add(sList.get(index));
				    }
				}
                if(flag == false)
				    tempList = alList;
				}
			if (tempList != null && tempList.size() != 0) { 
				strbuff = new StringBuffer();
				strbuff.append((String) tempList.get(0));
				for (int k = 1; k < tempList.size(); k++) {
					strbuff.append('\n').append((String) tempList.get(k));
				}
				name = strbuff.toString();
			}
		}else if(render instanceof RenderDropDownList){
			RenderDropDownList renDrop = (RenderDropDownList)render;
			String selectedText = renDrop.getSelectedTexts();
			List alList = renDrop.getTexts();
			if(selectedText != null && alList != null && alList.size() != 0){
			    if(alList.contains(selectedText))
			    	name = selectedText; 
			    else 
			    	name = (String)alList.get(0);
			}				
		}else if(render instanceof RenderText) {
			if(object != null && object instanceof DSField)  
			    name = ((DSField)object).toString();			    
		}
		return name;
	}

	//Get the real object passing the reference link
	protected JRObjectResult getRealObject(JRObjectResult jobjectresult) {
		// Follows reference objects to what they point at, but stops at a reference whose target
		// is a chart platform, so that reference is returned itself.
		int objectType = jobjectresult.getObjectType();
		JRObjectResult realObject = jobjectresult;
		while (objectType == 8192) {//reference type
			DSReference temp = (DSReference)realObject;
			if(temp.getRefData() instanceof DSChartPlatform){
				break;
			}
			realObject = temp.getRefData();
			objectType = realObject.getObjectType();
		}
		return realObject;
	}
	
	/**
	 * True when the cache already holds the paragraph as a container, or when it has exactly one
	 * child. With several children it is true once an exportable child is neither paragraph text
	 * nor a field, or is a field with position 2 or one the cache does not treat as text. No
	 * children gives false.
	 */
	protected boolean asNotOneObject(DSParagraph jrobjectresult){
        if(excelCache.hasContainer(jrobjectresult))
        	return true;
		List zorderlist = zOrder(jrobjectresult.getChildren());
		int size = zorderlist.size();
		if (size <= 0) 
			return false;
		if (size == 1) {
			JRObjectResult temp = (JRObjectResult)zorderlist.get(0);
			return true;
		}
		for (int i = 0; i < size; i++) {
			JRObjectResult child = (JRObjectResult)zorderlist.get(i);
			if(!isExport(child))
				continue;			
			if(!((child instanceof DSParagraphText))){
				if(!(child instanceof DSField))
					return true;
				DSField field = (DSField)child;
					if (CCUtil.getIntPropertyByName(field, "position") == 2) {
						return true;						
			        }
			        if(!isTextField(field)){
			        	return true;
			    	}
			    }
		}
		return false;
	}
	
	/**
	 * true,export this
	 * @param object
	 * @return boolean
	 */
	protected boolean isExport(JRObjectResult object){
		return excelCache.isExport(object);
	}
	
	/**
	 * true,render this
	 * @param field
	 * @return
	 */
	protected boolean isTextField(DSField field){
		return excelCache.isTextField(field);
	}
	
	/**
	 * Returns the list unchanged; overriding this changes the order asNotOneObject visits children
	 * in.
	 */
	protected List zOrder(Vector vector) {
		return vector;
	}

	/**
	 * Report units to points at 72 per inch; a value worth half an inch gives 36.0.
	 */
	protected double unitToPoint(int unit){
		return Unit.convertUnitToInch(unit) * 72;
	}
	
	/**
	 * Integer form, using the pixel conversion at 72 dots per inch.
	 */
	protected int convertUnitToPoint(int dens) {
		return Unit.convertUnitToPixel(dens, 72);	
	}
	
	protected Color getColorPropertyByName(JRObjectResult jrobjectresult, String s) {
		return CCUtil.getColorPropertyByName(jrobjectresult, s);
	}
	
	protected boolean getInvisible(JRObjectResult jrobjectresult) {
		return CCUtil.getBooleanPropertyByName(jrobjectresult, "Invisible");
	}
	protected int getIntPropertyByName(JRObjectResult jrobjectresult, String s) {
		return CCUtil.getIntPropertyByName(jrobjectresult, s);
	}
	
	protected Image getImagePropertyByName(JRObjectResult object,String str) {
		ImageResource imagePropertyByName = CCUtil.getImagePropertyByName(object, str);
		// Null when no image resource exists for the name.
		if (imagePropertyByName == null) {
			return null;
		} else {
			return imagePropertyByName.getImage();
		}
	}
	
	protected String getStringPropertyByName(JRObjectResult jrobjectresult, String s) {
		String property = null;
		property = CCUtil.getStringPropertyByName(jrobjectresult, s);
		return property;
	}
	
	protected int calculateColor(Color color) {
		// Drops the alpha byte and keeps 0xRRGGBB; for example, opaque red 0xFFFF0000 gives
		// 0xFF0000.
		return color.getRGB() & 0xffffff;
	}

	 /**
	 * Get the value for new JRObjectResult class
	 * @param object JRVisiableResult
	 * @param propertyName String
	 * @return int
	 */
	protected int getNewIntProperty(JRVisiableResult object,String propertyName){
		// Unlike getIntPropertyByName, this unboxes the property value directly, so the value must
		// be a Number or the cast throws ClassCastException.
		return  ((Number)object.getPropertyByName(propertyName).getObject()).intValue();
	}

	/**
	 * for new DSResult 
	 * Get the value for new JRObjectResult class
	 * @param object JRObjectResult
	 * @param propertyName String
	 * @return boolean
	 */
	protected boolean getNewBoolean(JRObjectResult object,String propertyName){
		// The property value must be a Boolean, or the cast throws ClassCastException.
		return  ((Boolean)object.getPropertyByName(propertyName).getObject()).booleanValue();
	}

	/**
	 * for new DSResult 
	 * Get the value for new JRObjectResult class
	 * @param object JRVisiableResult
	 * @param propertyName String
	 * @return Color
	 */
	protected Color getNewColorProperty(JRVisiableResult object,String propertyName){
		return  (Color)object.getPropertyByName(propertyName).getObject();
	}

	/**
	 * for new DSResult 
	 * Get the value for new JRObjectResult class
	 * @param object JRVisiableResult
	 * @param propertyName String
	 * @return String
	 */
	protected String getNewStringProperty(JRVisiableResult object,String propertyName){
		return (String)object.getPropertyByName(propertyName).getObject();
	}
}
