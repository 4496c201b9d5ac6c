/*
 * Tracks charts that are bound by name to another report object (a scene object) and hands them to
 * the Excel writer once their data position is known. Each scene object has its own group stack,
 * ExcelGroup and table. handleSceneOb saves and restores that state whenever processing switches
 * objects, so every method that touches a scene switches to it first. Charts whose target object
 * has not been seen yet wait in pendingCharts until readyWrite matches them by instance name, and
 * readyWrite then drops charts that their ExcelGroup reports as not dynamic. Fields and group
 * begin/end events feed the current ExcelGroup, and addChart, getCurPageChartInfo and
 * getAllChartInfo move finished charts to the superclass's ready-to-write list.
 */
package jet.export.excel.chart;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.util.Propertiable;

// warning this class is not thread safety
public class DyChart extends NmChart {

	/**
	 * nullGroup is the single GroupInfo with no name and no object that stands for "outside any
	 * group"; addField, readyWrite and getAllChartInfo all pass this same instance.
	 */
	public DyChart(ExcelCache commu) {
		super(commu);
		nullGroup = new GroupInfo(null, null); 
	}
    
	/**
	 * Runs the superclass preparation, resolves pending charts against the scene objects seen so
	 * far, then prunes charts that turned out not to be dynamic. Because pendingCharts is set to
	 * null here, any later addToNeedHandleTable call only logs an error.
	 */
	public void readyWrite() {
		super.readyWrite();

		int i;

		if (pendingCharts != null) {
			boolean isUnknowObj = true;
			Enumeration keys = pendingCharts.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				Object[] values = (Object[]) pendingCharts.get(key);
				DynamicChartInfo info = (DynamicChartInfo) values[1];
				String bindObj = info.bindObj;
				isUnknowObj = true;
				for (i = 0; i < sceneObjects.size(); i++) {
					DSTemplatible nowObject = (DSTemplatible) sceneObjects
							.get(i);
					String instName = nowObject.getInstName();
					// The binding is matched ignoring case. The first matching scene object wins,
					// and processing switches to that scene before the chart is attached at top
					// level (nullGroup), so chartOwners records that object as the owner.
					if (instName.equalsIgnoreCase(bindObj)) {
						handleSceneOb(nowObject);
						
						addToCurGroup(key, (ChartInfo) values[0], info, nullGroup, (ChartDataInfo) values[2]);
						isUnknowObj = false;
						break;
					}
				}
				// No scene object carries the bound name, so the chart never enters dynamicCharts;
				// it is only reported when error logging is on.
				if (isUnknowObj) {
					if (isError)
						JRLog.error(3, 2402325,
								new Object[] { bindObj,
										info.chartTemplatible,
										info.toString() }, null);
				}
			}
			pendingCharts = null;
		}


		
		// Each scene object is switched to in turn so that excelGroup refers to that object's own
		// group.
		for (i = 0; i < sceneObjects.size(); i++) {
			DSTemplatible nowObject = (DSTemplatible) sceneObjects.get(i);		
			handleSceneOb(nowObject);
			
			if(excelGroup != null){
				// checkDy decides which of this scene's charts are not dynamic. Each such key is
				// removed from dynamicCharts, from chartOwners and from its bindObj list in
				// boundCharts, and an emptied list is dropped, so boundCharts keeps no empty
				// entries.
				excelGroup.checkDy();
				List notDyChart = excelGroup.getNotDyChart();
				if (notDyChart != null) {
					for (int j = 0; j < notDyChart.size(); j++) {
						Object key = notDyChart.get(j);
						dynamicCharts.remove(key);
						Object obj = chartOwners.remove(key);
						if (obj != null && boundCharts.containsKey(obj)) {
							List chartList = (List) boundCharts.get(obj);
							chartList.remove(key);
							if (chartList.size() == 0) {
								boundCharts.remove(obj);
							}
						}
					}
				}
				// The scene's ExcelGroup is cleared only after its charts have been pruned.
				excelGroup.clear();
			}
		}
	}
  
	
	public boolean hasDynamicChart() {
		return dynamicCharts.size() != 0;
	}
	
	/**
	 * Compares each dynamic chart's bindObj with the instance name of the result's template,
	 * case-sensitively, unlike the match in readyWrite; gives false when no dynamic chart exists.
	 */
	public boolean hasChartBindTo(JRObjectResult objResult) {
		if (hasDynamicChart()) {
			Enumeration values = dynamicCharts.elements();
			String objName = objResult.getTemplate().getInstName();
			while (values.hasMoreElements()) {
				Object[] value = (Object[]) values.nextElement();
				if (((DynamicChartInfo) value[1]).bindObj.equals(objName))
					return true;
			}
			return false;
		} else {
			return false;
		}
	}
	
	protected void searchNewTable(DSTableObject tableOb) throws DocumentException {
		super.searchNewTable(tableOb);
	}
	
	protected void searchSectionObj(DSSubReport section) throws DocumentException {
		super.searchSectionObj(section);
	}
	
	/**
	 * Queues a chart whose bound object is not known yet, using the same three-slot layout as
	 * dynamicCharts (chart info, dynamic info, data); a repeated key replaces the earlier entry.
	 * Once readyWrite has run the queue is gone and the call only logs.
	 */
	protected void addToNeedHandleTable(String key, ChartInfo chartInfo,
			DynamicChartInfo dynamicInfo, ChartDataInfo dataInfo) {
		if (pendingCharts != null) {
			Object[] values = new Object[3];
			values[0] = chartInfo;
			values[1] = dynamicInfo;
			values[2] = dataInfo;
			pendingCharts.put(key, values);
		} else {
			if (isError)
				JRLog.error(logError, 2402326);
		}
	}
	
	/**
	 * Records the chart in dynamicCharts and appends its key to the list kept under its bindObj in
	 * boundCharts; registering the same key twice puts it into that list twice.
	 */
	private void registerDynamicChart(String key, ChartInfo chartInfo,
			DynamicChartInfo dynamicInfo, ChartDataInfo dataInfo) {
		Object[] values = new Object[3];
		values[0] = chartInfo;
		values[1] = dynamicInfo;
		values[2] = dataInfo;
		dynamicCharts.put(key, values);
		
		String bindTo = dynamicInfo.bindObj;
		
		List chartList;
		if(boundCharts.containsKey(bindTo)){
			chartList = (List)boundCharts.get(bindTo);
		}else{
			chartList = new ArrayList();
		}
		chartList.add(key);
		// Putting the list back matters only for a new list, since an existing one was already
		// changed in place.
		boundCharts.put(bindTo, chartList);
	}
	
	protected void addToCurGroup(DSField field, GroupInfo group, int align) {
		excelGroup.addFiled(field, group, align);
	}
	
	/**
	 * currentTemplatible must already be the scene that owns the chart, because it is stored as
	 * the owner that addChart later switches back to.
	 */
	protected void addToCurGroup(String key, ChartInfo info,
			DynamicChartInfo dyInfo, GroupInfo group, ChartDataInfo chartData) {
		registerDynamicChart(key, info, dyInfo, chartData);
		excelGroup.addChart(key, info, dyInfo, group, chartData);
		chartOwners.put(key, currentTemplatible);
	}
	
	/**
	 * Opens a nested group both in the current ExcelGroup and on the group stack, and it stays
	 * curGroup until popGroups.
	 */
	protected void putToGroups(DSGroup gp) {
		String name = gp.getName();
		String objName = gp.getBeginSpecialFInfo();
		excelGroup.add(new ExcelGroup(name, objName, commu));

		GroupInfo gpInfo = new NmChart.GroupInfo(name, objName);
		groupStack.push(gpInfo);
		curGroup = gpInfo;
	}
	
	/**
	 * The bottom entry pushed by handleSceneOb keeps peek valid as long as each pop matches an
	 * earlier push.
	 */
	protected void popGroups() {
		groupStack.pop();
		curGroup = (GroupInfo) groupStack.peek();
	}
	
	/**
	 * Only database fields of scene objects that are already known are collected, and processing
	 * switches to the field's scene first.
	 */
	public void addField(DSField field, String key, int type, int foreground,
			DSTemplatible templatible, DSGroup group, int align) {
		if (!(field instanceof DSDBField))
			return;

		if (!sceneObjects.contains(templatible)) {
			return;
		}

		if (!currentTemplatible.equals(templatible)) {
			handleSceneOb(templatible);
		}

		GroupInfo groupInfo;
		if (group == null) {
			groupInfo = nullGroup;
		} else {
			String objName2 = group.getBeginSpecialFInfo();
			// An empty begin-object name is turned into null before the GroupInfo handed to the
			// ExcelGroup is built.
			if (objName2 == null || objName2.length() == 0) {
				objName2 = null;
			}
			groupInfo = new GroupInfo(group.getName(), objName2);
		}
		excelGroup.addField((DSDBField) field, key, type, foreground,
				groupInfo, align);
	}

	/**
	 * A group begin (flag -1) pushes a new current group. A group end (flag 1) pops it, tells the
	 * scene's ExcelGroup that charts waiting on that group can be written, and then restores the
	 * enclosing group as current.
	 */
	public void handleGroup(DSGroup group, DSTemplatible templatible) {
		if (!sceneObjects.contains(templatible)) {
			return;
		}

		if (!currentTemplatible.equals(templatible)) {
			handleSceneOb(templatible);
		}

		int ob = group.getObjectType();
		if (isGpBegin(ob, group)) {
			String name = group.getName();
			String objName2 = group.getBeginSpecialFInfo();
			GroupInfo gpInfo = new NmChart.GroupInfo(name, objName2);
			groupStack.push(gpInfo);
			curGroup = gpInfo;
		} else if (isGpEnd(ob, group)) {
			curGroup = (GroupInfo) groupStack.pop();
			excelGroup.refreshChartToReady(curGroup);
			curGroup = (GroupInfo) groupStack.peek();
		}

	}


	/**
	 * sceneTable, excelGroup, groupStack and currentInstName belong to currentTemplatible, while
	 * sceneStates keeps the saved state of the other scene objects, keyed by object.
	 */
	private Hashtable sceneTable;

	private Hashtable sceneStates = new Hashtable();

	private ExcelGroup excelGroup;

	private Object currentTemplatible;

	private Stack groupStack;

	/**
	 * Chart key to {ChartInfo, DynamicChartInfo, ChartDataInfo} for charts whose bound scene
	 * object has been found.
	 */
	private Hashtable dynamicCharts = new Hashtable();

	/**
	 * Same layout as dynamicCharts, for charts still waiting for their bound object; null once
	 * readyWrite has run.
	 */
	private Hashtable pendingCharts = new Hashtable();

	/**
	 * Scene objects in first-seen order; only handleSceneOb adds to it.
	 */
	private ArrayList sceneObjects = new ArrayList();
	
	private String currentInstName;
	
	/**
	 * Chart key to the scene object that was current when the chart was registered.
	 */
	private Hashtable chartOwners = new Hashtable();
	
	/**
	 * Bound object name to the list of chart keys bound to it.
	 */
	private Hashtable boundCharts = new Hashtable();

	/**
	 * Keys of the Y1 and Y2 summary lists in the table from getChartSummaryInfo; they are boxed so
	 * that Hashtable lookups compare them as Integer.
	 */
	private Integer y1SummaryKey = 0;
	private Integer y2SummaryKey = 1;
	
	/**
	 * Returns null when the BoundDataContainer property is absent or empty, meaning the chart is
	 * not dynamic. Otherwise the info receives the chart template, the bind key, and category and
	 * series taken from the chart definition together with the platform's category and series
	 * fields. It also gets copies of any non-empty Y1/Y2 summary lists and the series names of
	 * both axes.
	 */
	protected DynamicChartInfo getDyInfo(DSChartPlatform cp, int contentIndex,
			int orgIndex) {
		Propertiable propTmp = cp.getPropertyByName("BoundDataContainer");          
		String bindKey = null;

		if (propTmp != null)
			bindKey = propTmp.getObject().toString();
		
		if (bindKey == null || bindKey.length() == 0)
			return null;
		DynamicChartInfo info = new DynamicChartInfo();
		
		String g1 = cp.getCatSecF();
		String s1 = cp.getSeriSpecF();
		info.setChartTemplatible(cp.getTemplate());

		Hashtable summaryInfo = commu.getChartSummaryInfo(contentIndex, orgIndex);
		
		
		info.setBindKey(bindKey);
		
		ChartDefinition def = cp.getDataLoader().getChartDefinition();
		Map axis1 = def.getY1Datasets();
		Map axis2 = def.getY2Datasets();
		
		info.setCategory(def.getCategory(), g1);
		info.setSeriesName(def.getSeries(), s1);
		
		if(summaryInfo != null){
			List list = (List)summaryInfo.get(y1SummaryKey);
			if(list != null && list.size() != 0){
				List y1List = new ArrayList();
				y1List.addAll(list);
				info.setY1(y1List);
			}
			
			list = (List)summaryInfo.get(y2SummaryKey);
			if(list != null && list.size() != 0){
				List y2List = new ArrayList();
				y2List.addAll(list);
				info.setY2(y2List);
			}
		}

		
		// Flattens every dataset list of the Y1 axis into one list, in the map's iteration order.
		ArrayList series1 = null;
		if (axis1 != null) {
			Object[] axisValues = axis1.values().toArray();

			series1 = new ArrayList();
			for (int i = 0; i < axisValues.length; i++) {
				List tmp = (List) axisValues[i];
				for (int j = 0; j < tmp.size(); j++) {
					series1.add(tmp.get(j));
				}
			}
		}
		if (series1 != null && series1.size() != 0) {
			String[] series = new String[series1.size()];
			for(int i =0 ;i < series1.size(); i++){
				// Each entry is a String array whose second element is used as the series value.
				// If the map yields [["a","Sales"],["b","Cost"]] and then [["c","Profit"]], the
				// result is {"Sales","Cost","Profit"}.
				series[i] =((String[]) series1.get(i))[1];
			}
			info.setY1SeriesValue(series);
		}

		// The Y2 axis is handled the same way as Y1.
		ArrayList series2 = null;
		if (axis2 != null) {
			Object[] axisValues = axis2.values().toArray();

			series2 = new ArrayList();
			for (int i = 0; i < axisValues.length; i++) {
				List tmp = (List) axisValues[i];
				for (int j = 0; j < tmp.size(); j++) {
					series2.add(tmp.get(j));
				}
			}
		}
		if (series2 != null && series2.size() != 0) {
			String[] series = new String[series2.size()];
			for(int i =0 ;i < series2.size(); i++){
				series[i] =((String[]) series2.get(i))[1];
			}
			info.setY2SeriesValue(series);
		}
		
		Hashtable ht = null;

        return info;
	}
	
	/**
	 * Holder filled by getChartData. Its setters are package-private, so only code in this package
	 * changes it.
	 */
	class ChartData implements ChartDataInfo {
		private List category;
		private List seriesName;
		private List seriesValue;
		private String catEncode = "XXXXXXXXX...";
		private String serEncode = "XXXXXXXXX...";
		private String serValueEncode = "XXXXXXXXX...";
		private boolean swap;

        public boolean isSwap() {
            return swap;
        }

		void setIsSwap(boolean b) {
			swap = b;	
		}
		
		void setCatEncode(String encode) {
			catEncode = encode;	
		}
		
		void setSerEncode(String encode) {
			serEncode = encode;	
		}
		
		void setSerValueEncode(String encode) {
			serValueEncode = encode;	
		}

		void setCategory(List list) {
			this.category = list;
		}

		public List getCategory() {
			return this.category;
		}

		void setSeriesName(List list) {
			this.seriesName = list;
		}

		public List getSeriesName() {
			return this.seriesName;
		}

		void setSeriseValue(List list) {
			this.seriesValue = list;
		}

		public List getSeriesValue() {
			return this.seriesValue;
		}

		public String getCatEncode() {
			return this.catEncode;
		}

		public String getSerEncode() {
			return this.serEncode;
		}

		public String getSerValueEncode() {
			return this.serValueEncode;
		}

	}

	/**
	 * Copies categories, series names and the data cube from the platform. GroupValueFormat is
	 * read in both branches without a null check, so that property must be present.
	 */
	protected ChartDataInfo getChartData(DSChartPlatform chartPlatform) {
		ChartData chartData = new ChartData();

		chartData.setCategory(chartPlatform.getCategories());
		chartData.setSeriesName(chartPlatform.getSerieses());
		chartData.setSeriseValue(chartPlatform.getDataCube());

		// With a SeriesValueEncoding property the series encoding comes from it; otherwise all
		// three encodings use GroupValueFormat. The category and series-value encodings use
		// GroupValueFormat either way.
		if (chartPlatform
                .getPropertyByName("SeriesValueEncoding") != null) {
			
			chartData.setCatEncode((String) chartPlatform
                    .getPropertyByName("GroupValueFormat").getObject());
			
			chartData.setSerEncode((String) chartPlatform
                    .getPropertyByName("SeriesValueEncoding").getObject());
			
			chartData.setSerValueEncode((String) chartPlatform
                    .getPropertyByName("GroupValueFormat").getObject());
		} else {
			
			chartData.setCatEncode((String) chartPlatform
                    .getPropertyByName("GroupValueFormat").getObject());
			
			chartData.setSerEncode((String) chartPlatform
                    .getPropertyByName("GroupValueFormat").getObject());
			
			chartData.setSerValueEncode((String) chartPlatform
                    .getPropertyByName("GroupValueFormat").getObject());
		}
		
		// SwapGroup is optional and swap stays false without it; when the property is present, its
		// value must be a Boolean.
		Propertiable prop = chartPlatform.getPropertyByName("SwapGroup");
		if(prop!=null){
			Object obj = prop.getObject();
			chartData.setIsSwap(((Boolean)obj).booleanValue());
		} 
		return chartData;
	}


    /**
     * Makes templatible the current scene and registers it on first sight. It saves the outgoing
     * scene's table, ExcelGroup, group stack and instance name under the old object, then restores
     * the incoming scene's saved state or builds fresh state. Switching to the object that is
     * already current changes nothing beyond the registration check.
     */
    protected void handleSceneOb(DSTemplatible templatible) {

		if (!sceneObjects.contains(templatible))
			sceneObjects.add(templatible);

		if (currentTemplatible == null
				|| !currentTemplatible.equals(templatible)) {
			if (currentTemplatible != null) {
				// The order matters because the restore branch reads indexes 0 to 3 back in this
				// same order.
				List list = new ArrayList(3);
				list.add(sceneTable);
				list.add(excelGroup);
				list.add(groupStack);
				list.add(currentInstName);
				sceneStates.put(currentTemplatible, list);
			}

			if (!sceneStates.containsKey(templatible)) {
				sceneTable = new Hashtable();
				excelGroup = new ExcelGroup(null, null, commu);
				groupStack =new Stack();
				// A fresh stack starts with a nameless GroupInfo at the bottom, so peek after a
				// balanced pop still finds a group.
				curGroup = new GroupInfo(null, null);
				groupStack.push(curGroup);
				currentInstName = templatible.getInstName();
			} else {
				List list = (List) sceneStates.get(templatible);
				sceneTable = (Hashtable) list.get(0);
				excelGroup = (ExcelGroup) list.get(1);
				groupStack = (Stack) list.get(2);
				currentInstName = (String) list.get(3);
				// curGroup is not saved on its own; it is taken from the top of the restored
				// stack.
				curGroup = (GroupInfo) groupStack.peek();
			}
			currentTemplatible = templatible;
		}

	}
	
	/**
	 * Counts as a group begin only when the superclass agrees and the group's flag is -1, so
	 * result must then be a DSGroup.
	 */
	protected boolean isGpBegin(int ob, JRObjectResult result) {
		if (super.isGpBegin(ob, result)) {
			int type = ((DSGroup) result).getFlag();
			if (type == -1)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Same as isGpBegin, but flag 1 marks a group end.
	 */
	protected boolean isGpEnd(int ob, JRObjectResult result) {
		if (super.isGpEnd(ob, result)) {
			int type = ((DSGroup) result).getFlag();
			if (type == 1)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
	
    /**
     * Cross tabs are not searched by this class.
     */
    protected void searchCrossTab(DSCrossTab crossTabOb) {
    }
	
	/**
	 * Moves every scene's ready charts into the superclass's ready list before returning that
	 * list.
	 */
	public List getCurPageChartInfo() {
		for (int i = 0; i < sceneObjects.size(); i++) {
			DSTemplatible nowObject = (DSTemplatible) sceneObjects.get(i);
			handleSceneOb(nowObject);
			
			List  list =  excelGroup.getReadyWriteChart();
			if(list != null){
				for(int j = 0; j < list.size();j++){
					addToReadyWriter((ExcelChartInfo)list.get(j));
				}
			}
		}
		return super.getCurPageChartInfo();
	}
	
	public List getAllChartInfo() {
		for (int i = 0; i < sceneObjects.size(); i++) {
			DSTemplatible nowObject = (DSTemplatible) sceneObjects.get(i);
			handleSceneOb(nowObject);
			
			// Flushing nullGroup first releases charts still waiting at top level, so they are
			// included too.
			excelGroup.refreshChartToReady(nullGroup);
			
			List  list =  excelGroup.getReadyWriteChart();
			if(list != null){
				for(int j = 0; j < list.size();j++){
					addToReadyWriter((ExcelChartInfo)list.get(j));
				}
			}
		}
		
		return super.getAllChartInfo();
	}
	
	/**
	 * Builds the placement record for one chart on a sheet. A chart listed in chartOwners is
	 * dynamic: processing switches to its owner scene, and the record gets the template, key,
	 * ChartInfo, sub-index and the data stored in dynamicCharts. That record is then offered to
	 * the current group, and if the ExcelGroup declines it, it goes straight to the ready list.
	 * Any other chart is written at once, as an image when it is in notSupportChart and as
	 * ChartInfo otherwise.
	 */
	public void addChart(DSChartPlatform chartPlatform ,LocInfo loc , short sheetNum, String sheetName, int contentIndex, int orgIndex){
		String key = getKey(chartPlatform, contentIndex);
		XlsChartInofImp imp = new XlsChartInofImp();
		imp.setSheetNum(sheetNum);
		imp.setLoc(loc);
		imp.setSheetName(sheetName);
		//如果在动态图表的列表中
		if(chartOwners.containsKey(key)) {
			DSTemplatible owner = (DSTemplatible)chartOwners.get(key);
			if(!currentTemplatible.equals(owner)) {
				handleSceneOb(owner);
			}
			imp.setChartTemp(chartPlatform.getTemplate());
			imp.setKey(key);
			imp.setChartInfo(((ChartInfo)supportChart.get(key)));
			imp.setSubIndex(orgIndex);
			
			
			// readyWrite removes keys from chartOwners and dynamicCharts together, so a key found
			// in chartOwners has an entry here.
			Object[] rValues = (Object[])dynamicCharts.get(key);
			imp.setChartData((ChartDataInfo)rValues[2]);
			
			if(!excelGroup.addChart(imp, curGroup)) {
				addToReadyWriter(imp);
			}
		}else{
			if(notSupportChart.containsKey(key)) {
				imp.setImage((Image)notSupportChart.get(key));
			}else{
				imp.setChartInfo(((ChartInfo)supportChart.get(key)));
			}
			addToReadyWriter(imp);
		}
	
	}
	
	/**
	 * Placement details of one chart in the workbook, adding its key and template to
	 * BindChartInfo.
	 */
	interface XlsChartInfo extends BindChartInfo{
		public Object getKey();
		public int getSubIndex(); //此属性用于标识同一个crosstab中的多个图表
		public String getSheetName();//此属性用于获取sheet名称
		public DSTemplatible getChartTemp();
			
	}
	
	/**
	 * Record built by addChart. The key, template and chart data are set only for dynamic charts,
	 * so their getters return null for all other charts.
	 */
	class XlsChartInofImp implements XlsChartInfo{
		private Object key;
		private LocInfo locInfo;
		private short sheetNum;
		private ChartInfo chartInfo;
		private Image image;
		private int subIndex;
		private ChartDataInfo chartData;
		private String sheetName;
		private  DSTemplatible chartTemp;
		
		public void setKey(Object key){
			this.key = key;
		}
		
		public void setChartTemp(DSTemplatible chartTemp){
			this.chartTemp = chartTemp;
		}
		
		public DSTemplatible getChartTemp(){
			return chartTemp;
		}
		
		public void setSheetName(String sheetName) {
			this.sheetName = sheetName;
		}
		
		public String getSheetName() {
			return sheetName;
		}
		
		public void setSubIndex(int subIndex){
			this.subIndex = subIndex;
		}
		
		public int getSubIndex(){
			return subIndex;
		}
		
		public void setLoc(LocInfo loc) {
			this.locInfo = loc;
		}
		
		public void setImage(Image image) {
			this.image = image;
		}
		
		public void setSheetNum(short sheetNum) {
			this.sheetNum = sheetNum;
		}
		
		public void setChartInfo(ChartInfo info) {
			this.chartInfo = info;
		}

        public Object getKey() {
            return key;
        }

		public short getSheetNum() {
			return sheetNum;
		}

        /**
         * A chart counts as an image exactly when setImage got a non-null value.
         */
        public boolean isImage() {
            if(image != null){
                return true;
            }
            return false;
        }

        public ChartInfo getChartInfo() {
            return chartInfo;
        }
		
		public Image getImage() {
			return image;
		}

        public LocInfo getLocInfo() {
            return locInfo;
        }

		public ChartDataInfo getChartData() {
			return chartData;
		}
		
		public void setChartData(ChartDataInfo data) {
			chartData = data;
		}
	}
}
