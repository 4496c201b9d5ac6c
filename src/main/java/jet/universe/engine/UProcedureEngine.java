/*
 * Runs a stored procedure as the data source of a query engine and adds procedure parameters to
 * the inherited query handling. setQuery resolves the procedure from the universe, and
 * initMappingFields rejects any mapped field that does not belong to that procedure. Procedure
 * parameters are split into three groups: ordinary IN parameters go into the shared paramsBuff as
 * prompt descriptions, OUT parameters go into outParameters, and special-field IN parameters go
 * into specFldsParameters. createDbQuery builds the DbProcedure, and putParamToProcedure passes it
 * the current values of the three groups in that order. _getResultSet then reads rows, and end
 * closes them.
 */
package jet.universe.engine;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbProcedure;
import jet.connect.DbValue;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;
import toolkit.db.gui.JdbcDatabase;

public class UProcedureEngine extends UQueryEngine 
{
	/**
	 * Set in setQuery and dereferenced by almost every later method, so setQuery must run before
	 * them.
	 */
	protected JetUProcedure uProcedure;
	/**
	 * Rebuilt from scratch on each putParamToProcedure call: IN parameters first, then OUT, then
	 * special-field ones.
	 */
	Vector vecParams;
	/**
	 * Stays null until createDbQuery runs; putParamToProcedure and prepareBuffers check for null,
	 * but getSqlStatement does not.
	 */
	DbProcedure dbProcedure;
	boolean bConecting;
	/**
	 * Keyed by upper-cased resource name and cleared at the start of every
	 * putParamInProcedureToBuf pass, including the name-only pass, which does not refill it.
	 */
	Hashtable outParameters = new Hashtable();
	/**
	 * Never cleared here; an entry with the same name simply replaces the older one.
	 */
	Hashtable specFldsParameters = new Hashtable();

	private static JRLogger logger = JRLogger.getLogger(UProcedureEngine.class.getName());

