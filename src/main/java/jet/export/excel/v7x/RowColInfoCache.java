/*
 * Hands out layout objects from two separate pools, one for columns and one for rows, reusing the
 * first pooled entry flagged reusable and otherwise creating and pooling a new PageRowColInfo;
 * each entry returned is flagged not reusable until something sets the flag back.
 */
package jet.export.excel.v7x;

import java.util.ArrayList;
import java.util.List;

class RowColInfoCache {
	private List colLayouts = new ArrayList(2);
	private List rowLayouts = new ArrayList(2);

	public ColLayout createColLayout(int colCount, boolean isHeaderFooter) {
		return (ColLayout) search(colLayouts, colCount, isHeaderFooter);
	}

	public RowLayout createRowLayout(int colCount, boolean isHeaderFooter) {
		return (RowLayout) search(rowLayouts, colCount, isHeaderFooter);
	}

	private PageRowColInfo search(List layouts, int colCount,
			boolean isHeaderFooter) {
		PageRowColInfo result = null;
		for (int i = 0; i < layouts.size(); i++) {
			result = ((PageRowColInfo) layouts.get(i));
			if (result.canReuse())
				break;
		}

		// With no reusable entry, result is null on an empty pool or the last, busy entry; a
		// reused entry keeps its earlier column count and header/footer setting.
		if (result == null || !result.canReuse()) {
			result = new PageRowColInfo(colCount, isHeaderFooter);
			layouts.add(result);
		}

		result.setCanReuse(false);
		return result;
	}
}
