/*
 * Builds a SOAP request for one web-service operation and returns the response text.
 * getSoapRespond collects the formulas used by the operation's input elements and by the
 * connection's security policy. It evaluates them as constants together with the parameters they
 * use, and turns each input element into a W3C DOM element. The elements, the policy map and the
 * computed security values then go to getSoapRespondForWebService. That method merges service,
 * endpoint and operation policies into one security context per endpoint and passes everything to
 * SOAPMessageProcessor.getResult.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.expression.executor.SOAPMessageProcessor;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.util.JRLog;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyException;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;
import com.mirevo.webservice.policy.processor.Merger;
import com.mirevo.webservice.security.api.WSSecurityContext;

import java.sql.Time;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.webservice.JetUWSElement;
import jet.universe.webservice.policy.JetUPolicyMap;

import org.w3c.dom.Element;

public class SoapRespondToolkit {
	/**
	 * Trace level used by every JRLog check and call in this class, so all of its diagnostic
	 * output switches on and off together.
	 */
	private static final int TRACE = 5;
	private static JRLogger logger = null;
	
	/**
	 * Returns the SOAP response for the operation connection connObj of data source dataSourceName
	 * in the given catalog. Any exception or error raised inside is rethrown wrapped in a
	 * DSException.
	 */
	public String getSoapRespond(JetUUniverse catalog, String dataSourceName, JetUWSOperationConnection connObj)throws DSException
	{
		String soapRespond = null;
		try{
			// The operation's instance source supplies both the input elements and, further down,
			// the SOAP addressing info.
			XMLInstanceSource instObj = connObj.getXMLMetadata().getInstSource();
			JetUWSElement [] inputElements = instObj.getWSElement();

			// Accumulates the names of formulas referenced by all input elements. The security
			// policy's formulas are appended to the same vector below.
			Vector refFmls = new Vector();

			if (inputElements != null)
			{
				for (int i=0; i< inputElements.length; i++)
					WSElementToolkit.getDependentRefFormulaNames(inputElements[i],refFmls);
			}
			JetContainable parentObj = connObj.getParent();
			// The parent must be a web-service connection, because the policy map, credentials and
			// WSDL version are all read from it. Any other parent, including null, is rejected.
			if (parentObj instanceof JetUWebServiceConnection == false)
            {
                throw new IllegalArgumentException("Error. The dataSource[" + dataSourceName + "] connection should be JetUWebServiceConnection. However, connection is " + parentObj);
            }
			JetUWebServiceConnection webServiceConnObj = (JetUWebServiceConnection)parentObj;
			// Adds the formulas used by the connection's security policy, so they are resolved and
			// evaluated together with the element formulas.
			PrepareInfoTools.collectionFmlsInSecurityPolicy (webServiceConnObj,refFmls);

			// format of the mapping name -->
			// string: value list;
			// string: parameter list;
			Vector refFormula = new Vector();
			Vector refParameter = new Vector();
			// Resolves the formula names into mappings. refFormula and refParameter are output
			// vectors, and refParameter ends up holding the parameter names that the loops below
			// look up in the catalog.
			FormulaMapping [] refFmlMappings = PrepareInfoTools.getRefMappingNameFromFormulas((String [])refFmls.toArray(new String [0]),    
					catalog, dataSourceName, null, null, refFormula, refParameter);

			FormulaMapping fmlsMapping = null;
			// Collects one parameter description per referenced parameter. WSElementToolkit
			// receives this list alongside the computed formula values.
			ParameterValueList paraValueList = new ParameterValueList();
			for (int i=0; i< refParameter.size(); i++)
			{
				String paraLabel = (String)refParameter.elementAt(i);
				JetUResourceEntity entity = catalog.getMaterialByName(dataSourceName, paraLabel);
				// The instanceof test also fails for null, so a name missing from the catalog is
				// rejected here, with its label in the message.
				if(entity instanceof JetUParameter == false)
	                throw new IllegalArgumentException(" Error. Can not find parameter [" + paraLabel + "] in catalog! datasourceName is " + dataSourceName);
	            JetUParameter parameter = (JetUParameter)entity;				
	            paraValueList.addParameterValue(parameter.getParamDesc());
			}
		
			//compute all formulas
			Hashtable vals = new Hashtable();
			// When no formula is referenced, evaluation is skipped and vals stays empty.
			if(refFmlMappings != null && refFmlMappings.length != 0)
			{
				DbValue[] dbValues = null;
				AttributeContainer attr = new AttributeContainer();

				for (int j=0; j< refFmlMappings.length; j++)
				{
			    	JetRptFormula fmlObj = refFmlMappings[j].getFormula().getFormula();
				 	// Every referenced formula must be constant. The first non-constant one aborts
				 	// the request before any value is computed.
				 	if (fmlObj.isConstant() == false)
					 throw new IllegalArgumentException(" Error. The formula [" + fmlObj.getName() +  
		        "] (used in input element or security policy) should be constant formula.");    

				}

				for (int j= 0; j< refParameter.size(); j ++)
				{
					ParameterMapping parameterMapping;
					parameterMapping = PrepareInfoTools.createParameterMapping(catalog, dataSourceName, 
							(String)refParameter.elementAt(j));
					// A parameter for which createParameterMapping returns null is left out of the
					// container instead of failing.
					if (parameterMapping != null)
						attr.add(parameterMapping);
				}

				// The container holds the parameter mappings first and then every formula mapping.
				// It is the input to computeConstantFormulas.
				for (int j=0; j< refFmlMappings.length; j++)
					attr.add(refFmlMappings[j]);

				// The evaluation sees an empty user name, plus a date and a time that both come
				// from one clock reading, so they agree.
				SpecialFields info = new SpecialFields();
			    info.setUserName(new DbChar(""));
			    Long now = new Date().getTime();
			    info.setModifiedDate(new DbDate( new java.sql.Date(now.longValue())));
			    info.setModifiedTime(new DbTime( new Time(now.longValue())));

			    dbValues = QueryTransform.computeConstantFormulas(attr,info,catalog.loadJavaFormula(dataSourceName));

				// Values are keyed by upper-cased column name, so a formula named token is stored
				// under TOKEN. Two names differing only in case share one key, and the later value
				// wins.
				for (int j=0; j< dbValues.length; j++)
					vals.put(dbValues[j].getColDesc().getColName().toUpperCase(), dbValues[j]);
			}

			//create w3c elements which will be sent to service provider
			if (inputElements == null)
				inputElements = new JetUWSElement [0];
			// A null element array has already been replaced by an empty one, so an operation
			// without inputs yields a zero-length DOM array.
			Element [] elements = new Element [inputElements.length];
			WSElementToolkit wsElementTool =
				new WSElementToolkit(vals, paraValueList, webServiceConnObj);

			for (int i=0; i<inputElements.length; i++)
			{
				try{
					// Each DOM element keeps the position of its source element, so elements[i]
					// corresponds to inputElements[i].
					elements[i] = wsElementTool.createW3CElement(inputElements[i]);
				}catch(ParserConfigurationException e)
				{
                	if (logger.isDebugEnabled()) {
						logger.debug(e.getMessage(), e);
					}
					throw e;
				}
			}

	    	// Security values are built from the same computed formula values that filled the
	    	// input elements.
	    	Hashtable htSecurityInfo = PrepareInfoTools.getSecurityPolicyMap(webServiceConnObj,vals);
			JetUPolicyMap jetUPolicyMap = webServiceConnObj.getJetUPolicyMap();

			PolicyMap policiesMap = null;
			// Without a policy map, policiesMap stays null and every endpoint's security context
			// is built from null policies.
			if(jetUPolicyMap != null)
				policiesMap = jetUPolicyMap.getPolicyMap();

	    	String wsdlVersion = webServiceConnObj.getWsdlVersion();
	    	InstanceSOAPInfo soapInfo = instObj.getSOAPInfo();
	    	// The parent connection's user and password are written onto the instance's SOAP info.
	    	// getSoapRespondForWebService reads them back from there for the request.
	    	soapInfo.setUserName(webServiceConnObj.getUser());
	    	soapInfo.setPassword(webServiceConnObj.getPassword());
	    	soapRespond = getSoapRespondForWebService(soapInfo, elements, policiesMap, htSecurityInfo, wsdlVersion);
	    	
	    	if(JRLog.isTrace(TRACE)){
	    		JRLog.trace(TRACE, "%%%%%%%%\t\tSoapRespondToolkit: Print soap respond for the instance source: ServiceQName = " + soapInfo.getServiceQName() + ", OperationQName = " + soapInfo.getInterfaceOperationQName());
				JRLog.trace(TRACE, "%%%%%%%%\t\t" + soapRespond);
	    	}
		}catch(Throwable ex)
		{
			// Every failure, including the IllegalArgumentExceptions above, surfaces as a
			// DSException with code 4185 that wraps the original throwable.
			throw new DSException(4185, ex);
		}
		
		return soapRespond;
	}
	/**
	 * Builds a security context for each end point and returns the SOAP response for the given instance.
	 */
	public static String getSoapRespondForWebService (InstanceSOAPInfo instObj, Element[] elements, PolicyMap policiesMap, Hashtable htSecurityInfos,String wsdlVersion) throws DSException
	{
		QName serviceQName = instObj.getServiceQName();  
		QName operationQName = instObj.getInterfaceOperationQName(); 
		Vector bindingStyles = instObj.getBingStyles();
		
		// The elements are passed to the processor unchanged; security is carried separately
		// through the contexts built below.
		Element[] securedProperties = elements;
		
		// The binding URI vector is converted without a null check, so it must be present. SOAP
		// action URIs and binding styles may be absent, in which case their arrays stay null.
		String[] uris = (String[])instObj.getBingURIs().toArray(new String[0]);
		Vector v = instObj.getSoapActionURIs();
		String[] soapActionUris = null;
		if(v != null)
			soapActionUris = (String[])v.toArray(new String[0]);
		String[] styles = null;
		if(bindingStyles != null)
			styles = (String[])bindingStyles.toArray(new String[0]);
		
		Merger merger = Merger.getMerger();
        Vector v1 = instObj.getEndPoint();
        // One security context per endpoint, in the order of the endpoint vector, which must not
        // be null.
        WSSecurityContext[] securityContexts = new WSSecurityContext[v1.size()];

        // Declared outside the loop and assigned only inside the policiesMap branch. With no
        // policy map, both stay null for every endpoint.
        Policy inputPolicy = null; 
        Policy outputPolicy = null;
        //create security contexts for each end point.
        if (JRLog.isTrace (TRACE)) {
        	JRLog.trace (TRACE, "\t\tCreate securityContexts....\t");
        }
        for (int i = 0; i < securityContexts.length; i++) {
            // For this endpoint, the input and output message policies are taken first. The
            // service-wide policy is folded in next, then the endpoint policy, then the operation
            // policy, and each merge combines the running result with the next scope.
            if (policiesMap != null) try {
                QName endPoint = (QName) v1.elementAt(i);

            	PolicyMapKey mapKey = PolicyMap.createWsdlInputOutputMessageScopeKey (serviceQName, endPoint, operationQName);
            	if ( JRLog.isTrace (TRACE) ) {
            		JRLog.trace ( TRACE, "\t\tfor endPoints.element[" + i + "] = " +  endPoint + ", mapKey = " + mapKey );
            	} 
            	inputPolicy = policiesMap.getInputMessageEffectivePolicy (mapKey);
            	if ( JRLog.isTrace (TRACE) ) {
            		JRLog.trace (TRACE, "  \t***  inputmessage policy= " + inputPolicy);
            	} 
                outputPolicy = policiesMap.getOutputMessageEffectivePolicy (mapKey);
                if ( JRLog.isTrace (TRACE) ) {
                	JRLog.trace (TRACE, "\t\t ***  outputmessage policy= " + outputPolicy);
                }

                // The service scope key depends only on the service name, so every endpoint merges
                // the same service policy.
                PolicyMapKey serviceMapkey = PolicyMap.createWsdlServiceScopeKey (serviceQName);
                Policy serviceProviderPolicy = policiesMap.getServiceEffectivePolicy (serviceMapkey);
                if ( JRLog.isTrace (TRACE) ) {
                	JRLog.trace (TRACE, "\t\t ***  mapKey = " + serviceMapkey + ", service policy= " + serviceProviderPolicy);
                }
                inputPolicy = merger.merge(inputPolicy, serviceProviderPolicy);
                outputPolicy = merger.merge(outputPolicy, serviceProviderPolicy);
                
                mapKey = PolicyMap.createWsdlEndpointScopeKey (serviceQName, endPoint );
                Policy endpointPolicy = policiesMap.getEndpointEffectivePolicy (mapKey);
                if ( JRLog.isTrace (TRACE) ) {
                	JRLog.trace (TRACE, "  \t***  mapKey = " + mapKey + ", endpoint policy= " + endpointPolicy);
                }
                inputPolicy = merger.merge(inputPolicy, endpointPolicy);
                outputPolicy = merger.merge(outputPolicy, endpointPolicy);
                
                mapKey = PolicyMap.createWsdlOperationScopeKey (serviceQName, endPoint, operationQName );
            	Policy operationPolicy = policiesMap.getOperationEffectivePolicy (mapKey);
                if ( JRLog.isTrace (TRACE) ) {
                	JRLog.trace (TRACE, "\t\t ***  mapKey = " + mapKey + ", Operation policy= " + operationPolicy);
                }
                inputPolicy = merger.merge (inputPolicy, operationPolicy);
                outputPolicy = merger.merge (outputPolicy, operationPolicy);
            } catch (PolicyException e) {
                inputPolicy = null;
                outputPolicy = null;
                if (JRLog.isTrace (TRACE)) {
                    JRLog.trace(TRACE, e.getMessage(), e);
                }
            }
            
            if ( JRLog.isTrace (TRACE) ) {
            	JRLog.trace (TRACE, " \t *** buildSecurityContext: inputPolicy = " + inputPolicy + ", outputPolicy = " + outputPolicy + ", htSecurityInfos = " + htSecurityInfos);
            }
            // Each context combines this endpoint's merged input and output policies with the
            // security values the caller computed.
            securityContexts[i] = WSSecurityContextToolkit.buildSecurityContext (inputPolicy, outputPolicy, htSecurityInfos);
        }
        
        if (JRLog.isTrace (TRACE)) {
        	JRLog.trace (TRACE, "  \tgetAllResultSets() for instanceSource, serviceQName = " + serviceQName + ", operationQName = " + operationQName + ", wsdlVersion = " + wsdlVersion);
        	JRLog.trace (TRACE, "\tPrint elements info: elements = " + elements);
        	if(elements != null)
        	{
        		for (int i=0; i< elements.length; i++)
        				JRLog.trace(TRACE, "\t********** elements[" + i + "] = " + elements[i]);
        	}
        	JRLog.trace (TRACE, "\tPrint binding URIs info: uris = " + uris);
        	if(uris != null)
        	{
        		for (int i=0; i< uris.length; i++)
        				JRLog.trace(TRACE, "\t********** uris[" + i + "] = " + uris[i]);
        	}
        	JRLog.trace (TRACE, "\tPrint binding styles info: styles = " + styles);
        	if(styles != null)
        	{
        		for (int i=0; i< styles.length; i++)
        				JRLog.trace(TRACE, "\t********** styles[" + i + "] = " + styles[i]);
        	}
        	JRLog.trace (TRACE, "\tPrint soapActionUris info: soapActionUris = " + soapActionUris);
        	if(soapActionUris != null)
        	{
        		for (int i=0; i< soapActionUris.length; i++)
        				JRLog.trace(TRACE, "\t********** soapActionUris[" + i + "] = " + soapActionUris[i]);
        	}
        	JRLog.trace (TRACE, "\tPrint securityContexts info: securityContexts = " + securityContexts);
        	if(securityContexts != null)
        	{
        		for (int i=0; i< securityContexts.length; i++)
        				JRLog.trace(TRACE, "\t********** securityContexts[" + i + "] = " + securityContexts[i]);
        	}

        }
		String result = null;
		// Sends the request with all binding URIs, the per-endpoint contexts and the credentials
		// stored on instObj, and returns the processor's result string as is.
		result = SOAPMessageProcessor.getResult(operationQName, uris, securedProperties, securityContexts, styles, wsdlVersion, soapActionUris, instObj.getUserName(), instObj.getPassword());
		return result;
	}
}
