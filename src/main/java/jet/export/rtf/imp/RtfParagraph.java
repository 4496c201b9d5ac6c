/*
 * Builds one RTF paragraph group as text. init opens the group, setters and adders append control
 * words and content in call order, and getContents closes the group once. canBeReuse and clear let
 * a caller recycle an instance.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.writer.ParagraphTextWriter;
import jet.export.rtf.api.writer.ParagraphWriter;

/**
 * 一个带有段落信息的段落。
 *
 */
public class RtfParagraph implements
		ParagraphWriter {
	private StringBuffer buffer;
	private boolean open;
	private boolean empty;
	private boolean inTable;
	private GlobalDoc doc;

	public RtfParagraph(GlobalDoc doc) {
		this.doc = doc;
		init();
	}

	private void init() {
		this.buffer = new StringBuffer(64);
		buffer.append("{\\pard\\plain \\fs24");
		open = true;
		empty = true;
		inTable = false;
	}

	@Override
	public void setAlignment(byte alignment) {
		// Only this method and addText mark the paragraph non-empty. Codes 1 to 4 give right,
		// centered, justified and distributed alignment; any other value gives left.
		empty = false;
		switch (alignment) {
		case 1:
			buffer.append("\\qr");
			break;
		case 2:
			buffer.append("\\qc");
			break;
		case 3:
			buffer.append("\\qj");
			break;
		case 4:
			buffer.append("\\qd");
			break;
		default:
			buffer.append("\\ql");
		}
	}

	@Override
	public void addText(ParagraphText text) {
		empty = false;
		// text must be a ParagraphTextWriter; its contents are copied and then it is cleared.
		buffer.append(((ParagraphTextWriter) text).getContents());
		text.clear();
	}

	@Override
	public String getContents() {
		if (open) {
			buffer.append("\\par}");
			open = false;
		}
		return buffer.toString();
	}

	@Override
	public String getNoEndContents() {
		return buffer.toString();
	}

	@Override
	public void setFirstLineIndentation(int indentation) {
		// Zero or negative indents are not written.
		if (indentation > 0) {
			buffer.append("\\fi").append(indentation);
		}
	}

	@Override
	public void setLeftIndentation(int left) {
		buffer.append("\\li").append(left);
	}

	@Override
	public void setRightIndentation(int rightIndent) {
		buffer.append("\\ri").append(rightIndent);
	}

	@Override
	public void setBeforeSpace(int beforeSpace) {

	}

	@Override
	public void setAfterSpace(int afterSpace) {

	}

	@Override
	public void addHyperLink(HyperLinkInfo linkInfo) {
		// 写入超链接
		RtfLinkObj linkObj = new RtfLinkObj(doc, linkInfo, false);
		if(linkObj.getContents() != null){
			buffer.append(linkObj.getContents());
		}
	}

	@Override
	public synchronized boolean canBeReuse() {
		// An empty paragraph is re-initialised and reported as reusable. Indents, links and images
		// do not count as content, so they are dropped here.
		boolean result = empty;
		if (empty) {
			init();
		}
		return result;
	}

	@Override
	public void setIsInTable(boolean isInTable) {
		if (isInTable) {
			buffer.append("\\intbl");
			inTable = true;
		}
	}

	@Override
	public void addImage(ImageInfo info) throws IOException {
		RtfImageObj imageObj = new RtfImageObj(inTable, info, doc);
		buffer.append(imageObj.getContents());
	}

	@Override
	public synchronized void clear() {
		// After clear the buffer is gone, and canBeReuse must re-initialise it before any further
		// use.
		buffer = null;
		empty = true;
	}

	@Override
	public void setLineSpace(int lineSpace) {
		// 以绝对值计算行间距
		buffer.append("\\sl-").append(lineSpace).append("\\slmult0 ");
	}
}
