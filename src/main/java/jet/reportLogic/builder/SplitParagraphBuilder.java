package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;

/**
 * The <code>SplitParagraphBuilder</code> class is the {@link EditingActionBuilder} implementation
 * which is made for split paragraph action.
 */
public class SplitParagraphBuilder extends EditingActionBuilder {
    
    private IReport report;
    private JetRptParagraph paragraph;
    private JetRptParagraph originalParagraph;
    private int index;
    
    /**
     * Creates a new instance of the <code>SplitParagraphBuilder</code> builder.
     * 
     * @param report a reference to the {@link IReport} to which the paragraph belongs.
     * @param paragraph a reference to the {@link jet.report.paragraph.build.JetRptParagraph} to be modified.
     * @param index a paragraph index which specifies where a paragraph should be split.
     */
    protected SplitParagraphBuilder(Object report, Object paragraph, int index) {
        this.report = (IReport)(report == null? null : report);
        this.paragraph = (JetRptParagraph) paragraph;
        this.originalParagraph = (JetRptParagraph) getOriginalObject(this.report, this.paragraph);
        this.index = index;
    }

    /**
     * Builds the split paragraph action.
     * 
     * @return a result action.
     */
    @Override
    public Action build() {
        ParagraphAction action = new ParagraphAction();
        action.prepareToSplite(paragraph, index);
        getAction().addAtomicAction(action);
        // The working paragraph is split first. A distinct original paragraph is split at the same
        // index afterwards. When both are the same object, only one split is recorded.
        if (originalParagraph != paragraph) {
            ParagraphAction action1 = new ParagraphAction();
            action1.prepareToSplite(originalParagraph, index);
            getAction().addAtomicAction(action1);
        }
        return getAction();
    }
}
