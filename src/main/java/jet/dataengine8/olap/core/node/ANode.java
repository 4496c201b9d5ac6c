/*
 * Defines the abstract cell type for aggregation: each cell has a BitKey, Aggregation arrays
 * grouped under mapping names, row input through exec or aggregate(String, DbValue), and merging
 * with another cell through aggregate(ANode). Cells can be chained through the public next field.
 * createAggregation is the shared helper that builds one mapping's aggregation array and wires
 * each compound aggregation to the sibling aggregations it reads from.
 */
package jet.dataengine8.olap.core.node;

import java.util.HashMap;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine8.olap.core.BitKey;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;

public abstract class ANode implements Cloneable
{
	public static final boolean LeafNode = false;
	public static final boolean TotalNode = true;
	/**
	 * Built with the key-only constructor, so this shared instance carries no aggregation arrays.
	 */
	public static final Node nullNode = new Node(BitKey.EMPTY);

	public ANode next;

	public abstract void exec(String mappingName, DbValue[] dbValue);

	public abstract void aggregate(String mappingName, DbValue obj);

	public abstract void aggregate(ANode node);

	public abstract void dump();

	public abstract HashMap getAggregations();
	public abstract void setAggregations(HashMap agg);
	
	public abstract Aggregation[] getAggregation(String mappingName);
	
	public abstract BitKey getKey();

	public abstract void setKey(BitKey key);

	public abstract Object getValue(String mappingName, int aggCode);

	public abstract ANode clone();

	
    /**
     * Builds one Aggregation per descriptor by pairing aggDescs[i] with colDescs[i], so colDescs
     * needs at least aggDescs.size() entries.
     */
    protected Aggregation[] createAggregation(List aggDescs, List colDescs) {
        Aggregation[] aggs = new Aggregation[aggDescs.size()];

        for (int i=0; i<aggDescs.size(); i++)
        {
        	aggs[i] = Aggregation.makeAgg((AggDesc)aggDescs.get(i), (DbColDesc)colDescs.get(i));
        }
        
        // If a code occurs more than once, the last aggregation with code 1, 2 or 7 fills its
        // variable. A missing one stays null and is handed to the compound as null.
        Aggregation sum = null;
        Aggregation count = null;
        Aggregation moment_sum = null;
        for (Aggregation a: aggs) {
        	switch(a.getAggDesc().aggCode) {
        		case 1: sum = a;break;
        		case 2: count = a;break;
        		case 7: moment_sum = a;break;
        	}
        }
        
        // Rewrites the front of the array so the compound comes first, followed by the
        // aggregations it uses. Code 6 needs at least 3 entries and codes 8 to 11 need at least 4.
        // For example, codes [1, 2, 6] become [6, 1, 2]. Slot 0 of the used-aggs array passed to
        // setUsedAggs is left null.
        for (Aggregation a: aggs) {
        	if (a instanceof CompondAggregation) {
        		CompondAggregation ca = (CompondAggregation)a;
        		switch (ca.getAggDesc().aggCode) {
        		case 6:
        			ca.setUsedAggs(new Aggregation[] {null, sum, count});
        			aggs[0] = a;
        			aggs[1] = sum;
        			aggs[2] = count;
        			break;
        		case 8:
        		case 9:
        		case 10:
        		case 11:
        			ca.setUsedAggs(new Aggregation[] {null, sum, count, moment_sum});
        			aggs[0] = a;
        			aggs[1] = sum;
        			aggs[2] = count;
        			aggs[3] = moment_sum;
        			break;
        		}
        	}
        }
        return aggs;
    }

}
