/*
 * Gives a placed shape its fill and, for a round box, its corner size.
 */
package jet.export.excel.api;

/**
 * A drawn shape (line, rectangle, round box, ellipse) placed on a worksheet.
 */
public interface ExcelShapeInfo
{
	public void setFill( FillInfo fill );

	/**
	 * Sets the corner size of a round box.
	 */
	public void setRoundBoxCorner( double corner );
}
