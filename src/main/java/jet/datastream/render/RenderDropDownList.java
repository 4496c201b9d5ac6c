/*
 * Renders a dropdown list field: calculateAutoSize sizes the control in units from its entry
 * texts, paintConcreteRender draws the optional container border and then the dropdown showing
 * selectedTexts, and getImageResource paints the whole render into a BufferedImage. Colors come
 * from whichever of a DSMultiValueContainer or a DSField the render was built from, and only a
 * DSField can supply the underline flag. With neither source, the white and black defaults are
 * kept. texts must be set before auto-sizing, and width and height must be non-zero before an
 * image can be produced.
 */
package jet.datastream.render;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.util.image.ImageResource;

/**
 * RenderField for dropdown listbox.
 *
 */
public class RenderDropDownList extends Render {
	/**
	 * Display strings of the entries; calculateAutoSize casts every element to String, so it must
	 * hold only Strings and be set before sizing.
	 */
	private Vector texts;
	/**
	 * Entry values; like selectedValues they are only stored and returned here, and nothing in
	 * this class paints them.
	 */
	private Vector values;
	private boolean disabled;
	private String selectedValues;
	/**
	 * Text drawn inside the dropdown box by paintConcreteRender.
	 */
	private String selectedTexts;
	/**
	 * Used as is only when no container or field is attached; otherwise each paint overwrites both
	 * colors from the source's properties.
	 */
	private Color background= Color.white;
	private Color foreground= Color.black;
	/**
	 * Set only by the container constructor; when present it supplies the colors and the border.
	 */
	private DSMultiValueContainer multiVContainer;

	/**
	 * Leaves both data sources null, so painting keeps the default colors and draws no border, and
	 * getImageResource uses a white background.
	 */
	public RenderDropDownList() {
	}

	/**
	 * Construct a RenderDropDownList from a DSField.
	 * @param dsField The DSField object.
	 */
	public RenderDropDownList(DSField dsField) {
		super.dsField= dsField;
		resolution= dsField.getResolution();
	}

	/**
	 * Construct a RenderDropDownList from a DSMultiValueContainer.
	 * @param multiVContainer The DSMultiValueContainer object.
	 */
	public RenderDropDownList(DSMultiValueContainer multiVContainer) {
		this.multiVContainer= multiVContainer;
		resolution= multiVContainer.getResolution();
	}
	/**
	 * calculate the Dimension of drop downlist (in Unit).
	 */
	protected void calculateAutoSize() {
		// Takes the maximum over all entries of each text's pixel bounds converted to units plus
		// 4, so an empty texts list yields 0 by 0, which getImageResource rejects; e.g. a widest
		// text of 30 units and a tallest of 10 give width 34 and height 14.
		int w=0;
		int h=0;
		for (int i = 0; i < texts.size(); i++) {
			int nw = Unit.convertPixelToUnit((int) RenderGraphicsToolkit.getBounds((String) texts.get(i), font).getWidth(), resolution) + 4;
			int nh = Unit.convertPixelToUnit((int) RenderGraphicsToolkit.getBounds((String) texts.get(i), font).getHeight(), resolution) + 4;
			if (w < nw)
				w = nw;
			if (h < nh)
				h = nh;
		}
		width= w;
		height= h;
	}
	
