/*
 * Holds the chart area's fill, border, shadow and rounded-corner settings. ChartArea reads the
 * rounded-corner flag itself and calls writeShapeProps to emit the c:spPr element. The border
 * defaults to a line with no fill, and clearing it restores that, so a border element is written
 * even when none was chosen.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.NoFill;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;

/**
 * Chart area object of the Xlsx API
 */
public class ChartAreaProps implements ChartAreaInfo{
	
	private FillStyle areaFill;
	private LineStyle borderStyle;
	private boolean isShadow = false;
	private boolean roundCorner = false;
	
	public ChartAreaProps(){
		//by default, no border
		borderStyle = new LineStyle();
		borderStyle.setFill(new NoFill());
	}
	
	public void setIsRoundCorner(boolean isRoundCorner){
		roundCorner = isRoundCorner;
	}
	
	public boolean getIsRoundCorner(){
		return roundCorner;
	}
	
	public void setIsShadow(boolean isShadow){
		this.isShadow = isShadow;
	}
	
	public void setAreaInfo(FillInfo areaFill){
		this.areaFill = (FillStyle)areaFill;
	}
	
	public void setBorderInfo(jet.export.excel.api.LineStyle border){
		if(border == null){
			LineStyle noBorder = new LineStyle();
			noBorder.setFill(new NoFill());
			this.borderStyle = noBorder;
		}else
			this.borderStyle = (LineStyle)border;
	}
	
	void writeShapeProps(XMLStreamWriter xsw, NoneRelsPart part) 
		throws XMLStreamException, XlsxDocumentException{
		Shadow shadow = null;
		
		// The shadow is built fresh on each write from the flag, using the default shadow.
		if(isShadow)
			shadow = Shadow.createDefaultShadow();
		
		if(!(areaFill == null && borderStyle == null && shadow == null)){
			xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			
			// Children are written in the order fill, border, shadow.
			if(areaFill != null)
				areaFill.write(xsw, part);
			if(borderStyle != null)
				borderStyle.write(xsw, part);
			if(shadow != null)
				shadow.write(xsw, part);
			
			xsw.writeEndElement();
		}
	}
}
