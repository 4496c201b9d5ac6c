/*
 * Exports a report result to a columned spreadsheet layout, where each object goes into a grid
 * cell given by its RowIndex and ColumnIndex properties rather than by its coordinates. publish
 * walks the pages twice through the communicator: the first pass only registers formulas, and the
 * second lays each page out and appends its rows to the current worksheet, closing that sheet once
 * the row count passes maxRows. layoutPage orders a page's sections, buildGrid turns a container's
 * children into an Object[][] grid, and layoutGrid places each cell through layoutObject, which
 * dispatches by object type to the specialised layout methods. Each of these returns an OutInfo
 * row and column span, and the callers add these spans up to find where the next block starts.
 * Repeating subreports keep their merge state in fields (savedCells, savedObjects, footers,
 * simpleRows), which saveState swaps per subreport key. Shapes are collected and placed last,
 * anchored to section positions recorded under their index.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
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
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.ExpException;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.RichTextLabelCell;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.relayout.crosstab.api.DrawingCrosstab;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.ie.PJFCommunicator;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

/**
 * This class is used to export the reportlet result to columned excel format
 */
@SuppressWarnings({"all"})
class ColumnedXls extends ExportToXls1
{
	// Modes for the rst argument of buildGrid. With FLAG_ZERO, fields that land in the same cell
	// are joined into a FieldContainer and other collisions overwrite. With FLAG_TWO, every object
	// sharing a cell is kept in a Vector sorted by y and then x, which layoutGrid hands to
	// layoutRowGroups.
	private static final byte	FLAG_ZERO		= 0;
	private static final byte	FLAG_ONE		= 1;
	private static final byte	FLAG_TWO		= 2;

	// Set from setColumnWidths in ensureWorksheet (true when any configured column width is
	// non-negative) and by publish after handleCrossTab has run for a sheet.
	private boolean				crossTabDone	= false;

	// True when the communicator is a PJFCommunicator. In that case loadColumnedTool never tries
	// to load the columned tool, so columnedTool stays null.
	private boolean				pjfCommunicator	= false;

	/** Records the columns' width */
	private int[]				colWidths;

	/** Row and column of each section of the current page, keyed by its index */
	private Hashtable			sectionPositions;

	// Loaded once by reflection in loadColumnedTool and null when loading fails, so every use
	// below is guarded by a null check.
	private ExportColumnedTool	columnedTool	= null;

	// Created lazily for the first table in layoutTable and reused for every later table of the
	// export.
	private ExcelTable			tableLayout;

	public ColumnedXls( Communicator comm, ExcelParameter excelParameter )
	{
		super( comm, excelParameter );
		pjfCommunicator = comm instanceof PJFCommunicator;
	}

	/**
	 * Initial the shareable ExcelCache for this object.
	 * 
	 * @param cache
	 */
	@Override
	public void setExcelCache( ColumnFormatCache cache )
	{
		// The cache is flagged as columned after the superclass has stored it.
		super.setExcelCache( cache );
		cache.setIsColumned( true );
	}

	/**
	 * This method is used to produce the columned excel format
	 */
	@Override
	public void publish( ) throws ExpException, DocumentException,
			JRStopEngineException, IOException
	{
		long startTime = System.currentTimeMillis( );
		initial( );
		// Widths come from header info 0 of the root communicator. ensureWorksheet applies them to
		// each new worksheet, and imageSpan uses them to measure how many columns an image covers.
		colWidths = commu.getHeaderInfo( 0 ).getColWidths( );
		try
		{
			// Goes through the communicator to register the formulas
			int pageNo = 0;
			long tmpTotal = 0L;
			long millTmp = System.currentTimeMillis( );

			if ( isInfoLine )
				JRLog.trace( 5, "Columned excel initial times("
						+ ( millTmp - startTime ) + ")" );

			// First pass: each page is visited only to register its formulas with its page number,
			// so that hasSummary, read after the loop, reflects every registered page before
			// anything is laid out.
			excelFormular.resetCommunicator( commu );
			long registerFormularTime = 0L;
			// commuInfos holds each communicator together with the page number where it starts.
			// The root communicator is pushed first, and a new entry is pushed only when the
			// enumeration moves into a different one.
			commuInfos = new Stack( );
			commuInfos.push( new CommuInfo( commu, pageNum ) );
			CommEnumeration enu = new CommEnumeration( commu );
			while ( enu.hasMoreElements( ) )
			{
				pageNo++ ;
				// Pages numbered below debugContinueV are consumed without registering, and the
				// pass stops right after page debugBreakV.
				if ( pageNo < debugContinueV )
				{
					enu.nextElement( );
					continue;
				}
				ExportUtil.checkStop( commu );

				// curCom is read before nextElement advances the enumeration, and the comparison
				// below uses it to detect a switch to another communicator.
				curCom = enu.getCurrentCommunicator( );
				long millTmp2 = System.currentTimeMillis( );
				DSPage page = (DSPage) enu.nextElement( );
				tmpTotal = tmpTotal + System.currentTimeMillis( ) - millTmp2;

				// Both calls run for every page; loadColumnedTool does its work only on its first
				// call.
				getPageSize( page );
				loadColumnedTool( );
				// On a switch to another communicator, comNum counts it, its start page is pushed,
				// formulas are pointed at it and, when the tool is loaded, the columned tool
				// receives the page.
				if ( !curCom.equals( ( (CommuInfo) commuInfos.peek( ) )
						.getCommu( ) ) )
				{
					comNum++ ;
					commuInfos.push( new CommuInfo( curCom, pageNum ) );
					excelFormular.resetCommunicator( curCom );

					if ( columnedTool != null )
						columnedTool.setLinkRpCor( page );
				}

				long millTmp3 = System.currentTimeMillis( );
				// Register the formulas with the page number.
				excelFormular.setCurrentPageNumber( pageNum );
				excelFormular.registerFormular( page );

				registerFormularTime += System.currentTimeMillis( ) - millTmp3;

				// pageNum counts processed pages across all communicators and is the number
				// formulas are registered under.
				pageNum++ ;

				if ( pageNo == debugBreakV )
					break;
			}
			Runtime rt = Runtime.getRuntime( );
			if ( isInfoLine )
			{
				long maxM = rt.maxMemory( );
				long totalM = rt.totalMemory( );
				long freeM = rt.freeMemory( );
				JRLog.trace( 5, "Columned excel register formular times("
						+ registerFormularTime + ")" );
				JRLog.trace( 5,
						"Columned excel after register formular memory info: total("
								+ totalM + ")max(" + maxM + ")free(" + freeM
								+ ")" );
			}

			System.currentTimeMillis( );

			// Second pass: page numbering restarts at 1, comNum goes back to -1 and commuInfos is
			// rebuilt from the root communicator, so communicator switches are detected again in
			// the same order.
			pageNum = 1;
			comNum = -1;
			commuInfos = new Stack( );
			CommEnumeration enu2 = new CommEnumeration( commu );
			commuInfos.push( new CommuInfo( commu, pageNum ) );
			excelCache.resetKey( );

			// hasSum controls whether layoutPage registers subsummary records for type 44 results
			// and is passed to layoutContainer for sections.
			hasSum = excelFormular.hasSummary( );

			int pageNo2 = 0;
			long columnStart = System.currentTimeMillis( );
			// Generate the excel format
			while ( enu2.hasMoreElements( ) )
			{
				// Clearing at the start of each page means the shapes of the previous page are
				// placed here, using the sectionPositions of the last layoutPage call. Footers
				// recorded with isOneHeaderFooter are written only when their page ends a sheet or
				// is the last page; otherwise this clear drops them.
				pageFooter.clear( );
				flushShapes( ); // Cleanup the shapes

				pageNo2++ ;
				if ( pageNo2 < debugContinueV )
				{
					enu2.nextElement( );
					continue;
				}
				ExportUtil.checkStop( commu );
				long millTmp4 = System.currentTimeMillis( );
				curCom = enu2.getCurrentCommunicator( );
				DSPage page = (DSPage) enu2.nextElement( );

				tmpTotal = tmpTotal + System.currentTimeMillis( ) - millTmp4;
				if ( !curCom.equals( ( (CommuInfo) commuInfos.peek( ) )
						.getCommu( ) ) )
				{
					// Record the communicator information
					comNum++ ;
					commuInfos.push( new CommuInfo( curCom, pageNum ) );
					excelFormular.resetCommunicator( curCom );
				}

				// Get the row and sheet number at the beginning
				int rowNum = currentSheetRow;
				int sheetNum = getCurrentSheetNum( );

				// Set the current page number for handling the formulas.
				excelFormular.setCurrentPageNumber( pageNum );

				// Layout the common information in this page
				OutInfo oi = layoutPage( page );

				// Later pages on the same sheet are no longer first, so with isOneHeaderFooter
				// their type 514 sections are skipped in layoutPage.
				isFirstOutPage = false;
				// The page occupies oi.getRowSpace() rows from rowNum. For example, a page
				// starting at row 40 that uses 12 rows is bookmarked as {sheet, 40, 52}, and the
				// next page starts at row 52.
				int endRow = rowNum + oi.getRowSpace( );
				currentSheetRow = endRow;
				// Record the bookmark for this page
				bookmarks.put( pageNum, new int[] {
						sheetNum, rowNum, endRow
				} );

				pageNum++ ;
				// A page is never split: the whole page stays on the sheet even when it passes
				// maxRows. Once it has, the pending footers and shapes are written to this sheet
				// before the sheet is closed below.
				if ( currentSheetRow > maxRows )
				{
					writePageFooters( );
					flushShapes( ); // Cleanup the shapes
				}

				if ( currentSheetRow > maxRows ) // Finish the current sheet
				{
					if ( !crossTabDone )
					{
						handleCrossTab( worksheet );
						crossTabDone = true;
					}
					// After the sheet is added, worksheet becomes null and the row counter resets,
					// so ensureWorksheet creates a new sheet for the next page, and that page
					// counts as first again.
					finishSheet( worksheet );
					worksheet.setWindowsOption( windowsOptions );
					workbook.addSheet( worksheet );
					worksheet = null;
					currentSheetRow = 0;
					isFirstOutPage = true;
				}

				if ( pageNo2 == debugBreakV )
					break;
			}
			// The footers and shapes of the last page are written after the loop, followed by the
			// formulas registered in the first pass, once every row they refer to exists.
			writePageFooters( );
			flushShapes( ); // Cleanup the shapes

			long columnCountTime = System.currentTimeMillis( );
			if ( isInfoLine )
				JRLog.trace( 5, "Columned excel get column info times("
						+ ( columnCountTime - columnStart ) + ")" );

			writeFormulars( );

			if ( !crossTabDone )
				handleCrossTab( worksheet );
			crossTabDone = false;

			finishSheet( worksheet );

			// Add all report links to the excel file
			addReportLink( );

			long totalTime = System.currentTimeMillis( );

			if ( isInfoLine )
				JRLog.trace( 5, "Columned excel another times("
						+ ( totalTime - columnCountTime ) + ")" );

			// At last, add the sheet to the workbook
			if ( worksheet != null )
			{
				if ( !crossTabDone )
				{
					handleCrossTab( worksheet );
					crossTabDone = true;
				}
				worksheet.setWindowsOption( windowsOptions );
				finishSheet( worksheet );
				workbook.addSheet( worksheet );
				worksheet = null;
				currentSheetRow = 0;
			}

			if ( isInfoLine )
			{
				long maxM = rt.maxMemory( );
				long totalM = rt.totalMemory( );
				long freeM = rt.freeMemory( );
				JRLog.trace( 5,
						"Columned excel after write to file memory info: total("
								+ totalM + ")max(" + maxM + ")free(" + freeM
								+ ")" );
			}
		}
		finally
		{
			// free runs even when a stop request or a document error ends the export early.
			free( );
		}

		if ( isErrorLog )
			JRLog.deIndent( "To JReport v7 excel Error information" );

		if ( isInfoLine )
		{
		}
		if ( JRLog.isAd( ) )
			JRLog.print( "Successed produce the JReport v7 Columned format excel" );
	}

	private void finishSheet( ExcelWorkSheet ws )
	{
	}

	private OutInfo layoutPage( DSPage page ) throws DocumentException,
			IOException, JRStopEngineException
	{
		// Rebuilt for every page. Each section stores {start row, 0} under its string index in the
		// sorted list below, and flushShapes uses these entries to anchor page-level shapes.
		this.sectionPositions = new Hashtable( );

		// The first page of a sheet creates the sheet and applies the column widths.
		ensureWorksheet( );

		int subNum = page.getChildren( ).size( );
		List noposList = new ArrayList( );
		Vector poslist = new Vector( subNum );
		// Visible children are insertion-sorted by y and then x, so sections lay out from top to
		// bottom. Ties keep their original order, and results that are not JRVisiableResult are
		// appended unsorted at the end. For example, (x,y) pairs (50,0), (10,0), (0,30) come out
		// as (10,0), (50,0), (0,30).
		for ( int j = 0; j < subNum; j++ )
		{
			JRObjectResult reportSection = getRealObject( page.getObject( j ) );
			if ( reportSection instanceof JRVisiableResult )
			{
				JRVisiableResult tmpVR = (JRVisiableResult) reportSection;
				int x = tmpVR.getX( );
				int y = tmpVR.getY( );
				int jj = 0;
				int sz = poslist.size( );
				for ( ; jj < sz; jj++ )
				{
					JRVisiableResult other = (JRVisiableResult) poslist.get( jj );
					int tmpX = other.getX( );
					int tmpY = other.getY( );
					if ( y < tmpY )
					{
						poslist.insertElementAt( reportSection, jj );
						break;
					}
					if ( y == tmpY && x < tmpX )
					{
						poslist.insertElementAt( reportSection, jj );
						break;
					}
				}
				if ( jj == sz )
				{
					poslist.add( reportSection );
				}
			}
			else
			{
				noposList.add( reportSection );
			}
		}
		poslist.addAll( noposList );

		OutInfo oi = new OutInfo( );

		// Handle the sections
		for ( int i = 0; i < poslist.size( ); i++ )
		{
			JRObjectResult reportSection = (JRObjectResult) poslist.get( i );

			int objType = reportSection.getObjectType( );

			// Register the subsummary record for groups
			if ( hasSum && objType == 44 )
			{
				getSummary( (DSGroup) reportSection );
			}

			if ( reportSection instanceof DSSection )
			{
				// The start row is recorded for every section, including those not exported or
				// skipped below, so shapes attached to them still find a position.
				sectionPositions.put( "" + i, new int[] {
						currentSheetRow + oi.getRowSpace( ), 0
				} );
				if ( isExport( reportSection ) )
				{
					boolean flag = false;
					// With isOneHeaderFooter, a type 514 section is laid out only on the first
					// page of a sheet, and a type 517 section is deferred to pageFooter; without
					// it, both are laid out. Every other section type is always laid out.
					switch ( objType )
					{
						case 514 :
							if ( isOneHeaderFooter )
							{
								// Only handle the first page header if the
								// isOneHeaderFooter is true
								if ( isFirstOutPage )
								{
									flag = true;
								}
							}
							else
							{
								flag = true;
							}
							break;
						case 517 :
							if ( isOneHeaderFooter )
							{
								// Record this page footer to be handled later
								pageFooter.add( (DSSection) reportSection );
							}
							else
							{
								flag = true;
							}
							break;
						default :
							flag = true;
							break;
					}
					if ( flag )
					{
						// Each section starts right below the rows already used on this page, and
						// its row span is added to the page total.
						OutInfo oi2 = layoutContainer( (DSSection) reportSection,
								worksheet, currentSheetRow + oi.getRowSpace( ),
								0, hasSum );
						oi.setRowSpace( oi2.getRowSpace( ) + oi.getRowSpace( ) );
					}
				}
			}
			// Handle the visible shapes, not contained in a container
			else if ( reportSection instanceof DSShape && isExport( reportSection ) )
			{
				// Shapes placed directly on the page are only collected here and drawn by
				// flushShapes once every section has a position.
				pageShapes.add( (DSShape) reportSection );
			}
			else if ( objType == 262177 )
			{
				// Type 262177 results are cast to DSBody, wrapped in the cache's container begin
				// and end calls, and laid out without sub-summary handling.
				if ( isExport( reportSection ) )
				{
					excelCache.handleContainerBegin( (DSBody) reportSection );
					OutInfo oi2 = layoutContainer( (DSBody) reportSection,
							worksheet, currentSheetRow + oi.getRowSpace( ),
							0, false );
					oi.setRowSpace( oi2.getRowSpace( ) + oi.getRowSpace( ) );
					excelCache.handleContainerEnd( (DSBody) reportSection );
				}
			}
			else
			{
				reportUnhandled( reportSection, "In page" );
			}
		}
		return oi;
	}

