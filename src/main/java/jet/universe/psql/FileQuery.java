/*
 * Loads a SQL statement from a text file and keeps it twice, once as written and once with
 * comments stripped, then runs it once over JDBC to describe each result column. Before running,
 * the statement is scanned for ':' and '@' markers. Each name is looked up as a special field,
 * parameter, formula, field, table, query or nested file query. The positions found go into vPos,
 * and lookup results go into the hashtables, keyed by position or by resource.
 * getResolvedStatement then rebuilds the SQL by copying the text between those positions and
 * splicing in values, so parse must run before resolve on the same tables.
 */
package jet.universe.psql;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.util.StringTools;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.StmtSelCol;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.MappingSQLType;
import toolkit.db.sql.comments.SqlCommentsTool;

/**
* This class is used to manipulate query statement in .sql file.
* It may include special field, such as USER etc.
*/

public class FileQuery
{

  /**
   * Resource name of this query; rename propagation compares against it, and findParam stores it
   * in htUVPairs when this query is nested in another.
   */
  String mappingName = null;
  /**
   * Path of the .sql file last read.
   */
  String filename = null;
  /**
   * getFromJetObject falls back to stmt when the stored original is blank.
   */
  String originalStatement = null; // this is the original sql statement.
  /**
   * Comment-free text that is parsed and resolved; every PointEx in vPos indexes into this string.
   */
  String stmt = null;
  /**
   * Catalog name; createFileQuery switches the connection to it when it is not blank and differs
   * from the current catalog.
   */
  String qualifier = null;
  /**
   * StmtSelCol descriptions of the result columns, in result-set order.
   */
  Vector columns = new Vector(8);
  /**
   * parseStatement never clears this table, and findParam only computes a parameter's value when
   * it has none, so values placed here beforehand survive reparsing.
   */
  private transient Hashtable htPVPairs = new Hashtable(5); // parameter value pairs: JetUParameter --> ParamDesc/JetUFormula
  /**
   * Keys are PointEx positions; the table is cleared together with vPos at the start of every
   * parseStatement.
   */
  private transient Hashtable htPOPairs = new Hashtable(5); // parameter object pairs: String point --> JetUParameter/FileQuery/RptPsqlQuery
  /**
   * Passed to parseStatement as htUVPairs, so it holds the SQL text computed for fields, tables
   * and nested queries, and an empty string for formulas.
   */
  private transient Hashtable htFVPairs = new Hashtable(5); // formula value pairs: JetUFormula/JetUResourceEntity --> String/Object
  /**
   * Filled only for names DbTools.isSpecialField recognises; the value is the user name given to
   * the parse, or an empty string.
   */
  private transient Hashtable htSpecFields = new Hashtable(); // user_id etc. point --> user_id
  /**
   * PointEx positions in the order they occur in stmt; resolution relies on this ascending order
   * to copy the text between them.
   */
  private transient Vector vPos = new Vector(2); // points
  private static JRLogger	logger = JRLogger.getLogger( FileQuery.class.getName());

  /**
   * Rereads the file and replaces both statements and the filename, but does not reparse or
   * rebuild columns; a missing or unreadable file is only logged and leaves the previous state
   * untouched, since the fields are set after the full read.
   */
  public void update(String filename)
  {
    try
    {
      FileReader in = new FileReader(filename);
      int len = 0;
      // Reads in 4096-character chunks until read reports end of stream.
      int sz = 1024 * 4;
      StringBuffer sb = new StringBuffer();
      String st = null;
      char[] buff = new char[sz];

      while(true)
      {
        len = in.read(buff, 0, sz);
        if(len <= 0)
        {
          break;
        }
        sb.append(buff, 0, len);
      }
      in.close();

      // Surrounding whitespace is trimmed before the text is stored.
      st = sb.toString().trim();

      this.originalStatement = st;
      this.filename = filename;
      this.qualifier = qualifier;
      // remove all comments.
      st = SqlCommentsTool.removeComments(st);
      this.stmt = st;
    }
    catch(FileNotFoundException fex)
    {
      logger.debug( "FileNotFoundException -> " + filename);
    }
    catch(IOException ie)
    {
      logger.debug( "IOException -> " + filename);
    }
  }

  /**
   * Messages added by the JDBC-typed findParam for formulas it rejects; being static, it is shared
   * by all callers and is emptied at the start of createFileQuery.
   */
  private static Vector errors = new Vector();
  /**
   * Set whenever an error is added; createFileQuery throws when it is true after resolving.
   */
  private static boolean hasError = false;
  /**
  * Create a FileQuery object.
  */

