/*
 * Converts a paginated report into an Excel workbook in two passes over the same page enumeration.
 * In the first pass, firstPass is true and each add method only registers positions. Object
 * x/width go into one column layout shared by the whole export, and y/height go into a row layout
 * created for each page and queued in rowLayoutQueue; floating shape bounds and crosstab state are
 * recorded too. In the second pass, the pages are walked again, each page's row layout is polled
 * in the same order, and positions are turned into sheet rows and columns to write cells, images,
 * charts and shapes. A new sheet is started when the row count passes maxRows. offsetStack
 * accumulates container origins so that every child position becomes absolute on its page.
 */
package jet.export.excel.v7x;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.RichTextLabelCell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.relayout.crosstab.api.DrawingCrosstab;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.image.ImageResource;

class ExportToXls extends ExportToXls1
{

  /**
   * Switches every add method between registering layout (true) and writing to the worksheet
   * (false); publish clears it once, between the two passes.
   */
  private boolean firstPass = true;
  
  /**
   * Set by getLandScapeAndPageSize from the first second-pass page (width greater than height),
   * and cleared when a later page changes both dimensions.
   */
  private boolean landscape;
  
  /**
   * True until getLandScapeAndPageSize has seen the first page of the second pass.
   */
  private boolean firstPage = true;
  
  /**
   * While true, each page's size is compared with the previous page's size; once false, the page
   * size is only refreshed.
   */
  private boolean sizeStable;
  
  /**
   * Largest bottom edge (y + height) of a type-514 section on the current first-pass page; addPage
   * resets it to 0 for each page, and addFloatingShape uses it as the top of a shape that has no
   * top anchor.
   */
  private int contentBottom = 0;
  
  //for shape
  private int footerTop = pageHeight;
  
  /**
   * Stack of accumulated Offsets: element 0 is the page base pushed in publish, and each container
   * pushes its parent's offset plus its own x/y and pops it on exit, so peek() gives the absolute
   * origin of the container being walked.
   */
  private Stack offsetStack;
  
  /**
   * FIFO of row layouts, one per page, filled in the first pass and polled in the second; both
   * enumerations must visit the same pages in the same order, or rows would be computed from
   * another page's layout.
   */
  private PageRowColQueue rowLayoutQueue;
  
  /**
   * Row layout of the page being processed; shapes flushed at the start of the next first-pass
   * iteration still register into it, because the flush happens before it is replaced.
   */
  private RowLayout rowLayout;
  
  /**
   * One column layout created once per export; every page registers its x ranges here, so all
   * sheets share the same column grid.
   */
  private ColLayout colLayout;
  
  /**
   * Maps shapeKey to {sx, ex, sy, ey} page-absolute bounds, recorded in the first pass and read in
   * the second; a shape dropped in the first pass has no entry and is not drawn.
   */
  private Hashtable shapeBounds = new Hashtable();
  
  /**
   * Counts shapes per template on the current page so that shapeKey can tell repeated shapes
   * apart; it is cleared at the start of each page in both passes.
   */
  private Hashtable templateCounts = new Hashtable();
  
  /**
   * Created per page in the second pass from the row layout's heights; appendField marks
   * word-wrapped rows in it before setRowHeights writes the heights.
   */
  private RowHeightInfo rowHeightInfo;
  
  /**
   * Column widths for the sheet being built, seeded from colLayout and recreated each time a sheet
   * is closed; appendField records the widths its fields need.
   */
  private ColumnWidthInfo columnWidthInfo;
  
  /**
   * First-pass stack of the sections and groups of each subreport being walked, in child order, so
   * that addFloatingShape can resolve a shape's attach indexes by position inside the nearest
   * subreport.
   */
  private Stack vectorStack;
  
  public ExportToXls(Communicator comm, ExcelParameter param)
  {
    super(comm, param);
  }
  
  /**
   * Hands the cache to the superclass, then sets its columned flag to false for this exporter.
   */
  @Override
  public void setExcelCache(ColumnFormatCache excelCache)
  {
    super.setExcelCache(excelCache);
    excelCache.setIsColumned(false);
  }
  
  /**
   * publish xls file in normal output mode.
   */
  @Override
  public void publish() throws ExpException, DocumentException, JRStopEngineException, IOException, OutOfSpaceException
  {
    // The returned Runtime is not used.
    Runtime.getRuntime();
    showingWaitMessage("Before export to normal excel");
    // Prepares the exporter's shared state through the superclass before either pass starts.
    initial();
    long  starMillis = 0;
    // Timing is gathered only when trace level 5 is on; starMillis stays 0 otherwise and is read
    // only under the same flag.
    boolean isLog = JRLog.isTrace(5);
    if (isLog)
    {
      starMillis = System.currentTimeMillis();
      JRLog.indent("Export to JReport v7 excel");     
      JRLog.trace(5, 4402301,
          new Timestamp(starMillis));
    }
    
    if (isErrorLog)
      JRLog.indent("To JReport v7 excel Error information");
    // The stack gets its page base (0,0) below; every push made by a container during a page is
    // matched by a pop, so the base stays at element 0.
    offsetStack = new Stack();
    try
    {
      long begin = System.currentTimeMillis();
      // Pages whose running count is below debugContinueV are consumed and skipped, and the loop
      // stops right after the page whose count equals debugBreakV; the second pass applies the
      // same rule, so both passes skip the same pages.
      int continualCount = 0;
      RowColInfoCache infoCache = new RowColInfoCache();
      // The column layout is created once and kept for the second pass; all pages and sheets share
      // its columns.
      colLayout = infoCache.createColLayout(3800, excelParameter.isExportShape());
      excelFormular.resetCommunicator(commu);
      CommEnumeration cEnumeration;
      cEnumeration = new CommEnumeration(commu);
      offsetStack.push(new Offset(0,0));
      commuInfos = new Stack();
      // commuInfos records, for each communicator met, the page number where it starts; the top
      // entry is the communicator currently being read.
      commuInfos.push(new CommuInfo(commu, pageNum));
      rowLayoutQueue = new PageRowColQueue(4, excelCache);
      //First
      while (cEnumeration.hasMoreElements())
      {
        // Shapes gathered from the previous page are flushed with pageNum lowered by one, so their
        // keys carry that page's number. The flush runs before a new row layout is created, so
        // they register into the previous page's rows.
        templateCounts.clear();
        pageNum --;
        this.addPageShapes();  
        pageNum ++;
        continualCount ++;
        if (continualCount < debugContinueV)
        {
          cEnumeration.nextElement();
          continue;
        }
        
        // Each page gets a fresh row layout, queued in page order for the second pass to poll.
        rowLayout = infoCache.createRowLayout(
            1152, excelParameter.isExportShape());
        rowLayoutQueue.put(rowLayout);
        ExportUtil.checkStop(commu);
        curCom = cEnumeration.getCurrentCommunicator();        
        long elementBegin = System.currentTimeMillis();
        // Time spent producing the page by the enumeration is added to layoutTime, which the final
        // trace subtracts from the total.
        DSPage currentPage = (DSPage)cEnumeration.nextElement();
        long elementEnd = System.currentTimeMillis();
        layoutTime = layoutTime + elementEnd - elementBegin;                
        getPageSize(currentPage);
        // When the page comes from another communicator, comNum advances, its start page is
        // recorded, and the formula engine switches to it so that formulas resolve against the
        // right data.
        if (!curCom.equals(((CommuInfo)commuInfos.peek()).getCommu()))
        {
          comNum ++;
          commuInfos.push(new CommuInfo(curCom, pageNum));
          excelFormular.resetCommunicator(curCom);
        }
        
        excelFormular.setCurrentPageNumber(pageNum);
        // Formulas are registered in the first pass only; the second pass writes cells, and
        // writeFormulars emits them at the end.
        excelFormular.registerFormular(currentPage);
        addPage(currentPage);
        pageNum ++;       
        
        if (continualCount == debugBreakV)
         break;
      }
      // Flushes the shapes of the last page into the last row layout, keyed with that page's
      // number, because the loop flushes only at the start of the next page.
      pageNum --;
      templateCounts.clear();
      this.addPageShapes();        
      pageNum ++;
      // Replaces the page base with a fresh (0,0) so that the second pass starts from the same
      // origin as the first.
      offsetStack.pop();
      offsetStack.push(new Offset(0,0));
      long end = System.currentTimeMillis();
      if (isLog)
        JRLog.trace(5, "Normal excel registr color times("
                + (end - begin) + ")");
      // Resets page numbering, communicator tracking and cache keys so that the second pass
      // numbers pages exactly as the first did; shapeKey and the queued layouts depend on that
      // match.
      pageNum = 1;
      comNum = -1;
      commuInfos = new Stack();
      commuInfos.push(new CommuInfo(commu, pageNum));
      continualCount = 0;
      firstPass = false;
      // Set after each written page so that the previous page's row layout is marked reusable only
      // when the next page begins.
      boolean setPageBreak = false;
      excelCache.resetKey();
      excelCache.setCurBeginPageNumber(pageNum - 1);
      long secondPassTime = 0;
      long transBegin = System.currentTimeMillis();
      //start final layout		        
      cEnumeration = new CommEnumeration(commu);
      excelFormular.resetCommunicator(commu);
      // Read once; it tells later steps whether the formula engine holds summaries to write.
      hasSum = excelFormular.hasSummary();
      int lastRowNum = 0;
      int lastFooterRowNum = 0;
      isFirstOutPage = true;
      // Starting widths for the first sheet come from the shared column layout.
      columnWidthInfo = new ColumnWidthInfo(colLayout.getColWidth());
      while (cEnumeration.hasMoreElements())
      {
        if (setPageBreak)
        {
          rowLayout.setCanReuse(true);
          setPageBreak = false;
        }
        templateCounts.clear();
        continualCount ++;
        if (continualCount < debugContinueV)
        {
          cEnumeration.nextElement();
          continue;
        }
        
        // Backs the row cursor over the previous page's footer rows so that the next page starts
        // where that footer began. For example, a page ending at row 60 with 3 footer rows makes
        // the next page start at 57. addPage defers those footers to pageFooter when
        // isOneHeaderFooter is set.
        currentSheetRow -= lastFooterRowNum;
        // Polls the layout made for this same page in the first pass; the order must match.
        rowLayout = (RowLayout)rowLayoutQueue.poll();       
        
        // A page that does not start at the top of a sheet drops its header rows from the layout,
        // so no space is kept for a header that is not written there.
        if (currentSheetRow != 0)
          rowLayout.removeHeaderInfo();
        ExportUtil.checkStop(commu);
        curCom = cEnumeration.getCurrentCommunicator();
        if (!curCom.equals(((CommuInfo)commuInfos.peek()).getCommu()))
        {
          comNum ++;
          commuInfos.push(new CommuInfo(curCom, pageNum));
          excelFormular.resetCommunicator(curCom);
        }
        
        long elementBegin = System.currentTimeMillis();
        DSPage currentPage = (DSPage) cEnumeration.nextElement();
        long elementEnd = System.currentTimeMillis();
        layoutTime = layoutTime + elementEnd - elementBegin;       
        getLandScapeAndPageSize(currentPage);     
        long pageBegin = System.currentTimeMillis();
        excelFormular.setCurrentPageNumber(pageNum);
        // Heights are gathered while the page is written and applied right after, starting at this
        // page's first sheet row.
        rowHeightInfo = new RowHeightInfo(rowLayout.getRowHeight());
        addPage(currentPage);             
        setRowHeights(worksheet, rowHeightInfo.getHeights());      
        secondPassTime += System.currentTimeMillis() - pageBegin;     
        // Records page → {sheet index, first row, end row}; with currentSheetRow 100 and 40 page
        // rows the entry is {sheet, 100, 140}, and the cursor then moves to 140.
        lastRowNum = rowLayout.getRowNum();
        int bookmarkEnd = currentSheetRow + lastRowNum;          
        bookmarks.put(pageNum, new int[] {this.getCurrentSheetNum(), currentSheetRow, bookmarkEnd});
        pageNum ++;        
        currentSheetRow += lastRowNum;
        //it is for debug.
        if (continualCount == debugBreakV)
        {
          break;
        }
        // When the cursor passes maxRows, the page just written stays on this sheet. The cursor
        // moves back to that page's first row so the deferred footers are placed with its row
        // layout, and shapes are flushed under its page number. The sheet is then finished with
        // widths and window options and added to the workbook. worksheet becomes null so that the
        // next addPage opens a new sheet, and header placement restarts with isFirstOutPage.
        if (this.currentSheetRow > maxRows)   
        {          
          currentSheetRow -= lastRowNum;
          addFooters();          
          pageFooter.clear();
          pageNum --;
          addPageShapes();
          pageNum ++;
          pageShapes.clear();         
          //set column width         
          setColWidths(worksheet, columnWidthInfo.getWidths());
          columnWidthInfo = new ColumnWidthInfo(colLayout.getColWidth());
          worksheet.setWindowsOption(windowsOptions);
          workbook.addSheet(worksheet);          
          worksheet = null;                    
          currentSheetRow = 0;
          lastFooterRowNum = 0;
          isFirstOutPage = true;        
        }
        else
        {
          // Remembered so that the next page can start over this page's footer rows.
          lastFooterRowNum = rowLayout.getFooterRowNum();         
        }
        setPageBreak = true;
      }
      // Same finishing steps as a sheet overflow, for the last sheet: footers placed against the
      // last page's rows and its shapes flushed.
      currentSheetRow -= lastRowNum;
      pageNum --;
      addFooters();     
      pageFooter.clear();
      addPageShapes(); 
      pageShapes.clear();
      // The worksheet is null when the last page had just closed a sheet, so no empty sheet is
      // added.
      if (worksheet != null)
      {
        //set column width         
        setColWidths(worksheet, columnWidthInfo.getWidths());
        worksheet.setWindowsOption(windowsOptions);
        workbook.addSheet(worksheet);
      }
      //Export all formulars.     
      writeFormulars();
      long transEnd = System.currentTimeMillis();      
      if (isLog)
        JRLog.trace(5, "Normal excel layout times("
          + (transEnd - transBegin) + ")");
      if (isLog)
      {
        JRLog.trace(5, "get pages in the second times("
          + (secondPassTime) + ")");
        // The cast is used only to read the timing counters for the trace.
        ExcelFormularImp eFormular = (ExcelFormularImp)excelFormular;
        JRLog.trace(5, "tread formular in make table1 in two times("
            + (eFormular.treadTimes) + ")");
        JRLog.trace(5, "count c1(" + eFormular.timeCounter1 + 
            ")c2(" + eFormular.timeCounter2 + ")c3(" + eFormular.timeCounter3 
            + ")c4(" + eFormular.timeCounter4 + ")");
        JRLog.trace(5, "Trans times (" + eFormular.transTimes 
            + ")t1(" + eFormular.transTimes1 + ")t2(" + eFormular.transTimes2
            + ")");
      }
      addReportLink();
      pageNum ++;     
    }
    finally
    {
      free();
    }
    if (isErrorLog)
      JRLog.deIndent("To JReport v7 excel Error information");
    if (isLog)
    {
      long endMillis = System.currentTimeMillis();
      JRLog.trace(5, 4402302,
          new Timestamp(endMillis));
      // The reported time excludes layoutTime, the time the enumeration spent producing pages.
      JRLog.trace(5, 4402303, Long.valueOf(endMillis - 
          starMillis - layoutTime));      
      JRLog.trace(5, "To String times("
              + (toString) + ")");    
      JRLog.deIndent("Export to JReport v7 excel");
    }
    if (JRLog.isAd())
      JRLog.print("Successed produce the JReport v7 format excel");
    showingWaitMessage("Afeter export to normal excel");
  }
  
