/*
 * Mirrors a WSDL 2.0 fault reference inside an interface operation: its direction as text, its
 * message label, and the name of the interface fault it points to. setInterfaceFaultReference
 * reads these from the wsdl20 object, and getInterfaceFaultReference rebuilds an
 * InterfaceFaultReferenceImpl from them. getRefMetaData climbs to the enclosing JetUDescription,
 * looks up the referenced fault there and models the fault's schema element.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Direction;
import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultReferenceImpl;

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
import jet.util.HashVector;

public class JetUInterfaceFaultReference extends JetObject{
	
	public JetString direction = new JetString(this,"Direction");
	/**
	 * Holds only the referenced fault's name; getRefMetaData resolves it against the description
	 * each time it runs.
	 */
	public JetUQName fRef = new JetUQName(this,"fRef");
	public JetString messageLabel = new JetString(this,"MessageLabel");
	
	private static JRLogger logger = JRLogger.getLogger(JetUInterfaceFaultReference.class.getName());
	
	public JetUInterfaceFaultReference(){

	}
	
	public JetUInterfaceFaultReference(InterfaceFaultReference interfaceFR){
		setInterfaceFaultReference(interfaceFR);
	}
	
	public InterfaceFaultReference getInterfaceFaultReference(){
		
		InterfaceFaultReferenceImpl interfaceFRImpl = new InterfaceFaultReferenceImpl();
		// The text stored through Direction.toString in setInterfaceFaultReference is turned back
		// into a Direction here, so both forms must agree for a round trip.
		Direction direction = Direction.getDirection(getDirection());
		interfaceFRImpl.setDirection(direction);
		interfaceFRImpl.setInterfaceFaultName(getFRef());
		interfaceFRImpl.setMessageLabel(getMessageLabel());
		
		return interfaceFRImpl;
		
	}
	
	public void setInterfaceFaultReference(InterfaceFaultReference interfaceFR){
		
		Direction direction = interfaceFR.getDirection();
		setDirection(direction.toString());
		setMessageLabel(interfaceFR.getMessageLabel());
		// Only the name of the referenced fault is kept, not the fault object.
		setFRef(interfaceFR.getInterfaceFault().getName());
		
	}
	
	
	public QName getFRef() {
		return fRef.get();
	}
	
	public void setFRef(QName ref) {
		fRef.set(ref);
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
	
	
	
	@Override
	public String getInstancePrefix() {
		return "InterfaceFaultReference";
	}
	
	
	/**
	 * Walks parent links up to the nearest JetUDescription, keeping in child the node just below
	 * it, and treats that node as the JetUInterface holding this reference. For example, with
	 * Description > Interface > Operation > this, the loop ends with child set to Interface. The
	 * node must sit under a JetUDescription, and the node directly below it must be a
	 * JetUInterface, or the cast fails. Returns null when the referenced fault has no element
	 * declaration.
	 */
	public MetadataContainer getRefMetaData() throws DSException {
		JetObject parent = this;
		JetObject child = null;
		while(!(parent instanceof JetUDescription)) {
			child = parent;
			parent = (JetObject) child.getParent();
		}
		
		Description description = ((JetUDescription) parent).getDescription();
		ElementDeclaration eled = description.getInterface(((JetUInterface) child).getQName()).getFromAllInterfaceFaults(fRef.get()).getElementDeclaration();
		if(eled == null) return null;
		
		QName ref = eled.getName();
		
        // The model is built from every XML schema in the description, with the fault element's
        // name as its root.
        SchemaSOAPInfo ssi = new SchemaSOAPInfo();
        ssi.setXmlSchemas(description.getXmlSchemas());
        ModelCreator mcr = ModelCreatorFactory.create(new XMLModelSource(ssi));
        mcr.setRootDocs(ref);
        mcr.process();
        return mcr.getMetadataContainer();
		
	}
	
	@Override
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}

}
