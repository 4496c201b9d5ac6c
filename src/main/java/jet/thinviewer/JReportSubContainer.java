/*
 * A Swing panel that, after its normal painting, draws dashed lines on the edges of the viewer
 * bounds that lie inside the shown bounds. Callers set both rectangles, a color and the visibility
 * flag, and nothing is drawn until both the flag and the color are set. Top and bottom edges get
 * horizontal dashes and left and right edges get vertical ones. A side gets dashes only where the
 * viewer does not reach the inset edge or the full inner size.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

class JReportSubContainer extends JPanel {
	private boolean marginVisible = false;
	private Color marginColor = null;
	private Rectangle bottom = new Rectangle();
	private Rectangle drawLine = new Rectangle();
	
	public void showMargin (boolean b){
		marginVisible = b;
	}
	
	public void setMarginColor (Color c){
		marginColor = c;
	}
	
	public void setViewerBounds (Rectangle b){
		bottom = b;
	}
	
	public void setshowBounds(Rectangle bounds){
		drawLine = bounds;
	}
	
	// draws dashed margin lines where the viewer bounds do not fill the shown bounds
	public void paint (Graphics g){
		super.paint(g);

		Insets insets = getInsets();
		
		if (marginVisible && marginColor != null){
			// No horizontal dashes are drawn when the viewer starts at the top inset and is at
			// least as tall as the shown height minus the top and bottom insets.
			boolean draw = !(bottom.y <= insets.top && bottom.height >= drawLine.height-insets.top-insets.bottom);

			g.setColor(marginColor);
			// Each dash is 4 pixels long and a new one starts every 8 pixels; for example, at the
			// left inset, then +8, then +16, leaving 4-pixel gaps.
			int splitNum = 8;
			int drawLength = 4;

			if (draw){
				for (int i = insets.left ; i < drawLine.width -1 - insets.left - insets.right ; i += splitNum){
					if (bottom.y > insets.top){
						g.drawLine(i, bottom.y-1, i+drawLength, bottom.y-1);
					}
					if (bottom.height < drawLine.height-insets.top-insets.bottom){
						g.drawLine(i, bottom.y + bottom.height, i + drawLength, bottom.y + bottom.height);
					}
				}
			}	

			draw = !(bottom.x <= insets.left && bottom.width >= drawLine.width-insets.left-insets.right);

			if (draw){
				for (int i = insets.top ; i < drawLine.height -1 - insets.top - insets.bottom ; i += splitNum){
					if (bottom.x > insets.left){
						g.drawLine(bottom.x -1 , i, bottom.x -1, i + drawLength);					
					}
					if (bottom.width < drawLine.width-insets.left-insets.right){
						g.drawLine(bottom.x+bottom.width, i, bottom.x + bottom.width, i + drawLength);
					}
				}
			}	
		}
	}
}
