/*
 * Builds the row layout for exporting a report page to an Excel sheet. makeTemplate walks the
 * page's containers, tables, cells and fields, converts each exportable object to absolute
 * coordinates by composing offsets on offsetStack, and records it in printableObjects with a y
 * key, an x key, a start or end marker and its parent info. Split containers add candidate shrink
 * regions, which layoutObjects trims to their empty part and uses to move later objects up. Shapes
 * are reserved as null slots and filled in afterwards by splitDSShapes. calculate must then be
 * called to turn the collected positions into row heights and templates through
 * ExcelLayoutManager.
 */
package jet.export.excel.type1;

import guitools.toolkit.Offset;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImageButton;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;
import jet.util.Containable;

public class ExcelRowTemplateMaker {
  
  /**
   * Each push composes the parent offset with a child's x and y, and every walk pops what it
   * pushed; clear resets the stack to a single (0, 0) base.
   */
  private Stack offsetStack;   //Record the current offset by each container
  /**
   * Collects the y keys of start-marked objects; clear makes a fresh instance, and calculate hands
   * it to the layout manager.
   */
  private Spliter spliter;
  /**
   * Result of calculate, keyed by Integer with LongKeyHashtable values; it is null until calculate
   * finds objects, and clear sets it back to null.
   */
  private Hashtable rowTemplate;
  private LongKeyHashtable rowImageTemplate;
  /**
   * Deduplicated Long y keys of end-marked objects and shapes, passed to the layout manager.
   */
  private ArrayList uniqueKeys;
  /**
   * Row heights from the last calculate; clear does not reset this, so it keeps its old values
   * until calculate runs again.
   */
  private int[] rowHeights = new int[0];
  /**
   * Distinct y positions where a start-marked object begins or ends, filled by markRange.
   */
  private IntArrayList adjustPositions;
  /**
   * Smallest height passed to markRange; it stays Integer.MAX_VALUE when nothing was marked.
   */
  private int maxHeight = Integer.MAX_VALUE;
  /**
   * For each position in adjustPositions, the count built up by markRange; maxMark holds the
   * largest such count.
   */
  private IntHashtable markCounts;
  private int maxMark;
  /**
   * Scale applied to maxHeight in scaledMax, which clamps it to the range 0 to 1.
   */
  private float ratio;

  /**
   * Each entry is Object[] { object, long[] { yKey, xKey }, Integer marker, ParentInfo }, or null
   * for a shape slot not yet filled by splitDSShapes. y keys pack (top, height) and x keys pack
   * (left, width), in absolute coordinates.
   */
  private ArrayList printableObjects;
  
  private ArrayList pendingOffsets;
  
  /**
   * Long keys packing (startY, endY) of vertical ranges that can be removed; after
   * keepRealShrinkRegions they are disjoint and in ascending order.
   */
  private Vector regionKeys;
  /**
   * Each entry is Object[] { shape, bounds, ParentInfo, Integer index of its reserved null slot in
   * printableObjects }.
   */
  private Vector shapeEntries;
  
  private int rowBase;
  
  
  private ImageEngine imageEngine;
  private ReportFormatCache formatCache;
  
  /**
   * Start-marked objects set row boundaries through markRange and the spliter; end-marked objects
   * only add their y key to uniqueKeys.
   */
  private static final int KEY_START = 1;
  private static final int KEY_END = 2;
  
  /**
   * The offset stack starts with a (0, 0) base, so top-level containers are placed at their own
   * coordinates.
   */
  public ExcelRowTemplateMaker(float ratio, ReportFormatCache formatCache, ImageEngine imageEngine) {
    this.formatCache = formatCache;
    this.imageEngine = imageEngine;
    offsetStack = new Stack();
    offsetStack.push(new Offset(0, 0));
    adjustPositions = new IntArrayList();
    markCounts = new IntHashtable();
    printableObjects = new ArrayList();
    pendingOffsets = new ArrayList();
    regionKeys = new Vector();
    shapeEntries = new Vector();
    uniqueKeys = new ArrayList();
    rowBase = 0;
    this.ratio = ratio;
    
  }
  /**
   * Null before calculate, after clear, and after a calculate that found no objects.
   */
  public Hashtable getRowTemplate() {
    return rowTemplate;
  }
  
  public int[] getRowHeights() {
    return rowHeights;
  }
  
  /**
   * Filled by makeTemplate, which fills the shape slots through splitDSShapes before it returns.
   */
  public ArrayList getPrintableObjects() {
    return printableObjects;
  }
  
  public LongKeyHashtable getRowImageTemplate() {
    return rowImageTemplate;
  }
  
