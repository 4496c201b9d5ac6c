/*
 * Tree node contract with parent and child links, one node value and a HashMap of measure values.
 */
package jet.va.vctData;

import java.util.HashMap;

import jet.connect.DbValue;

public interface DataTreeNode {
	public DataTreeNode getParent();
    public DataTreeNode[] getChildren();
    public DbValue getNodeValue();
    public HashMap getMeasureValues();
}
