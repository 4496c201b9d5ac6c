package jet.api;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessView;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Hierarchy;
import jet.universe.businesslogic.impl.HierarchyContainerImpl;
import jet.universe.businesslogic.impl.Measure;

public class CatalogAPI extends API
{

	JetUUniverse cat;

	/**
	 * Returns the resource names of the UDS fields of the named user data source. An unknown
	 * database or data source gives an empty array.
	 */
	public String[] getUDSColumnsMap(String dbName, String uds)
	{
			clearMsg();
			JetUUniverse.setUniverse(cat);

			//get UDS by id
			JetUDatabase db = getDatabase(dbName, cat);
			JetUUserDataSource fldContainer = null;
			if(db != null)
				fldContainer = db.getDataSourceByResourceName(uds);

			//get fields of UDS
			if(fldContainer != null) {
				Vector v = fldContainer.getChildren();
				// Removes non-UDS children in place, walking backward so the indexes still to be
				// visited do not shift after each removal.
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUUDSField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for (int i=0;i<v.size();i++) {
					JetUUDSField fld = (JetUUDSField)v.elementAt(i);
					res[i] = fld.getResourceName();
				}
				return res;
			}
			else {
				return new String[0];
			}
	}

	public String[] getProcedureNames()
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		//get procedures in current connection
		JetUDatabase db = cat.getDatabase();
		JetUConnection con = null;
		if(db != null)
			con = db.getConnection();

