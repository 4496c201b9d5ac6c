/*
 * Turns a request to replace a range of flowing report content with new content into a sequence of
 * atomic edit actions. build resolves the container and its flowing children from the source, and
 * computeFlowPosition maps the numeric range onto those children. That step records the selected
 * objects, the neighbours just before and after them, and character offsets inside the first and
 * last paragraph. handleParagraphs then queues removals, partial deletions, splits and merges that
 * clear the selection, leaving a target paragraph, an offset and a child index in shared fields.
 * insertObjects reads those fields to queue the insertion of the content by its kind, and
 * adjustParent may then grow the container, so the steps depend on running in that order on one
 * builder.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptForm;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.navigation.JetRptNavigation;
import jet.report.ole.JetRptOLEObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.ParagraphInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.universe.JetUUniverse;
import jet.util.JStringToolKit;

/**
 * Each build call adds its atomic actions, in the order they are created, to the composite action
 * returned by the inherited getAction.
 */
public class ReplaceFlowingSelectionsBuilder extends InsertingActionBuilder {

  private IReport          report;
  /**
   * Children of the container that the range touches, in child order; rebuilt by every
   * computeFlowPosition call and walked by handleParagraphs.
   */
  private Vector           flowObjects;         //for replacing
  private JetContainable   container;
  /**
   * Last visible child lying wholly before the range; insertObjects inserts right after it when no
   * follower decides the index or when a target paragraph exists.
   */
  private JetRptObject    previousObject;      //for inserting
  /**
   * Child that directly follows the range; left null when the range ends inside a selected object
   * or at its end.
   */
  private JetRptObject    nextObject;          //for inserting
  /**
   * Stays null unless handleParagraphs keeps a paragraph for the content to flow into; offset is
   * then a character position inside it.
   */
  private JetRptParagraph targetParagraph;    // paragraph to insert
  /**
   * Scratch reference to the most recently created atomic action before it is added to
   * getAction().
   */
  private AtomicAction     currentAction;
  /**
   * Child index in container where new objects go; set first by build, then overwritten by
   * handleParagraphs and again by insertObjects.
   */
  private int              insertIndex;
  /**
   * Character offset inside the first selected paragraph where the range starts, later the
   * position where text is put into targetParagraph.
   */
  private int              offset;
  /**
   * Character offset inside the last selected paragraph where the range ends; reset to offset once
   * the selected part is deleted or merged, so the range becomes a cursor.
   */
  private int              endOffset;
  /**
   * Result of isFlowable for the content; decides between flowing into a paragraph and inserting
   * at container level.
   */
  private boolean          contentFlowable;
  private ParagraphLogic   paragraphLogic;
  /**
   * Property name to string value, applied to inserted objects, new paragraphs and inserted text;
   * never null after construction.
   */
  private Hashtable        defaultStyles;
  /**
   * Property name to Boolean for the changed-by-other flag; a name missing here falls back to the
   * object's own property flag.
   */
  private Hashtable        styleChanges;
  private Object           content;
  /**
   * Object the range is measured in; build resolves it to container and the list of flowing
   * children.
   */
  private Object           source;
  /**
   * Range start and length in flow units, where an inline object spans two units and a paragraph
   * its size plus one.
   */
  private int              position;
  private int              length;
  /**
   * Forwarded to every paragraph element and object insert action this builder creates.
   */
  private boolean          keepIndex=false;
  /**
   * When false, adjustParent returns at once and the container keeps its size.
   */
  private boolean propagateSize=true;

//line mode
  /**
   * 在当前段落之前换行，插入当前的段落，执行完本操作后，增加一个段落
   */
  public static final int CREATENEWLINE_BEFORE=-1;

  /**
   * 采用缺省的换行方式，根据当前光标的位置
   */
  public static final int DEFAULTLINE_INSERT=0;

  /**
   * 在当前段落之后换行，插入当前的段落，执行完本操作后，增加一个段落
   */
  public static final int CREATENEWLINE_AFTER=1;

  /**
   * Combined with content to decide how to insert content within paragraph,before paragraph,after paragraph.
   */
  private int lineMode=DEFAULTLINE_INSERT;
  /**
   * Cast from the untyped constructor argument and passed to every object insert, remove and
   * property action.
   */
  private JetUUniverse universe;


  /**
   * @param universe
   * @param report
   * @param container where insert
   * @param position flow start postion
   * @param length  flow length
   * @param content replacing content
   * @param defaultStyles
   * @param styleChanges
   */
  public ReplaceFlowingSelectionsBuilder(Object universe,Object report,Object container,
                               int position,int length,
                               Object content,
                               Hashtable defaultStyles,Hashtable styleChanges)
  {
     // Delegates with the default line mode, parent resizing on and keepIndex off.
     this(universe,report,container,position,length,DEFAULTLINE_INSERT,
         content,defaultStyles,styleChanges,true,false);
  }

  public ReplaceFlowingSelectionsBuilder(Object universe,Object report,Object container,
                               int position,int length,
                               Object content,
                               Hashtable defaultStyles,Hashtable styleChanges,boolean keepIndex)
  {
    // Same as the first constructor, but the caller chooses keepIndex.
    this(universe,report,container,position,length,DEFAULTLINE_INSERT,
         content,defaultStyles,styleChanges,true,keepIndex);
  }

  public ReplaceFlowingSelectionsBuilder(Object universe,Object report,Object container,
                               int position,int length,
                               Object content,
                               Hashtable defaultStyles,Hashtable styleChanges,boolean propagateSize,boolean keepIndex)
  {
    // The caller sets both flags; propagateSize comes before keepIndex, as in the full
    // constructor.
    this(universe,report,container,position,length,DEFAULTLINE_INSERT,
         content,defaultStyles,styleChanges,propagateSize,keepIndex);
  }

