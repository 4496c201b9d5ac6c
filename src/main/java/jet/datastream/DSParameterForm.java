/*
 * A parameter sheet container whose stream format is exactly its parent's, since the three
 * serialization methods only delegate. Title layout is derived from named properties. getTitleFont
 * builds the font from the bold, italic, face and size settings; getTitleHeight and getTitleRec
 * turn that font into a band across the form's full width; and getTitleXY places the title text in
 * that band by alignment, using fixed inch margins.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderUtil;
import jet.util.FontSets;
import jet.util.TextBreaker;

/**
 * DSParameterForm, parameter sheet container.
 */
public class DSParameterForm extends DSContainer {
	/**
	 * If is show title.
	 */
	private boolean showTitle = false;

	/**
	 * Margins in Units, derived from 0.03 inch horizontally and 0.02 inch vertically, used only
	 * for title placement.
	 */
	private int horizontalMargin = Unit.convertInchToUnit(0.03);

	private int verticalMargin = Unit.convertInchToUnit(0.02);

	/**
	 * Default constructor.
	 */
	public DSParameterForm() {
		super();
	}

	/**
	 * Read object properties from DataInput stream.
	 * @param in the DataInput stream
	 * @param parent object parent
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	protected void readProperties(DataInput in, DSDataStreamable parent)
			throws IOException, JRStopEngineException {
		super.readProperties(in, parent);
	}

	/**
	 * Write object properties to the DataOutput stream.
	 * @param out the DataOutput stream
	 * @throws IOException
	 */
	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
	}

	/**
	 * Get the property length.
	 */
	protected int propLength() {
		return super.propLength();
	}

	public boolean isShowTitle() {
		return ((Boolean) getPropertyByName("IsShowTitle").getObject()).booleanValue();
	}

	public void setShowTitle(boolean isShowTitle) {
		showTitle = isShowTitle;
	}

	public Font getTitleFont() {
		int fontFlat = Font.PLAIN;

		// The style bits are OR-ed, so setting both flags gives BOLD | ITALIC.
		if (((Boolean) getPropertyByName("TitleBold").getObject()).booleanValue()) {
			fontFlat |= Font.BOLD;
		}
		if (((Boolean) getPropertyByName("TitleItalic").getObject()).booleanValue()) {
			fontFlat |= Font.ITALIC;
		}

		String fontFaceName = (String) getPropertyByName("TitleFontFace").getObject();
		// TitleFontSize is stored in Units and converted to pixels for the font.
		int fontSize = Unit.convertUnitToPixel(((Integer) getPropertyByName("TitleFontSize")
				.getObject()).intValue());
		return FontSets.getFont(fontFaceName, fontFlat, fontSize);
	}

	/**
	 * The height of the single character "j" in the title font, in pixels, converted to Units at
	 * the form's resolution.
	 */
	public int getTitleHeight() {
		// 上下各留一个verticalMargin
		return Unit.convertPixelToUnit((int) TextBreaker.charsHeight("j", getTitleFont(), false),
				getResolution())
				+ verticalMargin * 2;
	}

	public Rectangle getTitleRec() {
		return new Rectangle(0, 0, getWidth(), getTitleHeight());
	}

	public int[] getTitleXY() {
		int[] xy = new int[2];
		xy[0] = 0;
		xy[1] = verticalMargin; // 垂直方向，偏差一个verticalMargin

		// 额外控制了水平方向的坐标。
		int align = ((Number) RenderUtil.getPropertyByName(this, "TitleHorizontalAlignment"))
				.intValue();
		// 0 or 3 puts the title one horizontalMargin from the left, 1 ends it one margin before
		// the right edge, 2 centres it, and any other value leaves x at 0. For example, with a
		// form width of 1000 and a title width of 200, 1 gives 800 minus the margin and 2 gives
		// 400.
		if (align == 0 || align == 3) {
			xy[0] = horizontalMargin;
		} else {
			// TitleText is measured in pixels with the title font and converted to Units, only for
			// the alignments that need its width.
			int titleWidth = Unit.convertPixelToUnit((int) RenderGraphicsToolkit.getBounds((String) RenderUtil
					.getPropertyByName(this, "TitleText"), getTitleFont(), false).getWidth());
			if (align == 1) {
				xy[0] = getWidth() - horizontalMargin - titleWidth;
			} else if (align == 2) {
				xy[0] = (getWidth() - titleWidth) / 2;
			}
		}
		return xy;
	}
}
