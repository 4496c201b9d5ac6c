/*
 * Lays out the components of one report paragraph into successive lines and turns each placed line
 * into result objects held in a DSParagraph. Components arrive through add, or add1 when re-laid
 * out after a break, and are routed by their template's Float and display values to float, block
 * or inline handling. Inline components go into one shared ParagraphLine (inlineL), sized from the
 * space manager's available width minus indents and before-spacing. Each finished line goes to
 * addComp and advances the space manager's flow position by a height from the spacing rules. When
 * a page runs out, true is returned and layoutBroken is set; leftovers come from
 * getUnproessedComps, afterBreak re-adds the held elements, and PFinish flushes the last line and
 * pending floats.
 */
package jet.rptengine.layoutManager;

import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.DSControlSymbol;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderText;
import jet.report.JRObjectTemplate;
import jet.report.JetRptRectangle;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.LinkContactInfo;

public class ParagraphLayoutManager extends BasicFlowLayoutManager
{
	private int alignment = 0;
	private int firstLineIndent = 0;
	private int leftIndent = 0;
	private int rightIndent = 0;
	/**
	 * With spacingType true this multiplies the extra text height per line; with it false a
	 * positive value is a minimum line pitch, and a zero or negative value's absolute value is
	 * used as a fixed pitch.
	 */
	private float lineSpacing = 1f;
	private int  MarginTop = 0;
	private int  MarginBottom = 0;
	private int  MarginLeft = 0;
	private int  MarginRight = 0;
	/**
	 * Set by setAvailableSpace; addComp subtracts it from every emitted y so results are relative
	 * to the paragraph's start.
	 */
	private int startY;
	/**
	 * True after a layout step ran out of room; read by PFinish and cleared by getUnproessedComps,
	 * afterBreak and a normal inlineLayout finish.
	 */
	private boolean layoutBroken = false;
	private int lineX;
	private int usedY;
	private int availableWidth;
	/**
	 * Subtracted once from x but twice from width, so it narrows both sides of every line.
	 */
	private int floatIndent = 0;
	private boolean spacingType = true;
	/**
	 * firstIndent applies only to the first line of a new paragraph; hangingIndent applies to each
	 * continuation line built in inlineLayout's loop.
	 */
	private int firstIndent = 0;
	private int hangingIndent = 0;
	private int beforeSpacing = 0;
	private int afterSpacing = 0;
	private boolean layoutBreakLine = false;
	private boolean newParagraph = false;
	/**
	 * Kept here as well as on the line so a ParagraphLine rebuilt after inlineL is set to null
	 * still receives them.
	 */
	private Vector allFieldKey; 
	private Vector splitWidth;
	/**
	 * Created lazily by addLinkInfo; keyed by field template so addComp can find link data for
	 * each emitted field.
	 */
	private Hashtable linkInfos;
	private boolean doSpecialWordwrap = false;
	
	public ParagraphLayoutManager(){	
	}
	
	public ParagraphLayoutManager(SpaceManager spaceManager) {
		this.spaceManager = spaceManager;
	}
	
	/**
	 * Records the component in components before laying it out; true means part of it could not be
	 * placed on this page.
	 */
	public boolean add(JRObjectResult comp) 
	{
		components.add(comp);
		if (layoutComp(comp))
			return true;
		else 
			return false;
	}
	
	/**
	 * Lays out without recording in components, so afterBreak can replay held elements without
	 * adding them a second time.
	 */
	public boolean add1(JRObjectResult comp) 
	{
		if (layoutComp1(comp))
			return true;
		else 
			return false;
	}

	/**
	 * Float values other than 2 go to floatLayout, whose outcome never makes this return true;
	 * otherwise display 0 means block layout and any other value inline layout.
	 */
	protected boolean layoutComp1(JRObjectResult objectResult)// return value to determine whether the layoutManager has something unprocessed 
	{
		if (((JRObjectTemplate)objectResult.getTemplate()).Float.intValue() != 2)
		{
			floatLayout(objectResult);
		}
		else if (((JRObjectTemplate)objectResult.getTemplate()).display.intValue() == 0)
		{
			if(blockLayout(objectResult))
			{
				layoutBroken = true;
				return true; 
			}
		}
		else
		{
			if(inlineLayout(objectResult))
			{
				layoutBroken = true;
				return true; 
			}
		}		
		return false;
	}
	
