/*
 * Keeps up to 512 keys in sorted order as one block of a doubly linked chain, where a block can
 * point to an IndexNode parent. Keys go in at a position found by getIndex. An append at the end
 * notifies the parent, and a full block splits in half, moving its upper half into a new block
 * linked right after it.
 */
package jet.dataengine.groupengine.group;

public class SortBlock
{
	Key[] keys = new Key[512];
	int length;
	SortBlock prev;
	SortBlock next;
	IndexNode parent;
	boolean[] mode;

	SortBlock(boolean[] mode)
	{
		this.mode = mode;
	}

	public SortBlock getNext()
	{
		return this.next;
	}

	public int length()
	{
		return this.length;
	}

	public Key[] getKeys()
	{
		return this.keys;
	}

	void insert(Key key, int index)
	{
		boolean appended;
		if ((index < 0) || (index > this.length) || (index > 512))
		{
			throw new IndexOutOfBoundsException("Index " + index + " out of bound " + this.length);
		}
		appended = false;
		// Only an append at the end calls parent.update; an insert in the middle shifts the later
		// keys up one slot and leaves the parent alone.
		if (index == this.length)
		{
			appended = true;
		}
		else
		{
			System.arraycopy(this.keys, index, this.keys, index + 1, this.length - index);
		}
		this.keys[index] = key;
		this.length += 1;
		if ((appended) && (this.parent != null))
		{
			this.parent.update(this);
		}
	}

	SortBlock split()
	{
		if (this.length == 512)
		{
			SortBlock sb = new SortBlock(this.mode);
			// E.g. with 512 keys, keys[256..511] become the new block's keys[0..255], and each
			// block then holds 256.
			this.length = 256;
			sb.length = this.length;
			System.arraycopy(this.keys, this.length, sb.keys, 0, this.length);
			sb.next = this.next;
			sb.prev = this;
			if (this.next != null)
			{
				this.next.prev = sb;
			}
			this.next = sb;
			if (this.parent != null)
			{
				this.parent.update(this);
			}
			return sb;
		}
		return null;
	}

	boolean isFull()
	{
		return this.length == 512;
	}

	// Returns the insertion position of the key, or -1 if an equal key is already present.
	int getIndex(Key key)
	{
		int l = 0;
		int h = this.length - 1;
		int m = 0;
		int compare = 0;
		// A result of -1 means the key sorts before the stored key, 0 equal, 1 after. E.g. keys
		// 10, 20, 30 and key 25: the ends give 1 and -1, the middle 20 gives 1 so l becomes 2,
		// then keys[2] gives -1 and 2 is returned.
		compare = key.compare(this.keys[0], this.mode);
		if (compare != -1)
		{
			while (l <= h)
			{
				compare = key.compare(this.keys[l], this.mode);
				if (compare == -1)
				{
					return l;
				}

				compare = key.compare(this.keys[h], this.mode);
				if (compare == 0)
				{
					return -1;
				}

				if (compare == 1)
				{
					return h + 1;
				}

				m = (l + h) / 2;
				compare = key.compare(this.keys[m], this.mode);
				switch (compare)
				{
				case -1:
					h = --m;
					break;
				case 0:
					return -1;
				case 1:
					l = ++m;
				}
			}

		}
		else
		{
			return 0;
		}
		return m;
	}

}
