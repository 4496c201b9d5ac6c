/*
 * Lays out one data-stream container as Excel sheets in chunks. First addToColTemplate collects
 * objects and calculateCol fixes the column boundaries and templates. Then initSheetMaker opens a
 * sheet maker that uses those widths. For each chunk, prepareCurrentRowTemplate builds the row
 * template, row heights and cells, searchCurrentFormular records formulas, and addCurrentCells
 * writes the cells and reports whether a new sheet began. closeWorkSheet finally adds the buffered
 * sheets to the workbook.
 */
package jet.export.excel.type1;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.PageInfoSetup;
import jet.export.util.ImageEngine;
import jet.export.util.LongKeyHashtable;
import jet.util.EngineErrorListener;

public class LogicSplit {
	private Communicator communicator;

	private int dsIndex;

	private SplitManager splitManager;

	private Locale locale;

	private Rectangle bounds;

	private int wordWrapType;

	private float scale;

	private ExcelColTemplateMaker colTemplateMaker;

	/**
	 * This is null until calculateCol runs, and initSheetMaker passes it on as column widths, so
	 * calculateCol must come first.
	 */
	private int[] splitdXY;

	private ExcelRowTemplateMaker rowTemplateMaker;
	
	
	private ArrayList printableObjects;
	
	/**
	 * Holds one mark per row and column of the current chunk, rebuilt for each chunk and released
	 * after it is written.
	 */
	private byte[][] cellMarks;

	private Hashtable rowTemplate;

	private LongKeyHashtable rowImageTemplate;

	private Hashtable colTemplate;

	private int[] rowHeights;

	private LongKeyHashtable colImageTemplate;

	private ExcelFomular formular;

	private ExcelSheetMaker sheetMaker;

	private ArrayList cells;

	/**
	 * Counts the prepared chunks and is passed to the split manager with each chunk's start row.
	 */
	private int splitCount = 0;

	private String currentSheetName;

	/**
	 * startRow is the sheet row where the current chunk begins, and nextRow is where the following
	 * chunk will begin.
	 */
	private int startRow;

	private int nextRow;

	private ReportFormatCache formatCache;

	private ImageEngine imageEngine;

	/**
	 * It is set only through setRowProcessingStarted and is never reset here.
	 */
	private boolean rowProcessingStarted = false;

	public static final int COLTEMPLATEMAKER = 1;

	public static final int ROWTEMPLATEMAKER = 2;

	public static final int FORMULARMAKER = 3;

	public static final int CELLADD = 4;

	public static final int CLOSESHEET = 5;

	private ExcelWorkBook book;

	public LogicSplit(Communicator communicator, int DSIndex,
			ExcelWorkBook book, Locale locale, Rectangle bounds,
			int wordWrapType, float scale,
			SplitManager splitManager, ExcelFomular formular,
			ReportFormatCache formatCache, ImageEngine imageEngine,
			EngineErrorListener[] listeners) {
		this.formatCache = formatCache;
		this.imageEngine = imageEngine;
		this.communicator = communicator;
		this.dsIndex = DSIndex;
		this.locale = locale;
		this.wordWrapType = wordWrapType;
		this.scale = scale;
		this.startRow = 0;
		this.nextRow = 0;
		this.splitManager = splitManager;
		this.formular = formular;

		this.rowTemplateMaker = new ExcelRowTemplateMaker(this.scale,
				this.formatCache, imageEngine);

		this.rowTemplate = new Hashtable();
		this.rowImageTemplate = new LongKeyHashtable();
		this.printableObjects = new ArrayList();

		this.bounds = bounds;
		this.colTemplateMaker = new ExcelColTemplateMaker(scale,
				this.formatCache, imageEngine, splitManager,
				this.formular);
		this.colTemplateMaker.setErrorListeners(listeners);
		
		this.book = book;
	}

	public boolean getRowProcessingStarted() {
		return this.rowProcessingStarted;
	}

	public void setRowProcessingStarted() {
		this.rowProcessingStarted = true;
	}

	/**
	 * The sheet name is read only after open(), once the first sheet exists.
	 */
	public void initSheetMaker(CommEnumeration dsEnd,
			EngineErrorListener[] listeners, Hashtable reportLinks,
			Hashtable expParam, String sheetNameKeyWords, int wordWrap,
			ExcelFactory factory, int maxRow, PageInfoSetup setup,
			boolean setColumnWidths) throws DocumentException {

		this.sheetMaker = new SplitSheetMaker(dsEnd, communicator,
				dsIndex, factory, this.formatCache,
				this.imageEngine, setColumnWidths, expParam, wordWrap);
		this.sheetMaker.setErrorListeners(listeners);
		this.sheetMaker.setReportLinks(reportLinks);
		this.sheetMaker.setSplitManager(splitManager);
		this.sheetMaker.setPageSetup(setup);
		this.sheetMaker.setMaxRow(maxRow);
		this.sheetMaker.setColumnWidths(this.splitdXY);
		this.sheetMaker.setLocale(this.locale);
		this.sheetMaker.wordWrap(this.wordWrapType);
		this.sheetMaker.setSheetNameKeyWords(sheetNameKeyWords);
		this.sheetMaker.open();
		this.currentSheetName = sheetMaker.getCurrentSheetName();
	}

	public int closeWorkSheet() throws DocumentException {
		return this.sheetMaker.close();
	}

