/*
 * Static helpers, with no state kept between calls, that gather what a query needs before it runs.
 * setSpecialFieldsValue fills the special-field constants of a condition.
 * collectionMappingNameInConnection and getRefMappingNameFromFormulas walk join conditions and
 * formula references to collect names, fields and parameters. The security-policy pair works in
 * two steps: collectionFmlsInSecurityPolicy lists the formulas that the web service user and
 * password name, and getSecurityPolicyMap builds the settings map from the values of those
 * formulas. Name matching is mixed: the formula worklist and lookups ignore case, while lists
 * built with contains compare exact strings.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.SpecialFields;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUPrejoin;
import jet.universe.JetUPrejoins;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWebServiceConnection;

/**
 * Helpers that gather what a query needs before it runs: the values of the special fields in its
 * conditions, the formulas and parameters that formulas, join conditions and the web service
 * security settings refer to, and the mappings of those formulas and parameters.
 */
public class PrepareInfoTools {

	/**
	 * A value of a web service setting that starts with this character names the formula that
	 * gives the value, e.g. "@UserFormula".
	 */
	private static final char FORMULA_REFERENCE = '@';

	/**
	 * Gives the special-field constants of the expression their values: USERNAME (VARCHAR),
	 * MODIFIEDDATE (DATE) and MODIFIEDTIME (TIME), names compared ignoring case. A field without
	 * a value makes the constant null. Other constants are left as they are.
	 */
	public static void setSpecialFieldsValue(IExpression expression, SpecialFields specialFields) throws DSException {
		// With either argument null there is nothing to fill, and the expression is left
		// untouched.
		if (expression == null || specialFields == null)
			return;
		IConstant[] constants = ExpressionToolKit.getAllConstants(expression);
		// A null constants array ends the loop at once, the same as an empty one.
		for (int i = 0; constants != null && i < constants.length; i++) {
			IConstant constant = constants[i];
			if (!constant.isSpecialField())
				continue;
			try {
				String name = constant.getName();
				// A special field whose name matches none of the three keeps its value and its
				// null flag.
				if (name.equalsIgnoreCase(SpecialFields.USERNAME))
					setConstant(constant, specialFields.getUserName(), java.sql.Types.VARCHAR);
				else if (name.equalsIgnoreCase(SpecialFields.MODIFIEDDATE))
					setConstant(constant, specialFields.getModifiedDate(), java.sql.Types.DATE);
				else if (name.equalsIgnoreCase(SpecialFields.MODIFIEDTIME))
					setConstant(constant, specialFields.getModifiedTime(), java.sql.Types.TIME);
			} catch (ConditionException e) {
				// A ConditionException from any setter ends the whole pass; constants handled
				// before it keep their new values.
				throw new DSException(2580, new Object[] { "Condition Exception" }, e);
			}
		}
	}

	private static void setConstant(IConstant constant, DbValue value, int sqlType) throws ConditionException {
		// A missing or null value only raises the null flag; the constant's earlier value and data
		// type stay as they were.
		if (value == null || value.isNull()) {
			constant.setNull(true);
			return;
		}
		// The value goes in as its text, the type comes from the field kind (e.g. DATE for the
		// modified date), and the null flag is cleared last.
		constant.setValue(value.toString());
		constant.setDataType(sqlType);
		constant.setNull(false);
	}