  /**
   * Get landscape, page size for the second time.
   */
  protected final void getLandScapeAndPageSize(DSPage page)
  {
    // The first page fixes landscape from its shape; for example, 11000 wide by 8500 high gives
    // landscape true. Later pages refresh pageWidth/pageHeight; while sizeStable, a page whose
    // width and height both differ from the previous page clears sizeStable and landscape, and
    // later pages are not compared again.
    if (firstPage)
    {
      this.getPageSize(page);       
      if (pageWidth > pageHeight)
        landscape = true;
      else
        landscape = false;
      
      sizeStable = true;
      firstPage = false;
    }
    else
    {
      if (sizeStable)
      {        
        int h = pageHeight;
        int w = pageWidth;
        this.getPageSize(page);
        if (h != pageHeight && w != pageWidth)
        {
          sizeStable = false;
          landscape = false;
        }
      }
      else
      {
        this.getPageSize(page);
      }
    }            
  }
  
//set row heights.
  private void setRowHeights(ExcelWorkSheet sheet, int[] heighs) throws DocumentException
  {
    // Walks the page's heights from the page's first sheet row, one row per entry. Non-positive
    // heights and heights from 1000 to 1158 inclusive are skipped and keep the sheet default.
    // Other heights are converted to points and capped at 32767 to fit a short. For example, 1500
    // is written as convertUnitToPoint(1500) and 1100 is left alone.
    int row = currentSheetRow;
    for (int i = 0; i < heighs.length; i ++)
    {
      int h = heighs[i];
      if (h <= 0)
      {
        row ++;
        continue;
      }
      if (h > 1158 || h < 1000)
      {
        int height = convertUnitToPoint(h);
        if (height > 32767)
          height = 32767;
        sheet.setRowHeight(row, (short)height);     
      }
      row ++;
    }
  }
  
  /**
   * Writes widths for columns 0 upward, doing nothing for a null sheet or an empty array. Widths
   * from 480 to 564 inclusive keep the sheet default; others are converted to points, capped at
   * 32767 and written only when positive after the cast.
   */
  private void setColWidths(ExcelWorkSheet sheet, int[] colWidths)
  {
    if (sheet == null)
    {
      return;
    }
    if (colWidths == null || colWidths.length == 0)
    {
      return;
    }
    for (short i = 0; i < colWidths.length; i ++)
    {
      int c = colWidths[i];
      if (c > 564 || c < 480)
      {
        int width = convertUnitToPoint(c);
        if (width > 32767)
        {
          width = 32767;
        }
        short w = (short)width;
        
        if (w > 0)
          sheet.setColWidth(i, w);
      }
    }    
  }
  
  /**
   * Places the footer sections deferred by addPage with the body flag (-1), at the current offset
   * and cursor; outside the first pass each one also updates footerTop.
   */
  private void addFooters() throws JRStopEngineException, DocumentException, IOException
  {
    for (int i = 0; i < pageFooter.size(); i ++)
    {
      DSSection section = (DSSection)pageFooter.get(i);
      addContainer(section, 0, null, false, (byte)-1);
      if (!firstPass)
        treatContentTopAndBottom(section);
    }
    pageFooter.clear();
  }
  
  /**
   * Each collected shape is handled once, and the list is cleared so that the next flush starts
   * empty.
   */
  private void addPageShapes() throws DocumentException, IOException
  {
    for (int i = 0; i < pageShapes.size(); i ++)
    {
      DSShape shape = (DSShape)pageShapes.get(i);
      addFloatingShape(shape);
    }
    pageShapes.clear();
  }
  
  private void addPage(DSPage page) throws JRStopEngineException, 
    DocumentException, IOException
  {
    // An empty page returns before isFirstOutPage is cleared, so the next non-empty page is still
    // treated as the first on the sheet.
    List children = page.getChildren();
    if (children == null || children.size() == 0)
      return;
    // Footers are collected afresh for each page, so when a sheet closes only the last page's
    // deferred footers remain.
    pageFooter.clear();
    if (!firstPass)
    {
      // Sheets are opened lazily: after an overflow worksheet is null, and the first page with
      // children creates the next sheet.
      if (worksheet == null)
        initialNewSheet();     
    }
    else
    {
      // Shape anchoring defaults are kept per page, so they are reset before this page's sections
      // are seen.
      this.contentBottom = 0;
      footerTop = pageHeight;
    }       
    for (int i = 0; i < children.size(); i ++) 
    {
      JRObjectResult result = (JRObjectResult) children.get(i);
      result = getRealObject(result);
      int objectType = result.getObjectType();   
      if (!isExport(result)) 
        continue;                
      if (result instanceof DSSection) 
      {
        boolean isAddSection = false;   
        // With isOneHeaderFooter, a type-514 section is laid out normally only on a sheet's first
        // output page. On later pages it is registered with flag 0 in the first pass, and in the
        // second pass it is not written.
        if (objectType == 514)
        {          
          if (isOneHeaderFooter)
          {
            if (this.isFirstOutPage)
            {
              isAddSection = true;
            }
            else if (firstPass)
            {
              addSection((DSSection)result, (byte)0);
            }
          }
          else
            isAddSection = true;
        }
        else if (objectType == 517)
        {                   
          // With isOneHeaderFooter, a type-517 section is registered with flag 1 in the first pass
          // and deferred to pageFooter in the second, so that addFooters writes it once when the
          // sheet closes.
          if (isOneHeaderFooter)
          {
            if (firstPass)
              addSection((DSSection)result, (byte)1);
            else
              pageFooter.add((DSSection)result);
          }
          else
            isAddSection = true;
        }
        else                 
          isAddSection = true;
        if (isAddSection)
        {
          addContainer((DSSection)result, 0, null, false, (byte)-1);         
          // Only sections laid out normally in the first pass move contentBottom and footerTop.
          if (firstPass)
            treatContentTopAndBottom((DSSection)result);
        }
      }
      else if (result instanceof DSShape)
      {         
        DSShape shape = (DSShape) result;
        // Shapes are collected rather than placed, because anchoring needs the whole page; publish
        // flushes them through addPageShapes.
        pageShapes.add(shape);         
      }
      else if (objectType == 262177) 
      {
        // Type-262177 bodies are wrapped in the cache's begin/end calls around their layout.
        excelCache.handleContainerBegin((DSBody)result);
        addContainer((DSBody) result, 0, null, false, (byte)-1);
        excelCache.handleContainerEnd((DSBody)result);
      } 
      else
        notHandleObject(result);
        
    }
    isFirstOutPage = false;
  }
  
  /**
   * The flag reaches addSpanLayout and addSimpleSpan: 0 and 1 pick the row layout's header/footer
   * calls with true and false, and -1 the plain calls.
   */
  private void addSection(DSSection section, byte optional) 
    throws JRStopEngineException, DocumentException, IOException
  {
    addContainer(section, 0, null, false, optional);
  }
  
