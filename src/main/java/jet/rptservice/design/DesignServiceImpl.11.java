package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.Group;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.util.DbValueComparer;

/**
 * Keeps the engines of open report sets, keyed by report set id, and carries out close, remove and
 * lookup requests against them. Every public lookup first resolves the id in SYSTEM_FIELD_TYPE,
 * and an unknown id gives error 250001.
 */
public class DesignServiceImpl implements DesignService
{

	/**
	 * Maps a report set id to its JREngine. closeReport and both clearMem methods remove entries,
	 * and finalize sets the map to null.
	 */
	private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();
	private Hashtable VerticalAlignment = new Hashtable();
	private Vector reportSetIds = new Vector();

	/**
	 * Closes the named reports of an open report set and moves the current report away from them
	 * if needed. Throws 250001 when the id is unknown, and skips names that have no report engine.
	 */
	@Override
	public ReportRst closeReportSheets(
		String rptSetId,
		String[] rptNames)
		throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 
				"DesignService.closeReportSheets()...,"
					+ " rptSetId : "
					+ rptSetId
					+ " rptNames: "
					+ Tools.toString(rptNames));

		//check parameter validation
		JREngine appEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			throw e;
		}

		JRptSetEngine rptSetEngine = (JRptSetEngine) appEngine.getRptSetEngine();

		// First pass over all view engines of the closed reports: notify detail engines and close
		// master-detail executors before any engine is stopped.
		for (int i = 0; i < rptNames.length; i++)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (reportEngine != null)
			{
				Vector engines = reportEngine.getViewEngines();
				for (int j = 0; j < engines.size(); j++)
				{
					JReportEngine engine = (JReportEngine) engines.elementAt(j);
					// These failures are only traced, so the executors below are still closed and
					// the remaining engines are still processed.
					try
					{
						ScheduleHelper.notifyDetailEngineClosed(engine);
					}
					catch(JRStopEngineException e)
					{
						if(JRLog.isTrace(4))
						{
							JRLog.trace(4, e);
						}
					}
					catch (JRScheduleException e)
					{
						if (JRLog.isTrace(4))
						{
							JRLog.trace(4, e);
						}
					}
					ScheduleHelper.closeMasterDetaiExecutors(engine);
				}
			}
		}
		// The second pass stops every engine before the third pass waits on any, so one slow
		// engine does not hold back the stop call to the others.
		for (int i = 0; i < rptNames.length; i++)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (reportEngine != null)
			{
				Vector engines = reportEngine.getViewEngines();
				for (int j = 0; j < engines.size(); j++)
				{
					((JReportEngine) engines.elementAt(j)).stop();
				}
			}
		}
		// Third pass: an engine is cleared only after waitFinished returns.
		for (int i = 0; i < rptNames.length; i++)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (reportEngine != null)
			{
				Vector engines = reportEngine.getViewEngines();
				for (int j = 0; j < engines.size(); j++)
				{
					JReportEngine engine = (JReportEngine) engines.elementAt(j);
					engine.waitFinished();
					engine.clear();
				}
			}
		}
		
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		boolean remove = false;
		//When the current view is removed, the current view will turned to another one.
		String newReportName = reportSet.getCurReportId();
		for (int i = 0; i < rptNames.length; i++)
		{
			if (rptNames[i].equals(newReportName))
			{
				remove = true;
				newReportName = null;
			}
			//clear the memory related with the rptName
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			if (reportEngine != null)
			{
				JetRptReport rpt = reportEngine.getReport();
				rpt.setStatus(1);
				reportEngine.clearMem();
				rptSetEngine.processEngineForClosedRpt(rptNames[i]);
			}
		}
		//current view in report set
		String[] rptNamesAll = reportSet.getOpenedRptNames();
		// A new current report is picked only when the old one was closed, and it is the first
		// still opened report. If none remain, the current id becomes null and the result carries
		// null report and view names.
		if (rptNamesAll.length > 0 && remove)
			newReportName = rptNamesAll[0];
		reportSet.setCurReportId(newReportName);
		String newViewName = null;
		if (newReportName != null)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(newReportName);
			newViewName = reportEngine.getReport().getCurViewName();
		}

		ReportRst result =
			new ReportRst(rptSetId, newReportName, newViewName, 0, null,this);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.closeReportSheets(), return: " + result);

		return result;
	}

	/**
	 * Frees a whole report set. An unknown id, including a repeat call for the same id, is traced
	 * and ignored instead of raising an error.
	 */
	@Override
	public void closeReport(String rptSetId) throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.closeReport()..., rptSetId: " + rptSetId);

		// Both maps drop the id before the null check, so a second close finds nothing and returns
		// early.
		JREngine appEngine = (JREngine) SYSTEM_FIELD_TYPE.remove(rptSetId);
		VerticalAlignment.remove(rptSetId);
		if (appEngine == null)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "End of DesignService.closeReport(), no such rptSetId: " + rptSetId);

			return;
		}

		JRptSetEngine rptSetEngine = (JRptSetEngine) appEngine.getRptSetEngine();
		JetRptReportSet reportSet = null;
		JetUUniverse universe = null;
		JRSReportEngine reportEngine = null;
		if (rptSetEngine != null)
		{
			String[] rptNames = rptSetEngine.getReportNames();
			for (int i = 0; i < rptNames.length; i++)
			{
				reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
				if (reportEngine != null)
				{
					Vector engines = reportEngine.getViewEngines();
					for (int j = 0; j < engines.size(); j++)
					{
						JReportEngine engine = (JReportEngine) engines.elementAt(j);
						try
						{
							ScheduleHelper.notifyDetailEngineClosed(engine);
						}
						catch(JRStopEngineException e)
						{
							if(JRLog.isTrace(4))
							{
								JRLog.trace(4, e);
							}
						}
						catch(JRScheduleException e)
						{
							if(JRLog.isTrace(4))
							{
								JRLog.trace(4, e);
							}
						}
						ScheduleHelper.closeMasterDetaiExecutors(engine);
					}
				}
			}
			int type = rptSetEngine.getType();
			LinkInfo li = null;
			MasterDetailInfo mdi = null;
			// Type 1 reads the link info and type 2 the master-detail info to detach from the
			// parent's view center. Only these two types pick up the report set and universe that
			// are freed below; for other types both stay null.
			switch (type)
			{
				case 1 :
					{
						li = rptSetEngine.getLinkInfo();
						JReportEngine parentEngine = rptSetEngine.getParentEngine();
						if(parentEngine != null)
						{
							ReportViewCenter viewCenter = parentEngine.getReportViewCenter();
							if(viewCenter != null)
								viewCenter.removeIndependentLinkReportEngine(li.getParentComponentName());
						}
						reportSet = rptSetEngine.getReportSet();
						universe = rptSetEngine.getUniverse();
						break;
					}
				case 2 :
					{
						mdi = rptSetEngine.getMasterDetailInfo();
						JReportEngine parentEngine = rptSetEngine.getParentEngine();
						if(parentEngine != null)
						{
							ReportViewCenter viewCenter = parentEngine.getReportViewCenter();
							if(viewCenter != null)
								viewCenter.removeDetailReportEngine(mdi.getParentComponentName());
						}
						reportSet = rptSetEngine.getReportSet();
						universe = rptSetEngine.getUniverse();
						break;
					}
				default :
					break;
			}
			// On demand reports stop layout on every view engine before the application engine
			// exits.
			if(rptSetEngine.isOnDemandReport())
			{
				Vector views = rptSetEngine.getAllReportViewEngines();
				if(views != null)
				{
					for(int k = 0; k < views.size(); k++)
					{
						JReportEngine engine = (JReportEngine)views.elementAt(k);
						engine.stopLayoutOnly();
					}
				}
			}
		}

		// The engine exits before the report set and universe are freed.
		appEngine.exit();
		
		if(reportSet != null)
			reportSet.free();
		if(universe != null)
			universe.free();
		reportSetIds.remove(rptSetId);

		Tools.logTrace(6, "End of DesignService.closeReport().");
	}


	/**
	 * Removes the named reports from the report set through ReportSetLogic, while
	 * closeReportSheets only marks them with status 1. It uses the same current report handling
	 * and the same 250001 error for an unknown id.
	 */
	@Override
	public ReportRst removeReportSheets(
		String rptSetId,
		String[] rptNames)
		throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 
				"DesignServiceImpl.removeReportSheets()...,"
					+ " rptSetId : "
					+ rptSetId
					+ " rptNames: "
					+ Tools.toString(rptNames));

		//check parameter validation
		JREngine appEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			throw e;
		}

		JRptSetEngine rptSetEngine = (JRptSetEngine) appEngine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		boolean remove = false;
		//When the current view is removed, the current view will turned to another one.
		String newViewName = reportSet.getCurReportId();
		ReportSetLogic rsLogic = null;
		for (int i = 0; i < rptNames.length; i++)
		{
			if (rptNames[i].equals(newViewName))
			{
				remove = true;
				newViewName = null;
			}
			//clear the memory related with the rptName
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			JetRptReport rpt = rptSetEngine.getReport(rptNames[i]);
			if (reportEngine != null)
			{
				// Created on first use, and only when at least one named report has an engine.
				if(rsLogic == null)
					rsLogic = ObjectLogicFactory.getReportSetLogic();
				
				String[] viewNames = reportEngine.getViewNames();
				for(int j = 0; j < viewNames.length; j++)
				{
					rptSetEngine.clearMem(rptNames[i]);
				}
				//remove report from ReportSet
				rsLogic.removeReport(reportSet,rpt);
			}
		}
	
		//current view in report set
		String[] rptNamesAll = reportSet.getOpenedRptNames();
		// As in closeReportSheets, a new current report is chosen only if the old one was removed.
		if (rptNamesAll.length > 0 && remove)
			newViewName = rptNamesAll[0];
		reportSet.setCurReportId(newViewName);
		String newName = null;
		if (newViewName != null)
		{
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(newViewName);
			newName = reportEngine.getReport().getCurViewName();
		}

		ReportRst result =
			new ReportRst(rptSetId, newViewName, newName, 0, null,this);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.removeReportSheets().");

		return result;
	}



	/**
	 * Shorthand for the full overload with nulls left out of the list.
	 */
	@Override
	public List getOriginalValueListForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,
		int fromIndx,
		int number,String engineKeyword)
		throws JRScheduleException
	{
		return getOriginalValueListForComp(rptSetId, rptName, compName, colName, fromIndx, number, false,engineKeyword);
	}

	/**
	 * Returns up to number original values of colName for the component, starting at fromIndx,
	 * read through the engine picked by engineKeyword. fromIndx must be at least 0 and number at
	 * least 1, otherwise error 250011 or 250012 is thrown.
	 */
	@Override
	public List getOriginalValueListForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,
		int fromIndx,
		int number,
		boolean bIncludeNull,String engineKeyword)
		throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 
				"DesignService.getOriginalValueListForComp()...,"
					+ " rptSetId: "
					+ rptSetId
					+ " rptName: "
					+ rptName
					+ " compName: "
					+ compName
					+ " colName: "
					+ colName
					+ " fromIndx: "
					+ fromIndx
					+ " number: "
					+ number
					+ " bIncludeNull: "
					+ bIncludeNull
					+ " engineKeyword: "
					+ engineKeyword);

		//check parameter validation
		if (fromIndx < 0)
		{
			throw new JRSInvalidParameterException(250011, new String[] { String.valueOf(fromIndx)}, null);
		}
		if (number <= 0)
		{
			throw new JRSInvalidParameterException(250012, new String[] { String.valueOf(number)}, null);
		}

		JREngine appEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			throw e;
		}

		ReportViewCenter viewCenter = contains(rptSetId, rptName);	
		// Switches to the view center of the engine picked by engineKeyword. Throws 220026 if
		// there is no such engine.
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);
		// value type 1: original values
		List ret = viewCenter.getValueList(compName, colName, fromIndx, number, 1, bIncludeNull);

		Tools.logTrace(6, "End of DesignService.getOriginalValueListForComp().");
		return ret;
	}

	/**
	 * Shorthand for the full overload with nulls left out of the list.
	 */
	@Override
	public List getCurrentValueListForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,
		int fromIndx,
		int number,String engineKeyword)
		throws JRScheduleException
	{
		return getCurrentValueListForComp(rptSetId, rptName, compName, colName, fromIndx, number, false,engineKeyword);
	}

	/**
	 * Same as getOriginalValueListForComp, but for current values. The same range checks apply.
	 */
	@Override
	public List getCurrentValueListForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,
		int fromIndx,
		int number,
		boolean bIncludeNull,String engineKeyword)
		throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 
				"DesignService.getCurrentValueListForComp()...,"
					+ " rptSetId: "
					+ rptSetId
					+ " rptName: "
					+ rptName
					+ " compName: "
					+ compName
					+ " colName: "
					+ colName
					+ " fromIndx: "
					+ fromIndx
					+ " number: "
					+ number);

		//check parameter validation
		if (fromIndx < 0)
		{
			throw new JRSInvalidParameterException(250011, new String[] { String.valueOf(fromIndx)}, null);
		}
		if (number <= 0)
		{
			throw new JRSInvalidParameterException(250012, new String[] { String.valueOf(number)}, null);
		}

		JREngine appEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			throw e;
		}

		ReportViewCenter viewCenter = contains(rptSetId, rptName);	
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);		
		// value type 0: current values
		List ret = viewCenter.getValueList(compName, colName, fromIndx, number, 0, bIncludeNull);
		
		Tools.logTrace(6, "End of DesignService.getCurrentValueListForComp().");
		return ret;
	}


	/**
	 * Finds the SQL type of colName through the dataset behind the component in the report's
	 * current view. Returns -1, logging but not throwing, when the set id, the component or its
	 * dataset is not found.
	 */
	@Override
	public int getResourceSqlTypeForComp(
		String rptSetId,
		String rptName,
		String compName,
		String colName,String engineKeyword)
		throws JRScheduleException
	{
		JREngine appEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86017, new String[] {rptSetId }, e);
			return -1;
		}

		JRptSetEngine rptSetEngine = (JRptSetEngine) appEngine.getRptSetEngine();
		String viewName = rptSetEngine.getReport(rptName).getCurViewName();
		JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptName);
		
		ReportViewCenter viewCenter = reportEngine.getReportCenter().getReportViewCenter(viewName);
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);			
		//check parameter validation
		JetRptObject rsObj = (JetRptObject)viewCenter.getReportView().nameToObject(compName);
		if (rsObj == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[] { compName }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86024, new String[] {compName }, e);
			return -1;
		}

		DataSet dataset = null;
		// A component that is itself a dataset is used directly. Any other component is mapped to
		// its dataset through ReportTools.
		if (rsObj instanceof DataSet)
			dataset = (JetRptDataSet) rsObj;
		else
			dataset = ReportTools.getDataSet(rsObj);
		//check parameter validation
		if (dataset == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250015, new String[] { compName }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 86029, new String[] {compName }, e);
			return -1;
		}

		return getResourceSqlTypeForDataset(rptSetId, rptName, dataset.getName(), colName,engineKeyword);
	}

	/**
	 * Returns the SQL type of colName when it resolves to a database field, parameter or formula
	 * of dsName. Throws for an unknown set id or a null dsName. Returns -1 when the universe,
	 * dataset or column cannot be resolved, or when the column is another kind of entity.
	 */
	@Override
	public int getResourceSqlTypeForDataset(
		String rptSetId,
		String rptName,
		String dsName,
		String colName,String engineKeyword)
		throws JRScheduleException
	{
		JREngine appEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e =
				new JRSInvalidParameterException(250001,  new String[] { rptSetId }, null);
			throw e;
		}

		if (dsName == null)
		{
			throw new JRSInvalidParameterException(250009,  new String[] { dsName }, null);
		}

		ReportViewCenter viewCenter = contains(rptSetId, rptName);
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);		
		DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsName);
		JetUUniverse univ = this.getAllRptDBFields(viewCenter);
		DataSet dataset = dsCenter.getDataSet();
		if ( univ != null &&  dataset != null)
		{
			JetUResourceEntity entity =
				doConvertDataContainerInReport(univ, viewCenter.getReportView(), dataset.getQueryInfo(), colName, false);
			if (entity == null)
			{
				if (JRLog.isError(3))
					JRLog.error(3, 3215003, new String[] { colName});
				return -1;
			}
	
			if (entity instanceof JetUDBField)
			{
				return ((JetUDBField) entity).getSqlType();
			} 
			else if (entity instanceof JetUParameter)
			{
				// A parameter's type is taken from its value.
				return ((JetUParameter) entity).getValue().getSqlType();
			}
			else if (entity instanceof JetUFormula)
			{
				return ((JetUFormula) entity).getSqlType();
			}
			else
			{
				if (JRLog.isError(3))
					JRLog.error(3, 3215005, new String[] { colName});
				return -1;
			}
		}
		else
		{
			JRSInvalidParameterException e =
				new JRSInvalidParameterException(250009,  new String[] { dsName }, null);
			if(JRLog.isError(2))
					JRLog.error(2, 250009, e);
			return -1;
		}
	}


	/**
	 * Tells whether colName in dsName is an array column. Unlike getResourceSqlTypeForDataset, an
	 * unresolved dataset or column throws instead of yielding -1.
	 */
	@Override
	public boolean isArray(
		String rptSetId,
		String rptName,
		String dsName,
		String colName,
		String engineKeyword)
		throws JRScheduleException
	{
		JREngine appEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e =
				new JRSInvalidParameterException(250001,  new String[] { rptSetId }, null);
			throw e;
		}
		
		ReportViewCenter viewCenter = contains(rptSetId, rptName);
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);			
		
		DataSetCenter dsCenter = viewCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dsName);
		JetUUniverse univ = getAllRptDBFields(viewCenter);
		DataSet dataset = dsCenter.getDataSet();


		if (dataset != null)
		{
			JetUResourceEntity entity =
				doConvertDataContainerInReport(univ, viewCenter.getReportView(), dataset.getQueryInfo(), colName, false);
			if (entity == null)
			{
				throw new JRScheduleException(250004, new Object[] { new CannotFindEntity(colName)}, null);
			}

			return entity.getColDesc().isArray();
		}

		else
		{
			JRSInvalidParameterException e =
				new JRSInvalidParameterException(250009,  new String[] { dsName }, null);
			throw e;
		}
	}

	/**
	 * Entry i of the result lists the view names of rptNames[i]. Every name must have a report
	 * engine.
	 */
	private Vector[] containDataContainer(JRptSetEngine rptSetEngine, String[] rptNames)
	{
		Vector[] result = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++)
		{
			result[i] = new Vector();
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j = 0; j < viewNames.length; j++)
			{
				result[i].addElement(viewNames[j]);
			}
		}
		return result;
	}
	
	/**
	 * Looks up the instance in the report's current view first. At report set level, only a
	 * dataset is accepted. Throws 250010 when neither lookup matches.
	 */
	@Override
	public JetRptObject getObjectByInstName(String rptSetId,
		String rptName,
		String instName,
		String engineKeyword)
	throws JRScheduleException
	{
		ReportViewCenter viewCenter = contains(rptSetId, rptName);
		viewCenter = continueRunForFilterControl(viewCenter, engineKeyword);
		
		JetRptReport rpt = viewCenter.getReportView();
		JetRptObject obj = (JetRptObject)rpt.nameToObject(instName);
		if (obj == null)
		{
			obj = (JetRptObject)rpt.getReportset().nameToObject(instName);
			if (!(obj instanceof DataSet))
				obj = null;
		}
		
		//check parameter validation
		if(obj == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[] { instName }, null);
			if(JRLog.isError(3))
				JRLog.error(3,86024,new String[]{instName},e);
			throw e;
		}
		
		return obj;
	}

	/**
	 * Returns false as soon as any available value has a null or blank column name. An empty list
	 * counts as valid.
	 */
	@Override
	public boolean isValidForDrillToDetail(ActionWithValueInfo awvi)
	{
		//check invalid value for action
		List dimValues = awvi.getAvailableValues();
		for (int i = 0; i < dimValues.size(); i++)
		{
			String dimName = ((DbValueComparer) dimValues.get(i)).getColumnName();
			if (dimName == null || dimName.trim().length() == 0)
				return false;
		}
		return true;
	}

	/**
	 * Drops one report set and clears its memory. An unknown id, or a service already finalized,
	 * leaves nothing to do.
	 */
	@Override
	public void clearMem(String rptSetId)
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.clearMem()...,rptSetId: " + rptSetId);
		if (SYSTEM_FIELD_TYPE != null)
		{
			JREngine engine = (JREngine)SYSTEM_FIELD_TYPE.remove(rptSetId);
			if(engine != null)
			{
				JRptSetEngine rptSetEngine = (JRptSetEngine)engine.getRptSetEngine();
				if (rptSetEngine != null)
					rptSetEngine.clearMem();
				SYSTEM_FIELD_TYPE.remove(rptSetId);
			}
		}
		if(reportSetIds != null)
		{
			reportSetIds.remove(rptSetId);
		}
		Tools.logTrace(6, "End of DesignService.clearMem().");
	}
	
	/**
	 * After this, both collections are null. Only clearMem(String) and finalize check for that.
	 */
	@Override
	public void clearMem()
	{
		finalize();
	}
	
	/**
	 * Clears the memory of every report set engine, then empties both collections and sets them to
	 * null. A second call finds them null and does nothing.
	 */
	@Override
	public void finalize()
	{
		if (SYSTEM_FIELD_TYPE != null)
		{
			Enumeration keys = SYSTEM_FIELD_TYPE.keys();
			while (keys.hasMoreElements())
			{
				JRptSetEngine rptSetEngine = ((JREngine)SYSTEM_FIELD_TYPE.get(keys.nextElement())).getRptSetEngine();
				if (rptSetEngine != null)
					rptSetEngine.clearMem();
			}
			SYSTEM_FIELD_TYPE.clear();
			SYSTEM_FIELD_TYPE = null;
		}
		if(reportSetIds != null)
		{
			reportSetIds.clear();
			reportSetIds = null;
		}
	}
	
	/**
	 * Resolves the view center of the report's current view. Throws 250001 for an unknown set id.
	 */
	private ReportViewCenter contains(String rptSetId, String rptName)
	throws JRSInvalidParameterException
	{
		JREngine appEngine = (JREngine)SYSTEM_FIELD_TYPE.get(rptSetId);
		if (appEngine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			
			throw e;
		}

		JRptSetEngine rptSetEngine = (JRptSetEngine)appEngine.getRptSetEngine();
		
		JetRptReport rpt = rptSetEngine.getReport(rptName);
		
		String curViewName = rpt.getCurViewName();
		ReportViewCenter viewCenter = rptSetEngine.getReportSetCenter().getReportViewCenter(rptName,curViewName);
		return viewCenter;
	}
	
	private ReportViewCenter containsKey(JRptSetEngine engine, String rptName)
	{
		JetRptReport rpt = engine.getReport(rptName);		
		String curViewName = rpt.getCurViewName();
		ReportViewCenter viewCenter = engine.getReportSetCenter().getReportViewCenter(rptName, curViewName);
		return viewCenter;
	}


	private ReportViewCenter continueRunForFilterControl(ReportViewCenter viewCenter,String engineKeyword)
		throws JRSInvalidParameterException
	{
		JReportEngine engine = viewCenter.getRptViewEngine(engineKeyword);
		if(engine == null)
		{
			JRSInvalidParameterException e = new JRSInvalidParameterException(220026, new String[]{engineKeyword}, null);
			throw e;
		}
		return engine.getReportViewCenter();
	}
	
	// returns the child of the parent group whose siblings contain the given group
	private Group copy(Group group)
	{
		Group pGroup = (Group)group.getParent();

		// A group without a parent is returned as it is.
		if(pGroup == null)
			return group;
		Vector children = pGroup.getChildren();
		int childNum = children.size();
		for(int i = 0; i < childNum; i++)
		{
			Group child = (Group)children.get(i);
			Vector siblings = child.getSiblings();
			if(siblings != null)
			{
				if(siblings.contains(group))
					return child;
			}
		}
		// No child's sibling list holds the group, so the group itself is returned.
		return group;
	}
}
