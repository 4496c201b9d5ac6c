package jet.api;

import java.util.Locale;
import java.util.Vector;
import jet.controls.JetObject;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

/**
 * Catalog-level API over the universe in cat. Public methods clear the last message first and
 * report failure through setError with false, null or an empty array.
 */
public class CatalogAPI extends API {
	JetUUniverse cat;

	public String[] getUnionQueries(String databaseName, String queryName)
	{
		this.clearMsg();
		JetUQuery query = null;
		JetUDatabase db = getDatabase(databaseName, cat);
		if (db != null)
			query = db.GetQueryByResourceName(queryName);
		if (query == null)
			this.setError("getUnionQueries(" + queryName + "): invalid query name");
		// A null query still reaches the helper, so an unknown name yields an empty array in
		// addition to the error.
		return getUnionQueries(query);
	}

	String[] getUnionQueries(JetUQuery query)
	{
		if (query != null) {
			java.util.Vector vUnion = query.getPsqlQuery().getUnionVector();
			String[] strArray = new String[vUnion.size()];
			for (int i = 0; i < vUnion.size(); i++) {
				strArray[i] = ((PsqlUnion) vUnion.elementAt(i)).getUnionQuery();
			}
			return strArray;
		}
		return new String[0];
	}

	public String[] getUnionQueries(String queryName, boolean isUnionAll)
	{
		this.clearMsg();
		// Looks the query up in the catalog's default database rather than one chosen by name.
		JetUQuery query = cat.getDatabase().GetQueryByResourceName(queryName);
		if (query == null)
			this.setError("getUnionQueries(" + queryName + "," + isUnionAll + "): invalid query name");
		return getUnionQueries(query, isUnionAll);
	}

	public String[] getUnionQueries(String databaseName, String queryName, boolean isUnionAll)
	{
		this.clearMsg();
		JetUDatabase db = getDatabase(databaseName, cat);
		JetUQuery query = null;
		if (db != null)
			query = db.GetQueryByResourceName(queryName);
		if (query == null)
			this.setError("getUnionQueries(" + queryName + "," + isUnionAll + "): invalid query name");
		return getUnionQueries(query, isUnionAll);
	}

	String[] getUnionQueries(JetUQuery query, boolean isUnionAll)
	{
		if (query != null) {
			java.util.Vector vUnion = query.getPsqlQuery().getUnionVector();
			// drop the unions whose "union all" flag differs from the requested one
			int i = vUnion.size();
			// Walks from the end so that removing an element does not shift the ones still to be
			// checked. The XOR is true exactly when an entry's "union all" flag differs from
			// isUnionAll.
			while (--i >= 0) {
				if (((PsqlUnion) vUnion.elementAt(i)).isUnionAll() ^ isUnionAll)
					vUnion.removeElementAt(i);
			}

			String[] strArray = new String[vUnion.size()];
			i = vUnion.size();
			while (--i >= 0)
				strArray[i] = ((PsqlUnion) vUnion.elementAt(i)).getUnionQuery();
			return strArray;
		}
		return new String[0];
	}

	public boolean set(String qryName, SubQueryInfo subQueryInfo)
	{
		this.clearMsg();
		return set(qryName, subQueryInfo.getExpression1(), subQueryInfo.getOperator(), subQueryInfo
				.getQueryname(), subQueryInfo.getLogic());
	}

	public boolean set(String databaseName, String qryName, SubQueryInfo subQueryInfo)
	{
		this.clearMsg();
		return set(databaseName, qryName, subQueryInfo.getExpression1(), subQueryInfo.getOperator(), subQueryInfo
				.getQueryname(), subQueryInfo.getLogic());
	}

	public boolean set(String qryName, UnionInfo unionInfo)
	{
		this.clearMsg();
		JetUQuery query = cat.getDatabase().GetQueryByResourceName(qryName);
		if (query != null)
			return set(query, unionInfo.getQueryName(), unionInfo.getUnionStatus());
		this.setError("set(\"" + qryName + "\",\"" + unionInfo + "\"):void query name.");
		return false;
	}

	public boolean set(String databaseName, String qryName, UnionInfo unionInfo)
	{
		this.clearMsg();
		JetUDatabase db = getDatabase(databaseName, cat);
		JetUQuery query = null;
		if (db != null)
			query = db.GetQueryByResourceName(qryName);
		if (query != null)
			return set(query, unionInfo.getQueryName(), unionInfo.getUnionStatus());
		this.setError("set(\"" + qryName + "\",\"" + unionInfo + "\"):void query name.");
		return false;
	}

