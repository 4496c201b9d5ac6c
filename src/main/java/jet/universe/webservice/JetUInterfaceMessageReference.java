/*
 * Mirrors a WSDL 2.0 interface message reference. Direction, message content model and message
 * label are kept as string properties, and the element declaration as a JetUElementDeclaration
 * child node. setInterfaceMessageReference copies these in, and getInterfaceMessageReference
 * builds a new InterfaceMessageReferenceImpl from them. getRefMetaData models the declared element
 * using the XML schemas of the enclosing JetUDescription.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceMessageReferenceImpl;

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
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

public class JetUInterfaceMessageReference extends JetUResourceContainer{
	
	public JetString direction = new JetString(this,"Direction");
	public JetString messageContentModel = new JetString(this,"MessageContentModel");
	public JetString messageLabel = new JetString(this,"MessageLabel");
	
	
	private static JRLogger logger = JRLogger.getLogger(JetUInterfaceMessageReference.class.getName());
	
	public JetUInterfaceMessageReference(){
	}
	
	public JetUInterfaceMessageReference(InterfaceMessageReference interfaceMR){
		setInterfaceMessageReference(interfaceMR);
	}
	
	public InterfaceMessageReference getInterfaceMessageReference(){
		
		InterfaceMessageReferenceImpl interfaceMRImpl = new InterfaceMessageReferenceImpl();
		Direction direction = Direction.getDirection(getDirection());
		
		interfaceMRImpl.setDirection(direction);
		interfaceMRImpl.setMessageContentModel(getMessageContentModel());
		interfaceMRImpl.setMessageLabel(getMessageLabel());
		// The element declaration is read back from the child node, not from a property, so it is
		// null when no such child exists.
		interfaceMRImpl.setElementDeclaration(getElementDec());
		
		return interfaceMRImpl;
		
	}
	
	public void setInterfaceMessageReference(InterfaceMessageReference interfaceMR){
		
		// The Direction is stored as its toString text, and getInterfaceMessageReference turns
		// that text back with Direction.getDirection.
		setDirection(interfaceMR.getDirection().toString());
		setMessageContentModel(interfaceMR.getMessageContentModel());
		setMessageLabel(interfaceMR.getMessageLabel());
		// A null element declaration adds no child, and getElementDec then returns null.
		setElementDec(interfaceMR.getElementDeclaration());
		
	}
	
	public String getMessageContentModel(){
		return messageContentModel.get();	
	}
	
	public void setMessageContentModel(String messageContentModel){
		this.messageContentModel.set(messageContentModel);
	}
	
	public String getMessageLabel(){
		return messageLabel.get();
	}
	
	public void setMessageLabel(String messageLabel){
		this.messageLabel.set(messageLabel);
	}
	
	public String getDirection(){
		return direction.get();
	}
	
	public void setDirection(String direction){
		this.direction.set(direction);
	}
	
	/**
	 * Scans every child and keeps the last JetUElementDeclaration it finds, so when several are
	 * present the last one in child order wins. With none, it returns null.
	 */
	public ElementDeclaration getElementDec(){

			Vector children = getChildren();
			JetUElementDeclaration jetUED = null;
			
			for(int i=0;i<children.size();i++){
				if(children.get(i) instanceof JetUElementDeclaration){
					jetUED =(JetUElementDeclaration) children.get(i);
				}
			}
			if (jetUED == null) return null;			
			return jetUED.getElementDeclaration();
	}
	
	
	/**
	 * Unlike the fault reference, this takes the element from this node's own child, so the
	 * description is needed only for its XML schemas. The node must sit below a JetUDescription
	 * for the upward walk to stop.
	 */
	public MetadataContainer getRefMetaData() throws DSException {
		JetObject parent = this;
		
		while(!(parent instanceof JetUDescription)) 
			parent = (JetObject) parent.getParent();
		
		Description description = ((JetUDescription) parent).getDescription();
		
        ElementDeclaration eled = getElementDec();
		// With no element declaration there is no schema element to model, so null is returned
		// instead of a container.
		if(eled == null) return null;
		
		QName ref = eled.getName();
		
        SchemaSOAPInfo ssi = new SchemaSOAPInfo();
        ssi.setXmlSchemas(description.getXmlSchemas());
        ModelCreator mcr = ModelCreatorFactory.create(new XMLModelSource(ssi));
        mcr.setRootDocs(ref);
        mcr.process();
        return mcr.getMetadataContainer();
		
	}
	
	
    /**
     * Creates a new JetUElementDeclaration for each non-null call and passes it to add;
     * getElementDec reads the last such child.
     */
    public void setElementDec(ElementDeclaration elementDec){
    	if (elementDec!=null){
    		JetUElementDeclaration jED = new JetUElementDeclaration();
    		jED.setElementDeclaration(elementDec);
    		add(jED);
    	}
    }
	
	@Override
	public String getInstancePrefix() {
		return "InterfaceMessageReference";
	}

	
	@Override
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}

}
