/*
 * Keeps worksheets in the order addSheet receives them and finds them by position or name. output
 * writes the whole document to a stream, and free releases the workbook's temporary files and
 * buffers.
 */
package jet.export.excel.api;

import java.io.OutputStream;

/**
 * An Excel workbook: holds the worksheets in order and writes the whole document out.
 */
public interface ExcelWorkBook
{
	/**
	 * Appends a worksheet made by the factory.
	 */
	public void addSheet( ExcelWorkSheet sheet ) throws DocumentException;

	/**
	 * Returns the worksheet at the zero-based position.
	 */
	public ExcelWorkSheet getSheet( int index );

	/**
	 * Returns the worksheet of the name, or null if none has it.
	 */
	public ExcelWorkSheet getSheet( String name );

	/**
	 * The count of sheets added, so valid positions for getSheet(int) run from 0 to this minus
	 * one.
	 */
	public int getSheetSize( );

	/**
	 * Writes the document to the stream.
	 */
	public void output( OutputStream out ) throws DocumentException;

	/**
	 * Releases the temporary files and buffers of the workbook.
	 */
	public void free( ) throws DocumentException;
}
