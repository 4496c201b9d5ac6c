/*
 * Builds the page output of one crosstab from a report crosstab definition. The first
 * createJRObjectResult call creates a CrosstabLayoutEngine, gives it a CrosstabVariables and a
 * CTSpaceManager filled from this object's settings, initialises it and builds its blocks. Every
 * call after that splits those blocks into the current usable width and height. The engine gets
 * this object as its CTCrossTabDef. getRowDefs and getColDefs then sort the crosstab's children
 * into header definitions and aggregation tables on first use. That sorting reads the engine's
 * variables, and any error in it sets errorAndStop, which the first call checks before building
 * blocks.
 */
package jet.crosstab;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.DataFormatException;

import jet.connect.Record;
import jet.crosstab.layout.CTSpaceManager;
import jet.crosstab.layout.CTSplitManager;
import jet.crosstab.layout.CrosstabVariables;
import jet.dataengine.api.DSException;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptSection;
import jet.rptengine.componentLayoutInfo.CrosstabLayoutInfo;
import jet.rptengine.creator.ExecuteEnv;
import jet.udo.JRGroupListener;
import jet.util.DbDatasourceable;
import jet.util.IntVector;
import jet.util.JRInterruptedException;

public class JCrossTabCreater implements CTCrossTabDef,JRGroupListener
{
  private JetRptCTCrossTab crossTab; 

  private JRecordModel recordModel;
  
  
  private int useableWidth;
  private int useableHeight;
  private boolean logicMode;
  private boolean needNewSpace;
   
  private Vector boolValues;

  private boolean blocksBuilt;
  private boolean hasSpecialAgg = false;
  /**
   * Header definitions ordered by depth, built once by initHeaderDefs; a null entry marks an
   * unused depth, and getRowDefs/getColDefs cut the array there.
   */
  private CTHdrDef[] rowDefs = null;
  private CTHdrDef[] colDefs = null;
  private CTAggDef[] aggDefs = null;
  
  /**
   * One more than the highest aggregation index among the children, which is the number of
   * aggregation slots; stays -1 when there is no aggregation field.
   */
  private int maxAggIndex = -1;
  /**
   * Aggregation fields by column header depth (column depth count + 1 entries) and block column;
   * filled only from fields whose ydepth is 0.
   */
  private JetRptCTAggField[][] blockAggs = null;
  /**
   * Aggregation fields by row header depth (row depth count + 1 entries) and block row; filled
   * only from fields whose xdepth is 0.
   */
  private JetRptCTAggField[][] functionAggs = null;
  /**
   * Special aggregations by xdepth, ydepth and aggregation index; stays null until fillFields
   * meets a JetRptCTAggSpecialField.
   */
  private CTSpecialAgg[][][] specialAggs = null;
  private JetRptCTAggField[][] aggDesc = null;
  
  /**
   * Special aggregation fields under the string key that fillFields builds and hasBranchIdx looks
   * up.
   */
  private Hashtable branchIndex = new Hashtable();
  /**
   * Non-special aggregation fields grouped by node key; fillFields only ever stores key 0.
   */
  private Hashtable childrenByKey = new Hashtable();
  private boolean emptyCrosstab;
  
  /**
   * Makes initHeaderDefs run once, even when that run threw part way through.
   */
  private boolean added = false;
  private JCTAggregater aggregater = null;
  private boolean colDefsTrimmed = false;
  private boolean rowDefsTrimmed = false;
  
  /**
   * Set once the first call has run buildBlocks, whether it succeeded or threw, so later calls
   * only split again.
   */
  private boolean layoutBuilt = false;
  private CrosstabLayoutEngine layoutEngine = null;

  private int startX = 0;
  private int startY = 0;
  private boolean prepare = false;
  private boolean absolute = true;
  
  /**
   * Set when header parsing throws; the first createJRObjectResult call then returns null before
   * building blocks.
   */
  private boolean errorAndStop = false;
  private jet.dataengine.api.dbbuffer.JRecord record = null;

  private CrosstabDataResult dataResult;
  private CrosstabLayoutInfo layoutInfo = null;
  