    /**
  * @param universe
  * @param report
  * @param source where insert
  * @param position flow start postion
  * @param length  flow length
  * @param lineMode mode, when insert before or after the paragraph
  * @param content replacing content
  * @param defaultStyles Default style of the content to replace.
  * @param styleChanges 内容关联的属性是否一起是有别的影响而发生改变，例如一个内容是一个表格单元，表格发生了改变,在属性中会有setChangedByOther的
  * @param propagateSize whether to adjust the size of the parent
  * @param keepIndex is keep the index or not at the def of container
  */
  public ReplaceFlowingSelectionsBuilder(Object universe,Object report,Object source,
                               int position,int length,
                               int lineMode,
                               Object content,
                               Hashtable defaultStyles,Hashtable styleChanges,boolean propagateSize,boolean keepIndex)
  {
    // A null report stays null; any other value must be an IReport or the cast fails.
    this.report = report==null?null:(IReport)report;
    this.source=source;
    this.position = position;
    this.length = length;

    // A one-element Vector is unwrapped so a single field or picture is handled like a bare
    // object; content is dereferenced by equals, so it must not be null, and an empty string
    // requests a pure deletion with nothing inserted.
    if(content instanceof Vector && ((Vector)content).size()==1)
      this.content =((Vector) content).get(0);
    else if(content.equals(""))
      this.content=null;
    else
      this.content = content;

    // Missing style tables become empty ones, so later loops and lookups never meet null.
    this.defaultStyles = (defaultStyles==null)?
          new Hashtable():defaultStyles;
    this.styleChanges = (styleChanges==null)?
          new Hashtable():styleChanges;
    // Measures paragraph sizes in the same units as offset and the flow index.
    this.paragraphLogic=ObjectLogicFactory.getParagraphLogic();
    this.keepIndex=keepIndex;
    //是否调整父亲的大小
    this.propagateSize=propagateSize;
    this.lineMode=lineMode;
    this.universe=(JetUUniverse)universe;
  }

  /**
   * Checks whether the content flows inside a paragraph: empty content, strings,
   * fields, pictures and the other inline objects enumerated here are flowable.
   * @param content Object
   * @return boolean
   */
  private boolean isFlowable(Object content)
  {
    // Null content counts as flowable, so a pure deletion takes the merge path in
    // handleParagraphs.
    if(content==null)
      return true;
    if(content instanceof String)
      return true;
    if(content instanceof JetRptDBField)
      return true;
    if(content instanceof JetRptSystemField)
      return true;
    if(content instanceof JetRptParameterField)
      return true;
    if(content instanceof JetRptPicture)
      return true;
    if(content instanceof JetRptOLEObject)
      return true;
    if(content instanceof JetRptRefParameterField)
      return true;
    if(content instanceof JetRptParamForm)
      return true;
    if(content instanceof JetRptFilterControl)
        return true;
    if(content instanceof JetRptNavigation)
        return true;
    // A Vector is judged by its first element only; the rest are not checked.
    if(content instanceof Vector
       && ((Vector)content).size()>0
       && ((Vector)content).get(0) instanceof JetRptField)
      return true;
    if(content instanceof Vector
         && ((Vector)content).size()>0
         && ((Vector)content).get(0) instanceof JetRptPicture)
        return true;
    if(content instanceof ParagraphInfo)
      return true;
    // Title text fields are excluded, so they go into the container like block objects.
    if(content instanceof JetRptTextField &&
       !(content instanceof JetRptTitleTextField))
      return true;
    return false;
  }

  /**
   * Walks the visible children with a running flow index: an inline object spans two units and a
   * paragraph its size plus one separator unit. It fills flowObjects with the children the range
   * from position to endPosition touches, sets previousObject, nextObject, offset and endOffset,
   * and returns once the end is placed. Example: paragraphs of size 5 and 3, position 2,
   * endPosition 8 give flowObjects [P1, P2], offset 2 and endOffset 2.
   */
  private void computeFlowPosition(int position,int endPosition,Vector source)
  {
    JetRptObject cobject;
    // Cleared before the early return, so a reversed range yields an empty selection.
    flowObjects=new Vector();

    if(position>endPosition)
      return;

    offset=0;
    endOffset=0;
    int index=0;
    // If the loop runs out before the end is placed, nextObject keeps its earlier value, such as
    // the page terminator set by build.
    for (int i = 0; i < source.size(); i++) {
      cobject=(JetRptObject)source.get(i);
      if(cobject instanceof JRObjectTemplate){
        //如果这个对象不显示，不对位置就产生影响
        if(cobject.nameToProperty(((JRObjectTemplate)cobject).
            display.getName()).getInspValue().equalsIgnoreCase(Boolean.FALSE.toString()))
          continue;
      }

      if(isInline(cobject))   //是内联的
      {
          // Each case compares with index+1, the unit right after this object: start past it,
          // start right after it, object inside the range, range ending right after it, or range
          // ending before it.
          if(position>index+1)
          {
            previousObject=cobject;
            index+=2;
          }
          else if(position==index+1)
          {
            previousObject=cobject;
            index+=2;
            // An empty range right after the inline object selects nothing and leaves it as the
            // predecessor.
            if(endPosition==position)
            {
                nextObject=null;
                return ;
            }
          }
          else if(endPosition>index+1)
          {
            flowObjects.add(cobject);
            index+=2;
          }
          else if(endPosition==index+1)
          {
            flowObjects.add(cobject);
            nextObject=null;
            return ;
          }
          else
          {
            // The range ended before this object, so it becomes the follower.
            nextObject=cobject;
            return ;
          }
        }
        else if(cobject instanceof JetRptParagraph)
        {
          // Size in the units shared with offset, taken from ParagraphLogic.
          int size=paragraphLogic.getParagraphSize((JetRptParagraph)cobject);
            //in right flow
          if(position>index+size)
          {
            previousObject=cobject;
            index=index+size+1;
          }
            //the start end is in this flow
          else if(position>=index)
          {
            previousObject=null;
            flowObjects.add(cobject);
            // Character offset of the start inside this paragraph; for example, index 6 and
            // position 8 give 2.
            offset=position-index;
              //if end in this flow
            if(endPosition<=index+size)
            {
              endOffset=endPosition-index;
              nextObject=null;
              return ;
            }
              //end in the following flows
            else
            {
              // An end exactly on the separator after this paragraph makes endOffset its size, so
              // the selection runs to its end.
              if(endPosition==index+size+1)
                endOffset=endPosition-index-1;
              index=index+size+1;
            }
          }
            //start before the flow and end after it
          else if(endPosition>=index+size+1)
          {
            flowObjects.add(cobject);
            if(endPosition==index+size+1)
              endOffset=endPosition-index-1;
            index=index+size+1;
          }
            //the end is in the begining
          else if(endPosition>index)
          {
            // The range ends inside this paragraph, so only its first endOffset characters are
            // selected.
            nextObject=null;
            flowObjects.add(cobject);
            endOffset=endPosition-index;
            return ;
          }
            //the end is the end of the previous char
          else if(endPosition==index)
          {
            // The range ends right before this paragraph, so it is the follower and not part of
            // the selection.
            nextObject=cobject;
            return ;
          }
        }
    }
  }