  /**
   * Records the bottom of the page header and the top of the page footer.
   */
  protected void treatContentTopAndBottom(DSSection section)
  {
    // For example, a type-514 section at y 0 with height 1200 raises contentBottom to 1200 if it
    // was lower, and a type-517 section at y 15000 lowers footerTop to 15000 if it was higher.
    int objectType = section.getObjectType();
  if (objectType == 514)
    {          
      int d = section.getY() + section.getHeight();
      if (d > contentBottom)
        contentBottom = d;
    }
    else if (objectType == 517)
    {         
      int d = section.getY();
      if (d < footerTop)
        footerTop = d;
    }
  }
  
  private void addFloatingShape(DSShape shape) throws DocumentException, IOException          
  {
    // shapeKey advances the template counter in both passes, so the n-th shape of a template on a
    // page gets the same key when it is registered and when it is drawn.
    int objectType = shape.getObjectType();
    String shapeKey = shapeKey(shape);
    if (firstPass)
    {
      int oTopx;
      int oTopy;
      int oBottomx;
      int oBottomy;
      // The four attach offsets come from properties; if any lookup throws
      // ArrayIndexOutOfBoundsException, all four start at 0.
      try
      {
        oTopx = getIntPropertyByName(shape, "TopAttachPosX");
        oTopy = getIntPropertyByName(shape, "TopAttachPosY");
        oBottomx = getIntPropertyByName(shape, "BottomAttachPosX");
        oBottomy = getIntPropertyByName(shape, "BottomAttachPosY");
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        oTopx = 0;
        oTopy = 0;
        oBottomx = 0;
        oBottomy = 0;
      }
      int topIndex = shape.getTopAttachIndex();
      int bottomIndex = shape.getBottomAttachIndex();
      boolean isTopFromParent = false;
      boolean isBottomFromParent = false;
      // A missing anchor inside a type-45 subreport is taken from the subreport itself: the top is
      // the total height of its type-2563 sections, and the bottom is its height minus the total
      // of its type-2564 sections. For example, sections of 300 and 200 give oTopy 500, and height
      // 4000 with 600 gives oBottomy 3400. The flags stop the anchor resolution below from
      // overriding these values.
      if (topIndex == -1 || bottomIndex == -1) 
      {
        if (shape.getParent() instanceof DSSubReport) 
        {
          int topReportPos = 0;
          int bottomReportPos = 0;
          DSSubReport parent = (DSSubReport) shape.getParent();
          if (parent.getObjectType() == 45)          
          {
            List childs= parent.getChildren();
            for (int i = 0; i < childs.size(); i ++)
            {
              JRObjectResult obj = (JRObjectResult) childs.get(i);
              obj = getRealObject(obj);
              int objType = obj.getObjectType();
              if (obj instanceof DSSection)
              {                            
                if (objType == 2563)
                  topReportPos += ((DSSection)obj).getHeight();
                else if (objType == 2564)
                  bottomReportPos += ((DSSection)obj).getHeight();
              }
            }
            if (topIndex == -1)
            {
              oTopy = topReportPos;
              isTopFromParent = true;
            }
            if (bottomIndex == -1)
            {
              oBottomy = parent.getHeight() - bottomReportPos;
              isBottomFromParent = true;
            }
          }
        }
      }
      // Inside a subreport during the first pass, attach indexes point into its section/group
      // vector; otherwise they index the objects of the enclosing DSPage.
      Vector vector = null;
      if ((vectorStack != null) && (!vectorStack.empty()))
      {
        vector = (Vector)vectorStack.peek();
      }
      JRVisiableResult topAttachObj = null;
      JRVisiableResult bottomAttacnObj = null;
      if (vector == null || vector.isEmpty()) 
      {
        if (topIndex == -1 && bottomIndex == -1)
        {
          topAttachObj = null;
          bottomAttacnObj = null;
        } 
        else 
        {
          Containable parent = shape.getParent();
          // Climbs the parent chain to the page that owns the object table.
          while (!(parent instanceof DSPage))                
            parent = ((JRObjectResult) parent).getParent();
          topAttachObj = topIndex == -1 ? null : (JRVisiableResult)((DSPage) parent).getObject(topIndex);
          bottomAttacnObj = bottomIndex == -1 ? null : (JRVisiableResult)((DSPage) parent).getObject(bottomIndex);
        }
      }
      else
      {
        topAttachObj = topIndex == -1 ? null : (JRVisiableResult)vector.elementAt(topIndex);
        bottomAttacnObj = bottomIndex == -1 ? null : (JRVisiableResult)vector.elementAt(bottomIndex);
      }
      // A top anchor that is hidden drops the shape: it returns before any registration, so
      // shapeBounds has no entry and the second pass draws nothing. A section anchor with a
      // positive startYPos has that amount taken off, and the anchor's absolute page point is
      // added. With no anchor, the top falls back to contentBottom.
      if (!isTopFromParent)
      {
        if (topAttachObj != null) 
        {
          if (getInvisible(topAttachObj))
            return;                      
          if (topAttachObj instanceof DSSection) 
          {
            if (((DSSection) topAttachObj).getStartYPos() > 0)
              oTopy -= ((DSSection)topAttachObj).getStartYPos();
          }                   
          Point headerPoint = resultPoint(topAttachObj);
          oTopx += headerPoint.x;
          oTopy += headerPoint.y;
        }
        else
          oTopy = this.contentBottom;
      }
      if (!isBottomFromParent)
      {
        if (bottomAttacnObj != null) 
        {
          if (getInvisible(bottomAttacnObj))
            return;
          if (bottomAttacnObj instanceof DSSection)
          {
            // For a shape of type 22, a bottom offset within 0.015 inch of the anchor section's
            // height snaps to that height, so the shape reaches the section's bottom edge.
            if (objectType == 22 
                    && Unit.convertUnitToInch(bottomAttacnObj.getHeight()) 
                     - Unit.convertUnitToInch(oBottomy) <= 0.015) 
            {
              oBottomy = bottomAttacnObj.getHeight();
            }                    
            if (((DSSection)bottomAttacnObj).getStartYPos() > 0)
              oBottomy -= ((DSSection)bottomAttacnObj).getStartYPos();
          }                 
          Point footerPoint = resultPoint(bottomAttacnObj);
          oBottomx += footerPoint.x; 
          oBottomy += footerPoint.y;
        }
        else
          oBottomy = footerTop;
      }     
      // Element 0 is the page base, so the bounds are page-absolute whatever the current nesting.
      // The layouts receive each range in ascending order, because the end may lie left of or
      // above the start.
      Offset pageLocation = (Offset)offsetStack.elementAt(0);       
      int sx = oTopx + pageLocation.dx;
      int sy = oTopy + pageLocation.dy;      
      int ex = oBottomx + pageLocation.dx;
      int ey = oBottomy + pageLocation.dy;
      if (ex < sx)
        colLayout.addShapeObj(ex, sx);
      else
        colLayout.addShapeObj(sx, ex);
      if (ey < sy)
        rowLayout.addShapeObj(ey, sy); 
      else
        rowLayout.addShapeObj(sy, ey);      
      // The unordered bounds are kept so that the second pass can restore the shape's direction.
      int[] shapeLocations = new int[] {sx, ex, sy, ey};
      shapeBounds.put(shapeKey, shapeLocations);
    } 
    else 
    {
      // No entry means the shape was dropped in the first pass or was given a different key, so
      // nothing is drawn.
      int[] locations = (int[]) shapeBounds.get(shapeKey);
      if (locations == null)
        return;
      int sx = locations[0];
      int ex = locations[1];
      int sy = locations[2];
      int ey = locations[3];
      SpanInfo si;
      SpanInfo si1;
      if (ex < sx)
      {
        si = colLayout.getShapeCol(ex, sx);
      }
      else
      {
        si = colLayout.getShapeCol(sx, ex);
      }
      if (ey < sy)
      {
        si1 = rowLayout.getShapeRow(ey, sy);
      }
      else
      {
        si1 = rowLayout.getShapeRow(sy, ey);
      }
            
      // Spans become cell ranges: end = index + span, with rows shifted by the page's first sheet
      // row. A reversed shape swaps its ends; for example, sx 2000 and ex 500 with the span at
      // index 3 and span 2 give startCol 5 and endCol 3.
      int startCol = si.getIndex();
      int endCol = startCol + si.getSpan();
      int startRow = si1.getIndex() + this.currentSheetRow;
      int endRow = startRow + si1.getSpan();
      
      if (ex < sx)
      {
        int temp = startCol;
        startCol = endCol;
        endCol = temp;
      }
      if (ey < sy)
      {
        int temp = startRow;
        startRow = endRow;
        endRow = temp;
      }
      LocInfo locInfo = factory.createLocInfo(startCol, startRow, endCol, endRow);
      locInfo.setRightOffset(si.getExpValue());
      locInfo.setBottomOffset(si1.getExpValue());
      ExcelShapeInfo info = getShapeProp(shape, locInfo);
      worksheet.addShape(info, locInfo);
    }
  }
  
  /**
   * Builds template + "_" + pageNum + "_" + counter, where the counter starts at 0 per template
   * and page; the third shape from template T on page 4 gets "T_4_2", using T's string form.
   */
  private String shapeKey(DSShape shape)
  {
    DSTemplatible key = shape.getTemplate();
    Integer c = (Integer)templateCounts.get(key);
    Integer counter;
    if (c == null)
      counter = Integer.valueOf(0);
    else
      counter = Integer.valueOf(c.intValue() + 1);
    templateCounts.put(key, counter);
    return key + "_" + pageNum + "_" + counter.toString();
  }
  
  /**
   * Sums x and the parent-relative y (from getY with the parent's startYPos) up the parent chain
   * until a DSPage is reached. For example, a field at x 100 in a section at x 0 in a subreport at
   * x 500 yields x 600.
   */
  private Point resultPoint(JRVisiableResult result)
  {    
    Containable parent = result.getParent();
    int sx = result.getX();
    int sy = getY(result, (parent instanceof JRVisiableResult) ? 
        ((JRVisiableResult)parent).getStartYPos() : 0);
    while (!(parent instanceof DSPage)) 
    {
      result = (JRVisiableResult) parent;
      parent = ((JRObjectResult) parent).getParent();
      sx += result.getX();
      sy += getY(result, (parent instanceof JRVisiableResult) ? 
          ((JRVisiableResult)parent).getStartYPos() : 0);
    }
    
    return new Point(sx, sy);
  }
  
  private void addContainer(DSContainer container, int avYPos, 
   DSContainer containerParent, boolean isPrevSumWriten, byte optional) 
    throws JRStopEngineException, DocumentException, IOException
  {
    // Returns before pushing when there are no children, so the offset stack stays balanced.
    List list = zOrder(container.getChildren());
    if (list == null || list.size() == 0)
      return;
    // Children are positioned from this container's absolute origin, and each child gets the
    // container's startYPos as avYPos.
    offsetStack.push(new Offset((Offset)offsetStack.peek(), 
        container.getX(), getY(container, avYPos)));
    int yPos = container.getStartYPos();
    
    // Visits the z-ordered list from its last element to its first.
    for (int i = list.size() - 1; i >= 0; i --)
    {
      JRObjectResult result =  (JRObjectResult)list.get(i);
      result = getRealObject(result);
      if (!isExport(result))
      continue;
      addObject(result, yPos, containerParent, isPrevSumWriten, 
          optional);    
    }
    offsetStack.pop();
  }
  