  private boolean indexed = false;
  private boolean initialized = false;
  private int boundaryValue = 0;
  
  private HashMap runtimeNameMap = null;
  
  public JCrossTabCreater(JetRptCTCrossTab crossTab) 
  { 
    this.crossTab = crossTab; 
  } 
  
  public JCrossTabCreater(JetRptCTCrossTab crossTab, CrosstabDataResult dataResult) 
  { 
    this.crossTab = crossTab; 
    this.dataResult = dataResult;
  } 
  
  public int getSectionBranch()
  {
    return ((JetRptSection)crossTab.getParent()).getBranchIdx();
  }
  
  @Override
  public void setTemplate(JRObjectTemplate template){
  }
   
  /**
   * Returns null when header parsing failed or block building threw, otherwise the result of
   * blockSplit. Only the first successful pass builds the engine; each later call reuses its
   * blocks with the current position, prepare flag and usable size.
   */
  public final JRObjectResult createJRObjectResult(ExecuteEnv exeEnv, JetRptCTCrossTab crossTab,
  		  jet.dataengine.api.dbbuffer.JRecord record)
		  throws UserException
  {
  	this.record = record;
  	
  	if (!layoutBuilt)
  	{
  		layoutEngine = new CrosstabLayoutEngine(exeEnv, dataResult, this, record);
  		layoutEngine.setLayoutInfo(layoutInfo);
  		CrosstabVariables ctps = new CrosstabVariables();
  		ctps.setLocale(exeEnv.getLocale());
  		ctps.setTimeZone(exeEnv.getTimeZone());
  		ctps.setAbsolute(absolute);
  		if(dataResult!=null)
  			ctps.setNoRecord(dataResult.isNoRecord());
  		ctps.setRuntimeNameMap(runtimeNameMap);
  		ctps.setHighPrecision(exeEnv.isHighPrecision());
  		ctps.setRecord(record);
  		CTSpaceManager space = new CTSpaceManager();
  		// Copies position, logic mode and the empty flag into the variables, and the usable size
  		// into the space, before the engine is initialised with them.
  		configure(ctps, space);
  		
  		layoutEngine.setCtps(ctps);
  		layoutEngine.setSpace(space);
  		layoutEngine.setLogicMode(logicMode);
  		layoutEngine.init(exeEnv, this, record);
  		
      // errorAndStop may have been set by a failed header parse; returning here leaves layoutBuilt
      // false, so the next call repeats the whole build.
      if(errorAndStop)
      	return null;
  		
      try{
    		layoutEngine.buildBlocks();
    		layoutBuilt = true;
      }catch(JRInterruptedException e)
      {
      	throw e;
      }catch(DSException e)
      {
      	if(JRLog.isError(2))
      		JRLog.error(2, 2300057, e);
      	//keep exception from this crosstab
      	layoutBuilt = true;
      	layoutEngine = new CrosstabLayoutEngine();
      	 layoutEngine.setSplitManager(new CTSplitManager());
       	layoutEngine.getSplitManager().setSplitResult((short) 0);
      	return null;
      }catch(Exception e)
      {
      	if(JRLog.isError(2))
      		JRLog.error(2, 2300058, e);
      	//keep exception from this crosstab
      	layoutBuilt = true;
      	layoutEngine = new CrosstabLayoutEngine();
      	 layoutEngine.setSplitManager(new CTSplitManager());
       	layoutEngine.getSplitManager().setSplitResult((short) 0);
      	return null;
      }
  		
  	}
  	// In relative mode the vertical start is refreshed on every call, because setStartY may change
  	// startY between calls.
  	if(!absolute)
  		layoutEngine.getCtps().setY(startY);
  	layoutEngine.setPrepare(prepare);
  	CTSpaceManager space = layoutEngine.getSpace();
  	// The usable size is applied again on every call, so a later setUseableWidth or
  	// setUseableHeight takes effect on the next split.
  	space.setContainerWidth(useableWidth);
  	space.setContainerHeight(useableHeight);
  	layoutBuilt = true;
  	return layoutEngine.blockSplit();
  }

