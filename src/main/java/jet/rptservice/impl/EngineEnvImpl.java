/*
 * Holds the settings one report engine run reads: user, locale, time zone, encoding, NLS options,
 * security objects, a record limit, where-clause selections, style groups, runtime info agents,
 * listeners and providers. The constructor takes every value at once. Setters can change most of
 * them later, and the getters hand back what is stored. Where names and portions are looked up by
 * group and block, falling back to a single default. Runtime info agents are kept in a private map
 * keyed by resource id, where the null key holds a shared default.
 */
package jet.rptservice.impl;

import com.mirevo.api.crd.ApplyCubeListener;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jet.cs.jacl.SecurityData;
import jet.rptengine.EngineListener;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.IShareInfoProvider;
import jet.server.api.SecurityContext;
import jet.util.nls.NLSApplyParam;

public class EngineEnvImpl implements EngineEnv  {
    private  int limitedRecordNumber;
    private Locale locale ;
    private TimeZone timeZone;
    private NLSApplyParam nlsParam ;
    private SecurityContext securityContext;
    private SecurityData securityData;
    private String userName;
    private String encoding;
    /**
     * Outer map keyed by group name; each value is a HashMap from block name to where portion,
     * read by getWherePortion.
     */
    private HashMap wherePortions;
    /**
     * Same two-level layout as wherePortions, from group name to block name to where name.
     */
    private HashMap whereNames;
    
    /**
     * Default returned by getWherePortion when the group has no entry in wherePortions or that map
     * is absent.
     */
    private String wherePortion=null;
    private String whereName=null;
    
    private boolean isSingleThread  ;
    private EngineListener[] listeners;
    private IRuntimeQueryInfoProvider runtimeQueryInfoProvider;
    /**
     * Keyed by resource id; an entry under the null key is the fallback agent for ids that have no
     * entry of their own.
     */
    private HashMap runtimeInfoAgents ;
    private HashMap styleGroups;
    private boolean isDhtml;
    private ApplyCubeListener cubeListener =null;

	private ISecurityProvider securityProvider = null;
    private ResourceStore resourceStore;
	
    public EngineEnvImpl(String userName,
			 Locale locale,
			 TimeZone timeZone,
			 String encoding,
			 NLSApplyParam nlsParam,
			 int limitedRecordNumber,
			 SecurityContext securityContext,
			 SecurityData securityData,
			 String whereName,
			 String wherePortion,
			 HashMap wherePortions,
			 HashMap whereNames,
			 HashMap runtimeInfoAgents,
			 EngineListener[] listeners,
			 HashMap styleGroups,
			 IRuntimeQueryInfoProvider runtimeQueryInfoProvider,
			 boolean isSingleThread,
			 boolean isDhtml,
			 ApplyCubeListener cubeListener,
			 ISecurityProvider securityProvider,
			 ResourceStore resourceStore) {
    	super();
    	this.userName = userName;
    	this.locale = locale;
    	this.timeZone = timeZone;
    	this.encoding = encoding;
    	this.nlsParam = nlsParam;
    	this.securityContext = securityContext;
    	this.securityData = securityData;
    	this.limitedRecordNumber = limitedRecordNumber;
    	this.wherePortions  = wherePortions;
    	this.whereNames  = whereNames;
    	this.listeners = listeners;
    	this.isSingleThread = isSingleThread;    	
    	// Unlike the other maps, which are stored as passed, this one is rebuilt into a new
    	// HashMap with cloned agents, so later puts on the caller's map do not reach this
    	// environment.
    	this.runtimeInfoAgents = copyRuntimeInfos(runtimeInfoAgents);
    	this.styleGroups = styleGroups;
        this.whereName = whereName;
        this.wherePortion = wherePortion;
        this.runtimeQueryInfoProvider = runtimeQueryInfoProvider;
        this.isDhtml = isDhtml;
        this.cubeListener = cubeListener;
        this.securityProvider = securityProvider;
        this.resourceStore = resourceStore;
        
        // The long message is built only when trace level 6 is on, so normal runs skip the string
        // work.
        if(JRLog.isTrace(6)){
        JRLog.trace(6,
            new StringBuilder( "Construct EngineEnvImpl:\n ")
              .append(",sid=").append(userName).append(",")
              .append(",locale=").append(locale).append(",")             
              .append(",encoding=").append(encoding).append(",")       
              .append(",nlsp=").append(nlsParam).append(",")
              .append(",secCxt=").append(securityContext).append(",")       
              .append(",secData=").append(securityData).append(",")
              .append(",limitedRecordNumber=").append(limitedRecordNumber).append(",")
              .append(",isSingleThread=").append(isSingleThread).append(",")       
              .append(",runtimeInfoAgents=").append(this.runtimeInfoAgents).append(",\n")              
              .append(",").append(",styleGroups=").append(styleGroups).append(",")
              .append(",whereName=").append(whereName).append(",")       
              .append(",dynamicQueryInfoProvider=").append(runtimeQueryInfoProvider).append(",")
              .append(",wherePortions=").append(wherePortions).append(",") 
              .append(",whereNames=").append(whereNames).append(",") 
              .append(",isDhtml=").append(isDhtml)
              .append(",cubeListener=").append(cubeListener)
              .append(",securityProvider=").append(securityProvider)
              .toString()
            );
        }
    }

