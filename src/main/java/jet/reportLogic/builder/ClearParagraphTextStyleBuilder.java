/*
 * Queues actions that clear one text style, given as an index and a value, from a paragraph. When
 * the report resolves that paragraph to a different original object, the same clear is queued for
 * the original as well. The constructor looks up the original once, and build appends to the
 * action returned by getAction().
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;

public class ClearParagraphTextStyleBuilder extends EditingActionBuilder {

	private IReport report;

	private JetRptParagraph paragraph;

	private JetRptParagraph targetParagraph;

	private int styleIndex;

	private int styleValue;

	protected ClearParagraphTextStyleBuilder(Object p, Object obj,
			int styleIndex, int styleValue) {
		this.report = (p == null ? null : (IReport) p);
		this.paragraph = (JetRptParagraph) obj;
		this.targetParagraph = (JetRptParagraph) getOriginalObject(
				this.report, this.paragraph);
		this.styleIndex = styleIndex;
		this.styleValue = styleValue;
	}

	@Override
	public Action build() {
		ParagraphAction a = new ParagraphAction();
		a.prepareToClearTextStyle(this.paragraph, this.styleIndex,
				this.styleValue);
		getAction().addAtomicAction(a);
		// This is a reference comparison: if the lookup returned the same paragraph, a second
		// clear would only repeat the first.
		if (this.targetParagraph != this.paragraph) {
			ParagraphAction a1 = new ParagraphAction();
			a1.prepareToClearTextStyle(this.targetParagraph, this.styleIndex,
					this.styleValue);
			getAction().addAtomicAction(a1);
		}
		return getAction();
	}

}
