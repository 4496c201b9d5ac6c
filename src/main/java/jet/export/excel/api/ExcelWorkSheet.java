/*
 * Collects everything placed on one worksheet: cells, sparkline groups, and images, shapes and
 * charts, each with a LocInfo saying which cells it covers. The same sheet carries its name and
 * its column, row, page and window settings. Adding cells, images, shapes or charts can fail with
 * DocumentException, and so can setting a row height.
 */
package jet.export.excel.api;

import jet.export.excel.api.chart.ChartInfo;

/**
 * A worksheet of an Excel workbook: cells, images, shapes, charts and sparklines are placed on
 * it, and its column widths, row heights, page and window settings are set here.
 */
public interface ExcelWorkSheet
{
	public void addCell( ExcelCell cell ) throws DocumentException;

	/**
	 * The location gives the corner cells and offsets the picture spans.
	 */
	public void addImage( ExcelImageInfo image, LocInfo loc ) throws DocumentException;

	public void addShape( ExcelShapeInfo shape, LocInfo loc ) throws DocumentException;

	public void addChart( ChartInfo chart, LocInfo loc ) throws DocumentException;

	public void addSparklineGroup( SparklineGroup group );

	public String getSheetName( );

	public void setSheetName( String name );

	/**
	 * Sets the width of a column, in points.
	 */
	public void setColWidth( short col, double width );

	/**
	 * Sets the height of a row, in points.
	 */
	public void setRowHeight( int row, double height ) throws DocumentException;

	public void setPageInfo( PageInfoSetup pageInfo );

	public void setWindowsOption( WindowsOptions options );
}
