/*
 * Turns a WSDL Definition into a container tree. The target namespace and the inline schema
 * strings become properties. Each service, binding, port type and message in the definition's maps
 * becomes a wrapper child, added in that order. The query methods scan the child list by type and
 * either collect every child of one kind or return the first whose QName equals the given one. The
 * schema strings are also parsed into an XmlSchema array that is cached in a field, with an
 * intrinsic schema at index 0.
 */
package jet.universe.webservice.wsdl_1;

import com.mirevo.dataservice.util.IntrinsicXmlSchema;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;

/*
 * JetUDefinitions maps a javax.wsdl.Definition, i.e. a WSDL document's
 * <wsdl:definitions> element.
 * 
 * JetUDefinitions contains properties and methods to query a WSDL model.
 * 
 */
public class JetUDefinitions extends JetUResourceContainer {
	
	/*
	 * Instance Properties containers definitions.
	 */
	
	public JetVector xmlschemas = new JetVector(this,"XMLSchemas");
	/**
	 * Stored as a plain string; getFTargetNamespace converts it to a URI only when read.
	 */
	public JetString fTargetNamespace = new JetString(this,"TargetNamespace");
	
	/**
	 * Cache filled by buildSchemas; it stays null until setXmlschemas receives a non-null array or
	 * getXmlSchemas is first called.
	 */
	private XmlSchema[] schemas;
	
	/**
	 * Leaves the tree empty and the schema cache null; getXmlSchemas then builds a cache holding
	 * only the intrinsic schema.
	 */
	public JetUDefinitions(){
		
	}
	
	public JetUDefinitions(Definition definition){
		setDefinitions(definition);
	}
	
	/**
	 * A null definition leaves the object empty. A DSException while extracting schema strings is
	 * only logged, so services, bindings, port types and messages are still added.
	 */
	private void setDefinitions(Definition definition){
		if(definition!=null){
			setFTargetNamespace(definition.getTargetNamespace());
			try{
				// Besides storing the strings, this parses them into the schema cache straight
				// away.
				setXmlschemas(DefinitionComponentParser.getStrXmlschemas(definition));
			}catch(DSException e){
				if(logger.isErrorEnabled()){
					logger.error("",e);
				}
			}
			
			JetUService11 jService;
			Map services = definition.getServices();
			if(services!=null){
				// Children follow the map's iteration order, and the lookup methods below return
				// the first match in that order.
				Iterator serItor = services.values().iterator();
				while(serItor.hasNext()){
					Service service = (Service)serItor.next();
					jService = new JetUService11(service);
					add(jService);
				}
			}
			
			JetUBinding11 jBinding;
			Map bindings = definition.getBindings();
			if(bindings!=null){
				Iterator bindItor = bindings.values().iterator();
				while(bindItor.hasNext()){
					Binding binding = (Binding)bindItor.next();
					jBinding = new JetUBinding11(binding);
					add(jBinding);
				}
			}
			
			JetUPortType jPortType;
			Map portTypes = definition.getPortTypes();
			if(portTypes!=null){
				Iterator portTypeItor = portTypes.values().iterator();
				while(portTypeItor.hasNext()){
					PortType portType = (PortType)portTypeItor.next();
					jPortType = new JetUPortType(portType);
					add(jPortType);
				}
			}
			
			JetUMessage jMessage;
			Map messages = definition.getMessages();
			if(messages!=null){
				Iterator msgItor = messages.values().iterator();
				while(msgItor.hasNext()){
					Message message = (Message)msgItor.next();
					jMessage = new JetUMessage(message);
					add(jMessage);
				}
			}
		}
	}
	