  /**
   * Gives an object's y inside its parent. Page children and tables use their raw y. When
   * startYPos is 0, the parent's start position is subtracted; for example, y 5000 with avYPos
   * 3000 gives 2000. A section with a non-zero startYPos gets its y minus the parent subreport's
   * startYPos, clamped at 0, when the parent is type 45, or type 33 with Embedded set. Any other
   * case gives 0.
   */
  private int getY(JRVisiableResult result, int avYPos)
  {
    if (result.getParent() instanceof DSPage) 
    {
      return result.getY();
    }
    if (result instanceof DSTable)
    {
      return result.getY(); 
    }
    if (result.getStartYPos() == 0)
    {
      return result.getY() - avYPos;
    }
    else if (result instanceof DSSection)
    {
      int yPos = 0;
      if (result.getStartYPos() != 0)
      {    
        int deltaY = 0;
        if (result instanceof DSSection)
        {
          JRObjectResult parent = (JRObjectResult)((DSSection)result).getParent();
          if (parent.getObjectType() == 45)
          {                                    
            deltaY = ((DSSection)result).getY() - ((DSSubReport)parent).getStartYPos();
            deltaY = Math.max(0, deltaY);
          }
          else if (parent.getObjectType() == 33)
          {
            if (CCUtil.getBooleanPropertyByName(parent, "Embedded"))
            {
              deltaY = ((DSSection)result).getY() - ((DSSubReport)parent).getStartYPos();
              deltaY = Math.max(0, deltaY);
            }
          }
        }       
        if (deltaY > 0)
          yPos = deltaY;
        else
          yPos = 0;                
      }
      return yPos;      
    }
    else
      return 0;
  }
  
  private void addObject(JRObjectResult result, int avYPos, 
    DSContainer containerParent, boolean isPrevSumWriten, byte optional) 
    throws JRStopEngineException, DocumentException, IOException
  {
    int objectType = result.getObjectType();
    if (result instanceof DSContainer)
    {
      if (result instanceof DSSection)
      {
        addContainer((DSSection)result, avYPos, containerParent,
          isPrevSumWriten, optional);
      }
      else
      {
        switch(objectType)
        {
        // Types 33, 37 and 45 are subreports, wrapped in the cache's container begin/end; type 36
        // is walked as a plain container with the summary flag cleared.
        case 33:
        case 37:
        case 45:
          excelCache.handleContainerBegin((DSSubReport)result);
          addSubReport((DSSubReport)result, avYPos, containerParent, optional);
          excelCache.handleContainerEnd((DSSubReport)result);
          break;
        case 34:
          addCrossTab((DSCrossTab)result, avYPos, optional);
          break;
        case 36:
          addContainer((DSSubReport)result, avYPos, containerParent,
            false, optional);
          break;
        case 40:
          addMap((DSMap)result, avYPos, optional);
          break;    
        case 71:
          addChartPlatform((DSChartPlatform)result, avYPos, optional);
          break;    
        case 262178:
          addParagraph((DSParagraph)result, avYPos, optional);
          break;
        case 262179:
          addTable((DSTableObject)result, avYPos, containerParent, optional);
          break;
        case 262183:
          addMultiValue((DSMultiValueContainer)result, avYPos, optional);
          break; 
        case 262184:
          addParameterFormTitle((DSParameterForm)result, avYPos, optional);
          break;
        case 33554465:
          addGMap((DSGMap)result, avYPos, optional);
          break;
        case 67108897:
          addGeoMap((DSGeoMap)result, avYPos, optional);
          break;
        // Unlisted container types are walked as generic containers and keep the caller's summary
        // flag.
        default:
          addContainer((DSContainer)result, avYPos, containerParent,
            isPrevSumWriten, optional);
          break;
        }
      }
    }
    else if (result instanceof DSPicture)                    
    {
      addPicture((DSPicture) result, avYPos, objectType, optional);
    }
    else if (result instanceof DSField)
    {
      // A type-65541 field is a navigate button and is drawn from its render; other fields are
      // written only when getStartLine() is not -1.
      if (objectType == 65541)
      {
        DSNavigateButton navBut = (DSNavigateButton)result;
        int y = this.getY(navBut, avYPos);
        // Stack.add appends at the Vector's end, which is the stack top, so the pop right after
        // removes this offset.
        offsetStack.add(new Offset((Offset)offsetStack.peek(), navBut.getX(),
            y));
        this.addRender(navBut.getRender(), optional);
        offsetStack.pop();
      }
      else if (((DSField)result).getStartLine() != -1)
        this.addFieldValue((DSField)result, avYPos, 
          isPrevSumWriten, optional, containerParent);
    }
    else if (objectType == 65540) 
    {
      // Filter controls (type 65540) and sliders (type 65542) are drawn from their render, with
      // their own origin pushed around the call.
      DSFilterControl fContrl = (DSFilterControl)result;
      int y = getY(fContrl, avYPos);
      offsetStack.add(new Offset((Offset)offsetStack.peek(), 
          fContrl.getX(), y));
      addRender(fContrl.getRender(), optional);
      offsetStack.pop();
    }
    else if (objectType == 65542) 
    {
      DSSlider fContrl = (DSSlider) result;
      int y = getY(fContrl, avYPos);
      offsetStack.add(new Offset((Offset) offsetStack.peek(), fContrl.getX(),
              y));
      addRender(fContrl.getRender(), optional);
      offsetStack.pop();
    } 
    else if (result instanceof DSParagraphText)
    {
      addText((DSParagraphText)result, avYPos, optional);
    }
    else if (objectType == 4096)
    {
      addImageResult((JRVisiableResult)result, avYPos, optional);
    }
    else                 
      notHandleObject(result);
  }   
  
  private void addText(DSParagraphText text, int avYPos, byte optional)
      throws JRStopEngineException, DocumentException, IOException
  {
    // Null or empty text produces nothing in either pass, so registration and writing stay in
    // step.
    String str = (text).getText();
    if (str == null || str.length() <= 0)            
      return;
    Offset loc = (Offset)offsetStack.peek();
    // The text's inner offset (textX/textY) is added on top of the object's position and the
    // container origin.
    int sx = text.getX() + text.getTextX() + loc.dx;
    int sy = text.getY() + text.getTextY() + loc.dy;
    
    int width = text.getWidth();
    // Width is capped at 8000 units so that a wide text does not claim an oversized column range.
    if (width > 8000)
      width = 8000;
    int height = text.getHeight();
    
    if (height <= 0)
      return;
    this.addTextCell(sx, sy, width, height, str, text, optional);
  }
  
  //cross tab
  private void addCrossTab(DSCrossTab crossTab, 
    int avYPos, byte optional)
    throws JRStopEngineException, DocumentException, IOException
  {
    // With isOneHeaderFooter, only the first part of a crosstab is handled; DrawingCrosstab
    // supplies the parts one by one, and they are merged into one MergedCrossTab.
    if (isOneHeaderFooter)
    {
      if (!crossTab.isFirstPart())
        return;
      DrawingCrosstab crossTabDraw = DrawingCrosstab.getInstance(crossTab,
          excelCache, (byte)0, (Offset)offsetStack.peek());      
      MergedCrossTab mergedCrossTab;
      // The first pass creates the merged crosstab and stores it under this crosstab; the second
      // pass polls the same object back, so crosstabs must be met in the same order. The layouts
      // are rebound in both passes because rowLayout changes per page.
      if (firstPass)
      {   
        this.crossTabNum ++;
        mergedCrossTab = new MergedCrossTab();          
        mergedCrossTab.setRowLayout(rowLayout, optional);
        mergedCrossTab.setColLayout(colLayout);
        putToTable(crossTab, mergedCrossTab);
      }
      else 
      {
        mergedCrossTab = (MergedCrossTab)poll(crossTab);
        mergedCrossTab.setRowLayout(rowLayout, optional);
        mergedCrossTab.setColLayout(colLayout);
        if (crossTabNum == 1)
        {
          DSCTField bodyField = crossTabDraw.getFirstBodyField();
          if (bodyField != null)
          {
            Offset pair = (Offset)offsetStack.peek();
            mergedCrossTab.setCurOffset(new Offset(pair, crossTab.getX(), crossTab.getY()));
            SizeInfo info = mergedCrossTab.getDimension(bodyField);
            int colIndex = info.getColIndex();
            if (info.getRowIndx() + this.currentSheetRow < 30)
            {
              if (colIndex < 20)
              {
                
              }
            }
          }
        }        
      }      
      // The first pass registers each part's cells into the layouts; the second writes them at the
      // page's first sheet row. The merged state is then finished (first pass) or cleared (second
      // pass).
      while (crossTabDraw.hasMorePart())
      {
        DSCrossTab part = crossTabDraw.nextPart();
        Offset loc = (Offset)offsetStack.peek();
        if (firstPass)
          registerPartCrosstab(part, loc, mergedCrossTab);
        else
          writePartCrosstab(worksheet, part, loc, mergedCrossTab, this.currentSheetRow, 0);
      }           
      if (firstPass)
        mergedCrossTab.addFinished();
      else
        mergedCrossTab.clear();
    }
    else
    {
      // Without isOneHeaderFooter, each crosstab part is stored and written on its own as a
      // NormalCrossTab, paired across passes the same way.
      Offset loc = (Offset)offsetStack.peek();
      NormalCrossTab normalCrossTab;
      if (firstPass) 
      {
        normalCrossTab = new NormalCrossTab();
        normalCrossTab.setRowLayout(rowLayout, optional);
        normalCrossTab.setColLayout(colLayout);
        putToTable(crossTab, normalCrossTab);
        registerPartCrosstab(crossTab, loc, normalCrossTab);
        normalCrossTab.addFinished();
      }
      else
      {
        normalCrossTab = poll(crossTab);
        normalCrossTab.setRowLayout(rowLayout, optional);
        normalCrossTab.setColLayout(colLayout);
        writePartCrosstab(worksheet, crossTab, loc, normalCrossTab, this.currentSheetRow, 0);
        normalCrossTab.clear();
      }
    }
  }
  
