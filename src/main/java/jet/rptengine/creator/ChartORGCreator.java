/*
 * Builds the node boxes and connector lines of an organisation chart from a group tree. init reads
 * the chart definition stored on the platform, creates a chart layout manager for the first data
 * set's chart type and registers formula names from the whole template subtree. doLayoutForORG,
 * which needs setEntityTree first, turns the tree into ChartOrgNode entries with depth, parent and
 * leaf flags, places leaves at consecutive x slots and parents between their children. Each node
 * then gets its own text box laid out against its group record, the results are collected in
 * dsORGNode, and the layout manager's line shape and points are stored back on the platform.
 */
package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.util.ChartOrgNode;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptTextBox;
import jet.rptengine.layoutManager.ChartBasicLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;

public class ChartORGCreator extends ContainerCreator {

    /**
     * Root group of the chart; while it is null buildOrgChart produces no nodes.
     */
    Group entityTree = null;
    private LayoutManager parentManager;

    DSChartPlatform platform;
    /**
     * Created text boxes in creation order; nothing here clears it, so repeated builds append.
     */
    Vector dsORGNode = new Vector();

    String idColName = "";
    String pidColName = "";
    int currentId = -1;
    int parentId = -1;

    public ChartORGCreator(JetRptTextBox template,DSChartPlatform platform,ExecuteEnv env) {
	super(template);
	this.template =template;
	this.platform = platform;
	this.env = env;
    }

    @Override
    public void init(LayoutManager parentLM) throws JRScheduleException, JRStopEngineException {
	parentManager = parentLM;

	ChartDefinition chartDef = new ChartDefinition();
	chartDef.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());

	// Only the first data set's chart type is used; an empty data set array throws an index
	// exception here.
	ChartDataSetInfo dataSet = chartDef.getChartDataSetInfos()[0];

