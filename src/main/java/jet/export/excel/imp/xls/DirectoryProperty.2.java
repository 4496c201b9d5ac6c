package jet.export.excel.imp.xls;

import util.Node;

/**
 * Directory property.
 */
public class DirectoryProperty extends Property {

	/**
	 * DocumentProperty writes 2 at 66 where this writes 1.
	 */
	public DirectoryProperty(String name) {
		super(name);
		putNumber(66, 1, 1);
		putNumber(67, 1, 1);
	}

	/**
	 * <p>
	 * Sorts all the children of this property in ascending order of name using a binary search
	 * insertion, then rebuilds the child links from the sorted order.
	 * </p>
	 */
	public void sort() {
		int index = 0;
		Node[] nodes = getNodes();
		Property[] prop = new Property[nodes.length];
		
		// Insertion sort: getIndex finds the slot among the first index entries already placed,
		// and larger entries shift one place right. An equal name goes before its match.
		for (int j = 0; j < nodes.length; j++) {
			Property xprop = (Property) nodes[j];
			int xi = getIndex(prop, xprop, index);
			if (xi < index) {
				System.arraycopy(prop, xi, prop, xi + 1, index - xi);
			}
			prop[xi] = xprop;
			index++;
		}
		
		// Children are re-added in sorted order so the child list matches prop.
		removeAll();//empty the tree
		for (int k = 0; k < nodes.length; k++) {
			add(prop[k]);
		}
		//use the new array to update the binary tree
		updateProps(prop);
	}

	/**
	 * Get index in an array where the new property should be inserted based on binary search
	 */
	int getIndex(Property[] prop, Property p, int i) {
		// i is the count of entries already placed. The empty, before-first and after-last cases
		// skip the search.
		if (i == 0) {
			return 0;
		}
		else if (p.name.compareTo(prop[0].name) < 0) {
			return 0;
		}
		else if (p.name.compareTo(prop[i - 1].name) > 0) {
			return i;
		}
		int low = 0;
		int high = i;
		while (low < high) {
			int mid = (low + high) / 2;
			Property tmpProp = prop[mid];
			switch (Integer.signum(p.name.compareTo(tmpProp.name))) {
				case -1 :
					high = mid;
					break;
				case 0 :
					return mid;
				case 1 :
					low = mid + 1;
					break;
			}
		}
		return low;
	}

	void updateProps( Property[] prop) {
		if( prop.length>0){
			int i = 0;
			int j = 0;
			// With 5 children, index is 3. prop[2] and prop[1] get 1 and 0 at 68, prop[3] gets 4
			// at 72, and this property gets 3 at 76. prop[0] and the last entry keep their values.
			int index = prop.length / 2+1;
			for (i = index; --i > 0;) {
				prop[i].putNumber(68, i-1, 4);
			}
	
			for (j = index; j < prop.length - 1; j++) {
				prop[j].putNumber(72, j + 1, 4);
			}
	
			putNumber(76, index, 4);
		}
	}
}
