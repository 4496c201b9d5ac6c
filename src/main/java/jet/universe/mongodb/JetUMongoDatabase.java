/*
 * Mirrors one Mongo database as a resource whose children are JetUMongoCollection objects built
 * from a DatabaseNode. It converts back through getDataBase. It reaches its connection as the
 * parent of its parent, a database under a schema under a JetUMongoConnection. Through that
 * connection getWholeTableviews reads the server's table list for this database and builds a
 * logical JetUMongoTable per entry. getTableviews filters the connection's existing views by
 * qualifier.
 */
package jet.universe.mongodb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.universe.JetUResourceContainer;
import jet.universe.JetUTableView;

import toolkit.db.TableInfo;
import toolkit.db.mongo.CollectionNode;
import toolkit.db.mongo.DatabaseNode;
import toolkit.db.mongo.MongoConnection;
import toolkit.db.mongo.MongoDatabaseMetaData;
import toolkit.db.mongo.MongoDbException;

/**
 * This class represetns the DataBase information.
 * 
 */
public class JetUMongoDatabase extends JetUResourceContainer
{
	/**
	 * Constructor
	 */
	public JetUMongoDatabase()
	{
		super();
	}

	public JetUMongoDatabase(String strName, String strDesc)
	{
		super(strName, strDesc);
	}

	/**
	 * 
	 * @param mongoDataBase
	 */
	public JetUMongoDatabase(DatabaseNode mongoDataBase) throws DSException
	{
		super(mongoDataBase.getName(), "");
		List<CollectionNode> sChildren = null;
		try
		{
			// Unlike collections, which swallow read failures, a failure to list collections here
			// is rethrown as DSException.
			sChildren = mongoDataBase.getChildren();
		}
		catch (MongoDbException e)
		{
			throw new DSException(0, e);
		}
		int size = sChildren.size();
		for (int i = 0; i < size; i++)
		{
			CollectionNode mongoCollection = sChildren.get(i);
			this.add(new JetUMongoCollection(mongoCollection));
		}
	}
	
	/**
	 * Get collections.
	 * @return
	 */
	public JetUMongoCollection[] getCollections(){
		if (children.size() == 0)
		{
			return new JetUMongoCollection[0];
		}
		// When there are no children, a new empty array is returned, never null.
		return (JetUMongoCollection[]) children.toArray(new JetUMongoCollection[children.size()]);
	}
	   public JetUTableView[] getWholeTableviews(HashSet localNameSpace)
	         throws SQLException, DSException
	   {
	      // Requires this database to sit under a schema that sits under a JetUMongoConnection;
	      // any other layout fails the cast.
	      JetUMongoConnection conn = (JetUMongoConnection) ((JetObject) getParent()).getParent();
	      MongoConnection mongoconn = null;
	      try
	      {
	    	 mongoconn = conn.getConnection();
	         List<JetUTableView> retVec = new ArrayList<JetUTableView>();
	         MongoDatabaseMetaData md = mongoconn.getMetaData();
	         String strCatalogName = getResourceName();

	         // The database name is the catalog and "%" matches every schema and table. Columns 2,
	         // 3 and 4 are read as schema, table name or element path, and type, following the
	         // JDBC getTables result layout.
	         ResultSet rs = md.getTables(strCatalogName, "%", "%", null);
	         String strSchemaName = "";
	         String strTableName_ElementPath = "";
	         String strTableType = "";

	         while (rs.next())
	         {
	            strSchemaName = rs.getString(2);
	            strTableName_ElementPath = rs.getString(3);
	            int iTypeInCatalog = getIntValueFromType(rs.getString(4));
	            // Schema "s" and element path "orders.items" give "s orders items"; an empty
	            // schema leaves a leading space that trim removes.
	            String strResourceName = strSchemaName + ' ' + strTableName_ElementPath.replace('.', ' ');
	            strResourceName = strResourceName.trim();
	            String candidateResourceName = strResourceName;
	            int sn = 1;
	            // append a sequence number until the name is unique
	            while (localNameSpace.contains(strResourceName.toUpperCase()))
	            {
	               strResourceName = candidateResourceName + sn;
	               sn++;
	            }
	            localNameSpace.add(strResourceName.toUpperCase());
	            // createTableInfo opens and closes its own connection for each table while the
	            // outer connection stays open.
	            TableInfo tableInfo =
	                  conn.createTableInfo(strCatalogName, strSchemaName, strTableName_ElementPath, iTypeInCatalog);
	            JetUMongoTable table =
	                  new JetUMongoTable(strResourceName, "", tableInfo);
	            table.buildFieldForLogicTable();
	            retVec.add(table);
	         }
	         return retVec.toArray(new JetUTableView[retVec.size()]);
	      }
	      finally
	      {
	         // The metadata connection is closed even when a row or table build fails.
	         if (mongoconn != null)
	            mongoconn.close();
	      }
	   }
	   
	   /**
	    * Get the table views of the connection that belong to this database.
	    */
	   public JetUTableView[] getTableviews()
	   {
	      JetUMongoConnection conn = (JetUMongoConnection) (((JetObject) getParent()).getParent());
	      Vector tvs = conn.getTableViews();
	      List<JetUTableView> ret = new ArrayList<JetUTableView>();
	      int size = tvs.size();
	      for (int i = 0;i<size;i++)
	      {
	         JetUTableView tv = (JetUTableView) tvs.get(i);
	         // Keeps only views whose qualifier equals this database's name; views with a null
	         // qualifier would fail here.
	         if (tv.getQualifier().equals(name.get()))
	         {
	        	
	            ret.add(tv);
	         }
	      }
	      return ret.toArray(new JetUTableView[ret.size()]);
	   }
	   
	   private int getIntValueFromType(String strType)
	   {
	      // "TABLE" is checked first, so a type text holding both words maps to 1; text with
	      // neither maps to -1.
	      if (strType.indexOf("TABLE")!=-1)
	         return 1;
	      else if (strType.indexOf("VIEW")!= -1)
	         return 2;
	      else
	         return -1;

	   }
	   /**
	    * To Mongo data base.
	    */
	   public DatabaseNode getDataBase()
	   {
		   // Rebuilds a DatabaseNode from the current collections, the reverse of the DatabaseNode
		   // constructor.
		   DatabaseNode ret = new DatabaseNode(this.getResourceName());
		   JetUMongoCollection[] colls = this.getCollections();
		   List<CollectionNode> children = new ArrayList<CollectionNode>();
		   for (int i = 0;i< colls.length; i++){
			   children.add(colls[i].getCollections());
		   }
		   ret.setChildren(children);
		   return ret;
	   }
}
