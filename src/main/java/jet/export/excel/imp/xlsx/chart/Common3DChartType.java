/*
 * Shared base for 3D chart types. It holds a series axis, its title, floor and wall properties,
 * and a Rotation3D that the depth, elevation, height, rotation and perspective setters write into.
 * write3DProps writes these into the chart XML.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.Type3DInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class Common3DChartType extends CommonChartType implements Type3DInfo
{
	private SeriesAxis seriesAxis;
	private FloorProps floorProps;
	private WallProps wallProps;
	/**
	 * Created up front, so the setters and write3DProps can use it even if no 3D setter was
	 * called.
	 */
	private Rotation3D rotation3D = new Rotation3D();
	private Title seriesAxisTitle;
	
	protected Common3DChartType(String chartTypeName)
	{
		super(chartTypeName);
	}
	
	public SeriesAxis getZAxis()
	{
		return seriesAxis;
	}
	
	public Title getZAxisTitle()
	{
		return seriesAxisTitle;
	}

	public void setDepth(short depth)
	{
		this.rotation3D.setDepth(depth);
	}

	/**
	 * Elevation is stored as X rotation, and setRotation below stores Y rotation.
	 */
	public void setElevation(short inclination)
	{
		this.rotation3D.setXRotation(inclination);
	}

	/**
	 * Floor and wall setters cast to FloorProps and WallProps, so any other implementation throws
	 * ClassCastException.
	 */
	public void setFloorInfo(ChartFloorInfo floor)
	{
		this.floorProps = (FloorProps)floor;
	}

	public void setHeight(short height)
	{
		this.rotation3D.setHeight(height);
	}

	public void setRotation(short rotation)
	{
		this.rotation3D.setYRotation(rotation);
	}

	public void setPerspective(short perspective)
	{
		this.rotation3D.setPerspective(perspective);
	}

	public void setSeriesAxis(SeriesAxisInfo zAxis)
	{
		this.seriesAxis = (SeriesAxis)zAxis;
	}

	public void setSeriesAxisTitle(TitleInfo zTitle)
	{
		this.seriesAxisTitle = (Title)zTitle;
	}
	
	public TitleInfo getSeriesAxisTitle()
	{
		return seriesAxisTitle;
	}

	public void setWallInfo(ChartWallInfo wall)
	{
		this.wallProps = (WallProps)wall;
	}

	/**
	 * Rotation is always written first; floor and wall follow only when they were set.
	 */
	void write3DProps(XMLStreamWriter writer, NoneRelsPart parent) throws XlsxDocumentException
	{
		rotation3D.write(writer, parent);
		if(floorProps != null)
		{
			floorProps.write(writer, parent);
		}
		if(wallProps != null)
		{
			wallProps.write(writer, parent);
		}
	}
}
