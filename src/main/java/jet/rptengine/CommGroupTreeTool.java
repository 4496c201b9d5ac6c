/*
 * Produces the common group tree for a data container, either by reusing an existing group query
 * result from the data service or by building a new tree through a GTAccessor. getCommGroupTree
 * reuses a result only when the container's first query is a group query over a component filter
 * query that has no component filter. The raw query beneath that filter must also be the one the
 * engine shares for the container, and the parameter values must match the buffered report
 * parameters. Otherwise collectRunInfos installs run infos and prepares queries for the container
 * and the containers it inherits data from. GTAccessor then builds the tree, after which the
 * previously held run infos are put back.
 */
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.accessor.group.QueryBuilder;
import jet.rptservice.util.ReportTools;

/**
 * Builds the common group tree of a data container. An existing group query result is reused
 * when it is based on the shared raw data query and its parameter values match.
 */
public class CommGroupTreeTool {
    JReportEngine engine;
    GTAccessor cGTAccessor;
    /**
     * Holds one ContainerRuntimeInfo per container name for the life of this tool, so repeated
     * builds hand each container the same runtime object.
     */
    Hashtable htRunInfo = new Hashtable();

    public CommGroupTreeTool(JReportEngine engine) {
        this.engine = engine;
        Hashtable paramsBuffer = engine.getRptSetEngine().getParamsBuffer();
        // One accessor, created with the engine's parameter buffer, serves every tree this tool
        // builds.
        cGTAccessor = new GTAccessor(engine,paramsBuffer,false);
    }

