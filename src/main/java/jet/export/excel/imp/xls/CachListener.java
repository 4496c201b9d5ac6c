/*
 * Defines what a cached worksheet offers its SheetCache: a key to look it up by, a way to reload
 * and measure the spilled sheet, and four queues of objects held until the sheet is written. Each
 * queue has an add method and a remove-all method, and needUpdate tells whether any queue holds
 * something.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.util.List;

import jet.export.excel.api.DocumentException;

/**
 * Connects a worksheet to the sheet cache that may spill it to a temporary file: reads the sheet
 * back, tells its spilled length, and keeps the formulas, charts, images and shapes that must
 * wait until the sheet is written.
 */
interface CachListener {
	/**
	 * Sets the key the cache knows the sheet by.
	 */
	public void registerSheetKey(Integer sheetKey);

	/**
	 * Reads the spilled sheet back into memory.
	 */
	public void readFromFile() throws IOException, DocumentException;

	/**
	 * Queues a formula until the sheet is written.
	 */
	public void addFormular(Formula formula);

	/**
	 * Takes all the queued formulas at once.
	 */
	public List removeAllFormular();

	/**
	 * Tells whether anything waits to be written into the sheet.
	 */
	public boolean needUpdate();

	/**
	 * Checks, per kind, whether that queue holds something; needUpdate covers all four kinds
	 * together.
	 */
	public boolean hasStoreCharts();

	public boolean hasStoreImages();

	public boolean hasStoreShapes();

	public void addChart(ChartStore chart);

	/**
	 * Takes all the queued charts at once.
	 */
	public List removeAllChart();

	public void addImage(ImageStore image);

	public List removeAllImage();

	public void addShape(ShapeStore shape);

	public List removeAllShape();

	/**
	 * The length of the sheet as last spilled.
	 */
	public int getLength();
}