	/**
	 * The names of the formulas and parameters that the join conditions of the connection's
	 * prejoins refer to, each once: formulas first, then parameters.
	 */
	public static ArrayList<String> collectionMappingNameInConnection(JetUConnection connection) throws DSException {
		// Kept apart so that all formula names come before all parameter names in the result,
		// whatever order the prejoins list them in.
		ArrayList<String> formulas = new ArrayList<String>();
		ArrayList<String> parameters = new ArrayList<String>();
		Vector children = connection.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			// Only JetUPrejoins children are walked, and within them only JetUPrejoin entries;
			// anything else is skipped.
			if (!(children.elementAt(i) instanceof JetUPrejoins))
				continue;
			Vector joins = ((JetUPrejoins) children.elementAt(i)).getChildren();
			for (int j = 0; joins != null && j < joins.size(); j++) {
				if (!(joins.elementAt(j) instanceof JetUPrejoin))
					continue;
				IExpression condition = ((JetUPrejoin) joins.elementAt(j)).getJoinCondition();
				// A prejoin with no condition adds nothing.
				if (condition == null)
					continue;
				addAll(formulas, ExpressionToolKit.getDependentForNames(condition));
				try {
					addAll(parameters, ExpressionToolKit.getDependentParNames(condition));
				} catch (ConditionException e) {
					// Only the parameter-name lookup declares ConditionException; it becomes a
					// DSException and stops the walk.
					throw new DSException(2581, new Object[] { "Condition Exception" }, e);
				}
			}
		}
		// Duplicates are removed within each list but not across them, so a name used as both a
		// formula and a parameter appears twice. Example: prejoin 1 uses formula F and parameter
		// P, and prejoin 2 uses F again; the result is [F, P].
		formulas.addAll(parameters);
		return formulas;
	}

	/**
	 * Keeps first-seen order and compares with equals, so "Total" and "TOTAL" both stay. A null
	 * array adds nothing.
	 */
	private static void addAll(List list, String[] names) {
		for (int i = 0; names != null && i < names.length; i++) {
			if (!list.contains(names[i]))
				list.add(names[i]);
		}
	}

	/**
	 * Adds the formulas the web service security settings of the connection name to
	 * formulaNames, each once. The user and the password of the connection are the credentials of
	 * the WS-Security tokens; each may name a formula ("@name") that gives its value.
	 */
	public static void collectionFmlsInSecurityPolicy(JetUWebServiceConnection connection, List formulaNames) {
		// The user is checked before the password, so user "@F1" and password "@F2" add F1 and
		// then F2. The same formula in both is added once, and plain values add nothing.
		String[] settings = { connection.getUser(), connection.getPassword() };
		for (int i = 0; i < settings.length; i++) {
			String formula = formulaName(settings[i]);
			if (formula != null && !formulaNames.contains(formula))
				formulaNames.add(formula);
		}
	}

	/**
	 * The name of the formula a setting names, or null for a plain value.
	 */
	private static String formulaName(String setting) {
		// A null setting, one shorter than two characters (so "@" alone) or one not starting with
		// '@' counts as a plain value.
		if (setting == null || setting.length() < 2 || setting.charAt(0) != FORMULA_REFERENCE)
			return null;
		// Example: "@ \"Net Pay\" " trims to "\"Net Pay\"" and loses its quotes, giving Net Pay;
		// only one pair of surrounding quotes is removed.
		String name = setting.substring(1).trim();
		if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
			name = name.substring(1, name.length() - 1);
		return name;
	}

	/**
	 * The WS-Security settings of the connection, by the keys of WSSecurityContextToolkit. The
	 * user and password of the connection authenticate, sign and encrypt; a setting that names a
	 * formula takes the formula's value from formulaValues (DbValue by upper-cased name). The key
	 * store is the one of the JVM (javax.net.ssl.keyStore, a JKS store, and
	 * javax.net.ssl.keyStorePassword). Settings without a value are left out.
	 */
	public static Hashtable getSecurityPolicyMap(JetUWebServiceConnection connection, Hashtable formulaValues) {
		Hashtable map = new Hashtable();
		String user = settingValue(connection.getUser(), formulaValues);
		String password = settingValue(connection.getPassword(), formulaValues);
		// Hashtable rejects null values, so each key is added only when its setting resolved to
		// text. A user whose formula has no value leaves all three user keys out.
		putIfNotNull(map, WSSecurityContextToolkit.STRING_Key_AUTH_USER, user);
		putIfNotNull(map, WSSecurityContextToolkit.STRING_Key_AUTH_PASWD, password);
		putIfNotNull(map, WSSecurityContextToolkit.STRING_Key_SIGN_USER, user);
		putIfNotNull(map, WSSecurityContextToolkit.STRING_Key_SIGN_PASWD, password);
		putIfNotNull(map, WSSecurityContextToolkit.STRING_Key_ENCYT_USER, user);
		putIfNotNull(map, WSSecurityContextToolkit.STRING_Key_ENCYT_PASWD, password);
		// The key store entries come only from JVM system properties and are added only when the
		// key store path is set; the store type is always JKS.
		String keyStore = System.getProperty("javax.net.ssl.keyStore");
		if (keyStore != null) {
			map.put("org.apache.ws.security.crypto.merlin.file", keyStore);
			map.put("org.apache.ws.security.crypto.merlin.keystore.type", "JKS");
			// The key store password is optional: without that property the file and the type are
			// still set.
			putIfNotNull(map, "org.apache.ws.security.crypto.merlin.keystore.password",
					System.getProperty("javax.net.ssl.keyStorePassword"));
		}
		return map;
	}

	private static String settingValue(String setting, Hashtable formulaValues) {
		String formula = formulaName(setting);
		// A plain setting is returned as it is, including null.
		if (formula == null)
			return setting;
		// Formula values are keyed by upper-cased name, so "@fUser" finds the value stored under
		// FUSER. A missing map, a missing entry or a null value all give null.
		DbValue value = formulaValues == null ? null : (DbValue) formulaValues.get(formula.toUpperCase());
		return value == null || value.isNull() ? null : value.toString();
	}

	private static void putIfNotNull(Hashtable map, String key, String value) {
		if (value != null)
			map.put(key, value);
	}

	/**
	 * The mappings of the named formulas and of the formulas they refer to, each once. Report
	 * formulas (JetUFormula by name) are looked up first, then the formulas of the data source.
	 * The database fields the formulas use are added to refFields (upper-cased) and the
	 * parameters to refParameters, each once. A name that is no formula is skipped.
	 */
	public static FormulaMapping[] getRefMappingNameFromFormulas(String[] formulaNames, JetUUniverse universe,
			String dataSourceName, String queryName, Hashtable reportFormulas, Vector refFields, Vector refParameters)
			throws DSException {
		Vector mappings = new Vector();
		Vector done = new Vector();
		Vector todo = new Vector();
		for (int i = 0; formulaNames != null && i < formulaNames.length; i++)
			todo.addElement(formulaNames[i]);
		while (todo.size() > 0) {
			String name = (String) todo.remove(0);
			// Compared upper-cased, so Total and TOTAL count as one formula.
			if (done.contains(name.toUpperCase()))
				continue;
			// Marked done before the lookup, so a name that is no formula is also tried only once.
			done.addElement(name.toUpperCase());
			JetUFormula formula = findFormula(name, universe, dataSourceName, queryName, reportFormulas);
			if (formula == null)
				continue;
			// Mappings come in the order the names are resolved: the given names first, then the
			// formulas they refer to. Example: given [A], where A uses field amt and formula B,
			// the result is mappings [A, B], and AMT is added to refFields.
			mappings.addElement(QueryTransform.createFormulaMapping(formula));
			Vector fields = formula.getRefDbFld();
			for (int i = 0; fields != null && i < fields.size(); i++) {
				String field = ((String) fields.elementAt(i)).toUpperCase();
				// A null refFields or refParameters turns off that collection without stopping the
				// walk.
				if (refFields != null && !refFields.contains(field))
					refFields.addElement(field);
			}
			Vector params = formula.getRefParamFld();
			for (int i = 0; params != null && i < params.size(); i++) {
				// Parameter names are kept as the formula gives them, with no change of case.
				if (refParameters != null && !refParameters.contains(params.elementAt(i)))
					refParameters.addElement(params.elementAt(i));
			}
			Vector refFormulas = formula.getRefFormuFld();
			for (int i = 0; refFormulas != null && i < refFormulas.size(); i++)
				todo.addElement(refFormulas.elementAt(i));
		}
		return (FormulaMapping[]) mappings.toArray(new FormulaMapping[0]);
	}

	private static JetUFormula findFormula(String name, JetUUniverse universe, String dataSourceName,
			String queryName, Hashtable reportFormulas) {
		if (reportFormulas != null) {
			// The exact key is tried first; on a miss the keys are scanned ignoring case. An entry
			// under the name that is not a JetUFormula is passed over, and the search goes on to
			// the data source.
			Object f = reportFormulas.get(name);
			if (f instanceof JetUFormula)
				return (JetUFormula) f;
			for (Enumeration e = reportFormulas.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				if (key instanceof String && ((String) key).equalsIgnoreCase(name)
						&& reportFormulas.get(key) instanceof JetUFormula)
					return (JetUFormula) reportFormulas.get(key);
			}
		}
		// The data source lookup also takes the query name; anything found there that is not a
		// JetUFormula counts as no formula.
		JetUResourceEntity entity = universe.getResourceByName(dataSourceName, queryName, name);
		return entity instanceof JetUFormula ? (JetUFormula) entity : null;
	}

	/**
	 * The mapping of the named parameter of the data source; null when the name is no parameter.
	 */
	public static ParameterMapping createParameterMapping(JetUUniverse universe, String dataSourceName,
			String parameterName) throws DSException {
		JetUResourceEntity entity = universe.getMaterialByName(dataSourceName, parameterName);
		// A missing entry, or something other than a parameter under the name, gives null rather
		// than an error.
		if (!(entity instanceof JetUParameter))
			return null;
		// Built from the parameter's description, with null as the third argument.
		return QueryTransform.createParameterMapping(universe, dataSourceName, null,
				((JetUParameter) entity).getParamDesc());
	}

	/**
	 * Adds the parameters the named formulas of the data source use, directly or through other
	 * formulas, to parameters, each once.
	 */
	public static void getParametersInFormula(Collection formulaNames, Collection parameters, JetUUniverse universe,
			String dataSourceName) {
		// The database is fetched once for all the names; names it has no formula for are skipped.
		JetUDatabase database = universe.getDatabase(dataSourceName);
		for (Iterator it = formulaNames.iterator(); it.hasNext();) {
			JetUFormula formula = database.getFormulaByResourceName((String) it.next());
			if (formula == null)
				continue;
			// Each found formula's list is added through the collection's own contains, so
			// parameters already in the collection are not added again.
			Vector refs = formula.getRefAllParamFld();
			for (int i = 0; i < refs.size(); i++) {
				if (!parameters.contains(refs.elementAt(i)))
					parameters.add(refs.elementAt(i));
			}
		}
	}
}
