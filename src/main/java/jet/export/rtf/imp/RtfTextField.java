/*
 * Renders a text field as an RTF text box whose paragraph is placed by horizontal and vertical
 * alignment. Setters record the bounds, fill, alignment, word wrap and text height. The paragraph
 * given to setValue reaches the text box only in getContents, which first applies the horizontal
 * alignment and turns the vertical alignment into space before the text. drawFourBorder turns half
 * the border width on the aligned sides into text insets. setBounds uses the text box, which only
 * reset creates.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.writer.TextFieldWriter;

public class RtfTextField extends RtfField implements TextFieldWriter{

	private RtfTextBox textBox;
	private boolean active;
	private FillInfo fillInfo;
	private byte horAlign;
	private byte verAlign;
	private Paragraph paragraph;
	private float ascentDescent;

	public RtfTextField(int x, int y, int width, int height, GlobalDoc doc) {
		super(doc);
		setBounds(x,y,width,height);
	}

	public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom) {
		super.setBorderInfo(left,top,right,bottom);
		// When all four sides share one style, the box outline uses the left line; otherwise the
		// box gets no outline.
		if (this.isSameStyle())
			textBox.setBorderLine(left);
		else textBox.setBorderLine(null);
	}

	public byte getFieldType() {
		return 0;
	}

	protected void drawFourBorder() throws IOException {
		super.drawFourBorder();
		// x holds the top inset. Only the side the text is aligned against gets an inset of half
		// its line width, using integer division: a left line of width 15 with horAlign 0 gives l
		// = 7.
		long l=0,x=0,r=0,b=0;
		if (horAlign == 0) {
			if (left !=null) {
				if (!left.isNoLine())
					l = left.getLineWidth()/2;
			}
		} else if (horAlign == 1) {
			if (right != null) {
				if (!right.isNoLine())
					r = right.getLineWidth()/2;
			}
		}
		if (verAlign == 0) {
			if (top != null) {
				if (!top.isNoLine())
					x = top.getLineWidth()/2;
			}
		} else if (verAlign == 2) {
			if (bottom != null) {
				if (!bottom.isNoLine())
					b = bottom.getLineWidth()/2;
			}
		}
		// The insets are stored in the text box and read by its next getContents.
		textBox.setIndent(l,x,r,b);

	}

	public String getContents() throws IOException {
		// Spacing and alignment must reach the paragraph and text box before textBox.getContents
		// reads them. When an alignment is set, setValue must have supplied a paragraph first.
		if (active) {
			// -2 means no horizontal alignment was set
			if (horAlign != -2) paragraph.setAlignment(horAlign);
			textBox.setSpace(getTextOffset());
			textBox.addValue(paragraph);
			fieldBuf.append(textBox.getContents());
			drawingBorder();
		}
		return fieldBuf.toString();
	}

	private int getTextOffset() {
		// For centered text, h = 300 and ascentDescent = 100 give an offset of 100.
		if (verAlign == 1)
			return (int)((h-ascentDescent)/2.0);
		else if (verAlign == 2) {
			long dis = 0;
			// For bottom alignment the bottom line width divided by 1270 is also subtracted: h =
			// 300, ascentDescent = 100 and width 2540 give 300 - 100 - 2 = 198. Results of zero or
			// less add no space, because setSpace ignores them.
			if (bottom != null && !bottom.isNoLine())
				dis = bottom.getLineWidth()/1270;
			return (int)(h - ascentDescent - dis);
			}
		else return 0;
	}

	public void reset() {
		super.reset();
		// The text box and fill are reused across resets; -2 marks both alignments as unset.
		if (textBox == null)
			textBox = new RtfTextBox(globalDoc);
		else textBox.reset();
		if (fillInfo == null)
			fillInfo = new FillInfo();
		else fillInfo.clear();
		active = true;
		paragraph = null;
		horAlign = -2;
		verAlign = -2;
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x,y,width,height);
		textBox.setPosition(x,y,width,height);
	}

	public void setValue(Paragraph par) {
		this.paragraph = par;
		//call addValue(paragraph) in <  getContents() >
	}

	public void setBackGround(Color color) throws IOException {
		if (color != null) {
			// A fill that cannot be reused is replaced before the color is set; a null color
			// changes nothing.
			if ((fillInfo ==null)||(!fillInfo.canBeReuse()))
				fillInfo = new FillInfo();
			fillInfo.setFillColor(color);
			this.setBackGround(fillInfo);
		}
	}

	public void setBackGround(FillInfo fill) throws IOException {
		textBox.setFillInfo(fill);
	}

	public void setHorAlignment(byte align) {
		horAlign = align;
	}

	public void setVerAlignment(byte align) {
		verAlign = align;
	}

	protected void drawBoxBorder(LineInfo borderInfo) {}

	public void setAsAndDescent(float ascent_descent) {
		this.ascentDescent = ascent_descent;
	}

	public void setWordWrap(boolean wordWrap) {
		textBox.setWordWrap(wordWrap);
	}
}
