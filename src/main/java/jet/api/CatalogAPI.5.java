package jet.api;
import java.util.Vector;
import jet.controls.JetObject;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUQuery;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

// ****************************************************************************/
//                                   CatalogAPI class
// ****************************************************************************/
public class CatalogAPI extends API {
   /**
    * The universe this API works on. Each public method makes it current through
    * JetUUniverse.setUniverse before any lookup.
    */
   JetUUniverse cat;
   private boolean enabled = true;

	// ------------------------------- delete -------------------------------

   /**
    * This is not an API function
    */

   boolean
      delete(
         JetObject qryName,
         String fkTableName,
         String fkName)
   {
      boolean retval = false;

      if (qryName == null || !(qryName instanceof JetUQuery))
      {
         setError("delete(\"" + fkTableName + "\",\"" + fkName + "\"):void qryName.");
      }
      else
      {
         RptPsqlQuery psqlQuery = ((JetUQuery)qryName).getPsqlQuery();
         Vector vcSelCols = psqlQuery.getSelColsVector();
         PsqlSelColumn column = null;
         // Scans the select columns from last to first. When several columns share the same table
         // and name, only the last one is removed.
         for (int iCol = vcSelCols.size() - 1; iCol >= 0; iCol--)
         {
            PsqlSelColumn tmpColumn = (PsqlSelColumn)vcSelCols.elementAt(iCol);
            if (tmpColumn.getName().equalsIgnoreCase(fkName) && tmpColumn.getTableName().equalsIgnoreCase(fkTableName))
            {
               column = tmpColumn;
               break;
            }
         }
         if (column == null)
         {
            setError("delete(\"" + fkTableName + "\",\"" + fkName + "\"):table \"" + fkTableName + "\"does not have column \"" + fkName + "\"");
         }
         else if (!psqlQuery.canRemove(column))
         {
            // A column the query refuses to remove is reported as a warning, not an error. The
            // method then returns false and the query is unchanged.
            setWarning("delete(\"" + fkTableName + "\",\"" + fkName + "\"):column \"" + fkName + "\" can not be deleted");
         }
         else
         {
            psqlQuery.removeQueryField(column);
            ((JetUQuery)qryName).setPsqlQuery(psqlQuery);
            // The query is marked unresolved before resolveAll so that it is resolved again
            // against the shortened column list. Resolution uses the universe of the query's own
            // database.
            psqlQuery.setResolved(false);
            psqlQuery.resolveAll(((JetUQuery)qryName).getDatabase().getUniverse());
            // Listeners are notified only after the change has been made and resolved. The failure
            // paths notify nobody.
            notifyReference(qryName, 2);
            retval = true;
         }
      }

      return retval;
   }

   boolean delete(JetObject qryName, int iJoin)
   {
      boolean retval = false;

      if (qryName != null && qryName instanceof JetUQuery)
      {
         JetUQuery query = (JetUQuery) qryName;
         RptPsqlQuery psqlQuery = query.getPsqlQuery();
         Vector vcJoins = psqlQuery.getPsqlJoinsVector();
         // iJoin is a zero-based position in the query's join vector. Anything outside 0..size-1
         // is rejected before the vector is touched.
         if (iJoin < 0 || iJoin >= vcJoins.size())
         {
            setError("delete(\"" + query.getResourceName() + "\",\"" + iJoin + "\"):void index.");
         }
         else
         {
            vcJoins.removeElementAt(iJoin);
            psqlQuery.setPsqlJoinsVector(vcJoins);
            psqlQuery.setResolved(false);
            psqlQuery.resolveAll(query.getDatabase().getUniverse());
            notifyReference(qryName, 2);
            retval = true;
         }
      }
      else
      {
         setError("delete(\"" + iJoin + "\"):void qryName.");
      }
      return retval;
   }

   /**
    * Deletes a join predicate from the specified query.  The query is
    * resolved in the default database.
    *
    * @param String qryName: name of query that has the join predicate.
    * @param String fkTableName: FROM table name part of the join predicate.
    * @param String fkName: FROM column name part of the join predicate.
    * @param String operator: the join operator
    * @param String pkTableName: TO table name part of the join predicate.
    * @param String pkName: TO column name part of the join predicate.
    *
    * @return boolean:       true if successful else false.
    */