	boolean set(JetUQuery qry, String unionQryName, boolean union_all_Flag)
	{
		boolean ret = false;

		// A null or empty union name is rejected without touching the query.
		if (unionQryName != null && unionQryName.length() > 0) {
			Vector vUnion = qry.getPsqlQuery().getUnionVector();

			PsqlUnion tempUnion = null;
			for (int i = 0; i < vUnion.size(); i++) {
				// Names match ignoring case. An existing union only has its flag updated, so this
				// path never adds a second entry for the same name.
				if (((PsqlUnion) vUnion.elementAt(i)).getUnionQuery().equalsIgnoreCase(unionQryName)) {
					((PsqlUnion) vUnion.elementAt(i)).setUnionAll(union_all_Flag);
					ret = true;
					notifyReference(qry, 2);
					break;
				}
			}
			if (!ret) {
				tempUnion = new PsqlUnion(unionQryName, union_all_Flag);

				vUnion.addElement(tempUnion);

				notifyReference(qry, 2);
				ret = true;
			}
		} else
			this.setError("set(\"" + unionQryName + "\",\"" + union_all_Flag + "\"):void union query name.");
		return ret;
	}

	public boolean set(String qryName, AndInfo andInfo)
	{
		return set(qryName, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo
				.getLogic());
	}

	public boolean set(String databaseName, String qryName, AndInfo andInfo)
	{
		return set(databaseName, qryName, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(),
				andInfo.getLogic());
	}

	public boolean set(String qryName, String expression1, String operator, String subQueryname, String logic)
	{
		this.clearMsg();
		// Makes this catalog the current universe before the query is changed and re-resolved.
		JetUUniverse.setUniverse(this.cat);
		JetUQuery query = cat.getDatabase().GetQueryByResourceName(qryName);
		return set(query, expression1, operator, subQueryname, logic);
	}

