/*
 * Upgrades a chart data container read from an older report version to the current chart model.
 * The public afterFillStructure override casts the container and hands it to the chart overload.
 * That overload runs the base pass and then applies steps gated by source version, in a fixed
 * order. Chained converters bring the chart up to V12, stale show value functions are pruned, EToA
 * tables become behaviour functions, and hyperlinks and qualify names become link functions and
 * display names. The show value function container field is set by handleConvertedChild or created
 * on demand, and every show-value step indexes its children by ChartShowValueInfo.
 */
package jet.upgrade.impl;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.chart.JetRptChartAxisBehaviourFunction;
import jet.report.chart.JetRptChartConditionCtrlProp;
import jet.report.chart.JetRptChartConvertTool;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValBehaviourFunction;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueEToAEntry;
import jet.report.chart.JetRptChartShowValueEToATable;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.chart.JetRptChartShowValueFuncContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.link.SimpleLinkValue;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;
import jet.util.TreeIterater;

/**
 * Chart-specific upgrade task on top of the data container task; the only state it adds is the
 * show value function container shared by its upgrade steps.
 */
public class URptV8XChartTask extends UIDataContainerTask {

	/**
	 * Filled by handleConvertedChild when a converted child is the container, or created and added
	 * to the platform by the EToA or link step when still null; later steps reuse whatever an
	 * earlier step left here.
	 */
	private JetRptChartShowValueFuncContainer showValueFuncContainer = null;
	
	
	
	/**
	 * Package-private, so instances come from within jet.upgrade.impl; the version and context are
	 * kept by the superclass and read through srcVersion and getDataContext().
	 */
	URptV8XChartTask(IDataContainer dataContainer, UpgradeVersion srcVersion,
			UpgradeContext dataContext) {
		super(dataContainer, srcVersion, dataContext);
	
	}
	
	/**
	 * Steps run in order and each is gated by srcVersion. The nested checks chain converters, so a
	 * V10D1 source skips the 8-to-10D1 step but runs the 10D1-to-11D1 and 11D1-to-12 steps, while
	 * a V8 source runs all three. Pruning, EToA moving and link conversion then run independently
	 * on the already converted platform.
	 */
	protected void afterFillStructure( JetRptChartPlatform rptPlatform
			, Map        formulaFields
			, List       pagesHeader
			, List       pagesFooter
		) throws JUpgradeFailtureException {
		// The base container pass runs first with the same arguments; every chart step below works
		// on the platform after it.
		super.afterFillStructure((IDataContainer)rptPlatform, formulaFields, pagesHeader, pagesFooter);
		if( this.srcVersion.compareTo(UpgradeVersion.V12)<0 ){
			if( this.srcVersion.compareTo(UpgradeVersion.V11D1)<0 ){
				if( this.srcVersion.compareTo(UpgradeVersion.V10D1)<0 ){
					// The flag is true only for sources at or after V10GA but before V10D1,
					// letting the converter treat those differently from earlier sources.
					JetRptChartConvertTool.upgrade8To10D1Only(rptPlatform,
							this.srcVersion.compareTo(UpgradeVersion.V10GA)>=0);
				}
				// This converter is also given the current universe and query info from the
				// upgrade context.
				JetRptChartConvertTool.upgrade10D1To11D1Only(rptPlatform,
						getDataContext().getCurrentUniverse()
						, getDataContext().getCurrentQueryInfo());
			}
			JetRptChartConvertTool.upgrade11D1To12Only(rptPlatform);
		}
		// Pruning applies only to sources from V11GA on; it is a no-op when no container was
		// recorded.
		if( this.srcVersion.compareTo(UpgradeVersion.V11GA)>=0 ){
			removeUnusedShowValueFuncs( rptPlatform );
		}
		// Sources before V13D1 still hold EToA tables as platform children, which this step turns
		// into behaviour functions.
		if( this.srcVersion.compareTo(UpgradeVersion.V13D1)<0 ){
			upgradeShowValueEToATables( rptPlatform
					   , pagesHeader
					);
		}
		// Sources before V13D5 keep links as plain hyperlink properties and BV columns as qualify
		// names; this step converts both.
		if( this.srcVersion.compareTo(UpgradeVersion.V13D5)<0 ){
			upgradeChartLinks( rptPlatform
					);
		}
	}

	/**
	 * After the base handling, remembers a converted show value function container; if several
	 * were converted, the last one seen is kept.
	 */
	@Override
	protected void handleConvertedChild(JetObject child, JetObject convertedChild) {
		super.handleConvertedChild(child, convertedChild);
		if (convertedChild instanceof JetRptChartShowValueFuncContainer) {
			this.showValueFuncContainer = (JetRptChartShowValueFuncContainer)convertedChild;
		}
	}
	
