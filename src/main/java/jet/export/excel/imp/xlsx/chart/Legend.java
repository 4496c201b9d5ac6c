/*
 * Holds a chart legend's settings and writes them as a legend element. The preset position is
 * always written, as mapped by positionName. setPosition adds a manual layout, which
 * PlotArea.writeManualLayout fills in. Fill, border and the shadow flag go into one spPr, and the
 * shadow is Shadow.createDefaultShadow. Font and rotation are placed in a new Paragraph and
 * TextBody and written as txPr.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Paragraph;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

/**
 * The legend of a chart: its preset position (0 bottom, 1 top right corner, 2 top, 3 right, 4
 * left) or a manual position, its font, text rotation, fill, border and shadow.
 */
public class Legend implements LegendInfo
{
	/**
	 * RIGHT by default, which positionName writes as "r".
	 */
	private byte presetPosition = RIGHT;
	/**
	 * Separates a manual position from the default zeros; only after setPosition is a layout
	 * written.
	 */
	private boolean positionSet;
	private double x, y, width, height;
	private boolean multiColumn;
	private TextRunProps font;
	/**
	 * -91 is the unset marker, just outside the -90 to 90 range that setTextRotationDegree
	 * accepts.
	 */
	private short rotation = -91;
	private FillStyle fillStyle;
	private LineStyle border;
	private boolean hasShadow;

	public void setPresetPosition(byte position)
	{
		presetPosition = position;
	}

	public void setPosition(double x, double y, double width, double height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		positionSet = true;
	}

	/**
	 * Kept for the callers; the legend of an xlsx chart lays out its entries itself.
	 */
	public void setIsMultiColumn(boolean multiColumn)
	{
		this.multiColumn = multiColumn;
	}

	/**
	 * font must come from the chart factory (a TextRunProps).
	 */
	public void setFont(ExcelFont font)
	{
		this.font = (TextRunProps)font;
	}

	public void setTextRotationDegree(short degree)
	{
		// For example, 45 is stored, while 120 is ignored and the previous rotation is kept.
		if (degree >= -90 && degree <= 90)
			rotation = degree;
	}

	public void setAreaInfo(FillInfo fillInfo)
	{
		fillStyle = (FillStyle)fillInfo;
	}

	public void setBorderInfo(jet.export.excel.api.LineStyle lineStyle)
	{
		border = (LineStyle)lineStyle;
	}

	public void setIsShadow(boolean shadow)
	{
		hasShadow = shadow;
	}

	private String positionName()
	{
		// RIGHT and any unknown value both fall to the default "r".
		switch (presetPosition)
		{
		case BOTTOM:
			return "b";
		case CORNER:
			return "tr";
		case TOP:
			return "t";
		case LEFT:
			return "l";
		default:
			return "r";
		}
	}

	/**
	 * Schema order: legendPos, layout, overlay, spPr, txPr.
	 */
	void write(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xsw.writeStartElement("c", "legend", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeEmptyElement("c", "legendPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeAttribute("val", positionName());
			if (positionSet)
			{
				xsw.writeStartElement("c", "layout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				PlotArea.writeManualLayout(xsw, x, y, width, height);
				xsw.writeEndElement();
			}
			xsw.writeEmptyElement("c", "overlay", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Always 0, so the legend gets its own space instead of lying over the plot.
			xsw.writeAttribute("val", "0");
			// When the shadow flag is set, a default shadow is created on each write; no Shadow
			// object is stored.
			if (fillStyle != null || border != null || hasShadow)
			{
				xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if (fillStyle != null)
					fillStyle.write(xsw, part);
				if (border != null)
					border.write(xsw, part);
				if (hasShadow)
					Shadow.createDefaultShadow().write(xsw, part);
				xsw.writeEndElement();
			}
			// txPr is written only when a font or a rotation was set; rotation 0 counts as set and
			// is written.
			if (font != null || rotation != -91)
			{
				// A new paragraph and text body are built on every write, so nothing carries over
				// from an earlier call.
				Paragraph paragraph = new Paragraph();
				if (font != null)
					paragraph.setDefaultRunProps(font);
				TextBody body = new TextBody(paragraph);
				if (rotation != -91)
					body.setRotation(rotation);
				body.write("c", "http://schemas.openxmlformats.org/drawingml/2006/chart", "txPr", xsw, part);
			}
			xsw.writeEndElement();
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}
}
