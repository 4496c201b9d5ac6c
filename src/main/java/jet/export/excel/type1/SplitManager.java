/*
 * Groups report containers into logical split units (LogicSplit), each keyed by the upper-cased
 * sheet name plus a per-name counter, and drives each unit through two phases. In the first phase,
 * addLogicSplit is called for each container; it registers or creates the unit and extends its
 * column template. handleSplitColTemplate then computes the columns of every registered unit in
 * creation order. In the second phase, processSplit is called for each row: it counts the
 * container, sets up the unit's sheet once, and fills the row's cells. updateContainersPro turns
 * the stored start location into a link and render value, which removeLink and removeRenderValue
 * later hand out. The two counter tables are shared by both phases and reset only by the clear
 * methods.
 */
package jet.export.excel.type1;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSSubReport;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.PageInfoSetup;
import jet.export.util.ImageEngine;
import jet.util.EngineErrorListener;
import jet.util.Propertiable;

/**
 * 此类用来处理逻辑sheet和下表分组中的重叠列，有两个使用上的处理过程：
 * 第一-先给出所有单元格，然后计算重列的个数,最后计算出列的模板信息。
 * 第二-在生成每一行模板的时候，需要调用一次setStartLocation,然后会调用
 * updateContainersPro将个组中的内容计算出来。
 */
public class SplitManager
{
	/** 逻辑分组的索引键 */
	private ArrayList logicSplitKeys;
	/**
	 * Maps a container template to the last position key computed for it; updateLastKey uses it to
	 * tell a first appearance from a repeat.
	 */
	private Hashtable lastKeyMap;
	/**
	 * Upper-cased sheet name to an Integer counter; the counter becomes the index part of a split
	 * key.
	 */
	private Hashtable splitCounters;
	private ReportFormatCache formatCache;
	private Communicator communicator;
	private CommEnumeration commEnumeration;
	private int commIndex;
	private ExcelWorkBook workbook;
	private final Locale locale;
	private final int keyValue;
	private final float pageZoom;
	private ImageEngine imageEngine;
	private ExcelFactory excelFactory;
	private int maxRowNumber;
	private final String header;
	private final String footer;
	private final boolean printAreaFlag;
	private final boolean propertyFlag;
	/**
	 * Container to link string, filled by updateContainersPro and emptied entry by entry through
	 * removeLink.
	 */
	private Hashtable linkMap;
	/**
	 * Set by processSplit and consumed at most once by updateContainersPro, which resets it to
	 * null.
	 */
	private DSContainer startLocation;
	/**
	 * Container to a render value of the form splitKey_col, handed out once by removeRenderValue.
	 */
	private Hashtable renderValueMap;
	private EngineErrorListener[] errorListeners;
	private Hashtable reportLinks;
	private boolean logicSplitEnabled = false;
	private Hashtable intValues;
	
	/**
	 * @param formatCache     表格布局信息
	 * @param locale          国家、语言
	 * @param keyValue        版本
	 * @param pageZoom        页面缩放比例
	 * @param header          文档的页首
	 * @param footer          文档的页尾
	 * @param printAreaFlag   是否包含打印区域
	 * @param propertyFlag    是否含有属性信息
	 * @param intValues       文档的重要元素集
	 */
	public SplitManager(ReportFormatCache formatCache, Locale locale, int keyValue , float pageZoom, String header , String footer,  
			boolean printAreaFlag , boolean propertyFlag , Hashtable intValues)
	{
		this.formatCache = formatCache;
		this.locale = locale;
		this.keyValue = keyValue;
		this.pageZoom = pageZoom;
		this.header = header;
		this.footer = footer;
		this.printAreaFlag = printAreaFlag;
		this.propertyFlag = propertyFlag;
		this.logicSplitKeys  = new ArrayList();
		this.lastKeyMap      = new Hashtable();
		this.splitCounters   = new Hashtable();
		this.intValues       = intValues;
		this.linkMap         = new Hashtable();
		this.renderValueMap  = new Hashtable();
	}
	
