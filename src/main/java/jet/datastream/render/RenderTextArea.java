package jet.datastream.render;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.DSField;

/**
 * Renders the text of a text area field.
 */
public class RenderTextArea extends Render {

	private boolean wordWrap = true;
	// the lines of the laid out text
	private Vector lines;

	/** Initializes locale fields with the specific values.
	 * @param dsField the initialization values source */
	public RenderTextArea(DSField dsField) {
		this.dsField = dsField;
		this.resolution = dsField.getResolution();
	}

	/**
	 * Positions this text on the layout
	 */
	@Override
	public void locate() {
		// A new vector on every call means empty text leaves an empty list, never null.
		lines = new Vector();
		if (text == null || text.length() == 0)
			return;

		Box b = new Box();


		calculatePadding(b);

		x = b.x;
		y = b.y;
		width = b.width;
		height = b.height;

		if (wordWrap) {
			autoWrap(b);
		} else {
			lines.add(text);
			if (isAutoFit) {
				super.autoFit(b);
			}
		}

		calculateCoordinate(b);

		// Rotation is read again on each layout.
		isRotation = getRotation() != 0;
		if (isRotation) {
			rotation();
		}
	}

	/**
	 * Emplaces a text vertically
	 * @param b a box to auto wrap text
	 */
	protected void autoWrap(Render.Box b) {
		// The wrap width is reduced by 6 pixels, matching the 3-pixel gap on each side that
		// autofit adds below.
		Painter.layoutText(lines, text, Unit.convertUnitToPixel(width, resolution) - 6, this.font);
		int totalHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < lines.size(); i++) {
			int height = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds((String)lines.get(i), this.font).getHeight(), resolution);
			int wStr = (int) Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds((String)lines.get(i), this.font).getWidth(), resolution);
			totalHeight += height;
			if (maxWidth < wStr) {
				maxWidth = wStr;
			}
		}

		if (isAutoFit) {
			// adds gap around text
			width = maxWidth + 2 * Unit.convertPixelToUnit(3, resolution);
			height = totalHeight + 2 * Unit.convertPixelToUnit(3, resolution);
			b.width = width;
			b.height = height;
			super.afterAutoFitResetFieldSize(b.width, b.height);
		}
	}

	/**
	 * Paints this text on the Graphics
	 * @param g Graphics
	 * @param x location along horizontal in pixels
	 * @param y location along vertical in pixels
	 * @param width width in pixels
	 * @param height height in pixels
	 */
	@Override
	protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
		Color background = RenderUtil.getColorPropertyByName(this.dsField, "Background");
		Color foreground = RenderUtil.getColorPropertyByName(this.dsField, "Foreground");
		Color pattern = RenderUtil.getColorPropertyByName(this.dsField, "PatternColor");
		int patternStyle = RenderUtil.getIntPropertyByName(this.dsField, "PatternStyle");

		if (background == null) {
			// Painting falls back to a white background when none is set.
			background = Color.white;
		}

		RenderGraphicsToolkit.paintTextArea(g, text, lines, font, foreground, x, y, width, height, background, pattern, patternStyle);
	}

	public Vector getLines() {
		return lines;
	}
	
	@Override
	public String getAlt(){
		return RenderUtil.getStringPropertyByName(this.dsField, "Alt"); 
	}
}
