/*
 * Builds one Excel workbook through a family of objects. A caller picks the .xls or .xlsx factory
 * with a static method, creates sheets through it, and makes every cell, style, font, fill, link,
 * image, shape and chart through the same instance, so all the parts belong to one workbook
 * format. The rest of the class is abstract creation methods that each format implements.
 */
package jet.export.excel.api;

import java.awt.Color;
import java.awt.Image;

import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.imp.xls.BiffFactory;
import jet.export.excel.imp.xlsx.XmlFactory;
import jet.export.util.Cache;

/**
 * Builds an Excel document: one factory per workbook makes the workbook, its sheets, cells,
 * styles, fonts, fills, links, images, shapes and charts. createXlsFactory gives the BIFF8
 * (.xls) implementation and createXlsxFactory the Office Open XML (.xlsx) one.
 */
public abstract class ExcelFactory
{
	/**
	 * Returns a factory writing a .xls (BIFF8) workbook.
	 * @param cache the cache that swaps sheet data out to disk
	 * @param bufSize the buffer size of the sheet cache
	 */
	public static ExcelFactory createXlsFactory( Cache cache, int bufSize )
		throws DocumentException
	{
		// Each call builds a new factory, and so a new workbook.
		return new BiffFactory( cache, bufSize );
	}

	/**
	 * Returns a factory writing a .xlsx workbook.
	 * @param cache the cache that swaps sheet data out to disk
	 * @param config the memory limits; null uses the defaults
	 */
	public static ExcelFactory createXlsxFactory( Cache cache, PerformanceConfig config )
		throws DocumentException
	{
		return new XmlFactory( cache, config );
	}

	public abstract ExcelWorkBook getWorkBook( );

	public abstract ExcelWorkSheet createSheet( String sheetName ) throws DocumentException;

	public abstract ChartFactory getChartFactory( );

	public abstract NumberCell createNumberCell( int row, int col );

	public abstract LabelCell createLabelCell( int row, int col );

	public abstract RichTextLabelCell createRichLabelCell( int row, int col );

	public abstract BlankCell createBlankCell( int row, int col );

	public abstract BooleanCell createBooleanCell( int row, int col );

	/**
	 * The formula is given as text; the cell type is then 3.
	 */
	public abstract FormulaCell createFormulaCell( int row, int col, String formula );

	public abstract CellStyle createCellStyle( );

	/**
	 * The font is made from a family name and a height; its bold and italic flags are set
	 * afterwards.
	 */
	public abstract ExcelFont createFont( String name, double height );

	/**
	 * Returns a solid cell fill of the color.
	 */
	public abstract CellPattern createCellPattern( Color color );

	/**
	 * Returns a cell fill of the pattern, drawn with the two colors.
	 */
	public abstract CellPattern createCellPattern( int pattern, Color foreColor, Color backColor );

	public abstract CellGradient createCellGradient( );

	public abstract HyperLink createHyperLink( String link, String tooltip, int type );

	public abstract ExcelImageInfo createImageInfo( Image img );

	/**
	 * The columns come before the rows here, unlike the cell methods, which take the row first.
	 */
	public abstract LocInfo createLocInfo( int leftCol, int topRow, int rightCol, int bottomRow );

	public abstract LineStyle createLineStyle( int type );

	public abstract ExcelShapeInfo createShapeInfo( int type, LineStyle lineStyle );

	public abstract ColorFillInfo createColorFill( Color color );

	public abstract GradientInfo createGradientFill( byte type );

	public abstract PatternFillInfo createPatternFill( int pattern );

	/**
	 * Unlike the other fill methods, making a picture fill can fail with DocumentException.
	 */
	public abstract PictureFillInfo createPictureFill( Image image, byte type ) throws DocumentException;

	public abstract PageInfoSetup creatPageInfoSetup( );

	public abstract WindowsOptions createWindowsOptions( );

	/**
	 * The type is a string, and the row and column give the cell the sparkline group is placed in.
	 */
	public abstract SparklineGroup createSparklineGroup( String type, int row, int col );
}