	private void configure(CrosstabVariables ctps, CTSpaceManager space)
	{
		ctps.setLogicMode(logicMode);
		ctps.setEmptyCT(emptyCrosstab);
		ctps.setCtCrossTabDef(this);
		ctps.setX(startX);
		ctps.setY(startY);

		space.setContainerWidth(useableWidth);
		space.setContainerHeight(useableHeight);
	}
  
  @Override
  public synchronized void prepareFetchRecords() 
  { 
 	
  } 

  public synchronized void prepareFetchRecords(jet.dataengine.api.dbbuffer.JRecord record) 
  throws DataFormatException,ClassNotFoundException,InstantiationException,IllegalAccessException
  { 

    
  } 
  
    @Override
    public synchronized void fetchNewRecord(Record newRecord) 
    { 
 
    } 
    
    public synchronized void fetchDataFromCube(CubeCursor cursor) throws UserException 
    { 

    } 
    
    public synchronized void fetchDataFromCube()
    { 

    } 
    
  @Override
  public void finishFetchRecords() 
  { 
  	
  } 
  
  public DbDatasourceable getDataSrc()
  {
  	throw new RuntimeException("Not implemented yet");
  }
  
  /**
   * Builds the headers on first use; a NullPointerException or ArrayIndexOutOfBoundsException
   * there is logged and sets errorAndStop, and rowDefs is returned as initHeaderDefs left it,
   * possibly null.
   */
  @Override
  public CTHdrDef[] getRowDefs() 
  { 
  	if(rowDefs == null)
  	{
  		try{
  			initHeaderDefs();
  		}catch(NullPointerException e){
  			errorAndStop = true;
  			if(JRLog.isError(2))
  				JRLog.error(2, 2300059, e);
  			
  		}catch(ArrayIndexOutOfBoundsException e){
  			errorAndStop = true;
  			if(JRLog.isError(2))
  				JRLog.error(2, 2300060, e);
  		}
  	}
  	
  	// Cuts the array at the first null, which appears when header depths leave a gap: depths 0 and
  	// 2 give {h0, null, h2}, which becomes {h0}. This happens only once.
  	if(!rowDefsTrimmed && rowDefs != null)
  	{
	  	int length = rowDefs.length;
	    for (int i = 0; i < length; i++) 
	    {
	      if (rowDefs[i] == null) 
	      {
	        CTHdrDef[] odefs = rowDefs;
	        rowDefs = new CTHdrDef[i];
	        for (int j = 0; j < i; j++) 
	          rowDefs[j] = odefs[j];
	        break;
	      }
	    }
  	}
  	rowDefsTrimmed = true;
    return this.rowDefs; 
  } 
  
  @Override
  public CTHdrDef[] getColDefs() 
  { 
  	if(colDefs == null)
  	{
  		try{
  			initHeaderDefs();
  		}catch(NullPointerException e){
  			errorAndStop = true;
  			if(JRLog.isError(2))
  				JRLog.error(2, 2300059, e);
  			
  		}catch(ArrayIndexOutOfBoundsException e){
  			errorAndStop = true;
  			if(JRLog.isError(2))
  				JRLog.error(2, 2300060, e);
  		}
  	}
  	
  	// Same trimming at the first null as for the row definitions.
  	if(!colDefsTrimmed && colDefs != null)
  	{
  		int length = colDefs.length;
	    for (int i = 0; i < length; i++) 
	    {
        if (colDefs[i] == null) 
        {
	        CTHdrDef[] odefs = colDefs;
	        colDefs = new CTHdrDef[i];
	        for (int j = 0; j < i; j++) 
	          colDefs[j] = odefs[j];
	        break;
        }
	    }
  	}
  	colDefsTrimmed = true;
    return colDefs; 
  } 
  
