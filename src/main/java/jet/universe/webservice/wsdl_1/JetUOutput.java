package jet.universe.webservice.wsdl_1;

import javax.wsdl.Output;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * This class maps to WSDL Model Output in JetUI Model.
 * 
 * JetUOutput is a element with two attributes,like:
 * 
 * <code>
 *     <WebService:Output Name = "?" RefMessage = "?"/>
 * </code>
 * 
 */
public class JetUOutput extends JetObject {
	public JetString name = new JetString(this,"Name");
	public JetUQName refMessage = new JetUQName(this,"RefMessage");
	
	public JetUOutput(){
		
	}
	
	/**
	 * A null output leaves Name and RefMessage unset.
	 */
	public JetUOutput(Output output){
		setInput(output);
	}
	
	private void setInput(Output output){
		if(output != null){
			setName(output.getName());
			// An output without a message keeps only its name.
			if(output.getMessage()!=null){
				// Only the message QName is kept; the JetUMessage itself is resolved through
				// JetUDefinitions.getMessage.
				setRefMessage(output.getMessage().getQName());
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
		return "Output";
	}
	
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
	
	/** Static Class Variables. */
	private static JRLogger logger = JRLogger.getLogger(JetUOutput.class.getName());

}
