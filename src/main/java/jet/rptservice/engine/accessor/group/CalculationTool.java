/*
 * Decides whether a raw data query needs an iterative pass and, if it does, builds that query. The
 * constructor finds each report formula whose referenced parameters have values different from
 * their initial ones, directly or through formulas it references, and records their names and
 * parameters. needBuildIterativeQuery reports the result, and createIterativeQuery then builds a
 * query that uses the base query's mapping names. It takes as inputs every mapping name except the
 * collected formulas.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

@SuppressWarnings("deprecation")
public class CalculationTool {
	/**
	 * Holds the id of the iterative query most recently created; it stays at the non-executed id
	 * until createIterativeQuery runs.
	 */
	private int currentQueryId = JQuery.NONEXECUTEDQUERYID;
	private int baseQueryId = JQuery.NONEXECUTEDQUERYID;
	/**
	 * Names of the formulas that must be recomputed; assigned only when at least one is found.
	 */
	private String[] inputNames;
	private QueryManager queryManager;
	private ParameterValueList parameterValues;
	private JavaFormula javaFormula;
	private JetUUniverse catalog;
	private String dataSourceName;
	private String bvQueryName;
	private boolean createIterativeQuery = false;
	private Hashtable paramDescs;
	private Hashtable reportFormulas;
	private int bvMode;
	private String altBvQueryName;

	public CalculationTool(JRawDataQuery query,
			QueryManager queryManager,
			HashVector formulaVector,
			Hashtable paramDescs,
			JavaFormula javaFormula,
			JetUUniverse catalog,
			String dataSourceName,
			String bvQueryName,
			String altBvQueryName,
			int bvMode,
			Hashtable reportFormulas){
		// A DSException is logged at error level 2 and not rethrown, which leaves the tool with
		// whatever fields were set before it.
		try{
			this.baseQueryId = query.getQueryId();
			this.queryManager = queryManager;
			this.paramDescs = paramDescs;
			this.javaFormula = javaFormula;
			this.catalog = catalog;
			this.dataSourceName = dataSourceName;
			this.bvQueryName = bvQueryName;
			this.altBvQueryName = altBvQueryName;
			this.bvMode = bvMode;
			this.reportFormulas = reportFormulas;

			Vector paramRefs = new Vector();
			Vector formulaNList = collectFormulaNames(formulaVector, paramRefs, query.getParameterValues());
			int NSize = formulaNList==null?0:formulaNList.size();
			if( NSize > 0 ) {
				createIterativeQuery = true;
				inputNames = (String[])formulaNList.toArray(new String[0]);

				// Only parameters that the collected formulas reference, directly or through other
				// formulas, and that are known in paramDescs go into the iterative query's list.
				this.parameterValues = new ParameterValueList();
				for(int i=0; i<paramRefs.size(); i++) {
					ParamDesc paramDesc = (ParamDesc)paramDescs.get((String)paramRefs.elementAt(i));
					if(paramDesc != null) {
						parameterValues.addParameterValue(paramDesc);
					}
				}
				
			}
		} 
		catch(DSException dse) {
			if(JRLog.isError(2)) {
				JRLog.error(2, dse);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private Vector collectFormulaNames(HashVector formulas, Vector paramRefs, ParameterValueList parameterValues) {
		Vector collectedfs = new Vector();
		// Maps the base query's current parameter descriptions by upper-cased name, so lookups
		// against upper-cased formula references ignore case.
		Hashtable pdHashtable = new Hashtable();
		if( parameterValues != null ) {
			ParamDesc[] pds = parameterValues.getParameterDescriptions();
			if( pds != null ) {
				for(int i=0; i<pds.length; i++) {
					pdHashtable.put(pds[i].getName().toUpperCase(), pds[i]);
				}
			}
		}

		int NFormulas = formulas==null?0:formulas.size();
		for(int i=0; i<NFormulas; i++) {
			JetRptFormula fs = (JetRptFormula)formulas.get(formulas.elementAt(i));
			String fName = fs.getName();
			// needsIterative may add referenced formula names to collectedfs during recursion, so
			// the contains check keeps each name at most once.
			if( needsIterative(fs, collectedfs, formulas, paramRefs, pdHashtable) ) {
				if(!collectedfs.contains(fName)) {
					collectedfs.addElement(fName);
				}
			}
		}

		return collectedfs;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean needsIterative(JetRptFormula fs, Vector collectedFStore, HashVector allFStore, Vector paramRefs, Hashtable parameters) {
		boolean needs = false;
		Vector prs = fs.getRefParamFld();
		DbValue dv = null;
		for(int j=0; j<prs.size(); j++) {
			String pr = ((String)prs.elementAt(j)).toUpperCase();
			// paramDescs is looked up with the upper-cased reference, so its keys must be upper
			// case to match.
			if(paramDescs.containsKey(pr)) {
				DbValue initDV = ((ParamDesc)paramDescs.get(pr)).getValue();

				ParamDesc pd = (ParamDesc)parameters.get(pr);
				if(pd != null) {
					dv = pd.getValue();
				}

				if( (initDV != null) && !initDV.equals(dv)) {
					needs = true;
				}
				if(!paramRefs.contains(pr)) {
					paramRefs.addElement(pr);
				}
			}
		}
		
		// Referenced formulas are examined only when no parameter made this formula dependent. If
		// G references F and F depends on a changed parameter, F is added to collectedFStore and G
		// returns true.
		if(!needs) {
			Vector refFNames = fs.getRefFormuFld();
			for(int j=0; j<refFNames.size(); j++) {
				String refFName = (String)refFNames.elementAt(j);
				if(collectedFStore.contains(refFName)) {
					return true;
				}

				JetRptFormula rfs = (JetRptFormula)allFStore.get(refFName);
				if(rfs != null) {
					if( needsIterative(rfs, collectedFStore, allFStore, paramRefs, parameters) ) {
						if(!collectedFStore.contains(refFName)) {
							collectedFStore.addElement(refFName);
						}
						return true;
					}
				}
			}
		}

		return needs;
	}

	public boolean needBuildIterativeQuery() {
		return createIterativeQuery;
	}

	/**
	 * inputNames is set only when the constructor found formulas, so call this only after
	 * needBuildIterativeQuery returns true.
	 */
	public JIterativeQuery createIterativeQuery(CatalogKey catalogKey) throws DSException, JRStopEngineException {
		JIterativeQuery iterativeQuery = queryManager.createIterativeQuery(catalogKey);
		currentQueryId = iterativeQuery.getQueryId();

		iterativeQuery.setBaseId(this.baseQueryId);
		iterativeQuery.setCatalog(catalog);
		iterativeQuery.setDataSourceName(dataSourceName);
		// A bvMode of 0 selects the primary business view query; any other value selects the
		// alternate name.
		if(this.bvMode == 0 ) {
			iterativeQuery.setBVQueryName(bvQueryName, 2);
		} else {
			iterativeQuery.setBVQueryName(this.altBvQueryName, 3);
		}
		iterativeQuery.setJavaFormula(javaFormula);
		iterativeQuery.setParameterValues(parameterValues);
		if( this.reportFormulas != null ) {
			// The iterative query gets a shallow copy of the table, so adding or removing entries
			// there leaves this tool's table unchanged.
			iterativeQuery.setReportFormulas((Hashtable)this.reportFormulas.clone());
		}

		RawDataQueryOption option = new RawDataQueryOption();
		option.setSingleThread(true);
		option.setFastPass(true);
		iterativeQuery.setOption(option);

		JRawDataQuery baseQuery = (JRawDataQuery)queryManager.getQuery(this.baseQueryId);
		// Special fields are copied from the base query, so changes to them in the iterative query
		// stay with that query.
		iterativeQuery.setSpecialFields(baseQuery.getSpecialFields().copy());

		// Inputs are the base mapping names minus the collected formulas, compared without case.
		// With mappings A, F, B and input name f, the inputs are A and B, while all three remain
		// mapping names.
		String[] mappingNames = baseQuery.getMappingNames();
		List iterativeNameList = new ArrayList();
		for(int i=0; i<mappingNames.length; i++) {
			String queryFieldName = mappingNames[i];
			boolean contained = false;
			int inputCount = inputNames.length;
			for(int j=0; j<inputCount; j++) {
				if(queryFieldName.equalsIgnoreCase(inputNames[j])) {
					contained = true;
					break;
				}
			}
			if(!contained) {
				iterativeNameList.add(queryFieldName);
			}
		}
		String[] iterativeNames = new String[iterativeNameList.size()];
		iterativeNames = (String[])iterativeNameList.toArray(iterativeNames);
		iterativeQuery.setInputMappingNames(iterativeNames);
		iterativeQuery.setMappingNames(mappingNames);
		return iterativeQuery;
	}
}