  /**
   * Reads the crosstab children once. Each JetRptCTHdDBField is registered with the engine
   * variables and placed by its depth into the column list when isXheader is true, otherwise into
   * the row list; both lists then become colDefs and rowDefs, and the aggregation tables are
   * built. layoutEngine and its variables must already exist; otherwise the NullPointerException
   * is caught by the getter that called this.
   */
  private void initHeaderDefs() 
  {
  	if(added)
  		return;
  	added = true;
  	
  	Vector xHeaderArray = new Vector();
  	Vector yHeaderArray = new Vector();
  	Vector nodeKeys = new Vector();
  	Vector aggFields = crossTab.getChildren();
  	
  	int xLevelSplitSize = 1; 
  	int yLevelSplitSize = 1;
  	int rowHeaderSize = 0;
  	int columnHeaderSize = 0;
  	
  	Vector xHeaderV = new Vector();
  	Vector yHeaderV = new Vector();
  	// levelIndex never changes, so all headers go into level 0 of the level arrays.
  	int levelIndex = 0;
  	for(int i = 0; i < aggFields.size(); i++)
  	{
  		if(levelIndex >= xHeaderArray.size())
  			xHeaderArray.setSize(levelIndex + 1);
  		
  		Object field = aggFields.elementAt(i);
  		if(field instanceof JetRptCTHdDBField)
  		{
  			JetRptCTHdDBField hdField = ((JetRptCTHdDBField)field);
  			layoutEngine.getCtps().addHeaderDBFields(hdField.getInstName());
  			int depth = hdField.depth.get();
  			
  			if (hdField.isXheader.booleanValue())
  			{
  				// Grows the list so a field can be set at its depth; depths that no field uses
  				// stay null.
  				if(depth >= xHeaderV.size())
  					xHeaderV.setSize(depth + 1);
  				xHeaderV.setElementAt(hdField, depth);
  			}
  			else 
  			{
  				if(levelIndex >= yHeaderArray.size())
  					yHeaderArray.setSize(levelIndex + 1);
  				if(depth >= yHeaderV.size())
  					yHeaderV.setSize(depth + 1);
  				yHeaderV.setElementAt(hdField, depth);
  			}
  		}
  		
  	}
  	
  	// rowHeaderSize and columnHeaderSize are 0 here, so each size is the highest depth used + 1.
  	int yHeaderSize = yHeaderV.size();
  	if(rowHeaderSize > yHeaderSize)
  		yHeaderSize = rowHeaderSize;
  	if(yHeaderSize > 0)
  		yHeaderArray.setElementAt(yHeaderV, levelIndex);
  	
  	int xHeaderSize = xHeaderV.size();
  	if(columnHeaderSize>xHeaderSize)
  		xHeaderSize = columnHeaderSize;
  	if(xHeaderSize > 0)
  		xHeaderArray.setElementAt(xHeaderV, levelIndex);
  	
  	colDefs = new CTHdrDef[xHeaderSize];
  	//copy xHeaders
  	if(xHeaderSize > 0)
  	{
  		Vector xHeaderV2 = (Vector)xHeaderArray.get(0);
  		
  		xHeaderV2.copyInto(colDefs);
  	}
  	else
  		colDefs = new CTHdrDef[0];
  	
  	rowDefs = new CTHdrDef[yHeaderSize];
  	//copy yHeaders
  	if(yHeaderSize > 0)
  	{
  		Vector yHeaderV2 = (Vector)yHeaderArray.get(0);
  		
  		yHeaderV2.copyInto(rowDefs);
  	}
  	else
  		rowDefs = new CTHdrDef[0];
  	
  	//to check aggregations
  	initAggFields(aggFields);
  	
  }

  
  /**
   * Works out how aggregation cells are grouped into blocks. BoundaryValue caps the cells per
   * line, and 0 or less means no cap; VerticalLayout decides whether the cap counts rows or
   * columns. Example: 5 aggregations, boundary 2, vertical: maxCells 2, blockColumns ceil(5/2)=3
   * starting at indexes {0,2,4}, blockRows 2 with offsets {0,1}; horizontal gives columns {0,1}
   * and rows starting at {0,2,4}.
   */
  private void initAggFields(Vector children)
  {
  	Vector aggs = new Vector();
  	Object xtotal = null;
  	int size = children.size();
  	for (int i = 0; i < size; i++)
  	{
  		Object field = children.get(i);
  		if (field instanceof JetRptCTAggField)
  		{
  			JetRptCTAggField aggfield = (JetRptCTAggField) field;
  			// Slot count is the highest index + 1, so index 4 gives 5 slots.
  			maxAggIndex = Math.max(maxAggIndex, aggfield.index.get() + 1);
  		}
  	}
  	int maxAggs = getMaxAggDefsLength();
  	int rowIndex = 0;
  	int columnIndex = 0;
  	boolean layoutvertical = ((Boolean) crossTab.getPropertyByName(
        "VerticalLayout").getObject()).booleanValue();
  	int boundaryValue = ((Number) crossTab.getPropertyByName(
  			"BoundaryValue").getObject()).intValue();
  	
  	int maxCells = Math.min(maxAggs,
        boundaryValue <= 0 ? maxAggs : boundaryValue);
  	int blockColumns = layoutvertical ? (int) Math.ceil((double) maxAggs
        / maxCells) : maxCells;
  	// With no aggregation field maxAggs is -1. Horizontal layout then makes blockColumns -1 and
  	// vertical layout makes blockRows -1, so the method returns before any table is allocated.
  	if (blockColumns < 0)
  		return;
  	int[] defColumns = new int[blockColumns];
  	int numColumns = getColDefs().length;
  	int numRows = getRowDefs().length;
  	int numTop = getMaxColDefsLength() + 1;
  	int numSide = getMaxRowDefsLength() + 1;
  	for (int i = 0; i < defColumns.length; i++)
  	{
  		defColumns[i] = layoutvertical ? i * maxCells : i;
  	}

  	int blockRows = layoutvertical ? maxCells : (int) Math.ceil((double) maxAggs
        / maxCells);
  	if (blockRows < 0)
  		return;
  	int[] defRows = new int[blockRows];
  	for (int i = 0; i < defRows.length; i++)
  	{
  		defRows[i] = layoutvertical ? i : i * maxCells;
  	}
  	
  	// Row count is header depth count + 1 for both tables.
  	blockAggs = new JetRptCTAggField
  	[numTop][blockColumns];
  	functionAggs = new JetRptCTAggField
  	[numSide][blockRows];
  	fillFields(crossTab, blockColumns, blockRows, defColumns, defRows);
  	int nodeY = 0;
  	int nodeX = 0;
  	int yFactor = 1;
  	int xFactor = 1;
  	aggregater = (JCTAggregater)newAggregater(crossTab);
  }
  
