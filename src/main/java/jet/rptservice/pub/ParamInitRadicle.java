package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetBoolean;
import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.rptservice.util.Tools;

/**
 * This is a data class that consists of the following fields:   
 * <pre>
 *   1. Param Type
 *   2. Flag for used in subreport param list
 *   3. Flag for used in group query
 *   4. Flag for used in group sequence mapping
 *   5. Import param values that apply to this parameter
 * </pre>
 * This class is used internally by the report generator
 * 
 */
public class ParamInitRadicle {
    
    /** Name of the parameter */
    private String paramName;
    /** 
     * Type of the parameter.  This can be one of the following:
     * <pre>
     *    0 - NORMAL
     *    1 - GROUPSORT
     *    2 - AUTO
     *    3 - IMPORT
     *    4 - PSEUDO
     *    5 - SORTORDER
     * </pre>
     */
    private int paramType = 0;
    /** True if parameter is in one of the query parameters */
    private boolean inGroupParams = false;
    /** True if parameter is in one of the subreport parameter list */
    private boolean inSubRptParams = false;
    /**True if parameter is used for group sequencing in subreports */
    private boolean inParamToSubRpt = false;
    /**List of queries that the paramter is used in */
    private ArrayList queryNames = new ArrayList();
    /**List of subreports that parameter is used for group sequencing  */
    private ArrayList beColInSubRptNames = new ArrayList();
    /**List of import param values names that apply to this parameter */
    private ArrayList importParamValuesNames = new ArrayList();
    
  
    /**
     * Initializes this ParamInitRadicle for a given parameter.
     * 
     * @param pd the parameter description object
     * @param groupParamQueries A map of parameters along with all queries that use it
     * @param subRptParamInfo Collection of all information on subreport parameters
     * @param paraListAuto false if the parameter list for the subreport was customized.
     * @param importParamValuesClass Class name for the subreport's import param values if defined 
     */
    public void init(ParamDesc pd, Map groupParamQueries, SubRptParamInfo subRptParamInfo, boolean paraListAuto, String importParamValuesClass) {
    	if(JRLog.isTrace(6)) {
    		JRLog.trace(6, "ParamInitRadicle.init()..."
    				+", pd: "+pd
    				+" groupParamQueries: "+groupParamQueries
    				+" subRptParamInfo: "+subRptParamInfo
    				+" paraListAuto: "+paraListAuto
    				+" importParamValuesClass: "+importParamValuesClass);
    	}
          // The name is upper-cased before any lookup, so the keys of groupParamQueries, the
          // subreport parameter lists, the paramToSubRpt keys and the available-group keys only
          // match when they are upper-case too.
          paramName = pd.getName().toUpperCase();
          paramType = pd.getBeColumn();
          
          // see if this parameter is used in a query
          if (groupParamQueries!= null && groupParamQueries.containsKey(paramName)){
              inGroupParams = true;
              // The value must be a Collection, or the cast fails. It is copied and sorted so
              // equals and hashCode do not depend on its order. A null value makes the ArrayList
              // constructor throw.
              queryNames = new ArrayList((Collection)groupParamQueries.get(paramName));
              Collections.sort(queryNames);
          }
          
          // see if this parameter is used in any subreports or for grouping 
          if (subRptParamInfo != null )
          {
              // The import class applies only when the parameter is not passed on to a subreport,
              // the list was customized, and the class name is not empty.
              if (!subRptParamInfo.getParamToSubRpt().containsKey(paramName) &&
            		  !paraListAuto && importParamValuesClass != null && importParamValuesClass.length()!=0)
              {
                  // this is not passed along to any sub-report and gets its value from the import param values class
                  importParamValuesNames.add(importParamValuesClass);
              } 
              // find all subreports containing paramName
              Hashtable subRptParams = subRptParamInfo.getSubRptParams();
              for(Iterator it = subRptParams.keySet().iterator(); it.hasNext(); ){
            	  String sbName = (String)it.next();
            	  List sbParams = (List)subRptParams.get(sbName);
            	  // Every subreport must map to a non-null list, or contains() throws.
            	  if (sbParams.contains(paramName)){
            		  inSubRptParams = true;
            		  /* see if the subreport group defines any imported param values
            		   * that overide values passed along for this parameter
            		   */
                	  JetBoolean parmAuto = (JetBoolean)subRptParamInfo.getSubRptParmLAuto().get(sbName);
                	  // A missing auto flag is treated like an automatic list, so no import values
                	  // are taken.
                	  if (parmAuto != null && !parmAuto.get()) {
	                	  String importParamValues = (String)subRptParamInfo.getSubRptImpParmVal().get(sbName);
	                	  if (importParamValues != null && importParamValues.length()!=0)
	                		  importParamValuesNames.add(importParamValues);
                	  }
                	  
                	  // inParamToSubRpt is set even when this subreport's available groups lack
                	  // the name. Only subreports whose groups contain it are recorded.
                	  if (subRptParamInfo.getParamToSubRpt().containsKey(paramName))
                	  {
                		  inParamToSubRpt = true;
	                	  Map tAvlGrp = (Map)subRptParamInfo.getSubRptAvlGrp().get(sbName);
	                	  if (tAvlGrp != null && tAvlGrp.containsKey(paramName)){
	                		  beColInSubRptNames.add(sbName);
	                	  }
                	  }
            	  }
              }
          }
        if (JRLog.isTrace(6)) {
        	JRLog.trace(6, "End of ParamInitRadicle.init().");
        }
    }
    
