/*
 * Holds up to 512 keys sorted by Key.compare under mode, linked to neighbouring blocks through
 * prev and next and to an IndexNode parent.
 */
package jet.dataengine.api.group;

class SortBlock {
	SortBlock prev, next;
	Key keys[] = new Key[512];
	int length; 
	boolean mode[];
	
	IndexNode parent;
	
	SortBlock(boolean mode[]) {
		this.mode = mode;
	}
	
	/**
	 * Shifts later keys up one slot; only an append, which changes the last key, notifies the
	 * parent.
	 */
	void insert(Key key, int index) {
		if ((index < 0) || (index > length) || (index > 512))
			throw new IndexOutOfBoundsException("Index " + index + " out of bound " + length);
		
		boolean append = false;
		if (index == length) 
			append = true;
		else {
			System.arraycopy(keys, index, keys, index + 1, length - index);
		}
		
		keys[index] = key;
		length++;

		if (append && parent != null) {
			parent.update(this);
		}
	}

	/**
	 * Only a full block splits: the upper 256 keys move to a new block linked right after this
	 * one; otherwise null is returned.
	 */
	SortBlock split() {
		if (length == 512) {
			SortBlock sortblock = new SortBlock(mode);
			
			length = 256;
			sortblock.length = 256;
			System.arraycopy(keys, length, sortblock.keys, 0, sortblock.length);

			sortblock.next = next;
			sortblock.prev = this;
			
			if (next != null)
				next.prev = sortblock;
			
			next = sortblock;
			
			if (parent != null) {
				parent.update(this); 
			}

			return sortblock;
		}
		return null;
	}

	boolean isFull() {
		return (length == 512);
	}

	/**
	 * Returns the slot after any equal keys, so equal keys keep arrival order; e.g. 3 in [1,3,3,5]
	 * gives 3.
	 */
	int getIndex(Key key) {
		int lowerBound, upperBound, unknow = 0, result = 0;
		
		if ((result = key.compare(keys[0], mode)) == -1)
			return 0;
		
		lowerBound = 0;
		upperBound = length - 1;
		
		while (lowerBound <= upperBound) {
			if ((result = key.compare(keys[lowerBound], mode)) == -1) {
				return lowerBound;
			}

			if ((result = key.compare(keys[upperBound], mode)) == 0 || result == 1)
				return upperBound + 1;

			unknow = (upperBound + lowerBound) / 2;
			result = key.compare(keys[unknow], mode);
			
			switch (result) {
			case 0 : while (++unknow < length) {
							if (key.compare(keys[unknow], mode) != 0)
								break;
					 } 
					 return unknow; 
			case -1: upperBound = --unknow;
					 break;
			case 1 : lowerBound = ++unknow; 
					 break;
			}	
		}
		
		return unknow;
	}
	
}
