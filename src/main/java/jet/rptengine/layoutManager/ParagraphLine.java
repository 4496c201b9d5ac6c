/*
 * Breaks a paragraph's text pieces, tab symbols, database fields and pictures into one line at a
 * time. Callers feed elements in with addElement(obj), re-feed carried-over ones with
 * addElement(), close the line with finishLine, and place it vertically with dealWithLine. Each
 * addition re-runs getEndX to assign horizontal positions, including tab-stop alignment, and
 * isElementSplit to test whether the run has passed the line width. On overflow,
 * getSplitElementIndex picks the element and the character or width at which to cut, and
 * dealWithLineElement divides the run into pendingElements for this line and unProcessComps for
 * the next. ParagraphTextTools then lays the pending part into the inherited elements vector, and
 * the height and spacing rules decide whether the line still fits maxHeight; splitType, breaking
 * and overflowed carry state from one call to the next.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.DSControlSymbol;
import jet.datastream.DSDBField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.rptengine.creator.ExecuteEnv;

public class ParagraphLine extends Line
{

 /**
  * Working run of elements tried on this line; getEndX positions them, and the split logic treats
  * the last one as the element that overflowed.
  */
 Vector children = new Vector();
 /**
  * Left edge used when assigning positions in getEndX; the right limit is startX + lineWidth.
  */
 int startX = 0;
 private int lineWidth = 0;
 /**
  * Elements that did not make it onto this line and are carried to the next; after an
  * addElement(obj) that does not split, it also mirrors children.
  */
 private Vector unProcessComps = new Vector();
 /**
  * Elements chosen to stay on this line once a split point is found, before ParagraphTextTools
  * lays them out into elements.
  */
 private Vector pendingElements = new Vector();
 private int paragraphAlignment = 0;
 /**
  * dealWithLineElement sets this to 2 for a lone carried picture, 3 for a lone carried text or
  * other object, and -1 otherwise; any value other than -1 makes the next addElement() call
  * adjustSplitElements instead of splitting again.
  */
 private int splitType = -1;
 /**
  * Start character of the text that was last cut, kept so that refresh and addElement() can rewind
  * that text when the line has to break.
  */
 private int splitStartChar = 0;
 private boolean endLine = false;
 /**
  * Width from the trailing picture's X to the line end, computed in getEndX and used to scale an
  * auto-fit picture.
  */
 private int remainingSpace = 0;
 /**
  * When true, a trailing picture is shrunk into remainingSpace instead of being carried whole.
  */
 boolean isAutoFit = false;
 public boolean isMaxLine = false;
 public boolean spacingType = true;
 public float spacingLine = 0;
 /**
  * Once true, an overflowing height no longer forces a break in addElement or finishLine;
  * dealWithOneLineSpace sets it after two overflows in a row.
  */
 public boolean layoutBreakLine = false;
 public int containerMaxH = 0;
 /**
  * Keys of split database fields; dealWithLineElement derives a new key from the last entry, so
  * the last entry must end in "_" followed by an integer.
  */
 private Vector allFieldKeys = new Vector();
 /**
  * Widths of the pieces of a split database field; each new cut replaces the last entry with the
  * widths of its two parts.
  */
 private Vector splitWidths = new Vector();  
 ExecuteEnv env;
 /**
  * Records that the previous height check overflowed, so a second overflow in a row can switch on
  * layoutBreakLine.
  */
 private boolean overflowed = false;
 /**
  * Enables stripping of leading blanks from carried text, and moves a cut that falls inside a word
  * to the next word with an ellipsis.
  */
 private boolean doSpecialWordwrap = false;
 public ParagraphLine(int x, int y, int width, int height)
 {
   super(x, y, width, height);
 }

 /**
  * Reuses the line at a new position; width, availableWidth and lineWidth all take the given
  * width. Only the inherited elements are cleared, so a caller that needs empty children or
  * carried elements must also call removeAllElements.
  */
 public void init(int x, int y, int width, int height)
 {
  this.Y = y;
  this.X = x;
  this.width = width;
  this.availableWidth = width;
  this.lineWidth = width;
  this.maxHeight = height;
  elements.removeAllElements();
 }
 
 // set if this line is the end line of paragraph
 public void setEndline(boolean endline)
 {
  this.endLine = endline;
 }
 
 // is this line is the end line of paragraph
 public boolean getEndline()
 {
  return this.endLine;
 }
 
 // return all elements that not process
 public Vector getUnProcessComps()
 {
  return this.unProcessComps;
 }

 /**
  * Tests the working run only, not the laid-out elements.
  */
 public boolean isEmpty()
 {
  return (children.size() == 0);
 }
 
 //add one element each time ,if element can't add check splitted and return flag
 public boolean addElement(JRObjectResult obj)
 {
  // Returns true when this element pushed the run past the line width. On overflow the run is cut
  // and the part before the cut is laid out. If that part's height reaches maxHeight while
  // layoutBreakLine is off, the whole run goes back to unProcessComps with X reset to 0 and
  // breaking is set, so the caller must start a new line; otherwise the laid-out part is appended
  // to elements. Without overflow the element is only recorded in unProcessComps for finishLine.
  children.addElement(obj);

  // With special wrapping, a blank at the start of a line's first element is dropped before
  // positions are computed.
  if(doSpecialWordwrap && children.size()==1)
     removeFirstBlankSpace(children);
  
  boolean split = isElementSplit();
  if (split)
  {
   dealWithLineElement();
   //layout the pending elements
   Vector repeatVector = ParagraphTextTools.layoutLineElements(pendingElements, X, width, paragraphAlignment);
   // Breaking uses >= here, while finishLine breaks only when the height is strictly greater.
   int heightOfjRObjs = getForBreakHeight(repeatVector);   
   //pagination			
	 dealWithOneLineSpace (heightOfjRObjs, this.maxHeight);		
   if (heightOfjRObjs >= maxHeight && !this.layoutBreakLine)
   {
    breaking = true;
	// Rewinds the cut text so that, when carried, it starts again from where it began on this line
	// rather than after the cut.
	refresh((JRVisiableResult) obj);
	unProcessComps.removeAllElements();
	for (int i = 0; i < children.size (); i++)
	{
	 ((JRVisiableResult) children.elementAt (i)).setX (0);
	 unProcessComps.add (children.get (i));
	}
	children.removeAllElements();//we should remove the unused elements
	pendingElements.removeAllElements();
	elements.removeAllElements();
   }
   else
   {	
	for (int i = 0; i < repeatVector.size (); i++)
	{
	 elements.addElement (repeatVector.get (i));
	}
   }
  }
  else
   unProcessComps.add(obj);
  return split;
 }
 
 /**
  * Height used to decide a break. With proportional spacing (spacingType true) the tallest
  * laid-out element counts, unless the line already holds non-text objects and spacingLine is 1 or
  * less, in which case getLineSpacing is used; with fixed spacing getLineSpacing always decides.
  * haveOtherObject and getLineSpacing read the inherited elements, not repeatVector.
  */
 public int getForBreakHeight(Vector repeatVector){
	 int hetOfVec = 0;
	 if(spacingType){
		 if(!haveOtherObject())
			 hetOfVec = ParagraphTextTools.getMaxHeight(repeatVector);
		 else {
			 if(spacingLine > 1){
				 hetOfVec = ParagraphTextTools.getMaxHeight(repeatVector);					
			 }
			 else
				 hetOfVec = getLineSpacing();}
	 }
	 else
		 hetOfVec = getLineSpacing();
	 return hetOfVec;
 }
 
 /**
  * Re-lays the carried elements onto this line. It reads children when breaking is set and
  * unProcessComps otherwise, copying them first because removeAllElements clears both vectors.
  * Elements are added one at a time until one overflows; the run is then cut by
  * dealWithLineElement, or by adjustSplitElements when the previous cut left a lone oversized
  * element. Elements after the overflowing one are appended to unProcessComps with X reset to 0,
  * and the return value tells whether an overflow happened.
  */
 public boolean addElement()
 {
  //get the notProcessCom
  Vector notProcessCom = new Vector();
  if(breaking){
	  for(int i=0;i<children.size();i++)
		  notProcessCom.add(children.get(i));
  }else{
	  for(int i=0;i<unProcessComps.size();i++)
		  notProcessCom.add(unProcessComps.get(i));
  }

  removeAllElements();
  
  int newIndex = 0;
  boolean split = false;
  //layout the elements
  int i = 0;
  for (i = 0; i < notProcessCom.size (); i++)
  {
  children.addElement(notProcessCom.get(i));
  split = isElementSplit();
  if (split)
  {
    // A split that ends in a break leaves newIndex at -1, so every carried element is queued again
    // below.
    newIndex = -1;
		if (splitType == -1)
    {
      dealWithLineElement();
    }
		else
    {
      adjustSplitElements();
    }
    //layout the pending elements
    Vector repeatVector = ParagraphTextTools.layoutLineElements(pendingElements, X, width, paragraphAlignment);
    int heightOfjRObjs = getForBreakHeight(repeatVector);
		if(heightOfjRObjs >= maxHeight && splitType == -1 && !this.layoutBreakLine) // can't add the huge width text or object
    {
      breaking = true; 
			// children holds exactly the i+1 elements added so far, so index i is the element that
			// overflowed; its start character is rewound to splitStartChar.
			if ((children.size() > 0)&& (children.get(i)instanceof DSParagraphText))
      {
       ((DSParagraphText)children.get(i)).setStartCharNum(splitStartChar);
				((DSParagraphText)children.get(i)).setSplitWidth(0);
      }
			unProcessComps.removeAllElements();
      children.removeAllElements();
      elements.removeAllElements();
      pendingElements.removeAllElements();
    }
		else // can add to line elements
    {
     for(int z=0;z < repeatVector.size();z++)
      elements.addElement(repeatVector.get(z));

      // The split step has already queued what it carries from the elements up to i, so only the
      // elements after i are appended below.
      newIndex = i;//the index of first not process text
      children.removeAllElements();
    }
    break;
   }
  else
   newIndex = -1;
 }
	// When nothing overflowed, newIndex is -1 and the whole carried list goes back to
	// unProcessComps while it also stays in children.
	for (int j = newIndex+1;j < notProcessCom.size();j++)
  {
   ((JRVisiableResult)notProcessCom.elementAt(j)).setX(0);
   unProcessComps.addElement(notProcessCom.elementAt(j));
   }
   return split;
  }
 
 /**
  * Only a text already advanced past its first character (startCharNum not 0) is rewound, to the
  * start saved by the last cut, with its split width cleared.
  */
 private void refresh(JRVisiableResult jRObjectResult)
 {
	if((jRObjectResult instanceof DSParagraphText)&& 
			(((DSParagraphText)jRObjectResult).getStartCharNum() != 0))
	{
		((DSParagraphText)jRObjectResult).setStartCharNum(splitStartChar);
	    //reset the splitwidth as 0
		((DSParagraphText)jRObjectResult).setSplitWidth(0);
	}
 }
 // lay out the remaining elements into this line, returns true if the line has to break
 public boolean finishLine()
 {
	// Alignment 3 is replaced by 0 for this closing layout. When the resulting height exceeds
	// maxHeight and layoutBreakLine is off, elements is replaced by this layout, all working
	// vectors are cleared, breaking is set and true is returned; otherwise the layout is appended
	// to elements.
	if (!unProcessComps.isEmpty())
  { 
    if(doSpecialWordwrap)  
    	  removeFirstBlankSpace(unProcessComps);
    Vector lineVec = ParagraphTextTools.layoutLineElements(unProcessComps, X, width,
              (paragraphAlignment == 3 ? 0 : paragraphAlignment));
		// A height equal to maxHeight still fits here.
		int hetOfVec = getForBreakHeight(lineVec);
		dealWithOneLineSpace (hetOfVec, this.maxHeight);
		if (hetOfVec > this.maxHeight && !this.layoutBreakLine)
    {
      if (layoutBreakLine && hetOfVec > this.containerMaxH && this.maxHeight == this.containerMaxH)
			{
        for (int i = 0; i < lineVec.size (); i++)
				{
          elements.addElement (lineVec.elementAt (i));
        }
        breaking = false;
				return false;
      }
      elements.removeAllElements();// we should remove element from end line
			for (int i = 0; i < lineVec.size (); i++)
      {
       elements.addElement (lineVec.elementAt (i));
      }
      unProcessComps.removeAllElements();
			children.removeAllElements();//we should remove the unused elements
      pendingElements.removeAllElements();
			breaking = true; 
			return true;
    }
		for (int i = 0; i < lineVec.size(); i++)
    {
			elements.addElement(lineVec.elementAt(i));
		}
  }
  breaking = false; 
  return false;
 }  

 //get x position of next element
 public int getEndX()
 {
		// Assigns X to every child from startX onward and returns the X just past the last one.
		// Plain texts and objects advance by their width. For a tab symbol, getAlignment gives the
		// kind of stop: 0 jumps to the stop, while 1, 2 and 3 also gather the following cells up
		// to the next tab, size the tab so those cells line up on the stop, position them, and
		// move the loop past them.
		int tempStart = startX;
   for (int i = 0; i < children.size(); i++)
   {
    if(children.elementAt(i) instanceof DSParagraphText)
     {
      ((DSParagraphText)children.elementAt(i)).setX(tempStart);
      tempStart += ((DSParagraphText)children.elementAt(i)).getTextWidth();
     }
     else if(children.elementAt(i) instanceof DSControlSymbol)
     {
		   int cellWidth = 0;
		   int tab_Width = 0;
		   int startTabPos = tempStart;
		   int curNum = 0;
		   int newTabStop = ((DSControlSymbol)children.elementAt(i)).getAlignment(tempStart);
		   ((DSControlSymbol)children.elementAt(i)).setX(tempStart);
       switch (newTabStop) 
       {
     case 0:  // left-aligned tab
       tempStart = ((DSControlSymbol)children.elementAt(i)).getStop(tempStart);
        ((DSControlSymbol)children.elementAt(i)).setTabWidth(tempStart - startTabPos);
        break;
      case 1: // right-aligned tab, the following cells end at the stop
        // Right tab example: a tab at 100 with its stop at 300 and following cells 80 wide gets
        // width 120, the cells run from 220 to 300, and positioning continues at 300. If the cells
        // were 300 wide, the tab would get width 0 and the cells would simply follow it.
        int dif = ((DSControlSymbol)children.elementAt(i)).getStop(tempStart) - startTabPos;
        int j = i;
        for (curNum = i + 1; curNum < children.size(); curNum++)
        {
		       j = curNum;
		       if(children.elementAt(curNum) instanceof DSParagraphText)
		       {
         cellWidth += ((DSParagraphText)children.elementAt(curNum)).getTextWidth();
        }
		       else if(children.elementAt(curNum) instanceof DSControlSymbol)
		       {
         // The next tab ends this cell group, so j stops at the element before it.
         j = curNum - 1;
         break;
        }
		       else
		       {
         cellWidth += ((JRVisiableResult)children.elementAt(curNum)).getWidth();
        }
       }
       if (dif > cellWidth)
		       {
         tab_Width = dif - cellWidth;
         tempStart = ((DSControlSymbol)children.elementAt(i)).getStop(tempStart);
        }
		     else
         tempStart += cellWidth;

       ((DSControlSymbol)children.elementAt(i)).setTabWidth(tab_Width);
				 // Walks the tab and its cells; the tab only advances the position by its computed
				 // width, because its own X was set above.
				 for (int indexOfJRObj = i;indexOfJRObj < j+1;indexOfJRObj++)
       {
        if(children.elementAt(indexOfJRObj) instanceof DSParagraphText)
         {
          ((DSParagraphText)children.elementAt(indexOfJRObj)).setX(startTabPos);
          startTabPos += ((DSParagraphText)children.elementAt(indexOfJRObj)).getTextWidth();
       }
        else if(children.elementAt(indexOfJRObj) instanceof DSControlSymbol)
		       {
          startTabPos += tab_Width;
        }
        else
         {                
          ((JRVisiableResult)children.elementAt(indexOfJRObj)).setX(startTabPos);
          startTabPos += ((JRVisiableResult)children.elementAt(indexOfJRObj)).getWidth();
        }
       }
        i = j;
        break;
		   case 2: // centered tab, the following cells are centered on the stop
        // Centered tab: the tab width is diff - cellWidth/2, so the cells straddle the stop.
        // Example: a tab at 100 with its stop at 300 and cells 80 wide gets width 160, and the
        // cells run from 260 to 340.
        int diff = ((DSControlSymbol)children.elementAt(i)).getStop(tempStart) - startTabPos;
        int jj = i;
        for (curNum = i + 1; curNum < children.size(); curNum++)
		       {
         jj = curNum;
         if(children.elementAt(curNum) instanceof DSParagraphText)
		       {
          cellWidth += ((DSParagraphText)children.elementAt(curNum)).getTextWidth();
        }
         else if(children.elementAt(curNum) instanceof DSControlSymbol)
         {
          jj = curNum - 1;
          break;
        }
		     else
         cellWidth += ((JRVisiableResult)children.elementAt(curNum)).getWidth();
       }

		      if (diff > cellWidth/2)
		      {
					  tab_Width = diff - cellWidth/2;
          tempStart = ((DSControlSymbol)children.elementAt(i)).getStop(tempStart) + cellWidth/2;
          // the cells run past the end of the line
          if(tempStart > startX + lineWidth)
          {
           // The group would pass the line end. If the width left after the tab exceeds the cells,
           // the tab shrinks to diff - cellWidth so the cells end at the stop, and the returned
           // end is clamped to the line end; otherwise the tab collapses to 0 and the cells follow
           // it.
           if(lineWidth-startTabPos+startX > cellWidth) //the rest of width is enough for cell
           {
					  	tempStart = startX + lineWidth;
							tab_Width = diff - cellWidth;
						}
						else // the rest of width isn't enough for cell
						{
							tempStart = startTabPos + cellWidth;
							tab_Width = 0;
						}
					}
				}  
		    else
				tempStart += cellWidth;
				
		    ((DSControlSymbol)children.elementAt(i)).setX(startTabPos);
				((DSControlSymbol)children.elementAt(i)).setTabWidth(tab_Width);
					for (int indexOfJRObj = i;indexOfJRObj < jj+1;indexOfJRObj++)
          {
					 if(children.elementAt(indexOfJRObj) instanceof DSParagraphText)
					 {
						 ((DSParagraphText)children.elementAt(indexOfJRObj)).setX(startTabPos);
						 startTabPos += ((DSParagraphText)children.elementAt(indexOfJRObj)).getTextWidth();

					     }
				 else if(children.elementAt(indexOfJRObj) instanceof DSControlSymbol)
				 {
					 startTabPos += tab_Width;
		
				 }
				 else{
					((JRVisiableResult)children.elementAt(indexOfJRObj)).setX(startTabPos);
				 startTabPos += ((JRVisiableResult)children.elementAt(indexOfJRObj)).getWidth();

				 }
				}
       i = jj;
      break;
			   case 3://decimal alignTab
			    // lastPart sums the before-decimal widths of texts until a second text with a
			    // decimal part appears; a non-text object met while lastPart is still 0 sets it to
			    // the width gathered so far, and if nothing is found it takes the full cell width.
			    int lastPart = 0;
          int decimalCount = 0;

          int dif2 = ((DSControlSymbol)children.elementAt(i)).getStop(tempStart) - startTabPos; //separate the leftStr and right part
          int jjj = i;
          for (curNum = i + 1; curNum < children.size(); curNum++)
          {
           jjj = curNum;
           if(children.elementAt(curNum) instanceof DSParagraphText)
			     {
            if (((DSParagraphText)children.elementAt(curNum)).getBeforeDecimalWidth() !=
				((DSParagraphText)children.elementAt(curNum)).getTextWidth())
           decimalCount ++;
       if (decimalCount < 2)
				  lastPart += ((DSParagraphText)children.elementAt(curNum)).getBeforeDecimalWidth();
           
              cellWidth += ((DSParagraphText)children.elementAt(curNum)).getTextWidth();
           }
           else if(children.elementAt(curNum) instanceof DSControlSymbol)
           {
            jjj = curNum - 1;
            break;
           }
           else                    			   
            {                     
             cellWidth += ((JRVisiableResult)children.elementAt(curNum)).getWidth();
				 if (lastPart == 0)
				  lastPart = cellWidth;

            }

          }
		   if(lastPart == 0)
		    lastPart = cellWidth;
         // Decimal example: a tab at 100 with its stop at 300 and one text 60 wide, 30 of it
         // before the decimal, gets tab width 170; the text starts at 270, its decimal sits at
         // 300, and the end is 330. Past the line end, the same clamping as for the centered tab
         // applies.
         if (dif2 > lastPart)
         {

          tab_Width = dif2 - lastPart;
          tempStart = ((DSControlSymbol)children.elementAt(i)).getStop(tempStart)+(cellWidth-lastPart);
          // the cells run past the end of the line
          if(tempStart > startX + lineWidth)
          {
           if(lineWidth-startTabPos+startX > cellWidth) //the rest of width is enough for cell
					{
						tempStart = startX + lineWidth;
						tab_Width = dif2 - cellWidth;
           }
           else // the rest of width isn't enough for cell
           {
						tempStart = startTabPos + cellWidth;
						 tab_Width = 0;
           }
          }
           }
           else
            tempStart += cellWidth;

          ((DSControlSymbol)children.elementAt(i)).setX(startTabPos);
          ((DSControlSymbol)children.elementAt(i)).setTabWidth(tab_Width);
          for (int indexOfJRObj = i;indexOfJRObj < jjj+1;indexOfJRObj++)
          {
           if(children.elementAt(indexOfJRObj) instanceof DSParagraphText)
           {
            ((DSParagraphText)children.elementAt(indexOfJRObj)).setX(startTabPos);
            startTabPos += ((DSParagraphText)children.elementAt(indexOfJRObj)).getTextWidth();
           }
           else if(children.elementAt(indexOfJRObj) instanceof DSControlSymbol)
           {
            startTabPos += tab_Width;
           }
           else
           {
            ((JRVisiableResult)children.elementAt(indexOfJRObj)).setX(startTabPos);
            startTabPos += ((JRVisiableResult)children.elementAt(indexOfJRObj)).getWidth();
           }
          }
          i = jjj;
          break;
			   default:
         break;
		  }
     }

     else
     {
      ((JRVisiableResult)children.elementAt(i)).setX(tempStart);
      tempStart += ((JRVisiableResult)children.elementAt(i)).getWidth();
       }
  }

   // space left on the line for a trailing picture
   if (children.size()> 0 && ((JRVisiableResult)children.elementAt(children.size() - 1)) instanceof DSPicture)
    remainingSpace = (startX + lineWidth) - ((JRVisiableResult)children.elementAt(children.size() - 1)).getX();
            return tempStart;
 }

 //returns true if the elements no longer fit in the line width
 public boolean isElementSplit()
 {
  // Children that exactly reach startX + lineWidth still fit; anything beyond is a split.
  // Positions of all children are recomputed on every call.
  int tempStart = getEndX();
  if (tempStart> startX + lineWidth)
    return true;
  else
    return false;
  }
 
 //get the split element index
 public int[] getSplitElementIndex()
 {
		// The result is {element index, cut}, where the cut is a character position for text, a
		// width for a dirty database field, or -1 to move the whole element. Index -1 comes back
		// only when the last child is text and lineWidth is 0. At least one child is required, and
		// env must be set when the last child is a database field.
		int[] splitJRObjIndex = new int[2];
		splitJRObjIndex[0] = -1;
   splitJRObjIndex[1] = -1;

   if(children.elementAt(children.size()-1) instanceof DSParagraphText)
			 {

				int startPos = ((DSParagraphText)children.elementAt(children.size()-1)).getX();
    int[] splitPort = new int[2];
				if(lineWidth == 0)
					return splitJRObjIndex;
		// Asks the overflowing text for a break within the width from its X to the line end; entry
		// 0, when not -1, is used directly as the cut, and entry 1 serves only when no earlier
		// element offers one.
		splitPort = ((DSParagraphText)children.elementAt(children.size()-1)).getWrapPostion(startX + lineWidth - startPos);
    if(splitPort[0] == -1)
    {
					// Scans back for an earlier place to wrap. A text whose wrap position is at or
					// past its end cuts before the following element, a text with an inner wrap
					// position cuts there, and a tab not at startX cuts before the tab; a tab at
					// startX does not end the scan.
					for (int i = children.size() - 2; i >= 0; i--)
					{
      if(children.elementAt(i) instanceof DSParagraphText)
							{
							int wordPos = -1;
       wordPos = ((DSParagraphText)children.elementAt(i)).getWrapPostion();
       if(wordPos >= ((DSParagraphText)children.elementAt(i)).getText().length())
       {
        splitJRObjIndex[0] = i+1;
        splitJRObjIndex[1] = -1;
        break;
					    }
       else if(wordPos != -1)
					{
        splitJRObjIndex[0] = i;
        splitJRObjIndex[1] = wordPos;
        break;
       }
					 
      }
				  else if(children.elementAt(i) instanceof DSControlSymbol)
						{
        if(((DSControlSymbol)children.elementAt(i)).getX() != startX) //split the tab placed from start position
       {
        splitJRObjIndex[0] = i;
        splitJRObjIndex[1] = -1;
        break;
						}
        else
        {
        splitJRObjIndex[0] = children.size() - 1;
		     splitJRObjIndex[1] = splitPort[1];
        }
					}
					}
			}
    else
              {
     splitJRObjIndex[0] = children.size() - 1;
			splitJRObjIndex[1] = splitPort[0];
		  }

    if (splitJRObjIndex[0] == -1)
				{
     splitJRObjIndex[0] = children.size() - 1;
									  // Falls back to entry 1 in the overflowing text: -1 leaves
									  // the text to move whole, and a fallback of 0 is turned into
									  // 1.
									  if (splitPort[1] == -1)
		   return splitJRObjIndex; //can't get wrapPos for split
     else if(splitPort[1] == 0)
     splitJRObjIndex[1] = splitPort[1] + 1; //split after this word
       else
     splitJRObjIndex[1] = splitPort[1]; //split before this word   
     }
	   }
   else if(children.elementAt(children.size()-1) instanceof DSControlSymbol)
   {
    splitJRObjIndex[0] = children.size() - 1; //to split the tab at end of string
    splitJRObjIndex[1] = -1;
			}
   //split a dirty DSDBField by width
   else if(children.elementAt(children.size()-1) instanceof DSDBField
     && env.isDirtyField((JetRptField)((DSDBField)children.elementAt(children.size()-1)).getTemplate()))
   { 
  				 // The field is cut by width, the cut being the space between its X and the line
  				 // end; for example, X 400 on a line ending at 580 gives 180.
  				 int startPos = ((DSDBField)children.elementAt(children.size()-1)).getX();
     splitJRObjIndex[0] = children.size() - 1; //split the field at end of line
     splitJRObjIndex[1] = startX + lineWidth - startPos; //the width that still fits in the line
					 return splitJRObjIndex;	
   }
   else
   {
		   if (children.size()>=2)
    {
     //process the picture can auto change the dimension.
     if (((JRVisiableResult)children.elementAt(children.size()-1)) instanceof DSPicture && isAutoFit)
     {
      // An auto-fit picture that overflows is itself the split element, and dealWithLineElement
      // scales it.
      splitJRObjIndex[0] = children.size() -1;
      splitJRObjIndex[1] = -1;
	     return splitJRObjIndex; //can't get wrapPos for split
      }
											 
      // Same backward scan as for text, except that any tab ends it.
      for (int i = children.size() - 2; i >= 0; i--)
      {
       if (children.elementAt(i) instanceof DSParagraphText)
					{
								int wordPos = -1;
               wordPos = ((DSParagraphText)children.elementAt(i)).getWrapPostion();
         if(wordPos >= ((DSParagraphText)children.elementAt(i)).getText().length())
								{
           splitJRObjIndex[0] = i+1;
           splitJRObjIndex[1] = -1;
									   break;
								  }
								  else if (wordPos != -1)
          {
           splitJRObjIndex[0] = i;
           splitJRObjIndex[1] = wordPos;
           break;
										  }
       }
       else if(children.elementAt(i) instanceof DSControlSymbol)
       {
        splitJRObjIndex[0] = i;
        splitJRObjIndex[1] = -1;
												 break;
       }
      }
    }
    // With no earlier break point, the last element moves as a whole.
    if (splitJRObjIndex[0] == -1)
		{
				splitJRObjIndex[0] = children.size() - 1;
     splitJRObjIndex[1] = -1;
			  }
			}
  return splitJRObjIndex;
 }  
 
 //get children that can add to line and elements that need layout under control
 public void dealWithLineElement()
 {

		// Turns the split point into the two halves of the run. Elements before the split index go
		// to pendingElements. A cut text is copied into a new head placed on this line, while the
		// original advances past the cut and is carried; a dirty database field is cut into a new
		// field of the fitting width and the original keeps the rest; an auto-fit picture is
		// scaled to fit. Everything from the split element on, minus anything fully used, becomes
		// unProcessComps, and splitType is set for the next addElement() call.
		int[] splitJRObjIndex = new int[2];
		splitJRObjIndex = getSplitElementIndex();
		// A -1 index is treated as 0, so the whole run is carried.
		if(splitJRObjIndex[0] == -1) //can't get wrapPos for split
      splitJRObjIndex[0] =0 ;
    Vector splitCells = new Vector();
    for (int i = 0; i < children.size(); i++)
    {
     splitCells.add(children.get(i));
    }
    pendingElements.removeAllElements();
    for (int i = 0; i < splitJRObjIndex[0]; i++)
		{
      pendingElements.add(splitCells.get(i));
    }
    if (unProcessComps.size() != 0)
     unProcessComps.removeAllElements();

     boolean needRemoveCell = false;
     if (splitCells.elementAt(splitJRObjIndex[0]) instanceof DSParagraphText && splitJRObjIndex[1] != -1)
     {

      // Saved so that refresh or addElement() can rewind the text if this line ends up breaking.
      splitStartChar = ((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getStartCharNum();
				// The head copy keeps the full source text and font and starts where the
				// original's current part starts, with the cut as its split width. Example: an
				// original at start 0 with split width 0 and a cut of 12 gives a head covering 12
				// characters from 0; the original below then starts at 12 with split width 0.
				DSParagraphText splitLineTnew = new DSParagraphText(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getAllText(),((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getTextFont());

      splitLineTnew.setAllCompLevelValues(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getAllCompLevelValues());

    if(((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getDbValue()!=null)
				splitLineTnew.setDbValue(((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getDbValue());
     //setstartCharNum 
     splitLineTnew.setStartCharNum(((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getStartCharNum()+((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getSplitWidth());
		 splitLineTnew.setSplitWidth(splitJRObjIndex[1]);
     splitLineTnew.setTemplate(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getTemplate());
     splitLineTnew.setTemplateIndex(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getTemplateIndex());
     boolean isField = ((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getIsField();
     if(!isField)
     {
      splitLineTnew.setScript(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getSuperscript(),((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getSubscript());
      splitLineTnew.setFontWhenScript(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getScriptFont());
     }
	   splitLineTnew.isHighPrecision(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getPrecision());

     splitLineTnew.setIsField(isField);
     splitLineTnew.setIsNumber(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).isNumber());
     // The character before the cut, or the first character when the cut is 0, decides whether the
     // cut falls inside a word.
     char deputy = ' ';
     if(splitJRObjIndex[1] == 0)
     deputy = ((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getText().charAt(0);
      else
      deputy = ((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getText().charAt(splitJRObjIndex[1]-1);
      // With special wrapping, a cut inside a word marks the head for an ellipsis at the cut and
      // moves the cut to the text's next word position; if there is none, the carried remainder is
      // dropped further down.
      if(!ParagraphTextTools.isBreakChar(deputy) && this.doSpecialWordwrap){
         splitLineTnew.setNeedEllipsis(true);
         splitLineTnew.setEllipsisIndex(splitJRObjIndex[1]);
      if(ParagraphTextTools.getNextWordPosition(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getText()) != -1){
    	  splitJRObjIndex[1] = ParagraphTextTools.getNextWordPosition(((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getText());
		  splitLineTnew.setSplitWidth(splitJRObjIndex[1]);
      }
      else
    	  needRemoveCell = true;
      }
		 pendingElements.add(splitLineTnew);
     // When the cut equals the text's full length nothing remains, so the original is removed from
     // splitCells instead of being advanced.
     if (splitJRObjIndex[1]!= ((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getText().length())
     {
      ((DSParagraphText)splitCells.get(splitJRObjIndex[0])).setStartCharNum(((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getStartCharNum()+((DSParagraphText)splitCells.get(splitJRObjIndex[0])).getSplitWidth());
      ((DSParagraphText)splitCells.get(splitJRObjIndex[0])).setSplitWidth(splitJRObjIndex[1]);

      if (splitCells.elementAt(splitJRObjIndex[0]) instanceof DSParagraphText && splitJRObjIndex[1] != -1)
      {
       ((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).setStartCharNum(((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getStartCharNum()+((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).getSplitWidth());
									((DSParagraphText)splitCells.elementAt(splitJRObjIndex[0])).setSplitWidth(0);
      }

     }
     else
      splitCells.remove(splitJRObjIndex[0]);
   }
    else if(splitCells.elementAt(splitJRObjIndex[0]) instanceof DSDBField)
    {
     DSDBField directDBField = (DSDBField) splitCells.elementAt(splitJRObjIndex[0]);
		 if (env.isDirtyField((JetRptField)directDBField.getTemplate()))
     {
      JRObjectResult directObj = (JRObjectResult)splitCells.elementAt(splitJRObjIndex[0]);
      DSDBField currDbField = new DSDBField();
      currDbField.setTemplate(directObj.getTemplate());
       currDbField.setTemplateIndex((short)((JRObjectTemplate)directObj.getTemplate()).getTemplateIndex());
       int completeWidth = ((DSDBField)directObj).getWidth(); 
       currDbField.setWidth(splitJRObjIndex[1]);
       // Builds the new key by incrementing the numeric suffix after the last "_", so "amount_3"
       // becomes "amount_4"; allFieldKeys must not be empty, and a non-numeric suffix makes
       // Integer.valueOf throw NumberFormatException.
       String tmpKey = (String)allFieldKeys.elementAt(allFieldKeys.size()-1);
       int lastPosIndex = tmpKey.lastIndexOf("_");
       String sNum = tmpKey.substring(lastPosIndex+1);
       int sNum2 = Integer.valueOf(sNum).intValue();
       String newKey = tmpKey.substring(0,lastPosIndex)+"_"+(sNum2+1);
       allFieldKeys.add(newKey);
      // The last recorded width is split into the fitting part and the rest; for example, 500 cut
      // at 180 becomes 180 followed by 320.
      if(splitWidths != null && splitWidths.size() > 0){
       this.splitWidths.remove(splitWidths.size()-1);
       this.splitWidths.add(new Integer(splitJRObjIndex[1]));
       this.splitWidths.add(new Integer(completeWidth-splitJRObjIndex[1]));	
      }
       pendingElements.add(currDbField);
        
        // the rest of the field keeps the remaining width
        ((DSDBField)splitCells.get(splitJRObjIndex[0])).setWidth(completeWidth-splitJRObjIndex[1]);
       ((DSDBField)splitCells.get(splitJRObjIndex[0])).setX(0); 
       ((DSDBField)splitCells.get(splitJRObjIndex[0])).setY(0); 
      }	
   }
   else if (splitCells.elementAt(splitJRObjIndex[0]) instanceof DSPicture && isAutoFit)
   {
    // scale the picture to the remaining space
    int curWidth = ((DSPicture)splitCells.get(splitJRObjIndex[0])).getHeight()*remainingSpace/((DSPicture)splitCells.get(splitJRObjIndex[0])).getWidth();
    ((DSPicture)splitCells.get(splitJRObjIndex[0])).setWidth(remainingSpace);
    ((DSPicture)splitCells.get(splitJRObjIndex[0])).setHeight(curWidth);
    // The height scales with the width, so a 200 by 100 picture with 150 remaining becomes 150 by
    // 75, and it stays on this line.
    pendingElements.add(splitCells.get(splitJRObjIndex[0]));
   }

   // Carries everything from the split element onward, unless the split index lies past the end (a
   // last text that was fully used) or the split element is a picture in the last position.
   if (splitCells.size() > 0 && splitCells.size() != splitJRObjIndex[0] &&
    !((splitCells.elementAt(splitJRObjIndex[0])instanceof DSPicture && splitJRObjIndex[0] == splitCells.size()-1)))
   {
		for (int i = splitJRObjIndex[0]; i < splitCells.size(); i++)
    {
     if(splitJRObjIndex[0] >= 0)
     unProcessComps.add(splitCells.get(i));
    }
     if(needRemoveCell)
    	 unProcessComps.remove(splitCells.get(splitJRObjIndex[0]));
     if(doSpecialWordwrap) removeFirstBlankSpace(unProcessComps);
		}  
   else if (splitCells.size() > 0 && !isAutoFit && splitCells.size() != splitJRObjIndex[0]) 
				{
    // A picture in the last position without auto-fit is carried whole to the next line.
    unProcessComps.add(splitCells.get(splitJRObjIndex[0])); //not auto fit: keep the original element
   }
   // A single carried element with nothing placed on this line means even that one element cannot
   // fit. splitType records its kind so that the next addElement() handles it in
   // adjustSplitElements, while an element that is neither text nor picture is dropped on a max
   // line.
   if (unProcessComps.size() == 1 && pendingElements.size() == 0)
   {
    if(unProcessComps.elementAt(0) instanceof DSPicture)
     splitType = 2;
    else if(unProcessComps.elementAt(0) instanceof DSParagraphText)
						{
     splitType = 3;
    }
    else
    {
     if (isMaxLine)
     {
      unProcessComps.removeAllElements();
      splitType = -1;
     }
     else
      splitType = 3;
				  }
				}
  else
   splitType = -1;
 }
 

 /**
  * Handles the lone oversized element left by the previous cut, read as the first child. Types 0
  * and 2 put a non-text element on this line regardless of width, while a text only resets
  * splitType to -1. Types 1 and 3 place the element when isMaxLine is set, clearing what was
  * carried (a text keeps its splitType then), and otherwise carry it again with splitType -1.
  */
 private void adjustSplitElements()
  {
   switch (splitType)
   {
    case 0:
    case 2:
     if (!(children.get(0) instanceof DSParagraphText))
     {
      pendingElements.add(children.get(0));
      children.removeAllElements();
     }
     else
     {
      splitType = -1;
     }
     break;
    case 1:
    case 3:
     if (!(children.get(0) instanceof DSParagraphText))
     {
      if (isMaxLine)
      {
       ((JRVisiableResult)children.elementAt(0)).setX(0);
										pendingElements.add(children.get(0));
       unProcessComps.removeAllElements();
       children.removeAllElements();
       splitType = -1;
      }
      else
      {
       unProcessComps.add(children.get(0));
       splitType = -1;
      }
     }
     else
     {
      if (isMaxLine)
      {
       pendingElements.add(children.get(0));
       unProcessComps.removeAllElements();
      }
      else
      {
       unProcessComps.add(children.get(0));
       splitType = -1;
      }
     }
     break;
    default:
    break;
   }
  }
            
 public int getSplitType()
 {
  return splitType;
 }
 
 private JRVisiableResult[] layoutSplitCells(JRVisiableResult curr, int endX)
 {
  return null;
 }
 
 public JRObjectResult getElement(int i)
 {
  return (JRObjectResult)children.elementAt(i);
 }

 /**
  * Returns the live children vector, so changes made by the caller alter this line's run.
  */
 public Vector getAllElements()
 {
  return children;
 }
 
 public int size()
 {
  return children.size();
 }
 
 // remove an element in index
 public void removeElement(int i)
 {
  children.removeElementAt(i);
 }
 
 /**
  * Clears all four element vectors but leaves breaking, splitType and the overflow state as they
  * are.
  */
 public void removeAllElements()
 {
  elements.removeAllElements();
  pendingElements.removeAllElements();
  children.removeAllElements();
  unProcessComps.removeAllElements();
 }
 
 // set the line width
 public void setLineWidth(int n)
 {
  // Sets both the inherited width used for layout and the lineWidth used by the overflow test.
  lineWidth = n;
  width = n;
 }
 
 // set the paragraph alignment
 public void setParagraphAlignment(int paragraphAlignment)
 {
  this.paragraphAlignment = paragraphAlignment;
 }
 
 //dealwith line
 public void dealWithLine(boolean isLastLine)
 {
  // Sets the vertical placement of the laid-out elements. offset is line spacing minus line
  // height; it always applies with fixed spacing, but with proportional spacing only when the
  // spacing does not exceed the height.
  if (elements == null || elements.size()== 0)
   return;
  // Shadows the maxHeight field: inside this method it is the content height of the line, not the
  // limit.
  int maxHeight = getLineHeight();
  int offset = 0;
  int curLineH = getLineSpacing();
  if(!spacingType)
  {
   offset = curLineH - maxHeight;
  }
  else if(curLineH - maxHeight <=0 )
  {
   offset = curLineH - maxHeight;
  }
  int maxBaseLineH = getBaseLineH();
  int maxLeadingH = getLeading();

  for (int i = 0; i < elements.size();i++)
  {
   int textY = 0;
   if(elements.elementAt(i) instanceof DSParagraphText)
   {
    int tempTextH = ((DSParagraphText)elements.elementAt(i)).getTextHeight();
    ((JRVisiableResult)elements.elementAt(i)).setY(Y);
    int scripty = 0;
			int subY = 0;
    int supperY = 0;
    int paraTextH = 0;

    paraTextH = ((DSParagraphText)elements.elementAt(i)).getTextHeight();
    boolean isSupper = ((DSParagraphText)elements.elementAt(i)).getSuperscript();
    boolean isSub = ((DSParagraphText)elements.elementAt(i)).getSubscript();
    // supperY is half the text height minus the script baseline, and subY is the full text height
    // minus it; their sum shifts the text's inner Y.
    if(isSupper)
		   {
					  supperY = paraTextH/2 - ((DSParagraphText)elements.elementAt(i)).getScriptBaseLineY();
				  }
    else if(isSub)
    {
     subY = paraTextH - ((DSParagraphText)elements.elementAt(i)).getScriptBaseLineY();
    }
    scripty = supperY + subY;

    int textLeading = ((DSParagraphText)elements.elementAt(i)).getTextLeading();
    int baseLineH = ((DSParagraphText)elements.elementAt(i)).getTextBaseLineY();
    int paraTextKeyW = ((DSParagraphText)elements.elementAt(i)).getTextWidth();
    // With proportional spacing a text's height is the smaller of the spacing and the content
    // height; with fixed spacing it is the spacing.
    if(spacingType)
    {
     if(curLineH <= maxHeight)
      ((JRVisiableResult)elements.elementAt(i)).setHeight(curLineH);
     else
      ((JRVisiableResult)elements.elementAt(i)).setHeight(maxHeight);
    }
    else{
     ((JRVisiableResult)elements.elementAt(i)).setHeight(curLineH);
    }

    // For a text of several words, the widths from getWhiteSpaceWidth are added to its width.
    int wordSize = ((DSParagraphText)elements.elementAt(i)).getWords().size();
    if(wordSize > 1){
     int size = ((DSParagraphText)elements.elementAt(i)).getWhiteSpaceWidth().length;
     for(int j=0; j<size; j++)
      paraTextKeyW += ((DSParagraphText)elements.elementAt(i)).getWhiteSpaceWidth()[j];
    }
    // Aligns the text's baseline with the line's. Example: line height 20, offset 0, no script,
    // text baseline 15, and tallest text 20 with baseline 16 give textY = 20 - 15 - 4 = 1.
    textY = maxHeight + offset + scripty - baseLineH - (getLineTextHeight() - maxBaseLineH);
    ((JRVisiableResult)elements.elementAt(i)).setWidth(paraTextKeyW);
    ((DSParagraphText)elements.elementAt(i)).setTextXY(0, textY);
   }
   else if(elements.elementAt(i) instanceof DSControlSymbol)
   {
    // Tabs sit on the bottom of the line at Y + height - tab height + offset.
    int tabH = ((DSControlSymbol)elements.elementAt(i)).getTabHeight();
    ((JRVisiableResult)elements.elementAt(i)).setY(Y + maxHeight - tabH + offset);
    int tabH2 = ((DSControlSymbol)elements.elementAt(i)).getTabHeight();
    int tabW = ((DSControlSymbol)elements.elementAt(i)).getTabWidth();
			((JRVisiableResult)elements.elementAt(i)).setHeight(tabH2);
    ((JRVisiableResult)elements.elementAt(i)).setWidth(tabW);
   }
   else
   {
    // Other objects are aligned to the bottom and lifted by the depth below the text baseline from
    // getMaxUnderLH, so they sit on the baseline.
    int elementH = ((JRVisiableResult)elements.elementAt(i)).getHeight();
				((JRVisiableResult)elements.elementAt(i)).setY(Y + maxHeight - elementH + offset - getMaxUnderLH());
   }
  }
 }

 /**
  * Returns the larger of the first entry and first minus second plus third of getMaxObjectsHeight,
  * or 0 for an empty line.
  */
 public int getLineHeight()
 {
  if (elements == null || elements.size()== 0)
   return 0;
  int[] elementH = ParagraphTextTools.getMaxObjectsHeight(elements);
  return Math.max(elementH[0],
        elementH[0] - elementH[1] + elementH[2]);
 }
  
 /**
  * Depth of the tallest text below the baseline: maximum text height minus baseline.
  */
 public int getMaxUnderLH()
 {
  if (elements == null || elements.size()== 0)
    return 0;
  return ParagraphTextTools.getMaxTextHeight(elements) - ParagraphTextTools.getBaseLineY(elements);
 }

 public int getLineTextHeight()
 {
  if (elements == null || elements.size()== 0)
    return 0;
  return ParagraphTextTools.getMaxTextHeight(elements);
 }
  
 public boolean haveOtherObject()
 {
  if (elements == null || elements.size()== 0)
    return false;
  return ParagraphTextTools.haveOtherObject(elements);
 }
 
 /**
  * Right edge of the last laid-out element, or 0 when there is none.
  */
 public int getLineEndX()
 {
  if (elements == null || elements.size()== 0)
    return 0;
  return((JRVisiableResult)elements.get(elements.size()-1)).getX() + ((JRVisiableResult)elements.get(elements.size()-1)).getWidth();
 }
  
 public int getBaseLineH()
 {
  if (elements == null || elements.size()== 0)
    return 0;
  return ParagraphTextTools.getBaseLineY(elements);
 }

 public int getLeading()
 {
  if (elements == null || elements.size()== 0)
    return 0;
  return ParagraphTextTools.getLeading(elements);
 }  

 public void setIsMaxLine(boolean isMaxLine){
  this.isMaxLine = isMaxLine;
 } 

 /**
  * The int is stored into the float spacingLine; setSpacingLineInfo accepts fractional values.
  */
 public void setSpacingLine(int spacingLine)
 {
  this.spacingLine = spacingLine;
 }

 public void setSpacingType(boolean type){
  this.spacingType = type;
 }

  /**
   * Like getForBreakHeight but computed from tempVector. With proportional spacing above 1 and
   * other objects on the line, it adds the maximum text height times (spacingLine - 1). Fixed
   * spacing treats a positive spacingLine as a minimum and a non-positive one as an exact height,
   * taken by absolute value.
   */
  public int getMaxObjectHeight(Vector tempVector)
  {
  int amount = 0;
  if(spacingType)//1.0 2.0 1.5 lineHeight or paragraphKeyHeight
  {
   if(!haveOtherObject()){
   amount = ParagraphTextTools.getMaxHeight(tempVector);
   }
   else{
   if(spacingLine > 1){
    amount = (int)(ParagraphTextTools.getMaxHeight(tempVector) + (ParagraphTextTools.getMaxTextHeight(tempVector) * (spacingLine-1)));
   }
   else
    amount = ParagraphTextTools.getMaxHeight(tempVector); } }
  else{
   if(spacingLine > 0){
    if(ParagraphTextTools.getMaxHeight(tempVector)>spacingLine)
     amount = ParagraphTextTools.getMaxHeight(tempVector);
    else
     amount = (int)spacingLine;
   }
   else{
    amount = (int)Math.abs(spacingLine); } }
    return amount;
  }

  public void setSpacingLineInfo(boolean type,float line){
   this.spacingType = type;
    this.spacingLine = line;
  }


  /**
   * Example with line height 20 and text height 16: proportional 1.5 gives 20 + 16 * 0.5 = 28;
   * fixed 24 gives 24; fixed 12 gives 20 because the content is taller; fixed -18 gives exactly
   * 18.
   */
  public int getLineSpacing()
  {
   int amount = 0;
   int lineHeight = getLineHeight();
   int paragraphKeyHeight = getLineTextHeight();
   if(spacingType)//1.0 2.0 1.5 lineHeight or paragraphKeyHeight
    amount = (int)(lineHeight + paragraphKeyHeight * (spacingLine-1));
   else{
    if(spacingLine > 0){
     if(lineHeight>spacingLine)
      amount = lineHeight;
     else
      amount = (int)spacingLine;
    }
    else{
     amount = (int)Math.abs(spacingLine); } }
     return amount;  
  }

  public void setIsLayoutBreakLine(boolean isLayoutBreakLine)
  {
   this.layoutBreakLine = isLayoutBreakLine;
  }

  public void setContainerMaxH(int containerMaxH)
  {
   this.containerMaxH = containerMaxH;
  }

  /**
   * Stores the caller's vector reference, so keys added during splits are visible to the caller.
   */
  public void setAllFieldKey(Vector allFieldKeys)
  {
   this.allFieldKeys = allFieldKeys;
  }

  public Vector getAllFieldKey()
  {
   return allFieldKeys;
  }

  public void setSplitWidth(Vector splitWidths)
  {
   this.splitWidths = splitWidths;
  }

  public Vector getSplitWidth()
  {
   return splitWidths;
  }
  
  /**
   * Must be set before any database field on this line is split, since getSplitElementIndex and
   * dealWithLineElement call env.isDirtyField.
   */
  public void setEnv(ExecuteEnv env){
   this.env = env;
  }
  
  /**
   * Tracks overflow across calls: the first height above totalHeight sets overflowed, a second one
   * in a row sets layoutBreakLine, and a height that fits resets overflowed. layoutBreakLine is
   * never cleared here.
   */
  public void dealWithOneLineSpace(int startY, int totalHeight){
   if(startY > totalHeight)
   {
    if (overflowed)
     layoutBreakLine = true;
    else
     overflowed = false;
    overflowed = true;
    }
   else
    overflowed = false;
 }
  
  public void setDoSpecialWordwrap(boolean doSpecialWordwrap){
     this.doSpecialWordwrap = doSpecialWordwrap;
  }

  
  /**
   * Drops leading blanks from a run. It finds the first text that begins with a space and has a
   * following word, removes any texts before it while keeping non-text elements, then advances
   * that text's start to the next word, or removes the text when that position is its last
   * character and a space. Scanning stops at the first text that does not begin with a space; with
   * no such text the cut stays 0, so only a first text made of a single space is removed.
   */
  public void removeFirstBlankSpace(Vector unProcessComps){
		 int[] firsBlank = new int[2];
		 int myposition = -1;
	 if(unProcessComps.size() > 0){
			 firsBlank[0] = -1;
		  for(int i=0;i<unProcessComps.size();i++){
			  if(unProcessComps.get(i) instanceof DSParagraphText){
				String unProcessStr = ((DSParagraphText)unProcessComps.get(i)).getText();
				myposition = -1;
				if(unProcessStr.length() > 0){
					if(unProcessStr.charAt(0) == ' ')
						myposition = ParagraphTextTools.getNextWordPosition(unProcessStr);
				}
				
				if(myposition == -1)
					break;
				else{
					// A blank whose next word lies at or past the second-to-last character is
					// remembered, but the scan goes on to later texts.
					if(myposition < unProcessStr.length()-1){
						firsBlank[0] = i;
						firsBlank[1] = myposition;
						 break;
					}
					else{
					  firsBlank[0] = i;
					  firsBlank[1] = myposition;
		    	 }
				}
		     }
		   }
			
		   int firstIndex = 0;
		   // Texts before the found one are removed back to front so that indexes stay valid;
		   // firstIndex ends as the number of non-text elements kept ahead of it, which is its new
		   // index.
		   if(firsBlank[0] > 0){
			 	  for(int i=firsBlank[0]-1;i>=0;i--){
				     if(unProcessComps.get(i) instanceof DSParagraphText)
				        unProcessComps.remove(i);
				     else
				        firstIndex++;
			 	  }  
		   }
			
		  if(unProcessComps.get(firstIndex) instanceof DSParagraphText){
		  if(((DSParagraphText)unProcessComps.get(firstIndex)).getText().length()>0){
			 if(firsBlank[1] == ((DSParagraphText)unProcessComps.get(firstIndex)).getText().length()-1 && 
					 ((DSParagraphText)unProcessComps.get(firstIndex)).getText().charAt(firsBlank[1]) == ' '){
					unProcessComps.remove(firstIndex);
		   }
			else{
				int startPos = ((DSParagraphText)unProcessComps.get(firstIndex)).getStartCharNum();
				((DSParagraphText)unProcessComps.get(firstIndex)).setStartCharNum(startPos + firsBlank[1]);
			}
		 }
		}
  }
 }
 
}