	/**
	 * Routes exactly as layoutComp1 does; add relies on it after appending to components.
	 */
	protected boolean layoutComp(JRObjectResult objectResult)// return value to determine whether the layoutManager has something unprocessed 
	{
		if (((JRObjectTemplate)objectResult.getTemplate()).Float.intValue() != 2)
		{
			floatLayout(objectResult);
		}
		else if (((JRObjectTemplate)objectResult.getTemplate()).display.intValue() == 0)
		{
			if(blockLayout(objectResult))
			{
				layoutBroken = true;
				return true; 
			}
		}
		else
		{
			if(inlineLayout(objectResult))
			{
				layoutBroken = true;
				return true; 
			}
		}		
		return false;
	}

	public boolean isEmpty()
	{
		// A paragraph with no line yet, or whose line has neither list, counts as empty.
		if(inlineL == null || (inlineL.getUnProcessComps() == null && inlineL.getElements() == null))
			return true;
		return inlineL.getUnProcessComps().isEmpty() && inlineL.getElements().isEmpty();
	}

	public Vector getUnproessedComps()
	{
		// Break flags are cleared first so the next pass over the returned components starts
		// unbroken.
		layoutBroken = false;
		inlineL.breaking = false;
		// Components never placed on a line take priority; only when there are none are the line's
		// own elements handed back.
		if(!inlineL.getUnProcessComps().isEmpty())
			return  inlineL.getUnProcessComps();
		return inlineL.getElements();
	}
	
//processe the paragraph comps
	protected boolean inlineLayout(JRObjectResult comp)
	{
		usedY = spaceManager.getFlowPosition();
		
		// The first inline component creates the line. Example: lineX 0, floatIndent 5,
		// firstIndent 20, availableWidth 500 and beforeSpacing 10 at usedY 100 give x 25, y 110,
		// width 470.
		if(inlineL == null)  
		{
			lineInfo = spaceManager.calAvailableWidth(usedY, MarginTop, MarginBottom);
			lineX = lineInfo[0];
			availableWidth = lineInfo[2];
			
			inlineL = new ParagraphLine(lineX + floatIndent + firstIndent, usedY + beforeSpacing, availableWidth - 2*floatIndent - firstIndent, spaceManager.getContainerHeight() - usedY - beforeSpacing);
			inlineL.setEnv(env);
			
			inlineL.setDoSpecialWordwrap(doSpecialWordwrap);
			inlineL.setParagraphAlignment(alignment);
			inlineL.setSpacingLineInfo(this.spacingType, this.lineSpacing);	
			inlineL.setIsLayoutBreakLine(layoutBreakLine);
			inlineL.setContainerMaxH(spaceManager.getContainerHeight());
			if(allFieldKey != null)
				inlineL.setAllFieldKey(allFieldKey);
			if(splitWidth != null)
				inlineL.setSplitWidth(splitWidth);
			
		}
		
		// Snapshot of the new-paragraph flag, which decides whether first indent and
		// before-spacing apply to this line.
		boolean isNewPg = newParagraph ;
		// An empty line is re-initialised at the current flow position before taking the
		// component.
		if(inlineL.isEmpty()){
			lineInfo = spaceManager.calAvailableWidth(usedY, MarginTop, MarginBottom);
			lineX = lineInfo[0];
			availableWidth = lineInfo[2];
			
			int eaX1 = 0, eaX2 = 0;
			int eaFirst = 0;
			int eaY = 0;
			// Left indent applies only when the line starts at the container's left edge, right
			// indent only when it reaches the right edge. Example: lineX 0, width 600 equal to the
			// container, leftIndent 10, rightIndent 15, firstIndent 20 on a new paragraph give x
			// 30 and width 555.
			if (lineX == 0)
				eaX1 = leftIndent;
			if ((lineX + availableWidth) >= spaceManager.getContainerWidth())
				eaX2 = rightIndent;
			
			if (isNewPg == true) {
				eaFirst = firstIndent;
				eaY += beforeSpacing;
			}
			int tmpX = lineX + floatIndent + eaFirst + eaX1;
			int tmpY = usedY+eaY;
			int tmpW = availableWidth - 2 * floatIndent - eaFirst -  eaX1 - eaX2;
			int tmpH = spaceManager.getContainerHeight() - usedY - beforeSpacing;
			
			inlineL.init(tmpX, tmpY, tmpW, tmpH );
			inlineL.setSpacingLineInfo(this.spacingType, this.lineSpacing);	
			// Before-spacing is handed to setFlowPosition, the same call that later receives each
			// line's height.
			spaceManager.setFlowPosition(beforeSpacing);

		}

		// True when addElement has finished with this line, either full or stopped by the page
		// end.
		if(inlineL.addElement(comp))
		{
			// Breaking means the page has no room for the rest, so control returns to the caller
			// to continue on the next page.
			if (inlineL.isBreaking())//Breaking , still have comps that not displayed. goto next page
			{
				layoutBroken = true;
				return true; 
			}
			else
			{
				// The full line is closed, finalised, counted toward the maximum x and converted
				// into results before the position advances.
				inlineL.setLineOver(true);
				inlineL.dealWithLine(true);
				setMaxX(inlineL);
				addComp(inlineL);
				int lineHeight = inlineL.getLineHeight();
				int lineTextHeight = inlineL.getLineTextHeight();
				// Example: spacingType true, lineHeight 20, text height 16, lineSpacing 1.5 give
				// 20 + 16 * 0.5 = 28. With spacingType false, lineSpacing 24 gives 24, lineSpacing
				// 12 gives 20, and -18 gives exactly 18 whatever the height.
				if(lineHeight != 0){
					if(spacingType)
						spaceManager.setFlowPosition((int)(lineHeight + lineTextHeight* (lineSpacing - 1)));
					else{
						if(lineSpacing > 0){
							if(inlineL.getLineHeight() > lineSpacing)
								spaceManager.setFlowPosition(lineHeight);
							else
								spaceManager.setFlowPosition((int)lineSpacing);
						}
						else{
							spaceManager.setFlowPosition((int)(Math.abs(lineSpacing)));
						}
					}
				}
				else
					spaceManager.setY(usedY);
				Vector elements1 = inlineL.getElements();
				Vector unprocessedElements = inlineL.getUnProcessComps();
				// Floats waiting on this line are placed only once the line actually holds
				// elements.
				if (floatElements.size() > 0 && elements1.size() != 0)
				{
					processFloat(elements1, unprocessedElements);
				}
				// Dropping the line makes the next inline component start a fresh ParagraphLine
				// with the stored settings.
				if(unprocessedElements.size() == 0)
					inlineL = null;
				// Overflow from the first line is laid onto continuation lines until all is
				// placed, the page breaks, or addElement declines.
				while (unprocessedElements != null && unprocessedElements.size() != 0) 
				{
					
					usedY = spaceManager.getFlowPosition();
					// For split types 2 and 3 with one element left, the position moves down to a
					// y where that element's width fits. An element wider than the container less
					// margins and indent jumps to a full-width position and marks the line as a
					// max line.
					if(inlineL.getSplitType() != -1){
						if(unprocessedElements.size() == 1){
							int[] tempLineInfo = new int[3];
							JRVisiableResult tempJRV =  (JRVisiableResult) unprocessedElements.get(0);
							int tempJRWidth = tempJRV.getWidth();
							// split line while the width of split is greater than paragraph
							switch(inlineL.getSplitType()){
							case 2:
							case 3:
								{
									if(tempJRWidth > spaceManager.getContainerWidth() - Math.max(MarginTop, leftIndent) - MarginBottom){
										usedY = spaceManager.getNextAvailableY(spaceManager.getContainerWidth(), MarginTop, MarginBottom)[1];
										inlineL.setIsMaxLine(true);
									}
									else{
										tempLineInfo = spaceManager.getNextAvailableY(tempJRWidth, MarginTop, MarginBottom);
										usedY = tempLineInfo[1] ;
										if(tempLineInfo[2] == spaceManager.getContainerWidth())
											inlineL.setIsMaxLine(true);
									}
									spaceManager.setY(usedY);
								}
								break;
							default:
								break;
							}
						}

					}
					
					lineInfo = spaceManager.calAvailableWidth(usedY, MarginTop, MarginBottom);
					lineX = lineInfo[0];
					availableWidth = lineInfo[2];
					// A negative width means nothing fits at this y, so the next available
					// position from the space manager is used instead.
					if(availableWidth < 0)
					{
						lineInfo = spaceManager.getNextAvailableY();
						lineX = lineInfo[0];
						usedY = lineInfo[1];
						availableWidth = lineInfo[2];
					}
					
					int eaX1 = 0, eaX2 = 0;
					if (lineX == 0)
						eaX1 = leftIndent;
					if ((lineX + availableWidth) >= spaceManager.getContainerWidth())
						eaX2 = rightIndent;
					
					// Continuation lines use hangingIndent in place of firstIndent and get no
					// before-spacing.
					int tmpX = lineX + floatIndent + hangingIndent + eaX1;
					int tmpY = usedY;
					int tmpW = availableWidth - 2 * floatIndent - hangingIndent - eaX1 - eaX2;
					int tmpH = spaceManager.getContainerHeight() - usedY;

					inlineL.init(tmpX, tmpY, tmpW, tmpH );

					inlineL.setSpacingLineInfo(this.spacingType, this.lineSpacing);
					// With no argument addElement continues from the components still pending on
					// the line.
					if(inlineL.addElement())
					{					
						if (inlineL.isBreaking())//Breaking , still have comps that not displayed. goto next page
						{
							layoutBroken = true;
							return true; 
						}
						else
						{
							inlineL.setLineOver(true);
							inlineL.dealWithLine(true);
							setMaxX(inlineL);
							addComp(inlineL);
							int lineHeight1 = inlineL.getLineHeight();
							int lineTextHeight1 = inlineL.getLineTextHeight();
							if(lineHeight1 != 0){
								// Same pitch rule as for the first line.
								if(spacingType)
									spaceManager.setFlowPosition((int)(lineHeight1 + lineTextHeight1* (lineSpacing - 1)));
								else{
									if(lineSpacing > 0){
										if(inlineL.getLineHeight() > lineSpacing)
											spaceManager.setFlowPosition(lineHeight1);
										else
											spaceManager.setFlowPosition((int)lineSpacing);
									}
									else{
										spaceManager.setFlowPosition((int)(Math.abs(lineSpacing)));
									}
								}
							}
							else
								spaceManager.setY(usedY);
							
							Vector elements11 = inlineL.getElements();
							unprocessedElements = inlineL.getUnProcessComps();
							if (floatElements.size() > 0 && elements11.size() != 0)
							{
								processFloat(elements11, unprocessedElements);
							}
						}
					}
					else
					{
						// When addElement declines, the loop stops and the remaining components
						// stay on the line for getUnproessedComps or PFinish.
						break;
					}
				}
			}
		}
		// Reaching here means everything given so far fit on this page.
		layoutBroken = false;
		return false;
	}
	
