package jet.api;

import guitools.toolkit.JDebug;
import java.security.acl.Permission;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Group;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.ConnectionToolkit;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlTable;

/**
 * Catalog queries over the universe cat. Public methods clear the message first. On a bad argument
 * they set an error and return an empty string or empty array (null in getBLNodeQualifyName)
 * instead of throwing.
 */
@SuppressWarnings("unused")
public class CatalogAPI extends API
{
	/**
	 * Every method dereferences cat, so it must be assigned before any call.
	 */
	JetUUniverse cat;

	/**
	 * Looks up the data source whose JDBC URL equals "jdbc:odbc:" plus caption, ignoring case.
	 * Failing that, it tries caption as a resource name. The miss value is the literal string
	 * "NULL", not null, so callers must compare against that text.
	 */
	public String getDSNamewithConnection(String caption)
	{
		String DataSourceName = "NULL";

		Vector dbs = cat.getAllDatabases();
		String captionUrl = "jdbc:odbc:" + caption;
		
		for (int i = 0; i < dbs.size(); i++)
		{
			JetUDatabase temp = (JetUDatabase) dbs.elementAt(i);
			JetUConnection tempConn = temp.getConnection();
			
	
			if (tempConn != null && tempConn instanceof JetUJDBCConnection)
			{		
				if(((JetUJDBCConnection)tempConn).getURL().equalsIgnoreCase(captionUrl))
				{
					DataSourceName = temp.getResourceName();		
					break;
				}
			}
	
		}
	
		if(DataSourceName.equals("NULL"))
			DataSourceName = findResourceName(caption);
		
		return DataSourceName;
	}

	/**
	 * Returns the argument itself, in the caller's casing, when any database's resource name
	 * matches it ignoring case. Otherwise it returns "NULL".
	 */
	private String findResourceName(String dataSourceName)
	{
		String res = "NULL";
		Vector dbs = cat.getAllDatabases();

		for (int i = 0; i < dbs.size(); i++)
		{
			JetUDatabase temp = (JetUDatabase) dbs.elementAt(i);

			if (temp != null
					&& temp.getResourceName().equalsIgnoreCase(dataSourceName))
			{
				res = dataSourceName;

				break;
			}
		}

		return res;
	}

	/**
	 * Resolves the table's SQL type against the default data source name.
	 */
	public int getSQLType(String resName, String tabName)
	{
		String DSName = getDefaultDataSourceName();

		return getSQLType(DSName, resName, tabName);
	}

	public int getSQLType(String DSName, String resName, String tabName)
	{
		return cat.getSQLType(DSName, resName, tabName).getSqlType();
	}
	
	/**
	 * Scans s for '@' (char code 64) tokens and appends each one that case-insensitively matches
	 * '@' plus an entry of strings. The canonical '@'+strings[k] spelling is added, not the text
	 * as written. A null s adds nothing.
	 */
	void parseSubquery(Vector vec, String[] strings, String s)
	{
		int j = s == null ? -1 : s.indexOf(64);
		
		while (j != -1) 
		{
			String tempStr = s.substring(j);
			// A token runs only to the next space, so trailing punctuation stays in it. For
			// example, "@p," in "a=@p, b" does not match "p".
			int i = tempStr.indexOf(" ");
			String token;
			if (i != -1)
				token = tempStr.substring(0, i);
			else
				token = tempStr;
			
			for (int k = 0; k < strings.length; k++) 
			{
				if (token.equalsIgnoreCase('@' + strings[k])) 
				{
					if (vec.indexOf(token) == -1)
						vec.addElement('@' + strings[k]);
					
					break;
				}
			}
			
			if (i == -1)
				break;

			s = tempStr.substring(i);
			j = s.indexOf(64);
			
			// Re-anchors s at the next '@', so j becomes 0 and the next pass starts its token
			// there.
			if (j != -1) 
			{
				s = s.substring(j);
				j = s.indexOf(64);
			}
		}
	}


