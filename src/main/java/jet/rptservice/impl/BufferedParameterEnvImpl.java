/*
 * Builds a parameter environment from a prepared table of parameter values. The constructor stores
 * its inputs and then init runs the parent setup. init then fills paramBuff and vParams from every
 * value whose key is not excluded and builds the parameter graph from that buffer.
 * processParametersTypeParams later narrows vParams to the parameters kept by the inherited
 * ordering step.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.rptservice.api.IConstantFormulaExecuteInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ParameterValueDesc;

public class BufferedParameterEnvImpl extends ParameterInteractiveModeEnvImpl{
	Vector vParams;
	private List excludedParamNames;
	private List orderParamNames;
	public BufferedParameterEnvImpl(ParameterEnvInfo pei, 
			Hashtable paramValues, List orderParamNames, List excludedParamNames, IConstantFormulaExecuteInfoProvider fep) throws JRScheduleException {
		super();
		this.info = pei;
		// A null exclusion list becomes empty so the contains check in initParamBuff needs no null
		// test.
		this.excludedParamNames =excludedParamNames == null ? new ArrayList() : excludedParamNames;
		this.orderParamNames = orderParamNames;
		this.paramValues = paramValues;
		this.vFinalOrderParamNames = orderParamNames;
		this.formulaExecInfoProvider=fep;
		// init runs last because it reads paramValues and excludedParamNames, which are assigned
		// above.
		this.init();
	}
	protected void init() throws JRScheduleException{
        if (JRLog.isTrace(5)) JRLog.trace(5, "Init ParameterEnv:" + getClass().getName());
		
		super.init();
		// vParams must exist before initParamBuff, which appends every kept value to it.
		vParams = new Vector();
		this.initParamBuff();
		this.initParamGraph();
		
        if (JRLog.isTrace(5)) JRLog.trace(5, "end of Init ParameterEnv:" + getClass().getName());
	}
	void initParamGraph() {
		paramGraph=this.buildParamGraph(paramBuff);
	}
	protected void initParamBuff() throws JRScheduleException {
		if(JRLog.isTrace(6)) JRLog.trace(6, this.getClass().getName() + ".initPramBuff()");
		paramBuff=new Hashtable();
		Enumeration enum1 = paramValues.keys();
		while (enum1.hasMoreElements()) {
			String key = (String)enum1.nextElement();
			if (excludedParamNames.contains(key)) { // skip excluded parameters
				continue;
			}
			paramBuff.put(key, paramValues.get(key));
			vParams.add(paramValues.get(key));
		} 
		this.initConstantFormulaExecuteInfoProvider();
		if(JRLog.isTrace(6)) JRLog.trace(6,
				"End of ReportSetParameterEnv.initPramBuff(), all param: "
						+ paramBuff);
	}
	void initConstantFormulaExecuteInfoProvider(){
	}
	/**
	 * Looks up clones of the current parameters in cloneBuff by upper-cased name, so a parameter
	 * is kept only if its key there is upper case. After the inherited ordering, vParams is
	 * rebuilt with the matching paramBuff entries and the clones are returned. vParams is reset
	 * before the null check, so a null result leaves it empty.
	 */
	protected ParamDesc[] processParametersTypeParams(String orderName, ParameterValueDesc value){
		Vector v = new Vector();
		if(vParams != null)
			for (Iterator iter = vParams.iterator(); iter.hasNext();) {
				ParamDesc pd = (ParamDesc) iter.next();
				ParamDesc pcd = (ParamDesc) cloneBuff.get(pd.getName().toUpperCase());
				if(pcd != null){
					v.add(pcd);
				}
			}
		v = sortParams(initParametersTypeParams(v, orderName, value, cloneBuff));
		
		vParams = new Vector ();
		if(v == null)
			return new ParamDesc[0];
		for (Iterator iter = v.iterator(); iter.hasNext();) {
			ParamDesc pcd = (ParamDesc) iter.next();
			ParamDesc pd = (ParamDesc) paramBuff.get(pcd.getName().toUpperCase());
			if(pd != null){
				vParams.add(pd);
			}
		}
		
		if(JRLog.isTrace(6)) JRLog.trace(6,
				"BufferedParamEnvImpl.processParametersTypeParams(): " + ",params: " + v);
		return (ParamDesc[])v.toArray(new ParamDesc[0]);
	}
	public void clear() {
		if(JRLog.isTrace(6)) JRLog.trace(6, "ParameterEnv.clear()");
	}
	
	private Hashtable paramValues;
	Vector vOrderParamNames = new Vector();
}
