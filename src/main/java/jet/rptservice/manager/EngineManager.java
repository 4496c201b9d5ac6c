/*
 * Builds the secondary report engines that a main report view spawns: linked-report engines
 * mounted on a named object, and master-detail engines. Each path creates a JREngine from the main
 * report set engine's identity properties and copies that engine's catalog, locale, encoding,
 * security and DHTML settings. It then lets the new engine build itself and registers it with the
 * main view's ReportViewCenter. Linked-engine creation is serialized on the main engine's priority
 * locker unless that engine is DHTML-interactive. Runtime query and connection info from the
 * environment's IRuntimeQueryInfoProvider is applied to linked engines directly and through a
 * ConnectionInfoProvider snapshot built by createConnectionInfoProvider.
 */
package jet.rptservice.manager;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JROAttributes;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

/**
 *EngineManager
 *
 *create linked and detail engines
 */
public class EngineManager {
    
    /**
     * Params key under which the snapshot from createConnectionInfoProvider travels from the
     * public overload to the engine builder, which reads it back near the end.
     */
    private static final String DYNAMIC_QUERY_INFO_KEY = "DYNAMIC_QUERY_INFO";
	/**
	 * Generate an link report engine.
	 * 
	 * @param mainViewEngine Engine of main report.
	 * @param objName Object name which the link report will be mounted to.
	 * @param runtimeInfo RuntimeInfo which describes report type and export style group in main report view.
	 * @return JREngine Instance of link report engine.
	 */
	public static JREngine createLinkedReportEngine(
		JetRptReportSet rptSet,
		JReportEngine mainViewEngine,
		String objName,
		RuntimeInfoAgent runtimeInfo,
		boolean independent) {

		// A fresh table per call, so this overload's callers never see the provider added to it.
		Hashtable params = new Hashtable();

		// Null when the environment has no runtime query info provider, or when no connection of
		// the universe has metadata or type 3 dynamic info; in that case the key is simply absent.
		ConnectionInfoProvider connectionInfoProvider = createConnectionInfoProvider(mainViewEngine.getRptSetEngine());
		if (connectionInfoProvider != null) {
			params.put(DYNAMIC_QUERY_INFO_KEY, connectionInfoProvider);
		}
		
		return createLinkedReportEngine(rptSet, mainViewEngine, objName, runtimeInfo, params, independent);
	}
    
	/**
	 * Generate an link report engine.
	 * 
	 * @param mainViewEngine Engine of main report.
	 * @param objName Object name which the link report will be mounted to.
	 * @param runtimeInfo RuntimeInfo which describes report type and export style group in main report view.
	 * @return JREngine Instance of link report engine.
	 * 
	 */
	public static JREngine createLinkedReportEngine(
		JetRptReportSet rptSet,
		JReportEngine mainViewEngine,
		String objName,
		RuntimeInfoAgent runtimeInfo,
		Hashtable params,
		boolean independent) {

		// The report set engine is reached through the view center chain here only to decide on
		// locking; the builder itself uses mainViewEngine.getRptSetEngine().
		JRptSetEngine mainRptSetEngine =
			mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
		// A DHTML-interactive main engine gets no lock at all; otherwise its priority locker is
		// used, which may itself be null.
		Object priorityLocker = mainRptSetEngine.isDhtmlInteract() ? null : mainRptSetEngine.getPriorityLocker();

		// With no locker the build runs directly on the caller's thread; with one, the whole build
		// runs inside synchronized(priorityLocker), so concurrent link builds for engines sharing
		// that locker happen one at a time.
		if (priorityLocker == null) {
			return asyncronizedCreateLinkedReportEngine(rptSet, mainViewEngine, objName, runtimeInfo, params, independent);
		} else {
			return synchronizedCreateLinkedReportEngine(rptSet, mainViewEngine, objName, runtimeInfo, params, priorityLocker, independent);
		}
	}
	