  private void addSubReport(DSSubReport subReport,
      int avYPos, DSContainer containerParent, byte optional)
    throws JRStopEngineException, DocumentException, IOException
  {    
    // The subreport's children are walked in z-order; an empty list adds nothing and pushes
    // nothing.
    List list = zOrder(subReport.getChildren());
    int len = list.size();
    if (len == 0)
      return;
    boolean isSumWriten = false;
    Vector vector = null;
    List shapes = new Vector();
    // In the second pass the summary flag is read from the formula engine and refreshed after each
    // exported child. In the first pass a new vector collects this subreport's sections and groups
    // for shape anchoring.
    if (!firstPass)
    {
      isSumWriten = excelFormular.hasSubSummary(subReport);
    }
    else
    {
      //Add groups or sections sequence.
      if (vectorStack == null)
      {
        vectorStack = new Stack();
      }
      vector = new Vector();
      vectorStack.push(vector);
    }
    
    offsetStack.push(new Offset((Offset)offsetStack.peek(), 
        subReport.getX(), getY(subReport, avYPos)));
    int yPos = subReport.getStartYPos();   
    
    boolean isFirst = true;
    boolean isLast = true;
    // With isOneHeaderFooter, a type-45 subreport writes its type-2563 sections only on its first
    // part and its type-2564 sections only on its last part.
    if (isOneHeaderFooter && (subReport.getObjectType() == 45))
    {
      isFirst = subReport.isFirstPart();
      isLast = subReport.isLastPart();
    }
    for (int i = 0; i < len; i ++)
    {
      JRObjectResult result = (JRObjectResult) list.get(i);
      result = getRealObject(result);
      int objectType = result.getObjectType();      
      // Type-44 groups are passed to the formula engine for sub-report sums while the summary flag
      // is set, even when the group itself is not exported.
      if (isSumWriten && (objectType == 44))
      {
        excelFormular.getSubReportSum((DSGroup)result);
      }     
      if (isExport(result))
      {
        if (result instanceof DSSection) 
        {
          boolean isAdd = true;
          if (objectType == 2563)
          {
            isAdd = isFirst;
          }
          else if (objectType == 2564)
          {
            isAdd = isLast;
          }
          if (isAdd)
          {
            addContainer((DSSection)result, yPos, subReport, 
                isSumWriten, optional);
          }
        }
        else if (objectType == 262177) 
        {
          addContainer((DSBody) result, yPos, subReport,
              false, optional);
        } 
        else if (result instanceof DSContainer)
        {
          if (objectType == 262179)
          {
            addTable((DSTableObject)result, yPos, subReport, 
                optional);
          }
          else
          {           
            addContainer((DSContainer) result, yPos, subReport, 
                isSumWriten, optional);
          }
        }
        else if (result instanceof DSShape)
        {
          // Shapes are placed after all children, so that in the first pass the vector already
          // holds every section and group their attach indexes refer to.
          shapes.add(result); //handle latter.
        }
        else
          addObject(result, yPos, subReport, 
            isSumWriten, optional);
        if (!firstPass)
          isSumWriten = excelFormular.hasSubSummary(subReport);         
      }
      // Sections and groups are recorded whether or not they are exported, so that vector
      // positions line up with the shapes' attach indexes.
      if (firstPass && ((result instanceof DSSection) || (result instanceof DSGroup)))
      {
        vector.add(result);
      }
    }
    if (!firstPass)
      isSumWriten = excelFormular.hasSubSummary(containerParent);
    for (int i = 0; i < shapes.size(); i ++)
    {
      addFloatingShape((DSShape) shapes.get(i));
    }
    // Removes this subreport's vector so that shapes in an outer subreport resolve against their
    // own list.
    if (firstPass)
      if (vectorStack != null)
        vectorStack.pop();
    this.offsetStack.pop();
  }   
  
  private void addRender(Render render, byte optional) 
    throws JRStopEngineException, DocumentException, IOException
  {
    Offset pair = (Offset)offsetStack.peek();
    // The render's position is relative to the control's origin, which the caller pushed.
    int start_x = render.getX() + pair.dx;
    int start_y = render.getY() + pair.dy;
    int width = render.getWidth();  
    int height = render.getHeight();
    // A render with no area is neither registered nor drawn.
    if (width <= 0 || height <= 0)
    {
      return;
    }
    if (firstPass)
    {              
      colLayout.addComplexObj(start_x, width);
      addSpanLayout(start_y, height, optional);
    }
    else
    {
      // Column type 2 turns the render into an ImageLink; a null result draws nothing. The picture
      // spans the cells from getLocInfo, with its hyperlink.
      ImageLink link = (ImageLink)new Column(0, render,
        locale, 2, imageEngine, false, excelCache).getField(0, factory);
      if (link != null)
      {
        LocInfo loc = getLocInfo(start_x, start_y, width, height);
        HyperLink hLink = link.getLink();
        if (link.getStyle() != null)
          this.writeImageLinkBackgroud(loc, worksheet, link.getStyle());
        addImageToSheet(worksheet, link.img, 
          loc, hLink);
      }
    }
  }
  
  private Hashtable sheetTable = new Hashtable();

  /**
   * Does nothing here; it is called before an ImageLink's picture is added when the link carries a
   * style, and a subclass may override it to paint the cell background.
   */
  protected void writeImageLinkBackgroud(LocInfo loc, ExcelWorkSheet sheet, CellStyle exStyle) throws DocumentException 
  {
  }
  
  /**
   * Flag 0 calls the row layout's header/footer complex registration with true, flag 1 with false,
   * and any other value (the body uses -1) the plain complex registration.
   */
  private void addSpanLayout(int startRow, int height, byte optional)
  {
    switch (optional)
    {
    case 0:
      rowLayout.addHeaderFooterComplexObj(startRow, height, true);
      break;
    case 1:
      rowLayout.addHeaderFooterComplexObj(startRow, height, false);
      break;
    default:
      rowLayout.addComplexObj(startRow, height);
      break;
    }
  }
  
  /**
   * Same dispatch as addSpanLayout, for simple objects, which later get a single row index instead
   * of a span.
   */
  private void addSimpleSpan(int startRow, int height, byte optional)
  {
    switch (optional)
    {
    case 0:
      rowLayout.addHeaderFooterSimpleObj(startRow, height, true);
      break;
    case 1:
      rowLayout.addHeaderFooterSimpleObj(startRow, height, false);
      break;
    default:
      rowLayout.addSimpleObj(startRow, height);
      break;
    }
  }
  
  private void addFieldValue(DSField field, int avYPos, boolean IsSumWriten, 
    byte optional, DSContainer containerParent)
    throws JRStopEngineException, DocumentException, IOException
  {             
    int fWidth;
    boolean isMultiRow = true;
    boolean isInPara = false;    
    // A field inside a type-262178 paragraph is widened by 150 units; elsewhere the Width property
    // is used, with the object width as fallback when it is not positive.
    if (containerParent != null)    
      isInPara = containerParent.getObjectType() == 262178;
    Offset pair = (Offset)offsetStack.peek(); 
    if (isInPara)
    {
      fWidth = field.getWidth() + 150; 
    }
    else
    {
      //it is very important to set the correct width.      
      fWidth = getIntPropertyByName(field, "Width");
      if (fWidth <= 0)
        fWidth = field.getWidth();
    }
    // Non-text fields are registered as complex objects, which get spans; text fields are
    // registered as simple objects, which get one cell.
    boolean isInSection = !isTextField(field);
    if (fWidth <= 0)
      fWidth = field.getWidth();      
    int startX = field.getX() + pair.dx;
    if (firstPass)
    {
    }
    int startY = this.getY(field, avYPos) + pair.dy;    
    
    // The Height property is used when positive; otherwise the object height.
    int hFieldHeight = getIntPropertyByName(field, "Height");    
    if (hFieldHeight <= 0)    
      hFieldHeight = field.getHeight();
    // if the width or hight of field is bigger than that of conatainer, adjust it.
    if (containerParent == null)
    {
      if (field.getParent() instanceof DSContainer)
        containerParent = (DSContainer)field.getParent();      
    }
    if (containerParent != null)
    {
      int containerWidth = containerParent.getWidth();
      int containerHeight = containerParent.getHeight();
      if (containerWidth < fWidth)
      {
        fWidth = containerWidth;
      }
      if (hFieldHeight > containerHeight)
      {
        hFieldHeight = containerHeight;
      }
    }
    
    if (firstPass)
    {
      if (isInSection)
      {
        colLayout.addComplexObj(startX, fWidth);
        addSpanLayout(startY, hFieldHeight, optional);              
      }
      else
      {
        colLayout.addSimpleObj(startX, fWidth);
        addSimpleSpan(startY, hFieldHeight, optional);
      }            
    }
    else
    {
      // The second pass repeats the same x, y, width and height so that the layout lookups find
      // the ranges registered in the first pass; isMultiRow is true here, unlike for table fields.
      appendField(field, startX, startY, fWidth, hFieldHeight, isInSection, 
        IsSumWriten, isMultiRow);
    }
  }   

  //width of the column needed for the field
  private int adjustString(DSField field)
  {
    
  	// Adds a fixed 100-unit margin; for example, a 1440-wide field asks for 1540.
  	return field.getWidth() + 100;
  }
  
  private void appendField(DSField field, int startX, int startY, 
    int fWidth, int hFieldHeight, boolean isLayout, boolean IsSumWriten, boolean isMultiRow)
    throws JRStopEngineException, DocumentException, IOException
  {
    SpanInfo rowSpanInfo = null;
    SpanInfo colSpanInfo = null;
    int columnIndex;
    int rowIndex;
    // Complex (layout) objects get span info for rows and columns; simple objects get a single row
    // and column index.
    if (isLayout)
    {
      rowSpanInfo = rowLayout.getComplexObjIndx(startY, hFieldHeight);
      colSpanInfo = colLayout.getComplexObjIndx(startX, fWidth);
      rowIndex = rowSpanInfo.getIndex();
      columnIndex = colSpanInfo.getIndex();
    }
    else
    {
      rowIndex = rowLayout.getSimpleObjRowIndx(startY, hFieldHeight);
      columnIndex = colLayout.getSimpleObjColIndx(startX, fWidth);
    }
    // Cells past maxColNum, or past maxRowNum once shifted to sheet rows, are silently not
    // written.
    if (columnIndex > maxColNum)
      return;
    
    // row stays page-relative for rowHeightInfo, and rowIndex becomes the absolute sheet row.
    int row = rowIndex;
    rowIndex += currentSheetRow;         
    if (rowIndex > maxRowNum)
      return;
    Color[] colors = excelCache.getFieldColor(field);
    // For type 261, a complex field takes its render's value (empty when null), and a RenderList
    // value turns on word wrap for the row; a simple field uses its string form.
    if (field.getObjectType() == 261)
    {
      boolean isList = false;
      String str;
      if (isLayout)
      {
        Render render = field.getRender();        
        str = getRenderValue(render, field);     
        isList = render instanceof RenderList;
        if (str == null)
          str = "";
      }
      else       
        str = field.toString();           
      if (str != null)
      {
        boolean isWordWrap = false;
        if (isList)
        {        
          rowHeightInfo.setIsWordWrap(row);
          isWordWrap = true;
        }
        columnWidthInfo.setWidth(columnIndex, adjustString(field));
        asNotOneObject(new Column(columnIndex, str, colors, field, 
          commu, curCom, isWordWrap, imageEngine, false, excelCache).getField(rowIndex, factory), rowSpanInfo, colSpanInfo);
      }
    }
    else
    {
      boolean isCalculateSum = true; //for subreportsum
      String str;
      if (!isLayout)
      {     
        long beginTime = System.currentTimeMillis();
        // Time spent formatting the value is added to the toString counter that the final trace
        // reports.
        str = excelCache.getFieldValue(field);
        beginTime = System.currentTimeMillis() - beginTime;
        this.toString += beginTime;
        if (str != null)
        {
          int[][] pos = field.getLineBreakPos();
          if (pos != null)
          {
            str = Painter.adjustString(str);
            if (field.getObjectType() == 257)
            {
              int first = field.getStartLine();
              
              int last = field.getEndLine();
              if (last >= 0)
              {
                last = Math.min(pos.length - 1, last);
                last = Math.max(0, last);
                str = str.substring(pos[first][0], pos[last][0]
                    + pos[last][1]);
              }
            }
            else 
            {
              if (isMultiRow)
              {
                if (str.length() > 50)
                {
                  
                  int first = field.getStartLine();
                  
                  int last = field.getEndLine();
                  if (last < 0)   
                  {
                    JRLog.error(2, 2405109
                        , new Object[] {Integer.valueOf(str.length()), Integer.valueOf(last)});
                    return;
                  }
                  last = Math.min(pos.length - 1, last);
                  last = Math.max(0, last);
                  str = str.substring(pos[first][0], pos[last][0]
                      + pos[last][1]);                
                }
                else if (field.getStartLine() > 0)
                {
                  return;
                }
              }
            }
          }
        }      
        columnWidthInfo.setWidth(columnIndex, adjustString(field));
        if (excelCache.getWordWrap(field))
        {
          rowHeightInfo.setIsWordWrap(row);
        }
        // With sub-summaries active, a database field outside a crosstab goes to the formula
        // engine first; when treatSubSummary returns true, no plain cell is written here.
        if (IsSumWriten && (field instanceof DSDBField) &&
          !(field.getParent() instanceof DSCrossTab))
        { 
          isCalculateSum = !excelFormular.treatSubSummary((DSDBField)field, 
            rowIndex, columnIndex, getCurrentSheetNum(), getCurSheetName());
        }
      }
      else
      {
        // Complex (layout) fields start from an empty string; the Column built below reads the
        // value from the field itself.
        str = "";
      }
      
      if (isCalculateSum) 
      {
        Column column;
        if (isLayout)
        {
          // Complex fields pass their y range as a span and turn on setNoBorderColor.
          int[] span = new int[] {startY, hFieldHeight};
          column = new Column(columnIndex, str, colors, field, commu, 
            curCom, imageEngine, false, excelCache, span);     
          column.setNoBorderColor(true);
        }
        else
          column = new Column(columnIndex, str, colors, field, commu, 
          curCom, imageEngine, false, excelCache);         
        
        Object obj = column.getField(rowIndex, factory);
        asNotOneObject(obj, rowSpanInfo, colSpanInfo);
      }
    }                     
  }
  