  /**
   * Resets all state, then records each exportable page object, calling handleContainerBegin and
   * handleContainerEnd around each container it walks. layoutObjects must run before
   * splitDSShapes, because it replaces the raw shrink regions with the trimmed ones that the
   * shapes are shifted by.
   */
  public void makeTemplate(DSPage page) {
    clear();
    Rectangle pageRec = page.getPrintableArea();
    int initOffset = 0;
    
    for(int i = 0, isize = page.size(); i < isize; i++) {
      JRObjectResult obj = ExportUtil.getRealObject(page.getObject(i));
      if(formatCache.isExport(obj)) {
        if(obj instanceof DSContainer) {
          DSContainer container = (DSContainer) obj;
          formatCache.handleContainerBegin(container);
          walkContainer(container, initOffset, pageRec, 0, null);
          formatCache.handleContainerEnd(container);
        }
        else if(obj instanceof DSShape) {
          // Top-level shapes are bounded by the page's printable area and stored without parent
          // info; a null slot keeps their place in printableObjects order.
          Rectangle shapePos = DSShapeLocater.getShapeBound((DSShape) obj, pageRec);
          if(shapePos != null) {
            shapeEntries.add(new Object[] { obj, shapePos, null, new Integer(printableObjects.size()) });
            printableObjects.add(null);
          }
        }
      }
    }
    
    layoutObjects();
    splitDSShapes();
  }
  
  /**
   * Trims the shrink regions, then moves each recorded object up past the regions above it and
   * feeds its y key to the layout data. Null shape slots are skipped here, so shapes are handled
   * only by splitDSShapes.
   */
  public void layoutObjects() {
    keepRealShrinkRegions();
    
    for(int i = 0; i < printableObjects.size(); i++) {
      Object[] record = (Object[]) printableObjects.get(i);
      if(record == null) {
        continue;
      }
      
      long[] pos = (long[]) record[1];
      int keyPoint = ((Integer) record[2]).intValue();
      
      long yKey = pos[0];
      long xKey = pos[1];
      
      int y = ExcelToolkit.getFactor1FromKey(yKey);
      int h = ExcelToolkit.getFactor2FromKey(yKey);
      
      int offset = 0;
      
      // move the object up by the height of every shrink region that ends above it
      for(int k = 0; k < regionKeys.size(); k++) {
        long curKey = ((Long) regionKeys.get(k)).longValue();
        int startY = ExcelToolkit.getFactor1FromKey(curKey);
        int endY = ExcelToolkit.getFactor2FromKey(curKey);
        // The loop stops at the first region that ends below the object's top, which relies on
        // regionKeys being ascending. Example: with regions (100, 300) and (400, 450) and an
        // object at y 500, offset is -200 - 50 = -250, so y becomes 250.
        if(y >= endY) {
          offset -= (endY - startY);
        }
        else {
          break;
        }
      }
      
      // The key is rebuilt only when the object moved, and its height part is kept.
      if(offset != 0) {
        y += offset;
        yKey = ExcelToolkit.createKey(y, h);
        record[1] = new long[] { yKey, xKey };
      }
      
      // Start-marked objects register their top and bottom edges as row boundaries; end-marked
      // ones add their y key once.
      switch(keyPoint) {
      case KEY_START:
        markRange(y, h, false);
        spliter.addPair(yKey);
        break;
        
      case KEY_END:
        Long yObj = new Long(yKey);
        if(!uniqueKeys.contains(yObj)) {
          uniqueKeys.add(yObj);
        }
        break;
      }
    }
  }
  
  /**
   * Replaces each candidate region (startY, endY) with its empty lower part. theSup becomes the
   * lowest bottom edge of any object ending inside the region, or endY when an object starts above
   * endY and ends below it, and only the range from theSup to endY is merged back. Example: region
   * (100, 300) with one object from 120 to 170 keeps (170, 300), so 130 units can be removed.
   * Empty or inverted candidates are dropped.
   */
  public void keepRealShrinkRegions() {
    // Cloned because regionKeys is rebuilt through mergeRegion while the originals are still being
    // read.
    Vector metaRegions = (Vector) regionKeys.clone();
    regionKeys.clear();
    for(int i = 0; i < metaRegions.size(); i++) {
      long regionY = ((Long) metaRegions.get(i)).longValue();
      int startY = ExcelToolkit.getFactor1FromKey(regionY);
      int endY = ExcelToolkit.getFactor2FromKey(regionY);
      
      if(startY < endY) {
        int theSup = startY;
        for(int k = 0; k < printableObjects.size(); k++) {
          Object[] obj = (Object[]) printableObjects.get(k);
          if(obj == null) {
            continue;
          }
          
          long[] range = (long[]) obj[1];
          long curKey = range[0];
          int y = ExcelToolkit.getFactor1FromKey(curKey);
          int h = ExcelToolkit.getFactor2FromKey(curKey);
          int tmpY = y + h;
          
          if(tmpY >= startY && tmpY <= endY) {
            if(theSup < tmpY) {
              theSup = tmpY;
            }
          }
          else if(tmpY > endY) {
            if(y < endY) {
              theSup = endY;
            }
          }
          
          // Once theSup reaches endY nothing of the region is left, so the remaining objects need
          // not be checked.
          if(theSup >= endY) {
            break;
          }
        }
        
        if(theSup < endY) {
          mergeRegion(regionKeys, theSup, endY);
        }
      }
    }
  }
  
