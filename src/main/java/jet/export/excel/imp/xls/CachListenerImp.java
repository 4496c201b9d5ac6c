/*
 * Hands reading and measuring of a sheet to its SheetCache, using the key registered for the
 * sheet, and keeps formulas, charts, images and shapes in four lists for the sheet. The key must
 * be registered before readFromFile or getLength, which pass it to the cache unchanged.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.DocumentException;

/**
 * The cache listener of a worksheet kept by a SheetCache. The waiting objects are kept in the
 * order added; the remove methods hand them over and start new lists.
 */
class CachListenerImp implements CachListener {
	private SheetCache sheetCache;
	/**
	 * Null until registerSheetKey is called.
	 */
	private Integer sheetKey;
	private List formulas = new ArrayList();
	private List charts = new ArrayList();
	private List images = new ArrayList();
	private List shapes = new ArrayList();

	CachListenerImp(SheetCache sheetCache) {
		this.sheetCache = sheetCache;
	}

	public void registerSheetKey(Integer sheetKey) {
		this.sheetKey = sheetKey;
	}

	public void readFromFile() throws IOException, DocumentException {
		// The cache does the reading, located by this sheet's key.
		sheetCache.readSheet(sheetKey);
	}

	public void addFormular(Formula formula) {
		formulas.add(formula);
	}

	public List removeAllFormular() {
		// The caller owns the old list; later additions go to the fresh list, so the returned list
		// does not change while the caller walks it.
		List list = formulas;
		formulas = new ArrayList();
		return list;
	}

	public boolean needUpdate() {
		// True while any of the four lists holds something, and false only once every non-empty
		// list has been removed.
		return !formulas.isEmpty() || !charts.isEmpty() || !images.isEmpty() || !shapes.isEmpty();
	}

	public boolean hasStoreCharts() {
		return !charts.isEmpty();
	}

	public boolean hasStoreImages() {
		return !images.isEmpty();
	}

	public boolean hasStoreShapes() {
		return !shapes.isEmpty();
	}

	public void addChart(ChartStore chart) {
		charts.add(chart);
	}

	public List removeAllChart() {
		List list = charts;
		charts = new ArrayList();
		return list;
	}

	public void addImage(ImageStore image) {
		images.add(image);
	}

	public List removeAllImage() {
		List list = images;
		images = new ArrayList();
		return list;
	}

	public void addShape(ShapeStore shape) {
		shapes.add(shape);
	}

	public List removeAllShape() {
		List list = shapes;
		shapes = new ArrayList();
		return list;
	}

	public int getLength() {
		// Asks the cache on every call instead of keeping a length, so the value matches the
		// latest spill.
		return sheetCache.getLength(sheetKey);
	}
}
