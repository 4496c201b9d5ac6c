/*
 * Flow layout manager for a tabular cell that only creates its own SpaceManager; init does
 * nothing, and container positions come unchanged from BasicFlowLayoutManager.
 */
package jet.rptengine.layoutManager;

import jet.report.JRObjectTemplate;
import jet.report.tabular.JetRptTabularCell;

public class TabularCellManager extends BasicFlowLayoutManager {

    public TabularCellManager() {
        spaceManager = new SpaceManager();
    }

    public void init(JetRptTabularCell cell) {

    }

    @Override
    public int[] getContainerPosition(JRObjectTemplate template) {
        return super.getContainerPosition(template);
    }

}
