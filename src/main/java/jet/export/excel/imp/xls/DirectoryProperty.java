/*
 * Holds a named property with child properties that can be reordered by name. sort places each
 * child in a scratch array at the slot getIndex finds by binary search, then replaces the child
 * list with that order. updateProps then writes index values into the children and into this
 * property.
 */
package jet.export.excel.imp.xls;

import util.Node;

public class DirectoryProperty extends Property
{
	public DirectoryProperty(String name)
	{
		super(name);
		this.putNumber(66, 1, 1);
		this.putNumber(67, 1, 1);
	}

	public void sort()
	{
		int letters = 0;
		Node[] children = getNodes();
		Property[] other = new Property[children.length];

		//I add to other to sort index
		for (int i = 0; i < children.length; i++)
		{
			Property child = (Property) children[i];
			int index = getIndex(other, child, letters);
			// When the slot is inside the filled prefix, the tail moves right by one; other has
			// room because its length equals the child count.
			if (index < letters) //we need insert to other
			{
				int length = letters - index;
				System.arraycopy(other, index, other, index + 1, length);
			}

			other[index] = child;
			letters++;
		}

		//sort array
		this.removeAll();
		for (int i = 0; i < children.length; i++)
			this.add(other[i]);

		//update nodes
		updateProps(other);
	}

	int getIndex(Property[] other, Property child, int letters)
	{
		if (letters == 0) return 0;

		Property first = other[0];
		if (child.name.compareTo(first.name) == -1) return 0;

		Property last = other[letters - 1];
		if (child.name.compareTo(last.name) == 1) return letters;

		int start = 0;
		int end = letters;

		while (start < end)
		{
			int middle = (start + end) / 2;
			Property middleOne = other[middle];

			switch (Integer.signum(child.name.compareTo(middleOne.name)))
			{
				case -1 : //less current node
					end = middle;
					break;
				case 1 : //more current node
					start = middle + 1;
					break;
				case 0 :
					return middle;
			}
		}

		return start;
	}

	void updateProps(Property[] other)
	{
		if (other.length > 0)
		{
			// With four children middle is 3, so other[2] and other[1] get 1 and 0, the second
			// loop does nothing, and this gets 3.
			int middle = (other.length / 2 + 1);

			//first
			for (int i = middle; --i > 0;)
				other[i].putNumber(68, i - 1, 4);

			//second
			for (int i = middle; i < other.length - 1; i++)
				other[i].putNumber(72, i + 1, 4);

			//root
			this.putNumber(76, middle, 4);
		}
	}
}