	public boolean setCondition(String databaseName, String qryName, String expression1, String operator,
			String subQueryname, String logic)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetUDatabase db = getDatabase(databaseName, cat);
		JetUQuery query = null;
		if (db != null)
			query = db.GetQueryByResourceName(qryName);
		return set(query, expression1, operator, subQueryname, logic);
	}

	boolean set(JetUQuery qry, String expression1, String operator, String subQueryname, String logic)
	{
		boolean ret = false;
		if (qry != null) {
			RptPsqlQuery query = qry.getPsqlQuery();

			if (query.vSCGrps == null)
				query.vSCGrps = new Vector();
			// Each call appends one more four-part group; earlier groups are kept.
			query.vSCGrps.addElement(new String[] { expression1, operator, subQueryname, logic });
			// keep the groups, setting the search condition may replace them
			Vector tmp = query.vSCGrps;
			try {
				// A conversion failure is only recorded as an error. The query is still
				// re-resolved below and true is returned.
				query.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(query.vSCGrps));
				query.vSCGrps = tmp;
			} catch (Exception e) {
				setError(e);
				setError("set(\"" + logic + "\",\"" + expression1 + "\",\"" + operator + "\",\"" + subQueryname
						+ "\"):void sql statement.");
			}
			query.setResolved(false);
			query.resolveAll(qry.getDatabase().getUniverse());
			notifyReference(qry, 2);
			ret = true;
		} else
			setError("set(\"" + logic + "\",\"" + expression1 + "\",\"" + operator + "\",\"" + subQueryname
					+ "\"):void qryName.");
		return ret;
	}

	boolean set(JetUQuery qry, AndInfo andInfo, int oldLogic)
	{
		return set(qry, andInfo.getExpression1(), andInfo.getOperator(), andInfo.getExpression2(), andInfo.getLogic(),
				oldLogic);
	}

	boolean set(JetUQuery qry, String expression1, String operator, String expression2, String logic, int oldLogic)
	{
		boolean ret = false;
		if (qry != null) {
			RptPsqlQuery query = qry.getPsqlQuery();
			Vector SCvector;
			// Guarantees that group 0 exists and is a Vector before it is read below.
			if (query.vSCGrps == null) {
				query.vSCGrps = new Vector();
				query.vSCGrps.addElement(new Vector());
			} else if (query.vSCGrps.size() == 0)
				query.vSCGrps.addElement(new Vector());
			if (query.vSCGrps.size() > 0)
				SCvector = (Vector) query.vSCGrps.elementAt(0);
			else {
				SCvector = new Vector();
				query.vSCGrps.addElement(SCvector);
			}

			// oldLogic selects which entry of group 0 to replace. An index at or past the end
			// appends, and a negative index is rejected.
			if (oldLogic >= 0) {
				if (oldLogic < SCvector.size()) {
					SCvector.setElementAt(new String[] { expression1, operator, expression2, logic }, oldLogic);
				} else {
					SCvector.addElement(new String[] { expression1, operator, expression2, logic });
				}
				query.setResolved(false);
				query.resolveAll(qry.getDatabase().getUniverse());
				notifyReference(qry, 2);
				ret = true;
			} else
				setError("set(\"" + logic + "\",\"" + expression1 + "\",\"" + operator + "\",\"" + expression2
						+ "\"):void qryName.");
		} else
			setError("set(\"" + logic + "\",\"" + expression1 + "\",\"" + operator + "\",\"" + expression2
					+ "\"):void qryName.");
		return ret;
	}

	/**
	 * Computed columns match on name alone, other columns on both table and name, ignoring case.
	 * An out-of-range index appends and keeps scanning, so every matching column gets the
	 * condition. An in-range index replaces the condition on the first match from the end and
	 * returns at once.
	 */
	boolean set(JetUQuery qry, String tbName, String colName, String condition, int index)
	{
		boolean ret = false;
		if (qry != null) {
			if (tbName != null && colName != null) {
				RptPsqlQuery query = qry.getPsqlQuery();
				Vector vSelCols = query.getSelColsVector();
				int i = vSelCols.size();
				while (--i >= 0) {
					PsqlSelColumn selColumn = (PsqlSelColumn) vSelCols.elementAt(i);
					if (selColumn.isCompCol() && selColumn.getName().equalsIgnoreCase(colName)) {
						if (index < 0 || index >= selColumn.getConditionsVector().size()) {
							selColumn.vConditions.addElement(condition);
							ret = true;
						} else {
							selColumn.vConditions.setElementAt(condition, index);
							notifyReference(qry, 2);
							return true;
						}
					} else if (!selColumn.isCompCol() && selColumn.getTableName().equalsIgnoreCase(tbName)
							&& selColumn.getName().equalsIgnoreCase(colName)) {
						if (index < 0 || index >= selColumn.getConditionsVector().size()) {
							selColumn.vConditions.addElement(condition);
							query.setResolved(false);
							query.resolveAll(qry.getDatabase().getUniverse());
							notifyReference(qry, 2);
							ret = true;
						} else {
							selColumn.vConditions.setElementAt(condition, index);
							notifyReference(qry, 2);
							return true;
						}
					}
				}
			} else
				setError("set(\"" + tbName + "\",\"" + colName + "\",\"" + condition + "\",\"" + index
						+ "\"):void QBE info.");
		} else
			setError("set(\"" + tbName + "\",\"" + colName + "\",\"" + condition + "\",\"" + index
					+ "\"):void query Name.");

		return ret;
	}

	public boolean set(String handle, ParameterInfo parameterInfo)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetObject obj = this.getObj(handle);
		if (obj != null)
			return this.set(obj, parameterInfo);
		else
			this.setError("set parameter info error: illegal handle " + handle);
		return false;
	}

	boolean set(JetObject qry, ParameterInfo parameterInfo)
	{
		boolean ret = false;

		if (qry != null && qry instanceof JetUParameter) {
			Vector values = new Vector();
			Vector limit = new Vector();
			for (int i = 0; i < parameterInfo.valueLength; i++) {
				values.add(parameterInfo.values[i]);
			}

			// Exactly two limits, min then max, are always read, so limits must hold at least two
			// entries.
			for (int i = 0; i < 2; i++) {
				limit.add(parameterInfo.limits[i]);
			}

			ParamDesc pd = new ParamDesc(parameterInfo.getName(),
					parameterInfo.getType(), parameterInfo.getPrompt(), limit,  values,parameterInfo.getFormat(),1,parameterInfo.getIndex());
			pd.setWhenOutOfRange(1);
			// The descriptor is applied only if the whole ParameterInfo validates; otherwise
			// checkParam has already set the error.
			if (checkParam(parameterInfo)) {
				((JetUParameter) qry).setParameter(pd);
				// The name is set only when no other object uses it, or when it already equals the
				// current name ignoring case, so no duplicate mapping names arise.
				if (!((JetUParameter) qry).getDatabase().IsMappingNameExist(parameterInfo.getName())
						|| ((JetUParameter) qry).getResourceName().equalsIgnoreCase(parameterInfo.getName()))
					((JetUParameter) qry).setResourceName(parameterInfo.getName());
				((JetUParameter) qry).InitAfterCreate();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * All checks run and every message is collected, so one call reports every problem. A null
	 * format is treated as "".
	 */
	public boolean checkParam(ParameterInfo parameterInfo)
	{
		boolean bValid = true;
		Locale locale = Locale.getDefault();
		String type = parameterInfo.getType();
		String format = parameterInfo.getFormat();
		if (format == null)
			format = "";
		ParamDesc pd = new ParamDesc(parameterInfo.getName(), type, "", (Vector) null,
				(Vector) null, format, 1,parameterInfo.getIndex());

		Vector limit = new Vector();
		// Limits are applied only when the operator is 1. Otherwise an empty limit vector is
		// passed to setLimit.
		if (parameterInfo.getOperator() == 1) {
			String minV = parameterInfo.limits[0];
			String maxV = parameterInfo.limits[1];
			limit.insertElementAt(minV, 0);
			limit.insertElementAt(maxV, 1);
		}
		StringBuffer msg = new StringBuffer(64);
		try {
			pd.setLimit(limit, locale);
		} catch (InvalidParameterException e) {
			msg.append(e.getMessage());
			bValid = false;
		}

		// For this type every value must be an '@name' list; see the check below.
		if (type.equals("Parameters")) {
			for (int i = 0; i < parameterInfo.valueLength; i++) {
				try {
					this.GetTableOrViewByResourceName(parameterInfo.values[i]);
				} catch (InvalidParameterException e) {
					msg.append("\n " + e.getMessage());
					bValid = false;
				}
			}
		}

		Vector values = new Vector();
		for (int i = 0; i < parameterInfo.valueLength; i++) {
			values.add(parameterInfo.values[i]);
		}
		try {
			pd.setValues(values, locale);
		} catch (InvalidParameterException e) {
			msg.append("\n " + e.getMessage());
			bValid = false;
		}

		if (!bValid)
			this.setError("check parameter error:\n " + msg.toString());

		return bValid;
	}

	// checks that the value is a comma separated list of '@name' entries
	private void GetTableOrViewByResourceName(String paramName) throws InvalidParameterException
	{
		String expMsg = "Invalid parameter value: " + paramName
				+ ", the valid format should be '@parameter,...'.";

		if (!paramName.startsWith("@"))
			throw new InvalidParameterException(expMsg);

		// Without a comma the value must be '@' plus at least one more character and no second
		// '@'. For example, "@a" passes while "@" and "@a@b" fail. With commas each trimmed piece
		// must pass the same test, so "@a, @b" passes and "@a," fails on its empty last piece.
		if (paramName.indexOf(",") == -1) {
			if (paramName.length() > 1 && paramName.substring(1).indexOf("@") == -1)
				return;
			throw new InvalidParameterException(expMsg);
		}

		String[] strArray = this.InitAfterCreate(paramName);
		for (int i = 0; i < strArray.length; i++) {
			String param = strArray[i].trim();
			if (!param.startsWith("@") || param.substring(1).indexOf("@") != -1)
				throw new InvalidParameterException(expMsg);
		}
	}

	// splits the string at every comma
	private String[] InitAfterCreate(String mappingName)
	{
		String tempStr;
		int count = 0;
		int length = mappingName.length();
		for (int i = 0; i < length; i++)
			if (mappingName.charAt(i) == ',')
				count++;

		// Unlike String.split this keeps empty pieces, trailing ones included. There is always one
		// more piece than there are commas, so "a,,b," gives "a", "", "b", "".
		String[] resource = new String[count + 1];
		int lastpos = 0;
		tempStr = mappingName;
		while (tempStr.indexOf(",") != -1) {
			resource[lastpos++] = tempStr.substring(0, tempStr.indexOf(","));
			tempStr = tempStr.substring(tempStr.indexOf(",") + 1, tempStr.length());
		}
		resource[lastpos] = tempStr;
		return resource;
	}

	public ParameterInfo getParameterInfo(String handle)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetObject obj = this.getObj(handle);
		if (obj != null)
			return getParameterInfo(obj);
		this.setError("Get parameter info error: illegal handle " + handle);
		return null;
	}

	ParameterInfo getParameterInfo(JetObject qry)
	{
		if (qry != null && qry instanceof JetUParameter) {
			JetUParameter parameter = (JetUParameter) qry;
			Vector values = parameter.getParamDesc().getDisplayValues(Locale.getDefault());
			Vector limit = parameter.getLimit();

			ParameterInfo info = new ParameterInfo(parameter.name.get(), parameter.desc.get(),
					parameter.type.get(), parameter.getPrompt(), parameter.getFormat(),
					parameter.getOperation(),parameter.getDefaultIndex());
			if (values != null) {
				for (int i = 0; i < values.size(); i++) {
					info.setDefaultValue((String) values.elementAt(i));
				}
			}

			// Limits are copied only as a full min/max pair.
			if (limit != null && limit.size() == 2) {
				for (int i = 0; i < limit.size(); i++) {
					info.setLimit((String) limit.elementAt(i), i);
				}
			}
			return info;
		}
		return null;
	}

	public SummaryInfo getSummaryInfo(String handle)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetObject obj = this.getObj(handle);
		if (obj != null)
			return getSummaryInfo(obj);
		this.setError("Get summary info error: illegal handle " + handle);
		return null;
	}

	protected SummaryInfo getSummaryInfo(JetObject qry)
	{
		if (qry != null) {
			if (qry instanceof JetUSummary) {
				JetUSummary summary = ((JetUSummary) qry);
				SummaryInfo info = new SummaryInfo(summary.name.get(), summary.desc.get(), summary.function.get(),
						summary.fldName.get(), summary.groupbyFld.get());
				Vector vec = summary.getChildren();
				int size = vec == null ? 0 : vec.size();
				for (int i = 0; i < size; i++) {
					if (vec.get(i) instanceof JetUSpecFuncInfo) {
						JetUSpecFuncInfo specfunc = (JetUSpecFuncInfo) vec.get(i);
						info.setSpecFuncInfo(IsDefaultDB(specfunc));
					}
				}
				return info;
			} else {
				this.setError("Get summary info error: illegal handle: " + qry.getQualifyName()
						+ ", this object is not a summary");
			}
		} else {
			this.setError("Get summary info error: illegal handle ");
		}
		return null;
	}

	public FormulaInfo getFormulaInfo(String handle)
	{
		this.clearMsg();
		JetUUniverse.setUniverse(this.cat);
		JetObject obj = this.getObj(handle);
		return getFormulaInfo(obj);
	}

	/**
	 * Summaries are excluded here and answered by getSummaryInfo. No error is set when null is
	 * returned.
	 */
	FormulaInfo getFormulaInfo(JetObject qry)
	{
		if (qry != null && qry instanceof JetUFormula && !(qry instanceof JetUSummary)) {
			JetUFormula formula = (JetUFormula) qry;
			FormulaInfo info = new FormulaInfo(formula.name.get(), formula.desc.get(), formula.expr.get());
			return info;
		}
		return null;
	}

	public boolean set(String handle, SummaryInfo summaryInfo)
	{
		this.clearMsg();
		JetObject jetObj = this.getObj(handle);
		if (jetObj != null) {
			return this.set(jetObj, summaryInfo, cat);
		}
		this.setError("set(" + handle + ", \"SummaryInfo\")illegal handle: " + handle);
		return false;
	}

	/**
	 * Every check runs, and all messages are gathered before one error is set. The "Sum On" field
	 * is stored as soon as it passes, and the group-by value is stored whatever the checks found.
	 * The function and name are applied only while no earlier check has failed.
	 */
	boolean set(JetObject qry, SummaryInfo info, JetUUniverse universe)
	{
		boolean ret = true;
		JetUUniverse.setUniverse(universe);

		if (qry instanceof JetUSummary) {
			StringBuffer msg = new StringBuffer(64);
			JetUSummary summary = (JetUSummary) qry;
			JetUDatabase db = summary.getDatabase();
			JetUSpecFuncInfo specfuncinfo = null;

			String field = info.getField();
			if (field == null || field.length() == 0 || !db.IsMappingNameExist(field)) {
				ret = false;
				msg.append("\nset summary info error: illegal \"Sum On\" field name " + field);
			}

			else
				summary.setFieldName(field);
			String groupBy = info.getGroupBy();
			if (groupBy != null && groupBy.length() > 0) {
				SpecFuncInfo sinfo = info.getSpecFuncInfo();
				if (!db.IsMappingNameExist(groupBy)) {
					ret = false;
					msg.append("\nset summary info error: illegal \"GroupBy\" field name " + groupBy);
				} else if (sinfo != null) {
					// The special function is attached to the summary before the function and name
					// checks. It stays attached even if a later check fails.
					specfuncinfo = IsConnectionNameExist(sinfo);
					if (specfuncinfo != null) {
						summary.add(specfuncinfo);
					} else {
						ret = false;
						msg.append("\nset summary info error: illegal \"SpecFuncInfo\" " + sinfo);
					}
				}
			}

			summary.setGroupByFld(groupBy);
			
			String function = info.getFunction();

			if (function == null || function.length() == 0) {
				ret = false;
				msg.append("\nset summary info error: illegal \"Function\" name " + function);
			} 
			else if (ret)
				summary.setFunction(function);

			String names = info.getName();
			// The && binds tighter than the ||. A name is rejected when it is null, empty, or
			// already mapped to something other than this summary, compared case-insensitively.
			if (names == null || names.length() == 0 || db.IsMappingNameExist(names)
					&& !names.equalsIgnoreCase(summary.getResourceName())) {
				ret = false;
				msg.append("\nset summary info error: illegal summary name " + names);
			} else if (ret)
				summary.setResourceName(names);

			if (ret) {
				summary.desc.set(info.getDescription());
				db.setFormulaModified(true);
				try {
					// A parse failure is only recorded as an error; ret stays true and references
					// are still notified.
					db.parseSummary(summary);
				} catch (ParseFormulaFailedException e) {
					this.setError(e.getMessage());
				}
				notifyReference(qry, 2);
			} else
				this.setError(msg.toString());

		} else {
			this.setError("set summary info error: illegal handle: " + qry.getQualifyName()
					+ ", this object is not a summary");
			ret = false;
		}
		return ret;
	}

	// builds the universe's special function object for the given info
	private JetUSpecFuncInfo IsConnectionNameExist(SpecFuncInfo sinfo)
	{
		JetUSpecFuncInfo specfunc = null;
		switch (sinfo.getType()) {
		case 4:
			specfunc = new JetUSpecFuncNum();
			specfunc.setOtherName(sinfo.getOtherName());
			specfunc.setDesc(sinfo.getDesc());
			specfunc.setInterNum(sinfo.getInterNum());
			break;
		case 2:
			specfunc = new JetUSpecFuncDateTime();
			specfunc.setOtherName(sinfo.getOtherName());
			specfunc.setDesc(sinfo.getDesc());
			specfunc.setInterNum(sinfo.getInterNum());
			((JetUSpecFuncDateTime) specfunc).setUnit(((SpecFuncDateTimeInfo) sinfo).getUnit());
			((JetUSpecFuncDateTime) specfunc).setBenchPoint(((SpecFuncDateTimeInfo) sinfo).getBenchPoint());
			((JetUSpecFuncDateTime) specfunc).setfirstDayOfWeek(((SpecFuncDateTimeInfo) sinfo).getFirstDayOfWeek());
			break;
		case 1:
			specfunc = new JetUSpecFuncString();
			specfunc.setOtherName(sinfo.getOtherName());
			specfunc.setDesc(sinfo.getDesc());
			specfunc.setInterNum(sinfo.getInterNum());
			((JetUSpecFuncString) specfunc).setDirection(((SpecFuncStringInfo) sinfo).getDirection());
			((JetUSpecFuncString) specfunc).setCaseSensitive(((SpecFuncStringInfo) sinfo).getCaseSensitive());
			((JetUSpecFuncString) specfunc).setConvertGroupName(((SpecFuncStringInfo) sinfo).getConvertGroupName());
			break;
		case 3:
			specfunc = new JetUSpecFuncValChan();
			((JetUSpecFuncValChan) specfunc).setOtherName(sinfo.getOtherName());
			((JetUSpecFuncValChan) specfunc).setDesc(sinfo.getDesc());
			((JetUSpecFuncValChan) specfunc).setInterNum(sinfo.getInterNum());
			((JetUSpecFuncValChan) specfunc).setIncrease(((SpecFuncValueChangeInfo) sinfo).getIsIncrease());
			break;
		default:
			break;
		}
		return specfunc;
	}

}