  /**
   * ExcelCells are added directly. For an ImageLink, the column span (colInfo) gives the first and
   * third LocInfo arguments, and the row span (info), shifted by the page's first sheet row, gives
   * the second and fourth. Both overflow values are converted to points as right/bottom offsets.
   * Any other object is logged.
   */
  private void asNotOneObject(Object obj, SpanInfo info, SpanInfo colInfo) throws DocumentException  
  {
    if (obj instanceof ExcelCell)
    {
      addCellToSheet(worksheet, (ExcelCell)obj);
    }
    else if (obj instanceof ImageLink)
    {
      ImageLink imageLink = (ImageLink)obj;
      CellStyle cellStyle = imageLink.getStyle();
      int sRow = colInfo.getIndex();
      int eRow = sRow + colInfo.getSpan();
      int sCol = info.getIndex() + this.currentSheetRow;
      int eCol = sCol + info.getSpan();
      LocInfo loc = factory.createLocInfo(sRow, sCol, eRow, eCol);
      loc.setRightOffset((int)unitToPoint(colInfo.getExpValue()));
      loc.setBottomOffset((int)unitToPoint(info.getExpValue()));
      if (cellStyle != null)
      {
      	writeImageLinkBackgroud(loc, worksheet, cellStyle);
      }
      addImageToSheet(worksheet, imageLink.img, loc, imageLink.getLink());
    }
    else
    {
      JRLog.error(2, "Can not known this object:" + obj);
    }
  }

  private void addPicture(DSPicture picture, int avYPos, int objType, byte optional)
    throws JRStopEngineException, DocumentException, IOException
  {
    Offset pair = (Offset)offsetStack.peek();
    int start_x = picture.getX() + pair.dx;
    int start_y = getY(picture, avYPos) + pair.dy; 
   
    int width = picture.getWidth(); 
    int height = picture.getHeight();
    // Pictures are registered as complex objects. In the second pass, type 129 is read as a media
    // field, others through the image engine; a null image or info draws nothing.
    if (firstPass) 
    {
      colLayout.addComplexObj(start_x, width);
      addSpanLayout(start_y, height, optional);      
    }
    else
    {     
      ExcelImageInfo info;
      if (objType == 129)
      {
        info = getMediaField(picture);
      }
      else
      {
        Image image = this.imageEngine.getImage(true, true, picture).getImage();
        if (image != null)
          info = factory.createImageInfo(image);
        else
          info = null;
      }
      if (info != null)
      {
        HyperLink hyperLink = getLinkInfo(picture);
        LocInfo loc = getLocInfo(start_x, start_y, width, height);
        addImageToSheet(worksheet, info, loc, hyperLink);  
      }
    }
  }  
  
  /**
   * Converts a complex object's registered range into a LocInfo. For example, a column span at
   * index 2 with span 3 and a row span at index 10 with span 4, on a page starting at sheet row
   * 100, give columns 2–5 and rows 110–114, with overflow values converted to points as offsets.
   */
  private LocInfo getLocInfo(int start_x, int start_y, int width, int height)
    throws IOException
  {
    SpanInfo colSpanInfo = colLayout.getComplexObjIndx(start_x, width);
    SpanInfo rowSpanInfo = rowLayout.getComplexObjIndx(start_y, height);
    int sRow = colSpanInfo.getIndex();
    int eRow = sRow + colSpanInfo.getSpan();
    int sCol = rowSpanInfo.getIndex() + this.currentSheetRow;
    int eCol = sCol + rowSpanInfo.getSpan();
    
    LocInfo loc = factory.createLocInfo(sRow, sCol, eRow, eCol);
    loc.setRightOffset((int)unitToPoint(colSpanInfo.getExpValue()));
    loc.setBottomOffset((int)unitToPoint(rowSpanInfo.getExpValue()));
    
    return loc;
  }
  
  private void addParameterFormTitle(DSParameterForm pForm, 
    int avYPos, byte optional)
    throws JRStopEngineException, DocumentException, IOException
  {
    // The title is handled only when IsShowTitle is set, but the form's children are walked either
    // way by the addContainer call at the end.
    boolean isShowTitle = getNewBoolean(pForm, "IsShowTitle");
    if (isShowTitle)
    {
      // The title rectangle is relative to the form, so the form's origin is built here without
      // being pushed.
      Offset pair = new Offset((Offset)offsetStack.peek(), 
          pForm.getX(), getY(pForm, avYPos));
      
      Rectangle rec = pForm.getTitleRec();
      int startX = rec.x + pair.dx;
      // hight holds the rectangle's width and is used as the horizontal extent.
      int hight = rec.width;
      int height = rec.height;
      int startY = rec.y + pair.dy;
      if (firstPass)
      {
        colLayout.addSimpleObj(startX, hight);
        addSimpleSpan(startY, height, optional);
      }
      else
      {
        Color backColor = getNewColorProperty(pForm, "TitleBackground");
        Color titleForground = getNewColorProperty(pForm, "TitleForeground");
        Font titleFont = pForm.getTitleFont();
        String titleText = getNewStringProperty(pForm, "TitleText");
        boolean titleUnderline = getNewBoolean(pForm, "TitleUnderline");
        int titleAlignment = getNewIntProperty(pForm, "TitleHorizontalAlignment");         
        // The title becomes a ReadyTextCell with the form's title font, alignment, underline and
        // colors, placed in one simple cell through Column type 5.
        ReadyTextCell cell = new ReadyTextCell(titleText, titleFont, titleAlignment,
          titleUnderline, backColor, titleForground);
        int col = colLayout.getSimpleObjColIndx(startX, hight);
        int row = this.currentSheetRow + rowLayout.getSimpleObjRowIndx(startY, height);
        Object xlsCell = new Column(col, cell, 
          locale, 5, imageEngine, false, excelCache).getField(row, factory);
        asNotOneObject(xlsCell, null, null);                    
      }         
    }
    addContainer(pForm, avYPos, null, false, optional);
  }
  
  private void addGMap(DSGMap map, int avyPos, byte optional) throws IOException, DocumentException, JRStopEngineException
  {
    Offset pair = (Offset)offsetStack.peek();
    int x = map.getX() + pair.dx;
    int y = getY(map, avyPos) + pair.dy;
    
    int width = map.getWidth();
    int height = map.getHeight();
    // Registered as a complex object; in the second pass the map is drawn as an image over its
    // cell range.
    if (firstPass)
    {
    	colLayout.addComplexObj(x, width);
    	addSpanLayout(y, height, optional);
    }
    else
    {    	
    	Image image = new JReportGoogleMap().getMapImage(map);  	
    	addMapImage(x, y, width, height, image, getLinkInfo(map));
    }
  }
  
  private void addMapImage(int x, int y, int width, int height, 
  		Image image, HyperLink link) throws IOException, DocumentException
  {
  	// A map that produced no image leaves its cells empty.
  	if (image != null)
    {	
      LocInfo loc = getLocInfo(x, y, width, height);
      addImageToSheet(worksheet, image, loc, link);
    }
  }
  
  private void addMap(DSMap map, int avyPos, byte optional) throws IOException, DocumentException, JRStopEngineException
  {
    Offset pair = (Offset)offsetStack.peek();
    int x = map.getX() + pair.dx;
    int y = getY(map, avyPos) + pair.dy;
    
    int width = map.getWidth();
    int height = map.getHeight();
    // Same two-pass handling as addGMap, with the image from JReportMap.
    if (firstPass)
    {
      colLayout.addComplexObj(x, width);
      addSpanLayout(y, height, optional);
    }
    else
    {
      
      Image image = new JReportMap().getMapImage(map);
      
      addMapImage(x, y, width, height, image, getLinkInfo(map));
    }
  }
  
  private void addGeoMap(DSGeoMap map, int avyPos, byte optional)
      throws IOException, DocumentException, JRStopEngineException
  {
    Offset pair = (Offset) offsetStack.peek();
    int x = map.getX() + pair.dx;
    int y = getY(map, avyPos) + pair.dy;

    int width = map.getWidth();
    int height = map.getHeight();
    // Same two-pass handling, with the image from JReportGoMap.
    if (firstPass)
    {
      colLayout.addComplexObj(x, width);
      addSpanLayout(y, height, optional);
    }
    else
    {

      Image image = new JReportGoMap().getMapImage(map);

      addMapImage(x, y, width, height, image, getLinkInfo(map));
    }
  }
  
  private void addMultiValue(DSMultiValueContainer multiValue, 
    int avYPos, byte optional)
    throws JRStopEngineException, DocumentException, IOException
  {    
    Render render = multiValue.getRender();   
    Offset pair = (Offset)offsetStack.peek();
    int start_x = multiValue.getX() + pair.dx;
    // Uses the container's raw y plus the offset, without the avYPos adjustment that getY applies.
    int start_y = multiValue.getY() + pair.dy;
    int width = multiValue.getWidth();
    int height = multiValue.getHeight(); 
    // A list render writes with the list flag set and a drop-down render without it; empty values
    // are skipped in both passes, so registration and writing agree. Other render types are only
    // logged.
    if (render instanceof RenderList)
    {                
      String result = getRenderValue(render, null); 
      if (result == null || result.length() == 0)      
        return;      
      addMultiValueCells(start_x, start_y, width, 
          height, multiValue, result, true, optional);   
    }
    else if (render instanceof RenderDropDownList)
    {
      String result = getRenderValue(render, null); 
      if (result == null || result.length() == 0)      
        return;      
      addMultiValueCells(start_x, start_y, width, 
          height, multiValue, result, false, optional);        
    }    
    else
    {      
      if (JRLog.isAd())
          JRLog.print("Now can not treat the render type : "
              + render + " in multivalue when export to excel 2000");
    }
  }
  
