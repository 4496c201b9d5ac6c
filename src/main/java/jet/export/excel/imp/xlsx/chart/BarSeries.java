/*
 * Holds the bar-specific options of one data series and writes them through three hooks used by
 * the Series1V output. The first hook writes invertIfNegative, the second writes trendlines and
 * error bars, and the third writes the 3D shape. Each option is written only when set, tracked
 * with a flag, a null check or a -1 marker.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BarColumn3DTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumnTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class BarSeries extends Series1V implements BarColumnTypeSeriesInfo, BarColumn3DTypeSeriesInfo
{
    private ErrorBarsProp errorBars;
    /**
     * invertIfNegativeSet tells an explicit false from a never-called setter, so
     * setInvertIfNegative(false) still writes val "0".
     */
    private boolean invertIfNegative = false;
    private boolean invertIfNegativeSet = false;
    /**
     * Raw Vector that grows one slot per add; it holds only the Trendline objects added through
     * addTrendline.
     */
    private Vector trendlines = new Vector(0, 1);
	private byte shape = -1;
  
	public void setErrorBars(ErrorBarsProp errBars)
	{
		errorBars = errBars;
	}
	
    public void setInvertIfNegative(boolean invert)
    {
        invertIfNegative = invert;
        invertIfNegativeSet = true;        
    }

	public void setShape(byte shape) {
		this.shape = shape;		
	}
    
    public void addTrendline(Trendline trl)
    {
    	trendlines.add(trl);
    }
    
    void write2ndSpecificProps(XMLStreamWriter xml, NoneRelsPart c) throws XlsxDocumentException
    {
    	// Trendlines are written in insertion order, before any error bars.
    	for (int i = 0; i < trendlines.size(); i++)
    	{
    		((Trendline)trendlines.get(i)).write(xml, c);
    	}
    	if (errorBars != null)
    		errorBars.write(xml, c);
    }

    void write1stSpecificProps(XMLStreamWriter xml, NoneRelsPart c) throws XlsxDocumentException 
    {
        try
        {
        	if (invertIfNegativeSet)
        	{
        		xml.writeEmptyElement("c", "invertIfNegative", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        		xml.writeAttribute("val", invertIfNegative ? "1" : "0");
        	}
        }
        catch(XMLStreamException e)
        {
		  	throw new XlsxDocumentException(e);
        }
    }

    void write3rdSpecificProps(XMLStreamWriter xml) throws XlsxDocumentException
    {
        try
        {
        	// Shape codes map as 1 box, 2 pyramid, 3 pyramidToMax, 4 cylinder, 5 cone, 6
        	// coneToMax; any other set code writes box.
        	if (shape != -1)
        	{
        		xml.writeEmptyElement("c", "shape", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        		switch(shape)
        		{
        			case 1:
						xml.writeAttribute("val", "box");
						break;
        			case 5:
						xml.writeAttribute("val", "cone");
						break;
        			case 6:
						xml.writeAttribute("val", "coneToMax");
						break;
        			case 4:
						xml.writeAttribute("val", "cylinder");
						break;
        			case 2:
						xml.writeAttribute("val", "pyramid");
						break;
        			case 3:
						xml.writeAttribute("val", "pyramidToMax");
						break;
        			default:
						xml.writeAttribute("val", "box");
						break;
        		}		
        	}
        }
        catch(XMLStreamException e)
        {
		  	throw new XlsxDocumentException(e);
        }
    }
}
