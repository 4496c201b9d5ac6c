/*
 * Breaks a stream of paragraph elements (text runs, tab control symbols and blocks) into lines
 * that fit a fixed width. addContent appends each element to a pending list. getEndX lays that
 * list out left to right, setting each element's x and resolving tab stops. Whenever the result
 * passes the right edge, layoutLine asks getSplitElementIndex where to break, and
 * dealWithLineElement moves everything before that point, plus any split-off piece, into a new
 * line. Finished lines build up until getFinishedLines drains them, and getUnFinishedLine drains
 * whatever is still pending as the last line.
 */
package jet.rptengine.util.simpleLayout;

import java.util.Vector;

import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphContent;
import jet.rptengine.util.simpleLayout.paragraphLayout.ParagraphSimpleLine;
import jet.rptengine.util.simpleLayout.paragraphLayoutImpl.ParagraphBlock;
import jet.rptengine.util.simpleLayout.paragraphLayoutImpl.ParagraphControlSymbol;
import jet.rptengine.util.simpleLayout.paragraphLayoutImpl.ParagraphSimpleLineImpl;
import jet.rptengine.util.simpleLayout.paragraphLayoutImpl.ParagraphSimpleText;

public class SimpleParagraphLineManager
{
  /**
   * Used only by the constructor, which reads its used width into availableWidth.
   */
  private SimpleParagraphSpaceManager spaceManager =null;
  private ParagraphSimpleLine currentLine =null;
  /**
   * Pending elements in left-to-right order that are not yet on a finished line. getEndX rewrites
   * their x positions on every layout pass, and dealWithLineElement removes the leading ones as
   * each line is cut.
   */
  private Vector addLineElement =new Vector();

  /**
   * Left edge of the line; every overflow test uses startX + availableWidth as the right edge.
   */
  private int startX =0;
  /**
   * Line width taken from the space manager; when it is 0 and the last element is text,
   * getSplitElementIndex returns {-1,-1} at once.
   */
  private int availableWidth =0;
  /**
   * When set, an unsplittable block that overflows is put on the current line whole instead of
   * starting the next one.
   */
  boolean isAutoFit =false;

  private  int startCharNum =0;
  /**
   * Completed lines waiting to be collected; layoutLine appends to it and getFinishedLines empties
   * it.
   */
  private Vector finishedLines =new Vector();

  /**
   * Copied, together with spacingLine, into each line as it is created.
   */
  public boolean spacingType =true;
  public float spacingLine =0;

  /**
   * availableWidth is read once here, so the space manager's width at construction fixes the line
   * width.
   */
  public SimpleParagraphLineManager(SimpleParagraphSpaceManager spaceManager)
  {
    this.spaceManager=spaceManager;
    this.availableWidth =spaceManager.getUsedSpaceWidth();
  }

  /**
   * Appends the element, then keeps cutting lines off the front of the pending list until the
   * remainder fits the width. One wide element can therefore yield several finished lines in one
   * call. The loop can only exit with isFinished set, so the method returns true.
   */
  public boolean addContent(ParagraphContent paragraphContent)
  {
    boolean isFinished =false;
    int paintHeight =0;
    addLineElement.add(paragraphContent);

    while(!isFinished)
    {
      if(isElementSplit())
      {
        layoutLine();
      }
      else
      {
         isFinished=true;
      }
    }

    return isFinished;
  }

  public boolean isElementSplit()
  {
    boolean isSplit =false;

    // Overflow means the laid-out end strictly passes the right edge; ending exactly on it still
    // fits.
    if(getEndX() > startX + availableWidth)
    {
      isSplit=true;
    }

    return isSplit;
  }

