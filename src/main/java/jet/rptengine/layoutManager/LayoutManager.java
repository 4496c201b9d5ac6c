/*
 * Abstract base for the engine's layout managers. It holds the shared state: the space manager
 * that tracks the flow position, the current record, page panel, TOC node, environment and child
 * creators. It declares the rollback, breaking, finish and space operations each subclass must
 * supply. Its concrete methods are mostly defaults: add refuses, isFinished reports true and
 * getContainerPosition returns null.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPagePanel;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

public abstract class LayoutManager {

    
    public JRVisiableResult currentComp;
    public DSContainer currentResult;
    public SpaceManager spaceManager;
    public ABSCompManager absManager;
    /**
     * Holds AbstractCreator instances. addChildLM appends without a duplicate check, so the same
     * creator can appear more than once.
     */
    protected ArrayList childCreators = new ArrayList();
    protected JRecord currentRecord;
    public JetRptPagePanel currentPagePanel;
    protected ExecuteEnv env;
    private int startX; //resize
    private int startY; //resize
    private Group groupTree = null;
    public TOCNode currentNode; //用于记录当前的packet的Node
    /**
     * Defaults to false until setSingleRecord changes it.
     */
    private boolean singleRecord = false;
    private boolean sonsEmpty = false; //该lm的孩子lm都为空
    private boolean suppressEmpty = false; //为空这lm是否suppressed

    public LayoutManager getParent() {
        return null;
    }


    public void addChildLM(AbstractCreator creator) {
        childCreators.add(creator);
    }

    /**
     * 主要用于分页合并处理
     * @param obj 整个结果内容
     * @return 能否放到指定的区域或空间，true,可以放，false不下
     */
    public boolean add(JRObjectResult obj) {
        return false; //缺省不做处理
    }

    /**
     * 表明是否需要继续跑creator
     * @return boolean
     */
    public boolean isFinished() {
        return true;
    }

    public abstract void finish() throws JRStopEngineException;

    public void setStartPoint(int x, int y) {
        startX = x;
        startY = y;
    }

    public void setCurrentRecord(JRecord currentRecord) {
        this.currentRecord = currentRecord;
    }

    /**
     * 滚废
     * @param result JRVisiableResult
     */
    public abstract void rollback(JRVisiableResult result);

    /**
     * 针对分页区滚动高度
     * @param x
     * @param y
     */
    public abstract void rollback(int x, int y);

    /**
     * 滚废该LayoutManager所在层的空间
     */
   public void rollbackAllSpace(){
	   // Moving Y to the container height and maxX to the container width marks all of this
	   // level's space as used, so nothing more fits at this level.
	   spaceManager.setY(spaceManager.getContainerHeight());
	   spaceManager.setMaxX(spaceManager.getContainerWidth());
   }

    /**
     * 调节可用空间
     * @param width int
     * @param height int
     * @param groupFooterHeight int
     * @param pageFoterHeight int
     */
    public abstract void setAvailableSpace(int width, int height,
                                           int groupFooterHeight,
                                           int pageFoterHeight);

    /**
     *
     * @param needroll boolean
     * @throws UserException
     * @throws JRStopEngineException
     * @throws JRScheduleException
     */
    public abstract void breaking(boolean needroll) throws UserException,
            DSException, JRStopEngineException, JRScheduleException;


    public void setCuurentPagePanel(JetRptPagePanel panel) {
        currentPagePanel = panel;
    }

    /**
     * 条件样式是否可以修改
     * @return boolean
     */
    public abstract boolean isUpdateable(JRObjectTemplate templt);

    /**
     * @return JReportEngine
     */
    public JReportEngine getEngine() {
        // setEnv must have been called first, or env is null here.
        return env.getEngine();
    }

    public JRecord getCurrentRecord() {
        return this.currentRecord;
    }

    public Group getGroupTree() {
        return this.groupTree;
    }

    public void setGroupTree(Group tree) {
        this.groupTree = tree;
    }

    /**
     * 判断自己孩子的creator是否都结束了
     * @return boolean
     */
    public boolean breakChildCreatorEnd() {
        // By default the child creators count as finished only when none are registered.
        if (childCreators.size() == 0) {
            return true; //缺省为true,需要重写
        }
        return false; //缺省false,需要重写
    }

    public void setEnv(ExecuteEnv env) {
        this.env = env;
    }

    public ExecuteEnv getEnv() {
        return this.env;
    }

    public int[] getContainerPosition(JRObjectTemplate containerTemplt) throws
            UserException, DSException {
        // Reaching the base method means a subclass did not override it. The error is logged, and
        // null is returned.
        if (JRLog.isError(2)) {
        	JRLog.error(2, new Exception("This method can't be entered here, sub class will overwirte it!"));
        }
        return null;
    }

    public int[] getContainerPosition(JRObjectResult container) throws
            UserException, DSException, JRStopEngineException,
            JRScheduleException {
        return null; //需要重写
    }

    public TOCNode getCurrentNode(JRObjectTemplate containerTemplate) {
        return this.currentNode;
    }

    public boolean isSingleRecored() {
        return singleRecord;
    }

    public void setSingleRecord(boolean record) {
        singleRecord = record;
    }

    /**
     * 滚废空间
     * @param result JRVisiableResult
     * @param topLM int
     */
    public void rollback(JRVisiableResult result, int topLM) {
        // A null result is ignored. Paragraphs leave the flow position as it is, while other
        // results move it to their height plus topLM. Every result sets maxX to its right edge,
        // for example x 10 plus width 90 gives 100.
        if(result == null)
            return;
        if (!(result instanceof DSParagraph)) {
            spaceManager.setFlowPosition(result.getHeight() + topLM);
        }
        spaceManager.setMaxX(result.getX() + result.getWidth());
    }

    public int getChildCreatorCount() {
        return childCreators.size();
    }

    public boolean isCreatorHasBeenContained(AbstractCreator child) {
        return childCreators.contains(child);
    }

    public void removeChildCreator(AbstractCreator child) {
        // Removes only the first matching entry, so a creator added twice stays registered once.
        if (childCreators.contains(child)) {
            childCreators.remove(child);
        }
    }

    /**
     * 默认是被折叠在容器中的，如container flow layoutmanager and jtable layoutmanager
     * @return boolean
     */
    public boolean isEmbeded() {
        return true;
    }

    public boolean isSonsEmpty() {
        return sonsEmpty;
    }

    public void setSonsEmpty(boolean sonsEmpty) {
        this.sonsEmpty = sonsEmpty;
    }

    public boolean isSuppressEmpty() {
        return suppressEmpty;
    }

    public void setSuppressEmpty(boolean suppressEmpty) {
        this.suppressEmpty = suppressEmpty;
    }

    public void setBorderInfo(int left,int right,int top,int bottom){
    	// spaceManager must be assigned before border widths can be set.
    	spaceManager.setBorderLeftWidth(left);
    	spaceManager.setBorderRightWidth(right);
    	spaceManager.setBorderTopWidth(top);
    	spaceManager.setBorderBottomWidth(bottom);
    }
}
