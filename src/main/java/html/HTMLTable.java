/*
 * Builds the column layout of an HTML table from the cells met while the page is parsed. newTr and
 * addFieldInfo collect FieldInfo rows, and updateCellWidth records the content widths of the
 * latest cell. setEnd, called when the table closes, runs layoutColumns to place the cells into
 * columns while keeping to rowspans and colspans. width(int) then turns the column widths into
 * pixel widths for a given space. The rows vector and curField tie the parse calls together, so
 * cells must arrive in document order.
 */
package html;

import guitools.toolkit.IntStack;

import java.util.Vector;

/**
 * A table start tag. While the page is parsed it collects the cells of each row (FieldInfo) with
 * the narrowest and widest width of their content; at the end of the table it works out the
 * columns, and width(int) shares a width among them.
 */
public class HTMLTable extends HTMLNode {

	/**
	 * Width of the border on each side; width(int) counts it twice in the frame.
	 */
	int border;
	int cellspacing = 2;
	/**
	 * Copied into each FieldInfo when it is added, so a later change does not reach cells already
	 * added.
	 */
	int cellpadding = 1;
	/**
	 * Number of columns, known once the table has ended.
	 */
	int cols;

	/**
	 * The node that ends the table.
	 */
	HTMLNode end;

	/**
	 * Rows of FieldInfo, in the order read.
	 */
	private Vector rows = new Vector();
	/**
	 * The cell that updateCellWidth feeds. newTr clears it, so content between a row start and its
	 * first cell is not measured.
	 */
	private FieldInfo curField;
	/**
	 * Filled by layoutColumns. It stays null until the table ends, which width(int) checks.
	 */
	private ColumnInfo columns[];

	public HTMLTable(HTMLNode prior) {
		super(343, prior);
	}

	/**
	 * Reads border, cellspacing and cellpadding from the attributes of the start tag. A border
	 * without a value is 1.
	 */
	void updateProperties() {
		String s = getProperty("border");
		if (s != null)
			border = s.equals("true") ? 1 : parseNumber(s, border);
		s = getProperty("cellspacing");
		if (s != null)
			cellspacing = parseNumber(s, cellspacing);
		s = getProperty("cellpadding");
		if (s != null)
			cellpadding = parseNumber(s, cellpadding);
	}

