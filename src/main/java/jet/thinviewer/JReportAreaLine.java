/*
 * Renders a DSPolyLine as a chain of line segments. setProperty reads the line color, style and
 * polygon coordinates and converts the width to pixels. paintLine converts each vertex at the same
 * resolution and draws consecutive pairs. The interior and shape paint hooks do nothing.
 */
package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSPolyLine;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

import util.RenderToolkit;

public class JReportAreaLine extends TComponent implements JReportObjectRender, FigurePeer
{
  private static final long serialVersionUID = 1L;
  int[][] coords;
  int lineWidth;
  int lineStyle;

  private DSPolyLine polyLine = null;
  private Color lineColor = null;
  /**
   * Call setResolution before setProperty, since the line width is converted there with this
   * value.
   */
  private int resolution = 72;
  
  protected ExportAuxInfo auxinfo;
  protected boolean islcView;
  private ExportingInfo exportingInfo;

  public JReportAreaLine()
  {
    setEraser(false);
  }
  
  public void setResolution(int resolution)
  {
  	this.resolution = resolution;
  }

  @Override
public void setProperty(PropertySetable obj)
  {
    polyLine = (DSPolyLine)obj;

    lineColor = polyLine.getLineColorValue();
    lineStyle = polyLine.getLineStyle();
    lineWidth = polyLine.getLineWidth();

    lineWidth = Unit.convertUnitToPixel(lineWidth, resolution);

    coords = polyLine.getPolygon();
  }

  public void paintLine(Graphics g)
  {
    int[] xPoints = new int[coords.length];
    int[] yPoints = new int[coords.length];
		
    // Segment i joins vertex i to vertex i+1, so n vertices give n-1 segments and no closing edge,
    // and fewer than two vertices draw nothing.
    for (int i=0; i<coords.length-1; i++)
    {
      xPoints[i] = Unit.convertUnitToPixel(coords[i][0], resolution);
      yPoints[i] = Unit.convertUnitToPixel(coords[i][1], resolution);
      xPoints[i+1] = Unit.convertUnitToPixel(coords[i+1][0], resolution);
      yPoints[i+1] = Unit.convertUnitToPixel(coords[i+1][1], resolution);

      // a line style of -1 means no line
      if (lineWidth > 0 && lineColor != null && lineStyle != -1)
        RenderToolkit.drawLine(g, xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1], lineColor, lineWidth, lineStyle);
    }
  }

  @Override
public void paintInterior(Graphics g){};

  @Override
public void paintShape(Graphics g){};

  @Override
public void getAuxinfo(){

};

@Override
public void setauxinfo(ExportAuxInfo auxinfo){
    this.auxinfo=auxinfo;
};
    
  @Override
public void setLcView( boolean istemp ){
      this.islcView = istemp;
};

	@Override
	public void setExportInfo(ExportingInfo exportingInfo)
	{
		this.exportingInfo = exportingInfo;
	}
}
