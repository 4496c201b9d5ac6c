/*
 * Collects paragraph contents and groups them into lines through a SimpleParagraphLineManager,
 * then reports the total line height. A content reaches the line manager only when its template's
 * Float is 2 and its display is not 0. Lines that the line manager reports as finished are
 * appended to lines. Spacing settings and the null-paragraph content must be set before adding
 * contents and querying height. Only the constructor that takes a space manager creates the line
 * manager.
 */
package jet.rptengine.util.simpleLayout;

import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphContent;
import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphSimpleLine;
import jet.rptengine.util.simpleLayout.paragraphLayoutImpl.ParagraphSimpleLineImpl;

public class SimpleParagraphLayoutManager {
	
	/**
	 * Every added content, including those not passed to the line manager.
	 */
	Vector components = new Vector();
			
    Vector lines = new Vector();
        
    SimpleParagraphLineManager lineManager = null;
    
    private boolean spacingType = true;
    
    private float lineSpacing = 0;
    
    private ParagraphContent nullParagraph = null ;
    public SimpleParagraphLayoutManager() {
		super();
	}
    
    public SimpleParagraphLayoutManager(SimpleParagraphSpaceManager paragraphSpaceManager){
        lineManager = new SimpleParagraphLineManager(paragraphSpaceManager);
    }
	
	public void add(ParagraphContent element){
		
		components.add(element);
		
		layoutComp(element);
		
	}
	
	
	protected void layoutComp(ParagraphContent element) {
       
		// The template is read through JRObjectTemplate fields, so every content's template must
		// be a JRObjectTemplate.
		if(((JRObjectTemplate)element.getTemplate()).Float.intValue() == 2 && ((JRObjectTemplate)element.getTemplate()).display.intValue() != 0){
			addToLines(element);
		}
	}
    
	private void addToLines(ParagraphContent element){    
        // Spacing is passed on each addition, so values set between adds apply to later contents.
        lineManager.setSpacingLineInfo(spacingType,lineSpacing);
        
        // Finished lines are copied only when addContent returns true, in the order the line
        // manager returns them.
        if(lineManager.addContent(element)){
            Vector finishedLines = lineManager.getFinishedLines();
            
            for(int i=0;i<finishedLines.size();i++){
                lines.add(finishedLines.get(i));
            }
        }
	}
	
	public Vector getAllLines(){
		// The current unfinished line, if any, is appended to lines before lines is returned.
		ParagraphSimpleLine unFinishedLine = lineManager.getUnFinishedLine();
		
		if(unFinishedLine != null){
			lines.add(unFinishedLine);
		}
		
		return  lines;		
	}
	
	
	public int getAllLinesHeight(){
		int height = 0;
		
		Vector allLines = getAllLines();
		
		int allLinesSize = allLines.size();
        
		for(int i=0;i<allLinesSize;i++){
			ParagraphSimpleLine paragraphLine = (ParagraphSimpleLine) allLines.get(i);
			height += paragraphLine.getMaxLineHeight();     
		}
        
        // With no lines, the height of one line holding nullParagraph, using the current spacing,
        // is returned instead of 0.
        if( allLinesSize == 0) {
            ParagraphSimpleLine empty_line = new ParagraphSimpleLineImpl();            
            ((ParagraphSimpleLineImpl) empty_line).setSpacingLineInfo(spacingType,lineSpacing);
            ((ParagraphSimpleLineImpl) empty_line).addLineElement(nullParagraph);
            height += empty_line.getMaxLineHeight();
        }
		return height;
	}		

    public void setSpacingType(boolean spacingType) {
        this.spacingType = spacingType;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
    
    public void setNullParagraph(ParagraphContent nullParagraph){
        this.nullParagraph = nullParagraph ;
    }
    
}
