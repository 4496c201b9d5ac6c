package jet.universe.psql;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.formula.JavaFormula;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.util.StringTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.QueryIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.CritNode;

/**
 * Report query that turns its joins and where conditions into two outputs: SQL text sent to the
 * server and formula text evaluated locally. Each condition kind has its own node, position vector
 * and pair table.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
    private transient JetUUniverse unvs = null;
    private transient String formulaSelection = "";
    private transient String serverSelection = "";
    private transient boolean bModified = false;
    private transient boolean bParsed = false;
    private transient boolean bReprepared = false;
    private transient Hashtable htPVPairs = new Hashtable(5);
    private transient Hashtable hSpecF = new Hashtable(3);
    private transient Hashtable htUVPairs = new Hashtable(5);
    private transient Hashtable htPOPairsAnd = null;
    private transient Hashtable htPOPairsGrid = null;
    private transient Hashtable htPOPairsSCGrps = null;
    private transient Hashtable htPOPairsExt = null;
    private transient Hashtable htPOPairsRepl = null;
    private transient Hashtable htPOPairsAlt = null;
    private transient Vector vposAnd = null;
    private transient Vector vposGrid = null;
    private transient Vector vposSCGrps = null;
    private transient Vector vposExt = null;
    private transient Vector vposRepl = null;
    private transient Vector vposAlt = null;
    private transient CritNode nodeAnd = null;
    private transient CritNode nodeGrid = null;
    private transient CritNode nodeSCGrps = null;
    private transient CritNode nodeExt = null;
    private transient CritNode nodeRepl = null;
    private transient CritNode nodeAlt = null;
    private transient String sSCGrpCondition = null;
    private transient String sGridCondition = null;
    private String strExtraNameChar = "";
    private String strQuoteChar     = DbTools.sQuoteChar;
    private String strExtraKeywords = "";
    private transient Hashtable htSTW = new Hashtable();
    private boolean bGotSTW = false;
    String dataSourceName = "";
    private String rptUserName;
    /**
     * per-connection query info used by mix queries
     */
    private Vector<OneExecutionQueryInfo> singleExecutionQueries = new Vector<OneExecutionQueryInfo>();
    /**
     * local join relation ships for mix query
     */
    private Vector<PsqlJoin> localJoinForMixQuery = new Vector<PsqlJoin>();
    /**
     * Set for sub report queries; such a query yields an empty where clause.
     */
    private boolean subRptPsqlQuery = false;

    /**
     * Returns the where clause string.   If this
     * function is called when the Query has not been modified since
     * the last time this function was evoked, the where clause generated
     * the last time is returned.
     */
    public String getWhereClauseString(boolean bInsertReturnChar, JavaFormula jf) {
        // The cached text is returned only while the query is unmodified and has been parsed at
        // least once.
        if (!bModified && bParsed) {
            return serverSelection;
        }
        JetUConnection curCnnt = getUConnection();

        // These quoting and naming settings come from the current connection. The mix-query loop
        // below may replace them.
        if (curCnnt != null) {
            JetUSupportInfo sInfo = getSupportInfoByConn(curCnnt);
            strExtraNameChar = sInfo.getExtraNameChar();
            strQuoteChar     = sInfo.getQuoteChar();
            strExtraKeywords = sInfo.getExtraKeywords();
        }
        boolean isMirevoJdbcObjDrv = isMirevoObjProtocal();
        // A sub report query returns an empty clause before anything is parsed. serverSelection,
        // formulaSelection and bParsed keep whatever they held before.
        if (subRptPsqlQuery) {
            return "";
        }

        // Clearing this makes getSimpleTableWhere call createSTW again after each rebuild.
        bGotSTW = false;

        // Parameter values and the formula where clause are resolved again on every rebuild,
        // before any condition text is built.
        resolveParameterValues();
        resolveFormulaWhere(jf);

        CritNode lnode=null, snode=null;
        StringBuffer sbuf = new StringBuffer();
        boolean bAnd = false;

        /////////////////////
        //MIX QUERY
        /////////////////////
        boolean isMixQuery = !isOldExecuteQuery();

        // If the connection is not JDBC, the defaults are isSql92 false and spell type -1. With
        // these, getJoinString skips no join.
        boolean isSql92 = false;//current report join type
        int innerJoinSpellType = -1;
        if (curCnnt instanceof JetUJDBCConnection) {
            innerJoinSpellType = ((JetUJDBCConnection)curCnnt).getInnerJoinSpellType();
            isSql92 = ((JetUJDBCConnection) curCnnt).isSql92();
        }

        // In a mix query each per-connection query that has joins gets its own join text. This
        // loop also overwrites curCnnt and the quoting settings, so everything built after it uses
        // the last such connection's values.
        if (isMixQuery) {
            int iExeQuerySize = singleExecutionQueries.size();
            for (int j = 0; j < iExeQuerySize; ++j) {
                OneExecutionQueryInfo qInfo = singleExecutionQueries.get(j);
                // Queries without joins are skipped, and their stored selections are left as they
                // were.
                if (qInfo.getJoins() == null || qInfo.getJoins().size() <= 0) {
                    continue;
                }
                curCnnt = qInfo.getConnection();
                JetUSupportInfo sInfo = getSupportInfoByConn(curCnnt);
                strExtraNameChar = sInfo.getExtraNameChar();
                strQuoteChar = sInfo.getQuoteChar();
                strExtraKeywords = sInfo.getExtraKeywords();
                if (curCnnt instanceof JetUJDBCConnection) {
                    innerJoinSpellType = ((JetUJDBCConnection)curCnnt).getInnerJoinSpellType();
                    isSql92 = ((JetUJDBCConnection) curCnnt).isSql92();
                }
                String sJoin = getJoinString(bInsertReturnChar,
                                             curCnnt == null
                                             ? 0 : curCnnt.getQualifiedNamePattern(),
                                             strExtraNameChar, strQuoteChar, strExtraKeywords,
                                             isSql92, innerJoinSpellType,isMirevoJdbcObjDrv,
                                             super.sqlMapInfo, qInfo.getJoins());
                // For the object driver the joins are evaluated as a formula; otherwise they are
                // sent to the server as SQL.
                if (isMirevoJdbcObjDrv) {
                    qInfo.setFormulaSelection(sJoin);
                } else {
                    qInfo.setServerSelection(sJoin);
                }
            }
        }

        /////////////////////
        String stmp = null;
        // Passing no join list selects localJoinForMixQuery for a mix query, else vPsqlJoin. For
        // the object driver or a mix query the joins are written with "&&" as formula text instead
        // of SQL "AND".
        String sJoin = getJoinString(bInsertReturnChar,
                                     curCnnt == null
                                     ? 0 : curCnnt.getQualifiedNamePattern(),
                                     strExtraNameChar, strQuoteChar, strExtraKeywords,
                                     isSql92, innerJoinSpellType, isMirevoJdbcObjDrv || isMixQuery,
                                     super.sqlMapInfo);
        // Both outputs are rebuilt from scratch on every parse.
        formulaSelection = "";
        serverSelection = "";
        // An alternative where clause replaces the joins and every other condition. In this branch
        // sJoin is not added to either output.
        if (altWhereClause != null) {
            if (nodeAlt == null) {
                // Raw alternative text goes whole into the formula side for the object driver or a
                // mix query. stmp stays null, so no SQL is added for it.
                if (isMirevoJdbcObjDrv || isMixQuery) {
                    formulaSelection = altWhereClause;
                } else if (htPVPairs != null &&
                           htPOPairsAlt != null &&
                           vposAlt != null) {
                    stmp = FileQuery.getResolvedStatement(altWhereClause, htPVPairs,
                                                          htPOPairsAlt, htUVPairs, hSpecF,
                                                          vposAlt, unvs, dataSourceName, curCnnt,
                                                          getSupportInfo(), super.sqlMapInfo,
                                                          rptUserName, jf);
                } else {
                    stmp = translateRawWhereClauseString(altWhereClause);
                }
            } else {
                // A mix query keeps only the local part of the node. Otherwise the node is split
                // into an SQL part for the server and a formula part for local filtering.
                if (isMixQuery) {
                    lnode = getLocalNode(nodeAlt);
                } else {
                    snode = nodeAlt.getServerNode();
                    lnode = nodeAlt.getLocalNode();
                    stmp = snode.getConditionString();
                }
                formulaSelection = lnode.getFormulaString();
            }

            // stmp is still null when the alternative text went to the formula side.
            if (!StringTools.nullOrAllSpaces(stmp)) {
                sbuf.append(stmp);
            }
        } else {
            // From here the clause has two outputs. Server parts are ANDed into sbuf as SQL, and
            // local parts are joined into formulaSelection with "&&". For example, join
            // "(a.x=b.y)" plus condition "p>1" gives "(a.x=b.y) AND (p>1)".
            if (!StringTools.nullOrAllSpaces(sJoin)) {
                if (isMirevoJdbcObjDrv) {
                    formulaSelection = sJoin;
                } else if (!isMixQuery) {
                    bAnd = true;
                    sbuf.append(sJoin);
                }
            }
            // When sReplWhere is null, the and-expression, SC group, grid and extended conditions
            // are appended in that order. A non-null sReplWhere replaces all four of them.
            if (sReplWhere == null) {
                if (!StringTools.nullOrAllSpaces(sAndExpression)) {
                    if (nodeAnd == null) {
                        if (htPVPairs != null &&
                            htPOPairsAnd != null &&
                            vposAnd != null) {
                            stmp = FileQuery.getResolvedStatement(sAndExpression, htPVPairs,
                                                                  htPOPairsAnd, htUVPairs, hSpecF,
                                                                  vposAnd, unvs, dataSourceName, curCnnt,
                                                                  getSupportInfo(), super.sqlMapInfo,
                                                                  rptUserName, jf);

                        } else {
                            stmp = translateRawWhereClauseString(sAndExpression);
                        }

                        // Unparsed and-expression text is diverted to the formula side only for a
                        // mix query. For the object driver it still goes into the SQL, unlike the
                        // SC group and grid conditions below.
                        if (isMixQuery) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                            // Clearing stmp keeps the text out of the SQL once it has gone to the
                            // formula side.
                            stmp = "";
                        }
                    } else {
                        if (isMixQuery) {
                            lnode = getLocalNode(nodeAnd);
                        } else {
                            snode = nodeAnd.getServerNode();
                            lnode = nodeAnd.getLocalNode();
                        }
                        stmp = lnode.getFormulaString();

                        if (!StringTools.allSpaces(stmp)) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                        }
                        // snode is only assigned outside a mix query, so in a mix query no node
                        // contributes to the server SQL.
                        stmp = snode != null ? snode.getConditionString() : "";
                    }
                    // Each piece is wrapped in parentheses so its own operators cannot bind to its
                    // neighbours. " AND " is written only after the first piece.
                    if (!StringTools.allSpaces(stmp)) {
                        if (bAnd) {
                            if (bInsertReturnChar) {
                                sbuf.append("\n");
                            }
                            sbuf.append(" AND ");
                        }
                        bAnd = true;
                        sbuf.append("(");
                        sbuf.append(stmp);
                        sbuf.append(")");
                    }
                }

                if (!StringTools.nullOrAllSpaces(sSCGrpCondition)) {
                    if (nodeSCGrps == null) {
                        if (htPVPairs != null &&
                            htPOPairsSCGrps != null &&
                            vposSCGrps != null) {
                            stmp = FileQuery.getResolvedStatement(sSCGrpCondition,
                                                                  htPVPairs, htPOPairsSCGrps,
                                                                  htUVPairs, hSpecF, vposSCGrps,
                                                                  unvs, dataSourceName, curCnnt,
                                                                  getSupportInfo(), super.sqlMapInfo,
                                                                  rptUserName, jf);
                        } else {
                            stmp = translateRawWhereClauseString(sSCGrpCondition);
                        }

                        // Unlike the and-expression, this condition moves to the formula side for
                        // the object driver as well as for a mix query.
                        if (isMirevoJdbcObjDrv || isMixQuery) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                            stmp = "";
                        }
                    } else {
                        if (isMixQuery) {
                            lnode = getLocalNode(nodeSCGrps);
                        } else {
                            snode = nodeSCGrps.getServerNode();
                            lnode = nodeSCGrps.getLocalNode();
                        }
                        stmp = lnode.getFormulaString();

                        if (!StringTools.allSpaces(stmp)) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                        }
                        stmp = snode != null ? snode.getConditionString() : "";
                    }
                    if (!StringTools.allSpaces(stmp)) {
                        if (bAnd) {
                            if (bInsertReturnChar) {
                                sbuf.append("\n");
                            }
                            sbuf.append(" AND ");
                        }
                        bAnd = true;
                        sbuf.append("(");
                        sbuf.append(stmp);
                        sbuf.append(")");
                    }
                }

                // See if we have a grid condition to add.
                if (!StringTools.nullOrAllSpaces(sGridCondition)) {
                    if (nodeGrid == null) {
                        if (htPVPairs != null &&
                            htPOPairsGrid != null &&
                            vposGrid != null) {
                            stmp = FileQuery.getResolvedStatement(sGridCondition,
                                                                  htPVPairs, htPOPairsGrid,
                                                                  htUVPairs, hSpecF, vposGrid,
                                                                  unvs, dataSourceName, curCnnt,
                                                                  getSupportInfo(), super.sqlMapInfo,
                                                                  rptUserName, jf);
                        } else {
                            stmp = translateRawWhereClauseString(sGridCondition);
                        }

                        if (isMirevoJdbcObjDrv || isMixQuery) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                            stmp = "";
                        }
                    } else {
                        if (isMixQuery) {
                            lnode = getLocalNode(nodeGrid);
                        } else {
                            snode = nodeGrid.getServerNode();
                            lnode = nodeGrid.getLocalNode();
                        }
                        stmp = lnode.getFormulaString();

                        if (!StringTools.allSpaces(stmp)) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                        }
                        stmp = snode != null ? snode.getConditionString() : "";
                    }
                    if (!StringTools.allSpaces(stmp)) {
                        if (bAnd) {
                            if (bInsertReturnChar) {
                                sbuf.append("\n");
                            }
                            sbuf.append(" AND ");
                        }
                        bAnd = true;
                        sbuf.append("(");
                        sbuf.append(stmp);
                        sbuf.append(")");
                    }
                }

                // bAnd is passed by value, so nothing appendWhereClause does to it is seen here.
                // This is the last piece in this branch.
                if (!StringTools.nullOrAllSpaces(sExtWhere)) {
                    appendWhereClause(sbuf, nodeExt, sExtWhere,
                                      bAnd, bInsertReturnChar, htPOPairsExt,
                                      vposExt, isMirevoJdbcObjDrv, isMixQuery);
                } // end if extWhere
            } else if (!StringTools.allSpaces(sReplWhere)) {
                if (nodeRepl == null) {
                    // Raw replaced-where text for the object driver or a mix query is copied into
                    // the formula unresolved.
                    if (isMirevoJdbcObjDrv || isMixQuery) {
                        if (!StringTools.allSpaces(formulaSelection)) {
                            if (bInsertReturnChar) {
                                formulaSelection += "\n";
                            }
                            formulaSelection += " && (" + sReplWhere + ")";
                        } else {
                            formulaSelection = "(" + sReplWhere + ")";
                        }
                    } else if (htPVPairs != null &&
                               htPOPairsRepl != null &&
                               vposRepl != null) {
                        stmp = FileQuery.getResolvedStatement(sReplWhere, htPVPairs,
                                                              htPOPairsRepl, htUVPairs, hSpecF,
                                                              vposRepl, unvs, dataSourceName, curCnnt,
                                                              getSupportInfo(), super.sqlMapInfo,
                                                              rptUserName, jf);
                    } else {
                        stmp = translateRawWhereClauseString(sReplWhere);
                    }
                } else {
                    if (isMixQuery) {
                        lnode = getLocalNode(nodeRepl);
                    } else {
                        snode = nodeRepl.getServerNode();
                        lnode = nodeRepl.getLocalNode();
                    }

                    // The local formula is appended even when it is blank, unlike the and, SC
                    // group and grid cases.
                    if (!StringTools.allSpaces(formulaSelection)) {
                        if (bInsertReturnChar) {
                            formulaSelection += "\n";
                        }
                        formulaSelection += " && (" + lnode.getFormulaString() + ")";
                    } else {
                        formulaSelection = "(" + lnode.getFormulaString() + ")";
                    }
                    stmp = snode != null ? snode.getConditionString() : "";
                }
                if (!StringTools.allSpaces(stmp)) {
                    if (bAnd) {
                        if (bInsertReturnChar) {
                            sbuf.append("\n");
                        }
                        sbuf.append(" AND ");
                    }
                    bAnd = true;
                    sbuf.append("(");
                    sbuf.append(stmp);
                    sbuf.append(")");
                }
            } // end if sReplWhere == null
        }

        // The result is cached until a setter marks the query modified again.
        serverSelection = sbuf.toString();
        bParsed = true;
        // Both outputs are logged only at trace level 6.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "SQL WHERE\n" + serverSelection);
            JRLog.trace(6, "Formula WHERE\n" + formulaSelection);
        }
        // A completed rebuild clears bReprepared.
        bReprepared = false;
        return serverSelection;
    }

    /**
     * Passes a null join list, so the query's own joins are used.
     */
    public String getJoinString(boolean bInsertReturnChar, int qlfOpt,
                                String strExtraNameChar, String strQuoteChar,
                                String strExtraKeywords, boolean isSql92,int innerJoinSpellType, boolean toMappingName, SQLMapInfo sqlMapInfo) {
        return getJoinString(bInsertReturnChar,qlfOpt,strExtraNameChar,strQuoteChar,strExtraKeywords,isSql92,innerJoinSpellType,toMappingName,sqlMapInfo,null);
    }
    /**
     * Builds the join conditions, each wrapped in parentheses. A null list means the query's own
     * join list.
     */
    public String getJoinString(boolean bInsertReturnChar, int qlfOpt,
                                String strExtraNameChar, String strQuoteChar,
                                String strExtraKeywords, boolean isSql92,int innerJoinSpellType, boolean toMappingName, SQLMapInfo sqlMapInfo,
                                Vector<PsqlJoin> joins) {
        StringBuffer sbuf = new StringBuffer("");

        boolean bAnd = false;
        boolean bLoj = false;
        String op;

        op = null;
        if (joins == null) {
            if (!isOldExecuteQuery()) {
                joins = this.localJoinForMixQuery;
            } else {
                joins = this.vPsqlJoin;
            }
        }
        int sz = joins.size();

        for (int i = 0; i < sz; i++) {
            PsqlJoin jn = joins.elementAt(i);

            // outer joins are left out for SQL-92
            if (jn.isOuterJoin() && isSql92) {
                continue;
            }
            // inner joins are left out for inner join spell type 2
            if (!jn.isOuterJoin() && innerJoinSpellType == 2) {
                continue;
            }

            // The separator is written only between joins that are emitted, so skipped joins leave
            // no dangling operator. For example, with three joins and the middle one skipped the
            // result is "(j1) AND (j3)".
            if (bAnd) {
                if (bInsertReturnChar) {
                    sbuf.append("\n  ");
                } else {
                    sbuf.append(" ");
                }

                // "&&" is formula syntax and "AND" is SQL, chosen by the same flag that selects
                // mapping names.
                sbuf.append(toMappingName?"&& " : "AND ");
            } else {
                bAnd = true;
            }
            boolean isMirevoJdbcObjDrv = isMirevoObjProtocal();
            op = jn.getOperatorString(isMirevoJdbcObjDrv, isSql92);
            sbuf.append("(").append(ExpressionToolKit.getJoinCondition(jn, (IUnCheckedExpression)jn.getJoinCondition(), unvs,
                    dataSourceName, getMappingName(), toMappingName, this)).append(")");
        }

        return sbuf.toString();
    }

    /**
     * Rebuilds lazily without line breaks and with no formula. For a sub report query the rebuild
     * leaves serverSelection unchanged.
     */
    public String getServerSideCondition() {
        if (bModified || !bParsed) {
            getWhereClauseString(false, null);
        }
        return serverSelection;
    }

    /**
     * This function is defined in order to keep track of any changes made to it
     * in order to know if the where clause needs to be reparsed.
     **/
    @Override
    public void setExtendedWhere(String str) {
        // Marking the query modified forces the next getter to rebuild both outputs.
        bModified = true;
        bParsed = false;
        super.setExtendedWhere(str);
    }

    @Override
    public void setReplacedWhere(String replWhere) {
        // A replaced where clause changes the generated text, so the next getter must reparse.
        bModified = true;
        bParsed = false;
        super.setReplacedWhere(replWhere);
    }

    /**
     * This function is defined in order to keep track of any changes made to it
     * in order to know if the where clause needs to be reparsed.
     **/
    @Override
    public void setAltWhereClause(String altWhereClause) {
        // Forces a reparse, since an alternative where clause overrides all other conditions.
        bModified = true;
        bParsed = false;
        super.setAltWhereClause(altWhereClause);
    }

    /**
     * Rebuilds the same way as getServerSideCondition before returning the formula side.
     */
    public String getFormulaSelectionString() {
        if (bModified || !bParsed) {
            getWhereClauseString(false, null);
        }
        return formulaSelection;
    }

    /**
     * The table is built on first request and again only after a where-clause rebuild clears
     * bGotSTW.
     */
    public Hashtable getSimpleTableWhere() {
        if (!bGotSTW) {
            createSTW();
        }
        return htSTW;
    }

}
