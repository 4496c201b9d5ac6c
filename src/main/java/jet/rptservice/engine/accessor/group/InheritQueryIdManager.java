/*
 * Records which data and component query ids a child group inherits from each parent group, in a
 * two-level map from parent name to child name to a QueryIdRelationManager.
 * registerInheritIdRelation fills the map lazily; the get methods collect ids or managers from it,
 * and the remove methods, given a child name and a list of Integer ids, act on that child under
 * every parent or under one named parent. Removing component queries also detaches the child's
 * manager from that parent and drops a parent left with no children.
 */
package jet.rptservice.engine.accessor.group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.util.IntVector;

public class InheritQueryIdManager {
    private HashMap inheritRelations;  //Map<String parentGroupName, Map<inheritGroupName, QueryIdRelationManager>> relationMap;

    public InheritQueryIdManager() {
        inheritRelations = new HashMap();
    }

    /**
     * Creates the parent's inner map and the child's manager on first use, so repeated calls for
     * the same pair add to one manager.
     */
    void registerInheritIdRelation(String parentGroup, String childGroup, int firstGroupQueryId, int dataQueryId, int componentQueryId){
        HashMap inheritRelationMap = (HashMap)inheritRelations.get(parentGroup);
        if(inheritRelationMap == null){
            inheritRelationMap = new HashMap();
            inheritRelations.put(parentGroup, inheritRelationMap);
        }

        QueryIdRelationManager manager =  (QueryIdRelationManager)inheritRelationMap.get(childGroup);
        if(manager == null){
            manager = new QueryIdRelationManager();
            inheritRelationMap.put(childGroup, manager);
        }
        manager.registQueryIds(firstGroupQueryId, dataQueryId, componentQueryId);
    }


    private HashMap getRelationMap(String parentGroupName){ //inheritDcName_queryId_relationship
        return (HashMap)inheritRelations.get(parentGroupName);
    }

    /**
     * Snapshot of the child names under the parent, or null for an unknown parent, whereas
     * getDataQuerys returns an empty vector in that case.
     */
    ArrayList getInheritDcNames(String parentGroupName){
        HashMap inheritRelationMap = getRelationMap(parentGroupName);
        if(inheritRelationMap != null){
            return new ArrayList(inheritRelationMap.keySet());
        }else{
            return null;
        }
    }

    ArrayList getParentDcNames(){
        return new ArrayList(inheritRelations.keySet());
    }

    /**
     * Applies the removal to this child under each registered parent.
     */
    void removeDataQuerys(String childGroupName, List queryIds){
        ArrayList parents = getParentDcNames();
        String parent = null;
        for(int i=0; i<parents.size(); i++){
            removeDataQuerys((String)parents.get(i), childGroupName, queryIds);
        }
    }

    void removeDataQuerys(String inheritDcName, String childGroupName, List queryIds){
        // A null or empty id list returns before any lookup.
        if(queryIds == null || queryIds.size() == 0){
            return;
        }

        // Unboxes the Integer list into an IntVector so the membership tests below work on ints; a
        // non-Integer element fails with ClassCastException.
        IntVector copyIds = new IntVector(queryIds.size());
        for(int i=0; i<queryIds.size(); i++){
            copyIds.addElement(((Integer)queryIds.get(i)).intValue());
        }

        HashMap relations = (HashMap)inheritRelations.get(inheritDcName);
        if(relations == null)
            return;

        QueryIdRelationManager manager = (QueryIdRelationManager)relations.get(childGroupName);
        if(manager != null){
            IntVector fstQueryIds = manager.getAllFirstIds();
            IntVector compIds = null;
            int fstId = -1;
            int compId = -1;
            // Walks each first id and removes those of its data query ids that appear in the given
            // list; first ids and the child's entry stay in place even when no data ids remain.
            for(int i=0; fstQueryIds != null && i<fstQueryIds.size(); i++){
                fstId = fstQueryIds.elementAt(i);
                compIds = manager.getDataQueryIds(fstId);
                for(int j=0; compIds != null && j<compIds.size(); j++){
                    compId = compIds.elementAt(j);
                    if(copyIds.contains(compId)){
                        manager.removeQueryId(compId);
                    }
                }
            }
        }
    }

    /**
     * Loops over a snapshot of parent names, so the inner call can remove a parent from
     * inheritRelations without disturbing this iteration.
     */
    void removeCompQuerys(String childGroupName, List queryIds){
        ArrayList parents = getParentDcNames();
        String parent = null;
        for(int i=0; i<parents.size(); i++){
            removeCompQuerys((String)parents.get(i), childGroupName, queryIds);
        }
    }

