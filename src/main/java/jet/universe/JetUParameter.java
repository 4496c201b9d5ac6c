/*
 * Represents one report parameter inside a universe database and stores each of its settings as a
 * named Jet property. ParamDesc is the working form: getParamDesc builds a new one from the
 * properties on every call, while createParameter and setParameter copy a ParamDesc back into
 * properties. propertyChange keeps the min/max pair and the limit vector in step, and checkType
 * adjusts edit flags whenever the type changes. Cascading parameters form a chain in which each
 * member names its neighbours through previousLevel and nextLevel, and copy, rename and query
 * building walk that chain by resolving those names in the parent database. For parameters bound
 * to a column, bindQueryToParameter builds or finds a hidden query that supplies the value list
 * and caches its name under a lock.
 */
package jet.universe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRProductConstants;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.util.StringTools;
import jet.exception.InvalidParameterException;
import jet.formula.DataType;
import jet.formula.NoRangeCheckParamDesc;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.log.JRLogger;
import jet.parameter.UserInput;
import jet.parameter.definition.ActionOnValueChange;
import jet.parameter.definition.BindColumn;
import jet.parameter.definition.Definition;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;
import jet.parameter.definition.valuelist.UnevaluatedValueListItem;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.util.HashVector;
import jet.util.TempFile;

import toolkit.db.ReloadQueryException;
import toolkit.db.gui.MappingSQLType;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.ParseException;
import toolkit.db.query.parser.QueryParser;

/**
 * Registered in init as the listener of type, minValue, maxValue and vLimit, so edits to any of
 * these pass through propertyChange.
 */
