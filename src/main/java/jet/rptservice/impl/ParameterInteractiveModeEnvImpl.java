/*
 * Adds an interactive editing mode to a parameter environment. startInteractiveMode copies
 * paramBuff into cloneBuff; value changes and validation then act on that copy, and
 * processInteractiveModeParameterValues writes the edited values back only when validation reports
 * nothing. The isInteract flag chooses which buffer each call works on. Prompt NLS is applied to
 * the copy, and the values it replaced are kept in cloneOriValueOfNLS so a later setting change
 * can hand them to undoParameterPromptNLS first.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.NLSLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterTools;
import jet.util.ParameterValueDesc;
import jet.util.nls.NLSApplyParam;

public abstract class ParameterInteractiveModeEnvImpl extends ParameterEnvImpl implements
	ParameterInteractiveModeEnv {
    
    /**
     * Copy of paramBuff edited during interactive mode; null until startInteractiveMode runs with
     * a non-null paramBuff, and null again after clear.
     */
    protected Hashtable cloneBuff;
    /**
     * Holds what doParameterPromptNLS replaced in cloneBuff, passed later to
     * undoParameterPromptNLS.
     */
    protected Hashtable cloneOriValueOfNLS = new Hashtable();
    
    void initClonedParameterPromptNLS() {
		// Nothing is done unless there is both a runtime environment and an NLS setting.
		if (runtimeEnv!=null && runtimeEnv.getNLSParam()!=null) {
			NLSApplyParam nlsApplyParam = runtimeEnv.getNLSParam();
			NLSLogic nlsLogic = ObjectLogicFactory.getNLSLogic();
			nlsLogic.doParameterPromptNLS(nlsApplyParam, cloneBuff, cloneOriValueOfNLS);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"ParameterInteractiveModeEnv init ParameterPromptNLS :"+cloneOriValueOfNLS);
			//set default NLSApplyParam for current Parameter day/period NLS
			if(cloneBuff!=null){
				Enumeration enum2 = cloneBuff.elements();
			    while(enum2.hasMoreElements()){
			        ParamDesc paramDesc = (ParamDesc)enum2.nextElement();
			        paramDesc.setNLSApplyParam(nlsApplyParam);
			    }
			}
		}
	}
    
    /* (non-Javadoc)
	 * @see jet.rptservice.api.ParameterEnv#changeParameterPromptNLS(jet.util.nls.NLSApplyParam)
	 */
	public void changeParameterPromptNLS(NLSApplyParam nlsApplyParam) {
	    // The base class handles paramBuff; this override repeats the work for the interactive
	    // copy.
	    super.changeParameterPromptNLS(nlsApplyParam);
	    
	    NLSLogic nlsLogic = ObjectLogicFactory.getNLSLogic();
	    if(JRLog.isTrace(6))
			JRLog.trace(6,"ParameterInteractiveModeEnv changeParameterPromptNLS:"+nlsApplyParam);
		// The stored originals go to undoParameterPromptNLS before doParameterPromptNLS runs again
		// and refills the same map.
		if (cloneOriValueOfNLS!=null && !cloneOriValueOfNLS.isEmpty()) {
			nlsLogic.undoParameterPromptNLS(cloneOriValueOfNLS);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"ParameterInteractiveModeEnv undoParameterPromptNLS:"+oriValueOfNLS);
		}
		// A null setting only undoes the earlier translation and leaves each descriptor's own NLS
		// setting as it was.
		if (nlsApplyParam!=null) {
			nlsLogic.doParameterPromptNLS(nlsApplyParam, cloneBuff, cloneOriValueOfNLS);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"ParameterInteractiveModeEnv doParameterPromptNLS and new nls setting:"+cloneBuff);
			if(cloneBuff!=null){
				//set default NLSApplyParam
				Enumeration enumeration = cloneBuff.elements();
				while (enumeration.hasMoreElements()) {
					ParamDesc paramDesc = (ParamDesc) enumeration.nextElement();
					paramDesc.setNLSApplyParam(nlsApplyParam);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.api.ParameterInteractiveModeEnv#startInteractiveMode()
	 */
	public synchronized void startInteractiveMode() throws JRScheduleException{
		// The flag is set even when paramBuff is null, in which case cloneBuff keeps whatever it
		// held before.
		isInteract = true;		
		if(paramBuff!=null){
		    //clone
	        cloneBuff = ParameterTools.cloneParamsBuffer(paramBuff);		
	        initClonedParameterPromptNLS();
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6,"ParameterInteractiveModeEnv startInteractiveMode: paramBuff="+paramBuff+", cloneBuff="+cloneBuff);
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.api.ParameterInteractiveModeEnv#getInteractiveModeParameters(boolean)
	 */
	public ParamDesc[] getInteractiveModeParameters(boolean reInit) 
	throws JRScheduleException{
		// With reInit the parameters are rebuilt by init and, if interactive mode was on, the copy
		// is taken again from the fresh paramBuff, discarding earlier edits.
		if(reInit){
			init();
			if(isInteract)startInteractiveMode();
		}
		// Outside interactive mode this call is not supported and throws an unchecked exception.
		if(!isInteract){
			throw new UnsupportedOperationException();
		}		
        // Descriptors come from the copy, so the caller sees edited values; they pass through
        // initParametersTypeParams and sortParams before being returned as an array.
        Vector vec = new Vector(cloneBuff.values());
        vec = initParametersTypeParams(vec,null,null,cloneBuff);
		vec = sortParams(vec);
		return (ParamDesc[])vec.toArray(new ParamDesc[0]);
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.api.ParameterInteractiveModeEnv#processInteractiveModeParameterValues()
	 */
	public Vector processInteractiveModeParameterValues() throws JRScheduleException{
		// Not being interactive, or having no copy, is reported as a JRScheduleException wrapping
		// UnsupportedOperationException.
		if(!isInteract || cloneBuff==null){
		    JRScheduleException jre = new JRScheduleException(new UnsupportedOperationException());   
			throw jre;
		}
		// A null or empty result counts as valid, and only then are values copied into paramBuff;
		// a non-empty vector is returned with paramBuff left unchanged.
		Vector v = this.validateParameterValues(cloneBuff);	
		if(v ==null || v.size()==0){
		    copyParamValues(paramBuff,cloneBuff);
		}		
		if(JRLog.isTrace(6))
			JRLog.trace(6,"ParameterInteractiveModeEnv processInteractiveModeParameterValues: paramBuff="+paramBuff+", cloneBuff="+cloneBuff);
		return v;
	}
	
	/**
	 * Copies each source descriptor onto the destination descriptor of the same name; names
	 * missing from destHash are skipped, and entries only in destHash stay as they are.
	 */
	void copyParamValues(Hashtable destHash,Hashtable srcHash){
	    Enumeration enumeration = null;
	    ParamDesc destDesc = null;
	    String pName = null;
	    enumeration = srcHash.keys();
	    while(enumeration.hasMoreElements()){
	        pName = (String)enumeration.nextElement();
	        destDesc = (ParamDesc)destHash.get(pName);
	        if(destDesc!=null){
	        	destDesc.copy((ParamDesc) srcHash.get(pName));
	        }
	    }
	}
	
	public ParamDesc[] paramValueChanged(String paramName,String selectValue)
	throws InvalidParameterException {	
	    // Each paramValueChanged overload sends the change to cloneBuff in interactive mode and to
	    // paramBuff otherwise, so edits stay off paramBuff until they are processed.
	    if(isInteract){
	        return changeParamValue(paramName,selectValue,cloneBuff);	        	        
	    }else{
			return changeParamValue(paramName,selectValue,paramBuff);	        	        	        	    
	    }	
	}
	
	public ParamDesc[] paramValueChanged(String paramName,ParameterValueDesc selectValue)
	throws InvalidParameterException{
	    if(isInteract){    
	        return changeParamValue(paramName,selectValue,cloneBuff);
	    }else{
	        return changeParamValue(paramName,selectValue,paramBuff);        
	    }
	}
		
	public ParamDesc[] paramValueChanged(String paramName,String[] selectValue)
	throws InvalidParameterException {	
	    if(isInteract){
	        return changeParamValues(paramName,selectValue,cloneBuff);	    
	    }else{
			return changeParamValues(paramName,selectValue,paramBuff);	        	    
	    }
	}
	
	/**
	 * Validates whichever buffer is active without copying anything between them.
	 */
	public Vector validateParameterValues(){
	    if(isInteract){
	        return validateParameterValues(cloneBuff);
	    }else{
	        return validateParameterValues(paramBuff);	        
	    }
	}
	
	public void clear(){
		if(JRLog.isTrace(6))
			JRLog.trace(6,"ParameterInteractiveModeEnvImpl.clear()");
		super.clear();
		// Both maps are emptied before the references are dropped, so anything else still holding
		// them also sees them empty.
		if(this.cloneBuff!=null) this.cloneBuff.clear();
		this.cloneBuff = null;
		if(this.cloneOriValueOfNLS!=null) this.cloneOriValueOfNLS.clear();
		this.cloneOriValueOfNLS = null;
	}
}
