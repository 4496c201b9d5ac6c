/*
 * Draws a title bar for a page: a panel with a gray line border and absolute layout, holding the
 * page title label on the left and, when enabled, a button near the right edge. setRes, setWidth
 * and setIsShowButton must be called before create, because create reads resolution, totalWidth
 * and showButton. Afterwards getHeight reports the height taken from the page's Height property
 * rather than the panel's real height.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

class JReportLCTtile extends JPanel {

	private int resolution		= 96;
	private int totalWidth;
	private int totalHeight;
	JButton _button;
	private int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
	private boolean showButton = true;
	
	public JReportLCTtile() {
		_button = new JButton();
		
	}
	public void setRes(int r) {
		resolution = r;
	}
	public void setWidth(int width) {
		totalWidth = width;
	}
	public void setIsShowButton(boolean isShowButton){
		showButton = isShowButton;
	}
	public void create(DSTemplatible page) {
		setLayout(null);
	    int buttonSize = 16;
	    int verticalGap = 3;
	    int horizontalGap = 5;
	    int fontSize = 12;
	    double buttonX = 0;
	    double buttonY = 0; 
	    double labelX = 0;
	    double labelY = 0; 
	    int labelWidth = 0;

	    Color borderColor = new Color(0xC0,0xC0,0xC0);
		setBorder(new LineBorder(borderColor,1));

		Propertiable titleProperty = page.getPropertyByName("Foreground");
		Object foreground = titleProperty.getObject();
		Color color = Color.gray;
		if (foreground != null)
			color = (Color) foreground;	

		titleProperty = page.getPropertyByName("Height");
		Number height = (Number) titleProperty.getObject();
		totalHeight = Unit.convertUnitToPixel(height.intValue(), resolution);

		// The fixed pixel sizes are converted to units at the screen resolution, then back to
		// pixels at the report resolution when placed.
		horizontalGap = Unit.convertPixelToUnit(horizontalGap, screenResolution);
		verticalGap = Unit.convertPixelToUnit(verticalGap, screenResolution);
		fontSize = Unit.convertPixelToUnit(fontSize, screenResolution);
		buttonSize = Unit.convertPixelToUnit(buttonSize, screenResolution);
    
		labelX = Unit.convertUnitToPixel(horizontalGap, resolution);	
		buttonX = labelX;	

		// The label spans half the total width and the full height.
		labelWidth = totalWidth / 2;

		setPreferredSize(new Dimension(totalWidth, totalHeight));
    	    
     
		titleProperty		= page.getPropertyByName("Title");
		JLabel label = new JLabel(titleProperty.toString());
		label.setFont(new Font("", Font.PLAIN, Unit.convertUnitToPixel(fontSize, resolution) ));
		label.setBounds((int)labelX, (int)labelY, labelWidth, totalHeight);
		add(label);       	   
    
		if(showButton){
			buttonSize = Unit.convertUnitToPixel(buttonSize, resolution);
			_button.setBorder(BorderFactory.createEmptyBorder());   	    
			_button.setHorizontalAlignment(SwingConstants.CENTER);
			_button.setVerticalAlignment(SwingConstants.CENTER);
			// buttonX already holds one gap, so the button ends two gaps in from the panel's right
			// edge. With a width of 200, a 16 pixel button and 5 pixel gaps, x = 200 - 16 - 5 - 5
			// = 174.
			buttonX = totalWidth - buttonSize - Unit.convertUnitToPixel(horizontalGap, resolution) - buttonX;
			buttonY = Unit.convertUnitToPixel(verticalGap, resolution);

			_button.setBounds((int)buttonX, (int)buttonY, buttonSize, buttonSize);
			add(_button);
		}
	}
	
	/**
	 * Overrides Component.getHeight with the computed title height, so callers get this value
	 * whatever size the panel actually has.
	 */
	public int getHeight(){
		return totalHeight;
	}

	public JButton getButton() {
		return _button;
	}
}
