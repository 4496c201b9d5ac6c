/*
 * Describes one join between two table nodes, keeping the node with the lower table index first,
 * with ordered and inner-join flags that JoinEngine reads directly.
 */
package com.mirevo.jdbc.join;

import jet.log.JRLogger;

public class JoinNode {

  TableNode node1;
  TableNode node2;
  boolean bOrder = false;
  boolean isInnerJoin = true;
  boolean bSwap = false;

  private static JRLogger logger = JRLogger.getLogger(JoinNode.class.getName());

  /**
   * With tables 4 and 2 passed in that order, node1 becomes the table-2 node, so getJoinTable
   * returns {2, 4}.
   */
  public JoinNode(TableNode _node1, TableNode _node2, boolean bOrder) {
    // Keep the node with the lower table index first
    if (_node1.table <= _node2.table) {
      node1 = _node1;
      node2 = _node2;
    }
    else {
      node1 = _node2;
      node2 = _node1;
    }
    this.bOrder = bOrder;
  }

  public TableNode[] getTableNode() {
    return new TableNode[]{node1, node2};
  }

  public int[] getJoinTable() {
    return new int[]{node1.table, node2.table};
  }

  /**
   * Takes a JoinNode, so it overloads rather than overrides Object.equals.
   */
  public boolean equals(JoinNode node) {
    return node1.equals(node.node1) && node2.equals(node.node2);
  }

  public boolean isSameTables(TableNode _node1, TableNode _node2) {
    int[] tables = getJoinTable();
    return tables[0] == _node1.table && tables[1] == _node2.table
        || tables[1] == _node1.table && tables[0] == _node2.table;
  }

  /**
   * Pairs _node1 with node1 first; if node1 rejects it, tries the crossed pairing instead.
   */
  public void addRelation(TableNode _node1, TableNode _node2) {
    boolean same = node1.addColumn(_node1);
    if (same) same = node2.addColumn(_node2);
    else {
      same = node1.addColumn(_node2);
      if (same) same = node2.addColumn(_node1);
    }
  }

  /**
   * Returns the table on the other side from _node: for tables 1 and 2 and _node on 2 it gives 1,
   * and -1 only when both sides share _node's table.
   */
  public int getRelatedTable(TableNode _node) {
    if (node1.table != _node.table) return node1.table;
    else if (node2.table != _node.table) return node2.table;
    else return -1;
  }

  /**
   * Whether this join is performed as an ordered (merge) join.
   */
  public boolean isOrderJoin() {
    return bOrder;
  }

  @Override
  public String toString() {
    return node1 + "=" + node2 + "_" + bOrder;
  }

}