  /**
   * Makes sure rowDefs is built first; s is 0, so the result is the trimmed length.
   */
  @Override
  public int getMaxRowDefsLength() 
  { 
  	int s = 0;
  	if(rowDefs==null)
  		getRowDefs();
  		
  	return Math.max(s, rowDefs.length); 
  } 
  
  @Override
  public int getMaxColDefsLength()
  {
  	int s = 0;
  	if(colDefs == null)
  		getColDefs();
  	
    return Math.max(s, colDefs.length);
  } 
  
  /**
   * Stays -1 until initAggFields has counted the aggregation fields.
   */
  @Override
  public int getMaxAggDefsLength()
  {
    return maxAggIndex;
  } 
  
  /**
   * Builds once and caches a table of aggregation fields by xdepth and index. A field whose xdepth
   * exceeds the column header count, or whose index reaches the slot count, throws
   * ArrayIndexOutOfBoundsException.
   */
  private JetRptCTAggField[][] getAggDesc()
  {
    if(aggDesc!=null)
      return aggDesc;
      
    int maxIndex = getMaxAggDefsLength();
    int maxDepth = getMaxColDefsLength() + 1;
    aggDesc = new JetRptCTAggField[maxDepth][maxIndex];
    Vector children = crossTab.getChildren();
    int count = children.size();
    for(int i = 0; i < count; i ++)
    {
      Object child = children.elementAt(i);
      if(child instanceof JetRptCTAggField)
      {
        JetRptCTAggField aggField = (JetRptCTAggField)child;
        int aggIndex = aggField.index.get();
        int depth = aggField.xdepth.get();
        aggDesc[depth][aggIndex] = aggField;
      }
    }
    
    return aggDesc;
  }
  
