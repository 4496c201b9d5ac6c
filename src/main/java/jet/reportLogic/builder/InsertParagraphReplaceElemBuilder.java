/*
 * Builds the action that inserts a replace element into a paragraph at a given index. If the
 * paragraph is a copy of another paragraph, the same edit is also applied to that original, so the
 * two stay in step.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;

public class InsertParagraphReplaceElemBuilder extends EditingActionBuilder {
    private IReport            report;
    private JetRptParagraph    paragraph;
    private JetRptParagraph    originalParagraph;
    private int                index;
    private JetRptObject       replaceElement;
    private boolean            replaceFlag = false;


    /**
     * Defaults replaceFlag to false.
     */
    protected InsertParagraphReplaceElemBuilder(Object report, Object paragraph, int index, Object replaceElement) {
        this(report, paragraph, index, replaceElement, false);
    }

    protected InsertParagraphReplaceElemBuilder(Object report, Object paragraph, int index, Object replaceElement, boolean replaceFlag) {
        this.report = (report == null) ? null : (IReport) report;
        this.paragraph = (JetRptParagraph) paragraph;
        // The original is looked up once, here in the constructor, and not again in build().
        originalParagraph = (JetRptParagraph) getOriginalObject(this.report, this.paragraph);  // 获取原始对象
        this.index = index;
        this.replaceElement = (JetRptObject) replaceElement;
        this.replaceFlag = replaceFlag;
    }

    public Action build() {
        ParagraphAction action = new ParagraphAction();
        action.prepareToInsertReplaceElement(paragraph, index, replaceElement, replaceFlag);
        getAction().addAtomicAction(action);
        // This is a reference comparison. When the lookup returns the same instance, only one
        // action is queued, so the element is not inserted twice. When they differ, both
        // paragraphs get the same index, element and flag.
        if (originalParagraph != paragraph) {
            action = new ParagraphAction();
            action.prepareToInsertReplaceElement(originalParagraph, index, replaceElement, replaceFlag);
            getAction().addAtomicAction(action);
        }
        return getAction();
    }
}
