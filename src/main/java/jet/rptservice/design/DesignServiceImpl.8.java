package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.DetailReportContext;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;
import jet.util.ScheduleTools;

public class DesignServiceImpl implements DesignService{
    /**
     * Maps a report set id to its JREngine. An unknown id yields null, which the detail navigation
     * methods check for. clear and getFormatTypes dereference the result directly.
     */
    private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();

    @Override
    public String[] getAllSumMappingName(String rptSetId, String rptName,
            String dsName, String viewName)
            throws JRSInvalidParameterException {
    	
    	ReportViewCenter viewCenter=contains(rptSetId, rptName);
    	ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
    	DataSetCenter dataSetCenter= rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsName);
        JetUUniverse uv = getAllRptDBFields(rvc);
        // An unknown data set or a missing universe gives an empty array rather than an error.
        if(uv==null||dataSetCenter==null){
        	return new String[0];
        }
        Hashtable ht = checkOnTheFlyFormulaGrammar(uv,dataSetCenter.getDataSet());
        return charAt(ht);
    }

    /**
     * Returns the table's keys as an array. Their order follows Hashtable enumeration, not
     * insertion, and an empty table gives an empty array.
     */
    private String[] charAt(Hashtable ht) {
		Vector v=new Vector();
		Enumeration enu = ht.keys();
		while(enu.hasMoreElements()){
			v.add(enu.nextElement());
		}
		return (String[])v.toArray(new String[0]);
	}
    
    private final int ALIGNMENT_HOR_STR_NAMES=0;
	private Hashtable VerticalAlignment=new Hashtable();

    @Override
    public String[] getAvailableSumNamesForGroup(String rptSetId,
            String dataSetName, String groupName) {
        JRptSetEngine rptSetEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
        DataSetCenter dataSetCenter =
            rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetName);
        if (dataSetCenter == null)
            return new String[0];

        // The group is looked up in the report set's current report and its current view, not in
        // any report or view the caller named elsewhere.
        JRSReportEngine re = rptSetEngine.getReportEngine(rptSetEngine.getReportSet().getCurReportId());
        String rptViewName  = re.getReport().getCurViewName();
        ReportViewCenter reportViewCenter = re.getReportCenter().getReportViewCenter(rptViewName);
        JetUUniverse uv = getAllRptDBFields(reportViewCenter);
        JetRptObject grpPanel=(JetRptObject)reportViewCenter.getReportView().nameToObject(groupName);
        

        Hashtable ht = checkOnTheFlyFormulaGrammar(uv,dataSetCenter.getDataSet());
        // Names that are not found, or objects that are not group panels, give an empty array.
        if(grpPanel instanceof JetRptGroupPanel){
        	return checkBreakNameValidationInTemplate((JetRptGroupPanel)grpPanel,ht);
        }
        return new String[0];
    }

    // Keeps the summaries that have no group-by field or are grouped by the panel's field.
    private String[] checkBreakNameValidationInTemplate(JetRptGroupPanel grpPanel,Hashtable ht) {
    	Vector v=new Vector();
    	Enumeration enu=ht.keys();
    	String sumName;
    	JetUSummary jus;
    	String grpBy;
    	while(enu.hasMoreElements()){
    		sumName=(String)enu.nextElement();
    		jus=(JetUSummary)ht.get(sumName);
    		grpBy=jus.getGroupByFld().toUpperCase();
    		if(grpBy==null||grpBy.trim().length()==0||grpBy.equals(grpPanel.groupBy.get())){
    			v.add(sumName);
    		}
    	}
		return (String[])v.toArray(new String[0]);
	}
    
    // Maps the upper-case names of the data set's available summaries to the summaries.
	private Hashtable checkOnTheFlyFormulaGrammar(JetUUniverse uv,DataSet dataSet) {
    	// An empty table, never null, is returned, so callers can always enumerate the result.
    	if(uv==null||dataSet==null){
    		return new Hashtable();
    	}
    	Hashtable ht=new Hashtable();
        String dsName = dataSet.getDataSourceName();
        QueryInfo qi = ScheduleTools.getAvailableQueryInfo(dataSet.getQueryInfo(), uv);
        if (qi == null)
            return new Hashtable();
        String queryName = qi.getQueryName();
        JetUUniverse universe = uv;

        if (universe == null)
            return new Hashtable();
        Vector resList = universe.getAvailableResourceEntitys(dsName, queryName);
        int size = resList.size();
        Object obj;
        for (int i = 0; i < size; i++) {
            obj = resList.elementAt(i);
            if (obj instanceof JetUSummary) {
            	// Keys are upper case. When two summaries share an upper-case name, the later one
            	// replaces the earlier.
            	ht.put(((JetUSummary) obj).getResourceNameInUpperCase(), obj);
            }
        }
		return ht;
	}

    @Override
    public Vector getBrowseSortRange(String rptSetId,String rptName, String viewName,
            String objectName) throws JRScheduleException {
    	
        ReportViewCenter viewCenter=contains(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
    	JetObject jetObject = rvc.getReportView().nameToObject(objectName);
        
        // Only section objects are accepted; anything else, including an unknown name, raises
        // error 250001 with the object name.
        if (!(jetObject instanceof JetRptSectionObject)) {
            throw new JRSInvalidParameterException(250001,
                    new String[]{objectName}, null);
        }

        Vector dsFields = new Vector();
        Vector rv = new Vector();

        // Collects every JetRptDBField found anywhere below the section, not just its direct
        // children.
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(jetObject,
                JetRptDBField.class, dsFields);

        for (int i = 0; i < dsFields.size(); i++) {
            JetRptDBField dbF = (JetRptDBField) dsFields.elementAt(i);
            String colName = dbF.columnName.get();
            // Duplicate column names are dropped and the order of first appearance is kept.
            if (!rv.contains(colName))
                rv.add(colName);
        }

        return rv;
    }

    @Override
    public Vector getBrowseSortByOtherRange(String rptSetId, String rptName,String viewName,
            String objectName) throws JRScheduleException {
        
    	ReportViewCenter viewCenter=contains(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
        JetUUniverse uv =getAllRptDBFields(rvc);
        JetObject jetObject = rvc.getReportView().nameToObject(objectName);
        DataSet ds = null;
        
        Vector v = new Vector();
        // A report panel is rejected even when it also passes the group panel test; anything else
        // gets error 250001 with the object name.
        if (jetObject instanceof JetRptGroupPanel&&!(jetObject instanceof JetRptReportPanel)) {
            ds = ReportTools.getDataSet((JetRptGroupPanel) jetObject);
        } else {
            throw new JRSInvalidParameterException(250001,
                    new String[]{objectName}, null);
        }

        if (uv==null||ds == null) {
            return v;
        }
        // Column names go first and summary names after them. A summary whose name equals a column
        // name is dropped, so each name appears once.
        String[] columnNames = checkOnTheFlyFormulaMeasureDisplayNameExists(uv, ds);
        // Summary names come from the report set's current report and view, found by group name,
        // not from rptName and viewName.
        String[] sumNames = getAvailableSumNamesForGroup(rptSetId,ds.getName(),objectName);
        for(int i=0;i<columnNames.length;i++) {
            if(!v.contains(columnNames[i])) {
                v.add(columnNames[i]);
            }
        }
        for(int i=0;i<sumNames.length;i++) {
            if(!v.contains(sumNames[i])) {
                v.add(sumNames[i]);
            }
        }
        return v;
    }

    /**
     * Returns the upper-case names of all resources available to the data set's query. A null data
     * set or no available query info gives an empty array, and every entry must be a
     * JetUResourceEntity.
     */
    private String[] checkOnTheFlyFormulaMeasureDisplayNameExists(JetUUniverse dataBase,DataSet dataSet) {
    	if(dataSet==null){
    		return new String[0];
    	}
        Vector v = new Vector();
        
        String uvName = dataSet.getDataSourceName();
        QueryInfo qi = ScheduleTools.getAvailableQueryInfo(
                dataSet.getQueryInfo(), dataBase);
        if(qi == null) {
            return new String[0];
        }
        String queryName = qi.getQueryName();

        Vector resList = dataBase.getAvailableResourceEntitys(uvName, queryName);
        int size = resList.size();
        JetUResourceEntity res;
        for(int i=0;i<size;i++) {
            res = (JetUResourceEntity) resList.elementAt(i);
            v.addElement(res.getResourceNameInUpperCase());
        }
        return (String[]) v.toArray(new String[0]);
    }

    @Override
    public boolean isFormula(String rptSetId, String dsName, String fieldName){
    	DataSetCenter dataSetCenter= ALIGNMENT_HOR_STR_NAMES(rptSetId).getReportSetCenter().getDataSetCenter(dsName);
    	if(dataSetCenter==null){
    		return false;
    	}
    	// Matching ignores case. An unknown data set or a null name list gives false, and
    	// fieldName must not be null.
    	String[] fmlFlds=dataSetCenter.getMappingNames(2);
    	if(fmlFlds!=null){
    		for(int i=0;i<fmlFlds.length;i++){
    			if(fieldName.equalsIgnoreCase(fmlFlds[i])){
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * Returns null for an object that is neither a data set nor a data container, including a name
     * that matches no object.
     */
    public IExpression getIExpression(String rptSetId, String objEvalName)
            throws ConditionException {
        JetRptObject obj=(JetRptObject) getReportSetById(rptSetId).nameToObject(objEvalName);
        IExpression eval;
        if(obj instanceof JetRptDataSet){
            eval = ((JetRptDataSet) obj).getIExpression();
        }else if(obj instanceof IDataContainer){
        	DataContainerLogic dataContainerLogic=ReportTools.getDataContainerLogic((IDataContainer)obj);
            eval=dataContainerLogic.getIExpression((IDataContainer)obj);
        }else{
            eval = null;
        }
        return eval;
    }

    @Override
    public IExpression getIExpressionForBrowseAction(String rptSetId, String rptName, String viewName,String browseName)
            throws JRSInvalidParameterException {
    	
        ReportViewCenter viewCenter=contains(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
        return rvc.getBrowseFilter(browseName);
    }

    @Override
    public JetRptSortContainer getSortContainerForBrowseAction(String rptSetId,String rptName, String viewName,
            String browseName) throws JRSInvalidParameterException {

    	ReportViewCenter viewCenter=contains(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
        return rvc.getBrowseSortContainer(browseName);
    }
    
	private Vector classfyFmlNames(JetUUniverse uv,JetRptReport rpt) {
		List rptDbFs=ObjectLogicFactory.getReportLogic().getAllRptDBFields(rpt);
		return classfyResourceNames(uv,rpt,rptDbFs);
	}

	// Collects the distinct upper-case mapping names behind the given report objects.
	private Vector classfyResourceNames(JetUUniverse uv,JetRptReport rpt,List resObjs) {
		Vector v=new Vector();
		JetRptObject obj;
		IDataContainer dc;
		String bvName;
		String tempResName="";
		DataContainerLogic dataContainerLogic=ObjectLogicFactory.getDataContainerLogic();
		
		for(int i=0;i<resObjs.size();i++){
			obj=(JetRptObject)resObjs.get(i);
			dc=dataContainerLogic.getBindDataContainer(obj);
			// The business view name is reset for each object, so a name from an earlier object is
			// never reused.
			bvName="";
    		if(obj instanceof JetRptCTAggField){
    			bvName=((JetRptCTAggField)obj).getAggInfo().blColumnName.get();
    			tempResName=((JetRptCTAggField)obj).getAggInfo().field.get();
    		}else if(obj instanceof JetRptDBField){
    			bvName=((JetRptDBField)obj).blColumnName.get();
    			tempResName=((JetRptDBField)obj).columnName.get();
    		}else{
    			JetRptGroupPanel gp=beforeRun(obj);
    			if(gp!=null){
    				bvName=gp.blColumnName.get();
        			tempResName=gp.groupBy.get();
    			}
    		}
    		// When a business view column is set and resolves to a data element, its ref mapping
    		// name replaces the plain column name.
    		if(bvName!=null&&bvName.trim().length()!=0){
    			BLNode bvNode=exportToPDF(uv,rpt,dataContainerLogic.getUsedDataSet(dc),bvName);
    			
				if(bvNode instanceof DataElementInfo){
					tempResName=((DataElementInfo)bvNode).getRefMappingName();
				}
    		}
    		tempResName=tempResName.toUpperCase();
    		// Names are upper-cased before the duplicate check, so names that differ only in case
    		// collapse to one entry.
    		if(!v.contains(tempResName)){
    			v.add(tempResName);
    		}
		}
		return v;
	}

	@Override
	public Vector getRptDbFieldMappingNames(String rptSetId, String rptName, String viewName)
			throws JRScheduleException {
		
		ReportViewCenter viewCenter=contains(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
        JetUUniverse uv = getAllRptDBFields(rvc);
		return classfyFmlNames(uv,rvc.getRptCenter().getReport());
	}

	@Override
	public Vector getUsedDataSet(String rptSetId,String rptName, String viewName) throws JRScheduleException {
		
		ReportViewCenter viewCenter=contains(rptSetId, rptName);
        ReportViewCenter rvc =continueRunForFilterControl(viewCenter, viewName);
		return rvc.getUsedDataSet();	
	}
	
	/**
	 * Returns the current view name of rptName; an unknown rptSetId throws NullPointerException
	 * here.
	 */
	private String clear(String rptSetId,String rptName) {
		String viewName=(((JREngine)SYSTEM_FIELD_TYPE.get(rptSetId)).getRptSetEngine()).getReport(rptName).getCurViewName();
		return viewName;
	}

	@Override
	public String[] getFormatTypes(String rptSetId,String rptName, JetRptField field) {
		// The universe comes from the report set engine registered under rptSetId.
		jet.universe.JetUUniverse uv =(((JREngine) SYSTEM_FIELD_TYPE.get(rptSetId)).getRptSetEngine()).getUniverse();
		JetUResourceEntity bv=null;
        // A format list stored on the field always wins. Otherwise the formats come from the bound
        // resource and any aggregate function.
        if (field.format.getList()!=null) {
            return (String[])field.format.getList().toArray(new String[0]);
        }
        Vector moreFmt = new Vector();
        if(field instanceof JetRptDBField||field instanceof JetRptParameterField) {
            DataSet ds = ReportTools.getDataSet(field);
            String colName = null;
			String bvName = null; 
        	String aggFunc = null;
			boolean isFromBl=ObjectLogicFactory.getDataSetLogic().isFromBl(field);
            if(field instanceof JetRptCTAggField) {
            	if(!isFromBl){
            		colName = ((JetRptCTAggField)field).getAggInfo().field.get();
            		aggFunc = ((JetRptCTAggField)field).getAggInfo().sNFunction;
            	}else{
                	bvName=((JetRptCTAggField) field).getAggInfo().blColumnName.get();
            	}
            } else if(field instanceof JetRptDBField) {
            	if(!isFromBl){
            		colName = ((JetRptDBField) field).columnName.get();
            	}else{
            		
            		bvName=((JetRptDBField)field).blColumnName.get();
            	}
            } else if(field instanceof JetRptParameterField) {
                colName = ((JetRptParameterField)field).getDspFldName();
				// Parameter fields are always resolved against database resources, never through a
				// business view.
				isFromBl = false;
            }
            if(!isFromBl){
                bv = uv.getDatabase(ds.getDataSourceName()).getResourceByName(colName);
            }else{
            	JetRptReport rptObj=JetRptReport.getReport(field);
            	BLNode node=exportToPDF(uv,rptObj,ds,bvName);
            	if(node!=null&& node instanceof DataElementInfo){
                	// Only measures contribute an aggregate function; other data elements leave
                	// aggFunc as it was.
                	if(node instanceof MeasureInfo){
                		aggFunc=((MeasureInfo)node).getAggFunction();
                	}
        			bv=doConvertDataContainerToBV(uv,rptObj,ds,(DataElementInfo)node);
            	}
            }
            moreFmt = ObjectLogicFactory.getDataSetLogic().getDataFormat(bv,aggFunc);
        } else if(field instanceof JetRptSystemField) {
            int type = ((JetRptSystemField)field).fieldType.intValue();
            try {
                moreFmt = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(type));
            } catch (JRUnSupportedSpecialTypeException e) {
                Tools.logTrace(250021, e);
            }
        } else if(field instanceof JetRptRefParameterField) {
    		String name=((JetRptRefParameterField) field).param.get();
            JetUUniverse uu = uv;
            bv = uu.getDatabase(
                    ((JetRptRefParameterField) field).getDataSourceName()).getResourceByName(name);
            moreFmt = ObjectLogicFactory.getDataSetLogic().getDataFormat(bv,null);
        }
        // Null comes back only when getDataFormat returns null. Field types not handled above give
        // an empty array.
        return moreFmt == null ? null : (String[]) moreFmt.toArray(new String[0]);
	}
	
	@Override
	public ReportRst nextRecordForDetail(String rptSetId, String rptName) {
		return clearActionRst(rptSetId, rptName, true);
	}

	@Override
	public ReportRst prevRecordForDetail(String rptSetId, String rptName) {
		return clearActionRst(rptSetId, rptName, false);		
	}
	
	@Override
	public boolean hasNextRecordForDetail(String rptSetId, String rptName) {
		return clearBrowserIExpression(rptSetId, rptName, true);
	}
	
	@Override
	public boolean hasPrevRecordForDetail(String rptSetId, String rptName) {
		return clearBrowserIExpression(rptSetId, rptName, false);
	}
	
	// Moves the master record forward or back and runs the detail report for it.
	private ReportRst clearActionRst(String rptSetId, String rptName, boolean isNext) {
		// Tracing at level 6 records the arguments and, at the end, the result.
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., " 
					+ "rptSetId: " + rptSetId +" rptName: " + rptName +" next: " + isNext);
		}		
		JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		
    	if (engine == null) {
    		JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
    		return new ReportRst(rptSetId, rptName, null, -1, new JRScheduleException(250001, new String[]{rptSetId}, null), this);
    	}
		JRptSetEngine rse = engine.getRptSetEngine();
				
		// Only report set engines of type 2 may navigate detail records. Any other type is
		// rejected with error 1220001, which carries the actual type.
		if (rse.getType() != 2) {
			JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
			return new ReportRst(rptSetId, rptName, null, -1, 
				new JRScheduleException(1220001, new String[]{String.valueOf(rse.getType())}, null), this);
		}
		
		JReportEngine re = rse.getDetailReportViewEngine();
    	if (re == null) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "can't get detail report view engine.");
    		return new ReportRst(rptSetId, rptName, null, -1, new JRScheduleException(250006), this);
    	}

    	// This check runs before the executor is moved. It also performs the master/detail
    	// synchronization. When there is no record in the requested direction, the result carries
    	// error 220068 and the executor is left where it was.
    	if (!clearBrowserIExpression(rptSetId, rptName, isNext)) {
    		return new ReportRst(rptSetId, rptName, null, -1, new JRScheduleException(220068), null);
    	}

    	ReportViewCenter mdViewCenter = re.getReportViewCenter();
    	InactiveMastDetailExecutor imdExecutor = mdViewCenter.getMasterExecutor();
    	
    	JRecord rec = null;
    	try {
			rec = isNext ? imdExecutor.next() : imdExecutor.prev();
		} catch (JRScheduleException e) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "failed to prev/next record.");
			return new ReportRst(rptSetId, rptName, null, -1, e, this);
		}
		
    	MasterDetailInfo mdInfo = mdViewCenter.getMasterDetailInfo();
    	Vector needCloseComps = mdInfo.getTargetCompName();
    	// Each target component has its queries closed twice, with false and then with true,
    	// before the detail report is rerun for the new record. The first failure stops the loop
    	// and is returned; components after it stay open.
    	if (needCloseComps != null && ! needCloseComps.isEmpty()) {
			for (int i = 0; i < needCloseComps.size(); i ++) {
				String comp = (String) needCloseComps.elementAt(i);
				try {
					re.closeQuerysForSelf(comp, false);
					re.closeQuerysForSelf(comp, true);
				} catch (JRScheduleException e) {
		    		if(JRLog.isError(1))
		    			JRLog.error(1, "failed to prev/next record.");
					return new ReportRst(rptSetId, rptName, null, -1, e, this);
				}
			}
		}
		
    	DetailReportContext context = new DetailReportContext(mdInfo, rec);
    	// The context holding the new master record is set on the engine before runDetailReport,
    	// so that run uses that record.
    	re.setLinkToReportContext(context);
    	runDetailReport(rptSetId, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), context, false);
		
		// A thread error is only logged here. Whether the call counts as failed depends on the
		// engine error code read next.
		if (engine.getThreadError() != null) {
    		if(JRLog.isError(1)){
                JRLog.error(1, "",engine.getThreadError());
    			JRLog.error(1, "run report failed.");
    		}
		}
		Tools.logTrace(6, "run report ok" );
		
		int rc = engine.getEngineErrorCode(mdInfo.getDetailRptName());
		Throwable te = null;
		// Error details are fetched only for a non-zero code, so te is null on success.
		if (rc != 0) {
			te = VerticalAlignment(rptSetId, mdInfo.getDetailRptName(), mdInfo.getDetailViewName());
		}
		
		// The result names the detail report and view, not rptName.
		ReportRst rst = new ReportRst(rptSetId, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), rc, te, this, rec);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: " + rst);
		}
		
		return rst;
	}
	
	// Tells whether the master executor has a next or previous record for the detail report.
	private boolean clearBrowserIExpression(String rptSetId, String rptName, boolean hasNext) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., " 
					+ "rptSetId: " + rptSetId +" rptName: " + rptName +" next: " + hasNext);
		}
		

		boolean rc = false;
		JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		
    	if (engine == null) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
    		Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc );
    		return false;			
    	}
		JRptSetEngine rse = engine.getRptSetEngine();
		
		if (rse.getType() != 2) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " + rse.getType());
    		Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc );
			return false;
		}
		
		JReportEngine re = rse.getDetailReportViewEngine();
    	if (re == null) {
    		if(JRLog.isError(1))
    			JRLog.error(1, "can't get detail report view engine.");
    		Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc );
    		return false;
    	}
    	
    	// A failed master/detail synchronization returns false, the same answer as having no
    	// record, so callers cannot tell the two apart.
    	if (!ScheduleHelper.syncMasterDetailEngine(re)) {
    		Tools.logTrace(6, "failed for synchronization between master and detail report." );
    		Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc );
    		return false;
    	}

    	ReportViewCenter mdViewCenter = re.getReportViewCenter();
    	InactiveMastDetailExecutor imdExecutor = mdViewCenter.getMasterExecutor();

    	try {
			rc = hasNext ? imdExecutor.hasNext() : imdExecutor.hasPrev();
		} catch (JRScheduleException e) {
			Tools.logTrace(6, e );
    		if(JRLog.isError(1)){
    			JRLog.error(1, e);
    		}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " + rc);
		}
		
		return rc;
	}
	
	@Override
	public String[] getDatasetNames(String rptSetId, String rptName, String viewName) throws JRScheduleException {
		return continueRunForFilterControl(contains(rptSetId, rptName), viewName).
				getReportViewEngine().getReportSetCenter().getDataSetNames();
	}
}
