/*
 * Turns a grouped data tree into the rectangles of a heat map chart. init reads the chart
 * template: it finds the root group-rectangle template inside the chart paper and decides, from
 * the legend, whether group values get display names from a mapping file or from NLS. It also
 * builds a ChartBasicLayoutManager and sets up conditional fill and hint fields. After
 * setEntityTree hands over the root group, doLayoutForHeatMap walks the subgroup levels, creating
 * a DSChartHeatMapGroupRect per subgroup with its size value, color-by data, hints, links and
 * title. It then passes the collected color and name data to the layout manager's color manager,
 * runs the layout and places text labels in the innermost rectangles. State flows through instance
 * fields that later steps read, so init, setEntityTree and doLayoutForHeatMap must be called in
 * that order.
 */
package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetInfo;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSChartConditional;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueFillColorByExpression;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.JetChartPropertyValues;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.render.RenderText;
import jet.datastream.util.DSTool;
import jet.exception.UserException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValExpCtrlItems;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.link.NormalLinkValue;
import jet.report.link.ToReportValue;
import jet.rptengine.LinkEnv;
import jet.rptengine.layoutManager.ChartBasicLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.ReportFormat;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSValue;
import jet.util.nls.meta.MetaNLSKit;

/**
 * 
 * <P><B>Description:</B><br>
 * Creates the result objects of a heat map chart.
 */
public class ChartHeatMapCreator extends ContainerCreator {
	/**
	 * Layout manager passed to init, kept as given; the chart's own ChartBasicLayoutManager goes
	 * into the inherited layoutManager field instead.
	 */
	private LayoutManager initialManager;
	
	/**
	 * Chart Property
	 */
	DSChartPlatform platform;
	
	
	/**
	 * Data Model Tree
	 */
	Group heatMapGroup;
	
	/**
	 * setEntityTree sets this to the same Group as heatMapGroup; doLayoutForHeatMap reads its
	 * available subgroups when collecting color-by data.
	 */
	Group oldHeatMapGroup;
	
	/**
	 * Holds top-level rectangles only, one per subgroup of the root and in subgroup order, while
	 * nested rectangles live inside their parents. layoutGroupLabels relies on this order to pair
	 * rectangle i with subgroup i.
	 */
	Vector groups = new Vector();
	
	/**
	 * Grows by getUnitValue, 100, for each top-level rectangle built, so a root with three
	 * subgroups gives 300.
	 */
	double allSum = 0;
	
	
	/**
	 * Root group-rectangle template: the last JetRptChartGroupRect child of the chart paper found
	 * by init. Its nested JetRptChartGroupRect children describe the deeper group levels.
	 */
	JetRptChartGroupRect groupRectTemplate = null;
	
	JetRptChartPaper chartpaperTemp = null;
	
	int levelSize = 0;
	
	/**
	 * Template of the innermost level, set whenever a template without a nested group rectangle is
	 * reached; label layout reads its VerticalAlignment and builds the label text box from it.
	 */
	JetRptChartGroupRect lastGroupRectTemplate = null;
	
	/**
	 * Source groups of the innermost level, appended in the order their rectangles are built.
	 */
	Vector paragraphGroups = new Vector();
	
	/**
	 * Link contact info from the last triggerLinkReport call. It is passed back in while
	 * consecutive rectangles share a template and replaced by a fresh start with null when the
	 * template changes.
	 */
	private LinkContactInfo lastContactInfo = null;
	
	Hashtable displayNameTable = new Hashtable();
	
	/**
	 * Maps an upper-cased column name to the runtime column name or summary name found for it; the
	 * first entry for a key wins. It is filled only while conditional fill is on.
	 */
	Hashtable nameTable = new Hashtable();
	
	/**
	 * Set by initConditionalFill when the fill color type is 1 or 5; it turns on the name table,
	 * the per-rectangle value lists and color manager type 6.
	 */
	boolean isConditionalFill = false;
	
	/**
	 * if is a BV data
	 */
	boolean isBV = false;
	
	/**
	 * Customized Hint
	 */
	boolean customizedHint = true;
	
	/**
	 * Runtime hint field names and, at the same positions, their design-time names (an empty
	 * string where none was given); initHintFields builds both.
	 */
	List hintRunTimeFieldNames = null;
	List hintFieldNames = null;
	
	/**
	 * Positions in the group-by display names that match a hint field name; computed on the first
	 * customized hint and reused for every later rectangle.
	 */
	int[] hintColumnIndexs = null;
	
	/**
	 * Display names of the group-by columns, outermost first, and of the summary columns below;
	 * each list is computed from the first rectangle asked and then reused.
	 */
	Vector rectGroupNames = null;
	
	Vector rectSumNames = null;
	
	/**
	 * Has Color By and hot map fo Group
	 */
	boolean hasColorGroupBy = false;
	
	/**
	 * Has Color By and hot map for summary
	 */
	boolean hasColorBySum = false;
	
	/**
	 * Levels whose template has IsColorBy, with key equal to value: 1 for the root template and
	 * one more per nesting. buildGroupRects clears it first, and setManegerInfo passes its values
	 * to the color manager.
	 */
	HashMap groupLev = new HashMap();
	
	/**
	 * Has Size By
	 */
	private boolean hasSizeBy = false;
	
	/**
	 * Color By Summary
	 */
	String colorBySum = "";
	
	/**
	 * Size By Summary
	 */
	String sizeBySum = "";
	
	
	LinkEnv linkEnv = null;
	
	/**
	 * Runtime column names for this chart's template, fetched at the end of init.
	 */
	HashMap runtimeColNameT = null;
	
	/**
	 * Distinct color-by keys, each the group names of the color-by levels joined by ';' (for
	 * example "East;Q1"), compared ignoring case and kept in first-seen order.
	 */
	Vector colorByNameList = new Vector();
	
	/**
	 * Maps a color-by key to a Double array holding the key's position in colorByNameList and the
	 * minimum and maximum color-by summary over the innermost groups that share the key.
	 */
	Hashtable colorByInfos = new Hashtable();
	
	/**
	 * Depths of the templates with IsColorBy, counted from 0 at the root template and added in
	 * depth-first order; the last entry is taken as the lowest color-by level.
	 */
	Vector groupColorByLevel = new Vector();
	
	/**
	 * Template of the rectangle built last, compared with the next template to decide whether the
	 * link contact info carries over.
	 */
	JetRptChartGroupRect currentGroupRectTemplate = null;
	
	/**
	 * True when the legend names a data mapping file or its label filter uses a text format; group
	 * values are then not translated through nlsManager.
	 */
	boolean usedDataMappingFile = false;
	
	/**
	 * Field value NLS manager of the environment, set by init only when no data mapping file is
	 * used and otherwise left null.
	 */
	JFieldValueNLSManager nlsManager = null;
	
	/**
	 * chart heatmap creator.
	 *
	 * @param template JetRptChartPlatform
	 * @param platform DSChartPlatform
	 * @param env ExecuteEnv
	 */
	public ChartHeatMapCreator(JetRptChartPlatform template, DSChartPlatform platform, ExecuteEnv env) {
		// The creator works on a new ExecuteEnv built from the given one, with the given env's
		// engine set on it; every later setCurrentGroup or setCurrentDataContainer call goes to
		// this new instance.
		super(template);
		
		this.template = template;
		this.platform = platform;
		
		this.env = new ExecuteEnv(env);
		this.env.setRptEngine(env.getEngine());
	}
	
	/**
	 * init layout manager.
	 * @param manager LayoutManager
	 * @throws JRScheduleException 
	 * @throws JRStopEngineException 
	 */
	@Override
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {
		// Kept only as a reference; all layout below goes through the chart layout manager created
		// further down.
		this.initialManager = manager;
		
		// Scans the chart's direct children: a chart paper supplies the root group-rectangle
		// template, and a legend decides how group values get display names.
		int size = template.getChildren().size();
		
		for (int i = 0; i < size; i++) {
			
			if (template.getChildren().get(i) instanceof JetRptChartPaper) {
				chartpaperTemp = (JetRptChartPaper) template.getChildren().get(i);
				
				// If the paper holds several group rectangles, the last one becomes the root
				// template.
				Vector v = ((JetObject) template.getChildren().get(i)).getChildren();
				for (int j = 0; j < v.size(); j++) {
					if (v.get(j) instanceof JetRptChartGroupRect) {
						groupRectTemplate = (JetRptChartGroupRect) v.get(j);
					}
					
				}
				
			}
			
			if (template.getChildren().get(i) instanceof JetRptChartLegend) {
				String fixMappingFile = "";
				// When the legend's DataMappingFile property is marked as changed by another
				// object, the platform's value is used; otherwise the legend's own value is used,
				// and without the property the file name stays empty.
				if (((JetRptChartLegend) template.getChildren().get(i)).getPropertyByName("DataMappingFile") != null
						&& ((JetRptChartLegend) template.getChildren().get(i)).getPropertyByName("DataMappingFile")
								.isChangeByOther()) {
					fixMappingFile = (String) platform.getPropertyByName("DataMappingFile").getObject();
					
				} else if (((JetRptChartLegend) template.getChildren().get(i)).getPropertyByName("DataMappingFile") != null) {
					fixMappingFile = ((JetRptChartLegend) template.getChildren().get(i))
							.getPropertyByName("DataMappingFile").toString();
				}
				
				ChartDataFilter legendFilter = null;
				
				// The legend filter counts only when LabelFilterSource is 1; a filter that uses a
				// text format has the same effect as a mapping file.
				if (((Number) (((JetRptChartLegend) template.getChildren().get(i)).getPropertyByName("LabelFilterSource")
						.getObject())).intValue() == 1
						&& ((JetRptChartLegend) template.getChildren().get(i)).getPropertyByName("LegendFilter") != null) {
					
					legendFilter = JetChartPropertyValues
							.mapChartDataFilter((Vector) ((JetRptChartLegend) template.getChildren().get(i))
									.getPropertyByName("LegendFilter").getObject());
				}
				
				boolean isTextFormat = false;
				
				if (legendFilter != null) {
					isTextFormat = legendFilter.usedTextFormat();
				}
				
				// Either a mapping file name or a text-format filter switches off NLS translation
				// of group values; otherwise the environment's field NLS manager is kept for it.
				if (fixMappingFile != null && !fixMappingFile.equals("") || isTextFormat) {
					this.usedDataMappingFile = true;
				} else {
					this.nlsManager = env.getFieldNLSManager();
				}
			}
			
		}
		
		// The layout manager is built for the chart type of the first data set, so the definition
		// must hold at least one. The manager must exist before initConditionalFill, which sets a
		// flag on it.
		ChartDefinition chartDefinition = new ChartDefinition();
		chartDefinition.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());
		ChartDataSetInfo[] chartDataSetInfos = chartDefinition.getChartDataSetInfos();
		
		super.layoutManager = new ChartBasicLayoutManager(chartDataSetInfos[0].getChartType(), platform);
		
		((ChartBasicLayoutManager) super.layoutManager).init();
		
