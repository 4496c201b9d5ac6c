/*
 * Collects paragraphs into an RTF shape of text-box type and renders them as one group, with
 * optional text insets, spacing and wrapping. Paragraphs arrive one at a time through addValue;
 * each new one flushes the previous one into the text buffer, and getContents flushes the last one
 * and then wraps the text in the shape markup. The inset and spacing strings set beforehand are
 * each used once and then cleared. reset starts fresh buffers and reuses the shape.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TextBoxWriter;

import util.RandomAccessStream;

public class RtfTextBox extends BaseWrite implements TextBoxWriter{

	private RtfShape shape;
	private GlobalDoc doc;
	private boolean open;
	private boolean wordWrap;
	private StringBuffer body;
	private StringBuffer textBuf;
	private ParagraphWriter paragraph;

	private String positionProps;
	private String spaceProps;

	public RtfTextBox(GlobalDoc doc) {
		this.doc = doc;
		reset();
	}

	public void writeToStream(RandomAccessStream raf) {}

	public String getContents() throws IOException {
		if (open) {
			// With spacing set, the last paragraph is written without its ending, then the spacing
			// follows and \par} closes it.
			if (spaceProps!=null) {
				if (paragraph!=null) {
					textBuf.append(paragraph.getNoEndContents());
					paragraph.clear();
				}
				textBuf.append(spaceProps);
				textBuf.append("\\par}");
				spaceProps = null;
			} else {
				if (paragraph!=null) {
					textBuf.append(paragraph.getContents());
					paragraph.clear();
				}
			}
			// Closes the {\shptxt group that reset opened.
			textBuf.append("}");
			// shape type: text box
			shape.setType(5);
			body.append(shape.getNoEndContents());
			// Without setIndent all four text insets are zero; an indent string is used once and
			// then cleared.
			if (positionProps == null)
				body.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}"+
							"{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}"+
							"{\\sp{\\sn fFitShapeToText}{\\sv 0}}");
			else {
				body.append(positionProps);
				positionProps = null;
			}
			// Wrapping stays on unless setWordWrap(false) was called, which adds WrapText 2.
			if (!wordWrap) body.append("{\\sp{\\sn WrapText}{\\sv 2}}");
			body.append(textBuf.toString());
			body.append("}}}");
		}
		return body.toString();
	}

	void setIndent( long left,  long top,  long right,  long bottom) {
		StringBuffer tmp = new StringBuffer();
		tmp.append("{\\sp{\\sn dxTextLeft}{\\sv ").append(left).append("}}{\\sp{\\sn dyTextTop}{\\sv ").append(top).append("}}");
		tmp.append("{\\sp{\\sn dxTextRight}{\\sv ").append(right).append("}}{\\sp{\\sn dyTextBottom}{\\sv ");
		tmp.append(bottom).append("}}{\\sp{\\sn fFitShapeToText}{\\sv 0}}");
		positionProps  = tmp.toString();
	}

	/**
	 * A value of zero or less writes nothing new; a positive value becomes space before the
	 * closing paragraph.
	 */
	void setSpace(int after) {
		if (after>0) {
			StringBuffer tmp = new StringBuffer();
			tmp.append("\\sb").append( after ).append("\\sl216\\slmult1");
			spaceProps = tmp.toString();
		}
	}

	/**
	 * Rebuilds both buffers and resets the shape so the box can be filled again; word wrap goes
	 * back on and no paragraph is pending.
	 */
	void reset() {
		body = new StringBuffer(256);
		body.append("{\\lang1024\\langfe1024");
		textBuf = new StringBuffer(56);
		textBuf.append("{\\shptxt ");
		if (shape == null)
			shape = new RtfShape(doc);
		else shape.reset();
		wordWrap = true;
		open = true;
		paragraph = null;
	}

	public void setPosition(int x, int y, int width, int height) {
		// Width and height become the opposite corner, so (100, 50, 200, 30) gives corners (100,
		// 50) and (300, 80).
		shape.setPosition(x,y,x+width,y+height);
		shape.setInHeader(false);
	}

	public void addValue(Paragraph para) {
		// Each new paragraph flushes the pending one with its full ending; the last one stays
		// pending until getContents decides how to end it.
		if (paragraph!=null) {
			textBuf.append(paragraph.getContents());
			paragraph.clear();
		}
		paragraph = (ParagraphWriter)para;
	}

	public void setFillInfo(FillInfo fillInfo) throws IOException {
		shape.setFillInfor(fillInfo);
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public void setBorderLine(LineInfo borderInfo) {
		shape.setBorderInfo(borderInfo);
	}
}