	/**
	 * @param container
	 * @param worksheet
	 * @param rowSpace
	 * @param colSpace
	 * @return The OutInfo
	 */
	private OutInfo layoutContainer( DSContainer container,
			ExcelWorkSheet worksheet, int rowSpace, int colSpace,
			boolean subSumma ) throws JRStopEngineException,
			DocumentException, IOException
	{
		// When buildGrid finds nothing it can place, the fresh OutInfo is returned unchanged.
		OutInfo oi = new OutInfo( );

		// First, transform the container to grid structure
		Object grid[][] = buildGrid( container, FLAG_TWO );

		if ( grid != null )
		{
			oi = layoutGrid( grid, worksheet, rowSpace, colSpace, subSumma,
					true );
		}
		return oi;
	}

	/**
	 * Layout the grid object lists
	 * @param grid the grid object
	 * @param worksheet
	 * @param rowSpace
	 * @param colSpace
	 * @return the OutInfo about this grid layout information
	 */
	private OutInfo layoutGrid( Object[][] grid, ExcelWorkSheet worksheet,
			int rowSpace, int colSpace, boolean subSumma, boolean needCrossTab )
			throws JRStopEngineException, DocumentException, IOException
	{
		OutInfo result = new OutInfo( );
		if ( grid != null && grid.length != 0 )
		{
			int rowNums = 0;

			// Figure out the occupied area of this container
			int tmpIntPos[] = new int[grid[0].length + 1];
			tmpIntPos[0] = 0;
			int j = 0;
			while ( j < grid.length )
			{
				// Get the number of columns in this row(j)
				int xv = grid[j].length;
				int curRowNum = rowSpace + rowNums;
				// This local is the height of the current grid row: the tallest span among its
				// cells, and at least 1. For example, cells spanning 1 and 3 rows move the next
				// grid row down by 3.
				int maxRows = 1;
				// Grid rows that would start past maxRowNum are dropped with a log of how many
				// were lost; the rows already laid out still count in the result.
				if ( curRowNum > maxRowNum )
				{
					if ( JRLog.isError( 3 ) )
						JRLog.error( 3, "To Columned excel, there is "
								+ "(" + ( grid.length - j ) + ") rows are lost" );
					break;
				}
				// To ensure the grid's length is enough...
				if ( tmpIntPos.length < xv + 1 )
				{
					int h[] = new int[xv + 1];
					System.arraycopy( tmpIntPos, 0, h, 0, tmpIntPos.length );
					tmpIntPos = h;
				}

				int tmpCul = 0;
				int i = 0;
				while ( i < xv )
				{
					tmpCul += tmpIntPos[i];
					int tmpColSpace = 1;
					int curColNum = colSpace + tmpCul;
					// Cells that would start past maxColNum are dropped for this row only; later
					// rows are still tried.
					if ( curColNum > maxColNum )
					{
						if ( JRLog.isError( 3 ) )
							JRLog.error( 3, "To Columned excel, there is " + "("
									+ ( grid[j].length - i )
									+ ") columns are lost in the row (" + j
									+ ")" );
						break;
					}

					// Handle this position object
					if ( grid[j][i] != null )
					{
						Object tmpObject = grid[j][i];
						OutInfo oi = null;

						if ( tmpObject instanceof JRObjectResult )
						{
							oi = layoutObject( (JRObjectResult) tmpObject,
									worksheet, curRowNum, curColNum, subSumma,
									needCrossTab );
						}
						else if ( tmpObject instanceof Vector )
						{
							oi = layoutRowGroups( (Vector) tmpObject, worksheet,
									curRowNum, curColNum, subSumma );
						}
						else if ( tmpObject instanceof PargarphValue )
						{
							oi = layoutTextRun( (PargarphValue) tmpObject,
									worksheet, curRowNum, curColNum );
						}
						else if ( tmpObject instanceof PargarphValuePositionOb )
						{
							oi = layoutPositionedObject(
									(PargarphValuePositionOb) tmpObject,
									worksheet, curRowNum, curColNum );
						}
						else if ( tmpObject instanceof FieldContainer )
						{
							oi = layoutFieldContainer( (FieldContainer) tmpObject,
									worksheet, curRowNum, curColNum );
						}
						else if ( JRLog.isAd( ) )
						{
							JRLog.print( "Can not handle this type:" + tmpObject );
						}

						// Empty cells and unhandled objects keep tmpColSpace at 1, so they still
						// reserve one column.
						if ( oi != null )
						{
							tmpColSpace = oi.getColSpace( );
							if ( oi.getRowSpace( ) > maxRows )
								maxRows = oi.getRowSpace( );
						}
					}

					if ( tmpColSpace > tmpIntPos[i + 1] )
						tmpIntPos[i + 1] = tmpColSpace;
					i++ ;
				}

				rowNums += maxRows;
				j++ ;
			}

			// The reported width adds the widest span of every grid column; for example, columns
			// with widest spans 1, 3 and 2 give 6.
			result.setRowSpace( rowNums );
			int colNums = 0;
			for ( int i = 1; i < tmpIntPos.length; i++ )
				colNums += tmpIntPos[i];
			result.setColSpace( colNums );
			return result;
		}
		return result;
	}

	/**
	 * Layout this object
	 * @param obj The JRObjectResult
	 * @param rowSpace
	 * @param colSpace
	 * @return OutInfo, the information about the number of rows and columns
	 *         that obj layout.
	 */
	private OutInfo layoutObject( JRObjectResult obj,
			ExcelWorkSheet worksheet, int rowSpace, int colSpace,
			boolean subSumma, boolean needCrossTab ) throws JRStopEngineException,
			DocumentException, IOException
	{
		// Leaf objects report one row and one column unless a branch below replaces oi with the
		// span of a nested layout.
		OutInfo oi = new OutInfo( );
		oi.setColSpace( 1 );
		oi.setRowSpace( 1 );

		int objectType = obj.getObjectType( );
		if ( obj instanceof DSContainer )
		{
			if ( obj instanceof DSSection )
			{
				oi = layoutContainer( (DSSection) obj, worksheet, rowSpace,
						colSpace, subSumma );
			}
			else if ( objectType == 71 )
			{
				// The chart covers ColumnNumber columns and RowNumber rows from its cell. When the
				// chart writer reports an error, its error image fills that area instead, and oi
				// stays at 1 by 1.
				DSChartPlatform chartRst = (DSChartPlatform) obj;
				int endCol = colSpace + getColumnNumber( obj );
				int endRow = rowSpace + getRowNumber( obj );

				ExcelChartWriter chartWriter = new ExcelChartWriter(
						factory.getChartFactory( ), excelCache );
				chartWriter.createChartInfo( chartRst );

				LocInfo loc = factory.createLocInfo( colSpace, rowSpace,
						endCol, endRow );
				if ( chartWriter.isError( ) )
				{
					// just output the error image into excel file
					Image img = chartWriter.getErrorImage( );
					worksheet.addImage( factory.createImageInfo( img ), loc );
				}
				else
				{
					worksheet.addChart( chartWriter.getChartInfo( ), loc );
				}
			}
			else
			{
				switch ( objectType )
				{
					case 33 :
					case 37 :
						excelCache.handleContainerBegin( (DSSubReport) obj );
						oi = layoutSubReportElements( (DSSubReport) obj,
								worksheet, rowSpace, colSpace );
						excelCache.handleContainerEnd( (DSSubReport) obj );
						break;
					case 34 :
						oi = layoutCrossTab( (DSCrossTab) obj, worksheet,
								rowSpace, colSpace );
						break;
					case 40 :
						oi = layoutMap( (DSMap) obj, worksheet, rowSpace,
								colSpace );
						break;
					case 45 :
					{
						// A missing Horizontal property means the subreport repeats vertically.
						Propertiable p = obj.getPropertyByName( "Horizontal" );
						boolean h = false;
						if ( p != null )
							h = ( (Boolean) p.getObject( ) ).booleanValue( );
						oi = layoutRepeatingSubReport( (DSSubReport) obj,
								worksheet, rowSpace, colSpace, h );
						break;
					}
					case 512 :
						oi = layoutContainer( (DSSection) obj, worksheet,
								rowSpace, colSpace, subSumma );
						break;
					case 262178 :
						oi = layoutParagraph( (DSParagraph) obj, worksheet,
								rowSpace, colSpace );
						break;
					case 262179 :
						oi = layoutTable( (DSTableObject) obj, worksheet,
								rowSpace, colSpace );
						break;
					case 262183 :
						oi = layoutMultiValueContainer(
								(DSMultiValueContainer) obj, worksheet,
								rowSpace, colSpace );
						break;
					case 262185 :
						oi = layoutNavigateControl( (DSNavigateControl) obj,
								worksheet, rowSpace, colSpace );
						break;
					case 33554465 :
						oi = layoutGoogleMap( (DSGMap) obj, worksheet,
								rowSpace, colSpace );
						break;
					case 67108897 :
						oi = layoutGeoMap( (DSGeoMap) obj, worksheet,
								rowSpace, colSpace );
						break;
					default :
						oi = layoutContainer( (DSContainer) obj, worksheet,
								rowSpace, colSpace, false );
						break;
				}
			}
		}
		else if ( obj instanceof DSField )
		{
			if ( objectType == 65541 )
			{
				// Navigation buttons, filter controls and sliders all go through a Column built
				// from their render, and placeCell decides between a cell and an image.
				DSNavigateButton button = (DSNavigateButton) obj;
				Column col = new Column( colSpace, null, null,
						button.getRender( ), locale, imageEngine, true,
						excelCache );
				placeCell( col.getField( rowSpace, factory ), button,
						worksheet, rowSpace, colSpace );
			}
			else
			{
				DSField field = (DSField) obj;
				boolean will = true;
				// With subSumma, treatSubSummary may take over a DB field as a sub-summary
				// formula; its true result suppresses the plain value so the cell is not written
				// twice.
				if ( subSumma && field instanceof DSDBField )
				{
					will = !excelFormular.treatSubSummary( (DSDBField) field,
							rowSpace, colSpace, getCurrentSheetNum( ),
							worksheet.getSheetName( ) );
				}
				if ( will )
					addFieldValue( (DSField) obj, worksheet, rowSpace,
							colSpace, needCrossTab );
			}
		}
		else if ( objectType == 524291 )
		{
			layoutText( (DSParagraphText) obj, worksheet, rowSpace, colSpace );
		}
		else if ( obj instanceof DSPicture )
		{
			DSPicture pic = (DSPicture) obj;
			// The picture spans ColumnNumber by RowNumber cells, each forced to at least 1. With
			// no usable RowNumber, the height is converted to inches and then multiplied by 72 and
			// 20, capped at 32767 to fit a short, and recorded for this row through
			// updateColumnWidth. For example, a one-inch picture gives 1440.
			int colNum = getColumnNumber( pic );
			if ( colNum <= 0 )
			{
				colNum = 1;
			}

			int sc = colSpace + colNum;

			int rowNum = getRowNumber( pic );
			if ( rowNum <= 0 )
			{
				rowNum = 1;
				int value = (int) ( Unit.convertUnitToInch( pic.getHeight( ) )
						* 72.0 * 20.0 );
				if ( value > 32767 )
				{
					value = 32767;
				}
				updateColumnWidth( rowSpace, (short) value );
			}
			LocInfo loc = factory.createLocInfo( colSpace, rowSpace, sc,
					rowSpace + rowNum );
			ExcelImageInfo isinfo = null;
			// Type 129 pictures take their image info from getMediaField; other pictures are drawn
			// by the image engine. A null result places nothing.
			if ( objectType == 129 )
			{
				isinfo = getMediaField( pic );
			}
			else
			{
				Image image = imageEngine.getImage( true, true, pic ).getImage( );
				if ( image != null )
				{
					isinfo = factory.createImageInfo( image );
				}
			}

			if ( isinfo != null )
				addImageToSheet( worksheet, isinfo, loc, getLinkInfo( pic ) );
		}
		else if ( objectType == 65540 )
		{
			DSFilterControl fitControl = (DSFilterControl) obj;
			Column col = new Column( colSpace, null, null,
					fitControl.getRender( ), locale, imageEngine, true,
					excelCache );
			placeCell( col.getField( rowSpace, factory ), fitControl,
					worksheet, rowSpace, colSpace );
		}
		else if ( objectType == 65542 )
		{
			DSSlider slider = (DSSlider) obj;
			Column col = new Column( colSpace, null, null,
					slider.getRender( ), locale, imageEngine, true,
					excelCache );
			placeCell( col.getField( rowSpace, factory ), slider,
					worksheet, rowSpace, colSpace );
		}
		else if ( objectType != 16386 )
		{
			if ( objectType == 4096 )
			{
				// A hyperlink without display image is exported as text
				boolean noImage = false;
				JRVisiableResult rs = (JRVisiableResult) obj;
				if ( rs instanceof JHyperLinkRslt )
				{
					ImageResource imgFlag = rs
							.getImgResourceByPropertyName( "displayImage" );
					if ( imgFlag == null || imgFlag.getImage( ) == null )
						noImage = true;
				}
				Column tmp;
				// The text form takes its colors from the foreground and background properties,
				// and the third slot stays null.
				if ( noImage )
				{
					Color[] colors = new Color[3];
					Color foreground = (Color) rs.getPropertyByName(
							"foreground" ).getObject( );
					Color background = (Color) rs.getPropertyByName(
							"background" ).getObject( );
					colors[0] = foreground;
					colors[1] = background;
					tmp = new Column( colSpace, rs.toString( ), colors, rs,
							this.commu, this.curCom, imageEngine, false,
							excelCache );
				}
				else
				{
					// The image form is built with column 0 and FLAG_TWO; the cell position comes
					// from placeCell.
					tmp = new Column( 0, rs, locale, FLAG_TWO, imageEngine,
							false, excelCache );
				}
				placeCell( tmp.getField( rowSpace, factory ), rs, worksheet,
						rowSpace, colSpace );
			}
			else if ( JRLog.isError( 2 ) )
			{
				// Type 16386 objects are skipped silently, while any other type not handled above
				// is logged as not exported.
				JRLog.error( 2, new Exception( "The object (" + obj
						+ ")is not export to columned format excel" ) );
			}
		}
		return oi;
	}

