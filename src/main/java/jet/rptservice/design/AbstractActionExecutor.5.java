package jet.rptservice.design;

import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.naming.PropertyNames;
import jet.report.JetRptField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.IntVector;

/**
 * This class is responsible for executing report actions.
 */
public abstract class AbstractActionExecutor {
    protected static EditObjectService editService = null;
    private static InsertObjectService insertService = null;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    protected IActionEnvParameter actionEnvParam = null;

    /**
     * Tracks the data set chosen for an action: originalSet keeps the set passed in, currentSet
     * the one found or created, and items the result of changing a pre-filter.
     */
    private class DataSetInfo {
	private DataSet originalSet = null;
	private DataSet currentSet = null;
	private Vector items = new Vector();

	private DataSetInfo(DataSet set) {
	    originalSet = set;
	    currentSet = set;
	}

	private void setCurrentSet(DataSet set) {
	    this.currentSet = set;
	}

	/**
	 * Returns false when there is no current set, and otherwise true for any nonzero resource
	 * type.
	 */
	private boolean hasResourceType() {
	    return currentSet == null ? false : currentSet.getDataResourceType() != 0;
	}
    }

    private class InsertingInfo {
	boolean isFlowAction = false;
	int index;
	int offset;
	int lineType;
    }

    /**
     * Defaults to an increasing container without automatic page reset.
     */
    private class IncreasingContainerInfo {
	boolean isIncContainer = true;
	boolean autoResetPage = false;
    }