		// No connection gives an empty array. Names are filled from the last index down but keep
		// the same positions as the procedures vector.
		if(con != null) {
			Vector v = con.getProcedures();
			String [] res = new String[v.size()];
			for (int i=res.length-1;i>=0;i--) {
				JetUProcedure proc = (JetUProcedure)v.elementAt(i);
				res[i] = proc.getResourceName();
			}
			return res;
		}
		return new String[0];
	}

	/**
	 * Same as getProcedureNames() but resolves the database by name. An unknown database gives an
	 * empty array.
	 */
	public String[] getProcedureNames(String dbName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		//get procedures in the connection of the given database
		JetUConnection con = null;
		JetUDatabase db = getDatabase(dbName, cat);
		if(db != null)
			con = db.getConnection();

		if(con != null) {
			Vector v = con.getProcedures();
			String [] res = new String[v.size()];
			for (int i=res.length-1;i>=0;i--) {
				JetUProcedure proc = (JetUProcedure)v.elementAt(i);
				res[i] = proc.getResourceName();
			}
			return res;
		}
		return new String[0];
	}

	
	public String[] getProcColumns(String procName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUConnection con = cat.getDatabase().getConnection();

		if(con != null) {
			JetUProcedure proc = con.getProcedureByResourceName(procName);
			if(proc != null) {
				Vector v = proc.getFields();
				// Keeps only JetUProcField entries, removing backward so the remaining indexes
				// stay valid. The cast in the next loop depends on this filter.
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUProcField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for(int i=0;i<v.size();i++) {
					JetUProcField fld = (JetUProcField)v.elementAt(i);
					res[i] = fld.getFldName();
				}
				return res;
			}
		}
		return new String[0];
	}

	/**
	 * Column names of a procedure in the named database. Missing database, connection or procedure
	 * all give an empty array.
	 */
	public String[] getProcColumns(String dbName, String procName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		JetUConnection con = null;
		JetUDatabase db = getDatabase(dbName, cat);
		if(db != null)
			con = db.getConnection();

		if(con != null) {
			JetUProcedure proc = con.getProcedureByResourceName(procName);

			if(proc != null) {
				Vector v = proc.getFields();
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUProcField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for(int i=0;i<v.size();i++) {
					JetUProcField fld = (JetUProcField)v.elementAt(i);
					res[i] = fld.getFldName();
				}
				return res;
			}
		}
		return new String[0];
	}

	/**
	 * Same lookup as getProcColumns, but returns resource names instead of field names.
	 */
	public String[] getProcColumnsMap(String procName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUConnection con = cat.getDatabase().getConnection();

		if(con != null) {
			JetUProcedure proc = con.getProcedureByResourceName(procName);
			if(proc != null) {
				Vector v = proc.getFields();
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUProcField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for(int i=0;i<v.size();i++) {
					JetUProcField fld = (JetUProcField)v.elementAt(i);
					res[i] = fld.getResourceName();
				}
				return res;
			}
		}
		return new String[0];
	}

	public String[] getProcColumnsMap(String dbName, String procName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		JetUConnection con = null;
		JetUDatabase db = getDatabase(dbName, cat);
		if(db != null)
			con = db.getConnection();

		if(con != null) {
			JetUProcedure proc = con.getProcedureByResourceName(procName);
			if(proc != null) {
				Vector v = proc.getFields();
				for (int i=v.size()-1; i>=0; i--) {
					Object obj = v.elementAt(i);
					if (!(obj instanceof JetUProcField)) {
						v.removeElementAt(i);
					}
				}
				String [] res = new String[v.size()];
				for(int i=0;i<v.size();i++) {
					JetUProcField fld = (JetUProcField)v.elementAt(i);
					res[i] = fld.getResourceName();
				}
				return res;
			}
		}
		return new String[0];
	}

	public String[] getParameter()
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		Vector v = cat.getParameters();
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUParameter param = (JetUParameter)v.elementAt(i);
			res[i] = param.getResourceName();
		}
		return res;
	}

	/**
	 * An unknown database leaves v empty, so the result is an empty array rather than null.
	 */
	public String[] getParameter(String dbName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		// try to get parameters by database name given
		Vector v = new Vector();
		JetUDatabase db = getDatabase(dbName, cat);
		if(db != null) {
			v = db.getParameters();
		}

		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUParameter param = (JetUParameter)v.elementAt(i);
			res[i] = param.getResourceName();
		}
		return res;
	}

	public String[] getQueries()
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		if(cat != null) {
			Vector v = cat.getQueriables();
			String [] res = new String[v.size()];
			int idx = 0;
			// Walks the vector from the end but fills res from the front, so names come out in
			// reverse order. Only plain queries are kept; demand queries are skipped.
			for (int i=res.length-1;i>=0;i--) {
				if(v.elementAt(i) instanceof JetUQuery && (!(v.elementAt(i) instanceof JetUDemandQuery)))
					res[idx++] = ((JetUQuery)v.elementAt(i)).getResourceName();
			}
			// Shrinks the array to the number of names actually written. For example, 5 queriables
			// of which 3 are plain queries leave idx = 3, so a 3-element copy is returned.
			if (idx<res.length) {
				String [] tmp = new String[idx];
				System.arraycopy(res, 0, tmp, 0, idx);
				res = tmp;
			}
			return res;
		}
		else {
			return new String[0];
		}
	}

	public String[] getQueries(String dbName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		// try to get query names by database name given
		JetUDatabase db = getDatabase(dbName, cat);
		Vector v = new Vector();
		if(db != null) {
			v = db.getQueries();
		}

		// Drops demand queries before sizing the array, so every remaining element can be cast to
		// JetUQuery.
		for (int i=v.size()-1;i>=0;i--) {
			if(v.elementAt(i) instanceof JetUDemandQuery)
				v.removeElementAt(i);
		}
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUQuery query = (JetUQuery)v.elementAt(i);
			res[i] = query.getResourceName();
		}
		return res;
	}
	
	/**
	 * Strips one catalog suffix. For example, "sales.cat" and "sales.cat.xml" both give "sales",
	 * while "sales.xml" is returned unchanged. ".cat.xml" is only tried when the name does not end
	 * in ".cat".
	 */
	String getCatalogName(String cat) {
		String sExt = ".cat";
		if(cat.endsWith(sExt))
			cat = cat.substring(0, cat.length() - sExt.length());
		else {
			sExt = ".cat.xml";
			if(cat.endsWith(sExt))
				cat = cat.substring(0, cat.length() - sExt.length());
		}

		return cat;
	}
	
	//-------------------------------------------------------------------------
	// Get class type of universe object given.
	// Type codes:
	// NONE = -1; UNIVERSE = 0; CONNECTION = 1; TABLE = 2; VIEW = 3; FIELD = 4;
	//  QUERY = 5; PROCEDURE = 6; FILE = 7; DS = 8; FORMULA = 9; SUMMARY = 10;
    //  PARAMETER = 11; WHERE_CLAUSE = 12; SYNONYM = 13; ALIAS = 14; DATABASE = 15;
    
	@Override
	int getClassType(JetObject obj)
	{
		// Order matters here: a more specific type must be tested before any type it may extend,
		// or it would get the broader code. Codes above 15 are not in the list above; -1 means the
		// type is not recognised, and also covers null.
		if(obj != null) {

			if(obj instanceof JetUUniverse)
				return 0;

			if(obj instanceof JetUDatabase)
				return 15;

			// Tested before JetUConnection, so an XML connection that is also a JetUConnection
			// keeps code 26 instead of 1.
			if(obj instanceof JetUXMLConnection)
				return 26;
			
			if(obj instanceof JetUConnection)
				return 1;

			if(obj instanceof MetadataContainerImpl)
				return 27;

			// Tested before JetUQuery, so a demand query keeps code 25 and is not reported as a
			// plain query (5).
			if(obj instanceof JetUDemandQuery)
				return 25;

			if(obj instanceof JetUQuery)
				return 5;

			if(obj instanceof JetUProcedure)
				return 6;

            if(obj instanceof JetUUserDataSource)
                return 8;

			if(obj instanceof JetUFileQuery)
				return 7;

			if(obj instanceof JetUSummary)
				return 10;

			if(obj instanceof JetUFormula)
				return 9;

			if(obj instanceof JetUParameter)
				return 11;

            if(obj instanceof JetUWherePortion) 
				return 12;
			
			// A table view that is none of table, view, synonym or alias skips the else-if chain
			// below and falls through to -1.
			if(obj instanceof JetUTableView) {
				if (((JetUTableView)obj).isTable())
					return 2;
				if (((JetUTableView)obj).isView()) 
					return 3;
				if (((JetUTableView)obj).isSynonym()) 
					return 13;
				if (((JetUTableView)obj).isAlias())
					return 14;
			}
 
			else if((obj instanceof JetUFileQueryField) ||
					(obj instanceof JetUProcField) || (obj instanceof JetUQueryField) ||
					(obj instanceof JetUUDSField) ||
					(obj instanceof JetUField)
					)
				return 4;
			else if(obj instanceof JetUHierDataSource)
				return 16;
			else if(obj instanceof BusinessView)
				return 32;
			else if(obj instanceof BusinessLogic)
				return 17; 
			else if(obj instanceof Category )
				return 18;
			else if(obj instanceof Dimension)
				return 19; 
			else if(obj instanceof Measure)
				return 20;
			else if(obj instanceof DetailInfo)
				return 22; 
			else if(obj instanceof Hierarchy)
				return 23;
			else if(obj instanceof HierarchyContainerImpl)
				return 24;
		}
		return -1;
	}

	public String[] getTables()
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUTableView tbl = (JetUTableView)v.elementAt(i);
			res[i] = tbl.getResourceName();
		}
		return res;
	}
	
	public String[] getTables(String name)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(name);
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--) {
			JetUTableView tbl = (JetUTableView)v.elementAt(i);
			res[i] = tbl.getResourceName();
		}
		return res;
	}
	
	public String[] getTableColumns(String tbl)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		int i = v==null ? 0 : v.size();
		// The empty-bodied loop scans from the end and stops at the first case-insensitive
		// table-name match. If names repeat, the highest index wins. It ends with i = -1 when
		// nothing matches.
		for (; --i>=0 && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0; j<vv.size(); j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}
	
	public String[] getTableColumns(String tbl, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		int i = v==null ? 0 : v.size();
		// Because && binds tighter than ||, the loop matches on resource name when byId is true
		// and on table name otherwise. Both comparisons ignore case.
		for (; --i>=0 && 
				(byId && !((JetUTableView)v.elementAt(i)).getResourceName().equalsIgnoreCase(tbl) ||
				(!byId && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl))););
		if (i>=0) {
			// Assumes every child of a table view is a JetUField; any other child type would fail
			// the cast.
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}
	
	public String[] getTableColumns(String dbName, String tbl)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(dbName);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}
	
	public String[] getTableColumns(String dbName, String tbl, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(dbName);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && 
				(byId && !((JetUTableView)v.elementAt(i)).getResourceName().equalsIgnoreCase(tbl) ||
				(!byId && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl))););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}
	
	/**
	 * Same table lookup as getTableColumns, but returns field resource names instead of field
	 * names.
	 */
	public String[] getTableColumnsMap(String tbl)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}
	
	public String[] getTableColumnsMap(String tbl, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(null);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && 
				(byId && !((JetUTableView)v.elementAt(i)).getResourceName().equalsIgnoreCase(tbl) ||
				(!byId && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl))););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}
	
	public String[] getTableColumnsMap(String dbName, String tbl)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(dbName);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}
	
	public String[] getTableColumnsMap(String dbName, String tbl, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getTablesInCurrentConnection(dbName);
		int i = v==null ? 0 : v.size();
		for (; --i>=0 && 
				(byId && !((JetUTableView)v.elementAt(i)).getResourceName().equalsIgnoreCase(tbl) ||
				(!byId && !((JetUTableView)v.elementAt(i)).getTableName().equalsIgnoreCase(tbl))););
		if (i>=0) {
			Vector vv = ((JetUTableView)v.elementAt(i)).getChildren();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUField fld = (JetUField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}
	
	/**
	 * Returns an empty Vector when the database or its connection cannot be found, so callers can
	 * size arrays from it without a null check.
	 */
	Vector getTablesInCurrentConnection(String dbName)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);

		//get tables in current connection
		JetUDatabase db = getDatabase(dbName, cat);
		JetUConnection con = null;
		if(db != null)
			con = db.getConnection();

		if(con != null)
			return con.getTableViews();

		return new Vector();
	}
	
	public String[] getSPFields(String dbName, String name, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getProcedures(dbName);
		int i = v.size();
		// Same backward search as the table lookups: match on resource name when byId is true and
		// on procedure name otherwise. The last match in the vector wins.
		for (; --i>=0 && 
				(byId && !((JetUProcedure)v.elementAt(i)).getResourceName().equalsIgnoreCase(name) ||
				(!byId && !((JetUProcedure)v.elementAt(i)).getProcedureName().equalsIgnoreCase(name))););
		if (i>=0) {
			Vector vv = ((JetUProcedure)v.elementAt(i)).getFields();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUProcField fld = (JetUProcField)vv.elementAt(j);
				res[j] = fld.getFldName();
			}
			return res;
		}
		return new String[0];
	}
	
	/**
	 * Same as getSPFields but returns resource names. Unlike getProcColumnsMap, fields are not
	 * filtered by type before the cast.
	 */
	public String[] getSPFieldsMap(String dbName, String name, boolean byId)
	{
		JetUUniverse.setUniverse(cat);
		Vector v = getProcedures(dbName);
		int i = v.size();
		for (; --i>=0 && 
				(byId && !((JetUProcedure)v.elementAt(i)).getResourceName().equalsIgnoreCase(name) ||
				(!byId && !((JetUProcedure)v.elementAt(i)).getProcedureName().equalsIgnoreCase(name))););
		if (i>=0) {
			Vector vv = ((JetUProcedure)v.elementAt(i)).getFields();
			String [] res = new String[vv.size()];
			for (int j=0;j<vv.size();j++) {
				JetUProcField fld = (JetUProcField)vv.elementAt(j);
				res[j] = fld.getResourceName();
			}
			return res;
		}
		return new String[0];
	}
	
	/**
	 * Shortcut with no database name and no schema.
	 */
	public String[] getTables(boolean asId)
	{
		return getTables(null, null, asId);
	}
	
	public String[] getTables(String name, boolean asId)
	{
		return getTables(name, null, asId);
	}
	
	public String[] getTables(String name, String schema, boolean asId)
	{
		JetUUniverse.setUniverse(cat);

		// The elements returned are already name strings, chosen by asId, so they are copied
		// without any conversion.
		Vector v = getTablesInDatabase(name, schema, null, null, asId, -1);
		String [] res = new String[v.size()];
		for (int i=res.length-1;i>=0;i--)
			res[i] = (String)v.elementAt(i);
		return res;
	}
	
	public QueryTableInfo getColumns(String query, boolean asId)
	{
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUQuery model = cat.getDatabase().GetQueryByResourceName(query);
		if (model == null) {
			// An unknown query name records an error message and returns QueryTableInfo(1) instead
			// of null.
			setError("getColumns("+query+"): void query name. ");
			return new QueryTableInfo(1);
		}
		return getColumns(model, asId);
	}

}
