/*
 * Builds the action that inserts text at an index in a paragraph, and mirrors the insert into the
 * paragraph's original object when that is a different instance.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;

public class InsertParagraphTextBuilder extends EditingActionBuilder {
    private IReport            report;
    private JetRptParagraph    paragraph;
    private JetRptParagraph    originalParagraph;
    private int                index;
    private String             text;

    protected InsertParagraphTextBuilder(Object report, Object paragraph, int index, String text) {
        this.report = (report == null) ? null : (IReport) report;
        this.paragraph = (JetRptParagraph) paragraph;
        // The original paragraph is resolved once at construction.
        originalParagraph = (JetRptParagraph) getOriginalObject(this.report,this.paragraph);  // 获取原始对象
        this.index = index;
        this.text = text;
    }

    public Action build() {
        ParagraphAction action = new ParagraphAction();
        action.prepareToInsertText(paragraph, index, text);
        getAction().addAtomicAction(action);
        // This is an identity check, so the text is inserted once when the paragraph is its own
        // original and twice when they differ, both times at the same index.
        if (originalParagraph != paragraph) {
            action = new ParagraphAction();
            action.prepareToInsertText(originalParagraph, index, text);
            getAction().addAtomicAction(action);
        }
        return getAction();
    }
}
