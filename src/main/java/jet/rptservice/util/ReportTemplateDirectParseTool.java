/*
 * Walks one report's object tree and records, for each data-bound container, the column, BL column
 * and formula names its objects reference, storing them in a ReportDirectInfo keyed by container
 * instance name. directParse builds a fresh result, gathers conditional-format targets, parses the
 * report body, then parses the report configuration with the body as its parent.
 * prepareMappingFlds re-parses a single container into an existing result. parseContainerNode
 * registers a container and its parent link, then parseComponent walks the container's subtree and
 * passes each name through addMappingField into the container's descriptor tables. Nested bound
 * containers found during the walk are queued and parsed after their parent's filter columns are
 * collected, so they can inherit the parent's filter information.
 */
package jet.rptservice.util;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.ColumnableMapping;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnable;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.exception.UserException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.lc.JetRptConfig;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.MasterDetailLinkValue;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.ReportDirectInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

public class ReportTemplateDirectParseTool {
	/**
	 * Result of the parse. A new instance replaces it on every directParse call. When the tool is
	 * built from an existing ReportDirectInfo, that instance is kept so prepareMappingFlds can
	 * extend it.
	 */
	private ReportDirectInfo reportDirectInfo;

	/**
	 * Source of the report set; every lookup of the report goes through it by reportName.
	 */
	private RptSetDirectInfo rptSetDirectInfo;

	private String reportName;
	
	/**
	 * Instance names of the first object referenced by each conditional format list, when that
	 * object is a JetObject. Objects found in this list during the walk are reported through
	 * addcfObjectToSupress. When the tool is built from a ReportDirectInfo and directParse is
	 * never called, the list stays empty, so prepareMappingFlds reports no such objects.
	 */
	private Vector singleColorOtherFields = new Vector();
	/**
	 * Prepares a tool for a full parse. reportDirectInfo stays null until directParse runs, so
	 * getReportDirectInfo returns null before that.
	 */
	public ReportTemplateDirectParseTool(RptSetDirectInfo rptSetInfo, String reportName) {
		this.rptSetDirectInfo = rptSetInfo;
		this.reportName = reportName;
	}

	/**
	 * Wraps an existing parse result so prepareMappingFlds can re-parse single containers into it
	 * without a full directParse. The report set and report name are taken from that result.
	 */
	public ReportTemplateDirectParseTool(ReportDirectInfo rInfo){
		this.rptSetDirectInfo = rInfo.getRptSetDirectInfo();
		this.reportName = rInfo.getRptName();
		reportDirectInfo = rInfo;
	}

	/**
	 * Runs a full parse of the named report into a new ReportDirectInfo, dropping any result this
	 * tool held before. The body must be parsed before the configuration, because the
	 * configuration's parse looks up the body's info as its parent info.
	 */
	public void directParse() throws JRTemplateParseException {
		reportDirectInfo = new ReportDirectInfo(rptSetDirectInfo, reportName);
		
		// Reset so that names from an earlier parse by this same tool do not carry over.
		singleColorOtherFields= new Vector();
		
		JetRptReport theReport = rptSetDirectInfo.getReportSet().getReport(reportName);
		Vector vecCFL = theReport.getConditionalFormatSet().getChildren();
		for(int i=0; i<vecCFL.size(); i++){
			JetRptConditionalFormatList cfl = (JetRptConditionalFormatList)vecCFL.get(i);
			// Only the first referenced object of each format list is considered, and it is
			// recorded only when it is a JetObject.
			ConditionalFormatable cForm = (ConditionalFormatable)cfl.getRefObjects().get(0);
			if (cForm instanceof JetObject){
				singleColorOtherFields.addElement( ((JetObject)cForm).getInstName() );
			}
		}


		long startTime = 0;

		// The start time is read only when level-5 tracing is on, so timing has no cost otherwise.
		if (JRLog.isTrace(5)) {
			startTime = System.currentTimeMillis();
		}

		JetRptReportBody rptBody = theReport.getRptBody();
		// The body has no parent container, so it is parsed with a null parent, and its
		// suppression state is worked out from the object tree.
		parseContainer(null, rptBody);
		
		JetRptConfig config = theReport.getConfiguration();		
		// The configuration is parsed as a child node of the body, using the body's info just
		// stored as parentInfo. It does not pass through checkDataContainerNode. Its suppression
		// state is derived from the tree because desc is null.
		if(config != null) {
			DataContainerDirectInfo info = reportDirectInfo.getContainerDirectInfo(theReport.getRptBody().getInstName());
			parseContainerNode(theReport.getRptBody(),info,config, null);
		}	
		

		if (JRLog.isTrace(5)) {
			long endTime = System.currentTimeMillis();
			String sHeader = name();

			// Elapsed milliseconds of the whole parse, body and configuration included.
			String sInfor = sHeader + " directParse" + " [ELAPSED]: " + new Long(endTime - startTime).toString() + " ms.";
			JRLog.trace(5, sInfor);
		}
	}

	/**
	 * Package-level entry that parses a container with no parent info and no precomputed
	 * description, so the suppression flag is derived from the object tree.
	 */
	void parseContainer(IDataContainer parentContainer, IDataContainer container) throws JRTemplateParseException {
		parseContainerNode(parentContainer, null, container, null);
	}

