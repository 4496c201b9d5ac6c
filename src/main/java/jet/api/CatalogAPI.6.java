package jet.api;
import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.IntKeyHashtable;
import jet.util.UnionVerifier;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * Catalog editing API over cat. Public entry points clear earlier messages and make cat the
 * current universe before looking anything up. They report failures through setError, together
 * with false or an empty result, rather than by throwing.
 */
public class CatalogAPI extends API {
	JetUUniverse cat;
	private boolean enabled = true;

	/**
	 * Adds a column to a query and returns false with an error on failure. When IsFld is true,
	 * FieldName is added as given, with no table lookup or duplicate check. A non-query object
	 * returns false without recording an error.
	 */
	boolean set(String databaseName, JetObject object, String TableName,
			String FieldName, boolean IsFld, boolean sourceFlag) {
		JetUDatabase db = getDatabase(databaseName, cat);
		if (db == null || object == null) {
			setError("set(\"" + TableName + "\",\"" + FieldName + "\",\""
					+ IsFld + "\"):void " + "qryName ." + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return false;
		}
		if (object instanceof JetUQuery) {
			RptPsqlQuery psqlQuery = ((JetUQuery) object).getPsqlQuery();

			Vector vColumn = psqlQuery.getSelColsVector();
			if (IsFld) {
				psqlQuery.addUFieldByName(FieldName).setMappingName(FieldName);
				((JetUQuery) object).setPsqlQuery(psqlQuery);
				notifyReference(object, 2);
				return true;
			} else {
				JetUField field = null;
				JetUTableView table = null;
				// sourceFlag controls every comparison in this branch. When true, resource and
				// mapping names are used; otherwise the table is found by any name, and physical
				// table and field names are compared.
				if (sourceFlag) {
					table = getTableOrViewByResourceName(db, TableName);
				} else {
					table = findTableOrViewByAnyName(db, TableName);
				}
				PsqlTable psqlTable = null;
				boolean exist = false;
				if (table != null) {
					psqlTable = RptPsqlTools.UTableToPsqlTable(table, true);
					for (int i = psqlQuery.getPsqlTablesVector().size(); --i >= 0;) {
						if (sourceFlag) {
							if (((PsqlTable) psqlQuery.getPsqlTablesVector()
									.elementAt(i)).getMappingName()
									.equalsIgnoreCase(TableName)) {
								exist = true;
								break;
							}
						} else {
							if (((PsqlTable) psqlQuery.getPsqlTablesVector()
									.elementAt(i)).getName().equalsIgnoreCase(
									TableName)) {
								exist = true;
								break;
							}
						}
					}
					// The table is added to the query before the field is looked up, so it stays
					// in the query even when the field is not found and false is returned.
					if (!exist) {
						psqlQuery.addPsqlTable(psqlTable);
						if (sourceFlag) {
							field = table.getFieldByResourceName(FieldName);
						} else {
							field = table.getFieldByFieldName(FieldName);
						}
						if (field != null) {
							// The column is always added and mapped under the field's resource
							// name, whichever name the caller used to find it.
							FieldName = field.getResourceName();
							psqlQuery.addUFieldByName(FieldName)
									.setMappingName(FieldName);
							((JetUQuery) object).setPsqlQuery(psqlQuery);
							notifyReference(object, 2);
							return true;
						} else {
							setError("set(\"" + TableName + "\",\""
									+ FieldName + "\",\"" + IsFld
									+ "\"):void column name \"" + FieldName
									+ "\"." + "");
							return false;
						}
					} else {
						// When the table is already in the query, the call fails only if a
						// selected column with the same field and table name already exists,
						// compared case-insensitively.
						int i = vColumn.size();
						exist = false;
						while (--i >= 0) {
							PsqlSelColumn psc = (PsqlSelColumn) vColumn
									.elementAt(i);
							if (sourceFlag
									&& psc.getMappingName()
											.equalsIgnoreCase(FieldName)
									&& psc.getPsqlTable().getMappingName()
											.equalsIgnoreCase(TableName)) {
								exist = true;
								break;
							}
							if (!sourceFlag
									&& psc.getName().equalsIgnoreCase(
											FieldName)
									&& psc.getTableName().equalsIgnoreCase(
											TableName)) {
								exist = true;
								break;
							}
						}
						if (!exist) {
							if (sourceFlag) {
								field = table.getFieldByResourceName(FieldName);
							} else {
								field = table.getFieldByFieldName(FieldName);
							}
							if (field != null) {
								FieldName = field.getResourceName();
								psqlQuery.addUFieldByName(FieldName)
										.setMappingName(FieldName);
								((JetUQuery) object).setPsqlQuery(psqlQuery);
								notifyReference(object, 2);
								return true;
							} else {
								setError("set(\"" + TableName + "\",\""
										+ FieldName + "\",\"" + IsFld
										+ "\"):void column name \"" + FieldName
										+ "\"." + "");
								return false;
							}
						} else {
							setError("set(\"" + TableName + "\",\"" + FieldName
									+ "\",\"" + IsFld
									+ "\"):field already exists in this query."
									+ "");
							return false;
						}
					}
				} else {
					setError("set(\"" + TableName + "\",\"" + FieldName
							+ "\",\"" + IsFld + "\"):void table name \""
							+ TableName + "\"." + "");
				} // Gives an error if no such table
			}
		}
		return false;
	}

	/**
	 * set the join info to define a join for a query.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @param aJoinInfo
	 *            joininfo
	 * @return boolean success or not.
	 */
	public boolean set(String qryName, JoinInfo aJoinInfo) {
		// Messages are cleared first, so errors recorded afterwards belong to this call only.
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(null, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		// A missing database or query reaches the core method as a null query and is reported
		// there as an error.
		return set(query, aJoinInfo.getTableFrom(), aJoinInfo.getColumnFrom(),
				aJoinInfo.getOperator(), aJoinInfo.getTableTo(), aJoinInfo
						.getColumnTo(), aJoinInfo.isSQL92(), aJoinInfo
						.getOuterJoinType(), aJoinInfo.getJoinConditions());
	}

	/**
	 * set the join info to define a join for a query.
	 * 
	 * @param dbName
	 *            java.lang.String
	 * @param qryName
	 *            java.lang.String
	 * @param aJoinInfo
	 *            joininfo
	 * @return boolean success or not.
	 */
	public boolean set(String dbName, String qryName, JoinInfo aJoinInfo) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(dbName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		return set(query, aJoinInfo.getTableFrom(), aJoinInfo.getColumnFrom(),
				aJoinInfo.getOperator(), aJoinInfo.getTableTo(), aJoinInfo
						.getColumnTo(), aJoinInfo.isSQL92(), aJoinInfo
						.getOuterJoinType(), aJoinInfo.getJoinConditions());
	}

	public boolean set(String qryName, String LeftTable, String LeftField,
			String Operator, String RightTable, String RightField) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		// This overload always uses the catalog's default database. It passes no extra conditions
		// and uses outer join type 0.
		return set(cat.getDatabase().GetQueryByResourceName(qryName),
				LeftTable, LeftField, Operator, RightTable, RightField, true,
				0, null);
	}

	/**
	 * 
	 * @param JoinDSName
	 *            String
	 * @param qryName
	 *            query name
	 * @param LeftTable
	 *            String
	 * @param LeftField
	 *            String
	 * @param Operator
	 *            String
	 * @param RightTable
	 *            String
	 * @param RightField
	 *            String
	 * @return boolean
	 */
	public boolean setJoin(String JoinDSName, String qryName,
			String LeftTable, String LeftField, String Operator,
			String RightTable, String RightField) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		return set(query, LeftTable, LeftField, Operator, RightTable,
				RightField, true, 0, null);
	}

