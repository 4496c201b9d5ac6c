/*
 * Layout manager for a tabular object that keeps its space in its own SpaceManager and leaves
 * cell-space questions to an injected RuntimeTabular. setAvailableSpace sets the start point and
 * initialises the space; isFull reads the current container size and asks RuntimeTabular whether
 * the given cells fit; both rollback forms hand width and height back to the space manager. The
 * finish, breaking and update hooks do nothing or return false.
 */
package jet.rptengine.layoutManager;

import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.util.IntKeyHashtable;

public class TabularManager extends LayoutManager {

    private RuntimeTabular runtimeTabular = null;

    /**
     * Container width captured on each isFull call.
     */
    private int width = 0;

    /**
     * Container height captured on each isFull call.
     */
    private int height = 0;

    public TabularManager() {
        spaceManager = new SpaceManager();
    }

    public void setRuntimeTabular(RuntimeTabular runtimeTabular) {
        this.runtimeTabular = runtimeTabular;
    }

    @Override
    public void finish() {
    }

    /**
     * Always returns null.
     */
    public int[] getStartPositionForContainer(int spaceAvailable) {
        return null;
    }

    /**
     * Delegates directly to runtimeTabular, which has to be set through setRuntimeTabular before
     * this is called.
     */
    public int[] getMaxRuntimeCellSpace(int colSpan, int rowSpan, int minRew,
            int minCol) {
        return runtimeTabular.getMaxRuntimeCellSpace(colSpan, rowSpan, minRew,
                minCol);
    }

    public boolean isFull(IntKeyHashtable runtimeTabularCells) {
        this.width = this.spaceManager.getContainerWidth();
        this.height = this.spaceManager.getContainerHeight();
        return runtimeTabular.isFull(runtimeTabularCells, width, height);
    }

    public boolean processChildCreator() throws UserException {
        return false;
    }

    public void breaking() throws UserException {
    }

    public boolean isUpdateable() {
        return false;
    }

    @Override
    public void rollback(int width, int height) {
        this.spaceManager.rollbackSpace(width, height);
    }

    @Override
    public void setAvailableSpace(int x, int y, int width, int height) {
        setStartPoint(x, y);
        spaceManager.init(x, y, width, height);
    }

    @Override
    public void rollback(JRVisiableResult processeResult) {
        this.spaceManager.rollbackSpace(processeResult.getWidth(),
                processeResult.getHeight());
    }

    public RuntimeTabular getRuntimeTabular() {
        return runtimeTabular;
    }

    @Override
    public void breaking(boolean finalCheck) throws UserException, DSException {

    }

    @Override
    public boolean isUpdateable(JRObjectTemplate template) {
        return false;
    }

}
