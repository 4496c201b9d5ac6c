/*
 * A surface-chart series with data-label and data-point properties turned off. All three
 * specific-property write hooks are left empty, so it writes nothing beyond its Series1V base.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.SurfaceTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;

public class SurfaceSeries extends Series1V implements SurfaceTypeSeriesInfo
{
	public SurfaceSeries()
	{
		hasDataLabelProps = false;
		hasDataPointProps = false;
	}

	void write2ndSpecificProps(XMLStreamWriter xsw,  NoneRelsPart relsPart)
	{
	}

	void write1stSpecificProps(XMLStreamWriter xsw, NoneRelsPart relsPart)
	{
	}

	void write3rdSpecificProps(XMLStreamWriter xsw)
	{
	}
}