  public static FileQuery createFileQuery(String filename,
      JetUUniverse unvs,
      String sourceName, String strQualifier,
      String connectionName, Connection connObj)
      throws BadFileQueryException
  {
    // Builds a FileQuery in five steps: read the file, resolve references against the named
    // connection, run the resolved SQL, describe each result column, and return. Any failure
    // becomes a BadFileQueryException; every catch branch replaces this default message before the
    // final throw.
    String msg = JResource.getMessage("CAT_81");
    String st = null;
    JetUJDBCConnection uc = null;
    ResultSet rs = null;
    Statement jstmt = null;
    Connection con = null;

    try
    {
      // Same chunked read as update(String).
      FileReader in = new FileReader(filename);
      int len = 0;
      int sz = 1024 * 4;
      StringBuffer sb = new StringBuffer();
      char[] buff = new char[sz];

      while(true)
      {
        len = in.read(buff, 0, sz);
        if(len <= 0)
        {
          break;
        }
        sb.append(buff, 0, len);
      }
      in.close();

      st = sb.toString().trim();

      // Looks up the named connection and casts it to a JDBC connection; a null from either lookup
      // surfaces in the generic catch as a NullPointerException.
      uc = (JetUJDBCConnection)
          unvs.getDatabase(sourceName).getConnectionByResourceName(connectionName);

      FileQuery fqry = new FileQuery();
      fqry.filename = filename;
      fqry.qualifier = strQualifier;
      // originalStatement keeps the comments; stmt and the text executed below do not.
      fqry.originalStatement = st;

      // remove all comments.
      st = SqlCommentsTool.removeComments(st);
      fqry.stmt = st;
      // Resets the shared error list so only problems found while resolving this file are
      // reported.
      hasError = false;
      errors.clear();
      // get resolved sql.
      if(parseStatement(st, fqry.htPVPairs, fqry.htPOPairs, fqry.htFVPairs,
          fqry.htSpecFields, fqry.vPos, unvs, sourceName, uc, uc.getSupportInfo(), null))
      {
        st = getResolvedStatement(st, fqry.htPVPairs, fqry.htPOPairs, fqry.htFVPairs,
            fqry.htSpecFields, fqry.vPos, unvs, sourceName, uc, uc.getSupportInfo(), null, null);
      }
      if (hasError)
      {
          // Errors are joined with newlines, so messages A and B give "A\nB", and thrown so the
          // generic catch turns them into the exception message.
          String err = "";
          for (int i = 0; i < errors.size(); i++)
          {
              if (i > 0)
                  err += "\n";
              err += (String)errors.elementAt(i);
          }
          throw new Exception(err);
      }
      if (logger.isDebugEnabled()) logger.debug("SQL_Imported\n****" + st + "****");

      // A caller-supplied connection is used as is and never freed here; otherwise one is taken
      // from ConnectionToolkit and released in finally.
      if (connObj == null) {
          con = ConnectionToolkit.getConnection(uc);
      } else {
          con = connObj;
      }
      if (logger.isDebugEnabled()) logger.debug("Qualifier is: **" + strQualifier + "**");
      // Switches only when a non-blank qualifier differs, ignoring case, from the current catalog;
      // a failed switch is logged and the query runs on the current catalog. On a caller's
      // connection the switch stays in effect after return.
      if (!StringTools.isEmptyStringWithTrim(strQualifier) && !strQualifier.equalsIgnoreCase(con.getCatalog()))
      {
          if (logger.isDebugEnabled()) logger.debug("Qualifier is not empty, **" + strQualifier + "**");
          try
          {
              con.setCatalog(strQualifier);
          }
          catch(Exception e)
          {
              logger.debug(e);
          }
      }

      DatabaseMetaData dma = con.getMetaData();

      // The statement is executed to obtain its result-set metadata; rows are read only for array
      // columns below.
      jstmt = con.createStatement();
      rs = jstmt.executeQuery(st);
      ResultSetMetaData rsmd = rs.getMetaData();
      sz = rsmd.getColumnCount();
      StmtSelCol selcol = null;
      Vector vct = new Vector();
      int prcs = 0, scl = 0;
      String qlf = null, owner = null, tbl = null, cn = null;
      int itype = Types.OTHER;
      String typeName = null;
      int dspWd = 0;
      // JDBC column indexes start at 1, so i runs from 1 to the column count inclusive.
      for(int i = 1; i <= sz; i++)
      {
        dspWd = rsmd.getColumnDisplaySize(i);
        // A driver that fails to parse its precision falls back to the display width.
        try
        {
          prcs = rsmd.getPrecision(i);
        }
        catch (NumberFormatException e)
        {
          prcs = dspWd;
        }
        scl = rsmd.getScale(i);

        // If the driver cannot report catalog, schema or table, all three are null for this
        // column.
        try
        {
          qlf = rsmd.getCatalogName(i);
          owner = rsmd.getSchemaName(i);
          tbl = rsmd.getTableName(i);
        }
        catch(Exception ex1)
        {
          qlf = null;
          owner = null;
          tbl = null;
        }

        try
        {
          itype = rsmd.getColumnType(i);
          typeName = rsmd.getColumnTypeName(i);
          cn = rsmd.getColumnName(i);
        }
        catch(Exception ex2)
        {
          logger.debug(ex2);
        }

        // Extra processing for internal HSQL database.
        if(dma.getDatabaseProductName().toUpperCase().indexOf("HSQL") != -1)
        {
          if(prcs <= 0)
          {
            if(itype != Types.BIT && itype != Types.BOOLEAN)
            {
              prcs = 100;
            }
            else
            {
              prcs = 1;
            }
          }

          if((itype == Types.NUMERIC ||
              itype == Types.DOUBLE ||
              itype == Types.DECIMAL ||
              itype == Types.FLOAT ||
              itype == Types.REAL) &&
              scl <= 0)
          {
            scl = 10;
          }
        }

        int TA;
        // Oracle NUMERIC is remapped. Scale -127 becomes DOUBLE with scale 0. Scale 0 with
        // precision 0 becomes DOUBLE with precision 126. Any other NUMERIC becomes DECIMAL, so
        // precision 10 with scale 0 ends as DECIMAL(10,0).
        if ( dma.getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1 )
        {
          TA = itype;
          if ( TA == Types.NUMERIC )
          {
            if ( scl == -127 )
            {
              itype = Types.DOUBLE;
              typeName = "DOUBLE";
              scl = 0;
            }
            else if ( scl == 0 )
            {
              if ( prcs == 0 )
              {
                itype = Types.DOUBLE;
                typeName = "DOUBLE";
                prcs = 126;
              }
              else
              {
                itype = Types.DECIMAL;
                typeName = "DECIMAL";
              }
            }
            else
            {
              itype = Types.DECIMAL;
              typeName = "DECIMAL";
            }
          }
        }

        // A precision still non-positive is replaced by a positive display width, so precision 0
        // with display size 20 gives 20.
        if ( prcs <= 0 && dspWd > 0 )
        {
          prcs = dspWd;
          if ( logger.isDebugEnabled() )
          {
            logger.debug( "FileQuery.create() - " + filename + '\n' +
                JResource.getMessage( "PSQL_PRECISION_IS_0", new String[]{cn, tbl, String.valueOf( dspWd ) } ) );
          }
        }

        // Negative scales are clamped to 0 after logging; the Oracle -127 case has already been
        // turned into 0 above.
        if ( scl < 0 )
        {
          if ( logger.isDebugEnabled() )
          {
            logger.debug( "FileQuery.create() - " + filename + '\n' +
                JResource.getMessage( "PSQL_SCALE_LESS_THAN_0", new String[]{cn, tbl, String.valueOf( scl ) } ) );
          }
          scl = 0;
        }

        // For ARRAY columns, the element type is read from the value in the row reached by
        // advancing the cursor. With no row or a null value, itype stays ARRAY. bArray marks the
        // column as an array either way.
        boolean bArray = false;
        if(itype == Types.ARRAY)
        {
          bArray = true;
          if (rs.next())
          {
              Array array = rs.getArray(i);
              if (array != null)
              {
                itype = array.getBaseType();
              }
          }
        }

     // The JDBC type code is converted by MappingSQLType.mapColType before storage, and the
     // precision is passed for two arguments.
     selcol = new StmtSelCol(qlf, owner, tbl, cn,
     MappingSQLType.mapColType(itype), typeName, prcs,
     prcs, scl, 10, rsmd.isNullable(i), null, bArray);
        vct.addElement(selcol);
      }
      // Only a fully described query is returned; any exception skips this and reaches the throw
      // below.
      fqry.columns = vct;
      return fqry;
    }
    catch(FileNotFoundException fex)
    {
      if (logger.isDebugEnabled()) {
        logger.debug("SQL\n" + st);
        if(logger.isErrorEnabled()) logger.error("", fex);
      }
      // A missing file gives the CAT_57 message with the file name.
      msg = JResource.getMessage("CAT_57", filename);
    }
    catch(Exception ex)
    {
      if (logger.isDebugEnabled()) {
        logger.debug("SQL\n" + st);
        if(logger.isErrorEnabled()) logger.error("", ex);
      }
      // A missing class is reported by name; any other exception supplies its own message, which
      // may be null.
      if (ex instanceof ClassNotFoundException)
        msg = "Class " + ex.getMessage() + " not found.";
      else
        msg = ex.getMessage();
    } finally {
        // The result set and statement are always closed, but only a connection this method
        // obtained itself is freed.
        try { if(rs != null) rs.close(); } catch (Exception clsex) { logger.debug(clsex); }
        try { if(jstmt != null) jstmt.close(); } catch (Exception clsex) { logger.debug(clsex); }
        try { if (connObj == null) ConnectionToolkit.freeConnection(con); }catch (Exception clsex) { logger.debug(clsex); }
    }
    // Reached only after an exception, since success returns from inside try.
    throw new BadFileQueryException(msg);
  }

  public String getMappingName()
  {
    return mappingName;
  }

  public String getStatement()
  {
    return stmt;
  }

  public String getOriginalStatement()
  {
    return originalStatement;
  }

  /**
   * Sets both texts to the same value without stripping comments or reparsing; positions from an
   * earlier parse still refer to the old text until parseStatement runs again.
   */
  public void setStatement(String sqlStatement)
  {
          originalStatement = sqlStatement;
    stmt = sqlStatement;
  }

  public String getQualifier()
  {
    return qualifier;
  }

  public String getFileName()
  {
    return filename;
  }

  public Vector getColumns()
  {
    return columns;
  }

  /**
   * Linear, case-sensitive search on StmtSelCol.name; returns the first match, or null when
   * nothing matches or columns is null.
   */
  public StmtSelCol getColumnByName(String name)
  {
    StmtSelCol tmp = null;
    int size = columns == null ? 0 : columns.size();
    for(int i = 0; i < size; i++)
    {
      tmp = (StmtSelCol)columns.elementAt(i);
      if(tmp.name.equals(name))
      {
        return tmp;
      }
    }
    return null;
  }

  public void setQualifier(String strQlf)
  {
          qualifier = strQlf;
  }

  /**
   * Restores state from a JetFileQuery and ignores null and other object types. Only JetStmtSelCol
   * children become columns, and they are appended to the existing vector rather than replacing
   * it.
   */
  public void getFromJetObject(JetObject obj)
  {
    if(obj == null)
    {
      return;
    }
    if(obj instanceof JetFileQuery)
    {
      JetObject child = null;
      JetFileQuery jetQry = (JetFileQuery)obj;
      this.mappingName = jetQry.mappingName.get();
      this.filename = jetQry.file.get();
      this.stmt = jetQry.stmt.get();
      this.originalStatement = jetQry.origStmt.get();
      if (originalStatement.trim().length() == 0)
        originalStatement = stmt;
      this.qualifier = jetQry.qualifier.get();
      Vector children = jetQry.getChildren();
      int sz = children.size();
      StmtSelCol col = null;
      for(int i = 0; i < sz; i++)
      {
        child = (JetObject)children.elementAt(i);
        if(child instanceof JetStmtSelCol)
        {
          col = ((JetStmtSelCol)child).makeStmtSelCol();
          columns.addElement(col);
        }
      }
    }
  }

