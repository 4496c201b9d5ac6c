/*
 * Declares the paragraph editing contract: creating paragraphs and replace elements, styling,
 * inserting, deleting, merging, splitting and searching content addressed by integer offsets, and
 * converting a paragraph to and from a ParagraphObjInfo. Most edit methods take the paragraph to
 * work on and return a JetRptParagraph, or an array of them when an edit produces several
 * paragraphs.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Map;

import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;
import jet.universe.JetUUniverse;

/**
 * Extends DataContainerLogic, so an implementation must also supply every data container operation
 * and can be used wherever that logic is expected.
 */
public interface ParagraphLogic extends DataContainerLogic {
    public JetRptParagraph createParagraphObject();

    /**
     * Overload of the no-argument factory that also receives a map of style definitions;
     * createParagraphObject(ParagraphObjInfo) is the third way to build one.
     */
    public JetRptParagraph createParagraphObject(Map styleDefinitions);

    public JetRptParaReplaceElement createReplaceElement(JetRptObject ent);

    public JetRptParagraph removeParagraph(JetRptObject sourceObject);

    public Hashtable getStylesByPosition(JetRptParagraph source, int offset);

    /**
     * Ranges here are a start and an end offset, while insertSelectionTo and
     * getReplaceElementCountInSelection take a start and a length, so callers must convert between
     * the two forms.
     */
    public JetRptParagraph applyTextStyle(JetRptParagraph source, int start, 
                                          int end, String styleName, 
                                          String styleValue);

    public JetRptParagraph clearTextStyle(JetRptParagraph source, int start, 
                                          int end);

    public JetRptParagraph insertText(JetRptParagraph source, int offset, 
                                      String text);

    public JetRptParagraph insertReplaceElement(JetRptParagraph p, int offset, 
                                                JetRptObject ent);

    public JetRptParagraph deleteParagraphElements(JetRptParagraph source, 
                                                   int start, int end);

    public JetRptParagraph deleteParagraphReplaceElement(JetRptParagraph p, 
                                                         JetRptParaReplaceElement replEnt);

    public JetRptParagraph mergeParagraph(JetRptParagraph source, 
                                          JetRptParagraph dest);

    /**
     * Splits at a single offset and returns the resulting paragraphs as an array.
     */
    public JetRptParagraph[] splitParagraph(JetRptParagraph paragraph, 
                                            int offset);

    public int getParagraphSize(JetRptParagraph paragraph);

    public Object getContentByPosition(JetRptParagraph source, int offset);

    public JetRptParagraph[] insertSelectionTo(JetRptParagraph source, 
                                               int start, int length, 
                                               JetRptParagraph target, 
                                               int targetOffset);

    public JetRptParagraph getParagraphSegment(JetRptParagraph source, 
                                               int start, int offset);

    public void handleSpecialProperty(JetRptObject modifiedObj);

    int getReplaceElementCountInSelection(JetRptParagraph p, int start, 
                                          int length);

    public int getCaretOfStringInParagraph(JetRptParagraph para, int start, 
                                           String str, boolean bCaseSensitive, 
                                           boolean bDirection);

    /**
     * Same search as the five-argument form plus a whole-word flag. Both take a start offset, a
     * case-sensitivity flag and a direction flag, and return an int position.
     */
    public int getCaretOfStringInParagraph(JetRptParagraph para, int start, 
                                           String str, boolean bCaseSensitive, 
                                           boolean bDirection, 
                                           boolean bWholeWord);
    /**
     * 返回Entity在paragraph汇总的偏移，从前往后会找到第一个满足条件的。
     * @param p
     * @param rpEnt
     * @return
     */
    public int getReplaceElementPositionIn(JetRptParagraph p, 
                                           JetRptParaReplaceElement rpEnt);
    /*
     * Return: p
     **/
    public JetRptParagraph insertReplaceObjectAtPosition(JetRptParagraph p, 
                                                         JetRptParaReplaceElement ent, 
                                                         int pos);

    /**
     * 返回Entity在paragraph汇总的偏移
     * if fromEnd is true, searched from end
     * @param p
     * @param rpEnt
     * @return
     */
    public int getReplaceElementPositionIn(JetRptParagraph p, 
                                           JetRptParaReplaceElement rpEnt, 
                                           boolean fromEnd);

    /**
     * Adds an includeParaTextEnt flag to the two-argument getContentByPosition;
     * getParaTreeNodeByPosition takes the same three arguments.
     */
    public Object getContentByPosition(JetRptParagraph source, int offset, 
                                       boolean includeParaTextEnt);

    public Object getParaTreeNodeByPosition(JetRptParagraph source, int offset, 
                                            boolean includeParaTextEnt);
    
    /**
     * Builds a ParagraphObjInfo from a paragraph against a universe. formatParagraphObject applies
     * such an info to an existing paragraph, and createParagraphObject(ParagraphObjInfo) builds a
     * new paragraph from it.
     */
    public ParagraphObjInfo createParagraphInfo(JetRptParagraph paragraph,JetUUniverse universe);
    
    public void formatParagraphObject(JetRptParagraph refParaObj,ParagraphObjInfo paraInfo) ;

    public JetRptParagraph createParagraphObject(ParagraphObjInfo objInfo) ;

}