	/**
	 * Does the actual build: resolve the LinkInfo, create and configure the engine, apply runtime
	 * query and connection info, let the engine create the linked report, then register it with
	 * the view center. Returns null, without registering anything, when there is no LinkInfo or
	 * the engine's own creation fails.
	 */
	private static JREngine asyncronizedCreateLinkedReportEngine(
		JetRptReportSet rptSet,
		JReportEngine mainViewEngine,
		String objName,
		RuntimeInfoAgent runtimeInfo,
		Hashtable params,
		boolean independent) {

		if( JRLog.isTrace( 6) )
			JRLog.trace( 6, 
				"EngineManager.asyncronizedCreateLinkedReportEngine()..., rptSet: "+rptSet+
				" mainViewEngine: "+mainViewEngine+
				" objName: "+objName+
				" runtimeInfo: "+runtimeInfo+
				" params: "+params+
				" independent: "+independent );
		
		ReportViewCenter vc = mainViewEngine.getReportViewCenter();

		JetRptObject obj = (JetRptObject) vc.getReportView().nameToObject(objName);
		// The LinkInfo for objName drives everything below; without it there is nothing to link
		// to.
		LinkInfo linkInfo = mainViewEngine.getLinkInfo(objName);

		if (linkInfo == null) {
			if( JRLog.isTrace( 6) )
				JRLog.trace( 6, "End of EngineManager.asyncronizedCreateLinkedReportEngine(), LinkInfo is null, return null." );
			
			return null;
		}

		JRptSetEngine mainRptSetEngine = mainViewEngine.getRptSetEngine();

		//create instance of engine
		EngineProperties engineProperties = new EngineProperties(
			mainRptSetEngine.getUID(),
			mainRptSetEngine.getKey(),
			mainRptSetEngine.getCallerId(),
			mainRptSetEngine.getJdbcDriversCfg(),
			mainRptSetEngine.isCacheZip() );
		
		// The resource store is shared with the main engine's environment rather than created
		// anew.
		engineProperties.setResourceStore(mainRptSetEngine.getEngineEnv().getResourceStore());
					
		JREngine jreport = new JREngine(engineProperties);

		jreport.setReportSet(rptSet);

		JetUUniverse mainUniverse = mainRptSetEngine.getUniverse();
		// refer() is called on the main universe before it is handed to the new engine, so both
		// engines now hold the same universe object.
		mainUniverse.refer();
		jreport.setUniverse(mainUniverse);

		// set report set attributes into engine
		String sPath = rptSet.getFullFileName();
		// Absent keys give null here; a null server path is stored as is.
		String sServerPath = (String)params.get("rpt_set_server_path");
		JROAttributes mainReportSetAttr = new JROAttributes();
		mainReportSetAttr.setDiskPath(sPath);
		mainReportSetAttr.setServerPath(sServerPath);
		jreport.setReportSetAttributes(mainReportSetAttr);

		// Computed before configuration and passed unchanged to createLinkedReportEngine at the
		// end.
		List reportParams = mainViewEngine.getAssistLinkInfos(objName, rptSet);

		boolean isTransferStyle = linkInfo.isTransferStyle();
		
		// ep is a filtered copy holding at most external_env and engine_error_listener. The copy
		// block below reads encoding, user_password, connection_info_provider and
		// security_provider from ep, so those lookups find nothing and the main engine's values or
		// the environment's security provider are used.
		Hashtable ep = new Hashtable();
		ExternalEnv extEnv = (ExternalEnv)params.get("external_env");
		if(extEnv != null)
			ep.put("external_env", extEnv);
		
		// The value must be an EngineErrorListener array; any other type under this key fails the
		// cast with ClassCastException.
		EngineErrorListener[] listeners = (EngineErrorListener[])params.get("engine_error_listener");
		if( listeners != null ) {
			ep.put("engine_error_listener", listeners);
		}
		
		// copy the engine settings of the main report set engine
		{
			if( JRLog.isTrace( 6) )
				JRLog.trace( 6, "EngineManager.prepareEngineInfo()..., dest = " + jreport + " src = " + mainRptSetEngine);

			// Catalog settings come from the main engine's catalog attributes: the principal is
			// cast to JetUUniverse and passed with the main catalog key and data service.
			jreport.setCatalogBean(null);
			PrincipalAttributes catAttr = mainRptSetEngine.getCataLogAttributes();
			jreport.setDataService(mainRptSetEngine.getCatalogKey(), (JetUUniverse) catAttr.getPrincipal(), mainRptSetEngine.getDataService());
			jreport.setUnvAttributes(catAttr.getAttributes());
			jreport.setUserName(mainRptSetEngine.getUserName());
			
			jreport.setPriority(-1);
			jreport.setSingleThread(mainRptSetEngine.isSingleThread());

			jreport.setLocale(mainRptSetEngine.getLocale());
			jreport.setTimeZone(mainRptSetEngine.getTimeZone());

			jreport.setTemplatePath("");
			jreport.setReportHome("");
			jreport.setDHTML(mainRptSetEngine.isDHTML());
			jreport.setIsDHtmlPipe( mainRptSetEngine.isDhtmlPipeline() );
			jreport.setOnDemandReport(mainRptSetEngine.isOnDemandReport());
			jreport.setParamValues(mainRptSetEngine.getParamValues());

			jreport.setParamFile(mainRptSetEngine.getParamFile());
			jreport.setParamValueDescs(mainRptSetEngine.getParamValueDescs());

			// An explicit encoding wins over the main engine's; with ep as built above this always
			// takes the main engine's encoding.
			String encoding = (String) ep.get("encoding");
			if (encoding == null) {
				jreport.setEncoding(mainRptSetEngine.getEncoding());
			} else {
				jreport.setEncoding(encoding);
			}

			String sFrom = (String) ep.get("convert_from_encoding");
			String sTo = (String) ep.get("convert_to_encoding");
			// Both conversion codes must be present to override, and each must parse as an int or
			// Integer.parseInt throws NumberFormatException.
			if (sFrom != null && sTo != null) {
				jreport.setConvertEncoding(
					Integer.parseInt(sFrom),
					Integer.parseInt(sTo));
			} else {
				jreport.setConvertEncoding(mainRptSetEngine.getConvertFromEncoding(),
										 mainRptSetEngine.getConvertToEncoding());
			}

			Map dbInfo = (Map) ep.get("user_password");
			if (dbInfo != null && !dbInfo.isEmpty()) {
				// Each value is a String array whose first two elements are passed to
				// setConnection for that database name; a shorter array throws
				// ArrayIndexOutOfBoundsException.
				Iterator ite = dbInfo.keySet().iterator();
				while (ite.hasNext()) {
					String dbName = (String) ite.next();
					String[] user_pass = (String[]) dbInfo.get(dbName);
					jreport.setConnection(dbName, user_pass[0], user_pass[1]);
				}
			}

			jreport.setDhtmlInteract( mainRptSetEngine.isDhtmlInteract() );
			jreport.setThreadPriority( mainRptSetEngine.getPriority() );

			jreport.setSortMemorySize(mainRptSetEngine.getSortMemorySize());

			SecurityData securityData = mainRptSetEngine.getSecurityData();
			if(securityData != null)
			    jreport.setEngineStableSecurityData(securityData);
			
			SecurityContext secCtx = mainRptSetEngine.getSecurityContext();
			if(secCtx != null)
				jreport.setSecurityContext(secCtx);
			
			listeners = (EngineErrorListener[])ep.get("engine_error_listener");
			// The null check sits in the loop condition, so a missing listener array runs zero
			// iterations.
			for (int i = 0; listeners != null && i < listeners.length; i++)
				jreport.addEngineListener(listeners[i]);

			ConnectionInfoProvider connectionInfoProvider = (ConnectionInfoProvider)ep.get("connection_info_provider");
			if(connectionInfoProvider != null)
				jreport.setConnectionInfoProvider(connectionInfoProvider);
			
			ISecurityProvider securityProvider = (ISecurityProvider)ep.get("security_provider");
			// Falls back to the environment's security provider; if both are null the new engine
			// gets none.
			if(securityProvider == null)
			    securityProvider = mainRptSetEngine.getEngineEnv().getSecurityProvider();
			if(securityProvider != null)
				jreport.setSecurityProvider(securityProvider);
			
			ExternalEnv externalEnv = (ExternalEnv)ep.get("external_env");
			if( externalEnv != null )
				jreport.setExternalEnv( externalEnv );
			
			ServerInfo serverInfo = mainRptSetEngine.getServerInfo();
			if(serverInfo != null)
				jreport.setServerInfo(serverInfo);
			
			Tools.logTrace( 6, "End of EngineManager.prepareEngineInfo()." );
		}
		
		// The linked report set name is resolved relative to the main report set's report-level
		// resource path, for example prefix "reports/" plus "sales.cls" gives "reports/sales.cls".
		jreport.setReportName(mainViewEngine.getRptSetEngine().getReportSetCenter().getRptLevelResourcePath() + linkInfo.getRptSetName());

		// apply the runtime query and connection infos to the linked engine
		if (mainUniverse != null) {
			Vector databases = mainUniverse.getAllDatabaseNames();

			IRuntimeQueryInfoProvider queryInfoProvider = null;
			// A sub report set engine uses the environment of its main report set engine, matching
			// the lookup done in createConnectionInfoProvider.
			if (mainRptSetEngine instanceof JSubRptSetEngine) {
				JRptSetEngine rptSetEngine = ((JSubRptSetEngine)mainRptSetEngine).getMainRptSetEngine();
				queryInfoProvider = rptSetEngine.getEngineEnv().getRuntimeQueryInfoProvider();
			} else {
				queryInfoProvider = mainRptSetEngine.getEngineEnv().getRuntimeQueryInfoProvider();
			}
			
			// Without a provider, no per-query or per-connection runtime info is applied, but the
			// snapshot and params providers below still are.
			if (queryInfoProvider != null) {
				for (Iterator dbIte = databases.iterator(); dbIte.hasNext(); ) {
					String databaseName = (String)dbIte.next();
					JetUDatabase database = mainUniverse.getDatabase(databaseName);
					if (database == null) continue;
	
					Vector queries = database.getQueries();
					// A database with no queries skips to the next database, so its connections
					// are not examined in this loop either.
					if (queries == null) continue;
	
					for (Iterator queryIte = queries.iterator(); queryIte.hasNext(); ) {
						JetUQueriable query = (JetUQueriable)queryIte.next();
						String queryName = query.getResourceName();
						IDynamicQueryInfo dynamicQueryInfo = queryInfoProvider.getDynamicQueryInfo(
								databaseName,
								queryName
						);
						
						if (dynamicQueryInfo == null) continue;
						
						// Only type 2 has an effect here: it installs the provider's external
						// query runner for this database and query; every other type is ignored.
						switch (dynamicQueryInfo.getType()) {
							case 2:
								jreport.setExternalQueryRunner(
										databaseName,
										queryName,
										dynamicQueryInfo.getExternalQueryRunner()
								);
								break;
								
							default:
								break;
						}
					}
					
	
					Vector connections = database.getConnections();
					// Connections are visited after queries for the same database, and a null
					// connection list moves on to the next database.
					if (connections == null) continue;
					
					for (Iterator conIte = connections.iterator(); conIte.hasNext(); ) {
						JetUConnection connection = (JetUConnection)conIte.next();
						String conName = connection.getResourceName();
	
						DatabaseMetadataInfo databaseMetadataInfo = queryInfoProvider.getDatabaseMetadataInfo(
								databaseName,
								conName
						);
						
						if (databaseMetadataInfo != null) {
							// Metadata is set independently of the dynamic connection info below,
							// so a connection may receive either, both or neither.
							jreport.setRuntimeDatabaseMetadataInfo(databaseName, conName, databaseMetadataInfo);
						}
						
						IDynamicConnectionInfo dynamicConnectionInfo = queryInfoProvider.getDynamicConnectionInfo(
								databaseName,
								conName
						);
						
						if (dynamicConnectionInfo != null) {
							// Type 1 passes a ready connection object, type 2 passes URL, user,
							// password and driver; other types, including 3, which
							// createConnectionInfoProvider handles, do nothing here.
							switch (dynamicConnectionInfo.getType()) {
								case 1:
									jreport.setConnection(
											databaseName,
											conName,
											dynamicConnectionInfo.getConnection()
									);
									break;
									
								case 2:
									jreport.setConnection(
											databaseName,
											conName,
											dynamicConnectionInfo.getUrl(),
											dynamicConnectionInfo.getUserId(),
											dynamicConnectionInfo.getPassword(),
											dynamicConnectionInfo.getJdbcDriver()
									);
									
									break;
								
								
								
								default:
									break;
							}
							
						}
						
					}
				}
			}

		}

		// The snapshot is applied after the loop above; if params also carries
		// connection_info_provider, the second call below replaces it, so the explicit provider
		// wins.
		ConnectionInfoProvider cip = (ConnectionInfoProvider)params.get(DYNAMIC_QUERY_INFO_KEY);
		if (cip != null) {
			jreport.setConnectionInfoProvider(cip);
		}

		cip = (ConnectionInfoProvider)params.get("connection_info_provider");
		if (cip != null) {
			jreport.setConnectionInfoProvider(cip);
		}

		if( runtimeInfo != null ){
			// A new runtime info is built for the linked report, copying precision and layout type
			// from the main view's agent.
			RuntimeInfo ri = new EngineRuntimeInfo();
			ri.setHighPrecision( runtimeInfo.isHighPrecision() );
			ri.setExportStyleGroup( runtimeInfo.getExportStyleGroup() );
			ri.setLayoutType( runtimeInfo.getLayoutType() );		

			String rptName = linkInfo.getRptName(rptSet);
			// This overwrites the style group copied two lines up, so the stored runtime info
			// always carries an empty group. The main view's group reaches the linked engine only
			// through setStyleGroup, and only when the link transfers style and that group is not
			// "".
			ri.setExportStyleGroup("");
			jreport.setRuntimeInfo(rptName, ri);	
			if( isTransferStyle && !"".equals(runtimeInfo.getExportStyleGroup()))
				jreport.setStyleGroup( runtimeInfo.getExportStyleGroup() );
			jreport.setIsLinkReport(rptName, runtimeInfo.runLinkReport());
		}


		// The engine builds the linked report from the LinkInfo, the assist link infos and the
		// main view engine; on failure null is returned and nothing is registered with the view
		// center.
		if (!jreport.createLinkedReportEngine(linkInfo, reportParams, mainViewEngine)) {
			if( JRLog.isTrace( 6) )
				JRLog.trace( 6, "End of EngineManager.asyncronizedCreateLinkedReportEngine(), can't create linked report engine, return null." );

			return null;
		}

		// An independent link is stored with setIndependentLinkReportEngine, any other is added as
		// a dependent engine, both under objName.
		if (independent) {
			vc.setIndependentLinkReportEngine(objName, jreport);
		} else {
			vc.addDependentLinkReportEngine(objName, jreport);
		}

		Tools.logTrace( 6, "End of EngineManager.asyncronizedCreateLinkedReportEngine()." );

		return jreport;
	}