  /**
   * Writes this query into a JetFileQuery through its init; other object types are ignored.
   */
  public void putToJetObject(JetObject obj)
  {
    if(obj == null)
    {
      return;
    }
    if(obj instanceof JetFileQuery)
    {
      JetFileQuery jetQry = (JetFileQuery)obj;
      jetQry.init(this);
    }
  }

  /**
   * Returns an empty JetFileQuery; putToJetObject fills it.
   */
  public JetObject createJetObject()
  {
    JetFileQuery jetQry = new JetFileQuery();
    return jetQry;
  }

  /**
   * Returns the live table, not a copy; prepareFileQuery copies its entries into a caller's
   * tables.
   */
  public Hashtable getParameterValuePairs()
  {
    return htPVPairs;
  }

  /**
   * Live position-to-object table, read by prepareFileQuery in the same way.
   */
  public Hashtable getParameterObjectPairs()
  {
    return htPOPairs;
  }

  /**
   * Parses stmt into this object's own tables with no SQL map and an empty user name, so special
   * fields resolve to an empty string; must run before the instance getResolvedStatement.
   */
  public boolean parseStatement(JetUUniverse unvs, String sourceName, JetUConnection theCnnt)
  {
    return parseStatement(stmt, htPVPairs, htPOPairs, htFVPairs, htSpecFields,
        vPos, unvs, sourceName, theCnnt, theCnnt.getSupportInfo(), null, "");
  }

  /**
   * Same as above, but special fields take userName.
   */
  public boolean parseStatement(JetUUniverse unvs, String sourceName, JetUConnection theCnnt, String userName)
  {
    return parseStatement(stmt, htPVPairs, htPOPairs, htFVPairs, htSpecFields,
        vPos, unvs, sourceName, theCnnt, theCnnt.getSupportInfo(), null, userName);
  }

  /**
   * Rebuilds stmt from the tables filled by the last parseStatement on this object; with nothing
   * recorded, it returns stmt unchanged.
   */
  public String getResolvedStatement(JetUUniverse unvs, String sourceName, JetUConnection theCnnt)
  {
    return getResolvedStatement(stmt, htPVPairs, htPOPairs, htFVPairs,
        htSpecFields, vPos, unvs, sourceName, theCnnt, theCnnt.getSupportInfo(), null, null);
  }

  /**
   * Passes the user name, the escape flag and a JavaFormula through to parameter and formula
   * rendering.
   */
  public String getResolvedStatement(JetUUniverse unvs, String sourceName, JetUConnection theCnnt, String userName, boolean needReplaceEscapeChars, JavaFormula javaFormula)
  {
    return getResolvedStatement(stmt, htPVPairs, htPOPairs, htFVPairs,
        htSpecFields, vPos , unvs, sourceName, theCnnt, theCnnt.getSupportInfo(), null, userName,  needReplaceEscapeChars, javaFormula);
  }

  /**
   * Parses and resolves in one step with fresh position tables; used for nested file queries and
   * computed column expressions.
   */
  public static String getResolvedStatement(String st, Hashtable htPVPairs,
      JetUUniverse unvs, String sourceName, JetUConnection theCnnt, JetUSupportInfo suppinfo, SQLMapInfo map, JavaFormula javaFormula)
  {
    return getResolvedStatement(st, htPVPairs, unvs, sourceName, theCnnt, suppinfo, map, "", javaFormula);
  }
  public static String getResolvedStatement(String st, Hashtable htPVPairs,
      JetUUniverse unvs, String sourceName, JetUConnection theCnnt, JetUSupportInfo suppinfo, SQLMapInfo map, String userName, JavaFormula javaFormula)
  {
    // A null parameter table is replaced by a new one, so the values computed during this parse
    // are discarded afterwards; a supplied table keeps them.
    Hashtable _htPVPairs = htPVPairs == null ? new Hashtable() : htPVPairs;
    Hashtable htPOPairs = new Hashtable();
    Hashtable htUVPairs = new Hashtable();
    Hashtable htSpecFields = new Hashtable();
    Vector vPos = new Vector();
    String ret = st;
    // When parsing finds no reference, the input is returned unchanged.
    if(parseStatement(st, _htPVPairs, htPOPairs, htUVPairs, htSpecFields, vPos,
        unvs, sourceName, theCnnt, suppinfo, map, userName))
    {
      ret = getResolvedStatement(st, _htPVPairs, htPOPairs, htUVPairs,
        htSpecFields, vPos, unvs, sourceName, theCnnt, suppinfo, map, userName, javaFormula);
    }
    return ret;
  }

  public static String getResolvedStatement(String st, Hashtable htPVPairs,
      Hashtable htPOPairs, Hashtable htUVPairs, Vector vPos,
      JetUUniverse unvs, String sourceName, JetUConnection theCnnt,
      JetUSupportInfo suppinfo, SQLMapInfo map)
  {
    return getResolvedStatement(st, htPVPairs, htPOPairs, htUVPairs,
        null, vPos, unvs, sourceName, theCnnt, suppinfo, map, null);
  }

  /**
   * This overload and the next only fill in defaults, an empty user name and no escape-character
   * replacement, before reaching the main resolver.
   */
  public static String getResolvedStatement(String st, Hashtable htPVPairs, Hashtable htPOPairs,
      Hashtable htUVPairs, Hashtable htSpecFields, Vector vPos,
      JetUUniverse unvs, String sourceName, JetUConnection theCnnt,
      JetUSupportInfo suppinfo, SQLMapInfo map, JavaFormula javaFormula)
  {
    return getResolvedStatement(st, htPVPairs, htPOPairs, htUVPairs, htSpecFields, vPos , unvs, sourceName, theCnnt, suppinfo, map, "", javaFormula);
  }
  public static String getResolvedStatement(String st, Hashtable htPVPairs, Hashtable htPOPairs,
      Hashtable htUVPairs, Hashtable htSpecFields, Vector vPos , JetUUniverse unvs,
      String sourceName, JetUConnection theCnnt,
      JetUSupportInfo suppinfo, SQLMapInfo map, String userName, JavaFormula javaFormula)
  {
    return getResolvedStatement(st, htPVPairs, htPOPairs, htUVPairs, htSpecFields, vPos , unvs, sourceName, theCnnt, suppinfo, map, userName, false, javaFormula);
  }
  /**
   * Walks the recorded positions in order, copying the untouched text between them and splicing in
   * each reference's SQL. In "select * from t where a = :P1 and b = 2", the marker is at 26 and
   * the name ends before 29. So text 0..25 is copied, P1's value is appended, and copying resumes
   * at 29.
   */
  public static String getResolvedStatement(String st, Hashtable htPVPairs, Hashtable htPOPairs,
      Hashtable htUVPairs, Hashtable htSpecFields, Vector vPos , JetUUniverse unvs,
      String sourceName, JetUConnection theCnnt,
      JetUSupportInfo suppinfo, SQLMapInfo map, String userName, boolean needReplaceEscapeChars, JavaFormula javaFormula )
  {
    if(st == null)
    {
      return null;
    }
    // Nothing recorded means nothing to replace.
    if ( vPos.size() <= 0 && (htSpecFields == null || htSpecFields.size() <= 0))
    {
      return st;
    }

    // Statements for connections whose URL DbTools.isMirevoObjProtocal accepts are returned
    // unresolved.
    if ( theCnnt instanceof JetUJDBCConnection && DbTools.isMirevoObjProtocal( ( (JetUJDBCConnection) theCnnt).getURL()))
    {
      return st;
    }

    Object o = null; // parameter value
    Object obj = null; // parameter object
    int sz;
    StringBuffer buf = new StringBuffer();
    PointEx p;
    int last = 0;

    sz = vPos.size();
    for(int i = 0; i < sz; i++)
    {
      p = (PointEx)vPos.elementAt(i);
      // A position maps either to a referenced object in htPOPairs or, failing that, to a
      // special-field value.
      obj = htPOPairs.get(p);
      if(obj != null)
      {
        // Only parameters have values in htPVPairs; for formulas, fields, tables and queries o is
        // null, and the else branch fetches the object again.
        o = htPVPairs.get(obj);
        // appendStringToBuffer is inclusive, so p.x - 1 stops just before the ':' or '@'.
        appendStringToBuffer(buf, st, last, p.x - 1);
        if(o instanceof ParamDesc)
        {
          // A ParamDesc, stored for parameters that formulas refer to, is rendered from its type
          // and current value; p.id is true when the marker was ':' and false for '@'.
          buf.append(RptPsqlQuery.getValueOfRptParameter(
              ((ParamDesc)o).type,((ParamDesc)o).getValue(), unvs,
              theCnnt, p.id, suppinfo, needReplaceEscapeChars));
        }
        else if(o instanceof String)
        {
          // Parameter values computed during parsing are already SQL text and are inserted as they
          // are.
          buf.append((String)o);
        }
        else
        {
          // get the parameter object.
          o = htPOPairs.get(p);
          if ( o instanceof JetUFormula )
          {
            // Formulas are rendered by RptPsqlQuery with the full parameter table; the casts
            // assume a JDBC connection and JDBC support info.
            buf.append( RptPsqlQuery.getSqlStringOfFormula( (JetUFormula) o, htPVPairs, unvs, (JetUJDBCConnection) theCnnt, p.id, (JetUJdbcSupportInfo) suppinfo, userName, javaFormula));
          }
          else if ( o instanceof JetUField || o instanceof JetUFldQueryField || o instanceof JetUTableView )
          {
            // Fields, query fields and tables use the qualified name that findParam computed
            // during parsing.
            buf.append(htUVPairs.get(o));
          }
          else if(o instanceof FileQuery)
          {
            // A nested file query is resolved with a fresh parse of its own statement and inserted
            // in parentheses as a subquery, after DbTools.updateHT passes its parameter values
            // into this table.
            FileQuery fq = (FileQuery)o;
            DbTools.updateHT(htPVPairs, fq.getParameterValuePairs());
            buf.append("( " + getResolvedStatement(fq.getStatement(), htPVPairs, unvs, sourceName, theCnnt, suppinfo, map, userName, null) + " )");
          }
          else if(o instanceof RptPsqlQuery)
          {
            RptPsqlQuery sq = (RptPsqlQuery)o;
            // A nested report query receives the user name before resolving and is wrapped in
            // parentheses the same way.
            sq.setRptUserName(userName);
            DbTools.updateHT( htPVPairs, sq.getParameterValuePairs());
            buf.append("( " + sq.getResolvedStatement() + " )");
          }
        }
      }
      else
      {
        Object specField = htSpecFields.get(p);
        if(specField != null)
        {
          appendStringToBuffer(buf, st, last, p.x - 1);
          // Special-field values are inserted through DbTools.makeSqlString.
          buf.append(DbTools.makeSqlString((String)specField));

        }
      }
      // last always moves past the reference, so a position found in neither table is dropped from
      // the output text.
      last = p.y;
    }
    // Copies the tail after the final reference; st.length() - 1 keeps the range inclusive of the
    // last character.
    appendStringToBuffer(buf, st, last, st.length() - 1);
    String sqlString = buf.toString();
    if (logger.isDebugEnabled()) logger.debug("SQL\n" + sqlString);
    return sqlString;
  }

