/*
 * Models a 3D surface chart for the xlsx chart XML. It collects SurfaceSeries, an optional
 * wireframe flag and per-band fills. The wireframe flag is written by write1stSpecificProps and
 * the band formats by write2ndSpecificProps. prepareWriting rejects a chart with fewer than two
 * series before anything is written.
 */
package jet.export.excel.imp.xlsx.chart;

import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.SurfaceType;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;

public class Surface3DChartType extends Common3DChartType implements SurfaceType
{
	/**
	 * Only written when wireframeSet is true.
	 */
	private boolean wireframe = false;
	/**
	 * Separates an explicit false from the default, so c:wireframe is emitted only after
	 * setWireframe has been called.
	 */
	private boolean wireframeSet = false;
	/**
	 * Maps autoboxed Integer band numbers to FillStyle. Hashtable.put throws NullPointerException
	 * for a null fill.
	 */
	private Hashtable bandFills = new Hashtable(0);

	public Surface3DChartType()
	{
		super("surface3DChart");
		hasDataLabelProps = false;
		hasVaryColorsProp = false;
	}

	public void setBandFill(FillStyle fillStyle, int nBandNumber)
	{
		// Negative band numbers throw. A repeated band number replaces the fill stored earlier.
		if (nBandNumber < 0)
			throw new IllegalArgumentException("The parameter index can not be less than 0.");
		bandFills.put(nBandNumber, fillStyle);
	}

	public void setBandFill(FillInfo fillInfo, int nBandNumber)
	{
		// fillInfo must actually be a FillStyle, or the cast throws ClassCastException.
		setBandFill((FillStyle)fillInfo, nBandNumber);
	}

	public void setWireframe(boolean wireframe)
	{
		this.wireframe = wireframe;
		wireframeSet = true;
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
		return true;
	}

	void write1stSpecificProps(XMLStreamWriter xsw,  NoneRelsPart relsPart) throws XlsxDocumentException
	{
		try
		{
			if (wireframeSet)
			{
				xsw.writeEmptyElement("c", "wireframe", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", (wireframe) ? "1" : "0");
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	void write2ndSpecificProps(XMLStreamWriter xsw,  NoneRelsPart relsPart) throws XlsxDocumentException
	{
		try
		{
			if (bandFills.size() > 0)
			{
				xsw.writeStartElement("c", "bandFmts", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				FillStyle fillStyle;
				// Keys are sorted so bandFmt entries come out in ascending idx order whatever the
				// Hashtable's iteration order. For example, bands 3 and 0 are written as idx 0,
				// then idx 3.
				Object[] keys = bandFills.keySet().toArray();
				Arrays.sort(keys);
				for (Object key : keys)
				{
					fillStyle = (FillStyle)bandFills.get(key);
					if (fillStyle != null)
					{
						xsw.writeStartElement("c", "bandFmt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						xsw.writeEmptyElement("c", "idx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						// The key is an Integer because setBandFill's int argument was autoboxed
						// by put.
						xsw.writeAttribute("val", String.valueOf((Integer)key));
						xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						fillStyle.write(xsw, relsPart);
						xsw.writeEndElement();
						xsw.writeEndElement();
					}
				}
				xsw.writeEndElement();
			}
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	public byte getType()
	{
		return 13;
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

	public void addSeries(Series1VInfo series)
	{
		// Series of any other implementation are silently dropped.
		if (series instanceof SurfaceSeries)
			seriesContainer.add((SurfaceSeries)series);
	}

	public jet.export.excel.api.chart.Series1VInfo getSeries(int index)
	{
		return (SurfaceSeries)getSeriesByIndex(index);
	}

	public boolean supportsXDateAxis()
	{
		return false;
	}

    /**
     * Gap width has no effect on this chart type.
     */
    public void setGap(short sGap)
    {}

    void prepareWriting()
    {
		// For example, a chart holding one series throws here instead of producing output.
		if (seriesContainer.size() < 2)
			throw new RuntimeException("The total series count can not be less than 2 for 3D surface chart.");
    }
}
