/*
 * Inserts one object into a container or removes it from its current one. After each run the step
 * stores the object's former parent as its next target, so the next run reverses the move. When a
 * target parent is set, the object is added there, at a given child index if one is set; when none
 * is set, the object is detached. After the move, updatePanel finds the owning report panel and,
 * for queries, crosstabs, charts, subreports and database or parameter fields, passes either the
 * object or its data-source resource to applyToPanel.
 */
package jet.controls.editor;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.universe.JetUResourceEntity;
import jet.universe.RefResourceException;
import jet.util.Assertion;

public class InsDelAtomicDoAction extends AtomicDoAction implements InsDelActionable{
        
        /**
         * Container for the next run; null means remove the object. Each run overwrites it with
         * the object's previous parent.
         */
        private JetContainable parent = null;
        /**
         * Child position for insertion. -1, or any value at or beyond the child count, means
         * append at the end.
         */
        private int index = -1;

	private Object peer = null;
        
        public InsDelAtomicDoAction(JetObject actionObject){
                this.actionObject = actionObject;
        }
        
	public void setPeer(Object peer) {
                this.peer = peer;
        }
        
        public Object getPeer() {
                return peer;
        }
        
        public void setIndex(int index) {
                this.index = index;
        }

        public void setParent(JetContainable parent){
                this.parent = parent;
        }
	
        public JetContainable getParent(){
                return parent;
        }
	
        public void doAtomicAction() {
                
                // Read before the move, because adding or removing the object changes what
                // getParent returns.
                JetContainable oldParent = actionObject.getParent();

                if (parent != null){
                        Vector children = parent.getChildren();
                        
                        int size = children.size();
                        // Inserts at the index by detaching every child from the end down to the
                        // index, adding the object, and then re-adding the detached children. For
                        // example, with children [A,B,C] and index 1, C and then B are removed
                        // into remove=[C,B], X is added to give [A,X], and B and C are re-added
                        // from the end of remove, giving [A,X,B,C].
                        if (index != -1 && index < size){
                                Vector remove = new Vector();
                                for(int i=size-1; i>=index; i--){
                                        JetObject tmp = (JetObject)children.elementAt(i);
                                        remove.addElement(parent.remove(tmp));
                                }
                                parent.add(actionObject);
                                
                                for (int i = remove.size() - 1; i >= 0; i--) {
                                	parent.add((JetObject)remove.elementAt(i));
                                }                                
                        }
                        else{
                                parent.add(actionObject);    
                        }
                        // Runs after either kind of insertion, once the object is in its new
                        // container.
                        actionObject.afterInitInternal();
                }
                else{
                        // With no target and no current parent, nothing moves, but the parent swap
                        // below still happens.
                        if (oldParent != null){
                                // Called while the object is still attached to its old container.
                                actionObject.beforeRemoved();
                                oldParent.remove(actionObject);
                        }
                }

                // remember the previous parent so the next call reverses this one
                parent = oldParent;
                
                updatePanel();
                
        }
        
        
        /**
         * Finds the panel through the object's new parent. When the object has just been removed,
         * it uses the former container, which the caller has already stored in parent.
         */
        private void updatePanel() {
                JetRptReportPanel rptPanel = null;
                if (actionObject.getParent() == null){
                        rptPanel = toReportPanel(parent);
                }
                else {
                        rptPanel = toReportPanel(actionObject.getParent());
                }
                
                JetObject jetObj = null;
                if (actionObject instanceof JetRptQueryFloat || actionObject instanceof JetRptCTCrossTab || 
                    actionObject instanceof JetRptChartPlatform || actionObject instanceof JetRptSubReport){
                        // Resource errors are printed and swallowed, so the object's move is not
                        // undone.
                        try {
                                if (rptPanel != null){
                                        applyToPanel(actionObject, rptPanel);
                                }
                        }
                        catch(RefResourceException re){
                                re.printStackTrace();
                        }
                }
                else if (actionObject instanceof JetRptDBField || actionObject instanceof JetRptParameterField){
                	if (rptPanel == null){
                		return;
                	}
                	
                        jetObj = findResource(rptPanel);
                        try {
                                applyToPanel(jetObj, rptPanel);
                        }
                        catch (RefResourceException re) {
                                re.printStackTrace();
                        }
                }
                
        }
    
    
        /**
         * Looks up, in the panel's CWD data source, the resource named by the field's column name
         * or parameter name. It returns null for any other object type.
         */
        private JetObject findResource(JetRptReportPanel rptPanel){
                JetObject jetResource = null;
                JetUResourceEntity tempEntity = null;
                if (actionObject instanceof JetRptDBField){
                        tempEntity = rptPanel.getDataSource("CWD").getResourceByName("CWD", ((JetRptDBField)actionObject).columnName.get());
                        jetResource = tempEntity;
                }
                else if (actionObject instanceof JetRptParameterField){
                        tempEntity = rptPanel.getDataSource("CWD").getResourceByName("CWD",((JetRptParameterField)actionObject).param.get());
                        jetResource = tempEntity;
                }
                return jetResource;
        }
        
        private void applyToPanel(JetObject jetObject, JetRptReportPanel rptPanel) throws RefResourceException {
              new java.lang.RuntimeException();
        }
        
        /**
         * Uses the container directly if it is a report panel; otherwise it takes the root of the
         * container's object tree as the panel.
         */
        private JetRptReportPanel toReportPanel(JetContainable parent) {
                if (parent instanceof JetRptReportPanel) {
                        return (JetRptReportPanel)parent;
                }
                else {
                        return (JetRptReportPanel)JetObject.getRoot((JetObject)parent);
                }
        }
	
	public void dump() {
		Assertion.INFO("InsDelAtomicDoAction, object is:" + actionObject + ", parent is:" + parent);
	}
        
        /**
         * Shows the object, then "< " and the parent that the next run will target.
         */
        public String toString() {
                return "InsDelAction:" + actionObject + "< " + parent;
        }
}