  /**
   * JDBC-typed resolver chosen when the connection and support info are statically JDBC types. It
   * differs from the general one by rendering DbDate and DbTime special-field values with
   * RptPsqlQuery.convertDateString, and by passing no user name, escape flag or JavaFormula.
   */
  public static String getResolvedStatement(String st, Hashtable htPVPairs, Hashtable htPOPairs,
      Hashtable htUVPairs, Hashtable htSpecFields, Vector vPos , JetUUniverse unvs,
      String sourceName, JetUJDBCConnection theCnnt,
      JetUJdbcSupportInfo suppinfo, SQLMapInfo map)
  {
    if(st == null)
    {
      return null;
    }
    if ( vPos.size() <= 0 && htSpecFields.size() <= 0)
    {
      return st;
    }

    if ( DbTools.isMirevoObjProtocal( theCnnt.getURL()) )
    {
      return st;
    }

    Object o = null; // parameter value
    Object obj = null; // parameter object
    int sz;
    StringBuffer buf = new StringBuffer();
    PointEx p;
    int last = 0;

    sz = vPos.size();
    for(int i = 0; i < sz; i++)
    {
      p = (PointEx)vPos.elementAt(i);
      obj = htPOPairs.get(p);
      if(obj != null)
      {
        o = htPVPairs.get(obj);
        appendStringToBuffer(buf, st, last, p.x - 1);
        if(o instanceof ParamDesc)
        {
          buf.append(RptPsqlQuery.getValueOfRptParameter(
              ((ParamDesc)o).type,((ParamDesc)o).getValue(), unvs,
              theCnnt, p.id, suppinfo));
        }
        else if(o instanceof String)
        {
          buf.append((String)o);
        }
        else
        {
          // get the parameter object.
          o = htPOPairs.get(p);
          if ( o instanceof JetUFormula )
          {
            buf.append( RptPsqlQuery.getSqlStringOfFormula( (JetUFormula) o, htPVPairs, unvs, theCnnt, p.id, suppinfo));
          }
          else if(o instanceof JetUField || o instanceof JetUFldQueryField || o instanceof JetUTableView )
          {
            buf.append(htUVPairs.get(o));
          }
          else if(o instanceof FileQuery)
          {
            FileQuery fq = (FileQuery)o;
            DbTools.updateHT(htPVPairs, fq.getParameterValuePairs());
            buf.append("( " + getResolvedStatement(fq.getStatement(), htPVPairs, unvs, sourceName, theCnnt, suppinfo, map, null) + " )");
          }
          else if(o instanceof RptPsqlQuery)
          {
            RptPsqlQuery sq = (RptPsqlQuery)o;
            DbTools.updateHT( htPVPairs, sq.getParameterValuePairs());
            buf.append("( " + sq.getResolvedStatement() + " )");
          }
        }
      }
      else
      {
        Object specField = htSpecFields.get(p);
        if(specField != null)
        {
          if(specField instanceof DbDate || specField instanceof DbTime)
          {
            appendStringToBuffer(buf, st, last, p.x - 1);
            // Date and time values are converted using the connection's support info; any other
            // special value is cast to String.
            buf.append( RptPsqlQuery.convertDateString( specField.toString(), null, null, theCnnt.getSupportInfo() ) );
          }
          else
          {
            appendStringToBuffer(buf, st, last, p.x - 1);
            buf.append(DbTools.makeSqlString((String)specField));
          }
        }
      }
      last = p.y;
    }
    appendStringToBuffer(buf, st, last, st.length() - 1);
    String sqlString = buf.toString();
    if (logger.isDebugEnabled()) logger.debug("SQL\n" + sqlString);
    return sqlString;
  }

  /**
   * This overload and the next three fill in a null special-field table and/or an empty user name.
   * With a null table, special-field names are not recorded at all.
   */
  public static boolean parseStatement(String st, Hashtable htPVPairs,
      Hashtable htPOPairs, Hashtable htUVPairs, Vector vPos, JetUUniverse unvs,
      String sourceName, JetUConnection theCnnt, JetUSupportInfo suppinfo,
      SQLMapInfo map)
  {
    return parseStatement(st, htPVPairs, htPOPairs, htUVPairs, null, vPos,
        unvs, sourceName, theCnnt, suppinfo, map, "");
  }

  public static boolean parseStatement(String st, Hashtable htPVPairs,
      Hashtable htPOPairs, Hashtable htUVPairs, Vector vPos, JetUUniverse unvs,
      String sourceName, JetUConnection theCnnt, JetUSupportInfo suppinfo,
      SQLMapInfo map, String userName)
  {
    return parseStatement(st, htPVPairs, htPOPairs, htUVPairs, null, vPos,
        unvs, sourceName, theCnnt, suppinfo, map, userName);
  }

