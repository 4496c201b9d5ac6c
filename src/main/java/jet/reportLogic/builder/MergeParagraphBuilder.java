/*
 * Merges two paragraphs in a report design by adding one merge step for the working pair and, when
 * both paragraphs have separate originals in the report, a second step that merges those originals
 * too. The originals are looked up once, in the constructor.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;

/**  
 * MergeParagraphBuilder.java
 * 
 */
public class MergeParagraphBuilder extends EditingActionBuilder {

	private IReport report;
	private JetRptParagraph paragraph;
	private JetRptParagraph originalParagraph;
	private JetRptParagraph otherParagraph;
	private JetRptParagraph originalOther;
	
	/**
	 * constructor
	 * 
	 * @param reportObj design report
	 * @param paragraphObj the object of paragraph
	 * @param otherObj the object of paragraph
	 */
	protected MergeParagraphBuilder(Object reportObj, Object paragraphObj, Object otherObj) {
		this.report = reportObj == null ? null : (IReport)reportObj;
		this.paragraph = (JetRptParagraph)paragraphObj;
		// getOriginalObject is called on each paragraph, and the result is later compared by
		// reference with the paragraph it came from.
		this.originalParagraph = (JetRptParagraph) this.getOriginalObject(this.report, this.paragraph);
		this.otherParagraph = (JetRptParagraph)otherObj;
		this.originalOther = (JetRptParagraph) this.getOriginalObject(this.report, this.otherParagraph);
	}
	
	/**
	 * build ParagraphAction
	 * 
	 * @return ParagraphAction
	 */
	@Override
	public Action build() {
		ParagraphAction action = new ParagraphAction();
		action.prepareToMerge(this.paragraph, this.otherParagraph);
		this.getAction().addAtomicAction(action);
		// A second merge is added only when both originals differ from their working paragraphs;
		// if either one is the same object, only the working pair is merged.
		if (this.originalParagraph != this.paragraph && this.originalOther != this.otherParagraph) {
			ParagraphAction actionOriginal = new ParagraphAction();
			actionOriginal.prepareToMerge(this.originalParagraph, this.originalOther);
			this.getAction().addAtomicAction(actionOriginal);
		}
		return this.getAction();
	}
}