	/**
	 * Add the image info to the sheet, images linked to a bookmark are
	 * recorded to be handled later
	 */
	@Override
	protected void addImageToSheet( ExcelWorkSheet sheet, ExcelImageInfo img,
			LocInfo loc, HyperLink link ) throws DocumentException
	{
		if ( img != null )
		{
			boolean flag = true;
			// Only link type 8 takes the deferred path, storing the image with its link, location
			// and current sheet number in imageLinks. A null link or any other type is written at
			// once through addImageWithLink.
			if ( link != null && link.getType( ) == 8 )
			{
				flag = false;
			}
			if ( flag )
			{
				this.addImageWithLink( sheet, img, loc, link );
			}
			else
			{
				PictureInfo pi = new PictureInfo( img );
				pi.setLink( link );
				pi.setLoc( loc );
				imageLinks.put( pi, getCurrentSheetNum( ) );
			}
		}
	}

	@Override
	protected void addImageToSheet( ExcelWorkSheet sheet, Image img,
			LocInfo loc, HyperLink link ) throws DocumentException
	{
		if ( img != null )
		{
			// AWT images are wrapped through the factory first, so both overloads share the link
			// handling; a null image adds nothing.
			addImageToSheet( sheet, factory.createImageInfo( img ), loc, link );
		}
	}

	private void addImageWithLink( ExcelWorkSheet sheet, ExcelImageInfo img,
			LocInfo position, HyperLink link ) throws DocumentException
	{
		// The link is set on the image info before the image is added, so it is written together
		// with the image.
		img.setLink( link );
		sheet.addImage( img, position );
	}

	/**
	 * Create a cell with the field string value, and register it
	 * @param field
	 */
	private void addFieldValue( DSField field, ExcelWorkSheet worksheet,
			int rowNum, int colNum, boolean needCrossTab )
			throws JRStopEngineException, DocumentException
	{
		int type = field.getObjectType( );
		boolean isText = isTextField( field );
		String value;

		// Non-text fields get an empty string, which still reaches addFieldCell, where Column
		// decides whether the result is a cell or an ImageLink.
		if ( isText )
		{
			long t1 = System.currentTimeMillis( );
			value = excelCache.getFieldValue( field );
			long t2 = System.currentTimeMillis( );
			toString += t2 - t1;

			// Line break positions are used as {start offset, length} per line, and the lines from
			// st to last become substring(linePos[st][0], linePos[last][0] + linePos[last][1]).
			// For example, lines {0,5} and {6,4} with st 0 and ed 1 give characters 0 to 10.
			int[][] linePos = field.getLineBreakPos( );
			if ( linePos != null )
			{
				value = Painter.adjustString( value );
				// Type 257 is cut whenever ed is not negative. last is min(linePos.length - 1,
				// ed), raised to 0 when negative; for example, ed 7 with 3 lines gives 2.
				if ( type == 257 )
				{
					int st = field.getStartLine( );
					int ed = field.getEndLine( );
					if ( ed >= 0 )
					{
						int last = Math.min( linePos.length - 1, ed ) < 0 ? 0
								: Math.min( linePos.length - 1, ed );
						value = value.substring( linePos[st][0],
								linePos[last][0] + linePos[last][1] );
					}
				}
				else if ( needCrossTab )
				{
					if ( value.length( ) > 50 )
					{
						int st = field.getStartLine( );
						int ed = field.getEndLine( );
						if ( ed < 0 )
						{
							JRLog.error( 2, 2405109, new Object[] {
									Integer.valueOf( value.length( ) ),
									Integer.valueOf( ed )
							} );
							return;
						}
						int last = Math.min( linePos.length - 1, ed ) < 0 ? 0
								: Math.min( linePos.length - 1, ed );
						value = value.substring( linePos[st][0],
								linePos[last][0] + linePos[last][1] );
					}
					else if ( field.getStartLine( ) > 0 )
					{
						return;
					}
				}
			}
		}
		else
		{
			value = "";
		}
		addFieldCell( field, value, worksheet, rowNum, colNum, isText );
	}

	private void addFieldCell( DSField field, String value,
			ExcelWorkSheet worksheet, int rowNum, int colNum, boolean isText )
			throws JRStopEngineException, DocumentException
	{
		// A null value writes nothing.
		if ( value != null )
		{
			Color[] colors = excelCache.getFieldColor( field );

			// The Column decides from the field and its colors whether the result is a plain
			// ExcelCell or an ImageLink; the time it spent reading the database is added to getDB.
			Column col = new Column( colNum, value, colors, field,
					this.commu, this.curCom, imageEngine, true, excelCache );
			col.setIsTextField( isText );
			Object ins = col.getField( rowNum, factory );
			// Get data time
			getDB += col.getDbValue;

			// The object is one ExcelCell, use it directly
			if ( ins instanceof ExcelCell )
			{
				addCellToSheet( worksheet, (ExcelCell) ins );
			}
			else if ( ins instanceof ImageLink )
			{
				ImageLink il = (ImageLink) ins;
				// An image produced for a field covers exactly the field's own cell.
				LocInfo loc = factory.createLocInfo( colNum, rowNum,
						colNum + 1, rowNum + 1 );
				HyperLink link = il.getLink( );
				addImageToSheet( worksheet, il.img, loc, link );
			}
		}
	}

	/**
	 * Just place this object in the specified location. The object should be
	 * ExcelCell or ImageLink, otherwise an error is logged.
	 */
	private void placeCell( Object cellOrImage, JRObjectResult obj,
			ExcelWorkSheet worksheet, int rowNum, int colNum )
			throws DocumentException
	{
		if ( cellOrImage instanceof ImageLink )
		{
			int sr;
			int sc;
			int er = rowNum;
			int ec = colNum;
			// When both ColumnNumber and RowNumber exist, the image ends that many columns and
			// rows from its cell, and values below 1 become 2. Otherwise the image covers one
			// cell. For example, at row 4, column 2, with ColumnNumber 3 and RowNumber 0, the area
			// ends at column 5, row 6.
			if ( obj.getPropertyByName( "ColumnNumber" ) != null
					&& obj.getPropertyByName( "RowNumber" ) != null )
			{
				// Two columns and two rows is the default value
				int cn = getColumnNumber( obj );
				int rn = getRowNumber( obj );
				if ( cn < 1 )
					cn = 2;
				if ( getRowNumber( obj ) < 1 )
					rn = 2;
				sc = ec + cn;
				sr = er + rn;
			}
			else
			{
				sc = colNum + 1;
				sr = rowNum + 1;
			}
			LocInfo loc = factory.createLocInfo( colNum, rowNum, sc, sr );
			ImageLink il = (ImageLink) cellOrImage;
			this.addImageToSheet( worksheet, il.img, loc, il.getLink( ) );
		}
		else if ( cellOrImage instanceof ExcelCell )
		{
			this.addCellToSheet( worksheet, (ExcelCell) cellOrImage );
		}
		else if ( JRLog.isError( 2 ) )
		{
			JRLog.error( 2, new Exception( "The object (" + cellOrImage
					+ ")is not export to columned format excel" ) );
		}
	}

	/**
	 * Layout the subreport object
	 * @param subReport
	 * @param rowSpace
	 * @param colSpace
	 * @return OutInfo, the occupied area information for this object
	 */
	private OutInfo layoutSubReportElements( DSSubReport subReport,
			ExcelWorkSheet worksheet, int rowSpace, int colSpace )
			throws JRStopEngineException, DocumentException, IOException
	{
		List childObjs = subReport.getChildren( );
		OutInfo oi = new OutInfo( );
		// An empty or missing child list returns a fresh OutInfo with nothing written.
		if ( childObjs == null || childObjs.size( ) == 0 )
			return oi;

		Vector vshapes = new Vector( );
		// Children are stacked downward from rowSpace. Every exported child, and every group when
		// the subreport has sub-summaries, records its start under its child index so the
		// subreport's shapes can be anchored.
		boolean isSubSum = excelFormular.hasSubSummary( subReport );
		int rowSpaceTmp = rowSpace;
		int colSpaceTmp = colSpace;

		// Record the position of the sections in this subreport
		Hashtable positions = new Hashtable( );

		for ( int i = 0; i < childObjs.size( ); i++ )
		{
			JRObjectResult child = getRealObject( (JRObjectResult) childObjs
					.get( i ) );
			int objType = child.getObjectType( );

			rowSpaceTmp = rowSpace + oi.getRowSpace( );
			boolean isOut = false;
			// Groups register their sub-summary values before the sections that follow them are
			// laid out.
			if ( isSubSum && isGroup( objType ) )
			{
				excelFormular.getSubReportSum( (DSGroup) child );
				isOut = true;
			}

			if ( isExport( child ) )
			{
				if ( child instanceof DSSection )
				{
					OutInfo oi2 = layoutGrid( buildGrid( (DSSection) child,
							FLAG_TWO ), worksheet, rowSpaceTmp, colSpaceTmp,
							isSubSum, true );
					oi.setRowSpace( oi.getRowSpace( ) + oi2.getRowSpace( ) );
				}
				else if ( child instanceof DSShape )
				{
					vshapes.add( (DSShape) child );
				}
				else if ( child instanceof DSContainer )
				{
					// Type 71 containers directly under the subreport are marked as output but not
					// laid out here.
					if ( objType != 71 )
					{
						OutInfo oi2 = layoutGrid( buildGrid( (DSContainer) child,
								FLAG_TWO ), worksheet, rowSpaceTmp, colSpaceTmp,
								false, true );
						oi.setRowSpace( oi.getRowSpace( ) + oi2.getRowSpace( ) );
					}
				}
				else
				{
					reportUnhandled( child, "In subreport object" );
				}
				isOut = true;
			}
			if ( isOut )
			{
				positions.put( "" + i, new int[] {
						rowSpaceTmp, colSpaceTmp
				} );
			}
		}
		// Shapes are placed after all children so that every attach index already has a position.
		if ( vshapes.size( ) > 0 )
		{
			addShapes( vshapes, positions, -1 );
		}
		return oi;
	}

	/**
	 * Resolves the children and moves the group end objects (type 2564) to the
	 * position of the first of them, in reverse order.
	 */
	private JRObjectResult[] reorderResults( List objects )
	{
		int len = objects.size( );
		if ( len == 0 )
			return null;
		JRObjectResult[] results = new JRObjectResult[len];
		if ( false )
		{
			for ( int k = 0; k < len; k++ )
			{
				results[k] = getRealObject( (JRObjectResult) objects.get( k ) );
			}
			return results;
		}
		// Type 2564 results are written back in reverse into their own slots, from the first one
		// on: [A, E1, E2, B] becomes [A, E2, E1, B] and [E1, A, E2] becomes [E2, A, E1].
		Vector v = new Vector( );
		int index = -1;
		for ( int j = 0; j < len; j++ )
		{
			JRObjectResult tmp = getRealObject( (JRObjectResult) objects.get( j ) );
			if ( tmp.getObjectType( ) == 2564 )
			{
				if ( index == -1 )
					index = j;
				v.add( tmp );
			}
			else
				results[j] = tmp;
		}
		// The saved type 2564 results are written from last to first, each into the next empty
		// slot at or after index. Exactly v.size() slots were left empty, all at or after the
		// first 2564 position, so index never runs past the array.
		for ( int k = v.size( ) - 1; k >= 0; k-- )
		{
			while ( results[index] != null )
				index++ ;
			results[index] = (JRObjectResult) v.get( k );
			index++ ;
		}
		return results;
	}

	private int elementIndex = 0;

