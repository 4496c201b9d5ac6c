/*
 * Writes the laid-out cells of a report into Excel worksheets through an ExcelFactory. Depending
 * on each object's type, a cell becomes a label, number, date, boolean or blank cell, an image, a
 * chart, a shape or a map. The caller configures the maker through its setters, calls open() to
 * create the first sheet, passes each block of cells to addCells together with a shared occupancy
 * grid, and finally calls close(). When a block reaches maxRow, addCells closes the current sheet
 * and opens the next one. The sheet-number counters and the report-link table are Hashtables
 * supplied from outside and written to by this class. Links of type 8 are collected in the
 * report-link table under the current sheet name rather than written to the sheet.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.BlankCell;
import jet.export.excel.api.BooleanCell;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DateUtil;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.NumberCell;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;
import jet.export.util.ImageEngine;
import jet.export.util.URLEncoder;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.image.ImageResource;

public class ExcelSheetMaker
{
	/**
	 * Border property names in top, left, bottom, right order; setBorders and addPicture read them
	 * by index 0..3, so this order must match the setBorderTop/Left/Bottom/Right calls that
	 * consume the results.
	 */
	public static final String[] BORDERLINENAME = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
	/**
	 * enumeration, communicator and mode are passed unchanged to ExportToXlsType1.getLink whenever
	 * createLink resolves an object's own hyperlink.
	 */
	private CommEnumeration enumeration;
	private Communicator communicator;
	private int mode;
	/**
	 * Used only by applyFont, which reads a paragraph text's foreground, background and line
	 * colours from it.
	 */
	private final ExcelColor colorHelper;
	/**
	 * Column widths in report units; openSheet sizes every column from them and placeCell reads
	 * the length as the grid width.
	 */
	private int[] columnWidths = null;
	/**
	 * Row heights of the current block, stored by setRowHeight; placeCell uses the length as the
	 * grid height, and addCells adds it to startRow for the maxRow test, so setRowHeight must run
	 * before addCells.
	 */
	private int[] rowHeights = null;
	private Locale locale = null;
	private int wordWrapMode = 0;
	/**
	 * Row limit per sheet; once a block ends at or past this row, addCells starts a new sheet.
	 */
	private int maxRow = 32000;
	private String sheetName;
	/**
	 * Key under which sheet numbers are counted in sequenceCounters and sheet names are built by
	 * formatCache.
	 */
	private String sheetNameKey;
	private ImageEngine imageEngine;
	private ReportFormatCache formatCache;
	private ExcelFactory factory;
	private ExcelWorkSheet currentSheet;
	private PageInfoSetup pageSetup;
	private WindowsOptions windowsOptions;
	private SplitManager splitManager;
	private EngineErrorListener[] errorListeners;
	/**
	 * Shared map from sheet-name key to the last number handed out, so makers given the same table
	 * continue one numbering sequence per key.
	 */
	private Hashtable sequenceCounters;
	/**
	 * Number given to the first sheet of a key that has no entry yet in sequenceCounters.
	 */
	private int firstIndex = 1;

	public ExcelSheetMaker(ExcelFactory aFactory,
			CommEnumeration enumeration,
			Communicator aComm,
			int type,
			ReportFormatCache aCache,
			ImageEngine anEngine,
			boolean gridLines,
			Hashtable sequenceCounters,
			int firstIndex)
	{
		// Window options are created once here and applied to every sheet this maker opens, so the
		// grid-line choice holds for all of them.
		formatCache = aCache;
		imageEngine = anEngine;
		factory = aFactory;
		colorHelper = new ExcelColor(factory);
		this.enumeration = enumeration;
		communicator = aComm;
		mode = type;
		this.sequenceCounters = sequenceCounters;
		this.firstIndex = firstIndex;
		windowsOptions = factory.createWindowsOptions();
		windowsOptions.setIsShowGridLine(gridLines);
	}

	private int nextSheetNumber()
	{
		// Hashtable rejects null keys, so setSheetNameKeyWords must be called before open or
		// startNewSheet reaches this lookup.
		Integer oldValue = (Integer) sequenceCounters.get(sheetNameKey);
		Integer newValue;

		// With firstIndex 1, successive calls for one key return 1, 2, 3; every call stores its
		// result, so even a sheet later dropped as empty uses up its number.
		if (oldValue == null)
		{
			newValue = firstIndex;
		}
		else
		{
			newValue = oldValue.intValue() + 1;
		}
		sequenceCounters.put(sheetNameKey, newValue);

		return newValue;
	}

	public void setSplitManager(SplitManager manager)
	{
		splitManager = manager;
	}

	public void setPageSetup(PageInfoSetup setup)
	{
		pageSetup = setup;
	}

	public void setLocale(Locale aLocale)
	{
		locale = aLocale;
	}

	public void setColumnWidths(int[] widths)
	{
		columnWidths = widths;
	}

	public void setMaxRow(int anInt)
	{
		maxRow = anInt;
	}

	public void wordWrap(int mode)
	{
		wordWrapMode = mode;
	}

	public void open() throws DocumentException
	{
		// The number is taken before the sheet exists, so each open call advances the shared
		// counter for sheetNameKey.
		sheetName = formatCache.getSheetName(sheetNameKey, nextSheetNumber());
		openSheet();
	}

	public int close() throws DocumentException
	{
		// A sheet that received no cells since it was opened is never added to the workbook; the
		// return value tells the caller whether a sheet was added (1) or not (0).
		if (!sheetEmpty)
		{
			closeSheet(currentSheet);
			return 1;
		}
		return 0;
	}

	public ExcelWorkBook getWorkBook()
	{
		return factory.getWorkBook();
	}

	public void setRowHeight(int[] widths, int rowIndex) throws DocumentException
	{
		// The array is kept for placeCell and the maxRow test as well as applied here; entry i
		// sets the height of sheet row rowIndex + i.
		rowHeights = widths;
		int n = rowHeights.length;

		for (int i = 0; i < n; i++)
		{
			double rowHeight = toPoints(widths[i]);
			currentSheet.setRowHeight(i + rowIndex, rowHeight);
		}
	}

	private double toPoints(int aUnit)
	{
		// Report units go to inches and then to points at 72 per inch; for example, a value that
		// converts to 0.5 inch gives 36 points.
		return Unit.convertUnitToInch(aUnit) * 72.0D;
	}

	public String getCurrentSheetName()
	{
		return sheetName;
	}

	public void setSheetNameKeyWords(String key)
	{
		sheetNameKey = key;
	}

	public boolean addCells(ArrayList cells,
			int startRow,
			byte[][] b,
			boolean doAddChart,
			ExcelFomular fomular)
			throws IOException, JRStopEngineException, DocumentException
	{
		// Works in two passes. The first places every non-image cell in the occupancy grid b and
		// drops those that find no room. The second writes the remaining entries from the last to
		// the first. Pending charts are then added, and a new sheet is started if the block ends
		// at or past maxRow. Returns true only when a new sheet was opened.
		HyperLink link = null;
		LinkInfo info = null;
		int n = cells.size();
		// addTotalSums receives the current sheet name before any cell of the block is written.
		fomular.addTotalSums(sheetName);

		if (n > 0)
		{
			// The sheet is marked as used as soon as the list is non-empty, even if every entry is
			// dropped later by placeCell.
			sheetEmpty = false;
		}

		for (int i = 0; i < n; i++)
		{
			Object obj = cells.get(i);

			// Image cells bypass the grid; they are anchored later through genLocInfoByICell,
			// which uses their own column and row offsets.
			if (!(obj instanceof ExcelImageCell))
			{
				// placeCell may move and shrink ec in place; an area of 0 means findFreeRect found
				// no free cell, and the nulled slot is skipped in the second pass.
				if (placeCell(b, (ExcelCell) obj, startRow) <= 0)
				{
					cells.set(i, null);
				}
			}
		}

		// The second pass runs from the end of the list to the start, so later entries are written
		// before earlier ones.
		for (int i = n - 1; i >= 0; i--)
		{
			Object obj = cells.get(i);

			if (obj != null)
			{
				// The link is reset for each entry so a link built for one object never attaches
				// to the next.
				link = null;
				if (obj instanceof ExcelImageCell)
				{
					ExcelImageCell ic = (ExcelImageCell) obj;
					int row = ic.row;
					int col = ic.col;
					int rowSpan = ic.rowSpan;
					int colSpan = ic.colSpan;
					Object rendered = ic.object;
					LocInfo locInfo = genLocInfoByICell(ic, startRow);
					info = null;

					// The parent's LinkInfo is the fallback link for objects that have no link of
					// their own.
					if (ic.getParentInfo() != null)
					{
						info = ic.getParentInfo().getLink();
					}

					if (rendered instanceof JRObjectResult)
					{
						JRObjectResult result = (JRObjectResult) rendered;

						// Fields with EnableHyperlinkOnExcel, pictures and the three map types
						// resolve their own link first; createLink still falls back to the
						// parent's info.
						if ((result instanceof DSField && CCUtil.getBooleanPropertyByName(result, "EnableHyperlinkOnExcel"))
								|| (result instanceof DSPicture)
								|| (result instanceof DSMap)
								|| (result instanceof DSGMap)
								|| (result instanceof DSGeoMap))
						{
							link = createLink((JRVisiableResult) result, info);
						}
						else if (info != null)
						{
							link = factory.createHyperLink(info.getStr(), null, info.getType());
						}

						// A chart is only written when doAddChart is set; without it a chart entry
						// adds nothing in this branch.
						if ((result instanceof DSChartPlatform) && doAddChart)
						{
							addChartPlatform((DSChartPlatform) result, locInfo);
						}
						else if (result instanceof DSShape)
						{
							addShapeInfo((DSShape) result, locInfo);
						}
						else if (result instanceof DSPicture)
						{
							// Object type 128 is drawn through the image engine into the anchored
							// area; type 129 is read from a binary column and placed by row and
							// column span; any other type adds nothing.
							switch (result.getObjectType())
							{
							case 128:
								addPictureImage((DSPicture) result, locInfo, link);
								break;
							case 129:
								addPicture((DSPicture) result, row, col, rowSpan, colSpan, link);
								break;
							}
						}
						else if (result instanceof DSMap)
						{
							addMap((DSMap) result, locInfo, link);
						}
						else if (result instanceof DSGMap)
						{
							addGoogleMap((DSGMap) result, locInfo, link);
						}
						else if (result instanceof DSGeoMap)
						{
							addGoMap((DSGeoMap) result, locInfo, link);
						}
					}
					else if ((rendered instanceof Render)
							&& ((rendered instanceof RenderImage)
							|| (rendered instanceof RenderImageButton)
							|| (rendered instanceof RenderRank)
							|| (rendered instanceof RenderCheckBox)))
					{
						Render render = (Render) rendered;

						if (render != null)
						{
							// The resolution is set right before each render so the image is
							// produced at the current Unit resolution.
							imageEngine.setResolusion(Unit.getResolution());
							Image image = imageEngine.getImage(true, false, render).getImage();
							// The link for a rendered image is looked up on the render's parent
							// result, with the cell's LinkInfo as fallback.
							HyperLink hl = createLink(render.getParent(), info);
							addRenderedImage(render.getParent(), image, locInfo, hl);
						}
					}
				}
				else
				{
					ExcelCell ec = (ExcelCell) obj;
					int row = ec.row;
					int col = ec.col;
					int rowSpan = ec.rowSpan;
					int colSpan = ec.colSpan;
					info = null;
					if (ec.getParentInfo() != null)
					{
						info = ec.getParentInfo().getLink();
					}
					Object rendered = ec.object;

					if ((rendered instanceof JRObjectResult))
					{
						JRObjectResult result = (JRObjectResult) rendered;

						// Only fields with EnableHyperlinkOnExcel look up their own link; other
						// results use just the parent's LinkInfo.
						if ((result instanceof DSField) && CCUtil.getBooleanPropertyByName(result, "EnableHyperlinkOnExcel"))
						{
							link = createLink((DSField) result, info);
						}
						else if (info != null)
						{
							link = factory.createHyperLink(info.getStr(), null, info.getType());
						}

						if ((result instanceof DSField))
						{
							boolean useFomular = false;
							// The formula path is tried only for database fields while the formula
							// helper needs a match sum; when makeFormularArea returns true,
							// addField is skipped for this cell.
							if ((result instanceof DSDBField) && fomular.needMatchSum())
							{
								useFomular = fomular.makeFormularArea(ec, this, factory, link);
							}

							// The barcode test comes before useFomular, so a barcode is drawn as
							// an image whatever makeFormularArea returned.
							if ((result instanceof DSBarcode))
							{
								addBarcode((DSBarcode) result, row, col, rowSpan, colSpan, link);
							}
							else if (!useFomular)
							{
								addField((DSField) result, row, col, rowSpan, colSpan, link, startRow);
							}
						}
						else if ((result instanceof DSParagraphText))
						{
							addParagraphText((DSParagraphText) result, row, col, rowSpan, colSpan, link);
						}
						else if (result.getObjectType() == 4096)
						{
							// Results of object type 4096 go to addUdoObject, which gets the raw
							// LinkInfo because it may build its own link from the object's URL.
							addUdoObject((JRVisiableResult) result, row, col, rowSpan, colSpan, info);
						}
						else if ((result instanceof DSParameterForm))
						{
							addParameterForm((DSParameterForm) result, row, col, rowSpan, colSpan, link);
						}
						else if ((result instanceof DSContainer))
						{
							// Containers also receive the raw LinkInfo, because addContainer
							// prefers a link from the split manager when one exists.
							addContainer((DSContainer) result, row, col, rowSpan, colSpan, info);
						}
					}
					else if ((rendered instanceof Render))
					{
						Render render = (Render) rendered;
						ImageResource res = render.getImageResource();
						Image text = res == null ? null : res.getImage();
						if (info != null)
						{
							link = factory.createHyperLink(info.getStr(), null, info.getType());
						}
						// The blank cell reserves and merges the object's area; the image is then
						// placed over that same area.
						BlankCell blankCell = factory.createBlankCell(row, col);
						// Spans are stored as cell count minus one, so colSpan 0 means a single
						// column and the API receives 1.
						blankCell.setColSpan(colSpan + 1);
						blankCell.setRowSpan(rowSpan + 1);
						currentSheet.addCell(blankCell);
						addImageCell(text, row, col, rowSpan, colSpan, link);
					}
				}
			}
		}
		// addCharts does not clear chartInfos, so the list given to setCharts is written again on
		// each addCells call until setCharts(null) is called.
		if (chartInfos != null)
		{
			addCharts();
		}
		// The block has already been written to the current sheet when this runs. For example,
		// startRow 31990 with 20 rows gives 32010 ≥ 32000, so that sheet is closed, the next one
		// is opened, and true is returned.
		if (startRow + rowHeights.length >= maxRow)
		{
			startNewSheet();
			return true;
		}
		return false;
	}

	private int toPatternCode(int pattern)
	{
		// Maps pattern styles 0 to 5 onto factory pattern codes, for example 4 to 15; style 0 and
		// any unlisted value give 1.
		int result = 1;
		switch (pattern)
		{
		case 0:
			break;
		case 1:
			result = 2;
			break;
		case 2:
			result = 5;
			break;
		case 3:
			result = 6;
			break;
		case 4:
			result = 15;
			break;
		case 5:
			result = 8;
			break;
		}
		return result;
	}

	private void addParameterForm(DSParameterForm title,
			int rowIndex,
			int columnIndex,
			int rowSpan,
			int columnSpan,
			HyperLink link)
			throws DocumentException
	{
		// The title becomes one merged label cell carrying the title text, alignment, pattern fill
		// and font.
		CellStyle style = factory.createCellStyle();

		Color bgc = CCUtil.getColorPropertyByName(title, "TitleBackground");
		Color foreColor = CCUtil.getColorPropertyByName(title, "TitleForeground");
		Color patternColor = CCUtil.getColorPropertyByName(title, "PatternColor");
		int pattern = CCUtil.getIntPropertyByName(title, "PatternStyle");
		Font font = title.getTitleFont();

		String titleString = CCUtil.getStringPropertyByName(title, "TitleText");
		boolean isUnderLine = CCUtil.getBooleanPropertyByName(title, "TitleUnderline");
		int titleAlignment = CCUtil.getIntPropertyByName(title, "TitleHorizontalAlignment");

		setHorizontalAlignment(style, titleAlignment);

		// The title font size is in pixels; it is converted to inches and then multiplied by 72 to
		// give the point size.
		ExcelFont excelFont = factory.createFont(font.getFontName(), Unit.convertPixelToInch(font.getSize()) * 72.0D);
		excelFont.setFontColor(foreColor);

		style.setFill(factory.createCellPattern(toPatternCode(pattern), patternColor, bgc));
		excelFont.setIsBold(font.isBold());
		excelFont.setIsItalic(font.isItalic());
		if (isUnderLine)
		{
			excelFont.setUnderline((byte) 1);
		}

		style.setFont(excelFont);
		LabelCell labelcell = factory.createLabelCell(rowIndex, columnIndex);
		labelcell.setCellStyle(style);
		labelcell.setValue(titleString);
		labelcell.setColSpan(columnSpan + 1);
		labelcell.setRowSpan(rowSpan + 1);
		addCellWithLink(labelcell, link);
	}

	protected void addCharts() throws IOException, DocumentException
	{
		// Entries marked as images go to the current sheet; other entries go to workbook sheet
		// getSheetNum() - 1, or to the current sheet when the workbook returns null for that
		// index.
		int n = chartInfos.size();
		for (int k = 0; k < n; k++)
		{
			ExcelChartInfo exChartInfo = (ExcelChartInfo) chartInfos.get(k);

			if (exChartInfo.isImage())
			{
				addImageAt(exChartInfo.getImage(), exChartInfo.getLocInfo(), null);
			}
			else
			{
				LocInfo locInfo = exChartInfo.getLocInfo();
				ExcelWorkSheet exWorksheet = factory.getWorkBook().getSheet(exChartInfo.getSheetNum() - 1);
				ChartInfo info = exChartInfo.getChartInfo();

				// A missing ChartInfo returns from the whole method, so the remaining entries in
				// the list are not written on this call.
				if (info == null)
				{
					return;
				}

				if (exWorksheet == null)
				{
					currentSheet.addChart(info, locInfo);
				}
				else
				{
					exWorksheet.addChart(info, locInfo);
				}
			}
		}
	}

	private void startNewSheet() throws IOException, DocumentException
	{
		// Unlike close(), this adds the current sheet to the workbook even when sheetEmpty is
		// still true.
		closeSheet(currentSheet);
		sheetName = formatCache.getSheetName(sheetNameKey, nextSheetNumber());
		openSheet();
	}

	private HyperLink createLink(JRVisiableResult result, LinkInfo info) throws JRStopEngineException
	{
		// Returns the object's own link if there is one, otherwise a link built from the parent's
		// info, otherwise null.
		LinkInfo li = ExportToXlsType1.getLink(result, enumeration, communicator, mode);
		if (li != null)
		{
			return factory.createHyperLink(li.getStr(), null, li.getType());
		}
		if (info != null)
		{
			return factory.createHyperLink(info.getStr(), null, info.getType());
		}
		return null;
	}

	private void addParagraphText(DSParagraphText field,
			int rowIndex,
			int columnIndex,
			int rowSpan,
			int columnSpan,
			HyperLink link)
			throws DocumentException
	{
		CellStyle style = createTextStyle(field);
		String text = field.getText();
		jet.export.excel.api.ExcelCell cell = null;
		// Null or whitespace-only text gives a blank cell that keeps the paragraph style and
		// merged area.
		if ((text != null) && (text.trim().length() != 0))
		{
			cell = factory.createLabelCell(rowIndex, columnIndex);
			((LabelCell) cell).setValue(text);
		}
		else
		{
			cell = factory.createBlankCell(rowIndex, columnIndex);
		}
		cell.setCellStyle(style);
		cell.setColSpan(columnSpan + 1);
		cell.setRowSpan(rowSpan + 1);
		addCellWithLink(cell, link);
	}

	private void addBarcode(DSBarcode field,
			int rowIndex,
			int columnIndex,
			int rowSpan,
			int columnSpan,
			HyperLink link)
			throws DocumentException
	{
		// The barcode is painted into an RGB bitmap (BufferedImage type 1) the size of the field's
		// bounds.
		Rectangle bounds = field.getBounds();

		JReportBarcode barcode = new JReportBarcode();
		barcode.setBounds(bounds);
		barcode.setProperty(field);
		BufferedImage im = new BufferedImage(bounds.width, bounds.height, 1);
		if (im != null)
		{
			Graphics g = im.getGraphics();
			barcode.paint(g);
			g.dispose();
		}

		BlankCell blankCell = factory.createBlankCell(rowIndex, columnIndex);
		blankCell.setColSpan(columnSpan + 1);
		blankCell.setRowSpan(rowSpan + 1);
		currentSheet.addCell(blankCell);

		// The anchor ends one past the last covered cell; for example, column 2 with columnSpan 1
		// runs from column 2 to column 4.
		LocInfo locInfo = factory.createLocInfo(columnIndex, rowIndex, columnIndex + columnSpan + 1, rowIndex + rowSpan + 1);

		addRenderedImage(field, im, locInfo, link);
	}

	private void addBarCode(RenderBarCode rendered,
			int row,
			int column,
			int rowSpan,
			int columnSpan,
			HyperLink link)
			throws DocumentException
	{
		Image image = rendered.getImage();

		if (image != null)
		{
			// The render paints onto its own image, which is then written; a null image only
			// leaves the blank cell.
			rendered.paint(image.getGraphics());
		}

		BlankCell blankCell = factory.createBlankCell(row, column);
		blankCell.setColSpan(columnSpan + 1);
		blankCell.setRowSpan(rowSpan + 1);
		currentSheet.addCell(blankCell);

		// The spans are turned into cell counts here so that the LocInfo end is one past the last
		// cell, as in addBarcode.
		rowSpan++;
		columnSpan++;

		LocInfo locInfo = factory.createLocInfo(column, row, column + columnSpan, row + rowSpan);
		addRenderedImage(rendered.getParent(), image, locInfo, link);
	}

	private void addDbField(DSDBField field,
			int rowIndex,
			int columnIndex,
			int rowSpan,
			int columnSpan,
			HyperLink link)
			throws DocumentException
	{
		// A crosstab field with no value is written as plain text. Otherwise the formatted value
		// decides the cell: numeric, date, bit and integer SQL types with a usable format become
		// typed cells, and everything else, including any conversion failure, falls back to a
		// label holding the formatted text.
		if (((field instanceof DSCTField)) && (field.getValue() == null))
		{
			addTextField(field, rowIndex, columnIndex, rowSpan, columnSpan, link);
		}
		else
		{
			CellStyle style = makeXf(field);
			jet.export.excel.api.ExcelCell cell = null;
			String format = CCUtil.getStringPropertyByName(field, "Format");
			String fieldValue = formatCache.getFieldValue(field);
			// Each lineBreak row holds a line's start offset and length, so the slice runs from
			// the start of line startLine to the end of line endLine. For example, with
			// {{0,5},{5,4},{9,3}}, startLine 1 and endLine 5, endLine is capped at 2 and the
			// result is substring(5, 12).
			int[][] lineBreak = field.getLineBreakPos();
			if (lineBreak != null)
			{
				int fType = field.getObjectType();
				int startLine = field.getStartLine();
				int endLine = field.getEndLine();
				fieldValue = Painter.adjustString(fieldValue);
				// For object type 257 the text is sliced only when startLine lies inside lineBreak
				// and endLine is not negative; otherwise the whole value is kept.
				if (fType == 257)
				{
					if ((startLine >= 0) && (endLine >= 0) && (startLine < lineBreak.length))
					{
						endLine = Math.min(lineBreak.length - 1, endLine) < 0 ? 0 : Math.min(lineBreak.length - 1, endLine);
						fieldValue = fieldValue.substring(lineBreak[startLine][0], lineBreak[endLine][0] + lineBreak[endLine][1]);
					}
				}
				else
				{
					// For other types a negative endLine is logged and nothing is written. Values
					// of 50 characters or fewer are not sliced: the piece with startLine 0 is
					// written whole and pieces with a later startLine are skipped, so the value
					// appears once.
					if (endLine < 0)
					{
						if (JRLog.isError(2))
						{
							JRLog.error(2, 2401524, new Object[] { Integer.toString(fieldValue.length()), Integer.toString(endLine) });
						}
						return;
					}
					if (fieldValue.length() > 50)
					{
						endLine = Math.min(lineBreak.length - 1, endLine) < 0 ? 0 : Math.min(lineBreak.length - 1, endLine);
						fieldValue = fieldValue.substring(lineBreak[startLine][0], lineBreak[endLine][0] + lineBreak[endLine][1]);
					}
					else if (field.getStartLine() > 0)
					{
						return;
					}
				}
			}
			// Parameter fields are always labels, whatever their SQL type.
			if ((field instanceof DSParameterField))
			{
				jet.export.excel.api.ExcelCell labelCell = factory.createLabelCell(rowIndex, columnIndex);
				labelCell.setColSpan(columnSpan + 1);
				labelCell.setRowSpan(rowSpan + 1);
				labelCell.setCellStyle(style);
				((LabelCell) labelCell).setValue(fieldValue);
				addCellWithLink(labelCell, link);
				return;
			}
			DbValue value = field.getValue();
			// Typed conversion is attempted only for a present, non-null, non-array value whose
			// formatted text is not empty.
			if ((value != null) && (!value.isNull()) && (!fieldValue.equalsIgnoreCase("")) && (!(value instanceof DbArray)))
			{
				try
				{
					int type = value.getColDesc().getSqlType();
					switch (type)
					{
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.INTEGER:
					case Types.SMALLINT:
					case Types.FLOAT:
					case Types.REAL:
					case Types.DOUBLE:
						// Without a format, cell stays null and the label fallback below writes
						// the formatted text.
						if ((format != null) && (format.length() != 0) && (!format.equalsIgnoreCase("null")))
						{
							fieldValue = ExcelToolkit.trimSpace(fieldValue);
							// A leading "JRD" is removed before the pattern lookup and before the
							// Excel format is built.
							if (format.startsWith("JRD"))
							{
								format = format.substring(3);
							}
							jet.util.DbValueFormat rf = ReportFormat.getOneFormat(type, ExcelToolkit.trimSpace(format), locale);
							// The DecimalFormat built from the resolved pattern supplies the
							// positive prefix and suffix that toExcelFormat wraps as literals.
							DecimalFormat df = new DecimalFormat(rf.getPattern(), new DecimalFormatSymbols(locale));
							String pre = df.getPositivePrefix();
							String suf = df.getPositiveSuffix();
							String fmt = toExcelFormat(format, pre, suf);
							style.setFormat(fmt);
							// The number normally comes straight from the DbNumber. Only when the
							// format contains % and java.version starts with "1.2" is the
							// formatted text parsed back and divided by 100; for example, "45%"
							// gives 0.45.
							if ((format.indexOf("%") == -1) || (!System.getProperty("java.version").startsWith("1.2")))
							{
								cell = factory.createNumberCell(rowIndex, columnIndex);
								((NumberCell) cell).setValue(((DbNumber) value).doubleValue());
							}
							else
							{
								cell = factory.createNumberCell(rowIndex, columnIndex);
								((NumberCell) cell).setValue(df.parse(fieldValue).doubleValue() / 100.0D);
							}
						}
						break;
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						if ((format != null) && (format.length() != 0) && (!format.equalsIgnoreCase("null")))
						{
							String dateFormat = "";
							String prefix = "";
							String suffix = "";
							int formatLength = format.length();
							// Five or more M letters become MMMM, keeping the text before the
							// first MMMMM and after the last M. For example, "d MMMMM yyyy" has
							// prefix "d " and suffix " yyyy", giving "d MMMM yyyy".
							int idx = format.indexOf("MMMMM");
							if (idx >= 0)
							{
								if (idx != 0)
								{
									prefix = format.substring(0, idx);
								}
								dateFormat = prefix + "MMMM";
								idx = format.lastIndexOf('M');
								suffix = format.substring(idx + 1, formatLength);
								dateFormat = dateFormat + suffix;
							}
							else
							{
								dateFormat = format;
							}
							// Formats containing z or Z are written as label text; the break
							// leaves the switch with this label cell already built.
							if ((dateFormat.indexOf('z') != -1) || (dateFormat.indexOf('Z') != -1))
							{
								cell = factory.createLabelCell(rowIndex, columnIndex);
								((LabelCell) cell).setValue(fieldValue);
								break;
							}
							// A trailing " a" becomes an escaped space followed by AM/PM, so
							// "hh:mm a" gives "hh:mm\ AM/PM". A one-character format makes this
							// substring throw, and the catch below then falls back to a label.
							if (dateFormat.substring(dateFormat.length() - 2).equals(" a"))
							{
								prefix = dateFormat.substring(0, dateFormat.length() - 2);
								dateFormat = prefix + "\\ " + "AM/PM";
								style.setFormat(dateFormat);
							}
							else
							{
								style.setFormat(dateFormat);
							}
							jet.util.DbValueFormat rf = ReportFormat.getOneFormat(type, format, locale);
							SimpleDateFormat sdf = new SimpleDateFormat(rf.getPattern(), locale);
							// The formatted text is parsed back with the report's own pattern and
							// converted to an Excel date serial; a negative serial is written as
							// label text instead.
							double excelDate = DateUtil.getExcelDate(sdf.parse(fieldValue));
							if (excelDate < 0.0D)
							{
								cell = factory.createLabelCell(rowIndex, columnIndex);
								((LabelCell) cell).setValue(fieldValue);
							}
							else
							{
								cell = factory.createNumberCell(rowIndex, columnIndex);
								((NumberCell) cell).setValue(excelDate);
							}
						}
						break;
					case Types.TINYINT:
					case Types.BIGINT:
						if ((format != null) && (format.length() != 0) && (!format.equalsIgnoreCase("null")))
						{
							fieldValue = ExcelToolkit.trimSpace(fieldValue);
							if (format.startsWith("JRD"))
							{
								format = format.substring(3);
							}
							jet.util.DbValueFormat rf = ReportFormat.getOneFormat(type, ExcelToolkit.trimSpace(format), locale);
							DecimalFormat df = new DecimalFormat(rf.getPattern(), new DecimalFormatSymbols(locale));
							String pre = df.getPositivePrefix();
							String suf = df.getPositiveSuffix();
							String fmt = toExcelFormat(format, pre, suf);
							style.setFormat(fmt);
							if ((format.indexOf("%") == -1) || (!System.getProperty("java.version").startsWith("1.2")))
							{
								cell = factory.createNumberCell(rowIndex, columnIndex);
								((NumberCell) cell).setValue(((DbNumber) value).doubleValue());
							}
							else
							{
								cell = factory.createNumberCell(rowIndex, columnIndex);
								((NumberCell) cell).setValue(df.parse(fieldValue).doubleValue() / 100.0D);
							}
						}
						break;
					case Types.BIT:
						// Only the exact words true or false, in any case, become boolean cells;
						// any other text for a BIT column falls back to a label.
						if ((fieldValue.equalsIgnoreCase("true")) || (fieldValue.equalsIgnoreCase("false")))
						{
							boolean b = false;
							if (fieldValue.equalsIgnoreCase("true"))
							{
								b = true;
							}
							cell = factory.createBooleanCell(rowIndex, columnIndex);
							((BooleanCell) cell).setBooleanValue(b);
						}
						break;
					}
				}
				catch (JRInterruptedException jre)
				{
					// Interruption is rethrown so a stop request is not absorbed by the generic
					// handler below, which logs the error and falls back to a label.
					throw jre;
				}
				catch (Exception pe)
				{
					if (JRLog.isError(3))
					{
						JRLog.error(3, 2405101, pe);
					}
					cell = null;
				}
			}
			// Whether the cell is typed or a label, it gets the same style, spans and link
			// handling.
			if (cell != null)
			{
				cell.setCellStyle(style);
				cell.setColSpan(columnSpan + 1);
				cell.setRowSpan(rowSpan + 1);
				addCellWithLink(cell, link);
			}
			else
			{
				jet.export.excel.api.ExcelCell labelCell = factory.createLabelCell(rowIndex, columnIndex);
				labelCell.setColSpan(columnSpan + 1);
				labelCell.setRowSpan(rowSpan + 1);
				labelCell.setCellStyle(style);
				((LabelCell) labelCell).setValue(fieldValue);
				addCellWithLink(labelCell, link);
			}
		}
	}

	// Converts a report number format into an Excel number format, wrapping a
	// currency prefix or suffix as "[$...]".
	private String toExcelFormat(String format, String prefix, String suffix)
	{
		if ((format == null) || (format.length() == 0))
		{
			return "";
		}

		String newFormat = format;

		char first = format.charAt(0);
		String symbol = null;
		String fraction = null;
		// A leading '$' is taken off here and put back in front of the integer part later.
		if (first == '$')
		{
			symbol = format.substring(0, 1);

			format = format.substring(1, format.length());
		}

		// The quoting of a trailing percent sign is swapped between '%' and "%"; for example,
		// "0.00'%'" becomes 0.00"%".
		if (format.endsWith("'%'"))
		{
			format = format.substring(0, format.length() - 3) + "\"%\"";
		}
		else if (format.endsWith("\"%\""))
		{
			format = format.substring(0, format.length() - 3) + "'%'";
		}

		// The part from the last '.' onward, when that dot is not the first character, is split
		// off; a bare "." becomes the fraction ".00" for the grouping case below.
		int lastDotIndex = format.lastIndexOf('.');
		String pre = null;

		if (lastDotIndex > 0)
		{
			pre = format.substring(lastDotIndex);

			if (pre.length() == 1)
			{
				fraction = ".00";
			}
			else
			{
				fraction = pre;
			}
			format = format.substring(0, lastDotIndex);
		}

		// Integer parts made only of '#' around one comma, such as "#,###" or ",##", are replaced
		// by "#,###" plus the symbol and fraction. For example, "$#,###.00" returns "$#,###.00"
		// without the prefix and suffix handling below.
		Pattern pattern = Pattern.compile("[#]*[,]{1}[#]+");

		if (pattern.matcher(format).matches())
		{
			String comma = "#,###";
			if ((symbol != null) || (fraction != null))
			{
				StringBuffer buff = new StringBuffer();
				if (symbol != null)
				{
					buff.append(symbol);
				}
				buff.append(comma);
				if (fraction != null)
				{
					buff.append(fraction);
				}
				comma = buff.toString();
			}
			newFormat = comma;
			return newFormat;
		}
		// Otherwise the symbol and the split-off fraction are put back around the integer part, so
		// at this point only the percent quoting has changed.
		if ((symbol != null) || (pre != null))
		{
			StringBuffer buff = new StringBuffer();
			if (symbol != null)
			{
				buff.append(symbol);
			}
			buff.append(format);
			if (pre != null)
			{
				buff.append(pre);
			}
			format = buff.toString();
		}
		newFormat = format;

		int len = newFormat.length();
		int lengthPre = prefix.length();
		int lengthSuf = suffix.length();
		// When the prefix is at least as long as the whole format, or the suffix longer than it,
		// the format is returned without further changes.
		if ((lengthPre >= len) || (lengthSuf > len))
		{
			return format;
		}
		if (len > 0)
		{
			// A prefix without '-' or '(' is cut from the front, and a suffix without '%' or ')'
			// from the end, so they can be added back as [$...] literals below.
			if ((prefix.length() != 0) && (prefix.indexOf('-') == -1) && (prefix.indexOf('(') == -1))
			{
				newFormat = newFormat.substring(prefix.length(), len);
			}
			if ((suffix.length() != 0) && (suffix.indexOf('%') == -1) && (suffix.indexOf(')') == -1))
			{
				newFormat = newFormat.substring(0, newFormat.length() - suffix.length());
			}
		}
		// At least one '0' digit is forced. With no '.' and no '0', the last '#' becomes '0'
		// ("#,###" to "#,##0"); with a '.' but no '0', the character just before the '.' becomes
		// '0' ("#,###.##" to "#,##0.##").
		int position1 = newFormat.indexOf('.');

		int position0 = newFormat.indexOf('0');

		int len2 = newFormat.length();
		if (len2 > 0)
		{
			String temp;
			if ((position1 == -1) && (position0 == -1))
			{
				int dPosition = newFormat.lastIndexOf('#');
				temp = newFormat.substring(0, dPosition);
				temp = temp + '0';
				temp = temp + newFormat.substring(dPosition + 1, len2);
				newFormat = temp;
			}
			else if ((position1 != -1) && (position0 == -1))
			{
				temp = newFormat.substring(0, position1 - 1);
				temp = temp + '0';
				temp = temp + newFormat.substring(position1, len2);
				newFormat = temp;
			}
		}

		if ((prefix.length() != 0) && (prefix.indexOf('-') == -1) && (prefix.indexOf('(') == -1))
		{
			// For example, "USD#,##0.00" with prefix "USD" was cut to "#,##0.00" above and becomes
			// "[$USD]#,##0.00" here.
			newFormat = "[$" + prefix + ']' + newFormat;
		}
		if ((suffix.length() != 0) && (suffix.indexOf('%') == -1) && (suffix.indexOf(')') == -1))
		{
			newFormat = newFormat + "[$" + suffix + ']';
		}
		return newFormat;
	}

	private void addField(DSField field, int row, int column, int rowSpan, int columnSpan, HyperLink link, int startRow) throws DocumentException
	{
		CellStyle style = null;
		// Text fields go to addDbField when they are database fields outside a paragraph, and to
		// addTextField otherwise; other fields are handled by their render type.
		if (formatCache.isTextField(field))
		{
			if (((field instanceof DSDBField)) && (!(field.getParent() instanceof DSParagraph)))
			{
				addDbField((DSDBField) field, row, column, rowSpan, columnSpan, link);
			}
			else
			{
				addTextField(field, row, column, rowSpan, columnSpan, link);
			}
		}
		else
		{
			Render render = field.getRender();

			if ((render instanceof RenderBarCode))
			{
				addBarCode((RenderBarCode) render, row, column, rowSpan, columnSpan, link);
			}
			else if (((render instanceof RenderImage))
					|| ((render instanceof RenderImageButton))
					|| ((render instanceof RenderRank))
					|| ((render instanceof RenderCheckBox)))
			{
				ImageResource res = render.getImageResource();
				// An image-type render that has an image adds nothing in this method; only a
				// missing image gives a styled, merged blank cell.
				if ((res == null) || (res.getImage() == null))
				{
					style = makeXf(field);
					BlankCell blankCell = factory.createBlankCell(row, column);
					blankCell.setCellStyle(style);
					blankCell.setColSpan(columnSpan + 1);
					blankCell.setRowSpan(rowSpan + 1);

					addCellWithLink(blankCell, link);
				}
			}
			else if ((render instanceof RenderList))
			{
				style = makeXf(field);
				addList((RenderList) render, row, column, rowSpan, columnSpan, style, link);
			}
			else
			{
				// Any other render gets a styled blank cell for its area with its image anchored
				// over it; addRenderedImage skips a null image.
				style = makeXf(field);
				ImageResource res = render.getImageResource();
				Image obj = res == null ? null : res.getImage();
				BlankCell blankCell = factory.createBlankCell(row, column);
				blankCell.setCellStyle(style);
				blankCell.setColSpan(columnSpan + 1);
				blankCell.setRowSpan(rowSpan + 1);
				currentSheet.addCell(blankCell);
				LocInfo locInfo = factory.createLocInfo(column, row, column + columnSpan + 1, row + rowSpan + 1);
				addRenderedImage(render.getParent(), obj, locInfo, link);
			}
		}
	}

	private void addList(RenderList field,
			int rowIndex,
			int columnIndex,
			int rowSpan,
			int columnSpan,
			CellStyle style,
			HyperLink link)
			throws DocumentException
	{
		// The texts are joined with "\n" between entries and none after the last, so ["a", "b"]
		// gives "a\nb" and an empty vector gives an empty label.
		Vector vec = field.getTexts();
		String text = "";
		int n = vec.size();
		for (int i = 0; i < n; i++)
		{
			String str = (String) vec.get(i);
			if (i != n - 1)
			{
				str = str + "\n";
			}
			text = text + str;
		}
		LabelCell labelCell = factory.createLabelCell(rowIndex, columnIndex);
		labelCell.setCellStyle(style);
		labelCell.setValue(text);
		labelCell.setColSpan(columnSpan + 1);
		labelCell.setRowSpan(rowSpan + 1);
		addCellWithLink(labelCell, link);
	}

	private void addTextField(DSField field,
			int rowIndex,
			int columnIndex,
			int rowSpan,
			int columnSpan,
			HyperLink link)
			throws DocumentException
	{
		// Same line slicing as addDbField, except that for types other than 257 the length test
		// comes first: a negative endLine is logged only for values longer than 50 characters.
		int[][] lineBreak = field.getLineBreakPos();
		String fieldValue = formatCache.getFieldValue(field);
		if (lineBreak != null)
		{
			fieldValue = Painter.adjustString(fieldValue);
			int fType = field.getObjectType();
			int startLine = field.getStartLine();
			int endLine = field.getEndLine();
			if (fType == 257)
			{
				if ((startLine >= 0) && (startLine < lineBreak.length) && (endLine >= 0))
				{
					endLine = Math.min(lineBreak.length - 1, endLine) < 0 ? 0 : Math.min(lineBreak.length - 1, endLine);
					fieldValue = fieldValue.substring(lineBreak[startLine][0], lineBreak[endLine][0] + lineBreak[endLine][1]);
				}
			}
			else if (fieldValue.length() > 50)
			{
				if (endLine < 0)
				{
					if (JRLog.isError(2))
					{
						JRLog.error(2, 2401524, new Object[] { Integer.toString(fieldValue.length()), Integer.toString(endLine) });
					}
					return;
				}
				endLine = Math.min(lineBreak.length - 1, endLine) < 0 ? 0 : Math.min(lineBreak.length - 1, endLine);
				fieldValue = fieldValue.substring(lineBreak[startLine][0], lineBreak[endLine][0] + lineBreak[endLine][1]);
			}
			else if (field.getStartLine() > 0)
			{
				return;
			}
		}

		// Inside a paragraph, the first visual line of a RenderText replaces the formatted value.
		if ((field.getParent() instanceof DSParagraph))
		{
			Render render = field.getRender();
			if ((render instanceof RenderText))
			{
				Vector vec = ((RenderText) render).getVLines();
				if (vec != null)
				{
					fieldValue = (String) vec.get(0);
				}
			}
		}
		CellStyle style = makeXf(field);
		LabelCell labelCell = factory.createLabelCell(rowIndex, columnIndex);
		labelCell.setCellStyle(style);
		labelCell.setValue(fieldValue);
		labelCell.setColSpan(columnSpan + 1);
		labelCell.setRowSpan(rowSpan + 1);
		addCellWithLink(labelCell, link);
	}

	private void addContainer(DSContainer container,
			int rowIndex,
			int columnIndex,
			int rowSpan,
			int columnSpan,
			LinkInfo info)
			throws DocumentException
	{
		// The label text comes from the split manager's render value for this container, or else
		// from the container's SheetName property.
		String value = splitManager.removeRenderValue(container);
		if (value == null)
		{
			value = container.getPropertyByName("SheetName").toString();
		}

		String link1 = splitManager.removeLink(container);

		HyperLink hyperLink = null;

		LabelCell labelCell = factory.createLabelCell(rowIndex, columnIndex);
		labelCell.setValue(value);
		labelCell.setColSpan(columnSpan + 1);
		labelCell.setRowSpan(rowSpan + 1);
		labelCell.setCellStyle(factory.createCellStyle());

		// A split-manager link is set directly on the cell with type 8 and skips addCellWithLink,
		// so it is not queued in reportLinks; without one, the parent's info goes through the
		// normal link path.
		if (link1 != null)
		{
			labelCell.setHyperLink(factory.createHyperLink(link1, null, 8));
			currentSheet.addCell(labelCell);
		}
		else
		{
			if (info != null)
			{
				hyperLink = factory.createHyperLink(info.getStr(), null, info.getType());
			}
			addCellWithLink(labelCell, hyperLink);
		}
	}

	private void addUdoObject(JRVisiableResult field,
			int rowIndex,
			int columnIndex,
			int rowSpan,
			int columnSpan,
			LinkInfo info)
			throws IOException
	{
		// The renderer class named by UDORenderName is loaded and configured from the field.
		// Hyperlink results become a label or an image carrying the first original URL. Other
		// objects are painted into a bitmap and written with their "url" property or the parent
		// link. Interruption is rethrown; other failures are logged and passed to every error
		// listener.
		Image image = null;
		HyperLink hyperLink = null;
		String value = "";
		try
		{
			// The instance is later cast to Component for sizing and painting, so the loaded class
			// must also be an AWT Component.
			JRObjectRender userDefineObject = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) ((field.getPropertyByName("UDORenderName").getObject()))).newInstance();

			if (userDefineObject != null)
			{
				userDefineObject.setProperty(field);
				if ((field instanceof JHyperLinkRslt))
				{
					String url = ((JHyperLinkRslt) field).getOriginHyperLinks()[0];
					if (url != null)
					{
						try
						{
							// URLs are encoded with the system URL encoding; when that encoding is
							// unsupported, the URL is dropped and only the parent link can apply.
							url = URLEncoder.encode(url, URLEncoder.getSystemURLEncoding());
						}
						catch (UnsupportedEncodingException e)
						{
							if (JRLog.isError(2))
							{
								JRLog.error(2, e);
							}
							url = null;
						}
					}
					boolean hyperLinkEnabledOnExcel = ((Boolean) field.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue();
					ImageResource res = field.getImgResourceByPropertyName("displayImage");
					image = res == null ? null : res.getImage();
					// Without a display image, the display value becomes a label. Its link is the
					// URL with the optional tooltip when Excel hyperlinks are enabled and the URL
					// is non-empty, otherwise the parent's info.
					if (image == null)
					{
						String text = ((JHyperLinkRslt) field).getDisplayValue();
						CellStyle style = makeXf(field);

						LabelCell labelCell = factory.createLabelCell(rowIndex, columnIndex);
						labelCell.setCellStyle(style);
						labelCell.setValue(text);
						labelCell.setColSpan(columnSpan + 1);
						labelCell.setRowSpan(rowSpan + 1);
						if ((hyperLinkEnabledOnExcel) && (url != null) && (url.length() > 0))
						{
							Propertiable p = field.getPropertyByName("toolTipText");
							String tip = null;
							if (p != null)
							{
								tip = (String) p.getObject();
							}
							hyperLink = factory.createHyperLink(url, tip, 3);
						}
						else if (info != null)
						{
							hyperLink = factory.createHyperLink(info.getStr(), null, info.getType());
						}
						addCellWithLink(labelCell, hyperLink);
						return;
					}
					// With an image, the URL link is used only when enabled; otherwise the
					// parent's info is the fallback.
					if ((url != null) && (url.length() > 0))
					{
						hyperLink = !hyperLinkEnabledOnExcel ? null : factory.createHyperLink(url, null, 3);
					}

					if ((hyperLink == null) && (info != null))
					{
						hyperLink = factory.createHyperLink(info.getStr(), null, info.getType());
					}
					addImageCell(image, rowIndex, columnIndex, rowSpan, columnSpan, hyperLink);
					return;
				}
				if (field.getPropertyByName("url") != null)
				{
					value = (String) ((field.getPropertyByName("url").getObject()));
					if (value != null)
					{
						try
						{
							value = URLEncoder.encode(value, URLEncoder.getSystemURLEncoding());
						}
						catch (UnsupportedEncodingException e)
						{
							if (JRLog.isError(2))
							{
								JRLog.error(2, e);
							}
							value = null;
						}
					}
				}
				Rectangle unitRect = field.getBounds();
				((Component) userDefineObject).setBounds(unitRect);
				// The object is painted into an ARGB bitmap the size of its bounds, clipped to
				// that size.
				BufferedImage bImg = new BufferedImage(unitRect.width, unitRect.height, BufferedImage.TYPE_INT_ARGB);
				Graphics userDefineObjectGraphics = bImg.getGraphics();
				try
				{
					userDefineObjectGraphics.setClip(0, 0, unitRect.width, unitRect.height);
					((Component) userDefineObject).paint(userDefineObjectGraphics);
				}
				catch (JRInterruptedException jre)
				{
					throw jre;
				}
				catch (Exception exp)
				{
					// A paint failure is logged and reported with code 0, but the bitmap is still
					// written below; failures elsewhere reach the outer handler, which reports
					// code 1.
					if (JRLog.isError(2))
					{
						JRLog.error(2, 2405100);
					}
					if (errorListeners != null)
					{
						for (int i = 0; i < errorListeners.length; i++)
						{
							errorListeners[i].noteError(Thread.currentThread(), exp, 0, "");
						}
					}
				}
				finally
				{
					userDefineObjectGraphics.dispose();
				}
				if ((value != null) && (value.length() > 0))
				{
					hyperLink = factory.createHyperLink(value, null, 3);
				}
				else if (info != null)
				{
					hyperLink = factory.createHyperLink(info.getStr(), null, info.getType());
				}
				addImageCell(bImg, rowIndex, columnIndex, rowSpan, columnSpan, hyperLink);
			}
		}
		catch (JRInterruptedException jre)
		{
			throw jre;
		}
		catch (Exception ie)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2405100, ie);
			}
			if (errorListeners != null)
			{
				for (int i = 0; i < errorListeners.length; i++)
				{
					errorListeners[i].noteError(Thread.currentThread(), ie, 1, "");
				}
			}
		}
	}

	CellStyle makeXf(JRVisiableResult field)
	{
		// Cell styles for fields come from the format cache, which builds them through this
		// maker's factory.
		return formatCache.createCellStyle(field, factory);
	}

	private CellStyle createTextStyle(DSParagraphText field)
	{
		// Paragraph text gets alignment, colours and font, the format cache's border style for
		// (10, 0) on all four sides, and no word wrap.
		CellStyle style = factory.createCellStyle();
		setAlignment(field, style);
		applyFont(field, style);
		setBorders(field, style);
		setWordWrap(field, 1, style);
		return style;
	}

	private void setHorizontalAlignment(CellStyle style, int alignment)
	{
		// Maps report alignment values 0 to 3 onto 1, 3, 2 and 5; any other value keeps 1.
		int verticalAlignment = 1;
		switch (alignment)
		{
		case 0:
			break;
		case 1:
			verticalAlignment = 3;
			break;
		case 2:
			verticalAlignment = 2;
			break;
		case 3:
			verticalAlignment = 5;
		}

		style.setHAlignment(verticalAlignment);
	}

	private void setAlignment(JRVisiableResult field, CellStyle style)
	{
		int alignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
		setHorizontalAlignment(style, alignment);

		// The default vertical code 65487 is kept for vertical alignment 1 and for unlisted
		// values; 0 gives 16 and 2 gives 32.
		int verticalAlignment = 65487;

		if (!(field instanceof DSParagraphText))
		{
			int v_alignment = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
			switch (v_alignment)
			{
			case 0:
				verticalAlignment = 16;
				break;
			case 1:
				verticalAlignment = 65487;
				break;
			case 2:
				verticalAlignment = 32;
			}

			// A field inside a paragraph whose template has Spacing_type false is forced to 32,
			// whatever its own setting.
			if ((field.getParent() instanceof DSParagraph) &&
					(!((Boolean) ((DSParagraph) field.getParent()).getTemplate().getPropertyByName("Spacing_type").getObject()).booleanValue()))
			{
				verticalAlignment = 32;
			}
		}
		else if ((field instanceof DSParagraphText))
		{
			// Paragraph text ignores VerticalAlignment: its parent's Spacing_type alone chooses
			// 65487 when true and 32 when false.
			boolean bool = ((Boolean) ((DSParagraph) field.getParent()).getTemplate().getPropertyByName("Spacing_type").getObject()).booleanValue();
			if (bool)
			{
				verticalAlignment = 65487;
			}
			else
			{
				verticalAlignment = 32;
			}
		}
		style.setVAlignment(verticalAlignment);
	}

	private void applyFont(DSParagraphText field, CellStyle style)
	{
		Color foreColor = null;
		Color backColor = null;
		Color color = null;
		Color lineColor = null;
		// colorHelper returns the foreground, background and line colours in that order; the line
		// colour, or black when it is null, is used for all four border colours.
		Color[] cs = colorHelper.getParaTextColor(field);
		foreColor = cs[0];
		backColor = cs[1];
		lineColor = cs[2];
		style.setFill(factory.createCellPattern(backColor));

		if (lineColor == null)
		{
			color = Color.BLACK;
		}
		else
		{
			color = lineColor;
		}

		style.setBorderColorBottom(color);
		style.setBorderColorTop(color);
		style.setBorderColorLeft(color);
		style.setBorderColorRight(color);

		FontInfo fi = formatCache.getFontInfo(field);
		String fontName = fi.getFontName();
		boolean isBold = CCUtil.getBooleanPropertyByName(field, "Bold");
		boolean isItalic = CCUtil.getBooleanPropertyByName(field, "Italic");

		// Family, bold and italic come from the format cache's mapping of the report font name and
		// style, so the flags used may differ from the field's own Bold and Italic.
		ExcelFontInfo fontInfo = formatCache.getExcelFontInfo(fontName, isBold, isItalic);

		double newSize = toPoints(fi.getFontSize());
		ExcelFont excelFont = factory.createFont(fontInfo.getFontFamily(), newSize);
		excelFont.setFontColor(foreColor);
		excelFont.setIsBold(fontInfo.isBold());
		excelFont.setIsItalic(fontInfo.isItalic());

		int superSubScript = CCUtil.getIntPropertyByName(field, "SupersubScript");
		if (superSubScript == 1)
		{
			excelFont.setSuperSubScript((short) 1);
		}
		else if (superSubScript == 2)
		{
			excelFont.setSuperSubScript((short) 2);
		}
		excelFont.setIsStruckout(CCUtil.getBooleanPropertyByName(field, "StrikeOut"));
		boolean isUnderline = CCUtil.getBooleanPropertyByName(field, "Underline");

		// Underline styles 1 and 8 give 1, 2 and 16 give 2, 0 gives 0 and any other value gives 1;
		// nothing is set unless Underline is true.
		if (isUnderline)
		{
			int u = CCUtil.getIntPropertyByName(field, "UnderlineStyle");
			switch (u)
			{
			case 1:
				excelFont.setUnderline((byte) 1);
				break;
			case 2:
				excelFont.setUnderline((byte) 2);
				break;
			case 0:
				excelFont.setUnderline((byte) 0);
				break;
			case 8:
				excelFont.setUnderline((byte) 1);
				break;
			case 16:
				excelFont.setUnderline((byte) 2);
				break;
			default:
				excelFont.setUnderline((byte) 1);
			}
		}
		style.setFont(excelFont);
	}

	private static short[] getEdgeFlags(DSCTField field)
	{
		// Flags are for top, left, bottom and right and start at 1; a side is cleared when any
		// sibling in the same grid reaches past this field on that side. For example, a sibling
		// with a smaller y clears the top flag. A grid with one child keeps all four flags.
		short[] flags = new short[] { 1, 1, 1, 1 };

		List sibilings = field.getParentGridInfo().getChildren();
		if (sibilings.size() <= 1)
		{
			return flags;
		}

		int x1 = field.getX();
		int y1 = field.getY();
		int x2 = field.getX() + field.getWidth();
		int y2 = field.getY() + field.getHeight();

		for (int i = 0; i < sibilings.size(); i++)
		{
			DSCTField item = (DSCTField) sibilings.get(i);
			if (item != field)
			{
				if (item.getY() < y1)
				{
					flags[0] &= 0;
				}

				if (item.getX() < x1)
				{
					flags[1] &= 0;
				}

				if (item.getY() + item.getHeight() > y2)
				{
					flags[2] &= 0;
				}

				if (item.getX() + item.getWidth() > x2)
				{
					flags[3] &= 0;
				}
			}
		}

		return flags;
	}

	private void setBorders(JRVisiableResult en, CellStyle style)
	{
		if ((en instanceof DSParagraphText))
		{
			short mStyle = formatCache.getExcelBorderStyle(10, 0);
			style.setBorderTop(mStyle);
			style.setBorderLeft(mStyle);
			style.setBorderBottom(mStyle);
			style.setBorderRight(mStyle);
		}
		else
		{
			// The border width is converted from report units to twips (1440 per inch) before the
			// format cache maps width and line type to an Excel border style.
			short width = (short) (int) (1440.0D * Unit.convertUnitToInch(CCUtil.getIntPropertyByName(en, "BorderWidth")));

			int[] lines = new int[4];
			for (int i = 0; i < 4; i++)
			{
				lines[i] = CCUtil.getIntPropertyByName(en, BORDERLINENAME[i]);
			}

			short[] borders = new short[4];
			for (int i = 0; i < 4; i++)
			{
				borders[i] = formatCache.getExcelBorderStyle(width, lines[i]);
			}

			style.setBorderTop(borders[0]);
			style.setBorderLeft(borders[1]);
			style.setBorderBottom(borders[2]);
			style.setBorderRight(borders[3]);
		}
	}

	private void setWordWrap(JRVisiableResult field, int type, CellStyle style)
	{
		// Type 0 reads the field's property (lower-case wordWrap for hyperlink results), type 1
		// means off and type 2 means on; only true is written, so false leaves the style's
		// default.
		boolean isWrap = false;
		if (type == 0)
		{
			if (!(field instanceof JHyperLinkRslt))
			{
				isWrap = CCUtil.getBooleanPropertyByName(field, "WordWrap");
			}
			else
			{
				isWrap = CCUtil.getBooleanPropertyByName(field, "wordWrap");
			}
		}
		else if (type == 1)
		{
			isWrap = false;
		}
		else if (type == 2)
		{
			isWrap = true;
		}
		if (isWrap)
		{
			style.setIsWordWrap(isWrap);
		}
	}

	private void addPicture(DSPicture picture,
			int rowIndex,
			int columnIndex,
			int rowSpan,
			int columnSpan,
			HyperLink link)
			throws DocumentException, IOException
	{
		// The image bytes come from the record column named by ColumnName. MediaType 2 is resolved
		// from the bytes themselves; 0 and 4 are decoded by the AWT toolkit, 1 by the BMP reader,
		// and other types give no image.
		DbBinary db = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));

		Image image = null;
		if (!db.isNull())
		{
			byte[] imageBytes = db.get();
			int type = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
			if (imageBytes != null)
			{
				if (type == 2)
				{
					type = PictureFileFormatDetector.getPictureFileType(imageBytes);
				}
				if ((type == 4) || (type == 0))
				{
					image = Toolkit.getDefaultToolkit().createImage(imageBytes);
				}
				else if (type == 1)
				{
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(imageBytes));
					try
					{
						BitmapReader reader = BitmapReader.loadFromBMP(in);
						if (reader != null)
						{
							image = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
						}
					}
					finally
					{
						in.close();
					}
				}
			}
		}
		double bw = toPoints(CCUtil.getIntPropertyByName(picture, "BorderWidth"));
		int[] lines = new int[4];
		// max takes the first side with a positive line type, not the largest, because the loop
		// breaks at the first match.
		int max = 0;
		for (int i = 0; i < 4; i++)
		{
			lines[i] = CCUtil.getIntPropertyByName(picture, BORDERLINENAME[i]);
			if (lines[i] > 0)
			{
				max = lines[i];
				break;
			}
		}
		// bc stays -1 (no colour) unless some side has a border and BorderColor is set; the line
		// types 1 to 4 map to border codes 0, 7, 2 and 9, and anything else to 0.
		int bc = -1;
		if (image != null)
		{
			Color borderColor;
			if (max > 0)
			{
				borderColor = CCUtil.getColorPropertyByName(picture, "BorderColor");
				if (borderColor != null)
				{
					bc = ExcelColor.calculateColor(borderColor);
				}
			}

			int border = 0;
			switch (max)
			{
			case 1:
				border = 0;
				break;
			case 2:
				border = 7;
				break;
			case 3:
				border = 2;
				break;
			case 4:
				border = 9;
				break;
			}

			addImageWithBorder(image, rowIndex, columnIndex, rowSpan, columnSpan, (byte) border, bc, bw, link);
		}
	}

	private void addCellWithLink(jet.export.excel.api.ExcelCell labelCell, HyperLink link) throws DocumentException
	{
		// A type 8 link is queued in reportLinks under the current sheet name together with the
		// cell, and the cell is not added to the sheet here; any other link is set on the cell
		// before the cell is added.
		if ((link != null) && (link.getType() == 8))
		{
			addReportLink(getCurrentSheetName(), link.getLinkString(), labelCell);
		}
		else
		{
			if (link != null)
			{
				labelCell.setHyperLink(link);
			}
			currentSheet.addCell(labelCell);
		}
	}

	private void addImageCell(Image image,
			int row,
			int column,
			int rowSpan,
			int columnSpan,
			HyperLink link)
			throws DocumentException
	{
		// The spans become cell counts, so the anchor ends one past the last covered row and
		// column; a null image writes nothing.
		rowSpan++;
		columnSpan++;
		if (image != null)
		{
			ExcelImageInfo excelImageInfo = factory.createImageInfo(image);
			LocInfo locInfo = factory.createLocInfo(column,
					row,
					column + columnSpan,
					row + rowSpan);

			if ((link != null) && (link.getType() == 8))
			{
				addReportLink(getCurrentSheetName(), link.getLinkString(), excelImageInfo, locInfo);
			}
			else
			{
				if (link != null)
				{
					excelImageInfo.setLink(link);
				}
				currentSheet.addImage(excelImageInfo, locInfo);
			}
		}
	}

	private void addImageAt(Image image, LocInfo locInfo, HyperLink link) throws DocumentException
	{
		// Uses the caller's anchor as given; the type 8 handling is the same as in
		// addCellWithLink.
		if (image != null)
		{
			ExcelImageInfo excelImageInfo = factory.createImageInfo(image);
			if ((link != null) && (link.getType() == 8))
			{
				addReportLink(getCurrentSheetName(), link.getLinkString(), excelImageInfo, locInfo);
			}
			else
			{
				if (link != null)
				{
					excelImageInfo.setLink(link);
				}
				currentSheet.addImage(excelImageInfo, locInfo);
			}
		}
	}

	private void addChartPlatform(DSChartPlatform data, LocInfo locInfo) throws DocumentException
	{
		ExcelChartWriter cWriter = new ExcelChartWriter(factory.getChartFactory(), formatCache);
		cWriter.createChartInfo(data);
		// When the chart writer reports an error, its error image is placed in the chart's area
		// instead of a chart.
		if (cWriter.isError())
		{
			addImageAt(cWriter.getErrorImage(), locInfo, null);
		}
		else
		{
			ChartInfo chartInfo = cWriter.getChartInfo();
			currentSheet.addChart(chartInfo, locInfo);
		}
	}

	private void addPictureImage(DSPicture picture, LocInfo locInfo, HyperLink link) throws IOException
	{
		// Nothing is written when the image engine yields no image.
		Image image = imageEngine.getImage(true, false, picture).getImage();
		if (image == null)
		{
			return;
		}

		addRenderedImage(picture, image, locInfo, link);
	}

	private void addMap(DSMap map, LocInfo info, HyperLink link) throws DocumentException
	{
		// Each map type is drawn to a bitmap by its own renderer and placed at the anchor; a null
		// bitmap adds nothing.
		JReportMap renderer = new JReportMap();
		Image image = renderer.getMapImage(map);
		if (image != null)
		{
			addImageAt(image, info, link);
		}
	}

	private void addGoogleMap(DSGMap map, LocInfo info, HyperLink link) throws DocumentException
	{
		JReportGoogleMap renderer = new JReportGoogleMap();
		Image image = renderer.getMapImage(map);
		if (image != null)
		{
			addImageAt(image, info, link);
		}
	}

	private void addGoMap(DSGeoMap map, LocInfo info, HyperLink link) throws DocumentException
	{
		JReportGoMap renderer = new JReportGoMap();
		Image image = renderer.getMapImage(map);
		if (image != null)
		{
			addImageAt(image, info, link);
		}
	}

	private void addRenderedImage(JRVisiableResult field, Image image, LocInfo locInfo, HyperLink link)
	{
		if (image == null)
		{
			return;
		}

		// Crop images that are taller than their container.
		if ((field.getParent() instanceof DSContainer))
		{
			Rectangle rect = ((DSContainer) field.getParent()).getBounds();
			if (image.getHeight(null) > rect.getHeight())
			{
				// The copy keeps the image's full width and its top part, cut to the container's
				// height, in an RGB bitmap.
				BufferedImage bImg = new BufferedImage(image.getWidth(null), (int) rect.getHeight(), 1);

				Graphics g = bImg.getGraphics();
				g.drawImage(image, 0, 0, null);
				g.dispose();
				image = bImg;
			}
		}
		writeImage(image, locInfo, link);
	}

	protected void writeImage(Image image, LocInfo locInfo, HyperLink link)
	{
		// Failures while writing the image are logged and not thrown, so one bad image does not
		// stop the sheet; interruption is still rethrown.
		try
		{
			ExcelImageInfo excelImageInfo = factory.createImageInfo(image);

			if ((link != null) && (link.getType() == 8))
			{
				addReportLink(getCurrentSheetName(), link.getLinkString(), excelImageInfo, locInfo);
			}
			else
			{
				if (link != null)
				{
					excelImageInfo.setLink(link);
				}
				currentSheet.addImage(excelImageInfo, locInfo);
			}
		}
		catch (JRInterruptedException jre)
		{
			throw jre;
		}
		catch (Exception e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, 2405108, e);
			}
		}
	}

	private void addShapeInfo(DSShape field, LocInfo locInfo) throws DocumentException
	{
		ExcelShapeInfo shapeInfo = createShapeInfo(field);
		if (shapeInfo != null)
		{
			currentSheet.addShape(shapeInfo, locInfo);
		}
	}

	private ExcelShapeInfo createShapeInfo(DSShape shape)
	{
		// Object type 18 yields null, so addShapeInfo adds nothing. Type 22 uses the Line
		// properties and has no fill; other types use the Border properties and the Background
		// fill.
		ExcelShapeInfo shapeInfo = null;
		int objectType = shape.getObjectType();
		int shapeType = 1;
		int lineStyle;

		if (objectType != 18)
		{
			Color lineColor = null;
			Color fill = null;
			double lineWidth = 0;
			int lineTypeValue = 0;

			if (objectType == 22)
			{
				lineColor = CCUtil.getColorPropertyByName(shape, "LineColor");
				lineWidth = toPoints(CCUtil.getIntPropertyByName(shape, "LineWidth"));
				lineTypeValue = CCUtil.getIntPropertyByName(shape, "LineStyle");
			}
			else
			{
				lineColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
				fill = CCUtil.getColorPropertyByName(shape, "Background");
				lineWidth = toPoints(CCUtil.getIntPropertyByName(shape, "BorderWidth"));
				lineTypeValue = CCUtil.getIntPropertyByName(shape, "BorderStyle");
			}

			// Object type 19 becomes shape 3, 20 becomes 30 and 23 becomes 2; any other type keeps
			// shape 1.
			switch (objectType)
			{
			case 19:
				shapeType = 3;
				break;
			case 20:
				shapeType = 30;
				break;
			case 23:
				shapeType = 2;
				break;
			}
			lineStyle = 0;
			// Line type 2 maps to 6, 3 to 2 and 4 to 8, anything else to 0; line type 0 also
			// clears the line colour, and otherwise a missing colour becomes black.
			switch (lineTypeValue)
			{
			case 2:
				lineStyle = 6;
				break;
			case 3:
				lineStyle = 2;
				break;
			case 4:
				lineStyle = 8;
			}
			LineStyle line = factory.createLineStyle(lineStyle);
			if (lineTypeValue == 0)
			{
				line.setColor(null);
			}
			else
			{
				line.setColor(lineColor == null ? Color.BLACK : lineColor);
			}
			line.setWidth(lineWidth);
			shapeInfo = factory.createShapeInfo(shapeType, line);

			if (fill != null)
			{
				shapeInfo.setFill(factory.createColorFill(fill));
			}

			// Only object type 20 gets a corner size, CornerFactor converted to points.
			if (objectType == 20)
			{
				double corner = toPoints(CCUtil.getIntPropertyByName(shape, "CornerFactor"));
				shapeInfo.setRoundBoxCorner(corner);
			}
		}
		return shapeInfo;
	}

	private void addImageWithBorder(Image image,
			int row,
			int column,
			int rowSpan,
			int columnSpan,
			byte border,
			int color,
			double width,
			HyperLink link)
			throws DocumentException
	{
		if (image == null)
		{
			return;
		}

		// The spans become cell counts for the anchor; a colour of -1 means the border line has no
		// colour.
		rowSpan++;
		columnSpan++;
		LocInfo locInfo = factory.createLocInfo(column, row, column + columnSpan, row + rowSpan);
		ExcelImageInfo imageInfo = factory.createImageInfo(image);

		LineStyle ls = factory.createLineStyle(border);

		if (color == -1)
		{
			ls.setColor(null);
		}
		else
		{
			ls.setColor(new Color(color));
		}

		ls.setWidth(width);
		imageInfo.setBorderStyle(ls);

		if ((link != null) && (link.getType() == 8))
		{
			addReportLink(getCurrentSheetName(), link.getLinkString(), imageInfo, locInfo);
		}
		else
		{
			if (link != null)
			{
				imageInfo.setLink(link);
			}
			currentSheet.addImage(imageInfo, locInfo);
		}
	}

	/**
	 * True from openSheet until addCells receives a non-empty list; while it is true, close() does
	 * not add the sheet to the workbook.
	 */
	private boolean sheetEmpty = true;

	private void openSheet() throws DocumentException
	{
		// Page setup, window options and column widths are read when each sheet is opened, so
		// their setters must run before open() to affect that sheet.
		currentSheet = factory.createSheet(sheetName);
		sheetEmpty = true;

		if (pageSetup != null)
		{
			currentSheet.setPageInfo(pageSetup);
		}

		if (windowsOptions != null)
		{
			currentSheet.setWindowsOption(windowsOptions);
		}

		if (columnWidths != null)
		{
			int n = columnWidths.length;
			for (int i = 0; i < n; i++)
			{
				currentSheet.setColWidth((short) i, toPoints(columnWidths[i]));
			}
		}
	}

	private void closeSheet(ExcelWorkSheet sheet) throws DocumentException
	{
		// Closing a sheet only adds it to the workbook through the overridable addToBook.
		addToBook(sheet);
	}

	protected void addToBook(ExcelWorkSheet sheet) throws DocumentException
	{
		factory.getWorkBook().addSheet(sheet);
	}

	/**
	 * Charts to write after each block; set through setCharts.
	 */
	private List chartInfos;

	private double toExcelUnits(int aUnit)
	{
		return Unit.convertUnitToInch(aUnit) * 3510.8571D;
	}

	protected LocInfo genLocInfoByICell(ExcelImageCell ic, int startRow)
	{
		int max_col = columnWidths.length - 1;
		int max_row = rowHeights.length - 1;
		// Only positive offsets are used; each is converted to points and cut to an int, and zero
		// or negative offsets give 0.
		int tmpStartColOffset = 0;
		if (ic.getStartColOffset() > 0)
		{
			tmpStartColOffset = (int) toPoints(ic.getStartColOffset());
		}
		int tmpStartRowOffset = 0;
		if (ic.getStartRowOffset() > 0)
		{
			tmpStartRowOffset = (int) toPoints(ic.getStartRowOffset());
		}
		int tmpEndColOffset = 0;
		if (ic.getEndColOffset() > 0)
		{
			tmpEndColOffset = (int) toPoints(ic.getEndColOffset());
		}
		int tmpEndRowOffset = 0;
		if (ic.getEndRowOffset() > 0)
		{
			tmpEndRowOffset = (int) toPoints(ic.getEndRowOffset());
		}

		LocInfo locInfo = factory.createLocInfo(ic.getStartCol(), ic.getStartRow(), ic.getEndCol(), ic.getEndRow());
		locInfo.setLeftOffset(tmpStartColOffset);
		locInfo.setRightOffset(tmpEndColOffset);
		locInfo.setTopOffset(tmpStartRowOffset);
		locInfo.setBottomOffset(tmpEndRowOffset);

		return locInfo;
	}

	// Reserves the cell's area in the occupancy grid; if it overlaps an occupied
	// area, the cell is moved to the largest free rectangle found inside it.
	private int placeCell(byte[][] b, ExcelCell ec, int startRow)
	{
		int max_col = columnWidths.length - 1;
		int max_row = rowHeights.length - 1;
		// Grid coordinates are relative to the block, and all bounds are inclusive. For example,
		// row 12 with startRow 10, rowSpan 1, column 3 and colSpan 0 gives top 2, bottom 3, left =
		// right = 3 and area 2.
		int top = clamp(ec.row - startRow, 0, max_row);
		int bottom = clamp(top + ec.rowSpan, 0, max_row);
		int left = clamp(ec.col, 0, max_col);
		int right = clamp(ec.col + ec.colSpan, 0, max_col);
		int area = (bottom - top + 1) * (right - left + 1);
		Point p1 = new Point(left, top);
		Point p2 = new Point(right, bottom);
		if (overlapsFilled(b, p1, p2))
		{
			// findFreeRect rewrites p1 and p2 in place, and they are copied back into ec, turning
			// the row back into a sheet row by adding startRow; a result of 0 makes addCells drop
			// the cell.
			area = findFreeRect(b, p1, p2, true);

			ec.col = p1.x;
			ec.colSpan = (p2.x - p1.x);
			ec.row = (p1.y + startRow);
			ec.rowSpan = (p2.y - p1.y);
		}
		else
		{
			// The whole area is free, so it is marked as taken with the value 2.
			markArea(b, p1, p2);
		}
		return area;
	}

	private int clamp(int value, int min, int max)
	{
		return value;
	}

	private boolean hasBlockedCell(byte[][] b, int top, int left, int bottom, int right)
	{
		for (int y = top; y <= bottom; y++)
		{
			for (int x = left; x <= right; x++)
			{
				// A value of 2 marks a taken cell. The anchor cell blocks only when it is 2, while
				// any non-zero value blocks every other cell of the rectangle.
				if ((x == left) && (y == top))
				{
					if (b[y][x] == 2)
					{
						return true;
					}
				}
				else if (b[y][x] != 0)
				{
					return true;
				}
			}
		}
		return false;
	}

	private boolean overlapsFilled(byte[][] b, Point topLeft, Point bottomRight)
	{
		return hasBlockedCell(b, topLeft.y, topLeft.x, bottomRight.y, bottomRight.x);
	}

	// Searches for the largest free rectangle anchored at topLeft, moving the
	// anchor right or down when it is occupied; returns the area found.
	private int findFreeRect(byte[][] b, Point topLeft, Point bottomRight, boolean isRoot)
	{
		int top = topLeft.y;
		int left = topLeft.x;
		int bottom = bottomRight.y;
		int right = bottomRight.x;
		int bestArea = 0;
		boolean aborted = false;

		// The root anchor is usable unless it is 2; anchors tried by recursion must be 0.
		if ((isRoot) && (b[top][left] != 2) || (!isRoot) && (b[top][left] == 0))
		{
			int stopX = right;
			bestArea = 1;
			bottomRight.setLocation(topLeft.x, topLeft.y);
			// The rectangle grows row by row and column by column, keeping the largest area whose
			// cells are all free. stopX narrows at the first taken column so later rows cannot
			// extend past it, and a taken cell in the first column ends the search.
			for (int row = top; (row <= bottom) && (!aborted); row++)
			{
				for (int col = left; col <= right; col++)
				{
					if ((col != left) || (row != top))
					{
						if ((col == left) && (b[row][col] != 0))
						{
							aborted = true;
							break;
						}

						int area = (row - top + 1) * (col - left + 1);

						if ((area <= bestArea) || (col > stopX))
						{
							continue;
						}
						if (b[row][col] != 0)
						{
							if (col < stopX)
							{
								stopX = col;
							}
							break;
						}

						if (hasBlockedCell(b, top, left, row, col))
						{
							break;
						}
						bestArea = area;
						bottomRight.setLocation(col, row);
					}
				}
			}

			// The chosen rectangle is marked as taken at once, so later cells of the same grid
			// cannot claim it.
			markRegion(b, top, left, bottomRight.y, bottomRight.x);
		}
		else
		{
			// The anchor moves right when removing a column keeps at least as much as removing a
			// row, and down otherwise or if moving right found nothing. For example, 2 rows and 3
			// columns give 2·2 = 4 against 1·3 = 3, so the search tries right first.
			if (((bottom - top + 1) * (right - left) >= (bottom - top) * (right - left + 1)) && (left < right))
			{
				topLeft.setLocation(left + 1, top);
				bestArea = findFreeRect(b, topLeft, bottomRight, false);
			}
			if ((bestArea == 0) && (top < bottom))
			{
				topLeft.setLocation(left, top + 1);
				bestArea = findFreeRect(b, topLeft, bottomRight, false);
			}
		}
		return bestArea;
	}

	private byte[][] markRegion(byte[][] b, int startRow, int startCol, int endRow, int endCol)
	{
		// Marks every cell from startRow to endRow and from startCol to endCol inclusive with 2.
		for (int x = startRow; x <= endRow; x++)
		{
			for (int y = startCol; y <= endCol; y++)
			{
				b[x][y] = 2;
			}
		}

		return b;
	}

	private byte[][] markArea(byte[][] b, Point startPoint, Point endPoint)
	{
		int top = startPoint.y;
		int left = startPoint.x;
		int bottom = endPoint.y;
		int right = endPoint.x;
		// Same inclusive fill as markRegion, driven by the two corner points.
		for (int x = top; x <= bottom; x++)
		{
			for (int y = left; y <= right; y++)
			{
				b[x][y] = 2;
			}
		}

		return b;
	}

	/**
	 * Sheet name to a Vector of Object[] entries, either {reportName, cell} or {reportName,
	 * imageInfo, location}; setReportLinks must supply the table before any type 8 link is
	 * written.
	 */
	private Hashtable reportLinks;

	public void addReportLink(String sheetName, String reportName, jet.export.excel.api.ExcelCell cell)
	{
		Vector vec = reportLinksFor(sheetName);
		vec.add(new Object[] { reportName, cell });
	}

	private Vector reportLinksFor(String sheetName)
	{
		// A sheet's Vector is created on its first link and reused after that.
		Vector v = (Vector) reportLinks.get(sheetName);
		if (v == null)
		{
			v = new Vector();
			reportLinks.put(sheetName, v);
		}
		return v;
	}

	public void addReportLink(String sheetName, String reportName, ExcelImageInfo excelImageInfo, LocInfo location)
	{
		Vector v = reportLinksFor(sheetName);
		v.add(new Object[] { reportName, excelImageInfo, location });
	}

	protected void setCharts(List charts)
	{
		// A non-null list makes addCells call addCharts after each block; null stops that.
		if (charts != null)
		{
			chartInfos = charts;
		}
		else
		{
			chartInfos = null;
		}
	}

	public void setErrorListeners(EngineErrorListener[] listeners)
	{
		errorListeners = listeners;
	}

	public void setReportLinks(Hashtable table)
	{
		reportLinks = table;
	}
}
