package jet.universe.webservice.wsdl_1;

import javax.wsdl.Input;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * This class maps to WSDL Model Input in JetUI Model.
 * 
 * JetUInput is a element with two attributes,like:
 * 
 * <code>
 *     <WebService:Input Name = "?" RefMessage = "?"/>
 * </code>
 * 
 */
public class JetUInput extends JetObject {
	public JetString name = new JetString(this,"Name");
	public JetUQName refMessage = new JetUQName(this,"RefMessage");
	
	public JetUInput(){
		
	}
	
	/**
	 * A null input leaves Name and RefMessage unset.
	 */
	public JetUInput(Input input){
		setInput(input);
	}
	
	private void setInput(Input input){
		if(input!=null){
			setName(input.getName());
			// An input without a message keeps only its name.
			if(input.getMessage()!=null){
				// Only the message QName is kept; the JetUMessage itself is resolved through
				// JetUDefinitions.getMessage.
				setRefMessage(input.getMessage().getQName());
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
		return "Input";
	}
	
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
	
	/** Static Class Variables. */
	private static JRLogger logger = JRLogger.getLogger(JetUInput.class.getName());

}
