/*
 * Drives layout of one table during report creation. The constructor builds a TableEnv and a flow
 * layout manager. init must run before doLayout: it builds and organizes the OrganizeData, creates
 * the TableCreater that produces DSTableObject results, and fills a TOC node. doLayout places each
 * result at the space manager's position and, once the state code is 0, calls finish, which pushes
 * return values into main report parameters and frees group resources. When init runs again, the
 * initialized flag makes it update the existing SynRecord and pass the kept JavaFormula back to
 * OrganizeData.
 */
package jet.table;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTableObject;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubReturnValue;
import jet.report.table.JetRptNewTable;
import jet.rptengine.SynRecord;
import jet.rptengine.componentLayoutInfo.TableLayoutInfo;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;

public class TableCreator extends ContainerCreator{
    private JetRptNewTable table;
    private TableCreater tableCreater;
    public OrganizeData organizeData ; // about datarecord and layouts
    /**
     * Set in the constructor from execEnv and stamped onto every DSTableObject that doLayout
     * returns.
     */
    private int parameterKey = -1;
    /**
     * Null on the first init, so OrganizeData receives null there; afterwards it is taken from the
     * data operator and handed back on every later init.
     */
    private JavaFormula javaFormula = null;

    private ExecuteEnv execEnv = null;
    /**
     * Record the table evaluates against: a SynRecord wrapping the layout manager's current record
     * when a parameter link exists, otherwise that record itself.
     */
    private JRecord currentComp = null;
    /**
     * False until the first init completes; tells init whether it is running again.
     */
    private boolean initialized = false;

    public TableCreator(JetRptNewTable table,ExecuteEnv execEnv){

        this.table = table;
        this.execEnv = execEnv;

        env = new TableEnv(this.execEnv, table);
        env.setRptEngine(this.execEnv.getEngine());
        env.setNeedNLS(this.execEnv.isNeedNLS());
        this.layoutManager = new BasicFlowLayoutManager();

        this.parameterKey = execEnv.getParameterKey(table);

    }

