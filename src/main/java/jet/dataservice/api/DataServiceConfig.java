/*
 * Holds the settings a data service is built from. JDBC driver configuration, temporary path,
 * information bus manager and resource store come through the constructor, and the rest through
 * setters, with no checks on any value. The string constants are key names for these settings, and
 * nothing in this class reads them. The resource store starts as a DefaultResourceStore over Env's
 * temporary path and is replaced only while ENABLE_RESOURCE_STORE is true.
 */
package jet.dataservice.api;

import com.mirevo.api.crd.CRDManager;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.ibus.InformationBusManager;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;

import java.io.File;

import jet.Env;
import jet.cs.jacl.SecurityData;

public class DataServiceConfig{
	
	/**
	 * Gate for replacing the resource store; as a constant true, both the constructor and
	 * setResourceStore accept a caller's store.
	 */
	private static final boolean ENABLE_RESOURCE_STORE = true;
	
	public static final int DEF_THREADPRIORITY = 5;
	
	/**
	 * Single-thread mode is the default until setSingleThread(false) is called.
	 */
	private boolean singleThread = true;

	/**
	 * Starts at 5, the value of Thread.NORM_PRIORITY; setThreadPriority stores any int without a
	 * range check.
	 */
	private int threadPriority = DEF_THREADPRIORITY;

	/**
	 * Starts null and is set by the constructor or setTemporaryPath; it is separate from the path
	 * the default resource store is built on.
	 */
	private String temporaryPath = null;

	private JdbcDriversConfig jdbcDriversConfig = null;
	
	private boolean cacheZip;
	
	private CRDManager crdManager;
	
	/**
	 * sortMem and timeOut stay 0 until their setters are called.
	 */
	private int sortMem;
	
	private int timeOut;
	
	private SecurityData securityData;
	
	/**
	 * Default store, created with each instance from Env.getTemporaryPath() rather than
	 * temporaryPath; it remains if the constructor receives a null store.
	 */
	private ResourceStore resourceStore = new DefaultResourceStore(new File(Env.getTemporaryPath()));
	
	public final static String JDBC_DRIVERS_CONFIG = "JdbcDriversConfig";
	
	public final static String CACHE_ZIP = "CacheZip";
	
	public final static String SINGLE_THREAD = "SingleTread";
	
	public final static String THREAD_PRIORITY = "ThreadPriority";
	
	public final static String SORT_MEMORY_SIZE = "SortMemorySize";
	
	public final static String THREAD_TIMEOUT = "TimeOut";
	
	public final static String SECURITY_DATA = "SecurityData";
	
	public final static String RESOURCE_STORE = "ResourceStore";
	
	private InformationBusManager informationBusManager;

	public DataServiceConfig(JdbcDriversConfig jdbcDriversConfig, String temporaryPath, InformationBusManager informationBusManager, ResourceStore resourceStore){
		this.jdbcDriversConfig = jdbcDriversConfig;
		this.temporaryPath = temporaryPath;
		this.informationBusManager = informationBusManager;
		// A null argument keeps the default store; setResourceStore has no such check, so passing
		// null there makes getResourceStore return null.
		if (ENABLE_RESOURCE_STORE && resourceStore != null) {
			this.resourceStore = resourceStore;
		}
	}
	
	public void setInformationBusManager(InformationBusManager ibusMgr){
		this.informationBusManager = ibusMgr;
	}
	
	public InformationBusManager getInformationBusManager(){
		return this.informationBusManager;
	}
	
	public void setResourceStore(ResourceStore resourceStore) {
		if (ENABLE_RESOURCE_STORE) {
			this.resourceStore = resourceStore;
		}
	}
	
	public ResourceStore getResourceStore() {
		return this.resourceStore;
	}

	public void setSecurityData(SecurityData sd){
		this.securityData = sd;
	}
	
	public SecurityData getSecurityData(){
		return this.securityData;
	}
	
	public void setCRDManager(CRDManager crdManager){
		this.crdManager = crdManager;
	}
	
	public CRDManager getCRDManager(){
		return this.crdManager;
	}
	
	public void setTimeOut(int timeOut){
		this.timeOut = timeOut;
	}
	
	public int getTimeOut(){
		return this.timeOut;
	}
	
	public void setSortMem(int sortMem){
		this.sortMem = sortMem;
	}
	
	public int getSortMem(){
		return this.sortMem;
	}
	
	public JdbcDriversConfig getJdbcDriversCofig(){
		return this.jdbcDriversConfig;
	}
	
	public void setCacheZip(boolean cacheZip){
		this.cacheZip = cacheZip;
	}
	
	public boolean isCacheZip(){
		return this.cacheZip;
	}
	
	/**
	 * Sets dataservice is in singlethread model or not
	 * @param singleThread
	 *                false      multithread model
	 *                true    	single thread model 
	 */
	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	/**
	 * Returns if the dataservice is in singlethread model
	 * 
	 * @return   false       the dataservice is not in singlethread model
	 *                  true        the dataservice is in singlethread model
	 */
	public boolean isSingleThread() {
		return singleThread;
	}
	

	/**
	 * Sets thread's priority
	 * 
	 * @param threadPriority
	 */
	public void setThreadPriority(int threadPriority) {
		this.threadPriority = threadPriority;
	}

	/**
	 * Returns thread's priority
	 * 
	 * @return
	 */
	public int getThreadPriority() {
		return threadPriority;
	}

	
	/**
	 * Set the temporary path, which is used as the default store path for
	 * dataengine operations  
	 * 
	 * @param temporaryPath
	 */
	public void setTemporaryPath(String temporaryPath) {
		this.temporaryPath = temporaryPath;
	}

	/**
	 * Get the current temporary path
	 * 
	 * @return
	 */
	public String getTemporaryPath() {
		return temporaryPath;
	}
}