    /**
     * Returns either a reused result with its cursor reset or a newly built tree. A DSException is
     * rethrown as a JRScheduleException with code 225001 that names the container.
     */
    public Group getCommGroupTree(IDataContainer dc) throws JRScheduleException, JRStopEngineException{
        try {
            Group gInterTree =null;
            IDataContainer idc = null;
            // Reuse is only attempted when the engine can get a query for this container itself.
            // Otherwise the engine picks a fitting container node and a new tree is always built.
            boolean bGetRawQuery = engine.canGetQueryForSelf( dc );
            List allQid = null;
            // A value of -1 means no component filter query to build on, and it is passed to
            // GTAccessor as -1.
            int reusedQid=-1;
            // the component filter query matches, so the group tree can be built on it
            boolean canReuseFilter = false;
            if( bGetRawQuery ){
            	idc = dc;
            	ContainerInfo ci = engine.getContainerInfo(idc .getInstName());
            	allQid = engine.getQueryIds(idc,false);
            	JDataService dataService = engine.getDataService();
                if (allQid != null && !allQid.isEmpty()) {
                	// Only the first query id of the container is examined.
                	int groupQid = ((Integer) allQid.get(0)).intValue();
                	JQuery query = dataService.getQuery(groupQid );
                	 if( query instanceof JGroupQuery ){
                     	JGroupQuery gq = (JGroupQuery )query;
                     	reusedQid = gq.getOriginalBaseId();
                     	JComponentFilterQuery cfq = (JComponentFilterQuery )dataService.getQuery(reusedQid);
                     	
                     	// Walks down from the filter's base query to a non-iterative raw query.
                     	// Example: base 7 is iterative with base 5, and 5 is not iterative, so
                     	// rawId ends as 5. If the base is not a raw data query, rawId stays -1 and
                     	// reuse is skipped.
                     	JQuery tq = dataService.getQuery(cfq.getBaseId());
                     	int rawId = -1;
                     	if( tq instanceof JRawDataQuery  ){
                    		JRawDataQuery rawdata = (JRawDataQuery )tq;
                    		rawId = rawdata.getQueryId();
                    		while( rawdata instanceof JIterativeQuery){
                    			rawId = ((JIterativeQuery )rawdata).getBaseId();
                    			rawdata = (JRawDataQuery )dataService.getQuery(rawId);
                    		}
                    	}
                     	JRawDataQuery rawdata = engine.getShareRawDataQuery(idc);
                     	boolean canReuse = false;
                     	if( rawId!=-1 && rawId == rawdata.getRawDataId() && cfq.getComponentFilter() == null ){//判断rawq 和 隐藏是否满足。
                     		// Collects the container's parameter names. With no parameters the
                     		// list stays empty, and addElement then reports a match.
                     		Vector vecTmp = new Vector();
                     		Hashtable parMap = ci.getDCParams();
                     		if( parMap!= null ){
                     			Enumeration ke = parMap.keys();
                     			while( ke.hasMoreElements() ){
                     	    			vecTmp.addElement( ke.nextElement());
                     	    		}
                     		}
                     		
                     		Hashtable paramsBuffer = engine.getRptSetEngine().getParamsBuffer();
                     		
                     	    if( addElement(vecTmp,paramsBuffer,cfq.getParameterValues() )  ){
                     			// A matching filter is enough to build the new tree on reusedQid
                     			// even when the group result itself cannot be reused.
                     			canReuseFilter =true;
                     			// Reusing the group result also needs no after-max-record filter
                     			// and matching group parameter values.
                     			if( gq.getAfterMaxRecordFilter() ==null  && addElement(vecTmp,paramsBuffer,gq.getParameterValues() ) ){
                     				canReuse =true;
                     			}else{
                     				canReuse =false;
                     			}
                     		}else{
                     			canReuse =false;
                     		}
                     	}
                    	
                         if( canReuse ){
                         	gInterTree = dataService.getResult(groupQid);
                         	 // The reused result is rewound so the caller reads it from the first
                         	 // record.
                         	 gInterTree.resetCursor();
                         	
                         }
                     }
                	
                     
	               
	            } 
            	
            }else{
            	idc = engine.getfitDataContainerNode(dc, false);
                gInterTree=null;
            }
             
            // The run infos saved by collectRunInfos must be taken before the build, because
            // collectRunInfos replaces them with this tool's own objects. The loop below then
            // restores the saved ones.
            if( gInterTree==null ){
	            Hashtable tmpRunInfoBACK = collectRunInfos(idc, cGTAccessor);
	            if( !canReuseFilter ){
	            	gInterTree =cGTAccessor.getCommGroupTree(idc, -1);
	            }else{
	            	gInterTree =cGTAccessor.getCommGroupTree(idc, reusedQid );
	            }
	            Hashtable tmpBACK = null; 
	            Hashtable tmpRunInfoTmp = null;
	            
	            Enumeration enums = tmpRunInfoBACK.keys();
	            while(enums.hasMoreElements()) {
	                String key = (String)enums.nextElement();
	                ContainerRuntimeInfo ri = (ContainerRuntimeInfo)tmpRunInfoBACK.get(key);
	                engine.getContainerInfo(key).setRunInfo(ri);
	            }
           
           
	        }// if( gInterTree==null )
            return gInterTree;
        } catch (DSException e) {
            throw new JRScheduleException(225001,
                    new String[] {" DataContainer ["+dc.getInstName() +"]"}, e);
        }
    }
    // Collects the run infos of this container and of the containers it inherits data from,
    // and prepares their queries.
    private Hashtable collectRunInfos(IDataContainer idc, GTAccessor builderGTree) throws JRScheduleException {
        // Walks up the data-inheritance chain from idc and records each container's current run
        // info under its name. The order runs from the nearest parent outward, with the root added
        // last.
        String rootContainerUniqueName =  idc.getInstName();
        String containerUniqueName =  null;
        ContainerInfo containerInfo = engine.getContainerInfo(rootContainerUniqueName);
        ContainerInfo containerInfoBack = containerInfo;
        IDataContainer dcBack = idc;
        ContainerRuntimeInfo ri = null;
        Hashtable tmpResults = new Hashtable();
        Vector vecDcTmp = new Vector();
        // Each pass moves to the parent of the current container, so the loop ends at the first
        // container that is not a real data inheritor.
        while(ReportTools.isRealDataInherit(dcBack)) {
            dcBack = containerInfoBack.getParentContainer();
            containerInfoBack = engine.getContainerInfo(dcBack.getInstName());
            containerUniqueName = dcBack.getInstName();
            ri = containerInfoBack.getRunInfo();
            tmpResults.put(containerUniqueName,ri);
            vecDcTmp.addElement(containerUniqueName );
                
        }
        // The root's current run info is saved too, even when it is null, so the caller restores
        // it as well.
        tmpResults.put(rootContainerUniqueName,containerInfo.getRunInfo()); 
        //为根节点也构建了JQuery
        vecDcTmp.addElement( rootContainerUniqueName );
        
        
        String dataSourceValue = containerInfo.getDataSourceName();
        Hashtable javaFormulaClassesInfo = engine.getJavaFormulaClassesInfo();
        Hashtable htDs2VarScope = engine.getHtDs2VarScope();
        
        // load the Java formula class once per data source
        if(dataSourceValue != null && !javaFormulaClassesInfo.containsKey(dataSourceValue)) {
            Class cls = ReportTools.loadJavaFormula(dataSourceValue, engine.getReportEngineEnv().getUniverse()).getClass();
            RptRuntimeDataSourceInfo datsourceRptInfo = new RptRuntimeDataSourceInfo(dataSourceValue);
            datsourceRptInfo.setCatJavaFormulaClass(cls);
            javaFormulaClassesInfo.put(dataSourceValue, datsourceRptInfo);
        }

        //数据源名称不为空，并且尚未添加到全局变量静态区中，则动态添加
        if(dataSourceValue != null && !htDs2VarScope.containsKey(dataSourceValue)) {
            htDs2VarScope.put(dataSourceValue, new IGlobalVariableScopeImpl());
        }

        String containerUniqueNameBack = containerUniqueName;
        containerInfoBack = null;
        // Names are processed parents first and root last. Each container gets this tool's
        // persistent run info, which is created on first sight, before its query is prepared.
        for(int i = 0; i < vecDcTmp.size(); i++) {
            containerUniqueName = (String)vecDcTmp.elementAt(i);
            containerInfoBack = engine.getContainerInfo(containerUniqueName);
            if(containerInfoBack != null) {
                if(!htRunInfo.containsKey(containerUniqueName)) { 
                    ri = new ContainerRuntimeInfo();
                    htRunInfo.put(containerUniqueName, ri);
                }else{
                	ri = (ContainerRuntimeInfo)htRunInfo.get(containerUniqueName);
                }
                containerInfoBack.setRunInfo(ri);
            }
            
            engine.prepareQuery(containerUniqueName, false);
            // Group models are built here only for the non-root containers that can get a query.
            // The root's tree is built afterwards by the caller.
            if( !containerUniqueName.equals(rootContainerUniqueName)&&containerInfoBack.canGetQuery()  )  
            	containerInfoBack.setGroupModel( new QueryBuilder(builderGTree).  createGroupModel( containerInfoBack ));
            
        }//for
        return tmpResults;
    }
    