	/**
	 * 设置文件超链接
	 * @param reportLinks
	 */
	public void setReportLinks(Hashtable reportLinks)
	{
		this.reportLinks = reportLinks;
	}
	
	/**
	 * 设置错误监听器
	 * @param errorListeners
	 */
	public void setErrorListeners(EngineErrorListener[] errorListeners)
	{
		this.errorListeners = errorListeners;
	}
	
	/**
	 * 设置分组起始位置
	 * @param startLocation
	 */
	private void setStartLocation(DSContainer startLocation)
	{
		this.startLocation = startLocation;
	}
	
	/**
	 * 更新pro分组信息
	 * @param splitKey  分组键
	 * @param x         起始位置的x值
	 * @param y         起始位置的y值
	 * @param col       起始列
	 */
	void updateContainersPro(String splitKey,int x,int y,int col)
	{
		// 更新Container信息
		if(this.startLocation != null)
		{
			// The link lookup takes y before x.
			String link = formatCache.getLinkString(splitKey,y,x);
			this.linkMap.put(startLocation, link);
			// With splitKey "SALES" and col 2, the stored value is "SALES_2".
			this.renderValueMap.put(startLocation, splitKey + "_" + col);
		}
		// The reset happens even when nothing was recorded, so a start location never produces two
		// entries.
		this.startLocation = null;
	}
	
	public void setMaxRowNumber(int maxRowNumber)
	{
		this.maxRowNumber = maxRowNumber;
	}
	
	public void setExcelFactory(ExcelFactory excelFactory)
	{
		this.excelFactory = excelFactory;
	}
	
	public void setImageEngine(ImageEngine imageEngine)
	{
		this.imageEngine = imageEngine;
	}
	
	public void setWorkbook(ExcelWorkBook workbook)
	{
		this.workbook = workbook;
	}
	
	public void setCommunicator(Communicator communicator)
	{
		this.communicator = communicator;
	}
	
	public void setCommEnumeration(CommEnumeration commEnumeration)
	{
		this.commEnumeration = commEnumeration;
	}
	
	public void setCommIndex(int commIndex)
	{
		this.commIndex = commIndex;
	}

	public void clearSplitCounter()
	{
		this.splitCounters.clear();
	}
	
	public void clearSplitHasNextCounter()
	{
		this.lastKeyMap.clear();
	}
	
	/**
	 * 处理表格分组的模板信息
	 * @param logicSplits
	 * @throws DocumentException
	 */
	public void handleSplitColTemplate(Hashtable logicSplits) throws DocumentException
	{
		// logicSplitKeys holds each key once, in the order addLogicSplit created the units; the
		// passed table must contain every one of them.
		int size = this.logicSplitKeys.size();
		for(int i = 0 ;i < size ;i ++)
		{
			LogicSplit logic = (LogicSplit)logicSplits.get((String)this.logicSplitKeys.get(i));
			logic.calculateCol();
		}
	}
	
	/**
	 * 处理表格分组的数据信息
	 * @param logicSplits
	 * @throws DocumentException
	 */
	public int closeSplitSheet(Hashtable logicSplits) throws DocumentException
	{
		int end = 0;
		int size = this.logicSplitKeys.size();
		for(int i = 0 ;i < size ;i ++)
		{
			LogicSplit logic = (LogicSplit)logicSplits.get((String)this.logicSplitKeys.get(i));
			// The result is the sum of each unit's closeWorkSheet value, taken in creation order.
			end += logic.closeWorkSheet();
		}
		return end;
	}
	
	/**
	 * 解析container，得到该container在文档中的名称
	 * @param container
	 * @return  该container在文档中的名称
	 */
	private String getSheetName(DSContainer container)
	{
		// The SheetName property is used first; when its text is empty, the Name_ property
		// supplies the name.
		Propertiable p = container.getPropertyByName("SheetName");
		String s = p.getObject().toString();
		if(!s.equals("") && s != null) return s;
		p = container.getPropertyByName("Name_");
		s = p.getObject().toString();
		return s;
	}
	
