/*
 * Represents one report parameter. It maps a declared type name to a numeric type code and a
 * column descriptor, and it parses user text into DbValue objects under the locale, the user
 * format, the string format and the min/max limits. It keeps the current value together with a
 * value list (vDbValue) and matching display strings (vShowValue). A single-value parameter holds
 * one DbValue in paramvalue, while a multiple-value one holds an fArray and may be in an 'all'
 * mode. Value lists bound to a column or query load lazily through the ParameterRuntime while
 * needLoadValueList is set, and value changes set that flag on dependent lower-level parameters so
 * they reload. Static helpers follow 'Parameters'-type parameters whose values name other
 * parameters, and import lists order parameters and link upper and lower levels.
 */
package jet.formula;

import com.mirevo.util.JRLog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.parameter.UserInput;
import jet.parameter.definition.BindColumn;
import jet.parameter.definition.Definition;
import jet.parameter.definition.valuelist.UnevaluatedValueListItem;
import jet.parameter.runtime.ExternalInfoProviderImpl;
import jet.parameter.runtime.ParameterRuntime;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;
import jet.parameter.runtime.valuelist.item.ValueListItem;
import jet.parameter.util.ValueListItemUtil;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;
import jet.util.StringFormatCheck;
import jet.util.StringToolKit;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;

import toolkit.db.version2.CallTrace;

/**
 * Serializable, but def and rt are final objects built per instance around this one, so clone()
 * and copy() move them across with copyTo instead of sharing them.
 */
