/*
 * Holds the bubble-specific parts of one series in a three-value chart and writes them in three
 * separate blocks: invertIfNegative in the first, trendlines and error bars in the second, and
 * bubble3D in the third. Boolean options carry a companion flag, so an element is written only
 * once its setter has been called. Setters that take an index apply to the whole series when the
 * index is negative, or to a single data point otherwise.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BubbleTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * Bubble chart series object of the Xlsx API
 */
public class BubbleSeries extends Series3V implements BubbleTypeSeriesInfo{
	
	/**
	 * invertIfNegativeSet records that the setter ran, so false is still written as val="0" rather
	 * than omitted.
	 */
	private boolean invertIfNegative = false;
	private boolean invertIfNegativeSet = false;	
	/**
	 * Trendlines are written in the order they were added.
	 */
	private Vector trendlines = new Vector(0);
	private boolean bubble3D = false;
	private boolean bubble3DSet = false;
	private ErrorBarsProp errorBars;
	
	public void setInvertIfNegative(boolean invertIfNegative){
		this.invertIfNegative = invertIfNegative;
		invertIfNegativeSet = true;
	}
	
	public void addTrendline(Trendline trendline){
		this.trendlines.add(trendline);
	}
	
	public void setBubble3D(boolean bubble3D){
		this.bubble3D = bubble3D;
		bubble3DSet = true;
	}
	
	/**
	 * Sets the error bar properties, null removes existing error bars
	 */
	public void setErrorBars(ErrorBarsProp errorBars) {		
		this.errorBars = errorBars;
	}
	
	void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) 
		throws XlsxDocumentException{
		try{
			if(invertIfNegativeSet){
        		xsw.writeEmptyElement("c", "invertIfNegative", 
        			"http://schemas.openxmlformats.org/drawingml/2006/chart");
        		if(invertIfNegative)
        			xsw.writeAttribute("val", "1");
        		else
        			xsw.writeAttribute("val", "0");
        	}
		}catch(XMLStreamException xse){
			throw new XlsxDocumentException(xse);
		}		
	}
	
	void write2ndSpecificProps(XMLStreamWriter xsw, NoneRelsPart part) 
		throws XlsxDocumentException{
			// Trendlines come before error bars in the output.
			for(int i=0; i<trendlines.size(); i++){
				((Trendline)trendlines.elementAt(i)).write(xsw, part);
			}
			
			if(errorBars != null)
				errorBars.write(xsw, part);
	}
	
	void write3rdSpecificProps(XMLStreamWriter xsw)throws XlsxDocumentException{
		try{			
			if(bubble3DSet){
				xsw.writeEmptyElement("c", "bubble3D", 
				"http://schemas.openxmlformats.org/drawingml/2006/chart");
				if(bubble3D)
					xsw.writeAttribute("val", "1");
				else
					xsw.writeAttribute("val", "0");
			}
		}catch(XMLStreamException xse){
			throw new XlsxDocumentException(xse);
		}
	}
	
	public void setIs3DBubble(int index, boolean is3D){
		if(index < 0)
			setBubble3D(is3D);
		else{
			getDataPointProps(index).setBubble3D(is3D);
		}
	}
	
	public void setIsShowBubbleSize(int index, boolean showBubbleSize){
		// Series-wide label settings are created on first use, so the flag can be set before any
		// other label option.
		if(index < 0){
			if(seriesDataLabelProps == null)
				seriesDataLabelProps = new DataLabelGroupProps();

			seriesDataLabelProps.setShowBubbleSize(showBubbleSize);
		}else
			getDataLabelProps(index).setShowBubbleSize(showBubbleSize);
	}
}
