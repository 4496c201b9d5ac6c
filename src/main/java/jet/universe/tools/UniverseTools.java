/*
 * Static helpers that read a JetUUniverse without changing it. The parameter lookups resolve a
 * name in one named data source, or across all data sources through findParameter with the default
 * one searched first. The query lookups fetch a queriable by data source and query name and turn
 * its connections, fields or available entities into lists of resource names.
 * getFirstAvailableQuery walks the queriables of a formula's own data source and returns the first
 * one that accepts the formula.
 */
package jet.universe.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

/**
 * Lookups on a catalog that the report engine and the services share: the descriptions of its
 * parameters, and the connections, fields and group fields of its queries.
 */
public class UniverseTools {

	/**
	 * The description of the parameter of that name in the data source dataSourceName, with
	 * its range checked; null when the data source has no such parameter.
	 */
	public static ParamDesc getParamDesc(String paramName, JetUUniverse universe, String dataSourceName) {
		// A null universe or name gives null rather than an exception. dataSourceName is passed on
		// as given.
		if (universe == null || paramName == null)
			return null;
		JetUDatabase db = universe.getDatabase(dataSourceName);
		if (db == null)
			return null;
		JetUParameter param = db.getParameterByResourceName(paramName);
		// getParamDesc checks the range; only the boolean overload can ask for
		// getNoRangeCheckParamDesc.
		return param == null ? null : param.getParamDesc();
	}

	/**
	 * The description of the parameter of that name in the first data source of the catalog
	 * that has one, the default data source first, with its range checked.
	 */
	public static ParamDesc getParamDesc(String paramName, JetUUniverse universe) {
		return getParamDesc(paramName, universe, false);
	}

	/**
	 * The description of the parameter of that name in the first data source of the catalog
	 * that has one, the default data source first; noRangeCheck gives a description that does
	 * not check the range of its values.
	 */
	public static ParamDesc getParamDesc(String paramName, JetUUniverse universe, boolean noRangeCheck) {
		JetUParameter param = findParameter(paramName, universe);
		if (param == null)
			return null;
		return noRangeCheck ? param.getNoRangeCheckParamDesc() : param.getParamDesc();
	}

	/**
	 * Searches the default data source first, so its parameter wins when several data sources
	 * define the same name. Example: if the default A and another source B both define P, A's P is
	 * returned.
	 */
	private static JetUParameter findParameter(String paramName, JetUUniverse universe) {
		if (universe == null || paramName == null)
			return null;
		JetUDatabase defaultDB = universe.getDatabase();
		if (defaultDB != null) {
			JetUParameter param = defaultDB.getParameterByResourceName(paramName);
			if (param != null)
				return param;
		}
		// The other data sources are tried in the Vector's order, and the first match wins.
		Vector dbs = universe.getAllDatabases();
		for (int i = 0; i < dbs.size(); i++) {
			JetUDatabase db = (JetUDatabase) dbs.elementAt(i);
			// The default data source was already searched above, so it is skipped here.
			if (db == defaultDB)
				continue;
			JetUParameter param = db.getParameterByResourceName(paramName);
			if (param != null)
				return param;
		}
		return null;
	}

	/**
	 * The resource names of the connections that the queriable queryName of the data source
	 * reads through, in order; empty when there is no such queriable.
	 */
	public static List<String> getConnections(JetUUniverse universe, String dataSourceName, String queryName) {
		// A new list is built on every call, and it is returned empty when nothing is found.
		List<String> ret = new ArrayList<String>();
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (queriable == null)
			return ret;
		JetUConnection[] conns = queriable.getConnections();
		// A null array gives an empty list, and null entries are skipped.
		for (int i = 0; conns != null && i < conns.length; i++) {
			// Duplicate names are dropped while first-seen order is kept. For example, connections
			// X, Y, X give [X, Y].
			if (conns[i] != null && !ret.contains(conns[i].getResourceName()))
				ret.add(conns[i].getResourceName());
		}
		return ret;
	}

	/**
	 * The mapping names of the fields of the queriable queryName of the data source, in order;
	 * empty when there is no such queriable.
	 */
	public static Vector getFieldResourceNames(JetUUniverse universe, String dataSourceName, String queryName) {
		Vector ret = new Vector();
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (queriable == null)
			return ret;
		// Every element is cast to JetUResourceEntity. Unlike getConnections, names are not
		// deduplicated.
		Vector fields = queriable.getFields();
		for (int i = 0; i < fields.size(); i++)
			ret.addElement(((JetUResourceEntity) fields.elementAt(i)).getResourceName());
		return ret;
	}

	/**
	 * The mapping names a report on the queriable queryName of the data source can group on:
	 * the database fields and formula fields of the query, and the formulas valid to it that are
	 * not summaries themselves.
	 */
	public static Vector getAvlGroupFields(JetUUniverse universe, String dataSourceName, String queryName) {
		Vector ret = new Vector();
		Vector columns = universe.getAvailableResourceEntitys(dataSourceName, queryName);
		for (int i = 0; i < columns.size(); i++) {
			JetUResourceEntity column = (JetUResourceEntity) columns.elementAt(i);
			// Database and query formula fields are always included. Formulas are included only
			// when canSummary is true, and every other entity type is left out.
			if (column instanceof JetUDBField || column instanceof JetUFmlQueryField)
				ret.addElement(column.getResourceName());
			else if (column instanceof JetUFormula && ((JetUFormula) column).canSummary())
				ret.addElement(column.getResourceName());
		}
		return ret;
	}

	/**
	 * The first queriable of the formula's data source that the formula can be used with; null
	 * when there is none.
	 *
	 * @throws FormulaHasGrammarError when the formula does not parse
	 * @throws CannotFindFrmlRefFld when the formula refers to a name the data source lacks
	 */
	public static JetUQueriable getFirstAvailableQuery(JetUFormula formula) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		// A formula with no data source has no queriables to test, so null is returned before
		// parsing is checked.
		JetUDatabase db = formula.getDatabase();
		if (db == null)
			return null;
		// A formula that failed to parse is rejected before any queriable is tried.
		if (!formula.isParsedOK())
			throw new FormulaHasGrammarError(formula.getResourceName());
		Vector queriables = db.getQueriables();
		for (int i = 0; i < queriables.size(); i++) {
			JetUQueriable queriable = (JetUQueriable) queriables.elementAt(i);
			try {
				// Queriables are tried in the data source's order, and the first that accepts the
				// formula is returned. Any CannotFindFrmlRefFld from this test goes straight to
				// the caller and ends the search.
				if (queriable.isFieldValidToQuery(db.getUniverse(), formula, db.getResourceName()))
					return queriable;
			} catch (CannotFindEntity e) {
				// only a name can be missing; the formula is given as an entity
			}
		}
		return null;
	}
}
