/*
 * Holds one fault message reference of a WSDL 1.x operation: its label, the referenced message
 * QName and an element declaration QName, each stored as an owned property. getRefMetaData builds
 * a metadata model for the referenced message. It climbs the parent chain to the enclosing port
 * type and definitions. It then fills a SchemaSOAPInfo with the definitions' XML schemas, the
 * parent operation's QName and a style for that port type and operation. Finally it runs a
 * ModelCreator over the message that the definitions resolve from the stored QName.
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
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUPortTypeFaultMessageReference extends JetObject  {
    
    public JetUPortTypeFaultMessageReference() {
        
    }
    
    /**
	 * Constructor
	 * 
	 * @param messageLabel
	 * @param refMessage
	 * @param elementDecQName
	 */
    public JetUPortTypeFaultMessageReference(String messageLabel, QName refMessage, QName elementDecQName) {
        // Sets the label, then the message QName, then the element QName, each through its setter
        // into the matching property object.
        setPortTypeMessageReference(messageLabel, refMessage, elementDecQName);
    }
    
    private void setPortTypeMessageReference(String messageLabel, QName refMessage, QName elementDecQName) {
        setMessageLabel(messageLabel);
        setRefMessage(refMessage);
        setElementDecQName(elementDecQName);
    }
    
    public QName getRefMessage() {
		return refMessage.get();
	}

	public void setRefMessage(QName refMessage) {
		this.refMessage.set(refMessage);
	}

	public QName getElementDecQName() {
		return elementDecQName.get();
	}

	public void setElementDecQName(QName elementDecQName) {
		this.elementDecQName.set(elementDecQName);
	}
    
    /**
     * Requires this object to sit directly under a JetUOperation that lies inside a JetUPortType
     * inside JetUDefinitions. Each call creates and processes a new ModelCreator, so nothing is
     * cached, and a DSException is passed on to the caller.
     */
    public MetadataContainer getRefMetaData() throws DSException{
        //from message reference up to portType
        JetObject parent = this;
        // Starts at this object itself and moves up one parent per step until the first
        // JetUPortType ancestor.
        while(!(parent instanceof JetUPortType)){
            parent = (JetObject)parent.getParent();
        }
        JetUPortType jPortType = (JetUPortType)parent;
        
        //from portType to definitions
        JetUDefinitions def;
        // Continues from the port type, so the definitions found are the ones that enclose that
        // port type.
        while(!(parent instanceof JetUDefinitions)){
            parent = (JetObject)parent.getParent();
        }
        def = (JetUDefinitions)parent;
        
        //from message reference to operation
        JetUOperation jOperation = (JetUOperation)this.getParent();
        
        SchemaSOAPInfo ssi = new SchemaSOAPInfo();
        ssi.setXmlSchemas(def.getXmlSchemas());
        ssi.setOperationQName(jOperation.getQName());
        Vector vSyles = DefinitionComponentParser.getStyles(jPortType, jOperation);
        // When the style list is empty no style is set; otherwise only its first entry is used,
        // converted with toString.
        if(vSyles.size()>0){
            ssi.setStyle(vSyles.elementAt(0).toString());
        }
        ModelCreator mcr = ModelCreatorFactory.create(new XMLModelSource(ssi));
        // The message must be set before process() runs; it is looked up in the definitions by the
        // RefMessage QName.
        mcr.setMessage(def.getMessage(this.getRefMessage()));
        mcr.process();
        
        return mcr.getMetadataContainer();
    }
    
    public String getMessageLabel()
	{
		return messageLabel.get();
	}
	
	public void setMessageLabel(String label)
	{
		messageLabel.set(label);
	}
    
	public HashVector getPropertyGroups()
	{
		return new HashVector(0);
	}
	
	public String getInstancePrefix()
	{
		return "UPortTypeFaultMessageReference";
	}
	
    private static JRLogger logger = JRLogger.getLogger(JetUPortTypeFaultMessageReference.class.getName());
	
	/**
	 * Owned properties backing the label, message and element accessors, named "MessageLabel",
	 * "RefMessage" and "ElementDecQName".
	 */
	public JetString messageLabel = new JetString(this,"MessageLabel");
	public JetUQName refMessage = new JetUQName(this,"RefMessage");
	public JetUQName elementDecQName = new JetUQName(this,"ElementDecQName");
	
}