  /**
   * A non-paragraph template is inline unless its position key equals the third FLOW_POSITION
   * entry; an object that is not a template is never inline.
   */
  private boolean isInline(JetRptObject cobject)
  {
    if(cobject instanceof JRObjectTemplate &&
        !(cobject instanceof JetRptParagraph) &&
        !((JRObjectTemplate)cobject).position.getCurKey().equalsIgnoreCase(EnumerationConstant.FLOW_POSITION[2]))
      return true;
    return false;
  }

  //////////////////////// Selection Item Enumeration
  private int objectType(Object content)
  {
    // Negative codes are categories read only by the switch in insertObjects: -1 text, -2
    // page-break triple, -3 Vector of fields or pictures, -4 ParagraphInfo, -5 unmatched or null,
    // -7 title text field. Positive codes are passed to the insert and remove actions, and 35, the
    // paragraph code, is also used directly elsewhere in this class.
    if(content instanceof String)
      return -1;
    // Text fields are tested before the other field classes, so a title text field returns -7
    // here.
    if(content instanceof JetRptTextField)
    {
      if(content instanceof JetRptTitleTextField){
        return -7;
      }else{
        return 37;
      }

    }

    if(content instanceof JetRptDBField)
      return 26;
    if(content instanceof JetRptSystemField)
      return 30;
    if(content instanceof JetRptParameterField)
      return 31;
    if(content instanceof JetRptNewTable)
      return 23;
    if(content instanceof JetRptCTCrossTab)
      return 22;
    if(content instanceof JetRptChartPlatform)
      return 24;
    if(content instanceof JetRptTabular)
      return 25;
    if(content instanceof JetRptParagraph)
      return 35;
    if(content instanceof JetRptSectionObject)
      return 19;
    if(content instanceof JetRptPageBreaker)
      return 18;
    if(content instanceof JetRptPicture)
      return 45;
    if(content instanceof JetRptMap)
      return 46;
    if(content instanceof JetRptTextBox)
      return 50;
    if(content instanceof JetRptForm)
      return 51;
    if(content instanceof JetRptMultiValueContainer)
      return 52;
    if(content instanceof JetRptOLEObject)
      return 68;
    if (content instanceof JetRptRefParameterField) {
      return 73;
    }
    if (content instanceof JetRptParamForm) {
      return 74;
    }
    if (content instanceof JetRptFilterControl) {
        return 75;
      }
    if (content instanceof JetRptNavigation) {
      return 76;
    }

    // Templates and DSTemplatible objects not matched above share 67, so these tests must stay
    // after the specific ones.
    if (content instanceof JRObjectTemplate)
    {
      return 67;
    }
    if (content instanceof DSTemplatible)
    {
      return 67;
    }
    // Matches only an exact triple in the order panel, start, end.
    if(content instanceof Vector
       && ((Vector)content).size()==3
       && ((Vector)content).get(0) instanceof JetRptPagePanel
       && ((Vector)content).get(1) instanceof JetRptPageStart
       && ((Vector)content).get(2) instanceof JetRptPageEnd)
      return -2;
    // Any non-empty Vector whose first element is a field or picture; the page triple above is
    // tested first.
    if(content instanceof Vector
       && ((Vector)content).size()>0
       && ((Vector)content).get(0) instanceof JetRptField
       ||
       content instanceof Vector
       && ((Vector)content).size()>0
       && ((Vector)content).get(0) instanceof JetRptPicture
    )
      return -3;
    if(content instanceof ParagraphInfo)
      return -4;
    return -5;
  }