	/**
	 * UProcedureEngine 的构造方法
	 * 
	 * @param unvs
	 *            JetUUniverse
	 * @param dataSourceName
	 *            String
	 * @param strQueryName
	 *            String
	 * @param mappingFlds
	 *            Vector
	 * @param groupParams
	 *            Vector
	 * @param subLink
	 *            Vector
	 * @param bUseResultFile
	 *            boolean
	 * @exception CannotFindEntity
	 * @exception CannotFindFrmlRefFld
	 * @exception FormulaHasGrammarError
	 * @exception CannotUseGlobalVarInFrmlWhere
	 * @exception FormulaRingException
	 * @exception ParseFormulaFailedException
	 * @exception QueryWhereFormulaGrammarError
	 * @exception FldNotFoundInQuery
	 * @exception SubLinkError
	 */
	public UProcedureEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds, Vector groupParams, Vector subLink, boolean bUseResultFile) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError
	{
		super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLink, bUseResultFile);
	}

	/**
	 * 设置查询，并取得对应的存储过程
	 * 
	 * @param dataSourceName
	 *            String
	 * @param strQueryName
	 *            String
	 * @param demandPsqlQuery
	 *            RptPsqlQuery
	 */
	protected void setQuery(String dataSourceName, String strQueryName, RptPsqlQuery demandPsqlQuery)
	{
		super.setQuery(dataSourceName, strQueryName, demandPsqlQuery);
		// The cast assumes the resource named strQueryName is a procedure; any other queriable
		// type throws ClassCastException.
		uProcedure = (JetUProcedure) unvs.getQueriableByResourceName(dataSourceName, strQueryName);
	}

	/**
	 * 初始化要取值的字段，并检查它们都是当前存储过程的字段
	 * 
	 * @exception CannotFindEntity
	 * @exception CannotFindFrmlRefFld
	 * @exception FormulaHasGrammarError
	 * @exception FldNotFoundInQuery
	 */
	protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery, DSException, ParseFormulaFailedException
	{
		super.initMappingFields();
		Enumeration e = htDbFields.keys();
		while (e.hasMoreElements())
		{
			Object key = e.nextElement();
			JetUDBField dbfld = (JetUDBField) htDbFields.get(key);
			if (!(dbfld instanceof JetUProcField))
				throw new FldNotFoundInQuery(strQueryName, (String) key);
			// The check compares object identity, so a field from a different procedure object
			// with the same name still fails.
			if (((JetUProcField) dbfld).getProcedure() != uProcedure)
				throw new FldNotFoundInQuery(strQueryName, (String) key);
		}
	}

	/**
	 * 更新子链连接信息
	 * 
	 * @param theSubLinks
	 *            Vector
	 * @exception DSException
	 */
	public void updateSubLink(Vector theSubLinks) throws DSException
	{
		super.updateSubLink(theSubLinks);
		// Parameters are pushed to the procedure again only when parameter links exist; otherwise
		// the earlier vecParams stays in place.
		if (!paramLinks.isEmpty())
		{
			putParamToProcedure();
		}
	}

	/**
	 * Name-only pass: collects non-special parameter names into paramNames without building any
	 * descriptions.
	 */
	void initParamNamesInQry()
	{
		putParamInProcedureToBuf(true);
	}

	protected void initQuery()
	{
		putParamInProcedureToBuf();
	}

	protected void putParamInProcedureToBuf()
	{
		putParamInProcedureToBuf(false);
	}

	/**
	 * putParamInProcedureToBuf
	 * 
	 * @param cache
	 *            boolean 只初始化参数名，不缓存值。
	 */
	protected void putParamInProcedureToBuf(boolean cache)
	{
		Vector vecParameters = uProcedure.getParameters();
		outParameters.clear();
		String strRscName, paramName = null;
		int iSize = vecParameters.size();
		JetUProcParameter procParam;
		for (int i = 0; i < iSize; i++)
		{
			procParam = (JetUProcParameter) vecParameters.elementAt(i);
			strRscName = procParam.getResourceName();
			// Names are upper-cased so the keys match the upper-cased lookups in
			// putParamToProcedure.
			strRscName = strRscName.toUpperCase();
			if (cache)
			{
				if (!procParam.getIsSpecialField())
					paramNames.add(strRscName);
				continue;
			}
			// Non-special IN parameters become prompts, special IN parameters are held for the
			// report user name, and every non-IN parameter is treated as OUT.
			if (procParam.isINParameter())
			{
				if (!procParam.getIsSpecialField())
					putParameter(strRscName, procParam);
				else
					addSpecFldParameter(strRscName, procParam);
			}
			else
			{
				addOutParameter(strRscName, procParam);
			}
		}
	}

	/**
	 * 根据参数名和参数id，创建一个问题信息的包装数据对象.
	 * 
	 * @param strRscName
	 *            String
	 * @param procParam
	 *            JetUProcParameter
	 * @return ProcParaInfo
	 */
	private ProcParaInfo createProcParamInfo(String strRscName, JetUProcParameter procParam)
	{
		// Copies the parameter's own metadata and stored value, with the null flag set to false;
		// putParamToProcedure builds its IN entries separately and passes true where this passes
		// false.
		return new ProcParaInfo(procParam.index.get(), strRscName,
		// IN(1)或OUT(2)参数
				((Integer) procParam.type.get()).intValue(),
				// 参数类型(SQL类型)
				procParam.sqlType.get(),
				// 参数类型(数据库类型名)
				procParam.sqlTypeName.get(),
				// 列的最大长度
				procParam.precision.get(),
				// 该参数的字节长度
				procParam.length.get(),
				// 小数点右边的位数
				(short) procParam.scale.get(),
				// 仅用于数字型
				(short) procParam.radix.get(),
				// 是否可以为空(可为空:1;否则:0)
				(short) procParam.nullable.get(),
				false,
				// 参数的值
				procParam.value.get(),
				// 该参数是否为空值
				false, procParam.getIsSpecialField());
	}

	/**
	 * 以SpecialField的方式处理问题参数.(like USING_USER)
	 * 
	 * @param strRscName
	 *            String
	 * @param procParam
	 *            JetUProcParameter
	 */
	protected void addSpecFldParameter(String strRscName, JetUProcParameter procParam)
	{
		// The value stored here is overwritten with the report user name, or an empty string, each
		// time putParamToProcedure runs.
		specFldsParameters.put(strRscName, createProcParamInfo(strRscName, procParam));
	}

	/**
	 * 以OUT类型的处理问题参数.
	 * 
	 * @param strRscName
	 *            String
	 * @param procParam
	 *            JetUProcParameter
	 */
	protected void addOutParameter(String strRscName, JetUProcParameter procParam)
	{
		outParameters.put(strRscName, createProcParamInfo(strRscName, procParam));
	}

	/**
	 * 以IN类型的处理问题参数.
	 * 
	 * @param strRscName
	 *            String
	 * @param procParam
	 *            JetUProcParameter
	 */
	protected void putParameter(String strRscName, JetUProcParameter procParam)
	{

		// The first description buffered under a name wins; later calls for the same name do
		// nothing.
		if (!paramsBuff.containsKey(strRscName))
		{
			Vector vStrValue = null;
			JetUParameter RsEntity = null;
			JetUResourceEntity resourceEntity = null;
			try
			{
				// Looks for a universe resource with the same name; any exception is swallowed and
				// leaves RsEntity null.
				resourceEntity = procParam.getUniverse().getMaterialByName(
						dataSourceName, strRscName);
				if (resourceEntity instanceof JetUParameter)
				{
					RsEntity = (JetUParameter) resourceEntity;
				}
				else if (resourceEntity instanceof JetUFormula)
				{
					// A formula of the same name gets no prompt entry, so putParamToProcedure
					// later takes its value from getConstantFormulaValue.
					return;
				}
			}
			catch (Exception e)
			{
			}
			String sprompt = null;
			String suserFormat = null;
			Vector vlimit = null;
			if (RsEntity != null)
			{
				// A universe parameter of the same name is buffered through the inherited handling
				// instead of being described from procedure metadata.
				super.putParameter(strRscName, RsEntity);
				return;
			}
			// The prompt text is filled from the parameter's position, the procedure name and the
			// SQL type name.
			sprompt = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1", new String[]
			{ String.valueOf(procParam.getIndex()), procParam.getProcedureName(), procParam.getSQLTypeName() });
			if (vStrValue == null)
				vStrValue = new Vector(2);
			String v = procParam.getValue();
			// The default value list holds the parameter's stored value once.
			if (!vStrValue.contains(v))
				vStrValue.addElement(v);
			// The formula type is derived from the JDBC SQL type through DataTypeDef.
			ParamDesc parameter = new ParamDesc(procParam.getResourceName(), DataTypeDef.toTypeString(DataTypeDef.SqlToFml(procParam.getSQLType(), false)), sprompt, vlimit, vStrValue, suserFormat, -1, -1);
			String importSQl = "", column = "";
			if (RsEntity instanceof JetUParameter)
			{
				JetUParameter uPara = RsEntity;
				importSQl = uPara.getParamDesc().getImportSql();
				column = uPara.getParamDesc().getColumn();
				if (uPara.isReferPara())
				{
					Hashtable referUParam = new Hashtable();
					uPara.getAllReferP(unvs, dataSourceName, strQueryName, referUParam);
					Enumeration e = referUParam.keys();
					while (e.hasMoreElements())
					{
						String name = (String) e.nextElement();
						if (!mappingFlds.contains(name.toUpperCase()))
							putParameter(name.toUpperCase(), (JetUParameter) referUParam.get(name));
					}
				}
			}
			// With no import SQL or column, the parameter is marked as a plain value entry (0);
			// otherwise it is bound to the entity's import query (4), along with its columns,
			// format and referenced parameters.
			if (importSQl.equals("") && column.equals("") && !(RsEntity != null && RsEntity.getProperties().get("ImportSql") != null && ((JetProperty) RsEntity.getProperties().get("ImportSql")).toString().trim().length() > 0))
				parameter.setBeColumn(0);
			else
			{
				parameter.setDataSource(RsEntity.getDatabase().getResourceName());
				parameter.setImportSql(((JetProperty) RsEntity.getProperties().get("ImportSql")).toString().trim());
				parameter.setBeColumn(4);
				parameter.setColumn(RsEntity.column.get());
				parameter.setColumns(RsEntity.columns.get());
				parameter.setDistinct(RsEntity.distinct.get());
				parameter.setFormat(RsEntity.getFormat());
				parameter.setImportParams(((JetVector) RsEntity.getProperties().get("ReferParams")).get());
			}
			paramsBuff.put(strRscName, parameter);
		}
	}

	/**
	 * 将参数传入到<tt>dbProcedure</tt>
	 */
	protected void putParamToProcedure()
	{
		// A new vector is built on each call, so the procedure always receives the complete
		// current list.
		vecParams = new Vector();
		List procedureParameters = uProcedure.getParameters();
		int iSQLType;
		String aliseName = null, strRscName = null, strValue = null;
		DbValue dbValue = null;
		boolean bIsNull = false;
		boolean bSpecialField = false;
		int iLen = procedureParameters.size();
		for (int i = 0; i < iLen; i++)
		{
			JetUProcParameter procParam = (JetUProcParameter) procedureParameters.get(i);
			if (procParam.getIsSpecialField() || !procParam.isINParameter())
				continue;// 特殊参数和OUT参数在后面单独添加
			strRscName = procParam.getResourceName().toUpperCase();
			// A buffered description supplies the value; names that were never buffered, such as
			// formulas, fall back to a constant formula value.
			ParamDesc rptParameter = (ParamDesc) paramsBuff.get(strRscName);
			if (rptParameter == null)
			{
				strValue = null;
			}
			if (rptParameter != null)
				dbValue = rptParameter.getValue();
			else
				dbValue = getConstantFormulaValue(strRscName);
			iSQLType = procParam.getSQLType();
			// 日期时间型参数按连接设定的格式转为字符串
			switch (iSQLType)
			{
			case Types.DATE:
				strValue = ((DbDateTime) dbValue).toFormatString(jCnnt.getDateFormat());
				break;
			case Types.TIME:
				strValue = ((DbDateTime) dbValue).toFormatString(jCnnt.getTimeFormat());
				break;
			case Types.TIMESTAMP:
				strValue = ((DbDateTime) dbValue).toFormatString(jCnnt.getTimestampFormat());
				break;
			default:
				strValue = dbValue.toString();
			}
			bIsNull = false;
			// A value that is null or has empty text is flagged as null, so an empty string
			// parameter is sent as a null.
			bIsNull = (dbValue.isNull() || (dbValue.toString().length() < 1));

			// This entry uses the parameter name rather than the resource name, and passes true
			// for the flag that createProcParamInfo sets to false.
			ProcParaInfo param = new ProcParaInfo(procParam.getIndex(), // 该参数在存储过程中的序号
					procParam.getParameterName(), // 该参数的标识
					procParam.getType(), // IN(1)或OUT(2)参数
					iSQLType, // 参数类型(SQL类型)
					procParam.getSQLTypeName(), // 参数类型(数据库类型名)
					procParam.getPrecision(), // 列的最大长度
					procParam.getLength(), // 该参数的字节长度
					(short) procParam.getScale(), // 小数点右边的位数
					(short) procParam.getRadix(), // 仅用于数字型
					(short) procParam.getNullable(), // 是否可以为空(可为空:1;否则:0)
					true,
					strValue, // 参数的值
					bIsNull, // 该参数是否为空值
					bSpecialField); /* 是否是特殊字段 */
			vecParams.addElement(param);
		}
		// 添加out类型的参数
		Enumeration e = this.outParameters.keys();
		while (e.hasMoreElements())
		{
			String name = (String) e.nextElement();
			vecParams.addElement(outParameters.get(name));
		}

		// 添加特殊字段类型的参数.
		Enumeration e1 = this.specFldsParameters.keys();
		ProcParaInfo param;
		while (e1.hasMoreElements())
		{
			String name = (String) e1.nextElement();
			param = (ProcParaInfo) specFldsParameters.get(name);
			// Special-field parameters receive the report user name, or an empty string when none
			// is set.
			if (this.rptUserName == null)
				param.setValue("");
			else
				param.setValue(rptUserName);
			vecParams.addElement(param);
		}

		// Before createDbQuery, the list is only kept in vecParams.
		if (dbProcedure != null)
			dbProcedure.setParameter(vecParams);
	}

	protected void createDbQuery()
	{
		// The connection uses the procedure's own transaction isolation and read-only settings.
		JdbcDatabase jdbcDatabase = createJdbcDatabase(uProcedure.getTransactionIsolation(),uProcedure.getReadOnly());
		// vecParams here may be null or stale; the putParamToProcedure call that follows replaces
		// it with current values and passes them to the procedure.
		dbProcedure = new DbProcedure(jdbcDatabase, uProcedure.getQualifier(), uProcedure.getOwner(), uProcedure.getProcedureName(), vecParams, jCnnt.getQualifiedNamePattern(), jCnnt);
		dbProcedure.getSupportInfo(getSupportInfo());
		dbProcedure.setJdbcDriversConfig(this.jdbcDriversConfig);
		// 执行下列语句,将参数值传到dbProcedure中.
		putParamToProcedure();
	}

	/**
	 * 初始化rs字段缓存和公式缓存
	 */
	protected void prepareBuffers()
	{
		// Builds aiDbFieldsBackIndex, which maps a 1-based procedure column index to the 1-based
		// position in vecDbFields, or -1 when the column is unmapped. For example, with three
		// columns and mapped fields at columns 3 and then 1, the result is [0, 2, -1, 1], where
		// slot 0 is unused.
		if (dbProcedure != null)
		{
			Vector vecProcedureFields = uProcedure.getFields();
			int iTotalCol = vecProcedureFields.size();
			int idbFieldIndex = 1;
			vecDbFields = new Vector(htDbFields.size() + 1);
			aiDbFieldsBackIndex = new int[iTotalCol + 1];
			for (int i = 1; i < iTotalCol + 1; i++)
			{
				aiDbFieldsBackIndex[i] = -1;
			}
			Enumeration e = htDbFields.keys();
			while (e.hasMoreElements())
			{
				Object key = e.nextElement();
				JetUDBField dbfld = (JetUDBField) htDbFields.get(key);
				int iColIndex = ((JetUProcField) dbfld).getColIndex();
				vecDbFields.addElement(key);
				aiDbFieldsBackIndex[iColIndex] = idbFieldIndex;
				idbFieldIndex++;
			}
		}
		// Formulas are refreshed even when no procedure has been created yet.
		vecFormulas = fmlsContainer.getFormulas();
	}

	protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid
	{
		// bStarted is set before the call so that end still closes the procedure if getResultSet
		// fails.
		bStarted = true;
		try
		{
			// When the engine is stopped, rs keeps its previous value and no exception reaches the
			// caller.
			rs = dbProcedure.getResultSet();
		}
		catch (JRStopEngineException e)
		{
			// 引擎被停止，不再读取结果集。
		}
	}

	public void end() throws SQLException
	{
		// Errors from closing the result set are ignored so that the procedure close below still
		// runs.
		if (rs != null)
			try
			{
				rs.close();
			}
			catch (SQLException e)
			{
			}
		// Resetting bStarted makes a second end call skip closing the procedure again.
		if (dbProcedure != null && bStarted)
		{
			bStarted = false;
			dbProcedure.close();
		}
	}

	/**
	 * getSqlStatement
	 * 
	 * @return String
	 */
	public String getSqlStatement()
	{
		// Throws NullPointerException if createDbQuery has not run yet.
		return dbProcedure.getSqlStatement();
	}

	/**
	 * supportServerSubLink
	 * 
	 * @return boolean
	 */
	public boolean supportServerSubLink()
	{
		// Procedures take no server-side sub-link or ORDER BY, so sorting requests are ignored.
		return false;
	}

	/**
	 * supportOrderBy
	 * 
	 * @return boolean
	 */
	public boolean supportOrderBy()
	{
		return false;
	}

	/**
	 * setOrderBy
	 * 
	 * @param mapFlds
	 *            Vector
	 * @param sorts
	 *            Vector
	 */
	public void setOrderBy(Vector mapFlds, Vector sorts)
	{

	}

	/**
	 * getColDescs
	 * 
	 * 提取所有字段信息
	 * 
	 * @return JRColDesc[]
	 */
	public JRColDesc[] getColDescs()
	{
		Vector vecProcedureFields = uProcedure.getFields();
		int iTotalCol = vecProcedureFields.size();
		JetUProcField fqField = null;
		int iColIndex;
		String strFieldName = null;
		DbColDesc coldesc;
		// The array is one slot longer than the field count and indexed by column index, so slot 0
		// stays null when the indexes run from 1 to n.
		JRColDesc[] ColDescs = new JRColDesc[iTotalCol + 1];
		for (int i = 0; i < iTotalCol; i++)
		{
			fqField = (JetUProcField) vecProcedureFields.elementAt(i);
			iColIndex = fqField.getColIndex();
			coldesc = fqField.getColDesc();
			strFieldName = fqField.getResourceName();
			ColDescs[iColIndex] = new JRColDesc(strFieldName, coldesc.getSqlType(), coldesc.getPrecision(), coldesc.getScale(), coldesc.getNullable());
		}
		return ColDescs;
	}

	/**
	 * 存储过程不设置自定义的sql语句.
	 */
	protected void setUserDefinedSqlString()
	{
	}

	protected Vector getTotalCols()
	{
		return uProcedure.getFields();
	}

	public void clearMem()
	{
		super.clearMem();
		try
		{
			// Errors from end are ignored so that clearing always completes.
			end();
		}
		catch (Exception e)
		{
		}
	}

	public DbProcedure getDbProcedure()
	{
		// Returns null until createDbQuery has run.
		return dbProcedure;
	}

}