    /**
     * paramName and possibly paramType were initialized in init.  Unless this parameter is itself
     * a group sort parameter, it becomes a SORTORDER parameter when the binding of another
     * group sort parameter refers to it.
     * @param allRadicals an array of radicle parameters including this one
     * @param paramBuff - map of parameter names to ParamDesc
     */
    public void afterInit(ParamInitRadicle[] allRadicals, Map paramBuff) {
    	if(JRLog.isTrace(6)) {
    		JRLog.trace(6, "ParamInitRadicle.afterInit()..."
    				+", allRadicals: "+Tools.toString(allRadicals)
    				+" paramBuff "+paramBuff);
    	}
      	// Parameters that come out as group sort are never changed to sort order here.
      	// getParamType() reads the flags set in init, so init must run on every radicle before
      	// afterInit.
      	if(getParamType() == 1) 
    		return;
        for(int i=0; i < allRadicals.length; i++) {
        	if(!this.paramName.equals(allRadicals[i].paramName) && 
        			allRadicals[i].getParamType() == 1) {
	        	// paramBuff has to hold a ParamDesc under each group sort radicle's upper-case
	        	// name. A missing entry throws NullPointerException.
	        	String pdBinding = ((ParamDesc)paramBuff.get(allRadicals[i].paramName)).getBinding();
	            if (pdBinding != null && pdBinding.length() > 0) {
	            	// The binding is upper-cased to match the upper-cased paramName, so a binding
	            	// of "region" marks parameter "REGION" as sort order.
	            	pdBinding = pdBinding.toUpperCase();
	            	if(paramName.equals(pdBinding)) {
	            		// One referring group sort parameter is enough, so the scan stops at the
	            		// first match.
	            		this.paramType = 5;
	            		break;
	            	}
	            }	
        	}
        }
    	if(JRLog.isTrace(6)) {
    		JRLog.trace(6, "End of ParamInitRadicle.afterInit().");
    	}
    }


    /**
     * Returns the param name for the given ParamInitRadicle
     * 
     * @return String
     */
    public String getParamName(){
        return paramName;
    }
    
    /**
     * Sets the parameter type for the parameter to be a sort order param
     */
    public void setAsSortOrder() {
        paramType = 5;
    }
    
    /**
     * Returns the the parameter type for the given ParamInitRadicle. If
     * the parameter is used in the query params, or for group sequencing in subreports
     * and is not a pseudo parameter, it is a group sort parameter.
     * 
     * @return int
     */
    public int getParamType() {
    	    	
        // Sort order is checked first, so setAsSortOrder() or afterInit() win over group use.
        if(paramType == 5) {
        	return 5;
        }
    	// Query use makes any parameter group sort, pseudo ones included. Subreport sequencing
    	// makes it group sort only when the stored type is not 4. The stored paramType itself is
    	// left as it is.
    	if(inGroupParams() || (inParamToSubRpt() && paramType != 4)) {
            return 1;
    	}	    
       
        return paramType;
    }

    /**
     * True if this parameter is used in query params
     * 
     * @return boolean
     */
    public boolean inGroupParams(){
        return inGroupParams ;
    }