  public static boolean parseStatement(String st, Hashtable htPVPairs,
      Hashtable htPOPairs, Hashtable htUVPairs, Hashtable htSpecFields,
      Vector vPos, JetUUniverse unvs, String sourceName, JetUConnection theCnnt,
      JetUSupportInfo suppinfo, SQLMapInfo map)
  {
    return parseStatement(st, htPVPairs, htPOPairs, htUVPairs, htSpecFields, vPos,
        unvs, sourceName, theCnnt, suppinfo, map, "");
  }
  /**
   * Scans st for ':' or '@' followed by a name and asks findParam to resolve each one. A name is
   * either a run of letters, digits and underscores not starting with a digit, or any text between
   * double quotes. Returns true if at least one name resolved.
   */
  public static boolean parseStatement(String st, Hashtable htPVPairs,
      Hashtable htPOPairs, Hashtable htUVPairs, Hashtable htSpecFields,
      Vector vPos, JetUUniverse unvs, String sourceName, JetUConnection theCnnt,
      JetUSupportInfo suppinfo, SQLMapInfo map, String userName)
  {
    // Positions are reset even when the inputs are unusable, so a failed call leaves no stale
    // positions; the value tables are left as they are.
    htPOPairs.clear();
    vPos.removeAllElements();
    if((st == null) || (unvs == null) || (theCnnt == null))
    {
      return false;
    }

    char c;
    int sz = st.length();
    StringBuffer buf = new StringBuffer();
    PointEx p = new PointEx();
    boolean hasParam = false;
    int i;
    char pId;

    for(i = 0; i < sz; i++)
    {
      c = st.charAt(i);
      if(c != ':' && c != '@')
      {
        continue;
      }

      pId = c;
      // p.x is the index of the marker character itself.
      p.x = i;
      // A marker at the very end of the text is ignored.
      if(++i >= sz)
      {
        break;
      }
      c = st.charAt(i);
      buf.setLength(0);
      // Quoted names may contain spaces, and p.y points just past the closing quote: ':"My Param"'
      // with ':' at 10 ends its quote at 20, giving p.y 21. An unterminated quote records nothing.
      if(c == '\"')
      {
        i++;
        for(; i < sz; i++)
        {
          c = st.charAt(i);
          if(c == '\"')
          {
            p.y = i + 1;
            // A fresh PointEx copy is stored, because p is reused for every marker.
            if (findParam(buf.toString(), new PointEx(p), htPVPairs, htPOPairs, htUVPairs,
                htSpecFields, vPos, unvs, sourceName, theCnnt, pId == ':', suppinfo, map, userName))
            {
              hasParam = true;
            }
            break;
          }
          buf.append(c);
        }
      }
      else
      {
        int i0 = i;
        for(; i < sz; i++)
        {
          c = st.charAt(i);
          // A digit right after the marker ends the name at once, and so does a second ':'. Text
          // such as '10:30' or an 'x::int' cast therefore yields an empty name and is skipped.
          if(i == i0 && c >= '0' && c <= '9')
          {
            break;
          }
          if((c < 'a' || c > 'z') &&
             (c < 'A' || c > 'Z') &&
             c != '_' &&
             (c < '0' || c > '9'))
          {
            break;
          }
          buf.append(c);
        }
        // p.y is exclusive, the index of the character that ended the name; the outer loop's i++
        // then steps past that character.
        if(buf.length() > 0)
        {
          p.y = i;
          if (findParam(buf.toString(), new PointEx(p), htPVPairs, htPOPairs, htUVPairs,
              htSpecFields, vPos, unvs, sourceName, theCnnt, pId == ':', suppinfo, map, userName))
          {
            hasParam = true;
          }
        }
      }
    }
    return hasParam;
  }

  /**
   * Overload without a special-field table, so special names are never recorded through it.
   */
  private static boolean findParam(String name, PointEx pos, Hashtable htPVPairs,
      Hashtable htPOPairs, Hashtable htUVPairs, Vector vPos, JetUUniverse unvs,
      String sourceName, JetUConnection theCnnt, boolean isRawReplce,
      JetUSupportInfo suppinfo, SQLMapInfo map, String userName)
  {
    return findParam(name, pos, htPVPairs, htPOPairs, htUVPairs, null,
        vPos, unvs, sourceName, theCnnt, isRawReplce, suppinfo, map, userName);
  }

  /**
   * Classifies one name and records it. The search order is special fields, then universe
   * resources (parameter, formula, field, query field), then tables or views of the connection,
   * then universe queries, then file queries. Each hit adds pos to vPos plus table entries;
   * returns false when nothing matched.
   */
  private static boolean findParam(String name, PointEx pos, Hashtable htPVPairs,
      Hashtable htPOPairs, Hashtable htUVPairs, Hashtable htSpecFields,
      Vector vPos, JetUUniverse unvs, String sourceName, JetUConnection theCnnt,
      boolean isRawReplce, JetUSupportInfo suppinfo, SQLMapInfo map, String userName)
  {
    int qlfopt = theCnnt.getQualifiedNamePattern();
    String strExtraNameChar = "", strQuoteChar = "\"",
        strExtraKeywords = "";
    // Naming and quoting rules come from suppinfo when given, otherwise from the connection's
    // support info.
    if ( suppinfo != null )
    {
      strExtraNameChar = suppinfo.getExtraNameChar();
      strQuoteChar = suppinfo.getQuoteChar();
      strExtraKeywords = suppinfo.getExtraKeywords();
    }
    else if ( theCnnt != null )
    {
      strExtraNameChar = theCnnt.getSupportInfo().getExtraNameChar();
      strQuoteChar = theCnnt.getSupportInfo().getQuoteChar();
      strExtraKeywords = theCnnt.getSupportInfo().getExtraKeywords();
    }

    boolean bFound = false;
    // pos.id records whether the marker was ':', so resolution can pass it on as the raw-replace
    // flag.
    pos.id = isRawReplce;
    JetUResourceEntity ure = unvs.getDatabase(sourceName).getResourceByName(name);
    // A special name takes precedence even when a resource of the same name exists.
    int spec = DbTools.isSpecialField(name);
    if(spec != -1)
    {
      if (htSpecFields != null)
      {
        htSpecFields.put(pos, userName != null ? userName : new String(""));
        vPos.addElement(pos);
        bFound = true;
      }
    }
    else
    {
      if(ure != null)
      {
        if(ure instanceof JetUParameter)
        {
          JetUParameter up = (JetUParameter)ure;
          // A parameter's value is computed only the first time the parameter is met; later
          // occurrences and values the caller put in beforehand are kept.
          if(htPVPairs.get(up) == null)
          {
            DbValue dbv = up.getValue();
            // The parameter's own DbValue is marked non-null before rendering, except fArray
            // values, which are marked null.
            dbv.bNull = false;
            if (dbv instanceof fArray)
            {
              dbv.bNull = true;
            }
            htPVPairs.put(up,
                RptPsqlQuery.getValueOfRptParameter(up.type.get(), dbv,
                unvs, theCnnt, isRawReplce, suppinfo));
          }
          htPOPairs.put(pos, up);
          vPos.addElement(pos);
          bFound = true;
        }
        else if ( ure instanceof JetUFormula )
        {
          // Formulas get an empty placeholder in htUVPairs; their SQL is produced at resolution
          // time.
          htUVPairs.put(ure, "");
          htPOPairs.put(pos, ure);
          vPos.addElement(pos);

          // Each parameter the formula refers to gets its ParamDesc in htPVPairs unless a value is
          // already there, so the formula can be rendered later; each lookup is cast to
          // JetUParameter.
          Vector paramVector = ((JetUFormula)ure).getRefParamFld();
          for (int i = 0; i < paramVector.size(); i++)
          {
            String paramName = (String)paramVector.elementAt(i);
            JetUParameter param = (JetUParameter)unvs.getDatabase(sourceName).getResourceByName(paramName);
            if ( htPVPairs.get(param) == null )
              htPVPairs.put(param, param.getParamDesc());
          }
          bFound = true;
        }
        else if ( ure instanceof JetUField )
        {
          JetUField ufld = (JetUField)ure;
          JetUTableView utbl = ufld.getTable();
          String str;
          if ( utbl != null )
          {
            // Alias tables are qualified by resource name only, real tables by qualifier, owner
            // and table name, and a table without a name leaves the column unqualified.
            if ( utbl.isAlias() )
            {
              str = PsqlTable.getQaulifiedName( qlfopt, "", "", utbl.getResourceName(), utbl.getResourceName(),
                  strExtraNameChar, strQuoteChar, strExtraKeywords, map ) + '.' +
                  PsqlColumn.getQuotedName( ufld.getFldName(), ufld.getResourceName(),
                  strExtraNameChar, strQuoteChar, strExtraKeywords, map );
            }
            else if ( !jet.util.StringTools.nullOrAllSpaces( utbl.getTableName() ) )
            {
              str = PsqlTable.getQaulifiedName( qlfopt, utbl.getQualifier(), utbl.getOwner(), utbl.getTableName(), utbl.getResourceName(),
                  strExtraNameChar, strQuoteChar, strExtraKeywords, map ) + '.' +
                  PsqlColumn.getQuotedName( ufld.getFldName(), ufld.getResourceName(),
                  strExtraNameChar, strQuoteChar, strExtraKeywords, map );
            }
            else
            {
              str = PsqlColumn.getQuotedName(ufld.getFldName(), ufld.getResourceName(),
                  strExtraNameChar, strQuoteChar, strExtraKeywords, map);
            }
          }
          else
          {
            str = PsqlColumn.getQuotedName(ufld.getFldName(), ufld.getResourceName(),
                strExtraNameChar, strQuoteChar, strExtraKeywords, map);
          }
          htUVPairs.put(ure, str);
          htPOPairs.put(pos, ure);
          vPos.addElement(pos);
          bFound = true;
        }
        else if(ure instanceof JetUFldQueryField)
        {
          JetUFldQueryField ufld = (JetUFldQueryField)ure;
          PsqlSelColumn pcol = ufld.getPsqlSelColumn();
          String str;
          if ( pcol != null )
          {
            // Computed columns are replaced by their expression, itself resolved against the same
            // parameter table.
            if ( pcol.isCompCol() )
            {
              str = getResolvedStatement( pcol.getExpressionOfCompCol(), htPVPairs, unvs, sourceName, theCnnt, suppinfo, map, null );
            }
            else
            {
              // Otherwise the column is prefixed with ptbl.getQaulifiedNameCorr, or with the
              // field's universe table when there is no PsqlTable.
              PsqlTable ptbl = pcol.getPsqlTable();
              if ( ptbl != null )
              {
                str = ptbl.getQaulifiedNameCorr( qlfopt, strExtraNameChar, strQuoteChar, strExtraKeywords, map) + '.' + pcol.getQuotedName( strExtraNameChar, strQuoteChar, strExtraKeywords, map );
              }
              else
              {
                JetUTableView utbl = ufld.getTable();
                str = PsqlTable.getQaulifiedName( qlfopt, utbl.getQualifier(), utbl.getOwner(), utbl.getTableName(), utbl.getResourceName(),
                    strExtraNameChar, strQuoteChar, strExtraKeywords, map)
                    + '.' + PsqlColumn.getQuotedName( ufld.getFldName(), ufld.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords, map );
              }
            }
          }
          else
          {
            JetUTableView utbl = ufld.getTable();
            str = PsqlTable.getQaulifiedName( qlfopt, utbl.getQualifier(), utbl.getOwner(), utbl.getTableName(), utbl.getResourceName(),
                strExtraNameChar, strQuoteChar, strExtraKeywords, map )
                + '.' + PsqlColumn.getQuotedName( ufld.getFldName(), ufld.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords, map );
          }
          htUVPairs.put(ure, str);
          htPOPairs.put(pos, ure);
          vPos.addElement(pos);
          bFound = true;
        }
      }
      else
      {
        // Names that are not universe resources are tried as tables or views of the connection,
        // and the qualified name is stored for resolution.
        JetUTableView utbl = theCnnt.GetTableOrViewByResourceName(name);
        if ( utbl != null )
        {
          htUVPairs.put(utbl, PsqlTable.getQaulifiedName(qlfopt, utbl.getQualifier(), utbl.getOwner(), utbl.getTableName(), utbl.getResourceName(), map));
          htPOPairs.put(pos, utbl);
          vPos.addElement(pos);
          bFound = true;
        }
        else
        {
          // Next tried as a universe query; a file query on the connection is only tried when no
          // such query exists.
          JetUQuery uq = unvs.getDatabase(sourceName).GetQueryByResourceName(name);
          if ( uq == null )
          {
            JetUFileQuery ufq = theCnnt.GetFileQueryByResourceName(name);
            if(ufq != null)
            {
              FileQuery fq = ufq.getFileQuery();
              // The nested file query is parsed in its own tables, which are then copied into the
              // caller's; its mapping name goes into htUVPairs, becoming "null" when unset because
              // of the string concatenation.
              prepareFileQuery(fq, htPVPairs, htPOPairs, unvs, sourceName, theCnnt);
              htUVPairs.put(fq, fq.getMappingName() + "");
              htPOPairs.put(pos, fq);
              vPos.addElement(pos);
              bFound = true;
            }
          }
          else
          {
            RptPsqlQuery sq = uq.getPsqlQuery();
            // The report query receives the user name before it is prepared, so its where clause
            // is built with it; its tables are then copied in the same way.
            sq.setRptUserName(userName);
            preparePsqlQuery(sq, htPVPairs, htPOPairs);
            htUVPairs.put(sq, sq.getMappingName() + "");
            htPOPairs.put(pos, sq);
            vPos.addElement(pos);
            bFound = true;
          }
        }
      }
    }
    return bFound;
  }

