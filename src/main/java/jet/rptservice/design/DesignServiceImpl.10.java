package jet.rptservice.design;
import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.ScheduleTools;
import jet.util.image.ImageProviderFactory;

/**
 * Every public method resolves its engine by report name through SYSTEM_FIELD_TYPE, and a missing
 * entry is reported as error 250001.
 */
public class DesignServiceImpl implements DesignService {
    private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();

    /**
     * Saves the report set under fileName, first storing the current view state as selected by the
     * flags. An unknown reportName throws JRSInvalidParameterException 250001.
     */
    @Override
    public void saveAs(String reportName, boolean saveFilter, boolean saveSort, String fileName) throws JRScheduleException {

    	if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.saveAs()..., rptSetId: " + reportName + " saveFilter: " +
					saveFilter + " saveSort: " + saveSort + " fileName: " + fileName);
		}

        JREngine al = (JREngine) this.SYSTEM_FIELD_TYPE.get(reportName);

        if (al == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 73729, new String[]{reportName}, se);
        	}
            throw se;
        }

        JRptSetEngine rptSetEngine = al.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();

        // Browse filters, sorts and on-screen selections are written into rptSet before either
        // save branch, so the .clx deep copy also carries them.
        clearStack(rptSet, rptSetEngine, saveFilter, saveSort);

        DiskStore diskstore = rptSetEngine.getEngineEnv().getResourceStore().getDiskStore();


        // A .clx target saves a deep copy holding its own copy of the universe with images
        // embedded, while rptSet itself is left unchanged. Any other name saves rptSet in place.
        if(fileName.endsWith(".clx")) {
        	// self-contained report set: embed the catalog and images into a copy
        	JetRptReportSet newRS = (JetRptReportSet) rptSet.deepDupWithName();
        	JetUUniverse universe = (JetUUniverse)rptSetEngine.getUniverse().deepDupWithName();

        	if(JRLog.isTrace(6)) {
    			JRLog.trace(6, "save self contain, universe: " + universe);
    		}
        	String defUnivFullName = rptSetEngine.getUniverse().getFullFileName();

        	// new File(null) throws NullPointerException, so a universe without a full file name
        	// is passed on as an empty path.
        	if (defUnivFullName==null)
				defUnivFullName ="";
        	File file = new File(defUnivFullName);

        	ObjectLogicFactory.getReportSetLogic().setImageEmbeded(newRS, ImageProviderFactory.createDefaultImageProvider(file));

        	newRS.setBoundUniverse(universe);

           try{
                newRS.beforeSave();

                ReportLoader.save(diskstore,
                newRS,
                newRS.getInstName(),
                fileName);
        	}catch (WriteFailureException wfe){
        		throw new JRScheduleException(wfe);
        	}finally{
        		// The copy is released in finally, so it is freed even when the save fails.
        		newRS.clearMem();
        	}
        }else{
            try{

            	rptSet.beforeSave();

                ReportLoader.save(diskstore,
                rptSet,
                rptSet.getInstName(),
                fileName);
            }catch (WriteFailureException wfe){
        		throw new JRScheduleException(wfe);
        	}

        }

        // These run only after a successful save. On WriteFailureException the report set and
        // engine keep their previous name.
        rptSet.setFullFileName(fileName);

        al.setReportName(fileName);
    }

	/**
	 * With saveFilter or saveSort, each view's browse state replaces the stored state of its data
	 * containers. Containers that have no entry in the view are cleared. On-screen filter control
	 * selections are copied whatever the flags are.
	 */
	private void clearStack(JetRptReportSet rptSet, JRptSetEngine rptSetEngine, boolean saveFilter, boolean saveSort) {

		DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();

		if (saveFilter || saveSort) {
			String[] reportNames = rptSetEngine.getReportNames();
			for (int i = 0; i < reportNames.length; i++) {
				JRSReportEngine rse = rptSetEngine.getReportEngine(reportNames[i]);
				String[] viewNames = rse.getViewNames();
				for (int j = 0; j < viewNames.length; j++) {

					ReportViewCenter viewCenter = rse.getReportCenter().getReportViewCenter(viewNames[j]);

					String[] dataContainerNames = viewCenter.getAllDataContainerNames();
					ArrayList dcList = new ArrayList(Arrays.asList(dataContainerNames));

					if (saveFilter) {
						Map filters = viewCenter.getBrowseFilters();
						if (filters != null) {
							String[] containerNames = (String[]) filters.keySet().toArray(new String[0]);
							for (int index = 0; index < containerNames.length; index++) {
								JetObject dataC = rptSet.nameToObject(containerNames[index]);
								if (dataC != null && dataC instanceof IDataContainer) {
									IBooleanExpression ie = viewCenter.getBrowseFilter(containerNames[index]);
									CvIExpression cvi = new CvIExpression();
									JetFilterExpression jfe = null;
									try {
										// If conversion fails, the error is logged and jfe stays
										// null, and that null is still stored below.
										jfe = cvi.cvIExpresstion(ie);
									} catch (ConditionException e) {
										if(JRLog.isError(2)) {
											JRLog.error(2, 220019, new Object[]{ie}, e);
										}
									}
									((JetFilterExpLogic) dataContainerLogic).setBrowserJetFilterExpression(
										(IDataContainer) dataC, jfe, 4098);
								}
							}
						}

						// Containers of the view that have no browse filter get their stored
						// browse expression cleared. For example, containers [A, B, C] with filter
						// keys {A} clear B and C.
						ArrayList filterList = filters == null ? new ArrayList() : new ArrayList(filters.keySet());
						ArrayList missList = new ArrayList(dcList);
						missList.removeAll(filterList);
						if (!missList.isEmpty()) {
							for (Iterator iter = missList.iterator(); iter.hasNext();) {
								String componentName = (String) iter.next();
								JetObject dataC = rptSet.nameToObject(componentName);
								if (dataC != null && dataC instanceof IDataContainer) {
									dataContainerLogic.clearBrowserIExpression((IDataContainer) dataC,
														4098);
								}
							}
						}
					}

					if (saveSort) {
						Map sort = viewCenter.getRptSortContainers();
						if (sort != null) {
							String[] containerNames = (String[]) sort.keySet().toArray(new String[0]);
							for (int index = 0; index < containerNames.length; index++) {
								JetObject dataC = rptSet.nameToObject(containerNames[index]);
								if (dataC != null && ReportTools.supportBrowseAction(dataC)) {
									JetRptSortContainer jrsc = viewCenter.getBrowseSortContainer(containerNames[index]);
									clone((IDataContainer) dataC, jrsc);
								}
							}
						}

						// As with filters, containers with no browse sort pass null to clone,
						// which only removes their existing sort container.
						ArrayList sortList = sort == null ? new ArrayList() : new ArrayList(sort.keySet());
						ArrayList missList = new ArrayList(dcList);
						missList.removeAll(sortList);
						if (!missList.isEmpty()) {
							for (Iterator iter = missList.iterator(); iter.hasNext();) {
								String componentName = (String) iter.next();
								JetObject dataC = rptSet.nameToObject(componentName);
								if (dataC != null && dataC instanceof IDataContainer) {
									clone((IDataContainer) dataC, null);
								}
							}
						}
					}

				}
			}
		}

		// Filter controls are collected from the report, while their values are read from each
		// view's center.
		String[] reportNames = rptSetEngine.getReportNames();
		for (int i = 0; i < reportNames.length; i++) {
			JRSReportEngine rse = rptSetEngine.getReportEngine(reportNames[i]);
			String[] viewNames = rse.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				List fcList = new ArrayList();
				ReportViewCenter viewCenter = rse.getReportCenter().getReportViewCenter(viewNames[j]);
				ObjectLogicFactory.getBasicComponentLogic()
						.getAllPosterityComponentByClass(rse.getReport(), JetRptFilterControl.class, fcList);
				if (fcList != null && !fcList.isEmpty()) {
					for (int k = 0; k < fcList.size(); k++) {
						JetRptFilterControl filterControl = (JetRptFilterControl) fcList.get(k);
						IOnScreenFilterValue osfv = viewCenter.getOnScreenFilterValue(filterControl);
						List ls = osfv == null ? null : osfv.getValues();
						List values = null;
						if (ls != null) {
							values = new ArrayList();
							for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
								// Each value entry is a String[], and only its first element is
								// kept as the selection.
								String[] o = (String[])iterator.next();
								values.add(o[0]);
							}
						}
						// With no on-screen value, the control is saved with select-all off, null
						// selections and condition not reversed.
						filterControl.setCurrentSelections(osfv == null ? false : osfv.isSelectAll(), values);
						filterControl.setConditionReversed(osfv == null ? false : osfv.isReverse());
					}
				}
			}
		}

	}

	// Replaces the container's existing sort container (if any) with the given one.
	private JetRptSortContainer clone(IDataContainer container, JetRptSortContainer jrsc) {
		// A null jrsc removes the existing sort container and adds nothing.
		if (closeMasterDetaiExecutors(container) != null) {
			closeQuerysForSelf(container);

		}

		if(jrsc==null){
			return null;
		}
		return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(container, jrsc);
	}

	/**
	 * Returns the first sort container child, or null. It does not modify the container.
	 */
	private JetRptSortContainer closeMasterDetaiExecutors(IDataContainer child) {
		Vector children = child.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Object ele = children.elementAt(i);
				if (ele instanceof JetRptSortContainer) {
					return (JetRptSortContainer) ele;
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first sort container child and returns the result of the remove call. It
	 * returns null when there is none.
	 */
	private JetRptSortContainer closeQuerysForSelf(IDataContainer dataC) {
		Vector children = dataC.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Object ele = children.elementAt(i);

				if (ele instanceof JetRptSortContainer) {
					return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) ele);
				}
			}
		}
		return null;
	}

    @Override
    public void saveCatalogAs(String reportName, String fileName) throws JRScheduleException {
        JREngine al = (JREngine) this.SYSTEM_FIELD_TYPE.get(reportName);
        if (al == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 86017, new String[]{reportName}, se);
        	}
            throw se;
        }

        JetUUniverse universe = al.getRptSetEngine().getUniverse();
        try{
        	ReportLoader.save(universe,universe.getInstName(),fileName);
        }catch (WriteFailureException wfe){
        	throw new JRScheduleException(wfe);
        }

        al.setCatName(fileName);
    }

    @Override
    public DisplayName[] getChangeByResourceNames(String reportName, String reportId, String viewId,
			String fieldName, String propertyName) throws JRScheduleException {

        JREngine al = (JREngine) this.SYSTEM_FIELD_TYPE.get(reportName);
        if (al == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 86017, new String[]{reportName}, se);
        	}
            throw se;
        }

        JRptSetEngine rptSetEngine = al.getRptSetEngine();
        JRSReportEngine rptEngine = rptSetEngine.getReportEngine(reportId);
		if (rptEngine == null) {
			JRSInvalidParameterException se = new JRSInvalidParameterException(
							250002, new String[] { reportId }, null);
			if (JRLog.isError(2)) {
				JRLog.error(2, 86018, new String[]{reportId}, se);
			}
			throw se;
		}

		String selViewId = rptEngine.getReport().getCurViewName();
		// The view center is taken from the report's current view and then narrowed to viewId.
		ReportViewCenter viewCenter = rptEngine.getReportCenter().getReportViewCenter(selViewId).getRptViewEngine(viewId).getReportViewCenter();
        JetRptObject jrObject = (JetRptObject)viewCenter.getReportView().nameToObject(fieldName);

		DataSet dataSet = ReportTools.getDataSet(jrObject);
		int conpDataset = ObjectLogicFactory.getDataContainerLogic()
				.getDataControlType(jrObject,propertyName);
		// A data control type of 0 means the data set is taken from the field's parent.
		if(conpDataset==0){
			dataSet = ReportTools.getDataSet((JetRptObject) jrObject.getParent());
		}
		if(dataSet==null){
			return null;
		}

        JetUUniverse universe = rptSetEngine.getUniverse();

        JReportEngine engine = viewCenter.getReportViewEngine();
        String dataSourceId = dataSet.getDataSourceName();
        QueryInfo qi = ScheduleTools.getAvailableQueryInfo(dataSet.getQueryInfo(), universe);
        if(qi == null)
            return null;

        String queryPath = qi.getQueryName();

		JetProperty jp = jrObject.nameToProperty(propertyName);
		if (jp == null) {
			String[] params = new String[] { propertyName };
			throw new JRSInvalidParameterException(250021, params,
					null);
		}
		int[] dt = jp.getMatchingSqlType();

        Vector allResources=universe.getDatabase(dataSourceId).getAllFomulasValidToQuery(queryPath);

        Vector fields=universe.getQueriableByResourceName(dataSourceId,queryPath).getFields();

        Vector allResourcesVaildToQueryIncludingFields = new Vector();
        if (allResources != null && allResources.size() > 0) {
        	allResourcesVaildToQueryIncludingFields.addAll(allResources);
        }
        if (fields != null && fields.size() > 0) {
        	allResourcesVaildToQueryIncludingFields.addAll(fields);
        }

        Vector changeResource = new Vector();
        int sqlType = 0;
        for (int i = 0; allResourcesVaildToQueryIncludingFields != null && i < allResourcesVaildToQueryIncludingFields.size(); i++) {
        	Object temp = allResourcesVaildToQueryIncludingFields.elementAt(i);
        	// sqlType is reset for every candidate. An entry that is neither a formula nor a DB
        	// field keeps 0 and matches only if the property accepts type 0.
        	sqlType = 0;
        	if (temp instanceof JetUFormula) {
        		JetUFormula jf = (JetUFormula) temp;
        		if (!columnName(engine,jrObject,universe, dataSourceId,queryPath,jf))
                	continue;

                // columnName has already returned false for a null column descriptor, so
                // getColDesc is non-null here.
                sqlType = jf.getColDesc().getSqlType();
        	} else if (temp instanceof JetUDBField) {
        		JetUDBField jf = (JetUDBField) temp;
                sqlType = jf.getSqlType();
            }

    		boolean tag = false;
    		// The loop does not stop at the first hit. Only whether any accepted type equals
    		// sqlType matters.
    		for(int j = 0; j < dt.length; j++) {
    			if (dt[j] == sqlType) {
    				tag = true;
    			}
    		}

    		if (tag) {
    			// A matching summary is also required to pass the group-by check against the
    			// field.
    			if (temp instanceof JetUSummary) {
    				JetUSummary js = (JetUSummary) temp;
    				tag = compareTo(engine,js,jrObject);
    				if(!tag){
                		continue;
                	}

    				DisplayName dispName = new DisplayName();
                	dispName.setNameType(1);
                	dispName.setOriginalMappingName(((JetUResourceEntity)temp).getResourceName());
    				dispName.setMappingName(((JetUResourceEntity)temp).getResourceName().toUpperCase());
                	changeResource.addElement(dispName);
    			} else {
    				DisplayName dispName = new DisplayName();
                	dispName.setNameType(0);
                	dispName.setOriginalMappingName(((JetUResourceEntity)temp).getResourceName());
    				dispName.setMappingName(((JetUResourceEntity)temp).getResourceName().toUpperCase());
                	changeResource.addElement(dispName);

    			}
    		}
        }
		return (DisplayName[]) changeResource.toArray(new DisplayName[0]);
	}

	/**
	 * A formula is usable only if every summary it references, directly or through other formulas,
	 * passes the group-by check and it has a column descriptor.
	 */
	private boolean columnName(JReportEngine engine , JetRptObject jrObject, JetUUniverse universe, String dsName, String queryPath,
			JetUFormula jf ) {
		Vector cfNames = new Vector();
		compareToIgnoreCase(universe, dsName, queryPath, jf, cfNames);

		for (int i = 0; i < cfNames.size(); i++) {
			boolean tag = compareTo(engine,(JetUSummary) cfNames.elementAt(i),jrObject);
			if(!tag){
				return false;
			}
		}

    	if (jf.getColDesc() == null) {
    		if(JRLog.isError(3)) {
    			JRLog.error(3,"DbColDesc of formula " + jf + " is null.");
    		}
    		return false;
    	}
		return true;
	}

	/**
	 * A summary with a null or empty group-by list is rejected. Each group-by name is upper-cased
	 * and checked against the template, stopping at the first failure.
	 */
	private boolean compareTo(JReportEngine engine,JetUSummary js, JetRptObject jrObject) {
		Vector vector = js.getGroupByVector();
    	if (vector == null || vector.size() == 0) {
    		if(JRLog.isError(3)) {
    			JRLog.error(3,"group by vector of " + js + " does not exist");
    		}
    		return false;
    	}
    	boolean bl = true;
    	for (int i = 0; i < vector.size(); i++) {
			bl =  engine.checkBreakNameValidationInTemplate(
					jrObject, vector.elementAt(i).toString().toUpperCase());
			if(!bl){
				return false;
			}

    	}
		return bl;
	}

	/**
	 * Walks the formula's references recursively and collects each referenced summary once. Names
	 * that do not resolve are skipped.
	 */
	private void compareToIgnoreCase( JetUUniverse universe, String dsName, String queryPath,
			JetUFormula jf, Vector vector) {
		Vector refV;

		refV = jf.getFormulaInfo().refFormula;

		JetUResourceEntity JetUResourceEntity;
		for (int i = 0; refV!= null && i < refV.size(); i ++) {
			JetUResourceEntity = universe.getResourceByName(dsName, queryPath,
					(String) refV.elementAt(i));

    		if (JetUResourceEntity == null) {
    			continue;
    		}

    		if ((JetUResourceEntity instanceof JetUSummary)) {
    			if(!vector.contains(JetUResourceEntity)){
    				vector.add(JetUResourceEntity);
    			}
    		} else if (JetUResourceEntity instanceof JetUFormula) {
    			compareToIgnoreCase(universe, dsName, queryPath,
    					(JetUFormula) JetUResourceEntity,vector);
    		}
    	}

	}

    @Override
    public String[] getDetailReportDataSourceNames(String reportName, String reportId, String fieldName,
			String reportFolder, MemoryStore ms) throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getDetailReportDataSourceNames()..., fieldName = "+fieldName);
		}
    	JREngine je = (JREngine) this.SYSTEM_FIELD_TYPE.get(reportName);
        if (je == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 86017, new String[]{reportName}, se);
        	}
            throw se;
        }

        JRSReportEngine rese = je.getRptSetEngine().getReportEngine(reportId);
		if (rese == null) {
			JRSInvalidParameterException se = new JRSInvalidParameterException(
							250002, new String[] { reportId }, null);
			if (JRLog.isError(2)) {
				JRLog.error(2, 86018, new String[]{reportId}, se);
			}
			throw se;
		}

		String selViewId = rese.getReport().getCurViewName();
		ReportViewCenter viewCenter =  rese.getReportCenter().getReportViewCenter(selViewId);


        JetRptField detailField = (JetRptField) viewCenter.getReportView().nameToObject(fieldName);

		MasterDetailInfo mdInfo = null;
		try{
			mdInfo = new MasterDetailInfo(detailField);
		}catch (JRScheduleException re){
			throw re;
		}

		JetRptReportSet detailRptSet = null;
		String detailReptSetPath = null;
		String rootDir = null;
		rootDir = reportFolder;

		// The separator is added only when the folder lacks it. For example, "reports" and "d.cls"
		// give "reports" + File.separator + "d.cls".
		if(rootDir.endsWith(File.separator)){
			detailReptSetPath = rootDir + mdInfo.getDetailRptSetName();
		}else{
			detailReptSetPath = rootDir+File.separator + mdInfo.getDetailRptSetName();
		}

		try {
			// All three load failures are rethrown wrapped in JRScheduleException.
			detailRptSet = ReportTools.loadReportSet(detailReptSetPath, "",
					false, null, ms);
		} catch (ResourceNotFoundException e) {
			throw new JRScheduleException(e);
		} catch (ResourceLoadException e) {
			throw new JRScheduleException(e);
		} catch (ReadFailureException e) {
			throw new JRScheduleException(e);
		}

		String[] sources = null;
		String[] dataSetIds = detailRptSet.getDataSetIds();
		if (dataSetIds != null && dataSetIds.length > 0) {
			Vector v = new Vector();
			for (int i = 0; i < dataSetIds.length; i++) {
				String dsName = detailRptSet.getDataSet(dataSetIds[i]).getDataSourceName();
				if (!v.contains(dsName)) {
					v.addElement(dsName);
				}
			}
			sources = (String[]) v.toArray(new String[0]);
		}

		// The loaded detail set is only needed to read data source names, so it is released before
		// returning.
		detailRptSet.clearMem();

		return sources;
	}

	@Override
	public String[] getUsedDataSets(String reportName, String reportId, String reportControlId)
	    throws JRScheduleException {

	    ReportViewCenter viewCenter = contains(reportName, reportId);
	    viewCenter = continueRunForFilterControl(viewCenter, reportControlId);

	    return (String[]) viewCenter.getUsedDataSet().toArray(new String[0]);
	}

	@Override
	public String[] getRelevantReports(String reportName, String[] dataSourceIds) throws JRScheduleException {
        JREngine je = (JREngine) this.SYSTEM_FIELD_TYPE.get(reportName);
        if (je == null) {
        	JRSInvalidParameterException se = new JRSInvalidParameterException(250001, new String[]{reportName}, null);
        	if(JRLog.isError(2)) {
        		JRLog.error(2, 86017, new String[]{reportName}, se);
        	}
            throw se;
        }

        JRptSetEngine rse = je.getRptSetEngine();
        String[] reportIds = rse.getReportNames();
        Vector v = new Vector();
        for (int i = 0; i < reportIds.length; i ++) {
            JRSReportEngine rsr = rse.getReportEngine(reportIds[i]);
            String curViewName = rsr.getReport().getCurViewName();
            ReportViewCenter vc = rsr.getReportCenter().getReportViewCenter(curViewName);

            Vector vDS = vc.getUsedDataSet();
            for (int j = 0; j < dataSourceIds.length; j ++) {
                if (vDS.contains(dataSourceIds[j])) {
                    v.addElement(reportIds[i]);
                    break;
                }
            }
        }

        return (String[]) v.toArray(new String[0]);
    }

	@Override
	public ReportRst refreshReport(String reportName, String reportId)
			throws JRScheduleException {
	    return null;
	}
}
