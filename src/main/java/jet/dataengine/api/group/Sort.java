/*
 * Keeps keys in order across a linked row of SortBlocks that are indexed by a tree of IndexNodes.
 * insert finds the target block through root and inserts in place; on a full block it splits the
 * block and rewires the index, adding a level when isFull reports every slot used. layer starts as
 * the first block and the root, and gains an entry at position 1 for each added level.
 */
package jet.dataengine.api.group;

import java.util.Stack;


class Sort {
	int blocks;
	boolean[] mode;
	Stack layer = new Stack();
	
	IndexNode root;
	
	Sort(boolean[] mode) {
		this.mode = mode;
	}
	
	void insert(Key key) {
		SortBlock block;
		if (root == null) {
			block = new SortBlock(mode);
			block.insert(key, 0);
			
			root = new IndexNode(mode);
			root.setLeft(block);
			
			layer.push(block);
			layer.push(root);
			blocks++;
		} else {
			block = root.getBlock(key);
			if (!block.isFull()) {
				block.insert(key, block.getIndex(key));
			} else {
				// The position is taken before the split, so it counts in the old 512-key block;
				// e.g. index 300 lands at 44 in the new half.
				int index = block.getIndex(key);
				SortBlock next = block.split();
				if (index < 256)
					block.insert(key, index);
				else 
					next.insert(key, index - 256);
				
				IndexNode parentNode = block.parent;
				// The parent still has a free right slot, so the new block fills it.
				if (parentNode.right == null) {
					parentNode.setRight(next);
				} else if (isFull()) {
					SortBlock substitute;
					
					if (parentNode.isRight(block))
						next = parentNode.setRight(next);
					substitute = parentNode.setLeft(next);
					
					while (parentNode.prev != null) {
						parentNode = parentNode.prev;
						substitute = parentNode.setLeft(parentNode.setRight(substitute));                    
					}

					IndexNode node = new IndexNode(mode);
					node.setLeft(substitute);
					substitute = (SortBlock)parentNode.left;
					node.setRight(substitute);
					parentNode.setLeft(node); 
					// The new level is recorded just above the first block.
					layer.insertElementAt(node, 1);
				} else {
					IndexNode setParent;
					IndexNode grandParent;
					IndexNode splitNode;
					
					IndexNode first = parentNode.getFirst();
					
					// When the parent's row starts at layer position 1, blocks shift forward
					// through the next chain, and the leftover block is paired in a new IndexNode
					// under the grandparent or the next grandparent, spliced into the prev/next
					// links.
					if (layer.indexOf(first) == 1) {
						if (parentNode.isLeft(block))
						    next = parentNode.setRight(next);
					    
						while (parentNode.next != null) {
							parentNode = parentNode.next;
							next = parentNode.setRight(parentNode.setLeft(next));
						}
					    
						grandParent = parentNode.parent;
						if (grandParent.right instanceof SortBlock) {
							splitNode = new IndexNode(mode);
							splitNode.setLeft(next);
							splitNode.setRight((SortBlock)grandParent.right);
							grandParent.setRight(splitNode);
							setParent = (IndexNode)grandParent.left;
							setParent.next = splitNode;
							splitNode.prev = setParent;
					    } else {
					    	IndexNode nextParent = grandParent.next;
					    	splitNode = new IndexNode(mode);
					    	splitNode.setLeft(next);
					    	splitNode.setRight((SortBlock)nextParent.left);
					    	nextParent.setLeft(splitNode);
					    	setParent = (IndexNode)nextParent.prev.right;
					    	splitNode.prev = setParent;
					    	setParent.next = splitNode;
					    } 
					} else {
						// Otherwise a parent whose left is an IndexNode gets a new IndexNode for
						// its right block and the new one; if not, blocks shift back through prev
						// until a node with an IndexNode child is met.
						if (parentNode.left instanceof IndexNode) {
							IndexNode indexNode=new IndexNode(mode);
							indexNode.setLeft((SortBlock)parentNode.right);
							indexNode.setRight(next);
							parentNode.setRight(indexNode);
							setParent=(IndexNode)parentNode.left;
							indexNode.prev=setParent;
							setParent.next=indexNode;
						} else {
							if (parentNode.isRight(block))
								next = parentNode.setRight(next);
							SortBlock substitute = parentNode.setLeft(next);
							
							while (parentNode.prev.right instanceof SortBlock) {
								parentNode = parentNode.prev;
								if (!(parentNode.left instanceof SortBlock)) {
									substitute = parentNode.setRight(substitute);
									break; 
								} else 
									substitute = parentNode.setLeft(parentNode.setRight(substitute));
							}
							
							IndexNode node = new IndexNode(mode);
							node.setLeft(substitute);
							if (parentNode.left instanceof SortBlock) {
								node.setRight((SortBlock)parentNode.left);
								parentNode.setLeft(node);
								IndexNode previous = (IndexNode)parentNode.prev.right;
								node.prev = previous;
								previous.next = node;
							} else {
								node.setRight((SortBlock)parentNode.right);
								parentNode.setRight(node);
								IndexNode previous = (IndexNode)parentNode.left;
								node.prev = previous;
								previous.next = node;								
							}
						}
					}
				}
				blocks++;
			}
		}
	}
	
	/**
	 * Capacity is 2 to the power of one less than the layer size; e.g. 3 layer entries give 4, so
	 * splitting a fifth block adds a level.
	 */
	boolean isFull() {
		int depth = 1;
		int utils = layer.size();
		while(--utils > 0) depth *= 2;
		
		return blocks == depth;
	}
	
	SortBlock getFirst() {
		return (SortBlock)layer.elementAt(0);
	}
	
	IndexNode getRoot() {
		return root;
	}
}
