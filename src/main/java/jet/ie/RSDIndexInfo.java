/*
 * Serializes the list of RSDRptInfo entries. A leading flag keeps a null list apart from an empty
 * one. load rebuilds a new Vector in the order the entries were saved. manage does nothing.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The index info block of an RSD file: a Vector of RSDRptInfo.
 */
public class RSDIndexInfo implements RSDObject
{
	private Vector src;

	public void setSrc(Object obj)
	{
		src = (Vector) obj;
	}

	public Object getSrc()
	{
		return src;
	}

	/**
	 * Layout: a flag telling the Vector is null, then the count and per entry the page index, the
	 * UTF view name, report name and id, and the section index.
	 */
	public void save(DataOutputStream out) throws VersionException
	{
		try
		{
			// true means the list is null, and nothing more follows.
			out.writeBoolean(src == null);
			if (src == null)
				return;
			out.writeInt(src.size());
			for (int i = 0; i < src.size(); i++)
			{
				RSDRptInfo info = (RSDRptInfo) src.get(i);
				out.writeInt(info.getPIndex());
				// writeUTF does not accept null, so every entry needs a view name, a report name
				// and an id.
				out.writeUTF(info.getViewName());
				out.writeUTF(info.getRptName());
				out.writeUTF(info.getId());
				out.writeInt(info.getSIndex());
			}
		}
		catch (IOException e)
		{
			throw new VersionException(e);
		}
	}

	public Object load(DataInput in) throws VersionException
	{
		try
		{
			if (in.readBoolean())
			{
				// A null list on disk restores src to null, dropping any list held before.
				src = null;
				return null;
			}
			int count = in.readInt();
			src = new Vector(count);
			for (int i = 0; i < count; i++)
			{
				int page = in.readInt();
				String view = in.readUTF();
				String rpt = in.readUTF();
				String id = in.readUTF();
				int section = in.readInt();
				// The fields are read in save order, view before report, but the constructor takes
				// the report name before the view name.
				src.add(new RSDRptInfo(page, rpt, view, id, section));
			}
			return src;
		}
		catch (IOException e)
		{
			throw new VersionException(e);
		}
	}

	public boolean manage() throws VersionException
	{
		return false;
	}

	public void clear()
	{
		// Empties the list in place, so anyone holding it through getSrc sees it empty.
		if (src != null)
			src.clear();
	}
}