	/**
	 * Registers container in the result and then walks its objects. desc, when not null, carries
	 * the suppression state the parent's walk already determined for this container, so that state
	 * is not looked up again from the tree.
	 */
	private void parseContainerNode(IDataContainer parentContainer, DataContainerDirectInfo parentInfo, IDataContainer container,
			ContainerDesc desc) throws JRTemplateParseException {
		long startTime = 0;
		if (JRLog.isTrace(5)) {
			startTime = System.currentTimeMillis();

			String sHeader = name();

			String sParent = EngineTools.printContainerInfor(parentContainer);
			String sContainer = EngineTools.printContainerInfor(container);
			String sInfor = sHeader + " parse container: [" + sContainer + "]" + ", under parent container: [" + sParent + "].";
			JRLog.trace(5, sInfor);
		}
		
		// The data set decides the names and scope type stored below. It can be null for
		// containers without one.
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
		String containerInstName = container.getInstName();
		// Removing the old entry first means a re-parse, such as one from prepareMappingFlds,
		// starts this container with empty tables instead of adding to stale ones.
		if (reportDirectInfo.getContainerDirectInfo(containerInstName) != null) {
			reportDirectInfo.removeDataContainerDirectInfo(containerInstName);
		}

		// Records the parent-child link by instance name; a null parent marks a top-level node.
		reportDirectInfo.addDataContainerStruNode((parentContainer == null) ? null : parentContainer.getInstName(), containerInstName);

		DataContainerDirectInfo containerInfo = new DataContainerDirectInfo(containerInstName);
		int iBLScope = 0;
		boolean isUnderDetailPanelSupressedTrue = false;
		// A description from the parent's walk already knows whether the container sits under a
		// suppressed detail panel. Otherwise the tree is inspected.
		if (desc != null) {
			isUnderDetailPanelSupressedTrue = desc.isUnderDetailPanelSupressedTrue();
		} else {
			isUnderDetailPanelSupressedTrue = EngineTools.isUnderDetailPSuppressTrue((JetObject)container);
		}
		containerInfo.setBUnderDetailPanelSupressedTrue(isUnderDetailPanelSupressedTrue);
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, name() + " parseContainer: setContainerInfo into reportDirectInfo... for container = " + EngineTools.printContainerInfor(container));
		}
		// The info is stored before the walk so that recursive parseComponent calls and later
		// child parses can find it by name.
		reportDirectInfo.setContainerDirectInfo(containerInstName, containerInfo);

		// Without a data set, the type is marked unknown and the name, source, query, BL name and
		// scope fields keep their defaults.
		if (dataSet != null) {
			containerInfo.setDataSetName(dataSet.getName());
			containerInfo.setDataSourceName(dataSet.getDataSourceName());
			containerInfo.setQueryName(dataSet.getQueryName());
			containerInfo.setBLName(dataSet.getBlName());
			containerInfo.setScopeType(dataSet.getDataResourceType());
			containerInfo.setDataSetType(dataSet.getMappingListSrc());
		} else {
			containerInfo.setDataSetType(ContainerInfo.DATASET_UNKNOWN);
		}

		// The container itself is the walk root, so this call also collects the container's filter
		// columns and parses its queued nested containers.
		parseComponent(parentContainer, parentInfo, container, containerInfo, (JetObject) container);
	}

	/**
	 * Walks the subtree under root with a TreeIterater and records each name an object uses into
	 * containerInfo, parentInfo or reportDirectInfo. It is re-entered with another root for
	 * suppressed detail panels, automatic display types and page panels; those calls share the
	 * same container and infos. Only the call whose root is the container collects filter columns.
	 * UserException, ConditionException and DSException are rethrown as JRTemplateParseException
	 * with codes 225006, 225002 and 225001, naming the container.
	 */
	private void parseComponent(IDataContainer parentContainer, DataContainerDirectInfo parentInfo, IDataContainer container,
			DataContainerDirectInfo containerInfo, JetObject root) throws JRTemplateParseException {
		if (JRLog.isTrace(5))
			JRLog.trace(5, name() + " parseComponent...begin*************. (For component = "+ EngineTools.printObject(root)
					+ ", container = " + EngineTools.printContainerInfor(container) + ", parentContainer = " + EngineTools.printContainerInfor(parentContainer) +")");
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);

		// Holds descriptions of nested bound containers met in the walk. They are parsed only
		// after this walk, and after filter collection when root is the container.
		Stack stack = new Stack();
		TreeIterater treeIterater = new TreeIterater(root, false);
		// Read once per call. In an editable report, properties changed by format are not
		// collected.
		boolean editable = isEditable();

		JetObject o;
		Hashtable htble;
		JetProperty propValue;
		String name;
		MappingNamesourceDesc desc = null;

		try {
			long start = 0;
			if (JRLog.isTrace(5)) {
				start = System.currentTimeMillis();
			}
			if (JRLog.isTrace(5)) {
				String sHeader = name();
				String sComponent = EngineTools.printObject(root);
				String sInfor = sHeader + " parseComponent when do iterater begin... "+" root = " + sComponent;
				JRLog.trace(5, sInfor);
			}
			// When the container is not already under a suppressed panel, the objects between root
			// and container are checked. A call rooted inside a suppressed detail panel then
			// starts with the flag set. Example: container C holds suppressed panel P, which holds
			// group G; a call rooted at G finds P and treats all of G's subtree as suppressed.
			boolean isSetDetailPanelSupressedTrue = containerInfo.isUnderDetailPanelSupressedTrue();
			if(!isSetDetailPanelSupressedTrue && root!=container) {
				JetObject tempO = (JetObject) root.getParent();
				while(tempO != null && tempO != container) {
					if(tempO instanceof JetRptDetailPanel && EngineTools.isSuppressTrue((JetRptDetailPanel)tempO)) {
						isSetDetailPanelSupressedTrue = true;
						break;
					}
					tempO = (JetObject) tempO.getParent();
				}
			}
			while ((o = (JetObject) treeIterater.next()) != null) {
				// a suppressed root panel is itself parsed as not suppressed; only the objects after it are
				boolean currUnderSuppressed = isSetDetailPanelSupressedTrue;
				// Once the flag is set, nested panels are not checked again because everything
				// below is already suppressed.
				if(!isSetDetailPanelSupressedTrue) {
					boolean currObjSetDetailSuppressedTrue = false;
					if(o instanceof JetRptDetailPanel) {
						currObjSetDetailSuppressedTrue = EngineTools.isSuppressTrue((JetRptDetailPanel)o);
					} 
					// A suppressed panel below root gets its own walk rooted at it, and skipBranch
					// keeps this walk from visiting that subtree a second time. The panel itself
					// is recorded as not suppressed there, and only its descendants are treated as
					// suppressed.
					if(currObjSetDetailSuppressedTrue) {
						if(o!=root) {
							parseComponent(parentContainer, parentInfo, container, containerInfo,o);
							treeIterater.skipBranch();
							continue;
						} else {
							isSetDetailPanelSupressedTrue = true;
						}
					} 			
				}
				// Inside a VCT container, an automatic display type is replaced by the type the
				// container calculates for it, when there is one, and that object is walked
				// instead of the original branch. Outside a VCT container, it is parsed like any
				// other object.
				if (o instanceof JetRptVCTDispTypeAuto) {
					JetObject tempO = o;
					if (container instanceof JetRptVCTObject) {
						JetRptVCTDisplayType calType = ((JetRptVCTObject) container).getCalculatedAutoDispType((JetRptVCTDispTypeAuto) o);
						if (calType != null) {
							tempO = calType;
						}
						parseComponent(parentContainer, parentInfo, container, containerInfo, tempO);
						treeIterater.skipBranch();
						continue;
					}
				}

				boolean bIsContainerNode = false;
				boolean isRootContainer= false;
				// A nested bound container is only queued, with the suppression state in effect
				// here, and its branch is skipped; its objects are recorded when it is parsed as
				// its own node. Unbound containers fall through, and their objects count toward
				// the current container.
				if (o instanceof IDataContainer) {
					bIsContainerNode = true;
					if (o != container) {
						if (checkDataContainerNode((IDataContainer) o)) {
							ContainerDesc currDesc = new ContainerDesc((IDataContainer) o);
							currDesc.setBUnderDetailPanelSupressedTrue(currUnderSuppressed);
							stack.push(currDesc);
							treeIterater.skipBranch();
							continue;
						}
					} else {
						isRootContainer = true;
					}
				}
				
				// Properties whose values come from a format change are mapped only in
				// non-editable reports. changByFormat maps a property id to the name that supplies
				// its value.
				if (!editable) {
					IntKeyHashtable changByFormat = o.getChangByF();
					if (changByFormat != null) {
						IntVector keysVec = changByFormat.keys();
						if (keysVec != null) {
							int ks = keysVec.size();
							String sPropName = null;
							int k = 0;
							Integer crosstabFormula_INT =null;
							String stringInsName = null;
							// For a crosstab aggregate whose use type is 2, the id stored in its
							// CrosstabFormula property marks which format-changed property goes to
							// the crosstab formula table.
							if(o instanceof JetRptCTAggField && ((JetRptCTAggField)o).getUseTypeValue()==2) {
								crosstabFormula_INT = (Integer)((JetRptDBField)o).getPrimProp().get("CrosstabFormula");
							}
							DataContainerDirectInfo currContainerInfo = containerInfo;
							for (int i = 0; i < ks; i++) {
								k = ((Integer) keysVec.elementAt(i)).intValue();
								Object formattedObj = changByFormat.get(k);
								sPropName = (String) formattedObj;
								// on the root container, control type 0 maps the property into the parent container
								if(bIsContainerNode && ReportTools.getDataContainerLogic((IDataContainer)o).getDataControlType((JetRptObject)o, k)==0 && isRootContainer){
									// The switch is not undone inside the loop, so later keys of
									// the same object also go to parentInfo.
									currContainerInfo = parentInfo;
								}
								if (crosstabFormula_INT!=null && crosstabFormula_INT.intValue()==k) {
									// The descriptor goes into the crosstab-formula table of
									// currContainerInfo, while the formula itself is registered as
									// a display formula on containerInfo.
									desc = addMappingField(o,sPropName.toUpperCase(), false,null, currUnderSuppressed, currContainerInfo.getMappingNameDescs_crosstabFmls());
									containerInfo.addCrosstabFormula(o.getInstName(), sPropName.toUpperCase(),EngineConstantDef.TYPE_DISPLAY);
								}else {
									desc = addMappingField(o, sPropName.toUpperCase(), false,null, currUnderSuppressed, currContainerInfo.getMappingNameDescs());
								}
								if(desc!=null) {
									// The descriptor remembers the property id it came from. For
									// report objects, the runtime column check is switched on as
									// well.
									desc.setPropId(k);
								}
								if (desc != null && o instanceof JetRptObject) {
									desc.setCheckRuntimeColumnProp(true);
								}
							}
						}
					}
				}


				// A clone is iterated. oList is a view of this clone, so removing a paired column
				// or BL property from oList deletes it from the clone only. When the key
				// enumeration later reaches that key, htble.get returns null and the null check
				// below skips it, so each column/BL pair is recorded once.
				htble = (Hashtable) o.getProperties().clone();



				// The main column of a returned value is added upper-cased to the report-wide list
				// of subreport return values. It is marked as having a data provider on the parent
				// container when there is one, otherwise on the current container.
				if( o instanceof JetRptSubReturnValue ) {
					String strParamName = ((JetRptSubReturnValue)o).sNMainColumn.toUpperCase();
					reportDirectInfo.getSubRptReturnValues().addElement(strParamName);
					if(parentInfo == null) { 
						containerInfo.addparamsHasDataProvider(strParamName); 
					} else {
						parentInfo.addparamsHasDataProvider(strParamName);
					} 
				}
				
				Collection oList = htble.values();
												
				if (o instanceof ConditionalFormatable) {
					// Only objects named in singleColorOtherFields are reported, together with the
					// suppression state of their position.
					if(singleColorOtherFields.contains(o.getInstName())){
						reportDirectInfo.addcfObjectToSupress(o.getInstName(), currUnderSuppressed);
					}
				}
				
				if (o instanceof Linkable) {
					Linkable linkUnit = null;
					// An area serves as a link source only when it is a default-type area or its
					// UseDefault flag is false. Any other Linkable object is used as it is.
					if (o instanceof JetRptArea) {
						if (((JetRptArea) o).isDefaultTypeArea() || !((JetRptArea) o).isDefaultTypeArea() && !((JetBoolean) ((JetRptArea) o).nameToProperty("UseDefault")).booleanValue()) {
							linkUnit = (JetRptArea) o;
						}
					} else {
						linkUnit = (Linkable) o;
					}

					if (linkUnit != null) {
						// Every column found in this object's link definitions is appended to one
						// vector in containerInfo's special table. The key is the link object key
						// plus the delimiter and the main link column suffix. The vector is
						// created on first use.
						String linkObjKey = EngineTools.getLinkObjectKey((JetObject) linkUnit);
						String DICTableKey = linkObjKey + DataContainerDirectInfo.strDelim + DataContainerDirectInfo.LINKREPORT_LINKURL_MAIN_COLNAME;
						Hashtable hash = containerInfo.getKeyToSpecMappNameSourceDescs();
						Vector vec = (Vector) hash.get(DICTableKey);
						if (vec == null) {
							vec = new Vector();
							hash.put(DICTableKey, vec);
						}
						
						boolean isVBScope = false;
						// Scope type 2 makes URL patterns of type 2 use their BL value below.
						int scopeType = containerInfo.getScopeType();
						if (scopeType == 2) {
							isVBScope = true;
						}

						// linkResource collects column infos from every link source.
						// linkWorkingValues maps each link holder, either a conditional item or
						// the object itself, to its SimpleLinkValue.
						Vector linkResource = new Vector();
						Hashtable linkWorkingValues = new Hashtable();
						// With conditional links enabled, each item's condition expression
						// contributes its columns, and each item that has a link value is
						// processed further. A null condition or a null link value is skipped.
						if( linkUnit.isEnableConditionalLink() ) {
							if (linkUnit.getConditionalLinkValue() != null) {
								List condLinkItems = ((JetRptConditionalLinkList) linkUnit.getConditionalLinkValue()).getAllConditionalLinkItems();
								Iterator it = condLinkItems.iterator();						
								while (it.hasNext()) {
									ConditionalLinkValue.CLinkItem item  = (ConditionalLinkValue.CLinkItem)it.next();
									IExpression conditionExp = item.getConditionExpression();
									if(conditionExp != null){
										Vector[] lresult = EngineTools.getResourceListFromIExpression(conditionExp);
										Vector result = EngineTools.buildColNameDataResourceTypeInfo(lresult, null, "ConditionLink_IExpression");
										if(result!=null && result.size()>0) {
											linkResource.addAll(result);
										}
									}
									
									if(item.getLinkValue() != null) {
										linkWorkingValues.put((JetRptConditionalLinkItem)item, item.getLinkValue());
									}										
								}						
							}
						} else {
							if (linkUnit.getSimpleLinkValue() != null) {								
								// Otherwise only the object's single simple link value is used,
								// keyed by the object.
								linkWorkingValues.put((JetRptObject) o, linkUnit.getSimpleLinkValue());
							}
						}
						
						// Hashtable key order is not defined, so the order of columns from several
						// conditional items is not fixed.
						Enumeration enu = linkWorkingValues.keys();
						while (enu.hasMoreElements()) {
							JetRptObject obj = (JetRptObject) enu.nextElement();
							SimpleLinkValue value = (SimpleLinkValue) linkWorkingValues.get(obj);
							// A master-detail link contributes the master-side column of every
							// condition, every parameter and the join. All of them are marked as
							// allowed to be invalid.
							if (!value.isMasterDetailLinkEmpty()) {
								MasterDetailLinkValue masterDetail = value.getMasterDetailLinkValue();
								boolean canIgnoreValid = true;
								
								ColumnNameDataResourceTypeInfo info = null;
								
								int length = 0;
								List conditions = masterDetail.getConditions();
								if (conditions != null) {
									Iterator iter = conditions.iterator();
									while (iter.hasNext()) {
										MasterDetailLinkValue.Condition condition = (MasterDetailLinkValue.Condition)iter.next();										
										info = new ColumnNameDataResourceTypeInfo(condition.getColumnInMaster(),null,false,"MasterDetailLink_Condition");
										info.setCanIgnoreValid(canIgnoreValid);
										linkResource.add(info);
									}
								}

								List parameters = masterDetail.getParameters();
								if (parameters != null) {
									Iterator iter = parameters.iterator();
									while (iter.hasNext()) {
										MasterDetailLinkValue.Parameter parameter = (MasterDetailLinkValue.Parameter)iter.next();
										info = new ColumnNameDataResourceTypeInfo(parameter.getColumnInMaster(),null,false,"MasterDetailLink_Parameter");
										info.setCanIgnoreValid(canIgnoreValid);
										linkResource.add(info);
									}
								}

								MasterDetailLinkValue.Join join = masterDetail.getJoin();
								info = new ColumnNameDataResourceTypeInfo(join.getColumnInMaster(),null,false,"MasterDetailLink_Join");
								info.setCanIgnoreValid(canIgnoreValid);
								linkResource.add(info);
							}

							if (!value.isNormalLinkEmpty()) {
								NormalLinkValue normal = value.getNormalLinkValue();

								// Link types 0 and 2 are read as links to a report. The holder's
								// LinkInfo is stored report-wide by instance name. Columns of each
								// target condition container and of the parameter links are
								// gathered using the container's scope type.
								if (normal.getNormalLinkType() == 0 || normal.getNormalLinkType() == 2) {
									reportDirectInfo.getLinkObjectLinkInfos().put(obj.getInstName(), new LinkInfo(obj));
									ToReportValue rValue = (ToReportValue) normal;
									List targetConditions = rValue.getTargetConditions();
									List parameterLink = rValue.getParameterLinks();

									if (targetConditions != null) {
										JetRptSubLinkContainer subLinkControl = null;
										for (int i = 0; i < targetConditions.size(); i++) {
											subLinkControl = (JetRptSubLinkContainer) targetConditions.get(i);
												List subLinks = subLinkControl.getSubLinks();
												Vector[] resourceList = EngineTools.collectResourceListFromSubLinks(subLinks, scopeType);
												Vector result = EngineTools.buildColNameDataResourceTypeInfo(resourceList, null, "LinkToReport_subLink");
												if(result!=null) {
													linkResource.addAll(result);
												}
										}
									}

									if (parameterLink != null) {
										Vector[] resourceList = EngineTools.collectResourceListFromSubLinks(parameterLink, scopeType);
										Vector result = EngineTools.buildColNameDataResourceTypeInfo(resourceList, null, "LinkToReport_paramLink");
										if(result!=null) {
											linkResource.addAll(result);
										}

									}
								} else if (normal.getNormalLinkType() == 6) {
									ToContentValue cValue = (ToContentValue) normal;
									List targetConditions = cValue.getTargetConditions();
									List parameterLink = cValue.getParameterLinks();

									QueryInfo targetQueryInfo = cValue.getTargetQueryInfo();
									
									Vector otherQueryInfos = containerInfo.getOtherQueryInfos();
									if(otherQueryInfos == null ) {
										otherQueryInfos = new Vector();
										containerInfo.setOtherQueryInfos(otherQueryInfos);
									}
									otherQueryInfos.addElement(targetQueryInfo);
									
									if (targetConditions != null) {
										Vector[] resourceList = EngineTools.collectResourceListFromSubLinks(targetConditions, scopeType);
										Vector result = EngineTools.buildColNameDataResourceTypeInfo(resourceList, null, "LinkToContent_subLink");
										if(result!=null) {
											linkResource.addAll(result);
										}

									}

									if (parameterLink != null) {
										Vector[] resourceList = EngineTools.collectResourceListFromSubLinks(parameterLink, scopeType);
										Vector result = EngineTools.buildColNameDataResourceTypeInfo(resourceList, null, "LinkToContent_paramLink");
										if(result!=null) {
											linkResource.addAll(result);
										}

									}
								} else if (normal.getNormalLinkType() == 1
										|| normal.getNormalLinkType() == 3) {
									List l = ((ToURLValue) normal).getURLPatterns();
									if (l != null) {
										ColumnNameDataResourceTypeInfo info = null;
										for (int i = 0; i < l.size(); i++) {
											URLPattern pattern = (URLPattern) l.get(i);
											if (!pattern.isEmpty()) {
												if (pattern.getPatternType() == 2) {
													if(!isVBScope ) {
														info = new ColumnNameDataResourceTypeInfo(pattern.getPatternValue(), null, false, "LinkToURL_pattern");
													} else {
														info = new ColumnNameDataResourceTypeInfo(pattern.getBLPatternValue(), null, true, "LinkToURL_blPattern");
													}
													
													linkResource.add(info);
												} else if (pattern.getPatternType() == 4) {
													info = new ColumnNameDataResourceTypeInfo(pattern.getPatternValue(), null, false, "LinkToURL_pattern");
													linkResource.add(info);
												}
											}
										}
									}
								}
							}
						}						
						
						// Each gathered column is recorded with its source property name and
						// marked as coming from a filter. Its upper-cased name and descriptor are
						// also appended as a pair to the link vector. Blank names are dropped.
						for (Iterator iter = linkResource.iterator(); iter.hasNext();) {
							ColumnNameDataResourceTypeInfo element = (ColumnNameDataResourceTypeInfo) iter.next();
							String mainColumn= element.getColumnName();
							boolean needAdd =mainColumn != null && mainColumn.trim().length() > 0; 
							boolean bMainColumnBL = element.isBLColumName();
							
							if( mainColumn != null && (o instanceof JetRptCTAggField || o instanceof JetRptCTHdDBField)) {
								// For crosstab fields, a name that starts with '[', ends with ']'
								// and contains '][' after its first character is not recorded;
								// other names still are. Example: "[R][C]" is skipped and "AMOUNT"
								// is added.
								if( mainColumn.startsWith("[") && mainColumn.endsWith("]") && mainColumn.indexOf("][")>0 ) {
									if( JRLog.isTrace(6) ) {
										JRLog.trace(6, name()+"[CrosstableLink] skip addMappingFld mainColumn="+mainColumn);
									}
									needAdd = false;
								} else {
									if( JRLog.isTrace(6) ) {
										JRLog.trace(6, name()+"[CrosstableLink] addMappingFld mainColumn="+mainColumn+" (should be parameter)");
									}
								}
							}
							
							if( needAdd ) {
								// No table is passed, so the descriptor is handed to the link
								// vector below instead of to one of the container's tables.
								desc = addMappingField(o, mainColumn, bMainColumnBL, element.getPropName(), currUnderSuppressed, null);
								if (desc != null) {
									desc.setbComeFromFilter(true);
									desc.setCanIgnoreValid(element.canIgnoreValid());
								}
								Object[] info = new Object[2];
								info[0] = mainColumn.toUpperCase();
								info[1] = desc;
								vec.addElement(info);
							} else {
								if( JRLog.isTrace(6) ) {
									JRLog.trace(6, name()+"[LinkReport] the mainColumn="+mainColumn+" , need not be added! for o = "+o +", propName = "+element.getPropName());
								}
							}
						}
					}
				}
				
				// Cleared before the property loop so that the descriptor from the link or format
				// steps is not taken for one made by the loop.
				desc = null;
				for (Enumeration e = htble.keys(); e.hasMoreElements();) {
					propValue = (JetProperty) htble.get(e.nextElement());
					if(propValue==null){
						continue;
					}
					// Query components contribute only properties whose value comes from another
					// object, a BL or a format.
					if (o instanceof JetRptQueryComponent) {
						if (!(propValue.isChangeByOther() || propValue.isChangeByBL()||propValue.isChagneByFmtt())) {
							continue;
						}
					}

					name = propValue.getName();
					// A property currently on an automatic value is ignored.
					if ( propValue.isCurrentAutoValue() ) {
						continue;
					}
					// A plain property, one not changed by another object, a BL or a format,
					// matters only if it holds a column or BL column name. Everything else is
					// skipped, except that a qualified reference on a page-start object triggers a
					// walk of its page panel.
					if (!(propValue.isChangeByOther() || propValue.isChangeByBL() || propValue.isChagneByFmtt())) {
						if (!(propValue instanceof JetColumnable) && !(propValue instanceof JetBLColumnable)) {
							if (propValue instanceof JetQualifyReference && o instanceof JetRptPageStart) {
								parseComponent(parentContainer, parentInfo, container, containerInfo, ((JetRptPageStart) o).getPagePanel());
							}
							continue;
						}
						boolean canIgnoreValid = false;
						boolean needAdd = true;
						boolean bBL = false;
						// A column property that has a BL counterpart is replaced by that
						// counterpart, which is removed from oList so it is not handled again. A
						// BL property counts only when ReportTools.useProperty allows it; its
						// column counterpart is then removed from oList.
						if (propValue instanceof JetColumnable) {
							JetProperty blProp = ReportTools.getBLPropertyUseColumnName(o, propValue.getName());
							if (blProp != null) {
								bBL = true;
								propValue = blProp;
								oList.remove(propValue);
								name = propValue.getName();
							}
						} else if (propValue instanceof JetBLColumnable) {
							if (!ReportTools.useProperty(propValue)) {
								continue;
							}
							bBL = true;
							String colName = ColumnableMapping.getColumnNameByBLColumnName(o, name);
							if (colName != null) {
								JetProperty colProp = o.nameToProperty(colName);
								if (colProp != null) {
									oList.remove(colProp);
								}
							}
						}

						// Properties that are not a single column name end at the continue below.
						// Vector-valued ones contribute each element, but a filter control's own
						// ColumnName and BLColumnName vectors are not recorded.
						if (!(propValue instanceof JetColumnName) && !(propValue instanceof JetBLColumnName)) {
							if (propValue instanceof JetVector && (!(o instanceof JetRptFilterControl)
									|| !propValue.getName().equalsIgnoreCase("ColumnName") && !propValue.getName().equalsIgnoreCase("BLColumnName"))) {
								Vector values = ((JetVector) propValue).get();
								boolean isSortBy = false;
								boolean checkGroupParam = false;
								// For group panels, charts, maps, section objects and new tables,
								// a property named SortBy, or its BL name, or ending with it, is a
								// sort-by list. Charts skip it entirely. Section objects and
								// tables mark its columns for a group-parameter check.
								if (o instanceof JetRptGroupPanel || o instanceof JetRptChartPlatform || o instanceof JetRptMap
										|| o instanceof JetRptSectionObject || o instanceof JetRptNewTable) {
									String sortByName = "SortBy";
									if (bBL) {
										sortByName = ColumnableMapping.getBLColumnNameByColumnName(o, sortByName);
									}
									if (propValue.getName().equals(sortByName) || propValue.getName().endsWith(sortByName)) {
										if (o instanceof JetRptChartPlatform) {
											needAdd = false;
										}
										isSortBy = true;
										if (o instanceof JetRptSectionObject || o instanceof JetRptNewTable) {
											checkGroupParam = true;
										}
									}
								}
								// Elements of Value, or its BL name, and sort-by elements are
								// recorded against the object, sort-by ones under SORTBY_FIELDS.
								// Any other vector property is recorded with a null object. A VCT
								// filter with no BL name for Value uses BLColumnNameList.
								if (needAdd) {
									String valueName = "Value";
									if (bBL) {
										valueName = ColumnableMapping.getBLColumnNameByColumnName(o, valueName);
									}
									if (o instanceof JetRptVCTFilter && valueName == null) {
										valueName = "BLColumnNameList";
									}
									for (int i = 0; i < values.size(); i++) {
										String colName = values.elementAt(i).toString().toUpperCase();
										if (colName != null && colName.length() != 0) {
											if (!propValue.getName().equals(valueName) && !isSortBy) {
												if (JRLog.isTrace(5)) {
													JRLog.trace(5, name()
															+ " parseComponent... + parse vector bl property (it is not blSortBy or blValue,or BLColumnNameList), pls note o is null.  for: "
															+ EngineTools.printObject(o) + ", bBL = " + bBL + "; cName = " + colName + "; pName = " + name);
												}
												desc = addMappingField(null, colName, bBL, name, currUnderSuppressed, containerInfo.getMappingNameDescs());
											} else {
												if (isSortBy) {
													name = DataContainerDirectInfo.SORTBY_FIELDS;
												}
												desc = addMappingField(o, colName, bBL, name, currUnderSuppressed, containerInfo.getMappingNameDescs());
											}
											if (desc != null) {
												if (canIgnoreValid) {
													desc.setCanIgnoreValid(true);
												}
												desc.setBCheckGroupParam(checkGroupParam);
											}
										}
									}
								}
							}
							continue;
						}

						// The Parameter property of a referenced parameter field is not a column
						// to map.
						if (o instanceof JetRptRefParameterField && propValue.getName().equalsIgnoreCase("Parameter")) {
							continue;
						}
						// For a single column property, the text value is the column name. An
						// empty value records nothing.
						String sValue = propValue.toString();
						if (sValue != null && sValue.length() != 0) {
							JetContainable parent = o.getParent();
							boolean subColumnIsParam = false;
							boolean comeFromFilter = false;
							if (o instanceof JetRptSubLink) {
								comeFromFilter = true;
								// A sub-link whose parent is a bound container other than a
								// subreport records its main column in the parent container's
								// table. Its sub column goes into this container's sub-column list
								// and is marked as supplied by a provider. The generic add below
								// is skipped.
								if (parent instanceof IDataContainer && !(parent instanceof JetRptSubReport)) {
									MappingNamesourceDesc linkDesc = addMappingField(o, sValue, false, null, currUnderSuppressed, parentInfo.getMappingNameDescs());
									if (linkDesc != null) {
										linkDesc.setbComeFromFilter(comeFromFilter);
									}
									needAdd = false;
									String sNSubColumn = ((JetRptSubLink) o).sNSubColumn;
									Vector subCols = containerInfo.getSubCols();
									if (subCols == null) {
										subCols = new Vector();
										containerInfo.setSubCols(subCols);
									}
									ReportTools.addMappingNames(subCols, sNSubColumn);
									containerInfo.addparamsHasDataProvider(sNSubColumn);
								} else {
									// Other sub-links, including a subreport's parameter links,
									// are recorded normally but allowed to be invalid.
									canIgnoreValid = true;
									if (parent instanceof JetRptSubReport && o instanceof JetRptParamLink) {
										JetRptSubReport subReport = (JetRptSubReport) parent;
										String subRptName = subReport.reportSet.get();
										int iNIsColumn = ((JetRptParamLink) o).isColumnValue;
										// With a positive column flag, the value is mapped to the
										// subreport name the first time it is seen, unless the
										// flag is 5.
										if (iNIsColumn > 0) {
											if (reportDirectInfo.getParamToSubRpt().get(sValue) == null && iNIsColumn != 5) {
												reportDirectInfo.getParamToSubRpt().put(sValue, subRptName);
											}
											// The subreport's group-field mapping is copied the
											// first time the subreport is seen, together with its
											// auto parameter list and imported parameter values.
											// Later links of the same subreport only add keys that
											// are not yet present, so the first mapping for a key
											// is kept.
											Map groupFieldMapping = ObjectLogicFactory.getSubReportLogic().getSubreportGroupFieldMapping(subReport);
											Object avlGrp = reportDirectInfo.getSubRptAvlGrp().get(subRptName);
											if (avlGrp == null) {
												reportDirectInfo.getSubRptAvlGrp().put(subRptName, new Hashtable(groupFieldMapping));
												reportDirectInfo.getSubRptParmLAuto().put(subRptName, subReport.paramListAuto);
												reportDirectInfo.getSubRptImpParmVal().put(subRptName, subReport.importParamValues.get());
											} else {
												Map map = (Map) avlGrp;
												Object[] groupKeys = groupFieldMapping.keySet().toArray(new Object[0]);
												for (int i = 0; i < groupKeys.length; i++) {
													if (!map.containsKey(groupKeys[i])) {
														map.put(groupKeys[i], groupFieldMapping.get(groupKeys[i]));
													}
												}
											}
										}
										// Every main column of the subreport's links is appended
										// to its parameter vector, duplicates included. Sub
										// columns are collected only once, report-wide.
										Vector params = (Vector) reportDirectInfo.getSubRptParams().get(subRptName);
										if (params == null) {
											params = new Vector();
											reportDirectInfo.getSubRptParams().put(subRptName, params);
										}
										params.addElement(((JetRptParamLink) o).sNMainColumn);
										String sNSubColumn = ((JetRptParamLink) o).sNSubColumn;
										if (!reportDirectInfo.getSubRptLinkParams().contains(sNSubColumn)) {
											reportDirectInfo.getSubRptLinkParams().addElement(sNSubColumn);
										}
										// Flags a link whose sub column matches the value,
										// case-insensitively. Such values are kept once in the
										// container's PNameInParamLink list below.
										if (sNSubColumn != null && sNSubColumn.equalsIgnoreCase(sValue)) {
											subColumnIsParam = true;
										}
									}
								}
							} else if (o instanceof JetRptCTHdDBField) {
								// A crosstab header's Orderby goes into a per-crosstab vector
								// keyed by crosstab name and column or row sort kind, at the
								// header's depth. The vector grows to depth+1 with null gaps.
								// Example: headers at depths 0 and 2 give a vector of size 3 whose
								// slot 1 stays null until a depth-1 header is seen.
								if (name.equalsIgnoreCase("Orderby")) {
									JetRptCTHdDBField hdField = (JetRptCTHdDBField) o;
									String crossTabInstName = ((JetRptCTCrossTab) hdField.getParent()).getInstName();
									Hashtable hash = containerInfo.getKeyToSpecMappNameSourceDescs();
									String sortByKind;
									if (hdField.isXheader.get()) {
										sortByKind = DataContainerDirectInfo.CROSSTAB_COL_SORTBY;
									} else {
										sortByKind = DataContainerDirectInfo.CROSSTAB_ROW_SORTBY;
									}
									String DICTableKey = crossTabInstName + DataContainerDirectInfo.strDelim + sortByKind;
									Vector vec = (Vector) hash.get(DICTableKey);
									if (vec == null) {
										vec = new Vector();
										hash.put(DICTableKey, vec);
									}
									int depth = hdField.depth.get();
									if (depth >= vec.size()) {
										vec.setSize(depth + 1);
									}
									Object[] objArray = new Object[2];
									desc = addMappingField(o, sValue, bBL, DICTableKey, currUnderSuppressed, null);
									objArray[0] = sValue.toUpperCase();
									objArray[1] = desc;
									vec.setElementAt(objArray, depth);
									needAdd = false;
								}
							} else if (o instanceof JetRptCTAggField) {
								JetRptCTAggField aggField = (JetRptCTAggField) o;
								// The CrosstabFormula of a use-type-2 aggregate goes to the
								// crosstab formula table and is registered as a display formula,
								// with the runtime column check off. For other use types the
								// formula is not recorded. Column names of use-type-2 aggregates
								// are skipped entirely.
								if (name.equalsIgnoreCase("CrosstabFormula")) {
									if (aggField.getUseTypeValue() == 2) {
										String sFormula = sValue.toUpperCase();
										desc = addMappingField(o, sFormula, bBL, name, currUnderSuppressed, containerInfo.getMappingNameDescs_crosstabFmls());
										containerInfo.addCrosstabFormula(aggField.getInstName(), sFormula, EngineConstantDef.TYPE_DISPLAY);
										desc.setCheckRuntimeColumnProp(false);
									}
									needAdd = false;
								} else if ((name.equalsIgnoreCase("ColumnName") || name.equalsIgnoreCase("blColumnName"))
										&& aggField.getUseTypeValue() == 2) {
									continue;
								}
							}

							// Any case not handled above lands in containerInfo's main table under
							// the property name.
							if (needAdd) {
								desc = addMappingField(o, sValue, bBL, name, currUnderSuppressed, containerInfo.getMappingNameDescs());
							}
							if (desc != null) {
								desc.setbComeFromFilter(comeFromFilter);
								// BL names are never marked ignorable here. A sub column that
								// matches the value is recorded once in PNameInParamLink.
								if (canIgnoreValid && !bBL) {
									desc.setCanIgnoreValid(true);
									if (subColumnIsParam) {
										Vector pNameInParamLink = containerInfo.getPNameInParamLink();
										if (pNameInParamLink == null) {
											pNameInParamLink = new Vector();
											containerInfo.setPNameInParamLink(pNameInParamLink);
										}
										if (!pNameInParamLink.contains(sValue)) {
											pNameInParamLink.addElement(sValue);
										}
									}
								}
								// DB field column names get the runtime column check. Group panels
								// and maps mark their GroupBy, or BL GroupBy, descriptor for a
								// group-parameter check.
								if (o instanceof JetRptDBField && (name.equals("ColumnName") || name.equals("BLColumnName"))) {
									desc.setCheckRuntimeColumnProp(true);
								}
								if (o instanceof JetRptGroupPanel || o instanceof JetRptMap) {
									String groupByName = "GroupBy";
									if (bBL) {
										groupByName = ColumnableMapping.getBLColumnNameByColumnName(o, groupByName);
									}
									if (propValue.getName().equals(groupByName) || propValue.getName().endsWith(groupByName)) {
										desc.setBCheckGroupParam(true);
									}
								}
							}
						}
						continue;
					}

					// Properties changed by another object, a BL or a format reach this point. As
					// with the format keys above, a type-0 data control on the root container
					// records into the parent info.
					DataContainerDirectInfo currContainerInfo = containerInfo;
					if(bIsContainerNode && ReportTools.getDataContainerLogic((IDataContainer)o).getDataControlType((JetRptObject)o, name)==0 && isRootContainer){
						currContainerInfo = parentInfo;
					}
					// A format-driven value is recorded only for crosstab fields whose
					// other-object type is 1 and whose current container is a crosstab. The source
					// name goes to the crosstab formula table as a control value, and its runtime
					// name is kept.
					if (propValue.isChagneByFmtt() ) {
						if ((o instanceof JetRptCTAggField || o instanceof JetRptCTHdDBField) && propValue.isChangeByOther() && propValue.getChangeByOtherType() == 1){
							IDataContainer obRpt = (IDataContainer) rptSetDirectInfo.getReportSet().getReport(reportName).nameToObject(currContainerInfo.getInstName());
							if( obRpt instanceof JetRptCTCrossTab ) {
								String sPropertyFromOther = ((String) propValue.getChangeByObject()).toUpperCase();
								MappingNamesourceDesc fmttDesc = addMappingFieldWithQuery(o, sPropertyFromOther, null,false,name, currUnderSuppressed,currContainerInfo.getMappingNameDescs_crosstabFmls(), EngineConstantDef.TYPE_CONTROL);
								currContainerInfo.addCrosstabFormula(o.getInstName(),sPropertyFromOther, EngineConstantDef.TYPE_CONTROL );
								fmttDesc.setNeedRecordRuntimeName(true);
							}
						}
					} else if( propValue.isChangeByBL() ) {
						// A BL source records its upper-cased name as BL with the control value
						// type.
						String sPropertyFromOther = ((String) propValue.getChangeByBL()).toUpperCase();
						desc = addMappingFieldWithQuery(o, sPropertyFromOther, null,true,name, currUnderSuppressed, currContainerInfo.getMappingNameDescs(), EngineConstantDef.TYPE_CONTROL);
					} else {
						// An other-object source of type 0 goes to the main table. Type 1 goes to
						// the crosstab formula table when the current container is a crosstab, and
						// to the main table otherwise.
						if (propValue.isChangeByOther()) {
							if( propValue.getChangeByOtherType() == 0 ) {
								String sPropertyFromOther = ((String) propValue.getChangeByObject()).toUpperCase();
								desc = addMappingFieldWithQuery(o, sPropertyFromOther, null,false,name, currUnderSuppressed, currContainerInfo.getMappingNameDescs(), EngineConstantDef.TYPE_CONTROL);
							} else if( propValue.getChangeByOtherType() == 1) {
								String sPropertyFromOther = ((String) propValue.getChangeByObject()).toUpperCase();
								IDataContainer obRpt = (IDataContainer) rptSetDirectInfo.getReportSet().getReport(reportName).nameToObject(currContainerInfo.getInstName());
								if( obRpt instanceof JetRptCTCrossTab ) {
									desc = addMappingFieldWithQuery(o, sPropertyFromOther, null,false,name, currUnderSuppressed,currContainerInfo.getMappingNameDescs_crosstabFmls(),EngineConstantDef.TYPE_CONTROL);
									currContainerInfo.addCrosstabFormula(o.getInstName(), sPropertyFromOther, EngineConstantDef.TYPE_CONTROL);
									}
								else {
									desc = addMappingFieldWithQuery(o, sPropertyFromOther, null,false,name, currUnderSuppressed,currContainerInfo.getMappingNameDescs(),EngineConstantDef.TYPE_CONTROL);						
									}												
							}
						}
					}
					if( desc != null ) {
						desc.setCheckRuntimeColumnProp(true);
					}
				}


				// A sort container whose parent supports browse actions is stored report-wide by
				// the parent's instance name when it holds at least one sort.
				if (o instanceof JetRptSortContainer) {
					long start4 = 0;
					long end4 = 0;
					if (JRLog.isTrace(5)) {
						start4 = System.currentTimeMillis();
					}

					JetObject rODataContainer = (JetObject) o.getParent();
					if (ReportTools.supportBrowseAction(rODataContainer)) {
						JetRptSortContainer sContainer = (JetRptSortContainer) o;
						Vector vecSort = sContainer.getChildren();
						String strParamName = null;
						String strMappingName = null;

						if (vecSort.size() > 0) {
							reportDirectInfo.getBrowsSortContainer().put(rODataContainer.getInstName(), sContainer);
						}

						// the bound stays zero, so no sort column is mapped here
						int sizeSort = 0;

						for (int i = 0; i < sizeSort; i++) {

							JetRptSort sort = (JetRptSort) vecSort.elementAt(i);
							strParamName = sort.getColumn();
							strMappingName = strParamName;

							desc = addMappingField(null, strMappingName, false,
									null, currUnderSuppressed,  containerInfo.getMappingNameDescs());

							if (desc != null) {
								desc.setBCheckGroupParam(true);
							}
						}
					}

					if (JRLog.isTrace(5)) {
						end4 = System.currentTimeMillis();
						String sHeader = name();

						String sObject = EngineTools.printObject(o);
						String sInfor = sHeader + " parseComponent, special deal for JetRptSortContainer. o = " + sObject + ", [ELAPSED]: "
								+ new Long(end4 - start4).toString() + " ms";
						JRLog.trace(5, sInfor);
					}
				} else if (o instanceof JetRptDBField || o instanceof JetRptParameterField) {
					// DB and parameter fields, maps, settings-by-object objects, subreports,
					// charts and crosstabs are listed in specialDealObjInstNames.
					containerInfo.getSpecialDealObjInstNames().addElement(o.getInstName());
				} else if (o instanceof JetRptGroupFilter) {
					long start5 = 0;
					long end5 = 0;
					if (JRLog.isTrace(5)) {
						start5 = System.currentTimeMillis();
					}

					JetRptGroupFilter groupFilter = (JetRptGroupFilter) o;
					// A group filter whose second expression starts with @ or : names a column.
					// The prefix and one pair of enclosing double quotes are removed, and the
					// column may be invalid. Example: @"TOTAL" becomes TOTAL.
					String strExp2 = groupFilter.exp2.get();
					if (strExp2.startsWith("@") || strExp2.startsWith(":")) {
						strExp2 = strExp2.substring(1);
						if (strExp2.startsWith("\"") && strExp2.endsWith("\"")) {
							strExp2 = strExp2.substring(1, strExp2.length() - 1);
						}
						desc = addMappingField(o, strExp2, false,
								null, currUnderSuppressed,
								containerInfo.getMappingNameDescs());
						if( desc != null ) desc.setCanIgnoreValid(true);
					}

					if (JRLog.isTrace(5)) {
						end5 = System.currentTimeMillis();

						String sHeader = name();

						String sObject = EngineTools.printObject(o);
						String sInfor = sHeader + " parseComponent, special deal for JetRptGroupFilter. o = " + sObject + ", [ELAPSED]: "
								+ new Long(end5 - start5).toString() + " ms";
						JRLog.trace(5, sInfor);
					}
				} else if (o instanceof JetRptMap) {
					containerInfo.getSpecialDealObjInstNames().addElement(o.getInstName());
				} else if (o instanceof JetRptSettingByObject) {
					// Bound field names are recorded with the BL flag set when the scope type is
					// not 0. The name/descriptor pairs are stored under the object's instance name
					// plus the delimiter and BOUNDFIELDNAMES.
					JetRptSettingByObject spSetObject = (JetRptSettingByObject) o;
					List boundElements = spSetObject.getBoundFieldNames();
					Vector boundFieldInfo = new Vector();
					Object[] objArray = null;
					boolean isdisplay = containerInfo.getScopeType() != 0;
					String DICTableKey = null;
					Hashtable hash = containerInfo.getKeyToSpecMappNameSourceDescs();
					String containerInstName = spSetObject.getInstName();
					if(boundElements != null){
						Vector vec = new Vector();
						DICTableKey = DataContainerDirectInfo.BOUNDFIELDNAMES;
						for(Iterator itera = boundElements.iterator();itera.hasNext();){
							String elementName = (String)itera.next();
							objArray = new Object[2];
							desc = addMappingField(o, elementName.toUpperCase(),
									isdisplay, DICTableKey, currUnderSuppressed,
									null);
							objArray[0] = elementName.toUpperCase();
							objArray[1] = desc;
							vec.addElement(objArray);
						}
						hash.put(containerInstName + DataContainerDirectInfo.strDelim + DICTableKey,vec);
					}
					containerInfo.getSpecialDealObjInstNames().addElement(o.getInstName());
				} else if (o instanceof JetRptSubReport) {
					// The subreport is registered report-wide and in the container's subreport
					// list, which is created on first use.
					reportDirectInfo.addRptSubReport((JetRptSubReport) o);

					Vector vecSubInstNames = containerInfo.getSubRptInstNames();
					if (vecSubInstNames == null) {
						vecSubInstNames = new Vector();
						containerInfo.setSubRptInstNames(vecSubInstNames);
					}
					vecSubInstNames.addElement(((JetRptSubReport) o).getInstName());

					containerInfo.getSpecialDealObjInstNames().addElement(o.getInstName());
				} else if (o instanceof JetRptChartPlatform) {
					long start6 = 0;
					long end6 = 0;
					if (JRLog.isTrace(5)) {
						start6 = System.currentTimeMillis();
					}

					// Chart columns are recorded with the chart's isBVData value as the BL flag.
					// Each group of names is stored in the special table under the chart instance
					// name plus the delimiter and a kind key, as one name/descriptor pair or as a
					// vector of pairs.
					containerInfo.getSpecialDealObjInstNames().addElement(o.getInstName());
					JetRptChartPlatform chartPlatform = (JetRptChartPlatform) o;
					boolean bl = chartPlatform.isBVData.get();
					ChartDefinition chartDef = chartPlatform.getChartDefinition();
					String series = chartDef.getSeries();
					String category = chartDef.getCategory();
					String[] dataElements = chartDef.getIndexedFieldNames();
					String objInstName = chartPlatform.getInstName();
					Object[] objArray = null;
					
					String DICTableKey = null;
					Hashtable hash = containerInfo.getKeyToSpecMappNameSourceDescs();
					
					// Heat-map charts record their size-by and color-by summaries and custom show
					// fields. Org charts record parent and child columns with the group-parameter
					// check off. All other charts record motion, series, category, value,
					// unique-key and sort-by columns.
					if(chartDef.isHeatMapChart()){
						String hmSizeBySummary = chartPlatform.hmSizeBySummary.get();
						if(hmSizeBySummary != null){
							DICTableKey = DataContainerDirectInfo.HMCHART_SIZEBYSUMMARY;
							MappingNamesourceDesc hmSizeBySummaryDesc = addMappingField(o, hmSizeBySummary.toUpperCase(), bl,
									DICTableKey, currUnderSuppressed, null);
							containerInfo.addMappingNamesInChart(hmSizeBySummary.toUpperCase());
							if(hmSizeBySummaryDesc != null){
								objArray = new Object[2];
								objArray[0] = hmSizeBySummary.toUpperCase();
								objArray[1] = hmSizeBySummaryDesc;
								hash.put(objInstName + DataContainerDirectInfo.strDelim + DICTableKey,objArray);
							}
						}
						String hmColorBySummary = chartPlatform.hmColorBySummary.get();
						if(hmColorBySummary != null){
							DICTableKey = DataContainerDirectInfo.HMCHART_COLORBYSUMMARY;
							MappingNamesourceDesc hmSizeBySummaryDesc = addMappingField(o, hmColorBySummary.toUpperCase(), bl,
									DICTableKey, currUnderSuppressed, null);
							containerInfo.addMappingNamesInChart(hmColorBySummary.toUpperCase());
							if(hmSizeBySummaryDesc != null){
								objArray = new Object[2];
								objArray[0] = hmColorBySummary.toUpperCase();
								objArray[1] = hmSizeBySummaryDesc;
								hash.put(objInstName+DataContainerDirectInfo.strDelim+DICTableKey,objArray);
							}
						}
						Vector hmCusShowFields = chartPlatform.getPaper().hmCusShowFields.get();
						if(hmCusShowFields != null){
							Vector vec = new Vector();
							DICTableKey = DataContainerDirectInfo.HMChart_CUSSHOWFIELDS;
							for(Iterator itera = hmCusShowFields.iterator();itera.hasNext();){
								String elementName = (String)itera.next();
								MappingNamesourceDesc cusDesc = addMappingField(o, elementName.toUpperCase(),
										bl, DICTableKey, currUnderSuppressed, null);
								containerInfo.addMappingNamesInChart(elementName.toUpperCase());
								if(cusDesc != null)
								{
									objArray = new Object[2];
									objArray[0] = elementName.toUpperCase();
									objArray[1] = cusDesc;
									vec.add(objArray);
								}
							}
							hash.put(objInstName+DataContainerDirectInfo.strDelim+DICTableKey,vec);
						}
					} else if(chartDef.isORGChart()){
						JetRptChartOrgNode node = chartPlatform.getPaper().getOrgNode();
						String parentColName = node.getParentColumn();
						if(parentColName!=null){
							DICTableKey = DataContainerDirectInfo.CHART_ORG_PARENT_COLNAME;
							MappingNamesourceDesc parentColNameDesc = addMappingField(o, parentColName.toUpperCase(), bl,
									DICTableKey, currUnderSuppressed, null);
							containerInfo.addMappingNamesInChart(parentColName.toUpperCase());
							if(parentColNameDesc != null){
								parentColNameDesc.setBCheckGroupParam(false);
								objArray = new Object[2];
								objArray[0] = parentColName.toUpperCase();
								objArray[1] = parentColNameDesc;
								hash.put(objInstName+DataContainerDirectInfo.strDelim+DICTableKey,objArray);
							}
						}
						String childColName = node.getChildColumn();
						if(childColName!=null){
							DICTableKey = DataContainerDirectInfo.CHART_ORG_CHILD_COLNAME;
							MappingNamesourceDesc childColNameDesc = addMappingField(o, childColName.toUpperCase(), bl,
									DICTableKey, currUnderSuppressed, null);
							containerInfo.addMappingNamesInChart(childColName.toUpperCase());
							if(childColNameDesc != null){
								childColNameDesc.setBCheckGroupParam(false);
								objArray = new Object[2];
								objArray[0] = childColName.toUpperCase();
								objArray[1] = childColNameDesc;
								hash.put(objInstName+DataContainerDirectInfo.strDelim+DICTableKey,objArray);
							}
						}
					} else {
						String motionField = chartDef.getMotionField();
						if (motionField != null) {
							DICTableKey = DataContainerDirectInfo.CHART_MOTION_NAME;
							MappingNamesourceDesc motionDesc = addMappingField(o, motionField.toUpperCase(), bl,
									DICTableKey, currUnderSuppressed, null);
							motionDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_MOTION);
							containerInfo.addMappingNamesInChart(motionField.toUpperCase());
							if(motionDesc != null){
								motionDesc.setBCheckGroupParam(true);
								objArray = new Object[2];
								objArray[0] = motionField.toUpperCase();
								objArray[1] = motionDesc;
								hash.put(objInstName + DataContainerDirectInfo.strDelim + DICTableKey,objArray);
							}
						}
						if (series != null) {
							DICTableKey = DataContainerDirectInfo.CHART_SERIES_NAME;
							MappingNamesourceDesc seriesDesc = addMappingField(o, series.toUpperCase(), bl,
									DICTableKey, currUnderSuppressed, null);
							seriesDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_SERIES);
							containerInfo.addMappingNamesInChart(series.toUpperCase());
							if(seriesDesc != null){
								seriesDesc.setBCheckGroupParam(true);
								objArray = new Object[2];
								objArray[0] = series.toUpperCase();
								objArray[1] = seriesDesc;
								hash.put(objInstName + DataContainerDirectInfo.strDelim + DICTableKey,objArray);
							}
						}
						if (category != null) {
							DICTableKey = DataContainerDirectInfo.CHART_CATEGORY_NAME;
							MappingNamesourceDesc categoryDesc = addMappingField(o, category.toUpperCase(), bl,
									DICTableKey, currUnderSuppressed, null);
							categoryDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_CATEGORY);
							containerInfo.addMappingNamesInChart(category.toUpperCase());
							if(categoryDesc != null){
								categoryDesc.setBCheckGroupParam(true);
								objArray = new Object[2];
								objArray[0] = category.toUpperCase();
								objArray[1] = categoryDesc;
								hash.put(objInstName + DataContainerDirectInfo.strDelim + DICTableKey,objArray);
							}
						}
						// Value fields are all tagged with the category group key; null entries
						// are skipped.
						if (dataElements != null) {
							Vector vec = new Vector();
							DICTableKey = DataContainerDirectInfo.CHART_VALUE;
							for (int i = 0; i < dataElements.length; i++) {
								if (dataElements[i] != null) {
									objArray = new Object[2];
									MappingNamesourceDesc elementDesc = addMappingField(o, dataElements[i].toUpperCase(), bl, 
											DICTableKey, currUnderSuppressed, null);
									elementDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_CATEGORY);
									containerInfo.addMappingNamesInChart(dataElements[i].toUpperCase());
									objArray[0] = dataElements[i].toUpperCase();
									objArray[1] = elementDesc;
									vec.addElement(objArray);
								}
							}
							hash.put(objInstName + DataContainerDirectInfo.strDelim + DICTableKey,vec);
						}
						
						// Unique keys are read only for real-time charts.
						boolean isRealtimeChart = chartDef.getIsRealTimeChart();
						if(isRealtimeChart){
							Vector uniqueKeys = chartDef.getUniqueKeys();
							if(uniqueKeys != null){
								Vector vec = new Vector();
								DICTableKey = DataContainerDirectInfo.CHART_UNIQUEKEY;
								for(Iterator itera = uniqueKeys.iterator();itera.hasNext(); ){
									String elementName = (String)itera.next();
									if(elementName != null){
										objArray = new Object[2];
										MappingNamesourceDesc elementDesc = addMappingField(o, elementName.toUpperCase(),
											bl, DICTableKey, currUnderSuppressed, null);
									containerInfo.addMappingNamesInChart(elementName.toUpperCase());
									objArray[0] = elementName.toUpperCase();
									objArray[1] = elementDesc;
									vec.addElement(objArray);
									}
								}
								hash.put(objInstName + DataContainerDirectInfo.strDelim + DICTableKey,vec);
							}
						}					
						// The sort-by lists of the motion, series and category groups each become
						// a vector of pairs tagged with that group's key. These names are not
						// added to the chart mapping names.
						Vector vec = chartPlatform.motionGroupInfo.sortBy.get();
						if(vec != null){
							Vector vec1 = new Vector();
							objArray = new Object[2];
							DICTableKey = DataContainerDirectInfo.CHART_MOTION_SORTBY;
							for(int i = 0; i < vec.size(); i ++){
								String columnName = (String) vec.elementAt(i);
								if(columnName != null){
									desc = addMappingField(o, columnName.toUpperCase(),
											bl, DICTableKey, currUnderSuppressed, null);
									desc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_MOTION);
									objArray = new Object[2];
									
									objArray[0] = columnName.toUpperCase();
									objArray[1] = desc;
									vec1.addElement(objArray); 
								}
							}
							hash.put(objInstName + DataContainerDirectInfo.strDelim + DICTableKey,vec1);
						}
						vec = chartPlatform.seriesGroupInfo.sortBy.get();
						if(vec != null){
							objArray = new Object[2];
							Vector vec1 = new Vector();
							DICTableKey = DataContainerDirectInfo.CHART_SERIES_SORTBY;
							for(int i = 0; i < vec.size(); i ++){
								String columnName = (String)vec.elementAt(i);
								if(columnName != null){
									desc = addMappingField(o, columnName.toUpperCase(),
											bl, DICTableKey, currUnderSuppressed, null);
									desc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_SERIES);
									objArray = new Object[2];
									
									objArray[0] = columnName.toUpperCase();
									objArray[1] = desc;
									vec1.addElement(objArray);
								}
							}
							hash.put(objInstName + DataContainerDirectInfo.strDelim + DICTableKey,vec1);
						}
						vec = chartPlatform.categoryGroupInfo.sortBy.get();
						if(vec != null){
							objArray = new Object[2];
							Vector vec1 = new Vector();
							DICTableKey = DataContainerDirectInfo.CHART_CATEGORY_SORTBY;
							for(int i = 0; i < vec.size(); i ++){
								String columnName = (String)vec.elementAt(i);
								if(columnName != null){
									desc = addMappingField(o, columnName.toUpperCase(),
											bl, DICTableKey, currUnderSuppressed, null);
									desc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_CATEGORY);
									objArray = new Object[2];
									
									objArray[0] = columnName.toUpperCase();
									objArray[1] = desc;
									vec1.addElement(objArray);
								}
							}
							hash.put(objInstName + DataContainerDirectInfo.strDelim + DICTableKey,vec1);
						}
						
						// The chart's descendants are visited breadth-first through a work list. A
						// range control item based on type 5 or 6 records its specified column
						// into the main table. Other containers have their children queued, but
						// range items are not expanded.
						LinkedList remaining = new LinkedList(chartPlatform.getChildren());
						while (!remaining.isEmpty()) {
							JetObject child = (JetObject) remaining.removeFirst();
							if (child instanceof JetRptChartShValRangeCtrlItems) {
								JetRptChartShValRangeCtrlItems tempItems = (JetRptChartShValRangeCtrlItems)child;
								int nBase = tempItems.getCalculteBasedOnType();
								if (nBase == 5 || nBase == 6 ) {
									String colName = tempItems.getCalculateBasedOnSpecified();
									DICTableKey = DataContainerDirectInfo.CHART_CONDITION_SINGLE_COLOR_OTHERFIELD;
									MappingNamesourceDesc singleColorOthersColNameDesc = addMappingField(tempItems, colName.toUpperCase(), bl, 
											DICTableKey, currUnderSuppressed, containerInfo.getMappingNameDescs());
									singleColorOthersColNameDesc.setGroupInfoKey(EngineConstantDef.GROUPINFO_CHART_CATEGORY);
									containerInfo.addMappingNamesInChart(colName.toUpperCase());
									if( singleColorOthersColNameDesc != null && o instanceof JetRptObject) {
										singleColorOthersColNameDesc.setCheckRuntimeColumnProp(true);
									}
								}
							} else if (child instanceof JetContainable) {
								remaining.addAll(((JetContainable) child).getChildren());
							}
						}
					
					}

					if( JRLog.isTrace(5) )
					{
						end6 = System.currentTimeMillis();
						String sHeader = name();
						String sObject = EngineTools.printObject(o);

						String sInfor = sHeader + " parseComponent, special deal for chart. o = "
								+ sObject + ", [ELAPSED]: " + new Long(end6 - start6).toString()
								+ " ms";
						JRLog.trace(5, sInfor);
					}
				} else if (o instanceof JetRptSystemField) {
					JetRptSystemField systemField = (JetRptSystemField) o;

					// System field types 17 and 18 set a container flag. Types 22 to 25 are added
					// to a report-wide list, without duplicates.
					int intFieldType = systemField.fieldType.intValue();
					if (intFieldType == 17
							|| intFieldType == 18) {
						if (!containerInfo.hasSpecFldsForTotal()) {
							containerInfo.setHasSpecFldsForTotal(true);
						}
					} else if (intFieldType == 25
							|| intFieldType == 24
							|| intFieldType == 23
							|| intFieldType == 22) {
						IntVector vecHasSpecPath = reportDirectInfo.getVecHasSpecPath();
						if (!vecHasSpecPath.contains(intFieldType)) {
							vecHasSpecPath.addElement(intFieldType);
						}
					}
				} else if (o instanceof JetRptChartShValExpCtrlItem) {
					// For an expression control item, every resource in its filter expression is
					// recorded. Variables of type 32896 and 32800 are also recorded with their
					// query info, by formula name and attribute name respectively.
					JetFilterExpression jfe = ((JetRptChartShValExpCtrlItem)o).getJFilterExpression();
					if (jfe != null) {
						List variableList = JetFilterExpressionToolKit.getAllVariableExpressions(jfe);
						List[] allMappingName = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(jfe);
						for(int i=0;i<allMappingName.length;i++){
							List mappingNames = allMappingName[i];
							// Only the REF_DBFIELD_QUALIFED group is recorded with the BL flag
							// set.
							boolean bQualified = (i==JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED);
							for(int j=0;j<mappingNames.size();j++){
								desc = addMappingField(o, ((String)mappingNames.get(j)).toUpperCase(), bQualified, null, currUnderSuppressed, containerInfo.getMappingNameDescs());
							}
						}

						String instName = null;
						String mappingName = null;
						String tableName = null;
						if (variableList != null) {
							for (int i = 0; i < variableList.size(); i++) {
								JetVariableExpression expVariable = (JetVariableExpression) variableList.get(i);
								if(expVariable.getType() == 32896){
									JetFormulaExpression formulaExpr = (JetFormulaExpression) expVariable;
									instName = formulaExpr.getFormulaName();
									jet.universe.tools.QueryInfo queryInfo = formulaExpr.getQueryInfoProperty().convertToQueryInfo();
									desc = addMappingField(o, instName, false,null, currUnderSuppressed, null);
									containerInfo.addMappingNameWithQueryInfo(instName,desc,queryInfo, DataContainerDirectInfo.TYPE_FORMULA);
								}
								else if (expVariable.getType() == 32800) {
									JetReferenceExpression referExpr = (JetReferenceExpression) expVariable;
									mappingName = referExpr.getAtrributeName();
									jet.universe.tools.QueryInfo queryInfo = referExpr.getQueryInfoProperty().convertToQueryInfo();
									desc = addMappingField(o, mappingName, false,null, currUnderSuppressed, null);
									containerInfo.addMappingNameWithQueryInfo(mappingName,desc,queryInfo, DataContainerDirectInfo.TYPE_DBFIELD);
								}
							}
						}
					}
				} else if (o instanceof JetRptCTCrossTab) {
					containerInfo.getSpecialDealObjInstNames().addElement(o.getInstName());
				}
				
				// Any parallel detail or group panel met in the walk marks the container as
				// parallel.
				if (o instanceof JetRptParallelDetailPanel
						|| o instanceof JetRptParallelGroupPanel) {
					containerInfo.setBParallel(true);
				}

			}

			if (JRLog.isTrace(5)) {
				long endTime = System.currentTimeMillis();
				String sHeader = name();

				String sComponent = EngineTools.printObject(root);
				String sInfor = sHeader + " parseComponent when do iterater end... "+" root = " + sComponent + ",  [ELAPSED]: " + new Long(endTime - start).toString() + " ms";
				JRLog.trace(5, sInfor);
			}
		} catch (UserException e1) {
			throw new JRTemplateParseException(225006, new String[] { " DataContainer [" + container.getInstName() + "]" }, e1);
		} catch (ConditionException e1) {
			throw new JRTemplateParseException(225002, new String[] { " DataContainer [" + container.getInstName() + "]" }, e1);
		} catch (DSException e1) {
			throw new JRTemplateParseException(225001, new String[] { " DataContainer [" + container.getInstName() + "]" }, e1);
		}

		// Container-level work runs once, in the call whose root is the container, after all its
		// objects are recorded. The sub-link filter reads the sub columns gathered during the
		// walk, so it depends on this order.
		if(root == container){
			

			if (ReportTools.supportBrowseAction((JetObject) container)) {
				// Expression kind 4098 is the same kind getFilterColumnInfos reads for the browser
				// filter type.
				IBooleanExpression browserIExpression = (IBooleanExpression) ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(container, 4098);
				if (browserIExpression != null) {
					reportDirectInfo.getBrowseFilter().put(container.getInstName(), browserIExpression);
				}
			}

			if (JRLog.isTrace(5)) {
				String sHeader = name();
				
				String sInfor = sHeader + " parseComponent: deal with all of the mappingNames in" +
						" all kinds of filter begin... container = " +  EngineTools.printContainerInfor(container);
				JRLog.trace(5, sInfor);
			} 

			collectMappingNameInFilter(parentContainer, parentInfo, container, containerInfo,
					RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION);
			collectMappingNameInFilter(parentContainer, parentInfo, container, containerInfo,
					RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL);
			collectMappingNameInFilter(parentContainer, parentInfo, container, containerInfo,
					RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
			collectMappingNameInFilter(parentContainer, parentInfo, container, containerInfo,
					RptFilterInfoContainer.TYPE_REPORT_FILTER);

			if (JRLog.isTrace(5)) {
				String sHeader = name();

				String sInfor = sHeader + " parseComponent: deal with all of the mappingNames in" +
						" all kinds of filter end.  container = " +  EngineTools.printContainerInfor(container);
				JRLog.trace(5, sInfor);
			}
		} 

		// Queued containers are parsed last-in, first-out, each with this container and its info
		// as parent. When root is the container, its filter information is already stored, so the
		// children can inherit it.
		while (!stack.empty()) {
			ContainerDesc desc2 = (ContainerDesc) stack.pop();
			IDataContainer child = desc2.getDataContainer();
			if (child != container) {
				parseContainerNode(container, containerInfo, child, desc2);
			}
		}
	}
	
	/**
	 * Looked up through the report set on each call.
	 */
	public boolean isEditable(){
		return rptSetDirectInfo.getReportSet().getReport(reportName).isEditable();
	}
	
	boolean checkDataContainerNode(IDataContainer o) {
			// A container counts as its own data node when it is bound to data, unless it is a
			// paragraph that inherits real data. Such a paragraph is walked as part of its
			// enclosing container.
			return o != null && (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer((JetObject) o))&& !(o instanceof JetRptParagraph&& ReportTools.isRealDataInherit(o));
	}
	
	
	/**
	 * Shorthand for addMappingFieldWithQuery with no query info and the display value type.
	 * sMethodName is passed on as the property name.
	 */
	private final MappingNamesourceDesc addMappingField(JetObject o, String sPropertyName,
			boolean isBl, String sMethodName, boolean isUnderDetailPSuppressedTrue,
			Hashtable mappingNameDescs) throws UserException {
		return addMappingFieldWithQuery(o, sPropertyName, null, isBl, sMethodName, isUnderDetailPSuppressedTrue, mappingNameDescs,EngineConstantDef.TYPE_DISPLAY);
	}
	
	private final MappingNamesourceDesc addMappingFieldWithQuery(JetObject o, String sPropertyName,
			QueryInfo paraQueryInfo, boolean isBl, String sPropName, boolean isUnderDetailPSuppressedTrue,
			Hashtable mappingNameDescs, int valueSourceType) throws UserException {

		// A null mappingNameDescs is handed on to EngineTools.addMappingFld as it is.
		return EngineTools.addMappingFld(o, sPropertyName, paraQueryInfo,isBl, sPropName,isUnderDetailPSuppressedTrue, mappingNameDescs, valueSourceType);
	}

	/**
	 * Creates the container's filter holder on first use and opens an entry for the type. It then
	 * stores the gathered column infos as an array, or null when the gathered vector is null.
	 */
	protected void collectMappingNameInFilter(IDataContainer parentContainer, DataContainerDirectInfo parentInfo,
											IDataContainer container,DataContainerDirectInfo containerInfo, int type) {
		RptFilterInfoContainer filterContainer = containerInfo.getFilterContainer();
		if (filterContainer == null) {
			filterContainer = new RptFilterInfoContainer();
			containerInfo.setFilterContainer(filterContainer);
		} 
		filterContainer.createFilterInfo(type); 
		
		Vector allMappingName = getFilterColumnInfos(parentContainer, parentInfo, container, containerInfo,type);
		filterContainer.setColNameTypeInfos(type, allMappingName==null?null:(ColumnNameDataResourceTypeInfo[])allMappingName.toArray(new ColumnNameDataResourceTypeInfo[0]));
	}
	
	/**
	 * Gathers column infos of one filter kind from the container's own expressions. For a
	 * container that inherits real data, it also merges in the parent's infos of the same kind.
	 */
	private Vector getFilterColumnInfos(IDataContainer parentContainer,
			DataContainerDirectInfo parentInfo, IDataContainer container,
			DataContainerDirectInfo containerInfo, int filterType) {
		long start = 0;
		if( JRLog.isTrace(5) )
		{
			start = System.currentTimeMillis();
		}
		Vector colNameTypeSet = null;
		JetFilterExpLogic filterLogic = (JetFilterExpLogic)ReportTools.getDataContainerLogic(container);
		if (filterType == RptFilterInfoContainer.TYPE_REPORT_FILTER) {
			// no columns of its own; only the inherited ones below apply
		} else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
			// The drill filter reads expression kind 257, the container expression kind 17, and
			// the browser kind 4098. The browser kind is read only when browse actions are
			// supported. A result is kept only when it is not empty.
			JetFilterExpression drillExp = filterLogic.getBrowserJetFilterExpression(container, 257);
			if (drillExp != null) {
				Vector[] lResult = EngineTools.getResourceListFromJetFilterExpression(drillExp);
				Vector result = EngineTools.buildColNameDataResourceTypeInfo(lResult, null, "EXP_TYPE_DRILLFILTER");					
				if(result!=null && result.size()>0) {
					colNameTypeSet = new Vector();
					colNameTypeSet.addAll(result);
				}
			}
		} else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
			JetFilterExpression jfe = filterLogic.getBrowserJetFilterExpression(container, 17);
			if (jfe != null) {
					Vector[] lResult = EngineTools.getResourceListFromJetFilterExpression(jfe);
					Vector result = EngineTools.buildColNameDataResourceTypeInfo(lResult, null, "TYPE_CONTAINER_FILTER_IEXPRESSION");					
					if(result!=null && result.size()>0) {
						colNameTypeSet = new Vector();
						colNameTypeSet.addAll(result);
					}

			}
		} else if (filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK) {
			// The sub columns were filled while the walk visited sub-links, so this kind has
			// content only after parseComponent has gone over the container.
			Vector subCols= containerInfo.getSubCols();
			if(subCols!=null) { 
				colNameTypeSet = new Vector();
				ColumnNameDataResourceTypeInfo info =null;
				for (Iterator iter = subCols.iterator(); iter.hasNext();) {
					info =new ColumnNameDataResourceTypeInfo((String) iter.next(),null,false); 
					colNameTypeSet.addElement(info); 
				}
			}
		} else if( filterType == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER ) {
			if( ReportTools.supportBrowseAction((JetObject)container)) {
				JetFilterExpression jfe = filterLogic.getBrowserJetFilterExpression(container, 4098);
				if (jfe != null) {
					Vector[] lResult = EngineTools.getResourceListFromJetFilterExpression(jfe);
					Vector result = EngineTools.buildColNameDataResourceTypeInfo(lResult, null, "EXP_TYPE_FILTER");					
					if(result!=null && result.size()>0) {
						colNameTypeSet = new Vector();
						colNameTypeSet.addAll(result);
					}
				}
			}
		}
		
		ColumnNameDataResourceTypeInfo []source = null;
		// Inherited columns come from the parent's filter information, read only when a parent
		// info exists.
		if (ReportTools.isRealDataInherit(container) && parentInfo != null) {
			source = parentInfo.getColNameTypeInfosInFilter(filterType);
		}

		Vector result = null;
		// The container's own columns come first, and the parent's are merged into the same
		// vector.
		if (colNameTypeSet != null) {
			result= colNameTypeSet;
			
			if(source!=null)Tools.merge(result, Tools.toVector(source));
		} else {
			result = Tools.toVector(source);
		}
		if( JRLog.isTrace(5) )
		{
			long endTime = System.currentTimeMillis();
			String sHeader = name();
			
			String sInfor = sHeader + ", getAllMappNamesInFilter, ( container = " + EngineTools.printContainerInfor(container) + 
				", type = " + filterType + " ), [ELAPSED]: " + new Long(endTime - start) + " ms.  ret = " + result  ;
			JRLog.trace(5, sInfor);
		}
		return result;
	}
	
	/**
	 * Re-parses the recorded node that covers container and returns it. When none fits, it climbs
	 * data containers to the report body and parses that without a parent. Otherwise it finds the
	 * recorded parent among the node's enclosing data containers by instance name, ignoring case,
	 * and parses with it. JRScheduleException 225005 is thrown when no body or recorded parent is
	 * found.
	 */
	public IDataContainer prepareMappingFlds(IDataContainer container) throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(5)) {
			String sHeader = name();
			String sInfor = sHeader + " prepareMappingFlds: [" + EngineTools.printContainerInfor(container) + "] begin...";
			JRLog.trace(5, sInfor);
		}
		
		IDataContainer fitContainer = InfoTools.getfitDataContainerNodeFromRptDirectInfo((JetObject)container,reportDirectInfo);
		IDataContainer parentContainer = null;
		String containerInstName = container.getInstName();
		DataContainerDirectInfo parentContainerDirectInfo = null;

		if (fitContainer == null) {
			// Each step moves to the enclosing data container, ending at the report body or at
			// null.
			while (container != null && !(container instanceof JetRptReportBody)) {
				container = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
						(JetObject) container, true);
			}

			if (container == null) {
				throw new JRScheduleException(225005, new String[] { containerInstName }, null);
			}
			fitContainer = container;
		} else {
			containerInstName = fitContainer.getInstName();
			parentContainerDirectInfo = reportDirectInfo
					.getContainerParentDirectInfos(containerInstName);
			if (parentContainerDirectInfo != null) {
				IDataContainer fitParent = fitContainer;
				while (fitParent != null) {
					fitParent = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
							(JetObject) fitParent, true);
					if (fitParent != null
							&& fitParent.getInstName().equalsIgnoreCase(
									parentContainerDirectInfo.getInstName())) {
						parentContainer = fitParent;
						break;
					}
				}
				if (parentContainer == null) {
					throw new JRScheduleException(225005,
							new String[] { parentContainerDirectInfo.getInstName() }, null);
				}
			}
		}
		// parentContainer and its info are both null when the body is re-parsed or when the
		// fitting node has no recorded parent.
		parseContainerNode(parentContainer, parentContainerDirectInfo, fitContainer, null);

		if (JRLog.isTrace(5)) {
			String sHeader = name();
			String sInfor = sHeader + " prepareMappingFlds: [" + EngineTools.printContainerInfor(container) + "] end. ";
			JRLog.trace(5, sInfor);
		}
		return fitContainer;
	}
	
	public ReportDirectInfo getReportDirectInfo() {
		return reportDirectInfo;
	}

	/**
	 * Returns an empty string when the report set is missing.
	 */
	public String getRptSetInstName() {
		String rptSetInstName = "";
		JetRptReportSet rptSet = rptSetDirectInfo.getReportSet();
		if (rptSet != null)
			rptSetInstName = rptSet.getInstName();
		return rptSetInstName;
	}

	/**
	 * The display name is null when the report cannot be found. The tool's own toString is
	 * appended after the names.
	 */
	String getRptInfo() {
		JetRptReport rpt = rptSetDirectInfo.getReportSet().getReport(reportName);
		String rptSetInstName = getRptSetInstName();
		String rptDisplayName = rpt == null ? null : rpt.getDisplayName();
		return "(" + rptSetInstName + " /" + rptDisplayName + ")" + this;
	}

	/**
	 * Prefix used in every trace message of this class.
	 */
	public String name() {
		return "[ReportTemplateDirectParseTool " + getRptInfo() + "]: ";
	}
}