	/**
	 * Layout the repeating subreport
	 * @param subReport
	 * @param horizontal if true indicate it repeats along horizontal
	 * @return OutInfo, the occupied area information for this object
	 */
	private OutInfo layoutRepeatingSubReport( DSSubReport subReport,
			ExcelWorkSheet worksheet, int rowSpace, int colSpace,
			boolean horizontal ) throws DocumentException,
			JRStopEngineException, IOException
	{
		OutInfo oi = new OutInfo( );
		JRObjectResult[] results = reorderResults( subReport.getChildren( ) );
		if ( results == null )
			return oi;

		int resultLength = results.length;

		// Shapes attached to one section, keyed by the section index
		Hashtable shapesTable = new Hashtable( );
		Vector vshapes = new Vector( );
		// When shapes are exported, every shape goes to vshapes. A shape whose top and bottom
		// attach indexes are equal is also filed under that section index, so it can follow its
		// section into footers or repeated cells.
		if ( excelParameter.isExportShape( ) )
		{
			for ( int i = 0; i < resultLength; i++ )
			{
				JRObjectResult tmp = results[i];
				tmp.getObjectType( );
				if ( tmp instanceof DSShape )
				{
					DSShape shpTmp = (DSShape) tmp;
					int topIndex = shpTmp.getTopAttachIndex( );
					if ( topIndex == shpTmp.getBottomAttachIndex( ) )
					{
						String s = "" + topIndex;
						Vector vtmp;
						if ( shapesTable.containsKey( s ) )
						{
							vtmp = (Vector) shapesTable.get( s );
						}
						else
						{
							vtmp = new Vector( 2 );
							shapesTable.put( s, vtmp );
						}
						vtmp.add( shpTmp );
					}
					vshapes.add( shpTmp );
				}
			}
		}

		// Shapes to be placed for the group footers and page footers
		Hashtable groupFooters = new Hashtable( );
		int gfLength = 0;
		int gfDistances = 0;

		// Record the section positions in this subreport
		Hashtable positions = new Hashtable( );

		boolean hasSub = excelFormular.hasSubSummary( subReport );
		boolean hasGroup = false;
		boolean repeatPageHeader = false;
		int colLine = 0;
		int rowSpaceTmp = rowSpace;
		int colSpaceTmp = colSpace;

		boolean firstPart = true;
		boolean lastPart = true;

		// Without isOneHeaderFooter every part counts as both first and last, so sections of types
		// 2563 and 2564 are never suppressed by part.
		if ( isOneHeaderFooter )
		{
			firstPart = subReport.isFirstPart( );
			lastPart = subReport.isLastPart( );
		}

		for ( int i = 0; i < resultLength; i++ )
		{
			// The state is switched per child; it changes only when the cache key for this
			// subreport and page differs from the last one.
			saveState( subReport );
			excelFormular.hasSubSummary( subReport );

			JRObjectResult tmp = results[i];
			int objType = tmp.getObjectType( );

			boolean mergeToFooters = false;
			boolean findIt = false;

			if ( isGroupEnd( objType, tmp ) )
			{
				// A group with flag -1 opens a new level: the top grid of savedCells is copied row
				// by row and the top shape list is copied, then both are pushed. The level
				// therefore starts with the outer repeated cells and can add its own without
				// changing the outer level. Both stacks always grow and shrink together.
				Object[][] grid1 = (Object[][]) savedCells.peek( );
				int len = grid1.length;
				Object[][] useTmp = new Object[len][];
				for ( int k = 0; k < len; k++ )
				{
					useTmp[k] = new Object[grid1[k].length];
					System.arraycopy( grid1[k], 0, useTmp[k], 0, grid1[k].length );
				}
				savedCells.push( useTmp );
				Vector v = (Vector) savedObjects.peek( );
				Vector vn = new Vector( );
				for ( int k = 0; k < v.size( ); k++ )
				{
					vn.add( v.get( k ) );
				}
				savedObjects.push( vn );
				findIt = true;
			}
			// A group with flag 1 first drops the pending level, if there is one, and then marks a
			// new one pending.
			if ( isFlaggedGroup( objType, tmp ) )
			{
				if ( pendingShape )
				{
					popState( );
				}
				pendingShape = true;
				findIt = true;
			}
			// findIt is only set for type 44 results, so the DSGroup cast holds.
			if ( findIt && hasSub )
			{
				excelFormular.getSubReportSum( (DSGroup) tmp );
			}
			// Sections advance the start column when repeating horizontally, or the start row
			// otherwise, by the span accumulated so far.
			if ( !findIt && tmp instanceof DSSection )
			{
				if ( horizontal )
				{
					colSpaceTmp = colSpace + oi.getColSpace( );
				}
				else
				{
					rowSpaceTmp = rowSpace + oi.getRowSpace( );
				}
				// Every section records its start, even when it is not exported, so attached
				// shapes keep a position.
				positions.put( "" + i, new int[] {
						rowSpaceTmp, colSpaceTmp
				} );

				if ( isExport( tmp ) )
				{
					Propertiable tmpPro = tmp
							.getPropertyByName( "RepeatInDetailPanel" );
					boolean repeat;
					if ( tmpPro != null )
						repeat = ( (Boolean) tmpPro.getObject( ) ).booleanValue( );
					else
						repeat = false;

					boolean outFlag = true;
					// With isOneHeaderFooter, a type 2563 section outside the first part is
					// dropped unless it repeats, and a type 2564 section outside the last part is
					// dropped. A dropped section leaves grid null but still passes through the
					// state handling below.
					if ( objType == 2563 )
					{
						if ( !repeat && !firstPart )
						{
							outFlag = false;
						}
					}
					else if ( objType == 2564 && !lastPart )
					{
						outFlag = false;
					}

					Object[][] grid = null;
					if ( outFlag )
					{
						grid = buildGrid( (DSSection) tmp, FLAG_ZERO );
					}
					saveState( subReport );

					// A type 518 section closes a pending level opened by a flag 1 group.
					if ( objType == 518 && pendingShape )
					{
						popState( );
						pendingShape = false;
					}

					if ( grid != null )
					{
						Propertiable mergePro = tmp
								.getPropertyByName( "MergeToNextPanel" );
						boolean mergeToNext;
						if ( mergePro != null )
							mergeToNext = ( (Boolean) mergePro.getObject( ) )
									.booleanValue( );
						else
							mergeToNext = false;
						boolean removeBlankRow = false;
						Propertiable removePro = tmp
								.getPropertyByName( "RemoveBlankRow" );
						if ( removePro != null )
							removeBlankRow = ( (Boolean) removePro.getObject( ) )
									.booleanValue( );

						// Add the collected footers to the page footer
						if ( tmp.getObjectType( ) == 519 )
						{
							grid = mergeGrids( grid, footers, true );
							Vector vtemp;
							if ( groupFooters.containsKey( "" + i ) )
								vtemp = (Vector) groupFooters.get( "" + i );
							else
								vtemp = new Vector( repeatShapes.size( ) );
							Vector temp2 = appendAll( vtemp, repeatShapes );
							groupFooters.put( "" + i, temp2 );
						}

						// A repeated type 2563 section is sent to the footers instead of the
						// repeated cells of the current level.
						if ( repeat && tmp.getObjectType( ) == 2563 )
						{
							mergeToFooters = true;
							repeat = false;
						}
						if ( mergeToFooters )
						{
							footers = mergeGrids( footers, grid, false );
							if ( shapesTable.containsKey( "" + i ) )
								repeatShapes = appendAll( repeatShapes,
										(Vector) shapesTable.get( "" + i ) );
						}

						// Other repeated sections are merged into the top repeated grid, and their
						// single-section shapes into the top shape list, so later sections of this
						// level receive them.
						if ( repeat )
						{
							Object[][] merged = mergeGrids(
									(Object[][]) savedCells.pop( ), grid, false );
							savedCells.push( merged );
							Vector vtemp = (Vector) savedObjects.pop( );
							if ( shapesTable.containsKey( "" + i ) )
								vtemp = appendAll( vtemp,
										(Vector) shapesTable.get( "" + i ) );
							savedObjects.push( vtemp );
						}

						if ( simpleRowPending )
						{
							// While rows are pending, a type 518 section either keeps extending
							// them (MergeToNext) or is combined with them and laid out now, which
							// ends the pending state.
							if ( tmp.getObjectType( ) == 518 )
							{
								if ( mergeToNext )
								{
									simpleRows = mergeGrids( simpleRows, grid,
											false );
									simpleRowPending = true;
								}
								else
								{
									Object[][] objs = mergeGrids( simpleRows,
											grid, false );
									if ( removeBlankRow )
									{
										objs = compactCells( objs, horizontal );
									}
									accumulateSpan( oi, layoutGrid( objs,
											worksheet, rowSpaceTmp,
											colSpaceTmp, hasSub, true ),
											horizontal );
									simpleRows = null;
									simpleRowPending = false;
								}
								hasGroup = false;
							}
							else
							{
								// Any other section first lays out the pending rows as their own
								// block, compacting them when this section has RemoveBlankRow set.
								if ( removeBlankRow && simpleRows != null )
								{
									simpleRows = compactCells( simpleRows,
											horizontal );
								}

								if ( simpleRows != null )
								{
									accumulateSpan( oi, layoutGrid( simpleRows,
											worksheet, rowSpaceTmp,
											colSpaceTmp, hasSub, true ),
											horizontal );
								}

								simpleRows = null;
								simpleRowPending = false;

								// With MergeToNext, this section becomes the new pending block,
								// and hasGroup records whether it is a type 2561 section.
								if ( mergeToNext )
								{
									simpleRows = grid;
									if ( tmp.getObjectType( ) == 2561 )
									{
										hasGroup = true;
									}
									else
									{
										hasGroup = false;
									}
								}
								else
								{
									// Sections other than 2563 are combined with the repeated
									// cells of the current level, except types 2564 and 518. For
									// those, reTmp stays null and mergeGrids returns the grid
									// unchanged. The level's shapes are queued under this
									// section's index.
									if ( tmp.getObjectType( ) != 2563 )
									{
										if ( grid != null && grid.length != 0 )
										{
											Object[][] reTmp = null;
											int tp = tmp.getObjectType( );
											if ( tp != 2564 && tp != 2563
													&& tp != 518 )
											{
												reTmp = (Object[][]) savedCells
														.peek( );
												Vector vtemp2;
												if ( groupFooters
														.containsKey( "" + i ) )
												{
													vtemp2 = (Vector) groupFooters
															.get( "" + i );
												}
												else
													vtemp2 = new Vector( 3 );
												Vector temp2 = appendAll(
														vtemp2,
														(Vector) savedObjects
																.peek( ) );
												groupFooters.put( "" + i, temp2 );
											}
											grid = mergeGrids( grid, reTmp,
													false );
										}
										pendingMask = null;
									}

									if ( removeBlankRow )
									{
										grid = compactCells( grid, horizontal );
									}

									accumulateSpan( oi, layoutGrid( grid,
											worksheet, rowSpaceTmp,
											colSpaceTmp, hasSub, true ),
											horizontal );
									hasGroup = false;
								}
							}
						}
						else if ( mergeToNext )
						{
							// Without pending rows, a MergeToNext section is added to simpleRows,
							// and its type is remembered: 2561 sets hasGroup and 2563 sets
							// repeatPageHeader. A type 518 section also turns simpleRowPending on.
							// For a repeated 2563 going to the footers, the earlier rows are laid
							// over the new grid instead of under it.
							if ( tmp.getObjectType( ) == 518 )
							{
								simpleRowPending = true;
							}
							if ( simpleRows != null )
							{
								if ( mergeToFooters )
									grid = mergeGrids( grid, simpleRows, false );
								else
									grid = mergeGrids( simpleRows, grid, false );
							}

							simpleRows = grid;
							if ( tmp.getObjectType( ) == 2561 )
							{
								hasGroup = true;
								repeatPageHeader = false;
							}
							else if ( tmp.getObjectType( ) == 2563 )
							{
								hasGroup = false;
								repeatPageHeader = true;
							}
							else
							{
								hasGroup = false;
								repeatPageHeader = false;
							}
						}
						else
						{
							// A type 2563 section absorbs pending rows only when they came from a
							// 2561 or 2563 section; otherwise they stay pending. Type 2562 also
							// leaves them pending. Any other type absorbs them, with fields in
							// shared cells joined, and then takes the repeated cells of the
							// current level.
							if ( tmp.getObjectType( ) == 2563 )
							{
								if ( simpleRows != null
										&& ( repeatPageHeader || hasGroup ) )
								{
									if ( mergeToFooters )
										grid = mergeGrids( grid, simpleRows, true );
									else
										grid = mergeGrids( simpleRows, grid, true );
									simpleRows = null;
								}
							}
							else if ( tmp.getObjectType( ) != 2562 )
							{
								if ( simpleRows != null )
								{
									grid = mergeGrids( simpleRows, grid, true );
								}
								simpleRows = null;
								if ( grid != null && grid.length != 0 )
								{
									Object[][] reTmp = null;
									int tp = tmp.getObjectType( );
									if ( tp != 2564 && tp != 2563 && tp != 518 )
									{
										reTmp = (Object[][]) savedCells.peek( );
										Vector vtemp2;
										if ( groupFooters.containsKey( "" + i ) )
										{
											vtemp2 = (Vector) groupFooters
													.get( "" + i );
										}
										else
											vtemp2 = new Vector( 3 );
										Vector temp2 = appendAll( vtemp2,
												(Vector) savedObjects.peek( ) );
										groupFooters.put( "" + i, temp2 );
									}
									grid = mergeGrids( grid, reTmp, true );
								}
								pendingMask = null;
							}
							if ( removeBlankRow )
							{
								grid = compactCells( grid, horizontal );
							}

							accumulateSpan( oi, layoutGrid( grid, worksheet,
									rowSpaceTmp, colSpaceTmp, hasSub, true ),
									horizontal );
						}
					}
				}
				else
				{
					// A section that is not exported removes its single-section shapes from
					// vshapes, so they are not drawn at all.
					if ( shapesTable.containsKey( "" + i ) )
					{
						Vector vtemp = (Vector) shapesTable.get( "" + i );
						for ( int kk = 0; kk < vtemp.size( ); kk++ )
							vshapes.remove( vtemp.get( kk ) );
					}

					// A type 2563 section that is not exported but has a size and is not invisible
					// still feeds the footers when RepeatInDetailPanel is true.
					if ( objType == 2563 && visible( tmp ) )
					{
						Propertiable tmpPro = tmp
								.getPropertyByName( "RepeatInDetailPanel" );
						boolean repeat;
						if ( tmpPro != null )
							repeat = ( (Boolean) tmpPro.getObject( ) )
									.booleanValue( );
						else
							repeat = false;

						if ( repeat )
						{
							Object[][] grid = buildGrid( (DSSection) tmp,
									FLAG_ZERO );
							footers = mergeGrids( footers, grid, false );
							if ( shapesTable.containsKey( "" + i ) )
								repeatShapes = appendAll( repeatShapes,
										(Vector) shapesTable.get( "" + i ) );
						}
					}
				}
			}
		}
		// Shapes are placed at their own attach indexes first; each queued set is then re-anchored
		// at its section index.
		addShapes( vshapes, positions, -1 );

		Enumeration kk = groupFooters.keys( );
		while ( kk.hasMoreElements( ) )
		{
			Object o = kk.nextElement( );
			int gfIndex = Integer.parseInt( (String) o );
			addShapes( (Vector) groupFooters.get( o ), positions, gfIndex );
		}
		return oi;
	}

	private void popState( )
	{
		savedCells.pop( );
		savedObjects.pop( );
	}

	// lastKey is the cache key whose merge state is live in the fields below, and savedStates
	// holds the state of every other key seen.
	private Object		lastKey			= null;
	private Hashtable	savedStates		= null;

	// Cells of the repeated sections, one entry for each group level
	private Stack		savedCells;

	// Shapes of the repeated sections, one entry for each group level
	private Stack		savedObjects;

	// Shapes attached to the collected footers
	private Vector		repeatShapes	= new Vector( 2 );

	// When true, the next flag 1 group or type 518 section pops one level; resetState sets it back
	// to true.
	private boolean		pendingShape	= true;

	// Cells collected to be merged into the page footer
	private Object[][]	footers			= null;

	// Cells of sections waiting to be merged with the next one
	private Object[][]	simpleRows		= null;

	// True while simpleRows holds rows started by a type 518 section that are waiting for the
	// following section.
	private boolean		simpleRowPending	= false;

	private boolean[][]	pendingMask		= null;

	/**
	 * Saves the merge state of the previous subreport instance and restores
	 * or resets the state of this one.
	 */
	private void saveState( DSSubReport source )
	{
		// On a change of key, the live values are stored in this fixed order and read back by the
		// same indexes: footers, simpleRows, pendingMask, simpleRowPending, savedCells,
		// savedObjects, repeatShapes, pendingShape. A key seen for the first time gets new stacks
		// and pendingShape true from resetState, while the other fields keep their values. The
		// very first call always resets. The same key leaves everything untouched.
		Object key = excelCache.getKey( source, pageNum );
		if ( lastKey != null )
		{
			if ( !key.equals( lastKey ) )
			{
				if ( savedStates == null )
					savedStates = new Hashtable( 2 );
				ArrayList li = new ArrayList( 6 );
				li.add( footers );
				li.add( simpleRows );
				li.add( pendingMask );
				if ( simpleRowPending )
					li.add( Boolean.TRUE );
				else
					li.add( Boolean.FALSE );
				li.add( this.savedCells );
				li.add( this.savedObjects );
				li.add( repeatShapes );
				if ( pendingShape )
					li.add( Boolean.TRUE );
				else
					li.add( Boolean.FALSE );
				savedStates.put( lastKey, li );

				if ( savedStates.containsKey( key ) )
				{
					ArrayList li2 = (ArrayList) savedStates.get( key );
					footers = (Object[][]) li2.get( 0 );
					simpleRows = (Object[][]) li2.get( 1 );
					pendingMask = (boolean[][]) li2.get( 2 );
					simpleRowPending = ( (Boolean) li2.get( 3 ) ).booleanValue( );
					savedCells = (Stack) li2.get( 4 );
					savedObjects = (Stack) li2.get( 5 );
					repeatShapes = (Vector) li2.get( 6 );
					pendingShape = ( (Boolean) li2.get( 7 ) ).booleanValue( );
				}
				else
				{
					resetState( );
				}
			}
		}
		else
		{
			resetState( );
		}
		lastKey = key;
	}

	private void resetState( )
	{
		// Each stack starts with one base level, an empty grid and an empty shape list, so peek
		// works before any group level exists and mergeGrids treats the base grid as nothing to
		// add.
		this.savedCells = new Stack( );
		this.savedCells.push( new Object[0][] );
		this.savedObjects = new Stack( );
		this.savedObjects.push( new Vector( ) );
		pendingShape = true;
	}

	/**
	 * Compact cells. Removes the empty columns if hori is true, otherwise the
	 * empty rows.
	 */
	private Object[][] compactCells( Object[][] source, boolean hori )
	{
		Object[][] dest;
		if ( hori )
		{
			// Horizontally, a column is kept when any row has a non-null cell in it; rows shorter
			// than the column are passed over by the caught exception. For example, columns [a,
			// null, b] across all rows become [a, b].
			int maxIdth = -1;
			int size = source.length;
			for ( int k = 0; k < size; k++ )
			{
				if ( maxIdth < source[k].length )
					maxIdth = source[k].length;
			}
			boolean[] need = new boolean[maxIdth];
			int count = 0;
			for ( int m = 0; m < maxIdth; m++ )
			{
				for ( int n = 0; n < size; n++ )
				{
					try
					{
						if ( source[n][m] != null )
						{
							need[m] = true;
							count++ ;
							break;
						}
					}
					catch ( ArrayIndexOutOfBoundsException ex )
					{
					}
				}
			}
			if ( count != maxIdth )
			{
				dest = new Object[size][count];
				int idx = 0;
				for ( int m = 0; m < maxIdth; m++ )
				{
					if ( need[m] )
					{
						for ( int n = 0; n < size; n++ )
						{
							dest[n][idx] = source[n][m];
						}
						idx++ ;
					}
				}
			}
			else
			{
				dest = source;
			}
		}
		else
		{
			// Vertically, rows whose cells are all null are dropped and the others are copied in
			// order. The source array is returned unchanged when nothing is dropped.
			int size = source.length;
			boolean[] need = new boolean[size];
			int count = 0;

			for ( int k = 0; k < size; k++ )
			{
				for ( int m = 0; m < source[k].length; m++ )
				{
					if ( source[k][m] != null )
					{
						need[k] = true;
						count++ ;
						break;
					}
				}
			}
			if ( count != size )
			{
				dest = new Object[count][];

				int idx = 0;
				for ( int k = 0; k < size; k++ )
				{
					if ( need[k] )
					{
						int len = source[k].length;
						dest[idx] = new Object[len];
						System.arraycopy( source[k], 0, dest[idx], 0, len );
						idx++ ;
					}
				}
			}
			else
			{
				dest = source;
			}
		}
		return dest;
	}

