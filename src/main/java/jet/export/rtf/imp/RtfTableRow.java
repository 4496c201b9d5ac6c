/*
 * Builds the RTF markup for one table row in a single buffer, in call order. The constructor opens
 * the row definition, the setters add row properties such as padding, spacing, borders and height,
 * addCell adds each cell's finished markup, and getContents closes the row and returns the text.
 * Row properties therefore have to be set before any cells are added.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.writer.TableCellWriter;
import jet.export.rtf.api.writer.TableRowWriter;

public class RtfTableRow implements TableRowWriter {

	private StringBuffer buffer;
	private GlobalDoc doc;
	private boolean needsRowEnd = true; //need \row\n
	private boolean firstRow;

	/**
	 * paraID is written as both the row index and the row band index; left is the row's left
	 * offset.
	 */
	public RtfTableRow(int paraID, int left, GlobalDoc doc) {
		//table begin
		this.doc = doc;
		buffer = new StringBuffer("\\trowd ");
		buffer.append("\\irow").append(paraID);
		buffer.append("\\irowband").append(paraID);
		buffer.append("\\trgaph").append(0);
		buffer.append("\\trleft").append(left);
	}

	public String getContents() {
		// The row end is appended only on the first call, so repeated calls return the same text.
		if (needsRowEnd) {
			buffer.append("\\row\n");
			needsRowEnd = false;
		}
		return buffer.toString();
	}

	public void setLeftMargin(int margin) {
		buffer.append("\\trpaddfl3\\trpaddl").append(margin);
	}

	public void setTopMargin(int margin) {
		buffer.append("\\trpaddft3\\trpaddt").append(margin);
	}

	public void setRightMargin(int margin) {
		buffer.append("\\trpaddfr3\\trpaddr").append(margin);
	}

	public void setBottomMargin(int margin) {
		buffer.append("\\trpaddfb3\\trpaddb").append(margin);
	}

	public void addCell(TableCell cell) {
		// The cell must be a TableCellWriter or the cast fails; it is cleared after its markup is
		// copied.
		buffer.append(((TableCellWriter)cell).getContents());
		cell.clear();
	}

	public void setIsLastRow(boolean until) {
		if (until) buffer.append("\\lastrow");
	}

	public void setIsFirstRow(boolean until) {
		firstRow = until;
	}

	public void setHeight(int height) {
		// The minus sign makes the height exact: setHeight(300) writes \trrh-300.
		buffer.append("\\trrh-").append(height);
		buffer.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\n");
	}

	public void setBorder(BorderInfo left, BorderInfo top, BorderInfo right, BorderInfo bottom) {
		if (left != null) {
			// Each side is handled the same way: null writes an explicit no-border, style 0 writes
			// a single line with its width and the document's color index, and any other style
			// writes nothing for that side.
			if (left.getStyle() ==0) {
				buffer.append("\\trbrdrl").append("\\brdrs");
				buffer.append("\\brdrw").append(left.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(left.getColor())).append(" ");
			}
		} else buffer.append("\\trbrdrl").append("\\brdrnone ");
		if (top != null) {
			if (top.getStyle() == 0) {
				buffer.append("\\trbrdrt").append("\\brdrs");
				buffer.append("\\brdrw").append(top.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(top.getColor())).append(" ");
			}
		} else buffer.append("\\trbrdrt").append("\\brdrnone ");
		if (right != null) {
			if (right.getStyle() ==0) {
				buffer.append("\\trbrdrr").append("\\brdrs");
				buffer.append("\\brdrw").append(right.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(right.getColor())).append(" ");
			}
		} else buffer.append("\\trbrdrr").append("\\brdrnone ");
		if (bottom != null) {
			if (bottom.getStyle() ==0) {
				buffer.append("\\trbrdrb").append("\\brdrs");
				buffer.append("\\brdrw").append(bottom.getWidth());
				buffer.append("\\brdrcf").append(doc.getColorIndex(bottom.getColor())).append(" ");
			}
		} else buffer.append("\\trbrdrb").append("\\brdrnone ");
	}

	public void setTopGap(int gap) {
		// A gap of zero or less writes nothing; the trailing 3 marks the unit as twips, as in the
		// margin setters.
		if (gap > 0) {
			buffer.append("\\trspdt").append(gap).append("\\trspdft3");
		}
	}

	public void setBottomGap(int gap) {
		if (gap > 0) {
			buffer.append("\\trspdb").append(gap).append("\\trspdfb3");
		}
	}

	public void setLeftRightGap(int leftgap, int rightgap) {
		if (leftgap > 0) {
			buffer.append("\\trspdl").append(leftgap).append("\\trspdfl3");
		}
		if (rightgap > 0) {
			buffer.append("\\trspdr").append(rightgap).append("\\trspdfr3");
		}
	}

}
