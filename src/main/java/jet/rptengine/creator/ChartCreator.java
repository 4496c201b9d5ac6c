/*
 * Builds the DSChartPlatform result for one chart template during report layout. init picks the
 * data source: a group tree fetched for the chart itself, the current group of an enclosing
 * section, or the parent layout manager's group tree. doLayout then gathers categories, series and
 * show values into data cubes and runs page-level formulas on a formula record. It then adds child
 * results, conditional fill and line settings, NLS names and link indexes before calling finish.
 * loadChartData stores value types in fields that initChartConditional reads later, and the link
 * steps read the conditional that initChartConditional attaches.
 */
package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.data.ChartDataUsedInfoImpl;
import chart.data.ChartGraphAdditionalInfo;
import chart.data.ChartGraphAdditionalInfoImpl;
import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSChartConditional;
import jet.datastream.DSChartCoordinatePaperChild;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPlatformChild;
import jet.datastream.DSChartShowValueFillColorByExpression;
import jet.datastream.DSChartShowValueFillColorByRange;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.DSSubStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.exportInfo.ChartExportInfoImpl;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptParamLink;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartAxisLinkFunction;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValExpCtrlItems;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.link.Linkable;
import jet.report.table.JetRptTableCell;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.SynRecord;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.CharBinaryFormat;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSValue;
import jet.util.nls.meta.MetaNLSKit;

/**
 * The inherited layoutManager is this creator's own BasicFlowLayoutManager. Its spaceManager
 * supplies the container height that is checked against the template height, and the x and y given
 * to the result.
 */
public class ChartCreator extends ContainerCreator
{
	/**
	 * Chart template whose children, chart definition and show value functions drive every step;
	 * the constructor also hands the same object to the parent class.
	 */
	JetRptChartPlatform template ;
	/**
	 * Layout manager passed to init. Its current record supplies the outer component values, and
	 * its group tree is the data source when the chart sits outside a section and fetches nothing
	 * itself.
	 */
	LayoutManager parentLM ;
	/**
	 * Record the chart reads cells from. It starts as the parent's current record and may become a
	 * SynRecord in init. doLayout may replace it with a record on the root buffer and finally with
	 * formulaRecord, so code after initFormulas reads formula columns through it.
	 */
	JRecord curRecord ;
	/**
	 * True when the env allows both a group query and a query for this template. In that case init
	 * fetches its own group tree and finish asks the env to free that group.
	 */
	boolean bufferForSelf = false ;
	// false when the chart reuses the current group of its section and does not load its own data
	private boolean loadData = true;

	/**
	 * Record that page-level formulas write into, made by createFormulaRecord. It wraps curRecord
	 * with one column per distinct formula name, or is curRecord itself when there is no
	 * page-level formula list. updateRecord locks on it, so it must be set before formulas run.
	 */
	private JRecord formulaRecord ;
    /**
     * Group tree holding the chart's data. When it is null, only ORG and heat map charts are laid
     * out.
     */
    Group root = null;
    /**
     * Formula object fetched from the env in doLayout just before initFormulas.
     * setSystemFormulaValues and execPageFormulas dereference it, so it must be assigned first.
     */
    JavaFormula chartFormula = null ;
    
    /**
     * Set by init when the env denies this template's data; doLayout then finishes at once and
     * returns no result.
     */
    private boolean skipDataFetch = false;
    
    /**
     * Type of the first non-null category value in display order; the precision and scale fields
     * below follow the same rule. loadChartData fills them and initChartConditional copies them
     * into the DSChartConditional. They stay 0 when no data is loaded or every category is null.
     */
    int categorySqlType = 0;
    /**
     * Series counterpart of categorySqlType, taken from the first non-null series group value
     * after sorting; the series precision and scale fields are filled at the same time.
     */
    int seriesSqlType = 0;
    int categoryPrecision = 0;
    int seriesPrecision = 0;
    int categoryScale = 0;
    int seriesScale = 0;
    
    /**
     * One row per runtime show value name, holding the sql type, precision and scale of the first
     * non-null value found for that name. initChartConditional reads row objLevelVIndex for each
     * show value that is not of value type 1.
     */
    int [][] showValueDbValueType;
    
    /**
     * Read from the chart paper's AxisXScaleUseConstant property in doLayout. When true,
     * loadChartData sorts categories with mode 1 whatever SortCategory holds.
     */
    boolean axisXUseConstant = false;
    
    /**
     * Rounding mode handed to the platform. init replaces the default of 6 either with the env's
     * current mode or with the display mode of the fetched data result info.
     */
    int roundingMode = 6;
    
    /**
     * Runtime column names of this template, copied in init. collectRuntimeColumns looks up names
     * referenced by conditions here in upper case and uses the mapped value as the field name.
     */
    Hashtable runtimeColNameT = new Hashtable();
    
    /**
     * Field names whose values getChartDbValue returns as null; init replaces this set with the
     * env's deny list for qualified names.
     */
    HashSet chartDenyList = new HashSet();
   
    /**
     * Sql type, precision and scale per other field, meaning fields used by conditions or left
     * over in the record but not shown. Filled alongside the other data cube and handed to the
     * platform.
     */
    int [][] otherfieldType  ;
    
    /**
     * Result of the previous link trigger. triggerLinkReport passes it back to the env on the next
     * call and stores the new result, so link contacts are chained across the whole chart.
     */
    private LinkContactInfo lastLinkContact = null ;
    
    /**
     * Names as written in the fill color conditions, gathered by collectRuntimeColumns while the
     * matching runtime names go into the other field list. Only replaced when at least one such
     * name is found.
     */
    String[] otherQualifyName = null;
    
    /**
     * Runs the chart in its own ExecuteEnv, derived from the caller's env and scoped to the
     * template, and carries over the engine. A fresh flow layout manager keeps the chart's
     * positions apart from the parent's.
     */
    public ChartCreator(JetRptChartPlatform _template, ExecuteEnv _env ) {
        super(_template);
        
    	this.template = _template ;
        this.env = new ExecuteEnv(_env, _template) ;
        env.setRptEngine(_env.getEngine()) ;
        this.layoutManager = new BasicFlowLayoutManager();
    }

    /**
     * Must be called before doLayout. It records the parent's record and decides the data source;
     * when the chart fetches its own data, the group tree is registered with the env. Whichever
     * branch is taken, the runtime column names and the deny list are loaded for later steps.
     */
    @Override
    public void init(LayoutManager _parentLM) throws JRScheduleException, JRStopEngineException {
        // The page's available height bounds what doLayout treats as a big object: a template
        // taller than its container but shorter than this value stops the layout with state 3.
        setPossibleMaxHeight( this.env.getCurPage().getAvailableHeight() ) ;

        this.curRecord = _parentLM.getCurrentRecord();
        parentLM = _parentLM ;
        // Both checks must hold for the chart to own a buffer; otherwise it borrows a group tree
        // from its surroundings below.
        bufferForSelf = this.env.canGetGroupQuery(this.template)  
                      && this.env.canGetQueryForSelf(template) ;
        SynRecord synRecord = null ;
        if (this.bufferForSelf) {
            // A denied chart fetches nothing, and skipDataFetch makes doLayout return null without
            // touching root.
            if (this.env.isDenyByCLS(this.template, template)) {
            	skipDataFetch = true;
            } else {
            	// Each JetRptSubLink child is initialized against the current record inside one
            	// lazily created container. With no sub-links the container stays null, and
            	// fetchRootGroup passes true as the last fetch argument.
            	Vector children = template.getChildren() ;
                int size = children.size() ;
                JSubLinkContainer subLinkContainer = null ;
                for (int i=0; i<size; i++) {
                    Object obj = children.get(i) ;
                    if (obj instanceof JetRptSubLink) {
                        JetRptSubLink subLink = (JetRptSubLink)obj ;
                        if (subLinkContainer == null) {
                            subLinkContainer = new JSubLinkContainer(this.template) ;
                        }
                        this.env.initialSubLinks(subLinkContainer, subLink, this.curRecord) ;
    
                        // Only the first parameter link wraps curRecord in a SynRecord, because
                        // synRecord is no longer null afterwards. Later sub-links are initialized
                        // with the wrapped record.
                        if (synRecord == null && subLink instanceof JetRptParamLink) {
                            synRecord = new SynRecord(env, this.curRecord) ;
                            this.curRecord = synRecord;
                        }
                    }
                }
                // The fetched tree is registered with the env so that finish can later release it
                // through notifyFreeGroupFromCreator.
                this.root = fetchRootGroup(subLinkContainer) ;
                env.addGroupTree(this.root) ;
            }
        } else {
            // Borrowed data keeps the env's current rounding mode, since no data result info is
            // fetched here.
            roundingMode = env.getCurRoundingMode();
            
            // Inside a section, table cell or section object, the chart reuses the env's current
            // group and sets loadData to false. doLayout then only collects runtime columns,
            // unless enableOnDemand turns loading back on.
            if (isSectionLike((JRObjectTemplate)template.getParent())) {
                root = env.getCurrentGroup();
                loadData = false;
            } else {
                root = this.parentLM.getGroupTree() ;
            }
        }

        // The iterate flag and the current data container are registered before the runtime column
        // map is read for this template.
        env.registerIterateInfo(template, isIterateLastTime());
        env.setCurrentDataContainer(template);
        // Entries are copied one by one into runtimeColNameT, which the fill color condition scan
        // uses to translate referenced names.
        HashMap tmpRunTimeTable = env.getCurrentRuntimeColMap(template).getRuntimeColumnNames(template, (short) 1);
        Set runTimeColSet = tmpRunTimeTable.keySet();
        for (Object keyObj : runTimeColSet) {
        	String key = (String)keyObj;
            Object value = tmpRunTimeTable.get(key);
            runtimeColNameT.put(key, value);
        }
        
        // The deny list is taken last, after the data source is settled; getChartDbValue consults
        // it for every value read.
        chartDenyList = this.env.getDenyListByQualify();
    }

    /**
     * Resets stateCode to 0 and, only for a chart that fetched its own group tree, tells the env
     * the group can be freed. doLayout calls it on every exit except the big object exit, which
     * leaves stateCode at 3.
     */
    @Override
    public void finish() {
        stateCode = 0;

        if(this.bufferForSelf)
        {
        	env.notifyFreeGroupFromCreator(this, this.template) ;
        }
    }