	/**
	 * Registers cat through JetUUniverse.setUniverse before the lookup. Every public lookup below
	 * does the same before touching the universe.
	 */
	public String getSQLString(String resourceName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		JetUQueriable queriable = cat
				.getQueriableByResourceName(resourceName);
		String result = "";
		if (queriable != null)
			result = getSQLString(queriable);
		else
			setError("getSQLString(" + resourceName + "):void resource name");
		return result;
	}

	/**
	 * Searches only the named (or default) database, unlike the single-argument form, which asks
	 * the whole universe.
	 */
	public String getSQLString(String DSName, String resourceName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		String result = "";
		JetUDatabase database = getDatabase(DSName, cat);

		JetUQueriable queriable = null;
		if (database != null)
			queriable = database.getQueriableByResourceName(resourceName);
		
		if (queriable != null)
			result = getSQLString(queriable);
		else
			setError("getSQLString(" + resourceName + "):void resource name");

		return result;
	}

	String getSQLString(JetUQueriable jetuquery)
	{
		return jetuquery.getSQLString();
	}

	/**
	 * A null or empty DSName selects the universe's default database. Any other value is looked up
	 * by name. Either miss records an error and returns null.
	 */
	JetUDatabase getDatabase(String DSName, JetUUniverse universe)
	{
		JetUDatabase database = null;
		if (DSName == null || DSName.length() == 0)
			database = universe.getDatabase();
		else
			database = universe.getDatabase(DSName);
		if (database == null)
			setError("getDatabase(\"" + DSName
					+ "\"): Invalid data source name.");
		return database;
	}