		// An IsBVData property on the platform overrides the definition's flag; isBV switches
		// group and field lookups to the BLColumnName property.
		this.isBV = chartDefinition.isBVData();
		if (platform.getPropertyByName("IsBVData") != null) {
			this.isBV = (Boolean) platform.getPropertyByName("IsBVData").getObject();
		}
		
		super.layoutManager.setEnv(this.env);
		
		initConditionalFill(platform, template);
		
		initHintFields();
		
		// The chart template becomes the current data container before its runtime column names
		// are read.
		env.setCurrentDataContainer((JetRptDataContainer) this.template);
		
		runtimeColNameT = env.getCurrentRuntimeColMap(template).getRuntimeColumnNames(template);
		
		// Collects the color-by depths, starting at 0 with the root template; collectColorInfos
		// later uses the same depth numbering.
		collectColorByLevels(0, this.groupRectTemplate);
		
	}
	
	/**
	 * Reads the hint settings from the chart paper found by init, so init must have found one. A
	 * missing HMChartIsCusShowFields property means default hints.
	 */
	private void initHintFields() {
		if (chartpaperTemp.getPropertyByName("HMChartIsCusShowFields") != null) {
			customizedHint = ((Boolean) chartpaperTemp.getPropertyByName("HMChartIsCusShowFields")
					.getObject()).booleanValue();
		} else {
			customizedHint = false;
		}
		
		if (chartpaperTemp.getPropertyByName("RuntimeHMChartCusShowFields") != null) {
			this.hintRunTimeFieldNames = new Vector();
			List runHintFiledNames = (List) chartpaperTemp.getPropertyByName(
					"RuntimeHMChartCusShowFields").getObject();
			List fieldNames = new Vector();
			for (int i = 0; i < runHintFiledNames.size(); i++) {
				hintRunTimeFieldNames.add(runHintFiledNames.get(i).toString());
				fieldNames.add("");
			}
			
			hintFieldNames = new Vector();
			hintFieldNames.addAll(fieldNames);
			
			// Design-time names replace the empty placeholders position by position, as far as
			// there are runtime names.
			if (chartpaperTemp.getPropertyByName("HMChartCusShowFields") != null) {
				List hintFields = (List) chartpaperTemp.getPropertyByName("HMChartCusShowFields")
						.getObject();
				
				for (int i = 0; i < runHintFiledNames.size(); i++) {
					if (i < hintFieldNames.size()) {
						hintFieldNames.set(i, hintFields.get(i).toString());
					}
				}
			}
		} else {
			// Without runtime hint names hintFieldNames stays null, and customized hints then
			// produce empty lists.
			hintRunTimeFieldNames = null;
		}
		
	}
	
	/**
	 * Add result objects to one group result.
	 *
	 * @param obj JRObjectTemplate
	 * @param hints ArrayList
	 */
	private void addHints(JRObjectTemplate obj, ArrayList hints) {
		// Appends the hints parsed from this template and then, depth first, those of each child,
		// so a parent's hints come before its children's.
		ArrayList myhints = RunTimeTools.parseComponentProperty(obj, env);
		if (myhints.size() > 0) {
			for (int k = 0; k < myhints.size(); k++) {
				hints.add(myhints.get(k));
			}
		}
		
		//create child
		Vector children = obj.getChildren();
		if (children == null) {
			return;
		}
		if (children.size() == 0) {
			return;
		}
		
		for (int i = 0; i < children.size(); i++) {
			JRObjectTemplate child = (JRObjectTemplate) children.get(i);
			addHints(child, hints);
		}
	}
	
	/**
	 * set entity tree.
	 *
	 * @param heatMapGroup Group
	 */
	public void setEntityTree(Group heatMapGroup) {
		// Both fields point at the same group; buildGroupRects walks its subgroups and
		// collectColorInfos its available subgroups.
		this.heatMapGroup = heatMapGroup;
		this.oldHeatMapGroup = this.heatMapGroup;
		
	}
	
	/**
	 * Do layout for all sub components of this component
	 *
	 * @throws UserException
	 * @throws JRScheduleException
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public void doLayoutForHeatMap() throws UserException, JRScheduleException, DSException, JRStopEngineException {
		// The summary flags must be set before the rectangles are built, because buildGroupRects
		// reads hasSizeBy, sizeBySum and colorBySum for every innermost group.
		initSummaryInfo();
		
		buildGroupRects(heatMapGroup, this.groupRectTemplate);
		
		// Color-by keys and ranges are gathered in a separate pass over the available subgroups,
		// each started at depth 0 with an empty key.
		int subSize = this.oldHeatMapGroup.getAvailSubgroups().size();
		
		for (int i = 0; i < subSize; i++) {
			this.collectColorInfos("", 0, (Group) this.oldHeatMapGroup.getAvailSubgroups().get(i), this.groupRectTemplate);
		}
		
		// Runs after building, since the color manager type depends on the summary flags and the
		// color-by levels come from groupLev, which building fills.
		this.setManegerInfo();
		
		((ChartBasicLayoutManager) layoutManager).setHeatMapGroups(this.groups);
		
		// For conditional fill the layout manager gets the name table and a table from each of its
		// keys to a display name; keys and names pair by position, and surplus entries on either
		// side are dropped.
		if (this.isConditionalFill) {
			((ChartBasicLayoutManager) layoutManager).setNameTable(nameTable);
			Hashtable dTable = new Hashtable();
			Iterator it = nameTable.keySet().iterator();
			Vector v = new Vector();
			while (it.hasNext()) {
				v.add((String) it.next());
			}
			Vector displayNames = getDisplayNames(v);
			for (int i = 0; i < v.size() && i < displayNames.size(); i++) {
				dTable.put((String) v.get(i), (String) displayNames.get(i));
			}
			
			((ChartBasicLayoutManager) layoutManager).setDisplayNameTable(dTable);
		}
		
		
		((ChartBasicLayoutManager) layoutManager).getColorManager().setOriginGroupValues(this.colorByInfos);
		((ChartBasicLayoutManager) layoutManager).getColorManager().setHasFilter(true);
		((ChartBasicLayoutManager) layoutManager).getColorManager().setOriginGroupNames(this.colorByNameList);
		((ChartBasicLayoutManager) layoutManager).dolayoutHeatMap();
		
		// Labels read each rectangle's position and size, so they are placed after the layout call
		// and before the color info is set.
		this.layoutGroupLabels();
		((ChartBasicLayoutManager) layoutManager).setColorInfo();
		
	}
	
	/**
	 * A missing property or an empty string means there is no size-by or color-by summary; the
	 * summary names are kept for later column lookups.
	 */
	private void initSummaryInfo() {
		if (platform.getPropertyByName("RuntimeHMChartSizeBySummary") != null) {
			this.sizeBySum = (String) platform.getPropertyByName("RuntimeHMChartSizeBySummary").getObject();
			
			if (this.sizeBySum.equals("")) {
				this.hasSizeBy = false;
			} else {
				this.hasSizeBy = true;
			}
			
		} else {
			this.hasSizeBy = false;
		}
		
		if (platform.getPropertyByName("RuntimeHMChartColorBySummary") != null) {
			this.colorBySum = (String) platform.getPropertyByName("RuntimeHMChartColorBySummary").getObject();
			
			if (this.colorBySum.equals("")) {
				this.hasColorBySum = false;
			} else {
				this.hasColorBySum = true;
			}
			
		} else {
			this.hasColorBySum = false;
		}
		
		this.hasColorGroupBy = checkHasColorByGroup(this.groupRectTemplate);
		
	}
	
	// True if this group rectangle or any nested one colors by group.
	boolean checkHasColorByGroup(JetRptChartGroupRect groupRect) {
		// IsColorBy must be present as a Boolean on every template visited; the recursion stops at
		// the first true.
		if ((Boolean) groupRect.getPropertyByName("IsColorBy").getObject()) {
			return true;
		} else {
			int subSize = 0;
			Vector subRect = groupRect.getChildren();
			if (subRect != null) {
				for (int i = 0; i < subRect.size(); i++) {
					if (subRect.get(i) != null && subRect.get(i) instanceof JetRptChartGroupRect) {
						boolean booleanhasColorByGroup = checkHasColorByGroup((JetRptChartGroupRect) subRect.get(i));
						if (booleanhasColorByGroup) {
							return true;
						}
					}
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Color manager type: 6 with conditional fill whatever the other flags are, otherwise 1 with
	 * neither color-by group nor summary, 2 with group only, 3 with summary only and 4 with both.
	 */
	void setManegerInfo() {
		if (isConditionalFill) {
			((ChartBasicLayoutManager) layoutManager).getColorManager().setType(6);
		} else if (!this.hasColorBySum && !this.hasColorGroupBy) {
			((ChartBasicLayoutManager) layoutManager).getColorManager().setType(1);
		} else if (this.hasColorGroupBy && !this.hasColorBySum) {
			((ChartBasicLayoutManager) layoutManager).getColorManager().setType(2);
		} else if (this.hasColorBySum && !this.hasColorGroupBy) {
			((ChartBasicLayoutManager) layoutManager).getColorManager().setType(3);
		} else {
			((ChartBasicLayoutManager) layoutManager).getColorManager().setType(4);
		}
		
		// The levels come from a HashMap, so their order in this vector follows its key iteration
		// rather than the nesting order.
		Vector groupByFieldIndexs = new Vector();
		
		Iterator it = groupLev.keySet().iterator();
		
		while (it.hasNext()) {
			groupByFieldIndexs.add((Integer) groupLev.get(it.next()));
		}
		
		((ChartBasicLayoutManager) layoutManager).getColorManager().setColorByFieldIndexs(groupByFieldIndexs);
		
		((ChartBasicLayoutManager) layoutManager).getColorManager().resetGroupList();
	}
	
	/**
	 * Pairs the i-th top-level rectangle with the i-th subgroup of the root, which holds because
	 * groups contains only top-level rectangles in subgroup order.
	 */
	private void layoutGroupLabels() {
		int grpSize = this.groups.size();
		for (int i = 0; i < grpSize; i++) {
			DSChartHeatMapGroupRect rect = (DSChartHeatMapGroupRect) this.groups.get(i);
			Group group = (Group) this.heatMapGroup.getSubgroups().get(i);
			layoutGroupLabel(rect, group);
		}
	}
	
	// Labels are laid out only on the innermost group rectangles.
	private void layoutGroupLabel(DSChartHeatMapGroupRect newRect, Group group) {
		String displayLabel = "";
		
		int displayLabelHeight = 0;
		
		int paddingHeight = 0;
		
		int childSize = newRect.getChildren().size();
		
		boolean hasGroupRect = false;
		
		int loopNum = 0;
		
		Vector groupRectIndex = new Vector();
		
		// Records where the nested group rectangles sit among the children, since titles and
		// fields sit beside them; the j-th nested rectangle is then paired with the j-th subgroup.
		for (int j = 0; j < childSize; j++) {
			if (newRect.getChildren().get(j) instanceof DSChartHeatMapGroupRect) {
				loopNum++;
				groupRectIndex.add(new Integer(j));
			}
		}
		
		for (int j = 0; j < loopNum; j++) {
			DSChartHeatMapGroupRect childRect = (DSChartHeatMapGroupRect) newRect.getChildren()
					.elementAt(((Integer) groupRectIndex.get(j)).intValue());
						
			Group childGroup = (Group) group.getSubgroups().get(j);
			
			layoutGroupLabel(childRect, childGroup);
			hasGroupRect = true;
		}
				
		// Only a rectangle without a nested group rectangle gets a label; outer rectangles only
		// recurse.
		if (!hasGroupRect) {
			// Calculate display label
			int groupHeight = 0;
			
			int border = 0;
			
			// The space above the label starts as the height of the last DSField child, which is
			// the title field when one was added, and 0 otherwise.
			for (int j = 0; j < newRect.getChildren().size(); j++) {
				if ((newRect.getChildren().get(j)) instanceof DSField) {
					groupHeight = ((JRVisiableResult) newRect.getChildren().get(j)).getHeight();
				}
			}
			
			// With pen style 9 the border counts as zero. A drawn top border adds to the space
			// above the label, and the border plus the left padding shifts the label to the right.
			border = ((JetUnitNumber) newRect.getPropertyByName("BorderPenThickness")).getUnit();
			
			if (((JetEnumeration) newRect.getPropertyByName("BorderPenStyle")).intValue() == 9) {
				border = 0;
			}
			
			// Add height of Top_Side Border
			if (((Boolean) newRect.getIsDrawBroderList().get(0)).booleanValue()) {
				groupHeight += border;
			}
			
			paddingHeight = border + ((JetUnitNumber) newRect.getPropertyByName("padding-left")).getUnit();
			
			//Display Label for a group is layouted as same style as a text box
			try {
				Vector result = new Vector();
				
				// The text box gets the rectangle's width and the height left below the title, and
				// is built from the innermost template.
				DSTextBox textbox = this.createLabelTextBox(newRect, this.lastGroupRectTemplate, group, newRect
						.getX(), newRect.getY(), newRect.getWidth(), newRect.getHeight() - groupHeight);
				result = textbox.getChildren();
				
				Vector paragraphs = new Vector(); // put all paragraph into this vector.

				for (int i = 0; i < result.size(); i++) {
					if (result.get(i) instanceof DSParagraph) {
						paragraphs.add((JRVisiableResult) result.get(i));
					}
				}
				
				// Inlines that do not fit are removed first, so the label height measured next
				// covers only what remains.
				paragraphs = removeOverflowParagraphs(paragraphs, newRect, paddingHeight, groupHeight);
				
				displayLabelHeight = getParagraphsHeight(paragraphs);
				
				// Vertical alignment, just for text
				Integer vertialAl = (Integer) (this.lastGroupRectTemplate.getPropertyByName("VerticalAlignment")
						.getObject());
				// Offset of the paragraphs from the rectangle top. With height 100, title 20 and
				// label 30, value 0 gives (100-20-30)/2+20 = 45, centred below the title; 2 gives
				// 100-30 = 70, at the bottom; any other value keeps 20, right under the title.
				switch (vertialAl.intValue()) {
					case 0:
						groupHeight = (newRect.getHeight() - groupHeight - displayLabelHeight) / 2 + groupHeight;
						break;
					case 2:
						groupHeight = (newRect.getHeight() - displayLabelHeight);
						break;
					default:
						break;
				}
				
				// Finally, reset the location of paragraphs
				for (int i = 0; i < paragraphs.size(); i++) {
					// Paragraph positions from the text box are relative, so the vertical offset
					// and the left shift are added to each.
					int y = ((JRVisiableResult) paragraphs.get(i)).getY();
					int x = ((JRVisiableResult) paragraphs.get(i)).getX();
					((JRVisiableResult) paragraphs.get(i)).setY(y + groupHeight);
					((JRVisiableResult) paragraphs.get(i)).setX(x + paddingHeight);
				}
				
				// The text box's children become children of the rectangle; the text box itself is
				// not added.
				for (int i = 0; i < result.size(); i++) {
					newRect.add((JRObjectResult) result.get(i));
				}
				
			} catch (UserException e) {
				// Label failures are logged at level 2 and leave the rectangle without a label
				// instead of stopping the layout.
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (JRScheduleException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (DSException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (JRStopEngineException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
			
		}
		
	}
	
	/**
	 * Builds the label through a ChartHeatMapRectCreator for the given area and group, bound to
	 * the result rectangle. Failures of init or binding are logged, doLayout is still called, and
	 * its result is expected to be a DSTextBox.
	 */
	private DSTextBox createLabelTextBox(DSChartHeatMapGroupRect newRect, JetRptChartGroupRect groupRect,
			Group group, int x, int y, int width, int height) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		
		ChartHeatMapRectCreator creator = new ChartHeatMapRectCreator(groupRect, env, x, y, width, height, group);
		
		try {
			creator.init(layoutManager);
			creator.setDSGoup(newRect);
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		} catch (JRStopEngineException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		
		
		return (DSTextBox) creator.doLayout(false);
		
	}
	
	
	
	
	/**
	 * getGroups
	 *
	 * @return Vector DSChartHeatMapRectGroups
	 */
	public Vector getDSChartHeatMapRectGroups() {
		return this.groups;
	}
	
	/**
	 * Builds the top level group rectangles and their nested rectangles.
	 *
	 * @param group Group
	 * @param groupRectTemplate JetRptChartGroupRect
	 */
	private void buildGroupRects(Group group, JetRptChartGroupRect groupRectTemplate) {
		// A null root leaves groups empty.
		if (group == null) {
			return;
		}
		
		// groupLev is rebuilt on each call, so levels from an earlier build do not carry over.
		this.groupLev.clear();
		
		int subSize = group.getSubgroups().size();
		
		JetRptChartGroupRect confirmGroupRectTemplate = groupRectTemplate;
		
		// The root template is level 1; cloneGroup adds one for each nesting below it.
		int currentLevel = 0;
		currentLevel++;
		
		boolean isColorBy = ((Boolean) confirmGroupRectTemplate.getPropertyByName("IsColorBy")
				.getObject()).booleanValue();
		
		boolean hasChild = false;
		boolean hasTitle = false;
		
		JetRptChartGroupRect subRect = null;
		JetRptChartGroupRectTitle subTitle = null;
		// The group-by column, or BLColumnName for BV data, gives the catalog NLS prefix used for
		// group display names at this level.
		String groupByCol = confirmGroupRectTemplate.getPropertyByName("GroupBy").getObject()
				.toString();
		
		String groupNameForNLS = "";
		if (this.isBV) {
			groupByCol = confirmGroupRectTemplate.getPropertyByName("BLColumnName").getObject()
					.toString();
		}
		
		String ownerName = this.env.getCatalogNlsPrefix((JetRptDataContainer) this.template, groupByCol);
		
		// If the template holds several nested rectangles or titles, the last of each kind is
		// used.
		if (confirmGroupRectTemplate.getChildren() != null) {
			for (int j = 0; j < confirmGroupRectTemplate.getChildren().size(); j++) {
				if ((confirmGroupRectTemplate.getChildren().get(j)) instanceof JetRptChartGroupRect) {
					subRect = (JetRptChartGroupRect) confirmGroupRectTemplate.getChildren().get(j);
					hasChild = true;
				}
				if ((confirmGroupRectTemplate.getChildren().get(j)) instanceof JetRptChartGroupRectTitle) {
					subTitle = (JetRptChartGroupRectTitle) confirmGroupRectTemplate.getChildren().get(j);
					hasTitle = true;
				}
			}
		}
		
		// A template without a nested rectangle marks the innermost level: it becomes
		// lastGroupRectTemplate and the group passed in is recorded in paragraphGroups.
		if (!hasChild) {
			this.lastGroupRectTemplate = confirmGroupRectTemplate;
			this.paragraphGroups.add(group);
		}
		
		this.currentGroupRectTemplate = confirmGroupRectTemplate;
		
		for (int k = 0; k < subSize; k++) {
			
			DSChartHeatMapGroupRect newRect = new DSChartHeatMapGroupRect();
			newRect.setTemplate(confirmGroupRectTemplate);
			newRect.setTemplateIndex((short) confirmGroupRectTemplate.getTemplateIndex());
			
			// The subgroup's first available record is loaded into a fresh record from its buffer;
			// links, formulas, title visibility and the title itself are evaluated against it.
			JRecord record = null;
			try {
				record = ((Group) group.getSubgroups().get(k)).getDbBuffer().createRecord();
			} catch (DSException e1) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e1);
				}
			}
			((Group) group.getSubgroups().get(k)).peekFirstAvailRecord(record);
			
			record.refresh(false);
			
			// The subgroup becomes the environment's current group before field names and formulas
			// are prepared for it.
			env.setCurrentGroup((Group) group.getSubgroups().get(k));
			ArrayList hmFieldNames = new ArrayList();
			
			this.collectFieldNames(confirmGroupRectTemplate, hmFieldNames);
			
			setFNames(hmFieldNames);
			
			// currentGroupRectTemplate is set to this template before the loop, but the nested
			// cloneGroup calls switch it. When it differs, link contact starts fresh with null;
			// otherwise the last contact info is passed on.
			if (!this.currentGroupRectTemplate.equals(confirmGroupRectTemplate)) {
				lastContactInfo = env.triggerLinkReport(newRect, record, null);
				currentGroupRectTemplate = confirmGroupRectTemplate;
			} else {
				
				lastContactInfo = env.triggerLinkReport(newRect, record, lastContactInfo);
				
			}
			
			addLinkValues(confirmGroupRectTemplate, newRect, record);
			
			
			env.prepareFormulaValueCloneValue(this, newRect, record);
			
			newRect.setGroupDbValue(((Group) group.getSubgroups().get(k)).getGroupName());
			
			newRect.setUsedRecord(record);
			
			if (isColorBy) {
				this.groupLev.put(new Integer(currentLevel), new Integer(currentLevel));
			}
			
			if (isConditionalFill)
				putFieldName(confirmGroupRectTemplate, ((Group) group.getSubgroups().get(k)).getGroupName());
			
			DbValue[] values = ((Group) group.getSubgroups().get(k)).getGroupLevelValues();
			
			// sum is reused, first for the size value and then for the color-by value.
			double sum = 0;
			if (!hasChild) {
				
				// Innermost rectangles get a size value from the group's size-by summary, where a
				// null or negative value becomes 0 (so -5 gives 0), or 100 when there is no
				// size-by summary. If the summary column is not found, no size value is set.
				if (this.hasSizeBy) {
					
					String sumName = this.sizeBySum;
					if (!sumName.equals("")) {
						int columnIndex = findColumnIndex(values, sumName);
						if (columnIndex >= 0) {
							Object data = DSChartDataLoader.getChartData(values[columnIndex]);
							
							if (data != null) {
								sum = ((Number) data).doubleValue();
							}
							
							if (sum >= 0) {
								newRect.setSumValue(sum);
							} else {
								newRect.setSumValue(0);
							}
						}
					} else {
						newRect.setSumValue(100d);
					}
				} else {
					
					newRect.setSumValue(100);
				}
				
				setHintValues(newRect, (Group) group.getSubgroups().get(k), values);
				
				// For conditional fill the rectangle keeps all level values. Each non-group-by
				// field of the template is mapped to the first value column whose name contains
				// the field name, ignoring case.
				if (isConditionalFill) {
					Vector v = new Vector();
					if (values != null) {
						for (int i = 0; i < values.length; i++) {
							v.add(values[i]);
						}
					}
					newRect.setOtherValue(v);
					
					List allFields = confirmGroupRectTemplate.getAllDBFieldsExceptGroupByColumns();
					for (int i = 0; i < allFields.size(); i++) {
						String fieldName = getColumnName((JetRptObject) allFields.get(i));
						for (int j = 0; values != null && j < values.length; j++) {
							if (values[j].getColDesc().getColName().toUpperCase().indexOf(fieldName.toUpperCase()) != -1) {
								putFieldName((JetRptObject) allFields.get(i), values[j]);
								break;
							}
						}
					}
					
					if (!hasChild) {
						// The summary name is recorded under the part before the first "@_@", so
						// "Sales@_@Sum" is stored under "Sales"; a name without that marker is its
						// own key.
						if (this.sizeBySum != null && !this.sizeBySum.equals("")) {
							String name = "";
							if (this.sizeBySum.indexOf("@_@") != -1) {
								int index = this.sizeBySum.indexOf("@_@");
								name = this.sizeBySum.substring(0, index);
							} else {
								name = this.sizeBySum;
							}
							putName(name, this.sizeBySum);
						}
						
						if (this.colorBySum != null && !this.colorBySum.equals("")) {
							String name = "";
							if (this.colorBySum.indexOf("@_@") != -1) {
								int index = this.colorBySum.indexOf("@_@");
								name = this.colorBySum.substring(0, index);
							} else {
								name = this.colorBySum;
							}
							putName(name, this.colorBySum);
						}
						
					}
				}
			}
			
			// Every top-level rectangle adds 100 to allSum, whatever its size value.
			this.addToAllSum(this.getUnitValue());
			
			Group newSourceGroup = null;
			newSourceGroup = (Group) group.getSubgroups().get(k);
			if (newSourceGroup != null) {
				// The string form of the group value is the raw group name; with NLS translation
				// active it is translated, and the translation is registered on the platform under
				// the raw name.
				String showValue = newSourceGroup.getGroupName().toString();
				
				newRect.setGroupDbValue(newSourceGroup.getGroupName());
				newRect.setGroupName(showValue);
				
				String nlsName = "";
				if (!this.usedDataMappingFile && this.nlsManager != null && ownerName != null && !ownerName.equals("")) {
					nlsName = this.nlsManager.getFieldBindNLSValue(ownerName, showValue);
					newRect.setDisplayGroupName(nlsName);
					platform.addHeatmapNLSGroupName(showValue, nlsName);
				}
				
				//put catalog nls info to group rect
				if (ownerName != null && !ownerName.equals("")) {
					newRect.setCatalogNLSManager(this.env.getCatalogFieldNlsManager());
					newRect.setCatalogPrefix(ownerName);
				}
				
				// isColor By
				if (isColorBy) {
					// Color By Group Name
					((ChartBasicLayoutManager) layoutManager).getColorManager().setColorByGroupName(showValue,
							currentLevel);
				}
				
				// Color-by data of an innermost rectangle is the group's color-by summary, or 0
				// when the column is missing or the value is null. The color manager gets that
				// number with the chart data of the rectangle's group values, and a null value is
				// also reported with the rectangle's group names.
				if (!hasChild) {
					
					// Color By Summary
					int columnIndex = findColumnIndex(values, this.colorBySum);
					
					if (columnIndex >= 0) {
						Object data = DSChartDataLoader.getChartData(values[columnIndex]);
						
						if (data != null) {
							sum = ((Number) data).doubleValue();
						} else {
							sum = 0;
						}
						
						// The numeric positions are fixed from the first rectangle whose whole
						// group path is non-null.
						this.setManagerDataIndex(newRect);
						((ChartBasicLayoutManager) layoutManager).getColorManager().setColorBySum(
								formatGroupNames(newRect.getGroupDbValueList()), sum);
						
						if (data == null) {
							((ChartBasicLayoutManager) layoutManager).getColorManager().setNullValue(
									newRect.getGroupNameList());
						}
						
						newRect.setColorSum(sum);
					} else {
						this.setManagerDataIndex(newRect);
						((ChartBasicLayoutManager) layoutManager).getColorManager().setColorBySum(
								formatGroupNames(newRect.getGroupDbValueList()), 0);
					}
					
					setHintValues(newRect, (Group) group.getSubgroups().get(k), values);
				}
				
				// A title is added only if the template has one and it is visible for this record;
				// it shows the translated name when there is one and the raw group name otherwise.
				boolean isColor = hasTitle;
				if (isColor) {
					isColor = !env.isInvisible((JRObjectTemplate) subTitle, record);
				}
				
				if (isColor) {
					try {
						String displayString = showValue;
						if (nlsName != null && !nlsName.equals("")) {
							displayString = nlsName;
						}
						newRect.add(createTitleResult(subTitle, record, displayString));
					} catch (UserException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					} catch (JRScheduleException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					} catch (JRStopEngineException e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					}
				}
				
				// Each subgroup becomes a nested rectangle inside this one, built from the nested
				// template at the next level.
				if (hasChild) {
					for (int j = 0; j < newSourceGroup.getSubgroups().size(); j++) {
						cloneGroup((Group) (newSourceGroup.getSubgroups().get(j)), newRect, currentLevel, subRect);
					}
				}
			}
			// Only top-level rectangles go into groups.
			groups.add(newRect);
			
		}
		
	}
	
	/**
	 * Hint number format with grouping by three and up to three decimals, using the default
	 * locale's symbols, so 1234.5678 shows as 1,234.568.
	 */
	DecimalFormat hintVformat = new DecimalFormat("##,###.###"); //$NON-NLS-1$
	
	/**
	 * Builds the hint lines of a rectangle. Default hints give one "name : value" line per group
	 * level, outermost first, followed by the size-by and color-by summaries; customized hints
	 * show only the fields named in hintFieldNames.
	 */
	private void setHintValues(DSChartHeatMapGroupRect groupRect, Group group, DbValue[] values) {
		
		// Customized hint or default;
		if (groupRect == null) {
			return;
		}
		
		if (!customizedHint) {
			// Level values and column display names pair by position, and the shorter list limits
			// the number of lines.
			Vector groupValues = getRectangleGroupNames(groupRect);
			
			Vector nlsNames = this.replaceNLSData(this.getGroupByDisplayNames(groupRect));
			
			Vector mapNames = this.replaceMappingMap(groupValues, (JetRptChartGroupRect) groupRect.getTemplate());
			
			Vector hintString = new Vector();
			if (mapNames != null) {
				for (int i = 0; i < nlsNames.size() && i < mapNames.size(); i++) {
					
					String hintValue = ((String) nlsNames.get(i)) + " : " + ((String) mapNames.get(i)); //$NON-NLS-1$
					hintValue += "\n"; //$NON-NLS-1$
					
					hintString.add(hintValue);
				}
			}
			
			// The size-by line finds its value through the runtime summary name and takes its
			// label from the design-time HMChartSizeBySummary name, translated. A null value
			// leaves only the label and the colon.
			String oriDataName = null;
			if (platform.getPropertyByName("RuntimeHMChartSizeBySummary") != null) {
				oriDataName = (String) platform.getPropertyByName("RuntimeHMChartSizeBySummary").getObject();
			}
			
			int columnIndex = findColumnIndex(values, oriDataName);
			if (columnIndex >= 0) {
				
				Vector data = new Vector();
				data.add((String) platform.getPropertyByName("HMChartSizeBySummary").getObject());
				data = replaceNLSData(this.getDisplayNames(data));
				
				String hint = (String) data.get(0) + " : "; //$NON-NLS-1$
				
				Object summary = DSChartDataLoader.getChartData(values[columnIndex]);
				if (summary != null) {
					String summaryString = hintVformat.format(((Number) summary).doubleValue());
					hint += summaryString;
					hint += "\n"; //$NON-NLS-1$
				}
				hintString.add(hint);
			}
			
			// The color-by summary line follows the same pattern with the color-by summary names.
			String dataField = "";
			if (platform.getPropertyByName("RuntimeHMChartColorBySummary") != null) {
				dataField = (String) platform.getPropertyByName("RuntimeHMChartColorBySummary").getObject();
			}
			
			columnIndex = findColumnIndex(values, dataField);
			
			if (columnIndex >= 0) {
				
				Vector data = new Vector();
				data.add((String) platform.getPropertyByName("HMChartColorBySummary").getObject());
				data = replaceNLSData(this.getDisplayNames(data));
				
				String hint = data.get(0) + " : "; //$NON-NLS-1$
				Object summary = DSChartDataLoader.getChartData(values[columnIndex]);
				if (summary != null) {
					String summaryString = hintVformat.format(((Number) summary).doubleValue());
					hint += summaryString;
					hint += "\n"; //$NON-NLS-1$
				}
				hintString.add(hint);
				
			}
			
			groupRect.setHintValueList(hintString);
		} else {
			// Customized hints with no field names or no level values give an empty hint list.
			if (this.hintFieldNames == null || this.hintFieldNames.size() <= 0) {
				groupRect.setHintValueList(new Vector());
				return;
			}
			if (values == null) {
				groupRect.setHintValueList(new Vector());
				return;
			}
			
			Vector nlsNames = this.getGroupByDisplayNames(groupRect);
			
			Vector mapNames = this.replaceMappingMap(this.getRectangleGroupNames(groupRect),
					(JetRptChartGroupRect) groupRect.getTemplate());
			
			Vector hintString = new Vector();
			//calculate original names which need to be displayed
			if (this.hintColumnIndexs == null) {
				// The matching positions are computed once, from the first rectangle's group-by
				// display names, and reused; a hint name that equals several display names adds
				// each position.
				Vector indexs = new Vector();
				
				for (int i = 0; i < hintFieldNames.size(); i++) {
					int index = -1;
					String orignalCol = ((String) hintFieldNames.get(i)).toUpperCase();
					//DBField columnName equals orginal
					for (int j = 0; j < nlsNames.size(); j++) {
						if (((String) nlsNames.get(j)).toUpperCase().equals(orignalCol)) {
							indexs.add(new Integer(j));
						}
					}
				}
				
				hintColumnIndexs = new int[indexs.size()];
				for (int i = 0; i < indexs.size(); i++) {
					hintColumnIndexs[i] = ((Integer) indexs.get(i)).intValue();
				}
			}
			
			// Positions beyond the current rectangle's value or name lists are skipped, so a
			// shallower rectangle shows fewer group lines.
			for (int i = 0; i < hintColumnIndexs.length; i++) {
				if (hintColumnIndexs[i] >= 0 && hintColumnIndexs[i] < mapNames.size() && hintColumnIndexs[i] < nlsNames.size()) {
					String groupNameValue = "" + nlsNames.get(hintColumnIndexs[i]); //$NON-NLS-1$
					
					Vector groupNameVec = new Vector();
					groupNameVec.add(groupNameValue);
					groupNameValue = (String) replaceNLSData(groupNameVec).get(0);
					
					String hintValue = groupNameValue + " : " + ((String) mapNames.get(hintColumnIndexs[i])); //$NON-NLS-1$
					
					hintString.add(hintValue + "\n");
				}
			}
			
			// Summary lines compare hint names with the display names of the value columns,
			// ignoring case. The value is appended as a plain double without hintVformat or a
			// trailing newline, so 12 shows as 12.0.
			Vector sumValues = this.getSummaryColumnNames(groupRect, values);
			
			int colIndex = -1;
			for (int i = 0; i < hintFieldNames.size(); i++) {
				for (int j = 0; j < sumValues.size(); j++) {
					if (((String) hintFieldNames.get(i)).toUpperCase().equals(((String) sumValues.get(j)).toUpperCase())) {
						String groupNameValue = "" + hintFieldNames.get(i); //$NON-NLS-1$
						
						Vector groupNameVec = new Vector();
						groupNameVec.add(groupNameValue);
						groupNameValue = (String) replaceNLSData(groupNameVec).get(0);
						
						String hintValue = groupNameValue + " : "; //$NON-NLS-1$
						
						Object summary = DSChartDataLoader.getChartData(values[j]);
						if (summary != null) {
							hintValue += ((Number) summary).doubleValue();
						}
						
						hintString.add(hintValue);
					}
				}
				
			}
			
			groupRect.setHintValueList(hintString);
			
		}
		
	}
	
	/**
	 * Falls back to the given column names if the lookup throws, so callers always receive a list.
	 */
	private Vector getDisplayNames(Vector columnNames) {
		try {
			return RunTimeTools.getDisplayNameForColumnNames(columnNames, platform, env, this.isBV);
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			return columnNames;
		}
		
	}
	
	
	/**
	 * Inserts at index 0 while walking up the parent rectangles, so the list runs from the
	 * outermost level down; a template without GroupBy contributes an empty string.
	 */
	private void collectGroupByNames(DSChartHeatMapGroupRect groupRect, List groupNameList) {
		
		String groupName = "";
		if (groupRect.getTemplate().getPropertyByName("GroupBy") != null) {
			groupName = getColumnName((JetRptChartGroupRect) groupRect.getTemplate());
		}
		
		groupNameList.add(0, groupName);
		
		if (groupRect.getParent() != null) {
			if (groupRect.getParent() instanceof DSChartHeatMapGroupRect) {
				collectGroupByNames((DSChartHeatMapGroupRect) groupRect.getParent(), groupNameList);
			}
		}
	}
	
	/**
	 * Computed from the first rectangle passed in and reused for all later rectangles.
	 */
	private Vector getGroupByDisplayNames(DSChartHeatMapGroupRect groupRect) {
		
		if (this.rectGroupNames == null) {
			this.rectGroupNames = new Vector();
			this.collectGroupByNames(groupRect, this.rectGroupNames);
			
			this.rectGroupNames = getDisplayNames(this.rectGroupNames);
		}
		
		return this.rectGroupNames;
		
	}
	
	/**
	 * Uses the column names of the first values array seen; later calls return the cached list
	 * whatever their arguments.
	 */
	private Vector getSummaryColumnNames(DSChartHeatMapGroupRect groupRect, DbValue[] values) {
		
		if (this.rectSumNames == null) {
			this.rectSumNames = new Vector();
			for (int i = 0; i < values.length; i++) {
				this.rectSumNames.add(values[i].getColDesc().colName);
			}
			
			this.rectSumNames = getDisplayNames(this.rectSumNames);
		}
		
		return this.rectSumNames;
		
	}
	
	
	/**
	 * Walks up the source group's parents, inserting each group name's column at index 0, so the
	 * list runs from the outermost group to this one.
	 */
	private void collectGroupColumnNames(List groupNameList, Group newSourceGroup) {
		if (newSourceGroup == null) {
			return;
		}
		
		groupNameList.add(0, newSourceGroup.getGroupName().desc.colName);
		
		if (newSourceGroup.getParent() != null) {
			collectGroupColumnNames(groupNameList, newSourceGroup.getParent());
		}
	}
	
	/**
	 * Creates the nested group rectangle of a source group.
	 *
	 * @param sourceGroup Group
	 * @param targetGroup DSChartHeatMapGroupRect
	 * @param level int
	 * @param confirmGroupRectTemplate JetRptChartGroupRect
	 */
	private void cloneGroup(Group sourceGroup, DSChartHeatMapGroupRect targetGroup, int level,
			JetRptChartGroupRect confirmGroupRectTemplate) {
		// Builds the rectangle of one nested group and, recursively, those of its subgroups. level
		// is the parent's level and is raised by one here, so the first nesting below the root is
		// level 2.
		if (sourceGroup == null) {
			return;
		}
		level++;
		
		DSChartHeatMapGroupRect newDSGroup = new DSChartHeatMapGroupRect();
		newDSGroup.setTemplate(confirmGroupRectTemplate);
		newDSGroup.setTemplateIndex((short) confirmGroupRectTemplate.getTemplateIndex());
		
		String showValue = sourceGroup.getGroupName().toString();
		newDSGroup.setGroupName(showValue);
		newDSGroup.setGroupDbValue(sourceGroup.getGroupName());
		// The new rectangle is attached to its parent before its record, links and values are
		// prepared.
		targetGroup.add(newDSGroup);
		
		JRecord record = null;
		try {
			record = sourceGroup.getDbBuffer().createRecord();
		} catch (DSException e1) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e1);
			}
		}
		sourceGroup.peekFirstAvailRecord(record);
		
		record.refresh(false);
		
		env.setCurrentGroup(sourceGroup);
		ArrayList hmFieldNames = new ArrayList();
		
		this.collectFieldNames(confirmGroupRectTemplate, hmFieldNames);
		
		setFNames(hmFieldNames);
		
		
		
		// Link contact info restarts with null when this template differs from the one used last
		// and is carried over otherwise.
		if (!this.currentGroupRectTemplate.equals(confirmGroupRectTemplate)) {
			lastContactInfo = env.triggerLinkReport(newDSGroup, record, null);
			this.currentGroupRectTemplate = confirmGroupRectTemplate;
		} else {
			lastContactInfo = env.triggerLinkReport(newDSGroup, record, lastContactInfo);
			
		}
		
		addLinkValues(confirmGroupRectTemplate, newDSGroup, record);
		
		env.prepareFormulaValueCloneValue(this, newDSGroup, record);
		
		newDSGroup.setUsedRecord(record);
		
		String ownerName = "";
		
		boolean hasChild = false;
		boolean hasTitle = false;
		
		JetRptChartGroupRect subRect = null;
		JetRptChartGroupRectTitle subTitle = null;
		String groupByCol = confirmGroupRectTemplate.getPropertyByName("GroupBy").getObject()
				.toString();
		
		String groupNameForNLS = "";
		if (this.isBV) {
			groupByCol = confirmGroupRectTemplate.getPropertyByName("BLColumnName").getObject()
					.toString();
		}
		
		ownerName = this.env.getCatalogNlsPrefix((JetRptDataContainer) this.template, groupByCol);
		
		String displayName = null;
				
		if (!this.usedDataMappingFile && this.nlsManager != null && ownerName != null && !ownerName.equals("")) {
			displayName = this.nlsManager.getFieldBindNLSValue(ownerName, showValue);
			newDSGroup.setDisplayGroupName(displayName);
			platform.addHeatmapNLSGroupName(showValue, displayName);
		}
		
		// The catalog NLS manager and prefix of this level are set on the parent rectangle.
		if (ownerName != null && !ownerName.equals("")) {
			targetGroup.setCatalogNLSManager(this.env.getCatalogFieldNlsManager());
			targetGroup.setCatalogPrefix(ownerName);
		}
		
		
		if (confirmGroupRectTemplate.getChildren() != null) {
			for (int j = 0; j < confirmGroupRectTemplate.getChildren().size(); j++) {
				if ((confirmGroupRectTemplate.getChildren().get(j)) instanceof JetRptChartGroupRect) {
					subRect = (JetRptChartGroupRect) confirmGroupRectTemplate.getChildren().get(j);
					hasChild = true;
				}
				if ((confirmGroupRectTemplate.getChildren().get(j)) instanceof JetRptChartGroupRectTitle) {
					subTitle = (JetRptChartGroupRectTitle) confirmGroupRectTemplate.getChildren().get(j);
					hasTitle = true;
				}
			}
		}
		
		boolean isColor = hasTitle;
		if (hasTitle) {
			isColor = !env.isInvisible((JRObjectTemplate) subTitle, record);
			
		}
		
		// The title shows the raw group name, not the translated one.
		if (isColor) {
			try {
				newDSGroup.add(createTitleResult(subTitle, record, showValue));
			} catch (UserException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (JRScheduleException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (JRStopEngineException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		
		// This is the innermost level, so its template and source group are recorded for label
		// layout.
		if (!hasChild) {
			
			
			this.lastGroupRectTemplate = confirmGroupRectTemplate;
			
			this.paragraphGroups.add(sourceGroup);
		}
		
		boolean isColorBy = ((Boolean) confirmGroupRectTemplate.getPropertyByName("IsColorBy")
				.getObject()).booleanValue();
		
		if (isColorBy) {
			this.groupLev.put(new Integer(level), new Integer(level));
		}
		
		if (this.isConditionalFill)
			putFieldName(confirmGroupRectTemplate, sourceGroup.getGroupName());
		
		if (isColorBy) {
			
			((ChartBasicLayoutManager) layoutManager).getColorManager().setColorByGroupName(showValue, level);
		}
		
		double sum = 0;
		
		// The size value is the size-by summary clamped at 0, or 100 without size-by; the color
		// value is the color-by summary, or 0 when missing or null.
		if (!hasChild) {
			DbValue[] values = sourceGroup.getGroupLevelValues();
			
			int columnIndex = 0;
			
			if (this.hasSizeBy) {
				String sumName = this.sizeBySum;
				
				if (!sumName.equals("")) {
					columnIndex = findColumnIndex(values, sumName);
					if (columnIndex >= 0) {
						Object data = DSChartDataLoader.getChartData(values[columnIndex]);
						
						if (data != null) {
							sum = ((Number) data).doubleValue();
						}
						
						if (sum >= 0) {
							newDSGroup.setSumValue(sum);
						} else {
							newDSGroup.setSumValue(0);
						}
					}
				} else {
					newDSGroup.setSumValue(100);
				}
			} else {
				newDSGroup.setSumValue(100);
			}
			
			// Color By Summary
			
			columnIndex = findColumnIndex(values, this.colorBySum);
			
			if (columnIndex >= 0) {
				Object data = DSChartDataLoader.getChartData(values[columnIndex]);
				
				if (data != null) {
					sum = ((Number) data).doubleValue();
				} else {
					sum = 0;
				}
				
				this.setManagerDataIndex(newDSGroup);
				((ChartBasicLayoutManager) layoutManager).getColorManager().setColorBySum(
						formatGroupNames(newDSGroup.getGroupDbValueList()), sum);
				
				if (data == null) {
					((ChartBasicLayoutManager) layoutManager).getColorManager().setNullValue(
							newDSGroup.getGroupNameList());
				}
				newDSGroup.setColorSum(sum);
			} else {
				this.setManagerDataIndex(newDSGroup);
				((ChartBasicLayoutManager) layoutManager).getColorManager().setColorBySum(
						formatGroupNames(newDSGroup.getGroupDbValueList()), 0);
			}
			
			setHintValues(newDSGroup, sourceGroup, values);
			
			if (this.isConditionalFill) {
				Vector v = new Vector();
				if (values != null) {
					for (int i = 0; i < values.length; i++) {
						v.add(values[i]);
					}
				}
				
				newDSGroup.setOtherValue(v);
				List allFields = confirmGroupRectTemplate.getAllDBFieldsExceptGroupByColumns();
				for (int i = 0; i < allFields.size(); i++) {
					String fieldName = getColumnName((JetRptObject) allFields.get(i));
					if (values != null) {
						for (int j = 0; j < values.length; j++) {
							if (values[j].getColDesc().getColName().toUpperCase().indexOf(fieldName.toUpperCase()) != -1) {
								putFieldName((JetRptObject) allFields.get(i), values[j]);
								break;
							}
						}
					}
				}
				
				if (!hasChild) {
					if (this.sizeBySum != null && !this.sizeBySum.equals("")) {
						String name = "";
						if (this.sizeBySum.indexOf("@_@") != -1) {
							int index = this.sizeBySum.indexOf("@_@");
							name = this.sizeBySum.substring(0, index);
						} else {
							name = this.sizeBySum;
						}
						putName(name, this.sizeBySum);
					}
					
					if (this.colorBySum != null && !this.colorBySum.equals("")) {
						String name = "";
						if (this.colorBySum.indexOf("@_@") != -1) {
							int index = this.colorBySum.indexOf("@_@");
							name = this.colorBySum.substring(0, index);
						} else {
							name = this.colorBySum;
						}
						putName(name, this.colorBySum);
					}
					
				}
			}
		}
		
		// Recursion happens only when the template has a nested rectangle; group levels deeper
		// than the templates get no rectangles.
		Vector groups = sourceGroup.getSubgroups();
		if (groups == null) {
			return;
		}
		if (hasChild) {
			for (int j = 0; j < groups.size(); j++) {
				cloneGroup((Group) groups.get(j), newDSGroup, level, subRect);
			}
		}
	}
	
	/**
	 * Returns the index of the first value whose column name equals oriName exactly, case
	 * included; it returns -1 for a null array, a null name, no match or any exception while
	 * reading names.
	 */
	private int findColumnIndex(DbValue[] values, String oriName) {
		if (values == null) {
			return -1;
		}
		if (oriName == null) {
			return -1;
		}
		
		int columnIndex = -1;
		try {
			for (int j = 0; j < values.length; j++) {
				if (values[j].getColDesc().colName.equals(oriName)) {
					
					return j;
				}
			}
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			return columnIndex;
		}
		
		return columnIndex;
	}
	
	/**
	 * Constant contribution of each top-level rectangle to allSum.
	 */
	private double getUnitValue() {
		return 100;
	}
	
	private void addToAllSum(double value) {
		this.allSum += value;
	}
	
	/**
	 * Creates the title field through the creator factory, evaluated against the group's record,
	 * then sets the environment's locale and the record on the resulting field.
	 */
	private JRVisiableResult createTitleResult(JetRptObject obj, JRecord record, String showValue) throws UserException,
			JRScheduleException, JRStopEngineException {
		
		JRVisiableResult result = null;
		
		AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) obj, env);
		
		creator.init(this.layoutManager);
		
		// The creator is expected to be a JFieldCreator, and its result a DSField.
		result = (JRVisiableResult) ((JFieldCreator) creator).createJRObjectResult(record, 0);
		
		DSField dsf = null;
		if (result.getObjectType() == 257) {
			dsf = (DSField) result;
		}
		
		DSField field = (DSField) result;
		field.setLocale(env.getLocale());
		field.setCacheRecord(record);
		
		RenderText rt = (RenderText) dsf.getRenderWithCascade();
		
		return result;
	}
	
	/**
	 * Acts only in DHTML output, for a linkable template with a JetLink and a normal link value.
	 * For link types 0 and 2, each sub link's upper-cased main column is looked up in the record,
	 * and the value found is cloned onto the rectangle under that key; columns missing from the
	 * record are skipped.
	 */
	private void addLinkValues(JetRptChartGroupRect confirmGroupRectTemplate, DSChartHeatMapGroupRect newRect, JRecord record) {
		if (!env.isDHTML() || !confirmGroupRectTemplate.isLinkable()) {
			return;
		}

		Object linkObj = confirmGroupRectTemplate.getLinkProperty(); 
		if (linkObj == null || !(linkObj instanceof JetLink)) {
			return;
		}

		int linkType = 1;
		List linkElements = null;
		
		NormalLinkValue lv = RunTimeTools.getSimpleLinkValue(confirmGroupRectTemplate).getNormalLinkValue();
		if (lv != null) {
			linkType = lv.getNormalLinkType();
		} else {
			return;
		}
		
		if (linkType == 0 || linkType == 2) {
			linkElements = ((ToReportValue) lv).getTargetConditions();
		}
		JetRptSubLinkContainer subLinkContainer = null;
		List subLinks = null;
		JetRptSubLink sameLink = null;
		if (linkElements != null) {
			for (int k = 0; k < linkElements.size(); k++) {
				subLinkContainer = (JetRptSubLinkContainer) (linkElements.get(k));
				subLinks = subLinkContainer.getSubLinks();
				for (int l = 0; l < subLinks.size(); l++) {
					sameLink = (JetRptSubLink) (subLinks.get(l));
					
					String key = sameLink.sNMainColumn;
					key = key.toUpperCase();
					DbValue value = record.getCell(key);

					if (value != null) {
						value = (DbValue) value.clone();
						newRect.addCompLevelValue(key, value);
					}
				}
			}
		}
	}
	public LinkContactInfo getLastContactInfo() {
		return this.lastContactInfo;
	}
	/**
	 * Builds the conditional fill settings from the first show value info of the chart definition
	 * and the fill color function on the template. The last fill color function child sets the
	 * fill type, and a missing control setting forces type 0, which leaves conditional fill off.
	 */
	private void initConditionalFill(DSChartPlatform chart, JRObjectTemplate obj) {
		ChartDefinition chartDefinition = new ChartDefinition();
		chartDefinition.readFromString((String) chart.getPropertyByName("ChartDefinition").getObject());
		DSChartConditional dsChartConditional = new DSChartConditional();
		int i = 0;
		
		List infos = chartDefinition.getShowValueInfoList();
		
		JetRptChartShowValueFunc showValueFunc = ((JetRptChartPlatform) obj)
				.getShowValueFunction((ChartShowValueInfo) infos.get(i));
		
		DSChartShowValueInfo dsChartShowValueInfo = new DSChartShowValueInfo();
		
		int fillType = 0;
		
		Vector funcChildren = null;
		int childSize = 0;
		if (showValueFunc != null) {
			funcChildren = showValueFunc.getChildren();
			childSize = funcChildren.size();
		}
		
		JetRptChartShValFillColorFunction childFillColor = null;
		JetRptChartShValConditionalCtrl ctrl = null;
		
		for (int j = 0; j < childSize; j++) {
			if (funcChildren.get(j) instanceof JetRptChartShValFillColorFunction) {
				childFillColor = (JetRptChartShValFillColorFunction) funcChildren.get(j);
				fillType = childFillColor.getFillColorType();
			}
		}
		
		if (childFillColor != null) {
			ctrl = childFillColor.getFillColorFunctionSetting();
		}
		
		if (ctrl == null) {
			fillType = 0;
		}
		
		dsChartShowValueInfo.setFillType(fillType);
		dsChartShowValueInfo.setShowValueInfo((ChartShowValueInfo) infos.get(i));
		
		List ctrlChildren = null;
		int ctrlChildrenSize = 0;
		List cpList = null;
		
		if (ctrl != null) {
			ctrlChildren = ctrl.getConditionalControlItems();
			cpList = ctrl.getDefaultControlledProperties();
			ctrlChildrenSize = ctrlChildren.size();
		}
		
		String iLabel = "";
		String iValue = "0";
		String fillColor = "No Fill";
		String othersColor = "No Fill";
		String otherValue = "0";
		IConditionControlExpander expander = null;
		switch (fillType) {
			// Type 1 uses range items: each item's controlled property 0 gives its color and
			// property 1 its value, defaulting to No Fill and 0. The control's default properties
			// give the color for all other values.
			case 1:
				this.isConditionalFill = true;
				// The chart's cached condition info is created on first use for each control
				// instance name, and the control object is stored only if none is there yet.
				CacheChartInfo info = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(
						chart.getTemplate());
				CacheShowValue_ConditionInfo cacheConditionInfo = info.getConditionInfo(ctrl.getInstName());
				if (cacheConditionInfo == null) {
					info.addShowValue_ConditionInfo(ctrl.getInstName(), new CacheShowValue_ConditionInfo(ctrl
							.getInstName()));
					cacheConditionInfo = info.getConditionInfo(ctrl.getInstName());
				}
				if (null == cacheConditionInfo.getControlObj()) {
					cacheConditionInfo.setControlObj(ctrl);
				}
				dsChartShowValueInfo.setControlObjKey(ctrl.getInstName());
				
				for (int j = 0; j < ctrlChildrenSize; j++) {
					DSChartShowValueFillColorByExpression tmpDSChartShowValueFillColorByExpression = new DSChartShowValueFillColorByExpression();
					iLabel = ((JetRptChartShValRangeCtrlItem) ctrlChildren.get(j)).getCustomizedLabel();
					List cp2 = ((JetRptChartShValRangeCtrlItem) ctrlChildren.get(j)).getControlledProperties();
					fillColor = "No Fill";
					iValue = "0";
					for (int k = 0; k < cp2.size(); k++) {
						if (((ControlledProperty) cp2.get(k)).getPropertyName() == 0) {
							fillColor = ((ControlledProperty) cp2.get(k)).getUnitStringValue();
						}
						if (((ControlledProperty) cp2.get(k)).getPropertyName() == 1) {
							iValue = ((ControlledProperty) cp2.get(k)).getUnitStringValue();
						}
					}
					tmpDSChartShowValueFillColorByExpression.setColor(fillColor);
					tmpDSChartShowValueFillColorByExpression.setExpressionLabel(iLabel);
					// Each item keeps its position in the control as its expression index.
					tmpDSChartShowValueFillColorByExpression.setExpressionIndex(j);
					
					dsChartShowValueInfo.setShowValueFillColorByExpression(tmpDSChartShowValueFillColorByExpression);
				}
				
				for (int j2 = 0; j2 < cpList.size(); j2++) {
					if (((ControlledProperty) cpList.get(j2)).getPropertyName() == 0) {
						othersColor = ((ControlledProperty) cpList.get(j2)).getUnitStringValue();
					}
					if (((ControlledProperty) cpList.get(j2)).getPropertyName() == 1) {
						otherValue = ((ControlledProperty) cpList.get(j2)).getUnitStringValue();
					}
				}
				
				String cIValue = "Other";
				if (((JetRptChartShValRangeCtrlItems) ctrl).isCustomizedDefaultLabel()) {
					cIValue = ((JetRptChartShValRangeCtrlItems) ctrl).getCustomizedDefaultLabel();
				}
				dsChartShowValueInfo.setOtherColor(othersColor);
				dsChartShowValueInfo.setCustomizedOtherLabel(cIValue);
				
				break;
			// Type 5 uses expression items. The main report engine's expander expands the control
			// object, and the unexpanded control is stored when expansion returns null; expansion
			// errors are logged and the items are still set up.
			case 5:
				this.isConditionalFill = true;
				expander = env.getMainReportEngine().getConditionCtrlExpander();
				othersColor = "No Fill";
				int chilen = ctrlChildrenSize;
				
				try {
					info = env.getChartExportTimeInfo().getConditionalChartExportInfo().getCacheChartInfo(
							chart.getTemplate());
					cacheConditionInfo = info.getConditionInfo(ctrl.getInstName());
					if (cacheConditionInfo == null) {
						info.addShowValue_ConditionInfo(ctrl.getInstName(), new CacheShowValue_ConditionInfo(ctrl
								.getInstName()));
						cacheConditionInfo = info.getConditionInfo(ctrl.getInstName());
					}
					if (null == cacheConditionInfo.getControlObj()) {
						ConditionalControlObject ctrlObj = expander.expand(obj.getInstName(), ctrl.getInstName());
						if (ctrlObj == null) {
							cacheConditionInfo.setControlObj(ctrl);
						} else {
							cacheConditionInfo.setControlObj(ctrlObj);
						}
					}
					dsChartShowValueInfo.setControlObjKey(ctrl.getInstName());
				} catch (DSException e1) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e1);
					}
				} catch (JRScheduleException e1) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e1);
					}
				} catch (JRStopEngineException e1) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e1);
					}
				} catch (SQLException e1) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e1);
					}
				} catch (ConditionException e1) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e1);
					}
				}
				
				for (int j = 0; j < chilen; j++) {
					DSChartShowValueFillColorByExpression tmpDSChartShowValueFillColorByExpression = new DSChartShowValueFillColorByExpression();
					iLabel = ((JetRptChartShValExpCtrlItem) ctrlChildren.get(j)).getCustomizedLabel();
					tmpDSChartShowValueFillColorByExpression.setExpressionLabel(iLabel);
					// Expression items all start as No Fill here, and any item with a customized
					// label marks the whole info as using custom labels.
					fillColor = "No Fill";
					
					tmpDSChartShowValueFillColorByExpression.setColor(fillColor);
					if (((JetRptChartShValExpCtrlItem) ctrlChildren.get(j)).isCustomizedLabel()) {
						dsChartShowValueInfo.setIsCustomLabel(true);
					}
					dsChartShowValueInfo.setShowValueFillColorByExpression(tmpDSChartShowValueFillColorByExpression);
				}
				
				for (int j2 = 0; j2 < cpList.size(); j2++) {
					if (((ControlledProperty) cpList.get(j2)).getPropertyName() == 0) {
						othersColor = ((ControlledProperty) cpList.get(j2)).getUnitStringValue();
					}
					if (((ControlledProperty) cpList.get(j2)).getPropertyName() == 1) {
						otherValue = ((ControlledProperty) cpList.get(j2)).getUnitStringValue();
					}
				}
				
				// The label for other values is "Other" unless the control defines a customized
				// default label.
				cIValue = "Other";
				if (((JetRptChartShValExpCtrlItems) ctrl).isCustomizedDefaultLabel()) {
					cIValue = ((JetRptChartShValExpCtrlItems) ctrl).getCustomizedDefaultLabel();
				}
				dsChartShowValueInfo.setCustomizedOtherLabel(cIValue);
				dsChartShowValueInfo.setOtherColor(othersColor);
				
				break;
			default:
				break;
		}
		
		// The result is stored in the export info under the chart id and on the platform, and the
		// layout manager is told whether conditional fill is on.
		dsChartConditional.setShowValueInfo(dsChartShowValueInfo);
		
		env.getChartExportTimeInfo().getConditionalChartExportInfo().setDSChartConditionalInfo(chart.getChartID(),
				dsChartConditional);
		chart.setDSChartConditional(dsChartConditional);
		((ChartBasicLayoutManager) layoutManager).setIsConditionalFill(isConditionalFill);
		
	}
	
	/**
	 * Group rectangles give their GroupBy column and DB fields their column name, or the BL column
	 * name for BV data; any other object gives an empty string.
	 */
	private String getColumnName(JetRptObject object) {
		String labString = "";
		if (object instanceof JetRptChartGroupRect) {
			if (this.isBV) {
				labString = ((JetRptChartGroupRect) object).blColumnName.get();
			} else {
				labString = ((JetRptChartGroupRect) object).sNGroupBy;
			}
		} else if (object instanceof JetRptDBField) {
			if (this.isBV) {
				labString = ((JetRptDBField) object).blColumnName.get();
			} else {
				labString = ((JetRptDBField) object).getColumnName();
			}
		}
		return labString;
	}
	
	/**
	 * The key is the upper-cased column name of the template object, mapped to the value's runtime
	 * column name; an existing key keeps its value.
	 */
	private void putFieldName(JetRptObject object, DbValue value) {
		String key = getColumnName(object).toUpperCase();
		String colName = value.getColDesc().getColName();
		if (!nameTable.containsKey(key))
			nameTable.put(key, colName);
	}
	
	private void putName(String key, String value) {
		if (!nameTable.containsKey(key))
			nameTable.put(key, value);
	}
	
	Vector getRectangleGroupNames(DSChartHeatMapGroupRect groupRect) {
		List dbValues = new Vector();
		Vector groupValues = new Vector();
		// Starts at this rectangle and walks up through its parents, inserting at 0, so values are
		// ordered outermost level first.
		DSChartHeatMapGroupRect temp = groupRect;
		dbValues.add(0, temp.getGroupDbValue());
		
		while (temp.getParent() != null && temp.getParent() instanceof DSChartHeatMapGroupRect) {
			temp = (DSChartHeatMapGroupRect) temp.getParent();
			dbValues.add(0, temp.getGroupDbValue());
		}
		
		// Each value is formatted with its SQL type's default format in the env's locale and time
		// zone, using the env's rounding mode for decimal formats. With NLS translation active, it
		// is translated through this rectangle's GroupBy or BLColumnName field, and the formatted
		// text is kept when no translation exists. A value that fails gives an empty string,
		// keeping one entry per level.
		String format = null;
		DbValueFormat dbFormat = null;
		for (int i = 0; i < dbValues.size(); i++) {
			try {
				format = DataTypeUtils.getDefaultFormat(((DbValue) dbValues.get(i)).getSqlType());
				
				dbFormat = ReportFormat.getOneFormat(((DbValue) dbValues.get(i)).getSqlType(), format, env
						.getLocale(), env.getTimeZone());
				
				if (dbFormat instanceof DecimalFormat) {
					((DecimalFormat) dbFormat).setRoundingMode(DSTool.convertConstantToRoundingMode(env
							.getCurRoundingMode()));
				}
				
				if (!this.usedDataMappingFile && this.nlsManager != null) {
					JetRptChartGroupRect gr = (JetRptChartGroupRect) groupRect.getTemplate();
					String dbValue = dbFormat.format(((DbValue) dbValues.get(i)));
					
					String fieldName = gr.getPropertyByName("GroupBy").getObject().toString();
					
					if (this.isBV) {
						fieldName = gr.getPropertyByName("BLColumnName").getObject().toString();
					}
					
					String fieldBindNLSValue = this.nlsManager.getFieldBindNLSValue(fieldName, dbValue);
					if(fieldBindNLSValue == null) {
						fieldBindNLSValue = dbValue;
					}
					groupValues.add(fieldBindNLSValue);
				} else {
					groupValues.add(dbFormat.format(((DbValue) dbValues.get(i))));
				}
			} catch (Exception e) {
				groupValues.add("");
				continue;
			}
		}
		
		return groupValues;
	}
	
	/**
	 * Collects the hint field names of the children of a group rectangle.
	 *
	 * @param confirmGroupRectTemplate JetRptObject
	 * @param fieldNames ArrayList
	 */
	private void collectFieldNames(JetRptObject confirmGroupRectTemplate, ArrayList fieldNames) {
		// Gathers hint field names from the template's children and their descendants, not from
		// the template itself.
		Vector children = confirmGroupRectTemplate.getChildren();
		if (children == null) {
			return;
		}
		if (children.size() == 0) {
			return;
		}
		
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JRObjectTemplate) {
				collectHintFields((JRObjectTemplate) children.get(i), fieldNames);
			}
		}
	}
	
	/**
	 * Collects the hint field names of a template and its children.
	 *
	 */
	private void collectHintFields(JRObjectTemplate obj, ArrayList fieldNames) {
		// Each node's own hints are passed to setFNames as soon as they are found; the caller
		// passes the accumulated list afterwards.
		ArrayList hints = RunTimeTools.parseComponentProperty(obj, env);
		
		if (hints.size() > 0) {
			for (int k = 0; k < hints.size(); k++) {
				fieldNames.add(hints.get(k));
			}
		}
		
		setFNames(hints);
		
		//create child
		Vector children = obj.getChildren();
		if (children == null) {
			return;
		}
		if (children.size() == 0) {
			return;
		}
		
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JRObjectTemplate) {
				JRObjectTemplate child = (JRObjectTemplate) children.get(i);
				collectHintFields(child, fieldNames);
				
			}
		}
	}
	
	/**
	 * Works from the last paragraph backwards and edits the paragraphs in place. An inline is
	 * removed when it is wider than the rectangle minus padding, or when its bottom (inline y plus
	 * height plus paragraph y) exceeds the rectangle height minus the title space. With height 100
	 * and title 20 the limit is 80, so an inline at y 10 with height 15 in a paragraph at y 60
	 * ends at 85 and is removed.
	 */
	private Vector removeOverflowParagraphs(Vector paragraphs, DSChartHeatMapGroupRect rect, int padding, int groupHeight) {
		int canvasHeight = 0;
		
		Vector desc = new Vector();
		
		canvasHeight = 0;
		
		int width = rect.getWidth() - padding;
		
		int height = rect.getHeight() - groupHeight;
		
		int size = paragraphs.size();
		int subCanvasHeight = 0;
		
		// Remove overflow paragraph
		for (int i = size - 1; i >= 0; i--) {
			
			DSParagraph p = (DSParagraph) paragraphs.get(i);
			subCanvasHeight += p.getY();
			
			// If there's no sub DSInlineSuper in one paragraph, remove it.
			Vector subInlines = p.getChildren();
			int subSize = subInlines.size();
			int deltaH = 0;
			for (int j = subSize - 1; j >= 0; j--) {
				JRVisiableResult subInline = (JRVisiableResult) subInlines.get(j);
				
				if (subInline.getWidth() > width || subInline.getY() + subInline.getHeight() + p.getY() > height) {
					deltaH += subInline.getHeight();
					subInlines.remove(j);
				}
			}
			
			p.setHeight(p.getHeight() - deltaH);
			
			if (subInlines.size() == 0) {
				paragraphs.remove(i);
			}
		}
		
		
		return paragraphs;
	}
	
	
	
	/**
	 * The label height is the bottom of the last paragraph, its y plus its height, so y 12 and
	 * height 18 give 30; an empty list gives 0.
	 */
	private int getParagraphsHeight(Vector v) {
		Vector display = v;
		int paragraphHeight = 0;
		int num = display.size();
		
		int check = 0;
		
		if (num > 0) {
			paragraphHeight = ((JRVisiableResult) display.get(num - 1)).getHeight()
					+ ((JRVisiableResult) display.get(num - 1)).getY();
		}
		return paragraphHeight;
	}
	
	/**
	 * Sets once which group levels hold numbers. If the rectangle's group path is empty or
	 * contains a null, nothing is set and a later rectangle tries again; otherwise the positions
	 * of Number values are recorded, so ["East", 7] gives [1].
	 */
	void setManagerDataIndex(DSChartHeatMapGroupRect groupRect) {
		if (!((ChartBasicLayoutManager) layoutManager).getColorManager().hasNumberDataIndex()) {
			Vector values = new Vector();
			this.getGroupData(groupRect, values);
			
			boolean ok = true;
			if (values.size() <= 0) {
				ok = false;
			}
			for (int i = 0; i < values.size(); i++) {
				if (values.get(i) == null) {
					ok = false;
					break;
				}
			}
			if (ok == false) {
				return;
			}
			
			Vector index = new Vector();
			for (int i = 0; i < values.size(); i++) {
				if (values.get(i) instanceof Number) {
					index.add(new Integer(i));
				}
			}
			
			((ChartBasicLayoutManager) layoutManager).getColorManager().setNumberDataIndex(index);
		}
	}
	
	/**
	 * Inserts the chart data of each level at index 0 while walking up, so the list runs outermost
	 * first.
	 */
	void getGroupData(DSChartHeatMapGroupRect groupRect, List gvs) {
		if (gvs == null || groupRect == null) {
			return;
		}
		
		gvs.add(0, DSChartDataLoader.getChartData(groupRect.getGroupDbValue()));
		if (groupRect.getParent() != null && groupRect.getParent() instanceof DSChartHeatMapGroupRect) {
			this.getGroupData((DSChartHeatMapGroupRect) groupRect.getParent(), gvs);
		}
	}
	
	/**
	 * Depth-first over nested group rectangles; a template at depth d with IsColorBy adds d.
	 */
	private void collectColorByLevels(int level, JetRptChartGroupRect obj) {
		Vector children = new Vector();

		JetRptChartGroupRect subRect = null;

		if ((Boolean) obj.getPropertyByName("IsColorBy").getObject()) {
			this.groupColorByLevel.add(new Integer(level));
		}

		if (obj.getChildren() != null) {
			for (int j = 0; j < obj.getChildren().size(); j++) {
				if ((obj.getChildren().get(j)) instanceof JetRptChartGroupRect) {
					subRect = (JetRptChartGroupRect) obj.getChildren().get(j);
					collectColorByLevels(level + 1, subRect);
				}
			}
		}

	}
	
	/**
	 * Walks the groups alongside the templates. At each color-by depth the group name is appended
	 * to the key with ';', and at the last color-by depth the key joins colorByNameList unless it
	 * is already there, ignoring case. At the innermost level the color-by summary updates the
	 * key's entry in colorByInfos.
	 */
	private void collectColorInfos(String colorValue, int level, Group group, JetRptChartGroupRect rect) {
		
		String colorN = "";
		
		if (this.groupColorByLevel.contains(new Integer(level))) {
			
			String pcolorValue = "";
			pcolorValue = group.getGroupName().toString();
			
			if (!colorValue.equals("")) {
				colorValue = colorValue + ";" + pcolorValue;
			} else {
				colorValue = pcolorValue;
			}
			
			//get the lowest level;
			if (((Integer) this.groupColorByLevel.get(this.groupColorByLevel.size() - 1)).intValue() == level) {
				// The last entry of groupColorByLevel is taken as the deepest color-by level;
				// along one chain of nested templates the depths are collected in increasing
				// order.
				boolean booleanvalue = false;
				
				for (int i = 0, size = this.colorByNameList.size(); i < size; i++) {
					String vInfo = (String) this.colorByNameList.get(i);
					
					if (vInfo.equalsIgnoreCase(colorValue)) {
						booleanvalue = true;
						break;
					}
				}
				if (booleanvalue == false) {
					this.colorByNameList.add(colorValue);
				}
				
			}
			
		}
		
		int currentLevel = level;
		Vector children = new Vector();
		
		boolean hasChild = false;
		
		JetRptChartGroupRect subRect = null;
		
		if (rect.getChildren() != null) {
			for (int j = 0; j < rect.getChildren().size(); j++) {
				if ((rect.getChildren().get(j)) instanceof JetRptChartGroupRect) {
					subRect = (JetRptChartGroupRect) rect.getChildren().get(j);
					hasChild = true;
				}
				
			}
		}
		
		// Innermost groups end the recursion here; their color-by summary is 0 when the column is
		// missing or the value is null.
		if (!hasChild) {
			DbValue[] values = group.getGroupLevelValues();
			
			int columnIndex = 0;
			double sum = 0;
			
			columnIndex = findColumnIndex(values, this.colorBySum);
			
			if (columnIndex >= 0) {
				Object data = DSChartDataLoader.getChartData(values[columnIndex]);
				
				if (data != null) {
					sum = ((Number) data).doubleValue();
				} else {
					sum = 0;
				}
			}
			
			boolean exists = false;
			
			int index = 0;
			Set keys = null;
			
			keys = this.colorByInfos.keySet();
			
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String vInfo = (String) it.next();
				if (vInfo.equalsIgnoreCase(colorValue)) {
					exists = true;
					break;
				}
			}
			
			
			
			// The index is the key's position in colorByNameList, or 0 when it is not found.
			index = 0;
			
			for (int i = 0, size = this.colorByNameList.size(); i < size; i++) {
				String vInfo1 = (String) this.colorByNameList.get(i);
				
				if (vInfo1.equalsIgnoreCase(colorValue)) {
					
					index = i;
					
					break;
				}
			}
			
			// A new key starts with minimum and maximum both equal to this value; an existing key
			// keeps its index and widens its range, so values 5, then 2, then 9 give a minimum of
			// 2 and a maximum of 9.
			Double[] doubles = new Double[] { new Double(index), new Double(sum), new Double(sum) };
			
			if (exists == false) {
				
				this.colorByInfos.put(colorValue, doubles);
			} else {
				Double[] originArray = (Double[]) this.colorByInfos.get(colorValue);
				
				double sum1 = ((Number) originArray[0]).doubleValue();
				
				double sum2 = Math.min(((Number) originArray[1]).doubleValue(), sum);
				
				double sum3 = Math.max(((Number) originArray[2]).doubleValue(), sum);
				
				originArray[0] = new Double(sum1);
				originArray[1] = new Double(sum2);
				originArray[2] = new Double(sum3);
				
				this.colorByInfos.remove(colorValue);
				this.colorByInfos.put(colorValue, originArray);
				
			}
			
			return;
		}
		
		// Subgroups are walked with the nested template at the next depth, carrying the key built
		// so far.
		Vector groups = group.getSubgroups();

		for (int k = 0; k < groups.size(); k++) {
			this.collectColorInfos(colorValue, currentLevel + 1, (Group) groups.get(k), subRect);
		}
	}
	
	/**
	 * Turns each DbValue into its chart data object; a null input gives an empty vector.
	 */
	Vector formatGroupNames(Vector gVs) {
		Vector groupNames = new Vector();
		if (gVs != null) {
			for (int i = 0; i < gVs.size(); i++) {
				groupNames.add(DSChartDataLoader.getChartData((DbValue) gVs.get(i)));
			}
		}
		return groupNames;
	}
	
	/**
	 * Each name is looked up as bundle text of type 9, then as metadata NLS; a missing, empty or
	 * failing lookup keeps the name itself, so the result has one entry per input.
	 */
	Vector replaceNLSData(List rectGroupNames) {
		Vector tempData = new Vector();
		if (rectGroupNames != null) {
			NLSApplyParam nlsParam = env.getLayoutRunTimeInfo().getNlsParam();
			nlsParam.getBundInfo();
			NLSBundle nlsBundle = nlsParam.getNLSBundle();
			for (int i = 0; i < rectGroupNames.size(); i++) {
				String result = null;
				try {
					NLSValue nlsVal = nlsBundle.getText(9, (String) rectGroupNames.get(i));
					if (nlsVal == null || nlsVal.isEmptyValue()) {
						result = MetaNLSKit.getMetaDataNLS((String) rectGroupNames.get(i), nlsParam);
					} else {
						result = nlsVal.getStringValue();
					}
				} catch (Exception e) {
					result = null;
				}
				if (result == null) {
					result = (String) rectGroupNames.get(i);
				}
				tempData.add(result);
			}
		}
		return tempData;
	}
	
	/**
	 * Translates each value through the catalog field NLS manager under the owner prefix of the
	 * template's group-by column. Without a manager or prefix, or on any exception, the input
	 * vector is returned unchanged.
	 */
	Vector replaceMappingMap(Vector data, JetRptChartGroupRect template) {
		try {
			
			String fieldName = template.getPropertyByName("GroupBy").getObject().toString();
			
			if (this.isBV) {
				fieldName = template.getPropertyByName("BLColumnName").getObject().toString();
			}
			String ownerName = this.env.getCatalogNlsPrefix((JetRptDataContainer) this.template, fieldName);
			
			JFieldValueNLSManager nlsM = this.env.getCatalogFieldNlsManager();
			
			if (nlsM == null || ownerName == null || ownerName.equals("")) {
				return data;
			}
			
			Vector returnV = new Vector();
			for (int i = 0; i < data.size(); i++) {
				returnV.add(nlsM.getFieldBindNLSValue(ownerName, (String) data.get(i)));
			}
			return returnV;
		} catch (Exception e) {
			return data;
		}
		
	}
	
}
