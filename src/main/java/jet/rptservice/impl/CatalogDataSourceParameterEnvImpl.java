/*
 * Builds the parameter set for one catalog data source: init runs the parent setup, reads the data
 * source and offered names from the CatalogParameterEnvInfo, takes the catalog's parameter order,
 * then fills paramBuff, builds the parameter graph and the constant formula provider, in that
 * order. paramBuff maps upper-cased names to ParamDesc and is shared by every step. initParameters
 * seeds it, putReferencedParameters pulls in each parameter it depends on, runtime values are
 * loaded, and a sorted list is stored under the data source.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.Tools;
import jet.universe.JetUParameter;
import jet.universe.tools.UniverseTools;
import jet.util.ParameterValueDesc;

public class CatalogDataSourceParameterEnvImpl extends ParameterInteractiveModeEnvImpl{
	/**
	 * Maps a data source name to a Vector of its ParamDesc; cleared on every rebuild, so it only
	 * holds the current data source.
	 */
	private Hashtable paramDescsBySource=new Hashtable();
	private String dataSource;
	/**
	 * Null or empty means every parameter of the data source is loaded; otherwise only these
	 * resource names.
	 */
	private List offeredParamNames;
	
	public CatalogDataSourceParameterEnvImpl(ParameterEnvInfo info) throws JRScheduleException{
		// Must be a CatalogParameterEnvInfo and must be set before init, which casts and reads it.
		this.info=info;
		init();
	}
	protected void init() throws JRScheduleException {
		if(JRLog.isTrace(4)){
			JRLog.trace(4, "CatalogDataSourceParameterEnvImpl init():"+info);
		}
		super.init();
		this.dataSource=((CatalogParameterEnvInfo)info).getDataSource();
		String[] _vFinalOrderParamNames =unv.getOrderedParameterNames();
		offeredParamNames=((CatalogParameterEnvInfo)info).getOfferedParamNames();	
		// When the catalog gives no order, vFinalOrderParamNames keeps its previous value.
		if(_vFinalOrderParamNames!=null){		
			vFinalOrderParamNames=new Vector(Arrays.asList(_vFinalOrderParamNames));
		}		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, getClass().getName()+" catalog Params order: "+vFinalOrderParamNames);
		}
		// The graph and the formula provider are both built from paramBuff, so it must be filled
		// first.
		initParamBuff_PType();	
		initParamGraph();
		initConstantFormulaExecuteInfoProvider();
	}
	void initParamGraph() {
		paramGraph=this.buildParamGraph(paramBuff);
	}
	private void initParamBuff_PType() throws JRScheduleException{
		paramDescsBySource.clear();
		if (JRLog.isTrace(6))JRLog.trace(6,"CatalogDataSourceParameterEnvImpl.initPramBuff("+this.dataSource+")");
		// An existing paramBuff is emptied and reused, so calling init again rebuilds everything
		// from scratch.
		if(paramBuff == null) paramBuff = new Hashtable();//存放所有参数
		else paramBuff.clear();
		initParameters();
		// Passing paramBuff as both arguments works because putReferencedParameters iterates over
		// a copy of src.
		putReferencedParameters(paramBuff,paramBuff);		
		String[] qs = (String[])paramBuff.keySet().toArray(new String[0]);		
		if (!paramBuff.isEmpty())//有参数
		{
			buildQueryParameterReference(qs,paramBuff);//检查查询类型的参数
		}
		importParamValues(true);
		// initParametersTypeParams receives the Vector that initParameters filled for this data
		// source.
		paramDescsBySource.put(this.dataSource,sortParams(initParametersTypeParams((Vector)paramDescsBySource.get(this.dataSource),null, null,paramBuff )));
		initParameterPromptNLS();//国际化参数提示信息
		if (JRLog.isTrace(6))JRLog.trace(6,"End of ParameterEnv.initPramBuff(), all param: " + paramBuff);
	}

	/**
	 * get params of this cata env
	 * @throws JRScheduleException 
	 */
	public void initParameters() throws JRScheduleException {
		if(JRLog.isTrace(6))JRLog.trace(6,"CatalogDataSourceParameterEnvImpl.initParameters("+this.dataSource+") ");
		Vector vParamDescs=(Vector)paramDescsBySource.get(this.dataSource);
		if(vParamDescs==null) {
			vParamDescs=new Vector();
			paramDescsBySource.put(this.dataSource, vParamDescs);
		}
		Vector vparams=null;
		// A given list looks each parameter up by resource name in the data source's database
		// instead of taking all of them.
		if(offeredParamNames==null||offeredParamNames.isEmpty()){
			vparams=unv.getParameters(this.dataSource);
		}else{
			vparams=new Vector();
			for(String left:(List<String>)offeredParamNames){
				vparams.add(unv.getDatabase(this.dataSource).getParameterByResourceName(left));
			}
		}						
		if (vparams != null){
			JetUParameter param=null;
			ParamDesc pd=null;String pr_name=null;
			for(int m = 0; m < vparams.size(); m++){
				param = (JetUParameter)vparams.get(m);
				pr_name = param.getResourceName();
				pd =param.getParamDesc();
				// Parameters without a ParamDesc are skipped; the key is the upper-cased resource
				// name, so "region" is stored as "REGION".
				if(pd!=null){
					paramBuff.put(pr_name.toUpperCase(), pd);
					vParamDescs.add(pd);
				}					
			}					
		}
		if (JRLog.isTrace(6))JRLog.trace(6,"End of CatalogDataSourceParameterEnvImpl.initParameters(), all param: " + paramBuff);
	}
	/**
	 * init parameters' runtime values when getShowValues is true
	 */
	private boolean importParamValues(boolean getShowValues) throws JRScheduleException{
		if (JRLog.isTrace(6))JRLog.trace(6,"CatalogDataSourceParameterEnvImpl.importParamValues()..., getShowValues: " + getShowValues);
		if(getShowValues){
			try{
				if (JRLog.isTrace(6))JRLog.trace(6,"get show value...");
				initParamValue();
			}catch(SQLException sqle){
				if (JRLog.isTrace(6))JRLog.trace(6,sqle);
				throw new JRScheduleException(220052,new String[]{sqle.getMessage()},sqle);
			}catch(ClassNotFoundException ce){
				if (JRLog.isTrace(6))JRLog.trace(6,ce);
				throw new JRScheduleException(220014,ce);
			}catch(InvalidParameterException e){
				if (JRLog.isTrace(6))JRLog.trace(6,e);
				throw new JRScheduleException(220014,e);
			}
		}
		if (JRLog.isTrace(6))JRLog.trace(6,"End of CatalogDataSourceParameterEnvImpl.importParamValues(), all param: " + paramBuff);	
		return true;
	}
	private String[] sortParameters(){//对参数进行排序。
		// Copies the keys into an array and lets ParameterSortor order them against their
		// descriptors; a null or empty buffer gives an empty array.
		if (paramBuff == null || paramBuff.isEmpty()) return new String[0];
		String[] pn = new String[paramBuff.size()];
		int index = 0;
		for (Iterator it = paramBuff.keySet().iterator();it.hasNext(); ) pn[index++] = (String)it.next();
		pn = new ParameterSortor(pn,paramBuff).sort();
		if (JRLog.isTrace(6))JRLog.trace(6,"CatalogDataSourceParameterEnvImpl.sortParameters(), result: "+Tools.toString(pn));
		return pn;
	}
	/**
	 * init parameters' runtime value
	 */
	private void initParamValue() throws SQLException,ClassNotFoundException,InvalidParameterException{
		ParamDesc pd = null;
		for (Iterator iter = paramBuff.keySet().iterator(); iter.hasNext();){
			pd = (ParamDesc)paramBuff.get(iter.next());
			if(pd==null){
				continue;
			}
			if (JRLog.isTrace(6))JRLog.trace(6,"for parameter + " + pd.getName());
			// The whole buffer is passed so a runtime value can be worked out from other
			// parameters.
			initParamRuntime(pd, paramBuff);			
		}		
		if (JRLog.isTrace(6))JRLog.trace(6,"End of CatalogDataSourceParameterEnvImpl.initParamValue().");
	}
		
	/**
	 * Because missing previous levels are appended to the vector being looped over, they are
	 * visited too: with C cascading from B and B from A, all three end up in the vector when A and
	 * B are in all.
	 */
	private void addCascadingParameters(Vector paramDescs, Hashtable all){
		ParamDesc pd = null;
		for (int i = 0; paramDescs != null && i < paramDescs.size(); i++){
			pd = (ParamDesc)paramDescs.get(i);
			if (pd.isCascading()) {//cascading
				if (all.containsKey(pd.getPreviousLevel().toUpperCase()) && !paramDescs.contains(all.get(pd.getPreviousLevel().toUpperCase()))){
					paramDescs.add(all.get(pd.getPreviousLevel().toUpperCase()));
				}
			}
		}
	}

	protected ParamDesc[] processParametersTypeParams(String paramName,ParameterValueDesc param){
		return new ParamDesc[0];
	}
	

	/**
	 * get all parameters information Hashtable
	 * @param init whether reinit parameter buff
	 * @throws JRScheduleException 
	 */
	public Hashtable getAllParameters(boolean init) throws JRScheduleException {
		// With init true the whole environment is rebuilt before the buffer is passed through
		// getReturnBuff.
		if(init) init();
		return getReturnBuff(paramBuff);			
	}
	public Hashtable getAllParameters() throws JRScheduleException{
		return getAllParameters(false);
	}
	
	/**
	 * put all parameters referenced by the parameters of src into dest
	 * @return false if some referenced parameter doesn't exist
	 */
	private boolean putReferencedParameters(Hashtable dest,Hashtable src){
		if (JRLog.isTrace(6))JRLog.trace(6,"CatalogDataSourceParameterEnv.putReferencedParameters()..., dest: " + dest + " src: "+src );
		boolean result = true;
		if (src != null && !src.isEmpty()){
			Hashtable buff = new Hashtable(src);
			for (Iterator iter = buff.values().iterator();iter.hasNext(); ){
				ParamDesc pd = (ParamDesc)iter.next();
				// putParameter is evaluated before result, so every parameter is still processed
				// after an earlier failure.
				result = putParameter(dest,pd) && result;
			}
		}
		if (JRLog.isTrace(6))JRLog.trace(6,"End of CatalogDataSourceParameterEnv.putReferencedParameters()..., return: "  + result);
		return result;
	}
	
	/**
	 * Adds pd under its upper-cased name, then adds four kinds of dependencies: its binding
	 * target, its import parameters, the parameters its value-change handling uses, and the
	 * parameters of its bound query. Each name is looked up in pd's data source first and then in
	 * the whole universe. A name that cannot be found sets the result to false, and the remaining
	 * names are still processed.
	 */
	private boolean putParameter(Hashtable dest,ParamDesc pd) {
		if (JRLog.isTrace(6))JRLog.trace(6,"putParameter()..., dest: " + dest + " pd: " + pd);
		boolean result = true;
		String name = pd.getName().toUpperCase();
		if (!dest.containsKey(name)) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "put referenced parameter: " + pd);
			}
			// pd is stored before any recursion, so a cycle such as A importing B and B importing
			// A ends when A is found already in dest.
			dest.put(name, pd);
		}
		String datasource=pd.getDataSource();
		{//如果参数参考，put参考参数
			String binding=pd.getBinding();
			if (binding != null && !binding.equals("")) {
				String refName = binding.toUpperCase();
				if (!dest.containsKey(refName)) {
					// The binding target is added without following its own references, unlike the
					// other three kinds.
					ParamDesc descping = UniverseTools.getParamDesc(refName, this.unv,datasource);
					if (descping == null) {
						descping = UniverseTools.getParamDesc(refName, this.unv);
					}
					if (descping == null) {
						result = false;							
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "parameter: " + refName + " don't exist!");
						}
					}else{
						dest.put(refName, descping);					
					}				
				}
			}
		}
		{//如果参数值导入其他参数，put导入参数
			List importParams = pd.getImportParams();
			if (importParams != null && !importParams.isEmpty()) {
				for (int i = 0; i < importParams.size(); i++) {
					String refName = ((String) importParams.get(i)).toUpperCase();
					if (!dest.containsKey(refName)) {
						ParamDesc importPd = UniverseTools.getParamDesc(refName, this.unv,datasource);
						if (importPd == null) {
							importPd = UniverseTools.getParamDesc(refName, this.unv);
						}
						if (importPd == null) {
							result = false;							
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, "parameter: " + refName + " don't exist!");
							}
							continue;
						}
						result = putParameter(dest, importPd) && result;
					}
				}
			}
		}
		{//如果参数与其他参数存在联动，put联动参数
			List onParameterValueChangeUsedParameterNames =null;
			Vector temp=new Vector();
			temp.add(pd);				
			// A one-element vector is passed so only this parameter's value-change links are
			// collected.
			onParameterValueChangeUsedParameterNames = ResourceTool.getOnParameterValueChangeUsedParameterNames(this.unv, null, temp);
			if (onParameterValueChangeUsedParameterNames != null && !onParameterValueChangeUsedParameterNames.isEmpty()) {
				for (int i = 0; i < onParameterValueChangeUsedParameterNames.size(); i++) {
					String refName = ((String)onParameterValueChangeUsedParameterNames.get(i)).toUpperCase();
					if (!dest.containsKey(refName)) {
						ParamDesc importPd = UniverseTools.getParamDesc(refName, this.unv,datasource);
						if (importPd == null) {
							importPd = UniverseTools.getParamDesc(refName, this.unv);
						}
						if (importPd == null) {
							result = false;							
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, "parameter: " + refName + " don't exist!");
							}
							continue;
						}
						result = putParameter(dest, importPd) && result;
					}
				}
			}
		}
		BindColumn bc = pd.getDefinition().getBindColumn();
		// Only bind type 0 has the parameters of its query collected.
		if (bc != null && bc.getBindType() == 0) {
			String qname = bc.getQueryName();
			String[] names = null;
			{
				try {
					// A failure here is only traced; names stays null, no query parameters are
					// added and result is left unchanged.
					names = getQueryParamNames(pd.getDataSource(),qname,null,null);
				}
				catch (JRScheduleException ex) {
					if (JRLog.isTrace(5)) {					
						JRLog.trace(5, ex);
					}
				}
			}
			if (names != null && names.length > 0) {
				for (int j = 0; j < names.length; j++) {
					if (!dest.containsKey(names[j].toUpperCase())) {
						ParamDesc qpd = UniverseTools.getParamDesc(names[j], this.unv, pd.getDataSource());
						if (qpd == null) {
							qpd = UniverseTools.getParamDesc(names[j], this.unv);
						}
						if (qpd == null) {
							result = false;							
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, "Get parameter bind of query parameter: " + name
									+ " of " + qname + " don't exist!");
							}
							continue;
						}
						result = putParameter(dest, qpd) && result;
					}
				}
			}
		}
		if (JRLog.isTrace(6))JRLog.trace(6,"End of CatalogDataSourceParameterEnv.putParameter()..., return: " + result);
		return result;
	}
	
	void initConstantFormulaExecuteInfoProvider(){
		// Receives the names and descriptors of the finished paramBuff, so it has to run after
		// initParamBuff_PType.
		formulaExecInfoProvider=createvConstantFormulaExecuteInfoProvider(null, null, getParamNames(paramBuff), paramBuff);			
	}
}
