package jet.api;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.gui.JdbcDatabase;

public class CatalogAPI extends API {
  public final static int JDBC_ODBC_BRIDGE = JdbcDatabase.JDBC_ODBC_BRIDGE;
  public final static int JDBC = JdbcDatabase.JDBC;
  private static final String BuildDefaultUniverse = "jdbc:odbc:";

  JetUUniverse cat;
  private boolean enabled = true;

  public String insert(String dataSourceName, String resourceName, String catalog,
                       String schema, String tableName, int type, String quoteChar) {
	    return insertTable(dataSourceName, null, resourceName, catalog,
	                       schema, tableName, type, quoteChar);
  }

  public String insertTable(String dataSourceName, String connectionResourceName,
                            String resourceName, String catalog, String schema,
                            String tableName, int type, String quoteChar) {
	    clearMsg();
	    // cat is made the current universe before any lookup, as in every public method here.
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase unvdb = getDatabase(dataSourceName, cat);
	    JetUJDBCConnection uconn = null;
	    if (unvdb != null) {
	      // uconn stays null for an unknown data source, so that case is reported as a missing
	      // connection below.
	      uconn = BuildDefaultUniverse(dataSourceName, connectionResourceName);
	    }
	    // A name clash is reported before a missing connection.
	    if (isNameExist(dataSourceName, resourceName, cat)) {
	      setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	               "\",\"" + type + "\"):" + resourceName + " already exists.");
	      return null;
	    }
	    if (uconn == null) {
	      setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	               "\",\"" + type +
	               "\"):there is no such connection in current data source. Please insert a connection first.");
	      return null;
	    }
	    // The table must be listed for this catalog, schema and type code, or nothing is added.
	    if (!DbTools.hasTheStringInVector(tableName,
	        getTablesInDatabase(dataSourceName, connectionResourceName, catalog, schema, true, type))) {
	      setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	               "\",\"" + type + "\"):void tablename " + tableName);
	      return null;
	    }

	    //Maps the catalog type code to the table info type
	    int tableType = 0;
	    // Type code 2 maps to table type 1, 3 to 2, 13 to 8, and 14 to 4.
	    switch (type) {
	      case 2:
	        tableType = 1;
	        break;
	      case 3:
	        tableType = 2;
	        break;
	      case 13:
	        tableType = 8;
	        break;
	      case 14:
	        tableType = 4;
	        break;
	      default:
	        setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	                 "\",\"" + type + "\"):void Type " + tableType);
	        break;
	    }
	    try {
	      toolkit.db.TableInfo info = new toolkit.db.TableInfo(catalog, schema, tableName, tableType);
	      Connection con = ConnectionToolkit.getConnection(uconn);
	      info.getColumns(con);
	      // A null or empty resourceName falls back to the table name. Only the first character of
	      // quoteChar is used, and null or blank passes null.
	      JetUTableView tv = uconn.addTableView(
	          resourceName != null && resourceName.length() != 0 ? resourceName : tableName, info,
	          quoteChar != null && quoteChar.trim().length() != 0 ? Character.valueOf(quoteChar.charAt(0)) : null);
	      if (tv == null) {
	        ConnectionToolkit.freeConnection(con);
	        setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	                 "\",\"" + type + "\"):can not insert table into connection.");
	        return null;
	      }
	      // Giving resourceName the table name lets the lookup below find the view under the name
	      // it was added with.
	      if (resourceName != null && resourceName.length() > 0) {
	        tv.setResourceName(resourceName);
	      } else {
	        resourceName = tableName;
	      }
	      // The view is fetched again by resource name and mapped table type, and its qualified
	      // name becomes the handle key and the return value.
	      JetUTableView inserted = IsMappingNameOK(dataSourceName, connectionResourceName)
	          .getTableViewsByResourceName(resourceName, tableType);
	      String qualifyName = inserted.getQualifyName();
	      handles.put(qualifyName, inserted);
	      createHandles(inserted, qualifyName);
	      // The connection is freed only after the handles are created. The early-return path
	      // above frees it on its own.
	      ConnectionToolkit.freeConnection(con);
	      notifyReference(inserted, 0);
	      return qualifyName;
	    } catch (ClassNotFoundException | SQLException e) {
	      setError("insert(\"" + catalog + "\",\"" + schema + "\",\"" + tableName +
	               "\",\"" + type + "\"):can not insert table into connection.");
	      return null;
	    }
  }
  
  protected boolean checkFmlName(String resourceName, String fmlName) {
	  JetUUniverse.setUniverse(cat);
	    Vector formulas = cat.getFormulasInDatabase(resourceName);
	    // Null formulas or a null name give false. Names are compared ignoring case.
	    if (formulas != null && fmlName != null) {
	      int i = formulas.size();
	      while (--i >= 0) {
	        JetUFormula formula = (JetUFormula) formulas.elementAt(i);
	        if (formula.getResourceName().equalsIgnoreCase(fmlName)) {
	          return true;
	        }
	      }
	    }
	  return false;
  }
  
  public String[] getPrimaryKeys(String tableName) {
	    return getPrimaryKeys(getDefaultDataSourceName(), tableName);
  }

  public String[] getPrimaryKeys(String resourceName, String tableName) {
	    return getPrimaryKeys(resourceName, null, tableName);
  }

  public String[] getPrimaryKeys(String resourceName,
                                 String connectionResourceName, String tableName) {
	    clearMsg();

	    JetUUniverse.setUniverse(cat);
	    String[] keys;
	    JetUTableView tv = null;
	    JetUConnection uconn = IsMappingNameOK(resourceName,
	                                           connectionResourceName);
	    // An unknown source or connection gives an empty array rather than null.
	    if (uconn == null) {
	      return new String[0];
	    }

	    tv = uconn.GetTableOrViewByResourceName(tableName);

	    if (tv != null) {
	      // Key names keep the order of getPKeyCols.
	      PsqlTable pt = RptPsqlTools.UTableToPsqlTable(tv, true);
	      Vector pkeys = pt.getPKeyCols();
	      keys = new String[pkeys.size()];
	      for (int i = 0; i < pkeys.size(); i++) {
	        PsqlKeyCol k = (PsqlKeyCol) pkeys.elementAt(i);
	        keys[i] = k.getName();
	      }
	    } else {
	      return new String[0];
	    }
	    return keys;
  }
  
  public String[] getForeignKeys(String tableResourceName) {
	    return getForeignKeys(getDefaultDataSourceName(), tableResourceName);
	  }

  /**
   * A null connName takes the database's no-argument getConnection(), otherwise the connection
   * with that resource name. Returns null for an unknown database, no match, or a connection that
   * is not a JetUJDBCConnection.
   */
  private JetUJDBCConnection BuildDefaultUniverse(String dataSourceName, String connName) {
    JetUDatabase db = getDatabase(dataSourceName, cat);
    JetUJDBCConnection r = null;
    if (db != null) {
      JetUConnection c = null;
      if (connName == null) {
        c = db.getConnection();
      } else {
        c = db.getConnectionByResourceName(connName);
      }
      if (c != null && c instanceof JetUJDBCConnection) {
        r = (JetUJDBCConnection) c;
      }
    }
    return r;
  }
  
  

  public String[] getForeignKeys(String resourceName, String tableName) {
	    return getForeignKeys(resourceName, null, tableName);
	  }
  
  public String[] getForeignKeys(String resourceName,
          String connectionResourceName, String tableName) {
	  	clearMsg();

	  	JetUUniverse.setUniverse(cat);
	  	// This overload needs a JDBC connection, because it opens a live connection to refresh the
	  	// keys.
	  	JetUJDBCConnection uconn = BuildDefaultUniverse(resourceName,connectionResourceName);
	  	JetUTableView tv = null;
	  	String[] keys;

	  	if (uconn != null) {
	  		tv = uconn.GetTableOrViewByResourceName(tableName);
	  	} else {
	  		return new String[0];
	  	}

	  	if (tv != null) {
	  		PsqlTable pt = RptPsqlTools.UTableToPsqlTable(tv, true);
	  		// SQL or driver-loading failures are recorded, and the keys already on pt are still
	  		// returned.
	  		try {
	  			Connection con = ConnectionToolkit.getConnection(uconn);
	  			PsqlJdbcDSInfo p = new PsqlJdbcDSInfo(con, true);
	  			p.updatePKey(pt);
	  			ConnectionToolkit.freeConnection(con);
	  		} catch (SQLException e) {
	  			setError(e);
	  		} catch (ClassNotFoundException e) {
				setError(e);
			} 
	  		Vector fkeys = pt.getFKeys();
	  		keys = new String[fkeys.size()];
	  		for (int i = 0; i < fkeys.size(); i++) {
	  			PsqlKeyCol k = (PsqlKeyCol) fkeys.elementAt(i);
	  			keys[i] = k.getName();
	  		}
	  	} else {
	  		return new String[0];
	  	}
	  	return keys;
  }
  
  /**
   * Builds equality joins from the foreign keys of the query's tables. Keys are refreshed first,
   * and nothing is tried unless the query holds at least two tables. Returns true if any join was
   * built, even one already present.
   */
  boolean getJoinLineWithForeignKeys(JetUDatabase database, RptPsqlQuery query) {
	    boolean hasFound = false;
	    Vector psqltables = query.getPsqlTablesVector();
	    Vector psqljoins = query.getPsqlJoinsVector();
	    updatePFKeys(psqltables, database);

	    if (psqltables.size() > 1) {
	      for (int i = 0; i < psqltables.size(); i++) {
	        PsqlTable table = (PsqlTable) psqltables.elementAt(i);
	        Vector fkeys = table.getFKeys();  //It is Vector of PsqlFkeys

	        if (!fkeys.isEmpty()) {
	          for (int j = 0; j < fkeys.size(); j++) {
	            PsqlFKey fkey = (PsqlFKey) fkeys.elementAt(j);
	            Vector tables = JDBC(psqltables, fkey.pkqlf,
	                                 fkey.pkowner, fkey.pkname);
	            // When no table in the query matches this foreign key, the remaining keys of this
	            // table are not scanned.
	            if (tables == null || tables.isEmpty()) {
	              break;
	            }
	            for (int k = 0; k < tables.size(); k++) {
	              PsqlTable pktable = (PsqlTable) tables.elementAt(k);
	              //A foreign key can not map on itself
	              if (pktable.getName().equalsIgnoreCase(table.getName())) {
	                break;
	              }
	              Vector psqlFKeyCols = fkey.getKeyColsVector();
	              for (int m = 0; m < psqlFKeyCols.size(); m++) {
	                PsqlFKeyCol psqlFKeyCol = (PsqlFKeyCol) psqlFKeyCols.
	                    elementAt(m);
	                String pc = psqlFKeyCol.getPKColName();
	                PsqlColumn fc = table.getColumnByName(
	                    psqlFKeyCol.getFKColName());
	                PsqlColumn pc_obj = pktable.getColumnByName(pc);
	                if (JDBC_ODBC_BRIDGE(fc, pc_obj)) {
	                  try {
	                    PsqlJoin join = new PsqlJoin(query.getPsqlTablesVector(),
	                        table, pktable, fc, pc_obj, "=");
	                    // The join is appended only when LoadNoCache reports false for it.
	                    // hasFound is set either way.
	                    if (!LoadNoCache(psqljoins, join)) {
	                      psqljoins.addElement(join);
	                    }
	                    hasFound = true;
	                  } catch (Exception e) {
	                    setError(e);
	                  }
	                }
	              }
	            }
	          }
	        }
	      }
	    }
	    // Written back even when no join was found.
	    query.setPsqlJoinsVector(psqljoins);
	    return hasFound;
	  }

  

  public String insertCompCol(String queryResourceName, String compColName, String expression) {
	    return insertCompCol(getDefaultDataSourceName(), queryResourceName,
	        compColName, expression);
	  }

  public String insertCompCol(String dataSourceName, String queryResourceName, String compColName,
          String expression) {
		  	clearMsg();

		  	JetUUniverse.setUniverse(cat);
		  	JetUQuery query = null;
		  	JetUDatabase unvdb = null;

		  	// A null or empty name uses the catalog's no-argument getDatabase().
		  	if (dataSourceName != null && dataSourceName.length() != 0) {
		  		unvdb = cat.getDatabase(dataSourceName);
		  	} else {
		  		unvdb = cat.getDatabase();
		  	}

		  	if (unvdb == null) {
		  		setError("insertCompCol(" + dataSourceName +","+ queryResourceName
		  				+ "," + compColName + "," + expression
		  				+ "):invalid query name.");
		  		return null;
		  	}

		  	query = unvdb.GetQueryByResourceName(queryResourceName);

		  	if (query == null) {
		  		setError("insertCompCol(" + queryResourceName + "," + compColName +
		  				"," + expression + "):invalid query name.");
		  		return null;
		  	}

		  	//Checks the resourceName is unique
		  	if (exist(getCompColumns(query), compColName)) {
		  		setError("insertCompCol(" + queryResourceName + "," + compColName +
		  				"," + expression + "):" + compColName +
		  				" already exists.");
		  	} else {
		  		// The field is read back by name to get the qualified name that is returned.
		  		insertCompCol(query, compColName, expression);
		  		JetUResourceEntity field = query.getFieldByResourceName(
		  				compColName);
		  		if (field != null) {
		  			// The handle for the new column's qualified name maps to the owning query, not
		  			// to the field.
		  			handles.put(field.getQualifyName(), query);
		  			notifyReference(query, 2);
		  			return field.getQualifyName();
		  		}
		  	}
		  	return null;
	  } 
  
  /**
   * The column is added both to the query's fields and to the select columns of its PsqlQuery.
   * deleteCompCol removes it from both, so the two lists stay in step.
   */
  void insertCompCol(JetUQuery query, String name, String expression) {
    PsqlSelColumn c = new PsqlSelColumn(null, name, -1, "", 0, 0, 0, 0, 0, "");
    c.setCompCol(true);
    c.setName(name);
    c.setExpressionOfCompCol(expression);
    c.isTypeSet = false;
    query.addField(c);
    query.getPsqlQuery().vSelCols.addElement(c);
  }
  
  public boolean deleteCompCol(String queryResourceName, String compColResourceName) {
	    return deleteCompCol(getDefaultDataSourceName(), queryResourceName,
	        compColResourceName);
  }

  public boolean deleteCompCol(String dataSourceName, String queryResourceName,
                               String compColResourceName) {
	    clearMsg();

	    JetUUniverse.setUniverse(cat);
	    JetUDatabase unvdb = null;
	    JetUQuery query = null;

	    if (dataSourceName != null && dataSourceName.length() != 0) {
	      unvdb = cat.getDatabase(dataSourceName);
	    } else {
	      unvdb = cat.getDatabase();
	    }
	    if (unvdb == null) {
	      setError("deleteCompCol(" + dataSourceName + "," + queryResourceName +
	               "," + compColResourceName + "):invalid data source name.");
	      return false;
	    }

	    query = unvdb.GetQueryByResourceName(queryResourceName);

	    if (query == null) {
	      setError("deleteCompCol(" + queryResourceName + "," +
	               compColResourceName + "):invalid query name.");
	    } else {
	      JetUResourceEntity field = query.getFieldByResourceName(
	          compColResourceName);
	      if (field != null) {
	        String qualifyName = field.getQualifyName();
	        // The qualified name is read before deletion so the handle can still be removed
	        // afterwards.
	        deleteCompCol(query, compColResourceName);
	        handles.remove(qualifyName);
	        notifyReference(query, 2);
	        return true;
	      } else {
	        setError("deleteCompCol(" + queryResourceName + "," +
	                 compColResourceName + "):invalid column name.");
	      }
	    }
	    return false;
  }

  /**
   * Removes only the first computed column whose name matches, ignoring case. A plain field with
   * the same name is left alone.
   */
  void deleteCompCol(JetUQuery query, String name) {
    Vector fs = query.getFields();
    for (int i = 0; i < fs.size(); i++) {
      JetUQueryField f = (JetUQueryField) fs.elementAt(i);
      if (f instanceof JetUCompColQueryField &&
          f.getResourceName().equalsIgnoreCase(name)) {
        PsqlSelColumn c = f.getPsqlSelColumn();
        query.removeField(f);
        query.getPsqlQuery().vSelCols.removeElement(c);
        break;
      }
    }
  }

  public boolean setCompCol(String queryResourceName, String compColResourceName,
                            String expression) {
	    return setCompCol(getDefaultDataSourceName(), queryResourceName,
	        compColResourceName, expression);
  }

  public boolean setCompCol(String dataSourceName, String queryResourceName,
                            String compColResourceName, String expression) {
	    clearMsg();

	    JetUUniverse.setUniverse(cat);
	    JetUQuery query = null;
	    JetUDatabase unvdb = null;

	    if (dataSourceName != null && dataSourceName.length() != 0) {
	      unvdb = cat.getDatabase(dataSourceName);
	    } else {
	      unvdb = cat.getDatabase();
	    }
	    if (unvdb == null) {
	      setError("setCompCol(" + dataSourceName + "," + queryResourceName +
	               "," + compColResourceName + "):void data source name.");
	      return false;
	    }
	    query = unvdb.GetQueryByResourceName(queryResourceName);
	    if (query != null) {
	      JetUResourceEntity field = query.getFieldByResourceName(
	          compColResourceName);
	      if (field != null) {
	        // The lookup above only proves a field with this name exists. The inner setCompCol
	        // also requires it to be a computed column, so a plain field returns false with no
	        // error set.
	        return setCompCol(query, compColResourceName, expression);
	      } else {
	        setError("setCompCol(" + queryResourceName + "," +
	                 compColResourceName + ", " + expression +
	                 "):invalid column name.");
	      }
	    } else {
	      setError("setCompCol(" + queryResourceName + "," +
	               compColResourceName + ", " + expression +
	               "):invalid query name.");
	    }
	    return false;
  }

  /**
   * Changes only the expression. The field list and vSelCols keep the same column object.
   */
  boolean setCompCol(JetUQuery query, String name, String expression) {
	    Vector fs = query.getFields();
	    for (int i = 0; i < fs.size(); i++) {
	      JetUQueryField f = (JetUQueryField) fs.elementAt(i);
	      if (f instanceof JetUCompColQueryField &&
	          f.getResourceName().equalsIgnoreCase(name)) {
	        f.getPsqlSelColumn().setExpressionOfCompCol(expression);
	        notifyReference(query, 2);
	        return true;
	      }
	    }
	    return false;
  }

  public String insert(String queryResourceName, QueryFieldInfo fieldInfo,
                       QueryJoinInfo joinInfo, QueryQBEInfo QBEInfo,
                       QueryAndInfo andInfo) {
	    return insert(getDefaultDataSourceName(), queryResourceName, fieldInfo,
	                  joinInfo, QBEInfo, andInfo);
  }

  public String insert(String resourceName, String queryResourceName,
                       QueryFieldInfo fieldInfo, QueryJoinInfo joinInfo,
                       QueryQBEInfo QBEInfo, QueryAndInfo andInfo) {
	    clearMsg();
	    JetUUniverse.setUniverse(cat);
	    JetUDatabase unvdb = getDatabase(resourceName, cat);
	    JetUQuery query;

	    if (unvdb == null) {
	      setError("insert(" + resourceName + "," + queryResourceName +
	               "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo" +
	               " \"):void data source name");
	      return null;
	    } else if (unvdb.getQueriableByResourceName(queryResourceName) != null) {
	      setError("insert(" + queryResourceName +
	               "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo" +
	               " \"):query \"" + queryResourceName +
	               "\"has exist in the catalog");
	      return null;
	    }

	    // Only fieldInfo is required here. The other info objects are passed to createQuery as
	    // given.
	    if ( (fieldInfo == null)) {
	      setError("insert(" + queryResourceName +
	               "\" queryFieldInfo, queryJoinInfo, queryQBEInfo, queryAndInfo" +
	               " \"):user must specify tables and fields in queryFieldInfo ");
	      return null;
	    }
	    query = createQuery(resourceName, queryResourceName, fieldInfo,
	                        joinInfo, QBEInfo, andInfo, null);
	    if (query != null) {
	      unvdb.addQuery(query);
	      handles.put(query.getQualifyName(), query);
	      createHandles(query, query.getQualifyName());
	      notifyReference(query, 0);
	      return query.getQualifyName();
	    }
	    return null;
  }

  

  /**
   * Connections are searched in list order, and the first match wins.
   */
  JetUTableView getTableOrViewByResourceName(JetUDatabase db, String name) {
    JetUTableView t = null;
    JetUConnection conn = null;
    Vector connVec = db.getConnections();
    for(int i = 0; i < connVec.size(); i++)
    {
    	conn = (JetUConnection)connVec.elementAt(i);
    	t = conn.GetTableOrViewByResourceName(name);
    	if(t != null)
    		return t;
    }
    return null;
  }
  
  /**
   * The real name is tried only on the no-argument connection. Every connection is then searched
   * by resource name.
   */
  private JetUTableView findTableOrViewByAnyName(JetUDatabase db, String tn) {
    JetUConnection conn = null;
    Vector connVec = db.getConnections();
    conn = db.getConnection();
    if (conn != null) {
      JetUTableView t = conn.GetTableOrViewByRealName(tn);
      if (t != null) {
        return t;
      }
    }
    for (int i = 0; i < connVec.size(); i++) {
      conn = (JetUConnection) connVec.elementAt(i);
      JetUTableView t = conn.GetTableOrViewByResourceName(tn);
      if (t != null) {
        return t;
      }
    }
    return null;
  }

}