	private void accumulateSpan( OutInfo oi, OutInfo oi2, boolean horizontal )
	{
		// Horizontal repeats place blocks side by side, so columns add up and rows take the larger
		// value; vertical repeats do the opposite. For example, a 2-row by 3-column total plus a 4
		// by 1 block gives 4 by 4 horizontally.
		if ( horizontal )
		{
			oi.setColSpace( oi.getColSpace( ) + oi2.getColSpace( ) );
			if ( oi.getRowSpace( ) < oi2.getRowSpace( ) )
				oi.setRowSpace( oi2.getRowSpace( ) );
		}
		else
		{
			oi.setRowSpace( oi.getRowSpace( ) + oi2.getRowSpace( ) );
			if ( oi.getColSpace( ) < oi2.getColSpace( ) )
				oi.setColSpace( oi2.getColSpace( ) );
		}
	}

	/**
	 * Merge two grids. The cells of grid2 are put over grid1; if horizontal is
	 * true, fields falling into the same cell are joined into one
	 * FieldContainer.
	 */
	private Object[][] mergeGrids( Object[][] grid1, Object[][] grid2,
			boolean horizontal )
	{
		// A null or empty grid returns the other argument itself, not a copy, so callers may end
		// up sharing one array.
		if ( grid1 == null || grid1.length == 0 )
			return grid2;
		if ( grid2 == null || grid2.length == 0 )
			return grid1;

		// The result is as tall as the taller grid and as wide as the wider first row. Rows of
		// grid1 are copied and then overlaid by grid2; rows beyond grid1 come from grid2 alone.
		int row1Count = grid1.length;
		int realRow1Count = row1Count;
		int row2Count = grid2.length;
		int col1Count = grid1[0].length;
		int realCol1Count = col1Count;
		int col2Count = grid2[0].length;

		if ( row1Count < row2Count )
			row1Count = row2Count;

		if ( col1Count < col2Count )
			col1Count = col2Count;

		Object[][] grid = new Object[row1Count][col1Count];
		for ( int i = 0; i < row1Count; i++ )
		{
			if ( i < realRow1Count )
			{
				System.arraycopy( grid1[i], 0, grid[i], 0, realCol1Count );
				if ( i < row2Count )
				{
					for ( int j = 0; j < col2Count; j++ )
					{
						Object cell = grid2[i][j];
						if ( cell != null )
						{
							if ( horizontal )
							{
								// Joining on an occupied cell works as follows. Two fields with
								// different text (ignoring case) become a FieldContainer reading
								// "first second" with their Width values summed, and equal text
								// keeps the existing field. An existing FieldContainer absorbs the
								// new value. Any other occupant is replaced by a field or
								// container, while a non-field cell from grid2 leaves the occupant
								// in place.
								Object field1 = grid[i][j];
								if ( field1 != null )
								{
									if ( cell instanceof DSField )
									{
										DSField field = (DSField) cell;
										if ( field1 instanceof DSField )
										{
											if ( !field.toString( )
													.equalsIgnoreCase(
															field1.toString( ) ) )
											{
												FieldContainer ifc = new FieldContainer(
														(DSField) field1,
														field.toString( ),
														getIntPropertyByName(
																field, "Width" ) );
												grid[i][j] = ifc;
												if ( JRLog.isAd( ) )
													JRLog.print( "The object("
															+ field.toString( )
															+ ") has been merged to the object("
															+ field1.toString( )
															+ ")" );
											}
										}
										else if ( field1 instanceof FieldContainer )
										{
											FieldContainer ifc = (FieldContainer) field1;
											if ( JRLog.isAd( ) )
												JRLog.print( "The object("
														+ field.toString( )
														+ ") has been merged to the object("
														+ ifc.getString( )
														+ ")" );
											ifc.addValue( field.toString( ),
													getIntPropertyByName(
															field, "Width" ) );
											grid[i][j] = ifc;
										}
										else
										{
											grid[i][j] = field;
										}
									}
									else if ( cell instanceof FieldContainer )
									{
										FieldContainer ifc = (FieldContainer) cell;
										if ( field1 instanceof DSField )
										{
											FieldContainer ifc2 = new FieldContainer(
													(DSField) field1,
													ifc.getString( ),
													ifc.getWidth( ) );
											grid[i][j] = ifc2;
											if ( JRLog.isAd( ) )
												JRLog.print( "The object("
														+ ifc.getString( )
														+ ") has been merged to the object("
														+ field1.toString( )
														+ ")" );
										}
										else if ( field1 instanceof FieldContainer )
										{
											FieldContainer ifc2 = (FieldContainer) field1;
											ifc2.addValue( ifc.getString( ),
													ifc.getWidth( ) );
											grid[i][j] = ifc2;
										}
										else
										{
											grid[i][j] = cell;
										}
									}
								}
								else
									grid[i][j] = cell;
							}
							else
								// for vertical
								grid[i][j] = cell;
						}
					}
				}
			}
			else
				System.arraycopy( grid2[i], 0, grid[i], 0, col2Count );
		}
		return grid;
	}

	private Vector appendAll( Vector v, Vector s )
	{
		for ( int i = 0; i < s.size( ); i++ )
		{
			v.add( s.get( i ) );
		}
		return v;
	}

	/**
	 * Layout the crosstab object
	 */
	private OutInfo layoutCrossTab( DSCrossTab dsc, ExcelWorkSheet ws,
			int rowSpace, int colSpace ) throws JRStopEngineException,
			DocumentException, IOException
	{
		OutInfo oi = new OutInfo( );
		// With isOneHeaderFooter, only the first part writes anything. Every part is registered
		// into one MergedCrossTab first, so the row and column layout covers the whole crosstab.
		// The parts are then written through a second DrawingCrosstab with its own offset. Later
		// parts return an OutInfo with no span set.
		if ( isOneHeaderFooter )
		{
			if ( dsc.isFirstPart( ) )
			{
				Offset offSet = new Offset( 0, 0 );
				MergedCrossTab normal = new MergedCrossTab( );
				PageRowColInfo colWidths = new PageRowColInfo( 1152, false );
				PageRowColInfo rowHeights = new PageRowColInfo( 3800, false );
				normal.setRowLayout( colWidths, (byte) -1 );
				normal.setColLayout( rowHeights );

				// Register all parts of the crosstab first
				DrawingCrosstab dc = DrawingCrosstab.getInstance( dsc,
						excelCache, (byte) 0, offSet );
				while ( dc.hasMorePart( ) )
				{
					registerPartCrosstab( dc.nextPart( ), offSet, normal );
				}
				normal.addFinished( );

				Offset offSet2 = new Offset( 0, 0 );
				DrawingCrosstab dc2 = DrawingCrosstab.getInstance( dsc,
						excelCache, (byte) 0, offSet2 );
				if ( crossTabNum == 1 )
				{
					DSCTField fld = dc2.getFirstBodyField( );
					if ( fld != null )
					{
						normal.setCurOffset( new Offset( offSet2, dsc.getX( ),
								dsc.getY( ) ) );
						SizeInfo sl = normal.getDimension( fld );
						int colIndex = sl.getColIndex( );
						int sy = sl.getRowIndx( ) + rowSpace;
						int sx = colIndex + colSpace;
					}
				}
				while ( dc2.hasMorePart( ) )
				{
					writePartCrosstab( ws, dc2.nextPart( ), offSet2, normal,
							rowSpace, colSpace );
				}

				oi.setColSpace( normal.getColNumber( ) );
				oi.setRowSpace( normal.getRowNumber( ) );

				normal.clear( );
			}
		}
		else
		{
			// Without isOneHeaderFooter, each crosstab result is registered and written on its own
			// through a NormalCrossTab.
			Offset offSet = new Offset( 0, 0 );
			PageRowColInfo colWidths = new PageRowColInfo( 1152, false );
			PageRowColInfo rowHeights = new PageRowColInfo( 3800, false );

			NormalCrossTab normal = new NormalCrossTab( );
			normal.setRowLayout( colWidths, (byte) -1 );
			normal.setColLayout( rowHeights );
			registerPartCrosstab( dsc, offSet, normal );
			normal.addFinished( );
			writePartCrosstab( ws, dsc, new Offset( 0, 0 ), normal,
					rowSpace, colSpace );
			oi.setColSpace( normal.getColNumber( ) );
			oi.setRowSpace( normal.getRowNumber( ) );
			normal.clear( );
		}
		return oi;
	}

	/**
	 * Layout the geomap object to an excel file
	 */
	private OutInfo layoutGeoMap( DSGeoMap map, ExcelWorkSheet ws,
			int rowSpace, int colSpace ) throws JRStopEngineException,
			DocumentException
	{
		OutInfo oi = new OutInfo( );
		// The map is rendered to one image whose covered area comes from imageSpan; that area is
		// also returned as the span. A null image places nothing.
		Image image = new JReportGoMap( ).getMapImage( map );
		if ( image != null )
		{
			int size[] = imageSpan( image, rowSpace, colSpace );
			int eR = rowSpace + size[0];
			int eC = colSpace + size[1];
			addImageToSheet( ws, image, factory.createLocInfo( colSpace,
					rowSpace, eC, eR ), getLinkInfo( map ) );
			oi.setRowSpace( size[0] );
			oi.setColSpace( size[1] );
		}
		return oi;
	}

	/**
	 * Layout the navigation control to an excel
	 */
	private OutInfo layoutNavigateControl( DSNavigateControl nc,
			ExcelWorkSheet ws, int rowSpace, int colSpace )
			throws JRStopEngineException, DocumentException, IOException
	{
		List children = nc.getChildren( );
		OutInfo oi = new OutInfo( );
		if ( children.size( ) == 0 )
			return oi;

		// Every child is registered in the row and column layouts before the grid is sized. Each
		// child then goes to the row and column matching its own y and height, x and width, and
		// the grid is laid out with sub-summaries off.
		RowLayout rows = new PageRowColInfo( 1152, false );
		ColLayout cols = new PageRowColInfo( 3800, false );

		for ( int j = 0; j < children.size( ); j++ )
		{
			JRVisiableResult vrs = (JRVisiableResult) children.get( j );
			rows.addSimpleObj( vrs.getY( ), vrs.getHeight( ) );
			cols.addSimpleObj( vrs.getX( ), vrs.getWidth( ) );
		}

		Object[][] grid = new Object[rows.getRowNum( )][cols.getColNum( )];
		for ( int j = 0; j < children.size( ); j++ )
		{
			JRVisiableResult vrs = (JRVisiableResult) children.get( j );
			grid[rows.getSimpleObjRowIndx( vrs.getY( ), vrs.getHeight( ) )][cols
					.getSimpleObjColIndx( vrs.getX( ), vrs.getWidth( ) )] = vrs;
		}

		return layoutGrid( grid, ws, rowSpace, colSpace, false, true );
	}

	/**
	 * Layout the google map object to an excel file
	 */
	private OutInfo layoutGoogleMap( DSGMap map, ExcelWorkSheet ws,
			int rowSpace, int colSpace ) throws JRStopEngineException,
			DocumentException
	{
		OutInfo oi = new OutInfo( );
		Image image = new JReportGoogleMap( ).getMapImage( map );
		if ( image != null )
		{
			int size[] = imageSpan( image, rowSpace, colSpace );
			int eR = rowSpace + size[0];
			int eC = colSpace + size[1];
			addImageToSheet( ws, image, factory.createLocInfo( colSpace,
					rowSpace, eC, eR ), getLinkInfo( map ) );
			oi.setRowSpace( size[0] );
			oi.setColSpace( size[1] );
		}
		return oi;
	}

	/**
	 * Layout the map object to an excel file
	 */
	private OutInfo layoutMap( DSMap dm, ExcelWorkSheet ws, int rowSpace,
			int colSpace ) throws JRStopEngineException, DocumentException
	{
		OutInfo oi = new OutInfo( );
		Image image = new JReportMap( ).getMapImage( dm );
		if ( image != null )
		{
			int size[] = imageSpan( image, rowSpace, colSpace );
			int eR = rowSpace + size[0];
			int eC = colSpace + size[1];
			addImageToSheet( ws, image, factory.createLocInfo( colSpace,
					rowSpace, eC, eR ), getLinkInfo( dm ) );
			oi.setRowSpace( size[0] );
			oi.setColSpace( size[1] );
		}
		return oi;
	}

	/**
	 * Returns the number of rows and columns the image covers.
	 */
	private int[] imageSpan( Image im, int row, int col )
	{
		// The image pixel width is reduced by each configured column width, after
		// columnWidthInChars, from col onward until it is used up, and k counts those columns. The
		// rest of the width and the height are converted to units and divided by 5060 and 1350,
		// with at least one of each. With colWidths null, an image of 10120 by 2700 units covers 2
		// columns and 2 rows. Returns {rows, cols}.
		int width = im.getWidth( null );
		int k = 0;
		if ( colWidths != null )
		{
			while ( col < colWidths.length )
			{
				width = (int) ( width - columnWidthInChars( colWidths[col] ) );
				col++ ;
				k++ ;
				if ( width <= 0 )
					break;
			}
		}
		width = pixelToUnit( width );
		int height = pixelToUnit( im.getHeight( null ) );
		int w = width / 5060 + k;
		int h = height / 1350;
		if ( w == 0 )
			w = 1;
		if ( h == 0 )
			h = 1;
		return new int[] {
				h, w
		};
	}

	private int pixelToUnit( int pix )
	{
		// The conversion is made at a resolution of 72.
		return Unit.convertPixelToUnit( pix, 72 );
	}

	// Keeps, for each row key, the largest value passed to updateColumnWidth.
	private Hashtable columnMaxWidths = new Hashtable( );

	private void updateColumnWidth( int rowspan, short width )
	{
		Integer key = new Integer( rowspan );
		if ( columnMaxWidths.containsKey( key ) )
		{
			if ( ( (Integer) columnMaxWidths.get( key ) ).shortValue( ) < width )
			{
				columnMaxWidths.put( key, new Integer( width ) );
			}
		}
		else
		{
			columnMaxWidths.put( key, new Integer( width ) );
		}
	}

	/**
	 * Layout the common text
	 */
	private void layoutText( DSParagraphText text, ExcelWorkSheet worksheet,
			int rowNum, int colNum ) throws JRStopEngineException,
			DocumentException
	{
		// The text's foreground and background become the cell colors, and the third slot stays
		// null; the Column gets no image engine and is expected to yield an ExcelCell.
		Color[] colors = textColors( text );
		Column col = new Column( colNum, text.getText( ), colors, text,
				locale, null, true, excelCache );
		addCellToSheet( worksheet, (ExcelCell) col.getField( rowNum, factory ) );
	}