	//remove the show value functions whose show value info is no longer in the ChartDefinition
	private void removeUnusedShowValueFuncs( JetRptChartPlatform rptPlatform ){
		// Without a recorded container there is nothing to prune.
		if( this.showValueFuncContainer == null ) return;
		
		Vector showValueFuncs = new Vector();
		ChartDefinition definition = rptPlatform.getChartDefinition();
		Map potentials = new Hashtable();
		
		{
			Enumeration oraChildren = this.showValueFuncContainer.getChildren().elements();
			JetRptChartShowValueFunc child = null;
			while( oraChildren.hasMoreElements() ){
				child = (JetRptChartShowValueFunc)oraChildren.nextElement();
				potentials.put(child.getChartShowValueInfo(), child);
				showValueFuncs.add(child);
			}
		}
		// With no functions the definition is not even read.
		if( !potentials.isEmpty() ){
			Iterator existed = definition.getShowValueInfoList().iterator();
			ChartShowValueInfo item = null;
			JetRptChartShowValueFunc potential = null;
			while( existed.hasNext() ){
				item = (ChartShowValueInfo)existed.next();
				// Lookup depends on the info objects from the definition being equal to the ones
				// stored on the functions.
				potential = (JetRptChartShowValueFunc)potentials.get(item);
				if( potential != null ){
					// Vector.remove(Object) drops the first equal element, leaving that function
					// in place.
					showValueFuncs.remove(potential);
				}
			}
			JetRptChartShowValueFunc needRemove = null;
			Enumeration realRemove = showValueFuncs.elements();
			while( realRemove.hasMoreElements() ){
				needRemove = (JetRptChartShowValueFunc)realRemove.nextElement();
				// Each leftover is removed from the container's children and its parent link
				// cleared, so it is fully detached from the tree.
				this.showValueFuncContainer.getChildren().remove(needRemove);
				needRemove.setParentDirectly(null);
			}
			showValueFuncs.clear();
			potentials.clear();
		}
		
		showValueFuncs = null;
		potentials     = null;
	}
	