	/**
	 * set to distinct query.
	 * 
	 * @param JoinDSName
	 *            String
	 * @param qryName
	 *            query name
	 * @param distinct
	 *            boolean.
	 * @return boolean
	 */
	public boolean setDistinctQuery(String JoinDSName, String qryName,
			boolean distinct) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		// Distinct can only be set on databases with a JDBC connection. Any other connection type
		// is reported as an invalid datasource name.
		if (db != null && db.getConnection() instanceof JetUJDBCConnection) {
			query = db.GetQueryByResourceName(qryName);
			if (query != null) {
				query.getPsqlQuery().setDistinct(distinct);
				return true;
			} else {
				setError("setDistinctQuery(\"" + JoinDSName + "\",\"" + qryName
						+ "\",\"" + distinct + "\"):void query name.");
			}
		} else {
			setError("setDistinctQuery(\"" + JoinDSName + "\",\"" + qryName
					+ "\",\"" + distinct + "\"):void datasource name.");
		}
		return false;
	}

	/**
	 * check if distinct query.
	 * 
	 * @param JoinDSName
	 *            String
	 * @param qryName
	 *            query name
	 * @return boolean
	 */
	public boolean isDistinctQuery(String JoinDSName, String qryName) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
			if (query != null) {
				return query.getPsqlQuery().isDistinct();
			} else {
				setError("isDistinctQuery(\"" + JoinDSName + "\",\"" + qryName
						+ "\"):void query name.");
			}
		} else {
			setError("setDistinctQuery(\"" + JoinDSName + "\",\"" + qryName
					+ "\"):void datasource name.");
		}
		return false;
	}

	public boolean set(String qryName, String LeftTable, String LeftField,
			String Operator, String RightTable, String RightField,
			boolean bSQL92, int OuterJoinType) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		return set(cat.getDatabase().GetQueryByResourceName(qryName),
				LeftTable, LeftField, Operator, RightTable, RightField, bSQL92,
				OuterJoinType, null);
	}

	public boolean set(String JoinDSName, String qryName, String LeftTable,
			String LeftField, String Operator, String RightTable,
			String RightField, boolean bSQL92, int OuterJoinType) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		return set(query, LeftTable, LeftField, Operator, RightTable,
				RightField, bSQL92, OuterJoinType, null);
	}

	/**
	 * Core join builder. It returns false with an error when any argument is null, when an
	 * identical join already exists, or when a table or column cannot be resolved inside this
	 * query. Both tables and both columns must therefore already belong to the query.
	 */
	boolean set(JetUQuery query, String LeftTable, String LeftField,
			String Operator, String RightTable, String RightField,
			boolean bSQL92, int OuterJoinType, Vector appendJoins) {
		boolean result = false;
		if (query == null || LeftTable == null || LeftField == null
				|| RightTable == null || RightField == null
				|| Operator == null) {
			setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
					+ Operator + "\",\"" + RightTable + "\",\"" + RightField
					+ "\"):void qryName." + "");
			return result;
		}

		RptPsqlQuery psqlQuery = query.getPsqlQuery();
		Vector addedJoins = psqlQuery.getPsqlJoinsVector();
		PsqlJoin addedJoinInfo = null;
		// A join counts as a duplicate only when tables, columns, operator and outer join type all
		// match, ignoring case. The same columns with a different outer join type are added as a
		// new join.
		for (int i = addedJoins.size(); --i >= 0;) {
			addedJoinInfo = ((PsqlJoin) addedJoins.elementAt(i));
			if (addedJoinInfo.getTableFrom().getName()
					.equalsIgnoreCase(LeftTable)
					&& addedJoinInfo.getColumnFrom().getName()
							.equalsIgnoreCase(LeftField)
					&& addedJoinInfo.getTableTo().getName()
							.equalsIgnoreCase(RightTable)
					&& addedJoinInfo.getColumnTo().getName()
							.equalsIgnoreCase(RightField)
					&& addedJoinInfo.getOperator()
							.equalsIgnoreCase(Operator)
					&& addedJoinInfo.getOuterJoin() == OuterJoinType) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"):join already exists in this query." + "");
				return result;
			}
		}
		Vector columnVector = psqlQuery.getSelColsVector();

		Vector addedPsqlJoins = psqlQuery.getPsqlJoinsVector();
		PsqlJoin join = null;
		try {
			PsqlTable leftTable = PsqlTable.getTableByWitchName(psqlQuery
					.getPsqlTablesVector(), LeftTable, true);
			PsqlTable rightTable = PsqlTable.getTableByWitchName(psqlQuery
					.getPsqlTablesVector(), RightTable, true);
			// Columns are looked up by name alone among all selected columns of the query, not
			// within the named table.
			PsqlColumn leftCol = PsqlSelColumn.getSelColByName(columnVector,
					LeftField, true);
			PsqlColumn rightCol = PsqlSelColumn.getSelColByName(columnVector,
					RightField, true);

			if (leftTable == null) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"): void \"FROM\" table name: " + LeftTable);
			} else if (rightTable == null) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"): void \"TO\" table name: " + RightTable);
			} else if (leftCol == null) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"): void \"FROM\" column name: " + LeftField);
			} else if (rightCol == null) {
				setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
						+ Operator + "\",\"" + RightTable + "\",\"" + RightField
						+ "\"): void \"TO\" column name: " + "."
						+ RightField);
			} else {
				// With extra conditions the join carries one compound expression: the main
				// comparison ANDed with each appended condition. Without them the plain
				// column-to-column constructor is used.
				if (appendJoins != null && appendJoins.size() != 0) {
					IExpressionFactory fty = null;
					IUnCheckedExpression retExp = null;

					try {
						fty = ExpressionFactoryCreator.getIExpressionFactory();
						// Operands are named "tableMapping.columnMapping", for example
						// "Orders.ID", so mapping names are used rather than physical names.
						IUnCheckedVariableExpression ve1 = fty
								.createUnCheckedVariableExpression(leftTable
										.getMappingName()
										+ "."
										+ leftCol.getMappingName());

						IUnCheckedVariableExpression ve2 = fty
								.createUnCheckedVariableExpression(rightTable
										.getMappingName()
										+ "."
										+ rightCol.getMappingName());
						IUnCheckedBinaryExpression expr = fty
								.createUnCheckedBinaryExpression(
										new UnCheckedOperatorImpl(Operator),
										ve1, ve2);
						// Slot 0 holds the main comparison and the appended conditions follow in
						// order. For example, 2 appended conditions give an array of 3 operands.
						IUnCheckedExpression[] exps = new IUnCheckedExpression[appendJoins
								.size() + 1];
						exps[0] = expr;
						for (int i = 0; i < appendJoins.size(); i++) {
							retExp = null;
							ExpressionFieldInfo efield1 = ((ExpressionInfo) appendJoins
									.get(i)).get1stExpression();
							ExpressionFieldInfo efield2 = ((ExpressionInfo) appendJoins
									.get(i)).get2ndExpression();
							IUnCheckedVariableExpression expInput1;
							// 32770 marks a constant value rather than a column reference
							if (efield1.getExpressionValueType() == 32770) {
								expInput1 = fty
										.createUnCheckedConstantVariableExpression(efield1
												.getExpressionValue());
							} else {
								expInput1 = fty
										.createUnCheckedVariableExpression(efield1
												.getExpressionValue());
							}
							IUnCheckedVariableExpression expInput2;
							if (efield2.getExpressionValueType() == 32770) {
								expInput2 = fty
										.createUnCheckedConstantVariableExpression(efield2
												.getExpressionValue());
							} else {
								expInput2 = fty
										.createUnCheckedVariableExpression(efield2
												.getExpressionValue());
							}
							retExp = fty.createUnCheckedBinaryExpression(
									new UnCheckedOperatorImpl(
											((ExpressionInfo) appendJoins
													.get(i)).getOperator()),
									expInput1, expInput2);
							exps[i + 1] = retExp;
						}
						IUnCheckedMultiExpression climbe = fty
								.createUnCheckedMultiExpression(
										new UnCheckedOperatorImpl("And"), exps); //$NON-NLS-1$
						join = new PsqlJoin(psqlQuery.getPsqlTablesVector(),
								leftTable, rightTable, leftCol, rightCol,
								Operator, climbe);
					} catch (ConditionException e) {
					}
				} else {
					join = new PsqlJoin(psqlQuery.getPsqlTablesVector(),
							leftTable, rightTable, leftCol, rightCol, Operator);
				}

				join.setOuterJoin(OuterJoinType);
				addedPsqlJoins.addElement(join);
				psqlQuery.setPsqlJoinsVector(addedPsqlJoins);
				// The query is marked unresolved before resolveAll, so resolution runs again and
				// picks up the new join.
				psqlQuery.setResolved(false);
				psqlQuery.resolveAll(query.getDatabase().getUniverse());
				notifyReference(query, 2);
				result = true;
			}
		} catch (Exception e) {
			setError("set(\"" + LeftTable + "\",\"" + LeftField + "\",\""
					+ Operator + "\",\"" + RightTable + "\",\"" + RightField
					+ "\"):void join info." + "");
			setError(e);
		}
		return result;
	}

	/**
	 * set the QBE info to define a QBE for a field in a query.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @param aQBEInfo
	 *            QBEInfo
	 * @return boolean
	 */
	public boolean set(String qryName, QBEInfo aQBEInfo) {
		// QBEInfo supplies the table, column and expression. The default-database path below
		// performs the lookup.
		return set(qryName, aQBEInfo.getTableName(), aQBEInfo.getColumnName(),
				aQBEInfo.getExpression());
	}

	/**
	 * 
	 * @param qryName
	 *            query name
	 * @param TableName
	 *            String
	 * @param FldName
	 *            String
	 * @param Expression
	 *            String
	 * @return boolean
	 */
	public boolean set(String qryName, String TableName, String FldName,
			String Expression) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		return set(cat.getDatabase().GetQueryByResourceName(qryName),
				TableName, FldName, Expression);
	}

	public boolean setQBE(String JoinDSName, String qryName, String TableName,
			String FldName, String Expression) {
		clearMsg();
		JetUUniverse.setUniverse(cat);
		JetUDatabase db = getDatabase(JoinDSName, cat);
		JetUQuery query = null;
		if (db != null) {
			query = db.GetQueryByResourceName(qryName);
		}
		// A null query from a missing database or query name is reported by the core method.
		return set(query, TableName, FldName, Expression);
	}

	/**
	 * Adds Expression as a QBE condition to every matching selected column. Computed columns match
	 * on name alone and ignore TableName, while plain columns must match both table and name.
	 */
	boolean set(JetUQuery query, String TableName, String FldName,
			String Expression) {
		boolean result = false;
		if (query == null) {
			setError("set(\"" + TableName + "\",\"" + FldName + "\",\""
					+ Expression + "\"):void " + "query" + " Name.");
			return result;
		}
		if (TableName == null || FldName == null) {
			setError("set(\"" + TableName + "\",\"" + FldName + "\",\""
					+ Expression + "\"):void QBE info.");
			return result;
		}
		RptPsqlQuery psqlQuery = query.getPsqlQuery();
		Vector columnVector = psqlQuery.getSelColsVector();
		for (int i = columnVector.size(); --i >= 0;) {
			PsqlSelColumn col = (PsqlSelColumn) columnVector.elementAt(i);
			if (col.isCompCol() && col.getName().equalsIgnoreCase(FldName)) {
				// A case-insensitive duplicate returns false at once. Columns matched earlier in
				// the loop keep the expression already appended.
				for (int n = col.getConditionsVector().size(); --n >= 0;) {
					if (((String) col.getConditionsVector().elementAt(n))
							.equalsIgnoreCase(Expression)) {
						setError("set(\"" + TableName + "\",\"" + FldName
								+ "\",\"" + Expression
								+ "\"):expression already exists in query.");
						return result;
					}
				}
				col.vConditions.addElement(Expression);
				result = true;
			} else if (!col.isCompCol()
					&& col.getTableName().equalsIgnoreCase(TableName)
					&& col.getName().equalsIgnoreCase(FldName)) {
				for (int n = col.getConditionsVector().size(); --n >= 0;) {
					if (((String) col.getConditionsVector().elementAt(n))
							.equalsIgnoreCase(Expression)) {
						setError("set(\"" + TableName + "\",\"" + FldName
								+ "\",\"" + Expression
								+ "\"):expression already exists in query.");
						return result;
					}
				}
				col.vConditions.addElement(Expression);
				// Only the plain-column branch re-resolves the query and notifies references. The
				// computed-column branch just appends the condition.
				psqlQuery.setResolved(false);
				psqlQuery.resolveAll(query.getDatabase().getUniverse());
				notifyReference(query, 2);
				result = true;
			}
		}
		// False with no error set means no selected column matched.
		return result;
	}

	/**
	 * get the query names which is union compatible with the query.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @return java.lang.String[]
	 */
	public String[] getUnionableQueries(String qryName) {
		clearMsg();
		JetUQuery currentQuery = cat.getDatabase().GetQueryByResourceName(
				qryName);
		if (currentQuery != null) {
			IntKeyHashtable algebraObjects = null;
			boolean result;
			algebraObjects = UnionVerifier.getQueryInfo(currentQuery
					.getPsqlQuery());
			Vector vResult = cat.getDatabase().getQueries();
			int i = vResult.size();
			// The loop walks backwards so that removeElementAt does not shift elements that have
			// not been checked yet. The survivors are the queries UnionVerifier accepts against
			// the current query's info.
			while (--i >= 0) {
				result = UnionVerifier.verify(algebraObjects, qryName,
						(JetUQuery) vResult.elementAt(i));
				if (!result) {
					vResult.removeElementAt(i);
				}
			}

			String[] queryNames = new String[vResult.size()];
			for (int n = 0; n < vResult.size(); n++) {
				queryNames[n] = ((JetUQuery) (vResult.elementAt(n)))
						.getResourceName();
			}
			return queryNames;
		} else {
			setError("getUnionableQueries(\"" + qryName + "\"):void query name.");
		}
		return new String[0];
	}

	/**
	 * get the query names which is union compatible with the query.
	 * 
	 * @param dbName
	 *            java.lang.String
	 * @param qryName
	 *            java.lang.String
	 * @return java.lang.String[]
	 */
	public String[] getUnionableQueries(String dbName, String qryName) {
		clearMsg();
		JetUDatabase db = getDatabase(dbName, cat);
		// An unknown database returns an empty array without recording an error. Only an unknown
		// query name is reported.
		if (db != null) {
			JetUQuery currentQuery = db.GetQueryByResourceName(qryName);
			if (currentQuery != null) {
				IntKeyHashtable algebraObjects = null;
				boolean result;
				algebraObjects = UnionVerifier.getQueryInfo(currentQuery
						.getPsqlQuery());
				Vector vResult = db.getQueries();
				int i = vResult.size();
				while (--i >= 0) {
					result = UnionVerifier.verify(algebraObjects, qryName,
							(JetUQuery) vResult.elementAt(i));
					if (!result) {
						vResult.removeElementAt(i);
					}
				}

				String[] queryNames = new String[vResult.size()];
				for (int n = 0; n < vResult.size(); n++) {
					queryNames[n] = ((JetUQuery) (vResult.elementAt(n)))
							.getResourceName();
				}
				return queryNames;
			} else {
				setError("getUnionableQueries(\"" + qryName + "\"):void query name.");
			}
		}
		return new String[0];
	}

	/**
	 * get the UnionInfos.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @return UnionInfos
	 */
	public UnionInfos getUnionInfos(String qryName) {
		clearMsg();
		JetUQuery currentQuery = cat.getDatabase().GetQueryByResourceName(
				qryName);
		// An unknown query records an error but still returns an empty UnionInfos rather than
		// null.
		if (currentQuery == null) {
			setError("getUnionInfos(" + qryName + "): invalid query name");
		}
		return getUnionInfos(currentQuery);
	}

	/**
	 * get the UnionInfos.
	 * 
	 * @param dbName
	 *            java.lang.String
	 * @param qryName
	 *            java.lang.String
	 * @return UnionInfos
	 */
	public UnionInfos getUnionInfos(String dbName, String qryName) {
		clearMsg();
		JetUDatabase db = null;
		JetUQuery currentQuery = null;
		db = getDatabase(dbName, cat);
		if (db != null) {
			currentQuery = db.GetQueryByResourceName(qryName);
		}

		if (currentQuery == null) {
			setError("getUnionInfos(" + qryName + "): invalid query name");
		}
		return getUnionInfos(currentQuery);
	}

	/**
	 * A null query yields an empty UnionInfos.
	 */
	UnionInfos getUnionInfos(JetUQuery query) {
		UnionInfos unionInfos = new UnionInfos();
		if (query != null) {
			RptPsqlQuery psqlQuery = query.getPsqlQuery();
			// The result keeps the order of the query's union list. Each entry records the union
			// query and whether the union is UNION ALL.
			Vector vResult = psqlQuery.getUnionVector();
			for (int i = 0; i < vResult.size(); i++) {
				PsqlUnion union = (PsqlUnion) vResult.elementAt(i);
				unionInfos.add(new UnionInfo(union.getUnionQuery(), union
						.isUnionAll()));
			}
		}
		return unionInfos;
	}

	/**
	 * get the names of the queries in union with the query.
	 * 
	 * @param qryName
	 *            java.lang.String
	 * @return String[]
	 */
	public String[] getUnionQueries(String qryName) {
		clearMsg();
		JetUQuery currentQuery = cat.getDatabase().GetQueryByResourceName(
				qryName);
		// The error is recorded, yet the call still delegates with the possibly null query.
		if (currentQuery == null) {
			setError("getUnionQueries(" + qryName + "): invalid query name");
		}
		return getUnionQueries(currentQuery);
	}
}
