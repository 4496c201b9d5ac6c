package jet.universe.psql;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.StringTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

    private static JRLogger logger = JRLogger.getLogger(RptPsqlQuery.class.getName());

    /** resolving state of the PsqlQuery */
    private transient boolean resolved = false;

    /** related universe */
    private transient JetUUniverse unvs = null;

    /** related connection */
    private transient JetUConnection curCnnt = null;

    /** formula expressions */
    private transient String formulaSelection = "";

    /** prompt/value pairs */
    private transient Hashtable htPVPairs = new Hashtable(5);

    /** param/value pairs */
    private transient Hashtable htUVPairs = new Hashtable(5);

    /** transient copy of andCondition */
    private transient CritNode nodeAnd = null;

    /** transient copy of gridCondition */
    private transient CritNode nodeGrid = null;

    /** transient copy of searchConditionCritNode */
    private transient CritNode nodeSCGrps = null;

    /** transient copy of replacementCondition */
    private transient CritNode nodeRepl = null;

    /** transient copy of alternateCondition */
    private transient CritNode nodeAlt = null;

    /** any errors parsing BUT NOT RESOLVING the conditions */
    private transient String parseErrors = null;

    /** extra name char(like '`' for mysql) */
    private String strExtraNameChar = "";

    /** quote char(like double quote) */
    private String strQuoteChar = DbTools.sQuoteChar;

    /** extra keywords */
    private String strExtraKeywords="";

    /** simple table where Hashtable */
    private transient Hashtable htSTW = new Hashtable();

    /** true indicates that simple table where just filled */
    private boolean bGotSTW = false;
    
    String dataSourceName = "";
    
    /**
     * create simple table wheres
     */
    private void createSTW() {
      // The flag is raised before the table is rebuilt, and the table is cleared, so each call
      // starts from an empty result.
      bGotSTW = true;
      Vector v = new Vector();
      htSTW.clear();
      // Only one condition source feeds the table. An alternate where clause wins over everything.
      // Otherwise a replacement where wins over the and, search-group and grid conditions
      // together.
      if (altWhereClause != null) {
        if (nodeAlt != null)
          nodeAlt.getSTW(v);
      }
      else {
        if (sReplWhere == null) {
          if (nodeAnd != null)
            nodeAnd.getSTW(v);
          if (nodeSCGrps != null)
            nodeSCGrps.getSTW(v);
          if (nodeGrid != null)
            nodeGrid.getSTW(v);
        }
        else {
          if (nodeRepl != null)
            nodeRepl.getSTW(v);
        }
      }

      int sz = v.size();
      for (int i=0; i<sz; i++) {
        String tab = null;
        String col = null;
        // Each entry from getSTW is read as {MappingName, String, String}. The two strings are
        // passed unchanged to SimpleTableWhereImpl.
        Object rawWhere[] = (Object[])v.elementAt(i);
        MappingName mapn = (MappingName)rawWhere[0];
          // A parsed column reference carries its own table and column text, which is unquoted
          // here. Otherwise the names come from the universe field or query field bound to the
          // mapping name.
          if (mapn instanceof ColumnReference) {
            tab = SqlTools.removeQuotes(((ColumnReference)mapn).tab);
            col = SqlTools.removeQuotes(((ColumnReference)mapn).col);
          }
          else if (mapn.obj != null) {
            if (mapn.obj instanceof JetUField) {
              tab = ((JetUField)mapn.obj).getTableName();
              col = ((JetUField)mapn.obj).getFldName();
            }
            else if (mapn.obj instanceof JetUFldQueryField) {
              PsqlSelColumn psc = ((JetUFldQueryField)mapn.obj).getPsqlSelColumn();
              if (psc != null) {
                tab = psc.getTableName();
                col = psc.getName();
              }
            }
          }
        // Entries whose table or column cannot be determined are dropped without an error.
        if (tab != null && col != null) {
          Vector vStw = (Vector)htSTW.get(tab);
          if (vStw == null) {
            vStw = new Vector();
            htSTW.put(tab, vStw);
          }
          vStw.addElement(new SimpleTableWhereImpl(col, (String)rawWhere[1], (String)rawWhere[2]));
        }
      }
      // The per-table Vectors are turned into arrays, so afterwards htSTW maps each table name to
      // a SimpleTableWhereImpl[], not a Vector.
      Hashtable ht = new Hashtable();
      Enumeration e = htSTW.keys();
      while (e.hasMoreElements()) {
        Object o = e.nextElement();
        v = (Vector)htSTW.get(o);
        sz = v.size();
        SimpleTableWhereImpl[] aStw = new SimpleTableWhereImpl[sz];
        for (int i=0; i<sz; i++) {
          aStw[i] = (SimpleTableWhereImpl)v.elementAt(i);
        }
        ht.put(o, aStw);
      }
      htSTW = ht;
    }

    public String getParseErrors() {
      return(parseErrors);
    }

    /**
     * append whereClause of a select or un/delete query stmt
     * @param sbuf - StringBuffer cnnt where clause to
     * @param node - CritNode of condition expression
     * @param bAnd - as is
     * @param bInsertReturnChar - as is
     * @param htPOP - as is
     * @param vpos - as is
     * @param isMirevoJdbcObjDrv - if the driver implements MirevoJdbc
     * @param isMixQuery - mix query(property BasedQuery can contains parital)
     */
    private boolean appendWhereClause(StringBuffer sbuf, CritNode node,
            String where, boolean bAnd, boolean bInsertReturnChar,
            Hashtable htPOP, Vector vpos, boolean isMirevoJdbcObjDrv, boolean isMixQuery) {
      // Returns true only when something was written to sbuf. Text moved into formulaSelection
      // does not count.
      boolean ret = false;
      if (!StringTools.nullOrAllSpaces(where)) {
        CritNode snode = null;
        CritNode lnode = null;

        String stmp = null;
        // With no parsed node, the where string is resolved as text: through FileQuery when
        // prompt, parameter and position data are all present, otherwise by raw translation.
        if (node == null) {
          if (htPVPairs != null && htPOP != null && vpos != null)
            stmp = FileQuery.getResolvedStatement(where, htPVPairs, htPOP, htUVPairs, vpos, unvs, dataSourceName, curCnnt, getSupportInfo(), sqlMapInfo);
          else
            stmp = translateRawWhereClauseString(where);

          // For an object-protocol driver or a mix query, the whole resolved where goes into
          // formulaSelection. Clearing stmp keeps it out of the SQL text.
          if (isMirevoJdbcObjDrv || isMixQuery) {
            if(!StringTools.allSpaces(formulaSelection)){
              if (bInsertReturnChar)
                formulaSelection += "\n";
              // Formula conditions are chained with " && ". For example, "(a)" followed by "b"
              // becomes "(a) && (b)".
              formulaSelection += (" && (" + stmp + ")");
            }
            else{
              formulaSelection = "(" + stmp + ")";
            }
            stmp = "";
          }
        }
        else {
          // A parsed node is split into a server part for SQL and a local part for formulas. In a
          // mix query everything is taken as local, snode stays null, and no SQL is appended.
          if (!isMixQuery) {
            snode = node.getServerNode();
            lnode = node.getLocalNode();
          }
          else
            lnode = getLocalNode(node);
          stmp = lnode.getFormulaString();

          //----- accumulate formula conditions and expressions
          if(!StringTools.allSpaces(stmp)){
            if(!StringTools.allSpaces(formulaSelection)){
              if (bInsertReturnChar)
                formulaSelection += "\n";
              formulaSelection += (" && (" + stmp + ")");
            }
            else{
              formulaSelection = "(" + stmp + ")";
            }
          }
          stmp = snode == null ? "" : snode.getConditionString();
        }

        if(!StringTools.allSpaces(stmp)){
          // " AND " is written only when an earlier part is already in sbuf, so the clause never
          // starts with AND.
          if (bAnd) {
            if (bInsertReturnChar)
              sbuf.append("\n");
            sbuf.append(" AND ");
          }
          ret = true;
          sbuf.append("(");//append to buffer
          sbuf.append(stmp);
          sbuf.append(")");
        }
      }//where is not null or not all spaces
      return(ret);
    }

    /**
     * get the raw where expression without security, fql etc. resolving
     */
    public String getRawWhereClauseString(final boolean bInsertReturnChar) {
      return(getRawWhereClauseString(bInsertReturnChar, false));
    }

    private String joinCnd = null;
    private String whereCnd = null;

    public String getRawWhereClauseString(final boolean bInsertReturnChar, final boolean bExpandSubQuery) {
      // This local connection hides the field of the same name. The name, quote and keyword
      // settings are refreshed from it on every call.
      JetUConnection curCnnt = this.getUConnection();
      if(curCnnt != null){
        JetUSupportInfo sInfo = this.getSupportInfoByConn(curCnnt);
        strExtraNameChar = sInfo.getExtraNameChar();
        strQuoteChar = sInfo.getQuoteChar();
        strExtraKeywords=sInfo.getExtraKeywords();
      }

      StringBuffer sbuf = new StringBuffer("");
      sbuf.setLength(0);
      boolean bAnd = false;
      String sCondi = null;

      boolean isMirevoJdbcObjDrv = isMirevoObjProtocal();
      boolean isSql92 = false;
      int innerJoinSpellType = -1;
      if(curCnnt instanceof JetUJDBCConnection) {
        innerJoinSpellType = ((JetUJDBCConnection)curCnnt).getInnerJoinSpellType();
        isSql92 = ((JetUJDBCConnection)curCnnt).isSql92();
      }
      String sJoin = getJoinString(bInsertReturnChar,curCnnt == null ? 0 : curCnnt.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar,strExtraKeywords,
          isSql92, innerJoinSpellType, isMirevoJdbcObjDrv, null);
      if (!StringTools.nullOrAllSpaces(sJoin)) {
        bAnd = true;
        sbuf.append("(");
        sbuf.append(sJoin);
        sbuf.append(")");
      }
      // The join condition is kept apart from the other conditions, so getInnerJoinCnd and
      // getWhereCnd can return them separately.
      joinCnd = sbuf.toString().trim();

      sbuf.setLength(0);
      // Resetting bAnd makes the where part start without a leading AND. The two parts are joined
      // only at the end of this method.
      bAnd = false;

      if(!StringTools.nullOrAllSpaces(sAndExpression)){
        if (bAnd) {
          if (bInsertReturnChar)
            sbuf.append("\n");
          sbuf.append(" AND ");
        }
        bAnd = true;
        sbuf.append("(");
        sbuf.append(sAndExpression);
        sbuf.append(")");
      }

      // The search groups are appended only when searchConditionExpression is set.
      if (searchConditionExpression != null) {
        String sc = getStringOfSearchConditionGroups();
        if (!StringTools.nullOrAllSpaces(sc)) {
          if (bAnd) {
            if (bInsertReturnChar)
              sbuf.append("\n");
            sbuf.append(" AND ");
          }
          bAnd = true;
          sbuf.append("(");
          sbuf.append(sc);
          sbuf.append(")");
        }
      }

      sCondi = this.getGridConditionString(null, bInsertReturnChar, isMirevoJdbcObjDrv);
      if (!StringTools.nullOrAllSpaces(sCondi)) {
        if (bAnd) {
          if (bInsertReturnChar)
            sbuf.append("\n");
          sbuf.append(" AND ");
        }
        bAnd = true;
        sbuf.append("(");
        sbuf.append(sCondi);
        sbuf.append(")");
      }

      whereCnd = sbuf.toString().trim();
      // Subquery expansion applies only to the where part, never to the join part.
      if (bExpandSubQuery && whereCnd.length() > 0)
        whereCnd = expendSubQuery(whereCnd, bInsertReturnChar);

      if (joinCnd.length() == 0)
        return whereCnd;

      if (whereCnd.length() == 0)
        return joinCnd;

      // For example, join "(a.id=b.id)" and where "(x>1)" give "(a.id=b.id)\n AND (x>1)" when
      // bInsertReturnChar is true.
      return  joinCnd + (bInsertReturnChar ? "\n" : "") + " AND " + whereCnd;
    }

    public String getInnerJoinCnd() {
      // The values are built lazily with line breaks and subquery expansion. After any later call
      // to getRawWhereClauseString they hold the output of that call, whatever flags it used.
      if (joinCnd == null)
        getRawWhereClauseString(true, true);
      return joinCnd;
    }

    public String getWhereCnd() {
      if (whereCnd == null)
        getRawWhereClauseString(true, true);
      return whereCnd;
    }

    public String check() {
      // While checkId is true the resolve steps record errors but keep the unresolved tables and
      // columns in place. checkId is still true when this method returns.
      checkId = true;
      errors = "";
      resolvePsqlTables(unvs);
      resolvePsqlSelcolumns();
      resolvePsqlJoins();
      this.re_resolveFmlCols();
      checkId = true;
      return (getResolveErrors());
    }

    /**
     * resolve universe's columnns, formula object with ResourceName, and so on.
     */
    public void resolveAll() {
        resolveAll(unvs);
    }

    /**
     * resolve universe's columnns, formula object with ResourceName, and so on.
     * @param unv A universe instance.
     */
    public void resolveAll(JetUUniverse unv){
        // The resolve work is skipped only when already resolved and not checking. A null universe
        // leaves every state unchanged.
        if(resolved && !checkId)
            return;

        if(unv == null)
            return;

        unvs = unv;
        errors = "";
        // The order matters. Select columns are matched against the resolved tables and their
        // rebuilt columns, and joins are resolved after both.
        resolvePsqlTables(unv);
        resolvePsqlSelcolumns();
        resolvePsqlJoins();
        this.re_resolveFmlCols();

        // The resolved flag follows all errors collected in this pass, not just those of the last
        // step.
        if (getResolveErrors() != null) {
            resolved = false;
            if (logger.isErrorEnabled())
                logger.error("Resolve PSQL\n" + errors);
        }
        else
            resolved = true;
    }

    /**
     * resolve the tables in querystmt
     * @param unv A universe instance.
     */
    private void resolvePsqlTables(JetUUniverse unv) {
        if(unv == null)
            return;

        PsqlTable qrytbl;
        JetUTableView utbl;
        PsqlColumn pcol;

        JetUConnection[] jcon = null;
        // Tables are walked from the end, so removing one keeps the earlier indexes valid.
        // updateTableIndexOfSelCols gets the removed index so the select columns can be adjusted.
        for (int i = vTables.size() - 1; i >= 0; i--) {
          qrytbl = (PsqlTable) vTables.elementAt(i);
          if (qrytbl == null) {
              // A null table entry is reported by its position.
              errors += (JResource.getMessage("CAT_PSQL_2", new Object[] { String.valueOf(i), getMappingName() }) + "\n");
              if (!checkId) {
                vTables.removeElementAt(i);
                updateTableIndexOfSelCols(i, null);
              }
              if (logger.isErrorEnabled())
                logger.error(JResource.getMessage("CAT_PSQL_2", new Object[] { String.valueOf(i), getMappingName() }));
          } else {
              // A queriable is looked up in the database by mapping name. Its columns use the
              // resource name both as column name and as mapping name, and always show the mapping
              // name.
              if (qrytbl.isQueriable()) {  // queriable
                JetUQueriable refQueriable = null;
                refQueriable = getDatabase().getQueriableByResourceName(qrytbl.getMappingName());
                if (refQueriable == null) {
                  errors += JResource.getMessage("CAT_PSQL_3", qrytbl.getMappingName()) + "\n";
                  if (!checkId) {
                    vTables.removeElementAt(i);
                    updateTableIndexOfSelCols(i, qrytbl.getMappingName());
                  }
                  // set complete psqltable as not resolved
                  qrytbl.setNotResolved();
                  if (logger.isErrorEnabled())
                    logger.error(JResource.getMessage("CAT_PSQL_3", qrytbl.getMappingName()));
                } else {
                  qrytbl.setShowMappingName(true);
                  // queriable found; now try to find table column by column and get it's jdbc type,
                  // precision, scale ...
                  Vector vUFields = refQueriable.getFields();
                  // The column list is rebuilt only when a field list exists. A null list keeps
                  // the columns the table already had.
                  if (vUFields != null) {
                    int sz = vUFields.size();
                    qrytbl.getColumns().removeAllElements();
                    for (int j = 0; j < sz; j++) {
                      JetUQueriableField uQueriableField = (JetUQueriableField) vUFields.elementAt(j);
                      DbColDesc colDesc = uQueriableField.getColDesc();
                      pcol = new PsqlColumn(uQueriableField.getResourceName(), colDesc.getSqlType(), null, colDesc
                          .getPrecision(), colDesc.getPrecision(), colDesc.getScale(), 10, colDesc.getNullable(), null, colDesc.isArray());
                      pcol.setMappingName(uQueriableField.getResourceName());
                      pcol.setShowMappingName(true);
                      qrytbl.addPsqlColumn(pcol);
                    }
                  }
                }
              } else {  // non queriable
                // A plain table or view takes its physical name, qualifier, owner and connection
                // from the universe object. Its columns get the field name as name and the
                // resource name as mapping name.
                utbl = unv.getDatabase(getDataSourceName()).GetTableOrViewByResourceName(qrytbl.getMappingName());
                if (utbl == null) {
                  errors += JResource.getMessage("CAT_PSQL_3", qrytbl.getMappingName()) + "\n";
                  if (!checkId) {
                    vTables.removeElementAt(i);
                    updateTableIndexOfSelCols(i, qrytbl.getMappingName());
                  }
                  // set complete psqltable as not resolved
                  qrytbl.setNotResolved();
                  if (logger.isErrorEnabled())
                    logger.error(JResource.getMessage("CAT_PSQL_3", qrytbl.getMappingName()));
                } else {
                  // table found; now try to find table column by column and get it's jdbc type,
                  // precision, scale ...
                  qrytbl.setName(utbl.getTableName());
                  qrytbl.qualifier = utbl.getQualifier();
                  qrytbl.owner = utbl.getOwner();
                  qrytbl.setShowMappingName(this.isShowMappingName());
                  qrytbl.setDataObj(utbl.getConnection());
                  Vector vUFields = utbl.getFields();
                  if (vUFields != null) {
                    int sz = vUFields.size();
                    qrytbl.getColumns().removeAllElements();
                    for (int j = 0; j < sz; j++) {
                      JetUField ufld = (JetUField) vUFields.elementAt(j);
                      pcol = new PsqlColumn(ufld.getFldName(), ufld.getSqlType(), null, ufld.getPrecision(), ufld
                          .getPrecision(), ufld.getScale(), 10, ufld.getNullable(), null, ufld.getArray());
                      pcol.setMappingName(ufld.getResourceName());
                      pcol.setShowMappingName(this.isShowMappingName());
                      qrytbl.addPsqlColumn(pcol);
                    }
                  }
                }
              }
          }
        }
        if (getResolveErrors() != null)
          resolved = false;
        else
          resolved = true;
    }

    /**
     * resolve the select table columns in querystmt
     */
    private void resolvePsqlSelcolumns() {
        // walk the select columns from the end, so removing one keeps the earlier indexes valid
        for (int i = vSelCols.size() - 1; i >= 0; i--) {
            PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);

            boolean bFound = false;

            // A null select column is skipped without an error.
            if (col != null)
                if (col.isCompCol()) {

                    // A computed column with no expression is treated as a universe formula and
                    // looked up by its name.
                    if (col.getExpressionOfCompCol() == null) {
                        JetUFormula uf = getDatabase().getFormulaByResourceName(col.getName());

                        if (uf != null) {
                            RptPsqlFormulaColumn fcol = null;

                            // An existing formula column only gets its formula refreshed. Any
                            // other column is replaced in place, keeping its mapping name and
                            // conditions.
                            if (col instanceof RptPsqlFormulaColumn) {
                                fcol = (RptPsqlFormulaColumn) col;
                                fcol.setUFormulaEntity(uf);
                                continue;
                            }
                            fcol = new RptPsqlFormulaColumn(uf);
                            fcol.setMappingName(col.getMappingName());
                            fcol.vConditions = col.vConditions;
                            vSelCols.setElementAt(fcol, i);
                        } else {
                            // formula not found or usable
                            errors += JResource.getMessage("CAT_PSQL_4", col.getName()) + "\n";
                            if (!checkId)
                                vSelCols.removeElementAt(i);
                            col.setNotResolved();
                            if (logger.isErrorEnabled())
                                logger.error(JResource.getMessage("CAT_PSQL_4", col.getName()));
                        }
                    }
                } else {
                    if (col.table == null) {
                        // The stored table index is trusted only if the table at that position
                        // still has the expected name: the mapping name from ver 1 on, the
                        // physical name for ver 0.
                        if (col.tableIndex < vTables.size()) {
                            col.table = (PsqlTable) vTables.elementAt(col.tableIndex);
                            String s = ver >= 1 ? col.table.getMappingName() : col.table.getName();
                            if (!s.equals(col.getTableName()))
                                col.table = null;
                        }

                        // Only ver 0 falls back to a lookup by qualifier, owner, name and
                        // correlation name.
                        if (ver == 0 && col.table == null) {
                            col.table = PsqlTable.getTableByName(vTables, col.getQualifier(), col.getOwner(),
                                    col.getTableName(), col.getTableCorrName(), false);
                        }
                    } else {
                        // A table reference that is no longer in vTables is looked up again by its
                        // own name fields.
                        if (vTables.indexOf(col.table) < 0) {
                            col.table = PsqlTable.getTableByName(vTables, col.table.getQualifier(), col.table
                                    .getOwner(), col.table.getName(), col.table.getCorrelationName(), false);
                        }
                    }

                    if (col.table == null) {
                        errors += JResource.getMessage("CAT_PSQL_5", new Object[] {
                                col.getTableCorrName() == null ? col.getTableName() : col.getTableCorrName(),
                                col.getName() }) + "\n";
                        if (!checkId)
                            vSelCols.removeElementAt(i);

                        col.setNotResolved();
                        String tableName = col.getTableCorrName();
                        if (tableName == null || tableName.length() == 0)
                            tableName = col.getTableName();

                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "resolvePsqlSelcolumns\n"
                                    + JResource.getMessage("CAT_PSQL_5", new Object[] { tableName, col.getName(),
                                            mappingName }));
                        }
                    } else {
                        // sometimes mapping table and database table are absolutely
                        // identical (name, not t1, t2, ...) - so we have to do:
                        PsqlColumn col1;
                        // From ver 1 on, columns are matched by super mapping name, and the
                        // physical name is then copied from the match.
                        if (ver > 0)
                            col1 = col.table.getColumnByMappingName(col.getSuperMappingName());
                        else
                            col1 = col.table.getColumnByName(col.getName());

                        if (col1 != null) {
                            if (ver > 0)
                                col.setName(col1.getName());
                            col.type = col1.type;
                            col.precision = col1.precision;
                            col.length = col1.length;
                            col.scale = col1.scale;
                            col.nullable = col1.nullable;
                            col.array = col1.array;
                            col.setShowMappingName(col.table.isShowMappingName());
                            col.setSuperMappingName(col1.getMappingName());
                        } else {
                            // When checking, a missing column is only reported. Otherwise, from
                            // ver 1 on, a second lookup by physical name is tried before the
                            // column is removed.
                            if (checkId) {
                                errors += JResource.getMessage("CAT_PSQL_6", new Object[] {
                                        col.getMappingName(),
                                        col.table.getMappingName() == null ? col.table.getName() : col.table
                                                .getMappingName() }) + "\n";
                                col.setNotResolved();
                            } else {
                                if (ver > 0) {
                                    col1 = col.table.getColumnByName(col.getName());
                                    if (col1 != null) {
                                        if (ver > 0)
                                            col.setName(col1.getName());
                                        col.type = col1.type;
                                        col.precision = col1.precision;
                                        col.length = col1.length;
                                        col.scale = col1.scale;
                                        col.nullable = col1.nullable;
                                        col.array = col1.array;
                                        col.setShowMappingName(col.table.isShowMappingName());
                                        col.setSuperMappingName(col1.getMappingName());
                                    } else {
                                        errors += JResource.getMessage("CAT_PSQL_6", new Object[] {
                                                col.getMappingName(),
                                                col.table.getMappingName() == null ? col.table.getName() : col.table
                                                        .getMappingName() })
                                                + "\n";
                                        vSelCols.removeElementAt(i);
                                        col.setNotResolved();
                                        if (logger.isErrorEnabled())
                                            logger.error(JResource.getMessage("CAT_PSQL_6", new Object[] {
                                                    col.getMappingName(),
                                                    col.table.getMappingName() == null ? col.table.getName() : col.table
                                                            .getMappingName() }));
                                    }
                                }
                            }
                        }
                    }
                }
        }
        if (getResolveErrors() != null)
            resolved = false;
        else
            resolved = true;
    }
}
