/*
 * Gathers structural-change results for a whole report set: data-set results keyed by data-set
 * name, and report results keyed by a KeyReportView of report and view name. merge folds a
 * ReportSetActionResult into these maps and turns each data container result into a
 * StructureCompRst under its report. getReportSetActionResult goes the other way, rebuilding a
 * ReportSetActionResult from the stored entries and getting each report's view center from the
 * provider. Both maps stay null until first written, and the array getters return null in that
 * state.
 */
package jet.rptservice.design;

import java.util.ArrayList;
import java.util.HashMap;

import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.pub.KeyReportView;

/**
 *	保存报表集结构更改后的结果以便供外部使用更新引擎结构
 *
 */
public class StructureRptSetRst implements SRptSetActionResult
{
	/**
	 * Keyed by data-set name, so a later result for the same name replaces the earlier one.
	 */
	private HashMap dataSetRstMap;
	
	private HashMap rptRstMap;
	
	/**
	 * Null or empty arguments leave the matching map null.
	 */
	public StructureRptSetRst(StructureDataSetRst[] dataSetRsts, StructureRptRst[] rptRsts)
	{
		if(dataSetRsts != null && dataSetRsts.length > 0)
		{
			if(dataSetRstMap == null)
				dataSetRstMap = new HashMap();
			
			for(int i = 0; i < dataSetRsts.length; i++)
			{
				dataSetRstMap.put(dataSetRsts[i].getDataSetName(), dataSetRsts[i]);
			}
		}
		
		if(rptRsts != null && rptRsts.length > 0)
		{
			if(rptRstMap == null)
				rptRstMap = new HashMap();
			
			for(int i = 0; i < rptRsts.length; i++)
			{
				KeyReportView key = new KeyReportView(rptRsts[i].getReportName(), rptRsts[i].getViewName());
				
				rptRstMap.put(key, rptRsts[i]);
			}
		}
	}
	
	private void putDataSetRst(StructureDataSetRst dataSetRst)
	{
		if(dataSetRstMap == null)
			dataSetRstMap = new HashMap();
		
		dataSetRstMap.put(dataSetRst.getDataSetName(), dataSetRst);
	}
	
	public void putRptRst(StructureRptRst rptRst)
	{
		if(rptRstMap == null)
			rptRstMap = new HashMap();
		
		KeyReportView key = new KeyReportView(rptRst.getReportName(), rptRst.getViewName());
		
		rptRstMap.put(key, rptRst);
	}
	
	private StructureDataSetRst getDataSetRst(String dsName)
	{
		return dataSetRstMap == null ? null : (StructureDataSetRst)dataSetRstMap.get(dsName);
	}
	
	/**
	 * Looks up with a fresh KeyReportView built the same way putRptRst builds its key, so a match
	 * depends on that key's equality over report and view name.
	 */
	public StructureRptRst getRptRst(String rptName, String viewName)
	{
		return rptRstMap == null ? null : (StructureRptRst)rptRstMap.get(new KeyReportView(rptName, viewName));
	}
	
	public StructureDataSetRst[] getDataSetRsts()
	{
		return dataSetRstMap == null ? null : (StructureDataSetRst[])dataSetRstMap.values().toArray(new StructureDataSetRst[0]);
	}
	
	public StructureRptRst[] getRptRsts()
	{
		return rptRstMap == null ? null : (StructureRptRst[])rptRstMap.values().toArray(new StructureRptRst[0]);
	}
	
	/**
	 * A null argument changes nothing.
	 */
	public void merge(ReportSetActionResult rsArs)
	{
		if(rsArs == null)
			return;
		
		DataSetActionResult[] dsArs = rsArs.getDataSetActionResults();
		// Unlike the report branch, a non-null but empty data-set array still creates the map,
		// after which getDataSetRsts returns an empty array instead of null.
		if(dsArs != null)
		{
			if(dataSetRstMap == null)
				dataSetRstMap = new HashMap();
			
			for(int i = 0; i < dsArs.length; i++)
			{
				String dsName = dsArs[i].getObjectName();
				StructureDataSetRst rst = new StructureDataSetRst(dsName, dsArs[i].getOperation(), dsArs[i].getDataLevel());
				
				dataSetRstMap.put(dsName, rst);
			}
		}
		
		ReportActionResult[] rptArs = rsArs.getReportActionResults();
		if(rptArs != null && rptArs.length > 0)
		{
			if(rptRstMap == null)
				rptRstMap = new HashMap();
			
			for(int i = 0; i < rptArs.length; i++)
			{
				DataContainerActionResult[] dcArs = rptArs[i].getDataContainerActionResults();
				// Reports without data container results are skipped, so they neither create an
				// entry nor update the original view and root node.
				if(dcArs == null || dcArs.length <= 0)
					continue;
				
				String rptName = rptArs[i].getReportName();
				String viewName = rptArs[i].getViewName();
				
				KeyReportView key = new KeyReportView(rptName, viewName);
				
				// Reuses the report's existing entry when there is one, so component results from
				// earlier merges or from putRptRst are kept.
				StructureRptRst reportRst = getRptRst(rptName, viewName);
				if(reportRst == null)
				{
					reportRst = new StructureRptRst(rptName, viewName, null);
					putRptRst(reportRst);
				}
				// Overwritten on every merge that reaches this point, even when the incoming value
				// is null.
				reportRst.setOriView(rptArs[i].getOriView());
				reportRst.setOriDCRootNode(rptArs[i].getOriDCRootNode());
				
				for(int j = 0; j < dcArs.length; j++)
				{
					// The parent name comes only from an existing entry with the same component
					// name and operation. Otherwise the new record has a null parent.
					String parentName = null;
					
					StructureCompRst compStrutSt = reportRst.getCompRst(
							new KeyCompActRst(dcArs[j].getObjectName(), dcArs[j].getOperation()));
					
					if(compStrutSt != null)
					{
						parentName = compStrutSt.getParentComponentName();
						
						// The incoming result replaces that entry. It is marked as a data
						// container, and its level is taken from the result's data level.
						compStrutSt = new StructureCompRst(dcArs[j].getObjectName(), parentName
								, dcArs[j].getOperation(), dcArs[j].getDataLevel(), true, dcArs[j].isDatableDataContainer(), dcArs[j].isBody());
					}
					else
					{
						compStrutSt = new StructureCompRst(dcArs[j].getObjectName(), parentName
								, dcArs[j].getOperation(), dcArs[j].getDataLevel(), true, dcArs[j].isDatableDataContainer(), dcArs[j].isBody());
					}
					
					reportRst.putCompRst(compStrutSt);
				}
			}
		}
	}
	