    public void init( LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    6300074,
                    new Object[] { table.getInstName() + ", " + table.getClass().getName() + "@" + Integer.toHexString(table.hashCode())});
        }

        // The manager must have the table env before OrganizeData and TableCreater use it.
        this.layoutManager.setEnv(env);
        // init OrganizeData
        this.organizeData = new OrganizeData(table, (TableEnv)env, execEnv);

        // With parameter links, the SynRecord is built once and later updated in place, so
        // currentComp keeps its identity across inits.
        if(hasParamLink() ){

            if (!initialized)
            {
                this.currentComp = new SynRecord(this.execEnv,  layoutManager.getCurrentRecord());

            }
            else
            {
                // The update only happens when an earlier init stored a SynRecord here.
                if (currentComp instanceof SynRecord){
                    ((SynRecord)currentComp).updateSynRecord(this.execEnv, layoutManager.getCurrentRecord());
                }
            }

        }
        else
            currentComp = layoutManager.getCurrentRecord();

        // Runs after currentComp is settled because ini receives it, along with whether this is a
        // repeat init.
        this.organizeData.ini(currentComp, javaFormula, initialized);
        this.env.registerIterateInfo(table, isIterateLastTime());

        // Read only after ini, which sets up the group tree.
        this.groupTreeIdx = this.organizeData.getGroupRootIdx();

        // treeCount is static, so it totals trees created by every TableCreator, not only this
        // one.
        if (this.organizeData.isTreeCreated())
            treeCount++;

        // Data must be organized before the TableCreater is built on top of organizeData.
        this.organizeData.organize();
        this.tableCreater = new TableCreater(table, (TableEnv)env, this.layoutManager.spaceManager, this.layoutManager, this.organizeData);

        // Layout info is only set when a data result exists.
        if(this.organizeData.getDataResultInfo() != null){
            this.tableCreater.setLayoutInfo((TableLayoutInfo)this.organizeData.getDataResultInfo().getLayoutInfo());
        }
        this.tableCreater.setIterateLastTime(this.isIterateLastTime());

        //处理toc Anchor
        if(layoutManager.currentNode != null ){
            TOCNode curTreeNode;
            TOCNode tocNode = organizeData.getTocTree();
            // The node records the page that is current while init runs.
            tocNode.setPage(env.getCurPageNum());
            curTreeNode = tocNode;
            String nameValue = null;
            String anchorValue = null;
            JetString str;
            curTreeNode.setObjType(this.table.getObjectType());
            nameValue = (String)this.table.getPropertyByName("Name_").getObject();
            curTreeNode.setValue(nameValue);
            RunTimeTools rt = new RunTimeTools();
            // The anchor value is evaluated against currentComp, so it can depend on the current
            // record.
            str = (JetString)rt.getPropertyByName(table, "AnchorDispValue", currentComp);
            if (str != null) {
                anchorValue = str.get();
            }

            // Falls back to the table name when there is no anchor value or it is the literal text
            // NULL.
            if (anchorValue == null || anchorValue.equals("NULL")) {
                curTreeNode.setNodeDisplayValue(nameValue);
            }
            else {
                curTreeNode.setNodeDisplayValue(anchorValue);
            }

            // The node is filled either way but only added under the current node when TOCAnchor
            // is true.
            if(((JetBoolean)table.getPropertyByName("TOCAnchor")).booleanValue())
                layoutManager.currentNode.add(tocNode);
        }

        // Keeps the first formula container so later inits reuse it.
        if (javaFormula == null)
        	this.javaFormula = this.organizeData.getDataOperator().getJavaFormula();

        initialized = true;
    }

    /**
     * Shared by all instances; getGTNum exposes the running total.
     */
    static int treeCount = 0;
    private int groupTreeIdx = -1;
    public static int getGTNum(){
        return treeCount;
    }
    /**
     * Produces the next piece of the table; slideBack is passed straight to the TableCreater.
     */
    public JRVisiableResult doLayout(boolean slideBack) throws UserException, JRScheduleException, DSException, JRStopEngineException {

        DSTableObject tableResult = tableCreater.createDSTable(slideBack);
        if(tableResult != null){
            tableResult.setX(this.layoutManager.spaceManager.getX());
            tableResult.setY(this.layoutManager.spaceManager.getY());
            tableResult.setGroupTreeIDX(this.groupTreeIdx);
            tableResult.setParameterKey(this.parameterKey);
        }
        // stateCode is inherited and read by callers; it decides below whether layout ends here.
        stateCode = tableCreater.getStateCode();
        // With slideBack and state code 3, the result is parked on the layout manager and null is
        // returned, skipping the security update, tracing and finish.
        if(slideBack && stateCode == 3){
            layoutManager.currentComp = tableResult;
            return null;
        }

        // A non-null AUL marks the table as not public, so the report creator updates security for
        // it.
        if(!isPublic()){
            env.getReportCreator().updateSecurity(this);
        }

        if (JRLog.isTrace(6))
        {
            int x = 0;
            int y = 0;
            int width = 0;
            int height = 0;

            // Trace logs zeros for position and size when no result was produced.
            if (tableResult != null)
            {
                x = tableResult.getX();
                y = tableResult.getY();
                width = tableResult.getWidth();
                height = tableResult.getHeight();
            }
            JRLog.trace(6,
                    6300050,
                    new Object[] { table.getInstName() + ", " + table.getClass().getName() + "@" + Integer.toHexString(table.hashCode()), Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(width), Integer.valueOf(height)});
        }
        // finish runs only when the state code is 0, so partial results leave parameters and group
        // resources untouched.
        if (stateCode == 0)
        {
            finish();

            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,
                        6300075,
                        new Object[] { table.getInstName() + ", " + table.getClass().getName() + "@" + Integer.toHexString(table.hashCode())});
            }
        }
        return tableResult;
    }

    public JRObjectTemplate getTemplate() {
        return table;
    }

    /**
     * Returns null when the TableCreater has none, which isPublic treats as public.
     */
    public String getAUL(){
        return tableCreater.getAUL();
    }

    public boolean isPublic(){
        return tableCreater.getAUL() == null ? true : false;
    }

    /**
     * Walks the table's children. For each return value, it reads the sub column's value and
     * writes it into the main parameter of that name, then frees group resources once the loop
     * ends.
     */
    public void finish() throws JRStopEngineException {

        Object obj = null;
        JetRptSubReturnValue subReturnValue = null;
        ParamDesc paramDesc = null;
        ParamDesc paramDesc2 = null;

        final Vector children = this.table.getChildren();

        for (int i = 0, size = children.size(); i < size; i++){

            obj = children.elementAt(i);

            if (obj instanceof JetRptSubReturnValue){

                DbValue subParVal = null;
                subReturnValue = (JetRptSubReturnValue)obj;
                String subColName = subReturnValue.sNSubColumn;
                // Only the sub column name is upper-cased; the main column name is looked up as
                // written.
                subColName = subColName.toUpperCase();
                paramDesc = null;

                // Get return parameter
                paramDesc2 = env.getParameter(subColName);

                // A return parameter of that name wins; otherwise the env's return value for this
                // table's sub index is used.
                if (paramDesc2 != null) // return parameter
                    subParVal = paramDesc2.getValue();
                else
                    subParVal = env.getReturnValue(subColName, this.organizeData.getSubIdx());
                // get main report parameter
                String mainColName = subReturnValue.sNMainColumn;
                paramDesc = env.getParameter(mainColName);

                // With no matching main parameter the value is dropped; a rejected value is logged
                // and the loop carries on.
                if (paramDesc != null){
                    try{
                        paramDesc.set(subParVal);
                    }catch (InvalidParameterException e){
                        if (JRLog.isError(2)){
                            JRLog.error(2, e);
                        }
                    }
                }
            }
        }
        // Runs after every child, so group resources remain available while return values are
        // read.
        this.organizeData.freeGroupResource();
    }

    //判断表达是否parameter有link
    private boolean hasParamLink(){
        // True as soon as any direct child is a parameter link; children nested deeper are not
        // checked.
        List ls = table.getChildren();
        for(int i = 0; i < ls.size(); i++){
            if(ls.get(i) instanceof JetRptParamLink){
                return true;
            }

        }
        return false;
    }
}