    @Override
    public JRVisiableResult doLayout(boolean firstLayout) throws JRScheduleException, DSException, JRStopEngineException
    {
		JRLog.indent("new DSChartPlatform");
		Long startTime = System.currentTimeMillis();
		
		if(skipDataFetch)
		{
			finish() ;
			return null;
		}
		// Without a group tree, only ORG and heat map charts go on, since their nodes come from
		// separate creators. Every other chart finishes and returns null.
		if (this.root == null){
			if(JRLog.isTrace(5))
			{
				JRLog.trace(5, 5300062, new Object[]{this.template});
			}
			
			ChartDefinition definition = template.getChartDefinition();
			if(!definition.isORGChart() && !definition.isHeatMapChart()){
				finish();
				return null;
			}
		}			
        
        int heightCur = template.iNHeight;
		
		// bigObj holds when the template is taller than the container but shorter than the page's
		// maximum. With a container of 200, template height 300 and maximum 500 it is true; with
		// template height 600 it is false and layout continues.
		boolean bigObj = ( heightCur > layoutManager.spaceManager.getContainerHeight() 
                && heightCur < getPossibleMaxHeight());
		
		// Outside a JetRptSection a big chart returns null with stateCode 3, without calling
		// finish.
		if (!(template.getParent() instanceof JetRptSection) && bigObj) {
			this.stateCode = 3 ;
			return null;
		}
        DSChartPlatform platform = new DSChartPlatform();
        
        platform.setTemplate( template ) ;
        platform.setTemplateIndex((short)template.getTemplateIndex()) ;
        platform.setCategoryAndSeriesDisplayName(this.template.getCategoryAndSeriesDisplayName(this.env.getScope(this.template))) ;
        platform.setRunTimeColumnTab(runtimeColNameT);
        // The data loader is created here because registerNlsPrefixes and loadChartData both read
        // the chart definition from it.
        platform. initDataLoader() ;
        
        registerNlsPrefixes(platform);        
        RunTimeTools.checkCategoryAndSeries(env.getParameters(), platform);
        
        platform.setRoundingMode(roundingMode);
        Vector children = template.getChildren() ;
        int size = children.size() ;
        
        // For on-demand DHTML inside a section, enableOnDemand may turn loading back on when the
        // borrowed buffer is not parallel.
        if (isSectionLike((JRObjectTemplate)template.getParent())
        		&& this.env.isDhtmlOnDemand()){
        	platform = enableOnDemand(platform);
        }
        // In pipe mode, a chart that did not load its own data is marked dirty and the env records
        // the current group's group-by name.
        if(this.env.isPipe() && this.loadData==false){
        	platform.setDirty(true);
        	this.env.addDirtyInfo(this.env.getCurrentGroup().getGroupByName());
        }          

        // Each chart paper child overwrites axisXUseConstant, so when several exist the last one
        // decides.
        for (int i = 0; i < size; i++) {
            Object obj = children.elementAt(i) ;
            if(obj instanceof JetRptChartPaper)
            {
            	axisXUseConstant = ((Boolean)((JetRptChartPaper)obj).getPropertyByName("AxisXScaleUseConstant").getObject()).booleanValue();
            }
             
        }
        
        // Data loading follows a fixed order: the loader is initialized, the cubes are filled, and
        // then curRecord is placed on the first record. Formulas and component values then read
        // from that position.
        if(loadData){
	        boolean hasRecord = true;
	        platform.getDataLoader().init() ;      
	        
	        loadChartData(platform);
			ChartDefinition definition = template.getChartDefinition();
	        // A fresh record on the root buffer replaces curRecord; with no buffer, the record
	        // from init stays in use.
	        if(root != null && root.getDbBuffer() != null)
	        	curRecord = root.getDbBuffer().createRecord();
	        
	        // Non-ORG charts move to the first available record and remember whether one existed.
	        // ORG charts take the first record unconditionally and always refresh with true.
	        if(root != null && !definition.isORGChart()){
	        	hasRecord = root.peekFirstAvailRecord(curRecord) ;
	        }
	        else if(root != null && definition.isORGChart()){
	        	root.peekFirstRecord(curRecord) ;
	        }
	        
	        platform.getDataLoader() ;
			// When no record is available, the refresh is skipped and only traced at level 4, so
			// the record keeps whatever values it held.
			if( !definition.isORGChart() ){
				if( hasRecord) {
					curRecord.refresh( false ) ;
				}else{
					if(JRLog.isTrace(4))
					{
						JRLog.trace(4, "Chart Record can't do refresh");
					}
				}
			}
			else {
				curRecord.refresh( true ) ;
			}
			
			chartFormula = this.env.getJavaFormula(this.template) ;
			initFormulas() ;
			// After initFormulas, curRecord points to the formula record. The inner component
			// values read below and the TOC node info therefore come from it.
			curRecord = this.formulaRecord ;
			addChartComponentValues(platform, this.template);
	        
        }
        else{
            // When no data is loaded, only the runtime column names from the fill color conditions
            // are handed to the platform.
            platform.setOtherFieldRunTimeN(collectRuntimeColumns());
        }
        String instName = template.getInstName();
        int index = 0;
        // The chart index table lives in the export info and is shared by every chart of the run.
        // When present, it maps an instance name to the number of times that name was laid out,
        // minus one.
        Hashtable indexT = ((ChartExportInfoImpl)this.env.getChartExportTimeInfo()).getChartIndex();
        int totalIndex = 0;
        if(indexT != null)
        {
        	// totalIndex sums value plus one over every entry before this chart updates the table.
        	// For example, with {A:0, B:2}, totalIndex is 1 + 3 = 4; laying out A then stores A:1,
        	// the chart ID becomes "A+4", and the next chart gets 5.
        	Enumeration es = indexT.keys() ;
    		while(es.hasMoreElements()){		    
    			totalIndex += ((Integer)indexT.get(es.nextElement())).intValue() + 1;		    
    		}
        }
        if(indexT!=null)
        {
	        // A known name is incremented and an unseen name starts at 0, so either way the sum
	        // grows by exactly one per chart.
	        if(indexT.containsKey(instName)){	  	
	        	index = ((Integer)indexT.get(instName)).intValue()+1;
	    	    indexT.remove(instName);
	    	    indexT.put(instName, index);    
	        }
	        else indexT.put(instName, 0);
        }
        ((ChartExportInfoImpl)this.env.getChartExportTimeInfo()).setChartIndex(indexT);
        
        // The ID must be set before initChartConditional, which stores the conditional under it in
        // the export info.
        platform.setChartID(template.getInstName()+"+"+totalIndex);
        
  		// Runs after loadChartData because it copies the category, series and show value types
  		// found there.
  		initChartConditional(platform, (JRObjectTemplate)this.template) ;
  		
  		// Child results are added after the conditional exists; addChildResult adds component
  		// values only when data was loaded.
  		for(int i=0;i<size;i++){
            Object obj = children.elementAt(i) ;
            if (obj instanceof JRObjectTemplate){
            	addChildResult(platform, (JRObjectTemplate)obj, loadData, platform);
            }
        }
         
        platform.setWidth(template.iNWidth);
        platform.setHeight(template.iNHeight);

        // The position comes from this creator's own space manager, not from the parent layout
        // manager.
        platform.setX(this.layoutManager.spaceManager.getX()) ;
        platform.setY(this.layoutManager.spaceManager.getY()) ;
        
        RunTimeTools.CheckQualifyValueNames(template.getChartDefinition(), platform, env);
        
        applyNlsNames(platform);
        
        // Link indexes are computed only for loaded data and only for chart kinds other than ORG,
        // heat map, motion and real-time. creatDataRecords runs first, then applyLinkInfo reads
        // the record of each data-used entry of the conditional.
        if(loadData){
            ChartDefinition definition = template.getChartDefinition();
    		if(!definition.isORGChart() && !definition.isHeatMapChart() && !definition.isMotionChart() && !definition.getIsRealTimeChart())
    		{
    			if(hasLink(platform, this.template)){
    		    	platform.creatDataRecords();
    		    	applyLinkInfo(platform, this.template);
    		    }
    		}
        }


        // finish runs before the TOC node is created. The TOC info uses curRecord, which is the
        // formula record when data was loaded.
        this.finish();
		JRLog.deIndent("return DSChartPlatform") ;
		
		env.createTOCNode( parentLM, layoutManager, template ) ;
        env.setTOCNodeInfo( layoutManager, platform, curRecord ) ;
		Long endTime = System.currentTimeMillis();
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6300001, new Object[]{this.getTemplate(), endTime - startTime});
		}
        return platform;
    }
    
    /**
     * Builds the result object for one child template according to its object type. Types 76, 77,
     * 78 and 79 are added to the paper result passed as dsco, so they must be reached through a
     * type 72 parent. Component values are always added to the chart platform itself, never to the
     * child result.
     */
    private void addChildResult(DSChartPlatform chart, JRObjectTemplate jro, boolean addValues, JRObjectResult dsco){
    	switch(jro.getObjectType()) {
	        // The paper is added to the chart before its children are visited. A group rect child
	        // expands into heat map rects for the whole chart; other template children recurse
	        // with the paper as parent.
	        case 72:	{
	       		DSChartCoordinatepaper dschrt = new DSChartCoordinatepaper();
	    		dschrt.setTemplate(jro);
	    		dschrt.setTemplateIndex((short)jro.getTemplateIndex());	    		
	    		Vector rect = ((JetContainable)jro).getChildren();
	    		if(addValues == true){
	    			addComponentValues(chart, jro);
	    		}
	    		chart.add(dschrt);
	    		for (int i = 0; i < rect.size(); i++){
	    			if (rect.elementAt(i) instanceof JetRptChartGroupRect){
	    				Vector paper = createHeatMapRects(root, this.template, chart);
	    				int s = paper.size();
	    		    	for (int j = 0; j<s; j++){
	    		    		dschrt.add((JRObjectResult)paper.get(j));
	    		    	}
	    			}	    			
	    			else if (rect.elementAt(i) instanceof JRObjectTemplate){
	    				addChildResult(chart, (JRObjectTemplate)rect.elementAt(i), addValues, dschrt);	    				
		    		}
		    	}
	           	break;
		    }	    	
	       	// Types 76 and 78 build the same child result. The only difference from the default
	       	// case is that the result goes to the enclosing paper instead of the chart.
	       	case 76:	{
		       	DSChartCoordinatePaperChild coordiNode = new DSChartCoordinatePaperChild();
	    		coordiNode.setTemplate(jro);
	    		coordiNode.setTemplateIndex((short)jro.getTemplateIndex());
	    		if(addValues == true){
	    			addComponentValues(chart, jro);
	    		}
	    		((DSChartCoordinatepaper)dsco).add((JRObjectResult)coordiNode);
		       	break;
		    }
	       	// The ORG nodes come from a ChartORGCreator working on root; this case adds no
	       	// component values.
	       	case 77: {
		    	Vector nodes = createOrgNodes(root, jro, chart);
		    	int s = nodes.size();
		    	for (int i = 0; i<s; i++){
		    		((DSChartCoordinatepaper)dsco).add((JRObjectResult)nodes.get(i));
		    	}	    	
		       	break;
	       	}
	       	case 78: {
	       		DSChartCoordinatePaperChild coordiNode = new DSChartCoordinatePaperChild();
	    		coordiNode.setTemplate(jro);
	    		coordiNode.setTemplateIndex((short)jro.getTemplateIndex());
	    		if(addValues == true){
	    			addComponentValues(chart, jro);
	    		}
	    		((DSChartCoordinatepaper)dsco).add((JRObjectResult)coordiNode);
		       	break;
		    }
	       	case 79: {
		    	Vector paper = createHeatMapRects(root, this.template, chart);
		    	int s = paper.size();
		    	for (int i = 0; i<s; i++){
		    		((DSChartCoordinatepaper)dsco).add((JRObjectResult)paper.get(i));
		    	}	    	
		       	break;
	       	}

	       // Any other object type becomes a plain platform child added directly to the chart.
	       default:{
	        	DSChartPlatformChild chartChild = new DSChartPlatformChild() ;
	    		chartChild.setTemplate( jro ) ;
	    		chartChild.setTemplateIndex((short)jro.getTemplateIndex()) ;
	    		
	    		if(addValues == true){
	    			addComponentValues(chart, jro);
	    		}
		    		
	    		chart.add(chartChild) ;
	    		break;
	    	}
    	}
    }
    
    /**
     * Setting the group replaces root, the tree that loadChartData and the formulas read from.
     */
    @Override
    public void setGroup(Group group) {
		setRoot(group);
	}
	
    @Override
	public Group getGroup(){
		return getRoot();
	}
	
	// Non-parallel buffers make the chart load its own data on demand
	private DSChartPlatform enableOnDemand(DSChartPlatform _chart){
		// With no root or no parallel buffer, parallel stays false, so the chart is switched to
		// on-demand and inherit and loadData is set back to true. The same platform object is
		// returned.
		JParallelDbBuffer dbbuf = null;
		boolean parallel = false;
		
		if(this.root != null){
			dbbuf = this.root.getParaDbBuffer() ;
		}
		if(dbbuf != null)
			parallel = dbbuf.getRecordModel().isParallel();
		if(!parallel){
			_chart.setOnDemandAndInherit(true);
			loadData = true;
		}
			
		return _chart;
	}

    /**
     * Adds a component-level value for each property name parsed from the template, skipping names
     * that the env reports as parameters. Values come from curRecord, which is the formula record
     * when this runs during doLayout.
     */
    private void addComponentValues(JRVisiableResult _jvr, JRObjectTemplate _jtp){	
		ArrayList propertysValues = RunTimeTools.parseComponentProperty(_jtp, this.env);  	
		
		for (int i = 0; i < propertysValues.size(); i++) {
			String propertyName = (String) propertysValues.get(i);
			boolean yes = RunTimeTools.checkParameterName(env, propertyName);
			if(yes == false){
				DbValue dbv = this.curRecord.getCell(propertyName);
				_jvr.addCompLevelValue(propertyName, dbv);
			}
		}
    }
    
    /**
     * The parser returns two lists. Outer names are read from the parent layout manager's current
     * record and inner names from curRecord, so outer values follow the surrounding report and
     * inner values the chart's own data.
     */
    private void addChartComponentValues(JRVisiableResult _jvr, JRObjectTemplate _jtp){
    	ArrayList[] property = RunTimeTools.parseChartComponentProperty(_jtp, this.env);
    	ArrayList outerProperty = property[0];
    	ArrayList innerProperty = property[1];
    	
    	for (int i = 0; i < outerProperty.size(); i++) {
			String propertyName = (String) outerProperty.get(i);
			boolean yes = RunTimeTools.checkParameterName(env, propertyName);
			if(yes == false){
				DbValue dbv = this.parentLM.getCurrentRecord().getCell(propertyName);
				_jvr.addCompLevelValue(propertyName, dbv);
			}
    	}
    	
		for (int i = 0; i < innerProperty.size(); i++) {
			String propertyName = (String) innerProperty.get(i);
			boolean yes = RunTimeTools.checkParameterName(env, propertyName);
			if(yes == false){
				DbValue dbv = this.curRecord.getCell(propertyName);
				_jvr.addCompLevelValue(propertyName, dbv);
			}
		}
    }
    
    /**
     * True for the three containers whose current group the chart may reuse: section objects,
     * table cells and sections.
     */
    private boolean isSectionLike(JetObject jObj){
    	if (jObj instanceof JetRptSectionObject 
    			|| jObj instanceof JetRptTableCell
    			|| jObj instanceof JetRptSection)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Fetches this chart's data through the env, passing true as the last argument only when there
     * is no sub-link container. When resource info is present, its display rounding mode replaces
     * roundingMode.
     */
    private Group fetchRootGroup(JSubLinkContainer subLinkContainer) throws JRScheduleException, JRStopEngineException {
        Group root = null;
        IDataResultInfo dri = env.fetch(template, false, subLinkContainer, false, subLinkContainer == null);
        if( dri.getDCResourceInfo() != null )
        {
        	roundingMode = dri.getDCResourceInfo().getDisplayRoundingMode();
        }
        root = dri.getGroupTree();
        return root;
    }

    // Collects categories, series and show values from the group tree into the platform
    private void loadChartData(DSChartPlatform platform) {
		// Fills the platform's categories, series and data cubes from root. Values are first
		// gathered as seriesValues[series][category][value], then rearranged in sorted order into
		// dataCube[value][series][category]. ORG and heat map charts return with nothing set, as
		// do charts without a root.
		DSChartDataLoader dataLoader = platform.getDataLoader() ;
		ChartDefinition definition = dataLoader.getChartDefinition() ;
		
		if( root == null && definition.isORGChart() ){
			return;
		}
		
		// Non-ORG charts wait until the whole group tree is ready before anything is read from it.
		if( !definition.isORGChart() && root != null ){
			root.waitWholeReady();
		}
		
		if( root == null ){
			return;
		}
		
		// A plain buffer gives a record at once. With only a parallel buffer, record stays null
		// until a branch creates one for the category or series field; a failing createRecord is
		// logged and also leaves it null.
		JDbBufferCursor dbBuffer = root.getDbBuffer() ;
		JParallelDbBuffer paraDbBuf = null;
		JRecord record = null ;
			
		if(dbBuffer == null){
			paraDbBuf = root.getParaDbBuffer() ;
		}
		else{
			try {
				record = dbBuffer.createRecord() ;
			} catch (DSException e) {
	            if(JRLog.isError(2))
	    		{
	    			JRLog.error(2, e);
	    		}
				record = null ;
			}
		}
		// seriesGroupValues holds one group name per series, and categories holds the distinct
		// category names in first-seen order. seriesValues holds one list per series of
		// per-category value lists; the motion lists are used only for motion charts.
		List seriesGroupValues = new ArrayList() ;
		List categories = new ArrayList() ;
		List seriesValues = new ArrayList() ;
		List motionCategories = new ArrayList() ;
		List motionSeries = new ArrayList() ;
		List dataCubeList = new Vector() ;
		List motionChartGroups = new ArrayList(); 
		
		if( !definition.isORGChart() && !definition.isHeatMapChart() ){
			List categoryData = new ArrayList() ;
			List seriesData = (definition.getSeries() == null) ? null : new ArrayList() ;
			List dataCube = new ArrayList() ;
			List otherDataObValue = new ArrayList();
			List otherDataCube = new ArrayList() ;
			String[] chartRuntimeValueNs = null;
			// Show value field names come from the RuntimeValue property; chartRuntimeValueNs
			// stays null when the property is empty.
			Vector runtimeValueNs = (Vector)platform.getPropertyByName("RuntimeValue").getNormalObject() ; 
			if(runtimeValueNs != null && runtimeValueNs.size() > 0){
				chartRuntimeValueNs = new String[runtimeValueNs.size()];
				for(int i = 0; i < runtimeValueNs.size(); i++){
					chartRuntimeValueNs[i] = (String)runtimeValueNs.get(i);
				}
			}
			// otherT starts with the fields used by fill color conditions and is extended below
			// with the record's remaining columns. otherL only matters for the single "Report"
			// category path.
			String[] otherT = collectRuntimeColumns();
			int otherL = 0;
			if(otherT != null && otherT.length > 0){
				otherL = 1;
			}
			 
			// seriesData is null exactly when the definition has no series, which selects the
			// single-series branches.
			if(seriesData == null){
			
				// With no category and no real-time chart, the whole group is one category named
				// "Report". For a group of type 1 with running aggregate formulas, every record is
				// fetched and the last one read; otherwise the first available record is used.
				if( definition.getCategory() == null && !definition.getIsRealTimeChart()){	
			    	categoryData.add("Report") ;
			    	if(root.getGroupType() == 1 && root.getGroupModel().hasRunningAggFml())
			        {
			        	while(root.fetchRecord() != null);
			        	root.peekLastRecord(record);
			        }
			        else
			        {
			        	root.peekFirstAvailRecord(record);
			        }
					
					record.refresh(false);
					// Each show value becomes a one-series, one-category cube, so two show values
					// v0 and v1 give dataCube [[[v0]], [[v1]]]. The first value found sets that
					// show value's type row.
					showValueDbValueType = new int[chartRuntimeValueNs.length][3];
					for(int i = 0; i < chartRuntimeValueNs.length; i++){
						List temp = new ArrayList();
						List temp2 = new ArrayList(); 					
						DbValue value = getChartDbValue(chartRuntimeValueNs[i], record);			
						if(value != null){
							showValueDbValueType[i][0] = value.getSqlType();
							showValueDbValueType[i][1] = value.getPrecision();
							showValueDbValueType[i][2] = value.getScale();
						}
						temp2.add(DSChartDataLoader.getChartData(value));
						temp.add(temp2);
						dataCube.add(temp);
					}
					// Other fields get the same one-cell layout in otherDataCube, which is set
					// only when otherT held names from the fill color conditions.
					String[] fieldN = collectOtherFieldNames(record, chartRuntimeValueNs, otherT);
					int length = 0;
					if(fieldN != null && fieldN.length > 0){
						length = fieldN.length;
						otherfieldType = new int[fieldN.length][3];
					}
					for(int i = 0; i < length; i++){
						List temp = new ArrayList();
						List temp2 = new ArrayList(); 					
						DbValue value = getChartDbValue(fieldN[i], record);			
						if(value != null){
							otherfieldType[i][0] = value.getSqlType();
							otherfieldType[i][1] = value.getPrecision();
							otherfieldType[i][2] = value.getScale();
						}
						temp2.add(DSChartDataLoader.getChartData(value));
						temp.add(temp2);
						otherDataCube.add(temp);
					}
					platform.setCategories(categoryData) ;
					platform.setDataCube(dataCube) ;
			        platform.setDataReady( true ) ;
			        if(otherL != 0){
			        	platform.setOtherDataCube(otherDataCube);
			        }        
			        return;										
				}
				
				// Detail charts take one category per record and put all values into a single
				// series list.
				if( definition.isDetail() ) {
					// For a real-time chart using the system refresh time, each record's category
					// is a clone of its last column; with 3 columns that is index 2.
					if (definition.getIsRealTimeChart() && definition.isUsedSystemRefreshTimeForCategory()) {
						// the refresh time is kept in the last column of the record
						int fetchDateCellIndex = dbBuffer.getRecordModel().getColDescs().length - 1;
						int[] groupIndexs = root.allRecords() ;
						
						List temp = new ArrayList();
						seriesValues.add(temp);
						for(int i = 0; i < groupIndexs.length; i++){
							record.setPosition(groupIndexs[i]);
							record.refresh(true);
							DbValue dbc = (DbValue)record.getCell(fetchDateCellIndex).clone();
							categories.add(dbc);
							temp.add(getChartValues(chartRuntimeValueNs, record));
						}
					} else {
						// Uses the runtime category name, or the alias category when the platform
						// has alias names. Its first entry in upper case is the column looked up;
						// an empty name is used when none is set.
						Vector runtimeCategoryName = (Vector)platform.getPropertyByName("RuntimeCategory").getNormalObject() ; 
						definition.getCategory();
						if(platform.hasAliasName()){
							runtimeCategoryName = platform.getAliasCategory();
						}
						String categoryH = (runtimeCategoryName != null && runtimeCategoryName.size() > 0)?((String)runtimeCategoryName.elementAt(0)).toUpperCase():"";
						// With a parallel buffer, the record is created for the category field's
						// index, replacing the null record.
						if(paraDbBuf != null){
							try {
								record = paraDbBuf.createRecord(paraDbBuf.getIndexByField(categoryH));
							} catch (DSException e) {
								if(JRLog.isError(2))
								{
									JRLog.error(2, e);
								}
							}	
						}
					
						// When the category column exists, each record of root is visited in turn:
						// the record is moved and refreshed, its category cell cloned, and the
						// show values and other fields read. Other field names are settled from
						// the first record only.
						if(record.indexOfCell(categoryH) != -1){
							int[] groupIndexs = root.allRecords() ;
							
							List temp = new ArrayList();
							seriesValues.add(temp);
							List temp1 = new ArrayList();
							otherDataObValue.add(temp1);
							for(int i = 0; i < groupIndexs.length; i++){
								record.setPosition(groupIndexs[i]);
								record.refresh(true);
								categories.add(record.getCell(categoryH).clone());
								temp.add(getChartValues(chartRuntimeValueNs, record));
								if(i == 0){
									otherT = collectOtherFieldNames(record, chartRuntimeValueNs, otherT);
								}
								
								if(otherT != null && otherT.length > 0)
									temp1.add(getChartValues(otherT, record));
							}
						}else{
							// Without the category column, one null category is added per buffer
							// row. The values are read that many times from the record as it
							// stands, without moving it.
							int objsize = 0;
							try {
								objsize = dbBuffer.size();
							} catch (DSException e1) {
					            if(JRLog.isError(2))
					    		{
					    			JRLog.error(2, e1);
					    		}
							}
							for(int i = 0; i < objsize; i++){
								categories.add(null);
							}
							List temp = new ArrayList();
							seriesValues.add(temp);
							List temp1 = new ArrayList();
							otherDataObValue.add(temp1);
							for(int i = 0; i < objsize; i++){
								temp.add(getChartValues(chartRuntimeValueNs, record));
								if(i == 0){
									otherT = collectOtherFieldNames(record, chartRuntimeValueNs, otherT);
								}
								if(otherT != null && otherT.length > 0)
									temp1.add(getChartValues(otherT, record));
							}				
						}					
						
					}
				}
				else {
					// Grouped charts take one category per subgroup of root; the category name is
					// resolved the same way as in the detail branch.
					Vector runtimeCategoryName = (Vector)platform.getPropertyByName("RuntimeCategory").getNormalObject() ; 
					definition.getCategory();
					if(platform.hasAliasName()){
						runtimeCategoryName = platform.getAliasCategory();
					}
					String categoryH = (runtimeCategoryName != null && runtimeCategoryName.size() > 0)?((String)runtimeCategoryName.elementAt(0)).toUpperCase():"";

					// When root is itself grouped by the category and the chart is on-demand and
					// inherited, root's own group name is the single category. Its first available
					// record gives the values.
					if( root.getGroupByName().equals(categoryH) && platform.isOnDemandAndInherit() ){
						List temp = new ArrayList();
						seriesValues.add(temp);
						List temp1 = new ArrayList();
						otherDataObValue.add(temp1);
						categories.add(root.getGroupName());
						root.peekFirstAvailRecord(record) ;
						record.refresh( false ) ;
						temp.add(getChartValues(chartRuntimeValueNs, record));
						otherT = collectOtherFieldNames(record, chartRuntimeValueNs, otherT);
						temp1.add(getChartValues(otherT, record));
					}
					else{	
						if(paraDbBuf != null){
							try {
								record = paraDbBuf.createRecord(paraDbBuf.getIndexByField(categoryH));
							} catch (DSException e) {
					            if(JRLog.isError(2))
					    		{
					    			JRLog.error(2, e);
					    		}
							}
						}
						
						// For motion charts the top subgroups are the motion groups. Their names,
						// the sorted distinct categories and one data cube per group are
						// collected, and the category subgroups are then taken from the first
						// motion group.
						Vector subgroups = root.getAvailSubgroups() ;
						if( definition.isMotionChart() ){
							int sort = ((Number)platform.getPropertyByName("SortCategory").getObject()).intValue() ;
							motionChartGroups = collectGroupNames(subgroups);
							motionCategories = collectCategoryRecords(sort, dataLoader, subgroups, false);
							dataCubeList = buildMotionDataCube(chartRuntimeValueNs, subgroups, null, motionCategories);
							subgroups = (subgroups.get(0) != null)?((Group)subgroups.get(0)).getAvailSubgroups():(new Vector());
						}
						
						if(subgroups != null ){
							List temp = new ArrayList();
							List temp1 = new ArrayList();
							seriesValues.add(temp);
							otherDataObValue.add(temp1);
							// Each subgroup adds its name as a category and one value list. The
							// first subgroup supplies the category special function name, and
							// groups of type 1 with running aggregate formulas are read at their
							// last record, as above.
							for(int i = 0; i < subgroups.size(); i++ ){
								Group group = (Group) subgroups.get(i) ;
								if(i == 0)
									platform.setCatSpecF(group.getGroupModel().specFuncName);
								DbValue category = group.getGroupName();
								categories.add(category) ;
								if( group.getGroupType() == 1 && group.getGroupModel().hasRunningAggFml() )
								{
									while(group.fetchRecord() != null);
									group.peekLastRecord(record);
								}
								else
								{
									group.peekFirstAvailRecord(record) ;
								}
								
								record.refresh( false ) ;
									
								if(chartRuntimeValueNs != null && chartRuntimeValueNs.length > 0){
									temp.add(getChartValues(chartRuntimeValueNs, record));
								}
								if(i == 0){
									otherT = collectOtherFieldNames(record, chartRuntimeValueNs, otherT);
								}
								
								if(otherT != null && otherT.length > 0){
									temp1.add(getChartValues(otherT, record));
								}
							}
						}
					}
				}
			}			
			else {
				// Series charts have two levels: subgroups of root are series, and their subgroups
				// are categories. Motion charts first consume the top level as motion groups, as
				// in the category branch.
				Vector subgroups = root.getAvailSubgroups() ;
				if(definition.isMotionChart() ){
					int sortCategory = ((Number)platform.getPropertyByName("SortCategory").getObject()).intValue() ;
					motionChartGroups = collectGroupNames(subgroups);
					motionCategories = collectCategoryRecords(sortCategory, dataLoader, subgroups, true);
					motionSeries = collectSeriesGroups(((Number)platform.getPropertyByName("SortSeries").getObject()).intValue(), dataLoader, subgroups);
					dataCubeList = buildMotionDataCube(chartRuntimeValueNs, subgroups, motionSeries, motionCategories);
					subgroups = (subgroups.get(0) != null)?((Group)subgroups.get(0)).getAvailSubgroups():(new Vector());
				}
				// With a parallel buffer, the record is created for the series field's index.
				if(paraDbBuf != null){
					Vector runtimeSeriesName = (Vector)platform.getPropertyByName("RuntimeSeries").getNormalObject() ; 
					definition.getSeries();
					if(platform.hasAliasName()){
						runtimeSeriesName = platform.getAliasSeries();
					}
					String seriesH = (runtimeSeriesName != null && runtimeSeriesName.size() > 0)?((String)runtimeSeriesName.elementAt(0)).toUpperCase():"";
					try {
						record = paraDbBuf.createRecord(paraDbBuf.getIndexByField(seriesH.toString()));
					} catch (DSException e1) {
						if(JRLog.isError(2))
			    		{
			    			JRLog.error(2, e1);
			    		}
					}
				}

				int nulIndex = -1;

				// First pass: each series adds its group name, and each category not yet seen is
				// appended, so series S1 with categories a, b and S2 with b, c give categories [a,
				// b, c]. When indexOf throws ClassCastException, nulIndex keeps the position the
				// new category takes.
				for (int i = 0; i < subgroups.size(); i++ ) {
					Group group = (Group) subgroups.get(i) ;
					seriesGroupValues.add(group.getGroupName()) ;

					if(i == 0)
						platform.setSeriSpecF(group.getGroupModel().specFuncName);
					Vector subgroups1 = group.getAvailSubgroups() ;
					for(int j = 0; j < subgroups1.size(); j++){
						Group group1 = (Group) subgroups1.get(j) ;
						if(j == 0)
							platform.setCatSpecF(group1.getGroupModel().specFuncName);
						DbValue category = group1.getGroupName() ;	
						
						int index;
						try {
							index = categories.indexOf(category) ;
						} catch (ClassCastException ce) {
							index = -1;
							nulIndex = categories.size();
						}
						if( index == -1 ) {
							categories.add( category ) ;
						}
					}
	            }
		
				// Second pass: each series gets a vector sized to all categories and filled with
				// nulls, and each of its categories stores values at that category's position. In
				// the example above, S1 holds [va, vb, null] and S2 holds [null, vb2, vc].
				for (int i = 0; i < subgroups.size(); i++ ) {
					Group group = (Group) subgroups.get(i) ;
					Vector nvs = new Vector();
					nvs.setSize(categories.size());
					seriesValues.add(nvs);
					
					Vector nvs1 = new Vector();
					nvs1.setSize(categories.size());
					otherDataObValue.add(nvs1);

					Vector subgroups1 = group.getAvailSubgroups() ;
					for(int j = 0; j < subgroups1.size(); j++){
						Group group1 = (Group) subgroups1.get(j) ;
						DbValue category = group1.getGroupName() ;
						
						if(group1.getGroupType() == 1 && group1.getGroupModel().hasRunningAggFml())
				        {
				        	while(group1.fetchRecord() != null);
				        	group1.peekLastRecord(record);
				        }
				        else
				        {
				        	group1.peekFirstAvailRecord(record);
				        }
						
						record.refresh( false ) ;
						
						// The position comes from the same indexOf; when it throws, the position
						// saved in nulIndex during the first pass is used.
						int index;
						try {
							index = categories.indexOf(category);
						} catch (ClassCastException ce) {
							index = nulIndex;
						}
						if(chartRuntimeValueNs != null && chartRuntimeValueNs.length > 0){
							nvs.setElementAt(getChartValues(chartRuntimeValueNs, record), index);	
						}
						if(i == 0 && j == 0){
							otherT = collectOtherFieldNames(record, chartRuntimeValueNs, otherT);
						}
						
						if(otherT != null && otherT.length > 0){
							nvs1.setElementAt(getChartValues(otherT, record), index);
						}
					}
				}
			}
			
			// sort returns an index array used to read categories and series in display order;
			// categoryIndexs[i] is the position in categories of the i-th category shown.
			int sortCategory = ((Number)platform.getPropertyByName("SortCategory").getObject()).intValue() ;
	        int sortSeries = ((Number)platform.getPropertyByName("SortSeries").getObject()).intValue() ;
	        if(axisXUseConstant) sortCategory = 1;
	        int[] categoryIndexs = dataLoader.sort(categories, sortCategory);
	        int[] seriesIndexs = dataLoader.sort(seriesGroupValues, sortSeries);
	
	        String categoryFormat = (String) platform.getPropertyByName("GroupValueFormat").getObject() ;
	        String seriesFormat = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding") ;
	        DbValue value ;
	        boolean get = false;
	        
	        // Categories are read in display order. The first non-null one sets the category type
	        // fields, and DbChar values are reformatted with the GroupValueFormat pattern before
	        // conversion.
	        for( int i = 0 ; i < categories.size(); i++ ){
	        	value = (DbValue) categories.get(categoryIndexs[i]) ;
				if(!get && value != null){
					categorySqlType = value.getSqlType() ;
					categoryPrecision = value.getPrecision();
					categoryScale = value.getScale();
					get = true;
				}
				if(value != null && value instanceof DbChar){
					value = format((DbChar) value, categoryFormat);
				}
	        	categoryData.add(DSChartDataLoader.getChartData(value)) ;
	        }
        	get = false;
    	
	        // Series names follow the same rule with the SeriesValueEncoding pattern. seriesData
	        // is non-null whenever this loop runs, because series group names are only collected
	        // in the series branch.
	        for( int i = 0 ; i < seriesGroupValues.size(); i++ ) {
	            value = (DbValue) seriesGroupValues.get(seriesIndexs[i]) ;
	    		if(!get && value != null){
	    			seriesSqlType = value.getSqlType() ;
	    			seriesPrecision = value.getPrecision();
	    			seriesScale = value.getScale();
	    			get = true;
	    		}
	    		if(value != null && value instanceof DbChar){
					value = format((DbChar) value, seriesFormat);
				}
	    		seriesData.add(DSChartDataLoader.getChartData(value)) ;	
	        }
	        // Without series, one null placeholder series at index 0 lets the cube loops below run
	        // once per category, reading seriesValues[0], which the category branches created.
	        if(seriesGroupValues.size() == 0) {
	        	seriesIndexs = new int[1];
	        	seriesIndexs[0] = 0;
	        	seriesGroupValues.add(null);
	        }
	        // dataCube is rebuilt as [value k][series i][category j] by reading seriesValues at
	        // the sorted series and category indexes. A slot left null in the second pass makes
	        // the lookup throw NullPointerException, which is caught and stored as a null value.
	        // The first non-null value per show value sets its type row.
	        if(chartRuntimeValueNs != null && chartRuntimeValueNs.length > 0){
		        showValueDbValueType = new int[chartRuntimeValueNs.length][3];
		        for (int k = 0; k < chartRuntimeValueNs.length; k++) {
		        	List ncategories = new ArrayList() ;
		        	dataCube.add( ncategories ) ;
			    	get = false;
		        	for( int i = 0 ; i < seriesGroupValues.size() ; i++ ) {
		                List nvalues = new ArrayList() ;
		                ncategories.add( nvalues ) ;
		                for( int j = 0 ; j < categories.size() ; j++ ) {
		                	try {
								value = getCompLevelValue(seriesValues, k, seriesIndexs[i], categoryIndexs[j]);
							} catch (NullPointerException e) {
								value = null;
							}
		                	if(!get && value != null){
		                		showValueDbValueType[k][0] = value.getSqlType() ;
		                		showValueDbValueType[k][1] = value.getPrecision();
		                		showValueDbValueType[k][2] = value.getScale();
		                		get = true;
		                	}
		                    nvalues.add( DSChartDataLoader.getChartData( value )) ;
		                }
		            }
		        }
	        }
	        
	        // Other fields are rearranged the same way from otherDataObValue into otherDataCube,
	        // recording the type of each field's first non-null value.
	        if(otherT != null && otherT.length > 0){
	        	otherfieldType = new int[otherT.length][3];
			    for (int k = 0; k < otherT.length; k++) {
				    List ncategories = new ArrayList() ;
				    otherDataCube.add( ncategories ) ;
				    get = false;
				    for( int i = 0 ; i < seriesGroupValues.size() ; i++ ) {
				    	List nvalues = new ArrayList() ;
				        ncategories.add( nvalues ) ;
				        for( int j = 0 ; j < categories.size() ; j++ ) {
				    	    try {
							    value = getCompLevelValue(otherDataObValue, k, seriesIndexs[i], categoryIndexs[j]);
				    	    } catch (NullPointerException e) {
							    value = null;
						    }
						    if(!get && value != null){
						    	otherfieldType[k][0] = value.getSqlType() ;
						    	otherfieldType[k][1] = value.getPrecision();
						    	otherfieldType[k][2] = value.getScale();
						    	get = true;
						    }
						    nvalues.add( DSChartDataLoader.getChartData( value )) ;
				        }						
				    }				
		        }
	        }	        
	        // The sorted cubes and names are handed to the platform, together with the other field
	        // names and their qualified names.
	        platform.setCategories(categoryData) ;
	        platform.setSerieses(seriesData) ;
	        platform.setDataCube(dataCube) ;
	        platform.setDataReady( true ) ;
	        platform.setOtherDataCube(otherDataCube);
	        platform.setOtherFieldType(otherfieldType);
	        platform.setOtherFieldRunTimeN(otherT);
	        platform.setOtherQualifyName(otherQualifyName);
	        // For motion charts, the values collected earlier replace the categories, series and
	        // data cube. Motion names are converted to chart data, the original group names are
	        // kept in listTmp, and the first motion group's cube becomes the current one.
	        if(dataCubeList !=null && dataCubeList.size() > 0){
		        ArrayList listTmp = new ArrayList();
		        for(int i =0;i<motionCategories.size();i++)
		        {        	
		        	if(motionCategories.get(i) != null)
		        		motionCategories.set(i, DSChartDataLoader.getChartData((DbValue)motionCategories.get(i)));
		        }
		        for(int i =0;i<motionSeries.size();i++)
		        {
		        	if(motionSeries.get(i) != null)
		        		motionSeries.set(i, DSChartDataLoader.getChartData((DbValue)motionSeries.get(i)));
		        }
		        for(int i =0;i<motionChartGroups.size();i++)
		        {
		        	if(motionChartGroups.get(i) != null){
		        		listTmp.add(motionChartGroups.get(i));
		        		motionChartGroups.set(i, DSChartDataLoader.getChartData((DbValue)motionChartGroups.get(i)));
		        	}
		        }
		        platform.setOrignMotionChartGroupNames(listTmp);
		        platform.setMotionChartGroupNames(motionChartGroups) ;
		        platform.setMotionChartDataCubeList(dataCubeList) ;
		        platform.setCategories(motionCategories) ;
		        platform.setSerieses(motionSeries) ;
		        platform.setDataCube((List) dataCubeList.get(0)) ;
	        }	        
		}
    }
    
    /**
     * Accessor pair for curRecord; once doLayout has loaded data, this is the formula record.
     */
    public JRecord getActiveRecord() {
        return this.curRecord;
    }

    public void setActiveRecord(JRecord value) {
        this.curRecord = value;
    }
    
    /**
     * Builds a record without buffer on top of curRecord, with one column per distinct page-level
     * formula name; when a name repeats, the first formula's column description is used. Column
     * order follows the Hashtable's key enumeration. With no formula list, curRecord itself is
     * returned.
     */
    private JRecord createFormulaRecord() throws DSException {
		Vector pageLevelFormular = this.env.getFormulaQueue(this.template).getPageLevelFormular() ;
		Hashtable colDescsHT = new Hashtable() ;	    
		RecordWithoutBuffer formulaRecord = null ;
		
		if( pageLevelFormular != null ) {
			int size = pageLevelFormular.size() ;
			for( int i = 0 ; i < size ; i++ ) {
				JetRptFormula formular = (JetRptFormula) pageLevelFormular.elementAt(i ) ;
				String name = formular.getName() ;
				DbColDesc dcd = (DbColDesc) colDescsHT.get( name ) ;
				if(dcd == null) {
					dcd = formular.getColDesc() ;
					dcd.setColName( name ) ;
					colDescsHT.put( name, dcd ) ;
				}
			}
			int i = 0 ;
			DbColDesc colDescs[] = new DbColDesc[colDescsHT.size()] ;
			Enumeration el = colDescsHT.keys() ;
			while(el.hasMoreElements()) {
				colDescs[i++] = (DbColDesc) colDescsHT.get( el.nextElement() ) ;
			}
			formulaRecord = new RecordWithoutBuffer( this.curRecord, colDescs ) ;
			return formulaRecord ;
		} else return this.curRecord ;
	}
    
    /**
     * The formula record must exist before the system values are set and before the page-level
     * formulas run against it with type 0.
     */
    public void initFormulas() throws DSException, JRStopEngineException {
    	this.formulaRecord = createFormulaRecord() ;
        setSystemFormulaValues() ;
        
        FormulaQueue fq = this.env.getFormulaQueue(this.template) ;
        if( fq != null ) {
            Vector aVec = fq.getPageLevelFormular() ; 
            if(aVec != null && aVec.size() > 0 && formulaRecord != null ) updateRecord( 0, false, aVec ) ;
        }
    }

    /**
     * Loads system values into chartFormula, each by setting the value and passing it back through
     * the matching setter. Fetch and modified dates are set only when present, print date and time
     * come from data stream 0, and the page number is always 1.
     */
    private final void setSystemFormulaValues() throws JRStopEngineException {
    	
    	chartFormula.__sys__USERNAME().set(this.env.getSystemVariable().getUserName());
	    chartFormula.__sys__USERNAME(chartFormula.__sys__USERNAME());
	    
	    if( !(this.env.getSystemVariable().getFetchDate() == null)) {
	        chartFormula.__sys__FETCHDATE().set(this.env.getSystemVariable().getFetchDate().getTime());
	        chartFormula.__sys__FETCHDATE(chartFormula.__sys__FETCHDATE());
	        chartFormula.__sys__FETCHTIME().set(this.env.getSystemVariable().getFetchDate().getTime());
	        chartFormula.__sys__FETCHTIME(chartFormula.__sys__FETCHTIME());
	    }
	    if( !(this.env.getSystemVariable().getModifiedDate() == null)) {
	    	chartFormula.__sys__MODIFIEDDATE().set(this.env.getSystemVariable().getModifiedDate().getTime());
	    	chartFormula.__sys__MODIFIEDDATE(chartFormula.__sys__MODIFIEDDATE());
	    	chartFormula.__sys__MODIFIEDTIME().set(this.env.getSystemVariable().getModifiedDate().getTime());
	    	chartFormula.__sys__MODIFIEDTIME(chartFormula.__sys__MODIFIEDTIME());
	    }
	    DSSubStream substream = this.env.getDataStream(0) ;
	    chartFormula.__sys__PRINTDATE().set(substream.getPrintDate().getTime());
	    chartFormula.__sys__PRINTDATE(chartFormula.__sys__PRINTDATE());
	    chartFormula.__sys__PRINTTIME().set(substream.getPrintDate().getTime());
	    chartFormula.__sys__PRINTTIME(chartFormula.__sys__PRINTTIME());

	    chartFormula.__sys__PAGENUMBER().set(1L) ;
	    chartFormula.__sys__PAGENUMBER(chartFormula.__sys__PAGENUMBER());
	}
    

    /**
     * Runs the given formulas while holding the formula record's lock and returns that record.
     * execPageFormulas then also locks chartFormula, so the lock order is record first, formula
     * second.
     */
    JRecord updateRecord(int type, boolean IsNewRow, List noNextPrevFormulas) {
        synchronized(this.formulaRecord) {
            execPageFormulas(noNextPrevFormulas, type);
        }
        return this.formulaRecord;
    }
    
    /**
     * Before the formulas run, the record number is set to the count of record indexes in root, or
     * to the count of subgroups for ORG charts. Formulas marked next/prev are skipped, and a null
     * list runs nothing.
     */
    private void execPageFormulas(List aVec, int type) {
        if(aVec != null)
         {
             int Size = aVec.size();
             synchronized( this.chartFormula ) {
                chartFormula.setRecord(formulaRecord);

                if (!template.getDefinition().isORGChart()){
               	 chartFormula.__sys__RECORDNUMBER().set(root.getRecordIndexs().size());
                }
                else
                	chartFormula.__sys__RECORDNUMBER().set(root.getSubgroups().size());
                
                chartFormula.__sys__RECORDNUMBER(chartFormula.__sys__RECORDNUMBER());
         		for( int i = 0 ; i < Size ; i++)
         		{
         			JetRptFormula obj = (JetRptFormula)aVec.get(i);
					if(!obj.isNextPrev())          			
                    obj.exec(chartFormula);
         		}
             }
        }

    }
    
    // Returns the record's column names that are neither show values nor already in fieldN, appended to fieldN
    private String[] collectOtherFieldNames(JRecord record, String[] chartR, String[] fieldN){
    	// Works only when the record has more columns than there are show value names; otherwise
    	// null is returned even if fieldN held names. Names already shown or listed are skipped,
    	// and new ones are appended in column order. For columns [X, V1, Y], show values [V1] and
    	// fieldN [Y], the result is [Y, X].
    	String[] myfieldN = null;
    	if(chartR != null && record != null && record.getRecordModel().getColDescs().length > chartR.length){
    		int length = record.getRecordModel().getColDescs().length;
    		for(int j = 0; j < length; j++){
    			String fieldName = record.getRecordModel().getColDescs()[j].getColName();
				if( fieldName != null){
					boolean same = false;
					for(String f : chartR){
						if(f.equals(fieldName)){
							same = true;
							break;
						}
					}
					if(!same){
						if(fieldN != null && fieldN.length > 0){
							boolean same1 = false;
							for(int f = 0; f < fieldN.length; f++){
								if(fieldN[f].equals(fieldName)){
									same1 = true;
									break;
								}
							}
							if(!same1){
								String[] otherFN = new String[1 + fieldN.length];
								for(int f = 0; f < fieldN.length; f++){
									otherFN[f] = fieldN[f];
								}
								otherFN[fieldN.length] = fieldName;	
								fieldN = otherFN.clone();
							}								
						}
						else{
							fieldN = new String[1];
							fieldN[0] = fieldName;
						}							
					}
				}
    		}    		
			if(fieldN != null && fieldN.length > 0){
				myfieldN = fieldN.clone();
			 }
    	} 
    	return myfieldN;
    }
    
    /**
     * Returns a clone of the named cell, or null when the record has no such column. A denied
     * field is set to null on the clone.
     */
    private DbValue getChartDbValue(String fieldName, JRecord record){
		DbValue dbv = null;
		if(record.indexOfCell(fieldName) != -1) {
			dbv = (DbValue) record.getCell(fieldName).clone();
			if (chartDenyList != null && chartDenyList.contains(fieldName)){
				dbv.setNull();
			}
		}
		return dbv;	
	}
	
	/**
	 * Returns one entry per name, in the same order, with null for names the record lacks.
	 */
	private List getChartValues(String[] runtimeKey, JRecord record){
		List list = new ArrayList();
		for(int z = 0; z < runtimeKey.length; z++){
			list.add(getChartDbValue(runtimeKey[z], record));
		}	
		return list;		    	 
	}

	/**
	 * Reads compLevelValues[i][j][k], meaning series i, category j and value k, matching the
	 * layout built in loadChartData.
	 */
	private DbValue getCompLevelValue(List compLevelValues, int k, int i, int j){
		return (DbValue)((List)((List)compLevelValues.get(i)).get(j)).get(k);
	}
	
	/**
	 * Formats the text of a DbChar with a CharBinaryFormat built from the given pattern. Because
	 * the new DbChar is made from a string, the input's null flag is restored afterwards.
	 */
	public static DbValue format(DbChar dbchar, String str) {	
    	boolean isNull = dbchar.isNull();
    	CharBinaryFormat postBufFormat = new CharBinaryFormat(str);
    	DbChar newdbChar = new DbChar(postBufFormat.format(dbchar.toString()));
    	if(isNull){
    		newdbChar.setNull();
    	}
    	return (DbValue)newdbChar;
    }
    
	/**
	 * Same field that setGroup and getGroup use.
	 */
	public Group getRoot() {
		return root;
	}
	
	public void setRoot(Group root) {
		this.root = root;
	}
	
    /**
     * Builds the DSChartConditional from a fresh copy of the chart's ChartDefinition property.
     * Each show value gets its type, then fill or line settings from its fill color functions. The
     * result is stored in the export info under the chart ID and attached to the platform.
     */
    private void initChartConditional(DSChartPlatform chart, JRObjectTemplate template){
    	ChartDefinition definition = new ChartDefinition();
	    definition.readFromString((String) chart.getPropertyByName("ChartDefinition").getObject());
	    List showValues = definition.getShowValueInfoList();
	    
    	DSChartConditional conditional = new DSChartConditional();
    	conditional.setCategoryPrecision(this.categoryPrecision);
    	conditional.setCategorySqlType(this.categorySqlType);
    	conditional.setCategoryScale(this.categoryScale);
    	conditional.setSeriesSqlType(this.seriesSqlType);
    	conditional.setSeriesPrecision(this.seriesPrecision);
    	conditional.setSeriesScale(this.seriesScale);
	    
	    int objLevelVIndex = 0;
	    boolean hasCatValue = false;
	    // hasCatValue is never reset, so once a show value of value type 1 appears, it and all
	    // later ones get type 3 with precision and scale 0. objLevelVIndex only advances for other
	    // show values, so for types [0, 0, 1], rows 0 and 1 of showValueDbValueType are used.
	    for(int z = 0; z < showValues.size(); z++) {
		   if(((ChartShowValueInfo)showValues.get(z)).getValueType() == 1) hasCatValue = true;
		   DSChartShowValueInfo dsShowValueInfo = new DSChartShowValueInfo();
		   JetRptChartShowValueFunc svf = ((JetRptChartPlatform) template)
                   .getShowValueFunction((ChartShowValueInfo) showValues.get(z));
		   dsShowValueInfo.setShowValueInfo((ChartShowValueInfo) showValues.get(z));
		   
		   if(!hasCatValue){
			   if(showValueDbValueType != null){
				   dsShowValueInfo.setSqlType(showValueDbValueType[objLevelVIndex][0]);
				   dsShowValueInfo.setPrecision(showValueDbValueType[objLevelVIndex][1]);
				   dsShowValueInfo.setScale(showValueDbValueType[objLevelVIndex][2]);
			   }
		   }else {
			   dsShowValueInfo.setSqlType(3);
			   dsShowValueInfo.setPrecision(0);
			   dsShowValueInfo.setScale(0);
		   }
		   
		   int fillColorType = 0;
		   int lineFillColorType = 0;
		   Vector showValueFunctionsChildren = null;
		   int count = 0;
		   if(svf != null){
			   showValueFunctionsChildren = svf.getChildren();
			   count = showValueFunctionsChildren.size();
		   }
		   JetRptChartShValFillColorFunction svfcf = null;
		   JetRptChartShValConditionalCtrl shValCtrl = null;
		   int fillType = 0;
		   // For each child of the show value function, a fill color function updates svfcf, the
		   // graph fill type and the matching color type. addFillColorInfo (fill type 0) or
		   // addLineInfo (fill type 1) then runs with the most recently seen function.
		   for(int j = 0; j < count; j++){
			   if(showValueFunctionsChildren.get(j) instanceof JetRptChartShValFillColorFunction){
				   svfcf = (JetRptChartShValFillColorFunction)showValueFunctionsChildren.get(j);
				   if(svfcf == null) continue;
				   fillType = svfcf.getGraphFillType();
				   if(fillType == 1) lineFillColorType = svfcf.getFillColorType();
				   else if(fillType == 0) fillColorType = svfcf.getFillColorType(); 
				   shValCtrl = svfcf.getFillColorFunctionSetting();
			   }
			   if(fillType == 0) addFillColorInfo(svfcf, shValCtrl, dsShowValueInfo, fillColorType, chart, template);
			   else if(fillType == 1) addLineInfo(svfcf, shValCtrl, dsShowValueInfo, lineFillColorType, chart, template);			   
		   }
		   
		   conditional.setShowValueInfo(dsShowValueInfo);
		   
		   if(((ChartShowValueInfo)showValues.get(z)).getValueType() != 1)
			   objLevelVIndex++;
	    }
	    
		// Stored under the chart ID, which is why doLayout sets the ID before calling this method.
		this.env.getChartExportTimeInfo().getConditionalChartExportInfo().setDSChartConditionalInfo(chart.getChartID(), conditional);
			
	    chart.setDSChartConditional(conditional);	    
    }

	/**
	 * Fills dsShowValueInfo with fill settings for fill color type 1, 2 or 5; with no conditional
	 * control, the type becomes 0 and only the fill type and graph type 0 are set. Node properties
	 * come from controlled properties chosen by property id, with the string defaults below when
	 * absent.
	 */
	private void addFillColorInfo(JetRptChartShValFillColorFunction svfcf, 
								  JetRptChartShValConditionalCtrl shValCtrl, 
								  DSChartShowValueInfo dsShowValueInfo, 
								  int fillColorType, 
								  DSChartPlatform chart,
								  JRObjectTemplate template){
    	if(shValCtrl == null){
    		fillColorType = 0; 
		}   
    	dsShowValueInfo.setFillType(fillColorType);
    	dsShowValueInfo.setGraphType(0);
		List itemList = null, defaultControlledPropertyList = null;
		int size = 0;
		if(shValCtrl != null){
			itemList = shValCtrl.getConditionalControlItems();
			defaultControlledPropertyList = shValCtrl.getDefaultControlledProperties();
			size = itemList.size();
		}   
		ChartNodeProperties np = null;
		String colorV = "No Fill";
		String style = "0";
		String cusNFill = "true";
		String shapeWidth = "0";
		String shapeH = "0";
		String borderS = "0";
		String borderC = "No Fill";
		String borderCS = "0";
		String borderT = "1";
		switch(fillColorType){
    	case 1:{	
    		// Case 1 keeps one cached condition entry per control instance name in the chart's
    		// cache info, creating it on first use and storing the control object only once. The
    		// show value refers to it by that name.
    		CacheChartInfo cci = this.env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(chart.getTemplate());
    		CacheShowValue_ConditionInfo shValueInfo = cci.getConditionInfo(shValCtrl.getInstName());
    		if(shValueInfo == null){
    			cci.addShowValue_ConditionInfo(shValCtrl.getInstName(), new CacheShowValue_ConditionInfo(shValCtrl.getInstName()));
    			shValueInfo = cci.getConditionInfo(shValCtrl.getInstName());
    		}
    		if(null == shValueInfo.getControlObj()){
    			shValueInfo.setControlObj(shValCtrl);
    		}
    		dsShowValueInfo.setControlObjKey(shValCtrl.getInstName());
    		// Each condition item gets an expression fill with its color, label, index z and node
    		// properties. The property strings are reset first so no value carries over from the
    		// previous item; items must be JetRptChartShValRangeCtrlItem instances here.
    		for(int z = 0; z < size; z++){
    			DSChartShowValueFillColorByExpression showByExp = new DSChartShowValueFillColorByExpression();  			
    			String expLabel = ((JetRptChartShValRangeCtrlItem)itemList.get(z)).getCustomizedLabel();
    			List propertyValueLs = ((JetRptChartShValRangeCtrlItem)itemList.get(z)).getControlledProperties();
    			colorV = "No Fill";
        		style = "0";
        		cusNFill = "true";
        		shapeWidth = "0";
        		shapeH = "0";
        		borderS = "0";
        		borderC = "No Fill";
        		borderCS = "0";
        		borderT = "1";
    			for(int n = 0; n < propertyValueLs.size(); n++){
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 0)
    					colorV = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 1)
    					((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 2){
    					style = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				}
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 9){
    					cusNFill = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				}
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 7){
    					shapeWidth = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				}
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 8){
    					shapeH = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				}
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 12){
    					borderS = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				}
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 10){
    					borderC = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				}
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 11){
    					borderCS = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				}
    				if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 13){
    					borderT = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
    				}
    			}
    			// Border colors get a leading "c" with the border color style appended. An empty
    			// color becomes "cNo_Color" plus the style; a color such as "abc" with style "2"
    			// becomes "cabc2", and the default "No Fill" becomes "cNo Fill0". A color already
    			// starting with "c" is kept.
    			if(borderC.equals(""))
					borderC = "cNo_Color" + borderCS;
				else if(borderC.indexOf("c") != 0)
					borderC = "c" + borderC + borderCS;
    			showByExp.setColor(colorV);
    			showByExp.setExpressionLabel(expLabel);
    			showByExp.setExpressionIndex(z);
    			
    			np = new ChartNodeProperties();
    			// Style, border style and sizes are parsed as integers; width, height and
    			// thickness are converted from report units to pixels.
    			np.setShapeStyle((Integer.parseInt(style)));
    			if(cusNFill.equalsIgnoreCase("true")){
    				np.setCusNFill(true);
    			}
    			else
    				np.setCusNFill(false);
    			np.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(shapeWidth)));
    			np.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(shapeH)));
    			np.setBorderStyle(Integer.parseInt(borderS));
    			np.setBorderStringColor(borderC);
    			np.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(borderT)));
    			
    			showByExp.setNodeProperties(np);
    			
    			dsShowValueInfo.setShowValueFillColorByExpression(showByExp);
    		}
    		
    		// The default controlled properties describe the entry labeled "Other" unless a
    		// customized default label is set. They use the same property ids and border color
    		// rule, and the control must be a JetRptChartShValRangeCtrlItems for the percent and
    		// label calls.
    		colorV = "No Fill";
    		style = "0";
    		cusNFill = "true";
    		shapeWidth = "0";
    		shapeH = "0";
    		borderS = "0";
    		borderC = "No Fill";
    		borderCS = "0";
    		borderT = "1";
    		String str = "Other";
    		for(int n = 0; n < defaultControlledPropertyList.size(); n++){
    			if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 0)
    				colorV = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
    			if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 1)
    				((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
    			if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 2){
					style = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 9){
					cusNFill = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 7){
					shapeWidth = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 8){
					shapeH = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 12){
					borderS = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 10){
					borderC = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 11){
					borderCS = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 13){
					borderT = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
    		}
    		boolean isUsePercent = ((JetRptChartShValRangeCtrlItems)shValCtrl).isEnableBasedOnFunction();
    		dsShowValueInfo.setIsUsePercent(isUsePercent);
    		
			if(borderC.equals(""))
				borderC = "cNo_Color" + borderCS;
			else if(borderC.indexOf("c") != 0)
				borderC = "c" + borderC + borderCS;
    		boolean cusDefaultLable = ((JetRptChartShValRangeCtrlItems)shValCtrl).isCustomizedDefaultLabel();
    		if(cusDefaultLable)
    			str = ((JetRptChartShValRangeCtrlItems)shValCtrl).getCustomizedDefaultLabel();
    		
    		dsShowValueInfo.setOtherColor(colorV);
    		dsShowValueInfo.setCustomizedOtherLabel(str);
    		
    		np = new ChartNodeProperties();
			np.setShapeStyle((Integer.parseInt(style)));
    		if(cusNFill.equalsIgnoreCase("true"))
    			np.setCusNFill(true);
    		else 
    			np.setCusNFill(false);
    		np.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(shapeWidth)));
    		np.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(shapeH)));
    		np.setBorderStyle(Integer.parseInt(borderS));
    		np.setBorderStringColor(borderC);
    		np.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(borderT)));

			dsShowValueInfo.setOtherNodeProperties(np);
    		    		
		}break;
    	// Case 2 gives each range item its start and end, parsed as floats, plus its fill color
    	// and label; other properties are ignored. The default entry gets only a color and the
    	// "Other" or customized label.
    	case 2:{
			for(int z = 0; z < size; z++){
				JetRptChartShValRangeCtrlItem rangeItem = (JetRptChartShValRangeCtrlItem)itemList.get(z);			
				float startV = 0;
				float endV = 0;
				boolean isStartNegInfinity = false;
				boolean isEndInfinity = false;
	            rangeItem.getCustomizedLabel();			
				if(!isStartNegInfinity)
					startV = Float.parseFloat(rangeItem.getStartValue());
				if(!isEndInfinity)
					endV = Float.parseFloat(rangeItem.getEndValue());
				
				String showLabel = rangeItem.getCustomizedLabel();
				
				List propertyValueLs = ((JetRptChartShValRangeCtrlItem)itemList.get(z)).getControlledProperties();
				colorV = "No Fill";
			    for(int n = 0; n < propertyValueLs.size(); n++){
			    	if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 0)
			    		colorV = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
					if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 1)
						((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
			    }
			    DSChartShowValueFillColorByRange showByRange = new DSChartShowValueFillColorByRange();
			    showByRange.setStartV(startV);
			    showByRange.setEndV(endV);
			    showByRange.setFillColor(colorV);
			    showByRange.setShowLabel(showLabel);
			    
			    dsShowValueInfo.setShowValueFillColorByRange(showByRange);
		    }
			
			colorV = "No Fill";
			String str = "Other";
		    
		    for(int n = 0; n < defaultControlledPropertyList.size(); n++){
		    	if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 0)
		    		colorV = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 1)
					((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
		    }
			
			boolean cusDefaultLable = ((JetRptChartShValRangeCtrlItems)shValCtrl).isCustomizedDefaultLabel();
			if(cusDefaultLable)
				str = ((JetRptChartShValRangeCtrlItems)shValCtrl).getCustomizedDefaultLabel();
			
			dsShowValueInfo.setOtherColor(colorV);
			dsShowValueInfo.setCustomizedOtherLabel(str);
			
			break;			
    	}
    	// Case 5 asks the condition control expander for an expanded control object and falls back
    	// to the raw control when it returns null. Any failure is logged and skips the remaining
    	// cache steps. Items then get "No Fill" colors, and a customized label on any item sets
    	// the custom label flag.
    	case 5:{
    		IConditionControlExpander cce = this.env.getMainReportEngine().getConditionCtrlExpander();
    		try {
    			CacheChartInfo cci = this.env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(chart.getTemplate());
    			CacheShowValue_ConditionInfo shValueInfo = cci.getConditionInfo(shValCtrl.getInstName());
    			if(shValueInfo == null){
    				cci.addShowValue_ConditionInfo(shValCtrl.getInstName(), new CacheShowValue_ConditionInfo(shValCtrl.getInstName()));
    				shValueInfo = cci.getConditionInfo(shValCtrl.getInstName());
    			}
				if(null == shValueInfo.getControlObj()){
					ConditionalControlObject ccObj = cce.expand(template.getInstName(), shValCtrl.getInstName());
					if(ccObj == null){
						shValueInfo.setControlObj(shValCtrl);
					} else {
						shValueInfo.setControlObj(ccObj);
					}
				}
				
				dsShowValueInfo.setControlObjKey(shValCtrl.getInstName());
			} catch (DSException e) {
	            if(JRLog.isError(2))
	    		{
	    			JRLog.error(2, e);
	    		}
			} catch (JRScheduleException e) {
	            if(JRLog.isError(2))
	    		{
	    			JRLog.error(2, e);
	    		}
			} catch (JRStopEngineException e) {
	            if(JRLog.isError(2))
	    		{
	    			JRLog.error(2, e);
	    		}
			} catch (SQLException e) {
	            if(JRLog.isError(2))
	    		{
	    			JRLog.error(2, e);
	    		}
			} catch (ConditionException e) {
	            if(JRLog.isError(2))
	    		{
	    			JRLog.error(2, e);
	    		}
			}
			for(int z = 0; z < size; z++){
				DSChartShowValueFillColorByExpression showByExp = new DSChartShowValueFillColorByExpression();
	            showByExp.setExpressionLabel(((JetRptChartShValExpCtrlItem)itemList.get(z)).getCustomizedLabel());
				showByExp.setColor("No Fill");				
				if(((JetRptChartShValExpCtrlItem)itemList.get(z)).isCustomizedLabel()){
					dsShowValueInfo.setIsCustomLabel(true);					
				}
				dsShowValueInfo.setShowValueFillColorByExpression(showByExp);
			}
			// Unlike case 1, the border color is used exactly as read, without the "c" prefix or
			// the style suffix, and no percent flag is set.
			colorV = "No Fill";
			for(int n = 0; n < defaultControlledPropertyList.size(); n++){
    			if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 0)
    				colorV = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
    			if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 1)
    				((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
    			if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 2){
					style = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 9){
					cusNFill = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 7){
					shapeWidth = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 8){
					shapeH = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 12){
					borderS = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 10){
					borderC = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 11){
					((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
				if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 13){
					borderT = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
				}
    		}
			
			String cusDefaultStr = "Other";
			if(((JetRptChartShValExpCtrlItems)shValCtrl).isCustomizedDefaultLabel()){
				cusDefaultStr = ((JetRptChartShValExpCtrlItems)shValCtrl).getCustomizedDefaultLabel();
			}
	        dsShowValueInfo.setCustomizedOtherLabel(cusDefaultStr);
			dsShowValueInfo.setOtherColor(colorV);
			
			np = new ChartNodeProperties();
			np.setShapeStyle((Integer.parseInt(style)));
	    	if(cusNFill.equalsIgnoreCase("true"))
	    		np.setCusNFill(true);
	    	else 
	    		np.setCusNFill(false);
    		np.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(shapeWidth)));
    		np.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(shapeH)));
	    	np.setBorderStyle(Integer.parseInt(borderS));
	    	np.setBorderStringColor(borderC);
    		np.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(borderT)));
	    	
			dsShowValueInfo.setOtherNodeProperties(np);
		
		}break;
		default:{
			break;
		}
	}
}

    /**
     * Line counterpart of addFillColorInfo for graph type 1, handling line fill types 1 and 5.
     * Cache entries use the control instance name plus "_Line", which keeps a control's line and
     * fill settings apart.
     */
    private void addLineInfo(JetRptChartShValFillColorFunction svfcf, 
			  JetRptChartShValConditionalCtrl shValCtrl, 
			  DSChartShowValueInfo dsShowValueInfo, 
			  int lineFillColorType, 
			  DSChartPlatform chart,
			  JRObjectTemplate template){
if(shValCtrl == null){
	lineFillColorType = 0; 
}   
dsShowValueInfo.setLineFillType(lineFillColorType);
dsShowValueInfo.setGraphType(1);
List itemList = null, defaultControlledPropertyList = null;
int size = 0;
if(shValCtrl != null){
itemList = shValCtrl.getConditionalControlItems();
defaultControlledPropertyList = shValCtrl.getDefaultControlledProperties();
size = itemList.size();
}   
ChartLineProperties lp = null;
String colorV = "No Fill";
String areaColor = "No Fill";
int lineStyle=0;
float thickness=0;
switch(lineFillColorType){
case 1:{	
	CacheChartInfo cci = this.env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(chart.getTemplate());
	CacheShowValue_ConditionInfo shValueInfo = cci.getConditionInfo(shValCtrl.getInstName() + "_Line");
	if(shValueInfo == null){
		cci.addShowValue_ConditionInfo(shValCtrl.getInstName() + "_Line", new CacheShowValue_ConditionInfo(shValCtrl.getInstName() + "_Line"));
		shValueInfo = cci.getConditionInfo(shValCtrl.getInstName() + "_Line");
	}
	if(null == shValueInfo.getControlObj()){
		shValueInfo.setControlObj(shValCtrl);
	}
	dsShowValueInfo.setLineControlObjKey(shValCtrl.getInstName() + "_Line");
	// Each item gets a line style, color and thickness plus an area color, starting from fresh
	// defaults for every item. Thickness is converted to pixels at the env's resolution.
	for(int z = 0; z < size; z++){
	DSChartShowValueFillColorByExpression showByExp = new DSChartShowValueFillColorByExpression();  			
	List propertyValueLs = ((JetRptChartShValRangeCtrlItem)itemList.get(z)).getControlledProperties();
	String itemColor = "No Fill";
	float itemThickness = 0;
	int itemLineStyle = 0;
	String itemAreaColor = "No Fill";
	for(int n = 0; n < propertyValueLs.size(); n++){
		if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 0)
			itemColor = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();	
		if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 1)
			((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
		if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 6){
			itemThickness = Unit.convertUnitToPixel(Float.parseFloat(((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue()),env.getResolution());
		}
		if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 5){
			itemLineStyle = Integer.parseInt(((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue());
		}
		if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 3){
			itemAreaColor = ((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();
		}
		if(((ControlledProperty)propertyValueLs.get(n)).getPropertyName() == 4){
			((ControlledProperty)propertyValueLs.get(n)).getUnitStringValue();						
		}
	}
	lp = new ChartLineProperties();
	lp.setLineStyle(itemLineStyle);
	lp.setThickness(itemThickness);
	lp.setLineStringColor(itemColor);
	
	showByExp.setLineProperties(lp);
	showByExp.setAreaColor(itemAreaColor);
	showByExp.setExpressionIndex(z);
	dsShowValueInfo.setShowValueLineFillColorByExpression(showByExp);
	}

	// The defaults set the other line properties and area color; line style and thickness stay 0
	// when not given. The control must be a JetRptChartShValRangeCtrlItems for the percent flag.
	for(int n = 0; n < defaultControlledPropertyList.size(); n++){
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 0)
			colorV = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 1)
			((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 6){
			thickness = Unit.convertUnitToPixel(Float.parseFloat(((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue()),env.getResolution());
		}
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 5){
			lineStyle = Integer.parseInt(((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue());
		}
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 3){
			areaColor = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
		}
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 4){
			((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();						
		}	
	}
	lp = new ChartLineProperties();
    boolean isUsePercent = ((JetRptChartShValRangeCtrlItems)shValCtrl).isEnableBasedOnFunction();
	dsShowValueInfo.setIsUsePercent(isUsePercent);
    
	lp.setLineStyle(lineStyle);
	lp.setLineStringColor(colorV);
	lp.setThickness(thickness);
	
	dsShowValueInfo.setOtherLineProperties(lp);
	dsShowValueInfo.setOtherAreaColor(areaColor);
	
	break;			
}
case 5:{
	IConditionControlExpander cce = this.env.getMainReportEngine().getConditionCtrlExpander();
	try {
		CacheChartInfo cci = this.env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(chart.getTemplate());
		CacheShowValue_ConditionInfo shValueInfo = cci.getConditionInfo(shValCtrl.getInstName() + "_Line");
		if(shValueInfo == null){
			cci.addShowValue_ConditionInfo(shValCtrl.getInstName() + "_Line", new CacheShowValue_ConditionInfo(shValCtrl.getInstName() + "_Line"));
			shValueInfo = cci.getConditionInfo(shValCtrl.getInstName() + "_Line");
		}
		if(null == shValueInfo.getControlObj()){
			ConditionalControlObject ccObj = cce.expand(template.getInstName(), shValCtrl.getInstName());
			if(ccObj == null){
				shValueInfo.setControlObj(shValCtrl);
			} else {
				shValueInfo.setControlObj(ccObj);
			}
		}
		
		dsShowValueInfo.setLineControlObjKey(shValCtrl.getInstName() + "_Line");
	} catch (DSException e) {
        if(JRLog.isError(2))
		{
			JRLog.error(2, e);
		}
	} catch (JRScheduleException e) {
        if(JRLog.isError(2))
		{
			JRLog.error(2, e);
		}
	} catch (JRStopEngineException e) {
        if(JRLog.isError(2))
		{
			JRLog.error(2, e);
		}
	} catch (SQLException e) {
        if(JRLog.isError(2))
		{
			JRLog.error(2, e);
		}
	} catch (ConditionException e) {
        if(JRLog.isError(2))
		{
			JRLog.error(2, e);
		}
	}
	// Case 5 gives every item the same fixed line style, color and thickness 1, with a "No Fill"
	// area. Only the defaults are read from properties, and their thickness is converted without
	// the env resolution, unlike case 1.
	for(int z = 0; z < size; z++){
		DSChartShowValueFillColorByExpression showByExp = new DSChartShowValueFillColorByExpression();
        showByExp.setExpressionLabel(((JetRptChartShValExpCtrlItem)itemList.get(z)).getCustomizedLabel());
		showByExp.setColor("No Fill");				
		if(((JetRptChartShValExpCtrlItem)itemList.get(z)).isCustomizedLabel()){
			dsShowValueInfo.setIsCustomLabel(true);					
		}
		lp = new ChartLineProperties();
		lp.setLineStyle(0);
		lp.setLineStringColor("0x000000000");
		lp.setThickness(1.0F);
		
		showByExp.setLineProperties(lp);
		showByExp.setAreaColor("No Fill");
		dsShowValueInfo.setShowValueLineFillColorByExpression(showByExp);
	}
	colorV = "No Fill";
	for(int n = 0; n < defaultControlledPropertyList.size(); n++){
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 0)
			colorV = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 1)
			((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 6){
			thickness = Unit.convertUnitToPixel(Float.parseFloat(((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue()));
		}
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 5){
			lineStyle = Integer.parseInt(((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue());
		}
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 3){
			areaColor = ((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();
		}
		if(((ControlledProperty)defaultControlledPropertyList.get(n)).getPropertyName() == 4){
			((ControlledProperty)defaultControlledPropertyList.get(n)).getUnitStringValue();						
		}	
	}
	
	if(((JetRptChartShValExpCtrlItems)shValCtrl).isCustomizedDefaultLabel()){
		((JetRptChartShValExpCtrlItems)shValCtrl).getCustomizedDefaultLabel();
	}

	lp = new ChartLineProperties();
	lp.setLineStyle(lineStyle);
	lp.setLineStringColor(colorV);
	lp.setThickness(thickness);
	
	dsShowValueInfo.setOtherLineProperties(lp);
	dsShowValueInfo.setOtherAreaColor(areaColor);
	
}break;
default:{
break;
	}
}    
}

    /**
     * Gathers the distinct category names across the motion groups and returns them sorted by the
     * given mode. Without series, the categories are the subgroups of each motion group; with
     * series, they are one level deeper. Any exception returns the names gathered so far,
     * unsorted.
     */
    private List collectCategoryRecords(final int sort, final DSChartDataLoader loader, final List subgroups, boolean hasSeries) {
    	ArrayList categories = new ArrayList();
    	DbValue category = null;
    	Vector groups = null;
    	Vector items = null;
    	Group item = null;
    	if(subgroups == null) return categories;
    	try {
    		if( !hasSeries ){
		    	for(int k = 0; k< subgroups.size(); k++){
		    		groups = (subgroups.get(k) == null) ? null : ((Group)subgroups.get(k)).getAvailSubgroups();
		    		if(groups == null) continue;
		    		for(int i = 0; i < groups.size(); i++) {
		    			item = (Group)groups.get(i);
		    			category = (item == null) ? null : item.getGroupName() ;
				    	if(category != null){
				    		boolean temp = false;
				    		for(int j = 0; j < categories.size(); j++){
				    			if(categories.get(j).equals(category)){
				    				temp = true;
				    				break;
				    			}
				    		}
				    		if(temp == false){
				    			categories.add(category);
				    		}				    		
				    	}
		    		}
		    	}
    		}
	    	else{
		    	for(int k = 0; k< subgroups.size(); k++){
		    		groups = (subgroups.get(k) == null) ? null : ((Group)subgroups.get(k)).getAvailSubgroups();
		    		if(groups == null) continue;
		    		for(int i = 0; i < groups.size(); i++) {
		    			item = (Group)groups.get(i);
		    			if( item != null){
		    				items = item.getAvailSubgroups();
		    				if(items != null){
			    				for(int j = 0; j < items.size(); j++){
			    					boolean temp = false;
					    			Group items1 = (Group)items.get(j);
					    			DbValue category1 = (items1 == null) ? null : items1.getGroupName();
						    		for(int f = 0; f < categories.size(); f++){
						    			if(categories.get(f).equals(category1)){
						    				temp = true;
						    				break;
						    			}
						    		}
						    		if(temp == false){
						    			categories.add(category1);
						    		}				    		
			    				}
		    				}
		    			}
		    		}
		    	}
	    	}
    	}
    	catch(Exception e) {
    		return categories;
    	}
    
		int categoryIndexs[] = loader.sort(categories, sort) ;
		ArrayList tempCa = new ArrayList();
		for(int i = 0; i < categoryIndexs.length; i++){
			tempCa.add(categories.get(categoryIndexs[i]));
		}
		 
		return tempCa;
	}
    
    /**
     * Distinct names of the motion groups' subgroups, used as the motion series and returned in
     * the order chosen by the given sort mode.
     */
    private List collectSeriesGroups(final int sort, final DSChartDataLoader loader, final List subgroups) {
    	ArrayList categories = new ArrayList();
    	DbValue category = null;
    	Vector groups = null;
    	Group item = null;
    	if(subgroups == null) return categories;    	
    	for(int k = 0; k< subgroups.size(); k++){
    		groups = (subgroups.get(k) == null) ? null : ((Group)subgroups.get(k)).getAvailSubgroups();
    		if(groups == null) continue;
    		for(int i = 0; i < groups.size(); i++) {
    			item = (Group)groups.get(i);
	    		category = (item == null) ? null : item.getGroupName() ;
		    	if(category != null){
		    		boolean temp = false;
		    		for(int j = 0; j < categories.size(); j++){
		    			if(categories.get(j).equals(category)){
		    				temp = true;
		    				break;
		    			}
		    		}
		    		if(temp == false){
		    			categories.add(category);
		    		}				    		
		    	}
    		}
    	}
    	
    	int categoryIndexs[] = loader.sort(categories, sort) ;
		ArrayList tempCa = new ArrayList();
		for(int i = 0; i < categoryIndexs.length; i++){
			tempCa.add(categories.get(categoryIndexs[i]));
		}
		return tempCa;
	}
    
    // Builds one data cube per motion group: [group][value][series][category]
    private List buildMotionDataCube(final String[] chartRuntimeValueNs, final List subgroups, List series, List categories){
    	// Each value name is mapped to the position of its first distinct occurrence, which
    	// indexes the group level values: names [A, B, A] give distinct [A, B] and sameIt [0, 1,
    	// 0]. Each cell starts null and is filled only where a subgroup's name matches.
    	Vector dataCube = new Vector();
    	if(subgroups == null) return dataCube;    	
    	int[] sameIt = new int[chartRuntimeValueNs.length];
    	Vector aux = new Vector();
    	for(int k = 0; k < chartRuntimeValueNs.length; k++){
    		boolean b = false;
    		for(int f = 0; f < aux.size(); f++){
    			if(chartRuntimeValueNs[k].equals(aux.get(f))){
    				b = true;
    				break;
    			}
    		}
    		if(b == false){
    			aux.add(chartRuntimeValueNs[k]);
    		}
    	}
    	for(int k = 0; k < chartRuntimeValueNs.length; k++){
    		sameIt[k] = 0;
    		for(int f = 0; f < aux.size(); f++){
    			if(chartRuntimeValueNs[k].equals(aux.get(f))){
    				sameIt[k] = f;
    				break;
    			}
    		}
    	}
    	// Without series there is one series per value, filled from the motion group's subgroups
    	// matched against categories. With series, subgroups are matched against series names and
    	// their own subgroups against categories.
    	if(series == null){
    		for(int h = 0; h < subgroups.size(); h++){
        		Vector subgroup = ((Group)subgroups.get(h)).getAvailSubgroups();    	    	
        		Vector groups = new Vector();
    	    	dataCube.add(groups);
    	    	for(int e = 0; e < chartRuntimeValueNs.length; e++){
    	    		Vector valuesA4SeriesH = new Vector();
    	    		groups.add(valuesA4SeriesH) ;
        	    	for(int s = 0; s < 1; s++){
        	    		Vector series1 = new Vector();
        	    		valuesA4SeriesH.add(series1) ;
        	        	for(int g = 0; g < categories.size(); g++){
		    	    		series1.add(null);
		    	    	}
        	        	for(int k = 0; k < subgroup.size(); k++){
        	        		DbValue temp  = ((Group)subgroup.get(k)).getGroupName();
        	        		for(int f = 0; f < categories.size(); f++){
        	        			if(temp.equals((DbValue)categories.get(f))){
        	        				DbValue[] levelValues = ((Group)subgroup.get(k)).getGroupLevelValues();
        	        				if(levelValues != null){
        	        					series1.set(f, DSChartDataLoader.getChartData(levelValues[sameIt[e]]));
            	        			}
        	        			}        	        			
        	        		}
        	        	}
        	    	}
    	    	}
        	}
    	}
    	else{
	    	for(int h = 0; h < subgroups.size(); h++){
	    		Vector subgroup = ((Group)subgroups.get(h)).getAvailSubgroups();    	    	
	    		Vector groups = new Vector();
		    	dataCube.add(groups);
	    		for(int e = 0; e < chartRuntimeValueNs.length; e++){
			    	Vector valuesA4SeriesH = new Vector();
			    	groups.add(valuesA4SeriesH) ;
		    		for(int f = 0; f < series.size(); f++){
		    			Vector series1 = new Vector();
		    	    	valuesA4SeriesH.add(series1) ;
		    	    	for(int g = 0; g < categories.size(); g++){
		    	    		series1.add(null);
		    	    	}
		    		}
			        for(int k = 0; k < subgroup.size(); k++){
			        	DbValue temp = ((Group)subgroup.get(k)).getGroupName();
			        	for(int f = 0; f < series.size(); f++){
			        		if(temp.equals(series.get(f))) {
			        			List series1 = (List)valuesA4SeriesH.get(f);
			        			List subgroup1 = ((Group)subgroup.get(k)).getAvailSubgroups();
			        			for(int i = 0; i < subgroup1.size(); i++){
			        				temp = ((Group)subgroup1.get(i)).getGroupName();
			    	        		for(int j = 0; j < categories.size(); j++){
			    	        			if(temp.equals((DbValue)categories.get(j))){
			    	        				DbValue[] levelValues = ((Group)subgroup1.get(i)).getGroupLevelValues();
			    	        				if(levelValues != null){
			    	        					series1.set(j, DSChartDataLoader.getChartData(levelValues[sameIt[e]]));
			    	        				}
			    	        			}
			    	        		}
			        			}
			        		}        			
			        	}
			        }
	    		}
	    	}        	
    	}
    	
		return dataCube;
	}
    
	/**
	 * Returns the group names of the given groups in order, or an empty list for null.
	 */
	private List collectGroupNames(final List subgroups) {
    	List groupNames = new ArrayList();
    	if( subgroups != null ){
    		for(int i = 0; i < subgroups.size(); i++) {
    			groupNames.add(((Group)subgroups.get(i)).getGroupName()) ;
    		}
    	}    	
		return groupNames;
	}
	
	/**
	 * Lays out ORG nodes with a ChartORGCreator on the given tree, using this creator's layout
	 * manager. Failures in init or layout are only logged, and whatever nodes the creator holds
	 * are returned.
	 */
	private Vector createOrgNodes(Group root, JRObjectTemplate template, DSChartPlatform dsc ){
		Vector vc = null;
		JetRptTextBox node = (JetRptTextBox)template;
    	ChartORGCreator creator = new ChartORGCreator(node, dsc, env);
    	creator.setEntityTree(root);
        try {
			creator.init(layoutManager);
		} catch (JRScheduleException e1) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e1);
    		}
		} catch (JRStopEngineException e1) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e1);
    		}
		}
    	try {
			creator.doLayoutForORG();
		} catch (UserException e) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e);
    		}
		} catch (JRScheduleException e) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e);
    		}
		} catch (DSException e) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e);
    		}
		} catch (JRStopEngineException e) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e);
    		}
		}
		vc = creator.getDSChartORGNodes();
		return vc;
	}
	
	/**
	 * Follows the same pattern for heat maps with a ChartHeatMapCreator; the entity tree is
	 * this.root, which is also what every caller passes.
	 */
	private Vector createHeatMapRects(Group root, JRObjectTemplate template, DSChartPlatform dsc ){
		Vector vc = null;
		JetRptChartPlatform node = (JetRptChartPlatform)template;
    	ChartHeatMapCreator creator = new ChartHeatMapCreator(node, dsc, env);
    	creator.setEntityTree(this.root);
        try {
			creator.init(layoutManager);
		} catch (JRScheduleException e1) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e1);
    		}
		} catch (JRStopEngineException e1) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e1);
    		}
		}
    	try {
			creator.doLayoutForHeatMap();
		} catch (UserException e) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e);
    		}
		} catch (JRScheduleException e) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e);
    		}
		} catch (DSException e) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e);
    		}
		} catch (JRStopEngineException e) {
            if(JRLog.isError(2))
    		{
    			JRLog.error(2, e);
    		}
		}
		vc = creator.getDSChartHeatMapRectGroups();
		return vc;
	}
	
	// Collects the fields referenced by the conditional fill color settings of the show values
	private String[] collectRuntimeColumns(){
		// Scans every show value function; among its fill color function children, the last one
		// decides the fill type. Only types 1 and 5 with a control contribute. Returns null when
		// the template has no show value function list, otherwise an array that may be empty.
		String[] fieldN = null;
		Vector tagFN = new Vector();	
		Vector qualifyNames = new Vector();
		List sVInfos = template.getAllShowValueFunction();
		if (sVInfos != null) {
			int size = sVInfos.size();
			for(int k = 0; k < size; k++) {
				JetRptChartShowValueFunc svf = (JetRptChartShowValueFunc) sVInfos.get(k);
				Vector showValueFunctionsChildren = null;
				int count = 0;
				if(svf != null){
					showValueFunctionsChildren = svf.getChildren();
					count = showValueFunctionsChildren.size();
				}
				JetRptChartShValFillColorFunction svfcf = null;
				JetRptChartShValConditionalCtrl shValCtrl = null;
				int fillType = 0;
				for(int j = 0; j < count; j++){
					if(showValueFunctionsChildren.get(j) instanceof JetRptChartShValFillColorFunction){
						svfcf = (JetRptChartShValFillColorFunction)showValueFunctionsChildren.get(j);
						fillType = svfcf.getFillColorType(); 
					}		   
				}
				if(svfcf != null)
					shValCtrl = svfcf.getFillColorFunctionSetting();
				if(shValCtrl == null)
					fillType = 0;
				if(fillType == 1 || fillType == 5){
					if(shValCtrl != null){	
						// Range controls contribute their runtime based-on field only for
						// calculation types 3 to 6 and a non-empty name; no qualified name is
						// recorded for it.
						if(shValCtrl instanceof JetRptChartShValRangeCtrlItems){
							int calM = ((JetRptChartShValRangeCtrlItems)shValCtrl).getCalculteBasedOnType();
							if(calM == 3 || calM == 4 || calM == 5 || calM == 6){
								String fileN = ((JetRptChartShValRangeCtrlItems)shValCtrl).getRuntimeBasedOnSpecified();
								if(!fileN.equals("")) tagFN.add(fileN); 
							}  							
						}
						else if(shValCtrl instanceof JetRptChartShValExpCtrlItems){
							// Expression controls contribute every field, parameter and formula
							// name their conditions depend on. A name found in runtimeColNameT in
							// upper case is replaced by the mapped runtime name, otherwise used as
							// written, and the written name always goes to the qualified names.
							// Duplicates are kept; lookup failures are logged.
							List cItems = ((JetRptChartShValExpCtrlItems)shValCtrl).getConditionalControlItems();
							int cSize = cItems.size();
							for(int i=0; i<cSize; i++) {
								ConditionalControlItem item = (ConditionalControlItem)cItems.get(i);
								IExpression cExp = item.getCondition();							
								
								try {
									String[] cellRefe = ExpressionToolKit.getDependentRefNames(cExp);
									int count1 = 0;
									if(cellRefe != null){
										count1 = cellRefe.length;
									}
									for(int j = 0; j < count1; j++){
										if(runtimeColNameT.containsKey(cellRefe[j].toUpperCase()))
				    			        {
											tagFN.add((String)runtimeColNameT.get(cellRefe[j].toUpperCase()));
											qualifyNames.add(cellRefe[j]);
				    			        }
				    			        else
				    			        {
				    			        	tagFN.add(cellRefe[j]);
				    			        	qualifyNames.add(cellRefe[j]);
				    			        }
									}	
								} catch (DSException e) {
						            if(JRLog.isError(2))
						    		{
						    			JRLog.error(2, e);
						    		}
								}
								
								try {
									String[] parNams = ExpressionToolKit.getDependentParNames(cExp);
									int count1 = 0;
									if(parNams != null){
										count1 = parNams.length;
									}
									for(int j = 0; j < count1; j++){
										if(runtimeColNameT.containsKey(parNams[j].toUpperCase()))
				    			        {
											tagFN.add((String)runtimeColNameT.get(parNams[j].toUpperCase()));
											qualifyNames.add(parNams[j]);
				    			        }
				    			        else
				    			        {
				    			        	tagFN.add(parNams[j]);
				    			        	qualifyNames.add(parNams[j]);
				    			        }
									}	
								} catch (DSException e) {
						            if(JRLog.isError(2))
						    		{
						    			JRLog.error(2, e);
						    		}
								} catch (ConditionException e) {
						            if(JRLog.isError(2))
						    		{
						    			JRLog.error(2, e);
						    		}
								}
								
								try {
									String[] formNames = ExpressionToolKit.getDependentForNames(cExp);
									int count1 = 0;
									if(formNames != null){
										count1 = formNames.length;
									}
									for(int j = 0; j < count1; j++){
										if(runtimeColNameT.containsKey(formNames[j].toUpperCase()))
				    			        {
											tagFN.add((String)runtimeColNameT.get(formNames[j].toUpperCase()));
											qualifyNames.add(formNames[j]);
				    			        }
				    			        else
				    			        {
				    			        	tagFN.add(formNames[j]);
				    			        	qualifyNames.add(formNames[j]);
				    			        }
									}	
								} catch (DSException e) {
						            if(JRLog.isError(2))
						    		{
						    			JRLog.error(2, e);
						    		}
								}
							}		   
						}
					}
				}
			}
			int length = tagFN.size();
			fieldN = new String[length];
			for(int f = 0; f < length; f++){
				fieldN[f] = (String)tagFN.get(f);
			}
			// otherQualifyName is replaced only when names were found, so a scan that finds none
			// keeps the earlier array.
			if(qualifyNames != null && qualifyNames.size() > 0){
				int s = qualifyNames.size();
				otherQualifyName = new String[s];
				for(int f = 0; f < s; f++){
					otherQualifyName[f] = (String)qualifyNames.get(f);
				}
			}
							
		} else return null;
		return fieldN;
	}
	
	/**
	 * Registers NLS prefixes for the definition's category, series and show value names. Only show
	 * values whose first entry is "0" contribute, using their third entry.
	 */
	private void registerNlsPrefixes(DSChartPlatform platform){
		ChartDefinition definition = platform.getDataLoader().getChartDefinition() ;
		Vector category = new Vector();
		Vector series = new Vector();
		Vector showValue = new Vector();
		String categoryStr = definition.getCategory();
		String seriesStr = definition.getSeries();
		List showValues = definition.getAllShowValues();

		if(categoryStr != null && !categoryStr.equals("")) category.add(categoryStr);
		if(seriesStr != null && !seriesStr.equals("")) series.add(seriesStr);

		if(showValues != null && showValues.size() > 0){
			int size = showValues.size();
			for(int i = 0; i < size; i++){
				String[] values = (String[])showValues.get(i);
				if(values[0].equals("0")){
					showValue.add(values[2]);
				}
			}
		}
		
		setCatalogNlsPrefixItems(category, series, showValue, null);
	}
	
	/**
	 * Registers each name with kind 0 for category, 1 for series, 2 for show value and 3 for other
	 * fields; a null or empty vector registers nothing.
	 */
	private void setCatalogNlsPrefixItems(Vector category,Vector series,Vector showValue,	
			Vector otherField) {	
		String instName = this.template.getInstName();
		int size = 0;
		if (category != null && category.size() > 0)
			size = category.size();
		for(int i=0; i<size; i++)
			env.setCatalogNlsPrefixItem(this.template, instName, 
					(short)0,(String)category.get(i));
		
		size = 0;
		if (series != null && series.size() > 0)
			size = series.size();
		for(int i=0; i<size; i++)
			env.setCatalogNlsPrefixItem(this.template, instName, 
					(short)1,(String)series.get(i));
		
		size = 0;
		if (showValue != null && showValue.size() > 0)
			size = showValue.size();
		for(int i=0; i<size; i++)
			env.setCatalogNlsPrefixItem(this.template, instName, 
					(short)2,(String)showValue.get(i));

		size = 0;
		if (otherField != null	&& otherField.size() > 0)
			size = otherField.size();
		for(int i=0; i<size; i++)
			env.setCatalogNlsPrefixItem(this.template, instName, 
					(short)3,(String)otherField.get(i));
	}
	
	/**
	 * Translates the show value display names and the category and series names. Each name is
	 * looked up in the NLS bundle with type 9, and a missing or empty entry falls back to metadata
	 * NLS. Found translations are recorded in the platform's name tables; any exception is logged
	 * at level 3.
	 */
	private void applyNlsNames(DSChartPlatform platform){
        try{
			NLSBundle nlsBundle = null;
			nlsBundle = env.getLayoutRunTimeInfo().getNlsParam().getNLSBundle();
			String[] vns = platform.getDisplayValueNames();
			// Without display names on the platform, the second entry of each show value
			// definition is used. In both loops a missing translation keeps the original name.
			if (vns == null) {
				ChartDefinition definition = template.getChartDefinition() ;
				List showValues = definition.getAllShowValues();
				if (showValues != null) {
					vns = new String[showValues.size()];
					for (int i = 0; i < showValues.size(); i++) vns[i] = ((String[])showValues.get(i))[1];
				}
			}
			if (vns != null) {
				String[] tem = new String[vns.length];
				for (int i = 0; i < tem.length; i++) {
					NLSValue nLbundle;
					if (nlsBundle != null 
							&& (nLbundle = nlsBundle.getText(9,vns[i]))!=null 
							&& !nLbundle.isEmptyValue()) {
						tem[i] = nLbundle.getStringValue();				
						platform.getNlsShowVNamesTable().put(vns[i], tem[i]);
					} else {
						tem[i] = MetaNLSKit
								.getMetaDataNLS(vns[i], env.getLayoutRunTimeInfo().getNlsParam());
						tem[i] = (tem[i] == null) ? vns[i] : tem[i];
						if (tem[i] != null)
							platform.getNlsShowVNamesTable().put(vns[i], tem[i]);
					}
				}
				platform.setDisplayValueNames(tem);
			}
			// Missing category and series display names fall back to the definition's names, with
			// null replaced by an empty string.
			if ((vns = platform.getCategoryAndSeriesDisplayName()) == null) {
				ChartDefinition definition = template.getChartDefinition();
				vns = new String[2];
				vns[0] = definition.getCategory();
				vns[1] = definition.getSeries();
				vns[0] = (vns[0] == null) ? "" : vns[0];
				vns[1] = (vns[1] == null) ? "" : vns[1];
			}
			if (vns != null && vns.length > 0) {
				String[] tem = new String[vns.length];
				for (int i = 0; i < tem.length; i++) {
					NLSValue nLbundle;
					if (nlsBundle != null 
							&& (nLbundle = nlsBundle.getText(9,vns[i]))!=null 
							&& !nLbundle.isEmptyValue()) {
						tem[i] = nLbundle.getStringValue();					
						platform.getNlsGroupNamesTable().put(vns[i], tem[i]);
					} else {
						tem[i] = MetaNLSKit
								.getMetaDataNLS(vns[i], env.getLayoutRunTimeInfo().getNlsParam());
						if (tem[i] != null)
							platform.getNlsGroupNamesTable().put(vns[i], tem[i]);
						else
							tem[i] = vns[i];
					}
				}
				platform.setCategoryAndSeriesDisplayName(tem);
			}
        }catch (Exception e){
        	if(JRLog.isError(3)){
            	JRLog.error(3, "Chart's NLS do error.");
            }
        }
	}
	
	/**
	 * A null link is empty. A conditional link is empty when its value is null or empty, and a
	 * simple link when its value is null.
	 */
	private boolean isLinkEmpty(Linkable linkable) {
        if(linkable == null){
            return true;
        }
        if(linkable.isEnableConditionalLink()){
            return linkable.getConditionalLinkValue() == null
                    || linkable.getConditionalLinkValue().isEmpty();
        }else{
            return linkable.getSimpleLinkValue() == null;
        }
    }

	// Whether an axis, the legend or a show value of the chart carries a link
	private boolean hasLink(final DSChartPlatform platform, JRObjectTemplate template){
		// xLink, yLink and lLink keep their values across children, so the check after each child
		// covers everything seen so far and stops at the first non-empty link. Show value links
		// are checked afterwards against a fresh copy of the definition.
		boolean hasLink = false;
		Vector containeeV = this.template.getChildren();
		int containNum = containeeV.size();
		JetRptChartAxisLinkFunction xLink = null;
		JetRptChartAxisLinkFunction yLink = null;
		Linkable lLink = null;
		for (int i = 0; i < containNum; i ++) {
			Object obj = containeeV.elementAt(i);
			
			if (obj instanceof JetRptChartPaper) {
				xLink = ((JetRptChartPaper) obj).getRptAxisLinkFunctionInst(true, false);
				yLink = ((JetRptChartPaper) obj).getRptAxisLinkFunctionInst(false, false);
			}
			if (obj instanceof JetRptChartLegend) {
				lLink = (Linkable) obj; 
			}
			if(!isLinkEmpty(xLink) || !isLinkEmpty(yLink) 
					|| !isLinkEmpty(lLink))
			{
				hasLink = true;
				break;
			}
		}

		ChartDefinition definition = new ChartDefinition();
	    definition.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());
	    List showValues = definition.getShowValueInfoList();
	    
		for(int z = 0; z < showValues.size(); z++) {
			JetRptChartShowValueFunc show = ((JetRptChartPlatform) template).getShowValueFunction((ChartShowValueInfo) showValues.get(z));
			JetRptChartShValLinkFunction shLink = null;
           if(show != null)
			shLink = show.getRptShowValueLinkFunctionInst();
           	if(!isLinkEmpty(shLink)){
           		hasLink = true;
           		break;
           	}
		}
		
		return hasLink;
	}
	    
	/**
	 * Writes a three-entry link index array to every data-used entry of each linked part:
	 * categories for the x axis, series for the y axis, legend entries, and each show value cell.
	 * A report link gives [report index, -1, first comparer index], any other link gives [-1, -1,
	 * link info index], and no link info leaves all -1.
	 */
	private void applyLinkInfo(final DSChartPlatform platform, JRObjectTemplate template){
		Vector containeeV = this.template.getChildren();
		int containNum = containeeV.size();
		JetRptChartAxisLinkFunction xLink = null;
		JetRptChartAxisLinkFunction yLink = null;
		Linkable lLink = null;
		DSChartConditional dsChartCond = platform.getDSChartConditional();
		// The last chart paper child and the last legend child supply the links.
		for (int i = 0; i < containNum; i ++) {
			Object obj = containeeV.elementAt(i);
			
			if (obj instanceof JetRptChartPaper) {
				xLink = ((JetRptChartPaper) obj).getRptAxisLinkFunctionInst(true, false);
				yLink = ((JetRptChartPaper) obj).getRptAxisLinkFunctionInst(false, false);
			}
			if (obj instanceof JetRptChartLegend) {
				lLink = (Linkable) obj; 
			}
		}
		if(!isLinkEmpty(xLink)){
			List categoryList= null;
			int categorySize = 0;
			ChartGraphAdditionalInfoImpl chartInfo = new ChartGraphAdditionalInfoImpl();
    		chartInfo.setLinkObject(xLink);
    		chartInfo.setGraphType("Axis") ;
    		categoryList = dsChartCond.getCategoryDataUsedInfo();
    		categorySize = (categoryList != null)?categoryList.size():0;
    		for(int i = 0; i < categorySize; i++){
    			int[] indexs = new int[3];
    			indexs[0] = -1;
    			indexs[1] = -1;
    			indexs[2] = -1;
    			ChartDataUsedInfoImpl info = (ChartDataUsedInfoImpl)categoryList.get(i);
    			LinkContactInfo linkInfo = this.triggerLinkReport(info.getDataRecord(), chartInfo, (JetRptChartPlatform)template, platform);
    			if(linkInfo != null){
    				if(linkInfo.isLinkReport()){
    					indexs[0] = linkInfo.getLinkRptIdx();
    	    			indexs[1] = -1;
    	    			indexs[2] = linkInfo.getLinkRptComparerIdx()[0];
    				} else {
    					indexs[0] = -1;
    					indexs[1] = -1;
    					indexs[2] = linkInfo.getNoRptLinkinfoIdx();
    				}
    			}
    			info.setChartLinkInfo(indexs);
    		}		
		}
		if(!isLinkEmpty(yLink)){
			List seriesList= null;
			int seriesSize = 0;
			ChartGraphAdditionalInfoImpl chartInfo = new ChartGraphAdditionalInfoImpl();
    		chartInfo.setLinkObject(yLink);
    		chartInfo.setGraphType("Axis") ;
    		seriesList = dsChartCond.getSeriesDataUsedInfo();
    		seriesSize = (seriesList != null)?seriesList.size():0;
    		for(int i = 0; i < seriesSize; i++){
    			int[] indexs = new int[3];
    			indexs[0] = -1;
    			indexs[1] = -1;
    			indexs[2] = -1;
    			ChartDataUsedInfoImpl info = (ChartDataUsedInfoImpl)seriesList.get(i);
    			LinkContactInfo linkInfo = this.triggerLinkReport(info.getDataRecord(), chartInfo, (JetRptChartPlatform)template, platform);
    			if(linkInfo != null){
    				if(linkInfo.isLinkReport()){
    					indexs[0] = linkInfo.getLinkRptIdx();
    	    			indexs[1] = -1;
    	    			indexs[2] = linkInfo.getLinkRptComparerIdx()[0];				
    				} else {
    					indexs[0] = -1;
    					indexs[1] = -1;
    					indexs[2] = linkInfo.getNoRptLinkinfoIdx();
    				}
    			}
    			info.setChartLinkInfo(indexs);
    		}			
		}
		if(!isLinkEmpty(lLink)){
			List legendList= null;
			int legendSize = 0;
			ChartGraphAdditionalInfoImpl chartInfo = new ChartGraphAdditionalInfoImpl();
    		chartInfo.setLinkObject(lLink);
    		chartInfo.setGraphType("Legend") ;
    		legendList = dsChartCond.getLegendDataUsedInfo();
    		legendSize = (legendList != null)?legendList.size():0;
    		for(int i = 0; i < legendSize; i++){
    			int[] indexs = new int[3];
    			indexs[0] = -1;
    			indexs[1] = -1;
    			indexs[2] = -1;
    			ChartDataUsedInfoImpl info = (ChartDataUsedInfoImpl)legendList.get(i);
    			LinkContactInfo linkInfo =  this.triggerLinkReport(info.getDataRecord(), chartInfo, (JetRptChartPlatform)template, platform);
    			if(linkInfo != null){
    				if(linkInfo.isLinkReport()){
    					indexs[0] = linkInfo.getLinkRptIdx();
    	    			indexs[1] = -1;
    	    			indexs[2] = linkInfo.getLinkRptComparerIdx()[0];
    				} else {
    					indexs[0] = -1;
    					indexs[1] = -1;
    					indexs[2] = linkInfo.getNoRptLinkinfoIdx();
    				}
    			}
    			info.setChartLinkInfo(indexs);
    		}			
		}

		ChartDefinition definition = new ChartDefinition();
	    definition.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());
	    List showValues = definition.getShowValueInfoList();
	    
		// Show value infos are read at the same position z as the definition's show value list.
		// The inner size is taken from the first outer list and used for every outer entry.
		for(int z = 0; z < showValues.size(); z++) {
			JetRptChartShowValueFunc show = ((JetRptChartPlatform) template).getShowValueFunction((ChartShowValueInfo) showValues.get(z));
			JetRptChartShValLinkFunction shLink = null;
			if(show != null)
			shLink = show.getRptShowValueLinkFunctionInst();
			
			if(!isLinkEmpty(shLink)){
				DSChartShowValueInfo tempInfo = (DSChartShowValueInfo)dsChartCond.getShowValueInfos().get(z);
				ChartGraphAdditionalInfoImpl chartInfo = new ChartGraphAdditionalInfoImpl();
	    		chartInfo.setLinkObject(shLink);
	    		chartInfo.setGraphType("Graph") ;
	    		List svDataUsedsOutter = tempInfo.getShowValueDataUsedInfo();
	    		int outterSize = svDataUsedsOutter.size();
	    		int innerSize = ((List)svDataUsedsOutter.get(0)).size();
	    		
	    		for(int j = 0; j < outterSize; j++){
	    			for(int k = 0; k < innerSize; k++){
	    				int[] indexs = new int[3];
	    				indexs[0] = -1;
					 	indexs[1] = -1;
						indexs[2] = -1;
	    				ChartDataUsedInfoImpl info = (ChartDataUsedInfoImpl)((List)svDataUsedsOutter.get(j)).get(k);
	    				LinkContactInfo linkInfo =  this.triggerLinkReport(info.getDataRecord(), chartInfo, (JetRptChartPlatform)template, platform);
	    				if(linkInfo != null){
	    					if(linkInfo.isLinkReport()){
	    						indexs[0] = linkInfo.getLinkRptIdx();
	    		    			indexs[1] = -1;
	    		    			indexs[2] = linkInfo.getLinkRptComparerIdx()[0];	    				
	    					} else {
	    						indexs[0] = -1;
	    						indexs[1] = -1;
	    						indexs[2] = linkInfo.getNoRptLinkinfoIdx();
	    					}
	    				}
	    				info.setChartLinkInfo(indexs);
                    }
                }
			}
		}
	}
	
	/**
	 * Delegates to the env, passing the previous contact, and keeps the returned contact for the
	 * next call.
	 */
	private LinkContactInfo triggerLinkReport(JRecord record, ChartGraphAdditionalInfo cinfo,
			  JetRptChartPlatform jrcp, DSChartPlatform dsp) {

		lastLinkContact = this.env.triggerLinkReport(dsp, record, 
                lastLinkContact, cinfo);
		
		return lastLinkContact ;
    }
	
}
