/*
 * Measures the height a paragraph template needs when it is laid out at a given width.
 * getParagraphHeight first filters the paragraph's elements down to the ones that flow. It then
 * creates a SimpleParagraphLayoutManager, copies the paragraph's line spacing into it, and turns
 * each element into layout content: text segments become text runs and control symbols, and
 * replaced fields and pictures become ParagraphBlock boxes. The summed line height is returned.
 * The template and width must be set first, through the constructor or the setters, and every call
 * rebuilds both the element list and the layout.
 */
package jet.rptengine.util.simpleLayout;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.paragraphLogic.ParagraphConstant;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphContent;
import jet.rptengine.util.simpleLayout.paragraphLayoutImpl.ParagraphBlock;
import jet.rptengine.util.simpleLayout.paragraphLayoutImpl.ParagraphControlSymbol;
import jet.rptengine.util.simpleLayout.paragraphLayoutImpl.ParagraphSimpleText;
import jet.util.FontSets;

public class SimpleParagraphCreator {

    private JetRptParagraph paragraph = null;

    private int paragraphWidth = 0;

    private int paragraphHeight;

    /**
     * Flow elements chosen by collectElements, in the paragraph's own order; cleared at the start
     * of each collection.
     */
    private Vector elements = new Vector();

    /**
     * Replaced on every buildLayout call, so it only ever holds the layout from the latest
     * getParagraphHeight.
     */
    private SimpleParagraphLayoutManager layoutManager = null;

    public SimpleParagraphCreator(JetRptParagraph paragraph, int paragraphWidth) {
        this.paragraph = paragraph;
        this.paragraphWidth = paragraphWidth;
    }

    public SimpleParagraphCreator() {
    }

    public void setParagraphTemplate(JetRptParagraph paragraph) {
        this.paragraph = paragraph;
    }

    public void setParagraphWidth(int paragraphWidth) {
        this.paragraphWidth = paragraphWidth;
    }

    /**
     * Forms are dropped. Other templates are dropped when FlowPropertyProcessor.isAbsolute reports
     * them. A replace element is judged by the object it wraps rather than by itself. Objects that
     * are not JRObjectTemplate are always kept.
     */
    private void collectElements() {
        elements.removeAllElements();
        JRObjectTemplate element = null;
        Vector allElements = paragraph.getAllParagraphElements();
        for (int i = 0; i < allElements.size(); i++) {
            JetRptObject o = (JetRptObject) allElements.get(i);

            if (o instanceof JRObjectTemplate) {
                element = (JRObjectTemplate) o;
                if ((element instanceof JetRptForm)
                        || ((!(element instanceof JetRptParaReplaceElement))
                                && (FlowPropertyProcessor.isAbsolute(element)))) {
                    continue;
                } else {
                    if (element instanceof JetRptParaReplaceElement) {
                        // The wrapped object is cast to JRObjectTemplate, so a replace element
                        // wrapping any other kind of object would throw ClassCastException here.
                        if (!FlowPropertyProcessor
                                .isAbsolute((JRObjectTemplate) ((JetRptParaReplaceElement) element)
                                        .getObject())) {
                            elements.add(element);
                        }
                    } else
                        elements.add(element);
                }
            } else {
                elements.add(o);
            }
        }
    }

    private void prepareElements() {
        collectElements();
    }

