package jet.universe.psql;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
	private static JRLogger logger = JRLogger.getLogger(RptPsqlQuery.class.getName());

	private transient JetUUniverse unvs = null;
	private transient JetUConnection curCnnt = null;
	private transient boolean bModified = false;
	private transient boolean bParsed = false;
	private transient boolean bPrepared = false;
	private transient boolean bNullValueParamsChanged = false;
	private transient Hashtable htPVPairs = new Hashtable(5);
	private String strExtraNameChar = "";
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = "";
	String dataSourceName = "";
	private String rptUserName;

	private boolean bSplited = false;


	public static String convertDateString(String val, JetUUniverse unvs, JetUConnection theCnnt, JetUSupportInfo suppinfo)
	{
		// A null suppinfo gives 0 and takes the default branch, producing a plain quoted literal.
		// Kinds 2 and 4 wrap the literal in cdate().
		int w = RptPsqlQuery.isWhichDB(suppinfo);
		String s = null;
		switch(w)
		{
			case 2:
			case 4:
				s = "cdate('" + escapeQuotes(val) +"')";
				break;
			case 1:
			default:
				s = "'" + escapeQuotes(val) +"'";
				break;
		}
		return s;
	}

	/**
	 * Doubles each single quote so the value stays inside one SQL literal, e.g. it's becomes
	 * it''s. A null value stays null.
	 */
	private static String escapeQuotes(String val)
	{
		return val == null ? null : val.replace("'", "''");
	}

	public static String getConcatOP(JetUSupportInfo suppinfo)
	{
		int w = RptPsqlQuery.isWhichDB(suppinfo);
		String s = " || ";
		switch(w)
		{
			case 1:
			case 2:
			//+号表示拼接，||表示逻辑运算符OR
				s = " + ";
				break;
		}
		return s;
	}

	public String convertDateString(String val)
	{
		return convertDateString(val, unvs, curCnnt, getSupportInfo());
	}

	public static String convertStringString(String val)
	{
		return DbTools.makeSqlString(val);
	}

	/**
	 * The connection is looked up in this order: this query's own connection, then one found by
	 * field through dataSourceName, then the first of all connections. Finding one overwrites the
	 * quoting fields of this instance, and those values carry over into later calls. With no
	 * connection, the previous values stay.
	 */
	private String getSqlStringOfNode(JetUFormula formula, SqlwNode node, JavaFormula jf, boolean isRawReplace)
	{
		JetUConnection tmpCon = this.getUConnection();
		if(tmpCon == null)
		{
			tmpCon = ExpressionToolKit.getJetUConnectionByField(unvs, dataSourceName, formula.getResourceName());
		}
		if (tmpCon == null)
		{
			JetUConnection[] conns = getALLConnections();
			if(conns != null && conns.length > 0)
				tmpCon = conns[0];
		}
		JavaFormula javaFormula = jf;
		if (tmpCon != null)
		{
			JetUSupportInfo sInfo = getSupportInfoByConn(tmpCon);
			strExtraNameChar = sInfo.getExtraNameChar();
			strQuoteChar = sInfo.getQuoteChar();
			strExtraKeywords = sInfo.getExtraKeywords();
		}
		//如果是常量公式，没有@参数的问题，直接执行得到其值
		if(formula != null && formula.isConstant())
		{
			//execute
			JetRptFormula form = formula.createNewJetRptFmlInstance();
			try
			{
				if (javaFormula == null)
					javaFormula = unvs.loadJavaFormula(dataSourceName);
			
				javaFormula.__sys__USERNAME().set(rptUserName);
				// Only ParamDesc values are passed, keyed by upper-cased name so formula lookups
				// do not depend on case.
				Hashtable paramBuffer = new Hashtable(htPVPairs.size());
				Iterator iterator = htPVPairs.values().iterator();
				while (iterator.hasNext())
				{
					Object o = iterator.next();
					if (o instanceof ParamDesc)
					{
						ParamDesc desc = (ParamDesc) o ;
						paramBuffer.put(desc.getName().toUpperCase(), desc.getValue());
					}
				}
				javaFormula.setParameters(paramBuffer);
				DbValue v = null;
				try
				{
					javaFormula.setCurrentExecutingFormula(form);
					v = form.execConstFML(javaFormula);
				}
				catch(Exception e)
				{
					if(logger.isErrorEnabled())
						logger.error("Execute constanct formula error in getSqlStringOfNode ", e);
					// A failed constant evaluation returns an empty string rather than null, so
					// tree translation is not tried.
					return "";
				}
	
				// Exactly one leading and one trailing single quote are removed from the type
				// text, so only the bare type name reaches getValueOfRptParameter.
				String type = DataTypeDef.toString(form.formulainfo.formulatype.getDataType());
				if(type.startsWith("'"))
				{
					type = type.substring(1, type.length());
				}
				if(type.endsWith("'"))
				{
					type = type.substring(0, type.length() - 1);
				}
				String s;
				s = getValueOfRptParameter(type, v, unvs, tmpCon, isRawReplace, getSupportInfo());
				return s;
			}
			catch(Throwable e)
			{
				if(logger.isErrorEnabled())
					logger.error("", e);
			}
		}
		if(node == null || unvs == null)
			return null;
		int fmltype = formula.formulainfo.formulatype.getDataType();
		String op = null;
		String lstr = null;
		String rstr = null;
		switch(node.getAttr())
		{
			case 0:
				// Attribute 0 uses the database-specific concatenation operator only when the
				// formula's data type is 5. Otherwise it is arithmetic " + ".
				if(fmltype == 5)
				{
					op = RptPsqlQuery.getConcatOP(getSupportInfo());
				}
				else
				{
					op = " + ";
				}
				break;
			case 1:
				op = " - ";
				break;
			case 2:
				op = " * ";
				break;
			case 3:
				op = " / ";
				break;
			case 6:
				op = " < ";
				break;
			case 7:
				op = " > ";
				break;
			case 8:
				op = " = ";
				break;
			case 9:
				op = " <= ";
				break;
			case 10:
				op = " >= ";
				break;
			case 11:
				op = " <> ";
				break;
			case 12:
				op = " AND ";
				break;
			case 13:
				op = " OR ";
				break;
			case 14:
				// NOT is unary: only the right child is used, and a null result stays null.
				rstr = getSqlStringOfNode(formula, node.getRchild(), javaFormula, isRawReplace);
				if(rstr != null)
					rstr = "( NOT (" + rstr + "))";
				return rstr;
			case 20:
				// The node's text is emitted verbatim, with no quoting or escaping.
				return node.getValue();
			case 21:
				JetUDatabase udb = getDatabase();
				JetUResourceEntity ure = udb.getResourceByName(node.getValue());
				if(ure != null)
				{
					if(ure instanceof JetUFldQueryField)
					{
						JetUFldQueryField uqf = (JetUFldQueryField)ure;
						lstr = uqf.getTable().getTableName();
						rstr = uqf.getFldName();
					}
					else if (ure instanceof JetUField)
					{
						JetUField ufld = (JetUField)ure;
						// Alias tables are referenced by their resource name, so the column is
						// qualified with the alias rather than the real table name.
						if(ufld.getTable().isAlias())
						{
							lstr = ufld.getTable().getResourceName();
						}
						else
						{
							lstr = ufld.getTable().getTableName();
						}
						rstr = ufld.getFldName();
					}
					else if (ure instanceof JetUParameter)
					{
						JetUParameter up = (JetUParameter)ure;
						op = up.getResourceName();
						if(op != null)
						{
							// The instance version looks parameters up by the JetUParameter object
							// itself. When no ParamDesc is bound, it falls back to the parameter's
							// own type and value.
							Object o = htPVPairs.get(up);
							if(o instanceof ParamDesc)
							return getValueOfRptParameter(((ParamDesc)o).type, ((ParamDesc)o).getValue(), unvs, curCnnt, false, getSupportInfo());
							else
							return getValueOfRptParameter(up.type.get(), up.getValue(), unvs, curCnnt, false, getSupportInfo());
						}
						else
							return "@" + DbTools.quotedWhenNeed(op, strExtraNameChar,
											strQuoteChar, strExtraKeywords);
					}
					else if(ure instanceof JetUFormula)
					{
						JetUFormula uf = (JetUFormula)ure;
						SqlwNode nd = null;
						try
						{
							nd = uf.getSqlWhere();
						}
						catch(Exception e)
						{
							return null;
						}
						return getSqlStringOfNode(uf, nd, javaFormula, isRawReplace);
					}
					if(lstr != null && rstr != null)
					{
						return DbTools.quotedWhenNeed(lstr, strExtraNameChar,
											strQuoteChar, strExtraKeywords)
											+ "." +
									DbTools.quotedWhenNeed(rstr, strExtraNameChar,
											strQuoteChar, strExtraKeywords);
					}
				}
				// A name that resolves to nothing usable yields null, which in turn nulls the
				// enclosing expression.
				return null;
			default:
				return null;
		}
		lstr = getSqlStringOfNode(formula, node.getLchild(), javaFormula, isRawReplace);
		rstr = getSqlStringOfNode(formula, node.getRchild(), javaFormula, isRawReplace);
		if(lstr != null && rstr != null)
			return "(" + rstr + op + lstr + ")";
		else
			return null;
	}

	public static String getSqlStringOfNode(JetUFormula formula, SqlwNode node, Hashtable htParams, JetUUniverse unvs, JetUConnection theCnnt, JetUSupportInfo suppinfo)
	{
		// Defaults to an empty report user name and no JavaFormula. The JavaFormula is then loaded
		// only if the formula is constant.
		return getSqlStringOfNode(formula, node, htParams, unvs, theCnnt, suppinfo, "", null);
	}

	public static String getSqlStringOfNode(JetUFormula formula, SqlwNode node, Hashtable htParams, JetUUniverse unvs, JetUConnection theCnnt, JetUSupportInfo suppinfo, String rptUserName, JavaFormula javaFormula)
	{
		return getSqlStringOfNode(formula,node,htParams,unvs,theCnnt,false,suppinfo,rptUserName,javaFormula);
	}
	
	public static String getSqlStringOfNode(JetUFormula formula, SqlwNode node, Hashtable htParams, JetUUniverse unvs, JetUConnection theCnnt, boolean isRawReplace, JetUSupportInfo suppinfo, String rptUserName, JavaFormula javaFormula)
	{
		String strExtraNameChar = "";
		String strQuoteChar = "\"";
		String strExtraKeywords = "";

		if(theCnnt == null)
		{
			JetUDatabase udb = formula.getDatabase();
			Vector cons = ExpressionToolKit.getJetUConnectionByField(udb, formula.getResourceName());
		// More than one candidate connection is treated as ambiguous, and nothing is produced.
		// With none, theCnnt stays null.
		if(cons.size() > 1)
		return null;
			if(cons.size() > 0) theCnnt = (JetUConnection)cons.get(0);
		}

		if(suppinfo != null)
		{
		strExtraNameChar = suppinfo.getExtraNameChar();
		strQuoteChar = suppinfo.getQuoteChar();
		strExtraKeywords = suppinfo.getExtraKeywords();
		}
		//如果是常量公式，没有@参数的问题，直接执行得到其值
		if(formula != null && formula.isConstant())
		{
			//execute
			JetRptFormula form = formula.createNewJetRptFmlInstance();
			try
			{
				if(javaFormula == null)
					javaFormula = unvs.loadJavaFormula(formula.getDatabase().getResourceName());
				javaFormula.__sys__USERNAME().set(rptUserName);
				// Keys may be JetUParameter objects, which are keyed by upper-cased resource name,
				// or plain keys, which are used as they are. The value comes from the ParamDesc,
				// else from the parameter's own descriptor, else from toString.
				Hashtable params = new Hashtable(htParams.size());
				Object o = null, namekey = null;
				Object key = null;
				Enumeration e = htParams.keys();
				while(e.hasMoreElements())
				{
					key = e.nextElement();
					if(key instanceof JetUParameter)
					{
						namekey = ((JetUParameter)key).getResourceName().toUpperCase();
					}
					else
					{
						namekey = key;
					}
					o = htParams.get(key);
					if(o instanceof ParamDesc)
					{
						ParamDesc p = (ParamDesc)o;
						params.put(namekey, p.getValue());
					}
					else if (key instanceof JetUParameter)
					{
						params.put(namekey, ((JetUParameter)key).getParamDesc().getValue());
					}
					else
					{
						params.put(namekey, o.toString());
					}
				}
				javaFormula.setParameters(params);
				javaFormula.setCurrentExecutingFormula(form);
				DbValue v = form.execConstFML(javaFormula);
				String type = DataTypeDef.toString(form.formulainfo.formulatype.getDataType());
				if(type.startsWith("'"))
				{
					type = type.substring(1, type.length());
				}
				if(type.endsWith("'"))
				{
					type = type.substring(0, type.length() - 1);
				}
				String s;
				s = getValueOfRptParameter(type, v, unvs, theCnnt, isRawReplace, suppinfo);
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "Trace info\nJetUFormula:" + formula +
					",DbValue:" + v +
					",type:" + type + ",return value:" + s);
				}
				return s;
			}
			catch(Throwable e)
			{
				if(logger.isErrorEnabled())
					logger.error("", e);
			}
		}
		if(node == null || unvs == null)
			return null;
		int fmltype = formula.formulainfo.formulatype.getDataType();
		String op = null;
		String lstr = null;
		String rstr = null;
		switch(node.getAttr())
		{
			case 0:
				if(fmltype == 5)
				{
					op = RptPsqlQuery.getConcatOP(suppinfo);
				}
				else
				{
					op = " + ";
				}
				break;
			case 1:
				op = " - ";
				break;
			case 2:
				op = " * ";
				break;
			case 3:
				op = " / ";
				break;
			case 6:
				op = " < ";
				break;
			case 7:
				op = " > ";
				break;
			case 8:
				op = " = ";
				break;
			case 9:
				op = " <= ";
				break;
			case 10:
				op = " >= ";
				break;
			case 11:
				op = " <> ";
				break;
			case 12:
				op = " AND ";
				break;
			case 13:
				op = " OR ";
				break;
			case 14:
				// This recursion goes through the six-argument overload. The nested node therefore
				// gets isRawReplace false, an empty user name and no JavaFormula, whatever this
				// call received.
				rstr = getSqlStringOfNode(formula, node.getRchild(), htParams, unvs, theCnnt, suppinfo);
				if(rstr != null)
					rstr = "( NOT (" + rstr + "))";
				return rstr;
			case 20:
				return node.getValue();
			case 21:
				JetUDatabase udb = theCnnt.getDatabase();
				JetUResourceEntity ure = udb.getResourceByName(node.getValue());
				if(ure != null)
				{
					Object o;
					if(ure instanceof JetUFldQueryField)
					{
						JetUFldQueryField uqf = (JetUFldQueryField)ure;
						lstr = uqf.getTable().getTableName();
						rstr = uqf.getFldName();
					}
					else if (ure instanceof JetUField)
					{
						JetUField ufld = (JetUField)ure;
						if(ufld.getTable().isAlias())
						{
							lstr = ufld.getTable().getResourceName();
						}
						else
						{
							lstr = ufld.getTable().getTableName();
						}
						rstr = ufld.getFldName();
					}
					else if (ure instanceof JetUParameter)
					{
						JetUParameter up = (JetUParameter)ure;
						op = up.getResourceName();
						if(op != null && htParams != null)
						{
							// Parameters are looked up here by upper-cased name, matching the keys
							// built for the constant path. A name with no ParamDesc falls through
							// to the final null. With htParams null, the "@name" placeholder is
							// emitted instead.
							o = htParams.get(op.toUpperCase());
							if(o instanceof ParamDesc)
								return getValueOfRptParameter(((ParamDesc)o).type, ((ParamDesc)o).getValue(), unvs, theCnnt, false, suppinfo);
						}
						else
							return "@" + DbTools.quotedWhenNeed(op, strExtraNameChar,
											strQuoteChar, strExtraKeywords);
					}
					else if(ure instanceof JetUFormula)
					{
						JetUFormula uf = (JetUFormula)ure;
						SqlwNode nd = null;
						try
						{
							nd = uf.getSqlWhere();
						}
						catch(Exception e)
						{
							return null;
						}
						return getSqlStringOfNode(uf, nd, htParams, unvs, theCnnt, suppinfo);
					}
					if(lstr != null && rstr != null)
					{
						return DbTools.quotedWhenNeed(lstr, strExtraNameChar,
											strQuoteChar, strExtraKeywords)
											+ "." +
									DbTools.quotedWhenNeed(rstr, strExtraNameChar,
											strQuoteChar, strExtraKeywords);
					}
				}
				return null;
			default:
				return null;
		}
		lstr = getSqlStringOfNode(formula, node.getLchild(), htParams, unvs, theCnnt, suppinfo);
		rstr = getSqlStringOfNode(formula, node.getRchild(), htParams, unvs, theCnnt, suppinfo);
		if(lstr != null && rstr != null)
			return "(" + rstr + op + lstr + ")";
		else
			return null;
	}

	public static int isWhichDB(JetUSupportInfo suppinfo)
	{
		// Returns 0 when suppinfo is null. Both switches in this class treat 0 as their default
		// case.
		return (suppinfo != null ? DbTools.isWhichDB(suppinfo.getDatabaseName()) : 0);
	}

	public void setModified()
	{
		this.bModified = true;
	}

	public void setReparse()
	{
		// Clearing the parsed flag also clears the prepared flag, so a reparse always forces
		// preparation again.
		this.bParsed = false;
		this.bPrepared = false;
	}

	public void setReSplit()
	{
		this.bSplited = false;
	}

	private final void setNullValueParamsChanged(boolean b)
	{
		this.bNullValueParamsChanged = b;
	}

	public boolean removeUnselectedTables()
	{
		PsqlTable t;
		PsqlSelColumn sc;
		boolean removed = false;
		// Walks backwards so that removing an element does not shift tables still to be visited. A
		// table stays only if some select column points at it. Joins are rebuilt only when
		// something was removed.
		for(int i = vTables.size() - 1; i >= 0; i--)
		{
			t = (PsqlTable)vTables.elementAt(i);
			for(int j = 0; j != vSelCols.size(); j++)
			{
				sc = (PsqlSelColumn)vSelCols.elementAt(j);
				if(sc.getPsqlTable() == t)
				{
					t = null;
					break;
				}
			}
			// this table not be selected
			if(t != null)
			{
				vTables.removeElement(t);
				removed = true;
			}
		}
		if(removed)
			reupdateJoins();
		return removed;
	}

	public boolean removePsqlTable(PsqlTable ptbl)
	{
		if(ptbl == null)
			return false;

		// The table's select columns are dropped first, walking backwards for safe removal. Joins
		// are always rebuilt, and any non-null table returns true.
		for(int i = vSelCols.size() - 1; i >= 0; i--)
		{
			PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt(i);
			if(col.getPsqlTable() == ptbl)
				vSelCols.removeElement(col);
		}

		vTables.removeElement(ptbl);
		reupdateJoins();

		return true;
	}

	public boolean removeUnusedTables()
	{
		boolean removed = false;
		Vector joinedtbls = getRefTablesVectorOfJoins();
		PsqlTable t = null;
        int i = 0;
		for(; i < joinedtbls.size(); i++)
		{
			t = (PsqlTable)joinedtbls.elementAt(i);
		}
		// A table is removed only when no select column references it and no join references it
		// either.
		Vector tbls = getTablesVectorOfSelCols(true);
		int sz = tbls.size();
		for(i = 0; i < sz; i++)
		{
			PsqlTable tbl = (PsqlTable)tbls.elementAt(i);
			if(!joinedtbls.contains(tbl))
			{
				vTables.removeElement(tbl);
				removed = true;
			}
		}
		if(removed)
			reupdateJoins();
		return removed;
	}

	/**
	 * get the tables referenced by the select columns, or, if unref is true,
	 * the tables not referenced by them
	 */
	private Vector getTablesVectorOfSelCols(boolean unref)
	{
		Vector refTbls = new Vector();
		// Works on a copy so vTables itself is never changed. Each table leaves the copy on its
		// first reference, so the referenced list holds no duplicates.
		Vector tbls = (Vector) vTables.clone();
		int sz = vSelCols.size();
		PsqlSelColumn col = null;
		for(int i = 0; i < sz; i++)
		{
			col = (PsqlSelColumn)vSelCols.elementAt(i);
			if(col == null)
				continue;
			if(col.isCompCol())
			{
				// A computed column is resolved to its formula by column name, and every table
				// that formula references counts as referenced.
				JetUFormula uf = getDatabase().getFormulaByResourceName(col.getName());
				if(uf != null)
				{
					Vector v = RptPsqlTools.getRefTablesOfFormula(unvs, uf);
					PsqlTable tbl = null;
					JetUTableView utbl = null;
					int sz1 = v.size();
					for(int j = 0; j < sz1; j++)
					{
						utbl = (JetUTableView)v.elementAt(j);
						tbl = getTableByUTable(utbl);
						if(tbl == null)
							continue;
						if(tbls.contains(tbl))
						{
							tbls.removeElement(tbl);
							if(!unref)
								refTbls.addElement(tbl);
						}
					}
				}
			}
			else
			{
				PsqlTable tbl = col.getPsqlTable();
				if(tbl == null)
					continue;
				if(tbls.contains(tbl))
				{
					tbls.removeElement(tbl);
					if(!unref)
						refTbls.addElement(tbl);
				}
			}
		}
		return unref ? tbls : refTbls;
	}

	/**
	 * get all referenced table of join relation
	 */

	public Vector getRefTablesVectorOfJoins()
	{
		Vector tbls = new Vector();
		int sz = vTables.size();
		int idx = -1;
		PsqlJoin join = null;
		for(int i = vPsqlJoin.size() - 1; i >= 0; i--)
		{
			join = (PsqlJoin)vPsqlJoin.elementAt(i);
			idx = join.getIndexOfTableFrom();
			// Join table indexes past the end of vTables are skipped. If the from-table index is
			// out of range, the join's to-table is skipped as well. The result holds no
			// duplicates.
			if(idx >= sz)
				continue;
			PsqlTable tblfrom = (PsqlTable)vTables.elementAt(idx);
			if(tblfrom == null)
				continue;
			if(!tbls.contains(tblfrom))
				tbls.addElement(tblfrom);
			idx = join.getIndexOfTableTo();
			if(idx >= sz)
				continue;
			PsqlTable tblto = (PsqlTable)vTables.elementAt(idx);
			if(tblto != null && !tbls.contains(tblto))
				tbls.addElement(tblto);
		}
		return tbls;
	}

	public PsqlTable getTableByUTable(JetUTableView utbl)
	{
		// Matches by qualifier, owner and resource name. A null utbl gives null.
		if(utbl != null)
			return PsqlTable.getTableByName(vTables,
								 utbl.getQualifier(), utbl.getOwner(),
								 utbl.getResourceName(), true);
		return null;
	}


}
