/*
 * Converts between a Mongo schema tree and a resource container. The SchemaNode constructor adds
 * one JetUMongoDatabase child per database node, getDataBases picks those children back out, and
 * getSchemaRoot rebuilds a SchemaNode from them. Children of any other kind stay in the container
 * but are left out of both getDataBases and the rebuilt tree.
 */
package jet.universe.mongodb;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.universe.JetUResourceContainer;

import toolkit.db.mongo.DatabaseNode;
import toolkit.db.mongo.SchemaNode;

/**
 * This class represents the schema of a Mongo connection: the databases the connection shows,
 * each a JetUMongoDatabase child with its collections.
 * 
 */
public class JetUMongoSchema extends JetUResourceContainer
{
	/**
	 * Constructor
	 */
	public JetUMongoSchema()
	{
		super();
	}

	/**
	 * The schema of the Mongo schema tree root, with a database child for each of its
	 * databases.
	 * 
	 * @param root
	 *            SchemaNode
	 */
	public JetUMongoSchema(SchemaNode root) throws DSException
	{
		// The description given to the container is empty; the name comes from the root node.
		super(root.getName(), "");
		List databases = root.getChildren();
		int size = databases.size();
		for (int i = 0; i < size; i++)
		{
			// Every child of the root is cast to DatabaseNode, so a child of another kind stops
			// construction with a ClassCastException. A DSException is passed on to the caller.
			this.add(new JetUMongoDatabase((DatabaseNode) databases.get(i)));
		}
	}

	/**
	 * Get databases.
	 * 
	 * @return JetUMongoDatabase[]
	 */
	public JetUMongoDatabase[] getDataBases()
	{
		List ret = new ArrayList();
		int size = children.size();
		for (int i = 0; i < size; i++)
		{
			// Only database children are returned, in container order. A container without them
			// gives an empty array, not null.
			if (children.get(i) instanceof JetUMongoDatabase)
				ret.add(children.get(i));
		}
		return (JetUMongoDatabase[]) ret.toArray(new JetUMongoDatabase[ret.size()]);
	}

	/**
	 * To Mongo schema tree: the inverse of the SchemaNode constructor, a database node for each
	 * database child.
	 * 
	 * @return SchemaNode
	 */
	public SchemaNode getSchemaRoot()
	{
		SchemaNode ret = new SchemaNode(this.getResourceName());
		JetUMongoDatabase[] databases = getDataBases();
		List children = new ArrayList();
		for (int i = 0; i < databases.length; i++)
		{
			// Each database supplies its own node for the new tree, and the root is named after
			// this container's resource name.
			children.add(databases[i].getDataBase());
		}
		ret.setChildren(children);
		return ret;
	}

	public String getInstancePrefix()
	{
		return "MongoSchema";
	}
}