	// A run of paragraph pieces laid out into one cell. A text run collects several texts and text
	// fields whose values become one rich text cell, while an image run holds a single object
	// passed to layoutObject. x sorts the runs from left to right, and addObject widens w by each
	// added object.
	class PargarphValue
	{
		int x;
		int y;
		int w;
		int h;
		private boolean image;
		private List fields = new ArrayList( );

		PargarphValue( int x, int y, int w, int h, JRVisiableResult object,
				boolean image )
		{
			this.fields.add( object );
			set( x, y, w, h );
			this.image = image;
		}

		private void set( int x, int y, int w, int h )
		{
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		public boolean isImage( )
		{
			return image;
		}

		public List getFields( )
		{
			return fields;
		}

		public void addObject( JRVisiableResult object )
		{
			this.fields.add( object );
			w += object.getWidth( );
		}
	}

	// A paragraph child with position property 2, placed in the paragraph grid at its own row and
	// column index. rowSpan and colSpan are -1 for fields, and the image argument is not stored.
	class PargarphValuePositionOb
	{
		int row;
		int col;
		int rowSpan;
		int colSpan;
		JRVisiableResult object;

		PargarphValuePositionOb( int row, int col, int rowSpan, int colSpan,
				JRVisiableResult object, boolean image )
		{
			this.row = row;
			this.col = col;
			this.rowSpan = rowSpan;
			this.colSpan = colSpan;
			this.object = object;
		}
	}

	/**
	 * Layout the paragraph object
	 */
	private OutInfo layoutParagraph( DSParagraph paragraph,
			ExcelWorkSheet worksheet, int rowNum, int colpos )
			throws JRStopEngineException, DocumentException, IOException
	{
		List objs = paragraph.getChildren( );
		OutInfo oi = new OutInfo( );
		int listSize = objs.size( );
		if ( objs.size( ) == 0 )
			return oi;
		// A single child is laid out directly unless it is a text that is null, empty or one blank
		// character. A picture that reports 1 by 1 takes its span from ColumnNumber and RowNumber,
		// each at least 1.
		if ( listSize == 1 )
		{
			JRVisiableResult tmp = (JRVisiableResult) objs.get( 0 );
			boolean will = true;
			if ( tmp instanceof DSParagraphText )
			{
				String line = ( (DSParagraphText) tmp ).getText( );
				if ( line == null
						|| ( line.length( ) < 2 && line.trim( ).length( ) == 0 ) )
					will = false;
			}
			if ( will )
			{
				oi = layoutObject( tmp, worksheet, rowNum, colpos, false, true );
				if ( oi.getColSpace( ) == 1 && oi.getRowSpace( ) == 1
						&& tmp instanceof DSPicture )
				{
					DSPicture obj = (DSPicture) tmp;
					int colNum = getColumnNumber( obj );
					if ( colNum <= 0 )
					{
						colNum = 1;
					}
					oi.setColSpace( colNum );

					int rowNum2 = getRowNumber( obj );
					if ( rowNum2 <= 0 )
					{
						rowNum2 = 1;
					}
					oi.setRowSpace( rowNum2 );
				}
			}
			return oi;
		}
		// When the paragraph splits into several cells, consecutive non-empty texts and text
		// fields join the current run. Image fields, pictures, positioned objects and any other
		// object end the run. Children with position property 2 go to tmpos instead of a run.
		if ( asNotOneObject( paragraph ) )
		{
			PargarphValue tmpV = null;
			List tmpos = new ArrayList( );
			List fresult = new ArrayList( );
			for ( int j = 0; j < listSize; j++ )
			{
				JRObjectResult res = (JRObjectResult) objs.get( j );
				if ( isExport( res ) )
				{
					if ( res instanceof DSParagraphText )
					{
						DSParagraphText text = (DSParagraphText) res;
						String v = text.getText( );
						if ( v != null && v.length( ) != 0 )
						{
							if ( tmpV == null )
							{
								tmpV = new PargarphValue( text.getX( ),
										text.getY( ), text.getWidth( ),
										text.getHeight( ), text, false );
								fresult.add( tmpV );
							}
							else
							{
								tmpV.addObject( text );
							}
						}
					}
					else if ( res instanceof DSField )
					{
						DSField field = (DSField) res;
						if ( CCUtil.getIntPropertyByName( field, "position" ) == 2 )
						{
							int row = getRowIndex( field );
							int col = getColumnIndex( field );
							tmpos.add( new PargarphValuePositionOb( row, col, -1,
									-1, field, false ) );
							tmpV = null;
						}
						else if ( isTextField( field ) )
						{
							String v = field.toString( );
							if ( v != null && v.length( ) != 0 )
							{
								if ( tmpV == null )
								{
									tmpV = new PargarphValue( field.getX( ),
											field.getY( ), field.getWidth( ),
											field.getHeight( ), field, false );
									fresult.add( tmpV );
								}
								else
								{
									tmpV.addObject( field );
								}
							}
						}
						else
						{
							fresult.add( new PargarphValue( field.getX( ),
									field.getY( ), field.getWidth( ),
									field.getHeight( ), field, true ) );
							tmpV = null;
						}
					}
					else
					{
						tmpV = null;
						int objType = res.getObjectType( );

						if ( CCUtil.getIntPropertyByName( res, "position" ) == 2 )
						{
							// For the fixed picture
							if ( objType == 128 )
							{
								DSPicture pic = (DSPicture) res;
								int row = getRowIndex( pic );
								int col = getColumnIndex( pic );
								int rowSpan = getRowNumber( pic );
								int colSpan = getColumnNumber( pic );
								tmpos.add( new PargarphValuePositionOb( row, col,
										rowSpan, colSpan, (JRVisiableResult) res,
										true ) );
							}
						}
						else if ( objType == 128 )
						{
							DSPicture pic = (DSPicture) res;
							fresult.add( new PargarphValue( pic.getX( ),
									pic.getY( ), pic.getWidth( ),
									pic.getHeight( ), pic, true ) );
							tmpV = null;
						}
					}
				}
			}

			Object grid[][] = null;

			int fs = fresult.size( );
			if ( fs != 0 )
			{
				// Runs are insertion-sorted by x into a single grid row; equal x keeps the earlier
				// run first.
				grid = new Object[1][fs];
				// Sort the values from left to right
				List trueSort = new ArrayList( );
				for ( int j = 0; j < fs; j++ )
				{
					PargarphValue v1 = (PargarphValue) fresult.get( j );
					int idx;
					for ( idx = 0; idx < trueSort.size( ); idx++ )
					{
						PargarphValue v2 = (PargarphValue) trueSort.get( idx );
						if ( v1.x < v2.x )
							break;
					}
					trueSort.add( idx, v1 );
				}

				for ( int j = 0; j < fs; j++ )
					grid[0][j] = trueSort.get( j );
			}

			int posLen = tmpos.size( );
			if ( posLen != 0 )
			{
				// xx becomes the row count, the largest of 1, row + 1, and row + rowSpan over the
				// positioned objects; yy becomes the column count, covering the runs and every column.
				int xx = 1;
				int yy = grid != null ? grid[0].length : 1;
				for ( int j = 0; j < posLen; j++ )
				{
					PargarphValuePositionOb psi = (PargarphValuePositionOb) tmpos
							.get( j );
					if ( psi.row > -1 )
					{
						if ( psi.rowSpan > 0 )
						{
							if ( psi.row + psi.rowSpan > xx )
								xx = psi.row + psi.rowSpan;
						}
						else if ( psi.row + 1 > xx )
							xx = psi.row + 1;
						if ( psi.col >= yy )
							yy = psi.col + 1;
					}
				}

				// The runs stay in row 0 and each positioned object is written at its own row and
				// column, so it may replace a run or an earlier positioned object. Objects with a
				// negative row or column are left out.
				if ( grid != null )
				{
					Object xgrid[][] = new Object[xx][yy];
					System.arraycopy( grid[0], 0, xgrid[0], 0, grid[0].length );

					for ( int j = 0; j < posLen; j++ )
					{
						PargarphValuePositionOb psi = (PargarphValuePositionOb) tmpos
								.get( j );
						if ( psi.row > -1 && psi.col > -1 )
							xgrid[psi.row][psi.col] = psi;
					}
					grid = xgrid;
				}
				else
				{
					grid = new Object[xx][yy];
					for ( int j = 0; j < posLen; j++ )
					{
						PargarphValuePositionOb psi = (PargarphValuePositionOb) tmpos
								.get( j );
						if ( psi.row > -1 && psi.col > -1 )
							grid[psi.row][psi.col] = psi;
					}
				}
			}

			if ( grid != null )
			{
				oi = layoutGrid( grid, worksheet, rowNum, colpos, false, true );
			}
		}
		else
		{
			// Otherwise every exported child, of any kind, joins one text run written as a single
			// rich text cell, and the span is 1 by 1.
			oi.setColSpace( 1 );
			oi.setRowSpace( 1 );
			PargarphValue tmpV = null;
			for ( int j = 0; j < listSize; j++ )
			{
				JRObjectResult res = (JRObjectResult) objs.get( j );
				if ( isExport( res ) )
				{
					if ( tmpV == null )
					{
						tmpV = new PargarphValue( 0, 0, 0, 0,
								(JRVisiableResult) res, false );
					}
					else
					{
						tmpV.addObject( (JRVisiableResult) res );
					}
				}
			}
			if ( tmpV != null )
				layoutTextRun( tmpV, worksheet, rowNum, colpos );
		}
		return oi;
	}

	private OutInfo layoutMultiValueContainer( DSMultiValueContainer container,
			ExcelWorkSheet worksheet, int rowNum, int colNum )
			throws JRStopEngineException, DocumentException
	{
		OutInfo oi = new OutInfo( );
		oi.setColSpace( 1 );
		oi.setRowSpace( 1 );

		// The render's value becomes one cell with black text over the container's Background
		// color, and a RenderList render is flagged to Column through its boolean argument. A null
		// value writes nothing but still reports 1 by 1.
		Render render = container.getRender( );
		Color[] colors = new Color[3];
		String text = getRenderValue( render, null );
		if ( text != null )
		{
			Color tmpColor = getColorPropertyByName( container, "Background" );
			colors[0] = Color.black;
			colors[1] = tmpColor;
			Column col;
			if ( render instanceof RenderList )
			{
				col = new Column( colNum, text, colors, container,
						this.commu, this.curCom, true, imageEngine, true,
						excelCache );
			}
			else
			{
				col = new Column( colNum, text, colors, container,
						this.commu, this.curCom, false, imageEngine, true,
						excelCache );
			}
			Object cell = col.getField( rowNum, factory );
			if ( cell instanceof ExcelCell )
			{
				this.addCellToSheet( worksheet, (ExcelCell) cell );
			}
			else if ( JRLog.isAd( ) )
			{
				JRLog.print( "Produce the multivalue container value error" );
			}
		}
		return oi;
	}

	private OutInfo layoutTable( DSTableObject table,
			ExcelWorkSheet worksheet, int rowNum, int colNum )
			throws JRStopEngineException, DocumentException, IOException
	{
		ExcelInfo ti = new ExcelInfo( );

		// The table layout gets the cell where the table starts and the current sheet. Its grid is
		// laid out with needCrossTab false, so multi-line field values inside the table are
		// written whole by addFieldValue.
		ti.setOjectRowIndex( rowNum );
		ti.setObjectColIndex( colNum );
		ti.setCurrentRow( 0 );
		ti.setCurSheet( getCurrentSheetNum( ), worksheet.getSheetName( ) );

		if ( tableLayout == null )
			tableLayout = ExportLayoutFactory.getInstance( excelFormular,
					excelParameter.isExportShape( ), excelCache );
		tableLayout.register( table );
		return layoutGrid( tableLayout.getTableObject( table, ti ), worksheet,
				rowNum, colNum, false, false );
	}

	/**
	 * Handle the objects which share one cell, arranged into rows by their
	 * y position and sorted from left to right
	 */
	private OutInfo layoutRowGroups( Vector group, ExcelWorkSheet worksheet,
			int rowNum, int colNum, boolean subSummary )
			throws JRStopEngineException, DocumentException, IOException
	{
		// Objects sharing one cell are split into lines by pixel y. An object joins the line keyed
		// by its own y, or failing that a line whose key lies within 2 pixels. Within a line it is
		// inserted before the first object at the same or greater x. The lines are then ordered by
		// key to form the rows of a new grid. For example, objects at y 10, 11 and 30 give two
		// rows.
		Hashtable theGroup = new Hashtable( group.size( ) );
		// tolerance in pixels for objects to be in the same row
		int temp = 2;
		for ( int i = 0; i < group.size( ); i++ )
		{
			JRObjectResult obj = (JRObjectResult) group.get( i );
			int[] xy = getPosition( obj );
			int x = Unit.convertUnitToPixel( xy[0] );
			int y = Unit.convertUnitToPixel( xy[1] );
			String key = String.valueOf( y );
			if ( theGroup.containsKey( key ) )
			{
				Vector tmp = (Vector) theGroup.get( key );
				// Sort the object from left to right
				boolean will = true;
				for ( int j = 0; j < tmp.size( ); j++ )
				{
					if ( x <= Unit.convertUnitToPixel( getPosition(
							(JRObjectResult) tmp.get( j ) )[0] ) )
					{
						tmp.insertElementAt( obj, j );
						will = false;
						break;
					}
				}
				if ( will )
					tmp.add( obj );
			}
			else
			{
				Enumeration e = theGroup.keys( );
				boolean notExist = true;
				while ( e.hasMoreElements( ) )
				{
					String tp = (String) e.nextElement( );
					int yy = Integer.parseInt( tp );
					if ( yy >= y - temp && yy <= y + temp )
					{
						Vector tmp = (Vector) theGroup.get( tp );
						boolean will = true;
						for ( int j = 0; j < tmp.size( ); j++ )
						{
							if ( x <= Unit.convertUnitToPixel( getPosition(
									(JRObjectResult) tmp.get( j ) )[0] ) )
							{
								tmp.insertElementAt( obj, j );
								will = false;
								break;
							}
						}
						if ( will )
							tmp.add( obj );
						notExist = false;
						break;
					}
				}
				if ( notExist )
				{
					Vector tmp = new Vector( );
					tmp.add( obj );
					theGroup.put( key, tmp );
				}
			}
		}

		int len = theGroup.size( );
		Enumeration em = theGroup.keys( );
		Vector tmp = new Vector( len );
		Vector theY = new Vector( len );
		int maxLen = 0;
		while ( em.hasMoreElements( ) )
		{
			String key = (String) em.nextElement( );
			int yy = Integer.parseInt( key );

			boolean will = true;
			Vector v = (Vector) theGroup.get( key );
			if ( maxLen < v.size( ) )
				maxLen = v.size( );
			for ( int i = 0; i < tmp.size( ); i++ )
			{
				if ( yy < Integer.parseInt( (String) theY.get( i ) ) )
				{
					theY.insertElementAt( key, i );
					tmp.insertElementAt( v, i );
					will = false;
					break;
				}
			}
			if ( will )
			{
				theY.add( key );
				tmp.add( v );
			}
		}

		theGroup.clear( );
		theGroup = null;
		theY.clear( );
		theY = null;

		Object grid[][] = new Object[len][maxLen];
		for ( int i = 0; i < len; i++ )
		{
			Vector v = (Vector) tmp.get( i );
			for ( int j = 0; j < v.size( ); j++ )
			{
				grid[i][j] = v.get( j );
			}
		}
		return layoutGrid( grid, worksheet, rowNum, colNum, subSummary, false );
	}