  /**
   * Same scanning rules, but also records each resolved name in htPN_VPaires under the marker plus
   * the upper-cased name, so ':p1' gives key ':P1', with an empty string as value. The JDBC-typed
   * signature routes lookups to the findParam overload that validates formulas.
   */
  public static boolean parseStatement(String st, Hashtable htPVPairs,
      Hashtable htPOPairs, Hashtable htUVPairs, Hashtable htSpecFields,
      Vector vPos, JetUUniverse unvs, String sourceName, JetUJDBCConnection theCnnt,
      JetUJdbcSupportInfo suppinfo, SQLMapInfo map, String userName,
      Hashtable htPN_VPaires)
  {
    htPOPairs.clear();
    vPos.removeAllElements();
    if((st == null) || (unvs == null) || (theCnnt == null))
    {
      return false;
    }

    char c;
    int sz = st.length();
    StringBuffer buf = new StringBuffer();
    PointEx p = new PointEx();
    boolean hasParam = false;
    int i, i0;
    char pId;

    for(i = 0; i < sz; i++)
    {
      c = st.charAt(i);
      switch ( c )
      {
        case ':':
          pId = c;
          p.x = i;
          if(++i >= sz)
          {
            break;
          }
          c = st.charAt(i);
          buf.setLength(0);
          if(c == '\"')  // it means the parameter name is included between two double quation marks, for parameter name containing spaces
          {
            i++;
            for(; i < sz; i++)
            {
              c = st.charAt(i);
              if(c == '\"')
              {
                p.y = i + 1;
                // Quoted names use the overload without special fields, so a quoted special name
                // is never recorded here.
                if (findParam(buf.toString(), new PointEx(p), htPVPairs, htPOPairs, htUVPairs,
                    vPos, unvs, sourceName, theCnnt, pId == ':', suppinfo, map, userName))
                {
                  hasParam = true;
                  htPN_VPaires.put(":" + buf.toString().toUpperCase(), "");
                }
                break;
              }
              buf.append(c);
            }
          }
          else
          {
            i0 = i;
            for(; i < sz; i++)
            {
              c = st.charAt(i);
              if(i == i0 && c >= '0' && c <= '9')
              {
                break;
              }
              if((c < 'a' || c > 'z') &&
                 (c < 'A' || c > 'Z') &&
                 c != '_' &&
                 (c < '0' || c > '9'))
              {
                break;
              }
              buf.append(c);
            }
            if(buf.length() > 0)
            {
              p.y = i;
              if (findParam(buf.toString(), new PointEx(p), htPVPairs, htPOPairs, htUVPairs,
                  htSpecFields, vPos, unvs, sourceName, theCnnt, pId == ':', suppinfo, map, userName))
              {
                hasParam = true;
                htPN_VPaires.put(":" + buf.toString().toUpperCase(), "");
              }
            }
          }
          break;
        // Same handling for '@'; pId == ':' is false here, so these positions carry id false.
        case '@':
          pId = c;
          p.x = i;
          if(++i >= sz)
          {
            break;
          }
          c = st.charAt(i);
          buf.setLength(0);
          if(c == '\"')  // it means the parameter name is included between two double quation marks, for parameter name containing spaces
          {
            i++;
            for(; i < sz; i++)
            {
              c = st.charAt(i);
              if(c == '\"')
              {
                p.y = i + 1;
                if (findParam(buf.toString(), new PointEx(p), htPVPairs, htPOPairs, htUVPairs,
                    vPos, unvs, sourceName, theCnnt, pId == ':', suppinfo, map, userName))
                {
                  hasParam = true;
                  htPN_VPaires.put("@" + buf.toString().toUpperCase(), "");
                }
                break;
              }
              buf.append(c);
            }
          }
          else
          {
            i0 = i;
            for(; i < sz; i++)
            {
              c = st.charAt(i);
              if(i == i0 && c >= '0' && c <= '9')
              {
                break;
              }
              if((c < 'a' || c > 'z') &&
                 (c < 'A' || c > 'Z') &&
                 c != '_' &&
                 (c < '0' || c > '9'))
              {
                break;
              }
              buf.append(c);
            }
            if(buf.length() > 0)
            {
              p.y = i;
              if (findParam(buf.toString(), new PointEx(p), htPVPairs, htPOPairs, htUVPairs,
                  htSpecFields, vPos, unvs, sourceName, theCnnt, pId == ':', suppinfo, map, userName))
              {
                hasParam = true;
                htPN_VPaires.put("@" + buf.toString().toUpperCase(), "");
              }
            }
          }
          break;
        default:
      }
    }
    return hasParam;
  }

