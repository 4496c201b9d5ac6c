/*
 * Mirrors one Mongo collection as a resource whose children are the top-level bson elements of its
 * documents. It can be built from a CollectionNode and turned back into one through
 * getCollections. buildPreJoin starts a pre-join path named after the collection and hands each
 * top-level table element on to JetUBsonElement.buildPrejoin, which extends the same path for
 * deeper tables.
 */
package jet.universe.mongodb;

import java.util.ArrayList;
import java.util.List;

import jet.universe.JetUPath;
import jet.universe.JetUPrejoin;
import jet.universe.JetUResourceContainer;

import toolkit.db.mongo.CollectionNode;
import toolkit.db.mongo.ElementNode;
import toolkit.db.mongo.MongoDbException;

/**
 * This class represents the collection information.
 * 
 */
public class JetUMongoCollection extends JetUResourceContainer
{
	public JetUMongoCollection()
	{
		super();
	}

	public JetUMongoCollection(String strName, String strDesc)
	{
		super(strName, strDesc);
	}

	/**
	 * 
	 * @param mongoCollection
	 */
	public JetUMongoCollection(CollectionNode mongoCollection)
	{
		super(mongoCollection.getName(), "");

		List<ElementNode> sChildren = null;

		try
		{
			// If the element list cannot be read, the MongoDbException is swallowed and the
			// collection is kept with no children.
			sChildren = mongoCollection.getChildren();
		}
		catch (MongoDbException e)
		{
			return;
		}
		int size = sChildren.size();
		for (int i = 0; i < size; i++)
		{
			ElementNode bsonElement = sChildren.get(i);
			this.add(new JetUBsonElement(bsonElement));
		}
	}

	/**
	 * get bson elements
	 * 
	 * @return
	 */
	public JetUBsonElement[] getBsonElements()
	{
		if (children.size() == 0)
		{
			return new JetUBsonElement[0];
		}
		return (JetUBsonElement[]) children.toArray(new JetUBsonElement[children.size()]);
	}
	/**
	 * build PreJoin of this collection
	 * @return
	 */
	public JetUPath buildPreJoin(){
		JetUPath ret = new JetUPath();
		ret.setResourceName(getResourceName());
		ret.pathName.set(getResourceName());
		// Top-level joins use an empty source table name, so the collection itself acts as the
		// "PrimaryKey" side for its first-level table elements.
		String fromTable = "";
		String fromcolumn = "PrimaryKey";
		JetUBsonElement[] eles = getBsonElements();
		for (int i = 0;i<eles.length;i++){
		   if (eles[i].isTable.get()){
			   String toTable = eles[i].buildTableName();
			   String toColumn = "ForeignKey";
			   JetUPrejoin prejoin = new JetUPrejoin();
			      prejoin.tableFrom.set(fromTable);
			      prejoin.columnFrom.set(fromcolumn);
			      prejoin.tableTo.set(toTable);
			      prejoin.columnTo.set(toColumn);
			      prejoin.operator.set("=");
			      prejoin.outerJoin.set(JetUPrejoin.LEFT);
			   ret.add(prejoin);
			   // Each first-level table element then adds its own nested joins to the same path,
			   // so the path ends up holding the whole join tree of the collection.
			   eles[i].buildPrejoin(ret);
		   }
		}
		return ret;
	}
	
	/**
	 * Convert to Mongo collection
	 * @return
	 */
	public CollectionNode getCollections(){
		// Returns one CollectionNode rebuilt from the current child elements, the reverse of the
		// CollectionNode constructor.
		CollectionNode ret = new CollectionNode(this.getResourceName());
		JetUBsonElement[] bsonEles = this.getBsonElements();
		List<ElementNode> children = new ArrayList<ElementNode>();
		for (int i = 0;i< bsonEles.length;i++){
			children.add(bsonEles[i].getElement());
		}
		ret.setChildren(children);
		return ret;
	}
}
