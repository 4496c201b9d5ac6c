/*
 * Empty paragraph whose RTF is computed once in the constructor by running an RtfParagraph with
 * one blank text. It builds two variants: a plain one and an in-table one. getContents and
 * getNoEndContents return the variant chosen by setIsInTable, clear switches back to the plain
 * one, and every formatting or content setter does nothing.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.writer.ParagraphWriter;

public class RtfBlankParagraph implements ParagraphWriter{
	private String contents;
	private String noEndContents;
	private String reuseContents;
	private String reuseNoEndContents;
	private boolean inTable = false;
	public RtfBlankParagraph(GlobalDoc doc){
		ParagraphWriter paragraph = new RtfParagraph(doc);
		RtfParagraphText text = new RtfParagraphText(doc);
		text.setValue("");
		paragraph.addText((ParagraphText)text);
		noEndContents = paragraph.getNoEndContents();
		contents = paragraph.getContents();
		paragraph.clear();
		
		// The second pass reuses the same text and paragraph objects after canBeReuse, with
		// setIsInTable(true), to produce the in-table strings.
		text.canBeReuse();
		paragraph.canBeReuse();
		text.setValue("");
		paragraph.addText((ParagraphText)text);
		paragraph.setIsInTable(true);
		reuseNoEndContents = paragraph.getNoEndContents();
		reuseContents = paragraph.getContents();
		paragraph.clear();
		paragraph = null;	
	}
	public String getContents() {
		if(inTable){
			return reuseContents;
		}
		return contents;
	}

	public String getNoEndContents() {
		if(inTable){
			return reuseNoEndContents;
		}
		return noEndContents;
	}

	public void setIsInTable(boolean isInTable) {
		inTable = isInTable;
	}

	public void setAlignment(byte c) {
	}

	public void addText(ParagraphText text) {
	}

	public void addImage(ImageInfo imageInfo) throws IOException {
	}

	public void setFirstLineIndentation(int firstIndent) {
	}

	public void setLeftIndentation(int leftIndent) {
	}

	public void setRightIndentation(int rightIndent) {
	}

	public void setBeforeSpace(int spaceBefore) {
	}

	public void setAfterSpace(int spaceAfter) {
	}

	public void addHyperLink(HyperLinkInfo link) {
	}

	public boolean canBeReuse() {
		return true;
	}

	/**
	 * Resets only the table flag; the precomputed strings are kept.
	 */
	public void clear() {
		inTable = false;
	}

	public void setLineSpace(int lineSpace) {
	}
}