	/**
	 * Holds the priority locker for the whole build, so configuration and report creation finish
	 * before another thread locking the same object can start.
	 */
	private static JREngine synchronizedCreateLinkedReportEngine(
		JetRptReportSet rptSet,
		JReportEngine mainViewEngine,
		String objName,
		RuntimeInfoAgent runtimeInfo,
		Hashtable params,
		Object priorityLocker,
		boolean independent) {

		synchronized(priorityLocker) {
			return asyncronizedCreateLinkedReportEngine(rptSet, mainViewEngine, objName, runtimeInfo, params, independent);
		}
	}
		
	/**
	 * Generate an detail report engine.
	 */
    public static JREngine createDetailReportEngine(
		JetRptReportSet m_rptSet,
		JReportEngine mainViewEngine, 
		String objName, 
		MasterDetailInfo masterDetailInfo,
		Hashtable params
	) {

		if( JRLog.isTrace( 6) )
			JRLog.trace( 6, 
				"EngineManager.createDetailReportEngine()..., rptSet: "+m_rptSet+" mainViewEngine: "+mainViewEngine+
				" masterDetailInfo: "+masterDetailInfo );
		
    	// Unlike the linked path, no lock is taken and the runtime query info provider is not
    	// consulted; only params and the main engine supply settings.
    	JRptSetEngine mainReportSetEngine = mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
	    
	    EngineProperties engineProperties = new EngineProperties(
	    		mainReportSetEngine.getUID(),
	    		mainReportSetEngine.getKey(),
				mainReportSetEngine.getCallerId(),
				mainReportSetEngine.getJdbcDriversCfg(),
				mainReportSetEngine.isCacheZip() );
		engineProperties.setResourceStore(mainReportSetEngine.getEngineEnv().getResourceStore());
	    
	    JREngine jreport = new JREngine(engineProperties);

		jreport.setReportSet(m_rptSet);
		
		String sPath = m_rptSet.getFullFileName();
		String sServerPath = (String)params.get("rpt_set_server_path");
		JROAttributes mainReportSetAttr = new JROAttributes();
		mainReportSetAttr.setDiskPath(sPath);
		mainReportSetAttr.setServerPath(sServerPath);
		jreport.setReportSetAttributes(mainReportSetAttr);
		
		// The universe is referred but not passed to setUniverse here; the new engine gets its
		// data through setDataService below.
		JetUUniverse mainUniverse = mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		mainUniverse.refer();
		
		// copy the engine settings of the main report set engine
		{
			if( JRLog.isTrace( 6) )
				JRLog.trace( 6, "EngineManager.prepareEngineInfo()..., dest = " + jreport + " src = " + mainReportSetEngine);
			
			jreport.setCatalogBean(null);
			PrincipalAttributes catAttr = mainReportSetEngine.getCataLogAttributes();
			jreport.setDataService(mainReportSetEngine.getCatalogKey(), (JetUUniverse) catAttr.getPrincipal(), mainReportSetEngine.getDataService());
			jreport.setUnvAttributes(catAttr.getAttributes());
			jreport.setUserName(mainReportSetEngine.getUserName());
			
			jreport.setPriority(-1);
			jreport.setSingleThread(mainReportSetEngine.isSingleThread());

			jreport.setLocale(mainReportSetEngine.getLocale());
			jreport.setTimeZone(mainReportSetEngine.getTimeZone());

			jreport.setTemplatePath("");
			jreport.setReportHome("");
			jreport.setDHTML(mainReportSetEngine.isDHTML());
			jreport.setIsDHtmlPipe( mainReportSetEngine.isDhtmlPipeline() );
			jreport.setOnDemandReport(mainReportSetEngine.isOnDemandReport());
			jreport.setParamValues(mainReportSetEngine.getParamValues());

			jreport.setParamFile(mainReportSetEngine.getParamFile());
			jreport.setParamValueDescs(mainReportSetEngine.getParamValueDescs());

			// Here the overrides are read from params directly, so a caller-supplied encoding,
			// conversion codes, user_password map, connection info provider or security provider
			// does take effect.
			String encoding = (String) params.get("encoding");
			if (encoding == null) {
				jreport.setEncoding(mainReportSetEngine.getEncoding());
			} else {
				jreport.setEncoding(encoding);
			}

			String sFrom = (String) params.get("convert_from_encoding");
			String sTo = (String) params.get("convert_to_encoding");
			if (sFrom != null && sTo != null) {
				jreport.setConvertEncoding(
					Integer.parseInt(sFrom),
					Integer.parseInt(sTo));
			} else {
				jreport.setConvertEncoding(mainReportSetEngine.getConvertFromEncoding(),
										 mainReportSetEngine.getConvertToEncoding());
			}

			Map dbInfo = (Map) params.get("user_password");
			if (dbInfo != null && !dbInfo.isEmpty()) {
				Iterator ite = dbInfo.keySet().iterator();
				while (ite.hasNext()) {
					String dbName = (String) ite.next();
					String[] user_pass = (String[]) dbInfo.get(dbName);
					jreport.setConnection(dbName, user_pass[0], user_pass[1]);
				}
			}

			jreport.setDhtmlInteract( mainReportSetEngine.isDhtmlInteract() );
			jreport.setThreadPriority( mainReportSetEngine.getPriority() );

			jreport.setSortMemorySize(mainReportSetEngine.getSortMemorySize());

			SecurityData securityData = mainReportSetEngine.getSecurityData();
			if(securityData != null)
			    jreport.setEngineStableSecurityData(securityData);
			
			SecurityContext secCtx = mainReportSetEngine.getSecurityContext();
			if(secCtx != null)
				jreport.setSecurityContext(secCtx);
			
			EngineErrorListener[] listeners = (EngineErrorListener[])params.get("engine_error_listener");
			for (int i = 0; listeners != null && i < listeners.length; i++)
				jreport.addEngineListener(listeners[i]);

			ConnectionInfoProvider connectionInfoProvider = (ConnectionInfoProvider)params.get("connection_info_provider");
			if(connectionInfoProvider != null)
				jreport.setConnectionInfoProvider(connectionInfoProvider);
			
			ISecurityProvider securityProvider = (ISecurityProvider)params.get("security_provider");
			if(securityProvider == null)
			    securityProvider = mainReportSetEngine.getEngineEnv().getSecurityProvider();
			if(securityProvider != null)
				jreport.setSecurityProvider(securityProvider);
			
			ExternalEnv externalEnv = (ExternalEnv)params.get("external_env");
			if( externalEnv != null )
				jreport.setExternalEnv( externalEnv );
			
			ServerInfo serverInfo = mainReportSetEngine.getServerInfo();
			if(serverInfo != null)
				jreport.setServerInfo(serverInfo);
			
			Tools.logTrace( 6, "End of EngineManager.prepareEngineInfo()." );
		}
		
		// The detail report set name is prefixed with the main view engine's report path.
		jreport.setReportName(mainViewEngine.getRptPath()+masterDetailInfo.getDetailRptSetName());
		
		// A blank or whitespace-only detail report name is filled with the report set's current
		// report id. This must run before the view name step, which looks up the report by that
		// name; both steps change the caller's MasterDetailInfo.
		if (masterDetailInfo.getDetailRptName() == null || masterDetailInfo.getDetailRptName().trim().equals(""))
			masterDetailInfo.setDetailRptName(m_rptSet.getCurReportId());

		// A blank view name is taken from the detail report's current view; if getReport returns
		// null for that name this throws NullPointerException.
		if (masterDetailInfo.getDetailViewName() == null || masterDetailInfo.getDetailViewName().trim().equals(""))
			masterDetailInfo.setDetailViewName(m_rptSet.getReport(
			masterDetailInfo.getDetailRptName()).getCurViewName());
			
		// The runtime_info entry must already be a RuntimeInfo and is applied as given, keyed by
		// the resolved detail report name.
		RuntimeInfo runtimeInfo = (RuntimeInfo) params.get("runtime_info");
		if (runtimeInfo != null) {
			jreport.setRuntimeInfo(masterDetailInfo.getDetailRptName(), runtimeInfo);
		}
		
		// On failure the new engine is exited before null is returned, so the caller never
		// receives a half-built engine.
		if (!jreport.createDetailReportEngine(masterDetailInfo, mainViewEngine)) {
			jreport.exit();
			return null;
		}

		// The view engine is found by the detail report and view names resolved above; the same
		// MasterDetailInfo is given both to its view center and to the view engine itself.
		JReportEngine viewEngine = jreport.getRptSetEngine().getReportViewEngine(masterDetailInfo.getDetailRptName(), masterDetailInfo.getDetailViewName());
		viewEngine.getReportViewCenter().setMasterDetailInfo(masterDetailInfo);	
		viewEngine.setDetailInfo(masterDetailInfo);

		// Registered under objName only after creation succeeds.
		mainViewEngine.getReportViewCenter().addDetailReportEngine(objName, jreport);

		Tools.logTrace( 6, "End of EngineManager.createDetailReportEngine()..." );
		return jreport;
    }

