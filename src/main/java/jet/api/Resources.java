/*
 * Ordered list of JetUDBTreeNode resources with a name index. rscs keeps the order, and info maps
 * each upper-cased resource name to its node. insert refuses a name that is already present in any
 * letter case, and insert, remove and clear keep both structures in step. Lookup by node uses
 * identity.
 */
package jet.api;

import java.util.Hashtable;

import jet.universe.JetUDBTreeNode;

class Resources
{
	int length;
	JetUDBTreeNode[] rscs = null;
	Hashtable info = null;

	public Resources()
	{
		rscs = new JetUDBTreeNode[4];
		length = 0;
		info = new Hashtable();
	}

	public void add(JetUDBTreeNode obj)
	{
                insert(obj, length);
	}

	public JetUDBTreeNode remove(JetUDBTreeNode obj)
	{
		int idx = indexOf(obj);
		return remove(idx) ? obj : null;
	}

	public boolean remove(int index)
	{
		if(index < 0 || index >= length) return false;
		JetUDBTreeNode node = rscs[index];
		// The name key is removed before the shift overwrites the slot.
		info.remove(node.getResourceName().toUpperCase());
		if(index < length - 1) System.arraycopy(rscs, index + 1, rscs, index, length - index - 1);
		length --;
		return true;
	}

	public boolean insert(JetUDBTreeNode newRsc, int idx)
	{
		// Rejects a name already present (compared in upper case) and any index outside 0..length.
		if(info.get(newRsc.getResourceName().toUpperCase()) != null
			|| idx < 0 || idx > length) return false;
		if(rscs == null) rscs = new JetUDBTreeNode[4];
		if(rscs.length == length)
		{
			// Doubles the array when it is full, or starts at four slots when it is empty.
			JetUDBTreeNode[] oldRscs = new JetUDBTreeNode[length == 0 ? 4 : length + length];
			System.arraycopy(rscs, 0, oldRscs, 0, length);
			rscs = oldRscs;
		}
		if(idx != length)
		{
			System.arraycopy(rscs, idx, rscs, idx + 1, length - idx);
			rscs[idx] = newRsc;
			length ++;
		}else rscs[length ++ ] = newRsc;
                info.put(newRsc.getResourceName().toUpperCase(), newRsc);
	    return true;
        }

	public boolean set(JetUDBTreeNode newRsc, int idx)
	{
		if(idx >= 0 && idx < length)
		{
			// Replaces in place: drops the old node's name key, then registers the new node under
			// its own upper-cased name.
			info.remove(rscs[idx].getResourceName().toUpperCase());
			rscs[idx] = newRsc;
	    		info.put(newRsc.getResourceName().toUpperCase(), newRsc);
			return true;
		}
		// setting one past the end appends
		if(idx == length)
		{
			add(newRsc);
			return true;
		}
		return false;
	}

	public JetUDBTreeNode get(int index)
	{
		return (index < 0 || index >= length) ? null : rscs[index];
	}

	public int getLength()
	{
		return length;
	}

	public int indexOf(JetUDBTreeNode rsc)
	{
		// Searches from the end, matching by reference.
		for(int i = length; --i >= 0; )
			if(rsc == rscs[i]) return i;
		return -1;
    }

	/**
	 * Resets to a fresh four-slot array and empties the name index.
	 */
	public void clear()
	{
		rscs = new JetUDBTreeNode[4];
		length = 0;
		info.clear();
	}
}
