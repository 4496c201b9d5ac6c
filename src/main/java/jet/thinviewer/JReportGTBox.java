/*
 * Draws a box sized to the component, with optional fill and border, from a report object's
 * Background, BorderColor, BorderWidth and BorderStyle properties. setProperty must run first: it
 * converts the border width from report units to pixels at the object's resolution and passes to
 * setEraser whether a fill colour exists. Shape and interior are painted separately, the interior
 * with zero border width so only the fill is drawn. Property lookups go through CCUtil, and the
 * export hooks either do nothing or just store the export info.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportGTBox extends TComponent implements JReportObjectRender, FigurePeer {
    Color borderColor, fillColor;
    int borderWidth;
    int borderStyle;
    protected int resolution;
    private ExportingInfo convertUnitToPixel;

    @Override
    public void setProperty(PropertySetable ps) {
        JRObjectResult jro=(JRObjectResult)ps;
        resolution = jro.getResolution();
		fillColor = getColorPropertyByName( jro, "Background" );
		borderColor = getColorPropertyByName( jro, "BorderColor" );
		borderWidth = getIntPropertyByName( jro, "BorderWidth" );
		borderStyle =  getIntPropertyByName( jro, "BorderStyle" );
        borderWidth= Unit.convertUnitToPixel(borderWidth,resolution);
		setEraser( fillColor != null );
    }

    @Override
    public void paintShape(Graphics g) {
		Dimension ps = getSize();
        Painter.drawBox(g, 0, 0, ps.width, ps.height, null, borderColor, borderWidth,borderStyle);
    }

    @Override
    public void paintInterior(Graphics g) {
        if (fillColor != null) {
			Dimension ps = getSize();
            Painter.drawBox(g, 0, 0, ps.width, ps.height, fillColor, borderColor, 0, 0);
        }
    }

    /**
     * Record-bound setup does nothing; only the one-argument setProperty configures the box.
     */
    public void setProperty(PropertySetable ps, Record record) {

    }

    protected Color getColorPropertyByName(JRObjectResult ps, String name) {
        return CCUtil.getColorPropertyByName(ps, name);
    }

    protected boolean getBooleanPropertyByName(JRObjectResult ps, String name) {
        return CCUtil.getBooleanPropertyByName(ps, name);
    }

    protected int getIntPropertyByName(JRObjectResult ps, String name) {
        return CCUtil.getIntPropertyByName(ps, name);
    }

    /**
     * Returns null when the property has no image resource.
     */
    protected Image getImagePropertyByName(JRObjectResult ps, String name) {
        ImageResource imageResource = CCUtil.getImagePropertyByName(ps, name);
        return imageResource == null ? null : imageResource.getImage();
    }

    protected String getStringPropertyByName(JRObjectResult ps, String name) {
        return CCUtil.getStringPropertyByName(ps, name);
    }

	@Override
	public void getAuxinfo() {
	}
	@Override
	public void setauxinfo(ExportAuxInfo exportaux) {
	}
	@Override
	public void setLcView(boolean val) {
	}

	@Override
	public void setExportInfo(ExportingInfo exportInfo) {
		this.convertUnitToPixel = exportInfo;
	}
}