   public boolean delete(
      String qryName,
      String fkTableName,
      String fkName,
      String operator,
      String pkTableName,
      String pkName)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      // A query name not found in the default database arrives here as null and is reported as
      // "void qryName" by the internal delete.
      return delete(
         cat.getDatabase().GetQueryByResourceName(qryName),
         fkTableName, fkName, operator, pkTableName, pkName);
   }

   /**
    * deletes a join predicate. This function is similar to the function above
    * except it uses a dsHandle to locate the database and query.  The query
    * is located by name within the specified database.
    *
    * @param String dsHandle: data source handle of the database that has qryName.
    * @param String qryName: name of query that has the join predicate.
    * @param String fkTableName: FROM table name part of the join predicate.
    * @param String fkName: FROM column name part of the join predicate.
    * @param String operator: the join operator
    * @param String pkTableName: TO table name part of the join predicate.
    * @param String pkName: TO column name part of the join predicate.
    *
    */

   public boolean delete(
      String dsHandle,
      String qryName,
      String fkTableName,
      String fkName,
      String operator,
      String pkTableName,
      String pkName
   )
   {

      clearMsg();
      JetUUniverse.setUniverse(cat);
      // An unknown dsHandle leaves query null, and the internal delete reports that as "void
      // qryName".
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(qryName);
      return delete(query, fkTableName, fkName, operator, pkTableName, pkName);
   }

   boolean
      delete(
         JetObject qryName,
         String fkTableName,
         String fkName,
         String operator,
         String pkTableName,
         String pkName)
   {
      boolean retval = false;

      if (qryName != null)
      {
         if (qryName instanceof JetUQuery)
         {
            JetUQuery query = (JetUQuery)qryName;
            // All five parts of the join are required. A null in any of them is an error, so joins
            // have no wildcard matching.
            if (fkTableName == null ||
                fkName == null ||
                pkTableName == null ||
                pkName == null ||
                operator == null)
            {
               setError("delete(\"" + query.getResourceName() + "\",\"" +
                        fkTableName + "\",\"" +
                        fkName + "\",\"" +
                        operator + "\",\"" +
                        pkTableName + "\",\"" +
                        pkName + "\"):void join info.");
            }
            else
            {
               RptPsqlQuery psqlQuery = query.getPsqlQuery();
               Vector vcJoins = psqlQuery.getPsqlJoinsVector();
               boolean bFound = false;
               // Scans from the end and stops at the first hit, so of several identical joins only
               // the last is removed. Only the join vector is replaced on this path; resolveAll is
               // not called.
               for (int i = vcJoins.size() - 1; i >= 0; i--)
               {
                  PsqlJoin join = (PsqlJoin)vcJoins.elementAt(i);
                  if (join.getTableFrom().getName().equalsIgnoreCase(fkTableName) &&
                      join.getColumnFrom().getName().equalsIgnoreCase(fkName) &&
                      join.getTableTo().getName().equalsIgnoreCase(pkTableName) &&
                      join.getColumnTo().getName().equalsIgnoreCase(pkName) &&
                      join.getOperator().equalsIgnoreCase(operator))
                  {
                     vcJoins.removeElementAt(i);
                     psqlQuery.setPsqlJoinsVector(vcJoins);
                     notifyReference(qryName, 2);
                     bFound = true;
                     retval = true;
                     break;
                  }
               }

               if (!bFound)
               {
                  setError("delete(\"" + query.getResourceName() + "\",\"" +
                           fkTableName + "\",\"" +
                           fkName + "\",\"" +
                           operator + "\",\"" +
                           pkTableName + "\",\"" +
                           pkName + "\"):this query does not have a join matching this join info.");
               }
            }
         }
         else
         {
            // Any other object passed here must be a JetUDBTreeNode, because it is cast to one to
            // name it in the message.
            setError("delete(\"" + ((JetUDBTreeNode)qryName).getResourceName() + "\",\"" +
                     fkTableName + "\",\"" +
                     fkName + "\",\"" +
                     operator + "\",\"" +
                     pkTableName + "\",\"" +
                     pkName + "\"):void qryName.");
         }
      }
      else
      {
         setError("delete(\"" + fkTableName + "\",\"" +
                  fkName + "\",\"" +
                  operator + "\",\"" +
                  pkTableName + "\",\"" +
                  pkName + "\"):void qryName.");
      }

      return retval;
   }

   /**
    * Deletes a QBE condition.  tableName, columnName, value are used to
    * search for the QBE condition to delete.  The query is looked up by
    * name in the universe.
    *
    * @param String qryName: Name of query that has the QBE condition.
    * @param String tableName: Name of table in the condition.
    * @param String columnName: Name of column in the condition.
    * @param String value: value part of the QBE condition.
    *
    */

   public boolean delete(
      String qryName,
      String tableName,
      String columnName,
      String value)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      // Unlike the other name-based deletes, this one looks the query up in the whole universe,
      // not only in its default database.
      JetUQuery query = cat.GetQueryByResourceName(qryName);
      if (query == null)
      {
         setError("delete(\"" + qryName + "\",\"" +
                  tableName + "\",\"" +
                  columnName + "\",\"" +
                  value + "\"):void qryName.");
         return false;
      }
      else
      {
         return delete(query, tableName, columnName, value);
      }
   }

   /**
    * Deletes a QBE condition.  tableName, columnName, value are used to
    * search for the QBE condition to delete.  The query is resolved using the
    * specified dsHandle.
    *
    * @param String dsHandle: Data Source Handle of database to use.
    * @param String qryName: Name of query that has the QBE condition.
    * @param String tableName: Name of table in the condition.
    * @param String columnName: Name of column in the condition.
    * @param String value: value part of the QBE condition.
    *
    */

   public boolean deleteQBE(
      String dsHandle,
      String qryName,
      String tableName,
      String columnName,
      String value)
   {
      // Here a missing data source and a missing query produce different error messages. The other
      // dsHandle variants pass a null query on and report only "void qryName".
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
      {
         query = db.GetQueryByResourceName(qryName);
         if (query == null)
         {
            setError("delete(\"" + dsHandle + "\",\"" +
                     qryName + "\",\"" +
                     tableName + "\",\"" +
                     columnName + "\",\"" +
                     value + "\"):void qryName.");
            return false;
         }
         else
         {
            return delete(query, tableName, columnName, value);
         }
      }
      else {
         setError("delete(\"" + dsHandle + "\",\"" +
                  qryName + "\",\"" +
                  tableName + "\",\"" +
                  columnName + "\",\"" +
                  value + "\"):void dataSourceName.");
         return false;
      }
   }

   /**
    * Removes one QBE condition from the select column whose table and column names match, ignoring
    * case. Columns and their conditions are both scanned from the end, and the first matching
    * condition ends the search. A null qryName returns false without an error message.
    */
   boolean
      delete(
         JetObject qryName,
         String tableName,
         String columnName,
         String value)
   {
      boolean retval = false;

      if (qryName != null)
      {
         if (qryName instanceof JetUQuery)
         {
            if (tableName == null || columnName == null)
            {
               setError("delete(\"" + ((JetUDBTreeNode)qryName).getResourceName() + "\",\"" +
                        tableName + "\",\"" +
                        columnName + "\",\"" +
                        value + "\"):void QBE condition info.");
            }
            else
            {
               JetUQuery query = (JetUQuery)qryName;
               RptPsqlQuery psqlQuery = query.getPsqlQuery();
               Vector vcSelCols = psqlQuery.getSelColsVector();

               int iCol = vcSelCols.size();
               while (--iCol >= 0)
               {
                  PsqlSelColumn column = (PsqlSelColumn)vcSelCols.elementAt(iCol);
                  if (column.getTableName().equalsIgnoreCase(tableName) &&
                      column.getName().equalsIgnoreCase(columnName))
                  {
                     // The removal works directly on the condition vector, so the change applies
                     // to the column inside the query without the column being set back.
                     for (int iCond = column.getConditionsVector().size(); --iCond >= 0;)
                     {
                        String condition = (String)column.getConditionsVector().elementAt(iCond);
                        // Null conditions in the list are skipped. A null value matches no
                        // condition, because equalsIgnoreCase(null) is false.
                        if (condition != null && condition.equalsIgnoreCase(value))
                        {
                           column.getConditionsVector().removeElementAt(iCond);
                           psqlQuery.setResolved(false);
                           psqlQuery.resolveAll(query.getDatabase().getUniverse());
                           retval = true;
                           notifyReference(query, 2);
                           break;
                        }
                     }

                     // Ends the column scan as soon as one condition has been removed, so one call
                     // never removes more than one condition.
                     if (retval) {
                        break;
                     }
                  }
               }


               if (!retval)
               {
                  setError("delete(\"" + query.getResourceName() + "\",\"" +
                           tableName + "\",\"" +
                           columnName + "\",\"" +
                           value + "\"):this query does not have a QBE condition matching this info.");
               }
            }
         }
         else
         {
            setError("delete(\"" + ((JetUDBTreeNode)qryName).getResourceName() + "\",\"" +
                     tableName + "\",\"" +
                     columnName + "\",\"" +
                     value + "\"):void qryName.");
         }
      }

      return retval;
   }

   /**
    * Deletes a where condition.  tableName, columnName, operator, value are
    * used to search for the where condition to delete.
    * The query is resolved in the default data source.
    *
    * @param String qryName: Name of the query that has the where condition.
    * @param String tableName: Name of table in the condition.
    * @param String columnName: Name of column in the condition.
    * @param String operator: operation part of the condition.
    * @param String value: value part of the condition.
    *
    */

   public boolean delete(
      String qryName,
      String tableName,
      String columnName,
      String operator,
      String value)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      return delete(cat.getDatabase().GetQueryByResourceName(qryName),
                    tableName, columnName, operator, value);
   }

   /**
    * Deletes a where condition.  tableName, columnName, operator, value are
    * used to search for the where condition to delete.
    * The query is resolved using the specified dsHandle.
    *
    * @param String dsHandle: Data Source Handle of database to use.
    * @param String qryName: Name of the query that has the where condition.
    * @param String tableName: Name of table in the condition.
    * @param String columnName: Name of column in the condition.
    * @param String operator: operation part of the condition.
    * @param String value: value part of the condition.
    *
    */

   public boolean deleteCondition(
      String dsHandle,
      String qryName,
      String tableName,
      String columnName,
      String operator,
      String value)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(qryName);
      return delete(query, tableName, columnName, operator, value);
   }

   boolean
      delete(
         JetObject qryName,
         String tableName,
         String columnName,
         String operator,
         String value)
   {
      boolean retval = false;

      if (qryName != null)
      {
         if (qryName instanceof JetUQuery)
         {
            RptPsqlQuery psqlQuery = ((JetUQuery)qryName).getPsqlQuery();
            // Only the first group returned by convertExpression2Vector is searched. Each of its
            // elements is a String[4] holding table, column, operator and value.
            Vector ands = RptPsqlQuery.convertExpression2Vector(psqlQuery.getSearchConditionGroups());

            if (ands != null && ands.size() > 0)
            {
               Vector vcOrs = (Vector)ands.elementAt(0);
               for (int i = 0; i < vcOrs.size(); i++)
               {
                  // condition parts: table, column, operator, value
                  String cond[] = (String[]) vcOrs.elementAt(i);
                  // Each stored condition part that is null acts as a wildcard, and a non-null
                  // part must equal the argument ignoring case. A stored {null, "ID", "=", "5"}
                  // therefore matches table "ORDERS", column "id", operator "=" and value "5". A
                  // null argument never matches a non-null stored part.
                  if (!(cond[0] != null && !cond[0].equalsIgnoreCase(tableName)) &&
                      !(cond[1] != null && !cond[1].equalsIgnoreCase(columnName)) &&
                      !(cond[2] != null && !cond[2].equalsIgnoreCase(operator)) &&
                      !(cond[3] != null && !cond[3].equalsIgnoreCase(value)))
                  {
                     // A break follows the removal, so the index shift caused by removeElementAt
                     // never skips an element.
                     vcOrs.removeElementAt(i);
                     try
                     {
                        psqlQuery.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(vcOrs));
                     }
                     catch (Exception e) {
                        setError(e);
                        setError("set(\"" + value + "\",\"" + tableName + "\",\"" + columnName + "\",\"" + operator + "\"):void sql statement.");
                     }

                     psqlQuery.setResolved(false);
                     psqlQuery.resolveAll(((JetUQuery)qryName).getDatabase().getUniverse());
                     retval = true;
                     notifyReference(qryName, 2);
                     break;
                  }
               }
            }


            if (!retval)
            {
               setError("delete(\"" + tableName + "\",\"" +
                        columnName + "\",\"" +
                        operator + "\",\"" +
                        value + "\"):this query does not have where condition matching this condition info.");
            }
         }
         else
         {
            setError("delete(\"" + tableName + "\",\"" +
                     columnName + "\",\"" +
                     operator + "\",\"" +
                     value + "\"):void qryName.");

         }
      }
      else
      {
         setError("delete(\"" + tableName + "\",\"" +
                  columnName + "\",\"" +
                  operator + "\",\"" +
                  value + "\"):void qryName.");
      }
      return retval;
   }

   /**
    * Deletes specified Union Query info.  The queryName and unionInfo
    * parameters are used to search for the union query.  The Union query
    * will be resolved using the default data source name.
    *
    * @param String queryName: Name of query that has the union query info.
    * @param UnionInfo unionInfo: name and union-all status of the union query.
    *
    */

   public boolean delete(
      String queryName,
      UnionInfo unionInfo)
   {
      // unionInfo must not be null, since its query name and union-all flag are read before any
      // lookup.
      clearMsg();
      JetUUniverse.setUniverse(cat);
      return delete(
         queryName,
         unionInfo.getQueryName(),
         unionInfo.getUnionStatus());
   }

   /**
    * Deletes specified Union Query info.  The dsHandle, queryName and unionInfo
    * parameters are used to search for the union query.  The union query
    * will be resolved using the specified dsHandle.
    *
    * @param String dsHandle: Data Source Handle of database.
    * @param String queryName: Name of query that has the union query.
    * @param UnionInfo unionInfo: name and union-all status of the union query.
    *
    */

   public boolean delete(
      String dsHandle,
      String queryName,
      UnionInfo unionInfo)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      return deleteUnionQuery(
         dsHandle,
         queryName,
         unionInfo.getQueryName(),
         unionInfo.getUnionStatus());
   }

   /**
    * Deletes the specified union query.  queryName, unionQueryName and unionAll
    * are used to find the specified union query.
    * The union query will be resolved using the default data source name.
    *
    * @param String queryName: Name of query that has the union query.
    * @param String unionQueryName: Name of union query.
    * @param boolean unionAll: union or union-all
    *
    */

   public boolean delete(
      String queryName,
      String unionQueryName,
      boolean unionAll)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetObject qry = cat.getDatabase().GetQueryByResourceName(queryName);
      if (qry != null)
         return delete((JetUQuery)qry, unionQueryName, unionAll);
      else
      {
         setError("delete(\"" + queryName + "\",\"" + unionQueryName + "\",\"" + unionAll + "\"):void qryName.");
         return false;
      }
   }

   /**
    * Deletes the specified union query.  dsHandle, queryName, unionQueryName
    * and unionAll are used to find the specified union query.
    * The union query will be resolved using the specified dsHandle.
    *
    * @param String dsHandle: Data Source Handle of database.
    * @param String queryName: Name of query that has the union query.
    * @param String unionQueryName: Name of union query.
    * @param boolean unionAll: union or union-all
    *
    */

   public boolean deleteUnionQuery(
      String dsHandle,
      String queryName,
      String unionQueryName,
      boolean unionAll)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      // The query is looked up twice, once through getDatabase(dsHandle, cat) and once through
      // cat.getDatabase(dsHandle). Both lookups must succeed. If either fails, this returns false
      // without setting any error message.
      return (query != null &&
              cat.getDatabase(dsHandle) != null) ?
         delete((JetUQuery)cat.getDatabase(dsHandle).GetQueryByResourceName(queryName), unionQueryName, unionAll) : false;
   }

   /**
    * Removes the first union entry whose query name matches ignoring case and whose union-all flag
    * equals unionAll. The union vector is changed in place and the query is not re-resolved.
    */
   boolean
      delete(
         JetUQuery qryName,
         String unionQueryName,
         boolean unionAll)
   {
      boolean retval = false;

      if (qryName != null)
      {
         Vector vc = qryName.getPsqlQuery().getUnionVector();
         for (int i = 0; i < vc.size(); i++)
         {
            PsqlUnion uq = (PsqlUnion) vc.elementAt(i);
            if (uq.getUnionQuery().equalsIgnoreCase(unionQueryName))
            {
               // The union-all flag must match exactly. The XOR is false only when both flags are
               // equal, so a request for UNION ALL never removes a UNION entry, and the other way
               // round.
               if (!(uq.isUnionAll() ^ unionAll))
               {
                  vc.removeElementAt(i);
                  retval = true;
                  notifyReference(qryName, 2);
                  break;
               }
            }
         }

         if (!retval)
         {
            setError("delete(\"" + qryName.getResourceName() + "\",\"" + unionQueryName + "\",\"" + unionAll + "\"):this query does not have a union query that matches this union info.");
         }
      }
      else
      {
         setError("delete(\"" + qryName + "\",\"" + unionQueryName + "\",\"" + unionAll + "\"):void qryName.");
      }

      return retval;
   }
   
   // ------------------------------- set -------------------------------

   /**
    * Adds a table to the query specifed by queryName using default data
    * source name.
    *
    * queryName    >> name of query where data mapping is added.
    * tableName    >> name of table used for resolving the data mapping.
    * addFields    >> if true, then all fields in tableName will be
    *                 added to the query.
    *
    * @return boolean bSuccess
    *
    */

   public boolean setQueryTable(
      String _qName,
      String tableName,
      boolean addFields)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      // bSearchByLink is false here, so tableName is compared with table names rather than mapping
      // names.
      return set(
         getDefaultDataSourceName(),
         cat.getDatabase().GetQueryByResourceName(_qName),
         tableName,
         false,
         addFields);
   }

   /**
    * Adds a table to the query specifed by queryName in the specified
    * data source name.
    *
    * queryName    >> name of query where data mapping is added.
    * dsHandle     >> data source where query and table are found.
    * tableName    >> name of table used for resolving the data mapping.
    * addFields    >> if true, then all fields in tableName will be
    *                 added to the query.
    *
    * @return boolean bSuccess
    *
    */

   public boolean setQueryTable(
      String dsHandle,
      String queryName,
      String tableName,
      boolean addFields)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      return set(
         dsHandle,
         query,
         tableName,
         false,
         addFields);
   }

   /**
    * Adds a table to the query specifed by queryName in the specified
    * data source name.
    *
    * queryName    >> name of query where data mapping is added.
    * dsHandle     >> data source where query and table are found.
    * tableName    >> name of table used for resolving the data mapping.
    * byMappingName >> not used; the table is always looked up by name.
    * addFields    >> if true, then all fields in tableName will be
    *                 added to the query.
    *
    * @return boolean bSuccess
    *
    */

   public boolean setQueryTable(
      String dsHandle,
      String queryName,
      String tableName,
      boolean byMappingName,
      boolean addFields)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      // byMappingName is not passed on, so this behaves exactly like the four-argument overload.
      return set(
         dsHandle,
         query,
         tableName,
         false,
         addFields);
   }

   /**
    * Adds one table to the query and, if asked, all of its fields. If the table is already
    * present, the method returns false before anything is changed. Presence is checked ignoring
    * case, by mapping name when bSearchByLink is set and by name otherwise.
    */
   boolean
      set(
         String dsHandle,
         JetObject qryRes,
         String tableName,
         boolean bSearchByLink,
         boolean addFields)
   {
      boolean retval = false;

      if (qryRes != null)
      {
         if (qryRes instanceof JetUQuery)
         {
            JetUDatabase db = getDatabase(dsHandle, cat);

            RptPsqlQuery psqlQuery = ((JetUQuery)qryRes).getPsqlQuery();
            Vector tables = psqlQuery.getPsqlTablesVector();
            for (int i = tables.size(); --i >= 0;)
            {
               if (bSearchByLink)
               {
                  if (((PsqlTable) tables.elementAt(i)).getMappingName().equalsIgnoreCase(tableName))
                  {
                     setError(
                        "set(\"" +
                        tableName + "\",\"" + addFields +
                        "\"):table \"" + tableName + "\"already exists in the query");
                     return retval;
                  }
               }
               else
               {
                  if (((PsqlTable) tables.elementAt(i)).getName().equalsIgnoreCase(tableName))
                  {
                     setError(
                        "set(\"" +
                        tableName + "\",\"" + addFields +
                        "\"):table \"" + tableName + "\"already exists in the query");
                     return retval;
                  }
               }
            }

            JetUTableView jutv = null;

            if (bSearchByLink)
            {
               jutv = getTableOrViewByResourceName(db, tableName);
            }
            else
            {
               jutv = findTableOrViewByAnyName(db, tableName);
            }

            // A null result means the table could not be turned into a query table. The query is
            // then left as it was and an error is set.
            PsqlTable table = RptPsqlTools.UTableToPsqlTable(jutv, false);
            if (table != null)
            {
               psqlQuery.addPsqlTable(table);
               if (addFields)
               {
                  // Each field is added by its resource name, and that same name becomes its
                  // mapping name.
                  Vector vcFields = jutv.getFields();
                  for (int i = 0; i < vcFields.size(); i++)
                  {
                     String fName = ((JetUField)vcFields.elementAt(i)).getResourceName();
                     psqlQuery.addUFieldByName(fName).setMappingName(fName);
                  }
               }
               // Join lines are derived from foreign keys only after the new table and its fields
               // are in the query. This happens before the query is stored back and references are
               // notified.
               getJoinLineWithForeignKeys(db, psqlQuery);
               ((JetUQuery)qryRes).setPsqlQuery(psqlQuery);
               notifyReference(qryRes, 2);
               retval = true;
            }
            else
            {
               setError("set(\"" + tableName + "\",\"" + addFields + "\"):void table Name.");
            }
         }
         else
         {
            setError("set(\"" + tableName + "\",\"" + addFields + "\"):void query name");
         }
      }
      else
      {
         setError("set(\"" + tableName + "\",\"" + addFields + "\"):void qryName.");
      }

      return retval;
   }

   /**
    * Adds an alias to a query field.  This function uses the default
    * data source name.
    *
    * queryName    >> name of query where alias is added to field.
    * fName        >> name of field for which an alias should be added.
    * alias        >> alias name.
    * bUseAlias    >> lookup flag passed on with fName.
    *
    * @return boolean bSuccess
    *
    */

   public boolean set(
      String queryName,
      String fName,
      String alias,
      boolean bUseAlias)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      // Passes false as the search-by-link flag, so fName is looked up by name.
      return set(getDefaultDataSourceName(), cat.getDatabase().GetQueryByResourceName(queryName), fName, alias, bUseAlias, false);
   }

   /**
    * Adds an alias to a query field.  
    *
    * queryName    >> name of query where alias is added to field.
    * dsHandle     >> data source where query and field are found.
    * fName        >> name of field for which an alias should be added.
    * alias        >> alias name.
    * bUseAlias    >> lookup flag passed on with fName.
    *
    * @return boolean bSuccess
    *
    */

   public boolean set(
      String dsHandle,
      String queryName,
      String fName,
      String alias,
      boolean bUseAlias)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);
      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      return set(dsHandle, query, fName, alias, bUseAlias, false);
   }

   /**
    * Adds a query field.
    *
    * dsHandle     >> data source where query and field are found.
    * queryName    >> name of query where field is added.
    * fName        >> name of field to be added.
    * alias        >> name of alias to assign to field.
    * bSearchByLink   >> true if fName is to be searched by link name
    *                 (like T1.C1) false if search by name.
    * bUseAlias    >> lookup flag passed on with fName.
    * 
    * @return boolean bSuccess
    * 
    */

   public boolean setQueryField(
      String dsHandle,
      String queryName,
      String fName,
      String alias,
      boolean bSearchByLink,
      boolean bUseAlias)
   {
      clearMsg();
      JetUUniverse.setUniverse(cat);

      JetUDatabase db = getDatabase(dsHandle, cat);
      JetUQuery query = null;
      if (db != null)
         query = db.GetQueryByResourceName(queryName);
      // The internal set takes bUseAlias before bSearchByLink, which is the reverse of this
      // method's parameter order. Keep that order when editing the call.
      return set(dsHandle, query, fName, alias, bUseAlias, bSearchByLink);
   }
}