	/**
	 * Reads the leading whole number of s, ignoring any text after it; def when there is none.
	 */
	private static int parseNumber(String s, int def) {
		s = s.trim();
		// A leading minus is kept, so "-5" gives -5. "-" alone has no digits after it and gives
		// def.
		int i = s.startsWith("-") ? 1 : 0;
		int start = i;
		while (i < s.length() && Character.isDigit(s.charAt(i)))
			i++;
		if (i == start)
			return def;
		// Digits that overflow an int, such as a twelve-digit value, make parseInt throw, and def
		// is returned.
		try {
			return Integer.parseInt(s.substring(0, i));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	void newTr() {
		rows.addElement(new Vector());
		curField = null;
	}

	/**
	 * Adds a cell to the current row; a cell before any row opens one. Its attributes are not
	 * read yet.
	 */
	void addFieldInfo(FieldInfo field) {
		if (rows.isEmpty())
			rows.addElement(new Vector());
		field.cellpadding = cellpadding;
		((Vector) rows.lastElement()).addElement(field);
		curField = field;
	}

	/**
	 * minw is the widest word or image of the current cell so far, maxw its content on one line.
	 * Content outside any cell is not measured.
	 */
	void updateCellWidth(int minw, int maxw) {
		if (curField != null)
			curField.update(minw, maxw);
	}

	void setEnd(HTMLNode end) {
		this.end = end;
		layoutColumns();
	}

	/**
	 * Places each cell in its column, skipping the columns that cells of the rows above still
	 * span, and gathers the widths of the columns. A cell spanning several columns widens them
	 * evenly when its content needs more than they give.
	 */
	private void layoutColumns() {
		Vector colinfos = new Vector();
		// rows still covered by a cell above, per column
		Vector covered = new Vector();
		for (int r = 0; r < rows.size(); r++) {
			Vector row = (Vector) rows.elementAt(r);
			int c = 0;
			for (int i = 0; i < row.size(); i++) {
				FieldInfo f = (FieldInfo) row.elementAt(i);
				// the attributes of the cell follow its tag, so its spans are read here
				f.updateSpans();
				// Skips the columns held by a rowspan from above. Example: if row 0 had a cell
				// with rowspan 2 in column 0, covered[0] is 1 when row 1 starts, so the first cell
				// of row 1 lands in column 1.
				while (c < covered.size() && ((Integer) covered.elementAt(c)).intValue() > 0)
					c++;
				// Grows both vectors together, so covered and colinfos always have the same
				// length.
				while (colinfos.size() < c + f.colspan) {
					colinfos.addElement(new ColumnInfo());
					covered.addElement(new Integer(0));
				}
				// Marks each spanned column for rowspan rows, counting the current one; the
				// decrement at the end of the row leaves rowspan-1 for the rows below.
				for (int k = 0; k < f.colspan; k++)
					covered.setElementAt(new Integer(f.rowspan), c + k);
				if (f.colspan == 1)
					((ColumnInfo) colinfos.elementAt(c)).update(f.minw, f.maxw, f.getWidth(),
							f.getPercent());
				else {
					// A spanning cell is stored on its first column and applied only after every
					// row is read. Its extra width then goes only where the single cells fall
					// short.
					ColumnInfo span = new ColumnInfo(f.minw, f.maxw, f.getWidth(), f.getPercent(),
							f.colspan);
					((ColumnInfo) colinfos.elementAt(c)).addSpan(span);
				}
				c += f.colspan;
			}
			// One row has passed, so every column still covered loses one row.
			for (int k = 0; k < covered.size(); k++) {
				int n = ((Integer) covered.elementAt(k)).intValue();
				if (n > 0)
					covered.setElementAt(new Integer(n - 1), k);
			}
		}
		cols = colinfos.size();
		columns = new ColumnInfo[cols];
		colinfos.copyInto(columns);
		// Second pass: widens the columns under each spanning cell now that all single-cell widths
		// are known.
		for (int c = 0; c < cols; c++) {
			if (columns[c].colspans == null)
				continue;
			for (int j = 0; j < columns[c].colspans.size(); j++) {
				ColumnInfo span = (ColumnInfo) columns[c].colspans.elementAt(j);
				int minw = 0, maxw = 0;
				for (int k = c; k < c + span.colspan; k++) {
					minw += columns[k].minw;
					maxw += columns[k].maxw;
				}
				// The spanned columns also share the spacing and the 2 frame pixels between them,
				// so that much of the content needs no widening. Example: colspan 3 and
				// cellspacing 2 give between 8. A span with minw 100 over columns of minw 20 each
				// needs 100-8-60 = 32 more, so each column gains 10; integer division drops the
				// remainder.
				int between = (span.colspan - 1) * (cellspacing + 2);
				int addMin = span.minw - between - minw;
				int addMax = span.maxw - between - maxw;
				for (int k = c; k < c + span.colspan; k++) {
					if (addMin > 0)
						columns[k].minw += addMin / span.colspan;
					if (addMax > 0)
						columns[k].maxw += addMax / span.colspan;
					// The min and max shares are added separately, so this keeps maxw at least
					// minw.
					if (columns[k].maxw < columns[k].minw)
						columns[k].maxw = columns[k].minw;
				}
			}
		}
	}

	/**
	 * Shares the width w among the columns. A table with a width attribute fills it (a percentage
	 * of w); otherwise it takes the widest width of its content, and when that does not fit, each
	 * column gets its narrowest width plus a share of what is left.
	 * 
	 * @return the width of each column, in column order, with the width of the whole table on top
	 */
	IntStack width(int w) {
		// A table that never ended is laid out with the rows read so far.
		if (columns == null)
			layoutColumns();
		// borders, spacing and the 1-pixel frame of each cell
		int frame = 2 * border + (cols + 1) * cellspacing + 2 * cols;
		boolean fixed = false;
		String s = getProperty("width");
		if (s != null) {
			fixed = true;
			// Only a percentage changes w; any other value just makes the table fixed at w.
			// Example: "50%" with w 600 gives 300.
			if (s.charAt(s.length() - 1) == '%')
				w = (int) (w * Integer.parseInt(s.substring(0, s.length() - 1)) / 100.);
		}
		int avail = w - frame;
		if (avail < 0)
			avail = 0;
		int colw[] = new int[cols];
		int minSum = 0, maxSum = 0;
		for (int i = 0; i < cols; i++) {
			// getWidth(avail) gives the least width of the column for this space, and max is never
			// below it.
			int min = columns[i].getWidth(avail);
			int max = columns[i].maxw < min ? min : columns[i].maxw;
			colw[i] = min;
			minSum += min;
			maxSum += max;
		}
		// Every column fits at its widest width.
		if (maxSum <= avail) {
			for (int i = 0; i < cols; i++)
				colw[i] = columns[i].maxw < colw[i] ? colw[i] : columns[i].maxw;
			// a table of fixed width spreads what is left in the ratio of the columns
			if (fixed && maxSum < avail && cols > 0) {
				int extra = avail - maxSum, given = 0;
				for (int i = 0; i < cols; i++) {
					// Spreads extra in proportion to each column's width, using long so the
					// product cannot overflow. The last column takes the rounding remainder, so
					// the columns sum exactly to avail. Example: extra 10 over widths 30 and 70
					// gives 3 and 7.
					int add = maxSum == 0 ? extra / cols : (int) ((long) extra * colw[i] / maxSum);
					colw[i] += add;
					given += add;
				}
				colw[cols - 1] += extra - given;
			}
		} else if (minSum < avail) {
			int extra = avail - minSum;
			for (int i = 0; i < cols; i++) {
				int max = columns[i].maxw < colw[i] ? colw[i] : columns[i].maxw;
				colw[i] += (int) ((long) extra * (max - colw[i]) / (maxSum - minSum));
			}
		}
		IntStack winfo = new IntStack();
		// total includes the frame, so it can exceed w when the columns cannot shrink to fit.
		int total = frame;
		for (int i = 0; i < cols; i++) {
			winfo.push(colw[i]);
			total += colw[i];
		}
		winfo.push(total);
		return winfo;
	}
}
