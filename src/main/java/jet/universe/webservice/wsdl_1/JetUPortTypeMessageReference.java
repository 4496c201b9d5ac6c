/*
 * Holds one input or output message reference of a WSDL 1.x operation: a label, the referenced
 * message QName and an element declaration QName. It is a resource container, so it can carry
 * children of its own. getRefMetaData turns the referenced message into a metadata container. It
 * gathers the XML schemas of the enclosing definitions, the parent operation's QName and the first
 * style that DefinitionComponentParser reports for the enclosing port type and operation. It
 * passes them to a ModelCreator built from an XMLModelSource and processes the resolved message.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUPortTypeMessageReference extends JetUResourceContainer 
{
	public JetUPortTypeMessageReference()
	{
	}
	
	/**
	 * Constructor
	 * 
	 * @param messageLabel
	 * @param refMessage
	 * @param elementDecQName
	 */
	public JetUPortTypeMessageReference(String messageLabel, QName refMessage, QName elementDecQName)
	{
		// Delegates to the private setter, which stores the label, message QName and element QName
		// in that order.
		setPortTypeMessageReference(messageLabel,refMessage,elementDecQName);
	}
	
	private void setPortTypeMessageReference(String messageLabel, QName refMessage, QName elementDecQName)
	{
		setMessageLabel(messageLabel);
		setRefMessage(refMessage);
		setElementDecQName(elementDecQName);
	}
	
	public QName getRefMessage() 
	{
		return refMessage.get();
	}
	
	public void setRefMessage(QName refMessage) 
	{
		this.refMessage.set(refMessage);
	}
	/**
	 * @return Returns the elementDecQName.
	 */
	public QName getElementDecQName() {
		return elementDecQName.get();
	}
	/**
	 * @param elementDecQName The elementDecQName to set.
	 */
	public void setElementDecQName(QName elementDecQName) {
		this.elementDecQName.set(elementDecQName);
	}

	
	/**
	 * Works only when the direct parent is a JetUOperation, with a JetUPortType and then a
	 * JetUDefinitions above it. Every call rebuilds and reprocesses the model, and a DSException
	 * is passed on to the caller.
	 */
	public MetadataContainer getRefMetaData() throws DSException
	{	
		//from message reference up to portType
		JetObject parent = this;
		while(!(parent instanceof JetUPortType))
		{
			// Climbs one parent per step, starting from this object, until a JetUPortType is
			// reached.
			parent = (JetObject)parent.getParent();						
		}	
		JetUPortType jPortType = (JetUPortType)parent;		
		 
		//from portType to definitions
		JetUDefinitions def;
		// The search resumes from the port type, not from this object, so the same ancestor chain
		// is followed upward.
		while(!(parent instanceof JetUDefinitions))
		{
			parent = (JetObject)parent.getParent();			
		}	
		def = (JetUDefinitions)parent;
		//from message reference to operation
		JetUOperation jOperation = (JetUOperation)this.getParent();
		
		SchemaSOAPInfo ssi = new SchemaSOAPInfo();
		ssi.setXmlSchemas(def.getXmlSchemas());
		ssi.setOperationQName(jOperation.getQName());
		Vector vSyles = DefinitionComponentParser.getStyles(jPortType,jOperation);
		// Only the first style is applied; an empty list leaves the SchemaSOAPInfo without a
		// style.
		if(vSyles.size()>0)
			ssi.setStyle(vSyles.elementAt(0).toString());
		
		
		ModelCreator mcr = ModelCreatorFactory.create(new XMLModelSource(ssi));		
		// The message has to be set before process(); it comes from the definitions, looked up by
		// the stored RefMessage QName.
		mcr.setMessage(def.getMessage(this.getRefMessage()));
		mcr.process();
		
		// The cast requires the creator to return a MetadataContainerImpl; any other
		// implementation causes a ClassCastException here.
		MetadataContainerImpl mc = (MetadataContainerImpl)mcr.getMetadataContainer();
			
		return mc;
	}
	
	public String getMessageLabel()
	{
		return messageLabel.get();
	}
	
	public void setMessageLabel(String label)
	{
		messageLabel.set(label);
	}
    
	public String getInstancePrefix()
	{
		return "PortTypeMessageReference";
	}
	
	public HashVector getPropertyGroups()
	{
		return new HashVector(0);
	}
	
	private static JRLogger logger = JRLogger.getLogger(JetUPortTypeMessageReference.class.getName());
	
	/**
	 * Owned properties named "MessageLabel", "RefMessage" and "ElementDecQName" that back the
	 * accessors above.
	 */
	public JetString messageLabel = new JetString(this,"MessageLabel");
	public JetUQName refMessage = new JetUQName(this,"RefMessage");
	public JetUQName elementDecQName = new JetUQName(this,"ElementDecQName");
	
}