  private void addMultiValueCells(int start_x, int start_y, int width, int height, 
      DSMultiValueContainer multiValue, String str, boolean isList, byte optional) 
    throws JRStopEngineException, DocumentException, IOException
  {
    if (firstPass)
    {               
      colLayout.addSimpleObj(start_x, width);
      addSimpleSpan(start_y, height, optional);
    }
    else
    {
      // Foreground is fixed to black, and the background comes from the Background property.
      Color[] colors = new Color[] {Color.black, 
          getColorPropertyByName(multiValue, "Background"), null};      
      int row = currentSheetRow + rowLayout.getSimpleObjRowIndx(start_y, height);
      int col = colLayout.getSimpleObjColIndx(start_x, width);      
      Column column = new Column(col, str, colors, multiValue, 
          commu, curCom, isList, imageEngine, false, excelCache);
      Object object = column.getField(row, factory);
      asNotOneObject(object, null, null); 
    }
  }  
  
  private void addParagraph(DSParagraph paragraph, int avYPos, byte optional)
    throws JRStopEngineException, DocumentException, IOException
  {    
    List children = paragraph.getChildren();    
    boolean isAsOneObject = false;
    if (children == null || children.size() == 0)
    {
      return;
    }
    // A single child is written on its own with the paragraph's origin pushed, unless it is text
    // that is null or shorter than 2 characters and blank, or the cache says not to export it.
    if (children.size() == 1)
    {
      JRVisiableResult singleObj = (JRVisiableResult)children.get(0);
      boolean isExported = true;
      if (singleObj instanceof DSParagraphText)
      {
        String str = ((DSParagraphText)singleObj).getText();
        if (str == null || (str.length() < 2 && str.trim().length() == 0))
        {
          isExported = false;
        }
      }
      else
        isExported = this.excelCache.isExport(singleObj);
      if (isExported)
      {
        offsetStack.push(new Offset((Offset)offsetStack.peek(), 
            paragraph.getX(), getY(paragraph, avYPos)));
        addObject(singleObj, paragraph.getStartYPos(), paragraph, 
            false, optional);
        offsetStack.pop();
      }
      return;
    }
    // The superclass test decides between writing each child separately (first branch) and merging
    // runs of text into rich-text cells (second branch).
    isAsOneObject = !asNotOneObject(paragraph);
    if (!isAsOneObject)
    {
      offsetStack.push((offsetStack.isEmpty()) ? new Offset(paragraph.getX(), getY(paragraph, avYPos)) 
          : new Offset((Offset)offsetStack.peek(), paragraph.getX(), getY(paragraph, avYPos)));
      List childs = zOrder(paragraph.getChildren());
      int len = childs.size();
      int avy = paragraph.getStartYPos();
      for (int i = 0; i < len; i ++)
      {
        JRObjectResult result = (JRObjectResult)childs.get(i);
        if (!isExport(result))
          continue;
        if (result instanceof DSParagraphText)
        {
          DSParagraphText text = (DSParagraphText)result;
          String str = text.getText();
          if (str == null || str.length() <= 0)            
            continue;
          Offset loc = (Offset)offsetStack.peek();
          int x = text.getX() + text.getTextX() 
              + loc.dx;
          int y = text.getY() + text.getTextY() 
              + loc.dy;
          
          int width = text.getWidth();
          // Children written one by one have their text width capped at 5000 units.
          if (width > 5000)
            width = 5000; 
          this.addTextCell(x, y, width, text.getHeight(), str, text, optional);
        }
        else
        {
          addObject(result, avy, null, false, optional);
        }           
      } 
      offsetStack.pop();
    }
    else
    {//children are merged into rich text cells
      List childs = zOrder(paragraph.getChildren());
      int len = childs.size();
      ArrayList horFields = new ArrayList(2);
      List vFieldsInfo = new ArrayList(3);
      List vStyledTextsInfo =  new ArrayList(3);     
      ParagraphContainer paContainer = null;
      if (len <= 0)
        return;
    
      Offset loc = (Offset)offsetStack.peek();
      int start_x = paragraph.getX() + loc.dx;
      int start_y = getY(paragraph, avYPos) + loc.dy;
      int width = paragraph.getWidth();
      ArrayList usedObjects = new ArrayList();
      // Consecutive texts and text fields collect into one ParagraphContainer run. A field with
      // position 2, a non-text field or any other object ends the run: the run (or null) goes to
      // vFieldsInfo, the breaking object's y (or -1 for non-fields) to vStyledTextsInfo, and the
      // object to horFields.
      for (int i = 0; i < len; i ++)
      {
        JRObjectResult result = (JRObjectResult)childs.get(i);
        if (!isExport(result))
          continue;
        if (result instanceof DSParagraphText)
        {
          if (paContainer == null)
          {
            paContainer = new ParagraphContainer(start_x, start_y, width);
          }
          paContainer.addResult((DSParagraphText)result);
        }
        else if (result instanceof DSField)
        {
          DSField field = (DSField)result;
          DSTemplatible template = field.getTemplate(); 
          // A field template already used in this paragraph is skipped, so a repeated field
          // contributes once.
          if (usedObjects.contains(template)) 
          { 
              continue; 
          } 
          usedObjects.add(template); 
          if (CCUtil.getIntPropertyByName(field, "position") == 2) 
          { 
              horFields.add(field); 
              vFieldsInfo.add(paContainer); 
              paContainer = null; 
              vStyledTextsInfo.add(Integer.valueOf(field.getY())); 
          }
          else
          {
            if (isTextField(field))
            {
              if (paContainer == null)
              {
                paContainer = new ParagraphContainer(start_x, start_y, width);
              }
              paContainer.addResult((DSField)result);
            }
            else
            {
              vStyledTextsInfo.add(Integer.valueOf(field.getY()));
              vFieldsInfo.add(paContainer);
              paContainer = null;
              horFields.add(field);
            }
          }
        }
        else
        {
          vStyledTextsInfo.add(Integer.valueOf(-1));
          vFieldsInfo.add(paContainer);
          paContainer = null;
          horFields.add(result);
        }
      }
      // Each run ends at its break's y, and its height is the break's y minus the run's y. Its
      // start moves down by the previous break's y. For example, a run at y 1000 with a break at
      // 1600 and a previous break at 0 gets height 600, and the next run starts 1600 lower. A null
      // run only moves horLEndPos.
      int horLEndPos = 0;//last position of horizontal text cell
      for (int i = 0; i < vFieldsInfo.size(); i ++)
      {
        ParagraphContainer container = (ParagraphContainer)vFieldsInfo.get(i);
        int bottomYPos = ((Integer)vStyledTextsInfo.get(i)).intValue();
        if (bottomYPos < 0)
        {
          bottomYPos = this.getY((JRObjectResult)horFields.get(i));
        }
        if (container == null)
        {
          horLEndPos = bottomYPos;
          continue;
        }
        int startX = container.x;
        int startY = container.y;
        int cellWidth = container.w;
        
        int cellHeight = bottomYPos - startY;
        startY += horLEndPos;
        horLEndPos = bottomYPos;        
        addParagraphRow(startX, startY, cellWidth, cellHeight, container, optional);
      }   
      // The trailing run takes the paragraph's full height; its width is capped at 8000 unless the
      // paragraph sits in a table cell.
      if (paContainer != null)
      {
        start_x = paContainer.x;
        start_y = paContainer.y;
        width = paContainer.w;
        start_y += horLEndPos;
        if (width > 8000 && !(paragraph.getParent() instanceof DSTableCell))
        {
          width = 8000;
        }
        addParagraphRow(start_x, start_y, width, paragraph.getHeight(), paContainer, optional);
      }
      // Breaking objects are written as ordinary objects from the paragraph's origin, after the
      // rich-text runs.
      if (horFields.size() != 0)
      {
          offsetStack.push((offsetStack.isEmpty()) ? new Offset(paragraph.getX(), getY(paragraph, avYPos)) 
              : new Offset((Offset)offsetStack.peek(), paragraph.getX(), getY(paragraph, avYPos)));
          int avy = paragraph.getStartYPos();
          for (int i = 0; i < horFields.size(); i ++)
          {
            JRObjectResult result = (JRObjectResult)horFields.get(i);
            addObject(result, avy, null, false, optional);
          }
          offsetStack.pop();
      }
    }
  }
  
  private void addParagraphRow(int start_x, int start_y, int width, 
      int height, ParagraphContainer container, byte optional)
      throws DocumentException, IOException 
  {
    // Registered as a simple object; in the second pass one rich-text cell is filled with each
    // text or field value in order, each with its own cached Excel font.
    if (firstPass)
    {
      colLayout.addSimpleObj(start_x, width);
      addSimpleSpan(start_y, height, optional);
    }
    else
    {    
      int row = currentSheetRow + rowLayout.getSimpleObjRowIndx(start_y, height);
      int col = colLayout.getSimpleObjColIndx(start_x, width);
      RichTextLabelCell cell = factory.createRichLabelCell(row, col);
      CellStyle cellStyle = factory.createCellStyle();
      // Every merged cell gets the same fixed horizontal and vertical alignment codes.
      cellStyle.setHAlignment(1);
      cellStyle.setVAlignment(65487);
      cell.setCellStyle(cellStyle);
      List children = container.getChildren();
      for (int i = 0; i < children.size(); i ++)
      {          
        JRVisiableResult result = (JRVisiableResult)children.get(i);
        if (result instanceof DSParagraphText)
        {
          DSParagraphText text = (DSParagraphText)result;            
          ExcelFont excelFont = excelCache.getExcelFont(text);            
          cell.addValue(text.getText(), excelFont);
        }
        else if (result instanceof DSField)
        {
          DSField fText = (DSField)result;               
          ExcelFont excelFont = excelCache.getExcelFont(fText);             
          cell.addValue(fText.toString(), excelFont);              
        }
      }                
      worksheet.addCell(cell);
    }
  }   
  
  /**
   * A run of paragraph texts and text fields merged into one rich-text cell; x, y and w are the
   * paragraph's absolute origin and width when the run starts.
   */
  class ParagraphContainer
  {
    private List children = new ArrayList();
    int x;
    int y;
    int w;
    ParagraphContainer(int x, int y, int w)
    {
      this.x = x;
      this.y = y;
      this.w = w;
    }
    
    void addResult(JRVisiableResult result)
    {
      children.add(result);
    }
    
    List getChildren()
    {
      return children;
    }
  }
  
  /**
   * Writes a string as one simple cell with paragraphColors, which gives a black foreground and no
   * background or third color.
   */
  private void addStyledText(int start_x, int start_y, int width, int height, 
      String str, DSParagraph text, byte optional) 
    throws JRStopEngineException, DocumentException, IOException
  {    
    if (firstPass)
    {      
      colLayout.addSimpleObj(start_x, width);
      addSimpleSpan(start_y, height, optional);
    }
    else
    {    
      int row = currentSheetRow + rowLayout.getSimpleObjRowIndx(start_y, height);
      int col = colLayout.getSimpleObjColIndx(start_x, width);  
      Color[] colors = paragraphColors(text);
      Column column = new Column(col, str, colors, text, commu, 
          curCom, imageEngine, false, excelCache);
      Object object = column.getField(row, factory);
      asNotOneObject(object, null, null); 
    }
  }
  
