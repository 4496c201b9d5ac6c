/*
 * Configures a 3D bar or column chart and writes its type-specific DrawingML children. Series
 * storage comes from Common3DChartType. write1stSpecificProps emits bar direction and grouping.
 * write2ndSpecificProps emits gap width, gap depth and shape, each only when set, with -1 marking
 * "unset". The gap setters silently ignore out-of-range input, and addSeries accepts only
 * BarSeries.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BarColumn3DType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class Bar3DChartType extends Common3DChartType implements BarColumn3DType
{
    public Bar3DChartType()
    {
        super("bar3DChart");
    }

    /**
     * Grouping codes map in write1stSpecificProps as 0 standard, 2 stacked, 6 percentStacked, 7
     * clustered; other codes fall back to standard.
     */
    private byte grouping = 0;
    /**
     * Only 1 means bar; every other value writes col.
     */
    private byte barDirection = 2;// column
    /**
     * -1 keeps gapDepth and gapWidth out of the output; the setters accept only 0..500.
     */
    private short gapDepth = -1;
    private short gapWidth = -1;
    /**
     * Shape codes map as 1 box, 2 pyramid, 3 pyramidToMax, 4 cylinder, 5 cone, 6 coneToMax; -1
     * omits the element.
     */
    private byte shape = -1;

    public void setBarDirection(byte direction)
    {
        this.barDirection = direction;
    }

	public void setShape(byte shape) {
		this.shape = shape;		
	}    
	  
	public boolean supportsXCategoryAxis() {
		return true;
	}

	public boolean supportsXValueAxis() {
		return false;
	}

	public boolean supportsYValueAxis() {
		return true;
	}

	/**
	 * The Z series axis is offered only for standard grouping (0); any other grouping code returns
	 * false.
	 */
	public boolean supportsZSeriesAxis(){
		if( grouping == 0 )
			return true;
		return false;
	}
	
	
    void write1stSpecificProps(XMLStreamWriter xml, NoneRelsPart c) throws XlsxDocumentException
    {
        try
        {
			xml.writeEmptyElement("c", "barDir", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            if(barDirection == 1)
                xml.writeAttribute("val", "bar");
            else
                xml.writeAttribute("val", "col");
			xml.writeEmptyElement("c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            switch(grouping)
            {
            case 0:
                xml.writeAttribute("val", "standard");
                break;
            case 2:
                xml.writeAttribute("val", "stacked");
                break;
            case 6:
                xml.writeAttribute("val", "percentStacked");                
                break;
            case 7:
                xml.writeAttribute("val", "clustered");
                break;
            default:
                xml.writeAttribute("val", "standard");
                break;
            }            
        }
        catch(XMLStreamException e)
        {
        	throw new XlsxDocumentException(e);
        }
    }

	void write2ndSpecificProps(XMLStreamWriter content, NoneRelsPart c) throws XlsxDocumentException 
	{
		try
		{
			// Written in the order gapWidth, gapDepth, shape.
			if (gapWidth != -1)
			{
				content.writeEmptyElement("c", "gapWidth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				content.writeAttribute("val", String.valueOf(gapWidth));
			}
			if (gapDepth != -1)
			{
				content.writeEmptyElement("c", "gapDepth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				content.writeAttribute("val", String.valueOf(gapDepth));
			}
			if (shape != -1)
			{
				content.writeEmptyElement("c", "shape", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				switch (shape)
				{
					case 1:
						content.writeAttribute("val", "box");
						break;
					case 5:
						content.writeAttribute("val", "cone");
						break;
					case 6:
						content.writeAttribute("val", "coneToMax");
						break;
					case 4:
						content.writeAttribute("val", "cylinder");
						break;
					case 2:
						content.writeAttribute("val", "pyramid");
						break;
					case 3:
						content.writeAttribute("val", "pyramidToMax");
						break;
				}
			}
		}
		catch(XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
        }
	}
	
    /**
     * Inclusive range 0..500. Example: 150 is stored, while 600 leaves the previous value (-1 if
     * never set) and is only traced.
     */
    public void setGapWidth(int i)
    {
    	if (i >= 0 && i <=500)
    		this.gapWidth = (short)i;
    	else {
    		if (JRLog.isTrace(6))
    		   JRLog.trace(6, "Xlsx API: Invalid parameter " + i + " (Bar3DChartType.setGapWidth(int))");	
    	}	
    }
    
    /**
     * Stored unchecked; it drives both the grouping element and supportsZSeriesAxis.
     */
    public void setSubType(byte type)
    {
        grouping = type;
    }

    /**
     * Fixed type code 6; BarChartType returns 5.
     */
    public byte getType()
    {
        return 6;
    }

    public boolean is1VSeriesChartType()
    {
        return true;
    }

    public boolean is2VSeriesChartType()
    {
        return false;
    }

    public boolean is3VSeriesChartType()
    {
        return false;
    }

    /**
     * Any series that is not a BarSeries is dropped without notice.
     */
    public void addSeries(Series1VInfo ser)
    {
        if(ser instanceof BarSeries)
            seriesContainer.add((BarSeries)ser);
    }

    /**
     * getSeriesByIndex comes from the parent; the cast holds because addSeries stores only
     * BarSeries.
     */
    public Series1VInfo getSeries(int i)
    {
        return (BarSeries)getSeriesByIndex(i);
    }

    /**
     * Sets gapDepth, with the same 0..500 rule and silent rejection as setGapWidth.
     */
    public void setGap(short i)
    {
    	if (i >= 0 && i <= 500)
    		this.gapDepth = i;
    	else {
    		if (JRLog.isTrace(6))
    		   JRLog.trace(6, "Xlsx API: Invalid parameter " + i + " (Bar3DChartType.setGap(short))");	
    	}	
    }

    public boolean isBar()
    {
        if(barDirection == 1)
            return true;
        else
            return false;
    }

	public boolean supportsXDateAxis() {
		return true;
	}

	void prepareWriting() {
		//do nothing
	}	
}