	/**
	 * Lists only the database children of cat, using their name values, in child order.
	 */
	public String[] getDataSources()
	{
		JetUUniverse.setUniverse(cat);
		Vector res = cat.getChildren();
		Vector temp = new Vector();
		int count = res.size();
		String out[] = null;
		for (int i = 0; i < count; i++)
		{
			JetObject obj = (JetObject) res.elementAt(i);
			if (obj instanceof JetUDatabase)
			{
				String resourceName = ((JetUDatabase) obj).name.get();
				temp.add(resourceName);
			}
		}
		out = new String[temp.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = (String) temp.elementAt(i);
		return out;
	}

	/**
	 * Groups the tables by their JDBC connection and fetches primary and foreign keys once per
	 * connection. Tables on non-JDBC connections, or on connections supporting neither key kind,
	 * are left untouched. SQL and driver-loading failures are only logged, never rethrown.
	 */
	public static void updatePFKeys(Vector vec, JetUDatabase db)
	{
		try
		{
			if (vec==null || vec.size()==0)
				return;
			Connection con = null;
			JetUJDBCConnection dbCon = null;
			Vector perDatabase = null;
			PsqlTable psqlTable = null;
			PsqlJdbcDSInfo interg = null;
			boolean needPre = false;

			JetUJdbcSupportInfo jdbcSupportInfo = null;
			int n = vec.size();
			Hashtable ht = new Hashtable();

			for (int i = 0; i < n; i++)
			{
				psqlTable = (PsqlTable) vec.elementAt(i);
				JetUConnection check = db.getConnectionByResourceName(psqlTable.getConnection());
				// jdbcConnected check
				if(check instanceof JetUJDBCConnection)
				{
					jdbcSupportInfo = ((JetUJDBCConnection)check).getJdbcSupportInfo();
					if((jdbcSupportInfo.isSupportPKey())||(jdbcSupportInfo.isSupportFKey()))
					{
						// Keyed by the connection object, so tables sharing one connection go into
						// one list. That gives one metadata pass per connection.
						perDatabase = (Vector) ht.get((JetUJDBCConnection)check);
	
						if (perDatabase == null)
						{
							perDatabase = new Vector();
							ht.put((JetUJDBCConnection)check, perDatabase);
						}
	
						perDatabase.add(psqlTable);
					}
				}

				// Any table still lacking keys forces the fetch. If every table already has gotPFK
				// set, no database connection is opened at all.
				if (!psqlTable.gotPFK)
					needPre = true;
			}
			if (!needPre)
				return;

			for (Enumeration en = ht.keys(); en.hasMoreElements();)
			{
				dbCon = (JetUJDBCConnection) en.nextElement();
				perDatabase = (Vector) ht.get(dbCon);
				// Each connection is obtained and released inside one iteration, so at most one is
				// held at a time.
				con = ConnectionToolkit.getConnection(dbCon);

				interg = new PsqlJdbcDSInfo(con, false);
				interg.updatePFKeysToPsqlTablesVector(perDatabase, true);
				ConnectionToolkit.freeConnection(con);
			}
		} catch (SQLException e)
		{
			JDebug.WARNING(e);
		} catch (ClassNotFoundException e)
		{
			JDebug.WARNING(e);
		}
	}

	public static void updatePFKeys(RptPsqlQuery query)
	{
		Vector queryPsqlTables = query.getPsqlTables();
		JetUDatabase db = query.getDatabase();

		updatePFKeys(queryPsqlTables, db);
	}
	
	public String getBLNodeQualifyName(String handle)
	{
		clearMsg();
		JetObject o = (JetObject) handles.get(handle);
		// The first else binds to the inner if. Both a missing handle and a non-BLNode object set
		// the error and return null.
		if (o != null)
		if (o instanceof BLNode)
			return ((BLNode) o).getBLQualifyName();
		else
			setError("getBLNodeQualifyName(" + handle + "): invalid handle "+handle);
		else
			setError("getBLNodeQualifyName(" + handle + "): invalid handle "+handle);
		return null;
	}

	private Vector getAllBusinessLogics(JetUDatabase db)
	{
		return collectBusinessLogics(db, false);
	}

	/**
	 * Keeps, in queriable order, every queriable that toBusinessLogic converts. The flag is passed
	 * through unchanged; the getBL* paths pass false and the getBusinessView* paths pass true.
	 */
	private Vector collectBusinessLogics(JetUDatabase db,
			boolean includeOwnerHidden)
	{
		Vector allqueriables = db.getQueriables();
		Vector result = new Vector();
		JBusinessLogic jbl = null;
		for (int i = 0; allqueriables != null && i < allqueriables.size(); i++)
		{
			if ((jbl = toBusinessLogic(
					(JetUQueriable) allqueriables.elementAt(i),
					includeOwnerHidden)) != null)
				result.add(jbl);
		}
		return result;
	}

	private Vector getPermittedBusinessLogics(JetUDatabase db, String userName,
			Permission perm)
	{
		return collectPermittedBusinessLogics(db, userName, perm, false);
	}

	/**
	 * A business logic is kept only when hasPermission accepts it for userName.
	 */
	private Vector collectPermittedBusinessLogics(JetUDatabase db,
			String userName, Permission perm, boolean includeOwnerHidden)
	{
		Vector allqueriables = db.getQueriables();
		Vector result = new Vector();
		JBusinessLogic jbl = null;
		for (int i = 0; allqueriables != null && i < allqueriables.size(); i++)
			if ((jbl = toBusinessLogic(
					(JetUQueriable) allqueriables.elementAt(i),
					includeOwnerHidden)) != null && hasPermission(userName, jbl))
				result.add(jbl);
		return result;
	}

	private Vector getBusinessLogicsByClassType(JetUDatabase db, int classType)
	{
		return collectBusinessLogicsByClassType(db, classType, false);
	}

	/**
	 * Filters by comparing getClassType of each business logic's query with classType.
	 */
	private Vector collectBusinessLogicsByClassType(JetUDatabase db,
			int classType, boolean includeOwnerHidden)
	{
		Vector allqueriables = db.getQueriables();
		Vector result = new Vector();
		JBusinessLogic jbl = null;
		int ct = -1;
		for (int i = 0; allqueriables != null && i < allqueriables.size(); i++)
			if ((jbl = toBusinessLogic(
					(JetUQueriable) allqueriables.elementAt(i),
					includeOwnerHidden)) != null
					&& getClassType(jbl.getQuery()) == classType)
				result.add(jbl);
		return result;
	}

	private Vector collectPermittedBusinessLogicsByClassType(JetUDatabase db,
			int classType, String username, Permission perm)
	{
		Vector allqueriables = db.getQueriables();
		Vector result = new Vector();
		JBusinessLogic jbl = null;
		int ct = -1;
		for (int i = 0; allqueriables != null && i < allqueriables.size(); i++)
			if ((jbl = toBusinessLogic((JetUQueriable) allqueriables.elementAt(i), false)) != null
					&& getClassType(jbl.getQuery()) == classType
					&& hasPermission(username, jbl))
				result.add(jbl);
		return result;
	}

	public String[] getBLCategoryHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			// The local array named handles shadows the handle table field for the rest of this
			// block. The same holds in every method below that declares it.
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			// First pass sizes the buffer to all children. Only matching ones are kept, and the
			// arraycopy below trims it to count. For example, 5 children with 2 categories give a
			// 2-element result.
			for (int i = 0; i < nodes.length; i++)
				// element type 3: category nodes
				if (nodes[i].getElementType() == 3)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBLCategoryHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLCategoryHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}