    /**
     * Returns true when every name in vec has the same value in rq as in the parameter buffer, and
     * also when vec is null or empty. It returns false when the buffer or rq is null, or when the
     * buffer lacks a name or holds a different value. Names are looked up unchanged against
     * upper-cased descriptor names, so each must be upper case and present in rq. Example: vec
     * ["P1"], rq P1=10 and buffer P1=10 gives true.
     */
    private boolean addElement( Vector vec,Hashtable paramsBuffer,ParameterValueList rq){
    	if( vec == null || vec.size() == 0 ){
    		return true;
    	}
    	if( paramsBuffer== null  || rq== null  ){
    		return false;
    	}
    	ParamDesc[] arg4Filter = rq.getParameterDescriptions();
		Hashtable htArg4Filter = new Hashtable();
		if( arg4Filter != null ){
			for( int i=0;i<arg4Filter.length;i++){
				htArg4Filter.put( arg4Filter[i].getName().toUpperCase(), arg4Filter[i] );
			}
		}
		String key=null;
		
		
		DbValue v1 = null;
		DbValue v2=null;
		for(int i=0;i<vec.size();i++){
			key = (String)vec.elementAt(i);
			v1= ((ParamDesc)htArg4Filter.get(key)).getValue() ;
			v2 = null;
			if( paramsBuffer.get(key) !=null ){
				v2 = ((ParamDesc )paramsBuffer.get(key)).getValue();
			}
			if( v2==null || !v1.equals(v2)){
				return false;
			}
		}
		return true;
    }

    /**
     * Delegates to the shared accessor that built the common trees.
     */
    public void closeAllQuerysNonReUsedForCommGT( ){
    	cGTAccessor.closeAllQuerysNonReUsedForCommGT();
    }
}
