/*
 * Fetches JSON data for transform relation models and returns the map built by JsonDataFetcher.
 * getAllResultSets reads time zone, locale and URI info from the instance source, then loads the
 * stream either from a URI or from a user stream factory named by class.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.relational.datasource.json.JsonDataFetcher;
import com.mirevo.dataservice.relational.datasource.json.JsonStreamLoader;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.ibus.InformationBus;
import com.mirevo.util.loader.DynamicClassManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.XMLDSTool;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.RESTfulInfo;
import jet.datasource.JRUserStreamFactory;

public class JSONQueryExecutor extends XMLQueryExecutor {



    private DSLog SEDU = DSLog.getDSLog(this.getClass().getName());
    private InformationBus informationBus;

	/**
	 * The query info map goes to the superclass; the information bus is kept only for the
	 * reflection branch.
	 */
	public JSONQueryExecutor(HashMap queryInfo, InformationBus informationBus) 
	{
		super(queryInfo);	
		this.informationBus =informationBus;
	}


	/**
	 * get result sets from xml instance
	 */
	@Override
	public Map getAllResultSets(TransformRelationModel models[], XMLInstanceSource source ) throws DSException
	{
		Map resultSet = null;
		long l1 = System.currentTimeMillis();
    	TimeZone fTimeZone= TimeZone.getTimeZone( source.getTimeZone( ) );
    	Locale fLocale = source.getLocale( );
		ro.values();
		
    	InstanceURIInfo uriInfo = source.getURIInfo( );
		// Only types 0 and 2 are handled; for any other type nothing is fetched and null is
		// returned.
		int type = uriInfo.getType( );
		RESTfulInfo restfulInfo;
		
		//uri
		if( type == 0 )
		{	

			String xmlUri  	   = source.getInstURI();		

			if(SEDU.isDebugEnabled())
			{
				SEDU.debug(" *** xmlinstance is uri.");
				SEDU.debug(" *** [xmlUri]:'" + xmlUri + "' .***");
				SEDU.debug(" *** [timeZone]:'" + fTimeZone + "' .***");
			}
			
			if(source.needValidate( ))
				XMLDSTool.isValidate( source.getXMLModelSource( ) , source );
			// Credentials and MIME type come from the source, while HTTP method, headers and body
			// come from the URI info.
			restfulInfo = new RESTfulInfo(source.getviaRest(),source.getMimeType(),
						source.getUserName(),source.getPassword());
			
			resultSet = new JsonDataFetcher(models, fTimeZone, fLocale, ro).getAllRelationData(JsonStreamLoader.load(xmlUri,restfulInfo.getUserName(),
					restfulInfo.getPassword(),restfulInfo.getMIMEType(),uriInfo.getHttpMethod(),uriInfo.getHeaders(),uriInfo.getBody()));
		}//reflection
		else if( type == 2 )
		{
			JRUserStreamFactory factory;
			String className 		= uriInfo.getClassName( );
			String classParameter	= uriInfo.getClassParameter( );
			JsonDataFetcher dataFetcher = new JsonDataFetcher( models, fTimeZone, fLocale, ro );
			try 
			{
				// The class is resolved through DynamicClassManager and needs a public no-argument
				// constructor because newInstance is called; createInputStream receives the bus
				// and class parameter before the factory itself is handed to the fetcher.
				factory = (JRUserStreamFactory)DynamicClassManager.getInstance().getClass( className ).newInstance( );
				factory.createInputStream(informationBus, classParameter);
				resultSet = dataFetcher.getAllRelationData( factory );
			}
			catch(InstantiationException e) 
			{
				// Each failure here, including instantiation and cast errors, is rethrown as
				// DSException whose message is the exception class name followed directly by its
				// message.
				throw new DSException(e.getClass().getName() + e.getMessage());
			} 
			catch ( Exception e ) 
			{
				throw new DSException(e.getClass().getName() + e.getMessage());
			} 
		}
		
		long l2 = System.currentTimeMillis();
		// Elapsed time is reported in seconds, e.g. 1500 ms logs as 1.5.
		SEDU.debug(" *** complete xml data fetch. use time:" + (l2 - l1)/1000.0 + " seconds");
		return resultSet;
	}


}