	/**
	 * Fixed in-memory ConnectionInfoProvider filled once by createConnectionInfoProvider and then
	 * only read. Both tables are keyed by connection resource name alone, so a same-named
	 * connection in a later database replaces the earlier entry.
	 */
	private static class ConnectionInfoProviderImpl implements ConnectionInfoProvider {
		private Hashtable connectionInfos = new Hashtable();
		private Hashtable metadataInfos = new Hashtable();

		/**
		 * Hashtable rejects null values, so a null connectionInfo here throws
		 * NullPointerException.
		 */
		private void putConnectionInfo(String resourceName, Properties connectionInfo) {
			connectionInfos.put(resourceName, connectionInfo);
		}

		private void putMetadataInfo(String resourceName, DatabaseMetadataInfo metadataInfo) {
			metadataInfos.put(resourceName, metadataInfo);
		}
		
		@Override
		public Properties getConnectionInfo(String connectionName) throws RemoteException {
			// Unknown names give null; the RemoteException in the signature is never thrown by
			// this lookup.
			return (Properties)connectionInfos.get(connectionName);
		}
		
		@Override
		public DatabaseMetadataInfo getDatabaseMetadataInfo(String connectionName) {
			return (DatabaseMetadataInfo)metadataInfos.get(connectionName);
		}
	}

