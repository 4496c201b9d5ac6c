package jet.universe.psql;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;

import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
  //for log
  private static JRLogger logger=JRLogger.getLogger(RptPsqlQuery.class.getName());

  private transient JetUUniverse unvs=null;

  private transient boolean bParsed=false;
  private transient boolean bPrepared=false;

  private transient Vector mergedQuerys=new Vector(2);

  private  String strExtraNameChar="";
  private  String strQuoteChar=DbTools.sQuoteChar;   // SQL quoting character
  private  String strExtraKeywords="";  // SQL extra keywords

  String dataSourceName="";

  public boolean isMergedQueries()
  {
    return mergedQuerys.size()>0;
  }
  public void clearMergedQueries()
  {
    mergedQuerys.removeAllElements();
  }

  /**
   * Runs backwards so that removing a join does not shift the joins still to visit. A join is
   * dropped when either end's table is gone from vTables. Otherwise its stored table indexes are
   * refreshed.
   */
  private void reupdateJoins()
  {
   Vector v=getPsqlJoinsVector();
   for (int i=v.size()-1;i>=0;i--)
   {
    PsqlJoin pj=(PsqlJoin)v.elementAt(i);
    PsqlTable ptbl=pj.getTableFrom();
    if (vTables.contains(pj.getTableFrom()))
    {
      int idx=vTables.indexOf(ptbl);
      pj.setIndexOfTableFrom(idx);
      pj.setTableFrom(ptbl);

      ptbl=pj.getTableTo();
      if (vTables.contains(ptbl))
      {
        idx=vTables.indexOf(ptbl);
        pj.setIndexOfTableTo(idx);
        pj.setTableTo(ptbl);
      }else
        v.removeElementAt(i);
    }else
       v.removeElementAt(i);
   }
  }


  /**
   * A null column can always be removed. A column referenced by any formula column cannot.
   */
  public boolean canRemove(PsqlSelColumn selcol)
  {
    if (selcol==null)
      return true;

    Vector refcols=getRefSelColsOfFmlCols();
    if (refcols.contains(selcol))
      return false;

    return true;
  }

  /**
   * get referenced columns of Formula columns
   *
   */
  public Vector getRefSelColsOfFmlCols()
  {
    Vector refcols=new Vector();
    int sz= vSelCols.size();
    PsqlSelColumn selcol=null;

    for (int i=0;i<sz;i++)
    {
     selcol=(PsqlSelColumn)vSelCols.elementAt(i);
     if (selcol instanceof RptPsqlFormulaColumn)
     {
       RptPsqlFormulaColumn fc=(RptPsqlFormulaColumn)selcol;
       getRefSelCols(fc,refcols);
     }
    }
   return refcols;
  }

  private void getRefSelCols(PsqlSelColumn selcol,Vector refcols)
  {
    if (selcol==null || refcols==null)
      return;

    if (selcol instanceof RptPsqlFormulaColumn)
    {
      RptPsqlFormulaColumn fc=(RptPsqlFormulaColumn)selcol;
      Vector vColumns=new Vector();
      RptPsqlTools.getColumnsOfFormula(unvs,fc.getUFormulaEntity(),vColumns);
      PsqlSelColumn col=null;
      JetUField uf=null;
      JetUResourceEntity ure=null;

      String str;

      for (int i=0,sz=vColumns.size();i<sz;i++)
      {
       str=(String)vColumns.elementAt(i);
       if (str!=null)
       {
         ure=getDatabase().getResourceByName(str);
         if (ure !=null && ure instanceof JetUField)
         {
           uf=(JetUField)ure;
           // A formula field is matched to a selected column by its "table.field" database name.
           // Fields not in the select list are ignored.
           col=PsqlSelColumn.getSelColByDBColumnName(vSelCols,uf.getTable().getTableName()+"."+uf.getFldName());
           if (col!=null)
             refcols.addElement(col);
         }
       }
      }
    }
  }

  public String getRawQueryString(boolean bInsertReturnChar)
  {
    // A query spanning several connections yields this message in place of SQL.
    if (!isSingleConnection())
      return "Cross Query does not have SQL Statement!";
    // A user-defined statement is returned as is, without being rebuilt from tables, joins or
    // unions.
    if(!userDefinedQueryStmt.equals(""))
    {
      return userDefinedQueryStmt;
    }
    JetUConnection curCnnt=getUConnection();
    if(curCnnt!=null)
    {
      // The quoting settings are refreshed from the current connection before building SQL.
      // Without a connection, the values left by the last call stay in use.
      JetUSupportInfo sInfo=this.getSupportInfoByConn(curCnnt);
      strExtraNameChar=sInfo.getExtraNameChar();
      strQuoteChar=sInfo.getQuoteChar();
      strExtraKeywords=sInfo.getExtraKeywords();
    }

   Vector vTbls=(Vector)vTables.clone();
   StringBuffer strBuf=new StringBuffer("SELECT ");
   if(isDistinct())
           strBuf.append("DISTINCT ");

   JoinsImpl joinsImpl=new JoinsImpl(this.unvs,this.dataSourceName,this.mappingName,curCnnt);
   joinsImpl.setDbQuery(this);
   joinsImpl.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);

   Vector vJoins= getPsqlJoinsVector();
   int sz= vJoins.size();
   for (int i=0;i<sz;i++)
   {
     PsqlJoin psqlJoin=(PsqlJoin)vJoins.elementAt(i);
     joinsImpl.addPsqlJoin(psqlJoin);
   }

   String sJoinedTables=joinsImpl.getJoinedTables();
   String strFrom=joinsImpl.getNon_JoinedTables();

   strBuf.append(getSelectList(true));
   if(bInsertReturnChar)
     strBuf.append("\n");
   else
     strBuf.append(" ");
   strBuf.append("FROM ");
   strBuf.append(strFrom);

   if (sJoinedTables.length()>0)
   {
    // Unjoined tables and join expressions are separated by a comma in the FROM list.
    if (strFrom.length()>0)
      strBuf.append(",");
    strBuf.append(sJoinedTables);
   }
   String sCond=getRawWhereClauseString(bInsertReturnChar) ;
   if(sCond.length()>0)
   {
     if(bInsertReturnChar)
       strBuf.append("\n");
     else
       strBuf.append(" ");
     strBuf.append("WHERE ");
     strBuf.append(sCond);
   }


   int unionSize= vUnion.size();
   if(unionSize > 0)
   {
    JetUQuery query = null;
    PsqlUnion union = null;
    StringBuffer unionBuffer = new StringBuffer(128);
    String sqlString = null;

              // add union sql
    for(int i = 0; i < unionSize; i++) {
      union = (PsqlUnion)vUnion.elementAt(i);
                      // searching the base query for union by name
      query = unvs.GetQueryByResourceName(this.dataSourceName,union.getUnionQuery());
      if(query != null)
      {
          sqlString=query.getPsqlQuery().getRawQueryString(true);

                      // build the union sql stament
          strBuf.append(( (bInsertReturnChar) ? "\n" : "")).append(" UNION ").append(
                        ( (union.isUnionAll()) ? "ALL " : "")).append(
                        ( (bInsertReturnChar) ? "\n" : "")).append(sqlString);

      }
    }
   }
   return strBuf.toString();
  }

  /**
   * Builds the same SELECT as getRawQueryString, but with the caller's where clause and no UNION
   * parts. whereClause must be non-null; an empty string omits WHERE.
   */
  public String getUnionQueryString(boolean bInsertReturnChar,String whereClause)
  {
    JetUConnection curCnnt=getUConnection();
    if(curCnnt!=null)
    {
      JetUSupportInfo sInfo=this.getSupportInfoByConn(curCnnt);
      strExtraNameChar=sInfo.getExtraNameChar();
      strQuoteChar=sInfo.getQuoteChar();
      strExtraKeywords=sInfo.getExtraKeywords();
    }

   Vector vTbls=(Vector)vTables.clone();
   StringBuffer strBuf=new StringBuffer("SELECT ");
   if(isDistinct())
           strBuf.append("DISTINCT ");

   JoinsImpl joinsImpl=new JoinsImpl(this.unvs,this.dataSourceName,this.mappingName,curCnnt);
   joinsImpl.setDbQuery(this);
   joinsImpl.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);

   Vector vJoins= getPsqlJoinsVector();
   int sz= vJoins.size();
   for (int i=0;i<sz;i++)
   {
     PsqlJoin psqlJoin=(PsqlJoin)vJoins.elementAt(i);
     joinsImpl.addPsqlJoin(psqlJoin);
   }

   String sJoinedTables=joinsImpl.getJoinedTables();
   String strFrom=joinsImpl.getNon_JoinedTables();

   strBuf.append(getSelectList(true));
   if(bInsertReturnChar)
     strBuf.append("\n");
   else
     strBuf.append(" ");
   strBuf.append("FROM ");
   strBuf.append(strFrom);

   if (sJoinedTables.length()>0)
   {
    if (strFrom.length()>0)
      strBuf.append(",");
    strBuf.append(sJoinedTables);
   }
   String sCond=whereClause ;
   if(sCond.length()>0)
   {
     if(bInsertReturnChar)
       strBuf.append("\n");
     else
       strBuf.append(" ");
     strBuf.append("WHERE ");
     strBuf.append(sCond);
   }
   return strBuf.toString();
  }
  public String getSelectList(boolean hasFml)
  {
    return getSelectList(hasFml,null);
  }


  public String getSelectList(boolean hasFml, HashMap hColumnsList)
  {
    JetUConnection curCnnt=getUConnection();
    if(curCnnt!=null)
    {
      JetUSupportInfo sInfo=this.getSupportInfoByConn(curCnnt);
      strExtraNameChar=sInfo.getExtraNameChar();
      strQuoteChar=sInfo.getQuoteChar();
      strExtraKeywords=sInfo.getExtraKeywords();
    }
    HashMap hAlias_mapp=null;
    if (hColumnsList !=null)
      hAlias_mapp=new HashMap();

    StringBuffer strBuf=new StringBuffer();
    int sz= vSelCols.size();
    PsqlSelColumn selcol=null;
    PsqlTable tbl=null;
    // Pattern 0 is used for table qualification when there is no connection.
    int opt=(curCnnt==null) ? 0 : curCnnt.getQualifiedNamePattern();

    for (int i=0;i<sz;i++)
    {
        selcol=(PsqlSelColumn)vSelCols.elementAt(i);
        tbl=selcol.getPsqlTable();
        if (strBuf.length()>0)
           strBuf.append(", ");

        if (tbl==null)
        {
          if (hasFml && selcol instanceof RptPsqlFormulaColumn)
          {
             String mpn=null;

            // A formula column is emitted as @name. The name is taken from its own mapping name,
            // then its super mapping name, then its formula resource name, then its column name.
            if (selcol.getMappingName()!=null){
              mpn=selcol.getMappingName();
            }else if (selcol.getSuperMappingName() !=null){
              mpn=selcol.getSuperMappingName();
            }else if (((RptPsqlFormulaColumn)selcol).getUFormulaEntity()!=null){
              mpn= ( (RptPsqlFormulaColumn)selcol).getUFormulaEntity().getResourceName();
            }else{
              mpn=selcol.getName();
            }
            if (mpn !=null){
              strBuf.append("@").append(DbTools.quotedWhenNeed(mpn,strExtraNameChar,strQuoteChar,strExtraKeywords));
            }
          }else if (selcol.isCompCol())
          {
            strBuf.append(selcol.getExpressionOfCompCol());

            String ori = null;
            ori=selcol.getName();
            // A computed column with a null or empty name gets no AS alias and is not entered in
            // hColumnsList.
            if(ori!=null && ori.length() != 0)
              {
                strBuf.append(" AS ");
                String quoted=DbTools.quotedWhenNeed(ori,strExtraNameChar,strQuoteChar,strExtraKeywords);
                strBuf.append(quoted);
                if (hColumnsList !=null)
                {
                  hColumnsList.put(ori.toUpperCase(),quoted);
                  hAlias_mapp.put(quoted,ori.toUpperCase());
                }
              }
          }
       }else
        {
          strBuf.append(tbl.getQaulifiedNameCorr(opt,strExtraNameChar,strQuoteChar,strExtraKeywords,null));

          strBuf.append(".");
          String colName1 = DbTools.quotedWhenNeed(selcol.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
          strBuf.append(colName1);
              if (hColumnsList !=null)
              {
                //目的：防止相同字段名之间互相覆盖;如：A.NAME ,B.NAME
                //建立与别名之间的映射,如果同名，则在name上加上数字以示区别
                if(!hAlias_mapp.containsKey(colName1)) //表示没有同名
                {
                                  hColumnsList.put(selcol.getMappingName().toUpperCase(),colName1);  //put the logical view as the key in HashMap.
                  hAlias_mapp.put(colName1,selcol.getMappingName().toUpperCase());
                }
                else
                {
                  // The suffix accumulates on aliasName rather than replacing it. A taken NAME is
                  // tried as NAME1, then NAME12, then NAME123.
                  int postfix=1;
                                  String aliasName=selcol.getMappingName();
                  colName1 = DbTools.quotedWhenNeed(aliasName,strExtraNameChar,strQuoteChar,strExtraKeywords);
                  while (hAlias_mapp.containsKey(colName1)	)//表示有同名的
                  {
                    aliasName = aliasName+(postfix++);
                                          colName1 = DbTools.quotedWhenNeed(aliasName,strExtraNameChar,strQuoteChar,strExtraKeywords);
                  }
                  strBuf.append(" AS " + colName1 );
                                  hColumnsList.put(selcol.getMappingName().toUpperCase(),colName1);  //put the logical view as the key in HashMap.
                  hAlias_mapp.put(colName1,selcol.getMappingName().toUpperCase());
                }

              }
         }
      }
    return strBuf.toString();
  }
  /**
    检测计算字段列的数据类型，本方法在真实数据库中查询出当前查询
    数据库返回计算列的类型．只有所有的表均是位于一个连接上的JDBC查询才做真实连接的查询工作．
  */
  public String setCompColsType()
  {
    JetUConnection curCnnt=getUConnection();
    // A real type probe is run only for JDBC queries whose tables all sit on one connection. XML
    // queries return null. With assertions disabled, any other connection also returns null.
    if (curCnnt instanceof JetUJDBCConnection && isSingleConnection())
      return setCompColsType4Jdbc();
    else if(curCnnt instanceof JetUXMLConnection)
      return null;
    else
      assert false;
      return null;
  }

  private String setCompColsType4Jdbc()
  {
    JetUJDBCConnection cnnt=(JetUJDBCConnection)getUConnection();
  	    if(cnnt!=null)
    {
      JetUSupportInfo sInfo=this.getSupportInfoByConn(cnnt);
      strExtraNameChar=sInfo.getExtraNameChar();
      strQuoteChar=sInfo.getQuoteChar();
      strExtraKeywords=sInfo.getExtraKeywords();
    }
    String ret=null;
    Vector v=new Vector();
    StringBuffer strBuf=new StringBuffer();
    int sz= vSelCols.size();
    PsqlSelColumn selcol=null;
    PsqlTable tbl=null;
    for (int i=0;i<sz;i++)
    {
        selcol=(PsqlSelColumn)vSelCols.elementAt(i);
        tbl=selcol.getPsqlTable();
        // Only computed, non-formula columns without a resolved type are probed. Columns probed
        // earlier keep isTypeSet and are skipped.
        if (tbl==null && selcol.isCompCol() && !(selcol instanceof RptPsqlFormulaColumn) && !(selcol.isTypeSet))
        {
          if(strBuf.length()>0)
            strBuf.append(",");
          String s = FileQuery.getResolvedStatement(selcol.getExpressionOfCompCol(),null,unvs,dataSourceName,cnnt,getSupportInfo(),sqlMapInfo,null);
          //resolve the mapping name of ResourceScope
          try{
            // If scope mapping names cannot be resolved, the error is logged and the unresolved
            // expression is still used.
            s=ResolvedQueryScopeMappingName(s);
          }catch (Exception e){
            if (logger.isErrorEnabled()){
              logger.error(e.getMessage());
            }
          }
          strBuf.append(s);
          if (selcol.getName()!=null && selcol.getName().length()!=0)
          {
            strBuf.append(" AS ");
            strBuf.append(DbTools.quotedWhenNeed(selcol.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords));
          }
          v.addElement(selcol);
        }
     }
  // With no column to probe, no connection is opened and null is returned.
  if (v.size()>0)
  {
    JoinsImpl joinsImpl=new JoinsImpl(this.unvs,this.dataSourceName,this.mappingName,cnnt);
    joinsImpl.setDbQuery(this);
    joinsImpl.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);

    Vector vJoins=getPsqlJoinsVector();
    sz=vJoins.size();
    for (int i=0;i<sz;i++)
    {
      PsqlJoin psqlJoin=(PsqlJoin)vJoins.elementAt(i);
      joinsImpl.addPsqlJoin(psqlJoin);
    }
    String sJoinedTables=joinsImpl.getJoinedTables();
    String strFrom=joinsImpl.getNon_JoinedTables();
    StringBuffer sql=new StringBuffer("SELECT ");
    if (isDistinct())
            sql.append("DISTINCT ");
    this.prepareWhereClauseString(false);
    this.resolveParameterValues();
    this.resolveFormulaWhere(null);
    String wc=this.getServerSideCondition();
    // The where clause was prepared and resolved only for this probe. Both flags are reset so the
    // next real run prepares and parses again.
    bPrepared=false;
    bParsed=false;
    sql.append(strBuf.toString());
    sql.append(" FROM ");
    sql.append(strFrom);
    if (sJoinedTables.length()>0)
    {
     if (strFrom.length()>0)
       sql.append(",");
     sql.append(sJoinedTables);
    }
    if (wc !=null && wc.length()>0 )
    {
      // The extra (1 = 0) condition keeps the server's filter but makes the probe return no rows,
      // so only the result set metadata is read. With no server-side condition, the WHERE holds (1
      // = 0) alone.
      sql.append(" WHERE ").append(wc).append(" AND (1 = 0)");
    }
    else
      sql.append(" WHERE (1 = 0)");


  Connection con=null;
  try
  {
   con=ConnectionToolkit.getConnection(cnnt);
   DatabaseMetaData dma=con.getMetaData();
   Statement jstmt=null;
   ResultSet rs=null;
   jstmt=con.createStatement();
   rs=jstmt.executeQuery(sql.toString());
   ResultSetMetaData rsmd=rs.getMetaData();
   sz=rsmd.getColumnCount();

   new Vector();
   int prcs=0;
   int scl=0;
   int dspWd=0;
   int itype=0;
   String typeName=null;
   for (int i=0;i<sz;i++)
   {
    // Result column i matches element i of v, because the probe's select list is built in the same
    // order as v.
    selcol=(PsqlSelColumn)v.elementAt(i);
    if (selcol==null)
      continue;
    // Catalog, schema and table lookups can throw for computed expressions on some drivers. Any
    // failure clears all three rather than aborting the probe.
    try
    {
      selcol.qualifier=rsmd.getCatalogName(i+1);
      selcol.owner=rsmd.getSchemaName(i+1);
      selcol.sTableName=rsmd.getTableName(i+1);
    }catch (Exception ex1)
    {
      selcol.qualifier=null;
      selcol.owner=null;
      selcol.sTableName=null;
    }
    dspWd=rsmd.getColumnDisplaySize(i+1);
    prcs=rsmd.getPrecision(i+1);
    scl=rsmd.getScale(i+1);
    itype=rsmd.getColumnType(i+1);
    typeName=rsmd.getColumnTypeName(i+1);
    // HSQLDB reports precision 0 for VARCHAR expressions, so 255 is used instead.
    if (cnnt.getJdbcDriver().toLowerCase().equals("org.hsqldb.jdbcdriver") && prcs==0  && itype==java.sql.Types.VARCHAR)
      prcs=255;
    //for Oracle
    if (dma.getDatabaseProductName().toUpperCase().indexOf("ORACLE")!=-1)
    {
       if (itype==java.sql.Types.NUMERIC)
       {
         // Oracle reports a float NUMERIC with scale -127. It is mapped to DOUBLE with scale 0.
         if (scl==-127)
         {
           itype=java.sql.Types.DOUBLE;
           typeName="DOUBLE";
           scl=0;
         }else if (scl==0)
         {
           // NUMERIC with scale 0 and precision 0 is an unconstrained Oracle number. It becomes
           // DOUBLE with precision 126, while a sized integer NUMERIC becomes DECIMAL.
           if (prcs==0)
           {
             itype=java.sql.Types.DOUBLE;
             typeName="DOUBLE";
             prcs=126;
           }else
           {
             itype=java.sql.Types.DECIMAL;
             typeName="DECIMAL";
           }
         }else
         {
           itype=java.sql.Types.DECIMAL;
           typeName="DECIMAL";
         }
       }
    }
     // When the driver gives no precision, the display width stands in. A negative scale is
     // clamped to 0.
     if (prcs<=0 && dspWd > 0)
       prcs=dspWd;
     if (scl<0)
       scl=0;
     selcol.precision=prcs;
     selcol.scale=scl;
     selcol.name=rsmd.getColumnName(i+1);
     selcol.type=itype;
     selcol.type_name=typeName;
     // Length is one more than precision; for example, precision 10 gives length 11.
     selcol.length=prcs+1;
     selcol.nullable=rsmd.isNullable(i+1);
          selcol.isTypeSet = true;
         if (itype == java.sql.Types.ARRAY){
       selcol.array = true;
     }
   }
   rs.close();
   jstmt.close();
   ConnectionToolkit.freeConnection( con);
   }catch (Exception e)
    {
    // On success ret stays null. Any failure, including no computed column to probe, is returned
    // as the exception message.
    ret=e.getMessage();
    }
  }

     return ret;
  }


}