    /**
     * Walks elements in order and feeds each one's content to the layout manager, so line breaking
     * follows document order.
     */
    private void buildLayout() {

        final int size = elements.size();
        JetRptObject element = null;

        ParagraphBlock paragraphBlock = null;

        SimpleParagraphSpaceManager paragraphSpaceManager = new SimpleParagraphSpaceManager(
                paragraphWidth, -1);

        layoutManager = new SimpleParagraphLayoutManager(paragraphSpaceManager);

        // Must come after the layout manager is created, because it writes spacing into it, and
        // before any add, because the manager passes its spacing to the line manager on every
        // addition.
        applySpacing(paragraph);

        // With no elements, an empty text run in the paragraph's own font is registered, so the
        // height query can still measure one blank line.
        if(size == 0) {
            ParagraphSimpleText paragraphSimpleText = new ParagraphSimpleText();        
            paragraphSimpleText.setFont(createFont(paragraph, false));
            paragraphSimpleText.setText("");
            layoutManager.setNullParagraph(paragraphSimpleText);
        }
        
        for(int i = 0; i < size; i++) {
            element = (JetRptObject) elements.get(i);

            if(element instanceof JetRptParaReplaceElement) {
                JetRptObject element_new = ((JetRptParaReplaceElement) element).getObject();
                ParagraphBlock paragraphElement = null;
                // Fields use their Width and Height properties as the block size and may be split.
                // Pictures below use the same properties but may not be split.
                if(element_new instanceof JetRptField) {
                    paragraphElement = new ParagraphBlock();
                    int width = ((JetUnitNumber) ((JetRptField) element_new).getPropertyByName("Width"))
                            .getUnit();
                    int height = ((JetUnitNumber) ((JetRptField) element_new).getPropertyByName("Height"))
                            .getUnit();
                    paragraphElement.setWidth(width);
                    paragraphElement.setHeight(height);
                    paragraphElement.setTemplate(element_new);
                    paragraphElement.setCanSplit(true);
                    
                } else if(element_new instanceof JetRptPicture) {
                    paragraphElement = new ParagraphBlock();
                    int width = ((JetUnitNumber) ((JetRptPicture) element_new)
                            .getPropertyByName("Width")).getUnit();
                    int height = ((JetUnitNumber) ((JetRptPicture) element_new)
                            .getPropertyByName("Height")).getUnit();                    
                    paragraphElement.setWidth(width);
                    paragraphElement.setHeight(height);
                    paragraphElement.setTemplate(element_new);
                    paragraphElement.setCanSplit(false);
                }                
                // If the wrapped object is neither a field nor a picture, this stays null and
                // nothing is added for the element.
                paragraphBlock = paragraphElement;
            } else if(element instanceof JetRptParaTextSegment) {

                    Vector VS_new  = new Vector();
                    if(VS_new.size() == 0) {
                        ParagraphSimpleText paragraphSimpleText = null ;
                        ParagraphControlSymbol paragraphControlSymbol = null;
                        
                        Vector extractedTexts  = new Vector();
                        // Null or empty entries become a lone control symbol. Other entries become
                        // a text run followed by a control symbol. No symbol is emitted after the
                        // last entry. Example: ["a", "", "b"] yields text a, symbol, symbol, text
                        // b.
                        Vector textVector = ((JetRptParaTextSegment) element).getTextVector();
                        
                        for(int j=0;j<textVector.size();j++){
                        	
                            if(textVector.get(j) == null || textVector.get(j).equals("") ){
                                if( j != textVector.size()-1){
                                    paragraphControlSymbol = new ParagraphControlSymbol();  
                                    paragraphControlSymbol.setTemplate((JetRptParaTextSegment) element);
                                    applyTabSettings(paragraphControlSymbol,paragraph);
                                    // Fonts are only set when the segment carries styles;
                                    // otherwise no font is assigned here.
                                    if(!((JetRptParaTextSegment)element).getStyles().isEmpty()){
                                        paragraphControlSymbol.setFont(createFont(element, false));
                                    }
                                    VS_new.add(paragraphControlSymbol);
                                }
                            }else{
                                paragraphSimpleText = new ParagraphSimpleText();
                                paragraphSimpleText.setTemplate((JetRptParaTextSegment) element);
                                paragraphSimpleText.setText(textOf((String)textVector.get(j)));
                                applyTabSettings(paragraphSimpleText,paragraph);
                                if(!((JetRptParaTextSegment)element).getStyles().isEmpty()){
                                    boolean superScript = false;
                                    boolean subScript = false;
                                    // 1 marks superscript and 2 subscript; 0 and any other value
                                    // leave both flags false.
                                    int supersubScript = ((JetEnumeration)((JetRptParaTextSegment)element).getPropertyByName("SupersubScript")).intValue();
                                    switch(supersubScript){
                                    case 0:
                                        break;
                                    case 1:    
                                        superScript = true;
                                        break;
                                    case 2:     
                                        subScript = true;
                                        break;
                                    }
                                    // The script font is scaled to two thirds only when one of the
                                    // flags is set. The normal font is always created unscaled, so
                                    // both sizes are available to the text run.
                                    paragraphSimpleText.setFontWhenScript(createFont(element, superScript||subScript));
                                    paragraphSimpleText.setFont(createFont(element, false));
                                    paragraphSimpleText.setScript(superScript,subScript);
                                    paragraphSimpleText.isHighPrecision(true);
                                }
                                VS_new.add(paragraphSimpleText);
                                if(j != textVector.size()-1){
                                    paragraphControlSymbol = new ParagraphControlSymbol();  
                                    paragraphControlSymbol.setTemplate((JetRptParaTextSegment) element);
                                    applyTabSettings(paragraphControlSymbol,paragraph);
                                    if(!((JetRptParaTextSegment)element).getStyles().isEmpty()){
                                        paragraphControlSymbol.setFont(createFont(element, false));
                                    }
                                    VS_new.add(paragraphControlSymbol); 
                                }
                            } 
                        }
                    }   
                    // The segment's contents are added only after the whole text vector is
                    // converted, keeping their relative order.
                    for(int m=0; m < VS_new.size(); m++) {
                        layoutManager.add((ParagraphContent) (VS_new.get(m)));
                    }
                } else if( element instanceof JRObjectTemplate
                        && (element instanceof JetRptPicture)) {
                    ParagraphBlock paragraphElement = new ParagraphBlock();
                    int width = ((JetUnitNumber) ((JetRptPicture) element)
                            .getPropertyByName("width")).getUnit();
                    int height = ((JetUnitNumber) ((JetRptPicture) element)
                            .getPropertyByName("height")).getUnit();
    
                    paragraphElement.setCanSplit(false);
                    paragraphElement.setWidth(width);
                    paragraphElement.setHeight(height);
                    paragraphElement.setTemplate(element);
                    paragraphBlock = paragraphElement;
                }

                // Reset after adding so a block is not added a second time on a later iteration
                // that produces no block, such as a text segment.
                if(paragraphBlock != null) {
                    layoutManager.add(paragraphBlock);
                    paragraphBlock = null;
                }
            }
    }