  /**
   * Entry point: decides flowability, resolves the container and its flowing children from source,
   * maps the range, queues all actions and returns the shared composite action.
   */
  @Override
  public Action build()
  {
	//check the content type
    contentFlowable=isFlowable(content);

    //check position info
    Vector currentObjects=null;
    // A data container contributes all its children, with the default insert slot at their end.
    if(source instanceof IDataContainer)
    {
    	container = (JetContainable)source;
    	currentObjects=container.getChildren();
    	insertIndex=currentObjects.size();
    }
    else if(source instanceof JetRptPageStart ||
             source instanceof JetRptPageBreaker)
    {
      // For a page start or breaker, the flowing children are only the siblings after it up to the
      // next breaker or page end; the scan relies on such a terminator following the source.
      container=((JetRptObject)source).getParent();
      currentObjects=new Vector();
      Vector oriCurrents=container.getChildren();
      int currentIndex=((JetRptObject)source).getIndexInChildren()+1;
      if(currentIndex<oriCurrents.size())
      {
        while(!(oriCurrents.get(currentIndex) instanceof JetRptPageBreaker) &&
              !(oriCurrents.get(currentIndex) instanceof JetRptPageEnd))
          currentObjects.add(oriCurrents.get(currentIndex++));
        // The source and its terminator frame the page, so they are preset as neighbours;
        // computeFlowPosition may overwrite them.
        previousObject=(JetRptObject)source;
        nextObject=(JetRptObject)oriCurrents.get(currentIndex);
        // The default insert slot is just before the terminator.
        insertIndex=nextObject.getIndexInChildren();
      }
      else
        insertIndex=currentObjects.size();
    }
    else if(source instanceof LCBody ||
            source instanceof LCConfiguration)
    {
      container=(JetContainable)source;
      currentObjects=container.getChildren();
      insertIndex=currentObjects.size();
    }
    else if(source instanceof JetRptChartGroupRect)
    {
      container=(JetContainable)source;
      // Only the paragraphs among the chart group's children take part in the flow.
      currentObjects=((JetRptChartGroupRect)container).getParagraphsInChildren();
      insertIndex=currentObjects.size();
    }

    // A zero length gives equal start and end, which is a cursor.
    computeFlowPosition(position,position+length,currentObjects);

    // Its return value is ignored; the same shared action is fetched again below.
    buildActions();
    return getAction();
  }

  /**
   * Paragraph handling must come first because it sets targetParagraph, offset and insertIndex,
   * which insertObjects reads.
   */
  private Action buildActions()
  {
    //first : handle the paragraphs
    handleParagraphs();
    //second insert the objects
    insertObjects();
    return getAction();
  }