  /**
   * Copies str[start..end] inclusive; when end < start nothing is appended, as for a reference at
   * index 0 where end is -1.
   */
  public static void appendStringToBuffer( StringBuffer buf, String str, int start, int end )
  {
    for( int i = start; i <= end; i++ )
    {
      buf.append( str.charAt( i ) );
    }
  }

  /**
   * Parses the nested query in its own tables and then copies its parameter values and positions
   * into the caller's tables; no user name is passed on.
   */
  public static void prepareFileQuery( FileQuery fq, Hashtable htPVPairs,
      Hashtable htPOPairs, JetUUniverse unvs, String sourceName,
      JetUConnection theCnnt)
  {
    fq.parseStatement( unvs, sourceName, theCnnt);
    DbTools.copyHT( fq.getParameterValuePairs(), htPVPairs );
    DbTools.copyHT( fq.getParameterObjectPairs(), htPOPairs );
  }

  public static void preparePsqlQuery( RptPsqlQuery sq, Hashtable htPVPairs,
      Hashtable htPOPairs )
  {
    // The report query is told to reparse and rebuild its where clause before its tables are
    // copied.
    sq.setReparse();
    sq.prepareWhereClauseString( false );
    DbTools.copyHT( sq.getParameterValuePairs(), htPVPairs );
    DbTools.copyHT( sq.getParameterObjectPairs(), htPOPairs );
  }

  /**
   * The copy gets its own hashtables and position vector, but Hashtable and Vector clone are
   * shallow, so the keys and values inside are shared with the original. Only columns are copied
   * one by one with StmtSelCol.getCopy, skipping null entries.
   */
  public FileQuery getCopy()
  {
    int i, sz;
    FileQuery copy = new FileQuery();
    copy.mappingName = mappingName;
    copy.filename = filename;
    copy.stmt = stmt;
            copy.originalStatement = originalStatement;
          copy.qualifier = qualifier;
    copy.htPVPairs = (Hashtable)htPVPairs.clone();
    copy.htFVPairs = (Hashtable)htFVPairs.clone();
    copy.htPOPairs = (Hashtable)htPOPairs.clone();
    copy.htSpecFields = (Hashtable)htSpecFields.clone();
    copy.vPos = (Vector)vPos.clone();
    sz = columns.size();
    for(i = 0; i < sz; i++)
    {
      StmtSelCol col = (StmtSelCol)columns.elementAt(i);
      if(col != null)
      {
        copy.columns.addElement(col.getCopy(null));
      }
    }
    return copy;
  }

  /**
   * Prints the classes of a table's keys, then of its values, to standard output.
   */
  private void view(Hashtable ht)
  {
    Enumeration e = ht.keys();
    Object o = null;

    while(e.hasMoreElements())
    {
      o = e.nextElement();
      if(o != null)
      {
        System.out.println("key=" + o.getClass());
      }
    }
    e = ht.elements();
    while(e.hasMoreElements())
    {
      o = e.nextElement();
      if(o != null)
      {
        System.out.println("value=" + o.getClass());
      }
    }

  }

  /**
  * Update the dependency.  When the name of a resource which has dependent
  * relationship to this FileQuery has been changed, this is needed.*/
  public void update( String oldName, String newName )
  {
    // update the htPVPairs.
    Enumeration keys = htPVPairs.keys();
    // Renames every parameter whose resource name equals oldName, ignoring case, in both the
    // parameter and its ParamDesc; the cast relies on findParam keying this table only by
    // JetUParameter.
    while ( keys.hasMoreElements() )
    {
      JetUParameter param = (JetUParameter)keys.nextElement();
      if ( param.getResourceName().equalsIgnoreCase( oldName ) )
      {
        // update parameter's name and description.
        ParamDesc paramDesc = param.getParamDesc();
        paramDesc.name = newName;
        param.setParameter( paramDesc );
        param.setResourceName( newName );

        // A ParamDesc value is renamed too, and the entry is removed and put back under the same
        // key after the rename.
        Object value = htPVPairs.get( param );
        if ( value instanceof ParamDesc )
        {
          paramDesc = (ParamDesc)value;
          paramDesc.name = newName; // update the parameter description
        }
        htPVPairs.remove( param );
        htPVPairs.put( param, value );
      }
    }

    // update the htFVPairs.
    boolean isRenamed = false;
    // In htFVPairs, resource entities are matched by resource name and report queries by mapping
    // name; matches are renamed in place and re-inserted, and isRenamed is reset for each entry.
    keys = htFVPairs.keys();
    while ( keys.hasMoreElements() )
    {
      Object o = keys.nextElement();
      if ( o instanceof JetUResourceEntity )
      {
        JetUResourceEntity entity = (JetUResourceEntity)o;
        if ( entity.getResourceName().equalsIgnoreCase( oldName ) )
        {
          entity.setResourceName( newName );
          o = entity;
          isRenamed = true;
        }
      }
      else if ( o instanceof RptPsqlQuery )
      {
        RptPsqlQuery psqlQuery = (RptPsqlQuery)o;
        if ( psqlQuery.getMappingName().equalsIgnoreCase( oldName ) )
        {
          psqlQuery.setMappingName( newName );
          o = psqlQuery;
          isRenamed = true;
        }
      }
      if ( isRenamed )
      {
        Object value = htFVPairs.get( o );
        htFVPairs.remove( o );
        htFVPairs.put( o, value );
        isRenamed = false;
      }
    }

    // update the htPOPairs.
    keys = htPOPairs.keys();
    // In htPOPairs the keys are positions, so only the values are renamed: parameters, fields,
    // query fields, tables, formulas, nested file queries and report queries.
    isRenamed = false;
    while ( keys.hasMoreElements() )
    {
      Object key = keys.nextElement();
      Object value = htPOPairs.get( key );
      if ( value instanceof JetUParameter )
      {
        JetUParameter param = (JetUParameter)value;
        if ( param.getResourceName().equalsIgnoreCase( oldName ) )
        {
          // update parameter's name and description.
          ParamDesc paramDesc = param.getParamDesc();
          paramDesc.name = newName;
          param.setParameter( paramDesc );
          param.setResourceName( newName );
          isRenamed = true;
        }
      }
      else if (value instanceof JetUField ||
          value instanceof JetUFldQueryField ||
          value instanceof JetUTableView ||
          value instanceof JetUFormula )
      {
        JetUResourceEntity entity = (JetUResourceEntity)value;
        if ( entity.getResourceName().equalsIgnoreCase( oldName ) )
        {
          entity.setResourceName( newName );
          isRenamed = true;
        }
      }
      else if ( value instanceof FileQuery )
      {
        FileQuery fQuery = (FileQuery)value;
        if ( fQuery.mappingName.equalsIgnoreCase( oldName ) )
        {
          fQuery.mappingName = newName;
          value = fQuery;
          isRenamed = true;
        }
      }
      else if(value instanceof RptPsqlQuery)
      {
        RptPsqlQuery psqlQuery = (RptPsqlQuery)value;
        if ( psqlQuery.getMappingName().equalsIgnoreCase( oldName ) )
        {
          psqlQuery.setMappingName( newName );
          value = psqlQuery;
          isRenamed = true;
        }
      }
      // Re-putting under the same key keeps the mapping; the values themselves were already
      // renamed in place.
      if ( isRenamed )
      {
        htPOPairs.remove( key );
        htPOPairs.put( key, value );
        isRenamed = false;
      }
    }
  }

