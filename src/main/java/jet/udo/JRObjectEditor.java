package jet.udo;

import java.awt.PopupMenu;

import jet.report.JRObjectTemplate;

/**
 * This interface work with the JRObjectRender and JRObjectTemplate the 
 * UDO EditorManager need to implement the interface
 */
public interface JRObjectEditor {
    /**
    * Set the report peer.
     *  
     */    
    public void setReportPeer(JRObjectTemplate rptpeer);
    
    /**
     * Get the report peer.
     */
    public JRObjectTemplate getReportPeer();
    
     /***********************************************************************     
     * Set up the given popup menu.
     ***********************************************************************/    
    public boolean setupPopupMenu(PopupMenu job);
}
