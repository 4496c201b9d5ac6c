/*
 * Mirrors one WSDL 2.0 interface fault as a node with two properties: a QName name and a string
 * copied to and from the fault's message content model. The constructor that takes an
 * InterfaceFault fills both through setInterfaceFault, and getInterfaceFault builds a new
 * InterfaceFaultImpl from them.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.InterfaceFault;
import com.mirevo.dataservice.schema.relational.datasource.webservice.InterfaceFaultImpl;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetUInterfaceFault extends JetObject{
	
	public JetUQName qName = new JetUQName(this,"QName");
	/**
	 * Despite its name, this field carries the fault's message content model, as both conversion
	 * methods show.
	 */
	public JetString messageLabel = new JetString(this,"MessageLabel");
	
	private static JRLogger logger = JRLogger.getLogger(JetUInterfaceFault.class.getName());
	
	public JetUInterfaceFault(){
	}
	
	public JetUInterfaceFault(InterfaceFault interfaceFault){
		setInterfaceFault(interfaceFault);
	}
	
	public InterfaceFault getInterfaceFault(){
		
		// JetUInterface.getInterface puts this result into an InterfaceFaultImpl array, so it must
		// stay of that class.
		InterfaceFaultImpl interfaceFault = new InterfaceFaultImpl();
		interfaceFault.setMessageContentModel(getMessageLabel());
		interfaceFault.setName(getQName());
		
		return interfaceFault;
	}
	
	public void setInterfaceFault(InterfaceFault interfaceFault){
		setMessageLabel(interfaceFault.getMessageContentModel());
		setQName(interfaceFault.getName());
	}
	
	public QName getQName() {
		return qName.get();
	}
	
	public void setQName(QName name) {
		qName.set(name);
	}
	
	public String getMessageLabel(){
		return messageLabel.get();
		
	}
	
	public void setMessageLabel(String messageLabel){
		this.messageLabel.set(messageLabel);
	}
	
	
	@Override
	public String getInstancePrefix() {
		return "InterfaceFault";
	}
	
	@Override
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}

}
