/*
 * Configures a 2D bar or column chart that can be combined with other chart types, and writes its
 * type-specific DrawingML children. write1stSpecificProps writes bar direction and grouping.
 * write2ndSpecificProps writes gap width and overlap only when they hold a set value.
 * prepareWriting reads the grouping and fills in overlap and the allowed data label positions, so
 * it must run after setSubType and before the write methods for its changes to appear. addSeries
 * accepts only BarSeries.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.BarColumnType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class BarChartType extends CommonChartType implements CombineChartType, BarColumnType
{
    public BarChartType()
    {
        super("barChart");
    }

    private byte grouping = 0;
    /**
     * Only 1 means a horizontal bar; every other value writes col.
     */
    private byte barDirection = 2;
    private short gapWidth = -1;
    /**
     * (short)0xFF9B is -101, just below the range setOverlap accepts, so it marks "no overlap
     * set".
     */
    private short overlap = (short)0xFF9B;

    public void setBarDirection(byte direction)
    {
        barDirection = direction;
    }

    /**
     * Unlike the gap setter, out-of-range input here throws instead of being ignored. Example:
     * -100 and 100 are accepted, while 101 throws IllegalArgumentException.
     */
    public void setOverlap(short overlapAmount)
    {
    	if ((overlapAmount >= -100) && (overlapAmount <= 100))
    	{
    		overlap = overlapAmount;
    	}
    	else
    	{
    		throw new IllegalArgumentException("The parameter overlapAmount can not be less than -100 or greater than 100.");
    	}
    }

 	public boolean supportsXCategoryAxis() 
 	{
 		return true;
 	}
 	
 	public boolean supportsXValueAxis() 
 	{
 		return false;
 	}
 	
 	public boolean supportsYValueAxis() 
 	{
 		return true;
 	}
 	
    public boolean supportsZSeriesAxis()
    {
        return false;
    }

    void write1stSpecificProps(XMLStreamWriter xml, NoneRelsPart c) throws XlsxDocumentException
    {
        try
        {
			xml.writeEmptyElement("c", "barDir", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            if(barDirection == 1)
            {
                xml.writeAttribute("val", "bar");
            }
            else
            {
                xml.writeAttribute("val", "col");
            }
			xml.writeEmptyElement("c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart");            
            // This 2D type has no clustered case, so code 7 writes standard here.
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

    public boolean isHorizontal()
    {
        if (barDirection == 1) return true;
        else return false;
    }

	void write2ndSpecificProps(XMLStreamWriter xml, NoneRelsPart c) throws XlsxDocumentException
	{
        try
        {
        	if (gapWidth != -1)
        	{
        		xml.writeEmptyElement("c", "gapWidth", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        		xml.writeAttribute("val", String.valueOf(gapWidth));
        	}
        	// Written when setOverlap was called or when prepareWriting filled in 100 for a
        	// stacked grouping.
        	if (overlap != (short)0xFF9B)
        	{
        		xml.writeEmptyElement("c", "overlap", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        		xml.writeAttribute("val", String.valueOf(overlap));
        	}
        }
        catch(XMLStreamException e)
        {
	       	throw new XlsxDocumentException(e);
        }
	}

    /**
     * Inclusive range 0..500; rejected values leave gapWidth unchanged and are only traced.
     */
    public void setGapWidth(int i)
    {
       	if (i >= 0 && i <=500)
    		this.gapWidth = (short)i;
       	else 
       	{
    		if (JRLog.isTrace(6))
    		   JRLog.trace(6, "Xlsx API: Invalid parameter " + i + " (BarChartType.setGapWidth(int))");	
    	}	
    }

    public void setSubType(byte type)
    {
        grouping = type;
    }

    public byte getType()
    {
        return 5;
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

    public Series1VInfo getSeries(int i)
    {
        return (BarSeries)getSeriesByIndex(i);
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

	void prepareWriting()
	{
		// Example: after setSubType(2) with no setOverlap, overlap becomes 100 and
		// write2ndSpecificProps writes overlap val "100"; an explicit setOverlap(50) stays 50.
		if((this.grouping == 2) || (this.grouping == 6))
		{
			// stacked bars overlap fully unless set explicitly
			if (this.overlap == (short)0xFF9B)
				this.overlap = 100;
			// The stacked groupings get a shorter list than the other groupings, which leaves out
			// code 8.
			byte[] dataLabelPosSupported = {0, 6, 7, 5}; 
	    	this.supportedDataLabelPos = dataLabelPosSupported;
		}
		else
		{
			byte[] dataLabelPosSupported = {0, 6, 7, 8, 5}; 
	    	this.supportedDataLabelPos = dataLabelPosSupported;
		}
	}
}
