package jet.export.print;

import com.mirevo.awt.JPrinterGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobPriority;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.RequestingUserName;
import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomJobName;
import jet.bean.CustomJobPriority;
import jet.bean.CustomMedia;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.bean.CustomMediaTray;
import jet.bean.CustomPageRanges;
import jet.bean.CustomToFile;
import jet.bean.CustomUserName;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.ExportAuxInfo;
import jet.util.JRInterruptedException;

public class JReportSwingPrintViewer_JDK14 extends JReportSwingPrintViewer
		implements Printable {

	//for serialize
	private static final long serialVersionUID = 20051212L;
	/** current printJob Object */
	private PrinterJob printerJob;
	
	/** 1 points = 1/72.0 Inch */
	private static final int POINTS_PER_INCH = 72;
	/**
	 * Read once at class load; later trace level changes do not affect it.
	 */
	private static boolean tracing = JRLog.isTrace(5);
	/** print requestAttributeSet */
	private HashPrintRequestAttributeSet printAttributes;
	/**
	 * Static, so setPagination affects every viewer, including jobs already printing.
	 */
	private static boolean paginate = false;

	//printing page index
	private int currentPage;

	//print pages column
	private int columnCount;

	//print pages row
	private int rowCount;
	

	/**
	 * Creates a new instance of JReportSwingPrintViewer_JDK14.
	 * @param c
	 *            a communicator
	 */
	private JReportSwingPrintViewer_JDK14(Communicator c, float factor) {
		// Private: instances are made only by print_JDK14.
		super(c,factor);
		currentPage = 0;
		columnCount = 0;
		rowCount = 0;
		if (tracing){
			JRLog.indent("Print in JDK1.4");
		}
	}

	public static void setPagination(boolean paginate){
		JReportSwingPrintViewer_JDK14.paginate = paginate;	
	}
	
	/**
	 * x, y, width, height of page and printableArea in points
	 *
	 */

	private static byte PAGE_X = 0;
	private static byte PAGE_Y = 1;
	private static byte PAGE_WIDTH = 2;
	private static byte PAGE_HEIGHT = 3;
	private static byte PRINTABLE_X = 4;
	private static byte PRINTABLE_Y = 5;
	private static byte PRINTABLE_WIDTH = 6;
	private static byte PRINTABLE_HEIGHT = 7;

	/**
	 * Returns the page and printable areas of the first DSPage in points, indexed by the PAGE_*
	 * and PRINTABLE_* constants, or null if the communicator has no page. A width that
	 * convertUnitToInch turns into 8.5 inches becomes 612 points.
	 */
	private double [] getPageMetrics(Communicator c)
	{
		// Sized by the highest index; a new index constant above PRINTABLE_HEIGHT needs this size
		// changed too.
		double[] metrics = new double[PRINTABLE_HEIGHT + 1];
       	waitCommunicator(c);
        CommEnumeration iter = new CommEnumeration(c);
        DSPage page = null;
        if(iter.hasMoreElements())
        	page = (DSPage)iter.nextElement();
        if(page == null){
        	//log error message here if there is no DSPage in the communicator
        	if (JRLog.isError(2)) {
				JRLog.error(2, 2402601);
        	}
            return null;
        }
        
        Rectangle pageArea = page.getPageArea();
        Rectangle printableArea = page.getPrintableArea();
        metrics[PAGE_X] = Unit.convertUnitToInch(pageArea.x) * POINTS_PER_INCH;
        metrics[PAGE_Y] = Unit.convertUnitToInch(pageArea.y) * POINTS_PER_INCH;
        metrics[PAGE_WIDTH] = Unit.convertUnitToInch(pageArea.width) * POINTS_PER_INCH * 1.0;
        metrics[PAGE_HEIGHT] = Unit.convertUnitToInch(pageArea.height) * POINTS_PER_INCH * 1.0;
        metrics[PRINTABLE_X] = Unit.convertUnitToInch(printableArea.x) * POINTS_PER_INCH * 1.0;
        metrics[PRINTABLE_Y] = Unit.convertUnitToInch(printableArea.y) * POINTS_PER_INCH * 1.0;
        metrics[PRINTABLE_WIDTH] = Unit.convertUnitToInch(printableArea.width) * POINTS_PER_INCH * 1.0;
        metrics[PRINTABLE_HEIGHT] = Unit.convertUnitToInch(printableArea.height) * POINTS_PER_INCH * 1.0;
        
        return metrics;
	}

	/**
	 * JDK1.4. compute the tiles count of current section page.
	 * based on the section page area,media size
	 * if may only has one tile,then compute columnCount and rowCount
	 * return columnCount * rowCount 
	 * @param pageArea,page  :section page area
	 * @param format  
	 * @return tiles count of current section
	 */	
	private int calculateTileCount(Rectangle pageArea, PageFormat format) 
	{
		// Results are cached in columnCount and rowCount. Once set, later formats are ignored;
		// both stay 0 until the first call.
		if((columnCount != 0) || (rowCount != 0)) {
			return (columnCount * rowCount);
		}
		
		// Width and height come from the orientation-adjusted size of the PageFormat, not from
		// getPaper().
		int mediaWidth = intValueOfSiSheWuRu(format.getWidth());
		int mediaHeight = intValueOfSiSheWuRu(format.getHeight());

		// When both sides are within 4 points, the report page counts as matching the paper, so
		// small rounding differences do not produce an extra tile.
		if( (Math.abs(pageArea.width - mediaWidth) < 4) && (Math.abs(pageArea.height - mediaHeight) < 4)){

			//only has a media tile
			columnCount = 1;
			rowCount = 1;
			return 1;
		}

		if (JRLog.isTrace(5)) {
			JRLog.indent("Printing in JDK1.4");
			JRLog.error(5,5402651, format);
			JRLog.error(5,5402652, format.getPaper());
			JRLog.error(5,5402653,format.getOrientation()+"");
			JRLog.error(5,5402654,format.getPaper().getWidth() + "*" + format.getPaper().getHeight());
			JRLog.error(5,5402655,format.getPaper().getImageableWidth() + "*" + format.getPaper().getImageableHeight());
			JRLog.error(5,5402656,(format.getPaper().getImageableX() + "*" + format.getPaper().getImageableY()));
			JRLog.error(5,5402657, pageArea);
		}

		//computer tile count
		int pageWidth = intValueOfSiSheWuRu(format.getImageableWidth());
		int pageHeight = intValueOfSiSheWuRu(format.getImageableHeight());
		int incrementBy = pageWidth;
		int pageCalc = pageArea.width;
		// This is ceiling division with a minimum of one. A 1224-point page on a 612-point imageable width
		// gives 2 columns (1224-612-612 = 0), and a 1225-point page gives 3. A zero or negative
		// width still gives 1.
		do{
			columnCount++;
			pageCalc -= incrementBy;
		} while(pageCalc > 0);
		incrementBy = pageHeight;
		pageCalc = pageArea.height;
		do{
			rowCount++;
			pageCalc -= incrementBy;
		}while(pageCalc > 0);
		if (JRLog.isTrace(5)) {
			JRLog.error(5,5402658, columnCount + "*" + rowCount);
			JRLog.deIndent("Printing in JDK1.2");
		}

		return (columnCount * rowCount);

	}

	/**
	 * JDK1.4. compute the point of the current print tile
	 * @param curTile,current tile index 
	 * @param format  
	 * @param sectionPageArea,the bounds of current section page
	 * @return the origin of current tile
	 */
	private Point tileOrigin(int curTile, PageFormat format, Rectangle sectionPageArea)
	{
		// Divides by columnCount, so calculateTileCount must have run first.
		int xStart = intValueOfSiSheWuRu(format.getPaper().getImageableX());
		int yStart = intValueOfSiSheWuRu(format.getPaper().getImageableY());
		//the printableWidth
		int printableWidth = intValueOfSiSheWuRu(format.getImageableWidth());
		//the printableHeight
		int printableHeight = intValueOfSiSheWuRu(format.getImageableHeight());

		//shift the page by the row and column of the tile
		int lastColumn =  (curTile/columnCount) * columnCount;
		// Tiles are numbered row by row: row = curTile/columnCount, column = curTile%columnCount.
		// The viewer is shifted left and up by whole imageable areas so the wanted tile lands in
		// the imageable area. For example, columnCount 2, tile 3, imageable origin (36,36) and
		// size 540x720 give row 1, column 1 and origin (36-540+1, 36-720+1) = (-503, -683).
		int deltaY = ((curTile/columnCount) * printableHeight);
		int deltaX = ( ( (curTile - lastColumn) ) * printableWidth);
		return new Point(xStart - deltaX + 1, yStart - deltaY + 1);
	}
	
	/**
	 * Prints report page pageIndex+1 whole into the imageable area. With several communicators,
	 * the page count and navigation span all of them. Returns NO_SUCH_PAGE past the last page or
	 * when the engine stops, which ends the job.
	 */
	private int printSinglePage(Graphics graphics, PageFormat format, int pageIndex){
	
		int ret = Printable.NO_SUCH_PAGE;
		
		int totalPageNumber;
		if(isMultiComms){
			totalPageNumber = getTotalPageNumber(isMultiComms);
		}
		else{
			totalPageNumber = getTotalPageNumber();
		}
		if(pageIndex < totalPageNumber){
			// Undo/redo recording is turned off only while gotoPage moves to the page being
			// printed.
			doSaveUndoRedoInfo = false;
			int printResolution = 96;
			
			try {
				doSaveUndoRedoInfo = false;
				currentPage = pageIndex + 1;

				if (isMultiComms) {
					gotoPage(currentPage, false, isMultiComms);
				} else {
					gotoPage(currentPage, false);
				}

				//if undo,redo then do saveundoredo info.
				doSaveUndoRedoInfo = true;

				//for print resolution is set to 72
				printResolution = curComm.getResolution();
				// At 72 per inch one report unit equals one point, matching the PageFormat
				// coordinates. The previous resolution is put back after painting.
				curComm.setResolution(POINTS_PER_INCH);

				//the print page is reset to zero.
				addChild();

				// x,y,width,height of printableArea
				viewerClient.setBounds(new Rectangle((int)format.getImageableX(),
						(int)format.getImageableY(),
						(int)format.getImageableWidth(),
						(int)format.getImageableHeight())
				);

			} catch (JRStopEngineException e) {
				return ret;
			}

			paintAll((Graphics2D)graphics);
			
			curComm.setResolution(printResolution);
			ret = Printable.PAGE_EXISTS;
		}
		if (tracing){
			JRLog.deIndent("Print in JDK1.4");
		}
		return ret;
	}
	
	private Rectangle computePageBounds(){
		/* Use the dimension of the first page for all of the pages. */
		
		double [] metrics = getPageMetrics(curComm);
		if (metrics == null) {
			return new Rectangle();
		}

		return new Rectangle((int)metrics[PAGE_X], (int)metrics[PAGE_Y],
				(int)metrics[PAGE_WIDTH], (int)metrics[PAGE_HEIGHT]);
	}
	/**
	 * Field initializers run after the super constructor returns and before the constructor body,
	 * so this reads curComm as the super constructor left it. The size of the first page is then
	 * used for every page in the job.
	 */
	private Rectangle pageBounds = computePageBounds();
	
	private int computeTileCount(PageFormat format) {
		return calculateTileCount(pageBounds, format);
	}

	
	/**
	 * Maps a job page index onto a report page and a tile of it. With tileCount 4, pageIndex 9
	 * gives report page 3 (9/4+1) and tile 1 (9%4). An index past the last report page returns
	 * NO_SUCH_PAGE, which ends the job.
	 */
	private int printTile(int tileCount, Graphics graphics, PageFormat format, int pageIndex)
	{
		Point curTileOffset;
		int curTile;
		int curPrintPageNum;

		curTile = pageIndex % tileCount;
		curPrintPageNum = (pageIndex / tileCount) + 1;

		if (tracing){
			JRLog.error(5,5402660, pageIndex+
					", curPageNum:"+getCurrentPageNumber()+", curPrintPageNum:"+curPrintPageNum);
		}

		int ret = Printable.NO_SUCH_PAGE;

		int printResolution = -1;
		// As in printSinglePage, the page count and navigation span all communicators.
		if(curPrintPageNum <= (isMultiComms ? getTotalPageNumber(isMultiComms) : getTotalPageNumber())){
			// The printing system may call print more than once for the same index, and
			// consecutive tiles share a report page. So navigation and addChild run only when the
			// report page changes.
			if (curPrintPageNum != currentPage) {
				try {
					currentPage = curPrintPageNum;
					doSaveUndoRedoInfo = false;
					if (isMultiComms) {
						gotoPage(curPrintPageNum, false, isMultiComms);
					} else {
						gotoPage(curPrintPageNum, false);
					}
					doSaveUndoRedoInfo = true;
					// for print resolution is set to 72
					printResolution = curComm.getResolution();
					curComm.setResolution(POINTS_PER_INCH);
					//the print page is reset to zero.
					addChild();

				} catch (JRStopEngineException e) {
					return Printable.NO_SUCH_PAGE;
				}
			}

			curTileOffset = tileOrigin(curTile, format, pageBounds);
			viewerClient.setLocation(curTileOffset.x, curTileOffset.y);
			if (tracing){
				JRLog.error(5,5402661, viewerClient.getBounds());
			}
			// JPrinterGraphics is given printerJob, which printReport(boolean, PrinterJob) stores
			// before the job starts.
			paintAll(new JPrinterGraphics((Graphics2D)graphics, printerJob));
			ret = Printable.PAGE_EXISTS;
			// The resolution is restored only when this call switched it. Tiles that reuse an
			// already loaded page leave it as found.
			if(printResolution != -1){
				curComm.setResolution(printResolution);
			}
		}
		if (tracing){
			JRLog.deIndent("print method...");
		}
		return ret;
	}


	int tileCount = 0;
	/**
	 * JDK 1.4 Print  : Communication between JReport Server
	 * and JDK. the current page of report is printed.
	 * @param graphics the context into which the page is drawn
	 * @param format the size and orientation of the page being drawn
	 * @param pageIndex the zero based index of the page to be drawn,
	 *
	 * tile algorithm:
	 * 1) the tile count of current section page is computed only once.
	 * 2) Compute the origin of current print tile.
	 */
	@Override
	public int print(Graphics graphics, PageFormat originalFormat, int pageIndex)
	{
		// The pagination flag is static, so it is read on each call and shared by every viewer.
		// Without pagination each report page becomes one printed page; with it, each report page
		// is split into tileCount printed pages.
		PageFormat format = new PageFormat();
		format = originalFormat;

		// This local hides the static tracing, so a trace level change takes effect here on the
		// next call.
		boolean tracing = JRLog.isTrace(5);

		if (tracing){
			JRLog.indent("print method JDK1.4...");
		}


		if(!paginate){
			if (tracing){
				JRLog.error(5,5402659);
			}
			return printSinglePage(graphics, format, pageIndex);

		}

		//compute the tilecount of current section page ,only once.
		if(tileCount == 0){
			// calculateTileCount always returns at least 1, so this runs once per viewer. The
			// PageFormat of the first call fixes the tiling for the whole job.
			tileCount = computeTileCount(format);
		}
		
		return printTile(tileCount, graphics, format, pageIndex); 
	}

	/**
	 * Call this method to start a print-friendly JReport Server viewer.
	 *
	 * @param frame
	 *            a java.awt.Frame object
	 * @param c
	 *            a java Communicator
	 * @param bInteractive
	 *            flag of the interactive printing. if true,popup a printerDialog
	 * @param bInBackground
	 *            flag of the background printing
	 * @param listener
	 *            a print listener          
	 * @param bWaitFor
	 *            a flag of the waiting for printing
	 * @param jobName
	 *            a job name          
	 * @param attributes
	 *            a Vector containing a list of attribute names
	 * @param customerAttributes
	 *            a Vector containing a list of customer attribute names
	 * @param printer
	 *            a printerName
	 */
	public static void print_JDK14(JFrame frame, Communicator[] c, boolean bInteractive,
			boolean bInBackground,JReportPrintListener listener, boolean bWaitFor, 
			String jobName, Vector attributes, Vector customerAttributes, String printer, 
			ExportAuxInfo auxinfo) throws NoSuchPrintAttributeException{

		// Only c[0] decides orientation and seeds the viewer, so the array must hold at least one
		// communicator; setComms then hands all of them to the viewer. The order matters:
		// orientation, explicit attributes, job, print service, custom attributes checked against
		// that service, then media settings that read the service back from the job.
		if(tracing){
			JRLog.trace(4, "print_JDK14 method :");
			JRLog.trace(4, "JFrame : " + frame);
			JRLog.trace(4, "comm : " + c);
			JRLog.trace(4, "bInteractive : " + bInteractive);
			JRLog.trace(4, "bInBackground : " + bInBackground);
			JRLog.trace(4, "bWaitFor : " + bWaitFor);
			JRLog.trace(4, "jobName : " + jobName);
			JRLog.trace(4, "printer : " + printer);
		}
		
		JReportSwingPrintViewer_JDK14.auxinfo = auxinfo;
		
		setPagination(paginate);
		
		HashPrintRequestAttributeSet hpras = new HashPrintRequestAttributeSet();
		
		//default orientation
		hpras.add(OrientationRequested.PORTRAIT);
		//by the report page area
		try {
			// PORTRAIT was added first as the fallback. An attribute set keeps one value per
			// category, so LANDSCAPE replaces it. If the engine stops, portrait stays.
			int mediaOrientation = detectOrientation(c[0]);
			if (mediaOrientation == 0) {//horizontal
				hpras.add(OrientationRequested.LANDSCAPE);
			} else if (mediaOrientation == 1) {//vertical
				hpras.add(OrientationRequested.PORTRAIT);
			}
		} catch (JRStopEngineException e) {
			if (JRLog.isError(2)){
				JRLog.error(2, e);
			}
		}
		
		// Explicit attributes are translated after detection, so an orientation tag overrides the
		// detected orientation.
		JReportSwingPrintViewer_JDK14 printView =
			new JReportSwingPrintViewer_JDK14(c[0],1.0f);
		//translate other print attributes
		printView.translateAttributes(attributes, hpras);
		
		printView.setComms(c);
		
		//get the printerjob.
		PrinterJob currentJob = createPrintJob(null, jobName, hpras); 


		//look up the print service of the named printer
		PrintService ps = lookupPrintService(printer);

		//the named printer was not found
		if (ps == null) {
			// In interactive mode the default service is used, and it may be null. In unattended
			// mode the default is used only when no printer name is given; a name that matches no
			// service fails with 402701.
			if (bInteractive) {
				ps = PrintServiceLookup.lookupDefaultPrintService();
			} else {
				if (printer == null || printer.length() == 0) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5,
								5402702, printer);
					}

					if (ps == null) {
						//refind default printer
						ps = PrintServiceLookup.lookupDefaultPrintService();
						if(tracing){
							JRLog.trace(4, "get default print service,for printer not exist :"+ps);
						}
					}

					if (ps == null) {
						throw new NoSuchPrintAttributeException(
								402702);
					}
				} else {
					throw new NoSuchPrintAttributeException(
							402701, printer);
				}
			}
		}


		//check the attributes is supported by the printService.
		//if not supported,the attriubte will be removed from the vector. 
		if(customerAttributes != null && ps != null){
			// Entries the service does not support are removed from the caller's vector here,
			// before setCustomMedias sees it.
			checkCustomAttributes(ps, customerAttributes);
		}
		
		try {
			// setCustomMedias reads the service back from the job, so this must come first.
			currentJob.setPrintService(ps);

			
		} catch (PrinterException e) {
		if (JRLog.isError(2)){
				JRLog.error(2, 2402701, e);
		}
			throw new  NoSuchPrintAttributeException(402704, e.getMessage());
		}

		//now custom the printJob with contentValues  
		printView.setCustomMedias(hpras, customerAttributes, currentJob);

		//finally print it.
		printAction(frame, currentJob,hpras, printView, listener, bInteractive, bInBackground, bWaitFor);
	}

	/**
	 * Stores the job before starting, so doPrint and printTile use it.
	 */
	protected Thread printReport(boolean bWaitFor, PrinterJob pj){
	    printerJob = pj;
	    return super.printReport(bWaitFor);
	}

	/**
	 * Holds the communicator at 72 per inch for the whole job and restores the previous resolution
	 * in finally, even when the job fails. A PrinterException is logged, not rethrown.
	 */
	@Override
	protected void doPrint(){
		//set resolution
		int printResolution = curComm.getResolution();
		curComm.setResolution(POINTS_PER_INCH);
		res = POINTS_PER_INCH;
		try {
			printerJob.print(printAttributes);
		} catch (PrinterException e) {
			if (JRLog.isError(2)){
				JRLog.error(2, e);
			}	    
		} finally{
			curComm.setResolution(printResolution);
		}
	}

	/**
	 * get the names of the available printers.
	 * @return the printer names, empty if JDK 1.4 printing is not supported
	 */
	public static String [] getAvailablePrinter()
	{
		// Returns an empty array when the runtime is not JDK 1.4 compatible; otherwise the names
		// are in the order lookupPrintServices gives.
		PrintService [] services = null;
		String [] printer  = null;
    	if(   JReportSwingPrinter.isJDK14Compatible() )
    	{
			services = PrinterJob.lookupPrintServices();
    		printer =  new String[  services.length  ];
			
    		for( int iter = 0 ;   iter < services.length ;   iter++)
    		{
        		printer[iter] = services[iter].getName();
        		
        		if(tracing){JRLog.trace(5,"printer[i] " + printer[iter]);}
    		}
    	}
    	else
    	{
    		printer = new String[0];
    		if(tracing){JRLog.trace(5,"string[0]"+ printer);}
    	}
    	
		return printer;			
	}


	/**
	 * get the MediaTray of the printerName.
	 */
	public static Vector getAvailableMediaTray(String printerName) throws NoSuchPrintAttributeException{
		//check the JDK supported flag at first,
		checkJdk14Support();
		
		// first , get the printer Object.
		PrintService ps = lookupPrintService(printerName);
		// A null or blank name also ends here, because lookupPrintService returns null for it.
		if(ps == null){
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5402703);
			}
			throw new NoSuchPrintAttributeException(402701, printerName);
		}
		//second, get the MediaTrays.
		
		Vector media_tray =  getSupportedMedia(ps, MediaTray.class);

		//convert it  to Strings.
		Vector ret = new Vector(media_tray.size());
		for(int i = 0; i < media_tray.size(); i++){
			// Tray names are their toString values, which findMedia matches case-insensitively.
			ret.add(media_tray.get(i).toString());
		}
		
		return ret;
	}

	
	/**
	 * 
	 * print Method.
	 * @param frame
	 * @param c
	 * @param bInteractive
	 * @param bInBackground
	 * @param listener
	 * @param bWaitFor
	 * @param jobName
	 * @param attributes
	 * @param customerAttributes
	 * @param printer
	 */
	public static void print_JDK14(JFrame frame, Communicator c,
			boolean bInteractive, boolean bInBackground,
			JReportPrintListener listener, boolean bWaitFor, String jobName,
			Vector attributes, Vector customerAttributes, String printer) 
		throws NoSuchPrintAttributeException{
		
		// Same steps as the array variant, for a single communicator, without setting auxinfo or
		// calling setComms.
		if(tracing){
			JRLog.trace(4, "print_JDK14 method :");
			JRLog.trace(4, "JFrame : " + frame);
			JRLog.trace(4, "comm : " + c);
			JRLog.trace(4, "bInteractive : " + bInteractive);
			JRLog.trace(4, "bInBackground : " + bInBackground);
			JRLog.trace(4, "bWaitFor : " + bWaitFor);
			JRLog.trace(4, "jobName : " + jobName);
			JRLog.trace(4, "printer : " + printer);
		}
		
		setPagination(paginate);
		
		HashPrintRequestAttributeSet hpras = new HashPrintRequestAttributeSet();
		
		//default orientation
		hpras.add(OrientationRequested.PORTRAIT);
		//by the report page area
		try {
			int mediaOrientation = detectOrientation(c);
			if (mediaOrientation == 0) {//horizontal
				hpras.add(OrientationRequested.LANDSCAPE);
			} else if (mediaOrientation == 1) {//vertical
				hpras.add(OrientationRequested.PORTRAIT);
			}
		} catch (JRStopEngineException e) {
			if (JRLog.isError(2)){
				JRLog.error(2, e);
			}
		}
		
		JReportSwingPrintViewer_JDK14 printView =
			new JReportSwingPrintViewer_JDK14(c,1.0f);
		//translate other print attributes
		printView.translateAttributes(attributes, hpras);
		
		//get the printerjob.
		PrinterJob currentJob = createPrintJob(null, jobName, hpras); 


		//look up the print service of the named printer
		PrintService ps = lookupPrintService(printer);

		//the named printer was not found
		if (ps == null) {
			if (bInteractive) {
				ps = PrintServiceLookup.lookupDefaultPrintService();
			} else {
				if (printer == null || printer.length() == 0) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5,
								5402702, printer);
					}

					if (ps == null) {
						//refind default printer
						ps = PrintServiceLookup.lookupDefaultPrintService();
						if(tracing){
							JRLog.trace(4, "get default print service,for printer not exist :"+ps);
						}
					}

					if (ps == null) {
						throw new NoSuchPrintAttributeException(
								402702);
					}
				} else {
					throw new NoSuchPrintAttributeException(
							402701, printer);
				}
			}
		}


		//check the attributes is supported by the printService.
		//if not supported,the attriubte will be removed from the vector. 
		if(customerAttributes != null && ps != null){
			checkCustomAttributes(ps, customerAttributes);
		}
		
		try {
			currentJob.setPrintService(ps);

			
		} catch (PrinterException e) {
		if (JRLog.isError(2)){
				JRLog.error(2, 2402701, e);
		}
			throw new  NoSuchPrintAttributeException(402704, e.getMessage());
		}

		//now custom the printJob with contentValues  
		printView.setCustomMedias(hpras, customerAttributes, currentJob);

		//finally print it.
		printAction(frame, currentJob,hpras, printView, listener, bInteractive, bInBackground, bWaitFor);

	}


	/**
	 * to get the  orientation by the returned data.
	 * @param c
	 * @return 0:landscape,1:portrait
	 */
	private static int detectOrientation(Communicator c)
			throws JRStopEngineException {
		// Uses the page area of the first data stream. A square page counts as landscape (0).
		waitCommunicator(c);
		DataStream ds = (DataStream) c.getDataStream(0);
		Rectangle pageArea = ds.getPageArea();
		if (pageArea.height > pageArea.width) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 1:landscape,2.reverse_portrait,3.reverse_landscape
	 */
	private byte attributeCategory = 0;

	/**
	 *  Call this method to set HashPrintRequestAttributeSet
	 * @param attributes
	 * @param printRequestAttributeSet
	 */
	private void translateAttributes(Vector attributes, HashPrintRequestAttributeSet printRequestAttributeSet) {
		// Null or empty tags are skipped. Orientation tags are remembered in attributeCategory (0
		// when none; the last one wins) for the margin in setCustomMedias. Every tag is also added
		// to the set, replacing any earlier value of its category.
		PrintAttributeTranslate pat;
		String tag;
		Attribute attr;
		if(tracing){
			JRLog.trace(4, "Method : translatedAttrSet :");
		}
		//translate parameter
		if (attributes != null) {
			pat = new PrintAttributeTranslate();
			for (int i = 0; i < attributes.size(); i++) {
				tag = (String) attributes.get(i);
				if (tag != null && tag.length() > 0) {
					//remember the orientation
					if ("orientation_landscape".equalsIgnoreCase(tag)) {
						attributeCategory = 1;
					} else if ("orientation_reverse_landscape"
							.equalsIgnoreCase(tag)) {
						attributeCategory = 3;
					} else if ("orientation_reverse_portrait"
							.equalsIgnoreCase(tag)) {
						attributeCategory = 2;
					}
					
					pat.translate(tag);
					attr = (Attribute) pat.getAttribute();
					printRequestAttributeSet.add(attr);
					
					if(tracing){
						JRLog.trace(4, "aset add : "+attr);
					}
				
				}
			}
		}
	}


	/**
	 * to create a printerJob,if it is null.
	 * @param job
	 * @param aset
	 * @return
	 */
	private static PrinterJob createPrintJob(PrinterJob job, String jobName,
			HashPrintRequestAttributeSet aset){
		// With a null job a new PrinterJob is created. A blank name becomes "JReport". The name
		// goes into the request attributes, where a CustomJobName added by setCustomMedias later
		// replaces it.
		PrinterJob pj, ret;
		
		if (tracing){
			JRLog.trace(4, "Method : createJob :");
		}
		
		pj = null;
		if(job != null){
			ret = job;
		}else{
			ret = PrinterJob.getPrinterJob();
		}

		if(jobName == null || jobName.length() == 0){
			jobName = "JReport";
		}
		aset.add(new JobName(jobName,null));

		if (tracing){
			JRLog.trace(4, "return job :"+ret);
		}
		
		return ret;
	}
	

	/**
	 * to find  the printService
	 * @param printer
	 * @return
	 */
	private static PrintService lookupPrintService(String printer){
		// Only a single exact match among services that print PAGEABLE documents is returned. No
		// name, no match or several matches give null.
		PrintService ret = null;
		
		if(printer != null && printer.length() != 0){
			HashPrintServiceAttributeSet sset = new HashPrintServiceAttributeSet(
					new PrinterName(printer, null)); 
			
			PrintService[] pFilteredArray = PrintServiceLookup.lookupPrintServices(
					DocFlavor.SERVICE_FORMATTED.PAGEABLE, sset);
			
			if(pFilteredArray != null   &&  pFilteredArray.length == 1){
				ret = pFilteredArray[0];
			}
		}

		return ret;
	}

	/**
	 * check the given attributes is supported by the ps(printService)
	 * @param ps
	 * @param customerAttributes
	 * @throws NoSuchPrintAttributeException
	 */
	private static void checkCustomAttributes(PrintService ps,
			Vector customerAttributes) throws NoSuchPrintAttributeException {
		// Null entries are skipped, and any entry that is not a CustomMedia fails with 402703.
		// Each category is matched case-insensitively against the simple class names of the
		// service's categories, so "copies" matches javax.print.attribute.standard.Copies.
		// Unmatched entries are removed after the loop, so the vector is not changed while it is
		// being walked.
		if(tracing){
			JRLog.trace(4, "Method: checkCustomAttributes");
		}
		int customAttrCount = customerAttributes.size();
		Object mo = null;
		
		Class[] attributeClasses = null;
		int j = 0;
		boolean find = false;
		
		ArrayList supportedCategories = new ArrayList();
		ArrayList unSuppportedObjs = new ArrayList(3);
		for (int i = 0; i < customAttrCount; i++) {
			find = false;
		
			Object obj = customerAttributes.get(i);
			try {
				if(obj == null){
					continue;
				}
				mo = (CustomMedia) obj;
			} catch (ClassCastException ce) {
				throw new NoSuchPrintAttributeException(402703, customerAttributes.get(i).toString() );
			}

			//check the supported categorie
			String category = ((CustomMedia) mo).getAttributeCategory();
			
			// supportedCategories is used only to trace repeated categories; repeats are still
			// checked.
			if(supportedCategories.contains(category)){
				if(tracing){
					JRLog.trace(5,5402704, category);
				}
			}else{
				supportedCategories.add(category);
			}

			//find the category
			attributeClasses = ps.getSupportedAttributeCategories();

			for(j = 0; j < attributeClasses.length; j++){

				if(category.equalsIgnoreCase(attributeClasses[j].getName().substring(attributeClasses[j].getName().lastIndexOf(".")  +1 ))){
					find = true;
					break;
				}
			}

			if(!find){//not supported
				if (JRLog.isError(2)){
					JRLog.error(2, 2402704, mo.toString());
				}

				unSuppportedObjs.add(mo);
			}
		}

		//remove the unSupported Attribute.
		for(int i = 0; i < unSuppportedObjs.size(); i++){
			Object obj = unSuppportedObjs.get(i);
			
			if(tracing){
				JRLog.trace(4, "removed object: "+obj);
			}
			
			customerAttributes.remove(obj);
		}

		supportedCategories.clear();
		supportedCategories = null;
		unSuppportedObjs.clear();
		unSuppportedObjs = null;
	}

	/**
	 * Call this method to set HashPrintRequestAttributeSet
	 * @param printRequestAttributeSet
	 * @param customMedias
	 * @param pj
	 * @throws NoSuchPrintAttributeException
	 */
	private void setCustomMedias(HashPrintRequestAttributeSet printRequestAttributeSet, 
			Vector customMedias, PrinterJob pj) throws NoSuchPrintAttributeException {
		// Requires the job's print service to be set. Tray, copies, priority, page ranges,
		// destination, user name and job name are added as they are found. Only the last margin
		// and the last paper are kept, and both are applied after the loop. A tray the service
		// does not offer fails with 402705.
		if(tracing){
			JRLog.trace(4, "Method: setCustomMedias : ");
		}
		
		PrintService ps = pj.getPrintService();
		CustomMediaMargin cMarin = null;
		CustomMediaPaper cCustomMedia = null;
		
		Object mo;
		CustomMediaTray cTray;
		Media tray;
		Copies copy;
		int size = customMedias == null ? 0 : customMedias.size();
		for (int i = 0; i < size; i++) {
			 mo = customMedias.get(i);
			if (mo != null) {
				if (mo instanceof CustomMediaTray) {
					cTray = (CustomMediaTray)mo;
					tray = findMedia(ps, cTray.getName());
					if(tray == null){
						throw new NoSuchPrintAttributeException(402705, ps.getName());
					}
					printRequestAttributeSet.add(tray);
					if(tracing){
						JRLog.trace(4, "aset add : "+tray);
					}
					
				} else if (mo instanceof CustomMediaCopies) {
					copy = new Copies(((CustomMediaCopies)mo).getCopies());
					if(tracing){
						JRLog.trace(4, "aset add copy : "+copy);
					}
					printRequestAttributeSet.add(copy);
				} else if (mo instanceof CustomMediaMargin) {
					cMarin = (CustomMediaMargin) mo;
				//customMediaPaper 
				}else if(mo instanceof CustomMediaPaper){
					cCustomMedia = (CustomMediaPaper)mo;
				} else if (mo instanceof CustomJobPriority){
					CustomJobPriority tempMo = (CustomJobPriority)mo;
					JobPriority jp = new JobPriority(tempMo.getPriority());
					printRequestAttributeSet.add(jp);
					if (tracing) {
						JRLog.trace(4, "aset add jobPriority : "
								+ jp);
					}
				} else if (mo instanceof CustomPageRanges){
					CustomPageRanges tempMo = (CustomPageRanges)mo;
					PageRanges pr = new PageRanges(tempMo.getPageRanges());
					printRequestAttributeSet.add(pr);
					
					if(tracing){
						JRLog.trace(4, "aset add PageRanges : "+pr);
					}
					
				}else if(mo instanceof CustomToFile){
					CustomToFile tempMo = (CustomToFile)mo;
					Destination dest = new Destination(tempMo.getFileURI());
					printRequestAttributeSet.add(dest);
					
					if(tracing){
						JRLog.trace(4, "aset add Destination : "+dest);
					}
				}else if(mo instanceof CustomUserName){
					CustomUserName tempMo = (CustomUserName)mo;
					RequestingUserName rum = new RequestingUserName(tempMo.getuserName(),
							Locale.getDefault());
					printRequestAttributeSet.add(rum);
					
					if(tracing){
						JRLog.trace(4, "aset add RequestingUserName : "+rum);
					}
				}else if(mo instanceof CustomJobName){
					CustomJobName tempMo = (CustomJobName)mo;
					JobName jn = new JobName(tempMo.getJobName(), Locale.getDefault());
					printRequestAttributeSet.add(jn);
					
					if(tracing){
						JRLog.trace(4, "aset add JobName : "+jn);
					}
				}
				
			}
			
			mo = null;
		}
		
		MediaPrintableArea mpa;
		MediaSizeName msn;
		MediaSize ms;
		if(cCustomMedia != null){
			// When no margin was given, the default margin below is used.
			if(cMarin == null){
				if(tracing){
					JRLog.trace(4, "margin = null : create a margin using default");
				}
				
				cMarin = new CustomMediaMargin(7.0f, 7.0f, 7.0f, 7.0f, 1000);
			}
			// setLandScape reads attributeCategory, so translateAttributes must have run before
			// this.
			cMarin.setLandScape(attributeCategory);			
			//now to check if this is well.
			if(cCustomMedia.isWell()){
				msn = cCustomMedia.getMediaSizeName();
				
				if(msn!= null){
					ms = MediaSize.getMediaSizeForName(msn);
					mpa = cMarin.getPrintableArea(ms);
					printRequestAttributeSet.add(mpa);
					printRequestAttributeSet.add(msn);
					
					if(tracing){
						JRLog.trace(4, "aset add mediaSizeName :"+msn);
					}
				}else{
					mpa = cMarin.getPrintableArea(defaultMediaSize(ps));
					printRequestAttributeSet.add(mpa);
					if(tracing){
						JRLog.trace(4, "aset add mediaSizeName :"+mpa);	
					}
				}
				
			}else{
				// A paper that is neither well formed nor a CustomerPaper adds no printable area.
				if(cCustomMedia instanceof CustomerPaper){//custom paper
					//find this resourceName
					CustomerPaper cp = (CustomerPaper)cCustomMedia;
					msn = findMediaSizeName(ps, cp.getPaperName());
					
					if(msn != null){
						try {
							ms = MediaSize.getMediaSizeForName(msn);
							mpa = cMarin.getPrintableArea(ms);
							printRequestAttributeSet.add(mpa);
							printRequestAttributeSet.add(msn);
							
							
							if(tracing){
								JRLog.trace(4, "aset add mediaSizeName :"+msn);
							}
							
						} catch (JRInterruptedException e) {
							if (JRLog.isError(2)) {
								JRLog.error(2,"JRInterruptedException",e);
							}
							// Interruption is passed on; any other failure falls back to the
							// service's default media size.
							throw e;
						} catch (Exception e) {
							JRLog.error(2,2402705,cp.getPaperName());
							mpa = cMarin.getPrintableArea(defaultMediaSize(ps));
							printRequestAttributeSet.add(mpa);
						}
					}else{
						JRLog.error(2,2402706,cp.getPaperName());
						mpa = cMarin.getPrintableArea(defaultMediaSize(ps));
						printRequestAttributeSet.add(mpa);
						if(tracing){
							JRLog.trace(4, "CustomerPaper,aset add mediaSizeName :"+mpa);
						}
					}
				}
			}
		}else {
			if(cMarin == null){
				cMarin = new CustomMediaMargin(7.0f, 7.0f, 7.0f, 7.0f, 1000);
			}
			cMarin.setLandScape(attributeCategory);
			
			MediaSize defaultms = defaultMediaSize(ps);
			
			mpa = cMarin.getPrintableArea(defaultms);
			printRequestAttributeSet.add(mpa);
			
			if(tracing){
				JRLog.trace(4, "margin = null : create a margin using default");
				JRLog.trace(4, "aset add :"+mpa);
			}
		}

	}
	
	/**
	 * get the default media size of the given print service.
	 * @param ps
	 * @return
	 */
	private static synchronized MediaSize defaultMediaSize(PrintService ps){
	
		// Returns null when ps is null or the default Media is not a MediaSizeName, such as a
		// tray.
		MediaSize ms = null;
		if(ps != null){
			Object defaultMediaValue = ps.getDefaultAttributeValue(Media.class);
			if(defaultMediaValue instanceof MediaSizeName){
				ms = MediaSize.getMediaSizeForName((MediaSizeName)defaultMediaValue);
			}else{
				if (tracing) {
					JRLog.trace(5, 5402705);
				}
			}
		}	
		if(tracing){
			JRLog.trace(4, "getSysDefMediaSize :"+(ms == null ? null : ms.getMediaSizeName()));
		}
		return ms;
	
	}
	

	/**
	 * Returns the first case-insensitive match on toString, or null for a blank tag or a null
	 * service.
	 */
	private static Media findMedia(PrintService ps, String tag){
		Media ret = null;
		
		if(tag != null && tag.length() != 0){
			if(ps != null){
				Media [] media = (Media[])ps.getSupportedAttributeValues(Media.class, null, null);
				
				for(int i = 0; i < media.length; i++){
					if(media[i].toString().equalsIgnoreCase(tag)){
						ret = media[i];
						break;
					}
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * to do the print.
	 * @param frame
	 * @param pj
	 * @param aset
	 * @param printView
	 * @param listener
	 * @param bInteractive
	 * @param bInBackground
	 * @param bWaitFor
	 * @throws NoSuchPrintAttributeException
	 */
	private static void printAction(JFrame frame,PrinterJob pj, 
			HashPrintRequestAttributeSet aset,
			JReportSwingPrintViewer_JDK14 printView ,
			JReportPrintListener listener , boolean bInteractive, 
			boolean bInBackground, boolean bWaitFor) 
			throws NoSuchPrintAttributeException{
		// printAttributes is the same set passed to printDialog, which writes the user's choices
		// into it, so doPrint prints with those choices. A cancelled dialog prints nothing. A
		// headless environment fails with 402706, but only in interactive mode.
		if(tracing){
			JRLog.trace(4, "printAction Mthod :");
			JRLog.trace(4, "JFrame : " + frame);
			JRLog.trace(4, "printView : " + printView);
			JRLog.trace(4, "bInteractive : " + bInteractive);
			JRLog.trace(4, "bInBackground : " + bInBackground);
			JRLog.trace(4, "bWaitFor : " + bWaitFor);
		}
		//first set the attributes
		if(aset != null){
			printView.printAttributes = aset;
		}
		
		boolean ret = true;
		pj.setPrintable(printView);
		if (listener != null) {
			printView.addPrintListener(listener);
		}

		if (bInteractive) {
			try {
				ret = pj.printDialog(printView.printAttributes);

			} catch (HeadlessException e) {
				if (JRLog.isError(2)){
					JRLog.error(2, 2402703, e);
				}
				throw new NoSuchPrintAttributeException(402706, e.getMessage());
			}
		}
		
		if(tracing){
			JRLog.trace(4, "bInteractive : " + bInteractive);
			JRLog.trace(4, "bInBackground : " + bInBackground);
			JRLog.trace(4, "bWaitFor : " + bWaitFor);
			JRLog.trace(4, "frame : " + frame);
		}

		if (ret) {
			if (bInBackground) {
				// 	last param for JDK1.4 printing
				printView.printReport(bWaitFor, pj);
			} else {
				PrintSwingDialog l_printDialog = null;
				// Without a frame there is no progress dialog, and the call waits whatever
				// bWaitFor says.
				if (frame == null) {
					// 	last param for JDK1.4 printing
					printView.printReport(true, pj); // wait to prevent async
														// closing of Resource
				} else {
					// The dialog is registered as a listener before printReport starts, so it
					// receives events from the beginning.
					l_printDialog = new PrintSwingDialog(frame);
					// add the listener,
					printView.addPrintListener(l_printDialog);
					l_printDialog.setPrintThread(printView
							// 	last param for JDK1.4 printing
							.printReport(bWaitFor, pj));
					l_printDialog.setPrintViewer(printView);
					l_printDialog.setVisible(true);
				}
			}
		}
	
	}
	
	/**
	 * get the supportedMedia of the PrintService and it conforms to the class c.
	 * @param ps PrintService instance
	 * @param c the interface class
	 * @return A Vector container for supported Media, empty if none matches
	 */
	private static Vector getSupportedMedia(PrintService ps, Class c){
		// Keeps the service's Media values that are instances of c, in their original order.
		Vector ret = new Vector();
		
		Media [] media = (Media[])ps.getSupportedAttributeValues(Media.class, null, null);
		for(int i = 0; i < media.length; i++){
			if(c.isInstance(media[i])){
				ret.add(media[i]);
			}
		}
		
		return ret;
	}
	
	private MediaSizeName findMediaSizeName(PrintService ps, String resourceName) {
		MediaSizeName ret = null;
		
		// Whitespace-only names give null. The first case-insensitive match on toString wins.
		if (  resourceName != null && resourceName.trim().length() != 0) {
			Vector paperVector = getSupportedMedia(ps, MediaSizeName.class);
			
			for(int i = 0; i < paperVector.size(); i++){
				Object obj = paperVector.get(i);
				
				if(obj instanceof MediaSizeName){
					MediaSizeName msn = (MediaSizeName)obj;
					//first match in resourceName
					if(resourceName.equalsIgnoreCase(msn.toString())){
						ret =msn;
						break;
					}
				}
			}
		}

		return ret;
	}			
	
	
	/**
	 * check if current JDK is 1.4.x or later
	 *
	 */
	private static void checkJdk14Support() throws NoSuchPrintAttributeException{
		// Fails with 402707, carrying the java.version property.
		if (!JReportSwingPrinter.isJDK14Compatible()) {
			throw new NoSuchPrintAttributeException(402707, System.getProperty("java.version"));
		}
	}
}
