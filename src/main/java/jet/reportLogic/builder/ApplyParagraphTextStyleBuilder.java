/*
 * Builds an action that applies one named text style value to the offset range startOffset to
 * endOffset of a paragraph. When getOriginalObject returns a different object for that paragraph,
 * the same style is applied to that object too.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;

public class ApplyParagraphTextStyleBuilder extends EditingActionBuilder
{
    private IReport report ;
    private JetRptParagraph paragraph;
    /**
     * Result of getOriginalObject for the paragraph; build compares it to paragraph by identity.
     */
    private JetRptParagraph originalParagraph;

    private String textStyleName;
    private String textStyleValue;
    private int startOffset;
    private int endOffset;
    
    protected ApplyParagraphTextStyleBuilder(Object report,Object paragraph,int startOffset,
                                          int endOffset, String textStyleName,String textStyleValue)
    {
        this.report = ((report == null) ? null : (IReport) report);
        this.paragraph = (JetRptParagraph) paragraph;
        // Resolved once at construction, so build uses whatever the lookup returned at that time.
        this.originalParagraph = (JetRptParagraph) getOriginalObject(this.report,this.paragraph);
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.textStyleName = textStyleName;
        this.textStyleValue = textStyleValue;
    }

    public Action build()
    {
        // The edited paragraph always gets its style edit first, over the given offsets.
        ParagraphAction para_action = new ParagraphAction();
        para_action.prepareToApplyTextStyle(paragraph,startOffset,
                                            endOffset,textStyleName,textStyleValue);
        getAction().addAtomicAction(para_action);
        // When the lookup returns the paragraph itself, it is not styled a second time; only a
        // distinct original gets its own action with the same range and style.
        if(originalParagraph != paragraph)
        {
            para_action = new ParagraphAction();
            para_action.prepareToApplyTextStyle(originalParagraph,startOffset,endOffset,
                                               textStyleName,textStyleValue);
            getAction().addAtomicAction(para_action);
        }
        return getAction();
    }
}
