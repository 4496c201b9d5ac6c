/*
 * Resolves XML relation-model expressions into relation data by SAX-parsing an XML source and
 * caching one result per model in the schema. execute checks the expression type and calls
 * getResultRelation. That method either reuses an open cached result or calls getResult, which
 * picks the models for the schema's execute level, parses them through parseToGetResult and stores
 * each pool under its model's qualified name. The two getAllResultSets overloads each build a
 * fresh SaxParseProcess from the instance's time zone and locale. They parse a stream factory, a
 * URI or a generated SOAP response, and cancel flags the most recently built process. The ro map
 * is handed unchanged to every parse.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlSchema;
import com.mirevo.dataservice.expression.context.IContextable;
import com.mirevo.dataservice.expression.context.implement.VRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.datasource.xml.SaxParseProcess;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.util.JRLog;
import com.mirevo.webservice.policy.PolicyMap;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLDSTool;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.SoapRespondToolkit;
import jet.datasource.InputStreamFactory;

import org.w3c.dom.Element;

public class XMLQueryExecutor implements IRelationExpressionExecutor {
	/**
	 * Name of the last executed expression, used as the key under which its data is stored in the
	 * context.
	 */
	private String variableName = "";
	/**
	 * schema, connection and model are set by getResultRelation, so getResult and parseToGetResult
	 * must only run after it.
	 */
	private JXmlSchema schema;
	private JXmlConnection connection;
	private JXmlRelationModel model;
	private IRelationModelExpression relationExpression;
	/**
	 * Holds the process built by the latest getAllResultSets call so that cancel can reach it; it
	 * is null until then.
	 */
	SaxParseProcess saxParseProcess ;
	/**
	 * Filled by getResult and exposed by getModels; null before the first getResult call.
	 */
	JXmlRelationModel[] models = null;
	private DSLog log = DSLog.getDSLog(getClass().getName());
	HashMap ro;
	public XMLQueryExecutor(HashMap ro) {
		this.ro = ro;
	}

	/**
	 * Handles only expression type XMLRELATIONMODELEXP and returns null for any other. The result
	 * is stored in the context under the expression's name, and what the context then holds is
	 * returned.
	 */
	public VRelation execute(IContextable context, IExpression expression) throws DSException {
		if(expression.expressionType() == ExpressionTypes.XMLRELATIONMODELEXP) {
			relationExpression = (IRelationModelExpression) expression;
			try {
				// getName can throw ConditionException, which is rewrapped as a DSException that
				// keeps only the message.
				variableName = relationExpression.getName();
			} catch (ConditionException e) {
				throw new DSException(e.getMessage());
			}
			IRelationData data = getResultRelation(relationExpression);
			context.setVariable(variableName, data);
			// The value is read back from the context rather than returned directly, so the caller
			// gets whatever the context holds under the name.
			return (VRelation)context.getVariable(variableName);
		}
		else {
			return null;
		}
	}

	public InstructionSet getInstructionSet() {
		return null;
	}

	/**
	 * Only the expression type decides; the context is not consulted.
	 */
	public boolean canResolveExpression(IContextable context, IExpression expression) {
		if(expression.expressionType() == ExpressionTypes.XMLRELATIONMODELEXP) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public IRelationData getResultRelation(IRelationModelExpression expression) throws DSException{
		schema = (JXmlSchema)expression.getRelationalSchema();
		connection = (JXmlConnection)schema.getDSConnection();
		model = (JXmlRelationModel)expression.getRecordModel();
		// An open cached IRelationData is returned without parsing again. A closed one is dropped
		// so getResult parses afresh and holds a new result under the same name.
		Object obj = schema.getResult(model.getQualifyName());
		if(obj != null && (obj instanceof IRelationData)) {
			if(!((IRelationData) obj).isClosed()) {
				return (IRelationData)obj;
			}
			else {
				schema.removeResult(model.getQualifyName());
			}
		}
		return getResult();
	}
	
	public JXmlRelationModel[] getModels() {
		return models;
	}

	public RelationPool getResult() throws DSException{
		RelationPool[] pools = null;
		// level 0: parse all models of the schema, level 1: only the target model
		if(schema.getExecuteLevel() == 0) {
			// For example, a schema with three models gives a models array of length 3, and
			// pools[i] later belongs to models[i]. At any other level, models keeps whatever an
			// earlier call left in it.
			JRelationModel[] jmodels = schema.getRelationModels();
			models = new JXmlRelationModel[jmodels.length];
			for(int i = 0, length = jmodels.length; i < length; i++) {
				models[i] = (JXmlRelationModel)jmodels[i];
			}
		}
		else if(schema.getExecuteLevel() == 1) {
			models = new JXmlRelationModel[1];
			models[0] = model;
		}
		
		pools = parseToGetResult(models);
		
		if(schema.getExecuteLevel() == 0) {
		}
		// The pools array must have at least one entry per model, in the same order, because it is
		// indexed by the model position.
		for(int i = 0; i < models.length; i++) {
			schema.holdResult(models[i].getQualifyName(), pools[i]);
		}
		// The target model's pool is read back from the schema; at level 0 it is one of the pools
		// just held.
		return (RelationPool)schema.getResult(model.getQualifyName());
	}
	
	public RelationPool[] parseToGetResult(JXmlRelationModel[] models) {
		// The URL comes from the connection captured in getResultRelation.
		String uri = connection.getUrl();
        // getAllResult takes a Vector, so the array is copied into one in order.
        Vector modelVector = new Vector();
        for(int i = 0; i < models.length; i++) {
                modelVector.add(models[i]);
        }
        return SaxParseProcess.getAllResult(uri, modelVector, ro);
	}
	
	
	
	public Map getAllResultSets(TransformRelationModel[] transRelationModels, XMLInstanceSource xmlinstance) throws DSException{
		long start = System.currentTimeMillis();
		// to get timezone
		TimeZone tz = TimeZone.getTimeZone(xmlinstance.getTimeZone());
		Locale locale = xmlinstance.getLocale();
		// Replacing the field here means a later cancel call stops this parse.
		saxParseProcess= new SaxParseProcess(transRelationModels, tz, locale, ro);
		Map allRelationData = null;
		
		// The stream-factory branch returns early; otherwise the instance is parsed from its URI.
		if(xmlinstance.wasStreaminfo()){
			InputStreamFactory isf = xmlinstance.getStreamInfo().getStreamFactory();
			assert (tz != null) : "the timezone is null";
			assert (locale != null) : "the locale is null";
			
			log.debug(" *** xmlinstance is input stream factory.");
			log.debug(" *** [input stream factory]:'"+isf+"' .***");
			log.debug(" *** [timeZone]:'"+tz+"' .***");
			xmlinstance.getStreamInfo();
			// When validation is requested, it runs against the model source before any data is
			// parsed.
			if(xmlinstance.needValidate()){
				xmlinstance.getXMLModelSource();
				XMLDSTool.isValidate(xmlinstance.getXMLModelSource(), xmlinstance);
			}
			allRelationData = saxParseProcess.getAllRelationData(isf,xmlinstance.getStreamInfo().getConnectionName());
			
			 long endTime = System.currentTimeMillis();
			 // Elapsed milliseconds divided by 1000.0, so 1500 ms is logged as 1.5 seconds.
			 log.debug(" *** complete xml data fetch. use time:"+(endTime-start)/1000.0+" seconds");
			return allRelationData;
		}
		
		String xmluri = xmlinstance.getInstURI();
		assert (tz != null) : "the timezone is null";
		assert (locale != null) : "the locale is null";
		
		log.debug(" *** xmlinstance is uri.");
		log.debug(" *** [xmlUri]:'"+xmluri+"' .***");
		log.debug(" *** [timeZone]:'"+tz+"' .***");
		if(xmlinstance.needValidate()){
			XMLDSTool.isValidate(xmlinstance.getXMLModelSource(), xmlinstance);
		}
		allRelationData = saxParseProcess.getAllRelationData(xmluri);
		
		 long endTime = System.currentTimeMillis();
		 log.debug(" *** complete xml data fetch. use time:"+(endTime-start)/1000.0+" seconds");
		return allRelationData;
	}

	/**
	 * Only the most recently built process is flagged; before any getAllResultSets call this does
	 * nothing.
	 */
	public void cancel(){
		if(saxParseProcess != null)
			saxParseProcess.setCancel(true);
	}
	/**
	 * Builds the SOAP response text from the instance's SOAP info, the given response nodes,
	 * policy, headers and home path, then parses that text from memory.
	 */
	public Map getAllResultSets(TransformRelationModel[] transRelationModels,
								XMLInstanceSource xmlinstance,
								Element[] resNodes,
								PolicyMap policyMap,
								Hashtable headerInfoTb,
								String openApiHome)
			throws DSException{
		// to get timezone
		TimeZone tz = TimeZone.getTimeZone(xmlinstance.getTimeZone());
		Locale locale = xmlinstance.getLocale();
		saxParseProcess= new SaxParseProcess(transRelationModels, tz, locale, ro);
		
		InstanceSOAPInfo soapInfo = xmlinstance.getSOAPInfo(); 
		String soapRespond = SoapRespondToolkit.getSoapRespondForWebService(soapInfo,
																			resNodes,
																			policyMap,
																			headerInfoTb,
																			openApiHome);
		// The response is traced only when trace level 5 is enabled.
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "%%%%%%%%\t\tXMLQueryExecutor: Print soap respond for the instance source: ServiceQName = " + soapInfo.getServiceQName() + ", OperationQName = " + soapInfo.getInterfaceOperationQName());
			JRLog.trace(5, "%%%%%%%%\t\t" + soapRespond);
		}
		Map allRelationData = null;
		try {
			// The response is encoded as UTF-8 before SAX parsing.
			ByteArrayInputStream ins = new ByteArrayInputStream(soapRespond.getBytes("UTF-8"));
			allRelationData = saxParseProcess.getAllRelationData(ins);
		}
		catch (UnsupportedEncodingException e) {
			// If UTF-8 is reported as unsupported, the platform default charset is used instead.
			ByteArrayInputStream ins = new ByteArrayInputStream(soapRespond.getBytes());
			allRelationData = saxParseProcess.getAllRelationData(ins);
		}
		return allRelationData;
	}
	
	/**
	 * Returns the runtime class name, so a subclass reports its own name.
	 */
	String name(){
		return this.getClass().getName();
	}
}
