/*
 * Decides whether a report component bound to a query-based data container can be rebound to a
 * business view, and in modify mode rewrites it to do so. The public entry points run
 * convertContainer either validate-only, which changes nothing, or modifying; both first gate the
 * container through checkContainer. prepareData then checks the dataset filters and walks the
 * component tree with every candidate view, pruning views that lack a mapping. Modify mode walks
 * the tree again with the first surviving view and finally rebinds the dataset. Each walker
 * dispatches on object type, sends every column reference through classifyReference and
 * convertReference, and stops at the first false result.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IRptBody;
import jet.naming.PropertyNames;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.Renderable;
import jet.report.chart.JetChartDefinition;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShowValueFuncContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.lc.JetRptConfig;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.report.link.URLPattern;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.report.tabular.JetRptTabularCell;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.resourceLogic.validation.service.ResourceValidataionService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.TreeIterater;

/**
 * Holds no per-call state: the rtfMode and textMode flags are fixed at construction, and views and
 * flags are passed down through the method parameters. The shared instance from getConvertInstant
 * has both flags off, and getConvertInstantForLCLogic builds a new instance with both flags on.
 */
public class DataContainerConvertor {
	/**
	 * Used to read a container's type and the dataset it uses, both in getContainerType and in
	 * prepareData.
	 */
	DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();

	/**
	 * Property definition names that are left out when a root component's own properties are
	 * scanned, so these display and export settings on the root are neither checked nor rewritten.
	 * The static block adds exactly 24 names, which matches the initial capacity.
	 */
	private static final List displayPropertyNames = new Vector(24);
	/**
	 * Key set of the map filled by JetLinkProperties.fillIndecialMap; convertProperties removes
	 * these names from its scan once convertLink has handled the link as a whole.
	 */
	private static final List linkPropertyNames;
	
	//引用或子对象的分类结果
	private static final int KIND_BLOCKED = 0;//阻塞
	/**
	 * Returned by classifyReference for a summary that does not use dynamic summary.
	 * convertReference rejects it, convertDBField accepts it only inside a group panel with a
	 * matching group-by column, and convertShowValues maps it through an aggregation lookup.
	 */
	private static final int KIND_PLAIN = 1;
	/**
	 * Returned for a universe parameter: convertReference keeps the original name when parameters
	 * are allowed, and the chart and group-by paths reject it.
	 */
	private static final int KIND_BV_ONLY = 2;
	/**
	 * Returned by classifyChild for a page start; convertComponent then converts that page start's
	 * page panel, while convertSectionObject accepts it as a page control.
	 */
	private static final int KIND_PAGE_START = 3;
	/**
	 * Marks a fly-formula measure set: walkers remember the last one they meet and convert it
	 * through convertFlyFormulas only after every other child has succeeded.
	 */
	private static final int KIND_MEASURE_SET = 10;
	/**
	 * Means the caller must decide by the object's concrete type; checkContainer also returns it
	 * for container type 1, the only type that goes on to full conversion.
	 */
	private static final int KIND_GENERIC = 11;//通用标记，后续分析其内容
	/**
	 * Integer.MAX_VALUE, the same literal that classifyReference returns for empty names and
	 * level-0 dynamic summaries, so those results compare equal to KIND_PASS.
	 */
	private static final int KIND_PASS = Integer.MAX_VALUE;
	 
	/**
	 * Created lazily by the synchronized getConvertInstant and then reused by every caller of that
	 * method.
	 */
	private static DataContainerConvertor instance = null; 
	/**
	 * When true, conditional and content links, nested containers that do not inherit the dataset,
	 * filter controls, and filter references that carry their own query info all make conversion
	 * fail instead of being logged and tolerated.
	 */
	private final boolean rtfMode;
	/**
	 * When true, checkContainer does not reject a root container that inherits its dataset; either
	 * flag makes doConvertDataContainerInReport throw.
	 */
	private final boolean textMode;
	