  /**
   * Queues the edits that clear the selection: whole paragraphs and inline objects are removed,
   * partly selected paragraphs lose the selected characters, and paragraph parts are merged when
   * the content can flow into them.
   */
  private void handleParagraphs()
  {
    // Stays null when no paragraph survives to receive content.
    targetParagraph=null;
    JetRptObject cobject;
    for (int i = 0; i < flowObjects.size(); i++)
    {
      cobject=(JetRptObject)flowObjects.get(i);
      if(cobject instanceof JetRptParagraph)
      {
        //only one paragraph in the flow
        if(flowObjects.size()==1)
        {
          // execute replace
          if(nextObject!=null &&
             offset==0)
          {
            // A follower exists and the selection starts at offset 0, so the whole paragraph was
            // selected; it is removed and new content takes its index.
            currentAction=new OtherObjectAction();
            ((OtherObjectAction)currentAction).
              prepareToRemove(universe,35,report,container,cobject);
            getAction().addAtomicAction(currentAction);
            insertIndex=((JetRptParagraph)cobject).getIndexInChildren();
            // target paragraph is empty, no need for merge insert
          }
          else
          {
            // just in a paragraph
            targetParagraph=(JetRptParagraph)cobject;
            // delete the stuff
            if(offset<endOffset)
            {
              // Deletes the selected characters, e.g. offset 2 and endOffset 5 remove three, then
              // collapses the range to a cursor at offset.
              currentAction=new ParagraphAction();
              ((ParagraphAction)currentAction).prepareToDeleteParagraphElements(targetParagraph,offset,endOffset);
              getAction().addAtomicAction(currentAction);
              endOffset=offset;
            }

            // if not begin of the paragraph, not flowable insert,split the paragraph at offset
            if(content!=null &&
               offset!=0 &&
               !contentFlowable &&
               nextObject==null)
            {
              // Block content cannot sit inside a paragraph; with the cursor before its end, the
              // default mode splits here and inserts between the halves, CREATENEWLINE_BEFORE
              // inserts before the paragraph, and any other mode inserts after it without
              // splitting.
              if(offset<paragraphLogic.getParagraphSize(targetParagraph))
              {
                if(lineMode==DEFAULTLINE_INSERT)
                {
                  //change insertIndex to right position, after the offset
                  currentAction=new ParagraphAction();
                  ((ParagraphAction)currentAction).prepareToSplite(targetParagraph,offset);
                  getAction().addAtomicAction(currentAction);
                  insertIndex=targetParagraph.getIndexInChildren()+1;
                }
                else if(lineMode==CREATENEWLINE_BEFORE)
                {//reset insert index
                  insertIndex=targetParagraph.getIndexInChildren();
                }
                else
                {
                //change insertIndex to right position, before the compact object
                  insertIndex=targetParagraph.getIndexInChildren()+1;
                }
              }
              else
              {//reset insert index
                // The cursor is at the paragraph end, so the content goes after it without a
                // split.
                insertIndex=targetParagraph.getIndexInChildren()+1;
              }
            }
            else if(content==null &&
                    contentFlowable)
            {
              // Pure deletion: a paragraph right after the range is joined onto this one, while a
              // childless paragraph selected from offset 0 is removed.
              if(nextObject instanceof JetRptParagraph)
              {
                currentAction=new ParagraphAction();
                ((ParagraphAction)currentAction).prepareToMerge(targetParagraph,nextObject);
                getAction().addAtomicAction(currentAction);
              }
              else if(offset==0 && ((JetRptParagraph)cobject).getChildren().size()==0)
              {
                currentAction=new OtherObjectAction();
                ((OtherObjectAction)currentAction).
                  prepareToRemove(universe,35,report,container,cobject);
                getAction().addAtomicAction(currentAction);
              }
            }
            else
            {
              // Remaining cases, mainly flowable content bound for targetParagraph: with no
              // follower the slot is the paragraph's own index, otherwise the one after it.
              if(nextObject==null)
                insertIndex=targetParagraph.getIndexInChildren();
              else
              {
                insertIndex=targetParagraph.getIndexInChildren()+1;
              }
            }
          }
        }
        else
        {
          // the first
          if(i==0)
          {
            // execute replace
            if(nextObject!=null &&
               offset==0)
            {
              // Several objects are selected and this first paragraph is covered from its start
              // while a follower exists, so it is removed whole.
              currentAction=new OtherObjectAction();
              ((OtherObjectAction)currentAction).
                prepareToRemove(universe,35,report,container,cobject);
              getAction().addAtomicAction(currentAction);
              insertIndex=((JetRptParagraph)cobject).getIndexInChildren();
              // target paragraph is empty, no need for merge insert
            }
            else
            {
              // Otherwise the first paragraph keeps the text before offset, loses the rest and
              // becomes the target; block content goes before it when offset is 0, else after it.
              targetParagraph=(JetRptParagraph)cobject;
              currentAction=new ParagraphAction();
              ((ParagraphAction)currentAction).prepareToDeleteParagraphElements(targetParagraph,offset,paragraphLogic.getParagraphSize(targetParagraph));
              getAction().addAtomicAction(currentAction);
              if(offset==0)
                insertIndex=((JetRptParagraph)cobject).getIndexInChildren();
              else
                insertIndex=((JetRptParagraph)cobject).getIndexInChildren()+1;
            }
          }
          // last and the next item is paragraph,merge
          else if(i==flowObjects.size()-1)
          {
            // With a follower, the selection runs through this last paragraph's end, so it is
            // removed whole.
            if(nextObject!=null)
            {
              currentAction=new OtherObjectAction();
              ((OtherObjectAction)currentAction).
                prepareToRemove(universe, 35, report, container, cobject);
              getAction().addAtomicAction(currentAction);
            }
            else
            {
              // Drops the selected head of the last paragraph, then either merges its tail into
              // the target so flowing content joins both parts, or makes it the target with the
              // cursor at its start.
              currentAction=new ParagraphAction();
              ((ParagraphAction)currentAction).prepareToDeleteParagraphElements((JetRptParagraph)cobject,0,endOffset);
              getAction().addAtomicAction(currentAction);

              if(targetParagraph!=null && contentFlowable)
              {
                currentAction=new ParagraphAction();
                ((ParagraphAction)currentAction).prepareToMerge(targetParagraph,(JetRptParagraph)cobject);
                getAction().addAtomicAction(currentAction);
                endOffset=offset;
              }
              else
              {
                targetParagraph=(JetRptParagraph)cobject;
                offset=0;
              }
            }
          }
          else
          {
            // remove the paragraph in the middle
            currentAction=new OtherObjectAction();
            ((OtherObjectAction)currentAction).
              prepareToRemove(universe, 35, report, container, cobject);
            getAction().addAtomicAction(currentAction);
          }
        }
      }
      else
      {
        // the first item, reset the insert index
        if(i==0)
          insertIndex=cobject.getIndexInChildren();
        //  delete the flow item
        removeObject(cobject);
        // When the last inline removal is followed by a paragraph, the two paragraph parts are joined
        // if content is flowable. Otherwise the next paragraph becomes the target at offset 0.
        if(nextObject instanceof JetRptParagraph && i==flowObjects.size()-1)
        {
          if(targetParagraph!=null && contentFlowable)
          {
            currentAction=new ParagraphAction();
            ((ParagraphAction)currentAction).prepareToMerge(targetParagraph,(JetRptParagraph)nextObject);
            getAction().addAtomicAction(currentAction);
            endOffset=offset;
          }
          else
          {
            targetParagraph=(JetRptParagraph)nextObject;
            offset=0;
          }
        }
      }
    }
  }

  /**
   * Removes the object from its own parent rather than from container, coded by objectType.
   */
  private void removeObject(JetRptObject cobject)
  {
    currentAction=new OtherObjectAction();
      ((OtherObjectAction)currentAction).
        prepareToRemove(universe,objectType(cobject),
                        report,cobject.getParent(),cobject);
      getAction().addAtomicAction(currentAction);
  }


