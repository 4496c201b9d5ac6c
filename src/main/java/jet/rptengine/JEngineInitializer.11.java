package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ResourceLocator;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;

public class JEngineInitializer implements EngineInitializer,RecordLocation
{
    protected JetRptReport rptReport;
	private boolean CROSSTAB_ROW_SORTBY = false;
	protected ReportEngineEnvImpl rptEngineEnv = null;
	/**
	* Checks whether the field's value must not be cached.
	*
	* @param field the database field to check
	*/
	protected boolean isNoCacheValue(JetRptDBField field)
	{
		boolean retResult = false;
		boolean recycled = false;

		if (field.cacheValue.get())
		{
			// Caching is judged per detail panel only for fields whose cacheValue is set; fields
			// in any other parent skip the recycle check.
			if (field.getParent() instanceof JetRptDetailPanel && field.getParent() != null)
			{
				if (field.getParent() instanceof JetRptDetailPanel)
				{
					JetRptDetailPanel dtpanel = (JetRptDetailPanel)field.getParent();
					// The recycle status is computed once per panel. Later fields in the same
					// panel reuse it until the panel's refreshed flag is cleared.
					if (!dtpanel.isRefreshed())
					{
						DSObjectRecycler.setRecycleStatus(dtpanel);
						dtpanel.setRefreshed(true);
					}
					recycled = dtpanel.canBeRecycled();
				}
			}
		}

		// A field is not cached when its panel can be recycled, or when its own properties rule
		// caching out.
		if (recycled || isNoCacheValueFromProperty(field))
		{
			retResult = true;
		}
		return retResult;
	}

	protected boolean isNoCacheValueFromProperty(JetRptDBField field)
	{
		boolean retResult = false;
		// A field with cacheValue off or with bFFormat set is never cached.
		if (!field.cacheValue.get() || field.bFFormat)
		{
			retResult = true;
		}
		return retResult;
	}

	/**
	* Check if a chart platform has a running total field. Will search through the indexed fields of the chart definition.
	* 
	* @param cp the chart platform to check
	*/
	private boolean hasRunningTotal(JetRptChartPlatform cp)
	{
		boolean bvdata = cp.isBVData.get();
		ChartDefinition cd = cp.getChartDefinition();
		cd.getSeries();
		cd.getCategory();
		String[] indexedFields = cd.getIndexedFieldNames();
		JetRptDataSet rds = (JetRptDataSet)ReportTools.getDataSet(cp);
		List usedObjectInstNames = new ArrayList();
		// The list starts with the chart's own instance name and is shared by the checks on every
		// indexed field.
		usedObjectInstNames.add(cp.getInstName());
		// Returns true at the first running-total field; with no indexed fields the result is
		// false.
		for (String field : indexedFields)
			if (EngineTools.isRunningTotal(rptEngineEnv.getUniverse(), rds.getQueryInfo(), field, bvdata, this.rptReport, usedObjectInstNames))
			{
				return true;
			}
		return false;
	}

	private void setVctEdgeInfo(JetRptVCTObject vctobj, ContainerInfo ci)
	{
		ci.setVCTInfo(EngineTools.createVCTEdgeInfo(vctobj, getScope(this.rptReport, this.rptEngineEnv.getUniverse(), ci)));
	}

	/**
	* Registers a crosstab formula, the crosstab formulas it references and the fields it uses
	* on the container info, and returns the formula's name.
	*/
	private String compressCrosstabFormula(JetObject jobj, JetRptCTCrossTab rptCT, ContainerInfo containerInfo, String objInstName, String funcName,
			SourceDesc srcDesc, int nodeType) throws UserException
	{
		JetUUniverse jujclass = rptEngineEnv.getUniverse();
		ResourceLocator locator = new ResourceLocator(jujclass, rptCT);
		// The formula is looked up and registered under the upper-cased name, so names differing
		// only in case resolve to the same formula.
		String upperInstName = objInstName.toUpperCase();
		JetRptAbstractFormula abfml = locator.getRptCTFormulaByDisplayName(upperInstName);
		if (abfml == null)
		{
			throw new UserException(new Exception("Crosstab Formula " + objInstName + " not found."));
		}
		JetUFormula jetfml = abfml.getJetUFormula();
		if (!jetfml.formulainfo.parseOK)
		{
			throw new UserException(new FormulaHasGrammarError("Crosstab Formula " + objInstName + " "));
		}
		Vector vfmlList = locator.parseCrosstabFormula(abfml);
		Vector fmlList = (Vector)vfmlList.get(0);
		Vector formulaNames = (Vector)vfmlList.get(1);
		Vector fmldict = (Vector)vfmlList.get(2);
		// Referenced crosstab formulas are registered first, by recursion, with Type_OTHER. Only
		// the formula passed in keeps the caller's nodeType.
		for (int idx = 0; idx < fmlList.size(); idx++)
		{
			String mapName = (String)fmlList.get(idx);
			compressCrosstabFormula(jobj, rptCT, containerInfo, locator.getRptCTFormulaByMappingName(mapName).getDisplayName(), funcName, srcDesc, EngineConstantDef.Type_OTHER);
		}
		for (int idx = 0; idx < fmldict.size(); idx++)
		{
			String temp = (String)fmldict.elementAt(idx);
			// Fields used by the formula are resolved with the first SourceDesc flag false, while
			// the detail-panel suppression flag is carried over.
			resolveFormulaColumnName(jobj, temp, containerInfo, false, funcName, new SourceDesc(false, srcDesc.isUnderDetailPanelSupressedTrue()), containerInfo.getParseMappingFlds());
		}
		containerInfo.addCrosstabFormula(jobj.getInstName(), upperInstName, nodeType);
		containerInfo.addAllCrosstabFormulas(upperInstName);
		return jetfml.name.get();
	}

