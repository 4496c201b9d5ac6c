/*
 * Parameter adapter for a set of report views that shares its parent adapter's original and
 * working parameter buffers, runtime environment and external parameters by delegating those
 * getters. During import it finds the parameters the views use but the caller has not imported
 * yet. It builds an init descriptor for every used parameter, then creates each missing parameter
 * from those descriptors. Results go into the shared working buffer and are recorded in the
 * caller's imported-name list.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;

public class SubParameterAdapter extends ParameterAdapter
{
	private ParameterAdapter parentAdapter = null;
	
	public SubParameterAdapter(KeyReportView[] reportViews,ParameterAdapter parentAdapter){
		super(reportViews);
		this.parentAdapter = parentAdapter;
	}
	
	public Hashtable getOriBuff(){
		return parentAdapter.getOriBuff();
	}
	
	public Hashtable getParamBuff(){
		return parentAdapter.getParamBuff();
	}
	
	protected ParameterRuntimeEnv getParamRuntimeEnv(){
		return parentAdapter.getParamRuntimeEnv();
	}
	
	protected HashMap getExtParams(){
		return parentAdapter.getExtParams();
	}
	
	/**
	 * Returns the used names minus the imported ones, or null when none remain. For example, used
	 * [A, B, C] with imported [B] gives {A, C}.
	 */
	private String[] getMissedParamNames(List importedParamNames){
		List paramNames = getAllUsedParamNames(getAllReportViews());
		if(paramNames != null && !paramNames.isEmpty()){
			paramNames.removeAll(importedParamNames);
		}
		String[] missedParamNames = null;
		if(paramNames == null || paramNames.isEmpty()){
			missedParamNames = null;
		}else{
			missedParamNames = (String[])paramNames.toArray(new String[0]);
		}
		return missedParamNames;
	}
	
	/**
	 * Creates one descriptor per used name from its description in the shared original buffer.
	 * Each descriptor is keyed by its own getParamName. The result is empty when no names are
	 * used.
	 */
	private HashMap initParamRadicles(){
		KeyReportView[] reportViews = getAllReportViews();
		List usedParamNames = getAllUsedParamNames(reportViews);
		HashMap inited = new HashMap();
		if(usedParamNames != null && !usedParamNames.isEmpty()){
			Map groupParamExts = getGroupParamQueries(reportViews);
			SubRptParamInfo subRptParamInfo = getSubRptParamInfo(reportViews);
			
			Hashtable oriBuff = getOriBuff();
            for(Iterator iter = usedParamNames.iterator(); iter.hasNext();){
            	String paramName = (String)iter.next();
            	ParamDesc param = (ParamDesc)oriBuff.get(paramName);
            	
            	ParamInitRadicle paramRadicle = new ParamInitRadicle();
            	paramRadicle.init(param,groupParamExts,subRptParamInfo,isParamListAuto(),getImportParamValuesClass());
            	
            	inited.put(paramRadicle.getParamName(), paramRadicle);
            }
		}
		return inited;
	}
	
	/**
	 * Always returns true. importedParamNames is appended to in place, so the caller sees the
	 * added names.
	 */
	protected boolean importParamValues(List importedParamNames,Map importParamValue) throws JRScheduleException{
		KeyReportView[] reportViews = getAllReportViews();
		Hashtable paramBuff = getParamBuff();
		String[] missedParamNames = getMissedParamNames(importedParamNames);
		if(missedParamNames != null && missedParamNames.length > 0){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "missed parameter names: " + Tools.toString(missedParamNames));
			}
			HashMap initedMap = initParamRadicles();
			ParamInitRadicle[] inited = (ParamInitRadicle[])initedMap.values().toArray(new ParamInitRadicle[0]);
			SubRptParamInfo subRptParamInfo = getSubRptParamInfo(reportViews);

	        for(int i = 0; i < missedParamNames.length; i++){
	            String paramName = missedParamNames[i];
	            
	            ParamInitRadicle paramRadicle = (ParamInitRadicle)initedMap.get(paramName);
	            
	            ParamDesc oldParam = (ParamDesc)paramBuff.get(paramName);
	            
	            // Every descriptor is passed along with the one being initialized.
	            ParamDesc newParam = initParameter(paramRadicle,inited,subRptParamInfo,importParamValue);
	            
	        	// The comparison is by reference. The buffer is written only when initParameter
	        	// returned a different object.
	        	if(newParam != oldParam){
	        		paramBuff.put(paramName, newParam);
	        	}
	        	importedParamNames.add(paramName);
	        }
		}
		return true;
	}
}