	public void init(JetRptRectangle template, ExecuteEnv env)
	{
		this.env = env;
		// Each init starts a new DSParagraph, so results from an earlier paragraph are not mixed
		// in.
		currentResult = new DSParagraph();
		currentResult.setTemplate(template);
	}
	
	public int getStartX()
	{
		return spaceManager.getX();
	}
	
	//get components in Paragraph
	public boolean PFinish()
	{
		// Flushes the last line when it is still open or still holds elements; finishLine
		// returning true means it does not fit, and the break is reported.
		if(inlineL != null && (!inlineL.isOver() || !inlineL.isEmpty())){
			inlineL.setLineOver(true);
			if(inlineL.finishLine()){
				layoutBroken = true;
				return true;
			}
			// Marked as the paragraph's end line before being finalised, unlike lines closed
			// inside inlineLayout.
			inlineL.setEndline(true);
			inlineL.dealWithLine(true);
			setMaxX(inlineL);
			addComp(inlineL);
			int lineHeight = inlineL.getLineHeight();
			int lineTextHeight = inlineL.getLineTextHeight();
			if(lineHeight != 0){
				if(spacingType)
					spaceManager.setFlowPosition((int)( lineHeight + lineTextHeight*(lineSpacing - 1)));
				else{
					if(lineSpacing > 0){
						if(inlineL.getLineHeight() > lineSpacing)
							spaceManager.setFlowPosition(lineHeight);
						else
							spaceManager.setFlowPosition((int)lineSpacing);
					}
					else{
						spaceManager.setFlowPosition((int)(Math.abs(lineSpacing)));
					}
				}
			}
			else
				spaceManager.setY(usedY);
				
			// Components are cleared only after the closing line is emitted.
			components.clear();
		}
		
		// Floats still pending are laid out after the text, then dropped so a later PFinish does
		// not place them again.
		if (!floatElements.isEmpty())
		{
			for (int i = 0; i < floatElements.size(); i++)
			{
				floatLayout((JRObjectResult)floatElements.get(i));	
			}
			floatElements.clear();
		}
		// May still be true from an earlier break that no getUnproessedComps or afterBreak call
		// has cleared.
		return layoutBroken;
	}
	
