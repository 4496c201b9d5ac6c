/*
 * Concrete aggregation cell. It keeps a list of mapping names aligned by index with an array of
 * Aggregation arrays, so names.get(i) labels aggregations[i]. Cells are built from measures, fed
 * rows through exec or aggregate, merged through aggregate(ANode), and deep-copied through the
 * copy constructor that clone uses. Lookups by mapping name use names.indexOf, so an unknown name
 * gives -1 and an ArrayIndexOutOfBoundsException.
 */
package jet.dataengine8.olap.core.node;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.core.BitKey;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;

public class Node extends ANode
{
	private List names = new LinkedList();
	private Aggregation[][] aggregations;
	private BitKey key;
	/**
	 * 1 when built as a shared cell, otherwise 0; the copy constructor carries it over.
	 */
	private int cloneFlag = 0;
	private DSLog log = DSLog.getDSLog(this.getClass().getName());

	static private final int ONE = 1;

	public Node()
	{
	}

	public Node(BitKey key)
	{
		this.key = key;
	}

	
	/**
	 * @param org コピー元のノード
	 */
	public Node(Node org) {
		// Deep copy: each aggregation is cloned with clone(false) and given the source's column
		// descriptor, while the key is shared by reference. The source must have aggregations,
		// which nullNode lacks. The compound rewiring below points compounds at the copied sum,
		// count and moment_sum rather than the source's. It does not reorder the array, because
		// the copy keeps the order createAggregation already set.
		this.key = org.key;
		this.cloneFlag = org.cloneFlag;
		names.addAll(org.names);
		int len = org.aggregations.length;
        aggregations = new Aggregation[len][];
        for (int i=0; i<len; i++) {
            
        	int len2 = org.aggregations[i].length; 
            this.aggregations[i] = new Aggregation[len2];
            for (int j=0; j<len2; j++) {
            	this.aggregations[i][j] = (Aggregation)org.aggregations[i][j].clone(false);
            	this.aggregations[i][j].setColDesc(org.aggregations[i][j].getColDesc());
            }
            
            Aggregation sum = null;
            Aggregation count = null;
            Aggregation moment_sum = null;
            for (Aggregation a: aggregations[i]) {
            	switch(a.getAggDesc().aggCode) {
            		case 1: sum = a;break;
            		case 2: count = a;break;
            		case 7: moment_sum = a;break;
            	}
            }
            
            for (Aggregation a: aggregations[i]) {
            	if (a instanceof CompondAggregation) {
            		CompondAggregation ca = (CompondAggregation)a;
                    switch (ca.getAggDesc().aggCode) {
                    // analytics function with 2 columns
                    case 6:
                        ca.setUsedAggs(new Aggregation[] { null, sum, count });
                        break;
                    // analytics function with 3 columns
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        ca.setUsedAggs(new Aggregation[] { null, sum, count,
                        		moment_sum });
                        break;
                    }
            	}
            }

        }
	}

	public Node(BitKey key, JMeasure[] measures, boolean isSharedCell)
	{
		this.key = key;
		this.cloneFlag = (isSharedCell?1:0);
		initAggregations(measures);
	}

	/**
	 * Adds one name and one array per measure, in measure order, which keeps the two
	 * index-aligned.
	 */
	private void initAggregations(JMeasure[] measures)
	{
		aggregations = new Aggregation[measures.length][];
		for (int i=0; i<measures.length; i++) {
			this.names.add(measures[i].getName());
			aggregations[i] = createAggregation(measures[i].getAggDescs(), measures[i].getColDescs());
		}
	}

	/**
	 * Hands dbValues[i] to aggs[i], so the values must be ordered like the array after
	 * createAggregation's reordering, and there must be at least as many.
	 */
	public void exec(String mappingName, DbValue[] dbValues)
	{
		Aggregation[] aggs = aggregations[names.indexOf(mappingName)];
		for (int i=0; i<aggs.length; i++)
			aggs[i].exec(dbValues[i]);
	}

	/**
	 * Sends the same single value to every aggregation of the mapping.
	 */
	public void aggregate(String mappingName, DbValue obj)
	{
		Aggregation[] aggs = aggregations[names.indexOf(mappingName)];
		for (Aggregation agg : aggs)
			agg.execute(obj);
	}

	/**
	 * Requires a Node with the same layout, mapping by mapping and slot by slot, and sums each
	 * pair into this node.
	 */
	public void aggregate(ANode tmpNode)
	{
		Node tmp = (Node)tmpNode;
		int len1 = aggregations.length;
		for (int i=0; i<len1; i++) {
			int len2 = aggregations[i].length;
			for (int j=0; j<len2; j++)
				aggregations[i][j].sum(tmp.aggregations[i][j]);
		}
	}

	/**
	 * The map is new on each call, but the arrays in it are this node's own.
	 */
	public HashMap getAggregations()
	{
		HashMap map = new HashMap();
		for (int i=0; i<names.size(); i++)
			map.put(names.get(i), aggregations[i]);
		return map;
	}

	/**
	 * Names are appended to the existing list while aggregations is replaced, so the two stay
	 * aligned only when the list starts empty. Order follows the map's key set.
	 */
	public void setAggregations(HashMap agg)
	{
		Object[] objs = agg.keySet().toArray();

        aggregations = new Aggregation[objs.length][];

        for (int i=0; i<objs.length; i++)
        {
            names.add((String)objs[i]);
            aggregations[i] = (Aggregation[])agg.get(objs[i]);
        }
    }

    public Aggregation[] getAggregation(String mappingName) {
        return aggregations[names.indexOf(mappingName)];
    }

	public BitKey getKey()
	{
		return key;
	}

	public void setKey(BitKey key)
	{
		this.key = key;
	}

	/**
	 * Returns the value of the first aggregation with the given code, or null if none matches.
	 */
	public Object getValue(String mappingName, int aggCode)
	{
		Aggregation[] aggs = aggregations[names.indexOf(mappingName)];
		for (Aggregation agg : aggs)
			if (agg.getAggDesc().aggCode == aggCode)
				return agg.getValue();
		return null;
	}

    public ANode clone() {
    	return new Node(this);
    }

    /**
     * Trailing commas are cut with setLength, and the result goes to the debug log.
     */
    public void dump()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("{key: " + key.toString() + ",");
		sb.append("Aggs: [");
		int len1 = aggregations.length;
		for (int i=0; i<len1; i++) {
			sb.append("{mappingName: " + (String)names.get(i));
			sb.append(", agg:[");
			int len2 = aggregations[i].length;
			for (int j=0; j<len2; j++)
				sb.append("{" + aggregations[i][j].toString() + "},");
			sb.setLength(sb.length()-1);
			sb.append("]},");
		}
		sb.setLength(sb.length()-1);
		sb.append("]");
		log.debug(sb.toString());
    }

}
