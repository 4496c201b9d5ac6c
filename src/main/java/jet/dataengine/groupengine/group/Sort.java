/*
 * Inserts Keys into a chain of SortBlocks, splitting a full block into two and linking the new
 * block into a binary tree of IndexNodes whose leaves are blocks. root locates the block for a
 * key, and the block gives the insert position. layer holds the first block at element 0 and
 * IndexNodes after it, one more each time the tree grows; blockCount with isFull tells when every
 * leaf slot is used. After all inserts, getFirst starts the block chain that buildResults follows
 * through next links.
 */
package jet.dataengine.groupengine.group;

import java.util.Stack;

public class Sort {
	Stack layer;
	IndexNode root;
	/**
	 * Number of blocks, compared in isFull with 2 to the power of the index layer count.
	 */
	int blockCount;
	boolean[] mode;
	
	public Sort(boolean[] mode){
		layer = new Stack();
		this.mode = mode;
	}
	
	public void insert(Key k){
		// The first key creates the first block and a root whose left leaf is that block; both go
		// on layer, the block at element 0.
		if (root == null){
			SortBlock block = new SortBlock(this.mode);
			block.insert(k, 0);
			
			root = new IndexNode(this.mode);
			root.setLeft(block);
			
			layer.push(block);
			layer.push(root);
			
			blockCount++;
			return;
		}
		
		SortBlock block = root.getBlock(k);
		int pos = block.getIndex(k);
		
		// A position of -1 from the block means the key is not inserted.
		if (pos == -1) return;
		
		if (block.isFull() == false) { // not full
			block.insert(k, pos);
		} else { // full
			// Positions below 256 stay in the original block; others go to the split-off right
			// block shifted by 256, e.g. position 300 becomes 44.
			SortBlock rightBlock = block.split(); // split block
			if (pos < 256)
				block.insert(k, pos);
			else
				rightBlock.insert(k, pos - 256);
			
			// insert into index tree
			IndexNode current = block.parent;
			
			// A parent with a free right slot takes the new block directly.
			if (current.right == null){ // parent has a free slot
				current.setRight(rightBlock); 
			} else { // parent is full
				// When every leaf slot is used, blocks are moved along the chain of nodes by
				// setLeft and setRight, and the extra IndexNode is added to layer at position 1.
				if (isFull()) { // tree growing
					if (current.isRight(block))
						rightBlock = current.setRight(rightBlock);
					SortBlock lock = current.setLeft(rightBlock);
					while (current.prev != null){
						current = current.prev;
						lock = current.setLeft(current.setRight(lock));
					}
					IndexNode newRoot = new IndexNode(this.mode);
					newRoot.setLeft(lock);
					newRoot.setRight((SortBlock) current.left);
					current.setLeft(newRoot);
					
					layer.insertElementAt(newRoot, 1);
				} else { // tree didn't growing
					// Otherwise a new IndexNode is linked beside an existing one through prev and
					// next; the layer position of this layer's first node chooses between the two
					// linking cases.
					IndexNode first = current.getFirst();
					int firstPos = layer.indexOf(first);
					if (firstPos == 1) { // first layer
						if (current.isLeft(block))
							rightBlock = current.setRight(rightBlock);
						
						while (current.next != null){
							current = current.next;
							rightBlock = current.setRight(current.setLeft(rightBlock));
						}
						
						IndexNode pare = current.parent;
						if (pare.right instanceof SortBlock) {
							IndexNode newNode = new IndexNode(this.mode);
							newNode.setLeft(rightBlock);
							newNode.setRight((SortBlock) pare.right);
							pare.setRight(newNode);
							
							IndexNode left = (IndexNode) pare.left;
							newNode.prev = left;
							left.next = newNode;
						} else {
							IndexNode next = pare.next;
							IndexNode newNode = new IndexNode(this.mode);
							newNode.setLeft(rightBlock);
							newNode.setRight((SortBlock) next.left);
							next.setLeft(newNode);
							
							IndexNode right = (IndexNode) next.prev.right;
							newNode.prev = right;
							right.next = newNode;
						}
					} else {
						if (current.left instanceof IndexNode){
							IndexNode newNode = new IndexNode(this.mode);
							newNode.setLeft((SortBlock) current.right);
							newNode.setRight(rightBlock);
							current.setRight(newNode);
							
							IndexNode left = (IndexNode) current.left;
							newNode.prev = left;
							left.next = newNode;
						} else {
							if (current.isRight(block))
								rightBlock = current.setRight(rightBlock);
							SortBlock lock = current.setLeft(rightBlock);
							while (current.prev.right instanceof SortBlock) {
								current = current.prev;
								if (current.left instanceof SortBlock) {
									lock = current.setLeft(current.setRight(lock));
								} else {
									lock = current.setRight(lock);
									break;
								}
							}
							IndexNode newNode = new IndexNode(this.mode);
							newNode.setLeft(lock);
							if (current.left instanceof SortBlock) {
								newNode.setRight((SortBlock) current.left);
								current.setLeft(newNode);
								
								IndexNode right = (IndexNode) current.prev.right;
								newNode.prev = right;
								right.next = newNode;
							} else {
								newNode.setRight((SortBlock) current.right);
								current.setRight(newNode);
								
								IndexNode left	= (IndexNode) current.left;
								newNode.prev = left;
								left.next = newNode;
							}
						}
					}
				}
			}
			
			blockCount++;
		}
	}
	
	/**
	 * Full means blockCount equals 2 to the power of layer.size() - 1; e.g. after the first insert
	 * layer holds two entries, so the limit is 2 and one block is not full.
	 */
	boolean isFull(){
		int count = 1;
		int layers = layer.size();
		while (--layers > 0) count *= 2;
		return blockCount == count;
	}
	
	/**
	 * Element 0 is the block created by the first insert.
	 */
	public SortBlock getFirst(){
		return (SortBlock) layer.elementAt(0);
	}
	
	public IndexNode getRoot(){
		return root;
	}
}