	/**
	 * 记录container模板的当前位置
	 * @param container
	 * @return  模板首次出现或位置键为0时返回true
	 */
	private boolean updateLastKey(DSContainer container)
	{
		int spaceX = container.getStartXPos();
		int spaceY = container.getStartYPos();
		if(container instanceof DSSubReport)
			spaceY = ((DSSubReport)container).getStartLocation();
		long key = ExcelToolkit.createKey(spaceY,spaceX);
		
		// Returns false only when the template was already recorded and the new key is non-zero. A
		// template seen for the first time since the last clear, or any key of 0, counts as new.
		// The key is stored in every case.
		if(this.lastKeyMap.containsKey(container.getTemplate()) && key != 0)
		{
			this.lastKeyMap.put(container.getTemplate(), new Long(key));
			return false;
		}
		this.lastKeyMap.put(container.getTemplate(), new Long(key));
		return true;
	}
	
	/**
	 * 将container加入splitCounter中
	 * @param container   container
	 * @return            对应container的值
	 */
	private int countSplit(DSContainer container)
	{
		// Counters are keyed by the upper-cased name, so "Sales" and "SALES" share one counter.
		String s = this.getSheetName(container);
		s = s.toUpperCase();
		
		// 仅在新位置时递增计数
		if(this.updateLastKey(container))
		{
			// Example: the first container of template A named "Sales" sets SALES to 1; the first
			// container of a different template B, also named "Sales", raises it to 2. Later
			// containers of A then return 2, because a repeat does not change the counter.
			if(this.splitCounters.containsKey(s))
			{
				int i = Integer.parseInt(this.splitCounters.get(s).toString());
				i++;
				this.splitCounters.put(s, new Integer(i));
			}
			else
			{
				Integer ii = new Integer(1);
				this.splitCounters.put(s, ii);
			}
		}
		
		if (this.splitCounters.containsKey(s))
			return Integer.parseInt(this.splitCounters.get(s).toString());
		else
		{
			// Reached when the template was not new but the counter table was cleared; counting
			// restarts at 1.
			Integer ii = new Integer(1);
			this.splitCounters.put(s, ii);
		}
		return 1;
	}
	
	/**
	 * 创建并返回一个新的LogicSplit实例
	 * @param fom                  ExcelFomular对象
	 * @param errorListeners       错误监听器数组
	 * @return                     逻辑分组
	 * @throws JRStopEngineException
	 */
	private LogicSplit createLogicSplit(ExcelFomular fom,EngineErrorListener[] errorListeners) throws JRStopEngineException
	{
		// The print area always comes from page 1, so setCommunicator must have been called before
		// the first unit is created.
		Rectangle printArea = this.communicator.getPage(1).getPrintableArea();
		return new LogicSplit(communicator,commIndex,workbook,locale,printArea,keyValue,this.pageZoom,this,fom,formatCache,imageEngine,errorListeners);
	}
	
	public boolean getIsLogicSplit()
	{
		return this.logicSplitEnabled;
	}
	public void setIsLogicSplit(boolean isLogic)
	{
		this.logicSplitEnabled = isLogic;
	}
	
