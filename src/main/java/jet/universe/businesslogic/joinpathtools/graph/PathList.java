/*
 * Ordered list of Path objects; typed add, addAll and set overloads pass straight to ArrayList,
 * and contains matches by Path's own equality.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

/**
 *	<p>
 *
 *	This class is a list of paths.
 */
public class PathList extends ArrayList
{
	public boolean add(Path path)
	{
		return super.add(path);
	}

	public void add(int index, Path path)
	{
		super.add(index, path);
	}

	public boolean addAll(PathList pathList)
	{
		return super.addAll(pathList);
	}

	public boolean addAll(int index, PathList pathList)
	{
		return super.addAll(index, pathList);
	}

	public Path set(int index, Path path)
	{
		return (Path) super.set(index, path);
	}

	/**
	 * Scans linearly with Path.equals(Path), so a reversed path, or a loop that starts at another
	 * vertex, counts as present; an argument typed as Object reaches ArrayList.contains instead.
	 */
	public boolean contains(Path p)
	{
		for (int i = 0, size = this.size(); i < size; i ++)
		{
			if (((Path) this.get(i)).equals(p))
				return true;
		}

		return false;
	}


	/**
	 *	For testing purposes
	 */
	@Override
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0, size = super.size(); i < size; i++)
			strBuf.append((Path) super.get(i)+"\n");

		return strBuf.toString();
	}

}