  /**
   * Queues insertion of content according to objectType, using the target, offset, insertIndex and
   * lineMode left by handleParagraphs, then lets adjustParent grow the container; ParagraphInfo
   * content returns before that call.
   */
  private void insertObjects()
  {
    // reset the inserting object index
    if (nextObject != null && targetParagraph == null) {
      // With no target, the slot is the follower's index less the number of selected objects
      // queued ahead of it; for example, a follower at 7 with three selected gives 4.
      insertIndex = nextObject.getIndexInChildren() -
          flowObjects.size();
    }
    else if (previousObject != null) {
      // Otherwise, when a predecessor is known, insert directly after it.
      insertIndex = previousObject.getIndexInChildren() + 1;
    }

    int type = objectType(content);
    switch (type)
    {
      case -1:  //"String",
        // In the default mode, text flows into the target at offset; the other line modes put it
        // in a new paragraph at insertIndex (before) or insertIndex+1 (after).
        if(targetParagraph!=null)
        {
          if(lineMode==CREATENEWLINE_BEFORE)
          {
            targetParagraph=createParagraph(insertIndex);
            insertText(targetParagraph, 0, (String) content);
          }
          else if(lineMode==DEFAULTLINE_INSERT)
          {
            insertText(targetParagraph, offset, (String) content);
          }
          else
          {
            targetParagraph=createParagraph(insertIndex+1);
            insertText(targetParagraph, 0, (String) content);
          }
          //在一个位置插入文本，但是对于段落后部对象的处理，在上部就处理了

        }
        else
        {
          // No paragraph to flow into, so the text gets a fresh paragraph at insertIndex.
          insertText(createParagraph(
              insertIndex), 0, (String) content);
        }
        break;
      case -2:   //"PageBreak with panels",
        // The content triple supplies a panel, a start and an end to place at the cursor.
        JetRptPagePanel tplPanel=(JetRptPagePanel)
                               ((Vector)content).get(0);
        JetRptPageStart tplStart=(JetRptPageStart)
                               ((Vector)content).get(1);
        JetRptPageEnd   tplEnd=(JetRptPageEnd)
                               ((Vector)content).get(2);
        // Finds the first page end at or after insertIndex; the container must hold one there.
        int cIndex=insertIndex;
        JetRptObject endObject=(JetRptObject)container.getChildren().get(cIndex);
        while (!(endObject instanceof JetRptPageEnd)) {
          endObject = (JetRptObject)container.getChildren().get(++cIndex);
        }

        // insert the PageBreak at the target
        PageContorllerAction tactionPgSt =
            new PageContorllerAction();
        // The start and the end are both queued at the same insertIndex, start first.
        tactionPgSt.
            prepareToInsert(container, tplStart,
                            insertIndex);
        getAction().
            addAtomicAction(tactionPgSt);
        PageContorllerAction tactionPgEnd =
            new PageContorllerAction();
        tactionPgEnd.
            prepareToInsert(container, tplEnd,
                            insertIndex);
        getAction().
            addAtomicAction(tactionPgEnd);
        //Set up a panel to the paired items
        PageContorllerAction tactionRef =
            new PageContorllerAction();
        // The new start is bound to the template panel.
        tactionRef.
            prepareToSetPageReference(tplStart, tplPanel);
        getAction().
            addAtomicAction(tactionRef);

        tactionRef =
            new PageContorllerAction();
        // The new end takes over the panel of the existing page end found above, and that existing
        // end is then rebound to the template panel.
        tactionRef.
            prepareToSetPageReference(tplEnd,
                                      ( (JetRptPageEnd) endObject).
                                      getPagePanel()); //"Get the target paired ones"
        getAction().
            addAtomicAction(tactionRef);

        tactionRef =
            new PageContorllerAction();
        tactionRef.
            prepareToSetPageReference(endObject,
                                      tplPanel);
        getAction().
            addAtomicAction(tactionRef);
        break;
      case -3:  //"Field",
      //if this is a group or detail spot, insert into a new paragraph
      case 26:
      case 37:
      case 30:
      case 31:
      case 45:
      case 68:
      case 73:
      case 74:
      case 75:
      case 76:

        // Convert to Vector form
        if(!(content instanceof Vector))
        {
          // Wraps a single object so the loops below treat one element and many alike.
          Vector tempFieldVector=new Vector(1);
          tempFieldVector.add(content);
          content=tempFieldVector;
        }

        // Makes sure a paragraph receives the fields: the target is reused in the default mode,
        // otherwise a new one is created at insertIndex or insertIndex+1 with the cursor reset to
        // 0.
        if(contentFlowable)
        {
          // create a instance of the paragraph here
          if(targetParagraph==null)
            targetParagraph=createParagraph(insertIndex);
          else if(lineMode==CREATENEWLINE_BEFORE)
          {
            targetParagraph=createParagraph(insertIndex);
            offset=0;
          }
          else if(lineMode!=DEFAULTLINE_INSERT)
          {
            targetParagraph=createParagraph(insertIndex+1);
            offset=0;
          }

          // insert the object who had flow attribute into Paragraph,order is important
          int cInsertIndex=offset;
          // difference here,for inserted should be inserted before ,so run asctrack from bottom
          for (int i = ( (Vector) content).size()-1; i >=0 ; i--) {
            // Elements go in from last to first at the same offset, so they end up in Vector
            // order: [A, B] inserts B, then A in front of it. Codes outside the listed set, such
            // as a title field's -7, are skipped.
            Object cobject = ( (Vector) content).get(i);
            switch (objectType(cobject))
            {
              case 37:
              case 26:
              case 30:
              case 31:
              case 45:
              case 68:
              case 73:
              case 74:
              case 75:
              case 76:
                ParagraphAction taction = new ParagraphAction();
                taction.
                    prepareToInsertReplaceElement(
                    targetParagraph, cInsertIndex,
                    cobject,
                    keepIndex);
                getAction().
                    addAtomicAction(taction);
                break;
              default:
            }
          }
        }
        else
        {
          // not flowable, so insert the vector into the container
          for (int i = ( (Vector) content).size()-1; i >=0 ; i--) {
            // Each element goes to insertIndex in reverse, keeping the Vector order.
            Object cobject = ( (Vector) content).get(i);
            int tempType = objectType(cobject);
            insertObject(container, cobject, tempType);
          }
        }
        break;
      case -4:  //"Paragraph Info with NULL flow items",
        // Copies come from the ParagraphInfo; when the first one is a paragraph, its text joins
        // the current position instead of becoming a new paragraph.
        Vector tmObjects = ( (ParagraphInfo)
                            content).getObjectCopies();
        //如果第一个就是段落，那么它将被插入到当前段落的后部
        if (tmObjects.size() > 0 &&
            tmObjects.get(0) instanceof
            JetRptParagraph) {
          if(targetParagraph!=null)
          {
            // target paragraph not null,additional line here
            // insert the last paragraph elements first
            // if there's more than one elements, so the first one should be
            // put in the place was we can use it.
            if(tmObjects.size()>1 && tmObjects.lastElement() instanceof
                JetRptParagraph)
            {
              // With a target, the last copied paragraph's text goes in at offset, then the first
              // one's text at the same offset, then the target is split after the first part. E.g.
              // target "abXYZ", offset 2, first "12", last "89" gives "ab89XYZ", then "ab1289XYZ",
              // split at 4 into "ab12" and "89XYZ".
              int endNum=ObjectLogicFactory.getParagraphLogic().
                         getParagraphSize(
                    (JetRptParagraph) tmObjects.lastElement());
              currentAction=new ParagraphAction();
              ((ParagraphAction)currentAction).
                  prepareToCopySelection(
                  (JetRptParagraph) tmObjects.lastElement(),
                  0,endNum,
                  targetParagraph,
                  offset);
              getAction().
                addAtomicAction(currentAction);
            }
              // second,copy the inserted paragraph elements at the offset point
            int endNum=ObjectLogicFactory.getParagraphLogic().
                         getParagraphSize(
                    (JetRptParagraph) tmObjects.get(0));
            currentAction=new ParagraphAction();
            ((ParagraphAction)currentAction).
                prepareToCopySelection(
                (JetRptParagraph)tmObjects.get(0),
                0,endNum,
                targetParagraph,
                offset);
            getAction().addAtomicAction(currentAction);
            // insert the ending paragraph
            if(tmObjects.size()>1)
            {
              currentAction=new ParagraphAction();
              ((ParagraphAction)currentAction).
                 prepareToSplite(targetParagraph,endNum+offset);
              getAction().
                addAtomicAction(currentAction);
            }
          }
          else
          {
            // first insert the last paragraph if there's more than one
            if(tmObjects.size()>1 && tmObjects.lastElement() instanceof
               JetRptParagraph)
            {
              // Without a target, the last paragraph is queued first and the first paragraph
              // second, both at the same insertIndex.
              currentAction = new OtherObjectAction();
              ( (OtherObjectAction) currentAction).
                  prepareToInsert(universe, 35,
                                  report, container,
                                  (JetRptParagraph)
                                  tmObjects.
                                  lastElement(),
                                  insertIndex,keepIndex);
              getAction().
                  addAtomicAction(currentAction);
            }

            // second paragraph, always should add this
            currentAction = new OtherObjectAction();
            ( (OtherObjectAction) currentAction).
                prepareToInsert(universe, 35,
                                report, container,
                                (JetRptParagraph)
                                tmObjects.
                                get(0),
                                insertIndex,keepIndex);
            getAction().addAtomicAction(
                currentAction);
          }
          // Moves the slot on by one for the remaining items.
          insertIndex++;
        }
        //the order is important 按照深度优先的顺序把所有内容插入到目标位置，如果不是深度优先就要比较复杂，就是插入到父亲对象中去
        //the object with object depend will be handled at the lower level,lc的proxy，table,newlist的数据
        //容器，会把容器上的数据全部copy出来(dsObject会copy)
        for (int i = tmObjects.size() - 1; i >= 0; i--) {
          //if is a paragraph
          //如果第一个是段落已经在上面处理过了，最后一个也已经在上面传入，并且如果totarget yi ju xing,就要把后部的内容都删除了
          if (tmObjects.get(i) instanceof
              JetRptParagraph) //如果第一项是段落,就不用新建新的段落，而是直接插到当前段落后
          {
            // Reverse walk: a lone or first paragraph was handled above, the last is skipped when
            // the first was a paragraph and inserted otherwise, and middle paragraphs are inserted
            // at insertIndex.
            if (tmObjects.size() == 1 || i == 0) { //该段落是源和目标放置区域的分界点,不需要处理
              continue;
            }

            if (i == tmObjects.size() - 1) {
              if (tmObjects.get(0) instanceof
                  JetRptParagraph) {
                continue;
              }
              else {
                currentAction = new
                    OtherObjectAction();
                (
                    (OtherObjectAction)
                    currentAction).
                    prepareToInsert(universe,
                                    35,
                                    report,
                                    container,
                                    (
                    JetRptParagraph)
                    tmObjects.get(i),
                    insertIndex,keepIndex);
                getAction().
                    addAtomicAction(
                    currentAction);

              }
            }
            else {
              currentAction = new
                  OtherObjectAction();
              (
                  (OtherObjectAction)
                  currentAction).
                  prepareToInsert(universe,
                                  35,
                                  report,
                                  container,
                                  (
                  JetRptParagraph)
                  tmObjects.get(i),
                  insertIndex,keepIndex);
              getAction().
                  addAtomicAction(
                  currentAction);
              continue;
            }

          }
          else if (tmObjects.get(i) instanceof
                   JetRptObject) //如果是普通对象
          {
            // Non-paragraph copies go into the container with their own type code and the default
            // styles.
            int tmType = objectType(tmObjects.get(i));
            insertObject(container,
                         tmObjects.get(i), tmType);
          }
        }
        // Returns early, so adjustParent is not applied to ParagraphInfo content.
        return;
      // Null content, as after an empty-string request, and unmatched objects insert nothing.
      case -5:  //"NULL Content to insert",
        //do nothing here
      	break;

      default:
        // Block objects and title text fields (-7) go straight into the container at insertIndex.
        insertObject(container, content, type);
        break;
    }
    adjustParent(content);
  }

