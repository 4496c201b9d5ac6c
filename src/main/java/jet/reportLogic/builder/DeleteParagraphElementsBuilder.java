/*
 * Builds an Action that deletes elements of one type from a paragraph. The constructor resolves a
 * second paragraph through getOriginalObject, and build() queues the deletion on the given
 * paragraph and, when the two differ, on that second paragraph as well.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;

public class DeleteParagraphElementsBuilder extends EditingActionBuilder
{

	private IReport report;
	private JetRptParagraph paragraph, parent;
	private int originalObject;
	private int elementType;

	protected DeleteParagraphElementsBuilder(Object report, Object par,	int originalObject, int elementType)
	{
		this.report = report == null? null : (IReport)report;
		this.paragraph = (JetRptParagraph)par;
		// This relies on this.report being assigned above, because getOriginalObject receives it.
		this.parent = (JetRptParagraph)getOriginalObject(this.report, this.paragraph);
		this.originalObject = originalObject;
		this.elementType = elementType;
	}

	@Override
	public Action build()
	{
		ParagraphAction paragraphAction = new ParagraphAction();
		paragraphAction.prepareToDeleteParagraphElements(this.paragraph, this.originalObject, elementType);
		getAction().addAtomicAction(paragraphAction);

		// The comparison is by reference, so the second ParagraphAction is added only when
		// getOriginalObject returned a different instance.
		if(parent != paragraph)
		{
			paragraphAction = new ParagraphAction();
			paragraphAction.prepareToDeleteParagraphElements(this.parent, this.originalObject, elementType);
			getAction().addAtomicAction(paragraphAction);
		}
		return getAction();
	}
}
