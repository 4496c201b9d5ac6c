/*
 * Pairs a data container with a flag telling whether the whole container is suppressed under a
 * detail panel.
 */
package jet.rptengine;

import jet.ireport.IDataContainer;

class ContainerDesc{
    private boolean underDetailPanelSupressed = false;//dataContainer 整个被supressed
    private IDataContainer dataContainer = null;

    ContainerDesc(IDataContainer dc){
        this.dataContainer = dc;
    }

    /**
     * Stores whatever value is passed, so it can clear the flag as well as set it.
     */
    void setBUnderDetailPanelSupressedTrue(boolean isSupressed){
        this.underDetailPanelSupressed = isSupressed;
    }
    boolean isUnderDetailPanelSupressedTrue(){
        return this.underDetailPanelSupressed;
    }
    IDataContainer getDataContainer(){
        return this.dataContainer;
    }

}