  /**
   * JDBC-typed overload without a special-field table.
   */
  private static boolean findParam(String name, PointEx pos, Hashtable htPVPairs, Hashtable htPOPairs,
                                   Hashtable htUVPairs, Vector vPos, JetUUniverse unvs, String sourceName,
                                   JetUJDBCConnection theCnnt, boolean isRawReplce, JetUJdbcSupportInfo suppinfo,
                                   SQLMapInfo map, String userName)
  {
    return findParam(name, pos, htPVPairs, htPOPairs, htUVPairs, null, vPos, unvs,
                      sourceName, theCnnt, isRawReplce, suppinfo, map, userName);
  }
  private static String errorMSG= "";

  /**
   * JDBC-typed lookup with the same search order as the general findParam. Formula checks add to
   * the shared errors list and set hasError: a non-constant formula gives CAT_114, and a constant
   * one referring to other formulas gives CAT_113. Fields with a table are always table-qualified,
   * with no alias case.
   */
  private static boolean findParam(String name, PointEx pos, Hashtable htPVPairs, Hashtable htPOPairs,
                                   Hashtable htUVPairs, Hashtable htSpecFields, Vector vPos, JetUUniverse unvs,
                                   String sourceName, JetUJDBCConnection theCnnt, boolean isRawReplce,
                                   JetUJdbcSupportInfo suppinfo, SQLMapInfo map, String userName)
  {
    int qlfopt = theCnnt.getQualifiedNamePattern();
    String strExtraNameChar = "", strQuoteChar = "\"",
        strExtraKeywords = "";
    if ( suppinfo != null )
    {
      strExtraNameChar = suppinfo.getExtraNameChar();
      strQuoteChar = suppinfo.getQuoteChar();
      strExtraKeywords = suppinfo.getExtraKeywords();
    }
    else if ( theCnnt != null )
    {
      strExtraNameChar = theCnnt.getSupportInfo().getExtraNameChar();
      strQuoteChar = theCnnt.getSupportInfo().getQuoteChar();
      strExtraKeywords = theCnnt.getSupportInfo().getExtraKeywords();
    }

    boolean bFound = false;
    pos.id = isRawReplce;
    JetUResourceEntity ure = unvs.getDatabase(sourceName).getResourceByName(name);
    int spec = DbTools.isSpecialField(name);
    if(spec != -1)
    {
      if (htSpecFields != null)
      {
        // Only special code 0 stores a value, the user name; other codes still record the
        // position, which resolution then drops from the text.
        switch(spec)
        {
          case 0:
            htSpecFields.put(pos, userName != null ? userName : new String(""));
            break;
        }
        vPos.addElement(pos);
        bFound = true;
      }
    }
    else
    {
      if(ure != null)
      {
        if(ure instanceof JetUParameter)
        {
          JetUParameter up = (JetUParameter)ure;
          if(htPVPairs.get(up) == null)
          {
            // Unlike the general overload, the parameter's DbValue is rendered without changing
            // its null flag.
            htPVPairs.put(up,
                RptPsqlQuery.getValueOfRptParameter(up.type.get(), up.getValue(),
                unvs, theCnnt, isRawReplce, suppinfo));
          }
          htPOPairs.put(pos, up);
          vPos.addElement(pos);
          bFound = true;
        }
        else if ( ure instanceof JetUFormula )
        {
          htUVPairs.put(ure, "");
          htPOPairs.put(pos, ure);
          vPos.addElement(pos);
          //	Only constant formulas that refer to no other formula are accepted.
          if ( ((JetUFormula)ure).isConstant() )
          {
            if ( ((JetUFormula)ure).getRefFormuFld().size() > 0 )
            {
              errors.add(JResource.getMessage("CAT_113", ure.getResourceName()));
              hasError = true;
            }
          }
          else
          {
              errors.add(JResource.getMessage("CAT_114", ure.getResourceName()));
              hasError = true;
          }


          // Referenced parameters get their ParamDesc exactly as in the general overload, even
          // when the formula was rejected above.
          Vector paramVector = ((JetUFormula)ure).getRefParamFld();
          for (int i = 0; i < paramVector.size(); i++)
          {
            String paramName = (String)paramVector.elementAt(i);
            JetUParameter param = (JetUParameter)unvs.getDatabase(sourceName).getResourceByName(paramName);
            if ( htPVPairs.get(param) == null )
              htPVPairs.put(param, param.getParamDesc());
          }
          bFound = true;
        }
        else if ( ure instanceof JetUField )
        {
          JetUField ufld = (JetUField)ure;
          JetUTableView utbl = ufld.getTable();
          String str;
          if ( utbl != null )
          {
            str = PsqlTable.getQaulifiedName(qlfopt, utbl.getQualifier(), utbl.getOwner(), utbl.getTableName(), utbl.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords, map)
                + '.' + PsqlColumn.getQuotedName(ufld.getFldName(), ufld.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords, map);
          }
          else
          {
            str = PsqlColumn.getQuotedName(ufld.getFldName(), ufld.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords, map);
          }
          htUVPairs.put(ure, str);
          htPOPairs.put(pos, ure);
          vPos.addElement(pos);
          bFound = true;
        }
        else if (ure instanceof JetUFldQueryField)
        {
          JetUFldQueryField ufld = (JetUFldQueryField)ure;
          PsqlSelColumn pcol = ufld.getPsqlSelColumn();
          String str;
          if ( pcol != null )
          {
            if ( pcol.isCompCol() )
            {
              str = getResolvedStatement( pcol.getExpressionOfCompCol(), htPVPairs, unvs, sourceName, theCnnt, suppinfo, map, null );
            }
            else
            {
              PsqlTable ptbl = pcol.getPsqlTable();
              if ( ptbl != null )
              {
                str = ptbl.getQaulifiedNameCorr(qlfopt, strExtraNameChar, strQuoteChar, strExtraKeywords, map ) + '.' + pcol.getQuotedName(strExtraNameChar, strQuoteChar, strExtraKeywords, map );
              }
              else
              {
                JetUTableView utbl = ufld.getTable();
                str = PsqlTable.getQaulifiedName(qlfopt, utbl.getQualifier(), utbl.getOwner(), utbl.getTableName(), utbl.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords, map )
                    + '.' + PsqlColumn.getQuotedName(ufld.getFldName(), ufld.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords, map );
              }
            }
          }
          else
          {
            JetUTableView utbl = ufld.getTable();
            str = PsqlTable.getQaulifiedName(qlfopt, utbl.getQualifier(), utbl.getOwner(), utbl.getTableName(), utbl.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords, map )
                + '.' + PsqlColumn.getQuotedName(ufld.getFldName(), ufld.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords, map );
          }
          htUVPairs.put(ure, str);
          htPOPairs.put(pos, ure);
          vPos.addElement(pos);
          bFound = true;
        }
      }
      else
      {
        JetUTableView utbl = theCnnt.GetTableOrViewByResourceName(name);
        if ( utbl != null )
        {
          // Tables and views are qualified without quoting rules, using the shorter
          // getQaulifiedName overload.
          htUVPairs.put(utbl, PsqlTable.getQaulifiedName(qlfopt, utbl.getQualifier(), utbl.getOwner(), utbl.getTableName(), utbl.getResourceName(), map));
          htPOPairs.put(pos, utbl);
          vPos.addElement(pos);
          bFound = true;
        }
        else
        {
          JetUQuery uq = unvs.getDatabase(sourceName).GetQueryByResourceName(name);
          if ( uq == null )
          {
            JetUFileQuery ufq = theCnnt.GetFileQueryByResourceName(name);
            if(ufq != null)
            {
              FileQuery fq = ufq.getFileQuery();
              prepareFileQuery(fq, htPVPairs, htPOPairs, unvs, sourceName, theCnnt);
              htUVPairs.put(fq, fq.getMappingName() + "");
              htPOPairs.put(pos, fq);
              vPos.addElement(pos);
              bFound = true;
            }
          }
          else
          {
            RptPsqlQuery sq = uq.getPsqlQuery();
            sq.setRptUserName(userName);
            preparePsqlQuery(sq, htPVPairs, htPOPairs);
            htUVPairs.put(sq, sq.getMappingName() + "");
            htPOPairs.put(pos, sq);
            vPos.addElement(pos);
            bFound = true;
          }
        }
      }
    }
    return bFound;
  }
  /**
   * Returns the live table that parsing fills as htUVPairs, not a copy.
   */
  public Hashtable getFormulaValuePairs()
  {
    return htFVPairs;
  }
}