  /**
   * Recomputes the layout of every pending element from the left edge, storing each x through
   * setX, and returns the x just past the last one. Text advances by its text width and blocks by
   * their width. A control symbol asks for its alignment at the current x; the right, centre and
   * decimal rules measure the run of elements up to the next control symbol, reposition that run
   * and skip past it.
   */
  public int getEndX()
  {
    int endX;
    int alignment;
    int addWidth;
    int tabWidth;
    // Shadows the field: in the tab cases it holds the x where the tab begins, then serves as the
    // running position while the run is repositioned.
    int startX;
    int elementWidth;

    endX =this.startX;

    for(int i=0;i<addLineElement.size();i++)
    {
      if(addLineElement.elementAt(i) instanceof ParagraphSimpleText)
      {
        ((ParagraphSimpleText)addLineElement.elementAt(i)).setX(endX);
        endX+=  ((ParagraphSimpleText)addLineElement.elementAt(i)).getTextWidth();
      }
      else if(addLineElement.elementAt(i) instanceof ParagraphControlSymbol)
      {
          elementWidth =0;
          addWidth=0 ;
          tabWidth=0;
          startX =endX;
          tabWidth =0;
          // Alignment and stop are queried at the current x, so a symbol can resolve differently
          // depending on what precedes it. Values other than 0 to 3 match no case: endX is
          // unchanged and no tab width is set.
          alignment = ((ParagraphControlSymbol)(addLineElement.elementAt(i))).getAlignment(endX);
          ((ParagraphControlSymbol)(addLineElement.elementAt(i))).setX(endX);


          switch(alignment)
          {
            //left tab
            case 0:
              // Left tab: jump to the stop and let the tab fill the gap, e.g. a tab at 100 with
              // stop 180 gives tab width 80 and endX 180.
              endX=((ParagraphControlSymbol)(addLineElement.elementAt(i))).getStop(endX);
              ((ParagraphControlSymbol)(addLineElement.elementAt(i))).setTabWidth(endX-startX);
              break;
            //right tab
            case 1:
              // Distance from where the tab begins to its stop.
              int tabW1 =((ParagraphControlSymbol)(addLineElement.elementAt(i))).getStop(endX)-startX;
              // Ends as the index of the run's last element. That is i itself when nothing
              // follows, or the last pending element when no further control symbol appears.
              int hasReadPosition =i;
              //move to next ParagraphControlSymbol
              for(int j=(i+1);j< addLineElement.size();j++)
              {
                 hasReadPosition=j;

                 if(addLineElement.elementAt(j) instanceof ParagraphSimpleText)
                 {
                    elementWidth+=  ((ParagraphSimpleText)addLineElement.elementAt(j)).getTextWidth();
                 }
                 else if(addLineElement.elementAt(j) instanceof ParagraphControlSymbol)
                 {
                   hasReadPosition =j-1;
                   break;
                 }
                 else
                 {
                   // Elements that are neither text nor control symbol count by getWidth; the
                   // repositioning loop casts them to ParagraphBlock, so they must be blocks.
                   elementWidth+=  ((ParagraphContent)addLineElement.elementAt(j)).getWidth();
                 }
              }

              // Right tab: if the run fits before the stop, the tab absorbs the difference so the
              // run ends on the stop. E.g. tab at 100, stop 300, run width 80 gives tab width 120
              // and the run at 220 to 300. Otherwise the tab width stays 0 and the run follows the
              // tab directly.
              if( tabW1 >elementWidth)
              {
                tabWidth =tabW1-elementWidth;
                endX=((ParagraphControlSymbol)(addLineElement.elementAt(i))).getStop(endX);
              }
              else
              {
                endX+=elementWidth;
              }
              ((ParagraphControlSymbol)(addLineElement.elementAt(i))).setTabWidth(tabWidth);
              //set xpoistion
              for(int j=i;j<hasReadPosition+1;j++)
              {
                if(addLineElement.elementAt(j) instanceof ParagraphSimpleText)
                {
                  ((ParagraphSimpleText)addLineElement.elementAt(j)).setX(startX);
                  startX+=((ParagraphSimpleText)addLineElement.elementAt(j)).getTextWidth();
                }
                else if(addLineElement.elementAt(j) instanceof ParagraphControlSymbol)
                {
                  startX+=tabWidth;
                }
                else
                {
                  ((ParagraphBlock)addLineElement.elementAt(j)).setX(startX);
                  startX+=((ParagraphBlock)addLineElement.elementAt(j)).getWidth();
                }
              }
              // Skips the run already placed; the loop increment then lands on the next control
              // symbol.
              i=hasReadPosition;
              break;
            //center tab
            case 2:
              tabW1 =((ParagraphControlSymbol)(addLineElement.elementAt(i))).getStop(endX)-startX;
              hasReadPosition =i;
              //move to next ParagraphControlSymbol
              for(int j=(i+1);j< addLineElement.size();j++)
              {
                 hasReadPosition =j;

                 if(addLineElement.elementAt(j) instanceof ParagraphSimpleText)
                 {
                    elementWidth+=  ((ParagraphSimpleText)addLineElement.elementAt(j)).getTextWidth();
                 }
                 else if(addLineElement.elementAt(j) instanceof ParagraphControlSymbol)
                 {
                   hasReadPosition =j-1;
                   break;
                 }
                 else
                 {
                   elementWidth+=  ((ParagraphContent)addLineElement.elementAt(j)).getWidth();
                 }
              }

              // Centre tab: the run's midpoint goes on the stop, using integer halves. E.g. tab at
              // 100, stop 300, run width 80 gives tab width 160 and the run at 260 to 340.
              if( tabW1 >elementWidth/2)
              {
                tabWidth =tabW1-elementWidth/2;
                endX=((ParagraphControlSymbol)(addLineElement.elementAt(i))).getStop(endX)+elementWidth/2;

                // If centring passes the right edge, the run is pulled back. When the space from
                // the tab start holds it, the run ends on the stop and endX is clamped to the
                // edge; otherwise the run starts at the tab start with no tab width.
                if(endX >  this.startX + availableWidth)
                {
                  int nextW= this.startX + availableWidth-startX   ;
                  if(nextW > elementWidth)
                  {
                    endX=this.startX + availableWidth;
                    tabWidth=tabW1-elementWidth;
                  }
                  else
                  {
                    endX=startX+elementWidth;
                    tabWidth=0;
                  }
                }
              }
              else
              {
                endX+=elementWidth;
              }
              //set xpostion
              ((ParagraphControlSymbol)(addLineElement.elementAt(i))).setX(startX);
              ((ParagraphControlSymbol)(addLineElement.elementAt(i))).setTabWidth(tabWidth);
              for(int j=i;j<hasReadPosition+1;j++)
              {
                if(addLineElement.elementAt(j) instanceof ParagraphSimpleText)
                {
                  ((ParagraphSimpleText)addLineElement.elementAt(j)).setX(startX);
                  startX+=((ParagraphSimpleText)addLineElement.elementAt(j)).getTextWidth();
                }
                else if(addLineElement.elementAt(j) instanceof ParagraphControlSymbol)
                {
                  startX+=tabWidth;
                }
                else
                {
                  ((ParagraphBlock)addLineElement.elementAt(j)).setX(startX);
                  startX+=  ((ParagraphContent)addLineElement.elementAt(j)).getWidth();
                }
              }
              i=hasReadPosition;
              break;
            //decimal point tab
            case 3:
              // Counts texts in the run whose width before the decimal differs from their full
              // width. Only texts before the first such text, plus that text itself, add to
              // beforeDecWidth.
              int decimalNumber =0;
              int beforeDecWidth=0;
              tabW1 =((ParagraphControlSymbol)(addLineElement.elementAt(i))).getStop(endX)-startX ;
              hasReadPosition =i;
              for(int j=(i+1);j< addLineElement.size();j++)
              {
                 hasReadPosition =j;

                 if(addLineElement.elementAt(j) instanceof ParagraphSimpleText)
                 {
                   if(((ParagraphSimpleText)addLineElement.elementAt(j)).getBeforeDecimalWidth()!=  ((ParagraphSimpleText)addLineElement.elementAt(j)).getTextWidth())
                   {
                     decimalNumber++;
                   }

                   if(decimalNumber==0 || (decimalNumber==1 && ((ParagraphSimpleText)addLineElement.elementAt(j)).getBeforeDecimalWidth()!=  ((ParagraphSimpleText)addLineElement.elementAt(j)).getTextWidth()))
                   {
                     beforeDecWidth+= ((ParagraphSimpleText)addLineElement.elementAt(j)).getBeforeDecimalWidth();
                   }

                    elementWidth +=  ((ParagraphSimpleText)addLineElement.elementAt(j)).getTextWidth();

                 }
                 else if(addLineElement.elementAt(j) instanceof ParagraphControlSymbol)
                 {
                   hasReadPosition =j-1;
                   break;
                 }
                 else
                 {
                   elementWidth+=  ((ParagraphContent)addLineElement.elementAt(j)).getWidth();
                    // A block met while nothing before the decimal has been measured sets
                    // beforeDecWidth to the run width so far.
                    if(beforeDecWidth==0)
                       beforeDecWidth =elementWidth;


                 }
              }

              // With no decimal width found, the whole run sits before the stop, as with a right
              // tab.
              if(beforeDecWidth ==0)
              {
                 beforeDecWidth =elementWidth;
              }

              // Decimal tab: the part before the decimal ends on the stop. E.g. tab at 100, stop
              // 300, run width 50 with 20 before the decimal gives tab width 180 and the run at
              // 280 to 330. Overflow past the right edge is handled as for the centre tab.
              if( tabW1 >beforeDecWidth)
              {
                tabWidth =tabW1-beforeDecWidth;
                endX=((ParagraphControlSymbol)(addLineElement.elementAt(i))).getStop(endX)+elementWidth-beforeDecWidth;

                if(endX >  this.startX + availableWidth)
                {
                  int nextW= this.startX + availableWidth-startX;
                  if(nextW > elementWidth)
                  {
                    endX=this.startX + availableWidth;
                    tabWidth=tabW1-elementWidth;
                  }
                  else
                  {
                    endX=startX+elementWidth;
                    tabWidth=0;
                  }
                }
              }
              else
              {
                endX+=elementWidth;
              }
              //re-set xposition
              ((ParagraphControlSymbol)(addLineElement.elementAt(i))).setX(startX);
              ((ParagraphControlSymbol)(addLineElement.elementAt(i))).setTabWidth(tabWidth);

              for(int j=i;j<hasReadPosition+1;j++)
              {
                if(addLineElement.elementAt(j) instanceof ParagraphSimpleText)
                {
                  ((ParagraphSimpleText)addLineElement.elementAt(j)).setX(startX);
                  startX+=((ParagraphSimpleText)addLineElement.elementAt(j)).getTextWidth();
                }
                else if(addLineElement.elementAt(j) instanceof ParagraphControlSymbol)
                {
                  startX+=tabWidth;
                }
                else
                {
                  ((ParagraphBlock)addLineElement.elementAt(j)).setX(startX);
                  startX+=  ((ParagraphContent)addLineElement.elementAt(j)).getWidth();
                }
              }


              i=hasReadPosition;
              break;
          }

      }
      else
      {
        ((ParagraphBlock)addLineElement.elementAt(i)).setX(endX);
        // Any other element is treated as a block placed at the current x.
        endX+=  ((ParagraphContent)addLineElement.elementAt(i)).getWidth();
      }
    }

    return endX;
  }