	public void setSpaceManager(SpaceManager spaceManager)
	
	{
		this.spaceManager = spaceManager;
	}
	
	public SpaceManager getSpaceManager()
	{
		return spaceManager;
	}
	
	public void setParagraphAlignment(int alignment)
	{
		this.alignment = alignment;	
	}
	
	public void setFirstLineIndent(int indent)
	{
		firstLineIndent = indent;	
	}
	
	public void setLeftIndent(int indent)
	{
		leftIndent = indent;	
	}
	
	public void setRightIndent(int indent)
	{
		rightIndent = indent;	
	}
	
	public void setLineSpacing(float spacing)
	{
		lineSpacing = spacing;
	}
	
	public float getLineSpacing()
	{
		return  this.lineSpacing;
	}

	public int getParagraphAlignment()
	{
		return alignment;	
	}
	
	public int getFirstLineIndent()
	{
		return firstLineIndent;
	}
	
	public int getLeftIndent()
	{	
		return leftIndent;
	}
	
	public int getRightIndent()
	{
		return rightIndent;	
	}
	
	public void setMargin(int top, int bottom, int left, int right){// set margin of document
		MarginTop = top;
		MarginBottom = bottom;
		MarginLeft = left;
		MarginRight = right;
	}
	

	
	public int getUsedY()
	{
		return usedY;
	}
	
