/*
 * Evaluates a batch of constant formulas, each tied to a QueryInfo, and writes each result back
 * into its Formula2Execute. execute first gives every container the shared parameters and special
 * fields. It then runs each requested formula through executeFormula with the container mapped to
 * that request's QueryInfo. executeFormula looks up a name in the query's fly formulas before the
 * datasource's catalog and evaluates referenced formulas first by recursion. It caches every value
 * in one SimpleRecord per QueryInfo that lives for a single execute call, so a shared reference
 * runs once.
 */
package jet.formula.formulaExecutor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class ConstFormulaExecutor
{
	private static DSLog log;
	static String logPrefix;

	public ConstFormulaExecutor()
	{
	}

	/**
	 * Copies the user name and the modification date and time into the formula; a null
	 * specialfields leaves it unchanged.
	 */
	private static void applySpecialFields(JavaFormula javaformula, SpecialFields specialfields)
	{
		if (specialfields == null)
		{
			return;
		} else
		{
			javaformula.__sys__USERNAME(specialfields.getUserName());
			javaformula.__sys__MODIFIEDDATE(specialfields.getModifiedDate());
			javaformula.__sys__MODIFIEDTIME(specialfields.getModifiedTime());
			return;
		}
	}

	/**
	 * flyFormulas holds fly formulas per QueryInfo, and results caches results per QueryInfo. A
	 * cached result is returned without being run again. A name that is neither a fly formula of the
	 * query nor a catalog formula raises IllegalArgumentException.
	 */
	private static DbValue executeFormula(String formulaName, QueryInfo queryinfo, Map flyFormulas, JavaFormulaContainer javaformulacontainer, JetUUniverse jetuuniverse, Map results)
	{
		log.debug(logPrefix + "exec: " + formulaName);
		// The results map is created per execute call, so this cache is shared by every formula
		// and reference of the same QueryInfo within that call only.
		SimpleRecord simplerecord = (SimpleRecord) results.get(queryinfo);
		if (simplerecord == null)
		{
			simplerecord = new SimpleRecord();
			results.put(queryinfo, simplerecord);
		}
		// A null cell means the name has not run yet; SimpleRecord answers lookups by name only.
		DbValue cached = simplerecord.getCell(formulaName);
		if (cached != null)
		{
			log.debug(logPrefix + "already executed: " + formulaName);
			return cached;
		}
		JetRptFormula jetrptformula = null;
		// A fly formula of the query wins over a catalog formula of the same name.
		Map queryFlyFormulas = (Map) flyFormulas.get(queryinfo);
		if (queryFlyFormulas != null)
		{
			jetrptformula = (JetRptFormula) queryFlyFormulas.get(formulaName);
		}
		if (jetrptformula == null)
		{
			JetUResourceEntity entity = jetuuniverse.getDatabase(queryinfo.getDatasourceName()).getResourceByName(formulaName);
			log.debug(new StringBuilder().append(logPrefix).append("search ").append(formulaName).append(" in catalog;").append(" datasource: ").append(queryinfo.getDatasourceName()).append("; JetUResourceEntity = ").append(entity).toString());
			// A catalog resource that exists but is not a JetUFormula counts as not found.
			if (entity != null && entity instanceof JetUFormula)
			{
				jetrptformula = ((JetUFormula) entity).createJetRptFormula();
				log.debug(logPrefix + "found formula " + formulaName + " in catalog;");
			}
		}
		if (jetrptformula == null)
		{
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append(logPrefix).append("Not found formula ").append(formulaName).append(" in catalog;").append(" datasource: ").append(queryinfo.getDatasourceName());
			String message = stringbuilder.toString();
			throw new IllegalArgumentException(message);
		}
		Vector refFormulas = jetrptformula.getRefFormuFld();
		// The loop's update clause runs after each next(), so every referenced formula is
		// evaluated recursively and stored under its name before the formula that uses it; for A
		// referencing B and C, B and C are in the record before A runs.
		if (refFormulas.size() > 0)
		{
			String refName;
			for (Iterator iterator = refFormulas.iterator(); iterator.hasNext(); simplerecord.addValue(refName, executeFormula(refName, queryinfo, flyFormulas, javaformulacontainer, jetuuniverse, results)))
			{
				refName = (String) iterator.next();
			}

		}
		// The container reads referenced values from this record, so the record and the current
		// formula must be set before execConstFML.
		javaformulacontainer.setRecord(simplerecord);
		javaformulacontainer.setCurrentExecutingFormula(jetrptformula);
		DbValue value = jetrptformula.execConstFML(javaformulacontainer);
		value.setColDesc(jetrptformula.getColDesc());
		// One clone is cached under the formula's own name, and the next lookup of that name
		// returns it directly; the caller gets a second clone.
		simplerecord.addValue(jetrptformula.getName(), (DbValue) value.clone());
		return (DbValue) value.clone();
	}

	public static List execute(List formulas, Map flyFormulas, Map containers, SpecialFields specialfields, Hashtable parameters, JetUUniverse jetuuniverse)
	{
		log.debug(logPrefix + "Parameters: " + parameters + "\n" + "fly formulas: " + flyFormulas);
		JavaFormulaContainer javaformulacontainer;
		// The update clause runs after each container's setParameters, so special fields are
		// applied to a container after its parameters.
		for (Iterator iterator = containers.values().iterator(); iterator.hasNext(); applySpecialFields(javaformulacontainer, specialfields))
		{
			javaformulacontainer = (JavaFormulaContainer) iterator.next();
			javaformulacontainer.setParameters(parameters);
		}

		HashMap results = new HashMap();
		// Requests run in list order; a later request whose name was already evaluated for its
		// QueryInfo, directly or as a reference, gets the cached value.
		for (Iterator iterator1 = formulas.iterator(); iterator1.hasNext();)
		{
			Formula2Execute formula2execute = (Formula2Execute) iterator1.next();
			QueryInfo queryinfo = formula2execute.getQueryInfo();
			String dataSourceName = queryinfo.getDatasourceName();
			String formulaName = formula2execute.formulaName();
			// The container is picked per request by QueryInfo, the same key used for fly formulas
			// and the result cache.
			JavaFormulaContainer queryContainer = (JavaFormulaContainer) containers.get(queryinfo);
			log.debug(logPrefix + "queryInfo: " + queryinfo + "; " + "datasource: " + dataSourceName + "; " + "formulaName: " + formulaName);
			DbValue dbvalue = executeFormula(formulaName, queryinfo, flyFormulas, queryContainer, jetuuniverse, results);
			formula2execute.setReturnValue(dbvalue);
		}

		// The same list comes back, each entry now holding its value.
		return formulas;
	}

	static
	{
		log = null;
		log = DSLog.getDSLog(jet.formula.formulaExecutor.ConstFormulaExecutor.class.getName());
		logPrefix = "ConstantFormulaExecutor/";
	}
}
