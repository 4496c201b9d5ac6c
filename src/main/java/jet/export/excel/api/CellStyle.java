/*
 * Lists the formatting settings that the .xls and .xlsx writers apply to a cell. Each setter
 * changes one aspect of the format independently. Borders are set per side, and the diagonal
 * border takes a direction as well as a style.
 */
package jet.export.excel.api;

import java.awt.Color;

/**
 * The format of a cell: number format, font, fill, alignment, wrapping, rotation and borders.
 */
public interface CellStyle
{
	public void setFormat( String format );

	public void setFont( ExcelFont font );

	/**
	 * The fill is either a solid or patterned CellPattern or a CellGradient.
	 */
	public void setFill( CellFill fill );

	public void setHAlignment( int align );

	public void setVAlignment( int align );

	public void setIsWordWrap( boolean wrap );

	public void setTextRotationDegree( short degree );

	public void setBorderLeft( int style );

	public void setBorderRight( int style );

	public void setBorderTop( int style );

	public void setBorderBottom( int style );

	/**
	 * Sets the style and the direction (down, up or both) of the diagonal border.
	 */
	public void setBorderDiagonal( int style, byte diagonal );

	public void setBorderColorLeft( Color color );

	public void setBorderColorRight( Color color );

	public void setBorderColorTop( Color color );

	public void setBorderColorBottom( Color color );

	public void setBorderColorDiagonal( Color color );
}
