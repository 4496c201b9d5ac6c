/*
 * Base tree node for grouping records column by column: it holds a cloned cell value, its column
 * index and its parent, and process does nothing at this level.
 */
package jet.dataengine.api.group;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

class SDNode {
	DbValue nodeValue;
	int colidx = -1;
	SDNode parent = null;
	
	void process(JRecord record) throws DSException {
	}
	
	void setNodeValue(JRecord record) { 
		nodeValue = (DbValue)record.getCell(colidx).clone();
	}
	
	/**
	 * Builds a chain from colidx to the last column, with mid nodes and then a leaf for the last
	 * column; each node after the first joins the previous node's subNodes, and only the first is
	 * returned, valued from rec, or null when colidx is past the columns.
	 */
	SDNode createNode(SDMidNode node, JRecord rec) {
		SDNode tempNode = null, newNode = null;
		int count = rec.getRecordModel().getColDescs().length;
		
		for (int i = colidx; i < count; i++) {
			if (i == count - 1) {
				tempNode = new SDLeafNode(node, i);
				if (i != colidx) {
					node.subNodes.add(tempNode);
				}
			} else {
				tempNode = new SDMidNode(node, i);
				if (i != colidx) {
					node.subNodes.add(tempNode);
				}
				node = (SDMidNode)tempNode;
			}
			
			if (i == colidx)
				newNode = tempNode;
		}
		
		if (newNode != null) {
			newNode.setNodeValue(rec);
		}
		
		return newNode;
	}
	
	void clearMem() {
		nodeValue = null;
		parent = null;
	}
	
	
}