	static {
		// Display, suppression, export, border-colour and record-position settings describe how
		// the root is shown, not which columns it reads, so they are skipped at the root.
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.Background));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToApplet));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToDHTML));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.border_top_color));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.border_right_color));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.border_bottom_color));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.border_left_color));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
		displayPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty));
		
		// All three flags are passed as true; only the keys are kept and the temporary map is then
		// dropped.
		HashMap tempMap = new HashMap();
		JetLinkProperties.fillIndecialMap(true, true, true, tempMap);
		linkPropertyNames = new Vector(tempMap.keySet());
		tempMap.clear();
		tempMap = null;
		instance = null;
	}
	
	/**
	 * Wraps either a list of candidate views (multiple) or one chosen view. In multiple mode every
	 * lookup removes views that lack the requested node, so after the validation walk in
	 * prepareData the list holds only views able to serve every reference met so far. In single
	 * mode lookups never change anything.
	 */
	private class BVResourceContainer {
		private List views;
		private JUnifiedBusinessView view;
		private boolean multiple;
		
		/**
		 * Multiple mode copies the list into a new Vector so pruning never touches the caller's
		 * list. Single mode takes element 0, so the list must not be empty; convertContainer
		 * passes the list that prepareData has already checked to be non-empty.
		 */
		private BVResourceContainer(List views, boolean multiple) {
			if(multiple) {
				this.views = new Vector(views);
				this.multiple = true;			
			}
			else {
				this.view = (JUnifiedBusinessView) (views.get(0));
				this.multiple = false;			
			}
		}

		/**
		 * Resolves a column display name to a view node's qualified display name, filtered by the
		 * given mask types. In multiple mode the scan runs from the end so removal by index skips
		 * no entry, and the value returned comes from the lowest-index view that has the node.
		 * Example: views [A, B, C] where B lacks the node: B is removed, C's name is then
		 * overwritten by A's, and A's name is returned. When every view is removed the result is
		 * null.
		 */
		public String getMappingNameConvertTo(String columnDisplayName, int ... maskTypes) {
			if(multiple) {
				String result = null;
				for(int i = views.size()-1; i >= 0; i--) {
					BLNode node = ((JUnifiedBusinessView)views.get(i)).getBlNodeByMappingName(columnDisplayName, maskTypes);
					if(node == null) {
						views.remove(i);
					}
					else {
						result = node.getQualifyDisplayName();
					}
				}
				
				return views.isEmpty() ? null : result;
			}
			else {
				BLNode node = view.getBlNodeByMappingName(columnDisplayName, maskTypes);
				if(node == null) {
					return null;
				}
				else {
					return node.getQualifyDisplayName();
				}
			}
		}

		/**
		 * Looks up the node for a field aggregated by the named function, with the same backward
		 * pruning as the mapping lookup. result is only set on a hit, so it stays null when every
		 * view lacks the node.
		 */
		public String getAggregation(String fieldName, String func) {
			if(multiple) {
				String result = null;
				for(int i = views.size()-1; i >= 0; i--) {
					BLNode node = ((JUnifiedBusinessView)views.get(i)).getAgginfo(fieldName, func);
					if(node == null) {
						views.remove(i);
					}
					else {
						result = node.getQualifyDisplayName();
					}
				}
				
				return result;
			}
			else {
				BLNode node = view.getAgginfo(fieldName, func);
				if(node == null) {
					return null;
				}
				else {
					return node.getQualifyDisplayName();
				}
			}
		}

		/**
		 * Only valid once a single view has been chosen; bindDataSet and convertFlyFormulas call
		 * it on the single-mode container built in convertContainer, and multiple mode throws
		 * IllegalAccessError.
		 */
		public String getBVName() {
			if(multiple) {
				throw new IllegalAccessError();
			}
			else {
				return view.getQualifyDisplayName();
			}
		}
	}
	
	/**
	 * Carries the output of prepareData into convertContainer: the pruned candidate views, whether
	 * the root sits inside a banded section, and the dataset the container uses.
	 */
	private static class PrepareDataStruct {
		private final boolean valid;
		/**
		 * Holds the same list object as the pruned view container, so its order decides which view
		 * modify mode picks.
		 */
		List canUsedBVs = null;
		/**
		 * Passed to convertComponent as the banded flag, which convertChart uses to reject nested
		 * charts that inherit the dataset.
		 */
		boolean isInSectionObj = false;
		DataSet dataset = null;
		
		PrepareDataStruct(boolean valid) {
			this.valid = valid;
		}
	}
	
	/**
	 * Classifies a column display name by the universe resource it names under the datasource and
	 * query of qi. The result decides the handling: pass means map through a view, KIND_BV_ONLY a
	 * parameter, KIND_PLAIN a plain summary, and KIND_BLOCKED a failure that has already been
	 * logged.
	 */
	private int classifyReference(JetUUniverse universe, QueryInfo qi, String columnDisplayName) {
		// An empty or null name has nothing to map and is treated as passing.
		if(columnDisplayName == null || columnDisplayName.length() == 0) {
			return Integer.MAX_VALUE;
		}
		String ds = qi.getDatasourceName();
		JetUResourceEntity resource = universe.getResourceByName(ds, qi.getQueryName(), columnDisplayName);
		if(resource instanceof JetUSummary) {
			// For a dynamic summary, the group-by field must parse as the integer 0 to pass.
			// Example: "0" passes; "2" is blocked; a column name such as "REGION" throws
			// NumberFormatException and is blocked.
			if(ReportTools.isUseDynamicSummary((JetUSummary) resource)) {
				String s = ((JetUSummary) resource).getGroupByFld();
				try {
					int level = Integer.parseInt(s);
					if(level == 0) {
						return Integer.MAX_VALUE;
					}
					else {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210515, columnDisplayName);
						}
						else if(JRLog.isTrace(6)) {
							JRLog.trace(6, 3210515, columnDisplayName);
						}
						return KIND_BLOCKED;
					}
				}
				catch (NumberFormatException e) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210515, columnDisplayName);
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210515, columnDisplayName);
					}
					return KIND_BLOCKED;
				}
			}
			else {
				return KIND_PLAIN;
			}
		}
		else if(resource instanceof JetUFormula) {
			int type = ReportTools.getFormulaType(universe, ds, (JetUFormula) resource);
			// Formulas whose type from ReportTools.getFormulaType is 101, 103 or 105 cannot be
			// converted; any other formula type passes.
			if(type == 105 || type == 103 || type == 101) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210511, columnDisplayName);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210511, columnDisplayName);
				}
				
				return KIND_BLOCKED;
			}

			else {
				return KIND_PASS;//其它方程
			}
		}
		else if(resource instanceof JetUParameter) {
			// A parameter is returned as its own kind so each caller can decide whether a
			// parameter reference is acceptable where it appears.
			return KIND_BV_ONLY;
		}
		else if(resource != null) {
			return KIND_PASS;
		}
		else {
			// A name the universe does not know under this query cannot be mapped, so it blocks.
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210522, columnDisplayName);
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210522, columnDisplayName);
			}
			
			return KIND_BLOCKED;
		}
	}
	
	//@return {BooleanValue, 修改后值}
	private Object[] convertReference(boolean validOnly, String columnDisplayName, boolean allowParameter, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		// Returns null on failure, otherwise {keepOriginal, name}. For pass kinds the name is the
		// view mapping under mask types 7 and 4, with keepOriginal false telling callers to write
		// it back. For a parameter, when allowParameter is true, the original name comes back with
		// keepOriginal true so callers leave the reference alone. validOnly is not read here;
		// every caller decides for itself whether to write.
		int kind = classifyReference(universe, qi, columnDisplayName);
		if(kind == KIND_PASS) {
			// In the multiple-view container this lookup also prunes views, which is how the
			// validation walk narrows the candidates.
			String mapping = view.getMappingNameConvertTo(columnDisplayName, 7, 4);
			if(mapping == null) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210512, columnDisplayName);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210512, columnDisplayName);
				}
				
				return null;
			}
			else {
				return new Object[]{false, mapping};
			}
		}
		else if(kind == KIND_BV_ONLY) {
			// Parameters are allowed in change-by expressions, links, table columns and group
			// filters, but not in column-name properties, column vectors or filter references.
			if(allowParameter) {
				return new Object[]{true, columnDisplayName};
			}
			else {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210513, columnDisplayName);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210513, columnDisplayName);
				}
				
				return null;
			}
		}
		else if(kind == KIND_PLAIN) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210514, columnDisplayName);
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210514, columnDisplayName);
			}

			return null;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Converts the column references held in an object's properties, leaving out the names in
	 * extactNames. Link and renderer are handled first, and a failure in either aborts at once.
	 * Properties already bound to a view or format are skipped. A change-by-other of type 0 is
	 * moved into a view binding, and column-name and column-vector values are moved into their BL
	 * companion properties. Returns false at the first reference that cannot be mapped.
	 */
	private boolean convertProperties(boolean validOnly, final JetObject obj, final Collection extactNames, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		// Works on a copy of the key set so removeAll never alters the object's own property map.
		List names = new Vector(obj.getProperties().keySet());
		if(extactNames != null) {
			names.removeAll(extactNames);
		}

		//Link单独处理
		if(obj instanceof Linkable) {
			if(!convertLink(validOnly, (Linkable) obj, universe, qi, view)) {
				return false;
			}
			else {
				// Link properties were already checked or rewritten by convertLink, so they leave
				// the scan only after it succeeds.
				names.removeAll(linkPropertyNames);
			}
		}
		if(obj instanceof Renderable) {
			if(!convertRenderer(validOnly, (Renderable) obj, universe, qi, view)) {
				return false;
			}
		}
		
		Iterator valueNameIter = names.iterator();
		boolean result = true;
		// Branches that set result to false and then continue still end the loop, because the
		// while condition tests result.
		while(result && valueNameIter.hasNext()) {
			String defName = (String) valueNameIter.next();
			JetProperty property = obj.nameToProperty(defName);

			if(property instanceof JetChartDefinition) {
				continue;
			}
			if(property instanceof JetChartProperty) {
				continue;
			}
			
			// A property already bound to a view or to a format needs no conversion.
			if(property.isChangeByBL()) {
				continue;//已被BV改变
			}
			else if(property.isChagneByFmtt()) {
				continue;
			}
			else if(property.isChangeByOther()) {
				short type = property.getChangeByOtherType();
				if(type == 0) {
					// The change-by object is upper-cased before lookup and parameters are
					// allowed, so a parameter reference stays as it is.
					String columnDisplayName = ((String) property.getChangeByObject()).toUpperCase();
					Object[] resultTemp = convertReference(validOnly, columnDisplayName, true, universe, qi, view);
					if(resultTemp == null) {
						result = false;
						break;
					}
					else if(!validOnly && !((Boolean)resultTemp[0]).booleanValue()) {
						String newName = (String) resultTemp[1];
						property.setChangeByObject(null, (short) 0);
						property.setChangeByBL(newName, (short) 0);
						
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205123, new Object[]{property.getName(), columnDisplayName, newName});
						}
					}
					else {
					}
				}
				else if(type == 1) {
					// Type 1 bindings are left as they are; convertFlyFormulas is the method that
					// writes that type.
					continue;
				}
				else {
					// Any other change-by-other type fails; the loop then stops on its condition.
					result = false;
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210510, "ChangeBy Other Type:" + type);
					}
					
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, 6205118, new Object[]{new Short(type), defName});
					}
				}
			}
			else if(property instanceof JetColumnName) {
				// Unlike change-by names, this value is not upper-cased before lookup, and a blank
				// value is left untouched.
				String fixed = ((JetColumnName) property).get();
				if(fixed == null || fixed.trim().isEmpty()) {
					continue;//无事做
				}
				else {
					Object[] resultTemp = convertReference(validOnly, fixed, false, universe, qi, view);
					if(resultTemp == null) {
						result = false;
						continue;
					}
					else {
						String newName = (String) resultTemp[1];
						// The converted name goes into the companion property found by
						// findBlProperty, and the original is blanked so only the view binding
						// remains. When no companion exists, the error is logged but result stays
						// true and the property keeps its original value.
						JetProperty bv_prop = findBlProperty(obj, property);
						if(bv_prop != null) {
							if(!validOnly) {
								property.set("");

								bv_prop.set(newName);
							}
							if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6505134, new Object[]{property.getName(), bv_prop.getName(), fixed, newName});
							}
						}
						else {
							if(JRLog.isError(3)) {
								JRLog.error(3, 3210560, new Object[]{property.getName(), obj.getInstNameDirectly()});
							}
							else if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6505135, property.getName());
							}
							
							continue;
						}
					}
				}
			}
			else if(property instanceof JetColumnVector) {
				// A column vector holds several display names. Validate mode checks each non-blank
				// entry after upper-casing it and stops at the first failure. Modify mode builds a
				// new vector instead.
				Vector value = ((JetVector) property).get();
				if(value == null || value.isEmpty()) {
					continue;
				}
				else if(validOnly) {
					for(int i = 0; result && i < value.size(); i++) {
						String displayName = (String) value.elementAt(i);
						if(displayName == null || displayName.trim().length() == 0) {
							continue;
						}
						else {
							result = convertReference(validOnly, displayName.toUpperCase(), false, universe, qi, view) != null;
						}
					}
					
					continue;
				}
				else {
					// Blank entries are copied as they are, so positions are kept. Example: ["",
					// "cust"] becomes ["", mapping of CUST].
					Vector newValue = new Vector();
					for(int i = 0; result && i < value.size(); i++) {
						String displayName = (String) value.elementAt(i);
						if(displayName == null || displayName.trim().isEmpty()) {
							newValue.add(displayName);
						}
						else {
							Object[] resultTemp = convertReference(validOnly, displayName.toUpperCase(), false, universe, qi, view);
							if(resultTemp != null) {
								newValue.add((String)resultTemp[1]);
							}
							else {
								result = false;
							}
						}
					}
					
					// On failure neither vector is written, so a partly built newValue is dropped.
					if(!result) {
						continue;
					}
					else {
						// Written only when the companion is itself a vector; the original
						// property is set to an empty Vector.
						JetProperty blProperty = findBlProperty(obj, property);
						if(blProperty instanceof JetVector) {
							((JetVector) property).set(new Vector());

							((JetVector) blProperty).set(newValue);
							if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6505134, new Object[]{property.getName(), blProperty.getName(), value, newValue});
							}
						}
						else {
							if(JRLog.isError(3)) {
								JRLog.error(3, 3210560, new Object[]{property.getName(), obj.getInstNameDirectly()});
							}
							else if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6505135, property.getName());
							}
							
							continue;
						}
					}
				}
			}
			else if(property instanceof JetLink) {
			}
		}
		
		return result;
	}
	
	/**
	 * Checks, and in modify mode rewrites, an object's link. Conditional links always fail. For
	 * simple links: types 0 and 2 fail if they carry parameter links or target conditions; types 1
	 * and 3 convert URL patterns; type 6 fails only in rtfMode; type -1 passes; any other type
	 * fails. An object with no link value at all passes.
	 */
	private boolean convertLink(boolean validOnly, Linkable linkableObj, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		//不支持条件链接
		if(linkableObj.getConditionalLinkValue() != null) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210510, "Conditional-link");
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210510, "Conditional-Link");
			}
			
			return false;
		}
		else {//SimpleLinkValue
			// Only the simple link value is inspected here, since a conditional link has already
			// returned false.
			SimpleLinkValue simpleVal = linkableObj.getSimpleLinkValue();
			if(simpleVal != null) {
				int type = simpleVal.getNormalLinkType();
				// A report link with no parameter links and no target conditions references no
				// columns, so it passes unchanged.
				if(type == 0 || type == 2) {//Report
					List parms = simpleVal.getLinkToRptValue().getParameterLinks();
					if(parms != null && !parms.isEmpty()) {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210510, "Link to report with parameters");
						}
						else if(JRLog.isTrace(6)) {
							JRLog.trace(6, 3210510, "ParamLinks in LinkToReport");
						}

						return false;
					}
					
					List conds = simpleVal.getLinkToRptValue().getTargetConditions();
					if(conds != null && !conds.isEmpty()) {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210510, "Link to report with conditions");
						}
						else if(JRLog.isTrace(6)) {
							JRLog.trace(6, 3210510, "Conditions in LinkToReport");
						}

						return false;
					}
				}
				else if(type == 1 || type == 3) {//URL
					// A null pattern list passes without writing the link back.
					List ptterns = simpleVal.getLinkToURLValue().getURLPatterns();
					if(ptterns == null) {
						return true;
					}
					
					boolean result = true;
					Iterator iter = ptterns.iterator();
					while(result && iter.hasNext()) {
						URLPattern ptter = (URLPattern) iter.next();
						// Only patterns of type 2 are treated as column references; other patterns
						// are kept as they stand.
						if(ptter.getPatternType() == 2) {
							String originalFixed = ptter.getPatternValue();
							Object[] resultTemp = convertReference(validOnly, originalFixed, true, universe, qi, view);
							if(resultTemp == null) {
								result = false;
								continue;
							}
							else if(!validOnly && !((Boolean)resultTemp[0]).booleanValue()) {
								String newFixed = (String) resultTemp[1];
								ptter.resetInstance("", newFixed);
								
								if(JRLog.isTrace(6)) {
									JRLog.trace(6, 6505136, new Object[]{originalFixed, newFixed});
								}
							}
						}
					}

					if(result) {
						if(!validOnly) {
							// The simple link value is set on the object again after its patterns
							// have been edited in place; validate mode skips this.
							linkableObj.getLinkableSetor().setSimpleLinkValue(simpleVal, true, null);
						}
						
						return true;
					}
					else {
						return false;
					}
				}
				else if(type == 6) {//内容
					if(rtfMode) {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210510, "LinkToContent");
						}
						else if(JRLog.isTrace(6)) {
							JRLog.trace(6, 3210510, "LinkToContent");
						}
						
						return false;
					}
					else {
						// Outside rtfMode the content link is logged as unsupported but tolerated,
						// and the method falls through to return true.
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210562, "Link To Content");
						}
						
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205121, ((JetObject) linkableObj).getInstNameDirectly());
						}
					}
				}
				else if(type == -1) {//None
				}
				else {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210510, "Link whose type is" + type);
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210510, "LinkTo " + type);
					}
					
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Converts change-by-other bindings on the properties of every child of the current renderer's
	 * parent. Unknown binding types fail at once, and an empty result passes. When the parent has
	 * more than one entry in its reference list it is shared, and conversion fails rather than
	 * rewriting bindings that other objects also use. Otherwise each binding is converted as in
	 * convertProperties.
	 */
	private boolean convertRenderer(boolean validOnly, Renderable o, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		// The current renderer must not be null, since its parent is read directly.
		JetObject renderer = (JetObject) o.getCurrentUsedRenderer();
		JetObject rendererRef = (JetObject) renderer.getParent();
		
		// A missing parent or reference list counts as zero references.
		int rendererRefCount = 0;
		if(rendererRef != null && rendererRef.getRefObjects() != null) {
			rendererRefCount = rendererRef.getRefObjects().size();
		}
		
		// Without a parent there are no children, so nothing is collected and the method returns
		// true.
		List children = rendererRef == null ? new Vector() : rendererRef.getChildren();
		List propToConvert = new Vector();
		for(Iterator iter = children.iterator(); iter.hasNext();) {
			JetObject temp = (JetObject) iter.next();
			for(Iterator iter1 = temp.getProperties().values().iterator(); iter1.hasNext();) {
				JetProperty prop = (JetProperty) iter1.next();
				if(prop.isChangeByBL()) {
					continue;//已被BV改变
				}
				else if(prop.isChagneByFmtt()) {
					continue;
				}
				else if(prop.isChangeByOther()) {
					short type = prop.getChangeByOtherType();
					// Type 0 bindings are only collected here; the shared-renderer check must run
					// before any of them is rewritten.
					if(type == 0) {
						propToConvert.add(prop);
					}
					else if(type == 1) {
						continue;
					}
					else {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210510, "ChangeBy Other Type:" + type);
						}
						
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205118, new Object[]{new Short(type), prop.getName() + " in " + temp.getInstNameDirectly()});
						}
						
						return false;
					}
				}
				else {
					
				}
			}
		}
		
		if(propToConvert.isEmpty()) {
			return true;
		}
		else if(rendererRefCount > 1) {
			// Reached only when at least one binding would be rewritten.
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210510, "Shared Renderer");
			}
			
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6205119, new Integer(rendererRefCount));
			}
			
			return false;
		}
		else {
			boolean result = true;
			Iterator iter2 = propToConvert.iterator();
			while(result && iter2.hasNext()) {
				JetProperty property = (JetProperty) iter2.next();
				// As in convertProperties, the bound name is upper-cased and parameters are
				// allowed.
				String columnDisplayName = ((String) property.getChangeByObject()).toUpperCase();
				Object[] resultTemp = convertReference(validOnly, columnDisplayName, true, universe, qi, view);
				if(resultTemp == null) {
					result = false;
				}
				else if(!validOnly && !((Boolean)resultTemp[0]).booleanValue()) {
					String newName = (String) resultTemp[1];
					property.setChangeByObject(null, (short) 0);
					property.setChangeByBL(newName, (short) 0);
					
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, 6205123, new Object[]{property.getName(), columnDisplayName, newName});
					}
				}
				else {
				}
			}
			
			return result;
		}
	}
	
	/**
	 * Finds the BL companion of a property by trying the prefixes "BL", "Bl" and "bl" in that
	 * order; the first hit wins and null means none exists. Example: ColumnName is tried as
	 * BLColumnName, then BlColumnName, then blColumnName.
	 */
	private static JetProperty findBlProperty(JetObject obj, JetProperty prop) {
		String name = prop.getName();
		JetProperty property = obj.nameToProperty("BL" + name);
		if(property == null) {
			property = obj.nameToProperty("Bl" + name);
		}
		if(property == null) {
			property = obj.nameToProperty("bl" + name);
		}
		
		return property;
	}
	
	/**
	 * Sorts a child object that is not itself handled by its parent walker. Sub links and
	 * message-to-action items block. Filter expressions, plain or typed, are converted at once and
	 * turned into pass or blocked. Sort containers pass without inspection. Measure sets and page
	 * starts get their own kinds, and everything else is generic.
	 */
	private int classifyChild(boolean validOnly, IDataContainer root, JetObject obj, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		if(obj instanceof JetRptSubLink) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210510, "DataContainer-link");
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210510, "DataContainer-link");
			}

			return KIND_BLOCKED;
		}
		else if(obj instanceof JetFilterExpression) {
			// Filter conversion happens during classification, so in modify mode the filter has
			// already been rewritten when this returns.
			return convertFilter(validOnly, (JetFilterExpression) obj, universe, qi, view) ? KIND_PASS : KIND_BLOCKED;
		}
		else if(obj instanceof JetRptTypedFilterExpression) {
			return convertFilter(validOnly, ((JetRptTypedFilterExpression) obj).getJetFilterExpression(), universe, qi, view) ? KIND_PASS : KIND_BLOCKED;
		}
		else if(obj instanceof JetRptSortContainer) {
			// Sort containers are accepted without looking at the columns they name.
			return KIND_PASS;
		}
		else if(obj instanceof JetRptMsgToActionItem) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210510, "Receive Message");
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210510, "receive message");
			}

			return KIND_BLOCKED;
		}
		else if(obj instanceof JetRptFlyFormulaMeasureSet) {
			return KIND_MEASURE_SET;
		}
		else if(obj instanceof JetRptPageStart) {
			return KIND_PAGE_START;
		}
		else {
			return KIND_GENERIC;
		}
	}
	
	/**
	 * Synchronized so concurrent first calls create a single shared instance. This is the only
	 * kind of instance doConvertDataContainerInReport accepts.
	 */
	public static synchronized DataContainerConvertor getConvertInstant() {
		if(instance == null) {
			instance = new DataContainerConvertor(false, false);
		}
		
		return instance;
	}
	
	/**
	 * Each call returns a new instance with both rtfMode and textMode set.
	 */
	public static DataContainerConvertor getConvertInstantForLCLogic() {
		return new DataContainerConvertor(true, true);
	}
	
	/**
	 * Package-private; outside the package instances come only from the two factory methods.
	 */
	DataContainerConvertor(boolean rtfMode, boolean textExport) {
		this.rtfMode = rtfMode;
		this.textMode = textExport;
	}

	/**
	 * 不修改对象。
	 */
	public boolean isCanConvertDataContainerToBV(JetUUniverse universe, IDataContainer rptCompWithDC) {
		// A null view makes prepareData pick candidates from the universe by the dataset's
		// datasource and query.
		return isCanConvertDataContainerToBV(universe, null, rptCompWithDC);
	}
	
	/**
	 * 不修改对象
	 */
	public boolean isCanConvertDataContainerToBV(JetUUniverse universe, JUnifiedBusinessView view, IDataContainer rptCompWithDC) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205100, new Object[]{universe, view == null ? "${auto}" : view.getQualifyDisplayName(), rptCompWithDC.getInstNameDirectly(), Boolean.valueOf(rtfMode), Boolean.valueOf(textMode)});
		}
		
		// The validate-only run returns from convertContainer right after prepareData, so isNew
		// plays no part and nothing is modified.
		boolean tempR = convertContainer(true, universe, view, rptCompWithDC, false);
		if(JRLog.isError(2) && !tempR) {
			JRLog.error(2, 2210700, rptCompWithDC.getInstNameDirectly());
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205101, new Object[]{universe, view == null ? "${auto}" : view.getQualifyDisplayName(), rptCompWithDC.getInstNameDirectly(), Boolean.valueOf(tempR)});
		}
		
		return tempR;
	}
	
	/**
	 * 修改对象。
	 */
	public boolean doConvertDataContainerToBV(JetUUniverse universe, IDataContainer rptCompWithDC, boolean isNew) {
		// A null view lets prepareData choose candidates, and convertContainer then uses the first
		// one that survives pruning.
		return doConvertDataContainerToBV(universe, null, rptCompWithDC, isNew);
	}
	
	/**
	 * 修改对象。
	 */
	public boolean doConvertDataContainerToBV(JetUUniverse universe, JUnifiedBusinessView view, IDataContainer rptCompWithDC, boolean isNew) {
		// Locks the container so two conversions of the same container do not interleave; the
		// report-wide method takes the same lock for each container.
		synchronized (rptCompWithDC) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6205102, new Object[]{universe, view == null ? "${auto}" : view.getQualifyDisplayName(), rptCompWithDC.getInstNameDirectly(), isNew, Boolean.valueOf(rtfMode), Boolean.valueOf(textMode)});
			}

			if(JRLog.isError(3)) {
				JRLog.error(3, 3210530, new Object[]{universe, rptCompWithDC.getInstNameDirectly()}, null);
			}
			// The modify run: the component tree is rewritten first, and the dataset is rebound
			// only if that succeeds.
			boolean tempR = convertContainer(false, universe, view, rptCompWithDC, isNew);
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210559);
			}
			
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6205103, new Object[]{universe, view == null ? "${auto}" : view.getQualifyDisplayName(), rptCompWithDC.getInstNameDirectly(), isNew, tempR});
			}
			
			if(!tempR) {
				if(JRLog.isError(2)) {
					JRLog.error(2, 2210701, new Object[]{rptCompWithDC.getInstNameDirectly(), universe}, null);
				}
			}
			
			return tempR;
		}
	}
	
	/**
	 * Converts every data container in a report and returns how many succeeded, or -1 when
	 * initRptCube is false. A failing container is skipped and the rest are still tried. Example:
	 * five containers of which three convert give 3, traced as "3 of 5".
	 */
	public int doConvertDataContainerInReport(JetUUniverse universe, JetRptReport report) {
		// Only the shared instance from getConvertInstant, with both flags off, may run the
		// report-wide conversion.
		if(rtfMode || textMode) {
			throw new UnsupportedOperationException("Argument error, the convertor MUST get from 'getConvertInstant()' ");
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205104, new Object[]{universe, report.getInstNameDirectly() + "_" + report.hashCode()});
		}

		int total = -1;
		if(report.initRptCube.booleanValue()) {
			total = 0;
			List allDCs = new Vector();
			// Collects every descendant component that implements IDataContainer, to any depth.
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, IDataContainer.class, allDCs);
			
			int count = allDCs.size();
			for(int i = 0; i < count; i++) {
				IDataContainer compWithDc = (IDataContainer) allDCs.get(i);
				synchronized (compWithDc) {
					//忽略错误
					if(convertContainer(false, universe, null, compWithDc, true)) {
						total++;
					}
				}
			}
			
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6205105, new Object[]{universe, report.getInstNameDirectly() + "_" + report.hashCode(), total + " of " + count});
			}
		}
		else {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6205105, new Object[]{universe, report.getInstNameDirectly() + "_" + report.hashCode(), "Disable"});
			}
		}

		return total;
	}
	
	/**
	 * Returns the container type from DataContainerLogic. Type 0 is refined by the dataset in use:
	 * no dataset gives 0, a dataset whose resource type is 2 gives 2, and any other dataset gives
	 * 1. Non-zero types come back unchanged.
	 */
	private int getContainerType(IDataContainer objectWithDC) {
		int dcType = dcLogic.getDataContainerType(objectWithDC);
		if(dcType == 0) {
			//按所用数据集的资源类型区分
			DataSet dataset = dcLogic.getUsedDataSet(objectWithDC);
			if(dataset == null) {
				return 0;
			}
			
			// bindDataSet sets resource type 2 on success, so a container converted once is later
			// seen as type 2, which checkContainer passes.
			return (dataset.getDataResourceType() == 2) ? 2 : 1;
		}
		
		return dcType;
	}

	/**
	 * Runs one conversion. checkContainer either blocks, passes with nothing to do, or lets the
	 * run continue. prepareData then validates with every candidate view and returns the
	 * survivors. Validate mode stops there. Modify mode converts the components with one view and
	 * then rebinds the dataset.
	 */
	private boolean convertContainer(boolean validOnly, JetUUniverse universe, JUnifiedBusinessView view, IDataContainer rptCompWithDC, boolean isNew) {
		// Only KIND_GENERIC goes on; KIND_PASS means nothing needs converting and still counts as
		// success.
		int hp = checkContainer(validOnly, rptCompWithDC);
		if(hp == KIND_BLOCKED) {
			return false;
		}
		else if(hp == KIND_PASS) {
			return true;
		}
		else {
		}
		
		// This validation walk also runs in modify mode, so a component is never modified unless a
		// full validation pass succeeded first.
		PrepareDataStruct preData = prepareData(universe, view, rptCompWithDC);
		
		if(preData == null) {
			return false;
		}
		else if(validOnly) {
			return preData.valid;
		}
		else {
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6505130);
		}
		
		//组件转换
		BVResourceContainer bvContainer = new BVResourceContainer(preData.canUsedBVs, false);
		// The root is walked as root, outside any group panel and with no group-by column.
		boolean result = convertComponent(false, rptCompWithDC, true, preData.isInSectionObj, false, null, universe, preData.dataset.getQueryInfo(), bvContainer); 

		//数据集转换
		if(result) {
			// Rebinding needs the view name, so it runs only after the components converted
			// successfully.
			result = bindDataSet(rptCompWithDC, preData.dataset, isNew, universe, bvContainer);
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6505199);
		}

		return result;
	}
	
	/**
	 * @return KIND_PASS：转换成功。KIND_BLOCKED：转换失败。KIND_GENERIC：其它
	 */
	private int checkContainer(boolean validOnly, IDataContainer rptCompWithDC) {
		// A non-editable container always blocks, and a root that inherits its dataset blocks
		// unless textMode is set. Then by container type: 0 and 2 pass, logging only in modify
		// mode; 1 continues as generic; 3 and any other type block.
		if(!((JetObject) rptCompWithDC).bEditable) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210500, rptCompWithDC.getInstNameDirectly());
			}

			return KIND_BLOCKED;
		}
		else if(!textMode && rptCompWithDC.isInheritDataSet()) {
			// An inheriting container takes its dataset from an ancestor, so without textMode it
			// cannot be converted on its own.
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210501, rptCompWithDC.getInstNameDirectly());
			}
			
			return KIND_BLOCKED;
		}
		else {
		}
		
		// Type 0 may already have been refined to 1 or 2 by the dataset's resource type.
		int dcType = getContainerType(rptCompWithDC);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205110, new Object[]{rptCompWithDC.getInstNameDirectly(), new Integer(dcType)});
		}
			
		// Logging for types 0 and 2 is skipped in validate mode, so a validation call reports
		// success quietly.
		switch (dcType) {
			case 0: {
				if(!validOnly && JRLog.isError(3)) {
					JRLog.error(3, 3210564, rptCompWithDC.getInstNameDirectly());
				}
				
				return KIND_PASS;
			}
			case 1: {
				return KIND_GENERIC;
			}
			case 2: {
				if(!validOnly && JRLog.isError(3)) {
					JRLog.error(3, 3210563, rptCompWithDC.getInstNameDirectly());
				}
				
				return KIND_PASS;
			}
			case 3: {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210502, rptCompWithDC.getInstNameDirectly());
				}
				
				return KIND_BLOCKED;
			}
			default: {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210503, rptCompWithDC.getInstNameDirectly());
				}
				
				return KIND_BLOCKED;
			}
		}
	}
	
	/**
	 * Builds the candidate views and validates the whole component against them without modifying
	 * anything. Returns null when no candidate exists, the selected view is on another datasource,
	 * a dataset filter fails, the component walk fails, or pruning leaves no view.
	 */
	private PrepareDataStruct prepareData(JetUUniverse universe, JUnifiedBusinessView selectedBv, IDataContainer rptCompWithDC) {
		DataSet dataset = dcLogic.getUsedDataSet(rptCompWithDC);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205111, new Object[]{rptCompWithDC == null ? "" : rptCompWithDC.getInstNameDirectly(), dataset == null ? "" : ((JetObject)dataset).getInstNameDirectly(), dataset == null ? "" : dataset.getQueryInfo()});
		}
			
		List useBVesefList1 = null;
		// Without a selected view, candidates are every business view the universe holds for the
		// dataset's datasource and query.
		if(selectedBv == null) {
			List useBVesefList2 = null;
			if(universe != null && dataset != null) {
				useBVesefList2 = universe.getUbvByQuery(dataset.getDataSourceName(), dataset.getQueryName());
			}
			useBVesefList1 = useBVesefList2;
			if(useBVesefList2 == null || useBVesefList2.isEmpty()) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210505, universe);
				}

				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205112, new Object[]{universe, dataset == null ? "" : dataset.getDataSourceName(), dataset == null ? "" : dataset.getQueryName()});
				}
				
				return null;
			}
		}
		else {
			// The selected view's database resource name must equal the dataset's datasource name,
			// ignoring case; a missing dataset is compared as "". Example: "Sales" matches
			// "SALES".
			if(!selectedBv.getDatabase().getResourceName().equalsIgnoreCase(dataset == null ? "" : dataset.getDataSourceName())) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210505, selectedBv.getQualifyDisplayName());
				}

				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205113, new Object[]{selectedBv.getQualifyDisplayName(), dataset == null ? "" : ((JetObject)dataset).getInstNameDirectly()});
				}
				
				return null;
			}
			else {
				// A one-element list, so the same pruning logic applies to a selected view.
				useBVesefList1 = new Vector();
				useBVesefList1.add(selectedBv);
			}
		}
		// Multiple mode, so every lookup during the filter check and the walk prunes views that
		// cannot serve a reference.
		BVResourceContainer view = new BVResourceContainer(useBVesefList1, true);
		// Dataset filters are checked before the component, with the same pruning container.
		if(!checkFilters(dataset, universe, view)) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210507);
			}
			return null;
		}
		
		// Walks up from the container's parent until the report body or a null parent. A table row
		// object met first gives false and a section met first gives true. Example: inside a
		// section header gives true; inside a table row that sits in a section gives false,
		// because the row is met first.
		boolean isInSectionObj = false;
		JetObject parent = (JetObject) rptCompWithDC.getParent();
		while(!(parent instanceof IRptBody)) {
			if(parent instanceof JetRptTableRowObject) {
				isInSectionObj = false;
				break; 
			}
			else if(parent instanceof JetRptSection) {
				isInSectionObj = true;
				break;
			}
			else if(parent == null) {
				break;
			}
			parent = (JetObject) parent.getParent();
		}

		// Validate-only walk; its lookups prune the views down to those that can serve every
		// reference in the component.
		boolean result = convertComponent(true, rptCompWithDC, true, isInSectionObj, false, null, universe, dataset.getQueryInfo(), view);//检测组件使用项目

		// An empty list means no single view can serve every reference, even if each reference had
		// a mapping in some view.
		if(result && !view.views.isEmpty()) {
			PrepareDataStruct preData = new PrepareDataStruct(true);
			preData.canUsedBVs = view.views;
			preData.isInSectionObj = isInSectionObj;
			preData.dataset = dataset;
			
			return preData;	
		}
		
		return null;
	}
	
	/**
	 * Returns a copy of the views that could serve the container, or an empty Vector when the
	 * container is blocked, already passes, or has no surviving candidate.
	 */
	public List getCanUsedBVInfosOnConverting(JetUUniverse universe, IDataContainer rptCompWithDC) {
		int hp = checkContainer(true, rptCompWithDC);
		
		// Containers that pass without work also give an empty list, not their current view.
		if(hp != KIND_GENERIC) {
			return new Vector(0);
		}
		else {
			PrepareDataStruct preData = prepareData(universe, null, rptCompWithDC);
			if(preData == null) {
				return new Vector(0);
			}

			return new Vector(preData.canUsedBVs);
		}
	}
	
	/**
	 * 判断数据集上的各过滤条件是否有效。过滤条件中可能存在无法被转换的数据，则视转换无法成功
	 */
	private boolean checkFilters(DataSet dataset, JetUUniverse universe, BVResourceContainer view) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{((JetObject)dataset).getInstancePrefix(), Boolean.valueOf(true), ((JetObject)dataset).getInstNameDirectly()});
		}

		// Each filter child of the dataset is validated against the shared pruning container;
		// other children are ignored, and the scan stops at the first failure.
		QueryInfo qi = dataset.getQueryInfo();
		// Cast to JetRptDataSet, so only that dataset class is supported here.
		List filters = ((JetRptDataSet) dataset).getChildren();
		int filterCount = filters == null ? 0 : filters.size();

		boolean result = true;
		for(int i = 0; result && i < filterCount; i++) {
			JetObject filter = (JetObject) filters.get(i);
			if(filter instanceof JetRptTypedFilterExpression) {
				result = convertFilter(true, ((JetRptTypedFilterExpression) filter).getJetFilterExpression(), universe, qi, view);
			}
			else if(filter instanceof JetFilterExpression) {
				result = convertFilter(true, (JetFilterExpression) filter, universe, qi, view);
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{((JetObject)dataset).getInstNameDirectly(), Boolean.valueOf(true), Boolean.valueOf(result)});
		}
		
		return result;
	}
	
	/**
	 * Rebinds the container's dataset to the chosen view. A dataset that other objects also use,
	 * or whose first reference is not this container, is deep-copied first. Its filters are
	 * converted in modify mode and its other children are queued for removal. On success the query
	 * name is cleared, the view name is set and the resource type becomes 2. A copy is then bound,
	 * reusing an equal sibling if one exists.
	 */
	private boolean bindDataSet(IDataContainer rptCompWithDC, DataSet originalDS, boolean isNew, JetUUniverse universe, BVResourceContainer bvContainer) {
		JetRptDataSet ds = (JetRptDataSet) originalDS;
		List refObjects = ds.getRefObjects(); 
		// Example: a dataset referenced by a table and a chart is copied, so the other component
		// keeps its query binding.
		if(refObjects.size() > 1 || refObjects.get(0) != rptCompWithDC) {
			ds = (JetRptDataSet) ds.deepDupWithName();
		}												
		QueryInfo qi = ds.getQueryInfo();
		List filters = ds.getChildren();
		int filterCount = filters == null ? 0 : filters.size();

		// Children that are not filters are only removed after every filter has converted.
		List needDelete = new Vector(filterCount);
		boolean result = true;
		for(int i = 0; result && i < filterCount; i++) {
			JetObject filter = (JetObject) filters.get(i);
			if(filter instanceof JetRptTypedFilterExpression) {
				result = convertFilter(false, ((JetRptTypedFilterExpression) filter).getJetFilterExpression(), universe, qi, bvContainer);
			}
			else if(filter instanceof JetFilterExpression) {
				result = convertFilter(false, (JetFilterExpression) filter, universe, qi, bvContainer);
			}
			else {
				// Any child that is neither kind of filter expression is removed once conversion
				// succeeds.
				needDelete.add(filter);
			}
		}
		
		if(!result) {
			
		}
		else {
			// These three writes switch the dataset from query to view binding; resource type 2
			// makes getContainerType report the container as type 2 on later checks.
			ds.setQueryName("");
			ds.setBlName(bvContainer.getBVName());
			ds.setDataResourceType(2);
			
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6505142, new Object[]{qi.getQueryName(), bvContainer.getBVName()});
			}

			for(Iterator iter = needDelete.iterator(); iter.hasNext();) {
				JetObject obj = (JetObject) iter.next();
				ObjectLogicFactory.getBasicComponentLogic().remove(obj);
			}
		}
		
		// Only a copy needs rebinding, since the original dataset is already bound to this
		// container.
		if(ds != originalDS) {
			JetContainable dataSets = ((JetObject) originalDS).getParent();
			if(dataSets != null) {
				boolean found = false;
				for(Iterator iter = dataSets.getChildren().iterator(); iter.hasNext();) {
					DataSet dataset = (DataSet) iter.next();
					// Binding to an equal sibling avoids adding a second dataset with the same
					// query info and expressions.
					if(isSameDataSet(dataset, ds)) {
						rptCompWithDC.setBindedDataSet(false, dataset);
						found = true;
						break;
					}
				}

				// With no match, the copy is bound but added to the dataset list only for new
				// components.
				if(!found) {
					rptCompWithDC.setBindedDataSet(false, ds);
					if(isNew) {
						ObjectLogicFactory.getBasicComponentLogic().add(dataSets, ds);
					}
				}
			}
			else {
				rptCompWithDC.setBindedDataSet(false, ds);
			}
		}
		
		return result;
	}
	
	/**
	 * Two datasets are equal when their dataset type, query info, pre-expression, mapping list
	 * type and expression all match. Each pair is compared from whichever side is non-null, so a
	 * null and a non-null value are compared through the non-null one's equality method.
	 * Exceptions while reading an expression are swallowed.
	 */
	private static boolean isSameDataSet(DataSet ds1, DataSet ds2) {
		if(ds1.getDatasetType() != ds2.getDatasetType()) {
			return false;
		}
		
		QueryInfo qi1 = ds1.getQueryInfo();
		QueryInfo qi2 = ds2.getQueryInfo();
		// isEquals is called on the non-null side, so a null query info can still be compared.
		if(qi1 != null) {
			if(!qi1.isEquals(qi2)) {
				return false;
			}
		}
		else if(qi2 != null) {
			if(!qi2.isEquals(qi1)) {
				return false;
			}
		}
		else {
		}
		
		IExpression e1 = null, e2 = null;
		// Reading an expression may throw, and the variables then keep their earlier values.
		try {
			e1 = ds1.getPreIExpression();
			e2 = ds2.getPreIExpression();
		}
		catch (Throwable e) {
		}
		
		if(e1 != null) {
			if(!e1.equals(e2)) {
				return false;
			}
		}
		else if(e2 != null) {
			if(!e2.equals(e1)) {
				return false;
			}
		}
		else {
		}

		// Checked between the two expression reads, so this cheap comparison can exit before the
		// second read.
		if(ds1.getMappingListType() != ds2.getMappingListType()) {
			return false;
		}
		
		try {
			e1 = ds1.getIExpression();
			e2 = ds2.getIExpression();
		}
		catch (Throwable e) {
		}
		
		if(e1 != null) {
			if(!e1.equals(e2)) {
				return false;
			}
		}
		else if(e2 != null) {
			if(!e2.equals(e1)) {
				return false;
			}
		}
		else {
		}
		
		return true;
	}
	
	/**
	 * Central walker for a container and its subtree. A non-root container that does not inherit
	 * the dataset fails in rtfMode and is otherwise skipped as a success. The known component
	 * types go to their own converters. VCT and geo maps are accepted unseen, and shape maps and
	 * configs fail. Any other component gets its properties and then its children converted, with
	 * nested containers recursing here.
	 */
	private boolean convertComponent(boolean validOnly, IDataContainer compoenntWithDC, boolean isRoot, boolean isInBandedObject, boolean isInGroupPanel, String groupByColumn, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{((JetObject)compoenntWithDC).getInstancePrefix(), Boolean.valueOf(validOnly), compoenntWithDC.getInstNameDirectly()});
		}
		
		//忽略非继承属性
		boolean result = false;
		// The root is always processed whatever its inherit flag; checkContainer has already dealt
		// with the root's inheritance.
		if(isRoot || compoenntWithDC.isInheritDataSet()) {
			result = true;
		}
		else {
			// A nested container with its own dataset lies outside this conversion; only rtfMode
			// refuses it.
			if(rtfMode) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210510, "Not Inherit DC");
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210510, "Not Inherit DC");
				}
				
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205115, new Object[]{compoenntWithDC.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(false)});
				}
				
				return false;
			}
			else {
				if(JRLog.isTrace(3)) {
					JRLog.error(3, 3210561, compoenntWithDC.getInstNameDirectly());
				}
				
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205116, new Object[]{compoenntWithDC.getInstNameDirectly(), Boolean.valueOf(validOnly)});
				}
				
				return true;
			}
		}
		
		// The dispatch order matters because a component may implement several of these types; the
		// first match wins.
		if(compoenntWithDC instanceof JetRptCTCrossTab) {
			result = convertCrossTab(validOnly, (JetRptCTCrossTab) compoenntWithDC, isRoot, universe, qi, view);
		}
		else if(compoenntWithDC instanceof JetRptChartPlatform) {
			result = convertChart(validOnly, (JetRptChartPlatform) compoenntWithDC, isRoot, isInBandedObject, universe, qi, view);
		}
		else if(compoenntWithDC instanceof JetRptNewTable) {
			result = convertTable(validOnly, (JetRptNewTable) compoenntWithDC, isRoot, universe, qi, view);
		}
		else if(compoenntWithDC instanceof JetRptSectionObject) {
			result = convertSectionObject(validOnly, (JetRptSectionObject) compoenntWithDC, isRoot, universe, qi, view);
		}
		else if(compoenntWithDC instanceof JetRptSubReport) {
			result = convertSubReport(validOnly, (JetRptSubReport) compoenntWithDC, isRoot, universe, qi, view);
		}
		else if(compoenntWithDC instanceof JetRptGMap) {
			// A GMap is checked like a generic component, except that marker children go through
			// convertMarker and any generic child fails.
			JetRptGMap gMap = (JetRptGMap) compoenntWithDC;
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6205114, new Object[]{"GoogleMap", Boolean.valueOf(validOnly), gMap.getInstNameDirectly()});
			}

			boolean result2 = true;
			if(isRoot) {
				result2 = convertProperties(validOnly, gMap, DataContainerConvertor.displayPropertyNames, universe, qi, view);
			}
			else {
				result2 = convertProperties(validOnly, gMap, null, universe, qi, view);
			}

			JetRptFlyFormulaMeasureSet orphanMeasureSet = null;
			Vector gMapChildren = gMap.getChildren();
			int size = gMapChildren.size();
			// The measure set is only remembered here and converted after the loop, once every
			// other child has succeeded.
			for(int i = 0; result2 && i < size; i++) {
				JetObject gMapChild = (JetObject) gMapChildren.get(i);
				if(gMapChild instanceof JetRptGMarker) {
					result2 = convertMarker(validOnly, (JetRptGMarker) gMapChild, universe, qi, view);
				}
				else {
					int classfyResult = classifyChild(validOnly, gMap, gMapChild, universe, qi, view);
					if(classfyResult == KIND_MEASURE_SET) {
						orphanMeasureSet = (JetRptFlyFormulaMeasureSet) gMapChild;
					}
					else if(classfyResult == KIND_GENERIC) {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210510, gMapChild.getInstancePrefix() + " in GoogleMap");
						}
						result2 = false;
					}
					else {
						result2 = classfyResult == KIND_PASS;
					}
				}
			}
			
			// Formulas are converted last because the rewrite looks up properties across the whole
			// container.
			if(orphanMeasureSet != null && result2) {
				result2 = convertFlyFormulas(validOnly, orphanMeasureSet, gMap, qi, view);
			}
			
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6205115, new Object[]{gMap.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result2)});
			}
			result = result2;
		}
		else if(compoenntWithDC instanceof JetRptVCTObject || compoenntWithDC instanceof JetRptGeoMap) {
			// VCT objects and geo maps are accepted without inspection and return before the
			// closing trace.
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210563, compoenntWithDC.getInstNameDirectly());
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6205117, new Object[]{compoenntWithDC.getInstNameDirectly(), Boolean.valueOf(validOnly)});
			}
			
			return true;
		}
		else if(compoenntWithDC instanceof JetRptParagraph) {
			result = convertParagraph(validOnly, (JetRptParagraph) compoenntWithDC, isInGroupPanel, groupByColumn, universe, qi, view);
		}
		else if(compoenntWithDC instanceof JetRptMap || compoenntWithDC instanceof JetRptConfig) {//ShapeMap
			// Shape maps and configs always fail.
			result = false;
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210510, "ShapeMap");
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(3, 3210510, "ShapeMap:" + compoenntWithDC.getInstNameDirectly());
			}
		}			
		else {
			// These component types only live inside other containers, so choosing one as the
			// conversion root fails.
			if(isRoot && (compoenntWithDC instanceof JetRptSection || compoenntWithDC instanceof JetRptTableCell || compoenntWithDC instanceof JetRptTabularCell || compoenntWithDC instanceof JetRptParaReplaceElement
				 ||compoenntWithDC instanceof JetRptArea || compoenntWithDC instanceof JetRptChartLabel || compoenntWithDC instanceof JetRptChartLegend || compoenntWithDC instanceof JetRptChartPaper)) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210506, compoenntWithDC.getInstNameDirectly());
				}
				
				result = false;//容器内被选对象无法直接使用增加DC功能
			}
			
			// Any component that passes the root check has its own properties converted and then
			// its children, in order.
			if(result) {
				if(isRoot) {
					result = convertProperties(validOnly, (JetObject) compoenntWithDC, DataContainerConvertor.displayPropertyNames, universe, qi, view);
				}
				else {
					result = convertProperties(validOnly, (JetObject) compoenntWithDC, null, universe, qi, view);
				}

				Vector children = compoenntWithDC.getChildren();
				JetRptFlyFormulaMeasureSet orphanMeasureSet = null;
				int size = children.size();
				for(int i = 0; result && i < size; i++) {
					JetObject rptChild = (JetObject) children.get(i);

					// Nested containers keep the banded flag, the group-panel flag and the
					// group-by column of their parent.
					if(rptChild instanceof IDataContainer) {
						result = convertComponent(validOnly, (IDataContainer) rptChild, false, isInBandedObject, isInGroupPanel, groupByColumn, universe, qi, view);
						continue;
					}
					
					// Children that are not containers are sorted by classifyChild; filters are
					// converted as part of that step.
					int classfyResult = classifyChild(validOnly, compoenntWithDC, rptChild, universe, qi, view);
					if(classfyResult == KIND_MEASURE_SET) {
						orphanMeasureSet = (JetRptFlyFormulaMeasureSet) rptChild;
					}
					else if(classfyResult == KIND_PAGE_START) {
						// A page start is converted through its page panel, using the same rules
						// as any containable.
						result = convertContainable(validOnly, ((JetRptPageStart)rptChild).getPagePanel(), isInBandedObject, isInGroupPanel, groupByColumn, universe, qi, view);
					}
					else if(classfyResult == KIND_GENERIC) {
						// Generic children are split into fields, containables and plain objects
						// whose properties alone are converted.
						if(rptChild instanceof JetRptField) {
							result = convertField(validOnly, (JetRptField) rptChild, isInGroupPanel, groupByColumn, universe, qi, view);
						}
						else if(rptChild instanceof JetContainable) {
							result = convertContainable(validOnly, (JetContainable) rptChild, isInBandedObject, isInGroupPanel, groupByColumn, universe, qi, view);
						}
						else {	
							if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6205114, new Object[]{rptChild.getInstancePrefix(), Boolean.valueOf(validOnly), rptChild.getInstNameDirectly()});
							}
							result = convertProperties(validOnly, rptChild, null, universe, qi, view);
							if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6205115, new Object[]{rptChild.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
							}
						}
					}
					else {
						// Only blocked and pass reach here, since classifyChild never returns
						// KIND_BV_ONLY or KIND_PLAIN.
						result = classfyResult == KIND_PASS;
					}
				}
				
				// Runs only if every child succeeded.
				if(orphanMeasureSet != null && result) {
					result = convertFlyFormulas(validOnly, orphanMeasureSet, compoenntWithDC, qi, view);
				}
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{compoenntWithDC.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		return result;
	}
	
	/**
	 * Converts a containable's own properties and then each child. Containers go to
	 * convertComponent, filter controls fail only in rtfMode, nested containables recurse, fields
	 * go to convertField with the group context, and anything else has its properties converted.
	 */
	private boolean convertContainable(boolean validOnly, JetContainable contaniable, boolean isInBandedObject, boolean isInGroupPanel, String groupByColumn, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		JetObject containableObj = (JetObject) contaniable;
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{containableObj.getInstancePrefix(), Boolean.valueOf(validOnly), containableObj.getInstNameDirectly()});
		}
		
		// The loop runs only if the own properties converted.
		boolean result = convertProperties(validOnly, containableObj, null, universe, qi, view);

		Vector children = containableObj.getChildren();
		int size = children == null ? 0 : children.size();
		for(int i = 0; result && i < size; i++) {
			JetObject child = (JetObject) children.get(i);
			// A nested container that does not inherit the dataset is handled by the inheritance
			// check in convertComponent.
			if(child instanceof IDataContainer) {
				result = convertComponent(validOnly, (IDataContainer) child, false, isInBandedObject, isInGroupPanel, groupByColumn, universe, qi, view);
			}
			else if(child instanceof JetRptFilterControl) {
				// A filter control fails in rtfMode; otherwise it is logged and accepted without
				// looking at its columns.
				if(rtfMode) {
					result = false;
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210510, "OSF");
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210510, "OSF");
					}
				}
				else {
					result = true;
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210562, child.getInstNameDirectly());
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 6205120, child.getInstNameDirectly());
					}
				}
			}
			else if(child instanceof JetContainable) {
				// The banded and group flags pass down unchanged through nested containables.
				result = convertContainable(validOnly, (JetContainable) child, isInBandedObject, isInGroupPanel, groupByColumn, universe, qi, view);
			}
			else if(child instanceof JetRptField) {
				result = convertField(validOnly, (JetRptField) child, isInGroupPanel, groupByColumn, universe, qi, view);
			}
			else {
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205114, new Object[]{child.getInstancePrefix(), Boolean.valueOf(validOnly), child.getInstNameDirectly()});
				}
				
				result = convertProperties(validOnly, child, null, universe, qi, view);
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205115, new Object[]{child.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
				}
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{containableObj.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		
		return result;
	}

	/**
	 * Converts a crosstab's properties and children. Fields are converted outside any group
	 * context, generic children other than aggregation info fail, and the measure set is converted
	 * last.
	 */
	private boolean convertCrossTab(boolean validOnly, JetRptCTCrossTab crossTab, boolean isRoot, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{"CTCrosstab", Boolean.valueOf(validOnly), crossTab.getInstNameDirectly()});
		}
		
		boolean result = true;
		if(isRoot) {
			result = convertProperties(validOnly, crossTab, DataContainerConvertor.displayPropertyNames, universe, qi, view);
		}
		else {
			result = convertProperties(validOnly, crossTab, null, universe, qi, view);
		}
		
		Vector children = crossTab.getChildren();

		JetRptFlyFormulaMeasureSet orphanMeasureSet = null;
		int size = children.size();
		for(int i = 0; result && i < size; i++) {
			JetObject ctChild = (JetObject) children.get(i);
			
			// No group-by column is passed, so a plain summary used as a crosstab field fails in
			// convertDBField.
			if(ctChild instanceof JetRptField) {
				result = convertField(validOnly, (JetRptField) ctChild, false, null, universe, qi, view);
			}
			else {
				int classfyResult = classifyChild(validOnly, crossTab, ctChild, universe, qi, view);
				if(classfyResult == KIND_MEASURE_SET) {
					orphanMeasureSet = (JetRptFlyFormulaMeasureSet) ctChild;
				}
				else if(classfyResult == KIND_GENERIC) {
					 // Aggregation info is accepted without inspection; the aggregate fields
					 // themselves are checked as fields.
					 if(ctChild instanceof JetRptCTAggInfo) {
						 result = true;
					 }
					 else {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210510, ctChild.getInstancePrefix() + " in CTCrosstab");
						}

						result = false;
					 }
				}
				else {
					result = classfyResult == KIND_PASS;
				}
			}
		}
		
		// The crosstab flag makes convertFlyFormulas key formulas by column display name instead
		// of mapping name.
		if(result && orphanMeasureSet != null) {
			result = convertFlyFormulas(validOnly, orphanMeasureSet, crossTab, qi, view);
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{crossTab.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		
		return result;
	}
	
	/**
	 * Converts a chart. A nested chart inheriting the dataset inside a banded object fails, as do
	 * ORG, heat-map and motion charts. Category and series, then Y1 and Y2 show values, are
	 * converted in turn, and a changed definition is written back in modify mode. Properties and
	 * children follow, and the measure set is last.
	 */
	private boolean convertChart(boolean validOnly, JetRptChartPlatform chart, boolean isRoot, boolean isInBandedObject, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{"ChartObject", Boolean.valueOf(validOnly), chart.getInstNameDirectly()});
		}

		boolean result = true;
		// The root chart is exempt because it owns the dataset being converted.
		if(!isRoot && chart.isInheritDataSet() && isInBandedObject) {
			result = false;
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210524, chart.getInstNameDirectly());
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210524, chart.getInstNameDirectly());
			}
		}
		
		// The definition is edited in place by the steps below and set on the chart again only
		// after all four succeed.
		ChartDefinition def = chart.getChartDefinition();
		if(def.isORGChart()) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210510, "ORG-Chart");
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210510, "ORG-Chart");
			}

			result = false;
		}
		else if(def.isHeatMapChart()) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210510, "HeatMap-Chart");
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210510, "HeatMap-Chart");
			}

			result = false;
		}
		else if(def.isMotionChart()) {
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210510, "Motion-Chart");
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210510, "Motion-Chart");
			}

			result = false;
		}
		else {
		}

		// Chained with && so each step runs only if every earlier check passed.
		result = result && convertChartSeries(validOnly, def, true, universe, qi, view);
		result = result && convertChartSeries(validOnly, def, false, universe, qi, view);
		result = result && convertShowValues(validOnly, def, true, universe, qi, view);
		result = result && convertShowValues(validOnly, def, false, universe, qi, view);

		// The chart gets its definition back only when every step succeeded, and never in validate
		// mode.
		if(!validOnly && result) {
			chart.setDefinition(def);
		}
		
		// Property conversion also short-circuits on an earlier failure.
		if(isRoot) {
			result = result && convertProperties(validOnly, chart, DataContainerConvertor.displayPropertyNames, universe, qi, view);
		}
		else {
			result = result && convertProperties(validOnly, chart, null, universe, qi, view);
		}
		
		Vector rptChildren = chart.getChildren();
		JetRptFlyFormulaMeasureSet orphanMeasureSet = null;
		int size = rptChildren.size();
		for(int i = 0; result && i < size; i++) {
			JetObject rptChild = (JetObject) rptChildren.get(i);
			
			// Paper, legend and label have only their own properties converted.
			if(rptChild instanceof JetRptChartPaper || rptChild instanceof JetRptChartLegend || rptChild instanceof JetRptChartLabel) {
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205114, new Object[]{rptChild.getInstancePrefix(), Boolean.valueOf(validOnly), rptChild.getInstNameDirectly()});
				}

				result = convertProperties(validOnly, rptChild, null, universe, qi, view);
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205115, new Object[]{rptChild.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
				}
			}
			else {
				int classfyResult = classifyChild(validOnly, chart, rptChild, universe, qi, view);
				if(classfyResult == KIND_MEASURE_SET) {
					orphanMeasureSet = (JetRptFlyFormulaMeasureSet) rptChild;
				}
				else if(classfyResult == KIND_GENERIC) {
					// Special functions are accepted; a show-value function container is accepted
					// only when it has no children.
					if(rptChild instanceof SpecialFunction) {
						result = true;
					}
					else if(rptChild instanceof JetRptChartShowValueFuncContainer) {
						// Only a non-empty container fails; an empty one leaves result unchanged.
						Vector shValChildren = ((JetRptChartShowValueFuncContainer) rptChild).getChildren();
						if(shValChildren != null && shValChildren.size() > 0) {
							if(JRLog.isError(3)) {
								JRLog.error(3, 3210510, "ShowValue Function");
							}
							else if(JRLog.isTrace(6)) {
								JRLog.trace(6, 3210510, "ShowValue Function");
							}

							result = false;//不支持自定义函数的ShowValue
						}
					}
					else {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210510, rptChild.getInstancePrefix() + " in ChartObject");
						}
						result = false;
					}
				}
				else {
					result = classfyResult == KIND_PASS;
				}
			}
		}
		
		if(result && orphanMeasureSet != null) {
			result = convertFlyFormulas(validOnly, orphanMeasureSet, chart, qi, view);
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{chart.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		
		return result;
	}
	
	/**
	 * Maps the chart's category or series column to a view node under mask type 4 alone. A null
	 * name passes. A passing name must have a mapping; in modify mode the definition is updated
	 * and flagged as using view data. Parameters, plain summaries and blocked names fail.
	 */
	private boolean convertChartSeries(boolean validOnly, ChartDefinition def, boolean isCategory, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		// isCategory chooses which of the two names is converted.
		String name = (isCategory) ? def.getCategory() : def.getSeries();
		if(name != null) {
			name = name.toUpperCase();
			
			int hp = classifyReference(universe, qi, name);
			// Pass also covers an empty name, which then goes through the mapping lookup as it is.
			if(hp == KIND_PASS) {
				// Mask type 4 alone, narrower than the mask types 7 and 4 used for general
				// references.
				String mapping = view.getMappingNameConvertTo(name, 4);
				if(mapping == null) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210519, name);
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210519, name);
					}
					
					return false;
				}
				else {
					if(!validOnly) {
						if(isCategory) {
							def.setCategory(mapping);
							if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6505131, new Object[]{"Category", name, mapping});
							}
						}
						else {
							def.setSeries(mapping);
							if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6505131, new Object[]{"Series", name, mapping});
							}
						}
						
						// The flag is set on every successful modify of either name.
						def.setBVData(true);
					}
					return true;
				}
			}
			else if(hp == KIND_BV_ONLY) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210516, name);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210516, name);
				}
				
				return false;
			}
			else if(hp == KIND_PLAIN) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210514, name);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210514, name);
				}

				return false;
			}
			else {
				return false;
			}
		}
		else {
			return true;
		}
	}

	/**
	 * Converts show-value references in the Y1 or Y2 dataset map. Each entry's list holds String
	 * arrays; arrays whose element 0 is "1" are skipped, and element 2 holds the reference. A
	 * plain summary is mapped through its field and function, and fails on a detail chart. Any
	 * other passing reference must be numeric and is mapped with mask type 7.
	 */
	private boolean convertShowValues(boolean validOnly, ChartDefinition def, boolean isY1, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		Map datasets = isY1 ? def.getY1Datasets() : def.getY2Datasets();
		// A chart with no datasets on this axis passes.
		if(datasets == null) {
			return true;
		}
		
		// Detail charts show rows, so plain summaries cannot be used there.
		boolean isDetail = def.isDetail();
		for(Iterator iter = datasets.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			List svs = (List) entry.getValue();
			for(int i = 0; i < svs.size(); i++) {
				String[] sv4 = (String[]) svs.get(i);
				// String.valueOf(1) is "1". Example: {"0", x, "amount"} is converted using
				// "AMOUNT", while {"1", x, "amount"} is skipped.
				if(!sv4[0].equals(String.valueOf(1))) {
					String name = sv4[2].toUpperCase();
					int hp = classifyReference(universe, qi, name);
					// Blocked references were already logged by classifyReference.
					if(hp == KIND_BLOCKED) {
						return false;
					}
					else if(hp == KIND_BV_ONLY) {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210516, name);
						}
						else if(JRLog.isTrace(6)) {
							JRLog.trace(6, 3210516, name);
						}
						
						return false;
					}
					else if(hp == KIND_PLAIN) {
						if(isDetail) {
							if(JRLog.isError(3)) {
								JRLog.error(3, 3210514, name);
							}
							else if(JRLog.isTrace(6)) {
								JRLog.trace(6, 3210514, name);
							}
							
							return false;
						}
						
						// The summary's field and function find the view's aggregation node.
						// Example: a summary of SUM over QTY is looked up as getAggregation("QTY",
						// "SUM").
						JetUResourceEntity entity = universe.getResourceByName(qi.getDatasourceName(), qi.getQueryName(), name);
						String mapping = view.getAggregation(((JetUSummary)entity).getFieldName(), ((JetUSummary)entity).getFunction());
						if(mapping == null) {
							if(JRLog.isError(3)) {
								JRLog.error(3, 3210517, new String[]{((JetUSummary)entity).getFieldName(), ((JetUSummary)entity).getFunction()}, null);
							}
							else if(JRLog.isTrace(6)) {
								JRLog.trace(6, 3210517, new String[]{((JetUSummary)entity).getFieldName(), ((JetUSummary)entity).getFunction()});
							}
							
							return false;
						}
						else {
							if(!validOnly) {
								sv4[2] = mapping;
								if(JRLog.isTrace(6)) {
									JRLog.trace(6, 6505131, new Object[]{"ShowValue", name, mapping});
								}
							}
						}
					}
					else {
						JetUResourceEntity entity = universe.getResourceByName(qi.getDatasourceName(), qi.getQueryName(), name);
						// Show values on the Y axis must be numeric, judged by the resource's SQL
						// type.
						if(!Types.isNumeric(entity.getColDesc().getSqlType())) {
							if(JRLog.isError(3)) {
								JRLog.error(3, 3210510, "Non-Numeric used in Chart_Y");
							}
							else if(JRLog.isTrace(6)) {
								JRLog.trace(6, 3210510, "Non-Numeric used in Chart_Y");
							}
								
							return false;
						}
						
						// Mask type 7 alone, unlike the category and series lookups, which use
						// mask type 4.
						String mapping = view.getMappingNameConvertTo(name, 7);
						if(mapping == null) {
							if(JRLog.isError(3)) {
								JRLog.error(3, 3210518, name);
							}
							else if(JRLog.isTrace(6)) {
								JRLog.trace(6, 3210518, name);
							}
							
							return false;
						}
						else {
							if(!validOnly) {
								sv4[2] = mapping;
								if(JRLog.isTrace(6)) {
									JRLog.trace(6, 6505131, new Object[]{"ShowValue", name, mapping});
								}
							}
						}
					}
				}
			}//end of one show value
			
			// The edited list is set back under its key after each series, and only in modify
			// mode.
			if(!validOnly) {
				if(isY1) {
					def.resetY1Dataset((String) entry.getKey(), svs);
				}
				else { 
					def.resetY2Dataset((String) entry.getKey(), svs);
				}
			}
		}//end of one series
		
		return true;
	}
	
	/**
	 * Converts a table component. Row objects are converted as containables outside any banded or
	 * group context. Groups go to convertGroupPanel as non-root. Every descendant of a grid has
	 * its properties converted, and columns also convert their bound name. Generic children fail,
	 * and the measure set is converted last.
	 */
	private boolean convertTable(boolean validOnly, JetRptNewTable table, boolean isRoot, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		boolean result = true;
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{"TableComp", Boolean.valueOf(validOnly), table.getInstNameDirectly()});
		}
		
		if(isRoot) {
			result = convertProperties(validOnly, table, DataContainerConvertor.displayPropertyNames, universe, qi, view);
		}
		else {
			result = convertProperties(validOnly, table, null, universe, qi, view);
		}
		
		Vector rptChildren = table.getChildren();
		JetRptFlyFormulaMeasureSet orphanMeasureSet = null;
		int size = rptChildren.size();
		for(int i = 0; result && i < size; i++) {
			JetObject rptChild = (JetObject) rptChildren.get(i);

			// Rows are not treated as banded sections, so charts inside them pass the banded
			// check.
			if(rptChild instanceof JetRptTableRowObject) {
				result = convertContainable(validOnly, (JetRptTableRowObject) rptChild, false, false, null, universe, qi, view);
			}
			else if(rptChild instanceof JetRptTableGroup) {
				// A grid's descendants are visited by TreeIterater rather than by walking
				// children.
				result = convertGroupPanel(validOnly, (JetRptTableGroup) rptChild, false, universe, qi, view);
			}
			else if(rptChild instanceof JetRptTableGrid) {
				// The iterator's next returns null when done, which ends the loop together with a
				// false result.
				TreeIterater iterater1 = new TreeIterater(rptChild, false);
				JetObject tableChild = null;
				while(result && (tableChild = (JetObject) iterater1.next()) != null) {
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, 6205114, new Object[]{tableChild.getInstancePrefix(), Boolean.valueOf(validOnly), tableChild.getInstNameDirectly()});
					}

					if(tableChild instanceof JetRptTableColumn) {
						String columnDName = ((JetRptTableColumn)tableChild).getBindDataName();
						// A column with an empty bind name is skipped entirely, including its
						// properties.
						if(!columnDName.isEmpty()) {
							// Parameters are allowed as column bindings and are left unchanged.
							Object[] resultTemp = convertReference(validOnly, columnDName, true, universe, qi, view);
							if(resultTemp == null) {
								result = false;
							}
							else {
								if(!validOnly && !((Boolean)resultTemp[0]).booleanValue()) {
									((JetRptTableColumn)tableChild).setBindDataName((String) resultTemp[1]);
									if(JRLog.isTrace(6)) {
										JRLog.trace(6, 6505137, new Object[]{tableChild.getInstNameDirectly(), columnDName, (String) resultTemp[1]});
									}
								}

								// Properties are converted after the bind name, and only if the
								// bind name converted.
								result = convertProperties(validOnly, tableChild, null, universe, qi, view);
							}
						}
					}
					else {
						result = convertProperties(validOnly, tableChild, null, universe, qi, view);
					}
					
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, 6205115, new Object[]{tableChild.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
					}
				}
			}
			else {
				// Any other table child must pass classifyChild or be a measure set.
				int classfyResult = classifyChild(validOnly, table, rptChild, universe, qi, view);
				if(classfyResult == KIND_MEASURE_SET) {
					orphanMeasureSet = (JetRptFlyFormulaMeasureSet) rptChild;
				}
				else if(classfyResult == KIND_GENERIC) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210510, rptChild.getInstancePrefix() + " in TableComp");
					}
					result = false;
				}
				else {
					result = classfyResult == KIND_PASS;
				}
			}
		}
		
		if(result && orphanMeasureSet != null) {
			result = convertFlyFormulas(validOnly, orphanMeasureSet, table, qi, view);
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{table.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		return result;
	}
	
	/**
	 * Converts a banded object. Headers and footers are converted as banded containables. A page
	 * panel's children may be group panels, sections or page controls, and anything else fails.
	 * Other children may be geometry objects, page controls, or column info whose descendants are
	 * property-checked; generic objects fail, and the measure set is converted last.
	 */
	private boolean convertSectionObject(boolean validOnly, JetRptSectionObject sectionObj, boolean isRoot, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{"BandedObject", Boolean.valueOf(validOnly), sectionObj.getInstNameDirectly()});
		}
		
		boolean result = true;
		if(isRoot) {
			result = convertProperties(validOnly, sectionObj, DataContainerConvertor.displayPropertyNames, universe, qi, view);
		}
		else {
			result = convertProperties(validOnly, sectionObj, null, universe, qi, view);
		}
		Vector rptChildren = sectionObj.getChildren();
		JetRptFlyFormulaMeasureSet orphanMeasureSet = null;
		int size = rptChildren.size();
		for(int i = 0; result && i < size; i++) {
			JetObject rptChild = (JetObject) rptChildren.get(i);

			// Passing true for the banded flag makes a nested chart that inherits the dataset
			// fail.
			if(rptChild instanceof JetRptSectionHeader || rptChild instanceof JetRptSectionFooter) {
				result = convertContainable(validOnly, (JetRptSection) rptChild, true, false, null, universe, qi, view);
			}
			else if(rptChild instanceof JetRptSectionPagePanel) {
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205114, new Object[]{rptChild.getInstancePrefix(), Boolean.valueOf(validOnly), rptChild.getInstNameDirectly()});
				}

				// Only the panel's children are inspected, not the panel's own properties.
				Vector rptSectionPanelChildren = ((JetRptSectionPagePanel) rptChild).getChildren();
				int size2 = rptSectionPanelChildren.size();
				for(int j = 0; result && j < size2; j++) {
					JetObject rptSectionPanelChild = (JetObject) rptSectionPanelChildren.get(j);
					// Group panels under the page panel are converted as root, which carries the
					// banded flag into their sections.
					if(rptSectionPanelChild instanceof JetRptGroupPanel) {
						result = convertGroupPanel(validOnly, (JetRptGroupPanel) rptSectionPanelChild, true, universe, qi, view);
					}
					else if(rptSectionPanelChild instanceof JetRptSection) {
						result = convertContainable(validOnly, (JetRptSection) rptSectionPanelChild, true, false, null, universe, qi, view);
					}
					else if(rptSectionPanelChild instanceof JetRptPageStart 
					|| rptSectionPanelChild instanceof JetRptPageEnd
					|| rptSectionPanelChild instanceof JetRptPageBreaker) {
						// Page starts, ends and breakers are accepted without inspection.
						result = true;

						//Page控制
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205122, "PageControl");
						}
					}
					else {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210510, rptChild.getInstancePrefix() + " in BandedPagePanel");
						}
						result = false;
					}
				}
				
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6205115, new Object[]{rptChild.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
				}
			}
			else {
				int classfyResult = classifyChild(validOnly, sectionObj, rptChild, universe, qi, view);
				if(classfyResult == KIND_MEASURE_SET) {
					orphanMeasureSet = (JetRptFlyFormulaMeasureSet) rptChild;
				}
				else if(classfyResult == KIND_GENERIC || classfyResult == KIND_PAGE_START) {
					// Page starts reach here as KIND_PAGE_START and are accepted as page controls
					// instead of having their panel converted.
					if(rptChild instanceof JetRpt2DGeometryObject) {
						result = true;
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205122, "GeometryObject");
						}
					}
					else if(rptChild instanceof JetRptPageStart 
					|| rptChild instanceof JetRptPageEnd
					|| rptChild instanceof JetRptPageBreaker) {
						result = true;

						//Page控制
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205122, "PageControl");
						}
					}
					else if(rptChild instanceof JetRptSectionColumnInfo) {
						// Every descendant of column info has its properties converted, and the
						// walk stops at the first failure.
						TreeIterater iterater1 = new TreeIterater(rptChild, false);
						JetObject tableChild = null;
						while(result && (tableChild = (JetObject) iterater1.next()) != null) {
							if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6205114, new Object[]{tableChild.getInstancePrefix(), Boolean.valueOf(validOnly), tableChild.getInstNameDirectly()});
							}
							
							result = convertProperties(validOnly, tableChild, null, universe, qi, view);
							if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6205115, new Object[]{tableChild.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
							}
						}
					}
					else {
						if(JRLog.isError(3)) {
							JRLog.error(3, 3210510, rptChild.getInstancePrefix() + " in BandedObject");
						}
						result = false;
					}
				}
				else {
					result = classfyResult == KIND_PASS;
				}
			}
		}
		
		// Runs only after every other child has passed.
		if(result && orphanMeasureSet != null) {
			result = convertFlyFormulas(validOnly, orphanMeasureSet, sectionObj, qi, view);
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{sectionObj.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		
		return result;
	}
	
	/**
	 * Converts a group panel. Its group-by property is left out of the property scan and handled
	 * on its own: the column must classify as pass and map under mask type 4, and in modify mode
	 * it moves into blColumnName. Children may be group filters, sections or nested panels;
	 * special functions and anything else fail.
	 */
	private boolean convertGroupPanel(boolean validOnly, JetRptGroupPanel panel, boolean isRoot, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{(panel).getInstancePrefix(), Boolean.valueOf(validOnly), panel.getInstNameDirectly()});
		}
		
		// Only GroupBy is left out, because the panel's group-by column is converted below with
		// its own mask type.
		List fNames = new Vector(1);
		fNames.add(PropertyNames.getDefinitionName(PropertyNames.GroupBy));
		boolean result = convertProperties(validOnly, panel, fNames, universe, qi, view);
		
		// The name is read before any rewrite, so nested sections receive the original column name
		// and convertDBField compares summary group-by fields against it.
		String groupByName = panel.getGroupByName();
		if(result) {
			// A plain summary or blocked name also fails; only KIND_BV_ONLY gets its own message.
			int hp = classifyReference(universe, qi, groupByName);
			if(hp == KIND_BV_ONLY) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210520, groupByName);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210520, groupByName);
				}
				
				result = false;
			}
			else if(hp != KIND_PASS) {
				// Covers blocked and plain summary group-by columns, which cannot be mapped here.
				result = false;					
			}
		
			if(result) {
				// Mask type 4 alone, as for chart categories and crosstab headers.
				String mapping = view.getMappingNameConvertTo(groupByName, 4);
				if(mapping == null) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210519, groupByName);
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210519, groupByName);
					}
					
					result = false;
				}
				else {
					if(!validOnly) {
						// The original group-by is blanked and the view mapping goes into
						// blColumnName.
						panel.groupBy.set("");
	
						panel.blColumnName.set(mapping);
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205132, new Object[]{"GroupBy", groupByName, mapping});
						}
					}
					
					result = true;
				}
			}
		}

		// Children are visited even after a failure above, but the loop condition stops at once
		// when result is false.
		Vector rptChildren = panel.getChildren();
		int size = rptChildren.size();
		for(int i = 0; result && i < size; i++) {
			JetObject rptChild = (JetObject) rptChildren.get(i);

			// Special functions inside a group panel fail.
			if(rptChild instanceof SpecialFunction) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210523, panel.getInstNameDirectly());
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210523, panel.getInstNameDirectly());
				}

				result = false;
			}
			else if(rptChild instanceof JetRptGroupFilter) {
				result = convertGroupFilter(validOnly, (JetRptGroupFilter) rptChild, universe, qi, view);
			}
			else if(rptChild instanceof JetRptSection) {
				// Sections in a group panel carry the group-by column so fields using a plain
				// summary of that group can convert.
				result = convertContainable(validOnly, (JetRptSection) rptChild, isRoot, true, groupByName, universe, qi, view);
			}
			else if(rptChild instanceof JetRptGroupPanel) {
				result = convertGroupPanel(validOnly, (JetRptGroupPanel) rptChild, isRoot, universe, qi, view);
			}
			else {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210510, rptChild.getClass().getName() + " in GroupPanel");
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210520, rptChild.getClass().getName() + " in GroupPanel");
				}
					
				result = false;//其它对象仍然不可以放置
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{panel.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		
		return result;
	}
	
	/**
	 * Converts a group filter's field and two expressions. The field and the first expression are
	 * converted with parameters allowed and moved into their bl counterparts. The second
	 * expression may be a literal or a reference prefixed with @ or :, optionally quoted; it is
	 * converted only when the stripped name is a universe resource. Returns false only when a
	 * reference cannot be mapped.
	 */
	private boolean convertGroupFilter(boolean validOnly, JetRptGroupFilter groupFilter, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		// The field value is not upper-cased before lookup.
		String value = groupFilter.dbField.get();
		Object[] resultTemp = convertReference(validOnly, value, true, universe, qi, view);
		if(resultTemp == null) {
			return false;
		}
		else {
			if(!validOnly && !((Boolean)resultTemp[0]).booleanValue()) {
				groupFilter.dbField.set("");

				groupFilter.blDBField.set((String) resultTemp[1]);
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6505138, new Object[]{"DBFieldName", value, (String) resultTemp[1]});
				}
			}
		}

		// The first expression is treated as a reference like the field.
		value = groupFilter.exp1.get();
		Object[] resultTemp2 = convertReference(validOnly, value, true, universe, qi, view);
		if(resultTemp2 == null) {
			return false;
		}
		else {
			if(!validOnly && !((Boolean)resultTemp2[0]).booleanValue()) {
				groupFilter.exp1.set("");

				groupFilter.blExp1.set((String) resultTemp2[1]);
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 6505138, new Object[]{"Expression1", value, (String) resultTemp2[1]});
				}
			}
		}

		// The second expression stays in exp2; only the name inside the prefix and quotes is
		// replaced.
		value = groupFilter.exp2.get();
		String fieldName2 = value;
		// A leading @ or : is dropped, and then one pair of surrounding quotes. Example: @"AMOUNT"
		// becomes AMOUNT.
		if(value.startsWith("@") || value.startsWith(":")) {
			fieldName2 = value.substring(1);
			if(fieldName2.startsWith("\"") && fieldName2.endsWith("\"")) {
				fieldName2 = fieldName2.substring(1, fieldName2.length() - 1);
			}
		}
			
		// A value the universe does not know, such as a literal, is left unchanged and does not
		// fail.
		if(universe.getResourceByName(qi.getDatasourceName(), qi.getQueryName(), fieldName2) != null) {
			Object[] resultTemp3 = convertReference(validOnly, fieldName2, true, universe, qi, view);
			if(resultTemp3 == null) {
				return false;
			}
			else {
				if(!validOnly && !((Boolean)resultTemp3[0]).booleanValue()) {
					String newValue2 = (String) resultTemp3[1];
					// The original prefix and quoting are rebuilt around the new name. Example:
					// @"AMOUNT" mapped to M becomes @"M", while :AMOUNT becomes :M.
					if(value.startsWith("@\"")) {
						newValue2 = "@\"" + newValue2 + "\"";
					}
					else if(value.startsWith(":\"")) {
						newValue2 = ":\"" + newValue2 + "\"";
					}
					else if(value.startsWith("@")) {
						newValue2 = "@" + newValue2;
					}
					else if(value.startsWith(":")) {
						newValue2 = ":" + newValue2;
					}
					
					groupFilter.exp2.set(newValue2);
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, 6505138, new Object[]{"Expression2", value, newValue2});
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Same steps as convertGroupPanel, applied to a map marker. Its group-by column must pass and
	 * map under mask type 4 and moves into blColumnName. Children may be group filters or nested
	 * markers, and special functions and anything else fail.
	 */
	private boolean convertMarker(boolean validOnly, JetRptGMarker marker, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		List fNames = new Vector(1);
		fNames.add(PropertyNames.getDefinitionName(PropertyNames.GroupBy));
		boolean result = convertProperties(validOnly, marker, fNames, universe, qi, view);
		
		// Read after the property scan, which leaves GroupBy out.
		String groupByName = marker.getGroupByName();
		if(result) {
			int hp = classifyReference(universe, qi, groupByName);
			if(hp == KIND_BV_ONLY) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210520, groupByName);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210520, groupByName);
				}
				
				result = false;
			}
			else if(hp != KIND_PASS) {
				result = false;					
			}
		
			if(result) {
				String mapping = view.getMappingNameConvertTo(groupByName, 4);
				if(mapping == null) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210519, groupByName);
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210519, groupByName);
					}
					
					result = false;
				}
				else {
					if(!validOnly) {
						marker.groupBy.set("");
	
						marker.blColumnName.set(mapping);
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205132, new Object[]{"GroupBy", groupByName, mapping});
						}
					}
					
					result = true;
				}
			}
		}
		
		// Nested markers recurse; the loop condition stops at the first failure.
		Vector rptChildren = marker.getChildren();
		int size = rptChildren.size();
		for(int i = 0; result && i < size; i++) {
			JetObject rptChild = (JetObject) rptChildren.get(i);

			if(rptChild instanceof SpecialFunction) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210523, marker.getInstNameDirectly());
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210523, marker.getInstNameDirectly());
				}

				result = false;
			}
			else if(rptChild instanceof JetRptGroupFilter) {
				result = convertGroupFilter(validOnly, (JetRptGroupFilter) rptChild, universe, qi, view);
			}
			else if(rptChild instanceof JetRptGMarker) {
				result = convertMarker(validOnly, (JetRptGMarker) rptChild, universe, qi, view);
			}
			else {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210510, rptChild.getClass().getName() + " in GMarker");
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210510, rptChild.getClass().getName() + " in GMarker");
				}
				
				result = false;
			}
		}
		
		return result;
	}

	/**
	 * Converts a subreport's properties and accepts only empty sub-link and return-value
	 * containers as children. Parameter links and any other child fail.
	 */
	private boolean convertSubReport(boolean validOnly, JetRptSubReport subRpt, boolean isRoot, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{"SubReport", Boolean.valueOf(validOnly), subRpt.getInstNameDirectly()});
		}
		
		boolean result = true;
		if(isRoot) {
			result = convertProperties(validOnly, subRpt, DataContainerConvertor.displayPropertyNames, universe, qi, view);
		}
		else {
			result = convertProperties(validOnly, subRpt, null, universe, qi, view);
		}
		
		// The loop condition tests result, so a failed property conversion skips the children.
		Vector children = subRpt.getChildren();
		int size = children.size();
		for(int i = 0; i < size && result; i++) {
			JetObject child = (JetObject) children.get(i);
			if(child instanceof JetRptSubLinkContainer) {
				// Any sub link makes the subreport fail.
				result = ((JetRptSubLinkContainer) child).getSubLinks().isEmpty();
				if(!result) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210510, "SubReport with conditions");
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210510, "SubReport with conditions");
					}					
				}
			}
			else if(child instanceof JetRptSubReturnValueContainer) {
				// Any return value makes the subreport fail.
				result = ((JetRptSubReturnValueContainer) child).getReturnVlaues().isEmpty();
				if(!result) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210510, "SubReport with return-values");
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210510, "SubReport with conditions");
					}					
				}
			}		
			else if(child instanceof JetRptParamLink) {
				// A parameter link always fails, whatever it contains.
				result = false;
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210510, "SubReport with parameters");
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210510, "SubReport with conditions");
				}					
			}
			else {
				// Children of any other kind are not supported in a subreport.
				result = false;
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210510, child.getInstancePrefix() + " in SubReport");
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210510, "SubReport with conditions");
				}
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{subRpt.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		
		return result;
	}
	
	/**
	 * Converts the objects that a paragraph's replace elements wrap. Fields use the group context,
	 * filter controls fail only in rtfMode, and other objects have their properties converted.
	 * Paragraph children that are not replace elements are ignored.
	 */
	private boolean convertParagraph(boolean validOnly, JetRptParagraph paragraph, boolean isInGroupPanel, String groupByColumn, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{"Paragraph", Boolean.valueOf(validOnly), paragraph.getInstNameDirectly()});
		}
		
		// The paragraph's own properties are not converted here.
		List children = paragraph.getChildren();
		boolean result = true;
		int size = children.size();
		for(int i = 0; result && i < size; i++) {
			JetObject child = (JetObject) children.get(i);
			// Only replace elements are inspected, and the object each one wraps is converted in
			// its place.
			if(child instanceof JetRptParaReplaceElement) {
				child = (JetObject) ((JetRptParaReplaceElement) child).getObject();
				// A replace element with no wrapped object is skipped.
				if(child != null) {
					if(child instanceof JetRptField) {
						result = convertField(validOnly, (JetRptField) child, isInGroupPanel, groupByColumn, universe, qi, view);
					}
					else if(child instanceof JetRptFilterControl) {
						if(rtfMode) {
							result = false;
							if(JRLog.isError(3)) {
								JRLog.error(3, 3210510, "OSF");
							}
							else if(JRLog.isTrace(6)) {
								JRLog.trace(6, 3210510, "OSF");
							}
						}
						else {
							result = true;
							if(JRLog.isError(3)) {
								JRLog.error(3, 3210562, child.getInstNameDirectly());
							}
							else if(JRLog.isTrace(6)) {
								JRLog.trace(6, 6205120, child.getInstNameDirectly());
							}
						}
					}
					else{
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205114, new Object[]{child.getInstancePrefix(), Boolean.valueOf(validOnly), child.getInstNameDirectly()});
						}
						result = convertProperties(validOnly, child, null, universe, qi, view);
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205115, new Object[]{child.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
						}
					}
				}
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{paragraph.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		
		return result;
	}
	
	/**
	 * 仅用于改变引用的Name值
	 */
	private boolean convertFilter(boolean validOnly, JetFilterExpression body, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		// A missing filter body has nothing to convert and passes.
		if(body == null) {
			return true;
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{"IExpression", Boolean.valueOf(validOnly), body.getInstNameDirectly()});
		}
		
		boolean result = true;
		// Visits the body and all its nested expression nodes in tree order.
		TreeIterater iterater = new TreeIterater(body, false);
		JetFilterExpression filterExpression = (JetFilterExpression) iterater.next();
		while(result && filterExpression != null) {
			// Any formula expression in the tree fails the whole filter.
			if(filterExpression instanceof JetFormulaExpression) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210510, "IFormula Usage");
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210510, "IFormula usage");
				}
				
				return false;
			}
			else if(filterExpression instanceof JetReferenceExpression) {
				JetReferenceExpression referenceExpression = (JetReferenceExpression) filterExpression;
				// A reference already marked as qualified was converted before and is left alone.
				if(referenceExpression.isQualifyName()) {
				}
				else {
					// A reference that carries its own query info points at another query; only
					// rtfMode rejects it, otherwise it is left unchanged.
					if(referenceExpression.getQueryInfoProperty().convertToQueryInfo() != null) {
						if(rtfMode) {
							return false;
						}
					}
					else {
						// The attribute name is converted as it stands, without upper-casing, and
						// parameters are not allowed.
						String referenceName = referenceExpression.getAtrributeName();
						Object[] resultTemp = convertReference(validOnly, referenceName, false, universe, qi, view);
						if(resultTemp == null) {
							result = false;
						}
						else {
							// In modify mode the attribute name and the name both become the view
							// mapping, and the qualified flag keeps a later pass from converting
							// it again.
							if(!validOnly) {
								String newName = (String) resultTemp[1];
								referenceExpression.setAttributeName(newName);
								referenceExpression.setName(newName);
								referenceExpression.setIsQualifyName(true);
								
								if(JRLog.isTrace(6)) {
									JRLog.trace(6, 6505139, new Object[]{referenceName, newName});
								}
							}
						}
					}
				}
			}
			
			// The iterator advances only while result holds, so a failure ends the loop on its
			// next test.
			if(result) {
				filterExpression = (JetFilterExpression) iterater.next();
			}
		}//end_while
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{body.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		
		return result;
	}
	
	/**
	 * Dispatches on field type. Text and system fields have their properties converted. DB fields
	 * go to convertDBField with the group-by column only inside a group panel. Parameter fields
	 * leave out their Parameter property, and any other field type fails.
	 */
	private boolean convertField(boolean validOnly, JetRptField rptField, boolean isInGroupPanel, String groupByColumn, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{rptField.getClass().getSimpleName(), Boolean.valueOf(validOnly), rptField.getInstNameDirectly()});
		}
		
		boolean result = true;
		// Text and system fields have no column of their own, so only their properties are
		// converted.
		if(rptField instanceof JetRptTextField || rptField instanceof JetRptSystemField) {
			result = convertProperties(validOnly, rptField, null, universe, qi, view);
		}
		else if(rptField instanceof JetRptDBField) {
			// Outside a group panel a null group name makes plain summaries fail in
			// convertDBField.
			if(isInGroupPanel) {
				result = convertDBField(validOnly, (JetRptDBField) rptField, groupByColumn, universe, qi, view);
			}
			else {
				result = convertDBField(validOnly, (JetRptDBField) rptField, null, universe, qi, view);
			}
		}
		else if(rptField instanceof JetRptParameterField || rptField instanceof JetRptRefParameterField) {
			// Parameter fields keep their Parameter property, which names a parameter rather than
			// a column.
			List fNames = new Vector(1);
			fNames.add(PropertyNames.getDefinitionName(PropertyNames.Parameter));
			result = convertProperties(validOnly, rptField, fNames, universe, qi, view);
		}
		else {
			// Field types not listed above are not supported.
			result = false;
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210510, rptField.getClass().getName());
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210510, rptField.getClass().getName() + ":" + rptField.getInstNameDirectly());
			}
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{rptField.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
		}
		return result;
	}
	
	/**
	 * Converts a DB field. Crosstab aggregate fields with use type 1 or 2, or any type other than
	 * 0 and 3, fail first. Properties other than ColumnName are converted. The column is then
	 * classified: passing columns are mapped by field kind, plain summaries need a matching
	 * group-by column, and anything else fails. In modify mode the mapping moves from columnName
	 * into blColumnName.
	 */
	private boolean convertDBField(boolean validOnly, JetRptDBField dbField, String groupName, JetUUniverse universe, QueryInfo qi, BVResourceContainer view) {
		List fNames = new Vector(1);
		// ColumnName is left out of the scan because its mask type depends on the field kind
		// chosen below.
		fNames.add(PropertyNames.getDefinitionName(PropertyNames.ColumnName));
		
		// Only crosstab aggregate fields have a use type; other DB fields skip this check.
		if(dbField instanceof JetRptCTAggField) {
			int aggField = ((JetRptCTAggField) dbField).getUseTypeValue();
			if(aggField == 2) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210510, "Component Level Formula(CTF)");
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210510, "CTF");
				}
				
				return false;
			}
			else if(aggField == 1) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210510, "Measure used in Query Context.");
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210510, "Measure");
				}
				
				return false;
			}
			else if(aggField != 3 && aggField != 0) {
				// Only use types 0 and 3 continue.
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210510, "Unkown AggType:" + aggField);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210510, "AggType:" + aggField);
				}
				
				return false;
			}
			else {
			}
		}

		// The field's other properties must convert before its column is looked at.
		boolean result = convertProperties(validOnly, dbField, fNames, universe, qi, view);
		if(!result) {
			return false;
		}

		// The column name is classified as stored, without upper-casing.
		String columnDisplayName = dbField.columnName.get();
		int type = classifyReference(universe, qi, columnDisplayName);
		if(type == KIND_PASS) {
			// Crosstab header fields use mask type 4 alone.
			if(dbField instanceof JetRptCTHdDBField) {
				String mapping = view.getMappingNameConvertTo(columnDisplayName, 4);
				if(mapping == null) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210519, columnDisplayName);
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210519, columnDisplayName);
					}
					
					return false;
				}
				else {
					if(!validOnly) {
						dbField.columnName.set("");

						dbField.blColumnName.set(mapping);
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205132, new Object[]{"ColumnName", columnDisplayName, mapping});
						}
					}

					return true;
				}
			}
			else if(dbField instanceof JetRptCTAggField) {
				// Aggregate fields map use type 3 by mask type 5, and use type 0 by an aggregation
				// lookup of the column and the aggFunc value.
				String mapping = null;
				String measure = null;
				int aggField = ((JetRptCTAggField) dbField).getUseTypeValue();
				boolean analyseSum = true;
					
				// Example: use type 3 on "QTY" looks up getMappingNameConvertTo("QTY", 5).
				if(aggField == 3) {
					mapping = view.getMappingNameConvertTo(columnDisplayName, 5);
					analyseSum = true;
				}					
				else {
					// Example: use type 0 with column "QTY" and function "SUM" looks up
					// getAggregation("QTY", "SUM").
					measure = ((JetRptCTAggField)dbField).aggFunc.get();
					// With no column and no function there is nothing to look up, so the field
					// passes unchanged.
					if(((columnDisplayName == null || columnDisplayName.isEmpty()) && measure.isEmpty())) {
						//列名与聚集函数均为空时不做分析
						analyseSum = false;
					}
					else {
						mapping = view.getAggregation(columnDisplayName, measure);
					}
				}
				
				if(!analyseSum) {
					return true;
				}
				else if(mapping == null) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210517, new String[]{columnDisplayName, measure}, null);
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210517, new String[]{columnDisplayName, measure});
					}
					
					return false;
				}
				else {
					if(!validOnly) {
						dbField.columnName.set("");

						dbField.blColumnName.set(mapping);
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205132, new Object[]{"ColumnName", columnDisplayName, mapping});
						}
					}
					
					return true;
				}
			}
			else {
				// Any other DB field uses mask types 7 and 4, the same as convertReference.
				String mapping = view.getMappingNameConvertTo(columnDisplayName, 7, 4);
				if(mapping == null) {
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210512, columnDisplayName);
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210512, columnDisplayName);
					}
					
					return false;
				}
				else {
					if(!validOnly) {
						dbField.columnName.set("");

						dbField.blColumnName.set(mapping);
						if(JRLog.isTrace(6)) {
							JRLog.trace(6, 6205132, new Object[]{"ColumnName", columnDisplayName, mapping});
						}
					}
				}
			}
		}
		else if(type == KIND_PLAIN) {
			// A plain summary is only allowed in a group panel, which supplies the group-by
			// column.
			if(groupName == null) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210514, columnDisplayName);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210514, columnDisplayName);
				}

				return false;
			}
			
			// KIND_PLAIN only comes from a summary resource, so the cast is to JetUSummary.
			JetUResourceEntity entity = universe.getResourceByName(qi.getDatasourceName(), qi.getQueryName(), columnDisplayName);
			String measureGroupByName = ((JetUSummary)entity).getGroupByFld();
			// The summary must be grouped by the panel's own column, ignoring case. Example: a
			// panel grouped by "REGION" accepts a summary grouped by "region" but not one grouped
			// by "CITY".
			if(!groupName.equalsIgnoreCase(measureGroupByName)) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210521, columnDisplayName);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210521, columnDisplayName);
				}
				
				return false;
			}

			// Once the group matches, the summary is mapped like a plain column.
			String mapping = view.getMappingNameConvertTo(columnDisplayName, 7, 4);
			if(mapping == null) {
				if(JRLog.isError(3)) {
					JRLog.error(3, 3210512, columnDisplayName);
				}
				else if(JRLog.isTrace(6)) {
					JRLog.trace(6, 3210512, columnDisplayName);
				}
				
				return false;
			}
			else {
				if(!validOnly) {
					dbField.columnName.set("");

					dbField.blColumnName.set(mapping);
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, 6205132, new Object[]{"ColumnName", columnDisplayName, mapping});
					}
				}
			}
		}//end if type == KIND_PLAIN
		else {
			// Parameters and blocked columns fail here; blocked ones were already logged by
			// classifyReference.
			if(JRLog.isError(3)) {
				JRLog.error(3, 3210513, columnDisplayName);
			}
			else if(JRLog.isTrace(6)) {
				JRLog.trace(6, 3210513, columnDisplayName);
			}
			
			return false;
		}
			
		return true;
	}
	
	/**
	 * Validates or rewrites a container's fly-formula measure set. Validate mode requires each
	 * query formula to be anonymous and to pass validateDCResources. Modify mode replaces each
	 * query formula with a JetRptFlyFormula that keeps its properties, name and children. It then
	 * points the set's query info at the chosen view and rebinds matching change-by-other
	 * properties to the new formulas.
	 */
	private boolean convertFlyFormulas(boolean validOnly, JetRptFlyFormulaMeasureSet flySet1, IDataContainer rptWithDC, QueryInfo originalQI, BVResourceContainer bfSet) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205114, new Object[]{"FlyFormulaMeasureSe", Boolean.valueOf(validOnly), flySet1.getInstNameDirectly()});
		}
		
		// Validate mode changes nothing and stops at the first formula that fails.
		if(validOnly) {
			boolean result = true;
			// One validator serves every formula in the set.
			ResourceValidataionService formulaValidator = new ResourceValidataionService();
			for(Iterator iterator = flySet1.getChildren().iterator(); iterator.hasNext();) {
				Object flyFm = iterator.next();
				// Only query formulas are checked; other children of the set are skipped.
				if(!(flyFm instanceof JetRptQueryFlyFormula)) {
					continue;
				}
				
				JetRptQueryFlyFormula qf = (JetRptQueryFlyFormula) flyFm;
				// A named formula fails even if its resources would validate.
				if(!qf.isAnonymousFormula()) {
					result = false;
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210510, "Non-Anonymous Component-Formula");
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210510, "MIX Anonymous QF");
					}

					break;
				}
				else if(formulaValidator.validateDCResources(null, null, rptWithDC, qf.getMappingName(), false)) {
				}
				else {
					result = false;
					if(JRLog.isError(3)) {
						JRLog.error(3, 3210510, "Non-Constant Component-Formula");
					}
					else if(JRLog.isTrace(6)) {
						JRLog.trace(6, 3210510, "NonConstant QF");
					}

					break;
				}
			}
			
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6205115, new Object[]{flySet1.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(result)});
			}

			return result;
		}
		else {
		}
		
		//修改方程
		boolean fromCrossTab = rptWithDC instanceof JetRptCTCrossTab;
		// Maps an upper-cased formula key to its replacement, for the property rebinding at the
		// end.
		Map fmKeyToFmMap = new Hashtable(); 
		Vector oldFms = new Vector();
		Vector newFms = new Vector();
		for(Iterator iterator = flySet1.getChildren().iterator(); iterator.hasNext();) {
			Object flyFm = iterator.next();
			if(flyFm instanceof JetRptQueryFlyFormula) {
				JetRptQueryFlyFormula qf = (JetRptQueryFlyFormula) flyFm;
				// The replacement keeps the query formula's properties and instance name, so
				// references by name still resolve.
				JetRptFlyFormula fm = new JetRptFlyFormula();
				JetRptFlyFormula.copyProperties(fm, qf);
				fm.setInstNameDirectly(qf.getInstNameDirectly());

				Vector gcChildren = qf.getChildren();
				// Removing index 0 shrinks the same children Vector, so the loop moves every child
				// and each is reparented to the replacement.
				while(!gcChildren.isEmpty()) {
					JetObject gc = (JetObject) gcChildren.remove(0);
					gc.setParentDirectly(fm);
					fm.getChildren().add(gc);
				}
				
				// Crosstab formulas are keyed by column display name, others by mapping name, both
				// upper-cased.
				fmKeyToFmMap.put((fromCrossTab ? qf.getColumnDisplayName() : qf.getMappingName()).toUpperCase(), fm);

				oldFms.add(qf);
				newFms.add(fm);
			}
		}
		
		// Old formulas are removed before the new ones are added, both through
		// BasicComponentLogic.
		for(Iterator iter = oldFms.iterator(); iter.hasNext();) {
			JetObject f = (JetObject)iter.next();
			ObjectLogicFactory.getBasicComponentLogic().remove(f);
		}
		

		// The replacements are added to the same measure set the query formulas were removed from.
		for(Iterator iter = newFms.iterator(); iter.hasNext();) {
			JetObject f = (JetObject)iter.next();
			ObjectLogicFactory.getBasicComponentLogic().add(flySet1, f);
		}
		
		// The new query info keeps the catalog and datasource, has an empty query name, and names
		// the chosen view with type 2.
		QueryInfo newQueryInfo = new QueryInfoImpl(originalQI.getCatalogName(), originalQI.getDatasourceName(), "", bfSet.getBVName(), 2);
		flySet1.resetQueryInfo(newQueryInfo);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6505142, new Object[]{originalQI.getQueryName(), bfSet.getBVName()});
		}

		// Gathers the properties that use a dynamic formula, grouped by the object that holds
		// them; only the container's own list is used.
		Map changeByDynamicFormula = ObjectLogicFactory.getDataContainerLogic().getChangeByDynamicFormulaByUsage(rptWithDC, false, true, 0);
		List allExpProp = (List) changeByDynamicFormula.get(rptWithDC);
		
		// With no formula-bound properties on the container the rewrite is done.
		if(allExpProp == null || allExpProp.isEmpty()) {
			return true;
		}
		
		for(Iterator propIter = allExpProp.iterator(); propIter.hasNext();) {
			JetProperty prop = (JetProperty) propIter.next();
			String formulaKey = (String) prop.getChangeByObject();
			// Properties whose formula key matches no replaced formula keep their binding.
			JetRptFlyFormula fm =  (JetRptFlyFormula) fmKeyToFmMap.get(formulaKey.toUpperCase());
			if(fm == null) {
				continue;				
			}
			
			// The change-by-other binding is cleared with type 1 before the view binding is
			// written.
			prop.setChangeByObject(null, (short) 1);
			// A property already bound to a view keeps that binding.
			if(prop.isChangeByBL()) {
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 650141, prop.getName());
				}
				
				continue;
			}
			else {
				// Otherwise the property is bound to the replacement formula's qualified display
				// name, with type 1.
				prop.setChangeByBL(fm.getQualifyDisplayName(), (short) 1);
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 650140, new String[]{prop.getName(), formulaKey, fm.getQualifyDisplayName()});
				}
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, 6205115, new Object[]{flySet1.getInstNameDirectly(), Boolean.valueOf(validOnly), Boolean.valueOf(true)});
		}

		return true;
	}
}