	/**
	 * Builds a new Vector on each call, but its elements are the same child objects held by this
	 * container.
	 */
	public Vector getServices(){
		Vector services = new Vector();
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUService11){
				services.addElement(re);
			}
		}
		return services;		
	}
	
	/**
	 * A null QName returns null without scanning. Otherwise this is a linear scan where
	 * QName.equals compares namespace URI and local part but not the prefix, and the first match
	 * wins.
	 */
	public JetUService11 getService(QName qName){
		if(qName ==null){
			return null;
		}
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		JetUService11 jService;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUService11){
				jService = (JetUService11)re;
				if(qName.equals(jService.getQName())){
					return jService;
				}
			}
		}
		return null;		
	}
	
	public Vector getPortTypes(){
		Vector portTypes = new Vector();
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUPortType){
				portTypes.addElement(re);
			}
		}
		return portTypes;		
	}
	
	/**
	 * Same scan as getService, restricted to JetUPortType children.
	 */
	public JetUPortType getPortType(QName qName){
		if(qName ==null){
			return null;
		}
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		JetUPortType jPortType;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUPortType){
				jPortType = (JetUPortType)re;
				if(qName.equals(jPortType.getQName())){
					return jPortType;
				}
			}
		}
		return null;		
	}
	
	public Vector getMessages(){
		Vector messages = new Vector();
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUMessage){
				messages.addElement(re);
			}
		}
		return messages;		
	}
	
	/**
	 * JetUOperation resolves its input and output message QNames through this method.
	 */
	public JetUMessage getMessage(QName qName){
		if(qName ==null){
			return null;
		}
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		JetUMessage jMessage;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUMessage){
				jMessage = (JetUMessage)re;
				if(qName.equals(jMessage.getQName())){
					return jMessage;
				}
			}
		}
		return null;		
	}
	
	public Vector getBindings(){
		Vector services = new Vector();
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUBinding11){
				services.addElement(re);
			}
		}
		return services;		
	}
	
	/**
	 * Same scan as getService, restricted to JetUBinding11 children.
	 */
	public JetUBinding11 getBinding(QName qName){
		if(qName ==null){
			return null;
		}
		Vector children = getChildren();
		int iSize = children.size();
		JetObject re = null;
		JetUBinding11 jBinding;
		for(int i=0 ;i<iSize;i++){
			re = (JetObject)children.elementAt(i);
			if(re instanceof JetUBinding11){
				jBinding = (JetUBinding11)re;
				if(qName.equals(jBinding.getQName())){
					return jBinding;
				}
			}
		}
		return null;		
	}

	/**
	 * Returns a copy of the XML schema string array.
	 */
	public String[] getStrXmlschemas() {
		// The loop copies into a fresh array, so callers can change the entries without touching
		// the XMLSchemas property.
		String[] tempXmlSchemas = xmlschemas.toStringArray();
		int size = tempXmlSchemas.length;
		String[] strSchemas = new String[size];
		for (int i = 0; i < size; i++){
			strSchemas[i] = tempXmlSchemas[i];
		}
		
		return strSchemas;
	}
	
	/**
	 * A null array changes nothing. Otherwise the strings are appended to the property, while the
	 * cache is rebuilt from this call's strings only. For example, calls with 2 and then 1 strings
	 * leave 3 strings stored but a cache of length 2.
	 */
	public void setXmlschemas(String[] strschemas) {
		if(strschemas==null){
			return;
		}
		
		for (int i = 0; i < strschemas.length; i++){
			xmlschemas.add(strschemas[i]);
		}
		
		buildSchemas(strschemas);
	}
	
	public String getInstancePrefix(){
		return "WebServiceDefinitions";
	}
	
	/*
	 * Instance Property Accessor
	 */
	public URI getFTargetNamespace(){
		// Returns null when the stored string is not valid URI syntax; the failure is logged only
		// at debug level.
		URI targetNS = null;
		try{
			targetNS = new URI(fTargetNamespace.get());
		}catch(URISyntaxException e){
			logger.debug("New URI with "+fTargetNamespace.get()+" error.");
		}
		return targetNS;
	}
	
	public void setFTargetNamespace(String targetNamespace){
		fTargetNamespace.set(targetNamespace);
	}
	
	/**
	 * An empty group list, so this object exposes no property groups.
	 */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
	
	
	/** Static Class Variables. */
	private static JRLogger logger = JRLogger.getLogger(JetUDefinitions.class.getName());

	/**
	 * Returns the XmlSchema array, building it on first use.
	 */
	public XmlSchema[] getXmlSchemas() {	
		// Built lazily from the stored strings and then reused, so later calls return the same
		// array until setXmlschemas rebuilds it.
		if(schemas == null)
			buildSchemas(getStrXmlschemas());
		
		return schemas;
	}
	
	/**
	 * Setup XmlSchema Array. Index 0 always holds the intrinsic schema;
	 * if any schema fails to load, only the intrinsic schema is kept.
	 */
	private void buildSchemas(String[] strSchemas) {
		XmlSchema[] xs = null;

		// One extra slot is reserved for the intrinsic schema. For example, 2 strings give a
		// length of 3, with the parsed schemas at indexes 1 and 2.
		xs = new XmlSchema[strSchemas.length + 1];

		// Every string is read into this single collection before the array is published.
		XmlSchemaCollection schemaCol = new XmlSchemaCollection();
		InputStream is;
		
		try{
			for(int i = 0; i < strSchemas.length; i++){
				is = new ByteArrayInputStream(strSchemas[i].getBytes());
				xs[i+1] = schemaCol.read(new StreamSource(is), null);
			}
		}catch(Exception e){
			// Any failure discards the schemas already parsed, so the array shrinks to length 1.
			xs = new XmlSchema[1];
			if(logger.isWarnEnabled()){
				logger.warn(
						"Fail to load all refered Schemas," +
						"Make sure you can access those uri or IP address",e);
			}
		}

		// Placed after the try so that both the success and the failure paths fill slot 0 before
		// the field is replaced.
		xs[0] = IntrinsicXmlSchema.getIntrinsicXmlSchema();
		this.schemas = xs;
		
	}
		
}