  //插入对象
  private void insertObject(JetContainable container,
                            Object object,
                            int type)
  {
    // Queues the insert into container at insertIndex, forwarding keepIndex.
    currentAction=new OtherObjectAction();
    ((OtherObjectAction)currentAction).prepareToInsert(universe,
              type,report,this.container,object,insertIndex,keepIndex);
    getAction().addAtomicAction(
         currentAction);
    //set properties
    if(object!=null &&
      !(object instanceof JetRptPageBreaker))
    {
      // Page breakers and null objects get no style edits; each edit is made against the current
      // view object.
      JetRptView viewObj=(JetRptView)getCurrentViewObj(report);
      String curKey,curValue;
      boolean curIsBy;
      for (Enumeration styles = defaultStyles.keys(); styles.hasMoreElements(); )
      {
      	String name = (String)styles.nextElement();
        curKey=name;
        // The changed-by-other flag comes from styleChanges when it names the property, otherwise
        // from the object's current property, so the object must be a JetRptObject whenever
        // defaultStyles is non-empty.
        curValue=(String)defaultStyles.get(curKey);
        //if style change is controlled,not set content
        if(styleChanges.get(name)==null)
          curIsBy=((JetRptObject)object).nameToProperty(name).isChangeByOther();
        else
          curIsBy=((Boolean)styleChanges.get(curKey)).booleanValue();
        PropertyAction styleAction=new PropertyAction();
        styleAction.prepareToEditProperty(universe,viewObj,object,
            curKey,curValue,curIsBy);
        getAction().addAtomicAction(styleAction);
      }
    }
  }

