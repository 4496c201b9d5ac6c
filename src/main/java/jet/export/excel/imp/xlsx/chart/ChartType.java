package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * Chart type interface of the Xlsx API
 */
public interface ChartType{
	
	/**
	 * Indicates that this chart type supports category axis
	 */
	public boolean supportsXCategoryAxis();
	
	/**
	 * Indicates that this chart type supports value axis for x axis
	 */
	public boolean supportsXValueAxis();
	
	/**
	 * Indicates that this chart type supports date axis for x axis
	 */
	public boolean supportsXDateAxis();
	
	/**
	 * Indicates that this chart type supports value axis for y axis
	 */
	public boolean supportsYValueAxis();
	
	/**
	 * Indicates that this chart type supports series axis
	 */
	public boolean supportsZSeriesAxis();
	
	/**
	 * Writes this chart type's XML to xsw. Stream failures must surface as XlsxDocumentException.
	 */
	public void write(XMLStreamWriter xsw, NoneRelsPart part, int index) throws XlsxDocumentException;
}