    /**
     * Collection and layout run again on every call, so the result reflects the template and width
     * as they are at that moment.
     */
    public int getParagraphHeight() {
        prepareElements();
        buildLayout();

        paragraphHeight = layoutManager.getAllLinesHeight();

        return paragraphHeight;
    }

    /**
     * Only control symbols receive tab settings: the default stop from TAB_defaultStop and the
     * paragraph's alignments, stop positions and leaders. Text runs pass through unchanged.
     */
    private void applyTabSettings(ParagraphContent paragraphContent, 
            JetRptParagraph paragraphComponent){

        if( (paragraphContent instanceof ParagraphControlSymbol)){
            int defaultTabStop = ((JetUnitNumber)paragraphComponent.getPropertyByName("TAB_defaultStop")).getUnit();
            ((ParagraphControlSymbol) paragraphContent).setDefaultTabStop(defaultTabStop);
            ((ParagraphControlSymbol) paragraphContent).setAlignment(paragraphComponent.getTABAlignments());
            ((ParagraphControlSymbol) paragraphContent).setStops(paragraphComponent.getTABStopPositions());
            ((ParagraphControlSymbol) paragraphContent).setLeaders(paragraphComponent.getTABLeaders());
        }
    }
    
    /**
     * Builds an AWT font from the Bold and Italic flags, FontSize converted by
     * Unit.convertUnitToPixel, and FontFace resolved through FontSets. Returns null for any other
     * element type.
     */
    private Font createFont(JetRptObject element, boolean isScript) {
        if(element instanceof JetRptParagraph) {
            JetRptParagraph paragraph = (JetRptParagraph) element;
            int style = 0;            
            if(((JetBoolean) paragraph.getPropertyByName("Bold")).get()) {
                style = style | Font.BOLD;
            }
            if(((JetBoolean) paragraph.getPropertyByName("Italic")).get()) {
                style = style | Font.ITALIC;
            }
            float fontSize = (float) ((JetUnitNumber) paragraph
                    .getPropertyByName("FontSize")).getUnit();

            fontSize = Unit.convertUnitToPixel(fontSize);
            return FontSets.getFont(
                    ((JetProperty) paragraph.getAllProperties().get(
                            "FontFace")).toString(), style, fontSize);
        } else if(element instanceof JetRptParaTextSegment) {
            // Segments read Bold, Italic and FontFace from their styles map, but FontSize from
            // their own property.
            JetRptParaTextSegment segment = (JetRptParaTextSegment) element;
            int style = 0;              
            if(((JetBoolean) segment.getStyles().get("Bold")).get()) {
                style = style | Font.BOLD;
            }        
            if(((JetBoolean) segment.getStyles().get("Italic")).get()) {
                style = style | Font.ITALIC;
            }            
            
            
            float fontSize = ((JetUnitNumber) segment
                    .getPropertyByName("FontSize")).getUnit();
                
            if (isScript) {//scale the fontsize of the script.
                // The scaling happens in float before pixel conversion. For example, FontSize 12
                // becomes 8.0 and FontSize 10 becomes about 6.67.
                fontSize = fontSize * 2 / 3;
            }
            
            fontSize = Unit.convertUnitToPixel(fontSize);
            return FontSets.getFont(
                ((JetProperty) segment.getStyles().get(
                        "FontFace")).toString(), style, fontSize);
        } else if(element instanceof JetRptField) {
            JetRptField field = (JetRptField) element;
            int style = 0;
            if(((JetBoolean) field.getPropertyByName("Bold")).get()) {
                style = style | Font.BOLD;
            }        
            if(((JetBoolean) field.getPropertyByName("Italic")).get()) {
                style = style | Font.ITALIC;
            }   
            float fontSize = 0;
            fontSize = ((JetUnitNumber) field
                    .getPropertyByName("FontSize")).getUnit();
            fontSize = Unit.convertUnitToPixel(fontSize);
            
            return FontSets.getFont(
                    ((Object) field.getPropertyByName(
                            "FontFace")).toString(), style, fontSize);  
        }
        return null;
    }