	/**
	 * Walks every connection of every database in the engine's universe and asks the runtime query
	 * info provider for metadata and dynamic connection info. It keeps metadata, and for type 3
	 * infos the Properties fetched from that info's own provider. Returns null when there is no
	 * query info provider or nothing worth keeping.
	 */
	private static ConnectionInfoProvider createConnectionInfoProvider(JRptSetEngine rptSetEngine) {
		IRuntimeQueryInfoProvider queryInfoProvider = null;
		if (rptSetEngine instanceof JSubRptSetEngine) {
			JRptSetEngine parentRptSetEngine = ((JSubRptSetEngine)rptSetEngine).getMainRptSetEngine();
			queryInfoProvider = parentRptSetEngine.getEngineEnv().getRuntimeQueryInfoProvider();
		} else {
			queryInfoProvider = rptSetEngine.getEngineEnv().getRuntimeQueryInfoProvider();
		}

		if (queryInfoProvider == null) return null;

		ConnectionInfoProviderImpl impl = null;
		// The universe is taken from rptSetEngine itself even when the query info provider came
		// from its main engine.
		JetUUniverse mainUniverse = rptSetEngine.getUniverse();
		Vector databaseNames = mainUniverse.getAllDatabaseNames();
		for (Iterator databaseIte = databaseNames.iterator(); databaseIte.hasNext(); ) {
			String databaseName = (String)databaseIte.next();
			JetUDatabase database = mainUniverse.getDatabase(databaseName);
			if (database == null) continue;

			Vector connections = database.getConnections();
			if (connections == null) continue;

			for (Iterator conIte = connections.iterator(); conIte.hasNext(); ) {
				JetUConnection connection = (JetUConnection)conIte.next();
				String conName = connection.getResourceName();

				DatabaseMetadataInfo databaseMetadataInfo = queryInfoProvider.getDatabaseMetadataInfo(
						databaseName,
						conName
				);
				
				IDynamicConnectionInfo dynamicConnectionInfo = queryInfoProvider.getDynamicConnectionInfo(
						databaseName,
						conName
				);

				// A connection is kept only if it has metadata or a type 3 dynamic info; for
				// example, metadata null with type 1 is skipped, while metadata null with type 3
				// is kept.
				if (databaseMetadataInfo == null 
					&& (dynamicConnectionInfo == null || dynamicConnectionInfo.getType() != 3)) {
					continue;
				}

				// Created lazily, so the null return distinguishes "nothing collected" from an
				// empty provider.
				if (impl == null) {
					impl = new ConnectionInfoProviderImpl();
				}

				// Metadata is stored before the connection properties are fetched, so it stays in
				// the snapshot even if that fetch fails.
				if (databaseMetadataInfo != null) {
					impl.putMetadataInfo(
							conName,
							databaseMetadataInfo
					);
				}

				if (dynamicConnectionInfo != null && dynamicConnectionInfo.getType() == 3) {
					ConnectionInfoProvider connectionInfoProvider = dynamicConnectionInfo.getConnectionInfoProvider();
					Properties connectionInfo = null;
					try {
						// The nested provider is asked by connection name only, not by database
						// name.
						connectionInfo = connectionInfoProvider.getConnectionInfo(conName);
					} catch (RemoteException re) {
						if( JRLog.isTrace( 5 ))
							JRLog.trace( 5, re );
						// A remote failure is traced at level 5 and the connection gets no
						// properties entry; the remaining connections are still processed.
						continue;
					}
					impl.putConnectionInfo(
							conName,
							connectionInfo
					);
				}
			}
		}
		
		return impl;
	}
}