  /**
   * Chooses where to cut the pending list, which must not be empty, and returns {element index,
   * position}. Elements before the index go on the line. Position is a character count for text, a
   * width for a splittable block, or -1 when the element at the index is not cut. The search
   * starts from the last pending element and otherwise walks backwards to find an earlier break.
   */
  public int[] getSplitElementIndex()
  {
    int[] elementPostiton ={-1,-1};
    int start =0;
    int wrapWidth=0;
    int[] position ={-1,-1};
    int wrapPos=-1;
    if(addLineElement.elementAt(addLineElement.size()-1) instanceof ParagraphSimpleText)
    {
       start= ((ParagraphSimpleText)addLineElement.elementAt(addLineElement.size()-1)).getX();
       position =new int[2];
       if(availableWidth ==0)
        return elementPostiton;

       // Asks the last text for a break within the space from its x to the right edge; position[0]
       // is the break and position[1] a fallback.
       position = ((ParagraphSimpleText)addLineElement.elementAt(addLineElement.size()-1)).getWrapPostion(startX + availableWidth-start);

       // No break fits in the last text, so scan backwards. A text whose wrap position reaches its
       // length breaks after it; a text with another wrap position breaks inside it; a control
       // symbol not at the left edge breaks before it. Blocks are passed over.
       if(position[0] ==-1)
       {
         for(int i=addLineElement.size()-2 ;i>=0  ;i--)
         {
          if(addLineElement.elementAt(i) instanceof ParagraphSimpleText)
            {
              wrapPos=-1;

              wrapPos =((ParagraphSimpleText)addLineElement.elementAt(i)).getWrapPostion();
              if(wrapPos >=((ParagraphSimpleText)addLineElement.elementAt(i)).getText().length() )
              {
                elementPostiton[0] =i+1;
                elementPostiton[1] =-1;
                break;
              }

              if(wrapPos!=-1)
              {
                 elementPostiton[0]=i;
                 elementPostiton[1]=wrapPos;
                 break;
              }
            }
          else if(addLineElement.elementAt(i) instanceof ParagraphControlSymbol)
           {
              if(((ParagraphControlSymbol)addLineElement.elementAt(i)).getX() !=startX)
              {
                elementPostiton[0] =i;
                elementPostiton[1] =-1;
                break;
              }
              else
              {
                 // A symbol at the left edge is not used as a break; the last text's fallback is
                 // recorded and the scan continues.
                 elementPostiton[0] =addLineElement.size()-1;
                 elementPostiton[1] =position[1];
              }
           }
          }
       }
       else
       {
         elementPostiton[0] =addLineElement.size()-1;
         elementPostiton[1] =position[0];
       }

       // Nothing earlier can break, so cut the last text at its fallback position. A fallback of 0
       // becomes 1, so at least one character moves onto the line; -1 keeps the text whole for the
       // next line.
       if(elementPostiton[0]==-1)
       {
         elementPostiton[0] =addLineElement.size()-1;
         if(position[1]==-1)
           return elementPostiton;
         else
         {
           if(position[1]==0)
             elementPostiton[1]=position[1]+1;
           else
             elementPostiton[1]=position[1];
         }
       }
    }
    else
      if(addLineElement.elementAt(addLineElement.size()-1) instanceof ParagraphControlSymbol)
    {
      // A trailing control symbol begins the next line; everything before it forms this one.
      elementPostiton[0] =addLineElement.size()-1;
      elementPostiton[1] =-1;
    }
    else
      if(addLineElement.elementAt(addLineElement.size()-1) instanceof ParagraphBlock &&  ((ParagraphBlock)addLineElement.elementAt(addLineElement.size()-1)).canSplit())
    {
        start= ((ParagraphBlock)addLineElement.elementAt(addLineElement.size()-1)).getX();
        positionPagragraphBlock:
        {
          elementPostiton[0] =addLineElement.size()-1;
          // A splittable block is cut at the width left between its x and the right edge, e.g. a
          // block at x 400 with the edge at 600 gives 200.
          elementPostiton[1] =startX + availableWidth-start;
          break positionPagragraphBlock;
        }
    }
    else
    {
      //find split information
      if(addLineElement.size()>=2)
      {
        // With isAutoFit, an overflowing final block stays on this line whole.
        if(addLineElement.elementAt(addLineElement.size()-1) instanceof ParagraphBlock &&  isAutoFit)
        {
          elementPostiton[0] =addLineElement.size()-1;
          elementPostiton[1] =-1;
          return elementPostiton;
        }

        // Backward scan as for text, except that any control symbol is a break point.
        for(int i=addLineElement.size()-2 ;i>=0  ;i--)
        {
          if(addLineElement.elementAt(i) instanceof ParagraphSimpleText)
          {
            wrapPos=-1;

            wrapPos =((ParagraphSimpleText)addLineElement.elementAt(i)).getWrapPostion();
            if(wrapPos >=((ParagraphSimpleText)addLineElement.elementAt(i)).getText().length() )
            {
              elementPostiton[0] =i+1;
              elementPostiton[1] =-1;
              break;
            }

            if(wrapPos!=-1)
            {
               elementPostiton[0]=i;
               elementPostiton[1]=wrapPos;
               break;
            }

          }
          else if(addLineElement.elementAt(i) instanceof ParagraphControlSymbol)
          {
             elementPostiton[0] =i;
               elementPostiton[1] =-1;
              break;
          }
        }

      }

       // With no break found, everything before the last element forms the line.
       if(elementPostiton[0]==-1)
       {
         elementPostiton[0] =addLineElement.size()-1;
         elementPostiton[1] =-1;
       }

    }


    return elementPostiton;
  }