    void removeCompQuerys(String inheritDcName, String childGroupName, List queryIds){
        if(queryIds == null || queryIds.size() == 0){
            return;
        }

        IntVector copyIds = new IntVector(queryIds.size());
        for(int i=0; i<queryIds.size(); i++){
            copyIds.addElement(((Integer)queryIds.get(i)).intValue());
        }

        HashMap relations = (HashMap)inheritRelations.get(inheritDcName);
        if(relations == null)
            return;

        QueryIdRelationManager manager = (QueryIdRelationManager)relations.get(childGroupName);
        if(manager != null){
            IntVector fstQueryIds = manager.getAllFirstIds();
            IntVector compIds = null;
            IntVector datas = null;
            int fstId = -1;
            int compId = -1;
            for(int i=0; fstQueryIds != null && i<fstQueryIds.size(); i++){
                fstId = fstQueryIds.elementAt(i);
                compIds = manager.getCompnentQueryIds(fstId);
                for(int j=0; compIds != null && j<compIds.size(); j++){
                    compId = compIds.elementAt(j);
                    if(copyIds.contains(compId)){
                        manager.removeQueryId(compId);
                    }
                }
                // A first id whose component ids are all gone is itself removed.
                datas = manager.getCompnentQueryIds(fstId);

                if(datas == null || datas.isEmpty()){
                    manager.removeQueryId(fstId);
                }
            }
            fstQueryIds = manager.getAllFirstIds();
            if(fstQueryIds != null && fstQueryIds.isEmpty()){
            }

            // The child's manager is detached from this parent whenever one existed, even if some
            // of its ids remain; a parent left without children is then dropped.
            relations.remove(childGroupName);
            if(relations == null || relations.isEmpty()){
                inheritRelations.remove(inheritDcName);
            }
        }
    }

    void clear(){
        inheritRelations.clear();
    }

    /**
     * Concatenates the data ids of every first id under the pair; an unknown parent or child gives
     * an empty vector, never null.
     */
    IntVector getDataQuerys(String parentGroupName, String childGroupName){
        IntVector result = new IntVector();
        HashMap relations = (HashMap)inheritRelations.get(parentGroupName);
        if(relations == null)
            return result;

        QueryIdRelationManager manager = (QueryIdRelationManager)relations.get(childGroupName);
        if(manager != null){
            IntVector fstQueryIds = manager.getAllFirstIds();
            IntVector compIds = null;
            int fstId = -1;
            for(int i=0; fstQueryIds != null && i<fstQueryIds.size(); i++){
                fstId = fstQueryIds.elementAt(i);
                compIds = manager.getDataQueryIds(fstId);
                result.addElements(compIds, true);
            }
        }
        return result;
    }

    /**
     * Same walk as getDataQuerys, collecting component ids instead.
     */
    IntVector getCompQuerys(String parentGroupName, String childGroupName){
        IntVector result = new IntVector();
        HashMap relations = (HashMap)inheritRelations.get(parentGroupName);
        if(relations == null)
            return result;

        QueryIdRelationManager manager = (QueryIdRelationManager)relations.get(childGroupName);
        if(manager != null){
            IntVector fstQueryIds = manager.getAllFirstIds();
            IntVector compIds = null;
            int fstId = -1;
            for(int i=0; fstQueryIds != null && i<fstQueryIds.size(); i++){
                fstId = fstQueryIds.elementAt(i);
                compIds = manager.getCompnentQueryIds(fstId);
                result.addElements(compIds, true);
            }
        }
        return result;
    }

    /**
     * Gathers the child's manager from each parent that has one, so a child inherited under two
     * parents yields two managers.
     */
    Vector getQueryIdManagers(String childGroupName){
        ArrayList parents = getParentDcNames();
        String parent = null;
        Vector result = new Vector();
        HashMap relations = null;
        QueryIdRelationManager manager = null;

        for(int i=0; i<parents.size(); i++){
            parent = (String)parents.get(i);
            relations = (HashMap)inheritRelations.get(parent);
            if(relations != null){
                manager = (QueryIdRelationManager)relations.get(childGroupName);
                if(manager != null)
                    result.addElement(manager);
            }
        }
        return result;
    }

    /**
     * Forwards the first-id and data-id pair to every manager of the child; with no managers it
     * does nothing.
     */
    void collectInheritIdRelation(String childGroupName, int fstQueryId, int dataQueryId){
        Vector managers = getQueryIdManagers(childGroupName);
        for(Iterator ite = managers.iterator(); ite.hasNext(); ){
            QueryIdRelationManager manager = (QueryIdRelationManager)ite.next();
            manager.collectDataQueryId(fstQueryId, dataQueryId);
        }
    }

}
