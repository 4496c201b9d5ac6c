/*
 * Runs an iterative query over an already-fetched input relation. It picks the input columns named
 * by the query and resolves each output mapping name against the catalog, the query's report
 * formulas or its parameters. It then stacks relation wrappers over the input: a projection onto
 * the input columns, a distinct step, an extend step that computes mapped or filter-referenced
 * columns absent from the input, a filter, a projection onto the mapping columns, and a distinct
 * step when columns were computed; distinct and filter appear only when the query asks for them.
 * execute builds this chain under relationLock and stores it in relationData, while getRelation
 * waits on the same lock until execute has finished.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.executor.conditiontools.FilterRelationData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.executor.impl.ProjectOpExecutor;
import com.mirevo.dataservice.expression.relational.ExtendInformationImpl;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.expression.relational.op.ProjectImpl;
import com.mirevo.dataservice.relational.DistinctRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendRelatioinData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.PrepareInfoTools;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.formula.ParamDesc;
import jet.formula.util.RefObjectCollector;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;

public class IterativeQueryEngine extends AQueryEngine {

	/**
	 * Query definition given to the constructor; execute reads the catalog, names, formulas,
	 * parameters, filter and options from it.
	 */
	private JIterativeQuery iterativeQuery;

	/**
	 * Input columns chosen by the query's input mapping names, in that name order; set by execute.
	 */
	private RelationMetaData inputMetaData;

	private IRelationData inputData;

	/**
	 * Output columns, one or more per mapping name; the final projection in execute targets these.
	 */
	private RelationMetaData mappingMetaData;

	/**
	 * Catalog context, set at the start of execute and read by the builder methods that resolve
	 * names.
	 */
	private JetUUniverse universe;

	private String dataSourceName;

	private String queryName;

	private JetUQueriable queriable;

	/**
	 * Collects the filter's dependent names, upper-cased and de-duplicated, and requires each to
	 * match an input column alias ignoring case. For example, refs amt and AMT yield one entry
	 * AMT, and if no column is aliased AMT an IllegalArgumentException is thrown.
	 */
	private Vector checkDependentRefNames(ITupleExpression filter,RelationMetaData metaData) throws DSException{
		String[] refNames = ExpressionToolKit.getDependentRefNames(filter);
		Vector vt = new Vector();
		if(null != refNames){
			for(String name : refNames){
				if(!vt.contains(name.toUpperCase())){
					vt.addElement(name.toUpperCase());
				}
			}
		}
		JAttribute[] attrs = metaData.getAttributes();
		boolean findIt = false;
		for(String name : (Vector<String>)vt){
			findIt = false;
			for(JAttribute attr : attrs){
				if(name.equalsIgnoreCase(attr.getAliasName())){
					findIt = true;
					break;
				}
			}
			if(!findIt){
				throw new IllegalArgumentException("Can not found [" + name + "] in oraginal matadata");
			}
		}
		return vt;
	}

	/**
	 * Resolves the filter's dependent formula names through PrepareInfoTools, using the catalog,
	 * the report formulas and the input-field names from checkDependentRefNames. execute adds the
	 * returned attributes that are not already mapping columns as computed columns.
	 */
	private JAttribute[] getRefMappingNames(ITupleExpression filter,JIterativeQuery query,Vector orgFields) throws DSException{
		String[] refNames = ExpressionToolKit.getDependentForNames(filter);
		Vector vt = new Vector();
		return PrepareInfoTools.getRefMappingNameFromFormulas(refNames, universe, dataSourceName, queryName, query.getReportFormulas(), orgFields, vt);
	}

	/**
	 * Keeps the order of the names, not of the relation, and uses 1-based column indexes. For
	 * names [B, A] over columns A (1) and B (2) the result is [B, A]. A name matching no alias
	 * leaves a null slot, and when two columns share an alias the later one wins.
	 */
	private RelationMetaData buildInputMetaData(JIterativeQuery query,IRelationData data) throws DSException{
		String[] names = query.getInputMappingNames();
		JAttribute[] attrs = new JAttribute[names.length];
		JRelationMetaData metaData = data.getMetaData();
		JAttribute attr = null;
		for(int i=1; i<=metaData.getColumnCount(); i++){
			attr = metaData.getAttribute(i);
			for(int j=0; j<names.length; j++){
				if(names[j].equalsIgnoreCase(attr.getAliasName())){
					attrs[j] = attr;
				}
			}
		}
		return new RelationMetaData(attrs);
	}

	/**
	 * Only stores the inputs; all catalog lookups and metadata building wait until execute.
	 */
	public IterativeQueryEngine(JIterativeQuery query,IRelationData inputData){
		this.iterativeQuery = query;
		this.inputData = inputData;
	}

	/**
	 * Returns target attributes whose alias, ignoring case, is not among the excluded aliases, in
	 * target order. A null or empty target yields an empty array, so execute can pass a null
	 * filterRefMappings when there is no filter.
	 */
	private JAttribute[] excludeAttributes(JAttribute[] targetAttrs, JAttribute[] excludeAttrs) throws DSException{
		if(targetAttrs == null || targetAttrs.length == 0){
			return new JAttribute[0];
		}
		Set set = new HashSet();
		for(JAttribute attr : excludeAttrs){
			set.add(attr.getAliasName().toUpperCase());
		}
		List list = new ArrayList();
		for(JAttribute attr : targetAttrs){
			if(!set.contains(attr.getAliasName().toUpperCase())){
				list.add(attr);
			}
		}
		return (JAttribute[]) list.toArray(new JAttribute[0]);
	}

	/**
	 * Looks each mapping name up first in the catalog, then in the report formulas, then in the
	 * parameter values; a name found nowhere raises IllegalArgumentException. Catalog fields
	 * become data-field attributes and parameters become parameter mappings. Formulas are added
	 * along with the formulas they reference, so one name can add several attributes.
	 */
	private RelationMetaData buildMappingMetaData(JIterativeQuery query) throws DSException{
		Hashtable reportFormulas = query.getReportFormulas();
		JetUFormula refFormula = null;
		List list = new ArrayList();
		// Shared by every createRdbDataField call in this loop.
		Hashtable allFields = new Hashtable();
		JetUResourceEntity queryField= null;
		for(String name : query.getMappingNames()){
			queryField = universe.getResourceByName(dataSourceName, null, name);
			ParamDesc paramDesc = null;
			if(queryField == null){
				queryField = (JetUResourceEntity) reportFormulas.get(name);
				if(queryField == null){
					paramDesc = query.getParameterValues().getParameterDescription(name);
					if(paramDesc == null){
						throw new IllegalArgumentException("Can not found ["+ name + "] in catalog and fly formula");
					}
				}else{
					// A report formula first contributes the report formulas it references, then
					// reaches the JetUFormula branch below, which adds the formula itself and its
					// catalog references.
					Vector formulas= RefObjectCollector.getRefFormulas(((JetUFormula)queryField).getFormulaInfo(), reportFormulas);
					for(JetUFormula formula : (Vector<JetUFormula>)formulas){
						list.add(QueryTransform.createFormulaMapping(formula));
					}
				}
			}
			// paramDesc is non-null only when the name is neither a catalog resource nor a report
			// formula.
			if(queryField instanceof JetUParameter || paramDesc != null){
				list.add(QueryTransform.createParameterMapping(universe, dataSourceName, queriable,query.getParameterValues().getParameterDescription(name)));
			}else if(queryField instanceof JetUFormula){
				refFormula = (JetUFormula) queryField;
				list.add(QueryTransform.createFormulaMapping(refFormula));
				Vector refFormulas = RefObjectCollector.getRefFormulas(refFormula.getFormulaInfo(), universe.getDatabase(dataSourceName));
				for(String formulaName : (Vector<String>)refFormulas){
					JetUResourceEntity field = universe.getResourceByName(dataSourceName, null, formulaName);
					if(field instanceof JetUFormula){
						list.add(QueryTransform.createFormulaMapping((JetUFormula) field));
					}
				}
			}else if(queryField instanceof JetUField 
					|| queryField instanceof JetUQueryField
					|| queryField instanceof JetUField
					|| queryField instanceof JetUCompColQueryField
					|| queryField instanceof JetUUDSField
					|| queryField instanceof JetUProcField
					|| queryField instanceof JetUFldQueryField
					|| queryField instanceof JetUFileQueryField){
				list.add(QueryTransform.createRdbDataField(queryField, allFields));
			}else{
				throw new IllegalArgumentException("unknown field Type["+queryField.getClass().getName()+"]");
			}
		}
		JAttribute[] attrs = (JAttribute[])list.toArray(new JAttribute[0]);
		return new RelationMetaData(attrs);
	}

	/**
	 * Seeds the expression container with every input column and one parameter mapping per query
	 * parameter; execute later adds the computed columns to it.
	 */
	private AttributeContainer createContainer() throws DSException{
		AttributeContainer container = new AttributeContainer();
		for(JAttribute attr : inputMetaData.getAttributes()){
			container.add(attr);
		}
		for(ParamDesc paramDesc : iterativeQuery.getParameterValues().getParameterDescriptions()){
			container.add(QueryTransform.createParameterMapping(universe, dataSourceName, queriable, paramDesc));
		}
		return container;
	}

	/**
	 * Keeps order: all of attrs1, then all of attrs2. Neither array may be null.
	 */
	private JAttribute[] concatAttributes(JAttribute[]attrs1, JAttribute[]attrs2) throws DSException{
		List list = new ArrayList();
		for(JAttribute attr : attrs1){
			list.add(attr);
		}
		for(JAttribute attr : attrs2){
			list.add(attr);
		}
		return (JAttribute[]) list.toArray(new JAttribute[0]);
	}

	/**
	 * For each constant formula in the container, adds the formulas it references. A name found in
	 * the catalog is expanded through the catalog database, otherwise through the report formulas.
	 * A referenced name already in vt is skipped.
	 */
	private AttributeContainer addRefFormulas(AttributeContainer container) throws DSException{
		Vector vt = new Vector();
		FormulaMapping[] mappings = container.getConstantFormula();
		String name = "";
		for(FormulaMapping mapping : mappings){
			name = mapping.getName().toUpperCase();
			vt.add(name);
			JetUFormula formula = (JetUFormula) universe.getResourceByName(dataSourceName, null, name);
			if(null != formula){
				for(String refName : (Vector<String>)RefObjectCollector.getRefFormulas(formula.getFormulaInfo(), universe.getDatabase(dataSourceName))){
					if(!vt.contains(refName)){
						container.add(QueryTransform.createFormulaMapping((JetUFormula) universe.getResourceByName(dataSourceName, null, refName)));
						vt.add(refName);
					}
				}
			}else{
				Hashtable flyFormulas = iterativeQuery.getReportFormulas();
				for(JetUFormula refFormula : (Vector<JetUFormula>)RefObjectCollector.getRefFormulas(((JetUFormula)flyFormulas.get(name)).getFormulaInfo(),flyFormulas)){
					String refName = refFormula.name.get();
					if(!vt.contains(refName)){
						container.add(QueryTransform.createFormulaMapping(refFormula));
						vt.add(refName);
					}
				}
			}
		}
		return container;
	}

	/**
	 * Projects data onto the columns of metaData with names unchanged, evaluating through env. For
	 * columns A and B both rows of the names array are [A, B]. A ConditionException is rethrown as
	 * DSException with its message key.
	 */
	private IRelationData computeConstantFormulas(RelationMetaData metaData,IRelationData data,IExpressionExecutorEnv env) throws DSException{
		int columns =  metaData.getColumnCount();
		String[][] names = new String[2][columns];
		for(int i=0; i<columns; i++){
			names[0][i] = metaData.getColumnName(i+1);
			names[1][i] = names[0][i];
		}
		ProjectInformationImpl info = null;
		ProjectImpl projectImpl = null;
		try {
			info = new ProjectInformationImpl(names);
			projectImpl = new ProjectImpl(info);
		} catch (ConditionException e) {
			throw new DSException(e.getPartMessKey(), e);
		}
		ProjectOpExecutor projectOpExecutor = new ProjectOpExecutor(projectImpl,"",data,metaData,env);
		return projectOpExecutor.execute();
	}


    /**
     * Monitor for the whole of execute and for getRelation's wait; isFinished and relationData are
     * written under it.
     */
    Object relationLock = new Object();

    @Override
    public void execute() throws DSException {
        synchronized (relationLock) {
            try {
            // These four fields must be set before the builder calls below, which read them.
            universe = iterativeQuery.getCatalog();
            dataSourceName = iterativeQuery.getDataSourceName();
            queryName = iterativeQuery.getQueryName();
            queriable = RawDataQueryTools.getJetUQueriable(universe,dataSourceName,queryName);
            inputMetaData = buildInputMetaData(iterativeQuery,inputData);
            mappingMetaData = buildMappingMetaData(iterativeQuery);
            AttributeContainer container = createContainer();
            IExpressionExecutorEnv env = new IExpressionExecutorEnv();
            env.setJavaFormula(iterativeQuery.getJavaFormula());
            env.setSpecialFields(iterativeQuery.getSpecialFields());
            env.setContainer(container);
            // The input relation is first narrowed to the input mapping columns, in their order.
            IRelationData realData = computeConstantFormulas(inputMetaData,inputData,env);
            ITupleExpression filter = null;
            JAttribute[] filterRefMappings = null;
            IExpression expression = iterativeQuery.getFilters();
            if(null != expression){
                // The filter is rewritten with the query's parameter descriptions before its
                // references are checked against the input columns.
                filter = (ITupleExpression) ExpressionToolKit.changeParam2Constant(expression, iterativeQuery.getParameterValues().getParameterDescriptions());
                Vector refOrgFields = checkDependentRefNames(filter,inputMetaData);
                filterRefMappings = getRefMappingNames(filter, iterativeQuery, refOrgFields);
            }
            JAttribute[] mappingAttributes = mappingMetaData.getAttributes();
            // Mapping columns whose alias is absent from the input must be computed. For mapping
            // [A, F] over input [A, B] this is [F].
            JAttribute[] extendAttributes = excludeAttributes(mappingAttributes, inputMetaData.getAttributes());

            //对于去除重复属性
            if(extendAttributes.length == 0 && iterativeQuery.getOption().isDistinct()){
                String[] fields = new String[mappingAttributes.length];
                for(int i=0; i<fields.length; i++){
                    fields[i] = mappingAttributes[i].getAliasName();
                }
                realData = new DistinctRelationData("",realData,fields);
            }


            // Computed columns are the missing mapping columns plus filter-referenced attributes
            // not already among the mapping columns. With no filter the second part is empty.
            JAttribute[] allAddAttributes = concatAttributes(extendAttributes, excludeAttributes(filterRefMappings, mappingAttributes));
            if(allAddAttributes.length != 0){
                // inputContainer holds only parameters and the new columns, so the constant
                // formula values are computed from those and their referenced formulas, not from
                // input columns.
                AttributeContainer inputContainer = new AttributeContainer();
                for(ParameterMapping mapping : container.getAllParameters()){
                    inputContainer.add(mapping);
                }
                for(JAttribute attribute : allAddAttributes){
                    // Also added to the shared container so the filter, checked against it below,
                    // can refer to them.
                    container.add(attribute);
                    inputContainer.add(attribute);
                }
                env.setConstantFormulaValues(QueryTransform.computeConstantFormulas(addRefFormulas(inputContainer), iterativeQuery.getSpecialFields(), iterativeQuery.getJavaFormula()));
                JAttribute[] inputRealAttributes = ((RelationMetaData)realData.getMetaData()).getAttributes();
                // The extended relation has every narrowed input column followed by the computed
                // ones, in the same order as the names passed to ExtendInformationImpl.
                JAttribute[] aftermappingRealAttributes = concatAttributes(inputRealAttributes,allAddAttributes);
                RelationMetaData aftermappingRealMetaData = new RelationMetaData(aftermappingRealAttributes);
                String[] exentAttributeNames = new String[allAddAttributes.length];
                for(int i=0,s = allAddAttributes.length; i<s; i++){
                    exentAttributeNames[i] = allAddAttributes[i].getAliasName();
                }
                ExtendInformationImpl imp = null;
                try{
                    imp = new ExtendInformationImpl(exentAttributeNames,allAddAttributes);
                }catch(ConditionException e){
                    throw new DSException(e.getPartMessKey(),e);
                }
                realData = new ExtendRelatioinData("",imp,realData,aftermappingRealMetaData,env);
            }
            // The filter sits above the extend step because it may reference computed columns.
            if(filter != null){
                //过滤
                ExpressionInit init = new ExpressionInit(container);
                ITupleExpression node = (ITupleExpression)init.check(filter);
                realData = new FilterRelationData("",realData,node,null,container,DSLog.getDSLog(FilterRelationData.class.getName()),true);
            }
            // The final projection keeps only mapping columns, dropping input columns and
            // filter-only columns.
            IRelationData output = computeConstantFormulas(mappingMetaData,realData,env);
            // When columns were computed, distinct comes after the projection so it sees the
            // computed values; otherwise the earlier distinct step has already run.
            if(extendAttributes.length > 0 && iterativeQuery.getOption().isDistinct()){
                output = new DistinctRelationData("",output,null);
            }
            // Assigned only when every step succeeds; a failing run leaves relationData as it was.
            relationData = output;
            } finally {
                // Set in finally so waiters in getRelation wake even when building throws.
                this.isFinished = true;
                relationLock.notifyAll();
            }
        }/*end of sync*/
    }

    @Override
    public IRelationData getRelation() throws DSException {
        // Blocks until execute has finished; wait releases relationLock so execute can enter. An
        // interrupt is rethrown as a RuntimeException.
        synchronized (relationLock){
            while (!isFinished){
                try {
                    relationLock.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException("Thread intrrupted.",e);
                }
            }
            return relationData;
        }
    }

    @Override
    public void closeResource() throws DSException {
        // Drops references held by this engine and its base; execute reads iterativeQuery and
        // inputData, so it cannot run after this.
        cancelEvent = null;
        fetchMessage = null;
        queryInfo = null;
        specialFields = null;
        iterativeQuery = null;

        queriable = null;
        inputData = null;
        inputMetaData = null;
        mappingMetaData = null;
        universe = null;
    }

    @Override
    public int type() {
        return 0;
    }

}
