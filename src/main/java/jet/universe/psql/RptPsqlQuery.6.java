package jet.universe.psql;

import java.io.ByteArrayInputStream;
import java.util.Properties;
import java.util.Vector;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.Node;
import toolkit.db.sql.SQLSearchConditionParser;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
	private static JRLogger logger = JRLogger.getLogger(RptPsqlQuery.class.getName());

	/** if this query already resolved by universe */
	private transient boolean resolved = false;

	/** The hosted universe of this query */
	private transient JetUUniverse unvs = null;

	/** The name of current connection */
	private transient String curCnntName = null;

	/** The current connection required to run this query */
	private transient JetUConnection curCnnt = null;

	/** mark this query is modified */
	private transient boolean bModified = false;

	/** querys have been merged into this query */
	private transient Vector mergedQuerys = new Vector(2);

	/** grid condition into String */
	private transient String sGridCondition = null;

	private transient Vector vTempTables = null;
	private transient Vector vTempSelCols = null;
	private transient Vector vTempPsqlJoin = null;
	private transient Vector vTempSCGrps = null;
	private transient boolean bTempDistinct = false;

	/**
	 * Flattens a parsed condition into vTempSCGrps. Lines inside one group are ANDed and the
	 * groups are ORed. vTempSCGrps must already exist. An empty node or an unexpected factor type
	 * throws ReloadQueryException.
	 */
	private final void _addSearchConditions(ASTSearchCondition nSC) throws ReloadQueryException
	{
		Node n = nSC;
		// 找到第一个可用的ASTSearchCondition节点
		while (n.jjtGetNumChildren() <= 1) // 当没有子节点或者只有一个子节点时
		{
			if (n.jjtGetNumChildren() == 0)
				throw new ReloadQueryException("No child in search condition node!");

			n = n.jjtGetChild(0);
			if (n.jjtGetNumChildren() <= 1) // 子节点由boolean_term组成
			{
				if (n.jjtGetNumChildren() == 0)
					throw new ReloadQueryException("No child in boolean term node!");

				n = n.jjtGetChild(0).jjtGetChild(0);
				if (n instanceof ASTSearchCondition)
				{
					nSC = (ASTSearchCondition) n;
					continue;
				}
			}
			break;
		}

		Vector grp1 = null; // 第一层search condition的对话框的一个条件区，这里其实是一个与后面的条件是or的关系，一个dialog对应一个grp1
		Vector grp2 = null; // grp1中的某个or里面的某个括号内的条件
		ASTSearchCondition nSC1 = nSC; // 第一层search condition的对话框
		ASTSearchCondition nSC2 = null; // 区格下的search condition的node
		ASTBooleanTerm nT1 = null; // 区格下boolean_term的node
		ASTBooleanTerm nT2 = null; // 括号内的condition的node
		ASTBooleanFactor nF1 = null; // 区格下boolean_factor的node
		ASTBooleanFactor nF2 = null; // 括号内的condition的boolean_factor的node
		int f2;

		for (int t1 = 0; t1 < nSC1.jjtGetNumChildren(); t1++)
		{
			grp1 = new Vector();
			vTempSCGrps.addElement(grp1);
			nT1 = (ASTBooleanTerm) nSC1.jjtGetChild(t1);
			for (int f1 = 0; f1 < nT1.jjtGetNumChildren(); f1++)
			{
				nF1 = (ASTBooleanFactor) nT1.jjtGetChild(f1);
				n = nF1.jjtGetChild(0);
				// A factor that has a postfix is kept whole as one line, even when it starts with
				// a parenthesised condition.
				if (n instanceof ASTExplicitBoolean || n instanceof ASTPredicate || // 当一个boolean factor中只有一个boolean predicate时
						(n instanceof ASTSearchCondition && nF1.getPostfix() != null))// 或者首字符为"("时
				{
					grp1.addElement(_makeAndLine(nF1, n, _getLogic(nF1, 1)));
				}
				else if (n instanceof ASTSearchCondition && nF1.getPostfix() == null)// 当首字符为"("且尾字符为")"时
				{
					// 将括号内的条件转为一个与前面是OR的关系的条件序列，构造到第二层search condition中
					grp2 = new Vector();
					vTempSCGrps.addElement(grp2);

					nSC2 = (ASTSearchCondition) n;
					for (int t2 = 0; t2 < nSC2.jjtGetNumChildren(); t2++)
					{
						nT2 = (ASTBooleanTerm) nSC2.jjtGetChild(t2);
						for (f2 = 0; f2 < nT2.jjtGetNumChildren(); f2++)
						{
							nF2 = (ASTBooleanFactor) nT2.jjtGetChild(f2);
							n = nF2.jjtGetChild(0);
							grp2.addElement(_makeAndLine(nF2, n, _getLogic(nF2, 2))); // logic从or变为AND存入
						}
					}
					// A fresh group is opened after the bracket, so later factors of the same term
					// never join a group that sits before grp2 in vTempSCGrps.
					grp1 = new Vector(); // 一个括号内容作为一个or之后的第一个条件后，还必须放入一个新的grp1
					vTempSCGrps.addElement(grp1);
					continue;
				}
				else
				{
					throw new ReloadQueryException("Unexpected node '" + n.getClass().getName()
							+ "' in search condition!");
				}
			}
		}

		// 去掉所有空的条件组
		int sz = vTempSCGrps.size();
		// Walks backwards so that removeElementAt does not shift indexes not yet visited. Empty
		// groups come from the group opened after a bracket when nothing follows it.
		for (int i = sz - 1; i >= 0; i--)
		{
			grp1 = (Vector) vTempSCGrps.elementAt(i);
			if (grp1.size() == 0)
			{
				vTempSCGrps.removeElementAt(i);
			}
		}

		// Built from the unwrapped node. _resetAllChildren rebuilds searchConditionExpression from
		// mDim4.
		mDim4 = this.convertASTSearchCondition2Vector(nSC);
	}

	/************* parse the search condition *****************************/
	private Vector mDim4 = null;
	private static final int NORMAL = 0;
	private static final int AT_SIGN = 1;
	private static final int IN_DQ = 2;
	private String strFormula;

	// preload the condition parsers; the where clause parser is skipped on OS/400
	static
	{
		// Any Throwable here is only logged, so class loading still succeeds.
		try
		{
			new SQLSearchConditionParser(new ByteArrayInputStream(" ".getBytes()));
			Properties props = System.getProperties();
			String osname = props.getProperty("os.name");
			boolean b = true;
			if (osname != null)
			{
				osname = osname.toLowerCase();
				// os.name is lower-cased first, so these spellings match in any case.
				if (osname.indexOf("os400") >= 0 || osname.indexOf("os 400") >= 0 || osname.indexOf("os/400") >= 0
						|| osname.indexOf("as/400") >= 0 || osname.indexOf("as400") >= 0
						|| osname.indexOf("os 400") >= 0)
				{
					b = false;
				}
			}
			if (b)
			{
				// A trivial condition with no query, parsed only to load the where-clause parser.
				new WhereClauseParser(0).parse((RptPsqlQuery) null, "1=1");
			}
		}
		catch (Throwable t)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("init static statements error", t);
			}
		}
	}

	/**
	 * 用上一次 parse 的临时变量们重置本查询
	 */
	private void _resetAllChildren()
	{
		// Needs the vTemp vectors and mDim4 from the previous parse. Group-by and order-by columns
		// are emptied, not restored. All other where, having and union state is cleared.
		_resetVector(vTables, vTempTables);
		_resetVector(vSelCols, vTempSelCols);
		vGroupbySelCols.removeAllElements();
		vOrderbySelCols.removeAllElements();
		_resetVector(vPsqlJoin, vTempPsqlJoin);

		//rebuild the search condition conditions
		//rebuild且rebuild后压扁
		searchConditionExpression = scGroup2scExpression(mDim4);
		// The rebuilt expression is compressed before use.
		searchConditionExpression = ExpressionToolKit.compressExpression(searchConditionExpression);

		sAndExpression = null;
		vAndExpression.removeAllElements();
		sHavingExpression = null;
		vHavingExpression.removeAllElements();
		vUnion.removeAllElements();
		sExtWhere = null;
		sReplWhere = null;
		altWhereClause = null;
		userDefinedQueryStmt = "";
		bDistinct = bTempDistinct;
		sGridCondition = null;
	}

	private void _resetVector(Vector des, Vector src)
	{
		if (des != null)
		{
			des.removeAllElements();
		}
		else
		{
			des = new Vector();
		}
		// Copies element references only. src must not be null.
		for (int i = 0; i < src.size(); i++)
		{
			des.addElement(src.elementAt(i));
		}
	}

	/** add a query field here */
	public PsqlSelColumn addUFieldByName(JetUResourceEntity ure, String name)
	{
		// Types are tested in this order and the first match wins. Any other type gives null.
		if (ure instanceof JetUFldQueryField)
		{
			// add a field query field
			return addUFldQueryFieldEntity((JetUFldQueryField) ure, name);
		}
		else if (ure instanceof JetUFmlQueryField)
		{
			// add a formula query field
			return addUFmlQueryFieldEntity((JetUFmlQueryField) ure, name);
		}
		else if (ure instanceof JetUField)
		{
			return addUFieldEntity((JetUField) ure, name, null);
		}
		else if (ure instanceof JetUFormula)
		{
			return addUFormulaByName(name);
		}
		return null;
	}

	/** add a query field here */
	public PsqlSelColumn addUFieldByName(String name)
	{
		// Gives null when the name or universe is null, or when the database or resource cannot be
		// found.
		if (name != null && unvs != null)
		{
			JetUDatabase udb = this.getDatabase();
			if (udb == null)
				return null;
			JetUResourceEntity ure = udb.getResourceByName(name);
			if (ure == null)
				return null;

			if (ure instanceof JetUFldQueryField)
				return addUFldQueryFieldEntity((JetUFldQueryField) ure, name);
			else if (ure instanceof JetUFmlQueryField)
				return addUFmlQueryFieldEntity((JetUFmlQueryField) ure, name);
			else if (ure instanceof JetUField)
				return addUFieldEntity((JetUField) ure, name, null);
			else if (ure instanceof JetUFormula)
				return addUFormulaByName(name);
			else
				return null;
		}
		return null;
	}

	/** remove a query field by its resource name */
	public PsqlSelColumn removeQueryFieldByName(String name)
	{
		if (name != null && unvs != null)
		{
			Object o = null;

			JetUDatabase udb = this.getDatabase();
			if (udb == null)
				return null;
			o = udb.getResourceByName(name);
			if (o == null)
				return null;

			if (o instanceof JetUQueryField)
				return removeQueryField((JetUQueryField) o);
			else
				return null;
		}
		return null;
	}

	/** remove a query field here */
	public PsqlSelColumn removeQueryField(PsqlSelColumn qpc)
	{
		PsqlSelColumn pc = null;
		if (qpc != null)
		{
			// Matches by mapping name, so it removes this query's first column with that name, not
			// necessarily qpc itself.
			pc = PsqlSelColumn.getSelColByMappingName(vSelCols, qpc.getMappingName());
			if (pc != null)
				vSelCols.removeElement(pc);
		}
		return pc;
	}

	/** remove a query field here */
	public PsqlSelColumn removeQueryField(JetUQueryField uqf)
	{
		if (uqf == null)
			return null;
		return removeQueryField(uqf.getPsqlSelColumn());
	}

	public RptPsqlFormulaColumn addUFormulaByName(String name)
	{
		if (name != null && unvs != null)
		{
			JetUDatabase udb = this.getDatabase();
			if (udb == null)
				return null;
			JetUFormula fml = udb.getFormulaByResourceName(name);
			return addUFormula(fml);
		}
		return null;
	}

	/**
	 * 采用名字获得JetUQuery对象再将PsqlQuery相互作用.
	 * 
	 * merge(RptPsqlQuery qry1)的封装
	 */
	public boolean mergeWithUQueryByName(String name)
	{
		if (name != null && unvs != null)
		{
			JetUDatabase udb = this.getDatabase();
			if (udb == null)
				return false;
			JetUQuery uq = udb.GetQueryByResourceName(name);
			if (uq == null)
				return false;
			RptPsqlQuery pq = uq.getPsqlQuery();
			if (pq == null)
				return false;
			return merge(pq);
		}
		return false;
	}

	public Vector getPsqlTables()
	{
		return vTables;
	}

	/**
	 * 将RptPsqlQuery mergeWith qry1，前此作为合并后的结果集.
	 */
	public boolean merge(RptPsqlQuery qry1)
	{
		return merge(qry1, true, false);
	}

	/**
	 * Add a Psql table into this query
	 * 
	 * @param tbl
	 */
	public void addPsqlTable(PsqlTable tbl)
	{
		// For a queriable table, every column is also added as a hidden select column that keeps
		// the column's mapping name.
		if (tbl != null)
		{
			vTables.addElement(tbl);
			if (tbl.isQueriable())
			{
				Vector cols = tbl.getColumns();
				for (int i = 0; i < cols.size(); i++)
				{
					PsqlColumn newColumn = (PsqlColumn)cols.elementAt(i);
					PsqlSelColumn psqlSelColumn = addUFieldEntity(tbl, newColumn);
					psqlSelColumn.setMappingName(newColumn.getMappingName());
					psqlSelColumn.setHide(true);
				}
			}
		}
	}
	
	/**
	 * check whether there is a table equal to the argument in this object by mapping name 
	 * 
	 * @param tbl
	 */
	public boolean containsByMappingName(PsqlTable tbl)
	{
		if (tbl != null)
		{
			int iSize = vTables.size();
			PsqlTable t = null;
			for (int i = 0; i < iSize; i++)
			{
				t = (PsqlTable)vTables.get(i);
				// A match needs the same queriable flag and the same mapping name, ignoring case.
				if(t.isQueriable() == tbl.isQueriable() && t.getMappingName().equalsIgnoreCase(tbl.getMappingName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 将RptPsqlQuery mergeWith qry1，前此作为合并后的结果集.
	 */
	private boolean merge(RptPsqlQuery qry1, boolean isCheckMerged, boolean isDupCol)
	{
		// Null and self are rejected. Unresolved queries are resolved first. A query already
		// merged (same object or same mapping name) is rejected when isCheckMerged is set.
		// Otherwise it is merged again without being recorded twice. The work uses a copy of qry1,
		// so its objects are not shared.
		if (qry1 == null || qry1 == this)
			return false;
		if (!resolved)
			resolveAll();
		if (checkMerged(qry1))
		{
			if (isCheckMerged)
				return false;
		}
		else
		{
			mergedQuerys.addElement(qry1);
		}

		int i = 0, sz = 0;
		RptPsqlQuery qry = qry1.getCopy();
		PsqlTable ptbl;
		Vector v;
		/* merge the table issue */
		v = qry.getPsqlTablesVector();
		sz = v.size();
		for (i = 0; i < sz; i++)
		{
			ptbl = (PsqlTable) v.elementAt(i);
			if (PsqlTable.getTableByTable(vTables, ptbl) == null)
			{
				vTables.addElement(ptbl.getCopy());
			}
		}

		/* merge the select column issue */
		v = qry.getSelColsVector();
		sz = v.size();
		for (i = 0; i < sz; i++)
		{
			PsqlSelColumn selcol = (PsqlSelColumn) v.elementAt(i);
			// A column is skipped when one with the same "table.column" name already exists,
			// unless isDupCol is set. Copies are rebound to the local tables and lose their
			// mapping name.
			if (isDupCol || PsqlSelColumn.getSelColByDBColumnName(vSelCols, selcol.getTableName() + "." + selcol.getName()) == null)
			{
				if (selcol instanceof RptPsqlFormulaColumn)
				{
					selcol = ((RptPsqlFormulaColumn) selcol).getFmlColumnCopy(vTables);
				}
				else
				{
					selcol = ((PsqlSelColumn) v.elementAt(i)).getCopy(vTables);
					selcol.table = PsqlTable.getTableByTable(vTables, selcol.getPsqlTable());
				}
				selcol.setMappingName(null);
				vSelCols.addElement(selcol);
			}
		}

		/* merge the conditions of tables */
		v = qry.getPsqlJoinsVector();
		sz = v.size();
		for (i = 0; i < sz; i++)
		{
			PsqlJoin pj = ((PsqlJoin) v.elementAt(i)).getCopy();
			vPsqlJoin.addElement(pj);
			/* set the pj table to use the local one */
			ptbl = PsqlTable.getTableByTable(vTables, pj.getTableFrom());
			// Each copied join is pointed at the local table and the same-named column. Its stored
			// table index becomes the table's position in vTables, and stays unchanged when the
			// table is not found.
			int idx = vTables.indexOf(ptbl);
			if (idx >= 0)
				pj.setIndexOfTableFrom(idx);
			pj.setTableFrom(ptbl);
			PsqlColumn col = ptbl.getColumnByName(pj.getColumnFrom().getName());
			pj.setColumnFrom(col);
			/* set the pj table to use the local one */
			ptbl = PsqlTable.getTableByTable(vTables, pj.getTableTo());
			idx = vTables.indexOf(ptbl);
			if (idx >= 0)
				pj.setIndexOfTableTo(idx);
			pj.setTableTo(ptbl);
			col = ptbl.getColumnByName(pj.getColumnTo().getName());
			pj.setColumnTo(col);
		}

		/* step the condition string here */
		v = qry.getAndExpressionVector();
		sz = v.size();
		if (vAndExpression.size() > 0 && sz > 0)
		{
			String s = (String) v.elementAt(0);
			if (s != null)
			{
				if (s.length() == 0)
				{
					s = "and";
				}
				else
				{
					s = "and " + s;
				}
			}
			else
			{
				s = "and";
			}
		}
		for (i = 0; i < sz; i++)
		{
			vAndExpression.addElement(v.elementAt(i));
		}

		// The connection of the merged query is adopted only when this query has no connection
		// name yet.
		if (curCnntName == null || curCnntName.length() == 0)
		{
			curCnntName = qry.getConnectionName();
			curCnnt = qry.getUConnection();
		}
		bModified = true;
		return true;
	}

	/** return true if this query, or one with the same mapping name, has been merged already */
	private boolean checkMerged(RptPsqlQuery qry1)
	{
		if (qry1 == null)
			return false;
		RptPsqlQuery qry;
		int sz = mergedQuerys.size();

		for (int i = 0; i < sz; i++)
		{
			qry = (RptPsqlQuery) mergedQuerys.elementAt(i);
			if (qry == qry1)
				return true;
			// Mapping names are compared with DbTools.isStringSame, so differing objects with the
			// same name also count as merged.
			if (DbTools.isStringSame(qry.getMappingName(), qry1.getMappingName()))
				return true;
		}
		return false;
	}

	/** add a JetUFields now. */
	public PsqlSelColumn addUFieldEntity(JetUField uflde, String rscname, String sCorr)
	{
		if (uflde == null)
			return null;
		this.getDatabase();
		JetUConnection cnnt = uflde.getConnection();
		if (cnnt == null)
			return null;
		JetUTableView utbl = cnnt.GetTableOrViewByResourceName(uflde.getTable().getResourceName());
		if (utbl == null)
			return null;

		PsqlSelColumn selcol = null;
		String qlf, owner, tbname;
		qlf = utbl.getQualifier();
		owner = utbl.getOwner();
		tbname = utbl.getResourceName();
		// The table is matched on qualifier, owner, resource name and correlation name. A new
		// table is added only when none matches. It takes sCorr when that is not null.
		PsqlTable qrytbl = PsqlTable.getTableByName(vTables, qlf, owner, tbname, sCorr, true);
		if (qrytbl == null)
		{
			// step a table in to resolve this field
			qrytbl = RptPsqlTools.UTableToPsqlTable(utbl, isShowMappingName());
			if (qrytbl != null)
			{
				if (sCorr != null)
					qrytbl.setCorrelationName(sCorr);
				vTables.addElement(qrytbl);
			}
		}
		selcol = new PsqlSelColumn(qrytbl, uflde.getFldName(), uflde.getSqlType(), null, uflde.getPrecision(), uflde
				.getPrecision(), uflde.getScale(), 10, uflde.getNullable(), null, uflde.getArray());
		selcol.table = qrytbl;
		selcol.setSuperMappingName(uflde.getResourceName());
		vSelCols.addElement(selcol);
		bModified = true;
		return selcol;
	}
	
	/** Add the column into this query
	 * 
	 */
	public PsqlSelColumn addUFieldEntity(PsqlTable thePsqlTable, PsqlColumn col)
	{
		
		PsqlSelColumn selcol = new PsqlSelColumn(thePsqlTable, col.getName(), 
				col.getType(), null, col.getPrecision(), col.getPrecision(), 
				col.getScale(), 10, col.getNullable(), null, col.getArray());
		selcol.setSuperMappingName(col.getMappingName());
		selcol.table = thePsqlTable;
		vSelCols.addElement(selcol);
		bModified = true;
		return selcol;
	}

	/**
	 * 由于这个公式适用的权限对象,公式中的对象将自动添加进来,这个函数只适合add一独立的公式进来
	 */
	public RptPsqlFormulaColumn addUFormula(JetUFormula uf)
	{
		if (uf == null)
			return null;

		JetUFormula fe = uf;
		if (fe == null)
			return null;
		if (RptPsqlTools.getPsqlFmlCol(vSelCols, fe) != null)
		{
			return null;
		}
		return addUFormulaEntity(fe);
	}

	/**
	 * 指定一个援引这个公式的对象,参考这个对象所对应的权限增加其援引对象
	 */
	public RptPsqlFormulaColumn addUFormulaEntity(JetUFormula fe)
	{
		if (fe == null)
			return null;

		JetUDatabase udb = this.getDatabase();
		// Referenced tables are added first, then the formula column, then every referenced field,
		// formula and query field. Fields are added only when no column named "table.field"
		// exists. Query fields merge their whole query. Formulas recurse only when not already
		// present.
		Vector v = RptPsqlTools.getRefTablesOfFormula(unvs, fe);
		int sz = v.size();
		RptPsqlFormulaColumn fcol = null;
		int i;

		for (i = 0; i < sz; i++)
		{
			JetUTableView utbl = (JetUTableView) v.elementAt(i);
			if (utbl == null)
				continue;
			String qlf, owner, tbname;
			qlf = utbl.getQualifier();
			owner = utbl.getOwner();
			tbname = utbl.getTableName();
			if (PsqlTable.getTableByName(vTables, qlf, owner, tbname, false) == null)
			{
				// step a table in to resolve this field
				PsqlTable qrytbl = RptPsqlTools.UTableToPsqlTable(utbl, isShowMappingName());
				if (qrytbl != null)
					vTables.addElement(qrytbl);
			}
		}

		// The column is appended before its references are walked, so nested calls can already
		// find it in vSelCols.
		fcol = new RptPsqlFormulaColumn(fe);
		vSelCols.addElement(fcol);

		v = DbTools.concatVectors(fe.getRefDbFld(), fe.getRefFormuFld());
		sz = v.size();
		for (i = 0; i < sz; i++)
		{
			String str = (String) v.elementAt(i);
			if (str != null)
			{
				JetUResourceEntity ure = udb.getResourceByName(str);
				if (ure != null)
				{
					if (ure instanceof JetUField)
					{
						JetUField uflde = (JetUField) ure;
						String colname = uflde.getTable().getTableName() + '.' + uflde.getFldName();
						PsqlSelColumn selcol = PsqlSelColumn.getSelColByDBColumnName(vSelCols, colname);
						if (selcol == null)
						{
							addUFieldEntity(uflde, uflde.getResourceName(), null);
						}
					}
					else if (ure instanceof JetUQueryField)
					{
						JetUQueryField uqfe = (JetUQueryField) ure;
						RptPsqlQuery pqry = uqfe.getQuery().getPsqlQuery();
						merge(pqry);
					}
					else if (ure instanceof JetUFormula)
					{
						JetUFormula ufmle = (JetUFormula) ure;
						if (RptPsqlTools.getPsqlFmlCol(vSelCols, ufmle) == null)
						{
							addUFormulaEntity(ufmle);
						}
					}
				}
			}
		}
		bModified = true;
		return fcol;
	}
	
	/** Implement a JetUFldQueryField here */
	public PsqlSelColumn addUFldQueryFieldEntity(JetUFldQueryField uflde, String rscname)
	{
		if (uflde == null)
			return null;
		RptPsqlQuery pqry = uflde.getQuery().getPsqlQuery();
		merge(pqry);
		return null;
	}


	/** Implement a JetUFmlQueryField here */
	public PsqlSelColumn addUFmlQueryFieldEntity(JetUFmlQueryField uflde, String rscname)
	{
		if (uflde == null)
			return null;
		RptPsqlQuery pqry = uflde.getQuery().getPsqlQuery();
		merge(pqry);
		return null;
	}

}
