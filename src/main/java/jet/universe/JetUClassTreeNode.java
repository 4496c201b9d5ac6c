/*
 * Class tree nodes keep a name and a description as JetString properties, and load their class
 * object lazily from a file whose path is built from getPath (supplied by subclasses) and the
 * name. getUniverse climbs the parent chain to the enclosing catalog, which getUnvPath and
 * getTempPath use for their directories. The loaded ObjectInfo is cached in a transient field;
 * setName does not clear it.
 */
package jet.universe;

import java.io.File;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;

/**
 * A node of the class tree of the catalog: a class of report objects that reports can be built
 * from. The class is a report object kept in a class file (name.jcls) in the directory of the
 * node; derived classes are the children of the node.
 */
public abstract class JetUClassTreeNode extends JetUTree
{
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");

	/**
	 * The class object of the node, read from its class file on first use. The field is
	 * transient, so after deserialization it is read again.
	 */
	transient ObjectInfo objInfo = null;

	public JetUClassTreeNode()
	{
	}

	public JetUClassTreeNode(String strName, String strDesc)
	{
		name.set(strName);
		desc.set(strDesc);
	}

	public String getName()
	{
		return name.get();
	}

	public void setName(String strName)
	{
		name.set(strName);
	}

	public String getDesc()
	{
		return desc.get();
	}

	public void setDesc(String strDesc)
	{
		desc.set(strDesc);
	}

	/**
	 * The directory of the class file of the node, ending with the file separator.
	 */
	public abstract String getPath();

	/**
	 * The catalog the node is in; null when it is in none.
	 */
	public JetUUniverse getUniverse()
	{
		// The walk stops at the first JetUUniverse ancestor. A parent that is not a JetObject
		// makes the cast throw ClassCastException.
		JetObject parent = (JetObject) getParent();
		while (parent != null)
		{
			if (parent instanceof JetUUniverse)
				return (JetUUniverse) parent;
			parent = (JetObject) parent.getParent();
		}
		return null;
	}

	/**
	 * The directory of the catalog file; "" when the node is in no catalog.
	 */
	protected String getUnvPath()
	{
		JetUUniverse universe = getUniverse();
		return universe == null ? "" : universe.getFilePath();
	}

	/**
	 * The temporary directory of the resource store of the catalog, ending with the file
	 * separator; the temporary directory of the system when the catalog has no resource store.
	 */
	protected String getTempPath()
	{
		JetUUniverse universe = getUniverse();
		File dir;
		if (universe != null && universe.getResourceStore() != null)
			dir = universe.getResourceStore().getDiskStore().getTempRoot();
		else
			dir = new File(System.getProperty("java.io.tmpdir"));
		// A separator is appended so that file names can be joined on directly.
		return dir.getPath() + File.separator;
	}

	/**
	 * The class file of the node: its directory, its name and ".jcls".
	 */
	public String getFullJetcFile()
	{
		// Because getPath ends with the separator, the path "/cat/classes/" and the name "Orders"
		// give "/cat/classes/Orders.jcls".
		return getPath() + getName() + ".jcls";
	}

	/**
	 * The class object of the node; it is read from the class file when the node has none yet.
	 * Null when it cannot be read; why is appended to error.
	 */
	public ObjectInfo getObjectInfo(StringBuffer error)
	{
		if (objInfo == null)
		{
			try
			{
				// The file is read only while objInfo is null; later calls return the cached
				// object without reading.
				JetObject obj = new LoaderNoCache(getFullJetcFile()).load();
				objInfo = new ObjectInfo(obj, null);
			}
			catch (ReadFailureException e)
			{
				// Only ReadFailureException is caught, and error must not be null at that point. A
				// failure is not cached, so the next call tries the read again.
				error.append(e.getMessage());
				return null;
			}
		}
		return objInfo;
	}

	/**
	 * A copy of node, with its name, description and derived classes.
	 */
	protected JetUClassTreeNode cloneClass(JetUClassTreeNode node)
	{
		return (JetUClassTreeNode) node.deepDupWithName();
	}

	public String toString()
	{
		return getName();
	}
}