  /**
   * True when fillFields registered a special aggregation under a key built the same way from x
   * and y.
   */
  private boolean hasBranchIdx(int x, int y)
  {
  	StringBuffer key = new StringBuffer(x);
  	key.append("^");
  	key.append(y);
  	Object obj = branchIndex.get(key.toString());
  	if(obj!=null)
  		return true;
  	else
  		return false;
  }
  
  /**
   * Returns the non-special aggregation fields stored under nodeKey, or null for a key fillFields
   * did not store; it stores only key 0.
   */
  public Vector getNormalAggFlds(int nodeKey)
  {
  	return (Vector)childrenByKey.get(new Integer(nodeKey));
  }
  
  private JetRptCTAggField[][] getBlockAggs()
  {
    return this.blockAggs;
  }
  
  private JetRptCTAggField[][] getFunctionAggs()
  {
    return this.functionAggs;
  }
  
  @Override
  public CTSpecialAgg[][][] getAggSpecFields()
  {
  	if(specialAggs==null)
  		return null;
  	return specialAggs;
  }
  
  private void prepareBlocks()
  {
    
  }
  
  /**
   * Sorts aggregation children into the tables. A field goes into blockAggs when its ydepth is 0
   * and its index starts a block column, into functionAggs when its xdepth is 0 and its index
   * starts a block row, and into both when both depths are 0. Example: with selectedColumns
   * {0,2,4}, index 2 at ydepth 0 goes to column 1, and index 3 goes to no column. Special fields
   * also go into specialAggs and branchIndex; the others are collected into the list stored under
   * key 0.
   */
  private void fillFields(JetRptCTCrossTab crossTab, int numColumns,
      int maxRows, int[] selectedColumns, int[] selectedRows)
  {
    int max = getColDefs().length;
    int maxLine = getRowDefs().length;
    int lineIndex = 0;
    int totalIndex = 0;
    Vector all = new Vector();
    Vector children = crossTab.getChildren();
    for (int i = 0; i < children.size(); i ++)
    {
      Object child = children.elementAt(i);
      if (child instanceof JetRptCTAggField)
      {
      	if(child instanceof JetRptCTAggSpecialField)
      	{
      		hasSpecialAgg = true;
      		JetRptCTAggSpecialField aggField = (JetRptCTAggSpecialField)child;
      		CTSpecialAgg ctspAgg = new CTSpecialAgg();
      		int xdepth = aggField.xdepth.get();
      		int ydepth = aggField.ydepth.get();
      		int currIndex = aggField.index.get();
      		// Sized on first use from the column and row depth counts + 1 and the slot count.
      		if (specialAggs == null)
      			specialAggs = new CTSpecialAgg
      	    [getMaxColDefsLength() + 1][getMaxRowDefsLength() + 1]
            [getMaxAggDefsLength()];
      		specialAggs[xdepth][ydepth][currIndex] = ctspAgg;
      		ctspAgg.setBasedIndexValue(aggField.referIndex.get());
      		ctspAgg.setFunctionSpansOnRowDirection(aggField.isXheader.booleanValue());
      		ctspAgg.setFunctionType(aggField.function.get());
      		ctspAgg.setReferIndexValue(aggField.refer.get());
      		ctspAgg.setTypeValue(aggField.type.get());
      		StringBuffer key = new StringBuffer( lineIndex*max + totalIndex);
      		key.append("^");
      		key.append(currIndex);
      		branchIndex.put(key.toString(), aggField);
      	}
      	else
      		all.add(child);
      	JetRptCTAggField aggfield = (JetRptCTAggField) child;
      	int xdepth = aggfield.xdepth.get();
      	int ydepth = aggfield.ydepth.get();
      	int currIndex = aggfield.index.get();
      	if (ydepth == 0)
      	{
      		for (int c = 0; c < numColumns; c++)
      		{
      			if (currIndex == selectedColumns[c])
      			{
      				blockAggs[xdepth][c] = aggfield;
      			}
      		}
      	}
      
      	if (xdepth == 0)
      	{
      		for (int r = 0; r < maxRows; r++)
      		{
      			if (currIndex == selectedRows[r])
      			{
      				functionAggs[ydepth][r] = aggfield;
      			}
      		}
      	}
      }
    }
    // lineIndex and totalIndex stay 0, so the list is always stored under key 0.
    childrenByKey.put(new Integer(lineIndex * max
        + totalIndex), all);
  }
  
