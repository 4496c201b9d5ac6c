/*
 * A text field for map elements that paints through its Render with scale factors set by the
 * caller. It reads column values from component-level values rather than from a record.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;

public class DSMapTextField extends DSField {

	
	private boolean buffered = false;
	/**
	 * Set by setZoom and applied to the target graphics only after background and border are
	 * painted, so they scale just the content.
	 */
	private double scaleX = 1, scaleY = 1 ;
	
	public int getObjectType()
	{
		return 393473;
	}

	public Object copyObject()
	{
		DSMapTextField object = 
			dup(new DSMapTextField());
		return object;
	}
	
	public DSMapTextField dup(DSMapTextField object)
	{
		super.dup(object);
		return object;
	}
	
	public void setZoom( double dx, double dy )
	{
		scaleX = dx;
		scaleY = dy;
	}

	/**
	 * Marks the render as painting on behalf of a field for the whole call and clears the mark at
	 * the end. In every branch the content is drawn after scaling g, and that scale stays on g
	 * after the call returns.
	 */
	public void paint(Graphics g)
    {	
		Render render = getRender();
		render.setPaintCalledByField(true);
		double rotation = render.getRotation();
		
		if (buffered)
		{
			java.awt.image.BufferedImage bImg = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, getBounds());
			Graphics2D g2d = null;
			if( bImg != null )
				g2d = (Graphics2D) bImg.getGraphics();
			else
				g2d = (Graphics2D) g;
			
			g2d.rotate(rotation,render.getRotationX(),render.getRotationY());
			render.paintFieldBackground(g2d);
			render.paintFieldBorder(g2d);
			
			Graphics2D target = (Graphics2D) g;
			target.scale(scaleX, scaleY);
			
			render.paint(target);
			
			g2d.rotate(-rotation,render.getRotationX(),render.getRotationY());
			
			if( bImg != null )
				g.drawImage(bImg, 0, 0, null);
		}
		else 
		{
			if ( render instanceof RenderBarCode && !buffered)
			{
				// A zero or negative width is replaced by a 1x1 rectangle for the offscreen
				// buffer.
				Rectangle rectBound = new Rectangle(0,0,1,1);
				if(getWidth() <= 0)
					rectBound.setBounds(0,0,1,1);
				else
					rectBound = getBounds();
				
				java.awt.image.BufferedImage bImg = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, rectBound);
				Graphics2D g2d = null;
				// When a buffer is returned, background and border go into it, and it is copied
				// onto g at the origin after the content.
				if( bImg != null )
					g2d = (Graphics2D) bImg.getGraphics();
				else 
					g2d = (Graphics2D) g;
				
				render.paintFieldBackground(g2d);
				render.paintFieldBorder(g2d);
				
				g2d = (Graphics2D) g;
				g2d.scale(scaleX, scaleY);
				
				render.paint(g2d);
				
				if( bImg != null )
					g.drawImage(bImg, 0, 0, null);
			}
			else
			{
				render.paintFieldBackground(g);
				render.paintFieldBorder(g);
				
				Graphics2D g2d = (Graphics2D) g;
				g2d.scale(scaleX, scaleY);
				
				render.paint(g2d);
			}
		}
		render.setPaintCalledByField(false);
    }
	/**
	 * The record is not consulted; the value is looked up in componentLevelValues by the
	 * upper-cased column name and is null when absent.
	 */
	public DbValue getDbValue(String colName, Record rec) 
	{
		DbValue v = null;
		v = (DbValue) componentLevelValues.get(colName.toUpperCase());				
		return v;
	}
}