    /**
     * True if this parameter is in one of the subreport parameter lists
     * 
     * @return boolean
     */
    public boolean inSubRptParams(){
        return inSubRptParams ;
    }

    /**
     * True if this parameter is used for sequencing in subreports 
     * 
     * @return boolean
     */
    public boolean inParamToSubRpt(){
        return inParamToSubRpt ;
    }

    /**
     * Returns a list of queryNames that use this parameter, or null if there are none
     * 
     * @return List
     */
    public List getQueryNames(){
        // Gives null rather than an empty list when the parameter is not used in a query, even
        // though queryNames is never null.
        return inGroupParams ? queryNames : null;
    }
 
    /**
     * Returns the list of subreports that use this parameter for group sequencing
     * 
     * @return List
     */
    public List getBeColInSubRptNames(){
        // The internal list itself is returned, so changes by the caller alter equals and
        // hashCode.
        return beColInSubRptNames ;
    }
    /**
     * Returns a list of Imported param values names
     * @return List
     */
    public List getImportParamValuesNames(){
        return importParamValuesNames;
    }
    
    /**
     * Equals method returns true if the object is the same or the relevant member 
     * variables match
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj == this)
            ret = true;
        else if (obj instanceof ParamInitRadicle){
            ParamInitRadicle other = (ParamInitRadicle)obj;
            if((paramName == null? other.paramName == null : paramName.equals(other.paramName))
                &&  getParamType() == other.getParamType() &&
                inParamToSubRpt == other.inParamToSubRpt){
                // For sequencing parameters the query names are not compared. hashCode leaves them
                // out the same way, so the two stay consistent.
                if (inParamToSubRpt)
                    ret = beColInSubRptNames.equals(other.beColInSubRptNames);
                else if (inGroupParams)
                    ret = inGroupParams == other.inGroupParams && queryNames.equals(other.queryNames);
                else 
                    ret = inGroupParams == other.inGroupParams;
                ret = ret && importParamValuesNames.equals(other.importParamValuesNames);
            }
        }           
        return ret;
    }

    /**
     * Calculates the hashcode for the Paraminitradicle object
     * 
     * @return int
     */
    public int hashCode() {
        int result = paramName == null ? 0 : paramName.hashCode();
        // Uses the effective type, as equals does. The hash changes after afterInit or
        // setAsSortOrder, so instances should not sit in hashed collections before that.
        result = 31 * result + (new Integer(getParamType())).hashCode();
        result = 31 * result + (new Boolean(inParamToSubRpt)).hashCode();
        if (inParamToSubRpt)
            result = 31 * result + (beColInSubRptNames.hashCode());
        else{
            result = 31 * result + (new Boolean(inGroupParams)).hashCode();
            if (inGroupParams)
                result = 31 * result + (queryNames.hashCode());
        }
        result = 31 * result + (importParamValuesNames.hashCode());
        return result;
    }

    private String paramTypeName(int type){
        // Types outside 0 to 5 print as "Unknown".
        String ret = "Unknown";
        
        switch(type){
          case 0:
              ret = "NORMAL";
              break;
          case 1:
              ret = "GROUPSORT";
              break;
          case 2:
              ret = "AUTO";
              break;
          case 3:
              ret = "IMPORT";
              break;
          case 4:
              ret = "PSEUDO";
              break;
          case 5:
              ret = "SORTORDER";
              break;
          default:
              break;
        }

        return ret;
    }
    
    /**
     * Retuns all the member variables in one formatted string
     * 
     * @return String
     */
    public String toString() {
    	// Shows the stored type, which can differ from getParamType(), e.g. NORMAL for a parameter
    	// that acts as GROUPSORT.
    	return  new StringBuffer("paramName: ")
        .append(paramName)
        .append("\n")
        .append("paramType: ")
        .append(paramTypeName(paramType))
        .append("\n")
        .append("bInGroupParams: ")
        .append(inGroupParams)
        .append("\n")
        .append("bInSubRptParams: ")
        .append(inSubRptParams)
        .append("\n")
        .append("bInParamToSubRpt: ")
        .append(inParamToSubRpt)
        .append("\n")
        .append("alQueryName: ")
        .append(queryNames)
        .append("\n")
        .append("alBeColInSubRptNames: ")
        .append(beColInSubRptNames)
        .append("\n")
        .append("alImportParamValuesName: ")
        .append(importParamValuesNames)
        .toString();
    }

}