	public int getStartY()
	{
		return startY;
	}
	
	public int getWidth()
	{
		return spaceManager.getContainerWidth();
	}
	
	public int getX()
	{
		return spaceManager.getX();
	}
	
	public void rollback(int startpos,int endpos)
	{
		spaceManager.setFlowPosition(endpos);
	}
	
	public void setAvailableSpace(int startX, int startY, int width, int height)
	{
		// usedY and startY both begin at the given y; addComp's relative offsets are measured from
		// startY.
		usedY = startY;
		this.startY = startY;
		containerHeight = height;
		containerWidth = width;
	}
	
	/**
	 * Converts one finished line into result objects on currentResult: field text becomes a field
	 * object of the class its template's object type selects, tab symbols become empty tab texts,
	 * and other elements are kept. Every y is made relative to startY.
	 */
	protected void addComp(Line line)
	{
		Vector allElements = line.getElements();
		
		for (int i = 0; i < allElements.size(); i++)
		{
			JRObjectResult element = (JRObjectResult)allElements.get(i);
			// Position 1 shifts the element by its template's x and y. Example: x 100 with
			// template x 5 becomes 105.
			if (((JRObjectTemplate)element.getTemplate()).position.intValue() == 1)
			{
				int relativeX = ((JRObjectTemplate)element.getTemplate()).x.getUnit();
				int relativeY = ((JRObjectTemplate)element.getTemplate()).y.getUnit();
				((JRVisiableResult)element).setX(((JRVisiableResult)element).getX() + relativeX);
				((JRVisiableResult)element).setY(((JRVisiableResult)element).getY() + relativeY);
			}
			if (element instanceof DSParagraphText && ((DSParagraphText)element).getIsField())
			{
				DSField field = null;
				// The environment's resolution is used while the field and its render are built;
				// the field is reset to -1 before it is stored.
				int resolution = env.getResolution();
				if(element.getTemplate().getObjectType() == 257){
					field = new DSField();
					field.setCacheRecord(currentRecord);
					field.setResolution(resolution);
					field.setTemplate(element.getTemplate());
					field.setTemplateIndex((short)((JRObjectTemplate)element.getTemplate()).getTemplateIndex());
					field.setStringValue(((DSParagraphText)element).getText());
					field.setWidth(((DSParagraphText)element).getWidth());
					field.setHeight(((DSParagraphText)element).getHeight());
					field.setX(((DSParagraphText)element).getX());
					// Example: an element at y 340 in a paragraph starting at 300 is stored at 40.
					field.setY(((DSParagraphText)element).getY() - startY);	
					field.setStartLine(((DSParagraphText)element).getStartCharNum());	
					field.setRuntimeComvert(true);
					field.setFromEncoding(env.getFromEncoding());
					field.setToEncoding(env.getToEncoding());
					field.setTimeZone(env.getTimeZone());
					
					RenderText renderText = (RenderText)field.getRenderWithCascade();
					// A one-entry position table, since each element covers a single line of text.
					int every[][] = new int[1][2];
					every[0][0] = ((DSParagraphText)element).getTextX();
					every[0][1] = ((DSParagraphText)element).getTextY();
					renderText.setEveryLinePos(every);
					renderText.setWidth(field.getWidth());
					renderText.setHeight(field.getHeight());
					
					Vector vlines = new Vector();
					vlines.addElement(((DSParagraphText)element).getText());
					renderText.setVLines(vlines);
				}
				else if(element.getTemplate().getObjectType() == 258){
					field = new DSDBField();
					field.setResolution(resolution);
					((DSDBField)field).setCacheRecord(currentRecord);
					((DSDBField)field).setNLSManager(env.getFieldNLSManager());
					// With a database value the field keeps it; without one it is marked as a
					// paragraph split field.
					if(((DSParagraphText)element).getDbValue() != null){
						((DSDBField)field).setValue(((DSParagraphText)element).getDbValue());
						((DSDBField)field).setCanBeSaveDbValue(true);
					}
					else {
						((DSDBField)field).setIsParapraphSplitField(true);
					}
					field.setTemplate(element.getTemplate());
					field.setTemplateIndex((short)((JRObjectTemplate)element.getTemplate()).getTemplateIndex());
					field.setWidth(((DSParagraphText)element).getWidth());
					field.setHeight(((DSParagraphText)element).getHeight());
					field.setX(((DSParagraphText)element).getX());
					field.setY(((DSParagraphText)element).getY() - startY);	
					field.setStartLine(((DSParagraphText)element).getStartCharNum());
					((DSDBField)field).setRuntimeComvert(true);
					((DSDBField)field).setFromEncoding(env.getFromEncoding());
					((DSDBField)field).setToEncoding(env.getToEncoding());
					((DSDBField)field).setLocale(env.getLocale());
					((DSDBField)field).setTimeZone(env.getTimeZone());
					
					RenderText renderText = (RenderText)field.getRenderWithCascade();
					int every[][] = new int[1][2];
					every[0][0] = ((DSParagraphText)element).getTextX();
					every[0][1] = ((DSParagraphText)element).getTextY();
					renderText.setEveryLinePos(every);
					renderText.setWidth(field.getWidth());
					renderText.setHeight(field.getHeight());
					Vector vlines = new Vector();
					vlines.addElement(((DSParagraphText)element).getText());
					renderText.setVLines(vlines);
					
					int lineBreakPos[][] = new int[1][2];
					lineBreakPos[0][0] = ((DSParagraphText)element).getStartCharNum();
					int splitwidth = ((DSParagraphText)element).getSplitWidth();
					// A split width of 0 means the whole text; for "Total" lineBreakPos becomes
					// start char and 5.
					if(splitwidth == 0)
						splitwidth = ((DSParagraphText)element).getText().length();
					lineBreakPos[0][1] = splitwidth;
					renderText.setLineBreakPos(lineBreakPos);
					int[] everylineHeight = new int[1];
					everylineHeight[0] = 0;
					renderText.setEveryLineHeight(everylineHeight);
				}
				else if(element.getTemplate().getObjectType() == 260){
					int fieldType = element.getTemplate().getFieldType(field);
					field = new DSSystemField();
					((DSSystemField)field).setCacheRecord(currentRecord);
					// Field types 17 and 18 also carry the query ID of the paragraph text.
					if(fieldType == 17 || fieldType == 18 )
						((DSSystemField)field).setQueryID(((DSParagraphText)element).getQueryID());
					field.setResolution(resolution);
					field.setTimeZone(env.getTimeZone());
					field.setTemplate(element.getTemplate());
					field.setTemplateIndex((short)((JRObjectTemplate)element.getTemplate()).getTemplateIndex());
					field.setWidth(((DSParagraphText)element).getWidth());
					field.setHeight(((DSParagraphText)element).getHeight());
					field.setX(((DSParagraphText)element).getX());
					field.setY(((DSParagraphText)element).getY() - startY);	
					
					RenderText renderText = new RenderText(field);
					int every[][] = new int[1][2];
					every[0][0] = ((DSParagraphText)element).getTextX();
					every[0][1] = ((DSParagraphText)element).getTextY();
					renderText.setEveryLinePos(every);
					renderText.setWidth(field.getWidth());
					renderText.setHeight(field.getHeight());
					int lineBreakPos[][] = new int[1][2];
					lineBreakPos[0][0] = ((DSParagraphText)element).getStartCharNum();
					int splitwidth = ((DSParagraphText)element).getSplitWidth();
					if(splitwidth == 0)
						splitwidth = ((DSParagraphText)element).getText().length();
					lineBreakPos[0][1] = splitwidth;
					renderText.setLineBreakPos(lineBreakPos);
					Vector vlines = new Vector();
					vlines.add(((DSParagraphText)element).getText());
					renderText.setVLines(vlines);
					
					field.setLineBreakPos(lineBreakPos); //set break pos info
					field.setRender(renderText);
					field.setStartLine(0);
					field.setEndLine(1);
					
					// The listed field types never take the stored database value; the rest keep
					// it when one exists.
					if(fieldType != 8
					&& fieldType != 2	
					&& fieldType != 3
					&& fieldType != 12
					&& fieldType != 16
					&& fieldType != 13
					&& fieldType != 19
					&& fieldType != 20
					&& fieldType != 21)
					{
						if(((DSParagraphText)element).getDbValue() != null)
						{
							((DSSystemField)field).setValue(((DSParagraphText)element).getDbValue());
							((DSSystemField)field).setCanBeSaveDbValue(true);
						}
					}	
				}
				else if(element.getTemplate().getObjectType() == 261){
					field = new DSParameterField();
					((DSParameterField)field).setCacheRecord(currentRecord);
					field.setResolution(resolution);
					field.setTimeZone(env.getTimeZone());
					field.setTemplate(element.getTemplate());
					field.setTemplateIndex((short)((JRObjectTemplate)element.getTemplate()).getTemplateIndex());
					field.setWidth(((DSParagraphText)element).getWidth());
					field.setHeight(((DSParagraphText)element).getHeight());
					field.setX(((DSParagraphText)element).getX());
					field.setY(((DSParagraphText)element).getY() - startY);					
					((DSParameterField)field).setValue(((DSParagraphText)element).getDbValue());
					field.setStartLine(((DSParagraphText)element).getStartCharNum());
					Vector vec = new Vector();
					vec.add(((DSParagraphText)element).getText());
					((DSParameterField)field).setSelectedValues(vec);
					((DSParameterField)field).setStrValue(((DSParagraphText)element).getText());
					
					RenderText renderText = new RenderText(field);
					int every[][] = new int[1][2];
					every[0][0] = ((DSParagraphText)element).getTextX();
					every[0][1] = ((DSParagraphText)element).getTextY();
					renderText.setEveryLinePos(every);
					renderText.setWidth(field.getWidth());
					renderText.setHeight(field.getHeight());				
					Vector vlines = new Vector();
					vlines.add(((DSParagraphText)element).getText());
					renderText.setVLines(vlines);
					field.setRender(renderText);
				}
				// Link data registered for this field's template is reapplied to the new field.
				if(linkInfos != null){
					LinkContactInfo info = (LinkContactInfo)linkInfos.get((JRObjectTemplate)field.getTemplate());
					if(info != null){
						env.reUseLinkResultInfo(field,info);
					}
				}
				
				field.setAllCompLevelValues(((JRVisiableResult)element).getAllCompLevelValues());
 				field.setResolution(-1);
				currentResult.add(field);
			}
			else if(element instanceof DSControlSymbol)
			{
				// A control symbol becomes an empty-text tab entry of the same size and place.
				DSParagraphText paragraphText = new DSParagraphText();
				
				paragraphText.setText("");
				paragraphText.setWidth(((DSControlSymbol)element).getWidth());
				paragraphText.setHeight(((DSControlSymbol)element).getHeight());
				paragraphText.setX(((DSControlSymbol)element).getX());
				paragraphText.setY(((DSControlSymbol)element).getY() - startY);	
				paragraphText.setIsTab(true);
				paragraphText.setTemplate(element.getTemplate());
				paragraphText.setTemplateIndex((short)((JRObjectTemplate)element.getTemplate()).getTemplateIndex());
				currentResult.add(paragraphText);
			}
			else
			{
				((JRVisiableResult)element).setY(((JRVisiableResult)element).getY() - startY);
				// Other elements are added as they are, with y already shifted relative to startY.
				currentResult.add(element);
			}
		}
	    // The current query ID is reset to -1 once the whole line has been converted.
	    env.setCurrentQueryID(-1);
	}