public class JetUParameter extends JetUResourceField implements
		java.beans.PropertyChangeListener {
	/**
	 * Question text shown to the user, persisted as "PromptText" and passed into every ParamDesc
	 * as the prompt.
	 */
	private jet.controls.JetString promptText;

	/**
	 * Data type name, "Integer" by default in the no-argument constructor; every change reaches
	 * checkType through propertyChange.
	 */
	public jet.controls.JetString type;

	/**
	 * User-input text of each default value. The three vectors below run parallel to it, so the
	 * entries at index i in all four describe the same value.
	 */
	private jet.controls.JetVector vValue;

	/**
	 * Holds "T" for an expression value and "F" for a plain one, at the same index as its text in
	 * vValue.
	 */
	private jet.controls.JetVector vValue_isExpression;

	/**
	 * Holds the expression name for "T" entries and an empty string for "F" entries.
	 */
	private jet.controls.JetVector vValue_expressionName;

	/**
	 * Holds the selected date as epoch milliseconds in decimal text for expressions and an empty
	 * string otherwise.
	 */
	private jet.controls.JetVector vValue_selectedDate;

	/**
	 * Range limits, kept as [min, max] by propertyChange; ParamDesc receives this vector directly
	 * as its limit.
	 */
	private jet.controls.JetVector vLimit;

	private jet.controls.JetString maxValue;

	private jet.controls.JetString minValue;

	private jet.controls.JetString userFormat;

	public jet.controls.JetString objName;

	public jet.controls.JetString objParamName;

	public jet.controls.JetString column;

	public jet.controls.JetVector columns;

	public jet.controls.JetBoolean distinct;

	public jet.controls.JetString dataSourceName;

	public jet.controls.JetString bvName;

	public jet.controls.JetBoolean isDynamicParam;

	/**
	 * Index of the default entry in vValue, persisted as "DefaultNo"; -1 means getDefaultValue
	 * falls back to the last entry.
	 */
	private jet.controls.JetNumber index;

	private jet.controls.JetNumber operation;

	/**
	 * An empty string here means no binding, because getBinding turns it into null.
	 */
	private jet.controls.JetString binding;

	private jet.controls.JetBoolean useCurrentDate;

	private jet.controls.JetBoolean useCurrentDateWhenBlank;

	private jet.controls.JetString dynamicTemplate;

	private jet.controls.JetBoolean hideParameterWhenSingleValueReturn;

	public jet.controls.JetBoolean req;

	public jet.controls.JetBoolean isStringNull;

	public jet.controls.JetBoolean isMultipleValue;

	public jet.controls.JetBoolean allowTypeIn;

	/**
	 * Defaults to 1, and afterInit may reset it to 1 or 2 depending on the universe version and
	 * whether a column is bound.
	 */
	public jet.controls.JetNumber whenOutOfRange;

	public jet.controls.JetBoolean isAllowAll;

	/**
	 * Defaults to true, but getParamDesc only applies it for multiple-value parameters.
	 */
	public jet.controls.JetBoolean isAllSelected;

	public jet.controls.JetBoolean isCascading;

	/**
	 * Resource name of the parameter one level above in a cascading chain, or empty at the top of
	 * the chain.
	 */
	public jet.controls.JetString previousLevel;

	/**
	 * Resource name of the parameter one level below in a cascading chain, or empty at the bottom
	 * of the chain.
	 */
	public jet.controls.JetString nextLevel;

	/**
	 * Shared by every member of a cascading chain; bindCRDQueryToCascadingParam uses it to find
	 * the members, and the cascading query name includes it.
	 */
	public jet.controls.JetString chainID;

	public jet.controls.JetBoolean isSetAsParameter;

	/**
	 * A value of 0 clears the sort info in getParamDesc, and sort type 3 makes extra order columns
	 * get added to the built-in queries.
	 */
	public jet.controls.JetNumber sortType;

	/**
	 * Sort direction or type of each sort column stored as decimal text, parallel to
	 * sortByColumns, and parsed back with Integer.valueOf.
	 */
	public jet.controls.JetVector sortByColumnsType;

	public jet.controls.JetVector sortByColumns;

	public jet.controls.JetString stringFormat;

	public jet.controls.JetString importSql;

	/**
	 * Names of the parameters this one imports. rename and copyCascadingParameter rewrite these
	 * names together with the matching @"name" references in importSql.
	 */
	public jet.controls.JetVector referParams;

	/**
	 * Built by its field initializer and not in init. While it is true, the six
	 * actionOnValueChange fields below are ignored by getParamDesc.
	 */
	private jet.controls.JetBoolean actionOnValueChange_nullFlag = new jet.controls.JetBoolean(
			this, "ActionOnValueChange_nullFlag", true);

	private jet.controls.JetString actionOnValueChange_Catalog;

	private jet.controls.JetString actionOnValueChange_DataSource;

	private jet.controls.JetString actionOnValueChange_QueryName;

	private jet.controls.JetString actionOnValueChange_BLName;

	private jet.controls.JetString actionOnValueChange_FormulaName;

	private jet.controls.JetNumber actionOnValueChange_DataSourceType;

	public jet.controls.JetBoolean getValueFromAPI;
	private static JRLogger logger = JRLogger
			.getLogger(JetUParameter.class.getName());

	private jet.controls.JetString securityEntry;


	/**
	 * Prefix for the names of built-in queries created from a column or from import SQL; the full
	 * name is this prefix plus the parameter name.
	 */
	protected static final String queryNamePrefix = "\u007fUQ~";

	/**
	 * Prefix for the names of built-in file queries, which are registered on the JDBC connection
	 * and not on the database.
	 */
	protected static final String fileQueryNamePrefix = "\u007fUFQ~";

	/**
	 * Name of the built-in query bound at run time. While it is non-null, bindQueryToParameter
	 * reuses it instead of building a new one, and setParameter removes that query and clears the
	 * name.
	 */
	private String referQueryName;

	/**
	 * Lock that makes the check and creation of referQueryName in bindQueryToParameter happen as
	 * one step.
	 */
	private Object referQuerLocker = new Object();

	/**
	 * Value column of the query named by referQueryName, cached together with it by
	 * bindQueryToParam.
	 */
	private String referQueryColumn;

	/**
	 * Display columns of the query named by referQueryName, cached together with it by
	 * bindQueryToParam.
	 */
	private Vector referQueryDisplayColumn;

	/**
	 * Name of the shared cascading query, written for every chain member by
	 * bindCRDQueryToCascadingParam; init gives it edit flag 3.
	 */
	private jet.controls.JetString cascadParamBindQueryName;

	/**
	 * When this is non-empty, getParamDesc binds the parameter to this named query instead of the
	 * built-in query, and checkType gives importSql edit flag 0.
	 */
	public jet.controls.JetString queryName;


	/**
	 * Keyword compared against upper-cased SQL by hasDistinct.
	 */
	public static final String selectToken = "SELECT";

	public static final String distinctToken = "DISTINCT";



	/**
	 * The body uses properties such as guiField and type, so it relies on init having created them
	 * before it runs.
	 */
	public JetUParameter() {
		super();
		dataMappingFile.setEnableAutoValue(true);
		dataMappingFile.setAsAutoValue(true);
		guiField.set("Standard_ParamField");
		type.set("Integer");

	}

	/**
	 * The forwarded call passes type before prompt, which matches the parameter order of the
	 * nine-argument constructor even though this constructor lists prompt first. The string
	 * becomes one plain, non-expression value, and the limits start as an empty vector.
	 */
	public JetUParameter(String strName, String desc, String prompt,
			String type, String value) {
		this(strName, desc, type, prompt, null, null, null, -1, -1);
		Vector<UserInput> v = new Vector<UserInput>(1);
		v.addElement(new UnevaluatedValueListItem(value, false, null, null));
		setvValueGroup(v);
		vLimit.set(new Vector());
	}

	/**
	 * Same as the string form, but the given UserInput is stored as it is, so an expression value
	 * keeps its name and date.
	 */
	public JetUParameter(String strName, String desc, String prompt,
			String type, UserInput value) {
		this(strName, desc, type, prompt, null, null, null, -1, -1);
		Vector<UserInput> v = new Vector<UserInput>(1);
		v.addElement(value);
		setvValueGroup(v);
		vLimit.set(new Vector());
	}

	/**
	 * Splits each UserInput across the four parallel vectors. For example, an expression named E
	 * with a date of 1000 ms stores (text, "T", "E", "1000"), and a plain value stores (text, "F",
	 * "", ""). Given null, only vValue is cleared and the three parallel vectors keep their old
	 * contents.
	 */
	private void setvValueGroup(Vector<UserInput> v) {
		if (v == null) {
			vValue.set(new Vector());
			return;
		}

		Vector<String> v_userInput = new Vector<String>();
		Vector<String> v_isExpression = new Vector<String>();
		Vector<String> v_expressionName = new Vector<String>();
		Vector<String> v_selectedDate = new Vector<String>();

		for (int i = 0, size = v.size(); i < size; i++) {
			UserInput userInput = v.get(i);
			v_userInput.add(userInput.getUserInput());
			if (userInput.isExpression()) {
				v_isExpression.add("T");
				v_expressionName.add(userInput.getExpressionName());
				// An expression item must carry a non-null selected date, because getTime is
				// called on it here.
				v_selectedDate
						.add(Long.toString(userInput.getSelectedDate().getTime()));
			} else {
				v_isExpression.add("F");
				v_expressionName.add("");
				v_selectedDate.add("");
			}
		}

		vValue.set(v_userInput);
		vValue_isExpression.set(v_isExpression);
		vValue_expressionName.set(v_expressionName);
		vValue_selectedDate.set(v_selectedDate);
	}

	/**
	 * Rebuilds UserInput items from the four parallel vectors and returns null when vValue is
	 * null. If the flag vector is shorter than the value vector, the extra values come back as
	 * plain items.
	 */
	private Vector<UserInput> getvValueGroup() {
		if (vValue.isNull()) {
			return null;
		}
		Vector<String> v_userInput = (Vector<String>) vValue.get();
		Vector<String> v_isExpression = (Vector<String>) vValue_isExpression
				.get();
		Vector<String> v_expressionName = (Vector<String>) vValue_expressionName
				.get();
		Vector<String> v_selectedDate = (Vector<String>) vValue_selectedDate
				.get();

		Vector<UserInput> ret = new Vector<UserInput>();
		for (int i = 0, size = v_userInput.size(); i < size; i++) {
			String value = v_userInput.get(i);
			if (i >= v_isExpression.size()) {
				ret.add(new UnevaluatedValueListItem(value, false, null, null));
			} else {
				boolean isExp = "T".equals(v_isExpression.get(i));
				if (isExp) {
					String expName = "";
					if (i < v_expressionName.size()) {
						expName = v_expressionName.get(i);
					}
					// For a "T" entry, the date vector must have a numeric string at the same
					// index, or parseLong fails. For example, "1000" becomes a Date of 1000 ms
					// after the epoch.
					Date dt = new Date();
					dt.setTime(Long.parseLong(v_selectedDate.get(i)));
					UserInput userInput = new UnevaluatedValueListItem(value,
							isExp, expName, dt);
					ret.add(userInput);
				} else {
					UserInput userInput = new UnevaluatedValueListItem(value,
							false, "", null);
					ret.add(userInput);
				}
			}
		}
		return ret;
	}

	/**
	 * Main constructor that all other constructors reach. The alignment and format defaults at the
	 * end come from the SQL type of a ParamDesc built from the properties just set.
	 */
	public JetUParameter(String strName, String strDescription, String strType,
			String strPrompt, Vector vStrLimit, Vector vUserInputValue,
			String strFormat, int operator, int intdex) {
		super(strName, strDescription);
		dataMappingFile.setEnableAutoValue(true);
		dataMappingFile.setAsAutoValue(true);
		guiField.set("Standard_ParamField");
		promptText.set(strPrompt);
		type.set(strType);
		setvValueGroup(vUserInputValue);
		vLimit.set(vStrLimit);
		userFormat.set(strFormat);
		operation.set(operator);
		index.set(intdex);
		// Listeners are detached while min and max are derived from the supplied limits, so that
		// propertyChange does not rewrite vLimit in the middle of the update. For example, ["1"]
		// gives min "1" and max "", while ["1","9"] gives min "1" and max "9". Any other size
		// blanks both.
		if (vStrLimit != null) {
			vLimit.removePropertyChangeListener(this);
			maxValue.removePropertyChangeListener(this);
			minValue.removePropertyChangeListener(this);
			switch (vStrLimit.size()) {
			case 1:
				minValue.set((String) vStrLimit.elementAt(0));
				maxValue.set("");
				break;
			case 2:
				minValue.set((String) vStrLimit.elementAt(0));
				maxValue.set((String) vStrLimit.elementAt(1));
				break;
			default:
				minValue.set("");
				maxValue.set("");
			}
			vLimit.addPropertyChangeListener(this);
			maxValue.addPropertyChangeListener(this);
			minValue.addPropertyChangeListener(this);
		}
		// getParamDesc builds a complete new ParamDesc on each of these three calls, which is why
		// the property values must already be set above.
		setHAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
		setVAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
		setFormatDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
	}

	/**
	 * Creates every property object under its persisted name and default, then attaches the
	 * listeners. After this, every later write to type, the limits or min/max reaches
	 * propertyChange.
	 */
	void init() {
		super.init();

		promptText = new jet.controls.JetString(this, "PromptText");
		type = new jet.controls.JetString(this, "Type");
		vValue = new jet.controls.JetVector(this, "Value");
		vValue_isExpression = new jet.controls.JetVector(this,
				"Value_isExpression");
		vValue_expressionName = new jet.controls.JetVector(this,
				"Value_expressionName");
		vValue_selectedDate = new jet.controls.JetVector(this,
				"Value_selectedDate");

		vLimit = new jet.controls.JetVector(this, "Limit");
		maxValue = new jet.controls.JetString(this, "MaxValue");
		minValue = new jet.controls.JetString(this, "MinValue");
		userFormat = new jet.controls.JetString(this, "UserFormat", "");
		objName = new jet.controls.JetString(this, "ObjName");
		objParamName = new jet.controls.JetString(this, "ObjParamName");
		column = new jet.controls.JetString(this, "Column");
		columns = new jet.controls.JetVector(this, "Columns");
		distinct = new jet.controls.JetBoolean(this, "Distinct");
		dataSourceName = new jet.controls.JetString(this, "DataSourceName");
		bvName = new jet.controls.JetString(this, "BVName");
		isDynamicParam = new jet.controls.JetBoolean(this, "IsDynamicParam");
		getValueFromAPI = new jet.controls.JetBoolean(this, "GetValueFromAPI");

		index = new jet.controls.JetNumber(this, "DefaultNo", -1);
		operation = new jet.controls.JetNumber(this, "Operation", -1);
		binding = new jet.controls.JetString(this, "Binding");
		req = new jet.controls.JetBoolean(this, "Required");
		isStringNull = new jet.controls.JetBoolean(this, "IsStringNull");
		isMultipleValue = new jet.controls.JetBoolean(this, "IsMultipleValue");
		allowTypeIn = new jet.controls.JetBoolean(this, "AllowTypeIN", true);
		whenOutOfRange = new jet.controls.JetNumber(this, "WhenOutOfRange", 1);
		stringFormat = new jet.controls.JetString(this, "stringFormat");
		importSql = new jet.controls.JetString(this, "ImportSql");
		securityEntry = new jet.controls.JetString(this, "RecordLevelSecurity");

		referParams = new jet.controls.JetVector(this, "ReferParams");

		actionOnValueChange_Catalog = new jet.controls.JetString(this,
				"ActionOnValueChange_Catalog");
		actionOnValueChange_DataSource = new jet.controls.JetString(this,
				"ActionOnValueChange_DataSource");
		actionOnValueChange_QueryName = new jet.controls.JetString(this,
				"ActionOnValueChange_QueryName");
		actionOnValueChange_BLName = new jet.controls.JetString(this,
				"ActionOnValueChange_BLName");
		actionOnValueChange_FormulaName = new jet.controls.JetString(this,
				"ActionOnValueChange_FormulaName");
		actionOnValueChange_DataSourceType = new jet.controls.JetNumber(this,
				"ActionOnValueChange_DataSourceType");
		this.useCurrentDate = new jet.controls.JetBoolean(this,
				"UseCurrentDate");
		this.useCurrentDateWhenBlank = new jet.controls.JetBoolean(this,
				"UseCurrentDateWhenBlank");
		this.dynamicTemplate = new jet.controls.JetString(this,
				"DynamicTemplate");
		this.isCascading = new jet.controls.JetBoolean(this, "IsCascading");
		this.previousLevel = new jet.controls.JetString(this, "PreviousLevel");
		this.nextLevel = new jet.controls.JetString(this, "NextLevel");
		this.chainID = new jet.controls.JetString(this, "ChainID");
		this.isAllowAll = new jet.controls.JetBoolean(this, "IsAllowAll");
		this.isAllSelected = new jet.controls.JetBoolean(this, "IsAllSelected",
				true);
		this.isSetAsParameter = new jet.controls.JetBoolean(this,
				"IsSetAsParameter");
		this.hideParameterWhenSingleValueReturn = new jet.controls.JetBoolean(
				this, "HideParameterWhenSingleValueReturn");

		type.addPropertyChangeListener(this);
		maxValue.addPropertyChangeListener(this);
		minValue.addPropertyChangeListener(this);
		vLimit.addPropertyChangeListener(this);

		// The four value vectors get edit flag 0, and cascadParamBindQueryName below gets edit
		// flag 3.
		vValue.setEditFlag(0);
		vValue_isExpression.setEditFlag(0);
		vValue_expressionName.setEditFlag(0);
		vValue_selectedDate.setEditFlag(0);

		cascadParamBindQueryName = new jet.controls.JetString(this,
				"CascadingQueryName");
		cascadParamBindQueryName.setEditFlag(3);
		queryName = new jet.controls.JetString(this, "QueryName");
		this.sortType = new jet.controls.JetNumber(this, "SortType");
		this.sortByColumns = new jet.controls.JetVector(this, "SortByColumns");
		this.sortByColumnsType = new jet.controls.JetVector(this,
				"SortByColumnsType");

	}

	/**
	 * Equality is defined by the range-checked ParamDesc that each side builds, so the result
	 * depends on ParamDesc.equals and not on object identity.
	 */
	public boolean equalsTo(JetUParameter param) {
		return this.getParamDesc().equals(param.getParamDesc());
	}

	/**
	 * The constructor carries name, description, type, prompt, limits, values, format, operation
	 * and index, and the remaining properties are then copied one by one. Any property not set
	 * here or by the constructor keeps its default from init.
	 */
	public JetUParameter createNew() {
		JetUParameter ret = new JetUParameter(getResourceName(), getDesc(),
				getType(), getPrompt(), getLimit(), getValues(), getFormat(),
				getOperation(), getDefaultIndex());

		ret.column.set(this.column.get());
		ret.columns.set(this.columns.get());
		ret.distinct.set(this.distinct.get());
		ret.dataSourceName.set(this.dataSourceName.get());
		ret.bvName.set(this.bvName.get());
		ret.isDynamicParam.set(this.isDynamicParam.get());
		ret.getValueFromAPI.set(this.getValueFromAPI.get());
		ret.req.set(this.req.get());
		ret.importSql.set(this.importSql.get());
		ret.securityEntry.set(this.securityEntry.get());

		ret.referParams.set(this.referParams.get());
		ret.useCurrentDate.set(this.useCurrentDate.get());
		ret.useCurrentDateWhenBlank.set(this.useCurrentDateWhenBlank.get());
		ret.dynamicTemplate.set(this.dynamicTemplate.get());

		ret.previousLevel.set(this.previousLevel.get());
		ret.nextLevel.set(this.nextLevel.get());
		ret.chainID.set(this.chainID.get());
		ret.hideParameterWhenSingleValueReturn.set(this.hideParameterWhenSingleValueReturn.get());
		ret.isAllowAll.set(this.isAllowAll.get());
		ret.isAllSelected.set(this.isAllSelected.get());
		ret.isCascading.set(this.isCascading.get());
		ret.isMultipleValue.set(this.isMultipleValue.get());
		ret.whenOutOfRange.set(this.whenOutOfRange.get());
		ret.allowTypeIn.set(this.allowTypeIn.get());

		ret.maxValue.set(this.maxValue.get());
		ret.minValue.set(this.minValue.get());
		ret.binding.set(this.binding.get());
		ret.isStringNull.set(this.isStringNull.get());
		ret.stringFormat.set(this.stringFormat.get());
		ret.isSetAsParameter.set(this.isSetAsParameter.get());

		ret.sortType.set(this.sortType.get());
		ret.sortByColumns.set(this.sortByColumns.get());
		ret.sortByColumnsType.set(this.sortByColumnsType.get());

		ret.actionOnValueChange_nullFlag.set(this.actionOnValueChange_nullFlag
				.get());
		ret.actionOnValueChange_Catalog.set(this.actionOnValueChange_Catalog
				.get());
		ret.actionOnValueChange_DataSource
				.set(this.actionOnValueChange_DataSource.get());
		ret.actionOnValueChange_QueryName
				.set(this.actionOnValueChange_QueryName.get());
		ret.actionOnValueChange_BLName
				.set(this.actionOnValueChange_BLName.get());
		ret.actionOnValueChange_FormulaName
				.set(this.actionOnValueChange_FormulaName.get());
		ret.actionOnValueChange_DataSourceType
				.set(this.actionOnValueChange_DataSourceType.get());

		// An empty queryName is not copied, so the copy keeps its own initial value.
		if (!(queryName.get()).equals("")) {
			ret.queryName.set(this.queryName.get());
		}

		return ret;
	}

	/**
	 * Normalises the stored state through a ParamDesc before validating it. Values are written
	 * back only when column is null, and an empty-string column does not count. initParam may
	 * throw InvalidParameterException for the given locale.
	 */
	public void checkParameter(java.util.Locale locale)
			throws InvalidParameterException {
		ParamDesc paramDes = getParamDesc();

		if (column.get() == null)
		{
			setvValueGroup(paramDes.getValues());
		}
		vLimit.set(paramDes.getLimit());
		paramDes.initParam(locale);
	}

	public String getPrompt() {
		return promptText.get();
	}

	public void setPrompt(String strPrompt) {
		promptText.set(strPrompt);
	}

	public String getType() {
		return type.get();
	}

	/**
	 * For values [a, b, c], index 1 returns b, while index -1 or any index of 3 or more returns c.
	 * If the value list is null or empty, the result is null.
	 */
	public UserInput getDefaultValue() {
		int dex = index.get();
		Vector<UserInput> v = getvValueGroup();
		if (v != null && v.size() != 0) {
			if ((dex != -1) && (dex < v.size()))
				return v.elementAt(dex);
		} else {
			return null;
		}

		return v.lastElement();

	}

	/**
	 * Evaluated on a new range-checked ParamDesc, so each call reflects the current properties.
	 */
	public DbValue getValue() {
		return getParamDesc().getValue();
	}

	/**
	 * Returns null when the parent is not a database. The methods below that call getDatabase()
	 * and use the result directly therefore need the parameter to sit inside a database.
	 */
	public JetUDatabase getDatabase() {
		JetContainable p = getParent();

		if (p instanceof JetUDatabase)
		{
			return (JetUDatabase) p;
		} else {
			return null;
		}

	}

	public SymbolInfo getInfo() {
		return getParamDesc().getInfo();
	}

	/**
	 * The column descriptor is cloned before its sqlType is changed, so the ParamDesc's own
	 * descriptor stays untouched.
	 */
	public DbColDesc getColDesc() {
		ParamDesc paramDesc = getParamDesc();
		DbColDesc dcd = (DbColDesc) paramDesc.getColDesc().clone();
		// Currency and boolean parameters get the SQL types DECIMAL and BIT. All other types keep
		// the cloned SQL type.
		switch (paramDesc.getInfo().getDataType()) {
		case DataType.CURRENCY:
			dcd.sqlType = Types.DECIMAL;
			break;
		case DataType.BOOLEAN:
			dcd.sqlType = Types.BIT;
			break;
		default:
			break;
		}
		// Case-sensitivity and encoding-pattern information are added to the clone through helpers
		// of the superclass.
		addCaseSensitiveInfo(dcd);
		addEncodingPattern(dcd);
		return dcd;
	}

	/**
	 * A cascading parameter copies its whole chain and returns one node per level. Any other
	 * parameter returns a single copy under a new name not yet used in the database.
	 */
	public JetUDBTreeNode[] copy() {
		if (this.isCascading.get()) {
			return copyCascadingParameter();
		} else {
			JetUDBTreeNode[] UDBTreeNodes = new JetUDBTreeNode[1];
			JetUParameter newParam = this.createNew();

			// copyProperties is applied to the new object and this one before the rename, so the
			// new name set afterwards is the one that remains.
			JetObject.copyProperties(newParam, this);
			newParam.setResourceName(createCopyParameterName());
			UDBTreeNodes[0] = (JetUDBTreeNode) newParam;
			return UDBTreeNodes;
		}
	}

	private String createCopyParameterName() {
		return createCopyParameterName(null);
	}

	/**
	 * A null name means this parameter's own name. For "P", the candidates are "Copy_of_P", then
	 * "Copy_(2)_of_P", "Copy_(3)_of_P" and so on, until IsMappingNameExist reports the name as
	 * free. A parent database is required.
	 */
	private String createCopyParameterName(String strName) {
		if (strName == null) {
			strName = this.getResourceName();
		}
		JetUDatabase db = this.getDatabase();
		int i = 1;
		String strTmp;
		strTmp = "Copy_of_" + strName;
		// numbered copies start at 2 once the plain copy name is taken
		while (db.IsMappingNameExist(strTmp)) {
			i++;
			strTmp = "Copy_(" + String.valueOf(i) + ")_of_" + strName;
		}
		return strTmp;

	}

	/**
	 * Works only on new ParamDesc objects, so the original parameters are never modified. The
	 * chain is read top to bottom, and the neighbour of entry i is assumed to sit at index i-1 or
	 * i+1. The new chain ID comes from the first entry's chain ID with copy naming applied.
	 */
	private JetUDBTreeNode[] copyCascadingParameter() {
		if (!this.isCascading.get()) {
			return null;
		}
		Vector<ParamDesc> paramDescs = new Vector<ParamDesc>();
		Vector<JetUParameter> cascadingParams = getCascadingParams();
		for (JetUParameter cascadingParam : cascadingParams) {
			paramDescs.add(cascadingParam.getParamDesc());
		}
		int index = 0;
		int paramDescSize = paramDescs.size();
		JetUDBTreeNode[] UDBTreeNodes = new JetUDBTreeNode[paramDescSize];

		ParamDesc firstParamDesc = paramDescs.elementAt(0);
		String newChainID = createCopyParameterName(firstParamDesc.getChainID());
		Vector<String> oldNames = new Vector<String>();
		Vector<String> newNames = new Vector<String>();
		for (int i = 0; i < paramDescSize; i++) {
			ParamDesc paramDesc = paramDescs.elementAt(i);
			String curName = paramDesc.name;
			String curNewName = createCopyParameterName(paramDesc.name);
			oldNames.add(curName);
			newNames.add(curNewName);
			paramDesc.name = curNewName;
			String curPreLevel = paramDesc.getPreviousLevel();
			String curNextLevel = paramDesc.getNextLevel();
			// Relinking the previous entry also stamps it with the new chain ID. The first entry
			// therefore gets the new ID only when a second level exists.
			if (curPreLevel != null && !curPreLevel.equals("")) {
				ParamDesc preParamDesc = paramDescs
						.elementAt(i - 1);
				preParamDesc.setCascadingInfo(newChainID, preParamDesc
						.getPreviousLevel(), curNewName, preParamDesc
						.isSetAsParameter());
			}
			if (curNextLevel != null && !curNextLevel.equals("")) {
				ParamDesc nextParamDesc = paramDescs
						.elementAt(i + 1);
				nextParamDesc.setCascadingInfo(newChainID, curNewName,
						nextParamDesc.getNextLevel(), nextParamDesc
								.isSetAsParameter());
				
				// importParams is copied into a new vector, so that the renamed list can be handed
				// back through setImportParams.
				Vector<String> importParams = nextParamDesc.getImportParams();
				Vector<String> newImportParams = new Vector<String>();
				int size = importParams.size();
				for (int indexImportParam = 0; indexImportParam < size; indexImportParam++) {
					String importParamStr = importParams.elementAt(indexImportParam);
					newImportParams.add(importParamStr);
				}
				String importSql = nextParamDesc.getImportSql();
				// Only the names renamed so far, meaning this level and the levels above it, are
				// known at this point. For each of them, the first matching import name and the
				// first @"old" in the SQL of the next level are replaced.
				for (int k = 0; k < oldNames.size(); k++) {
					for (int j = 0; j < newImportParams.size(); j++) {
						String pName = newImportParams.elementAt(j).toString();
						if (oldNames.elementAt(k).equals(pName)) {
							newImportParams.setElementAt(newNames.elementAt(k), j);
							break;
						}
					}
					importSql = importSql.replaceFirst("@\"" + oldNames.elementAt(k) + "\"", "@\"" + newNames.elementAt(k) + "\"");
				}
				nextParamDesc.setImportParams(newImportParams);
				nextParamDesc.setImportSql(importSql);
			}
		}
		// The new parameters are built from the rewritten descriptors and returned to the caller;
		// they are not added to the database here.
		for (ParamDesc paramDesc : paramDescs) {
			JetUParameter newParam = createParameter(paramDesc);
			UDBTreeNodes[index++] = (JetUDBTreeNode) newParam;
		}
		return UDBTreeNodes;
	}

	/**
	 * For a chain A, B, C, calling this on B returns [A, B, C]. It walks previousLevel upward,
	 * reverses that list, adds this parameter, and then walks nextLevel downward. A non-cascading
	 * parameter gets an empty vector.
	 */
	private Vector getCascadingParams() {
		Vector<JetUParameter> cascadingParams = new Vector<JetUParameter>();
		if (!this.isCascading.get()) {
			return cascadingParams;
		}
		JetUDatabase uDatabase = this.getDatabase();
		String PLevel = this.previousLevel.get();
		String NLevel = this.nextLevel.get();
		Vector<JetUParameter> PreParams = new Vector<JetUParameter>();
		Vector<JetUParameter> NextParams = new Vector<JetUParameter>();
		while (!(PLevel == null) && !("".equals(PLevel))) {
			JetUParameter preParam = (JetUParameter) uDatabase
					.getResourceByName(PLevel);
			PLevel = preParam.previousLevel.get();
			PreParams.add(preParam);

		}

		for (int i = PreParams.size(); i > 0; i--) {
			cascadingParams.add(PreParams.elementAt(i - 1));
		}

		cascadingParams.add(this);
		while (!(NLevel == null) && !("".equals(NLevel))) {
			JetUParameter nextParam = (JetUParameter) uDatabase
					.getResourceByName(NLevel);
			NLevel = nextParam.nextLevel.get();
			NextParams.add(nextParam);
		}
		for (JetUParameter param : NextParams) {
			cascadingParams.add(param);
		}
		return cascadingParams;
	}

	/**
	 * Returns false and changes nothing when the universe rejects the name; the error text is
	 * discarded. For a cascading parameter, both neighbours are relinked first. Every following
	 * level then has its first @"old" reference in importSql and its first matching referParams
	 * entry rewritten to the new name.
	 */
	public boolean rename(String newName) {
		JetUDatabase db = this.getDatabase();
		StringBuffer error = new StringBuffer();
		if (!getUniverse().IsMappingNameOK(newName, error)) {
			return false;
		}
		if (isCascading.get()) {
			String oldName = this.getResourceName();
			String prevName = this.previousLevel.get();
			if (prevName != null && prevName.length() > 0) {
				JetUParameter prevParam = (JetUParameter) db
						.getResourceByName(prevName);
				prevParam.nextLevel.set(newName);
			}
			String nextName = this.nextLevel.get();
			if (nextName != null && nextName.length() > 0) {
				JetUParameter nextParam = (JetUParameter) db
						.getResourceByName(nextName);
				nextParam.previousLevel.set(newName);
			}
			JetUParameter nextParam;
			while (nextName != null && nextName.length() > 0) {
				nextParam = (JetUParameter) db.getResourceByName(nextName);
				String impSql = nextParam.importSql.get().replaceFirst(
						"@\"" + oldName + "\"", "@\"" + newName + "\"");
				nextParam.importSql.set(impSql);

				Vector importParams = nextParam.referParams.get();
				for (int i = 0; i < importParams.size(); i++) {
					String pName = importParams.elementAt(i).toString();
					if (pName.equals(oldName)) {
						importParams.setElementAt(newName, i);
						break;
					}
				}
				nextParam.referParams.set(importParams);
				nextName = nextParam.nextLevel.get();
			}
		}
		this.setResourceName(newName);
		return true;
	}

	/**
	 * Readable summary that is also used by toString. It calls getColDesc, which builds a full
	 * ParamDesc.
	 */
	public String getDefinition() {
		return "Prompt: " + promptText.get()
				+ ", Type: " 
				+ type.get() 
				+ ", Limitation: "
				+ vLimit.get() 
				+ ", Default value: "
				+ getvValueGroup()
				+ ", User Format: " + userFormat.get() 
				+ ", Operation: "
				+ operation.get() 
				+ ", Index: "
				+ index.get() 
				+ ", dbColDesc: "
				+ this.getColDesc()
		        + ",WhenOutOfRange: "
		        + this.whenOutOfRange.get()
		        ;
	}

	/**
	 * Loads the GUI field class by name and returns null on any of the three reflection failures.
	 */
	JetObject getDefaultGUIFieldObject() {
		try {
			return (JetObject) Class.forName("jet.report.JetRptParameterField")
					.newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Connects the GUI field object to this parameter through its "Parameter" property.
	 */
	void initGUIFieldObject(JetObject guiFieldObj) {
		guiFieldObj.nameToProperty("Parameter").set(getResourceName());
	}

	public String toString() {
		return getDefinition();
	}

	public ParamDesc getNoRangeCheckParamDesc() {
		return getParamDesc(false);
	}
	
	public ParamDesc getParamDesc() {
		return getParamDesc(true);
	}

	/**
	 * Builds a new descriptor on every call, and checkRange chooses between ParamDesc and
	 * NoRangeCheckParamDesc. The data source is the parent database's name when there is one, and
	 * dataSourceName otherwise.
	 */
	private ParamDesc getParamDesc(boolean checkRange) {
		ParamDesc paramDesc = null;
		if (checkRange) {
			paramDesc = new ParamDesc(name.get(), type.get(), promptText.get(),
					vLimit.get(), getvValueGroup(), userFormat.get(), operation
							.get(), index.get(), getBinding(), isMultipleValue
							.get());
		} else {
			paramDesc = new NoRangeCheckParamDesc(name.get(), type.get(),
					promptText.get(), vLimit.get(), getvValueGroup(),
					userFormat.get(), operation.get(), index.get(),
					getBinding(), isMultipleValue.get());

		}
		paramDesc.setColumn(column.get());
		paramDesc.setColumns(columns.get());
		paramDesc.setDistinct(distinct.get());
		paramDesc.setBVName(bvName.get());
		paramDesc.setIsDynamicParam(isDynamicParam.get());
		paramDesc.setDataMappingFile (getDataMappingFile ());
		paramDesc.setGetValueFromAPI(getValueFromAPI.get());

		paramDesc.setRequired(req.get());
		paramDesc.setImportSql(importSql.get());
		paramDesc.setSecurityEntry(securityEntry.get());

		paramDesc.setImportParams(referParams.get());
		paramDesc.setUseCurrentDate(useCurrentDate.get());
		paramDesc.setUseCurrentDateWhenBlank(useCurrentDateWhenBlank.get());
		paramDesc.setDynamicTemplate(dynamicTemplate.get());
		paramDesc.setCascadingInfo(this.chainID.get(),
				this.previousLevel.get(), this.nextLevel.get(), this.isSetAsParameter.get());
		paramDesc.setHideParameterWhenSingleValueReturn(hideParameterWhenSingleValueReturn.get());
		if (this.getDatabase() != null) {
			paramDesc.setDataSource(this.getDatabase().getResourceName());
		} else {
			paramDesc.setDataSource(this.dataSourceName.get());
		}
		paramDesc.isStringNull = isStringNull.get();
		paramDesc.setIsMultipleValue(isMultipleValue.get());
		paramDesc.setAllowTypeIn(allowTypeIn.get());
		paramDesc.setWhenOutOfRange(whenOutOfRange.get());
		// The allow-all and all-selected flags only reach the descriptor for multiple-value
		// parameters.
		if (isMultipleValue.get()) {
			paramDesc.setAllowAll(isAllowAll.get());
			paramDesc.setAllSelected(isAllSelected.get());
		}
		paramDesc.stringFormat = stringFormat.get();
		paramDesc.isSetAsParameter();
		paramDesc.setIsCascading(isCascading.get());
		// The value-change action is defined only when the null flag has been cleared, as
		// createParameter and setParameter do when a ParamDesc carries an action.
		if (actionOnValueChange_nullFlag.get() == false) {
			paramDesc.def.defineValueChangeAction(actionOnValueChange_Catalog
					.get(), actionOnValueChange_DataSource.get(),
					actionOnValueChange_QueryName.get(),
					actionOnValueChange_BLName.get(),
					actionOnValueChange_DataSourceType.get(),
					actionOnValueChange_FormulaName.get());
		}

		// A parameter that is both multiple-value and allow-all always ends up all-selected,
		// whatever isAllSelected holds.
		if (isMultipleValue.booleanValue() && isAllowAll.booleanValue()) {
			paramDesc.setAllSelected(true);
		}

		jet.parameter.definition.Definition definition = paramDesc
				.getDefinition();
		// A stored queryName takes priority. Otherwise the query cached at run time is used. For a
		// connection that is not XML and has no cached query, setDefineBindColumn defines no bind
		// column.
		if ((!(queryName.get()).equals(""))) {
			definition.defineBindColumn(queryName.get(), column.get(), columns
					.get(), 0);
		} else {
			setDefineBindColumn(paramDesc, referQueryName, referQueryColumn,
					referQueryDisplayColumn);
		}
		if (sortType.get() == 0) {
			definition.clearSortInfo();

		} else {
			// Each sort type string is parsed with Integer.valueOf, so sortByColumns must have at
			// least as many entries as sortByColumnsType.
			Vector sortByTypes = sortByColumnsType.get();
			Vector<SortByColumn> vSortByColumns = new Vector<SortByColumn>();
			for (int i = 0; i < sortByTypes.size(); i++) {
				vSortByColumns.add(new SortByColumn(Integer
						.valueOf(sortByTypes.elementAt(i).toString())
						.intValue(), sortByColumns.get().elementAt(i)
						.toString()));
			}

			definition.defineSortInfo(sortType.get(), vSortByColumns);

		}
		return paramDesc;
	}

	public Vector getValues() {
		return getvValueGroup();
	}

	public int getDefaultIndex() {
		return index.get();
	}

	public int getOperation() {
		return operation.get();
	}

	public String getFormat() {
		return userFormat.get();
	}

	public Vector getLimit() {
		return vLimit.get();
	}

	public int getWhenOutOfRange() {
		return whenOutOfRange.get();
	}

	/**
	 * Values are read from the descriptor only when it has no column; a column-bound parameter
	 * starts with an empty value list. checkType runs last, so the edit flags match the final
	 * type, column and queryName.
	 */
	public static JetUParameter createParameter(ParamDesc paramDesc) {
		Vector value = new Vector();
		if(paramDesc.getColumn() == null){
	    	value = paramDesc.getValues(null);
	   }
		JetUParameter uParam = new JetUParameter(paramDesc.getName(), "",
				paramDesc.getType(), paramDesc.getPrompt(),
				paramDesc.getLimit(),
				value, 
				paramDesc.getFormat(),
				paramDesc.getOperation(), paramDesc.getDefaultIndex());

		uParam.column.set(paramDesc.getColumn());
		uParam.columns.set(paramDesc.getColumns());
		uParam.distinct.set(paramDesc.isDistinct());
		uParam.dataSourceName.set(paramDesc.getDataSource());
		uParam.bvName.set(paramDesc.getBVName());
		uParam.isDynamicParam.set(paramDesc.isDynamicParam());
		uParam.getValueFromAPI.set(paramDesc.isGetValueFromAPI());
		uParam.req.set(paramDesc.isRequired());
		uParam.importSql.set(paramDesc.getImportSql());
		uParam.securityEntry.set(paramDesc.getSecurityEntry());

		uParam.referParams.set(paramDesc.getImportParams());

		uParam.createDescription();
		uParam.isStringNull.set(paramDesc.isStringNull);
		uParam.isMultipleValue.set(paramDesc.isMultipleValue());
		uParam.allowTypeIn.set(paramDesc.isAllowTypeIn());
		uParam.whenOutOfRange.set(paramDesc.getWhenOutOfRange());
		uParam.stringFormat.set(paramDesc.stringFormat);

		uParam.useCurrentDate.set(paramDesc.isUseCurrentDate());
		uParam.useCurrentDateWhenBlank.set(paramDesc
				.isUseCurrentDateWhenBlank());
		uParam.dynamicTemplate.set(paramDesc.getDynamicTemplate());
		uParam.isCascading.set(paramDesc.isCascading());

		ActionOnValueChange action = paramDesc.def.getValueChangeAction();
		if (action == null) {
			uParam.actionOnValueChange_nullFlag.set(true);
		} else {
			uParam.actionOnValueChange_nullFlag.set(false);
			uParam.actionOnValueChange_Catalog.set(action.getCatalog());
			uParam.actionOnValueChange_DataSource
					.set(action.getDataSource());
			uParam.actionOnValueChange_QueryName.set(action.getQueryName());
			uParam.actionOnValueChange_BLName.set(action.getBLName());
			uParam.actionOnValueChange_FormulaName.set(action.getFormulaName());
			uParam.actionOnValueChange_DataSourceType.set(action
					.getDataSourceType());
		}

		uParam.previousLevel.set(paramDesc.getPreviousLevel());

		uParam.nextLevel.set(paramDesc.getNextLevel());
		uParam.chainID.set(paramDesc.getChainID());
		uParam.isAllowAll.set(paramDesc.isAllowAll());
		uParam.isAllSelected.set(paramDesc.isAllSelected());
		uParam.isSetAsParameter.set(paramDesc.isSetAsParameter());
		uParam.hideParameterWhenSingleValueReturn.set(paramDesc.isHideParameterWhenSingleValueReturn());
		// A bind column with a query name overrides the column and columns that were set from the
		// descriptor above.
		jet.parameter.definition.BindColumn bindColumn = paramDesc
				.getDefinition().getBindColumn();
		if (bindColumn != null && bindColumn.getQueryName() != null) {
			uParam.queryName.set(bindColumn.getQueryName());
			uParam.column.set(bindColumn.getValueColumn());
			uParam.columns.set(bindColumn.getDisplayColumns());
		}

		jet.parameter.definition.ValueListSortInfo valueListSortInfo = paramDesc
				.getDefinition().getSortInfo();
		if (valueListSortInfo != null) {
			uParam.sortType.set(valueListSortInfo.getSortType());
			Vector<SortByColumn> sortInfos = valueListSortInfo
					.getSortByColumns();			
			// Sort types are stored as decimal strings, which is what getParamDesc parses back
			// with Integer.valueOf.
			Vector vSortByColumnsType = new Vector<String>();
			Vector vSortByColumn = new Vector<String>();
			for (SortByColumn sby : sortInfos) {
				vSortByColumnsType.add(""+sby.getSortType());
				vSortByColumn.add(sby.getSortByColumn());
			}
			
			uParam.sortByColumnsType.set(vSortByColumnsType);
			uParam.sortByColumns.set(vSortByColumn);
		}
				
		uParam.checkType();
		return uParam;
	}

	/**
	 * Updates this object in place, following the same order as createParameter. The limit vector
	 * must be non-null because its size is read. Unlike createParameter, a descriptor without a
	 * bind column clears queryName, and a descriptor without sort info leaves the current sort
	 * properties unchanged.
	 */
	public void setParameter(ParamDesc paramDesc) {
		Vector v = paramDesc.getLimit();
		// Listeners stay detached until min and max match the new limits, so that propertyChange
		// cannot rebuild vLimit from the old min and max.
		vLimit.removePropertyChangeListener(this);
		maxValue.removePropertyChangeListener(this);
		minValue.removePropertyChangeListener(this);
		promptText.set(paramDesc.getPrompt());
		type.set(paramDesc.getType());
		if(paramDesc.getColumn() == null){
	    	setvValueGroup(paramDesc.getValues(null));
	    }
		else{
			setvValueGroup(new Vector<UserInput>());
		}
		vLimit.set(v);
		// For example, limits ["5"] give min "5" and max "", and ["1","10"] give min "1" and max
		// "10".
		switch (v.size()) {
		case 1:
			minValue.set((String) v.elementAt(0));
			maxValue.set("");
			break;
		case 2:
			minValue.set((String) v.elementAt(0));
			maxValue.set((String) v.elementAt(1));
			break;
		default:
			minValue.set("");
			maxValue.set("");
		}
		vLimit.addPropertyChangeListener(this);
		maxValue.addPropertyChangeListener(this);
		minValue.addPropertyChangeListener(this);

		userFormat.set(paramDesc.getFormat());
		operation.set(paramDesc.getOperation());
		index.set(paramDesc.getDefaultIndex());
		column.set(paramDesc.getColumn());
		columns.set(paramDesc.getColumns());
		distinct.set(paramDesc.isDistinct());
		dataSourceName.set(paramDesc.getDataSource());
		bvName.set(paramDesc.getBVName());
		isDynamicParam.set(paramDesc.isDynamicParam());
		getValueFromAPI.set(paramDesc.isGetValueFromAPI());
		req.set(paramDesc.isRequired());
		importSql.set(paramDesc.getImportSql());
		securityEntry.set(paramDesc.getSecurityEntry());

		referParams.set(paramDesc.getImportParams());
		this.isStringNull.set(paramDesc.isStringNull);
		this.isMultipleValue.set(paramDesc.isMultipleValue());
		this.allowTypeIn.set(paramDesc.isAllowTypeIn());
		this.whenOutOfRange.set(paramDesc.getWhenOutOfRange());
		this.stringFormat.set(paramDesc.stringFormat);
		this.useCurrentDate.set(paramDesc.isUseCurrentDate());
		this.useCurrentDateWhenBlank.set(paramDesc.isUseCurrentDateWhenBlank());
		this.dynamicTemplate.set(paramDesc.getDynamicTemplate());
		isCascading.set(paramDesc.isCascading());

		ActionOnValueChange action = paramDesc.def.getValueChangeAction();
		if (action == null) {
			actionOnValueChange_nullFlag.set(true);

		} else {
			actionOnValueChange_nullFlag.set(false);
			actionOnValueChange_Catalog.set(action.getCatalog());
			actionOnValueChange_DataSource
					.set(action.getDataSource());
			actionOnValueChange_QueryName.set(action.getQueryName());
			actionOnValueChange_BLName.set(action.getBLName());
			actionOnValueChange_FormulaName.set(action.getFormulaName());
			actionOnValueChange_DataSourceType.set(action
					.getDataSourceType());
		}
		this.previousLevel.set(paramDesc.getPreviousLevel());

		this.nextLevel.set(paramDesc.getNextLevel());
		this.chainID.set(paramDesc.getChainID());
		this.isAllowAll.set(paramDesc.isAllowAll());
		this.isAllSelected.set(paramDesc.isAllSelected());
		this.isSetAsParameter.set(paramDesc.isSetAsParameter());
		this.hideParameterWhenSingleValueReturn.set(paramDesc.isHideParameterWhenSingleValueReturn());


		this.setFormatDefault(MappingSQLType.mapSQLTypeToInt(paramDesc.getType()));
		createDescription();

		// The previously built run-time query is removed, so the next bindQueryToParameter builds
		// one that matches the new descriptor.
		if (referQueryName != null) {
			getDatabase().removeQuery(referQueryName);
			referQueryName = null;
		}

		BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
		if (bindColumn != null && bindColumn.getQueryName() != null) {
			this.queryName.set(bindColumn.getQueryName());
			this.column.set(bindColumn.getValueColumn());
			this.columns.set(bindColumn.getDisplayColumns());
		} else {
			this.queryName.set("");
		}
		ValueListSortInfo valueListSortInfo = paramDesc.getDefinition().getSortInfo();		
		if (valueListSortInfo != null) {
			this.sortType.set(valueListSortInfo.getSortType());
			Vector<SortByColumn> sortInfos = valueListSortInfo.getSortByColumns();
			Vector vSortByColumnsType = new Vector<String>();
			Vector vSortByColumn = new Vector<String>();
			for (SortByColumn sby : sortInfos) {
				vSortByColumnsType.add(""+sby.getSortType());
				vSortByColumn.add(sby.getSortByColumn());
			}
			
			this.sortByColumnsType.set(vSortByColumnsType);
			this.sortByColumns.set(vSortByColumn);
		}
		checkType();
	}

	/**
	 * The text becomes a plain, non-expression item.
	 */
	public void setDefaultValue(String value) {
		UserInput userInput = new UnevaluatedValueListItem(value, false, null,
				null);
		setDefaultValue(userInput);
	}

	/**
	 * Matches on user-input text only. For values [a, b], calling with b sets index to 1, and
	 * calling with c appends c but leaves index unchanged. vValue must already hold a vector here.
	 */
	public void setDefaultValue(UserInput userInput) {
		Vector<UserInput> v;
		int idx = vValue.get().indexOf(userInput.getUserInput());
		if (idx > -1) {
			index.set(idx);
		} else {
			v = getvValueGroup();
			v.add(userInput);
			setvValueGroup(v);
		}
	}

	public void setBinding(String binding) {
		this.binding.set(binding);
	}

	/**
	 * An empty string becomes null, so ParamDesc sees the absence of a binding as null.
	 */
	public String getBinding() {
		String ret = this.binding.get();
		return ret.equals("") ? null : ret;
	}

	public String getInstancePrefix() {
		return "Parameter";
	}

	/**
	 * Keeps min/max and vLimit in step. A change to min or max rewrites vLimit as [min, max]. A
	 * two-entry vLimit is copied into min and max, and any other size is replaced by [min, max],
	 * so vLimit always holds two entries after it changes. For example, min "1" and max "9" give
	 * vLimit ["1","9"].
	 */
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		Object source = evt.getSource();
		if (source == maxValue || source == minValue) {
			Vector v = new Vector();
			v.addElement(minValue.get());
			v.addElement(maxValue.get());
			// The target's listener is removed around each write, so that the write does not
			// re-enter this method through the other branch.
			vLimit.removePropertyChangeListener(this);
			vLimit.set(v);
			vLimit.addPropertyChangeListener(this);
		} else if (source == vLimit) {
			Vector v = vLimit.get();
			int size = v.size();
			if (size == 2) {
				minValue.removePropertyChangeListener(this);
				minValue.set((String) v.elementAt(0));
				maxValue.removePropertyChangeListener(this);
				maxValue.set((String) v.elementAt(1));
				minValue.addPropertyChangeListener(this);
				maxValue.addPropertyChangeListener(this);
			} else {
				v = new Vector();
				v.addElement(minValue.get());
				v.addElement(maxValue.get());
				vLimit.removePropertyChangeListener(this);
				vLimit.set(v);
				vLimit.addPropertyChangeListener(this);
			}
		} else if (source == type) {
			checkType();
		}
	}

	/**
	 * Boolean parameters, and String parameters with a non-empty column, get edit flag 0 on min
	 * and max; every other case gets edit flag 2. importSql gets flag 3 when cascading and 2
	 * otherwise, and a non-empty queryName overrides that with 0.
	 */
	void checkType() {
		String ty = type.get();
		if (ty.equalsIgnoreCase("Boolean")) {
			maxValue.setEditFlag(0);
			minValue.setEditFlag(0);
		} else if(ty.equalsIgnoreCase("String") && !"".equals(column.get())){
	    	   maxValue.setEditFlag(0);
	    	   minValue.setEditFlag(0);
	    }
		else {
			maxValue
					.setEditFlag(2);
			minValue
					.setEditFlag(2);
		}
		if (this.isCascading.get()) {
			importSql.setEditFlag(3);
		} else {
			importSql.setEditFlag(2);
		}
		if (!(queryName.get()).equals("")) {
			importSql.setEditFlag(0);
		}
	}

	/**
	 * Requires another JetUParameter, because of the cast. Besides the superclass check and an
	 * equal type, the columns must match ignoring case, but only when both are non-null.
	 */
	public boolean isSimilar(JetUResourceEntity field) {
		JetUParameter tFormula = (JetUParameter) field;
		boolean bRet = super.isSimilar(field)
				&& type.equal(tFormula.type);
		if (bRet) {
			String src = column.get();
			String target = tFormula.column.get();
			if (src != null && target != null) {
				bRet = src.equalsIgnoreCase(target);
			}
		}

		return bRet;
	}

	/**
	 * Same rule as isSimilar, with the superclass check that ignores the name.
	 */
	public boolean isSimilarExceptName(JetUResourceEntity field) {
		JetUParameter tFormula = (JetUParameter) field;
		boolean bRet = super.isSimilarExceptName(field)
				&& type.equal(tFormula.type);
		if (bRet) {
			String src = column.get();
			String target = tFormula.column.get();
			if (src != null && target != null) {
				bRet = src.equalsIgnoreCase(target);
			}
		}
		return bRet;
	}

	public boolean isReferPara() {
		Vector refP = referParams.get();
		if (refP != null && refP.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Recursively gathers every parameter reachable through referParams into referUParam, keyed by
	 * the referenced name, so a parameter reached twice is stored once. A lookup within the query,
	 * and within dsName when it is given, is tried first. The fallback accepts any resource with
	 * that name only if it is a parameter.
	 */
	public void getAllReferP(JetUUniverse unvs, String dsName,
			String strQueryName, Hashtable referUParam) {
		JetUResourceEntity entity = null;

		Vector mappingFlds = referParams.get();
		int iFldCount = mappingFlds.size();

		String strRscName;
		for (int i = 0; i < iFldCount; i++) {
			strRscName = (String) mappingFlds.elementAt(i);
			if (dsName != null) {
				entity = unvs
						.getResourceByName(dsName, strQueryName, strRscName);
			} else {
				entity = unvs.getResourceByName(strQueryName, strRscName);
			}

			if (entity == null) {
				JetUResourceEntity en = unvs
						.getAnyResourceByName(strRscName);

				if (en != null && en instanceof JetUParameter) {
					entity = en;
				}
			}

			if (entity != null && entity instanceof JetUParameter) {
				JetUParameter up = (JetUParameter) entity;
				referUParam.put(strRscName, entity);
				if (up.isReferPara()) {
					up.getAllReferP(unvs, dsName, strQueryName, referUParam);
				}
			}
		}
	}

	/**
	 * Builds one query for the whole chain, named from the prefix, "Cascading-" and the chain ID.
	 * It returns null when param is not cascading, when a query of that name already exists, or
	 * when the field named by param's column is missing. The query is not added to the database
	 * here, but its name is stored in every chain member.
	 */
	public JetUParamBuildInUQuery createCascadParamRefedQuery(JetUParameter param) {
		JetUParamBuildInUQuery buildInCRDQuery = null;
		if (param != null && param.isCascading.get()) {
			String tempQueryName = queryNamePrefix + "Cascading-"
					+ param.chainID.get();
			JetUQuery query = this.getDatabase().GetQueryByResourceName(
					tempQueryName);
			if (query == null) {
				Vector columns = new Vector();
				getColumnsOfCascadingParameter(param, columns);
				String queryName = tempQueryName;
				RptPsqlQuery rptPsqlQuery = new RptPsqlQuery();
				rptPsqlQuery.setUniverse(this.getUniverse(), this.getDatabase()
						.getResourceName());
				JetField entity = (JetField) this.getDatabase()
						.getResourceByName(param.column.get());
				if (entity == null) {
					return null;
				}
				rptPsqlQuery.setUConnection(entity.getConnection());
				rptPsqlQuery.setMappingName(queryName);
				// The chain's columns are added first and the sort columns after them, so a sort
				// column that is already in the chain appears twice.
				for (int i = 0; i < columns.size(); i++) {
					rptPsqlQuery.addUFieldByName(columns.get(i).toString());
				}
				Vector sortCol = param.sortByColumns.get();
				if (sortCol != null) {
					for (int i = 0; i < sortCol.size(); i++) {
						rptPsqlQuery.addUFieldByName(sortCol.get(i).toString());
					}
				}
				buildInCRDQuery = new JetUParamBuildInUQuery(queryName,
						rptPsqlQuery);
				bindCRDQueryToCascadingParam(buildInCRDQuery, param);
			}
		}
		return buildInCRDQuery;
	}

	/**
	 * Walks to the last level and then climbs up, flattening each display-column vector into ret.
	 * For a chain A, B, C, ret holds C.column, C.columns, B.columns, B.column, A.columns, A.column
	 * in that order. The upward walk stops early when a name does not resolve to a parameter.
	 */
	private void getColumnsOfCascadingParameter(JetUParameter param, Vector ret) {
		if (param == null || !param.isCascading.get()) {
			return;
		}
		JetUParameter parameter = null;
		Vector value = new Vector();
		parameter = param;
		String s = parameter.nextLevel.get();
		while (!"".equals(s)) {
			parameter = this.getDatabase()
					.getParameterByResourceName(s);
			s = parameter.nextLevel.get();
		}
		value.add(parameter.column.get());
		value.add(parameter.columns.get());
		s = parameter.previousLevel.get();
		while (!"".equals(s)) {
			parameter = this.getDatabase()
					.getParameterByResourceName(s);
			if (parameter == null) {
				break;
			}
			value.add(parameter.columns.get());
			value.add(parameter.column.get());
			s = parameter.previousLevel.get();
		}
		for (int i = 0; i < value.size(); i++) {
			if (value.get(i) instanceof Vector) {
				Vector temp = (Vector) value.get(i);
				for (int j = 0; j < temp.size(); j++) {
					ret.add(temp.get(j));
				}
			} else {
				ret.add(value.get(i));
			}
		}
	}

	/**
	 * Every parameter in the database whose chainID equals param's, including param itself,
	 * records the query name.
	 */
	private void bindCRDQueryToCascadingParam(JetUParamBuildInUQuery buildInUQuery, JetUParameter param) {
		if (buildInUQuery == null || param == null) {
			return;
		}

		Vector paramsOfDB = param.getDatabase().getParameters();

		for (int i = 0; i < paramsOfDB.size(); i++) {
			JetUParameter tempParam = (JetUParameter) paramsOfDB.get(i);
			if (param.chainID.equal(tempParam.chainID)) {
				String queryName = buildInUQuery.getResourceName();
				tempParam.setCascadParamBindQueryName(queryName);
			}
		}
	}

	public String getCascadParamBindQueryName() {
		return this.cascadParamBindQueryName.get();
	}

	private void setCascadParamBindQueryName(String queryName) {
		this.cascadParamBindQueryName.set(queryName);
	}

	public String getSecurityEntry() {
		return securityEntry.get();
	}

	public String getRunTimeRefedQueryName() {
		return referQueryName;
	}

	public void setRunTimeRefedQueryName(String value) {
		this.referQueryName = value;
	}

	/**
	 * Does nothing for a null or empty column. Under the lock, only the first call builds a query;
	 * later calls rebind to the cached one. The order of attempts is: an existing file query, then
	 * an existing query (server product only), then a query parsed from the import SQL, then a
	 * file query from the import SQL, and finally a query made from the column.
	 */
	public void bindQueryToParameter(ParamDesc paramDesc, Connection conObj) {

		if ((paramDesc.getColumn() == null)
				|| paramDesc.getColumn().equals("")) {
			return;
		} else {
			synchronized (referQuerLocker) {
				if (referQueryName == null) {
					JetUQueriable buildInQuery = null;
					// Only the server product looks for built-in queries that already exist under
					// the two prefixed names.
					if (jet.ReportEnv.productid == JRProductConstants.PRODUCTIDFORSERVER) {
						String tempQueryName = fileQueryNamePrefix
								+ paramDesc.getName();
						buildInQuery = this.getDatabase()
								.getQueriableByResourceName(tempQueryName);
						logger.debug("Get existing buildinQuery by "
								+ tempQueryName + " ==>  " + buildInQuery);
						if (buildInQuery == null) {
							tempQueryName = queryNamePrefix
									+ paramDesc.getName();
							buildInQuery = this.getDatabase()
									.getQueriableByResourceName(tempQueryName);
							logger.debug("Get existing buildinQuery by "
									+ tempQueryName + " ==>  " + buildInQuery);
						}
					}
					if (paramDesc.getImportSql() != null
							&& !"".equals(paramDesc.getImportSql())) {
						if (buildInQuery == null) {
							buildInQuery = createParamRefedUQueryWithSQLStatement(paramDesc);
						}

						if (buildInQuery == null) {
							buildInQuery = createParamRefedFileQuery(paramDesc,
									conObj);
						}
					}

					// The column-based query is the fallback, used when nothing else produced a
					// query, including when the import SQL is empty.
					if (buildInQuery == null) {
						buildInQuery = createParamRefedUQuery(paramDesc);
					}

					if (buildInQuery != null) {
						bindQueryToParam(buildInQuery, paramDesc);
					}
				} else {
					setDefineBindColumn(paramDesc, referQueryName,
							referQueryColumn, referQueryDisplayColumn);
				}
			}
		}
		return;
	}

	/**
	 * True only when the field named by column belongs to an XML or web-service connection. It is
	 * false when there is no database or no such field.
	 */
	private boolean isBindColumnFromXmlConnection() {
		JetUConnection conn = null;

		if (getDatabase() != null) {
			JetField entity = (JetField) this.getDatabase()
					.getResourceByName(this.column.get());

			if (entity != null) {
				conn = entity.getConnection();
			}
		}
		return (conn instanceof JetUXMLConnection || conn instanceof JetUWebServiceConnection);
	}

	/**
	 * Replaces any earlier query with the same name. It selects the value column first, then the
	 * display columns, then any sort columns not already added, because bindQueryToParam reads the
	 * fields back in that order. The field named by the column must exist, since its connection is
	 * used.
	 */
	private JetUParamBuildInUQuery createParamRefedUQuery(ParamDesc paramDesc) {
		JetUParamBuildInUQuery buildInQuery = null;

		if (!(paramDesc.getColumn()).equals(null)
				&& !paramDesc.getColumn().equals("")) {
			String colName = paramDesc.getColumn();
			String queryName = queryNamePrefix + paramDesc.getName();

			JetUParamBuildInUQuery tempQuery = (JetUParamBuildInUQuery) this
					.getDatabase().getQueriableByResourceName(queryName);

			if (tempQuery != null) {
				this.getDatabase().removeQuery(tempQuery);
			}

			RptPsqlQuery rptPsqlQuery = new RptPsqlQuery();

			rptPsqlQuery.setUniverse(this.getUniverse(), this.getDatabase()
					.getResourceName());

			JetField entity = (JetField) this.getDatabase()
					.getResourceByName(paramDesc.getColumn());
			rptPsqlQuery.setUConnection(entity.getConnection());
			rptPsqlQuery.setMappingName(queryName);
			rptPsqlQuery.addUFieldByName(colName);
			rptPsqlQuery.setDistinct(paramDesc.isDistinct());
			// Dedup set for the display and sort columns; the value column is not in it.
			Hashtable<String, String> fields = new Hashtable<String, String>();
			Vector cols = paramDesc.getColumns();
			for (int i = 0; i < cols.size(); i++) {
				rptPsqlQuery.addUFieldByName(cols.get(i).toString());
				fields.put(cols.get(i).toString(), cols.get(i).toString());
			}

			ValueListSortInfo sortInfo = paramDesc.getDefinition()
					.getSortInfo();
			if (sortInfo != null) {
				Vector sortCol = sortInfo.getSortByColumns();
				if (sortCol != null) {
					for (int i = 0; i < sortCol.size(); i++) {
						if (fields.get(sortCol.get(i).toString()) == null) {
							rptPsqlQuery.addUFieldByName(sortCol.get(i).toString());
							fields.put(sortCol.get(i).toString(),
									sortCol.get(i).toString());
						}
					}
				}
			}

			buildInQuery = new JetUParamBuildInUQuery(queryName, rptPsqlQuery);

			this.getDatabase().addQuery(buildInQuery);
		}
		return buildInQuery;
	}

	/**
	 * Adds DISTINCT when requested and missing, appends order columns, and replaces any earlier
	 * query with the same name. It returns null for a non-cascading statement with a WHERE clause
	 * and for any parse, reload or other error, so the caller then tries a file query. The old
	 * query is removed before parsing, so after a failure no query remains under that name.
	 */
	private JetUParamBuildInUQuery createParamRefedUQueryWithSQLStatement(
			ParamDesc paramDesc) {
		JetUParamBuildInUQuery buildInQuery = null;

		if (!paramDesc.getImportSql().equals(null)
				&& !paramDesc.getImportSql().equals("")) {
			String sqlStatement = paramDesc.getImportSql();
			if (paramDesc.isDistinct()) {
				if (!hasDistinct(sqlStatement)) {
					sqlStatement = StringTools.replaceIngnoreCase(
							sqlStatement, "SELECT", "SELECT DISTINCT", 0);
				}
			}
			sqlStatement = buildCascadParamOrderSQL(paramDesc, sqlStatement);

			String queryName = queryNamePrefix + paramDesc.getName();

			JetUParamBuildInUQuery temp = (JetUParamBuildInUQuery) this
					.getDatabase().getQueriableByResourceName(queryName);
			if (temp != null) {
				this.getDatabase().removeQuery(temp);
			}
			RptPsqlQuery psqlQuery = new RptPsqlQuery(queryName);

			psqlQuery.setUniverse(this.getUniverse(), this.getDatabase()
					.getResourceName());

			JetField entity = (JetField) this.getDatabase()
					.getResourceByName(paramDesc.getColumn());
			psqlQuery.setUConnection(entity.getConnection());

			try {
				ASTQueryStatement astquerystatement = QueryParser
						.parse(sqlStatement);
				if (!paramDesc.isCascading() && this.hasWhereClause(astquerystatement)) {
					return null;
				}

				// The query's fields come from the parsed tree, so their order follows the SELECT
				// list written in the import SQL.
				psqlQuery.reloadFromQueryTree(astquerystatement);
			} catch (ParseException e) {
				if (logger.isDebugEnabled()) {
					logger
							.debug("Parse sqlstatement error when create query with sql statement of parameter: \n SQL Statement : "
									+ sqlStatement);
				}
				return null;
			} catch (ReloadQueryException e) {
				if (logger.isDebugEnabled()) {
					logger
							.error("ReloadQuery error when create query with sql statement of parameter: \n SQL Statement : "
									+ sqlStatement);
				}
				return null;
			} catch (Throwable e) {

				if (logger.isDebugEnabled()) {
					logger
							.error("Other error when create query with sql statement of parameter: \n SQL Statement : "
									+ sqlStatement);
				}
				return null;
			}

			buildInQuery = new JetUParamBuildInUQuery(queryName, psqlQuery);
			JetObject jetRptQuery = psqlQuery.createJetObject();
			buildInQuery.add(jetRptQuery);
			this.getDatabase().addQuery(buildInQuery);
		}
		return buildInQuery;
	}

	
	/**
	 * Looks only at the direct children of the statement node for a WHERE clause.
	 */
	private boolean hasWhereClause(ASTQueryStatement root){
		int sz = root.jjtGetNumChildren();
		Node n = null;
		for(int i = 0; i < sz; i++){
			if((n = root.jjtGetChild (i)) instanceof ASTWhereClause){
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * Case-insensitive and tolerant of surrounding whitespace. For example, "  select distinct a"
	 * is true, while "SELECT a" and any statement not starting with SELECT are false.
	 */
	private static boolean hasDistinct(String sqlStatement) {
		String sqlString = sqlStatement.trim().toUpperCase();

		if (sqlString.startsWith(selectToken)) {
			return sqlString.substring(selectToken.length()).trim()
					.startsWith(distinctToken);
		}
		return false;
	}

	/**
	 * Applies only for sort type 3. It adds the sort columns missing from the select list by
	 * generating a select list from a temporary query and inserting it before FROM. For example,
	 * "SELECT a FROM t" with generated text "x " becomes "SELECT a,x FROM t".
	 */
	private String buildCascadParamOrderSQL(ParamDesc paramDesc, String sqlStr) {
		ValueListSortInfo sortInfo = paramDesc.getDefinition().getSortInfo();
		if (sqlStr != null && sortInfo != null && 3 == sortInfo.getSortType()
				&& sortInfo.getSortByColumns() != null) {
			Vector displayColumns = getNeedAddSelOrderCols(paramDesc);
			if (displayColumns.size() == 0) {
				return sqlStr;
			}
			String tempQueryName = queryNamePrefix + "Cascading-order";
			String queryName = tempQueryName;
			RptPsqlQuery rptPsqlQuery = new RptPsqlQuery();
			rptPsqlQuery.setUniverse(this.getUniverse(), this.getDatabase()
					.getResourceName());
			JetField entity = (JetField) this.getDatabase()
					.getResourceByName(paramDesc.getColumn());
			rptPsqlQuery.setUConnection(entity.getConnection());
			rptPsqlQuery.setMappingName(queryName);

			for (int i = 0; i < displayColumns.size(); i++) {
				rptPsqlQuery.addUFieldByName(displayColumns.get(i).toString());
			}
			StringBuffer sqlBuf = new StringBuffer();
			String selOrder = rptPsqlQuery.getSQL();
			// Removes SELECT and cuts everything from FROM onward, which leaves only the generated
			// column list.
			selOrder = StringTools.replaceAllIngnoreCase(selOrder, "SELECT", "");
			int index = selOrder.indexOf("FROM");
			if (index != -1) {
				selOrder = selOrder.substring(0, index);
			}
			// sqlStr must contain "FROM", in any case, with one character before it. That
			// character is dropped and replaced by the comma and the added columns.
			index = sqlStr.toUpperCase(java.util.Locale.ENGLISH).indexOf("FROM");
			sqlBuf.append(sqlStr.substring(0, index - 1));
			sqlBuf.append(","+selOrder);
			sqlBuf.append(sqlStr.substring(index));
			return sqlBuf.toString();
		}
		return sqlStr;
	}

	/**
	 * Returns the sort-by columns of a type-3 sort that are neither display columns nor the value
	 * column, and an empty vector in every other case. bindQueryToParam uses its size to find the
	 * trailing order-only fields.
	 */
	private Vector getNeedAddSelOrderCols(ParamDesc paramDesc) {
		Vector needAddSelOrderCols = new Vector();
		if (paramDesc == null) {
			return needAddSelOrderCols;
		}
		ValueListSortInfo sortInfo = paramDesc.getDefinition().getSortInfo();
		if (sortInfo != null && sortInfo.getSortType() == 3) {
			Vector<SortByColumn> orderCols = sortInfo.getSortByColumns();
			paramDesc.getDefinition().getBindColumn();
			Vector displayColumns = paramDesc.getColumns();
			if (displayColumns == null) {
				displayColumns = new Vector();
			}
			if (paramDesc.getColumn() != null) {
				displayColumns.add(paramDesc.getColumn());
			}
			for (SortByColumn sbc : orderCols) {
				if (!displayColumns.contains(sbc.getSortByColumn())) {
					needAddSelOrderCols.add(sbc.getSortByColumn());
				}
			}
			return needAddSelOrderCols;
		} else {
			return needAddSelOrderCols;
		}
	}

	/**
	 * Registers the built-in file query on the JDBC connection of the column's field, so that
	 * field must have a JDBC connection. Any earlier file query with the same name is removed
	 * first. A BadFileQueryException results in null.
	 */
	private JetUParamBuildInFileQuery createParamRefedFileQuery(
			ParamDesc paramDesc, Connection conObj) {
		JetUParamBuildInFileQuery buildInFileQuery = null;

		if (!(paramDesc.getImportSql()).equals(null)
				&& !paramDesc.getImportSql().equals("")) {
			String queryName = fileQueryNamePrefix + paramDesc.getName();
			String importSql = paramDesc.getImportSql();
			boolean isDistinct = paramDesc.isDistinct();
			int index = importSql.indexOf(distinctToken);
			if (isDistinct && (index == -1)) {
				importSql = StringTools.replaceAllIngnoreCase(importSql,
						"SELECT", "SELECT DISTINCT");
			}

			Connection conn = conObj;
			
			JetUDatabase db = this.getDatabase();
			JetField entity = (JetField) db.getResourceByName(paramDesc
					.getColumn());
			JetUJDBCConnection jdbccon = (JetUJDBCConnection) entity
					.getConnection();
			JetUParamBuildInFileQuery temp = (JetUParamBuildInFileQuery) jdbccon
					.GetFileQueryByResourceName(queryName);
			if (temp != null) {
				jdbccon.removeFileQuery(temp);
			}

			// the import SQL is written to a temporary file that backs the file query
			TempFile tempFile = new TempFile(getUniverse().getFilePath(),
					"SQLFile");
			File sqlFile = tempFile.createTempFile();
			// getBytes uses the platform default charset for the SQL text.
			byte[] sqlByte = importSql.getBytes();
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(sqlFile);
			} catch (java.io.FileNotFoundException e1) {
				if (logger.isDebugEnabled()) {
					logger.debug("File " + sqlFile.getPath() + " not found.");
				}
			}
			try {
				outStream.write(sqlByte);
			} catch (IOException e1) {
				if (logger.isDebugEnabled()) {
					logger.debug("");
				}
			}
			try 
			{
				FileQuery fileQuery = FileQuery.createFileQuery(sqlFile.getPath(),
						this.getUniverse(), db.getResourceName(), null,
						jdbccon.getResourceName(), conn);
				buildInFileQuery = new JetUParamBuildInFileQuery(queryName, "", fileQuery);
				JetObject jetFileQuery = fileQuery.createJetObject();
				fileQuery.putToJetObject(jetFileQuery);
				buildInFileQuery.add(jetFileQuery);
				buildInFileQuery.connectionName.set(jdbccon.getResourceName());
				jdbccon.addFileQuery(buildInFileQuery);
			} 
			catch (BadFileQueryException e) 
			{	
				if (logger.isDebugEnabled()) 
				{
					logger.debug("Bad fileQuery!");
				}
				buildInFileQuery = null;
			} finally {
				try {
					outStream.close();
					sqlFile.delete();
				} catch (IOException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("OutStream close error. ");
					}
				}
			}
		}
		return buildInFileQuery;
	}

	/**
	 * The first field is the value column, and the fields after it are display columns, except for
	 * the trailing ones added only for ordering. For example, fields [v, d1, d2, o1] with one
	 * order column give value v and display [d1, d2]. When there are no fields beyond the order
	 * columns, the value column is null. The result is cached for later calls.
	 */
	private void bindQueryToParam(JetUQueriable queriable, ParamDesc paramDesc) {
		String queriableName = queriable.getResourceName();

		Vector fields = queriable.getFields();
		String fieldName = null;
		Vector displayColumn = new Vector();

		paramDesc.getDefinition().getSortInfo();
		Vector displayColumns =getNeedAddSelOrderCols(paramDesc);
		int orderColSize = displayColumns.size();
		if ((fields.size() - orderColSize) > 0) {
			fieldName = ((JetUResourceEntity) fields.get(0)).getResourceName();

			for (int i = 1; i < fields.size()-orderColSize; i++) {
				displayColumn.add(((JetUResourceEntity) fields.get(i))
						.getResourceName());
			}
		}

		setDefineBindColumn(paramDesc, queriableName, fieldName, displayColumn);
		this.referQueryName = queriableName;
		this.referQueryColumn = fieldName;
		this.referQueryDisplayColumn = displayColumn;
	}


	/**
	 * For XML and web-service connections, a missing query name triggers bindQueryToParameter,
	 * after which the cached run-time query is used with the four-argument form. Other connections
	 * define a bind column only when a name is given. The recursion ends because bindQueryToParam
	 * passes a non-null name back into this method.
	 */
	private void setDefineBindColumn(ParamDesc paramDesc, String queriableName,
			String fieldName, Vector displayColumn) {
		Definition def = paramDesc.getDefinition();

		if (isBindColumnFromXmlConnection()) {
			if (queriableName == null) {
				bindQueryToParameter(paramDesc, null);
				def
						.defineBindColumn(referQueryName, referQueryColumn,
								referQueryDisplayColumn, 0);
			} else {
				def.defineBindColumn(queriableName, fieldName, displayColumn, 0);
			}
		} else {
			if (queriableName != null) {
				def.defineBindColumn(queriableName, fieldName, displayColumn);
			}
		}
	}

	/**
	 * Static map from property name to index, returned by getIndecialMap. Every instance shares it
	 * and it is handed out directly, so any change to it affects all parameters.
	 */
	private static final HashMap nameIdx;
	static {
		nameIdx = new HashMap(59);
		nameIdx.put("padding-right", new Integer(0));
		nameIdx.put("IsStringNull", new Integer(1));
		nameIdx.put("DefaultNo", new Integer(2));
		nameIdx.put("RightLine", new Integer(3));
		nameIdx.put("HorizontalAlignment", new Integer(4));
		nameIdx.put("Value", new Integer(5));
		nameIdx.put("PatternStyle", new Integer(6));
		nameIdx.put("Format", new Integer(7));
		nameIdx.put("ObjName", new Integer(8));
		nameIdx.put("Column", new Integer(9));
		nameIdx.put("MaxValue", new Integer(10));
		nameIdx.put("Bold", new Integer(11));
		nameIdx.put("AutoFit", new Integer(12));
		nameIdx.put("Width", new Integer(13));
		nameIdx.put("UserFormat", new Integer(14));
		nameIdx.put("DynamicTemplate", new Integer(15));
		nameIdx.put("ReferParams", new Integer(16));
		nameIdx.put("GUIField", new Integer(17));
		nameIdx.put("Height", new Integer(18));
		nameIdx.put("UseCurrentDateWhenBlank", new Integer(19));
		nameIdx.put("stringFormat", new Integer(20));
		nameIdx.put("Operation", new Integer(21));
		nameIdx.put("padding-bottom", new Integer(22));
		nameIdx.put("ImportSql", new Integer(23));
		nameIdx.put("Name", new Integer(24));
		nameIdx.put("ShadowColor", new Integer(25));
		nameIdx.put("Columns", new Integer(26));
		nameIdx.put("BottomLine", new Integer(27));
		nameIdx.put("padding-top", new Integer(28));
		nameIdx.put("Description", new Integer(29));
		nameIdx.put("Binding", new Integer(30));
		nameIdx.put("Required", new Integer(31));
		nameIdx.put("BorderWidth", new Integer(32));
		nameIdx.put("Background", new Integer(33));
		nameIdx.put("DisplayWidth", new Integer(34));
		nameIdx.put("VerticalAlignment", new Integer(35));
		nameIdx.put("PatternColor", new Integer(36));
		nameIdx.put("TopLine", new Integer(37));
		nameIdx.put("ObjParamName", new Integer(38));
		nameIdx.put("MinValue", new Integer(39));
		nameIdx.put("Limit", new Integer(40));
		nameIdx.put("FontSize", new Integer(41));
		nameIdx.put("Underline", new Integer(42));
		nameIdx.put("LeftLine", new Integer(43));
		nameIdx.put("Type", new Integer(44));
		nameIdx.put("FontFace", new Integer(45));
		nameIdx.put("Alignment", new Integer(46));
		nameIdx.put("padding-left", new Integer(47));
		nameIdx.put("WordWrap", new Integer(48));
		nameIdx.put("Italic", new Integer(49));
		nameIdx.put("UseCurrentDate", new Integer(50));
		nameIdx.put("StrikeOut", new Integer(51));
		nameIdx.put("BorderColor", new Integer(52));
		nameIdx.put("PromptText", new Integer(53));
		nameIdx.put("Foreground", new Integer(54));
		nameIdx.put("Distinct", new Integer(55));
		nameIdx.put("Shadow", new Integer(56));
		nameIdx.put("Record Level Secirity", new Integer(57));
		nameIdx.put("HideParameterWhenSingleValueReturn", new Integer(58));
		nameIdx.put("AllowUseExpression", new Integer(59));
		nameIdx.put("GetValueFromAPI", new Integer(60));

	}

	/**
	 * Static grouping of property names by group name, returned by getPropGrpsDesc and shared by
	 * all instances.
	 */
	private static final HashVector grpDesc;

	public static final String BUILDINPARAMETERNAME = "JRS_P_LOGOURL";

	public static final JetUParameter buildinParameter;
	static {
		grpDesc = new HashVector(7);
		String grpName = null;
		Vector grpItems = null;

		grpName = "General";
		grpItems = new Vector(26);
		grpItems.add("Name");
		grpItems.add("Description");
		grpItems.add("GUIField");
		grpItems.add("DisplayWidth");
		grpItems.add("Columns");
		grpItems.add("Column");
		grpItems.add("PromptText");
		grpItems.add("Type");
		grpItems.add("Value");
		grpItems.add("MinValue");
		grpItems.add("MaxValue");
		grpItems.add("UserFormat");
		grpItems.add("ObjName");
		grpItems.add("ObjParamName");
		grpItems.add("Required");
		grpItems.add("Operation");
		grpItems.add("DefaultNo");
		grpItems.add("Binding");
		grpItems.add("Distinct");
		grpItems.add("ImportSql");
		grpItems.add("IsStringNull");
		grpItems.add("stringFormat");
		grpItems.add("UseCurrentDate");
		grpItems.add("UseCurrentDateWhenBlank");
		grpItems.add("RecordLevelSecurity");
		grpItems.add("HideParameterWhenSingleValueReturn");
		grpItems.add("GetValueFromAPI");
		grpItems.add("OnValueChange");
		grpItems.add("DsnOfAction");
		grpDesc.put(grpName, grpItems);

		grpName = "TextFormat";
		grpItems = new Vector(11);
		grpItems.add("FontFace");
		grpItems.add("FontSize");
		grpItems.add("Bold");
		grpItems.add("Italic");
		grpItems.add("StrikeOut");
		grpItems.add("Underline");
		grpItems.add("Format");
		grpItems.add("AutoFit");
		grpItems.add("WordWrap");
		grpItems.add("VerticalAlignment");
		grpItems.add("HorizontalAlignment");
		grpDesc.put(grpName, grpItems);

		grpName = "Padding";
		grpItems = new Vector(4);
		grpItems.add("padding-top");
		grpItems.add("padding-bottom");
		grpItems.add("padding-left");
		grpItems.add("padding-right");
		grpDesc.put(grpName, grpItems);

		grpName = "Geometry";
		grpItems = new Vector(2);
		grpItems.add("Width");
		grpItems.add("Height");
		grpDesc.put(grpName, grpItems);

		grpName = "Color";
		grpItems = new Vector(2);
		grpItems.add("Background");
		grpItems.add("Foreground");
		grpDesc.put(grpName, grpItems);

		grpName = "Border";
		grpItems = new Vector(8);
		grpItems.add("BorderWidth");
		grpItems.add("TopLine");
		grpItems.add("BottomLine");
		grpItems.add("LeftLine");
		grpItems.add("RightLine");
		grpItems.add("Shadow");
		grpItems.add("BorderColor");
		grpItems.add("ShadowColor");
		grpDesc.put(grpName, grpItems);

		grpName = "Pattern";
		grpItems = new Vector(2);
		grpItems.add("PatternColor");
		grpItems.add("PatternStyle");
		grpDesc.put(grpName, grpItems);

		grpName = "Others";
		grpItems = new Vector(1);
		grpItems.add("DataMappingFile");
		grpDesc.put(grpName, grpItems);

		// Built once when the class initialises, through the five-argument constructor: a String
		// parameter with one empty plain default value.
		buildinParameter = new JetUParameter(BUILDINPARAMETERNAME, "",
				"Please input logo URL:", "String", "");
	}

	public HashMap getIndecialMap() {
		return nameIdx;
	}

	public HashVector getPropGrpsDesc() {
		return grpDesc;
	}

	/**
	 * Climbs the parents to find the universe and returns early, skipping checkType, when there is
	 * none. Versions below 65550 set whenOutOfRange to 1. Versions 65550 and 65551 set it to 2
	 * with a column and 1 without, and newer versions keep the stored value. For example, version
	 * 65551 with column "X" gets 2 and also loses allowTypeIn.
	 */
	public void afterInit() {
		super.afterInit();

		JetObject parent = (JetObject) getParent();
		JetUUniverse universe = null;

		while (!(parent instanceof JetUUniverse)) {
			if (parent == null)
				return;

			parent = (JetObject) parent.getParent();
		}
		universe = (JetUUniverse) parent;
		int version = universe.getVersion();
		if(version < 65550){
	    	whenOutOfRange.set(1);
	    }
		else if(version >= 65550 && version <= 65551 ){
			if(!"".equals(column.get())){
		    	whenOutOfRange.set(2);
		    }
		    else{
		    	whenOutOfRange.set(1);
		    }
		}
		
		if(version <= 65551 && 
				!"".equals(column.get())){
			this.allowTypeIn.set(false);	
		}
		checkType();
	}

	/**
	 * Dynamic parameters return an empty string. Otherwise the first display column is used,
	 * falling back to the value column, and that resource's data-mapping file is returned. For
	 * example, columns [D] with column V use D. When no column, database or entity is found, the
	 * result is empty.
	 */
	public String getDataMappingFileAuto() {
		if (this.isDynamicParam.get()) {
			return "";
		}

		String displayCol = null;
		Vector displayCols = this.columns.get();
		if (displayCols.size() > 0) {
			displayCol = (String) displayCols.get(0);
		} else if (!"".equals(column.get())) {
			displayCol = column.get();
		}

		if (displayCol != null) {
			JetUDatabase database = getDatabase();
			if (database != null) {
				JetUResourceEntity entity = database
						.getResourceByName(displayCol);
				if (entity != null) {
					return entity.getDataMappingFile();
				}
			}
		}

		return "";
	}
	
}