  /**
   * Inserts (startY, endY) into the ascending list and joins it with any regions it touches or
   * overlaps. k is the first region whose end is not above startY. The merged range takes that
   * region's start if startY lies inside it, and it extends through each following region that
   * endY reaches; those regions are removed before the merged key is inserted at k. Example: [(50,
   * 80), (90, 120)] merged with (70, 100) gives [(50, 120)], while (150, 200) against [(50, 80)]
   * leaves k at the list size and is appended.
   */
  private void mergeRegion(Vector regions, int startY, int endY) {
    int k = 0;
    int theStartY = startY;
    int theEndY = endY;
    for(; k < regions.size(); k++) {
      long curKey = ((Long) regions.get(k)).longValue();
      int sy = ExcelToolkit.getFactor1FromKey(curKey);
      int ey = ExcelToolkit.getFactor2FromKey(curKey);
      if(startY > ey) {
        continue;
      }
      
      int count = 0;
      if(endY >= sy) {
        theEndY = ey;
        count++;
      }
      
      if(startY >= sy) {
        theStartY = sy;
      }
      
      int nextPos = k + 1;
      while(endY > ey) {
        if(nextPos >= regions.size()) {
          theEndY = endY;
          break;
        }
        
        long nextKey = ((Long) regions.get(nextPos)).longValue();
        int nextStart = ExcelToolkit.getFactor1FromKey(nextKey);
        int nextEnd = ExcelToolkit.getFactor2FromKey(nextKey);
        
        if(endY < nextStart) {
          theEndY = endY;
          break;
        }
        else {
          theEndY = nextEnd;
          ey = nextEnd;
          count++;
          nextPos++;
        }
      }
      
      // Removes the count regions now covered by the merged range, starting at k, so the insert
      // below takes their place.
      while(count > 0) {
        regions.remove(k);
        count--;
      }
      break;
    }
    
    regions.insertElementAt(new Long(ExcelToolkit.createKey(theStartY, theEndY)), k);
  }
  
  /**
   * Requires makeTemplate first. Hands the boundary positions, unique keys, spliter and mark
   * counts to a layout manager along with the scaled smallest height, then keeps its template,
   * image template and row heights. Returns the number of rows, or 0 when nothing was recorded.
   */
  public int calculate() {
    if(printableObjects.size() != 0) {
      ExcelLayoutManager mgr = ExcelLayoutManager.getInstance(1, false);
      mgr.setParameter(adjustPositions, uniqueKeys, spliter, markCounts, this.maxMark, scaledMax(ratio));
      mgr.calculate();
      rowTemplate = mgr.getTemplate();
      rowImageTemplate = mgr.getImageTemplate();
      rowHeights = mgr.getAlternation();
    }
    else {
      rowHeights = new int[0];
    }
    
    return rowHeights.length;
  }
  