	// Applies the mapping names to the data set of the container; returns false if that failed.
	private boolean applyMappingNames(ContainerInfo ci, Vector mappingNames)
	{
		boolean ret = true;

		// A null or empty list leaves the data set untouched and counts as success.
		if (mappingNames != null && mappingNames.size() > 0)
		{
			Exception e = null;
			try
			{
				JetRptDataSet dataset = (JetRptDataSet)ReportTools.getDataSet((JetRptObject)ci.container);
				if (dataset == null)
				{
					// A missing data set is thrown here so that it is logged and returns false
					// like the other failures below.
					throw new JRScheduleException(225018,
					new String[]{ci.container.getInstName(), "mappingNames: " + mappingNames}, null);
				}
				applyMappingNamesToDataSet(dataset, mappingNames);
			}
			catch (CannotFindQuery cfe)
			{
				e = cfe;
			}
			catch (InvalidEntityException ie)
			{
				e = ie;
			} 
			catch (JRScheduleException jre)
			{
				e = jre;
			}
			
			// Only these three exception types are turned into a false result. Any other exception
			// propagates.
			if (e != null)
			{
				ret = false;
				if (JRLog.isError(3))
					JRLog.error(3, this.name() + " Deal with mappingName information on DataContainer ["
						+ ci.container.getInstName() + "] error ! " + mappingNames + " Error: " + e.getMessage());
			}
		}
		return ret;
	}

	private void applyConditionalFormatNames(Hashtable cfNames) throws JRScheduleException
	{
		Enumeration objInstNamePro = cfNames.keys();
		while (objInstNamePro.hasMoreElements())
		{
			String key = (String)objInstNamePro.nextElement();
			// Each value must be a non-null Boolean, since it is unboxed here.
			boolean dataGrouped = (Boolean)cfNames.get(key);
			ConditionalFormatable cdObj = (ConditionalFormatable)rptReport.nameToObject(key);
			IDataContainer idc = null;
			ContainerInfo ci = null;
			IDataContainer runtimeieContainer = null;
			ContainerInfo runtimeCi;

			if (cdObj instanceof IDataContainer)
			{
				idc = (IDataContainer)cdObj;
			}
			else
			{
				idc = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject)cdObj, true);
			}

			// Objects with no data container, or with no fitting runtime node, are skipped without
			// error.
			if (idc == null)
			{
				continue;
			}

			runtimeieContainer = getfitDataContainerNode(idc, false);
			if (runtimeieContainer == null)
			{
				continue;
			}
			ci = getReportViewCenter().getContainerInfo(runtimeieContainer.getInstName());
			runtimeCi = null;
			Iterator ite = cdObj.getIndecialMapForCF().entrySet().iterator();

			while (ite.hasNext())
			{
				try
				{
					Map.Entry obj = (Map.Entry)ite.next();
					String prpNd = (String)obj.getKey();
					JetProperty prp = cdObj.getPropertyByCFControlName(prpNd);

					// runtimeCi falls back to ci for each property. A data container whose control
					// type for this property is 0 uses the info of its own runtime container
					// instead. The column name is still resolved against ci.
					runtimeCi = ci;
					if (cdObj instanceof IDataContainer && ReportTools.getDataContainerLogic((IDataContainer)cdObj).getDataControlType((JetRptObject)cdObj, prpNd) == 0)
					{
						runtimeieContainer = getfitDataContainerNode(ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject)cdObj, true), false);
						if (runtimeieContainer != null)
						{
							runtimeCi = getReportViewCenter().getContainerInfo(runtimeieContainer.getInstName());
						}
					}

					if (prp.isChagneByFmtt())
					{
						String fmttName = (String)prp.getChangeByFmtt();
						SourceDesc srcDesc = new SourceDesc(true, dataGrouped);
						String colName = resolveFormulaColumnName((JetObject)cdObj, fmttName, ci, ci.getDataResourceType() == 2, prp.getName(), srcDesc, ci.getParseMappingFlds());

						// When no column name is resolved, the property's runtime column name is
						// left as it is.
						if (colName != null)
						{
							setRuntimeColumnName(prp, colName);
						}

						if ((cdObj instanceof JetRptCTAggField) || (cdObj instanceof JetRptCTHdDBField))
						{
							// Crosstab fields are listed per instance name. The list is created on
							// first use, and each formatting formula name is added once.
							Vector fmlList = (Vector)runtimeCi.ctFldToFml.get(((JetObject)cdObj).getInstName());
							if (fmlList == null)
							{
								fmlList = new Vector();
								runtimeCi.ctFldToFml.put(((JetObject)cdObj).getInstName(), fmlList);
							}
							if (!fmlList.contains((String)prp.getChangeByFmtt()))
							{
								fmlList.add((String)prp.getChangeByFmtt());
							}
						}
					}
				}
				catch (UserException e)
				{
					// Any UserException on one property aborts the whole pass, reported with the
					// container's name.
					throw new JRScheduleException(225006, new String[]{" DataContainer [" + idc.getInstName() + "]"}, e);
				}
			}
		}
	}

	/**
	* Returns the objects the on-screen filter is applied to.
	*
	* @param onScreenObj of type OnScreenFilter
	*
	* @return List
	*/
	public List getOnScreenFilterAppliedTo(OnScreenFilter onScreenObj)
	{
		List appliedTos =
			ObjectLogicFactory.getOnScreenFilterLogic().
			getOnScreenFilterAppliedTo(this.rptEngineEnv.getUniverse(), onScreenObj, this.rptReport, true);
		return appliedTos;
	}
}
/* class JEngineInitializer */
