/*
 * Lays out a field's text as lines and paints them, with positions and heights kept in units and
 * converted to pixels only when drawing. locate() takes the lines from lineBreakPos rows
 * startLine..endLine, or one flattened line, and stores them in vLines. layoutLines() then fills
 * everyLineHeight and everyLinePos, places lines vertically and horizontally by the layout code,
 * widens justified lines, and sets the isCutOff, clipped and allBoundsKnown flags.
 * paintConcreteRender(), isCutOff(), clipString(), getRightOverflow() and getTooltip() read that
 * shared state. updateRender() sets the text, line range and break rows before calling locate().
 */
package jet.datastream.render;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.TextBreaker;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSFontValue;

/**
 * Renders the text of a field.
 */
public class RenderText extends Render  {

    /**
     * Each row is {start offset, length} of one line in text; only rows startLine..endLine are
     * used.
     */
    private int[][] lineBreakPos;
    /**
     * -1 means no range was set; locate() then returns before layout whenever break rows exist.
     */
    private int startLine = -1;
    private int endLine = -1;


    /**
     * One {x, y} pair per line in units, filled by layoutLines() and read when painting and in
     * getRightOverflow().
     */
    private int[][] everyLinePos;
    private Vector vLines;
    private int[] everyLineHeight;
    /**
     * Passed to every bounds measurement and to Painter.drawText; taken from the communicator's
     * high-precision setting.
     */
    private boolean calculatePadding = true;  // high-precision text measuring
    /**
     * Padded text box; built in locate() or lazily in isCutOff(); getBox() returns null while it
     * is unset.
     */
    private Box textBox = null;
    /**
     * -1 means unset; word wrap stores box height divided by line count, and justified layout
     * stores the first measured height.
     */
    private int cachedLineHeight = -1;

	/**
	 * Set when the summed line heights, minus the descent, exceed the grid-aligned box height;
	 * getTooltip() reads it.
	 */
	private boolean clipped = false; // clipped because of height
	/**
	 * True only after layoutLines() measured every line, letting isCutOff() return the stored
	 * result.
	 */
	private boolean allBoundsKnown = false;

	/**
	 * Overwritten for each line in layoutLines(), so it reflects the last line laid out;
	 * clipString() does nothing while it is false.
	 */
	boolean needWClip = false;

	/** Initializes locale fields with the specific values.
	 * @param dsField the initialization values source */
	public RenderText(DSField dsField) {
		this.dsField = dsField;

		// Encodings are copied only when a parent exists; updateRender() reuses them for a
		// replacement field.
		if (((JRObjectResult)dsField.getParent()) != null)  {
			Communicator communicator = dsField.getCommunicator();
			this.calculatePadding = communicator.isHighPrecision();
			this.fromEncoding = communicator.getFromEncoding();
			this.toEncoding = communicator.getToEncoding();
			dsField.setRuntimeComvert(true);
			dsField.setFromEncoding(this.fromEncoding);
			dsField.setToEncoding(this.toEncoding);
		}
	}

	/**
	 * Emplaces this text on the layout
	 */
	@Override
	public void locate() {

        // Clearing vLines makes paintConcreteRender() return without drawing.
        if (text == null || text.length() == 0) {
            vLines = null;
			return;
        }

		// text bounding box
		textBox = new Box();
		// The inherited calculatePadding(Box) fills the box; it is unrelated to the boolean field
		// of the same name.
		super.calculatePadding(textBox);
		x = textBox.x;
		y = textBox.y;
		width = textBox.width;
		height = textBox.height;

        if (lineBreakPos != null) {

        	if (startLine < 0) {
            	return;
            }

        	// Break offsets are applied to the adjusted string, so the adjustment must come before
        	// slicing.
        	text = Painter.adjustString(text);
        	int len = text.length();
            vLines = new Vector(lineBreakPos.length);
			int lineNum = lineBreakPos.length;

            // endLine is clamped to the last row.
            for (int i = startLine; i <= Math.min(lineNum - 1, endLine); i ++) {
            	int linePos = lineBreakPos[i][0] + lineBreakPos[i][1];
            	// Clamps the line end and skips rows starting outside the text; with length 10,
            	// row {8,5} gives substring(8,10) and row {12,3} is dropped.
            	if (linePos > len) linePos = len;
            	if (lineBreakPos[i][0] < len && lineBreakPos[i][0] >= 0) {
            		vLines.addElement(text.substring(lineBreakPos[i][0], linePos));
            	}
            }

            // Falls back to the whole text so layoutLines() never sees zero lines, which would
            // divide by zero.
            if (vLines.size() == 0)
            	vLines.add(text);
        }
        else {
        	// Without break rows the text is one line, with newlines turned into spaces.
        	vLines = new Vector(1);
			if (text != null)
				text = text.replace('\n', ' ');
			vLines.add(text);
        }

		layoutLines(textBox, layout);

		// apply rotation
		if (isRotation && !this.isWordwrap)
			rotation();
	}