	/**
	 * Layout the positioned object
	 */
	private OutInfo layoutPositionedObject( PargarphValuePositionOb ppv,
			ExcelWorkSheet worksheet, int rowNum, int colNum )
			throws JRStopEngineException, DocumentException, IOException
	{
		// Positioned paragraph objects are laid out like any other object at the cell given to
		// them.
		return layoutObject( ppv.object, worksheet, rowNum, colNum, false, true );
	}

	private OutInfo layoutTextRun( PargarphValue ppv, ExcelWorkSheet worksheet,
			int rowNum, int colNum ) throws JRStopEngineException,
			DocumentException, IOException
	{
		OutInfo oi = new OutInfo( );
		List fields = ppv.getFields( );
		// An image run lays out only its first object; a text run writes one rich text cell in
		// which each piece keeps its own font.
		if ( ppv.isImage( ) )
		{
			oi = layoutObject( (JRVisiableResult) fields.get( 0 ), worksheet,
					rowNum, colNum, false, true );
		}
		else
		{
			oi.setColSpace( 1 );
			oi.setRowSpace( 1 );
			RichTextLabelCell rtlc = factory.createRichLabelCell( rowNum, colNum );
			for ( int i = 0; i < fields.size( ); i++ )
			{
				JRVisiableResult jvr = (JRVisiableResult) fields.get( i );
				if ( jvr instanceof DSParagraphText )
				{
					DSParagraphText dspt = (DSParagraphText) jvr;
					ExcelFont font = excelCache.getExcelFont( dspt );
					rtlc.addValue( dspt.getText( ), font );
				}
				else
				{
					DSField f = (DSField) jvr;
					ExcelFont font = excelCache.getExcelFont( f );
					rtlc.addValue( f.toString( ), font );
				}
			}
			addCellToSheet( worksheet, rtlc );
		}
		return oi;
	}

	private OutInfo layoutFieldContainer( FieldContainer ifc,
			ExcelWorkSheet worksheet, int rowNum, int colNum )
			throws JRStopEngineException, DocumentException
	{
		// Colors and formatting come from the first field after sorting, together with the joined
		// text and the summed Width; the result is always one cell.
		MergeFieldInfor f = ifc.getMergeInfor( );
		Color[] colors = excelCache.getFieldColor( f.getField( ) );
		Column col = new Column( colNum, ifc.getString( ), colors, f,
				this.commu, this.curCom, imageEngine, true, excelCache );
		this.addCellToSheet( worksheet, (ExcelCell) col.getField( rowNum,
				factory ) );
		OutInfo oi = new OutInfo( );
		oi.setColSpace( 1 );
		oi.setRowSpace( 1 );
		return oi;
	}

	/**
	 * Creates a new worksheet with the column widths if there is none.
	 */
	private void ensureWorksheet( ) throws DocumentException
	{
		if ( worksheet == null )
		{
			initialNewSheet( );
			// The return value of setColumnWidths also decides crossTabDone for the new sheet.
			crossTabDone = setColumnWidths( worksheet, colWidths );
		}
	}

	private void writePageFooters( ) throws JRStopEngineException,
			DocumentException, IOException
	{
		// Deferred footers are laid out one below another at the current sheet row, moving
		// currentSheetRow past each one; the list is then emptied so each footer is written once.
		for ( int i = 0; i < pageFooter.size( ); i++ )
		{
			OutInfo oi = layoutContainer( (DSSection) pageFooter.get( i ),
					worksheet, currentSheetRow, 0, false );
			currentSheetRow += oi.getRowSpace( );
		}
		pageFooter.clear( );
	}

	/**
	 * Transforms the children of the container to a grid by their row and
	 * column index properties.
	 */
	private Object[][] buildGrid( DSContainer source, byte rst )
	{
		Object[][] grid = null;
		List children = source.getChildren( );
		if ( children.size( ) > 0 )
		{
			// rowNumber and columnNumber track the largest row and column of the marked children
			// and size the grid. A grid is returned only when at least one child was marked.
			int rowNumber = -1;
			int columnNumber = -1;
			int rowIdx = -1;
			int colIdx = -1;
			Vector vector = new Vector( 5 );
			Hashtable rstProperty = new Hashtable( 5 );
			Vector marked = new Vector( );
			for ( int i = 0; i < children.size( ); i++ )
			{
				JRObjectResult child = getRealObject( (JRObjectResult) children
						.get( i ) );
				int objType = child.getObjectType( );
				boolean mark = true;

				if ( isExport( child ) )
				{
					// Breaking out of located keeps the indexes computed so far and goes on to the
					// marking step.
					located:
					{
						if ( child instanceof DSContainer )
						{
							if ( child instanceof DSSection )
							{
								// Sections with a negative index are logged and skipped, and
								// sections without children are skipped.
								rowIdx = getRowIndex( child );
								colIdx = getColumnIndex( child );
								if ( rowIdx < 0 || colIdx < 0 )
								{
									if ( JRLog.isError( 2 ) )
									{
										JRLog.error( 2, 2402309, "" + objType );
										JRLog.error( 2, 2402310, ( rowIdx + 1 )
												+ " * " + ( colIdx + 1 ) );
									}
									continue;
								}
								if ( ( (DSSection) child ).getChildren( ).size( ) == 0 )
									continue;
								int idx;
								for ( idx = 0; idx < vector.size( ); idx++ )
								{
									JRObjectResult other = (JRObjectResult) vector
											.elementAt( idx );
									int otherRow = getRowIndex( other );
									int otherCol = getColumnIndex( other );
									if ( rowIdx < otherRow
											|| ( otherRow == rowIdx && colIdx < otherCol ) )
										break;
								}
								vector.insertElementAt( child, idx );
								rstProperty.put( child, new int[] {
										rowIdx, colIdx
								} );
							}
							else if ( objType == 71 )
							{
								// A chart is marked at its far corner: ColumnNumber - 1 and
								// RowNumber - 1 are added to its indexes, so the grid is sized to
								// hold its whole area. Placement below still uses its start cell,
								// and a count below 1 leaves it unmarked.
								colIdx = getColumnIndex( child );
								rowIdx = getRowIndex( child );
								int value = getColumnNumber( child ) - 1;
								if ( value < 0 )
								{
									if ( JRLog.isTrace( 4 ) )
									{
										JRLog.trace( 4,
												"The ColumnNumber property of chart is ("
														+ ( value + 1 )
														+ "), can not export it to Columned format excel." );
									}
									mark = false;
								}
								else
									colIdx += value;

								value = getRowNumber( child ) - 1;
								if ( value < 0 )
								{
									if ( JRLog.isTrace( 4 ) )
									{
										JRLog.trace( 4,
												"The RowNumber property of chart is ("
														+ ( value + 1 )
														+ "), can not export it to Columned format excel." );
									}
									mark = false;
								}
								else
									rowIdx += value;
							}
							else
							{
								kinds:
								{
									// Type 33 reaches the index checks after the columned tool is
									// prepared for the subreport. Types 34, 37, 45, 46, 47,
									// 262179, 262181 and 262183 go straight to the index checks.
									// Types 36, 40 and 33554465 are marked at their indexes
									// without the empty-children check. Other container types are
									// reported as unhandled.
									switch ( objType )
									{
										case 33 :
											break;
										case 34 :
										case 37 :
										case 45 :
										case 46 :
										case 47 :
										case 262179 :
										case 262181 :
										case 262183 :
											break kinds;
										case 36 :
										case 40 :
										case 33554465 :
											rowIdx = getRowIndex( child );
											colIdx = getColumnIndex( child );
											break located;
										case 262178 :
										{
											// A paragraph is skipped when it has no children, or
											// when its only child is a text that is null, empty or
											// one blank character, or an object the cache does not
											// export. This matches the single-child test in
											// layoutParagraph.
											List paraChildren = ( (DSParagraph) child )
													.getChildren( );
											if ( paraChildren.size( ) == 0 )
												continue;
											if ( paraChildren.size( ) == 1 )
											{
												JRObjectResult first = (JRObjectResult) paraChildren
														.get( 0 );
												if ( first instanceof DSParagraphText )
												{
													String line = ( (DSParagraphText) first )
															.getText( );
													if ( line != null
															&& ( line.length( ) >= 2 || line
																	.trim( )
																	.length( ) != 0 ) )
														break;
													continue;
												}
												if ( !this.excelCache.isExport( first ) )
													continue;
											}
											break;
										}
										default :
											reportUnhandled( child, "In container "
													+ source + " object" );
											break located;
									}
									if ( objType == 33 )
									{
										// Initial for each subreport
										loadColumnedTool( );
										if ( columnedTool != null )
											columnedTool.setSubCor( (DSSubReport) child );
									}
								}
								// With isOneHeaderFooter, only the first part of a crosstab enters
								// the grid, matching layoutCrossTab, which writes only that part.
								if ( objType == 34 && isOneHeaderFooter
										&& !( (DSCrossTab) child ).isFirstPart( ) )
									continue;
								rowIdx = getRowIndex( child );
								colIdx = getColumnIndex( child );
								// Containers with valid indexes but no children are skipped;
								// negative indexes are logged and leave the container unmarked.
								if ( rowIdx >= 0 && colIdx >= 0 )
								{
									if ( ( (DSContainer) child ).getChildren( ).size( ) == 0 )
										continue;
									int idx;
									for ( idx = 0; idx < vector.size( ); idx++ )
									{
										JRObjectResult other = (JRObjectResult) vector
												.elementAt( idx );
										int otherRow = getRowIndex( other );
										int otherCol = getColumnIndex( other );
										if ( rowIdx < otherRow
												|| ( otherRow == rowIdx && colIdx < otherCol ) )
											break;
									}
									vector.insertElementAt( child, idx );
									rstProperty.put( child, new int[] {
											rowIdx, colIdx
									} );
								}
								else
								{
									if ( JRLog.isError( 2 ) )
									{
										JRLog.error( 2, 2402309, "" + objType );
										JRLog.error( 2, 2402310, ( rowIdx + 1 )
												+ " * " + ( colIdx + 1 ) );
									}
									mark = false;
								}
							}
						}
						else if ( child instanceof DSPicture )
						{
							// Pictures get the same far-corner sizing as charts.
							colIdx = getColumnIndex( child );
							rowIdx = getRowIndex( child );

							int value = getColumnNumber( child ) - 1;
							if ( value < 0 )
							{
								if ( JRLog.isTrace( 4 ) )
								{
									JRLog.trace( 4,
											"The ColumnNumber property of picture is ("
													+ ( value + 1 )
													+ "), can not export it to Columned format excel." );
								}
								mark = false;
							}
							else
								colIdx += value;

							value = getRowNumber( child ) - 1;
							if ( value < 0 )
							{
								if ( JRLog.isTrace( 4 ) )
								{
									JRLog.trace( 4,
											"The RowNumber property of picture is ("
													+ ( value + 1 )
													+ "), can not export it to Columned format excel." );
								}
								mark = false;
							}
							else
								rowIdx += value;
						}
						else if ( child instanceof DSField )
						{
							// Fields are marked only when their start line is not -1.
							if ( ( (DSField) child ).getStartLine( ) != -1 )
							{
								rowIdx = getRowIndex( child );
								colIdx = getColumnIndex( child );
							}
							else
								mark = false;
						}
						else if ( objType == 4096 )
						{
							rowIdx = getRowIndex( child );
							colIdx = getColumnIndex( child );
						}
						else if ( child.getPropertyByName( "RowIndex" ) != null )
						{
							rowIdx = getRowIndex( child );
							colIdx = getColumnIndex( child );
						}
						else
						{
							mark = false;
						}
					}
					// Marked children extend the grid size and are placed in the next loop.
					if ( mark )
					{
						if ( rowIdx > rowNumber )
							rowNumber = rowIdx;
						if ( colIdx > columnNumber )
							columnNumber = colIdx;

						marked.addElement( child );
					}
				}
			}

			if ( rowNumber >= 0 && columnNumber >= 0 )
			{
				// Each marked child goes to its own RowIndex and ColumnIndex. Collisions are
				// resolved by rst: FLAG_ZERO joins fields, FLAG_TWO keeps a sorted Vector, and any
				// other value logs the collision and overwrites.
				Object[][] cells = new Object[rowNumber + 1][columnNumber + 1];
				for ( int i = 0; i < marked.size( ); i++ )
				{
					JRVisiableResult rs = (JRVisiableResult) marked.elementAt( i );
					int row = getRowIndex( rs );
					int col = getColumnIndex( rs );
					if ( row >= 0 && col >= 0 )
					{
						if ( cells[row][col] == null )
						{
							cells[row][col] = rs;
						}
						else
						{
							Object tmp = cells[row][col];
							if ( rst == FLAG_ZERO )
							{
								if ( tmp instanceof DSField )
								{
									FieldContainer ifc = new FieldContainer(
											(DSField) tmp, (DSField) rs );
									cells[row][col] = ifc;
									if ( JRLog.isAd( ) )
										JRLog.print( "The object(" + rs.toString( )
												+ ") has been merged to the object("
												+ tmp.toString( ) + ")" );
								}
								else if ( tmp instanceof FieldContainer )
								{
									FieldContainer ifc = (FieldContainer) cells[row][col];
									if ( JRLog.isAd( ) )
										JRLog.print( "The object(" + rs.toString( )
												+ ") has been merged to the object("
												+ ifc.getString( ) + ")" );
									ifc.addObject( (DSField) rs );
									cells[row][col] = ifc;
								}
								else
								{
									JRObjectResult rr2 = (JRObjectResult) cells[row][col];
									if ( JRLog.isAd( ) )
										JRLog.print( "The object(" + rr2.toString( )
												+ ")has been overwritten by the object("
												+ rs.toString( ) + ")" );
									vector.remove( rr2 );
									cells[row][col] = rs;
								}
							}
							else
							{
								if ( rst == FLAG_TWO )
								{
									// Keep all the objects of this cell sorted
									// by their position
									Vector v;
									if ( cells[row][col] instanceof Vector )
										v = (Vector) cells[row][col];
									else
									{
										v = new Vector( );
										v.add( (JRVisiableResult) cells[row][col] );
									}
									int idx;
									for ( idx = 0; idx < v.size( ); idx++ )
									{
										JRVisiableResult obj2 = (JRVisiableResult) v
												.get( idx );
										if ( obj2.getY( ) > rs.getY( )
												|| ( obj2.getY( ) == rs.getY( ) && obj2
														.getX( ) > rs.getX( ) ) )
											break;
									}
									v.add( idx, rs );
									cells[row][col] = v;
									continue;
								}
								if ( cells[row][col] instanceof JRObjectResult )
								{
									JRObjectResult rr2 = (JRObjectResult) cells[row][col];
									JRLog.error( 2, 2405111, new Object[] {
											rr2.toString( ), rs.toString( )
									} );
									vector.remove( rr2 );
								}
								else if ( cells[row][col] instanceof FieldContainer )
								{
									JRLog.error( 2, 2405111, new Object[] {
											( (FieldContainer) cells[row][col] )
													.getString( ),
											rs.toString( )
									} );
								}
								cells[row][col] = rs;
							}
						}
					}
					else if ( JRLog.isError( 2 ) )
					{
						JRLog.error( 2, 2402309, "" + rs.getObjectType( ) );
						JRLog.error( 2, 2402310, ( row + 1 ) + " * " + ( col + 1 ) );
					}
				}
				return cells;
			}
			return grid;
		}
		return grid;
	}