	/**
	 * 根据SRptSetActionResult参数此时的状态，
	 * 构建同一报表内容的util层次的ReportSetActionResult对象实例
	 * @param infoCenterProvider 信息中心提供器，能根据报表名和视图名得到其对应的报表信息中心实例
	 * @return 同一报表内容的util层次的<code>ReportSetActionResult</code>对象实例
	 */
	public ReportSetActionResult getReportSetActionResult(InfoCenterProvider infoCenterProvider)
	{
		// Null unless data sets or reports yield any entry.
		ReportSetActionResult reportSetArs = null;
		
		// Stays null when there are no data-set results.
		DataSetActionResult[] dsArs = null;
		
		StructureDataSetRst[] dsStructs = getDataSetRsts();
		if(dsStructs != null && dsStructs.length > 0)
		{
			dsArs = new DataSetActionResult[dsStructs.length];
			
			for(int i = 0; i < dsStructs.length; i++)
			{
				dsArs[i] = new DataSetActionResult(dsStructs[i].getDataSetName()
						, dsStructs[i].getOperation(), dsStructs[i].getDataLevel());
			}
		}
		
		ReportActionResult[] rptArs = null;
		
		StructureRptRst[] rptStructs = getRptRsts();
		if(rptStructs != null && rptStructs.length > 0)
		{			
			ArrayList retArs = new ArrayList();
			
			for(int i = 0; i < rptStructs.length; i++)
			{
				ArrayList retDCArs = new ArrayList();
				
				StructureCompRst[] compStructs = rptStructs[i].getCompRsts();
				if(compStructs != null && compStructs.length > 0)
				{
					for(int j = 0; j < compStructs.length; j++)
					{
						// Only components flagged as data containers are converted, so other
						// component results are dropped from the rebuilt result.
						if(compStructs[j].isDataContainer())
						{
							DataContainerActionResult dcAr = new DataContainerActionResult(
									compStructs[j].getComponentName()
									, compStructs[j].getOperation()
									, compStructs[j].getLevel()
									, compStructs[j].isDatableDataContainer()
									, compStructs[j].isBody());
							
							retDCArs.add(dcAr);
						}
					}
				}				
				
				// A report whose components yield no data containers is left out.
				// infoCenterProvider is only called after this check, so it must be non-null
				// whenever some report has a data container.
				if(!retDCArs.isEmpty())
				{
					DataContainerActionResult[] dcArs = (DataContainerActionResult[])retDCArs.toArray(new DataContainerActionResult[0]);
					IReportViewCenter viewCenter = infoCenterProvider.getReportViewCenter(
							rptStructs[i].getReportName(), rptStructs[i].getViewName());
					
					// Copies the original view and root node so the rebuilt result carries what
					// merge recorded.
					ReportActionResult rptAr = new ReportActionResult(dcArs, viewCenter);
					rptAr.setOriView(rptStructs[i].getOriView());
					rptAr.setOriDCRootNode(rptStructs[i].getOriDCRootNode());
					
					retArs.add(rptAr);
				}
			}
			
			if(!retArs.isEmpty())
				rptArs = (ReportActionResult[])retArs.toArray(new ReportActionResult[0]);
		}
			
		// Returns null when neither part has entries, for example when stored reports hold no data
		// containers.
		if(dsArs != null || rptArs != null)
		{
			reportSetArs = new ReportSetActionResult(
					dsArs
					, rptArs
					);
		}
				
		return reportSetArs;
	}
	
	public SReportActionResult[] getReportResults()
	{
		return getRptRsts();
	}
	
	/**
	 * Report results are appended with no separator between them, while each data-set result
	 * starts on a new line.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("rptResults: "); //$NON-NLS-1$
		if(rptRstMap == null)
			buffer.append("null"); //$NON-NLS-1$
		else if(rptRstMap.isEmpty())
		{
			buffer.append("none"); //$NON-NLS-1$
		}
		else
		{
			StructureRptRst[] rsts = (StructureRptRst[])rptRstMap.values().toArray(new StructureRptRst[0]);
			for(int i = 0; i < rsts.length; i++)
			{
				buffer.append(rsts[i].toString());
			}
		}
		
		buffer.append("\ndataSetResults: "); //$NON-NLS-1$
		if(dataSetRstMap == null)
			buffer.append("null\n"); //$NON-NLS-1$
		else if(dataSetRstMap.isEmpty())
		{
			buffer.append("none\n"); //$NON-NLS-1$
		}
		else
		{
			StructureDataSetRst[] rsts = (StructureDataSetRst[])dataSetRstMap.values().toArray(new StructureDataSetRst[0]);
			for(int i = 0; i < rsts.length; i++)
			{
				buffer.append("\n" + rsts[i].toString()); //$NON-NLS-1$
			}
		}
		
		return buffer.toString();
	}
}