    private void fillStyleDefaults(Map styles, JetUResourceEntity binding, String fieldName) {
	Hashtable fdProperties = ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties(binding);
	for (Enumeration e = fdProperties.keys(); e.hasMoreElements();) {
	    String key = (String) e.nextElement();
	    JetProperty property = (JetProperty) fdProperties.get(key);
	    // Columnable properties are skipped and never get a default.
	    if (property instanceof JetColumnable || property instanceof JetBLColumnable) {
		continue;
	    }
	    // Blank format and alignment values, meaning null or whitespace only, are replaced by the
	    // binding's defaults. Other properties are filled only when no value is present, so values
	    // given by the caller are kept.
	    if (key.equals(PropertyNames.getDefinitionName(PropertyNames.Format))) {
		String format = (String) styles.get(key);
		if (isBlank(format)) {
		    format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(binding, fieldName);
		    styles.put(key, format);
		}
	    }
	    else if (key.equals(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment))) {
		String verticalalignment = (String) styles.get(key);
		if (isBlank(verticalalignment)) {
		    verticalalignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(binding, fieldName);
		    styles.put(key, verticalalignment);
		}
	    }
	    if (key.equals(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment))) {
		String horizontalalignment = (String) styles.get(key);
		if (isBlank(horizontalalignment)) {
		    horizontalalignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(binding, fieldName);
		    styles.put(key, horizontalalignment);
		}
	    }
	    else {
		String value = (String) styles.get(key);
		if (value == null) {
		    value = property.toUnitString();
		    if (value != null) {
			styles.put(key, value);
		    }
		}
	    }
	}
    }

    private boolean isBlank(String str) {
	if (str == null || str.trim().length() == 0) {
	    return true;
	}
	return false;
    }

    /**
     * Besides font size and face, the list holds both alignments, so they are collected and copied
     * along with the font styles.
     */
    private Vector getFontStyleNames() {
	Vector fns = new Vector();
	fns.add(PropertyNames.getDefinitionName(PropertyNames.fontSize));
	fns.add(PropertyNames.getDefinitionName(PropertyNames.FontFace));
	fns.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
	fns.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
	return fns;
    }

    private void applyFieldStyle(JetUResourceEntity binding, String fieldName, JetRptField field) {
	Vector fns = getFontStyleNames();
	Hashtable props = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(binding, fieldName, fns, false);
	ObjectLogicFactory.getDataSetLogic().setFieldStyleProps(field, props);
	// Alignments are set after the style properties, so the binding's default alignments win over
	// any from the style table.
	field.HAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(binding, fieldName));
	field.VAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(binding, fieldName));
    }

    private void copyProperties(DisplayFieldInfo to, DisplayFieldInfo from) {
	Vector fontStyles = getFontStyleNames();
	for (int i = 0; i < fontStyles.size(); i++) {
	    String name = (String) fontStyles.elementAt(i);
	    Object property = from.getProperty(name);
	    // Only non-null properties are copied. A missing one leaves the target's value unchanged.
	    if (property != null) {
		to.setProperty(name, property);
	    }
	}
    }

    /**
     * In aplying field style for the created or inserted fields, it's
     * necessary to get default styles for properties of the new fields. Here
     * will read styles from data set resource and collect them. The keys are
     * the property names, the values are strings.
     * 
     * @param binding The universe resource entity.
     * @param fieldName The universe field name.
     * @return The styles keyed by the property name.
     */
    private Hashtable collectStyleDefaults(JetUResourceEntity binding, String fieldName) {
	Hashtable styles = new Hashtable();
	// Without a binding no defaults can be read, and an empty table is returned.
	if (binding == null) {
	    return styles;
	}
	Hashtable fdProperties = ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties(binding);
	for (Enumeration e = fdProperties.keys(); e.hasMoreElements();) {
	    String key = (String) e.nextElement();
	    JetProperty property = (JetProperty) fdProperties.get(key);
	    if (property instanceof JetColumnable || property instanceof JetBLColumnable) {
		continue;
	    }
	    String name = property.getName();
	    // A width or height whose unit is 0 gets a fixed default instead of its own unit string.
	    if (name.compareTo("Width") == 0 && ((JetUnitNumber) property).getUnit() == 0) {
		styles.put(name, String.valueOf(6000));
	    }
	    else if (name.compareTo("Height") == 0 && ((JetUnitNumber) property).getUnit() == 0) {
		styles.put(name, String.valueOf(1037));
	    }
	    else if (name.compareTo(PropertyNames.getDefinitionName(PropertyNames.Format)) == 0) {
		String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(binding, fieldName);
		// Hashtable rejects null values, so a missing default leaves the key out.
		if (format != null) {
		    styles.put(name, format);
		}
	    }
	    else if (name.compareTo(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == 0) {
		String horizontalalignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(binding, fieldName);
		if (horizontalalignment != null) {
		    styles.put(name, horizontalalignment);
		}
	    }
	    else if (name.compareTo(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == 0) {
		String verticalalignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(binding, fieldName);
		if (verticalalignment != null) {
		    styles.put(name, verticalalignment);
		}
	    }
	    else {
		String value = property.toUnitString();
		if (value != null) {
		    styles.put(property.getName(), value);
		}
	    }
	}
	return styles;
    }

    /**
     * @param fieldElement a data field or parameter field.
     * @return the data container object in which the data is stored.
     */
    private IDataContainer findDataContainer(JetObject fieldElement) {
	// get data container from object logic factory
	IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(fieldElement);
	return dataContainer;
    }

    private DataSetInfo resolveDataSetInfo(DataSet preset, boolean filterWithExactExp,
	    IDataSourceInfo datasource, IExpressionInfo filterExp, boolean isFilterRequestedByAction,
	    int equalsDataSetCondition) throws JRSInvalidParameterException {
	// Without a data source no data set is resolved and null is returned.
	if (datasource == null) {
	    return null;
	}
	Vector dataSet = null;
	JetUUniverse universe = this.getUniverse();
	DataSetInfo dsInfo = null;
	try {
	    dsInfo = findDataSetForAction(preset, filterWithExactExp, datasource, filterExp,
		    isFilterRequestedByAction, equalsDataSetCondition);
	}catch( ConditionException ce ){
	    throw new JRSInvalidParameterException(ce);
	}
	// findDataSetForAction always returns an info object, so only its current set needs checking.
	if (dsInfo.currentSet != null) {
	    return dsInfo;
	}
	// to create one new data set
	QueryInfo queryInfo = this.buildQueryInfo(null, datasource);
	CreateDataSetActionBuilder builder = new CreateDataSetActionBuilder(universe, queryInfo, null);
	DataSet newSet = (DataSet) builder.build().doAction().elementAt(0);
	try{
	    newSet.setPreIExpression(filterExp);
	}catch( ConditionException ce ){
	    throw new JRSInvalidParameterException(ce);
	}
	dataSet = new Vector();
	dataSet.add(newSet);
	JetRptReportSet rptSet = this.getActionInfoCenterProvider().getRptSetCenter().getRptSet();
	insertService.addDataSets(this.am, rptSet, dataSet, this.rptViewCenter);
	dsInfo.setCurrentSet(newSet);
	return dsInfo;
    }

    private boolean isSameString(String s1, String s2) {
	// Null-safe equality: two nulls are equal, while a null and a non-null are not.
	if (s1 == null && s2 == null) {
	    return true;
	}
	else if (s1 != null && s2 != null) {
	    return s1.equals(s2);
	}
	else {
	    return false;
	}
    }

    /**
     * Null-safe like isSameString, with non-null expressions compared by equals.
     */
    private boolean isSameExpression(IExpression exp1, IExpression exp2) {
	if (exp1 == null && exp2 == null) {
	    return true;
	}
	else if (exp1 != null && exp2 != null) {
	    return exp1.equals(exp2);
	}
	else {
	    return false;
	}
    }

    private boolean matchesDataSource(DataSet set, IDataSourceInfo datasource) {
	if (set == null) {
	    return false;
	}
	// The set's own catalog name goes into the compared query info, so the catalog never causes a
	// mismatch.
	QueryInfo queryInfo = buildQueryInfo(set.getCatalogName(), datasource);
	return set.getQueryInfo().isEquals(queryInfo);
    }

    private boolean isMappingWithoutExpression(DataSet set) throws ConditionException{
	if( set == null ) return false;
	return (set.getMappingListType() == 1)
		&& (set.getIExpression() == null);
    }

    /**
     * Without an exact filter every data set matches; otherwise its pre-filter
     * expression has to equal the given one.
     */
    private boolean checkPreFilterMatch(DataSet set, IExpression filterExp, boolean filterWithExactExp) throws ConditionException{
	return (filterWithExactExp && set != null && isSameExpression(set.getPreIExpression(), filterExp))
	        || !filterWithExactExp;
    }

    private boolean canUseDataSet(DataSet set, IDataSourceInfo datasource, IExpression filterExp, boolean filterWithExactExp) throws ConditionException{
	// A candidate must read from the same data source, pass the pre-filter check, have mapping
	// list type 1 and carry no expression of its own. A null set never matches.
	return matchesDataSource(set, datasource) && checkPreFilterMatch(set, filterExp, filterWithExactExp)
	        && isMappingWithoutExpression(set);
    }

    private QueryInfo buildQueryInfo(String catalogName, IDataSourceInfo datasource) {
	QueryInfo queryInfo = new QueryInfoImpl(catalogName, datasource.getDataSourceName(), datasource.getQueryName(),
		datasource.getBLName(), datasource.getDataResourceType());
	return queryInfo;
    }

    /**
     * Looks for a data set of the report set that fits the data source and the
     * filter; the returned info holds no current set if none fits.
     */
    private DataSetInfo findDataSetForAction(DataSet set, boolean filterWithExactExp,
	    IDataSourceInfo datasource, IExpressionInfo filterExp, boolean isFilterRequestedByAction,
	    int equalsDataSetCondition) throws ConditionException{
	DataSetInfo returned = new DataSetInfo(set);

	IExpression exp = null;
	if (filterExp != null) {
	    exp = filterExp.getIExp();
	}
	JetRptReportSet rptSetObj = this.getActionInfoCenterProvider().getRptSetCenter()
	        .getRptSet();
	String[] ids = rptSetObj.getDataSetIds();

	// Without an exact filter the given set is reused when it reads from the same data source and
	// either no filter was requested or its pre-filter already equals the requested one.
	if (!filterWithExactExp) {
	    if (matchesDataSource(set, datasource)) {
		if ((isFilterRequestedByAction && isSameExpression(set.getPreIExpression(), exp))
		        || !isFilterRequestedByAction) {
		    returned.setCurrentSet(set);
		    return returned;
		}
		else {
		    // current data set doesn't satisfy the condition
		    if (equalsDataSetCondition == 1) {
			// only use current data set if it is bound to at most
			// one data container
			if (!hasMultipleDataContainers(set)) {
			    if (isFilterRequestedByAction && !isSameExpression(set.getPreIExpression(), exp)) {
				returned.items = editService.setDataSetPreFilter(
					set, filterExp, this.rptViewCenter);
			    }
			    returned.setCurrentSet(set);
			    return returned;
			}
		    }
		}
	    }
	}
	else {// FilterWithExactExp == true
	    // With an exact filter the given set is reused only under condition 0. Otherwise the
	    // search goes straight to the other data sets.
	    if (equalsDataSetCondition == 0) {
		if (matchesDataSource(set, datasource)
		        && ((isFilterRequestedByAction && isSameExpression(set.getPreIExpression(), exp))
		                || !isFilterRequestedByAction)) {
		    returned.setCurrentSet(set);
		    return returned;
		}
	    }
	}

	// Scans the other data sets of the report set in id order and takes the first usable one.
	// Under condition 1 only sets with no data containers are candidates.
	for (int i = 0; i < ids.length; i++) {
	    JetRptDataSet dataSet = rptSetObj.getDataSet(ids[i]);
	    if (dataSet == set) {
		continue;
	    }
	    if (equalsDataSetCondition == 1) {
		Vector containers = ObjectLogicFactory.getDataSetLogic().getDataContainers(dataSet);
		if (containers == null || containers.size() == 0) {
		    if (canUseDataSet(dataSet, datasource, exp, filterWithExactExp)) {
			returned.setCurrentSet(dataSet);
			return returned;
		    }
		}
	    }
	    else {
		if (canUseDataSet(dataSet, datasource, exp, filterWithExactExp)) {
		    returned.setCurrentSet(dataSet);
		    return returned;
		}
	    }
	}

	// When no set fits, the caller sees a null current set and creates a new one.
	returned.setCurrentSet(null);
	return returned;
    }

    private boolean hasMultipleDataContainers(DataSet preset) {
	Vector components = ObjectLogicFactory.getDataSetLogic().getAllDataContainers(preset);
	// Walks backwards so removing an element does not shift the ones still to be visited. Only
	// data container components are counted.
	for (int i = components.size() - 1; i >= 0; i--) {
	    JetObject object = (JetObject) components.get(i);
	    if (!ObjectLogicFactory.getDataContainerLogic().isDataContainerComponent(object)) {
		components.remove(object);
	    }
	}
	return components.size() > 1;
    }

    private Vector removeColumnsAction() throws JRScheduleException, ActionException {
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String columnNineIndex = (String) this.props.get("column_index");
	// Only one column is removed per action. A missing or non-numeric index throws
	// NumberFormatException.
	int[] columnIndexes = new int[] { Integer.parseInt(columnNineIndex) };
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	return editService.removeTableColumns(this.am, this.report, tabularComponent, columnIndexes,
	        this.rptViewCenter);
    }

    private Vector mergeCellsAction() throws ActionException {
	// get tabular component whose cells to be merged
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String[] idStrings = (String[]) (String[]) this.props.get("cell_ids");
	String keepToSize = (String) this.props.get("keep_other_cell_size");
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	IntVector cellIds = new IntVector();
	// Cell ids arrive as strings and must parse as integers.
	for (int i = 0; i < idStrings.length; i++) {
	    cellIds.addElement(Integer.parseInt(idStrings[i]));
	}
	// False is passed as the fallback when the size flag is missing.
	boolean otherCellSize = Tools.parseBoolean(keepToSize, false);
	Vector olds = editService.mergeTabulaCells(this.am, this.report, tabularComponent, cellIds,
	        otherCellSize, this.rptViewCenter);
	return olds;
    }

    private Vector splitCellAction() throws ActionException {
	// get tabular component whose cell to be split
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String idString = (String) this.props.get("cell_id");
	String rowNumStr = (String) this.props.get("row_num");
	String colNumStr = (String) this.props.get("col_num");
	String isSplitTabCellByPercentString = (String) this.props.get("split_tabular_cell_by_percentage");
	double[] xPercentages = (double[]) (double[]) this.props.get("x_percentage");
	double[] yPercentages = (double[]) (double[]) this.props.get("y_percentage");
	boolean resizeTabular = Tools.parseBoolean((String) this.props.get("resize_tabular"), false);
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	int cellId = Integer.parseInt(idString);
	boolean isSplitTabCellByPercentage = Tools.parseBoolean(isSplitTabCellByPercentString, false);
	IncreasingContainerInfo iciInfo = this.getIncreasingContainerInfo();
	Vector olds = null;
	// In percentage mode the x and y percentage arrays are used and the row and column counts are
	// never parsed. Otherwise both counts must be numeric.
	if (isSplitTabCellByPercentage) {
	    olds = editService.splitTabulaCell(this.am, this.report, tabularComponent, cellId,
		    xPercentages, yPercentages, iciInfo.isIncContainer, iciInfo.autoResetPage, resizeTabular,
		    this.rptViewCenter);
	}
	else {
	    int rowNum = Integer.parseInt(rowNumStr);
	    int colNum = Integer.parseInt(colNumStr);
	    olds = editService.splitTabulaCell(this.am, this.report, tabularComponent, cellId, rowNum,
		    colNum, iciInfo.isIncContainer, iciInfo.autoResetPage, resizeTabular, this.rptViewCenter);
	}

	return olds;
    }

    private Vector mergeTableCellsAction() throws ActionException {
	// get tabular component whose cells to be merged
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String[] idStrings = (String[]) (String[]) this.props.get("cell_ids");
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	Vector cells = new Vector();
	// Unlike mergeCellsAction, the cell ids here are object names resolved through the view.
	for (int i = 0; i < idStrings.length; i++) {
	    cells.addElement(this.view.nameToObject(idStrings[i]));
	}
	Vector olds = editService.mergeTableCells(this.am, this.report, tabularComponent, cells,
	        this.rptViewCenter);
	return olds;
    }

    private Vector unmergeCellAction() throws ActionException {
	String tabularComponentName = (String) this.props.get("comp_name"); // view
	String idString = (String) this.props.get("cell_id");
	JetObject tabularComponent = this.view.nameToObject(tabularComponentName);
	JetRptTableCell cell = (JetRptTableCell) this.view.nameToObject(idString);
	Vector olds = editService.unmergeTableCell(this.am, this.report, tabularComponent, cell,
	        this.rptViewCenter);
	return olds;
    }

    private Vector moveObjectsAction() throws ActionException, JRScheduleException {
	String[] compNames = (String[]) (String[]) this.props.get("comp_name"); // view
	String toContainerName = (String) this.props.get("to_container_name");
	// An empty selection is refused before any object is looked up.
	if (compNames.length == 0) { // no objects selected
	    throw new JRSInvalidParameterException(250004, new String[] { " comp name:" + compNames }, null);
	}
	JetObject newParent = null;
	Vector objects = new Vector();
	JetObject firstParent = null;

	for (int i = 0; i < compNames.length; i++) {
	    JetObject object = this.view.nameToObject(compNames[i]); // view
	    // Without a target container the objects go back to the first object's parent, which is
	    // used to ungroup a group. A paragraph replace element is skipped so that its own parent
	    // becomes the target.
	    if (i == 0 && toContainerName == null) {// for ungroup group
		firstParent = (JetObject) object.getParent();
		if (firstParent instanceof JetRptParaReplaceElement) {
		    firstParent = (JetObject) ((JetObject) object.getParent()).getParent();
		}
	    }
	    objects.addElement(object);
	}

	if (toContainerName != null) {
	    newParent = this.view.nameToObject(toContainerName); // view
	}
	else {
	    // should set to the first object's old parent
	    newParent = firstParent;
	}

	Vector olds = null;

	InsertingInfo flowInfo = this.getInsertingInfo(newParent);
	IncreasingContainerInfo iciInfo = this.getIncreasingContainerInfo();
	if (!flowInfo.isFlowAction) {
	    String horSize = (String) this.props.get("horizontal_size");
	    String vetSize = (String) this.props.get("vertical_size");
	    String childPosition = (String) this.props.get("child_component");
	    int horizontalSize = Integer.parseInt(horSize);
	    int verticalSize = Integer.parseInt(vetSize);

	    if (toContainerName == null) { // in same panel
		// Offsets arrive in pixels and are converted to report units before the move.
		olds = editService.moveObjectsInSamePanel(this.am, this.report, objects, null, Unit
		        .convertPixelToUnit(horizontalSize), Unit.convertPixelToUnit(verticalSize),
		        iciInfo.isIncContainer, this.rptViewCenter);
	    }
	    else { // in difference panel
		JetObject newContainer = this.view.nameToObject(toContainerName); // view
		// The frame is 0 when a child component is named and -1 otherwise. A target that is not a
		// container leaves the result null.
		int frame = -1;
		if (newContainer instanceof JetContainable) {
		    if (childPosition != null) {
			this.view.nameToObject(childPosition); // view
			frame = 0;
		    }
		    olds = editService.moveObjectsToOtherPanel(this.actionEnvParam, objects, null, newParent, frame,
			    Unit.convertPixelToUnit(horizontalSize), Unit.convertPixelToUnit(verticalSize),
			    iciInfo.isIncContainer);
		}
	    }
	}
	else {// move to flow line
	    // The flow move takes parallel lists with one entry each: the new parent, the whole object
	    // list as a single element, the offset and the line type.
	    Vector paras = new Vector();
	    paras.add(newParent);
	    Vector components = new Vector();
	    components.add(objects);
	    Vector indexs = new Vector();
	    Vector lineTypes = new Vector();
	    indexs.add(Integer.valueOf(flowInfo.offset));
	    lineTypes.add(Integer.valueOf(flowInfo.lineType));
	    olds = editService.moveObjectsToFlowParent(this.actionEnvParam, paras, components, indexs, lineTypes,
		    true, iciInfo.isIncContainer);
	}

	return olds;
    }

}
