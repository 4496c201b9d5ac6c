/*
 * Finds, in a universe data source, the upgraded unified business view that replaced an old query
 * and business logic, and resolves dotted qualify names to nodes inside it. The name-based lookups
 * all go through getNewBVObject and then getBLNodeByQualifyName, and a null from either step
 * becomes a null result. getBL and getBV separately pick a business logic or business view child
 * out of a queriable resource.
 */
package jet.upgrade;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView;

public class UpgradeBV {
    
    private static JRLogger LOGGER = JRLogger.getLogger(UpgradeBV.class.getName());
    
    /**
     * Returns the display name of the matching upgraded view, or null when getNewBVObject finds
     * none or the universe is null.
     */
    public static String getNewBV(JetUUniverse universe, String dsName,
            String oldQueryName, int oldBusinessType, String oldBusinessName) {
        
        UnifiedBusinessView ubv = getNewBVObject(universe, dsName,
                oldQueryName, oldBusinessType, oldBusinessName);
        

        if (ubv != null) {
            return ubv.getDisplayName();
        }
        return null;
    }
    
    /**
     * Returns 1 if any upgraded view of the data source has the old query name, compared ignoring
     * case, and old business type 1; otherwise returns 2, including when no view matches the name.
     */
    public static int getBusinessType(JetUUniverse universe, String dsName,
            String oldQueryName) {
        for (Iterator itBV = universe.getDatabase(dsName).getBvs().iterator(); itBV.hasNext();) {
            UnifiedBusinessView ubv = (UnifiedBusinessView) itBV.next();
            if (ubv instanceof UpgradedUnifiedBusinessView) {
                UpgradedUnifiedBusinessView ubv50 = (UpgradedUnifiedBusinessView) ubv;
                if (ubv50.oldQueryName.get().equalsIgnoreCase(oldQueryName)) {
                    if (ubv50.oldBusinessType.get() == 1)
                            return  1;
                }
            }
        }
        return 2;
    }

    /**
     * Matches on old query name ignoring case and on exact old business type, returning the first
     * hit in the data source's view order; the old business name only appears in log messages.
     */
    public static UnifiedBusinessView getNewBVObject(JetUUniverse universe, String dsName,
            String oldQueryName, int oldBusinessType, String oldBusinessName) {
        // A null universe is logged with all arguments and yields null before any lookup.
        if (universe == null ) {
            LOGGER.warn("IllegalArgument JetUUniverse = " + universe + " dataSourceName = " + dsName + " queryName = " + oldQueryName + " businessType = " + oldBusinessType + " businessName = " + oldBusinessName);
            return null;
        }
        for (Iterator itBV = universe.getDatabase(dsName).getBvs().iterator(); itBV.hasNext();) {
            UnifiedBusinessView ubv = (UnifiedBusinessView) itBV.next();
            if (ubv instanceof UpgradedUnifiedBusinessView) {
                UpgradedUnifiedBusinessView ubv50 = (UpgradedUnifiedBusinessView) ubv;
                if (ubv50.oldQueryName.get().equalsIgnoreCase(oldQueryName) &&
                        ubv50.oldBusinessType.get() == oldBusinessType ) {
                    return ubv50;
                }
            }
        }
        // Reached when no view matches; the warning records the search keys.
        LOGGER.warn("Can not find matched unifiedBusinessView. dataSourceName = " + dsName + " queryName = " + oldQueryName + " businessType = " + oldBusinessType + " businessName = " + oldBusinessName);
        return null;
    }
    
    public static String getQDNameByQualifyName(JetUUniverse universe, String dsName,
                String oldQueryName, int oldBusinessType, String oldBusinessName,
                String Qualifyname){
        BLNode blNode = getUbvNodeByQualifyName(universe, dsName, oldQueryName, oldBusinessType, oldBusinessName, Qualifyname);
        if (blNode != null) {
            return blNode.getQualifyDisplayName();
        }
        return null;
    }

    /**
     * Composes the view lookup and the name walk; a missing view reaches getBLNodeByQualifyName as
     * null and returns null.
     */
    public static BLNode getUbvNodeByQualifyName(JetUUniverse universe, String dsName,
            String oldQueryName, int oldBusinessType, String oldBusinessName,
            String Qualifyname) {
        UnifiedBusinessView ubv = getNewBVObject(universe, dsName,
                oldQueryName, oldBusinessType, oldBusinessName);
        return getBLNodeByQualifyName(ubv, Qualifyname);
    }

    public static BLNode  getBLNodeByQualifyName(UnifiedBusinessView ubv,
            String Qualifyname) {
        //find the node with the Qualifyname
        if (Qualifyname == null || ubv == null) {
            return null;
        }
        // Splits on the regex escape for a period, so "Sales.Orders.Amount" gives ["Sales",
        // "Orders", "Amount"].
        String[] nameList = Qualifyname.split("\\x2E");
        BLNode result = ubv;
        int i = 0;
        // The first segment must equal the view's own name ignoring case; otherwise i stays 0 and
        // the method returns null.
        if(nameList[0].equalsIgnoreCase(ubv.getName())) {
            i++;
            // Each later segment descends one level: containers look the child up by name, groups
            // scan their children for a name match ignoring case, and any other node type stops
            // the walk.
            for (int j = 1; j < nameList.length ; j++) {
                if (result instanceof BLContainer) {
                    result = ((BLContainer)result).getChildByName(nameList[j]);
                } else if (result instanceof Group ) {
                    // if it is group node
                    Iterator it = ((Group) result).getChildren().iterator();
                    while(it.hasNext()){
                        Object child = it.next();
                        if(child instanceof BLNode && ((BLNode)child).getName().equalsIgnoreCase(nameList[j])) {
                            result = (BLNode) child;
                            break;
                        }
                    }
                } else {
                    //if the child is not BLContainer or Group, we don't know the node exist or not.
                    break;
                }
                i++;
            }
        }
        // i counts the segments consumed, so a node is returned only when every segment was
        // walked; for "Sales.Orders.Amount" with Orders neither container nor group, the walk
        // stops before Amount with i below 3 and null is returned.
        return (i == nameList.length) ? result : null;
    }
    
    /**
     * Casts the queriable to a resource container and returns its first business logic child with
     * element type 0, or null if there is none.
     */
    public static JBusinessLogic getBL(JetUQueriable qd){
        JBusinessLogic bl = null;
        JetUResourceContainer container = (JetUResourceContainer)qd;
        Vector vchilds = container.getChildren();
        for(Iterator it=vchilds.iterator(); it.hasNext(); ){
            JetObject obj = (JetObject)it.next();
            
            if(obj instanceof JBusinessLogic){
                JBusinessLogic blLogic = (JBusinessLogic)obj;
                if(blLogic.getElementType()==0){
                    bl = blLogic;
                    break;
                }
            }
        }
        return bl;
    }
    
    /**
     * Same scan as getBL but for element type 1, cast to a business view.
     */
    public static JBusinessView getBV(JetUQueriable qd){
        JBusinessView bv = null;
        JetUResourceContainer container = (JetUResourceContainer)qd;
        Vector vchilds = container.getChildren();
        for(Iterator it=vchilds.iterator(); it.hasNext(); ){
            JetObject obj = (JetObject)it.next();
            
            if(obj instanceof JBusinessLogic){
                JBusinessLogic blLogic = (JBusinessLogic)obj;
                if(blLogic.getElementType()==1){
                    bv = (JBusinessView)blLogic;
                    break;
                }
            }
        }
        return bv;
    }

}
