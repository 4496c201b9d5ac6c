/*
 * Renders a report area as a clickable shape taken from a DSArea: a polygon, a group of polygons,
 * a circle or a rectangle. setProperty must run first. It converts the area's coordinates to
 * pixels at the object's resolution, rescales them to the area's width when needed, and stores the
 * shape that contains uses for hit-testing. fillBackground fills the interior with fillColor and
 * paint draws the boundary before painting children, both switching on the same shape type.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.StringTokenizer;

import jet.datastream.DSArea;
import jet.util.PropertySetable;

import util.RenderToolkit;

public class JReportArea extends JReportAreaComponent implements PainterConstants
{
  private static final long serialVersionUID = 1L;
  Color fillColor = null, boundaryColor = null;
  /**
   * Pixel vertices; for a polygon group all parts sit back to back in one array.
   */
  int boundaryWidth, boundaryStyle, xPoints[], yPoints[], nPoints;
  private DSArea area = null;

  public JReportArea()
  {
    // Enabling mouse events lets processMouseEvent receive clicks even when no mouse listener is
    // registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  @Override
public void setProperty(PropertySetable obj)
  {
    area=(DSArea)obj;
    super.setProperty(area);
    Rectangle r = area.getBounds();
    double scale = 1;
    int[][] polygon;
    type = area.getShapeType();

    boundaryStyle = area.getBoundaryStyle();
    polygon = area.getPolygon();
    fillColor = area.getFillColorValue();
    boundaryColor = area.getBoundaryColorValue();
    boundaryWidth = Unit.convertUnitToPixel(area.getBoundaryWidth(), resolution);

    // 3: polygon, 4: polygon group
    if (type == 3 || type == 4)
	{
			if(JRLog.isTrace(5))
				JRLog.trace(5, "Area type is polygon or polygongroup: " + type);
      nPoints = polygon.length;
      xPoints = new int[nPoints]; yPoints = new int[nPoints];
      for (int i=0; i<nPoints; i++)
      {
        xPoints[i] = Unit.convertUnitToPixel(polygon[i][0], resolution);
        yPoints[i] = Unit.convertUnitToPixel(polygon[i][1], resolution);
      }
      // Scale is the area width divided by the polygon's own pixel width, and both x and y use it.
      // Example: width 200 against a polygon 190 wide gives about 1.053, beyond the 3% tolerance,
      // so every vertex is multiplied; 198 wide gives about 1.010 and the points stay as they are.
      scale = ((double)r.width) / new Polygon(xPoints, yPoints, nPoints).getBounds().width;
      if (Math.abs(scale - 1) > 0.03)
      {          
        for (int i=0; i<nPoints; i++)
        {
          xPoints[i] = (int)Math.round(xPoints[i]*scale);
          yPoints[i] = (int)Math.round(yPoints[i]*scale);
        }
      }
      shape = new Polygon(xPoints, yPoints, nPoints);
    }
    else
    {
      int[] nums = parseShape((String) area.getPropertyByName("Coordinates").getObject());

      // 2: circle
      if (type == 2)
      {
			if(JRLog.isTrace(5))
				JRLog.trace(5, "Area type is circle: " + type);
        // Doubling nums[2] gives a diameter to compare with the width; the ellipse itself always
        // fills the bounds, so only the boundary width uses this scale.
        scale = ((double)r.width) / ((nums[2]*2));
        shape = new Ellipse2D.Double(0, 0, r.width, r.height);
      }
      else
      {
			if(JRLog.isTrace(5))
				JRLog.trace(5, "Area type is others(rectangle or others): " + type);
        // Rectangles and any other type keep scale 1, so their boundary width is never rescaled.
        shape = new Rectangle(0, 0, r.width, r.height);
      }
    }
    // The same 3% tolerance decides whether the boundary width follows the shape, e.g. width 4 at
    // scale 1.5 becomes 6.
    if (Math.abs(scale - 1) > 0.03){
      // convert boundary pixels
      boundaryWidth = (int)Math.round(boundaryWidth*scale);
    }
  }

protected void fillBackground(Graphics g)
  {
    Dimension d = getSize();

    if (fillColor != null)
    {
      g.setColor(fillColor);
      if (type == 3)
        g.fillPolygon(xPoints, yPoints, nPoints);
      else if (type == 4)
      {
        int shift = 0;
        int []xPpoints = null;
        int []yPpoints = null;
        int xPstart = 0, yPstart = 0;
        int groupPoints[] = area.getGroupPoints();
        int coordParts[] = area.getCoordParts(); //used to record coord parts position

        // Part i starts at offset coordParts[i] in the shared vertex arrays and has groupPoints[i]
        // vertices, which are copied out and filled as a separate polygon.
        for (int i=0; i<coordParts.length; i++){
          shift = coordParts[i];
          int partPoints = groupPoints[i];
          xPpoints = new int[partPoints]; yPpoints = new int[partPoints];
          System.arraycopy(xPoints, shift, xPpoints, 0, partPoints);
          System.arraycopy(yPoints, shift, yPpoints, 0, partPoints);

          g.fillPolygon(xPpoints, yPpoints, partPoints);
        }//end for
      }//end else if
      else if (type == 2)
        g.fillOval(0, 0, d.width, d.height);
      else
        g.fillRect(0, 0, d.width-1, d.height-1);
    }
  }

  @Override
public void paint(Graphics g)
  {
    Dimension d = getSize();

    // The boundary is drawn only with a positive width, a color and a style other than 0.
    if (boundaryWidth > 0 && boundaryColor != null && boundaryStyle != 0)
    {
      if (type == 3)
      {
        for (int i=0; i<nPoints-1; i++)
        {
          RenderToolkit.drawLine(g, xPoints[i], yPoints[i], xPoints[i+1], yPoints[i+1], boundaryColor, boundaryWidth, boundaryStyle);
        }
        // Closing edge between the last vertex and the first.
        RenderToolkit.drawLine(g, xPoints[0], yPoints[0], xPoints[nPoints-1], yPoints[nPoints-1], boundaryColor, boundaryWidth, boundaryStyle);
      }
      else if (type == 4)
      {
        int xPpoints[], yPpoints[];
        int start = 0;
        int groupPoints[] = area.getGroupPoints();
        int coordParts[] = area.getCoordParts(); //used to record coord parts position

        for (int i=0; i<coordParts.length; i++)
        {
           start = coordParts[i];
           xPpoints = new int[groupPoints[i]];
           yPpoints = new int[groupPoints[i]];

           System.arraycopy(xPoints, start, xPpoints, 0, xPpoints.length);
           System.arraycopy(yPoints, start, yPpoints, 0, yPpoints.length);
           // Group parts are drawn as open chains; unlike type 3, no closing segment is added.
           for (int j=0; j<xPpoints.length-1; j++)
            RenderToolkit.drawLine(g, xPpoints[j], yPpoints[j], xPpoints[j+1], yPpoints[j+1], boundaryColor, boundaryWidth, boundaryStyle);
        }
      }
      else if (type == 2)
        RenderToolkit.drawOval(g, 0.0F, 0.0F, d.width, d.height, null, boundaryColor, boundaryWidth, boundaryStyle);
      else
        RenderToolkit.drawBox(g, 0.0F, 0.0F, d.width-1, d.height-1, null, boundaryColor, boundaryWidth, boundaryStyle);
    }

    // Children paint after the boundary, so they appear on top of it.
    super.paint(g);
  }
  
  //parse the coords value to int array
  int[] parseShape(String shape)
  {
    StringTokenizer st = new StringTokenizer(shape, new String(","));
    int tokenNum = st.countTokens();
    int[] nums = new int[tokenNum];

    try
    {
			for(int i = 0 ; i < tokenNum ; i++)
			{
				String token = st.nextToken();
				// Each comma-separated token is trimmed, parsed and converted to pixels; after a
				// bad token the error is reported and the remaining entries stay 0.
				nums[i] = Unit.convertUnitToPixel(new Integer(token.trim()).intValue(), resolution);
			}
    }
    catch(NumberFormatException e)
    {
      ViewerTools.writeErrorMessage(2401501, e);
    }

    return nums;
  } 

    @Override
	protected void processMouseEvent(MouseEvent e)
    {
        super.processMouseEvent(e);
    }
    
    private boolean hasLink()
    {
        int count = 0;
        return getViewer().hasLink(area);
    }
    
    private JReportViewer getViewer()
    {
        Container jrv = null;
        // Walks up the parent chain until it reaches the enclosing JReportViewer.
        for(jrv = getParent(); !(jrv instanceof JReportViewer); jrv = jrv.getParent());
        
        return ((JReportViewer)jrv);
    }
}