    private String textOf(String text) {
        return text;
    }

    /**
     * Spacing_type defaults to true when the property is absent, and the chosen value is always
     * passed to the layout manager.
     */
    private void applySpacing(JetRptParagraph paragraph) {
        boolean spacingType =true;
        if(paragraph.getPropertyByName("Spacing_type") != null) {
            spacingType = ((JetBoolean) (paragraph.getPropertyByName("Spacing_type"))).get();
            layoutManager.setSpacingType(spacingType);
        }else {
            layoutManager.setSpacingType(spacingType);
        }
        int lineSpacing = ((JetUnitNumber) (paragraph.getPropertyByName("Spacing_line"))).getUnit();
        // When true, Spacing_line is converted to a multiple of
        // ParagraphConstant.SINGLE_LINE_SPACING. The cast to float keeps a fractional ratio such
        // as 1.5 instead of truncating it. When false, the raw value is passed.
        if(spacingType == true) {
            layoutManager.setLineSpacing((float) lineSpacing / ParagraphConstant.SINGLE_LINE_SPACING);
        }else {    
            layoutManager.setLineSpacing(lineSpacing);
        }

        // Margins are parsed from the properties' string form with Integer.valueOf, so a
        // non-numeric value throws NumberFormatException.
        int marginLeft = Integer.valueOf(((JetProperty) paragraph
                .getAllProperties().get("margin-left"))
                .toString()).intValue();
        int marginRight = Integer.valueOf(((JetProperty) paragraph
                .getAllProperties().get("margin-right"))
                .toString()).intValue();
        int marginTop = Integer.valueOf(((JetProperty) paragraph
                .getAllProperties().get("margin-top"))
                .toString()).intValue();
        int marginBottom = Integer.valueOf(((JetProperty) paragraph
                .getAllProperties().get("margin-bottom"))
                .toString()).intValue();

        int indentLeft = 0;
        int indentRight = 0;
        int indentFirstLine = 0;
        int indentHang = 0;
        int spacingBefore = 0;
        int spacingAfter = 0;
        indentLeft = ((JetUnitNumber) (paragraph.getPropertyByName("Indentation_Left"))).getUnit();
        indentRight = ((JetUnitNumber) (paragraph.getPropertyByName("Indentation_Right"))).getUnit();
        indentFirstLine = ((JetUnitNumber) (paragraph.getPropertyByName("Indentation_line"))).getUnit();
        
        indentHang = ((JetUnitNumber) (paragraph.getPropertyByName("Indentation_hang"))).getUnit();
        spacingBefore = ((JetUnitNumber) (paragraph.getPropertyByName("Spacing_Before"))).getUnit();
        spacingAfter = ((JetUnitNumber) (paragraph.getPropertyByName("Spacing_After"))).getUnit();
    }
}
