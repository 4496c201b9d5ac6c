package jet.universe.webservice.wsdl_1;

import javax.wsdl.Fault;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * This class maps to WSDL Model Fault in JetUI Model.
 * 
 * JetUFault is a element with two attributes,like:
 * 
 * <code>
 *     <WebService:Fault Name = "?" RefMessage = "?"/>
 * </code>
 * 
 */
public class JetUFault extends JetObject {
	public JetString name = new JetString(this,"Name");
	public JetUQName refMessage = new JetUQName(this,"RefMessage");
	
	public JetUFault(){
		
	}
	
	/**
	 * A null fault leaves Name and RefMessage unset.
	 */
	public JetUFault(Fault fault){
		setInput(fault);
	}
	
	private void setInput(Fault fault){
		if(fault!=null){
			setName(fault.getName());
			// A fault without a message keeps only its name.
			if(fault.getMessage()!=null){
				// Only the message QName is kept; the JetUMessage itself is resolved through
				// JetUDefinitions.getMessage.
				setRefMessage(fault.getMessage().getQName());
			}
		}
	}
	
	/*
	 * Instance Property Accessor
	 */
	public String getName(){
		return name.get();
	}
	
	public void setName(String name){
		this.name.set(name);
	}
	
	public QName getRefMessage(){
		return refMessage.get();
	}
	
	
	public void setRefMessage(QName refMessage){
		this.refMessage.set(refMessage);
	}
	
	public String getInstancePrefix(){
		return "Fault";
	}
	
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
	
	/** Static Class Variables. */
	private static JRLogger logger = JRLogger.getLogger(JetUFault.class.getName());

}
