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

/**
 * Evaluates constant formulas per query. Referenced formulas are resolved first, and results are
 * cached so that each name is evaluated once per execute call.
 */
public class ConstFormulaExecutor
{
	private static DSLog log;
	static String logPrefix;

	public ConstFormulaExecutor()
	{
	}

	/**
	 * Copies the user name and modified date and time into the formula. A null SpecialFields
	 * leaves the formula unchanged.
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
	 * map holds fly formulas per QueryInfo, and map1 caches results per QueryInfo. A cached result
	 * is returned without being run again. A name that is neither a fly formula of the query nor a
	 * catalog formula raises IllegalArgumentException.
	 */
	private static DbValue executeFormula(String s, QueryInfo queryinfo, Map map, JavaFormulaContainer javaformulacontainer, JetUUniverse jetuuniverse, Map map1)
	{
		log.debug(logPrefix + "exec: " + s);
		SimpleRecord simplerecord = (SimpleRecord) map1.get(queryinfo);
		if (simplerecord == null)
		{
			simplerecord = new SimpleRecord();
			map1.put(queryinfo, simplerecord);
		}
		DbValue dbvalue = simplerecord.getCell(s);
		if (dbvalue != null)
		{
			log.debug(logPrefix + "already executed: " + s);
			return dbvalue;
		}
		JetRptFormula jetrptformula = null;
		// Fly formulas of this query are checked before the catalog, so they win over a catalog
		// formula with the same name.
		Map map2 = (Map) map.get(queryinfo);
		if (map2 != null)
		{
			jetrptformula = (JetRptFormula) map2.get(s);
		}
		if (jetrptformula == null)
		{
			JetUResourceEntity jetuentity1 = jetuuniverse.getDatabase(queryinfo.getDatasourceName()).getResourceByName(s);
			log.debug(new StringBuilder().append(logPrefix).append("search ").append(s).append(" in catalog;").append(" datasource: ").append(queryinfo.getDatasourceName()).append("; JetUResourceEntity = ").append(jetuentity1).toString());
			if (jetuentity1 != null && jetuentity1 instanceof JetUFormula)
			{
				jetrptformula = ((JetUFormula) jetuentity1).createJetRptFormula();
				log.debug(logPrefix + "found formula " + s + " in catalog;");
			}
		}
		if (jetrptformula == null)
		{
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append(logPrefix).append("Not found formula ").append(s).append(" in catalog;").append(" datasource: ").append(queryinfo.getDatasourceName());
			String s1 = stringbuilder.toString();
			throw new IllegalArgumentException(s1);
		}
		Vector vector = jetrptformula.getRefFormuFld();
		// Referenced formulas are evaluated and stored in the record before this one, so the
		// container can read their values while this formula runs.
		if (vector.size() > 0)
		{
			String s3;
			for (Iterator iterator = vector.iterator(); iterator.hasNext(); simplerecord.addValue(s3, executeFormula(s3, queryinfo, map, javaformulacontainer, jetuuniverse, map1)))
			{
				s3 = (String) iterator.next();
			}

		}
		javaformulacontainer.setRecord(simplerecord);
		javaformulacontainer.setCurrentExecutingFormula(jetrptformula);
		DbValue dbvalue1 = jetrptformula.execConstFML(javaformulacontainer);
		dbvalue1.setColDesc(jetrptformula.getColDesc());
		// The cache and the caller each get their own clone, so a caller changing the returned
		// value cannot alter the cached one.
		simplerecord.addValue(jetrptformula.getName(), (DbValue) dbvalue1.clone());
		return (DbValue) dbvalue1.clone();
	}

	/**
	 * Parameters and special fields are set on every container before any formula runs. Each
	 * Formula2Execute in the list receives its result, and the same list is returned.
	 */
	public static List execute(List list, Map map, Map map1, SpecialFields specialfields, Hashtable hashtable, JetUUniverse jetuuniverse)
	{
		log.debug(logPrefix + "Parameters: " + hashtable + "\n" + "fly formulas: " + map);
		JavaFormulaContainer javaformulacontainer;
		for (Iterator iterator = map1.values().iterator(); iterator.hasNext(); applySpecialFields(javaformulacontainer, specialfields))
		{
			javaformulacontainer = (JavaFormulaContainer) iterator.next();
			javaformulacontainer.setParameters(hashtable);
		}

		// This cache lives only for this call. It is shared by all listed formulas of the same
		// query, so they reuse each other's intermediate results.
		HashMap hashmap = new HashMap();
		for (Iterator iterator1 = list.iterator(); iterator1.hasNext();)
		{
			Formula2Execute formula2execute = (Formula2Execute) iterator1.next();
			QueryInfo queryinfo = formula2execute.getQueryInfo();
			String s = queryinfo.getDatasourceName();
			String s1 = formula2execute.formulaName();
			JavaFormulaContainer javaformulacontainer1 = (JavaFormulaContainer) map1.get(queryinfo);
			log.debug(logPrefix + "queryInfo: " + queryinfo + "; " + "datasource: " + s + "; " + "formulaName: " + s1);
			DbValue dbvalue = executeFormula(s1, queryinfo, map, javaformulacontainer1, jetuuniverse, hashmap);
			formula2execute.setReturnValue(dbvalue);
		}

		return list;
	}

	static
	{
		log = null;
		log = DSLog.getDSLog(jet.formula.formulaExecutor.ConstFormulaExecutor.class.getName());
		logPrefix = "ConstantFormulaExecutor/";
	}
}