	/**
	 * Turns EToA tables into show value behaviour functions. Phase one keys every entry by a
	 * rebuilt ChartShowValueInfo, and phase two moves the mode reference of each entry whose key
	 * equals an info in the definition. Next, the axis X and Z modes move into axis behaviour
	 * functions, and every entry reference is cleared from the list. Finally the tables are
	 * detached and, for pie charts, angle and leg colour settings are copied into their
	 * pie-specific properties.
	 */
	private void upgradeShowValueEToATables( JetRptChartPlatform rptPlatform
			                , List formulaFields
			){
		ChartDefinition definition = rptPlatform.getChartDefinition();
		List existedInfos = definition.getShowValueInfoList();
		Enumeration enumElem = null;
		Object tempElem = null;
		JetRptChartShowValueEToATable eTableETA = null;
		Enumeration tableEntries = null;		
		JetRptChartShowValueEToAEntry eTableEntryETA = null;
		ChartShowValueInfo innerInfo = null;
		Iterator innerShowInfo = null;
		int axisType = 0;
		Map curEToAMap = new Hashtable(); 
		Vector curEToATables = new Vector();
		JetRptChartAxisBehaviourFunction axisBehFunc = null;
		
		{//collect the EToA tables and their entries
			// Only platform children that are EToA tables are examined; every child of such a
			// table is cast to an entry.
			enumElem = rptPlatform.getChildren().elements();
			while( enumElem.hasMoreElements() ){
				tempElem = enumElem.nextElement();
				if( tempElem instanceof JetRptChartShowValueEToATable ){
					eTableETA = (JetRptChartShowValueEToATable)tempElem;
					tableEntries = eTableETA.getChildren().elements();
					while( tableEntries.hasMoreElements() ){
						tempElem = tableEntries.nextElement();
						eTableEntryETA = (JetRptChartShowValueEToAEntry)tempElem;
						
						// Reset for each entry so one that matches no definition info gets axis
						// type 0 instead of the previous entry's value.
						axisType = 0;
						//get for axis type by chart type, value type and value name.
						innerShowInfo = existedInfos.iterator();
						while( innerShowInfo.hasNext() ){
							innerInfo = (ChartShowValueInfo)innerShowInfo.next();
							// Chart type and value type must be equal and the name matches
							// ignoring case; the first matching info supplies the axis type.
							if( innerInfo.getChartType() == eTableETA.getForChartType() &&
									innerInfo.getValueType() == eTableEntryETA.getShowValueType() &&
									innerInfo.getValueOrignName().equalsIgnoreCase(eTableEntryETA.getShowValueName()) ){
								axisType = innerInfo.getAixsType();
								break;
							}
						}
						// The key is rebuilt from the table's chart type plus the entry's type,
						// found axis type, name and display text, so it can be looked up with the
						// definition's infos below.
						innerInfo = new ChartShowValueInfo(
								eTableEntryETA.getShowValueType(), eTableETA.getForChartType(),
								axisType, eTableEntryETA.getShowValueName(), eTableEntryETA.getShowValueDisp() );
						// Entries producing equal keys overwrite each other, so only the last one
						// is moved.
						curEToAMap.put(innerInfo, eTableEntryETA);
					}
					// Tables are only recorded here and detached at the end, after their entries
					// have been read.
					curEToATables.add(eTableETA);
				}
				tempElem = null;
				eTableEntryETA = null;
			}
			tempElem       = null;
			enumElem       = null;
			tableEntries   = null;
		}
		
		Map potentials = new Hashtable();
		{
			// Existing functions are indexed by info so a moved mode lands on the function already
			// serving that value.
			if( this.showValueFuncContainer != null ){
				Enumeration oraChildren = this.showValueFuncContainer.getChildren().elements();
				JetRptChartShowValueFunc child = null;
				while( oraChildren.hasMoreElements() ){
					child = (JetRptChartShowValueFunc)oraChildren.nextElement();
					potentials.put(child.getChartShowValueInfo(), child);
				}
				child = null;
			}else{
				// Creating and storing the container here also makes it available to the link step
				// that may run afterwards.
				this.showValueFuncContainer = (JetRptChartShowValueFuncContainer)rptPlatform.add(new JetRptChartShowValueFuncContainer());
			}
		}
		Vector sysGenKeys = new Vector(curEToAMap.keySet());//the outdated entry reserved in sysGenKeys
		{//move the modes of the EToA entries into show value behaviour functions
			Iterator existed = existedInfos.iterator();
			ChartShowValueInfo item = null;
			JetRptChartShowValueEToAEntry InfoBehFunc = null;
			JetRptChartShowValueFunc showValFuncPotential = null;
			JetRptChartShValBehaviourFunction behFunc = null;
			while( existed.hasNext() ){
				item = (ChartShowValueInfo)existed.next();
				// Only definition infos that have a matching EToA entry are processed; the rest
				// are left alone.
				InfoBehFunc = (JetRptChartShowValueEToAEntry)curEToAMap.get(item);
				if( InfoBehFunc != null ){
					showValFuncPotential = (JetRptChartShowValueFunc)potentials.get(item);
					if( showValFuncPotential ==null ){
						// A missing function is created with the definition's info and indexed, so
						// a later equal info reuses it.
						showValFuncPotential = (JetRptChartShowValueFunc)this.showValueFuncContainer.add(new JetRptChartShowValueFunc(item));
						potentials.put(item, showValFuncPotential);
					}
					behFunc = (JetRptChartShValBehaviourFunction)showValFuncPotential.add(new JetRptChartShValBehaviourFunction());
					// The entry's mode reference value is moved onto the new behaviour function's
					// mode property, updating the given list accordingly.
					UpgradeToolkit.moveOuterReferenceValue( 
							    formulaFields
							  , InfoBehFunc.getShowValueModeProperty()
							  , behFunc.getShowValueModeProperty()
							);
					sysGenKeys.remove(item);
				}
			}
			
			item = null;  InfoBehFunc = null;
			showValFuncPotential = null;
			behFunc = null;
		}
		
		{//move the axis modes into axis behaviour functions
			JetRptChartPaper rptAxisBeh = rptPlatform.getPaper();
			// X axis first, then the Z axis below, each moving the paper's axis mode into its
			// behaviour function.
			axisBehFunc = rptAxisBeh.getRptAxisBehaviourFunctionInst( true/*xAxis*/, true );
			//first, replace outdated outer reference
			UpgradeToolkit.moveOuterReferenceValue( 
					formulaFields
				  , rptAxisBeh.axisX.axisMode
				  , axisBehFunc.getModeProperty()
				);
			axisBehFunc = rptAxisBeh.getRptAxisBehaviourFunctionInst( false/*zAxis*/, true );
			//first, replace outdated outer reference
			UpgradeToolkit.moveOuterReferenceValue( 
					formulaFields
				  , rptAxisBeh.axisZ.axisMode
				  , axisBehFunc.getModeProperty()
				);
		}
		
		{//clear the outer references of all EToA entries
			// Runs over every collected entry, matched or not, nulling its mode reference and
			// removing it from the list, since the tables are detached next.
			Iterator entries = curEToAMap.values().iterator();
			JetRptChartShowValueEToAEntry entry = null;
			JetQualifyReference ref = null;
			while( entries.hasNext() ){
				entry = (JetRptChartShowValueEToAEntry)entries.next();
				ref = entry.getShowValueModeProperty();
				ref.set((String)null);
				formulaFields.remove(ref);
				ref  = null;
				entry = null;
			}
			entries = null;
		}
		
		{//remove all EToA tables
			// Detaching clears each table's parent after removing it from the platform's children.
			enumElem = curEToATables.elements();
			while( enumElem.hasMoreElements() ){
				eTableETA = (JetRptChartShowValueEToATable)enumElem.nextElement();
				rptPlatform.getChildren().remove(eTableETA);
				eTableETA.setParentDirectly(null);
			}
			curEToAMap.clear();potentials.clear();curEToATables.clear();sysGenKeys=null;potentials=null;tempElem=null;curEToAMap=null;curEToATables=null;
		}
		// For pie charts the pie angle properties take over angleX and angleY: a full change-by
		// setup is copied when any is set, otherwise the plain value.
		if( definition.isPieType() ) {
			JetRptChartPaper rptAxisBeh = rptPlatform.getPaper();
			if(rptAxisBeh.angleX.isSetAnyChangeBy()){
				rptAxisBeh.pieAngleX.loadFullChangeBy(rptAxisBeh.angleX.saveFullChangeBy());
			}else{
				rptAxisBeh.pieAngleX.setObject(rptAxisBeh.angleX.getObject());
			}
			if(rptAxisBeh.angleY.isSetAnyChangeBy()){
				rptAxisBeh.pieAngleY.loadFullChangeBy(rptAxisBeh.angleY.saveFullChangeBy());
			}else{
				rptAxisBeh.pieAngleY.setObject(rptAxisBeh.angleY.getObject());
			}
			
			// The slim leg colour comes from the colour that leads the hint text pattern; pattern
			// types other than 1, 2 and 3 leave it untouched.
			switch( rptAxisBeh.hintTextStyle.pattern.type.intValue() ){
			case 1://Solid
				if(rptAxisBeh.hintTextStyle.pattern.color.isSetAnyChangeBy()){
					rptAxisBeh.pieSlimLegColor.loadFullChangeBy(rptAxisBeh.hintTextStyle.pattern.color.saveFullChangeBy());
				}else{
					rptAxisBeh.pieSlimLegColor.setObject(rptAxisBeh.hintTextStyle.pattern.color.getObject());
				}
				break;
			case 2://Texture
				if(rptAxisBeh.hintTextStyle.pattern.textureForeColor.isSetAnyChangeBy()){
					rptAxisBeh.pieSlimLegColor.loadFullChangeBy(rptAxisBeh.hintTextStyle.pattern.textureForeColor.saveFullChangeBy());
				}else{
					rptAxisBeh.pieSlimLegColor.setObject(rptAxisBeh.hintTextStyle.pattern.textureForeColor.getObject());
				}
				break;
			case 3://gradient
				if(rptAxisBeh.hintTextStyle.pattern.gradientStartColor.isSetAnyChangeBy()){
					rptAxisBeh.pieSlimLegColor.loadFullChangeBy(rptAxisBeh.hintTextStyle.pattern.gradientStartColor.saveFullChangeBy());
				}else{
					rptAxisBeh.pieSlimLegColor.setObject(rptAxisBeh.hintTextStyle.pattern.gradientStartColor.getObject());
				}
				break;
			}//end of switch( rptAxisBeh.hintTextStyle.pattern.type.intValue() ){
		}
	}
	
/**
 * Converts chart links and names for sources before V13D5. The main hyperlink becomes a simple
 * link value attached to a link function on every show value function, creating functions where
 * needed. The X and Z hyperlinks go to axis link functions. For BV data, qualify names in the
 * definition, functions, sort lists, heat map and ORG settings become display names. Heat map
 * charts have all hyperlinks and show value names cleared instead.
 */
private void upgradeChartLinks( JetRptChartPlatform rptPlatform ) throws JUpgradeFailtureException {
		
		ChartDefinition definition = rptPlatform.getChartDefinition();
		boolean isHeatMapChart = definition.isHeatMapChart();
		List existedInfos = definition.getShowValueInfoList();
		
		Map potentials = new Hashtable();
		{
			if( this.showValueFuncContainer != null ){
				Enumeration oraChildren = this.showValueFuncContainer.getChildren().elements();
				JetRptChartShowValueFunc child = null;
				while( oraChildren.hasMoreElements() ){
					child = (JetRptChartShowValueFunc)oraChildren.nextElement();
					potentials.put(child.getChartShowValueInfo(), child);
				}
				child = null;
			}else{
				this.showValueFuncContainer = (JetRptChartShowValueFuncContainer)rptPlatform.add(new JetRptChartShowValueFuncContainer());
			}
		}
		
		QueryInfo querytbl = getDataContext().getCurrentQueryInfo();
	    // BV handling applies when the definition says so or the query's data resource type is 1
	    // or 2.
	    boolean isBVData = ( definition.isBVData() || querytbl.getDataResoureType() == 2
	    		|| querytbl.getDataResoureType() == 1);
	    JetUUniverse universe = getDataContext().getCurrentUniverse();
	    IReport reportObject = getDataContext().getCurrentIReport();
	    
	    Hashtable mapQualifyName = null;
	    // Each column name is resolved once into mapQualifyName; a name that cannot be resolved
	    // maps to itself and is logged, so the map has an entry for every column.
	    if(isBVData){
	    	List allColNames = definition.getAllColNames();
	    	mapQualifyName = new Hashtable(allColNames.size());
	    	for(Iterator iter = allColNames.iterator(); iter.hasNext();){
	    		String qualifyName = (String)iter.next();
	    		String qualifyDisplayName = UpgradeToolkit.getQualifyDisplayNameByQualifyName( universe, reportObject, querytbl, qualifyName);
	    		if(qualifyDisplayName == null){
	    			qualifyDisplayName = qualifyName;
		    		if(JRLog.isError(2)){
		    			JRLog.error(2, 2210800, new Object[]{qualifyName,this.oldrptObject.getInstNameDirectly(),"ChartDefinition"}, null);
		    		}
	    		}
	    		mapQualifyName.put(qualifyName, qualifyDisplayName);
	    	}
	    }
	    SimpleLinkValue simpLV = null;
	    
	    
	    // Heat map links are cleared and not converted, so simpLV stays null and no link functions
	    // are added below.
	    if(isHeatMapChart){
		    rptPlatform.hyperlink.setChangeByBL(null);
			rptPlatform.hyperlink.setChangeByFmtt(null);
			rptPlatform.hyperlink.setChangeByObject(null);
			rptPlatform.hyperlink.set("");
	    }else{
		    // Once converted, the old hyperlink value and all its change-by bindings are cleared
		    // so the link exists only in the new function.
		    simpLV = UpgradeToolkit.createSimpleLinkValueFromChartHyperLink(rptPlatform.hyperlink, rptPlatform.hyperlinkTarget, isBVData ,universe, reportObject, querytbl);
		    if( simpLV != null ){
		    	rptPlatform.hyperlink.setChangeByFmtt(null);
				rptPlatform.hyperlink.setChangeByBL(null);
				rptPlatform.hyperlink.setChangeByObject(null);
				rptPlatform.hyperlink.set("");
		    }
	    }
		Iterator existed = existedInfos.iterator();
		ChartShowValueInfo info = null;
		int valueType          = 0;
		String convertedName = null;
		JetRptChartShowValueFunc potential = null;

		while( existed.hasNext() ){
			info  = (ChartShowValueInfo)existed.next();
			valueType = info.getValueType();
			String qualifyName = info.getValueOrignName();
			convertedName = qualifyName;
			
			// Heat map show value names are blanked; otherwise names stay as they are unless the
			// data is BV.
			if(isHeatMapChart){
				convertedName = "";
			}else{
				// Value type 1 keeps its original name; other types try the column map, then a
				// direct lookup, then fall back to the name itself.
				if( isBVData && valueType != 1 ){
					convertedName = (String)mapQualifyName.get(qualifyName);
					if(convertedName == null){
						convertedName = UpgradeToolkit.getQualifyDisplayNameByQualifyName( universe, reportObject, querytbl, qualifyName);
					}
					if(convertedName == null){
						convertedName = qualifyName;
						if(JRLog.isError(2)){
			    			JRLog.error(2, 2210800, new Object[]{qualifyName,oldrptObject.getInstNameDirectly(),"ChartDefinition.VALUE"}, null);
			    		}
					}
				}
			}
			potential = (JetRptChartShowValueFunc)potentials.get(info);
			// A function is created only when there is a link to attach; it carries the converted
			// name but is indexed under the original info.
			if( potential ==null ){
				if( simpLV != null ){
					ChartShowValueInfo newInfo = new ChartShowValueInfo( info.getValueType(), info.getChartType()
														, info.getAixsType(), convertedName, info.getValueDisplayName());
					potential = (JetRptChartShowValueFunc)this.showValueFuncContainer.add(new JetRptChartShowValueFunc(newInfo));
					potentials.put(info, potential);
					((JetRptChartShValLinkFunction)potential.add(new JetRptChartShValLinkFunction())).getLinkableSetor().setSimpleLinkValue(simpLV, true , null);
				}
			}else{
				if( simpLV != null ){
					// An existing link function is reused; otherwise one is added before setting
					// the link value.
					JetRptChartShValLinkFunction linkBhf = potential.getRptShowValueLinkFunctionInst();
					if(linkBhf == null){
						linkBhf = (JetRptChartShValLinkFunction)potential.add(new JetRptChartShValLinkFunction());
					}
					linkBhf.getLinkableSetor().setSimpleLinkValue(simpLV, true , null);
				}
				// Fill colour functions of existing BV functions have their based-on and change-by
				// names translated too.
				if(isBVData){
					for(Iterator iter = potential.getChildren().iterator(); iter.hasNext();){
						Object child = iter.next();
						if(child instanceof JetRptChartShValFillColorFunction){
							upgradeFillColorNames((JetRptChartShValFillColorFunction)child, mapQualifyName, universe, reportObject, querytbl);
						}
					}
				}
				((JetString)potential.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ShowValueName)) ).set(convertedName);
				// After the name is set, heat map functions also have display text emptied and
				// value type and axis type zeroed.
				if(isHeatMapChart){
					((JetString)potential.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ShowValueDisp)) ).set("");
					((JetNumber)potential.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ShowValueType)) ).set(0);
					((JetNumber)potential.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ForAxisType)) ).set(0);
				}
			}
		}
		info      = null;
		// The index is discarded here; the later steps do not use it.
		potentials.clear();
	    potentials = null;
		
		// The paper holds the axis link functions and the heat map and ORG settings used below.
		JetRptChartPaper rptAxisBeh = rptPlatform.getPaper();
		// X and Z hyperlinks follow the same rule as the main one, but converted links go to the
		// paper's axis link functions.
		if(isHeatMapChart){
			rptPlatform.xhyperlink.setChangeByBL(null);
			rptPlatform.xhyperlink.setChangeByFmtt(null);
			rptPlatform.xhyperlink.setChangeByObject(null);
			rptPlatform.xhyperlink.set("");
			
			rptPlatform.zhyperlink.setChangeByBL(null);
			rptPlatform.zhyperlink.setChangeByFmtt(null);
			rptPlatform.zhyperlink.setChangeByObject(null);
			rptPlatform.zhyperlink.set("");
		}else{
			simpLV = UpgradeToolkit.createSimpleLinkValueFromChartHyperLink(rptPlatform.xhyperlink, rptPlatform.xhyperlinkTarget, isBVData ,universe, reportObject, querytbl);
			if( simpLV != null ){
				rptPlatform.xhyperlink.setChangeByFmtt(null);
				rptPlatform.xhyperlink.setChangeByBL(null);
				rptPlatform.xhyperlink.setChangeByObject(null);
				rptPlatform.xhyperlink.set("");
					
				rptAxisBeh.getRptAxisLinkFunctionInst( true/*xAxis*/, true )
						.getLinkableSetor().setSimpleLinkValue(simpLV, true , null);
			}
			
			simpLV = UpgradeToolkit.createSimpleLinkValueFromChartHyperLink(rptPlatform.zhyperlink, rptPlatform.zhyperlinkTarget, isBVData ,universe, reportObject, querytbl);
			if( simpLV != null ){
				rptPlatform.zhyperlink.setChangeByFmtt(null);
				rptPlatform.zhyperlink.setChangeByBL(null);
				rptPlatform.zhyperlink.setChangeByObject(null);
				rptPlatform.zhyperlink.set("");
					
				rptAxisBeh.getRptAxisLinkFunctionInst( false/*zAxis*/, true )
							.getLinkableSetor().setSimpleLinkValue(simpLV, true , null);
			}
		}
		JetVector vect = null;

		if( isBVData ){
			//Work1. adjust the chart definition by mapQualifyName
			ChartDefinition adjuDefinition = JetChartPropertyValues.adjustChartDefinition(definition, mapQualifyName);
			rptPlatform.setDefinition(adjuDefinition);
			definition = adjuDefinition;
			adjuDefinition = null;
			

			//Work2. Change SortBy items to qualify display names.
			vect = rptPlatform.categoryGroupInfo.sortBy;
			qualifyVectorNames( vect, universe, reportObject, querytbl);
			vect = rptPlatform.seriesGroupInfo.sortBy;
			qualifyVectorNames( vect, universe, reportObject, querytbl);
			vect = rptPlatform.motionGroupInfo.sortBy;
			qualifyVectorNames( vect, universe, reportObject, querytbl);
			
			if(isHeatMapChart){
				String cbyStr = rptPlatform.hmColorBySummary.get();
				// Heat map summaries resolve directly instead of via mapQualifyName; null or blank
				// values are left as they are.
				if(cbyStr != null && !cbyStr.trim().isEmpty()){
					convertedName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, reportObject, querytbl, cbyStr);
					if(convertedName == null){
						convertedName = cbyStr;
						if(JRLog.isError(2)){
				    		JRLog.error(2, 2210800, new Object[]{cbyStr,oldrptObject.getInstNameDirectly(),"ChartDefinition.CBy"}, null);
				    	}
					}
					rptPlatform.hmColorBySummary.set(convertedName);
				}
				
				String sbyStr = rptPlatform.hmSizeBySummary.get();
				if(sbyStr != null && !sbyStr.trim().isEmpty()){
					convertedName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, reportObject, querytbl, sbyStr);
					if(convertedName == null){
						convertedName = sbyStr;
						if(JRLog.isError(2)){
				    		JRLog.error(2, 2210800, new Object[]{sbyStr,oldrptObject.getInstNameDirectly(),"ChartDefinition.SBy"}, null);
				    	}
					}
					rptPlatform.hmSizeBySummary.set(convertedName);
				}
				
				// Custom show fields are translated only when the custom flag is on.
				if(rptAxisBeh.hmIsCusShowFields.booleanValue()){
					qualifyVectorNames( rptAxisBeh.hmCusShowFields, universe, reportObject, querytbl);
				}
				
				// Walks the new paper's group rectangles in step with those of the old object's
				// paper, adjusting each rectangle's link properties against its counterpart; the
				// loop ends when the new chain ends.
				JetRptChartGroupRect  rptGRect = rptAxisBeh.getGroupRectangle();
				JetRptChartGroupRect  orgRect  = ((JetRptChartPlatform)oldrptObject).getPaper().getGroupRectangle();
				do{
					UpgradeToolkit.adjustNormalLinkValueBV13D5( rptGRect.linkProps, orgRect.linkProps, this.getDataContext());
					rptGRect = rptGRect.getNextChartGroupRect();
					orgRect = orgRect.getNextChartGroupRect();
				}while(rptGRect!=null);
			}else{
				// For ORG charts the parent and child column names are resolved the same way,
				// keeping the original name when unresolved.
				if(definition.isORGChart()){//bv only case
					JetRptChartOrgNode orgNode = rptAxisBeh.getOrgNode();
					String curOrgInfo = orgNode.getParentColumn();
					convertedName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, reportObject, querytbl, curOrgInfo);
					if(convertedName == null){
						convertedName = curOrgInfo;
						if(JRLog.isError(2)){
				    		JRLog.error(2, 2210800, new Object[]{curOrgInfo,oldrptObject.getInstNameDirectly(),"ChartDefinition.ORGP"}, null);
				    	}
					}
					orgNode.setParentColumn(convertedName);
					
					curOrgInfo = orgNode.getChildColumn();
					convertedName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(universe, reportObject, querytbl, curOrgInfo);
					if(convertedName == null){
						convertedName = curOrgInfo;
						if(JRLog.isError(2)){
				    		JRLog.error(2, 2210800, new Object[]{curOrgInfo,oldrptObject.getInstNameDirectly(),"ChartDefinition.ORGN"}, null);
				    	}
					}
					orgNode.setChildColumn(convertedName);
				}
				
				// BV charts that are not heat maps have all heat map settings reset to empty and
				// off.
				rptPlatform.hmColorBySummary.set("");
				rptPlatform.hmSizeBySummary.set("");
				rptAxisBeh.hmIsCusShowFields.set(false);
				rptAxisBeh.hmCusShowFields.clear();
			}
		}//end if( isBVData ){
		
	}
	
	 // replaces each non-empty qualify name in the vector with its qualify display name
	 private void qualifyVectorNames(JetVector vect, JetUUniverse universe, IReport reportObject,QueryInfo querytbl) throws JUpgradeFailtureException {
			// A null vector is left untouched and a null list is read as empty. Blank or null
			// items are copied as they are, so positions are kept; for example ["a", "", null]
			// becomes [display of a, "", null]. Unresolved names keep their qualify name and are
			// logged with the vector's name.
			if(vect == null){
				return;
			}
			List sortByList = (List)vect.get();
		    int n = ((sortByList != null) ? sortByList.size() : 0);
		    Vector qualifyNames = new Vector(n);
		    for(int i = 0; i < n; i++){
		    	String qualifyName = (String)sortByList.get(i);
		    	if(qualifyName != null && !qualifyName.trim().isEmpty()){
		    		String qualifyDisplayName = UpgradeToolkit.getQualifyDisplayNameByQualifyName( universe, reportObject, querytbl, qualifyName);
		    		if(qualifyDisplayName == null){
		    			qualifyDisplayName = qualifyName;
		    			if(JRLog.isError(2)){
			    			JRLog.error(2, 2210800, new Object[]{qualifyName,oldrptObject.getInstNameDirectly(),vect.getName()}, null);
			    		}
		    		}
		    		qualifyNames.add(qualifyDisplayName);
		    	}else{
		    		qualifyNames.add(qualifyName);
		    	}
		    }
		    // The translated Vector replaces the whole value instead of editing the old list.
		    vect.set(qualifyNames);
			
		}
	
	
	 /**
	  * Translates qualify names inside a fill colour function's conditional settings. Range items
	  * have BasedOnSpecified rewritten according to their based-on type. Every condition property
	  * below the setting that is changed by another object of type 2 is then reset to the display
	  * name. Filter expression branches are skipped.
	  */
	 private void upgradeFillColorNames(JetRptChartShValFillColorFunction fillColorF, Hashtable mapQualifyName, JetUUniverse universe, IReport reportObject,QueryInfo querytbl) throws JUpgradeFailtureException {
		 if(fillColorF == null){
			 return;
		 }
		 JetRptChartShValConditionalCtrl vfc = fillColorF.getFillColorFunctionSetting();
		 if(vfc == null){
			 return;
		 }
		 String qualifyName = null;
		 String qualifyDisplayName = null;
		 if(vfc instanceof JetRptChartShValRangeCtrlItems){
			 JetRptChartShValRangeCtrlItems val = (JetRptChartShValRangeCtrlItems)vfc;
			 qualifyName = val.getCalculateBasedOnSpecified();
			 int qualifyType = val.getCalculteBasedOnType();
			 // Type 0 reads the precomputed column map and skips blank names; types 3 to 6 do a
			 // fresh lookup; other types keep the name.
			 if(qualifyType == 0){
				 if(qualifyName != null && !qualifyName.trim().isEmpty()){
					 qualifyDisplayName = (String)mapQualifyName.get(qualifyName);
					 if(qualifyDisplayName == null){
						 qualifyDisplayName = qualifyName;
						if(JRLog.isError(2)){
				    		JRLog.error(2, 2210800, new Object[]{qualifyName,oldrptObject.getInstNameDirectly(),"BasedOnSpecified"}, null);
				    	}									 
					}
					((JetString)val.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BasedOnSpecified)) ).set(qualifyDisplayName);
				 }
			 }else if(qualifyType == 4
					 || qualifyType == 3
					 || qualifyType == 5
					 || qualifyType == 6){
				qualifyDisplayName = UpgradeToolkit.getQualifyDisplayNameByQualifyName( universe, reportObject, querytbl, qualifyName);
				if(qualifyDisplayName == null){
					qualifyDisplayName = qualifyName;
		    		if(JRLog.isError(2)){
		    			JRLog.error(2, 2210800, new Object[]{qualifyName,oldrptObject.getInstNameDirectly(),"BasedOnSpecified"}, null);
		    		}
				}
				((JetString)val.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.BasedOnSpecified)) ).set(qualifyDisplayName); 
			 }
		 }//update BasedOnSpecified
		 
		 // The first element returned is read and dropped, so the loop starts from the element
		 // after it.
		 TreeIterater treeBrowser = new TreeIterater(vfc, false);
		 Object next = treeBrowser.next();
		 next = null;
		 while( (next = treeBrowser.next()) != null ){
			 if(next instanceof JetRptChartConditionCtrlProp){
				JetRptChartConditionCtrlProp con = (JetRptChartConditionCtrlProp)next;
				 if(con.isChangeByOther()){
					 int qualifyType = con.getChangeByType();
					 qualifyName = con.getChangeByObject();
					 QueryInfo changeByScope = con.getChangeByScope();
					 // Only change-by type 2 is translated. Without a scope the lookup uses the
					 // current report and query; with one it uses that scope and no report, and
					 // the upgraded scope is passed to resetProperty.
					 if(qualifyType == 2){
						 qualifyDisplayName = null;
						 QueryInfo scope = null;
						 if(changeByScope == null){
							 qualifyDisplayName = UpgradeToolkit.getQualifyDisplayNameByQualifyName( universe, reportObject, querytbl, qualifyName);
						 }else{
							 scope = UpgradeToolkit.upgradeQueryInfoBeforeV13D5(universe, changeByScope);
							 qualifyDisplayName = UpgradeToolkit.getQualifyDisplayNameByQualifyName( universe, null, changeByScope, qualifyName);
						 }
						 if(qualifyDisplayName == null){
							 qualifyDisplayName = qualifyName;
							if(JRLog.isError(2)){
					    		JRLog.error(2, 2210800, new Object[]{qualifyName,oldrptObject.getInstNameDirectly(),"Q2RESOURCE"}, null);
					    	}
						}
						con.resetProperty(con.getPropertyName(), qualifyDisplayName, true, qualifyType, scope);
					 }
				 }
			 }else if(next instanceof JetFilterExpression){
				 // Filter expressions and everything under them are skipped, so their condition
				 // properties are not touched.
				 treeBrowser.skipBranch();
			 }
		 }
	 }

	/**
	 * Casting selects the chart overload by its static type, so this call does not recurse; a
	 * container that is not a JetRptChartPlatform fails with ClassCastException.
	 */
	@Override
	protected void afterFillStructure(IDataContainer dataContainer,
			Map formulaFields, List pagesHeader, List pagesFooter)
			throws JUpgradeFailtureException {

		this.afterFillStructure((JetRptChartPlatform)dataContainer, formulaFields, pagesHeader, pagesFooter);
		
	}
}