    public void setNLSParam(NLSApplyParam nlsParam) {
        this.nlsParam = nlsParam;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setSecurityData(SecurityData securityData) {
        this.securityData = securityData;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    /**
     * 
     * @param name	:name of the WherePortion to be used
     * @param hsh	:all WherePortions
     */
    public void setWherePortions(String name, HashMap hsh){
        // Replaces both the default name and the whole group map; nothing from the previous map is
        // merged in.
        this.wherePortion = name;
        wherePortions = hsh;
    }  
    
    /**
     * 
     * @param name	:name of the WhereName to be used
     * @param hsh	:the WhereNames of all groups
     */
    public void setWhereNames(String name, HashMap hsh){
        this.whereName = name;
        whereNames = hsh;
    }  



    
    public void setSecurityProvider(ISecurityProvider provider){
		securityProvider = provider;
    }


    public EngineListener[] getEngineListeners(){
		return listeners;
    }


    /**
     * The map is created on first use; putting an existing key overwrites its value.
     */
    public void setStyleGroup(String key, String value){
    	if(styleGroups == null)
    		styleGroups = new HashMap();
		styleGroups.put(key, value);
    }

    public void setLimitedRecordNumber(int limitedRecordNumber) {
        this.limitedRecordNumber = limitedRecordNumber;
    }

    public void setLocale(Locale locale){
		this.locale = locale;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
 
    public void setSingleThread(boolean isSingleThread) {
        this.isSingleThread = isSingleThread;
    }
    
    public String getEncoding() {
        return encoding;
    }
    
    public TimeZone getTimeZone(){
		return timeZone;
    }

    /**
     * This class keeps no session id and always returns null; getReportId and getTemporaryPath do
     * the same.
     */
    public String getSessionId() {
    	return null;
    }

    public String getReportId() {
    	return null;
    }
    
    /**
     * Returns the same array as getEngineListeners, not a copy, so changes to its elements are
     * seen by both callers.
     */
    public EngineListener[] getListeners(){
    	return listeners;
    }
    
    /**
     * Creates an empty map when none exists, so a later setStyleGroup writes into it; an unknown
     * id returns null.
     */
    public String getStyleGroup(String id){
    	if(styleGroups == null){
    		styleGroups = new HashMap();
    	}
    	return (String)styleGroups.get(id);
    }

    public String getTemporaryPath(){
    	return null;
    }
    
    public RuntimeInfoAgent getRuntimeInfo(String resourceId){
        // Resolution order is the resourceId entry, then the null-key entry, then a fresh agent.
        RuntimeInfoAgent runtimeInfoAgent = null;
        if(runtimeInfoAgents == null) runtimeInfoAgents = new HashMap();
        runtimeInfoAgent = (RuntimeInfoAgent)runtimeInfoAgents.get(resourceId);
        if(null == runtimeInfoAgent){
        	runtimeInfoAgent = (RuntimeInfoAgent)runtimeInfoAgents.get(null);
        	if(null == runtimeInfoAgent){
        		// The fresh agent is not stored, so each miss builds a new one; its second
        		// argument is the inverse of isDhtml, e.g. isDhtml true passes false.
        		runtimeInfoAgent = new RuntimeInfoAgent(null, !isDhtml);
        	}
        }
        return runtimeInfoAgent;
    }

    public void setRuntimeInfo(String resourceId, RuntimeInfoAgent agent){
    	if(runtimeInfoAgents == null) runtimeInfoAgents = new HashMap();
    	// Stores agent.clone() instead of the caller's object; a null agent throws
    	// NullPointerException here.
    	runtimeInfoAgents.put(resourceId, (RuntimeInfoAgent)agent.clone());
    }
    public Map getParamBuf(){
    	// This environment keeps no parameter buffer, so every call throws.
    	throw new UnsupportedOperationException();
    }
    
    public boolean isSingleThread(){
    	return isSingleThread;
    }
    
    public IRuntimeQueryInfoProvider getRuntimeQueryInfoProvider(){
    	return runtimeQueryInfoProvider;
    }

    public void setRuntimeQueryInfoProvider(IRuntimeQueryInfoProvider provider){
    	this.runtimeQueryInfoProvider = provider;
    }

    public int getLimitedRecordNumber() {
        return limitedRecordNumber;
    }

    public Locale getLocale() {
        return locale;
    }

    public NLSApplyParam getNLSParam() {
        return nlsParam;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public SecurityData getSecurityData() {
        return securityData;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Example: whereNames {"G1":{"B1":"w1"}} with whereName "def" gives "w1" for (G1,B1), null for
     * (G1,B2) because a found group never falls back, and "def" for (G2,any).
     */
    public String getWhereName(String groupName, String blockName) {
		if(whereNames != null){
			HashMap hsh = (HashMap) whereNames.get(groupName);
			if(hsh != null){
				return (String) hsh.get(blockName);
			}
		}
		// Reached only when whereNames is null or holds no map for groupName; returns whereName,
		// which may itself be null.
		if(whereName != null)
			return whereName;
		return null;
	}
	
	/**
	 * Follows the same two-level lookup and fallback rules as getWhereName, using wherePortions
	 * and wherePortion.
	 */
	public String getWherePortion(String groupName, String blockName) {
		if(wherePortions != null){
			HashMap hsh = (HashMap) wherePortions.get(groupName);
			if(hsh != null){
				return (String) hsh.get(blockName);
			}
		}
		if(wherePortion != null)
			return wherePortion;
		return null;
	}

    /**
     * Builds a new map that has the same keys as the input, with each non-null agent replaced by
     * its clone(); a null input gives an empty map.
     */
    private HashMap copyRuntimeInfos(HashMap runtimeInfos) {
        HashMap returnVal = new HashMap();
        if (runtimeInfos != null) {
            // Keys are cast to String, so a non-String key fails here with ClassCastException.
            for (String key : (Set<String>) runtimeInfos.keySet()) {
                RuntimeInfoAgent agent = (RuntimeInfoAgent) runtimeInfos.get(key);
                if (agent != null) {
                    returnVal.put(key, agent.clone());
                } else {
                    // A null value is kept under its key, so getRuntimeInfo finds the key, gets
                    // null, and moves on to the null-key fallback.
                    returnVal.put(key, agent);
                }
            }
        }

        return returnVal;
    }

	/**
	 * No share info provider is kept here; always returns null.
	 */
	public IShareInfoProvider getShareInfoProvider() {
		return null;
	}

	public ApplyCubeListener getApplyCubeListener() {
		return cubeListener;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.EngineEnv#getSecurityProvider()
	 */
	public ISecurityProvider getSecurityProvider() {
		return securityProvider;
	}

    /* (non-Javadoc)
     * @see jet.rptservice.api.EngineEnv#getResourceStore()
     */
    public ResourceStore getResourceStore() {
        return resourceStore;
    }
}