	public boolean afterBreak()
	{
	 	// The held elements are cloned before clearing, so the list can be refilled while the copy
	 	// is replayed.
	 	Vector allCmps = (Vector)elements.clone();
	 	elements.clear();
		if(!allCmps.isEmpty()){
			for(int i=0;i<allCmps.size();i++)
				add1((JRObjectResult)allCmps.get(i));
		}
		// Always returns false and leaves layoutBroken cleared once the replay completes.
		return layoutBroken = false;
	}

	public void setSpacingType(boolean spacingType) {
		this.spacingType = spacingType;
	}
	
	public boolean getSpacingType(){
		return spacingType;
	}
	
	public void setFirstAndHangingIndent(int first, int hanging) {
		this.firstIndent = first;
		this.hangingIndent = hanging;
	}
	
	public void setBeforeAndAfterSpacing(int before, int after) {
		this.beforeSpacing = before;
		this.afterSpacing = after;
	}
	
	public int getAfterSpacing(){
		return this.afterSpacing ;
	}
	
//	pass down Paragraph whether is layout tagBreakLine  
	public void setIsLayoutBreakLine(boolean breakLine){
		this.layoutBreakLine = breakLine;
	}
//	pass down Paragraph whether is a new paragraph
	public void setIsANewParagraph(boolean newParagraph) {
		this.newParagraph = newParagraph;
	}
	