  /**
   * Splits text on newlines and inserts the lines last to first at the same offset so they read in
   * order. It styles the whole inserted run, then splits the paragraph at each line boundary from
   * the end backwards so earlier positions stay valid. E.g. "ab\ncd" at offset 3 inserts "cd",
   * then "ab", styles 3 to 7 and splits at 5.
   */
  private void insertText(JetRptParagraph paragraph,int offset,String text)
  {
    String path[]=splitLines(text);
    int totLength=0;
    for(int i=path.length-1;i>-1;i--)
    {
      // Newline characters are dropped, so totLength counts only the line text.
      totLength+=path[i].length();
      currentAction=new ParagraphAction();
      ((ParagraphAction)currentAction).
               prepareToInsertText(paragraph,offset,path[i]);
      getAction().
          addAtomicAction(currentAction);
    }
    // apply text styles
    int textEnd=offset+totLength;
    for (Enumeration styles = defaultStyles.keys();
           styles.hasMoreElements(); )
     {
       String name=(String)styles.nextElement();
       String curKey=name;
       String curValue=(String)defaultStyles.
           get(curKey);
       currentAction=new ParagraphAction();
       ((ParagraphAction)currentAction).
           prepareToApplyTextStyle(paragraph,
                                   offset,
                                   textEnd,
                                   curKey,
                                   curValue);
       getAction().
           addAtomicAction(currentAction);
     }
    // splite paragraph item at the cursor
    for(int i=path.length-1;i>0;i--)
    {
    	textEnd=textEnd-path[i].length();
    currentAction=new ParagraphAction();
    ((ParagraphAction)currentAction).prepareToSplite(
                paragraph,textEnd);
    getAction().addAtomicAction(currentAction);
    }
  }

  private String[] splitLines(String text)
  {
    return JStringToolKit.splitString(text,"\n");
  }

  /**
   * Creates the paragraph object at once so the caller gets a reference for later actions, styles
   * it with the default styles, copies the container's HorizontalAlignment value, and queues its
   * insertion at index.
   */
  private JetRptParagraph createParagraph(int index)
  {
    // insert the target paragraph
    ParagraphAction tactionSplite;
    JetRptParagraph cparagraph;
    tactionSplite = new ParagraphAction();
    tactionSplite.
           prepareToCreateWithDefStl(defaultStyles);
    tactionSplite.create();
    cparagraph = (JetRptParagraph) tactionSplite.
                 getCreation();
    //set up alignment
    JetEnumeration jetEn=(JetEnumeration) ((JetObject)container).nameToProperty("HorizontalAlignment");
    // A container without that property leaves the paragraph's default alignment.
    if(jetEn!=null)
    cparagraph.horiAlignment.setValue(jetEn.getObject());

    OtherObjectAction otherAction = new
        OtherObjectAction();
    otherAction.prepareToInsert(universe,
        35, report, container, cparagraph,
        index,keepIndex);
    getAction().addAtomicAction(otherAction);
    return cparagraph;
  }

  /**
   * When propagateSize is on, grows the container to fit floating content: a single object
   * supplies its own size, a Vector the largest width and height among its floating members, taken
   * separately. E.g. members of 100x20 and 60x40 ask for 100x40; a Vector with none floating asks
   * for 0x0.
   */
  private void adjustParent(Object obj)
  {
      if(!this.propagateSize)
      {
        return;
      }
      if(isFloating(obj))
      {
        int[] tempSize=checkObjectCoordinate((JRObjectTemplate)obj,
                                             objectType(obj),0,0);
        increaseParent(this.report,container,
                                              tempSize[0],tempSize[1], false);
      }
      else if(obj instanceof Vector)
      {
        int maxWidth=0;
        int maxHeight=0;
        for(int i=0;i<((Vector)obj).size();i++)
        {
          Object tobject=((Vector)obj).elementAt(i);
          if(isFloating(tobject) )
          {
            int[] tempSize=checkObjectCoordinate((JRObjectTemplate)tobject,
                                                 objectType(tobject),0,0);
            if(tempSize[0]>maxWidth)
              maxWidth=tempSize[0];
            if(tempSize[1]>maxHeight)
              maxHeight=tempSize[1];
          }
        }
        increaseParent(this.report,container,
                                              maxWidth,maxHeight, false);
      }
  }

  /**
   * Only templates can float; the position is compared as the integer 2, unlike the key test in
   * isInline.
   */
  private boolean isFloating(Object obj)
  {
    return (obj instanceof JRObjectTemplate &&
      ((JRObjectTemplate)obj).position.intValue()==2);
  }

}