	layoutManager = new ChartBasicLayoutManager(dataSet.getChartType(),platform);
	ArrayList children = new ArrayList();
	collectComponents(getTemplate(), children);
	setFNames(children);
	layoutManager.setEnv(env);
    }

    /**
     * Unlike the heat-map walk, this includes the starting template's own components and casts
     * every child to JRObjectTemplate.
     */
    private void collectComponents(JRObjectTemplate obj, ArrayList result){
	ArrayList arrayList = RunTimeTools.parseComponentProperty(obj, env);
	if(arrayList.size() > 0){
	    for(int i = 0; i < arrayList.size(); i++){
		result.add(arrayList.get(i));
	    }
	}
	Vector children = obj.getChildren();
	if(children == null) return;
	if(children.size() == 0) return;

	for(int i = 0; i < children.size(); i++){
	    collectComponents((JRObjectTemplate) children.get(i), result);
	}
    }

    public void doLayoutForORG() throws UserException, JRScheduleException, DSException, JRStopEngineException {
	this.buildOrgChart();
    }

    private void buildOrgChart(){
	List entityTreeData = new Vector();
	List leafList = new Vector();
	addComponet(entityTree,entityTreeData,leafList);
	// Leaves get x slots 0, 1, 2 and so on in the pre-order they were found.
	for(int i=0;i<leafList.size();++i)
	    ((ChartOrgNode)leafList.get(i)).setCompareX(i);

	float com = 0;
	int num = 0;

	Collections.sort(entityTreeData);
	Object preParent = null;
	Object parent = null;
	List preSilings = new Vector();
	float startSibX = 0;
	// Consecutive nodes sharing a parent form a sibling run; when the parent changes, the previous
	// parent is centred on its run, e.g. first and last siblings at 2 and 4 put it at 3.
	for(int i=0;i<entityTreeData.size();++i){
	    ChartOrgNode current = (ChartOrgNode)entityTreeData.get(i);
	    parent = current.getParent();
	    if(parent != null && parent == preParent){
		preSilings.add(current);
	    }else if(parent != null && preParent == null){
		preSilings.add(current);
	    }else{
		if(preParent != null){
		    float x = preSilings.size() == 0?0:(((ChartOrgNode)preSilings.get(0)).getCompareX()+((ChartOrgNode)preSilings.get(preSilings.size()-1)).getCompareX())/2;
		    ((ChartOrgNode)preParent).setCompareX(x);
		    preSilings.clear();
		    preSilings.add(current);
		}
	    }

	    preParent = parent;
	}

	int depth = 1;
	int orgNodeNum = 1;
	ChartBasicLayoutManager lmChart = ((ChartBasicLayoutManager)layoutManager);
	lmChart.res = platform.getResolution();

	Collections.sort(entityTreeData);

	// The first node after sorting supplies the tree depth, so the sort order decides which depth
	// is used.
	if(entityTreeData.size() >0)
	    depth = ((ChartOrgNode)entityTreeData.get(0)).getDepth();

	lmChart.setTreeDepth(depth);
	lmChart.setLeafNum(leafList.size());

	// init runs after depth and leaf count are set.
	lmChart.init();

	int total = entityTreeData.size();
	for(int i=0;i<total;++i){
		ChartOrgNode bc = (ChartOrgNode)entityTreeData.get(i);
		// The node's own group record becomes current before createTextBox(), so the text box formulas
		// evaluate against that group.
		JRecord currentRecord = ((Group)bc.getData()).fetchRecord();
		layoutManager.setCurrentRecord(currentRecord);
		JRVisiableResult orgChartNode = createTextBox((JetRptTextBox)template,env);
		lmChart.setOrgNodeX(bc.getCompareX());
		lmChart.setOrgNodeLevel(bc.getDepth());
		lmChart.setIsBranch(bc.getIsBranch());

		// A node starts a new branch when its group's parent differs from the previous node's.
		if(((Group)bc.getData()).getParent() != preParent){
		    lmChart.setNewBranch(true);
		}else{
		    lmChart.setNewBranch(false);
		}

		lmChart.addComponet(orgChartNode);
		preParent = ((Group)bc.getData()).getParent();
		dsORGNode.add(orgChartNode);
	}

	platform.setOrgLineShape(lmChart.getOrgLine());	
	platform.setOrgLinePoints(lmChart.getOrgLinePoints());
    }

    public Vector getDSChartORGNodes(){
	return this.dsORGNode;
    }

    /**
     * Pre-order walk that appends a text box for every descendant group, excluding the group
     * passed in, each evaluated against that subgroup's record.
     */
    public void paseGroupTree(Group groupTree){
	Vector subGroups = groupTree.getSubgroups();
	if(subGroups == null) return;

	int size = subGroups.size();

	for(int i=0;i<size;++i){
	    JRecord currentRecord = ((Group)subGroups.get(i)).fetchRecord();
	    layoutManager.setCurrentRecord(currentRecord);

	    this.dsORGNode.add(this.createTextBox((JetRptTextBox)template,env));

	    paseGroupTree((Group)subGroups.get(i));
	}
    }

    public void setEntityTree(Group entityTree) {
	this.entityTree = entityTree;
    }

    /**
     * A new TextBoxCreator per node, laid out with breaking off so each node is one result;
     * exceptions are only logged at error level 2, so a failed layout returns null.
     */
    private JRVisiableResult createTextBox(JetRptTextBox textBoxTemplate,ExecuteEnv env) {
	JRVisiableResult visiableResult = null;
	TextBoxCreator textBoxCreator = new TextBoxCreator(textBoxTemplate,env);
	try {
	    textBoxCreator.init(layoutManager);
	} catch (JRScheduleException jrscheduleexception) {
	    if(JRLog.isError(2)) {
		JRLog.error(2,jrscheduleexception);
	    }
	} catch (JRStopEngineException jrstopengineexception) {
	    if(JRLog.isError(2)) {
		JRLog.error(2,jrstopengineexception);
	    }
	}
	try {
	    visiableResult = textBoxCreator.doLayout(false);
	    // Formulas are evaluated against the layout manager's current record, set by the caller
	    // just before this call.
	    this.env.calculatePLFormula(layoutManager, (JetRptDataContainer)template, this);
	    this.env.prepareFormulaValueCloneValue(this,visiableResult,layoutManager.getCurrentRecord());
	} catch (UserException userexception) {
	    if(JRLog.isError(2)) {
		JRLog.error(2,userexception);
	    }
	} catch (JRScheduleException jrscheduleexception) {
	    if(JRLog.isError(2)) {
		JRLog.error(2,jrscheduleexception);
	    }
	} catch (DSException dsexception) {
	    if(JRLog.isError(2)) {
		JRLog.error(2,dsexception);
	    }
	} catch (JRStopEngineException jrstopengineexception) {
	    if(JRLog.isError(2)) {
		JRLog.error(2,jrstopengineexception);
	    }
	}

	return visiableResult;
    }

// -------------------------------------------------
// **** private function
// -------------------------------------------------

    // the last param collects the leaf nodes of the tree
    private void addComponet(Group tree,List deTree,List leafList) {
	calculatePLFormula(tree,deTree,leafList,null,new Integer(0));
    }

    /**
     * Each node's depth is one more than its parent's, so the root is depth 1; nodes are added in
     * pre-order.
     */
    private void calculatePLFormula(Group tree,List deTree,List leafList,ChartOrgNode parent,Integer preDepth){
	if(tree == null) return;

	Integer de = preDepth;
	Integer depth = ++de;

	ChartOrgNode bc = new ChartOrgNode();
	bc.setData(tree);
	bc.setDepth(depth);
	bc.setParent(parent);

	deTree.add(bc);

	Vector subGroups = tree.getSubgroups();

	if(subGroups != null && subGroups.size() >0){
	    ChartOrgNode tmp = bc;
	    for(int i=0;i<subGroups.size();++i){
		calculatePLFormula((Group)subGroups.get(i),deTree,leafList,tmp,depth);
	    }
	    // Nodes with subgroups are flagged false; those without are flagged true and are the ones
	    // added to leafList.
	    bc.setIsBranch(false);
	}else{
	    bc.setIsBranch(true);
	    leafList.add(bc);
	}

	de=depth;
	depth=--de;
    }

}