	/**
	 * Forwarded to a live line immediately and kept for lines built later; the getter prefers the
	 * live line's value.
	 */
	public void setAllFieldKey(Vector allFieldKey){
		if(inlineL != null)
			inlineL.setAllFieldKey(allFieldKey);
		this.allFieldKey = allFieldKey;
	}
	public Vector getAllFieldKey(){
		if(inlineL != null){
			return inlineL.getAllFieldKey();
		}
		return this.allFieldKey;
	}
	/**
	 * Same forwarding as setAllFieldKey, for split widths.
	 */
	public void setSplitWidth(Vector splitWidth){
		if(inlineL != null)
			inlineL.setSplitWidth(splitWidth);
		this.splitWidth = splitWidth;
	}
	public Vector getSplitWidth(){
		if(inlineL != null){
			return inlineL.getSplitWidth();
		}
		return this.splitWidth;
	}
	
	public void addLinkInfo(JRObjectTemplate jrObjectTemp, LinkContactInfo linkInfo) {
		// A second entry for the same template replaces the first.
		if (this.linkInfos == null)
			linkInfos = new Hashtable();
		linkInfos.put(jrObjectTemp, linkInfo);
	}
	
	public void clearLinkInfo() {
		if(linkInfos != null)
			linkInfos.clear();
	}

	public void setDoSpecialWordwrap(boolean b) {
		this.doSpecialWordwrap = b;		
	}	
}
