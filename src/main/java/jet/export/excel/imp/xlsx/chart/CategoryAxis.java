package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * Category axis object of the Xlsx API
 */
public class CategoryAxis extends Axis implements CatAxisInfo{
	
	/**
	 * 0 is only the default, because the setter rejects values below 1. The tickLblSkip element is
	 * written only once a valid value has been set.
	 */
	private int labelInterval = 0; //No interval skipping
	private int tickMarkInterval = 0; //No interval skipping
	/**
	 * 0 means not set. setYAxisCrossPosition accepts only 1 to 31999.
	 */
	private int yAxisCrossPosition = 0;
	private boolean yAxisOnTickMark = false;
	private boolean yAxisCrossMax = false;
	/**
	 * Lets callers tell an explicit false from the default through getIsYAxisCrossMaxSet.
	 */
	private boolean yAxisCrossMaxSet = false;
	
	public CategoryAxis(){
		super("catAx");
	}
	
	void writePosition(XMLStreamWriter xsw) throws XlsxDocumentException{
		try{
			xsw.writeEmptyElement("c", "axPos", 
			"http://schemas.openxmlformats.org/drawingml/2006/chart");		
			
			// Only 1 gives a bottom axis. Every other value, including the default, writes "t".
			if(position == 1)
				xsw.writeAttribute("val", "b");
			else
				xsw.writeAttribute("val", "t");
		}catch(XMLStreamException xse){
			throw new XlsxDocumentException(xse);
		}
	}
	
	void writeSpecificProps(XMLStreamWriter xsw) throws XlsxDocumentException{
		try{		
			// tickLblSkip is written before tickMarkSkip. This order is kept whenever both are
			// present.
			if(labelInterval > 0){
				xsw.writeEmptyElement("c", "tickLblSkip", 
					"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val",String.valueOf(labelInterval));
			}
			
			if(tickMarkInterval > 0){
				xsw.writeEmptyElement("c", "tickMarkSkip", 
					"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val",String.valueOf(tickMarkInterval));
			}
		}catch(XMLStreamException xse){
			throw new XlsxDocumentException(xse);
		}
	}
	
	/**
	 * Sets whether the y-axis crosses at maximum value of this axis
	 */
	public void setIsYAxisCrossMax(boolean yAxisCrossMax){
		this.yAxisCrossMax = yAxisCrossMax;
		yAxisCrossMaxSet = true;
	}
	
	public boolean getIsYAxisCrossMax(){
		return yAxisCrossMax;
	}
	
	public boolean getIsYAxisCrossMaxSet(){
		return yAxisCrossMaxSet;
	}
	
	/**
	 * Sets whether y-axis crosses at a tick mark or between two tick marks
	 * @param yAxisOnTickMark true: at a tick mark, false: between two tick marks
	 */
	public void setIsYAxisOnTickMark(boolean yAxisOnTickMark){
		this.yAxisOnTickMark = yAxisOnTickMark; 
	}
	
	public boolean getIsYAxisOnTickMark(){
		return yAxisOnTickMark;
	}
	
	/**
	 * Sets the label interval of this axis.
	 * @param labelInterval The label interval, an integer from 1 to 31999. 1 = no skip. 2 = every other category etc. 
	 */
	public void setLabelInterval(int labelInterval){
		// Out-of-range values are logged at trace level 6 and then dropped. The previous interval
		// stays in effect.
		if(labelInterval<1 || labelInterval>31999){
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + 
						labelInterval + " (CategoryAxis.setLabelInterval(int))");
			return;
		}

		this.labelInterval = labelInterval;
	}

	/**
	 * Sets the tick mark interval of this axis.
	 * @param tickMarkInterval The tick mark interval, an integer from 1 to 31999. 1 = no skip. 2 = every other category etc.
	 */
	public void setTickMarkInterval(int tickMarkInterval){
		if(tickMarkInterval<1 || tickMarkInterval>31999){
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + 
						tickMarkInterval + " (CategoryAxis.setTickMarkInterval(int))");
			return;
		}

		this.tickMarkInterval = tickMarkInterval;
	}
	
	/**
	 * Sets the Y-axis crossing position.
	 * @param position Y Axis crossing position, an integer between 1-31999.
	 */
	public void setYAxisCrossPosition(int position) {
		// Rejected positions leave the earlier value, or 0 if none was ever set.
		if(position<1 || position>31999){
			if(JRLog.isTrace(6))
				JRLog.trace(6, "Xlsx API: Invalid parameter " + 
						position + " (CategoryAxis.setYAxisCrossPosition(int))");
			return;
		}

		this.yAxisCrossPosition = position;
	}
	
	public int getYAxisCrossPosition(){
		return yAxisCrossPosition;
	}
}
