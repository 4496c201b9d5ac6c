/*
 * A section container that can draw a one-pixel black line along its bottom edge when
 * ShowBottomLine is true. The line spans the full width unless setLineWidth gave a value other
 * than -1.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JReportSection extends JReportNewContainer{
	boolean botLine = false;
	int botLineWidth = -1;
	
	public void setProperty(PropertySetable dsObj) {
		super.setProperty(dsObj);
		Propertiable pro = dsObj.getPropertyByName("ShowBottomLine");
		if(pro != null)
		   botLine = ((Boolean)pro.getObject()).booleanValue();			
	}
	void setLineWidth(int w){
		botLineWidth = w;
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		if(botLine){			
			Dimension size = this.getSize();
			int w = size.width;
			if(botLineWidth != -1)
			    w = botLineWidth;
		    g.setColor(Color.BLACK);
		    g.setClip(0,size.height-1, w,size.height-1);
		    g.drawLine(0, size.height-1, w-1,size.height-1);		    
		}		
	}
}