  private CTAggregater newAggregater(JetRptCTCrossTab crossTab)
  {
  	return null;
  }
  
  /**
   * Returns the first total with the same aggregation code and field name, or null when none
   * matches; agg and every element of total must be non-null.
   */
  private Aggregation findAggregation(Aggregation agg, Aggregation[] total)
  {
  	Aggregation simileAgg = null;
		int aggCode = agg.getAggDesc().aggCode;
		String fname = agg.getFName();
  	for (int i = 0; i < total.length; i++)
		{
			if (total[i].getAggDesc().aggCode==aggCode) 
			{
				if(total[i].getFName().equals(fname))
				{
					simileAgg = total[i];
					break;
				}
			}
		}
  	return simileAgg;
  }
  
  @Override
  public Object getXTotalDesc()
  {
  	// Fixed label for the X total; getYTotalDesc returns the same text.
  	return "Total";
  }
  
  @Override
  public Object getYTotalDesc()
  {
  	return "Total";
  }
  
  private void onRecord(jet.dataengine.api.dbbuffer.JRecord record)  
  { 
  	
  } 
  
  public void setRecordModel(JRecordModel recordModel)
  {
    this.recordModel = recordModel;
  }
  
  public void setUseableHeight(int useableHeight)
  {
  	this.useableHeight = useableHeight;
  }
  
  public void setUseableWidth(int useableWidth)
  {
  	this.useableWidth = useableWidth;
  }
  
  public void setLogicMode(boolean logicMode)
  {
  	this.logicMode = logicMode;
  }

	public boolean isNeedNewSpace()
	{
		return needNewSpace;
	} 
	
	public void setNeedNewSpace(boolean needNewSpace)
	{
		this.needNewSpace = needNewSpace;
	}

	public void setEmptyCrosstab(boolean emptyCrosstab)
	{
		this.emptyCrosstab = emptyCrosstab;
	}

	@Override
	public JCTAggregater[][] getAggregaters()
	{
		return null;
	}

	public JetRptCTCrossTab getRptCrossTab()
	{
		return crossTab;
	}

  public CrosstabLayoutEngine getCtEngine()
  {
    return layoutEngine;
  }

  public void setCtEngine(CrosstabLayoutEngine layoutEngine)
  {
    this.layoutEngine = layoutEngine;
  }

	public int getStartX()
	{
		return startX;
	}

	public void setStartX(int startX)
	{
		this.startX = startX;
	}

	public int getStartY()
	{
		return startY;
	}

	public void setStartY(int startY)
	{
		this.startY = startY;
	}

	public boolean isPrepare()
	{
		return prepare;
	}

	public void setPrepare(boolean prepare)
	{
		this.prepare = prepare;
	}
	
	 @Override
	 public IntVector[][] getAllAggIndex(int nodeKey)
	  {
	  	return null;
	  }

	public boolean isErrorAndStop()
	{
		return errorAndStop;
	}

	public void setLayoutInfo(CrosstabLayoutInfo layoutInfo)
	{
		this.layoutInfo = layoutInfo;
	}

	public boolean isAbsolute()
	{
		return absolute;
	}

	public void setAbsolute(boolean absolute)
	{
		this.absolute = absolute;
	}

  @Override
  public boolean isNeedCalCTF()
  {
  	return false;
  }
  
  @Override
  public boolean isNeedCalRunningTotal()
  {
  	return false;
  }

	@Override
	public boolean isNeedCalSpFuc()
	{
		return false;
	}

	@Override
	public boolean isNeedCalHdrCTF()
	{
		return false;
	}

	@Override
	public boolean isNeedCalFML()
	{
		return false;
	}

	public void setRuntimeNameMap(HashMap map)
	{
		this.runtimeNameMap = map;
	}
}