	public String[] getBusinesViewCategoryHandles(String BusinesViewHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BusinesViewHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i].getElementType() == 3)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBusinesViewCategoryHandles(" + BusinesViewHandle+ "): invalid handle " + BusinesViewHandle);
		else
			setError("getBLCategoryHandles(" + BusinesViewHandle+ "): invalid handle " + BusinesViewHandle);
		return new String[0];
	}

	/**
	 * Only a BusinessLogic instance has a hierarchy container. Any other handle yields an empty
	 * array.
	 */
	public String[] getBLHierarchyHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if (object instanceof BusinessLogic)
		{
			HierarchyInfo hiers[] = ((BusinessLogic) object).getHierarchyContainer().getAllHierarchies();
			String res[] = new String[hiers.length];
			for (int i = 0; i < res.length; i++)
				res[i] = ((JetObject) hiers[i]).getQualifyName();
	
			return res;
		} else	// invalid handle
			setError("getBLHierarchyHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLHierarchyHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}

	/**
	 * Accepts a category or a dimension node as the parent. The business-view variant below
	 * accepts a category or a Group instead.
	 */
	public String[] getBLDetailHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if ((object instanceof CategoryInfo)|| (object instanceof DimensionInfo))
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				// element type 7: detail nodes
				if (nodes[i].getElementType() == 7)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBLDetailHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLDetailHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}
	
	public String[] getBusinessViewDetailHandles(String BusinessViewHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BusinessViewHandle);
		if (object != null)
		if ((object instanceof CategoryInfo)|| (object instanceof Group))
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i].getElementType() == 7)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBusinessViewDetailHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		else
			setError("getBusinessViewDetailHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		return new String[0];
	}

	public String[] getBLDimensionHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				// element type 4: dimension nodes
				if (nodes[i].getElementType() == 4)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBLDimensionHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLDimensionHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}
	
	/**
	 * Uses element type 4, the same code getBLDimensionHandles selects.
	 */
	public String[] getBusinessViewGroupHandles(String BusinessViewHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BusinessViewHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i].getElementType() == 4)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBusinessViewGroupHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		else
			setError("getBusinessViewGroupHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		return new String[0];
	}

	public String[] getBLMeasureHandles(String BLHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BLHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				// element type 5: measure nodes
				if (nodes[i].getElementType() == 5)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBLMeasureHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		else
			setError("getBLMeasureHandles(" + BLHandle+ "): invalid handle " + BLHandle);
		return new String[0];
	}
	
	/**
	 * Uses element type 5, the same code getBLMeasureHandles selects.
	 */
	public String[] getBusinessViewAggregationHandles(String BusinessViewHandle)
	{
		clearMsg();
		JetObject object = (JetObject) handles.get(BusinessViewHandle);
		if (object != null)
		if (object instanceof CategoryInfo)
		{
			BLNode nodes[] = ((BLContainer) object).getBLChildren();
			String handles[] = new String[nodes.length];
			int count = 0;
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i].getElementType() == 5)
				{
					handles[count] = ((JetObject) nodes[i]).getQualifyName();
					count++;
				}
	
			String res[] = new String[count];
			System.arraycopy(handles, 0, res, 0, count);
			return res;
		} else	// invalid handle
			setError("getBusinessViewAggregationHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		else
			setError("getBusinessViewAggregationHandles(" + BusinessViewHandle+ "): invalid handle " + BusinessViewHandle);
		return new String[0];
	}

	public String[] getBLViewHandles(String DBName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DBName, cat);

		if (database == null)
		{
			setError("getBLViewHandles(\"" + DBName + "\")Invalid data source name.");
			return new String[0];
		}
		// Returns qualified names, which act as handles. getBLViewNames returns plain names for
		// the same set and order.
		Vector allqueriables = getAllBusinessLogics(database);
		String res[] = new String[allqueriables.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JetObject) allqueriables.get(i)).getQualifyName();
		return res;
	}

	public String[] getBusinessViewHandles(String DBName)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DBName, cat);

		if (database == null)
		{
			setError("getBusinessViewHandles(\"" + DBName + "\")Invalid data source name.");
			return new String[0];
		}
		// Passes true for includeOwnerHidden, unlike getBLViewHandles, which goes through
		// getAllBusinessLogics with false.
		Vector allqueriables = collectBusinessLogics(database, true);
		String res[] = new String[allqueriables.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JetObject) allqueriables.get(i)).getQualifyName();
		return res;
	}
	
	public String[] getBLViewHandles(String DBName, int classType)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DBName, cat);
		if (database == null)
		{
			setError("getBLViewHandles(\"" + DBName + "," + classType
					+ "\")Invalid data source name.");
			return new String[0];
		}
		Vector allBLs = getBusinessLogicsByClassType(database, classType);
		String res[] = new String[allBLs.size()];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = ((JetObject) allBLs.get(i)).getQualifyName();
		}

		return res;
	}

	public String[] getBusinessViewHandles(String DBName, int classType)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DBName, cat);
		if (database == null)
		{
			setError("getBusinessViewHandles(\"" + DBName + "," + classType
					+ "\")Invalid data source name.");
			return new String[0];
		}
		Vector allBLs = collectBusinessLogicsByClassType(database, classType, true);
		String res[] = new String[allBLs.size()];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = ((JetObject) allBLs.get(i)).getQualifyName();
		}

		return res;
	}

	public String[] getBLViewNames(String DSName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DSName, cat);
		if (database == null)
		{
			setError("getBLViewNames(\"" + DSName + "\")Invalid data source name.");
			return new String[0];
		}

		Vector allqueriables = getAllBusinessLogics(database);
		String res[] = new String[allqueriables.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JBusinessLogic) allqueriables.get(i)).getName();

		return res;
	}

	public String[] getBusinessViewNames(String DSName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DSName, cat);
		if (database == null)
		{
			setError("getBusinessViewNames(\"" + DSName + "\")Invalid data source name.");
			return new String[0];
		}

		Vector allqueriables = collectBusinessLogics(database, true);
		String res[] = new String[allqueriables.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JBusinessLogic) allqueriables.get(i)).getName();

		return res;
	}

	public String[] getBLViewNames(String DSName, int classType)
	{
		clearMsg();

		JetUUniverse.setUniverse(cat);
		JetUDatabase database = getDatabase(DSName, cat);
		if (database == null)
		{
			setError("getBLViewNames(\"" + DSName + ", " + classType
					+ "\")Invalid data source name.");
			return new String[0];
		}
		Vector allBLs = getBusinessLogicsByClassType(database, classType);

		String res[] = new String[allBLs.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = ((JBusinessLogic) allBLs.get(i)).getName();

		return res;
	}
}
