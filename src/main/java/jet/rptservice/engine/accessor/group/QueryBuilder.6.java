package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JGroupInitializer;
import jet.rptengine.JReportEngine;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class QueryBuilder 
{
	GTAccessor gtAccessor = null;
	
	
	/**
	 * Collects the column descriptors of the container and builds its record model info.
	 * @throws JRScheduleException 
	 */
	private RecordModelInfo TYPE_CONTROL(ContainerInfo cInfo, boolean addGroupHeaderCol) throws JRScheduleException 
	{
		// HDS containers get no record model here, and none is stored in cInfo.
		if(cInfo.getDataSetType() == ContainerInfo.DATASET_HDS)
		{
			return null;
		}
		IDataContainer dataContainer = cInfo.getContainer();
		if(JRLog.isTrace(5))
		{
			String methodName = this.name();
			JRLog.trace(5, methodName + "... prepareRecordModelInfo, " +
					"for data container [ " + 
					dataContainer.getInstName() + "] begin...");
		}
		Vector specformulas = cInfo.getSpecFormulas();
		Vector specFormulasGName = cInfo.getSpecFormulasGName();
		Vector inheritColDescs = cInfo.getInheritColDescs();
		RecordModelInfo rmodel = null;
		final JReportEngine rptEngine = gtAccessor.rptEngine;
		Vector mappingFields = rptEngine.getReportViewCenter().getMappingFields(
				0,
				dataContainer.getInstName());
		
		Vector tmpv=new Vector();
		Vector mFields = null;
		if(mappingFields!=null)
			mFields = (Vector)mappingFields.clone();
		Hashtable dbFields = cInfo.getDbFields_self();
		if(dbFields!=null)
		{
			Enumeration enu = dbFields.keys();
			while(enu.hasMoreElements())
			{
				String fldName = (String)enu.nextElement();
				ReportTools.addMappingNames(mFields,fldName);
			}
		}
		TYPE_DISPLAY(tmpv, mFields, cInfo,rptEngine.getReportEngineEnv().getUniverse());
		TYPE_REPORT_FILTER(tmpv, cInfo);  // Filters

		// running total aggregate columns
		RptFormulaContainer runtimeFormulaContainer = cInfo.getRptFormulaContainer_runtime();
		if(runtimeFormulaContainer != null)
		{
			FormulaTools.appendRunningTotalAggDescColDescs(tmpv, runtimeFormulaContainer.getAggDescs4RunningTotal());
		}
		
		Vector init_descs = (Vector) tmpv.clone();

		int fCount = specformulas.size();
		int dbCount = init_descs.size();

		// Each special formula takes two slots, its own column and then its group name column.
		// With 5 columns and 2 special formulas the array has 9 slots: formula 0 at 5 and 6,
		// formula 1 at 7 and 8. specFormulasGName must hold at least as many entries as
		// specformulas, in the same order.
		DbColDesc[] new_ds = new DbColDesc[dbCount + fCount*2];
		
		// copy database columns desc
		for (int i = 0; i < dbCount; i++) {
			new_ds[i] = (DbColDesc) init_descs.elementAt(i);
		}
		// append the special formulas and their group name formulas
		if(fCount != 0)
		{
			for(int ii = 0; ii < fCount; ii++){ 
				new_ds[dbCount + ii*2] = ((SpecFormula) specformulas.elementAt(ii)).getColDesc();
				new_ds[dbCount + ii*2 + 1] = ((SpecFormulaGroupName) specFormulasGName.elementAt(ii)).getColDesc();
			}
		}
		
		//convert encoding info
		int fromEncoding = rptEngine.getFromEncoding();
		int toEncoding = rptEngine.getToEncoding();
		boolean convertEncoding = false;
		// Conversion is turned on only when both encodings are set; -1 on either side leaves it
		// off.
		if (!(fromEncoding == -1 || toEncoding == -1))
		{
			convertEncoding = true;
		}
		Vector vUTF8Col = cInfo.getVUTF8Col();
		for (int ii = 0; ii < new_ds.length; ii++){
			// Formula columns are matched against the UTF8 list by name as well.
			if(vUTF8Col!=null && vUTF8Col.contains(new_ds[ii].colName))
			{
				new_ds[ii].setEncode(false);
				new_ds[ii].setNotAutoEncode(true);
				new_ds[ii].setEncodingName("UTF8");				
			}
			if (convertEncoding) {
				new_ds[ii].setConvertEncoding(fromEncoding, toEncoding);
			}
		}
		
		/** in case of Sub-Report, need to inherit Database Columns **/
		if((inheritColDescs != null) && (inheritColDescs.size() > 0))
		{
			Vector tmp = new Vector();
			for(int i=0;i<new_ds.length;i++)
				tmp.addElement(new_ds[i]);
			for(int i=0;i<inheritColDescs.size();i++)
			{
				// Inherited columns are merged after the encoding loop, so the UTF8 and conversion
				// settings above are not applied to them here.
				TYPE_CONTAINER_FILTER_SUBLINK(tmp, (DbColDesc)inheritColDescs.elementAt(i));
			}
			new_ds = (DbColDesc[])tmp.toArray(new DbColDesc[0]);
			
		}

		// leading column for the group header field
		LeafGroupList glist = cInfo.getGroupable();
		if (glist != null && addGroupHeaderCol) {
			// The group header column is added last so that it lands at index 0 and moves every
			// other column up by one. It is added only when a groupable list exists and the caller
			// asks for it.
			DbColDesc[] temp_ds = new DbColDesc[new_ds.length + 1];
			temp_ds[0] = new DbColDesc(null, 4, 0, 0, 2);
			System.arraycopy(new_ds, 0, temp_ds, 1, new_ds.length);
			new_ds = temp_ds;
		}
		
		rmodel = new RecordModelInfo(new_ds);

		//store groupable object into record model info. 
		rmodel.setGroupable(glist);
		
		cInfo.setRecordModelInfo(rmodel);
		if(JRLog.isTrace(5))
		{
			String methodName = this.name();
			JRLog.trace(5, methodName + "... prepareRecordModelInfo, " +
					"for data container [ " + 
					dataContainer.getInstName() + "] end.");
		}
		return rmodel;
	}
	
	/**
	 * Adds the column descriptors of the displayed columns, resolving missing ones from the universe.
	 */
	private void TYPE_DISPLAY(Vector result, Vector checkedCols, ContainerInfo cInfo, JetUUniverse universe) throws JRScheduleException
	{
		if(checkedCols != null)
		{
			int size = checkedCols.size();
			Hashtable usedColDescs = cInfo.getUsedColDescs();
			String filter = null;
			QueryInfoImpl qInfo = new QueryInfoImpl("", cInfo.getDataSourceName(), 
					cInfo.getQueryName(), cInfo.getBLName(), cInfo.getDataResourceType());
			for(int i=0; i<size; i++)
			{
				filter = (String) checkedCols.elementAt(i);
				DbColDesc cd = (DbColDesc) usedColDescs.get(filter);
				// A column resolved from the universe is cached in usedColDescs so later lookups
				// reuse it. A column that cannot be resolved stops the build with error 76314,
				// naming the field, data source and query.
				if(cd == null)
				{
					String dsName = cInfo.getDataSourceName();
					String qName = cInfo.getQueryName();
					cd = EngineTools.getSQLType(universe, qInfo, filter);
					if(cd == null){
						throw new JRScheduleException(76314,
								new String[]{filter, dsName, qName}, null);
					}
					cd.setColName(filter);
					usedColDescs.put(filter, cd);
				}
				result.addElement(cd);
			}
		}
	}
	
	/**
	 * Adds the column descriptors of the buffered formulas, skipping page level formulas;
	 * group level formulas are put first.
	 * @param result
	 * @param cInfo
	 */
	private void TYPE_REPORT_FILTER(Vector result, ContainerInfo cInfo)
	{
		FormulaQueue formulaQueue = cInfo.getFormulaQueue();
		HashVector frmlsBuff = cInfo.getFrmlsBuff();
		Hashtable usedColDescs = cInfo.getUsedColDescs();
		if (formulaQueue == null || frmlsBuff == null) return;

		Vector pageLevelNames = null, groupLevelNames = null;
		if (cInfo.getDataSetType() != ContainerInfo.DATASET_HDS) 
		{
			pageLevelNames = formulaQueue.getPageLevelFormulaNames();
	        groupLevelNames = ReportTools.getGroupLevelValue(formulaQueue, 0);
		}
		for (Enumeration filterNames = frmlsBuff.keys(); filterNames.hasMoreElements();) 
		{
			String filter = (String) filterNames.nextElement();
			JetRptFormula formula = (JetRptFormula) frmlsBuff.get(filter);
			// Page level formulas are left out of the record model and are not cached in
			// usedColDescs.
			if (pageLevelNames!=null && pageLevelNames.contains(filter)) {
				continue;
			}
			
			DbColDesc cd = (DbColDesc) usedColDescs.get(filter);
			if (cd == null) {
				cd = formula.getColDesc();
				cd.setColName(filter);
				usedColDescs.put(filter, cd);
			}
			// The constant flag is set on the cached descriptor before the crosstab check, so
			// skipped CF formulas keep the flag in usedColDescs.
			if(formula.isConstant())
			{
				cd.setConstant(true);
			}
			
			// crosstab: skip the CF formulas
			if((cInfo.getContainer() instanceof JetRptCTCrossTab)){
				Hashtable hCf = formulaQueue.getCFFormulas();    
				if(hCf!=null&&hCf.containsKey(filter))
					continue;
			}
			
			if (groupLevelNames != null && groupLevelNames.contains(filter)) {
				// Each group level formula is inserted at index 0, ahead of the display columns
				// and of any group level formula added before it.
				result.add(0, cd);
			}else {
				result.addElement(cd);
			}
		}
	}

	private void applySortGroups(ContainerInfo cInfo, GroupModel branch) {
		JetRptSectionObject container = null;
		IDataContainer dataContainer = cInfo.getContainer();
		if (dataContainer instanceof JetRptSectionObject)
			container = (JetRptSectionObject) dataContainer;
		GroupModel nextGroup = branch.nextGroupModel();
		LeafGroupModel leaf = null;
		ParaLeafGroupModel pLeaf = null;
		JetUUniverse universe = gtAccessor.getUniverse();
		JReportEngine rptEngine = gtAccessor.rptEngine;
		Hashtable groupables = cInfo.getGroupables();
		// Type 5 branches are handled as parallel groups; every other type goes through its single
		// leaf.
		if(branch.getType() != 5){
			// find leaf node.
			if(nextGroup==null){
				leaf = (LeafGroupModel) branch;
			}else{
				leaf = (LeafGroupModel) branch.getLeaf();
			}
			
			// A sort group is attached to the leaf only when there are fewer than two groupables.
			if(groupables.size() < 2)
			{
				if(leaf!=null){
					GroupModel sorter = JGroupInitializer.createSortGroup(dataContainer, 
							rptEngine, universe, cInfo);
					if(sorter!=null){
						leaf.setSortGroupInLeaf(sorter);	
					}
				}
			}
		} else {  /* parallel groups */
			if(container!=null){
				Hashtable pgs = JGroupInitializer.createSortGroups(container, 
						rptEngine, universe, cInfo);
				String groupName;
				LeafGroupList list;
				for(Enumeration e = pgs.keys(); e.hasMoreElements();){
					groupName = (String)e.nextElement();
					list = (LeafGroupList)groupables.get(groupName);
					if(list!=null){
						pLeaf = (ParaLeafGroupModel)list.getLeafModel();
					}else{
						pLeaf = (ParaLeafGroupModel) branch.getLeaf();
					}
					// An existing sort group is never replaced. When several names fall back to
					// the branch leaf, only the first one enumerated sets it.
					if (pLeaf!=null && pLeaf.getSortGroupInLeaf() == null) {
						pLeaf.setSortGroupInLeaf((ParaGroupModel)pgs.get(groupName));
					}
				}
			}
			
			
		}
	}

	private String add(JetRptGroupPanel panel, String fldNm,
			ContainerInfo cInfo) {
		String fltLink = null;
		if (panel != null) {

			// Parallel panels link by branch name. Report panels skip straight to the field name
			// fallback.
			if (panel instanceof JetRptParallelGroupPanel) {
				fltLink = ((JetRptParallelGroupPanel) panel).branchName.get();
			} else if (!(panel instanceof JetRptReportPanel)) {
					String[] bGroups = 
						JGroupInitializer.getBasedGroupByInfofromGroupPanel(panel,
								gtAccessor.getUniverse(), cInfo.getDataSourceName(),
								cInfo.getQueryName(), cInfo.getBLName());
					String field = bGroups[0];
					JetUResourceEntity rentity = null;
					QueryInfoImpl qInfo = new QueryInfoImpl("", 
							cInfo.getDataSourceName(), cInfo.getQueryName(),
							cInfo.getBLName(), 0);
					Object obj = ReportTools.getResourceObject(gtAccessor.getUniverse(),
							gtAccessor.getRptReport(),
							qInfo, field, false, null, null);
					if(obj instanceof JetUResourceEntity)
						rentity = (JetUResourceEntity)obj;
					// Only HDS fields give a link, which is the full name of their parent table.
					if(rentity!=null && rentity instanceof JetUHDSField){
						fltLink = ((JetUHDSTable)rentity.getParent()).getFullName();
					}
				
			}
		}
			// The fallback strips the last dotted part: "Orders.Amount" gives "Orders", a name
			// without a dot is used whole, and a null field name gives null.
			if (fltLink == null) {
				if (fldNm != null) {
					int i = fldNm.lastIndexOf(".");
					if (i != -1) {
						fltLink = fldNm.substring(0, i);
					} else {
						fltLink = fldNm;
					}
				}
			}
			return fltLink;
	}
}
