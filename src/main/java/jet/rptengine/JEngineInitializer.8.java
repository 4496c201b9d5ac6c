package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.FormulaHasGrammarError;

public class JEngineInitializer implements EngineInitializer,
		RecordLocation {

	protected JetRptReport rptReport;

	protected ReportEngineEnvImpl rptEngineEnv = null;
	

	/** <containerRuntimeName, ContainerRuntimeNameMap> */
	protected RuntimeColMapPool runtimeColMapPool = new RuntimeColMapPool();
	

	/**
	 * Resolves fldname to its formula, rejects formulas with grammar errors, and registers the
	 * runtime name. When the formula refers to dynamic summaries, the name is also recorded as a
	 * dynamic-summary reference.
	 */
	private final String add(final JetObject obj, final String fldname,
			final ContainerInfo containerInfo, QueryInfo definedQuery, final boolean bbl,
			final String propName, final SourceDesc rt,
			Vector vector) throws UserException {
		JetUFormula formula = null;
		Object entity = getResourceEntity(containerInfo, definedQuery, fldname, bbl);
		if(entity instanceof JetUFormula)
			formula = (JetUFormula)entity;
		else if(entity instanceof JetRptQueryFlyFormula)
			formula = ((JetRptQueryFlyFormula)entity).getJetUFormula();
		else if(entity instanceof BLNode) {
			BLNode blNode = (BLNode)entity;
			if(blNode instanceof JetRptFlyFormula)
				formula = ((JetRptFlyFormula)blNode).getJetUFormula();
			else if(blNode.getElementType() == 5) {
				MeasureInfo measureInfo = (MeasureInfo)blNode;
				if(measureInfo.isCustomized())
					formula = measureInfo.getJetUFormula();
			}
		}
		boolean isDynamicSummary = false;
		if (formula != null) {
			// A formula with no parse info or a failed parse is rejected before it is checked for
			// dynamic summary references.
			if (formula.formulainfo == null || !formula.formulainfo.parseOK)
				throw new UserException(new FormulaHasGrammarError( " Formula: " + fldname));
			// A non-null parse result means the formula refers to dynamic summaries.
			Vector vAdhoc = FormulaTools.parseFormula(getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo), formula);
			if (vAdhoc != null) {
				isDynamicSummary = true;
			}
		}
		String runtimeName = addCrosstabFormula(obj, fldname, containerInfo, definedQuery, bbl, propName, isDynamicSummary, rt, vector);
		if (isDynamicSummary) {
			containerInfo.addRefDymSumFormulaRuntimeColumnName(runtimeName);
			// A DB field bound to a dynamic-summary formula is marked unsaved.
			if(obj instanceof JetRptDBField)
				((JetRptDBField)obj).setSaved(false);
		}
		return runtimeName;
	}

	/**
	 * Parse a complex type formula to crosstab formula.
	 * <br> If the formula references dynamic summaries, the referenced fields are added as well
	 * and the formula is registered as referring to a dynamic summary.
	 */
	private String addAll(final JetRptAbstractFormula formula,
			final JetObject obj, final String fldname,
			final ContainerInfo containerInfo, QueryInfo definedQuery, final boolean bbl,
			final String propName, final SourceDesc rt,
			Vector vector) throws UserException {
		String ret = null;
		Vector vAdhoc = FormulaTools.parseFormula(getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo), formula
				.getJetUFormula());
		if (vAdhoc != null) {

			addAllCrosstabFormulas(vAdhoc, obj, fldname, containerInfo, definedQuery,
					bbl, propName, rt, vector);
			// The referenced fields are registered before the formula itself, and all of them are
			// recorded as referring to dynamic summaries.
			ret = addCrosstabFormula(obj, fldname, containerInfo, definedQuery, bbl, propName, true, rt, vector);
			containerInfo.addRefDymSumFormulaRuntimeColumnName(ret);
		} else {
			ret = addCrosstabFormula(obj, fldname, containerInfo, definedQuery, bbl, propName, false, rt, vector);
		}
		return ret;
	}

	private void addAllCrosstabFormulas (final Vector vAdhoc, final JetObject obj, final String fldname, final ContainerInfo containerInfo,
			final QueryInfo definedQuery, final boolean bbl, final String propName, final SourceDesc rt, final Vector vector) throws UserException {
		// Layout of the parse result: index 0 holds dimension names, index 1 measure names and
		// index 2 summary names.
		Vector dimensionFields = (Vector) vAdhoc.get(0);
		Vector measureFields = (Vector) vAdhoc.get(1);
		Vector summaryFields = (Vector) vAdhoc.get(2);

		String ref = "";
		for (int i = 0; i < dimensionFields.size(); i++) {
			String dimension = (String) dimensionFields.get(i);
			// Each referenced field gets its own clone of rt with directFromTemplate false, so the
			// caller's rt is left unchanged and the field is not treated as template-placed.
			SourceDesc newRt = (SourceDesc) rt.clone();
			newRt.setDirectFromTemplate(false);

			ref = addCrosstabFormula(obj, dimension, containerInfo, definedQuery, 
					false, propName, true, newRt, vector);

			containerInfo.addRefDymSumFormulaRuntimeColumnName(ref);
		}

		for (int i = 0; i < measureFields.size(); i++) {
			String measure = (String) measureFields.get(i);
			// Measure names are turned into their qualified display name and looked up as BL
			// entities. Only element type 5 nodes are handled, as MeasureInfo.
			measure = EngineTools.getQualifyDisNameForMeasureMappingName(measure);
			Object objectRef = getResourceEntity(containerInfo, definedQuery, measure, true);
			if (objectRef instanceof BLNode) {
				BLNode blNode = (BLNode) objectRef;
				if (blNode.getElementType() == 5) {
					SourceDesc newRt = (SourceDesc) rt.clone();
					newRt.setDirectFromTemplate(false);

					ref = addContainerRuntimeNameMap((MeasureInfo) blNode,
							obj, measure, containerInfo, definedQuery, true, propName,
							newRt, vector);
					containerInfo.addRefDymSumFormulaRuntimeColumnName(ref);
				}
			}
		}

	}
	
	/**
	 * Registers a measure. A customized measure's dynamic references are added first, while a
	 * plain measure may pull in the formula it maps to.
	 */
	private String addContainerRuntimeNameMap(final MeasureInfo measure, final JetObject obj, final String fldname, final ContainerInfo containerInfo, final QueryInfo definedQuery, 
			final boolean bl, final String propName, final SourceDesc rt, final Vector vector) throws UserException {
		String runtimeName = fldname;
		boolean isDynamicSummary = false;
		if(measure.isCustomized()){
			Scope scope = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo);
			Vector vAdhoc = FormulaTools.parseFormula(scope, measure.getJetUFormula());
			if (vAdhoc != null) {
				addAllCrosstabFormulas(vAdhoc, obj, fldname, containerInfo, definedQuery, bl, propName, rt, vector);
					isDynamicSummary = true;
			} else{
				// A customized measure with no dynamic reference is only logged and is then added
				// as a plain, non-dynamic formula.
				if(JRLog.isError(3))
					JRLog.error(3, name() + " processEnhanceMeasure(...) for container[" + containerInfo.getContainer() + "]: " 
							+ "The measuer [" + measure.getQualifyDisplayName() + "] seemly not validate. "
							+ "It should refer one dynamic aggdesc or dynamic formula/summary directly or in-directly as lease. scope = " + scope);
			}
		}
		else{//refer one dynamic aggdesc through dynamic formula.
			// A non-customized measure pulls in its referred formula only when that formula
			// references a summary.
			String refName = measure.getRefMappingName().toUpperCase();
			Object objectRef = getResourceEntity(containerInfo, definedQuery, refName, false);
			if(objectRef instanceof JetUFormula && ReportTools.isSummaryRefernced(((JetUFormula)objectRef).createNewJetRptFmlInstance(), getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo))){
				SourceDesc newRt = (SourceDesc) rt.clone();
				newRt.setDirectFromTemplate(false);
				
				String refRuntimeName = addRuntimeNameMapping(obj, refName, (JetUFormula)objectRef, containerInfo, definedQuery, false, propName, newRt, vector);
				containerInfo.addRefDymSumFormulaRuntimeColumnName(refRuntimeName);
			}
		}
		runtimeName = addCrosstabFormula(obj, runtimeName, containerInfo, definedQuery, bl, propName, isDynamicSummary, rt, vector);
		return runtimeName;
	}
	

	/**
	 * Deal with FlyFormula and ReportBL scenario in this method.
	 */
	private final String addCrosstabFormula(final JetObject obj,
		      final String fldname, final ContainerInfo containerInfo,
		      QueryInfo definedQuery, final boolean isRptBL,
		      final String propName, boolean isDynamicSummary,
			  final SourceDesc rt, Vector vector) throws UserException {
    String eaddrname = fldname;
	// A null or blank name is returned unchanged and nothing is registered.
	if(eaddrname != null && eaddrname.trim().length() > 0){
		

		// A name that already carries an "@_@" or "#_#" suffix is cut back to its base name before
		// lookup. Because the check is index > 0, a name that starts with the marker is kept
		// whole.
		int index = eaddrname.indexOf("@_@");
		if(index > 0){
			eaddrname = eaddrname.substring(0, index);
		}
		else{
			index = eaddrname.indexOf("#_#");
			if(index > 0){
				eaddrname = eaddrname.substring(0, index);
			}
		}

		JetUResourceEntity objectRef = null;
		if (obj != null && obj instanceof JetRptObject){
			String tplName = "";
			IDataContainer container = EngineTools.getDataContainer(obj);
			boolean bTrue = false;
			Object entity = getResourceEntity(containerInfo,
					definedQuery, eaddrname, isRptBL);
			if (entity == null && JRLog.isTrace(6)) {
				String objName = obj == null? null : obj.getInstName();
				JRLog.trace(6, name()
						+ " addMappingFldIndeed... name = " + eaddrname
						+ " can't find entity in current universe, "
						+ " which comes from object[" + objName + "] " + obj + ", and property is " + propName
						+ ". Other information: container = " + containerInfo.getContainer()
						+ ", dataSourceName = " + containerInfo.getDataSourceName()
						+ ", uQueryName = " + containerInfo.getQueryName()
						+ ", blName = " + containerInfo.getBLName()
						+ ", scopeType = " + containerInfo.getDataResourceType()
						+ ", isBL = " + isRptBL
						+ ", rptReport = " + rptReport
						+ ", dataSetType = " + containerInfo.getDataSetType());
			}

			boolean isCustomizedMeasure = false;
			boolean isFlyFormula = false;
			boolean isEnhanceMeasure = false;
			boolean processAggFuncReport = false;

			// Only the ColumnName or BLColumnName of a crosstab agg field placed directly from the
			// template takes the agg-function path. Referenced fields are added with
			// directFromTemplate cleared, so they never take it.
			if (obj instanceof JetRptCTAggField && propName != null
					&& (propName.equals("ColumnName") || propName.equals("BLColumnName"))
					&& rt.isDirectFromTemplate()){
				processAggFuncReport = true;
			}

			if (entity instanceof BLNode) {
				BLNode blNode = (BLNode) entity;
				int blType = blNode.getElementType();
				// For element types 7 and 4, the referred mapping name is used and looked up as
				// non-BL. A fly formula is swapped for its JetUFormula.
				if( blType == 7
						|| blType == 4 )
				{
					if(entity instanceof JetRptFlyFormula){
						eaddrname = ((JetRptFlyFormula) entity).getMappingName().toUpperCase();
						entity = ((JetRptFlyFormula) entity).getJetUFormula();
						isFlyFormula = true;
					}
					else{
						eaddrname = ((DataElementInfo) blNode).getRefMappingName().toUpperCase();
						entity = getResourceEntity(containerInfo, definedQuery, eaddrname, false);
					}
				}else if(blType == 5)	{
					MeasureInfo mi = (MeasureInfo) blNode;
					eaddrname = mi.getMappingName();
					if (! mi.isCustomized()) {
						if (processAggFuncReport){
							eaddrname = ((MeasureInfo) blNode).getRefMappingName().toUpperCase();
							entity = getResourceEntity(containerInfo,
									definedQuery, eaddrname, false);
							// When a name prefixed "FY_" is not found in the universe, it is
							// resolved as an on-the-fly formula of the container.
							if(entity == null && eaddrname.startsWith("FY_")){
								isFlyFormula = true;
								entity = getOnTheFlyFormulaByMappingName(containerInfo, eaddrname);
								if (entity instanceof JetRptFlyFormula){
									entity = ((JetRptFlyFormula)entity).getJetUFormula();
								}
							}

							JetRptCTAggField source = (JetRptCTAggField) obj;
							String aggFunc = ((MeasureInfo) blNode).getAggFunction();
							// The agg field's function is set to the measure's agg function
							// whenever the two differ.
							if (source.aggFunc.get() == null || (source.aggFunc.get() != null && ! source.aggFunc.get().equals(aggFunc)))
								source.aggFunc.set(aggFunc);
						} else {
							isCustomizedMeasure = true;
							if (entity instanceof JetRptFlyMeasure){
								isFlyFormula = true;
							}
							boolean hasAggDesc = addRefDynamicSummaryFormula((MeasureInfo)blNode, rptEngineEnv.getUniverse(), containerInfo, definedQuery);
							if(hasAggDesc) {
								isEnhanceMeasure = true;
							}
						}
					} else {
						isCustomizedMeasure = true;
					}
				}
				if (entity == null && JRLog.isTrace(6)) {
					String objName = obj == null? null : obj.getInstName();
					JRLog.trace(6, name()
							+ " addMappingFldIndeed... for BLNode = " + fldname + ", refName = " + eaddrname
							+ " can't find entity in current universe or template."
							+ " which comes from object[" + objName + "] " + obj + ", and property is " + propName
							+ ". Other information: container = " + containerInfo.getContainer()
							+ ", dataSourceName = " + containerInfo.getDataSourceName()
							+ ", uQueryName = " + containerInfo.getQueryName()
							+ ", blName = " + containerInfo.getBLName()
							+ ", scopeType = " + containerInfo.getDataResourceType()
							+ ", isBL = " + false
							+ ", bRptFlyFlm = " + isFlyFormula
							+ ", blType = " + blType
							);
				}
			}


			if (entity instanceof JetUResourceEntity)
				objectRef = (JetUResourceEntity) entity;


			JetRptObject tplGUIObj = EngineTools.getGroupTemplateGUIInfo(obj);
			// Only formula-like entities and customized measures get runtime suffixes and template
			// binding. Other fields keep their plain mapping name.
			if (objectRef instanceof JetUFormula || objectRef instanceof JetUFmlQueryField
					|| isCustomizedMeasure || entity instanceof JetRptQueryFlyFormula) {
				// when this measure refer to dynamic summary, then it should be regarded as dynamic measure, too.
				boolean bMayUseAggField = ReportTools.isUseDynamicSummary((JetUFormulaInterface)objectRef) || isCustomizedMeasure;

				String fstruction;

				// A non-heat-map chart takes its template info from the group info key. Everything
				// else takes it from the group template GUI object.
				if (obj instanceof JetRptChartPlatform && !((JetRptChartPlatform) obj).getDefinition().isHeatMapChart()) {
					fstruction = EngineTools.getTemplateUIInfo((IDataContainer) obj, rt.getGroupInfoKey());
				}
				else{
					fstruction = EngineTools.getTemplateUIInfoWithGroupUI(container, tplGUIObj);
				}

				if (bMayUseAggField){ //dynamic summary formula.
					bTrue = true;
					tplName = fstruction;


					// A dynamic summary gets its own runtime column per template position: the
					// mapping name plus "@_@" plus the template UI info, all upper case. For
					// example, "F1" with template info "sec1" becomes "F1@_@SEC1".
					eaddrname = eaddrname + "@_@" + fstruction;
					eaddrname = eaddrname.toUpperCase();

					Hashtable htDynSum = containerInfo.getHtDynamicSummary();
					if(htDynSum == null){
						htDynSum = new Hashtable();
						containerInfo.setHtDynamicSummary(htDynSum);
					}

					htDynSum.put(eaddrname, entity);

					if(isEnhanceMeasure)
						containerInfo.addEnhanceMeasure(eaddrname);
				}
				else{
					if(isDynamicSummary){ // refer to dynamic summary.
						bTrue = true;
						tplName = fstruction;
						// A formula that only refers to a dynamic summary is marked with "#_#"
						// instead of "@_@", so it stays apart from the dynamic summaries in the
						// runtime name map.
						eaddrname = eaddrname + "#_#" + fstruction;
						eaddrname = eaddrname.toUpperCase();
						containerInfo.addRefDynamicSummaryFormula(eaddrname, (JetUFormula)objectRef);
					}
				}

				IDataContainer dataCont = null;
                if (obj instanceof IDataContainer) {
                    dataCont = (IDataContainer) obj;
                } else {
                    dataCont = ObjectLogicFactory.getDataContainerLogic()
                            .getDataContainer((JetRptObject) obj, true);
                }

				// An area is resolved once more to its enclosing data container.
				if (dataCont instanceof JetRptArea) {
					dataCont = ObjectLogicFactory.getDataContainerLogic()
		                    .getDataContainer((JetRptObject) dataCont, true);
				}

				if (obj instanceof JetRptChartPlatform && !((JetRptChartPlatform) obj).getDefinition().isHeatMapChart()) {
					JetRptChartPlatform chart = (JetRptChartPlatform) obj;

					ChartDefinition cd = chart.getChartDefinition();
					String series = cd.getSeries();
					String category = cd.getCategory();

					// Group level for the chart: a dynamic summary takes its group-by value (0 for
					// other dynamic fields), a level chart takes 0, and a detail chart, a chart
					// with series or a chart without category takes 2. Any other chart takes 1.
					int group = -1;
					if (bMayUseAggField) {
						if (objectRef instanceof JetUSummary) {
							String groupby = ((JetUSummary) objectRef).getGroupByFld();
							try {
								// The group-by must be an integer. A negative value or a
								// non-integer value throws UserException 225029, and values above
								// 2 are capped at 2, so "5" gives 2.
								group = Integer.parseInt(groupby);
								if(group < 0){
									throw new UserException(225029,
											new String[]{eaddrname, "To go up the step of dynamic summary can not be used in chart."}, null);
								}
								group = Math.abs(group);

								if(group > 2)
									group = 2;
							} catch (NumberFormatException e) {
								throw new UserException(225029,
										new String[]{eaddrname, " Group by value error. It is not integer value for dynamic summary."}, null);
							}
						}
						else
							group = 0;
					}
					
					else if (chart.level.get())
						group = 0;
					else if (cd.isDetail() || series != null || category == null)
						group = 2;
					else
						group = 1;
					
					// When the chart is not the container itself, the formula is bound to a
					// template section. Otherwise only its group info key is recorded, which
					// defaults to the chart category.
					if (!containerInfo.container.getInstName().equals(chart.getInstName())){
						JetRptSection tplSec = null;
						
						if (tplGUIObj instanceof JetRptSection) 
							tplSec = (JetRptSection) tplGUIObj;
						
						JetRptBreakContainer bk = null;
						if(group != 0 && tplSec != null && !cd.isDetail()){
							JetObject parent = (JetObject)tplSec.getParent();
							if(parent instanceof JetRptBreakContainer)
								bk = (JetRptBreakContainer)parent;
							else if(parent instanceof JetRptSectionObject)
								bk = ((JetRptSectionObject)parent).getPage();
						}
						
						// Starting from the template section, group 1 moves to the first header of
						// the next break container and group 2 moves down up to two break levels.
						// Parallel group panels stop the walk.
						if(bk != null && !(bk instanceof JetRptParallelGroupPanel)){
							JetRptBreakContainer breakNode = bk.nextBreakContainer();
							if(group == 1){
								if(breakNode != null && !(breakNode instanceof JetRptParallelGroupPanel)){
									Vector vSection = breakNode.getHeaders();
									if(vSection != null && vSection.size() > 0)
										tplSec = (JetRptSection)vSection.elementAt(0);
								}
							}
							else{
								if(breakNode != null && !(breakNode instanceof JetRptParallelGroupPanel)){
									Vector vSection = breakNode.getHeaders();
									if(vSection != null && vSection.size() > 0)
										tplSec = (JetRptSection)vSection.elementAt(0);
									breakNode = breakNode.nextBreakContainer();
								}
								if(breakNode != null && !(breakNode instanceof JetRptParallelGroupPanel)){
									Vector vSection = breakNode.getHeaders();
									if(vSection != null && vSection.size() > 0)
										tplSec = (JetRptSection)vSection.elementAt(0);
								}
							}
						}
						//Chart controlled by parent
						if(tplSec != null){
							addDataContainerJavaFormulaClass(eaddrname, tplSec, containerInfo);
						}
					}
					else{ 
						String gis = rt.getGroupInfoKey();
						Hashtable ht = containerInfo.getRuntimeNameToGroupInfoKey();
						if(gis == null)
							gis = EngineConstantDef.GROUPINFO_CHART_CATEGORY;
						ht.put(eaddrname, gis);

					}

				} else if (dataCont instanceof JetRptMap){
					if (containerInfo.container.getInstName().equals(
							dataCont.getInstName())){
						// map's summary or dynamic summary formula. container --- map
						GroupStructionInfo gInfo = containerInfo.getGroupInfo();
						if (gInfo != null) {
							// For a map that is its own container, the formula is tied to the
							// deepest group in the chain.
							while (gInfo != null
									&& gInfo.getChild() != null) {
								gInfo= gInfo.getChild();
							}
							if (containerInfo.fmlWithoutSec == null)
								containerInfo.fmlWithoutSec = new Hashtable();
							containerInfo.fmlWithoutSec.put(eaddrname, gInfo);
						}
					} else {
						// map's detail field or dynamic summary formula. container --- section.
						JetRptSection tplSec = null;
						if (tplGUIObj instanceof JetRptSection)
							tplSec = (JetRptSection) tplGUIObj;
						if (tplSec != null)
							addDataContainerJavaFormulaClass(eaddrname, tplSec, containerInfo);
						else {
							if (containerInfo.fmlWithoutSec == null)
								containerInfo.fmlWithoutSec = new Hashtable();
							containerInfo.fmlWithoutSec.put(eaddrname, containerInfo.getContainer());
						}
					}
				} else if (tplGUIObj instanceof JetRptSection) {
					// section's summary or dynamic summary formula. container --- section.
					addDataContainerJavaFormulaClass(eaddrname, (JetRptSection) tplGUIObj, containerInfo);
				} else if (tplGUIObj instanceof JetRptBreakContainer) {
					// section's summary or dynamic summary formula. container --- group/page.
					addDataContainerNode(eaddrname, (JetRptBreakContainer) tplGUIObj,
							containerInfo);
				} else {
					if (containerInfo.fmlWithoutSec == null)
						containerInfo.fmlWithoutSec = new Hashtable();
					containerInfo.fmlWithoutSec.put(eaddrname, containerInfo.getContainer());
				}
			}

			// The runtime name map for each container is created on first use. A plain mapping is
			// added only when the runtime name differs from fldname, ignoring case.
			if (container != null) {
				String containerRuntimeName = container.getInstName();
				ContainerRuntimeNameMap crnm = runtimeColMapPool.getContainerMap(containerRuntimeName);
				if (crnm == null) {
					crnm = new ContainerRuntimeNameMap(containerRuntimeName);
					runtimeColMapPool.addContainerRuntimeNameMap(containerRuntimeName, crnm);
				}

				if (bTrue)
					// Come from the dynamic summary agg desc.
					crnm.addDynamicSummary(fldname, eaddrname, tplName);
				else if (!fldname.equalsIgnoreCase(eaddrname))
					crnm.addRuntimeNameMapping(fldname, eaddrname);
			}

		}


		//push mapping name to agg parameters if the entity has a data provider.
		if (addparamsHasDataProvider(rt, objectRef, containerInfo.getContainer())) {
			containerInfo.addMappingFlds_pushAgg(eaddrname);
		}

		//put it to vector.
		if(!vector.contains(eaddrname.toUpperCase()))
			vector.addElement(eaddrname.toUpperCase());
	}

	return eaddrname;

	}
	
	/**
	 * Get runtime column name for a formula.
	 * @param fldname - Orginal formula mapping name
	 * @param formulaInterface - the real formula. it may be BL formula or DB formula.
	 * @param templateUIInfo - Template UI information.
	 * @see EngineTools.getTemplateUIInfo
	 */
	protected String getRuntimeColumnName(final String fldname, final JetUFormulaInterface formulaInterface, final String templateUIInfo){
		String runtimeColumnName = fldname;
		// A null formula interface leaves the name unchanged. Otherwise "f" with template info
		// "abc" gives "F@_@ABC".
		boolean bVar = formulaInterface != null && ReportTools.isUseDynamicSummary(formulaInterface);
		if(bVar)
			runtimeColumnName = (runtimeColumnName + "@_@" + templateUIInfo.toUpperCase()).toUpperCase();
		return runtimeColumnName;
	}
	
	/**
	 * The runtime column name is written only when it differs from colName, ignoring case.
	 */
	protected synchronized void setRuntimeColumnName(final Object objectRef, final String colName) {
		String rcname = "";
		if (objectRef instanceof JetRptDBField) {
			if(!((JetRptDBField) objectRef).runtimeColumnName.get().equalsIgnoreCase(colName)) //only DBField has the runtime column name. 
				((JetRptDBField) objectRef).runtimeColumnName.set(colName);
		}
		else if(objectRef instanceof JetProperty) {
			((JetProperty)objectRef).setRuntimeChangeBy(colName);
		}
	}

	/**
	 * Get the container information of an object.
	 */
	protected IDataContainer getContainerByObject(final JetObject obj) {
		IDataContainer dataPanel = null;
		int prop = 1; //never used.
		JetObject dataParent = obj;
		// walk up to the nearest data container that is not a section
		while(dataParent != null && (!(dataParent instanceof IDataContainer) || dataParent instanceof JetRptSection))
			dataParent = (JetObject) dataParent.getParent();
		if(dataParent != null)
			dataPanel = getfitDataContainerNode((IDataContainer)dataParent, false);
		return dataPanel;
	}
	
	private final void addDataContainerJavaFormulaClass(final String fieldName, final JetRptSection tplSec, final ContainerInfo containerInfo) {
		// A formulaToSection value is a single JetRptSection until a second section arrives, and
		// from then on a Vector of sections. Readers must handle both forms. Adding the same
		// section again appends it again.
		Object obj = containerInfo.formulaToSection.get(fieldName);
		if(obj == null)
			containerInfo.formulaToSection.put(fieldName, tplSec);
        else {
        	Vector vFormulaCat = null;
        	if (! (obj instanceof Vector)) {
	        	vFormulaCat = new Vector();
    			containerInfo.formulaToSection.put(fieldName, vFormulaCat);
    			vFormulaCat.addElement(obj);
        	} else {
        		vFormulaCat = (Vector)obj;
        	}
        	vFormulaCat.addElement(tplSec);
        } 
	}
}