  private Color[] paragraphColors(DSParagraph text)
  {
    return new Color[]{
      Color.black,
      null,
      null
    };
  }
  
  /**
   * Raw y of containers and pictures, 0 for anything else; addParagraph uses it as the break
   * position of non-field objects.
   */
  private int getY(JRObjectResult result)
  {
    if (result instanceof DSContainer)
      return ((DSContainer)result).getY();
    else if (result instanceof DSPicture)
      return ((DSPicture)result).getY();
    return 0;
  }
  
  private void addTextCell(int x, int y, int width, int height, String str, 
    DSParagraphText text, byte optional) throws JRStopEngineException, DocumentException, IOException
  {     
    if (firstPass)
    {      
      colLayout.addSimpleObj(x, width);
      addSimpleSpan(y, height, optional);    
    }
    else
    {
      // Foreground and background come from the text's properties, and the third color slot is
      // null.
      Color fColor = getColorPropertyByName(text, "Foreground");
      Color bColor = getColorPropertyByName(text, "Background");
      int row = rowLayout.getSimpleObjRowIndx(y, height);
      int col = colLayout.getSimpleObjColIndx(x, width);    
      row += currentSheetRow;
      Column column = new Column(col, text.getText(), new Color[] 
      	{
      		fColor, bColor, null}, text, commu, 
          curCom, imageEngine, false, excelCache);
      Object object = column.getField(row, factory);
      asNotOneObject(object, null, null);    
    }
  }   
  
  private void addTable(DSTableObject table, int avyPos, 
    DSContainer containerParent, byte optional) 
    throws JRStopEngineException, DocumentException, IOException
  {    
    // The table is walked through its visible logic rows; origins are stacked table → row → cell,
    // so cell children are placed from the cell's absolute position.
    VisibleRowTable visibleTable = VisibleRowTable.getInstance(table, excelCache, (byte)1);    
    offsetStack.push(new Offset((Offset)offsetStack.peek(), table.getX(), 
        this.getY(table, avyPos)));
    boolean isDetailWrite = false;
    int avyPos1 = table.getStartYPos();
    if (!firstPass)
      isDetailWrite = excelFormular.hasSubSummary(table);
    while (visibleTable.hasMoreChild())
    {
      LogicObj obj = visibleTable.nextChild();
      // Type 0 is a row: in the second pass it refreshes the summary flag and then falls through
      // to the row code. Type 1 is a group, passed for sub-report sums while the flag is set.
      // Other types are skipped.
      if (obj.getType() == 0)
      {
        if (!firstPass)
          isDetailWrite = excelFormular.hasSubSummary(table);
      }
      else if (obj.getType() == 1)
      {        
        if (isDetailWrite)
        {
          DSGroup group = ((LogicGroup)obj).getGroup();
          excelFormular.getSubReportSum(group);
        }
        continue;
      }
      else
        continue;
      LogicRow row = (LogicRow)obj;
      offsetStack.push(new Offset(((Offset)offsetStack.peek()), 
        row.getX(), row.getY()));            
      while (row.hasMoreChild())
      { 
        TableCellWrap cellWraper = row.nextChild();
        offsetStack.push(new Offset(((Offset)offsetStack.peek()), 
          cellWraper.getX(), cellWraper.getY()));
        List<?> childs = cellWraper.getChildren();
        int len = childs.size();
        int cellWidth = cellWraper.getWidth();
        int cellHeight = cellWraper.getHeight();
        for (int i = 0; i < len; i ++)
        {
          JRObjectResult result = (JRObjectResult) childs.get(i);
          result = getRealObject(result);
          int objectType = result.getObjectType();
          // Fields other than navigate buttons go through addTableField when getStartLine() is not
          // -1; every other child is written as an ordinary object with the table as its parent.
          if ((result instanceof DSField)
              && (objectType != 65541))
          {
            
            DSField dsField = (DSField) result;
            if (dsField.getStartLine() != -1)
            {
              addTableField(dsField, cellWidth, cellHeight, avyPos1, isDetailWrite, optional);
            }
          } 
          else
          {
            addObject(result, avyPos1, table, isDetailWrite, optional);
          }
        }
        offsetStack.pop();
      }
      offsetStack.pop();
    }
    offsetStack.pop();    
    // Called for its effect on the formula engine once the table is done; its return value is not
    // used.
    excelFormular.hasSubSummary(containerParent);
  }
  
  private void addTableField(DSField dsField, int cellWidth, int cellHeight, 
      int avyPos1, boolean isDetailWrite, byte optional) throws JRStopEngineException, 
    DocumentException, IOException
  {
    boolean isInSection = !isTextField(dsField);
    if (isInSection)
      excelCache.getRender(dsField);          
    Offset pair = (Offset)offsetStack.peek();
              
    // The Width property is used only for text fields and only when positive; non-text fields
    // always use the object width.
    int fWidth = getIntPropertyByName(dsField, "Width");
    if (fWidth <= 0 || isInSection)
      fWidth = dsField.getWidth();
    if (fWidth <= 0)
      fWidth = dsField.getWidth();
    
    //a small offset inside the cell is added to the field width
    int offsetX = dsField.getX();          
    // A left inset from 1 to 120 units is absorbed into the width and the field moves to the
    // cell's left edge; for example, x 80 and width 2000 become x 0 and width 2080.
    if (offsetX <= 120 && offsetX > 0)
    {
      fWidth += offsetX;
      offsetX = 0;
    }
    
    int right = offsetX + fWidth;
    // A right gap under 120 units is also absorbed; for example, a 2200-wide cell with a field at
    // 0 and 2100 wide stretches the field to 2200.
    if (right < cellWidth)
    {
      int extra = cellWidth - offsetX - fWidth;
      if (extra < 120)
        fWidth += extra;
    }      
    int startX = offsetX + pair.dx;          
    
    int fHeight = getIntPropertyByName(dsField, "Height");
    // Non-text fields, and text fields without a positive Height property, use the object height;
    // for non-text fields it is clamped to the cell height. A top inset from 1 to 120 is absorbed
    // the same way as the left one.
    if (fHeight <= 0 || isInSection)
    {
      fHeight = dsField.getHeight();    
      if (fHeight > cellHeight && isInSection)
        fHeight = cellHeight;
    }
    int offsetY = this.getY(dsField, avyPos1);
    if (offsetY > 0 && offsetY <= 120)
    {
      fHeight += offsetY;
      offsetY = 0;
    }
    int startY = offsetY + pair.dy;
    
    if (firstPass)
    {
      if (isInSection)
      {
        colLayout.addComplexObj(startX, fWidth);
        addSpanLayout(startY, fHeight, optional);
      }
      else
      {
        colLayout.addSimpleObj(startX, fWidth);
        addSimpleSpan(startY, fHeight, optional);
      }
    }
    else
    {      
      // Table fields pass isMultiRow false, so appendField cuts only type-257 values by line.
      appendField(dsField, startX, startY, fWidth, fHeight,
        isInSection, isDetailWrite, false);
    }
  }
  
  private void addChartPlatform(DSChartPlatform chart,  
    int avYPos, byte optional) throws IOException, DocumentException
  {
    Offset pair = (Offset)offsetStack.peek();
    // The left edge comes from the X property rather than getX.
    int start_x = getIntPropertyByName(chart, "X") + pair.dx;
    int start_y = getY(chart, avYPos) + pair.dy;
    int width = chart.getWidth(); 
    int height = chart.getHeight();
    if (firstPass)
    {
      colLayout.addComplexObj(start_x, width);
      addSpanLayout(start_y, height, optional);
    }
    else
    {
      LocInfo loc = getLocInfo(start_x, start_y, width, height);
      // The chart is rebuilt as a native Excel chart over its cell range; if building fails, the
      // writer's error image is placed there instead.
      ExcelChartWriter ecw = new ExcelChartWriter(factory.getChartFactory(),
        this.excelCache);
      ecw.createChartInfo(chart);         
      
      if (ecw.isError())
        addImageToSheet(worksheet, ecw.getErrorImage(), loc, null);
      else
        worksheet.addChart(ecw.getChartInfo(), loc);
    }
  }
  
  private void addImageResult(JRVisiableResult image, int avYPos, byte optional)
    throws JRStopEngineException, DocumentException, IOException
  {
    Offset pair = (Offset)offsetStack.peek();
    int start_x = image.getX() + pair.dx;
    int start_y = getY(image, avYPos) + pair.dy;
    int width = image.getWidth(); 
    int height = image.getHeight();
    boolean isSimpleField = false;
    // A hyperlink result with no display image is written as plain text in one simple cell, using
    // its string form and its fore/background colors. Any other image result is treated as a
    // picture spanning a cell range.
    if (image instanceof JHyperLinkRslt)
    {
      ImageResource imgRes = image.getImgResourceByPropertyName("displayImage");
      isSimpleField = imgRes == null || imgRes.getImage() == null;
    }
    
    if (firstPass)
    {
      if (isSimpleField)
      {
        colLayout.addSimpleObj(start_x, width);
        addSimpleSpan(start_y, height, optional);
      }
      else
      {
        colLayout.addComplexObj(start_x, width);
        addSpanLayout(start_y, height, optional);
      }
    }
    else
    {             
      Color[] colors = new Color[3]; 
      Column column;
      if (isSimpleField)
      {
        Color foreColor = (Color) image.getPropertyByName("foreground").getObject();
        Color backColor = (Color) image.getPropertyByName("background").getObject();
        colors[0] = foreColor;//being null is ok.
        colors[1] = backColor;
      }
      if (isSimpleField)
      {
        int col = colLayout.getSimpleObjColIndx(start_x, width);
        column = new Column(col, image.toString(), colors, image,
            commu, curCom, imageEngine, false, excelCache);
      }
      else
      {
        column = new Column(0, image, locale,  
          2, imageEngine, false, excelCache);
      }
      // The resulting ImageLink is placed over the range from getLocInfo, with its style hook and
      // hyperlink; anything else goes to the cell path.
      Object object = column.getField(
          rowLayout.getSimpleObjRowIndx(start_y, height) + currentSheetRow, factory);
      if (object instanceof ImageLink)
      {
        ImageLink link = (ImageLink)object;
        LocInfo loc = getLocInfo(start_x, start_y, width, height);
        HyperLink hLink = link.getLink();
        if (link.getStyle() != null)
         this.writeImageLinkBackgroud(loc, worksheet, link.getStyle());
        addImageToSheet(worksheet, link.img, 
          loc, hLink);             
      }
      else
        this.asNotOneObject(object, null, null);      
    }
  }
  
  protected void notHandleObject(JRObjectResult result)
  {
    // Logs the class and type of an object the export does not handle, and skips it.
    JRLog.error(2, "Need handle this object(" 
      + result.getClass() + "), its type is (" + result.getObjectType() + ")");
  }
  
  @Override
  protected void free() throws IOException, DocumentException
  {
    // Drops the queued row layouts before the superclass releases its resources, then frees the
    // formula engine and the subreport vector stack; publish calls this from its finally block.
    if (rowLayoutQueue != null)
    {
      rowLayoutQueue.clear();
      rowLayoutQueue = null;
    } 
    super.free();
    if (excelFormular != null)
    {
      excelFormular.free();
      excelFormular = null;
    }
    vectorStack = null;     
  }
  
  @Override
  protected boolean getIsNotGetColor()
  {
    // Answers false to the superclass's getIsNotGetColor hook for this exporter.
    return false;
  }
}