	/**
	 * Measures each line, assigns heights and {x, y} positions inside box b, justifies lines for
	 * layouts above 9, and sets the cut-off and clip flags.
	 */
	private void layoutLines(Box b, int layout) {

		// Layouts 1, 4 and 7 skip width measuring, leaving allR entries null so allBoundsKnown
		// stays false.
		boolean isJustify = false;
		if (layout == 4 || layout == 1 || layout == 7)
			isJustify = true;

		Rectangle2D r;
		int x, y, wStr, hStr;
		x = b.x;
		y = b.y;

        /**
         * Lines locating.
         */
		int height = 0;
		int nLines = vLines.size();
		Rectangle2D[] allR = new Rectangle2D[nLines];
		everyLineHeight = new int[nLines];
		// A box height of 600 with 3 lines gives 200 per line, which then caps each measured
		// height.
		if (this.isWordwrap && !this.dsField.noChangedHeight()) {
			cachedLineHeight = b.height / nLines;
			for (int i = 0; i < nLines; i++){
				everyLineHeight[i] = cachedLineHeight;
			}
		}

		int defaultLineHeight = 0;
		for (int i = 0; i < nLines; ++i) {
			if (!isJustify) {
				String str = (String)vLines.get(i);
				boolean p = this.calculatePadding;
				// Times New Roman is always measured with precise padding.
				if (!p && this.font.getFontName().equalsIgnoreCase("Times New Roman"))
					p = true;
				r = RenderGraphicsToolkit.getBounds(str, this.font, p);
				allR[i] = r;
				// Adds 0.5 before rounding, so 14.2 pixels becomes round(14.7) = 15 pixels before
				// converting to units.
				everyLineHeight[i] = Unit.convertPixelToUnit((int)Math.round(r.getHeight() + 0.5), this.resolution);
				if (cachedLineHeight > 0)
					everyLineHeight[i] = Math.min(everyLineHeight[i], cachedLineHeight);
			}
			else if (cachedLineHeight == -1) {
				// Only the first justified line is measured; the rest reuse its height.
				r = RenderGraphicsToolkit.getBounds((String)vLines.get(i), this.font, this.calculatePadding);
				everyLineHeight[i] = Unit.convertPixelToUnit((int)Math.round(r.getHeight() + 0.5), this.resolution);
				cachedLineHeight = everyLineHeight[i];
			}
			else {
				everyLineHeight[i] = cachedLineHeight;
			}

			// The first line takes the font metrics height, and every later line is capped at it.
			if (i == 0) {
				FontMetrics metrics = (this.font instanceof JFont)?((JFont)this.font).getFontMetrics():TextBreaker.getDefaultToolkit().getFontMetrics(this.font);
				defaultLineHeight = Unit.convertPixelToUnit(metrics.getHeight(), this.resolution);
				everyLineHeight[0] = defaultLineHeight;
			}
			else {
				everyLineHeight[i] = Math.min(everyLineHeight[i],defaultLineHeight);
			}
			height += everyLineHeight[i];
		}

		everyLinePos = new int[nLines][2];
		// Leftover vertical space; it may be negative when the lines are taller than the box.
		int outFakeHeight = b.height - height;

		if (((nLines == 1) && (everyLineHeight[0]+this.topPadding+this.bottomPadding)>this.dsField.getHeight() )){
			y = (this.dsField.getHeight()-everyLineHeight[0])/2;
		} else {
		switch (layout) {
			case 4:
			case 5:
			case 6:
			case 11:
				// Moves down half the leftover space; unprecise single lines get an extra 0.01
				// inch.
				y = b.y + outFakeHeight / 2;
				if (!calculatePadding && nLines == 1)
					y += Unit.convertInchToUnit(0.01);
				break;

			case 7:
			case 8:
			case 9:
			case 12:
				// Moves down by all the leftover space.
				y = b.y + (outFakeHeight);
				break;

			default:
				break;
		}
		}

		// Keeps the box's left edge, since x is reassigned for every line.
		int cmd = x;
		for (int i = 0; i < nLines; ++i) {

			String str = (String)vLines.elementAt(i);
            hStr = everyLineHeight[i];
            wStr = 0;
            if (!isJustify) {
				// Justified lines keep width 0, so wDiff equals the box width.
				wStr = (int)Unit.convertPixelToUnit(allR[i].getWidth(), resolution);
			}
			int wDiff = b.width - wStr;

			if (wDiff < 0 || isJustify) {
				needWClip = true;
			} else {
				needWClip = false;
			}

			switch (layout) {
				case 2:
				case 5:
				case 8:
					// Box width 1000 and line width 600 give x = left edge + 200.
					x = cmd + (wDiff / 2);
					break;

				case 3:
				case 6:
				case 9:
					x = cmd + wDiff;
					break;

				default:
					x = cmd;
					break;
			}

			// Justification applies only to multi-line text with a layout code above 9.
			if (nLines > 1) {
			if (this.layout > 9) {

				boolean isLastLinePrinted = true;

				// Don't justify the last line of a paragraph or a line made only of blanks
				char[] chars = str.toCharArray();
				// Stays true only if every character is a blank or newline.
				for (int k = 0, l = chars.length; isLastLinePrinted && k < l; ++k) {
					isLastLinePrinted = chars[k] == ' ' || chars[k] == '\n';
				}

            	// The final line, or one whose break is followed by a newline, ends a paragraph
            	// and is not widened.
            	if (i == (nLines - 1) || text.startsWith("\n", lineBreakPos[startLine + i][0] + lineBreakPos[startLine + i][1])) {
					isLastLinePrinted = true;
				}

				if (!isLastLinePrinted) {
					int slen;
					// After this loop slen holds the trimmed length, so the test below needs a
					// space strictly inside the line.
					while ((slen = str.length()) > 0 && str.charAt(slen - 1) == ' ') {
						str = str.substring(0, str.length() - 1);
					}
					Rectangle2D sr = RenderGraphicsToolkit.getBounds(str, this.font, this.calculatePadding);
					wStr = (int)Unit.convertPixelToUnit(sr.getWidth(), resolution);
					int sindex = str.indexOf(' ');
					if (sindex > 0 && sindex < slen-1) {
						Rectangle2D r2 = RenderGraphicsToolkit.getBounds(" ", this.font, this.calculatePadding);
						int ws = (int)Unit.convertPixelToUnit(r2.getWidth(), resolution);

						wStr = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(str, this.font, this.calculatePadding).getBounds().getWidth(), resolution);
						// Widens until within one space width of the text width; with width 1000,
						// wStr 880 and ws 40, 3 is passed. A zero space width stops the loop.
						while (wStr < width - ws) {
							if (ws == 0)
								break;
							str = Painter.adjustJustifyString(str, (width - wStr) / ws);
							wStr = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(str, this.font, this.calculatePadding).getBounds().getWidth(), resolution);
						}
					}
				}
				// Stores the justified string so painting draws it.
				vLines.set(i, str);
			}
			}
			everyLinePos[i][0] = x;
			everyLinePos[i][1] = y;
			y += hStr;
		}

		/**
		 *  Is text cut off along horizontal.
		 */
		this.isCutOff = false;
		// Flags are reset on each layout run.
		this.clipped = false;
		this.allBoundsKnown = false;

        int nallR = allR.length;
		// allBoundsKnown ends true only if every entry is non-null.
		for (int ri = 0; ri < nallR; ri++) {
			if (allR[ri] == null) {
				allBoundsKnown = false;
				break;
			} else {
				allBoundsKnown = true;
			}
		}

		if (allBoundsKnown) {
			for (int i = 0; i < nallR; i++) {
				Rectangle2D overR = allR[i];
				// A line is cut off when wider than the box width plus right padding.
				if (b.width + this.rightPadding < (int)Unit.convertPixelToUnit(overR.getWidth(), this.resolution)) {
					this.isCutOff = true;
					break;
				}
			}
			FontMetrics metrics = TextBreaker.getDefaultToolkit().getFontMetrics(this.font);
			int de = Unit.convertPixelToUnit(metrics.getDescent(), this.resolution);
			// The descent is excluded, and the padded box height is rounded up to the grid before
			// comparing.
			if (alignToGrid(b.height+this.bottomPadding) < height-de) {
				this.clipped = true;
			}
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

		// This local resolution converts positions, while the font size uses this.resolution.
		int resolution = dsField.getResolution();

        Vector lines = getVLines();
        if (lines == null) {
            return;
        }
		g.setColor(RenderUtil.getColorPropertyByName(dsField, "Foreground"));

		boolean bold;
		boolean italic;
		int size;

		// The font is built once from field properties and kept in this.font for later paints.
		if (this.font == null) {
			String FontFace = RenderUtil.getStringPropertyByName(dsField, "FontFace");
			int NLSfontface = Font.PLAIN;
			bold = RenderUtil.getBooleanPropertyByName(dsField, "Bold");
			if (bold) {
				NLSfontface |= Font.BOLD;
			}
			italic = RenderUtil.getBooleanPropertyByName(dsField, "Italic");
			if (italic) {
				NLSfontface |= Font.ITALIC;
			}

			size = RenderUtil.getIntPropertyByName(dsField, "FontSize");
			// Converts the size to points, then scales it to the render resolution.
			float NLSfontsize = (float) Unit.convertUnitToPixel(size, 72) * this.resolution / 72.0F;

			// NLS font substitution
	        if (RenderGraphicsToolkit.checkConditionNLS(dsField)) {

		        int idxOfRpt = this.dsField.getSubIdxOfRpt();
            	// A negative sub-report index falls back to map 0.
            	if (idxOfRpt < 0) {
            		idxOfRpt = 0;
            	}

	        	INLSMap inlsMap = null;
	        	Hashtable h = this.dsField.getCommunicator().getINLSMaps();
		        if (h != null) {
		        	inlsMap = (INLSMap)h.get(idxOfRpt);
		        }

		        if (inlsMap != null) {
		        	NLSFontValue nf = inlsMap.getFontValue(FontFace, Unit.convertUnitToPixel(size, 72));

									// Only a non-empty substitute replaces the face and size.
									if (nf != null && !nf.isEmptyValue()) {
										FontFace = nf.getFontName();
		    						NLSfontsize = Unit.convertUnitToPixel((int)Unit.convertPixelToUnit(nf.getFontSize() , 72), this.resolution);
									}
		        }
			}

			Font textfont = this.font = RenderGraphicsToolkit.getFont(FontFace, NLSfontface, NLSfontsize);
			g.setFont(textfont);
		}
		else {
			g.setFont(this.font);
		}
		boolean isUnderline = RenderUtil.getBooleanPropertyByName(dsField, "Underline");
		boolean isStrikeOut = RenderUtil.getBooleanPropertyByName(dsField, "StrikeOut");
		g.setFont(this.font);

		int[][] everyLine = getEveryLinePos();
		FontMetrics fontMetrics = g.getFontMetrics();
		int lineX = 0, lineY = 0;
		int linePos;

		// An auto-expanded rectangle shifts lines horizontally only.
		Rectangle adjusterRect = this.dsField.getAutoExpandedRec();
		int asc = fontMetrics.getAscent();
		int wStr;
		for (int i=0; i < lines.size(); i++){
			linePos = everyLine[i][0];
			lineX = Unit.convertUnitToPixel(linePos, resolution);

			if (adjusterRect != null)
				lineX = lineX + adjusterRect.x;

			linePos = everyLine[i][1];
			// Stored y is the line top; adding the ascent gives the baseline.
			lineY = Unit.convertUnitToPixel(linePos, resolution) + asc;
			Painter.drawText(g, (String)lines.get(i), lineX, lineY, this.calculatePadding);

			// line thickness for underline and strike-out
			size = (this.font.getSize() + (this.font.isBold() ? 2 : 0)) / 10;
			if (size == 0)
				size = 1;

			wStr = (int)RenderGraphicsToolkit.getBounds((String)vLines.get(i), this.font, this.calculatePadding).getWidth();
			if (isUnderline) {
				// The underline sits up to 2 pixels below the baseline.
				g.fillRect(lineX, lineY + Math.min((this.font.getSize() + (this.font.isBold() ? 2 : 0)) / 10, 2), wStr, size);
			}
			// Strike-out is drawn about half the ascent above the baseline.
			if (isStrikeOut)
				g.fillRect(lineX, lineY - fontMetrics.getAscent() / 2 + 1, wStr, size);
		}
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int end) {
		endLine = end;
	}

	public int[][] getEveryLinePos() {
		return everyLinePos;
	}

	public void setEveryLinePos(int[][] everyPos) {
		everyLinePos = everyPos;
	}

	public int[][] getLineBreakPos() {
		return lineBreakPos;
	}

	public void setLineBreakPos(int[][] lineBreakPos) {
		this.lineBreakPos = lineBreakPos;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int startLine) {
		this.startLine = startLine;
	}

	/**
	 * Returns the lines of Strings laid out from the original text.
	 * @return a Vector of Strings
	 */
	public Vector getVLines(){
		return vLines;
	}

	/**
	 * Sets a lines' array
	 * @param  v2 vector of lines
	 */
	public void setVLines(Vector v2){
		vLines = v2;
	}

	public int[] getEveryLineHeight() {
		return everyLineHeight;
	}

	/**
	 * Sets height for every split out line.
	 * @param  lineHeights an array of heights (in units)
	 */
	public void setEveryLineHeight(int[] lineHeights) {
		this.everyLineHeight = lineHeights;
	}

	/**
	 * Checks the possibility to calculate once again when data was changed.
	 * <p>It is not possible when the field is placed in a paragraph, or when the field has the
	 * <i>Shadow</i>, <i>FontFace</i>, <i>Bold</i>, <i>Italic</i>, <i>WordWrap</i>
	 * or <i>AutoFit</i> property that was changed by other property of the field.</p>
	 * @return true if the render can be reused
	 */
	@Override
	public boolean canBeCatch() {
		Propertiable pa;
		DSTemplatible t;

		// Fields inside a paragraph are never reused.
		if (dsField.getParent() instanceof DSParagraph) {
		    return false;
		}

		t = this.dsField.getTemplate();

		pa = t.getPropertyByName("Shadow");
		if (pa != null && pa.isChangeByOther()) {
			return false;
		}
		pa = t.getPropertyByName("FontFace");
		if (pa != null && pa.isChangeByOther()) {
			return false;
		}
		pa = t.getPropertyByName("Bold");
		if (pa != null && pa.isChangeByOther()) {
			return false;
		}
		pa = t.getPropertyByName("Italic");
		if (pa != null && pa.isChangeByOther()) {
			return false;
		}
		pa = t.getPropertyByName("WordWrap");
		if (pa != null && pa.isChangeByOther()) {
			return false;
		}
		pa = t.getPropertyByName("AutoFit");
		if (pa != null && pa.isChangeByOther()) {
			return false;
		}
		return true;
	}

	/**
	 * Replaces the field of this render and lays out its text again
	 * @param dsField the new field
	 */
	@Override
	public void updateRender(DSField dsField) {
		this.dsField = dsField;
		dsField.setRuntimeComvert(true);
		dsField.setFromEncoding(this.fromEncoding);
		dsField.setToEncoding(this.toEncoding);
		// Text, range and break rows must be set before locate(), which reads all three.
		setText(dsField.toString());
		setStartLine(dsField.getStartLine());
		setEndLine(dsField.getEndLine());
		setLineBreakPos(dsField.getLineBreakPos());
		locate();
	}

	/**
	 * Approximate length of this object in memory
	 * @return a calculated size (in bytes)
	 */
	@Override
	public int memoryLength() {
		// Estimates 4 bytes per int, the UTF length plus 2 per line, and per-line position and
		// height slots; an interrupt is rethrown, while other errors are logged and the partial
		// total returned.
		int len = super.memoryLength();
		try {
			len++;
			if (everyLineHeight != null)
				len += everyLineHeight.length * 4;
			if (everyLinePos != null){
				for (int i=0; i<everyLinePos.length;i++){
					len+=everyLinePos[i].length * 4;
				}
			}
			if (lineBreakPos != null){
				for (int i=0; i<lineBreakPos.length;i++){
					len+=lineBreakPos[i].length * 4;
				}
			}
	        Vector lines = getVLines();
			int nLines = lines == null ? 0 : lines.size();
			len += 4;
			if (nLines != 0) {
				for (int i = 0; i < nLines; ++i){
					len += JRObjectResult.UTFLength ((String)lines.get(i)) + 2;
				}
				len += nLines * 2 * 4 + nLines * 4;
			}
		}
		catch (JRInterruptedException e){
			if (JRLog.isError(2)) {
				JRLog.error(2, "get JRInterruptedException ", e);
			}
			throw e;
		}
		catch (Exception e){
			if (JRLog.isTrace(3)) {
				JRLog.trace(3, "RenderText memoryLength get error ", e);
			}
		}
		return len;
	}

	public boolean isPrecision() {
		return this.calculatePadding;
	}

	/**
	 * Defines whether or not the text is clipped.
	 * <p>The text is clipped when it's bounds location along horizontal
	 * is greater then the field's bounds location along horizontal (with margin).</p>
	 * @return true if is cut off or false if not.
	 */
	@Override
	public boolean isCutOff() {
		// After a full layout the stored flag is returned; otherwise the check is redone here.
		if (allBoundsKnown)
			return this.isCutOff;

		isCutOff = false;

		if (this.textBox == null) {
			textBox = new Box();
			super.calculatePadding(textBox);
		}

		if (vLines == null)
			return isCutOff;

		Rectangle2D r;
		int lineNum = vLines == null ? 0 : vLines.size();

		boolean count = false;
		// Missing heights are filled from measured bounds so the vertical check can sum them.
		if (this.everyLineHeight == null) {
			this.everyLineHeight = new int[lineNum];
			count = true;
		}

		for (int i = 0; i < lineNum; i++) {
			r = RenderGraphicsToolkit.getBounds((String)vLines.get(i), this.font, this.calculatePadding);
			if (count)
				this.everyLineHeight[i] = (int)Unit.convertPixelToUnit(r.getHeight(), this.resolution);

			int aa = 0;
			// align the available width to the pixel grid
			int un = Unit.convertPixelToUnit(1, this.resolution);
			// An available width not on the unit grid is rounded up to the grid and stepped back
			// one pixel's worth of units.
			if ((textBox.width+this.rightPadding) % un == 0) {
				aa = textBox.width+this.rightPadding;
			} else {
				aa = alignToGrid(textBox.width+this.rightPadding)-un;
			}
			if (aa < (int)Unit.convertPixelToUnit(r.getWidth(), this.resolution)) {
				this.isCutOff = true;
				// Returns at the first overflowing line, skipping the vertical check.
				return isCutOff;
			}
		}
		// Is text clipped along vertical.
		int totalHeight = 0;
		for (int i = 0, l = this.everyLineHeight.length; i < l; i++)
			totalHeight += this.everyLineHeight[i];
		FontMetrics metrics = TextBreaker.getDefaultToolkit().getFontMetrics(this.font);
		int de = Unit.convertPixelToUnit(metrics.getDescent(), this.resolution);
		if (alignToGrid(textBox.height+this.bottomPadding) < totalHeight - de)
			this.clipped = true;

		return isCutOff;
	}

	/**
	 * Gets a Rectangle of the text box location with the field's size.
	 */
	@Override
	public Rectangle getBox() {
		// Position comes from the padded box, and size from the field.
		if (this.textBox == null)
			return null;
		return new Rectangle(textBox.x, textBox.y, this.dsField.getWidth(), this.dsField.getHeight());
	}

	/**
	 * Clips string
	 */
	@Override
	public void clipString() {
		// Only single-line text without auto-fit or word wrap, whose last layout needed width
		// clipping, is shortened.
		if (isAutoFit || isWordwrap || needWClip == false) {
			return;
		}

		int wStr;
		int nlines = this.vLines == null?0:this.vLines.size();
		if (nlines == 1) {
			String line = (String)vLines.get(0);
			// Available pixel width is the field width minus paddings, gaps and any shadow.
			wStr = Unit.convertUnitToPixel(this.dsField.getWidth()-this.leftPadding-this.rightPadding-this.lGap-this.rGap-(this.isShadow?this.shadowWidth:0));
			String nline = TextBreaker.clipString(line, this.font, getLayoutIndex(), wStr, this.calculatePadding);
			if (nline.length() < line.length()) {
				vLines.set(0, nline);
				int limit = everyLinePos.length;
				if (this.textBox == null)
					getBox();
				// Lays the lines out again so positions match the shortened line.
				for (int i = 0; i < limit; i++) {
					layoutLines(textBox, this.layout);
				}
			}
		}
	}

	/**
	 * Maps layouts 1/4/7 to 0, 2/5/8 to 1 and 3/6/9 to 2; any other code gives 0.
	 */
	private int getLayoutIndex() {
		switch (this.layout) {
			case 1:
			case 4:
			case 7:
				return 0;
			case 2:
			case 5:
			case 8:
				return 1;
			case 3:
			case 6:
			case 9:
				return 2;
		}
		return 0;
	}

	/**
	 * Gets the greatest overflow of the lines beyond the field's right edge (in units)
	 */
	@Override
	public int getRightOverflow() {
		// Integer.MIN_VALUE is returned when there are no lines.
		int out = Integer.MIN_VALUE;
		if (this.vLines != null) {
			int nlines = this.vLines.size();
			int len = 0, wStr;
			for (int i = 0; i < nlines; i++) {
				Rectangle2D r = RenderGraphicsToolkit.getBounds((String)vLines.get(i), this.font, this.calculatePadding);
				wStr = (int)Unit.convertPixelToUnit(r.getWidth(), this.resolution);
				int linePos = this.dsField.getWidth();
				// Line x 100, width 900, right padding 20 and field width 1000 give an overflow of
				// 20.
				out = Math.max(everyLinePos[i][0] + wStr - linePos + this.rightPadding, out);
			}
		}
		return out;
	}

	// Rounds a value up to the next multiple of 5760 / resolution
	private int alignToGrid(int x) {
		int z = x;
		// At resolution 96 the grid is 60, so 130 becomes 130 - 10 + 60 = 180.
		int dx = 5760 / this.resolution;

		int m = z % dx;
		return m == 0 ? z : z - m + dx;
	}

	/**
	 * Gets a field's tooltip
	 */
	@Override
	public String getTooltip() {
		String title = null;
		// isCutOff() runs first and may itself set clipped.
		if (this.isCutOff() || this.clipped) {
			Propertiable pr = dsField.getPropertyByName("rTitle");
			// The full text becomes the tooltip only when rTitle holds its current auto value.
			if (pr != null && pr.isCurrentAutoValue()) {
				title = this.dsField.getText();
			}
		}
		if (title == null)
			return super.getTooltip();
		return title;
	}
}