	protected void paintConcreteRender(Graphics g, int x, int y, int width,
			int height) {
		// Colors are re-read on every paint, so changes to the source properties appear without
		// rebuilding the render.
		boolean underline =false; 
		if (multiVContainer != null) {
			background= RenderUtil.getColorPropertyByName(multiVContainer,"Background");
			foreground = RenderUtil.getColorPropertyByName(multiVContainer,"Foreground");
		} else if (dsField != null) {
			background = RenderUtil.getColorPropertyByName(dsField, "Background");
			foreground = RenderUtil.getColorPropertyByName(dsField,"Foreground");
			underline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
		}
		// The border is drawn first so the dropdown is painted over it.
		paintBorder(g);
		RenderGraphicsToolkit.paintDropdown(g, selectedTexts, font, x, y, width, height, disabled, background, foreground);
		if(underline){
			// Offset and thickness grow with font size, bold counting 2 points more: a 12-point
			// bold font gives (12+2)/10 = 1, so line and tick are 1; a 25-point font gives 2 for
			// both; line is capped at 2 and tick never drops below 1.
			int line= Math.min((font.getSize()+ ((font.isBold())?2:0))/10 ,2);
			int tick= Math.max((font.getSize()+ ((font.isBold())?2:0))/10 ,1);
			// The bar starts 2 pixels in and stops height+2 pixels short of the right edge, e.g.
			// width 100 and height 20 give a 78-pixel bar placed line*2 pixels above the bottom.
			g.fillRect(x+2,y+height-line*2,width-(height -(2*0)+2),tick);
		}		
	}
	/**
	 * Draws the border of the multi value container, if there is one.
	 * @param g
	 */
	private void paintBorder(Graphics g) {
		// Only container-backed renders have a border; field-backed ones return at once.
		if(multiVContainer==null) return;
		Rectangle rect = null;
		int resolution =multiVContainer.getResolution();
		// The rectangle is anchored at 0,0 and sized from the container's unit dimensions, not
		// from the x and y given to paintConcreteRender.
		rect= new Rectangle(0, 0, Unit.convertUnitToPixel(multiVContainer.getWidth(), resolution),
		Unit.convertUnitToPixel(multiVContainer.getHeight(), resolution));		
		Color bg = RenderUtil.getColorPropertyByName(multiVContainer,"Background");
		Color border = RenderUtil.getColorPropertyByName(multiVContainer, "BorderColor");
		Color shadowColor = RenderUtil.getColorPropertyByName(multiVContainer,"ShadowColor");
		int ll= RenderUtil.getIntPropertyByName(multiVContainer, "LeftLine");
		int rl= RenderUtil.getIntPropertyByName(multiVContainer,"RightLine");
		int tl= RenderUtil.getIntPropertyByName(multiVContainer,"TopLine");
		int bl= RenderUtil.getIntPropertyByName(multiVContainer,"BottomLine");
		// Border width is in units and is converted to pixels in the drawBorder call below.
		int width = RenderUtil.getIntPropertyByName(multiVContainer,"BorderWidth");
		int shadowWidth = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);
		boolean shadow = RenderUtil.getBooleanPropertyByName(multiVContainer, "Shadow");
		boolean hasBg= bg!=null?true:false;
		// The color is saved and restored so drawing the border leaves the graphics color
		// unchanged for later drawing.
		Color lastc= g.getColor();
		RenderGraphicsToolkit.drawBorder(g, rect,hasBg? bg: null, border, Unit.convertUnitToPixel(width, resolution),
				tl, bl, ll, rl, shadow, shadowColor, shadowWidth);
		g.setColor(lastc);
	}

	public Color getBg() {
		return background;
	}

	public void setBg(Color background) {
		this.background = background;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Vector getTexts() {
		return texts;
	}

	public void setTexts(Vector texts) {
		this.texts = texts;
	}

	public Vector getValues() {
		return values;
	}

	public void setValues(Vector values) {
		this.values = values;
	}

	public String getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(String selectedValues) {
		this.selectedValues = selectedValues;
	}

	public String getSelectedTexts() {
		return selectedTexts;
	}

	public void setSelectedTexts(String selectedTexts) {
		this.selectedTexts = selectedTexts;
	}
	

	public ImageResource getImageResource() {
		// width and height are in units here; a zero size cannot back a BufferedImage, so null is
		// returned after logging.
		if(width==0|| height==0){
			if (JRLog.isError(2))
				JRLog.error(2, 
				"BufferedImage can not be generated for its size is zero.");
			return null;
		}
		Color bg= null;
		ImageResource img=null;
		int imgType=BufferedImage.TYPE_INT_ARGB;
		boolean b = false;
		if(dsField!=null){
			bg = RenderUtil.getColorPropertyByName(dsField, "Background");
			if(JRLog.isTrace(5))
				JRLog.error(5,"RenderDropDownList background of dsField: "+bg);
			// b marks a source that has no Background color; with no source at all b stays false
			// and white is used.
			if(bg ==null ) b =true;
		}else if (multiVContainer!=null){
			bg= RenderUtil.getColorPropertyByName(multiVContainer,"Background");
			if(JRLog.isTrace(5))
				JRLog.error(5,"RenderDropDownList background of multiVContainer: "+bg);
			if(bg ==null ) b =true;
		}else{
			bg= Color.white;
			if(JRLog.isTrace(5))
				JRLog.error(5,"RenderDropDownList background of no ds object: "+bg);
		}
		// no background color: use a transparent image
		if(b) imgType=BufferedImage.TYPE_INT_ARGB;
		else imgType=BufferedImage.TYPE_INT_RGB;
		
		// Pixel size is the unit size converted at the render's resolution; a background color,
		// including the default white, gives an opaque RGB image.
		BufferedImage image= new BufferedImage(
				Unit.convertUnitToPixel(width,resolution),
				Unit.convertUnitToPixel(height,resolution),imgType);
		Graphics2D g2 = image.createGraphics();
		paint(g2);
		// Wrapped with image type -100, the same value RenderImage.locate assigns when no image
		// was created.
		img = new ImageResource(image, -100);
		return img;	
	}
}