public class ParamDesc implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared type names. checkString matches them ignoring case and turns each into a type code:
	 * Integer 1, Number 2, Currency 3, Boolean 4, String 5, Date 6, Time 7, DateTime 8. The static
	 * helpers and IsParameters compare TYPE_PARAMETER with exact case.
	 */
	public static final java.lang.String TYPE_INTEGER = "Integer";

	public static final java.lang.String TYPE_NUMBER = "Number";

	public static final java.lang.String TYPE_STRING = "String";

	public static final java.lang.String TYPE_CURRENCY = "Currency";

	public static final java.lang.String TYPE_BOOLEAN = "Boolean";

	public static final java.lang.String TYPE_DATE = "Date";

	public static final java.lang.String TYPE_TIME = "Time";

	public static final java.lang.String TYPE_DATETIME = "DateTime";

	/**
	 * A 'Parameters' type parses like a String (code 5), but its values are lists of other
	 * parameter names that the static helpers follow.
	 */
	public static final java.lang.String TYPE_PARAMETER = "Parameters";

	/**
	 * Separators read by splitValue: each name is introduced by '@' and may end with ','.
	 */
	public static final java.lang.String TYPE_PARAMETER_SEPARATOR1 = "@";

	public static final java.lang.String TYPE_PARAMETER_SEPARATOR2 = ",";

	/**
	 * Declared type name as given to the constructor; the numeric code derived from it lives in
	 * parameter.type.
	 */
	public java.lang.String type;

	/**
	 * Captured once when the class loads, so later changes to the JVM default locale do not reach
	 * constructor defaults, clear() or parseInternalValue.
	 */
	public static final java.util.Locale defaultLocale = java.util.Locale.getDefault();

	public static final int dateStyle = java.text.DateFormat.LONG;

	public static final int timeStyle = java.text.DateFormat.MEDIUM;

	/**
	 * Internal date-time pattern. containsKey formats with it in GMT, and clear() and booleanValue
	 * use the same literal pattern in GMT, so internal strings read back unchanged.
	 */
	public static final java.lang.String DATETIMEFMT = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Internal date pattern, matched by the literal patterns in clear(), containsKey, booleanValue
	 * and parseDate.
	 */
	public static final String DATEFMT = "yyyy-MM-dd z";

	public static final int NORMAL = 0;

	public static final int GROUPSORT = 1;

	public static final int AUTO = 2;

	public static final int IMPORT = 3;

	public static final int PSEUDO = 4;

	public static final int SORTORDER = 5;

	public java.lang.String name;

	public java.lang.String promptText;

	/**
	 * Display text of the current single value in the locale last used; setDefaultIndex also fills
	 * it for multiple-value parameters.
	 */
	private java.lang.String value;

	/**
	 * if this parameter is a string type and equal to null.
	 */
	public boolean isStringNull;

	/**
	 * Pattern that applyLocalizedPattern checks through StringFormatCheck on every input passed to
	 * parseValue, whatever the type.
	 */
	public java.lang.String stringFormat;

	/**
	 * Locale-independent string of the current single value as built by clear(); getStrValue
	 * returns the same form.
	 */
	private java.lang.String inValue;

	/**
	 * @return the internal value of the given parameter.
	 */
	public String getInternalValue() {
		return inValue;
	}

	/**
	 * Holds the numeric type code set by checkString. Array codes are the base code plus 11 (Date
	 * 6 becomes 17), and most switches below subtract 11 again.
	 */
	private SymbolInfo parameter = new SymbolInfo();

	/**
	 * Column descriptor for the base type, created by checkString. It stays null after the
	 * no-argument constructor, which is why getColDesc has a fallback.
	 */
	private DbColDesc desc = null;

	/**
	 * Current value: a single DbValue, or an fArray for multiple values. Null means not yet
	 * initialized; resolveValue, getStrValue and getMultiStrValue then call initParam.
	 */
	private DbValue paramvalue = null;

	/**
	 * Binding mode. 0 means unbound; any non-zero mode counts for isColumn(), but only positive
	 * ones for isColumnCal(). Mode 4 keeps duplicates and extra entries in setValues and compares
	 * columns in isSimilar. Modes 1 and 2 make getValueList use countTokens.
	 */
	private int isColumn = 0;

	String column;

	Vector columns;

	private boolean isDis;

	private boolean isReq;

	/**
	 * Lower and upper bound as DbValues, where a null element means no bound; chainID checks
	 * parsed values against them through JetOperation.
	 */
	private Vector vDbLimit = new Vector(2);

	/**
	 * Operation code handed to JetOperation.Operation together with the limits; it stays -1 unless
	 * a constructor sets it.
	 */
	private int operation = -1;

	/**
	 * Value list of the parameter, mostly value-list items that keep the user input text; index
	 * and the show list refer to its positions.
	 */
	private Vector vDbValue = new Vector(6);

	/**
	 * Display strings kept in step with vDbValue for bound lists; setShowValues drops the
	 * positions recorded in removeIndex.
	 */
	private Vector vShowValue = new Vector(6);

	/**
	 * Input positions that setValues could not store (null or failing entries), added in ascending
	 * order.
	 */
	private java.util.Vector removeIndex = new java.util.Vector(6);

	/**
	 * Default position in vDbValue. -1 stands for the last element, which setDefaultIndex chooses
	 * for any out-of-range request.
	 */
	private int index = 0;

	/**
	 * Both current-date flags are accepted only for the Date, Time and DateTime codes;
	 * getDynamicValue returns null unless one is set.
	 */
	private boolean useCurrentDate = false;

	private boolean useCurrentDateWhenBlank = false;

	/**
	 * Template such as "yyyy-MM-01", checked by setDynamicTemplate; an empty string means none.
	 */
	private java.lang.String dynamicTemplate = "";

	private boolean hideParameterWhenSingleValueReturn = false;

	/**
	 * parameter format: according to the setting of "isColumn()" this format is
	 * encoding or date time template.
	 */
	private java.lang.String userFormat = "";

	private java.lang.String binding = null;

	/**
	 * JVM file encoding; parseDate re-encodes its candidate patterns only when encoding differs
	 * from it.
	 */
	private static java.lang.String defaultEncoding = System
			.getProperty("file.encoding");

	private java.lang.String encoding = defaultEncoding;

	/**
	 * only use for split value string in parameter
	 */
	private java.util.Vector vStrValue = new java.util.Vector();

	private java.lang.String importSql = null;

	java.lang.String srcName;

	/**
	 * Names of parameters whose values this one imports. addReferParamToVsortParams resolves them
	 * in upper case, and isReferOther treats a non-empty list as a dependency.
	 */
	private java.util.Vector importParams = new java.util.Vector();

	private java.lang.String securityEntry;

	/**
	 * Created by every constructor with this instance as owner. Being final, def and rt are
	 * skipped by the reflective copy in clone() and transferred with copyTo.
	 */
	public final Definition def;

	public final ParameterRuntime rt;

	public void setSecurityEntry(String entry) {
		securityEntry = entry;
	}

	public String getSecurityEntry() {
		return securityEntry;
	}

	public Definition getDefinition() {
		return def;
	}

	/**
	 * @return the runtime info of parameter
	 */
	public ParameterRuntime getParameterRuntime() {
		return rt;
	}

	/**
	 * default constructor.
	 */
	public ParamDesc() {
		def = new Definition(this);
		rt = new ParameterRuntime(this);
	}

	/**
	 * The shorter constructors all end in the full one. Where a value is not given they use
	 * beColumn 0, no column or column list, a new empty show list, no binding, not distinct, not
	 * required and single value.
	 */
	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, null);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, String binding) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, 0, null, null, new Vector(6), binding);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int beColumn) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, beColumn, null, null, new Vector(6), null);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int beColumn, String column, Vector columns,
			Vector shows, String binding) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, beColumn, column, columns, shows, binding, false,
				false);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int beColumn, String column, Vector columns,
			Vector shows, String binding, boolean isDis, boolean isReq) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, beColumn, column, columns, shows, binding, isDis,
				isReq, false);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, boolean bMultipleValue) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, null, bMultipleValue);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, String binding, boolean bMultipleValue) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, 0, null, null, new Vector(6), binding,
				bMultipleValue);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int beColumn, boolean bMultipleValue) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, beColumn, null, null, new Vector(6), null,
				bMultipleValue);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int beColumn, String column, Vector columns,
			Vector shows, String binding, boolean bMultipleValue) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, beColumn, column, columns, shows, binding, false,
				false, bMultipleValue);
	}

	/**
	 * @param limit
	 *            A Vector of String that represents the minimum and maximum
	 *            allowed values of this parameter.
	 * @param defaultValues
	 *            A Vector of Strings that represents the allowed default values
	 *            that this parameter may take.
	 * @param format
	 *            the user format of this parameter, e.g. a DateFormat string as
	 *            supported by java.text.SimpleDateFormat.
	 * @param operation
	 *            the allowed operation that may take on the value of this
	 *            parameter.
	 * @param defaultIndex
	 *            the default index for the <code>defaultValues</code> vector
	 * @param beColumn
	 *            if this parameter has corresponding column.
	 */
	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int beColumn, String column, Vector columns,
			Vector shows, String binding, boolean isDis, boolean isReq,
			boolean bMultipleValue) {

		def = new Definition(this);
		rt = new ParameterRuntime(this);

		this.type = type;
		this.name = name;
		this.promptText = promptText;
		this.operation = operation;
		this.binding = binding;
		this.isColumn = beColumn;
		// Must be set before checkString, which adds 11 to the type code of a multiple-value
		// parameter; a later setIsMultipleValue does not recompute that code.
		isMultipleValue = bMultipleValue;

		// Also creates desc, which the following lines need.
		checkString(type);

		// Keeps the caller's vector itself; getDefaultValues reads it back as strings.
		vStrValue = defaultValues;

		desc.setColName(name);

		this.isDis = isDis;
		this.isReq = isReq;

		String exceptMsg = "";

		// For a String parameter the format is also handed to desc as the encoding name.
		if ((format != null) && (format.length() > 0)) {
			userFormat = format;
			if (this.type.equalsIgnoreCase(TYPE_STRING))
				desc.setEncodingName(userFormat);
		} else
			userFormat = "";

		// Limit and default-value errors are collected into exceptMsg and logged at the end, so a
		// bad entry does not stop construction.
		if (limit != null) {
			if (limit.size() > 0) {
				try {
					// setLimit ends by clearing vDbValue, so limits must be set before the
					// defaults below. With a null locale, values are read in the default locale
					// without the user format.
					setLimit(limit, null);
				} catch (InvalidParameterException e) {
					exceptMsg += e.getMessage();
				}
			}
		}

		if (defaultValues != null) {
			if (defaultValues.size() > 0) {
				try {
					// Parses every default into vDbValue; with a null locale each entry is also
					// reformatted and reparsed through the user format. Bad entries are skipped
					// and their messages added to exceptMsg.
					setValues(defaultValues, null);
				} catch (InvalidParameterException e) {
					exceptMsg += e.getMessage();
				}
				// The defaults are not the list of a bound column, which getValues still loads.
				needLoadValueList = true;
			}
		}

		// Picks the default entry (an out-of-range index means the last), then derives inValue
		// from it and, for a single value, the display text.
		setDefaultIndex(defaultIndex);
		inValue = getDefaultValue();
		if (vDbValue.size() > 0 && !isMultipleValue)
			value = getDisplayValue(getValue(), defaultLocale);
		else
			value = "";

		this.column = column;
		// A null column list is replaced with an empty one, so isSimilar can take its size.
		this.columns = (columns == null) ? new java.util.Vector() : columns;
		vShowValue = shows;

		if (exceptMsg.length() > 0 && JRLog.isError(2)) {
			JRLog.error(2, "init Parameter\n" + name + ": " + exceptMsg);
		}
	}

	/**
	 * Returns the raw defaults as strings. A UserInput element gives its typed text, so an
	 * expression stays unevaluated; other elements give their toString(). A null vStrValue gives
	 * an empty vector.
	 */
	public java.util.Vector getDefaultValues() {
		java.util.Vector result = new java.util.Vector();
		java.lang.Object elem = null;
		if (null != vStrValue) {
			for (Iterator ite = vStrValue.iterator(); ite.hasNext();) {
				elem = ite.next();
				String valStr;
				if (elem instanceof UserInput) {
					valStr = ((UserInput) elem).getUserInput();
				} else {
					valStr = elem.toString();
				}
				result.add(valStr);
			}
		}

		return result;
	}

	public SymbolInfo getInfo() {
		return parameter;
	}

	/**
	 * @param eval
	 *            whether the value list is loaded before initializing.
	 * @return the internal value of this parameter, or null if it can not be
	 *         initialized.
	 */
	private DbValue resolveValue(boolean eval) {
		// In 'all' mode a fresh array flagged isAll is returned, and paramvalue is left untouched.
		if (isMultipleValue && (isAllSelected())) {
			fArray p;
			p = fArray.getInstance(parameter.type, desc);
			p.setIsAll(true);
			p.bNull = false;
			return p;
		}
		if (null == paramvalue) {
			try {
				if (eval)
					column();
				initParam(defaultLocale);
			} catch (final InvalidParameterException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				return null;
			}
		}
		return paramvalue;
	}

	public DbValue getValue() {
		return resolveValue(true);
	}

	/**
	 * Only for single values. Returns the internal form from clear(), for example a DateTime as
	 * GMT "yyyy-MM-dd HH:mm:ss.SSS", and an empty string when initialization fails.
	 */
	public java.lang.String getStrValue() {
		if (isMultipleValue) {
			if (JRLog.isError(2))
				JRLog.error(2, new Exception(
						"Do not call this method on a multiple value parameter!"));
			return null;
		}

		if (null == paramvalue) {
			try {
				column();
				initParam(defaultLocale);
			} catch (final InvalidParameterException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);

				return "";
			}
		}

		return clear(paramvalue);
	}

	/**
	 * Wraps the converted value as a value-list item and copies the text, expression flag,
	 * expression name, selected date and locale of the original input. A value converted to
	 * another SQL type therefore still shows what the user typed.
	 */
	private DbValue Operation(DbValue cons, UserInput op) {
		EvalueatedValueListItem p = ValueListItemUtil
				.toValueListItem(cons);
		p.setUserInput(op.getUserInput(), op.isExpression(), op
				.getExpressionName(), op.getSelectedDate(), ValueListItemUtil
				.getLocale(op));
		return (DbValue) p;
	}

	/**
	 * Converts a single value into the parameter's own SQL type; a value whose SQL type already
	 * equals desc's comes back unchanged. Numeric codes 1 to 3 copy the number into a new DbValue
	 * of desc's type, for example a DbBigInt into a DbDouble column, and codes 6 to 8 copy the
	 * date-time. Boolean and String values are only cast, so a value of another class raises the
	 * ClassCastException that add() reports.
	 */
	private DbValue SEDU(DbValue value) {
		if (value.getSqlType() == desc.getSqlType())
			return value;
		final SymbolInfo info = parameter;
		DbValue p = DbValue.makeDbValue(desc);
		switch (info.type) {
		case 1:
		case 2:
		case 3:
			((DbNumber) p).setValue((DbNumber) value);
			break;
		case 4:
			return (DbBit) value;
		case 5:
			return (DbChar) value;
		case 6:
		case 7:
		case 8:
			((DbDateTime) p).set((DbDateTime) value);
			break;
		}
		// Keeps the input text of the original on the converted copy.
		if (value instanceof UserInput) {
			return Operation(p, (UserInput) value);
		} else
			return p;
	}

	/**
	 * Array form of SEDU for codes 12 to 19. Every element is rebuilt in desc's type and keeps its
	 * user input, Boolean and String arrays are only cast, and the new fArray takes the source's
	 * 'all' and null flags.
	 */
	private DbValue SqlToFml(fArray arr) {
		DbValue[] p = null;
		final SymbolInfo info = parameter;
		int len = arr.value == null ? 0 : arr.value.length;
		switch (info.type) {
		case 12:
		case 13:
		case 14:
			if (len == 0) {
				DbNumber pp = (DbNumber) DbValue.makeDbValue(arr.getColDesc());
			}
			p = new DbNumber[len];
			for (int j = 0; j < len; j++) {
				p[j] = DbValue.makeDbValue(desc);
				((DbNumber) p[j]).setValue((DbNumber) arr.value[j]);
				if (arr.value[j] instanceof UserInput)
					p[j] = Operation(p[j], (UserInput) arr.value[j]);
			}
			break;
		case 15:
			return (fBoolArray) arr;
		case 16:
			return (fStrArray) arr;
		case 17:
		case 18:
		case 19:
			if (len == 0) {
				DbDateTime pp = (DbDateTime) DbValue.makeDbValue(arr
						.getColDesc());
			}
			p = new DbDateTime[len];
			for (int j = 0; j < len; j++) {
				p[j] = (DbDateTime) DbValue.makeDbValue(desc);
				p[j].set((DbDateTime) arr.value[j]);
				if (arr.value[j] instanceof UserInput) {
					p[j] = Operation(p[j], (UserInput) arr.value[j]);
				}
			}
			break;
		}
		fArray value = fArray.getInstance(info.type, desc);
		value.set(p);
		value.setIsAll(arr.isAll());
		value.bNull = arr.bNull;
		return value;
	}

	/**
	 * Picks the array or single conversion by the multiple-value flag, so a caller must pass an
	 * fArray exactly when the parameter is multiple-valued.
	 */
	private DbValue convert(DbValue value) {
		if (isMultipleValue) {
			return SqlToFml((fArray) value);
		} else
			return SEDU(value);
	}

	/**
	 * Turns a failed cast into PARAM_UNABLETO_INPUT_TYPE, naming the value's class and the
	 * declared type; other exceptions pass through.
	 */
	private DbValue add(DbValue value) throws InvalidParameterException {
		DbValue res = null;
		try {
			res = convert(value);
		} catch (ClassCastException e) {
			throw new InvalidParameterException("PARAM_UNABLETO_INPUT_TYPE",
					new Object[] { value.getClass().getName(), type });
		}
		return res;
	}

	/**
	 * set this parameter value
	 * 
	 * @param value
	 * @throws InvalidParameterException
	 */
	public void set(DbValue value) throws InvalidParameterException {

		// Stores a value without range checks or value-list changes, unlike setValue. For a
		// multiple-value parameter, a lone DbValue becomes a one-element array. An array flagged
		// 'all' only switches on all-selected mode and returns, leaving paramvalue as it was.
		DbValue v = value;

		if (isMultipleValue) {

			fArray p = null;
			if (value instanceof fArray) {
				p = (fArray) value;
				if (p.isAll()) {
					setAllSelected(true);
					return;
				}
				setAllSelected(false);
			} else {
				p = fArray.getInstance(parameter.type, desc);
				p.set(new DbValue[] { value });
			}

			setAllSelected(false);
			v = p;
		} else
			setAllSelected(false);

		DbValue p = add(v);

		// Initializes without loading the bound list, so the comparison below has a value to
		// compare with.
		if (null == paramvalue) {
			resolveValue(false);
		}

		// Lower-level parameters are told to reload only when the value changes or none existed
		// before.
		if (null == paramvalue || !p.equals(paramvalue))
			columns();
		// An existing paramvalue takes the new content through setValue; otherwise a clone of p is
		// stored rather than p itself.
		if (null != paramvalue)
			paramvalue.setValue(p);
		else
			paramvalue = (DbValue) p.clone();

		// Only single values keep inValue and the display text in step.
		if (!isMultipleValue) {
			inValue = clear(paramvalue);
			this.value = getDisplayValue(p, defaultLocale);
		}
	}

	/**
	 * @return the displayed value of the parameter using the default locale.
	 */
	public String getValueMeaning() {
		return getDisplayValue(paramvalue, defaultLocale);
	}

	/**
	 * Without desc, returns the descriptor of an empty parsed value of the parameter's type; a
	 * parse failure is logged and gives null.
	 */
	public DbColDesc getColDesc() {
		if (null != desc)
			return desc;

		try {
			return bvName("", defaultLocale, false).getColDesc();
		} catch (InvalidParameterException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}

			return null;
		}
	}

	/**
	 * @param locale
	 *            the locale of this parameter.
	 * @exception InvalidParameterException
	 *                if illegal parameter or type of values detected.
	 */
	public void initParam(final Locale locale)
			throws InvalidParameterException {

		// Initializes paramvalue from the default entry of the value list, or from an empty input
		// when the list is empty. Name and type must be non-empty.
		if (name.equals(""))
			throw new InvalidParameterException("FML_ERRNAME", new Object[0]);
		if (type.equals(""))
			throw new InvalidParameterException("FML_ERRTYPE", new Object[0]);

		if (vDbValue.size() > 0) {
			DbValue v = null;
			// index -1 selects the last entry, matching setDefaultIndex.
			if (index == -1)
				v = (DbValue) vDbValue.lastElement();
			else
				v = (DbValue) vDbValue.elementAt(index);

			// A multiple-value parameter goes through the display text and setValue(String[]), so
			// the default is reparsed, range-checked and stored as a one-element array.
			if (isMultipleValue) {
				String pv = getDisplayValue(v, locale);
				setValue(new String[] { pv }, locale);
			} else {
				paramvalue = (DbValue) v.clone();
				inValue = clear(paramvalue);
				value = getDisplayValue(paramvalue, locale);
			}
		} else {
			// With no values, a multiple-value parameter gets a null array from zero inputs. A
			// single one gets an empty-text item holding the empty parse result of its type.
			if (isMultipleValue) {
				setValue(new String[] {}, locale);
			} else {
				paramvalue = bvName("", locale, false);
				paramvalue = (DbValue) ValueListItemUtil
						.toValueListItem(paramvalue);
				((EvalueatedValueListItem) paramvalue).setUserInput("", false,
						null, null, locale);
				value = "";
				inValue = "";
			}
		}

		// Dependents reload because the value has just been initialized.
		columns();
	}

	public void setBeColumn(int isColumn) {
		this.isColumn = isColumn;
	}

	public int getBeColumn() {
		return isColumn;
	}

	public boolean isColumn() {
		return (isColumn != 0);
	}

	/**
	 * Counts positive modes only; a negative mode still counts as bound for isColumn().
	 */
	public boolean isColumnCal() {
		return (isColumn > 0);
	}

	/**
	 * @param inLimit
	 * @param locale
	 * @exception InvalidParameterException
	 *                if illegal limit values detected.
	 */
	public void setLimit(final Vector inLimit, Locale locale)
			throws InvalidParameterException {

		// A null locale reads the limits in the default locale without the user format; a given
		// locale applies the user format (bySelf true).
		boolean usedefloc = (null == locale);
		final int size = inLimit.size();
		Locale l = usedefloc ? defaultLocale : locale;
		// The old limits are kept so that any failure can restore them.
		final Vector oldLimit = (Vector) vDbLimit.clone();
		vDbLimit.removeAllElements();

		String Msg = "";
		String limit = null;
		for (int j = 0; j < size; j++) {
			limit = (String) inLimit.elementAt(j);
			// Each non-empty string is parsed by bvName, which skips the string-format and limit
			// checks, so bounds are not checked against themselves. Empty or null strings become
			// null bounds, and Msg holds only the latest failure.
			if (null != limit && limit.length() > 0) {
				try {
					final DbValue p = bvName(limit, l, !usedefloc);
					vDbLimit.addElement(p);
				} catch (InvalidParameterException e) {
					Msg = "\n\"" + limit + "\": " + e.getMessage();
				}
			} else
				vDbLimit.addElement(null);
		}
		if (Msg.length() > 0) {
			vDbLimit = oldLimit;
			throw new InvalidParameterException("FML_INVALIDLIMIT",
					new Object[] { Msg });
		}
		// A judgeLimit result of -1 discards all bounds; 1 means the pair does not match, and the
		// old bounds are restored before throwing.
		int res = JetOperation.judgeLimit(1, vDbLimit);
		if (res == -1) {
			vDbLimit = new Vector(6);
		} else if (res == 1) {
			vDbLimit = oldLimit;
			throw new InvalidParameterException("FML_INVALIDLIMIT",
					new Object[] { JResource.getMessage("FML_LIMITMATCH",
							new Object[0], locale) });
		}
		// Existing values may break the new bounds, so the value list is emptied and must be set
		// again.
		vDbValue.removeAllElements();
	}

	/**
	 * @param inLimit
	 * @param locale
	 * @exception InvalidParameterException
	 *                if illegal limit value detected.
	 */
	public void setLimit(final String inLimit, Locale locale, final int index)
			throws InvalidParameterException {

		// Replaces the bound at index, which must already exist in vDbLimit. The slot is nulled
		// before parsing because parseValue checks the new bound against the current limits, so it
		// is compared only with the other bound. A parse failure restores the old vector.
		DbValue p = null;
		String Msg = "";
		Vector oldLimit = (Vector) vDbLimit.clone();
		if (inLimit.length() > 0) {
			try {
				vDbLimit.setElementAt(null, index);
				p = parseValue(inLimit, locale, true);
				vDbLimit.setElementAt(p, index);
			} catch (InvalidParameterException e) {
				vDbLimit = oldLimit;
				throw e;
			}
		} else
			vDbLimit.setElementAt(null, index);
		int res = JetOperation.judgeLimit(1, vDbLimit);
		if (res == -1) {
			vDbLimit = new Vector(6);
		} else if (res == 1) {
			vDbLimit = oldLimit;
			throw new InvalidParameterException("FML_INVALIDLIMIT",
					new Object[] { JResource.getMessage("FML_LIMITMATCH",
							new Object[0], locale) });
		}
		vDbValue.removeAllElements();
	}

	/**
	 * Parses a Currency input into a BigDecimal, which the caller casts to, since both paths set
	 * setParseBigDecimal. Without a user format, the whole text must be read by the locale number
	 * format, or else by the currency format. In an English US locale, "1,234.50" passes the
	 * first, while "$1,234.50" stops at position 0 and passes the second. With bySelf and a user
	 * format, only that pattern is tried.
	 */
	private Number addAll(String value, java.util.Locale locale, boolean bySelf)
			throws InvalidParameterException {
		Number n = null;
		java.text.ParsePosition p = new java.text.ParsePosition(0);
		if (!bySelf || userFormat.equals("")) {
			DecimalFormat numFormat = (DecimalFormat) DecimalFormat
					.getNumberInstance(locale);
			DecimalFormat currFormat = (DecimalFormat) DecimalFormat
					.getCurrencyInstance(locale);
			numFormat.setParseBigDecimal(true);
			currFormat.setParseBigDecimal(true);

			java.text.ParsePosition p1 = new java.text.ParsePosition(0);
			n = numFormat.parse(value, p1);
			if (p1.getIndex() != value.length()) {
				p1 = new java.text.ParsePosition(0);
				n = currFormat.parse(value, p1);
				if (p1.getIndex() != value.length())
					n = null;
			}

			if (n == null) {
				throw new InvalidParameterException("FML_VALIDFORMAT",
						new Object[] { value, numFormat.toLocalizedPattern(),
								currFormat.toLocalizedPattern() });
			}
		} else {
			java.text.DecimalFormatSymbols dfs = new java.text.DecimalFormatSymbols(
					locale);
			DecimalFormat format = new java.text.DecimalFormat(userFormat, dfs);
			format.setParseBigDecimal(true);
			n = (Number) format.parseObject(value, p);
			if (p.getIndex() != value.length())
				n = null;
			if (n == null) {
				throw new InvalidParameterException("FML_USERFORMAT",
						new Object[] { value, format.toLocalizedPattern() });
			}
		}
		return n;
	}

	/**
	 * Parses an Integer input. The locale path reads integers only, so "12.5" stops at position 2
	 * of 4 and is rejected. The error then shows a pattern built from the locale's digit and
	 * grouping symbols, such as "#,###", and five digit symbols. The user-format path has no
	 * integer-only rule, and the caller takes longValue, so a pattern with decimals turns 12.5
	 * into 12.
	 */
	private Number addElement(String value, java.util.Locale locale,
			boolean bySelf) throws InvalidParameterException {
		Number n = null;
		java.text.ParsePosition p = new java.text.ParsePosition(0);
		if (!bySelf || userFormat.equals("")) {
			DecimalFormat format = (DecimalFormat) DecimalFormat
					.getNumberInstance(locale);
			java.text.ParsePosition p1 = new java.text.ParsePosition(0);
			format.setParseIntegerOnly(true);
			n = format.parse(value, p1);
			if (p1.getIndex() != value.length())
				n = null;
			if (n == null) {
				java.text.DecimalFormatSymbols dfs = format
						.getDecimalFormatSymbols();
				String patten = dfs.getDigit() + ""
						+ dfs.getGroupingSeparator() + "" + dfs.getDigit() + ""
						+ dfs.getDigit() + "" + dfs.getDigit() + "";
				char[] chars = new char[5];
				for (int i = 0; i < chars.length; i++)
					chars[i] = dfs.getDigit();
				throw new InvalidParameterException("FML_VALIDFORMAT",
						new String[] { value, patten, String.valueOf(chars) });
			}
		} else {
			java.text.DecimalFormatSymbols dfs = new java.text.DecimalFormatSymbols(
					locale);
			java.text.DecimalFormat format = new java.text.DecimalFormat(
					userFormat, dfs);
			n = (Number) format.parseObject(value, p);
			if (p.getIndex() != value.length())
				n = null;
			if (n == null) {
				throw new InvalidParameterException("FML_USERFORMAT",
						new Object[] { value, format.toLocalizedPattern() });
			}
		}
		return n;
	}

	/**
	 * Parses a Number input. The exact strings of Double.NaN, POSITIVE_INFINITY and
	 * NEGATIVE_INFINITY ("NaN", "Infinity", "-Infinity") are accepted before any format, so they
	 * bypass locale and user format. Any other text must be consumed whole by the locale number
	 * format or by the user format.
	 */
	private Number addReferParamToVsortParams(String value,
			java.util.Locale locale, boolean bySelf)
			throws InvalidParameterException {
		Number n = null;
		java.text.ParsePosition p = new java.text.ParsePosition(0);
		if (value.equals(String.valueOf(Double.NaN))) {
			n = Double.NaN;
		} else if (value.equals(String.valueOf(Double.POSITIVE_INFINITY))) {
			n = Double.POSITIVE_INFINITY;
		} else if (value.equals(String.valueOf(Double.NEGATIVE_INFINITY))) {
			n = Double.NEGATIVE_INFINITY;
		} else if (!bySelf || userFormat.equals("")) {
			java.text.ParsePosition p1 = new java.text.ParsePosition(0);
			DecimalFormat format = (DecimalFormat) DecimalFormat
					.getNumberInstance(locale);
			n = format.parse(value, p1);
			if (p1.getIndex() != value.length())
				n = null;
			if (n == null) {
				throw new InvalidParameterException("FML_VALIDFML",
						new Object[] { value, format.toLocalizedPattern() });
			}
		} else {
			java.text.DecimalFormatSymbols dfs = new java.text.DecimalFormatSymbols(
					locale);
			java.text.DecimalFormat format = new java.text.DecimalFormat(
					userFormat, dfs);
			n = (Number) format.parseObject(value, p);
			if (p.getIndex() != value.length())
				n = null;
			if (n == null) {
				throw new InvalidParameterException("FML_USERFORMAT",
						new Object[] { value, format.toLocalizedPattern() });
			}
		}
		return n;
	}

	/**
	 * @param inValue
	 *            a boolean format of the form "trueText/falseText".
	 * @return the true text and the false text.
	 */
	private String[] allowTypeIn(String inValue) {
		String[] name = new String[2];
		// Splits at the first slash: "Yes/No" gives Yes and No, "a/b/c" gives a and b/c, and a
		// format with no slash keeps "false" as the false text.
		int pos = inValue.indexOf("/");
		if (pos != -1) {
			name[0] = inValue.substring(0, pos);
			name[1] = inValue.substring(pos + 1);
		} else {
			name[0] = inValue;
			name[1] = "false";
		}
		return name;
	}

	private Boolean allowUseExpression(String value, String[] name0,
			String[] name1) {
		// Matches ignoring case and checks the true texts first, so a text present in both lists
		// reads as true; no match returns null.
		for (int i = 0; i < name0.length; i++) {
			if (value.equalsIgnoreCase(name0[i]))
				return new Boolean(true);
		}
		for (int i = 0; i < name1.length; i++) {
			if (value.equalsIgnoreCase(name1[i]))
				return new Boolean(false);
		}

		return null;
	}

	/**
	 * Returns {{trueText, "1"}, {falseText, "0"}}, taking the texts from the user format whenever
	 * one is set.
	 */
	public String[][] getBooleanLiteral() {
		String t = "";
		String f = "";
		if (!userFormat.equals("")) {
			String[] str = allowTypeIn(userFormat);
			t = str[0];
			f = str[1];
		} else {
			t = "true";
			f = "false";
		}
		String[][] v = new String[2][2];
		v[0][0] = t;
		v[0][1] = "1";
		v[1][0] = f;
		v[1][1] = "0";
		return v;
	}

	private boolean append(String value, java.util.Locale locale, boolean bySelf)
			throws InvalidParameterException {
		// Parses a Boolean input: the true or false text, or "1" or "0". The user-format texts
		// apply only with bySelf; otherwise "true" and "false" are used, so a format "Yes/No"
		// accepts "yes" only in a bySelf parse.
		String[] name0 = {}, name1 = {};
		String t = "";
		String f = "";
		if (!bySelf || userFormat.equals("")) {
			t = "true";
			f = "false";
		} else {
			String[] str = allowTypeIn(userFormat);
			t = str[0];
			f = str[1];
		}
		name0 = new String[] { t, "1" };
		name1 = new String[] { f, "0" };
		Boolean flag = allowUseExpression(value, name0, name1);
		if (flag != null)
			return flag.booleanValue();
		else {
			if (userFormat.equals(""))
				throw new InvalidParameterException("FML_VALIDFORMAT",
						new String[] { value, "true", "false" });
			throw new InvalidParameterException("FML_USERFORMAT",
					new Object[] { value,
							"TRUE = \"" + t + "\" , FALSE = \"" + f + "\"" });
		}
	}

	/**
	 * checks the given string against the string format of this parameter.
	 */
	private String applyLocalizedPattern(String oldString)
			throws InvalidParameterException {
		// Applied to every input of parseValue, whatever the type. A bound parameter without a
		// string format passes unchecked, as does an empty input when isStringNull is set.
		// Otherwise a text that fails StringFormatCheck is logged and rejected with
		// FML_USERFORMAT.
		if ((stringFormat == null || stringFormat.length() == 0)
				&& isColumn()) {
			return oldString;
		} else if (isStringNull && (oldString.equals(""))) {
			return oldString;
		} else if (!StringFormatCheck.checkString(stringFormat, oldString)) {
			JResource.getMessage("FML_USERFORMAT", new Object[] { oldString,
					stringFormat });
			final InvalidParameterException ipe = new InvalidParameterException(
					"FML_USERFORMAT", new Object[] { oldString, stringFormat });
			if (JRLog.isError(2)) {
				JRLog.error(2, ipe);
			}
			throw ipe;
		} else {
			return oldString;
		}

	}

	/**
	 * Parses date, time or date-time text (codes 6, 7, 8). Without bySelf or without a user
	 * format, a list of candidate formats is tried in order, and the first that reads the whole
	 * text wins. With both, the user pattern is used, and Date alone falls back to "yyyy-MM-dd z".
	 * Every candidate is non-lenient, and a failure logs the patterns tried and throws.
	 */
	private Date parseDate(String value, int type, Locale locale, TimeZone zone,
			boolean bySelf) throws InvalidParameterException {
		java.util.Date date = null;
		if (!bySelf || userFormat.equals("")) {
			java.text.SimpleDateFormat sdf[] = null;
			switch (type) {
			// Date: the four locale date styles, then the internal pattern.
			case 6:
				sdf = new java.text.SimpleDateFormat[5];
				sdf[0] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateInstance(java.text.DateFormat.SHORT, locale);
				sdf[1] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateInstance(java.text.DateFormat.MEDIUM, locale);
				sdf[2] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateInstance(java.text.DateFormat.LONG, locale);
				sdf[3] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateInstance(java.text.DateFormat.FULL, locale);
				sdf[4] = new java.text.SimpleDateFormat("yyyy-MM-dd z",
						defaultLocale);
				for (java.text.SimpleDateFormat s : sdf) {
					s.setTimeZone(zone);
				}
				break;
			case 7:
				sdf = new java.text.SimpleDateFormat[4];
				sdf[0] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getTimeInstance(java.text.DateFormat.SHORT, locale);
				sdf[1] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getTimeInstance(java.text.DateFormat.MEDIUM, locale);
				sdf[2] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getTimeInstance(java.text.DateFormat.LONG, locale);
				sdf[3] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getTimeInstance(java.text.DateFormat.FULL, locale);

				for (java.text.SimpleDateFormat s : sdf) {
					s.setTimeZone(zone);
				}
				break;
			// DateTime: all sixteen date/time style pairs, then the internal pattern. For internal
			// (non-bySelf) input the internal pattern is read in GMT; all other formats use the
			// given zone.
			case 8:
				sdf = new java.text.SimpleDateFormat[17];
				sdf[0] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.SHORT,
								java.text.DateFormat.SHORT, locale);
				sdf[1] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.SHORT,
								java.text.DateFormat.MEDIUM, locale);
				sdf[2] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.SHORT,
								java.text.DateFormat.LONG, locale);
				sdf[3] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.SHORT,
								java.text.DateFormat.FULL, locale);
				sdf[4] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.MEDIUM,
								java.text.DateFormat.SHORT, locale);
				sdf[5] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.MEDIUM,
								java.text.DateFormat.MEDIUM, locale);
				sdf[6] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.MEDIUM,
								java.text.DateFormat.LONG, locale);
				sdf[7] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.MEDIUM,
								java.text.DateFormat.FULL, locale);
				sdf[8] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.LONG,
								java.text.DateFormat.SHORT, locale);
				sdf[9] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.LONG,
								java.text.DateFormat.MEDIUM, locale);
				sdf[10] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.LONG,
								java.text.DateFormat.LONG, locale);
				sdf[11] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.LONG,
								java.text.DateFormat.FULL, locale);
				sdf[12] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.FULL,
								java.text.DateFormat.SHORT, locale);
				sdf[13] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.FULL,
								java.text.DateFormat.MEDIUM, locale);
				sdf[14] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.FULL,
								java.text.DateFormat.LONG, locale);
				sdf[15] = (java.text.SimpleDateFormat) java.text.DateFormat
						.getDateTimeInstance(java.text.DateFormat.FULL,
								java.text.DateFormat.FULL, locale);
				sdf[16] = new java.text.SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS", defaultLocale);
				if (!bySelf) {
					sdf[16].setTimeZone(TimeZone.getTimeZone("GMT"));
				}

				// The last format is left out, so the zone chosen above for it is kept.
				for (int i = 0; i < (sdf.length - 1); i++) {
					sdf[i].setTimeZone(zone);
				}
				break;
			}

			for (int i = 0; (date == null) && (i < sdf.length); i++) {
				String cf = sdf[i].toLocalizedPattern();
				// When the parameter encoding differs from file.encoding, each pattern is
				// re-decoded from its bytes in that encoding and reapplied; an unsupported
				// encoding keeps the pattern and is only traced.
				if (!encoding.equals(defaultEncoding)) {
					try {
						cf = new String(cf.getBytes(encoding));
						sdf[i].applyLocalizedPattern(cf);
					} catch (UnsupportedEncodingException e) {
						if (JRLog.isTrace(6))
							JRLog.trace(6, e.getMessage(), e);
					}
				}
				sdf[i].setLenient(false);
				java.text.DateFormatSymbols sym = sdf[i].getDateFormatSymbols();
				// Zone name strings are cleared on the format's symbols, which are set back on the
				// format except for locales whose country or variant is JP.
				sym.setZoneStrings(new String[][] {});
				if (!locale.getCountry().equals("JP")
						&& !locale.getVariant().equals("JP")) {
					sdf[i].setDateFormatSymbols(sym);
				}

				java.text.ParsePosition p = new java.text.ParsePosition(0);
				date = sdf[i].parse(value.trim(), p);
				// A format that reads only part of the text is discarded, so the next candidate is
				// tried.
				if (date != null && p.getIndex() != value.length())
					date = null;
				if (date != null && p.getIndex() == value.length()) {
					if (JRLog.isTrace(6))
						JRLog.trace(6, "Parse Date Time Parameter with Format["
								+ i + "]\n" + "Value: " + value + "\n"
								+ "DataType: " + type + "\n" + "timeZone = "
								+ sdf[i].getTimeZone() + "\n" + "Locale: "
								+ locale + "\n" + "Return: " + date);
				}
			}
			if (date == null) {
				String message = JResource.getMessage("FML_VALIDFML1",
						new String[] { value }, locale);
				String listFormats = "Parameter: " + name + "; locale: "
						+ locale + "; TimeZone = " + zone + "\n" + message;
				for (int i = 0; i < sdf.length; i++) {
					listFormats += "\n    " + sdf[i].toLocalizedPattern();
				}
				// The candidate array slots are set to null on both outcomes.
				binding(sdf);
				if (JRLog.isError(2))
					JRLog.error(2, listFormats);
				throw new InvalidParameterException("FML_VALIDFML1",
						new String[] { value });
			} else {
				binding(sdf);
			}
		} else {
			java.text.ParsePosition p = new java.text.ParsePosition(0);
			java.text.DateFormatSymbols sym = new java.text.DateFormatSymbols(
					locale);
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
					userFormat, sym);
			sdf.setTimeZone(zone);
			date = (Date) sdf.parseObject(value, p);
			if (date != null && p.getIndex() != value.length())
				date = null;
			// Only Date retries with the internal pattern when the user pattern fails.
			if (date == null && type == 6) {
				// fall back to the internal date format
				java.text.ParsePosition p1 = new java.text.ParsePosition(0);
				java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat(
						"yyyy-MM-dd z", sym);
				sdf1.setTimeZone(zone);
				date = (Date) sdf1.parseObject(value, p1);
			}
			if (date == null) {
				final String message = JResource.getMessage("FML_USERFORMAT",
						new Object[] { value, sdf.toLocalizedPattern() },
						locale);
				final String listFormats = message + "\n Locale = " + locale
						+ "; TimeZone = " + zone;
				if (JRLog.isError(2))
					JRLog.error(2, listFormats);
				throw new InvalidParameterException("FML_USERFORMAT",
						new Object[] { value, sdf.toLocalizedPattern() });
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Parse Date Time Parameter with Format\n" + "Value: "
					+ value + "\n" + "DataType: " + type + "\n" + "Locale: "
					+ locale + "\n TimeZone = " + zone
					+ "\nReturn (on default timezon): " + date
					+ "\ndefault timezon: " + TimeZone.getDefault()
					+ "; long value = " + date.getTime());
		}

		return date;

	}

	/**
	 * Sets every slot of the given array to null; parseDate calls it after its loop.
	 */
	private void binding(java.text.SimpleDateFormat[] sdf) {
		for (int i = 0; i < sdf.length; ++i) {
			sdf[i] = null;
		}

	}

	/**
	 * Clear the memory.
	 */
	public void clearMem() {
		vDbLimit.removeAllElements();
		vDbValue.removeAllElements();
		vShowValue.removeAllElements();
	}

	/**
	 * @param userinput
	 * @param locale
	 * @return DbValue
	 * @exception InvalidParameterException
	 *                if illegal type values detected.
	 */
	private DbValue booleanValue(String userinput, java.util.Locale locale,
			TimeZone zone, boolean bySelf) throws InvalidParameterException {
		// Core parser for all types, without string-format or limit checks. Array codes are
		// reduced by 11 (17 becomes 6). Every input except a String is trimmed, so " 42 " reads as
		// 42. An empty input yields a null-valued DbValue of the type; a String is null only when
		// isStringNull is set.
		int reallytype = parameter.type;
		if (DataTypeDef.isArray(reallytype)) {
			reallytype -= 11;
		}
		if (reallytype != 5) {
			userinput = userinput.trim();
		}
		DbValue p = null;

		switch (reallytype) {
		case 1:
			p = new DbBigInt(desc);
			if (userinput.equals("")) {
				p.bNull = true;
			} else {
				// addElement returns a Number; longValue keeps only its integer part.
				long rl = addElement(userinput, locale, bySelf).longValue();
				((DbBigInt) p).value = rl;
				p.bNull = false;
			}
			break;
		case 2:
			p = new DbDouble(desc);
			if (userinput.equals("")) {
				p.bNull = true;
			} else {
				double rl = addReferParamToVsortParams(userinput, locale, bySelf)
						.doubleValue();
				((DbDouble) p).value = rl;
				p.bNull = false;
			}
			break;
		case 3:
			p = new DbDecimal(desc);
			if (userinput.equals("")) {
				p.bNull = true;
			} else {
				// The cast holds because addAll parses with setParseBigDecimal.
				BigDecimal rl = (BigDecimal) (addAll(userinput, locale, bySelf));
				((DbDecimal) p).value = rl;
				p.bNull = false;
			}
			break;
		case 4:
			p = new DbBit(desc);
			if (userinput.equals("")) {
				p.bNull = true;
			} else {
				boolean rl = append(userinput, locale, bySelf);
				((DbBit) p).value = rl;
				p.bNull = false;
			}
			break;
		case 5:
			p = new DbChar(desc);
			((DbChar) p).value = userinput;
			if (isStringNull && (userinput.equals(""))) {
				p.bNull = true;
			} else {
				p.bNull = false;
			}
			break;
		case 6:
			p = new DbDate(desc);
			if (userinput.equals("")) {
				p.bNull = true;
			} else {
				java.util.Date rl = null;
				// Internal input (bySelf false) first tries "yyyy-MM-dd z" in the given zone, then
				// java.sql.Date.valueOf for "yyyy-[m]m-[d]d", and only then the locale formats.
				// bySelf input goes straight to parseDate.
				if (!bySelf) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd z");
						DateFormatSymbols sym = sdf.getDateFormatSymbols();
						sym.setZoneStrings(new String[][] {});
						sdf.setDateFormatSymbols(sym);
						sdf.setTimeZone(zone);
						rl = sdf.parse(userinput);
					} catch (Exception e) {
						rl = null;
					}

					if (rl == null) {
						try {
							rl = java.sql.Date.valueOf(userinput);
						} catch (java.lang.IllegalArgumentException e) {
							rl = null;
						}
					}
				}
				if (rl == null)
					rl = parseDate(userinput, reallytype, locale, zone, bySelf);
				((DbDate) p).value = rl.getTime();
				p.bNull = false;
			}
			break;
		case 7:
			if (p == null) {
				p = new DbTime(desc);
			}
			if (userinput.equals("")) {
				p.bNull = true;
			} else {
				java.sql.Time rl = null;
				// Internal time input tries java.sql.Time.valueOf, which reads "hh:mm:ss", before
				// parseDate.
				if (!bySelf) {
					try {
						rl = java.sql.Time.valueOf(userinput);
					} catch (java.lang.Exception e) {
						if (JRLog.isTrace(6))
							JRLog.trace(6, "Parse Time Parameter\n" + userinput
									+ "\n" + e.getMessage());

						rl = null;
					}
				}
				if (rl == null) {
					rl = new java.sql.Time(parseDate(userinput, reallytype, locale,
							zone, bySelf).getTime());
				}
				((DbTime) p).value = rl.getTime();
				p.bNull = false;
			}
			break;
		case 8:
			if (p == null) {
				p = new DbTimestamp(desc);
			}
			if (userinput.equals("")) {
				p.bNull = true;
			} else {
				Timestamp rl = null;
				// Internal date-time input is read as GMT "yyyy-MM-dd HH:mm:ss.SSS", the form
				// clear() writes.
				if (!bySelf) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SSS");
						sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
						rl = new Timestamp(sdf.parse(userinput).getTime());
					} catch (java.lang.Exception e) {
						if (JRLog.isTrace(6))
							JRLog.trace(6, "Parse Time Parameter\n" + userinput
									+ "\n" + e.getMessage());

						rl = null;
					}
				}
				if (rl == null)
					rl = new java.sql.Timestamp(parseDate(userinput, reallytype,
							locale, zone, bySelf).getTime());
				((DbTimestamp) p).set(rl);
			}
			break;
		// Type code 0, from an unknown type name, ends here.
		default:
			throw new InvalidParameterException("PARAM_INVALID_TYPE",
					new Object[] { type });
		}
		return p;
	}

	/**
	 * Zone captured when the instance is created. bvName, getValues(Locale) and
	 * setValue(UserInput[], Timestamp, Locale) use it, while other overloads take
	 * TimeZone.getDefault() at call time.
	 */
	private TimeZone defaultZone = TimeZone.getDefault();

	/**
	 * Parses with the instance zone and without string-format or limit checks; used for limits and
	 * for empty values.
	 */
	private DbValue bvName(String userinput, java.util.Locale locale,
			boolean bySelf) throws InvalidParameterException {

		return booleanValue(userinput, locale, defaultZone, bySelf);
	}

	/**
	 * Parses the <code>userinput</code> string value according to the
	 * <code>locale</code> constraint.
	 * 
	 * @param userinput
	 * @param locale
	 * @param bySelf
	 * @return a parsed <code>DbValue</code> from the given user input string
	 *         value.
	 */
	public DbValue parseValue(String userinput, java.util.Locale locale,
			TimeZone zone, boolean bySelf) throws InvalidParameterException {

		// Checks the string format, parses, then checks non-null results against the limits, so a
		// value outside the bounds is rejected with FML_CMPBEYOND.
		DbValue p = booleanValue(applyLocalizedPattern(userinput), locale,
				zone, bySelf);
		if (!p.isNull())
			chainID(p, locale);
		return p;
	}

	public DbValue parseValue(String userinput, java.util.Locale locale,
			boolean bySelf) throws InvalidParameterException {
		return parseValue(userinput, locale, TimeZone.getDefault(), bySelf);
	}

	/**
	 * @param p
	 * @param locale
	 * @exception InvalidParameterException
	 *                if illegal limit value detected.
	 */
	private void chainID(DbValue p, java.util.Locale locale)
			throws InvalidParameterException {

		// JetOperation.Operation returns 0 when the value fits. A result of -1 names the lower
		// bound (vDbLimit[0]) in the message and any other result the upper bound (vDbLimit[1]),
		// shown in the given locale. Null values are never checked.
		if (!p.bNull) {
			int flag = JetOperation.Operation(operation, vDbLimit, p);
			if (flag != 0) {
				String varName = (flag == -1) ? "FML_CMPMIN" : "FML_CMPMAX";
				int varIndex = (flag == -1) ? 0 : 1;
				String limit = JResource.getMessage(varName, getDisplayValue(
						(DbValue) vDbLimit.elementAt(varIndex), locale));
				throw new InvalidParameterException("FML_CMPBEYOND",
						new Object[] { limit });
			}
		}
	}

	/**
	 * Maps the declared type name, ignoring case, to a type code, for example "datetime" to 8 and
	 * "Parameters" to 5; an unknown name is logged and leaves code 0. desc is built from the base
	 * code, and only then is 11 added for a multiple-value parameter before the code goes to
	 * SymbolInfo. name and isMultipleValue must therefore already be set.
	 */
	private void checkString(final String userType) {
		int type = 0;
		if (userType.equalsIgnoreCase(TYPE_INTEGER)) {
			type = 1;
		} else if (userType.equalsIgnoreCase(TYPE_NUMBER)) {
			type = 2;
		} else if (userType.equalsIgnoreCase(TYPE_STRING)) {
			type = 5;
		} else if (userType.equalsIgnoreCase(TYPE_CURRENCY)) {
			type = 3;
		} else if (userType.equalsIgnoreCase(TYPE_BOOLEAN)) {
			type = 4;
		} else if (userType.equalsIgnoreCase(TYPE_DATE)) {
			type = 6;
		} else if (userType.equalsIgnoreCase(TYPE_TIME)) {
			type = 7;
		} else if (userType.equalsIgnoreCase(TYPE_DATETIME)) {
			type = 8;
		} else if (userType.equalsIgnoreCase(TYPE_PARAMETER)) {
			type = 5;
		} else {
			if (JRLog.isError(2))
				JRLog.error(2, "Invalid parameter type " + userType + "!");
		}

		this.type = userType;
		desc = DataType.toDbColDesc(type, -1, -1);
		if (isMultipleValue)
			type += 11;
		parameter.setInfo(name, null, type, -1, 7, -1, true);
	}

	/**
	 * @return the default value of this parameter
	 **/
	public String getDefaultValue() {
		// Loads a bound list first, then returns the internal form of the entry at index (-1
		// meaning the last), or an empty string for an empty list.
		column();
		String DefaultValue = "";
		if (vDbValue.size() > 0) {
			DbValue p = null;
			if (index == -1)
				p = (DbValue) vDbValue.lastElement();
			else
				p = (DbValue) vDbValue.elementAt(index);

			if (p != null)
				DefaultValue = clear(p);
		}
		return DefaultValue;
	}

	/**
	 * Builds the internal, locale-independent string that parseInternalValue reads back; the type
	 * comes from the value's SQL type, not from the parameter. Numbers use the default-locale
	 * number format with grouping, so 1234 may become "1,234". Boolean gives TRUE or FALSE, Date
	 * "yyyy-MM-dd z" without zone names, Time the java.sql.Time text, DateTime GMT "yyyy-MM-dd
	 * HH:mm:ss.SSS". Null or null-valued input gives an empty string.
	 */
	private String clear(DbValue g) {
		String s = "";

		if (g != null && !g.isNull()) {
			switch (DataTypeDef.SqlToFml(g.getSqlType(), g.isCurrency())) {
			case 1:
				s = new String(NumberFormat.getNumberInstance(defaultLocale)
						.format(((DbNumber) g).longValue()));
				break;

			case 2:
				s = new String(NumberFormat.getNumberInstance(defaultLocale)
						.format(((DbNumber) g).doubleValue()));
				break;

			case 3:
				s = new String(NumberFormat.getCurrencyInstance(defaultLocale)
						.format(((DbDecimal) g).value));
				break;

			case 4:
				s = new String(((DbBit) g).value ? "TRUE" : "FALSE");
				break;

			case 5:
				s = ((DbChar) g).value;
				break;

			case 6:
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd z");
				java.text.DateFormatSymbols dfs = sdf.getDateFormatSymbols();
				dfs.setZoneStrings(new String[][] {});
				sdf.setDateFormatSymbols(dfs);
				s = sdf.format(((DbDate) g).getDate());
				break;
			case 7:
				s = new java.sql.Time(((DbTime) g).value).toString();
				break;
			case 8:
				java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS");
				sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
				s = sdf2.format(((DbTimestamp) g).toUtilDate());
				break;
			default: {
				if (JRLog.isError(2))
					JRLog.error(2, g + " Unknow parameter type!");
				break;
			}
			}
		}
		return s;
	}

	/**
	 * Uses the JVM default zone at call time.
	 */
	public String getDisplayValue(DbValue value, Locale locale) {
		return getDisplayValue(value, locale, TimeZone.getDefault());
	}

	/**
	 * @return the display value of the given value
	 **/
	public String getDisplayValue(DbValue value, Locale locale, TimeZone zone) {
		// Arrays are refused with a logged call trace and null; multiple values go through
		// getMultiDisplayValue.
		if (value instanceof fArray) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						"Do not call getDisplayValue(...) on a multipple value parameter: "
								+ name
								+ ". Please call getMultiDisplayValue(....).",
						new CallTrace());
			}
			return null;
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "getDisplayValue/ locale=" + locale
					+ "; timeZone = " + zone);
		// Formats by the parameter's type code. With no user format, numbers and currency use the
		// locale formats, Date LONG, Time MEDIUM and DateTime LONG date with MEDIUM time. With
		// one, numbers use a DecimalFormat with the default locale's symbols, and dates use the
		// pattern with the given locale. Boolean picks the true or false text, so "Yes/No" shows
		// Yes or No.
		int reallytype = parameter.type;
		if (DataTypeDef.isArray(reallytype)) {
			reallytype -= 11;
		}
		String s = "";

		if (value != null && !value.isNull()) {
			switch (reallytype) {
			case 1:
				if (userFormat.equals(""))
					s = NumberFormat.getNumberInstance(locale).format(
							((DbNumber) value).longValue());
				else {
					s = new DecimalFormat(userFormat).format(new Long(
							((DbNumber) value).longValue()));
				}
				break;
			case 2:
				if (userFormat.equals(""))
					s = NumberFormat.getNumberInstance(locale).format(
							((DbNumber) value).doubleValue());
				else {
					Number nb = new Double(((DbNumber) value).doubleValue());
					s = new DecimalFormat(userFormat).format(nb);
				}
				break;
			case 3: {
				BigDecimal bd = ((DbDecimal) value).value;
				if (userFormat.equals("")) {
					s = NumberFormat.getCurrencyInstance(locale).format(bd);
				} else {
					s = new DecimalFormat(userFormat).format(bd);
				}
			}
				break;
			case 5:
				s = ((DbChar) value).value;
				break;
			case 4:
				if (userFormat.equals(""))
					s = value.toString();
				else {
					String[] str = allowTypeIn(userFormat);
					s = ((DbBit) value).value ? str[0] : str[1];
				}
				break;
			case 6: {
				java.text.SimpleDateFormat sdf;
				if (userFormat.equals(""))
					sdf = (java.text.SimpleDateFormat) java.text.DateFormat
							.getDateInstance(java.text.DateFormat.LONG, locale);
				else
					sdf = new java.text.SimpleDateFormat(userFormat, locale);
				java.text.DateFormatSymbols sym = sdf.getDateFormatSymbols();
				sym.setZoneStrings(new String[][] {});
				// As in parseDate, the cleared zone strings are not applied for JP locales.
				if (!locale.getCountry().equals("JP")
						&& !locale.getVariant().equals("JP")) {
					sdf.setDateFormatSymbols(sym);
				}

				sdf.setTimeZone(zone);
				s = sdf.format(new java.util.Date(((DbDate) value).value));
			}
				break;
			case 7: {
				if (userFormat.equals("")) {
					DateFormat df = java.text.DateFormat.getTimeInstance(
							java.text.DateFormat.MEDIUM, locale);
					df.setTimeZone(zone);
					s = df.format(new java.util.Date(((DbTime) value).value));
				} else {
					SimpleDateFormat sdf = new java.text.SimpleDateFormat(
							userFormat, locale);
					sdf.setTimeZone(zone);
					s = sdf.format(new java.util.Date(((DbTime) value).value));
				}
			}
				break;

			case 8: {
				java.util.Date dt = ((DbTimestamp) value).toUtilDate();
				if (userFormat.equals("")) {
					java.text.DateFormat df = java.text.DateFormat
							.getDateTimeInstance(java.text.DateFormat.LONG,
									java.text.DateFormat.MEDIUM, locale);
					df.setTimeZone(zone);
					s = df.format(dt);
				} else {
					SimpleDateFormat sdf = new java.text.SimpleDateFormat(
							userFormat, locale);
					sdf.setTimeZone(zone);
					s = sdf.format(dt);
				}
			}
				break;
			default:
				s = value.toString();
				break;
			}
		}
		return s;
	}

	/**
	 * Display text for every list entry in the given locale, after loading a bound list.
	 */
	public Vector getDisplayValues(Locale locale) {
		column();
		Vector result = new Vector(vDbValue.size());
		for (int i = 0, size = vDbValue.size(); i < size; i++) {
			result.addElement(getDisplayValue((DbValue) vDbValue.elementAt(i),
					locale));
		}
		return result;
	}

	/**
	 * set whether it is need to load the value list of this parameter when call
	 * getValues method.
	 * 
	 * @see jet.formula.ParamDesc#getValues()
	 */
	private boolean needLoadValueList = true;

	/**
	 * Sets only the reload flag; columns() calls it with true on dependent parameters.
	 */
	private void clone(boolean needLoadValueList) {

		this.needLoadValueList = needLoadValueList;
	}

	public boolean needLoadValueList() {

		return needLoadValueList;
	}

	/**
	 * 
	 * @return if this parameter is bind to a column or a query
	 */
	public boolean isBindColumn() {
		// Bound when a column name is set or the definition's BindColumn names a non-empty query.
		BindColumn bc = def.getBindColumn();
		if ((column != null && column.length() > 0)
				|| (bc != null && bc.getQueryName() != null && bc
						.getQueryName().length() > 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads the bound value list through the runtime while needLoadValueList is set. The flag is
	 * cleared only when loadValueList reports success. An exception is logged and swallowed, so
	 * the next call tries again.
	 */
	private void column() {

		if (isBindColumn() && needLoadValueList) {

			try {
				if (rt.loadValueList()) {
					needLoadValueList = false;
				}
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2,
							"Met exception when loading parameter value list: ",
							e);
				}
			}
		}
	}

	/**
	 * @return i18n free value lists of this parameter.
	 */
	public Vector getValues() {

		// Returns the internal strings of all entries (see clear), which equals, isSimilar and the
		// static helpers compare.
		if (JRLog.isTrace(7))
			JRLog.trace(7, "getValues()/" + hashCode() + ";needLoad: "
					+ needLoadValueList, new CallTrace());
		column();
		int len = vDbValue.size();
		Vector result = new Vector(len);
		DbValue value = null;
		String str = null;
		for (int i = 0; i < len; i++) {
			value = (DbValue) vDbValue.elementAt(i);
			str = clear(value);
			result.addElement(str);
		}
		return result;
	}

	/**
	 * @return value lists of this parameter
	 */
	public Vector getValues(final Locale locale, final TimeZone zone) {

		// Entries that are not expressions are wrapped as value-list items. Their user text is the
		// internal string when locale is null and the display text otherwise. Expression items are
		// returned with their own text.
		column();
		Vector result = new Vector(vDbValue.size());
		for (Iterator i = vDbValue.iterator(); i.hasNext();) {
			DbValue e = (DbValue) i.next();
			if (!isExpression(e)) {
				e = (DbValue) ValueListItemUtil.toValueListItem(e);
				String u = null;
				if (null == locale) {
					u = clear(e);
				} else {
					u = getDisplayValue(e, locale, zone);
				}
				((EvalueatedValueListItem) e).setUserInput(u, false, null, null,
						locale);
			}
			result.addElement(e);
		}
		return result;
	}

	/**
	 * @return value lists of this parameter
	 */
	public Vector getValues(final Locale locale) {

		return getValues(locale, defaultZone);
	}

	/**
	 * 
	 * @return true, if this parameter has a non-empty value list. otherwise,
	 *         returns false.
	 */
	public boolean isValuesNotEmpty() {

		return vDbValue.size() > 0;
	}

	public java.lang.String getType() {
		return type;
	}

	public java.lang.String getName() {
		return name;
	}

	public java.lang.String getPrompt() {
		return promptText;
	}

	/**
	 * @return limits of this parameter
	 */
	public Vector getLimit() {
		// Internal strings of the bounds via containsKey, so numbers come without commas and a
		// missing bound gives an empty string.
		Vector v = vDbLimit;
		int len = v.size();
		Vector result = new Vector(len);
		for (int i = 0; i < len; i++) {
			String r = containsKey((DbValue) v.elementAt(i));
			result.addElement(r);
		}
		return result;
	}

	/**
	 * @return the display limits of this parameter
	 */
	public Vector getDisplayLimit(Locale locale) {
		Vector v = vDbLimit;
		int len = v.size();
		Vector result = new Vector(len);
		for (int i = 0; i < len; i++) {
			result.addElement(getDisplayValue((DbValue) v.elementAt(i), locale));
		}
		return result;
	}

	public java.lang.String getFormat() {
		return userFormat;
	}

	/**
	 * @param locale
	 * @return the default date format of this parameter
	 */
	public String getDefaultDateFormat(java.util.Locale locale) {
		// Default pattern for the date, time and date-time codes, single or array; any other type
		// gives null.
		SimpleDateFormat result = null;
		switch (parameter.type) {
		case 6:
		case 17:
			result = (SimpleDateFormat) SimpleDateFormat.getDateInstance(
					java.text.SimpleDateFormat.LONG, locale);
			break;
		case 7:
		case 18:
			result = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(
					java.text.SimpleDateFormat.MEDIUM, locale);
			break;
		case 8:
		case 19:
			result = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
					java.text.SimpleDateFormat.LONG,
					java.text.SimpleDateFormat.MEDIUM, locale);
			break;
		}
		if (result == null)
			return null;

		return result.toPattern();
	}

	/**
	 * @return the default index (to the <code>defaultValues</code>) of this
	 *         pamameter.
	 */
	public int getDefaultIndex() {
		return index;
	}

	/**
	 * @return the allowed operation (defined in JetOperation) of values
	 */
	public int getOperation() {
		return operation;
	}

	/**
	 * set the user defined format of this parameter.
	 * 
	 * @param format
	 */
	public void setFormat(java.lang.String format) {
		userFormat = (format.length() > 0) ? format : "";
	}

	/**
	 * set the prompt text of this parameter.
	 * 
	 * @param promptText
	 */
	public void setPrompt(String promptText) {
		this.promptText = promptText;
	}

	/**
	 * 
	 * @param obj
	 * @return true, if the given object is a user input expression.
	 */
	private boolean isExpression(Object obj) {
		if (obj instanceof UserInput)
			return ((UserInput) obj).isExpression();
		else
			return false;
	}

	/**
	 * set default input values
	 * 
	 * @param values
	 * @param locale
	 * @throws InvalidParameterException
	 *             if illegal type of values detected.
	 */
	public void setValues(final Vector values, Locale locale)
			throws InvalidParameterException {

		// A bound list is replaced wholesale, so its positions and earlier failures start over.
		if (isBindColumn()) {
			removeIndex.clear();
			vDbValue.clear();
		}

		String input = null;
		DbValue p = null;
		int len = values.size();
		int oldLen = vDbValue.size();
		boolean usedefloc = (null == locale);
		Locale l = usedefloc ? defaultLocale : locale;
		String Msg = "";

		// One timestamp serves as the baseline for every expression in this call, so relative
		// expressions agree.
		final long baseLine = System.currentTimeMillis();
		final Timestamp timestamp = new Timestamp(baseLine);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "setValues: baseLine = " + baseLine + "=="
					+ timestamp + "; locale = " + locale + "; timezone = "
					+ TimeZone.getDefault());

		UserInput obj = null;
		for (int i = 0; i < len; i++) {

			obj = null;
			input = null;

			Object vsortInput = values.elementAt(i);
			// A non-UserInput entry is wrapped by its toString() as plain, non-expression input; a
			// null entry is recorded as removed.
			if (null != vsortInput) {
				if (vsortInput instanceof UserInput) {
					obj = (UserInput) vsortInput;
				} else {
					obj = new UnevaluatedValueListItem(vsortInput.toString(),
							false, null, null);
				}
				try {
					input = obj.getUserInput();

					// An expression is evaluated now by a fresh formula container against the
					// baseline and converted to the type.
					if (obj.isExpression()) {
						FormulaContainerImpl container = new FormulaContainerImpl();
						ExternalInfoProviderImpl externalInfo = new ExternalInfoProviderImpl(
								obj, timestamp);
						p = (DbValue) ValueListItemUtil.toValueListItem(obj,
								type, container, externalInfo);
					} else {

						p = (DbValue) ValueListItemUtil.toValueListItem(
								parseValue(input, l, !usedefloc));
						// With no locale, the value read in the default locale is formatted with
						// the user format and parsed again with it, so the stored entry and its
						// text follow that format. In an English locale, an Integer "1234" with
						// format "#,##0" is stored with the text "1,234".
						if (usedefloc) {
							p = (DbValue) ValueListItemUtil.toValueListItem(
									parseValue(getDisplayValue(p,
											defaultLocale), l, true));
							obj = new UnevaluatedValueListItem(
									getDisplayValue(p, defaultLocale), false,
									null, null);
						}
					}
					((EvalueatedValueListItem) p)
							.setUserInput(obj.getUserInput(), obj
									.isExpression(), obj
									.getExpressionName(), obj
									.getSelectedDate(), locale);
					// Existing positions are overwritten in place. New ones are appended, skipping
					// duplicates unless the mode is 4.
					if (i < oldLen) {
						vDbValue.setElementAt(p, i);
					} else {
						if (isColumn == 4) {
							vDbValue.addElement(p);
						} else {
							if (!vDbValue.contains(p)) {
								vDbValue.addElement(p);
							}
						}

					}
				} catch (Exception e) {
					// A failing entry is recorded by position and its message collected, and the
					// loop goes on.
					removeIndex.addElement(new Integer(i));
					Msg += "\n\"" + input + "\": " + e.getMessage();
				}
			} else
				removeIndex.addElement(new Integer(i));
		}

		// Entries past the new length are dropped; a list of 5 given 3 inputs keeps positions 0 to
		// 2.
		if (isColumn != 4) {
			// remove all elements whose index >= len
			for (int i = vDbValue.size(); --i >= len;) {
				vDbValue.removeElementAt(i);
			}
		}
		// Errors are thrown only after the list is updated, and in that case the reload flag stays
		// as it was.
		if (Msg.length() > 0) {
			throw new InvalidParameterException(new Exception(Msg));
		}

		// The list now comes from the caller, so a bound parameter does not reload it.
		needLoadValueList = false;
	}

	public void setValues(final Vector values, Locale locale, DbValue value)
			throws InvalidParameterException {
		// The list is set first so that setValue checks the range against it.
		setValues(values, locale);
		setValue(value, locale);
	}

	/**
	 * @param index
	 */
	public void setDefaultValue(int index) {
		// Loads a bound list first so the index applies to it.
		column();
		setDefaultIndex(index);
	}

	public void setShowValues(java.util.Vector showValues) {
		vShowValue = showValues;
		// Removes the failed positions from last to first so earlier indexes do not shift: with
		// positions 1 and 3 recorded, 3 goes first, then 1.
		int len = removeIndex.size();
		int index = 0;
		while (--len >= 0) {
			index = ((Integer) removeIndex.elementAt(len)).intValue();
			vShowValue.removeElementAt(index);
		}
	}

	public java.util.Vector getShowValues() {
		column();
		// Bound parameters return their show list. Others return it when it is non-empty, and
		// otherwise the value list itself, which holds DbValues rather than strings.
		if (isBindColumn())
			return vShowValue;
		else
			return (vShowValue == null || vShowValue.size() == 0) ? vDbValue
					: vShowValue;
	}

	/**
	 * Flags every import-linked lower-level parameter, and every parameter whose query uses this
	 * one, to reload its value list on next access. The collected trace text is logged only when
	 * query dependents exist.
	 */
	private void columns() {

		StringBuffer theString = new StringBuffer();
		theString.append("Value changed: this: ").append(name).append(
				"; hash = ").append(hashCode());

		if (null != lowerLevels && lowerLevels.size() > 0) {

			ParamDesc lowerLevelParam;
			for (int index = 0; index < lowerLevels.size(); ++index) {

				lowerLevelParam = (ParamDesc) lowerLevels.elementAt(index);

				lowerLevelParam.clone(true);

				theString.append("\nlowerLevelParam: ").append(
						lowerLevelParam.name).append("; ").append(
						lowerLevelParam.hashCode());
			}
		}

		final Vector referedByQuery = rt.getLowerLevelsByQuery();
		if (null != referedByQuery && referedByQuery.size() != 0) {
			for (Iterator ite = referedByQuery.iterator(); ite.hasNext();) {
				ParamDesc lowerLevelParam = (ParamDesc) ite.next();

				lowerLevelParam.clone(true);

				theString.append("\nlowerLevelParam(by query): ").append(
						lowerLevelParam.name)
						.append("; ").append(
								lowerLevelParam.hashCode());
			}

			if (JRLog.isTrace(6))
				JRLog.trace(6, theString.toString(), new CallTrace());
		}
	}

	/**
	 * Copies through reflection into a fresh instance. Every declared field that is not static,
	 * not final and not listed below is copied; Vector fields get a new Vector holding the same
	 * elements. Other objects, such as desc and parameter, are shared, and access errors are
	 * ignored.
	 */
	@Override
	public Object clone() {
		Vector excludedField = new Vector();
		excludedField.add("paramvalue");
		excludedField.add("rt");
		excludedField.add("def");
		excludedField.add("vDbValue");
		excludedField.add("vShowValue");

		ParamDesc that = new ParamDesc();

		Field[] fields = ParamDesc.class.getDeclaredFields();
		boolean isStatic = false;
		boolean isFinal = false;
		Object value = null;
		for (int i = 0; i < fields.length; ++i) {
			isStatic = Modifier.isStatic(fields[i].getModifiers());
			isFinal = Modifier.isFinal(fields[i].getModifiers());

			if (isStatic || isFinal || excludedField.contains(fields[i].getName())) {
				continue;
			}

			try {

				value = fields[i].get(this);

				if (null != value && value instanceof Vector) {
					Vector origin = (Vector) value;

					Vector clone = new Vector();
					for (Iterator ite = origin.iterator(); ite.hasNext();) {
						clone.add(ite.next());
					}

					value = clone;
				}

				fields[i].set(that, value);
			} catch (Exception e) {

			}
		}

		// The excluded fields are handled here: the value is cloned, and runtime and definition
		// are copied into the new instance's own objects. The value and show lists are appended to
		// the fresh vectors of the new instance.
		if (null != paramvalue) {
			that.paramvalue = (DbValue) paramvalue.clone();
		}

		if (null != rt) {
			rt.copyTo(that.getParameterRuntime());
		}

		if (null != def) {
			def.copyTo(that.getDefinition());
		}

		that.vDbValue.addAll(vDbValue);
		that.vShowValue.addAll(vShowValue);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParamDesc.clone()/" + hashCode() + ";needLoad="
					+ needLoadValueList + "values: " + vDbValue + "\n"
					+ "that:" + that.hashCode() + ";nthat.needLoad = "
					+ that.needLoadValueList + "\n" + "values = "
					+ that.vDbValue);

		if (JRLog.isTrace(7))
			JRLog.trace(7, "ParamDesc.clone()/" + hashCode() + "\n" + "that:"
					+ that.hashCode(), new CallTrace());

		// The copy starts without import links, so it is not wired into the parameter graph.
		that.lowerLevels = null;
		that.upperLevels = null;

		return that;
	}

	/**
	 * Clamps the index to the list; anything outside becomes -1, the last entry, so with 3 values
	 * a request for 5 selects position 2. An empty list clears inValue and the display text and
	 * leaves paramvalue. Otherwise a multiple-value parameter not in 'all' mode gets a one-element
	 * array of that entry, and a single one gets its clone. Dependents are then told to reload.
	 */
	public void setDefaultIndex(int index) {
		int size = vDbValue.size() - 1;
		if (index > -1 && index <= size) {
			this.index = index;
		} else
			this.index = -1;

		if (size == -1) {
			inValue = "";
			value = "";
		} else {
			DbValue p = null;
			if (this.index == -1)
				p = (DbValue) vDbValue.lastElement();
			else
				p = (DbValue) vDbValue.elementAt(this.index);

			value = getDisplayValue(p, defaultLocale);

			if (JRLog.isTrace(7))
				JRLog.trace(7, "who setDefaultIndex( ): " + index + ";value = "
						+ p + ";" + hashCode(), new CallTrace());

			if (isMultipleValue) {
				if (!isAllSelected()) {

					fArray a = fArray.getInstance(getInfo().getDataType(),
							getColDesc());
					a.set(new DbValue[] { (DbValue) p.clone() });
					paramvalue = a;
				}
			} else {
				inValue = getDefaultValue();
				paramvalue = (DbValue) p.clone();
			}
		}

		columns();
	}

	/**
	 * Overload, not Object.equals. Prompt, type and format must match ignoring case, and default
	 * index and operation exactly. Bounds must match pairwise by internal string ignoring case.
	 * Value lists need equal size, with every value of the other found in this list in any order.
	 * Reading the values loads the bound lists of both.
	 */
	public boolean equals(ParamDesc tuple) {
		boolean flip = getPrompt().equalsIgnoreCase(tuple.getPrompt())
				&& getType().equalsIgnoreCase(tuple.getType())
				&& getFormat().equalsIgnoreCase(tuple.getFormat())
				&& getDefaultIndex() == tuple.getDefaultIndex()
				&& getOperation() == tuple.getOperation();
		if (flip) {
			Vector others = tuple.getLimit();
			Vector thisLimit = getLimit();
			if (others.size() == thisLimit.size()) {
				for (int i = 0; flip && i < others.size(); ++i)
					flip = ((String) others.elementAt(i))
							.equalsIgnoreCase((String) thisLimit.elementAt(i));
			} else
				flip = false;
			if (flip) {
				others = tuple.getValues();
				thisLimit = getValues();
				if (others.size() == thisLimit.size()) {
					for (int i = 0; flip && i < others.size(); ++i) {
						flip = thisLimit.contains(others.elementAt(i));
					}
				} else
					flip = false;
			}
		}
		return flip;
	}

	/**
	 * Reverse of clear(): parses an internal string in the default locale without the user format,
	 * still checking the string format and limits.
	 */
	public DbValue parseInternalValue(String s) throws InvalidParameterException {
		return parseValue(s, defaultLocale, false);
	}

	/**
	 * 
	 * @param value
	 * @return true, if the value is not contained in the value list.
	 */
	protected boolean isOutOfRange(DbValue value) {

		// Loads a bound list first. ADOPT_DIRECTLY never reports out of range; neither do values
		// flagged null, empty strings or an empty list. Otherwise a value not equal to any entry
		// is out of range.
		column();
		if (getWhenOutOfRange() == ADOPT_DIRECTLY) {
			return false;
		}

		if (value != null) {
			if (value.bNull) {
				return false;
			}
			if ((value instanceof DbChar) && "".equals(((DbChar) value).value)) {
				return false;
			}
		}

		boolean isOutOfRange = false;

		if (vDbValue.size() > 0 && !vDbValue.contains(value)) {
			isOutOfRange = true;

			String outRangeVluStr = "";

			for (Iterator ite = vDbValue.iterator(); ite.hasNext();) {
				outRangeVluStr += ((DbValue) ite.next()).toString();
				outRangeVluStr += ";";
			}

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, new StringBuilder().append("parameter ").append(
						name).append(" out of rang!").append(
						"; input value: ").append(value).append(
						"; value list: [").append(outRangeVluStr)
						.append("]").toString());
			}
		}

		return isOutOfRange;
	}

	/**
	 * Wraps the text as plain input with the current time as baseline and returns the resulting
	 * display text.
	 */
	public String setValue(String userInput, Locale locale)
			throws InvalidParameterException {
		setValue(new UnevaluatedValueListItem(userInput), new Timestamp(System
				.currentTimeMillis()), locale);
		return value;
	}

	/**
	 * Stores a single value through conversion, the limit check and the out-of-range policy; a
	 * multiple-value call is wrapped as an array and returns its first display string. USE_DEFAULT
	 * replaces an outside value by the parsed default. WARN throws PARAM_OUT_OF_RANGE naming the
	 * expression or display text. ADOPT_DIRECTLY and the initial 0 keep the value. The stored
	 * value joins the list if absent, and bound parameters also add its text to the show list.
	 */
	public String setValue(DbValue value, Locale locale)
			throws InvalidParameterException {
		if (isMultipleValue) {
			fArray p;
			if (value instanceof fArray) {
				p = (fArray) value;
			} else {
				p = fArray.getInstance(parameter.type, desc);
				p.set(new DbValue[] { value });
			}
			return setValue(p, locale)[0];
		}

		Locale l = locale;
		if (null == l)
			l = defaultLocale;

		DbValue p = add(value);
		chainID(value, l);
		if (null == paramvalue || !p.equals(paramvalue))
			columns();

		boolean outOfRange = isOutOfRange(p);
		if (outOfRange && getWhenOutOfRange() == USE_DEFAULT) {
			paramvalue = parseInternalValue(getDefaultValue());
		} else {
			if (outOfRange && getWhenOutOfRange() == WARN) {
				final String userInput;
				if (p instanceof UserInput && ((UserInput) p).isExpression()) {
					userInput = ((UserInput) p).getUserInput();
				} else {
					userInput = getDisplayValue(p, l);
				}
				throw new InvalidParameterException("PARAM_OUT_OF_RANGE",
						new Object[] { userInput });
			}
			paramvalue = p;
		}

		inValue = clear(paramvalue);
		this.value = getDisplayValue(paramvalue, l);

		if (!ValueListItemUtil.contains(vDbValue, paramvalue)) {
			vDbValue.addElement(paramvalue);
			if (isBindColumn()) {
				if (paramvalue instanceof UserInput)
					vShowValue.add(((UserInput) paramvalue).getUserInput());
				else
					vShowValue.add(this.value);
			}
			index = 0;
		} else {
			// An existing equal entry becomes the default position.
			index = ValueListItemUtil.indexOf(vDbValue, paramvalue);
		}

		return this.value;
	}

	/**
	 * Re-runs an expression item against the baseline and writes the result into that item.
	 * Non-expressions return the original object, and null stays null. Formula errors are logged
	 * and the item keeps its old value.
	 */
	protected DbValue evaluate(DbValue v, FormulaContainerImpl container,
			Timestamp baseLineTime) {
		if (v == null) {
			return v;
		}
		Object obj = v;
		if (!(obj instanceof UserInput)) {
			obj = ValueListItemUtil.toValueListItem((DbValue) obj);
		}
		final UserInput input = (UserInput) obj;
		if (!input.isExpression())
			return v;

		final ExternalInfoProviderImpl externalInfo = new ExternalInfoProviderImpl(
				input, baseLineTime);
		DbValue value = null;
		try {
			value = container.executeFormulaByExp(input.getUserInput(),
					externalInfo);
			((DbValue) input).set(value);
		} catch (ExecFormulaFailedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "paramDesc.evaluateItems() met exception:", e);
			}
		} catch (ParseFormulaFailedException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "paramDesc.evaluateItems() met exception:", e);
			}
		}

		return (DbValue) input;
	}

	/**
	 * Replaces every list entry by its re-evaluated form, so relative expressions follow the new
	 * baseline before a value is compared with the list.
	 */
	protected void evaluateItems(FormulaContainerImpl container,
			Timestamp baseLineTime) {
		// evaluate FML expression item.
		for (int i = 0; i < vDbValue.size(); i++) {
			DbValue value = (DbValue) vDbValue.elementAt(i);
			value = evaluate(value, container, baseLineTime);
			vDbValue.setElementAt(value, i);
		}
	}

	/**
	 * re-evaluates the expression values of this parameter against the given
	 * base line time.
	 * 
	 * @param baseLineTime
	 */
	public void resetTimeBaseLine(Timestamp baseLineTime) {
		// Multiple values are re-evaluated element by element in place, and skipped entirely in
		// 'all' mode; a single value is replaced by its re-evaluated item.
		FormulaContainerImpl container;
		container = new FormulaContainerImpl();
		if (isMultipleValue) {
			if (isAllSelected)
				// then do not need to evaluate.
				return;
			DbValue[] values = ((fArray) paramvalue).value;
			if (values == null)
				return;
			for (int i = 0; i < values.length; i++) {
				values[i] = evaluate(values[i], container, baseLineTime);
			}
		} else {
			paramvalue = evaluate(paramvalue, container, baseLineTime);
		}
	}

	/**
	 * 
	 * @param s
	 * @param loc
	 * @return an NLS key for the given value <code>s</code>
	 */
	private String contains(String s, final java.util.Locale loc) {
		// Maps a translated value back to its NLS key, using the data mapping as prefix. A missing
		// context, NLS manager, prefix or key returns the input unchanged, so untranslated text
		// parses as is.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, new StringBuilder().append("searchNLSKey()/paramDesc: ").append(this)
					.append("locale = ").append(loc).append("; input value = ").append(s)
					.toString());
		}
		final IValueListFetcherContext context = rt.getValueListFetcherContext();

		if (null == context) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, new StringBuilder().append("searchNLSKey()/paramDesc: ").append(this)
						.append("; IValueListFetcherContext is NULL!!").toString());
			}
			return s;
		}

		final JFieldValueNLSManager nlsManager = context.getUniverse(this)
				.getNLSManager(loc);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "searchNLSKey()/NLSManager = " + nlsManager);
		if (null == nlsManager) {
			return s;
		}

		final String prefix = dataMapping;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, new StringBuilder().append("searchNLSKey()/paramDesc: ").append(this)
					.append("locale = ").append(loc).append("; prefix = ").append(prefix).toString());
		}
		if (null == prefix || prefix.length() <= 0) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, new StringBuilder().append("searchNLSKey()/paramDesc: ")
						.append(this)
						.append("; datamapping prefix is null or empty String.")
						.toString());
			}
			return s;
		}

		final String key = nlsManager.searchNLSKeyByValue(prefix, s);
		if (null == key) {
			return s;
		}

		return key;

	}

	/**
	 * Single-value entry point for user input. The list is re-evaluated with the baseline. A
	 * non-empty expression is evaluated to the type and given desc; plain text is mapped to its
	 * NLS key and parsed with the user format. The item keeps the typed text and then goes through
	 * setValue(DbValue, Locale).
	 */
	public void setValue(final UserInput usrInput,
			final Timestamp baseLineTime, final Locale locale,
			final TimeZone timezone) throws InvalidParameterException {

		if (isMultipleValue)
			throw new InvalidParameterException(
					"PARAM_DO_NOT_CALL_ON_MULTI", new Object[0]);

		Locale l = locale;
		if (null == l)
			l = defaultLocale;

		final FormulaContainerImpl container = new FormulaContainerImpl();
		final ExternalInfoProviderImpl externalInfo = new ExternalInfoProviderImpl(
				usrInput, baseLineTime);
		DbValue value = null;

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					new StringBuilder().append("Input parameter: ").append(name).append(";hash=")
							.append(hashCode()).append("; baselime = ").append(baseLineTime)
							.append("; locale = ").append(locale).append("; TimeZone = ")
							.append(timezone).append("; input = [")
							.append(ValueListItemUtil.toString(usrInput))
							.append("]").append("\nneedload: ").append(
									needLoadValueList).append("\nvalues:")
							.append(vDbValue).toString(),
					new CallTrace());
		}

		// evaluate FML expression item.
		evaluateItems(container, baseLineTime);

		String input = usrInput.getUserInput();
		// An empty expression text is parsed like plain input.
		if (usrInput.isExpression() && (!("".equalsIgnoreCase(input)))) {
			value = (DbValue) ValueListItemUtil.toValueListItem(usrInput, type,
					container, externalInfo);

			value.setColDesc(desc);

			if (JRLog.isTrace(6))
				JRLog.trace(6, new StringBuilder().append("Parameter expresson '").append(input).append(
						"' evalueated: ").append(value).toString());
		} else {
			String searchValue = contains(input, l);
			value = parseValue(searchValue, l, true);
			if (JRLog.isTrace(6))
				JRLog.trace(6, "Input value '" + input + "'; nlsKey = '"
						+ searchValue + "' parsed: " + value);
			value = (DbValue) ValueListItemUtil.toValueListItem(value);
		}

		((EvalueatedValueListItem) value).setUserInput(usrInput.getUserInput(),
				usrInput.isExpression(), usrInput.getExpressionName(),
				usrInput.getSelectedDate(), l);
		setValue(value, l);

	}

	public void setValue(final UserInput usrInput,
			final Timestamp baseLineTime, final Locale locale)
			throws InvalidParameterException {
		setValue(usrInput, baseLineTime, locale, TimeZone.getDefault());

	}

	public void setValue(final UserInput[] inputs,
			final Timestamp baseLineTime, Locale locale)
			throws InvalidParameterException {

		setValue(inputs, baseLineTime, locale, defaultZone);

	}

	/**
	 * @param inputs
	 * @param baseLineTime
	 * @param locale
	 * @param timezone
	 * @throws InvalidParameterException
	 */
	public void setValue(final UserInput[] inputs,
			final Timestamp baseLineTime, Locale locale, final TimeZone timezone)
			throws InvalidParameterException {

		// Multiple-value counterpart. No inputs give a null array; otherwise each input is
		// evaluated or parsed as in the single case, all against the same baseline, and the array
		// goes through setValue(fArray, Locale).
		if (!isMultipleValue)
			throw new InvalidParameterException(
					"PARAM_DO_NOT_CALL_ON_SINGLE", new Object[0]);

		Locale l = locale;
		if (null == l)
			l = defaultLocale;

		fArray p = fArray.getInstance(getInfo().getDataType(), getColDesc());

		if (inputs.length == 0) {
			p.setNull();
		} else {
			FormulaContainerImpl container = new FormulaContainerImpl();
			UserInput usrInput = null;
			DbValue[] values = new DbValue[inputs.length];
			EvalueatedValueListItem value = null;
			if (JRLog.isTrace(7))
				JRLog.trace(7, "Input multivalue parameter: " + name
						+ "; baselime = " + baseLineTime + "; locale = "
						+ locale + "; inputed value: " + inputs,
						new CallTrace());

			// evaluate FML expression item.
			evaluateItems(container, baseLineTime);

			String input = null;

			for (int i = 0; i < inputs.length; ++i) {
				usrInput = inputs[i];
				input = usrInput.getUserInput();
				if (usrInput.isExpression() && (!("".equalsIgnoreCase(input)))) {
					ExternalInfoProviderImpl externalInfo = new ExternalInfoProviderImpl(
							usrInput, baseLineTime);
					value = ValueListItemUtil.toValueListItem(usrInput, type,
							container, externalInfo);
					values[i] = (DbValue) value;
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, new StringBuilder().append("Input parameter[")
								.append(i).append("]: ").append("; input = [").append(
										ValueListItemUtil
												.toString(usrInput))
								.append("]").append(
										"; evaluated value = ")
								.append(value).toString());
					}
				} else {

					String searchValue = contains(input, l);
					values[i] = (DbValue) ValueListItemUtil
							.toValueListItem(parseValue(searchValue, l,
									true));
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, new StringBuilder().append("Input parameter[")
								.append(i).append("]: ").append("; input = [").append(
										ValueListItemUtil
												.toString(usrInput))
								.append("]").append("; nlssKey = ")
								.append(searchValue).append(
										"; parsed value = ").append(
										values[i]).toString());
					}
				}

				((EvalueatedValueListItem) values[i]).setUserInput(usrInput
						.getUserInput(), usrInput.isExpression(), usrInput
						.getExpressionName(), usrInput.getSelectedDate(),
						l);

			}
			p.set(values);
		}

		setValue(p, l);

	}

	/**
	 * Validates by storing: the input replaces the current value, and any failure is thrown.
	 */
	public void check(String userInput, Locale locale)
			throws InvalidParameterException {
		setValue(userInput, locale);
	}

	/**
	 * Like equals, but it also compares the binding mode and ignores the default index; mode 4
	 * also needs equal column names and column lists in the same order. For unbound lists, each of
	 * this parameter's values must be in the other's list, checked only when this list is not
	 * longer. Bound lists need equal size and containment.
	 */
	public boolean isSimilar(ParamDesc tuple) {

		boolean bRet = getPrompt().equalsIgnoreCase(tuple.getPrompt())
				&& getType().equalsIgnoreCase(tuple.getType())
				&& getFormat().equalsIgnoreCase(tuple.getFormat())
				&& getOperation() == tuple.getOperation()
				&& getBeColumn() == tuple.getBeColumn();
		if (bRet) {

			if (isColumn == 4) {
				if (!column.equals(tuple.column))
					return false;

				if (columns.size() != tuple.columns.size())
					return false;

				int size = columns.size();
				while (--size >= 0) {
					if (!columns.elementAt(size).equals(
							tuple.columns.elementAt(size)))
						return false;
				}
			}

			Vector others = tuple.getLimit();
			Vector thisLimit = getLimit();
			if (others.size() == thisLimit.size()) {
				for (int i = 0; bRet && i < others.size(); ++i) {
					if (!((String) others.elementAt(i))
							.equalsIgnoreCase((String) thisLimit.elementAt(i))) {
						bRet = false;
						break;
					}
				}
			} else
				bRet = false;

			if (bRet) {
				others = tuple.getValues();
				thisLimit = getValues();

				if (isColumn == 0) {
					if (thisLimit.size() <= others.size()) {
						for (int i = 0; bRet && i < thisLimit.size(); ++i) {
							bRet = others.contains(thisLimit.elementAt(i));
						}
					}
				} else {
					if (thisLimit.size() == others.size()) {
						for (int i = 0; bRet && i < thisLimit.size(); ++i) {
							if (!others.contains(thisLimit.elementAt(i))) {
								bRet = false;
								break;
							}
						}
					} else
						bRet = false;
				}
			}
		}

		return bRet;
	}

	public java.lang.String getBinding() {
		return binding;
	}

	public void setBinding(java.lang.String binding) {
		this.binding = binding;
	}

	public String getColumn() {
		return column;
	}

	public Vector getColumns() {
		return columns;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public void setColumns(Vector columns) {
		this.columns = columns;
	}

	public void setDistinct(boolean isDis) {
		this.isDis = isDis;
	}

	public boolean isDistinct() {
		return isDis;
	}

	public void setEncoding(java.lang.String encoding) {
		this.encoding = encoding;
	}

	public void setRequired(boolean isReq) {
		this.isReq = isReq;
	}

	public boolean isRequired() {
		return isReq;
	}

	public void setDataSource(String srcName) {
		this.srcName = srcName;
	}

	public String getDataSource() {
		return srcName;
	}

	public java.lang.String getImportSql() {
		return importSql;
	}

	public void setImportSql(java.lang.String importSql) {
		this.importSql = importSql;
	}

	/**
	 * get all related parameters by the given parameter (desc).
	 * 
	 * @param hash
	 * @param vector
	 * @param desc
	 */
	public static void getRelatedParamDescsByParam(Hashtable hash,
			Vector vector, ParamDesc desc) {
		// Depth-first closure for a 'Parameters' parameter. Each value is split into names, each
		// name is looked up upper-cased in hash, and every new match is added and followed.
		// Membership in vector stops cycles; other types add nothing.
		if (desc.type.equals(ParamDesc.TYPE_PARAMETER)) {
			Vector list = desc.getValues();
			for (int i = 0; i < list.size(); i++) {
				String[] strlist = ParamDesc.splitValue(list.get(i).toString());
				String tempStr = "";
				for (int j = 0; j < strlist.length; j++) {
					tempStr = strlist[j];
					ParamDesc node = (ParamDesc) hash.get(tempStr.toString()
							.toUpperCase());
					if (node != null && !vector.contains(node)) {
						vector.add(node);
						ParamDesc.getRelatedParamDescsByParam(hash, vector,
								node);
					}
				}
			}
		}
	}

	/**
	 * get the first level parameters by the given parameter value of ndesc.
	 * 
	 * @param hash
	 * @param ndesc
	 * @param lValue
	 * @return
	 */
	public static Vector getFirstLevelRelatedParamByValue(Hashtable hash,
			ParamDesc ndesc, Object lValue) {
		// One level only: the names in lValue that exist in hash, without duplicates.
		Vector vecOut = new Vector();
		if (ndesc.type.equals(ParamDesc.TYPE_PARAMETER)) {
			String[] strlist = ParamDesc.splitValue(lValue.toString());
			String tempStr = "";
			for (int j = 0; j < strlist.length; j++) {
				tempStr = strlist[j];
				ParamDesc node = (ParamDesc) hash.get(tempStr.toString()
						.toUpperCase());
				if (node != null && !vecOut.contains(node)) {
					vecOut.add(node);
				}
			}
		}
		return vecOut;
	}

	/**
	 * get all related parameters of the parameter 'ndesc' by the given
	 * parameter value, following the default values of the found parameters.
	 * 
	 * @param hash
	 * @param vector
	 *            the filter output parameter list
	 * @param ndesc
	 * @param list
	 */
	public static void getFirstShowParamDescs(Hashtable hash, Vector vector,
			ParamDesc ndesc, Object list) {

		// Follows each found parameter through its default value only, not its whole list.
		if (ndesc.type.equals(ParamDesc.TYPE_PARAMETER)) {
			String[] strlist = ParamDesc.splitValue(list.toString());
			String tempStr = "";
			for (int j = 0; j < strlist.length; j++) {
				tempStr = strlist[j];
				ParamDesc node = (ParamDesc) hash.get(tempStr.toString()
						.toUpperCase());
				if (node != null && !vector.contains(node)) {
					vector.add(node);
					ParamDesc.getFirstShowParamDescs(hash, vector, node, node
							.getDefaultValue());
				}
			}
		}
	}

	/**
	 * removes the parameters referred by other parameters from 'hash'.
	 * 
	 * @param hash
	 */
	public static void getFirstLevelParam(Hashtable hash) {

		// Removes from hash every parameter that another refers to, leaving the top-level ones;
		// hash is changed in place.
		Vector vec = ParamDesc.getReferPara(hash);
		ParamDesc pnode = null;
		for (int i = 0; i < vec.size(); i++) {

			pnode = (ParamDesc) vec.get(i);

			if (hash.containsKey(pnode.getName().toUpperCase())) {
				hash.remove(pnode.getName().toUpperCase());
			}
		}
	}

	/**
	 * get all related parameters of the parameter 'ndesc' by the parameter
	 * value of the given parameter ndesc.
	 * 
	 * @param hash
	 * @param vector
	 *            the filter output parameter list
	 * @param ndesc
	 * @param list
	 */
	public static void getAllRelatedParamByValue(Hashtable hash, Vector vector,
			ParamDesc ndesc, Object list) {
		// Follows each found parameter through all of its list values.
		if (ndesc.type.equals(ParamDesc.TYPE_PARAMETER)) {
			String[] strlist = ParamDesc.splitValue(list.toString());
			String tempStr = "";
			for (int j = 0; j < strlist.length; j++) {
				tempStr = strlist[j];
				ParamDesc node = (ParamDesc) hash.get(tempStr.toString()
						.toUpperCase());
				if (node != null && !vector.contains(node)) {
					vector.add(node);
					Vector vec = node.getValues();
					for (int i = 0; i < vec.size(); i++) {
						ParamDesc.getAllRelatedParamByValue(hash, vector, node,
								vec.get(i).toString());
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param hash
	 * @return true, if this group of parameters is nested.
	 */
	public static boolean hasNestedPara(Hashtable hash) {
		// True when any entry has the type exactly "Parameters"; a null hash gives false.
		boolean bFlag = false;
		if (hash == null)
			return bFlag;

		Enumeration e = hash.keys();
		ParamDesc desc = null;
		while (e.hasMoreElements()) {
			desc = (ParamDesc) hash.get(e.nextElement());
			if (desc.type.equals(ParamDesc.TYPE_PARAMETER)) {
				bFlag = true;
				break;
			}
		}
		return bFlag;
	}

	/**
	 * get all the related parameters by the given parameter list.
	 * 
	 * @param hash
	 * @return
	 */
	public static Vector getReferPara(Hashtable hash) {
		// Union of the closures of all entries; a parameter appears only when some other parameter
		// refers to it.
		Vector vector = new Vector();
		Enumeration e = hash.keys();
		while (e.hasMoreElements()) {
			ParamDesc.getRelatedParamDescsByParam(hash, vector, (ParamDesc) hash
					.get(e.nextElement()));
		}
		return vector;
	}

	/**
	 * split the parameters name in the given parameter value.
	 * 
	 * @param value
	 * @return
	 */
	public static String[] splitValue(String value) {
		// Returns the tokens between '@' signs, trimmed, with one trailing ',' removed: "@A, @B"
		// gives A and B, and an empty value gives an empty array.
		StringTokenizer st = new StringTokenizer(value,
				ParamDesc.TYPE_PARAMETER_SEPARATOR1);
		String[] strlist = new String[st.countTokens()];
		String tempStr = "";
		for (int l = 0; l < strlist.length; l++) {
			tempStr = st.nextToken().trim();
			if (tempStr.endsWith(ParamDesc.TYPE_PARAMETER_SEPARATOR2))
				tempStr = tempStr.substring(0, tempStr.length()
						- ParamDesc.TYPE_PARAMETER_SEPARATOR2.length());
			strlist[l] = tempStr;
		}
		return strlist;
	}

	public boolean IsParameters() {
		if (type.equals(TYPE_PARAMETER))
			return true;
		return false;
	}

	public Vector getImportParams() {
		return importParams;
	}

	public void setImportParams(Vector vector) {
		importParams = vector;
	}

	/**
	 * 
	 * @param paraList
	 * @return true, if there are parameters import other parameters.
	 */
	public static boolean hasImportParam(Vector paraList) {
		// True once any parameter in the list has a non-empty import list.
		ParamDesc desc = null;
		boolean flag = false;
		for (int i = 0; i < paraList.size(); i++) {
			desc = (ParamDesc) paraList.get(i);
			if (desc.getImportParams() != null
					&& desc.getImportParams().size() != 0) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 
	 * @param desc
	 * @param upper
	 * @param paraList
	 * @return true, if the parameter desc is the lower level of upper.
	 *         otherwise, returns false.
	 */
	public static boolean isImportByPara(ParamDesc desc, ParamDesc upper,
			Vector paraList) {
		// With no upper parameter given, any list member that imports desc's name counts; names
		// compare with exact case.
		if (paraList == null)
			return false;
		if (upper == null) {
			ParamDesc upper1;
			for (int m = 0; m < paraList.size(); m++) {
				upper1 = (ParamDesc) paraList.get(m);
				if (upper1.getImportParams().contains(desc.name)) {
					if (paraList.contains(desc))
						return true;
				}
			}

			return false;
		}

		boolean flag = false;
		if (paraList.contains(desc) && upper.importParams.contains(desc.name)) {
			flag = true;
		}

		return flag;
	}

	/** fields to track the relationship between parameters. */
	private Vector lowerLevels = null;

	/**
	 * Parameters this one imports from, filled by addReferParamToVsortParams together with the
	 * lowerLevels of those parameters.
	 */
	private Vector upperLevels = null;

	/**
	 * 
	 * @return the lower level parameters that refer to 'this'
	 */
	public Vector getReferedBy() {
		return lowerLevels;
	}

	/**
	 * 
	 * @return upper level parameters that 'this' refers to.
	 */
	public Vector getUpperLevels() {

		return upperLevels;
	}

	/**
	 * 
	 * @return true, if the parameter has some parameters that import value list
	 *         of this parameter. otherwise, returns false.
	 */
	public boolean isReferedBy() {
		// Counts both import-linked and query-linked dependents.
		boolean bReferedBy = lowerLevels != null && lowerLevels.size() > 0;

		if (!bReferedBy) {
			bReferedBy = (rt.getLowerLevelsByQuery().size() > 0);
		}

		return bReferedBy;
	}

	/**
	 * reset all lower level of this parameter.
	 */
	public void clearReferedBy() {
		// Drops only this side of the links; the lower parameters keep this one in their
		// upperLevels.
		if (null != lowerLevels) {
			lowerLevels.clear();
			lowerLevels = null;
		}
	}

	/**
	 * 
	 * @return true, if the parameter value depends on the value of another
	 *         parameter.
	 */
	public boolean isReferOther() {
		// True when the parameter depends on another through an import list or through a query
		// that uses parameters.
		boolean isReferOther = importParams != null && importParams.size() > 0;

		if (!isReferOther) {
			isReferOther = rt.getParamsUsedInQuery() != null
					&& rt.getParamsUsedInQuery().size() > 0;
		}

		return isReferOther;
	}

	/**
	 * Builds the relationship between parameters and inserts the imported
	 * parameter names into the sorted parameter list before this parameter.
	 * 
	 * @param hash
	 * @param tmp
	 * @param vsortParams
	 */
	public void addReferParamToVsortParams(Hashtable hash, Hashtable tmp,
			Vector vsortParams) {

		// For each imported name, the name is inserted into vsortParams just before this
		// parameter's name, or at the front if that is absent; for [B] with B importing A, the
		// order becomes [A, B]. The upper parameter, looked up upper-cased in hash, is then
		// recorded in tmp. The two are linked as upper and lower level, and the upper parameter's
		// own imports are handled the same way.
		if (importParams.size() != 0) {

			ParamDesc upperParamDesc = null;
			for (Enumeration e = importParams.elements(); e.hasMoreElements();) {
				String importParamName = (String) e.nextElement();

				String upperParamName = importParamName.toUpperCase();
				upperParamDesc = (ParamDesc) hash.get(upperParamName);

				// The name check here uses exact case, while the hash lookups use upper case.
				if (!vsortParams.contains(importParamName)) {
					int index = vsortParams.indexOf(this.name);
					if (index == -1)
						index = 0;

					vsortParams.insertElementAt(importParamName, index);

				}

				// An unknown name stays in the order but gets no links.
				if (null == upperParamDesc) {
					if (JRLog.isError(2)) {
						JRLog.error(2,
								"Unable to find the upper level parameter'"
										+ upperParamDesc + "' in allParam.");
					}
					continue;
				}

				if (tmp.get(upperParamName) == null) {
					tmp.put(upperParamName, upperParamDesc);
				}

				if (null == upperParamDesc.lowerLevels) {
					upperParamDesc.lowerLevels = new Vector();
				}

				if (!upperParamDesc.lowerLevels.contains(this)) {
					upperParamDesc.lowerLevels.add(this);
				}

				if (null == this.upperLevels) {
					this.upperLevels = new Vector();
				}

				if (!upperLevels.contains(upperParamDesc)) {
					upperLevels.add(upperParamDesc);
				}

				if ((upperParamDesc != null)
						&& (upperParamDesc.importParams.size() != 0)) {
					upperParamDesc.addReferParamToVsortParams(hash, tmp,
							vsortParams);
				}
			}
		}
	}

	/**
	 * convert the hashtable object to the vector object.
	 * 
	 * @param hash
	 * @return
	 */
	public static Vector changedHashToVector(Hashtable hash) {
		// Collects the non-null values of hash in enumeration order.
		Vector vec = new Vector();
		if (hash != null) {

			ParamDesc pnode;
			for (Enumeration e = hash.keys(); e.hasMoreElements();) {
				pnode = (ParamDesc) hash.get(e.nextElement());
				if (pnode != null)
					vec.add(pnode);
			}

		}
		return vec;
	}

	/**
	 * convert the vector object to hashtable object, keyed by the upper case
	 * parameter name.
	 * 
	 * @param vec
	 * @return
	 */
	public static Hashtable changedVectorToHash(Vector vec) {
		// Keys by upper-cased name, so a later parameter whose name differs only in case replaces
		// an earlier one.
		Hashtable tmpHash = new Hashtable();

		ParamDesc pnode = null;
		if (vec != null) {
			for (int i = 0; i < vec.size(); i++) {
				pnode = (ParamDesc) vec.get(i);
				if (pnode != null) {
					tmpHash.put(pnode.getName().toUpperCase(), pnode);
				}
			}
		}
		return tmpHash;
	}

	public void transferValues(final ParamDesc another) {

		// Only a dependent parameter takes the lists of another, whose values were computed
		// elsewhere. Both kinds then adopt its default index, clamped to this list.
		if (isReferOther()) {
			vDbValue.clear();
			vShowValue.clear();
			// Copy the values from 'another' to this parameter
			vDbValue.addAll(another.vDbValue);
			vShowValue.addAll(another.vShowValue);

		}

		setDefaultIndex(another.index);
	}

	@Override
	public String toString() {

		// Shows the array for multiple values and the display text otherwise.
		StringBuffer buf = new StringBuffer();
		buf.append("(");
		buf.append(name).append(" [hashCode=").append(hashCode()).append("], ");
		if (isMultipleValue) {
			buf.append(paramvalue);
		} else {
			buf.append(value);
		}

		buf.append(")");

		return buf.toString();
	}

	/**
	 * Internal string like clear(), except that numbers lose their ',' characters and Currency
	 * uses the value's toString(). In an English locale, 1234567 gives "1234567" here where clear
	 * gives "1,234,567". getLimit uses this form.
	 */
	private String containsKey(DbValue g) {
		String s = "";

		if (g != null && !g.isNull()) {
			switch (DataTypeDef.SqlToFml(g.getSqlType(), g.isCurrency())) {
			case 1:
				s = StringToolKit.replaceAll(new String(NumberFormat
						.getNumberInstance(defaultLocale).format(
								((DbNumber) g).longValue())), ",", "");

				break;

			case 2:
				s = StringToolKit.replaceAll(new String(NumberFormat
						.getNumberInstance(defaultLocale).format(
								((DbNumber) g).doubleValue())), ",", "");

				break;

			case 3:
				s = g.toString();
				break;

			case 4:
				s = new String(((DbBit) g).value ? "TRUE" : "FALSE");
				break;

			case 5:
				s = ((DbChar) g).value;
				break;
			case 6:
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd z");
				java.text.DateFormatSymbols dfs = sdf.getDateFormatSymbols();
				dfs.setZoneStrings(new String[][] {});
				sdf.setDateFormatSymbols(dfs);
				s = sdf.format(((DbDate) g).getDate());
				break;
			case 7:
				s = new java.sql.Time(((DbTime) g).value).toString();
				break;

			case 8:
				SimpleDateFormat sdf2 = new SimpleDateFormat(DATETIMEFMT);
				sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
				s = sdf2.format(((DbTimestamp) g).toUtilDate());
				break;

			default:

				if (JRLog.isError(2))
					JRLog.error(2, g + " Unknow parameter type!");
			}
		}
		return s;
	}

	public boolean isUseCurrentDate() {
		return useCurrentDate;
	}

	/**
	 * 
	 * @param useCurrentDate
	 * @return false, if the current date is requested for a parameter that is
	 *         not of a date or time type.
	 */
	public boolean setUseCurrentDate(boolean useCurrentDate) {
		// Only the single-value codes 6, 7 and 8 qualify, so array codes 17 to 19 return false;
		// switching the flag off always succeeds.
		if(useCurrentDate && (this.parameter.type != 6 && this.parameter.type != 7 && this.parameter.type != 8)){
			return false;
		}
		this.useCurrentDate = useCurrentDate;
		return true;
	}

	public boolean isUseCurrentDateWhenBlank() {
		return useCurrentDateWhenBlank;
	}

	public boolean setUseCurrentDateWhenBlank(boolean useCurrentDateWhenBlank) {
		if(useCurrentDateWhenBlank && (this.parameter.type != 6 && this.parameter.type != 7 && this.parameter.type != 8)){
			return false;
		}
		this.useCurrentDateWhenBlank = useCurrentDateWhenBlank;
		return true;
	}

	/**
	 * @param currentTime
	 * @param locale
	 * @return the value built from the dynamic template and the given time, or
	 *         null if no current date is used.
	 */
	public DbValue getDynamicValue(long currentTime, Locale locale) {

		// Builds a value from the given time and the template. A placeholder part (yyyy, MM, dd,
		// H, mm, ss) keeps the current field, and a number replaces it. With a blank template, the
		// when-blank flag takes the current value; without that flag the result is null-valued.
		// The result is a value-list item whose text is the display form.
		if (!useCurrentDate && !useCurrentDateWhenBlank)
			return null;

		String template = dynamicTemplate;
		DbDateTime p = null;
		int position0;
		int position1;
		int position2;
		int position3;
		int position4;

		Calendar calendar = Calendar.getInstance(locale);
		calendar.setTimeInMillis(currentTime);

		switch (parameter.type) {
		case 6: {

			if ((template.length() == 0) && useCurrentDateWhenBlank)
				template = "yyyy-MM-dd";
			else if (template.length() == 0) {
				p = new DbDate(desc);
				p.bNull = true;

				break;
			}

			position0 = template.indexOf('-');
			position1 = template.indexOf('-', position0 + 1);

			// Calendar months count from 0, hence the minus one; the template "yyyy-MM-01" gives
			// the first day of the current month.
			if (template.indexOf("yyyy") == -1)
				calendar.set(Calendar.YEAR, Integer.parseInt(template
						.substring(0, position0)));
			if (template.indexOf("MM") == -1)
				calendar.set(Calendar.MONTH, Integer.parseInt(template
						.substring(position0 + 1, position1)) - 1);
			if (template.indexOf("dd") == -1)
				calendar.set(Calendar.DATE, Integer.parseInt(template
						.substring(position1 + 1)));
			// The time of day is zeroed and the milliseconds removed.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			p = new DbDate(desc);
			p.set(calendar.getTimeInMillis() - calendar.getTimeInMillis()
					% 1000L);
			break;
		}
		case 7: {

			if ((template.length() == 0) && useCurrentDateWhenBlank)
				template = "H:mm:ss";
			else if (template.length() == 0) {
				p = new DbTime(desc);
				p.bNull = true;
				break;
			}

			position0 = template.indexOf(':');
			position1 = template.indexOf(':', position0 + 1);
			// For "H:00:00" the hour stays, and minutes and seconds become 0.
			if (template.indexOf("H") == -1)
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(template
						.substring(0, position0)));
			if (template.indexOf("mm") == -1)
				calendar.set(Calendar.MINUTE, Integer.parseInt(template
						.substring(position0 + 1, position1)));
			if (template.indexOf("ss") == -1)
				calendar.set(Calendar.SECOND, Integer.parseInt(template
						.substring(position1 + 1)));
			p = new DbTime(desc);
			// milliseconds of one day
			p.set(calendar.getTimeInMillis() % 86400000L
					- calendar.getTimeInMillis() % 1000L);
			break;
		}
		case 8: {

			if ((template.length() == 0) && useCurrentDateWhenBlank)
				template = "yyyy-MM-dd-H:mm:ss";
			else if (template.length() == 0) {
				p = new DbTimestamp(desc);
				p.bNull = true;
				break;
			}

			// The date-time template joins date and time with '-', as in "yyyy-MM-dd-H:mm:ss", so
			// the third '-' ends the day.
			position0 = template.indexOf('-');
			position1 = template.indexOf('-', position0 + 1);
			position2 = template.indexOf('-', position1 + 1);
			position3 = template.indexOf(':', position2 + 1);
			position4 = template.indexOf(':', position3 + 1);
			if (template.indexOf("yyyy") == -1)
				calendar.set(Calendar.YEAR, Integer.parseInt(template
						.substring(0, position0)));
			if (template.indexOf("MM") == -1)
				calendar.set(Calendar.MONTH, Integer.parseInt(template
						.substring(position0 + 1, position1)) - 1);
			if (template.indexOf("dd") == -1)
				calendar.set(Calendar.DATE, Integer.parseInt(template
						.substring(position1 + 1, position2)));
			if (template.indexOf("H") == -1)
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(template
						.substring(position2 + 1, position3)));
			if (template.indexOf("mm") == -1)
				calendar.set(Calendar.MINUTE, Integer.parseInt(template
						.substring(position3 + 1, position4)));
			if (template.indexOf("ss") == -1)
				calendar.set(Calendar.SECOND, Integer.parseInt(template
						.substring(position4 + 1)));
			p = new DbTimestamp(desc);
			p.set(calendar.getTimeInMillis() - calendar.getTimeInMillis()
					% 1000L);
			break;
		}
		default:
			p = null;
			break;
		}

		EvalueatedValueListItem objDynamicData = ValueListItemUtil
				.toValueListItem(p);
		objDynamicData.setUserInput(getDisplayValue(p, locale), false, null,
				null, locale);
		return (DbValue) objDynamicData;
	}

	/**
	 * checks the dynamicTemplate string set to the parameter, template like
	 * "yyyy-MM-dd" where each part may also be a fixed number.
	 * 
	 * @param dynamicTemplate
	 * @return true, if the template is valid and has been set.
	 */
	public boolean setDynamicTemplate(String dynamicTemplate) {
		// An empty or null template clears the template. Otherwise a template must match the
		// type's shape, with each part either its placeholder or a number, and at least one part
		// must be a placeholder: "yyyy-MM-01" is taken and "10:30:00" refused.
		if (null == dynamicTemplate || dynamicTemplate.length() == 0) {
			this.dynamicTemplate = "";
			return true;
		}
		switch (parameter.type) {
		case 6: {

			if (dynamicTemplate.matches("((y{4}|\\d{2,4})-(M{2}|\\d{1,2})-(d{2}|\\d{1,2}))")) {

				if (dynamicTemplate.matches("(\\d{2,4}-\\d{1,2}-\\d{1,2})"))
					return false;
				else {
					this.dynamicTemplate = dynamicTemplate;
					return true;
				}
			}
		}
		case 7: {

			if (dynamicTemplate.matches("((H|\\d{1,2}):(m{2}|\\d{1,2}):(s{2}|\\d{1,2}))")) {
				if (dynamicTemplate.matches("(\\d{1,2}:\\d{1,2}:\\d{1,2})"))
					return false;
				else {
					this.dynamicTemplate = dynamicTemplate;
					return true;
				}
			}
		}
		case 8: {

			if (dynamicTemplate.matches("((y{4}|\\d{2,4})-(M{2}|\\d{1,2})-(d{2}|\\d{1,2}))-((H|\\d{1,2}):(m{2}|\\d{1,2}):(s{2}|\\d{1,2}))")) {

				if (dynamicTemplate.matches("(\\d{2,4}-\\d{1,2}-\\d{1,2})-(\\d{1,2}:\\d{1,2}:\\d{1,2})"))
					return false;
				else {
					this.dynamicTemplate = dynamicTemplate;
					return true;
				}
			}
		}
		}
		return false;

	}

	public String getDynamicTemplate() {
		return dynamicTemplate;
	}

	public void setHideParameterWhenSingleValueReturn(
			boolean hideParameterWhenSingleValueReturn) {
		this.hideParameterWhenSingleValueReturn = hideParameterWhenSingleValueReturn;
	}

	public boolean isHideParameterWhenSingleValueReturn() {
		return hideParameterWhenSingleValueReturn;
	}

	/**
	 * indicate this parameter is multiple value parameter or not.
	 */
	private boolean isMultipleValue = false;

	private Vector selectedValues;

	/**
	 * Set this parameter using 'multivalue' mode.
	 * 
	 * @param isMultipleValue
	 *            true, if this parameter uses multivalue; false, otherwise.
	 */
	public void setIsMultipleValue(boolean isMultipleValue) {
		this.isMultipleValue = isMultipleValue;
	}

	/**
	 * 
	 * @return true, if this parameter uses multivalue; false, otherwise.
	 */
	public boolean isMultipleValue() {
		return isMultipleValue;
	}

	/**
	 * 
	 * @param values
	 * @param locale
	 * @param timezone
	 * @return the display values of the given array value.
	 */
	public String[] getMultiDisplayValue(fArray values, Locale locale,
			TimeZone timezone) {
		// Single values get null, a null array gives an empty array, and 'all' mode gives {"ALL"};
		// otherwise each element is shown in the locale and zone.
		if (!isMultipleValue)
			return null;

		if(values.bNull){
			return new String[]{};

		}

		if (isAllSelected()) {
			return new String[] { "ALL" };
		}


		DbValue[] vs = values.value;

		String[] displayValues = new String[vs.length];

		for (int i = 0; i < displayValues.length; ++i) {
			displayValues[i] = getDisplayValue(vs[i], locale, timezone);
		}

		return displayValues;
	}

	public String[] getMultiDisplayValue(fArray values, Locale locale) {

		return getMultiDisplayValue(values, locale, TimeZone.getDefault());
	}

	/**
	 * sets the given values to this multiple value parameter.
	 * 
	 * @param values
	 * @throws InvalidParameterException
	 */
	public String[] setValue(String[] values, Locale locale)
			throws InvalidParameterException {
		// Each string becomes plain input read with the user format, and the result is shown from
		// the stored array.
		Locale l = locale;
		if (null == l) {
			l = defaultLocale;
		}
		UnevaluatedValueListItem[] inputs = new UnevaluatedValueListItem[values.length];
		for (int i = 0; i < inputs.length; ++i) {
			inputs[i] = new UnevaluatedValueListItem(values[i]);
		}

		setValue(inputs, new Timestamp(System.currentTimeMillis()), l);

		fArray p = (fArray) getValue();

		return getMultiDisplayValue(p, l);
	}

	/**
	 * 
	 * @param a
	 * @param locale
	 * @return the display values of this parameter
	 */
	public String[] setValue(fArray a, Locale locale)
			throws InvalidParameterException {

		Locale l = locale;
		if (null == l) {
			l = defaultLocale;
		}

		// 'All' mode only sets the flag, and setAllSelected tells dependents when the mode
		// changes. An existing paramvalue is kept; a new 'all' array is made only when none
		// exists.
		if (a.isAll()) {
			setAllSelected(true);
			if (null == paramvalue) {
				paramvalue = fArray.getInstance(parameter.type, desc);
				((fArray) paramvalue).setIsAll(true);
				paramvalue.bNull = false;
			}
		} else {
			isAllSelected = false;
			DbValue[] values = a.value;
			boolean outOfRange = false;
			DbValue outOfRangeValue = null;
			if (values != null) {
				int len = values.length;
				// Each element must fit the limits. The first element outside the value list stops
				// the scan and triggers the policy.
				for (int j = 0; j < len; j++) {
					chainID(values[j], locale);
					if (isOutOfRange(values[j])) {
						outOfRange = true;
						outOfRangeValue = values[j];
						break;
					}
				}
			}

			// USE_DEFAULT stores a one-element array of the parsed default, flagged null when the
			// default is empty.
			if (outOfRange && getWhenOutOfRange() == USE_DEFAULT) {

				String defaultValue = getDefaultValue();

				fArray p = fArray.getInstance(parameter.type, desc);

				DbValue defaultArrayValue = parseInternalValue(defaultValue);

				p.set(new DbValue[] { defaultArrayValue });

				if (defaultArrayValue.bNull) {
					p.bNull = true;
				}

				paramvalue = p;

			} else {
				if (outOfRange && getWhenOutOfRange() == WARN) {
					final String userInput;
					if (outOfRangeValue instanceof UserInput
							&& ((UserInput) (outOfRangeValue))
									.isExpression()) {
						userInput = ((UserInput) (outOfRangeValue))
								.getUserInput();
					} else {
						userInput = getDisplayValue(outOfRangeValue, l);
					}
					throw new InvalidParameterException("PARAM_OUT_OF_RANGE",
							new Object[] { userInput });
				}

				// Otherwise the converted array is stored, and each new element joins the value
				// list, with its text for bound parameters.
				paramvalue = add(a);

				if (!paramvalue.bNull) {

					for (DbValue dbValue : ((fArray) paramvalue).value) {
						if (!ValueListItemUtil.contains(vDbValue, dbValue)) {
							vDbValue.addElement(dbValue);
							if (isBindColumn()) {
								if (dbValue instanceof UserInput)
									vShowValue.add(((UserInput) dbValue)
											.getUserInput());
								else {
									vShowValue.add(getDisplayValue(dbValue,
											l));
								}
							}
							index = 0;
						} else {
							index = ValueListItemUtil
									.indexOf(vDbValue, dbValue);
						}
					}
				}
			}

			columns();
		}

		return getMultiDisplayValue((fArray) paramvalue, l);
	}

	/**
	 * @return the internal string values of this multiple value parameter.
	 */
	public String[] getMultiStrValue() {
		// Internal strings of the elements; 'all' mode gives {"ALL"}, and a failure or a null
		// array gives an empty array.
		if (!isMultipleValue)
			return null;

		if (isAllSelected())
			return new String[] { "ALL" };

		if (null == paramvalue) {
			try {

				initParam(defaultLocale);
			} catch (final InvalidParameterException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);

				return new String[] {};
			}
		}

		if(paramvalue.isNull()){
			return new String[]{};
		}

		DbValue[] vs = ((fArray) paramvalue).value;

		String[] displayValues = new String[vs.length];

		for (int i = 0; i < displayValues.length; ++i) {
			displayValues[i] = clear(vs[i]);
		}

		return displayValues;
	}

	public void setSelectedValues(Vector vSelectedValue) {
		this.selectedValues = vSelectedValue;
	}

	public Vector getSelectedValues() {
		return selectedValues;
	}

	/**
	 * is true if the parameter has a cascading filter
	 */
	protected boolean isCascading = false;

	/**
	 * the filter that is the previous level of "this"
	 */
	protected String previousLevel;

	/**
	 * the filter that is the lower level of "this"
	 */
	protected String nextLevel;

	/**
	 * 
	 * @return true if the parameter has a cascading filter
	 */
	public boolean isCascading() {
		return isCascading;
	}

	/**
	 * set whether this[parameter] has a cascading filter
	 * 
	 * @param isCascading
	 *            the flag to set whether "this" has a cascading filter
	 */
	public void setIsCascading(boolean isCascading) {
		this.isCascading = isCascading;
	}

	/**
	 * chainID is a value used when set the previousLevel's value or set its
	 * value as another parameter.
	 */
	protected String chainID = "";

	/** flag used when set the value of this as another parameter. */
	protected boolean isSetAsParameter;

	/**
	 * 
	 * @param chainID
	 *            id[all ids in cascading-chain] of the cascading filters
	 * @param preFilter
	 *            filter that is the previous level of "this"
	 * @param nextFilter
	 *            filter that is the lower level of "this"
	 * @param isSetAsParameter
	 *            flag used when set the value of this as another parameter .
	 */
	public void setCascadingInfo(String chainID, String preFilter,
			String nextFilter, boolean isSetAsParameter) {
		this.previousLevel = preFilter;
		this.nextLevel = nextFilter;
		this.chainID = chainID;
		this.isSetAsParameter = isSetAsParameter;
	}

	/**
	 * 
	 * @return "chainID" that is the ids of all filters involved in
	 *         cascading-chain.
	 */
	public String getChainID() {
		return chainID;
	}

	/**
	 * 
	 * @return the filter one level before "this".
	 */
	public String getPreviousLevel() {
		return previousLevel;
	}

	/**
	 * 
	 * @return the filter one level after "this".
	 */
	public String getNextLevel() {
		return nextLevel;
	}

	/**
	 * 
	 * @return whether set the value of this as another parameter.
	 */
	public boolean isSetAsParameter() {
		return isSetAsParameter;
	}

	/**
	 * indicates whether this parameter is set to 'all' value.
	 */
	protected boolean isAllSelected = true;

	/**
	 * set the flag indicates whether this parameter is set to 'all' value.
	 * 
	 * @param isAll
	 *            if set to 'all' value, then 'isAll' equals true;
	 *            false,otherwise.
	 */
	public void setAllSelected(final boolean isAll) {

		// Single values ignore the call; a change of mode makes dependents reload.
		if (!isMultipleValue) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"Do not call setAllSelected(...) on a single value parameter: "
								+ name + "; " + hashCode());
			}
			return;

		}

		final boolean old = isAllSelected;
		isAllSelected = isAll;
		if (old != isAll) {
			columns();
		}
	}

	/**
	 * check whether this parameter is set as 'all' value.
	 * 
	 * @return true, if this parameter has been set to 'all' value; false,
	 *         otherwise.
	 */
	public boolean isAllSelected() {

		if (!isMultipleValue) {
			return false;
		}

		// 'All' mode counts only when allowed, so the initial true has no effect until
		// setAllowAll(true).
		return (!isAllowAll) ? false : isAllSelected;
	}

	/**
	 * indicates 'all' value is allowed for this parameter.
	 */
	private boolean isAllowAll = false;

	/**
	 * set the flag indicates 'all' value is allowed for this parameter.
	 * 
	 * @param allowAll
	 *            true, means 'all' value is allowed to this parameter. false,
	 *            otherwise.
	 */
	public void setAllowAll(boolean allowAll) {
		// Single values never allow 'all', so the multiple-value flag must be set before this
		// call.
		if (!isMultipleValue) {
			isAllowAll = false;
		} else
			isAllowAll = allowAll;
	}

	/**
	 * check whether 'all' value is allowed for this parameter.
	 * 
	 * @return true, if 'all' value is allowed for this parameter. otherwise,
	 *         return false.
	 */
	public boolean isAllowAll() {
		if (!isMultipleValue)
			return false;
		return isAllowAll;
	}

	/**
	 * indicates whether this parameter is allow input value directly.
	 */
	protected boolean allowTypeIn = true;

	/**
	 * indicates the system adopts the value of that data out of the scope.
	 */
	public static final int ADOPT_DIRECTLY = 1;

	/**
	 * indicates when data is out of scope, use default value instead.
	 */
	public static final int USE_DEFAULT = 2;

	/**
	 * indicates when data is out of scope, report a warning.
	 */
	public static final int WARN = 3;

	/**
	 * indicates action when user input a value out of the scope.
	 */
	protected int whenOutOfRange;

	private boolean allowUseExpression;

	private boolean isGetValueFromAPI;

	private NLSApplyParam nls;

	/**
	 * sets whether allow to input a new value directly.
	 * 
	 * @param allowTypeIn
	 */
	public void setAllowTypeIn(boolean allowTypeIn) {
		this.allowTypeIn = allowTypeIn;
	}

	/**
	 * 
	 * @return true, if this parameter allows to input a new value directly.
	 *         otherwise, false.
	 */
	public boolean isAllowTypeIn() {
		return allowTypeIn;
	}

	/**
	 * sets action when user input a value out of the range, must be one of
	 * [ADOPT_DIRECTLY|USE_DEFAULT|WARN].
	 * 
	 * @param whenOutOfRange
	 */
	public void setWhenOutOfRange(int whenOutOfRange) {
		// Stored as given; the initial 0 matches none of the constants and keeps outside values.
		this.whenOutOfRange = whenOutOfRange;
	}

	/**
	 * 
	 * @return action when use input a value out of the range, must be one of
	 *         [ADOPT_DIRECTLY|USE_DEFAULT|WARN].
	 */
	public int getWhenOutOfRange() {
		return whenOutOfRange;
	}

	/**
	 * Does nothing.
	 * 
	 * @param values
	 * @throws InvalidParameterException
	 */
	public void setValueList(Vector values) throws InvalidParameterException {
	}

	/**
	 * @param values
	 * @param shows
	 */
	public void setValueList(Vector values, Vector shows) {
		// Replaces both lists with the given ones, without parsing or removing duplicates.
		vDbValue.clear();
		vDbValue.addAll(values);

		vShowValue.clear();
		vShowValue.addAll(shows);

	}

	/**
	 * return invalid values in the specified value user input.
	 * 
	 * @param values
	 * @param locale
	 * @return
	 * @throws InvalidParameterException
	 */
	public String[] detectInvalidValues(String[] values, Locale locale)
			throws InvalidParameterException {

		// Parses each text with the user format and returns those not in the list; a text that
		// fails to parse or breaks the limits throws instead. An empty list or 'all' mode finds
		// nothing invalid.
		if (isAllSelected()) {
			return new String[] {};
		}

		Locale l = locale;
		if (null == l)
			l = defaultLocale;

		java.util.Vector tmpVector = new java.util.Vector();

		for (int i = 0; i < values.length; ++i) {
			DbValue userInput = parseValue(values[i], l, true);

			if (vDbValue.size() > 0 && !vDbValue.contains(userInput)) {
				tmpVector.add(values[i]);
			}
		}

		String[] invalidValues = new String[tmpVector.size()];

		for (int i = 0; i < tmpVector.size(); ++i) {
			invalidValues[i] = (String) tmpVector.elementAt(i);
		}
		return invalidValues;
	}

	/**
	 * defines whether this parameter allows to use user-defined expressions.
	 * 
	 * @param allowUseExpression
	 */
	public void setAllowUseExpression(boolean allowUseExpression) {
		this.allowUseExpression = allowUseExpression;
	}

	/**
	 * @return if this parameter allows to use expressions.
	 */
	public boolean allowUseExpression() {
		return allowUseExpression;
	}

	/**
	 * 
	 * @param locale
	 * @return the user format based on the given <code>java.util.Locale</code>.
	 */
	public String getLocalizedUserFormat(final Locale locale) {

		// Localizes the user pattern. Numeric codes go through DecimalFormat, so "#,##0.00"
		// becomes "#.##0,00" in a German locale, and date and time codes go through
		// SimpleDateFormat; other types return the pattern unchanged.
		if (null == userFormat || userFormat.length() == 0) {
			return userFormat;
		}

		String localizedFormat = null;
		java.text.SimpleDateFormat dfFmt = null;
		java.text.DecimalFormat dFmt = null;

		int pType = parameter.type;
		if (DataTypeDef.isArray(pType)) {
			pType -= 11;
		}

		switch (pType) {
		case 1:
		case 3:
		case 2: {

			java.text.DecimalFormatSymbols sym = new java.text.DecimalFormatSymbols(
					locale);
			dFmt = new java.text.DecimalFormat(userFormat, sym);
			localizedFormat = dFmt.toLocalizedPattern();
		}
			break;
		case 6:
		case 7:
		case 8: {
			java.text.DateFormatSymbols sym = new java.text.DateFormatSymbols(
					locale);
			dfFmt = new SimpleDateFormat(userFormat, sym);
			localizedFormat = dfFmt.toLocalizedPattern();
		}
			break;
		default:
			localizedFormat = userFormat;
		}

		return localizedFormat;
	}

	public Vector[] getValueList() {

		// Returns copies of both vectors; the entries themselves are shared.
		return new Vector[] { (Vector) vDbValue.clone(),
				(Vector) vShowValue.clone() };

	}

	/**
	 * @return true, if this parameter or one of its lower level parameters gets
	 *         its value via API.
	 */
	public boolean isGetValueFromAPI() {
		// Checks this parameter and its direct dependents, import-linked or query-linked, but not
		// deeper levels.
		if (isGetValueFromAPI) {
			return true;
		}

		ParamDesc lowerLevelParam = null;
		if (null != lowerLevels) {
			for (int i = 0; i < lowerLevels.size(); ++i) {

				lowerLevelParam = (ParamDesc) lowerLevels.elementAt(i);
				if (lowerLevelParam.isGetValueFromAPI) {
					return true;
				}
			}
		}

		Vector referedByQuery = rt.getLowerLevelsByQuery();
		if (null != referedByQuery) {
			for (Iterator ite = referedByQuery.iterator(); ite.hasNext();) {
				lowerLevelParam = (ParamDesc) ite.next();
				if (lowerLevelParam.isGetValueFromAPI) {
					return true;
				}
			}
		}

		return false;
	}

	public void setGetValueFromAPI(boolean isGetValueFromAPI) {
		this.isGetValueFromAPI = isGetValueFromAPI;
	}

	/**
	 * 
	 * @param that
	 *            must have the same name of 'this' parameter
	 */
	public void copy(ParamDesc that) {

		// A parameter with another name is ignored. Otherwise the value (cloned), 'all' flag,
		// lists, index, texts and reload flag are taken over.
		if (!that.name.equalsIgnoreCase(name)) {
			return;
		}

		if (null != that.paramvalue) {
			paramvalue = (DbValue) that.paramvalue.clone();
		}

		isAllSelected = that.isAllSelected;
		vDbValue.clear();
		vDbValue.addAll(that.vDbValue);
		vShowValue.clear();
		vShowValue.addAll(that.vShowValue);

		index = that.index;
		inValue = that.inValue;
		value = that.value;
		needLoadValueList = that.needLoadValueList;

		// copy definition of parameter
		if (null != that.def) {
			that.def.copyTo(this.getDefinition());
		}
	}

	/**
	 * indicates this parameter is created dynamically
	 */
	private boolean isDynamicParam = false;

	/** business view name. */
	private String bvName;

	private String queryName;

	/**
	 * Prefix for NLS key lookups in contains(); setDataMappingFile and setDatamapping both set it.
	 */
	private String dataMapping;

	/**
	 * sets whether this parameter is created dynamically.
	 * 
	 * @param isDynamicParam
	 */
	public void setIsDynamicParam(boolean isDynamicParam) {
		this.isDynamicParam = isDynamicParam;
	}

	/**
	 * 
	 * @return true, if this parameter is created dynamically. otherwise,
	 *         returns false.
	 */
	public boolean isDynamicParam() {
		return isDynamicParam;
	}

	/**
	 * sets bv name of this parameter.
	 * 
	 * @param bvName
	 */
	public void setBVName(String bvName) {
		this.bvName = bvName;
	}

	/**
	 * 
	 * @return bv name of this parameter
	 */
	public String getBVName() {
		return bvName;
	}

	/**
	 * set the name of data mapping file .
	 * 
	 * @param datamapping
	 */
	public void setDataMappingFile(String datamapping) {
		dataMapping = datamapping;
	}

	/**
	 * sets query name for this this parameter.
	 * 
	 * @param queryName
	 */
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	/**
	 * 
	 * @return the query name of this parameter.
	 */
	public String getQueryName() {
		return queryName;
	}

	/**
	 * Formats the given value to a string according to the specified format
	 * string.
	 * 
	 * @param value
	 * @param format
	 * @return the formatted string representation of the value.
	 */
	public String format(final DbValue value, final String format,
			Locale locale, TimeZone timezone) {

		// Refuses when the current value is an array. Otherwise formats the given value by type
		// code with the given pattern, or with the locale defaults when the pattern is null or
		// empty, as getDisplayValue does with the user format.
		if (paramvalue instanceof fArray) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						"Do not call format(...) on a multipple value parameter: "
								+ name + ". Please call formatMultiple(....).");
			}
			return null;
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, new StringBuilder().append("format/ locale=").append(locale).append(
					"; timeZone = ").append(timezone).append("; pattern = ").append(format)
					.toString());
		}

		int pType = parameter.type;
		if (DataTypeDef.isArray(pType)) {
			pType -= 11;
		}

		String s = "";

		if (null != value && !value.isNull()) {
			switch (pType) {
			case 1: // INTEGER
			{
				Long digit = new Long(((DbNumber) value).longValue());
				if (null != format && !format.equals("")) {
					s = new java.text.DecimalFormat(format).format(digit);
				} else {
					s = NumberFormat.getNumberInstance(locale).format(digit);
				}
			}
				break;
			case 2: // NUMBER
			{
				Double digit = new Double(((DbNumber) value).doubleValue());
				if (null != format && !format.equals("")) {
					s = new java.text.DecimalFormat(format).format(digit);
				} else {
					s = NumberFormat.getNumberInstance(locale).format(digit);
				}
			}
				break;
			case 3: {
				final BigDecimal bd = ((DbDecimal) value).value;
				if (null != format && !format.equals("")) {
					s = new java.text.DecimalFormat(format).format(bd);
				} else {
					s = NumberFormat.getCurrencyInstance(locale).format(bd);
				}
			}
				break;
			case 4:
				if (null != format && !format.equals("")) {
					String[] str = allowTypeIn(format);
					s = ((DbBit) value).value ? str[0] : str[1];
				} else {
					s = value.toString();
				}
				break;
			case 5:
				s = ((DbChar) value).value;
				break;
			case 6: {
				java.text.DateFormat dfmt = (format == null || format.equals("")) ? java.text.DateFormat
						.getDateInstance(java.text.DateFormat.LONG, locale)
						: new java.text.SimpleDateFormat(format, locale);
				dfmt.setTimeZone(timezone);
				s = dfmt.format(((DbDate) value).toUtilDate());
			}
				break;
			case 7: {
				if (null != format && !format.equals("")) {
					java.text.SimpleDateFormat sdfmt = new java.text.SimpleDateFormat(
							format, locale);
					sdfmt.setTimeZone(timezone);
					s = sdfmt.format(((DbTime) value).toUtilDate());
				} else {
					final java.text.DateFormat df = java.text.DateFormat
							.getTimeInstance(java.text.DateFormat.MEDIUM,
									locale);
					df.setTimeZone(timezone);
					s = df.format(((DbTime) value).toUtilDate());
				}
			}
				break;
			case 8: {
				Date dt = ((DbTimestamp) value).toUtilDate();

				if (null != format && !format.equals("")) {
					java.text.SimpleDateFormat sdfmt = new java.text.SimpleDateFormat(
							format, locale);
					sdfmt.setTimeZone(timezone);
					s = sdfmt.format(dt);
				} else {
					final java.text.DateFormat df = java.text.DateFormat
							.getDateTimeInstance(java.text.DateFormat.LONG,
									java.text.DateFormat.MEDIUM, locale);
					df.setTimeZone(timezone);
					s = df.format(dt);
				}
			}
				break;
			default:
				s = paramvalue.toString();
				break;
			}
		}
		return s;
	}

	/**
	 * Single values get null and 'all' mode {"ALL"}; otherwise each element goes through format().
	 */
	public String[] formatMultiple(fArray values, String format, Locale locale,
			TimeZone timezone) {

		if (!isMultipleValue) {
			return null;
		}

		if (isAllSelected()) {
			return new String[] { "ALL" };
		}

		DbValue[] dbValues = values.value;

		String[] outcome = new String[dbValues.length];

		for (int i = 0; i < outcome.length; ++i) {
			outcome[i] = format(dbValues[i], format, locale, timezone);
		}
		return outcome;
	}

	/**
	 * countTokens reads this for metadata translations.
	 */
	public void setNLSApplyParam(NLSApplyParam param){

		nls = param;

	}

	/**
	 * Builds value-list items holding the raw value, display text, show text and an optional NLS
	 * translation. Translation needs a non-dynamic parameter plus a context, universe, NLS
	 * manager, the universe parameter found by data source and name, and its data mapping file.
	 * Each missing piece is traced and turns translation off.
	 */
	private Vector copyTo(Locale locale, boolean needTranslate) {
		String datamappingFile = null;
		JFieldValueNLSManager manager = null;
		JetUParameter param = null;
		String rawValue = null;
		String nlsValue = null;

		if (needTranslate && !isDynamicParam) {

			IValueListFetcherContext context = rt.getValueListFetcherContext();
			if (null == context) {
				needTranslate = false;
				if (JRLog.isTrace(6))
					JRLog.trace(6, "getValueList()/Unable to translate because IValueListFetcherContext is null");
			}
			JetUUniverse universe = (null == context) ? null : context
					.getUniverse(this);

			if (null == universe) {
				needTranslate = false;
				if (JRLog.isTrace(6))
					JRLog.trace(6, "getValueList()/Unable to translate because JetUUniverse is null");
			}

			manager = (null == universe) ? null : universe
					.getNLSManager(locale);

			if (null == manager) {
				needTranslate = false;
				if (JRLog.isTrace(6))
					JRLog.trace(6, "getValueList()/Unable to translate because NLSManager is null");
			} else if (JRLog.isTrace(6))
				JRLog.trace(6, "getValueList()/NLSManager = " + manager);

			param = (null == universe) ? null : (JetUParameter) universe
					.getResourceByName(getDataSource(), null, name);

			if (null == param) {
				needTranslate = false;
				if (JRLog.isTrace(6))
					JRLog.trace(6, "getValueList()/Unable to translate because JetUParameter is null");
			}

			datamappingFile = (null == param) ? null : param
					.getDataMappingFile();

			if (null == datamappingFile) {
				needTranslate = false;
				if (JRLog.isTrace(6))
					JRLog.trace(6, "getValueList()/Unable to translate because Data Mapping File name is null");
			}

			if (JRLog.isTrace(6))
				JRLog.trace(6, "getValueList()/paramDesc: " + this + "locale = "
						+ locale + "; prefix = " + datamappingFile);

		} else {
			needTranslate = false;
		}

		Vector result = new Vector();
		DbValue value;
		ValueListItem item = null;

		column();

		for (int index = 0; index < vDbValue.size(); ++index) {

			value = (DbValue) vDbValue.elementAt(index);
			rawValue = null;
			nlsValue = null;

			if (needTranslate && !isDynamicParam) {

				rawValue = value.toString();

				if (null != datamappingFile && null != manager) {
					nlsValue = manager.getFieldBindNLSValue(datamappingFile,
							rawValue);
				}

			}

			String displayValue = getDisplayValue(value, locale);
			String showValue = null;

			// Show text comes only from a bound show list long enough to reach this position.
			if (isBindColumn() && vShowValue.size() > index) {

				showValue = (String) vShowValue.elementAt(index);
			}

			item = new ValueListItem(value, displayValue, showValue, nlsValue);

			result.add(item);
		}

		return result;
	}

	/**
	 * Builds items straight from the current list without loading it. The raw toString() serves as
	 * show text, and when asked, the metadata translation uses the NLSApplyParam set earlier.
	 */
	private Vector countTokens(Locale locale, boolean needTranslate){
		Vector result = new Vector();
		DbValue value;
		ValueListItem item = null;
		if(JRLog.isTrace(6))
			JRLog.trace(6, "translateGroupBy()/"
					+ name + ";hash = " + hashCode() + "; Locale = "+locale +"; needTranslate = "+needTranslate + "; nls = "+nls);
		for (int index = 0; index < vDbValue.size(); ++index) {

			value = (DbValue) vDbValue.elementAt(index);
			String rawValue = null;
			String nlsValue = null;

			rawValue = value.toString();

			if(needTranslate)
				nlsValue = MetaNLSKit.getMetaDataNLS(rawValue, nls);


			item = new ValueListItem(value, getDisplayValue(value, locale),
					rawValue, nlsValue);

			result.add(item);
		}

		return result;

	}


	/**
	 * @param datamapping
	 *            The data mapping to set.
	 */
	public void setDatamapping(String datamapping) {
		dataMapping = datamapping;
	}

	/**
	 * 
	 * @param locale
	 * @return list of the value list items.
	 */
	public Vector getValueList(Locale locale, boolean needTranslate) {


		Vector result = null;

		if(JRLog.isTrace(6))
			JRLog.trace(6, "getValueList()/"
					+ name + ";hash = " + hashCode() + "; getBeColumn = "+getBeColumn() +"; needTranslate = "+needTranslate);
		// Modes 1 and 2 take the metadata translation path; every other mode takes the
		// data-mapping path.
		if(getBeColumn() == 1 || getBeColumn() == 2)
			result = countTokens(locale, needTranslate);
		else
			result = copyTo(locale, needTranslate);

		return result;

	}

	public Vector getValueList(Locale locale) {
		// Translation is requested by default.
		return getValueList(locale, true);
	}
}