  /**
   * Builds currentLine from the cut chosen by getSplitElementIndex. Elements before the index move
   * from the pending list to the line. The element at the index is then split when possible: its
   * first part goes on the line and the remainder stays pending.
   */
  public void dealWithLineElement()
  {
     int[] splitElementPosition ={-1,-1};
     splitElementPosition  = getSplitElementIndex();
     int index =0;
     if(splitElementPosition[0]==-1)
        splitElementPosition[0] =0;

     // Snapshot of the pending list, so indices stay fixed while the field loses elements.
     Vector addLineElement =new Vector();
     for(int i=0 ;i< this. addLineElement.size() ; i++  )
     {
       addLineElement.add(this. addLineElement.get(i));
     }

     currentLine=new ParagraphSimpleLineImpl();
     ((ParagraphSimpleLineImpl)currentLine).setSpacingLineInfo(spacingType, spacingLine);

     for(int i=0 ;i<splitElementPosition[0] ;i++)
     {
       ((ParagraphSimpleLineImpl)currentLine).addLineElement((ParagraphContent)addLineElement.get(i));
       this.addLineElement.removeElement(addLineElement.get(i));
     }

     index= 0;
     // Text cut at a character position: a new text covering the next splitElementPosition[1]
     // characters after the part already consumed goes on the line.
     if(addLineElement.elementAt(splitElementPosition[0]) instanceof ParagraphSimpleText && splitElementPosition[1]!=-1)
      {
        startCharNum =  ((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).getStartCharNum();
         ParagraphSimpleText text =new ParagraphSimpleText(((ParagraphSimpleText)addLineElement.get(splitElementPosition[0])).getAllText(),
                                                           ((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).getTextFont());
         // The piece starts where the original's consumed characters end.
         text.setStartCharNum(((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).getStartCharNum() +((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).getSplitWidth());
         text.setSplitWidth(splitElementPosition[1])  ;
         text.setTemplate(((ParagraphSimpleText)addLineElement.get(splitElementPosition[0])).getTemplate());
         text.isHighPrecision(((ParagraphSimpleText)addLineElement.get(splitElementPosition[0])).getPrecision());

         ((ParagraphSimpleLineImpl)currentLine).addLineElement(text);

         // When only part of the text was taken, the original is advanced past the consumed part
         // and the new piece, with its split width reset to 0; e.g. start 0, split 0, cut 5 leaves
         // it starting at 5. A cut equal to the text length takes it whole, so it is removed.
         if(splitElementPosition[1] != ((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).getText().length())
         {
          ((ParagraphSimpleText)addLineElement.get(splitElementPosition[0])).setStartCharNum(((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).getStartCharNum() +((ParagraphSimpleText)addLineElement.get(splitElementPosition[0])).getSplitWidth());
          ((ParagraphSimpleText)addLineElement.get(splitElementPosition[0])).setSplitWidth(splitElementPosition[1]) ;

          if(addLineElement.elementAt(splitElementPosition[0]) instanceof ParagraphSimpleText && splitElementPosition[1]!=-1)
          {
            ((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).setStartCharNum(((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).getStartCharNum() +((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).getSplitWidth());
            ((ParagraphSimpleText)addLineElement.elementAt(splitElementPosition[0])).setSplitWidth(0)  ;
          }

         }
         else
         {

            this.addLineElement.removeElement(addLineElement.get(splitElementPosition[0]));
         }
       }
       else
        if(addLineElement.elementAt(splitElementPosition[0]) instanceof ParagraphBlock && ((ParagraphBlock)(addLineElement.elementAt(splitElementPosition[0]))).canSplit())
      {
         // A splittable block is divided by width: a new block with the cut width and the same
         // height goes on the line. The original keeps the remainder at x 0, e.g. width 500 cut at
         // 200 leaves 300.
         ParagraphBlock pb =(ParagraphBlock)(addLineElement.elementAt(splitElementPosition[0]));
         ParagraphBlock block =new ParagraphBlock();
         block.setTemplate(pb.getTemplate());
         int w = pb.getWidth();
         block.setWidth(splitElementPosition[1]);
         block.setHeight(pb.getHeight());
         ((ParagraphSimpleLineImpl)currentLine).addLineElement(block);
         ((ParagraphBlock)(addLineElement.get(splitElementPosition[0]))).setWidth(w-splitElementPosition[1]);
         ((ParagraphBlock)(addLineElement.get(splitElementPosition[0]))).setX(0) ;
      }
      else
        if(addLineElement.elementAt(splitElementPosition[0]) instanceof ParagraphBlock  &&  isAutoFit)
        {
          ((ParagraphSimpleLineImpl)currentLine).addLineElement(((ParagraphContent)addLineElement.get(splitElementPosition[0])));
          // An unsplittable block under isAutoFit joins this line whole; in the other cases the
          // element at the index stays pending and starts the next line.
          this.addLineElement.removeElement(addLineElement.get(splitElementPosition[0]));

        }
  }

  /**
   * Returns a copy of the finished lines and empties the internal list, so each line is handed out
   * by exactly one call.
   */
  public Vector getFinishedLines()
  {
    Vector vector =new Vector();

    for(int i=0 ;i<  finishedLines.size() ; i++)
    {
        vector.add(finishedLines.get(i));
    }

    finishedLines.removeAllElements();

    return vector;
  }

  /**
   * Cuts one line off the pending list and queues it as finished.
   */
  public void layoutLine()
  {
    dealWithLineElement();
    finishedLines.add(currentLine);
  }

  /**
   * Drains all pending elements into one final line with the current spacing, or returns null when
   * nothing is pending; the pending list is empty afterwards in both cases.
   */
  public ParagraphSimpleLine  getUnFinishedLine()
  {
     ParagraphSimpleLineImpl line = null;

     if(addLineElement.size() >0)
     {
       line =new ParagraphSimpleLineImpl( );
       line.setSpacingLineInfo(spacingType, spacingLine);

       for(int i=0 ; i< addLineElement.size();i++)
       {
         line.addLineElement((ParagraphContent)(addLineElement.get(i)));
       }
     }
     addLineElement.removeAllElements();
    return line;
  }
  /**
   * Affects only lines created after this call, because each line receives the values when it is
   * built.
   */
  public void setSpacingLineInfo(boolean spacingType, float spacingLine)
  {
    this.spacingType =spacingType;
    this.spacingLine =spacingLine;
  }
}