	/**
	 * 添加逻辑分组
	 * @param container    container对象
	 * @param fom          ExcelFomular对象
	 * @param logicSplits  逻辑分组集合
	 * @param errorListeners  错误监听器数组
	 * @throws JRStopEngineException
	 * @throws IOException
	 * @throws DocumentException
	 */
	public void addLogicSplit(DSContainer container, ExcelFomular fom, Hashtable logicSplits,EngineErrorListener[] errorListeners )
	         throws JRStopEngineException, IOException, DocumentException
	{
		String s = this.getSheetName(container);
		s = s.toUpperCase();
		
		// 仅在新位置时递增计数
		if(this.updateLastKey(container))
		{
			if(this.splitCounters.containsKey(s))
			{
				int i = Integer.parseInt(this.splitCounters.get(s).toString());
				i++;
				this.splitCounters.put(s, new Integer(i));
			}
			else
			{
				Integer ii = new Integer(1);
				this.splitCounters.put(s, ii);
			}
		}
		// If the template was already seen but the counter was cleared, counting restarts at 1,
		// as in countSplit.
		if(!this.splitCounters.containsKey(s))
			this.splitCounters.put(s, new Integer(1));
		// Uses the same counting rule as countSplit, so phase one and phase two build the same key
		// for the same container sequence.
		String toposKey = this.buildSplitKey(s,
				Integer.parseInt(this.splitCounters.get(s).toString()));
		// A unit is created only on the first use of its key, and that key is appended to
		// logicSplitKeys once.
		LogicSplit currentLogic = (LogicSplit)logicSplits.get(toposKey);
		if(currentLogic == null)
		{
			currentLogic = this.createLogicSplit(fom,errorListeners);
			logicSplits.put(toposKey, currentLogic);
			this.logicSplitKeys.add(toposKey);
		}
		currentLogic.addToColTemplate(container, logicSplits);
	}
	
	private static String buildSplitKey(String value,int index)
	{
		// Both parts carry their lengths. For example, "SALES" with index 12 gives "SALES_5_12_2",
		// so a name that itself ends in an underscore and digits cannot collide with another name
		// and index.
		return value + "_" + value.length() + "_" + index + "_" + String.valueOf(index).length();
	}

	/**
	 * 处理分组信息
	 * @param container
	 * @param rowIndex
	 * @param topos
	 * @param logicSplits
	 * @throws IOException
	 * @throws JRStopEngineException
	 * @throws DocumentException
	 */
	public void processSplit(DSContainer container,int rowIndex,ParentInfo topos, Hashtable logicSplits)
	       throws IOException, JRStopEngineException, DocumentException
	{
		int col = this.countSplit(container);
		// The start location is kept even if the lookup below finds no unit and the method returns
		// early.
		this.setStartLocation(container);
		String s = this.getSheetName(container);
		
		LogicSplit currentLogic = (LogicSplit)logicSplits.get(SplitManager.buildSplitKey(s.toUpperCase(), col));
		if(currentLogic == null)
			return ;
	
		// The sheet is set up only once per unit, on the first row processed for it.
		if(!currentLogic.getRowProcessingStarted())
		{
			int postfix = 0;
			Propertiable p = container.getPropertyByName("Postfix");
			if(p != null) postfix = ((Number)p.getObject()).intValue();
			
			boolean repeatEncoded = false;
			// A missing or zero Postfix property gives postfixValue 2; any other number gives 1.
			if(postfix == 0) repeatEncoded = true;
			
			int postfixValue = 1;
			if(repeatEncoded)
				postfixValue = 2;
			
			Rectangle pageLayout = this.communicator.getPage(1).getPrintableArea();
			
			// Page orientation is decided from the printable area of page 1.
			boolean isLandScape = ExportToXlsType1.isLandScape(pageLayout);
			PageInfoSetup setup =
			ExportToXlsType1.createPageSetup(isLandScape,this.excelFactory,this.printAreaFlag,header,footer);
			currentLogic.initSheetMaker(commEnumeration,errorListeners,reportLinks,this.intValues,s,postfixValue,this.excelFactory,this.maxRowNumber,setup,propertyFlag);
			currentLogic.setRowProcessingStarted();
		}
		
		// The row template is prepared before formulas are searched and before cells are added.
		currentLogic.prepareCurrentRowTemplate(container, rowIndex, topos);
		currentLogic.searchCurrentFormular(container, rowIndex,logicSplits);
		currentLogic.addCurrentCells();
	}
	
	public String removeLink(DSContainer invalid)
	{
		if(this.linkMap.containsKey(invalid))
		{
			// The entry is removed as it is returned, so a second call for the same container
			// gives null.
			return this.linkMap.remove(invalid).toString();
		}
		return null;
	}
	
	public String removeRenderValue(DSContainer invalid)
	{
		if(this.renderValueMap.containsKey(invalid))
		{
			return this.renderValueMap.remove(invalid).toString();
		}
		return null;
	}
}