	private boolean setColumnWidths( ExcelWorkSheet worksheet, int[] colWidths )
	{
		// Only non-negative widths are applied, converted by columnWidthInChars. The result is
		// true when at least one width was set.
		boolean initCrossTab = false;
		if ( colWidths != null )
		{
			for ( short i = 0; i < colWidths.length; i++ )
			{
				if ( colWidths[i] >= 0 )
				{
					initCrossTab = true;
					worksheet.setColWidth( i, columnWidthInChars( colWidths[i] ) );
				}
			}
		}
		return initCrossTab;
	}

	private void handleCrossTab( ExcelWorkSheet ws )
	{
	}

	private double columnWidthInChars( int width )
	{
		// For example, width 10 gives (2560 + 182) / 48.75, about 56.25.
		return ( width * 256 + 182 ) / 48.75d;
	}

	/**
	 * Flush the shapes of the current page.
	 * @throws DocumentException
	 */
	private void flushShapes( ) throws DocumentException
	{
		// The shapes are anchored through the sectionPositions of the last layoutPage call, and
		// the list is cleared so the same shapes are not placed twice.
		addShapes( pageShapes, sectionPositions, -1 );
		pageShapes.clear( );
	}

	/**
	 * Add those shapes with the shape location information. If attachIndex is
	 * -1, the attach indexes of the shapes themselves are used.
	 * @param positions the location information, keyed by the attach index
	 * @throws DocumentException
	 */
	private void addShapes( Vector shapes, Hashtable positions, int attachIndex )
			throws DocumentException
	{
		// Shapes are always written to the worksheet field, whatever sheet the callers laid out
		// into.
		Vector idles = computeShapeLocs( shapes, positions, attachIndex );
		if ( idles != null )
		{
			int len = idles.size( );
			for ( int m = 0; m < len; m++ )
			{
				ShapeLocInfo shapeLoc = (ShapeLocInfo) idles.get( m );
				LocInfo loc = shapeLoc.getLoc( );
				ExcelShapeInfo shape = getShapeProp( shapeLoc.getShape( ), loc );
				worksheet.addShape( shape, loc );
			}
		}
	}

	/**
	 * Computes the location of each shape.
	 * @param positions
	 * @return the computed result
	 */
	private Vector computeShapeLocs( Vector shapes, Hashtable positions,
			int attachIndex )
	{
		// Attach rows and columns are 1-based properties, turned 0-based and then offset by the
		// {row, col} stored for the attach section. A shape with any negative corner is dropped.
		// An attach index missing from positions leaves that corner unshifted. For example,
		// TopAttachRow 2 and TopAttachCol 1 with a section at {10, 0} give a start at row 11,
		// column 0.
		int size = shapes.size( );
		Vector idles = new Vector( size );
		for ( int j = 0; j < size; j++ )
		{
			DSShape shpTmp = (DSShape) shapes.get( j );

			int stCol, stRow, edCol, edRow;
			try
			{
				stCol = ( (Integer) shpTmp.getPropertyByName( "TopAttachCol" )
						.getObject( ) ).intValue( ) - 1;
				stRow = ( (Integer) shpTmp.getPropertyByName( "TopAttachRow" )
						.getObject( ) ).intValue( ) - 1;
				edCol = ( (Integer) shpTmp.getPropertyByName( "BottomAttachCol" )
						.getObject( ) ).intValue( ) - 1;
				edRow = ( (Integer) shpTmp.getPropertyByName( "BottomAttachRow" )
						.getObject( ) ).intValue( ) - 1;
			}
			catch ( ArrayIndexOutOfBoundsException e )
			{
				// When reading the attach properties throws an ArrayIndexOutOfBoundsException,
				// every corner falls back to 0 before the section offsets are added.
				stCol = stRow = edCol = edRow = 0;
			}

			if ( stCol >= 0 && edCol >= 0 && stRow >= 0 && edRow >= 0 )
			{
				int topAttachIndex, bottomAttachIndex;
				// With attachIndex -1, each shape uses its own top and bottom indexes; otherwise
				// both corners use attachIndex.
				if ( attachIndex == -1 )
				{
					topAttachIndex = shpTmp.getTopAttachIndex( );
					bottomAttachIndex = shpTmp.getBottomAttachIndex( );
				}
				else
				{
					topAttachIndex = attachIndex;
					bottomAttachIndex = attachIndex;
				}

				int[] start = topAttachIndex == -1 ? null : (int[]) positions
						.get( "" + topAttachIndex );
				int[] end = bottomAttachIndex == -1 ? null : (int[]) positions
						.get( "" + bottomAttachIndex );

				if ( start != null )
				{
					stCol += start[1];
					stRow += start[0];
				}
				if ( end != null )
				{
					edCol += end[1];
					edRow += end[0];
				}

				LocInfo position = factory.createLocInfo( stCol, stRow, edCol,
						edRow );
				idles.add( new ShapeLocInfo( shpTmp, position ) );
			}
		}
		return idles;
	}

	class ShapeLocInfo
	{
		private DSShape shape;
		private LocInfo loc;

		ShapeLocInfo( DSShape shape, LocInfo loc )
		{
			this.shape = shape;
			this.loc = loc;
		}

		DSShape getShape( )
		{
			return shape;
		}

		LocInfo getLoc( )
		{
			return loc;
		}
	}

	// Ensures the reflective load is tried at most once, even when it fails.
	private boolean toolNotLoaded = true;

	private void loadColumnedTool( )
	{
		if ( toolNotLoaded )
		{
			if ( !pjfCommunicator )
			{
				try
				{
					// The tool class is loaded by name through this class's loader; any failure is
					// logged and leaves columnedTool null.
					columnedTool = (ExportColumnedTool) getClass( )
							.getClassLoader( )
							.loadClass( "jet.export.excel.ColumnedRptTool" )
							.newInstance( );
				}
				catch ( Exception e )
				{
					if ( JRLog.isError( 2 ) )
						JRLog.error( 2, 2402110 );
				}
			}
			toolNotLoaded = false;
		}
	}

	private Color[] textColors( DSParagraphText text )
	{
		// The third color slot stays null.
		Color[] colors = new Color[3];
		Color f = (Color) text.getPropertyByName( "Foreground" ).getObject( );
		Color b = (Color) text.getPropertyByName( "Background" ).getObject( );
		colors[0] = f;
		colors[1] = b;
		return colors;
	}

	private int fontSize( DSField text )
	{
		return getIntPropertyByName( text, "FontSize" );
	}

	private boolean isFlaggedGroup( int objType, JRObjectResult tmp )
	{
		// A type 44 result with flag 1 is the group that marks a pending level in
		// layoutRepeatingSubReport.
		if ( objType == 44 && ( (DSGroup) tmp ).getFlag( ) == 1 )
		{
			return true;
		}
		return false;
	}

	private boolean isGroupEnd( int objType, JRObjectResult tmp )
	{
		// A type 44 result with flag -1 opens a new level of repeated cells in
		// layoutRepeatingSubReport.
		if ( isGroup( objType ) && ( (DSGroup) tmp ).getFlag( ) == -1 )
		{
			return true;
		}
		return false;
	}

	private boolean isGroup( int objType )
	{
		return objType == 44;
	}

	private boolean visible( JRObjectResult obj )
	{
		// Visible means not flagged invisible and having a positive width and height.
		boolean b1 = ( (JRVisiableResult) obj ).getWidth( ) > 0;
		boolean b2 = ( (JRVisiableResult) obj ).getHeight( ) > 0;
		return !getInvisible( obj ) && b1 && b2;
	}

	private int getColumnIndex( JRObjectResult obj )
	{
		// RowIndex and ColumnIndex properties are 1-based and these getters return 0-based values,
		// so a stored 0 gives -1, which callers treat as unplaced.
		return ( (Integer) obj.getPropertyByName( "ColumnIndex" ).getObject( ) )
				.intValue( ) - 1;
	}

	private int getRowIndex( JRObjectResult obj )
	{
		return ( (Integer) obj.getPropertyByName( "RowIndex" ).getObject( ) )
				.intValue( ) - 1;
	}

	private int getRowNumber( JRObjectResult obj )
	{
		// The row and column counts are read through shortValue, so larger stored numbers wrap.
		return ( (Number) obj.getPropertyByName( "RowNumber" ).getObject( ) )
				.shortValue( );
	}

	private int getColumnNumber( JRObjectResult obj )
	{
		return ( (Number) obj.getPropertyByName( "ColumnNumber" ).getObject( ) )
				.shortValue( );
	}

	private void reportUnhandled( JRObjectResult obj, String addInfo )
	{
		JRLog.error( 2, "Can not handle this object(" + obj.getObjectType( )
				+ ")o(" + obj + ")" + addInfo );
	}

	private int[] getPosition( JRObjectResult rs )
	{
		int[] xy = new int[] {
				0, 0
		};
		int type = rs.getObjectType( );

		if ( rs instanceof DSContainer )
		{
			DSContainer cont = (DSContainer) rs;
			xy[0] = cont.getX( );
			xy[1] = cont.getY( );
		}
		else if ( rs instanceof DSPicture )
		{
			DSPicture pic = (DSPicture) rs;
			xy[0] = pic.getX( );
			xy[1] = pic.getY( );
		}
		else if ( rs instanceof DSField && ( (DSField) rs ).getStartLine( ) == 0 )
		{
			DSField field = (DSField) rs;
			xy[0] = field.getX( );
			xy[1] = field.getY( );
		}
		else if ( JRLog.isAd( ) )
			JRLog.print( "Can not handle this object(" + rs + ")its type is("
					+ type + ")" );
		return xy;
	}

	// Joins the fields sharing one cell into a single text. Built from two fields, it keeps them
	// and sorts them lazily on the first getString, getWidth or getMergeInfor. Built from a field
	// and a text, the text and width are fixed at once and addObject then throws. addValue appends
	// text and width in both forms.
	class FieldContainer
	{
		private Vector fields;
		private String text;
		private boolean needSort = true;
		// true when created with a text value, the fields need no sorting
		private boolean fix = false;
		private Vector rstField;
		private DSField tmp;
		private int width;

		public FieldContainer( DSField field0, DSField field1 )
		{
			fields = new Vector( 2 );
			addObject( field0 );
			addObject( field1 );
		}

		public FieldContainer( DSField field0, String v, int towW )
		{
			// The text reads "field value" followed by the added text, and the width is the
			// field's Width plus towW.
			text = field0.toString( ) + " " + v;
			tmp = field0;
			width = ColumnedXls.this.getIntPropertyByName( field0, "Width" )
					+ towW;
			needSort = false;
			fix = true;
		}

		public int getWidth( )
		{
			if ( needSort )
				sort( );
			return width;
		}

		public void addObject( DSField field )
		{
			if ( fix )
				throw new RuntimeException(
						"Can not invoke this method if Create this object with Constructor \"FieldContainer( DSField field, String v, int towW )\"" );
			fields.add( field );
		}

		public void addValue( String v, int oneW )
		{
			text = getString( ) + " " + v;
			width += oneW;
		}

		public MergeFieldInfor getMergeInfor( )
		{
			if ( needSort )
				sort( );
			// The merge info carries the first field after sorting and the total width.
			MergeFieldInfor tmp2 = new MergeFieldInfor( tmp );
			tmp2.setWidth( width );
			return tmp2;
		}

		public String getString( )
		{
			if ( needSort )
				sort( );
			return text;
		}

		/**
		 * Arranges the fields into lines by their y position, sorts each line
		 * from left to right and joins their values.
		 */
		private void sort( )
		{
			// Fields are grouped into lines. A field joins the first line whose head has the same
			// y, or whose vertical extent contains it or is contained by it, or which overlaps it
			// enough. Otherwise it starts a new line, inserted by y.
			this.rstField = new Vector( );
			Vector firstRow = new Vector( );
			rstField.add( firstRow );
			for ( int j = 0; j < fields.size( ); j++ )
			{
				DSField field = (DSField) fields.get( j );
				int posY = field.getY( );
				int endY = field.getHeight( ) + posY;
				boolean will = true;
				for ( int l = 0; l < rstField.size( ); l++ )
				{
					Vector tmpRow = (Vector) rstField.get( l );
					if ( tmpRow.isEmpty( ) )
					{
						tmpRow.add( field );
						will = false;
						break;
					}

					DSField head = (DSField) tmpRow.get( 0 );
					int pY = head.getY( );
					int endtmp = head.getHeight( ) + pY;
					if ( posY == pY )
					{
						tmpRow.add( field );
						will = false;
						break;
					}
					if ( ( posY < pY && endY >= endtmp )
							|| ( pY < posY && endtmp >= endY ) )
					{
						tmpRow.add( field );
						will = false;
						break;
					}
					if ( endtmp > posY && endY > pY )
					{
						// m is the overlap and n the combined extent of both fields, and the field
						// joins when m > (n - m) + 0.4n. For example, two 10-high fields offset by
						// 1 give 9 > 2 + 4.4 and join, while an offset of 2 gives 8 > 4 + 4.8 and
						// does not.
						int m, n;
						if ( posY < pY )
						{
							m = endY - pY;
							n = endtmp - posY;
						}
						else
						{
							m = endtmp - posY;
							n = endY - pY;
						}
						if ( m > n - m + n * 0.4 )
						{
							tmpRow.add( field );
							will = false;
							break;
						}
					}
				}
				if ( will )
				{
					Vector newRow = new Vector( 1 );
					newRow.add( field );
					int m = 0;
					int len = rstField.size( );
					for ( ; m < len; m++ )
					{
						if ( posY < ( (DSField) ( (Vector) rstField.get( m ) )
								.get( 0 ) ).getY( ) )
						{
							rstField.insertElementAt( newRow, m );
							break;
						}
					}
					if ( m == len )
						rstField.add( newRow );
				}
			}

			// Within each line, fields are insertion-sorted by x, and equal x puts the narrower
			// field first.
			for ( int j = 0; j < rstField.size( ); j++ )
			{
				Vector tmpRow = (Vector) rstField.get( j );
				int len = tmpRow.size( );
				Vector tmpFields = new Vector( len );
				for ( int l = 0; l < len; l++ )
				{
					if ( !tmpFields.isEmpty( ) )
					{
						DSField field = (DSField) tmpRow.get( l );
						int m = 0;
						int s = tmpFields.size( );
						for ( ; m < s; m++ )
						{
							DSField other = (DSField) tmpFields.get( m );
							if ( field.getX( ) < other.getX( ) )
							{
								tmpFields.insertElementAt( field, m );
								break;
							}
							if ( field.getX( ) == other.getX( )
									&& field.getWidth( ) < other.getWidth( ) )
							{
								tmpFields.insertElementAt( field, m );
								break;
							}
						}

						if ( m == s )
						{
							tmpFields.add( field );
						}
					}
					else
					{
						tmpFields.add( tmpRow.get( l ) );
					}
				}
				rstField.set( j, tmpFields );
			}

			// The first field of the first line becomes the representative field. The text joins
			// every field with single spaces, line by line, and the width sums their Width
			// properties. needSort is then cleared so the sort runs only once.
			tmp = (DSField) ( (Vector) rstField.get( 0 ) ).get( 0 );
			this.text = "";
			width = 0;
			for ( int j = 0; j < rstField.size( ); j++ )
			{
				Vector tmpRow = (Vector) rstField.get( j );
				for ( int l = 0; l < tmpRow.size( ); l++ )
				{
					if ( j == 0 && l == 0 )
						this.text = ( (DSField) tmpRow.get( l ) ).toString( );
					else
						this.text = this.text + " "
								+ ( (DSField) tmpRow.get( l ) ).toString( );
					width += ColumnedXls.this.getIntPropertyByName(
							(JRObjectResult) tmpRow.get( l ), "Width" );
				}
			}
			fields.clear( );
			rstField.clear( );
			needSort = false;
		}
	}

	@Override
	protected boolean getIsNotGetColor( )
	{
		return true;
	}
}