  /**
   * Pushes the container's absolute offset, records its children by kind, and pops the offset at
   * the end. Multi-value containers are recorded only through their render, so the offset is
   * popped before that early return. A split child container gets a replaceable placeholder plus a
   * shrink region running from the placeholder's end to the child's bottom; other child containers
   * are walked recursively.
   */
  public void walkContainer(DSContainer container, int startYPos, Rectangle rect, int offsetY, ParentInfo info) {
    int yPos = ExcelToolkit.getY(container, startYPos);
    offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(), yPos));
    
    if(container instanceof DSMultiValueContainer) {
      DSMultiValueContainer mvContainer = (DSMultiValueContainer) container;
      Render render = mvContainer.getRender();
      addRender(render, info);
      offsetStack.pop();
      return;
    }
    
    if(container instanceof DSParameterForm) {
      DSParameterForm paramForm = (DSParameterForm) container;
      // A shown title is recorded as a start-marked object at the title rectangle shifted by the
      // container's offset.
      if(CCUtil.getBooleanPropertyByName(paramForm, "IsShowTitle")) {
        Offset offset = (Offset) offsetStack.peek();
        Rectangle titleRec = paramForm.getTitleRec();
        int sy = titleRec.y + offset.dy;
        int sx = titleRec.x + offset.dx;
        int h = (int) titleRec.getHeight();
        int w = (int) titleRec.getWidth();
        long yKey = ExcelToolkit.createKey(sy, h);
        long xKey = ExcelToolkit.createKey(sx, w);
        printableObjects.add(new Object[] { paramForm, new long[] { yKey, xKey }, new Integer(1), info });
        formatCache.registerForNLS(paramForm);
      }
    }
    
    // Children use the container's own start y position as the base passed to ExcelToolkit.getY.
    int startY = container.getStartYPos();
    Vector children = container.getChildren();
    
    Object lastField = null;
    int lastLine = -1;
    int backSpace = 0;
    
    for(int i = 0; i < children.size(); i++) {
      int fieldPage = 0;
      int fieldLine = 0;
      JRObjectResult jrObject = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
      int objType = jrObject.getObjectType();
      if(formatCache.isExport(jrObject)) {
        // Type codes come from getObjectType; a chart platform, pictures and maps become
        // end-marked results sized in addResult.
        if(objType == 71) {
          addResult((DSChartPlatform) jrObject, startY, this.rowBase + offsetY, info);
        }
        else if(jrObject instanceof DSPicture
            || jrObject instanceof DSMap
            || jrObject instanceof DSGMap
            || jrObject instanceof DSGeoMap) {
          addResult((JRVisiableResult) jrObject, startY, this.rowBase, info);
        }
        else if(jrObject instanceof DSParagraphText) {
          addText((DSParagraphText) jrObject, startY, info);
        }
        else if(jrObject instanceof DSField) {
          DSField dsField = (DSField) jrObject;
          // This type code is handled like a filter control: its render is placed relative to the
          // button's own offset.
          if(objType == 65541) {
            DSNavigateButton filterBtn = (DSNavigateButton) jrObject;
            int yPos2 = ExcelToolkit.getY(filterBtn, startY);
            // Stack.add appends at the top just as push does, so peek in addRender sees this
            // offset and the pop below removes it.
            offsetStack.add(new Offset((Offset) offsetStack.peek(), filterBtn.getX(), yPos2));
            addRender(filterBtn.getRender(), info);
            offsetStack.pop();
          }
          else {
            // The listed type codes go to addField unconditionally; any other field goes there
            // only when its start line is not -1.
            switch(objType) {
            case 257:
            case 259:
            case 261:
            case 263:
            case 265:
            case 267:
            case 393473:
            case 393513:
              addField((DSField) jrObject, startY, this.rowBase + offsetY, info);
              break;
              
            default:
              if(dsField.getStartLine() != -1) {
                addField((DSField) jrObject, startY, this.rowBase + offsetY, info);
              }
              break;
            }
          }
        }
        else if(objType == 65540) {
          DSFilterControl filterCtrl = (DSFilterControl) jrObject;
          int yPos2 = ExcelToolkit.getY(filterCtrl, startY);
          offsetStack.add(new Offset((Offset) offsetStack.peek(), filterCtrl.getX(), yPos2));
          addRender(filterCtrl.getRender(), info);
          offsetStack.pop();
        }
        else if(objType == 65542) {
          DSSlider slider = (DSSlider) jrObject;
          int yPos2 = ExcelToolkit.getY(slider, startY);
          offsetStack.add(new Offset((Offset) offsetStack.peek(), slider.getX(), yPos2));
          addRender(slider.getRender(), info);
          offsetStack.pop();
        }
        else if(objType == 4096) {
          addResultBox((JRVisiableResult) jrObject, startY, rowBase, info);
        }
        else if(jrObject instanceof DSShape) {
          addShape((DSShape) jrObject, rect, info);
        }
        else if(jrObject instanceof DSTableObject) {
          walkTable((DSTableObject) jrObject, startY, offsetY, info);
        }
        else if(jrObject instanceof DSContainer) {
          DSContainer container2 = (DSContainer) jrObject;
          formatCache.handleContainerBegin(container2);
          if(formatCache.isSplit(container2)) {
            int endPos = splitContainer(container2, startY, this.rowBase, info);
            
            Offset offset = (Offset) offsetStack.peek();
            // y is the split child's bottom edge in absolute coordinates; the casts require the
            // split container to be a DSSubReport.
            int y = ExcelToolkit.getY((DSSubReport) jrObject, startY) + offset.dy + ((DSSubReport) jrObject).getHeight();
            //Avoid big region exceed the range
            int dsHeight = offset.dy + container.getHeight();
            if(y > dsHeight) {
              y = dsHeight;
            }
            
            // This key packs (start, end), not (start, height), like every entry in regionKeys;
            // keepRealShrinkRegions later trims it to its empty part.
            long yVal = ExcelToolkit.createKey(endPos, y);
            regionKeys.add(new Long(yVal));
          }
          else {
            walkContainer(container2, startY, rect, offsetY, info);
          }
          formatCache.handleContainerEnd(container2);
        }
      }
    }
    offsetStack.pop();
  }
  
  /**
   * Uses the same dispatch as walkContainer for a table cell, but without the isExport check and
   * without the filter, slider, shape, split and navigate-button cases. Nested containers are
   * walked with no bounding rectangle.
   */
  private void walkCell(TableCellWrap cell, int startYPos, int offsetY, ParentInfo info) {
    offsetStack.push(new Offset((Offset) offsetStack.peek(), cell.getX(), cell.getY()));
    List children = cell.getChildren();
    
    int size = children.size();
    for(int i = 0; i < size; i++) {
      JRObjectResult jrObject = ExportUtil.getRealObject((JRObjectResult) children.get(i));
      int objType = jrObject.getObjectType();
      if(objType == 71) {
        addResult((DSChartPlatform) jrObject, startYPos, this.rowBase + offsetY, info);
      }
      else if(jrObject instanceof DSPicture
          || jrObject instanceof DSMap
          || jrObject instanceof DSGMap
          || jrObject instanceof DSGeoMap) {
        addResult((JRVisiableResult) jrObject, startYPos, this.rowBase, info);
      }
      else if(jrObject instanceof DSParagraphText) {
        addText((DSParagraphText) jrObject, startYPos, info);
      }
      else if(jrObject instanceof DSField) {
        DSField dsField = (DSField) jrObject;
        switch(objType) {
        case 257:
        case 259:
        case 261:
        case 263:
        case 265:
        case 267:
        case 393473:
        case 393513:
          addField((DSField) jrObject, startYPos, this.rowBase + offsetY, info);
          break;
          
        default:
          if(dsField.getStartLine() != -1) {
            addField((DSField) jrObject, startYPos, this.rowBase + offsetY, info);
          }
          break;
        }
      }
      else if(objType == 4096) {
        addResultBox((JRVisiableResult) jrObject, startYPos, this.rowBase, info);
      }
      else if(jrObject instanceof DSContainer) {
        walkContainer((DSContainer) jrObject, startYPos, null, offsetY, info);
      }
    }
    offsetStack.pop();
  }
  
  /**
   * Pushes the row's offset so each cell's position is relative to it.
   */
  private void walkRow(LogicRow row, int startYPos, int offsetY, ParentInfo info) {
    offsetStack.push(new Offset((Offset) offsetStack.peek(), row.getX(), row.getY()));
    while(row.hasMoreChild()) {
      TableCellWrap cell = row.nextChild();
      walkCell(cell, startYPos, offsetY, info);
    }
    offsetStack.pop();
  }
  
  /**
   * Wraps the table as visible rows; only row objects are walked, using the table's start y
   * position as their base.
   */
  private void walkTable(DSTableObject table, int dsY, int offsetY, ParentInfo info) {
    VisibleRowTable tableWrap = VisibleRowTable.getInstance(table, formatCache, (byte) 1);
    int startYPos = ExcelToolkit.getY(table, dsY);
    
    offsetStack.push(new Offset((Offset) offsetStack.peek(), table.getX(), startYPos));
    // The pushed offset uses the computed position, while the cells are given the table's own
    // start y position.
    startYPos = table.getStartYPos();
    while(tableWrap.hasMoreChild()) {
      LogicObj obj = tableWrap.nextChild();
      if(obj.getType() == 0) {
        walkRow((LogicRow) obj, startYPos, offsetY, info);
      }
      else if(obj.getType() == 1) {
        LogicGroup group = (LogicGroup) obj;
        group.getGroup();
      }
    }
    offsetStack.pop();
  }
  
  private Vector sortByY(Vector objs) {
    boolean hasSubReport = false;
    for(int i = 0; i < objs.size(); i++) {
      JRObjectResult child = (JRObjectResult) objs.elementAt(i);
      hasSubReport = formatCache.isSplit(child);
      if(hasSubReport) {
        break;
      }
    }
    
    if(hasSubReport) {
      Vector sorted = new Vector();
      Vector spanned = new Vector();
      for(int i = 0; i < objs.size(); i++) {
        Object o = objs.elementAt(i);
        if(o instanceof JRVisiableResult) {
          JRVisiableResult result = (JRVisiableResult) o;
          int j = sorted.size() - 1;
          for(; j >= 0; j--) {
            JRVisiableResult sortedResult = (JRVisiableResult) sorted.get(j);
            if(result.getY() > sortedResult.getY()) {
              break;
            }
          }
          sorted.insertElementAt(result, j + 1);
        }
        else {
          spanned.add(o);
        }
      }
      spanned.addAll(sorted);
      return spanned;
    }
    else {
      return objs;
    }
  }
  
  /**
   * Records a start-marked placeholder, sized by ExcelToolkit.getReplacableWH, at the container's
   * position and returns the placeholder's bottom clamped to the parent's bottom. Example: yPos
   * 200, height 20, offset.dy 150 and parent height 100 give min(220, 250) = 220. The parent must
   * be a DSContainer.
   */
  private int splitContainer(DSContainer container, int startY, int offsetY, ParentInfo info) {
    Offset offset = (Offset) offsetStack.peek();
    int x = CCUtil.getIntPropertyByName(container, "X");
    int xPos = x + offset.dx;
    int yPos = ExcelToolkit.getY(container, startY) + offset.dy;
    
    int[] whs = ExcelToolkit.getReplacableWH();
    int width = whs[0];
    int height = whs[1];
    
    long yKey = ExcelToolkit.createKey(yPos, height);
    long xKey = ExcelToolkit.createKey(xPos, width);
    printableObjects.add(new Object[] { container, new long[] { yKey, xKey }, new Integer(KEY_START), info });
    formatCache.registerForNLS(container);
    
    DSContainer parent = (DSContainer) container.getParent();
    int parentHeight = parent.getHeight();
    
    return Math.min((yPos + height), offset.dy + parentHeight);
  }
  
  /**
   * Records an end-marked result at absolute coordinates. Pictures take their size from the image
   * engine and are skipped when either side is 0.
   */
  private void addResult(JRVisiableResult result, int startYPos, int offsetY, ParentInfo info) {
    Offset offset = (Offset) offsetStack.peek();
    int line = ExcelToolkit.getY(result, startYPos) + offset.dy;
    int xPos = result.getX() + offset.dx;
    
    int w = 0;
    int h = 0;
    int key = KEY_END;
    
    if(result instanceof DSPicture) {
      DSPicture pic = (DSPicture) result;
      ImageInfo imageInfo = this.imageEngine.getImage(true, false, pic);
      w = imageInfo.getWidth();
      h = imageInfo.getHeight();
      if(w == 0 || h == 0) {
        return;
      }
    }
    else {
      w = result.getWidth();
      h = result.getHeight();
    }
    
    long yKey = ExcelToolkit.createKey(line, h);
    long xKey = ExcelToolkit.createKey(xPos, w);
    printableObjects.add(new Object[] { result, new long[] { yKey, xKey }, new Integer(key), info });
    formatCache.registerForNLS(result);
    
  }
  
  /**
   * Render coordinates are relative to the offset the caller pushed; image buttons are end-marked
   * and other renders start-marked.
   */
  private void addRender(Render render, ParentInfo info) {
    Offset offset = (Offset) offsetStack.peek();
    int line = render.getY() + offset.dy;
    int xPos = render.getX() + offset.dx;
    int w = render.getWidth();
    int h = render.getHeight();
    long yKey = ExcelToolkit.createKey(line, h);
    long xKey = ExcelToolkit.createKey(xPos, w);
    int keyPoint = KEY_START;
    if(render instanceof RenderImageButton) {
      keyPoint = KEY_END;
    }
    printableObjects.add(new Object[] { render, new long[] { yKey, xKey }, new Integer(keyPoint), info });
  }
  
  /**
   * Stores the shape's absolute bounds and reserves a null slot in printableObjects, so its final
   * record keeps this order; shapes whose bounds come back null are skipped.
   */
  private void addShape(DSShape shape, Rectangle rect, ParentInfo info) {
    Offset offset = (Offset) offsetStack.peek();
    Rectangle shapePos = DSShapeLocater.getShapeBound(shape, rect);
    if(shapePos != null) {
      int startY = (int) shapePos.getY() + offset.dy;
      int endY = startY + (int) shapePos.getHeight();
      int startX = (int) shapePos.getX() + offset.dx;
      int endX = startX + (int) shapePos.getWidth();
      Rectangle relShapePos = new Rectangle(startX, startY, endX - startX, endY - startY);
      
      shapeEntries.add(new Object[] { shape, relShapePos, info, new Integer(printableObjects.size()) });
      printableObjects.add(null);
    }
  }
  
  /**
   * Start-marked; the width comes from the format cache's extended text width rather than the
   * text's own width.
   */
  private void addText(DSParagraphText text, int startYPos, ParentInfo info) {
    Offset offset = (Offset) offsetStack.peek();
    int xPos = text.getX() + offset.dx;
    int line = ExcelToolkit.getY(text, startYPos) + offset.dy;
    int h = text.getHeight();
    int w = formatCache.getExtendedTextWidth(text);
    
    long yKey, xKey;
    {
      yKey = ExcelToolkit.createKey(line, h);
      xKey = ExcelToolkit.createKey(xPos, w);
    }
    printableObjects.add(new Object[] { text, new long[] { yKey, xKey }, new Integer(KEY_START), info });
    formatCache.registerForNLS(text);
  }
  
  /**
   * Records a start-marked field and, unless it is a text field, its render box. The height is
   * clipped to the parent container's bottom, so a field at y 40 with height 30 in a container 60
   * high keeps height 20. Fields in a paragraph use the extended text width and gain
   * PARAGRAPH_HEIGHT_EXP of height. Fields without a positive width and height are skipped.
   */
  private void addField(DSField field, int startYPos, int offsetY, ParentInfo info) {
    Offset offset = (Offset) offsetStack.peek();
    int xPos = field.getX() + offset.dx;
    int line = ExcelToolkit.getY(field, startYPos) + offset.dy;
    int h = field.getHeight();
    
    Containable parentContainer = field.getParent();
    if(parentContainer instanceof DSContainer) {
      DSContainer cparent = (DSContainer) parentContainer;
      int sh = cparent.getHeight();
      if(field.getY() + h > sh) {
        h = cparent.getHeight() - field.getY();
      }
    }
    
    int w;
    if(parentContainer instanceof DSParagraph) {
      w = formatCache.getExtendedTextWidth(field);
      h += ExcelToolkit.PARAGRAPH_HEIGHT_EXP;
    }
    else {
      w = field.getWidth();
    }
    
    if(h <= 0) {
      return;
    }
    
    if(w <= 0) {
      return;
    }
    
    long yKey = ExcelToolkit.createKey(line, h);
    long xKey = ExcelToolkit.createKey(xPos, w);
    printableObjects.add(new Object[] { field, new long[] { yKey, xKey }, new Integer(KEY_START), info });
    formatCache.registerForNLS(field);
    
    if(formatCache.isTextField(field)) {
      return;
    }
    
    //The relative position is used in the render box
    offsetStack.add(new Offset(xPos, line));
    
    addRenderBox(field.getRender(), info);
    offsetStack.pop();
  }
  
  /**
   * Records an end-marked render at the field's absolute position plus the render's own x and y.
   * The height is clipped when the render's y plus height passes the height of the field's parent
   * container. Renders without a positive width and height are skipped.
   */
  private void addRenderBox(Render render, ParentInfo info) {
    Offset offset = (Offset) offsetStack.peek();
    int x = offset.dx;
    int y = offset.dy;
    
    int w;
    int h;
    
    w = render.getWidth();
    h = render.getHeight();
    
    DSField field = render.getParent();
    if(field.getParent() instanceof DSContainer) {
      DSContainer parentContainer = (DSContainer) field.getParent();
      int sh = parentContainer.getHeight();
      if(render.getY() + render.getHeight() > sh) {
        h = parentContainer.getHeight() - render.getY();
      }
    }
    
    if(w <= 0) {
      return;
    }
    
    if(h <= 0) {
      return;
    }
    
    x = x + render.getX();
    
    long yKey = ExcelToolkit.createKey(y + render.getY(), h);
    long xKey = ExcelToolkit.createKey(x, w);
    printableObjects.add(new Object[] { render, new long[] { yKey, xKey }, new Integer(KEY_END), info });
    
  }
  
  /**
   * Start-marked record at the result's own width and height, used for type code 4096.
   */
  private void addResultBox(JRVisiableResult result, int startYPos, int offsetY, ParentInfo info) {
    Offset offset = (Offset) offsetStack.peek();
    int xPos = result.getX() + offset.dx;
    int line = ExcelToolkit.getY(result, startYPos) + offset.dy;
    
    int h = result.getHeight();
    int w = result.getWidth();
    
    long yKey, xKey;
    yKey = ExcelToolkit.createKey(line, h);
    xKey = ExcelToolkit.createKey(xPos, w);
    printableObjects.add(new Object[] { result, new long[] { yKey, xKey }, new Integer(KEY_START), info });
    formatCache.registerForNLS(result);
  }
  
  /**
   * Moves each shape's top and bottom edges up past the shrink regions and fills its reserved slot
   * with an end-marked record. An edge below a region moves up by the region's full height, and an
   * edge strictly inside one moves to the region's start. Example: with region (100, 300), a shape
   * from 50 to 250 becomes 50 to 100, and one from 350 to 400 becomes 150 to 200. Every region is
   * checked, not just those above the edge.
   */
  public void splitDSShapes() {
    for(int i = 0; i < shapeEntries.size(); i++) {
      Object[] objs = (Object[]) shapeEntries.get(i);
      DSShape shape = (DSShape) objs[0];
      Rectangle relShapePos = (Rectangle) objs[1];
      ParentInfo parentInfo = (ParentInfo) objs[2];
      int pos = ((Integer) objs[3]).intValue();
      
      int startY = (int) relShapePos.getY();
      int endY = startY + (int) relShapePos.getHeight();
      int startX = (int) relShapePos.getX();
      int endX = startX + (int) relShapePos.getWidth();
      
      int deltaStartY = 0;
      int deltaEndY = 0;
      
      int size = regionKeys.size();
      for(int k = 0; k < size; k++) {
        Long region = (Long) regionKeys.get(k);
        long regionY = region.longValue();
        int regionStartY = ExcelToolkit.getFactor1FromKey(regionY);
        int regionEndY = ExcelToolkit.getFactor2FromKey(regionY);
        
        if(startY > regionStartY && startY < regionEndY) {
          deltaStartY = deltaStartY - (startY - regionStartY);
        }
        else if(startY >= regionEndY) {
          deltaStartY = deltaStartY - (regionEndY - regionStartY);
        }
        
        if(endY > regionStartY && endY < regionEndY) {
          deltaEndY = deltaEndY - (endY - regionStartY);
        }
        else if(endY >= regionEndY) {
          deltaEndY = deltaEndY - (regionEndY - regionStartY);
        }
      }
      
      startY += deltaStartY;
      endY += deltaEndY;
      
      long yVal = ExcelToolkit.createKey(startY, endY - startY);
      
      Long yObj = new Long(yVal);
      long xVal = ExcelToolkit.createKey(startX, endX - startX);
      Long xObj = new Long(xVal);
      
      // The shape's y key joins uniqueKeys once; shapes are never passed to markRange.
      if(!uniqueKeys.contains(yObj)) {
        uniqueKeys.add(yObj);
      }
      
      printableObjects.set(pos, new Object[] { shape, new long[] { yVal, xVal }, new Integer(KEY_END), parentInfo });
    }
  }
  
  /**
   * Marks the top and bottom edges as boundary positions and tracks the smallest height. With
   * expand false, as layoutObjects calls it, a new position starts at count 2 and a repeated one
   * goes up by 1. Example: y 10 h 20 marks 10 and 30 with 2; then y 30 h 10 raises 30 to 3 and
   * marks 40 with 2, leaving maxMark 3 and maxHeight 10.
   */
  private void markRange(int startY, int height, boolean expand) {
    if(maxHeight > height) {
      maxHeight = height;
    }
    
    int p = startY;
    int keyInfo;
    if(!adjustPositions.contains(p)) {
      adjustPositions.add(p);
      if(expand) {
        keyInfo = 1;
      }
      else {
        keyInfo = 2;
      }
    }
    else {
      keyInfo = markCounts.get(p);
      if(!expand) {
        keyInfo++;
      }
    }
    markCounts.put(p, keyInfo);
    if(maxMark < keyInfo) {
      maxMark = keyInfo;
    }
    
    p = startY + height;
    if(!adjustPositions.contains(p)) {
      adjustPositions.add(p);
      if(expand) {
        keyInfo = 1;
      }
      else {
        keyInfo = 2;
      }
    }
    else {
      keyInfo = markCounts.get(p);
      if(!expand) {
        keyInfo++;
      }
    }
    markCounts.put(p, keyInfo);
    if(maxMark < keyInfo) {
      maxMark = keyInfo;
    }
  }
  
  /**
   * Scales the smallest marked height by ratio after clamping ratio to 0..1; maxHeight 20 with
   * ratio 0.5 gives 10.
   */
  private int scaledMax(float ratio) {
    if(ratio > 1.0f) {
      ratio = 1.0f;
    }
    
    if(ratio < 0.0f) {
      ratio = 0.0f;
    }
    
    return (int) (this.maxHeight * ratio);
  }
  
  /**
   * Resets every collection and counter so the maker can be reused for another page. The inner
   * tables of rowTemplate are emptied, so a table obtained earlier from getRowTemplate loses its
   * contents here.
   */
  public void clear() {
    regionKeys.clear();
    pendingOffsets.clear();
    shapeEntries.clear();
    spliter = new Spliter();
    adjustPositions.clear();
    markCounts.clear();
    uniqueKeys.clear();
    printableObjects.clear();
    maxMark = 0;
    maxHeight = Integer.MAX_VALUE;
    if(rowTemplate != null) {
      Integer key;
      LongKeyHashtable val;
      Enumeration e = rowTemplate.keys();
      while(e.hasMoreElements()) {
        key = (Integer) e.nextElement();
        val = (LongKeyHashtable) rowTemplate.get(key);
        if(val != null) {
          val.clear();
          val = null;
        }
      }
      rowTemplate.clear();
      rowTemplate = null;
    }
    rowImageTemplate = null;
    // The stack is rebuilt with its single (0, 0) base.
    offsetStack.clear();
    offsetStack.push(new Offset(0, 0));
    this.rowBase = 0;
  }
  
}
