package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

/**
 *	<p>
 *
 *	This class is a list of trees. A tree is represented by
 *	an edge list.
 */
public class TreeList extends ArrayList
{
	/**
	 * Each element is the EdgeList of one tree; these overloads don't block the inherited
	 * add(Object).
	 */
	public boolean add(EdgeList edgeList)
	{
		return super.add(edgeList);
	}

	public void add(int index, EdgeList edgeList)
	{
		super.add(index, edgeList);
	}

	public boolean addAll(TreeList treeList)
	{
		return super.addAll(treeList);
	}

	public boolean addAll(int index, TreeList treeList)
	{
		return super.addAll(index, treeList);
	}

	public EdgeList set(int index, EdgeList edgeList)
	{
		return (EdgeList) super.set(index, edgeList);
	}

	/**
	 *	For testing purposes
	 */
	@Override
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0, size = super.size(); i < size; i++)
			strBuf.append((EdgeList) super.get(i)+"\n");

		return strBuf.toString();
	}

}
