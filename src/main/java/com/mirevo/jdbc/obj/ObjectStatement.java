/*
 * Runs a query over in-memory tables described by TableDefination objects rather than over SQL
 * text, which the String form of executeQuery rejects. Callers set parameters, where filters, join
 * info, buffer columns and formula info through the setters, then call executeQuery with the table
 * links. For each link it resolves a table definition and pushes parameters, filter, sort column
 * and selected columns into it reflectively, gathering the chosen ColumnDesc objects. It then
 * instantiates resultSetClass, passes join and buffer state to a JObjectResultSet and wraps the
 * result. setJoinInfo must run before executeQuery for joins to be used, since it builds the
 * sortColumns map that executeQuery and removeJoinsFor read.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.JStatement;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.util.JRLog;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.DbTableLink;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.PsqlJoin;

public class ObjectStatement extends JStatement
        implements ObjectStatementable {
    private static JRLogger logger = JRLogger.getLogger(ObjectStatement.class.getName());

    /**
     * Holds TableDefination entries, which executeQuery finds with indexOf using a TableDefination
     * built from only a table name.
     */
    private Vector tables;
    /**
     * Instantiated through newInstance on each executeQuery call and cast to JResultSetable, so it
     * needs an accessible no-argument constructor.
     */
    private Class resultSetClass;
    /**
     * Maps a table name to the Vector passed to setTableParameters for that table.
     */
    private Hashtable parameters;
    /**
     * Maps a table name to the Object[] handed to that table's setSimpleTableWhere filter.
     */
    private transient Hashtable whereFilters;
    /**
     * Maps a table name to the single column its equi-joins rely on; setJoinInfo fills it and
     * removeJoinsFor prunes it.
     */
    private transient Hashtable sortColumns;
    /**
     * Holds the equi-joins accepted against sortColumns. pendingJoins holds rejected joins and
     * those moved out by removeJoinsFor. joinConflicts holds rejected joins that repeat the table
     * pair of an accepted one.
     */
    private transient Vector joinList;
    private transient Vector pendingJoins;
    private transient Vector joinConflicts;
    private transient JetRptFormula errorFormula = null;
    private transient JavaFormula getFormula = null;
    private transient DbRecordModel recordModel = null;
    private transient int[] bufferColumns;

    public ObjectStatement() {
    }

    public ObjectStatement(Vector tables, Class resultSetClass) {
        this.tables = tables;
        this.resultSetClass = resultSetClass;
    }

    public void close() throws SQLException {
        tables = null;
        resultSetClass = null;
        parameters = null;
    }

    public ResultSet executeQuery(String query) throws SQLException {
        throw new UnsupportedException();
    }

    public void setParameters(Hashtable p_hashtable) {
        parameters = p_hashtable;
    }

    public void setFormulaWhereInfo(JetRptFormula p_errorFormula,
                                    JavaFormula p_getFormula,
                                    DbRecordModel p_recordModel) {
        // A null error formula clears all three fields and discards whatever getter and record
        // model came with it.
        if (null != p_errorFormula) {
            errorFormula = p_errorFormula;
            getFormula = p_getFormula;
            recordModel = p_recordModel;
        } else {
            errorFormula = null;
            getFormula = null;
            recordModel = null;
        }
    }

    // Equi-joins whose sort column per table is consistent go to joinList; the rest are pending.
    public void setJoinInfo(Vector joins) {
        // A null vector leaves any earlier join state untouched.
        if (null != joins) {
            int joins_size = joins.size();
            sortColumns = new Hashtable(joins_size);
            // pendingJoins stays null for an empty vector; the loop below then never runs, so
            // nothing reads it.
            pendingJoins = joins_size > 0 ? new Vector(joins_size - 1) :
                    null;
            joinList = new Vector(joins_size);
            for (int i = 0; i < joins_size; i++) {
                PsqlJoin join = (PsqlJoin) joins.elementAt(i);
                // Joins with any operator other than "=" are skipped and land in no list.
                if (join.getOperator().equals("=")) {
                    String columnFrom;
                    String columnTo;
                    String tableFrom;
                    String tableTo;
                    boolean using_ok = false;
                    tableFrom = join.getTableFrom().name;
                    columnFrom = join.getColumnFrom().name;
                    tableTo = join.getTableTo().name;
                    columnTo = join.getColumnTo().name;
                    {
                        String from_newColumn = (String) sortColumns.get(tableFrom);
                        String to_newColumn = (String) sortColumns.get(tableTo);

                        // A join is accepted when it makes no table sort on a second column:
                        // either both tables are unsorted, or one side is already sorted on
                        // exactly this join's column. Example: A.x=B.y records A:x and B:y;
                        // B.y=C.z then adds C:z; B.w=C.q is rejected because B is sorted on y.
                        // When both tables already have sort columns, the join is rejected even if
                        // both columns match.
                        if (null == from_newColumn && null == to_newColumn) {
                            sortColumns.put(tableFrom, columnFrom);
                            sortColumns.put(tableTo, columnTo);
                            using_ok = true;
                        } else if (null == to_newColumn && from_newColumn.equals(columnFrom)) {
                            sortColumns.put(tableTo, columnTo);
                            using_ok = true;
                        } else if (null == from_newColumn && to_newColumn.equals(columnTo)) {
                            sortColumns.put(tableFrom, columnFrom);
                            using_ok = true;
                        }

                        if (using_ok) {
                            joinList.addElement(join);
                        } else {
                            // A rejected join counts as a conflict when an accepted join links the
                            // same from table to the same to table in the same direction. The last
                            // operand keeps a table joined to itself from counting. The scan stops
                            // at the first match, so a join enters joinConflicts at most once.
                            boolean unique_ok_on_joinConflicts = true;
                            for (int join_i = 0; join_i < joinList.size() && unique_ok_on_joinConflicts; join_i++) {
                                PsqlJoin each_join = (PsqlJoin) joinList.elementAt(join_i);
                                unique_ok_on_joinConflicts =
                                        !each_join.getTableFrom().name.equals(tableFrom) ||
                                                !each_join.getTableTo().name.equals(tableTo) ||
                                                (each_join.getTableFrom().name.equals(tableTo) &&
                                                        each_join.getTableTo().name.equals(tableFrom));
                                if (!unique_ok_on_joinConflicts) {
                                    if (null == joinConflicts)
                                        joinConflicts = new Vector(6);
                                    joinConflicts.addElement(join);
                                }
                            }
                            // Earlier pending joins are checked with the same table-pair test;
                            // either way the join is appended to pendingJoins below.
                            for (int pending_i = 0;
                                 pending_i < pendingJoins.size() && unique_ok_on_joinConflicts;
                                 pending_i++) {
                                PsqlJoin each_join = (PsqlJoin) pendingJoins.elementAt(pending_i);
                                unique_ok_on_joinConflicts =
                                        !each_join.getTableFrom().name.equals(tableFrom) ||
                                                !each_join.getTableTo().name.equals(tableTo) ||
                                                (each_join.getTableFrom().name.equals(tableTo) &&
                                                        each_join.getTableTo().name.equals(tableFrom));
                            }

                            if (unique_ok_on_joinConflicts) {
                                pendingJoins.addElement(join);
                            } else {
                                pendingJoins.addElement(join);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setDbBufferInfo(int[] bufferColumns) {
        this.bufferColumns = bufferColumns;

    }

    public void setWhereFilter(Hashtable whereFilters) {
        this.whereFilters = whereFilters;
    }

    public ResultSet executeQuery(Vector dblinks)
            throws SQLException {
        // dblinks must be non-null, and each element must be a DbTableLink.
        int n = dblinks.size();
        Vector selectedColumns = new Vector();

        for (int i = 0; i < n; i++) {
            DbTableLink link = (DbTableLink) dblinks.elementAt(i);
            Vector selected = link.getColumnsVector();

            TableDefination def = new TableDefination(link.getTableName(false));
            // A table name missing from tables makes indexOf return -1, and elementAt then throws
            // ArrayIndexOutOfBoundsException, which is not turned into SQLException.
            def = (TableDefination) tables.elementAt(tables.indexOf(def));
            // The setters below act on the deepDup result, not on the entry held in tables.
            def = def.deepDup();
            Vector ps = null;
            if (null != parameters)
                ps = (Vector) parameters.get(link.getTableName(false));

            if (null != ps)
                def.setTableParameters(ps);

            int colN = selected.size();
            Vector columns = def.getColumns();
            // Each selected name is mapped to its ColumnDesc in the definition and tagged with its
            // position there. selectedColumns keeps link order, then selection order, across all
            // links; an unknown name yields index -1 and elementAt throws.
            for (int j = 0; j < colN; j++) {
                ColumnDesc colDesc = new ColumnDesc((String) (selected.elementAt(j)));
                int columnIndex = columns.indexOf(colDesc);
                colDesc = (ColumnDesc) columns.elementAt(columnIndex);
                colDesc.setColumnIndex(columnIndex);
                selectedColumns.addElement(colDesc);
            }
            try {
                // When a table lacks filter support, the joins that rely on its sort column move
                // to pendingJoins.
                if (def.supportTableFilter()) {
                    // If whereFilters has no entry for this table, null is passed as the argument
                    // array.
                    if (null != whereFilters)
                        def.invokeFilter("setSimpleTableWhere", (Object[]) whereFilters.get(link.getTableName(false)));

                    if (null != sortColumns && sortColumns.containsKey(link.getTableName(false))) {
                        String newColumn = (String) sortColumns.get(link.getTableName(false));
                        // This check runs only at trace level 5 and with JVM assertions enabled.
                        if (JRLog.isTrace(5))
                            assert selected.contains(newColumn)
                                    : "" + link.getTableName(false) +
                                    " order by :" + newColumn +
                                    " which not in selected Column!!!";
                        // When the table refuses the sort column, the joins built on that column
                        // move to pendingJoins.
                        if (!def.invokeFilter("setSortByColumn", newColumn)) {
                            removeJoinsFor(link.getTableName(false));
                        }
                    }

                    String[] columnNames = new String[selected.size()];
                    for (int columnName = 0; columnName < columnNames.length; columnName++) {
                        columnNames[columnName] = (String) selected.elementAt(columnName);
                    }
                    // Columns missing from selectedColumns are marked discarded only when the
                    // table accepted the selection and at least one column was chosen.
                    // selectedColumns holds entries from this link and from earlier ones.
                    boolean set_map_flag = def.invokeFilter("setSelectedColumn", columnNames);
                    if (0 < columnNames.length && set_map_flag) {
                        for (int headColumnI = 0; headColumnI < columns.size(); headColumnI++) {
                            ColumnDesc element = (ColumnDesc) columns.elementAt(headColumnI);
                            element.setDiscard(!selectedColumns.contains(element));
                        }
                    }
                } else {
                    removeJoinsFor(link.getTableName(false));
                }
            } catch (ClassNotFoundException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
                throw new SQLException(e.getMessage());
            } catch (NoSuchMethodException e_m) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e_m);
                }
                throw new SQLException(e_m.getMessage());
            } catch (IllegalAccessException e_ill) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e_ill);
                }
                throw new SQLException(e_ill.getMessage());
            } catch (InvocationTargetException e_i) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e_i);
                }
                throw new SQLException(e_i.getMessage());
            } catch (InstantiationException e_i) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e_i);
                }
                throw new SQLException(e_i.getMessage());
            }
        }
        ColumnDesc[] cds = new ColumnDesc[selectedColumns.size()];
        for (int i = 0; i < cds.length; i++) {
            cds[i] = (ColumnDesc) selectedColumns.elementAt(i);
        }
        try {
            JResultSetable resultset = (JResultSetable) resultSetClass.newInstance();
            // Only a JObjectResultSet receives buffer, formula and join state; any other
            // JResultSetable gets just the columns through init.
            if (resultset instanceof com.mirevo.jdbc.obj.JObjectResultSet) {
                ((JObjectResultSet) resultset).setDbBufferInfo(bufferColumns);
                ((JObjectResultSet) resultset).setFormulaWhereInfo(errorFormula,
                        getFormula,
                        recordModel);
                // Empty join lists become null, so the result set receives null instead of an
                // empty vector, and the fields keep that null afterward.
                if (null == joinList || joinList.size() == 0)
                    joinList = null;
                if (null == pendingJoins || pendingJoins.size() == 0)
                    pendingJoins = null;
                ((JObjectResultSet) resultset).setJoinInfo(joinList, pendingJoins, joinConflicts);
            }
            resultset.init(cds);
            // The new result is stored in the result field inherited from JStatement and then
            // returned.
            result = new ObjectResultSet(resultset);
        } catch (Exception e) {
            // Any failure in instantiation, setup or init surfaces as SQLException with only the
            // original message.
            throw new SQLException(e.getMessage());
        }
        return result;
    }

    // Moves the joins that rely on the table's sort column from joinList to pendingJoins.
    private void removeJoinsFor(String tableName) {
        String newColumn = null;
        if (null != sortColumns && sortColumns.containsKey(tableName)) {
            newColumn = (String) sortColumns.get(tableName);
        }
        if (null != newColumn) {
            sortColumns.remove(tableName);
            // A matching join is removed and i stepped back so the element shifted into slot i is
            // still checked. Example: with joinList [J0, J1] and J0 matching, J0 is removed, i
            // goes to -1 and then 0, and J1 is checked.
            for (int i = 0; i < joinList.size(); i++) {
                PsqlJoin join = (PsqlJoin) joinList.elementAt(i);
                if (tableName.equals(join.getTableFrom().name) &&
                        newColumn.equals(join.getColumnFrom().name)) {
                    if (joinList.remove(join))
                        i--;
                    pendingJoins.addElement(join);
                }
                if (tableName.equals(join.getTableTo().name) &&
                        newColumn.equals(join.getColumnTo().name)) {
                    if (joinList.remove(join))
                        i--;
                    pendingJoins.addElement(join);
                }
            }
        }

    }

    /**
     * isClosed, isPoolable, isWrapperFor and unwrap all throw UnsupportedException, while
     * setPoolable ignores its argument.
     */
    public boolean isClosed() throws SQLException {
        throw new UnsupportedException();
    }

    public boolean isPoolable() throws SQLException {
        throw new UnsupportedException();
    }

    public void setPoolable(boolean poolable) throws SQLException {

    }

    public boolean isWrapperFor(Class aClass) throws SQLException {
        throw new UnsupportedException();
    }

    public Object unwrap(Class aClass) throws SQLException {
        throw new UnsupportedException();
    }
}
