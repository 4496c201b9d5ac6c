/*
 * Wraps one int index as a sort key; the comparison result flips sign when the sort mode asks for
 * descending order.
 */
package jet.dataengine.groupengine.group;

/**
 * Key of the Sort: one record or group index.
 */
public class Key
{
	int val;

	public Key(int val)
	{
		this.val = val;
	}

	public int getValue()
	{
		return val;
	}

	/**
	 * mode[0] true keeps ascending order and false reverses it.
	 */
	int compare(Key key, boolean[] mode)
	{
		if (val == key.val)
			return 0;
		int result = val < key.val ? -1 : 1;
		return mode[0] ? result : -result;
	}
}
