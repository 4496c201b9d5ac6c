/*
 * Describes a bubble chart plot for xlsx export. It reports value axes for X and Y and no
 * category, date or series axis, and marks itself as a three-value series type. It accepts only
 * BubbleSeries and writes an optional c:sizeRepresents element as its second block of
 * type-specific properties, while prepareWriting fixes the data label positions allowed for this
 * type.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BubbleType;
import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * Bubble chart type of the Xlsx API
 */
public class BubbleChartType extends CommonChartType implements BubbleType{ 
	
	public BubbleChartType(){
		// The element name handed to the base class, under which this chart type is written.
		super("bubbleChart");
	}

	/**
	 * -1 means unset, so write2ndSpecificProps emits nothing for it.
	 */
	private byte sizeRepresents = -1;
	
	/**
	 * Sets what the bubble's size represents
	 * @param sizeRepresents 1 = area, 2 = width
	 */
	public void setSizeRepresents(byte sizeRepresents){
		this.sizeRepresents = sizeRepresents;
	}

	public boolean supportsXCategoryAxis() {
		return false;
	}

	public boolean supportsXValueAxis() {
		return true;
	}
	
	public boolean supportsXDateAxis(){
		return false;
	}	

	public boolean supportsYValueAxis() {
		return true;
	}

	public boolean supportsZSeriesAxis() {
		return false;
	}

	void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) 
		throws XlsxDocumentException{		
	}
	
	void write2ndSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) 
		throws XlsxDocumentException{
		try{
			// A value of 1 writes val="area" and 2 writes val="w".
			if(sizeRepresents != -1){
				xsw.writeEmptyElement("c", "sizeRepresents", 
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				switch(sizeRepresents){
				case 1:
					xsw.writeAttribute("val", "area");
					break;
				case 2:
					xsw.writeAttribute("val", "w");
					break;
				}
			}
		}catch(XMLStreamException xse){
			throw new XlsxDocumentException(xse);
		}
	}
	
	public byte getType(){
		return 14;
	}
	
	public boolean is1VSeriesChartType(){
		return false;
	}

	public boolean is2VSeriesChartType(){
		return false;
	}

	public boolean is3VSeriesChartType(){
		return true;
	}

	/**
	 * Series of any other class are dropped without notice.
	 */
	public void addSeries(Series3VInfo series) {
		if(series instanceof BubbleSeries)
			seriesContainer.add((BubbleSeries)series);
	}

	public Series3VInfo getSeries(int index) {
		return (BubbleSeries)getSeriesByIndex(index);
	}

	void prepareWriting(){
		supportedDataLabelPos = new byte[]{0, 1, 2, 3, 4, 5};
	}
}