	public void addToColTemplate(DSContainer containers, Hashtable tableLastCell)
			throws IOException, DocumentException {
		this.colTemplateMaker.searchLogicSplitObject(containers,
				this.bounds, tableLastCell);
	}

	public void calculateCol() throws DocumentException {
		this.colTemplateMaker.calculate();
		this.splitdXY = this.colTemplateMaker.getColumnWidths();
		this.colTemplate = this.colTemplateMaker.getTemplate();
		this.colImageTemplate = this.colTemplateMaker.getImageTemplate();
		// After colTemplateMaker is dropped, addToColTemplate and calculateCol can no longer be
		// used.
		this.colTemplateMaker = null;
	}

	public void prepareCurrentRowTemplate(DSContainer containers,
			int startContainer, ParentInfo p) throws DocumentException,
			JRStopEngineException {
		// 行大小
		this.clearSubIdx();

		// 清除上页的临时变量
		this.rowTemplateMaker.clear();

		// newSheet starts true, so the first chunk begins at row 0. If a 12-row chunk follows on
		// the same sheet, it starts at 12, and after a new sheet it starts at 0 again.
		if (this.newSheet) {// 重新排列
			this.startRow = 0;
			this.nextRow = 0;
		} else {
			// 在这里更新行
			this.startRow = this.nextRow;
		}

		this.splitManager.updateContainersPro(this.currentSheetName, 0, this.startRow,
				this.splitCount);
		this.splitCount++;

		// The begin and end calls bracket the walk so that the format cache sees this container.
		formatCache.handleContainerBegin(containers);

		// 重新计算Y坐标、展开元素、处理重叠元素
		this.rowTemplateMaker.walkContainer(containers, startContainer, this.bounds,
				0, p);
		formatCache.handleContainerEnd(containers);
		this.rowTemplateMaker.layoutObjects();
		this.rowTemplateMaker.splitDSShapes();

		// 更新坐标
		this.nextRow += this.rowTemplateMaker.calculate();

		this.rowTemplate = this.rowTemplateMaker.getRowTemplate();
		this.rowImageTemplate = this.rowTemplateMaker.getRowImageTemplate();

		this.printableObjects = this.rowTemplateMaker.getPrintableObjects();

		this.rowHeights = this.rowTemplateMaker.getRowHeights();

		// 在这里更新当前行的起始位置,临近正式排版。必须更新！！
		this.sheetMaker.setRowHeight(this.rowHeights, startRow);
		// The array is sized rows by column boundaries and filled by createCell.
		this.cellMarks = new byte[this.rowHeights.length][this.splitdXY.length];

		// 正式排版
		this.cells = ExportToXlsType1.createCell(
				this.colTemplate, this.rowTemplate,
				this.colImageTemplate, this.rowImageTemplate, this.printableObjects,
				this.startRow, this.cellMarks);
	}

	public void searchCurrentFormular(DSContainer containers,
			int startContainer, Hashtable cellOffsetY) throws IOException,
			JRStopEngineException, DocumentException {
		// Only table and subreport containers give a sub index, and all others use -1.
		int subID = -1;
		if (containers instanceof jet.datastream.DSTableObject) {
			subID = ((DSTableObject) containers).getSubIdx();
		} else if (containers instanceof jet.datastream.DSSubReport) {
			subID = ((DSSubReport) containers).getSubIdx();
		}

		// The formula object comes from outside and also goes to the column template maker, so its
		// sheet name is swapped and then restored.
		String preSheet = formular.getCurrentSheetName();
		formular.setCurrentSheetName(this.currentSheetName);

		formular.searchContainer(containers, startContainer,
				this.colTemplate, this.rowTemplate,
				this.printableObjects, this.startRow, true, subID, cellOffsetY);

		formular.setCurrentSheetName(preSheet);
	}

	private boolean newSheet = true;

	public void addCurrentCells() throws IOException,
			JRStopEngineException, DocumentException {
		// 添加行
		this.newSheet = this.sheetMaker.addCells(this.cells,
				this.startRow, this.cellMarks, true, this.formular);
		if (this.newSheet) {
			this.currentSheetName = this.sheetMaker.getCurrentSheetName();
		}
		
		// Per-chunk data is released here and is rebuilt entirely by prepareCurrentRowTemplate.
		this.cells = null;
		this.cellMarks = null;
		this.clearSubIdx();
		rowTemplateMaker.clear();
		
	}

	private void clearSubIdx(){
		this.rowHeights = null;
	}

	/**
	 * Holds sheets back from the workbook until close.
	 */
	class SplitSheetMaker extends ExcelSheetMaker {
		private ArrayList sheets;

		public SplitSheetMaker(CommEnumeration enumeration,
				Communicator communicator, int container, ExcelFactory factory,
				ReportFormatCache cache, ImageEngine engine,
				boolean setColumnWidths, Hashtable exportParameters,
				int wordWrap) {
			super(factory, enumeration, communicator, container, cache, engine,
					setColumnWidths, exportParameters, wordWrap);
			sheets = new ArrayList();
		}

		@Override
		protected void addToBook(ExcelWorkSheet sheet)
				throws DocumentException {
			this.sheets.add(sheet);
		}

		@Override
		public int close() throws DocumentException {
			// Buffered sheets are added to the outer book in the order received, after the base
			// close, and the returned count includes them.
			int count = super.close();
			for (int i = 0; i < this.sheets.size(); i++) {
				LogicSplit.this.book.addSheet((ExcelWorkSheet) this.sheets.get(i));
			}
			count += this.sheets.size();
			return count;
		}

	}

}
