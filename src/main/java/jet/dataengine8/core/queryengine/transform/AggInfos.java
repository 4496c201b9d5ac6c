/*
 * Collects the aggregation plan for a query: group-by names with their order values, aggregation
 * keys, and per-key attributes and indexes. Every add method ignores a key or name already
 * present, so the first value recorded for it wins. getGroupbys and getGroupbyOrder return arrays
 * that line up position by position, while the map getters hand out the live maps, so changes made
 * through them show here.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AggregationKey;

public class AggInfos {
    /**
     * Parallel to groupbysOrder: entry i of each belongs to the same group-by.
     */
    Vector groupbys = new Vector();
    Vector groupbysOrder = new Vector();
    Vector aggs = new Vector();
    HashMap attrs = new HashMap();
    HashMap indexes = new HashMap();    //hold agg index
    private IExpression inheriated;
    String[] executedF ;
    private boolean matchLeafGroup = true ;
    private HashMap columns = new HashMap();
    
    public void addAggInfo(AggregationKey aggKey){
        if(!aggs.contains(aggKey))
            aggs.add(aggKey);
    }
    
    public void addAttribute(AggregationKey aggKey, JAttribute attr){
        if(!(attrs.containsKey(aggKey))){
            attrs.put(aggKey, attr);
        }
    }
    
    public void addIndex(AggregationKey aggKey, Integer ind){
        if(!(indexes.containsKey((aggKey)))){
            indexes.put(aggKey, ind);
        }
    }
    
    /**
     * The order is stored only together with a new name, keeping both vectors aligned. Example:
     * adding a with 2, b with 0, then a with 5 gives names [a, b] and orders [2, 0].
     */
    public void addGropby(String groupbyName, int order){
        if(!(groupbys.contains(groupbyName))){
            groupbys.add(groupbyName);
            groupbysOrder.add(Integer.valueOf(order));
        }
    }
    
    public boolean hasGropby(String groupbyName) {
        return groupbys.contains(groupbyName);
    }
    
    public String[] getGroupbys(){
        return (String[])groupbys.toArray(new String[0]);
    }
    
    public HashSet getGroupsHashSet(){
        return new HashSet(groupbys);
    }
    
    public Integer[] getGroupbyOrder(){
        return (Integer[])groupbysOrder.toArray(new Integer[0]);
    }
    
    public AggregationKey[] getAggKey(){
        return (AggregationKey[])aggs.toArray(new AggregationKey[0]);
    }
    
    public HashMap getAttributes(){
        return attrs;
    }
    
    public HashMap  getIndexes(){
        return indexes;
    }

    public HashMap getColumns() {
        return columns;
    }
    
    public void setInheriated(IExpression inheriated) {
        this.inheriated = inheriated;
    }
    
    public IExpression getInheriated() {
        return this.inheriated;
    }

    /**
     * A null or empty vector leaves the previous names in place, so executedF stays null until a
     * non-empty list is set.
     */
    public void setExecutedF(Vector executedF) {
        if (null != executedF && executedF.size() >0) {
            this.executedF = (String[])executedF.toArray(new String[0]);
        }
    }

    public String[] getExecutedF() {
        return executedF;
    }

    public boolean isMatchLeafGroup() {
        return matchLeafGroup;
    }

    public void setMatchLeafGroup(boolean matchLeafGroup) {
        this.matchLeafGroup = matchLeafGroup;
    }
}
