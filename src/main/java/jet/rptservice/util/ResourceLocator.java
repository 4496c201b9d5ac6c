/*
 * Resolves names used in crosstab and on-the-fly formulas to report objects for one data resource.
 * init picks the scope once: a DCScope when a crosstab is given, otherwise a Scope built from the
 * data source, query, business-logic name and resource type. Most lookups delegate to that scope.
 * The crosstab formula lookups instead walk the crosstab's children and search only the first
 * JetRptFlyFormulaMeasureSet found, so they need a non-null crosstab. getRptFormulaByMappingName
 * chains the lookups, and parseCrosstabFormula recursively collects what a crosstab formula
 * references.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.QueryInfoImpl;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.application.cm.MeasureExpression;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

public class ResourceLocator
{
	private JetUUniverse universe;
	private IReport report;
	private JetRptCTCrossTab crosstab = null;
	private String dataSourceName; // DS name and Query name, may be null
	private String queryName;
	private String blName;
	private int dataResourceType;
	/**
	 * Set once in init and read by every delegating lookup; its class depends only on whether
	 * crosstab is null.
	 */
	private Scope scope = null;// the scope that DCScope or Scope takes
	
	public ResourceLocator(JetUUniverse universe, IReport report, String dataSourceName,
							String queryName, String blName, int dataResourceType, JetRptCTCrossTab crosstab)
	{
		init(universe, report, dataSourceName, queryName, blName, dataResourceType, crosstab);
	}
	
	/**
	 * Takes the data source, query, business-logic name and resource type from the crosstab's data
	 * set and the report from the crosstab, so with a non-null crosstab the scope is a DCScope.
	 */
	public ResourceLocator(JetUUniverse universe, JetRptCTCrossTab crosstab)
	{
		CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(crosstab);
		JetRptReport report = JetRptReport.getReport(crosstab);
		int dataResourceType = crosstableInfo.getDataSet().getDataResourceType();
		init(universe, report, crosstableInfo.getDataSet().getDataSourceName(),
			crosstableInfo.getDataSet().getQueryName(),
			crosstableInfo.getDataSet().getBlName(), dataResourceType, crosstab);
	}
	
	private void init(JetUUniverse universe, IReport report, String dataSourceName,
					  String queryName, String blName, int dataResourceType, JetRptCTCrossTab crosstab)
	{
		this.universe = universe;
		this.report = report;
		this.crosstab = crosstab;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.blName = blName;
		this.dataResourceType = dataResourceType;
		
		// When a crosstab is given, the data source fields are not used for the scope; they stay
		// for the getters and for the validity check in getJetUResourceEntityByMappingName.
		if(crosstab != null)
			scope = new DCScope(universe, report, crosstab);
		else
			scope = new Scope(report, universe, dataSourceName, queryName, blName, dataResourceType);

		if(JRLog.isTrace(6))
			JRLog.trace(6,
						"ResourceLocator.init... :  scope is " + scope + ", crosstab = " +crosstab);
	}
	
	/**
	 * Matches the formula name ignoring case among the children of the first measure set. Any
	 * JetRptAbstractFormula qualifies, not only crosstab formulas. Returns null when there is no
	 * measure set or no match.
	 */
	public JetRptAbstractFormula getRptCTFormulaByDisplayName(String displayName)
	{
		Vector v = crosstab.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Object obj = v.get(i);
			if(obj instanceof JetRptFlyFormulaMeasureSet)
			{
				JetRptFlyFormulaMeasureSet formulaMeasureSet = (JetRptFlyFormulaMeasureSet)obj;
				//try to get ct formulas
				Vector rptFormulas = formulaMeasureSet.getChildren();
				for(int j=0; j<rptFormulas.size(); j++)
				{
					Object theObj = rptFormulas.get(j);
					if(theObj instanceof JetRptAbstractFormula)
					{
						JetRptAbstractFormula rptFormula = (JetRptAbstractFormula)theObj;
						if(rptFormula.getName().equalsIgnoreCase(displayName))
							return rptFormula;
					}
				}
				// A second measure set, if present, is never searched.
				break;//break the outer for loop
			}
		}
		return null;
	}
	
	/**
	 * Same walk as the display-name lookup, but it accepts only JetRptCTFormula children and
	 * compares getMappingName ignoring case.
	 */
	public JetRptAbstractFormula getRptCTFormulaByMappingName(String mappingName)
	{
		Vector v = crosstab.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Object obj = v.get(i);
			if(obj instanceof JetRptFlyFormulaMeasureSet)
			{
				JetRptFlyFormulaMeasureSet formulaMeasureSet = (JetRptFlyFormulaMeasureSet)obj;
				//try to get ct formulas
				Vector rptFormulas = formulaMeasureSet.getChildren();
				for(int j=0; j<rptFormulas.size(); j++)
				{
					Object theObj = rptFormulas.get(j);
					if(theObj instanceof JetRptCTFormula)
					{
						JetRptCTFormula rptFormula = (JetRptCTFormula)theObj;
						if(rptFormula.getMappingName().equalsIgnoreCase(mappingName))
							return rptFormula;
					}
				}
				break;//break the outer for loop
			}
		}
		return null;
	}
	
	/**
	 * Returns the scope's node only when it is an on-the-fly formula; a measure or any other node
	 * under that name yields null.
	 */
	public JetRptFlyFormula getFlyFormulaByQualifyDisplayName(String qualifyDisplayName)
	{
		BLNode blNode = scope.getBLNodeByQualifiedDisplayName(qualifyDisplayName);
		if(blNode instanceof JetRptFlyFormula)
			return (JetRptFlyFormula)blNode;
		else
			return null;
	}
	
	public JetRptFlyFormula getFlyFormulaByMappingName(String mappingName)
	{
		return scope.getOnTheFlyFormulaByMappingName(mappingName);
	}
	
	/**
	 * Keeps the crosstab formulas of the first measure set in their child order; the result is
	 * empty, not null, when there are none.
	 */
	public Vector getAllJetRptCTFormula()
	{
		Vector rptCTFormulas = new Vector();
		Vector v = crosstab.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Object obj = v.get(i);
			if(obj instanceof JetRptFlyFormulaMeasureSet)
			{
				JetRptFlyFormulaMeasureSet formulaMeasureSet = (JetRptFlyFormulaMeasureSet)obj;
				//try to get ct formulas
				Vector rptFormulas = formulaMeasureSet.getChildren();
				for(int j=0; j<rptFormulas.size(); j++)
				{
					Object theObj = rptFormulas.get(j);
					if(theObj instanceof JetRptCTFormula)
						rptCTFormulas.add(theObj);
				}
				break;
			}
		}
		return rptCTFormulas;
	}
	
	/**
	 * Like the formula lookup, but only a JetRptFlyMeasure node is returned; anything else yields
	 * null.
	 */
	public JetRptFlyMeasure getFlyMeasureByQualifyDisplayName(String qualifyDisplayName)
	{
		BLNode blNode = scope.getBLNodeByQualifiedDisplayName(qualifyDisplayName);
		if(blNode instanceof JetRptFlyMeasure)
			return (JetRptFlyMeasure)blNode;
		else
			return null;
	}
	
	public BLNode getBLNodeByQualifyDisplayName(String qualifiedDisplayName)
	{
		return scope.getBLNodeByQualifiedDisplayName(qualifiedDisplayName);
	}
	
	public BLNode getBLNodeByMappingName(String mappingName)
	{
		return scope.getBLNodeByMappingName(mappingName);
	}
	
	/** @return null if the mapping name is not valid for the query.
	**/
	public JetUResourceEntity getJetUResourceEntityByMappingName(String mappingName)
	{
		// A one-element vector lets the universe's list-based validity check test just this
		// mapping name.
		Vector v = new Vector();
		v.add(mappingName);
		try
		{
			// The mapping is checked against the query name that EngineTools resolves from these
			// fields, not against queryName directly.
			QueryInfoImpl queryInfo = new QueryInfoImpl("", dataSourceName, queryName, blName,
							getDataResourceType());
			String tempQueryName = EngineTools.getQueryName(universe, queryInfo);
			if(!universe.checkIfMappingFldsValidToQuery(dataSourceName, tempQueryName, v))
				return null;
		}
		catch(InvalidEntityException ex)
		{
			return null;
		}
		catch(CannotFindQuery cfq)
		{
			return null;
		}
		// Reached only after the mapping name has passed the query check.
		return scope.getResourceEntity(mappingName, false);
	}
	
	/**
	 * Tries crosstab formulas first, then on-the-fly formulas, then a universe entity that is a
	 * JetUFormula. The first hit wins, so a crosstab formula hides a fly formula with the same
	 * mapping name. The first step walks the crosstab, so a crosstab must be set. Returns null
	 * when no step matches.
	 */
	public JetRptFormula getRptFormulaByMappingName(String mappingName)
	{
		
		JetRptFormula rptFormula = null;
		JetRptAbstractFormula rptCTFormula = getRptCTFormulaByMappingName(mappingName);
		if(rptCTFormula != null)
		{
			JetUFormula jetuFormula = rptCTFormula.getJetUFormula();
			rptFormula = jetuFormula.getRptFormula();
		}
		else
		{
			JetRptFlyFormula flyFormula = getFlyFormulaByMappingName(mappingName);
			if(flyFormula != null)
			{
				JetUFormula jetuFormula = flyFormula.getJetUFormula();
				rptFormula = jetuFormula.getRptFormula();
			}
			else
			{
				JetUResourceEntity tempObj = getJetUResourceEntityByMappingName(mappingName);
				if(tempObj instanceof JetUFormula)
				{
					rptFormula = ((JetUFormula)tempObj).getRptFormula();
				}
			}
		}
		return rptFormula;
	}
	
	public JetRptFlyFormulaClass getFlyFormulaClass()
	{
		return scope.getJetRptFlyFormulaClass();
	}
	
	/**
	 * Appends upper-cased copies while skipping nulls and names already present, so the target
	 * holds no duplicates; a null source adds nothing. Example: ["a", "A", null] into an empty
	 * vector gives ["A"].
	 */
	private void addUpperNames(Vector from, Vector to)
	{
		if(from != null)
			for(int i=0; i<from.size(); i++)
			{
				String tString = (String)from.get(i);
				if(tString != null && !to.contains(tString.toUpperCase()))
					to.add(tString.toUpperCase());
			}
	}
	
	/** parses a crosstab formula.
	@return a vector holding the measures, the refMeasures and the refFields, all in upper case
	*/
	public Vector parseCrosstabFormula(JetRptAbstractFormula jetRptAbstractFormula)
	{
		FormulaInfo formulaInfo = jetRptAbstractFormula.getJetUFormula().formulainfo;
		Vector measures = new Vector(); // referenced crosstab formulas
		Vector refMeasures = new Vector();
		Vector refFields = new Vector();
		
		addUpperNames(formulaInfo.getAllRefMeasures(), refMeasures);
		
		// Only expressions of measure type 2 are followed into other crosstab formulas. A name
		// that does not resolve to a crosstab formula of this crosstab is skipped.
		Vector refMeasureExpressions = formulaInfo.refMeasureExpression;
		if(refMeasureExpressions != null)
		{
			for(int i=0; i<refMeasureExpressions.size(); i++)
			{
				MeasureExpression measureExp = (MeasureExpression)(refMeasureExpressions.get(i));
				if(measureExp.getMeasureType() == 2)
				{
					String mappingName = measureExp.getMeasureName();
					JetRptAbstractFormula tRptAbstractFormula = getRptCTFormulaByMappingName(mappingName);
					if(tRptAbstractFormula != null)
					{
						// Testing measures first means a formula already expanded is not parsed
						// again when it is referenced twice.
						if(!measures.contains(mappingName.toUpperCase()))
						{
							//v2 holds the measures, the refMeasures and the refFields of the referenced formula
							Vector v2 = parseCrosstabFormula(tRptAbstractFormula);
							addUpperNames((Vector)v2.get(0), measures);
							addUpperNames((Vector)v2.get(1), refMeasures);
							// The name goes in after its own dependencies. Example: A references B
							// and B references C; parsing B gives measures [C], so A ends with [C,
							// B].
							measures.add(mappingName.toUpperCase()); //add uppercase mapping name
						}
					}
				}
			}
		}
		
		// Database fields, formulas and parameters all land in the single refFields list.
		addUpperNames(formulaInfo.refDBfield, refFields);
		addUpperNames(formulaInfo.refFormula, refFields);
		addUpperNames(formulaInfo.refParameter, refFields);
		
		// The indexes are fixed: 0 measures, 1 refMeasures, 2 refFields. The recursion above reads
		// indexes 0 and 1.
		Vector v = new Vector(3);
		v.add(0, measures);
		v.add(1, refMeasures);
		v.add(2, refFields);
		return v;
	}
	
	public String getDataSourceName()
	{
		return dataSourceName;
	}
	
	public IReport getReport()
	{
		return report;
	}
	
	public JetRptCTCrossTab getCrosstab()
	{
		return crosstab;
	}
	
	public String getQueryName()
	{
		return queryName;
	}
	
	public String getBlName()
	{
		return blName;
	}
	
	public int getDataResourceType()
	{
		return dataResourceType;
	}
	
	public JetUUniverse getUniverse()
	{
		return universe;
	}
	
	/**return sql type of a data concept. see java.sql.Types for detail
	*/
	public int getDataSqlType(MeasureInfo measureInfo)
	{
		// Hands the scope's catalog and the scope itself to the data set logic, which resolves the
		// measure's SQL type.
		return ObjectLogicFactory.getDataSetLogic().getDataSqlType(scope.getCatalog(), scope, measureInfo);
	}
	
	@Override
	public String toString()
	{
		return super.toString() + " scope=" + scope + ", crosstab=" + crosstab;
	}
}
